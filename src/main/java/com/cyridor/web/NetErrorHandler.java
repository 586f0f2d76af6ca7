package com.cyridor.web;

/**
 * Told of every failed server call: an error code from the server, or a reply that never arrived.
 */
public interface NetErrorHandler {
	void onNetError(int errorCode);

	void onNetTransferError();
}
