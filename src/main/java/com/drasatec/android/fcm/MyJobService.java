/*
 * Firebase JobDispatcher service that only logs when a scheduled job starts. Returning false from
 * onStartJob marks the work finished at once, and returning false from onStopJob asks that it not
 * be rescheduled.
 */
package com.drasatec.android.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {

    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
