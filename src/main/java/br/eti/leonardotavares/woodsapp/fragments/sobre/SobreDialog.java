/*
 * Builds the untitled about dialog in its constructor and fills its one text from the app name and
 * the package's version name.
 */
package br.eti.leonardotavares.woodsapp.fragments.sobre;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.Window;
import android.widget.TextView;

import br.eti.leonardotavares.woodsapp.R;

/**
 * Shows the app's name and version. Its layout carries its own background, since MainActivity
 * makes the window's transparent.
 */
public class SobreDialog extends Dialog {

    public SobreDialog(Context context) {

        super(context);
        // requestWindowFeature has to come before setContentView, since Android refuses window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_sobre);

        String versao;
        try {
            versao = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup still lets the text format, with an empty version.
            versao = "";
        }

        ((TextView) findViewById(R.id.sobre_texto)).setText(context.getString(R.string.sobre_texto, context.getString(R.string.app_name), versao));
    }
}
