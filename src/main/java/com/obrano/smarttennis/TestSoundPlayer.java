/*
 * Runs a left-then-right speaker test through a one-stream SoundPool. attachActivity resets the
 * step to 0 and loads the two clips. Each advanceStep call moves one step: play the left clip,
 * then play the right clip, then finish. After that the step stays at 3.
 */
package com.obrano.smarttennis;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class TestSoundPlayer 
{

    private int[] soundIds;
    private int[] streamIds;
    private SoundPool soundPool;
    
    /**
     * This step counter runs from 0 to 3 and is what advanceStep returns.
     */
    private int state = 0;

    private Activity activity;

    
    // Channel 0 plays on the left speaker only, channel 1 on the right only.
    @SuppressWarnings("deprecation")
    private void playChannel (int channelIndex)
    {
        if (soundIds[channelIndex] != 0)
        {
            float leftVolume;
            float rightVolume;
            AudioManager audioManager = (AudioManager)activity.getSystemService (Context.AUDIO_SERVICE);
            // The chosen side gets the music stream's current fraction of its maximum, and the
            // other side gets silence.
            float volume = (float)audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
            if (channelIndex == 0)
            {
                leftVolume = volume;
                rightVolume = 0.0f;
            }
            else
            {
                leftVolume = 0.0f;
                rightVolume = volume;
            }
            streamIds[channelIndex] = soundPool.play (soundIds[channelIndex], leftVolume, rightVolume, 0, 0, 1.0f);
        }
    }
    
    
    private void initialize()
    {
        resetArrays();
        loadSounds();
    }
    
    
    private void resetArrays()
    {
        soundIds = new int[2];
        streamIds = new int[2];
        for (int i=0;i<2;i++)
        {
            soundIds[i] = 0;
            streamIds[i] = 0;
        }
    }
    
    
    @SuppressWarnings("deprecation")
    private void loadSounds() 
    {
        activity.setVolumeControlStream (AudioManager.STREAM_MUSIC);
        
        soundPool = new SoundPool (1, AudioManager.STREAM_MUSIC, 0);
        soundIds[0] = soundPool.load (activity, R.raw.sound_test_left, 0);
        soundIds[1] = soundPool.load (activity, R.raw.sound_test_right, 0);
    }

    
    public int advanceStep()
    {
        // Steps 0 and 1 advance only when their clip id is non-zero, so a clip that did not load
        // keeps returning the same step. With both clips loaded, successive calls return 1, 2, 3,
        // 3.
        switch (state)
        {
            case 0:
                if (soundIds[0] != 0) 
                { 
                    playChannel (0);
                    state++; 
                }
                break;
                
            case 1:
                if (soundIds[1] != 0)
                {
                    playChannel (1);
                    state++;
                }
                break;
                
            case 2:
                // Step 2 plays nothing; it only marks the test as finished.
                state++;
                break;
                
            default:
                break;
        }
        return state;
    }
    
    
    public void attachActivity (Activity activity)
    {
        // Resetting the step lets the test start over each time an activity attaches.
        this.state = 0;
        this.activity = activity;
        initialize();
    }
    
    
    public void release()
    {
        // Both clips are unloaded and the pool is freed, so attachActivity must run again before
        // the next test.
        soundPool.unload (soundIds[0]);
        soundPool.unload (soundIds[1]);
        soundPool.release();
    }
    
}
