/*
 * Stand-in for GPUImage's GPUImage, handed out by the GPUImageView stand-in. No filter is
 * rendered: the bitmaps come back as they are.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImage {
    private final GPUImageView view;

    GPUImage(GPUImageView view) {
        this.view = view;
    }

    /** The view's current image. */
    public Bitmap getBitmapWithFilterApplied() {
        return view.image;
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap;
    }
}
