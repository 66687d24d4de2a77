/*
 * Plays rounds against the GameServer. Start must find a bet and enough credits. A winning spin
 * shows its line, counts the win into credits and ends the round. An auto count chains another
 * round. The board's line and box rules are checked by handing replies straight to the table. A
 * refused or lost connection shows the connection message, and its OK ends the program.
 */
package com.eldavan.gamestage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eldavan.android.Main;
import com.eldavan.android.MainActivity;
import com.eldavan.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RoundTest extends TableBase {
    @Test
    public void startNeedsABetAndEnoughCreditsThenSendsTheSpin() throws Exception {
        open();
        tap(table.btnstart);
        run(20);
        assertEquals(Main.getString(R.string.notbet),message());
        tap(Main.MsgOkbtn);
        run(400);
        // 50 credits are below the 80 bet, and a guest gets only the not-enough message.
        table.NumMony.setvalue(50);
        spin(80);
        run(20);
        assertEquals("a guest gets no offer to buy",Main.getString(R.string.creditsisnenough),message());
        assertFalse(Main.Billing);
        tap(Main.MsgOkbtn);
        run(400);
        // A non-guest short of credits is offered to buy through the lobby, which sets Billing.
        Main.istrial=false;
        tap(table.btnstart);
        run(200);
        assertEquals(Main.getString(R.string.outcreditslobbybuy),message());
        assertTrue(Main.Billing);
        // Credits are restored on both the table's counter and Main.Money, and Billing is cleared,
        // so the next start goes through.
        table.NumMony.setvalue(10000);
        Main.Money=10000;
        Main.Billing=false;
        tap(Main.MsgOkbtn);
        run(400);
        tap(table.btnstart);
        // The bet is taken at once, before the server answers: 10000 - 80 = 9920.
        assertEquals(9920,table.NumMony.getvalue());
        assertTrue(table.btnstop.getVisible());
        until(()->server.received().contains(9));
    }

    @Test
    public void aWinningSpinShowsItsLineCountsTheWinAndEndsTheRound() throws Exception {
        open("bbbcdefgi");
        spin(80);
        until(()->table.rolltimes!=null);
        // Main.Money already holds the server's figure when the reply arrives: 10000 - 80 bet + 80
        // win = 10000.
        assertEquals("the server's credits after bet and win",10000,Main.Money);
        run(4000);
        assertArrayEquals("the top row alone",new Boolean[]{false,false,true,false,false,false,false,false},table.lines);
        assertTrue(table.line[2].getVisible());
        assertEquals(80,table.NumGet.getvalue());
        // The win is then counted into the credits, moving NumGet from 80 to 0 and NumMony back to
        // 10000.
        run(4500);
        assertEquals(0,table.NumGet.getvalue());
        assertEquals(10000,table.NumMony.getvalue());
        until(()->server.received().contains(10));
        until(()->table.Numbonus1.getvalue()==500008);
        assertTrue(table.btnstart.getVisible());
        assertFalse(table.line[2].getVisible());
        assertEquals("10000",Main.TitleMony.gettext());
    }

    @Test
    public void autoPlayStartsTheNextRoundAtTheEndOfOne() throws Exception {
        // One result for each of the two spins the auto count produces.
        open("ijkmnoabc","ijkmnoabc");
        table.NumAuto.setvalue(1);
        spin(80);
        // Spin, round end, spin: an auto count of 1 started exactly one more round and fell to 0.
        until(()->server.received().equals(Arrays.asList(9,10,9)));
        assertEquals(0,table.NumAuto.getvalue());
    }

    @Test
    public void linesAndBoxesFollowTheBoardsRules() throws Exception {
        open();
        // settle() feeds each board straight to the same table, so no server result is needed for
        // these checks.
        assertArrayEquals("a cherry first marks its lines",new Boolean[]{false,false,true,false,true,false,true,false},settle("aoiioiiio").lines);
        assertArrayEquals("any three bars",new Boolean[]{false,false,true,false,false,false,false,false},settle("jkliooioi").lines);
        fruits board=settle("mmmioioio");
        assertFalse("three sevens mark no line",Arrays.asList(board.lines).contains(true));
        assertArrayEquals("sevens mark their boxes",new Boolean[]{true,true,true,false,false,false,false,false,false},board.boxes);
        for(String full:new String[]{"aaaaaaaaa","bbbcdefgh","jjkkllkjl"}){
            assertFalse(full,Arrays.asList(settle(full).boxes).contains(false));
            assertFalse(Arrays.asList(board.lines).contains(true));
        }
    }

    // a spin reply with a win, run until the reels have stopped
    private fruits settle(String result) {
        // Credits and level in the reply come from Main, so only the board and the win change.
        reply(result,80);
        run(6000);
        // -1 in rolltimes marks a stopped reel; 6000 ms exceeds the 4200 ms after which TableTest
        // finds every reel stopped.
        assertEquals(-1,table.rolltimes[8]);
        return table;
    }

    @Test
    public void aRefusedConnectionShowsTheConnectionMessage() throws Exception {
        // No GameServer is started here, so the connection is refused.
        app=Robolectric.buildActivity(MainActivity.class).setup();
        until(()->message().equals(Main.getString(R.string.connfail2)));
    }

    @Test
    public void theServerSetsTheJackpotAndALostConnectionEndsTheProgram() throws Exception {
        open();
        spin(80);
        until(()->table.Numbonus1.getvalue()==500008);
        // Stopping the server ends the open connection while the table is showing.
        server.stop();
        until(()->message().equals(Main.getString(R.string.connfail2)));
        assertTrue(Main.MsgOkbtn.getVisible());
        assertTrue(exits(()->tap(Main.MsgOkbtn)));
    }
}
