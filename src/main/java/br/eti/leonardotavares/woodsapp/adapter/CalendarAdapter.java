/*
 * Adapter that fills item_msg_sch_layout rows from a list of WoodsCalendar entries. getView reuses
 * convertView when given one. It parses the entry's date as yyyy-MM-dd HH:mm:ss and shows it as a
 * dd/MM day and an HH:mm time, next to the title and description.
 */
package br.eti.leonardotavares.woodsapp.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.eti.leonardotavares.woodsapp.R;
import br.eti.leonardotavares.woodsapp.dao.WoodsCalendar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CalendarAdapter extends ArrayAdapter<WoodsCalendar> {

    private List<WoodsCalendar> calendars;

    public CalendarAdapter(@NonNull Context context, int resource, @NonNull List<WoodsCalendar> objects) {
        super(context, resource, objects);

        // The same List object handed to ArrayAdapter, so getView reads the entries the adapter
        // counts.
        calendars = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The formatters are built on each call and use the device's default time zone and locale.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM");
        final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");

        if(convertView == null) {

            LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with no parent ignores the layout parameters set on the layout's root.
            convertView = inflate.inflate(R.layout.item_msg_sch_layout, null);
        }

        WoodsCalendar event = calendars.get(position);

        // A null entry returns the view unchanged, so a recycled view keeps the text of the row it
        // last showed.
        if (event != null) {

            try{

                // The time is shown as stored, unlike MessageAdapter, which shifts it. A null or
                // unparsable date blanks day and time but still shows title and description.
                Date d = format.parse(event.getData());

                ((TextView) convertView.findViewById(R.id.dia)).setText(dayFormat.format(d));
                ((TextView) convertView.findViewById(R.id.hora)).setText(hourFormat.format(d));

            }
            catch (Exception e){

                ((TextView) convertView.findViewById(R.id.dia)).setText("");
                ((TextView) convertView.findViewById(R.id.hora)).setText("");
            }

            ((TextView) convertView.findViewById(R.id.conteudo)).setText(event.getDescricao());
            ((TextView) convertView.findViewById(R.id.titulo)).setText(event.getTitulo());

        }


        return convertView;
    }
}
