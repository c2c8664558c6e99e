package com.sk.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the app's open activities, oldest first. The base activities add themselves in
 * onCreate and remove themselves in onDestroy; the application uses the stack to go back to
 * login or to quit.
 */
public class ExitAppUtils {

    private static ExitAppUtils instance = new ExitAppUtils();

    private final List<Activity> activityList = new ArrayList<Activity>();

    private ExitAppUtils() {
    }

    public static ExitAppUtils getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void delActivity(Activity activity) {
        activityList.remove(activity);
    }

    /**
     * The activity opened first (the bottom of the stack), or null when none is open.
     */
    public Activity getFristActivity() {
        return activityList.isEmpty() ? null : activityList.get(0);
    }

    /**
     * The activity opened last (the top of the stack), or null when none is open.
     */
    public Activity getLastActivity() {
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    /**
     * Finishes every activity above the first one, which stays open and on the stack.
     */
    public void clearTopActivities() {
        // Each activity is taken off before finish, so its own delActivity later finds nothing.
        while (activityList.size() > 1) {
            activityList.remove(activityList.size() - 1).finish();
        }
    }

    /**
     * Finishes all activities and ends the app's process.
     */
    public void exit() {
        while (!activityList.isEmpty()) {
            activityList.remove(activityList.size() - 1).finish();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
