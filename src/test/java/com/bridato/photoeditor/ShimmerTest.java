/*
 * Drives the shimmer flow from Bilberry's Shimmer tile. Peach's theme list downloads archives one
 * at a time, and a downloaded theme plus a picked photo starts French. There CropResultFragment
 * collects brush strokes in Blood's static lists, gumbo composes the theme over the brushed photo
 * with GPUImage filters, and grapes adds stickers, text, curves, blends and blur before duck.
 * Static state in Blood, dogs, grapes and gumbo is shared across screens and tests, so setUp
 * clears it. AsyncTask work runs inline, with results arriving through the paused main looper, so
 * most steps idle for the delays the screens use.
 */
package com.bridato.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Orange.Blood;
import com.bridato.photoeditor.broccoli.cheese.duck;
import com.bridato.photoeditor.enchilada.eggrolls.French;
import com.bridato.photoeditor.enchilada.franks.CropResultFragment;
import com.bridato.photoeditor.enchilada.franks.grapes;
import com.bridato.photoeditor.enchilada.franks.gumbo;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.bridato.photoeditor.roti.Boysenberry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

/** The shimmer job from the Shimmer tile: Peach, French (CropResultFragment), gumbo, grapes, duck. */
@RunWith(RobolectricTestRunner.class)
public class ShimmerTest {
    /**
     * Row positions in Peach's list and in gumbo's frames panel: Glitter first, Sparkle second.
     */
    private static final int GLITTER = 0, SPARKLE = 1;
    private Bilberry home;
    /**
     * The French activity built by openFrench; null until then, and the root that click() and
     * current() use.
     */
    private French french;

    @Before
    public void setUp() throws Exception {
        // The server is started before every test because openFrench downloads a theme before most
        // checks.
        Phone.startServer();
        Phone.storage();
        // gumbo's AsyncTask does its work where it is executed; its results come through the looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Blood's position and undo lists are static and would otherwise carry strokes over from
        // the last test.
        Blood.mPositions.clear();
        Blood.arListUndoPositions.clear();
        dogs.BlurProgress = 10;
        // gumbo's Counter is reached by reflection, since it is not accessible from here, and is
        // reset to 0 like the other statics.
        Field counter = gumbo.class.getDeclaredField("Counter");
        counter.setAccessible(true);
        counter.setInt(null, 0);
    }

    @Test
    public void peachDownloadsTappedThemesInTurnAndOpensTheGalleryForADownloadedOne() throws Exception {
        RecyclerView list = peach();
        // Sparkle is tapped first, so it holds the single active download while Glitter waits with
        // its progress shown.
        tap(list, SPARKLE);
        tap(list, GLITTER);
        // one download at a time: Glitter waits for Sparkle
        assertEquals(Arrays.asList("Shimmer/Sparkle/Sparkle.zip"), requests(home));
        assertEquals(View.VISIBLE, row(list, GLITTER).findViewById(R.id.LL_Progress).getVisibility());

        // Both downloads are served; the second request only appears once Sparkle's has finished.
        assertEquals(2, Phone.playDownloads(home));
        assertEquals(Arrays.asList("Shimmer/Sparkle/Sparkle.zip", "Shimmer/Glitter/Glitter.zip"), requests(home));
        // Sparkle's archive holds a frame.jpg and Glitter's a frame.png; afterwards both rows show
        // as downloaded.
        assertTrue(stored("Shimmer/Sparkle/frame.jpg").exists() && stored("Shimmer/Glitter/frame.png").exists());
        for (int r : new int[]{GLITTER, SPARKLE}) {
            assertEquals(View.GONE, row(list, r).findViewById(R.id.download_icon).getVisibility());
            assertEquals(View.GONE, row(list, r).findViewById(R.id.LL_Progress).getVisibility());
        }

        // A downloaded row stores the theme and its frame file name through honey, sets
        // Bilberry.Cat to 1 and asks for a photo; answering that request starts French.
        tap(list, SPARKLE);
        honey prefs = new honey(home);
        assertEquals("Sparkle", prefs.getPipName());
        assertEquals("frame.jpg", prefs.getFrameName());
        assertEquals(1, Bilberry.Cat);
        Phone.pick(home, Phone.photo(home, 640, 480));
        assertEquals(French.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedThemeDownloadStartsTheNextQueuedOneAndEachFinishedDownloadLetsItsReceiverGo() throws Exception {
        RecyclerView list = peach();
        tap(list, SPARKLE);
        tap(list, GLITTER);
        assertEquals(2, Phone.playDownloads(home, 1)); // Sparkle fails, then Glitter comes
        assertEquals(Arrays.asList("Shimmer/Sparkle/Sparkle.zip", "Shimmer/Glitter/Glitter.zip"), requests(home));
        assertTrue(stored("Shimmer/Glitter/frame.png").exists());
        // The failed row drops its progress and shows its download icon again.
        assertEquals(View.GONE, row(list, SPARKLE).findViewById(R.id.LL_Progress).getVisibility());
        assertEquals(View.VISIBLE, row(list, SPARKLE).findViewById(R.id.download_icon).getVisibility());
        // Every receiver is unregistered, the failed download's included.
        assertEquals(0, Phone.downloadReceivers());
    }

    @Test
    public void frenchShowsTheThreeStepTutorialOnceAndNeedsABrushStrokeBeforeTheResult() throws Exception {
        openFrench(GLITTER);
        // The tutorial dialog opens with French. Each GetStarted click advances one step after a
        // one-second animation, and the third click closes it.
        Dialog tutorial = ShadowDialog.getLatestDialog();
        TextView text = tutorial.findViewById(R.id.txtThemeName);
        tutorial.findViewById(R.id.GetStarted).performClick();
        idle(1000);
        assertTrue(text.getText().toString().startsWith("Brush the Area"));
        tutorial.findViewById(R.id.GetStarted).performClick();
        idle(1000);
        assertEquals("GET THE RESULT", text.getText().toString());
        tutorial.findViewById(R.id.GetStarted).performClick();
        assertTrue(!tutorial.isShowing());

        // Done with no strokes only shows a toast and stays on the brush fragment.
        click(R.id.LL_Done);
        assertEquals("Draw Brush On Object!", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof CropResultFragment);

        // One five-point stroke, then Done, moves to gumbo. The canvas is 320x240, half the
        // 640x480 photo. FinalBitmap is opaque under the stroke and transparent away from it.
        stroke(100, 120, 5);
        click(R.id.LL_Done);
        assertTrue(current() instanceof gumbo);
        assertEquals(320, dogs.canvasWidth);
        assertEquals(240, dogs.canvasHeight);
        assertEquals(255, Color.alpha(dogs.FinalBitmap.getPixel(100, 120)));
        assertEquals(0, Color.alpha(dogs.FinalBitmap.getPixel(300, 20)));

        // a second session does not show the tutorial again
        int shown = ShadowDialog.getShownDialogs().size();
        // A fresh French must not show another dialog, so whatever marks the tutorial as seen
        // outlives the activity.
        Robolectric.buildActivity(French.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void undoTakesBackExactlyTheLastStroke() throws Exception {
        openFrench(GLITTER);
        stroke(50, 50, 5);
        // A copy is taken because mPositions is the live static list that later strokes keep
        // changing.
        List<Blood.Vector2> first = new ArrayList<>(Blood.mPositions);
        stroke(200, 150, 3);
        // 5 + 3 = 8: each down, move and up event adds one position.
        assertEquals(8, Blood.mPositions.size());
        // The first press removes only the last stroke's three points; the second removes the
        // first stroke's five.
        click(R.id.imgReset);
        assertEquals(first, Blood.mPositions);
        click(R.id.imgReset);
        assertTrue(Blood.mPositions.isEmpty());
    }

    @Test
    public void gumboComposesTheThemeOverThePhotoAndEditReturnsToTheStrokes() throws Exception {
        openFrench(GLITTER);
        toGumbo();
        GPUImageView result = french.findViewById(R.id.GPUImageViewBlend);
        // gumbo hides the brush-area frame layout and shows the GPUImage result once its dialog
        // has closed.
        assertEquals(View.GONE, french.findViewById(R.id.FL_ImageFinal).getVisibility());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // overlay screen, the theme's tone curve, then its default blend
        List<GPUImageFilter> filters = ((GPUImageFilterGroup) result.getFilter()).getFilters();
        assertEquals(3, filters.size());
        assertTrue(filters.get(1) instanceof GPUImageToneCurveFilter);
        // The last filter's texture is the very French.bmpBlend bitmap object.
        assertSame(French.bmpBlend, ((GPUImageScreenBlendFilter) filters.get(2)).getBitmap());
        // the brushed spot shows the photo, the rest the theme's frame
        Bitmap shot = result.capture();
        // Red at the stroke's start (100,120). At an unbrushed point the result equals frame.png's
        // first pixel exactly.
        assertEquals(Color.RED, shot.getPixel(100, 120));
        int frame = BitmapFactory.decodeFile(stored("Shimmer/Glitter/frame.png").getPath()).getPixel(0, 0);
        assertEquals(frame, shot.getPixel(300, 20));

        // In gumbo, imgReset returns to the brush fragment and keeps all five points.
        click(R.id.imgReset);
        assertTrue(current() instanceof CropResultFragment);
        assertEquals(5, Blood.mPositions.size());
    }

    @Test
    public void gumboBrushListAndOpacityRedrawTheMask() throws Exception {
        openFrench(GLITTER);
        toGumbo();
        click(R.id.LL_BrushOpacity);
        SeekBar seekbar = french.findViewById(R.id.seekbar);
        seekbar.setProgress(50);
        // setProgress alone does not redraw, so the stop-tracking callback is called by hand, as
        // lifting the finger would.
        shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
        assertEquals("50", ((TextView) french.findViewById(R.id.txtProgressValue)).getText().toString());
        // Opacity 50 gives 50 % of 255, which is 127 within a tolerance of 2.
        assertEquals(127, Color.alpha(dogs.FinalBitmap.getPixel(100, 120)), 2);

        french.onBackPressed();
        idle(1000);
        click(R.id.LL_Brush);
        RecyclerView brushes = french.findViewById(R.id.recycler_view);
        assertEquals(5, brushes.getAdapter().getItemCount());
        // Row 4 is the softest of the five brushes, and the brushed pixel becomes only partly
        // opaque.
        brushes.findViewHolderForAdapterPosition(4).itemView.performClick();
        int alpha = Color.alpha(dogs.FinalBitmap.getPixel(100, 120));
        assertTrue("softest brush: " + alpha, alpha > 0 && alpha < 100);
        // The redraw's wait dialog closes after its delay.
        idle(2500);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void gumboFramesPanelDownloadsAMissingThemeAndSwitchesToIt() throws Exception {
        openFrench(SPARKLE);
        toGumbo();
        // a frame.jpg theme composes too: the overlay and default blend, no curve
        GPUImageView result = french.findViewById(R.id.GPUImageViewBlend);
        // Sparkle's frame.jpg gives two filters with no tone curve, and the frame shows in
        // imgJpgFrame.
        assertEquals(2, ((GPUImageFilterGroup) result.getFilter()).getFilters().size());
        assertEquals(View.VISIBLE, french.findViewById(R.id.imgJpgFrame).getVisibility());

        click(R.id.LL_frames);
        View panel = french.findViewById(R.id.DownloadFragment);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView themes = panel.findViewById(R.id.recycler_view);
        tap(themes, GLITTER);
        // Glitter is not on storage in this test, so the first tap only downloads it.
        assertEquals(1, Phone.playDownloads(french));
        assertEquals(View.GONE, row(themes, GLITTER).findViewById(R.id.download_icon).getVisibility());

        // A tap on the now-stored Glitter switches to it: name saved, panel closed, frame in
        // imgPngFrame, and the curve filter back, giving three filters.
        tap(themes, GLITTER);
        idle(2500);
        assertEquals("Glitter", new honey(french).getPipName());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, french.findViewById(R.id.imgPngFrame).getVisibility());
        assertEquals(3, ((GPUImageFilterGroup) result.getFilter()).getFilters().size());
    }

    @Test
    public void aFailedOrBrokenThemeDownloadInGumboLetsTheNextTapDownloadIt() throws Exception {
        openFrench(SPARKLE);
        SQLiteDatabase data = french.openOrCreateDatabase(Boysenberry.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // Adds a third Shimmer row that reuses Glitter's name with the value preview.jpg twice. It
        // lands at position 2, and its download is an image rather than an archive.
        data.execSQL("INSERT INTO Shimmer VALUES (?, ?, ?)", new Object[]{"Glitter", "preview.jpg", "preview.jpg"});
        data.close();
        toGumbo();
        click(R.id.LL_frames);
        RecyclerView themes = french.findViewById(R.id.DownloadFragment).findViewById(R.id.recycler_view);
        tap(themes, GLITTER);
        assertEquals(1, Phone.playDownloads(french, 1)); // the network drops
        // After the network failure the row hides its progress, and no receiver remains.
        assertEquals(View.GONE, row(themes, GLITTER).findViewById(R.id.LL_Progress).getVisibility());
        assertEquals(0, Phone.downloadReceivers());
        tap(themes, 2);
        assertEquals(1, Phone.playDownloads(french)); // a picture, not an archive: the unzip fails
        // After both failures the real Glitter row still downloads and unzips, so neither failure
        // left the queue blocked.
        tap(themes, GLITTER);
        assertEquals(1, Phone.playDownloads(french));
        assertTrue(stored("Shimmer/Glitter/frame.png").exists());
    }

    @Test
    public void grapesDownloadsAStickerCategoryThenAddsItsStickersMovable() throws Exception {
        toGrapes();
        click(R.id.LL_Sticker);
        RecyclerView categories = french.findViewById(R.id.Sticker_Category_recycler_view);
        assertEquals(View.VISIBLE, categories.getVisibility());
        assertEquals(2, categories.getAdapter().getItemCount());
        // No sticker category is on storage yet, so the first row shows its download icon.
        assertEquals(View.VISIBLE, row(categories, 0).findViewById(R.id.download_icon).getVisibility());

        tapSticker(categories, 0);
        View download = french.findViewById(R.id.DownloadFragment);
        assertEquals(View.VISIBLE, download.getVisibility());
        // Counter 11 marks the download page. The checks below show 3 back on the categories and 9
        // on the sticker grid.
        assertEquals(11, grapes.Counter);
        assertEquals("Hearts", ((TextView) download.findViewById(R.id.txtCategoryName)).getText().toString());
        TextView button = download.findViewById(R.id.btnDownload);
        button.performClick();
        button.performClick(); // a second tap before the download ends
        // Despite the button being pressed twice, two downloads are served, the button reads
        // Complete and every receiver is unregistered.
        assertEquals(2, Phone.playDownloads(french));
        assertEquals("Complete", button.getText().toString());
        assertTrue(stored("Stickers/Hearts/h2.png").exists());
        assertEquals(0, Phone.downloadReceivers());

        // Back from the download page hides it, shows the main container again and marks Hearts as
        // downloaded.
        french.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, download.getVisibility());
        assertEquals(View.VISIBLE, french.findViewById(R.id.LL_MainContainer).getVisibility());
        assertEquals(3, grapes.Counter);
        assertEquals(View.GONE, row(categories, 0).findViewById(R.id.download_icon).getVisibility());

        tapSticker(categories, 0);
        RecyclerView stickers = french.findViewById(R.id.Sticker_recycler_view);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        assertEquals(9, grapes.Counter);
        assertEquals(2, stickers.getAdapter().getItemCount());
        ViewGroup image = french.findViewById(R.id.FL_ImageFinal);
        int before = image.getChildCount();
        // The tapped sticker is appended as the last child of FL_ImageFinal, an ImageView holding
        // a bitmap.
        row(stickers, 1).findViewById(R.id.imgPIPFramePreview).performClick();
        assertEquals(before + 1, image.getChildCount());
        View sticker = image.getChildAt(before);
        assertTrue(((ImageView) sticker).getDrawable() instanceof BitmapDrawable);
        // drag starts at (10,10) and moves by (30,10); the sticker's translation follows the
        // finger exactly.
        drag(sticker, 30, 10);
        assertEquals(30, sticker.getTranslationX(), 0.1);
        assertEquals(10, sticker.getTranslationY(), 0.1);
    }

    @Test
    public void grapesAddsATypedTextInAnAssetFontAndSavesThroughDuck() throws Exception {
        toGrapes();
        click(R.id.LL_Text);
        ((EditText) french.findViewById(R.id.edtText)).setText("Hello");
        // The typed text becomes a TextView appended last in FL_ImageFinal.
        click(R.id.LL_AddText);
        ViewGroup image = french.findViewById(R.id.FL_ImageFinal);
        TextView text = (TextView) image.getChildAt(image.getChildCount() - 1);
        assertEquals("Hello", text.getText().toString());
        drag(text, 20, 0);
        assertEquals(20, text.getTranslationX(), 0.1);

        click(R.id.LL_Fonts);
        RecyclerView fonts = french.findViewById(R.id.Fonts_recycler_view);
        assertEquals(1, fonts.getAdapter().getItemCount());
        TextView font = (TextView) row(fonts, 0);
        assertEquals("Roboto-Regular", font.getText().toString());
        font.performClick();
        // Choosing the row gives the added text the very Typeface object that the row displays.
        assertSame(font.getTypeface(), text.getTypeface());

        // Two backs close the fonts and then the text panel. imgButtonImage then captures
        // FL_ImageFinal at its full laid-out size into FinalBitmap and opens duck.
        french.onBackPressed();
        idle(1000);
        french.onBackPressed();
        idle(1000);
        click(R.id.imgButtonImage);
        assertTrue(current() instanceof duck);
        assertEquals(image.getWidth(), dogs.FinalBitmap.getWidth());
        assertEquals(image.getHeight(), dogs.FinalBitmap.getHeight());
    }

    @Test
    public void grapesCurvesBlendAndBlurWorkOnTheResult() throws Exception {
        toGrapes();
        GPUImageView result = french.findViewById(R.id.GPUImageViewResult);
        click(R.id.LL_Curves);
        AdapterView<?> curves = french.findViewById(R.id.curveList);
        // Item 1 of the curve list is the Glitter curve, and choosing it puts a tone curve filter
        // on the result.
        assertEquals("Glitter", curves.getAdapter().getItem(1));
        curves.performItemClick(null, 1, 1);
        assertTrue(result.getFilter() instanceof GPUImageToneCurveFilter);
        french.onBackPressed();
        idle(1000);

        click(R.id.LL_Blend);
        AdapterView<?> blends = french.findViewById(R.id.blend_List);
        // 18 blend choices: item 3 blends with the img3 drawable, while item 0 falls back to a
        // plain GPUImageFilter.
        assertEquals(18, blends.getAdapter().getCount());
        blends.performItemClick(null, 3, 3);
        Bitmap texture = ((GPUImageScreenBlendFilter) result.getFilter()).getBitmap();
        Bitmap img3 = BitmapFactory.decodeResource(french.getResources(), R.drawable.img3);
        assertTrue(img3.sameAs(texture));
        blends.performItemClick(null, 0, 0);
        assertEquals(GPUImageFilter.class, result.getFilter().getClass());
        french.onBackPressed();
        idle(1000);

        click(R.id.LL_Blur);
        ImageView background = french.findViewById(R.id.imgBlurView);
        Bitmap before = ((BitmapDrawable) background.getDrawable()).getBitmap();
        ((SeekBar) french.findViewById(R.id.sat_value)).setProgress(60);
        Bitmap after = ((BitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(6, dogs.BlurProgress);
        assertTrue(!before.sameAs(after));
    }

    @Test
    public void backOnTheBrushScreenAndOnGumboAsksBeforeReturningHome() throws Exception {
        openFrench(GLITTER);
        stroke(100, 120, 5);
        french.onBackPressed();
        confirm();
        assertBackHome();
        // Confirming the way home clears both Blood stroke lists.
        assertTrue(Blood.mPositions.isEmpty() && Blood.arListUndoPositions.isEmpty());

        openFrench(GLITTER);
        toGumbo();
        click(R.id.LL_Brush);
        french.onBackPressed();
        idle(1000);
        // Back with the brush list open only closes it and shows the main menu.
        assertEquals(View.GONE, french.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.VISIBLE, french.findViewById(R.id.LL_MainMenu).getVisibility());
        french.onBackPressed();
        confirm();
        assertBackHome();
        // Leaving from gumbo also drops FinalBitmap.
        assertTrue(Blood.mPositions.isEmpty() && dogs.FinalBitmap == null);
    }

    @Test
    public void grapesBackClosesThePanelCounterNamesThenAsksBeforeReturningHome() throws Exception {
        toGrapes();
        // panel buttons, the panel back closes, the view it shows again, and Counter after it
        Object[][] map = {
                {new int[]{R.id.LL_Curves}, R.id.curveList, R.id.MainMenu, 0},
                {new int[]{R.id.LL_Blur}, R.id.fragment_Blur, R.id.LL_MainMenu, 0},
                {new int[]{R.id.LL_Sticker}, R.id.Sticker_Category_recycler_view, R.id.LL_MainMenu, 0},
                {new int[]{R.id.LL_Blend}, R.id.blend_List, R.id.MainMenu, 0},
                {new int[]{R.id.LL_Text, R.id.LL_TextBlur}, R.id.fragment_Blur, R.id.LL_TextMainLayout, 5},
                {new int[]{R.id.LL_Fonts}, R.id.Fonts_recycler_view, R.id.LL_TextMainLayout, 5},
                {new int[]{}, R.id.LL_TextMainLayout, R.id.LL_MainMenu, 0},
        };
        // Rows run in order on one grapes screen, each starting where the last one left off. The
        // text rows rely on LL_Text having opened the text layout, and the final row, which has no
        // buttons, closes that layout.
        for (Object[] back : map) {
            for (int button : (int[]) back[0]) {
                click(button);
            }
            french.onBackPressed();
            idle(1000);
            assertEquals(View.GONE, french.findViewById((int) back[1]).getVisibility());
            assertEquals(View.VISIBLE, french.findViewById((int) back[2]).getVisibility());
            assertEquals(back[3], grapes.Counter);
            assertEquals(View.GONE, grapes.fragment_padding.getVisibility());
        }
        // With nothing open, back asks before going home.
        french.onBackPressed();
        confirm();
        assertBackHome();
    }

    @Test
    public void aNewSessionAfterGrapesStartsWithNoStrokes() throws Exception {
        toGrapes();
        french.onBackPressed();
        confirm();
        openFrench(GLITTER);
        // Strokes from the previous session must be gone, so Done only shows the toast.
        click(R.id.LL_Done);
        assertEquals("Draw Brush On Object!", ShadowToast.getTextOfLatestToast());
        assertTrue(current() instanceof CropResultFragment);
    }

    @Test
    public void gumboFramesPanelShowsTheFrameOfTheOtherFileType() throws Exception {
        openFrench(GLITTER);
        toGumbo();
        click(R.id.LL_frames);
        RecyclerView themes = french.findViewById(R.id.DownloadFragment).findViewById(R.id.recycler_view);
        // Sparkle is not on storage in this test, so the first tap downloads it and the second
        // applies it.
        tap(themes, SPARKLE);
        Phone.playDownloads(french);
        tap(themes, SPARKLE);
        idle(2500);
        Bitmap shot = ((GPUImageView) french.findViewById(R.id.GPUImageViewBlend)).capture();
        int frame = BitmapFactory.decodeFile(stored("Shimmer/Sparkle/frame.jpg").getPath()).getPixel(0, 0);
        // The result pixel equals frame.jpg's first pixel, so the jpg frame has replaced the png
        // one.
        assertEquals(frame, shot.getPixel(300, 20));
    }

    @Test
    public void aSecondStickerCategoryGetsAPageThatDownloadsIt() throws Exception {
        // Row 1 is Stars, which is not on storage, so its page offers it as Free until downloaded.
        tapSticker(downloadHearts(), 1);
        assertEquals("Stars", ((TextView) french.findViewById(R.id.txtCategoryName)).getText().toString());
        TextView button = french.findViewById(R.id.btnDownload);
        assertEquals("Free", button.getText().toString());
        button.performClick();
        assertEquals(1, Phone.playDownloads(french));
        assertTrue(stored("Stickers/Stars/s1.png").exists());
    }

    @Test
    public void backAfterAStickerDownloadReturnsToTheCategoriesThenTheMainMenu() throws Exception {
        downloadHearts();
        // Back from the categories, after leaving the download page, returns to the main menu with
        // the text layout still hidden.
        french.onBackPressed();
        idle(1000);
        assertEquals(View.GONE, french.findViewById(R.id.Sticker_Category_recycler_view).getVisibility());
        assertEquals(View.GONE, french.findViewById(R.id.LL_TextMainLayout).getVisibility());
        assertEquals(View.VISIBLE, french.findViewById(R.id.LL_MainMenu).getVisibility());
    }

    @Test
    public void aStickerOfACategoryWithASpaceIsAdded() throws Exception {
        openFrench(GLITTER);
        SQLiteDatabase data = french.openOrCreateDatabase(Boysenberry.DATABASE_NAME, Context.MODE_PRIVATE, null);
        // A category whose name has a space. Its file is stored under the encoded folder name
        // Love%20Birds, and the sticker must still load from there.
        data.execSQL("INSERT INTO Sticker VALUES (?, ?)", new Object[]{"Love Birds", "h1.png"});
        data.close();
        File file = stored("Stickers/Love%20Birds/h1.png");
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/Stickers/Hearts/h1.png").toPath(), file.toPath());
        // Reaches grapes as toGrapes does, but only after the database row and file exist.
        toGumbo();
        click(R.id.imgButtonImage);
        click(R.id.LL_Sticker);
        tapSticker(french.findViewById(R.id.Sticker_Category_recycler_view), 1);
        ViewGroup image = french.findViewById(R.id.FL_ImageFinal);
        int before = image.getChildCount();
        row(french.findViewById(R.id.Sticker_recycler_view), 0).findViewById(R.id.imgPIPFramePreview).performClick();
        assertEquals(before + 1, image.getChildCount());
    }

    @Test
    public void aPortraitPhotoFitsTheBrushAreaSoTheDabShowsThePhotoWhereTheFingerWas() throws Exception {
        // thirty horizontal bands, each its own colour
        Bitmap bands = Bitmap.createBitmap(300, 900, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 900; y++) {
            for (int x = 0; x < 300; x++) {
                // Band y / 30 sets the hue in 12-degree steps (bands 0 to 29 give 0 to 348) and
                // alternates full and half brightness, so every band differs.
                bands.setPixel(x, y, Color.HSVToColor(new float[]{y / 30 * 12f, 1f, y / 30 % 2 == 0 ? 1f : 0.5f}));
            }
        }
        // A 300x900 portrait photo instead of the default landscape one.
        openFrench(GLITTER, Phone.photo(bands));
        // the finger: at the centre, 15 % down the photo as the brush area shows it
        View drawing = french.findViewById(R.id.drawingView);
        ImageView shown = french.findViewById(R.id.imgCropedImage);
        ViewGroup area = (ViewGroup) drawing.getParent();
        // The shown image may extend beyond the area, so its top and bottom are clamped to it. The
        // finger goes 15 % down the visible part, at the horizontal centre.
        int top = Math.max(0, shown.getTop());
        int x = area.getWidth() / 2, y = top + (Math.min(area.getHeight(), shown.getBottom()) - top) * 15 / 100;
        Bitmap screen = Bitmap.createBitmap(area.getWidth(), area.getHeight(), Bitmap.Config.ARGB_8888);
        // The area is drawn before the touch, recording what the user saw under the finger.
        area.draw(new Canvas(screen));
        // A single dab: down and up at one point, with no move.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            area.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        click(R.id.LL_Done);
        idle(2500);
        Bitmap shot = ((GPUImageView) french.findViewById(R.id.GPUImageViewBlend)).capture();
        // the result in the photo's pixels, as the brush area shows them centred
        int left = shown.getLeft() + (shown.getWidth() - dogs.bitmap.getWidth()) / 2;
        int above = shown.getTop() + (shown.getHeight() - dogs.bitmap.getHeight()) / 2;
        assertEquals(screen.getPixel(x, y), shot.getPixel(x - left, y - above));
        // lower down, unbrushed, the photo does not show
        int lower = shot.getHeight() * 3 / 4;
        // Three quarters down, outside the dab, the result must differ from the photo's own pixel.
        assertNotEquals(dogs.bitmap.getPixel(x - left, lower), shot.getPixel(x - left, lower));
    }

    // ---- the way there, as the app joins it ----

    private RecyclerView peach() {
        home = Robolectric.setupActivity(Bilberry.class);
        home.findViewById(R.id.ll_Shimmer).performClick();
        // idle(0) runs only what is already due, which is enough for the list to appear.
        idle(0);
        return home.findViewById(R.id.recycler_view);
    }

    /** Downloads the theme of Peach's row, picks it and a photo, and starts French as Bilberry asks. */
    private void openFrench(int theme) throws Exception {
        openFrench(theme, null);
    }

    /** As openFrench(theme), with the given photo (null: a 640x480 one). */
    private void openFrench(int theme, Uri photo) throws Exception {
        RecyclerView list = peach();
        // The first tap queues the download, playDownloads serves it, and the second tap on the
        // stored theme opens the gallery.
        tap(list, theme);
        Phone.playDownloads(home);
        tap(list, theme);
        Phone.pick(home, photo != null ? photo : Phone.photo(home, 640, 480));
        // Building French from Bilberry's started intent passes it the same extras.
        french = Robolectric.buildActivity(French.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle(0);
    }

    /** Brushes a spot and goes on to gumbo, whose composition ends after its delays. */
    private void toGumbo() {
        stroke(100, 120, 5);
        click(R.id.LL_Done);
        idle(2500);
    }

    /** Downloads the first sticker category (Hearts) from grapes and goes Back from its page. */
    private RecyclerView downloadHearts() throws Exception {
        toGrapes();
        click(R.id.LL_Sticker);
        RecyclerView categories = french.findViewById(R.id.Sticker_Category_recycler_view);
        tapSticker(categories, 0);
        // Download and back leave grapes on the categories with Hearts on storage.
        french.findViewById(R.id.btnDownload).performClick();
        Phone.playDownloads(french);
        french.onBackPressed();
        idle(1000);
        return categories;
    }

    private void toGrapes() throws Exception {
        openFrench(GLITTER);
        toGumbo();
        click(R.id.imgButtonImage);
        // imgButtonImage after gumbo must land on grapes; later steps depend on it.
        assertTrue(current() instanceof grapes);
    }

    private Object current() {
        // Every fragment of the flow is placed in MainContainer.
        return french.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    private void click(int id) {
        french.findViewById(id).performClick();
        // One second covers the panel animations.
        idle(1000);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.ThemePreviewImage).performClick();
        idle(0);
    }

    private static void tapSticker(RecyclerView categories, int position) {
        // Category rows are tapped on their icon, not on ThemePreviewImage.
        row(categories, position).findViewById(R.id.imgStickerIcon).performClick();
        idle(1000);
    }

    /** A finger stroke on the brush view: down, points-1 moves 5 px apart, up. */
    private void stroke(float x, float y, int points) {
        View blood = french.findViewById(R.id.drawingView);
        touch(blood, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i < points; i++) {
            // Five points from x 100 move to 105, 110 and 115, and the up lands at 120.
            touch(blood, MotionEvent.ACTION_MOVE, x + 5 * i, y);
        }
        touch(blood, MotionEvent.ACTION_UP, x + 5 * (points - 1), y);
    }

    private static void drag(View view, float dx, float dy) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy);
        touch(view, MotionEvent.ACTION_UP, 10 + dx, 10 + dy);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void assertBackHome() {
        assertTrue(french.isFinishing());
        assertEquals(Bilberry.class.getName(), shadowOf(french).getNextStartedActivity().getComponent().getClassName());
    }

    private static void confirm() {
        // Presses the confirm button of the latest SweetAlert dialog.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle(0);
    }

    private static File stored(String path) {
        // Resolves paths under PhotoEditor in external storage, where downloads and unzips land.
        return new File(Environment.getExternalStorageDirectory(), "PhotoEditor/" + path);
    }

    /** The URIs the activity's DownloadManager was asked for, in order, less the server's address. */
    private static List<String> requests(Context context) {
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        List<String> uris = new ArrayList<>();
        // Ids are probed from 0 to one past the count, skipping gaps, so the list keeps request
        // order whether numbering starts at 0 or 1.
        for (long id = 0; id <= shadowOf(manager).getRequestCount() + 1; id++) {
            DownloadManager.Request request = shadowOf(manager).getRequest(id);
            if (request != null) {
                // The download base URL from honey is cut off, leaving only the server path.
                uris.add(shadowOf(request).getUri().toString().replace(new honey(context).getDownloadURL(), ""));
            }
        }
        return uris;
    }

    private static void idle(long ms) {
        // Advances the paused looper's clock by ms and runs everything that falls due; 0 runs only
        // what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
