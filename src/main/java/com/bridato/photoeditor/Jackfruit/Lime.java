/*
 * Holds overlay, favicon and images strings with getters and setters; the two constructors allow
 * building it with or without a favicon.
 */
package com.bridato.photoeditor.Jackfruit;

public class Lime {
    String Overlay;

    public Lime(String overlay, String favicon, String images) {
        Overlay = overlay;
        Favicon = favicon;
        Images = images;
    }

    String Favicon;
    String Images;

    /**
     * Leaves Favicon unassigned, so getFavicon returns null for objects built this way until
     * setFavicon is called.
     */
    public Lime(String overlay, String images) {
        this.Overlay = overlay;
        this.Images = images;
    }

    public String getOverlay() {
        return Overlay;
    }

    public void setOverlay(String overlay) {
        Overlay = overlay;
    }

    public String getFavicon() {
        return Favicon;
    }

    public void setFavicon(String favicon) {
        Favicon = favicon;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }


}
