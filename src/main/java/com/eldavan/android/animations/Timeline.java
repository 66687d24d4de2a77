package com.eldavan.android.animations;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.eldavan.android.Main;

import java.util.ArrayList;

/**
 * Ticks the added tweens on the main thread and redraws the current stage, every frame. A
 * listener may remove its own tween, or add others, while it is told.
 */
public class Timeline {
    /**
     * Up to 50 ticks a second. The next tick is posted after this one's work, so a slow frame
     * lengthens the period.
     */
    private static final long FRAME_MS=20;
    private final ArrayList<Tween> tweens=new ArrayList<Tween>();
    private final Handler handler=new Handler(Looper.getMainLooper());
    private final Runnable tick=new Runnable() {
        public void run() {
            long now=SystemClock.uptimeMillis();
            // Iterating a copy lets listeners add or remove tweens. The contains check skips a
            // tween removed earlier in this tick; a tween added now waits for the next tick.
            for(Tween tween:new ArrayList<Tween>(tweens)){
                if(tweens.contains(tween)) tween.tick(now);
            }
            // The stage is redrawn every frame even with no tweens. A finished tween stays in the
            // list, doing nothing, until RemoveTween.
            Main.CurrentStage.invalidate();
            handler.postDelayed(this,FRAME_MS);
        }
    };

    public Timeline() {
        handler.post(tick);
    }

    public void AddTween(Tween tween) {
        tween.start(SystemClock.uptimeMillis());
        tweens.add(tween);
    }

    public void RemoveTween(Tween tween) {
        tweens.remove(tween);
    }
}
