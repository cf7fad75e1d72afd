/*
 * Builds a photo-theme screen: the photo from dogs.Orizanal sits inside a square, masked theme
 * frame loaded from external storage, over a background that can be blurred, rotated or replaced.
 * onCreateView finds the views, binds the theme list, inflates the menu and applies the saved
 * theme. The inner GridAdapter lists themes and queues downloads of missing ones through
 * DownloadManager, one at a time, unzipping each when it finishes. Most views and values are
 * static and shared with dogs, so static methods such as Square_doMasking, flyOut and showProgress
 * work only after onCreateView has set them. The check button either closes the open submenu or
 * captures the composed image and moves on to the duck fragment.
 */
package com.bridato.photoeditor.broccoli.cheese;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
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

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Jackfruit.Juniperberry;
import com.bridato.photoeditor.Jackfruit.Kumquat;
import com.bridato.photoeditor.MaskableFrameLayout.MaskableFrameLayout;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.broccoli.babaganoosh.catfish;
import com.bridato.photoeditor.broccoli.babaganoosh.chips;
import com.bridato.photoeditor.broccoli.buritto.chicken;
import com.bridato.photoeditor.halibut.AddOptimization;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.bridato.photoeditor.multiTouchLib.MultiTouchListener;
import com.bridato.photoeditor.roti.Boysenberry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Handles clicks for the menu and the check button, and seek bar changes for blur strength,
 * itself; the static view fields stay set after the fragment's view is gone and are overwritten
 * when a new view is created.
 */
public class dips extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static RecyclerView Theme_recycler_view;
    public static RecyclerView color_recycler;
    public static ImageView imgBlurView;
    public static ImageView imgPngFrame;
    public static LinearLayout fragment_Blur;
    public static LinearLayout LL_MainMenu;
    public static View MainMenu;
    public static ImageView imgButtonImage;
    /**
     * Which submenu is open: 0 for the main menu, 1 themes, 2 blur, 3 to 6 background categories,
     * 7 colors. The check button reads it to know what to close.
     */
    public static int Counter = 0;
    public static ImageView mainImageView;
    /**
     * Starts at 1 and is raised after every click, so displayAds sees 2 only on the second click
     * and loads a banner once per process, since the field is static.
     */
    public static int AddCounter = 1;
    static RelativeLayout FL_ImageFinal;
    public static ImageView ic_clear;
    public static LinearLayout LL_Backgrounds;
    public static int ColorCode;
    public static boolean imageBackFlag = true;
    private static MaskableFrameLayout imgMaskableFrameLayout;
    private static Context mContext;
    private static android.view.animation.Animation animation;
    private static ArrayList<Kumquat> arrayList;
    private static ProgressDialog progress;
    /**
     * Root of external storage. The frame, mask and download paths append dogs.SDCardPath and a
     * theme name to it.
     */
    private static String path = Environment.getExternalStorageDirectory()
            .toString();
    private static int DisplayHeight;
    private static int DisplayWidth;
    private static TextView txtProgressValue;
    private static InterstitialAd interstitial;
    private static com.facebook.ads.InterstitialAd interstitialAd;
    static RelativeLayout adViewContainer;
    private static honey appPrefs;
    /**
     * Lets each interstitial network fall back to the other only once: the first failure raises it
     * to 1 and no later failure retries.
     */
    static int AddLoadedCounter = 0;
    LinearLayout MenuContainer;
    LinearLayout LL_Themes;
    LinearLayout LL_Blur;
    LinearLayout LL_Rotate;
    LinearLayout LL_Back;
    LinearLayout LL_patterns;
    LinearLayout LL_texture;
    LinearLayout LL_Color;
    LinearLayout LL_Gradient;
    LinearLayout defaultback;
    LinearLayout blur;
    SeekBar blur_SeakBar;
    String categoryName;
    ArrayList<Juniperberry> backaArrayList;
    /**
     * Positions of themes waiting to download, in click order. The head is always the download in
     * flight, which is why the receiver removes index 0 when one ends.
     */
    ArrayList<Integer> stack;
    RecyclerView background_recycler;
    LinearLayoutManager linearLayoutManager;
    GridAdapter gridAdapter;
    // progress
    ProgressDialog dia;
    Boysenberry databaseAdapter;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    String pipname;
    long downloadvalue;
    private RecyclerView.LayoutManager layoutManager;
    LinearLayout LL_Done;
    AdView adView;

    public dips() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.pip_fragment_crop_result, container, false);

        // Sets up the Facebook SDK and app-event logging before any ad in this class is requested.
        FacebookSdk.sdkInitialize(this.getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(dogs.TestDeviceFB);

        // Static list, shared by reference with GridAdapter, so the theme grid shows the rows read
        // here from the database.
        arrayList = new ArrayList<Kumquat>();
        databaseAdapter = new Boysenberry(getActivity());
        arrayList.addAll(databaseAdapter.getAllData());

        appPrefs = new honey(getActivity());
        // Must be set before the static helpers run, since showProgress, Square_doMasking and
        // flyOut all use mContext.
        mContext = getActivity();
        AddOptimization.loadADAudiounce();
        try {
            Display display = getActivity().getWindowManager()
                    .getDefaultDisplay();

            DisplayWidth = display.getWidth();
            DisplayHeight = display.getHeight();

            // Order matters: FindControl sets the static views that BindThemeData and
            // Square_doMasking use, and InflateLayout must run before showProgress and masking so
            // the menu exists. Square_doMasking dismisses the dialog that showProgress opens.
            FindControl(rootView);
            BindThemeData();
            InflateLayout();
            showProgress();
            // Applies the theme name last saved in the preferences, so the screen reopens with the
            // theme chosen last time.
            Square_doMasking(appPrefs.getPipName());
            mainImageView.setOnTouchListener(new MultiTouchListener());
            // Created after the adapter is bound, but rows are bound in a later layout pass, so
            // onBindViewHolder finds it set.
            stack = new ArrayList<Integer>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Looked up outside the try, so the banner container is found even if the editor setup
        // above throws.
        adViewContainer = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
        return rootView;
    }

    /**
     * Lists the themes from arrayList in one horizontal row.
     */
    public void BindThemeData() {
        linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        Theme_recycler_view.setLayoutManager(linearLayoutManager);
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        Theme_recycler_view.setAdapter(gridAdapter);
    }

    /**
     * Draws dogs.BlurBitmap through dogs.fastblur with the strength in dogs.BlurProgress. It reads
     * only shared state, so callers must set BlurBitmap and BlurProgress first.
     */
    private static void blurImage() {
        imgBlurView.setDrawingCacheEnabled(true);
        imgBlurView
                .setImageBitmap(dogs.fastblur(dogs.BlurBitmap, 1f, dogs.BlurProgress));
    }

    /**
     * Looks up the fixed views of the fragment layout. Everything else in this class reads the
     * static fields set here.
     */
    public void FindControl(View view) {
        Theme_recycler_view = (RecyclerView) view
                .findViewById(R.id.Theme_recycler_view);

        MenuContainer = (LinearLayout) view.findViewById(R.id.MenuContainer);

        mainImageView = (ImageView) view.findViewById(R.id.imgCroppdImage);
        imgPngFrame = (ImageView) view.findViewById(R.id.imgPngFrame);
        imgBlurView = (ImageView) view.findViewById(R.id.imgBlurView);
        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        TextView view1 = (TextView) view.findViewById(R.id.txtHeaderName);
        imgMaskableFrameLayout = (MaskableFrameLayout) view
                .findViewById(R.id.imgMaskableFrameLayout);

        FL_ImageFinal = (RelativeLayout) view
                .findViewById(R.id.FL_ImageFinal);

        // The check button later copies FL_ImageFinal's drawing cache into dogs.FinalBitmap, so
        // caching is switched on here once.
        FL_ImageFinal.setDrawingCacheEnabled(true);
        FL_ImageFinal.buildDrawingCache();
        imgButtonImage.setOnClickListener(this);
    }

    /**
     * Applies a theme by name: it sizes the canvas, picks a background, then loads the theme's
     * frame and mask from its folder under dogs.SDCardPath. Every exception is caught here and the
     * progress dialog is still dismissed, so the IOException in the signature never reaches
     * callers.
     */
    public static void Square_doMasking(String PipName) throws IOException {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Set Image Layout Size
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    DisplayWidth, DisplayWidth);
            // A square as wide as the screen: on a 1080-pixel-wide display the canvas is 1080 by
            // 1080.
            FL_ImageFinal.setLayoutParams(layoutParams);

            // A background already held in dogs.BlurBitmap is kept when the theme changes, and
            // only redrawn at the current blur strength.
            if (dogs.BlurBitmap != null) {
                blurImage();
            } else {
                // Check Background Image
                if (dogs.isFileFound(PipName, "pbg.jpg")) {
                    String path = Environment.getExternalStorageDirectory()
                            .toString();
                    File file = new File(path + dogs.SDCardPath + PipName
                            + "/pbg.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);

                    dogs.BlurBitmap = MediaStore.Images.Media
                            .getBitmap(mContext.getContentResolver(),
                                    bmpUriFrame);
                    imgBlurView.setImageBitmap(dogs.BlurBitmap);
                    // Keeps only a tenth of each side for blurring: a 2000 by 1500 background
                    // becomes 200 by 150. A side under 10 pixels gives 0, which createScaledBitmap
                    // rejects, and the catch below handles that.
                    dogs.BlurBitmap = Bitmap.createScaledBitmap(
                            dogs.BlurBitmap,
                            dogs.BlurBitmap.getWidth() * 10 / 100,
                            dogs.BlurBitmap.getHeight() * 10 / 100, false);
                } else if (dogs.isFileFound(PipName, "pbg.png")) {
                    String path = Environment.getExternalStorageDirectory()
                            .toString();
                    File file = new File(path + dogs.SDCardPath + PipName
                            + "/pbg.png");
                    Uri bmpUriFrame = Uri.fromFile(file);

                    dogs.BlurBitmap = MediaStore.Images.Media
                            .getBitmap(mContext.getContentResolver(),
                                    bmpUriFrame);

                    imgBlurView.setImageBitmap(dogs.BlurBitmap);
                    dogs.BlurBitmap = Bitmap.createScaledBitmap(
                            dogs.BlurBitmap,
                            dogs.BlurBitmap.getWidth() * 10 / 100,
                            dogs.BlurBitmap.getHeight() * 10 / 100, false);
                } else {
                    // No background image: the photo, blurred, as the Blur button gives
                    dogs.BlurBitmap = Bitmap.createScaledBitmap(
                            dogs.bitmap,
                            dogs.bitmap.getWidth() * 10 / 100,
                            dogs.bitmap.getHeight() * 10 / 100, false);
                    blurImage();
                }
            }
            // Uses the static path field. The local path variables above only exist inside their
            // branches and hold the same root.
            Bitmap bmpFrameImage = BitmapFactory.decodeFile(path
                    + dogs.SDCardPath + PipName + "/s_frame.png", options);
            imgPngFrame.setImageBitmap(bmpFrameImage);
            imgPngFrame.setVisibility(View.VISIBLE);

            Bitmap bmpMask = BitmapFactory.decodeFile(path + dogs.SDCardPath
                    + PipName + "/s_mask.png", options);
            // Wraps the mask bitmap in a drawable so MaskableFrameLayout can use it as the shape
            // of the photo area.
            Drawable drawable = new BitmapDrawable(mContext.getResources(),
                    bmpMask);

            imgMaskableFrameLayout.setMask(drawable);

            // The photo is set last, inside the frame and mask just applied, and can then be moved
            // with the multi-touch listener set in onCreateView.
            mainImageView.setImageBitmap(dogs.Orizanal);
            dismissProgress();

        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        }
    }

    /**
     * Inflates the menu bar into MenuContainer and finds the submenu panels. The static ones, such
     * as fragment_Blur, LL_MainMenu and LL_Backgrounds, are what onClick and flyOut swap between.
     */
    public void InflateLayout() {

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        MainMenu = inflater.inflate(R.layout.xpro_main_menu, MenuContainer,
                false);

        MenuContainer.addView(MainMenu); // ADDING TO LINEAR LAYOUT

        // Initialize Control
        LL_Themes = (LinearLayout) MainMenu.findViewById(R.id.LL_Themes);
        LL_Blur = (LinearLayout) MainMenu.findViewById(R.id.LL_Blur);
        LL_Rotate = (LinearLayout) MainMenu.findViewById(R.id.LL_Rotate);
        LL_Back = (LinearLayout) MainMenu.findViewById(R.id.LL_Back);
        LL_patterns = (LinearLayout) MainMenu.findViewById(R.id.LL_patterns);
        LL_texture = (LinearLayout) MainMenu.findViewById(R.id.LL_texture);
        LL_Color = (LinearLayout) MainMenu.findViewById(R.id.LL_Color);
        LL_Gradient = (LinearLayout) MainMenu.findViewById(R.id.LL_Gradient);
        fragment_Blur = (LinearLayout) MainMenu
                .findViewById(R.id.fragment_Blur);
        LL_MainMenu = (LinearLayout) MainMenu.findViewById(R.id.LL_MainMenu);
        LL_Backgrounds = (LinearLayout) MainMenu
                .findViewById(R.id.LL_Backgrounds);
        defaultback = (LinearLayout) MainMenu.findViewById(R.id.defaultback);
        blur = (LinearLayout) MainMenu.findViewById(R.id.blur);
        ic_clear = (ImageView) MainMenu.findViewById(R.id.ic_clear);
        blur_SeakBar = (SeekBar) MainMenu.findViewById(R.id.sat_value);
        // Set before the change listener is attached below, so restoring the saved strength does
        // not redraw the blur.
        blur_SeakBar.setProgress(dogs.BlurProgress);
        txtProgressValue = (TextView) MainMenu
                .findViewById(R.id.txtProgressValue);
        background_recycler = (RecyclerView) MainMenu
                .findViewById(R.id.background_recycler);
        color_recycler = (RecyclerView) MainMenu
                .findViewById(R.id.color_recycler);
        // Needs color_recycler, found just above.
        BindColor();
        // Manage OnClick Event
        LL_Themes.setOnClickListener(this);
        LL_Blur.setOnClickListener(this);
        LL_Rotate.setOnClickListener(this);
        ic_clear.setOnClickListener(this);
        LL_Back.setOnClickListener(this);
        LL_patterns.setOnClickListener(this);
        LL_texture.setOnClickListener(this);
        LL_Color.setOnClickListener(this);
        LL_Gradient.setOnClickListener(this);
        defaultback.setOnClickListener(this);
        blur.setOnClickListener(this);
        blur_SeakBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Fills the shared background row with the database entries for one category name. A new
     * catfish adapter replaces the old one on each call, so switching categories drops the earlier
     * list.
     */
    public void BindBackground(String CategoryName) {
        layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        background_recycler.setLayoutManager(layoutManager);
        background_recycler.setItemAnimator(new DefaultItemAnimator());
        backaArrayList = new ArrayList<Juniperberry>();
        // The category string must match the stored category names, since it selects which
        // backgrounds the database returns.
        backaArrayList.addAll(databaseAdapter.getAllBackgrounds(CategoryName));
        catfish adapter = new catfish(backaArrayList,
                getActivity());
        background_recycler.setAdapter(adapter);
    }

    /**
     * Lists the colors from the BackColor resource array. Each int is turned into its decimal
     * string, so -16777216 is passed as "-16777216", because the chips adapter takes strings.
     */
    public void BindColor() {
        layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false);
        color_recycler.setLayoutManager(layoutManager);
        color_recycler.setItemAnimator(new DefaultItemAnimator());
        ArrayList<String> arrayList = new ArrayList<String>();
        int[] ary = getResources().getIntArray(R.array.BackColor);
        for (int anAry : ary) {
            arrayList.add(String.valueOf(anAry));
        }
        chips adapter = new chips(
                arrayList, getActivity());
        color_recycler.setAdapter(adapter);
    }

    /**
     * Theme row adapter. Each cell shows a local preview when the theme's frame and mask are on
     * disk, or a remote preview with a download badge otherwise. Tapping a cell either applies the
     * theme or queues its download.
     */
    public class GridAdapter extends
            RecyclerView.Adapter<GridAdapter.ViewHolder> {

        private Context mContext;
        private ArrayList<Kumquat> arrayList;
        int w;
        private Activity activity;
        Display display;
        int height;
        int width;

        public GridAdapter(Context mContext,
                           ArrayList<Kumquat> _arrayList) {
            this.mContext = mContext;
            this.arrayList = _arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            w = width * 28 / 100;
        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.pip_buttom_sub_adapter_layout, parent, false);
            // Replaces the constructor context with the parent's, which Picasso then uses when
            // loading previews.
            mContext = parent.getContext();
            return new GridAdapter.ViewHolder(rowView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder,
                                     final int position) {

            try {

                // Folder names on disk are the archive names without ".zip": "Rose.zip " becomes
                // "Rose".
                String pipname = arrayList.get(position).getDirName();
                pipname = pipname.trim().replace(".zip", "");
                holder.download_icon.setVisibility(View.VISIBLE);
                // A theme counts as downloaded only when both s_frame.png and s_mask.png exist. A
                // folder with one of them still shows the download badge.
                if (dogs.isFileFound(pipname, "s_frame.png")
                        && dogs.isFileFound(pipname, "s_mask.png")) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory()
                            .toString();
                    File file = new File(path + dogs.SDCardPath + pipname
                            + "/s_smallpreview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    // Remote preview URL: download base, then "Themes/", then the category with
                    // spaces as %20 ("Love Frames" becomes "Love%20Frames"), then "/" and the
                    // preview file name.
                    Picasso.with(mContext)
                            .load((appPrefs.getDownloadURL() + "Themes/"
                                    + arrayList.get(position).getCategoryName().trim()
                                    .replaceAll(" ", "%20") + "/" + arrayList.get(position)
                                    .getSmallpreview())).into(holder.imageView);
                }
                // Rows waiting in the download queue keep their spinner when rebound or scrolled
                // back into view.
                if (stack.contains(position))
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                else
                    holder.LL_Progress.setVisibility(View.GONE);

                // The position is stored on the view and read back on click, so the handler acts
                // on the row the view is bound to at that moment.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim().replace(".zip", "");
                            // Checks the disk again at click time, since a download may have
                            // finished after the row was bound.
                            if (dogs.isFileFound(pipname, "s_frame.png") &&
                                    dogs.isFileFound(pipname, "s_mask.png")) {
                                showProgress();
                                Square_doMasking(pipname);
                                // Saved after masking, so the next onCreateView reopens this
                                // theme.
                                appPrefs.setPipName(pipname);

                            } else {
                                // A repeated tap on a queued theme does not add it twice.
                                if (!stack.contains(pos))
                                    stack.add(pos);
                                // Only one download runs at a time. Later taps only join the
                                // queue, and the receiver starts them in turn.
                                if (!currentDownloadingFlag) {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                holder.LL_Progress.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position gets its own view type, so RecyclerView never hands one position's view to
         * another.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * True while a download is in flight. The receiver clears it once the queue is empty.
         */
        boolean currentDownloadingFlag = false;

        /**
         * Starts one theme download. categoryName, pipname, request and downloadvalue are
         * overwritten here and read back by downloadReceiver, which works because only one
         * download runs at a time.
         */
        private void Download(int position) {
            File direct = new File(Environment.getExternalStorageDirectory()
                    + dogs.SDCardPath + "temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }

            downloadManager = (DownloadManager) Bilberry.activity
                    .getSystemService(Context.DOWNLOAD_SERVICE);

            categoryName = arrayList.get(position).getCategoryName().trim()
                    .replaceAll(" ", "%20");

            // Unlike the folder name, the archive name keeps ".zip", since the file on the server
            // and in temp/ is the zip itself.
            pipname = arrayList.get(position).getDirName();
            pipname = pipname.trim();
            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL()
                    + "Themes/" + categoryName + "/" + pipname);

            request = new DownloadManager.Request(downloadUri);
            request.setAllowedNetworkTypes(
                    DownloadManager.Request.NETWORK_WIFI
                            | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(dogs.SDCardPath + "temp/", pipname);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The id is kept so the receiver can tell this download from any other that finishes
            // on the device.
            downloadvalue = downloadManager.enqueue(request);

            IntentFilter intentFilter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered for each download and unregistered by the receiver when that download
            // ends, so at most one registration is active at a time.
            chicken.activity.registerReceiver(downloadReceiver,
                    intentFilter);
        }

        /**
         * Runs for every download-complete broadcast, but queries only downloadvalue, so it acts
         * on the current theme download alone and ignores the rest while that one is running.
         */
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                DownloadManager.Query q = new DownloadManager.Query();
                q.setFilterById(downloadvalue);
                Cursor cursor = downloadManager.query(q);
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {
                            request.setDescription("Please Wait ...");
                            // Unzips the archive into the dogs.SDCardPath root, which puts the
                            // theme folder beside the others, then deletes the zip.
                            File file = new File(path + dogs.SDCardPath
                                    + "temp/" + pipname);
                            dogs.unzip(file, path + dogs.SDCardPath);
                            boolean deleted = file.delete();
                            if (deleted == false)
                                request.setDescription("Download Complete");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (status == DownloadManager.STATUS_FAILED) {
                        request.setDescription("Download failed");
                    }
                    // Pending or running states fall through, so the receiver stays registered
                    // until the download succeeds or fails.
                    if (status == DownloadManager.STATUS_SUCCESSFUL
                            || status == DownloadManager.STATUS_FAILED) {
                        // This download is over: Download registers the receiver again for the next
                        arg0.unregisterReceiver(this);
                        try {
                            // remove(0) drops index 0, not the value 0, since the literal is an
                            // int: the finished head of the queue leaves and the next position, if
                            // any, starts downloading.
                            stack.remove(0);
                            if (stack.size() != 0)
                                Download(stack.get(0));
                            else
                                currentDownloadingFlag = false;
                        } catch (Exception e) {
                        } finally {
                            // Rebinds every row, so finished themes swap their badge and spinner
                            // for the local preview.
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                }
                cursor.close();
            }
        };
    }

    /**
     * Loads a smart banner only when AddCounter is 2, and puts it into adViewContainer only once
     * it has loaded, replacing any earlier view there.
     */
    public static void displayAds() {
        if (AddCounter == 2) {
            try {

                final AdView adView = new AdView(mContext);
                adView.setAdSize(AdSize.SMART_BANNER);
                adView.setAdUnitId(dogs.AM_BANNER_ON_HOME);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(dogs.TestDeviceID).build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        try {
                            adViewContainer.removeAllViews();
                            adViewContainer.addView(adView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Runs before the counter rises, so the banner check sees the value from before this
        // click.
        displayAds();
        AddCounter++;
        switch (v.getId()) {
            case R.id.imgButtonImage:
                // With a submenu open the button closes it and brings back the main menu. Counters
                // 3 to 6 share the background panel, so they close the same view.
                if (Counter != 0) {
                    imgButtonImage.setImageResource(R.drawable.ic_next);
                    if (Counter == 1) {
                        flyOut(Theme_recycler_view, MainMenu);
                        Counter = 0;
                    } else if (Counter == 2) {
                        flyOut(fragment_Blur, LL_MainMenu);
                        Counter = 0;
                    } else if (Counter == 3) {
                        flyOut(LL_Backgrounds, LL_MainMenu);
                        Counter = 0;
                    } else if (Counter == 4) {
                        flyOut(LL_Backgrounds, LL_MainMenu);
                        Counter = 0;
                    } else if (Counter == 5) {
                        flyOut(LL_Backgrounds, LL_MainMenu);
                        Counter = 0;
                    } else if (Counter == 6) {
                        flyOut(LL_Backgrounds, LL_MainMenu);
                        Counter = 0;
                    } else if (Counter == 7) {
                        flyOut(color_recycler, LL_MainMenu);
                        Counter = 0;
                    }
                } else {
                    try {
                        // With no submenu open the button means next: it captures the drawing
                        // cache of the composed square into dogs.FinalBitmap for the duck
                        // fragment.
                        dogs.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal
                                .getDrawingCache());


                        android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
                        duck duck = new duck();
                        int count = fragmentManager.getBackStackEntryCount();
                        // Uses the current back-stack size as the entry name, so each pushed duck
                        // gets a distinct name.
                        fragmentManager.beginTransaction().replace(R.id.Container, duck).addToBackStack("" + count).commit();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.ic_clear:
                // Resets blur to 10. If the bar was elsewhere, setProgress calls
                // onProgressChanged, which draws strength 5 and shows "10 %". The next two lines
                // then show "10" and draw strength 10 from BlurProgress.
                dogs.BlurProgress = 10;
                blur_SeakBar.setProgress(10);
                txtProgressValue.setText("10");
                blurImage();
                break;
            case R.id.LL_Themes:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(MainMenu, Theme_recycler_view);
                Counter = 1;
                break;

            case R.id.LL_Blur:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, fragment_Blur);
                Counter = 2;
                break;

            case R.id.LL_Rotate:
                // Rotates the bitmap on screen by 90 degrees per tap, swapping its width and
                // height. dogs.BlurBitmap is not rotated, so the next seek bar move draws the
                // background upright again.
                Bitmap bmp = ((BitmapDrawable) (imgBlurView).getDrawable()).getBitmap();
                Matrix matrix = new Matrix();
                matrix.setRotate(90);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                imgBlurView.setImageBitmap(rotatedBitmap);
                break;
            case R.id.LL_Back:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                // The category string passed here is the one the database query filters on, and
                // the same panel is reused for all four categories.
                BindBackground("Backgrounds");
                flyOut(LL_MainMenu, LL_Backgrounds);
                Counter = 3;
                break;

            case R.id.LL_patterns:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                BindBackground("Textures");
                flyOut(LL_MainMenu, LL_Backgrounds);
                Counter = 4;
                break;

            case R.id.LL_texture:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                BindBackground("Patterns");
                flyOut(LL_MainMenu, LL_Backgrounds);
                Counter = 5;
                break;

            case R.id.LL_Gradient:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                BindBackground("Gradiants");
                flyOut(LL_MainMenu, LL_Backgrounds);
                Counter = 6;
                break;

            case R.id.LL_Color:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(LL_MainMenu, color_recycler);
                Counter = 7;
                break;

            // Restores the theme's own background, as Square_doMasking does, but shows it scaled
            // to a DisplayWidth square with filtering. Failures are ignored and leave the current
            // background.
            case R.id.defaultback:
                String PipName = appPrefs.getPipName();
                try {
                    // Check Background Image
                    if (dogs.isFileFound(PipName, "pbg.jpg")) {
                        String path = Environment.getExternalStorageDirectory()
                                .toString();
                        File file = new File(path + dogs.SDCardPath + PipName
                                + "/pbg.jpg");
                        Uri bmpUriFrame = Uri.fromFile(file);

                        dogs.BlurBitmap = MediaStore.Images.Media
                                .getBitmap(mContext.getContentResolver(),
                                        bmpUriFrame);

                        // Scaled for display only: dogs.BlurBitmap keeps the source image and is
                        // then cut to a tenth for blurring.
                        Bitmap bitmap = Bitmap.createScaledBitmap(
                                dogs.BlurBitmap, DisplayWidth,
                                DisplayWidth, true);

                        imgBlurView.setImageBitmap(bitmap);
                        dogs.BlurBitmap = Bitmap.createScaledBitmap(
                                dogs.BlurBitmap,
                                dogs.BlurBitmap.getWidth() * 10 / 100,
                                dogs.BlurBitmap.getHeight() * 10 / 100, false);
                    } else if (dogs.isFileFound(PipName, "pbg.png")) {
                        String path = Environment.getExternalStorageDirectory()
                                .toString();
                        File file = new File(path + dogs.SDCardPath + PipName
                                + "/pbg.png");
                        Uri bmpUriFrame = Uri.fromFile(file);

                        dogs.BlurBitmap = MediaStore.Images.Media
                                .getBitmap(mContext.getContentResolver(),
                                        bmpUriFrame);

                        Bitmap bitmap = Bitmap.createScaledBitmap(
                                dogs.BlurBitmap, DisplayWidth,
                                DisplayWidth, true);
                        imgBlurView.setImageBitmap(bitmap);

                        dogs.BlurBitmap = Bitmap.createScaledBitmap(
                                dogs.BlurBitmap,
                                dogs.BlurBitmap.getWidth() * 10 / 100,
                                dogs.BlurBitmap.getHeight() * 10 / 100, false);
                    } else {
                        // No background image: the photo, blurred, as the Blur button gives
                        dogs.BlurBitmap = Bitmap.createScaledBitmap(
                                dogs.bitmap,
                                dogs.bitmap.getWidth() * 10 / 100,
                                dogs.bitmap.getHeight() * 10 / 100, false);
                        blurImage();
                    }
                } catch (Exception e) {

                }
                break;
            // Replaces any theme background with the photo, cut to a tenth of each side and drawn
            // at the current blur strength.
            case R.id.blur:
                dogs.BlurBitmap = Bitmap.createScaledBitmap(
                        dogs.bitmap,
                        dogs.bitmap.getWidth() * 10 / 100,
                        dogs.bitmap.getHeight() * 10 / 100, false);
                blurImage();
                break;
            default:
                break;

        }

    }

    /**
     * Slides one panel out and, when that animation ends, hides it and slides the next panel in,
     * so two panels never show at once.
     */
    public static void flyOut(final View view, final View viewFlyIn) {

        animation = AnimationUtils.loadAnimation(mContext,
                R.anim.holder_bottom_back_fast); // LOAD ANIMATION TO VIEWS
        view.startAnimation(animation); // START ANIMATION
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The listener is dropped before the next animation loads into the same static
                // field, so it cannot run a second time.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                flyIn(viewFlyIn);
                viewFlyIn.setVisibility(View.VISIBLE);
            }
        });
    }

    private static void flyIn(final View view) {
        animation = AnimationUtils.loadAnimation(mContext,
                R.anim.holder_bottom_fast);// ANIMATE NEXT VIEW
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
     * Opens a modal dialog that cannot be cancelled and is closed only through dismissProgress.
     * Each call replaces the stored dialog.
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
     * Closes the dialog one second later, and only if it is showing. Errors such as a null dialog
     * are swallowed.
     */
    public static void dismissProgress() {
        try {
            if (progress.isShowing()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progress.dismiss();
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        txtProgressValue.setText(progress + " %");
        try {
            if (progress > 10) {
                dogs.BlurProgress = progress / 10;
                imgBlurView.setImageBitmap(dogs.fastblur(
                        dogs.BlurBitmap, 1f, dogs.BlurProgress));
            } else if (progress <= 10 && progress >= 2) {
                imgBlurView.setImageBitmap(dogs.fastblur(
                        dogs.BlurBitmap, 1f, progress / 2));
            } else if (progress <= 1) {
                imgBlurView.setImageBitmap(dogs.BlurBitmap);
            }
        } catch (java.lang.Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Loads a Facebook interstitial and shows it as soon as it loads. On error it tries the AdMob
     * interstitial, but only if no fallback has happened yet.
     */
    private static void loadInterstitialAd() {

        interstitialAd = new com.facebook.ads.InterstitialAd(mContext,
                dogs.BG_Intertitial_KEY);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                if (AddLoadedCounter == 0) {
                    AddLoadedCounter++;
                    displayAdMobInAd();
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad arg0) {
            }

        });
        interstitialAd.loadAd();
    }

    /**
     * Loads an AdMob interstitial and shows it once loaded. A load failure switches to the
     * Facebook ad under the same one-time guard.
     */
    private static void displayAdMobInAd() {

        try {
            interstitial = new InterstitialAd(mContext);
            interstitial.setAdUnitId(dogs.AM_INTERTITIAL);
        } catch (NullPointerException e) {
        } catch (Exception e) {
        }
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(dogs.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                super.onAdClosed();
            }

            public void onAdFailedToLoad(int error) {
                super.onAdFailedToLoad(error);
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

    /**
     * Shows the AdMob interstitial only if it has finished loading. Errors are ignored.
     */
    public static void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
        }
    }
}
