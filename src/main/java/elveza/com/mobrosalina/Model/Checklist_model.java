/*
 * Holds one checklist record as plain String fields behind getters and setters, and lets it cross
 * Android Parcels so it can ride in an Intent or saved state. Parcelling carries name alone:
 * writeToParcel writes it and the Parcel constructor reads it back, so every other field is null
 * in the rebuilt copy. Several fields have a getter but no setter, and a few have a setter but no
 * getter. Within this class, then, some values can only be read and others only written.
 */
package elveza.com.mobrosalina.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String, so any number, code or yes/no value kept here is stored and compared as
 * text by callers; nothing in this class parses or validates it.
 */
public class Checklist_model implements Parcelable {

    private String agendamento;
    private String codavaliador;
    private String codfilial;
    private String codfunclanc;
    private String codgrupo;
    private String codgrupoLocal;
    private String codgrupos;
    private String codresponsavel;
    private String codvisualizador;
    private String comentario;
    private String comentariofinal;
    private String descricao;
    private String diaagendamento;
    private String dica;
    private String dispositivo;
    private String dtcadastro;
    private String dtfim;
    private String dtfinalizado;
    private String escalaavaliativa;
    private String finalizado;
    private String grupo;
    private String imagem;
    private String imagem1;
    private String imagem2;
    private String imagem3;
    /**
     * Capitalised unlike its neighbours. It is read through getIncomingFile, and no method or
     * constructor here assigns it.
     */
    private String IncomingFile;
    /**
     * The only field a constructor sets and the only one that survives parcelling.
     */
    private String name;
    private String nomeimagem1;
    private String nomeimagem2;
    private String nomeimagem3;
    private String nota;
    private String numchecklist;
    private String numchecklistLocal;
    private String numpergunta;
    private String numperguntaSelecionadas;
    private String obrigatorio;
    private String pergunta;
    private String responsavel;
    private String resposta;
    private String resposta_comentario;
    private String resposta_imagem;
    private String selecionado;
    private String situacao;
    private String status;

    /**
     * Android finds this public static CREATOR by reflection when unparcelling; createFromParcel
     * hands the Parcel to the protected constructor below.
     */
    public static final Creator<Checklist_model> CREATOR = new Creator<Checklist_model>() {
        @Override
        public Checklist_model createFromParcel(Parcel in) {
            return new Checklist_model(in);
        }

        @Override
        public Checklist_model[] newArray(int size) {
            // Returns an array of nulls of the requested size; the framework fills the slots
            // itself when it rebuilds a typed array.
            return new Checklist_model[size];
        }
    };

    /**
     * Leaves all fields null; callers fill them through the setters before use.
     */
    public Checklist_model() {
    }

    /**
     * Sets name and nothing else, so a record built here has null in every other field.
     */
    public Checklist_model(String name) {
        this.name = name;
    }

    /**
     * Reads back exactly what writeToParcel wrote, in the same order. A field added to one method
     * must be added to the other at the same position, or each later read picks up its neighbour's
     * value.
     */
    protected Checklist_model(Parcel in) {
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name only, so a record sent through an Intent arrives with pergunta, resposta,
        // the images and the rest set to null.
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds only a string and no file descriptors.
        return 0;
    }

    public String getAgendamento() {
        return agendamento;
    }

    public void setAgendamento(String agendamento) {
        this.agendamento = agendamento;
    }

    public String getCodavaliador() {
        return codavaliador;
    }

    public void setCodavaliador(String codavaliador) {
        this.codavaliador = codavaliador;
    }

    public String getCodfilial() {
        return codfilial;
    }

    public void setCodfilial(String codfilial) {
        this.codfilial = codfilial;
    }

    /**
     * No setter or constructor in this class assigns codfunclanc, so within this code the getter
     * returns null.
     */
    public String getCodfunclanc() {
        return codfunclanc;
    }

    public String getCodgrupo() {
        return codgrupo;
    }

    public void setCodgrupo(String codgrupo) {
        this.codgrupo = codgrupo;
    }

    public String getCodgrupoLocal() {
        return codgrupoLocal;
    }

    public void setCodgrupoLocal(String codgrupoLocal) {
        this.codgrupoLocal = codgrupoLocal;
    }

    public String getCodgrupos() {
        return codgrupos;
    }

    public void setCodgrupos(String codgrupos) {
        this.codgrupos = codgrupos;
    }

    public String getCodresponsavel() {
        return codresponsavel;
    }

    public void setCodresponsavel(String codresponsavel) {
        this.codresponsavel = codresponsavel;
    }

    public String getCodvisualizador() {
        return codvisualizador;
    }

    public void setCodvisualizador(String codvisualizador) {
        this.codvisualizador = codvisualizador;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    /**
     * comentariofinal has no setter; unlike comentario, nothing here assigns it.
     */
    public String getComentariofinal() {
        return comentariofinal;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getDiaagendamento() {
        return diaagendamento;
    }

    public void setDiaagendamento(String diaagendamento) {
        this.diaagendamento = diaagendamento;
    }

    public String getDica() {
        return dica;
    }

    public void setDica(String dica) {
        this.dica = dica;
    }

    /**
     * Write-only here: dispositivo has no getter in this class.
     */
    public void setDispositivo(String dispositivo) {
        this.dispositivo = dispositivo;
    }

    /**
     * dtcadastro, dtfim and dtfinalizado below are read-only here: no setter or constructor
     * assigns them.
     */
    public String getDtcadastro() {
        return dtcadastro;
    }

    public String getDtfim() {
        return dtfim;
    }

    public String getDtfinalizado() {
        return dtfinalizado;
    }

    public String getEscalaavaliativa() {
        return escalaavaliativa;
    }

    public void setEscalaavaliativa(String escalaavaliativa) {
        this.escalaavaliativa = escalaavaliativa;
    }

    public String getFinalizado() {
        return finalizado;
    }

    public void setFinalizado(String finalizado) {
        this.finalizado = finalizado;
    }

    public String getGrupo() {
        return grupo;
    }

    public void setGrupo(String grupo) {
        this.grupo = grupo;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String imagem) {
        this.imagem = imagem;
    }

    public String getImagem1() {
        return imagem1;
    }

    public void setImagem1(String imagem1) {
        this.imagem1 = imagem1;
    }

    public String getImagem2() {
        return imagem2;
    }

    public void setImagem2(String imagem2) {
        this.imagem2 = imagem2;
    }

    public String getImagem3() {
        return imagem3;
    }

    public void setImagem3(String imagem3) {
        this.imagem3 = imagem3;
    }

    public String getIncomingFile() {
        return IncomingFile;
    }

    /**
     * Returns the value from the constructor or from the parcel; there is no setName.
     */
    public String getName() {
        return name;
    }

    /**
     * nomeimagem1 to nomeimagem3 have setters but no getters, so values stored here are not read
     * back through this class.
     */
    public void setNomeimagem1(String nomeimagem1) {
        this.nomeimagem1 = nomeimagem1;
    }

    public void setNomeimagem2(String nomeimagem2) {
        this.nomeimagem2 = nomeimagem2;
    }

    public void setNomeimagem3(String nomeimagem3) {
        this.nomeimagem3 = nomeimagem3;
    }

    /**
     * nota is never assigned in this class, so this returns null for any instance built by its
     * constructors or parcel.
     */
    public String getNota() {
        return nota;
    }

    public String getNumchecklist() {
        return numchecklist;
    }

    public void setNumchecklist(String numchecklist) {
        this.numchecklist = numchecklist;
    }

    public String getNumchecklistLocal() {
        return numchecklistLocal;
    }

    /**
     * Kept apart from numchecklist; setting one never changes the other.
     */
    public void setNumchecklistLocal(String numchecklistLocal) {
        this.numchecklistLocal = numchecklistLocal;
    }

    public String getNumpergunta() {
        return numpergunta;
    }

    public void setNumpergunta(String numpergunta) {
        this.numpergunta = numpergunta;
    }

    public String getNumperguntaSelecionadas() {
        return numperguntaSelecionadas;
    }

    public void setNumperguntaSelecionadas(String numperguntaSelecionadas) {
        this.numperguntaSelecionadas = numperguntaSelecionadas;
    }

    public String getObrigatorio() {
        return obrigatorio;
    }

    public void setObrigatorio(String obrigatorio) {
        this.obrigatorio = obrigatorio;
    }

    public String getPergunta() {
        return pergunta;
    }

    public void setPergunta(String pergunta) {
        this.pergunta = pergunta;
    }

    /**
     * responsavel has a getter only; codresponsavel, set separately above, does not feed it.
     */
    public String getResponsavel() {
        return responsavel;
    }

    public String getResposta() {
        return resposta;
    }

    public void setResposta(String resposta) {
        this.resposta = resposta;
    }

    public String getResposta_comentario() {
        return resposta_comentario;
    }

    public void setResposta_comentario(String resposta_comentario) {
        this.resposta_comentario = resposta_comentario;
    }

    public String getResposta_imagem() {
        return resposta_imagem;
    }

    public void setResposta_imagem(String resposta_imagem) {
        this.resposta_imagem = resposta_imagem;
    }

    public String getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(String selecionado) {
        this.selecionado = selecionado;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    /**
     * status is read-only here; situacao, which has both accessors, is a separate field.
     */
    public String getStatus() {
        return status;
    }
}
