/*
 * Advances the activity's state machine by one tick on each timer run, but only while the home
 * page is not shown. Each tick increments tickCount and handles closing and the connection gate.
 * It starts the registration check once, then acts on screenState: it either resets to 0 and posts
 * msgSwitchScreen when a screen's time or work is done, or starts a menu's first sound after 20
 * ticks. MessageHandler sets the connected, closing and tickCount values that these checks read.
 */
package com.obrano.smarttennis;

import java.util.TimerTask;

class GameTimerTask extends TimerTask {
    final VGZSmartTennisActivity activity;

    GameTimerTask(VGZSmartTennisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isHomePage) {
            // A ready result from GameState forces screen 13, and the flag is cleared so the
            // result is taken only once.
            if (GameState.resultReady) {
                GameState.resultReady = false;
                activity.screenState = 13;
            }

            activity.tickCount++;

            // Closes the activity 50 ticks after the no-connection message.
            if ((activity.closing) && (activity.tickCount > 50)) {
                activity.activityRef.finish();
                return;
            }

            // Stops this tick early while closing or while the connection check has not settled.
            if ((activity.closing) || 
                ((!activity.connectionChecked) && (activity.introPlayed)) || 
                ((activity.connectionChecked) && (!activity.connected))) {
                return;
            }

            // registrationChecked guards this so the registration check message is sent only once.
            if ((activity.connected) && (!activity.registrationChecked)) {
                activity.registrationChecked = true;
                activity.handler.sendEmptyMessageDelayed(activity.msgCheckRegistration, 100L);
            }

            // Caps the counter well below overflow; 1000 is still above every greater-than
            // threshold checked below, so those checks keep passing.
            if (activity.tickCount > 10000) {
                activity.tickCount = 1000;
            }

            // Plays the intro once, as soon as slot 0 has a loaded id; setting introPlayed also
            // arms the connection gate above until the check settles.
            if ((!activity.introPlayed) && (activity.soundIds[0] != 0)) {
                activity.introPlayed = true;
                activity.playSound(0);
            }

            // Screen 1000 waits for tick 200 exactly, so it fires only when the counter passes
            // that value.
            if ((activity.screenState == 1000) && (activity.tickCount == 200)) {
                activity.screenState = 0;
                activity.handler.sendEmptyMessageDelayed(activity.msgSwitchScreen, 100L);
            }

            if ((activity.screenState == 1) && (activity.gameScreen != null)) {
                activity.gameScreen.update();
            }

            // Advances the speaker test every 21 ticks; step 3 ends it and frees the test screen.
            if ((activity.screenState == 2) && (activity.testScreen != null) && (activity.tickCount > 20)) {
                activity.tickCount = 0;

                // advanceStep is called only here; when it returns 3, the test screen is released
                // and set to null so no later tick touches it.
                if (activity.testScreen.advanceStep() == 3) {
                    activity.screenState = 0;
                    activity.handler.sendEmptyMessageDelayed(activity.msgSwitchScreen, 100L);
                    activity.testScreen.release();
                    activity.testScreen = null;
                }
            }

            // Retries play(0) on every tick after 20 until it reports success, and
            // learnScreenReady then stops further calls; screens 4, 7, 11 and 12 below follow the
            // same pattern.
            if ((activity.screenState == 3) && (!activity.learnScreenReady) && (activity.learnScreen != null) && (activity.tickCount > 20)) {
                if (activity.learnScreen.play(0)) {
                    activity.learnScreenReady = true;
                }
            }

            // Leaves screen 3 after 100 ticks and releases learnScreen without a null check, so
            // learnScreen must be set whenever screen 3 is active.
            if ((activity.screenState == 3) && (activity.tickCount > 100)) {
                activity.screenState = 0;
                activity.handler.sendEmptyMessageDelayed(activity.msgSwitchScreen, 100L);
                activity.learnScreen.release();
                activity.learnScreen = null;
            }

            if ((activity.screenState == 4) && (!activity.learnSoundsMenuReady) && (activity.learnSoundsMenu != null) && (activity.tickCount > 20)) {
                if (activity.learnSoundsMenu.playCurrent()) {
                    activity.learnSoundsMenuReady = true;
                }
            }

            if ((activity.screenState == 7) && (!activity.topScoresMenuReady) && (activity.topScoresMenu != null) && (activity.tickCount > 20)) {
                if (activity.topScoresMenu.playRankSound()) {
                    activity.topScoresMenuReady = true;
                }
            }

            if ((activity.screenState == 11) && (!activity.levelMenuReady) && (activity.levelMenu != null) && (activity.tickCount > 20)) {
                if (activity.levelMenu.playCurrent()) {
                    activity.levelMenuReady = true;
                }
            }

            if ((activity.screenState == 12) && (!activity.gameMenuReady) && (activity.gameMenu != null) && (activity.tickCount > 20)) {
                if (activity.gameMenu.playSelected()) {
                    activity.gameMenuReady = true;
                }
            }

            // A finished result moves to the next screen only after the score has been spoken.
            if ((activity.screenState == 13) && (!GameState.scoreSpeaking)) {
                activity.screenState = 0;

                // gameScreen may already be null here, so its release is guarded.
                if (activity.gameScreen != null) {
                    activity.gameScreen.release();
                    activity.gameScreen = null;
                }

                activity.handler.sendEmptyMessageDelayed(activity.msgSwitchScreen, 100L);
            }

            // Screen 15 is set by the score submission with tickCount reset to 0, so it returns to
            // the screen switch 61 ticks after that.
            if ((activity.screenState == 15) && (activity.tickCount > 60)) {
                activity.screenState = 0;
                activity.handler.sendEmptyMessageDelayed(activity.msgSwitchScreen, 100L);
            }
        }
    }
}
