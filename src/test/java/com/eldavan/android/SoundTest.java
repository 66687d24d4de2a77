/*
 * Checks that the setup button plays its click sound, that the setup dialog's negative button
 * switches sounds off, and that its positive button switches them back on.
 */
package com.eldavan.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.eldavan.gamestage.TableBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

public class SoundTest extends TableBase {
    @Test
    public void theSetupDialogSwitchesTheSoundsOff() throws Exception {
        // SoundPlayer.enabled is static and outlives a test, so it is set first to make the first
        // tap's click observable.
        SoundPlayer.enabled=true;
        open();
        ShadowSoundPool pool=shadowOf(SoundPlayer.pool);
        tap(Main.setup);
        assertTrue(pool.wasResourcePlayed(R.raw.btnclick));
        AlertDialog dialog=(AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        run(20);
        assertFalse(SoundPlayer.enabled);
        // Clearing the record leaves only the second tap to judge, and with sounds off that tap
        // must play nothing.
        pool.clearPlayed();
        tap(Main.setup);
        assertNotSame("the setup button works again once the dialog is closed",dialog,ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(pool.wasResourcePlayed(R.raw.btnclick));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(20);
        assertTrue(SoundPlayer.enabled);
    }
}
