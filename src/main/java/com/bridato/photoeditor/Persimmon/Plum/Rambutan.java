package com.bridato.photoeditor.Persimmon.Plum;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

// SKELETON: members the first commit reads; issue 6 writes the screen.
public class Rambutan extends Fragment {
    public static ImageView imageViewBlur;

    public static void AddSticker(Bitmap bitmap) {
    }

    public static void displayAds() {
    }

    public static void manageBackPressed() {
    }
}
