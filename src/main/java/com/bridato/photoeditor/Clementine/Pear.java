/*
 * A fragment that builds a tabbed pager with one Tangerine page per category name read from
 * Boysenberry, labelled with SmartTabLayout, and a banner ad that enters RL_BannerAd once loaded.
 * Each page receives its index and category name in a Bundle.
 */
package com.bridato.photoeditor.Clementine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.bridato.photoeditor.Jackfruit.Kumquat;
import com.bridato.photoeditor.R;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.bridato.photoeditor.halibut.AddOptimization;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.roti.Boysenberry;

import java.util.ArrayList;

public class Pear extends Fragment {
	ArrayList<Kumquat> arrayList;
	Boysenberry databaseAdapter;
	RelativeLayout RL_BannerAd;
	LinearLayout LL_Done;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tab, container, false);
		// The activity title is reset to the app name each time this view is created.
		getActivity().setTitle(R.string.app_name);

		// The banner is added only after it loads, replacing the container's contents.
		RL_BannerAd = (RelativeLayout) rootView.findViewById(R.id.adViewContainer);
		AdView adView = new AdView(getActivity());
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(dogs.AM_BANNER_ON_HOME);
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(dogs.TestDeviceID).build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			public void onAdLoaded() {
				super.onAdLoaded();
				try {
					// Clearing first detaches the banner from an earlier add, so a repeated load
					// does not re-add a view that already has a parent.
					RL_BannerAd.removeAllViews();
					RL_BannerAd.addView(adView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		});

		TextView txtHeaderName = (TextView) rootView.findViewById(R.id.txtHeaderName);
		LL_Done = (LinearLayout) rootView.findViewById(R.id.LL_Done);
		// The Done button is hidden on this screen.
		LL_Done.setVisibility(View.GONE);

		arrayList = new ArrayList<Kumquat>();
		databaseAdapter = new Boysenberry(getActivity());
		arrayList.addAll(databaseAdapter.getAllCategoryName());
		ViewGroup group = (ViewGroup) rootView.findViewById(R.id.tab);
		// The tab strip layout is inflated into the tab slot before SmartTabLayout is looked up
		// from the root view.
		group.addView(LayoutInflater.from(getActivity()).inflate(R.layout.demo_distribute_evenly, group, false));

		final ViewPager viewPager = ((ViewPager) rootView.findViewById(R.id.viewpager));
		SmartTabLayout viewPagerTab = ((SmartTabLayout) rootView.findViewById(R.id.viewpagertab));
		FragmentPagerItems pages = new FragmentPagerItems(getActivity());

		// Page order follows the database order. For example, the second category "Love" gets
		// Position "1", Title "Love" and the tab label "Love".
		for (int i = 0; i < arrayList.size(); i++) {
			Bundle b = new Bundle();
			b.putString("Position", "" + i);
			b.putString("Title", arrayList.get(i).getCategoryName());
			pages.add(FragmentPagerItem.of("" + arrayList.get(i).getCategoryName(),
					Tangerine.class, b));
		}

		// Child fragment manager, because the pages live inside this fragment.
		FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
		viewPager.setAdapter(adapter);
		viewPagerTab.setViewPager(viewPager);
		// Runs after the pager is set up, on every view creation.
		AddOptimization.loadADAudiounce();
		return rootView;
	}
}
