/*
 * Deletes words from the server word book through the same addWords call used for adding, with the
 * flag false. getData first rebuilds Word objects that hold only a name from the comma-joined
 * string. onLoadFinished then reports CheckResult's verdict and the server message to the
 * listener, which must not be null.
 */
package com.prilavex.peiyin.space.word;

import android.content.Context;

import com.prilavex.peiyin.database.word.Word;
import com.prilavex.peiyin.model.Result;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.photo.OnAsyncTaskFinishListener;
import com.prilavex.peiyin.task.ProgressTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes words, named and joined by commas, from the word book on the server; the listener
 * hears whether it worked.
 */
public class DeleteWordAsyncTask extends ProgressTask<Result> {
    private String wordNames;
    private OnAsyncTaskFinishListener listener;

    public DeleteWordAsyncTask(Context context, String wordNames, OnAsyncTaskFinishListener listener) {
        super(context);
        this.wordNames = wordNames;
        this.listener = listener;
    }

    @Override
    protected Result getData() throws Exception {
        List<Word> words = new ArrayList<Word>();
        // "cat,dog" gives two words, cat and dog. Spaces around names are kept, and a trailing
        // comma adds no word because split drops trailing empty strings.
        for (String name : wordNames.split(",")) {
            Word word = new Word();
            word.word = name;
            words.add(word);
        }
        return NetInterface.getInstance().addWords(context, words, false);
    }

    @Override
    protected void onLoadFinished(Result result) {
        boolean ok = Result.CheckResult(result, context);
        listener.OnTaskFinished(ok, result == null ? null : result.msg);
    }
}
