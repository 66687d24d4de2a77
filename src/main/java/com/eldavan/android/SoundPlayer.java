/*
 * Loads every clip into one SoundPool at init and keeps each returned sample id at the same index
 * as its clip, so each named method plays its clip by that index. Playing does nothing when the
 * switch is off or before init.
 */
package com.eldavan.android;

import android.content.Context;
import android.media.SoundPool;

/** The game's sounds, each a short clip in res/raw played with a SoundPool, and the on/off switch. */
public class SoundPlayer {
    public static boolean enabled=true;
    static SoundPool pool;
    private static final int[] CLIPS={R.raw.btnclick,R.raw.intosound,R.raw.coinsound,R.raw.rollsound,R.raw.stopsound,
            R.raw.linesound,R.raw.mfruitsfull,R.raw.bellsound,R.raw.cherrysound,R.raw.sconnectsound};
    /**
     * ids[i] is the pool's id for CLIPS[i]; the play calls below rely on this order.
     */
    private static final int[] ids=new int[CLIPS.length];

    public static void init(Context context) {
        pool=new SoundPool.Builder().setMaxStreams(4).build();
        // SoundPool loads on its own threads, so a clip played before its load ends may be silent.
        for(int i=0;i<CLIPS.length;i++) ids[i]=pool.load(context,CLIPS[i],1);
    }

    private static void play(int clip) {
        // Full volume on both channels, priority 1, no loop, normal speed.
        if(enabled&&pool!=null) pool.play(ids[clip],1f,1f,1,0,1f);
    }

    public static void btnClick() { play(0); }
    public static void intosound() { play(1); }
    public static void coinsound() { play(2); }
    public static void rollsound() { play(3); }
    public static void stopsound() { play(4); }
    public static void linesound() { play(5); }
    public static void mfruitsfull() { play(6); }
    public static void bellsound() { play(7); }
    public static void cherrysound() { play(8); }
    public static void sconnectsound() { play(9); }
}
