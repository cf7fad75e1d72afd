/*
 * Shows one sticker category and downloads its pack. The static BindStickerDataByCategory reads
 * the category's stickers from the Boysenberry database, fills a five-column grid through
 * StickerAdapter, and loads a promo image whose palette colours the header. It uses the static
 * views, context and preferences that onCreateView stores, so it must run after that. The Download
 * button enqueues the category's zip with DownloadManager into a temp folder; on completion
 * downloadReceiver unzips it into the category's Stickers folder and deletes the zip. The header's
 * category text ties these steps together, since the URLs and folder names are built from it.
 */
package com.bridato.photoeditor.enchilada.franks;

import android.app.Activity;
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
import com.bridato.photoeditor.Jackfruit.Longan;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.enchilada.eggrolls.French;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.bridato.photoeditor.roti.Boysenberry;

import java.io.IOException;
import java.util.ArrayList;

public class StickerDownloadFragment extends Fragment implements View.OnClickListener {
    static RecyclerView Sticker_Detail_Recycler_View;
    static ImageView PreviewIcon;
    static TextView txtCategoryName, AppName;
    static FrameLayout PaletteContainer;
    /**
     * Root of external storage, read once when the class loads; the receiver's temp and target
     * paths start from it plus dogs.SDCardPath.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    static ArrayList<Longan> arStickerBean;
    static Boysenberry databaseAdapter;
    static Context context;
    static LinearLayout mainlayout;
    static honey appPrefs;
    static Activity activity;
    DownloadManager downloadManager;
    DownloadManager.Request request;
    LinearLayout LL_Done;
    static  StickerAdapter listAdapter2;
    /**
     * Wakes on any finished download but queries only the id in downloadvalue, the one enqueued
     * last; if the cursor has no row, only the cursor is closed.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            DownloadManager.Query q = new DownloadManager.Query();
            q.setFilterById(downloadvalue);

            Cursor c = downloadManager.query(q);
            if (c.moveToFirst()) {
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    String msg = "Please Wait ...";

                    try {
                        // The label Complete makes onClick ignore further taps.
                        btnDownload.setText("Complete");
                        request.setDescription(msg);
                        String child = txtCategoryName.getText().toString();

                        // The folder name must match encodedName in Download(): the name
                        // is trimmed and its spaces become %20. For example, "Love Birds " becomes
                        // "Love%20Birds".
                        child = child.trim();
                        child = child.replaceAll(" ", "%20");

                        // The zip was saved without an extension under the encoded name, so this
                        // is the file DownloadManager wrote; dogs.unzip gets Stickers/ plus the
                        // encoded name as its target.
                        java.io.File from = new java.io.File(path + dogs.SDCardPath + "Stickers/temp/" + child);
                        dogs.unzip(from, path + dogs.SDCardPath + "Stickers/"+child);

                        // When the zip cannot be deleted, the description changes and the button
                        // stays visible; a successful delete leaves both as they are.
                        boolean b = from.delete();
                        if (!b) {
                            request.setDescription("Download Complete");
                            btnDownload.setVisibility(View.VISIBLE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // An unzip failure resets the label to Free, so the next tap starts a new
                        // download.
                        btnDownload.setVisibility(View.VISIBLE);
                        btnDownload.setText("Free");
                    }

                } else if (status == DownloadManager.STATUS_FAILED) {
                    String msg = "Download failed";
                    request.setDescription(msg);
                    btnDownload.setVisibility(View.VISIBLE);
                    btnDownload.setText("Free");
                }
                if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                    // This download is over: a new tap registers the receiver again
                    context.unregisterReceiver(this);
                    receiverRegistered = false;
                }
            }
            c.close();
        }
    };
    long downloadvalue;
    boolean receiverRegistered;
    public static Button btnDownload;
    static GridLayoutManager layoutManager;

    /**
     * Requests a 360 by 320 native express ad; it goes into adViewContainer only once loaded,
     * replacing what was there. Any setup failure is swallowed and leaves the container unchanged.
     */
    private void AddContainer(View view) {

        try {
            final RelativeLayout adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);
            final NativeExpressAdView nativeAdView = new NativeExpressAdView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            nativeAdView.setLayoutParams(layoutParams);
            AdSize adSize = new AdSize(360, 320);
            nativeAdView.setAdSize(adSize);
            nativeAdView.setAdUnitId(dogs.AM_NATIVE_BIG_HOME);
            AdRequest.Builder builder = new AdRequest.Builder();

            nativeAdView.loadAd(builder.addTestDevice(dogs.TestDeviceID).build());


            nativeAdView.setAdListener(new AdListener() {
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


    /**
     * Binds the header, preview, grid and download button into static fields so the static binder
     * can reach them; LL_Done is hidden on this screen.
     */
    private void FindControls(View rootView) {
        PreviewIcon = (ImageView) rootView.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) rootView.findViewById(R.id.txtCategoryName);
        AppName = (TextView) rootView.findViewById(R.id.AppName);
        btnDownload = (Button) rootView.findViewById(R.id.btnDownload);
        PaletteContainer = (FrameLayout) rootView.findViewById(R.id.PaletteContainer);
        Sticker_Detail_Recycler_View = (RecyclerView) rootView.findViewById(R.id.Sticker_Detail_Recycler_View);
        TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);


        mainlayout = (LinearLayout) rootView.findViewById(R.id.mainlayout);

        LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.GONE);


        btnDownload.setOnClickListener(this);

    }

    public StickerDownloadFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);

        try {
            getActivity().setTitle("Sticker Download");
            databaseAdapter = new Boysenberry(getActivity());

            appPrefs = new honey(getActivity());
            FindControls(rootView);
            // context and activity are stored statically for BindStickerDataByCategory and its
            // Picasso callback, which have no instance to read from.
            context = getActivity();
            activity=getActivity();
            AddContainer(rootView);


        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }


    /**
     * Precondition: onCreateView has run and the category has at least one sticker, because get(0)
     * supplies the header name and the promo path; an empty result throws
     * IndexOutOfBoundsException here.
     */
    public static void BindStickerDataByCategory(String CID) {
        int columns = 5;
        layoutManager = new GridLayoutManager(context, columns);
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());

        arStickerBean = new ArrayList<>();
        // get sticker from spicify category from database
        arStickerBean.addAll(databaseAdapter.getStickerByCategory(CID));
        // Download and the receiver later read this header text to build URLs and folder names.
        txtCategoryName.setText(arStickerBean.get(0).getSticker());

        // For a sticker named "Love Birds", the promo comes from the base URL plus dogs.Stickers
        // plus "Love%20Birds/promo.jpg".
        Picasso.with(context).load(appPrefs.getALLDataURL() + dogs.Stickers + arStickerBean.get(0).getSticker().trim().replaceAll(" ", "%20") + "/promo.jpg").into(PreviewIcon, new Callback() {
            @Override
            public void onSuccess() {
                // Picasso has set the image by now, so the drawable is read as a BitmapDrawable
                // and its dark muted swatch is picked; with no such swatch, the default colours
                // stay.
                Bitmap color = ((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap();

                Palette palette = Palette.from(color).generate();
                Palette.Swatch darkMuted = palette.getDarkMutedSwatch();


                if (darkMuted != null) {
                    PaletteContainer.setBackgroundColor(darkMuted.getRgb());

                    txtCategoryName.setTextColor(Color.WHITE);
                    AppName.setTextColor(darkMuted.getBodyTextColor());

                    btnDownload.setBackgroundColor(darkMuted.getTitleTextColor());

                    // The status bar colour can only be set from Lollipop on; any error there is
                    // ignored.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        try {
                            Window window = activity.getWindow();
                            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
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

        listAdapter2 = new StickerAdapter(arStickerBean, context);
        Sticker_Detail_Recycler_View.setAdapter(listAdapter2);


    }


    /**
     * Makes sure the temp folder exists and then enqueues the zip; the download service and the
     * receiver registration go through French.activity, not this fragment's activity.
     */
    private void Download() {


        java.io.File direct = new java.io.File(Environment.getExternalStorageDirectory() + dogs.SDCardPath + "Stickers/temp/");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        downloadManager = (DownloadManager) French.activity.getSystemService(Context.DOWNLOAD_SERVICE);

        String CategoryName = txtCategoryName.getText().toString();
        String encodedName = CategoryName.trim().replaceAll(" ", "%20");
        // Example: header "Love Birds " gives encodedName "Love%20Birds", the URL base plus
        // dogs.Stickers plus "Love%20Birds/Love%20Birds.zip", and a file saved as
        // Stickers/temp/Love%20Birds, the exact path the receiver unzips.
        Uri uri = Uri.parse(appPrefs.getALLDataURL() + dogs.Stickers + encodedName + "/" + encodedName + ".zip");
        request = new DownloadManager.Request(uri);
        // Wi-Fi or mobile data may carry the download, but not while roaming; the notification
        // stays after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle(txtCategoryName.getText())
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(dogs.SDCardPath + "Stickers/temp/", encodedName);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // The new id overwrites the previous one, so the receiver only follows the latest
        // download.
        downloadvalue = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Registered once, until the download it waits for is over; a tap before then starts a
        // newer download, which it then waits for.
        if (!receiverRegistered) {
            French.activity.registerReceiver(downloadReceiver, intentFilter);
            receiverRegistered = true;
        }
        btnDownload.setVisibility(View.VISIBLE);


    }

    /**
     * Taps are ignored once the label reads Complete; otherwise each tap enqueues another
     * download, including a tap while Please Wait is shown.
     */
    @Override
    public void onClick(View view) {

        if (!btnDownload.getText().toString().equalsIgnoreCase("Complete")) {
            btnDownload.setText("Please Wait ...");
            Download();
        }
    }


    /**
     * Binds each Longan entry to a grid cell, using the local file when one is found and the
     * server image otherwise.
     */
    public static class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.MyViewHolder> {

        /**
         * The same list object the binder built; getItemCount follows its size.
         */
        public ArrayList<Longan> dataSet;
        private Context mContext;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageViewIcon, download_icon;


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

                // if sticker file name  is "Accessories.zip" or "favicon" or "promo" then dont create icon
                String StickersCName = dataSet.get(listPosition).getSticker();
                String Filename = dataSet.get(listPosition).getImages();
                StickersCName = StickersCName.trim();
                String NewStickerName = StickersCName.replaceAll(" ", "%20");

                // The tag holds the position as a string.
                holder.imageViewIcon.setTag("" + listPosition);
                // the download icon is hidden once the file is found locally
                holder.download_icon.setVisibility(View.VISIBLE);
                if (dataSet.get(listPosition).getImages().contains("Accessories.zip") || dataSet.get(listPosition).getImages().contains("favicon") || dataSet.get(listPosition).getImages().contains("promo")) {
                } else {


                    if (dogs.isStickersFileFound(StickersCName, Filename)) {

                        holder.download_icon.setVisibility(View.GONE);
                        String path = Environment.getExternalStorageDirectory().toString();
                        // The local icon path is path plus dogs.SDCardPath, then the encoded name,
                        // then the trimmed name, then the file name.
                        java.io.File imgFile = new java.io.File(path+dogs.SDCardPath+ NewStickerName + "/" + StickersCName + "/" + Filename);
                        Uri bmpUriFrame = Uri.fromFile(imgFile);
                        holder.imageViewIcon.setImageURI(bmpUriFrame);

                        Log.e("File Found", " " + Filename);
                    } else {
                        // The image is fetched from the server under the encoded category folder,
                        // through the outer class's static appPrefs, which onCreateView must have
                        // set.
                        Picasso.with(mContext)
                                .load(appPrefs.getALLDataURL()+dogs.Stickers+ NewStickerName+ "/" + Filename)
                                .into(holder.imageViewIcon);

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


}
