/*
 * Logs in with two network steps whose answers come back on the main thread. A Volley POST first
 * sends the typed login as JSON in a "data" form field. If the answer is accepted, UserLoginTask
 * downloads the rest and reports through an IInterface. Empty fields stop before any request,
 * while refusals and connection errors hide the progress and show a toast. Only a finished
 * download opens FiltroActivity and closes this screen, so back does not lead to the login again.
 */
package br.com.bradalio.rs_precos.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import br.com.bradalio.rs_precos.IInterface;
import br.com.bradalio.rs_precos.R;
import br.com.bradalio.rs_precos.SPInfo;
import br.com.bradalio.rs_precos.UserLoginTask;
import br.com.bradalio.rs_precos.to.TOLogin;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checks login and password with the server, stores the answer in SPInfo and downloads the
 * routes and surveys with UserLoginTask before opening FiltroActivity.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText editLogin;
    private EditText editSenha;
    private View loginProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        editLogin = (EditText) findViewById(R.id.editLogin);
        editSenha = (EditText) findViewById(R.id.editSenha);
        loginProgress = findViewById(R.id.loginProgress);

        findViewById(R.id.btEntrar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                entrar();
            }
        });
    }

    private void entrar() {
        // Built before validation because both the checks and the request body read it. It is
        // final so the anonymous request below can capture it.
        final TOLogin toLogin = new TOLogin();
        toLogin.setNO_LOGIN(editLogin.getText().toString());
        toLogin.setNO_SENHA(editSenha.getText().toString());

        // The login is checked first and returns at once. With both fields empty only the login
        // field shows the error, no request is made and the progress stays hidden.
        if (toLogin.getNO_LOGIN().equals("")) {
            editLogin.setError(getString(R.string.campoObrigatorio));
            return;
        }
        if (toLogin.getNO_SENHA().equals("")) {
            editSenha.setError(getString(R.string.campoObrigatorio));
            return;
        }

        loginProgress.setVisibility(View.VISIBLE);
        String link = getString(R.string.api) + getString(R.string.api_login);
        // Volley delivers both listeners on the main thread, which lets them touch the views and
        // show toasts directly.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<List<TOLogin>>() {}.getType();
                List<TOLogin> toLogins = new Gson().fromJson(response, type);

                // The server answers a list; a "response" in its first entry is the reason the
                // login was refused.
                if (toLogins.get(0).getResponse() != null) {
                    loginProgress.setVisibility(View.GONE);
                    Toast.makeText(LoginActivity.this, toLogins.get(0).getResponse(), Toast.LENGTH_LONG).show();
                    return;
                }
                // Saved before the download starts, so the login stays stored even when
                // UserLoginTask then fails.
                new SPInfo(LoginActivity.this).setLogin(toLogins);

                IInterface service = new IInterface() {
                    @Override
                    public void processFinish(Object output) {
                        // The filter screen is started before finish() drops this screen from the
                        // back stack.
                        startActivity(new Intent(LoginActivity.this, FiltroActivity.class));
                        finish();
                    }

                    @Override
                    public void processFinishErro(String output) {
                        // Only the progress is hidden; both fields keep their text, so Entrar can
                        // be pressed again.
                        loginProgress.setVisibility(View.GONE);
                        Toast.makeText(LoginActivity.this, output, Toast.LENGTH_LONG).show();
                    }
                };
                // The (Void) cast selects the varargs call with one null parameter instead of a
                // null array.
                new UserLoginTask(service, LoginActivity.this).execute((Void) null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("RESPONSE_LOGIN_ERROR", error.toString());
                loginProgress.setVisibility(View.GONE);
                // The user sees a fixed connection message; the Volley error detail goes only to
                // the log above.
                Toast.makeText(LoginActivity.this, getString(R.string.erroConexao), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // The whole TOLogin, password included, is sent as one Gson JSON string under the
                // "data" key.
                params.put("data", new Gson().toJson(toLogin));
                return params;
            }
        };
        // Each attempt creates a new request queue.
        Volley.newRequestQueue(this).add(stringRequest);
    }
}
