/*
 * Plays short UI and alarm sounds from raw resources through MediaPlayer, gated by the click-sound
 * and tip-sound settings read from DB. Tip sounds are looked up by display name in a static map
 * that initSoundManager fills, so it must run before any tip method. UI sounds and ordinary tip
 * sounds each get a fresh player that releases itself on completion. The preview method keeps one
 * player in mpPre and stops the previous one before starting the next.
 */
package com.brivitix.timer.Util;

import android.media.MediaPlayer;
import android.util.Log;

import com.brivitix.timer.model.DB;
import com.brivitix.timer.nosail.R;

import java.util.HashMap;
import java.util.Map;

public class SoundManager {
    /**
     * Holds only the most recently created player; earlier ones are overwritten here but keep
     * playing and release themselves when they finish.
     */
    static MediaPlayer mp;
    /**
     * Preview player shared across playAlarmTipSoundStopLast calls, so only one preview sounds at
     * a time.
     */
    static MediaPlayer mpPre;

    public static Map<String, Integer> getTipSounds() {
        return tipSounds;
    }

    /**
     * Replaces the whole map; getTipSounds returns the map object itself, so changes made through
     * either path affect later lookups.
     */
    public static void setTipSounds(Map<String, Integer> tipSounds) {
        SoundManager.tipSounds = tipSounds;
    }

    static Map<String, Integer> tipSounds = new HashMap<String, Integer>();

    public static void initSoundManager() {
        // Keys are the names callers pass to the tip methods; calling this again just rewrites the
        // same entries.
        tipSounds.put("Default", R.raw.default_tip);
        tipSounds.put("Alert", R.raw.alert);
        tipSounds.put("Alert 2", R.raw.alert_2);
        tipSounds.put("Alert 3", R.raw.alert_3);
        tipSounds.put("Alert 4", R.raw.alert_4);
        tipSounds.put("Alert 5", R.raw.alert_5);
        tipSounds.put("Beep", R.raw.beep);
        tipSounds.put("Bing", R.raw.bing);
        tipSounds.put("Birdroid", R.raw.birdroid);
        tipSounds.put("Clock Alarm", R.raw.clock_alarm);
        tipSounds.put("Cute Echo", R.raw.cute_echo);
        tipSounds.put("Dead Phone", R.raw.dead_phone);
        tipSounds.put("Discreet", R.raw.discreet);
        tipSounds.put("Guitar", R.raw.guitar);
        tipSounds.put("Hiccup", R.raw.hiccup);
        tipSounds.put("HNY", R.raw.hny);
        tipSounds.put("Notify", R.raw.notify);
        tipSounds.put("Notify 2", R.raw.notify_2);
        tipSounds.put("Notify 3", R.raw.notify_3);
        tipSounds.put("Nudge", R.raw.nudge);
        tipSounds.put("Soft Tone", R.raw.soft_tone);
        tipSounds.put("Tadaa", R.raw.tadaa);
        tipSounds.put("Ti Ti Ta", R.raw.ti_ti_ta);
        tipSounds.put("Tone", R.raw.tone);
        tipSounds.put("Uh Oh", R.raw.uh_oh);
        tipSounds.put("Weee", R.raw.weee);
        tipSounds.put("Whistle", R.raw.whistle);
    }

    public static void playClick() {
        // Each UI sound method checks the click-sound setting itself, because playSound does no
        // gating of its own.
        if (DB.isClickSound()) {
            playSound(R.raw.click);
        }
    }

    public static void playCancelOrClose() {
        if (DB.isClickSound()) {
            playSound(R.raw.cancel_close);
        }
    }

    public static void playClickOrOpen() {
        if (DB.isClickSound()) {
            playSound(R.raw.click_open);
        }
    }

    public static void playStartOrStop() {
        if (DB.isClickSound()) {
            playSound(R.raw.start_stop);
        }
    }

    public static void playPause() {
        if (DB.isClickSound()) {
            playSound(R.raw.pause);
        }
    }

    public static void playSwipe() {
        if (DB.isClickSound()) {
            playSound(R.raw.swipe);
        }
    }

    public static void playAlarmTipSound(String soundName) {
        // The name must be a key in the map, since get returns a boxed Integer that is unboxed for
        // the comparison.
        if (DB.isTipSound() && tipSounds.get(soundName) > 0) {
            int sound_res_id = tipSounds.get(soundName);
            Log.v("SoundManager", "" + sound_res_id);
            SoundManager.playSound(sound_res_id);
        }
    }


    public static void playAlarmTipSoundStopLast(String soundName) {
        if (DB.isTipSound()) {
            // Stopping and releasing the previous preview first keeps players from piling up when
            // previews are started in quick succession.
            if (mpPre != null && mpPre.isPlaying()) {
                mpPre.stop();
            }
            if (mpPre != null) {
                mpPre.release();
            }

            if (tipSounds.get(soundName) > 0) {
                int sound_res_id = tipSounds.get(soundName);
                Log.v("SoundManager", "" + sound_res_id);
                // Unlike playSound, no completion listener is set here; this player is released by
                // the next call to this method instead.
                mpPre = MediaPlayer.create(DB.getContext(), sound_res_id);
                mpPre.start();
            }
        }
    }

    public static void playSound(int id) {
        // MediaPlayer.create prepares the player synchronously, so start can follow directly.
        mp = MediaPlayer.create(DB.getContext(), id);
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                // Releasing the completed player rather than mp matters, because mp may already
                // point to a newer player.
                player.release();
            }
        });
        mp.start();
    }


}
