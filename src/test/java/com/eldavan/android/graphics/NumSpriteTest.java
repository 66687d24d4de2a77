/*
 * Draws a NumSprite onto a small bitmap and reads one pixel per digit cell, checking zero fill,
 * centring, and how values wider than the field are cut.
 */
package com.eldavan.android.graphics;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NumSpriteTest {
    // digit d is a 2x3 block of colour 0xFF000000+d
    private String drawn(int count,boolean zeroFill,boolean centre,int value) {
        ArrayList<Bitmap> digits=new ArrayList<Bitmap>();
        for(int d=0;d<10;d++){
            Bitmap b=Bitmap.createBitmap(2,3,Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF000000+d);
            digits.add(b);
        }
        NumSprite sprite=new NumSprite(digits,count,1,zeroFill,centre);
        sprite.setXY(1,0);
        sprite.setvalue(value);
        // One pixel of margin for setXY(1,0), then 3 pixels per digit; 4 digits need a
        // 13-pixel-wide screen.
        Bitmap screen=Bitmap.createBitmap(1+3*count,3,Bitmap.Config.ARGB_8888);
        sprite.draw(new Canvas(screen));
        String cells="";
        for(int i=0;i<count;i++){
            // Cell i starts at x=1+3*i, and row 1 is the middle of the 3-pixel-high digit; a cell
            // the sprite leaves undrawn keeps the bitmap's 0 and reads as "_".
            int pixel=screen.getPixel(1+3*i,1);
            // Digit d was painted 0xFF000000+d, so subtracting gives d back; for d=3 the pixel is
            // 0xFF000003 and the result is 3.
            cells+=(pixel==0?"_":String.valueOf(pixel-0xFF000000));
        }
        return cells;
    }

    @Test
    public void digitsFillTheirFieldAsAsked() {
        assertEquals("0012",drawn(4,true,false,12));
        assertEquals("__12",drawn(4,false,false,12));
        assertEquals("_12_",drawn(4,false,true,12));
        assertEquals("the lowest digits of a longer value","3456",drawn(4,false,false,123456));
    }
}
