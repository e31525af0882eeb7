/*
 * Checks the login screen against the local server's users. A good login stores the server's
 * answer and both downloads in SPInfo. Empty fields or a refused password store nothing, and a
 * failed download shows UserLoginTask's message and opens nothing.
 */
package br.com.bradalio.rs_precos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import br.com.bradalio.rs_precos.activity.FiltroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginCertoGuardaRoteirosEPesquisasEAbreFiltro() throws Exception {
        Activity login = Apoio.entrar("ana", "123");
        // Returns only once FiltroActivity is started, which happens only after UserLoginTask
        // succeeds, so SPInfo is complete by then.
        Apoio.abrirApos(login, FiltroActivity.class);

        SPInfo spInfo = new SPInfo(RuntimeEnvironment.getApplication());
        // The fields come from the first entry of the list the server answered.
        assertEquals("10", spInfo.getLogin().get(0).getID_USUARIO());
        assertEquals("S", spInfo.getLogin().get(0).getCOMBO());
        assertEquals(6, spInfo.getRoteiros().size());
        assertEquals(3, spInfo.getPesquisas().size());
        // Set by finish() in processFinish.
        assertTrue(login.isFinishing());
    }

    @Test
    public void campoVazioMostraErroENaoEnvia() throws Exception {
        Activity login = Apoio.entrar("", "123");
        assertEquals("Campo obrigatório", ((EditText) login.findViewById(R.id.editLogin)).getError().toString());

        Activity semSenha = Apoio.entrar("ana", "");
        assertEquals("Campo obrigatório", ((EditText) semSenha.findViewById(R.id.editSenha)).getError().toString());
        // Validation returns before the progress is shown.
        assertEquals(View.GONE, semSenha.findViewById(R.id.loginProgress).getVisibility());
        // Nothing is stored because no request was sent; Robolectric gives each test empty
        // preferences.
        assertNull(new SPInfo(RuntimeEnvironment.getApplication()).getLogin());
    }

    @Test
    public void senhaErradaMostraARespostaDoServidor() throws Exception {
        Apoio.entrar("ana", "999");
        // The refusal's response text is shown as sent. esperar keeps idling the main looper until
        // Volley delivers it.
        Apoio.esperar(() -> "Senha incorreta".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(new SPInfo(RuntimeEnvironment.getApplication()).getLogin());
    }

    @Test
    public void downloadQueFalhaMostraAMensagemDoUserLoginTask() throws Exception {
        // carla has neither routes nor surveys: the surveys' message is the one reported
        Activity carla = Apoio.entrar("carla", "789");
        Apoio.esperar(() -> "Problema ao receber as pesquisas".equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was started, so the login screen stays open after a failed download.
        assertNull(shadowOf(carla).getNextStartedActivity());

        // diego has a survey but no routes
        Apoio.entrar("diego", "000");
        Apoio.esperar(() -> "Problema ao receber os roteiros".equals(ShadowToast.getTextOfLatestToast()));
    }
}
