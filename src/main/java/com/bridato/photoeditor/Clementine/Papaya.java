package com.bridato.photoeditor.Clementine;

import android.support.v4.app.Fragment;

// SKELETON: issue 3 writes the screen.
public class Papaya extends Fragment {
}
