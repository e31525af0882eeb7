/*
 * Exercises ProdutosActivity end to end. Each test logs in, picks the first survey in
 * FiltroActivity and opens its products, then types into rows, dialogs and the camera flow and
 * checks what was kept. Packages are read back from SPPacote by quantity or by product id. Row
 * colours show whether a row holds data: amareloFundo once anything is filled, grayLight when
 * empty. Camera tests register a camera app and media provider through Apoio, grant permissions
 * when asked and play the camera's answer by writing a JPEG.
 */
package br.com.bradalio.rs_precos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.bradalio.rs_precos.activity.BuscarActivity;
import br.com.bradalio.rs_precos.activity.FiltroActivity;
import br.com.bradalio.rs_precos.activity.ProdutosActivity;
import br.com.bradalio.rs_precos.adapter.ProdutosAdapter;
import br.com.bradalio.rs_precos.to.TOPacote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ProdutosActivityTest {

    private ProdutosActivity produtos;

    /**
     * Logs in, chooses the first survey with no department or category and opens its products.
     */
    static ProdutosActivity abrirProdutos(String login, String senha) throws Exception {
        // Waits for the full login and download before the survey list is used.
        FiltroActivity filtro = Apoio.abrirApos(Apoio.entrar(login, senha), FiltroActivity.class);
        Apoio.linha((RecyclerView) filtro.findViewById(R.id.pesquisasList), 0).performClick();
        // Lets the delayed work of the tap finish, so btFiltrar sees the chosen survey.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        filtro.findViewById(R.id.btFiltrar).performClick();
        return Apoio.abrirApos(filtro, ProdutosActivity.class);
    }

    private View linha(int posicao) {
        // Apoio.linha lays the list out 20000 px tall, so every row of these short lists has a
        // view holder.
        return Apoio.linha(produtos.produtosList, posicao);
    }

    private int fundo(View view) {
        // Row backgrounds are plain colours, so the cast holds for the rows checked here.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private int cor(int id) {
        return ContextCompat.getColor(produtos, id);
    }

    private TOPacote pacote(int qnt) {
        // Returns the first stored package with that quantity and fails the test, naming the
        // quantity, when there is none.
        for (TOPacote pacote : new SPPacote(produtos).getPacote()) {
            if (pacote.getQnt() == qnt) {
                return pacote;
            }
        }
        throw new AssertionError("sem pacote de " + qnt);
    }

    private TOPacote pacote(String idProduto) {
        for (TOPacote pacote : new SPPacote(produtos).getPacote()) {
            // Ids join the barcode and quantity with a dash, as in "7891000500509-1" for quantity
            // 1.
            if (pacote.getIdProdutoBarraVenda().equals(idProduto)) {
                return pacote;
            }
        }
        throw new AssertionError("sem pacote de " + idProduto);
    }

    @Test
    public void precoObsEOfertaGuardamOPacoteEColoremALinha() throws Exception {
        produtos = abrirProdutos("bruno", "456");
        View linha = linha(0);
        EditText preco = (EditText) linha.findViewById(R.id.editPreco);
        EditText obs = (EditText) linha.findViewById(R.id.editObs);
        CheckBox oferta = (CheckBox) linha.findViewById(R.id.checkOferta);
        // For this login the first row hides btMais.
        assertEquals(View.GONE, linha.findViewById(R.id.btMais).getVisibility());

        Apoio.digitar(preco, "1234");
        // The price mask fills from the right with two decimals, so 1234 becomes 12,34.
        assertEquals("12,34", preco.getText().toString());
        assertEquals(cor(R.color.amareloFundo), fundo(linha));
        // Typing alone creates a quantity-1 package carrying the row's route id and the visit date
        // at midnight.
        TOPacote pacote = pacote(1);
        assertEquals("7891000500509-1", pacote.getIdProdutoBarraVenda());
        assertEquals("12,34", pacote.getPreco());
        assertEquals(7, pacote.getIdRoteiro());
        assertEquals("14/12/2026 00:00:00", pacote.getDataVisita());

        obs.setText("Em falta");
        oferta.setChecked(true);
        assertEquals("Em falta", pacote(1).getObs());
        assertTrue(pacote(1).isOferta());

        // emptied again, the row goes back to grey
        oferta.setChecked(false);
        obs.setText("");
        // With obs cleared and the offer off, the price alone still keeps the row yellow.
        assertEquals(cor(R.color.amareloFundo), fundo(linha));
        preco.setText("0,0");
        // "0,0" is masked to empty, which clears the stored price and turns the row grey.
        assertEquals("", preco.getText().toString());
        assertEquals(cor(R.color.grayLight), fundo(linha));
        assertEquals("", pacote(1).getPreco());
    }

    @Test
    public void linhaReaproveitadaMostraEGuardaSoOProdutoDela() throws Exception {
        produtos = abrirProdutos("ana", "123");
        View arroz = linha(0);
        // The mask turns 150 into 1,50.
        Apoio.digitar((EditText) arroz.findViewById(R.id.editPreco), "150");
        ((CheckBox) arroz.findViewById(R.id.checkOferta)).setChecked(true);

        // filtered to the coffee, the list shows it in the rice's view
        ((ProdutosAdapter) produtos.produtosList.getAdapter()).getFilter().filter("Café");
        // The adapter's filter runs off the main thread, so esperar idles until one item is left.
        Apoio.esperar(() -> produtos.produtosList.getAdapter().getItemCount() == 1);
        View cafe = linha(0);
        // The rice's view object is reused for the coffee, so binding must reset price, offer and
        // colour.
        assertEquals(arroz, cafe);
        assertEquals("Café Torrado 500g", ((TextView) cafe.findViewById(R.id.nomeProduto)).getText().toString());
        EditText preco = (EditText) cafe.findViewById(R.id.editPreco);
        CheckBox oferta = (CheckBox) cafe.findViewById(R.id.checkOferta);
        assertEquals("", preco.getText().toString());
        assertFalse(oferta.isChecked());
        assertEquals(cor(R.color.grayLight), fundo(cafe));

        Apoio.digitar(preco, "2");
        oferta.setChecked(true);
        oferta.setChecked(false);
        // The coffee's package takes 0,02 with the offer off, while the rice's keeps 1,50 with the
        // offer on. Edits in the reused view reach only the product bound now.
        assertEquals("0,02", pacote("7891000200206-1").getPreco());
        assertFalse(pacote("7891000200206-1").isOferta());
        assertEquals("1,50", pacote("7891000100103-1").getPreco());
        assertTrue(pacote("7891000100103-1").isOferta());
    }

    @Test
    public void btMaisGuardaPacotesDeOutrasQuantidades() throws Exception {
        produtos = abrirProdutos("ana", "123");
        linha(0).findViewById(R.id.btMais).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.findViewById(R.id.btAdicionar).performClick();
        dialogo.findViewById(R.id.btAdicionar).performClick();
        LinearLayout conteudo = (LinearLayout) dialogo.findViewById(R.id.conteudo);
        // Each btAdicionar adds one package row after a first child that is not one, hence three
        // children after two taps.
        assertEquals(3, conteudo.getChildCount());

        // the first row has quantity and price and is kept; the second has no price and is not
        View linhaDialogo = conteudo.getChildAt(1);
        ((EditText) linhaDialogo.findViewById(R.id.editQnt)).setText("6");
        Apoio.digitar((EditText) linhaDialogo.findViewById(R.id.editPreco), "990");
        ((CheckBox) linhaDialogo.findViewById(R.id.checkOferta)).setChecked(true);
        ((EditText) conteudo.getChildAt(2).findViewById(R.id.editQnt)).setText("12");
        // The positive button saves only rows with both a quantity and a price; the quantity-12
        // row has no price, so one package is kept.
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, new SPPacote(produtos).getPacote().size());
        TOPacote pacote = pacote(6);
        assertEquals("9,90", pacote.getPreco());
        assertTrue(pacote.isOferta());
        // The package takes the route id of the row whose btMais was pressed.
        assertEquals(1, pacote.getIdRoteiro());
        assertEquals(cor(R.color.amareloFundo), fundo(linha(0)));

        // opened again, the dialog lists the kept package
        linha(0).findViewById(R.id.btMais).performClick();
        LinearLayout reaberto = (LinearLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.conteudo);
        // Reopened, the dialog rebuilds its rows from the kept packages: the first child plus one
        // row with quantity 6.
        assertEquals(2, reaberto.getChildCount());
        assertEquals("6", ((EditText) reaberto.getChildAt(1).findViewById(R.id.editQnt)).getText().toString());
    }

    @Test
    public void btInfoMostraCodigoDeBarrasECodigoInterno() throws Exception {
        produtos = abrirProdutos("ana", "123");
        linha(1).findViewById(R.id.btInfo).performClick();
        String mensagem = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // The message must hold both the barcode and the internal code.
        assertTrue(mensagem, mensagem.contains("7891000200206") && mensagem.contains("1002"));
    }

    private void permitir(int requestCode, String permissao) {
        // Checks which request code was asked last, grants the permission and then delivers the
        // system's answer by hand.
        assertEquals(requestCode, shadowOf(produtos).getLastRequestedPermission().requestCode);
        shadowOf(produtos.getApplication()).grantPermissions(permissao);
        produtos.onRequestPermissionsResult(requestCode, new String[]{permissao}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void cameraDaLinhaPedePermissoesEGuardaAFotoReduzida() throws Exception {
        produtos = abrirProdutos("ana", "123");
        Apoio.registrarCamera(produtos);

        linha(2).findViewById(R.id.btCamera).performClick();
        // The first tap asks only for the camera, with code 93. Once it is granted the capture
        // starts with code 92, and the assert consumes that start.
        permitir(93, Manifest.permission.CAMERA);
        assertEquals(92, shadowOf(produtos).getNextStartedActivityForResult().requestCode);

        linha(2).findViewById(R.id.btCamera).performClick();
        // The second tap asks for storage with 91, and granting it starts the capture that
        // fotografar answers.
        permitir(91, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File foto = Apoio.fotografar(produtos, 92);

        assertTrue(foto.getParentFile().getPath().endsWith("RS-Precos"));
        // Only the 14-digit part of the name changes between runs.
        assertTrue(foto.getName(), foto.getName().matches("FOTO_1_1_20261214_7891000300309_6_\\d{14}_100\\.jpg"));
        // fotografar writes a 400x300 picture, which is kept reduced to 100 px wide.
        assertEquals(100, ImageIO.read(foto).getWidth());
        assertEquals(foto.getPath(), new SPPath(produtos).getListPaths().get(0));
        // Row 2's photo is listed in SPPath and also goes into a quantity-6 package with route id
        // 3.
        assertEquals(foto.getPath(), pacote(6).getFoto());
        assertEquals(3, pacote(6).getIdRoteiro());
        assertEquals(cor(R.color.amareloFundo), fundo(linha(2)));

        // another row's photo is added to the list, a second one of this row takes its place
        linha(3).findViewById(R.id.btCamera).performClick();
        File outra = Apoio.fotografar(produtos, 92);
        linha(2).findViewById(R.id.btCamera).performClick();
        File nova = Apoio.fotografar(produtos, 92);
        // The newest path comes first and row 2's older path is gone, while row 3's stays.
        assertEquals(Arrays.asList(nova.getPath(), outra.getPath()), new SPPath(produtos).getListPaths());
    }

    @Test
    public void fotoQueVoltaAUmaTelaNovaFicaNoPacote() throws Exception {
        produtos = abrirProdutos("ana", "123");
        Apoio.permitirCamera(produtos);
        linha(2).findViewById(R.id.btCamera).performClick();

        // the system closed the screen while the camera was open; a new one gets the photo before
        // it lays out its rows
        ActivityController<ProdutosActivity> nova = Robolectric.buildActivity(ProdutosActivity.class).create().start();
        // The result reaches the new screen before its rows exist; the package must be kept
        // anyway.
        Apoio.fotografar(produtos, 92, nova.get());
        // Resumed and shown only afterwards, the list colours row 2 from the kept package.
        produtos = nova.resume().visible().get();
        assertEquals(3, pacote(6).getIdRoteiro());
        assertEquals(cor(R.color.amareloFundo), fundo(linha(2)));
    }

    @Test
    public void linhaAbaixoDaPrimeiraTelaRecebeAFotoEOsPacotesDela() throws Exception {
        abrirProdutos("ana", "123");
        // scrolled to the last row, the screen is turned: the new one lays its rows out from there
        ActivityController<ProdutosActivity> tela = Robolectric.buildActivity(ProdutosActivity.class).setup();
        tela.get().produtosList.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        produtos = tela.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        Apoio.permitirCamera(produtos);

        linha(3).findViewById(R.id.btCamera).performClick();
        Apoio.fotografar(produtos, 92);
        // Only row 3 turns yellow and row 0 stays grey, so the photo went to the row whose button
        // was pressed, not to the first row laid out.
        assertEquals(cor(R.color.amareloFundo), fundo(linha(3)));
        assertEquals(cor(R.color.grayLight), fundo(linha(0)));

        linha(3).findViewById(R.id.btMais).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.findViewById(R.id.btAdicionar).performClick();
        View linhaDialogo = ((LinearLayout) dialogo.findViewById(R.id.conteudo)).getChildAt(1);
        ((EditText) linhaDialogo.findViewById(R.id.editQnt)).setText("24");
        Apoio.digitar((EditText) linhaDialogo.findViewById(R.id.editPreco), "990");
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9,90", pacote(24).getPreco());
        // The dialog opened from row 3 keeps its quantity-24 package, and row 0 still stays grey.
        assertEquals(cor(R.color.grayLight), fundo(linha(0)));
    }

    @Test
    public void cameraDoDialogoMarcaALinhaDaQuantidade() throws Exception {
        produtos = abrirProdutos("ana", "123");
        Apoio.permitirCamera(produtos);

        linha(0).findViewById(R.id.btMais).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.findViewById(R.id.btAdicionar).performClick();
        // a second row is left with no quantity
        dialogo.findViewById(R.id.btAdicionar).performClick();
        View linhaDialogo = ((LinearLayout) dialogo.findViewById(R.id.conteudo)).getChildAt(1);

        // no quantity: no photo
        linhaDialogo.findViewById(R.id.btCamera).performClick();
        // An empty quantity sets this error on the field and starts no camera.
        assertEquals("Digite a quantidade", ((EditText) linhaDialogo.findViewById(R.id.editQnt)).getError().toString());

        ((EditText) linhaDialogo.findViewById(R.id.editQnt)).setText("24");
        linhaDialogo.findViewById(R.id.btCamera).performClick();
        // Photos from the dialog use request code 94, unlike the row's 92.
        File foto = Apoio.fotografar(produtos, 94);

        assertEquals("Foto tirada", ((TextView) linhaDialogo.findViewById(R.id.txtFoto)).getText().toString());
        TOPacote pacote = pacote(24);
        assertEquals(foto.getPath(), pacote.getFoto());
        assertEquals(1, pacote.getIdRoteiro());
        // The package also carries the user id stored at login.
        assertEquals(10, pacote.getIdPesquisador());
    }

    @Test
    public void buscarPorNomeRecarregaALista() throws Exception {
        produtos = abrirProdutos("ana", "123");
        // The search item starts BuscarActivity for a result with code 2 and a "buscar" extra set
        // to true.
        shadowOf(produtos).clickMenuItem(R.id.buscar);
        ShadowActivity.IntentForResult pedido = shadowOf(produtos).getNextStartedActivityForResult();
        assertEquals(2, pedido.requestCode);
        assertTrue(pedido.intent.getBooleanExtra("buscar", false));

        BuscarActivity buscar = Robolectric.buildActivity(BuscarActivity.class, pedido.intent).setup().get();
        ((EditText) buscar.findViewById(R.id.editBuscar)).setText("ARROZ");
        buscar.findViewById(R.id.btBuscar).performClick();
        assertTrue(buscar.isFinishing());

        // Hands BuscarActivity's RESULT_OK to onActivityResult, which reloads the list from
        // SPPacote.
        shadowOf(produtos).receiveResult(pedido.intent, shadowOf(buscar).getResultCode(), null);
        // both surveys' rice, the other competitor's too
        assertEquals(2, produtos.produtosList.getAdapter().getItemCount());
        // Both rows carry the same name, one from each survey.
        assertEquals("Arroz Tipo 1 5kg", ((TextView) linha(1).findViewById(R.id.nomeProduto)).getText().toString());
    }

    @Test
    public void setaParaCimaVoltaAoFiltro() throws Exception {
        produtos = abrirProdutos("ana", "123");
        shadowOf(produtos).clickMenuItem(android.R.id.home);
        // The up arrow finishes this screen, leaving FiltroActivity beneath it.
        assertTrue(produtos.isFinishing());
    }
}
