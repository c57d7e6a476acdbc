/*
 * Plays one of seven prerecorded clips on demand through a SoundPool limited to a single stream.
 * init stores the Activity, allocates the id arrays and loads the clips, so it must come before
 * play, stopAll and release. Each play call stops every slot first, then starts the requested clip
 * at the current music-stream volume.
 */
package com.obrano.smarttennis;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class LearnSoundPlayer {
    private SoundPool soundPool;
    private int[] soundIds;
    private int[] streamIds;
    private Activity activity;

    private void setup() {
        allocateArrays();
        loadSounds();
    }

    private void allocateArrays() {
        soundIds = new int[7];
        streamIds = new int[7];

        for (int i = 0; i < 7; ++i) {
            soundIds[i] = 0;
            streamIds[i] = 0;
        }
    }

    private void loadSounds() {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // One stream at a time; play also stops all slots itself, so clips never overlap.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        soundIds[0] = soundPool.load(activity, R.raw.sound_learn_screen_start, 0);
        soundIds[1] = soundPool.load(activity, R.raw.sound_learn_screen_menu, 0);
        soundIds[2] = soundPool.load(activity, R.raw.sound_learn_screen_up, 0);
        soundIds[3] = soundPool.load(activity, R.raw.sound_learn_screen_left, 0);
        soundIds[4] = soundPool.load(activity, R.raw.sound_learn_screen_enter, 0);
        soundIds[5] = soundPool.load(activity, R.raw.sound_learn_screen_right, 0);
        soundIds[6] = soundPool.load(activity, R.raw.sound_learn_screen_down, 0);
    }

    public void stopAll() {
        for (int i = 0; i < 7; ++i) {
            soundPool.stop(streamIds[i]);
        }
    }

    public void init(Activity activity) {
        this.activity = activity;
        setup();
    }

    /**
     * Returns whether slot idx has a nonzero sound id, not whether playback succeeded; an idx
     * outside 0 to 6 throws.
     */
    public boolean play(int idx) {
        boolean isLoaded = false;
        stopAll();
        if (soundIds[idx] != 0) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            float currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final float volume = currentVolume / maxVolume;
            streamIds[idx] = soundPool.play(soundIds[idx], volume, volume, 0, 0, 1.0F);
            isLoaded = true;
        }
        return isLoaded;
    }

    /**
     * Unloads every loaded clip before releasing the pool.
     */
    public void release() {
        for (int i = 0; i < 7; ++i) {
            if (soundIds[i] != 0) {
                soundPool.unload(soundIds[i]);
            }
        }
        soundPool.release();
    }
}
