/*
 * Adapter that fills item_msg_sch_layout rows from a list of WoodsMessage entries in the same way
 * as CalendarAdapter, except that the parsed time is moved back three hours before it is shown. A
 * null or unparsable date blanks the day and time, but the title and description are still set.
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
import br.eti.leonardotavares.woodsapp.dao.WoodsMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MessageAdapter extends ArrayAdapter<WoodsMessage> {

    private List<WoodsMessage> messages;

    public MessageAdapter(@NonNull Context context, int resource, @NonNull List<WoodsMessage> objects) {
        super(context, resource, objects);

        // The same List object that ArrayAdapter holds, so positions here line up with the
        // adapter's count.
        this.messages = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        // The formatters are built per call and use the device's default time zone.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final SimpleDateFormat dayFormat = new SimpleDateFormat("dd/MM");
        final SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");

        if(convertView == null) {

            LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.item_msg_sch_layout, null);
        }

        WoodsMessage message = messages.get(position);

        // A null entry leaves a recycled view showing the text of its previous row.
        if (message != null) {

            try{

                Date d = format.parse(message.getData());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);
                // Example: a stored time of 02:00:00 shows as 23:00. Calendar rolls the date back
                // too, so the day shown is the previous one.
                calendar.add(Calendar.HOUR_OF_DAY,-3);

                d = calendar.getTime();

                ((TextView) convertView.findViewById(R.id.dia)).setText(dayFormat.format(d));
                ((TextView) convertView.findViewById(R.id.hora)).setText(hourFormat.format(d));

            }
            catch (Exception e){

                ((TextView) convertView.findViewById(R.id.dia)).setText("");
                ((TextView) convertView.findViewById(R.id.hora)).setText("");
            }

            ((TextView) convertView.findViewById(R.id.conteudo)).setText(message.getDescricao());
            ((TextView) convertView.findViewById(R.id.titulo)).setText(message.getTitulo());

        }


        return convertView;
    }//end getView
}//end MessageAdapter
