/*
 * Tests the personal-data screen and what it leads to: editing and saving the profile, the sex,
 * degree and status pickers, choosing, cropping and uploading an avatar, the errors for a missing
 * or unknown login, and the teacher detail page. The helpers act out the other apps by hand. They
 * read queued activity-for-result requests, write a picture where the request asks for it, and
 * feed back a result. Pixel checks go through near() because pictures are saved as JPEG. The
 * server and store fields come from the base class and are read to check what was uploaded.
 */
package com.valneren.btsjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.valneren.btsjls.activity.MainActivity;
import com.valneren.btsjls.activity.PersonalDataActivity;
import com.valneren.btsjls.activity.ReleaseCourseActivity;
import com.valneren.btsjls.bean.User;
import com.valneren.btsjls.tools.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class PersonalTest extends AppTestBase {
    private final Context app = RuntimeEnvironment.getApplication();

    private static Activity fromMe(Activity main, int row) throws Exception {
        click(main.getWindow().getDecorView(), R.id.rb_me);
        click(main.getWindow().getDecorView(), row);
        // Switches the main screen to the Me tab, clicks the given row and returns the screen that
        // click started.
        return next(main);
    }

    private static PopupWindow pick(View root, int row, int button) {
        click(root, row);
        // The row's click opens a PopupWindow; the latest one is taken so the button is clicked
        // inside it. The popup is returned so callers can check it closed.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(popup.getContentView(), button);
        return popup;
    }

    private static Bitmap shown(View root, int id) {
        Object d = ((ImageView) root.findViewById(id)).getDrawable();
        // Null when nothing is shown or the drawable is not a bitmap, so awaits can poll it
        // safely.
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private static void awaitAvatar(View root, int id, int color) {
        // Waits for a 100-pixel-wide bitmap, the size crop() checks for a cropped avatar, so a
        // loading picture of another size is not mistaken for the result.
        await(() -> shown(root, id) != null && shown(root, id).getWidth() == 100);
        assertTrue(near(shown(root, id).getPixel(50, 50), color));
    }

    private static void write(Uri uri, int color) throws Exception {
        new File(uri.getPath()).getParentFile().mkdirs();
        // A 120x120 solid picture saved as JPEG at quality 90; compression shifts colours
        // slightly, which is why checks use near().
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(uri.getPath())) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static boolean near(int pixel, int c) {
        // Sums the red, green and blue differences and ignores alpha. For example, (10, 5, 240)
        // against pure blue (0, 0, 255) gives 10 + 5 + 15 = 30, below 90.
        return Math.abs(Color.red(pixel) - Color.red(c)) + Math.abs(Color.green(pixel) - Color.green(c))
                + Math.abs(Color.blue(pixel) - Color.blue(c)) < 90;
    }

    /** The request started last; drops older ones. */
    private static IntentForResult lastRequest(Activity a) {
        // Takes one queued request and then empties the queue. Later calls therefore only see
        // requests started after this one, and the result is null when none was queued.
        IntentForResult last = shadowOf(a).getNextStartedActivityForResult();
        while (shadowOf(a).getNextStartedActivityForResult() != null) {
        }
        return last;
    }

    private static IntentForResult chooseAvatarFrom(Activity a, int item, String action, int request) {
        PopupWindow menu = pick(a.getWindow().getDecorView(), R.id.rl_replace_img, item);
        assertFalse(menu.isShowing());
        IntentForResult r = lastRequest(a);
        // Action and request code are joined into one string so a single assert checks both, e.g.
        // "android.media.action.IMAGE_CAPTURE" + 1.
        assertEquals(action + request, r.intent.getAction() + r.requestCode);
        return r;
    }

    /** Plays the crop app for the screen's crop request. */
    private static void crop(Activity a, Uri source, int color, boolean withIntent) throws Exception {
        IntentForResult crop = lastRequest(a);
        // The crop request must use request code 3 and carry, as its data, the picture just taken
        // or picked.
        assertEquals("com.android.camera.action.CROP3", crop.intent.getAction() + crop.requestCode);
        assertEquals(source, crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra("output");
        write(out, color);
        // The result comes with or without an intent, so the screen must find the cropped picture
        // through the output URI it set itself.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, withIntent ? new Intent().putExtra("output", out) : null);
        Bitmap b = shown(a.getWindow().getDecorView(), R.id.touxiang_img);
        assertEquals(100, b.getWidth());
        // A transparent corner shows the avatar is drawn round, not square.
        assertEquals(0, Color.alpha(b.getPixel(0, 0))); // rounded
        assertTrue(near(b.getPixel(50, 50), color));
    }

    /** Saves, awaits both replies (profile, avatar), checks the stored file and SP. */
    private void saveAvatar(Activity a, String name, int color) throws Exception {
        int toasts = ShadowToast.shownToastCount();
        // The server's avatar before saving, to show it stays unchanged for the first 500 ms.
        String before = server.teacher(name).get("avatar");
        a.findViewById(R.id.tv_top_save).performClick();
        Thread.sleep(500); // the avatar goes up only once the profile reply is handled (on the main
        assertEquals(before, server.teacher(name).get("avatar")); // looper), so that reply can't undo it
        // The save gives two toasts, one for the profile reply and one for the avatar reply.
        await(() -> ShadowToast.shownToastCount() >= toasts + 2);
        String avatar = server.teacher(name).get("avatar");
        assertEquals(avatar, SPUtil.getString(app, "avatar", null));
        // The server stores the avatar as a path under the store's root; the file there must hold
        // the cropped colour.
        File stored = new File(store.getRoot(), avatar);
        assertTrue(stored.isFile());
        assertTrue(near(BitmapFactory.decodeFile(stored.getPath()).getPixel(50, 50), color));
    }

    @Test
    public void profileSavedFromMeIsSeenAgainAfterAFreshStart() throws Exception {
        Activity data = fromMe(login("ann", "secret1"), R.id.rl_personal_data);
        View v = data.getWindow().getDecorView();
        // keys, values and ids line up by index. The first seven fields are typed, and the last
        // three are set through pickers.
        String[] keys = {"birthday", "school", "special", "learn_long", "t_desc", "motto", "realName", "sex",
                "education", "status"};
        String[] values = {"1990-01-02", "一中", "数学", "5", "认真负责", "学无止境", "王芳", "女", "高中", "在校生"};
        int[] ids = {R.id.et_birthday, R.id.et_school, R.id.et_specialty, R.id.et_teach_age, R.id.et_desc,
                R.id.et_motto, R.id.tv_teach_time, R.id.tv_sex, R.id.tv_degree, R.id.tv_status};
        for (int i = 0; i < 7; i++) {
            type(data, ids[i], values[i]);
        }
        // Female sets sex; OK on the untouched degree wheel gives its first entry; the status
        // popup reuses btn_female for its second choice.
        pick(v, R.id.ll_sex, R.id.btn_female);
        pick(v, R.id.ll_degree, R.id.btn_ok);
        pick(v, R.id.ll_status, R.id.btn_female);
        click(v, R.id.tv_top_save);
        awaitToast("个人资料上传成功");
        for (int i = 0; i < keys.length; i++) {
            // The key is passed as the assert message, so a failure names the field.
            assertEquals(keys[i], values[i], server.teacher("ann").get(keys[i]));
            assertEquals(keys[i], values[i], SPUtil.getString(app, keys[i], null));
        }

        User.getInstance().remove(); // a fresh start, as MApplication loads the user
        User.getInstance().sp2User(app);
        // The reopened screen can only show the values reloaded from SP into the user, not what
        // was typed before.
        View again = start(PersonalDataActivity.class).getWindow().getDecorView();
        assertEquals("ann", text(again, R.id.tv_account));
        for (int i = 0; i < ids.length; i++) {
            assertEquals(values[i], text(again, ids[i]));
        }
    }

    @Test
    public void sexDegreeAndStatusPickersSetTheirFields() {
        View v = start(PersonalDataActivity.class).getWindow().getDecorView();
        assertFalse(pick(v, R.id.ll_sex, R.id.btn_male).isShowing());
        assertEquals("男", text(v, R.id.tv_sex));
        pick(v, R.id.ll_sex, R.id.btn_female);
        assertEquals("女", text(v, R.id.tv_sex));
        // Cancel closes the popup and leaves the earlier choice in place.
        pick(v, R.id.ll_sex, R.id.btn_cancel);
        assertEquals("女", text(v, R.id.tv_sex));
        // The status popup reuses the sex buttons: btn_male gives the first status, btn_female the
        // second.
        pick(v, R.id.ll_status, R.id.btn_male);
        assertEquals("老师", text(v, R.id.tv_status));
        pick(v, R.id.ll_status, R.id.btn_female);
        assertEquals("在校生", text(v, R.id.tv_status));
        assertFalse(pick(v, R.id.ll_degree, R.id.btn_ok).isShowing());
        assertEquals("高中", text(v, R.id.tv_degree)); // wheel untouched: the first entry

        click(v, R.id.ll_degree);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        NumberPicker np = popup.getContentView().findViewById(R.id.np_job);
        float h = np.getHeight();
        // The drag starts at the wheel's middle. Ten moves go up by h / 10 each, and the release
        // is at -h / 2, a full height above the start. With h = 200 the moves run y = 80, 60, ...
        // -100.
        np.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, h / 2, 0));
        for (int i = 1; i <= 10; i++) { // drag the wheel up by its height
            np.dispatchTouchEvent(MotionEvent.obtain(0, i * 100, MotionEvent.ACTION_MOVE, 10, h / 2 - i * h / 10, 0));
        }
        np.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 10, -h / 2, 0));
        assertNotEquals(0, np.getValue());
        click(popup.getContentView(), R.id.btn_ok);
        // OK writes the displayed entry at the wheel's new index, not a fixed text.
        assertEquals(np.getDisplayedValues()[np.getValue()], text(v, R.id.tv_degree));
    }

    @Test
    public void avatarFromCameraOrGalleryIsCroppedUploadedAndShownInMeAndDetail() throws Exception {
        Activity main = login("bob", "secret1");
        Activity data = start(PersonalDataActivity.class);
        IntentForResult camera = chooseAvatarFrom(data, R.id.tv_paizhao, MediaStore.ACTION_IMAGE_CAPTURE, 1);
        shadowOf(data).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // A cancelled camera result starts no crop request.
        assertNull(lastRequest(data)); // cancelled: no crop
        camera = chooseAvatarFrom(data, R.id.tv_paizhao, MediaStore.ACTION_IMAGE_CAPTURE, 1);
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(photo, Color.RED);
        shadowOf(data).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The camera photo is red and the crop output blue, so the blue check shows the cropped
        // output is shown, not the photo.
        crop(data, photo, Color.BLUE, false);
        saveAvatar(data, "bob", Color.BLUE);

        camera = chooseAvatarFrom(data, R.id.tv_paizhao, MediaStore.ACTION_IMAGE_CAPTURE, 1);
        // This time nothing is written to the photo URI, yet a crop request is still made.
        shadowOf(data).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult unreadable = lastRequest(data); // the crop app leaves no picture
        // A single byte is not a valid picture; the screen keeps the blue avatar from before.
        Files.write(Paths.get(((Uri) unreadable.intent.getParcelableExtra("output")).getPath()), new byte[] {1});
        shadowOf(data).receiveResult(unreadable.intent, Activity.RESULT_OK, null);
        assertTrue(near(shown(data.getWindow().getDecorView(), R.id.touxiang_img).getPixel(50, 50), Color.BLUE));

        IntentForResult gallery = chooseAvatarFrom(data, R.id.tv_choicepicture, Intent.ACTION_PICK, 2);
        shadowOf(data).receiveResult(gallery.intent, Activity.RESULT_OK, null);
        // A gallery result without data starts no crop request.
        assertNull(lastRequest(data)); // no picture returned: no crop
        gallery = chooseAvatarFrom(data, R.id.tv_choicepicture, Intent.ACTION_PICK, 2);
        Uri picked = Uri.fromFile(new File(store.getRoot(), "gallery/pic.jpg"));
        write(picked, Color.RED);
        shadowOf(data).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop(data, picked, Color.GREEN, true);
        saveAvatar(data, "bob", Color.GREEN);

        // A new main screen and the detail screen opened from the first one both show the green
        // avatar uploaded last.
        View me = start(MainActivity.class).getWindow().getDecorView();
        click(me, R.id.rb_me);
        awaitAvatar(me, R.id.iv_head_icon, Color.GREEN);
        awaitAvatar(fromMe(main, R.id.rl_head).getWindow().getDecorView(), R.id.civ_photo, Color.GREEN);
    }

    @Test
    public void saveAsksToLogInAndReportsATeacherTheServerRefuses() {
        // With no user, opening the screen and pressing save each show the login prompt. The
        // toasts are reset in between so the second await needs a new toast.
        User.getInstance().remove();
        Activity data = start(PersonalDataActivity.class);
        awaitToast("请先登录");
        ShadowToast.reset();
        click(data.getWindow().getDecorView(), R.id.tv_top_save);
        awaitToast("请先登录");

        // The server has no teacher with this id, so saving fails.
        User.getInstance().tid = "77"; // a login the server does not know
        User.getInstance().tname = "ghost";
        data = start(PersonalDataActivity.class);
        click(data.getWindow().getDecorView(), R.id.tv_top_save);
        awaitToast("上传个人资料失败,请稍后再试");
        // The failed save leaves no tid stored in SP.
        assertNull(SPUtil.getString(app, "tid", null));
    }

    @Test
    public void personalDetailShowsTheTeacherAndTheirCourses() throws Exception {
        Activity main = login("dora", "secret1");
        String[][] rows = {{"语文", "2024/3/5", "30"}, {"数学", "2024/4/6", "45"}};
        for (String[] r : rows) {
            // Each course is released through the release screen, which finishes once the course
            // is sent; waiting for that keeps the two releases in order.
            Activity a = start(ReleaseCourseActivity.class);
            type(a, R.id.et_title, r[0]);
            type(a, R.id.tv_teach_time, r[1]);
            type(a, R.id.et_price, r[2]);
            click(a.getWindow().getDecorView(), R.id.tv_release);
            await(a::isFinishing);
        }
        Activity data = start(PersonalDataActivity.class);
        type(data, R.id.et_motto, "学而不厌");
        type(data, R.id.et_desc, "十年教龄");
        click(data.getWindow().getDecorView(), R.id.tv_top_save);
        awaitToast("个人资料上传成功");

        View d = fromMe(main, R.id.rl_head).getWindow().getDecorView();
        // The detail page fills in after a reply, so the course count is awaited before other
        // fields are read.
        await(() -> "2".equals(text(d, R.id.tv_courseCount)));
        assertEquals("dora", text(d, R.id.tv_nickName));
        assertEquals("学而不厌", text(d, R.id.tv_motto));
        // The introduction is shown with a four-space indent before the saved text.
        assertEquals("    十年教龄", text(d, R.id.tv_teacherIntroduce));
        assertEquals("0", text(d, R.id.tv_studentCount));
        ListView list = d.findViewById(R.id.lv_item_news);
        assertEquals(2, list.getAdapter().getCount());
        for (int i = 0; i < rows.length; i++) {
            // Rows are built straight from the adapter, so the check needs no scrolling or layout.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(rows[i][0], text(row, R.id.tv_courseName));
            assertEquals("上课时间:" + rows[i][1], text(row, R.id.tv_courseTime));
            assertEquals("￥" + rows[i][2], text(row, R.id.tv_coursePrice));
        }
    }
}
