/*
 * Stand-in for GPUImage's GPUImageView. The library's OpenGL renderer cannot run in the host
 * (Robolectric), so this view shows the bitmap it is given and keeps the filter it is given; no
 * filter is rendered. The library's filter classes are the real ones.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class GPUImageView extends ImageView {

    public interface OnPictureSavedListener {
        void onPictureSaved(Uri uri);
    }

    private final GPUImage gpuImage = new GPUImage(this);
    private GPUImageFilter filter;
    Bitmap image;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows bitmap; null clears the view. */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
    }

    public void setImage(Uri uri) {
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            setImage(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        invalidate();
    }

    public GPUImage getGPUImage() {
        return gpuImage;
    }

    /** What the view shows, at the view's own size. */
    public Bitmap capture() throws InterruptedException {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
