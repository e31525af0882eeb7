/*
 * Downloads the roteiros and then the pesquisas of the logged-in user with two GET requests on a
 * background thread, and shows an indeterminate progress dialog until they finish. Both URLs
 * append the ID_USUARIO of the first login saved in SPInfo. A body containing "response" is taken
 * as a server error, and that list is not saved. Otherwise the JSON list is parsed and stored
 * through SPInfo. The result is "true" or an error message from the resources, and it is handed to
 * the IInterface callback after the dialog closes.
 */
package br.com.bradalio.rs_precos;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import br.com.bradalio.rs_precos.to.TOPesquisa;
import br.com.bradalio.rs_precos.to.TORoteiro;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserLoginTask extends AsyncTask<Void, Void, String> {


    private IInterface mService;
    private Context mContext;
    private ProgressDialog dialog;
    private SPInfo spInfo;

    /**
     * The context is used for a ProgressDialog, so it must be one that can show a window, such as
     * an Activity.
     */
    public UserLoginTask(IInterface service, Context context) {
        this.dialog = new ProgressDialog(context);
        this.mService = service;
        this.mContext = context;
        this.spInfo = new SPInfo(mContext);

    }

    @Override
    protected void onPreExecute() {
        this.dialog.setMessage(mContext.getString(R.string.msgReceber2));
        this.dialog.setIndeterminate(true);
        this.dialog.show();
    }

    @Override
    protected String doInBackground(Void... params) {
        // Each failing step overwrites this, so when both lists fail, the pesquisas message is the
        // one returned.
        String retorno = "true";

        try {
            //ROTEIROS
            String linkRoteiro = mContext.getString(R.string.api) + mContext.getString(R.string.api_listaRoteiros) + "&userId=" + spInfo.getLogin().get(0).getID_USUARIO();
            // Needs a saved login, because get(0) is read before any request is made.
            OkHttpClient clientRoteiro = new OkHttpClient();

            Request requestRoteiro = new Request.Builder().url(linkRoteiro).build();

            Response responseRoteiro = clientRoteiro.newCall(requestRoteiro).execute();

            // Reading the whole body with string() also closes it, so the response needs no
            // separate close.
            String bodyRoteiro = responseRoteiro.body().string();
            // Any body that holds the text "response" counts as an error, and the pesquisas
            // request still runs afterwards.
            if (bodyRoteiro.contains("response")) {
                retorno = mContext.getString(R.string.problemaRoteiros);

            } else {
                Gson gsonRoteiro = new Gson();
                Type listType = new TypeToken<List<TORoteiro>>() {
                }.getType();
                List<TORoteiro> toRoteiros = gsonRoteiro.fromJson(bodyRoteiro, listType);
                spInfo.setRoteiros(toRoteiros);
            }
            //PESQUISAS

            String linkPesquisa = mContext.getString(R.string.api) + mContext.getString(R.string.api_listaPesquisas) + "&userId=" + spInfo.getLogin().get(0).getID_USUARIO();
            OkHttpClient clientPesquisa = new OkHttpClient();

            Request requestPesquisa = new Request.Builder().url(linkPesquisa).build();

            Response responsePesquisa = clientPesquisa.newCall(requestPesquisa).execute();

            String bodyPesquisa = responsePesquisa.body().string();
            if (bodyPesquisa.contains("response")) {
                retorno = mContext.getString(R.string.problemaPesquisas);

            } else {
                Gson gsonPesquisa = new Gson();
                Type listType = new TypeToken<List<TOPesquisa>>() {
                }.getType();
                List<TOPesquisa> toPesquisas = gsonPesquisa.fromJson(bodyPesquisa, listType);
                spInfo.setPesquisas(toPesquisas);
            }

        } catch (IOException e) {
            // Without an answer nothing was downloaded, so this is reported as a failure.
            retorno = mContext.getString(R.string.erroConexao);
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            // A body that is neither a list nor an error, such as an error page, downloads nothing.
            retorno = mContext.getString(R.string.receberErro);
        }
        return retorno;
    }

    @Override
    protected void onPostExecute(String sucess) {
        // Dismissed first, so the dialog is gone before the callback reacts to the result.
        this.dialog.dismiss();
        if (sucess.equals("true"))
            mService.processFinish(true);
        else
            mService.processFinishErro(sucess);
    }
}
