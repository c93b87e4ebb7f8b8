package com.prilavex.peiyin.baseclass;

import android.content.Context;
import android.os.Bundle;

/**
 * Base screen whose subclasses use the inherited context field.
 */
public class BaseFragmentActivity extends BaseActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }
}
