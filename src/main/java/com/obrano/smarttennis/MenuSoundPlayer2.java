/*
 * Voices an eight-item main menu over a looping background track through a two-stream SoundPool.
 * The first attachActivity only builds the pool and loads eleven clips. Each later call resets the
 * selection to 0, then starts the background loop and the clip in slot 0. Item clips stop one
 * another, but the loop in slot 9 runs until playBackground restarts it or stopBackground ends it.
 * Slot 10 holds the button press.
 */
package com.obrano.smarttennis;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class MenuSoundPlayer2 
{

    /**
     * This flag stays set across attachActivity calls, so one player object loads its clips only
     * once.
     */
    private boolean started = false;
    
    private int[] soundIds;
    private int[] streamIds;
    private SoundPool soundPool;
    
    private int index = 0;

    private Activity activity;

    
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
        // Two streams let the background loop and one item clip sound together.
        soundPool = new SoundPool (2, AudioManager.STREAM_MUSIC, 0);
        soundIds[0] = soundPool.load (activity, R.raw.sound_menu_arrows, 0);
        soundIds[1] = soundPool.load (activity, R.raw.sound_menu_start_game, 0);
        soundIds[2] = soundPool.load (activity, R.raw.sound_menu_test, 0);
        soundIds[3] = soundPool.load (activity, R.raw.sound_menu_learn_screen, 0);
        soundIds[4] = soundPool.load (activity, R.raw.sound_menu_learn_sounds, 0);
        soundIds[5] = soundPool.load (activity, R.raw.sound_menu_final_score, 0);
        soundIds[6] = soundPool.load (activity, R.raw.sound_menu_send_score, 0);
        soundIds[7] = soundPool.load (activity, R.raw.sound_menu_view_top, 0);
        soundIds[8] = soundPool.load (activity, R.raw.sound_menu_quit, 0);
        soundIds[9] = soundPool.load (activity, R.raw.sound_menu_bgrn, 0);
        soundIds[10] = soundPool.load (activity, R.raw.sound_menu_press_button, 0);
    }

    
    @SuppressWarnings("deprecation")
    private void playCurrent()
    {
        // Only the item streams are stopped here, so moving the selection cuts off the previous
        // item without touching the loop.
        stopAllStreams();
        if (soundIds[index] != 0)
        {
            AudioManager audioManager = (AudioManager)activity.getSystemService (Context.AUDIO_SERVICE);
            float volume = (float)audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
            streamIds[index] = soundPool.play (soundIds[index], volume, volume, 0, 0, 1.0f);
        }
    }

    
    @SuppressWarnings("deprecation")
    private void playPressButton()
    {
        // No streams are stopped first, so the press sound starts while the current item and the
        // loop are still playing.
        if (soundIds[10] != 0)
        {
            AudioManager audioManager = (AudioManager)activity.getSystemService (Context.AUDIO_SERVICE);
            float volume = (float)audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
            streamIds[10] = soundPool.play (soundIds[10], volume, volume, 0, 0, 1.0f);
        }
    }

    
    // Stops the menu item sounds; the background loop (9) keeps playing.
    private void stopAllStreams()
    {
        for (int i=0;i<9;i++)
        {
            soundPool.stop (streamIds[i]);
        }
    }
    
    
    @SuppressWarnings("deprecation")
    public void playBackground()
    {
        // Any running loop is stopped first, so a restart leaves only one copy playing.
        if (streamIds[9] != 0)
        {
            soundPool.stop (streamIds[9]);
        }
        if (soundIds[9] != 0)
        {
            AudioManager audioManager = (AudioManager)activity.getSystemService (Context.AUDIO_SERVICE);
            float volume = (float)audioManager.getStreamVolume (AudioManager.STREAM_MUSIC) / (float)audioManager.getStreamMaxVolume (AudioManager.STREAM_MUSIC);
            // A loop count of -1 repeats the clip until it is stopped.
            streamIds[9] = soundPool.play (soundIds[9], volume, volume, 0, -1, 1.0f);
        }
    }
    
    
    public void attachActivity (Activity activity)
    {
        this.activity = activity;
        // On the first call the clips are only loaded and nothing plays. From the second call on,
        // the arrays stay as they are and the menu restarts audibly at slot 0.
        if (!started)
        {
            started = true;
            resetArrays();
            loadSounds();
        }
        else
        {
            index = 0;
            playBackground();
            playCurrent();
        }
    }
    
    
    public void selectPrevious()
    {
        index--;
        if (index < 1) { index = 1; }
        playCurrent();
    }
    
    
    public void selectNext()
    {
        index++;
        // Selectable items are 1..8; slots 9 and 10 can never be selected.
        if (index > 8) { index = 8; }
        playCurrent();
    }
    
    
    public int getIndex()
    {
        playPressButton();
        return index;
    }

    
    public void stopBackground()
    {
        soundPool.stop (streamIds[9]);
        // Zeroing the stream id lets a later playBackground skip its stop step.
        streamIds[9] = 0;
        stopAllStreams();
    }
    
    
    public void release()
    {
        for (int i=0;i<10;i++)
        {
            if (soundIds[i] != 0)
            {
                soundPool.unload (soundIds[i]);
            }
        }
        soundPool.release();
    }
    
}
