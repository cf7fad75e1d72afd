/*
 * Builds a row of square brush thumbnails from the Kiwifruit list, and a tap passes the item's
 * position, not the Kiwifruit itself, to gumbo.drawNewBrush.
 */
package com.bridato.photoeditor.enchilada.falafel;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridato.photoeditor.Jackfruit.Kiwifruit;
import com.bridato.photoeditor.enchilada.franks.gumbo;

import java.util.ArrayList;

/**
 * The brush list of the shimmer result: a tap redraws the mask with that brush.
 */
public class Garlic extends RecyclerView.Adapter<Garlic.MyViewHolder> {
    ArrayList<Kiwifruit> dataSet;
    private Context mContext;

    public Garlic(ArrayList<Kiwifruit> data, Context mContext) {
        this.dataSet = data;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(mContext);
        // 60 dp in pixels: at density 2.0 this is 120 px.
        int size = (int) (60 * mContext.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // Padding is in raw pixels, not dp.
        imageView.setPadding(8, 8, 8, 8);
        return new MyViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // getBrush supplies a drawable resource id.
        holder.imageViewIcon.setImageResource(dataSet.get(position).getBrush());
        holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is what gumbo receives.
                gumbo.drawNewBrush(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewIcon;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageViewIcon = (ImageView) itemView;
        }
    }
}
