package com.eldavan.gamestage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
        for(int i=0;i<9;i++) assertTrue("slot "+i,shows(i,Main._lastresult.charAt(i)));
        tap(table.btnbet1);
        assertEquals(80,table.NumBet.getvalue());
    }
}
