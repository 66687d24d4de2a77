package com.eldavan.gamestage;

import android.content.Context;

/** The game picker that the buying flow leaves the table for: a placeholder background. */
public class gamepick extends fruits_lobby {
    public gamepick(Context context) {
        // Passes only a background name to fruits_lobby and adds nothing of its own.
        super(context,"gamepickbg");
    }
}
