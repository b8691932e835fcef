/*
 * Adapter that fills item_consumo_layout rows from a list of WoodsProduct entries, showing getD as
 * the description, getQ as the quantity and getV as a value with two decimals. Views are reused
 * when convertView is given, and a null entry leaves the view unchanged.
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
import br.eti.leonardotavares.woodsapp.dao.WoodsProduct;

import java.util.List;

public class ProductsAdapter extends ArrayAdapter<WoodsProduct> {

    private List<WoodsProduct> products;

    //------------------------------------------------------------------------------------------------------------------

    public ProductsAdapter(@NonNull Context context, int resource, @NonNull List<WoodsProduct> objects) {

        super(context, resource, objects);
        // The same List object that ArrayAdapter holds, so getView reads the entries the adapter
        // counts.
        products = objects;

    }

    //------------------------------------------------------------------------------------------------------------------

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        if(convertView == null) {

            LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflate.inflate(R.layout.item_consumo_layout, null);
        }

        final WoodsProduct product = products.get(position);

        if (product != null) {

            // The value's comma becomes a dot before parsing: "12,5" turns into 12.5 and is shown
            // as "12.50", or as "12,50" where the default locale uses a decimal comma. Any
            // exception in the block, such as a value that isn't a number, blanks all three
            // fields, including the description and quantity already set.
            try{

                ((TextView) convertView.findViewById(R.id.desc_prod)).setText(product.getD());
                ((TextView) convertView.findViewById(R.id.quant_prod)).setText(product.getQ());
                ((TextView) convertView.findViewById(R.id.valor_prod)).setText(String.format("%.2f", Double.parseDouble(product.getV().replace(",", "."))));

            }
            catch (Exception e){

                ((TextView) convertView.findViewById(R.id.desc_prod)).setText("");
                ((TextView) convertView.findViewById(R.id.quant_prod)).setText("");
                ((TextView) convertView.findViewById(R.id.valor_prod)).setText("");

            }

        }


        return convertView;
    }
}
