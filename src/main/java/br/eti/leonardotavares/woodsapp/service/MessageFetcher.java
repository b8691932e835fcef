package br.eti.leonardotavares.woodsapp.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import br.eti.leonardotavares.woodsapp.R;
import br.eti.leonardotavares.woodsapp.activities.splash.SplashActivity;
import br.eti.leonardotavares.woodsapp.dao.WoodsMessage;
import br.eti.leonardotavares.woodsapp.database.WoodsAppDbController;
import br.eti.leonardotavares.woodsapp.myapp.MyApplication;
import br.eti.leonardotavares.woodsapp.webservice.WebServiceCall;
import br.eti.leonardotavares.woodsapp.webservice.WebServicePostExecution;

/**
 * One fetch of the messages not read yet, for WoodService and the job alike. They are stored, and
 * when there were any, a notification of the newest one opens the messages tab when tapped.
 */
public class MessageFetcher implements WebServicePostExecution {

    private static final String CHANNEL_ID = "mensagens";
    private static final int NOTIFICATION_ID = 1;

    private Context context;
    private MyApplication myApp;
    private WebServiceCall webServiceCall;

    public MessageFetcher(Context context) {

        this.context = context;
        myApp = (MyApplication) context.getApplicationContext();
        webServiceCall = new WebServiceCall(myApp.getDbController().getConfig(WoodsAppDbController.CLIENT_GUID), myApp, this);
    }

    public void fetch() {
        webServiceCall.requestMessage();
    }

    /**
     * Called when the fetch has ended, whether it stored messages or failed.
     */
    protected void onDone() {
    }

    @Override
    public void onPostExecution(String data) {

        // updateMessages stores the highest id of the batch, or 0 when it held none.
        webServiceCall.responseMessage(data);

        if (Integer.parseInt(myApp.getDbController().getConfig(WoodsAppDbController.LAST_ID_MESSAGE, "0")) > 0)
            notifyNewest();

        onDone();
    }

    @Override
    public void onError() {
        onDone();
    }

    private void notifyNewest() {

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.canal_mensagens), NotificationManager.IMPORTANCE_DEFAULT));

        WoodsMessage newest = myApp.getDbController().getMessages().get(0);

        // MSG other than 0 makes the splash open MainActivity on the messages tab.
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra("MSG", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(newest.getTitulo())
                .setContentText(newest.getDescricao())
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();

        manager.notify(NOTIFICATION_ID, notification);
    }
}
