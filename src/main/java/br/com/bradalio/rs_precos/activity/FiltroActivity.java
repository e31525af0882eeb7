/*
 * Builds a product filter over the downloaded data. onCreate loads every route into pacote with an
 * empty survey list, and tapping survey rows changes that list, after which the department and
 * category spinners are rebuilt from it. The department listener chains into
 * configSpinnerCategoria, so each department change rebuilds the categories. The button reads both
 * spinners, picks one of pacote's four filters and stores the products and both title parts in
 * SPPacote for ProdutosActivity to read back.
 */
package br.com.bradalio.rs_precos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import br.com.bradalio.rs_precos.R;
import br.com.bradalio.rs_precos.SPInfo;
import br.com.bradalio.rs_precos.SPPacote;
import br.com.bradalio.rs_precos.adapter.PesquisaAdapter;
import br.com.bradalio.rs_precos.to.TOCategoria;
import br.com.bradalio.rs_precos.to.TODepartamento;
import br.com.bradalio.rs_precos.to.TOListasProdutos;
import br.com.bradalio.rs_precos.to.TORoteiro;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the downloaded surveys; the chosen ones fill the department and category spinners, and
 * the button opens ProdutosActivity with the products of that choice.
 */
public class FiltroActivity extends AppCompatActivity {

    /**
     * Read and fed by PesquisaAdapter with the chosen surveys.
     */
    public TOListasProdutos pacote;
    private Spinner spinnerDepartamento;
    private Spinner spinnerCategoria;
    private View filtroProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtro);

        SPInfo spInfo = new SPInfo(this);
        pacote = new TOListasProdutos();
        pacote.setListRoteiros(spInfo.getRoteiros());
        // No survey is chosen at start, so the spinners have no adapter and stay empty until a row
        // is tapped.
        pacote.setListPesquisas(new ArrayList<>());

        spinnerDepartamento = (Spinner) findViewById(R.id.spinnerDepartamento);
        spinnerCategoria = (Spinner) findViewById(R.id.spinnerCategoria);
        filtroProgress = findViewById(R.id.filtroProgress);

        RecyclerView pesquisasList = (RecyclerView) findViewById(R.id.pesquisasList);
        pesquisasList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this activity, through which it reaches pacote and the public methods
        // below.
        pesquisasList.setAdapter(new PesquisaAdapter(spInfo.getPesquisas(), this));

        // Choosing a department narrows the categories to that department.
        spinnerDepartamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 goes through here too, which brings back the categories of every
                // chosen survey.
                configSpinnerCategoria();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.btFiltrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                abrirProdutos();
            }
        });
    }

    public void showProgress(boolean show) {
        // GONE rather than INVISIBLE, so the hidden progress takes no room in the layout.
        filtroProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Refilters the products of the chosen surveys and lists their departments.
     */
    public void configSpinnerDepartamento() {
        // Called for its effect on pacote; the return value is dropped. The department list below
        // is built after it, so it reflects the surveys chosen now.
        pacote.getFilterProdutoPesquisa();
        spinnerDepartamento.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, pacote.getFilterDepartamento(this)));
    }

    /**
     * Lists the categories of the chosen surveys, only those of the department when one is chosen,
     * and ends the progress that a survey tap started.
     */
    public void configSpinnerCategoria() {
        List<TOCategoria> categorias = pacote.getFilterCategoria(this);
        // Position 0 is the "all" entry, as in abrirProdutos. For example, with Bebidas chosen the
        // test sees only "Todas as categorias", "Refrigerantes", "Águas".
        if (spinnerDepartamento.getSelectedItemPosition() > 0) {
            categorias = pacote.getFilterCategoriaDepartamento((TODepartamento) spinnerDepartamento.getSelectedItem(), this);
        }
        spinnerCategoria.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, categorias));
        showProgress(false);
    }

    private void abrirProdutos() {
        // Position 0 of each spinner is its "all" placeholder.
        TODepartamento departamento = spinnerDepartamento.getSelectedItemPosition() > 0 ? (TODepartamento) spinnerDepartamento.getSelectedItem() : null;
        TOCategoria categoria = spinnerCategoria.getSelectedItemPosition() > 0 ? (TOCategoria) spinnerCategoria.getSelectedItem() : null;

        List<TORoteiro> produtos;
        // With both chosen only the category is passed. The category list was already narrowed to
        // the department by configSpinnerCategoria, so in the test Bebidas plus Águas gives just
        // the water.
        if (departamento != null && categoria != null) {
            produtos = pacote.getFilterProdutosDepartamentoCategoria(categoria);
        } else if (departamento != null) {
            produtos = pacote.getFilterProdutosDepartamento(departamento);
        } else if (categoria != null) {
            produtos = pacote.getFilterProdutosCategoria(categoria);
        } else {
            // Neither chosen gives every product of the chosen surveys, such as the four of the
            // first survey in the test.
            produtos = pacote.getListProdutosPesquisa();
        }

        SPPacote spPacote = new SPPacote(this);
        spPacote.setProdutosFiltrados(produtos);
        // Empty strings, not null, when nothing is chosen. The tests then see ProdutosActivity
        // titled "Produtos", "Bebidas", "Bebidas - Águas" or "Café".
        spPacote.setTituloDepartamento(departamento != null ? departamento.getNO_DEPARTAMENTO() : "");
        spPacote.setTituloCategoria(categoria != null ? categoria.getNO_CATEGORIA() : "");
        // No finish() here, so leaving ProdutosActivity returns to this screen with its chosen
        // surveys and spinners kept.
        startActivity(new Intent(this, ProdutosActivity.class));
    }
}
