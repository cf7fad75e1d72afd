/*
 * Lists solid-colour swatches whose colours arrive as decimal integer strings. On a tap it clears
 * the image in Rambutan's blur view and fills that view's background with the chosen colour.
 */
package com.bridato.photoeditor.Persimmon.Plantain;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bridato.photoeditor.Persimmon.Plum.Rambutan;
import com.bridato.photoeditor.R;

import java.util.ArrayList;

public class Pomelo extends RecyclerView.Adapter<Pomelo.MyViewHolder> {

	public ArrayList<String> dataSet;
	private Context mContext;

	public Pomelo(ArrayList<String> data, Context mContext) {

		this.dataSet = data;
		this.mContext = mContext;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.square_color_card_row, parent, false);

		MyViewHolder myViewHolder = new MyViewHolder(view);
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int listPosition) {

		ImageView imageView = holder.imageViewIcon;
		// Holds the position as text. Each holder creates its click listener only once, so the
		// listener reads this tag to learn which item the recycled view shows now.
		imageView.setTag("" + listPosition);

		
		// Each string is parsed as a packed ARGB int; for example "-1" gives 0xFFFFFFFF, opaque
		// white. Text that is not an integer makes parseInt throw here, outside any try block.
		holder.imageViewIcon.setBackgroundColor(Integer.parseInt(dataSet
				.get(listPosition)));

	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView imageViewIcon;

		public MyViewHolder(View itemView) {
			super(itemView);

			this.imageViewIcon = (ImageView) itemView
					.findViewById(R.id.imgPIPFramePreview);

			
			imageViewIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						int possion = Integer.parseInt(v.getTag().toString());

						// Both image setters are cleared so that only the background colour shows;
						// the transparent background is set first, and the chosen colour replaces
						// it.
						Rambutan.imageViewBlur.setImageDrawable(null);
						Rambutan.imageViewBlur.setImageBitmap(null);
						Rambutan.imageViewBlur
								.setBackgroundResource(android.R.color.transparent);

						Rambutan.imageViewBlur.setBackgroundColor(Integer
								.parseInt(dataSet.get(possion)));

						Log.e("Color Code :",
								" " + Integer.parseInt(dataSet.get(possion)));

						// Called after every successful colour change; any exception before this
						// point skips it and is only printed.
						Rambutan.displayAds();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

		}
	}

	@Override
	public int getItemCount() {

		return dataSet.size();
	}
}
