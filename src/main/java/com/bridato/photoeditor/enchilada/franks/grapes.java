package com.bridato.photoeditor.enchilada.franks;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

// SKELETON: members the first commit reads; issue 4 writes the screen.
public class grapes extends Fragment {
    public static int Counter = 0;
    public static ImageView imgButtonImage;
    public static View fragment_padding, MainMenu, curveList, blend_List, fragment_Blur, Sticker_Category_recycler_view,
            Sticker_recycler_view, LL_TextMainLayout, Fonts_recycler_view, MainContainer;
    public static LinearLayout LL_MainMenu;
    public static FrameLayout DownloadFragment;
    public static RecyclerView.Adapter stickerAdapter;

    public static void flyOut(View view, View viewFlyIn) {
    }

    public static void AddSticker(Bitmap bitmap) {
    }

    public static void displayAds() {
    }
}
