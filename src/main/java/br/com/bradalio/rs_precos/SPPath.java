/*
 * Persists the values of the current photo and price entry in the "rs_precos_info_path"
 * preferences file: path, ids, date, quantity, position, oferta, preco and obs. The same file also
 * holds a JSON list of photo file paths, which MandarPacoteTask later uploads. The constructor
 * reads every key once into fields, and each setter writes its key with apply() and refreshes its
 * field, so getters never touch storage. Most values are strings with "" as the unset default,
 * while the two ints default to 0. setListPaths reads the current list, replaces or appends one
 * path, and writes the whole list back.
 */
package br.com.bradalio.rs_precos;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SPPath {
    private SharedPreferences mSharedPreferences;
    private String sPath;
    private String sIdConcorrente;
    private String sDataPesquisa;
    private String sIdPesquisaPreco;
    private String sIdRoteiro;
    private String sListPath;
    /**
     * Kept as an int under "sQnt" and written with putInt, so reading that key with getString
     * would throw ClassCastException.
     */
    private int sQnt;
    private String sId;
    private int sPosition;
    private String sIdPesquisador;
    /**
     * Held as a string, not a boolean, under the key "bOferta".
     */
    private String bOferta;
    private String sPreco;
    private String sObs;

    public SPPath(Context context) {
        this.mSharedPreferences = context.getSharedPreferences("rs_precos_info_path", Context.MODE_PRIVATE);
        sPath = mSharedPreferences.getString("sPath", "");
        sDataPesquisa = mSharedPreferences.getString("sDataPesquisa", "");
        sIdConcorrente = mSharedPreferences.getString("sIdConcorrente", "");
        sId = mSharedPreferences.getString("sId", "");
        // Both ints default to 0 when never saved, so a fresh store reads position 0 and quantity
        // 0.
        sPosition = mSharedPreferences.getInt("sPosition", 0);
        sListPath = mSharedPreferences.getString("sListPath", "");
        sIdPesquisaPreco = mSharedPreferences.getString("sIdPesquisaPreco", "");
        sQnt = mSharedPreferences.getInt("sQnt", 0);
        sIdPesquisador = mSharedPreferences.getString("sIdPesquisador", "");
        sIdRoteiro = mSharedPreferences.getString("sIdRoteiro", "");
        bOferta = mSharedPreferences.getString("bOferta", "");
        sPreco = mSharedPreferences.getString("sPreco", "");
        sObs = mSharedPreferences.getString("sObs", "");
    }

    /**
     * Clears every key, including the pending path list, but this instance's fields keep their old
     * values.
     */
    public void deletar() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public String getPath() {
        return sPath;
    }

    public void setPath(String argumentPath) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sPath", argumentPath);
        editor.apply();
        // Updating the field after apply() keeps getters on this instance in step with storage,
        // even before the disk write ends.
        sPath = argumentPath;
    }

    public String getDataPesquisa() {
        return this.sDataPesquisa;
    }

    public void setDataPesquisa(String argumentDataPesquisa) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sDataPesquisa", argumentDataPesquisa);
        editor.apply();
        sDataPesquisa = argumentDataPesquisa;
    }

    public String getIdConcorrente() {
        return this.sIdConcorrente;
    }

    public void setIdConcorrente(String argumentIdConcorrente) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sIdConcorrente", argumentIdConcorrente);
        editor.apply();
        sIdConcorrente = argumentIdConcorrente;
    }

    public String getIdPesquisaPreco() {
        return this.sIdPesquisaPreco;
    }

    public void setIdPesquisaPreco(String argumentIdPesquisaPreco) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sIdPesquisaPreco", argumentIdPesquisaPreco);
        editor.apply();
        sIdPesquisaPreco = argumentIdPesquisaPreco;
    }

    public int getQnt() {
        return sQnt;
    }

    public void setQnt(int argumentQnt) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("sQnt", argumentQnt);
        editor.apply();
        sQnt = argumentQnt;
    }

    public String getId() {
        return this.sId;
    }

    public void setId(String argumentId) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sId", argumentId);
        editor.apply();
        sId = argumentId;
    }

    public int getPosition() {
        return this.sPosition;
    }

    public void setPosition(int argumentPosition) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt("sPosition", argumentPosition);
        editor.apply();
        sPosition = argumentPosition;
    }

    /**
     * Returns null when no list has been stored, so callers must check before iterating, as
     * setListPaths and MandarPacoteTask do.
     */
    public List<String> getListPaths() {
        Type listType = new TypeToken<List<String>>() {
        }.getType();
        Gson gson = new Gson();
        List<String> toList = new ArrayList<>();
        try {
            // Malformed JSON is caught and gives the empty list instead.
            toList = gson.fromJson(sListPath, listType);
        } catch (Exception e) {

        }
        return toList;
    }

    /**
     * Adds a path or replaces one for the same id, date, concorrente and quantity, so each entry
     * keeps at most one file. The photo's file name holds those before its capture time and
     * survey id, so a path whose text up to there equals the new one's is that entry's.
     */
    public void setListPaths(String textPath) {
        List<String> pacotes = getListPaths();
        // Cuts the fourteen digits, the underscore after them and the rest of the name, leaving
        // the shared prefix: "a_b_12345678901234_77.jpg" becomes "a_b_". A path without that
        // ending stays whole, so only an equal or longer stored path can match it.
        String entrada = textPath.replaceAll("_\\d{14}_[^_]*$", "_");

        boolean existe = false;

        // A null list means nothing was saved yet, so a new list is started.
        if (pacotes != null) {

            for (int i = 0; i < pacotes.size(); i++) {
                String aux = pacotes.get(i);
                // Only the first stored path with the same prefix is replaced, and the loop stops
                // there, so replacing never changes the list's order or size.
                if (aux.startsWith(entrada)) {
                    pacotes.set(i, textPath);
                    existe = true;
                    break;
                }
            }
        } else {
            pacotes = new ArrayList<>();
        }

        // A path with no match goes to the end of the list.
        if (!existe)
            pacotes.add(textPath);


        String json;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Gson gson = new Gson();
        // The whole list is written back as one JSON string, replacing the previous value.
        json = gson.toJson(pacotes);
        editor.putString("sListPath", json);
        editor.apply();
        sListPath = json;
    }

    public String getIdPesquisador() {
        return this.sIdPesquisador;
    }

    public void setIdPesquisador(String argumentIdPesquisador) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sIdPesquisador", argumentIdPesquisador);
        editor.apply();
        sIdPesquisador = argumentIdPesquisador;
    }

    public String getIdRoteiro() {
        return this.sIdRoteiro;
    }

    public void setIdRoteiro(String argumentIdRoteiro) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sIdRoteiro", argumentIdRoteiro);
        editor.apply();
        sIdRoteiro = argumentIdRoteiro;
    }

    public String getOferta() {
        return this.bOferta;
    }

    public void setOferta(String argumentOferta) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("bOferta", argumentOferta);
        editor.apply();
        bOferta = argumentOferta;
    }

    public String getPreco() {
        return this.sPreco;
    }

    public void setPreco(String argumentPreco) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sPreco", argumentPreco);
        editor.apply();
        sPreco = argumentPreco;
    }

    public String getObs() {
        return this.sObs;
    }

    public void setObs(String argumentObs) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("sObs", argumentObs);
        editor.apply();
        sObs = argumentObs;
    }

}
