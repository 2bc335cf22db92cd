/*
 * Keeps one process-wide list of live activities behind a lazily created singleton. Every method
 * is synchronized, so the list is never changed by two threads at once.
 */
package com.synolix.mgc.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The stack of open activities. Screens add themselves in onCreate and remove themselves in
 * onDestroy, so everything can be closed at once before a reload or after a logout.
 */
public class AppManagerUtils {

    private static AppManagerUtils sInstance;

    /**
     * Holds strong references, so an activity stays reachable until remove is called for it.
     */
    private final List<Activity> mActivities = new ArrayList<Activity>();

    private AppManagerUtils() {
    }

    public static synchronized AppManagerUtils getInstance() {
        if (sInstance == null) {
            sInstance = new AppManagerUtils();
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        // Adding the same activity twice keeps a single entry.
        if (!mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    /**
     * Takes the activity off the stack without finishing it.
     */
    public synchronized void remove(Activity activity) {
        mActivities.remove(activity);
    }

    /**
     * Finishes every activity on the stack, the newest first, and empties it.
     */
    public synchronized void finishAllActivity() {
        // Works on a copy and clears the list before finishing anything, so remove calls made
        // while screens finish find nothing and cannot change the list being looped over.
        List<Activity> activities = new ArrayList<Activity>(mActivities);
        mActivities.clear();
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            // Skips activities that are already finishing, so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
