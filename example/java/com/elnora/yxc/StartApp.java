/*
 * Runs one Robolectric test in which a local backend at BuildConfig.BASE_URL, with release 101
 * already published, serves MainActivity from the moment it is built. The backend object is shared
 * by every step. The test reads the latest dialog and saves a picture of it, then confirms it. It
 * then feeds a login to the activity from a separate thread and waits until the backend holds a
 * push binding and an AlertDialog is the latest dialog. The finally block stops the backend
 * whatever step fails.
 */
package com.elnora.yxc;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elnora.yxc.backend.BackendServer;
import com.soldevel.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app the way a user does, with Robolectric as the host: the backend stand-in runs on
 * 127.0.0.1 (BuildConfig.BASE_URL points there), MyApplication and MainActivity start, and what
 * the screen shows is printed and saved as target/start-screen.png.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(BuildConfig.BASE_URL);
        try {
            BackendServer.Release release = new BackendServer.Release();
            // The release is published before the activity is built, so it is already on the
            // backend when MainActivity starts.
            release.versionCode = 101;
            release.versionName = "1.0.1";
            release.title = "1.0.1 版本";
            release.newFeature = "修复已知问题";
            release.apkUrl = "http://127.0.0.1:18089/download/yxc-1.0.1.apk";
            backend.publishRelease(release);
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The first child of the content view is taken as the WebView; the cast throws
            // ClassCastException if the layout puts anything else there.
            WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            System.out.println("WebView loads: " + shadowOf(webView).getLastLoadedUrl());
            // The latest dialog after setup is read through the ids titleView, msgView, cancelView
            // and confirmView; if any is missing, findViewById returns null and the getText call
            // throws.
            Dialog privacy = ShadowDialog.getLatestDialog();
            System.out.println("Dialog title: " + ((TextView) privacy.findViewById(R.id.titleView)).getText());
            System.out.println("Dialog text: " + ((TextView) privacy.findViewById(R.id.msgView)).getText());
            System.out.println("Dialog buttons: " + ((TextView) privacy.findViewById(R.id.cancelView)).getText()
                    + " / " + ((TextView) privacy.findViewById(R.id.confirmView)).getText());
            // Captured before the confirm click, while this dialog is still the one showing.
            screenshot(activity.getWindow().getDecorView(), privacy, new File("target/start-screen.png"));

            privacy.findViewById(R.id.confirmView).performClick();
            // The web page logs in and hands its login to the app's "android" interface, on the
            // WebView's own thread.
            Thread page = new Thread(() -> activity.login("{\"jwtToken\":\"demo-token\",\"dbid\":1,\"userName\":\"demo\"}"));
            // join makes sure the login call has returned before the wait below starts polling.
            page.start();
            page.join();
            // Both conditions must hold: at least one binding on the backend, and an AlertDialog
            // as the latest dialog, which the cast below relies on.
            Loopers.idleUntil(() -> !backend.getBindings().isEmpty()
                    && ShadowDialog.getLatestDialog() instanceof AlertDialog);
            System.out.println("Push bindings on the backend after the page's login: " + backend.getBindings());
            AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
            System.out.println("Upgrade dialog: " + shadowOf(upgrade).getTitle() + " - " + shadowOf(upgrade).getMessage());
            screenshot(activity.getWindow().getDecorView(), upgrade, new File("target/upgrade-screen.png"));
        } finally {
            // Stopping in finally releases the backend even when a step above throws.
            backend.stop();
        }
    }

    /**
     * Draws the activity's window and, centred over it, the dialog's window.
     */
    private static void screenshot(View screen, Dialog dialog, File file) throws Exception {
        // createBitmap throws for a zero width or height, so the decor view must already be laid
        // out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill comes first so that transparent parts of the window come out white. The
        // semi-transparent black fill after the screen is drawn dims it before the dialog goes on
        // top.
        canvas.drawColor(0xFFFFFFFF);
        screen.draw(canvas);
        canvas.drawColor(0x99000000);
        View dialogView = dialog.getWindow().getDecorView();
        // Centres the dialog: on a 480 by 800 screen, a 400 by 300 dialog is drawn at offset 40,
        // 250.
        canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f, (screen.getHeight() - dialogView.getHeight()) / 2f);
        dialogView.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
