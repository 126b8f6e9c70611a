/*
 * Estimates how much memory a bitmap of given dimensions and pixel format would take, without
 * allocating one.
 */
package br.com.normerio.revplacarnoandroid3.utils;

import android.graphics.Bitmap;

import javax.inject.Inject;

public class BitmapUtils {

    @Inject
    public BitmapUtils() {
    }

    /**
     * Pixel count times the bytes one pixel takes in the given config.
     */
    public int getEstimatedBitmapSizeInBytes(int width, int height, Bitmap.Config config) {
        int bytesPerPixel;
        switch (config) {
            case ALPHA_8:
                bytesPerPixel = 1;
                break;
            case RGB_565:
            case ARGB_4444:
                bytesPerPixel = 2;
                break;
            case RGBA_F16:
                bytesPerPixel = 8;
                break;
            // Every other config, ARGB_8888 included, is counted at four bytes a pixel.
            default:
                bytesPerPixel = 4;
                break;
        }
        // Example: 100 by 50 in RGB_565 gives 5000 pixels times 2, which is 10000 bytes.
        return width * height * bytesPerPixel;
    }
}
