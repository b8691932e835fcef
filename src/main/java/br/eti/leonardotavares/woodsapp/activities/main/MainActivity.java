/*
 * Main screen with four buttons, each of which swaps one fragment into R.id.fragment_main, and an
 * options menu that opens a map location or the about dialog. onResume starts a background thread
 * once per instance; from its second pass on, the thread asks the web service for the invoice
 * every 30 seconds. Replies come back through onPostExecution and onError, which store or clear
 * data in the DbController and post a ConsumoFragment refresh to the UI thread. onDestroy
 * interrupts the thread, which ends its loop.
 */
package br.eti.leonardotavares.woodsapp.activities.main;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import br.eti.leonardotavares.woodsapp.R;
import br.eti.leonardotavares.woodsapp.activities.base.BaseActivity;
import br.eti.leonardotavares.woodsapp.fragments.OnFragmentInteractionListener;
import br.eti.leonardotavares.woodsapp.fragments.calendario.CalendarioFragment;
import br.eti.leonardotavares.woodsapp.fragments.cartao.CartaoFragment;
import br.eti.leonardotavares.woodsapp.fragments.consumo.ConsumoFragment;
import br.eti.leonardotavares.woodsapp.fragments.mensagens.MensagensFragment;
import br.eti.leonardotavares.woodsapp.fragments.sobre.SobreDialog;
import br.eti.leonardotavares.woodsapp.job.JobUtil;
import br.eti.leonardotavares.woodsapp.service.WoodService;
import br.eti.leonardotavares.woodsapp.webservice.WebServiceCall;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends BaseActivity implements OnFragmentInteractionListener,View.OnClickListener, Runnable {

    //---------------------------------------------------------------------------------------------
    // IMAGE BUTTONS

    private ImageButton mBotaoId;
    private ImageButton mBotaoCalendario;
    private ImageButton mBotaoMensagem;
    private ImageButton mBotaoConsumo;
    private AdView mAdView;

    //---------------------------------------------------------------------------------------------
    // FRAGMENT CONTROL

    private Fragment mFragment;
    /**
     * Code of the fragment on screen. It starts at 0, which matches none of the FRAGMENT_ codes,
     * so the first onClick always builds a fragment.
     */
    private int iFragmentCod;
    private static final int FRAGMENT_CARTAO = 1;
    private static final int FRAGMENT_CALENDARIO = 2;
    private static final int FRAGMENT_MENSAGENS = 3;
    private static final int FRAGMENT_CONSUMO = 4;

    //---------------------------------------------------------------------------------------------
    // Webservice handler

    private static final int REQUEST_INVOICE = 2;
    private Thread thread;
    /**
     * Holds 0 until the polling thread's first pass and REQUEST_INVOICE after it; onPostExecution
     * only handles a reply while it equals REQUEST_INVOICE.
     */
    private int flagRequest;
    /**
     * Nonzero when the launching intent asks to open on the messages tab; onResume honours it once
     * and then resets it.
     */
    private int msg;
    private boolean invoice;

    //---------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        msg = intent.getIntExtra("MSG",0);
        invoice = intent.getBooleanExtra("INVOICE",false);

        // clientGuid is still null here because BaseActivity.onResume has not run yet; onResume
        // replaces this object with one built from the filled value when it starts the thread.
        webServiceCall = new WebServiceCall(clientGuid, myApp, this);

        mFragment = getSupportFragmentManager().findFragmentById(R.id.fragment_main);

        MobileAds.initialize(this, "YOUR_ADMOB_APP_ID");

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        mBotaoId = findViewById(R.id.id_button);
        mBotaoCalendario = findViewById(R.id.calendar_button);
        mBotaoMensagem = findViewById(R.id.messages_button);
        mBotaoConsumo = findViewById(R.id.intake_button);

        mBotaoId.setOnClickListener(this);
        mBotaoCalendario.setOnClickListener(this);
        mBotaoMensagem.setOnClickListener(this);
        mBotaoConsumo.setOnClickListener(this);

        // Below API 24 (Nougat) WoodService is started directly; from API 24 on, JobUtil schedules
        // a job instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            startService(new Intent(getBaseContext(), WoodService.class));
        } else {
            JobUtil.scheduleJob(getBaseContext()); // schedule the job
        }
    }//end onCreate

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.onde_estamos) {

            // The venue label passes through Uri.encode so that spaces or parentheses in it cannot
            // break the geo query string.
            Uri gmmIntentUri = Uri.parse("geo:-10.000000,-20.000000?q=-10.000000,-20.000000(" + Uri.encode("Sample Venue") + ")");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            startActivity(mapIntent);
            return true;

        }
        else if (item.getItemId() == R.id.sobre){

            SobreDialog dialog = new SobreDialog(this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
            return true;

        }

        return super.onOptionsItemSelected(item);
    }//end onOptionsItemSelected

    @Override
    protected void onResume() {

        super.onResume();

        // The thread is created on the first resume only, so coming back from the map or another
        // app doesn't start a second poller.
        if(thread == null) {

            webServiceCall = new WebServiceCall(clientGuid, myApp, this);
            flagRequest = 0;
            thread = new Thread(this);
            thread.start();
        }

        // Every resume selects a tab. With msg 0 it shows the card tab, switching away from
        // whatever tab was open. With a nonzero msg it shows messages once, and the reset to 0
        // makes the next resume show the card tab.
        if(msg == 0)
            onClick(mBotaoId);
        else {

            onClick(mBotaoMensagem);
            msg = 0;
        }


    }//end onResume


    @Override
    protected void onDestroy() {

        // The interrupt ends the polling thread's sleep, and with it the thread.
        if(thread != null)
            thread.interrupt();

        super.onDestroy();
    }//end onDestroy


    @Override
    public void onFragmentInteraction(Uri uri) {


    }//end onFragmentInteraction


    @Override
    public void onClick(View view) {

        // Each case returns early when its fragment is already showing, so repeated taps don't
        // rebuild it; an id that matches no case commits a replace with the current mFragment.
        switch (view.getId()){

            case R.id.id_button:

                if(iFragmentCod == FRAGMENT_CARTAO)
                    return;

                iFragmentCod = FRAGMENT_CARTAO;
                mFragment = CartaoFragment.newInstance();
                break;

            case R.id.calendar_button:

                if(iFragmentCod == FRAGMENT_CALENDARIO)
                    return;

                iFragmentCod = FRAGMENT_CALENDARIO;
                mFragment = CalendarioFragment.newInstance();
                break;

            case R.id.messages_button:

                if(iFragmentCod == FRAGMENT_MENSAGENS)
                    return;

                iFragmentCod = FRAGMENT_MENSAGENS;
                mFragment = MensagensFragment.newInstance();
                break;

            case R.id.intake_button:

                if(iFragmentCod == FRAGMENT_CONSUMO)
                    return;

                iFragmentCod = FRAGMENT_CONSUMO;
                mFragment = ConsumoFragment.newInstance();
                break;
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_main, mFragment).commit();

    }//end onClick


    @Override
    public void onPostExecution(String result) {


        if(flagRequest == REQUEST_INVOICE) {

            webServiceCall.responseInvoice(result);

            // The refresh is posted to the UI thread so it runs there, whatever thread delivers
            // the reply.
            runOnUiThread(new Runnable() {
                public void run() {

                    ConsumoFragment.newInstance().notifyChange();
                }
            });
        }
    }//end onPostExecution


    @Override
    public void onError() {

        // A failed request clears the stored product list and card message, so the consumption
        // screen refreshes to empty rather than to old data.
        myApp.getDbController().setListProducts(null);
        myApp.getDbController().setMensagemCartao(null);

        runOnUiThread(new Runnable() {
            public void run() {
                ConsumoFragment.newInstance().notifyChange();
            }
        });

    }//end onError


    @Override
    public void run() {

        try {

            // The first pass only sets flagRequest and sleeps. The first invoice request therefore
            // goes out 30 seconds after start, and one more follows every 30 seconds. The loop
            // ends when onDestroy's interrupt makes sleep throw; the empty catch also ends it on
            // any exception from requestInvoice.
            while (true) {

                if(flagRequest == 0)
                    flagRequest = REQUEST_INVOICE;

                else {

                    flagRequest = REQUEST_INVOICE;
                    webServiceCall.requestInvoice();
                }

                Thread.sleep(30000); //30 seg sleep thread

            }//end thread loop


        }//end try catch

        catch (Exception e){}

    }//end run
}//end MainActivity
