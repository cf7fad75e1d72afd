package com.bridato.photoeditor.Apple;

import android.support.v4.app.FragmentActivity;

// SKELETON: issue 3 writes the screen.
public class Banana extends FragmentActivity {
}
