package br.eti.leonardotavares.woodsapp.fragments.consumo;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.eti.leonardotavares.woodsapp.R;
import br.eti.leonardotavares.woodsapp.adapter.ProductsAdapter;
import br.eti.leonardotavares.woodsapp.dao.WoodsProduct;
import br.eti.leonardotavares.woodsapp.database.WoodsAppDbController;
import br.eti.leonardotavares.woodsapp.myapp.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the open tab: the card message above the consumed products.
 */
public class ConsumoFragment extends Fragment {

    /**
     * MainActivity refreshes the tab through newInstance().notifyChange(), so newInstance hands
     * back this one instance until it is destroyed.
     */
    private static ConsumoFragment instance;

    private TextView mensagemCartao;
    private ListView listaConsumo;

    public static ConsumoFragment newInstance() {

        if (instance == null)
            instance = new ConsumoFragment();

        return instance;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_consumo, container, false);
        mensagemCartao = view.findViewById(R.id.mensagem_cartao);
        listaConsumo = view.findViewById(R.id.lista_consumo);
        notifyChange();
        return view;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if (instance == this)
            instance = null;
    }

    /**
     * Shows the card message and products that the controller holds now; with no open tab, both
     * empty. Does nothing before the view is made.
     */
    public void notifyChange() {

        if (mensagemCartao == null)
            return;

        WoodsAppDbController dbController = ((MyApplication) mensagemCartao.getContext().getApplicationContext()).getDbController();
        List<WoodsProduct> products = dbController.getListProducts();

        mensagemCartao.setText(dbController.getMensagemCartao());
        listaConsumo.setAdapter(new ProductsAdapter(mensagemCartao.getContext(), R.layout.item_consumo_layout,
                products == null ? new ArrayList<WoodsProduct>() : products));
    }
}
