/*
 * Runs the app as a launcher would, against the stub server, and reports what the final screen
 * shows. It builds the activity named by the launch intent and then each activity the previous one
 * started, until one starts nothing. It then lets two seconds of replies arrive, prints every
 * visible text of that last screen, using the hint when a field is empty, and saves the screen's
 * drawing as target/start.png. Setting the system property start.demo to true signs in the demo
 * user first, so the chain reaches MainActivity.
 */
package com.oblania.advertShareApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start (README), not a test: launches the launcher activity as Android would, prints its texts, writes its PNG. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Prints the stub server's base URL, which the app is pointed at through Host.
        System.out.println("replacement server: " + Host.SERVER.baseUrl());
        if (Boolean.getBoolean("start.demo")) Host.signIn(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // A LoginActivity that finds a stored user starts MainActivity, so the loop follows it;
        // the last activity built is the one reported.
        while (intent != null) {// follow the screens that the launcher opens (a stored user opens MainActivity)
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            intent = shadowOf(activity).getNextStartedActivity();
        }
        // Wall-clock deadline: idleUntil keeps running the main looper until two seconds have
        // passed.
        final long until = System.currentTimeMillis() + 2000;
        Host.idleUntil(() -> System.currentTimeMillis() > until);// let the server's replies arrive
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName());
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, so it matches what the screen drew.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // Hidden views and their whole subtrees are skipped, so only what is on screen is printed.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text falls back to the hint, so empty input fields still show their prompt.
            CharSequence s = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (s != null && s.length() > 0) System.out.println(s);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
