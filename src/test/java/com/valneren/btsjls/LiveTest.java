/*
 * Covers live streaming: the channel lists of `LiveVedioTabActivity` and the camera session of
 * `LivePublisherDemoActivity`. Expected channels are read straight from `stubs/data/channels.json`
 * and filtered by `is_public`, so the checks follow that file. Cameras are simulated by
 * registering `ShadowCamera` infos before a publisher starts. The session is read by reflection
 * from `mLiveSession` to assert streaming state, url, camera id, focus and preview buffers. The
 * connect button's background resource tells whether the screen is in its start or stop state.
 */
package com.valneren.btsjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.baidu.recorder.api.LiveSession;
import com.valneren.btsjls.activity.LivePublisherDemoActivity;
import com.valneren.btsjls.activity.LiveVedioTabActivity;
import com.valneren.btsjls.adapter.MBaseAdapter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LiveTest extends AppTestBase {

    /** Channels in stubs/data/channels.json with the given is_public, in file order. */
    private static List<JSONObject> channels(String isPublic) throws Exception {
        // The path is relative to the test's working directory and read as UTF-8, keeping the
        // file's order.
        JSONArray all = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/data/channels.json")), "UTF-8"));
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < all.length(); i++) {
            // `is_public` is compared as a string: "1" is the open list and "0" the unopened list.
            if (isPublic.equals(all.getJSONObject(i).getString("is_public"))) {
                out.add(all.getJSONObject(i));
            }
        }
        return out;
    }

    private static void cameras(int n) {
        for (int i = 0; i < n; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Camera 0 faces back and every later one faces front; the switch test registers two.
            info.facing = i == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(i, info);
        }
    }

    /** Checks that the tab's list shows the channels' names, then taps row {@code row}; returns the started intent. */
    private static Intent checkListAndTap(Activity tabs, int fragment, List<JSONObject> expected, int row)
            throws Exception {
        // Fragment 0 holds the open list and fragment 1 the unopened list.
        View root = ((FragmentActivity) tabs).getSupportFragmentManager().getFragments().get(fragment).getView();
        ListView list = root.findViewById(R.id.listView);
        // The list fills only after the reply arrives, so the check waits for the count to match
        // before reading rows.
        await(() -> list.getAdapter().getCount() == expected.size());
        for (int i = 0; i < expected.size(); i++) {
            // Each row is built with a null `convertView`, so its name text comes straight from
            // the adapter's item at that index.
            View item = list.getAdapter().getView(i, null, list);
            assertEquals(expected.get(i).getString("livename"), text(item, R.id.tv_livename));
        }
        // The row index is passed as both position and id.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LivePublisherDemoActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped channel's url must travel to the publisher in the "liveurl" extra.
        assertEquals(expected.get(row).getString("liveurl"), intent.getStringExtra("liveurl"));
        return intent;
    }

    private static LivePublisherDemoActivity publisher(Intent intent) {
        LivePublisherDemoActivity live = Robolectric.buildActivity(LivePublisherDemoActivity.class, intent).setup().get();
        // The connect button turns visible once the session is ready, and the progress bar must be
        // gone by then.
        await(() -> live.findViewById(R.id.connect).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, live.findViewById(R.id.progressBar).getVisibility());
        return live;
    }

    private static LiveSession session(Activity live) {
        // `mLiveSession` is private, so it is read by reflection.
        return ReflectionHelpers.getField(live, "mLiveSession");
    }

    private static int background(Activity live) {
        // The shadow reports which drawable resource the background came from, e.g.
        // `R.drawable.to_stop` while streaming.
        return shadowOf(live.findViewById(R.id.connect).getBackground()).getCreatedFromResId();
    }

    /** Connects, checks streaming to the url with the stop image, connects again, checks it stopped. */
    private static void startAndStop(Activity live, String url) {
        View root = live.getWindow().getDecorView();
        assertEquals(R.drawable.to_start, background(live));
        click(root, R.id.connect);
        await(() -> background(live) == R.drawable.to_stop);
        // A stop image alone is not enough: the session itself must be streaming to the given url.
        assertTrue(session(live).isStreaming());
        assertEquals(url, session(live).getCurrentUrl());
        click(root, R.id.connect);
        await(() -> background(live) == R.drawable.to_start);
        assertFalse(session(live).isStreaming());
        // After stopping, the session must also drop its current url.
        assertNull(session(live).getCurrentUrl());
    }

    @Test
    public void fromTheCourseTabBothListsShowTheirChannelsAndEachTapStreamsToItsUrl() throws Exception {
        // One back camera is enough for the publisher to get ready.
        cameras(1);
        Activity main = login("live_teacher", "secret1");
        click(main.getWindow().getDecorView(), R.id.rb_course);
        click(main.getWindow().getDecorView(), R.id.rl_release_live);
        Activity tabs = next(main);
        assertTrue(tabs instanceof LiveVedioTabActivity);

        List<JSONObject> open = channels("1");
        // These counts, 3 open and 2 unopened, come from the fixture file; if it changes, these
        // checks fail first.
        assertEquals(3, open.size());
        Intent fromOpen = checkListAndTap(tabs, 0, open, 1);
        startAndStop(publisher(fromOpen), open.get(1).getString("liveurl"));

        // Switching to the unopened tab first gives its fragment a view to read.
        click(tabs.getWindow().getDecorView(), R.id.rb_unopen);
        List<JSONObject> unopen = channels("0");
        assertEquals(2, unopen.size());
        Intent fromUnopen = checkListAndTap(tabs, 1, unopen, 1);
        startAndStop(publisher(fromUnopen), unopen.get(1).getString("liveurl"));
    }

    @Test
    public void bothListsShowNoChannelsForAReplyWithoutDataAndAMessageForAnEmptyOne() throws Exception {
        // A reply with result "0" and no data must leave both lists empty, not failed.
        answerAll("{\"result\":\"0\"}");
        FragmentActivity tabs = start(LiveVedioTabActivity.class);
        for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            ListView list = f.getView().findViewById(R.id.listView);
            // Waiting for a non-null object list tells "reply handled" apart from "not loaded
            // yet", since both show a count of 0.
            await(() -> ((MBaseAdapter<?>) list.getAdapter()).getObjects() != null);
            assertEquals(0, list.getAdapter().getCount());
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        answerAll("");
        ShadowToast.reset();
        start(LiveVedioTabActivity.class);
        await(() -> ShadowToast.shownToastCount() == 2); // one shared toast: a message from each list
        // The optional group lets the text come from either list, since the two messages differ
        // only in that group.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("请求(订单)?数据失败.请稍后再试"));
        // The loading dialog must be closed on this failure path too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingBeforeTheSessionIsPreparedLeavesNoCameraOpen() {
        cameras(1);
        // Only `create` runs, not `setup`, so the screen is destroyed before the session gets
        // ready.
        ActivityController<LivePublisherDemoActivity> c = Robolectric.buildActivity(LivePublisherDemoActivity.class,
                withUrl("rtmp://live.training.example/live/x")).create();
        LiveSession session = session(c.get());
        c.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling lets queued work finish; the camera source must then hold no open camera.
        assertNull(session.getCameraSource().camera());
    }

    private static Intent withUrl(String url) {
        return new Intent().putExtra("liveurl", url);
    }

    private static void touch(Activity a, int action, long downTime, long offset, float x, float y) {
        // Event time is the current uptime plus `offset`, so taps can be spaced in time without
        // waiting; meta state is 0.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis() + offset, action, x, y, 0);
        a.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void publisherSwitchesCameraZoomsOnDoubleTapAndFocusesOnTap() {
        cameras(2);
        LivePublisherDemoActivity live = publisher(withUrl("rtmp://live.training.example/live/x"));
        LiveSession session = session(live);
        View root = live.getWindow().getDecorView();
        // The session starts on camera 0; each switch toggles between 0 and 1, and the camera
        // source follows.
        assertEquals(0, session.getCameraId());
        click(root, R.id.btn_switch_camera);
        assertEquals(1, session.getCameraId());
        assertEquals(1, session.getCameraSource().cameraId());
        click(root, R.id.btn_switch_camera);
        assertEquals(0, session.getCameraId());

        Camera camera = session.getCameraSource().camera();
        Camera.Parameters p = camera.getParameters();
        // Zoom support with a maximum of 10 and a start value of 0 are set on the camera
        // parameters, so a raised zoom shows the double tap acted.
        p.set("zoom-supported", "true");
        p.set("max-zoom", "10");
        p.setZoom(0);
        long t = SystemClock.uptimeMillis();
        // Two taps at the same point 100 ms apart form a double tap.
        touch(live, MotionEvent.ACTION_DOWN, t, 0, 60, 200);
        touch(live, MotionEvent.ACTION_UP, t, 10, 60, 200);
        touch(live, MotionEvent.ACTION_DOWN, t + 100, 100, 60, 200);
        touch(live, MotionEvent.ACTION_UP, t + 100, 110, 60, 200);
        assertTrue(camera.getParameters().getZoom() > 0);

        // Waiting one second lets the double-tap window pass, so the next tap counts as a single
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        t = SystemClock.uptimeMillis();
        touch(live, MotionEvent.ACTION_DOWN, t, 0, 70, 150);
        touch(live, MotionEvent.ACTION_UP, t, 10, 70, 150);
        // Focus is still -1 right after the tap; it is set only once the looper advances.
        assertEquals(-1, session.getFocusX());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(70, session.getFocusX());
        assertEquals(150, session.getFocusY());
        // Beyond recording the point, the tap must request autofocus from the camera.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    @Test
    public void badUrlReturnsTheButtonToStartAndNoCameraToastsAndCloses() {
        cameras(1);
        // A url that is not rtmp must make connecting fail and send the button back to its start
        // image, still clickable.
        LivePublisherDemoActivity live = publisher(withUrl("http://not.rtmp/live"));
        click(live.getWindow().getDecorView(), R.id.connect);
        await(() -> background(live) == R.drawable.to_start);
        assertFalse(session(live).isStreaming());
        assertTrue(live.findViewById(R.id.connect).isClickable());

        // With no cameras registered, the publisher must toast, finish and keep the connect button
        // hidden.
        ShadowCamera.clearCameraInfo();
        LivePublisherDemoActivity blind = Robolectric.buildActivity(LivePublisherDemoActivity.class,
                withUrl("rtmp://live.training.example/live/x")).setup().get();
        await(blind::isFinishing);
        assertEquals("Mic or Camera could not be opened!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, blind.findViewById(R.id.connect).getVisibility());
    }

    @Test
    public void aPreviewFrameIsCountedAndItsBufferRequeued() {
        cameras(1);
        LiveSession session = session(publisher(withUrl("rtmp://live.training.example/live/x")));
        Camera camera = session.getCameraSource().camera();
        byte[] buffer = session.getCameraSource().previewBuffer();
        // Getting ready queues exactly one callback buffer.
        assertEquals(1, shadowOf(camera).getAddedCallbackBuffers().size());
        shadowOf(camera).invokePreviewCallback(buffer);
        shadowOf(camera).invokePreviewCallback(buffer);
        assertEquals(2, session.getCameraSource().frameCount());
        List<byte[]> queued = shadowOf(camera).getAddedCallbackBuffers();
        assertEquals(3, queued.size());
        // Each frame is counted and re-adds its buffer: 1 initial plus 2 frames gives 3 entries,
        // the last being the same array.
        assertSame(buffer, queued.get(2));
    }
}
