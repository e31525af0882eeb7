/*
 * Mutable holder for one department row: its id, name, price-survey id, visit date and product
 * count. TOListasProdutos creates these while grouping survey products and matches a selected one
 * against products by id and exact visit date. toString returns only NO_DEPARTAMENTO, so text
 * rendering shows just the name, or null if it is unset.
 */
package br.com.bradalio.rs_precos.to;

import java.util.Date;

public class TODepartamento {

    /**
     * Part of the grouping key in TOListasProdutos, so the same department at two visit times
     * becomes two separate entries.
     */
    private Date DT_VISITA;
    private int ID_PESQUISAPRECO;
    private String NO_DEPARTAMENTO;
    private int QT_PRODUTOS;
    private int ID_DEPARTAMENTO;


    public Date getDT_VISITA() {
        return DT_VISITA;
    }

    public void setDT_VISITA(Date DT_VISITA) {
        this.DT_VISITA = DT_VISITA;
    }

    public int getID_PESQUISAPRECO() {
        return ID_PESQUISAPRECO;
    }

    public void setID_PESQUISAPRECO(int ID_PESQUISAPRECO) {
        this.ID_PESQUISAPRECO = ID_PESQUISAPRECO;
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

    public int getQT_PRODUTOS() {
        return QT_PRODUTOS;
    }

    public void setQT_PRODUTOS(int QT_PRODUTOS) {
        this.QT_PRODUTOS = QT_PRODUTOS;
    }

    @Override
    public String toString() {
        return NO_DEPARTAMENTO;
    }
}
