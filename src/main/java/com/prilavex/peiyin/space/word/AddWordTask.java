/*
 * Sends the given words to addWords with the flag true and no progress dialog. The listener hears
 * success only when the Result's status is 1.
 */
package com.prilavex.peiyin.space.word;

import android.content.Context;

import com.prilavex.peiyin.database.word.Word;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.photo.OnAsyncTaskFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.List;

/**
 * Uploads words of the word book to the server; the listener hears whether the server took them.
 */
public class AddWordTask extends ProgressTask<Result> {
    private List<Word> words;
    private OnAsyncTaskFinishListener listener;

    public AddWordTask(Context context, List<Word> words, OnAsyncTaskFinishListener listener) {
        super(context, false);
        this.words = words;
        this.listener = listener;
    }

    @Override
    protected Result getData() throws Exception {
        return NetInterface.getInstance().addWords(context, words, true);
    }

    @Override
    protected void onLoadFinished(Result result) {
        // Success is read from status directly rather than through Result.CheckResult. A null
        // Result counts as failure and passes a null message.
        listener.OnTaskFinished(result != null && result.status == 1, result == null ? null : result.msg);
    }
}
