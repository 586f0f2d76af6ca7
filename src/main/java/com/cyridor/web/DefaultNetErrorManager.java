package com.cyridor.web;

import java.util.ArrayList;

/**
 * Passes each net error on to its subscribers. Bit 2 of an error code means the session is no
 * longer valid.
 */
public class DefaultNetErrorManager implements NetErrorHandler {

	public interface NetErrorListener {
		void onNetErrorEvent(int errorCode);

		void onNetTransferErrorEvent();
	}

	private ArrayList<NetErrorListener> mListeners = new ArrayList<NetErrorListener>();

	public void subscribe(NetErrorListener listener) {
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	@Override
	public void onNetError(int errorCode) {
		for (NetErrorListener listener : new ArrayList<NetErrorListener>(mListeners)) {
			listener.onNetErrorEvent(errorCode);
		}
	}

	@Override
	public void onNetTransferError() {
		for (NetErrorListener listener : new ArrayList<NetErrorListener>(mListeners)) {
			listener.onNetTransferErrorEvent();
		}
	}
}
