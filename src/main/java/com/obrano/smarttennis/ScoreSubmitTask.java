/*
 * Sends GameState.finalScore with the key taken from data1.txt before its first '*', then sets
 * screen 15 with a fresh counter and plays a sound chosen by the reply.
 */
package com.obrano.smarttennis;

class ScoreSubmitTask implements Runnable {
    final VGZSmartTennisActivity activity;

    ScoreSubmitTask(VGZSmartTennisActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileStorage storage = new FileStorage();
        String key = storage.readFile("data1.txt").split("\\*")[0];

        activity.playSound(2);
        ServerClient client = new ServerClient();
        String response = client.submitScore(key, "" + GameState.finalScore);
        activity.tickCount = 0;
        activity.screenState = 15;

        if (response.length() == 0) {
            activity.playSound(5);
        } else {
            int responseCode;
            try {
                responseCode = Integer.parseInt(response.trim());
            } catch (NumberFormatException e) {
                // A reply that is not a number counts as a failed send.
                responseCode = 0;
            }

            // An empty reply or a code below 1 plays sound 5, codes 1 to 10 play sound 3, and
            // codes of 11 and above play sound 4; for example, " 7" trims to 7 and plays sound 3.
            if (responseCode < 1) {
                activity.playSound(5);
            } else if ((responseCode > 0) && (responseCode < 11)) {
                activity.playSound(3);
            } else {
                activity.playSound(4);
            }
        }
    }
}
