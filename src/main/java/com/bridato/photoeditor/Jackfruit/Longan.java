/*
 * Pairs a sticker string with an images string, both set in the constructor and replaceable
 * through plain getters and setters.
 */
package com.bridato.photoeditor.Jackfruit;

public class Longan {
    String Sticker;

    public Longan(String sticker, String images) {
        Sticker = sticker;
        Images = images;
    }

    String Images;

    public String getSticker() {
        return Sticker;
    }

    public void setSticker(String sticker) {
        Sticker = sticker;
    }

    public String getImages() {
        return Images;
    }

    public void setImages(String images) {
        Images = images;
    }
}
