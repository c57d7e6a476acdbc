/*
 * Dialog button handler that clears the activity's registering flag, whatever button was pressed
 * and whatever dialog it came from.
 */
package com.obrano.smarttennis;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final VGZSmartTennisActivity activity;

    DismissDialogListener(VGZSmartTennisActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.registering = false;
    }
}
