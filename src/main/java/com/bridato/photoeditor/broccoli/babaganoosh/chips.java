/*
 * A grid adapter of colour swatches, where each string in dataSet is parsed as an integer colour.
 * Tapping a swatch clears dips.imgBlurView's image, fills its background with that colour, stores
 * the colour in dips.ColorCode and calls dips.displayAds.
 */
package com.bridato.photoeditor.broccoli.babaganoosh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridato.photoeditor.R;
import com.bridato.photoeditor.broccoli.cheese.dips;

import java.util.ArrayList;

public class chips extends RecyclerView.Adapter<chips.MyViewHolder> {

    /**
     * Each entry must be a decimal int string. Example: "-16777216" is 0xFF000000, opaque black.
     * Text such as "#FF0000" makes Integer.parseInt throw NumberFormatException.
     */
    public ArrayList<String> dataSet;
    private Context mContext;

    public chips(ArrayList<String> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

        // Read back by the click listener to find which colour was tapped.
        holder.imageViewIcon.setTag("" + listPosition);

        // Always hidden, because swatches need no download.
        holder.download_icon.setVisibility(View.GONE);

        // Parsed outside any try block, so a malformed entry throws during binding.
        holder.imageViewIcon.setBackgroundColor(Integer.parseInt(dataSet.get(listPosition)));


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

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon, download_icon;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
            this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            // Set once per holder. It reads the position from the tag, so it follows whatever row
            // the holder is rebound to.
            imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        int possion = Integer.parseInt(v.getTag().toString());
                        // Both image sources are cleared so the background colour is not hidden
                        // behind an old picture.
                        dips.imgBlurView.setImageDrawable(null);
                        dips.imgBlurView.setImageBitmap(null);
                        dips.imgBlurView.setBackgroundResource(android.R.color.transparent);
                        dips.imgBlurView.setBackgroundColor(Integer.parseInt(dataSet.get(possion)));
                        // Saved so other code can read the chosen colour.
                        dips.ColorCode=Integer.parseInt(dataSet.get(possion));
                        Log.e("Color Code :"," "+Integer.parseInt(dataSet.get(possion)));
                        dips.displayAds();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }
}
