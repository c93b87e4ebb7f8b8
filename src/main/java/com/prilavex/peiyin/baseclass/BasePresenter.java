/*
 * Lifecycle callbacks a presenter may override; each default does nothing.
 */
package com.prilavex.peiyin.baseclass;

public abstract class BasePresenter {
    public void onResume(){};
    public void onPause(){};
    public void onDestroy(){};
}
