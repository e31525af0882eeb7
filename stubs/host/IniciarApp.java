package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import servidor.ServidorEmpresa;

/**
 * The device's part, played by Robolectric: starts the server stand-in, launches the manifest's
 * launcher activity, prints the texts of its screen and draws it to target/tela.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IniciarApp {

    public static void main(String[] args) throws Exception {
        ServidorEmpresa servidor = new ServidorEmpresa(new File("stubs/dados.json"), new File("target/servidor"));
        servidor.iniciar();
        Result resultado = JUnitCore.runClasses(IniciarApp.class);
        for (Failure falha : resultado.getFailures()) {
            System.out.println(falha.getTrace());
        }
        servidor.parar();
        System.exit(resultado.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void iniciar() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        View tela = Robolectric.buildActivity(launcher, intent).setup().get().getWindow().getDecorView();
        imprimir(tela);

        tela.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        tela.layout(0, 0, 720, 1280);
        Bitmap imagem = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(imagem));
        new File("target").mkdirs();
        try (FileOutputStream saida = new FileOutputStream("target/tela.png")) {
            imagem.compress(Bitmap.CompressFormat.PNG, 100, saida);
        }
        System.out.println(launcher.getSimpleName() + " -> target/tela.png");
    }

    private static void imprimir(View view) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            TextView texto = (TextView) view;
            System.out.println(texto.getText().length() > 0 ? texto.getText() : "[" + texto.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimir(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
