/*
 * Builds fixed tables of drawable resource ids that other screens index into: eight 26-entry
 * letter tables (four front and four mask styles), three parallel shape tables and ten 9-entry
 * stamp tables. Every letter and stamp table is filled by repeat, so all entries of one table hold
 * the same id.
 */
package com.draterix;

import java.util.Arrays;

/**
 * Drawable ids of the letter styles (one entry per letter A to Z, indexed by the character minus
 * 65), of the crop shapes (frames, masks and icons in the same order) and of the ten stamp types
 * (nine variants each).
 */
public class ImageArrays {
    public static final int[] frontImages0 = repeat(R.drawable.letter_front0, 26);
    public static final int[] frontImages1 = repeat(R.drawable.letter_front1, 26);
    public static final int[] frontImages2 = repeat(R.drawable.letter_front2, 26);
    public static final int[] frontImages3 = repeat(R.drawable.letter_front3, 26);
    public static final int[] maskImages0 = repeat(R.drawable.letter_mask0, 26);
    public static final int[] maskImages1 = repeat(R.drawable.letter_mask1, 26);
    public static final int[] maskImages2 = repeat(R.drawable.letter_mask2, 26);
    public static final int[] maskImages3 = repeat(R.drawable.letter_mask3, 26);

    /**
     * SHAPE_FRAMES, SHAPE_MASKS and SHAPE_ICONS are read by position, so index i in one must match
     * index i in the others.
     */
    public static final int[] SHAPE_FRAMES = {R.drawable.shape_frame0, R.drawable.shape_frame1, R.drawable.shape_frame2};
    public static final int[] SHAPE_MASKS = {R.drawable.shape_mask0, R.drawable.shape_mask1, R.drawable.shape_mask2};
    public static final int[] SHAPE_ICONS = {R.drawable.shape_icon0, R.drawable.shape_icon1, R.drawable.shape_icon2};

    public static final int[] stampType0Ids = repeat(R.drawable.stamp0, 9);
    public static final int[] stampType1Ids = repeat(R.drawable.stamp1, 9);
    public static final int[] stampType2Ids = repeat(R.drawable.stamp2, 9);
    public static final int[] stampType3Ids = repeat(R.drawable.stamp3, 9);
    public static final int[] stampType4Ids = repeat(R.drawable.stamp4, 9);
    public static final int[] stampType5Ids = repeat(R.drawable.stamp5, 9);
    public static final int[] stampType6Ids = repeat(R.drawable.stamp6, 9);
    public static final int[] stampType7Ids = repeat(R.drawable.stamp7, 9);
    public static final int[] stampType8Ids = repeat(R.drawable.stamp8, 9);
    public static final int[] stampType9Ids = repeat(R.drawable.stamp9, 9);

    /**
     * Returns a new array of length count with id in every slot, e.g. repeat(x, 3) gives {x, x,
     * x}; a count of 0 gives an empty array.
     */
    private static int[] repeat(int id, int count) {
        int[] ids = new int[count];
        Arrays.fill(ids, id);
        return ids;
    }
}
