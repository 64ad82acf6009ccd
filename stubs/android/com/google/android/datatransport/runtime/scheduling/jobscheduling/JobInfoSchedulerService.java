// Stand-in for Firebase datatransport's JobInfoSchedulerService (the library is not in the build):
// only its type, which the copied UiTask kind 3 uses to finish a job. It is not declared in the manifest.
package com.google.android.datatransport.runtime.scheduling.jobscheduling;

import android.app.job.JobService;

/**
 * This class is abstract and lacks the real service's onStartJob and onStopJob.
 */
public abstract class JobInfoSchedulerService extends JobService {
}
