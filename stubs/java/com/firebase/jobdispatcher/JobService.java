// Stand-in for firebase-jobdispatcher (not served here): a job is a start of the service, see README.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    private JobParameters runningJob;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** Each start is a job tagged by the "tag" extra (or the class name); a finished job stops the service. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String extra = intent.getStringExtra("tag");
        String tag = extra != null ? extra : getClass().getName();
        JobParameters job = () -> tag;
        if (onStartJob(job)) {
            runningJob = job;
        } else {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    /** A job still running when the service goes away is stopped. */
    @Override
    public void onDestroy() {
        if (runningJob != null) {
            onStopJob(runningJob);
            runningJob = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
