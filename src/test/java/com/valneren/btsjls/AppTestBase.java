/*
 * Shared base for the Robolectric app tests. Before each test it registers a provider under the
 * MediaStore authority, starts ApiServer on stubs/data with a fresh temporary store, and routes
 * the JVM's HTTP through it. After each test it closes any loading dialog and stops the servers.
 * answerAll can send every request to a second local server that returns one fixed body. The
 * helpers start screens, type, click and wait on the main looper, so callbacks the app posts from
 * network threads get to run.
 */
package com.valneren.btsjls;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.valneren.btsjls.activity.LoginActivity;
import com.valneren.btsjls.activity.RegisterActivity;
import com.valneren.btsjls.dialog.LoadingDialog;

import apiserver.ApiServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

/** Starts the API stand-in for each test, points the JVM's proxies at it, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Each test gets an empty folder for the server's store, deleted afterwards, so accounts never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder store = new TemporaryFolder();
    protected ApiServer server;
    /**
     * Created by the first answerAll call in a test and reused by later calls.
     */
    private HttpServer faulty;
    /**
     * volatile because the server's handler thread reads it while the test thread may change it.
     */
    private volatile String faultyBody;

    /** Host part: below target API 30 a camera's file:// output goes through MediaStore's scanner (absent here). */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any call with the given path as a file Uri under EXTRA_STREAM; the remaining
         * methods are empty.
         */
        @Override public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void startServer() throws Exception {
        // Registered before each test, so calls to the MediaStore authority reach MediaScanner.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        server = new ApiServer(new File("stubs/data"), store.getRoot());
        server.start();
        // From here on, the app's HTTP requests go through the server.
        server.proxyJvm();
    }

    @After
    public void stopServer() {
        // Closes a dialog left open, so the static LoadingDialog field does not carry into the
        // next test.
        LoadingDialog.dismissProgressDialog();
        server.stop();
        // The second server exists only if answerAll was called.
        if (faulty != null) faulty.stop(0);
    }

    /** From here on every request gets this body with status 200, as from a faulty server. */
    protected void answerAll(String body) throws IOException {
        faultyBody = body;
        // Later calls only replace the body that the running server sends.
        if (faulty != null) return;
        // Port 0 lets the system choose a free loopback port, which is read back below.
        faulty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        faulty.createContext("/", x -> {
            byte[] b = faultyBody.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer to send no body; 0 would mean a chunked body.
            x.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        faulty.start();
        // Only the proxy port is changed, so requests now reach this server on the proxy host
        // already set.
        System.setProperty("http.proxyPort", String.valueOf(faulty.getAddress().getPort()));
    }

    /** Waits for the toast, then checks that the loading dialog is closed. */
    protected static void awaitFailure(String toast) {
        awaitToast(toast);
        // The latest dialog must no longer be showing once the failure toast is up.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Runs the main looper until the condition holds, letting other threads post to it. */
    protected static void await(BooleanSupplier condition) {
        // Gives up after 15 seconds with an AssertionError.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs everything already queued on the main looper before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("condition not met in time");
            }
            ((ShadowPausedLooper) Shadow.extract(Looper.getMainLooper())).poll(50);
        }
    }

    /**
     * Waits until the most recent toast has exactly this text.
     */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        // setup drives the screen through create, start and resume before it is returned.
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** Opens the screen that the given one started last, as the system would. */
    @SuppressWarnings("unchecked")
    protected static Activity next(Activity from) throws Exception {
        // The intent that the given screen recorded as started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The screen is built with that intent, so its extras reach it as they would at runtime.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Runs the work the click posted on the main thread before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the register or login screen, types the name and password and taps its button. */
    protected static Activity submit(Class<? extends Activity> screen, String name, String password) {
        Activity a = start(screen);
        type(a, R.id.et_login_username, name);
        type(a, R.id.et_login_userpwd, password);
        // RegisterActivity submits with btn_register_submit; any other screen uses btn_login.
        click(a.getWindow().getDecorView(), screen == RegisterActivity.class ? R.id.btn_register_submit : R.id.btn_login);
        return a;
    }

    /** Registers through RegisterActivity and logs in through LoginActivity; returns the main screen. */
    protected Activity login(String name, String password) throws Exception {
        submit(RegisterActivity.class, name, password);
        // Login starts only after the registration toast, so the account exists by then.
        awaitToast("注册成功,请登录");
        Activity login = submit(LoginActivity.class, name, password);
        // The login screen finishes after starting the next screen; next then opens that screen.
        await(login::isFinishing);
        return next(login);
    }
}
