/*
 * Tests the main screen after login: the home banner cycling through three ads, the bottom tabs
 * swapping fragments, the "position" extra choosing the first tab, the shortcut rows starting
 * other screens, and the toasts shown without login or network. Each test builds MainActivity
 * either through the base class's login helper or through main(position). It then inspects the
 * single visible fragment found by shown(). The main looper is driven by hand so the banner timing
 * can be checked exactly.
 */
package com.valneren.btsjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.valneren.btsjls.activity.CurseSettingActivity;
import com.valneren.btsjls.activity.EvaluateActivity;
import com.valneren.btsjls.activity.MainActivity;
import com.valneren.btsjls.activity.PersonalDataActivity;
import com.valneren.btsjls.activity.PersonalDetailActivity;
import com.valneren.btsjls.activity.SettingActivity;
import com.valneren.btsjls.activity.certificationSetingActivity;
import com.valneren.btsjls.fragment.CertificationFragment;
import com.valneren.btsjls.fragment.CourseFragment;
import com.valneren.btsjls.fragment.HomeFragment;
import com.valneren.btsjls.fragment.PersonalFragment;
import com.valneren.btsjls.tools.SPUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MainScreenTest extends AppTestBase {
    /**
     * Banner titles in the order the pager shows them; the home test checks both the count and the
     * wrap-around from the last title back to the first.
     */
    private static final String[] ADS = {"春季名师公开课", "教师资格认证指南", "发布你的第一门课程"};
    private final Context app = RuntimeEnvironment.getApplication();

    /** The one fragment of the main screen that is shown. */
    private static Fragment shown(Activity main) {
        // Stays null when no fragment is visible. A second visible fragment fails the assert, so
        // callers can rely on there being at most one.
        Fragment found = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                assertNull(found);
                found = f;
            }
        }
        return found;
    }

    private static Activity main(String position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        intent.putExtra("position", position);
        // setup() runs the activity through create, start and resume, so its fragments are
        // attached and visible when this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static int pixel(String image, Bitmap.Config config) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config; // as the screen's BitmapUtils decodes it
        // Reads the same point (10, 10) the tests read from the shown bitmap. The decode config
        // must match the screen's, or the two ints differ even for the same image.
        return BitmapFactory.decodeFile("stubs/data/images/" + image, options).getPixel(10, 10);
    }

    private static int focusedDot(ViewGroup dots) {
        // Drawables inflated from one resource share a ConstantState, so comparing by identity
        // tells which dot got the focus background.
        Drawable.ConstantState focus = dots.getContext().getDrawable(R.drawable.dot_focus).getConstantState();
        int at = -1;
        for (int i = 0; i < dots.getChildCount(); i++) {
            if (dots.getChildAt(i).getBackground().getConstantState() == focus) {
                // More than one focused dot fails here. The result is -1 when no dot is focused.
                assertEquals(-1, at);
                at = i;
            }
        }
        return at;
    }

    @Test
    public void homeShowsTheAdsAndRollsEveryThreeSeconds() throws Exception {
        Activity main = login("home_1", "secret1");
        assertTrue(shown(main) instanceof HomeFragment);
        View home = shown(main).getView();
        ViewGroup dots = home.findViewById(R.id.dots_ll);
        // The dots are added once the ads have loaded, so their count only becomes final after
        // this wait.
        await(() -> dots.getChildCount() > 0);
        assertEquals(ADS.length, dots.getChildCount());
        // The ViewPager is the first child of the top_news_viewpager container, not that view
        // itself.
        ViewPager pager = (ViewPager) ((ViewGroup) home.findViewById(R.id.top_news_viewpager)).getChildAt(0);
        assertEquals(ADS.length, pager.getAdapter().getCount());
        ImageView page = (ImageView) pager.getChildAt(0);
        await(() -> page.getDrawable() instanceof BitmapDrawable);
        assertEquals(pixel("ad1.png", Bitmap.Config.ARGB_8888), ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(10, 10));
        // The loop runs ADS.length + 1 times, so the last pass checks the wrap-around: at i = 3, 3
        // % 3 = 0 expects the first title, page 0 and dot 0 again.
        for (int i = 0; i <= ADS.length; i++) {
            assertEquals(ADS[i % ADS.length], text(home, R.id.top_news_title));
            assertEquals(i % ADS.length, pager.getCurrentItem());
            assertEquals(i % ADS.length, focusedDot(dots));
            // Idling 2900 ms and seeing no change, then 100 ms more, pins the roll to exactly 3000
            // ms rather than to at most 3 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
            assertEquals(ADS[i % ADS.length], text(home, R.id.top_news_title));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void tabsShowTheirFragmentAndPositionFourOpensMe() throws Exception {
        Activity main = login("tabs_1", "secret1");
        // Each row holds a radio id, the expected fragment class and its title. "Me" comes again
        // after "home" to check that switching back to an already created fragment still shows it.
        Object[][] tabs = {{R.id.rb_course, CourseFragment.class, "课程"},
                {R.id.rb_certification, CertificationFragment.class, "认证"},
                {R.id.rb_me, PersonalFragment.class, "我"}, {R.id.rb_home, HomeFragment.class, "首页"},
                {R.id.rb_me, PersonalFragment.class, "我"}};
        for (Object[] tab : tabs) {
            click(main.findViewById(R.id.rg_tabs), (Integer) tab[0]);
            assertEquals(tab[1], shown(main).getClass());
            assertEquals(tab[2], text(shown(main).getView(), R.id.tv_top_title));
        }
        // Position "5" matches no tab, and the screen falls back to home.
        assertTrue(shown(main("5")) instanceof HomeFragment);
        // The avatar path is stored before the screen opens, so the Me fragment loads it from
        // there on creation.
        SPUtil.saveString(app, "avatar", "/images/ad2.png");
        Activity me = main("4");
        assertTrue(((RadioButton) me.findViewById(R.id.rb_me)).isChecked());
        assertTrue(shown(me) instanceof PersonalFragment);
        View view = shown(me).getView();
        assertEquals("tabs_1", text(view, R.id.tv_account));
        ImageView head = view.findViewById(R.id.iv_head_icon);
        int avatar = pixel("ad2.png", Bitmap.Config.RGB_565); // after the loading image, the fetched one
        await(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getPixel(10, 10) == avatar);
    }

    private static void opens(Activity main, View root, int id, Class<?> screen) {
        click(root, id);
        // getNextStartedActivity removes the intent it returns, so each call sees only the
        // activity started by this click.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShortcutsAndMeEntriesOpenTheirScreens() throws Exception {
        Activity main = login("links_1", "secret1");
        View home = shown(main).getView();
        opens(main, home, R.id.rl_personal_msg, PersonalDataActivity.class);
        opens(main, home, R.id.rl_course_setting, CurseSettingActivity.class);
        opens(main, home, R.id.rl_certification, certificationSetingActivity.class);
        click(main.findViewById(R.id.rg_tabs), R.id.rb_me);
        View me = shown(main).getView();
        opens(main, me, R.id.rl_head, PersonalDetailActivity.class);
        opens(main, me, R.id.rl_evaluate, EvaluateActivity.class);
        opens(main, me, R.id.rl_course_setting, CurseSettingActivity.class);
        opens(main, me, R.id.rl_personal_data, PersonalDataActivity.class);
        opens(main, me, R.id.rl_certification_setting, certificationSetingActivity.class);
        opens(main, me, R.id.rl_setting, SettingActivity.class);
    }

    @Test
    public void homeAndMeSayWhatIsMissingWithoutNetworkOrLogin() throws Exception {
        // No user is logged in yet, so the Me tab asks for login first.
        main("4");
        awaitToast("请先登录");
        login("offline_1", "secret1");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen see itself as offline; it stays that way for the
        // rest of the test.
        shadowOf(cm).setActiveNetworkInfo(null);
        main("4");
        awaitToast("请先链接网络");
        Activity home = main("1");
        awaitToast("请检查网络");
        // Offline, the home banner gets no ads, so no dots are created.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.dots_ll)).getChildCount());
    }
}
