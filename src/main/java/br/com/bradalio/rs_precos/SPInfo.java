/*
 * Keeps the login, roteiros and pesquisas lists as Gson JSON in the "rs_precos_info" preferences
 * file. The constructor reads the three strings once into fields. Each setter writes its key with
 * apply() and also updates the field, so getters on the same instance see the new value at once,
 * while an instance built earlier keeps its old copy. Each getter parses the cached text again and
 * returns a new list.
 */
package br.com.bradalio.rs_precos;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bradalio.rs_precos.to.TOLogin;
import br.com.bradalio.rs_precos.to.TOPesquisa;
import br.com.bradalio.rs_precos.to.TORoteiro;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SPInfo {
    private SharedPreferences mSharedPreferences;
    private String sLogin;
    private String sRoteiros;
    private String sPesquisas;

    public SPInfo(Context context) {
        this.mSharedPreferences = context.getSharedPreferences("rs_precos_info", Context.MODE_PRIVATE);
        // An empty string marks a key that was never written, and the getters turn it into null.
        sLogin = mSharedPreferences.getString("login", "");
        sRoteiros = mSharedPreferences.getString("roteiros", "");
        sPesquisas = mSharedPreferences.getString("pesquisas", "");
    }

    /**
     * Removes all three keys from storage, but this instance keeps its cached strings until a new
     * SPInfo is built.
     */
    public void deletar() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public List<TOLogin> getLogin() {
        Type listType = new TypeToken<List<TOLogin>>() {
        }.getType();
        Gson gson = new Gson();
        List<TOLogin> toList = new ArrayList<>();
        try {
            // Empty text parses to null, so callers get null when nothing was saved. Malformed
            // JSON is caught and leaves the empty list.
            toList = gson.fromJson(sLogin, listType);
        } catch (Exception e) {

        }
        return toList;
    }

    public void setLogin(List<TOLogin> toLogin) {
        String json;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Gson gson = new Gson();
        json = gson.toJson(toLogin);
        editor.putString("login", json);
        editor.apply();
        // Keeps the cache equal to what was written, so getLogin on this instance sees it without
        // reloading.
        sLogin = json;
    }

    public List<TORoteiro> getRoteiros() {
        Type listType = new TypeToken<List<TORoteiro>>() {
        }.getType();
        Gson gson = new Gson();
        List<TORoteiro> toList = new ArrayList<>();
        try {
            toList = gson.fromJson(sRoteiros, listType);
        } catch (Exception e) {

        }
        return toList;
    }

    public void setRoteiros(List<TORoteiro> toRoteiros) {
        String json;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Gson gson = new Gson();
        json = gson.toJson(toRoteiros);
        editor.putString("roteiros", json);
        editor.apply();
        sRoteiros = json;
    }

    public List<TOPesquisa> getPesquisas() {
        Type listType = new TypeToken<List<TOPesquisa>>() {
        }.getType();
        Gson gson = new Gson();
        List<TOPesquisa> toList = new ArrayList<>();
        try {
            toList = gson.fromJson(sPesquisas, listType);
        } catch (Exception e) {

        }
        return toList;
    }

    public void setPesquisas(List<TOPesquisa> toPesquisas) {
        String json;
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        Gson gson = new Gson();
        json = gson.toJson(toPesquisas);
        editor.putString("pesquisas", json);
        editor.apply();
        sPesquisas = json;
    }
}
