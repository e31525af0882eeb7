/*
 * Robolectric tests of the products screen's options menu (send, receive and log out) against the
 * local HTTP server. Each test opens the screen logged in, types prices into rows, clicks a menu
 * item, then checks the dialog or toast shown, the activity started next, what SPPacote, SPPath
 * and SPInfo still hold, and what produtos.json received. Results are awaited with Apoio.esperar
 * before any assertion. Tests that stop the server restart it in a finally block so later steps
 * and tests can reach it again.
 */
package br.com.bradalio.rs_precos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import br.com.bradalio.rs_precos.activity.FiltroActivity;
import br.com.bradalio.rs_precos.activity.LoginActivity;
import br.com.bradalio.rs_precos.activity.ProdutosActivity;
import br.com.bradalio.rs_precos.to.TOPacote;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProdutosMenuTest {

    /**
     * Set by ProdutosActivityTest.abrirProdutos at the start of each test, before any helper below
     * reads it.
     */
    private ProdutosActivity produtos;

    /**
     * Typed digits are read as cents, so "150" in row 0 is stored as "1,50".
     */
    private void precificar(int posicao, String digitos) {
        Apoio.digitar((EditText) Apoio.linha(produtos.produtosList, posicao).findViewById(R.id.editPreco), digitos);
    }

    private static JsonArray recebidos() throws Exception {
        File arquivo = new File(Apoio.PASTA, "produtos.json");
        // A missing file gives an empty array, so a count taken before the first send is 0 rather
        // than an exception.
        return arquivo.exists() ? JsonParser.parseString(new String(Files.readAllBytes(arquivo.toPath()), StandardCharsets.UTF_8)).getAsJsonArray() : new JsonArray();
    }

    /**
     * The latest dialog that is not the login download's progress.
     */
    private static AlertDialog dialogo() {
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so without this check the login download's
        // progress would pass as the awaited answer. A null result also means no dialog has
        // appeared yet, which is what the waits poll for.
        return dialogo instanceof ProgressDialog ? null : dialogo;
    }

    /**
     * Clicks a menu item that asks for confirmation and presses its positive button. It then idles
     * the main looper so work posted by the click runs before the caller asserts.
     */
    private AlertDialog confirmar(int item) {
        shadowOf(produtos).clickMenuItem(item);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        dialogo.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialogo;
    }

    @Test
    public void enviarMandaOsPrecosEAsFotosEVoltaAoFiltro() throws Exception {
        produtos = ProdutosActivityTest.abrirProdutos("ana", "123");
        // Comparing against this count lets the assertions hold even when produtos.json already
        // has entries from earlier tests.
        int antes = recebidos().size();
        precificar(0, "150");
        precificar(1, "899");
        Apoio.permitirCamera(produtos);
        // Row 2 gets only a photo and no price, so the server should count just the two priced
        // rows.
        Apoio.linha(produtos.produtosList, 2).findViewById(R.id.btCamera).performClick();
        File foto = Apoio.fotografar(produtos, 92);

        shadowOf(produtos).clickMenuItem(R.id.enviar);
        Apoio.esperar(() -> dialogo() != null);
        assertEquals("OK: 2 preço(s) recebido(s)", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        JsonArray recebidos = recebidos();
        assertEquals(antes + 2, recebidos.size());
        // The digits 150 and 899 arrive as "1,50" and "8,99", appended in row order after the
        // earlier entries.
        assertEquals("1,50", recebidos.get(antes).getAsJsonObject().get("preco").getAsString());
        assertEquals("8,99", recebidos.get(antes + 1).getAsJsonObject().get("preco").getAsString());
        // The upload is kept under fotos/ with the same file name and must match the photo byte
        // for byte.
        assertTrue(Arrays.equals(Files.readAllBytes(foto.toPath()), Files.readAllBytes(new File(Apoio.PASTA, "fotos/" + foto.getName()).toPath())));

        // Dismissing the OK dialog returns to the filter screen, and FLAG_ACTIVITY_CLEAR_TOP
        // removes the activities above it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(produtos).getNextStartedActivity();
        assertEquals(FiltroActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void respostaSemOkApareceNumDialogoESemPrecoNadaVai() throws Exception {
        produtos = ProdutosActivityTest.abrirProdutos("ana", "123");
        int antes = recebidos().size();

        shadowOf(produtos).clickMenuItem(R.id.enviar);
        // With no price saved, sending opens no dialog and never shows the relativeEnviar
        // progress, so nothing is sent.
        assertNull(dialogo());
        assertEquals(View.GONE, produtos.findViewById(R.id.relativeEnviar).getVisibility());

        // a price for a route the server no longer has
        TOPacote pacote = new TOPacote();
        pacote.setIdRoteiro(999);
        pacote.setPreco("1,00");
        // The price is saved straight to the preferences, bypassing the list, so the batch holds
        // one price for route 999.
        new SPPacote(produtos).setPacote(Arrays.asList(pacote));
        shadowOf(produtos).clickMenuItem(R.id.enviar);
        Apoio.esperar(() -> dialogo() != null);
        // The server checks every route before writing, so one unknown route rejects the whole
        // batch; the unchanged count below confirms that nothing was stored.
        assertEquals("Erro: roteiro 999 desconhecido, nada foi guardado", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, produtos.findViewById(R.id.relativeEnviar).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After an error answer, OK keeps the user on this screen instead of opening another
        // activity.
        assertNull(shadowOf(produtos).getNextStartedActivity());
        assertEquals(antes, recebidos().size());
    }

    @Test
    public void enviarQueFalhaAvisaESoltaATela() throws Exception {
        produtos = ProdutosActivityTest.abrirProdutos("ana", "123");
        precificar(0, "150");
        View progresso = produtos.findViewById(R.id.relativeEnviar);

        // With the server down, the failure shows as a toast. The finally block restarts the
        // server even if the wait throws.
        Apoio.servidor.parar();
        try {
            shadowOf(produtos).clickMenuItem(R.id.enviar);
            Apoio.esperar(() -> "Não foi possível enviar os preços".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Apoio.servidor.iniciar();
        }
        // The progress view must be hidden again after every failure so the screen stays usable.
        assertEquals(View.GONE, progresso.getVisibility());

        // an empty answer
        HttpServer vazio = Apoio.outroServidor("");
        try {
            shadowOf(produtos).clickMenuItem(R.id.enviar);
            Apoio.esperar(() -> dialogo() != null);
        } finally {
            vazio.stop(0);
            Apoio.servidor.iniciar();
        }
        assertEquals("Não foi possível enviar os preços", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, progresso.getVisibility());

        // the prices arrive, a photo that is gone does not
        new SPPath(produtos).setListPaths(new File(Apoio.PASTA, "apagada.jpg").getAbsolutePath());
        shadowOf(produtos).clickMenuItem(R.id.enviar);
        Apoio.esperar(() -> "false".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, progresso.getVisibility());
    }

    @Test
    public void receberBaixaDeNovoEApagaPrecosEFotos() throws Exception {
        produtos = ProdutosActivityTest.abrirProdutos("ana", "123");
        precificar(0, "150");
        new SPPath(produtos).setListPaths("/sdcard/Pictures/RS-Precos/FOTO_1.jpg");
        // Clearing the routes first means the 6 routes read afterwards can only come from the new
        // download.
        new SPInfo(produtos).setRoteiros(null);

        confirmar(R.id.receber);
        // A successful receive ends by starting FiltroActivity, so polling for the next started
        // activity waits for the download to finish.
        Apoio.esperar(() -> shadowOf(produtos).peekNextStartedActivity() != null);
        assertEquals(FiltroActivity.class.getName(), shadowOf(produtos).getNextStartedActivity().getComponent().getClassName());
        assertEquals(6, new SPInfo(produtos).getRoteiros().size());
        // A successful receive drops the unsent prices and the photo paths.
        assertNull(new SPPacote(produtos).getPacote());
        assertNull(new SPPath(produtos).getListPaths());
    }

    @Test
    public void receberQueFalhaMostraErroEGuardaOsPrecos() throws Exception {
        produtos = ProdutosActivityTest.abrirProdutos("ana", "123");
        precificar(0, "150");

        Apoio.servidor.parar();
        try {
            confirmar(R.id.receber);
            Apoio.esperar(() -> "Erro ao receber os dados".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Apoio.servidor.iniciar();
        }
        // A failed receive starts no activity and keeps the typed price "1,50".
        assertNull(shadowOf(produtos).getNextStartedActivity());
        assertEquals("1,50", new SPPacote(produtos).getPacote().get(0).getPreco());

        // a page that is not the lists
        ShadowToast.reset();
        // An HTML page in place of the JSON lists must fail the same way and also keep the prices.
        HttpServer pagina = Apoio.outroServidor("<html>Erro interno</html>");
        try {
            confirmar(R.id.receber);
            Apoio.esperar(() -> "Erro ao receber os dados".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            pagina.stop(0);
            Apoio.servidor.iniciar();
        }
        assertNull(shadowOf(produtos).getNextStartedActivity());
        assertEquals("1,50", new SPPacote(produtos).getPacote().get(0).getPreco());
    }

    @Test
    public void sairApagaTudoEAbreOLogin() throws Exception {
        produtos = ProdutosActivityTest.abrirProdutos("ana", "123");
        precificar(0, "150");
        new SPPath(produtos).setListPaths("/sdcard/Pictures/RS-Precos/FOTO_1.jpg");

        // Once confirmed, logout opens LoginActivity, finishes this screen and clears the login,
        // the prices and the photo paths.
        confirmar(R.id.logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(produtos).getNextStartedActivity().getComponent().getClassName());
        assertTrue(produtos.isFinishing());
        assertNull(new SPInfo(produtos).getLogin());
        assertNull(new SPPacote(produtos).getPacote());
        assertNull(new SPPath(produtos).getListPaths());
    }
}
