/*
 * Supplies BaseAdapter rows that show one thumbnail per Lime overlay, reusing row views through an
 * EffectHolder kept in each view's tag. For each row the overlay name is trimmed and its spaces
 * encoded, then dogs.isOverlayFileFound decides the source. When it reports favicon.png present,
 * the image is read from external storage and the download icon is hidden. Otherwise Picasso
 * fetches the image from the preference base URL and the download icon stays visible. A selected
 * index is also stored for callers, though getView never reads it.
 */
package com.bridato.photoeditor.roti;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.bridato.photoeditor.Jackfruit.Lime;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;

import java.io.File;
import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter {
    ArrayList<Lime> filterUris;
    Context mContext;
    /**
     * Starts at 0; only the setter and getter touch it.
     */
    private int selectFilter = 0;

    public void setSelectFilter(int selectFilter) {
        this.selectFilter = selectFilter;
    }

    public int getSelectFilter() {
        return selectFilter;
    }

    honey appPrefs;
    public FilterAdapter(Context context, ArrayList<Lime> effects) {
        filterUris = effects;
        mContext = context;
        appPrefs=new honey(context);
    }
    public int getCount() {
        return this.filterUris.size();
    }

    public Object getItem(int position) {
        return this.filterUris.get(position);
    }

    /**
     * The id is the position, so ids shift whenever the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView,final ViewGroup parent) {
        final EffectHolder modelHolder;
        // Inflate and look up child views only for a fresh row; recycled rows reuse the cached
        // holder.
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.snow_bottom_filter, null);
            modelHolder = new EffectHolder();
            modelHolder.filteredImg = (ImageView) convertView.findViewById(R.id.imageView);
            modelHolder.download_icon = (ImageView) convertView.findViewById(R.id.download_icon);
            convertView.setTag(modelHolder);
        }else {
            modelHolder = (EffectHolder) convertView.getTag();
        }
        String CategoryName = filterUris.get(position).getOverlay();
        // For example " Old Film " becomes "Old%20Film", which serves as both the local folder
        // name and the URL path segment.
        CategoryName = CategoryName.trim().replaceAll(" ", "%20");
        // Reset on every bind, because a recycled row may have been hidden for a previous overlay.
        modelHolder.download_icon.setVisibility(View.VISIBLE);
        if(dogs.isOverlayFileFound(CategoryName,"favicon.png")){
            modelHolder.download_icon.setVisibility(View.GONE);
            // A recycled row may still wait for another overlay's icon from the network
            Picasso.with(mContext).cancelRequest(modelHolder.filteredImg);
            // Local path is the storage root plus dogs.SDCardPath, then "Overlay/", the encoded
            // name and "/favicon.png".
            String extr = Environment.getExternalStorageDirectory().toString();
            File fileFrame = new File(extr+dogs.SDCardPath+"Overlay/"+CategoryName+"/favicon.png");
            Uri bmpUriFrame = Uri.fromFile(fileFrame);
            modelHolder.filteredImg.setImageURI(bmpUriFrame);
        }else{
            // Remote URL is the base from appPrefs, then dogs.Overlay, the encoded name and
            // "/favicon.png".
            Picasso.with(mContext).load(appPrefs.getALLDataURL()+dogs.Overlay+CategoryName+"/favicon.png").into(modelHolder.filteredImg);
        }
        return convertView;
    }
    class EffectHolder
    {
        ImageView filteredImg;
        ImageView download_icon;


    }
}
