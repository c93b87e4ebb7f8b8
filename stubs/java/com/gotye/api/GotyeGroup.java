/*
 * Stand-in for the Gotye chat SDK's group: only its id.
 */
package com.gotye.api;

public class GotyeGroup {
    public long groupID;

    public GotyeGroup(long groupID) {
        this.groupID = groupID;
    }
}
