/*
 * Activity that hosts the Solanum fragment in MainContainer and publishes itself through the
 * static activity field. onCreate stores the screen size in statics and adds a new Solanum. Back
 * presses work through Solanum's static Counter: each nonzero value names an open panel, which is
 * flown out while Counter steps back to a lower level. At zero, a confirmation dialog offers to
 * discard the edits and return to Bilberry.
 */
package com.bridato.photoeditor.Salalberry.Salak;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.Salalberry.Satsuma.Solanum;
import com.bridato.photoeditor.halibut.AddOptimization;

public class Soursop extends FragmentActivity {

    public static Bitmap bmpOverlay = null, bmpBlend = null,bmpSnow=null;

    /**
     * Screen size in pixels, taken from the deprecated Display.getWidth and getHeight.
     */
    private static int w, h;
    public static FragmentActivity activity;
    Solanum mainFragment;
    FragmentManager fragmentManager;
    Display display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        // Set before the fragment is added, so code reached from Solanum can use the static
        // reference.
        activity = this;
        new AddOptimization(this);

         display = getWindowManager().getDefaultDisplay();
        w = display.getWidth();
        h = display.getHeight();

        mainFragment = new Solanum();
        fragmentManager = getSupportFragmentManager();
        // Uses replace, so on recreation a new Solanum takes the place of whatever fragment was
        // restored there.
        fragmentManager.beginTransaction()
                .replace(R.id.MainContainer, mainFragment).commit();



    }
    /**
     * Starts this activity with the given image URI set as the intent data.
     */
    public static void startWithUri(Context context, Uri _uri) {
        Intent intent = new Intent(context, Soursop.class);
        intent.setData(_uri);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {

        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // Custom back handling applies only while a Solanum is in MainContainer; otherwise the
        // default behaviour runs.
        if (frag instanceof Solanum) {

            if (Solanum.Counter != 0) {
                // The icon is reset for any nonzero Counter, even values above 6 that match no
                // branch below.
                Solanum.imgButtonImage.setImageResource(R.drawable.ic_next);
                if (Solanum.Counter == 1) {
                    Solanum.fragment_padding.setVisibility(View.GONE);
                    Solanum.flyOut(Solanum.snow_List,Solanum.MainMenuContainer);
                    Solanum.Counter=0;

                } else if (Solanum.Counter==2) {
                    Solanum.fragment_padding.setVisibility(View.GONE);
                    Solanum.flyOut(Solanum.curveList,Solanum.MainMenuContainer);
                    Solanum.Counter=0;
                } else if (Solanum.Counter == 3) {
                    Solanum.flyOut(Solanum.overlay_list, Solanum.MainMenuContainer);
                    Solanum.Counter = 0;
                } else if (Solanum.Counter == 4) {
                    // Closes the overlay RecyclerView and returns to the overlay list, so Counter
                    // goes back to 3 instead of 0.
                    Solanum.flyOut(Solanum.Overlay_RecyclerView, Solanum.overlay_list);
                    Solanum.Counter = 3;
                } else if (Solanum.Counter == 5) {
                    Solanum.flyOut(Solanum.fragment_padding, Solanum.Main_Menu);
                    Solanum.Counter=0;

                } else if (Solanum.Counter == 6) {
                    // Closes the download fragment and goes back to level 4, refreshing
                    // snowAdapter first.
                    Solanum.flyOut(Solanum.DownloadFragment, Solanum.MainContainer);
                    Solanum.snowAdapter.notifyDataSetChanged();
                    Solanum.Counter=4;

                }
            }
            else{
                new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText("Are you sure?")
                        .setContentText("You want to Reset All Changes ...!")
                        .setCancelText("No")
                        .setConfirmText("Yes")
                        .showCancelButton(true)
                        .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.cancel();
                            }
                        })
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                // Finishes this activity before starting Bilberry, using the
                                // right_in/left_out transition.
                                finish();
                                startActivity(new Intent(Soursop.this, Bilberry.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();
            }
        }
        else {
            super.onBackPressed();
        }




    }




}
