/*
 * Hosts the photo editor's fragments in R.id.MainContainer, starting with a CropResultFragment,
 * and publishes itself through the static activity field so other classes can reach a live
 * Context. startWithUri opens it with a Uri carried as the intent data. onBackPressed dispatches
 * on the type of fragment now in the container. CropResultFragment, and grapes at its main menu,
 * ask for confirmation before finishing and opening Bilberry. gumbo handles the press itself,
 * grapes with an open panel steps back one level using its static Counter, and any other fragment
 * gets the default handling.
 */
package com.bridato.photoeditor.enchilada.eggrolls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Orange.Blood;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.enchilada.franks.CropResultFragment;
import com.bridato.photoeditor.enchilada.franks.grapes;
import com.bridato.photoeditor.enchilada.franks.gumbo;
import com.bridato.photoeditor.halibut.AddOptimization;
import com.bridato.photoeditor.halibut.dogs;

public class French extends FragmentActivity {

	/**
	 * Holds the most recently created French. Guancamole uses it to get the DownloadManager and to
	 * register its download receiver, so those calls need an instance to have been created first.
	 */
	@SuppressLint("StaticFieldLeak")
	public static FragmentActivity activity;

	/**
	 * Static bitmaps shared by any class that reaches French; both start null and nothing here
	 * assigns them.
	 */
	public static Bitmap bmpBlend = null,bmpOverlay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shimmer_main);
		activity = this;
		// The new AddOptimization is not stored, so only what its constructor does with this
		// activity takes effect.
		new AddOptimization(French.this);
		// CropResultFragment is the starting screen. Pressing back on it asks before discarding the session.
		CropResultFragment shimmerCropResultFragment = new CropResultFragment();
		// savedInstanceState is not checked, so every onCreate, including one after a
		// configuration change, replaces whatever is in the container with a fresh
		// CropResultFragment.
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction()
				.replace(R.id.MainContainer, shimmerCropResultFragment)
				.commit();
	}

	public static void startWithUri(Context context, Uri _uri) {
        Intent intent = new Intent(context, French.class);
        intent.setData(_uri);
        context.startActivity(intent);
    }


	@Override
	public void onBackPressed() {
		// findFragmentById returns null when the container is empty; null fails every instanceof
		// test below and reaches the default handling.
		Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
		if (currentFragment instanceof CropResultFragment) {
			new SweetAlertDialog(French.this, SweetAlertDialog.WARNING_TYPE)
					.setTitleText("Are you sure?")
					.setContentText("You want to Reset All Changes ...!")
					.setCancelText("No")
					.setConfirmText("Yes")
					.showCancelButton(true)
					.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
						@Override
						public void onClick(SweetAlertDialog sDialog) {
							sDialog.cancel();
						}
					})
					.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

						@Override
						public void onClick(SweetAlertDialog sweetAlertDialog) {

							try {// need to reset on back press
								// Any exception while clearing the shared position lists is
								// ignored, so the activity still finishes and returns to Bilberry.
								Blood.mPositions.clear();
								dogs.mPositions.clear();
								Blood.arListUndoPositions.clear();
							} catch (Exception ignored) {

							}
							// overridePendingTransition has to follow startActivity so the slide
							// animation applies to this switch.
							French.this.finish();
							startActivity(new Intent(French.this, Bilberry.class));
							overridePendingTransition(R.anim.right_in, R.anim.left_out);

						}

					})
					.show();
		} else if (currentFragment instanceof gumbo) {

			// gumbo decides for itself what back does, through its static ManageBackPress.
			gumbo.ManageBackPress();

		} else if (currentFragment instanceof grapes) {

			// Counter 0 means grapes is showing its main menu; any other value names the panel now
			// open.
			if (grapes.Counter != 0) {

				// The next icon and the hidden padding are restored for every nonzero Counter,
				// before the switch picks the panel to close.
				grapes.imgButtonImage.setImageResource(R.drawable.ic_next);
				grapes.fragment_padding.setVisibility(View.GONE);

				// Panels are nested: 7 and 8 return to the text layout (5), 9 returns to sticker
				// categories (3), and 11 returns to 3. Other listed cases return to the main menu
				// (0). Unlisted values such as 4, 6 or 12 only reset the button and padding and
				// keep Counter.
				switch (grapes.Counter) {
					case 1:
						grapes.flyOut(grapes.curveList, grapes.MainMenu);
						grapes.Counter = 0;
						break;
					case 2:
						grapes.flyOut(grapes.fragment_Blur, grapes.LL_MainMenu);
						grapes.Counter = 0;
						break;
					case 3:
						grapes.flyOut(grapes.Sticker_Category_recycler_view, grapes.LL_MainMenu);
						grapes.Counter = 0;
						break;
					case 5:
						grapes.flyOut(grapes.LL_TextMainLayout, grapes.LL_MainMenu);
						grapes.Counter = 0;
						break;
					case 7:
						grapes.flyOut(grapes.fragment_Blur, grapes.LL_TextMainLayout);
						grapes.Counter = 5;
						break;
					case 8:
						grapes.flyOut(grapes.Fonts_recycler_view, grapes.LL_TextMainLayout);
						grapes.Counter = 5;
						break;
					case 9:
						grapes.flyOut(grapes.Sticker_recycler_view, grapes.Sticker_Category_recycler_view);
						grapes.Counter = 3;
						break;
					case 10:
						grapes.flyOut(grapes.blend_List, grapes.MainMenu);
						grapes.Counter = 0;
						break;
					case 11:
						grapes.flyOut(grapes.DownloadFragment, grapes.MainContainer);
						grapes.Counter = 3;
						// After leaving the download panel, the sticker adapter is told to rebind
						// its rows from current data.
						grapes.stickerAdapter.notifyDataSetChanged();
						break;
				}

			} else {
				// At the main menu back asks for confirmation; unlike the CropResultFragment path,
				// the Blood and dogs position lists are not cleared here.
				new SweetAlertDialog(French.this, SweetAlertDialog.WARNING_TYPE)
						.setTitleText("Are you sure?")
						.setContentText("You want to Reset All Changes ...!")
						.setCancelText("No")
						.setConfirmText("Yes")
						.showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sDialog) {
								sDialog.cancel();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								French.this.finish();
								startActivity(new Intent(French.this, Bilberry.class));
								overridePendingTransition(R.anim.right_in, R.anim.left_out);

							}

						})
						.show();
			}
		} else {
			// Standard FragmentActivity handling, which pops the back stack or finishes the
			// activity.
			super.onBackPressed();
		}

	}
	
}
