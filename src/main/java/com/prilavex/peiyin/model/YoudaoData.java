package com.prilavex.peiyin.model;

import java.util.List;

/**
 * A dictionary lookup's answer: the word asked for and, when the dictionary knows it, its
 * phonetic and explanations.
 */
public class YoudaoData {
    public String query;
    public Basic basic;

    public static class Basic {
        public String us_phonetic;
        public List<String> explains;
    }
}
