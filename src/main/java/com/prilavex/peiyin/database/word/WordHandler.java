/*
 * Wraps an xUtils DbUtils handle. The constructor creates the word table. Both save methods route
 * each Word through a private save that first resolves its row id. The find methods share one
 * helper built on an xUtils Selector. Each find and deleteByWordName is scoped by a uid given as
 * text.
 */
package com.prilavex.peiyin.database.word;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * Word table access. A user keeps one row per word: saving a word the user already has updates
 * that row. Errors are printed and turned into false or null.
 */
public class WordHandler implements IWordHandler {

    private DbUtils mDbUtils;

    public WordHandler(DbUtils dbUtils) {
        mDbUtils = dbUtils;
        // createTableIfNotExist leaves an existing table as it is, so building several handlers on
        // one database does not touch stored words.
        try {
            mDbUtils.createTableIfNotExist(Word.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setDbUtils(DbUtils dbUtils) {
        // Only swaps the handle; unlike the constructor, it does not create the word table in the
        // new database.
        this.mDbUtils = dbUtils;
    }

    @Override
    public boolean saveOrUpdateWord(Word t) {
        if (mDbUtils == null || t == null) return false;
        try {
            save(t);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean saveOrUpdateWordList(List<Word> word) {
        if (mDbUtils == null || word == null || word.isEmpty()) return false;
        try {
            // No transaction is used: if the third of five words fails, the first two stay saved
            // and the method returns false.
            for (Word w : word) save(w);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void save(Word w) throws DbException {
        // Example: uid 7 already has "apple" as row 12. A new Word for "apple", uid 7, with _id 0
        // gets _id 12 here, so saveOrUpdate updates row 12 instead of adding a second row. The
        // caller's object keeps the found id.
        if (w._id == 0) {
            Word old = mDbUtils.findFirst(Selector.from(Word.class).where("uid", "=", w.uid).and("word", "=", w.word));
            if (old != null) w._id = old._id;
        }
        mDbUtils.saveOrUpdate(w);
    }

    @Override
    public boolean deleteWordList(List<Word> word) {
        if (mDbUtils == null || word == null) return false;
        try {
            // An empty list is passed on to DbUtils and still returns true; only null is rejected.
            mDbUtils.deleteAll(word);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public List<Word> findAllWordListByUploadStatu(String uploadStatu, String user_id) {
        // uploadStatu is text matched against the int uploaded column, so pass "1" or "0".
        return find(Selector.from(Word.class).where("uid", "=", user_id).and("uploaded", "=", uploadStatu));
    }

    @Override
    public List<Word> findAllWordListByWordName(String word_name, String user_id) {
        return find(Selector.from(Word.class).where("uid", "=", user_id).and("word", "=", word_name));
    }

    @Override
    public List<Word> findAllWordListById(String user_id) {
        // orderBy with true sorts by id descending.
        return find(Selector.from(Word.class).where("uid", "=", user_id).orderBy("id", true));
    }

    private List<Word> find(Selector selector) {
        // Returns null when there is no handle or the query throws.
        if (mDbUtils == null) return null;
        try {
            return mDbUtils.findAll(selector);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public boolean deleteByWordName(String user_id, String word_name) {
        if (mDbUtils == null) return false;
        try {
            // Deletes every row of that uid and word, and returns true even when no row matched.
            mDbUtils.delete(Word.class, WhereBuilder.b("uid", "=", user_id).and("word", "=", word_name));
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }
}
