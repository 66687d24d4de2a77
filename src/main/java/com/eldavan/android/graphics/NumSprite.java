package com.eldavan.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

/**
 * A number drawn with the digit bitmaps 0..9 at the sprite's position.
 * NumSprite(digits, count, gap, zeroFill, centre): count is how many digits the field holds (the
 * lowest ones are drawn when the value is longer), gap the pixels between digits, zeroFill pads
 * the value with leading zeros to count digits, and centre centres the digits in the field;
 * otherwise they are aligned to its right.
 */
public class NumSprite extends Image {
    private final ArrayList<Bitmap> digits;
    private final int count;
    private final int gap;
    private final boolean zeroFill;
    private final boolean centre;
    private int value;

    public NumSprite(ArrayList<Bitmap> digits,int count,int gap,boolean zeroFill,boolean centre) {
        // digits must hold the ten bitmaps in order, 0 first. Every digit is laid out at digit 0's
        // width plus gap.
        super(digits.get(0));
        this.digits=digits;
        this.count=count;
        this.gap=gap;
        this.zeroFill=zeroFill;
        this.centre=centre;
    }

    public void setvalue(int value) {
        this.value=value;
    }

    public int getvalue() {
        return value;
    }

    @Override
    public void draw(Canvas canvas) {
        // The sign is dropped: -42 is drawn as 42.
        String text=String.valueOf(Math.abs(value));
        while(zeroFill&&text.length()<count) text="0"+text;
        // Example: count 3 and value 12345 draw 345.
        if(text.length()>count) text=text.substring(text.length()-count);
        int w=digits.get(0).getWidth()+gap;
        // Example: count 5, text "42", digit width 20 and gap 2 give a step of 22. Aligned right
        // the digits start at x + 66; centred, at x + 33.
        int left=x+(count-text.length())*w/(centre?2:1);
        for(int i=0;i<text.length();i++){
            canvas.drawBitmap(digits.get(text.charAt(i)-'0'),left+i*w,y,null);
        }
    }
}
