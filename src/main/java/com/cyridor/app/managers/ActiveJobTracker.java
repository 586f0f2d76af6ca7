/*
 * Follows one target job and the vehicle serving it. It does this by parsing timestamped JSON
 * messages and passing job data on to MyJobsTracker. setTargetJobId adds the update subscriber to
 * the shared IntervalUpdater or removes it. update then reads each message's "ts", "active" and
 * "cjob" parts and tells the registered listeners. The LiveSource queries are answered from the
 * tracker's assigned vehicle map, the LiveManager's image source and a vehicle location list that
 * holds at most one entry.
 */
package com.cyridor.app.managers;

import com.cyridor.app.live.LiveSource;
import com.cyridor.devicetracker.datatypes.ClientJob;
import com.cyridor.devicetracker.datatypes.FixCoords;
import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.devicetracker.datatypes.VehicleLocation;
import com.cyridor.live.LiveImageSource;
import com.cyridor.util.IntervalUpdater;
import com.cyridor.util.UpdateSubscriber;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActiveJobTracker implements LiveSource {
    /**
     * These are distinct bit values, and each notification carries exactly one of them.
     */
    public static final int ACTIVEJOB_EVENT_JOBUPDATED = 0x1;
    public static final int ACTIVEJOB_EVENT_VLOCUPDATED = 0x2;

    public interface ActiveJobListener {
        public void onActiveJobEvent(int evt);
    }

    LiveManager mLiveManager;

    IntervalUpdater mUpdater;
    UpdateSubscriber mUpdateSubsciber;

    MyJobsTracker mJobTracker;
    VehicleInfoMap mAssignedVehicleInfoMap;

    /**
     * Zero means no job is targeted.
     */
    long mTargetJobId = 0;
    long mTimestamp = 0;

    ArrayList<VehicleLocation> mVehicleLocations = new ArrayList<VehicleLocation>();

    ArrayList<ActiveJobListener> mListeners = new ArrayList<ActiveJobListener>();

    public ActiveJobTracker(LiveManager lm, MyJobsTracker jobs, IntervalUpdater iup) {
        mUpdateSubsciber = new UpdateSubscriber(2000);
        mLiveManager = lm;
        mUpdater = iup;
        mJobTracker = jobs;
        mAssignedVehicleInfoMap = mJobTracker.getAssignedVehicleInfoMap();
    }

    /**
     * Passing the current id again returns early, so the timestamp and location are kept. A
     * nonzero id subscribes and takes mTimestamp from the job tracker's stored stamp, or leaves it
     * at 0 if the job is unknown. Zero unsubscribes.
     */
    public void setTargetJobId(long id) {
        if (mTargetJobId == id) return;
        mTargetJobId = id;
        mTimestamp = 0;
        if (id != 0) {
            mUpdater.addUpdateSubscriber(mUpdateSubsciber);
            MyJobsTracker.StampedJob sj = mJobTracker.getStampedJob(id);
            if (sj != null) {
                mTimestamp = sj.mUpdateTimestamp;
            }
        } else {
            mUpdater.removeUpdateSubscriber(mUpdateSubsciber);
        }
        // Any stored location belonged to the previous target, so it is dropped in both cases.
        mVehicleLocations.clear();
    }

    public long getTargetJobId() {
        return mTargetJobId;
    }
    public long getTimestamp() {
        return mTimestamp;
    }

    public void update(JSONObject message) {
        try {
            // "ts" is required: if it is missing, getLong throws, and the rest of the message is
            // skipped by the catch below.
            mTimestamp = message.getLong("ts");
            JSONObject active = message.optJSONObject("active");
            if (active != null) {
                JSONObject jobj;
                jobj = active.optJSONObject("job");
                if (jobj != null) {
                    updateJob(new ClientJob(jobj),mTimestamp);
                }
                JSONArray jlocs;
                jlocs = active.optJSONArray("vloc");
                if (jlocs != null) {
                    updateVehicleLocation(new VehicleLocation(jlocs,new FixCoords(0,0)));
                    // This event is sent on every "vloc", even when only the existing entry's
                    // position changed.
                    notifyEvent(ACTIVEJOB_EVENT_VLOCUPDATED);
                }
            } else {
                // When there is no "active" block, the subscription stays while a job is still
                // targeted.
                reset();
            }
            // "cjob" is applied whether or not "active" was present.
            JSONObject cjob = message.optJSONObject("cjob");
            if (cjob != null) {
                mJobTracker.updateJob(cjob,mTimestamp,true);
            }
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    private void reset() {
        // Locations and timestamp are left as they are here.
        if (mTargetJobId == 0) {
            mUpdater.removeUpdateSubscriber(mUpdateSubsciber);
        }
    }

    private void updateJob(ClientJob cjob, long ts) {
        mJobTracker.updateJob(cjob, false, 0, ts, true);
        notifyEvent(ACTIVEJOB_EVENT_JOBUPDATED);
    }

    private void updateVehicleLocation(VehicleLocation vloc) {
        // The list keeps at most one location. The same company and vehicle updates the existing
        // object in place, while a different vehicle replaces it.
        if (mVehicleLocations.size()>0) {
            VehicleLocation check = mVehicleLocations.get(0);
            if ((check.mCompanyId == vloc.mCompanyId) && (check.mVehicleId == vloc.mVehicleId)) {
                check.mLocation = vloc.mLocation;
                return;
            } else {
                mVehicleLocations.clear();
            }
        }
        mVehicleLocations.add(vloc);
    }

    @Override
    public VehicleInfoMap.CompanyInfo getCompanyInfo(int id) {
        return mAssignedVehicleInfoMap.getCompanyInfo(id);
    }

    @Override
    public LiveImageSource getImageSource() {
        return mLiveManager.getImageSource();
    }

    @Override
    public VehicleInfo getVehicleInfo(int companyId, int vehicleId) {
        return mAssignedVehicleInfoMap.getVehicleInfo(companyId, vehicleId);
    }

    @Override
    public ArrayList<VehicleLocation> getVehicleLocations() {
        // This is the live internal list, so later updates show through it.
        return mVehicleLocations;
    }

    public void subscribe(ActiveJobListener l) {
        // Duplicate subscriptions are ignored, so each listener hears each event once.
        if (mListeners.contains(l)==false) {
            mListeners.add(l);
        }
    }
    public void unsubscribe(ActiveJobListener l) {
        mListeners.remove(l);
    }

    private void notifyEvent(int evt) {
        // Listeners run synchronously in subscription order. Subscribing or unsubscribing from
        // inside a callback would make the ArrayList iterator throw
        // ConcurrentModificationException.
        for (ActiveJobListener l : mListeners) {
            l.onActiveJobEvent(evt);
        }
    }
}
