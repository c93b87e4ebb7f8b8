package com.prilavex.peiyin.bundlehelper;

import com.prilavex.peiyin.model.SpaceInfo;

/**
 * The space screen's shared holder of the loaded SpaceInfo.
 */
public class SpaceInfoBundleHelper extends BaseBundleHelper<SpaceInfo> {
    private static SpaceInfoBundleHelper instance;

    public static SpaceInfoBundleHelper getInstant() {
        if (instance == null) {
            instance = new SpaceInfoBundleHelper();
        }
        return instance;
    }
}
