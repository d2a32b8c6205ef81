/*
 * Checks under Robolectric that the package's launch intent opens LoginActivity inside an
 * MApplication, and that the started login screen has the username and password fields and the
 * login and register buttons.
 */
package com.valneren.btsjls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.valneren.btsjls.activity.LoginActivity;
import com.valneren.btsjls.activity.MApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTestBase {
    @Test
    public void launcherOpensTheLoginScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valneren.btsjls");
        // The launch intent comes from the manifest's launcher entry, so this fails if another
        // activity takes that role.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication() instanceof MApplication);
        // setup() runs the activity through create, start, resume and visible, so its layout is
        // inflated before the view lookups below.
        Activity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertNotNull((EditText) login.findViewById(R.id.et_login_username));
        assertNotNull((EditText) login.findViewById(R.id.et_login_userpwd));
        assertNotNull(login.findViewById(R.id.btn_login));
        assertNotNull(login.findViewById(R.id.btn_register));
    }
}
