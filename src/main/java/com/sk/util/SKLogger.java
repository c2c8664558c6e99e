/*
 * Static logging front end that tags each message with the simple class name of the given class or
 * object. Messages go to android.util.Log when isShowSystemLog is set, and to BuglyLog otherwise.
 * A null tag or message is dropped.
 */
package com.sk.util;

import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;

public class SKLogger {
    
    /**
     * When set, d() writes at info level instead of debug, on both outputs.
     */
    public static boolean isDebug = false;
    /**
     * Picks Log over BuglyLog for all three levels; it is true by default.
     */
    public static boolean isShowSystemLog = true;
    
    public static String Path = "";

    
    
    /**
     * the log for release version
     */
    public static void i(Class<?> clas, String message){
        if(clas ==null || message == null){
            return;
        }
        if(isShowSystemLog){
            Log.i(clas.getSimpleName(), message);
        }else{
            BuglyLog.i(clas.getSimpleName(),message);
        }
    }
    public static void i(Object tagObj, String message){
        if(tagObj ==null ){
            return;
        }
        // The Object overloads use the runtime class, so an inner-class instance logs under the
        // inner class's simple name.
        i(tagObj.getClass(),message);
    }
    public static void d(Class<?> clas, String message){
        if(clas ==null || message == null){
            return;
        }
        if(isShowSystemLog){
            if (isDebug) {
                Log.i(clas.getSimpleName(), message);
            }else{
                Log.d(clas.getSimpleName(), message);
            }
        }else{
            if (isDebug) {
                BuglyLog.i(clas.getSimpleName(),message);
            }else{
                BuglyLog.d(clas.getSimpleName(),message);
            }
        }
    }
    public static void d(Object tagObj, String message){
        if(tagObj ==null ){
            return;
        }
        d(tagObj.getClass(),message);
    }
    public static void e(Class<?> clas, String message){
        if(clas ==null || message == null){
            return;
        }
        if(isShowSystemLog){
            Log.e(clas.getSimpleName(), message);
        }else{
            if(message != null){
                BuglyLog.e(clas.getSimpleName(),message);
            }
        }

    }
    public static void e(Object tagObj, String message){
        if(tagObj ==null ){
            return;
        }
        e(tagObj.getClass(),message);
    }
    
    
    
}
