package br.com.bradalio.rs_precos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import br.com.bradalio.rs_precos.activity.LoginActivity;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import servidor.ServidorEmpresa;

/**
 * Test helpers: the server stand-in (one per test run), waiting on the main looper, logging in.
 */
public final class Apoio {

    public static final File PASTA = new File("target/servidor-testes");

    static {
        try {
            new ServidorEmpresa(new File("stubs/dados.json"), PASTA).iniciar();
        } catch (BindException e) {
            // already started by an earlier sandbox of this run
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Apoio() {
    }

    /**
     * Runs the main looper until the condition holds; Volley and AsyncTask answer from threads.
     */
    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        long limite = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("tempo esgotado");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Types login and password on the launcher screen and waits for it to open something.
     */
    public static Activity entrar(String login, String senha) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editLogin)).setText(login);
        ((EditText) activity.findViewById(R.id.editSenha)).setText(senha);
        activity.findViewById(R.id.btEntrar).performClick();
        return activity;
    }

    /**
     * Waits for origem to start another screen, checks which, and builds it.
     */
    public static <T extends Activity> T abrirApos(Activity origem, Class<T> classe) throws InterruptedException {
        esperar(() -> shadowOf(origem).peekNextStartedActivity() != null);
        Intent intent = shadowOf(origem).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(classe.getName())) {
            throw new AssertionError("abriu " + intent.getComponent());
        }
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /**
     * Lays the list out tall enough for every row and gives the row at posicao.
     */
    public static View linha(RecyclerView lista, int posicao) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 720, 20000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }
}
