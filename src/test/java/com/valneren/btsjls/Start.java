/*
 * The launcher activity is found by asking the package manager for the app's launch intent. Its
 * class is loaded by name and built through setup(). The decor view is then walked once by print
 * and drawn once by save.
 */
package com.valneren.btsjls;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of starting the app (README): boots the app from its manifest, opens the
 * launcher screen, prints what it holds and saves a picture of it to target/screen.png.
 */
public class Start extends AppTestBase {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Class.forName returns Class<?>; the launch intent names an activity, so the cast is
        // unchecked only in type.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(cls, launch).setup().get();
        System.out.println("Screen: " + cls.getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        System.out.println("Picture: " + save(screen.getWindow().getDecorView(), "target/screen.png"));
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            // A view that is not VISIBLE is skipped with its whole subtree, so children of a
            // hidden group are never printed.
            return;
        }
        // Views without an id have a negative id (View.NO_ID) and would throw on lookup, so they
        // get an empty name.
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
        if (view instanceof TextView || !id.isEmpty()) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText()
                    + "\"" + (((TextView) view).getHint() != null ? " hint \"" + ((TextView) view).getHint() + "\"" : "") : "";
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        // Groups are walked even when they were not printed themselves, with two more spaces per
        // level.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    static String save(View view, String path) throws Exception {
        // Uses the view's laid-out size; createBitmap throws if either size is zero.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument is ignored. The file is written relative to
            // the working directory, and the target directory must already exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }
}
