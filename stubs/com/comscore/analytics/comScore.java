/*
 * Stand-in for the legacy comScore analytics SDK (com.comscore), which no registry serves: it
 * records the page views, labels and foreground changes in memory and sends nothing anywhere.
 */
package com.comscore.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class comScore {

    private static final List<HashMap<String, String>> sViews = new ArrayList<HashMap<String, String>>();
    private static final HashMap<String, String> sLabels = new HashMap<String, String>();
    private static boolean sForeground;

    /**
     * Each call only appends a copy of the labels to a list that nothing reads, where the SDK
     * dispatches a page-view event.
     */
    public static synchronized void view(HashMap<String, String> labels) {
        sViews.add(new HashMap<String, String>(labels));
    }

    public static synchronized void setLabels(HashMap<String, String> labels) {
        sLabels.putAll(labels);
    }

    public static synchronized void onEnterForeground() {
        sForeground = true;
    }

    public static synchronized void onExitForeground() {
        sForeground = false;
    }
}
