package com.obrano.smarttennis;

import java.util.TimerTask;

/**
 * Per-tick state machine driven by screenState; does nothing while the home page is shown.
 */
class GameTimerTask extends TimerTask {
    final VGZSmartTennisActivity activity;

    GameTimerTask(VGZSmartTennisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!this.activity.isHomePage) {
            if (GameState.resultReady) {
                GameState.resultReady = false;
                activity.screenState = 13;
            }

            activity.tickCount++;

            // Closes the activity 50 ticks after loading has finished.
            if ((activity.loadingDone) && (activity.tickCount > 50)) {
                activity.activityRef.finish();
                return;
            }

            // Stops this tick early while loading is done or the network step has not settled.
            if ((activity.loadingDone) || 
                ((!activity.networkBusy) && (activity.pendingExit)) || 
                ((activity.networkBusy) && (!activity.scoreSent))) {
                return;
            }

            // gameStarted guards this so the refresh message is sent only once.
            if ((activity.scoreSent) && (!activity.gameStarted)) {
                activity.gameStarted = true;
                activity.handler.sendEmptyMessageDelayed(activity.msgRefresh, 100L);
            }

            // Wraps the counter back to 1000 to keep it from growing without bound.
            if (activity.tickCount > 10000) {
                activity.tickCount = 1000;
            }

            // Plays the first sound once, the first tick it is loaded.
            if ((!activity.pendingExit) && (activity.soundIds[0] != 0)) {
                activity.pendingExit = true;
                activity.playSound(0);
            }

            // Equality means the switch fires on exactly tick 200; if tickCount jumps past it,
            // state 1000 stays.
            if ((activity.screenState == 1000) && (activity.tickCount == 200)) {
                activity.screenState = 0;
                activity.handler.sendEmptyMessageDelayed(activity.msgSwitchScreen, 100L);
            }

            if ((activity.screenState == 1) && (activity.gameScreen != null)) {
                activity.gameScreen.update();
            }

            // Advances the intro every 21 ticks; step 3 ends it and frees the intro screen.
            if ((activity.screenState == 2) && (activity.introScreen != null) && (activity.tickCount > 20)) {
                activity.tickCount = 0;

                if (activity.introScreen.advanceStep() == 3) {
                    activity.screenState = 0;
                    activity.handler.sendEmptyMessageDelayed(activity.msgSwitchScreen, 100L);
                    activity.introScreen.release();
                    activity.introScreen = null;
                }
            }

            if ((activity.screenState == 3) && (!activity.optionsMenuReady) && (activity.optionsMenu != null) && (activity.tickCount > 20)) {
                if (activity.optionsMenu.play(0)) {
                    activity.optionsMenuReady = true;
                }
            }

            // Screen state 3 times out after 100 ticks and its menu is released.
            if ((activity.screenState == 3) && (activity.tickCount > 100)) {
                activity.screenState = 0;
                activity.handler.sendEmptyMessageDelayed(activity.msgSwitchScreen, 100L);
                activity.optionsMenu.release();
                activity.optionsMenu = null;
            }

            if ((activity.screenState == 4) && (!activity.scoreMenuReady) && (activity.scoreMenu != null) && (activity.tickCount > 20)) {
                if (activity.scoreMenu.playCurrent()) {
                    activity.scoreMenuReady = true;
                }
            }

            if ((activity.screenState == 7) && (!activity.settingsMenuReady) && (activity.settingsMenu != null) && (activity.tickCount > 20)) {
                if (activity.settingsMenu.playLevelSound()) {
                    activity.settingsMenuReady = true;
                }
            }

            if ((activity.screenState == 11) && (!activity.playMenuCreated) && (activity.playMenu != null) && (activity.tickCount > 20)) {
                if (activity.playMenu.playCurrent()) {
                    activity.playMenuCreated = true;
                }
            }

            if ((activity.screenState == 12) && (!activity.resultMenuReady) && (activity.resultMenu != null) && (activity.tickCount > 20)) {
                if (activity.resultMenu.playSelected()) {
                    activity.resultMenuReady = true;
                }
            }

            // A finished result moves to the next screen only after the game has ended.
            if ((activity.screenState == 13) && (!GameState.gameEnded)) {
                activity.screenState = 0;

                if (activity.gameScreen != null) {
                    activity.gameScreen.release();
                    activity.gameScreen = null;
                }

                activity.handler.sendEmptyMessageDelayed(activity.msgSwitchScreen, 100L);
            }

            // State 15, set after score submission, switches screen after 60 ticks.
            if ((activity.screenState == 15) && (activity.tickCount > 60)) {
                activity.screenState = 0;
                activity.handler.sendEmptyMessageDelayed(activity.msgSwitchScreen, 100L);
            }
        }
    }
}
