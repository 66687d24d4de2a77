package com.eldavan.android.animations;

/** Told once, when a tween reaches its end. */
public interface OnTweenCompleteListener {
    /**
     * Called from the timeline's tick on the main thread, after the final apply.
     */
    void OnComplete(Tween sender);
}
