/*
 * Startup screen that chains web service requests, with flagRequest holding the current step. Each
 * reply reaches onPostExecution, which starts the next request: notify, then the calendar only if
 * it is due, then the card, then the invoice only if the card reply contains ":201". The chain
 * ends in changeToMain, which opens MainActivity after 500 ms with msg and invoice as extras.
 * onError jumps ahead to the card step, or goes straight to MainActivity once the card or invoice
 * step fails.
 */
package br.eti.leonardotavares.woodsapp.activities.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import br.eti.leonardotavares.woodsapp.R;
import br.eti.leonardotavares.woodsapp.activities.base.BaseActivity;
import br.eti.leonardotavares.woodsapp.activities.main.MainActivity;
import br.eti.leonardotavares.woodsapp.webservice.WebServiceCall;

public class SplashActivity extends BaseActivity {


    //---------------------------------------------------------------------------------------------
    // Webservice handler

    private final int FLAG_NOTIFY = 0;
    private final int FLAG_CALENDAR = 1;
    private final int FLAG_CARD = 2;
    private final int FLAG_INVOICE = 3;
    private int flagRequest;


    //---------------------------------------------------------------------------------------------

    private long lastUpdate;
    private long today;
    private int msg;
    private boolean invoice;

    //---------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        invoice = false;
        msg = getIntent().getIntExtra("MSG",0);

    }//end onCreate


    @Override
    protected void onResume() {

        super.onResume();

        // Both values are in seconds, and a missing LastUpdateCalendar reads as 0, so the calendar
        // is then always due. Example: a stored 1000000 becomes 1003000, and the calendar is
        // fetched only when now is past that, more than 3000 seconds after the stored time.
        today = System.currentTimeMillis() / 1000;
        lastUpdate = Long.parseLong(myApp.getDbController().getConfig("LastUpdateCalendar","0"));
        lastUpdate += 3000;

        // Each resume restarts the chain from the notify step.
        webServiceCall = new WebServiceCall(clientGuid, myApp, this);
        flagRequest = FLAG_NOTIFY;
        webServiceCall.requestNotify();

    }//end onResume


    private void changeToMain(){

        // Posting to the main looper runs startActivity and finish on the UI thread, whatever
        // thread the callback came from.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("MSG",msg);
                intent.putExtra("INVOICE",invoice);

                startActivity(intent);
                finish();

            }
        }, 500);
    }//end changeToMain


    @Override
    public void onPostExecution(String result) {

        // The notify reply itself is not read; it only moves the chain to the calendar or card
        // step.
        if(flagRequest == FLAG_NOTIFY) {

            // calendar needs to be updated.
            if(lastUpdate < today) {

                flagRequest = FLAG_CALENDAR;
                webServiceCall.requestCalendar();
            }
            else {

                flagRequest = FLAG_CARD;
                webServiceCall.requestCard();
            }
        }

        else if(flagRequest == FLAG_CALENDAR){

            webServiceCall.responseCalendar(result);
            flagRequest = FLAG_CARD;
            webServiceCall.requestCard();

        }

        else if(flagRequest == FLAG_CARD){

            // indexOf > 0 means a match at position 0 does not count. invoice is not reset in
            // onResume, so once set it stays true for this instance.
            if(result.indexOf(":201") > 0)
                invoice = true;

            webServiceCall.responseCard(result);

            if(invoice) {

                flagRequest = FLAG_INVOICE;
                webServiceCall.requestInvoice();
            }
            else {

                myApp.getDbController().setMensagemCartao(null);
                myApp.getDbController().setListProducts(null);
                changeToMain();
            }
        }

        else if (flagRequest == FLAG_INVOICE) {

            webServiceCall.responseInvoice(result);
            changeToMain();
        }
    }//end onPostExecution

    @Override
    public void onError() {

        // A failed card or invoice request goes straight to MainActivity. A failure at an earlier
        // step goes on with the card request.
        if(flagRequest == FLAG_CARD || flagRequest == FLAG_INVOICE){
            changeToMain();
        }
        else {

            flagRequest = FLAG_CARD;
            webServiceCall.requestCard();

        }
    }//end onError

}//end SplashActivity
