/*
 * Callback that receives an activity id after a successful login.
 */
package com.synolix.mgc.interfaces;

public interface LoginInterface {
	public void loginSuccess(int activityId);
}
