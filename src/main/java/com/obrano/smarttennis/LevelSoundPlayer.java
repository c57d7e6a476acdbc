/*
 * Speaks a start prompt and five level choices through one SoundPool, and plays a button press
 * when a level is taken. attachActivity must come first: it creates the pool, loads seven clips (0
 * start, 1..5 levels, 6 press) and sets the selection to 0. The selection moves only within 1..5,
 * and each play stops every stream first.
 */
package com.obrano.smarttennis;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class LevelSoundPlayer 
{

    private int[] soundIds;
    private int[] streamIds;
    private SoundPool soundPool;
    
    private int index = 0;

    private Activity activity;
    
    public LevelSoundPlayer()
    {
    }

        
    private void resetArrays()
    {
        soundIds = new int[7];
        streamIds = new int[7];
        for (int i=0;i<7;i++)
        {
            soundIds[i] = 0;
            streamIds[i] = 0;
        }
    }
    
    
    @SuppressWarnings("deprecation")
    private void loadSounds()
    {
        activity.setVolumeControlStream (AudioManager.STREAM_MUSIC);
        // A single-stream pool on the music stream; the hardware volume keys control that stream
        // while the activity is shown.
        soundPool = new SoundPool (1, AudioManager.STREAM_MUSIC, 0);
        soundIds[0] = soundPool.load (activity, R.raw.sound_levels_start, 0);
        soundIds[1] = soundPool.load (activity, R.raw.sound_levels_level1, 0);
        soundIds[2] = soundPool.load (activity, R.raw.sound_levels_level2, 0);
        soundIds[3] = soundPool.load (activity, R.raw.sound_levels_level3, 0);
        soundIds[4] = soundPool.load (activity, R.raw.sound_levels_level4, 0);
        soundIds[5] = soundPool.load (activity, R.raw.sound_levels_level5, 0);
        soundIds[6] = soundPool.load (activity, R.raw.sound_menu_press_button, 0);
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
            // The clip plays at the music stream's current fraction of its maximum volume, the
            // same on both sides.
            float volume = (float)audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
            streamIds[index] = soundPool.play (soundIds[index], volume, volume, 0, 0, 1.0f);
            playing = true;
        }
        return playing;
    }

    
    @SuppressWarnings("deprecation")
    public boolean playPressButton()
    {
        boolean playing = false;
        stopAll();
        if (soundIds[6] != 0)
        {
            AudioManager audioManager = (AudioManager)activity.getSystemService (Context.AUDIO_SERVICE);
            float volume = (float)audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
            streamIds[6] = soundPool.play (soundIds[6], volume, volume, 0, 0, 1.0f);
            playing = true;
        }
        return playing;
    }

    
    public void selectPrevious()
    {
        index--;
        // Slot 0, the start prompt, is reached only through the reset in attachActivity; the floor
        // of 1 keeps stepping inside the level list.
        if (index < 1) { index = 1; }
        playCurrent();
    }
    
    
    public void selectNext()
    {
        index++;
        // Stepping past level 5 replays level 5.
        if (index > 5) { index = 5; }
        playCurrent();
    }
    
    
    public int getIndex()
    {
        // Every read plays the press sound, whatever the selection, so each call to getIndex can
        // be heard.
        playPressButton();
        return index;
    }
    
    
    public void stopAll()
    {
        // All seven slots are stopped, including the press sound.
        for (int i=0;i<7;i++)
        {
            soundPool.stop (streamIds[i]);
        }
    }
    
    
    public void release()
    {
        // After release, the pool is gone, and attachActivity must run again before any play.
        for (int i=0;i<7;i++)
        {
            if (soundIds[i] != 0)
            {
                soundPool.unload (soundIds[i]);
            }
        }
        soundPool.release();
    }
    
}
