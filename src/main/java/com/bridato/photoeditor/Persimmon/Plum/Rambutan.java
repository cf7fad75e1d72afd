/*
 * Builds the square editing screen. The picked photo from dogs.bitmap sits in FL_ImageFinal, sized
 * to Pineapple.width on both sides, above a blurred copy, and bottom panels switch between
 * backgrounds, colours and stickers. Views, mContext and Counter are static, so the static entry
 * points AddSticker, manageBackPressed and displayAds reach the views of the latest onCreateView
 * without an instance. openPanel and manageBackPressed move between panels and keep Counter and
 * the forward button's icon in step. Forward snapshots FL_ImageFinal's drawing cache before
 * replacing this fragment.
 */
package com.bridato.photoeditor.Persimmon.Plum;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;
import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Jackfruit.Juniperberry;
import com.bridato.photoeditor.Jackfruit.Longan;
import com.bridato.photoeditor.Persimmon.Physalis.Pineapple;
import com.bridato.photoeditor.Persimmon.Plantain.Pomegranate;
import com.bridato.photoeditor.Persimmon.Plantain.Pomelo;
import com.bridato.photoeditor.Persimmon.Plantain.Quince;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.bridato.photoeditor.multiTouchLib.MultiTouchListener;
import com.bridato.photoeditor.roti.Boysenberry;

import java.io.File;
import java.util.ArrayList;

/**
 * The square editor: the photo in a screen-wide square over a blurred copy of it (imageViewBlur),
 * whose backdrop can become a background image or a colour, with stickers on top. Forward keeps
 * the square in dogs.FinalBitmap and opens Salmonberry.
 */
public class Rambutan extends Fragment implements View.OnClickListener {

    public static ImageView imageViewBlur;
    /**
     * Its icon shows what a tap does: the next arrow saves and moves on, the tick closes the open
     * panel.
     */
    static ImageView imgButtonImage;
    /**
     * Which bottom panel is open: 0 main menu, 1 backgrounds, 2 colours, 3 sticker categories,
     * 4 the stickers of one category.
     */
    static int Counter = 0;
    static View LL_MainMenu;
    static RecyclerView background_recycler, color_recycler, Sticker_Category_recycler_view, Sticker_recycler_view;
    static FrameLayout FL_ImageFinal;
    static RelativeLayout adViewContainer;
    /**
     * The activity of the latest onCreateView. AddSticker and the reset dialog use it, so they
     * need this fragment to have been created first.
     */
    private static Context mContext;
    Boysenberry databaseAdapter;
    honey appPrefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.square_fragment_main, container, false);
        mContext = getActivity();
        databaseAdapter = new Boysenberry(getActivity());
        appPrefs = new honey(getActivity());
        // Reset on every creation so a recreated screen starts on the main menu.
        Counter = 0;
        // Must run before the Bind methods, which set adapters on the recyclers that FindControls
        // looks up.
        FindControls(rootView);
        // Only the "Backgrounds" category is loaded here; BindBackground is public so it can be
        // called again with another category name.
        BindBackground("Backgrounds");
        BindColor();
        BindStickerCategory();
        return rootView;
    }

    private void FindControls(View view) {
        FL_ImageFinal = (FrameLayout) view.findViewById(R.id.FL_ImageFinal);
        // The square is as wide as the screen.
        FL_ImageFinal.getLayoutParams().width = Pineapple.width;
        FL_ImageFinal.getLayoutParams().height = Pineapple.width;
        // The forward button copies this cache into dogs.FinalBitmap, so it has to be enabled
        // before that tap.
        FL_ImageFinal.setDrawingCacheEnabled(true);

        imageViewBlur = (ImageView) view.findViewById(R.id.imageViewBlur);
        // dogs.bitmap must already hold the picked photo, which Bilberry sets before opening the
        // editor; the backdrop uses blur radius 10.
        imageViewBlur.setImageBitmap(dogs.fastblur(dogs.bitmap, 1f, 10));
        ((ImageView) view.findViewById(R.id.imgCroppdImage)).setImageBitmap(dogs.bitmap);

        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        LL_MainMenu = view.findViewById(R.id.LL_MainMenu);
        background_recycler = (RecyclerView) view.findViewById(R.id.background_recycler);
        color_recycler = (RecyclerView) view.findViewById(R.id.color_recycler);
        Sticker_Category_recycler_view = (RecyclerView) view.findViewById(R.id.Sticker_Category_recycler_view);
        Sticker_recycler_view = (RecyclerView) view.findViewById(R.id.Sticker_recycler_view);
        adViewContainer = (RelativeLayout) view.findViewById(R.id.adViewContainer);

        imgButtonImage.setOnClickListener(this);
        view.findViewById(R.id.LL_Back).setOnClickListener(this);
        view.findViewById(R.id.LL_Color).setOnClickListener(this);
        view.findViewById(R.id.LL_Sticker).setOnClickListener(this);
    }

    /**
     * Returns a new manager on each call, since one LayoutManager cannot be attached to two
     * RecyclerViews.
     */
    private RecyclerView.LayoutManager horizontal() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
    }

    public void BindBackground(String CategoryName) {
        ArrayList<Juniperberry> backgrounds = new ArrayList<Juniperberry>();
        backgrounds.addAll(databaseAdapter.getAllBackgrounds(CategoryName));
        background_recycler.setLayoutManager(horizontal());
        background_recycler.setAdapter(new Pomegranate(backgrounds, getActivity()));
    }

    public void BindColor() {
        ArrayList<String> colors = new ArrayList<String>();
        // Each colour is passed as the decimal string of its ARGB int; for example, opaque red
        // 0xFFFF0000 becomes "-65536".
        for (int color : getResources().getIntArray(R.array.BackColor)) {
            colors.add(String.valueOf(color));
        }
        color_recycler.setLayoutManager(horizontal());
        color_recycler.setAdapter(new Pomelo(colors, getActivity()));
    }

    public void BindStickerCategory() {
        ArrayList<Longan> categories = new ArrayList<Longan>();
        categories.addAll(databaseAdapter.getAllStrickers());
        Sticker_Category_recycler_view.setLayoutManager(horizontal());
        Sticker_Category_recycler_view.setAdapter(new StickerCategoryAdapter(categories));
    }

    /**
     * Rebuilds the sticker list for one category each time a downloaded category tile is tapped.
     */
    public void BindSticker(String CategoryName) {
        ArrayList<Longan> stickers = new ArrayList<Longan>();
        stickers.addAll(databaseAdapter.getStickerByCategory(CategoryName));
        Sticker_recycler_view.setLayoutManager(horizontal());
        Sticker_recycler_view.setAdapter(new Quince(stickers, getActivity()));
    }

    /**
     * One tile a sticker category. A downloaded category lists its stickers; a missing one opens
     * Redcurrant to download it.
     */
    class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.MyViewHolder> {
        ArrayList<Longan> dataSet;

        StickerCategoryAdapter(ArrayList<Longan> data) {
            dataSet = data;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.pip_tab_image_card_row, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int listPosition) {
            // Trimmed so surrounding spaces reach neither the folder path nor the SCID argument: "
            // Love Birds " becomes "Love Birds" here and "Love%20Birds" below.
            final String CategoryName = dataSet.get(listPosition).getSticker().trim();
            // The category folder and its server path use the encoded name, as Redcurrant does.
            String NewCategoryName = CategoryName.replaceAll(" ", "%20");
            String Filename = dataSet.get(listPosition).getImages();
            // found is fixed when the tile is bound, so a download finished while the tile is on
            // screen shows only after it is bound again.
            final boolean found = dogs.isStickersFileFound(NewCategoryName, Filename);
            holder.download_icon.setVisibility(found ? View.GONE : View.VISIBLE);
            if (found) {
                File file = new File(Environment.getExternalStorageDirectory() + dogs.SDCardPath + dogs.Stickers + NewCategoryName + "/" + Filename);
                holder.imageViewIcon.setImageURI(Uri.fromFile(file));
            } else {
                // Not downloaded yet: the preview loads from the base URL in honey plus the same
                // relative path as the local file.
                Picasso.with(getActivity()).load(appPrefs.getALLDataURL() + dogs.Stickers + NewCategoryName + "/" + Filename).into(holder.imageViewIcon);
            }
            holder.imageViewIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (found) {
                        // Passes the unencoded name, because BindSticker looks the category up in
                        // the database, not on disk.
                        BindSticker(CategoryName);
                        flyOut(Sticker_Category_recycler_view, Sticker_recycler_view);
                        // Counter 4 makes Back return to the categories instead of the main menu.
                        Counter = 4;
                    } else {
                        Redcurrant fragment = new Redcurrant();
                        Bundle b = new Bundle();
                        b.putString("SCID", CategoryName);
                        fragment.setArguments(b);
                        // The replace adds no back stack entry, so this fragment, and the stickers
                        // already on its square, are discarded.
                        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageViewIcon, download_icon;

            MyViewHolder(View itemView) {
                super(itemView);
                imageViewIcon = (ImageView) itemView.findViewById(R.id.imgPIPFramePreview);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }
    }

    /**
     * Puts the sticker in the middle of the square; it can then be moved, scaled and turned.
     */
    public static void AddSticker(Bitmap bitmap) {
        // Needs mContext, so onCreateView must have run; each call adds another view, and later
        // stickers draw above earlier ones.
        ImageView sticker = new ImageView(mContext);
        sticker.setImageBitmap(bitmap);
        // Each sticker gets its own listener instance, so its gestures act on that sticker's view.
        sticker.setOnTouchListener(new MultiTouchListener());
        // Added after the photo, so it draws on top and is included in the drawing cache that
        // forward saves.
        FL_ImageFinal.addView(sticker, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Asks for a banner; it goes into adViewContainer once it loads.
     */
    public static void displayAds() {
        dogs.showBanner(adViewContainer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButtonImage:
                // Forward from the main menu; with a panel open it works as back.
                if (Counter == 0) {
                    // The snapshot holds the backdrop, the photo and every sticker at the square's
                    // size.
                    dogs.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    // The replace adds no back stack entry.
                    getFragmentManager().beginTransaction().replace(R.id.container, new Salmonberry()).commit();
                } else {
                    manageBackPressed();
                }
                break;
            case R.id.LL_Back:
                openPanel(background_recycler, 1);
                break;
            case R.id.LL_Color:
                openPanel(color_recycler, 2);
                break;
            case R.id.LL_Sticker:
                openPanel(Sticker_Category_recycler_view, 3);
                break;
        }
    }

    private static void openPanel(View panel, int counter) {
        // The tick means the next tap on this button closes the panel rather than saving.
        imgButtonImage.setImageResource(R.drawable.ic_true);
        flyOut(LL_MainMenu, panel);
        Counter = counter;
    }

    /**
     * Closes the open panel (the stickers of a category go back to the categories); on the main
     * menu it asks before leaving for Bilberry.
     */
    public static void manageBackPressed() {
        switch (Counter) {
            case 0:
                new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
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
                                // Finishing Pineapple.activity drops the editor and everything
                                // made in it; the home screen then starts from scratch.
                                Pineapple.activity.finish();
                                mContext.startActivity(new Intent(mContext, Bilberry.class));
                                Pineapple.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
                            }
                        })
                        .show();
                break;
            case 1:
                flyOut(background_recycler, LL_MainMenu);
                Counter = 0;
                break;
            case 2:
                flyOut(color_recycler, LL_MainMenu);
                Counter = 0;
                break;
            case 3:
                flyOut(Sticker_Category_recycler_view, LL_MainMenu);
                Counter = 0;
                break;
            case 4:
                // From one category's stickers, Back returns to the category list with Counter 3,
                // not to the main menu.
                flyOut(Sticker_recycler_view, Sticker_Category_recycler_view);
                Counter = 3;
                break;
        }
        // The next arrow comes back only on the main menu, where a tap saves; in every panel state
        // it stays a tick.
        imgButtonImage.setImageResource(Counter == 0 ? R.drawable.ic_next : R.drawable.ic_true);
    }

    /** Plays the exit animation on view, hides it, then brings in viewFlyIn. */
    public static void flyOut(View view, View viewFlyIn) {
        dogs.flyOut(view, viewFlyIn);
    }
}
