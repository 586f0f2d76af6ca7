/*
 * Keeps at most one tick pending on the main looper, timed for the subscriber due first. Each tick
 * calls the listener for every subscriber whose interval has passed, stamps it with the tick's
 * time, then reschedules.
 */
package com.cyridor.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Runs on the main thread while it has subscribers: a new subscriber is due at once, then again
 * after each of its intervals.
 */
public class IntervalUpdater {

	public interface Listener {
		void onUpdate(UpdateSubscriber subscriber);
	}

	private final Listener mListener;
	private final ArrayList<UpdateSubscriber> mSubscribers = new ArrayList<UpdateSubscriber>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			// Works on a copy and rechecks membership, so the listener may add or remove
			// subscribers mid-round and a removed one is skipped.
			for (UpdateSubscriber s : new ArrayList<UpdateSubscriber>(mSubscribers)) {
				if (mSubscribers.contains(s) && now - s.mLastUpdate >= s.mInterval) {
					s.mLastUpdate = now;
					mListener.onUpdate(s);
				}
			}
			schedule();
		}
	};

	public IntervalUpdater(Listener listener) {
		mListener = listener;
	}

	public void addUpdateSubscriber(UpdateSubscriber s) {
		if (!mSubscribers.contains(s)) {
			mSubscribers.add(s);
			schedule();
		}
	}

	public void removeUpdateSubscriber(UpdateSubscriber s) {
		mSubscribers.remove(s);
		schedule();
	}

	private void schedule() {
		mHandler.removeCallbacks(mTick);
		if (mSubscribers.isEmpty()) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		long delay = Long.MAX_VALUE;
		for (UpdateSubscriber s : mSubscribers) {
			// A subscriber stamped at 1000 ms with a 5000 ms interval gives 1000 + 5000 - now, so
			// at now 3000 the delay is 3000 ms; one never updated is overdue and clamps to 0.
			delay = Math.min(delay, s.mLastUpdate + s.mInterval - now);
		}
		mHandler.postDelayed(mTick, Math.max(0, delay));
	}
}
