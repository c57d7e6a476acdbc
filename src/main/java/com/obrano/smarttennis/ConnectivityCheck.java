/*
 * Reports whether the device has a connected network: it asks the activity for the connectivity
 * service and treats a missing active network as not connected.
 */
package com.obrano.smarttennis;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityCheck 
{

    public boolean isNetworkAvailable (Activity activity)
    {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService (Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
    
}
