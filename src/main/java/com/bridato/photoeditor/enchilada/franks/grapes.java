/*
 * Builds the shimmer decorate screen around FL_ImageFinal, which holds a GPU view of the result
 * and a blurred copy in imgBlurView; movable stickers and text are added to the same frame. Curves
 * and blend each replace the GPU view's single filter, so picking one drops the other. Panels open
 * through open, which records Counter for the host's back handling. The check button either reads
 * the frame into dogs.FinalBitmap and moves to duck, or acts as back while a panel is open.
 * Sticker categories on storage open their sticker row; the others open the download page.
 */
package com.bridato.photoeditor.enchilada.franks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.bridato.photoeditor.Jackfruit.Longan;
import com.bridato.photoeditor.Jackfruit.Loquat;
import com.bridato.photoeditor.Lychee.Marionberry.Honeydew;
import com.bridato.photoeditor.Lychee.Marionberry.Miraclefruit;
import com.bridato.photoeditor.Lychee.Marionberry.Watermelon;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.broccoli.cheese.duck;
import com.bridato.photoeditor.enchilada.falafel.ginger;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.bridato.photoeditor.jalapeno.FilterType;
import com.bridato.photoeditor.multiTouchLib.MultiTouchListener;
import com.bridato.photoeditor.roti.Boysenberry;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Shimmer's decorate step after gumbo: stickers, text, curves, blend and a blurred background over
 * the shimmer result; forward saves through duck. Counter names the open panel, as
 * French.onBackPressed reads it: 1 curves, 2 blur, 3 sticker categories, 5 text, 7 blur from the
 * text panel, 8 fonts, 9 stickers of a category, 10 blend, 11 sticker download.
 */
public class grapes extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public static int Counter = 0;
    public static ImageView imgButtonImage;
    public static View fragment_padding, MainMenu, curveList, blend_List, fragment_Blur, Sticker_Category_recycler_view,
            Sticker_recycler_view, LL_TextMainLayout, Fonts_recycler_view, MainContainer;
    public static LinearLayout LL_MainMenu;
    public static FrameLayout DownloadFragment;
    public static RecyclerView.Adapter stickerAdapter;

    /**
     * Static so the static AddSticker can build views; set again on every onCreateView.
     */
    private static Context mContext;
    /**
     * Stickers and text are added to this frame, and its drawing cache becomes the final image.
     */
    private static FrameLayout FL_ImageFinal;
    private static RelativeLayout adViewContainer;
    /**
     * Starts at 1, so the first displayAds call shows nothing and the second shows the banner (2 %
     * 2 == 0).
     */
    private static int AddCounter = 1;
    /**
     * Read once, when the class loads.
     */
    private static String path = Environment.getExternalStorageDirectory().toString();

    /** The shimmer result gumbo left in dogs.FinalBitmap before opening this screen. */
    private final Bitmap result = dogs.FinalBitmap;
    GPUImageView GPUImageViewResult;
    ImageView imgBlurView;
    EditText edtText;
    TextView txtProgressValue, currentText;
    ArrayList<String> curves;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.shimmer_fragment_decorate, container, false);
        mContext = getActivity();
        // A rebuilt view always opens on the main menu.
        Counter = 0;
        FindControls(v);
        GPUImageViewResult.setImage(result);
        // 10% of each side with a minimum of 1 px: a 1080x1920 result gives a 108x192 copy, and
        // the blur works on that small copy.
        dogs.BlurBitmap = Bitmap.createScaledBitmap(result, Math.max(1, result.getWidth() * 10 / 100),
                Math.max(1, result.getHeight() * 10 / 100), false);
        // BlurProgress lives in dogs, so the blur strength carries over between screens.
        imgBlurView.setImageBitmap(dogs.fastblur(dogs.BlurBitmap, 1f, dogs.BlurProgress));
        BindStickerCategories();
        BindCurves();
        ((GridView) blend_List).setAdapter(new Honeydew(getActivity()));
        try {
            // Font files come from assets/fonts; if the listing fails, no font row is bound.
            BindFonts(getActivity().getAssets().list("fonts"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return v;
    }

    private void FindControls(View v) {
        MainContainer = v.findViewById(R.id.LL_MainContainer);
        DownloadFragment = (FrameLayout) v.findViewById(R.id.DownloadFragment);
        imgButtonImage = (ImageView) v.findViewById(R.id.imgButtonImage);
        FL_ImageFinal = (FrameLayout) v.findViewById(R.id.FL_ImageFinal);
        // Enabled up front so onClick can read the cache when moving to duck.
        FL_ImageFinal.setDrawingCacheEnabled(true);
        imgBlurView = (ImageView) v.findViewById(R.id.imgBlurView);
        GPUImageViewResult = (GPUImageView) v.findViewById(R.id.GPUImageViewResult);
        fragment_padding = v.findViewById(R.id.fragment_padding);
        curveList = v.findViewById(R.id.curveList);
        blend_List = v.findViewById(R.id.blend_List);
        MainMenu = v.findViewById(R.id.MainMenu);
        LL_MainMenu = (LinearLayout) v.findViewById(R.id.LL_MainMenu);
        fragment_Blur = v.findViewById(R.id.fragment_Blur);
        Sticker_Category_recycler_view = v.findViewById(R.id.Sticker_Category_recycler_view);
        Sticker_recycler_view = v.findViewById(R.id.Sticker_recycler_view);
        LL_TextMainLayout = v.findViewById(R.id.LL_TextMainLayout);
        Fonts_recycler_view = v.findViewById(R.id.Fonts_recycler_view);
        edtText = (EditText) v.findViewById(R.id.edtText);
        txtProgressValue = (TextView) v.findViewById(R.id.txtProgressValue);
        adViewContainer = (RelativeLayout) v.findViewById(R.id.adViewContainer);
        SeekBar seekBar = (SeekBar) v.findViewById(R.id.sat_value);
        // The seek bar runs at ten times BlurProgress: a BlurProgress of 3 shows 30.
        seekBar.setProgress(dogs.BlurProgress * 10);
        txtProgressValue.setText("" + dogs.BlurProgress * 10);
        seekBar.setOnSeekBarChangeListener(this);
        int[] buttons = {R.id.imgButtonImage, R.id.LL_Sticker, R.id.LL_Text, R.id.LL_Curves, R.id.LL_Blend, R.id.LL_Blur,
                R.id.LL_AddText, R.id.LL_Fonts, R.id.LL_TextBlur};
        // This fragment handles every button in onClick, by id.
        for (int id : buttons) {
            v.findViewById(id).setOnClickListener(this);
        }
        ((GridView) blend_List).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Miraclefruit filter = Watermelon.getInst().getLocalFilters().get(position);
                // NORMAL swaps in a plain pass-through filter, which also removes any curve.
                if (filter.getType() == FilterType.NORMAL) {
                    GPUImageViewResult.setFilter(new GPUImageFilter());
                } else {
                    GPUImageScreenBlendFilter blend = new GPUImageScreenBlendFilter();
                    // The raw resource is decoded again on every tap.
                    blend.setBitmap(BitmapFactory.decodeResource(getResources(), filter.getFilterfileRaw()));
                    // The view holds one filter at a time, so this drops any chosen curve.
                    GPUImageViewResult.setFilter(blend);
                }
            }
        });
    }

    private void BindStickerCategories() {
        ArrayList<Longan> categories = new ArrayList<>(new Boysenberry(getActivity()).getAllStrickers());
        stickerAdapter = new StickerCategoryAdapter(categories);
        ((RecyclerView) Sticker_Category_recycler_view).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) Sticker_Category_recycler_view).setAdapter(stickerAdapter);
        ((RecyclerView) Sticker_recycler_view).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
    }

    /** "Normal", then every downloaded shimmer theme that brings a tone curve (defcurve.acv). */
    private void BindCurves() {
        curves = new ArrayList<>();
        curves.add("Normal");
        for (Loquat theme : new Boysenberry(getActivity()).getAllShimmerData()) {
            // A theme counts only if its folder on storage has defcurve.acv; the trimmed name is
            // what the click later uses to build the path.
            if (dogs.isShimmerDefaultFileFound(theme.getDirName().trim(), "defcurve.acv")) {
                curves.add(theme.getDirName().trim());
            }
        }
        ((ListView) curveList).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, curves));
        ((ListView) curveList).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Normal swaps in a plain filter, which drops any blend as well.
                if (position == 0) {
                    GPUImageViewResult.setFilter(new GPUImageFilter());
                    return;
                }
                try {
                    GPUImageToneCurveFilter curveFilter = new GPUImageToneCurveFilter();
                    // Example: if position 1 holds X, this reads path + SDCardPath + Shimmer +
                    // X/defcurve.acv.
                    curveFilter.setFromCurveFileInputStream(new FileInputStream(path + dogs.SDCardPath + dogs.Shimmer + curves.get(position) + "/defcurve.acv"));
                    GPUImageViewResult.setFilter(curveFilter);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void BindFonts(final String[] fonts) {
        ((RecyclerView) Fonts_recycler_view).setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        ((RecyclerView) Fonts_recycler_view).setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView font = new TextView(mContext);
                font.setTextColor(Color.WHITE);
                font.setTextSize(18);
                font.setPadding(24, 24, 24, 24);
                return new RecyclerView.ViewHolder(font) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // A new Typeface is built on every bind and captured for the click.
                final Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/" + fonts[position]);
                TextView font = (TextView) holder.itemView;
                // The item shows the file name without .ttf.
                font.setText(fonts[position].replace(".ttf", ""));
                font.setTypeface(typeface);
                font.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Fonts apply only to the most recently added text; before any text
                        // exists, a tap does nothing.
                        if (currentText != null) {
                            currentText.setTypeface(typeface);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return fonts.length;
            }
        });
    }

    /** Opens a panel: the forward button becomes "done", which closes it as back does. */
    private void open(View from, View panel, int counter) {
        imgButtonImage.setImageResource(R.drawable.ic_true);
        // fragment_padding is made visible for every panel.
        fragment_padding.setVisibility(View.VISIBLE);
        flyOut(from, panel);
        Counter = counter;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgButtonImage:
                if (Counter == 0) {
                    // Reads FL_ImageFinal as it is drawn, including the stickers and text added to
                    // it.
                    dogs.FinalBitmap = Bitmap.createBitmap(FL_ImageFinal.getDrawingCache());
                    // The back stack returns here; onCreateView then runs again and resets Counter
                    // to 0.
                    getFragmentManager().beginTransaction().replace(R.id.MainContainer, new duck()).addToBackStack(null).commit();
                } else {
                    getActivity().onBackPressed();
                }
                break;
            case R.id.LL_Sticker:
                open(LL_MainMenu, Sticker_Category_recycler_view, 3);
                break;
            case R.id.LL_Text:
                open(LL_MainMenu, LL_TextMainLayout, 5);
                break;
            case R.id.LL_Curves:
                open(MainMenu, curveList, 1);
                break;
            case R.id.LL_Blend:
                open(MainMenu, blend_List, 10);
                break;
            case R.id.LL_Blur:
                open(LL_MainMenu, fragment_Blur, 2);
                break;
            case R.id.LL_Fonts:
                open(LL_TextMainLayout, Fonts_recycler_view, 8);
                break;
            case R.id.LL_TextBlur:
                // The same blur panel as LL_Blur, but it leaves the text panel and records Counter
                // 7 instead of 2.
                open(LL_TextMainLayout, fragment_Blur, 7);
                break;
            case R.id.LL_AddText:
                // Input of only spaces adds nothing, but text that passes is kept untrimmed.
                if (edtText.getText().toString().trim().length() > 0) {
                    // The new view becomes currentText, the target of later font picks.
                    currentText = new TextView(mContext);
                    currentText.setText(edtText.getText().toString());
                    currentText.setTextColor(Color.WHITE);
                    currentText.setTextSize(30);
                    addMovable(currentText);
                    edtText.setText("");
                }
                break;
        }
    }

    private static void addMovable(View view) {
        // Centred in the frame at its own size; MultiTouchListener then lets the user move it.
        FL_ImageFinal.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view.setOnTouchListener(new MultiTouchListener());
    }

    /**
     * Needs mContext and FL_ImageFinal from a view that has already been created.
     */
    public static void AddSticker(Bitmap bitmap) {
        ImageView sticker = new ImageView(mContext);
        sticker.setImageBitmap(bitmap);
        addMovable(sticker);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        txtProgressValue.setText("" + progress);
        // Integer division: progress 0 to 9 gives blur 0 and 25 gives 2, while the label shows the
        // raw value.
        dogs.BlurProgress = progress / 10;
        // Always blurs the small BlurBitmap made in onCreateView, never the last blurred image, so
        // the steps do not stack.
        imgBlurView.setImageBitmap(dogs.fastblur(dogs.BlurBitmap, 1f, dogs.BlurProgress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /** Every second call puts a banner under the menus, as the sibling screens do. */
    public static void displayAds() {
        if (AddCounter++ % 2 == 0) {
            dogs.showBanner(adViewContainer);
        }
    }

    /** Plays the exit animation on view, hides it, then brings in viewFlyIn. */
    public static void flyOut(View view, View viewFlyIn) {
        dogs.flyOut(view, viewFlyIn);
    }

    /**
     * Sticker categories: a category on storage opens its stickers (ginger); any other opens
     * StickerDownloadFragment in DownloadFragment.
     */
    class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {
        ArrayList<Longan> categories;

        StickerCategoryAdapter(ArrayList<Longan> categories) {
            this.categories = categories;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            /**
             * Field initializers run after super(view), so itemView is already set here.
             */
            ImageView imgStickerIcon = (ImageView) itemView.findViewById(R.id.imgStickerIcon);
            ImageView download_icon = (ImageView) itemView.findViewById(R.id.download_icon);

            ViewHolder(View view) {
                super(view);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.xpro_sticker_card_row, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // The trimmed name is what Boysenberry and the download page receive.
            final String category = categories.get(position).getSticker().trim();
            // The category folder and its server path use the encoded name, as StickerDownloadFragment stores it.
            String folder = category.replaceAll(" ", "%20");
            String image = categories.get(position).getImages();
            // The category counts as present when its cover image is on storage.
            final boolean found = dogs.isStickersFileFound(folder, image);
            // Set both ways because holders are recycled.
            holder.download_icon.setVisibility(found ? View.GONE : View.VISIBLE);
            if (found) {
                holder.imgStickerIcon.setImageURI(Uri.fromFile(new File(path + dogs.SDCardPath + dogs.Stickers + folder + "/" + image)));
            } else {
                // The same relative path as on storage, under the base from getALLDataURL.
                Picasso.with(mContext).load(new honey(mContext).getALLDataURL() + dogs.Stickers + folder + "/" + image).into(holder.imgStickerIcon);
            }
            holder.imgStickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // found is fixed at bind time, so a category downloaded since then opens its
                    // stickers only after the row is bound again.
                    if (found) {
                        ArrayList<Longan> stickers = new ArrayList<>(new Boysenberry(mContext).getStickerByCategory(category));
                        ((RecyclerView) Sticker_recycler_view).setAdapter(new ginger(stickers, mContext));
                        flyOut(Sticker_Category_recycler_view, Sticker_recycler_view);
                        Counter = 9;
                    } else {
                        // StickerDownloadFragment binds through statics its view sets, so it is shown first
                        if (getChildFragmentManager().findFragmentById(R.id.DownloadFragment) == null) {
                            // commitNow makes the download fragment's view and statics exist
                            // before the next lines use them.
                            getChildFragmentManager().beginTransaction().add(R.id.DownloadFragment, new StickerDownloadFragment()).commitNow();
                        }
                        // Reset because the download page's button keeps its text from an earlier
                        // category.
                        StickerDownloadFragment.btnDownload.setText("Free");
                        StickerDownloadFragment.BindStickerDataByCategory(category);
                        // The download page replaces the whole decorate content.
                        flyOut(MainContainer, DownloadFragment);
                        Counter = 11;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return categories.size();
        }
    }
}
