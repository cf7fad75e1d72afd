/*
 * Lists the eighteen blend choices in a fixed order, so NORMAL has ordinal 0 and each Blend_imgN
 * has ordinal N.
 */
package com.bridato.photoeditor.jalapeno;

/**
 * The blend filters: NORMAL leaves the photo as it is, Blend_imgN blends texture imgN over it.
 */
public enum FilterType {
    NORMAL, Blend_img1, Blend_img2, Blend_img3, Blend_img4, Blend_img5, Blend_img6, Blend_img7, Blend_img8,
    Blend_img9, Blend_img10, Blend_img11, Blend_img12, Blend_img13, Blend_img14, Blend_img15, Blend_img16, Blend_img17
}
