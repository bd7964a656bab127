/*
 * Loads images into Fresco SimpleDraweeViews. Each path builds an ImageRequest with auto-rotation,
 * full network fetch allowed, progressive rendering off and a resize target. It then builds a
 * controller with tap-to-retry that reuses the view's current controller. All string overloads end
 * in load(image, uri, width, height), which replaces a zero width or height with 800 and returns
 * early for an empty URL. The Uri overload also enables local thumbnail previews and always
 * resizes to 800 by 800.
 */
package com.pelnono.ytb.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ImageUtil {
    public static void load(SimpleDraweeView image, Uri uri) {
        // A null Uri leaves the view's current image and controller untouched.
        if (uri != null) {
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(uri)
                    .setAutoRotateEnabled(true)
                    .setLocalThumbnailPreviewsEnabled(true)
                    .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                    .setProgressiveRenderingEnabled(false)//如果是jpg格式，progressive就是按照从上到下加载，一点一点加载到完整的图片
                    .setResizeOptions(new ResizeOptions(800, 800))
                    .build();
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setUri(uri)
                    .setImageRequest(imageRequest)
                    .setTapToRetryEnabled(true)
                    .setOldController(image.getController())
                    .build();
            image.setController(controller);
        }
    }

    public static void load(SimpleDraweeView image, String uri, int width, int height) {
        // Only zero is replaced; e.g. (0, 300) requests 800 by 300, and negative sizes pass
        // through unchanged.
        if (width == 0)
            width = 800;
        if (height == 0)
            height = 800;
        // TextUtils.isEmpty is true for both null and "", so the view keeps whatever image it
        // already had.
        if (TextUtils.isEmpty(uri))
            return;
        Uri myuri = Uri.parse(uri);
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(myuri)
                .setAutoRotateEnabled(true)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .setProgressiveRenderingEnabled(false)//如果是jpg格式，progressive就是按照从上到下加载，一点一点加载到完整的图片
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(myuri)
                .setImageRequest(imageRequest)
                .setTapToRetryEnabled(true)
                .setOldController(image.getController())
                .build();
        image.setController(controller);
    }

    public static void load(Context context, SimpleDraweeView image, String uri) {
        load(image, uri, 0, 0);
    }

    /**
     * These defaults are applied again by the method it calls, so the result is the same either
     * way.
     */
    public static void load(Context context, SimpleDraweeView image, String uri, int width, int height) {
        if (width == 0)
            width = 800;
        if (height == 0)
            height = 800;
        load(image, uri, width, height);
    }

    public static void load(SimpleDraweeView image, String url) {
        load(image, url, 0, 0);
    }
}
