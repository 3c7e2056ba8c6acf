/* Stand-in for GPUImage (a renderer, not here): the filters it offers. */
package jp.co.cyberagent.android.gpuimage.util.type;

public enum GPUImageFilterType {
    NONE, SEPIA, GRAYSCALE, CONTRAST, VIGNETTE
}
