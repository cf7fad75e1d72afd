/*
 * Drives the PIP frame flow end to end under Robolectric. Each test opens Bilberry and taps the
 * PIP tile, then works the category tabs and grids. Through pickFrame it answers the gallery
 * request and builds chicken from the intent Bilberry started, so that dips is on screen. Frames
 * reach storage in two ways: onStorage unzips the stub archives straight into PhotoEditor, or
 * playDownloads serves queued DownloadManager requests from the local content server. Static
 * fields on dips and dogs carry state between tests, so phone() resets them first. Every UI step
 * is followed by a looper idle, so that posted work and animations finish before assertions read
 * views or bitmaps.
 */
package com.bridato.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.broccoli.babaganoosh.catfish;
import com.bridato.photoeditor.broccoli.buritto.chicken;
import com.bridato.photoeditor.broccoli.cheese.dips;
import com.bridato.photoeditor.broccoli.cheese.duck;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.halibut.honey;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** PIP Frame, end to end: Pear → Tangerine → gallery → chicken/dips → duck, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PipFrameTest {
    /**
     * Storage root returned by Phone.storage() and reassigned before every test. It is static
     * because the static helpers onStorage and unzip build their target paths on it.
     */
    private static File SDCARD;
    /**
     * Expected colour of the top-left pixel of each theme's frame image. Compared through
     * assertColor's tolerance, it tells which frame is currently drawn.
     */
    private static final int FRAME_PIP1 = 0xFFE91E63, FRAME_PIP2 = 0xFF9C27B0, FRAME_PIP3 = 0xFF4CAF50;
    /**
     * The launcher activity, set by openPear; grid() reads the tab pages from it.
     */
    private Bilberry home;
    /**
     * The chicken activity built in pickFrame. It stays null until a frame is picked, and it is
     * the root that click(), shot() and background() look views up in.
     */
    private chicken pip;

    /**
     * dogs.BlurProgress and dips.Counter are statics that outlive each test. They go back to 10,
     * the value the clear button also restores, and to 0, the closed-panel value, so one test's
     * open panel or blur setting cannot skew the next test's assertions.
     */
    @Before
    public void phone() throws Exception {
        SDCARD = Phone.storage();
        dogs.BlurProgress = 10;
        dips.Counter = 0;
    }

    // ---- Pear and Tangerine ----

    @Test
    public void pipFrameTileShowsATabPerCategoryEachAGridOfItsFrames() {
        openPear();
        SmartTabLayout tabs = home.findViewById(R.id.viewpagertab);
        // Tab titles follow the category names in order, and the first tab's grid holds the two
        // Love frames.
        assertEquals("Love", ((TextView) tabs.getTabAt(0)).getText().toString());
        assertEquals("Nature", ((TextView) tabs.getTabAt(1)).getText().toString());
        assertEquals(2, grid(0).getAdapter().getItemCount());

        // Clicking the second tab moves the pager. idle() lets it settle before its current item
        // and that tab's grid are read.
        tabs.getTabAt(1).performClick();
        idle();
        assertEquals(1, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(1, grid(1).getAdapter().getItemCount());

        home.onBackPressed(); // and in again: the grids show again
        idle();
        // Re-entering after back must rebuild or keep the grid pages, not leave them hidden.
        home.findViewById(R.id.ll_PipFrame).performClick();
        idle();
        assertTrue(grid(0).isShown());
    }

    @Test
    public void missingFramesAreQueuedThenEachDownloadedUnzippedAndTheNextStarted() throws Exception {
        openPear();
        RecyclerView grid = grid(0);
        // Both frames are missing, so each tap queues a download. Only one request reaches
        // DownloadManager at a time, and the waiting row already shows its progress.
        tap(grid, 0, R.id.ThemePreviewImage);
        tap(grid, 1, R.id.ThemePreviewImage);

        ShadowDownloadManager downloads = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        assertEquals("http://localhost:8321/Themes/Love/pip1.zip", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals(View.VISIBLE, row(grid, 1).findViewById(R.id.LL_Progress).getVisibility());

        // The returned count is how many downloads were served. Two means that finishing pip1
        // started pip2's request, whose URI is checked next.
        assertEquals(2, playDownloads(home));
        assertEquals("http://localhost:8321/Themes/Love/pip2.zip", shadowOf(downloads.getRequest(1)).getUri().toString());
        // Each archive unpacks into PhotoEditor/<name>, and its temporary zip under temp is
        // deleted afterwards.
        for (String name : new String[]{"pip1", "pip2"}) {
            for (String file : new String[]{"s_frame.png", "s_mask.png", "s_smallpreview.jpg"}) {
                assertTrue(name + "/" + file, new File(SDCARD, "PhotoEditor/" + name + "/" + file).exists());
            }
            assertFalse(new File(SDCARD, "PhotoEditor/temp/" + name + ".zip").exists());
        }
        // Once the looper runs the posted refresh, both rows drop their progress and download
        // icons because their frames are now on storage.
        idle();
        for (int i = 0; i < 2; i++) {
            assertEquals(View.GONE, row(grid, i).findViewById(R.id.LL_Progress).getVisibility());
            assertEquals(View.GONE, row(grid, i).findViewById(R.id.download_icon).getVisibility());
        }
    }

    @Test
    public void aFailedFrameDownloadStartsTheNextQueuedOneAndEachFinishedDownloadLetsItsReceiverGo() throws Exception {
        openPear();
        RecyclerView grid = grid(0);
        tap(grid, 0, R.id.ThemePreviewImage);
        tap(grid, 1, R.id.ThemePreviewImage);
        assertEquals(2, playDownloads(home, 1)); // pip1 fails, then pip2 comes
        assertTrue(new File(SDCARD, "PhotoEditor/pip2/s_mask.png").exists());
        idle();
        // The failed row returns to its not-downloaded look: progress hidden, download icon shown
        // again.
        assertEquals(View.GONE, row(grid, 0).findViewById(R.id.LL_Progress).getVisibility());
        assertEquals(View.VISIBLE, row(grid, 0).findViewById(R.id.download_icon).getVisibility());
        // No broadcast receiver stays registered once both downloads have ended, the failed one
        // included.
        assertEquals(0, Phone.downloadReceivers());
    }

    @Test
    public void aFrameOnStorageStoresItsPipNameAndOpensTheGalleryForPip() throws Exception {
        onStorage("Love", "pip2");
        openPear();
        // Cat is static, so it is cleared first; the 4 read afterwards can then only come from
        // this tap.
        Bilberry.Cat = 0;
        tap(grid(0), 1, R.id.ThemePreviewImage);

        assertEquals(4, Bilberry.Cat);
        // The tapped frame's name is persisted through honey. Later screens read it from there, as
        // the themes test does through honey(pip).
        assertEquals("pip2", new honey(home).getPipName());
        // The gallery is asked for through a chooser whose wrapped intent carries GET_CONTENT.
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void thePickedPhotoOpensChickenHoldingDips() throws Exception {
        openDips("pip1");
        // chicken.activity is a static that must point at the running instance after setup.
        assertSame(pip, chicken.activity);
        assertTrue(pip.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof dips);
    }

    // ---- dips ----

    @Test
    public void dipsShowsThePhotoInTheMaskUnderTheFrameAndMovesIt() throws Exception {
        openDips("pip1");
        // shot() draws FL_ImageFinal into a bitmap the size of the laid-out view. The assertions
        // expect red on the photo's left and blue on its right, inside the mask, with the frame
        // colour at the corner.
        Bitmap shot = shot();
        assertEquals(320, shot.getWidth());
        assertEquals(320, shot.getHeight());
        assertColor(FRAME_PIP1, shot.getPixel(4, 4));
        assertColor(Color.RED, shot.getPixel(110, 160));
        assertColor(Color.BLUE, shot.getPixel(210, 160));
        assertColor(0xFFEA1E63, shot.getPixel(60, 60)); // the theme's pbg.jpg where the mask hides the photo

        View photo = pip.findViewById(R.id.imgCroppdImage);
        // Dragging the finger 50 px to the right gives the photo view a translation of exactly 50,
        // and the red half then reaches further right.
        drag(photo, 100, 100, 150, 100);
        assertEquals(50f, photo.getTranslationX(), 0.01f);
        assertColor(Color.RED, shot().getPixel(190, 160));
    }

    @Test
    public void aThemeWithoutBackgroundGetsThePhotoBlurredEvenAfterDefaultIsPressedAgain() throws Exception {
        onStorage("Love", "pip1");
        // Without pbg.jpg the theme has no background image of its own, so dips uses a blurred
        // copy of the photo instead.
        new File(SDCARD, "PhotoEditor/pip1/pbg.jpg").delete();
        pickFrame(0);
        // Two seconds of looper time let the background work and its wait dialog finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertColor(FRAME_PIP1, shot().getPixel(4, 4));
        // BlurBitmap is a 32 px wide copy of the photo. The shown background equals fastblur of it
        // with radius 10, the BlurProgress value set in phone().
        assertEquals(32, dogs.BlurBitmap.getWidth());
        assertTrue(background().sameAs(dogs.fastblur(dogs.BlurBitmap, 1f, 10)));

        // Going through the image list and pressing default twice must still leave the 32 px photo
        // copy as the blur source, because this theme has no background to switch back to.
        click(R.id.LL_Back);
        click(R.id.defaultback);
        click(R.id.defaultback);
        assertEquals(32, dogs.BlurBitmap.getWidth());
    }

    @Test
    public void anUnreadableThemeBackgroundStillLetsTheWaitDialogGo() throws Exception {
        onStorage("Love", "pip1");
        // Three bytes cannot be decoded as an image, so the background load fails; the wait dialog
        // must close anyway.
        Files.write(new File(SDCARD, "PhotoEditor/pip1/pbg.jpg").toPath(), new byte[]{1, 2, 3});
        pickFrame(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void themesListSwitchesToAFrameOnStorageAndDownloadsAMissingOne() throws Exception {
        // Only pip2 is unzipped besides pip1. In the themes list, row 1 is therefore on storage
        // and row 2 (pip3) is not.
        onStorage("Love", "pip2");
        openDips("pip1");
        click(R.id.LL_Themes);
        RecyclerView themes = pip.findViewById(R.id.Theme_recycler_view);
        // The list holds all three frames of both categories, unlike the per-tab grids, which hold
        // 2 and 1.
        assertEquals(3, themes.getAdapter().getItemCount());

        // A frame on storage applies at once: the stored pip name and the corner colour both
        // change to pip2.
        tap(themes, 1, R.id.ThemePreviewImage);
        assertEquals("pip2", new honey(pip).getPipName());
        assertColor(FRAME_PIP2, shot().getPixel(4, 4));

        // A missing frame only downloads on the first tap; the second tap, after the download,
        // applies it.
        tap(themes, 2, R.id.ThemePreviewImage);
        assertEquals(View.VISIBLE, row(themes, 2).findViewById(R.id.LL_Progress).getVisibility());
        assertEquals(1, playDownloads(pip));
        assertTrue(new File(SDCARD, "PhotoEditor/pip3/s_mask.png").exists());
        idle();
        assertEquals(View.GONE, row(themes, 2).findViewById(R.id.download_icon).getVisibility());
        tap(themes, 2, R.id.ThemePreviewImage);
        assertEquals("pip3", new honey(pip).getPipName());
        assertColor(FRAME_PIP3, shot().getPixel(4, 4));
    }

    @Test
    public void aFailedThemeOrListImageDownloadStartsTheNextQueuedOne() throws Exception {
        openDips("pip1");
        click(R.id.LL_Themes);
        RecyclerView themes = pip.findViewById(R.id.Theme_recycler_view);
        tap(themes, 1, R.id.ThemePreviewImage);
        tap(themes, 2, R.id.ThemePreviewImage);
        // The themes panel follows the same rule as the Pear grid: a failure is followed by the
        // next queued request.
        assertEquals(2, playDownloads(pip, 1)); // pip2 fails, then pip3 comes
        assertTrue(new File(SDCARD, "PhotoEditor/pip3/s_mask.png").exists());
        idle();
        assertEquals(View.GONE, row(themes, 1).findViewById(R.id.LL_Progress).getVisibility());

        // Closing the themes panel and opening the background list shows that the image list
        // follows the same fail-then-next rule.
        click(R.id.imgButtonImage);
        click(R.id.LL_Back);
        RecyclerView list = pip.findViewById(R.id.background_recycler);
        tap(list, 0, R.id.imgPIPFramePreview);
        tap(list, 1, R.id.imgPIPFramePreview);
        assertEquals(2, playDownloads(pip, 1)); // bg1 fails, then bg2 comes
        assertTrue(new File(SDCARD, "PhotoEditor/Backgrounds/bg2.jpg").exists());
        idle();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.LL_Progress).getVisibility());
        // Receivers from both queues are all unregistered once their downloads end.
        assertEquals(0, Phone.downloadReceivers());
    }

    @Test
    public void blurSeekBarAbove10BlursByATenthFrom2To10ByAHalfBelow2NotAtAll_clearGoesBackTo10() throws Exception {
        openBlurOverThePhoto();
        SeekBar bar = pip.findViewById(R.id.sat_value);

        // Progress 50 is above 10, so BlurProgress becomes 50 / 10 = 5 and the background is
        // fastblur with radius 5.
        bar.setProgress(50);
        assertEquals(5, dogs.BlurProgress);
        assertTrue(background().sameAs(dogs.fastblur(dogs.BlurBitmap, 1f, 5)));
        // Progress 6 lies between 2 and 10, so the radius is 6 / 2 = 3. BlurProgress keeps the 5
        // from before because this band does not update it.
        bar.setProgress(6);
        assertEquals(5, dogs.BlurProgress);
        assertTrue(background().sameAs(dogs.fastblur(dogs.BlurBitmap, 1f, 3)));
        // Below 2 no blur is done: the view shows BlurBitmap itself, the same object, and the
        // label shows the raw progress.
        bar.setProgress(1);
        assertSame(dogs.BlurBitmap, background());
        assertEquals("1 %", ((TextView) pip.findViewById(R.id.txtProgressValue)).getText().toString());

        // Clear restores the static, the seek bar and the radius together to 10.
        click(R.id.ic_clear);
        assertEquals(10, dogs.BlurProgress);
        assertEquals(10, bar.getProgress());
        assertTrue(background().sameAs(dogs.fastblur(dogs.BlurBitmap, 1f, 10)));
    }

    @Test
    public void rotateTurnsTheBackgroundAQuarter() throws Exception {
        openBlurOverThePhoto();
        ((SeekBar) pip.findViewById(R.id.sat_value)).setProgress(0); // the photo's 10% copy as it is
        // Progress 0 shows the unblurred source, so the colour checks after rotation are exact.
        Bitmap before = background();

        // A quarter turn swaps width and height, and the red side ends up on top with the blue
        // side at the bottom.
        click(R.id.LL_Rotate);
        Bitmap after = background();
        assertEquals(before.getHeight(), after.getWidth());
        assertEquals(before.getWidth(), after.getHeight());
        assertColor(Color.RED, after.getPixel(after.getWidth() / 2, 0)); // the photo's left is now on top
        assertColor(Color.BLUE, after.getPixel(after.getWidth() / 2, after.getHeight() - 1));
    }

    @Test
    public void aListImageIsDownloadedOnTapWhenMissingAndAppliedWhenPresent() throws Exception {
        openDips("pip1");
        click(R.id.LL_Back);
        RecyclerView list = pip.findViewById(R.id.background_recycler);
        // Two list images, neither of which is on storage at first.
        assertEquals(2, list.getAdapter().getItemCount());

        // The first tap only requests the image from the server's Backgrounds folder and shows the
        // row's progress.
        tap(list, 0, R.id.imgPIPFramePreview);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) pip.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals("http://localhost:8321/Backgrounds/bg1.jpg", shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.LL_Progress).getVisibility());
        assertEquals(1, playDownloads(pip));
        assertTrue(new File(SDCARD, "PhotoEditor/Backgrounds/bg1.jpg").exists());
        idle();
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.LL_Progress).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.download_icon).getVisibility());

        // With the file present, the tap applies it. The background is scaled to the 320 px frame
        // width, and BlurBitmap becomes a 24 px wide copy of that image.
        tap(list, 0, R.id.imgPIPFramePreview);
        assertEquals(320, background().getWidth());
        assertEquals(24, dogs.BlurBitmap.getWidth());
        Bitmap shot = shot();
        // The list image shows where the mask hides the photo, and the frame stays drawn on top.
        assertColor(0xFFFFCDD2, shot.getPixel(60, 60));
        assertColor(FRAME_PIP1, shot.getPixel(4, 4));
    }

    @Test
    public void aColourFromBackColorPaintsTheBackground() throws Exception {
        openDips("pip1");
        click(R.id.LL_Color);
        RecyclerView colours = pip.findViewById(R.id.color_recycler);
        int[] backColor = pip.getResources().getIntArray(R.array.BackColor);
        // One row per entry of the BackColor resource array.
        assertEquals(backColor.length, colours.getAdapter().getItemCount());

        // Picking a colour leaves no background bitmap. The colour is stored in the static
        // dips.ColorCode and fills the area the mask hides.
        tap(colours, 2, R.id.imgPIPFramePreview);
        assertNull(background());
        assertEquals(backColor[2], dips.ColorCode);
        assertColor(backColor[2], shot().getPixel(60, 60));
    }

    @Test
    public void blurUsesThePhotoAndDefaultBringsBackTheThemesBackground() throws Exception {
        openDips("pip2"); // pbg.png
        click(R.id.LL_Back);
        // Blur switches the source to the 32 px photo copy and blurs it with radius 10.
        click(R.id.blur);
        assertEquals(32, dogs.BlurBitmap.getWidth());
        assertTrue(background().sameAs(dogs.fastblur(dogs.BlurBitmap, 1f, 10)));

        // Default restores the theme's own background at the full 320 width, and BlurBitmap
        // becomes a 24 px copy of it, as it does for a list image.
        click(R.id.defaultback);
        assertEquals(320, background().getWidth());
        assertColor(FRAME_PIP2, background().getPixel(10, 10));
        assertEquals(24, dogs.BlurBitmap.getWidth());
    }

    /** Counter: 1 Themes, 2 Blur, 3-6 the four image lists, 7 Colours; the top button closes that panel. */
    @Test
    public void eachMenuButtonOpensItsPanelAndTheTopButtonClosesItAgain() throws Exception {
        openDips("pip1");
        // The three arrays line up by index: the button, the panel it reveals, and, for the four
        // image lists, the category name that the adapter's first item must carry.
        int[] buttons = {R.id.LL_Themes, R.id.LL_Blur, R.id.LL_Back, R.id.LL_patterns, R.id.LL_texture, R.id.LL_Gradient, R.id.LL_Color};
        int[] panels = {R.id.Theme_recycler_view, R.id.fragment_Blur, R.id.LL_Backgrounds, R.id.LL_Backgrounds, R.id.LL_Backgrounds, R.id.LL_Backgrounds, R.id.color_recycler};
        String[] lists = {null, null, "Backgrounds", "Textures", "Patterns", "Gradiants", null};
        View mainMenu = pip.findViewById(R.id.LL_MainMenu);
        for (int i = 0; i < buttons.length; i++) {
            click(buttons[i]);
            assertEquals(i + 1, dips.Counter);
            assertEquals(View.VISIBLE, pip.findViewById(panels[i]).getVisibility());
            assertFalse(mainMenu.isShown());
            if (lists[i] != null) {
                catfish list = (catfish) ((RecyclerView) pip.findViewById(R.id.background_recycler)).getAdapter();
                assertFalse(list.dataSet.isEmpty());
                assertEquals(lists[i], list.dataSet.get(0).getCategoryName());
            }
            // While a panel is open, imgButtonImage acts as its close button: Counter goes back to
            // 0, the panel hides and the main menu shows.
            click(R.id.imgButtonImage);
            assertEquals(0, dips.Counter);
            assertEquals(View.GONE, pip.findViewById(panels[i]).getVisibility());
            assertTrue(mainMenu.isShown());
        }
        // Every press of the top button here only closed a panel, so no final bitmap was captured.
        // In forwardCapturesTheFramedPhotoAndOpensDuck the same button, with no panel open,
        // captures one.
        assertNull(dogs.FinalBitmap);
    }

    @Test
    public void backClosesTheOpenPanelLeavesDuckForDipsAndAtTheTopConfirmsReturningToBilberry() throws Exception {
        openDips("pip1");
        click(R.id.LL_Back);
        // Back with a panel open only closes it, just as the top button does.
        pip.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, dips.Counter);
        assertEquals(View.GONE, pip.findViewById(R.id.LL_Backgrounds).getVisibility());
        assertTrue(pip.findViewById(R.id.LL_MainMenu).isShown());

        // The top button with no panel open moves on to duck. Back from there returns to dips
        // without finishing the activity.
        click(R.id.imgButtonImage);
        pip.onBackPressed();
        idle();
        assertTrue(pip.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof dips);
        assertFalse(pip.isFinishing());

        // Back on dips asks through a SweetAlert dialog. Confirming finishes chicken and starts
        // Bilberry.
        pip.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertTrue(pip.isFinishing());
        assertEquals(Bilberry.class.getName(), shadowOf(pip).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forwardCapturesTheFramedPhotoAndOpensDuck() throws Exception {
        openDips("pip1");
        // With no panel open, the top button captures FL_ImageFinal into dogs.FinalBitmap at the
        // frame's 320 px size and replaces dips with duck.
        click(R.id.imgButtonImage);
        assertEquals(320, dogs.FinalBitmap.getWidth());
        assertColor(FRAME_PIP1, dogs.FinalBitmap.getPixel(4, 4));
        assertColor(Color.RED, dogs.FinalBitmap.getPixel(110, 160));
        assertTrue(pip.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof duck);
    }

    // ---- rules ----

    @Test
    public void fastblurGivesEachPixelTheMeanOfItsSquareClippedAtTheEdges() {
        Bitmap line = Bitmap.createBitmap(4, 1, Bitmap.Config.ARGB_8888);
        line.eraseColor(Color.BLACK);
        line.setPixel(0, 0, Color.WHITE);
        // Radius 1 on a 4x1 line. Pixel 0's window is clipped to two pixels, (255 + 0) / 2 = 127.
        // Pixel 1 averages three, 255 / 3 = 85. Pixel 2's window no longer reaches the white
        // pixel.
        Bitmap blurred = dogs.fastblur(line, 1f, 1);
        assertEquals(Color.rgb(127, 127, 127), blurred.getPixel(0, 0)); // white and one neighbour
        assertEquals(Color.rgb(85, 85, 85), blurred.getPixel(1, 0));
        assertEquals(Color.BLACK, blurred.getPixel(2, 0));
        assertEquals(Color.WHITE, line.getPixel(0, 0)); // a copy: the source stays

        Bitmap square = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.BLACK);
        square.setPixel(2, 2, Color.WHITE);
        // In two dimensions the white centre reaches (1,3) through its 3x3 window: 255 / 9 = 28.
        assertEquals(Color.rgb(28, 28, 28), dogs.fastblur(square, 1f, 1).getPixel(1, 3)); // both directions
        // With radius 2, the corner's window is clipped to 3x3 and again holds one white pixel of
        // nine, giving 28 rather than 255 / 25 = 10.
        assertEquals(Color.rgb(28, 28, 28), dogs.fastblur(square, 1f, 2).getPixel(0, 0)); // a corner's 3x3, not 5x5
        // Radius 0 leaves every pixel unchanged.
        assertTrue(dogs.fastblur(square, 1f, 0).sameAs(square));
        // The scale factor applies to the size: a width of 4 at 0.5 gives 2.
        assertEquals(2, dogs.fastblur(Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888), 0.5f, 1).getWidth());
    }

    @Test
    public void unzipPutsEachEntryAtItsPathUnderTheTarget() throws Exception {
        File zip = new File(SDCARD, "t.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // A directory entry, files in nested folders and an empty directory check that parents
            // are created and empty folders kept.
            out.putNextEntry(new ZipEntry("pip9/"));
            out.putNextEntry(new ZipEntry("pip9/s_frame.png"));
            out.write(new byte[]{1, 2, 3});
            out.putNextEntry(new ZipEntry("pip9/deep/s_mask.png"));
            out.write(new byte[]{4});
            out.putNextEntry(new ZipEntry("empty/"));
        }
        // The target is passed with its trailing slash, as onStorage does.
        dogs.unzip(zip, SDCARD + "/PhotoEditor/");
        assertEquals(3, new File(SDCARD, "PhotoEditor/pip9/s_frame.png").length());
        assertEquals(1, new File(SDCARD, "PhotoEditor/pip9/deep/s_mask.png").length());
        assertTrue(new File(SDCARD, "PhotoEditor/empty").isDirectory());
    }

    // ---- the way there ----

    private void openPear() {
        // setupActivity takes Bilberry through create, start and resume, so the tile can be
        // clicked at once.
        home = Robolectric.setupActivity(Bilberry.class);
        home.findViewById(R.id.ll_PipFrame).performClick();
        idle();
    }

    /** Puts the Love theme pipN on storage and picks its frame. */
    private void openDips(String name) throws Exception {
        onStorage("Love", name);
        // The name is pipN, and N - 1 is its row in the Love grid, so pip1 is row 0.
        pickFrame(Integer.parseInt(name.substring(3)) - 1);
    }

    /** Picks the frame of the Love tab's row, answers the gallery and opens the editor Bilberry starts. */
    private void pickFrame(int row) throws Exception {
        openPear();
        tap(grid(0), row, R.id.ThemePreviewImage);
        // The tap started a gallery request, which Phone.pick answers with a 640x480 photo.
        // Bilberry then starts chicken, and that started intent builds the activity so it receives
        // the same extras.
        Phone.pick(home, Phone.photo(home, 640, 480));
        pip = Robolectric.buildActivity(chicken.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
    }

    /** Plays the download service; the content server is (re)started first, as a concurrent run may have let it go. */
    private static int playDownloads(Context context) throws Exception {
        return playDownloads(context, 0);
    }

    private static int playDownloads(Context context, int failing) throws Exception {
        Phone.startServer();
        return Phone.playDownloads(context, failing);
    }

    /** dips with the blurred photo as background (a background with edges) and the Blur panel open. */
    private void openBlurOverThePhoto() throws Exception {
        openDips("pip1");
        click(R.id.LL_Back);
        click(R.id.blur);
        click(R.id.imgButtonImage);
        click(R.id.LL_Blur);
    }

    private static void onStorage(String category, String name) throws Exception {
        // Unpacks the archive from the stub server's tree straight into storage, giving a frame on
        // storage without any download.
        dogs.unzip(new File("stubs/server/Themes/" + category + "/" + name + ".zip"), SDCARD + "/PhotoEditor/");
    }

    private RecyclerView grid(int tab) {
        ViewPager pager = home.findViewById(R.id.viewpager);
        // getView() is null until the pager has created that page's fragment, so callers idle
        // before asking.
        return ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(tab).getView().findViewById(R.id.mainPip);
    }

    private static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so only
        // rows already on screen can be used.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(RecyclerView list, int position, int view) {
        row(list, position).findViewById(view).performClick();
        idle();
    }

    /** Clicks a dips control and lets its panel animations finish. */
    private void click(int id) {
        pip.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private Bitmap shot() {
        View image = pip.findViewById(R.id.FL_ImageFinal);
        Bitmap shot = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(shot));
        return shot;
    }

    private Bitmap background() {
        // Reads the bitmap behind imgBlurView, the view that the blur, list and colour choices
        // change.
        return ((BitmapDrawable) ((ImageView) pip.findViewById(R.id.imgBlurView)).getDrawable()).getBitmap();
    }

    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All three events share one down time, with move and up 10 ms apart, so the view sees
        // them as one gesture.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /** Opaque and within JPEG and filtering error. */
    private static void assertColor(int expected, int actual) {
        // Sums the absolute channel differences. A colour 4 off in each channel sums to 12 and
        // passes; 5 off in each sums to 15 and fails.
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("expected %08x, was %08x", expected, actual), d <= 12 && Color.alpha(actual) == 255);
    }

    private static void idle() {
        // Runs only tasks already due on the main looper without moving its clock; delayed work
        // needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
