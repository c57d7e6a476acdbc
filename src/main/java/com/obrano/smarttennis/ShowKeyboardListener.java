/*
 * Dialog button handler that moves focus to the activity's login field and asks the input method
 * manager to show the soft keyboard for the focused view.
 */
package com.obrano.smarttennis;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardListener implements DialogInterface.OnClickListener {
    final VGZSmartTennisActivity activity;

    ShowKeyboardListener(VGZSmartTennisActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Focus is requested first so that getCurrentFocus, read below, can return the login
        // field.
        activity.loginField.requestFocus();
        InputMethodManager imm =
                (InputMethodManager) activity.activityRef.getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(activity.activityRef.getCurrentFocus(), 0);
    }
}
