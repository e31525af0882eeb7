/*
 * Filters a route of products (listRoteiros) against a set of price surveys (listPesquisas), then
 * derives department and category combo lists and per-selection product lists from that result.
 * Call order matters: getFilterProdutoPesquisa fills listProdutosPesquisa, which
 * getFilterDepartamento, getFilterCategoria and the three product filters read, and
 * getFilterCategoriaDepartamento reads listCategoriasPesquisa, so getFilterCategoria must run
 * before it. Each getFilter method clears a field and returns that same list object, so a list
 * returned earlier changes on the next call. Department and category combo lists hold a
 * placeholder entry at index 0 whose name comes from a string resource.
 */
package br.com.bradalio.rs_precos.to;

import android.content.Context;

import br.com.bradalio.rs_precos.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TOListasProdutos {

    /**
     * Route items that belong to one of the surveys; the source list for every later filter except
     * getProdutosPorNome.
     */
    private List<TORoteiro> listProdutosPesquisa = new ArrayList<>();
    private List<TORoteiro> listProdutosDepartamento = new ArrayList<>();
    /**
     * Index 0 is the placeholder once any product has been processed; real departments follow in
     * first-seen order.
     */
    private List<TODepartamento> listDepartamentosPesquisa = new ArrayList<>();
    /**
     * Same layout as the department list: placeholder at index 0, then distinct categories in
     * first-seen order.
     */
    private List<TOCategoria> listCategoriasPesquisa = new ArrayList<>();
    private List<TOCategoria> listCategoriasDepartamento = new ArrayList<>();
    /**
     * Shared by getFilterProdutosCategoria and getFilterProdutosDepartamentoCategoria, so calling
     * either one clears the list the other returned.
     */
    private List<TORoteiro> listProdutosCategoria = new ArrayList<>();

    /**
     * Has no initializer and stays null until setListRoteiros is called; getFilterProdutoPesquisa
     * and getProdutosPorNome both call size() on it.
     */
    private List<TORoteiro> listRoteiros;
    private List<TOPesquisa> listPesquisas;

   public List<TORoteiro> getListProdutosPesquisa() {
        return listProdutosPesquisa;
    }

    /**
     * The field holds the caller's list itself, so the clear() in getFilterProdutoPesquisa also
     * empties the list that was passed in.
     */
    public void setListProdutosPesquisa(List<TORoteiro> listProdutosPesquisa) {
        this.listProdutosPesquisa = listProdutosPesquisa;
    }

    public List<TORoteiro> getListRoteiros() {
        return listRoteiros;
    }

    public void setListRoteiros(List<TORoteiro> listRoteiros) {
        this.listRoteiros = listRoteiros;
    }

    public List<TOPesquisa> getListPesquisas() {
        return listPesquisas;
    }

    public void setListPesquisas(List<TOPesquisa> listPesquisas) {
        this.listPesquisas = listPesquisas;
    }

    /**
     * For each survey, scans every route item and keeps those whose competitor, survey and
     * researcher ids and visit Date all equal the survey's. The result is ordered by survey, then
     * by route order. A route item matching two surveys with the same key is added twice. Both
     * listPesquisas and listRoteiros must be set first.
     */
    public List<TORoteiro> getFilterProdutoPesquisa(){

        // Limpa a lista antiga
        if (listProdutosPesquisa != null) {
            listProdutosPesquisa.clear();
        }

        // Agrupa os produtos que estao na pesquisa (id + data)
        for (int j = 0; j < listPesquisas.size(); j++) {

            TOPesquisa modelP = listPesquisas.get(j);

            String id_concorrenteP = String.valueOf(modelP.getID_CONCORRENTE());
            String id_pesquisaprecoP = String.valueOf(modelP.getID_PESQUISAPRECO());
            String id_pesquisadorP = String.valueOf(modelP.getID_PESQUISADOR());
            Date dt_visitaP = modelP.getDT_VISITA();

            // Filtra o roteiro  de acordo com as pesquisas
            for (int i = 0; i < listRoteiros.size(); i++){

                TORoteiro model = listRoteiros.get(i);

                String id_concorrente = String.valueOf(model.getID_CONCORRENTE());
                String id_pesquisapreco = String.valueOf(model.getID_PESQUISAPRECO());
                String id_pesquisador = String.valueOf(model.getID_PESQUISADOR());
                Date dt_visita = model.getDT_VISITA();


                // Comparing the decimal strings gives the same result as comparing the ints.
                // compareTo == 0 needs identical millisecond values, so a survey date parsed with
                // its time only matches route dates carrying that same time.
                if(id_concorrente.equals(id_concorrenteP) && id_pesquisapreco.equals(id_pesquisaprecoP)
                        && id_pesquisador.equals(id_pesquisadorP)
                        && dt_visita.compareTo(dt_visitaP) == 0
                        ){
                        listProdutosPesquisa.add(model);

                }

            }
        }

        return listProdutosPesquisa;
    }

    /**
     * Builds the department combo from the survey products. The dedup key is department id, name
     * and exact visit date; the survey id is not part of the key, so the first product seen
     * decides it. Example: products (5,"A",t1), (5,"A",t1), (5,"A",t2), (7,"B",t1) give
     * [placeholder, 5/A/t1, 5/A/t2, 7/B/t1]. With no survey products, the result is empty and has
     * no placeholder.
     */
    public List<TODepartamento> getFilterDepartamento(Context context){

        // Limpa a lista antiga
        if (listDepartamentosPesquisa != null) {
            listDepartamentosPesquisa.clear();
        }

        // Agrupa os departamentos dos produtos da pesquisa (id + data)
        for (int j = 0; j < listProdutosPesquisa.size(); j++) {

            TORoteiro modelP = listProdutosPesquisa.get(j);

            int id_departamentoP = modelP.getID_DEPARTAMENTO();
            int id_pesquisaprecoP = modelP.getID_PESQUISAPRECO();
            String no_departamentoP = modelP.getNO_DEPARTAMENTO();
            Date dt_visitaP = modelP.getDT_VISITA();

            // Lista ja iniciada
            if (listDepartamentosPesquisa.size() != 0) {

                boolean existe = false;

                // Filtra no departamento (ignora o item 0 do combo)
                for (int i = 1; i < listDepartamentosPesquisa.size(); i++) {

                    TODepartamento model = listDepartamentosPesquisa.get(i);

                    String id_departamento = String.valueOf(model.getID_DEPARTAMENTO());
                    String no_departamento = String.valueOf(model.getNO_DEPARTAMENTO());
                    Date dt_visita = model.getDT_VISITA();

                    // Existe?
                    if (id_departamento.equals(String.valueOf(id_departamentoP))
                            && no_departamento.equals(no_departamentoP)
                            && dt_visita.compareTo(dt_visitaP) == 0
                            ) {
                        existe = true;
                        break;
                    }

                }

                if (!existe) {

                    TODepartamento departamento = new TODepartamento();
                    departamento.setID_DEPARTAMENTO(id_departamentoP);
                    departamento.setID_PESQUISAPRECO(id_pesquisaprecoP);
                    departamento.setNO_DEPARTAMENTO(no_departamentoP);
                    departamento.setDT_VISITA(dt_visitaP);
                    listDepartamentosPesquisa.add(departamento);

                }


            } else {

                // Primeiro Item da lista
                TODepartamento departamento1 = new TODepartamento();
                departamento1.setID_DEPARTAMENTO(0);
                departamento1.setID_PESQUISAPRECO(0);
                departamento1.setNO_DEPARTAMENTO(context.getString(R.string.comboDepartamento));
                // The placeholder gets the current time rather than a visit date, and its id is 0.
                departamento1.setDT_VISITA(new Date());
                listDepartamentosPesquisa.add(departamento1);

                // Item atual do for
                TODepartamento departamento = new TODepartamento();
                departamento.setID_DEPARTAMENTO(id_departamentoP);
                departamento.setID_PESQUISAPRECO(id_pesquisaprecoP);
                departamento.setNO_DEPARTAMENTO(no_departamentoP);
                departamento.setDT_VISITA(dt_visitaP);
                listDepartamentosPesquisa.add(departamento);

            }



        }

        return listDepartamentosPesquisa;
    }

    /**
     * Same grouping as getFilterDepartamento, keyed on category id, name and exact visit date. It
     * also copies the department id from the first product in each group;
     * getFilterCategoriaDepartamento matches on that id. A category with the same id, name and
     * date seen under two departments collapses into one entry that carries the first department.
     */
    public List<TOCategoria> getFilterCategoria(Context context){

        // Limpa a lista antiga
        if (listCategoriasPesquisa != null) {
            listCategoriasPesquisa.clear();
        }

        // Agrupa as categorias dos produtos da pesquisa (id + data)
        for (int j = 0; j < listProdutosPesquisa.size(); j++) {

            TORoteiro modelP = listProdutosPesquisa.get(j);

            int id_categoriaP = modelP.getID_CATEGORIA();
            int id_pesquisaprecoP = modelP.getID_PESQUISAPRECO();
            String no_categoriaP = modelP.getNO_CATEGORIA();
            int id_departamentoP = modelP.getID_DEPARTAMENTO();
            Date dt_visitaP = modelP.getDT_VISITA();

            // Lista ja iniciada
            if (listCategoriasPesquisa.size() != 0) {

                boolean existe = false;

                // Filtra na categoria (ignora o item 0 do combo)
                for (int i = 1; i < listCategoriasPesquisa.size(); i++) {

                    TOCategoria model = listCategoriasPesquisa.get(i);

                    String id_categoria = String.valueOf(model.getID_CATEGORIA());
                    String no_categoria = String.valueOf(model.getNO_CATEGORIA());
                    Date dt_visita = model.getDT_VISITA();

                    // Existe?
                    if (id_categoria.equals(String.valueOf(id_categoriaP))
                            && no_categoria.equals(no_categoriaP)
                            && dt_visita.compareTo(dt_visitaP) == 0
                            ) {
                        existe = true;
                        break;
                    }

                }

                if (!existe) {

                    TOCategoria categoria = new TOCategoria();
                    categoria.setID_CATEGORIA(id_categoriaP);
                    categoria.setID_PESQUISAPRECO(id_pesquisaprecoP);
                    categoria.setNO_CATEGORIA(no_categoriaP);
                    categoria.setID_DEPARTAMENTO(id_departamentoP);
                    categoria.setDT_VISITA(dt_visitaP);
                    listCategoriasPesquisa.add(categoria);

                }


            } else {

                // Primeiro Item da lista
                TOCategoria categoria1 = new TOCategoria();
                categoria1.setID_CATEGORIA(0);
                categoria1.setID_PESQUISAPRECO(0);
                categoria1.setNO_CATEGORIA(context.getString(R.string.comboCategoria));
                // Department 0 on the placeholder keeps it out of the department match in
                // getFilterCategoriaDepartamento, which starts its scan at index 1 anyway.
                categoria1.setID_DEPARTAMENTO(0);
                categoria1.setDT_VISITA(new Date());
                listCategoriasPesquisa.add(categoria1);

                // Item atual do for
                TOCategoria categoria = new TOCategoria();
                categoria.setID_CATEGORIA(id_categoriaP);
                categoria.setID_PESQUISAPRECO(id_pesquisaprecoP);
                categoria.setNO_CATEGORIA(no_categoriaP);
                categoria.setID_DEPARTAMENTO(id_departamentoP);
                categoria.setDT_VISITA(dt_visitaP);
                listCategoriasPesquisa.add(categoria);

            }



        }

        return listCategoriasPesquisa;
    }

    /**
     * Needs getFilterCategoria to have run. It builds a fresh placeholder, then keeps the
     * categories whose department id and exact visit date equal the selected department's. The
     * kept entries are the same objects held in listCategoriasPesquisa. Example: selected
     * department 5 at t1, with categories [ph, (c1,5,t1), (c2,7,t1), (c3,5,t2)], gives [ph', c1].
     */
    public List<TOCategoria> getFilterCategoriaDepartamento(TODepartamento departamentoSelecionado, Context context) {

        // Limpa a lista antiga
        if (listCategoriasDepartamento != null) {
            listCategoriasDepartamento.clear();
        }


        // Primeiro Item da lista
        TOCategoria categoria1 = new TOCategoria();
        categoria1.setID_CATEGORIA(0);
        categoria1.setID_PESQUISAPRECO(0);
        categoria1.setNO_CATEGORIA(context.getString(R.string.comboCategoria));
        categoria1.setID_DEPARTAMENTO(0);
        categoria1.setDT_VISITA(new Date());
        listCategoriasDepartamento.add(categoria1);

        // Filtra as categorias do departamento
        for (int i = 1; i < listCategoriasPesquisa.size(); i++) {

            TOCategoria model = listCategoriasPesquisa.get(i);
            String id_departamento = String.valueOf(model.getID_DEPARTAMENTO());
            Date dt_visita = model.getDT_VISITA();

            if (id_departamento.equals(String.valueOf(departamentoSelecionado.getID_DEPARTAMENTO()))
                    && dt_visita.compareTo(departamentoSelecionado.getDT_VISITA()) == 0
                    ){
                listCategoriasDepartamento.add(model);
            }


        }


        return listCategoriasDepartamento;

    }

    /**
     * Keeps the survey products whose department id and exact visit date equal the selection. The
     * scan starts at 0 because listProdutosPesquisa has no placeholder. The result can be empty,
     * for example when the combo placeholder is passed, since its id is 0.
     */
    public List<TORoteiro> getFilterProdutosDepartamento(TODepartamento departamentoSelecionado){

        // Limpa a lista antiga
        if (listProdutosDepartamento != null) {
            listProdutosDepartamento.clear();
        }

        // Filtra os produtos do departamento
        for (int i = 0; i < listProdutosPesquisa.size(); i++) {

            TORoteiro model = listProdutosPesquisa.get(i);
            String id_departamento = String.valueOf(model.getID_DEPARTAMENTO());
            Date dt_visita = model.getDT_VISITA();

            if (id_departamento.equals(String.valueOf(departamentoSelecionado.getID_DEPARTAMENTO()))
                    && dt_visita.compareTo(departamentoSelecionado.getDT_VISITA()) == 0
                    ){
                listProdutosDepartamento.add(model);
            }


        }

        return listProdutosDepartamento;

    }

    /**
     * Matches on category id and visit date only, so products of the same category id under
     * different departments are all returned.
     */
    public List<TORoteiro> getFilterProdutosCategoria(TOCategoria categoriaSelecionada){

        // Limpa a lista antiga
        if (listProdutosCategoria != null) {
            listProdutosCategoria.clear();
        }

        // Filtra os produtos da categoria
        for (int i = 0; i < listProdutosPesquisa.size(); i++) {

            TORoteiro model = listProdutosPesquisa.get(i);
            String id_categoria = String.valueOf(model.getID_CATEGORIA());
            Date dt_visita = model.getDT_VISITA();

            if (id_categoria.equals(String.valueOf(categoriaSelecionada.getID_CATEGORIA()))
                    && dt_visita.compareTo(categoriaSelecionada.getDT_VISITA()) == 0
                    ){
                listProdutosCategoria.add(model);
            }


        }

        return listProdutosCategoria;

    }

    /**
     * Adds a match on the category's own department id to the getFilterProdutosCategoria rule, so
     * it narrows results when one category id exists in several departments. It writes into the
     * same listProdutosCategoria.
     */
    public List<TORoteiro> getFilterProdutosDepartamentoCategoria(TOCategoria categoriaSelecionada){

        // Limpa a lista antiga
        if (listProdutosCategoria != null) {
            listProdutosCategoria.clear();
        }

        // Filtra os produtos da categoria
        for (int i = 0; i < listProdutosPesquisa.size(); i++) {

            TORoteiro model = listProdutosPesquisa.get(i);
            String id_categoria = String.valueOf(model.getID_CATEGORIA());
            String id_departamento = String.valueOf(model.getID_DEPARTAMENTO());
            Date dt_visita = model.getDT_VISITA();

            if (id_categoria.equals(String.valueOf(categoriaSelecionada.getID_CATEGORIA()))
                    && dt_visita.compareTo(categoriaSelecionada.getDT_VISITA()) == 0
                    && id_departamento.equals(String.valueOf(categoriaSelecionada.getID_DEPARTAMENTO()))
                    ){
                listProdutosCategoria.add(model);
            }


        }

        return listProdutosCategoria;

    }

    /**
     * Case-insensitive substring search over the whole route, not just the survey products,
     * returning a new list on each call. An empty nome matches every item, and nome must be
     * non-null because toLowerCase is called on it. Lowercasing uses the default locale.
     */
    public List<TORoteiro> getProdutosPorNome(String nome) {
        List<TORoteiro> roteiros = new ArrayList<>();

        for (int j = 0; j < listRoteiros.size(); j++) {

            TORoteiro modelP = listRoteiros.get(j);
            String id_nome = String.valueOf(modelP.getNO_PRODUTO());
            if (id_nome.toLowerCase().contains(nome.toLowerCase())) {
                roteiros.add(modelP);
            }
        }
        return roteiros;
    }

}
