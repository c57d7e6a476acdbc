/*
 * Runs one server round trip: sends the activity's stored payload, keeps the reply as the new
 * payload, and moves to screen 21 unless the reply contains "1000*".
 */
package com.obrano.smarttennis;

class AdCheckTask implements Runnable {
    final VGZSmartTennisActivity activity;

    AdCheckTask(VGZSmartTennisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ServerClient serverClient = new ServerClient();
        activity.sentPayload = serverClient.fetchNextPage(activity.sentPayload);

        if (activity.sentPayload.indexOf("1000*") == -1) {
            activity.screenState = 21;
            activity.changeScreen();
        }
    }
}
