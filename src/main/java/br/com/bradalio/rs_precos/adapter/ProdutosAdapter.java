/*
 * Shows the route's products as editable rows and saves what is typed into each row as a package
 * entry held by SPPacote, keyed by product id and quantity. Each row listener first calls
 * existePacote, which reloads the stored list and points the shared fields pacote and
 * positionPacote at the matching entry. The listener then changes or appends that entry and writes
 * the whole list back. The plus button opens a dialog of extra rows for other quantities, which
 * are saved only when the dialog is closed. The camera buttons record the row's data in SPPath
 * before launching the camera; fotos or fotos2 later read it back to shrink and rotate the photo
 * and attach its path to the package. getFilter narrows the rows by product name.
 */
package br.com.bradalio.rs_precos.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradalio.rs_precos.R;
import br.com.bradalio.rs_precos.SPInfo;
import br.com.bradalio.rs_precos.SPPacote;
import br.com.bradalio.rs_precos.SPPath;
import br.com.bradalio.rs_precos.Util;
import br.com.bradalio.rs_precos.activity.ProdutosActivity;
import br.com.bradalio.rs_precos.to.TOPacote;
import br.com.bradalio.rs_precos.to.TORoteiro;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProdutosAdapter extends RecyclerView.Adapter<ProdutosHolder> implements Filterable {

    /**
     * Rows currently shown. The filter result replaces this list, so adapter positions index it
     * and not the full list.
     */
    private List<TORoteiro> mProdutosList;
    /**
     * Full list saved on the first filter run and used as the source of every later run; it is
     * null until then.
     */
    private List<TORoteiro> mProdutosListFilter;
    /**
     * Entry picked by the latest existePacote call, or created by a listener when none matched.
     * Callers read it right after that call, because any later call resets it.
     */
    private TOPacote pacote;
    private SPPacote spPacote;
    private SPPath spPath;
    /**
     * Index of pacote in listPacote when existePacote found a match; it is meaningful only while
     * pacote came from that same call.
     */
    private int positionPacote;
    /**
     * Set just before a price field's text is rewritten, so the listener call that the rewrite
     * triggers returns without formatting again. One flag is shared by list rows and dialog rows.
     */
    private boolean passou = false;
    /**
     * Copy of the stored entries, refreshed by each existePacote call. Changes reach storage only
     * by passing it back to spPacote.setPacote.
     */
    private List<TOPacote> listPacote = new ArrayList<>();
    /**
     * The Activity supplies resources, inflaters, dialogs and startActivityForResult. fotos casts
     * it to ProdutosActivity to reach its list view.
     */
    private Activity mContext;
    /**
     * Layout of the latest extra-package dialog, kept in a field so fotos2 can mark its rows once
     * a photo arrives.
     */
    private View viewAlert;
    /**
     * Latest dialog shown by either the info button or the plus button; their button handlers
     * dismiss it through this field.
     */
    private AlertDialog alert;
    private AlertDialog alert2;



    /**
     * The list passed in is used as is, not copied, until the filter swaps it.
     */
    public ProdutosAdapter(List<TORoteiro> produtosList, Activity context) {
        this.mProdutosList = produtosList;
        this.mContext = context;
        spPacote = new SPPacote(mContext);
        spPath = new SPPath(mContext);
    }

    /**
     * Defers to RecyclerView, which returns NO_ID unless stable ids are provided.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which may be the filtered one.
        return mProdutosList.size();
    }

    @Override
    public ProdutosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only for layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.produtos_view, parent, false);
        return new ProdutosHolder(itemView);
    }

    /**
     * Returns true when storage holds an entry for this product with a different quantity. As a
     * side effect it sets pacote and positionPacote to the entry with this product and exactly
     * this quantity, or sets pacote to null when none exists. Example: with entries for product 10
     * at quantities 6 and 12, a call for 10 with 6 sets pacote to the first entry and returns true
     * because of the 12. A call with 24 leaves pacote null and also returns true.
     */
    public boolean existePacote(String idProduto, int qnt) {
        pacote = null;
        boolean result = false;
        // Reloads on every call, so edits made through other rows or the dialog are seen before
        // this one is applied.
        listPacote = spPacote.getPacote();
        if (listPacote != null) {
            for (int i = 0; i < listPacote.size(); i++) {
                // If several entries share the product and quantity, the loop keeps the last one.
                if (listPacote.get(i).getIdProdutoBarraVenda().equals(idProduto) && listPacote.get(i).getQnt() == qnt) {
                    this.positionPacote = i;
                    pacote = listPacote.get(i);
                } else if (listPacote.get(i).getIdProdutoBarraVenda().equals(idProduto) && listPacote.get(i).getQnt() != qnt) {
                    result = true;
                }
            }
        }
        // An empty list lets callers add a first entry without a null check.
        if (listPacote == null) {
            listPacote = new ArrayList<>();
        }
        return result;
    }

    /**
     * Only turns the row gray, and only when price, note and offer box are all empty. It never
     * sets the yellow color, so callers do that themselves.
     */
    public void todosVazios(ProdutosHolder holder) {
        if ((holder.editPreco.getText().length() == 0) && (holder.editObs.getText().length() == 0) && (holder.checkOferta.isChecked() == false)) {
            holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayLight));
        }
    }

    /**
     * Rebinds a row from its route entry and any stored package for the same product and box
     * quantity. The listeners added below capture this position and roteiro; a reused row first
     * drops those of the product it showed before, and its fields start empty.
     */
    @Override
    public void onBindViewHolder(final ProdutosHolder holder, final int position) {
        final TORoteiro roteiro = mProdutosList.get(position);
        // The watchers are removed before the fields are cleared and refilled. Otherwise setText
        // would run the watchers of the product this row showed earlier and write this row's
        // values into that product's package.
        holder.editPreco.removeTextChangedListener(holder.precoWatcher);
        holder.editObs.removeTextChangedListener(holder.obsWatcher);
        holder.checkOferta.setOnCheckedChangeListener(null);
        holder.editPreco.setText("");
        holder.editObs.setText("");
        holder.checkOferta.setChecked(false);
        holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayLight));

        // The camera icon starts black and turns green below only if the stored package has a
        // photo.
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_add_a_photo_black_48dp);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(mContext, R.color.preto));
        holder.btCamera.setImageDrawable(drawable);

        SPInfo spInfo = new SPInfo(mContext);
        // The first login entry's flag decides the plus button: "S" shows it with a black tint,
        // and any other value hides it. getLogin must return a non-empty list.
        if(spInfo.getLogin().get(0).getCOMBO().equals("S")){
            Drawable drawableMais = mContext.getResources().getDrawable(R.mipmap.ic_plus_one_black_48dp);
            drawableMais = DrawableCompat.wrap(drawableMais);
            DrawableCompat.setTint(drawableMais, ContextCompat.getColor(mContext, R.color.preto));
            holder.btMais.setImageDrawable(drawableMais);
        }else{
            holder.btMais.setVisibility(View.GONE);
        }

        // QT_CAIXA must parse as an int. The return value means other quantities of this product
        // are stored, while pacote is the entry with exactly the box quantity.
        boolean trocaCorAlert = existePacote(roteiro.getID_PRODUTOBARRA_VENDA(), Integer.parseInt(roteiro.getQT_CAIXA()));
        if (pacote != null) {
            // A package with no price, note, offer or photo counts as empty and keeps the gray
            // background.
            if (pacote.getPreco().equals("") && pacote.getObs().equals("") && pacote.isOferta() == false && pacote.getFoto().equals("")) {
                holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayLight));
            } else {
                // An empty foto string means no photo; any other value is a stored path.
                if (!pacote.getFoto().equals("")) {
                    Drawable drawableCamera = mContext.getResources().getDrawable(R.mipmap.ic_add_a_photo_black_48dp);
                    drawableCamera = DrawableCompat.wrap(drawableCamera);
                    DrawableCompat.setTint(drawableCamera, ContextCompat.getColor(mContext, R.color.verde));
                    holder.btCamera.setImageDrawable(drawableCamera);
                }
                // A green plus icon marks a product that has packages for other quantities,
                // entered through the dialog.
                if (trocaCorAlert == true) {
                    Drawable drawableMais = mContext.getResources().getDrawable(R.mipmap.ic_plus_one_black_48dp);
                    drawableMais = DrawableCompat.wrap(drawableMais);
                    DrawableCompat.setTint(drawableMais, ContextCompat.getColor(mContext, R.color.verde));
                    holder.btMais.setImageDrawable(drawableMais);
                }

                // These fields are filled while the watchers are still removed, so the stored
                // values are shown without being saved back.
                holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
                holder.editPreco.setText(pacote.getPreco());
                holder.editObs.setText(pacote.getObs());
                holder.checkOferta.setChecked(pacote.isOferta());
            }
        } else {
            // With no entry for the box quantity but entries for other quantities, the row still
            // turns yellow and its plus icon green.
            if (trocaCorAlert == true) {
                Drawable drawableMais = mContext.getResources().getDrawable(R.mipmap.ic_plus_one_black_48dp);
                drawableMais = DrawableCompat.wrap(drawableMais);
                DrawableCompat.setTint(drawableMais, ContextCompat.getColor(mContext, R.color.verde));
                holder.btMais.setImageDrawable(drawableMais);
                holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
            }
        }
        holder.nomeProduto.setText(roteiro.getNO_PRODUTO());
        holder.qnt.setText(roteiro.getQT_CAIXA());
        // Each bind adds a fresh listener that captures this roteiro, so a reused row reports the
        // product it shows now.
        holder.btInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Shows the barcode and internal code of the captured product.
                builder.setMessage("Código de barras: " + roteiro.getNR_CODIGOBARRA() + "\n\nCógido interno: " + roteiro.getNR_CODINT())
                        .setPositiveButton(R.string.btOk, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                alert.dismiss();
                            }
                        });
                alert = builder.create();
                alert.show();

            }
        });


        // The watcher is kept in the holder so the next bind can remove it.
        holder.editPreco.addTextChangedListener(holder.precoWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Number of digits before the comma. With two digits after it, a price holds at
                // most seven digits.
                int mQuantidadeAntesVirgula = 5;
                // The setText below fires this listener again. passou makes that nested call skip,
                // so the text is not reformatted twice. The flag is a single field shared by every
                // row and dialog row; each field has one such listener.
                if (passou == true) {
                    passou = false;
                } else {
                    if (s.length() >= 1) {
                        holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
                        String aux = s.toString();
                        // The text is read as digits with the comma taken out, so each new digit
                        // shifts the rest left and the last two digits are the cents. Typing 1
                        // into an empty field gives 1, shown as 0,01. Typing 5 after that gives
                        // 0,015, read as 15 and shown as 0,15. Long.parseLong needs the text to
                        // hold only digits and at most one comma.
                        String[] array = aux.split(",");
                        if (array.length > 1) {
                            aux = (array[0] + array[1]);
                        }

                        long myNumber = Long.parseLong(aux);
                        aux = "" + myNumber;

                        // Up to seven digits are padded to seven with zeros, split after the
                        // fifth, and stripped of the first part's leading zeros. For example,
                        // 12345 becomes 0012345, then 123 and 45, shown as 123,45.
                        if (aux.length() < 8) {
                            String sFinal = "";
                            // A value of zero clears the field, for example when deleting from
                            // 0,01 leaves 0,0.
                            if (myNumber != 0) {
                                sFinal = String.format("%0" + 7 + "d", myNumber);

                                String dividido1 = sFinal.substring(0, mQuantidadeAntesVirgula);
                                String dividido2 = sFinal.substring(mQuantidadeAntesVirgula, sFinal.length());
                                dividido1 = "" + Long.parseLong(dividido1);

                                sFinal = dividido1 + "," + dividido2;
                            }

                            passou = true;
                            holder.editPreco.setText(sFinal);
                            holder.editPreco.setSelection(sFinal.length());
                            // The row goes back to gray when the price was cleared and the note
                            // and offer box are empty too. The entry below still receives the
                            // empty price.
                            if (aux.equals("0") && holder.editObs.getText().length() == 0 && holder.checkOferta.isChecked() == false) {
                                holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayLight));
                            }
                        } else {
                            // An eighth digit is cut off. With 12345,67 showing and 8 typed,
                            // 12345678 becomes 1234567, shown as 12345,67 again.
                            String sFinal = aux.substring(0, aux.length() - 1);

                            String dividido1 = sFinal.substring(0, mQuantidadeAntesVirgula);
                            String dividido2 = sFinal.substring(mQuantidadeAntesVirgula, sFinal.length());
                            sFinal = dividido1 + "," + dividido2;
                            passou = true;
                            holder.editPreco.setText(sFinal);
                            holder.editPreco.setSelection(sFinal.length());
                        }

                        // The price is saved after formatting, so the stored value is the text now
                        // in the field, for this product at its box quantity.
                        existePacote(roteiro.getID_PRODUTOBARRA_VENDA(), Integer.parseInt(roteiro.getQT_CAIXA()));
                        if (pacote != null) {
                            pacote.setPreco(holder.editPreco.getText().toString());
                            // adicionarInfo fills in the dates, the route ids and the box quantity
                            // on each price edit, for existing and new entries alike.
                            adicionarInfo(roteiro);
                            listPacote.set(positionPacote, pacote);
                            spPacote.setPacote(listPacote);
                        } else {
                            pacote = new TOPacote();
                            pacote.setIdProdutoBarraVenda(roteiro.getID_PRODUTOBARRA_VENDA());
                            pacote.setPreco(holder.editPreco.getText().toString());
                            adicionarInfo(roteiro);
                            listPacote.add(pacote);
                            spPacote.setPacote(listPacote);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Kept in the holder for removal on the next bind, like the price watcher.
        holder.editObs.addTextChangedListener(holder.obsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    if (holder.editPreco.getText().toString().equals("")) {
                        todosVazios(holder);
                    }
                } else {
                    holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
                    // Saved for this product at its box quantity. An existing entry receives only
                    // the new note.
                    existePacote(roteiro.getID_PRODUTOBARRA_VENDA(), Integer.parseInt(roteiro.getQT_CAIXA()));
                    if (pacote != null) {
                        pacote.setObs(s.toString());
                        listPacote.set(positionPacote, pacote);
                        spPacote.setPacote(listPacote);
                    } else {
                        pacote = new TOPacote();
                        pacote.setIdProdutoBarraVenda(roteiro.getID_PRODUTOBARRA_VENDA());
                        pacote.setObs(s.toString());
                        adicionarInfo(roteiro);
                        listPacote.add(pacote);
                        spPacote.setPacote(listPacote);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Replaces the null listener set at the top of the bind, so the checked state restored
        // above was not written back to storage.
        holder.checkOferta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    todosVazios(holder);
                    // Unchecking writes false into the entry for the box quantity. This path
                    // creates no entry, so pacote must be found here.
                    existePacote(roteiro.getID_PRODUTOBARRA_VENDA(), Integer.parseInt(roteiro.getQT_CAIXA()));
                    pacote.setOferta(isChecked);
                    listPacote.set(positionPacote, pacote);
                    spPacote.setPacote(listPacote);
                } else {
                    // Checking the box creates an entry if none exists for the box quantity.
                    holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
                    existePacote(roteiro.getID_PRODUTOBARRA_VENDA(), Integer.parseInt(roteiro.getQT_CAIXA()));
                    if (pacote != null) {
                        pacote.setOferta(isChecked);
                        listPacote.set(positionPacote, pacote);
                        spPacote.setPacote(listPacote);
                    } else {
                        pacote = new TOPacote();
                        pacote.setIdProdutoBarraVenda(roteiro.getID_PRODUTOBARRA_VENDA());
                        pacote.setOferta(isChecked);
                        adicionarInfo(roteiro);
                        listPacote.add(pacote);
                        spPacote.setPacote(listPacote);
                    }
                }
            }
        });


        holder.btMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = mContext.getLayoutInflater();
                // A new dialog layout is inflated on every click and stored in viewAlert,
                // replacing the previous one.
                viewAlert = (li.inflate(R.layout.alert_mais, null));

                // One prefilled row is added for each stored entry of this product whose quantity
                // differs from the box quantity. The entry at the box quantity stays with the list
                // row.
                if (spPacote.getPacote() != null) {
                    for (int i = 0; i < spPacote.getPacote().size(); i++) {
                        TOPacote pacote = spPacote.getPacote().get(i);
                        if (pacote.getIdProdutoBarraVenda().equals(roteiro.getID_PRODUTOBARRA_VENDA()) && (pacote.getQnt() != Integer.parseInt(roteiro.getQT_CAIXA()))) {
                            addViewAlerta(viewAlert, roteiro, position, pacote);
                        }
                    }
                }

                // Each click on this button appends one empty row to the dialog.
                TextView btAdicionar = (TextView) viewAlert.findViewById(R.id.btAdicionar);
                btAdicionar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addViewAlerta(viewAlert, roteiro, position, null);
                    }
                });

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setView(viewAlert);
                builder.setCancelable(true);
                // Only the close button saves; cancelling the dialog discards what was typed in
                // its rows.
                builder.setPositiveButton(R.string.btFechar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LinearLayout item = (LinearLayout) viewAlert.findViewById(R.id.conteudo);

                        // Child 0 of the container is skipped; only the rows after it are read.
                        if (item.getChildCount() > 1) {
                            for (int i = 1; i < item.getChildCount(); i++) {
                                View child = item.getChildAt(i);
                                EditText editQnt = (EditText) child.findViewById(R.id.editQnt);
                                EditText editPreco = (EditText) child.findViewById(R.id.editPreco);
                                EditText editObs = (EditText) child.findViewById(R.id.editObs);

                                int quantidade = 0;
                                String preco = "";

                                if (!editQnt.getText().toString().equals("")) {
                                    quantidade = Integer.parseInt(editQnt.getText().toString());
                                }
                                if (!editPreco.getText().toString().equals("")) {
                                    preco = editPreco.getText().toString();
                                }
                                CheckBox checkOferta = (CheckBox) child.findViewById(R.id.checkOferta);
                                // A row is saved only when it has a non-zero quantity and a price;
                                // other rows are dropped. An entry with the same product and that
                                // quantity is updated, or else a new one is added.
                                if (quantidade != 0 && !preco.equals("")) {
                                    // The row's own quantity is the key here, not the box
                                    // quantity.
                                    existePacote(roteiro.getID_PRODUTOBARRA_VENDA(), quantidade);
                                    if (pacote != null) {
                                        pacote.setQnt(quantidade);
                                        pacote.setOferta(checkOferta.isChecked());
                                        pacote.setPreco(preco);
                                        pacote.setObs(editObs.getText().toString());
                                        listPacote.set(positionPacote, pacote);
                                        spPacote.setPacote(listPacote);
                                    } else {
                                        // These fields are set inline rather than through
                                        // adicionarInfo, which would replace the typed quantity
                                        // with the box quantity.
                                        pacote = new TOPacote();
                                        pacote.setIdProdutoBarraVenda(roteiro.getID_PRODUTOBARRA_VENDA());
                                        Date data = new Date();
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                                        pacote.setDataDigitacao(sdf.format(data));
                                        pacote.setDataVisita(sdf.format(roteiro.getDT_VISITA()));
                                        pacote.setIdConcorrente(roteiro.getID_CONCORRENTE());
                                        pacote.setIdPesquisador(roteiro.getID_PESQUISADOR());
                                        pacote.setIdPesquisaPreco(roteiro.getID_PESQUISAPRECO());
                                        pacote.setIdRoteiro(roteiro.getID_ROTEIRO());
                                        pacote.setQnt(quantidade);
                                        pacote.setOferta(checkOferta.isChecked());
                                        pacote.setPreco(preco);
                                        pacote.setObs(editObs.getText().toString());
                                        listPacote.add(pacote);
                                        spPacote.setPacote(listPacote);
                                    }
                                    Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_plus_one_black_48dp);
                                    drawable = DrawableCompat.wrap(drawable);
                                    DrawableCompat.setTint(drawable, ContextCompat.getColor(mContext, R.color.verde));
                                    // Tints the list row that opened the dialog.
                                    holder.btMais.setImageDrawable(drawable);
                                    holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
                                    alert.dismiss();
                                }
                            }
                        }
                    }
                });
                alert = builder.create();
                alert.show();
                // This must run after show. Clearing these window flags lets the dialog's text
                // fields take focus and raise the soft keyboard, and the soft input mode asks for
                // the keyboard to appear at once.
                alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

            }
        });

        holder.btCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores in spPath the product id, adapter position, visit date, ids and box
                // quantity. createImageFile builds the file name from them, and fotos uses them to
                // find the row and the entry.
                spPath.setId(roteiro.getID_PRODUTOBARRA_VENDA());
                spPath.setPosition(position);

                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                spPath.setDataPesquisa(format.format(roteiro.getDT_VISITA()));
                spPath.setIdConcorrente(String.valueOf(roteiro.getID_CONCORRENTE()));
                spPath.setIdPesquisaPreco(String.valueOf(roteiro.getID_PESQUISAPRECO()));
                spPath.setQnt(Integer.parseInt(roteiro.getQT_CAIXA()));

                // The camera is launched only when both Util checks return false.
                if (!Util.verifyCameraPermissions(mContext) && !Util.verifyStoragePermissions(mContext)) {
                    chamarCamera();
                }

            }
        });
    }

    /**
     * Needs pacote to be set. Stamps the current time as the typing date, the visit date in the
     * same pattern, the four route ids and the box quantity, overwriting any quantity set earlier.
     */
    public void adicionarInfo(TORoteiro roteiro) {
        Date data = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        pacote.setDataDigitacao(sdf.format(data));
        pacote.setDataVisita(sdf.format(roteiro.getDT_VISITA()));
        pacote.setIdConcorrente(roteiro.getID_CONCORRENTE());
        pacote.setIdPesquisador(roteiro.getID_PESQUISADOR());
        pacote.setIdPesquisaPreco(roteiro.getID_PESQUISAPRECO());
        pacote.setIdRoteiro(roteiro.getID_ROTEIRO());
        pacote.setQnt(Integer.parseInt(roteiro.getQT_CAIXA()));
    }

    /**
     * Because of EXTRA_OUTPUT, the camera app writes the full image to the file from
     * createImageFile. If no app handles the intent, nothing happens. The result arrives in the
     * Activity with request code 92.
     */
    public void chamarCamera(){
        Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureActionIntent.resolveActivity(mContext.getPackageManager()) != null) {
            Uri photoFile = createImageFile();
            if (photoFile != null) {
                pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile);
                mContext.startActivityForResult(pictureActionIntent, 92);
            }
        }
    }

    /**
     * Same as chamarCamera except for request code 94, so the two launches return different codes;
     * the dialog rows use this one.
     */
    public void chamarCamera2(){
        Intent pictureActionIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (pictureActionIntent.resolveActivity(mContext.getPackageManager()) != null) {
            Uri photoFile = createImageFile();
            if (photoFile != null) {
                pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoFile);
                mContext.startActivityForResult(pictureActionIntent, 94);
            }
        }
    }


    /**
     * Builds the photo file from the values the camera button stored. For concorrente 7, product
     * id 123-4, quantity 12 and pesquisa 55, the name is FOTO_1_7_ followed by the visit day as
     * yyyyMMdd, then _123_12_, then the current time as yyyyMMddHHmmss, then _55.jpg.
     */
    private Uri createImageFile() {
        Date data = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String dataFormatada = format.format(data);

        SimpleDateFormat format2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        SimpleDateFormat format3 = new SimpleDateFormat("yyyyMMdd");

        Date dataNova = new Date();
        // If the stored visit date does not parse, the current date is used instead.
        try {
            dataNova = format2.parse(spPath.getDataPesquisa());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only the part of the product id before the first dash goes into the name.
        String[] aux = spPath.getId().split("-");
        String fname = "FOTO_1_" + spPath.getIdConcorrente() + "_" + format3.format(dataNova) + "_" + aux[0] + "_" + spPath.getQnt() + "_" + dataFormatada + "_" + spPath.getIdPesquisaPreco() + ".jpg";

        // The folder under the public Pictures directory is created if missing; mkdirs does
        // nothing when it already exists.
        File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "RS-Precos");
        path.mkdirs();
        File file = new File(path, fname);

        // This is a file Uri. Its absolute path is stored in spPath so fotos and fotos2 can find
        // the image later.
        Uri imgUri = Uri.fromFile(file);
        spPath.setPath(file.getAbsolutePath());

        return imgUri;
    }


    /**
     * Reads back what the list row's camera button stored in spPath and tints that row if it is
     * laid out. It then rewrites the photo through ajustaFoto and puts its path on the entry for
     * that product and quantity.
     */
    public void fotos() {
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.ic_add_a_photo_black_48dp);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ContextCompat.getColor(mContext, R.color.verde));
        // The row is tinted if it is laid out; a screen that is not yet laid out binds it from the
        // stored package.
        ProdutosHolder linha = (ProdutosHolder) ((ProdutosActivity) mContext).produtosList.findViewHolderForAdapterPosition(spPath.getPosition());
        if (linha != null) {
            linha.btCamera.setImageDrawable(drawable);
            linha.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
        }

        // The photo is read and written back to the same path.
        File file = new File(spPath.getPath());
        ajustaFoto(file, spPath.getPath());
        // The path is also recorded through setListPaths.
        spPath.setListPaths(spPath.getPath());
        // The lookup uses the id and quantity saved before the camera opened, not any row's
        // current text.
        existePacote(spPath.getId(), spPath.getQnt());
        if (pacote != null) {
            pacote.setFoto(String.valueOf(spPath.getPath()));
            listPacote.set(positionPacote, pacote);
            spPacote.setPacote(listPacote);
        } else {
            // A new entry gets the id, photo and quantity, and the route ids and dates of the row.
            pacote = new TOPacote();
            pacote.setIdProdutoBarraVenda(spPath.getId());
            pacote.setFoto(String.valueOf(spPath.getPath()));
            pacote.setQnt(spPath.getQnt());
            // mProdutosList must still hold the row at the stored position.
            adicionarInfo(mProdutosList.get(spPath.getPosition()));
            listPacote.add(pacote);
            spPacote.setPacote(listPacote);
        }
    }

    /**
     * Handles a photo taken from a dialog row. It rewrites the image, then sets its path on the
     * entry for the stored product and quantity. If no such entry exists, it builds a new one from
     * the row values that the dialog camera button stored in spPath, because the dialog saves its
     * rows only when closed.
     */
    public void fotos2(){
        File file = new File(spPath.getPath());
        ajustaFoto(file, spPath.getPath());
        spPath.setListPaths(spPath.getPath());
        existePacote(spPath.getId(), spPath.getQnt());
        if (pacote != null) {
            pacote.setFoto(spPath.getPath());
            listPacote.set(positionPacote, pacote);
            spPacote.setPacote(listPacote);
        } else {
            pacote = new TOPacote();
            Date data = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

            pacote.setDataDigitacao(sdf.format(data));
            pacote.setDataVisita(spPath.getDataPesquisa());
            pacote.setIdConcorrente(Integer.parseInt(spPath.getIdConcorrente()));
            pacote.setIdPesquisaPreco(Integer.parseInt(spPath.getIdPesquisaPreco()));
            pacote.setIdPesquisador(Integer.parseInt(spPath.getIdPesquisador()));
            pacote.setIdRoteiro(Integer.parseInt(spPath.getIdRoteiro()));
            pacote.setOferta(Boolean.parseBoolean(spPath.getOferta()));
            pacote.setPreco(spPath.getPreco());
            pacote.setObs(spPath.getObs());
            pacote.setIdProdutoBarraVenda(spPath.getId());
            pacote.setQnt(spPath.getQnt());
            pacote.setFoto(spPath.getPath());

            listPacote.add(pacote);
            spPacote.setPacote(listPacote);
        }
        // Uses the last dialog built by the extra-package button. Dialog rows whose quantity
        // equals the photo's quantity are marked as having a photo; rows with no quantity are not.
        LinearLayout item = (LinearLayout) viewAlert.findViewById(R.id.conteudo);
        if (item.getChildCount() > 1) {
            for (int i = 1; i < item.getChildCount(); i++) {
                View child = item.getChildAt(i);
                EditText editQnt = (EditText) child.findViewById(R.id.editQnt);
                TextView txtFoto = (TextView) child.findViewById(R.id.txtFoto);
                if(!editQnt.getText().toString().isEmpty() && Integer.parseInt(editQnt.getText().toString()) == spPath.getQnt()){
                    txtFoto.setText(mContext.getString(R.string.msgFoto));
                }
            }
        }
    }

    /**
     * Decodes the image at a quarter of its width and height, rotates it by its EXIF orientation,
     * and writes it back to localSalvar as a JPEG at quality 90. A 4000 by 3000 photo tagged
     * orientation 6 is decoded at about 1000 by 750 and saved as 750 by 1000. Callers in this file
     * ignore the returned bitmap.
     */
    protected Bitmap ajustaFoto(File imagem, String localSalvar) {
        Bitmap bitmap = null;
        Bitmap bmpReduzido = null;

        int w = 0, h = 0;
        Matrix mtx = new Matrix();

        // inSampleSize 4 makes the decoder keep one pixel in four along each side.
        final int inSample = 4;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = inSample;
            bitmap = BitmapFactory.decodeFile(imagem.getAbsolutePath(),
                    opts);
            w = bitmap.getWidth();
            h = bitmap.getHeight();
            mtx = new Matrix();
            int orientation = new ExifInterface(imagem.getAbsolutePath())
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);

            // EXIF values 3, 6 and 8 mean the image must turn 180, 90 and 270 degrees clockwise to
            // display upright.
            switch (orientation) {
                case 3:
                    mtx.postRotate(180);
                    break;

                case 8:
                    mtx.postRotate(270);
                    break;

                case 6:
                    mtx.postRotate(90);
                    break;

                // Any other value, including 1 for upright and the mirrored cases, leaves the
                // image as decoded.
                default:
                    mtx.postRotate(0);

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // If the EXIF read throws, the matrix still holds no rotation, so the decoded image is
        // saved unrotated.
        Bitmap rotatedBmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        BitmapDrawable bmpd = new BitmapDrawable(rotatedBmp);

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(localSalvar);
            Bitmap bmp = bmpd.getBitmap();
            w = bmp.getWidth();
            h = bmp.getHeight();
            // Scales to the size the bitmap already has, so this produces a copy of the same size.
            bmpReduzido = Bitmap.createScaledBitmap(bmp, w, h, true);
            bmpReduzido.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bmpReduzido;
    }


    /**
     * Each call returns a new Filter. Filter runs performFiltering on a worker thread and
     * publishResults on the UI thread.
     */
    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {


                FilterResults results = new FilterResults();
                List<TORoteiro> FilteredArrList = new ArrayList<TORoteiro>();

                // The snapshot is taken once, before any narrowing, so later searches can widen
                // the results again.
                if (mProdutosListFilter == null) {
                    // Salva a lista original
                    mProdutosListFilter = new ArrayList<>(mProdutosList);
                }


                if (constraint == null || constraint.length() == 0) {
                    // Se a pesquisa estiver em branco
                    // Coloca como resultado a lista original, valores e quantidade
                    results.count = mProdutosListFilter.size();
                    results.values = mProdutosListFilter;
                } else {
                    for (int i = 0; i < mProdutosListFilter.size(); i++) {
                        TORoteiro model = mProdutosListFilter.get(i);
                        String nome = model.getNO_PRODUTO();
                        // Matches names that contain the query, ignoring case; NO_PRODUTO must not
                        // be null.
                        if (nome.toLowerCase().contains(constraint.toString().toLowerCase()) || nome.toUpperCase().contains(constraint.toString().toUpperCase())) {
                            FilteredArrList.add(model);
                        }
                    }
                    results.count = FilteredArrList.size();
                    results.values = FilteredArrList;
                }


                return results;
            }

            // The list is swapped and every row rebound, so positions captured after this refer to
            // the new list.
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Adapta o resultado para a lista
                mProdutosList = (List<TORoteiro>) results.values;
                // Manda notificar mudanças

                notifyDataSetChanged();
            }
        };
    }

    /**
     * Appends one dialog row for the product to the container in viewAlert, prefilled from pacote
     * when it is not null. Its listeners only recolor the row; the close button of the plus dialog
     * reads and saves the values.
     */
    public void addViewAlerta(View viewAlert, TORoteiro roteiro, int position, TOPacote pacote) {

        LinearLayout item = (LinearLayout) viewAlert.findViewById(R.id.conteudo);
        // Inflated without a parent and added at the end, so rows appear in the order they were
        // added.
        View child = mContext.getLayoutInflater().inflate(R.layout.produtos_view2, null);

        ImageView btCamera = (ImageView) child.findViewById(R.id.btCamera);
        EditText editQnt = (EditText) child.findViewById(R.id.editQnt);
        EditText editPreco = (EditText) child.findViewById(R.id.editPreco);
        EditText editObs = (EditText) child.findViewById(R.id.editObs);
        CheckBox checkOferta = (CheckBox) child.findViewById(R.id.checkOferta);
        LinearLayout conteudo = (LinearLayout) child.findViewById(R.id.conteudo);


        TextView nomeProduto = (TextView) child.findViewById(R.id.nomeProduto);
        nomeProduto.setText(roteiro.getNO_PRODUTO());

        Resources resources = mContext.getResources();
        Drawable drawableCamera = resources.getDrawable(R.mipmap.ic_add_a_photo_black_48dp);
        drawableCamera = DrawableCompat.wrap(drawableCamera);
        DrawableCompat.setTint(drawableCamera, ContextCompat.getColor(mContext, R.color.preto));
        btCamera.setImageDrawable(drawableCamera);

        // A prefilled row starts yellow. Its camera icon is green when the entry has a photo path
        // and black otherwise.
        if(pacote != null) {
            editObs.setText(pacote.getObs());
            editPreco.setText(pacote.getPreco());
            editQnt.setText(String.valueOf(pacote.getQnt()));
            checkOferta.setChecked(pacote.isOferta());
            conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
            if(pacote.getFoto().isEmpty() == true){
                Drawable drawable = resources.getDrawable(R.mipmap.ic_add_a_photo_black_48dp);
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, ContextCompat.getColor(mContext, R.color.preto));
                btCamera.setImageDrawable(drawable);
            }else{
                Drawable drawable = resources.getDrawable(R.mipmap.ic_add_a_photo_black_48dp);
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, ContextCompat.getColor(mContext, R.color.verde));
                btCamera.setImageDrawable(drawable);
                conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
            }
        }

        // Quantity changes only recolor the row: gray when all four inputs are empty, yellow
        // otherwise.
        editQnt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    if (editPreco.getText().length() == 0 && editObs.getText().length() == 0 && editQnt.getText().length() == 0 && checkOferta.isChecked() == false) {
                        conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayLight));
                    }
                } else {
                    conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same formatting as the list row's price field: digits shift left with the last two as
        // cents, up to seven digits, and passou stops the rewrite from running twice. Nothing is
        // saved here.
        editPreco.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int mQuantidadeAntesVirgula = 5;
                if (passou == true) {
                    passou = false;
                } else {
                    if (s.length() >= 1) {
                        conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
                        String aux = s.toString();
                        String[] array = aux.split(",");
                        if (array.length > 1) {
                            aux = (array[0] + array[1]);
                        }

                        long myNumber = Long.parseLong(aux);
                        aux = "" + myNumber;

                        if (aux.length() < 8) {
                            String sFinal = "";
                            if (myNumber != 0) {
                                sFinal = String.format("%0" + 7 + "d", myNumber);

                                String dividido1 = sFinal.substring(0, mQuantidadeAntesVirgula);
                                String dividido2 = sFinal.substring(mQuantidadeAntesVirgula, sFinal.length());
                                dividido1 = "" + Long.parseLong(dividido1);

                                sFinal = dividido1 + "," + dividido2;
                            }

                            passou = true;
                            editPreco.setText(sFinal);
                            editPreco.setSelection(sFinal.length());
                            if (editPreco.getText().length() == 0 && editObs.getText().length() == 0 && editQnt.getText().length() == 0 && checkOferta.isChecked() == false) {
                                conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayLight));
                            }
                        } else {
                            String sFinal = aux.substring(0, aux.length() - 1);

                            String dividido1 = sFinal.substring(0, mQuantidadeAntesVirgula);
                            String dividido2 = sFinal.substring(mQuantidadeAntesVirgula, sFinal.length());
                            sFinal = dividido1 + "," + dividido2;
                            passou = true;
                            editPreco.setText(sFinal);
                            editPreco.setSelection(sFinal.length());
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Note changes recolor the row only, with the same all-empty test as the quantity field.
        editObs.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    if (editPreco.getText().length() == 0 && editObs.getText().length() == 0 && editQnt.getText().length() == 0 && checkOferta.isChecked() == false) {
                        conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayLight));
                    }
                } else {
                    conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Unchecking turns the row gray only if the three text fields are empty as well.
        checkOferta.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    if (editPreco.getText().length() == 0 && editObs.getText().length() == 0 && editQnt.getText().length() == 0 && checkOferta.isChecked() == false) {
                        conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayLight));
                    }
                } else {
                    conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.amareloFundo));
                }
            }
        });

        btCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A quantity is required because the photo is filed under it. Without one, the
                // field shows an error and the camera does not open.
                if(editQnt.getText().toString().isEmpty() == false) {
                    spPath.setId(roteiro.getID_PRODUTOBARRA_VENDA());
                    spPath.setPosition(position);

                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    spPath.setDataPesquisa(sdf.format(roteiro.getDT_VISITA()));
                    spPath.setIdConcorrente(String.valueOf(roteiro.getID_CONCORRENTE()));
                    spPath.setIdPesquisaPreco(String.valueOf(roteiro.getID_PESQUISAPRECO()));
                    spPath.setIdPesquisador(String.valueOf(roteiro.getID_PESQUISADOR()));
                    spPath.setIdRoteiro(String.valueOf(roteiro.getID_ROTEIRO()));

                    // Price, note and offer are stored too, because fotos2 builds a new entry from
                    // them when none exists for this quantity.
                    spPath.setOferta(String.valueOf(checkOferta.isChecked()));
                    spPath.setPreco(editPreco.getText().toString());
                    spPath.setObs(editObs.getText().toString());

                    if(!editQnt.getText().toString().isEmpty()) {
                        spPath.setQnt(Integer.parseInt(editQnt.getText().toString()));
                    }

                    // Same condition as the list row; this path uses request code 94.
                    if (!Util.verifyCameraPermissions(mContext) && !Util.verifyStoragePermissions(mContext)) {
                        chamarCamera2();
                    }
                }else{
                    editQnt.setError("Digite a quantidade");
                }
            }
        });

        item.addView(child);

    }

}
