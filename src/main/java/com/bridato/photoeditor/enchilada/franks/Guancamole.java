/*
 * Shows a three-column grid of shimmer templates loaded from the Boysenberry database, plus a
 * banner ad. A template whose frame.jpg or frame.png is on external storage shows its local
 * preview and, when tapped, is applied through the preferences and gumbo's static masking calls;
 * otherwise Picasso loads its remote preview and a tap queues its zip for download. Downloads run
 * one at a time: stack holds the waiting positions with the current one at its head, Download
 * enqueues a DownloadManager request and registers downloadReceiver, and the receiver unzips the
 * finished file and starts the next position. AdMob and Facebook interstitials fall back to each
 * other once, counted by AddLoadedCounter.
 */
package com.bridato.photoeditor.enchilada.franks;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.bridato.photoeditor.Jackfruit.Loquat;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.enchilada.eggrolls.French;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.bridato.photoeditor.roti.Boysenberry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Guancamole extends Fragment implements InterstitialAdListener, View.OnClickListener {

    RecyclerView recycler_view;
    public ShimmerAdapter gridAdapter;

    honey appPrefs;

    ArrayList<Loquat> arrayList;

    Boysenberry databaseAdapter;

    AdView adView;

    /**
     * Adapter positions waiting for download, in tap order; index 0 is the one being downloaded,
     * and rows listed here show their progress overlay.
     */
    ArrayList<Integer> stack;

    LinearLayout template_container;

    DownloadManager downloadManager;

    DownloadManager.Request request;

    GridLayoutManager gridLayoutManager;

    public InterstitialAd interstitial;

    /**
     * Computed once, when the class is loaded, and used by the receiver to locate the downloaded
     * zip.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    /**
     * Describe the download in progress; each Download call overwrites them and the receiver reads
     * them, which holds only while a single download runs at a time.
     */
    String ZipName, DIRName;
    long downloadvalue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.shimmer_fragment_preview2, container, false);

        // The Facebook SDK is initialised and the test device registered before any Facebook
        // interstitial is created.
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(dogs.TestDeviceFB);

        // Must run before the lines below, because it creates arrayList and databaseAdapter.
        FindControls(rootView);

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recycler_view.setLayoutManager(gridLayoutManager);

        // The same list object is handed to ShimmerAdapter, so the adapter sees these rows
        // directly.
        arrayList.addAll(databaseAdapter.getAllShimmerData());

        gridAdapter = new ShimmerAdapter(getActivity(), arrayList);
        recycler_view.setAdapter(gridAdapter);

        // A new, empty queue for each created view, so positions queued under an earlier view are
        // dropped.
        stack = new ArrayList<>();

        template_container = (LinearLayout) rootView.findViewById(R.id.template_container);

        // The banner is loaded in code and added to template_container only when it arrives.
        adView = new AdView(getActivity());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(dogs.AM_BANNER_ON_HOME);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(dogs.TestDeviceID).build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                try {
                    // Clearing first keeps the container to the banner alone and avoids adding the
                    // same AdView twice if onAdLoaded fires again, since a view that already has a
                    // parent cannot be added.
                    template_container.removeAllViews();
                    template_container.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    private void FindControls(View rootView) {
        recycler_view = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        arrayList = new ArrayList<>();
        appPrefs = new honey(getActivity());
        databaseAdapter = new Boysenberry(getActivity());
        AnimationUtils.loadAnimation(getActivity(), R.anim.blink_animation);
    }

    public class ShimmerAdapter extends RecyclerView.Adapter<ShimmerAdapter.ViewHolder> {

        private Context mContext;
        private ArrayList<Loquat> arrayList;


        /**
         * True while a DownloadManager request is in flight; it stops a second download from
         * starting until the receiver clears it.
         */
        boolean currentDownloadingFlag = false;

        public ShimmerAdapter(Context mContext, ArrayList<Loquat> _arrayList) {
            this.mContext = mContext;
            arrayList = _arrayList;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.shimmer_card_view_list, parent, false);
            // Replaced with the parent's context, which Picasso then uses.
            mContext = parent.getContext();

            ViewHolder gridViewHolder = new ViewHolder(rowView);
            return gridViewHolder;
        }


        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {

            try {

                // The URL form of the directory name, with spaces as %20, while pipname stays
                // trimmed but unencoded for local paths; " Gold Dust " gives "Gold%20Dust" and
                // "Gold Dust".
                final String NewCategoryName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");
                String pipname=arrayList.get(position).getDirName();
                pipname=pipname.trim();
                holder.download_icon.setVisibility(View.VISIBLE);

                // Either frame file counts as downloaded, and then the local preview.jpg is shown
                // instead of the remote small preview.
                if (dogs.isShimmerFileFound(pipname, "frame.jpg") == true || dogs.isShimmerFileFound(pipname, "frame.png") == true) {
                    holder.download_icon.setVisibility(View.GONE);
                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + dogs.SDCardPath + dogs.Shimmer + pipname + "/preview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);
                } else {
                    Picasso.with(mContext).load(appPrefs.getDownloadURL() + dogs.Shimmer + NewCategoryName + "/" + arrayList.get(position).getSmallpreview()).into(holder.imageView);
                }

                // Set from stack on every bind, so a row shows the progress overlay exactly while
                // its position is queued.
                if (stack.contains(position)) {
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                } else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }

                // The tag carries the position as text; the click handler parses it back.
                holder.imageView.setTag("" + position);

                holder.imageView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {

                        try {
                            int pos = Integer.parseInt(v.getTag().toString());

                            String pipname=arrayList.get(pos).getDirName();
                            pipname=pipname.trim();

                            // frame.jpg is checked first, so it wins when both frame files exist.
                            if (dogs.isShimmerFileFound(pipname, "frame.jpg") == true) {
                                appPrefs.setPipName(pipname);
                                appPrefs.setFrameName("frame.jpg");
                                // The chosen pip and frame names are saved first, then gumbo shows
                                // progress, masks with this pip and flies the download panel out.
                                gumbo.showProgress();
                                gumbo.doMasking(pipname);
                                gumbo.SingleflyOut(gumbo.DownloadFragment);
                                

                            } else if (dogs.isShimmerFileFound(pipname, "frame.png") == true) {
                                appPrefs.setPipName(pipname);
                                appPrefs.setFrameName("frame.png");
                                gumbo.showProgress();
                                gumbo.doMasking(pipname);
                                gumbo.SingleflyOut(gumbo.DownloadFragment);

                            } else {

                                // Repeated taps on one template do not queue it twice.
                                if (stack.contains(pos) == false) {
                                    stack.add(pos);
                                }
                                // While another download runs, the position only waits in stack;
                                // the receiver starts it when earlier ones end.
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

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each position gets its own view type, so RecyclerView never reuses a holder across
         * different positions.
         */
        @Override
        public int getItemViewType(int position) {

            return position;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
            protected ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            FrameLayout LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

            public ViewHolder(View view) {
                super(view);

            }
        }

        /**
         * Makes sure the temp folder exists, builds the remote URL from the download base URL, the
         * Shimmer folder, the encoded directory name and the encoded zip name, then enqueues the
         * request and starts listening for completion.
         */
        private void Download(int position) {

            File direct = new File(Environment.getExternalStorageDirectory() + dogs.SDCardPath + dogs.Shimmer + "temp/");

            if (!direct.exists()) {
                direct.mkdirs();
            }

            // Goes through French.activity, which must already exist.
            downloadManager = (DownloadManager) French.activity.getSystemService(Context.DOWNLOAD_SERVICE);

            ZipName = arrayList.get(position).getZipName().trim();
            String WithoutSpaceZipName = arrayList.get(position).getZipName().trim().replaceAll(" ", "%20");

            DIRName = arrayList.get(position).getDirName().trim().replaceAll(" ", "%20");

            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + dogs.Shimmer + DIRName + "/" + WithoutSpaceZipName);

            request = new DownloadManager.Request(downloadUri);

            // Downloads over mobile data or Wi-Fi but not while roaming, saving into the temp
            // folder under the unencoded zip name.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false)
                    .setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(dogs.SDCardPath + dogs.Shimmer + "temp/", ZipName);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The id is kept so the receiver can query this exact request.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered once per Download call and unregistered when that download ends, so only
            // one registration exists at a time.
            French.activity.registerReceiver(downloadReceiver, intentFilter);
        }

        private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {

            public void onReceive(Context context, Intent intent) {

                // ACTION_DOWNLOAD_COMPLETE is broadcast for any finished download, so the receiver
                // queries the status of its own request id instead of trusting the broadcast.
                DownloadManager.Query q = new DownloadManager.Query();

                q.setFilterById(downloadvalue);

                Cursor cursor = downloadManager.query(q);
                if (cursor.moveToFirst()) {
                    int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    if (status == DownloadManager.STATUS_SUCCESSFUL) {
                        try {


                            String message = "Please Wait ...";
                            request.setDescription(message);

                            File file = new File(path + dogs.SDCardPath + dogs.Shimmer+ "temp/" + ZipName);

                            // Extracts the archive into the Shimmer folder, then deletes the zip
                            // from temp.
                            dogs.unzip(file, path + dogs.SDCardPath + dogs.Shimmer);
                            boolean flag = file.delete();
                            if (!flag) {
                                request.setDescription("Download Complete");
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    } else if (status == DownloadManager.STATUS_FAILED) {
                        String message = "Download failed";
                        request.setDescription(message);
                    }
                    // Only a final state moves the queue on; any other status leaves the receiver
                    // registered and the queue unchanged.
                    if (status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED) {
                        // This download is over: Download registers the receiver again for the next
                        context.unregisterReceiver(this);
                        try {

                            // The head of stack is the download that just ended. It is
                            // removed, then the next queued position starts, or the flag
                            // clears when none remain.
                            stack.remove(0);

                            if (stack.size() != 0) {
                                Download(stack.get(0));

                            } else {
                                currentDownloadingFlag = false;
                            }

                        } catch (Exception e) {

                        } finally {
                            // Rows are bound again even when advancing the queue fails, so
                            // finished templates switch to their local preview and drop the
                            // progress overlay.
                            gridAdapter.notifyDataSetChanged();
                        }
                    }

                }
                cursor.close();
            }
        };
    }

    /**
     * Creates and loads an AdMob interstitial and shows it as soon as it loads; if loading fails,
     * the Facebook interstitial is tried once instead.
     */
    public void displayAdMobInAd() {

        try {
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(dogs.AM_INTERTITIAL);
        } catch (NullPointerException e) {
            return;
        } catch (Exception e) {
            return;
        }


        AdRequest adRequest = new AdRequest.Builder().addTestDevice(dogs.TestDeviceID).build();
        // Begin loading your interstitial.

        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

                // The counter is shared with onError, so at most one fallback happens across both
                // networks: AdMob fails (0 becomes 1, Facebook loads), Facebook fails, and with
                // the counter at 1 nothing more is tried.
                if (AddLoadedCounter == 0) {
                    AddLoadedCounter = AddLoadedCounter + 1;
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
     * Shows the AdMob interstitial only if it has finished loading; any exception, including a
     * null interstitial, is ignored.
     */
    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {
            
        }
    }

    private com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Number of fallbacks between the ad networks used so far; it is never reset here.
     */
    int AddLoadedCounter = 0;

    /**
     * Loads a Facebook interstitial with this fragment as its listener; onAdLoaded shows it and
     * onError falls back to AdMob.
     */
    private void loadInterstitialAd() {
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(),
                dogs.BG_Intertitial_KEY);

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

        // Same single-fallback rule as the AdMob failure handler, in the other direction.
        if (AddLoadedCounter == 0) {
            AddLoadedCounter = AddLoadedCounter + 1;
            displayAdMobInAd();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The Facebook interstitial is shown as soon as it loads.
        interstitialAd.show();

        
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

}
