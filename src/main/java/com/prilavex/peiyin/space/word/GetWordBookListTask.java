/*
 * Fetches the word book through getWordBookList and routes the outcome to ITaskResult. onSuccess
 * receives the list, and onFail is called with a null message when the result is null.
 */
package com.prilavex.peiyin.space.word;

import android.content.Context;

import com.prilavex.peiyin.database.word.Word;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.List;

/**
 * Loads the user's word book from the server.
 */
public class GetWordBookListTask extends ProgressTask<List<Word>> {

    /**
     * The caller's callbacks; onLoadFinished calls one of the two.
     */
    public interface ITaskResult {
        void onSuccess(List<Word> wordlist);

        void onFail(String msg);
    }

    private ITaskResult taskResult;

    public GetWordBookListTask(Context context, ITaskResult taskResult) {
        super(context);
        this.taskResult = taskResult;
    }

    @Override
    protected List<Word> getData() throws Exception {
        return NetInterface.getInstance().getWordBookList();
    }

    @Override
    protected void onLoadFinished(List<Word> result) {
        // An empty list still counts as success; only null goes to onFail.
        if (result != null) {
            taskResult.onSuccess(result);
        } else {
            taskResult.onFail(null);
        }
    }
}
