/*
 * Lists stickers already stored on the device. On a tap it decodes the chosen file and passes the
 * bitmap to Rambutan.AddSticker. Each path is built from external storage, dogs.SDCardPath, a
 * Stickers folder, the trimmed set name with spaces written as %20, and the image file name. The
 * click handler rebuilds the same path before decoding.
 */
package com.bridato.photoeditor.Persimmon.Plantain;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.bridato.photoeditor.Persimmon.Plum.Rambutan;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;

import java.io.File;
import java.util.ArrayList;

public class Quince extends RecyclerView.Adapter<Quince.MyViewHolder> {

	public ArrayList<Longan> dataSet;
	private Context mContext;
	honey appPrefs;



	public Quince(ArrayList<Longan> data, Context mContext) {

		this.dataSet = data;
		this.mContext = mContext;
		appPrefs=new honey(mContext);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.pip_tab_image_card_row, parent, false);

		MyViewHolder myViewHolder = new MyViewHolder(view);
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int listPosition) {

		ImageView imageView = holder.imageViewIcon;
		imageView.setTag("" + listPosition);

		// For example, a set named " Summer Fun" becomes "Summer%20Fun", so the folder read is
		// Stickers/Summer%20Fun/ followed by the image name.
		String StickerCName=dataSet.get(listPosition).getSticker();

		StickerCName=StickerCName.trim().replaceAll(" ","%20");

		// This adapter does no remote loading, so the download icon is hidden on every row.
		holder.download_icon.setVisibility(View.GONE);
		Uri bmpUriFrame;
		String path= Environment.getExternalStorageDirectory().toString();
		File file=new File(path+dogs.SDCardPath+"Stickers/"+StickerCName+"/"+dataSet.get(listPosition).getImages());
		bmpUriFrame = Uri.fromFile(file);

		holder.imageViewIcon.setImageURI(bmpUriFrame);
		imageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				try {

					// Uses the listPosition captured at bind time rather than the tag; a new
					// listener is set on every bind, so it always matches the item currently
					// shown.
					String StickerCName=dataSet.get(listPosition).getSticker();
					String Filename=dataSet.get(listPosition).getImages();

					StickerCName=StickerCName.trim();
					StickerCName=StickerCName.replaceAll(" ","%20");

					// The sticker is added only when dogs.isStickersFileFound reports the file;
					// otherwise the tap does nothing. Decoding errors are caught and printed.
					if (dogs.isStickersFileFound(StickerCName,Filename))
					{
						String path= Environment.getExternalStorageDirectory().toString();
						File file=new File(path+dogs.SDCardPath+"Stickers/"+StickerCName+"/"+dataSet.get(listPosition).getImages());
						Uri fileuri=Uri.fromFile(file);
						Bitmap bmp = MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), fileuri);

						Rambutan.AddSticker(bmp);
						Rambutan.displayAds();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView imageViewIcon,download_icon;
		FrameLayout LL_Progress;

		public MyViewHolder(View itemView) {
			super(itemView);

			this.imageViewIcon = (ImageView) itemView
					.findViewById(R.id.imgPIPFramePreview);

			this.download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
			this.LL_Progress = (FrameLayout) itemView.findViewById(R.id.LL_Progress);

		}
	}

	@Override
	public int getItemCount() {

		return dataSet.size();
	}
}
