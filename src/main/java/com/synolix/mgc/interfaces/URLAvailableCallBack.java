/*
 * Callback pair reporting whether a base URL connected or failed.
 */
package com.synolix.mgc.interfaces;

public interface URLAvailableCallBack {
	public void urlConnectSuccess(String baseUrl);
	public void urlConnectFailure(String baseUrl);
}
