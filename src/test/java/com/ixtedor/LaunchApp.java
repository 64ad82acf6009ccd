/*
 * Runs the app's real start once and reports what it shows. launchToMain drives the splash into
 * the main screen, then the run waits for the service status request plus 1.5 seconds of wall
 * time. It then collects the decor view's visible texts and paints the screen into a PNG, with
 * every showing dialog dimmed and centered over it.
 */
package com.ixtedor;

import static com.ixtedor.LaunchTestSupport.*;
import static support.MainLooper.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import backend.BackendServer;

/**
 * The README's start command (mvn -B -ntp -Dtest=LaunchApp test): starts the backend stand-in,
 * launches the app as the launcher does under Robolectric, lets the splash finish, then prints the
 * screen reached (its visible texts, dialogs included) and saves it to target/launch-screen.png.
 * Not a test of the suite: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.shared();
        System.out.println("[launch] backend stand-in on " + server.baseUrl());
        Activity screen = launchToMain();
        // The service status check runs on OkHttp's thread; give its answer time to arrive.
        waitFor("the service status", () -> server.requests().contains("GET /status"));
        // waitFor keeps polling until 1500 ms of real time have passed, leaving the status answer
        // time to arrive and be shown.
        long until = System.currentTimeMillis() + 1500;
        waitFor("the screen to settle", () -> System.currentTimeMillis() > until);

        View root = screen.getWindow().getDecorView();
        StringBuilder report = new StringBuilder("[launch] screen reached: " + screen.getClass().getSimpleName() + "\n");
        report.append("[launch]   texts: ").append(texts(root)).append('\n');
        // The bitmap is as large as the laid-out decor view and starts transparent, hence the
        // white fill before drawing.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (!dialog.isShowing()) continue;
            View d = dialog.getWindow().getDecorView();
            report.append("[launch]   dialog: ").append(texts(d)).append('\n');
            // Translucent black dims what lies beneath; each further showing dialog dims the
            // canvas again.
            canvas.drawColor(0x66000000);
            // save and restore keep one dialog's translation from shifting the next one.
            canvas.save();
            // Centers the dialog: at w360dp-h640dp-xhdpi the root is 720 by 1280 pixels, so a
            // 600-pixel-wide dialog is shifted right by (720 - 600) / 2 = 60.
            canvas.translate((root.getWidth() - d.getWidth()) / 2f, (root.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        File png = new File(System.getProperty("user.dir"), "target/launch-screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print(report.append("[launch] screenshot: ").append(png).append('\n'));
    }
}
