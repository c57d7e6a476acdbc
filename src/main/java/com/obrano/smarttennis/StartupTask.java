package com.obrano.smarttennis;

/**
 * Runs the registration request off the UI thread, then posts the retry message to the activity's
 * handler.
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
        activity.handler.sendEmptyMessageDelayed(activity.msgRegisterRetry, 100);
    }
}
