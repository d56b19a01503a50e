/*
 * Shows the app's launch path in the order it needs: the manifest providers are created first, the
 * launcher activity is built and run, and the main looper is idled so that posted work and network
 * replies land. Only then are the decor view and any dialog on top drawn into one image and walked
 * for their texts.
 */
package com.drasatec.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start: launches the app from its manifest's launcher intent under Robolectric, lets it
 * settle, saves target/screen.png (drawn where Robolectric's native graphics run) and prints the texts on the
 * screen. Not a test (surefire skips it by name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // This must run before the activity is built, so providers that the activity reaches at
        // creation already exist.
        TestSupport.createProviders();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start, resume and visible, so its views are
        // attached and laid out. The launch intent is passed in, but the class is fixed to
        // OpenActivity.
        Activity activity = Robolectric.buildActivity(OpenActivity.class, launch).setup().get();
        TestSupport.settle(3000);
        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view after layout, and createBitmap throws if the
        // width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(screen);
        // A dialog has its own window outside the decor view, so it is drawn onto the same canvas
        // to appear on top in the image.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            top.draw(canvas);
            System.out.println("Dialog on top:");
            print(top);
        }
        // The path is relative, so the file lands in the working directory's target folder, which
        // must already exist.
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void print(View view) {
        // Hidden and gone views are skipped along with their whole subtrees. Buttons are
        // TextViews, so their labels print too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
