/*
 * Menu fragment that wires twelve tile layouts to one click handler. Depending on the tile, the
 * handler swaps another fragment into R.id.MainContainer, sets two static fields on Bilberry and
 * starts a gallery pick, or leaves for another activity. onCreateView must run first. Its
 * FindControls call looks up every view and attaches the listeners, and onCreateView also
 * initializes the Facebook SDK and requests an AdMob banner that is attached only once it loads. A
 * Facebook interstitial and an AdMob interstitial fall back to each other through the shared
 * AddLoadedCounter, which permits a single switch. A helper fills a three-column RecyclerView from
 * the Boysenberry data source.
 */
package com.bridato.photoeditor.Clementine;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.bridato.photoeditor.Apple.Banana;
import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Jackfruit.Jujube;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.exit.SettingActivity;
import com.bridato.photoeditor.exit.services.Common;
import com.bridato.photoeditor.halibut.AddOptimization;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.roti.Boysenberry;
import com.bridato.photoeditor.roti.AppListAdapter;

import java.util.ArrayList;
import java.util.Collections;

public class Mandarine extends Fragment implements View.OnClickListener, InterstitialAdListener {

    /**
     * Filled in FindControls; every one except template_container gets this fragment as its click
     * listener.
     */
    LinearLayout  ll_Shimmer,ll_PhotoEditor,ll_PhotoBlend,
            ll_PipFrame,ll_PhotoCascade,ll_InstaSquare,ll_MagicEffect,
            ll_DSLR,ll_Privacy,ll_MyWork,ll_MoreApps,template_container,ll_Advertise;
    /**
     * Created anew by each showProgress call and null until the first one, which is why
     * dismissProgress guards with a catch.
     */
    ProgressDialog dia;
    /**
     * AdMob interstitial, built fresh on each displayAdMobInAd call and shown by
     * displayInterstitial once it has loaded.
     */
    public InterstitialAd interstitial;
    /**
     * Facebook interstitial, built in loadInterstitialAd; its callbacks arrive on this fragment's
     * InterstitialAdListener methods.
     */
    private com.facebook.ads.InterstitialAd interstitialAd;
    RelativeLayout RL_Main;
    GridLayoutManager gridLayoutManager;
    ArrayList<Jujube> appDataBeansArrayList;
    Boysenberry databaseAdapter;
    RecyclerView AppAddRecyclerView;
    /**
     * Shared by both interstitial failure paths. Each path switches to the other network only
     * while this is 0, and raises it to 1 first. For example, a Facebook error takes it from 0 to
     * 1 and requests AdMob; if AdMob then fails, it finds 1 and stops, so at most one fallback
     * happens per fragment instance.
     */
    int AddLoadedCounter = 0;
    public Mandarine() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        // Everything below sits in one try. A missing view or an SDK failure is printed, and the
        // root view is still returned, possibly with only some listeners attached.
        try {
            // Must come before any click can arrive, because it is what attaches the tile
            // listeners.
            FindControls(rootView);
            FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
            AppEventsLogger.activateApp(getActivity());
            AdSettings.addTestDevice(dogs.TestDeviceFB);

            AddOptimization.loadADAudiounce();
            final RelativeLayout RL_BannerAd = rootView.findViewById(R.id.adViewContainer);
            // The banner view is built in code, and nothing is placed in RL_BannerAd until the ad
            // reports it has loaded.
            final com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getActivity());
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(dogs.AM_BANNER_ON_HOME);
            AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(dogs.TestDeviceID).build();
            adView.loadAd(adRequest);

            // Show the banner only once it has loaded
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Clearing first keeps a repeated onAdLoaded from adding the same AdView a
                        // second time; Android throws when a view that already has a parent is
                        // added again.
                        RL_BannerAd.removeAllViews();
                        RL_BannerAd.addView(adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    private void FindControls(View view) {
        RL_Main = view.findViewById(R.id.RL_Main);
        ll_Shimmer = view.findViewById(R.id.ll_Shimmer);
        ll_PhotoEditor = view.findViewById(R.id.ll_PhotoEditor);
        ll_PhotoBlend = view.findViewById(R.id.ll_PhotoBlend);
        ll_PipFrame = view.findViewById(R.id.ll_PipFrame);
        ll_PhotoCascade = view.findViewById(R.id.ll_PhotoCascade);
        ll_InstaSquare = view.findViewById(R.id.ll_InstaSquare);
        ll_MagicEffect = view.findViewById(R.id.ll_MagicEffect);
        ll_DSLR = view.findViewById(R.id.ll_DSLR);
        ll_Privacy = view.findViewById(R.id.ll_Privacy);
        ll_MyWork = view.findViewById(R.id.ll_MyWork);
        ll_Advertise = view.findViewById(R.id.ll_Advertise);
        ll_MoreApps = view.findViewById(R.id.ll_MoreApps);
        template_container = view.findViewById(R.id.template_container);
        AppAddRecyclerView = view.findViewById(R.id.AppAddRecyclerView);
        // One typeface is loaded from assets and shared by the nine text labels below.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        TextView txtShimmer=view.findViewById(R.id.txtShimmer);
        TextView txtPhotoEditor=view.findViewById(R.id.txtPhotoEditor);
        TextView txtPhotoBlend=view.findViewById(R.id.txtPhotoBlend);
        TextView txtPipFrame=view.findViewById(R.id.txtPipFrame);
        TextView txtPhotoCascade=view.findViewById(R.id.txtPhotoCascade);
        TextView txtInstaSquare=view.findViewById(R.id.txtInstaSquare);
        TextView txtMagicEffect=view.findViewById(R.id.txtMagicEffect);
        TextView txtDSLR=view.findViewById(R.id.txtDSLR);
        TextView txtMyWork=view.findViewById(R.id.txtMyWork);
        txtShimmer.setTypeface(tf);
        txtPhotoEditor.setTypeface(tf);
        txtPhotoBlend.setTypeface(tf);
        txtPipFrame.setTypeface(tf);
        txtPhotoCascade.setTypeface(tf);
        txtInstaSquare.setTypeface(tf);
        txtMyWork.setTypeface(tf);
        txtMagicEffect.setTypeface(tf);
        txtDSLR.setTypeface(tf);

        // All twelve tiles route to onClick, which picks the action by view id.
        ll_Shimmer.setOnClickListener(this);
        ll_PhotoEditor.setOnClickListener(this);
        ll_PhotoBlend.setOnClickListener(this);
        ll_PipFrame.setOnClickListener(this);
        ll_PhotoCascade.setOnClickListener(this);
        ll_InstaSquare.setOnClickListener(this);
        ll_Privacy.setOnClickListener(this);
        ll_MyWork.setOnClickListener(this);
        ll_DSLR.setOnClickListener(this);
        ll_MagicEffect.setOnClickListener(this);
        ll_MoreApps.setOnClickListener(this);
        ll_Advertise.setOnClickListener(this);

    }
    public void dismissProgress() {
        try {
            // If showProgress has not run yet, dia is null; that exception, like any other, is
            // swallowed, so an early call does nothing.
            if (dia.isShowing()) {
                dia.dismiss();
            }
        } catch (Exception e) {

        }
    }

    public void showProgress() {
        // Not cancelable by back press or outside touch, so only dismissProgress closes it.
        dia = new ProgressDialog(getActivity());
        dia.setMessage("Loading ...");
        dia.setIndeterminate(false);
        dia.setCancelable(false);
        dia.setCanceledOnTouchOutside(false);
        dia.show();
    }

    @Override
    public void onClick(View v) {
        FragmentTransaction transaction;
        // Every fragment-swapping branch below uses this manager and replaces the contents of
        // R.id.MainContainer.
        FragmentManager fragmentManager = getFragmentManager();
        Fragment addFragment;

        switch (v.getId()) {
            case R.id.ll_Shimmer:
                AddOptimization.loadADAudiounce();
                Peach fragment = new Peach();
                transaction = fragmentManager.beginTransaction();
                // Added to the back stack, so a back press returns to this menu.
                transaction.replace(R.id.MainContainer, fragment).addToBackStack(null).commit();
                break;
            case R.id.ll_MagicEffect:
                // Each gallery tile assigns its own pair of static Bilberry values before
                // pickFromGallery is called; this tile uses 7 and 1, and the others use 6/4, 2/4,
                // 3/4 and 5/1.
                Bilberry.Cat=7;
                Bilberry.counter=1;
                Bilberry.pickFromGallery();
                break;
            case R.id.ll_InstaSquare:
                Bilberry.Cat=6;
                Bilberry.counter=4;
                Bilberry.pickFromGallery();
                break;
            case R.id.ll_PhotoEditor:

                Bilberry.Cat=2;
                Bilberry.counter=4;
                Bilberry.pickFromGallery();
                break;
            case R.id.ll_PhotoBlend:
                Bilberry.Cat=3;
                Bilberry.counter=4;
                Bilberry.pickFromGallery();
                break;

            case R.id.ll_PhotoCascade:
                Bilberry.Cat=5;
                Bilberry.counter=1;
                Bilberry.pickFromGallery();
                break;
            case R.id.ll_PipFrame:
                // Swapped in with a back-stack entry, as for the first tile.
                Pear addFragment0 = new Pear();
                transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.MainContainer, addFragment0).addToBackStack(null).commit();
                break;


            case R.id.ll_DSLR:
                // dogs.moreApps is called only when all four Common lists are empty. If any list
                // holds an entry, the host activity is finished instead, and SettingActivity is
                // started with the "Exit Dialog" extra set to "oNcLICK" and a right-in/left-out
                // transition.
                if (Common.allAppsArrayList.size() == 0 && Common.withBannersArrayList.size() == 0 && Common.commonAllAppsArrayList.size() == 0 && Common.withoutBannersArrayList.size() == 0) {
                    dogs.moreApps(getActivity());
                } else {
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("Exit Dialog", "oNcLICK");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    getActivity().finish();
                }
                break;
            case R.id.ll_Privacy:
                 // Same replace-and-back-stack pattern as the first tile, here with Papaya.
                 addFragment = new Papaya();
                 transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.MainContainer, addFragment).addToBackStack(null).commit();
                break;

            case R.id.ll_Advertise:
                // Same test and actions as the ll_DSLR branch, so both tiles behave the same way.
                if (Common.allAppsArrayList.size() == 0 && Common.withBannersArrayList.size() == 0 && Common.commonAllAppsArrayList.size() == 0 && Common.withoutBannersArrayList.size() == 0) {
                    dogs.moreApps(getActivity());
                } else {
                    getActivity().finish();
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    intent.putExtra("Exit Dialog", "oNcLICK");
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    getActivity().finish();
                }
                break;

            case R.id.ll_MoreApps:
                // Opens dogs.ratingDialog on the host activity without changing fragments.
                dogs.ratingDialog(getActivity());

                break;

            case R.id.ll_MyWork:
                // Finishes the activity held in the static Bilberry.activity before Banana starts,
                // then applies the same slide transition.
                Bilberry.activity.finish();
                startActivity(new Intent(getActivity(), Banana.class));
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);

                break;


        }
    }


    private void AppData() {
        // Three columns per row.
        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        AppAddRecyclerView.setLayoutManager(gridLayoutManager);
        appDataBeansArrayList = new ArrayList<>();
        databaseAdapter = new Boysenberry(getActivity());
        appDataBeansArrayList.addAll(databaseAdapter.getTodayAppData());
        appDataBeansArrayList.addAll(databaseAdapter.getAppdata());
        // The reversal puts getAppdata entries first. For example, today [A,B] plus app [C,D]
        // gives [A,B,C,D], which reverses to [D,C,B,A].
        Collections.reverse(appDataBeansArrayList);
        AppListAdapter recyclerSettingAdapter = new AppListAdapter(getActivity(), appDataBeansArrayList);
        AppAddRecyclerView.setAdapter(recyclerSettingAdapter);


    }

    private void loadInterstitialAd() {
        // Registers this fragment as listener: onAdLoaded shows the ad as soon as it arrives, and
        // onError may switch to AdMob.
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
        // First failure only: the counter is raised before switching, so a later AdMob failure
        // cannot bounce back here.
        if (AddLoadedCounter == 0) {
            AddLoadedCounter++;
            displayAdMobInAd();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Shown immediately on load, with no further check.
        interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    public void displayAdMobInAd() {
        try {
            // If creating or configuring the AdMob interstitial throws, the method returns without
            // making any request.
            interstitial = new com.google.android.gms.ads.InterstitialAd(getActivity());
            interstitial.setAdUnitId(dogs.AM_INTERTITIAL);
        } catch (NullPointerException e) {
            return;
        } catch (Exception e) {
            return;
        }
        AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice(dogs.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Mirror of onError: this switches to Facebook only if no fallback has happened
                // yet on this fragment.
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


                // Displayed right after loading; displayInterstitial still checks isLoaded before
                // showing.
                displayInterstitial();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    public void displayInterstitial() {
        try {
            // Shows only a loaded ad; any exception, such as interstitial still being null, is
            // swallowed.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }
}
