/*
 * Returns the current time as text and records the app's private data directory in the shared
 * GameState.dataDirectory, where FileStorage looks for its files.
 */
package com.obrano.smarttennis;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Calendar;

public class AppPathHelper 
{

    public String getTimestamp()
    {
        String result = "";
        // Gives milliseconds since the epoch as plain decimal digits.
        result += "" + Calendar.getInstance().getTimeInMillis();
        return result;
    }
    
    public void setDataDirectory (Context context) throws PackageManager.NameNotFoundException
    {
        // Every FileStorage path starts with this value, so this call must come before any file
        // read or write.
        GameState.dataDirectory = context.getApplicationContext().getPackageManager().getPackageInfo (context.getPackageName(), 0).applicationInfo.dataDir;
    }
    
}
