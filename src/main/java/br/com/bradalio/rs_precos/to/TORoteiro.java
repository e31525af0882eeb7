/*
 * A mutable holder for one record's fields, filled through setters and read back through getters,
 * with no logic beyond the date getter and toString. Numeric identifiers are ints and default to 0
 * when never set, while text fields stay null. The visit date is the only converted field: it is
 * stored as the string given to setDT_VISITA and turned into a Date on every read. Because the
 * setter takes a String and the getter returns a Date, the two do not form one property of a
 * single type.
 */
package br.com.bradalio.rs_precos.to;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TORoteiro {

    private int ID_ROTEIRO;
    /**
     * Kept as raw text and not validated when set, so a bad value only shows up when getDT_VISITA
     * parses it.
     */
    private String DT_VISITA;

    private int ID_CONCORRENTE;
    private int ID_PESQUISAPRECO;
    private int ID_PESQUISADOR;
    /**
     * Unlike the other ID_ fields this one is a String, so leading zeros or non-digit characters
     * survive as given.
     */
    private String ID_PRODUTOBARRA_VENDA;
    private int ID_PRODUTO_VENDA;

    private String NO_CONCORRENTE;
    private String NO_PESQUISAPRECO;
    private String NO_ENDERECO;
    private String NR_ENDERECO;
    private String NO_COMPLEMENTO;
    private String NO_BAIRRO;
    private String NO_CIDADE;
    private String NO_UF;
    private String NO_PRODUTO;
    private String NR_CODIGOBARRA;

    private String NR_SEQCAT;
    private String NR_CODINT;
    /**
     * Stored as text, so no numeric check or conversion happens here.
     */
    private String QT_CAIXA;


    private int ID_CATEGORIA;
    private String NO_CATEGORIA;

    private int ID_DEPARTAMENTO;
    private String NO_DEPARTAMENTO;


    /**
     * List or combo displays that rely on toString show the product name, and they show "null" if
     * it was never set.
     */
    @Override
    public String toString(){
        return this.NO_PRODUTO;
    }

    // Parses "dd.MM.yyyy" or "dd-MM-yyyy"; falls back to the current date if parsing fails
    public Date getDT_VISITA(){
        // Calling replace on a null DT_VISITA throws NullPointerException before the try block, so
        // the fallback date does not cover an unset value.
        String data = this.DT_VISITA.replace(".","-");
        // SimpleDateFormat is lenient by default, so "31.02.2024" rolls over to 2 March 2024
        // instead of failing. It parses in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        // The fallback value carries the current time of day, whereas a parsed value falls at
        // midnight.
        Date dt = new Date();
        try {
            // parse(String) reads from the start and ignores trailing text, so "05.03.2024 10:00"
            // becomes 5 March 2024.
            dt = formatter.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dt;
    }

    public int getID_ROTEIRO() {
        return ID_ROTEIRO;
    }

    public void setID_ROTEIRO(int ID_ROTEIRO) {
        this.ID_ROTEIRO = ID_ROTEIRO;
    }

    /**
     * The string is stored as is, and its format is checked only when getDT_VISITA parses it.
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

    public String getID_PRODUTOBARRA_VENDA() {
        return ID_PRODUTOBARRA_VENDA;
    }

    public void setID_PRODUTOBARRA_VENDA(String ID_PRODUTOBARRA_VENDA) {
        this.ID_PRODUTOBARRA_VENDA = ID_PRODUTOBARRA_VENDA;
    }

    public int getID_PRODUTO_VENDA() {
        return ID_PRODUTO_VENDA;
    }

    public void setID_PRODUTO_VENDA(int ID_PRODUTO_VENDA) {
        this.ID_PRODUTO_VENDA = ID_PRODUTO_VENDA;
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

    public String getNO_ENDERECO() {
        return NO_ENDERECO;
    }

    public void setNO_ENDERECO(String NO_ENDERECO) {
        this.NO_ENDERECO = NO_ENDERECO;
    }

    public String getNR_ENDERECO() {
        return NR_ENDERECO;
    }

    public void setNR_ENDERECO(String NR_ENDERECO) {
        this.NR_ENDERECO = NR_ENDERECO;
    }

    public String getNO_COMPLEMENTO() {
        return NO_COMPLEMENTO;
    }

    public void setNO_COMPLEMENTO(String NO_COMPLEMENTO) {
        this.NO_COMPLEMENTO = NO_COMPLEMENTO;
    }

    public String getNO_BAIRRO() {
        return NO_BAIRRO;
    }

    public void setNO_BAIRRO(String NO_BAIRRO) {
        this.NO_BAIRRO = NO_BAIRRO;
    }

    public String getNO_CIDADE() {
        return NO_CIDADE;
    }

    public void setNO_CIDADE(String NO_CIDADE) {
        this.NO_CIDADE = NO_CIDADE;
    }

    public String getNO_UF() {
        return NO_UF;
    }

    public void setNO_UF(String NO_UF) {
        this.NO_UF = NO_UF;
    }

    public String getNO_PRODUTO() {
        return NO_PRODUTO;
    }

    public void setNO_PRODUTO(String NO_PRODUTO) {
        this.NO_PRODUTO = NO_PRODUTO;
    }

    public String getNR_CODIGOBARRA() {
        return NR_CODIGOBARRA;
    }

    public void setNR_CODIGOBARRA(String NR_CODIGOBARRA) {
        this.NR_CODIGOBARRA = NR_CODIGOBARRA;
    }

    public String getNR_SEQCAT() {
        return NR_SEQCAT;
    }

    public void setNR_SEQCAT(String NR_SEQCAT) {
        this.NR_SEQCAT = NR_SEQCAT;
    }

    public String getNR_CODINT() {
        return NR_CODINT;
    }

    public void setNR_CODINT(String NR_CODINT) {
        this.NR_CODINT = NR_CODINT;
    }

    public String getQT_CAIXA() {
        return QT_CAIXA;
    }

    public void setQT_CAIXA(String QT_CAIXA) {
        this.QT_CAIXA = QT_CAIXA;
    }

    /**
     * Category and department ids and names are set independently, and nothing keeps each id
     * matched with its name.
     */
    public int getID_CATEGORIA() {
        return ID_CATEGORIA;
    }

    public void setID_CATEGORIA(int ID_CATEGORIA) {
        this.ID_CATEGORIA = ID_CATEGORIA;
    }

    public String getNO_CATEGORIA() {
        return NO_CATEGORIA;
    }

    public void setNO_CATEGORIA(String NO_CATEGORIA) {
        this.NO_CATEGORIA = NO_CATEGORIA;
    }

    public int getID_DEPARTAMENTO() {
        return ID_DEPARTAMENTO;
    }

    public void setID_DEPARTAMENTO(int ID_DEPARTAMENTO) {
        this.ID_DEPARTAMENTO = ID_DEPARTAMENTO;
    }

    public String getNO_DEPARTAMENTO() {
        return NO_DEPARTAMENTO;
    }

    public void setNO_DEPARTAMENTO(String NO_DEPARTAMENTO) {
        this.NO_DEPARTAMENTO = NO_DEPARTAMENTO;
    }
}
