/*
 * Stand-in: the hooks the home screen calls when its ad balloon is tapped and when a saved image
 * has been through the share screen. They belong to the ad offers of the maker's SDK, of which no
 * ad is ever configured here, so nothing is shown.
 */
package com.bramerel.image.picture.layout.helper;

import android.content.Context;

public class ImageSaveUtil {

    /**
     * Both hooks have empty bodies, so calls from the home or share screen return at once with no
     * effect, whatever the arguments.
     */
    public static void saveImage(Context context, boolean fromBalloon) {
    }

    public static void shareImage(Context context) {
    }
}
