package com.jalmeza.weaponbuilder.view;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/**
 * Builds the colour filter for an image's four level bars. Each level at 0 leaves colours alone,
 * so all four at 0 give the identity matrix.
 */
public class ColorFilterGenerator {

    // Luminance weights for red, green and blue.
    private static final float LUM_R = 0.213f;
    private static final float LUM_G = 0.715f;
    private static final float LUM_B = 0.072f;

    /**
     * Returns one filter combining the four levels: contrast and brightness, then saturation,
     * then hue.
     *
     * @param brightness 0..100, adds 0..100 to each colour channel
     * @param contrast 0..100, scales channels by 1 + contrast/100 about mid-grey 127.5
     * @param saturation 0..100, strengthens colours by a factor of 1 + saturation/100
     * @param hue 0..360, rotates colours round the colour wheel by that many degrees
     */
    public static ColorFilter adjustColor(int brightness, int contrast, int saturation, int hue) {
        float scale = 1f + contrast / 100f;
        float offset = 127.5f * (1f - scale) + brightness;
        ColorMatrix cm = new ColorMatrix(new float[] {
                scale, 0, 0, 0, offset,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset,
                0, 0, 0, 1, 0 });
        ColorMatrix saturationMatrix = new ColorMatrix();
        saturationMatrix.setSaturation(1f + saturation / 100f);
        cm.postConcat(saturationMatrix);
        // Hue 0 is skipped, so the identity stays exact.
        if (hue != 0) {
            cm.postConcat(hueMatrix(hue));
        }
        return new ColorMatrixColorFilter(cm);
    }

    /** Rotates colours about the luminance axis by the given angle in degrees. */
    private static ColorMatrix hueMatrix(float degrees) {
        double radians = Math.toRadians(degrees);
        float c = (float) Math.cos(radians);
        float s = (float) Math.sin(radians);
        return new ColorMatrix(new float[] {
                LUM_R + c * (1 - LUM_R) - s * LUM_R,
                LUM_G - c * LUM_G - s * LUM_G,
                LUM_B - c * LUM_B + s * (1 - LUM_B), 0, 0,
                LUM_R - c * LUM_R + s * 0.143f,
                LUM_G + c * (1 - LUM_G) + s * 0.140f,
                LUM_B - c * LUM_B - s * 0.283f, 0, 0,
                LUM_R - c * LUM_R - s * (1 - LUM_R),
                LUM_G - c * LUM_G + s * LUM_G,
                LUM_B + c * (1 - LUM_B) + s * LUM_B, 0, 0,
                0, 0, 0, 1, 0 });
    }
}
