package br.com.bradalio.rs_precos;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Rewrites the EditText as the user types. Style 0 limits digits around one comma, style 1 fills
 * the number in from the right as a fixed decimal, and style 2 groups thousands.
 */
public class MaskListener implements TextWatcher {
    /**
     * Desativa e Ativa o mudar texto
     * True - Desativa
     * False - Ativa
     */
    private boolean passou = false;
    private EditText mEditText;

    private int mQuantidadeAntesVirgula;
    private int mQuantidadeDepoisVirgula;
    private int mEstilo;

    public MaskListener(int quantidadeAntesVirgula, int quantidadeDepoisVirgula, EditText editText, int estilo) {
        mEditText = editText;

        //Parametros para estilo virgula ou ponto
        mQuantidadeAntesVirgula = quantidadeAntesVirgula;
        mQuantidadeDepoisVirgula = quantidadeDepoisVirgula;

        //Estilo
        mEstilo = estilo;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each setText below fires this listener again; the flag skips that single echo so the
        // rewrite does not loop.
        if (this.passou) {
            this.passou = false;
            return;
        }

        //Estilo virgula ou ponto
        //ESTILO == 0
        if (mEstilo == 0) {

            //If para nao tratar a mascara com menos de dois caracteres
            if (s.length() > 1) {
                // Only the last character is checked, so the rules assume typing at the end of the
                // field.
                String ultimoDigitado = s.toString().substring(s.length() - 1);
                String antesDigitado = s.toString().substring(0, s.length() - 1);
                String sFinal = s.toString();

                //Faz a troca do . por ,
                if (ultimoDigitado.equals(".")) {
                    ultimoDigitado = ",";
                    sFinal = antesDigitado + ultimoDigitado;
                }

                // A second comma is dropped by restoring the text before it.
                if (ultimoDigitado.equals(",") && antesDigitado.contains(",")) {
                    sFinal = antesDigitado;
                    this.passou = true;
                    mEditText.setText(sFinal);
                    mEditText.setSelection(sFinal.length());
                } else if (ultimoDigitado.equals(",")) {
                    this.passou = true;
                    mEditText.setText(sFinal);
                    mEditText.setSelection(sFinal.length());
                    return;
                }

                //If para nao permitir numeros de digitos maiores que a quantidade permitida antes e depois da virgula
                if (!sFinal.contains(",")) {
                    //Passou da quantidade de digitos antes da virgula
                    if (s.length() > mQuantidadeAntesVirgula) {
                        sFinal = antesDigitado + "," + ultimoDigitado;
                        this.passou = true;
                        mEditText.setText(sFinal);
                        mEditText.setSelection(sFinal.length());
                    }

                } else {
                    //Contem virgula ja digitada
                    String[] dividida = sFinal.split(",");
                    // An extra decimal digit is discarded by going back to the previous text.
                    if (dividida.length > 1 && dividida[1].length() > mQuantidadeDepoisVirgula) {
                        sFinal = antesDigitado;
                        this.passou = true;
                        mEditText.setText(sFinal);
                        mEditText.setSelection(sFinal.length());
                    }
                }
            } else {
                // A lone leading comma clears the field.
                if (s.toString().equals(",")) {
                    this.passou = true;
                    mEditText.setText("");
                }
            }
        }

        //Estilo real
        else if (mEstilo == 1) {
            if (s.length() >= 1) {
                String aux = s.toString();
                //Verifica se contem virgula na string
                String[] array = aux.split(",");
                if (array.length > 1) {
                    aux = array[0] + array[1];
                }

                // Removing the comma and parsing drops leading zeros. Anything other than digits
                // and one comma throws NumberFormatException.
                long myNumber = Long.parseLong(aux);
                aux = myNumber + "";


                // With 3 integer and 2 decimal places, "1234" is padded to "01234", split into
                // "012" and "34", and shown as "12,34".
                if (aux.length() < (mQuantidadeDepoisVirgula + mQuantidadeAntesVirgula) + 1) {
                    String dividido1 = "";
                    String dividido2 = "";
                    String sFinal = "";
                    String aux2;
                    // A value of zero leaves sFinal empty, so the field is cleared rather than
                    // showing "0,00".
                    if (myNumber != 0) {
                        /*
                         * Completa com zeros a esquerda ate o total de casas,
                         * separa a parte antes e a parte depois da virgula
                         * e tira os zeros a esquerda da parte antes da virgula
                         */
                        aux2 = String.format("%0" + (mQuantidadeDepoisVirgula + mQuantidadeAntesVirgula) + "d", myNumber);
                        dividido1 = aux2.substring(0, mQuantidadeAntesVirgula);
                        dividido2 = aux2.substring(mQuantidadeAntesVirgula, aux2.length());
                        dividido1 = Long.parseLong(dividido1) + "";

                        sFinal = dividido1 + "," + dividido2;
                    }

                    this.passou = true;
                    //Para poder atualizar no edit text sem ativar o ouvinte
                    mEditText.setText(sFinal);
                    mEditText.setSelection(sFinal.length());
                } else {
                    //Passou da quantidade de casas: descarta o ultimo digito e separa com a virgula

                    String dividido1;
                    String dividido2;
                    String sFinal;
                    // Once the digit count passes the total number of places, the newest digit is
                    // dropped and the comma is fixed after the integer places.
                    aux = aux.substring(0, aux.length() - 1);
                    dividido1 = aux.substring(0, mQuantidadeAntesVirgula);
                    dividido2 = aux.substring(mQuantidadeAntesVirgula, aux.length());
                    sFinal = dividido1 + "," + dividido2;

                    this.passou = true;
                    //Para poder atualizar no edit text sem ativar o ouvinte
                    mEditText.setText(sFinal);
                    mEditText.setSelection(sFinal.length());
                }
            }
        }

        //Estilo milhar
        else if (mEstilo == 2) {
            String sFinal = "";
            if (s.length() > 3) {
                sFinal = textMilhares(s.toString());
            } else {
                sFinal = s.toString();
            }
            this.passou = true;
            mEditText.setText(sFinal);
            mEditText.setSelection(sFinal.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * The pattern groups in threes using the locale's grouping separator, which is taken out again
     * before parsing. Integer.parseInt limits the input to the int range.
     */
    public String textMilhares(String s) {
        String sSemPonto = s.replace(".", "").replace(String.valueOf(DecimalFormatSymbols.getInstance().getGroupingSeparator()), "");
        DecimalFormat df = new DecimalFormat("###,###,###,###");
        return df.format(Integer.parseInt(sSemPonto));
    }

    /**
     * Gives two decimal places with at least one integer digit, so 5 becomes "5.00" or "5,00"
     * depending on locale.
     */
    public String textMilharesMoney(String s) {
        String sSemPonto = s.replace(".", "");
        DecimalFormat df = new DecimalFormat("###,###,###,##0.00");
        return df.format(Integer.parseInt(sSemPonto));
    }
}
