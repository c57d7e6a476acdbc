/*
 * Speaks menu entries by playing one of five clips through a single-stream SoundPool. init loads
 * the clips and selects entry 0; selectPrevious and selectNext move the selection and play its
 * clip, and getSelectedIndex lets the caller act on the chosen entry. Every play stops all slots
 * first, so only the current selection is heard.
 */
package com.obrano.smarttennis;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class MenuSoundPlayer {
    private Activity activity;
    private int[] soundIds;
    private int[] streamIds;
    /**
     * Is 0 only right after init; selectPrevious and selectNext keep it between 1 and 4, so entry
     * 0 cannot be reached again.
     */
    private int selectedIndex = 0;
    private SoundPool soundPool;

    private void setup() {
        allocateArrays();
        loadSounds();
    }

    private void allocateArrays() {
        soundIds = new int[5];
        streamIds = new int[5];

        for (int i = 0; i < 5; ++i) {
            soundIds[i] = 0;
            streamIds[i] = 0;
        }
    }

    private void loadSounds() {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds[0] = soundPool.load(activity, R.raw.sound_menu_arrows, 0);
        soundIds[1] = soundPool.load(activity, R.raw.sound_pause_game, 0);
        soundIds[2] = soundPool.load(activity, R.raw.sound_continue_game, 0);
        soundIds[3] = soundPool.load(activity, R.raw.sound_restart_game, 0);
        soundIds[4] = soundPool.load(activity, R.raw.sound_stop_game, 0);

    }

    public void init(Activity activity) {
        this.activity = activity;
        setup();
        selectedIndex = 0;
    }

    /**
     * Plays the selected slot at the music stream's volume and returns whether that slot has a
     * sound id.
     */
    public boolean playSelected() {
        boolean isLoaded = false;
        stopAll();
        if (soundIds[selectedIndex] != 0) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            float currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final float volume = currentVolume / maxVolume;
            streamIds[selectedIndex] = soundPool.play(soundIds[selectedIndex], volume, volume, 0, 0, 1.0F);
            isLoaded = true;
        }
        return isLoaded;
    }

    /**
     * Clamped at 1: from 1 it stays at 1 and replays the same clip.
     */
    public void selectPrevious() {
        selectedIndex -= 1;
        if (selectedIndex < 1) {
            selectedIndex = 1;
        }
        playSelected();
    }

    /**
     * Clamped at 4: from 4 it stays at 4 and replays the same clip.
     */
    public void selectNext() {
        selectedIndex += 1;
        if (selectedIndex > 4) {
            selectedIndex = 4;
        }
        playSelected();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void stopAll() {
        for (int i = 0; i < 5; ++i) {
            soundPool.stop(streamIds[i]);
        }
    }

    public void release() {
        for (int i = 0; i < 5; ++i) {
            if (soundIds[i] != 0) {
                soundPool.unload(soundIds[i]);
            }
        }
        soundPool.release();
    }
}
