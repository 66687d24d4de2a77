package com.eldavan.android.animations;

/**
 * A change over time, driven by the Timeline it is added to: after delay ms it runs for duration
 * ms, calling apply with the progress 0..1 on each tick.
 */
public abstract class Tween {
    private final long delay;
    private final long duration;
    private long startTime;
    private boolean started;
    private boolean done;
    private OnTweenUpdateListener updateListener;
    private OnTweenCompleteListener completeListener;

    protected Tween(long delay,long duration) {
        this.delay=delay;
        this.duration=duration;
    }

    public void setOnTweenUpdateListener(OnTweenUpdateListener listener) {
        updateListener=listener;
    }

    public void setOnTweenCompleteListener(OnTweenCompleteListener listener) {
        completeListener=listener;
    }

    /**
     * The delay is counted from when the tween is added to the Timeline.
     */
    void start(long now) {
        startTime=now;
    }

    void tick(long now) {
        long elapsed=now-startTime;
        // Before the delay passes, neither apply nor the update listener is called.
        if(done||elapsed<delay) return;
        if(!started){
            started=true;
            // The start values are read at the first tick after the delay, not when the tween is
            // added. A change made in between is therefore the starting point.
            begin();
        }
        // Example: delay 100, duration 400 and elapsed 300 give 200/400 = 0.5. A duration of 0 or
        // less jumps to 1 on the first tick. Math.min makes the last apply get exactly 1 even when
        // a 20 ms tick overshoots.
        float progress=(duration<=0?1f:Math.min(1f,(elapsed-delay)/(float)duration));
        apply(progress);
        if(updateListener!=null) updateListener.OnUpdate(this,elapsed);
        // done is set before the listener is told, so the listener is told only once.
        if(progress>=1f){
            done=true;
            if(completeListener!=null) completeListener.OnComplete(this);
        }
    }

    /** Takes the starting values, when the tween's delay has passed. */
    protected abstract void begin();

    protected abstract void apply(float progress);
}
