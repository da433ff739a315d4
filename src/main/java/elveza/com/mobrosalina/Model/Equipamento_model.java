/*
 * Holds the properties of one record as mutable fields behind getters and setters that only store
 * and return values, with no validation or derived data. Identifiers and user codes are primitive
 * ints, so unset ones read as 0. The money and factor values are boxed Double and read as null
 * until set, and dates stay strings for callers to parse. The equipamento field lets an instance
 * hold a list of further instances of the same type. Unlike Cotacao_model, the class does not
 * implement Serializable.
 */
package elveza.com.mobrosalina.Model;

import java.util.List;

public class Equipamento_model {
    /**
     * Primitive int, so 0 means either unset or a real code of 0; the same holds for codPrestador,
     * codEquipamento, codsetor and the three codFunc fields.
     */
    private int codAtivo;
    private int codPrestador;

    private int codEquipamento;
    private String codFilial;
    private String cpfCnpj;
    private String idPatrimonio;
    private String dtFabricacao;
    private int codFuncExclusao;
    private String dtExclusao;
    private String voltagem;
    /**
     * Boxed Double, so it can be null; unboxing it into a double while unset throws
     * NullPointerException.
     */
    private Double fatorDepreciacao;
    /**
     * Nested list of the same type; it is null until setEquipamento is called, and the getter
     * returns the stored reference rather than a copy.
     */
    private List<Equipamento_model> equipamento;
    private  String descricao;
    /**
     * Kept as a string rather than a boolean, so callers compare its text to decide selection; it
     * is null when never set.
     */
    private String selecionado;
    /**
     * Stored as a plain string with no decoding here; whatever format the caller sets comes back
     * unchanged.
     */
    private  String imagem;

    private String setor;
    private int codsetor;

    private String tipo;
    private String nome;

    private  String obs1;
    private String obs2;
    private String obs3;

    private int codFuncInclusao;
    private String dtInclusao;

    private int codFuncAlteracao;
    private String dtAlteracao;

    private String dtDevolucao;
    private String marca;
    private String modelo;

    /**
     * Dates in this class, such as dtVencimento, dtAquisicao and dtInclusao, are strings with no
     * enforced format, so comparing them as text orders them correctly only if every writer uses a
     * sortable format.
     */
    private String  dtVencimento;
    private String situacao;
    /**
     * Boxed like fatorDepreciacao, so it is null rather than 0 until set.
     */
    private Double vlAquisicao;

    private String dtAquisicao;

    private String statusDMS;
    private String codLocCliDMS;

    private String codModelo;

    private String proprio;


    public int getCodEquipamento() {
        return codEquipamento;
    }

    public void setCodEquipamento(int codEquipamento) {
        this.codEquipamento = codEquipamento;
    }

    public String getCodFilial() {
        return codFilial;
    }

    public void setCodFilial(String codFilial) {
        this.codFilial = codFilial;
    }

    public String getIdPatrimonio() {
        return idPatrimonio;
    }

    public void setIdPatrimonio(String idPatrimonio) {
        this.idPatrimonio = idPatrimonio;
    }

    public String getDtFabricacao() {
        return dtFabricacao;
    }

    public void setDtFabricacao(String dtFabricacao) {
        this.dtFabricacao = dtFabricacao;
    }

    public String getDtExclusao() {
        return dtExclusao;
    }

    public void setDtExclusao(String dtExclusao) {
        this.dtExclusao = dtExclusao;
    }

    public String getVoltagem() {
        return voltagem;
    }

    public void setVoltagem(String voltagem) {
        this.voltagem = voltagem;
    }

    public Double getFatorDepreciacao() {
        return fatorDepreciacao;
    }

    public void setFatorDepreciacao(Double fatorDepreciacao) {
        this.fatorDepreciacao = fatorDepreciacao;
    }

    public String getObs1() {
        return obs1;
    }

    public void setObs1(String obs1) {
        this.obs1 = obs1;
    }

    public String getObs2() {
        return obs2;
    }

    public void setObs2(String obs2) {
        this.obs2 = obs2;
    }

    public String getObs3() {
        return obs3;
    }

    public void setObs3(String obs3) {
        this.obs3 = obs3;
    }

    public int getCodFuncExclusao() {
        return codFuncExclusao;
    }

    public void setCodFuncExclusao(int codFuncExclusao) {
        this.codFuncExclusao = codFuncExclusao;
    }

    public int getCodFuncAlteracao() {
        return codFuncAlteracao;
    }

    public void setCodFuncAlteracao(int codFuncAlteracao) {
        this.codFuncAlteracao = codFuncAlteracao;
    }

    public int getCodFuncInclusao() {
        return codFuncInclusao;
    }

    public void setCodFuncInclusao(int codFuncInclusao) {
        this.codFuncInclusao = codFuncInclusao;
    }

    public String getDtInclusao() {
        return dtInclusao;
    }

    public void setDtInclusao(String dtInclusao) {
        this.dtInclusao = dtInclusao;
    }

    public String getDtDevolucao() {
        return dtDevolucao;
    }

    public void setDtDevolucao(String dtDevolucao) {
        this.dtDevolucao = dtDevolucao;
    }

    public String getDtAlteracao() {
        return dtAlteracao;
    }

    public void setDtAlteracao(String dtAlteracao) {
        this.dtAlteracao = dtAlteracao;
    }

    public String getMarca() {
        return marca;
    }

    public void setMarca(String marca) {
        this.marca = marca;
    }

    public String getModelo() {
        return modelo;
    }

    public void setModelo(String modelo) {
        this.modelo = modelo;
    }

    public String getDtVencimento() {
        return dtVencimento;
    }

    public void setDtVencimento(String dtVencimento) {
        this.dtVencimento = dtVencimento;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public Double getVlAquisicao() {
        return vlAquisicao;
    }

    public void setVlAquisicao(Double vlAquisicao) {
        this.vlAquisicao = vlAquisicao;
    }

    public String getDtAquisicao() {
        return dtAquisicao;
    }

    public void setDtAquisicao(String dtAquisicao) {
        this.dtAquisicao = dtAquisicao;
    }

    public String getStatusDMS() {
        return statusDMS;
    }

    public void setStatusDMS(String statusDMS) {
        this.statusDMS = statusDMS;
    }

    public String getCodLocCliDMS() {
        return codLocCliDMS;
    }

    public void setCodLocCliDMS(String codLocCliDMS) {
        this.codLocCliDMS = codLocCliDMS;
    }

    public String getCodModelo() {
        return codModelo;
    }

    public void setCodModelo(String codModelo) {
        this.codModelo = codModelo;
    }

    public String getProprio() {
        return proprio;
    }

    public void setProprio(String proprio) {
        this.proprio = proprio;
    }

    public int getCodAtivo() {
        return codAtivo;
    }

    public void setCodAtivo(int codAtivo) {
        this.codAtivo = codAtivo;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this object's children.
     */
    public List<Equipamento_model> getEquipamento() {
        return equipamento;
    }

    public void setEquipamento(List<Equipamento_model> equipamento) {
        this.equipamento = equipamento;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getSetor() {
        return setor;
    }

    public void setSetor(String setor) {
        this.setor = setor;
    }

    public int getCodsetor() {
        return codsetor;
    }

    public void setCodsetor(int codsetor) {
        this.codsetor = codsetor;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(String cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getCodPrestador() {
        return codPrestador;
    }

    public void setCodPrestador(int codPrestador) {
        this.codPrestador = codPrestador;
    }

    /**
     * Returns the text as set; no conversion to a boolean happens here.
     */
    public String getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(String selecionado) {
        this.selecionado = selecionado;
    }

}
