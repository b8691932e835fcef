package br.eti.leonardotavares.woodsapp.myapp;

import android.app.Application;

import br.eti.leonardotavares.woodsapp.R;
import br.eti.leonardotavares.woodsapp.database.WoodsAppDbController;

/**
 * Holds the app's one database controller, made when the app starts, and the app's own id and
 * name that the web service is told of.
 */
public class MyApplication extends Application {

    private WoodsAppDbController dbController;

    @Override
    public void onCreate() {

        super.onCreate();
        dbController = new WoodsAppDbController(this);
    }

    public WoodsAppDbController getDbController() {
        return dbController;
    }

    public String getMyGuid() {
        return getString(R.string.app_guid);
    }

    public String getMyName() {
        return getString(R.string.app_name);
    }
}
