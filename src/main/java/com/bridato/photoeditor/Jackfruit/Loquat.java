/*
 * Holds a directory name, a zip name and a small preview string; the constructor sets all three,
 * and each has a getter and setter.
 */
package com.bridato.photoeditor.Jackfruit;

public class Loquat {



    String DirName;
    String ZipName;
    String Smallpreview;

    /**
     * Arguments are assigned in the same order as the fields are declared: directory, zip,
     * preview.
     */
    public Loquat(String dirName, String zipName, String smallpreview) {
        DirName = dirName;
        ZipName = zipName;
        Smallpreview = smallpreview;
    }

    public String getDirName() {
        return DirName;
    }

    public void setDirName(String dirName) {
        DirName = dirName;
    }

    public String getZipName() {
        return ZipName;
    }

    public void setZipName(String zipName) {
        ZipName = zipName;
    }

    public String getSmallpreview() {
        return Smallpreview;
    }

    public void setSmallpreview(String smallpreview) {
        Smallpreview = smallpreview;
    }
}
