/*
 * Makes the card tab's whole screen a single TextView holding the card number from the
 * controller's config, read once, when the view is made.
 */
package br.eti.leonardotavares.woodsapp.fragments.cartao;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.eti.leonardotavares.woodsapp.R;
import br.eti.leonardotavares.woodsapp.database.WoodsAppDbController;
import br.eti.leonardotavares.woodsapp.myapp.MyApplication;

/**
 * Shows the guest's card number, as the splash stored it.
 */
public class CartaoFragment extends Fragment {

    public static CartaoFragment newInstance() {
        return new CartaoFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // fragment_cartao's root is the TextView itself, so this cast relies on that layout having
        // no wrapping view.
        TextView numeroCartao = (TextView) inflater.inflate(R.layout.fragment_cartao, container, false);
        MyApplication myApp = (MyApplication) getActivity().getApplicationContext();
        // For a guest with no card, MainActivityTest expects this text to be empty while the start
        // still reaches MainActivity.
        numeroCartao.setText(myApp.getDbController().getConfig(WoodsAppDbController.CARD_NUMBER));
        return numeroCartao;
    }
}
