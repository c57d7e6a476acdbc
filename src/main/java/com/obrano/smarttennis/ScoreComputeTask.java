package com.obrano.smarttennis;

/**
 * Registers the user on a worker thread and hands the reply to the handler.
 */
class ScoreComputeTask implements Runnable {
    final VGZSmartTennisActivity activity;

    ScoreComputeTask(VGZSmartTennisActivity activity2) {
        activity = activity2;
    }

    @Override
    public void run() {
        // Set before the network call, so it is already true while the request is in progress.
        activity.registering = true;
        ServerClient client = new ServerClient();
        String result = 
                client.registerUser(activity.registrationData, activity.loginName);
        activity.serverResponse = result;
        // The response is stored before posting, so the handler can read it.
        activity.handler.sendEmptyMessageDelayed(activity.msgRegisterDone, 100L);
    }
}
