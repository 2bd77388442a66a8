/*
 * Runs the app in the host JVM as a launch aid, not a check. It asks the package manager for the
 * launch Intent, builds that activity through setup, waits for the server's first answered call,
 * and renders the window into a bitmap. Native graphics mode and the fixed w360dp-h640dp-xhdpi
 * qualifiers give the decor view a real size to draw at.
 */
package com.evdevan.tfs.twentyfourseven;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command, not a test: starts the replacement server, points the app at it,
 * launches the activity that the manifest marks MAIN/LAUNCHER in the host (Robolectric) and saves
 * a PNG of its first screen to the path in -Dscreenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostStart extends ServerTest {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class named in the launch Intent is loaded and checked to be an Activity, so this
        // follows whatever the manifest names as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        waitUntil(() -> server.answered() > 0);
        View root = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // Without -Dscreenshot the PNG goes to target/first-screen.png, relative to the working
        // directory. The quality of 100 does not matter because PNG is lossless.
        File file = new File(System.getProperty("screenshot", "target/first-screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("The replacement server at " + server.baseUrl() + " answered " + server.answered()
                + " call(s) of the first screen, " + launcher.getSimpleName() + ", saved to " + file.getAbsolutePath());
    }
}
