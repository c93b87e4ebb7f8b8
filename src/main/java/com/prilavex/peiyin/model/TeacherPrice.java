/*
 * Holds a teacher's current price and a list of price values.
 */
package com.prilavex.peiyin.model;

import java.util.List;

public class TeacherPrice {
        public float price;//带小数点，两位小数

        public List<Float> price_list;
}
