/*
 * Stand-in for the Gotye chat SDK: the app's group messages live on its own server and database,
 * so this SDK holds no messages; clearing a group's messages has nothing to clear and succeeds.
 */
package com.gotye.api;

public class GotyeAPI {
    private static GotyeAPI sInstance;

    public static synchronized GotyeAPI getInstance() {
        if (sInstance == null) sInstance = new GotyeAPI();
        return sInstance;
    }

    /** 0: done. */
    public int clearMessages(GotyeGroup group) {
        return 0;
    }
}
