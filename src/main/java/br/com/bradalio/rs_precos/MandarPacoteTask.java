/*
 * Uploads every photo path stored in SPPath to the server on a background thread, sending one
 * multipart POST per file with the form field "resposta". The URL is made of the two photo API
 * resources placed around the IP of the first login saved in SPInfo. A thrown IOException marks
 * the result "false", but the loop goes on with the remaining files. onPostExecute then passes
 * true to processFinish, or passes the "false" text to processFinishErro.
 */
package br.com.bradalio.rs_precos;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import br.com.bradalio.rs_precos.to.TOPacote;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class MandarPacoteTask extends AsyncTask<Void, Void, String> {

    private Activity mActivity;
    private IInterface mService;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private String resposta;
    private SPPacote spPacote;
    private List<TOPacote> toPacote = new ArrayList<>();
    private ProgressDialog dialog;

    public MandarPacoteTask(IInterface service, Activity context) {
        this.mService = service;
        mActivity = context;
        spPacote = new SPPacote(mActivity);
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(Void... params) {
        // A single failed upload turns this to "false", and nothing sets it back.
        String retorno = "true";

        OkHttpClient client = new OkHttpClient();


        SPPath spPath = new SPPath(mActivity);
        SPInfo spInfo = new SPInfo(mActivity);

        List<String> toPath = spPath.getListPaths();

        // Null when no path list has been saved yet, so nothing is sent and the result stays
        // "true".
        if (toPath != null) {
            for (int i = 0; i < toPath.size(); i++) {
                File file = new File(toPath.get(i));

                RequestBody request = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("resposta", file.getName(),
                                RequestBody.create(MediaType.parse("image/jpg"), file))
                        .build();

                // Needs at least one saved login, since get(0) is read again for every file.
                Request requestNormal = new Request.Builder().url(mActivity.getString(R.string.apiFotos) + spInfo.getLogin().get(0).getIP() + mActivity.getString(R.string.apiFotos2)).post(request).build();

                try {
                    client.newCall(requestNormal).execute().close();
                } catch (IOException e) {
                    retorno = "false";
                    e.printStackTrace();
                }
            }
        }

        return retorno;
    }

    @Override
    protected void onPostExecute(String sucess) {
        if (sucess.equals("true"))
            mService.processFinish(true);
        else
            mService.processFinishErro(sucess);
    }
}
