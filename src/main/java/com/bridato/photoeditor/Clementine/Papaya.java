/*
 * Inflates the privacy policy layout and has no logic of its own; attachToRoot is false because
 * the fragment manager adds the view.
 */
package com.bridato.photoeditor.Clementine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bridato.photoeditor.R;

/**
 * The privacy policy, shown in MainContainer from the home menu's Privacy tile. Mandarine adds it
 * to the back stack, so Back returns to the menu.
 */
public class Papaya extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.privacy_fragment, container, false);
    }
}
