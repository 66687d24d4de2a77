/*
 * Checks the system controls laid over the table. The move bars slide the title bar and its
 * controls off the screen and back. The chat and talk tabs switch their web views and inputs. A
 * talk-page link or an entry from the friend or black list fills the nick box.
 */
package com.eldavan.gamestage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.eldavan.android.Main;

import org.junit.Test;

public class SystemTest extends TableBase {
    @Test
    public void theMoveBarsHideAndShowTheTitleBarWithItsControls() throws Exception {
        open();
        // Level 5 is the value TableBase starts the GameServer with.
        assertEquals("5",Main.TitleLv.gettext());
        tap(Main.movebar1);
        assertTrue(Main.TitlebarBg.getY()<0);
        // The setup button moves off the 800x1280 design area together with the bar.
        assertFalse(Main.setup.getDisplayRect().intersect(0,0,800,1280));
        tap(Main.movebar2);
        assertEquals(0,Main.TitlebarBg.getY());
        assertTrue(Main.movebar2.getY()<0);
    }

    @Test
    public void chatAndTalkPanelsCarryTheirViewsAndInputs() throws Exception {
        open();
        run(20);
        tap(Main.Chatting_btn);
        assertTrue(Main.Chatting_chanel.getVisible());
        assertEquals(View.VISIBLE,Main.ChattingView.getVisibility());
        assertEquals(View.VISIBLE,Main.ChattingInput.getVisibility());
        tap(table.btnbet1);
        // While the chat panel is open, taps on the table's bet button are ignored.
        assertEquals("the panel covers the table",0,table.NumBet.getvalue());
        tap(Main.Talk_tab);
        assertEquals(View.INVISIBLE,Main.ChattingView.getVisibility());
        assertEquals(View.INVISIBLE,Main.ChattingInput.getVisibility());
        assertEquals(View.VISIBLE,Main.TalkView.getVisibility());
        assertEquals(View.VISIBLE,Main.Talk_Nicktxt.getVisibility());
        assertEquals(View.VISIBLE,Main.Talk_Inputtxt.getVisibility());
        // A link of the form about:chatto-NAME is caught and its percent-decoded NAME goes into
        // the nick box, so %20 becomes a space.
        shadowOf(Main.TalkView).getWebViewClient().shouldOverrideUrlLoading(Main.TalkView,"about:chatto-ann%20lee");
        assertEquals("ann lee",Main.Talk_Nicktxt.getText().toString());
        // Any other link returns false, so the chat view loads it itself.
        assertFalse(shadowOf(Main.ChattingView).getWebViewClient().shouldOverrideUrlLoading(Main.ChattingView,"about:blank#top"));
        tap(Main.Chatting_btn);
        assertEquals(View.INVISIBLE,Main.TalkView.getVisibility());
        assertEquals(View.INVISIBLE,Main.Talk_Inputtxt.getVisibility());
        tap(Main.Share_btn);
        assertTrue(Main.Share_base.getVisible());
    }

    @Test
    public void aNameFromTheFriendOrBlackListFillsTheNickBox() throws Exception {
        open();
        run(20);
        // A blank entry first, then "bob"; the adapter holds both, but clicking the blank one
        // leaves the list open.
        Main.tmpflist.add(" ");
        Main.tmpflist.add("bob");
        Main.tmpblist.add("eve");
        tap(Main.Chatting_btn);
        tap(Main.Talk_tab);
        tap(Main.Talk_goodbtn);
        assertEquals(View.VISIBLE,Main.flist.getVisibility());
        assertEquals(2,Main.flist.getAdapter().getCount());
        // While the friend list is open, the button is drawn with its second bitmap; after a pick
        // it returns to the first.
        assertTrue(drawn(Main.Talk_goodbtn,Main.TalkgoodBitmap[1]));
        Main.flist.performItemClick(null,0,0);
        assertEquals("a blank name is passed over",View.VISIBLE,Main.flist.getVisibility());
        Main.flist.performItemClick(null,1,1);
        assertEquals(View.INVISIBLE,Main.flist.getVisibility());
        assertEquals("bob",Main.Talk_Nicktxt.getText().toString());
        assertTrue(drawn(Main.Talk_goodbtn,Main.TalkgoodBitmap[0]));
        tap(Main.Talk_blackbtn);
        assertTrue(drawn(Main.Talk_blackbtn,Main.TalkblackBitmap[1]));
        Main.blist.performItemClick(null,0,0);
        assertEquals("eve",Main.Talk_Nicktxt.getText().toString());
        assertTrue(drawn(Main.Talk_blackbtn,Main.TalkblackBitmap[0]));
    }
}
