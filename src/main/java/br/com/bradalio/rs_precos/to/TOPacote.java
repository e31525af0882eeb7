/*
 * Mutable record of one captured price entry: the survey, competitor and researcher ids, the route
 * id, a product identifier, a quantity, a price, an offer flag, a photo and a note. TOData carries
 * a list of these. Both dates and the price are kept as text, so their format is whatever the
 * setter was given. The free-text fields and the counter start with non-null defaults, so an entry
 * whose values were never set still reads as empty text, 0 and false.
 */
package br.com.bradalio.rs_precos.to;

public class TOPacote {

    private int idPesquisaPreco;
    private int idConcorrente;
    private int idPesquisador;

    /**
     * Plain strings, unlike TOPesquisa, which parses its visit date into a Date; no format is
     * enforced here.
     */
    private String dataDigitacao;
    private String dataVisita;

    /**
     * No initializer, so it reads 0 until set, like the three ids above.
     */
    private int idRoteiro;
    private String idProdutoBarraVenda = "";

    /**
     * The defaults below let an untouched entry report no quantity, an empty price, no offer and
     * empty photo and note.
     */
    private int qnt = 0;
    /**
     * Held as text, so decimal separators and formatting are passed through unchanged.
     */
    private String preco = "";
    private boolean oferta = false;
    private String foto = "";
    private String obs = "";

    public int getIdPesquisaPreco() {
        return idPesquisaPreco;
    }

    public void setIdPesquisaPreco(int idPesquisaPreco) {
        this.idPesquisaPreco = idPesquisaPreco;
    }

    public int getIdConcorrente() {
        return idConcorrente;
    }

    public void setIdConcorrente(int idConcorrente) {
        this.idConcorrente = idConcorrente;
    }

    public int getIdPesquisador() {
        return idPesquisador;
    }

    public void setIdPesquisador(int idPesquisador) {
        this.idPesquisador = idPesquisador;
    }

    public String getDataDigitacao() {
        return dataDigitacao;
    }

    public void setDataDigitacao(String dataDigitacao) {
        this.dataDigitacao = dataDigitacao;
    }

    public String getDataVisita() {
        return dataVisita;
    }

    public void setDataVisita(String dataVisita) {
        this.dataVisita = dataVisita;
    }

    public int getIdRoteiro() {
        return idRoteiro;
    }

    public void setIdRoteiro(int idRoteiro) {
        this.idRoteiro = idRoteiro;
    }

    public String getIdProdutoBarraVenda() {
        return idProdutoBarraVenda;
    }

    /**
     * Passing null replaces the empty default.
     */
    public void setIdProdutoBarraVenda(String idProdutoBarraVenda) {
        this.idProdutoBarraVenda = idProdutoBarraVenda;
    }

    public int getQnt() {
        return qnt;
    }

    public void setQnt(int qnt) {
        this.qnt = qnt;
    }

    public String getPreco() {
        return preco;
    }

    public void setPreco(String preco) {
        this.preco = preco;
    }

    public boolean isOferta() {
        return oferta;
    }

    public void setOferta(boolean oferta) {
        this.oferta = oferta;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }
}
