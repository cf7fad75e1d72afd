/*
 * Runs the magic editor: the photo in dogs.bitmap is redrawn inside a white frame and shown in a
 * GPU view, with an optional screen-blended overlay and tone curve applied as one filter group.
 * Each control (padding seek bar, curve list, overlay image row) only updates a static piece of
 * state and then calls applyEffects. applyEffects rebuilds the framed image and the filter group
 * from scratch, so the order of picks never matters. Picking an overlay category shows its images,
 * or the Starfruit download page when the category is not on storage. Forward captures the GPU
 * view into dogs.FinalBitmap and hands it to duck.
 */
package com.bridato.photoeditor.Salalberry.Satsuma;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.squareup.picasso.Picasso;
import com.bridato.photoeditor.Jackfruit.Lime;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.Salalberry.Salak.Soursop;
import com.bridato.photoeditor.broccoli.cheese.duck;
import com.bridato.photoeditor.halibut.AddOptimization;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.bridato.photoeditor.roti.Boysenberry;
import com.bridato.photoeditor.roti.FilterAdapter;

import java.io.File;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Magic effect editor inside Soursop: the photo in a GPU view, an overlay screen-blended over it,
 * a tone curve and the photo's padding inside its frame. Views and Counter are static because
 * Soursop.onBackPressed closes the panels by them. Counter: 0 main menu, 1 snow list, 2 curves,
 * 3 overlay list, 4 an overlay's images, 5 padding, 6 download page.
 */
public class Solanum extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener {

    public static int Counter = 0;
    public static ImageView imgButtonImage;
    public static LinearLayout MainContainer, MainMenuContainer, Main_Menu, fragment_padding;
    public static GridView snow_List, overlay_list, curveList;
    public static RecyclerView Overlay_RecyclerView;
    public static FrameLayout DownloadFragment;
    public static FilterAdapter snowAdapter;

    /**
     * Static so the static applyEffects and AddOverlay, which the adapter calls, can reach it; it
     * holds the view of the most recently inflated fragment.
     */
    private static GPUImageView GPUImageViewSnow;
    /**
     * Null means no curve. onCreate resets it only for a new fragment, so a view rebuilt after
     * returning from duck keeps the chosen curve.
     */
    private static GPUImageToneCurveFilter curveFilter;
    /** Padding of the photo inside its frame, as a percentage of a quarter of its shorter side. */
    private static int paddingProgress;
    /**
     * Categories from Boysenberry.getAllOverlay; a snow_List position in onItemClick indexes this
     * list directly.
     */
    ArrayList<Lime> overlays;
    /**
     * Curve names shown in curveList: index 0 is Normal, and every other index n maps back to
     * assets curves/<name>.acv.
     */
    ArrayList<String> curves;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new editor starts from the bare photo; back from duck keeps the view's state.
        Soursop.bmpOverlay = null;
        // bmpSnow is the decoded overlay file at its own size, and bmpOverlay is its scaled copy;
        // both are cleared together.
        Soursop.bmpSnow = null;
        curveFilter = null;
        // FindControls sets the seek bar from this value, so a new editor opens with no frame.
        paddingProgress = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.magic_fragment_main, container, false);
        AddOptimization.loadADAudiounce();
        // FindControls also draws the first preview through applyEffects, so it needs the inflated
        // view.
        FindControls(v);
        return v;
    }

    private void FindControls(View v) {
        // a new view opens on the main menu
        Counter = 0;
        MainContainer = (LinearLayout) v.findViewById(R.id.MainContent);
        DownloadFragment = (FrameLayout) v.findViewById(R.id.DownloadFragment);
        imgButtonImage = (ImageView) v.findViewById(R.id.imgButtonImage);
        GPUImageViewSnow = (GPUImageView) v.findViewById(R.id.GPUImageViewSnow);
        // CENTER_INSIDE fits the whole framed photo in the view without cropping.
        GPUImageViewSnow.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        MainMenuContainer = (LinearLayout) v.findViewById(R.id.MainMenuContainer);
        Main_Menu = (LinearLayout) v.findViewById(R.id.Main_Menu);
        fragment_padding = (LinearLayout) v.findViewById(R.id.fragment_padding);
        snow_List = (GridView) v.findViewById(R.id.snow_List);
        // Back from an overlay's images (Counter 4) returns to the same list, as Counter 3.
        overlay_list = snow_List;
        curveList = (GridView) v.findViewById(R.id.curveList);
        Overlay_RecyclerView = (RecyclerView) v.findViewById(R.id.Overlay_RecyclerView);
        // A horizontal row for the images of one overlay category.
        Overlay_RecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        imgButtonImage.setOnClickListener(this);
        v.findViewById(R.id.txtOverlay).setOnClickListener(this);
        v.findViewById(R.id.txtCurves).setOnClickListener(this);
        v.findViewById(R.id.txtPadding).setOnClickListener(this);
        SeekBar seekbarPadding = (SeekBar) v.findViewById(R.id.seekbarPadding);
        // The progress is set before the listener is attached, so this call fires no
        // onProgressChanged; the preview is drawn once, at the end of FindControls.
        seekbarPadding.setProgress(paddingProgress);
        seekbarPadding.setOnSeekBarChangeListener(this);

        overlays = new ArrayList<>();
        // Rebuilt on every view creation, so the adapter and the positions in onItemClick index
        // the same list.
        overlays.addAll(new Boysenberry(getActivity()).getAllOverlay());
        snowAdapter = new FilterAdapter(getActivity(), overlays);
        snow_List.setAdapter(snowAdapter);
        snow_List.setOnItemClickListener(this);

        // Entry 0 takes the curve off; the others are the curve files in assets/curves.
        curves = new ArrayList<>();
        curves.add("Normal");
        // If the asset folder cannot be listed, only Normal stays in the list.
        try {
            for (String file : getActivity().getAssets().list("curves")) {
                // A file named a.acv shows as a; onItemClick appends .acv again to open it.
                curves.add(file.replace(".acv", ""));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        curveList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, curves));
        curveList.setOnItemClickListener(this);

        // Draws with whatever state survived, so coming back from duck shows the same edits.
        applyEffects();
    }

    /**
     * The photo, drawn inside its frame with the chosen padding, goes to the GPU view; the picked
     * overlay is screen-blended over it and the chosen curve follows.
     */
    private static void applyEffects() {
        // Reads the shared photo on every call, so dogs.bitmap must already be set when this
        // fragment is shown.
        int w = dogs.bitmap.getWidth(), h = dogs.bitmap.getHeight();
        // Example: with progress 50 on an 800x600 photo, padding = 50 * 600 / 400 = 75 px on each
        // side.
        int padding = paddingProgress * Math.min(w, h) / 400;
        // A new bitmap the size of the photo on every call, so the output size never depends on
        // the padding.
        Bitmap framed = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(framed);
        // The margin left by the padding shows as white.
        canvas.drawColor(Color.WHITE);
        // A null source draws the whole photo into the shrunken rect; in the example the rect is
        // (75,75,725,525), so the photo is drawn at 650x450.
        canvas.drawBitmap(dogs.bitmap, null, new Rect(padding, padding, w - padding, h - padding),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        GPUImageViewSnow.setImage(framed);

        // Order matters: the blend is added first, and the curve then adjusts the blended result.
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        if (Soursop.bmpOverlay != null) {
            GPUImageScreenBlendFilter blend = new GPUImageScreenBlendFilter();
            blend.setBitmap(Soursop.bmpOverlay);
            group.addFilter(blend);
        }
        // The same curve filter object is reused on every rebuild until another curve is picked.
        if (curveFilter != null) {
            group.addFilter(curveFilter);
        }
        GPUImageViewSnow.setFilter(group);
    }

    /** Blends an image of a downloaded overlay, read from <root><SDCardPath>Overlay/<name>/. */
    public static void AddOverlay(Lime image) {
        try {
            // Spaces become %20 so the folder name matches the form used by the storage checks in
            // onItemClick and in the adapter.
            String name = image.getOverlay().trim().replaceAll(" ", "%20");
            Soursop.bmpSnow = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
                    + dogs.SDCardPath + dogs.Overlay + name + "/" + image.getImages());
            // stretched over the whole photo
            Soursop.bmpOverlay = Bitmap.createScaledBitmap(Soursop.bmpSnow, dogs.bitmap.getWidth(),
                    dogs.bitmap.getHeight(), true);
            applyEffects();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both branches of onItemClick call this, so the image row is filled whether the category is
     * on storage or waiting for download.
     */
    private void BindOverlayImages(String category) {
        ArrayList<Lime> images = new ArrayList<>();
        images.addAll(new Boysenberry(getActivity()).getOverlayByCategory(category));
        Overlay_RecyclerView.setAdapter(new OverlayImageAdapter(images, getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButtonImage:
                // Forward from the main menu; with a panel open it works as back.
                if (Counter == 0) {
                    // capture() reads the rendered GPU output, so the final image includes the
                    // blend and the curve, not only the framed bitmap.
                    dogs.FinalBitmap = GPUImageViewSnow.capture();
                    // The back stack entry returns here from duck; only onCreateView runs again,
                    // so the static edit state is kept.
                    getFragmentManager().beginTransaction()
                            .replace(R.id.MainContainer, new duck())
                            .addToBackStack(null)
                            .commit();
                } else {
                    // The host's back handling reads Counter to close whichever panel is open.
                    getActivity().onBackPressed();
                }
                break;
            case R.id.txtOverlay:
                // The button shows ic_true while a panel is open.
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(MainMenuContainer, snow_List);
                Counter = 1;
                break;
            case R.id.txtCurves:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                flyOut(MainMenuContainer, curveList);
                Counter = 2;
                break;
            case R.id.txtPadding:
                imgButtonImage.setImageResource(R.drawable.ic_true);
                // Padding hides Main_Menu, while the lists hide MainMenuContainer.
                flyOut(Main_Menu, fragment_padding);
                Counter = 5;
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // curveList and snow_List share this listener, and parent tells them apart.
        if (parent == curveList) {
            try {
                curveFilter = null;
                // Normal (position 0) leaves the curve null, so applyEffects adds none.
                if (position > 0) {
                    curveFilter = new GPUImageToneCurveFilter();
                    curveFilter.setFromCurveFileInputStream(
                            getActivity().getAssets().open("curves/" + curves.get(position) + ".acv"));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            applyEffects();
            return;
        }
        Lime overlay = overlays.get(position);
        // Bound before the branch, so the row is ready in both cases.
        BindOverlayImages(overlay.getOverlay());
        // The same test as FilterAdapter's: a local favicon means the overlay is on storage.
        if (dogs.isOverlayFileFound(overlay.getOverlay().trim().replaceAll(" ", "%20"), "favicon.png")) {
            flyOut(snow_List, Overlay_RecyclerView);
            Counter = 4;
        } else {
            // Its images wait under the download page: back from it (6) returns to them (4).
            snow_List.setVisibility(View.GONE);
            Overlay_RecyclerView.setVisibility(View.VISIBLE);
            // Starfruit binds through statics its view sets, so it is shown first
            if (getChildFragmentManager().findFragmentById(R.id.DownloadFragment) == null) {
                // commitNow runs the transaction at once, so Starfruit's view and statics exist
                // before the next lines use them; the lookup stops repeated taps from adding a
                // second copy.
                getChildFragmentManager().beginTransaction().add(R.id.DownloadFragment, new Starfruit()).commitNow();
            }
            // The button's text is Starfruit's state; it was "Completed" if an earlier overlay
            // was downloaded.
            Starfruit.btnDownload.setText("Free");
            Starfruit.BindStickerDataByCategory(overlay.getOverlay());
            // The download page replaces the whole editor content until back is pressed.
            flyOut(MainContainer, DownloadFragment);
            Counter = 6;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Kept static so the frame survives a trip to duck and back. Every step, whether from
        // touch or from code after the listener is attached, rebuilds the whole image.
        paddingProgress = progress;
        applyEffects();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** Plays the exit animation on view, hides it, then brings in viewFlyIn. */
    public static void flyOut(View view, View viewFlyIn) {
        dogs.flyOut(view, viewFlyIn);
    }

    /**
     * The images of one overlay: read from storage when there, else from the content server; a
     * tap blends the image over the photo.
     */
    public static class OverlayImageAdapter extends RecyclerView.Adapter<OverlayImageAdapter.MyViewHolder> {

        /**
         * The images of one category, from Boysenberry.getOverlayByCategory.
         */
        ArrayList<Lime> dataSet;
        Context mContext;
        honey appPrefs;

        public OverlayImageAdapter(ArrayList<Lime> data, Context context) {
            dataSet = data;
            mContext = context;
            // Supplies the base URL that getALLDataURL returns, used for images not on storage.
            appPrefs = new honey(context);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.xpro_sticker_card_row, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int listPosition) {
            final Lime image = dataSet.get(listPosition);
            String name = image.getOverlay().trim().replaceAll(" ", "%20");
            // Reset to visible on every bind because holders are recycled; a holder last used for
            // a stored image would otherwise keep the icon hidden.
            holder.download_icon.setVisibility(View.VISIBLE);
            // Storage is checked per image, so a partly present folder shows a mix of local and
            // remote images.
            if (dogs.isOverlayFileFound(name, image.getImages())) {
                holder.download_icon.setVisibility(View.GONE);
                holder.imageViewIcon.setImageURI(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
                        + dogs.SDCardPath + dogs.Overlay + name + "/" + image.getImages())));
            } else {
                // The same relative path as on storage, under the base from getALLDataURL.
                Picasso.with(mContext).load(appPrefs.getALLDataURL() + dogs.Overlay + name + "/" + image.getImages())
                        .into(holder.imageViewIcon);
            }
            // The tap blends even an image not yet on storage; AddOverlay then finds no file, and
            // its catch leaves the overlay unchanged.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddOverlay(image);
                }
            });
        }

        @Override
        public int getItemCount() {
            return dataSet.size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {

            ImageView imageViewIcon, download_icon;

            public MyViewHolder(View itemView) {
                super(itemView);
                imageViewIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
                download_icon = (ImageView) itemView.findViewById(R.id.download_icon);
            }
        }
    }
}
