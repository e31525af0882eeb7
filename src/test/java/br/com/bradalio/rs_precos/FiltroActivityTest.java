/*
 * Drives FiltroActivity after a real login as "ana" against the local server Apoio starts. Tests
 * tap rows of the survey list and idle the main looper 1.1 s so the work a tap starts can finish.
 * They then compare the spinners, or the products ProdutosActivity receives, with the survey data.
 * @Before logs in fresh for each test, so chosen surveys and spinners always start empty.
 */
package br.com.bradalio.rs_precos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.bradalio.rs_precos.activity.FiltroActivity;
import br.com.bradalio.rs_precos.activity.ProdutosActivity;
import br.com.bradalio.rs_precos.to.TORoteiro;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FiltroActivityTest {

    private FiltroActivity filtro;
    private Spinner departamentos;
    private Spinner categorias;

    @Before
    public void entrar() throws Exception {
        // Waits for the login and its downloads, checks that the next screen is FiltroActivity,
        // and only then builds it.
        filtro = Apoio.abrirApos(Apoio.entrar("ana", "123"), FiltroActivity.class);
        departamentos = (Spinner) filtro.findViewById(R.id.spinnerDepartamento);
        categorias = (Spinner) filtro.findViewById(R.id.spinnerCategoria);
    }

    private void tocar(int posicao) {
        Apoio.linha((RecyclerView) filtro.findViewById(R.id.pesquisasList), posicao).performClick();
        // The progress being visible right after the tap shows the tap started work that ends
        // later. Idling 1100 ms lets that delayed main-looper work run.
        assertEquals(View.VISIBLE, filtro.findViewById(R.id.filtroProgress).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static List<String> itens(Spinner spinner) {
        List<String> itens = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++) {
            // Each item's toString, position 0 included, so every list begins with the "all"
            // placeholder text.
            itens.add(spinner.getItemAtPosition(i).toString());
        }
        return itens;
    }

    private List<String> abrir(String titulo) throws Exception {
        filtro.findViewById(R.id.btFiltrar).performClick();
        // The click stores products in SPPacote and starts ProdutosActivity. Names are read back
        // from SPPacote through the new screen's context, not from its list.
        ProdutosActivity produtos = Apoio.abrirApos(filtro, ProdutosActivity.class);
        assertEquals(titulo, ((TextView) produtos.findViewById(R.id.titulo)).getText().toString());
        List<String> nomes = new ArrayList<>();
        for (TORoteiro roteiro : new SPPacote(produtos).getProdutosFiltrados()) {
            nomes.add(roteiro.getNO_PRODUTO());
        }
        return nomes;
    }

    @Test
    public void pesquisasDoMesmoConcorrenteEDataEnchemOsSpinners() {
        // Three surveys are downloaded for this login, and row 0 shows its date as day/month/year.
        assertEquals(3, ((RecyclerView) filtro.findViewById(R.id.pesquisasList)).getAdapter().getItemCount());
        TextView data = (TextView) Apoio.linha((RecyclerView) filtro.findViewById(R.id.pesquisasList), 0).findViewById(R.id.data);
        assertEquals("14/12/2026", data.getText().toString());

        tocar(0);
        // The tap's delayed work ends by hiding the progress again.
        assertEquals(View.GONE, filtro.findViewById(R.id.filtroProgress).getVisibility());
        assertEquals(Arrays.asList("Todos os departamentos", "Mercearia", "Bebidas"), itens(departamentos));
        assertEquals(Arrays.asList("Todas as categorias", "Arroz", "Café", "Refrigerantes", "Águas"), itens(categorias));

        tocar(1);
        // Survey 1 shares the competitor and date, so it is accepted and adds Hortifruti and
        // Frutas after the first survey's entries.
        assertEquals(Arrays.asList("Todos os departamentos", "Mercearia", "Bebidas", "Hortifruti"), itens(departamentos));
        assertEquals(Arrays.asList("Todas as categorias", "Arroz", "Café", "Refrigerantes", "Águas", "Frutas"), itens(categorias));

        // another competitor is refused and changes nothing
        tocar(2);
        // Row 2 is refused: a toast appears, the progress is hidden and the four department
        // entries stay as they were.
        assertEquals("Escolha apenas pesquisas do mesmo concorrente e data", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, filtro.findViewById(R.id.filtroProgress).getVisibility());
        assertEquals(4, departamentos.getCount());

        // a second tap takes the survey out again
        tocar(0);
        // Tapping row 0 again removes it, leaving survey 1's department under the placeholder.
        assertEquals(Arrays.asList("Todos os departamentos", "Hortifruti"), itens(departamentos));
    }

    @Test
    public void linhaLigadaDeNovoMostraEGuardaAEscolha() {
        tocar(0);
        // bound again, as a row is when it scrolls off and back in a longer list
        RecyclerView lista = (RecyclerView) filtro.findViewById(R.id.pesquisasList);
        // notifyItemChanged makes the adapter bind row 0 again, as it would for a recycled row.
        lista.getAdapter().notifyItemChanged(0);
        View conteudo = Apoio.linha(lista, 0).findViewById(R.id.conteudo);
        // The chosen colour must survive the rebind, which shows the row takes its state from the
        // data and not from the old view.
        assertEquals(ContextCompat.getColor(filtro, R.color.colorPrimary), ((ColorDrawable) conteudo.getBackground()).getColor());

        // a second tap takes the survey out, not in twice
        tocar(0);
        // With no survey left, the department spinner has no entries at all, not even the
        // placeholder, so the survey had been added only once.
        assertEquals(0, departamentos.getCount());
    }

    @Test
    public void cadaEscolhaAbreSoOsProdutosDelaComOTitulo() throws Exception {
        tocar(0);
        // With no department or category chosen, the title is "Produtos" and all four products of
        // the first survey are passed.
        assertEquals(Arrays.asList("Arroz Tipo 1 5kg", "Café Torrado 500g", "Refrigerante Cola 2L", "Água Mineral 1,5L"), abrir("Produtos"));

        departamentos.setSelection(2);
        // Idling lets the department listener run and rebuild the categories for Bebidas.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Todas as categorias", "Refrigerantes", "Águas"), itens(categorias));
        assertEquals(Arrays.asList("Refrigerante Cola 2L", "Água Mineral 1,5L"), abrir("Bebidas"));

        // Position 2 under Bebidas is Águas; with both chosen the title joins them with " - ".
        categorias.setSelection(2);
        assertEquals(Arrays.asList("Água Mineral 1,5L"), abrir("Bebidas - Águas"));

        // Back to all departments, the listener rebuilds the full category list, where position 2
        // is Café, so only the category filter applies.
        departamentos.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        categorias.setSelection(2);
        assertEquals(Arrays.asList("Café Torrado 500g"), abrir("Café"));
    }
}
