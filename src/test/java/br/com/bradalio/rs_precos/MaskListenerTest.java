package br.com.bradalio.rs_precos;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MaskListenerTest {

    /**
     * Types each character at the end of a field with the mask attached; returns the text after
     * each one.
     */
    private static String digitar(int estilo, String teclas) {
        EditText campo = new EditText(RuntimeEnvironment.getApplication());
        // With 3 and 2 here, style 0 stops at 123,45 and style 1 holds five digits.
        campo.addTextChangedListener(new MaskListener(3, 2, campo, estilo));
        StringBuilder passos = new StringBuilder();
        for (char tecla : teclas.toCharArray()) {
            campo.append(String.valueOf(tecla));
            // The text after every keystroke is recorded, so the tests also show each intermediate
            // state.
            passos.append(passos.length() == 0 ? "" : " ").append(campo.getText());
        }
        return passos.toString();
    }

    @Test
    public void estilo0LimitaDigitosEmVoltaDeUmaVirgula() {
        // a fourth integer digit opens the decimals, a third decimal is dropped
        assertEquals("1 12 123 123,4 123,45 123,45", digitar(0, "123456"));
        // a point becomes the comma, a second comma is dropped
        assertEquals("1 1, 1,5 1,5", digitar(0, "1.5,"));
        // and the digit after it is masked as well
        assertEquals("1 1, 1,5 1,55 1,55 1,55", digitar(0, "1.55,6"));
        // A comma with no digit before it is dropped.
        assertEquals("", digitar(0, ","));
    }

    @Test
    public void estilo1PreencheDaDireitaComDuasCasas() {
        // Style 1 shifts digits in from the right: 1 gives 0,01, 12 gives 0,12 and 123 gives 1,23;
        // the sixth digit does not fit.
        assertEquals("0,01 0,12 1,23 12,34 123,45 123,45", digitar(1, "123456"));
        // A lone zero is worth nothing and leaves the field empty.
        assertEquals("", digitar(1, "0"));
    }

    @Test
    public void estilo2AgrupaOsMilhares() {
        Locale padrao = Locale.getDefault();
        // Style 2 groups with the default locale's separator, so the locale is set here and
        // restored in finally for the other tests.
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            assertEquals("1 12 123 1.234 12.345 123.456 1.234.567", digitar(2, "1234567"));
            // a locale that groups with commas
            Locale.setDefault(Locale.US);
            assertEquals("1 12 123 1,234 12,345", digitar(2, "12345"));
        } finally {
            Locale.setDefault(padrao);
        }
    }
}
