/*
 * Plain holder that pairs a category name with an ABCs string; the constructor sets both fields
 * and the setters can replace them.
 */
package com.bridato.photoeditor.Jackfruit;

public class  Jambul  {
    String CategoryName;

    public Jambul(String categoryName, String ABCs) {
        CategoryName = categoryName;
        this.ABCs = ABCs;
    }

    String ABCs;

    public String getABCs() {
        return ABCs;
    }

    public void setABCs(String ABCs) {
        this.ABCs = ABCs;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

}
