/*
 * Speaks a score aloud by chaining prerecorded clips with MediaPlayer. speakScore and speakPoints
 * turn GameState.finalScore into a queue of clip codes, start the first clip at once and attach a
 * completion listener; each listener releases the finished player and calls playNext, which
 * creates and starts the next unplayed clip and attaches a new listener, until the -1 end marker
 * clears GameState.scoreSpeaking. Played entries are overwritten with -2 so each clip is heard
 * once. The player field is package-visible so that the listeners can release it.
 */
package com.obrano.smarttennis;

import android.content.Context;
import android.media.MediaPlayer;

public class ScoreSoundPlayer {
    private Context context;
    MediaPlayer player;
    /**
     * Clip codes in playing order: -1 ends the queue, -2 marks a code already played, and any
     * other value is passed to selectClip.
     */
    private int[] scoreQueue;

    public ScoreSoundPlayer(Context ctx) {
        context = ctx;
        scoreQueue = new int[20];
    }

    /**
     * Codes 0 to 20, the tens 30 to 90, 100, 1000 and 1000000 name number clips; 1000001 is the
     * clip queued before the number when sayFinalScore is set, and 1000002 the clip queued after
     * every number. Any other code leaves player as it was.
     */
    private void selectClip(int score) {
        if (score == 0) {
            player = MediaPlayer.create(context, R.raw.sound_score_0);
        } else if (score == 1) {
            player = MediaPlayer.create(context, R.raw.sound_score_1);
        } else if (score == 2) {
            player = MediaPlayer.create(context, R.raw.sound_score_2);
        } else if (score == 3) {
            player = MediaPlayer.create(context, R.raw.sound_score_3);
        } else if (score == 4) {
            player = MediaPlayer.create(context, R.raw.sound_score_4);
        } else if (score == 5) {
            player = MediaPlayer.create(context, R.raw.sound_score_5);
        } else if (score == 6) {
            player = MediaPlayer.create(context, R.raw.sound_score_6);
        } else if (score == 7) {
            player = MediaPlayer.create(context, R.raw.sound_score_7);
        } else if (score == 8) {
            player = MediaPlayer.create(context, R.raw.sound_score_8);
        } else if (score == 9) {
            player = MediaPlayer.create(context, R.raw.sound_score_9);
        } else if (score == 10) {
            player = MediaPlayer.create(context, R.raw.sound_score_10);
        } else if (score == 11) {
            player = MediaPlayer.create(context, R.raw.sound_score_11);
        } else if (score == 12) {
            player = MediaPlayer.create(context, R.raw.sound_score_12);
        } else if (score == 13) {
            player = MediaPlayer.create(context, R.raw.sound_score_13);
        } else if (score == 14) {
            player = MediaPlayer.create(context, R.raw.sound_score_14);
        } else if (score == 15) {
            player = MediaPlayer.create(context, R.raw.sound_score_15);
        } else if (score == 16) {
            player = MediaPlayer.create(context, R.raw.sound_score_16);
        } else if (score == 17) {
            player = MediaPlayer.create(context, R.raw.sound_score_17);
        } else if (score == 18) {
            player = MediaPlayer.create(context, R.raw.sound_score_18);
        } else if (score == 19) {
            player = MediaPlayer.create(context, R.raw.sound_score_19);
        } else if (score == 20) {
            player = MediaPlayer.create(context, R.raw.sound_score_20);
        } else if (score == 30) {
            player = MediaPlayer.create(context, R.raw.sound_score_30);
        } else if (score == 40) {
            player = MediaPlayer.create(context, R.raw.sound_score_40);
        } else if (score == 50) {
            player = MediaPlayer.create(context, R.raw.sound_score_50);
        } else if (score == 60) {
            player = MediaPlayer.create(context, R.raw.sound_score_60);
        } else if (score == 70) {
            player = MediaPlayer.create(context, R.raw.sound_score_70);
        } else if (score == 80) {
            player = MediaPlayer.create(context, R.raw.sound_score_80);
        } else if (score == 90) {
            player = MediaPlayer.create(context, R.raw.sound_score_90);
        } else if (score == 100) {
            player = MediaPlayer.create(context, R.raw.sound_score_100);
        } else if (score == 1000) {
            player = MediaPlayer.create(context, R.raw.sound_score_1000);
        } else if (score == 1000000) {
            player = MediaPlayer.create(context, R.raw.sound_score_1000000);
        } else if (score == 1000001) {
            player = MediaPlayer.create(context, R.raw.sound_say_final_score);
        } else if (score == 1000002) {
            player = MediaPlayer.create(context, R.raw.sound_say_points);
        }
    }

    /**
     * Builds the queue from GameState.finalScore, so that field must be set first. Example: 2345
     * gives 2, 1000, 3, 100, 40, 5, 1000002.
     */
    private void queueScore(boolean sayFinalScore) {
        // A further trace with sayFinalScore set: 1234567 gives 1000001, 1, 1000000, 2, 100, 30,
        // 4, 1000, 5, 100, 60, 7, 1000002.
        int n = GameState.finalScore;
        clearQueue();
        int idx;

        // Zero is queued as the zero clip, because the breakdown below would put no number clip
        // before the closing clip.
        if (n == 0) {
            idx = 0;
            if (sayFinalScore) {
                scoreQueue[idx] = 1000001;
                idx += 1;
            }
            scoreQueue[idx] = 0;
            idx += 1;
            scoreQueue[idx] = 1000002;
        } else {
            idx = 0;
            if (sayFinalScore) {
                scoreQueue[idx] = 1000001;
                idx += 1;
            }
            // millions
            int millions = n / 1000000;
            if (millions > 0) {
                n -= millions * 1000000;
                // The count of hundreds of millions, spoken as a digit clip followed by the 100
                // clip.
                int hundreds = millions / 100;
                if (hundreds > 0) {
                    scoreQueue[idx] = hundreds;   // digit clip
                    idx += 1;
                    scoreQueue[idx] = 100;        // "hundred"
                    idx += 1;
                    millions -= hundreds * 100;
                }
                int tens = millions / 10;
                // tens must exceed 1 so that 10 to 19 stay whole and use their own clip: 15
                // thousand gives 15, 1000 rather than 10, 5, 1000.
                if (tens > 1) {
                    scoreQueue[idx] = tens * 10;
                    idx += 1;
                    millions -= tens * 10;
                }
                if (millions > 0 && millions < 20) {
                    scoreQueue[idx] = millions;
                    idx += 1;
                }
                scoreQueue[idx] = 1000000;        // "million"
                idx += 1;
            }
            // thousands
            int thousands = n / 1000;
            if (thousands > 0) {
                n -= thousands * 1000;
                int hundreds = thousands / 100;
                if (hundreds > 0) {
                    scoreQueue[idx] = hundreds;
                    idx += 1;
                    scoreQueue[idx] = 100;
                    idx += 1;
                    thousands -= hundreds * 100;
                }
                int tens = thousands / 10;
                if (tens > 1) {
                    scoreQueue[idx] = tens * 10;
                    idx += 1;
                    thousands -= tens * 10;
                }
                if (thousands > 0 && thousands < 20) {
                    scoreQueue[idx] = thousands;
                    idx += 1;
                }
                scoreQueue[idx] = 1000;           // "thousand"
                idx += 1;
            }
            // hundreds
            int hundreds = n / 100;
            if (hundreds > 0) {
                n -= hundreds * 100;
                scoreQueue[idx] = hundreds;
                idx += 1;
                scoreQueue[idx] = 100;
                idx += 1;
            }
            // tens/units or 1-19
            if (n > 0 && n < 20) {
                scoreQueue[idx] = n;
                idx += 1;
            } else {
                int tens = n / 10;
                if (tens > 0) {
                    n -= tens * 10;
                    scoreQueue[idx] = tens * 10;
                    idx += 1;
                }
                if (n > 0) {
                    scoreQueue[idx] = n;
                    idx += 1;
                }
            }
            scoreQueue[idx] = 1000002;            // "points"
        }
    }

    /**
     * -1 marks an empty slot; playNext stops at the first one it reaches.
     */
    private void clearQueue() {
        for (int i = 0; i < 20; ++i) {
            scoreQueue[i] = -1;
        }
    }

    /**
     * Plays the first code not yet played and marks it -2; at the -1 end marker it clears
     * GameState.scoreSpeaking.
     */
    final void playNext() {
        for (int i = 0; i < 20; ++i) {
            if (scoreQueue[i] == -1) {
                // If all 20 slots were filled the loop ends without reaching -1 and scoreSpeaking
                // stays set.
                GameState.scoreSpeaking = false;
                break;
            }
            // -2 marks a code already played; speakScore and speakPoints also set it on the codes
            // they consume themselves.
            if (scoreQueue[i] <= -2) {
                continue;
            }
            selectClip(scoreQueue[i]);
            scoreQueue[i] = -2;
            player.start();
            // Attached after start; on completion the listener releases this player and calls
            // playNext again, so the queue plays one clip at a time.
            player.setOnCompletionListener(new ScoreQueueListener(this));
            break;
        }
    }

    /**
     * Speaks the score without the intro clip. It plays slot 0 itself and also marks slot 1 as
     * played, so the chain resumes at slot 2: for a score of 0 the queue is 0 then the closing
     * clip, and only the zero clip is heard.
     */
    public void speakPoints() {
        GameState.scoreSpeaking = true;
        queueScore(false);
        selectClip(scoreQueue[0]);
        scoreQueue[0] = -2;
        scoreQueue[1] = -2;
        player.start();
        player.setOnCompletionListener(new ScoreFinishListener(this));
    }

    /**
     * With sayFinalScore set the intro clip sits in slot 0 and plays first; the listener then
     * continues from slot 1.
     */
    public void speakScore(boolean sayFinalScore) {
        GameState.scoreSpeaking = true;
        queueScore(sayFinalScore);
        selectClip(scoreQueue[0]);
        scoreQueue[0] = -2;
        player.start();
        player.setOnCompletionListener(new ScoreReplayListener(this));
    }

    /**
     * Frees the current clip's player; a clip still playing at that moment is cut off.
     */
    public void release() {
        if (player != null) {
            player.release();
        }
    }
}
