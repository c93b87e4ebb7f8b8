/*
 * Callback passing an int type and a course_ids string to its implementer.
 */
package com.prilavex.peiyin.group.message;

public interface OnChanageTabListener {
    void OnChanageTab(int type ,String course_ids);
}
