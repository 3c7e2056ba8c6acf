/* Stand-in for GPUImage (a renderer, not here). */
package jp.co.cyberagent.android.gpuimage.util.type;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.gpu.b;

public class a_2 {
    /** The filter for a type. */
    public static b a(Context context, GPUImageFilterType type) {
        return new b(type);
    }
}
