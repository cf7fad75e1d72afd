/*
 * Shows a row of background images grouped by category. Each image comes from its file under
 * external storage or, if that file is absent, is fetched with Picasso from the download URL held
 * in honey. Tapping a saved image makes it the blurred background in Rambutan. Tapping a missing
 * one adds its position to a queue, and DownloadManager fetches queued images one at a time. The
 * broadcast receiver ends each download, starts the next queued one and refreshes the list, so
 * rows whose files now exist show the image without the progress overlay.
 */
package com.bridato.photoeditor.Persimmon.Plantain;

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
import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Jackfruit.Juniperberry;
import com.bridato.photoeditor.Persimmon.Physalis.Pineapple;
import com.bridato.photoeditor.Persimmon.Plum.Rambutan;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;

import java.io.File;
import java.util.ArrayList;

public class Pomegranate extends RecyclerView.Adapter<Pomegranate.MyViewHolder> {

	public ArrayList<Juniperberry> dataSet;

	/**
	 * Static, so all instances share them and the latest constructor call sets them; only
	 * DisplayWidth is read, to size the preview square.
	 */
	private  static int DisplayWidth, DisplayHeight;

	private Context mContext;
	/**
	 * Positions waiting for download, in tap order. Index 0 is the one downloading now, and the
	 * contains check before each add keeps every position in the queue at most once.
	 */
	ArrayList<Integer> stack;
	honey appPrefs;
	private Activity activity;
	public Pomegranate(ArrayList<Juniperberry> data, Context mContext) {

		this.dataSet = data;
		this.mContext = mContext;
		appPrefs=new honey(mContext);
		stack=new ArrayList<Integer>();
		// The context must be an Activity, or this cast throws ClassCastException.
		activity=(Activity) mContext;
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayWidth = display.getWidth();
		DisplayHeight = display.getHeight();


	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.pip_tab_image_card_row, parent, false);

		MyViewHolder myViewHolder = new MyViewHolder(view);
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int listPosition) {

		ImageView imageView = holder.imageViewIcon;
		// The position is stored as text on the image so the click handler can read it back with
		// Integer.parseInt.
		imageView.setTag("" + listPosition);

		String pipname = dataSet.get(listPosition).getCategoryName();
		pipname = pipname.trim();

		// Holders are recycled, so the icon is made visible on every bind and hidden again only
		// when the file exists locally.
		holder.download_icon.setVisibility(View.VISIBLE);

		if (dogs.isFileFound(pipname, dataSet.get(listPosition).getImageName())) {

			holder.download_icon.setVisibility(View.GONE);
			Uri bmpUriFrame;
			String path= Environment.getExternalStorageDirectory().toString();
			File file=new File(path+dogs.SDCardPath+ pipname+"/"+dataSet.get(listPosition).getImageName());
			bmpUriFrame = Uri.fromFile(file);

			imageView.setImageURI(bmpUriFrame);
		}
		else {

			Picasso.with(mContext).
			load(appPrefs.getDownloadURL()+pipname+"/"+dataSet.get(listPosition). getImageName()).resize(100, 100).centerCrop().into(imageView);
		}
		// A row keeps its progress overlay while its position is still queued, so scrolling away
		// and back does not lose it.
		if(stack.contains(listPosition)){
			holder.LL_Progress.setVisibility(View.VISIBLE);
		}
		else{
			holder.LL_Progress.setVisibility(View.GONE);
		}





		imageView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) {
				try {

					int pos=0;
					pos=Integer.parseInt(v.getTag().toString());

					String pipname = dataSet.get(pos).getCategoryName();
					pipname = pipname.trim();

					if (dogs.isFileFound(pipname,dataSet.get(pos).getImageName()))
					{
						String path= Environment.getExternalStorageDirectory().toString();
						File file=new File(path+dogs.SDCardPath+ pipname+"/"+dataSet.get(pos).getImageName());


						Uri bmpUriFrame = Uri.fromFile(file);
						dogs.BlurBitmap =   MediaStore.Images.Media.getBitmap(mContext.getContentResolver(), bmpUriFrame);
						
						// The preview gets a DisplayWidth-by-DisplayWidth square copy. The stored
						// bitmap is then shrunk to a tenth of each side with integer division, so
						// 1080x1920 becomes 108x192, and dogs.BlurBitmap keeps that small copy.
						Rambutan.imageViewBlur.setImageBitmap(Bitmap.createScaledBitmap(dogs.BlurBitmap,DisplayWidth, DisplayWidth, true));
						Rambutan.displayAds();
						dogs.BlurBitmap=Bitmap.createScaledBitmap(dogs.BlurBitmap,dogs.BlurBitmap.getWidth()*10/100,dogs.BlurBitmap.getHeight()*10/100, false);
						
						
					} 


					else{
						
						if(!stack.contains(pos)){
							stack.add(pos);
						}
						// Only one download runs at a time. While the flag is set, a newly tapped
						// position just waits in the queue until the receiver starts it.
						if(!currentDownloadingFlag){
							currentDownloadingFlag=true;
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


	String pipname;
	/**
	 * Every completion broadcast triggers a query for the id in downloadvalue. Nothing changes
	 * unless that download has succeeded or failed, or if the query finds no row.
	 */
	private BroadcastReceiver BackgrounddownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			DownloadManager.Query q = new DownloadManager.Query();//Create Query instance
			q.setFilterById(downloadvalue);//Filter based on download id
			Cursor cursor = downloadManager.query(q); 
			if (cursor.moveToFirst()) //Check whether the download was found
			{ 
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				if (status ==DownloadManager.STATUS_SUCCESSFUL) //Download Complete
				{
					String message="Please Wait ...";
					request.setDescription(message);
					request.setDescription("Download Complete");
				}
				else if(status==DownloadManager.STATUS_FAILED) //Download Fail
				{
					String message="Download failed";
					request.setDescription(message);
				}
				if(status==DownloadManager.STATUS_SUCCESSFUL || status==DownloadManager.STATUS_FAILED)
				{
					// This download is over: Download registers the receiver again for the next
					arg0.unregisterReceiver(this);
					try {
						// On an ArrayList<Integer>, remove(0) removes by index, which drops the
						// finished head. The new head, if any, is started; otherwise the flag is
						// cleared so the next tap can start a download.
						stack.remove(0);
						if(stack.size()!=0){
							Download(stack.get(0));
						}
						else{
							currentDownloadingFlag=false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally{
						// Rebinds every row so the finished item shows its local file and loses
						// its overlay, even if starting the next download threw.
						notifyDataSetChanged();
					}
				}
			}
			cursor.close();
		}
	};
	DownloadManager downloadManager;

	long downloadvalue;
	DownloadManager.Request request;
	boolean currentDownloadingFlag=false;
	/**
	 * Creates the category folder and enqueues the file into the same path under external storage
	 * that onBindViewHolder checks. It then registers the completion receiver. It overwrites the
	 * shared pipname, request and downloadvalue fields, so only one call may be in flight at a
	 * time; the flag and queue logic arrange that.
	 */
	private void Download(int position) {


		pipname = dataSet.get(position).getCategoryName();
		pipname=pipname.trim();
		File direct = new File(Environment.getExternalStorageDirectory()+ dogs.SDCardPath + pipname+"/");
		if(!direct.exists()) 
		{
			direct.mkdirs();
		}	
		downloadManager=(DownloadManager) Bilberry. activity.getSystemService (Context.DOWNLOAD_SERVICE);
		Uri downloadUri = Uri.parse(appPrefs.getDownloadURL()+ pipname+"/"+dataSet.get(position). getImageName());
		request= new DownloadManager.Request(downloadUri);
		//Restrict the types of networks over which this download may proceed.
		request .setAllowedNetworkTypes(DownloadManager.Request. NETWORK_WIFI | DownloadManager.Request. NETWORK_MOBILE);
		//Set whether this download may proceed over a roaming connection.
		request .setAllowedOverRoaming( false );
		//Set the title of this download, to be displayed in notifications (if enabled).
		request .setTitle(pipname);
		//Set a description of this download, to be displayed in notifications (if enabled)
		request .setDescription("Something useful. No, really.");

		//Set the local destination for the downloaded file to a path within the public external storage directory.
		request .setDestinationInExternalPublicDir(dogs. SDCardPath+ pipname+"/", dataSet.get(position). getImageName());
		//Set the visibility of the download notification. 
		request .setNotificationVisibility(DownloadManager.Request. VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

		//Enqueue a new download and save the referenceId
		downloadvalue=downloadManager.enqueue( request);
		IntentFilter intentFilter = new
				IntentFilter(DownloadManager. ACTION_DOWNLOAD_COMPLETE);
		// The receiver is registered for this download; it lets go when the download is over.
		Pineapple. activity.registerReceiver(BackgrounddownloadReceiver, intentFilter);
	}
}
