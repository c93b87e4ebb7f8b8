/*
 * Holds one word-book entry as a row of the word table; WordHandler reads and writes its public
 * fields directly.
 */
package com.prilavex.peiyin.database.word;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;

/**
 * A word in a user's word book. uploaded is 1 once the server has it, 0 before.
 */
@Table(name = "word")
public class Word implements Serializable {

    /**
     * 0 means not yet saved. WordHandler.save then looks up an existing row with the same uid and
     * word and takes that row's id.
     */
    @Id(column = "id")
    public int _id;

    @Column(column = "word")
    public String word;

    @Column(column = "uid")
    public long uid;

    @Column(column = "meaning")
    public String meaning;

    @Column(column = "usphonetic")
    public String usphonetic;

    @Column(column = "uploaded")
    public int uploaded;

    @Transient
    public boolean isSelected;

    public String getWord() {
        return word;
    }

    public String getMeaning() {
        return meaning;
    }

    public String getUsphonetic() {
        return usphonetic;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
