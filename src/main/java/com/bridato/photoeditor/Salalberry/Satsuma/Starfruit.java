/*
 * Shows one overlay category: a preview picture, a five-column grid of the category's items, and a
 * button that downloads the category's archive. The screen's widgets and data sit in static
 * fields. onCreateView and FindControls fill them, and the static BindStickerDataByCategory and
 * the nested adapter then read them, so binding has to wait until the view exists. A tap enqueues
 * a DownloadManager request for the zip. A broadcast receiver then checks that download's status,
 * checks the archive's entries, unzips it into the Overlay folder and sets the button to
 * "Completed", after which further taps do nothing. A native ad is placed in its container only
 * after it loads.
 */
package com.bridato.photoeditor.Salalberry.Satsuma;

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
import com.bridato.photoeditor.Jackfruit.Lime;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.Salalberry.Salak.Soursop;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.bridato.photoeditor.roti.Boysenberry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Starfruit extends Fragment implements View.OnClickListener {

    /**
     * These statics hold the views of the most recently created fragment, and both the static
     * binding method and OverlayAdapter reach them from outside any instance.
     */
    static ImageView PreviewIcon;
    static TextView txtCategoryName, AppName;
    public static Button btnDownload;
    static RecyclerView Sticker_Detail_Recycler_View;
    static Boysenberry databaseAdapter;
    static ArrayList<Lime> arStickerBean;
    static Context mContext;
    static OverlayAdapter stickerAdapter;
    static LinearLayout mainlayout;
    static FrameLayout PaletteContainer;
    /**
     * Computed once when the class loads; the receiver builds the temp archive's path from it.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    /**
     * Kept so the receiver can query this download by id and set its description.
     */
    DownloadManager.Request request;
    /**
     * Id returned by enqueue; the receiver filters its status query by it, so only the latest
     * enqueued download is looked at.
     */
    long downloadvalue;
    /**
     * True while downloadReceiver is registered with Soursop.activity; cleared when that download
     * succeeds or fails.
     */
    boolean receiverRegistered;
    LinearLayout LL_Done;
    DownloadManager downloadManager;
    static honey appPrefs;
    static GridLayoutManager layoutManager;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment's host attaches the returned view itself.
        final View rootView = inflater.inflate(R.layout.xpro_fragment_download_container, container, false);

        // Any exception here is only printed and the view is still returned, so some static
        // controls may stay unset.
        try {
            // Saved for BindStickerDataByCategory, which is static and has no getActivity().
            mContext = getActivity();

            getActivity().setTitle("Sticker Download");
            databaseAdapter = new Boysenberry(getActivity());
            appPrefs = new honey(getActivity());
            FindControls(rootView);

            AddContainer(rootView);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * The ad view goes into the container only once it has loaded, so until then the container
     * keeps its inflated content.
     */
    private void AddContainer(View view) {
        try {
            final RelativeLayout adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);

            final NativeExpressAdView nativeAdView = new NativeExpressAdView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            nativeAdView.setLayoutParams(layoutParams);
            // Ad size is given in dp: 360 wide by 320 high.
            nativeAdView.setAdSize(new AdSize(360, 320));
            nativeAdView.setAdUnitId(dogs.AM_NATIVE_BIG_HOME);
            nativeAdView.loadAd(new AdRequest.Builder().addTestDevice(dogs.TestDeviceID).build());
            nativeAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        // Clearing first means a later load replaces the ad view instead of adding
                        // a second copy.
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
     * Must run before BindStickerDataByCategory or Download, because both use the fields set here.
     */
    private void FindControls(View view) {
        PreviewIcon = (ImageView) view.findViewById(R.id.PreviewIcon);
        txtCategoryName = (TextView) view.findViewById(R.id.txtCategoryName);
        AppName = (TextView) view.findViewById(R.id.AppName);

        btnDownload = (Button) view.findViewById(R.id.btnDownload);
        Sticker_Detail_Recycler_View = (RecyclerView) view.findViewById(R.id.Sticker_Detail_Recycler_View);

        PaletteContainer = (FrameLayout) view.findViewById(R.id.PaletteContainer);
        TextView txtHeaderName = (TextView) view.findViewById(R.id.txtHeaderName);
        mainlayout = (LinearLayout) view.findViewById(R.id.mainlayout);
        LL_Done = (LinearLayout) view.findViewById(R.id.LL_Done);
        LL_Done.setVisibility(View.GONE);

        // The fragment is the listener, so onClick only ever receives this button.
        btnDownload.setOnClickListener(this);
    }

    /**
     * Loads the rows for CID and uses the first row's overlay name as the category title and as
     * the folder in the preview URL. It needs at least one row, because get(0) on an empty list
     * throws IndexOutOfBoundsException. Example: overlay " Summer Love" gives the URL base +
     * dogs.Overlay + "Summer%20Love/promo.jpg", after trimming and encoding spaces.
     */
    public static void BindStickerDataByCategory(String CID) {
        // For Vertical ScrollView
        layoutManager = new GridLayoutManager(mContext, 5);
        // A new GridLayoutManager is made on every call and replaces the previous one.
        Sticker_Detail_Recycler_View.setLayoutManager(layoutManager);
        Sticker_Detail_Recycler_View.setItemAnimator(new DefaultItemAnimator());
        arStickerBean = new ArrayList<>();
        arStickerBean.addAll(databaseAdapter.getOverlayByCategory(CID));
        // This text is read back later by Download and by the receiver to build the zip's URL and
        // file name.
        txtCategoryName.setText(arStickerBean.get(0).getOverlay());
        Picasso.with(mContext).load(appPrefs.getALLDataURL() + dogs.Overlay
                + arStickerBean.get(0).getOverlay().trim().replaceAll(" ", "%20") + "/promo.jpg").into(PreviewIcon, new Callback() {
            @Override
            public void onSuccess() {
                // Assumes the drawable Picasso put into PreviewIcon is a BitmapDrawable.
                Bitmap bitmap = ((BitmapDrawable) PreviewIcon.getDrawable()).getBitmap();
                // generate() works synchronously on the calling thread.
                Palette palette = Palette.from(bitmap).generate();
                Palette.Swatch darkMuted = palette.getDarkMutedSwatch();

                // If Palette finds no dark muted swatch, the layout keeps its inflated colours.
                if (darkMuted != null) {
                    PaletteContainer.setBackgroundColor(darkMuted.getRgb());
                    mainlayout.setBackgroundColor(darkMuted.getRgb());
                    // The title is forced to white, while the other colours come from the swatch.
                    txtCategoryName.setTextColor(Color.WHITE);
                    AppName.setTextColor(darkMuted.getBodyTextColor());
                    btnDownload.setBackgroundColor(darkMuted.getTitleTextColor());
                }
            }

            // On failure the preview stays empty and no colours change.
            @Override
            public void onError() {

            }
        });
        // The adapter is handed arStickerBean itself, the same list object.
        stickerAdapter = new OverlayAdapter(arStickerBean, mContext);
        Sticker_Detail_Recycler_View.setAdapter(stickerAdapter);
    }

    /**
     * Builds the archive name from the title text. Example: "Summer Love" becomes "Summer%20Love",
     * the URL becomes base + dogs.Overlay + "Summer%20Love/Summer%20Love.zip", and the file is
     * saved as "Summer%20Love", without an extension, under Overlay/temp/.
     */
    private void Download() {

        // The temp folder is created if absent, before the download is enqueued.
        File direct = new File(Environment.getExternalStorageDirectory()
                + dogs.SDCardPath + "Overlay/temp/");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        // The DownloadManager is fetched from Bilberry.activity, while the receiver is registered
        // on Soursop.activity.
        downloadManager = (DownloadManager) Bilberry.activity.getSystemService(Context.DOWNLOAD_SERVICE);

        String categoryName = txtCategoryName.getText().toString();
        String CategoryName = categoryName.trim().replaceAll(" ", "%20");
        Uri downloadUri = Uri.parse(appPrefs.getALLDataURL() + dogs.Overlay + CategoryName + "/" + CategoryName + ".zip");

        request = new DownloadManager.Request(downloadUri);
        // The download runs over Wi-Fi or mobile data, but never while roaming.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(txtCategoryName.getText())
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(dogs.SDCardPath + "Overlay/temp/", CategoryName);

        // The system notification stays visible while downloading and after completion.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Overwrites the previous id, so an earlier unfinished download is no longer the one the
        // receiver checks.
        downloadvalue = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(
                android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered once, until the download it waits for is over. A tap before
        // then starts a newer download, which it then waits for.
        if (!receiverRegistered) {
            Soursop.activity.registerReceiver(downloadReceiver, intentFilter);
            receiverRegistered = true;
        }

    }

    /**
     * ACTION_DOWNLOAD_COMPLETE is broadcast for any download, so the receiver queries the status
     * of downloadvalue itself rather than trusting the intent.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            // If the id is unknown, moveToFirst is false, nothing happens, and only the cursor is
            // closed.
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    String message = "Please Wait ...";
                    try {
                        request.setDescription(message);
                        // Rebuilds the same encoded name Download used, so the temp file path
                        // matches the download's destination.
                        String categoryName = txtCategoryName.getText().toString();
                        String CategoryName = categoryName.trim().replaceAll(" ", "%20");
                        File file = new File(path + dogs.SDCardPath + "Overlay/temp/"
                                + CategoryName);
                        // Runs before unzip. If an entry escapes Overlay/, the IOException skips
                        // extraction, the delete and "Completed", so the temp file is left behind
                        // and the button can start the download again.
                        checkZipEntries(file, path + dogs.SDCardPath + "Overlay/");
                        // Extraction goes straight into Overlay/, the parent of temp/.
                        dogs.unzip(file, path + dogs.SDCardPath + "Overlay/");
                        // onClick compares against this exact text to ignore further taps.
                        btnDownload.setText("Completed");
                        // The temp archive is removed after extraction.
                        boolean deleted = file.delete();
                        if (!deleted) {
                            request.setDescription("Download Complete");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                    String message = "Download failed";
                    request.setDescription(message);
                }
                // For any other status the receiver stays registered and waits for a later
                // broadcast.
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL
                        || c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                    // This download is over: a new tap registers the receiver again
                    arg0.unregisterReceiver(this);
                    receiverRegistered = false;
                }

            }
            c.close();
        }
    };

    /**
     * Resolves each entry against the canonical target and rejects any entry that lands outside
     * it. Example: with base /x/Overlay, entry "a/b.png" gives /x/Overlay/a/b.png and passes,
     * while "../b.png" gives /x/b.png and throws.
     */
    private static void checkZipEntries(File zip, String targetDir) throws IOException {
        File base = new File(targetDir).getCanonicalFile();
        // The trailing separator keeps a sibling such as /x/OverlayOther from passing the prefix
        // test.
        String basePath = base.getPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                File out = new File(base, entries.nextElement().getName()).getCanonicalFile();
                // An entry that resolves to the base folder itself, such as "./", is accepted.
                if (!out.equals(base) && !out.getPath().startsWith(basePath)) {
                    throw new IOException("Zip entry outside target directory");
                }
            }
        } finally {
            // The zip file is closed whether the loop ends or throws.
            zipFile.close();
        }
    }

    @Override
    public void onClick(View v) {

        // Any label other than "Completed", ignoring case, starts a download, including the
        // "Please Wait ..." shown while one is already running.
        if(!btnDownload.getText().toString().equalsIgnoreCase("Completed")) {

            btnDownload.setText("Please Wait ...");
            Download();
        }
    }


    /**
     * Static, so it can be created from BindStickerDataByCategory. It reads the outer static
     * appPrefs, which onCreateView must already have set.
     */
    public static class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.MyViewHolder> {

        public ArrayList<Lime> dataSet;
        private Context mContext;

        public OverlayAdapter(ArrayList<Lime> data, Context mContext) {
            this.dataSet = data;
            this.mContext = mContext;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_card_row, parent, false);

            MyViewHolder myViewHolder = new MyViewHolder(view);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int listPosition) {

            try {
                String OverlayCName = dataSet.get(listPosition).getOverlay();
                String Filename = (dataSet.get(listPosition).getImages());

                OverlayCName = OverlayCName.trim();
                String NewStickerName = OverlayCName.replaceAll(" ", "%20");

                holder.imageViewIcon.setTag(""+listPosition);

                // Reset on every bind, because recycled holders may have had the icon hidden.
                holder.download_icon.setVisibility(View.VISIBLE);

                // An image is set only when either marker file is missing. When both
                // "Butterfly.zip" and "favicon" are found, neither branch runs, and the holder
                // keeps its icon visible and its previous image.
                if (!dogs.isOverlayFileFound(OverlayCName,"Butterfly.zip")
                        || !dogs.isOverlayFileFound(OverlayCName,"favicon")) {
                    if (dogs.isOverlayFileFound(OverlayCName,Filename)) {

                        holder.download_icon.setVisibility(View.GONE);

                        String path = Environment.getExternalStorageDirectory().toString();
                        // Example: overlay "Summer Love" and file "a.png" give root + SDCardPath +
                        // "Summer%20Love/Summer Love/a.png".
                        File file = new File(path + dogs.SDCardPath +NewStickerName+"/"+OverlayCName+"/"+Filename);
                        final Uri bmpUriFrame = Uri.fromFile(file);

                        holder.imageViewIcon.setImageURI(bmpUriFrame);
                        Log.e("File Found"," "+Filename);
                    } else {
                        // Loads from the server folder of the space-encoded name when the local
                        // file is absent.
                        Picasso.with(mContext).load(appPrefs.getALLDataURL() + dogs.Overlay+NewStickerName+"/" + Filename).into(holder.imageViewIcon);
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

        /**
         * Holds the item's picture view and the download marker shown over it.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageViewIcon, download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }
    }

}
