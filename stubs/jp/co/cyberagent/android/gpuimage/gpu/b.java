/* Stand-in for GPUImage (a renderer, not here): a filter, which the view does not render. */
package jp.co.cyberagent.android.gpuimage.gpu;

import jp.co.cyberagent.android.gpuimage.util.type.GPUImageFilterType;

public class b {
    private final GPUImageFilterType type;

    public b(GPUImageFilterType type) {
        this.type = type;
    }

    public GPUImageFilterType getType() {
        return type;
    }
}
