/*
 * Holds the views of one survey row, each looked up once by id when the holder is built, so
 * PesquisaAdapter can refill the texts and recolor the row on every reuse without searching the
 * layout again.
 */
package br.com.bradalio.rs_precos.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradalio.rs_precos.R;

public class PesquisaHolder extends RecyclerView.ViewHolder {

    protected TextView data;
    protected TextView nomeConcorrente;
    protected TextView nomePesquisaPreco;
    protected TextView qtProdutos;
    /**
     * Row container that takes the click; PesquisaAdapter keeps 1 or 0 in its tag and paints its
     * background to mark the survey as chosen or not.
     */
    protected LinearLayout conteudo;
    protected TextView traco1;
    protected TextView parenteses1;
    protected TextView parenteses2;

    public PesquisaHolder (View layout) {
        super(layout);
        data = (TextView) layout.findViewById(R.id.data);
        nomeConcorrente = (TextView) layout.findViewById(R.id.nomeConcorrente);
        nomePesquisaPreco = (TextView) layout.findViewById(R.id.nomePesquisaPreco);
        qtProdutos = (TextView) layout.findViewById(R.id.qtProdutos);
        conteudo = (LinearLayout) layout.findViewById(R.id.conteudo);
        traco1 = (TextView) layout.findViewById(R.id.traco1);
        parenteses1 = (TextView) layout.findViewById(R.id.parenteses1);
        parenteses2 = (TextView) layout.findViewById(R.id.parenteses2);
    }
}
