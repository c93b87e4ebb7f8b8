/*
 * Callbacks reporting whether a login attempt succeeded or failed, with code.
 */
package com.prilavex.peiyin.justalk.init;

public interface ILoginJustalkListener {
	   public void onLoginJustalkSuccess();
	   public void onLoginJustalkFail(int errCode);
}
