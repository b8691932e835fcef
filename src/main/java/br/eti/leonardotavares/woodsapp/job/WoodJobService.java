package br.eti.leonardotavares.woodsapp.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

import br.eti.leonardotavares.woodsapp.service.MessageFetcher;

/**
 * The job that JobUtil schedules: one fetch of new messages, finished when the web service has
 * answered or failed. It runs again at its next period either way.
 */
public class WoodJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {

        new MessageFetcher(this) {
            @Override
            protected void onDone() {
                jobFinished(params, false);
            }
        }.fetch();

        // The fetch goes on in the web service's own thread.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
