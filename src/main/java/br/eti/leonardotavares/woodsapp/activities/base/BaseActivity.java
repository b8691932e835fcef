/*
 * Shared base for the app's activities. onCreate keeps the application object as MyApplication,
 * and onResume fills clientGuid: first from the stored "ClientGuid" config, otherwise from the
 * device's ANDROID_ID, which is then saved so later launches read it back. Subclasses create
 * webServiceCall themselves and get its results through the WebServicePostExecution callbacks.
 */
package br.eti.leonardotavares.woodsapp.activities.base;

import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import br.eti.leonardotavares.woodsapp.myapp.MyApplication;
import br.eti.leonardotavares.woodsapp.webservice.WebServiceCall;
import br.eti.leonardotavares.woodsapp.webservice.WebServicePostExecution;

public abstract class BaseActivity extends AppCompatActivity implements WebServicePostExecution {

    protected MyApplication myApp;
    protected String clientGuid;
    protected WebServiceCall webServiceCall;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        myApp = (MyApplication) getApplicationContext();

    }

    @Override
    protected void onResume() {

        super.onResume();

        // clientGuid is still null during a subclass's onCreate, since it is first set here.
        if(clientGuid == null) {

            clientGuid = myApp.getDbController().getConfig("ClientGuid");

            if(clientGuid == null) {

                clientGuid = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
                myApp.getDbController().setConfig("ClientGuid", clientGuid);
            }
        }
    }
}
