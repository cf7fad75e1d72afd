/*
 * Robolectric tests drive the photo editor from the home screen. open() taps the tile on Bilberry,
 * answers the gallery pick with a 640x480 red-and-blue photo from Phone, and builds Soursop from
 * the intent Bilberry started. Each test then clicks panel buttons and reads the static views and
 * Counter on Solanum and Starfruit, or the filter group on the GPUImageView. Every click is
 * followed by idle(), so work the screens post has run before anything is asserted. Storage is
 * emptied before each test so no overlay carries over.
 */
package com.bridato.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Jackfruit.Lime;
import com.bridato.photoeditor.Salalberry.Salak.Soursop;
import com.bridato.photoeditor.Salalberry.Satsuma.Solanum;
import com.bridato.photoeditor.Salalberry.Satsuma.Starfruit;
import com.bridato.photoeditor.broccoli.cheese.duck;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.roti.FilterAdapter;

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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

@RunWith(RobolectricTestRunner.class)
public class MagicEffectTest {
    /**
     * Kept as a field because the download service and broadcasts in the tests need the Bilberry
     * context after open() returns.
     */
    private Bilberry home;
    /**
     * Built by plain concatenation, so dogs.SDCardPath and dogs.Overlay must carry their own
     * separators; tests append relative paths such as "Rain/rain1.png" to it.
     */
    private String overlays;

    @Before
    public void clearStorage() throws Exception {
        // Empties the storage root, so Rain is absent and Snow is present only when a test unzips
        // it.
        Phone.storage();
        overlays = Environment.getExternalStorageDirectory() + dogs.SDCardPath + dogs.Overlay;
    }

    @Test
    public void theMagicEffectTileOpensSoursopShowingThePhotoInSolanum() throws Exception {
        Soursop editor = open();
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof Solanum);
        Bitmap shown = gpu(editor).capture();
        // The photo is red on the left half and blue on the right; sampling two pixels in from
        // each edge at mid-height stays clear of the colour seam in the centre.
        assertEquals(Color.RED, shown.getPixel(2, shown.getHeight() / 2));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() - 3, shown.getHeight() / 2));
        assertEquals(View.VISIBLE, Solanum.Main_Menu.getVisibility());
        assertEquals(0, Solanum.Counter);
    }

    @Test
    public void aDownloadedOverlayOpensItsImagesAndATapBlendsOneOverThePhoto() throws Exception {
        // With Snow already on storage, tapping it opens its images instead of the download page.
        dogs.unzip(new File("stubs/server/Overlay/Snow/Snow.zip"), overlays);
        Soursop editor = open();
        click(editor, R.id.txtOverlay);
        assertEquals(1, Solanum.Counter);
        tapOverlay("Snow");
        // Counter goes 0 to 1 when the overlay list opens and to 4 when a stored overlay's images
        // open; back navigation later steps through these values.
        assertEquals(4, Solanum.Counter);
        assertEquals(View.GONE, Solanum.snow_List.getVisibility());
        assertEquals(View.VISIBLE, Solanum.Overlay_RecyclerView.getVisibility());
        // The Snow archive yields two images, so position 1 is snow2.png, which assertBlends then
        // checks.
        assertEquals(2, Solanum.Overlay_RecyclerView.getAdapter().getItemCount());

        Solanum.Overlay_RecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertBlends(editor, "Snow/snow2.png");
    }

    @Test
    public void anOverlayNotOnStorageIsDownloadedThroughStarfruitThenBlended() throws Exception {
        // Rain is not on storage, so its download is fetched over HTTP from the stub server.
        Phone.startServer();
        Soursop editor = open();
        click(editor, R.id.txtOverlay);
        tapOverlay("Rain");
        // Counter 6 is the download page, shown in place of MainContainer.
        assertEquals(6, Solanum.Counter);
        assertEquals(View.VISIBLE, Solanum.DownloadFragment.getVisibility());
        assertEquals(View.GONE, Solanum.MainContainer.getVisibility());
        assertEquals("Rain", ((TextView) editor.findViewById(R.id.txtCategoryName)).getText().toString());

        Starfruit.btnDownload.performClick();
        Starfruit.btnDownload.performClick(); // a second tap before the download ends
        // playDownloads also serves requests that the completion receivers queue; the test expects
        // exactly two served in total for the two taps.
        assertEquals(2, Phone.playDownloads(home));
        assertEquals("Completed", Starfruit.btnDownload.getText().toString());
        assertTrue(new File(overlays + "Rain/rain1.png").exists());
        // Extraction goes through a temp folder, which must be gone once Rain is in place.
        assertFalse(new File(overlays + "temp/Rain").exists());
        // Zero means every completion receiver was unregistered, so none is left to react to a
        // later download.
        assertEquals(0, Phone.downloadReceivers());

        // back: the download page closes onto the overlay's images (Counter 6 to 4)
        editor.onBackPressed();
        idle();
        assertEquals(View.GONE, Solanum.DownloadFragment.getVisibility());
        assertEquals(View.VISIBLE, Solanum.MainContainer.getVisibility());
        assertEquals(4, Solanum.Counter);
        Solanum.Overlay_RecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertBlends(editor, "Rain/rain1.png");

        // back: the images close onto the overlay list (4 to 3), which now has Rain on storage
        editor.onBackPressed();
        idle();
        assertEquals(3, Solanum.Counter);
        assertEquals(View.VISIBLE, Solanum.overlay_list.getVisibility());
        View rain = Solanum.snow_List.getChildAt(position("Rain"));
        // The icon is hidden because Rain's favicon is now on storage.
        assertEquals(View.GONE, rain.findViewById(R.id.download_icon).getVisibility());
        editor.onBackPressed();
        idle();
        assertEquals(0, Solanum.Counter);
        assertEquals(View.VISIBLE, Solanum.MainMenuContainer.getVisibility());
    }

    @Test
    public void theEditorKeepsTheAppsTitleUntilAnOverlayDownloadOpens() throws Exception {
        Soursop editor = open();
        assertEquals(editor.getString(R.string.app_name), editor.getTitle().toString());
        click(editor, R.id.txtOverlay);
        tapOverlay("Rain");
        // The title changes only when the download page opens, not when the overlay list does.
        assertEquals("Sticker Download", editor.getTitle().toString());
    }

    @Test
    public void aCurveGoesIntoTheGpuFiltersAndNormalTakesItOff() throws Exception {
        Soursop editor = open();
        click(editor, R.id.txtCurves);
        assertEquals(2, Solanum.Counter);
        assertEquals(View.VISIBLE, Solanum.curveList.getVisibility());
        GridView curves = Solanum.curveList;
        assertEquals("Normal", curves.getAdapter().getItem(0));
        // Starts at 1 because item 0 is Normal; Bright's index is found rather than hard-coded, so
        // the list order can change.
        int bright = 1;
        while (!"Bright".equals(curves.getAdapter().getItem(bright))) {
            bright++;
        }
        // A null view is passed because only the position selects the curve.
        curves.performItemClick(null, bright, bright);
        assertTrue(filters(editor).getFilters().get(0) instanceof GPUImageToneCurveFilter);
        curves.performItemClick(null, 0, 0);
        // Normal leaves the group empty rather than holding a neutral curve.
        assertTrue(filters(editor).getFilters().isEmpty());
    }

    @Test
    public void paddingFramesThePhotoInWhite() throws Exception {
        Soursop editor = open();
        click(editor, R.id.txtPadding);
        assertEquals(5, Solanum.Counter);
        assertEquals(View.VISIBLE, Solanum.fragment_padding.getVisibility());
        ((SeekBar) editor.findViewById(R.id.seekbarPadding)).setProgress(100);
        Bitmap shown = gpu(editor).capture();
        // The test expects maximum progress to give a border a quarter of the shorter side; for a
        // 640x480 capture that is 120, so x 118 is white and x 122 is red.
        int padding = Math.min(shown.getWidth(), shown.getHeight()) / 4;
        assertEquals(Color.WHITE, shown.getPixel(padding - 2, shown.getHeight() / 2));
        assertEquals(Color.RED, shown.getPixel(padding + 2, shown.getHeight() / 2));
    }

    @Test
    public void forwardCapturesTheResultAndOpensDuck() throws Exception {
        Soursop editor = open();
        Bitmap result = gpu(editor).capture();
        click(editor, R.id.imgButtonImage);
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof duck);
        // sameAs compares pixels, so the bitmap the screen stored in dogs.FinalBitmap must match
        // what the view showed before the tap.
        assertTrue(result.sameAs(dogs.FinalBitmap));
    }

    @Test
    public void backClosesEachPanelAndAtTheTopConfirmsReturningToBilberry() throws Exception {
        Soursop editor = open();
        // buttons and panels are parallel: button i opens panels[i], and one back press must close
        // it and restore Counter 0.
        int[] buttons = {R.id.txtOverlay, R.id.txtCurves, R.id.txtPadding};
        View[] panels = {Solanum.snow_List, Solanum.curveList, Solanum.fragment_padding};
        for (int i = 0; i < buttons.length; i++) {
            click(editor, buttons[i]);
            assertEquals(View.VISIBLE, panels[i].getVisibility());
            editor.onBackPressed();
            idle();
            assertEquals(View.GONE, panels[i].getVisibility());
            assertEquals(View.VISIBLE, Solanum.MainMenuContainer.getVisibility());
            assertEquals(View.VISIBLE, Solanum.Main_Menu.getVisibility());
            assertEquals(0, Solanum.Counter);
        }

        // At Counter 0, back opens a SweetAlert dialog: cancel keeps the editor open, and confirm
        // finishes it and starts Bilberry.
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        idle();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        assertTrue(editor.isFinishing());
        assertEquals(Bilberry.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void starfruitExtractsNothingFromAZipWithAnEntryOutsideOverlay() throws Exception {
        Soursop editor = open();
        click(editor, R.id.txtOverlay);
        tapOverlay("Rain");
        Starfruit.btnDownload.performClick();

        // the download service delivers a zip with one entry inside Overlay/ and one outside
        ShadowDownloadManager manager = shadowOf((DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE));
        // The last request is the one the download tap just queued.
        DownloadManager.Request request = manager.getRequest(manager.getRequestCount() - 1);
        // The zip is written where the request points, standing in for a finished download before
        // success is reported.
        File zip = new File(shadowOf(request).getDestination().getPath());
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The second entry climbs out of the overlay folder with "..", which must stop
            // extraction of both entries.
            for (String name : new String[]{"Rain/favicon.png", "../OverlayX/a.png"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
                out.closeEntry();
            }
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        home.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        idle();

        // The button stays at its waiting text, the zip is kept, and no entry lands on storage.
        assertEquals("Please Wait ...", Starfruit.btnDownload.getText().toString()); // a tap tries again
        assertFalse(new File(overlays + "Rain/favicon.png").exists());
        assertFalse(new File(overlays + "../OverlayX/a.png").exists());
        assertTrue(zip.exists());
    }

    @Test
    public void filterAdapterShowsALocalFaviconFromItsEncodedFolderElseTheServers() throws Exception {
        Soursop editor = open();
        // The adapter is expected to trim " Rain Drops " and encode the space as %20 to find this
        // folder.
        File favicon = new File(overlays + "Rain%20Drops/favicon.png");
        favicon.getParentFile().mkdirs();
        Files.copy(new File("stubs/server/Overlay/Rain/favicon.png").toPath(), favicon.toPath());
        FilterAdapter adapter = new FilterAdapter(editor, new ArrayList<>(Arrays.asList(
                new Lime(" Rain Drops ", "favicon.png", "a.png"), new Lime("Hail", "favicon.png", "hail1.png"))));

        View local = adapter.getView(0, null, Solanum.snow_List);
        assertEquals(View.GONE, local.findViewById(R.id.download_icon).getVisibility());
        assertTrue(((ImageView) local.findViewById(R.id.imageView)).getDrawable() != null);
        View remote = adapter.getView(1, null, Solanum.snow_List);
        assertEquals(View.VISIBLE, remote.findViewById(R.id.download_icon).getVisibility());
        // A favicon that is not on storage leaves no drawable set by the time getView returns.
        assertNull(((ImageView) remote.findViewById(R.id.imageView)).getDrawable());
    }

    /**
     * The order matters: the tile click starts the gallery pick, pick() answers it, and Bilberry
     * then starts Soursop with the chosen photo.
     */
    private Soursop open() throws Exception {
        home = Robolectric.setupActivity(Bilberry.class);
        home.findViewById(R.id.ll_MagicEffect).performClick();
        idle();
        Phone.pick(home, Phone.photo(home, 640, 480));
        Soursop editor = Robolectric.buildActivity(Soursop.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        return editor;
    }

    private static void click(Soursop editor, int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    private static int position(String overlay) {
        for (int i = 0; i < Solanum.snowAdapter.getCount(); i++) {
            if (((Lime) Solanum.snowAdapter.getItem(i)).getOverlay().equals(overlay)) {
                return i;
            }
        }
        // An overlay missing from the adapter fails the test with its name as the message.
        throw new AssertionError(overlay);
    }

    private static void tapOverlay(String overlay) {
        int position = position(overlay);
        Solanum.snow_List.performItemClick(Solanum.snow_List.getChildAt(position), position, position);
        idle();
    }

    private void assertBlends(Soursop editor, String image) {
        Bitmap expected = BitmapFactory.decodeFile(overlays + image);
        // Expects the screen blend filter first in the group; the overlay is sized to dogs.bitmap
        // and sampled at its centre against the file on storage.
        Bitmap blended = ((GPUImageScreenBlendFilter) filters(editor).getFilters().get(0)).getBitmap();
        assertEquals(dogs.bitmap.getWidth(), blended.getWidth());
        assertEquals(dogs.bitmap.getHeight(), blended.getHeight());
        assertEquals(expected.getPixel(expected.getWidth() / 2, expected.getHeight() / 2),
                blended.getPixel(blended.getWidth() / 2, blended.getHeight() / 2));
        // The blend filter's bitmap must equal Soursop.bmpOverlay.
        assertEquals(Soursop.bmpOverlay, blended);
    }

    private static GPUImageView gpu(Soursop editor) {
        return editor.findViewById(R.id.GPUImageViewSnow);
    }

    private static GPUImageFilterGroup filters(Soursop editor) {
        return (GPUImageFilterGroup) gpu(editor).getFilter();
    }

    private static void idle() {
        // Unlike idle(), idleFor also runs work posted with delays of up to one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

}
