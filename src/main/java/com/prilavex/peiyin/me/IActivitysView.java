package com.prilavex.peiyin.me;

/**
 * What ActivitysPresenter updates on the activities screen.
 */
public interface IActivitysView {
    void updateActivityList();

    void updateActivityInfo();

    void showJoinSuccess();

    void showDaySign(int day);
}
