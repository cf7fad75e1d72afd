// Stand-in for the GPUImage renderer (no GL here): shows the image it was given; capture()
// returns that image. Filters are kept, not rendered.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class GPUImageView extends FrameLayout {
    private final ImageView imageView;
    private Bitmap image;
    private GPUImageFilter filter;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScaleType(GPUImage.ScaleType scaleType) {
        imageView.setScaleType(scaleType == GPUImage.ScaleType.CENTER_CROP
                ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
    }

    public void setImage(Bitmap bitmap) {
        // the renderer takes the pixels in at once (a texture), so recycling bitmap later is fine
        image = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        imageView.setImageBitmap(image);
    }

    public void setFilter(GPUImageFilter filter) {
        // Only stored in this stub; the real GPUImageView also applies the filter and redraws.
        this.filter = filter;
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public Bitmap capture() {
        // Returns the unfiltered copy, unlike the real capture(), which reads back the filtered
        // frame.
        return image;
    }
}
