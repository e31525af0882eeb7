/*
 * Caches the widgets of one product row: the name and quantity labels, the price, note and
 * quantity inputs, an offer checkbox and three image buttons. Each is looked up once by id in the
 * constructor. The two watcher fields start null, and nothing in this class sets them.
 */
package br.com.bradalio.rs_precos.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradalio.rs_precos.R;

public class ProdutosHolder extends RecyclerView.ViewHolder {

    protected TextView nomeProduto;
    protected TextView qnt;
    protected EditText editPreco;
    protected EditText editObs;
    protected EditText editQnt;
    protected CheckBox checkOferta;
    protected LinearLayout conteudo;

    protected ImageView btCamera;
    protected ImageView btMais;
    protected ImageView btInfo;

    /**
     * The price and note listeners of the product the row shows, so a rebind can remove them.
     */
    protected TextWatcher precoWatcher;
    /**
     * Like precoWatcher, this stays null until code outside this class assigns it.
     */
    protected TextWatcher obsWatcher;

    /**
     * Each cast expects the view with that id to have the matching widget type; a mismatch throws
     * ClassCastException as soon as the holder is created.
     */
    public ProdutosHolder (View layout) {
        super(layout);
        nomeProduto = (TextView) layout.findViewById(R.id.nomeProduto);
        qnt = (TextView) layout.findViewById(R.id.qnt);
        editPreco = (EditText) layout.findViewById(R.id.editPreco);
        editObs = (EditText) layout.findViewById(R.id.editObs);
        editQnt = (EditText) layout.findViewById(R.id.editQnt);
        checkOferta = (CheckBox) layout.findViewById(R.id.checkOferta);
        conteudo = (LinearLayout) layout.findViewById(R.id.conteudo);

        btCamera = (ImageView) layout.findViewById(R.id.btCamera);
        btMais = (ImageView) layout.findViewById(R.id.btMais);
        btInfo = (ImageView) layout.findViewById(R.id.btInfo);
    }
}
