package com.bridato.photoeditor.broccoli.cheese;

import android.support.v4.app.Fragment;

// SKELETON: issue 3 writes the screen.
public class duck extends Fragment {
}
