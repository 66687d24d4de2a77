/*
 * Runs the program against the GameServer with results and steps read from system properties,
 * carrying out each step and then printing any change in the message box or the latest dialog. A
 * wait advances the clock in 20 ms frames, with a short real sleep in each so the network threads
 * can answer. A tap resolves a name through the table's loader and then the system loader, and
 * scales design coordinates to screen pixels. A shot renders the window, and any open dialog
 * centred over it, into a PNG.
 */
package com.eldavan.gamestage;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.eldavan.android.Main;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The program as a player runs it, with the stand-in server: mvn test -Dtest=Play -Dresults=bbbcdefgh
 * -Dsteps="wait 1300; tap btnbet1; tap btnstart; wait 12000; shot spin.png" (results: the server's first results).
 * Steps, split by ';': "tap NAME" (the centre of a fruits.xml or system.xml name), "tap X,Y" (a
 * point in the 800x1280 design space), "wait MS", "answer yes|no" (the open dialog's buttons),
 * "shot FILE.png" (the screen). The message box's and dialogs' texts are printed as they change.
 */
@Config(qualifiers="w800dp-h1280dp")
public class Play extends TableBase {
    /**
     * These remember what was last printed so that report() prints only changes; shownDialog is
     * also the dialog that an "answer" step clicks.
     */
    private String shownMsg="";
    private AlertDialog shownDialog;

    @Test
    public void play() throws Exception {
        String results=System.getProperty("results","").trim();
        // "".split would give one empty result, so an empty property passes no results at all.
        launch(results.isEmpty()?new String[0]:results.split("[ ,]+"));
        // An empty steps property gives a single blank step, which matches no command and only
        // runs the report.
        for(String step:System.getProperty("steps","").split(";")){
            // The limit of 2 keeps everything after the command word together, so "tap 120,300"
            // gives "tap" and "120,300".
            String[] word=step.trim().split("\\s+",2);
            System.out.println("> "+step.trim());
            if(word[0].equals("tap")) tapAt(word[1]);
            else if(word[0].equals("wait")) waitFor(Long.parseLong(word[1]));
            else if(word[0].equals("answer")) shownDialog.getButton(word[1].equals("yes")?DialogInterface.BUTTON_POSITIVE:DialogInterface.BUTTON_NEGATIVE).performClick();
            else if(word[0].equals("shot")) shot(word[1]);
            // run(0) carries out the main-looper tasks already due, so the report sees the step's
            // direct effects.
            run(0);
            report();
        }
    }

    private void tapAt(String where) {
        int x,y;
        if(where.matches("-?\\d+,-?\\d+")){
            x=Integer.parseInt(where.split(",")[0]);
            y=Integer.parseInt(where.split(",")[1]);
        }
        else{
            Rect r=table.m_Loader.getRect(where);
            // An empty rect means the table's layout lacks the name, so the system layout is
            // tried.
            if(r.isEmpty()) r=Main.SysLoader.getRect(where);
            x=r.centerX();
            y=r.centerY();
        }
        for(int action:new int[]{MotionEvent.ACTION_DOWN,MotionEvent.ACTION_UP}){
            // Design coordinates are multiplied by Main.ScaleX and ScaleY to reach screen pixels;
            // at a scale of 1.5, x=400 becomes 600.
            Main.CurrentStage.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),action,x*Main.ScaleX,y*Main.ScaleY,0));
        }
    }

    private void waitFor(long ms) throws InterruptedException {
        // Each 20 ms frame costs 2 ms of real sleep, so "wait 12000" is 600 frames.
        for(long t=0;t<ms;t+=20){
            Thread.sleep(2);
            run(20);
            report();
        }
    }

    private void report() {
        String text=(Main.Msg==null||!Main.MsgBg.getVisible()?"":Main.Msg.getText().toString());
        if(!text.equals(shownMsg)) System.out.println("message: "+text);
        shownMsg=text;
        AlertDialog dialog=(AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
        if(dialog!=null&&dialog.isShowing()&&dialog!=shownDialog){
            System.out.println("dialog: "+shadowOf(dialog).getTitle()+": "+shadowOf(dialog).getMessage());
            shownDialog=dialog;
        }
    }

    private void shot(String file) throws Exception {
        View decor=app.get().getWindow().getDecorView();
        Bitmap screen=Bitmap.createBitmap(decor.getWidth(),decor.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(screen);
        decor.draw(canvas);
        if(shownDialog!=null&&shownDialog.isShowing()){
            View box=shownDialog.getWindow().getDecorView();
            // A dialog has its own window, outside the activity's decor view, so it is drawn after
            // translating to the screen's centre; an 800-wide screen and a 600-wide box give an
            // offset of 100.
            canvas.translate((screen.getWidth()-box.getWidth())/2f,(screen.getHeight()-box.getHeight())/2f);
            box.draw(canvas);
        }
        try(FileOutputStream out=new FileOutputStream(file)){
            screen.compress(Bitmap.CompressFormat.PNG,100,out);
        }
        System.out.println("saved "+file);
    }
}
