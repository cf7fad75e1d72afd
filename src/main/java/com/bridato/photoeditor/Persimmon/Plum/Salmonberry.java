package com.bridato.photoeditor.Persimmon.Plum;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

// SKELETON: members the first commit reads; issue 6 writes the screen.
public class Salmonberry extends Fragment {
    public static int Counter = 0;
    public static ImageView imgButtonImage;
    public static View fragment_padding, curveList, MainMenu, blend_List, fragment_Blur, LL_MainMenu;

    public static void flyOut(View view, View viewFlyIn) {
    }
}
