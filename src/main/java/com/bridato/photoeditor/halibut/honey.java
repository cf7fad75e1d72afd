/*
 * Reads and writes a few app settings in the private preferences file "honey"; each content
 * address falls back to its string resource until a value is saved under its key.
 */
package com.bridato.photoeditor.halibut;

import android.content.Context;
import android.content.SharedPreferences;

import com.bridato.photoeditor.R;

/**
 * The app's settings. The content server's addresses default to string resources that point at
 * this machine.
 */
public class honey {
    private final SharedPreferences prefs;
    private final Context context;

    public honey(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("honey", Context.MODE_PRIVATE);
    }

    public String getDownloadURL() {
        return prefs.getString("DownloadURL", context.getString(R.string.download_url));
    }

    public String getALLDataURL() {
        return prefs.getString("ALLDataURL", context.getString(R.string.all_data_url));
    }

    /**
     * Both names return an empty string until one has been saved.
     */
    public String getPipName() {
        return prefs.getString("PipName", "");
    }

    public void setPipName(String pipName) {
        prefs.edit().putString("PipName", pipName).apply();
    }

    public String getFrameName() {
        return prefs.getString("FrameName", "");
    }

    public void setFrameName(String frameName) {
        prefs.edit().putString("FrameName", frameName).apply();
    }

    /**
     * The flag is stored as text, so it reads "false" until set and callers compare strings, not
     * booleans; apply updates memory at once and writes to disk in the background.
     */
    public String getisTutorialDialog() {
        return prefs.getString("isTutorialDialog", "false");
    }

    public void setisTutorialDialog(String isTutorialDialog) {
        prefs.edit().putString("isTutorialDialog", isTutorialDialog).apply();
    }
}
