/*
 * Hosts the home menu fragment in a FrameLayout built in code and seeds the database from a
 * bundled TSV on first run. It turns a gallery pick into the shared dogs bitmaps, then opens the
 * editor chosen by Cat. The static activity lets menu code call pickFromGallery without a context,
 * so that call works only while this activity exists, and Cat must be set before the result
 * arrives. onActivityResult scales the photo, clears the derived bitmaps, dispatches on Cat and
 * finishes this screen once an editor has started. Back on the menu swaps in Passionfruit with the
 * "onBack" argument instead of leaving.
 */
package com.bridato.photoeditor.Apple;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.bridato.photoeditor.Clementine.Mandarine;
import com.bridato.photoeditor.Clementine.Passionfruit;
import com.bridato.photoeditor.Persimmon.Physalis.Pineapple;
import com.bridato.photoeditor.R;
import com.bridato.photoeditor.Salalberry.Salak.Soursop;
import com.bridato.photoeditor.broccoli.buritto.chicken;
import com.bridato.photoeditor.enchilada.eggrolls.French;
import com.bridato.photoeditor.halibut.AddOptimization;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.roti.Boysenberry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * The launcher: the home menu (Mandarine) in MainContainer. A tile sets Cat and calls
 * pickFromGallery; the picked photo then opens the editor for that Cat.
 */
public class Bilberry extends FragmentActivity {
    /**
     * Request code checked in onActivityResult, so results of other requests are ignored.
     */
    private static final int PICK_IMAGE = 1;

    @SuppressLint("StaticFieldLeak")
    public static FragmentActivity activity;
    /** The editor the next picked photo opens. */
    public static int Cat;
    public static int counter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in code and given the MainContainer id, so that fragment transactions and the
        // height measured in onActivityResult can find it.
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.MainContainer);
        setContentView(container);
        // Must be set before any menu tile can call pickFromGallery.
        activity = this;
        new AddOptimization(this);

        // createDatabase runs first so that the count query has a database to read; an empty PIP
        // master table is taken as the first run and triggers the seed.
        Boysenberry databaseAdapter = new Boysenberry(this);
        databaseAdapter.createDatabase();
        if (databaseAdapter.getPIPMasterSize() == 0) {
            loadData();
        }
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already in MainContainer, and replacing it would throw that state away.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, new Mandarine()).commit();
        }
    }

    /**
     * Fills the tables from assets/data.tsv: a row a line, the table's name first, then its
     * values, tab-separated.
     */
    private void loadData() {
        SQLiteDatabase db = openOrCreateDatabase(Boysenberry.DATABASE_NAME, SQLiteDatabase.OPEN_READWRITE, null);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("data.tsv"), "UTF-8"))) {
            // A single transaction covers the whole file. If a read fails after it begins,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row.
            db.beginTransaction();
            String line;
            while ((line = reader.readLine()) != null) {
                // split with no limit drops trailing empty fields. For example, "T\ta\tb" gives
                // table T with values a and b.
                String[] fields = line.split("\t");
                String[] values = Arrays.copyOfRange(fields, 1, fields.length);
                // One placeholder per value, so three values give "?,?,?". The values are bound as
                // arguments, while the table name goes into the SQL text itself.
                String marks = String.join(",", java.util.Collections.nCopies(values.length, "?"));
                db.execSQL("INSERT INTO " + fields[0] + " VALUES (" + marks + ")", values);
            }
            db.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public static void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel, another request code or a result with no URI leaves the menu as it is.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            Bitmap picked = BitmapFactory.decodeStream(in);
            // fit, aspect kept, to the screen's width and to the height the editors leave: the
            // content below the title bar less the brush screen's 48 dp header
            int width = getResources().getDisplayMetrics().widthPixels;
            // Uses MainContainer's measured height, which is already laid out when the picker
            // returns. Example: density 3 and a 1700 px container give room 1700 - 144 = 1556.
            int room = findViewById(R.id.MainContainer).getHeight() - Math.round(48 * getResources().getDisplayMetrics().density);
            // The smaller ratio wins so that both sides fit. A 4000×3000 photo on a 1080 px wide
            // screen gives min(1080/4000, 1556/3000) = min(0.27, 0.519) = 0.27, so 1080×810.
            float scale = Math.min((float) width / picked.getWidth(), (float) room / picked.getHeight());
            // Math.max keeps each side at least 1 px, since createScaledBitmap rejects a zero
            // size; a very thin image would otherwise round one side to 0.
            dogs.bitmap = Bitmap.createScaledBitmap(picked, Math.max(1, Math.round(picked.getWidth() * scale)),
                    Math.max(1, Math.round(picked.getHeight() * scale)), true);
            // Orizanal starts as the same object as bitmap, and the blur and final results are
            // cleared so nothing from an earlier edit carries over.
            dogs.Orizanal = dogs.bitmap;
            dogs.BlurBitmap = null;
            dogs.FinalBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Cat 1 goes to French, 4 to chicken without the URI, 5 and 7 to Soursop, and 2, 3 and 6
        // to Pineapple. Any other value returns before finish and keeps the menu open.
        switch (Cat) {
            case 1:
                French.startWithUri(this, uri);
                break;
            case 4:
                startActivity(new Intent(this, chicken.class));
                break;
            case 5:
            case 7:
                Soursop.startWithUri(this, uri);
                break;
            case 2:
            case 3:
            case 6:
                Pineapple.startWithUri(this, uri);
                break;
            default:
                return;
        }
        // Reached only after an editor has started, so Back from the editor does not come back
        // here; leaving the editor starts Bilberry again, as Rambutan's reset does.
        finish();
    }

    @Override
    public void onBackPressed() {
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.MainContainer);
        // Any other fragment in MainContainer, such as one on the back stack, gets the default
        // Back handling.
        if (current instanceof Mandarine) {
            Passionfruit fragment = new Passionfruit();
            Bundle args = new Bundle();
            args.putString("Dialog", "onBack");
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.MainContainer, fragment).commit();
        } else {
            super.onBackPressed();
        }
    }
}
