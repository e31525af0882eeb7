package br.com.bradalio.rs_precos.adapter;

import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import br.com.bradalio.rs_precos.R;
import br.com.bradalio.rs_precos.activity.FiltroActivity;
import br.com.bradalio.rs_precos.to.TOPesquisa;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the list of price surveys; tapping a row toggles it in or out of the chosen list
 * that feeds the filter held by the activity.
 */
public class PesquisaAdapter extends RecyclerView.Adapter<PesquisaHolder> {

    private FiltroActivity mContext;
    private List<TOPesquisa> mToPesquisas;
    /**
     * Chosen surveys in tap order; every add and remove is pushed to mContext.pacote and both
     * spinners are rebuilt right after.
     */
    private List<TOPesquisa> mToPesquisasEscolhidas = new ArrayList<>();

    public PesquisaAdapter(List<TOPesquisa> pToPesquisas, FiltroActivity pContext) {
        // The list is kept by reference, so getItemCount follows any later change made to it by
        // the caller.
        mToPesquisas = pToPesquisas;
        mContext = pContext;
    }

    @Override
    public int getItemCount() {
        return mToPesquisas.size();
    }

    // Cria os holders da lista, podendo reutilizar os views
    @Override
    public PesquisaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Converte o layout pesquisa_view para uma view que possa ser usada pela classe holder
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pesquisa_view, parent, false);
        return new PesquisaHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PesquisaHolder holder, int position) {
        // A reused view gets the tag and colors of the survey it now shows.
        final TOPesquisa top = mToPesquisas.get(position);
        holder.data.setText(top.getStrDT_VISITA());
        holder.nomeConcorrente.setText(top.getNO_CONCORRENTE());
        holder.nomePesquisaPreco.setText(top.getNO_PESQUISAPRECO());
        holder.qtProdutos.setText(String.valueOf(top.getQT_PRODUTOS()));
        // Marca a linha como escolhida ou não
        boolean escolhida = mToPesquisasEscolhidas.contains(top);
        holder.conteudo.setTag(escolhida ? 1 : 0);
        holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, escolhida ? R.color.colorPrimary : R.color.grayLight));
        int corTexto = ContextCompat.getColor(mContext, escolhida ? R.color.grayLight : R.color.grayDark);
        holder.data.setTextColor(corTexto);
        holder.nomeConcorrente.setTextColor(corTexto);
        holder.nomePesquisaPreco.setTextColor(corTexto);
        holder.qtProdutos.setTextColor(corTexto);
        holder.traco1.setTextColor(corTexto);
        holder.parenteses1.setTextColor(corTexto);
        holder.parenteses2.setTextColor(corTexto);

        // Monta o evento do clique na linha da lista
        holder.conteudo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Abilita o progress bar
                mContext.showProgress(true);

                // The Handler binds to the looper of the current thread, the main thread during a
                // click, so the runnable runs there and may touch views.
                Handler handler = new Handler();
                final Runnable r = new Runnable() {
                    public void run() {
                        // Extrai o valor do tag
                        int tag = Integer.parseInt(holder.conteudo.getTag().toString());

                        // Trata se vai alterar para escolhido ou retirar
                        if (tag == 0) {
                            // Analisa se ja consta pesquisas selecionadas
                            if (mToPesquisasEscolhidas.size() != 0) {
                                // Analisa se ja existe pesquisa selecionada do mesmo concorrente e data
                                boolean achou = false;
                                // A survey is accepted only if a chosen one shares its
                                // ID_CONCORRENTE and DT_VISITA, so every chosen survey keeps the
                                // same competitor and visit date as the first one.
                                for (int i = 0; i < mToPesquisasEscolhidas.size(); i++) {
                                    // Caso ja exista
                                    if (mToPesquisasEscolhidas.get(i).getID_CONCORRENTE() == top.getID_CONCORRENTE() &&
                                            mToPesquisasEscolhidas.get(i).getDT_VISITA().compareTo(top.getDT_VISITA()) == 0) {
                                        // Para a verificação
                                        achou = true;
                                        // One match is enough; the new item is added once, after
                                        // the loop, so it is never added twice in one tap.
                                        break;
                                    }
                                }
                                // So adiciona caso tenha achado pesquisa do mesmo concorrente e data
                                if (achou) {
                                    // Adiciona a pesquisa
                                    mToPesquisasEscolhidas.add(top);
                                    // Atualiza as pesquisas escolhidas dentro do filtro
                                    mContext.pacote.setListPesquisas(mToPesquisasEscolhidas);
                                    // Atualiza a Spinner de departamentos
                                    mContext.configSpinnerDepartamento();
                                    // Atualiza a Spinner de categorias
                                    mContext.configSpinnerCategoria();

                                    // Seta o tag como escolhido
                                    holder.conteudo.setTag(1);
                                    // Seta no fundo uma cor mais escura
                                    holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                                    // Seta nas informaçãos uma cor mais clara
                                    holder.data.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                    // All seven texts get the light color so the row reads on the
                                    // colorPrimary background; any new text view in the row needs
                                    // the same change.
                                    holder.nomeConcorrente.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                    holder.nomePesquisaPreco.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                    holder.qtProdutos.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                    holder.traco1.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                    holder.parenteses1.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                    holder.parenteses2.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                } else {
                                    // Monstra mensagem de erro
                                    mContext.showProgress(false);
                                    // Progress is hidden only in this branch; the other branches
                                    // leave it to the activity methods called above, if they hide
                                    // it at all.
                                    Toast.makeText(mContext, mContext.getString(R.string.msgPesquisasSelecionadas), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Adiciona a pesquisa
                                mToPesquisasEscolhidas.add(top);
                                // Atualiza as pesquisas escolhidas dentro do filtro
                                mContext.pacote.setListPesquisas(mToPesquisasEscolhidas);
                                // Atualiza a Spinner de departamentos
                                mContext.configSpinnerDepartamento();
                                // Atualiza a Spinner de categorias
                                mContext.configSpinnerCategoria();

                                // Seta o tag como escolhido
                                holder.conteudo.setTag(1);
                                // Seta no fundo uma cor mais escura
                                holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
                                // Seta nas informaçãos uma cor mais clara
                                holder.data.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                // This block repeats the chosen branch above; change both
                                // together.
                                holder.nomeConcorrente.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                holder.nomePesquisaPreco.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                holder.qtProdutos.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                holder.traco1.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                holder.parenteses1.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                                holder.parenteses2.setTextColor(ContextCompat.getColor(mContext, R.color.grayLight));
                            }
                        } else {
                            // Exclui a pesquisa
                            // Seta o tag como não escolhido
                            holder.conteudo.setTag(0);
                            // Seta no fundo uma cor mais clara
                            holder.conteudo.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grayLight));
                            // Seta nas informaçãos uma cor mais escura
                            holder.data.setTextColor(ContextCompat.getColor(mContext, R.color.grayDark));
                            // Colors are restored first, so the row looks unchosen even when no
                            // match is found to remove.
                            holder.nomeConcorrente.setTextColor(ContextCompat.getColor(mContext, R.color.grayDark));
                            holder.nomePesquisaPreco.setTextColor(ContextCompat.getColor(mContext, R.color.grayDark));
                            holder.qtProdutos.setTextColor(ContextCompat.getColor(mContext, R.color.grayDark));
                            holder.traco1.setTextColor(ContextCompat.getColor(mContext, R.color.grayDark));
                            holder.parenteses1.setTextColor(ContextCompat.getColor(mContext, R.color.grayDark));
                            holder.parenteses2.setTextColor(ContextCompat.getColor(mContext, R.color.grayDark));

                            // Analisa se ja consta pesquisas selecionadas
                            if (mToPesquisasEscolhidas.size() != 0) {
                                // Analisa se ja esta dentro da Lista
                                boolean achou = false;
                                // i is declared outside the loop so that, after break, it holds
                                // the index of the match to remove.
                                int i;
                                // The match uses competitor, surveyor, survey and date, so only
                                // the entry with all four equal to this row is removed.
                                for (i = 0; i < mToPesquisasEscolhidas.size(); i++) {
                                    // Caso ja exista
                                    if (mToPesquisasEscolhidas.get(i).getID_CONCORRENTE() == top.getID_CONCORRENTE() &&
                                            mToPesquisasEscolhidas.get(i).getID_PESQUISADOR() == top.getID_PESQUISADOR() &&
                                            mToPesquisasEscolhidas.get(i).getID_PESQUISAPRECO() == top.getID_PESQUISAPRECO() &&
                                            mToPesquisasEscolhidas.get(i).getDT_VISITA().compareTo(top.getDT_VISITA()) == 0) {
                                        // Para a verificação
                                        achou = true;
                                        // Breaking keeps i on the match; without it i would run to
                                        // size() and remove(i) would throw.
                                        break;
                                    }
                                }
                                // Caso tenha achado, retira da lista
                                if (achou) {
                                    // Exclui a pesquisa
                                    mToPesquisasEscolhidas.remove(i);

                                    // Atualiza as pesquisas escolhidas dentro do filtro
                                    mContext.pacote.setListPesquisas(mToPesquisasEscolhidas);
                                    // Atualiza a Spinner de departamentos
                                    mContext.configSpinnerDepartamento();
                                    // Atualiza a Spinner de categorias
                                    mContext.configSpinnerCategoria();
                                }
                            }
                        }
                    }
                };
                // Tempo para dar o Loading na tela
                handler.postDelayed(r, 1000);
            }
        });


    }
}
