package br.eti.leonardotavares.woodsapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import br.eti.leonardotavares.woodsapp.job.JobUtil;

/**
 * Below Android N, where the job is not scheduled: fetches new messages when started, then again
 * at the job's period until it is stopped.
 */
public class WoodService extends Service implements Runnable {

    private Handler handler;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each MainActivity start starts the service again; only the first start sets the loop.
        if (handler == null) {
            handler = new Handler();
            handler.post(this);
        }

        return START_STICKY;
    }

    @Override
    public void run() {

        handler.postDelayed(this, JobUtil.PERIOD);
        new MessageFetcher(this).fetch();
    }

    @Override
    public void onDestroy() {

        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
