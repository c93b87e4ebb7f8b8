/*
 * Declares storage operations for Word records, which take a DbUtils handle through setDbUtils:
 * saving or updating one or many words, deleting a list or one word by name, and finding a user's
 * words by upload status, by word name or all of them.
 */
package com.prilavex.peiyin.database.word;

import com.lidroid.xutils.DbUtils;

import java.util.List;

public interface IWordHandler {

    void setDbUtils(DbUtils dbUtils);

    public boolean saveOrUpdateWord(Word t);

    public boolean saveOrUpdateWordList(List<Word> word);

    public boolean deleteWordList(List<Word> word);

    public List<Word> findAllWordListByUploadStatu(String uploadStatu, String user_id);

    public List<Word> findAllWordListByWordName(String word_name, String user_id);

    public List<Word> findAllWordListById(String user_id);

    public boolean deleteByWordName(String user_id, String word_name);
}
