package com.prilavex.peiyin.justalk.mtc;

/**
 * The floating window of a call in progress. This build shows none (a call runs from its chat
 * screen, see MtcCallDelegate), so sIsShow stays false.
 */
public class FloatWindowService {
    public static boolean sIsShow;
}
