package com.obrano.smarttennis;

class ConnectionCheckTask implements Runnable {
    final VGZSmartTennisActivity activity;

    ConnectionCheckTask(VGZSmartTennisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Online posts the finish message; offline posts the tick message, which starts the exit
        // countdown.
        if (new ConnectivityCheck().isNetworkAvailable(activity.activityRef)) {
            activity.handler.sendEmptyMessageDelayed(activity.msgFinish, 100L);
        } else {
            activity.handler.sendEmptyMessageDelayed(activity.msgTick, 100L);
        }
    }
}
