package com.cyridor.app.managers;

import com.cyridor.app.live.AssignedVehicleInfoMap;
import com.cyridor.devicetracker.datatypes.ClientJob;
import com.cyridor.services.BookerService;
import com.cyridor.web.JSONResponseListener;
import com.cyridor.web.NetErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The client's jobs, each with the server time of its last update. An update older than the one
 * kept is ignored.
 */
public class MyJobsTracker {
	public static final int EVENT_JOBUPDATED = 0x1;
	public static final int EVENT_JOBREMOVED = 0x2;

	public interface MyJobsListener {
		void onMyJobsEvent(int event, ClientJob job);
	}

	public static class StampedJob {
		public ClientJob mJob;
		public long mUpdateTimestamp;

		StampedJob(ClientJob job, long ts) {
			mJob = job;
			mUpdateTimestamp = ts;
		}
	}

	HashMap<Long, StampedJob> mJobs = new HashMap<Long, StampedJob>();
	ArrayList<MyJobsListener> mListeners = new ArrayList<MyJobsListener>();
	AssignedVehicleInfoMap mAssignedVehicleInfoMap;
	BookerService mBookerService;

	public MyJobsTracker(NetErrorHandler netErrorHandler) {
		mAssignedVehicleInfoMap = new AssignedVehicleInfoMap(netErrorHandler);
		mBookerService = new BookerService(netErrorHandler);
	}

	public AssignedVehicleInfoMap getAssignedVehicleInfoMap() {
		return mAssignedVehicleInfoMap;
	}

	public StampedJob getStampedJob(long id) {
		return mJobs.get(id);
	}

	public void updateJob(JSONObject json, long ts, boolean notify) {
		updateJob(new ClientJob(json), false, 0, ts, notify);
	}

	/**
	 * Keeps the job with its stamp, or drops it when removed. Listeners get EVENT_JOBUPDATED or
	 * EVENT_JOBREMOVED together with the extra event bits in flags.
	 */
	public void updateJob(ClientJob job, boolean removed, int flags, long ts, boolean notify) {
		StampedJob kept = mJobs.get(job.mId);
		if (kept != null && kept.mUpdateTimestamp > ts) {
			return;
		}
		if (removed) {
			mJobs.remove(job.mId);
		} else {
			mJobs.put(job.mId, new StampedJob(job, ts));
		}
		if (notify) {
			for (MyJobsListener l : new ArrayList<MyJobsListener>(mListeners)) {
				l.onMyJobsEvent((removed ? EVENT_JOBREMOVED : EVENT_JOBUPDATED) | flags, job);
			}
		}
	}

	public void subscribe(MyJobsListener l) {
		if (!mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	/**
	 * Asks the server for the tracker's target job since its timestamp and hands the answer to it.
	 */
	public void pollActiveJob(final ActiveJobTracker tracker) {
		if (tracker.getTargetJobId() == 0) {
			return;
		}
		mBookerService.getActiveJob(tracker.getTargetJobId(), tracker.getTimestamp(), new JSONResponseListener() {
			@Override
			public void handleSuccess(String methodName, Object parentData, JSONObject response) {
				tracker.update(response);
			}

			@Override
			public int handleFailure(String methodName, Object parentData, int code) {
				return code;
			}
		});
	}
}
