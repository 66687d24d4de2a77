package com.eldavan.android.animations;

import android.graphics.Rect;

import com.eldavan.android.graphics.Image;

/**
 * Moves the window of an image's bitmap that is drawn (its source rect): the named edge, "top",
 * goes from where it is to toTop, and the bottom stays at top + height.
 */
public class TweenMotionMaskMove extends Tween {
    private final Image target;
    private final int toTop;
    private final int height;
    private int fromTop;

    public TweenMotionMaskMove(String edge,long delay,long duration,Image target,int toTop,int height) {
        super(delay,duration);
        this.target=target;
        this.toTop=toTop;
        this.height=height;
    }

    @Override
    protected void begin() {
        // The starting top is taken when the delay has passed.
        fromTop=target.getSourceRect().top;
    }

    @Override
    protected void apply(float progress) {
        Rect source=target.getSourceRect();
        // Example: fromTop 0, toTop 300 and progress 0.5 give top 150; with height 60 the bottom
        // is 210.
        source.top=Math.round(fromTop+(toTop-fromTop)*progress);
        source.bottom=source.top+height;
        // getSourceRect returns a copy, so the change takes effect only through setSourceRect.
        target.setSourceRect(source);
    }
}
