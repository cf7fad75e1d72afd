/*
 * A grid adapter for category images. Each cell shows the local file if it exists and otherwise
 * loads the remote image at 100×100 with Picasso. Tapping a local image decodes it, shows it
 * square at display width in dips.imgBlurView, then shrinks it to a tenth in dogs.BlurBitmap.
 * Tapping a missing image adds its position to stack. Downloads run one at a time: Download
 * enqueues the head of stack and registers BackgrounddownloadReceiver, and the receiver removes
 * the head, starts the next one and redraws the grid.
 */
package com.bridato.photoeditor.broccoli.babaganoosh;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.bridato.photoeditor.Jackfruit.Juniperberry;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.broccoli.buritto.chicken;
import com.bridato.photoeditor.broccoli.cheese.dips;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;

import java.io.File;
import java.util.ArrayList;

public class catfish extends RecyclerView.Adapter<catfish.MyViewHolder> {

    /**
     * Static, so each new adapter overwrites the size for every instance.
     */
    private static int DisplayWidth, DisplayHeight;
    /**
     * True while a download is in flight; it keeps a second tap from starting a parallel Download.
     */
    boolean currentDownloadingFlag = false;
    DownloadManager.Request request;
    long downloadvalue;
    /**
     * Set only by Download; the locals named pipname in the bind and click code are separate.
     */
    String pipname;
    DownloadManager downloadManager;
    /**
     * Positions waiting for a download, in FIFO order, with the head being the one in flight.
     * Example: tap 3, then tap 7 during it, giving [3, 7]. On completion remove(0) leaves [7] and
     * Download(7) runs; after that finishes the list is empty and the flag clears.
     */
    ArrayList<Integer> stack;
    public ArrayList<Juniperberry> dataSet;
    private Context mContext;
    private Activity activity;
    honey appPrefs;

    public catfish(ArrayList<Juniperberry> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        this.appPrefs = new honey(mContext);
        this.stack = new ArrayList<>();

        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) mContext;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayWidth = display.getWidth();
        DisplayHeight = display.getHeight();

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {
        // The click listener reads the position back from this tag instead of capturing
        // listPosition.
        holder.imageViewIcon.setTag("" + listPosition);
        String pipname = dataSet.get(listPosition).getCategoryName();
        pipname = pipname.trim();
        // Reset on each bind so a recycled holder does not keep a hidden icon.
        holder.download_icon.setVisibility(View.VISIBLE);
        if (dogs.isFileFound(pipname, dataSet.get(listPosition).getImageName())) {
            holder.download_icon.setVisibility(View.GONE);

            String path = Environment.getExternalStorageDirectory().toString();
            // The same folder and file name that Download passes as the destination.
            File file = new File(path + dogs.SDCardPath + pipname + "/" + dataSet.get(listPosition).getImageName());
            final Uri bmpUriFrame = Uri.fromFile(file);

            holder.imageViewIcon.setImageURI(bmpUriFrame);
        } else {
            Picasso.with(mContext).load(appPrefs.getDownloadURL() + dataSet.get(listPosition).getCategoryName() + "/" + dataSet.get(listPosition).getImageName()).resize(100, 100).centerCrop().into(holder.imageViewIcon);
        }

        // Driven by stack, so a recycled row shows progress only for a queued position.
        if (stack.contains(listPosition)) {
            holder.LL_Progress.setVisibility(View.VISIBLE);
        } else {
            holder.LL_Progress.setVisibility(View.GONE);
        }

        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    final int pos = Integer.parseInt(v.getTag().toString());

                    String pipname = dataSet.get(pos).getCategoryName();
                    pipname = pipname.trim();

                    if (dogs.isFileFound(pipname, dataSet.get(pos).getImageName())) {

                        String path = Environment.getExternalStorageDirectory().toString();
                        File file = new File(path + dogs.SDCardPath + pipname + "/" + dataSet.get(pos).getImageName());
                        final Uri bmpUriFrame = Uri.fromFile(file);

                        // Decodes the full-size image.
                        dogs.BlurBitmap = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);

                        // Scaled to a DisplayWidth by DisplayWidth square, whatever the source's
                        // aspect ratio.
                        dips.imgBlurView.setImageBitmap(Bitmap.createScaledBitmap(dogs.BlurBitmap, DisplayWidth, DisplayWidth, true));
                        dips.displayAds();
                        // Keeps a tenth-size copy using integer division. Example: 1080×1920 gives
                        // 108×192. Below 10 px a side gives 0, and createScaledBitmap throws,
                        // which the catch prints.
                        dogs.BlurBitmap = Bitmap.createScaledBitmap(dogs.BlurBitmap, (dogs.BlurBitmap.getWidth() * 10 / 100), (dogs.BlurBitmap.getHeight() * 10 / 100), false);
                    } else {
                        // Prevents duplicate queue entries when the same image is tapped again.
                        if (!stack.contains(pos)) {
                            stack.add(pos);
                        }

                        // When a download is already running, this position just waits in stack
                        // for the receiver to start it.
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
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.pip_tab_image_card_row, parent, false);

        final MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }


    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    /**
     * Downloads the image at position into its category folder and registers the receiver for this
     * one download.
     */
    private void Download(int position) {

        pipname = dataSet.get(position).getCategoryName();
        pipname = pipname.trim();

        File direct = new File(Environment.getExternalStorageDirectory()
                + dogs.SDCardPath + pipname + "/");

        if (!direct.exists()) {
            direct.mkdirs();
        }

        // The service and the receiver registration both go through chicken.activity.
        downloadManager = (DownloadManager) chicken.activity.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(appPrefs.getDownloadURL() + pipname + "/" + dataSet.get(position).getImageName());

        request = new DownloadManager.Request(downloadUri);
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle(pipname)
                .setDescription("Something useful. No, really.")
                .setDestinationInExternalPublicDir(dogs.SDCardPath + pipname + "/", dataSet.get(position).getImageName());

        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Only one download is in flight at a time, so this single id is enough for the receiver.
        downloadvalue = downloadManager.enqueue(request);

        IntentFilter intentFilter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered for this download; it lets go when the download is over.
        chicken.activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);

    }

    /**
     * On success or STATUS_FAILED the head of stack, the finished position, is removed and the
     * next one starts; when stack is empty the flag is cleared.
     */
    private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadvalue);
            // Only this adapter's current download id is queried; other downloads' broadcasts find
            // it with another status or not at all.
            Cursor c = downloadManager.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c
                        .getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL) {
                    String message = "Please Wait ...";
                    request.setDescription(message);
                    request.setDescription("Download Complete");
                } else if (c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                    String message = "Download failed";
                    request.setDescription(message);
                }
                if (c.getInt(columnIndex) == DownloadManager.STATUS_SUCCESSFUL
                        || c.getInt(columnIndex) == DownloadManager.STATUS_FAILED) {
                    // This download is over: Download registers the receiver again for the next
                    arg0.unregisterReceiver(this);
                    // Start the next queued download, if any
                    try {
                        stack.remove(0);
                        if (stack.size() != 0) {
                            Download(stack.get(0));
                        } else {
                            currentDownloadingFlag = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Rebinds every row, so the finished item swaps its progress overlay for
                        // the local image.
                        notifyDataSetChanged();
                    }
                }

            }
            c.close();
        }
    };

    /**
     * Holds the picture, the download marker and the progress overlay for one cell.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon, download_icon;
        FrameLayout LL_Progress;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);
        }
    }


}
