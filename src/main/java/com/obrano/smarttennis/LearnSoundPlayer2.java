/*
 * Plays the spoken entries of a learning list, and the in-game sound each one describes, through
 * one SoundPool. attachActivity must come first: it creates the pool, loads eleven clips into
 * fixed slots and sets the selection to 0. Slots 0..5 are list entries, 6..9 are the game sounds
 * for entries 1..4, and 10 is the button press. The selection moves only within 1..5. Every play
 * method first stops all streams, so only one clip sounds at a time.
 */
package com.obrano.smarttennis;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class LearnSoundPlayer2 
{

    /**
     * soundIds holds the pool's load id for each slot, and streamIds the id of the stream last
     * started from that slot; 0 in soundIds means nothing is loaded there.
     */
    private int[] soundIds;
    private int[] streamIds;
    private SoundPool soundPool;
    
    private int index = 0;

    private Activity activity;
    
    public LearnSoundPlayer2()
    {
    }

        
    private void resetArrays()
    {
        soundIds = new int[11];
        streamIds = new int[11];
        for (int i=0;i<11;i++)
        {
            soundIds[i] = 0;
            streamIds[i] = 0;
        }
    }
    
    
    @SuppressWarnings("deprecation")
    private void loadSounds()
    {
        activity.setVolumeControlStream (AudioManager.STREAM_MUSIC);
        // The pool allows at most one stream, on the music stream, whose volume the hardware keys
        // control while this activity is shown.
        soundPool = new SoundPool (1, AudioManager.STREAM_MUSIC, 0);
        soundIds[0] = soundPool.load (activity, R.raw.sound_learn_sounds_arrow, 0);
        soundIds[1] = soundPool.load (activity, R.raw.sound_learn_sounds_ball, 0);
        soundIds[2] = soundPool.load (activity, R.raw.sound_learn_sounds_blow, 0);
        soundIds[3] = soundPool.load (activity, R.raw.sound_learn_sounds_miss, 0);
        
        soundIds[4] = soundPool.load (activity, R.raw.sound_learn_sounds_error, 0);
        soundIds[5] = soundPool.load (activity, R.raw.sound_learn_sounds_return, 0);
        
        soundIds[6] = soundPool.load (activity, R.raw.sound_game_ball, 0);
        soundIds[7] = soundPool.load (activity, R.raw.sound_game_blow, 0);
        soundIds[8] = soundPool.load (activity, R.raw.sound_game_miss, 0);
        soundIds[9] = soundPool.load (activity, R.raw.sound_game_err, 0);
        soundIds[10] = soundPool.load (activity, R.raw.sound_menu_press_button, 0);
    }

    @SuppressWarnings("deprecation")
    private void initialize()
    {
        resetArrays();
        loadSounds();
    }
    
    
    public void attachActivity (Activity activity)
    {
        this.activity = activity;
        initialize();
        index = 0;
    }
    
    
    @SuppressWarnings("deprecation")
    public boolean playCurrent()
    {
        boolean playing = false;
        stopAll();
        if (soundIds[index] != 0)
        {
            AudioManager audioManager = (AudioManager)activity.getSystemService (Context.AUDIO_SERVICE);
            // Playback follows the music stream's current level over its maximum; for example,
            // level 6 of 15 plays at 0.4.
            float volume = (float)audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
            // Priority 0, loop 0 for a single play, and rate 1.0 for normal speed.
            streamIds[index] = soundPool.play (soundIds[index], volume, volume, 0, 0, 1.0f);
            playing = true;
        }
        return playing;
    }

    
    public void selectPrevious()
    {
        index--;
        // The floor of 1 means slot 0 plays only through playCurrent straight after
        // attachActivity; stepping back from entry 1 replays entry 1.
        if (index < 1) { index = 1; }
        playCurrent();
    }
    
    
    public void selectNext()
    {
        index++;
        // The ceiling of 5 makes a step past the last entry replay it.
        if (index > 5) { index = 5; }
        playCurrent();
    }
    
    
    public int getIndex()
    {
        // Only entry 5 sounds the button press when it is read; other entries return without a
        // sound.
        if (index == 5) { playPressButton(); }
        return index;
    }
    
    
    public void stopAll()
    {
        for (int i=0;i<11;i++)
        {
            soundPool.stop (streamIds[i]);
        }
    }
    
    // Plays the in-game sound that belongs to the selected learning entry (1..4).
    @SuppressWarnings("deprecation")
    public boolean playGameSound()
    {
        boolean playing = false;
        stopAll();
        if (index >= 1 && index <= 4)
        {
            // Entry n maps to game slot n + 5, so entry 2 plays slot 7 and entry 4 plays slot 9.
            if (soundIds[index + 5] != 0)
            {
                AudioManager audioManager = (AudioManager)activity.getSystemService (Context.AUDIO_SERVICE);
                float volume = (float)audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
                streamIds[index + 5] = soundPool.play (soundIds[index + 5], volume, volume, 0, 0, 1.0f);
                playing = true;
            }
        }
        return playing;
    }
    
    
    @SuppressWarnings("deprecation")
    public boolean playPressButton()
    {
        boolean playing = false;
        stopAll();
        if (soundIds[10] != 0)
        {
            AudioManager audioManager = (AudioManager)activity.getSystemService (Context.AUDIO_SERVICE);
            float volume = (float)audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
            streamIds[10] = soundPool.play (soundIds[10], volume, volume, 0, 0, 1.0f);
            playing = true;
        }
        return playing;
    }
    
    
    public void release()
    {
        // After the pool is released, the player needs attachActivity again before it can play.
        for (int i=0;i<11;i++)
        {
            if (soundIds[i] != 0)
            {
                soundPool.unload (soundIds[i]);
            }
        }
        soundPool.release();
    }
    
}
