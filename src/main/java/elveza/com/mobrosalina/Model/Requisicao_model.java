/*
 * Serializable value holder for one request record, read and written only through getters and
 * setters with no logic of their own. Several fields differ only in letter case (dataCadastro and
 * datacadastro, numNota and numnota, numOrc and numorc). They are separate fields with separate
 * storage. The requisicao list has this same type as its element, so one instance can also carry a
 * collection of requests.
 */
package elveza.com.mobrosalina.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Each field is a primitive, a String, a Double or a List of this class. Java serialization of an
 * instance also writes the list's elements, so the list implementation that is stored must itself
 * be serializable.
 */
public class Requisicao_model implements Serializable {

    /**
     * The int fields default to 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private int numReq;
    private String descricao;
    /**
     * The lowercase datacadastro further down is its own field with its own accessors. A value set
     * through setDataCadastro is not returned by getDatacadastro, and the reverse holds too.
     */
    private String dataCadastro;
    /**
     * Kept apart from numnota in the same way as the two data-cadastro fields. Each pair member is
     * read and written only by its own getter and setter.
     */
    private String numNota;
    private String motivo;
    private String obs;
    private String motivoAprovacao;
    private String numnota;
    private String datacadastro;
    private String situacao;
    private String codFilial;
    private String descricao2;
    private String descmotivo;
    private String imagemDefeito;
    private String imagemOrcamento;
    private int codAtivo;
    /**
     * A single String with no parsing here. Any structure inside it is up to the code that fills
     * it.
     */
    private String itens_consumo;
    private int codEquipamento;
    private int codFuncAprovado;
    private int codFuncRequisicao;
    private int codFuncOrcamento;
    private int codFuncFinalizado;
    private int grauurgencia;
    private int formapagamento;
    private String codPrestador;
    /**
     * Has no initializer, so it stays null until setRequisicao is called.
     */
    private List<Requisicao_model> requisicao;
    /**
     * A Double wrapper rather than a primitive, so it can be null. Unboxing getValor() into a
     * double while it is unset throws NullPointerException.
     */
    private Double valor;
    private int qtparcelas;
    /**
     * Only this camel-case field is reached through getNumOrc and setNumOrc. The lowercase numorc
     * on the next line is a different field.
     */
    private int numOrc;
    private int numorc;
    private String funcRequisicao;
    private String funcAprovador;
    private String funcFinalizador;
    private String funcOrcamento;
    private String imagemRetorno;


    public int getNumReq() {
        return numReq;
    }

    public void setNumReq(int numReq) {
        this.numReq = numReq;
    }

    public String getCodFilial() {
        return codFilial;
    }

    public void setCodFilial(String codFilial) {
        this.codFilial = codFilial;
    }

    public int getCodAtivo() {
        return codAtivo;
    }

    public void setCodAtivo(int codAtivo) {
        this.codAtivo = codAtivo;
    }

    public int getCodEquipamento() {
        return codEquipamento;
    }

    public void setCodEquipamento(int codEquipamento) {
        this.codEquipamento = codEquipamento;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    /**
     * Returns the camel-case field only. It does not fall back to datacadastro when this one is
     * null.
     */
    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public int getCodFuncAprovado() {
        return codFuncAprovado;
    }



    public void setCodFuncAprovado(int codFuncAprovado) {
        this.codFuncAprovado = codFuncAprovado;
    }

    public int getCodFuncRequisicao() {
        return codFuncRequisicao;
    }

    public void setCodFuncRequisicao(int codFuncRequisicao) {
        this.codFuncRequisicao = codFuncRequisicao;
    }

    public int getCodFuncOrcamento() {
        return codFuncOrcamento;
    }

    public void setCodFuncOrcamento(int codFuncOrcamento) {
        this.codFuncOrcamento = codFuncOrcamento;
    }

    public int getCodFuncFinalizado() {
        return codFuncFinalizado;
    }

    public void setCodFuncFinalizado(int codFuncFinalizado) {
        this.codFuncFinalizado = codFuncFinalizado;
    }

    public String getMotivo() {
        return motivo;
    }

    public void setMotivo(String motivo) {
        this.motivo = motivo;
    }

    /**
     * Returns null, not 0.0, until setValor has been called.
     */
    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    public int getNumOrc() {
        return numOrc;
    }

    public void setNumOrc(int numOrc) {
        this.numOrc = numOrc;
    }

    public String getNumNota() {
        return numNota;
    }

    public void setNumNota(String numNota) {
        this.numNota = numNota;
    }

    public String getMotivoAprovacao() {
        return motivoAprovacao;
    }

    public void setMotivoAprovacao(String motivoAprovacao) {
        this.motivoAprovacao = motivoAprovacao;
    }

    /**
     * Returns the stored list reference itself, so changes made by the caller show up in this
     * object.
     */
    public List<Requisicao_model> getRequisicao() {
        return requisicao;
    }

    /**
     * Stores the given reference without copying it, so the caller and this object share one list
     * afterwards.
     */
    public void setRequisicao(List<Requisicao_model> requisicao) {
        this.requisicao = requisicao;
    }

    public String getImagemDefeito() {
        return imagemDefeito;
    }

    public void setImagemDefeito(String imagemDefeito) {
        this.imagemDefeito = imagemDefeito;
    }

    public String getImagemOrcamento() {
        return imagemOrcamento;
    }

    public void setImagemOrcamento(String imagemOrcamento) {
        this.imagemOrcamento = imagemOrcamento;
    }

    /**
     * Reads the lowercase field, which setDataCadastro never writes.
     */
    public String getDatacadastro() {
        return datacadastro;
    }

    public void setDatacadastro(String datacadastro) {
        this.datacadastro = datacadastro;
    }

    /**
     * Reads numnota, which setNumNota never writes.
     */
    public String getNumnota() {
        return numnota;
    }

    public void setNumnota(String numnota) {
        this.numnota = numnota;
    }

    public int getGrauurgencia() {
        return grauurgencia;
    }

    public void setGrauurgencia(int grauurgencia) {
        this.grauurgencia = grauurgencia;
    }

    public int getFormapagamento() {
        return formapagamento;
    }

    public void setFormapagamento(int formapagamento) {
        this.formapagamento = formapagamento;
    }

    public int getQtparcelas() {
        return qtparcelas;
    }

    public void setQtparcelas(int qtparcelas) {
        this.qtparcelas = qtparcelas;
    }

    public String getDescmotivo() {
        return descmotivo;
    }

    public void setDescmotivo(String descmotivo) {
        this.descmotivo = descmotivo;
    }

    public String getDescricao2() {
        return descricao2;
    }

    public void setDescricao2(String descricao2) {
        this.descricao2 = descricao2;
    }

    public String getCodPrestador() {
        return codPrestador;
    }

    public void setCodPrestador(String codPrestador) {
        this.codPrestador = codPrestador;
    }

    public String getFuncAprovador() {
        return funcAprovador;
    }

    public void setFuncAprovador(String funcAprovador) {
        this.funcAprovador = funcAprovador;
    }

    public String getFuncOrcamento() {
        return funcOrcamento;
    }

    public void setFuncOrcamento(String funcOrcamento) {
        this.funcOrcamento = funcOrcamento;
    }

    public String getFuncRequisicao() {
        return funcRequisicao;
    }

    public void setFuncRequisicao(String funcRequisicao) {
        this.funcRequisicao = funcRequisicao;
    }

    public String getFuncFinalizador() {
        return funcFinalizador;
    }

    public void setFuncFinalizador(String funcFinalizador) {
        this.funcFinalizador = funcFinalizador;
    }

    public String getImagemRetorno() {
        return imagemRetorno;
    }

    public void setImagemRetorno(String imagemRetorno) {
        this.imagemRetorno = imagemRetorno;
    }

    /**
     * The accessor names keep the underscore of the field name.
     */
    public String getItens_consumo() {
        return itens_consumo;
    }

    public void setItens_consumo(String itens_consumo) {
        this.itens_consumo = itens_consumo;
    }

}
