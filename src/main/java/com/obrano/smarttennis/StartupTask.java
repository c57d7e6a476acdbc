package com.obrano.smarttennis;

/**
 * Asks the server off the UI thread whether it knows this device's key, then posts the login-done
 * message to the activity's handler.
 */
class StartupTask implements Runnable {
    final VGZSmartTennisActivity activity;

    StartupTask(VGZSmartTennisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ServerClient client = new ServerClient();
        activity.serverResponse = client.fetchNextPage(activity.registrationData);
        // The 100 ms delay happens after the response is stored, so the handler sees
        // serverResponse.
        activity.handler.sendEmptyMessageDelayed(activity.msgLoginDone, 100);
    }
}
