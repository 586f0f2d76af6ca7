package com.cyridor.util;

/**
 * A subscription to IntervalUpdater: its listener is called for this subscriber every interval.
 */
public class UpdateSubscriber {
	final long mInterval;
	long mLastUpdate = Long.MIN_VALUE / 2;

	public UpdateSubscriber(long intervalMs) {
		mInterval = intervalMs;
	}
}
