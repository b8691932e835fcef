/*
 * Fills a list screen with the venue's events that the database controller holds, each row drawn
 * by CalendarAdapter. The events are read once, when the view is made, so a newer calendar shows
 * only once the view is made again.
 */
package br.eti.leonardotavares.woodsapp.fragments.calendario;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import br.eti.leonardotavares.woodsapp.R;
import br.eti.leonardotavares.woodsapp.adapter.CalendarAdapter;
import br.eti.leonardotavares.woodsapp.myapp.MyApplication;

/**
 * Lists the venue's events stored by the splash.
 */
public class CalendarioFragment extends Fragment {

    public static CalendarioFragment newInstance() {
        return new CalendarioFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout's root is the ListView itself, so this cast holds only while fragment_lista
        // has no wrapping view.
        ListView lista = (ListView) inflater.inflate(R.layout.fragment_lista, container, false);
        MyApplication myApp = (MyApplication) getActivity().getApplicationContext();
        lista.setAdapter(new CalendarAdapter(getContext(), R.layout.item_msg_sch_layout, myApp.getDbController().getCalendar()));
        return lista;
    }
}
