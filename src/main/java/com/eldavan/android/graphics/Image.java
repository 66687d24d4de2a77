package com.eldavan.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.eldavan.android.Main;

/**
 * A bitmap placed on a stage in the 800x1280 design space. The source rect is the part of the
 * bitmap drawn; the display rect gives the size it is drawn at (the source size until one is set).
 */
public class Image {
    protected Bitmap bitmap;
    protected Rect source;
    protected Rect display;
    protected int x;
    protected int y;
    protected boolean visible=true;

    public Image(Bitmap bitmap) {
        this.bitmap=bitmap;
        // With no bitmap the source is empty, so the image has zero size; TextSprite relies on
        // this.
        source=(bitmap==null?new Rect():new Rect(0,0,bitmap.getWidth(),bitmap.getHeight()));
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap=bitmap;
    }

    public void setSourceRect(Rect rect) {
        // The rect is copied both in and out, so a caller's later change to its own rect has no
        // effect here.
        source=new Rect(rect);
    }

    public Rect getSourceRect() {
        return new Rect(source);
    }

    public void setDisplayRect(Rect rect) {
        display=new Rect(rect);
    }

    /** Where the image is on the screen, in the same pixels as the touch events the stage gets. */
    public Rect getDisplayRect() {
        // Example: x 100, width 50 and ScaleX 1.35 give left 135 and right 202 in screen pixels.
        return new Rect((int)(x*Main.ScaleX),(int)(y*Main.ScaleY),
                (int)((x+width())*Main.ScaleX),(int)((y+height())*Main.ScaleY));
    }

    protected int width() {
        // Only the display rect's size is used; its position is ignored in favour of x and y.
        return display==null?source.width():display.width();
    }

    protected int height() {
        return display==null?source.height():display.height();
    }

    public void setXY(int x,int y) {
        this.x=x;
        this.y=y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y=y;
    }

    public void setVisible(boolean visible) {
        this.visible=visible;
    }

    public boolean getVisible() {
        return visible;
    }

    /** Draws on a canvas already scaled to the design space. */
    public void draw(Canvas canvas) {
        // The source part of the bitmap is stretched into width() by height() at (x, y).
        canvas.drawBitmap(bitmap,source,new Rect(x,y,x+width(),y+height()),null);
    }
}
