/*
 * Drives the home activity Bilberry through Robolectric, taps its tiles and checks the fragments,
 * activities, intents, toasts and files that follow, with no real store or device. Every test gets
 * a freshly set-up home from start(). clear() resets the two static values the tests change,
 * Common.allAppsArrayList and dogs.DAID, so no test leaks its promotion rows or developer id into
 * the next. Taps go through tap(), which clicks and then drains the main looper, because fragment
 * swaps and dialog dismissals arrive as posted messages. My Work files are made under the folder
 * built by myWork(), which the save button writes into and Banana lists.
 */
package com.bridato.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridato.photoeditor.Apple.Banana;
import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Clementine.Mandarine;
import com.bridato.photoeditor.Clementine.Papaya;
import com.bridato.photoeditor.Clementine.Passionfruit;
import com.bridato.photoeditor.Jackfruit.Jujube;
import com.bridato.photoeditor.broccoli.buritto.chicken;
import com.bridato.photoeditor.broccoli.cheese.dips;
import com.bridato.photoeditor.broccoli.cheese.duck;
import com.bridato.photoeditor.exit.SettingActivity;
import com.bridato.photoeditor.exit.services.Common;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.roti.Boysenberry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home menu's jobs that are not editors: privacy, My Work, the final screen, store links, exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    /**
     * The current test's home activity. start() replaces it before each test, and the store test
     * replaces it once per tile.
     */
    private Bilberry home;

    @Before
    public void start() {
        home = Robolectric.setupActivity(Bilberry.class);
    }

    @After
    public void clear() {
        // Static state outlives the activity. Without this, one promotion row would send the store
        // tiles of later tests down the SettingActivity path. Resetting DAID to 1 undoes the value
        // 2 set by the app-list test.
        Common.allAppsArrayList.clear();
        dogs.DAID = 1;
    }

    @Test
    public void privacyShowsItsTextAndBackReturnsToTheMenu() {
        tap(home, R.id.ll_Privacy);
        assertTrue(shown() instanceof Papaya);
        assertTrue(texts(home.findViewById(R.id.MainContainer)).contains(home.getString(R.string.privacy_policy)));

        home.onBackPressed();
        idle();
        assertTrue(shown() instanceof Mandarine);
    }

    @Test
    public void myWorkShowsTheSavedImagesNewestFirstAndBackGoesHome() throws Exception {
        // The times 1,000,000 and 2,000,000 ms make b.png the newer file, so blue must come first.
        // Sorting by name would put red first, so the checked order shows the list sorts by time.
        saved("a.png", Color.RED, 1_000_000L);
        saved("b.png", Color.BLUE, 2_000_000L);
        tap(home, R.id.ll_MyWork);
        // My Work opens as a new activity while home finishes. Banana is therefore built from the
        // intent that home started.
        assertTrue(home.isFinishing());
        Banana work = Robolectric.buildActivity(Banana.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();

        RecyclerView grid = work.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getChildCount());
        ImageView newest = grid.getChildAt(0).findViewById(R.id.imgWork);
        assertEquals(Color.BLUE, pixel(newest));
        assertEquals(Color.RED, pixel(grid.getChildAt(1).findViewById(R.id.imgWork)));
        assertEquals(View.GONE, work.findViewById(R.id.txtEmpty).getVisibility());

        // Tapping a thumbnail shows imgPreview over the grid. The first back only hides it and
        // keeps Banana alive; the second finishes Banana and starts Bilberry again.
        newest.performClick();
        ImageView large = work.findViewById(R.id.imgPreview);
        assertEquals(View.VISIBLE, large.getVisibility());
        assertEquals(Color.BLUE, pixel(large));
        work.onBackPressed();
        assertEquals(View.GONE, large.getVisibility());
        assertFalse(work.isFinishing());

        work.onBackPressed();
        assertTrue(work.isFinishing());
        assertEquals(Bilberry.class.getName(), shadowOf(work).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myWorkWithNothingSavedIsAnEmptyList() {
        // Nothing was saved, so the folder may not exist at all. The list still comes up with zero
        // rows and the empty text visible.
        Banana work = Robolectric.setupActivity(Banana.class);
        assertEquals(0, ((RecyclerView) work.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, work.findViewById(R.id.txtEmpty).getVisibility());
    }

    @Test
    public void theEditorsLastStepShowsTheResultSharesSavesAndGoesHome() throws Exception {
        // Both are static and survive across tests, so they are set before picking. Cat 4 leads to
        // chicken, as HomeTest's table shows.
        dips.Counter = 0;
        Bilberry.Cat = 4;
        Bilberry.pickFromGallery();
        Phone.pick(home, Phone.photo(home, 640, 480));
        chicken editor = Robolectric.buildActivity(chicken.class, shadowOf(home).getNextStartedActivity()).setup().get();
        idle();
        // Clicks the forward button through dips' static field. That moves the editor to duck,
        // which shows the very object in dogs.FinalBitmap, as assertSame checks below.
        dips.imgButtonImage.performClick();
        idle();
        assertTrue(editor.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof duck);
        ImageView result = editor.findViewById(R.id.imgFinalImage);
        assertSame(dogs.FinalBitmap, ((BitmapDrawable) result.getDrawable()).getBitmap());

        // Share saves the image first and sends that file
        editor.findViewById(R.id.btnShare).performClick();
        // The send intent is wrapped in a chooser, so it is read from EXTRA_INTENT. Its stream is
        // decoded back and compared pixel for pixel with FinalBitmap.
        Intent share = shadowOf(editor).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        Bitmap sent = BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(stream));
        assertTrue(sent.sameAs(dogs.FinalBitmap));
        // Save then says so without writing it twice
        editor.findViewById(R.id.btnSave).performClick();
        assertEquals("Saved to My Work", ShadowToast.getTextOfLatestToast());
        // One file after both share and save shows that save reused the file share had already
        // written.
        assertEquals(1, myWork().list().length);

        editor.findViewById(R.id.btnHome).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Bilberry.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingWritesTheImageIntoMyWorkWhereMyWorkListsIt() throws Exception {
        // hostOf puts duck on a plain FragmentActivity, so saving can be tried with a chosen 40 x
        // 30 green image without walking through an editor.
        FragmentActivity host = hostOf(image(Color.GREEN, 40, 30));
        host.findViewById(R.id.btnSave).performClick();
        File[] files = myWork().listFiles();
        assertEquals(1, files.length);
        try (FileInputStream in = new FileInputStream(files[0])) {
            assertTrue(BitmapFactory.decodeStream(in).sameAs(dogs.FinalBitmap));
        }

        // A Banana opened afterwards shows the new file first, so the save folder and the listed
        // folder are the same place.
        Banana work = Robolectric.setupActivity(Banana.class);
        idle();
        RecyclerView grid = work.findViewById(R.id.recycler_view);
        assertEquals(Color.GREEN, pixel(grid.getChildAt(0).findViewById(R.id.imgWork)));
    }

    @Test
    public void anImageThatCannotBeSavedIsReportedAndNotShared() throws Exception {
        // a file where the My Work folder should be
        myWork().getParentFile().mkdirs();
        // With a plain file in the folder's place the write fails. The user gets a toast, and
        // share then starts nothing because it needs the saved file.
        myWork().createNewFile();
        FragmentActivity host = hostOf(image(Color.GREEN, 40, 30));
        host.findViewById(R.id.btnSave).performClick();
        assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
        host.findViewById(R.id.btnShare).performClick();
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void dslrAndAdvertiseOpenTheStoreUnlessACrossPromotionListIsFilled() {
        // Both tiles behave alike, so each is run twice. With an empty app list, the store search
        // opens and home stays. With one row in the list, home finishes into SettingActivity with
        // the "Exit Dialog" extra. A new home per tile keeps the first tile's finished state out
        // of the second run.
        for (int tile : new int[]{R.id.ll_DSLR, R.id.ll_Advertise}) {
            home = Robolectric.setupActivity(Bilberry.class);
            tap(home, tile);
            assertEquals("market://search?q=pub:Photo Editor", shadowOf(home).getNextStartedActivity().getData().toString());
            assertFalse(home.isFinishing());

            Common.allAppsArrayList.add(new Jujube("9", "1", "com.example.promo", "Promo", "", "", "Photo", "1"));
            tap(home, tile);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(SettingActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("oNcLICK", started.getStringExtra("Exit Dialog"));
            assertTrue(home.isFinishing());
            // Cleared inside the loop, so the second tile again starts with an empty list.
            Common.allAppsArrayList.clear();
        }
    }

    @Test
    public void moreAppsAsksToRateYesOpensThisAppsStorePageNoCloses() {
        // The first pass takes the negative button, which only dismisses the dialog. The second
        // takes the positive one, which opens this app's own store page.
        tap(home, R.id.ll_MoreApps);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        tap(home, R.id.ll_MoreApps);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=com.bridato.photoeditor", shadowOf(home).getNextStartedActivity().getData().toString());
    }

    @Test
    public void backOnTheMenuAsksToExitOverTheAppList() {
        // Back on the menu does not leave. It swaps in Passionfruit with closeDialog showing.
        home.onBackPressed();
        idle();
        assertTrue(shown() instanceof Passionfruit);
        assertEquals(View.VISIBLE, home.findViewById(R.id.closeDialog).getVisibility());
        // this developer's apps (DAID 1) reversed, then today's (AMID 3) last
        RecyclerView apps = home.findViewById(R.id.AppAddRecyclerView);
        // With DAID 1 the bundled data gives "Frames" twice: once among this developer's rows,
        // once as today's row. Row 1, "Collage Pro", opens its own store page.
        assertEquals(Arrays.asList("Frames", "Collage Pro", "Sketch Maker", "Frames"), names(apps));
        apps.getChildAt(1).findViewById(R.id.AddIcon).performClick();
        assertEquals("market://details?id=com.example.collage", shadowOf(home).getNextStartedActivity().getData().toString());

        // No and the add button each return to Mandarine, and back brings the exit list up again
        // each time. Only Yes finishes home.
        tap(home, R.id.btnNo);
        assertTrue(shown() instanceof Mandarine);
        home.onBackPressed();
        idle();
        tap(home, R.id.imgButtonAdd);
        assertTrue(shown() instanceof Mandarine);
        home.onBackPressed();
        idle();
        tap(home, R.id.btnYes);
        assertTrue(home.isFinishing());
    }

    @Test
    public void withNoStoreAppAStoreTileOrAnAppOfTheListSaysSoInsteadOfFailing() {
        // checkActivities(true) makes startActivity throw when nothing can handle the intent, as
        // with no store installed. The store tile and the list icon then each show a toast
        // instead, two in all.
        shadowOf(home.getApplication()).checkActivities(true);
        tap(home, R.id.ll_DSLR);
        assertEquals("No store app found", ShadowToast.getTextOfLatestToast());
        home.onBackPressed();
        idle();
        home.findViewById(R.id.AppAddRecyclerView).findViewById(R.id.AddIcon).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void theAppListTakesThisDevelopersRowsAndTodaysRowsWhateverTheirDeveloper() {
        // Boysenberry reads the database filled by the home start. With DAID 2, getAppdata gives
        // only "Other Maker", while getTodayAppData still gives "Frames", so today's rows are not
        // filtered by DAID.
        Boysenberry database = new Boysenberry(home);
        dogs.DAID = 2;
        assertEquals(Arrays.asList("Other Maker"), appNames(database.getAppdata()));
        assertEquals(Arrays.asList("Frames"), appNames(database.getTodayAppData()));
    }

    /**
     * The menu, the privacy page and the exit list take turns in this one container.
     */
    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
    }

    private static void tap(FragmentActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Runs only what is due now and does not move the clock forward, unlike InstaSquareTest's
     * idle.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** duck over dogs.FinalBitmap = image in a plain host activity. */
    private static FragmentActivity hostOf(Bitmap image) {
        // Set first, because commitNow creates duck and its view at once and duck must find the
        // image then.
        dogs.FinalBitmap = image;
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new duck()).commitNow();
        return host;
    }

    private static File myWork() {
        // Plain string concatenation, so dogs.SDCardPath and Banana.MyWork supply their own
        // separators.
        return new File(Environment.getExternalStorageDirectory() + dogs.SDCardPath + Banana.MyWork);
    }

    private static Bitmap image(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * setLastModified fixes the order My Work sorts by, whatever the real write times were.
     */
    private static void saved(String name, int color, long time) throws Exception {
        File file = new File(myWork(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            image(color, 20, 20).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(time);
    }

    /**
     * The top-left pixel is enough because image() fills the bitmap with one colour. A drawable
     * that is not a BitmapDrawable would throw ClassCastException here.
     */
    private static int pixel(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    /**
     * Counts only the rows laid out on screen, not every item in the adapter.
     */
    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.AppName)).getText().toString());
        }
        return names;
    }

    private static List<String> appNames(List<Jujube> apps) {
        List<String> names = new ArrayList<>();
        for (Jujube app : apps) {
            names.add(app.getAppName());
        }
        return names;
    }

    /**
     * Collects texts the way AppStart's printLabels prints them, with buttons counted as
     * TextViews.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
