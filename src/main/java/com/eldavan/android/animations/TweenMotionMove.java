/*
 * Moves an image in a straight line. begin reads the starting point only when the delay ends, so a
 * move added while the image is still moving starts from wherever the image is at that moment.
 */
package com.eldavan.android.animations;

import com.eldavan.android.graphics.Image;

/** Moves an image from where it is to (toX, toY). */
public class TweenMotionMove extends Tween {
    private final Image target;
    private final int toX;
    private final int toY;
    private int fromX;
    private int fromY;

    public TweenMotionMove(long delay,long duration,Image target,int toX,int toY) {
        super(delay,duration);
        this.target=target;
        this.toX=toX;
        this.toY=toY;
    }

    @Override
    protected void begin() {
        fromX=target.getX();
        fromY=target.getY();
    }

    @Override
    protected void apply(float progress) {
        // Each axis is blended and rounded: going from x 100 to 300, progress 0.5 gives 200.
        target.setXY(Math.round(fromX+(toX-fromX)*progress),Math.round(fromY+(toY-fromY)*progress));
    }
}
