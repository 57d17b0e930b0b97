/*
 * Measures a card whose height follows its width by a fixed ratio of 1.2.
 */
package com.soldeza.yostatussaver.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

public class AspectRatioCrdView extends CardView {
    private float aspectRatio = 1.2f;

    public AspectRatioCrdView(Context context) {
        this(context, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of zero or below keeps the normal measurement.
        if (this.aspectRatio > 0.0f) {
            // A measured width of 300 gives a height of 360.
            int measuredHeight = (int) (getMeasuredWidth() * this.aspectRatio);
            // Measured again at that size, so the children fill the card in this pass too.
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
            // The height is also written to the layout params and reapplied, which requests
            // another layout, so getLayoutParams must not be null here.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.height = measuredHeight;
            setLayoutParams(layoutParams);
        }
    }

    public AspectRatioCrdView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AspectRatioCrdView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
