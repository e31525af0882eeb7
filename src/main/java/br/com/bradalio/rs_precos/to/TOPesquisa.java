/*
 * Holds one price-survey row whose visit time arrives as text and is converted on every read.
 * getDT_VISITA returns a full Date, which TOListasProdutos compares to route dates, and
 * getStrDT_VISITA returns only the day as text. Neither getter caches, so each call parses
 * DT_VISITA again. A null DT_VISITA makes both getters throw from replace.
 */
package br.com.bradalio.rs_precos.to;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TOPesquisa {
    private String DT_VISITA;
    private int ID_PESQUISAPRECO;
    private int ID_CONCORRENTE;
    private int ID_PESQUISADOR;
    private String NO_CONCORRENTE;
    private String NO_PESQUISAPRECO;
    private int QT_PRODUTOS;

    /**
     * Swaps dots for dashes and parses with the matching pattern in the default time zone. On a
     * ParseException it prints the trace and returns the time of the call. A malformed string
     * therefore yields the current moment rather than an error.
     */
    public Date getDT_VISITA() {
        // DT_VISITA vem no formato dd.MM.yyyy HH:mm:ss
        String data = DT_VISITA.replace(".","-");
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date date = new Date();
        try {
            date = formatter.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Parses only the leading dd/MM/yyyy part, because SimpleDateFormat.parse(String) ignores text
     * after the pattern, such as the time. It then formats that part back, so the result is the
     * visit day with slashes and no time. On failure it formats today's date instead.
     */
    public String getStrDT_VISITA() {

        String data = DT_VISITA.replace(".","/");
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        try {
            date = formatter.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String dataFinal = formatter.format(date);

        return dataFinal;
    }

    /**
     * Stored unparsed; a bad format only shows up later, when a getter falls back to the current
     * time.
     */
    public void setDT_VISITA(String DT_VISITA) {
        this.DT_VISITA = DT_VISITA;

    }


    public int getID_CONCORRENTE() {
        return ID_CONCORRENTE;
    }

    public void setID_CONCORRENTE(int ID_CONCORRENTE) {
        this.ID_CONCORRENTE = ID_CONCORRENTE;
    }

    public int getID_PESQUISAPRECO() {
        return ID_PESQUISAPRECO;
    }

    public void setID_PESQUISAPRECO(int ID_PESQUISAPRECO) {
        this.ID_PESQUISAPRECO = ID_PESQUISAPRECO;
    }

    public int getID_PESQUISADOR() {
        return ID_PESQUISADOR;
    }

    public void setID_PESQUISADOR(int ID_PESQUISADOR) {
        this.ID_PESQUISADOR = ID_PESQUISADOR;
    }

    public String getNO_CONCORRENTE() {
        return NO_CONCORRENTE;
    }

    public void setNO_CONCORRENTE(String NO_CONCORRENTE) {
        this.NO_CONCORRENTE = NO_CONCORRENTE;
    }

    public String getNO_PESQUISAPRECO() {
        return NO_PESQUISAPRECO;
    }

    public void setNO_PESQUISAPRECO(String NO_PESQUISAPRECO) {
        this.NO_PESQUISAPRECO = NO_PESQUISAPRECO;
    }

    public int getQT_PRODUTOS() {
        return QT_PRODUTOS;
    }

    public void setQT_PRODUTOS(int QT_PRODUTOS) {
        this.QT_PRODUTOS = QT_PRODUTOS;
    }
}
