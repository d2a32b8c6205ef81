/*
 * Checks the app's small helpers one by one: the `ShowDialog` builders, `JSONUtils`, `LogUtil`,
 * `StreamTools`, `ToastUtil`, `MBaseAdapter`, `SelectJobPopupWindow` and the `User` singleton,
 * plus the evaluate screen's navigation. The dialog test shares the `calls` list. Each listener
 * made by `record` appends its name followed by the `which` code, so one list asserts which button
 * fired, in what order and with what code. Tests that change static state, such as the log level
 * or the user, reset it themselves.
 */
package com.valneren.btsjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import com.valneren.btsjls.activity.EvaluateActivity;
import com.valneren.btsjls.adapter.MBaseAdapter;
import com.valneren.btsjls.bean.RotatePicBean;
import com.valneren.btsjls.bean.User;
import com.valneren.btsjls.config.AppBuildConfig;
import com.valneren.btsjls.dialog.ShowDialog;
import com.valneren.btsjls.popupwindow.SelectJobPopupWindow;
import com.valneren.btsjls.tools.JSONUtils;
import com.valneren.btsjls.tools.LogUtil;
import com.valneren.btsjls.tools.StreamTools;
import com.valneren.btsjls.tools.ToastUtil;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HelpersTest extends AppTestBase {
    /**
     * JUnit makes a new instance for each test method, so this list starts empty in every test.
     */
    private final List<String> calls = new ArrayList<>();

    @Test
    public void evaluateOpensFromMeWithItsTitleAndBackClosesIt() throws Exception {
        // The evaluate screen is reached from the Me tab after a real login, not started directly.
        Activity main = login("judge", "secret1");
        click(main.getWindow().getDecorView(), R.id.rb_me);
        click(main.getWindow().getDecorView(), R.id.rl_evaluate);
        Activity evaluate = next(main);
        assertTrue(evaluate instanceof EvaluateActivity);
        assertEquals("学生的评价", text(evaluate.getWindow().getDecorView(), R.id.tv_top_title));
        click(evaluate.getWindow().getDecorView(), R.id.llBack);
        // The back control `llBack` must finish the evaluate screen.
        assertTrue(evaluate.isFinishing());
    }

    private android.content.DialogInterface.OnClickListener record(String name) {
        // `BUTTON_POSITIVE` is -1 and `BUTTON_NEGATIVE` is -2, so `record("p")` on a positive
        // button adds "p-1".
        return (d, which) -> calls.add(name + which);
    }

    private void press(View button) {
        // `performClick` would still fire on a hidden button, so visibility is checked first.
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        // Idling the main looper runs any work the click posted, such as the listener call or
        // dismissal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showDialogHelpersShowTheirTextsAndButtonsCallTheListeners() {
        Activity host = start(EvaluateActivity.class);
        // `createDialog` takes only the positive label; the negative button is expected to get a
        // default label.
        ShowDialog.createDialog(host, "提示", "确定退出?", "退出", record("p"), record("n"));
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("提示", shadowOf(alert).getTitle().toString());
        assertEquals("确定退出?", shadowOf(alert).getMessage().toString());
        assertEquals("退出", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("取消", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        press(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(Arrays.asList("p-1"), calls);

        // A null positive label is passed here, so `btn_dialog_p` must fall back to its default
        // text.
        ShowDialog.createCustomDialog(host, "自定义", "内容", null, record("cp"), record("cn"));
        Dialog custom = ShadowDialog.getLatestDialog();
        assertTrue(custom.isShowing());
        View root = custom.getWindow().getDecorView();
        assertEquals("自定义", text(root, R.id.tv_dialog_title));
        assertEquals("内容", text(root, R.id.tv_dialog_msg));
        assertEquals("确定", text(root, R.id.btn_dialog_p));
        assertEquals("取消", text(root, R.id.btn_dialog_n));
        press(root.findViewById(R.id.btn_dialog_p));
        press(root.findViewById(R.id.btn_dialog_n));
        // The custom dialog's own buttons report the standard codes, -1 and -2, to their listeners
        // just like the `AlertDialog` buttons.
        assertEquals(Arrays.asList("p-1", "cp-1"), calls.subList(0, 2));
        assertEquals("cn-2", calls.get(2));
        // Pressing the negative button must also dismiss the custom dialog.
        assertFalse(custom.isShowing());

        // `Confirm` takes both button labels and both listeners; only the negative one is pressed,
        // adding "no-2".
        ShowDialog.Confirm(host, "删除", "删除这门课?", "删除", record("ok"), "保留", record("no"));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals("删除", shadowOf(confirm).getTitle().toString());
        assertEquals("删除这门课?", shadowOf(confirm).getMessage().toString());
        assertEquals("删除", confirm.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("保留", confirm.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        press(confirm.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("no-2", calls.get(3));

        Activity other = start(EvaluateActivity.class);
        // A null title must show as an empty title, and a null negative listener must hide the
        // negative button.
        ShowDialog.createDialog(other, null, "再见", null, record("p2"), null);
        AlertDialog plain = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("", String.valueOf(shadowOf(plain).getTitle()));
        assertEquals("确定", plain.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, plain.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        ShowDialog.createCustomDialog(other, null, "再见", null, record("cp2"), null);
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // In the custom layout, a null title hides the title view instead of showing empty text.
        assertEquals(View.GONE, again.findViewById(R.id.tv_dialog_title).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btn_dialog_n).getVisibility());
    }

    @Test
    public void jsonUtilsReadNodesListsAndBeansAndReturnNullOnBlankInput() {
        String json = "{\"code\":\"1\",\"data\":[{\"ad_id\":\"7\",\"thumb\":\"a.jpg\"},{\"ad_id\":\"8\"}]}";
        // `getNoteJson` returns a top-level value as a string, here the "code" node.
        assertEquals("1", JSONUtils.getNoteJson(json, "code"));
        // `json2Beans` maps each object of the array under "data"; the second object has no thumb,
        // so only `ad_id` is checked there.
        List<RotatePicBean> list = JSONUtils.json2Beans(json, "data", RotatePicBean.class);
        assertEquals(2, list.size());
        assertEquals("a.jpg", list.get(0).thumb);
        assertEquals("8", list.get(1).ad_id);
        // `json2Bean` reads the object under a key, while `json2Bean2` and `json2Bean1` parse the
        // whole string as one bean.
        assertEquals("7", JSONUtils.json2Bean("{\"d\":{\"ad_id\":\"7\"}}", "d", RotatePicBean.class).ad_id);
        assertEquals("7", JSONUtils.json2Bean2("{\"ad_id\":\"7\"}", RotatePicBean.class).ad_id);
        assertEquals("7", JSONUtils.json2Bean1("{\"ad_id\":\"7\"}", RotatePicBean.class).ad_id);
        RotatePicBean bean = new RotatePicBean();
        bean.ad_name = "x";
        // Round trip: `bean2Json2` then `json2Bean2` must keep `ad_name`.
        assertEquals("x", JSONUtils.json2Bean2(JSONUtils.bean2Json2(bean), RotatePicBean.class).ad_name);

        // A missing key, blank or null input, or an empty key all yield null instead of an
        // exception.
        assertNull(JSONUtils.getNoteJson(json, "missing"));
        assertNull(JSONUtils.getNoteJson(" ", "code"));
        assertNull(JSONUtils.getNoteJson(json, ""));
        assertNull(JSONUtils.json2Beans(json, "missing", RotatePicBean.class));
        assertNull(JSONUtils.json2Beans("", RotatePicBean.class));
        assertNull(JSONUtils.json2Bean(null, "d", RotatePicBean.class));
        assertNull(JSONUtils.json2Bean1(" ", RotatePicBean.class));
        assertNull(JSONUtils.json2Bean2(null, RotatePicBean.class));
        // `bean2Json` returns null for a null bean, whereas `bean2Json2` throws a
        // `RuntimeException` whose message is checked below.
        assertNull(JSONUtils.bean2Json(null));
        try {
            JSONUtils.bean2Json2(null);
            fail();
        } catch (RuntimeException e) {
            assertEquals("对象不能为空", e.getMessage());
        }
    }

    @Test
    public void logUtilWritesEachLevelOnlyWhileCoding() {
        // `CURRENT_STATUS` is static, so it is saved here and restored in `finally` to keep other
        // tests unaffected.
        AppBuildConfig.DevelopStatus saved = AppBuildConfig.CURRENT_STATUS;
        try {
            AppBuildConfig.CURRENT_STATUS = AppBuildConfig.DevelopStatus.DEVELOP;
            ShadowLog.clear();
            LogUtil.v("w8", "v");
            LogUtil.d("w8", "d");
            LogUtil.i("w8", "i");
            LogUtil.w("w8", "w", new Exception());
            LogUtil.e("w8", "e");
            // The one-argument form logs under `AppBuildConfig.DEFAULT_TAG`, so it is not among
            // the five "w8" entries.
            LogUtil.d("default");
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("w8");
            assertEquals(5, logs.size());
            int[] types = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
            for (int i = 0; i < 5; i++) {
                assertEquals(types[i], logs.get(i).type);
                // Every message gets the "---->" prefix; `"vdiwe".charAt(i)` gives the expected
                // letter for each level, e.g. index 3 gives "w" at `Log.WARN`.
                assertEquals("---->" + "vdiwe".charAt(i), logs.get(i).msg);
            }
            // The warning entry must keep the exception passed with it.
            assertTrue(logs.get(3).throwable != null);
            assertEquals("---->default", ShadowLog.getLogsForTag(AppBuildConfig.DEFAULT_TAG).get(0).msg);

            // In release mode nothing is written, not even at error level or through the
            // one-argument form.
            AppBuildConfig.CURRENT_STATUS = AppBuildConfig.DevelopStatus.RELEASE;
            ShadowLog.clear();
            LogUtil.e("w8", "quiet");
            LogUtil.i("quiet", new Exception());
            assertTrue(ShadowLog.getLogsForTag("w8").isEmpty());
            assertTrue(ShadowLog.getLogsForTag(AppBuildConfig.DEFAULT_TAG).isEmpty());
        } finally {
            AppBuildConfig.CURRENT_STATUS = saved;
        }
    }

    @Test
    public void streamToolsReadAWholeStreamAndEncodeABitmapAsJpeg() {
        StringBuilder text = new StringBuilder();
        // The numbers 0 to 499, each with a comma, give 10×2 + 90×3 + 400×4 = 1890 characters, and
        // `readStream` must return all of them.
        for (int i = 0; i < 500; i++) {
            text.append(i).append(',');
        }
        assertEquals(text.toString(), StreamTools.readStream(new ByteArrayInputStream(text.toString().getBytes())));

        // A null bitmap gives null instead of an exception.
        assertNull(StreamTools.Bitmap2StrByBase64(null));
        Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        byte[] jpeg = Base64.decode(StreamTools.Bitmap2StrByBase64(red), Base64.DEFAULT);
        // The decoded bytes must start with FF D8, the JPEG start-of-image marker, proving the
        // bitmap was compressed as JPEG.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Bitmap back = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertEquals(8, back.getWidth());
        assertEquals(6, back.getHeight());
        // JPEG is lossy, so the centre pixel is only required to stay strongly red.
        assertTrue(Color.red(back.getPixel(4, 3)) > 200);
    }

    @Test
    public void toastUtilReusesOneToastWithTheLatestText() {
        // A null context is accepted here.
        ToastUtil.showShort(null, "第一条");
        Toast first = ShadowToast.getLatestToast();
        assertEquals("第一条", ShadowToast.getTextOfLatestToast());
        ToastUtil.showLong(null, "第二条");
        assertEquals(2, ShadowToast.shownToastCount());
        // Two shows but one `Toast` object: the second call reuses it, replacing its text and
        // switching its duration to long.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("第二条", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, first.getDuration());
    }

    /**
     * Minimal subclass that exists only to reach the base adapter's list handling; `getView` is
     * never called.
     */
    private static class Adapter extends MBaseAdapter<String> {
        Adapter(List<String> list) {
            super(RuntimeEnvironment.getApplication(), list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return null;
        }
    }

    @Test
    public void baseAdapterCountsANullListAsEmptyAndOnlyClearNotifiesWhenEmpty() {
        // A null list counts as empty, not as a failure.
        assertEquals(0, new Adapter(null).getCount());
        int[] changes = {0};
        Adapter adapter = new Adapter(new ArrayList<>());
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adapter.cleanDatas();
        // `cleanDatas` on an already empty list sends no change, while `clear` below notifies even
        // when empty.
        assertEquals(0, changes[0]);
        adapter.clear();
        assertEquals(1, changes[0]);
        adapter.setObjects(new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(2, adapter.getCount());
        adapter.cleanDatas();
        assertEquals(0, adapter.getCount());
        // `setObjects` and `cleanDatas` of a two-item list together add two changes, taking the
        // count from 1 to 3.
        assertEquals(3, changes[0]);
        adapter.addDatas(new ArrayList<>(Arrays.asList("c")));
        adapter.clear();
        assertEquals(0, adapter.getCount());
        // `addDatas` and `clear` add two more changes, for 5.
        assertEquals(5, changes[0]);
    }

    @Test
    public void jobPopupGivesTheFirstEntryUntilThePickerIsScrolled() {
        Activity host = start(EvaluateActivity.class);
        SelectJobPopupWindow popup = new SelectJobPopupWindow(host, new String[]{"本科", "硕士", "博士"}, null);
        // Showing the popup and idling the looper lays out the picker, so it has a height to
        // scroll by.
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Before any scroll, `getPos` gives the first entry.
        assertEquals("本科", popup.getPos());
        NumberPicker picker = popup.getContentView().findViewById(R.id.np_job);
        assertTrue(picker.getHeight() > 0);
        // Scrolling up by a third of the picker's height is expected to move the selection to
        // index 1, the second entry.
        picker.scrollBy(0, -picker.getHeight() / 3);
        assertEquals(1, picker.getValue());
        assertEquals("硕士", popup.getPos());
    }

    @Test
    public void userIsValidOnlyWithTidAndTnameAndRemoveClearsIt() {
        User user = User.getInstance();
        // `User` is a shared singleton, so it is cleared first to start from a known state
        // whatever ran before.
        user.remove();
        user.tid = "5";
        assertFalse(user.valid());
        user.tid = null;
        user.tname = "t";
        assertFalse(user.valid());
        user.tid = "5";
        // `valid` requires both `tid` and `tname`; either one alone fails.
        assertTrue(user.valid());
        // `remove` must null both fields, not just make `valid` false.
        user.remove();
        assertFalse(user.valid());
        assertNull(user.tid);
        assertNull(user.tname);
    }
}
