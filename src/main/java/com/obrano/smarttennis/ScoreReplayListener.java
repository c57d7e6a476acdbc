/*
 * Completion callback that speakScore attaches to its first clip: releases that player, then
 * playNext continues from the next unplayed code.
 */
package com.obrano.smarttennis;

import android.media.MediaPlayer;

class ScoreReplayListener implements MediaPlayer.OnCompletionListener {
    final ScoreSoundPlayer sound;

    ScoreReplayListener(ScoreSoundPlayer s) {
        sound = s;
    }

    public void onCompletion(MediaPlayer player) {
        sound.player.release();
        sound.playNext();
    }
}
