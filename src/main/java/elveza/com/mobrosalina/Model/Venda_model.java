/*
 * Holds one row of sales report data as a flat set of String properties, each reached through its
 * own getter and setter, with no parsing, checks or computed values. Every field starts as null
 * and keeps exactly the text a caller sets, so amounts, margins, quantities and dates stay strings
 * that callers must convert themselves. Some accessor pairs are aliases for fields with other
 * names, and some fields differ only in letter case but are stored apart. Parcelable support
 * carries only name across a Parcel, so every other field, including the nested vendas list, comes
 * back null on the receiving side.
 */
package elveza.com.mobrosalina.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Implements Parcelable so an instance can be put into an Intent or Bundle, but writeToParcel and
 * the Parcel constructor move a single string. Anything else a screen needs after a round trip
 * must be passed some other way or set again.
 */
public class Venda_model implements Parcelable {
    /**
     * Public, unlike every other field, so callers can assign it directly or through getName and
     * setName; both reach the same storage. It is the only value written to and read from a
     * Parcel.
     */
    public String name;
    /**
     * Reads exactly one string, matching the single writeString in writeToParcel. The read order
     * must stay in step with the writer, or the wrong bytes would land in name. All other fields
     * stay null here.
     */
    public Venda_model(Parcel in) {
        setName(in.readString());
    }
    /**
     * Leaves every field null, vendas included, so any getter called before its setter returns
     * null and callers must guard before formatting or parsing.
     */
    public Venda_model() {

    }


    /**
     * Routes through setName rather than assigning the field, so this constructor and the setter
     * share one assignment path.
     */
    public Venda_model(String name) {
        this.setName(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



    /**
     * getData reads DTSAIDA, not the field named Data, while getData2 reads Data. For example,
     * setData("x") followed by getData2() returns null, because the two pairs store separate
     * values.
     */
    public String getData() {
        return this.DTSAIDA;
    }
    public void setData(String value) {
        this.DTSAIDA = value;
    }
    public String getData2() {
        return this.Data;
    }
    public void setData2(String value) {
        this.Data = value;
    }
    /**
     * getMedia pairs with setMEDIO. Both use MEDIO, and no getter is named getMEDIO.
     */
    public String getMedia() {
        return this.MEDIO;
    }
    public void setMEDIO(String value) {
        this.MEDIO = value;

    }

    /**
     * setCob and getCob delegate to setCOBRANCA and getCOBRANCA, so Cob and COBRANCA are two names
     * for one value. For example, setCob("x") makes getCOBRANCA() return "x". CODCOBRANCA is a
     * separate field and is not touched.
     */
    public void setCob(String value) {
        this.setCOBRANCA(value);
    }
    public String getCob() {
        return this.getCOBRANCA();
    }

    public void setQTCUPOM(String value) {
        this.QTCUPOM = value;
    }

    public String getQTCUPOM() {
        return this.QTCUPOM;
    }

    /**
     * Holds nested instances of this same class. It starts null, has no default empty list, and is
     * not written to a Parcel, so it is null after unparceling.
     */
    private List<Venda_model> vendas;

    public String getCODEPTO() {
        return this.CODEPTO;
    }

    public void setCODEPTO(String value) {
        this.CODEPTO = value;
    }

    public String getDEPTO() {
        return this.DEPTO;
    }

    public void setDEPTO(String value) {
        this.DEPTO = value;
    }

    public String getQTDEITEM() {
        return this.QTDEITEM;
    }

    public void setQTDEITEM(String value) {
        this.QTDEITEM = value;
    }

    public String getQTVENDA() {
        return this.QTVENDA;
    }

    public void setQTVENDA(String value) {
        this.QTVENDA = value;
    }

    public String getVLVENDATOTAL() {
        return this.VLVENDATOTAL;
    }

    public void setVLVENDATOTAL(String value) {
        this.VLVENDATOTAL = value;
    }

    public String getMEDIOTOTAL() {
        return this.MEDIOTOTAL;
    }

    public void setMEDIOTOTAL(String value) {
        this.MEDIOTOTAL = value;
    }

    public String getQTVENDATOTAL() {
        return this.QTVENDATOTAL;
    }

    public void setQTVENDATOTAL(String value) {
        this.QTVENDATOTAL = value;
    }

    /**
     * Every value below is kept as a String whatever it represents. Totals such as VLVENDATOTAL or
     * percentages such as MARGEM are never converted here, and null passes straight through every
     * getter.
     */
    private String CODEPTO;
    private String DEPTO;
    private String DTSAIDA;
    /**
     * Separate from DTSAIDA. getData2 and setData2 reach this field, while getData and setData
     * reach DTSAIDA.
     */
    private String Data;
    private String MEDIO;
    private String QTCUPOM;
    private String QTDEITEM;
    private String QTVENDA;
    private String VLVENDATOTAL;
    private String MEDIOTOTAL;
    private String QTVENDATOTAL;
    /**
     * DESCRICAO and the lower-case descricao declared further down are different fields.
     * setDESCRICAO("a") leaves getDescricao() null. TIPO and tipo, and MES and mes, work the same
     * way.
     */
    private String DESCRICAO;
    private String HORA;
    private String QTITENS;
    private String MEDIAITEM;
    private String VLCUSTO;
    private String NUMDEVOLUCAO;
    private String OPERADORA;
    private String NUMCAIXA;
    private String VLLUCRO;
    private String TIPO;
    private String MES;
    private String MARGEM;
    private String CURVAA;
    private String CURVAB;
    private String CURVAC;
    private String CURVAD;
    /**
     * The ANT-prefixed fields hold their own strings. Nothing in this class derives them from, or
     * compares them with, their counterparts without the prefix.
     */
    private String ANTVLVENDA;
    private String IncomingFile;
    private String ANTQTCUPOM;
    private String ANTQTITENS;
    private String ANTVLCUSTO;
    private String ANTMARGEM;
    private String ANTVLLUCRO;
    private String PERCVENDA;
    private String ANTCURVAA;
    private String ANTCURVAB;
    private String ANTCURVAC;
    private String ANTCURVAD;
    private String NOMERELATORIO;
    private String CODRELATORIO;

    /**
     * These month, year, difference and percentage strings are set by callers only. dif and perc
     * are not computed from any other field here.
     */
    private String mesatual;
    private String mesant;
    private String mes;
    private String mes2;
    private String anoant;
    private String dif;


    private String perc;


    public String getMesatual() {
        return mesatual;
    }

    public void setMesatual(String mesatual) {
        this.mesatual = mesatual;
    }

    public String getMesant() {
        return mesant;
    }

    public void setMesant(String mesant) {
        this.mesant = mesant;
    }

    public String getMes() {
        return mes;
    }

    /**
     * setMes writes the lower-case mes, which is separate from MES behind setMES. A value set
     * through one is invisible to the other.
     */
    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getMes2() {
        return mes2;
    }

    public void setMes2(String mes2) {
        this.mes2 = mes2;
    }

    public String getAnoant() {
        return anoant;
    }

    public void setAnoant(String anoant) {
        this.anoant = anoant;
    }

    public String getDif() {
        return dif;
    }

    public void setDif(String dif) {
        this.dif = dif;
    }

    public String getPerc() {
        return perc;
    }

    public void setPerc(String perc) {
        this.perc = perc;
    }

    public String getCOBRANCA() {
        return this.COBRANCA;
    }

    public void setCOBRANCA(String value) {
        this.COBRANCA = value;
    }

    /**
     * Also reached through setCob and getCob, which delegate to the accessors above.
     */
    private String COBRANCA;

    /**
     * Independent of COBRANCA: setting the code never changes the description, and the reverse
     * holds too.
     */
    private String CODCOBRANCA;

    public String getCODCOBRANCA() {return this.CODCOBRANCA;}
    public void setCODCOBRANCA(String value) { this.CODCOBRANCA = value;}


    private String CODSECAO;

    public String getCODSECAO() {return this.CODSECAO;}
    public void setCODSECAO(String value) {this.CODSECAO = value;}

    private String SECAO;

    public String getSECAO() {return this.SECAO;}

    public void setSECAO(String value) {this.SECAO = value;}

    private String operacao;

    public String getOperacao() {
        return operacao;
    }

    public void setOperacao(String operacao) {
        this.operacao = operacao;
    }


    /**
     * Returns 0 because only a string is written, with no file descriptors that would need the
     * CONTENTS_FILE_DESCRIPTOR flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
    }
    /**
     * Android finds this public static CREATOR field to rebuild instances. createFromParcel defers
     * to the Parcel constructor, so the read order lives there.
     */
    public static final Creator<Venda_model> CREATOR = new Creator<Venda_model>() {
        @Override
        public Venda_model createFromParcel(Parcel in) {
            return new Venda_model(in);
        }

        @Override
        public Venda_model[] newArray(int size) {
            return new Venda_model[size];
        }
    };

    private String codbanco;

    public String getCodbanco() {
        return codbanco;
    }

    public void setCodbanco(String codbanco) {
        this.codbanco = codbanco;
    }

    private String razaosocial;

    public String getRazaosocial() {
        return razaosocial;
    }

    public void setRazaosocial(String razaosocial) {
        this.razaosocial = razaosocial;
    }

    private String desctipo;
    public String getDesctipo() {
        return desctipo;
    }
    public void setDesctipo(String desctipo) {
        this.desctipo = desctipo;
    }

    private String numvale;
    public String getNumvale() {
        return numvale;
    }
    public void setNumvale(String numvale) {
        this.numvale = numvale;
    }

    private String dtlanc;
    public String getDtlanc() {
        return dtlanc;
    }
    public void setDtlanc(String dtlanc) {
        this.dtlanc = dtlanc;
    }

    private String datacompleta;
    public String getDatacompleta() {
        return datacompleta;
    }
    public void setDatacompleta(String datacompleta) {
        this.datacompleta = datacompleta;
    }

    /**
     * Lower-case tipo is separate from TIPO, which is reached through getTIPO and setTIPO.
     */
    private String tipo;
    public String getTipo() {
        return tipo;
    }
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    private String codfiscal;
    public String getCodfiscal() {
        return codfiscal;
    }
    public void setCodfiscal(String codfiscal) {
        this.codfiscal = codfiscal;
    }

    /**
     * nome is separate from name. It is not written to a Parcel, so only name survives
     * unparceling.
     */
    private String nome;
    public String getNome() {
        return nome;
    }
    public void setNome(String nome) {
        this.nome = nome;
    }

    private String nome_fiscal;
    public String getNome_fiscal() {
        return nome_fiscal;
    }
    public void setNome_fiscal(String nome_fiscal) {
        this.nome_fiscal = nome_fiscal;
    }
    /**
     * numcx is separate from NUMCAIXA, which getNUMCAIXA and setNUMCAIXA use. Setting one leaves
     * the other unchanged.
     */
    private String numcx;
    public String getNumcx() {
        return numcx;
    }
    public void setNumcx(String numcx) {
        this.numcx = numcx;
    }

    private String desccaixa;
    public String getDesccaixa() {
        return desccaixa;
    }
    public void setDesccaixa(String desccaixa) {
        this.desccaixa = desccaixa;
    }

    private String desccob;
    public String getDesccob() {
        return desccob;
    }
    public void setDesccob(String desccob) {
        this.desccob = desccob;
    }

    private String dtfecha;
    public String getDtfecha() {
        return dtfecha;
    }
    public void setDtfecha(String dtfecha) {
        this.dtfecha = dtfecha;
    }

    public String getVLVENDA() {
        return this.VLVENDA;
    }

    public void setVLVENDA(String value) {
        this.VLVENDA = value;
    }

    /**
     * Separate from VLVENDATOTAL, VLVENDA_MES, VLVENDA_ACUM and vendaValor. None of these is
     * filled from another inside this class.
     */
    private String VLVENDA;

    private String valor;

    public String getValor() {
        return valor;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    private String valorTotal;

    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    private String valorOperador;

    public String getValorOperador() {
        return valorOperador;
    }

    public void setValorOperador(String valorOperador) {
        this.valorOperador = valorOperador;
    }

    private String codfilial;

    public String getCodfilial() {
        return codfilial;
    }

    public void setCodfilial(String codfilial) {
        this.codfilial = codfilial;
    }

    private String categoria;

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    private String subgrupo;

    public String getSubgrupo() {
        return subgrupo;
    }

    public void setSubgrupo(String subgrupo) {
        this.subgrupo = subgrupo;
    }

    private String codsubgrupo;
    public String getCodsubgrupo() {
        return codsubgrupo;
    }
    public void setCodsubgrupo(String codsubgrupo) {
        this.codsubgrupo = codsubgrupo;
    }

    private String compraQuantidade;
    public String getCompraQuantidade() {
        return compraQuantidade;
    }
    public void setCompraQuantidade(String compraQuantidade) {
        this.compraQuantidade = compraQuantidade;
    }

    private String compraValor;
    public String getCompraValor() {
        return compraValor;
    }
    public void setCompraValor(String compraValor) {
        this.compraValor = compraValor;
    }

    private String compraIcms;
    public String getCompraIcms() {
        return compraIcms;
    }
    public void setCompraIcms(String compraIcms) {
        this.compraIcms = compraIcms;
    }

    private String compraPis;
    public String getCompraPis() {
        return compraPis;
    }
    public void setCompraPis(String compraPis) {
        this.compraPis = compraPis;
    }

    private String compraCofins;
    public String getCompraCofins() {
        return compraCofins;
    }
    public void setCompraCofins(String compraCofins) {
        this.compraCofins = compraCofins;
    }

    private String compraBonificadaQuantidade;
    public String getCompraBonificadaQuantidade() {
        return compraBonificadaQuantidade;
    }
    public void setCompraBonificadaQuantidade(String compraBonificadaQuantidade) {
        this.compraBonificadaQuantidade = compraBonificadaQuantidade;
    }

    private String compraBonificadaValor;
    public String getCompraBonificadaValor() {
        return compraBonificadaValor;
    }
    public void setCompraBonificadaValor(String compraBonificadaValor) {
        this.compraBonificadaValor = compraBonificadaValor;
    }

    private String compraBonificadaIcms;
    public String getCompraBonificadaIcms() {
        return compraBonificadaIcms;
    }
    public void setCompraBonificadaIcms(String compraBonificadaIcms) {
        this.compraBonificadaIcms = compraBonificadaIcms;
    }

    private String trocasEntradaQuantidade;
    public String getTrocasEntradaQuantidade() {
        return trocasEntradaQuantidade;
    }
    public void setTrocasEntradaQuantidade(String trocasEntradaQuantidade) {
        this.trocasEntradaQuantidade = trocasEntradaQuantidade;
    }

    private String trocasEntradaValor;
    public String getTrocasEntradaValor() {
        return trocasEntradaValor;
    }
    public void setTrocasEntradaValor(String trocasEntradaValor) {
        this.trocasEntradaValor = trocasEntradaValor;
    }

    private String trocasEntradaIcms;
    public String getTrocasEntradaIcms() {
        return trocasEntradaIcms;
    }
    public void setTrocasEntradaIcms(String trocasEntradaIcms) {
        this.trocasEntradaIcms = trocasEntradaIcms;
    }

    private String trocasSaidaQuantidade;
    public String getTrocasSaidaQuantidade() {
        return trocasSaidaQuantidade;
    }
    public void setTrocasSaidaQuantidade(String trocasSaidaQuantidade) {
        this.trocasSaidaQuantidade = trocasSaidaQuantidade;
    }

    private String trocasSaidaValor;
    public String getTrocasSaidaValor() {
        return trocasSaidaValor;
    }
    public void setTrocasSaidaValor(String trocasSaidaValor) {
        this.trocasSaidaValor = trocasSaidaValor;
    }

    private String trocasSaidaIcms;
    public String getTrocasSaidaIcms() {
        return trocasSaidaIcms;
    }
    public void setTrocasSaidaIcms(String trocasSaidaIcms) {
        this.trocasSaidaIcms = trocasSaidaIcms;
    }

    /**
     * The getter and setter for transferenciaEntradaQuantidade are declared further down, after
     * the venda fields. The valor pair sits right below.
     */
    private String transferenciaEntradaQuantidade;
    private String transferenciaEntradaValor;

    public String getTransferenciaEntradaValor() {
        return transferenciaEntradaValor;
    }

    public void setTransferenciaEntradaValor(String transferenciaEntradaValor) {
        this.transferenciaEntradaValor = transferenciaEntradaValor;
    }

    private String transferenciaSaidaQuantidade;
    private String transferenciaSaidaValor;

    public String getTransferenciaSaidaQuantidade() {
        return transferenciaSaidaQuantidade;
    }

    public void setTransferenciaSaidaQuantidade(String transferenciaSaidaQuantidade) {
        this.transferenciaSaidaQuantidade = transferenciaSaidaQuantidade;
    }

    public String getTransferenciaSaidaValor() {
        return transferenciaSaidaValor;
    }

    public void setTransferenciaSaidaValor(String transferenciaSaidaValor) {
        this.transferenciaSaidaValor = transferenciaSaidaValor;
    }

    private String ajusteQuantidade;
    public String getAjusteQuantidade() {
        return ajusteQuantidade;
    }
    public void setAjusteQuantidade(String ajusteQuantidade) {
        this.ajusteQuantidade = ajusteQuantidade;
    }

    private String ajusteValor;
    public String getAjusteValor() {
        return ajusteValor;
    }
    public void setAjusteValor(String ajusteValor) {
        this.ajusteValor = ajusteValor;
    }

    private String quebraQuantidade;
    public String getQuebraQuantidade() {
        return quebraQuantidade;
    }
    public void setQuebraQuantidade(String quebraQuantidade) {
        this.quebraQuantidade = quebraQuantidade;
    }

    private String quebraValor;
    public String getQuebraValor() {
        return quebraValor;
    }
    public void setQuebraValor(String quebraValor) {
        this.quebraValor = quebraValor;
    }

    private String vendaQuantidade;
    public String getVendaQuantidade() {
        return vendaQuantidade;
    }
    public void setVendaQuantidade(String vendaQuantidade) {
        this.vendaQuantidade = vendaQuantidade;
    }

    private String vendaValor;
    public String getVendaValor() {
        return vendaValor;
    }
    public void setVendaValor(String vendaValor) {
        this.vendaValor = vendaValor;
    }

    private String vendaPis;
    public String getVendaPis() {
        return vendaPis;
    }
    public void setVendaPis(String vendaPis) {
        this.vendaPis = vendaPis;
    }

    private String vendaCofins;
    public String getVendaCofins() {
        return vendaCofins;
    }
    public void setVendaCofins(String vendaCofins) {
        this.vendaCofins = vendaCofins;
    }

    private String vendaIcms;
    public String getVendaIcms() {
        return vendaIcms;
    }
    public void setVendaIcms(String vendaIcms) {
        this.vendaIcms = vendaIcms;
    }

    /**
     * Accessors for the transferenciaEntradaQuantidade field declared with the other transfer
     * fields above.
     */
    public String getTransferenciaEntradaQuantidade() {
        return transferenciaEntradaQuantidade;
    }

    public void setTransferenciaEntradaQuantidade(String transferenciaEntradaQuantidade) {
        this.transferenciaEntradaQuantidade = transferenciaEntradaQuantidade;
    }

    /**
     * Lower-case descricao, reached through getDescricao and setDescricao. It is not the DESCRICAO
     * field behind getDESCRICAO.
     */
    private String descricao;

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    /**
     * The field name starts with a capital C, while its accessors are getCodprod and setCodprod.
     */
    private String Codprod;

    public String getCodprod() {
        return this.Codprod;
    }
    public void setCodprod(String value) {
        this.Codprod = value;
    }

    /**
     * Returns the stored reference itself, so changes made through the returned list are seen by
     * this model. It is null until setVendas is called.
     */
    public List<Venda_model> getVendas() {
        return vendas;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so the caller's later edits show
     * through getVendas. Passing null clears it.
     */
    public void setVendas(List<Venda_model> vendas) {
            this.vendas = vendas;
    }

    /**
     * Separate from VLVENDA and VLVENDA_ACUM. The monthly and accumulated values are set
     * independently, and neither is summed here.
     */
    private String VLVENDA_MES;

    public String getVLVENDA_MES() {
        return this.VLVENDA_MES;
    }

    public void setVLVENDA_MES(String value) {
        this.VLVENDA_MES = value;
    }

    private String VLVENDA_ACUM;

    public String getVLVENDA_ACUM() {
        return this.VLVENDA_ACUM;
    }

    public void setVLVENDA_ACUM(String value) {
        this.VLVENDA_ACUM = value;
    }


    /**
     * The projected and difference strings below are stored as given. Nothing here computes them
     * from VLVENDA, MARGEM or the other fields.
     */
    private String vlvenda_projetado_mes;
    public String getVlvenda_projetado_mes() { return vlvenda_projetado_mes; }
    public void setVlvenda_projetado_mes(String vlvenda_projetado_mes) { this.vlvenda_projetado_mes = vlvenda_projetado_mes; }

    private String vlvenda_projetado;
    public String getVlvenda_projetado() { return vlvenda_projetado; }
    public void setVlvenda_projetado(String vlvenda_projetado) { this.vlvenda_projetado = vlvenda_projetado; }

    private String margem_projetado;
    public String getMargem_projetado() { return margem_projetado; }
    public void setMargem_projetado(String margem_projetado) { this.margem_projetado = margem_projetado; }

    private String vlvenda_dif;
    public String getVlvenda_dif() { return vlvenda_dif; }
    public void setVlvenda_dif(String vlvenda_dif) { this.vlvenda_dif = vlvenda_dif; }

    private String vlvenda_dif_mes;
    public String getVlvenda_dif_mes() { return vlvenda_dif_mes; }
    public void setVlvenda_dif_mes(String vlvenda_dif_mes) { this.vlvenda_dif_mes = vlvenda_dif_mes; }

    private String margem_dif;
    public String getMargem_dif() { return margem_dif; }
    public void setMargem_dif(String margem_dif) { this.margem_dif = margem_dif;}


    public String getNOMERELATORIO() {
        return this.NOMERELATORIO;
    }
    public void setNOMERELATORIO(String value) {
        this.NOMERELATORIO = value;
    }

    public String getCODRELATORIO() {
        return this.CODRELATORIO;
    }
    public void setCODRELATORIO(String value) {
        this.CODRELATORIO = value;
    }

    public String getANTCURVAD() {
        return this.ANTCURVAD;
    }
    public void setANTCURVAD(String value) {
        this.ANTCURVAD = value;
    }

    public String getANTCURVAC() {
        return this.ANTCURVAC;
    }
    public void setANTCURVAC(String value) {
        this.ANTCURVAC = value;
    }

    public String getANTCURVAB() {
        return this.ANTCURVAB;
    }
    public void setANTCURVAB(String value) {
        this.ANTCURVAB = value;
    }

    public String getANTCURVAA() {
        return this.ANTCURVAA;
    }
    public void setANTCURVAA(String value) {
        this.ANTCURVAA = value;
    }

    public String getPERCVENDA() {
        return this.PERCVENDA;
    }
    public void setPERCVENDA(String value) {
        this.PERCVENDA = value;
    }

    public String getANTVLLUCRO() {
        return this.ANTVLLUCRO;
    }
    public void setANTVLLUCRO(String value) {
        this.ANTVLLUCRO = value;
    }

    public String getANTMARGEM() {
        return this.ANTMARGEM;
    }
    public void setANTMARGEM(String value) {
        this.ANTMARGEM = value;
    }

    public String getANTVLCUSTO() {
        return this.ANTVLCUSTO;
    }
    public void setANTVLCUSTO(String value) {
        this.ANTVLCUSTO = value;
    }

    public String getANTQTITENS() {
        return this.ANTQTITENS;
    }
    public void setANTQTITENS(String value) {
        this.ANTQTITENS = value;
    }

    public String getANTQTCUPOM() {
        return this.ANTQTCUPOM;
    }
    public void setANTQTCUPOM(String value) {
        this.ANTQTCUPOM = value;
    }

    /**
     * Holds a plain string only. This class opens and reads no file.
     */
    public String getIncomingFile() {
        return this.IncomingFile;
    }
    public void setIncomingFile(String value) {
        this.IncomingFile = value;
    }

    public String getANTVLVENDA() {
        return this.ANTVLVENDA;
    }
    public void setANTVLVENDA(String value) {
        this.ANTVLVENDA = value;
    }

    public String getCURVAD() {
        return this.CURVAD;
    }
    public void setCURVAD(String value) {
        this.CURVAD = value;
    }

    public String getCURVAC() {
        return this.CURVAC;
    }
    public void setCURVAC(String value) {
        this.CURVAC = value;
    }

    public String getCURVAB() {
        return this.CURVAB;
    }
    public void setCURVAB(String value) {
        this.CURVAB = value;
    }

    public String getCURVAA() {
        return this.CURVAA;
    }
    public void setCURVAA(String value) {
        this.CURVAA = value;
    }

    public String getMARGEM() {
        return this.MARGEM;
    }

    public void setMARGEM(String value) {
        this.MARGEM = value;
    }

    /**
     * Reads upper-case MES, while getMes returns the lower-case mes field.
     */
    public String getMES() {
        return this.MES;
    }

    public void setMES(String value) {
        this.MES = value;
    }

    /**
     * Reads upper-case TIPO, while getTipo returns the lower-case tipo field.
     */
    public String getTIPO() {
        return this.TIPO;
    }

    public void setTIPO(String value) {
        this.TIPO = value;
    }

    public String getVLLUCRO() {
        return this.VLLUCRO;
    }

    public void setVLLUCRO(String value) {
        this.VLLUCRO = value;
    }

    public String getNUMCAIXA() {
        return this.NUMCAIXA;
    }

    public void setNUMCAIXA(String value) {
        this.NUMCAIXA = value;
    }

    public String getOPERADORA() {
        return this.OPERADORA;
    }

    public void setOPERADORA(String value) {
        this.OPERADORA = value;
    }

    public String getNUMDEVOLUCAO() {
        return this.NUMDEVOLUCAO;
    }

    public void setNUMDEVOLUCAO(String value) {
        this.NUMDEVOLUCAO = value;
    }

    public String getVLCUSTO() {
        return this.VLCUSTO;
    }

    public void setVLCUSTO(String value) {
        this.VLCUSTO = value;
    }

    public String getMEDIAITEM() {
        return this.MEDIAITEM;
    }

    public void setMEDIAITEM(String value) {
        this.MEDIAITEM = value;
    }

    public String getQTITENS() {
        return this.QTITENS;
    }

    public void setQTITENS(String value) {
        this.QTITENS = value;
    }

    public String getHORA() {
        return this.HORA;
    }

    public void setHORA(String value) {
        this.HORA = value;
    }

    public String getDESCRICAO() {
        return this.DESCRICAO;
    }

    public void setDESCRICAO(String value) {
        this.DESCRICAO = value;
    }

    /**
     * quantidade is separate from the prefixed quantity fields such as vendaQuantidade or
     * compraQuantidade. Setting it changes none of them.
     */
    private String quantidade;

    public String getQuantidade() {
        return quantidade;
    }

    public void setQuantidade(String quantidade) {
        this.quantidade = quantidade;
    }

}
