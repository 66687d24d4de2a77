/*
 * Covers the ways off the table. Exit with a level asks about the machine, then goes to the lobby
 * after the server has received messages 7 and 2. Exit at level 0 leaves without asking, and a
 * login error reply followed by OK ends the program. The chat button during billing is refused for
 * a guest and during a spin, and otherwise leads to the game picker. OK closes a plain message and
 * returns input to the table.
 */
package com.eldavan.gamestage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import com.eldavan.android.Main;
import com.eldavan.android.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LeaveTest extends TableBase {
    @Test
    public void exitAsksToKeepTheMachineThenGoesToTheLobby() throws Exception {
        open();
        tap(table.btnexit1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(20);
        assertEquals(Main.getString(R.string.loading_tablehall),message());
        run(160);
        assertEquals("dots move before the reply leaves",Main.getString(R.string.loading_tablehall)+" .",message());
        until(()->Main.CurrentStage instanceof fruits_lobby);
        // The server's log must be exactly 7 then 2; an extra or reordered message fails the
        // comparison.
        assertEquals(Arrays.asList(7,2),server.received());
        assertFalse(Main.logintable);
        assertTrue(Main.TitlebarBg.getVisible());
    }

    @Test
    public void withoutALevelExitLeavesAtOnceAndALoginErrorEndsTheProgram() throws Exception {
        open();
        // At level 0 the exit takes the branch without the keep-machine dialog, which the null
        // check below confirms.
        Main.Level=0;
        tap(table.btnexit1);
        assertEquals(null,ShadowAlertDialog.getLatestAlertDialog());
        until(()->server.received().contains(7));
        // The reply is handed straight to the table as the network would; -2 is the signed byte
        // form of 254, the same first byte TableBase.reply writes.
        table.process(new com.eldavan.android.utils.EPSByteArray(new byte[]{-2,2,2,0}));
        run(200);
        assertEquals(Main.getString(R.string.errorloginagain),message());
        // exits() turns System.exit into a SecurityException, so the OK tap can be seen ending the
        // program without stopping the test JVM.
        assertTrue(exits(()->tap(Main.MsgOkbtn)));
    }

    @Test
    public void buyingFromTheTableSendsAGuestAwayAndOthersToTheGamePicker() throws Exception {
        open();
        // Billing is set by hand as if a purchase were under way; each refusal below is seen to
        // clear it again.
        Main.Billing=true;
        tap(Main.Chatting_btn);
        run(200);
        assertEquals(Main.getString(R.string.guestnotbuyappacc),message());
        assertFalse(Main.Billing);
        // With Billing now false, a further tap leaves the message box hidden.
        tap(Main.Chatting_btn);
        run(500);
        assertEquals("",message());

        // A non-guest gets past the guest refusal, so the next refusal is the one for a spinning
        // round.
        Main.istrial=false;
        spin(80);
        until(()->table.rolltimes!=null);
        Main.Billing=true;
        tap(Main.Chatting_btn);
        run(200);
        assertEquals("not while the reels spin",Main.getString(R.string.cannotbuygame),message());
        assertFalse(Main.Billing);
        tap(Main.Chatting_btn);
        // The start button reappears once the round has ended, so the next attempt is made between
        // rounds.
        until(()->table.btnstart.getVisible());

        Main.Billing=true;
        tap(Main.Chatting_btn);
        tap(Main.Chatting_btn);
        run(200);
        assertEquals(Main.getString(R.string.mustgolobby2),message());
        tap(Main.MsgOkbtn);
        // After OK comes a dialog whose negative answer leads to the game picker, not to the lobby
        // that the first test reaches.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(20);
        assertEquals(Main.getString(R.string.loading_gp),message());
        until(()->Main.CurrentStage instanceof gamepick);
        // Unlike the lobby, the game picker hides the title bar.
        assertFalse(Main.TitlebarBg.getVisible());
    }

    @Test
    public void okHidesAPlainMessageAndGivesTheTableBack() throws Exception {
        open();
        // Start with no bet raises a message with its OK button over the loading background.
        tap(table.btnstart);
        run(20);
        assertTrue(Main.MsgOkbtn.getVisible());
        assertTrue(Main.LoadingBg.getVisible());
        tap(Main.MsgOkbtn);
        run(400);
        assertFalse(Main.MsgBg.getVisible());
        assertFalse(Main.MsgOkbtn.getVisible());
        tap(table.btnbet1);
        // 80 is one step of the bet button, so the table takes input again.
        assertEquals(80,table.NumBet.getvalue());
    }
}
