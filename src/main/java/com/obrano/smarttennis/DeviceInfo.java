/*
 * Builds device-dependent strings in three ways: from the lengths of Build fields, from the
 * telephony device id joined to the SIM serial, and from the Android ID in secure settings.
 */
package com.obrano.smarttennis;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo 
{

    public String getBuildSignature()
    {
        String result = "";
        // Each Build field adds the decimal digits of its length, in a fixed order, so lengths 5
        // and 7 give "57"; the field values themselves never appear.
        result += "" + Build.BOARD.length();
        result += "" + Build.BRAND.length();
        result += "" + Build.CPU_ABI.length();
        result += "" + Build.DEVICE.length();
        result += "" + Build.DISPLAY.length();
        result += "" + Build.HOST.length();
        result += "" + Build.ID.length();
        result += "" + Build.MANUFACTURER.length();
        result += "" + Build.MODEL.length();
        return result;
    }
    
    
    public String getPhoneIdentifier (Context context)
    {
        String result = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService (Context.TELEPHONY_SERVICE);
        // String concatenation turns a null from either getter into the text "null" instead of
        // failing.
        result += telephonyManager.getDeviceId();
        result += telephonyManager.getSimSerialNumber();
        return result;
    }
    
    
    public String getAndroidId (Context context)
    {
        String result = "";
        result = Settings.Secure.getString (context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return result;
    }
    
}
