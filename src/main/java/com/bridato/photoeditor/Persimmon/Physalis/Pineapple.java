/*
 * Hosts the square editing screen. On creation it publishes itself through the static context and
 * activity fields, stores the screen width in the static width field, and places a Rambutan
 * fragment in the container. The back button is routed by the fragment now in the container.
 * Rambutan handles it itself, and Redcurrant returns to a fresh Rambutan. Salmonberry either
 * closes its open sub-panel or asks for confirmation before leaving to Bilberry. Any other
 * fragment gets the default behaviour.
 */
package com.bridato.photoeditor.Persimmon.Physalis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Display;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Persimmon.Plum.Rambutan;
import com.bridato.photoeditor.Persimmon.Plum.Redcurrant;
import com.bridato.photoeditor.Persimmon.Plum.Salmonberry;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.AddOptimization;

public class Pineapple extends FragmentActivity {

	public static Context context;
	public static Activity activity;


	/*Crop Activity Parameters*/
	public static int width;
	public static Bitmap bmpBlend,BlendBitmap=null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.square_activity_crop);

		context = this;
		activity = this;
		new AddOptimization(this);

		Display display = getWindowManager().getDefaultDisplay();
		// Read once per creation and kept in a static field, so other classes can read it without
		// a reference to this activity.
		width = display.getWidth();

		Rambutan mainFragment = new Rambutan();
		FragmentManager fragmentManager = getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.container, mainFragment).commit();
	}

	/**
	 * Starts this activity with the given uri attached as the intent data.
	 */
	public static void startWithUri(Context context, Uri _uri) 
	{
		Intent intent = new Intent(context, Pineapple.class);
		intent.setData(_uri);
		context.startActivity(intent);
	}

	@Override
	public void onBackPressed()
	{
		Fragment frag = getSupportFragmentManager().findFragmentById(R.id.container);

		FragmentManager fragmentManager = getSupportFragmentManager();

		// Each branch replaces the default back behaviour; only the final else lets the system
		// close the activity.
		if(frag instanceof Rambutan)
		{
			Rambutan.manageBackPressed();
		}
		else if (frag instanceof Redcurrant)
		{
			// Back from Redcurrant builds a new Rambutan instead of popping a back stack, since
			// the transactions here are never added to one.
			Rambutan mainFragment2 = new Rambutan();

			fragmentManager.beginTransaction().replace(R.id.container, mainFragment2).commit();		
		}

		else if (frag instanceof Salmonberry)
		{
			// Salmonberry.Counter marks the open sub-panel: 1 is the curve list, 2 the blend list
			// and 3 the blur panel. Values 1 to 3 fly that panel out and reset Counter to 0
			// instead of leaving the screen. Any other nonzero value only swaps the icon and hides
			// the padding, and Counter keeps its value.
			if(Salmonberry.Counter!=0){
				Salmonberry.imgButtonImage.setImageResource(R.drawable.ic_next);
				Salmonberry.fragment_padding.setVisibility(View.GONE);
				switch(Salmonberry.Counter)
				{
				case 1:
					Salmonberry.flyOut(Salmonberry.curveList, Salmonberry.MainMenu);
					Salmonberry.Counter=0;
					break;
				case 2:	
					Salmonberry.flyOut(Salmonberry.blend_List, Salmonberry.MainMenu);
					Salmonberry.Counter=0;
					break;
				case 3:
					Salmonberry.flyOut(Salmonberry.fragment_Blur, Salmonberry.LL_MainMenu);
					Salmonberry.Counter=0;
					break;
				}
			}
			else{
				// With no panel open, leaving must be confirmed. Yes finishes this activity and
				// opens Bilberry with a slide animation; No only closes the dialog.
				SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE); 
				sweetAlertDialog.setTitleText("Are you sure?")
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
						Pineapple.this.finish();
						startActivity(new Intent(Pineapple.this,Bilberry.class));
						overridePendingTransition(R.anim.right_in, R.anim.left_out);

					}
				})
				.show();
			}
		}
		else
		{
			super.onBackPressed();
		}
	}


}
