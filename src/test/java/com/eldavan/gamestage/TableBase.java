package com.eldavan.gamestage;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.eldavan.android.Main;
import com.eldavan.android.MainActivity;
import com.eldavan.android.R;
import com.eldavan.android.graphics.Image;
import com.eldavan.android.utils.EPSByteArray;
import com.eldavan.android.utils.EPSProtocol;
import com.eldavan.stub.GameServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Starts the stand-in server and the program as a player does, and drives the table. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class TableBase {
    protected GameServer server;
    protected ActivityController<MainActivity> app;
    protected fruits table;

    /** Starts the server with the given results, then the program, and waits for the table to open. */
    protected void open(String... results) throws Exception {
        launch(results);
        // 1300 ms covers the table's opening. Input before that is ignored, as TableTest shows.
        run(1300);
    }

    protected void launch(String... results) throws Exception {
        // The server holds 10000 credits and level 5, which the tests' numbers assume.
        server=new GameServer(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port),10000,5,results);
        server.start();
        app=Robolectric.buildActivity(MainActivity.class).setup();
        // The first stage after setup is the table.
        table=(fruits)Main.CurrentStage;
    }

    @After
    public void close() {
        if(app!=null) app.destroy();
        if(server!=null) server.stop();
    }

    /** Advances the clock by ms, a frame at a time. */
    protected void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the clock until the condition holds, giving the network time between frames. */
    protected void until(BooleanSupplier condition) throws InterruptedException {
        // At most 3000 rounds, which is 60 s on the clock and at least 6 s of real sleep.
        for(int i=0;i<3000&&!condition.getAsBoolean();i++){
            Thread.sleep(2);
            run(20);
        }
        // Checked once more, so a condition met on the last round still passes.
        if(!condition.getAsBoolean()) throw new AssertionError("timed out");
    }

    protected void touch(int action,Image image) {
        Rect r=image.getDisplayRect();
        // The display rect is already in screen pixels, unlike Play's design-space coordinates.
        MotionEvent event=MotionEvent.obtain(SystemClock.uptimeMillis(),SystemClock.uptimeMillis(),action,r.exactCenterX(),r.exactCenterY(),0);
        Main.CurrentStage.dispatchTouchEvent(event);
    }

    protected void tap(Image image) {
        touch(MotionEvent.ACTION_DOWN,image);
        touch(MotionEvent.ACTION_UP,image);
    }

    /** Taps the bet button until the bet is reached, then start. */
    protected void spin(int bet) {
        while(table.NumBet.getvalue()!=bet) tap(table.btnbet1);
        tap(table.btnstart);
    }

    /** Hands the table a spin reply of the server's layout, as the network does. */
    protected void reply(String result,int win) {
        EPSProtocol p=new EPSProtocol();
        // Fields go in the order the table reads a spin reply. Only money, level, win and the
        // letters vary here.
        for(int b:new int[]{254,2,9}) p.writeByte(b);
        for(int i:new int[]{Main.Money,Main.Level,700000,0}) p.writeInt(i);
        p.writeByte(0);
        p.writeInt(0);
        p.writeByte(0);
        p.writeInt(win);
        p.writeByte(0);
        p.writeInt(0);
        // One byte per letter, with nine letters for the nine slots.
        for(char c:result.toCharArray()) p.writeByte(c);
        table.process(new EPSByteArray(p.toByteArray()));
    }

    /** The message box's text, or "" while it is hidden. */
    protected String message() {
        return Main.MsgBg.getVisible()?Main.Msg.getText().toString():"";
    }

    /** Runs the action and tells whether it tried to end the program. */
    @SuppressWarnings("removal")
    protected boolean exits(Runnable action) {
        SecurityManager previous=System.getSecurityManager();
        // Only exit is turned into an exception. Every other permission passes, so the test keeps
        // running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try{
            action.run();
            return false;
        }catch(SecurityException e){
            return true;
        }finally{
            // Restored even when the action throws something else.
            System.setSecurityManager(previous);
        }
    }

    /** Whether slot i shows the item of the letter, read off the drawn stage. */
    protected boolean shows(int slot,char letter) {
        return drawn(table.slots[slot],table.ItemBitmap[table.getItemsBp(String.valueOf(letter))]);
    }

    /** Whether the image is drawn with the bitmap, read off the drawn stage near its left edge. */
    protected boolean drawn(Image image,Bitmap bitmap) {
        // Draws the whole stage into a new bitmap on each call.
        Bitmap screen=Bitmap.createBitmap(Main.CurrentStage.getWidth(),Main.CurrentStage.getHeight(),Bitmap.Config.ARGB_8888);
        Main.CurrentStage.draw(new Canvas(screen));
        Rect r=image.getDisplayRect();
        // Only one pixel is compared, an eighth in from the left at mid height, on screen and in
        // the bitmap.
        return screen.getPixel(r.left+r.width()/8,r.centerY())==bitmap.getPixel(bitmap.getWidth()/8,bitmap.getHeight()/2);
    }
}
