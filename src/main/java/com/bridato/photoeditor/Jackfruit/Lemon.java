/*
 * Holds a category name, a pip name and an integer imgName, all set by the constructor and exposed
 * through getters and setters.
 */
package com.bridato.photoeditor.Jackfruit;

public class  Lemon  {
    String CategoryName;

    public Lemon(String categoryName, String pipName, int imgName) {
        CategoryName = categoryName;
        PipName = pipName;
        this.imgName = imgName;
    }

    String PipName;
    /**
     * Unlike the two String fields, this is a primitive int, so it can never be null.
     */
    int imgName;

    public int getImgName() {
        return imgName;
    }

    public void setImgName(int imgName) {
        this.imgName = imgName;
    }

    public String getPipName() {
        return PipName;
    }

    public void setPipName(String pipName) {
        PipName = pipName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

}
