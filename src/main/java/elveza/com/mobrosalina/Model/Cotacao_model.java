/*
 * Holds a flat set of mutable properties, almost all strings, behind getters and setters that only
 * copy values in and out, with no parsing, validation or defaults. Quantities, prices and dates
 * are kept as text, so every caller that needs numbers or dates must parse them itself and handle
 * null for any field never set. An instance can also carry a list of further instances in compra,
 * so one object can act as a header over child rows of the same type. Implementing Serializable
 * lets the whole graph be written with Java serialization, provided the list held in compra is
 * itself serializable.
 */
package elveza.com.mobrosalina.Model;

import android.os.Parcel;

import java.io.Serializable;
import java.util.List;

public class Cotacao_model implements Serializable {


    /**
     * Public and also reached through getCodfilial and setCodfilial, so direct writes and setter
     * calls change the same value.
     */
    public String Filial;
    /**
     * Public; its accessors are spelled getnumCotacao and setnumCotacao with a lowercase n, and
     * callers must match that spelling exactly.
     */
    public String numcotacao;
    public String DTINIVIGENCIA;
    public String DTFIMVIGENCIA;
    public String DTCADASTRO;
    public String Codprod;
    private String Codauxiliar;
    private String Descricao;
    private String TOTPROD;
    private String TOTFORNEC;
    /**
     * Read and written through getSTATUS and setSTATUS, and also directly, since the field is
     * public.
     */
    public String status;
    public String QTPEDIDA;
    public String PRECO;
    /**
     * Package-private with no initializer, so it starts false; code outside this package can reach
     * it only through isSelected and setSelected.
     */
    boolean selected;
    public String PEDIDOGERADO;
    private String qtcontagem;
    private String numcontagem;
    private String codepto;
    private String departamento;
    private String qt_f1;
    private String qt_f2;
    private String qt_f3;
    private String qt_f4;
    private String qt_f5;
    private String qt_f6;
    private String qt_f7;
    private String qt_f8;
    private String finalizada;
    private String descricaopesq;
    private String numpesquisa;
    private String codconcor;
    private String concorrente;
    private String situacao;
    private String tipo;
    private String numpesquisalocal;
    private String datalanc;
    private String codfunclanc;
    private String UNIDADE;
    private String numpesquisaclonar;
    private String icmsent;
    private String icmssaida;
    private String qtsugestao;
    private String partvenda;
    private String vltotal;
    private String vendatotal;
    private String custounit;
    private String quantunit;
    /**
     * Written by setShowName, but no getter here reads it; code in the same package can read the
     * field directly, and it starts false.
     */
    boolean ShowName;
    private String perc;
    private String codtipo;
    /**
     * The one int property besides the booleans, so an unset value reads as 0 rather than null,
     * and callers cannot tell that apart from an explicit 0.
     */
    private int localizado;
    private String numcotacaoLocal;
    /**
     * Public and set by the Parcel and String constructors; no getter or setter wraps it.
     */
    public String name;
    private String VLCUSTO;
    /**
     * Child rows of the same type; it stays null until setCompra is called, so callers must check
     * for null before iterating.
     */
    private List<Cotacao_model> compra;

    /**
     * Reached only through getIncomingFile and setIncomingFile; the capitalised field name does
     * not change how those accessors behave.
     */
    private  String IncomingFile;

    public String getIncomingFile() {
        return IncomingFile;
    }

    public void setIncomingFile(String incomingFile) {
        IncomingFile = incomingFile;
    }

    /**
     * Reads a single string from the parcel into name and nothing else, so the parcel must hold
     * that string at its current read position, and every other field keeps its default of null,
     * false or 0. The class does not itself implement Parcelable.
     */
    public Cotacao_model(Parcel in) {
        name = in.readString();
    }

    /**
     * Sets name only; every other field stays at its default.
     */
    public Cotacao_model(String name) {
        this.name = name;
    }

    /**
     * Leaves every field at its default, for callers that fill the object through setters
     * afterwards.
     */
    public Cotacao_model() {

    }


    public String getnumCotacao() {
        return numcotacao;
    }

    /**
     * The parameter is named numCotacao, but it writes the lowercase numcotacao field.
     */
    public void setnumCotacao(String numCotacao) {
        this.numcotacao = numCotacao;
    }

    public String getCodfilial() {
        return Filial;
    }

    public void setCodfilial(String codfilial) {
        this.Filial = codfilial;
    }

    public String getDTINIVIGENCIA() {
        return DTINIVIGENCIA;
    }

    public void setDTINIVIGENCIA(String DTINIVIGENCIA) {
        this.DTINIVIGENCIA = DTINIVIGENCIA;
    }

    public String getDTFIMVIGENCIA() {
        return DTFIMVIGENCIA;
    }

    public void setDTFIMVIGENCIA(String DTFIMVIGENCIA) {
        this.DTFIMVIGENCIA = DTFIMVIGENCIA;
    }

    public String getDTCADASTRO() {
        return DTCADASTRO;
    }

    public void setDTCADASTRO(String DTCADASTRO) {
        this.DTCADASTRO = DTCADASTRO;
    }

    public String getCodProd() {
        return Codprod;
    }

    public void setCodProd(String codprod) {
        this.Codprod = codprod;
    }

    public String getCodAuxiliar() {
        return Codauxiliar;
    }

    public void setCodAuxiliar(String codauxiliar) {
        this.Codauxiliar = codauxiliar;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        this.Descricao = descricao;
    }

    public String getTOTPROD() {
        return TOTPROD;
    }

    public void setTOTPROD(String totprod) {
        this.TOTPROD = totprod;
    }

    public String getTOTFORNEC() {
        return TOTFORNEC;
    }

    public void setTOTFORNEC(String totfornec) {
        this.TOTFORNEC = totfornec;
    }

    public String getSTATUS() {
        return this.status;
    }

    public void setSTATUS(String status) {
        this.status = status;
    }


    /**
     * Quantity kept as text; callers parse it and must handle null or non-numeric values
     * themselves.
     */
    public String getQTPEDIDA() {
        return QTPEDIDA;
    }

    public void setQTPEDIDA(String QTPEDIDA) {
        this.QTPEDIDA = QTPEDIDA;
    }

    /**
     * Price kept as a string exactly as set; no rounding or number format is applied here.
     */
    public String getPRECO() {
        return PRECO;
    }

    public void setPRECO(String PRECO) {
        this.PRECO = PRECO;
    }

    public String getPEDIDOGERADO() {
        return PEDIDOGERADO;
    }

    public void setPEDIDOGERADO(String PEDIDOGERADO) {
        this.PEDIDOGERADO = PEDIDOGERADO;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setShowName(boolean showName) {
        this.ShowName = showName;
    }


    public String getNumcontagem() {
        return numcontagem;
    }

    public void setNumcontagem(String numcontagem) {
        this.numcontagem = numcontagem;
    }

    public String getQtcontagem() {
        return qtcontagem;
    }

    public void setQtcontagem(String qtcontagem) {
        this.qtcontagem = qtcontagem;
    }

    public String getCodepto() {
        return codepto;
    }

    public void setCodepto(String codepto) {
        this.codepto = codepto;
    }

    public String getDepartamento() {
        return departamento;
    }

    public void setDepartamento(String departamento) {
        this.departamento = departamento;
    }

    /**
     * qt_f1 through qt_f8 are eight parallel string slots with identical accessors; the f7 and f8
     * methods are declared before f4, which does not affect behaviour.
     */
    public String getQt_f1() {
        return qt_f1;
    }

    public void setQt_f1(String qt_f1) {
        this.qt_f1 = qt_f1;
    }

    public String getQt_f2() {
        return qt_f2;
    }

    public void setQt_f2(String qt_f2) {
        this.qt_f2 = qt_f2;
    }

    public String getQt_f3() {
        return qt_f3;
    }

    public void setQt_f3(String qt_f3) {
        this.qt_f3 = qt_f3;
    }

    public String getQt_f7() {
        return qt_f7;
    }

    public void setQt_f7(String qt_f7) {
        this.qt_f7 = qt_f7;
    }

    public String getQt_f8() {
        return qt_f8;
    }

    public void setQt_f8(String qt_f8) {
        this.qt_f8 = qt_f8;
    }

    public String getQt_f4() {
        return qt_f4;
    }

    public void setQt_f4(String qt_f4) {
        this.qt_f4 = qt_f4;
    }

    public String getQt_f5() {
        return qt_f5;
    }

    public void setQt_f5(String qt_f5) {
        this.qt_f5 = qt_f5;
    }

    public String getQt_f6() {
        return qt_f6;
    }

    public void setQt_f6(String qt_f6) {
        this.qt_f6 = qt_f6;
    }

    public String getFinalizada() {
        return finalizada;
    }

    public void setFinalizada(String finalizada) {
        this.finalizada = finalizada;
    }

    public String getDescricaopesq() {
        return descricaopesq;
    }

    public void setDescricaopesq(String descricaopesq) {
        this.descricaopesq = descricaopesq;
    }

    public String getNumpesquisa() {
        return numpesquisa;
    }

    public void setNumpesquisa(String numpesquisa) {
        this.numpesquisa = numpesquisa;
    }

    public String getCodconcor() {
        return codconcor;
    }

    public void setCodconcor(String codconcor) {
        this.codconcor = codconcor;
    }

    public String getConcorrente() {
        return concorrente;
    }

    public void setConcorrente(String concorrente) {
        this.concorrente = concorrente;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getNumpesquisalocal() {
        return numpesquisalocal;
    }

    public void setNumpesquisalocal(String numpesquisalocal) {
        this.numpesquisalocal = numpesquisalocal;
    }

    public String getDatalanc() {
        return datalanc;
    }

    public void setDatalanc(String datalanc) {
        this.datalanc = datalanc;
    }

    public String getCodfunclanc() {
        return codfunclanc;
    }

    public void setCodfunclanc(String codfunclanc) {
        this.codfunclanc = codfunclanc;
    }

    public String getUNIDADE() {
        return UNIDADE;
    }

    public void setUNIDADE(String UNIDADE) {
        this.UNIDADE = UNIDADE;
    }

    public String getNumpesquisaclonar() {
        return numpesquisaclonar;
    }

    public void setNumpesquisaclonar(String numpesquisaclonar) {
        this.numpesquisaclonar = numpesquisaclonar;
    }

    public String getQuantunit() {
        return quantunit;
    }

    public void setQuantunit(String quantunit) {
        this.quantunit = quantunit;
    }

    public String getCustounit() {
        return custounit;
    }

    public void setCustounit(String custounit) {
        this.custounit = custounit;
    }

    public String getVendatotal() {
        return vendatotal;
    }

    public void setVendatotal(String vendatotal) {
        this.vendatotal = vendatotal;
    }

    public String getVltotal() {
        return vltotal;
    }

    public void setVltotal(String vltotal) {
        this.vltotal = vltotal;
    }

    public String getPartvenda() {
        return partvenda;
    }

    public void setPartvenda(String partvenda) {
        this.partvenda = partvenda;
    }

    public String getQtsugestao() {
        return qtsugestao;
    }

    public void setQtsugestao(String qtsugestao) {
        this.qtsugestao = qtsugestao;
    }

    public String getIcmsent() {
        return icmsent;
    }

    public void setIcmsent(String icmsent) {
        this.icmsent = icmsent;
    }

    public String getIcmssaida() {
        return icmssaida;
    }

    public void setIcmssaida(String icmssaida) {
        this.icmssaida = icmssaida;
    }

    public String getPerc() {
        return perc;
    }

    public void setPerc(String perc) {
        this.perc = perc;
    }

    public String getCodtipo() {
        return codtipo;
    }

    public void setCodtipo(String codtipo) {
        this.codtipo = codtipo;
    }

    /**
     * Returns the primitive, so 0 comes back both when the value was never set and when it was set
     * to 0.
     */
    public int getLocalizado() {
        return localizado;
    }

    public void setLocalizado(int localizado) {
        this.localizado = localizado;
    }

    public String getNumcotacaoLocal() {
        return numcotacaoLocal;
    }

    public void setNumcotacaoLocal(String numcotacaoLocal) {
        this.numcotacaoLocal = numcotacaoLocal;
    }

    public String getVLCUSTO() {
        return VLCUSTO;
    }

    public void setVLCUSTO(String VLCUSTO) {
        this.VLCUSTO = VLCUSTO;
    }


    /**
     * Returns the stored list reference itself, not a copy, so changes the caller makes to it show
     * up in this object.
     */
    public List<Cotacao_model> getCompra() {
        return compra;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list are visible here;
     * passing null clears it.
     */
    public void setCompra(List<Cotacao_model> compra) {
        this.compra = compra;
    }
}
