/*
 * Completion callback that playNext attaches to each later clip: releases the finished player,
 * then starts the next queued clip.
 */
package com.obrano.smarttennis;

import android.media.MediaPlayer;

class ScoreQueueListener implements MediaPlayer.OnCompletionListener {
    final ScoreSoundPlayer sound;

    ScoreQueueListener(ScoreSoundPlayer s) {
        sound = s;
    }

    public void onCompletion(MediaPlayer player) {
        sound.player.release();
        sound.playNext();
    }
}
