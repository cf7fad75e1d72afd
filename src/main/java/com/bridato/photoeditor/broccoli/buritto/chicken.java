package com.bridato.photoeditor.broccoli.buritto;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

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
        getSupportFragmentManager().beginTransaction().replace(R.id.Container, new dips()).commit();
    }
}
