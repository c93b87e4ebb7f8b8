/*
 * Callback interface reporting a change through a single int argument.
 */
package com.prilavex.peiyin.space;

public interface ICheckedListChange {
	
	void changed(int result);
}
