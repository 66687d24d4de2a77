package com.eldavan.android.animations;

/** Told on every tick of a running tween, with the milliseconds since it was added. */
public interface OnTweenUpdateListener {
    /**
     * The elapsed time includes the delay, so the first call comes at about delay, not at zero.
     */
    void OnUpdate(Tween sender,long ElapsedMilliseconds);
}
