/*
 * Lets the user paint by stamping a brush bitmap. Each touch-down and move point is stored, and
 * every redraw paints the bitmap at all stored points. The brush image is decoded once, at
 * construction, from the resource id in dogs.currentBrush. The stamp list and the list of stroke
 * boundaries are static, so every instance shares them, and any other code can read or edit them,
 * for example for undo.
 */
package com.bridato.photoeditor.Orange;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.bridato.photoeditor.halibut.dogs;

import java.util.ArrayList;
import java.util.List;

public class Blood extends View
{
	Context context;


	/**
	 * One entry per finished stroke: the value of mPositions.size() at the moment the finger
	 * lifted.
	 */
	public static ArrayList<Integer> arListUndoPositions = new ArrayList<Integer>();


	public  Bitmap mBitmapBrush;
	
	public static final class Vector2 {

		public Vector2(final float x, final float y)
		{
			this.x = x;
			this.y = y;
		}

		public final float x;
		public final float y;
		
	}

	/**
	 * Width and height of the brush bitmap, used to centre each stamp on the touch point.
	 */
	private Vector2 mBitmapBrushDimensions;



	public Blood(Context context) 
	{
		super(context);
		this.context=context;
		
		initLabelView();
	}

	public Blood(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		this.context=context;
		
		initLabelView();
	}

	

	/**
	 * Top-left corners of every stamp drawn so far, in touch order. onDraw replays all of them, so
	 * trimming or clearing this list and then calling redrawView is how stamps are erased.
	 */
	public static List<Vector2> mPositions=new ArrayList<Vector2>(100) ;
	/**
	 * Decoding happens only here, so a later change to dogs.currentBrush does not affect a view
	 * that already exists.
	 */
	private  final void initLabelView()
	{
		mBitmapBrush = BitmapFactory.decodeResource(context.getResources(), dogs.currentBrush);        
		mBitmapBrushDimensions = new Vector2(mBitmapBrush.getWidth(), mBitmapBrush.getHeight());
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
		{
			final float x = event.getX();
			final float y = event.getY();
			// Shifts the point by half the brush size so the stamp is centred under the finger;
			// with a 40x40 brush, a touch at (100, 100) stores (80, 80).
			mPositions.add(new Vector2(x - mBitmapBrushDimensions.x / 2, y - mBitmapBrushDimensions.y / 2));
			invalidate();

			Log.e("Action", "down");
		}
		break;
		case MotionEvent.ACTION_MOVE:
		{

			Log.e("Action", "Move");
			final float x = event.getX();
			final float y = event.getY();
			mPositions.add(new Vector2(x - mBitmapBrushDimensions.x / 2, y - mBitmapBrushDimensions.y / 2));
			invalidate();
		}
		break;

		case MotionEvent.ACTION_UP:
		{
			Log.e("Action", "up");
			// Records the index where the next stroke will start, so undo removes exactly the
			// stamps of the last stroke.
			arListUndoPositions.add(mPositions.size());
		}

		default:
			break;
		}
		// Returning true for every action, DOWN included, keeps the following MOVE and UP events
		// coming to this view.
		return true;
	}
	
	/**
	 * Lets code outside the view ask for a repaint after it changes the static lists.
	 */
	public void redrawView(){
			invalidate();
		}
	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);

		// Stamps are drawn in list order, so later stamps cover earlier ones where they overlap.
		for (final Vector2 pos : mPositions)
		{
			canvas.drawBitmap(mBitmapBrush, pos.x, pos.y, null);
		}
	}
}
