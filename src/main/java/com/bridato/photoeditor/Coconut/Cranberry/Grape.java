package com.bridato.photoeditor.Coconut.Cranberry;

/**
 * Constants name the steps of one animation in sequence order, then its outcome and end.
 * Reordering changes each constant's ordinal and any ordering built on it.
 */
public enum Grape {
    /**
     * moving the main circle of the animation to the top
     */
    MAIN_CIRCLE_TRANSLATED_TOP,
    /**
     * The main circle must disappear
     */
    MAIN_CIRCLE_SCALED_DISAPPEAR,
    /**
     * filling the main circle of the animation
     */
    MAIN_CIRCLE_FILLED_TOP,
    /**
     * Drawing the main circle of the animation at the top
     */
    MAIN_CIRCLE_DRAWN_TOP,
    /**
     * translating the main circle of the animation to the center
     */
    MAIN_CIRCLE_TRANSLATED_CENTER,
    /**
     * Drawing the secondary circle of the animation
     */
    SECONDARY_CIRCLE_FINISHED,
    /**
     * resizing the side arcs of the animation at the top
     */
    SIDE_ARCS_RESIZED_TOP,
    /**
     * Constant used to report when the animation finished with no errors
     */
    FINISHED_OK,
    /**
     * Constant used to report when the animation finished with errors
     */
    FINISHED_FAILURE,
    /**
     * Constant used to identify the end of the animation
     */
    ANIMATION_END
}
