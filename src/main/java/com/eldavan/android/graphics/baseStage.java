package com.eldavan.android.graphics;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.eldavan.android.Main;
import com.eldavan.android.R;
import com.eldavan.android.SoundPlayer;
import com.eldavan.android.utils.EPSByteArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A stage: the view that draws its images in the order added, scaled from the 800x1280 design
 * space, and offers the system controls of the title bar and the chat, talk and share panels.
 * Input waits until the stage clears ActionStart (game) and SysStart (system controls).
 */
public abstract class baseStage extends View {
    /**
     * Both start true, so a new stage ignores input until it clears them. System and TitleBar
     * clear SysStart when they finish.
     */
    protected boolean ActionStart=true;
    protected boolean SysStart=true;
    private final int gameNo;
    private final ArrayList<Image> children=new ArrayList<Image>();

    public baseStage(Context context,int gameNo) {
        super(context);
        this.gameNo=gameNo;
    }

    public int getGameNo() {
        return gameNo;
    }

    public void addChild(Image child) {
        // An image already on the stage keeps its first place in the drawing order.
        if(!children.contains(child)) children.add(child);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // Children draw in design units; restore undoes the scale for anything drawn afterwards.
        canvas.scale(Main.ScaleX,Main.ScaleY);
        for(Image child:children){
            if(child.getVisible()) child.draw(canvas);
        }
        canvas.restore();
    }

    public abstract void update();

    public abstract void process(EPSByteArray data);

    public abstract boolean getCanStop();

    public abstract void forceStop();

    /** The setup dialog: sound on or off. Closing it gives the system controls back. */
    public void System() {
        // Dismissal follows either button and the back key alike, so SysStart is cleared in all
        // three cases.
        new AlertDialog.Builder(getContext())
            .setTitle(Main.getString(R.string.setup))
            .setMessage(Main.getString(SoundPlayer.enabled?R.string.sound_is_on:R.string.sound_is_off))
            .setPositiveButton(Main.getString(R.string.sound_on),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    SoundPlayer.enabled=true;
                }
            })
            .setNegativeButton(Main.getString(R.string.sound_off),new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog,int which) {
                    SoundPlayer.enabled=false;
                }
            })
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    SysStart=false;
                }
            })
            .show();
    }

    /** Slides the title bar out of the screen or back; the second move bar brings it back. */
    public void TitleBar() {
        // Example: with a bar 100 high at y 0, dy is -100 and the whole group moves to -100 while
        // movebar2 comes to 0. The next call finds y < 0 and moves the group back by +100.
        int h=Main.TitlebarBg.getSourceRect().height();
        int dy=(Main.TitlebarBg.getY()<0?h:-h);
        for(Image i:Main.TitleGroup()) i.setY(i.getY()+dy);
        Main.movebar2.setY(dy<0?0:-Main.movebar2.getSourceRect().height());
        SysStart=false;
    }

    /** Handles a tap on a system control and returns false; returns true when none was hit. */
    public boolean SysBtnProcess(int x,int y) {
        // x and y are screen pixels, compared with display rects. The first control hit wins, so
        // the chat button is tested before the talk tab.
        if(Main.Chatting_btn.getDisplayRect().contains(x,y)){
            // Opening the chat closes the share panel and always shows the channel page first.
            boolean open=!Main.Chatting_bg.getVisible();
            Main.Share_base.setVisible(false);
            Main.Chatting_bg.setVisible(open);
            Main.Talk_tab.setVisible(open);
            showTalk(false);
        }
        else if(Main.Talk_tab.getVisible()&&Main.Talk_tab.getDisplayRect().contains(x,y)){
            showTalk(!Main.Talk_base.getVisible());
        }
        else if(Main.Talk_base.getVisible()&&Main.Talk_goodbtn.getDisplayRect().contains(x,y)){
            showList(Main.flist,Main.tmpflist,Main.Talk_goodbtn,Main.TalkgoodBitmap,Main.blist,Main.Talk_blackbtn,Main.TalkblackBitmap);
        }
        else if(Main.Talk_base.getVisible()&&Main.Talk_blackbtn.getDisplayRect().contains(x,y)){
            showList(Main.blist,Main.tmpblist,Main.Talk_blackbtn,Main.TalkblackBitmap,Main.flist,Main.Talk_goodbtn,Main.TalkgoodBitmap);
        }
        else if(Main.Share_btn.getDisplayRect().contains(x,y)){
            Main.Chatting_bg.setVisible(false);
            Main.Talk_tab.setVisible(false);
            showTalk(false);
            Main.Share_base.setVisible(!Main.Share_base.getVisible());
        }
        else return true;
        // After any hit the two web views are resized and reloaded, so they match the panels' new
        // visibility.
        Main.SetMsgView();
        Main.SetMsgView2();
        return false;
    }

    // the chat panel shows either its channel page or the talk page
    private void showTalk(boolean talk) {
        // With the chat closed, every page is hidden whatever talk is.
        boolean open=Main.Chatting_bg.getVisible();
        Main.Chatting_chanel.setVisible(open&&!talk);
        Main.Chatting_p3.setVisible(open&&!talk);
        for(Image i:new Image[]{Main.Talk_base,Main.Talk_p1,Main.Talk_p2,Main.Talk_goodbtn,Main.Talk_blackbtn}){
            i.setVisible(open&&talk);
        }
        // Both list buttons return to their closed look and both lists are hidden.
        Main.Talk_goodbtn.setBitmap(Main.TalkgoodBitmap[0]);
        Main.Talk_blackbtn.setBitmap(Main.TalkblackBitmap[0]);
        Main.flist.setVisibility(View.INVISIBLE);
        Main.blist.setVisibility(View.INVISIBLE);
    }

    // opens one player list, filled from its names, and closes the other
    private void showList(ListView list,ArrayList<String> names,Image btn,Bitmap[] btnBitmap,
                          ListView other,Image otherBtn,Bitmap[] otherBitmap) {
        // A tap on an open list's button closes it.
        boolean show=list.getVisibility()!=View.VISIBLE;
        if(show){
            // Rows are rebuilt from names on each opening, so changes to names show on the next
            // opening. Empty names give an empty list.
            ArrayList<HashMap<String,String>> rows=new ArrayList<HashMap<String,String>>();
            for(String name:names){
                HashMap<String,String> row=new HashMap<String,String>();
                row.put("nick",name);
                rows.add(row);
            }
            list.setAdapter(new SimpleAdapter(getContext(),rows,R.layout.playerlist,new String[] { "nick" },new int[] {R.id.txtNick}));
        }
        list.setVisibility(show?View.VISIBLE:View.INVISIBLE);
        btn.setBitmap(btnBitmap[show?1:0]);
        // Only one of the two lists is open at a time.
        other.setVisibility(View.INVISIBLE);
        otherBtn.setBitmap(otherBitmap[0]);
    }
}
