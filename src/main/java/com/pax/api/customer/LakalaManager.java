/*
 * Reads verification-related system properties and turns unset or disabled values into fixed
 * results.
 */
package com.pax.api.customer;

import android.os.SystemProperties;
import android.text.TextUtils;

public class LakalaManager {

    public static boolean isSupportNativeVerification(){
        String prop = SystemProperties.get("pax.sdk.hasLKLNativeVerify");
        // Only the exact lowercase string "true" enables support; "TRUE", "1" or an empty value
        // give false.
        if(prop!=null
                && prop.equals("true")){
            return true;
        }
        return false;
    }

    public static String getNativeVerificationSPECVersion(){
        String prop = SystemProperties.get("pax.sdk.LKLVerifySPECVer");
        // The version is reported only when support is on, so a set version with support off still
        // yields null.
        if(TextUtils.isEmpty(prop) || !isSupportNativeVerification()){
            prop = null;
        }
        return prop;
    }

    public static String getLKLSystemSPECVersion(){
        String prop = SystemProperties.get("pax.sdk.LKLSystemSPECVer");
        if(TextUtils.isEmpty(prop)){
           prop = "1.0";
        }
        return prop;
    }
}
