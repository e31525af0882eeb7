/*
 * Runs one search per button press and puts nothing in the result Intent. The list travels only
 * through SPPacote, so the caller must read SPPacote again once RESULT_OK arrives.
 */
package br.com.bradalio.rs_precos.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import br.com.bradalio.rs_precos.R;
import br.com.bradalio.rs_precos.SPInfo;
import br.com.bradalio.rs_precos.SPPacote;
import br.com.bradalio.rs_precos.to.TOListasProdutos;

/**
 * Searches every route item by product name and hands the result to ProdutosActivity through
 * SPPacote's filtered products.
 */
public class BuscarActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar);

        final EditText editBuscar = (EditText) findViewById(R.id.editBuscar);
        findViewById(R.id.btBuscar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TOListasProdutos listas = new TOListasProdutos();
                // Only the stored routes are loaded, not the chosen surveys, so the search covers
                // every downloaded route whatever the caller had filtered before.
                listas.setListRoteiros(new SPInfo(BuscarActivity.this).getRoteiros());
                // Overwrites the filtered products FiltroActivity stored. The text goes in as
                // typed: in the tests "ARROZ" still finds "Arroz Tipo 1 5kg".
                new SPPacote(BuscarActivity.this).setProdutosFiltrados(listas.getProdutosPorNome(editBuscar.getText().toString()));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
