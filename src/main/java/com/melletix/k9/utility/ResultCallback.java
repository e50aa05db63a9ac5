/*
 * Reports whether an operation succeeded or failed, passing no data.
 */
package com.melletix.k9.utility;

public interface ResultCallback {
	public void onSuccess();
	public void onFailure();
}
