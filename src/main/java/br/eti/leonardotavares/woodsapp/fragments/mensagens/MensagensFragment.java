/*
 * Fills a list with the stored messages in the order the controller returns them, read once when
 * the view is made. Each row is drawn by MessageAdapter with the same row layout as the calendar
 * tab.
 */
package br.eti.leonardotavares.woodsapp.fragments.mensagens;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.eti.leonardotavares.woodsapp.R;
import br.eti.leonardotavares.woodsapp.adapter.MessageAdapter;
import br.eti.leonardotavares.woodsapp.myapp.MyApplication;

/**
 * Lists the stored messages, newest first.
 */
public class MensagensFragment extends Fragment {

    public static MensagensFragment newInstance() {
        return new MensagensFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ListView lista = (ListView) inflater.inflate(R.layout.fragment_lista, container, false);
        MyApplication myApp = (MyApplication) getActivity().getApplicationContext();
        // In MessagesTest, getMessages also yields a blank entry after the stored messages, which
        // shows here as a row with empty title and content.
        lista.setAdapter(new MessageAdapter(getContext(), R.layout.item_msg_sch_layout, myApp.getDbController().getMessages()));
        return lista;
    }
}
