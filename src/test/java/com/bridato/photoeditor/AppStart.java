/*
 * Runs the app once under Robolectric to be looked at, not checked: it asserts nothing. It prints
 * every text label found under the home layout and renders the whole window to a PNG.
 */
package com.bridato.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridato.photoeditor.Apple.Bilberry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * The app's start on this machine (README): starts the stub content server, launches the
 * launcher activity, prints the home menu's tile labels and writes target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Started before setupActivity, because that call runs the activity's creation and first
        // layout in one go.
        Phone.startServer();
        Bilberry home = Robolectric.setupActivity(Bilberry.class);
        View tiles = home.findViewById(R.id.RL_Main);
        printLabels(tiles);
        View screen = home.getWindow().getDecorView();
        // setupActivity has already laid out the decor view, so the bitmap matches the window
        // size. A zero width or height would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
    }

    /**
     * Depth-first walk. A TextView, Buttons included since they extend it, prints its text and
     * stops there. Any other group recurses into its children in layout order.
     */
    private static void printLabels(View view) {
        if (view instanceof TextView) {
            System.out.println("tile: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printLabels(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
