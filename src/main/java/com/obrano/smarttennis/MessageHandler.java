/*
 * Dispatches the activity's messages by comparing message.what against each of the activity's
 * message ids in turn. Most branches change state that the timer task polls, such as connected,
 * closing and tickCount. Server replies that arrive through the register and login messages are
 * passed back to the activity to handle.
 */
package com.obrano.smarttennis;

import android.os.Handler;
import android.os.Message;

class MessageHandler extends Handler {
    final VGZSmartTennisActivity activity;

    MessageHandler(VGZSmartTennisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        String serverResponse;

        if (message.what == activity.msgSwitchScreen) {
            activity.changeScreen();
        }

        if (message.what == activity.msgCheckRegistration) {
            FileStorage storage = new FileStorage();
            serverResponse = storage.readFileOrEmpty("data1.txt");

            // An empty read of data1.txt goes straight to screen 21 and stops the intro stream;
            // otherwise the stored reply is checked against a key built by the activity.
            if (serverResponse.length() == 0) {
                activity.screenState = 21;
                activity.soundPool.stop(activity.streamIds[0]);
                activity.changeScreen();
            } else {
                String registrationData = activity.buildUserKey();
                activity.verifyServerResponse(serverResponse, registrationData);
            }

            // Sound is enabled after the registration check whichever branch ran.
            GameState.soundEnabled = true;
        }

        if (message.what == activity.msgNoConnection) {
            // Restarting the counter at 0 with closing set makes the timer finish the activity 51
            // ticks later.
            activity.tickCount = 0;
            activity.closing = true;
            activity.playSound(1);
        }

        if (message.what == activity.msgRegisterDone) {
            activity.handleRegisterResponse();
        }

        if (message.what == activity.msgLoginDone) {
            activity.handleLoginResponse();
        }

        // Marks the network step as done, which lets the timer task start the registration check.
        if (message.what == activity.msgConnected) {
            activity.connectionChecked = true;
            activity.connected = true;
        }
    }
}
