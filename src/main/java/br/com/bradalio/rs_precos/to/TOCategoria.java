/*
 * Mutable holder for one category row: an id, a name, the ids of its department and price survey,
 * a visit date and a product count. TOListasProdutos builds these, including a placeholder with
 * ids 0, and matches them by id and by exact visit date. toString returns only NO_CATEGORIA, so
 * anything that renders the object as text shows just the name, or null when it is unset.
 */
package br.com.bradalio.rs_precos.to;

import java.util.Date;

public class TOCategoria {

    /**
     * Compared in TOListasProdutos with compareTo == 0, so two entries match only when their
     * timestamps are equal to the millisecond.
     */
    private Date DT_VISITA;
    private int ID_DEPARTAMENTO;
    private int ID_PESQUISAPRECO;
    private int ID_CATEGORIA;
    private String NO_CATEGORIA;
    private int QT_PRODUTOS;

    public Date getDT_VISITA() {
        return this.DT_VISITA;
    }

    public void setDT_VISITA(Date DT_VISITA) {
        this.DT_VISITA = DT_VISITA;
    }


    public int getID_DEPARTAMENTO() {
        return ID_DEPARTAMENTO;
    }

    public void setID_DEPARTAMENTO(int ID_DEPARTAMENTO) {
        this.ID_DEPARTAMENTO = ID_DEPARTAMENTO;
    }

    public int getID_PESQUISAPRECO() {
        return ID_PESQUISAPRECO;
    }

    public void setID_PESQUISAPRECO(int ID_PESQUISAPRECO) {
        this.ID_PESQUISAPRECO = ID_PESQUISAPRECO;
    }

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

    public int getQT_PRODUTOS() {
        return QT_PRODUTOS;
    }

    public void setQT_PRODUTOS(int QT_PRODUTOS) {
        this.QT_PRODUTOS = QT_PRODUTOS;
    }

    /**
     * Returns the bare name with no id, so two categories with the same name but different ids
     * render identically.
     */
    @Override
    public String toString() {
        return NO_CATEGORIA;
    }
}
