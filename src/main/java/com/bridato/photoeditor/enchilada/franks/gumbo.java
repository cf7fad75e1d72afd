/*
 * Builds the final result screen of a photo effect from assets stored on external storage under
 * the chosen pip name. The user's image, a blurred copy, a frame and a default overlay are stacked
 * and masked with bitmaps shared through dogs. The stack is then snapshotted into a GPUImage view
 * and run through screen-blend filters, with an optional tone curve. A bottom menu lets the user
 * pick a brush or an opacity; each choice rebuilds dogs.FinalBitmap and reruns doMasking. Counter
 * records which panel is open, so the done button either captures the result and moves on or
 * closes that panel. Setup must run FindControls first, since every static helper reads mContext,
 * appPrefs and the views it binds.
 */
package com.bridato.photoeditor.enchilada.franks;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdView;
import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Jackfruit.Kiwifruit;
import com.bridato.photoeditor.MaskableFrameLayout.MaskableFrameLayout;
import com.bridato.photoeditor.Orange.Blood;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.enchilada.eggrolls.French;
import com.bridato.photoeditor.enchilada.falafel.Garlic;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Handles its own clicks, seek bar moves and interstitial ad callbacks. Most view fields are
 * static so the static helpers can reach them, which means each new instance overwrites them and
 * only the latest views are live.
 */
public class gumbo extends Fragment implements InterstitialAdListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    View v;
    private InterstitialAd interstitialAd;

    /**
     * Set in FindControls from the host activity and used by every static helper for resources,
     * dialogs and animations, so none of them may run before it is set.
     */
    private static Context mContext;

    /**
     * External storage root, read once when the class loads; every asset path below is this +
     * dogs.SDCardPath + dogs.Shimmer + the pip name + "/file".
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    //Final Image View
    static private MaskableFrameLayout imgMaskableFrameLayoutFrame;
    /**
     * Masked by FinalBitmap in doMasking, so only the brushed area of the main image shows
     * through.
     */
    static private MaskableFrameLayout imgMaskableFrameLayout;
    /**
     * Also masked by FinalBitmap, so the default overlay covers the same brushed area as the main
     * image.
     */
    static private MaskableFrameLayout imgMaskableFrameLayoutDefaultOverlay;
    /**
     * Masked by dogs.bitmap, but only when a tone curve file is found in finalGPUAssignAsyncTask.
     */
    static private MaskableFrameLayout overlayMaskLayout;
    static private ImageView mainImageView;
    static private ImageView imgDefaultOverlay;
    private static ImageView imgPngFrame;
    private static ImageView imgJpgFrame;
    private static ImageView imgBlurView;

    static ImageView imgButtonImage;
    ImageView imgEdit, ic_clear;
    public static FrameLayout DownloadFragment;
    public static honey appPrefs;
    private static Animation animation;
    int DisplayWidth, DisplayHeight;

    //Main Menu according to Counter
    LinearLayout toolbar_area;
    View MainMenu;
    /**
     * 0 means the main menu is shown, 1 the brush list, 2 the opacity panel and 3 the frames
     * panel; onClick sets it and ManageBackPress resets it to 0.
     */
    static int Counter = 0;
    static LinearLayout LL_MainMenu;
    LinearLayout LL_Done;
    LinearLayout LL_Brush;
    static LinearLayout LL_frames;
    LinearLayout LL_BrushOpacity;

    //Brush
    static LinearLayout fragment_Brush;
    //Brush Opacity
    TextView txtProgressValue;
    SeekBar seekbar;

    //Brush layout
    static RecyclerView recycler_view;
    /**
     * Five previews, one for each of cases 0 to 4 in drawNewBrush, where a lower preview number
     * goes with a lower paint alpha and a larger blur argument.
     */
    public static int[] brush = {R.drawable.prev_brush_100, R.drawable.prev_brush_80, R.drawable.prev_brush_60, R.drawable.prev_brush_40, R.drawable.prev_brush_20};

    /**
     * One shared dialog: showProgress replaces it on every call, so dismissProgress can only close
     * the most recent one.
     */
    private static ProgressDialog progress;
    private static RelativeLayout FL_ImageFinal;
    private static RelativeLayout RL_MainLayout;
    private static RelativeLayout RL_DefaultOverlay;
    private static GPUImageView GPUImageViewBlend;
    AdView adView;
    RelativeLayout template_container;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.shimmer_fragment_result2, container,
                false);

        // Starts the Facebook SDK and app event logging, and registers the test device so that ads
        // load in test mode on it.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(dogs.TestDeviceFB);

        // Everything after inflation, including the first masking pass, runs from here.
        FindControls(v);

        return v;
    }

    /**
     * Any exception is printed and the rest of setup is skipped, so a failure early on leaves the
     * menu unbuilt and the progress dialog unshown.
     */
    private void FindControls(View v) {
        try {

            mainImageView = (ImageView) v.findViewById(R.id.imgCroppdImage);
            imgDefaultOverlay = (ImageView) v.findViewById(R.id.imgDefaultOverlay);
            imgPngFrame = (ImageView) v.findViewById(R.id.imgPngFrame);
            imgJpgFrame = (ImageView) v.findViewById(R.id.imgJpgFrame);
            imgBlurView = (ImageView) v.findViewById(R.id.imgBlurView);
            imgMaskableFrameLayout = (MaskableFrameLayout) v.findViewById(R.id.imgMaskableFrameLayout);
            imgMaskableFrameLayoutDefaultOverlay = (MaskableFrameLayout) v.findViewById(R.id.imgMaskableFrameLayoutDefaultOverlay);
            imgMaskableFrameLayoutFrame = (MaskableFrameLayout) v.findViewById(R.id.imgMaskableFrameLayoutFrame);
            overlayMaskLayout = (MaskableFrameLayout) v.findViewById(R.id.alskjdflka);
            GPUImageViewBlend = (GPUImageView) v.findViewById(R.id.GPUImageViewBlend);
            FL_ImageFinal = (RelativeLayout) v.findViewById(R.id.FL_ImageFinal);
            RL_MainLayout = (RelativeLayout) v.findViewById(R.id.RL_MainLayout);
            RL_DefaultOverlay = (RelativeLayout) v.findViewById(R.id.RL_DefaultOverlay);
            // Drawing caches are switched on here so that finalGPUAssignAsyncTask can later read
            // snapshots of these layouts with getDrawingCache.
            RL_DefaultOverlay.setDrawingCacheEnabled(true);
            RL_DefaultOverlay.buildDrawingCache();
            imgMaskableFrameLayoutDefaultOverlay.setDrawingCacheEnabled(true);
            imgMaskableFrameLayoutDefaultOverlay.buildDrawingCache();


            // The composite container is sized to exactly dogs.bitmap, so its snapshot matches the
            // mask; for example, a 720 by 960 bitmap gives a 720 by 960 container, centered.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dogs.bitmap.getWidth(), dogs.bitmap.getHeight());
            layoutParams.gravity = Gravity.CENTER;
            FL_ImageFinal.setLayoutParams(layoutParams);
            FL_ImageFinal.setDrawingCacheEnabled(true);
            FL_ImageFinal.buildDrawingCache();


            DownloadFragment = (FrameLayout) v.findViewById(R.id.DownloadFragment);

            toolbar_area = (LinearLayout) v.findViewById(R.id.toolbar_area);
            LL_Done = (LinearLayout) v.findViewById(R.id.LL_Done);
            LL_Done.setVisibility(View.VISIBLE);

            imgButtonImage = (ImageView) v.findViewById(R.id.imgButtonImage);

            imgEdit = (ImageView) v.findViewById(R.id.imgReset);

            imgEdit.setVisibility(View.VISIBLE);
            imgEdit.setOnClickListener(this);

            imgButtonImage.setOnClickListener(this);

            TextView txtHeaderName = (TextView) v.findViewById(R.id.txtHeaderName);

            // Both statics must be set before showProgress and doMasking below, which read them.
            appPrefs = new honey(getActivity());
            mContext = getActivity();

            Display display = getActivity().getWindowManager().getDefaultDisplay();
            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();


            // Shown before masking starts; finalGPUAssignAsyncTask closes it through
            // dismissProgress once the filters are applied.
            showProgress();

            doMasking(appPrefs.getPipName());

            InflatingBottomMenu();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Every exception is caught inside, so a caller's IOException handler never runs. The frame
     * and assets load at once, while the masks and the GPU pass run one second later through a
     * Handler.
     */
    public static void doMasking(String PipName) throws IOException {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps the alpha channel of the png frame and blend images.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bmpFrameImage;
            blurImage();

            // A frame name containing frame.jpg selects the jpg view; anything else loads
            // frame.png. Only one of the two views is left visible.
            if (appPrefs.getFrameName().contains("frame.jpg")) {
                bmpFrameImage = BitmapFactory.decodeFile(path + dogs.SDCardPath + dogs.Shimmer + PipName + "/frame.jpg", options);
                imgJpgFrame.setImageBitmap(bmpFrameImage);
                imgPngFrame.setVisibility(View.GONE);
                imgJpgFrame.setVisibility(View.VISIBLE);
                // Landscape images get the frame turned 180 degrees; for example, 1200 by 800 is
                // rotated, while 800 by 1200 and square images are not.
                if (dogs.bitmap.getWidth() > dogs.bitmap.getHeight()) {
                    imgJpgFrame.setRotation(180);
                }
            } else {
                bmpFrameImage = BitmapFactory.decodeFile(path + dogs.SDCardPath + dogs.Shimmer + PipName + "/frame.png", options);
                imgPngFrame.setImageBitmap(bmpFrameImage);
                imgPngFrame.setVisibility(View.VISIBLE);
                imgJpgFrame.setVisibility(View.GONE);
                if (dogs.bitmap.getWidth() > dogs.bitmap.getHeight()) {
                    imgPngFrame.setRotation(180);
                }
            }
            // The decoded frame is also kept in dogs.BlurBitmapTemp for other code to read.
            dogs.BlurBitmapTemp = bmpFrameImage;
            FL_ImageFinal.setVisibility(View.VISIBLE);

            // Both stay in French statics: bmpOverlay fills imgDefaultOverlay below, and bmpBlend
            // becomes the screen blend input in finalGPUAssignAsyncTask.
            French.bmpOverlay = (BitmapFactory.decodeFile(path + dogs.SDCardPath + dogs.Shimmer + PipName + "/defoverlay.jpg", options));
            French.bmpBlend = (BitmapFactory.decodeFile(path + dogs.SDCardPath + dogs.Shimmer + PipName + "/defblend.png", options));

            // The Handler is bound to the calling thread's looper, so the masking below runs on
            // that thread one second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        Drawable dr = new BitmapDrawable(mContext.getResources(), dogs.bitmap);
                        // The frame layer takes the shape of the working bitmap, while the image
                        // and overlay layers take the brushed FinalBitmap shape.
                        imgMaskableFrameLayoutFrame.setMask(dr);

                        Drawable drBlend = new BitmapDrawable(mContext.getResources(), dogs.FinalBitmap);
                        imgMaskableFrameLayout.setMask(drBlend);
                        imgMaskableFrameLayoutDefaultOverlay.setMask(drBlend);
                        mainImageView.setImageBitmap(dogs.Orizanal);

                        // Sized like FL_ImageFinal, so the overlay snapshot taken later lines up
                        // pixel for pixel with the composite.
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dogs.bitmap.getWidth(), dogs.bitmap.getHeight());
                        RL_DefaultOverlay.setLayoutParams(layoutParams);

                        imgDefaultOverlay.setImageBitmap(French.bmpOverlay);
                        // Starts the GPU pass after the masks are set, so the composite snapshot
                        // it reads already includes them.
                        new finalGPUAssignAsyncTask().execute();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
        try {
            txtProgressValue.setText("" + progress);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Blurs dogs.bitmap with dogs.fastblur using arguments 1f and 10, and shows the result behind
     * the masked image.
     */
    private static void blurImage() {
        imgBlurView.setDrawingCacheEnabled(true);
        Bitmap blurred = dogs.fastblur(dogs.bitmap, 1f, 10);
        imgBlurView.setImageBitmap(blurred);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek value is a percentage: releasing at 50 redraws the mask at alpha 127 of 255.
        showProgress();
        drawNewBrushWithOpacity(seekBar.getProgress());
    }

    /**
     * Not cancelable by back or outside touch, so it stays up until dismissProgress closes it.
     */
    public static void showProgress() {

        progress = new ProgressDialog(mContext);

        progress.setMessage("Please Wait ...");
        progress.setIndeterminate(false);
        progress.setCancelable(false);
        progress.setCanceledOnTouchOutside(false);
        progress.show();
    }

    /**
     * Closes the dialog one second after the call, and only if it is showing then; any exception
     * from dismiss is swallowed.
     */
    public static void dismissProgress() {
        try {

            if (progress.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progress.dismiss();
                        } catch (Exception ex) {

                        }
                    }
                }, 1000);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Inflates the bottom menu into toolbar_area, looks up the panels that onClick and
     * ManageBackPress switch between, and wires the listeners.
     */
    public void InflatingBottomMenu() {

        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MainMenu = inflater.inflate(R.layout.shimmer_result_menu, toolbar_area, false);
            toolbar_area.addView(MainMenu);

            LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);

            fragment_Brush = (LinearLayout) MainMenu.findViewById(R.id.fragment_Brush);
            recycler_view = (RecyclerView) MainMenu.findViewById(R.id.recycler_view);

            LL_Brush = (LinearLayout) MainMenu.findViewById(R.id.LL_Brush);

            LL_frames = (LinearLayout) MainMenu.findViewById(R.id.LL_frames);

            LL_BrushOpacity = (LinearLayout) MainMenu.findViewById(R.id.LL_BrushOpacity);

            ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);
            seekbar = (SeekBar) MainMenu.findViewById(R.id.seekbar);
            txtProgressValue = (TextView) MainMenu.findViewById(R.id.txtProgressValue);

            LL_Brush.setOnClickListener(this);
            LL_BrushOpacity.setOnClickListener(this);
            LL_frames.setOnClickListener(this);

            seekbar.setOnSeekBarChangeListener(this);

            BindBrushData();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The horizontal layout is reversed, so brush item 0 is laid out at the end edge instead of
     * the start edge.
     */
    private void BindBrushData() {
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        ArrayList<Kiwifruit> brushes = new ArrayList<>();
        for (int i = 0; i < brush.length; i++) {
            brushes.add(new Kiwifruit(brush[i]));
        }
        Garlic brushShapeAdapter = new Garlic(brushes, getActivity());
        recycler_view.setAdapter(brushShapeAdapter);
    }


    /**
     * Builds a fresh mask the size of the canvas by stamping a blurred brush at every stored
     * position, replaces dogs.FinalBitmap with it and reruns doMasking. Earlier opacity changes
     * are lost because the old mask is discarded.
     */
    public static void drawNewBrush(int position) {
        Canvas canvas = new Canvas();
        Bitmap mNeonBitmap = null;
        // Create Bitmap for using it as Brush
        if (mNeonBitmap == null) {
            mNeonBitmap = Bitmap.createBitmap(dogs.canvasWidth, dogs.canvasHeight, Bitmap.Config.ARGB_8888);
        }
        canvas.setBitmap(mNeonBitmap);
        Paint mNeonPaint = new Paint();
        Bitmap mBitmapBrush;
        // Paint alpha runs from 0 to 255, so case 0 stamps at 100 (about 39 percent) and case 4 at
        // 20 (about 8 percent). Positions outside 0 to 4 fall back to the case 0 settings.
        switch (position) {
            case 0:
                mBitmapBrush = dogs.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1F, 1);
                mNeonPaint.setAlpha(100);
                break;
            case 1:
                mBitmapBrush = dogs.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1F, 6);
                mNeonPaint.setAlpha(80);
                break;
            case 2:
                mBitmapBrush = dogs.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1F, 12);
                mNeonPaint.setAlpha(60);
                break;
            case 3:
                mBitmapBrush = dogs.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1F, 18);
                mNeonPaint.setAlpha(40);
                break;
            case 4:
                mBitmapBrush = dogs.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1F, 24);
                mNeonPaint.setAlpha(20);
                break;
            default:
                mBitmapBrush = dogs.fastblur(BitmapFactory.decodeResource(mContext.getResources(), R.drawable.brush4), 1F, 1);
                mNeonPaint.setAlpha(100);
                break;
        }

        // Each stored position places the top-left corner of the brush bitmap, not its center.
        for (Blood.Vector2 pos : dogs.mPositions) {
            canvas.drawBitmap(mBitmapBrush, pos.x, pos.y, mNeonPaint);
        }
        dogs.FinalBitmap = mNeonBitmap;
        try {
            doMasking(appPrefs.getPipName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fades the current mask instead of the original, so repeated calls compound: 50 and then 50
     * again leaves about 25 percent. 40 maps to (40 * 255) / 100 = 102 under integer division.
     */
    public static void drawNewBrushWithOpacity(int newOpacity) {
        BitmapDrawable d = new BitmapDrawable(mContext.getResources(), dogs.FinalBitmap);
        d.setAlpha((newOpacity * 255) / 100);
        // The alpha belongs to the drawable, so the mask is drawn through it into a new bitmap.
        Bitmap faded = Bitmap.createBitmap(dogs.canvasWidth, dogs.canvasHeight, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, dogs.canvasWidth, dogs.canvasHeight);
        d.draw(new Canvas(faded));
        dogs.FinalBitmap = faded;
        try {
            doMasking(appPrefs.getPipName());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reset opens the crop screen again in edit mode, replacing this fragment in
            // MainContainer.
            case R.id.imgReset:
                try {
                    FragmentManager manager = getFragmentManager();
                    CropResultFragment fragment = new CropResultFragment();
                    Bundle b1 = new Bundle();
                    b1.putString("EditFlag", "true");
                    fragment.setArguments(b1);
                    manager.beginTransaction()
                            .replace(
                                    R.id.MainContainer,
                                    fragment
                            )
                            .commit();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.imgButtonImage:
                try {
                    // On the main menu, done captures the GPU-filtered result into
                    // dogs.FinalBitmap and opens the next fragment; with a panel open, it only
                    // closes that panel.
                    if (Counter == 0) {
                        dogs.FinalBitmap = GPUImageViewBlend.capture();

                        FragmentManager manager = getFragmentManager();
                        grapes fragment = new grapes();
                        manager
                                .beginTransaction()
                                .replace(
                                        R.id.MainContainer,
                                        fragment
                                )
                                .commit();
                    } else {


                        ManageBackPress();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }


                break;

            case R.id.LL_Brush:
                try {
                    // The check icon marks that a panel is open; ManageBackPress puts the next
                    // icon back.
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    // Hides the main menu, then slides in the brush list once the hide animation
                    // ends.
                    flyOut(LL_MainMenu, recycler_view);
                    Counter = 1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.LL_frames:
                try {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    // The frames panel slides in while the main menu stays as it is; only
                    // ManageBackPress hides it again.
                    SingleflyIn(DownloadFragment);
                    Counter = 3;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;

            case R.id.LL_BrushOpacity:
                try {
                    imgButtonImage.setImageResource(R.drawable.ic_true);
                    flyOut(LL_MainMenu, fragment_Brush);
                    Counter = 2;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;


        }
    }

    /**
     * Always restores the next icon, then reverses the panel that Counter names and returns
     * Counter to 0. At 0 it asks for confirmation, and a yes finishes French.activity, clears the
     * brush positions and FinalBitmap, and starts Bilberry. Other values change only the icon.
     */
    public static void ManageBackPress() {
        imgButtonImage.setImageResource(R.drawable.ic_next);
        switch (Counter) {
            case 0:
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
                                French.activity.finish();

                                Blood.mPositions.clear();
                                dogs.FinalBitmap = null;

                                mContext.startActivity(new Intent(mContext, Bilberry.class));
                                French.activity.overridePendingTransition(R.anim.right_in,
                                        R.anim.left_out);

                            }
                        })
                        .show();
                break;
            case 1:
                flyOut(recycler_view, LL_MainMenu);
                Counter = 0;
                break;
            case 2:
                flyOut(fragment_Brush, LL_MainMenu);
                Counter = 0;
                break;
            case 3:
                SingleflyOut(DownloadFragment);
                Counter = 0;
                break;
        }
    }

    /**
     * Plays the hide animation on view; when it ends, view is gone and viewFlyIn slides in and is
     * made visible. The listener is removed at the end because the animation field is shared by
     * all four helpers.
     */
    public static void flyOut(final View view, final View viewFlyIn) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Like flyOut, but it only hides the view and shows nothing in its place.
     */
    public static void SingleflyOut(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_back_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Plays the show animation only; the caller sets visibility.
     */
    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
            }
        });
    }

    /**
     * The view is made visible only when the show animation ends.
     */
    private static void SingleflyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext, R.anim.holder_bottom_fast);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Creates and loads an interstitial with this fragment as its listener; onAdLoaded shows it as
     * soon as it arrives.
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

    /**
     * Static, so it reaches the fragment's static views. onPreExecute and onPostExecute both run
     * on the main thread, which all the view and drawing cache calls here need.
     */
    public static class finalGPUAssignAsyncTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            GPUImageViewBlend.setVisibility(View.VISIBLE);
            GPUImageViewBlend.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);

            // The GPU view is sized to dogs.bitmap and centered in its parent, matching the
            // composite it replaces.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dogs.bitmap.getWidth(), dogs.bitmap.getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            GPUImageViewBlend.setLayoutParams(layoutParams);

            // The snapshot of the frame, blur and masked image stack becomes the GPU input image.
            GPUImageViewBlend.setImage(FL_ImageFinal.getDrawingCache());
        }

        @Override
        protected Void doInBackground(Void... voids) {
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Read before the layouts are hidden; from then on the GPU view shows the composite in
            // place of the stacked layers.
            Bitmap bmpOverlay = Bitmap.createBitmap(RL_DefaultOverlay.getDrawingCache());
            FL_ImageFinal.setVisibility(View.GONE);
            RL_DefaultOverlay.setVisibility(View.GONE);

            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
            // Screen blend gives 1 - (1 - a)(1 - b) per channel, so 0.5 over 0.5 gives 0.75 and
            // never darkens. With a curve file the order is overlay, curve, default blend; without
            // one it is overlay, then default blend.
            if (dogs.isShimmerDefaultFileFound(appPrefs.getPipName(), "defcurve.acv")) {
                try {
                    File curveFile = new File(path + dogs.SDCardPath + dogs.Shimmer + appPrefs.getPipName() + "/defcurve.acv");
                    FileInputStream curveInputStream = null;
                    try {
                        curveInputStream = new FileInputStream(curveFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    GPUImageToneCurveFilter curveFilter = new GPUImageToneCurveFilter();
                    curveFilter.setFromCurveFileInputStream(curveInputStream);

                    GPUImageScreenBlendFilter defaultBlend = new GPUImageScreenBlendFilter();
                    defaultBlend.setBitmap(French.bmpBlend);

                    GPUImageScreenBlendFilter overlayBlend = new GPUImageScreenBlendFilter();
                    overlayBlend.setBitmap(bmpOverlay);


                    filterGroup.addFilter(overlayBlend);
                    filterGroup.addFilter(curveFilter);
                    filterGroup.addFilter(defaultBlend);

                    Drawable dr = new BitmapDrawable(mContext.getResources(), dogs.bitmap);
                    // This mask is applied only in the curve branch.
                    overlayMaskLayout.setMask(dr);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                GPUImageScreenBlendFilter defaultBlend = new GPUImageScreenBlendFilter();
                defaultBlend.setBitmap(French.bmpBlend);

                GPUImageScreenBlendFilter overlayBlend = new GPUImageScreenBlendFilter();
                overlayBlend.setBitmap(bmpOverlay);


                filterGroup.addFilter(overlayBlend);
                filterGroup.addFilter(defaultBlend);
            }


            // The progress dialog from showProgress closes about one second after the filters are
            // set.
            GPUImageViewBlend.setFilter(filterGroup);
            dismissProgress();

        }

    }

}
