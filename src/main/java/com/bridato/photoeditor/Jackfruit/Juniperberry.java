/*
 * Plain holder pairing a background's category with its image file name, read through the two
 * getters.
 */
package com.bridato.photoeditor.Jackfruit;

/**
 * One Backgrounds row: a category and an image file name.
 */
public class Juniperberry {
    String CategoryName;
    String ImageName;

    public Juniperberry(String categoryName, String imageName) {
        CategoryName = categoryName;
        ImageName = imageName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public String getImageName() {
        return ImageName;
    }
}
