/*
 * Holds static state that the editor screens share for the life of the process: working bitmaps
 * and a few editor values, plus ad keys and folder names. Every file check builds one path,
 * external storage root + SDCardPath + subfolder + name + "/" + fileName. unzip extracts an
 * archive into any folder it is given. fastblur scales a bitmap and then runs boxBlur once along
 * rows and once along columns. The remaining helpers wrap platform calls: a panel animation, the
 * banner, and store intents and a rating dialog that all launch through openStore.
 */
package com.bridato.photoeditor.halibut;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.bridato.photoeditor.Orange.Blood;
import com.bridato.photoeditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Shared state of the editors (the picked photo and its working copies), ad keys, the storage
 * layout under the external storage root, and small helpers.
 */
public class dogs {
    /**
     * Ad ids read elsewhere by name: showBanner uses AM_BANNER_ON_HOME as the banner unit and
     * TestDeviceID as its test device, and AddOptimization uses BG_Intertitial_KEY.
     */
    public static String AM_BANNER_ON_HOME = "banner-home";
    public static String AM_INTERTITIAL = "interstitial";
    public static String AM_NATIVE_BIG_HOME = "native-big-home";
    public static String BG_Intertitial_KEY = "fb-interstitial";
    public static String TestDeviceFB = "test-device-fb";
    public static String TestDeviceID = "test-device";
    /** Developer account id: AppMaster rows with another DAID are not listed. */
    public static int DAID = 1;

    /** Folder under the external storage root that holds downloads and saved work. */
    public static String SDCardPath = "/PhotoEditor/";
    /**
     * Each subfolder ends in "/" because exists joins the parts by plain concatenation; for
     * example isStickersFileFound("cats", "a.png") checks root +
     * "/PhotoEditor/Stickers/cats/a.png".
     */
    public static String Shimmer = "Shimmer/";
    public static String Stickers = "Stickers/";
    public static String Overlay = "Overlay/";

    /**
     * Static, so every screen reads and writes the same bitmaps; each stays null until some code
     * assigns it, and nothing here recycles them.
     */
    public static Bitmap bitmap, Orizanal, BlurBitmap, BlurBitmapTemp, FinalBitmap;
    public static int BlurProgress = 10;
    public static int canvasWidth, canvasHeight;
    /**
     * A drawable resource id rather than an image, starting at brush4.
     */
    public static int currentBrush = R.drawable.brush4;
    /**
     * One shared mutable list, so whatever one screen adds stays visible to the others until it is
     * cleared.
     */
    public static List<Blood.Vector2> mPositions = new ArrayList<Blood.Vector2>();

    /**
     * The path is a string sum with folder "" for files directly under SDCardPath. Only existence
     * is checked, so a directory with that name also counts as found.
     */
    private static boolean exists(String folder, String name, String fileName) {
        return new File(Environment.getExternalStorageDirectory() + SDCardPath + folder + name + "/" + fileName).exists();
    }

    /** A PIP theme or background file: root + SDCardPath + name/fileName. */
    public static boolean isFileFound(String name, String fileName) {
        return exists("", name, fileName);
    }

    public static boolean isShimmerFileFound(String name, String fileName) {
        return exists(Shimmer, name, fileName);
    }

    /**
     * Checks exactly the same path as isShimmerFileFound.
     */
    public static boolean isShimmerDefaultFileFound(String name, String fileName) {
        return exists(Shimmer, name, fileName);
    }

    public static boolean isStickersFileFound(String name, String fileName) {
        return exists(Stickers, name, fileName);
    }

    public static boolean isOverlayFileFound(String name, String fileName) {
        return exists(Overlay, name, fileName);
    }

    /** Extracts every entry of zipFile under targetDirectory, keeping the entries' folders. */
    public static void unzip(File zipFile, String targetDirectory) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile)) {
            // One 8 KB buffer serves every entry in turn.
            byte[] buffer = new byte[8192];
            // Collections.list copies the entry enumeration into a list so a for-each loop can
            // walk it in archive order.
            for (ZipEntry entry : java.util.Collections.list(zip.entries())) {
                File file = new File(targetDirectory, entry.getName());
                // Directory entries only create their folder; they carry no data to copy.
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // A file entry may come without a directory entry for its folder, so the parents
                // are made here before writing.
                file.getParentFile().mkdirs();
                // FileOutputStream truncates an existing file, so a repeated unzip overwrites
                // earlier copies; both streams close per entry even when a read or write throws,
                // and the exception then leaves unzip.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                }
            }
        }
    }

    /**
     * Returns a blurred copy of sentBitmap scaled by scale: each pixel becomes the mean of the
     * (2 * radius + 1) square around it, done as a horizontal and then a vertical pass.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        // Math.max keeps each side at least 1, since createScaledBitmap rejects a zero size: a
        // 1000 x 600 photo at scale 0.25 becomes 250 x 150, while a 3 x 3 one at 0.1 rounds to 0
        // and is kept at 1 x 1.
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        // setPixels writes into this mutable copy, so sentBitmap itself is never changed.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        // A radius below 1 means no blur, and the scaled copy comes back as it is.
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] temp = new int[pixels.length];
        // Horizontal pass: each of the height rows is a line of width pixels, with neighbours 1
        // apart and rows width apart, written into temp.
        boxBlur(pixels, temp, width, height, radius, 1, width);
        // Vertical pass over temp: each of the width columns is a line of height pixels, with
        // neighbours width apart and columns 1 apart, written back into pixels. in and out must
        // differ so that every pixel is averaged from unchanged neighbours.
        boxBlur(temp, pixels, height, width, radius, width, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** Blurs along lines of length length (step apart), lineStep between lines. */
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                // The window is clipped at the edges and summed afresh for each pixel, so cost
                // grows with radius. With radius 2, i = 0 averages indices 0 to 2 (n = 3), while
                // an inner i averages 5 pixels.
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                for (int j = from; j <= to; j++) {
                    int p = in[base + j * step];
                    // >>> keeps alpha unsigned, so an opaque 0xff stays 255 instead of turning
                    // negative.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                int n = to - from + 1;
                // Integer division rounds each mean down: red values 10, 11 and 12 give 33 / 3 =
                // 11, while 10, 10 and 11 give 31 / 3 = 10.
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /** The editors' panel change: plays the exit animation on view, hides it, then brings in viewFlyIn. */
    public static void flyOut(final View view, final View viewFlyIn) {
        final Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.holder_bottom_back_fast);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Detaching the listener and the animation before hiding view means this end
                // callback runs once, and view is left GONE with no animation attached.
                animation.setAnimationListener(null);
                view.clearAnimation();
                view.setVisibility(View.GONE);
                // viewFlyIn is made visible first so its entry animation has something to draw.
                viewFlyIn.setVisibility(View.VISIBLE);
                viewFlyIn.startAnimation(AnimationUtils.loadAnimation(view.getContext(), R.anim.holder_bottom_fast));
            }
        });
        view.startAnimation(animation);
    }

    /** The editors' banner: asked for, and put into container once it loads. */
    public static void showBanner(final ViewGroup container) {
        // A new AdView is made on every call, and the container keeps its current content until
        // the ad arrives.
        final AdView adView = new AdView(container.getContext());
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AM_BANNER_ON_HOME);
        adView.loadAd(new AdRequest.Builder().addTestDevice(TestDeviceID).build());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // removeAllViews also detaches adView itself, so a later onAdLoaded can add it
                // again instead of failing because it already has a parent.
                container.removeAllViews();
                container.addView(adView);
            }
        });
    }

    /** Opens the store's list of the developer's apps. */
    public static void moreApps(Activity activity) {
        // The search term is a publisher name built from the app_name string resource.
        openStore(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + activity.getString(R.string.app_name))));
    }

    /** Starts a store intent; a phone with no store app says so instead of failing. */
    public static void openStore(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No store app found", Toast.LENGTH_SHORT).show();
        }
    }

    /** Asks to rate the app; Yes opens its store page, No closes the dialog. */
    public static void ratingDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Rate Us")
                .setMessage("Do you like this app? Please rate it.")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The store page link is built from this app's own package name.
                        openStore(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
