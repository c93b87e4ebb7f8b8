package com.prilavex.peiyin.space.photo;

/**
 * Told when a background change (adding or deleting a word or a photo) has finished.
 */
public interface OnAsyncTaskFinishListener {
    void OnTaskFinished(boolean isSuceess, String desc);
}
