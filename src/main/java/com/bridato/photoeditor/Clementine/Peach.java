/*
 * A fragment that shows a three-column grid of frame entries read from Boysenberry, with a banner
 * ad, and an interstitial ad flow that falls back from AdMob to Facebook or the other way round.
 * Each grid cell shows a local preview.jpg when the entry's frame.jpg or frame.png already exists
 * on external storage, and a remote preview through Picasso otherwise. Tapping a local entry
 * stores its directory and frame name in honey and opens the gallery through Bilberry. Tapping a
 * missing entry queues its position in stack, and the queue runs one DownloadManager job at a
 * time. downloadReceiver unzips each finished archive, drops the head of the queue and starts the
 * next download.
 */
package com.bridato.photoeditor.Clementine;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Jackfruit.Loquat;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.AddOptimization;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.bridato.photoeditor.roti.Boysenberry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class Peach extends Fragment implements InterstitialAdListener,
		View.OnClickListener {
	/**
	 * Root of external storage; downloadReceiver builds the temporary zip path and the unzip
	 * target from it.
	 */
	private static String path = Environment.getExternalStorageDirectory()
			.toString();
	honey appPrefs;
	GridLayoutManager gridLayoutManager;
	public InterstitialAd interstitial;
	public ShimmerAdapter gridAdapter;
	ArrayList<Loquat> arrayList;
	Boysenberry databaseAdapter;
	String DIRName, ZipName;
	/**
	 * Adapter positions waiting for download, in tap order. Index 0 is the download in progress,
	 * and every position held here shows the progress overlay when bound.
	 */
	ArrayList<Integer> stack;
	DownloadManager downloadManager;
	DownloadManager.Request request;
	/**
	 * Id returned by enqueue; downloadReceiver queries only this id, so it always reads the most
	 * recently started download.
	 */
	long downloadvalue;
	RecyclerView recycler_view;
	LinearLayout template_container;
	AdView adView;
	/**
	 * Shared by the AdMob failure handler and Facebook's onError: the first failure on either side
	 * raises it to 1 and tries the other network, so at most one fallback happens per fragment
	 * instance.
	 */
	int AddLoadedCounter = 0;
	ImageView ic_setting, ic_share;

	/**
	 * Also creates arrayList, appPrefs and databaseAdapter, so onCreateView must call it before
	 * filling the list.
	 */
	private void FindControls(View view) {
		recycler_view = (RecyclerView) view.findViewById(R.id.recycler_view);
		ic_setting = (ImageView) view.findViewById(R.id.ic_setting);
		ic_share = (ImageView) view.findViewById(R.id.ic_share);
		TextView txtHeaderName = (TextView) view
				.findViewById(R.id.txtHeaderName);
		arrayList = new ArrayList<Loquat>();
		appPrefs = new honey(getActivity());
		databaseAdapter = new Boysenberry(getActivity());
		// The settings icon blinks. Both icons send clicks to onClick, which does nothing.
		Animation startAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.blink_animation);
		ic_setting.setAnimation(startAnimation);
		ic_setting.setOnClickListener(this);
		ic_share.setOnClickListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.shimmer_fragment_preview,
				container, false);

		// The SDK is initialised and the app activated before any Facebook ad object is built.
		FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
		AppEventsLogger.activateApp(getActivity());
		AdSettings.addTestDevice(dogs.TestDeviceFB);
		AddOptimization.loadADAudiounce();

		FindControls(rootView);

		// Three cells per row.
		gridLayoutManager = new GridLayoutManager(getActivity(), 3);
		recycler_view.setLayoutManager(gridLayoutManager); // set LayoutManager
															// to RecyclerView

		arrayList.addAll(databaseAdapter.getAllShimmerData());
		// The adapter holds this same list instance, so it sees whatever onCreateView added just
		// before.
		gridAdapter = new ShimmerAdapter(getActivity(), arrayList);
		recycler_view.setAdapter(gridAdapter);
		stack = new ArrayList<Integer>();

		template_container = (LinearLayout) rootView
				.findViewById(R.id.template_container);
		// The banner enters template_container only after it loads, so the container keeps its
		// layout content until then.
		adView = new AdView(getActivity());
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(dogs.AM_BANNER_ON_HOME);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				dogs.TestDeviceID).build();
		adView.loadAd(adRequest);

		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				try {
					// Clearing first replaces whatever the container held and detaches the banner
					// from a previous add, so a repeated onAdLoaded does not fail to re-add a view
					// that already has a parent.
					template_container.removeAllViews();
					template_container.addView(adView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});
		return rootView;
	}

	public void onClick(View view) {

	}

	/**
	 * Builds and loads a new AdMob interstitial and shows it as soon as it loads. If it fails
	 * while AddLoadedCounter is still 0, the Facebook interstitial is tried instead.
	 */
	public void displayAdMobInAd() {

		try {
			interstitial = new InterstitialAd(getActivity());
			interstitial.setAdUnitId(dogs.AM_INTERTITIAL);
		} catch (NullPointerException n) {
		} catch (Exception e) {
		}

		AdRequest adRequest = new AdRequest.Builder().addTestDevice(
				dogs.TestDeviceID).build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {
			public void onAdClosed() {
				super.onAdClosed();
			}

			public void onAdFailedToLoad(int i) {
				super.onAdFailedToLoad(i);
				if (AddLoadedCounter == 0) {
					AddLoadedCounter++;
					loadInterstitialAd();
				}
			}

			public void onAdLeftApplication() {
				super.onAdLeftApplication();

			}

			public void onAdLoaded() {
				super.onAdLoaded();
				displayInterstitial();
			}

			public void onAdOpened() {
				super.onAdOpened();

			}
		});
	}

	/**
	 * Shows the interstitial only once it has loaded; any exception from the ad is dropped.
	 */
	public void displayInterstitial() {
		try {
			if (interstitial.isLoaded()) {
				interstitial.show();
			}
		} catch (Exception e) {
		}

	}

	private com.facebook.ads.InterstitialAd interstitialAd;

	/**
	 * Facebook interstitial with this fragment as listener: onAdLoaded shows it at once, and
	 * onError falls back to AdMob.
	 */
	private void loadInterstitialAd() {
		// Instantiate the interstitial ad
		interstitialAd = new com.facebook.ads.InterstitialAd(getActivity(),
				dogs.BG_Intertitial_KEY);
		// Set the listener to this fragment
		interstitialAd.setAdListener(this);
		// Initiate a request to load an ad
		interstitialAd.loadAd();
	}

	@Override
	public void onInterstitialDisplayed(Ad ad) {
	}

	@Override
	public void onInterstitialDismissed(Ad ad) {
	}

	@Override
	public void onError(Ad ad, AdError adError) {
		// If AdMob already failed first, the counter is 1 and no further attempt is made.
		if (AddLoadedCounter == 0) {
			AddLoadedCounter++;
			displayAdMobInAd();
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		interstitialAd.show();
	}

	@Override
	public void onAdClicked(Ad ad) {
	}

	@Override
	public void onLoggingImpression(Ad ad) {
	}

	public class ShimmerAdapter extends
			RecyclerView.Adapter<ShimmerAdapter.ViewHolder> {
		private ArrayList<Loquat> arrayList;
		private Context mContext;
		/**
		 * True while a DownloadManager job is running. Taps during that time only join stack, and
		 * the receiver clears the flag when the queue empties.
		 */
		boolean currentDownloadingFlag = false;

		public ShimmerAdapter(Context context, ArrayList<Loquat> arrayList) {
			this.mContext = context;
			this.arrayList = arrayList;
		}

		public class ViewHolder extends RecyclerView.ViewHolder {
			protected ImageView imageView;
			protected ImageView download_icon;
			FrameLayout LL_Progress;

			public ViewHolder(View itemView) {
				super(itemView);
				imageView = (ImageView) itemView
						.findViewById(R.id.ThemePreviewImage);
				download_icon = (ImageView) itemView
						.findViewById(R.id.download_icon);
				LL_Progress = (FrameLayout) itemView
						.findViewById(R.id.LL_Progress);
			}
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.shimmer_card_view_list, parent, false);
			// Replaces the constructor context with the parent's context, which Picasso uses on
			// binding.
			mContext = parent.getContext();
			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final ViewHolder holder, final int position) {

			try {
				// The URL form encodes spaces as %20, while pipname keeps them for local paths.
				// For example, "Gold Frame" becomes "Gold%20Frame" in the URL but stays "Gold
				// Frame" on disk.
				String NewCategoryName = arrayList.get(position).getDirName()
						.trim();
				NewCategoryName = NewCategoryName.replaceAll(" ", "%20");
				String pipname = arrayList.get(position).getDirName();
				pipname = pipname.trim();

				holder.download_icon.setVisibility(View.VISIBLE);
				// The network preview is used only when neither frame file exists locally.
				// Otherwise the download icon is hidden and the unzipped preview.jpg is shown.
				if (!(dogs.isShimmerFileFound(pipname, "frame.jpg"))
						&& !(dogs.isShimmerFileFound(pipname, "frame.png"))) {
					Log.e("Shimmer URl", " " + appPrefs.getDownloadURL()
							+ dogs.Shimmer + NewCategoryName + "/"
							+ arrayList.get(position).getSmallpreview());
					Picasso.with(mContext)
							.load(appPrefs.getDownloadURL() + dogs.Shimmer
									+ NewCategoryName + "/"
									+ arrayList.get(position).getSmallpreview())
							.into(holder.imageView);
				} else {
					holder.download_icon.setVisibility(View.GONE);
					String path = Environment.getExternalStorageDirectory()
							.toString();
					File imgFile = new File(path + dogs.SDCardPath
							+ dogs.Shimmer + pipname + "/preview.jpg");

					Uri bmpUriFrame = Uri.fromFile(imgFile);
					holder.imageView.setImageURI(bmpUriFrame);
				}
				// Set on every bind, so a reused cell shows the progress state of its own
				// position.
				if (stack.contains(position)) {
					holder.LL_Progress.setVisibility(View.VISIBLE);
				} else {
					holder.LL_Progress.setVisibility(View.GONE);
				}
				// The click handler reads the position back from this tag instead of capturing it.
				holder.imageView.setTag("" + position);
				holder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						try {
							int pos = Integer.parseInt(view.getTag()
									.toString());
							String pipname = arrayList.get(pos).getDirName();
							pipname = pipname.trim();
							// frame.jpg is checked before frame.png. Both branches set the same
							// Bilberry statics and save the directory and file name in prefs.
							if (dogs.isShimmerFileFound(pipname, "frame.jpg")) {
								Bilberry.counter = 4;
								Bilberry.Cat = 1;
								Bilberry.pickFromGallery();
								appPrefs.setPipName(pipname);
								appPrefs.setFrameName("frame.jpg");
							} else if (dogs.isShimmerFileFound(pipname,
									"frame.png")) {
								Bilberry.counter = 4;
								Bilberry.Cat = 1;
								Bilberry.pickFromGallery();
								appPrefs.setPipName(pipname);
								appPrefs.setFrameName("frame.png");
							} else {
								// A position is queued once, and a download starts only when none
								// is running. Otherwise the receiver reaches it later through
								// stack.
								if (!(stack.contains(pos))) {
									stack.add(pos);
								}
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
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getItemCount() {
			return arrayList.size();
		}

		/**
		 * Each position gets its own view type, so RecyclerView never hands one position's holder
		 * to another position.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getItemViewType(int position) {
			return position;
		}

		/**
		 * Registered in Download and run for every download-complete broadcast, but it inspects
		 * only the job with id downloadvalue.
		 */
		private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadvalue);
				Cursor c = downloadManager.query(query);
				if (c.moveToFirst()) {
					int status = c.getInt(c
							.getColumnIndex(DownloadManager.COLUMN_STATUS));
					switch (status) {
					case DownloadManager.STATUS_PAUSED:
					case DownloadManager.STATUS_PENDING:
					case DownloadManager.STATUS_RUNNING:
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						try {
							String msg = "Please Wait ...";
							request.setDescription(msg);
							// Matches the destination set in Download, which is relative to the
							// external storage root. The archive is extracted into the Shimmer
							// directory, where isShimmerFileFound then finds the frame.
							File zipfile = new File(path + dogs.SDCardPath
									+ dogs.Shimmer + "temp/" + ZipName);
							dogs.unzip(zipfile, path + dogs.SDCardPath
									+ dogs.Shimmer);
							boolean deleted = zipfile.delete();
							if (!(deleted)) {
								String completemsg = "Download Complete";
								request.setDescription(completemsg);
							}
						} catch (IOException ex) {
							ex.printStackTrace();
						}
						break;
					case DownloadManager.STATUS_FAILED:
						String fail = "Download failed";
						request.setDescription(fail);
						break;
					}
					// Paused, pending and running states leave the receiver registered and the
					// queue untouched.
					if (status == DownloadManager.STATUS_SUCCESSFUL
							|| status == DownloadManager.STATUS_FAILED) {
						// This download is over: Download registers the receiver again for the next
						context.unregisterReceiver(this);
						try {
							// Start the next queued download, if any
							stack.remove(0);
							if (stack.size() != 0) {
								Download(stack.get(0));
							} else {
								currentDownloadingFlag = false;
							}
						} catch (Exception e) {
						} finally {
							// Runs in finally, so rows rebind even if the queue step throws. Rows
							// then switch to local previews and hide the progress overlay for
							// positions no longer queued.
							gridAdapter.notifyDataSetChanged();
						}
					}
				}
				// The cursor is closed on every broadcast, whether or not a row matched.
				c.close();
			}
		};

		/**
		 * Starts the download of one queued position and registers downloadReceiver. It is called
		 * only when no other job is running, because it overwrites the shared request,
		 * downloadvalue and ZipName fields.
		 */
		private void Download(int pos) {
			// Temporary folder that receives the zip before extraction.
			File direct = new File(Environment.getExternalStorageDirectory()
					+ dogs.SDCardPath + dogs.Shimmer + "temp/");
			if (!direct.exists()) {
				direct.mkdirs();
			}
			downloadManager = (DownloadManager) Bilberry.activity
					.getSystemService(Context.DOWNLOAD_SERVICE);
			// The raw ZipName names the local file and the encoded copy goes in the URL. For
			// example, dir "Gold Frame" with zip "gold 1.zip" gives base + Shimmer +
			// "Gold%20Frame/gold%201.zip", saved as "gold 1.zip".
			ZipName = arrayList.get(pos).getZipName().trim();
			String WithoutSpaceZipName = arrayList.get(pos).getZipName().trim();
			WithoutSpaceZipName = WithoutSpaceZipName.replaceAll(" ", "%20");
			DIRName = arrayList.get(pos).getDirName().trim();
			DIRName = DIRName.replaceAll(" ", "%20");
			Uri downloadUri = Uri.parse(appPrefs.getDownloadURL()
					+ dogs.Shimmer + DIRName + "/" + WithoutSpaceZipName);
			request = new DownloadManager.Request(downloadUri);
			// Allowed over Wi-Fi or mobile data but not while roaming.
			request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
					| DownloadManager.Request.NETWORK_MOBILE)
					.setAllowedOverRoaming(false)
					.setTitle("Themes Downloading")
					.setDescription("Themes Downloading, Please Wait ...")
					.setDestinationInExternalPublicDir(dogs.SDCardPath
							+ dogs.Shimmer + "temp/", ZipName);
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			downloadvalue = downloadManager.enqueue(request);
			IntentFilter intentFilter = new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			// Registered anew for each download; the receiver unregisters itself when that
			// download succeeds or fails.
			Bilberry.activity.registerReceiver(downloadReceiver, intentFilter);
		}
	}
}
