/*
 * Shows a three-column grid of the themes in one category, named by the "Title" argument, and
 * downloads missing themes one at a time when tapped. onCreateView loads that category's rows from
 * Boysenberry into GridAdapter. A cell shows a local preview when the theme folder holds both
 * s_frame.png and s_mask.png, and otherwise a preview fetched from the download URL. Tapping an
 * installed theme hands off to Bilberry's gallery picker; tapping a missing one queues its
 * position in stack, and downloadReceiver unzips each finished file and starts the next.
 * Separately, displayAdMobInAd starts an interstitial chain in which AdMob and Facebook fall back
 * to each other once.
 */
package com.bridato.photoeditor.Clementine;

import android.app.Activity;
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
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Jackfruit.Kumquat;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.bridato.photoeditor.roti.Boysenberry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Tangerine extends Fragment implements InterstitialAdListener {
    /**
     * External storage root; the receiver joins it with dogs.SDCardPath to find the downloaded zip
     * and to choose where to unpack it.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();
    RecyclerView mainPip;
    GridLayoutManager gridLayoutManager;
    ArrayList<Kumquat> arrayList;
    Boysenberry databaseAdapter;
    DownloadManager.Request request;
    honey appPrefs;
    /**
     * Static, so it is shared by every instance of this fragment and holds the title from
     * whichever onCreateView ran last.
     */
    private static String name;
    public GridAdapter gridAdapter;
    LinearLayout LL_Done;
    /**
     * Id of the request most recently enqueued by Download; the receiver only queries this id,
     * which is one reason downloads run one at a time.
     */
    long downloadvalue;
    String CategoryName;
    /**
     * Name of the zip now downloading, with its ".zip" kept; the receiver rebuilds the temp file
     * path from it.
     */
    String pipname;
    DownloadManager downloadManager;
    /**
     * Queue of grid positions waiting to download; while a download runs, its position is always
     * the head, because Download is only called with the head or when the queue was empty.
     */
    ArrayList<Integer> stack;
    private com.facebook.ads.InterstitialAd interstitialAd;
    /**
     * Shared by both fallback paths: the first failure on either network raises it to 1, so across
     * both networks at most one fallback happens for the fragment's lifetime.
     */
    int AddLoadedCounter = 0;
    RelativeLayout adViewContainer;
    AdView adView;
    public InterstitialAd interstitial;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.pip_fragment_pip, container, false);
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        AppEventsLogger.activateApp(getActivity());
        AdSettings.addTestDevice(dogs.TestDeviceFB);
        mainPip = (RecyclerView)rootView.findViewById(R.id.mainPip);
        gridLayoutManager = new GridLayoutManager(getActivity(),3);
        mainPip.setLayoutManager(gridLayoutManager);
        arrayList = new ArrayList<>();
        appPrefs = new honey(getActivity());
        databaseAdapter= new Boysenberry(getActivity());
        // Needs an arguments bundle; a fragment created without one fails here.
        name=getArguments().getString("Title");
        Log.e("Title",name);
        arrayList.addAll(databaseAdapter.getAllDataByCategory(name));
        gridAdapter = new GridAdapter(getActivity(), arrayList);
        mainPip.setAdapter(gridAdapter);
        // Only needs to exist before the first bind, which happens after this method returns.
        stack = new ArrayList<>();
        return  rootView;
    }
    public void displayAdMobInAd(){
        try{
            interstitial = new InterstitialAd(getActivity());
            interstitial.setAdUnitId(dogs.AM_INTERTITIAL);
        }catch (NullPointerException e){

        }catch (Exception e){

        }
        AdRequest adRequest=new AdRequest.Builder()
                .addTestDevice(dogs.TestDeviceID)
                .build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Fall back to the Facebook interstitial once
                if(AddLoadedCounter==0)
                {
                    // Setting the counter first also stops the Facebook onError from calling back
                    // into displayAdMobInAd, so the chain ends after one switch.
                    AddLoadedCounter++;
                   loadInterstitialAd();

                }
            }

            @Override
            public void onAdLeftApplication() {

                super.onAdLeftApplication();

            }

            @Override
            public void onAdLoaded() {

                super.onAdLoaded();
                // Shows the ad as soon as it loads instead of waiting for a later trigger.
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });

    }
    public void displayInterstitial() {
        try{
            // Errors from isLoaded or show are swallowed, so a failed display leaves the screen
            // unchanged.
            if (interstitial.isLoaded()) {
                interstitial.show();
            }}catch (Exception e){

        }
    }
    private void loadInterstitialAd() {
        // The fragment itself is the listener, so the outcome arrives in onError or onAdLoaded
        // below.
        interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), dogs.BG_Intertitial_KEY);
        interstitialAd.setAdListener(this);
        interstitialAd.loadAd();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {}

    @Override
    public void onInterstitialDismissed(Ad ad) {

    }
    @Override
    public void onError(Ad ad, AdError adError) {
        // Fall back to the AdMob interstitial once
        if(AddLoadedCounter==0)
        {
            AddLoadedCounter++;
           displayAdMobInAd();
        }
    }
    @Override
    public void onAdLoaded(Ad ad) {
        // Displays the Facebook ad as soon as it loads.
        interstitialAd.show();
    }
    @Override
    public void onAdClicked(Ad ad) {}
    @Override
    public void onLoggingImpression(Ad ad) {}

    /**
     * Inner class: it reads and changes the fragment's stack, appPrefs, downloadManager, request,
     * downloadvalue and pipname directly.
     */
    public class GridAdapter extends RecyclerView.Adapter<GridAdapter.ViewHolder> {
        private ArrayList<Kumquat> arrayList;
        private Context mContext;
        private Activity activity;
        Display display;
        int width, height , w ;


        public class ViewHolder extends RecyclerView.ViewHolder {

            protected ImageView imageView;
            protected ImageView download_icon;
            FrameLayout LL_Progress ;

            public ViewHolder(View view) {
                super(view);
                imageView = (ImageView) itemView.findViewById(R.id.ThemePreviewImage);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
                LL_Progress = (FrameLayout)itemView.findViewById(R.id.LL_Progress);
            }

        }

        public GridAdapter(Context mContext, ArrayList<Kumquat> _arrayList ) {
            this.mContext = mContext;
            this.arrayList = _arrayList;
            activity = (Activity) mContext;
            display = activity.getWindowManager().getDefaultDisplay();
            height = display.getHeight();
            width = display.getWidth();
            // 28 percent of the screen width, in integer math; for example 1080 gives 302.
            w = (width * 28) / 100;
        }

        @Override
        public void onBindViewHolder(final GridAdapter.ViewHolder holder, final int position) {
            try {


                // Spaces become %20 for use in a URL, so "My Themes" becomes "My%20Themes".
                String NewCategoryName = arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20");
                String pipname = arrayList.get(position).getDirName();
                // Dropping ".zip" gives the unpacked folder name, so "abc.zip" becomes the folder
                // "abc".
                pipname = pipname.trim().replace(".zip", "");
                // Reset first, because a recycled holder may still have the icon hidden from an
                // earlier binding.
                holder.download_icon.setVisibility(View.VISIBLE);

                // A theme counts as installed only when both files exist in its folder.
                if (dogs.isFileFound(pipname, "s_frame.png") && dogs.isFileFound(pipname, "s_mask.png")) {
                    holder.download_icon.setVisibility(View.GONE);

                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + dogs.SDCardPath+ pipname +"/s_smallpreview.jpg");
                    Uri bmpUriFrame = Uri.fromFile(file);
                    holder.imageView.setImageURI(bmpUriFrame);

                } else {
                    Log.e("Url"," "+ appPrefs.getDownloadURL() + "Themes/" + NewCategoryName + "/" + arrayList.get(position).getSmallpreview());
                    // Remote preview URL: download URL + "Themes/" + encoded category + "/" + the
                    // row's small preview name.
                    Picasso.with(mContext).load(appPrefs.getDownloadURL() + "Themes/" + NewCategoryName + "/" + arrayList.get(position).getSmallpreview()).into(holder.imageView);
                }

                // The overlay follows queue membership rather than holder state, so it is correct
                // after recycling and after notifyDataSetChanged.
                if (stack.contains(position)){
                    holder.LL_Progress.setVisibility(View.VISIBLE);
                }else {
                    holder.LL_Progress.setVisibility(View.GONE);
                }


                // The position is stored on the view and read back on click.
                holder.imageView.setTag("" + position);
                holder.imageView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {

                        try {
                            int pos = Integer.parseInt(v.getTag().toString());
                            String pipname = arrayList.get(pos).getDirName();
                            pipname = pipname.trim().replace(".zip", "");

                            if (dogs.isFileFound(pipname, "s_frame.png")
                                    && dogs.isFileFound(pipname, "s_mask.png")) {
                                // Both Bilberry statics are set to 4 before pickFromGallery runs;
                                // the chosen folder name is saved to prefs afterwards.
                                Bilberry.counter = 4;
                                Bilberry.Cat = 4;
                                Bilberry.pickFromGallery();
                                appPrefs.setPipName(pipname);
                            } else {
                                // Keeps each position in the queue only once, so repeated taps do
                                // not download the same theme twice.
                                if(!stack.contains(pos))
                                {
                                    stack.add(pos);
                                }
                                // Only starts when idle; otherwise the position waits in stack
                                // until the receiver reaches it.
                                if(!currentDownloadingFlag)
                                {
                                    currentDownloadingFlag = true;
                                    Download(pos);
                                }
                                holder.LL_Progress.setVisibility(View.VISIBLE);

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public GridAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View rowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_home_sub_adapter_layout, parent, false);
            this.mContext = parent.getContext();
            GridAdapter.ViewHolder viewHolder = new GridAdapter.ViewHolder(rowView);
            return viewHolder;
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are simply positions.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Every position gets its own view type, so RecyclerView only reuses a holder for the
            // same position.
            return position;
        }

        /**
         * Set on the first Download and cleared only when the receiver finds the queue empty.
         */
        boolean currentDownloadingFlag = false ;

        // Unzips the finished theme and starts the next queued download
        private BroadcastReceiver downloadReceiver = new BroadcastReceiver(){

            @Override
            public void onReceive(Context context, Intent intent) {
                DownloadManager.Query q = new DownloadManager.Query();
                // Filters by the latest enqueued id, so any completion broadcast checks the status
                // of the current download.
                q.setFilterById(downloadvalue);

                Cursor cursor = downloadManager.query(q);
                // If the query finds no row, nothing changes and the receiver stays registered.
                if(cursor.moveToFirst()){
                    int status = cursor.getInt(cursor.getColumnIndex( DownloadManager.COLUMN_STATUS ));
                    if(status == DownloadManager.STATUS_SUCCESSFUL){
                        try{

                            String message = "Please Wait ...";
                            request.setDescription(message);
                            // Same location as the destination set in Download: the external
                            // directory + SDCardPath + "temp/" + the zip name.
                            File f = new File(path + dogs.SDCardPath +"temp/"+ pipname);

                            // Unpacks under the same root that onBindViewHolder reads
                            // s_smallpreview.jpg from.
                            dogs.unzip(f, path + dogs.SDCardPath);
                            boolean isDeleted = f.delete();
                            if(!isDeleted)
                                request.setDescription("Download Complete");
                        }
                        catch(IOException e) {
                            e.printStackTrace();
                        }
                    }
                    else if(status == DownloadManager.STATUS_FAILED){
                        String message = "Download failed";
                        request.setDescription(message);
                    }
                    if(status == DownloadManager.STATUS_SUCCESSFUL || status == DownloadManager.STATUS_FAILED){
                        // This download is over: Download registers the receiver again for the next
                        context.unregisterReceiver(this);
                        try{
                            // Removes the head, which is the download that just ended; a failed
                            // theme also leaves the queue and keeps its download icon.
                            stack.remove(0);
                            if (stack.size()!=0){
                                Download(stack.get(0));
                            }else {
                                currentDownloadingFlag = false;
                            }
                        }catch (Exception e){}
                        finally
                        {
                            // Runs on every path, so overlays and icons are redrawn after each
                            // finished download.
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                }
                cursor.close();
            }
        };
        private void Download(int position) {

            // The temp directory must exist before DownloadManager writes into it.
            File direct = new File(Environment.getExternalStorageDirectory() + dogs.SDCardPath +"temp/");
            if (!direct.exists()) {
                direct.mkdirs();
            }
            // Uses Bilberry.activity, not the fragment, for both the system service and the
            // receiver registration, so it must be set before any download.
            downloadManager = (DownloadManager) Bilberry.activity.getSystemService(Context.DOWNLOAD_SERVICE);
            CategoryName = arrayList.get(position).getCategoryName().trim().replaceAll(" ", "%20");
            pipname = arrayList.get(position).getDirName();
            pipname = pipname.trim();
            // Unlike the preview URL, this keeps the ".zip" name and fetches the archive itself.
            Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + "Themes/" + CategoryName + "/" + pipname);
            request = new DownloadManager.Request(downloadUri);
            // Allows Wi-Fi or mobile data but not roaming, and shows a notification while
            // downloading and on completion.
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                    .setAllowedOverRoaming(false).setTitle("Themes Downloading")
                    .setDescription("Themes Downloading, Please Wait ...")
                    .setDestinationInExternalPublicDir(dogs.SDCardPath+"temp/", pipname);

            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Overwrites the tracked id; only this request is checked by the receiver.
            downloadvalue = downloadManager.enqueue(request);
            IntentFilter intentFilter = new IntentFilter(
                    DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // Registered once per download and unregistered in onReceive when it ends, so only one
            // registration is active at a time.
            Bilberry.activity.registerReceiver(downloadReceiver, intentFilter);

        }
    }
}
