package br.eti.leonardotavares.woodsapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import br.eti.leonardotavares.woodsapp.activities.main.MainActivity;
import br.eti.leonardotavares.woodsapp.database.WoodsAppDbController;
import br.eti.leonardotavares.woodsapp.job.JobUtil;
import br.eti.leonardotavares.woodsapp.job.WoodJobService;
import br.eti.leonardotavares.woodsapp.myapp.MyApplication;
import br.eti.leonardotavares.woodsapp.service.WoodService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class MessagesTest extends StandInTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final WoodsAppDbController db = app.getDbController();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void scheduledJobNotifiesNewMessagesAndTheTapOpensTheMessagesTab() throws Exception {
        AppStart.start("guest-1", new Intent()).destroy();
        // The job class is taken from the scheduler, so the case fails if the start scheduled
        // none. get(0) takes the first pending job.
        String job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs().get(0)
                .getService().getClassName();

        // The first run fetches both messages and notifies the newest, id 2, "Promoção".
        runJob(job);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Promoção", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // The notification's saved intent carries MSG, so the splash leads to the messages tab.
        ActivityController<MainActivity> main = AppStart.start("guest-1", shadowOf(posted.get(0).contentIntent).getSavedIntent());
        // Rows come newest first, then the blank entry.
        assertEquals(Arrays.asList("Promoção Porções", "Bem-vindo Oi", " "),
                MainActivityTest.rows((ListView) main.get().findViewById(R.id.lista), R.id.titulo, R.id.conteudo));
        main.destroy();

        notifications.cancelAll();
        // This second run brings no message, so nothing is notified. The 3 counts the two stored
        // messages and the blank entry.
        runJob(job);
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(3, db.getMessages().size());
    }

    @Test
    public void jobFinishesWithNothingStoredWhenTheFetchFails() throws Exception {
        // no ClientGuid stored yet: the stand-in refuses the request
        runJob(WoodJobService.class.getName());
        // onError still finishes the job, and only the blank entry is there.
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, db.getMessages().size());
    }

    @Test
    public void serviceFetchesWhenStartedAndAgainEachPeriod() throws Exception {
        db.setConfig(WoodsAppDbController.CLIENT_GUID, "guest-1");
        // onStartCommand posts the first fetch to run at once and sets the loop.
        Robolectric.buildService(WoodService.class).create().startCommand(0, 1);
        // the notification is posted after the last id is stored: wait for it, not for the id
        AppStart.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).size() == 1;
            }
        });
        // The last id is the highest of the batch, the newest message's 2.
        assertEquals("2", db.getConfig(WoodsAppDbController.LAST_ID_MESSAGE));
        assertEquals(3, db.getMessages().size());

        notifications.cancelAll();
        // Moving the clock one period runs the run() posted with postDelayed, which starts a
        // second fetch. That fetch brings nothing, so the last id becomes 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(JobUtil.PERIOD));
        waitForLastId("0");
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(3, db.getMessages().size());
    }

    /** Runs the job's service as JobScheduler would, until it finishes. */
    @SuppressWarnings("unchecked")
    private void runJob(String serviceClass) throws Exception {
        final JobService service = Robolectric.buildService((Class<? extends JobService>) Class.forName(serviceClass)).create().get();
        // Null params suffice, since WoodJobService only hands them back to jobFinished.
        service.onStartJob(null);
        AppStart.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(service).getIsJobFinished();
            }
        });
    }

    private void waitForLastId(final String lastId) throws Exception {
        AppStart.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return lastId.equals(db.getConfig(WoodsAppDbController.LAST_ID_MESSAGE));
            }
        });
    }
}
