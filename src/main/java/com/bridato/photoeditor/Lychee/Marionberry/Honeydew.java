/*
 * Adapter that supplies a fixed list of eighteen drawable resources, each shown as a 100 by 100
 * thumbnail. getView inflates the row layout only for new views and keeps its ImageView in a
 * holder stored as the view's tag, so recycled views skip the lookup. A selected-filter index is
 * kept alongside but is only stored and returned here.
 */
package com.bridato.photoeditor.Lychee.Marionberry;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridato.photoeditor.R;

public class Honeydew extends BaseAdapter {

    Context mContext;
    /**
     * Starts at 0; getView never reads it, so changing it does not alter or redraw any item.
     */
    private int selectFilter = 0;
    int[] img = {
            R.drawable.ic_start,
            R.drawable.prev1,
            R.drawable.prev2,
            R.drawable.prev3,
            R.drawable.prev4,
            R.drawable.prev5,
            R.drawable.prev6,
            R.drawable.prev7,
            R.drawable.prev8,
            R.drawable.prev9,
            R.drawable.prev10,
            R.drawable.prev11,
            R.drawable.prev12,
            R.drawable.prev13,
            R.drawable.prev14,
            R.drawable.prev15,
            R.drawable.prev16,
            R.drawable.prev17,
    };

    public Honeydew(Context context) {
        mContext = context;
    }

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    @Override
    public int getCount() {
        return img.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id as a boxed Integer; positions outside 0 to 17 throw
        // ArrayIndexOutOfBoundsException.
        return img[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        EffectHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.blend_screen_bottom_filter, null);
            holder = new EffectHolder();
            holder.filteredImg = (ImageView) convertView.findViewById(R.id.small_filter);
            convertView.setTag(holder);
        } else {
            holder = (EffectHolder) convertView.getTag();
        }

        // Decodes the full resource on every call, including for recycled views, then scales it to
        // exactly 100 by 100 pixels without filtering, ignoring its aspect ratio.
        Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), img[position]), 100, 100, false);

        holder.filteredImg.setImageBitmap(b);


        return convertView;
    }

    class EffectHolder {
        ImageView filteredImg;
    }

}
