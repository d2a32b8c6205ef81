/*
 * Drives the course-release and certification screens end to end under Robolectric. It checks that
 * what a teacher enters ends up in the rows the `server` field stores and, after a fresh login, in
 * `SPUtil` preferences. Helpers tap views by id and find the fragment behind a main-screen tab. A
 * photo is fed back through the picture popup by writing a small red JPEG and delivering it as an
 * activity result. An upload counts as done once its activity is finishing, while the guard cases
 * expect a toast and an activity that stays open.
 */
package com.valneren.btsjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.valneren.btsjls.activity.CurseSettingActivity;
import com.valneren.btsjls.activity.DegreeSelectorActivity;
import com.valneren.btsjls.activity.DegreeUploadActivity;
import com.valneren.btsjls.activity.LoginActivity;
import com.valneren.btsjls.activity.MainActivity;
import com.valneren.btsjls.activity.ProfessionalQualificationUploadActivity;
import com.valneren.btsjls.activity.ReleaseCourseActivity;
import com.valneren.btsjls.activity.TeacherCertificateUploadActivity;
import com.valneren.btsjls.activity.certificationSetingActivity;
import com.valneren.btsjls.activity.identityCertificationActivity;
import com.valneren.btsjls.fragment.CertificationFragment;
import com.valneren.btsjls.fragment.CourseFragment;
import com.valneren.btsjls.tools.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseAndCertificationTest extends AppTestBase {
    /**
     * Application context used to read the `SPUtil` values written by the second login in the
     * certification test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    private static void tap(Activity a, int id) {
        // Searching from the decor view reaches any view in the window, including ones inside
        // attached fragments.
        click(a.getWindow().getDecorView(), id);
    }

    /** Shows a tab of the main screen and returns its fragment's view (rows may share ids across tabs). */
    private static View tab(Activity main, int tab, Class<?> fragment) {
        // Tapping the tab's radio button first makes its fragment attached before the fragment
        // list is scanned.
        tap(main, tab);
        // Returns the view of the first attached fragment of the requested class, so the caller
        // clicks rows inside that tab only.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        // Fails with the fragment class name when no such fragment is attached after the tap.
        throw new AssertionError(fragment.getName());
    }

    private static String nextClass(Activity from) {
        // Each call takes the next intent off the shadow's started-activity queue, so successive
        // calls see launches in order.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static File writeImage(File f) throws Exception {
        // Creates the parent directories first, because the camera output path chosen by the app
        // may point into a folder that does not exist yet.
        f.getParentFile().mkdirs();
        // The width of 8 is what `choosePhoto` later reads back from the `ImageView` to prove this
        // picture was decoded and shown.
        Bitmap b = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Picks a photo through the choice_picturepop popup: the camera (request 1) or the gallery (request 2). */
    private static void choosePhoto(Activity a, boolean camera) throws Exception {
        tap(a, R.id.iv_icon_updata);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The camera choice is `tv_paizhao` and the gallery choice is `tv_choicepicture`; each
        // must dismiss the popup and start a request for a result.
        click(pop.getContentView(), camera ? R.id.tv_paizhao : R.id.tv_choicepicture);
        assertFalse(pop.isShowing());
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        Intent data = null;
        if (camera) {
            assertEquals(1, req.requestCode);
            // For the camera, the app names its own output file in `EXTRA_OUTPUT`, and the test
            // writes the image at that path.
            Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // The result is then delivered with null data, so the activity must load the photo
            // from its own output file.
            writeImage(new File(out.getPath()));
        } else {
            assertEquals(2, req.requestCode);
            // For the gallery, the picked image travels as a file URI in the result's data
            // instead.
            data = new Intent().setData(Uri.fromFile(
                    writeImage(new File(Environment.getExternalStorageDirectory(), "gallery.jpg"))));
        }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, data);
        ImageView shown = (ImageView) a.findViewById(R.id.iv_icon_updata);
        // A width of 8 only matches the 8x6 test bitmap, so a placeholder or unchanged drawable
        // fails here.
        assertEquals(8, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
    }

    private static void upload(Activity a, boolean camera) throws Exception {
        choosePhoto(a, camera);
        tap(a, R.id.tv_update);
        // A finishing activity is taken as a successful upload, which is why the later server
        // checks can run right after.
        await(a::isFinishing);
    }

    @Test
    public void releaseCourseFromTheCourseTabStoresIt() throws Exception {
        Activity main = login("courser", "secret1");
        // The release-course row lives in the course tab's fragment, so it is clicked inside that
        // fragment's view.
        click(tab(main, R.id.rb_course, CourseFragment.class), R.id.rl_release_course);
        Activity release = next(main);

        tap(release, R.id.rl_teach_time);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePickerDialog` months are zero-based: month 0 with day 15 is expected to show as
        // "2030/1/15".
        date.updateDate(2030, 0, 15);
        date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date listener update `tv_teach_time` before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2030/1/15", text(release.getWindow().getDecorView(), R.id.tv_teach_time));

        tap(release, R.id.rl_teach_mode1);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView().findViewById(R.id.lv_popup_list);
        // Clicks position 1, the second entry of the teaching-mode list, whose label is expected
        // in `tv_teach_mode1` and later in `d_style`.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(pop.isShowing());
        assertEquals("网络授课", text(release.getWindow().getDecorView(), R.id.tv_teach_mode1));

        type(release, R.id.et_title, "Algebra");
        type(release, R.id.et_address, "Room 5");
        type(release, R.id.et_course_desc, "Equations");
        type(release, R.id.et_price, "120");
        tap(release, R.id.tv_release);
        await(release::isFinishing);

        // Courses are looked up by the logged-in teacher's tid, so exactly one row proves a single
        // release was stored for that account.
        List<Map<String, String>> courses = server.courses(server.teacher("courser").get("tid"));
        assertEquals(1, courses.size());
        Map<String, String> c = courses.get(0);
        String[] keys = {"d_title", "d_date", "d_style", "d_desc", "d_price", "d_address"};
        String[] values = {"Algebra", "2030/1/15", "网络授课", "Equations", "120", "Room 5"};
        for (int i = 0; i < keys.length; i++) {
            // The key is passed as the assertion message so a mismatch names the stored field that
            // differs.
            assertEquals(keys[i], values[i], c.get(keys[i]));
        }
    }

    @Test
    public void fourUploadsFromTheCertificationTabAreStoredAndFlaggedOnTheNextLogin() throws Exception {
        Activity main = login("certifier", "secret1");
        String tid = server.teacher("certifier").get("tid");
        View cert = tab(main, R.id.rb_certification, CertificationFragment.class);

        click(cert, R.id.rl_identity);
        Activity identity = next(main);
        // Choosing the passport radio button sets the auth type stored with the identity row,
        // checked as the first word of the combined string below.
        tap(identity, R.id.rb_passport);
        type(identity, R.id.et_name, "Li Lei");
        type(identity, R.id.et_num, "E1234567");
        upload(identity, true);

        click(cert, R.id.rl_teacher);
        upload(next(main), false);

        click(cert, R.id.rl_degree);
        Activity selector = next(main);
        // Row `rl_4` carries the education value "benke", as the degree-row test confirms, and
        // that value is expected on the stored degree row.
        tap(selector, R.id.rl_4);
        upload(next(selector), true);

        click(cert, R.id.rl_personal_msg);
        upload(next(main), false);

        List<Map<String, String>> auths = server.auths(tid);
        StringBuilder kinds = new StringBuilder();
        auths.forEach(r -> kinds.append(r.get("kind")).append(' '));
        // Rows must come back in upload order; the builder leaves a trailing space after the last
        // kind, which the expected string includes.
        assertEquals("identity teacher degree special ", kinds.toString());
        Map<String, String> id = auths.get(0);
        assertEquals("护照 Li Lei E1234567", id.get("auth_type") + " " + id.get("idname") + " " + id.get("idcard"));
        assertEquals("benke", auths.get(2).get("education"));
        String[] flags = {"idcard_auth", "teacher_auth", "education_auth", "special_auth"};
        for (String f : flags) {
            // Every upload also raises a flag to "1" on the teacher's server record.
            assertEquals(f, "1", server.teacher("certifier").get(f));
        }

        // A second login through `LoginActivity` is expected to copy the four flags and the
        // education value into `SPUtil` preferences.
        Activity login = submit(LoginActivity.class, "certifier", "secret1");
        await(login::isFinishing);
        for (String f : flags) {
            assertEquals(f, "1", SPUtil.getString(app, f, null));
        }
        assertEquals("benke", SPUtil.getString(app, "education", null));
    }

    @Test
    public void eachDegreeRowHandsItsEducationToTheUploadScreen() {
        Activity selector = start(DegreeSelectorActivity.class);
        int[] rows = {R.id.rl_1, R.id.rl_2, R.id.rl_3, R.id.rl_4, R.id.rl_5, R.id.rl_6};
        String[] values = {"gaozhong", "zhongzhuan", "dazhuan", "benke", "shuoshi", "boshi"};
        // Each tap of a row with the same index is checked against the value at that index: `rl_1`
        // gives "gaozhong", and `rl_6` gives "boshi".
        for (int i = 0; i < rows.length; i++) {
            tap(selector, rows[i]);
            Intent started = shadowOf(selector).getNextStartedActivity();
            assertEquals(DegreeUploadActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(values[i], started.getStringExtra("education"));
        }
    }

    @Test
    public void entryRowsOpenTheirScreens() throws Exception {
        Activity main = start(MainActivity.class);
        View cert = tab(main, R.id.rb_certification, CertificationFragment.class);
        Activity settings = start(certificationSetingActivity.class);
        int[] fragmentRows = {R.id.rl_identity, R.id.rl_teacher, R.id.rl_degree, R.id.rl_personal_msg};
        // The settings screen uses different ids for the last three rows than the fragment, but
        // each pair at the same index must open the same screen.
        int[] settingRows = {R.id.rl_identity, R.id.rl_teacher_certificate,
                R.id.rl_education_certificate, R.id.rl_professional_qualification};
        Class<?>[] targets = {identityCertificationActivity.class, TeacherCertificateUploadActivity.class,
                DegreeSelectorActivity.class, ProfessionalQualificationUploadActivity.class};
        // Each start is checked right after its tap, so the started-activity queue of each host
        // holds one intent at a time.
        for (int i = 0; i < targets.length; i++) {
            click(cert, fragmentRows[i]);
            assertEquals(targets[i].getName(), nextClass(main));
            tap(settings, settingRows[i]);
            assertEquals(targets[i].getName(), nextClass(settings));
        }
        Activity courseSetting = start(CurseSettingActivity.class);
        tap(courseSetting, R.id.rl_release_course);
        assertEquals(ReleaseCourseActivity.class.getName(), nextClass(courseSetting));
    }

    /**
     * The four upload screens in the order used by the login-guard and missing-photo tests.
     */
    private static final Class<?>[] UPLOADS = {identityCertificationActivity.class,
            TeacherCertificateUploadActivity.class, DegreeUploadActivity.class,
            ProfessionalQualificationUploadActivity.class};

    @SuppressWarnings("unchecked")
    private static void submit(Class<?> cls, int button, boolean photo, String toast) throws Exception {
        // Starts the screen fresh; whether a user is logged in depends on what the calling test
        // did first.
        Activity a = start((Class<? extends Activity>) cls);
        if (photo) {
            choosePhoto(a, false);
        }
        // Clearing earlier toasts ensures the latest toast read below comes from this tap.
        ShadowToast.reset();
        tap(a, button);
        assertEquals(cls.getSimpleName(), toast, ShadowToast.getTextOfLatestToast());
        // A refused submit must leave the screen open, unlike a successful upload.
        assertFalse(a.isFinishing());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void uploadsAndReleaseCloseTheLoadingDialogOnAMalformedReply() throws Exception {
        login("faulty", "secret1");
        // Every server reply becomes an empty JSON object, which the screens must treat as a
        // failure.
        answerAll("{}");
        for (Class<?> cls : new Class<?>[] {identityCertificationActivity.class, TeacherCertificateUploadActivity.class}) {
            Activity a = start((Class<? extends Activity>) cls);
            choosePhoto(a, false);
            ShadowToast.reset();
            tap(a, R.id.tv_update);
            awaitFailure("网络错误,请稍后再试");
        }
        Activity release = start(ReleaseCourseActivity.class);
        type(release, R.id.et_title, "Algebra");
        // Only the title is filled, yet the expected toast is the add-failure one from the reply.
        tap(release, R.id.tv_release);
        awaitFailure("添加失败,请稍后再试");
    }

    @Test
    public void releaseAndUploadsNeedALogin() throws Exception {
        submit(ReleaseCourseActivity.class, R.id.tv_release, false, "请先登录");
        for (Class<?> cls : UPLOADS) {
            // Uploads are given a photo so the missing-photo check cannot be what stops them; only
            // the login check can.
            submit(cls, R.id.tv_update, true, "请先登录");
        }
    }

    @Test
    public void uploadsWithoutAPhotoAskForOneAndStoreNothing() throws Exception {
        login("nophoto", "secret1");
        for (Class<?> cls : UPLOADS) {
            submit(cls, R.id.tv_update, false, "请选择照片");
        }
        // Besides the toast, no certification row may reach the server when no photo was chosen.
        assertTrue(server.auths(server.teacher("nophoto").get("tid")).isEmpty());
    }
}
