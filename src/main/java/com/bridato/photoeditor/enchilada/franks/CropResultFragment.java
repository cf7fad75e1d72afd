/*
 * Shows the cropped image from dogs.bitmap under a Blood drawing view where the user brushes the
 * area to keep, with undo, demo and Done buttons. Brush points live in the static list
 * Blood.mPositions and stroke boundaries in Blood.arListUndoPositions; onCreateView empties both
 * for a new session. FindControls must run before any click, since onClick reads drawingView and
 * its drawing cache. On Done the points and a snapshot of the drawing view go into static fields
 * of dogs, and the gumbo fragment replaces this one. A three-step tutorial dialog shows on first
 * use, tracked through honey preferences.
 */
package com.bridato.photoeditor.enchilada.franks;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.CardView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bridato.photoeditor.Orange.Blood;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;

import java.util.ArrayList;

public class CropResultFragment extends Fragment implements InterstitialAdListener, View.OnClickListener {
    /**
     * Static and set in FindControls; the tutorial slide animations load their resources through
     * it, and they only start on a GetStarted tap, after onCreateView has returned.
     */
    private static Context mContext;
    int DisplayWidth;
    ImageView imgCropedImage, imgUndo;
    Blood drawingView;
    LinearLayout LL_Done;
    ImageView ThemePreviewImage;
    ImageView imgDemo;
    /**
     * Next tutorial step for GetStarted: 1 and 2 advance the dialog, and 3 closes it and resets
     * the counter to 1, so the demo button starts a fresh run.
     */
    int dialogCounter = 1;
    honey objPrefs;
    private Animation animation;
    private InterstitialAd interstitialAd;
    AdView adView;
    RelativeLayout template_container;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        try {
            // Unless the EditFlag argument is exactly "true", the shared stroke lists are emptied,
            // so a new session (shown with no arguments) does not inherit strokes.
            if (getArguments() == null || !getArguments().getString("EditFlag").equals("true")) {


                Blood.mPositions.clear();
                dogs.mPositions.clear();


                Blood.arListUndoPositions.clear();
                // A fresh list holding the single marker 0, the start of the first stroke; undo
                // cuts the points back to the marker before the last one.
                Blood.arListUndoPositions = new ArrayList<>();
                Blood.arListUndoPositions.add(0);

            }

        } catch (Exception e) {
        }


        View rootView = inflater.inflate(R.layout.shimmer_fragment_crop_result2, container, false);
        objPrefs = new honey(getActivity());


        // Empty, a single space or "false" all count as not yet shown; the flag becomes "true"
        // right after, so the first-run dialog appears once per stored preference.
        if (objPrefs.getisTutorialDialog().equals("false") || objPrefs.getisTutorialDialog().equals("") || objPrefs.getisTutorialDialog().equals(" ")) {

            dialog();

            objPrefs.setisTutorialDialog("true");
        }


        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());

        AppEventsLogger.activateApp(getActivity());

        AdSettings.addTestDevice(dogs.TestDeviceFB);
        FindControls(rootView);


        template_container = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);

        // The banner is requested now but only put into adViewContainer when it arrives;
        // onAdLoaded empties the container first, so a second load replaces the banner instead of
        // stacking it.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(dogs.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(dogs.TestDeviceID)
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                template_container.removeAllViews();
                template_container.addView(adView);
            }
        });

        return rootView;

    }

    /**
     * Binds the views and sizes the drawing view; any exception, such as a null dogs.bitmap at the
     * size lookup, is only printed and leaves the later fields unset.
     */
    private void FindControls(View view) {
        try {
            LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
            LL_Done.setVisibility(View.VISIBLE);
            LL_Done.setOnClickListener(this);

            imgCropedImage = (ImageView) view.findViewById(R.id.imgCropedImage);
            imgUndo = (ImageView) view.findViewById(R.id.imgReset);
            imgDemo = (ImageView) view.findViewById(R.id.imgDemo);


            imgUndo.setVisibility(View.VISIBLE);
            imgUndo.setImageResource(R.drawable.undo);
            imgUndo.setOnClickListener(this);
            imgDemo.setOnClickListener(this);

            TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
            mContext = getActivity();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();


            imgCropedImage.setImageBitmap(dogs.bitmap);


            drawingView = (Blood) view.findViewById(R.id.drawingView);

            // The drawing view takes exactly the bitmap's pixel width and height and is centred,
            // so a 600 by 800 bitmap gives a 600 by 800 brush area.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(dogs.bitmap.getWidth(), dogs.bitmap.getHeight());
            param.addRule(RelativeLayout.CENTER_IN_PARENT);
            drawingView.setLayoutParams(param);

            // Caching is turned on here because the Done handler copies getDrawingCache() into the
            // final bitmap.
            drawingView.setDrawingCacheEnabled(true);


            drawingView.buildDrawingCache(true);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds a new tutorial dialog on each call, from the first-run check or the demo button; each
     * GetStarted tap moves one step on.
     */
    public void dialog() {
        final Dialog tutorialDialog = new Dialog(getActivity());
        tutorialDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);


        tutorialDialog.setContentView(R.layout.information_dialog);
        CardView cardView = (CardView) tutorialDialog.findViewById(R.id.card_view);
        FrameLayout.LayoutParams mainLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );


        mainLayoutParams.setMargins(30, 50, 30, 50);

        FrameLayout GetStarted = (FrameLayout) tutorialDialog.findViewById(R.id.GetStarted);

        final TextView txtDescription = (TextView) tutorialDialog.findViewById(R.id.txtThemeName);


        final ImageView txtStepButton = (ImageView) tutorialDialog.findViewById(R.id.txtStepButton);


        ThemePreviewImage = (ImageView) tutorialDialog.findViewById(R.id.ThemePreviewImage);

        GetStarted.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Trace: the first tap slides in the step 1 picture and the brushing text, the
                // second slides in step 2, enlarges the text and swaps in the done image, and the
                // third dismisses.
                switch (dialogCounter) {
                    case 1:
                        dialogCounter = 2;
                        animateThemePreviewImage(1);
                        txtDescription.setText("Brush the Area that Remains in Focus. Draw Brush on those places which you want to Expose and Display. Rest of area will be Blast with Shimmer Color Spots.");
                        break;
                    case 2:
                        dialogCounter = 3;
                        animateThemePreviewImage(2);
                        txtDescription.setTextSize(20);
                        txtStepButton.setImageResource(R.drawable.dialog_done);
                        txtDescription.setText("GET THE RESULT");
                        break;
                    case 3:

                        tutorialDialog.dismiss();
                        dialogCounter = 1;
                        break;


                    default:


                }


            }
        });


        // Back presses and outside taps cannot close it, so step 3 is the only exit and the only
        // place dialogCounter is reset.
        tutorialDialog.setCancelable(false);
        tutorialDialog.show();
    }

    private void animateThemePreviewImage(int step) {
        flyRightToLeft(ThemePreviewImage, step);


    }

    /**
     * Plays the outgoing slide on view; when it ends, the preview is swapped for the step's
     * picture and the returning slide starts, so the new picture shows during the second
     * animation. Steps other than 1 or 2 keep the old picture.
     */
    public void flyRightToLeft(final View view, final int step) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.tutorial_dialog_left_to_right);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The field still holds this animation here; flyLeftToRight, called below,
                // replaces it, so the listener must be removed before that call.
                CropResultFragment.this.animation.setAnimationListener(null);
                view.clearAnimation();
                if (step == 1) {
                    ThemePreviewImage.setImageResource(R.drawable.imgstep1);

                } else if (step == 2) {
                    ThemePreviewImage.setImageResource(R.drawable.img_privacy_dialog);

                }
                flyLeftToRight(view);
            }
        });
    }

    /**
     * Second half of the tutorial slide; the field now points at this animation, and its end
     * handler only drops the listener and clears the view's animation.
     */
    public void flyLeftToRight(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.tutorial_dialog_right_to_left);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CropResultFragment.this.animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.LL_Done:
                // Done needs at least one brush point; with none, only a toast asks the user to
                // brush.
                if (Blood.mPositions.size() > 0) {


                    // dogs gets the same list object, not a copy, so later changes made through
                    // either name affect both.
                    dogs.mPositions = Blood.mPositions;
                    // The drawing cache is copied into a mutable bitmap of the same config and
                    // then passed to createBitmap; the result's size becomes dogs.canvasWidth and
                    // canvasHeight.
                    dogs.FinalBitmap = Bitmap.createBitmap(drawingView.getDrawingCache().copy(drawingView.getDrawingCache().getConfig(), true));
                    dogs.canvasHeight = dogs.FinalBitmap.getHeight();
                    dogs.canvasWidth = dogs.FinalBitmap.getWidth();


                    FragmentManager fragmentManager = getFragmentManager();
                    Fragment newFrag = new gumbo();


                    fragmentManager.beginTransaction()
                            .replace(R.id.MainContainer, newFrag)
                            .commit();
                } else {
                    Toast.makeText(getActivity(), "Draw Brush On Object!", Toast.LENGTH_LONG).show();
                }


                break;
            case R.id.imgReset:
                try {
                    // Undo runs only with points and at least one marker. With markers [0, 5, 12]
                    // and 12 points, the loop removes indices 11 down to 5, leaving 5 points, and
                    // then the last marker goes, giving [0, 5]. With only [0] left, all points are
                    // cleared and the marker list becomes empty, so this branch is skipped from
                    // then on.
                    if (!Blood.mPositions.isEmpty() && !Blood.arListUndoPositions.isEmpty()) {

                        // drop the points drawn since the previous undo marker
                        if (Blood.arListUndoPositions.size() > 1) {
                            for (int i = Blood.mPositions.size() - 1; i >= Blood.arListUndoPositions.get(Blood.arListUndoPositions.size() - 2); i--) {
                                Blood.mPositions.remove(i);
                            }
                        } else {
                            Blood.mPositions.clear();
                        }
                        Blood.arListUndoPositions.remove(Blood.arListUndoPositions.size() - 1);
                        // The redraw is asked for only after both lists are updated.
                        drawingView.redrawView();
                    }
                } catch (Exception e) {
                }
                break;
            case R.id.imgDemo:
                // The demo button reopens the tutorial at whatever step dialogCounter holds, which
                // is 1 after a completed run.
                dialog();

                break;
        }

    }

    /**
     * Requests a Facebook interstitial with this fragment as the listener; onAdLoaded shows it as
     * soon as it arrives, and the other callbacks are left empty.
     */
    private void loadInterstitialAd() {

        interstitialAd = new InterstitialAd(getActivity(), dogs.BG_Intertitial_KEY);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();



    }


    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdLoaded(Ad ad) {

        interstitialAd.show();

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
