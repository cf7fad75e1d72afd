/*
 * Adapter that lists one category's stickers as thumbnails read from external storage, at
 * dogs.SDCardPath plus "Stickers/", the category name with spaces as %20, and each item's image
 * file name. Tapping a thumbnail checks the file with dogs.isStickersFileFound, decodes it through
 * MediaStore and passes the bitmap to grapes.AddSticker, then calls grapes.displayAds. Each row's
 * download icon is hidden.
 */
package com.bridato.photoeditor.enchilada.falafel;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bridato.photoeditor.Jackfruit.Longan;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.enchilada.franks.grapes;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;

import java.io.File;
import java.util.ArrayList;

public class ginger extends RecyclerView.Adapter<ginger.MyViewHolder> {


    /**
     * Public and read directly by getItemCount and by binding, so code that changes it must notify
     * the adapter.
     */
    public ArrayList<Longan> dataSet;
    private Context mContext;

    honey appPrefs;


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pip_tab_image_card_row, parent, false);

        ginger.MyViewHolder myViewHolder = new ginger.MyViewHolder(view);
        return myViewHolder;
    }


    public ginger(ArrayList<Longan> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
        appPrefs = new honey(mContext);


    }

    @Override
    public void onBindViewHolder(ginger.MyViewHolder holder, final int listPosition) {

        holder.imageViewIcon.setTag("" + listPosition);

        String StickerCName = dataSet.get(listPosition).getSticker();

        // Trimmed, then each space becomes %20, the same form used in the folder path below; "
        // Love Hearts " becomes "Love%20Hearts".
        StickerCName = StickerCName.trim().replaceAll(" ", "%20");

        holder.download_icon.setVisibility(View.GONE);

        

        String path = Environment.getExternalStorageDirectory().toString();

        File file = new File(path + dogs.SDCardPath + "Stickers/" + StickerCName + "/" + dataSet.get(listPosition).getImages());
        Uri bmpUriFrame = Uri.fromFile(file);
        // setImageURI decodes the file on the UI thread while the row is being bound.
        holder.imageViewIcon.setImageURI(bmpUriFrame);


        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the listPosition captured at bind time; any failure in lookup or
                // decoding is printed and the tap then does nothing.
                try {

                    final String StickerCName = dataSet.get(listPosition).getSticker();
                    final String Filename = dataSet.get(listPosition).getImages();

                    
                    String StickerName = StickerCName.trim();
                    StickerName = StickerName.replaceAll(" ", "%20");

                    // A sticker whose file is not present is skipped rather than decoded.
                    if (dogs.isStickersFileFound(StickerName, Filename)) {

                        
                        String path = Environment.getExternalStorageDirectory().toString();

                        File file = new File(path + dogs.SDCardPath + "Stickers/" + StickerName + "/" + dataSet.get(listPosition).getImages());

                        Uri fileuri = Uri.fromFile(file);


                        // getBitmap decodes the full image on the UI thread before grapes receives
                        // it.
                        grapes.AddSticker(MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri));
                        grapes.displayAds();
                        
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });



    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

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
