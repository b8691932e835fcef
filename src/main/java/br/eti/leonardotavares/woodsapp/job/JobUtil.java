package br.eti.leonardotavares.woodsapp.job;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

/**
 * Schedules the background fetch of new messages, from Android N on.
 */
public class JobUtil {

    private static final int JOB_ID = 1;

    /**
     * How often new messages are fetched, by the job and by WoodService alike: 15 minutes,
     * JobScheduler's shortest period.
     */
    public static final long PERIOD = 15 * 60 * 1000L;

    public static void scheduleJob(Context context) {

        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, new ComponentName(context, WoodJobService.class))
                .setPeriodic(PERIOD)
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build();

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }
}
