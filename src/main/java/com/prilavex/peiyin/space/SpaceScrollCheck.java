package com.prilavex.peiyin.space;

/**
 * A page of the space screen that tells whether its list is scrolled to the top, so the space's
 * header may take over the scroll.
 */
public interface SpaceScrollCheck {
    boolean checkIfToTheTop();
}
