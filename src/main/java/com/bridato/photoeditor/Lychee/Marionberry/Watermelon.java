/*
 * Lazily created single instance that builds the built-in filter list. getInst creates the object
 * on its first call. Its second null check, inside a lock on the class, keeps two threads that
 * both saw null from each constructing an instance. getLocalFilters returns a newly built list on
 * every call, so a caller can change its copy without affecting others.
 */
package com.bridato.photoeditor.Lychee.Marionberry;

import com.bridato.photoeditor.R;
import com.bridato.photoeditor.jalapeno.FilterType;

import java.util.ArrayList;
import java.util.List;

public class Watermelon {

    private static Watermelon mInstance;

    public static Watermelon getInst() {
        if (mInstance == null) {
            synchronized (Watermelon.class) {
                if (mInstance == null) {
                    mInstance = new Watermelon();
                }
            }
        }
        return mInstance;
    }

    /**
     * Private, so instances can only be obtained through getInst.
     */
    private Watermelon() {

    }

    /**
     * Holds 18 entries: title "1" pairs NORMAL with ic_start, and each following title n, from 2
     * to 18, pairs Blend_img(n-1) with img(n-1); for example, title "10" maps to Blend_img9 and
     * img9. Every degree is 0.
     */
    public List<Miraclefruit> getLocalFilters() {
        List<Miraclefruit> filters = new ArrayList<Miraclefruit>();

        filters.add(new Miraclefruit("1", FilterType.NORMAL, 0, R.drawable.ic_start));
        filters.add(new Miraclefruit("2", FilterType.Blend_img1, 0, R.drawable.img1));
        filters.add(new Miraclefruit("3", FilterType.Blend_img2, 0, R.drawable.img2));
        filters.add(new Miraclefruit("4", FilterType.Blend_img3, 0, R.drawable.img3));
        filters.add(new Miraclefruit("5", FilterType.Blend_img4, 0, R.drawable.img4));
        filters.add(new Miraclefruit("6", FilterType.Blend_img5, 0, R.drawable.img5));
        filters.add(new Miraclefruit("7", FilterType.Blend_img6, 0, R.drawable.img6));
        filters.add(new Miraclefruit("8", FilterType.Blend_img7, 0, R.drawable.img7));
        filters.add(new Miraclefruit("9", FilterType.Blend_img8, 0, R.drawable.img8));
        filters.add(new Miraclefruit("10", FilterType.Blend_img9, 0, R.drawable.img9));
        filters.add(new Miraclefruit("11", FilterType.Blend_img10, 0, R.drawable.img10));
        filters.add(new Miraclefruit("12", FilterType.Blend_img11, 0, R.drawable.img11));
        filters.add(new Miraclefruit("13", FilterType.Blend_img12, 0, R.drawable.img12));
        filters.add(new Miraclefruit("14", FilterType.Blend_img13, 0, R.drawable.img13));
        filters.add(new Miraclefruit("15", FilterType.Blend_img14, 0, R.drawable.img14));
        filters.add(new Miraclefruit("16", FilterType.Blend_img15, 0, R.drawable.img15));
        filters.add(new Miraclefruit("17", FilterType.Blend_img16, 0, R.drawable.img16));
        filters.add(new Miraclefruit("18", FilterType.Blend_img17, 0, R.drawable.img17));

        return filters;
    }

}
