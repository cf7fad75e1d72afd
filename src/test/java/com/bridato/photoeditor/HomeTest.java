/*
 * Checks the two ways into the app through Bilberry. The first start fills the database from
 * bundled data once and shows Mandarine. A picked photo is scaled to the screen width and sent to
 * the editor its Cat selects, while home finishes. Cat is static, so it is set before
 * pickFromGallery.
 */
package com.bridato.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bridato.photoeditor.Apple.Bilberry;
import com.bridato.photoeditor.Clementine.Mandarine;
import com.bridato.photoeditor.Persimmon.Physalis.Pineapple;
import com.bridato.photoeditor.Salalberry.Salak.Soursop;
import com.bridato.photoeditor.broccoli.buritto.chicken;
import com.bridato.photoeditor.enchilada.eggrolls.French;
import com.bridato.photoeditor.halibut.dogs;
import com.bridato.photoeditor.roti.Boysenberry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void startLoadsTheBundledDataOnceAndShowsTheHomeMenu() {
        Bilberry home = Robolectric.setupActivity(Bilberry.class);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.MainContainer) instanceof Mandarine);
        assertEquals("Shimmer", ((TextView) home.findViewById(R.id.txtShimmer)).getText().toString());

        Boysenberry database = new Boysenberry(home);
        // Counts from the bundled data: 2 Shimmer rows, 3 PIP master rows, 4 AppMaster rows.
        assertEquals(2, database.getNoOfRecord("Shimmer"));
        assertEquals(3, database.getPIPMasterSize());
        assertEquals(4, database.getNoOfRecord("AppMaster"));
        // a second start does not load the rows again
        Robolectric.setupActivity(Bilberry.class);
        // The second start uses the same database file. An unchanged 3, not 6, shows the rows were
        // not inserted again.
        assertEquals(3, database.getPIPMasterSize());
    }

    @Test
    public void aPickedPhotoFitsTheScreenAndOpensTheEditorOfItsCat() throws Exception {
        // Indexed by Cat, so slot 0 is unused. For example, Cat 4 expects chicken, and Cats 2, 3
        // and 6 all expect Pineapple.
        Class<?>[] editors = {null, French.class, Pineapple.class, Pineapple.class, chicken.class, Soursop.class, Pineapple.class, Soursop.class};
        for (int cat = 1; cat <= 7; cat++) {
            Bilberry home = Robolectric.setupActivity(Bilberry.class);
            Bilberry.Cat = cat;
            Bilberry.pickFromGallery();
            Phone.pick(home, Phone.photo(home, 640, 480));

            int width = home.getResources().getDisplayMetrics().widthPixels;
            assertEquals(width, dogs.bitmap.getWidth());
            // The 4:3 ratio is kept with the multiply done first. On a 320-pixel-wide screen: 480
            // * 320 / 640 = 240.
            assertEquals(480 * width / 640, dogs.bitmap.getHeight());
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(editors[cat].getName(), started.getComponent().getClassName());
            assertTrue(home.isFinishing());
        }
    }
}
