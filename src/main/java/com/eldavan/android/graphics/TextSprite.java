package com.eldavan.android.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/** A line of text on a stage, as the title bar's level and credits. */
public class TextSprite extends Image {
    private final Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text="";

    public TextSprite(int textSize) {
        // No bitmap, so the source is empty and getDisplayRect has zero size; draw is replaced
        // below.
        super(null);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
    }

    public void settext(String text) {
        this.text=text;
    }

    public String gettext() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        // y is the top of the text. ascent() is negative, so subtracting it puts the baseline one
        // ascent lower. The text size is in design units, since the canvas is scaled.
        canvas.drawText(text,x,y-paint.ascent(),paint);
    }
}
