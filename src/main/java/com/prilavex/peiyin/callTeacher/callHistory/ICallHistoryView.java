/*
 * Callbacks the presenter uses to refresh the list or remove one row.
 */
package com.prilavex.peiyin.callTeacher.callHistory;

public interface ICallHistoryView {
    void updateHistoryList();
    void notifyItemRemoved(int position);
}
