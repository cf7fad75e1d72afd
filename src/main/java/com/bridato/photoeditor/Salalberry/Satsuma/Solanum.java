package com.bridato.photoeditor.Salalberry.Satsuma;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.bridato.photoeditor.roti.FilterAdapter;

// SKELETON: members the first commit reads; issue 7 writes the screen.
public class Solanum extends Fragment {
    public static int Counter = 0;
    public static ImageView imgButtonImage;
    public static View fragment_padding, snow_List, MainMenuContainer, curveList, overlay_list, Overlay_RecyclerView,
            Main_Menu, DownloadFragment, MainContainer;
    public static FilterAdapter snowAdapter;

    public static void flyOut(View view, View viewFlyIn) {
    }
}
