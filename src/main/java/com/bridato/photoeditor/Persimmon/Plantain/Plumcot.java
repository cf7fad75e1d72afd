/*
 * Feeds a list or grid with 18 preview thumbnails: ic_start followed by prev1 to prev17, each
 * decoded from resources and scaled to 100x100 pixels. It also stores a selected-filter index that
 * callers set and read; the adapter itself does not read it when building views.
 */
package com.bridato.photoeditor.Persimmon.Plantain;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bridato.photoeditor.R;

public class Plumcot extends BaseAdapter {
	Context mContext;
	int[]  img={R.drawable.ic_start,R.drawable.prev1,R.drawable.prev2,R.drawable.prev3,R.drawable.prev4,R.drawable.prev5,R.drawable.prev6,R.drawable.prev7,R.drawable.prev8,
			R.drawable.prev9,R.drawable.prev10,R.drawable.prev11,R.drawable.prev12,R.drawable.prev13,R.drawable.prev14,R.drawable.prev15,R.drawable.prev16,R.drawable.prev17};

	public Plumcot(Context c) {
		mContext = c;
	
	}
	private int selectFilter=0;

	public void setSelectFilter(int selectFilter) {
		this.selectFilter=selectFilter;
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
		// Returns the drawable resource id, boxed as an Integer, not a bitmap.
		return img[position];
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View retval, ViewGroup parent) {
		EffectHolder vh;
		// A recycled row is reused together with its holder, so inflation and findViewById run
		// only for new rows.
		if(retval==null){
			retval = LayoutInflater.from(mContext).inflate(R.layout.blend_screen_bottom_filter,null);
			vh = new EffectHolder();
			vh.filteredImg = (ImageView) retval.findViewById(R.id.small_filter);

			retval.setTag(vh);
		} else {
			vh = (EffectHolder) retval.getTag();
		}

		// The full-size resource is decoded on every call, recycled rows included, then scaled to
		// 100x100 without filtering.
		Bitmap b = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(mContext.getResources(), img[position]), 100, 100,false);
		vh.filteredImg.setImageBitmap(b);
		
		return retval;
	}

	class EffectHolder {
		ImageView filteredImg;

	}

}
