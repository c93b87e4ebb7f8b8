/*
 * Callbacks a foreign-teacher list screen implements to switch what it displays.
 */
package com.prilavex.peiyin.callTeacher.foreigner;

public interface IForeignerListView {
    void showEmpty();
    void showError();
    void showList();
    void showFreeChat();
    void showFullAd();
}
