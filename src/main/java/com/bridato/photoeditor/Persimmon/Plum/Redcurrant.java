/*
 * Shows the stickers of one category and lets the user download that category as a zip.
 * onCreateView reads the "SCID" argument, loads that category's rows from the local database into
 * a 5-column grid, and loads a native ad. The category's promo image is loaded, and its dark-muted
 * palette swatch colours the layout and the status bar. Tapping the button enqueues the zip with
 * DownloadManager into Stickers/temp and registers downloadReceiver, which unzips the finished
 * file into the category folder. The downloadManager, request and downloadvalue fields are set by
 * Download and read by the receiver, so the receiver relies on Download having run first.
 */
package com.bridato.photoeditor.Persimmon.Plum;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Jackfruit.Longan;
import com.bridato.photoeditor.Persimmon.Physalis.Pineapple;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.bridato.photoeditor.roti.Boysenberry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Redcurrant extends Fragment implements View.OnClickListener {
    /**
     * Rows for the current category, from getStickerByCategory. The first row's getSticker value
     * is used as the category name in the title, the promo URL, the zip URL and the local folders.
     */
    ArrayList<Longan> arStickerBean;
    ImageView PreviewIcon;
    honey appPrefs;
    Boysenberry databaseAdapter;
    StickerAdapter stickerAdapter;
    RecyclerView Sticker_Detail_Recycler_View;
    TextView txtCategoryName, AppName;
    FrameLayout PaletteContainer;
    LinearLayout mainlayout, LL_Done;
    Button btnDownload;
    String CID;
    DownloadManager downloadManager;
    /**
     * External storage root, read once when the class loads. It is joined with dogs.SDCardPath to
     * build both the temp zip path and the extraction folder.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    DownloadManager.Request request;
    /**
     * Id returned by enqueue for the latest download. It is overwritten on every tap, so the
     * receiver only ever checks the most recent download.
     */
    long downloadvalue;
    /**
     * Guards against registering downloadReceiver twice. Download sets it, and the receiver clears
     * it once the download has succeeded or failed.
     */
    boolean receiverRegistered;
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_DOWNLOAD_COMPLETE is broadcast for downloads started by any app, so the query
            // is filtered to this fragment's id. If no row matches, nothing happens and the
            // receiver stays registered.
            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadvalue);
            Cursor cursor = downloadManager.query(q);
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String message = "Please Wait ...";
                    try {
                        request.setDescription(message);
                        String categoryName = txtCategoryName.getText().toString();
                        // Uses the same encoding as Download so the name matches the downloaded
                        // file; for example, "Love Birds" becomes "Love%20Birds".
                        String CategoryName = categoryName.trim().replaceAll(" ", "%20");
                        // Download saves the zip under the bare encoded name, with no .zip
                        // extension, so this path points at that file.
                        File file = new File(Redcurrant.path + dogs.SDCardPath + "Stickers/temp/" + CategoryName);
                        // Extracts into Stickers/<encoded name>. The zip is removed and the button
                        // hidden only after extraction returns without an IOException.
                        dogs.unzip(file, Redcurrant.path + dogs.SDCardPath + "Stickers/" + CategoryName);
                        btnDownload.setVisibility(Button.GONE);
                        boolean isDelete = file.delete();
                        if (!isDelete) {
                            message = "Download Complete";
                            request.setDescription(message);

                        }

                    } catch (IOException e) {
                        // If unzip throws, the zip is not deleted and the button stays visible.
                        // The receiver is still unregistered below, because the status check sits
                        // outside this try.
                        e.printStackTrace();
                    }
                } else if (status == DownloadManager.STATUS_FAILED) {
                    String message = "Download failed";
                    request.setDescription(message);
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    // This download is over: a new tap registers the receiver again
                    context.unregisterReceiver(this);
                    receiverRegistered = false;
                }
            }
            // Closed on every path, including when the query returned no row.
            cursor.close();
        }
    };
    GridLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here: the database adapter and prefs are created before FindControls, and
        // views are found before BindStickerDataByCategory writes to them. Any exception, such as
        // missing arguments or an empty category, is printed, and the partly bound view is still
        // returned.
        View rootView = inflater.inflate(
                R.layout.xpro_fragment_download_container, container, false);
        try {
            getActivity().setTitle("Sticker Download");

            databaseAdapter = new Boysenberry(getActivity());
            appPrefs = new honey(getActivity());
            FindControls(rootView);
            // Null arguments throw a NullPointerException here, which skips binding and the ad.
            CID = this.getArguments().getString("SCID");
            BindStickerDataByCategory(CID);
            AddContainer(rootView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    /**
     * Requests a 360x320 native express ad, with the test device id added to the request. The
     * container is filled only in onAdLoaded, where it first drops whatever it held. All
     * exceptions are swallowed.
     */
    private void AddContainer(View view) {

        try {
            RelativeLayout adViewContainer = (RelativeLayout) view
                    .findViewById(R.id.adViewContainer);
            final NativeExpressAdView nativeAdView = new NativeExpressAdView(
                    getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            nativeAdView.setLayoutParams(layoutParams);
            nativeAdView.setAdSize(new AdSize(360, 320));
            nativeAdView.setAdUnitId(dogs.AM_NATIVE_BIG_HOME);
            AdRequest.Builder reqest = new AdRequest.Builder();
            AdRequest adRequest = reqest.addTestDevice(dogs.TestDeviceID)
                    .build();
            nativeAdView.loadAd(adRequest);

            nativeAdView.setAdListener(new AdListener() {


                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();


                    try {
                        adViewContainer.removeAllViews();
                        adViewContainer.addView(nativeAdView);
                        Log.e("NativeAddStatus", "Loded");
                    } catch (Exception e) {
                    }
                }
            });

        } catch (Exception e) {

        }
    }

    private void FindControls(View view) {
        // Caches the views that the palette callback, the adapter and Download use later. LL_Done
        // starts hidden, and this fragment is the only click listener for btnDownload.
        PreviewIcon = (ImageView) view.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
        AppName = (TextView) view.findViewById(R.id.AppName);
        btnDownload = (Button) view.findViewById(R.id.btnDownload);

        PaletteContainer = (FrameLayout) view
                .findViewById(R.id.PaletteContainer);
        Sticker_Detail_Recycler_View = (RecyclerView) view
                .findViewById(R.id.Sticker_Detail_Recycler_View);
        TextView txtHeaderName = (TextView) view
                .findViewById(R.id.txtHeaderName);

        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.GONE);
        btnDownload.setOnClickListener(this);
    }

    /**
     * The view must already be found before this runs. If the category has no rows, get(0) throws
     * IndexOutOfBoundsException; onCreateView catches it, and no adapter is set.
     */
    private void BindStickerDataByCategory(String CID) {



        layoutManager = new GridLayoutManager(getActivity(),5);

        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean = new ArrayList<>();
        arStickerBean.addAll(databaseAdapter.getStickerByCategory(CID));
        txtCategoryName.setText(arStickerBean.get(0).getSticker());

        // The promo URL is the data URL, plus dogs.Stickers, plus the encoded category name, plus
        // "/promo.jpg".
        Picasso.with(getActivity()).load(appPrefs.getALLDataURL() + dogs.Stickers + arStickerBean.get(0).getSticker().trim().replaceAll(" ", "%20") + "/" + "promo" + ".jpg")

                .into(PreviewIcon,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                                // Palette.generate runs synchronously on the callback's thread,
                                // using the bitmap Picasso just set.
                                Bitmap bitmap = ((BitmapDrawable) PreviewIcon
                                        .getDrawable()).getBitmap();
                                Palette palette = Palette.from(bitmap)
                                        .generate();

                                Palette.Swatch darkMuted = palette
                                        .getDarkMutedSwatch();

                                // getDarkMutedSwatch returns null when the image has no such
                                // swatch. In that case the layout keeps its default colours and
                                // the status bar is left alone.
                                if (darkMuted != null) {
                                    PaletteContainer.setBackgroundColor(darkMuted
                                            .getRgb());
                                    mainlayout.setBackgroundColor(darkMuted
                                            .getRgb());

                                    txtCategoryName.setTextColor(Color.WHITE);
                                    AppName.setTextColor(darkMuted.getBodyTextColor());
                                    btnDownload.setBackgroundColor(darkMuted.getTitleTextColor());
                                    // Window.setStatusBarColor exists only from API 21 (Lollipop).
                                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                                        try {

                                            Window window =   Redcurrant.this.getActivity().getWindow();

// let the window draw the status bar background:
                                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
                                            window.setStatusBarColor(darkMuted.getRgb());


                                        } catch (Exception e) {
                                        }
                                    }

                                }

                            }

                            @Override
                            public void onError() {

                            }
                        });
        // The adapter holds the same list object as arStickerBean, so any change to the list is
        // seen by both.
        stickerAdapter = new StickerAdapter(arStickerBean,getActivity());
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);

    }

    /**
     * Binds each Longan row to a grid tile. A tile shows the local extracted file when one exists;
     * otherwise it loads the image from the server and keeps the download icon visible.
     */
    public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {
        public ArrayList<Longan> dataSet;
        private Context mContext;
        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageViewIcon;
            ImageView download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);

            }
        }
        public StickerAdapter(ArrayList<Longan> data, Context context) {

            this.dataSet = data;
            this.mContext = context;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_card_row, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

            try {
                // getSticker gives the category name and getImages the file name; both go into the
                // local path and the remote URL.
                String StickersCName = dataSet.get(listPosition).getSticker();
                String Filename = dataSet.get(listPosition).getImages();

                StickersCName=StickersCName.trim();
                String NewStickerName=StickersCName.replaceAll(" ","%20");

                holder.imageViewIcon.setTag("" + listPosition);

                // Holders are reused, so the icon is made visible again before it may be hidden
                // for a local file.
                holder.download_icon.setVisibility(View.VISIBLE);
                // Rows whose file name contains "Accessories.zip", "favicon" or "promo" get no
                // image loaded and keep the download icon.
                if (!dataSet.get(listPosition).getImages().contains("Accessories.zip") &&
                        !dataSet.get(listPosition).getImages().contains("favicon") &&
                        !dataSet.get(listPosition).getImages().contains("promo")) {
                    // Checked with the encoded category name, matching the folder name the
                    // receiver extracts into.
                    if (dogs.isStickersFileFound(NewStickerName,Filename)) {
                        holder.download_icon.setVisibility(View.GONE);
                        String path = Environment.getExternalStorageDirectory().toString();
                        // For "Love Birds" and "a.png" the path ends in Stickers/Love%20Birds/a.png,
                        // where the receiver unzips the category.
                        File imgFile = new File(path + dogs.SDCardPath + dogs.Stickers + NewStickerName + "/" + Filename);
                        Uri BMPUri = Uri.fromFile(imgFile);
                        holder.imageViewIcon.setImageURI(BMPUri);
                        Log.e("File Found", " " + Filename);
                    } else {
                        // Not found locally: loads from the data URL, plus dogs.Stickers, plus the
                        // encoded name, plus the file name. The download icon stays visible.
                        Picasso.with(mContext).load(appPrefs.getALLDataURL() + dogs.Stickers + NewStickerName + "/" + Filename).into(holder.imageViewIcon);
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public int getItemCount() {
            return dataSet.size();
        }


    }
    /**
     * Creates Stickers/temp if needed, then builds the zip URL. For "Love Birds", the URL ends in
     * Love%20Birds/Love%20Birds.zip, and the file is saved as Stickers/temp/Love%20Birds, which
     * the receiver later opens.
     */
    private void Download() {

        File direct = new File(Environment.getExternalStorageDirectory() + dogs.SDCardPath + "Stickers/temp/");

        if (!direct.exists()) {
            direct.mkdirs();
        }
        // Gets the service through the static Bilberry.activity rather than this fragment's
        // activity.
        downloadManager = (DownloadManager) Bilberry.activity.getSystemService(Context.DOWNLOAD_SERVICE);

        String categoryName = txtCategoryName.getText().toString();
        String CategoryName = categoryName.trim().replaceAll(" ", "%20");
        Uri downloadUri = Uri.parse(appPrefs.getALLDataURL() + dogs.Stickers + CategoryName + "/" + CategoryName + ".zip");
        request = new DownloadManager.Request(downloadUri);

        // Allows Wi-Fi or mobile data, but not roaming. The title is the category name as it is
        // shown on screen.
        request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI |
                        DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(txtCategoryName.getText())
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(dogs.SDCardPath + "Stickers/temp/", CategoryName);
        // The system notification stays visible while downloading and after the download finishes.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The returned id is the only link the receiver uses to find this download.
        downloadvalue = downloadManager.enqueue(request);
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        // The receiver is registered once on Pineapple.activity, not on this fragment, until the
        // download it waits for is over. A tap before then starts a newer download, which it then
        // waits for.
        if (!receiverRegistered) {
            Pineapple.activity.registerReceiver(downloadReceiver, intentFilter);
            receiverRegistered = true;
        }

    }
    @Override
    public void onClick(View v) {
        // Nothing disables the button, so each tap enqueues another download.
        btnDownload.setText("Please Wait ...");
        Download();
    }
}
