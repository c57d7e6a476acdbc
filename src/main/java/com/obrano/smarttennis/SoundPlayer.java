package com.obrano.smarttennis;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays one of three pooled sounds; slots 0 and 1 serve ranks, slot 2 the button press. attach
 * must run before any play, stop or release call, since those use the pool and activity it sets
 * up.
 */
public class SoundPlayer {
    private int rank;
    private SoundPool soundPool;
    private int[] soundIds;
    private Activity activity;
    private int[] streamIds;

    public SoundPlayer() {
        rank = 0;
    }

    /**
     * Arrays must exist before loadSounds writes the sound ids into them.
     */
    private void initialize() {
        allocateStreams();
        loadSounds();
    }

    private void allocateStreams() {
        soundIds = new int[3];
        streamIds = new int[3];

        // A zero sound id marks a slot as not loaded; play methods skip such slots.
        for (int i = 0; i < 3; i++) {
            soundIds[i] = 0;
            streamIds[i] = 0;
        }
    }

    private void loadSounds() {
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // The pool holds one stream at a time, so every play first stops the others.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

        soundIds[0] = soundPool.load(activity, R.raw.sound_top_scores_start, 0);
        soundIds[1] = soundPool.load(activity, R.raw.sound_learn_sounds_return, 0);
        soundIds[2] = soundPool.load(activity, R.raw.sound_menu_press_button, 0);
    }

    /**
     * Ranks are 1-based; anything below 1 maps to score index 0.
     */
    public void speakScoreAt(int chosenRank) {
        int index = chosenRank - 1;

        if (index < 0) {
            index = 0;
        }

        if (GameState.scoreboard != null) {
            GameState.finalScore = GameState.scoreboard.getScore(index);

            if (GameState.soundPlayer != null) {
                GameState.soundPlayer.speakScore(false);
            }
        }
    }

    /**
     * Resets rank to 0 after loading, so the first playRankSound takes the sound path with slot
     * 0.
     */
    public void attach(Activity act) {
        activity = act;
        initialize();
        rank = 0;
    }

    /**
     * Returns false only when the chosen sound slot never loaded; ranks 1..10 always return true.
     */
    public boolean playRankSound() {
        // Rank 11 (return) uses the second sound; everything outside 1..10 otherwise uses the first.
        int index = (rank == 11) ? 1 : 0;
        boolean result = true;
        stopSounds();

        // Ranks 1 to 10 are spoken as points through the shared player instead of a pooled sound.
        if ((rank > 0) && (rank < 11)) {
            if (GameState.scoreboard != null) {
                GameState.finalScore = rank;

                if (GameState.soundPlayer != null) {
                    GameState.soundPlayer.speakPoints();
                }
            }
        } else {
            if (soundIds[index] != 0) {
                AudioManager audioMgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                // Scales playback to the current music volume, e.g. volume 9 of max 15 gives 0.6
                // per channel.
                float volRatio = (float) audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) / 
                          audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The stream id is kept so stopSounds can halt it later.
                streamIds[index] = soundPool.play(soundIds[index], volRatio, volRatio, 0, 0, 1.0f);
            } else {
                result = false;
            }
        }

        return result;
    }

    /**
     * Returns true only if the press sound loaded and play was called.
     */
    public boolean playPressSound() {
        stopSounds();
        boolean result = false;

        if (soundIds[2] != 0) {
            AudioManager mgr = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            float vol = (float) mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / 
                   mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            streamIds[2] = soundPool.play(soundIds[2], vol, vol, 0, 0, 1.0f);
            result = true;
        }

        return result;
    }

    /**
     * Clamped to 1, so stepping down never reaches the rank-0 sound branch.
     */
    public void previousRank() {
        rank--;

        if (rank < 1) {
            rank = 1;
        }

        stopSounds();
        GameState.soundPlayer.release();
        playRankSound();
    }

    /**
     * Clamped to 11, the return item, which plays the second pooled sound.
     */
    public void nextRank() {
        rank++;

        if (rank > 11) {
            rank = 11;
        }

        stopSounds();
        GameState.soundPlayer.release();
        playRankSound();
    }

    /**
     * Has side effects: stops sounds, releases the shared player and plays the press sound.
     */
    public int getRank() {
        stopSounds();
        GameState.soundPlayer.release();
        playPressSound();
        return rank;
    }

    /**
     * Stops all three slots, including ids still 0 for sounds never played.
     */
    public void stopSounds() {
        int i = 0;

        while (i < 3) {
            soundPool.stop(streamIds[i]);
            i++;
        }
    }

    /**
     * After this call the pool is gone; attach must run again before any further playback.
     */
    public void release() {
        soundPool.unload(soundIds[0]);
        soundPool.unload(soundIds[1]);
        soundPool.unload(soundIds[2]);
        soundPool.release();
    }
}
