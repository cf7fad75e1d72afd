/*
 * Applies effects to the square that Rambutan left in dogs.FinalBitmap, shown in a GPUImageView
 * sized to Pineapple.width. curveFilter and blendFilter are put into a new group on every list or
 * grid tap, so a new choice of one keeps the other. The blur seekbar instead replaces the view's
 * source image with a blurred copy of squareBitmap, and the filters then act on that. Forward
 * captures the filtered view and pushes duck onto the back stack, so Back from duck returns here.
 */
package com.bridato.photoeditor.Persimmon.Plum;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridato.photoeditor.Lychee.Marionberry.Miraclefruit;
import com.bridato.photoeditor.Lychee.Marionberry.Watermelon;
import com.bridato.photoeditor.Persimmon.Physalis.Pineapple;
import com.bridato.photoeditor.Persimmon.Plantain.Plumcot;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.broccoli.cheese.duck;
import com.bridato.photoeditor.halibut.AddOptimization;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.jalapeno.FilterType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The square from Rambutan (dogs.FinalBitmap) with a tone curve, a blend texture and a blur.
 * Forward keeps the result in dogs.FinalBitmap and opens duck. Pineapple.onBackPressed closes the
 * panels through the statics.
 */
public class Salmonberry extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener {
    /**
     * Which bottom panel is open: 0 main menu, 1 curves, 2 blend, 3 blur.
     */
    public static int Counter = 0;
    public static ImageView imgButtonImage;
    public static View fragment_padding, curveList, MainMenu, blend_List, fragment_Blur, LL_MainMenu;

    GPUImageView GPUImageViewResult;
    /**
     * The unfiltered, unblurred square. Every blur starts from it, not from the previous blur, so
     * lowering the bar reduces the blur.
     */
    Bitmap squareBitmap;
    Plumcot blendAdapter;
    /**
     * Indexed by the same positions as the blend grid, so a tapped position picks its matching
     * filter.
     */
    List<Miraclefruit> filters;
    /** "Normal" takes the curve off; the others are the curve files in assets/curves. */
    List<String> curves = new ArrayList<>();
    /**
     * Both start as a plain GPUImageFilter, which leaves the image unchanged, so an unchosen slot
     * in the group has no visible effect.
     */
    GPUImageFilter curveFilter = new GPUImageFilter(), blendFilter = new GPUImageFilter();
    TextView txtProgressValue;
    SeekBar blur_SeakBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.square_fragment_result, container, false);
        // Reset so each new view starts on the main menu.
        Counter = 0;
        AddOptimization.loadADAudiounce();
        FindControls(rootView);
        return rootView;
    }

    private void FindControls(View view) {
        // Read once; forward's later write to dogs.FinalBitmap does not change what this screen
        // blurs.
        squareBitmap = dogs.FinalBitmap;
        GPUImageViewResult = (GPUImageView) view.findViewById(R.id.GPUImageViewResult);
        GPUImageViewResult.getLayoutParams().width = Pineapple.width;
        GPUImageViewResult.getLayoutParams().height = Pineapple.width;
        // CENTER_INSIDE keeps the whole square visible without cropping.
        GPUImageViewResult.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        GPUImageViewResult.setImage(squareBitmap);

        imgButtonImage = (ImageView) view.findViewById(R.id.imgButtonImage);
        fragment_padding = view.findViewById(R.id.fragment_padding);
        MainMenu = view.findViewById(R.id.MainMenu);
        LL_MainMenu = view.findViewById(R.id.LL_MainMenu);
        fragment_Blur = view.findViewById(R.id.fragment_Blur);
        curveList = view.findViewById(R.id.curveList);
        blend_List = view.findViewById(R.id.blend_List);
        txtProgressValue = (TextView) view.findViewById(R.id.txtProgressValue);
        blur_SeakBar = (SeekBar) view.findViewById(R.id.sat_value);

        // "Normal" sits at index 0 so list positions line up with the files: position 3 loads
        // "curves/" + curves.get(3) + ".acv".
        curves.add("Normal");
        try {
            for (String file : getActivity().getAssets().list("curves")) {
                // The ".acv" extension is stripped for display and added back when loading; if
                // listing fails, only "Normal" is offered.
                curves.add(file.replace(".acv", ""));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        ((ListView) curveList).setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, curves));
        ((ListView) curveList).setOnItemClickListener(this);
        filters = Watermelon.getInst().getLocalFilters();
        blendAdapter = new Plumcot(getActivity());
        ((GridView) blend_List).setAdapter(blendAdapter);
        ((GridView) blend_List).setOnItemClickListener(this);
        blur_SeakBar.setOnSeekBarChangeListener(this);

        imgButtonImage.setOnClickListener(this);
        view.findViewById(R.id.LL_Curves).setOnClickListener(this);
        view.findViewById(R.id.LL_Blend).setOnClickListener(this);
        view.findViewById(R.id.LL_Blur).setOnClickListener(this);
        view.findViewById(R.id.ic_clear).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButtonImage:
                // Forward from the main menu; with a panel open it works as back.
                if (Counter == 0) {
                    // capture reads back the rendered view, so the saved bitmap includes the
                    // curve, the blend and the blur.
                    dogs.FinalBitmap = GPUImageViewResult.capture();
                    getFragmentManager().beginTransaction().replace(R.id.container, new duck()).addToBackStack(null).commit();
                } else {
                    // Goes through the activity's Back handling, so closing a panel follows the
                    // same path as a system Back press.
                    getActivity().onBackPressed();
                }
                break;
            case R.id.LL_Curves:
                openPanel(MainMenu, curveList, 1);
                break;
            case R.id.LL_Blend:
                openPanel(MainMenu, blend_List, 2);
                break;
            case R.id.LL_Blur:
                // The blur panel replaces LL_MainMenu, while curves and blend replace MainMenu.
                openPanel(LL_MainMenu, fragment_Blur, 3);
                break;
            case R.id.ic_clear:
                // If the progress was not already 0, this fires onProgressChanged, which shows the
                // unblurred square again.
                blur_SeakBar.setProgress(0);
                break;
        }
    }

    private static void openPanel(View menu, View panel, int counter) {
        imgButtonImage.setImageResource(R.drawable.ic_true);
        fragment_padding.setVisibility(View.VISIBLE);
        flyOut(menu, panel);
        Counter = counter;
    }

    /**
     * A curve or a blend texture replaces the one chosen before; both are applied, curve first.
     * Watermelon's filter at the blend position says what to blend: NORMAL nothing, Blend_imgN its
     * texture, screen-blended.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == curveList) {
            // Reset first, so the "Normal" row or a curve file that fails to load leaves no curve.
            curveFilter = new GPUImageFilter();
            if (position > 0) {
                try {
                    GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
                    curve.setFromCurveFileInputStream(getActivity().getAssets().open("curves/" + curves.get(position) + ".acv"));
                    curveFilter = curve;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Marks the chosen tile in the grid.
            blendAdapter.setSelectFilter(position);
            Miraclefruit filter = filters.get(position);
            if (filter.getType() == FilterType.NORMAL) {
                blendFilter = new GPUImageFilter();
            } else {
                GPUImageScreenBlendFilter blend = new GPUImageScreenBlendFilter();
                // The texture is decoded again on every tap, from the raw resource id of the
                // chosen filter.
                blend.setBitmap(BitmapFactory.decodeResource(getResources(), filter.getFilterfileRaw()));
                blendFilter = blend;
            }
        }
        // A new group on every tap; the curve is added first, so the blend works on curve-adjusted
        // colours.
        GPUImageFilterGroup group = new GPUImageFilterGroup();
        group.addFilter(curveFilter);
        group.addFilter(blendFilter);
        GPUImageViewResult.setFilter(group);
    }

    /**
     * The progress is the blur radius; 0 shows the square unblurred.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        txtProgressValue.setText("" + progress);
        // Reblurs the full square on the calling thread at each step of the bar; the filter group
        // already on the view applies to the new image.
        GPUImageViewResult.setImage(dogs.fastblur(squareBitmap, 1f, progress));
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
}
