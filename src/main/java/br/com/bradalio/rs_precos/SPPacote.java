/*
 * Stores the pacote list, a filtered product list and two title strings in the
 * "rs_precos_info_pacote" preferences file, with Gson JSON for the lists. As in SPInfo, the
 * constructor reads the values once and caches them. Setters write with apply() and refresh the
 * cache, and the list getters parse the cached text on every call. getPacoteComPreco reads the
 * same stored pacote as getPacote but keeps only the items with a non-empty preco.
 */
package br.com.bradalio.rs_precos;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bradalio.rs_precos.to.TOPacote;
import br.com.bradalio.rs_precos.to.TORoteiro;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SPPacote {
    private SharedPreferences mSharedPreferences;
    private String sProdutosFiltrados;
    private String sTituloDepartamento;
    private String sTituloCategoria;
    private String sPacote;

    public SPPacote(Context context) {
        this.mSharedPreferences = context.getSharedPreferences("rs_precos_info_pacote", Context.MODE_PRIVATE);
        sProdutosFiltrados = mSharedPreferences.getString("produtosFiltrados", "");
        // The two title keys carry the "s" prefix, unlike "pacote" and "produtosFiltrados", so a
        // key read here must match its setter's key exactly.
        sTituloDepartamento = mSharedPreferences.getString("sTituloDepartamento", "");
        sTituloCategoria = mSharedPreferences.getString("sTituloCategoria", "");
        sPacote = mSharedPreferences.getString("pacote", "");
    }

    /**
     * Clears storage only; the cached titles and lists of this instance keep their values.
     */
    public void deletar() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public String getTituloDepartamento() {
        return this.sTituloDepartamento;
    }

    public void setTituloDepartamento(String argumentTituloDepartamento) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sTituloDepartamento", argumentTituloDepartamento);
        editor.apply();
        sTituloDepartamento = argumentTituloDepartamento;
    }

    public String getTituloCategoria() {
        return this.sTituloCategoria;
    }

    public void setTituloCategoria(String argumentTituloCategoria) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sTituloCategoria", argumentTituloCategoria);
        editor.apply();
        sTituloCategoria = argumentTituloCategoria;
    }

    public List<TOPacote> getPacote() {
        Type listType = new TypeToken<List<TOPacote>>() {
        }.getType();
        Gson gson = new Gson();
        List<TOPacote> toList = new ArrayList<>();
        try {
            toList = gson.fromJson(sPacote, listType);
        } catch (Exception e) {

        }
        return toList;
    }

    /**
     * Never returns null: an empty or unreadable store gives an empty list. With prices "", "3,50"
     * and "", it returns just the middle item, in the original order. An item whose preco is null
     * throws NullPointerException.
     */
    public List<TOPacote> getPacoteComPreco() {
        Type listType = new TypeToken<List<TOPacote>>() {
        }.getType();
        Gson gson = new Gson();
        List<TOPacote> toList = new ArrayList<>();
        try {
            toList = gson.fromJson(sPacote, listType);
        } catch (Exception e) {

        }
        List<TOPacote> toList2 = new ArrayList<>();

        // Gson returns null for the empty string that is kept when no pacote was saved.
        if (toList != null) {
            for (int i = 0; i < toList.size(); i++) {
                if (!toList.get(i).getPreco().equals("")) {
                    toList2.add(toList.get(i));
                }
            }
        }


        return toList2;
    }

    public void setPacote(List<TOPacote> toPacote) {
        String json;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Gson gson = new Gson();
        json = gson.toJson(toPacote);
        editor.putString("pacote", json);
        editor.apply();
        // Refreshes the cache so that a later getPacote or getPacoteComPreco on this instance sees
        // the new list.
        sPacote = json;
    }

    public List<TORoteiro> getProdutosFiltrados() {
        Type listType = new TypeToken<List<TORoteiro>>() {
        }.getType();
        Gson gson = new Gson();
        List<TORoteiro> toList = new ArrayList<>();
        try {
            toList = gson.fromJson(sProdutosFiltrados, listType);
        } catch (Exception e) {

        }
        // Null when nothing was saved; the empty list only on unparseable JSON.
        return toList;
    }

    public void setProdutosFiltrados(List<TORoteiro> toProdutos) {
        String json;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Gson gson = new Gson();
        json = gson.toJson(toProdutos);
        editor.putString("produtosFiltrados", json);
        editor.apply();
        sProdutosFiltrados = json;
    }


}
