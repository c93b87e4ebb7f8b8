/*
 * Base for item holders: subclasses supply a layout id and fill it per item after bindView stores
 * the root view and its context.
 */
package com.prilavex.peiyin.baseclass;

import android.content.Context;
import android.view.View;

public abstract class BaseViewHolder<T> {
    public Context context;
    public View itemView;
    public abstract int getLayoutResId();
    public abstract void updateView(T data, int position);
    public void bindView(View viewRoot) {
        context = viewRoot.getContext();
        this.itemView = viewRoot;
    }
}
