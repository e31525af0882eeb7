/*
 * Shows the filtered product list from SPPacote in a RecyclerView, titled from the stored
 * department and category, and offers menu actions to search, send priced products, receive data
 * again and log out. onCreate builds the adapter, and onActivityResult and
 * onRequestPermissionsResult route photo, camera and search results back to it by request code.
 * Sending posts the priced package as JSON with Volley. MandarPacoteTask runs only when the server
 * message contains "OK:", and a dialog then leads to FiltroActivity. The alert field holds
 * whichever dialog was built last, and showProgressEnviar covers the screen while a send is in
 * flight.
 */
package br.com.bradalio.rs_precos.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bradalio.rs_precos.IInterface;
import br.com.bradalio.rs_precos.MandarPacoteTask;
import br.com.bradalio.rs_precos.R;
import br.com.bradalio.rs_precos.SPInfo;
import br.com.bradalio.rs_precos.SPPacote;
import br.com.bradalio.rs_precos.SPPath;
import br.com.bradalio.rs_precos.UserLoginTask;
import br.com.bradalio.rs_precos.Util;
import br.com.bradalio.rs_precos.adapter.ProdutosAdapter;
import br.com.bradalio.rs_precos.to.TOPacote;
import br.com.bradalio.rs_precos.to.TOResponse;
import br.com.bradalio.rs_precos.to.TORoteiro;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class ProdutosActivity extends AppCompatActivity {
	
	private SPInfo spInfo;
	private SPPacote spPacote;
	private SPPath spPath;
	private ProdutosAdapter produtosAdapter;
	private TextView titulo;
	public RecyclerView produtosList;
	private View enviarProgress;
	private View mudarCorPretoEnviar;
	/**
	 * Holds the dialog most recently built by any menu action; each button handler dismisses
	 * whatever this field refers to at click time, not necessarily the dialog it was attached to.
	 */
	private AlertDialog alert;
	/**
	 * Stays null until the first send that has priced products.
	 */
	private RequestQueue requestQueue;
	
	public static final int REQUEST_IMAGE_CAPTURE = 1;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_produtos);
		// Keeps the soft keyboard from opening when the screen appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The up arrow arrives in onOptionsItemSelected as android.R.id.home and acts like the
		// back button.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		spInfo = new SPInfo(this);
		spPacote = new SPPacote(this);
		spPath = new SPPath(this);
		produtosList = (RecyclerView) findViewById(R.id.produtosList);
		titulo = (TextView) findViewById(R.id.titulo);
		enviarProgress = findViewById(R.id.enviarProgress);
		mudarCorPretoEnviar = findViewById(R.id.relativeEnviar);
		
		produtosList.setHasFixedSize(true);
		
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		produtosList.setLayoutManager(mLayoutManager);
		
		List<TORoteiro> toRoteiros = spPacote.getProdutosFiltrados();
		produtosAdapter = new ProdutosAdapter(toRoteiros, ProdutosActivity.this);
		produtosList.setAdapter(produtosAdapter);
		// Keeps up to that many off-screen row views before they go to the shared recycled pool,
		// so in practice rows are kept rather than rebound as the list scrolls.
		produtosList.setItemViewCacheSize(99999);
		
		String sDepartamento = spPacote.getTituloDepartamento();
		String sCategoria = spPacote.getTituloCategoria();
		
		// With both parts set the title reads "Department - Category", with one set it shows just
		// that one, and with both empty the layout's own text stays. The equals calls need both
		// getters to return non-null strings.
		if(!sDepartamento.equals("") && !sCategoria.equals("")) {
			titulo.setText(sDepartamento + " - " + sCategoria);
		} else if(!sDepartamento.equals("")) { 
			titulo.setText(sDepartamento);
		} else if (!sCategoria.equals("")) {
			titulo.setText(sCategoria);
		}
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 92 and 94 act only on RESULT_OK; a cancelled capture leaves the adapter
		// untouched.
		if (requestCode == 92 && resultCode == ProdutosActivity.RESULT_OK) {
			produtosAdapter.fotos();
		} else if (requestCode == 94 && resultCode == ProdutosActivity.RESULT_OK) {
			produtosAdapter.fotos2();
		} else if(requestCode == 2){
			// BuscarActivity wrote the list through its own SPPacote; a new one reads it.
			List<TORoteiro> toRoteiros = new SPPacote(this).getProdutosFiltrados();
			// Code 2 comes from the search menu item. The list reloads whatever result the search
			// returns, and the new adapter replaces the old one, so later photo and camera
			// callbacks reach it.
			produtosAdapter = new ProdutosAdapter(toRoteiros, ProdutosActivity.this);
			produtosList.setAdapter(produtosAdapter);
			produtosList.setItemViewCacheSize(99999);
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case 91:  // Request for storage permission.
				// A grant here runs Util.verifyStoragePermissions and then, through the
				// fall-through, the same check also opens the camera; an empty grant array, as
				// from a cancelled request, does nothing in either case.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Util.verifyStoragePermissions(this);
				}
				// falls through to the camera request
			case 93:  // Request for camera permission.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Permission has been granted. Start the camera.
					produtosAdapter.chamarCamera();
				}
				break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_produto, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// One builder serves every branch and is captured by the response callbacks, so the send
		// result dialogs reuse it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch (item.getItemId()) {
			case R.id.buscar:
				Intent intent = new Intent(ProdutosActivity.this, BuscarActivity.class);
				intent.putExtra("buscar", true);
				// Request code 2 selects the list-reload branch in onActivityResult.
				startActivityForResult(intent, 2);
				return true;
			case R.id.enviar:
				SPPacote spPacote1 = new SPPacote(this);
				List<TOPacote> toPacote = spPacote1.getPacoteComPreco();
				
				// With no priced products nothing is sent and no progress is shown.
				if(toPacote.size() != 0) {
					showProgressEnviar(true);
					String link = getString(R.string.api) + getString(R.string.api_saveProduto);
					StringRequest stringRequest = new StringRequest(Request.Method.POST, link, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.d("RESPONSE_PRODUTOS_ERROR", response);
							Type type = new TypeToken<TOResponse>() {}.getType();
							Gson gson = new Gson();
							// Gson returns null for an empty body; that is shown as a failed send.
							final TOResponse resposta = gson.fromJson(response, type);
							
							// Only a parsed reply whose message contains "OK:" counts as success;
							// any other reply shows its message, or the generic send error when
							// nothing was parsed.
							if(resposta != null && resposta.getMessage().contains("OK:")){
								IInterface service = new IInterface() {
									@Override
									public void processFinish(Object output) {
										showProgressEnviar(false);
										builder.setMessage(resposta.getMessage())
											.setPositiveButton(R.string.btOk, new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													Intent intent = new Intent(ProdutosActivity.this, FiltroActivity.class);
													// If FiltroActivity is already on the back stack,
													// the activities above it, this one included, are
													// finished and it is brought to the front.
													intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
													alert.dismiss();
												}
											});
										alert = builder.create();
										alert.setCancelable(false);
										alert.show();
									}
									@Override
									public void processFinishErro(String output) {
										showProgressEnviar(false);
										Toast.makeText(ProdutosActivity.this,output, Toast.LENGTH_LONG).show();
									}
								};
								// The progress overlay stays up until this task reports through
								// processFinish or processFinishErro.
								MandarPacoteTask mandarPacoteTask = new MandarPacoteTask(service, ProdutosActivity.this);
								mandarPacoteTask.execute((Void) null);
							} else {
								showProgressEnviar(false);
								builder.setMessage(resposta != null ? resposta.getMessage() : getString(R.string.erroEnviar))
									.setPositiveButton(R.string.btOk, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											alert.dismiss();
										}
									});
								
								alert = builder.create();
								alert.setCancelable(false);
								alert.show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.d("RESPONSE_PRODUTOS_ERROR", error.toString());
							showProgressEnviar(false);
							Toast.makeText(ProdutosActivity.this, R.string.erroEnviar, Toast.LENGTH_LONG).show();
						}
					}) {
						@Override
						protected Map<String, String> getParams() throws AuthFailureError {
							// The body is built when Volley asks for the parameters, so it
							// re-reads the priced package at send time rather than reusing the
							// list checked before queuing.
							SPPacote spPacote = new SPPacote(ProdutosActivity.this);
							List<TOPacote> toPacote = spPacote.getPacoteComPreco();
							Map<String, String> params = new HashMap<String, String>();
							Gson gson = new Gson();
							String json = gson.toJson(toPacote);
							// The whole list goes as one form field named "data" holding a JSON
							// array.
							params.put("data", json);
							return params;
						}
					};
					// Timeout is 500000 ms with Volley's default retry count and backoff multiplier.
					stringRequest.setRetryPolicy(new DefaultRetryPolicy(500000,
						DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
						DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
					// One queue serves every send from this screen.
					if (requestQueue == null) requestQueue = Volley.newRequestQueue(this);
					requestQueue.add(stringRequest);
				}
				return true;
			case R.id.logout:
				builder.setMessage(R.string.msgSair)
					.setPositiveButton(R.string.btSim, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Logout clears all three stores before opening the login screen, and
							// finish takes this screen off the stack so back does not return to
							// it.
							spInfo.deletar();
							spPacote.deletar();
							spPath.deletar();
							
							Intent intent = new Intent(ProdutosActivity.this, LoginActivity.class);
							startActivity(intent);
							finish();
						}
					})
					.setNegativeButton(R.string.btNao, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							alert.dismiss();
						}
					});
				alert = builder.create();
				alert.show();
				return true;
			case R.id.receber:
				builder.setMessage(getString(R.string.msgReceber))
					.setPositiveButton(R.string.btSim, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							IInterface service = new IInterface() {
								@Override
								public void processFinish(Object output) {
									// Runs only after UserLoginTask reports success. It clears the
									// package and path stores but keeps spInfo, unlike logout,
									// then returns to FiltroActivity.
									spPacote.deletar();
									spPath.deletar();
									Intent intent = new Intent(ProdutosActivity.this, FiltroActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									startActivity(intent);
								}
								@Override
								public void processFinishErro(String output) {
									// On failure nothing is deleted and this screen stays as it
									// was.
									Toast.makeText(getApplicationContext(), getApplicationContext().getString(R.string.receberErro), Toast.LENGTH_LONG).show();
								}
							};
							UserLoginTask userLoginTask = new UserLoginTask(service, ProdutosActivity.this);
							userLoginTask.execute((Void) null);
						}
					})
					.setNegativeButton(R.string.btNao, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							alert.dismiss();
						}
					});
				alert = builder.create();
				alert.show();
				return true;
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgressEnviar(final boolean show) {
		// The animated path needs API 13 or later; the overlay appears or vanishes at once while
		// only the spinner fades.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
			
			mudarCorPretoEnviar.setVisibility(show ? View.VISIBLE : View.GONE);
			enviarProgress.animate().setDuration(shortAnimTime).alpha(
				show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Visibility changes only when the fade ends, so the spinner stays laid out
					// while its alpha moves toward 0 or 1; each call replaces the previous
					// listener.
					enviarProgress.setVisibility(show ? View.VISIBLE
						: View.GONE);
				}
			});
			// The dark translucent colour is set on every call, whether the overlay is being shown
			// or hidden.
			mudarCorPretoEnviar.setBackgroundColor(ContextCompat.getColor(this, R.color.grayDarkT));
		} else {
			mudarCorPretoEnviar.setVisibility(show ? View.GONE : View.VISIBLE);
			mudarCorPretoEnviar.setBackgroundColor(ContextCompat.getColor(this, 0));
		}
	}
}
