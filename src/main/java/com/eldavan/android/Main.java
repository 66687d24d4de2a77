/*
 * Sets up the game once from the launching activity and then holds, in statics, the state that
 * every stage reads. start works out the screen's scale from the 800x1280 design space and builds
 * the root view, the Timeline and the sounds. It then loads the system assets, places each system
 * image at its rect, sets the guest values, creates the first stage and adds the system images to
 * it. The order matters: the loader must be filled before any image is placed, and CurrentStage
 * must exist before InitSystemUi and InitMsgUi add images to it.
 */
package com.eldavan.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldavan.android.animations.Timeline;
import com.eldavan.android.graphics.BitmapLoader;
import com.eldavan.android.graphics.Image;
import com.eldavan.android.graphics.TextSprite;
import com.eldavan.android.graphics.baseStage;
import com.eldavan.gamestage.fruits;
import com.eldavan.network.EPSSocket2;

import java.util.ArrayList;

/**
 * The start and the state that every stage shares: the screen's scale from the 800x1280 design
 * space, the root view, the timeline, the player, the system images of the title bar, the chat,
 * talk and share panels and the message box, and the widgets that the table builds.
 */
public class Main {
    /**
     * The activity itself; getString reads through it, so it only works after start has run.
     */
    public static Context ApplicationContext;
    public static FrameLayout view;
    public static baseStage CurrentStage;
    public static Timeline MainTimeline;
    /**
     * Design pixels times these give screen pixels; Image.getDisplayRect and baseStage.onDraw both
     * use them.
     */
    public static float ScaleX;
    public static float ScaleY;
    public static int SDK_INT;

    public static int Money;
    public static int Level;
    public static boolean istrial;
    public static boolean Billing;
    public static int gameno;
    public static boolean logintable;
    public static String _lastresult;
    public static int _loginno;
    public static int _bonus1;
    public static int _bonus2;
    public static int _bonus2counts;
    public static int _bonus3;
    public static int _bonus3counts;

    public static BitmapLoader SysLoader;
    public static Image TitlebarBg;
    public static TextSprite TitleLv;
    public static TextSprite TitleMony;
    public static Image setup;
    public static Image movebar1;
    public static Image movebar2;
    public static Image Chatting_btn;
    public static Image Share_btn;
    public static Image Chatting_bg;
    public static Image Chatting_chanel;
    public static Image Chatting_p3;
    public static Image Talk_tab;
    public static Image Talk_base;
    public static Image Talk_p1;
    public static Image Talk_p2;
    public static Image Talk_goodbtn;
    public static Image Talk_blackbtn;
    public static Bitmap[] TalkgoodBitmap;
    public static Bitmap[] TalkblackBitmap;
    public static Image Share_base;
    public static Image LoadingBg;
    public static Image MsgBg;
    public static Image MsgOkbtn;

    public static TextView Msg;
    public static WebView ChattingView;
    public static WebView TalkView;
    public static EditText ChattingInput;
    public static EditText Talk_Nicktxt;
    public static EditText Talk_Inputtxt;
    public static ListView flist;
    public static ListView blist;
    public static StringBuilder MsgContent;
    public static StringBuilder TalkContent;
    public static ArrayList<String> tmpflist;
    public static ArrayList<String> tmpblist;

    public static void start(Activity activity) {
        ApplicationContext=activity;
        DisplayMetrics metrics=activity.getResources().getDisplayMetrics();
        // For example, a 1080x1920 screen gives ScaleX 1.35 and ScaleY 1.5, so a design point
        // (400,640) lands at pixel (540,960).
        ScaleX=metrics.widthPixels/800f;
        ScaleY=metrics.heightPixels/1280f;
        SDK_INT=Build.VERSION.SDK_INT;
        view=new FrameLayout(activity);
        view.setBackgroundColor(Color.BLACK);
        activity.setContentView(view);
        // The Timeline only posts its first tick, so that tick runs after onCreate returns; by
        // then CurrentStage is set, which the tick needs in order to invalidate it.
        MainTimeline=new Timeline();
        SoundPlayer.init(activity);
        // Any checked failure while loading the xml, a bitmap or the stage is rethrown unchecked,
        // so startup stops instead of going on with missing images.
        try{
            SysLoader=new BitmapLoader(activity);
            SysLoader.loadAssets("system","system.xml");
            TitlebarBg=systemImage("titlebar");
            // A TextSprite has no bitmap, so only its position comes from the xml, from the rect
            // of the same name.
            TitleLv=new TextSprite(30);
            place(TitleLv,"titlelv");
            TitleMony=new TextSprite(30);
            place(TitleMony,"titlemony");
            Chatting_btn=systemImage("chatbtn");
            Share_btn=systemImage("sharebtn");
            movebar1=systemImage("movebar1");
            setup=systemImage("setup");
            movebar2=systemImage("movebar2");
            Chatting_bg=systemImage("chatbg");
            Chatting_chanel=systemImage("chatchanel");
            Chatting_p3=systemImage("chatp3");
            Talk_base=systemImage("talkbase");
            Talk_p1=systemImage("talkp1");
            Talk_p2=systemImage("talkp2");
            // Index 0 is the button's normal look and index 1 the look while its list is open;
            // baseStage.showList picks between them.
            TalkgoodBitmap=new Bitmap[]{SysLoader.getAssets("talkgood1"),SysLoader.getAssets("talkgood2")};
            TalkblackBitmap=new Bitmap[]{SysLoader.getAssets("talkblack1"),SysLoader.getAssets("talkblack2")};
            // Starts on the same bitmap as TalkgoodBitmap[0], so the button shows its closed look.
            Talk_goodbtn=systemImage("talkgood1");
            Talk_blackbtn=systemImage("talkblack1");
            Talk_tab=systemImage("talktab");
            Share_base=systemImage("sharebase");
            LoadingBg=systemImage("loadingbg");
            MsgBg=systemImage("msgbg");
            MsgOkbtn=systemImage("msgok");
            MsgContent=new StringBuilder();
            TalkContent=new StringBuilder();
            tmpflist=new ArrayList<String>();
            tmpblist=new ArrayList<String>();
            // Must run before InitSystemUi, which prints Level and Money into the title bar.
            guest();
            // Built with the host and port from the app's resources; no reference to it is kept
            // here.
            new EPSSocket2(activity.getString(R.string.server_host),activity.getResources().getInteger(R.integer.server_port));
            // The first stage, with game number 2 going by gameno above; it has to exist before
            // the system images are added to it below.
            CurrentStage=new fruits(ApplicationContext);
        }catch(Exception e){
            throw new RuntimeException(e);
        }
        // A stage draws its children in the order they were added, so the message box added next
        // is drawn over the title bar and the panels.
        InitSystemUi(true);
        InitMsgUi();
        view.addView(CurrentStage);
    }

    /** The guest's starting state: a trial account, which nothing here turns into a paid one. */
    private static void guest() {
        // These values go into the title bar through InitSystemUi.
        Money=10000;
        Level=5;
        istrial=true;
        Billing=false;
        gameno=2;
        logintable=true;
        _lastresult="abcdefghi";
        _loginno=1;
        _bonus1=500000;
        _bonus2=0;
        _bonus2counts=0;
        _bonus3=0;
        _bonus3counts=0;
    }

    /**
     * The bitmap and the rect share one name in the xml; the image takes its size from the bitmap
     * and only its corner from the rect.
     */
    private static Image systemImage(String name) {
        Image image=new Image(SysLoader.getAssets(name));
        place(image,name);
        return image;
    }

    /**
     * Only the rect's left and top are used: a rect of (20,30,220,90) puts the image at (20,30)
     * and ignores its width and height.
     */
    private static void place(Image image,String name) {
        Rect rect=SysLoader.getRect(name);
        image.setXY(rect.left,rect.top);
    }

    public static String getString(int id) {
        return ApplicationContext.getString(id);
    }

    /** The images that slide with the title bar. */
    public static Image[] TitleGroup() {
        // A new array on each call, and the same one TitleBar shifts; movebar2 is left out so that
        // it stays put and can bring the bar back.
        return new Image[]{TitlebarBg,TitleLv,TitleMony,Chatting_btn,Share_btn,movebar1,setup};
    }

    /** Puts the title bar, shown or not, and the closed panels on the current stage. */
    public static void InitSystemUi(boolean titlebar) {
        // The text is copied from the values at this moment, so later changes to Level or Money
        // need settext again.
        TitleLv.settext(""+Level);
        TitleMony.settext(""+Money);
        for(Image image:TitleGroup()){
            image.setVisible(titlebar);
            // addChild skips an image the stage already has, so calling this again on the same
            // stage only resets visibility. The Image objects are shared by every stage, so their
            // positions carry over to a new stage.
            CurrentStage.addChild(image);
        }
        movebar2.setVisible(titlebar);
        CurrentStage.addChild(movebar2);
        for(Image image:new Image[]{Chatting_bg,Chatting_chanel,Chatting_p3,Talk_base,Talk_p1,Talk_p2,Talk_goodbtn,Talk_blackbtn,Talk_tab,Share_base}){
            image.setVisible(false);
            CurrentStage.addChild(image);
        }
    }

    /** Puts the hidden message box on the current stage. */
    public static void InitMsgUi() {
        for(Image image:new Image[]{LoadingBg,MsgBg,MsgOkbtn}){
            image.setVisible(false);
            CurrentStage.addChild(image);
        }
    }

    /** The chat view shows the chat's messages while the channel page is open, above its input. */
    public static void SetMsgView() {
        // Call after the panel images change visibility, so the web view follows them.
        fitView(ChattingView,Chatting_chanel,Chatting_p3);
        ChattingView.loadDataWithBaseURL("about:blank",MsgContent.toString(),"text/html","utf-8","");
    }

    /** The talk view shows the talk's messages while the talk page is open, above its input. */
    public static void SetMsgView2() {
        fitView(TalkView,Talk_base,Talk_p1);
        TalkView.loadDataWithBaseURL("about:blank",TalkContent.toString(),"text/html","utf-8","");
    }

    private static void fitView(WebView web,Image page,Image input) {
        // The cast needs margin-aware layout params, which a FrameLayout child has.
        ViewGroup.MarginLayoutParams params=(ViewGroup.MarginLayoutParams)web.getLayoutParams();
        // The right edge meets the page image's right edge: a page at x 40 with source width 720
        // ends at 760, times ScaleX 1.35 gives 1026, less the left margin.
        params.width=(int)((page.getX()+page.getSourceRect().width())*ScaleX)-params.leftMargin;
        // The bottom stops 10 design pixels above the input image: input y 1100 gives 1090, times
        // ScaleY 1.5 gives 1635, less the top margin.
        params.height=(int)((input.getY()-10)*ScaleY)-params.topMargin;
        web.setLayoutParams(params);
        // INVISIBLE rather than GONE, so the view keeps its place in the layout while hidden.
        web.setVisibility(page.getVisible()?View.VISIBLE:View.INVISIBLE);
    }
}
