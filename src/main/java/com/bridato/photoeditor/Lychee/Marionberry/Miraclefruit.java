/*
 * Immutable description of one filter: a title, a FilterType, a degree and an int resource id, all
 * fixed in the constructor and exposed only through getters.
 */
package com.bridato.photoeditor.Lychee.Marionberry;

import com.bridato.photoeditor.jalapeno.FilterType;

public class Miraclefruit {
    private FilterType type;
    private int degree;
    private String title;
    private int FilterfileRaw;
    /**
     * The argument order differs from the field order, with title coming first here.
     */
    public Miraclefruit(String title, FilterType type, int degree, int FilterFileRaw) {
        this.type = type;
        this.degree = degree;
        this.title = title;
        this.FilterfileRaw = FilterFileRaw;
    }

    public int getFilterfileRaw() {
        return FilterfileRaw;
    }

    public FilterType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getDegree() {
        return degree;
    }

}
