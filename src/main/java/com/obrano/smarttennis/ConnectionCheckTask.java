package com.obrano.smarttennis;

class ConnectionCheckTask implements Runnable {
    final VGZSmartTennisActivity activity;

    ConnectionCheckTask(VGZSmartTennisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Online posts the connected message; offline posts the no-connection message, which starts
        // the exit countdown.
        if (new ConnectivityCheck().isNetworkAvailable(activity.activityRef)) {
            activity.handler.sendEmptyMessageDelayed(activity.msgConnected, 100L);
        } else {
            activity.handler.sendEmptyMessageDelayed(activity.msgNoConnection, 100L);
        }
    }
}
