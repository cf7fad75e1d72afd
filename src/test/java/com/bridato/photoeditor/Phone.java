/*
 * storage() empties one root folder and points external storage at it; photo() writes a PNG there
 * and pick() returns its uri as a gallery result. startServer() and playDownloads() turn queued
 * DownloadManager requests into real HTTP fetches from stubs/server and completion broadcasts. The
 * two shadows change where requests save files and how MediaStore decodes bitmaps. server, STORAGE
 * and done are static, so the server starts at most once per JVM and each request object is served
 * once.
 */
package com.bridato.photoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

/**
 * What the phone does for the tests: the content server, the download service, the gallery and
 * the storage. Its shadows apply to every test (robolectric.properties).
 */
public class Phone {
    /**
     * Stays null if the port is already bound, so a later call tries again.
     */
    private static HttpServer server;
    /** One storage root, as on a phone: the screens keep it in statics when their classes load. */
    private static final File STORAGE = new File("target/sdcard").getAbsoluteFile();

    /**
     * The phone the app was built for (targetSdkVersion 28, legacy external storage) lets a
     * download go to any folder under the storage root; Robolectric's request accepts only the
     * standard public folders.
     */
    @Implements(DownloadManager.Request.class)
    public static class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * Returned from the override so that chained builder calls on the request keep working.
         */
        @RealObject
        private DownloadManager.Request request;

        @Implementation
        @Override
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // The folder is created first because the destination is later written directly;
            // playDownloads reads it back through getDestination.
            File folder = new File(Environment.getExternalStorageDirectory(), dirType);
            folder.mkdirs();
            setDestinationFromBase(folder, subPath);
            return request;
        }
    }

    /** The phone's MediaStore decodes the image at the uri (Robolectric's gives a blank 100x100). */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingMedia {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // The stream is closed after decoding; a uri that is not an image decodes to null.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Points the external storage at the one root and empties it; returns the root. */
    public static File storage() throws IOException {
        if (STORAGE.exists()) {
            try (Stream<Path> files = Files.walk(STORAGE.toPath())) {
                // Reverse order puts every child path before its parent, so each folder is already
                // empty when it is deleted; failed deletes are ignored.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        STORAGE.mkdirs();
        // Set on every call, so each test sees the same root even if one changed it.
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        return STORAGE;
    }
    /**
     * Requests already served or failed; because it is static, a request is never served twice,
     * even across tests.
     */
    private static final Set<DownloadManager.Request> done = new HashSet<>();

    /** Starts the stub content server (stubs/server) on the port the app's settings name. */
    public static void startServer() throws Exception {
        if (server == null) {
            try {
                // The port is fixed so the app's configured server address reaches this stub.
                server = ContentServer.start(8321, new File("stubs/server"));
            } catch (java.net.BindException alreadyServed) {
                // another test run on this machine serves the same folder
            }
        }
    }

    /**
     * Plays the download service: each request not yet served is fetched from the content server
     * to its destination and marked successful, and ACTION_DOWNLOAD_COMPLETE is sent. Repeats while
     * the receivers queue more. Returns how many were served.
     */
    public static int playDownloads(Context context) throws Exception {
        return playDownloads(context, 0);
    }

    /** As playDownloads(context), but the first `failing` requests fail, as when the network drops. */
    public static int playDownloads(Context context, int failing) throws Exception {
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        int served = 0;
        boolean more = true;
        while (more) {
            more = false;
            // Scans one id past the count so that none is missed whichever number the ids start
            // from; getRequest gives null for unused ids.
            for (long id = 0; id <= manager.getRequestCount() + 1; id++) {
                DownloadManager.Request request = manager.getRequest(id);
                if (request == null || !done.add(request)) {
                    continue;
                }
                // Counts down per request; once it reaches zero, every later request succeeds.
                if (failing-- > 0) {
                    shadowOf(request).setStatus(DownloadManager.STATUS_FAILED);
                } else {
                    File destination = new File(shadowOf(request).getDestination().getPath());
                    destination.getParentFile().mkdirs();
                    // Fetches over real HTTP from the request's uri, overwriting any file already
                    // at the destination.
                    try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
                        Files.copy(in, destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                    shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
                }
                // One broadcast per request, then the looper runs the receivers, which may queue
                // more; more then forces another full scan.
                context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                shadowOf(Looper.getMainLooper()).idle();
                served++;
                more = true;
            }
        }
        return served;
    }

    /** How many receivers wait for ACTION_DOWNLOAD_COMPLETE. */
    public static int downloadReceivers() {
        Intent complete = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Counts the receivers registered on the application that match the completion intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(complete).size();
    }

    /** A photo in the gallery: a w x h image in two colours, left half red, right half blue. */
    public static Uri photo(Context context, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // Columns from w/2 to the end turn blue: for w 640, columns 320 to 639.
        for (int x = w / 2; x < w; x++) {
            for (int y = 0; y < h; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        return photo(bitmap);
    }

    /** A photo in the gallery: the bitmap. */
    public static Uri photo(Bitmap bitmap) throws Exception {
        // nanoTime makes each file name distinct, so photos in one test do not overwrite each
        // other.
        File file = new File(Environment.getExternalStorageDirectory(), "DCIM/photo" + System.nanoTime() + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Answers the activity's last gallery pick with the photo. */
    public static void pick(Activity activity, Uri photo) {
        // Takes the latest startActivityForResult intent, so the activity must have launched its
        // gallery pick first.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().setData(photo));
        // Runs the looper so the activity handles the result before pick returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
