/*
 * Runs an audio-only tennis game on one SoundPool: 20 ball slots, each with a spin that sets its
 * stereo position and a countdown timer, plus five effect clips. Each update() call may spawn one
 * ball while fewer are in play than the level allows, then gives every active ball a panned hit
 * sound and a timer step at most once per 620 ms; a ball whose timer runs out is lost with a miss
 * sound. swing() scores the first active ball whose spin lies in a level-dependent window near
 * zero, and movePlayerLeft/Right shift every spin by one. When the balls run out or endGame() is
 * called, the score is stored in GameState and spoken through GameState.soundPlayer; init must run
 * first and setLevel after it.
 */
package com.obrano.smarttennis;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.Random;

public class GameSoundPlayer {
    private SoundPool soundPool;
    private Activity activity = null;
    /**
     * Last stream id returned by play for each slot, kept so the same slot can later be stopped.
     */
    private int[] streamIds;
    private boolean[] ballActive;
    /**
     * Slots 0 to 19 hold the ball clip, 20 the clip looped by playBgm, 21 the hit clip, 22 the
     * empty-swing clip, 23 the lost-ball clip and 24 the pause and resume cue; 0 means nothing
     * loaded.
     */
    private int[] soundIds;
    /**
     * Rises by level per hit and falls by one, floored at zero, per swing that meets no ball; the
     * final score is this times level.
     */
    private int scoreAccumulator = 0;
    /**
     * Per ball, positive spin quietens the left channel and negative spin the right; swing only
     * hits balls whose spin is near zero.
     */
    private int[] ballSpin;
    /**
     * Counts down from 40; playBallHit grows louder as it falls, and the ball is lost once it
     * would go below zero.
     */
    private int[] ballTiming;
    /**
     * Millisecond time of each ball's last tick, so tickBalls steps every ball at most once per
     * 620 ms.
     */
    private long[] lastBallHit;
    private Random random;
    private boolean paused = false;
    /**
     * Level 0 leaves update idle; otherwise it scales the ball count, the spawn spacing, the timer
     * speed and the score.
     */
    private int level = 0;
    /**
     * Balls still to spawn; setLevel and restart set it to level times 20.
     */
    private int ballsLeft = 20;
    private boolean initialized = false;
    private boolean gameOver = false;
    private boolean suspended = false;

    private void stopStream(int idx) {
        soundPool.stop(streamIds[idx]);
    }

    // Pans the ball sound by its spin and fades it as its timing runs down.
    private void playBallHit(int ballIdx) {
        float left;
        float right;
        if (soundIds[ballIdx] != 0 && ballActive[ballIdx] && ballTiming[ballIdx] >= 0) {
            soundPool.stop(streamIds[ballIdx]);
            streamIds[ballIdx] = 0;
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            float currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Fraction of the music stream's volume, 0 to 1, so the ball sound follows the device
            // volume.
            final float vol = currentVolume / maxVolume;
            // Both channels start at vol times (50 - timing) / 50: at vol 1.0, timing 40 gives 0.2
            // and timing 0 gives 1.0, so the ball gets louder as its timer runs down.
            final float leftVolume = vol - (float) ballTiming[ballIdx] * (vol / 50.0F);
            right = vol - (float) ballTiming[ballIdx] * (vol / 50.0F);
            // Spin first lowers one channel by spin/50 of vol, then the ranges below divide that
            // channel further. Example at vol 1.0 and timing 20: the base is 0.6, so spin 3 gives
            // left (0.6 - 0.06) / 3 = 0.18 and right 0.6.
            if (ballSpin[ballIdx] > 0) {
                left = leftVolume - (float) ballSpin[ballIdx] * (vol / 50.0F);
            } else {
                left = leftVolume;
            }

            if (ballSpin[ballIdx] < 0) {
                right = right - (float) (ballSpin[ballIdx] * -1) * (vol / 50.0F);
            }

            if (ballSpin[ballIdx] < -10) {
                right = right / 5.0F;
            }

            if (ballSpin[ballIdx] < -5 && ballSpin[ballIdx] > -9) {
                right = right / 4.0F;
            }

            if (ballSpin[ballIdx] == -5 || ballSpin[ballIdx] == -4 || ballSpin[ballIdx] == -3) {
                right = right / 3.0F;
            }

            if (ballSpin[ballIdx] == -2 || ballSpin[ballIdx] == -1) {
                right = right / 2.0F;
            }

            if (ballSpin[ballIdx] > 10) {
                left = left / 5.0F;
            }

            if (ballSpin[ballIdx] > 5 && ballSpin[ballIdx] < 9) {
                left = left / 4.0F;
            }

            if (ballSpin[ballIdx] == 5 || ballSpin[ballIdx] == 4 || ballSpin[ballIdx] == 3) {
                left = left / 3.0F;
            }

            if (ballSpin[ballIdx] == 2 || ballSpin[ballIdx] == 1) {
                left = left / 2.0F;
            }

            // Large spin at a long timing can drive a channel below zero, e.g. timing 40 and spin
            // 11 gives 0.2 - 0.22, so both channels are clamped at zero before play.
            if (left < 0.0F) {
                left = 0.0F;
            }

            if (right < 0.0F) {
                right = 0.0F;
            }

            // Priority 0, no loop, normal rate: one play per tick, replacing the stream stopped
            // above.
            streamIds[ballIdx] = soundPool.play(soundIds[ballIdx], left, right, 0, 0, 1.0F);
        }
    }

    private void playSound(int idx) {
        // Stopping the slot's previous stream first means a repeated cue restarts rather than
        // overlapping itself.
        soundPool.stop(streamIds[idx]);
        if (soundIds[idx] != 0) {
            AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
            float currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final float volume = currentVolume / maxVolume;
            streamIds[idx] = soundPool.play(soundIds[idx], volume, volume, 0, 0, 1.0F);
        }
    }

    private void resetBallTimer(int idx) {
        ballTiming[idx] = 40;
    }

    /**
     * One timer step: always minus one, plus an extra one on some steps depending on level. Level
     * 2 from 40: 39 stays, then 38 becomes 37, about 1.5 per step; level 3 takes the extra one
     * when the new value divides by 3; levels 4 and 5 act like level 2.
     */
    private void updateBall(int idx) {
        int timer = ballTiming[idx] - 1;
        ballTiming[idx] = timer;
        if (level == 2) {
            if (timer % 2 == 0) {
                ballTiming[idx] = timer - 1;
            }
        }

        if (level == 3 && timer % 3 == 0) {
            ballTiming[idx] = ballTiming[idx] - 1;
        }

        if (level == 4 && timer % 2 == 0) {
            ballTiming[idx] = ballTiming[idx] - 1;
        }

        if (level == 5 && timer % 2 == 0) {
            ballTiming[idx] = ballTiming[idx] - 1;
        }

        // Timer exhausted: the ball is lost, its stream is stopped and its slot is freed for
        // spawnBall.
        if (ballTiming[idx] < 0) {
            ballTiming[idx] = 0;
            stopStream(idx);
            // The miss cue is skipped once no balls remain to spawn.
            if (ballsLeft > 0) {
                playSound(23);
            }
            this.ballActive[idx] = false;
        }
    }

    private void allocateArrays() {
        soundIds = new int[26];
        streamIds = new int[26];

        for (int i = 0; i < 26; ++i) {
            soundIds[i] = 0;
            streamIds[i] = 0;
        }

        ballActive = new boolean[20];
        ballSpin = new int[20];
        ballTiming = new int[20];

        for (int i = 0; i < 20; ++i) {
            ballTiming[i] = 40;
            ballActive[i] = false;
        }

        lastBallHit = new long[20];
    }

    private void loadSounds() {
        this.activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // At most 10 streams can play at once, on the music stream.
        this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        // Each ball slot loads the same clip separately, so each slot gets its own sound id and
        // stream.
        for (int i = 0; i < 20; ++i) {
            soundIds[i] = this.soundPool.load(activity, R.raw.sound_game_ball, 0);
        }

        soundIds[20] = this.soundPool.load(activity, R.raw.sound_game_bgrn, 0);
        soundIds[21] = this.soundPool.load(activity, R.raw.sound_game_blow, 0);
        soundIds[22] = this.soundPool.load(activity, R.raw.sound_game_err, 0);
        soundIds[23] = this.soundPool.load(activity, R.raw.sound_game_miss, 0);
        soundIds[24] = this.soundPool.load(activity, R.raw.sound_game_menu, 0);
    }

    /**
     * Leaves streamIds in place, unlike stopEffects, which also zeroes them.
     */
    private void stopBalls() {
        for (int i = 0; i < 20; ++i) {
            soundPool.stop(streamIds[i]);
        }
    }

    private void stopEffects() {
        for (int i = 20; i < 25; ++i) {
            soundPool.stop(streamIds[i]);
            streamIds[i] = 0;
        }
    }

    private void playBgm() {
        // No looping clip once the game has ended.
        if (this.gameOver) {
            return;
        }
        if (streamIds[20] != 0) {
            soundPool.stop(streamIds[20]);
        }
        if (soundIds[20] != 0) {
            AudioManager audioManager = (AudioManager) this.activity.getSystemService(Context.AUDIO_SERVICE);
            float currentVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            final float volume = currentVolume / maxVolume;
            // Loop -1 repeats until the stream is stopped, by stopEffects or by the next playBgm
            // call.
            streamIds[20] = soundPool.play(soundIds[20], volume, volume, 0, -1, 1.0F);
        }
    }

    private void resetBalls() {
        for (int i = 0; i < 20; ++i) {
            this.ballActive[i] = false;
            // Spin goes from -10 for slot 0 up to 9 for slot 19; the movePlayer methods shift the
            // whole range by one.
            ballSpin[i] = i - 10;
            this.lastBallHit[i] = 0L;
            ballTiming[i] = 40;
        }
    }

    /**
     * Counts active balls plus a level offset, so update's test count < level allows 1 ball at
     * levels 1 and 2, 2 at levels 3 and 4, and 3 at level 5.
     */
    private int countActiveBalls() {
        int count = 0;
        for (int i = 0; i < 20; ++i) {
            if (ballActive[i]) {
                count += 1;
            }
        }
        if (level == 2) {
            count += 1;
        }
        if (level == 3) {
            count += 1;
        }
        if (level == 4) {
            count += 2;
        }
        if (level == 5) {
            count += 2;
        }
        return count;
    }

    private void spawnBall() {
        if (gameOver) {
            return;
        }
        // The game ends on the first spawn attempt after ballsLeft has gone below zero; the score,
        // accumulator times level, is stored, added to the scoreboard and spoken with its intro
        // clip.
        if (ballsLeft < 0) {
            gameOver = true;
            stopEffects();
            stopBalls();
            GameState.finalScore = scoreAccumulator * level;
            if (GameState.scoreboard != null) {
                GameState.scoreboard.addScore();
            }
            GameState.resultReady = true;
            GameState.scoreSpeaking = true;
            GameState.soundPlayer.speakScore(true);
            return;
        }
        // No new ball while any active ball is still fresh: every timer must have fallen to 40 -
        // 20/level or less, which is 20 at level 1, 30 at level 2 and 34 at level 3, since 20/3 is
        // 6 in integer division.
        for (int i = 0; i < 20; ++i) {
            if (ballActive[i]) {
                if (ballTiming[i] > (40 - 20 / level)) {
                    return;
                }
            }
        }
        int idx = this.random.nextInt(20);
        // Take the next free slot, wrapping around to the start.
        if (ballActive[idx]) {
            while (idx < 20 && ballActive[idx]) {
                idx++;
            }
            if (idx > 19) {
                idx = 0;
                while (idx < 20 && ballActive[idx]) {
                    idx++;
                }
            }
        }
        resetBallTimer(idx);
        ballActive[idx] = true;
        ballsLeft -= 1;
    }

    private void tickBalls() {
        if (gameOver) {
            return;
        }
        for (int i = 0; i < 20; ++i) {
            if (ballActive[i]) {
                long t = System.currentTimeMillis();
                if (t - lastBallHit[i] > 620L) {
                    lastBallHit[i] = t;
                    playBallHit(i);
                    updateBall(i);
                }
            }
        }
    }

    /**
     * Must be driven repeatedly by the caller, since nothing here schedules itself; each call
     * spawns at most one ball and then ticks the active ones.
     */
    public void update() {
        if (paused || suspended || gameOver || level == 0) {
            return;
        }
        if (countActiveBalls() < level) {
            spawnBall();
        }
        tickBalls();
    }

    /**
     * Call after init, which resets ballsLeft to 20; level 3, for example, allows 60 balls.
     */
    public void setLevel(int lvl) {
        level = lvl;
        ballsLeft = lvl * 20;
    }

    /**
     * Acts only on its first call; later calls, even with another Activity, do nothing. The arrays
     * are allocated before loadSounds and resetBalls write into them.
     */
    public void init(Activity a) {
        if (!initialized) {
            initialized = true;
            this.activity = a;
            this.random = new Random();
            this.scoreAccumulator = 0;
            this.ballsLeft = 20;
            this.gameOver = false;
            this.paused = false;
            this.suspended = false;
            allocateArrays();
            loadSounds();
            resetBalls();
            GameState.finalScore = 0;
            GameState.resultReady = false;
        }
    }

    public void resumeBgm() {
        if (paused || gameOver) {
            return;
        }
        playBgm();
        this.suspended = false;
    }

    /**
     * Unpauses, restarts the looping clip and plays the slot 24 cue that pause also plays.
     */
    public void resume() {
        this.paused = false;
        resumeBgm();
        playSound(24);
    }

    /**
     * Starts a new round at the current level without reloading sounds; GameState.resultReady is
     * left as it is.
     */
    public void restart() {
        paused = false;
        suspended = false;
        gameOver = false;
        resetBalls();
        ballsLeft = level * 20;
        scoreAccumulator = 0;
        resumeBgm();
    }

    /**
     * stopEffects silences slots 20 to 24, the looping clip included, then slot 24 plays again as
     * the pause cue; ball streams play out, but update does nothing while paused.
     */
    public void pause() {
        paused = true;
        stopEffects();
        playSound(24);
    }

    /**
     * Ends the game at once from outside; unlike the end reached in spawnBall, it does not set
     * GameState.resultReady.
     */
    public void endGame() {
        stopEffects();
        stopBalls();
        suspended = false;
        paused = false;
        GameState.finalScore = scoreAccumulator * level;
        if (GameState.scoreboard != null) {
            GameState.scoreboard.addScore();
        }
        gameOver = true;
        GameState.scoreSpeaking = true;
        GameState.soundPlayer.speakScore(true);
    }

    /**
     * The bounds are exclusive, so hittable spins are -3 to 3 at level 1, -2 to 2 at levels 2 and
     * 3, and -1 to 1 at levels 4 and 5.
     */
    public void swing() {
        int spinLow;
        int spinHigh;
        if (!gameOver && !paused) {
            if (level == 2 || level == 3) {
                spinLow = -3;
                spinHigh = 3;
            } else {
                spinLow = -4;
                spinHigh = 4;
            }
            if (level == 4 || level == 5) {
                spinLow = -2;
                spinHigh = 2;
            }
            int i = 0;
            // Slots are checked in order and only the first match is hit; a full pass with no
            // match costs a point and plays the empty-swing clip.
            do {
                if (i >= 20) {
                    playSound(22);
                    scoreAccumulator = scoreAccumulator - 1;
                    if (scoreAccumulator < 0) {
                        scoreAccumulator = 0;
                    }
                    break;
                }
                int spin = ballSpin[i];
                if (ballActive[i] && spin > spinLow && spin < spinHigh) {
                    ballActive[i] = false;
                    stopStream(i);
                    playSound(21);
                    resetBallTimer(i);
                    // A hit adds level points to the accumulator, which is multiplied by level
                    // again when the game ends.
                    scoreAccumulator = scoreAccumulator + level;
                    break;
                }
                ++i;
            } while (true);
        }
    }

    public void movePlayerRight() {
        // Spin only shifts while it stays in range: moving right needs slot 19 at 1 or more, and
        // moving left needs slot 0 at -1 or less.
        if (ballSpin[19] >= 1) {
            for (int i = 0; i < 20; ++i) {
                --ballSpin[i];
            }
        }
    }

    /**
     * Mirror of movePlayerRight; together they keep the 20 spins consecutive, with slot 0 between
     * -19 and 0.
     */
    public void movePlayerLeft() {
        if (ballSpin[0] <= -1) {
            for (int i = 0; i < 20; ++i) {
                ++ballSpin[i];
            }
        }
    }

    /**
     * Stops and unloads slots 0 to 24, then releases the pool itself.
     */
    public void release() {
        for (int i = 0; i < 25; ++i) {
            soundPool.stop(streamIds[i]);
            if (soundIds[i] != 0) {
                soundPool.unload(soundIds[i]);
            }
        }
        soundPool.release();
    }
}
