/*
 * Sets registering and stores the server's reply for registrationData and loginName in the
 * activity. It then posts msgRegisterDone so the handler processes that reply.
 */
package com.obrano.smarttennis;

class ScoreComputeTask implements Runnable {
    final VGZSmartTennisActivity activity;

    ScoreComputeTask(VGZSmartTennisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.registering = true;
        ServerClient client = new ServerClient();
        activity.serverResponse = client.registerUser(activity.registrationData, activity.loginName);
        activity.handler.sendEmptyMessageDelayed(activity.msgRegisterDone, 100L);
    }
}
