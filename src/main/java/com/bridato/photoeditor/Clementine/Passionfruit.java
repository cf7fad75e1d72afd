/*
 * Fragment that shows a three-column list of app entries from the Boysenberry data source. When
 * opened with the "onBack" flag, it also shows an exit confirmation with yes and no buttons.
 * onCreateView reads the "Dialog" argument, looks up the views and fills the list through AppData.
 * The no button and the add image each replace this fragment with a new Mandarine in
 * R.id.MainContainer, while yes finishes Bilberry.activity. It carries the same interstitial pair
 * as Mandarine, with Facebook and AdMob falling back to each other once through AddLoadedCounter.
 */
package com.bridato.photoeditor.Clementine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Jackfruit.Jujube;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.roti.Boysenberry;
import com.bridato.photoeditor.roti.AppListAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class Passionfruit extends Fragment implements View.OnClickListener, InterstitialAdListener {
    LinearLayout LL_Done, closeDialog;
    ImageView imgButtonAdd;
    View view;
    ArrayList<Jujube> appDataBeansArrayList;
    Boysenberry databaseAdapter;
    RecyclerView AppAddRecyclerView;
    public InterstitialAd interstitial;
    private com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Shared by both interstitial failure paths. Whichever fails first raises it from 0 to 1 and
     * switches networks, so the second failure ends the chain.
     */
    int AddLoadedCounter = 0;
    GridLayoutManager gridLayoutManager;
    Button btnYes, btnNo;
    RelativeLayout RL_BannerAd;

    /**
     * AppAddRecyclerView must already be found, because this sets its layout manager and adapter.
     * The list is today's data followed by getAppdata, then reversed: today [A,B] and app [C,D]
     * display as D, C, B, A.
     */
    private void AppData() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        AppAddRecyclerView.setLayoutManager(gridLayoutManager);
        appDataBeansArrayList = new ArrayList<>();
        databaseAdapter = new Boysenberry(getActivity());
        appDataBeansArrayList.addAll(databaseAdapter.getTodayAppData());
        appDataBeansArrayList.addAll(databaseAdapter.getAppdata());
        Collections.reverse(appDataBeansArrayList);
        AppListAdapter recyclerSettingAdapter = new AppListAdapter(getActivity(), appDataBeansArrayList);
        AppAddRecyclerView.setAdapter(recyclerSettingAdapter);


    }

    public Passionfruit() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is set on the host activity, so it stays after this fragment is replaced.
        View rootView = inflater.inflate(R.layout.setting, container, false);
        view = rootView;
        getActivity().setTitle("More Apps");

        RL_BannerAd = rootView.findViewById(R.id.adViewContainer);
        closeDialog = rootView.findViewById(R.id.closeDialog);
        btnYes = rootView.findViewById(R.id.btnYes);
        btnNo = rootView.findViewById(R.id.btnNo);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
        // The fragment must be created with an arguments Bundle holding a "Dialog" string. A null
        // flag reaches equals and throws, because the assert is inactive unless assertions are
        // enabled.
        String flag = getArguments().getString("Dialog");
        assert flag != null;
        // The exit confirmation is only shown when opened via back press
        if (flag.equals("onBack")) {
            closeDialog.setVisibility(View.VISIBLE);
        } else {
            closeDialog.setVisibility(View.GONE);
        }

        LL_Done = rootView.findViewById(R.id.LL_Done);
        // Always hidden in this fragment.
        LL_Done.setVisibility(View.GONE);
        imgButtonAdd = rootView.findViewById(R.id.imgButtonAdd);
        imgButtonAdd.setOnClickListener(this);
        TextView txtHeaderName = rootView.findViewById(R.id.txtHeaderName);
        appDataBeansArrayList = new ArrayList<>();
        databaseAdapter = new Boysenberry(getActivity());
        appDataBeansArrayList.addAll(databaseAdapter.getTodayAppData());
        appDataBeansArrayList.addAll(databaseAdapter.getAppdata());
        Collections.reverse(appDataBeansArrayList);
        // Looked up before AppData runs, because AppData configures this view.
        AppAddRecyclerView = view.findViewById(R.id.AppAddRecyclerView);

        AppData();

        return rootView;
    }


    /**
     * Reached only from onError on the first Facebook failure. Unlike Mandarine's version,
     * exceptions while creating the ad are swallowed and the request still proceeds.
     */
    public void displayAdMobInAd() {
        try {
            interstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
            interstitial.setAdUnitId(dogs.AM_INTERTITIAL);
        } catch (NullPointerException e) {

        } catch (Exception e) {

        }
        AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(dogs.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Switches to Facebook only if no fallback has happened yet, because the counter
                // is shared with onError.
                if (AddLoadedCounter == 0) {
                    AddLoadedCounter++;
                    loadInterstitialAd();
                }
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            public void onAdLoaded() {
                super.onAdLoaded();


                displayInterstitial();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    public void displayInterstitial() {
        try {
            // Shows only a loaded ad; any exception is swallowed.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }

    private void loadInterstitialAd() {
        // This fragment receives the callbacks, so onAdLoaded shows the ad at once and onError may
        // switch to AdMob.
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), dogs.BG_Intertitial_KEY);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    // Facebook interstitial failed: fall back to AdMob once
    @Override
    public void onError(Ad ad, AdError adError) {
        // First Facebook failure only: the counter is raised before the AdMob request, so no loop
        // can form.
        if (AddLoadedCounter == 0) {
            AddLoadedCounter++;
            displayAdMobInAd();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shown as soon as it loads, with no further check.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onClick(View v) {
        // Three separate id checks; a click matches at most one of them.
        if (v.getId() == R.id.imgButtonAdd) {
            Mandarine fragment = new Mandarine();
            FragmentTransaction transaction;
            FragmentManager fragmentManager = getFragmentManager();
            transaction = fragmentManager.beginTransaction();
            // No back-stack entry is added, so a back press does not return to this fragment.
            transaction.replace(R.id.MainContainer, fragment).commit();
        }
        if (v.getId() == R.id.btnYes) {
            // Closes the activity held in the static Bilberry.activity rather than this fragment's
            // own host reference.
            Bilberry.activity.finish();
        }
        if (v.getId() == R.id.btnNo) {
            Mandarine fragment = new Mandarine();
            FragmentTransaction transaction;
            FragmentManager fragmentManager = getFragmentManager();
            transaction = fragmentManager.beginTransaction();
            // Same replacement as the add image: a new Mandarine without a back-stack entry.
            transaction.replace(R.id.MainContainer, fragment).commit();
        }
    }
}
