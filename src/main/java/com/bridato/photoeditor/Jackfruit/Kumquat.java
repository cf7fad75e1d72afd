/*
 * Holds a category name, a directory name and a small preview string, all set at construction and
 * changeable through setters.
 */
package com.bridato.photoeditor.Jackfruit;

public class Kumquat {



    public Kumquat(String categoryName, String dirName, String smallpreview) {
        CategoryName = categoryName;
        DirName = dirName;
        Smallpreview = smallpreview;
    }

    String CategoryName;
    String DirName;
    /**
     * Every field is a String with no checks, so null or empty values are stored exactly as given.
     */
    String Smallpreview;

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getDirName() {
        return DirName;
    }

    public void setDirName(String dirName) {
        DirName = dirName;
    }

    public String getSmallpreview() {
        return Smallpreview;
    }

    public void setSmallpreview(String smallpreview) {
        Smallpreview = smallpreview;
    }
}
