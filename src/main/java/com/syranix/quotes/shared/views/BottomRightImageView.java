/*
 * Recomputes its image matrix on each frame change so that the drawable covers the whole view at
 * its own aspect ratio. Any excess is cropped from the top and left, which keeps the bottom-right
 * corner in place.
 */
package com.syranix.quotes.shared.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows its image scaled to cover the whole view, anchored at the bottom-right corner.
 */
public class BottomRightImageView extends ImageView {

    public BottomRightImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float width = r - l;
            float height = b - t;
            // Taking the larger ratio makes both sides cover the view. For example, a 100x200 view
            // with a 50x50 image gives scale max(2, 4) = 4, a 200x200 image shifted by (-100, 0).
            float scale = Math.max(width / drawable.getIntrinsicWidth(), height / drawable.getIntrinsicHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(width - drawable.getIntrinsicWidth() * scale,
                    height - drawable.getIntrinsicHeight() * scale);
            setImageMatrix(matrix);
        }
        return super.setFrame(l, t, r, b);
    }
}
