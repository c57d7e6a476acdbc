/*
 * Completion callback that releases the score player's finished MediaPlayer and starts the next
 * queued clip; speakPoints attaches it.
 */
package com.obrano.smarttennis;

import android.media.MediaPlayer;

class ScoreFinishListener implements MediaPlayer.OnCompletionListener {
    final ScoreSoundPlayer sound;

    ScoreFinishListener(ScoreSoundPlayer s) {
        sound = s;
    }

    public void onCompletion(MediaPlayer player) {
        sound.player.release();
        sound.playNext();
    }
}
