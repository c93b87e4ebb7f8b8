package com.prilavex.peiyin.bundlehelper;

/**
 * Carries one value from an activity to its fragments through BaseFragment.onActivityDataPrepared.
 */
public class BaseBundleHelper<D> {
    private D data;

    public void put(D data) {
        this.data = data;
    }

    public D get() {
        return data;
    }
}
