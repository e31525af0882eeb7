package br.com.bradalio.rs_precos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import br.com.bradalio.rs_precos.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.awt.image.BufferedImage;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import servidor.ServidorEmpresa;

/**
 * Test helpers: the server stand-in (one per test run), waiting on the main looper, logging in.
 */
public final class Apoio {

    /**
     * Working folder handed to ServidorEmpresa, kept under target with the build output.
     */
    public static final File PASTA = new File("target/servidor-testes");

    public static ServidorEmpresa servidor;

    static {
        try {
            // The JSON file holds the logins, routes and surveys that the tests' expected values
            // rely on.
            servidor = new ServidorEmpresa(new File("stubs/dados.json"), PASTA);
            servidor.iniciar();
        } catch (BindException e) {
            // already started by an earlier sandbox of this run
        } catch (IOException e) {
            // Any other I/O failure makes this class fail to load, so every test using it fails.
            throw new IllegalStateException(e);
        }
    }

    private Apoio() {
    }

    /**
     * Puts a server that answers every request with corpo in the stand-in's place; stopping it
     * and calling servidor.iniciar() brings the stand-in back.
     */
    public static HttpServer outroServidor(String corpo) throws IOException {
        // The port has to be free first; the replacement binds the same port so the app's API
        // address reaches it.
        servidor.parar();
        // A backlog of 0 lets HttpServer use the system default.
        HttpServer outro = HttpServer.create(new InetSocketAddress("127.0.0.1", ServidorEmpresa.PORTA), 0);
        outro.createContext("/", troca -> {
            byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
            // For sendResponseHeaders, -1 means no body; 0 would announce a chunked body of
            // unknown length.
            troca.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            troca.getResponseBody().write(bytes);
            // Closing the exchange ends this response; the server keeps serving later requests.
            troca.close();
        });
        outro.start();
        return outro;
    }

    /**
     * Runs the main looper until the condition holds; Volley and AsyncTask answer from threads.
     */
    public static void esperar(BooleanSupplier condicao) throws InterruptedException {
        // A 15 second limit, so a server that never answers fails the test instead of hanging it.
        long limite = System.currentTimeMillis() + 15000;
        while (!condicao.getAsBoolean()) {
            if (System.currentTimeMillis() > limite) {
                throw new AssertionError("tempo esgotado");
            }
            // Runs the main-thread work that Volley and AsyncTask post back; the 10 ms sleep gives
            // their worker threads time between rounds.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Types login and password on the launcher screen and waits for it to open something.
     */
    public static Activity entrar(String login, String senha) throws InterruptedException {
        // setup() takes the screen through create, start, resume and visible, so its views can be
        // found and clicked.
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editLogin)).setText(login);
        ((EditText) activity.findViewById(R.id.editSenha)).setText(senha);
        // Returns right after the click while the request is still on its way; callers wait with
        // esperar or abrirApos.
        activity.findViewById(R.id.btEntrar).performClick();
        return activity;
    }

    /**
     * Waits for origem to start another screen, checks which, and builds it.
     */
    public static <T extends Activity> T abrirApos(Activity origem, Class<T> classe) throws InterruptedException {
        // peek leaves the intent in place; getNextStartedActivity below removes it.
        esperar(() -> shadowOf(origem).peekNextStartedActivity() != null);
        Intent intent = shadowOf(origem).getNextStartedActivity();
        if (!intent.getComponent().getClassName().equals(classe.getName())) {
            throw new AssertionError("abriu " + intent.getComponent());
        }
        // Built with the very intent, so its extras reach the new screen.
        return Robolectric.buildActivity(classe, intent).setup().get();
    }

    /**
     * Types the digits one by one at the end of the field, as a keyboard does.
     */
    public static void digitar(EditText campo, String digitos) {
        for (char digito : digitos.toCharArray()) {
            // One character per append, so a text watcher sees one change per digit.
            campo.append(String.valueOf(digito));
        }
    }

    /**
     * Lays the list out tall enough for every row and gives the row at posicao.
     */
    public static View linha(RecyclerView lista, int posicao) {
        // 720 by 20000 pixels, EXACTLY, so every row of the test lists is laid out and has a view
        // holder to find.
        lista.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 720, 20000);
        return lista.findViewHolderForAdapterPosition(posicao).itemView;
    }

    /**
     * Installs the device's camera app and media scanner, which an ACTION_IMAGE_CAPTURE with a
     * file Uri needs on this SDK when the app targets 23.
     */
    public static void registrarCamera(Activity activity) {
        // Any component name will do; it only has to resolve the capture intent.
        ComponentName camera = new ComponentName("br.com.camera", "br.com.camera.Camera");
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter filtro = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        // startActivity adds CATEGORY_DEFAULT to an implicit intent, so a filter without it would
        // not match.
        filtro.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filtro);
        // Midia answers for the media authority, which the capture intent asks about the file Uri.
        Robolectric.setupContentProvider(Midia.class, MediaStore.AUTHORITY);
    }

    /**
     * The camera app and media scanner, with the camera and storage permissions already granted.
     */
    public static void permitirCamera(Activity activity) {
        registrarCamera(activity);
        // Both granted up front, so a camera tap goes straight to the capture with no permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static File fotografar(Activity activity, int requestCode) throws IOException {
        return fotografar(activity, requestCode, activity);
    }

    /**
     * Plays the camera app: writes a 400x300 JPEG where activity's intent asks and answers
     * RESULT_OK to destino, which is activity or the screen that took its place meanwhile.
     */
    public static File fotografar(Activity activity, int requestCode, Activity destino) throws IOException {
        ShadowActivity.IntentForResult pedido = shadowOf(activity).getNextStartedActivityForResult();
        if (pedido.requestCode != requestCode) {
            throw new AssertionError("requestCode " + pedido.requestCode);
        }
        // The app chose the file in EXTRA_OUTPUT; the picture is written there, as a camera app
        // would.
        File foto = new File(((Uri) pedido.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // A 400x300 picture; the tests then expect the app to keep a copy 100 pixels wide.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", foto);
        // Null data, as a camera returns when it was given EXTRA_OUTPUT.
        shadowOf(destino).callOnActivityResult(requestCode, Activity.RESULT_OK, null);
        return foto;
    }

    /**
     * The device's media scanner, as far as the camera intent asks it: a scanned file keeps its
     * file Uri.
     */
    public static class Midia extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle resultado = new Bundle();
            // arg is a file path; the answer hands back that same file as a file Uri.
            resultado.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return resultado;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
