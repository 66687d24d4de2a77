/*
 * Drives the table's controls against the GameServer. Input is ignored until the table opens about
 * 1300 ms after launch. The bet button steps, repeats while held, is capped by level and wraps.
 * The auto count steps within 0 to 9999. The reels land on the server's result a column at a time
 * and can be stopped by hold or score. The pay table pages within pages 0 to 4.
 */
package com.eldavan.gamestage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.eldavan.android.Main;

import org.junit.Test;

public class TableTest extends TableBase {
    @Test
    public void opensTheTableAndFillsTheReelsFromTheLastResult() throws Exception {
        launch();
        assertEquals(10000,table.NumMony.getvalue());
        tap(table.btnbet1);
        assertEquals("input waits for the table",0,table.NumBet.getvalue());
        run(1300);
        // After opening, each slot shows its letter of Main._lastresult.
        for(int i=0;i<9;i++) assertTrue("slot "+i,shows(i,Main._lastresult.charAt(i)));
        tap(table.btnbet1);
        assertEquals(80,table.NumBet.getvalue());
    }

    @Test
    public void betRisesWhileHeldUpToTheLevelAndWrapsToTheMinimum() throws Exception {
        open();
        touch(MotionEvent.ACTION_DOWN,table.btnbet1);
        assertTrue(table.btnbet2.getVisible());
        run(1700);
        // NumLine follows the bet in steps of 80: 400 / 80 = 5.
        assertEquals("level 5 allows 5 x 80",400,table.NumBet.getvalue());
        assertEquals(5,table.NumLine.getvalue());
        touch(MotionEvent.ACTION_UP,table.btnbet1);
        assertTrue(table.btnbet1.getVisible());
        assertFalse(table.btnbet2.getVisible());
        tap(table.btnbet1);
        assertEquals(80,table.NumBet.getvalue());
        assertEquals(1,table.NumLine.getvalue());
        touch(MotionEvent.ACTION_UP,table.btnbet1);
        Main.Level=40;
        // Starting from 80, 19 taps give 80 + 19 * 80 = 1600, and the next tap wraps, so level 40
        // does not allow 40 * 80 = 3200.
        for(int i=0;i<19;i++) tap(table.btnbet1);
        assertEquals(1600,table.NumBet.getvalue());
        tap(table.btnbet1);
        assertEquals("capped at 1600, then wraps",80,table.NumBet.getvalue());
    }

    @Test
    public void autoPlayCountRepeatsFasterWhileHeldWithinItsBounds() throws Exception {
        open();
        touch(MotionEvent.ACTION_DOWN,table.btnadd1);
        run(1200);
        touch(MotionEvent.ACTION_UP,table.btnadd1);
        assertEquals("eleven steps of 1, then steps of 10",22,table.NumAuto.getvalue());
        assertTrue(table.btnadd1.getVisible());
        tap(table.btnadd1);
        run(500);
        assertEquals("a tap adds one",23,table.NumAuto.getvalue());
        tap(table.btnmin1);
        run(500);
        assertEquals("a tap takes one",22,table.NumAuto.getvalue());
        touch(MotionEvent.ACTION_DOWN,table.btnmin1);
        // Three seconds of holding the minus button take the count down to 0 and no lower.
        run(3000);
        touch(MotionEvent.ACTION_UP,table.btnmin1);
        assertEquals(0,table.NumAuto.getvalue());
        tap(table.btnmin1);
        assertEquals(0,table.NumAuto.getvalue());
        // 9999 is the ceiling, so adding at 9999 changes nothing.
        table.NumAuto.setvalue(9999);
        tap(table.btnadd1);
        assertEquals(9999,table.NumAuto.getvalue());
    }

    @Test
    public void reelsLandOnTheServersResultColumnByColumn() throws Exception {
        open("jklmnoijk");
        spin(80);
        until(()->table.rolltimes!=null);
        // Slots are laid out three to a row, so 0, 3 and 6 (i % 3 == 0) make the left column.
        run(2700);
        for(int i:new int[]{0,3,6}) assertEquals("left column stopped",-1,table.rolltimes[i]);
        for(int i:new int[]{1,4,7,2,5,8}) assertTrue("others spin",table.rolltimes[i]>=0);
        run(1500);
        for(int i=0;i<9;i++){
            assertEquals(-1,table.rolltimes[i]);
            assertTrue("slot "+i,shows(i,"jklmnoijk".charAt(i)));
        }
    }

    @Test
    public void scoreStopsEveryReelAndHoldStopsItsColumn() throws Exception {
        open("jklmnoijk","jklmnoijk");
        spin(80);
        until(()->table.rolltimes!=null);
        run(300);
        // Hold button 2 stops the right column, slots 2, 5 and 8, while the others keep turning.
        tap(table.btnhold1[2]);
        run(900);
        for(int i:new int[]{2,5,8}) assertEquals("right column held",-1,table.rolltimes[i]);
        assertTrue(table.rolltimes[0]>=0);
        tap(table.btnscore1);
        run(900);
        for(int i=0;i<9;i++) assertEquals(-1,table.rolltimes[i]);
        // With every reel stopped, the score button also clears palyroll.
        assertFalse(table.palyroll);
    }

    @Test
    public void payTablePagesWithinItsFivePages() throws Exception {
        open();
        tap(table.btnpaytable1);
        assertTrue(table.paybg.getVisible());
        assertTrue(table.pay[0].getVisible());
        // Up at page 0 stays at 0, and six downs from 0 stop at the last page, 4.
        tap(table.btnpayup);
        assertEquals(0,table.paypage);
        for(int i=0;i<6;i++) tap(table.btnpaydown);
        assertEquals(4,table.paypage);
        assertTrue(table.pay[4].getVisible());
        assertFalse(table.pay[3].getVisible());
        tap(table.btnpayup);
        assertEquals(3,table.paypage);
        tap(table.btnpaytable2);
        assertFalse(table.paybg.getVisible());
        for(int i=0;i<5;i++) assertFalse(table.pay[i].getVisible());
        tap(table.btnpaytable1);
        // Closing and reopening resets the page rather than remembering page 3.
        assertEquals("opens at page 0 again",0,table.paypage);
    }
}
