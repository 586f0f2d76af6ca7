/*
 * Builds the app's shared managers and services once in onCreate and exposes each through a
 * getter, so activities reach them by casting getApplication(). One DefaultNetErrorManager
 * instance is passed to every network-facing manager, so they all share one error handler. The
 * interval updater, the my-jobs tracker and the active-job tracker are wired in a loop: the
 * updater's listener calls the jobs tracker with the active-job tracker, which itself holds the
 * updater.
 */
package com.cyridor.app.base;

import android.app.Application;

import com.cyridor.app.managers.ActiveJobTracker;
import com.cyridor.app.managers.BookingManager;
import com.cyridor.app.managers.ClientSessionManager;
import com.cyridor.app.managers.DebuggingManager;
import com.cyridor.app.managers.FavoritesManager;
import com.cyridor.app.managers.GcmManager;
import com.cyridor.app.managers.LiveManager;
import com.cyridor.app.managers.MyJobsTracker;
import com.cyridor.app.managers.PaymentManager;
import com.cyridor.app.managers.RecentManager;
import com.cyridor.geo.LocationTracker;
import com.cyridor.services.PlaceService;
import com.cyridor.services.SettingService;
import com.cyridor.util.IntervalUpdater;
import com.cyridor.util.UpdateSubscriber;
import com.cyridor.web.DefaultNetErrorManager;

/**
 * The application: creates each manager once, in the order they need each other, and hands them
 * on. A debug server saved by DebuggingManager is restored first, before anything calls a server.
 */
public class CyriDorAppBase extends Application
{
    private DebuggingManager mDebuggingManager;
    private DefaultNetErrorManager mNetErrorManager;
    private BrandingManager mBrandingManager;
    private LocationTracker mLocationTracker;
    private LiveManager mLiveManager;
    private MyJobsTracker mMyJobsTracker;
    private IntervalUpdater mIntervalUpdater;
    private ActiveJobTracker mActiveJobTracker;
    private FavoritesManager mFavoritesManager;
    private RecentManager mRecentManager;
    private PaymentManager mPaymentManager;
    private BookingManager mBookingManager;
    private GcmManager mGcmManager;
    private ClientSessionManager mClientSessionManager;
    private PlaceService mPlaceService;

    @Override
    public void onCreate()
    {
        super.onCreate();

        mDebuggingManager = new DebuggingManager(this);
        mDebuggingManager.loadSavedSettings();

        // Built before every manager that takes it; moving a constructor that receives
        // mNetErrorManager above this line would hand that manager null.
        mNetErrorManager = new DefaultNetErrorManager();
        mBrandingManager = new BrandingManager(this, new SettingService(mNetErrorManager));
        mLocationTracker = new LocationTracker(this, null);
        mLiveManager = new LiveManager(this, mNetErrorManager);

        mMyJobsTracker = new MyJobsTracker(mNetErrorManager);
        // The active job's subscriber is the only one: each of its intervals polls the target job.
        mIntervalUpdater = new IntervalUpdater(new IntervalUpdater.Listener()
        {
            @Override
            public void onUpdate(UpdateSubscriber subscriber)
            {
                // The field is read each time onUpdate runs, not when the listener is built, so
                // the tracker polled is the one assigned on the next statement.
                mMyJobsTracker.pollActiveJob(mActiveJobTracker);
            }
        });
        // Needs the live manager, the jobs tracker and the updater already built, so it has to
        // come after all three.
        mActiveJobTracker = new ActiveJobTracker(mLiveManager, mMyJobsTracker, mIntervalUpdater);

        mFavoritesManager = new FavoritesManager();
        mRecentManager = new RecentManager(mNetErrorManager);
        mPaymentManager = new PaymentManager(mNetErrorManager);
        mBookingManager = new BookingManager();
        mGcmManager = new GcmManager(this);
        mClientSessionManager = new ClientSessionManager(this);
        mPlaceService = new PlaceService(this);
    }

    /**
     * Each getter returns the instance built in onCreate; before onCreate has run, all of them
     * return null.
     */
    public DebuggingManager getDebuggingManager()
    {
        return mDebuggingManager;
    }

    public DefaultNetErrorManager getNetErrorManager()
    {
        return mNetErrorManager;
    }

    public BrandingManager getBrandingManager()
    {
        return mBrandingManager;
    }

    public LocationTracker getLocationTracker()
    {
        return mLocationTracker;
    }

    /**
     * VoucherRecyclerAdapter reads company display names through this manager.
     */
    public LiveManager getLiveManager()
    {
        return mLiveManager;
    }

    public MyJobsTracker getMyJobsTracker()
    {
        return mMyJobsTracker;
    }

    public ActiveJobTracker getActiveJobTracker()
    {
        return mActiveJobTracker;
    }

    public FavoritesManager getFavoritesManager()
    {
        return mFavoritesManager;
    }

    public RecentManager getRecentManager()
    {
        return mRecentManager;
    }

    public PaymentManager getPaymentManager()
    {
        return mPaymentManager;
    }

    /**
     * MapActivity writes the pickup point and the chosen vehicle here.
     */
    public BookingManager getBookingManager()
    {
        return mBookingManager;
    }

    public GcmManager getGcmManager()
    {
        return mGcmManager;
    }

    /**
     * VouchersActivity takes its voucher list from this manager's voucher manager.
     */
    public ClientSessionManager getClientSessionManager()
    {
        return mClientSessionManager;
    }

    public PlaceService getPlaceService()
    {
        return mPlaceService;
    }
}
