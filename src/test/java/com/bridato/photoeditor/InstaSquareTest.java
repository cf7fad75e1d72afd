/*
 * Walks the Insta Square editor end to end under Robolectric. open() taps the home tile, passes a
 * two-coloured 640 x 480 photo through the picker and builds Pineapple from the intent home
 * started. Each test then taps panels and reads back what FL_ImageFinal or the GPUImageView draws.
 * Rambutan comes first to arrange the square; forward leads to Salmonberry's effects, then to
 * duck's save screen. Many views are reached through static fields of Rambutan and Salmonberry.
 * idle() here also moves the clock two seconds so delayed posts run.
 */
package com.bridato.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ColorDrawable;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Persimmon.Physalis.Pineapple;
import com.bridato.photoeditor.Persimmon.Plantain.Pomelo;
import com.bridato.photoeditor.Persimmon.Plum.Rambutan;
import com.bridato.photoeditor.Persimmon.Plum.Redcurrant;
import com.bridato.photoeditor.Persimmon.Plum.Salmonberry;
import com.bridato.photoeditor.broccoli.cheese.duck;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.roti.Boysenberry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import cn.pedant.SweetAlert.SweetAlertDialog;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** Insta Square (Cat 6): Pineapple → Rambutan → Salmonberry → duck. */
@RunWith(RobolectricTestRunner.class)
public class InstaSquareTest {
    /**
     * Set by open(). Downloads are played through home, and every helper acts on square.
     */
    private Bilberry home;
    private Pineapple square;

    @Before
    public void phone() throws Exception {
        // Run before any activity starts, since the editors and the download tests read and write
        // under external storage.
        Phone.storage();
    }

    /** The home tile, a 640 x 480 photo (left red, right blue), then the editor Bilberry starts. */
    private void open() throws Exception {
        home = Robolectric.setupActivity(Bilberry.class);
        home.findViewById(R.id.ll_InstaSquare).performClick();
        idle();
        Phone.pick(home, Phone.photo(home, 640, 480));
        // Built from home's started intent, so Pineapple gets what the picker passed along, as on
        // a real launch.
        square = Robolectric.buildActivity(Pineapple.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
    }

    private static void idle() {
        // idleFor moves the looper clock as well as draining it, so delayed posts and animations
        // finish. A plain idle() would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Fragment shown() {
        return square.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void click(int id) {
        square.findViewById(id).performClick();
        idle();
    }

    private void back() {
        square.onBackPressed();
        idle();
    }

    /** Taps the picture of row position of the recycler. */
    private void tapRow(int recycler, int position) {
        RecyclerView list = square.findViewById(recycler);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out. Tapping
        // such a position here throws NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imgPIPFramePreview).performClick();
        idle();
    }

    /**
     * Needs a laid-out view; a zero width or height makes createBitmap throw.
     */
    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void thePhotoOpensTheSquareOverABlurredCopy() throws Exception {
        open();
        assertTrue(shown() instanceof Rambutan);
        View box = square.findViewById(R.id.FL_ImageFinal);
        // Pineapple.width is static and gives the square's side, so the box is width x width.
        int width = Pineapple.width;
        assertEquals(width, box.getWidth());
        assertEquals(width, box.getHeight());

        Bitmap shot = draw(box);
        // the photo (width x 3/4 width) sits in the middle, sharp
        assertEquals(Color.RED, shot.getPixel(10, width / 2));
        assertEquals(Color.BLUE, shot.getPixel(width - 10, width / 2));
        // above it the blurred copy shows the two halves mixed at the seam
        int seam = shot.getPixel(width / 2, 5);
        assertTrue(Color.red(seam) > 40 && Color.blue(seam) > 40);
    }

    @Test
    public void aBackgroundIsDownloadedOnTapAndThenFillsTheSquare() throws Exception {
        Phone.startServer();
        open();
        click(R.id.LL_Back);
        assertTrue(visible(square.findViewById(R.id.background_recycler)));
        assertFalse(visible(square.findViewById(R.id.LL_MainMenu)));

        // The first tap on a row that is not stored queues its download. playDownloads completes
        // it, reports 1, and leaves bg1.jpg under Backgrounds. The second tap then applies that
        // file.
        tapRow(R.id.background_recycler, 0);
        assertEquals(1, Phone.playDownloads(home));
        File bg1 = new File(Environment.getExternalStorageDirectory(), dogs.SDCardPath + "Backgrounds/bg1.jpg");
        assertTrue(bg1.exists());
        idle();

        tapRow(R.id.background_recycler, 0);
        Bitmap shown = ((BitmapDrawable) Rambutan.imageViewBlur.getDrawable()).getBitmap();
        assertEquals(Pineapple.width, shown.getWidth());
        assertEquals(Pineapple.width, shown.getHeight());
        // The background is scaled to a width x width square. One central pixel is compared with
        // the decoded file.
        assertEquals(BitmapFactory.decodeFile(bg1.getPath()).getPixel(120, 120), shown.getPixel(Pineapple.width / 2, Pineapple.width / 2));
    }

    @Test
    public void aFailedBackgroundDownloadStartsTheNextQueuedOne() throws Exception {
        Phone.startServer();
        open();
        click(R.id.LL_Back);
        tapRow(R.id.background_recycler, 0);
        tapRow(R.id.background_recycler, 1);
        // Two taps queue two downloads. After bg1 fails, the queue moves on to bg2, and row 0's
        // progress view is hidden again rather than left showing.
        assertEquals(2, Phone.playDownloads(home, 1)); // bg1 fails, then bg2 comes
        assertTrue(new File(Environment.getExternalStorageDirectory(), dogs.SDCardPath + "Backgrounds/bg2.jpg").exists());
        idle();
        RecyclerView list = square.findViewById(R.id.background_recycler);
        assertFalse(visible(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.LL_Progress)));
    }

    @Test
    public void aColourReplacesTheBackdrop() throws Exception {
        open();
        click(R.id.LL_Color);
        tapRow(R.id.color_recycler, 1);
        // Row 5 at the middle column lay in the blurred band. Picking colour row 1 turns it black.
        assertEquals(Color.BLACK, draw(square.findViewById(R.id.FL_ImageFinal)).getPixel(Pineapple.width / 2, 5));
    }

    @Test
    public void aMissingStickerCategoryIsDownloadedThenItsStickersGoOnTheSquare() throws Exception {
        Phone.startServer();
        open();
        click(R.id.LL_Sticker);
        // Category 0, "Hearts", is not on storage, so the tap opens Redcurrant with the name as
        // its SCID argument instead of listing stickers.
        tapRow(R.id.Sticker_Category_recycler_view, 0);
        Fragment download = shown();
        assertTrue(download instanceof Redcurrant);
        assertEquals("Hearts", download.getArguments().getString("SCID"));

        click(R.id.btnDownload);
        click(R.id.btnDownload); // a second tap before the download ends
        // The tap made while the download runs starts nothing new. The count of 2 matches the two
        // files h1 and h2, and no download receiver is still registered once they finish.
        assertEquals(2, Phone.playDownloads(home));
        assertEquals(View.GONE, square.findViewById(R.id.btnDownload).getVisibility());
        assertEquals(0, Phone.downloadReceivers());
        File stickers = new File(Environment.getExternalStorageDirectory(), dogs.SDCardPath + "Stickers/Hearts");
        assertTrue(new File(stickers, "h1.png").exists());
        assertTrue(new File(stickers, "h2.png").exists());

        // back from the download screen: a new square editor
        back();
        // Back from Redcurrant shows a new Rambutan rather than the sticker panel.
        assertTrue(shown() instanceof Rambutan);
        click(R.id.LL_Sticker);
        tapRow(R.id.Sticker_Category_recycler_view, 0);
        RecyclerView list = square.findViewById(R.id.Sticker_recycler_view);
        assertTrue(visible(list));
        assertEquals(2, list.getAdapter().getItemCount());

        ViewGroup box = square.findViewById(R.id.FL_ImageFinal);
        int children = box.getChildCount();
        tapRow(R.id.Sticker_recycler_view, 0);
        // The tapped sticker is added as the last child of FL_ImageFinal and holds h1's bitmap.
        assertEquals(children + 1, box.getChildCount());
        View sticker = box.getChildAt(children);
        Bitmap h1 = BitmapFactory.decodeFile(new File(stickers, "h1.png").getPath());
        assertTrue(((BitmapDrawable) ((ImageView) sticker).getDrawable()).getBitmap().sameAs(h1));
        long now = SystemClock.uptimeMillis();
        // A drag from (10, 10) to (40, 30) moves the sticker by the difference, 30 and 20, applied
        // as its translation.
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        sticker.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
        assertEquals(30f, sticker.getTranslationX(), 0.01f);
        assertEquals(20f, sticker.getTranslationY(), 0.01f);

        // back closes the stickers of the category, back to the categories
        back();
        assertFalse(visible(list));
        assertTrue(visible(square.findViewById(R.id.Sticker_Category_recycler_view)));
    }

    @Test
    public void aStickerOfACategoryNamedWithASpaceGoesOnTheSquareOnTap() throws Exception {
        Bilberry first = Robolectric.setupActivity(Bilberry.class);
        // A category name with a space is inserted straight into the Sticker table. The first
        // Bilberry has already created the database and filled it from bundled data.
        SQLiteDatabase data = first.openOrCreateDatabase(Boysenberry.DATABASE_NAME, Context.MODE_PRIVATE, null);
        data.execSQL("INSERT INTO Sticker VALUES (?, ?)", new Object[]{"Big Hearts", "b1.png"});
        data.close();
        // The file is stored under the encoded folder name "Big%20Hearts", and the tap must find
        // it there to add the sticker.
        File sticker = new File(Environment.getExternalStorageDirectory(), dogs.SDCardPath + "Stickers/Big%20Hearts/b1.png");
        sticker.getParentFile().mkdirs();
        // Renaming the 8 x 8 picture made by Phone.photo gives a decodable sticker without any
        // download.
        assertTrue(new File(Phone.photo(first, 8, 8).getPath()).renameTo(sticker));
        open();
        click(R.id.LL_Sticker);
        tapRow(R.id.Sticker_Category_recycler_view, 0);
        ViewGroup box = square.findViewById(R.id.FL_ImageFinal);
        int children = box.getChildCount();
        tapRow(R.id.Sticker_recycler_view, 0);
        assertEquals(children + 1, box.getChildCount());
    }

    @Test
    public void theDownloadPageShowsAStickerAlreadyOnStorageFromItsCategoryFolder() throws Exception {
        Bilberry first = Robolectric.setupActivity(Bilberry.class);
        SQLiteDatabase data = first.openOrCreateDatabase(Boysenberry.DATABASE_NAME, Context.MODE_PRIVATE, null);
        data.execSQL("INSERT INTO Sticker VALUES (?, ?), (?, ?)", new Object[]{"Big Hearts", "b1.png", "Big Hearts", "b2.png"});
        data.close();
        File sticker = new File(Environment.getExternalStorageDirectory(), dogs.SDCardPath + "Stickers/Big%20Hearts/b2.png");
        sticker.getParentFile().mkdirs();
        assertTrue(new File(Phone.photo(first, 8, 8).getPath()).renameTo(sticker));
        open();
        click(R.id.LL_Sticker);
        // b1 is not stored, so the category opens the download page even though b2 is.
        tapRow(R.id.Sticker_Category_recycler_view, 0); // b1 is missing: the download page
        assertTrue(shown() instanceof Redcurrant);
        // Position 1 is b2, the stored sticker. Its download icon is hidden and its icon is
        // decoded from the category folder.
        View stored = ((RecyclerView) square.findViewById(R.id.Sticker_Detail_Recycler_View)).findViewHolderForAdapterPosition(1).itemView;
        assertFalse(visible(stored.findViewById(R.id.download_icon)));
        Drawable shown = ((ImageView) stored.findViewById(R.id.imgStickerIcon)).getDrawable();
        assertTrue(((BitmapDrawable) shown).getBitmap().sameAs(BitmapFactory.decodeFile(sticker.getPath())));
    }

    @Test
    public void backClosesThePanelThenAsksBeforeLeavingForHome() throws Exception {
        open();
        click(R.id.LL_Color);
        // The first back only closes the colour panel and shows the menu again. The second opens a
        // SweetAlertDialog, and confirming it finishes the editor and starts Bilberry.
        back();
        assertTrue(visible(square.findViewById(R.id.LL_MainMenu)));
        assertFalse(visible(square.findViewById(R.id.color_recycler)));
        assertFalse(square.isFinishing());

        back();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(square.isFinishing());
        assertEquals(Bilberry.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rambutan forward, then Salmonberry. */
    private Bitmap forwardToEffects() throws Exception {
        open();
        // The square is drawn before moving forward, so it can be compared with dogs.FinalBitmap
        // afterwards.
        Bitmap shot = draw(square.findViewById(R.id.FL_ImageFinal));
        click(R.id.imgButtonImage);
        return shot;
    }

    @Test
    public void forwardKeepsTheSquareAndTheEffectsEndInTheSaveScreen() throws Exception {
        Bitmap shot = forwardToEffects();
        assertTrue(shown() instanceof Salmonberry);
        // Salmonberry receives the composed square as FinalBitmap, and the GPUImageView shows it
        // unfiltered.
        assertTrue(dogs.FinalBitmap.sameAs(shot));
        GPUImageView result = square.findViewById(R.id.GPUImageViewResult);
        assertTrue(dogs.FinalBitmap.sameAs(result.capture()));

        click(R.id.LL_Curves);
        ((ListView) Salmonberry.curveList).performItemClick(null, 1, 1);
        assertTrue(((GPUImageFilterGroup) result.getFilter()).getFilters().get(0) instanceof GPUImageToneCurveFilter);
        back();

        click(R.id.LL_Blur);
        ((SeekBar) square.findViewById(R.id.sat_value)).setProgress(8);
        Bitmap blurred = result.capture();
        int seam = blurred.getPixel(Pineapple.width / 2, Pineapple.width / 2);
        assertTrue(Color.red(seam) > 40 && Color.blue(seam) > 40);

        back();
        click(R.id.imgButtonImage);
        assertTrue(shown() instanceof duck);
        // duck gets the exact last capture, the blurred one, not the bitmap that entered
        // Salmonberry.
        assertSame(blurred, dogs.FinalBitmap);
    }

    @Test
    public void backOnTheSaveScreenShowsTheEffectsAgain() throws Exception {
        forwardToEffects();
        click(R.id.imgButtonImage);
        assertTrue(shown() instanceof duck);
        back();
        assertTrue(shown() instanceof Salmonberry);
    }

    @Test
    public void eachBlendPositionAppliesWatermelonsFilterOfThatPosition() throws Exception {
        forwardToEffects();
        click(R.id.LL_Blend);
        GridView blends = square.findViewById(R.id.blend_List);
        // 18 entries: position 0 is the normal one, and positions 1 to 17 map to img1 to img17,
        // hence textures[position - 1].
        assertEquals(18, blends.getAdapter().getCount());
        GPUImageView result = square.findViewById(R.id.GPUImageViewResult);
        Bitmap photo = result.capture();
        int[] textures = {R.drawable.img1, R.drawable.img2, R.drawable.img3, R.drawable.img4, R.drawable.img5,
                R.drawable.img6, R.drawable.img7, R.drawable.img8, R.drawable.img9, R.drawable.img10, R.drawable.img11,
                R.drawable.img12, R.drawable.img13, R.drawable.img14, R.drawable.img15, R.drawable.img16, R.drawable.img17};
        // Counting down ends on 0, so the last check shows that the normal entry replaces an
        // earlier screen blend.
        for (int position = 17; position >= 0; position--) {
            blends.performItemClick(null, position, position);
            GPUImageFilter blend = ((GPUImageFilterGroup) result.getFilter()).getFilters().get(1);
            if (position == 0) {
                // NORMAL: nothing blended
                assertFalse(blend instanceof GPUImageScreenBlendFilter);
            } else {
                Bitmap texture = BitmapFactory.decodeResource(square.getResources(), textures[position - 1]);
                assertTrue(((GPUImageScreenBlendFilter) blend).getBitmap().sameAs(texture));
            }
            // capture hands back the same Bitmap after every blend, so the loop checks filter
            // objects rather than rendered pixels.
            assertSame(photo, result.capture());
        }
    }

    @Test
    public void backOnTheEffectsClosesEachPanelToItsMenuThenAsksBeforeLeaving() throws Exception {
        forwardToEffects();
        int[] tiles = {R.id.LL_Curves, R.id.LL_Blend, R.id.LL_Blur};
        // The panels and the menus they return to are static fields. Blur returns to LL_MainMenu;
        // curves and blend return to MainMenu.
        View[] panels = {Salmonberry.curveList, Salmonberry.blend_List, Salmonberry.fragment_Blur};
        View[] menus = {Salmonberry.MainMenu, Salmonberry.MainMenu, Salmonberry.LL_MainMenu};
        for (int i = 0; i < 3; i++) {
            click(tiles[i]);
            // Counter records the open panel as 1, 2 or 3, and back resets it to 0.
            assertEquals(i + 1, Salmonberry.Counter);
            assertTrue(visible(panels[i]));
            assertTrue(visible(Salmonberry.fragment_padding));
            back();
            assertEquals(0, Salmonberry.Counter);
            assertFalse(visible(panels[i]));
            assertTrue(visible(menus[i]));
            assertFalse(visible(Salmonberry.fragment_padding));
        }
        // another nonzero Counter only restores the icon and hides the padding
        Salmonberry.Counter = 5;
        Salmonberry.fragment_padding.setVisibility(View.VISIBLE);
        back();
        assertEquals(5, Salmonberry.Counter);
        assertFalse(visible(Salmonberry.fragment_padding));
        assertNull(ShadowDialog.getLatestDialog());

        // Only with Counter at 0 does back ask before leaving.
        Salmonberry.Counter = 0;
        back();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(square.isFinishing());
        assertEquals(Bilberry.class.getName(), shadowOf(square).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void swatchesParseSignedDecimalColoursAndABadOneThrows() throws Exception {
        Bilberry home = Robolectric.setupActivity(Bilberry.class);
        // Swatches are signed decimal ARGB ints. -16777216 is 0xFF000000, opaque black, and
        // -14776091 is 0xFF1E88E5. "blue" is parsed only when it is bound, so constructing Pomelo
        // succeeds and binding row 2 throws NumberFormatException.
        Pomelo colours = new Pomelo(new ArrayList<>(Arrays.asList("-16777216", "-14776091", "blue")), home);
        FrameLayout parent = new FrameLayout(home);
        Pomelo.MyViewHolder holder = colours.onCreateViewHolder(parent, 0);
        colours.onBindViewHolder(holder, 1);
        ImageView swatch = holder.itemView.findViewById(R.id.imgPIPFramePreview);
        assertEquals(0xFF1E88E5, ((ColorDrawable) swatch.getBackground()).getColor());
        assertThrows(NumberFormatException.class, () -> colours.onBindViewHolder(holder, 2));
    }
}
