/*
 * Runs a nine-reel fruit slot stage: the constructor lays out sprites from named asset regions,
 * onTouchEvent turns taps into bets, spins, reel stops and pay-table paging, and process handles
 * server replies. A spin deducts the bet locally and sends it; the server's sub-command 9 reply
 * carries the result letters and the win, after which Initslot, playslot, stopslot and slotupdate
 * animate the reels through tweens on Main.MainTimeline. drawline then marks wins, and Runnables
 * chained on one Handler (PlayWin, count, total, gameover) blink, pay out, and either start the
 * next automatic spin or re-enable start. The flags ActionStart and SysStart gate which taps are
 * accepted.
 */
package com.eldavan.gamestage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eldavan.android.Main;
import com.eldavan.android.R;
import com.eldavan.android.SoundPlayer;
import com.eldavan.android.animations.OnTweenCompleteListener;
import com.eldavan.android.animations.OnTweenUpdateListener;
import com.eldavan.android.animations.Tween;
import com.eldavan.android.animations.TweenMotionMaskMove;
import com.eldavan.android.animations.TweenMotionMove;
import com.eldavan.android.graphics.BitmapLoader;
import com.eldavan.android.graphics.Image;
import com.eldavan.android.graphics.NumSprite;
import com.eldavan.android.graphics.baseStage;
import com.eldavan.android.utils.EPSByteArray;
import com.eldavan.android.utils.EPSProtocol;
import com.eldavan.network.EPSSocket2;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.SAXException;

public class fruits extends baseStage {
	/**
	 * Set by drawline when all nine reels form a full-screen win; PlayWin reads it to choose
	 * between frame blinking and per-line blinking. Locals of the same name in slotupdate and
	 * process shadow it, so only drawline writes this field.
	 */
	Boolean full;
	/**
	 * Text for the shared message box; changMsg copies it into Main.Msg, and LoadMsg treats it as
	 * the base text after which it appends dots.
	 */
	String msg;
	/**
	 * Extra spin passes left per slot, set when a result arrives in process. A positive count
	 * replays the blur strip, 0 lets the reel stop after its current pass, and -1 marks a reel
	 * that has stopped. Stop and hold taps rewrite only entries that are not -1.
	 */
	int[] rolltimes;
	Image[] sbell=new Image[3];
	Image[] scherry=new Image[3];
	/**
	 * Two alternating highlight frames per slot, laid over regions p1..p9; PlayWin flips between
	 * them for every slot marked in boxes.
	 */
	Image[] iscore1=new Image[9];
	Image[] iscore2=new Image[9];
	/**
	 * One image per pay line, indexed like _linepos, so line[i] draws pay line i.
	 */
	Image[] line=new Image[8];
	/**
	 * Per-slot spinning strip of ten random items, shown in place of slots while a reel spins.
	 */
	Image[] blurslots=new Image[9];
	/**
	 * Per-slot resting reel image; after intislot or initstopslot it holds three stacked items
	 * with the result letter's item in the middle cell.
	 */
	Image[] slots=new Image[9];
	/**
	 * Only indices 0..7 are filled in the constructor; index 8 stays null, which is why PlayWin
	 * skips slot 8 when toggling lights.
	 */
	Image[] light=new Image[9];
	Image[] light_bright=new Image[9];
	/**
	 * Lit hold buttons, shown while their column is spinning; btnhold2 holds the unlit versions at
	 * the matching HOLDn_1 regions.
	 */
	Image[] btnhold1=new Image[3]; 
	Image[] btnhold2=new Image[3]; 
	/**
	 * Five pay-table pages; paypage selects the one that is visible.
	 */
	Image[] pay=new Image[5];
	/**
	 * Item bitmaps indexed by getItemsBp's codes. Every reel calculation takes the width and
	 * height of ItemBitmap[0] as the size of one cell, so all items must share that size.
	 */
	Bitmap[] ItemBitmap;
	Bitmap temap;
	/**
	 * While true, LoadMsg keeps reposting itself to animate dots after the loading text; clearing
	 * it ends the loop at the next tick.
	 */
	boolean bolin=false;
	/**
	 * When set, tapping the message OK button ends the process through System.exit; process sets
	 * it on connection and login failures.
	 */
	boolean bolexit=false;
	/**
	 * Whether changMsg shows the OK button along with a non-empty message.
	 */
	boolean bolmsgbtn=false;
	BitmapLoader m_Loader;
	/**
	 * Game number written as the second byte of every outgoing packet; the constructor also
	 * publishes it to Main.gameno.
	 */
	int gameno=2;
	int testindex=0;
	/**
	 * Win amount of the current spin as sent by the server; zero makes checkwin return false and
	 * drawline skip line checks and blinking.
	 */
	int tmptotal=0;
	/**
	 * Server-sent code that picks the bonus sound in count: 1, 2 or 3 each play a sound, any other
	 * value plays none.
	 */
	int bonustype=0;
	int _temp_bonus=0;
	/**
	 * Slots to highlight, filled by drawline: every 'm' or 'n' slot when there are at least two of
	 * them, or all nine on a full-screen win.
	 */
	Boolean[] boxes=new Boolean[9];
	/**
	 * Pay lines won, indexed like _linepos and filled by drawline; PlayWin draws each marked line.
	 */
	Boolean[] lines=new Boolean[8];
	/**
	 * Remaining PlayWin ticks; drawline sets it to 20, so a win blinks for about four seconds at
	 * 200 ms per tick.
	 */
	int blinkcount=0;
    /**
     * True from slot 0's first spin pass until slotupdate starts scoring; while set, taps go to
     * the stop and hold buttons instead of clearing the win display.
     */
    Boolean palyroll=false;
    /**
     * True while the auto-count plus or minus button is held; ACTION_UP clears them and removes
     * the matching repeating Runnable.
     */
    Boolean autoadd=false;
    Boolean autosub=false;
    /**
     * Step added or removed per repeat of addauto or subauto; it grows tenfold every eleven
     * repeats, and autocount counts repeats since the last growth.
     */
    int autodiff=0;
    int autocount=0;
    /**
     * True while the bet button is held, which lets addbet keep raising the bet.
     */
    Boolean betadd=false;
    Boolean GameStart=false;
    /**
     * Paybar step per pay page: the pay background height minus three up-button heights, divided
     * by five once the pages are built.
     */
    int payH;
    /**
     * Paybar Y for the first page; payBottom is four steps lower, the position of the fifth and
     * last page.
     */
    int payTop;
    int payBottom;
    int paypage=0;
    Boolean bolpaybar=false;
    /**
     * Delay in ms between payout ticks of total: 50, or 10 for wins with more than five digits.
     */
    int counttimes=0;
    /**
     * Amount moved from the win display to the money display on each payout tick, computed in
     * count.
     */
    int totalcount=0;
    // slot indices making up each of the 8 pay lines
    int[][] _linepos={{3,4,5},{6,7,8},{0,1,2},{6,4,2},{0,4,8},{1,4,7},{0,3,6},{2,5,8}};
    
    Image fruitbg;
    Image slogo;
    Image mnb;
    Image scoreboard;
    Image btnscore1;
    Image btnscore2;
    Image btnexit1;
    Image btnpaytable1;
    Image btnpaytable2;
    Image btnmin1;
    Image btnmin2;
    Image btnadd1;
    Image btnadd2;
    Image btnbet1;
    Image btnbet2;
    Image btnstart;
    Image btnstop;
    Image rollbase;
    Image  maskbg;
    Image ibase1;
    Image  frame;
    NumSprite  Numloginno;
    NumSprite  Numbonus1;
    NumSprite  Numbonus2;
    NumSprite  Numbonus2counts;
    NumSprite  Numbonus3;
    NumSprite  Numbonus3counts;
    NumSprite  NumGet;
    NumSprite  NumBet;
    NumSprite  NumMony;
    NumSprite  NumAuto;
    NumSprite  NumLine;
    Image      paybg;
    Image      btnpayup;
    Image      btnpaydown;
    Image      paybar;
    /**
     * Single Handler that runs every timed Runnable below on the thread that built the stage.
     */
    Handler    handler;

    /**
     * Builds the stage: loads the "fruits" asset sheet, creates each sprite with a source rect the
     * size of its named region and places it at that region's top-left corner, then posts showmsg
     * and starts a 1.2 s tween whose completion fills the reels and unlocks input. The checked
     * exceptions come from the asset and XML loading it relies on.
     */
    public fruits(Context context) throws XPathExpressionException,
            ParserConfigurationException, SAXException, IOException
    {
        super(context,2);
        // Publishes this stage's game number to shared state before any other code reads
        // Main.gameno.
        Main.gameno=gameno;
        m_Loader=new BitmapLoader(Main.ApplicationContext);
        // Every getAssets and getRect call below looks up one named entry that this load
        // registered.
        m_Loader.loadAssets("fruits", "fruits.xml");
        
        // item bitmaps, indexed by result letters 'a'..'o'
        ItemBitmap = new Bitmap[15];
        ItemBitmap[0]=m_Loader.getAssets("cherry");
        ItemBitmap[1]=m_Loader.getAssets("lemon");
        ItemBitmap[2]=m_Loader.getAssets("orange");
        ItemBitmap[3]=m_Loader.getAssets("grape");
        ItemBitmap[4]=m_Loader.getAssets("peach");
        ItemBitmap[5]=m_Loader.getAssets("watermelon");
        ItemBitmap[6]=m_Loader.getAssets("apple");
        ItemBitmap[7]=m_Loader.getAssets("eggplane");
        
        // Codes 8 to 14 are the non-fruit items; drawline groups codes 9 to 11 and codes 12 to 13
        // when scoring.
        ItemBitmap[8]=m_Loader.getAssets("bell");
        ItemBitmap[9]=m_Loader.getAssets("bar1");
        ItemBitmap[10]=m_Loader.getAssets("bar2");
        ItemBitmap[11]=m_Loader.getAssets("bar3");
        ItemBitmap[12]=m_Loader.getAssets("red7");
        ItemBitmap[13]=m_Loader.getAssets("blue7");
        ItemBitmap[14]=m_Loader.getAssets("ilogo");
        Rect region;
        
        // Each static sprite follows one pattern: the source rect starts at 0,0 with the region's
        // width and height so the whole bitmap area is drawn, and setXY places it at the region's
        // left and top.
        fruitbg = new Image(m_Loader.getAssets("fruitbg"));
        region = m_Loader.getRect("fruitbg");
        addChild(fruitbg);
        Rect fruitbgSrc = new Rect();
        fruitbgSrc.left = 0;
        fruitbgSrc.top = 0;
        fruitbgSrc.right = region.right - region.left;
        fruitbgSrc.bottom = region.bottom - region.top;
        fruitbg.setSourceRect(fruitbgSrc);
        fruitbg.setXY(region.left, region.top);
        fruitbg.setVisible(true);
        
       slogo = new Image(m_Loader.getAssets("slogo"));
       region = m_Loader.getRect("slogo");
       addChild(slogo);
       Rect slogoSrc = new Rect();
       slogoSrc.left = 0;
       slogoSrc.top = 0;
       slogoSrc.right = region.right - region.left;
       slogoSrc.bottom = region.bottom - region.top;
       slogo.setSourceRect(slogoSrc);
       slogo.setXY(region.left, region.top);
       slogo.setVisible(true);
        
       mnb = new Image(m_Loader.getAssets("mnb"));
       region = m_Loader.getRect("mnb");
       addChild(mnb);
       Rect mnbSrc = new Rect();
       mnbSrc.left = 0;
       mnbSrc.top = 0;
       mnbSrc.right = region.right - region.left;
       mnbSrc.bottom = region.bottom - region.top;
       mnb.setSourceRect(mnbSrc);
       mnb.setXY(region.left, region.top);
       mnb.setVisible(true);  
        
      scoreboard = new Image(m_Loader.getAssets("scoreboard"));
      region = m_Loader.getRect("scoreboard");
      addChild(scoreboard);
      Rect scoreboardSrc = new Rect();
      scoreboardSrc.left = 0;
      scoreboardSrc.top = 0;
      scoreboardSrc.right = region.right - region.left;
      scoreboardSrc.bottom = region.bottom - region.top;
      scoreboard.setSourceRect(scoreboardSrc);
      scoreboard.setXY(region.left, region.top);
      scoreboard.setVisible(true);  

      btnscore1 = new Image(m_Loader.getAssets("btnscore1"));
      region = m_Loader.getRect("btnscore1");
      addChild(btnscore1);
      Rect btnscore1Src = new Rect();
      btnscore1Src.left = 0;
      btnscore1Src.top = 0;
      btnscore1Src.right = region.right - region.left;
      btnscore1Src.bottom = region.bottom - region.top;
      btnscore1.setSourceRect(btnscore1Src);
      btnscore1.setXY(region.left, region.top);
      // The tappable stop/collect button starts hidden; btnscore2, its idle look, is shown in its
      // place until a spin starts.
      btnscore1.setVisible(false);  
      
      btnscore2 = new Image(m_Loader.getAssets("btnscore2"));
      region = m_Loader.getRect("btnscore2");
      addChild(btnscore2);
      Rect btnscore2Src = new Rect();
      btnscore2Src.left = 0;
      btnscore2Src.top = 0;
      btnscore2Src.right = region.right - region.left;
      btnscore2Src.bottom = region.bottom - region.top;
      btnscore2.setSourceRect(btnscore2Src);
      btnscore2.setXY(region.left, region.top);
      btnscore2.setVisible(true);  
      
      btnexit1 = new Image(m_Loader.getAssets("btnexit1"));
      region = m_Loader.getRect("btnexit1");
      addChild(btnexit1);
      Rect btnexit1Src = new Rect();
      btnexit1Src.left = 0;
      btnexit1Src.top = 0;
      btnexit1Src.right = region.right - region.left;
      btnexit1Src.bottom = region.bottom - region.top;
      btnexit1.setSourceRect(btnexit1Src);
      btnexit1.setXY(region.left, region.top);
      btnexit1.setVisible(true); 

      // Pay-table toggle pair: btnpaytable1 opens the table and btnpaytable2, hidden until then,
      // closes it and enables paging.
      btnpaytable1 = new Image(m_Loader.getAssets("btnpaytable1"));
      region = m_Loader.getRect("btnpaytable1");
      addChild(btnpaytable1);
      Rect btnpaytable1Src = new Rect();
      btnpaytable1Src.left = 0;
      btnpaytable1Src.top = 0;
      btnpaytable1Src.right = region.right - region.left;
      btnpaytable1Src.bottom = region.bottom - region.top;
      btnpaytable1.setSourceRect(btnpaytable1Src);
      btnpaytable1.setXY(region.left, region.top);
      btnpaytable1.setVisible(true); 
      
      btnpaytable2 = new Image(m_Loader.getAssets("btnpaytale2"));
      region = m_Loader.getRect("btnpaytale2");
      addChild(btnpaytable2);
      Rect btnpaytable2Src = new Rect();
      btnpaytable2Src.left = 0;
      btnpaytable2Src.top = 0;
      btnpaytable2Src.right = region.right - region.left;
      btnpaytable2Src.bottom = region.bottom - region.top;
      btnpaytable2.setSourceRect(btnpaytable2Src);
      btnpaytable2.setXY(region.left, region.top);
      btnpaytable2.setVisible(false);
      
      // Auto-spin count buttons; the "1" images are idle and the "2" images show while the button
      // is held.
      btnmin1 = new Image(m_Loader.getAssets("btnmin1"));
      region = m_Loader.getRect("btnmin1");
      addChild(btnmin1);
      Rect btnmin1Src = new Rect();
      btnmin1Src.left = 0;
      btnmin1Src.top = 0;
      btnmin1Src.right = region.right - region.left;
      btnmin1Src.bottom = region.bottom - region.top;
      btnmin1.setSourceRect(btnmin1Src);
      btnmin1.setXY(region.left, region.top);
      btnmin1.setVisible(true); 
      
      btnmin2 = new Image(m_Loader.getAssets("btnmin2"));
      region = m_Loader.getRect("btnmin2");
      addChild(btnmin2);
      Rect btnmin2Src=new Rect();
      btnmin2Src.left = 0;
      btnmin2Src.top = 0;
      btnmin2Src.right = region.right - region.left;
      btnmin2Src.bottom = region.bottom - region.top;
      btnmin2.setSourceRect(btnmin2Src);
      btnmin2.setXY(region.left, region.top);
      btnmin2.setVisible(false);  
      
      btnadd1 = new Image(m_Loader.getAssets("btnadd1"));
      region = m_Loader.getRect("btnadd1");
      addChild(btnadd1);
      Rect btnadd1Src=new Rect();
      btnadd1Src.left = 0;
      btnadd1Src.top = 0;
      btnadd1Src.right = region.right - region.left;
      btnadd1Src.bottom = region.bottom - region.top;
      btnadd1.setSourceRect(btnadd1Src);
      btnadd1.setXY(region.left, region.top);
      btnadd1.setVisible(true); 
      
      btnadd2 = new Image(m_Loader.getAssets("btnadd2"));
      region = m_Loader.getRect("btnadd2");
      addChild(btnadd2);
      Rect btnadd2Src=new Rect();
      btnadd2Src.left = 0;
      btnadd2Src.top = 0;
      btnadd2Src.right = region.right - region.left;
      btnadd2Src.bottom = region.bottom - region.top;
      btnadd2.setSourceRect(btnadd2Src);
      btnadd2.setXY(region.left, region.top);
      btnadd2.setVisible(false); 
      
      // Bet button in the same idle/pressed pair arrangement.
      btnbet1 = new Image(m_Loader.getAssets("btnbet1"));
      region = m_Loader.getRect("btnbet1");
      addChild(btnbet1);
      Rect btnbet1Src=new Rect();
      btnbet1Src.left = 0;
      btnbet1Src.top = 0;
      btnbet1Src.right = region.right - region.left;
      btnbet1Src.bottom = region.bottom - region.top;
      btnbet1.setSourceRect(btnbet1Src);
      btnbet1.setXY(region.left, region.top);
      btnbet1.setVisible(true); 
      
      btnbet2 = new Image(m_Loader.getAssets("btnbet2"));
      region = m_Loader.getRect("btnbet2");
      addChild(btnbet2);
      Rect btnbet2Src=new Rect();
      btnbet2Src.left = 0;
      btnbet2Src.top = 0;
      btnbet2Src.right = region.right - region.left;
      btnbet2Src.bottom = region.bottom - region.top;
      btnbet2.setSourceRect(btnbet2Src);
      btnbet2.setXY(region.left, region.top);
      btnbet2.setVisible(false); 
      
      
      // Start and stop share one spot; a spin swaps them and gameover, or a failed playgame check,
      // swaps them back.
      btnstart = new Image(m_Loader.getAssets("btnstart"));
      region = m_Loader.getRect("btnstart");
      addChild(btnstart);
      Rect btnstartSrc=new Rect();
      btnstartSrc.left = 0;
      btnstartSrc.top = 0;
      btnstartSrc.right = region.right - region.left;
      btnstartSrc.bottom = region.bottom - region.top;
      btnstart.setSourceRect(btnstartSrc);
      btnstart.setXY(region.left, region.top);
      btnstart.setVisible(true); 
      
      btnstop = new Image(m_Loader.getAssets("btnstop"));
      region = m_Loader.getRect("btnstop");
      addChild(btnstop);
      Rect btnstopSrc=new Rect();
      btnstopSrc.left = 0;
      btnstopSrc.top = 0;
      btnstopSrc.right = region.right - region.left;
      btnstopSrc.bottom = region.bottom - region.top;
      btnstop.setSourceRect(btnstopSrc);
      btnstop.setXY(region.left, region.top);
      btnstop.setVisible(false); 
      
   
      rollbase = new Image(m_Loader.getAssets("rollbase"));
      region = m_Loader.getRect("rollbase");
      addChild(rollbase);
      Rect rollbaseSrc=new Rect();
      rollbaseSrc.left = 0;
      rollbaseSrc.top = 0;
      rollbaseSrc.right = region.right - region.left;
      rollbaseSrc.bottom = region.bottom - region.top;
      rollbase.setSourceRect(rollbaseSrc);
      rollbase.setXY(region.left, region.top);
      rollbase.setVisible(true);  
      
      maskbg = new Image(m_Loader.getAssets("mask"));
      region = m_Loader.getRect("mask");
      addChild(maskbg);
      Rect maskbgSrc=new Rect();
      maskbgSrc.left = 0;
      maskbgSrc.top = 0;
      maskbgSrc.right = region.right - region.left;
      maskbgSrc.bottom = region.bottom - region.top;
      maskbg.setSourceRect(maskbgSrc);
      maskbg.setXY(region.left, region.top);
      maskbg.setVisible(true);  
      
      // strip of random items shown while a reel spins
      int tmpItemW=ItemBitmap[0].getWidth();
      int tmpItemH=ItemBitmap[0].getHeight();
      // The strip is ten cells tall but only the first five are drawn here; intislot redraws all
      // ten cells before the first spin.
      Bitmap blurOverlay=Bitmap.createBitmap(tmpItemW, tmpItemH*10, Bitmap.Config.ARGB_4444);
      Canvas blurCanvas=new Canvas(blurOverlay);
      for(int j=0;j<5;j++)
      {
          // 97 is the code of 'a', so adding a value 0..14 picks a random result letter 'a'..'o'.
          String tmpItem=String.valueOf((char)(97+(int)(Math.random()*100000)%15));
          blurCanvas.drawBitmap(ItemBitmap[getItemsBp(tmpItem)], 0, tmpItemH*j,null);
      }
      for(int i=0;i<9;i++)
      {
          blurslots[i]=new Image(blurOverlay);
          region = m_Loader.getRect("p"+(i+1));
          addChild(blurslots[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          int tmpautoH=tmpItemH*10;
          int tmpimgH=region.bottom - region.top;
          // The window sits at the strip's bottom: for a strip of 10 cells of height itemH and a
          // region of height h, the source top is 10*itemH - h.
          srcRect.top=tmpautoH-tmpimgH;
          srcRect.right = region.right - region.left;
          srcRect.bottom = srcRect.top+tmpimgH;
          Rect dispRect=new Rect();
          dispRect.left = 0;
          dispRect.top=0;
          dispRect.right = srcRect.right;
          dispRect.bottom = region.bottom - region.top;
          blurslots[i].setSourceRect(srcRect);
          blurslots[i].setDisplayRect(dispRect);
          blurslots[i].setXY(region.left, region.top);
          blurslots[i].setVisible(false);
      }
      
      for(int i=0;i<9;i++)
      {
          // Until intislot runs, each slot shows only the single item for its letter of
          // Main._lastresult.
          String cn=String.valueOf(Main._lastresult.charAt(i));
          slots[i]=new Image(ItemBitmap[getItemsBp(cn)]);
          region = m_Loader.getRect("p"+(i+1));
          addChild(slots[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          int tmpimgH=region.bottom - region.top;
          // A source top of itemH - h shows the lower part of the item when the region is shorter;
          // e.g. a 120 px item in a 100 px region gives a top of 20.
          srcRect.top=tmpItemH-tmpimgH;
          srcRect.right = region.right - region.left;
          srcRect.bottom = srcRect.top+tmpimgH;
          Rect dispRect=new Rect();
          dispRect.left = 0;
          dispRect.top=0;
          dispRect.right = srcRect.right;
          dispRect.bottom = region.bottom - region.top;
          slots[i].setSourceRect(srcRect);
          slots[i].setDisplayRect(dispRect);
          slots[i].setXY(region.left, region.top);
          slots[i].setVisible(true);
      }
      
      // Nine highlight sprites share one bitmap and cover regions p1..p9, one per slot.
      iscore1=new Image[9];
      Bitmap shared=m_Loader.getAssets("iscore1");
      for(int i=0;i<9;i++)
      {
          iscore1[i]=new Image(shared);
          region = m_Loader.getRect("p"+(i+1));
          addChild(iscore1[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          srcRect.top=0;
          srcRect.right = region.right - region.left;
          srcRect.bottom = region.bottom - region.top;
          iscore1[i].setSourceRect(srcRect);
          iscore1[i].setXY(region.left, region.top);
          iscore1[i].setVisible(false);
      }
      
      iscore2=new Image[9];
      shared=m_Loader.getAssets("iscore2");
      for(int i=0;i<9;i++)
      {
          iscore2[i]=new Image(shared);
          region = m_Loader.getRect("p"+(i+1));
          addChild(iscore2[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          srcRect.top=0;
          srcRect.right = region.right - region.left;
          srcRect.bottom = region.bottom - region.top;
          iscore2[i].setSourceRect(srcRect);
          iscore2[i].setXY(region.left, region.top);
          iscore2[i].setVisible(false);
      }
      
      ibase1 = new Image(m_Loader.getAssets("ibase1"));
      region = m_Loader.getRect("ibase1");
      addChild(ibase1);
      Rect ibase1Src=new Rect();
      ibase1Src.left = 0;
      ibase1Src.top = 0;
      ibase1Src.right = region.right - region.left;
      ibase1Src.bottom = region.bottom - region.top;
      ibase1.setSourceRect(ibase1Src);
      ibase1.setXY(region.left, region.top);
      ibase1.setVisible(true); 
      
      // line[0..2] share the l1 bitmap at regions l1..l3, line[3] and line[4] use l7 and l8, and
      // line[5..7] share l4 at regions l4..l6 (i-1 for i = 5..7), keeping each image at the index
      // of its _linepos line.
      line=new Image[8];
      shared=m_Loader.getAssets("l1");
      for(int i=0;i<3;i++)
      {
          line[i]=new Image(shared);
          region = m_Loader.getRect("l"+(i+1));
          addChild(line[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          srcRect.top=0;
          srcRect.right = region.right - region.left;
          srcRect.bottom = region.bottom - region.top;
          line[i].setSourceRect(srcRect);
          line[i].setXY(region.left, region.top);
          line[i].setVisible(false);
      }
      
      line[3]=new Image(m_Loader.getAssets("l7"));
      region = m_Loader.getRect("l7");
      addChild(line[3]);
      Rect line3Src=new Rect();
      line3Src.left = 0;
      line3Src.top = 0;
      line3Src.right = region.right - region.left;
      line3Src.bottom = region.bottom - region.top;
      line[3].setSourceRect(line3Src);
      line[3].setXY(region.left, region.top);
      line[3].setVisible(false);
      
      line[4]=new Image(m_Loader.getAssets("l8"));
      region = m_Loader.getRect("l8");
      addChild(line[4]);
      Rect line4Src=new Rect();
      line4Src.left = 0;
      line4Src.top = 0;
      line4Src.right = region.right - region.left;
      line4Src.bottom = region.bottom - region.top;
      line[4].setSourceRect(line4Src);
      line[4].setXY(region.left, region.top);
      line[4].setVisible(false);
      
      shared=m_Loader.getAssets("l4");
      for(int i=5;i<8;i++)
      {
          line[i]=new Image(shared);
          region = m_Loader.getRect("l"+(i-1));
          addChild(line[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          srcRect.top=0;
          srcRect.right = region.right - region.left;
          srcRect.bottom = region.bottom - region.top;
          line[i].setSourceRect(srcRect);
          line[i].setXY(region.left, region.top);
          line[i].setVisible(false);
      }
      
      // Hold buttons, one per column: the lit btnhold1 images at HOLDn_2 show while the column
      // spins and the unlit btnhold2 images at HOLDn_1 show otherwise.
      btnhold1=new Image[3];
      shared=m_Loader.getAssets("hold1_2");
      for(int i=0;i<3;i++)
      {
          btnhold1[i]=new Image(shared);
          region = m_Loader.getRect("HOLD"+(i+1)+"_2");
          addChild(btnhold1[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          srcRect.top=0;
          srcRect.right = region.right - region.left;
          srcRect.bottom = region.bottom - region.top;
          btnhold1[i].setSourceRect(srcRect);
          btnhold1[i].setXY(region.left, region.top);
          btnhold1[i].setVisible(false);
      }
      
      btnhold2=new Image[3];
      shared=m_Loader.getAssets("hold_1");
      for(int i=0;i<3;i++)
      {
          btnhold2[i]=new Image(shared);
          region = m_Loader.getRect("HOLD"+(i+1)+"_1");
          addChild(btnhold2[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          srcRect.top=0;
          srcRect.right = region.right - region.left;
          srcRect.bottom = region.bottom - region.top;
          btnhold2[i].setSourceRect(srcRect);
          btnhold2[i].setXY(region.left, region.top);
          btnhold2[i].setVisible(true);
      }
      
      frame = new Image(m_Loader.getAssets("frame"));
      region = m_Loader.getRect("frame");
      addChild(frame);
      Rect frameSrc=new Rect();
      frameSrc.left = 0;
      frameSrc.top = 0;
      frameSrc.right = region.right - region.left;
      frameSrc.bottom = region.bottom - region.top;
      frame.setSourceRect(frameSrc);
      frame.setXY(region.left, region.top);
      frame.setVisible(false); 
      
      for(int i=0;i<3;i++)
      {
        // Three bell markers at regions sbell1..sbell3 and, below, three cherry markers at
        // scherry1..scherry3; the bonus counters are later placed relative to the first of each.
        sbell[i]=new Image(m_Loader.getAssets("sbell1")); 
        region = m_Loader.getRect("sbell"+(i+1));
        addChild(sbell[i]);
        Rect srcRect=new Rect();
        srcRect.left = 0;
        srcRect.top=0;
        srcRect.right = region.right - region.left;
        srcRect.bottom = region.bottom - region.top;
        sbell[i].setSourceRect(srcRect);
        sbell[i].setXY(region.left, region.top);
        sbell[i].setVisible(true); 
      }
      
      for(int i=0;i<3;i++)
      {
          scherry[i]=new Image(m_Loader.getAssets("scherry1"));
          region = m_Loader.getRect("scherry"+(i+1));
          addChild(scherry[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          srcRect.top=0;
          srcRect.right = region.right - region.left;
          srcRect.bottom = region.bottom - region.top;
          scherry[i].setSourceRect(srcRect);
          scherry[i].setXY(region.left, region.top);
          scherry[i].setVisible(true); 
      }
      
		// Digit bitmaps loaded from assets named "0" to "9"; list index equals the digit, and
		// every NumSprite below shares this list.
		ArrayList<Bitmap> digits = new ArrayList<Bitmap>();
		for (int i = 0; i < 10; i++) {
			digits.add(m_Loader.getAssets(String.valueOf(i)));
		}
      
      
      // Eight lights are created, one per pay line, although the arrays were sized for nine.
      for(int i=0;i<8;i++)
      {
          light[i]=new Image(m_Loader.getAssets("light5_1"));
          region = m_Loader.getRect("light"+(i+1)+"_1");
          addChild(light[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          srcRect.top=0;
          srcRect.right = region.right - region.left;
          srcRect.bottom = region.bottom - region.top;
          light[i].setSourceRect(srcRect);
          light[i].setXY(region.left, region.top);
          light[i].setVisible(true); 
      }  
      
      for(int i=0;i<8;i++)
      {
          light_bright[i]=new Image(m_Loader.getAssets("light5_2"));
          region = m_Loader.getRect("light"+(i+1)+"_2");
          addChild(light_bright[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          srcRect.top=0;
          srcRect.right = region.right - region.left;
          srcRect.bottom = region.bottom - region.top;
          light_bright[i].setSourceRect(srcRect);
          light_bright[i].setXY(region.left, region.top);
          light_bright[i].setVisible(false); 
      }  
      
      // Number displays are positioned by offsets from existing regions instead of their own; e.g.
      // the login number sits 180 px left of the slogo region.
      Numloginno=new NumSprite(digits,4,5,true,false);
      Numloginno.setvalue(Main._loginno);
      region = m_Loader.getRect("slogo");
      addChild(Numloginno);
      Rect numloginnoSrc=new Rect();
      numloginnoSrc.left = 0;
      numloginnoSrc.top=0;
      numloginnoSrc.right = region.right - region.left;
      numloginnoSrc.bottom = region.bottom - region.top+10;
      Numloginno.setSourceRect(numloginnoSrc);
      Numloginno.setXY(region.left-180, region.top);
      Numloginno.setVisible(true);
 
      // Numbonus1 takes twice the slogo region's width as its source width and sits 175 px right
      // of it.
      Numbonus1=new NumSprite(digits,7,4,false,true);
      Numbonus1.setvalue(Main._bonus1);
      region = m_Loader.getRect("slogo");
      addChild(Numbonus1);
      Rect numbonus1Src=new Rect();
      numbonus1Src.left = 0;
      numbonus1Src.top=0;
      numbonus1Src.right = (region.right - region.left)*2;
      numbonus1Src.bottom = region.bottom - region.top+10;
      Numbonus1.setSourceRect(numbonus1Src);
      Numbonus1.setXY(region.left+175, region.top);
      Numbonus1.setVisible(true);
      
      Numbonus2=new NumSprite(digits,5,3,false,false);
      Numbonus2.setvalue(Main._bonus2);
      region = m_Loader.getRect("sbell1");
      addChild(Numbonus2);
      Rect numbonus2Src=new Rect();
      numbonus2Src.left = 0;
      numbonus2Src.top=0;
      // Source width is three region widths plus 3 px, placed 230 px right of the first bell
      // marker.
      numbonus2Src.right = (region.right - region.left)*3+3;
      numbonus2Src.bottom = region.bottom - region.top+5;
      Numbonus2.setSourceRect(numbonus2Src);
      Numbonus2.setXY(region.left+230, region.top);
      Numbonus2.setVisible(true);
      
     
      Numbonus2counts=new NumSprite(digits,1,5,false,true);
      Numbonus2counts.setvalue(Main._bonus2counts);
      region = m_Loader.getRect("sbell1");
      addChild(Numbonus2counts);
      Rect numbonus2countsSrc=new Rect();
      numbonus2countsSrc.left = 0;
      numbonus2countsSrc.top=0;
      numbonus2countsSrc.right = region.right - region.left;
      numbonus2countsSrc.bottom = region.bottom - region.top+5;
      Numbonus2counts.setSourceRect(numbonus2countsSrc);
      Numbonus2counts.setXY(region.left+180, region.top);
      Numbonus2counts.setVisible(true);
     
      Numbonus3=new NumSprite(digits,5,3,false,false);
      Numbonus3.setvalue(Main._bonus3);
      region = m_Loader.getRect("scherry1");
      addChild(Numbonus3);
      Rect numbonus3Src=new Rect();
      numbonus3Src.left = 0;
      numbonus3Src.top=0;
      numbonus3Src.right = (region.right - region.left)*3+3;
      numbonus3Src.bottom = region.bottom - region.top;
      Numbonus3.setSourceRect(numbonus3Src);
      Numbonus3.setXY(region.left+230, region.top+5);
      Numbonus3.setVisible(true);
      
          
      Numbonus3counts=new NumSprite(digits,1,5,false,true);
      Numbonus3counts.setvalue(Main._bonus3counts);
      region = m_Loader.getRect("scherry1");
      addChild(Numbonus3counts);
      Rect numbonus3countsSrc=new Rect();
      numbonus3countsSrc.left = 0;
      numbonus3countsSrc.top=0;
      numbonus3countsSrc.right = region.right - region.left;
      numbonus3countsSrc.bottom = region.bottom - region.top;
      Numbonus3counts.setSourceRect(numbonus3countsSrc);
      Numbonus3counts.setXY(region.left+180, region.top+5);
      Numbonus3counts.setVisible(true);           
      
          
      // NumGet shows the current win, NumBet the bet and NumMony the credits; the three sit along
      // the scoreboard at offsets 75, 340 and 525, 20 px down.
      NumGet=new NumSprite(digits,7,5,false,false);
      NumGet.setvalue(0);
      region = m_Loader.getRect("scoreboard");
      addChild(NumGet);
      Rect numGetSrc=new Rect();
      numGetSrc.left = 0;
      numGetSrc.top=0;
      numGetSrc.right = region.right - region.left;
      numGetSrc.bottom = region.bottom - region.top;
      NumGet.setSourceRect(numGetSrc);
      NumGet.setXY(region.left+75, region.top+20);
      NumGet.setVisible(true);


      NumBet=new NumSprite(digits,4,5,false,true);
      NumBet.setvalue(0);
      region = m_Loader.getRect("scoreboard");
      addChild(NumBet);
      Rect numBetSrc=new Rect();
      numBetSrc.left = 0;
      numBetSrc.top=0;
      numBetSrc.right = region.right - region.left;
      numBetSrc.bottom = region.bottom - region.top;
      NumBet.setSourceRect(numBetSrc);
      NumBet.setXY(region.left+340, region.top+20);
      NumBet.setVisible(true);
      
      NumMony=new NumSprite(digits,9,5,false,false);
      NumMony.setvalue(Main.Money);
      region = m_Loader.getRect("scoreboard");
      addChild(NumMony);
      Rect numMonySrc=new Rect();
      numMonySrc.left = 0;
      numMonySrc.top=0;
      numMonySrc.right = region.right - region.left;
      numMonySrc.bottom = region.bottom - region.top;
      NumMony.setSourceRect(numMonySrc);
      NumMony.setXY(region.left+525, region.top+20);
      NumMony.setVisible(true);
 
      // NumAuto counts remaining automatic spins in 0..9999; NumLine always shows the bet divided
      // by 80.
      NumAuto=new NumSprite(digits,4,10,false,true);
      NumAuto.setvalue(0);
      region = m_Loader.getRect("btnpaytable1");
      addChild(NumAuto);
      Rect numAutoSrc=new Rect();
      numAutoSrc.left = 0;
      numAutoSrc.top=0;
      numAutoSrc.right = region.right - region.left;
      numAutoSrc.bottom = region.bottom - region.top;
      NumAuto.setSourceRect(numAutoSrc);
      NumAuto.setXY(region.left+310, region.top+25);
      NumAuto.setVisible(true);
     
      NumLine=new NumSprite(digits,2,10,false,true);
      NumLine.setvalue(0);
      region = m_Loader.getRect("btnbet1");
      addChild(NumLine);
      Rect numLineSrc=new Rect();
      numLineSrc.left = 0;
      numLineSrc.top=0;
      numLineSrc.right = region.right - region.left;
      numLineSrc.bottom = region.bottom - region.top;
      NumLine.setSourceRect(numLineSrc);
      NumLine.setXY(region.left+210, region.top+20);
      NumLine.setVisible(true);
     
      paybg = new Image(m_Loader.getAssets("paybg"));
      region = m_Loader.getRect("paybg");
      addChild(paybg);
      Rect paybgSrc=new Rect();
      paybgSrc.left = 0;
      paybgSrc.top=0;
      paybgSrc.right = region.right - region.left;
      paybgSrc.bottom = region.bottom - region.top;
      payH=paybgSrc.bottom;
      paybg.setSourceRect(paybgSrc);
      paybg.setXY(region.left, region.top);
      paybg.setVisible(false);

      btnpayup = new Image(m_Loader.getAssets("btnpayup"));
      region = m_Loader.getRect("btnpayup");
      addChild(btnpayup);
      Rect btnpayupSrc=new Rect();
      btnpayupSrc.left = 0;
      btnpayupSrc.top=0;
      btnpayupSrc.right = region.right - region.left;
      btnpayupSrc.bottom = region.bottom - region.top;
      // payH started as the pay background height; three up-button heights come off here and the
      // division by five follows the pages, e.g. a 500 px background with 40 px buttons gives (500
      // - 120) / 5 = 76.
      payH-=(btnpayupSrc.bottom*3);
      btnpayup.setSourceRect(btnpayupSrc);
      btnpayup.setXY(region.left, region.top);
      btnpayup.setVisible(false);
      
      btnpaydown = new Image(m_Loader.getAssets("btnpaydown"));
      region = m_Loader.getRect("btnpaydown");
      addChild(btnpaydown);
      Rect btnpaydownSrc=new Rect();
      btnpaydownSrc.left = 0;
      btnpaydownSrc.top=0;
      btnpaydownSrc.right = region.right - region.left;
      btnpaydownSrc.bottom = region.bottom - region.top;
      btnpaydown.setSourceRect(btnpaydownSrc);
      btnpaydown.setXY(region.left, region.top);
      btnpaydown.setVisible(false);

      pay=new Image[5];
      for(int i=0;i<5;i++)
      {
          pay[i]=new Image(m_Loader.getAssets("pay"+(i+1)));
          region = m_Loader.getRect("pay"+(i+1));
          addChild(pay[i]);
          Rect srcRect=new Rect();
          srcRect.left = 0;
          // Source top 1 skips the first pixel row; each page is drawn at 1.7 times its region
          // size, 10 px left and 5 px above the region.
          srcRect.top=1;
          srcRect.right = region.right - region.left;
          srcRect.bottom = region.bottom - region.top;
          Rect dispRect=new Rect();
          dispRect.left = 0;
          dispRect.top=0;
          dispRect.right = (int) ((region.right - region.left)*1.7);
          dispRect.bottom = (int)((region.bottom - region.top)*1.7);
          pay[i].setSourceRect(srcRect);
          pay[i].setDisplayRect(dispRect);
          pay[i].setXY(region.left-10, region.top-5);
          pay[i].setVisible(false);
      }  
      payH/=5;
      
      paybar = new Image(m_Loader.getAssets("paybar"));
      region = m_Loader.getRect("paybar");
      addChild(paybar);
      Rect paybarSrc = new Rect();
      paybarSrc.left = 0;
      paybarSrc.top=1;
      paybarSrc.right = region.right - region.left;
      paybarSrc.bottom = region.bottom - region.top;
      Rect paybarDisp= new Rect();
      paybarDisp.left = 0;
      paybarDisp.top=0;
      paybarDisp.right = paybarSrc.right;
      // The bar is drawn one payH step tall, so it marks one page out of five.
      paybarDisp.bottom = payH;
      paybar.setSourceRect(paybarSrc);
      paybar.setDisplayRect(paybarDisp);
      paybar.setXY(region.left, region.top);
      paybar.setVisible(false);
      
      payTop=region.top;
      // payTop and payBottom are the two bounds the up and down buttons compare paybar's Y
      // against.
      payBottom=region.top+payH*4;
      // The shared title bar background joins this stage's children and is made visible.
      addChild(Main.TitlebarBg);
      Main.TitlebarBg.setVisible(true);
      
      handler = new Handler();
      // Builds the overlay Android views after the constructor has returned, on the Handler's
      // thread.
      handler.postDelayed(showmsg, 0);
      
      // A touch listener that returns false leaves every touch to onTouchEvent below.
      this.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
               return false;
          }            
      });
      // Moving fruitbg to its own position changes nothing on screen; the 1200 ms tween only
      // serves as a delay.
      TweenMotionMove tween=new TweenMotionMove(0, 1200, fruitbg,fruitbg.getX(),fruitbg.getY());
      tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
          @Override
          public void OnUpdate(Tween sender,long ElapsedMilliseconds) {
          }
      });
      tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
          @Override
          public void OnComplete(Tween sender) {
             // After the delay the reels get their three-cell strips and both ActionStart and
             // SysStart are cleared, which lets game and system taps through.
             intislot();
             ActionStart=false;
             SysStart=false;
             // Each tween in this class removes itself from the shared timeline when it completes.
             Main.MainTimeline.RemoveTween(sender);
          }                        
      });
      Main.MainTimeline.AddTween(tween);
      
    }

    /**
     * Handles raw touches on the stage. Moves are consumed, a release ends any held button, and a
     * press is routed in order to system buttons, the message OK button, game buttons (only while
     * ActionStart is clear), reel stop and hold buttons (while reels spin), and the auto-count and
     * pay-table buttons. Several branches return false early; the rest fall through to return
     * true.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int x,y,action;
        x=(int)event.getX();
        y=(int)event.getY();
        action=event.getAction();
        switch(action)
        {
           case MotionEvent.ACTION_MOVE:{
              return true;
           }
           // Releasing anywhere ends a hold: clearing the flag and removing the pending Runnable
           // stops auto-count repeats, addbet stops because it checks betadd, and the buttons
           // return to their idle images.
           case MotionEvent.ACTION_UP:{
        	  if(bolpaybar){
        		  bolpaybar=false;
        	  }
        	   if(autoadd) {autoadd=false;handler.removeCallbacks(addauto);btnadd1.setVisible(true);btnadd2.setVisible(false);}
        	   if(autosub) {autosub=false;handler.removeCallbacks(subauto);btnmin1.setVisible(true);btnmin2.setVisible(false);}
        	   if(betadd) {betadd=false;btnbet1.setVisible(true);btnbet2.setVisible(false);}
               break;
           }
           case MotionEvent.ACTION_CANCEL:{
               break;
           }
           case MotionEvent.ACTION_DOWN:
           {
        	   // System buttons are checked only while SysStart is clear; setting it here keeps
        	   // further taps from reopening them.
        	   if(!SysStart){
                   // The setup button is ignored while the chat or share panel is visible.
                   if(Main.setup.getDisplayRect().contains(x, y)&&!Main.Chatting_bg.getVisible()&&!Main.Share_base.getVisible()){
                	   SoundPlayer.btnClick();
                       SysStart=true;
                       System();
                       return false;
                   }
                   else if(Main.movebar1.getDisplayRect().contains(x, y)){
                	   SysStart=true;
                       SoundPlayer.btnClick();
                       TitleBar();
                       return false;
                   }
                   else if(Main.movebar2.getDisplayRect().contains(x, y)){
                	   SysStart=true;
                       SoundPlayer.btnClick();
                       TitleBar();
                       return false;
                   }
                   else {
                	   // SysBtnProcess gets the tap first; when it returns false this branch plays
                	   // a click and returns, so only when it returns true does the touch reach
                	   // the message and game buttons below.
                	   if(!SysBtnProcess(x,y)){
                    	   SoundPlayer.btnClick();
                           // With Billing set by a start press without enough credits, the message
                           // depends on the account: trial accounts and a machine in the middle of
                           // an action clear Billing and explain that no purchase is possible;
                           // otherwise the player is told to go to the lobby and Billing stays set
                           // for the OK handler.
                           if(Main.Billing){
                        	   if(Main.istrial){
                                   Main.Billing=false;
                                   bolin=false;
                                   bolmsgbtn=true;
                                   msg=Main.getString(R.string.guestnotbuyappacc);
                                   handler.postDelayed(changMsg,100);
                              }
                        	   else if(ActionStart){
                                  Main.Billing=false;
                                  bolin=false;
                                  bolmsgbtn=true;
                                  msg=Main.getString(R.string.cannotbuygame);
                                  handler.postDelayed(changMsg,100);
                        	  }
                              else{
                                   bolin=false;
                                   bolmsgbtn=true;
                                   msg=Main.getString(R.string.mustgolobby2);
                                   handler.postDelayed(changMsg,100);
                              }
                              return false;
                          }
                           // Without Billing, any open message is cleared after 400 ms and the
                           // Android input fields are shown or hidden to match whether the chat
                           // channel or talk panel is visible.
                           msg="";
                           handler.postDelayed(changMsg,400);
                   	       if(Main.Chatting_chanel.getVisible()){
                    		   Main.ChattingInput.setVisibility(View.VISIBLE);
                    	   }
                    	   else{
                    		   Main.ChattingInput.setVisibility(View.INVISIBLE);
                    	   }
                    	   if(Main.Talk_base.getVisible()){
                    		   Main.Talk_Nicktxt.setVisibility(View.VISIBLE);
                    		   Main.Talk_Inputtxt.setVisibility(View.VISIBLE);
                    	   }
                    	   else{
                    		   Main.Talk_Nicktxt.setVisibility(View.INVISIBLE);
                    		   Main.Talk_Inputtxt.setVisibility(View.INVISIBLE);
                    	   }
                           return false;
                      }
                   }             	   
        	   }
               // OK on the message box counts only when the button is visible and no chat or share
               // panel covers it.
               if(Main.MsgOkbtn.getVisible()&&!Main.Chatting_bg.getVisible()&&!Main.Share_base.getVisible()){
                   if(Main.MsgOkbtn.getDisplayRect().contains(x, y)){
                       ActionStart=true;
                       // bolexit is set by connection and login failures in process, so OK then
                       // quits the app.
                       if(bolexit){
                          System.exit(0);
                          return false;
                       }
                       else{
                          // With Billing, OK leaves the machine: a loading message with animated
                          // dots is shown and the packet 254, gameno, 7, answer is sent. Players
                          // with Level above 0 are first asked whether to keep the machine,
                          // answering 1 for yes and 0 for no; others send 0 directly. process
                          // routes sub-command 2 value 1 to gamepick while Billing is still set.
                          if(Main.Billing){
                           	 ActionStart=true;
                               msg=Main.getString(R.string.loading_gp);
                               bolmsgbtn=false;
                               if(Main.Level>0){
                            	   new AlertDialog.Builder(Main.view.getContext())
                        		   .setTitle(Main.getString(R.string.new777fruit))
                        		   .setIcon(R.drawable.ic_launcher)
                        		   .setMessage(Main.getString(R.string.retainmachineq))
                        		   .setPositiveButton(Main.getString(R.string.yse),
                        		    new DialogInterface.OnClickListener() {
                        		      public void onClick(DialogInterface dialoginterface, int i) {
                                          // changMsg after 10 ms shows msg; bolin must be set
                                          // before LoadMsg runs, since LoadMsg only animates and
                                          // reposts while bolin is true.
                                          handler.postDelayed(changMsg,10);
                                          bolin=true;
                                          handler.postDelayed(LoadMsg,150);
                                          EPSProtocol protocol = new EPSProtocol();
                                          protocol.writeByte(254);
                                          protocol.writeByte(gameno);                            
                                          protocol.writeByte(7);                            
                                          protocol.writeByte(1);                                           
                                          EPSSocket2._instance.send(protocol);                       		      
                        		      }
                        		    }
                        		  ).setNegativeButton(Main.getString(R.string.no), 
                    		      new DialogInterface.OnClickListener() {
                  		      public void onClick(DialogInterface dialoginterface, int i) {
                                   handler.postDelayed(changMsg,10);
                                   bolin=true;
                                   handler.postDelayed(LoadMsg,150);
                                   EPSProtocol protocol = new EPSProtocol();
                                   protocol.writeByte(254);
                                   protocol.writeByte(gameno);                            
                                   protocol.writeByte(7);                            
                                   protocol.writeByte(0);                                           
                                   EPSSocket2._instance.send(protocol);                       		      
                        		      }
                                }).show();
                               }
                               else{
                                   handler.postDelayed(changMsg,10);
                                   bolin=true;
                                   handler.postDelayed(LoadMsg,150);
                                   EPSProtocol protocol = new EPSProtocol();
                                   protocol.writeByte(254);
                                   protocol.writeByte(gameno);                            
                                   protocol.writeByte(7);                            
                                   protocol.writeByte(0);                                           
                                   EPSSocket2._instance.send(protocol);        
                               }
                          }        
                          else{
                            // Without Billing, OK just closes the message after 300 ms.
                            msg="";
                            handler.postDelayed(changMsg,300);
                            return false;
                           }
                       }
                   }                                   
               }
               // Game buttons respond only while no action is in progress and no chat or share
               // panel is visible.
               if(!ActionStart&&!Main.Chatting_bg.getVisible()&&!Main.Share_base.getVisible()){
                   if(btnexit1.getDisplayRect().contains(x, y))
                   {
            	       SoundPlayer.btnClick();
                       // Swaps to the pressed exit image and locks input; the same keep-machine
                       // question and leave packet as the billing path follow, with the table-hall
                       // loading text.
                       btnexit1.setBitmap(m_Loader.getAssets("btnexit2"));
                       ActionStart=true;
                       msg=Main.getString(R.string.loading_tablehall);
                       bolmsgbtn=false;
                       if(Main.Level>0){
                    	   new AlertDialog.Builder(Main.view.getContext())
                		   .setTitle(Main.getString(R.string.new777fruit))
                		   .setIcon(R.drawable.ic_launcher)
                		   .setMessage(Main.getString(R.string.retainmachineq))
                		   .setPositiveButton(Main.getString(R.string.yse),
                		    new DialogInterface.OnClickListener() {
                		      public void onClick(DialogInterface dialoginterface, int i) {
                                  handler.postDelayed(changMsg,10);
                                  bolin=true;
                                  handler.postDelayed(LoadMsg,150);
                                  EPSProtocol protocol = new EPSProtocol();
                                  protocol.writeByte(254);
                                  protocol.writeByte(gameno);                            
                                  protocol.writeByte(7);                            
                                  protocol.writeByte(1);                                           
                                  EPSSocket2._instance.send(protocol);                       		      
                		      }
                		    }
                 		  ).setNegativeButton(Main.getString(R.string.no),
                 		    new DialogInterface.OnClickListener() {
                		      public void onClick(DialogInterface dialoginterface, int i) {
                                  handler.postDelayed(changMsg,10);
                                  bolin=true;
                                  handler.postDelayed(LoadMsg,150);
                                  EPSProtocol protocol = new EPSProtocol();
                                  protocol.writeByte(254);
                                  protocol.writeByte(gameno);                            
                                  protocol.writeByte(7);                            
                                  protocol.writeByte(0);                                           
                                  EPSSocket2._instance.send(protocol);                       		      
                		      }
                               }).show();
                   	  
                          }
                          else{
                            handler.postDelayed(changMsg,10);
                            bolin=true;
                            handler.postDelayed(LoadMsg,150);
                            EPSProtocol protocol = new EPSProtocol();
                            protocol.writeByte(254);
                            protocol.writeByte(gameno);                            
                            protocol.writeByte(7);                            
                            protocol.writeByte(0);                                           
                            EPSSocket2._instance.send(protocol);
                      	  
                          }
                   }
                   else if(btnbet1.getDisplayRect().contains(x, y))
                   {
                	   SoundPlayer.btnClick();
      		           // Bet cap is Level*80 clamped to 80..1600: Level 0 gives 80, Level 5 gives
      		           // 400, and Level 25 would give 2000 and is cut to 1600.
      		           int max=Main.Level*80;
    		           max=(max<=0?80:max);
    		           max=(max>=1600?1600:max);
                       // Below the cap a tap adds 80 and schedules addbet to keep adding while
                       // held; at the cap it wraps back to 80, e.g. with a cap of 400 a tap on a
                       // bet of 400 gives 80.
                       if(NumBet.getvalue()<max){
                          NumBet.setvalue(NumBet.getvalue()+80);
                          handler.postDelayed(addbet,1000);
                       } 
                       else{
                          NumBet.setvalue(80);
                       }
                       
                       // Lines follow the bet at one per 80, so a bet of 240 shows 3.
                       NumLine.setvalue(NumBet.getvalue()/80);
                       betadd=true;
                       btnbet1.setVisible(false);
                       btnbet2.setVisible(true);
                   }
                   else if(btnstart.getDisplayRect().contains(x, y))
                   {
                	   SoundPlayer.btnClick();
                       // No bet yet: show the reminder with an OK button and stay idle.
                       if(NumBet.getvalue()==0)
                       {
                          msg=Main.getString(R.string.notbet);
                          bolexit=false;
                          bolin=false;
                          bolmsgbtn=true;
                          handler.postDelayed(changMsg,10);
                          return false;
                       }
                       
                 	   // Bet above credits: trial accounts only get a message; others get the
                 	   // buy-in message and Billing is set, which sends the next OK or unhandled
                 	   // tap down the leaving path.
                 	   if(NumBet.getvalue()>NumMony.getvalue())
                 	   {
                             bolexit=false;
                             bolin=false;
                             bolmsgbtn=true;
                             if(Main.istrial){
                           	   msg=Main.getString(R.string.creditsisnenough);
                           	   handler.postDelayed(changMsg,10);
                              }
                              else{
                                 Main.Billing=true;
                                 msg=Main.getString(R.string.outcreditslobbybuy);
                                 handler.postDelayed(changMsg,100);
                              }
                              return false;
                         }
                         else{
                        	 // Starts a spin: credits are deducted and shown before the server
                        	 // answers, ActionStart blocks further game taps, and the bet is sent
                        	 // as an int followed by an auto-spin count of 0 as a short. palyroll
                        	 // stays false until slot 0 begins spinning.
                        	 btnstop.setVisible(true);
                             btnstart.setVisible(false);
                             palyroll=false;
                             Main.Money-=NumBet.getvalue();
                             ActionStart=true;
                             NumMony.setvalue(Main.Money);
                             EPSProtocol protocol = new EPSProtocol();
                             protocol.writeByte(254);
                             protocol.writeByte(gameno);                            
                             protocol.writeByte(9);   
                             protocol.writeInt(NumBet.getvalue());
                             protocol.writeShort(0);
                             EPSSocket2._instance.send(protocol);                             
                         }
                  }
               }
                  // While reels spin, btnscore1 stops every reel and each lit hold button stops
                  // its column, the columns being slots {0,3,6}, {1,4,7} and {2,5,8}.
                  if(palyroll){
                     if(btnscore1.getDisplayRect().contains(x, y))
                     {
                        SoundPlayer.btnClick();
                        // Setting a pending count to 0 lets the reel finish its current pass and
                        // then stop; -1 is kept so a reel that already stopped still counts as
                        // stopped in slotupdate.
                        rolltimes[0]=(rolltimes[0]==-1?-1:0);
                        rolltimes[3]=(rolltimes[3]==-1?-1:0);
                        rolltimes[6]=(rolltimes[6]==-1?-1:0);
                        rolltimes[1]=(rolltimes[1]==-1?-1:0);
                        rolltimes[4]=(rolltimes[4]==-1?-1:0);
                        rolltimes[7]=(rolltimes[7]==-1?-1:0);
                        rolltimes[2]=(rolltimes[2]==-1?-1:0);
                        rolltimes[5]=(rolltimes[5]==-1?-1:0);
                        rolltimes[8]=(rolltimes[8]==-1?-1:0);
                        palyroll=false;
                        btnscore1.setVisible(false);
                        btnscore2.setVisible(true);
                        return false;
                     }
                     else if((btnhold1[0].getVisible())&&btnhold1[0].getDisplayRect().contains(x, y))
                      {
                            SoundPlayer.btnClick();
                            rolltimes[0]=(rolltimes[0]==-1?-1:0);
                            rolltimes[3]=(rolltimes[3]==-1?-1:0);
                            rolltimes[6]=(rolltimes[6]==-1?-1:0);
                            btnhold1[0].setVisible(false);
                            btnhold2[0].setVisible(true);
                            return false;
                        }
                     else if((btnhold1[1].getVisible())&&btnhold1[1].getDisplayRect().contains(x, y))
                      {
                            SoundPlayer.btnClick();
                            rolltimes[1]=(rolltimes[1]==-1?-1:0);
                            rolltimes[4]=(rolltimes[4]==-1?-1:0);
                            rolltimes[7]=(rolltimes[7]==-1?-1:0);
                            btnhold1[1].setVisible(false);
                            btnhold2[1].setVisible(true);
                            return false;
                        }
                     else if((btnhold1[2].getVisible())&&btnhold1[2].getDisplayRect().contains(x, y))
                      {
                            SoundPlayer.btnClick();
                            rolltimes[2]=(rolltimes[2]==-1?-1:0);
                            rolltimes[5]=(rolltimes[5]==-1?-1:0);
                            rolltimes[8]=(rolltimes[8]==-1?-1:0);
                            btnhold1[2].setVisible(false);
                            btnhold2[2].setVisible(true);
                            return false;
                        }
                   }
                   else{
                	   // Outside a spin, any tap while btnscore1 is visible and a win remains on
                	   // NumGet zeroes it; the next total tick then ends the payout at once,
                	   // setting NumMony to Main.Money and scheduling gameover.
                	   if(btnscore1.getVisible()&&NumGet.getvalue()>0)
                	   {
                		   NumGet.setvalue(0);
                		   return false;
                	   }
                   }
                   // Auto-count plus: one step right away, then addauto repeats every 100 ms while
                   // held; at 9999 the value stays capped and no repeat is scheduled.
                   if(btnadd1.getDisplayRect().contains(x, y))
                   {
                	   SoundPlayer.btnClick();
                	   btnadd1.setVisible(false);
                	   btnadd2.setVisible(true);
                	   autoadd=true;
                	   int autotimes=NumAuto.getvalue();
                       if(autotimes+1>9999){
                    	   NumAuto.setvalue(9999);
                       }
                       else{
                           NumAuto.setvalue(autotimes+1);
                           autodiff=1;
                           autocount=0;
                           handler.postDelayed(addauto,100);
                       }
                   }
                   else if(btnmin1.getDisplayRect().contains(x, y))
                   {
                	   SoundPlayer.btnClick();
                	   btnmin1.setVisible(false);
                	   btnmin2.setVisible(true);
                	   autosub=true;
                	   int autotimes=NumAuto.getvalue();
                       if(autotimes-1<0){
                    	   NumAuto.setvalue(0);
                       }
                       else{
                           NumAuto.setvalue(autotimes-1);
                           autodiff=1;
                           autocount=0;
                           handler.postDelayed(subauto,100);
                       }
                   }
                   else if(btnpaytable1.getVisible()){
                	  if(btnpaytable1.getDisplayRect().contains(x, y)){
                		 SoundPlayer.btnClick();
               	 	     bolpaybar=false;
                       	 btnpaytable1.setVisible(false);
                    	 btnpaytable2.setVisible(true);
                    	 paybg.setVisible(true);
                    	 paybar.setY(payTop);
                    	 paybar.setVisible(true);
                    	 paypage=0;
                    	 pay[paypage].setVisible(true);
                    	 btnpaydown.setVisible(true);
                    	 btnpayup.setVisible(true);
                	 }
                   }
                   else if(btnpaytable2.getVisible()){
                	   if(btnpaytable2.getDisplayRect().contains(x, y)){
                		 SoundPlayer.btnClick();
             	         bolpaybar=false;
             	         btnpaytable1.setVisible(true);
                  	     btnpaytable2.setVisible(false);
                         paybar.setVisible(false);
    	                 for(int i=0;i<5;i++)
		                 {
		                	 pay[i].setVisible(false);
		                 } 
	                     btnpaydown.setVisible(false);
	                     btnpayup.setVisible(false);
	                     paybg.setVisible(false); 
                	   }
                	   else if(btnpayup.getDisplayRect().contains(x, y)) {
                		   SoundPlayer.btnClick();   
                	       // E.g. with payH 76, from page 2 at payTop + 152 an up tap moves the
                	       // bar to payTop + 76 and shows page 1.
                	       if(paybar.getY()!=payTop){
                		      paybar.setY(paybar.getY()-payH);
                		      for(int i=0;i<5;i++)
			                  {
			                	  pay[i].setVisible(false);
			                  } 
                		      paypage--;
                		      pay[paypage].setVisible(true);  
                	       }
                	   }
                	   else if(btnpaydown.getDisplayRect().contains(x, y)) {
                		   SoundPlayer.btnClick();
                	       if(paybar.getY()!=payBottom){
                		      paybar.setY(paybar.getY()+payH);
                		      for(int i=0;i<5;i++)
			                  {
			                	  pay[i].setVisible(false);
			                  } 
                		      paypage++;
                		      pay[paypage].setVisible(true);
                	       }
                	   }
                   }	
              break;
           }        
       }
       return true;
    }
    
    
    // fills each reel with the last result in the middle and random items around it
   public void intislot(){
	  int tmpItemW=ItemBitmap[0].getWidth();
      int tmpItemH=ItemBitmap[0].getHeight();
      Canvas canvas;

      for(int i=0;i<9;i++){
      // Each slot gets a new three-cell strip, itemH tall per cell: random, the slot's result
      // letter, random.
      Bitmap bmOverlay=Bitmap.createBitmap(tmpItemW,tmpItemH*3, Bitmap.Config.ARGB_4444);
      canvas = new Canvas(bmOverlay);
      for(int j=0;j<3;j++)
      {
    	
          if(j==1){
        	  String cn=String.valueOf(Main._lastresult.charAt(i));
        	  canvas.drawBitmap(ItemBitmap[getItemsBp(cn)], 0, tmpItemH*j,null);
          } 
          else{
            String tmpItem=String.valueOf((char)(97+(int)(Math.random()*100000)%15));           
            canvas.drawBitmap(ItemBitmap[getItemsBp(tmpItem)], 0, tmpItemH*j,null);
          }
      }
      slots[i].setBitmap(bmOverlay);
      Rect region=m_Loader.getRect("p"+(i+1));
      Rect srcRect=new Rect();
      int tmpimgH=region.bottom-region.top;
      srcRect.left=0;
      // The window starts one region height down, which frames the middle result cell when the
      // region is one item tall.
      srcRect.top=tmpimgH;
      srcRect.right=region.right-region.left;
      srcRect.bottom=srcRect.top+tmpimgH;
      Rect dispRect=new Rect();
      dispRect.left=0;
      dispRect.top=0;
      dispRect.right=srcRect.right;
      dispRect.bottom=tmpimgH;
      slots[i].setSourceRect(srcRect);
      slots[i].setDisplayRect(dispRect);
      //blurslots
      bmOverlay=Bitmap.createBitmap(tmpItemW, tmpItemH*10, Bitmap.Config.ARGB_8888);
      canvas = new Canvas(bmOverlay);
      for(int j=0;j<10;j++)
      {
         String tmpItem=String.valueOf((char)(97+(int)(Math.random()*100000)%15));    
         canvas.drawBitmap(ItemBitmap[getItemsBp(tmpItem)], 0, tmpItemH*j,null);
      }
      blurslots[i].setBitmap(bmOverlay);
      }
   }

   /**
    * Resets each slot's window to start one region height down without redrawing; process calls it
    * before every spin so each reel starts from the framing intislot set.
    */
   public void initInitlot(){
 	  for(int i=0;i<9;i++){
 	  Rect region=m_Loader.getRect("p"+(i+1));
       Rect srcRect=new Rect();
       int tmpimgH=region.bottom-region.top;
       srcRect.left=0;
       srcRect.top=tmpimgH;
       srcRect.right=region.right-region.left;
       srcRect.bottom=srcRect.top+tmpimgH;
       Rect dispRect=new Rect();
       dispRect.left=0;
       dispRect.top=0;
       dispRect.right=srcRect.right;
       dispRect.bottom=tmpimgH;
       slots[i].setSourceRect(srcRect);
       slots[i].setDisplayRect(dispRect);
 	  }     
   }

    /**
     * Starts one reel: a 200 ms tween moves the resting image's window a third of a region further
     * down, then the reel switches to its blur strip, starts its spin passes and prebuilds the
     * stopping image. Region p1's height is used for every slot, so all slot regions must be
     * equally tall.
     */
    public void  Initslot(int slotno){
       TweenMotionMaskMove tween;
       Rect slotRect=m_Loader.getRect("p1"); 
       int tmptop=slots[slotno].getSourceRect().top;
       tmptop+=(slotRect.bottom-slotRect.top)/3;
       tween=new TweenMotionMaskMove("top",0, 200, slots[slotno], tmptop,slotRect.bottom-slotRect.top);
       tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
           @Override
           public void OnUpdate(Tween sender,long ElapsedMilliseconds) {
          }
       });
       tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
           @Override
           public void OnComplete(Tween sender) {
        	   // The order matters: initstopslot swaps the hidden resting image for the new result
        	   // while the blur strip is showing, so the switch back at the end of playslot
        	   // reveals the result.
        	   initplayslot(slotno);
        	   slots[slotno].setVisible(false);
        	   blurslots[slotno].setVisible(true);
       		   playslot(slotno); 
       		   initstopslot(slotno);
               Main.MainTimeline.RemoveTween(sender);
           }                        
       });
       Main.MainTimeline.AddTween(tween);
   }
    
   /**
    * Gives the blur strip an on-screen size equal to its slot region.
    */
   public void initplayslot(int slotno){
      Rect region=m_Loader.getRect("p"+(slotno+1));
      Rect dispRect=new Rect();
      dispRect.left=0;
      dispRect.top=0;
      dispRect.right=region.right-region.left;
      dispRect.bottom=region.bottom-region.top;
      blurslots[slotno].setDisplayRect(dispRect);
   }
   
  /**
   * Runs one pass of a spinning reel with a 700 ms tween on the blur strip; each completion
   * repeats while rolltimes is positive, then swaps back to the resting image and calls stopslot.
   * Slot 0 starts the roll sound loop and arms the stop button, removing any pending loop first so
   * repeated passes never run two; slots 6 to 8 light their column's hold button.
   */
  public void  playslot(final int slotno){
   TweenMotionMaskMove tween;
   if(slotno==0)
   {
	   palyroll = true;
	   handler.removeCallbacks(palyrollMusic);
	   handler.postDelayed(palyrollMusic, 0);
	   btnscore1.setVisible(true);
	   btnscore2.setVisible(false);
   }
   if(slotno==6) { btnhold1[0].setVisible(true);
                   btnhold2[0].setVisible(false); }
   if(slotno==7) { btnhold1[1].setVisible(true);
                   btnhold2[1].setVisible(false); }
   if(slotno==8) { btnhold1[2].setVisible(true);
                   btnhold2[2].setVisible(false); }

   Rect srcRect=blurslots[slotno].getSourceRect();
   int tmpHeight=ItemBitmap[0].getHeight();
   Rect slotRect=m_Loader.getRect("p1");
   
   // Each pass restarts the window at cell 9, the last of the ten-cell strip.
   srcRect.top=tmpHeight*9;
   srcRect.bottom=srcRect.top+(slotRect.bottom-slotRect.top); 
   blurslots[slotno].setSourceRect(srcRect);
   tween=new TweenMotionMaskMove("top",0, 700, blurslots[slotno], 0,slotRect.bottom-slotRect.top-20);
   tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
       @Override
       public void OnUpdate(Tween sender,long ElapsedMilliseconds) {
      }
   });
   tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
       @Override
       public void OnComplete(Tween sender) {
           // rolltimes counts passes still to run after this one; a stop or hold tap sets it to 0
           // so the reel stops at the end of the current pass.
           if(rolltimes[slotno]>0){
        	  rolltimes[slotno]--;
        	  playslot(slotno);
           }
           else{
        	   slots[slotno].setVisible(true);
        	   blurslots[slotno].setVisible(false);
        	   stopslot(slotno);
           }
           Main.MainTimeline.RemoveTween(sender);
       }                        
   });
   Main.MainTimeline.AddTween(tween);
  }
  
  // rebuilds a reel with the new result in the middle
  public void initstopslot(int slotno){
	  int tmpItemW=ItemBitmap[0].getWidth();
    int tmpItemH=ItemBitmap[0].getHeight();
    Canvas canvas;
    Bitmap bmOverlay=Bitmap.createBitmap(tmpItemW,tmpItemH*3, Bitmap.Config.ARGB_4444);
    canvas = new Canvas(bmOverlay);
    for(int j=0;j<3;j++)
    {
  	
        if(j==1){
      	  String cn=String.valueOf(Main._lastresult.charAt(slotno));
      	  canvas.drawBitmap(ItemBitmap[getItemsBp(cn)], 0, tmpItemH*j,null);
        } 
        else{
          String tmpItem=String.valueOf((char)(97+(int)(Math.random()*100000)%15));           
          canvas.drawBitmap(ItemBitmap[getItemsBp(tmpItem)], 0, tmpItemH*j,null);
        }
    }
    slots[slotno].setBitmap(bmOverlay);
    Rect region=m_Loader.getRect("p"+(slotno+1));
    Rect srcRect=new Rect();
    int tmpimgH=region.bottom-region.top;
    srcRect.left=0;
    // The window starts half a region down, between the top cell and the result cell, and
    // stopslot's tween moves it from there; e.g. a 100 px region starts at 50.
    srcRect.top=tmpimgH/2;
    srcRect.right=region.right-region.left;
    srcRect.bottom=srcRect.top+tmpimgH;
    Rect dispRect=new Rect();
    dispRect.left=0;
    dispRect.top=0;
    dispRect.right=srcRect.right;
    dispRect.bottom=tmpimgH;
    slots[slotno].setSourceRect(srcRect);
    slots[slotno].setDisplayRect(dispRect);

}
  
    /**
     * Lands a reel: stops the current sound effect, runs a short tween on the resting image, then
     * sets its window top to exactly one region height, framing the result cell, and passes the
     * slot to slotupdate.
     */
    public void  stopslot(int slotno){
    TweenMotionMaskMove tween;
    Rect srcRect=slots[slotno].getSourceRect();
    Rect slotRect=m_Loader.getRect("p1"); 
    SoundPlayer.stopsound();
    tween=new TweenMotionMaskMove("top",10, 100, slots[slotno],slotRect.bottom-slotRect.top,slotRect.bottom-slotRect.top);
    tween.setOnTweenUpdateListener(new OnTweenUpdateListener() {
        @Override
        public void OnUpdate(Tween sender,long ElapsedMilliseconds) {
       }
    });
    
    tween.setOnTweenCompleteListener(new OnTweenCompleteListener() {
        @Override
        public void OnComplete(Tween sender) {
            Rect srcRect=blurslots[slotno].getSourceRect();
            Rect tmpHeightRect=m_Loader.getRect("p1");  
            srcRect.top=tmpHeightRect.bottom-tmpHeightRect.top;
            srcRect.bottom=srcRect.top+(tmpHeightRect.bottom-tmpHeightRect.top); 
            slots[slotno].setSourceRect(srcRect);
     	    slotupdate(slotno);
            Main.MainTimeline.RemoveTween(sender);
        }                        
    });
    Main.MainTimeline.AddTween(tween);
  }
    
  /**
   * Marks the slot stopped (-1), counts stopped slots and turns off the column's hold light for
   * slots 6 to 8. A result that checkwin calls full is scored only when all nine have stopped; any
   * other result is scored once eight have, and the ninth stop then does nothing more. Scoring
   * ends palyroll, stops the roll sound loop and hands over to drawline.
   */
  private void  slotupdate(int slotno){
	rolltimes[slotno]=-1;
    int count=0;
    for(int i=0;i<9;i++){
  	  if(rolltimes[i]<=-1) count++;
    }
    if(slotno==6) { btnhold1[0].setVisible(false);
    				btnhold2[0].setVisible(true); }
    if(slotno==7) { btnhold1[1].setVisible(false);
    				btnhold2[1].setVisible(true); }
    if(slotno==8) { btnhold1[2].setVisible(false);
    				btnhold2[2].setVisible(true); }

    boolean full= checkwin();
    if(full&&count==9)
    {
    	palyroll = false;
    	handler.removeCallbacks(palyrollMusic);
    	btnscore1.setVisible(false);
    	btnscore2.setVisible(true);
        drawline();
    }
    else if(!full&&count==8){
    	palyroll = false;
    	handler.removeCallbacks(palyrollMusic);
    	btnscore1.setVisible(false);
    	btnscore2.setVisible(true);
        drawline();
    }
  }
  
  /**
   * Scores the finished spin from Main._lastresult when the server reported a win: it decides
   * full-screen wins, marks lines and boxes, shows the win in NumGet and starts PlayWin with the
   * matching sound. With no win it goes straight to count, which ends the spin.
   */
  private void drawline(){
    if (tmptotal>0){
        String lineResult[]=new String[9];
        String tmpresult[];
        tmpresult=Main._lastresult.split(""); 
        for(int i=0;i<9;i++){
      	   // Entry i of the split result is the i-th result letter, so lineResult holds the nine
      	   // slot letters in slot order 0..8.
      	   lineResult[i]=tmpresult[i];
        }
        int code;
        full=false;
        int count7=0;
        // countall counts each item code; countfruit covers codes 0..7, countjkl codes 9..11 and
        // count7 codes 12..13, while codes 8 and 14 enter only countall.
        int[] countall=new int[15]; 
        int countjkl=0;
        int countfruit=0;
        // Both arrays are recreated on every scoring so PlayWin sees only this spin's marks.
        boxes =new Boolean[]{false,false,false,false,false,false,false,false,false};
	    lines =new Boolean[]{false,false,false,false,false,false,false,false};
	    for(int i=0;i<9;i++){
	      code=getItemsBp(lineResult[i]);
	      countall[code]++;
	      switch(code)
          {
             case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7: countfruit++; break;
             case 9:case 10:case 11:countjkl++; break;
             case 12:case 13:count7++; break;
          }
	    }
	    // Full-screen win: nine of one item, nine fruits of any kind, nine of codes 9..11 or nine
	    // of codes 12..13; e.g. five 'b' and four 'c' are all fruit and count as full.
	    for(int i=0;i<15;i++){
			if(countall[i]==9) full=true;
	    }   
		if(countfruit==9) full=true;
		if(countjkl==9) full=true;
		if(count7==9) full=true;
		if(!full){
		   for(int i=0;i<8;i++){
		       int p1=_linepos[i][0];
		       int p2=_linepos[i][1];
		       int p3=_linepos[i][2];
		       if(lineResult[p1].equals("a"))
		       {
		        	  lines[i]=true;
		       }
		       else{
	               if((lineResult[p1].equals(lineResult[p2]))&&(lineResult[p2].equals(lineResult[p3]))&&
	            		   !(lineResult[p1].equals("m"))&&!(lineResult[p1].equals("n")))
	               {
	                 lines[i]=true;
	               }
	               else{
	        	      int jkl=0;
	        	      if ((lineResult[p1].equals("j"))||(lineResult[p1].equals("k"))||(lineResult[p1].equals("l"))) jkl++;
	        	      if ((lineResult[p2].equals("j"))||(lineResult[p2].equals("k"))||(lineResult[p2].equals("l"))) jkl++;
	        	      if ((lineResult[p3].equals("j"))||(lineResult[p3].equals("k"))||(lineResult[p3].equals("l"))) jkl++;
	        	      if(jkl==3) lines[i]=true; 
	               }
		       }
		    }
	        // Two or more of 'm' and 'n' anywhere highlight every slot holding one, independent of
	        // lines.
	        if(count7>=2){
	        	boxes=new Boolean[]{false,false,false,false,false,false,false,false,false};
	            for(int j=0;j<9;j++){
	         	   if(lineResult[j].equals("m")||lineResult[j].equals("n")){
	         		   boxes[j]=true;
	         	   }
	            }
 	        }
        }
        else{
        	// A full-screen win highlights all nine slots and leaves lines unset.
        	boxes =new Boolean[]{true,true,true,true,true,true,true,true,true};
        }
        NumGet.setvalue(tmptotal);
        if(tmptotal>0){
     	   // 20 PlayWin ticks 200 ms apart blink the win for about four seconds before count
     	   // starts the payout.
     	   blinkcount=20;
     	   handler.postDelayed(PlayWin, 0);
     	   if(full){
     		   SoundPlayer.mfruitsfull(); 
     	   }
     	   else{
     		   SoundPlayer.linesound();
     	   }
        }
        else{
           handler.postDelayed(count, 0);
        }
	}
	else{
	   handler.postDelayed(count, 0);
	}
  }      
 
  // maps a result letter 'a'..'o' to its item index
  public int getItemsBp(String item){
	// Any string outside 'a'..'o' falls through to code 0.
	int code=0;
	if(item.equals("a"))  code= 0;
	else if(item.equals("b")) code=1;
	else if(item.equals("c")) code=2;
	else if(item.equals("d")) code=3;
	else if(item.equals("e")) code=4;
	else if(item.equals("f")) code=5;
	else if(item.equals("g")) code=6;
	else if(item.equals("h")) code=7;
	else if(item.equals("i")) code=8;
	else if(item.equals("j")) code=9;
	else if(item.equals("k")) code=10;
	else if(item.equals("l")) code=11;
	else if(item.equals("m")) code=12;
	else if(item.equals("n")) code=13;
	else if(item.equals("o")) code=14;
  return code;
  }

  /**
   * Starts an automatic spin from gameover: the same checks and bet deduction as the start button,
   * but it sends the remaining auto-spin count instead of 0, and when a check fails it restores
   * the start button itself because the stop button is still showing from the last spin.
   */
  public void playgame(){
      SoundPlayer.btnClick();
      if(NumBet.getvalue()==0)
      {
         msg=Main.getString(R.string.notbet);
         bolexit=false;
         bolin=false;
         bolmsgbtn=true;
         handler.postDelayed(changMsg,10);
         btnstop.setVisible(false);
         btnstart.setVisible(true);
         return ;
      }
      
	   if(NumBet.getvalue()>NumMony.getvalue())
	   {
            bolexit=false;
            bolin=false;
            bolmsgbtn=true;
            btnstop.setVisible(false);
            btnstart.setVisible(true);

            if(Main.istrial){
          	   msg=Main.getString(R.string.creditsisnenough);
          	   handler.postDelayed(changMsg,10);
             }
             else{
                Main.Billing=true;
                msg=Main.getString(R.string.outcreditslobbybuy);
                handler.postDelayed(changMsg,100);
             }
        }
        else{
             Main.Money-=NumBet.getvalue();
             ActionStart=true;
             NumMony.setvalue(Main.Money);
             EPSProtocol protocol = new EPSProtocol();
             protocol.writeByte(254);
             protocol.writeByte(gameno);                            
             protocol.writeByte(9);   
             protocol.writeInt(NumBet.getvalue());
             protocol.writeShort(NumAuto.getvalue());
             EPSSocket2._instance.send(protocol);
       }
  }
  
  /**
   * Same full-screen test as drawline without touching lines or boxes; process uses it to give
   * slot 8 seven passes and slotupdate to decide when to score. Returns false when there is no
   * win.
   */
  private boolean checkwin(){
	    if (tmptotal>0){
	        String lineResult[]=new String[9];
	        String tmpresult[];
	        tmpresult=Main._lastresult.split(""); 
	        // As in drawline: entry i of the split is slot i.
	        for(int i=0;i<9;i++){
	      	   lineResult[i]=tmpresult[i];
	        }
	        int code;
	        boolean full=false;
	        int count7=0;
	        int[] countall=new int[15]; 
	        int countjkl=0;
	        int countfruit=0;
		    for(int i=0;i<9;i++){
		      code=getItemsBp(lineResult[i]);
		      countall[code]++;
		      switch(code)
	          {
	             case 0:case 1:case 2:case 3:case 4:case 5:case 6:case 7: countfruit++; break;
	             case 9:case 10:case 11:countjkl++; break;
	             case 12:case 13:count7++; break;
	          }
		    }
		    for(int i=0;i<15;i++){
				if(countall[i]==9) full=true;
		    }   
			if(countfruit==9) full=true;
			if(countjkl==9) full=true;
			if(count7==9) full=true;
			return full;
		}
		else return false;
  }
  
  public boolean getCanStop()
  {
      return false;
  }
  
  public void update() {

  }

    /**
     * Dispatches one server packet, reading its fields in the exact order they were written.
     * Header 3 means the connection failed: the message box shows with an OK that exits. Header -2
     * carries a game number and a sub-command, and packets for any other game are ignored.
     */
    public void process(EPSByteArray data) {
        int tmphead;
        tmphead=data.readByte();
        if(tmphead==-2||tmphead==3)
        { 
             if(tmphead==3){
                  bolin=false;
                  msg="";
                  handler.postDelayed(changMsg,0);
                  bolexit=true;
                  bolin=false;
                  bolmsgbtn=true;
                  ActionStart=false;
                  msg=Main.getString(R.string.connfail2);
                  handler.postDelayed(changMsg,300);
             }
             else{            
		        if(data.readByte()==getGameNo())
		        {
			        switch(data.readByte())
		            {
	     	        case 2:
	     	        {
                         switch(data.readByte())
                         {	
                         // Login rejected: the loading message is cleared and a new one shown
                         // whose OK quits the app.
                         case 0: {  
                                bolin=false;
   	                            msg="";
                                handler.postDelayed(changMsg,0);
                                msg=Main.getString(R.string.errorloginagain);
                                bolexit=true;
                                bolmsgbtn=true;
                                handler.postDelayed(changMsg,100);
                                break;
                         }  
                         // Leave confirmed: after 200 ms the player goes to gamepick when Billing
                         // is set, otherwise back to the lobby.
                         case 1: {
                             if(Main.Billing) handler.postDelayed(backgamepick,200);
                             else handler.postDelayed(exit,200);
                             break;
                         }
                         }
		                 break;
	     	        }
	        	    // Answers this packet with 254, gameno, 2.
	        	    case 7:{
                        EPSProtocol protocol = new EPSProtocol();
                        protocol.writeByte(254);
                        protocol.writeByte(gameno);                            
                        protocol.writeByte(2);                            
                        EPSSocket2._instance.send(protocol);
	                    break;
	                }
		            // Spin result: money and level come first, then three bonus values, two with a
		            // byte count, then the win, bonus type, a further bonus value and the result
		            // letters. Main.Money takes the post-spin balance while NumMony keeps the
		            // locally deducted value until total sets it to Main.Money when a win is paid.
		            case 9:{
		            	Main.Money=data.readInt();
			            Main.Level=data.readInt();
			            Numbonus1.setvalue(data.readInt());
			            Numbonus2.setvalue(data.readInt());
			            Numbonus2counts.setvalue(data.readByte());
			            Numbonus3.setvalue(data.readInt());
			            Numbonus3counts.setvalue(data.readByte());
			            tmptotal=data.readInt();
			            bonustype=data.readByte();
			            _temp_bonus=data.readInt();
			            // The result is read from the current position to the end, so it must be
			            // the last field; it holds one letter per slot.
			            Main._lastresult=data.readUnicodeBytes(data.position, data.size()-data.position);
			            boolean full=checkwin();
			        	initInitlot();
		    	        // Extra passes per column: 2 for slots 0, 3, 6, 3 for 1, 4, 7 and 4 for 2,
		    	        // 5, 8, so the left column lands first; slot 8 gets 7 on a full-screen win
		    	        // and keeps spinning longer.
		    	        rolltimes=new int[9];
		    	        rolltimes[0]=2;
		    	        rolltimes[3]=2;
		    	        rolltimes[6]=2;
		    	        rolltimes[1]=3;
		    	        rolltimes[4]=3;
		    	        rolltimes[7]=3;
		    	        rolltimes[2]=4;
		    	        rolltimes[5]=4;
		    	        rolltimes[8]=(full?7:4);
		        		// Every reel shows its resting image before Initslot moves it into the
		        		// spin.
		        		for(int i=0;i<9;i++){
			    	       blurslots[i].setVisible(false);
			    	       slots[i].setVisible(true);
			        	}
			            Initslot(0);
			            Initslot(1);
			            Initslot(2);
			            Initslot(3);
			            Initslot(4);
			            Initslot(5);
			            Initslot(6);
			            Initslot(7);
			            Initslot(8);			              
	                 	break;
	                 }
	                 // Updates only the Numbonus1 display.
	                 case 11:{
	                    Numbonus1.setvalue(data.readInt());
	                    break;
	                 }
	             }
	         }
         }
    	}
   }


  public void forceStop()
  {
  }

	/**
	 * Repeats while the bet button is held: the first call comes 1 s after the press, then every
	 * 200 ms it adds 80 up to the same Level-based cap as the tap handler and keeps NumLine at
	 * bet/80. It stops once betadd is cleared or the cap is reached.
	 */
	Runnable addbet=new Runnable(){
		public void run(){
		try{
               if(betadd) 
               {
		           int max=Main.Level*80;
		           max=(max<=0?80:max);
		           max=(max>=1600?1600:max);
		           if(NumBet.getvalue()<max){
		              SoundPlayer.btnClick();
		              NumBet.setvalue(NumBet.getvalue()+80);
		              NumLine.setvalue(NumBet.getvalue()/80);
		              handler.postDelayed(addbet,200);
		           }
		       }
          }catch(Exception e)
          {
             e.printStackTrace();
          }
		}
	};
	
	/**
	 * Hold-to-repeat for the auto count: each 100 ms tick adds autodiff, and after eleven ticks
	 * the step grows tenfold. E.g. from 0 the press gives 1, ticks 1..11 add 1 each (12), ticks
	 * 12..22 add 10 each (122), then 100 per tick. Going past 9999 clamps to 9999 and stops
	 * repeating.
	 */
	Runnable addauto=new Runnable(){
		public void run(){
		try{
         int autotimes=NumAuto.getvalue();
		   if(autodiff+autotimes>9999){
			   NumAuto.setvalue(9999);
		   }
		   else{
			NumAuto.setvalue(autotimes+autodiff);
			autocount++;
			if(autocount>10){
				autocount=0;
				autodiff=autodiff*10;
			}
		   	if(autoadd) handler.postDelayed(addauto,100);
		   }
          }catch(Exception e)
          {
             e.printStackTrace();
          }
		}
	};
	
	/**
	 * Mirror of addauto: subtracts autodiff with the same tenfold growth, and going below 0 clamps
	 * to 0 and stops repeating.
	 */
	Runnable subauto=new Runnable(){
		public void run(){
		try{
         int autotimes=NumAuto.getvalue(); 
		   if(autotimes-autodiff<0){
			   NumAuto.setvalue(0);
		   }
		   else{
			NumAuto.setvalue(autotimes-autodiff);
			autocount++;
			if(autocount>10){
				autocount=0;
				autodiff=autodiff*10;
			}
		   	if(autosub) handler.postDelayed(subauto,100);
		   }
          }catch(Exception e)
          {
             e.printStackTrace();
          }
		}
	};
	
	/**
	 * Plays the roll sound every 120 ms until slotupdate removes it when scoring begins.
	 */
	Runnable palyrollMusic=new Runnable(){
		public void run(){
		try{
                SoundPlayer.rollsound();
		   	handler.postDelayed(palyrollMusic,120);
          }catch(Exception e)
          {
             e.printStackTrace();
          }
		}
	};
	
	/**
	 * Creates the Android views layered over the game canvas and stores them in Main's static
	 * fields: the message text, the chat and talk WebViews with their input fields, and the
	 * Main.flist and Main.blist list views. Each sits in its own vertical LinearLayout added to
	 * Main.view, with margins given in base coordinates and scaled by Main.ScaleX and Main.ScaleY.
	 * Everything except the message text starts invisible.
	 */
	Runnable showmsg=new Runnable(){

		@Override
		public void run() {
          try{
    			LinearLayout layout=new LinearLayout(Main.ApplicationContext);
    			layout.setOrientation(LinearLayout.VERTICAL);
    			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		    params.gravity=Gravity.LEFT;
    		    // Base margins 380 and 180 are scaled, e.g. with both factors at 1.5 the message
    		    // sits 570 px down and 270 px across.
    		    params.topMargin=(int)(380*Main.ScaleY);
                params.leftMargin=(int)(180*Main.ScaleX);
                
    			Main.Msg=new TextView(Main.ApplicationContext);
    			Main.Msg.setText(msg);
    			Main.Msg.setTextColor(Color.WHITE);
                // Text size and box size scale with the same factors as the margins, so the box
                // keeps its place relative to the canvas art.
                Main.Msg.setTextSize(25* Main.ScaleY);
    			Main.Msg.setGravity(Gravity.CENTER);
    			Main.Msg.setWidth((int)(470*Main.ScaleX));
                Main.Msg.setHeight((int)(280*Main.ScaleY));
                
    			layout.addView(Main.Msg,params);
          	    Main.view.addView(layout);
        
    			layout=new LinearLayout(Main.ApplicationContext);
    			layout.setOrientation(LinearLayout.VERTICAL);
    		    params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		    params.gravity=Gravity.LEFT;
    		    params.topMargin=(int)(180*Main.ScaleY);
                params.leftMargin=(int)(20*Main.ScaleX);
                params.bottomMargin=(int)(50*Main.ScaleY);
                params.rightMargin=(int)(30*Main.ScaleX);

    			Main.ChattingView=new WebView(Main.ApplicationContext);
    			Main.ChattingView.setBackgroundColor(Color.TRANSPARENT);
    			// setLayerType exists from API level 11 (HONEYCOMB), hence the version check.
    			if (Main.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    				 Main.ChattingView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    		    // Loads the chat history kept in Main.MsgContent as HTML under a blank base URL.
    		    Main.ChattingView.loadDataWithBaseURL("about:blank", Main.MsgContent.toString(), "text/html", "utf-8","");
    		   	layout.addView(Main.ChattingView,params);
    		    Main.view.addView(layout);
    		    Main.ChattingView.setVisibility(View.INVISIBLE);
    		    Main.ChattingView.setWebViewClient(new WebViewClient(){
    		    	@Override    
    		    	 public boolean shouldOverrideUrlLoading(WebView view, String url) {    
    		    	      // "chatto-" links put the clicked nickname into the talk box
    		    	      boolean tmp = true;    
    		    	      // The seven characters after the first six must spell "chatto-";
    		    	      // everything from index 13 is URL-decoded as UTF-8 into the nickname
    		    	      // field, e.g. a tail of "Player%201" becomes "Player 1". Returning true
    		    	      // keeps the WebView from navigating, while other links return false and
    		    	      // load normally.
    		    	      if(url.substring(6, 13).equals("chatto-")){
    			    	        try {
    							Main.Talk_Nicktxt.setText(URLDecoder.decode(url.substring(13).trim(),"UTF-8"));
    		    	       
    						} catch (UnsupportedEncodingException e) {
    							e.printStackTrace();
    						}    
    		    	      }
    		    	      else { 
    		    	    	  tmp=false;    
    		    	      }    
    		    	        
    		    	      return tmp;    
    		    	 }    
    		    	}); 
    		    
    		    // Returning true consumes long clicks so the WebView's own long-press handling
    		    // does not run.
    		    Main.ChattingView.setOnLongClickListener(new View.OnLongClickListener (){
    		        public boolean onLongClick(View v)
    		        {
    		            return true;
    		        }
    		    });
    		    Main.SetMsgView();

    		    layout=new LinearLayout(Main.ApplicationContext);
    			layout.setOrientation(LinearLayout.VERTICAL);
    		    params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		    params.gravity=Gravity.LEFT;
    		    // Chat input sits at the Chatting_p3 sprite's position, 10 units higher, converted
    		    // to screen pixels with the scale factors.
    		    params.topMargin=(int)((Main.Chatting_p3.getY()-10)*Main.ScaleY);
    		    params.leftMargin=(int)((Main.Chatting_p3.getX())*Main.ScaleX);
     
    			Main.ChattingInput=new EditText(Main.ApplicationContext);
    			Main.ChattingInput.setText("");
    			Main.ChattingInput.setHint(Main.getString(R.string.entmsg));
    			Main.ChattingInput.setSingleLine(true);
    			Main.ChattingInput.setWidth((int)(316*Main.ScaleX));
    			Main.ChattingInput.setHeight((int)(70*Main.ScaleY));
    			layout.addView(Main.ChattingInput,params);
    		    Main.view.addView(layout);
    		    Main.ChattingInput.setVisibility(View.INVISIBLE);


    			layout=new LinearLayout(Main.ApplicationContext);
    			layout.setOrientation(LinearLayout.VERTICAL);
    		    params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		    params.gravity=Gravity.LEFT;
    		    params.topMargin=(int)(300*Main.ScaleY);
                params.leftMargin=(int)(20*Main.ScaleX);
                params.bottomMargin=(int)(50*Main.ScaleY);
                params.rightMargin=(int)(30*Main.ScaleX);

    			Main.TalkView=new WebView(Main.ApplicationContext);
    			Main.TalkView.setBackgroundColor(Color.TRANSPARENT);
    			if (Main.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
    				 Main.TalkView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    		    Main.TalkView.loadDataWithBaseURL("about:blank", Main.TalkContent.toString(), "text/html", "utf-8","");
    		   	layout.addView(Main.TalkView,params);
    		   	Main.view.addView(layout);
    		    Main.TalkView.setVisibility(View.INVISIBLE);
    		    // Same nickname-link handling as the chat view.
    		    Main.TalkView.setWebViewClient(new WebViewClient(){  
    		    	@Override    
    		    	public boolean shouldOverrideUrlLoading(WebView view, String url) {    
    		    	  boolean tmp = true;    
    		    	  if(url.substring(6, 13).equals("chatto-")){
	    		    	  try {
							Main.Talk_Nicktxt.setText(URLDecoder.decode(url.substring(13).trim(),"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}    
    		    	  }
    		    	  else { 
    		    		  tmp=false;    
    		    	  }    
    		    	        
    		    	  return tmp;    
    		    	 }    
    		    	});
    		    Main.TalkView.setOnLongClickListener(new View.OnLongClickListener (){
    		        public boolean onLongClick(View v)
    		        {
    		            return true;
    		        }
    		    });
    		    Main.SetMsgView2();

    		    layout=new LinearLayout(Main.ApplicationContext);
    			layout.setOrientation(LinearLayout.VERTICAL);
    		    params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		    params.gravity=Gravity.LEFT;
    		    params.topMargin=(int)((Main.Talk_p2.getY()-10)*Main.ScaleY);
                params.leftMargin=(int)((Main.Talk_p2.getX())*Main.ScaleX);
     
    		    Main.Talk_Nicktxt=new EditText(Main.ApplicationContext);
    		    Main.Talk_Nicktxt.setText("");
    		    Main.Talk_Nicktxt.setHint(Main.getString(R.string.entnick));
    		    Main.Talk_Nicktxt.setSingleLine(true);
    		    Main.Talk_Nicktxt.setWidth((int)(252*Main.ScaleX));
    		    Main.Talk_Nicktxt.setHeight((int)(70*Main.ScaleY));
    		    layout.addView(Main.Talk_Nicktxt,params);
    		    Main.view.addView(layout);
    		    Main.Talk_Nicktxt.setVisibility(View.INVISIBLE);
     	
    			layout=new LinearLayout(Main.ApplicationContext);
    			layout.setOrientation(LinearLayout.VERTICAL);
    		    params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		    params.gravity=Gravity.LEFT;
    		    params.topMargin=(int)((Main.Talk_p1.getY()-10)*Main.ScaleY);
                params.leftMargin=(int)((Main.Talk_p1.getX()+90)*Main.ScaleX);
     
    		    Main.Talk_Inputtxt=new EditText(Main.ApplicationContext);
    		    Main.Talk_Inputtxt.setText("");
    		    Main.Talk_Inputtxt.setHint(Main.getString(R.string.entmsg));
    		    Main.Talk_Inputtxt.setSingleLine(true);
    		    Main.Talk_Inputtxt.setWidth((int)(426*Main.ScaleX));
    		    Main.Talk_Inputtxt.setHeight((int)(70*Main.ScaleY));
    		    layout.addView(Main.Talk_Inputtxt,params);
    		    Main.view.addView(layout);
    		    Main.Talk_Inputtxt.setVisibility(View.INVISIBLE);
    	  
    		    // First list view: starts with an empty adapter bound to the playerlist row
    		    // layout, and taps read their entry from Main.tmpflist by position.
    		    Main.flist = new ListView(Main.ApplicationContext);
    		    ColorDrawable divider = new ColorDrawable(Color.WHITE);
    		    Main.flist.setDivider (divider);
    		    Main.flist.setBackgroundColor(Color.BLACK);
    		    Main.flist.setDividerHeight(10);

    		    ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String, String>>();
    		    SimpleAdapter notes = new SimpleAdapter(Main.ApplicationContext,list,
    		    		R.layout.playerlist,new String[] { "nick" },new int[] {R.id.txtNick});
    		    Main.flist.setAdapter(notes);	
    	 
    		    Main.flist.setTextFilterEnabled(true);
    		    Main.flist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    			      public void onItemClick(AdapterView<?> av, View v, int pos, long id)
    			      {
    			    	    // A tap on a non-blank entry hides the list, fills the nickname field
    			    	    // with the entry and resets both talk buttons to their first bitmap.
    			    	    if(!Main.tmpflist.get(pos).trim().equals("")){	  
	    			    	    Main.flist.setVisibility(View.INVISIBLE);
	    			    	  	Main.Talk_Nicktxt.setText(Main.tmpflist.get(pos).trim());
	    			    	  	Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
	    			    	  	Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
    			    	  	}
    			      }
    		    });

    		    layout=new LinearLayout(Main.ApplicationContext);
    		    layout.setOrientation(LinearLayout.VERTICAL);
    		    params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		    params.gravity=Gravity.LEFT;
    		    params.topMargin=(int)(310*Main.ScaleY);
                params.leftMargin=(int)(400*Main.ScaleX);
                params.bottomMargin=(int)(100*Main.ScaleY);
                params.rightMargin=(int)(10*Main.ScaleX);
     	        layout.addView(Main.flist,params);
    		    Main.view.addView(layout);
    		    Main.flist.setVisibility(View.INVISIBLE);
          
    	  
    		    // Second list with the same setup and placement, reading its entries from
    		    // Main.tmpblist.
    		    Main.blist = new ListView(Main.ApplicationContext);
    		    divider = new ColorDrawable(Color.WHITE);
    		    Main.blist.setDivider (divider);
    		    Main.blist.setBackgroundColor(Color.BLACK);
    		    Main.blist.setDividerHeight(10);

    		    list=new ArrayList<HashMap<String, String>>();
    		    notes = new SimpleAdapter(Main.ApplicationContext,list,
    		    		R.layout.playerlist,new String[] { "nick" },new int[] {R.id.txtNick});
    		    Main.blist.setAdapter(notes);	
    	 
    		    Main.blist.setTextFilterEnabled(true);
    		    Main.blist.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    			      public void onItemClick(AdapterView<?> av, View v, int pos, long id)
    			      {
    			    	  if(!Main.tmpblist.get(pos).trim().equals("")){
	    			    	  Main.blist.setVisibility(View.INVISIBLE);
	    			    	  Main.Talk_Nicktxt.setText(Main.tmpblist.get(pos).trim());
	    			    	  Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
	    			    	  Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
    			    	  }
    			      }
    		    });

    		    layout=new LinearLayout(Main.ApplicationContext);
    		    layout.setOrientation(LinearLayout.VERTICAL);
    		    params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
    		    params.gravity=Gravity.LEFT;
    		    params.topMargin=(int)(310*Main.ScaleY);
                params.leftMargin=(int)(400*Main.ScaleX);
                params.bottomMargin=(int)(100*Main.ScaleY);
                params.rightMargin=(int)(10*Main.ScaleX);
     	        layout.addView(Main.blist,params);
    		    Main.view.addView(layout);
    		    Main.blist.setVisibility(View.INVISIBLE);
            }
    		catch (Exception e)
            {
    			e.printStackTrace();
            }
		   }      
	};
	
	/**
	 * Applies msg to the shared message box. With no text, the box, loading background and OK
	 * button hide and ActionStart clears unless a spin is running (stop button showing); with
	 * text, the box shows, the OK button follows bolmsgbtn, and ActionStart clears only when the
	 * OK button is offered outside a spin.
	 */
	Runnable changMsg=new Runnable(){
		public void run(){
		try{
           if(msg==""){    
                Main.MsgBg.setVisible(false);
                Main.LoadingBg.setVisible(false);
                Main.MsgOkbtn.setVisible(false);
                if(!btnstop.getVisible()) ActionStart=false;       	      	            
           }
  	      	else{    
                Main.MsgBg.setVisible(true);
                Main.LoadingBg.setVisible(true);
                Main.MsgOkbtn.setVisible(bolmsgbtn);
                if(bolmsgbtn&&!btnstop.getVisible()) ActionStart=false;
            }   
            Main.Msg.setText(msg);
          }catch(Exception e)
          {
	     	 e.printStackTrace();
	      }
		}
	};
	
    /**
     * Animates loading dots while bolin is true: every 300 ms it appends " ." until the text past
     * msg reaches six characters, then resets to msg, e.g. "Loading", "Loading .", "Loading . .",
     * "Loading . . ." and back. It ends when bolin is cleared, as exit, backgamepick and the
     * failure paths in process do.
     */
    Runnable LoadMsg=new Runnable(){
    public void run(){
	    try{
	    if (bolin){          
            String tmpstr=Main.Msg.getText().toString().replace(msg,"");
            if(tmpstr.length()<6) Main.Msg.setText(Main.Msg.getText()+" .");
            else Main.Msg.setText(msg);
            handler = new Handler();
            handler.postDelayed(LoadMsg,300);
         }
       }catch(Exception e)
       {
         e.printStackTrace();
       }
    }
    }; 

	/**
	 * Refreshes the title bar's level and money text from Main.
	 */
	Runnable UpdataUser=new Runnable(){
	    public void run(){
	    	try
	        {
	    	  Main.TitleLv.settext(""+Main.Level);
	          Main.TitleMony.settext(""+Main.Money); 
            }catch(Exception e)
	        {
	      		e.printStackTrace();
	    	}
	    }
	};
	
	  /**
	   * One blink tick of a win, run 20 times. On a full-screen win the frame toggles and each
	   * highlighted slot's box flips with its light (slot 8 has none); otherwise highlighted boxes
	   * flip and won lines are drawn while their lights toggle. The last tick hands over to count.
	   */
	  Runnable PlayWin=new Runnable(){
		  public void run(){
			  if(full){
				  frame.setVisible(!frame.getVisible());
		            for(int i=0;i<9;i++){
			    	   if(boxes[i]){
			    		  // Boxes alternate: the first tick shows iscore1, then each tick gives
			    		  // iscore1 the old iscore2 state and inverts iscore2, so the two frames
			    		  // take turns.
			    		  if(iscore1[i].getVisible()||iscore2[i].getVisible()){
			    		      iscore1[i].setVisible(iscore2[i].getVisible());
                              iscore2[i].setVisible(!iscore2[i].getVisible());
			  		        }
			    		   else{
			    		      iscore1[i].setVisible(true);
			  		       }
                          if(i!=8) light_bright[i].setVisible(!light_bright[i].getVisible()); 
			    	   }
		            }
			  }
			  else{
		            for(int i=0;i<9;i++){
			    	     if(boxes[i]){
			    		    if(iscore1[i].getVisible()||iscore2[i].getVisible()){
			    		       iscore1[i].setVisible(iscore2[i].getVisible());
	                           iscore2[i].setVisible(!iscore2[i].getVisible());
			  		         }
			    		    else{
			    		       iscore1[i].setVisible(true);
			  		         }
			    	     }
		              }
		              for(int i=0;i<8;i++){
		                  if(lines[i]){
			    			   line[i].setVisible(true);
			    			   light_bright[i].setVisible(!light_bright[i].getVisible());
			    	   	  }
		    		  }
			  	}
			    blinkcount--;
			    if(blinkcount!=0){
			  	   handler.postDelayed(PlayWin, 200);
			    }
			    else{
			  	   handler.postDelayed(count, 0);
			    }
		}           
	 };
	 
	 /**
	  * Ends a spin: refreshes the title bar, hides all win highlights and sends 254, gameno, 10,
	  * then either starts the next automatic spin after decrementing NumAuto or restores the start
	  * button and unlocks input.
	  */
	 Runnable gameover=new Runnable(){
		 public void run(){
			 handler.postDelayed(UpdataUser,0);
			       frame.setVisible(false);
			       for(int i=0;i<9;i++){
			    	  iscore1[i].setVisible(false);
			    	  iscore2[i].setVisible(false);
			       }
			       for(int i=0;i<8;i++){
					  line[i].setVisible(false);
			    	  light_bright[i].setVisible(false);
			       }
			       EPSProtocol protocol = new EPSProtocol();
			       protocol.writeByte(254);
			       protocol.writeByte(gameno);                            
			       protocol.writeByte(10);                            
			       EPSSocket2._instance.send(protocol);
			
			       if(NumAuto.getvalue()>0){
			  	      NumAuto.setvalue(NumAuto.getvalue()-1);
				      playgame();
			       }
			       else{
	                   btnstop.setVisible(false);
		               btnstart.setVisible(true);
		               ActionStart=false;
			       }
		 }
	 };

	 /**
	  * Starts the payout after the blink. The step per tick is ten times the digit count of
	  * NumGet/10, and the tick delay is 50 ms, or 10 ms past five digits; e.g. 1234 gives 123,
	  * three digits, a step of 30, while 5 gives 0, one digit, a step of 10. The bonus sound
	  * follows bonustype. With nothing to pay, NumGet is added to NumMony and gameover runs after
	  * 2.5 s.
	  */
	 Runnable count=new Runnable(){
		 public void run(){
			 if(NumGet.getvalue()>0)  
			 {
				btnscore1.setVisible(true);
        	    btnscore2.setVisible(false);
        	    int tenths=NumGet.getvalue()/10;
        	    totalcount=String.valueOf(tenths).length()*10;
        	    counttimes=50;
        	    if(String.valueOf(NumGet.getvalue()).length()>5) counttimes=10;
        	    handler.postDelayed(total,0);
        	    switch(bonustype)
                {
                   case 1:{
                       SoundPlayer.sconnectsound(); break;
                   }
                   case 2:{
                       SoundPlayer.bellsound(); break;
                   }
                   case 3:{
                       SoundPlayer.cherrysound(); break;
                   }
                } 
			} 
		    else{
		       NumMony.setvalue(NumGet.getvalue()+NumMony.getvalue());
		       NumGet.setvalue(0);
		       handler.postDelayed(gameover,2500);
		    }
		 }
	 };
	 
	 /**
	  * Moves one step from NumGet to NumMony per tick with a coin sound; once the remainder is no
	  * more than a step, NumGet is zeroed, NumMony is set to the server balance in Main.Money and
	  * gameover runs after 1 s. E.g. 1234 with a step of 30 takes 41 transfers, leaving 4 for the
	  * final tick to settle.
	  */
	 Runnable total=new Runnable(){
		 public void run(){
			SoundPlayer.coinsound();
			if(NumGet.getvalue()-totalcount>0){
	           NumGet.setvalue(NumGet.getvalue()-totalcount);
	           NumMony.setvalue(NumMony.getvalue()+totalcount);
			   handler.postDelayed(total,counttimes);
			}
			else{
		       NumGet.setvalue(0);
		       NumMony.setvalue(Main.Money);
		       handler.postDelayed(gameover,1000);
		    }
		 }           
	 };
  
   /**
    * Returns to the lobby: removes the overlay views, frees this stage's bitmaps, builds a
    * fruits_lobby stage with the system UI set up for it, and adds the current stage to Main.view
    * after the try block, whatever happened inside it.
    */
   Runnable exit=new Runnable(){
	   public void run(){
	      try
	        {
	           Main.view.removeAllViewsInLayout();  
	           Main.view.setBackgroundColor(Color.BLACK);
	           SoundPlayer.intosound();
	           m_Loader.dispose();
	           Main.CurrentStage = new fruits_lobby(Main.ApplicationContext);
	           Main.InitSystemUi(true);
	           Main.InitMsgUi();
	           Main.logintable=false;
        	 }
        	 catch(Exception e){
        		 e.printStackTrace();
        	 }
	         bolin=false;
	         Main.view.addView(Main.CurrentStage); 
	     } 
   };
   
   /**
    * Switches to the gamepick stage with InitSystemUi(false) and frees this stage's bitmaps; as in
    * exit, bolin is cleared and the current stage is added after the try block.
    */
   Runnable backgamepick=new Runnable(){
	   public void run(){
	      try
	        {
	           SoundPlayer.intosound();
	           Main.CurrentStage=new gamepick(Main.ApplicationContext);
	           Main.InitSystemUi(false);
	           Main.InitMsgUi();
	           m_Loader.dispose();
	           Main.logintable=false;
	           this.clone();
        	 }
        	 catch(Exception e){
        		 e.printStackTrace();
        	 }
	         bolin=false;
	         Main.view.addView(Main.CurrentStage); 
	     } 
   };

    
}
