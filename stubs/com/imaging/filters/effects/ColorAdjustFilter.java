/*
 * Replacement for the image filter library that filters/BitmapFilters calls, which no registry
 * serves: maps each colour channel linearly into its own range from min to max.
 */
package com.imaging.filters.effects;

public class ColorAdjustFilter {
    private int redMin, redMax = 255, greenMin, greenMax = 255, blueMin, blueMax = 255;

    public void setRedMin(int value) { redMin = value; }
    public void setRedMax(int value) { redMax = value; }
    public void setGreenMin(int value) { greenMin = value; }
    public void setGreenMax(int value) { greenMax = value; }
    public void setBlueMin(int value) { blueMin = value; }
    public void setBlueMax(int value) { blueMax = value; }

    private static int map(int value, int min, int max) {
        return min + value * (max - min) / 255;
    }

    public int apply(int x, int y, int argb) {
        return Pixels.argb(Pixels.channel(argb, 24), map(Pixels.channel(argb, 16), redMin, redMax),
                map(Pixels.channel(argb, 8), greenMin, greenMax), map(Pixels.channel(argb, 0), blueMin, blueMax));
    }
}
