/*
 * Hosts the PIP editor and routes back presses. While dips is the fragment in Container, back
 * reads dips's static Counter and views to close the open panel. On dips's main menu, back instead
 * asks before leaving for Bilberry. With any other fragment shown, back falls to the default
 * behaviour.
 */
package com.bridato.photoeditor.broccoli.buritto;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.broccoli.cheese.dips;
import com.bridato.photoeditor.halibut.AddOptimization;

/**
 * Hosts the PIP editor (dips) in Container. Other classes reach the latest instance through the
 * static activity, e.g. for DownloadManager and to register their receivers.
 */
public class chicken extends FragmentActivity {
    @SuppressLint("StaticFieldLeak")
    public static FragmentActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pip_activity_crop);
        activity = this;
        new AddOptimization(this);
        // Replaced without a back stack entry, so while dips is showing, back is always handled
        // below and never pops it.
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, new dips()).commit();
    }

    /**
     * dips.Counter records which panel is open: back closes it as dips's check button does, and at
     * the top asks before discarding the edit.
     */
    @Override
    public void onBackPressed() {
        // Only dips's state is read; when a later fragment such as duck is on top, the default
        // back pops it.
        if (getSupportFragmentManager().findFragmentById(R.id.Container) instanceof dips) {
            if (dips.Counter != 0) {
                // Puts back the forward icon before any panel is closed.
                dips.imgButtonImage.setImageResource(R.drawable.ic_next);
                if (dips.Counter == 1) {
                    dips.flyOut(dips.Theme_recycler_view, dips.MainMenu);
                } else if (dips.Counter == 2) {
                    dips.flyOut(dips.fragment_Blur, dips.LL_MainMenu);
                } else if (dips.Counter == 7) {
                    dips.flyOut(dips.color_recycler, dips.LL_MainMenu);
                } else {
                    dips.flyOut(dips.LL_Backgrounds, dips.LL_MainMenu);
                }
                // Back at the main menu, so the next back press reaches the dialog.
                dips.Counter = 0;
            } else {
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
                                // Finished before Bilberry starts, so this editor is not left
                                // beneath it and the unsaved edit is dropped.
                                finish();
                                startActivity(new Intent(chicken.this, Bilberry.class));
                                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();
            }
        } else {
            super.onBackPressed();
        }
    }
}
