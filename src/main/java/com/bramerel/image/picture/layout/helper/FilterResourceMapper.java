/*
 * Maps a GPUImage filter type to the resource ids the filter list shows for it. Sepia, grayscale,
 * contrast and vignette each get their own name string and colour, and every other type falls back
 * to the none resources.
 */
package com.bramerel.image.picture.layout.helper;

import com.bramerel.image.picture.layout.R;

import jp.co.cyberagent.android.gpuimage.util.type.GPUImageFilterType;

/**
 * The thumbnail, name and colour shown for each filter in the filter list.
 */
public class FilterResourceMapper {

    /**
     * The type is ignored, so every filter gets the same thumbnail drawable.
     */
    public static int getFilterThumb(GPUImageFilterType type) {
        return R.drawable.photo_bg;
    }

    public static int getFilterName(GPUImageFilterType type) {
        // Switching on a null type throws NullPointerException, both here and in getFilterColor.
        switch (type) {
            case SEPIA:
                return R.string.filter_sepia;
            case GRAYSCALE:
                return R.string.filter_grayscale;
            case CONTRAST:
                return R.string.filter_contrast;
            case VIGNETTE:
                return R.string.filter_vignette;
            default:
                return R.string.filter_none;
        }
    }

    public static int getFilterColor(GPUImageFilterType type) {
        switch (type) {
            case SEPIA:
                return R.color.filter_warm;
            case GRAYSCALE:
                return R.color.filter_mono;
            case CONTRAST:
                return R.color.filter_vivid;
            case VIGNETTE:
                return R.color.filter_cool;
            default:
                return R.color.filter_none;
        }
    }
}
