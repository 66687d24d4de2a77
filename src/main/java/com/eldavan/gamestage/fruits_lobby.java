/*
 * A stage with game number 0 that draws one background image from the system assets at the origin,
 * with no game logic: update, process and forceStop do nothing and getCanStop is always false. The
 * protected constructor lets a subclass choose another background name.
 */
package com.eldavan.gamestage;

import android.content.Context;

import com.eldavan.android.Main;
import com.eldavan.android.graphics.Image;
import com.eldavan.android.graphics.baseStage;
import com.eldavan.android.utils.EPSByteArray;

/** The lobby that leaving the table goes to: a placeholder background under the title bar. */
public class fruits_lobby extends baseStage {
    public fruits_lobby(Context context) {
        this(context,"lobbybg");
    }

    protected fruits_lobby(Context context,String background) {
        super(context,0);
        addChild(new Image(Main.SysLoader.getAssets(background)));
        // Both flags are cleared at once, so this stage takes game and system input as soon as it
        // is shown.
        ActionStart=false;
        SysStart=false;
    }

    public void update() {
    }

    public void process(EPSByteArray data) {
    }

    public boolean getCanStop() {
        return false;
    }

    public void forceStop() {
    }
}
