// Stand-in for firebase-jobdispatcher (not served here): a job is a start of the service, see README.
package com.firebase.jobdispatcher;

public interface JobParameters {

    String getTag();
}
