/*
 * Holds one row of product data as a bag of String fields, each read and written through a plain
 * getter and setter with no parsing, validation or defaulting. Nothing links fields to each other,
 * so each value is exactly what the last setter call or direct assignment stored. An instance from
 * the no-argument constructor has every field null and selected false. Passing an instance through
 * an Android Parcel keeps only name: writeToParcel writes that single string and the Parcel
 * constructor reads it back, so every other field arrives null and selected arrives false.
 */
package elveza.com.mobrosalina.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Implements Parcelable so instances can be placed in an Intent or Bundle. The Parcel round trip
 * is defined by writeToParcel, the Parcel constructor and CREATOR together, and all three must
 * agree.
 */
public class Ruptura_model implements Parcelable
{
    /**
     * name and numcotacao are public, so callers can assign them directly as well as through
     * setName and setnumCotacao. The setters add nothing beyond the assignment, so both routes
     * give the same result.
     */
    public String name, numcotacao;
    /**
     * Codprod, with a capital C, is the field behind getCodProd and setCodProd.
     */
    public String Codprod;
    /**
     * Numeric-looking values such as PRECO and QTPEDIDA are kept as String, so any arithmetic
     * needs parsing by the caller. A null or non-numeric value will fail at that parse, not when
     * it is stored here.
     */
    public String PRECO;
    public String QTPEDIDA;
    public String PEDIDOGERADO;
    private String UNIDADE;
    private String CONTANT1;
    private String CONTANT2;
    private String CONTANT3;
    /**
     * Filial is the storage behind getCodfilial and setCodfilial.
     */
    public  String Filial;
    /**
     * The date fields are plain text, and nothing checks their format. Nothing checks that
     * DTINIVIGENCIA falls before DTFIMVIGENCIA either.
     */
    public String DTINIVIGENCIA;
    public String DTFIMVIGENCIA;
    public String DTCADASTRO;
    /**
     * status is the storage behind getSTATUS and setSTATUS.
     */
    public String status;
    /**
     * codprod and codauxiliar are package-private fields separate from Codprod and Codauxiliar. No
     * accessor in this class touches them, so a value stored in one is not seen by getCodProd or
     * getCodAuxiliar, and the reverse also holds.
     */
    String codprod, codauxiliar;
    private String Codauxiliar;
    private String descricao;
    private String TOTFORNEC;
    private String TOTPROD;
    private String numcontagem;
    private String qtcontagem;
    private String qtcontagemTotal;
    private String ULTIMASCONT;
    private String numpesquisa;
    private String numpesquisalocal;
    private String codcontagem;
    private String codconcor;
    private String concorrente;
    private String situacao;
    private String tipo;
    private String datalanc;
    private String codfunclanc;
    private String descricaopesq;
    private String finalizada;
    private String VERIFICADO;
    private String selecionado;
    private String desccontagem;
    private String numrateio;
    private String codtipo;
    private String codsubtipo;
    private String subtipo;
    /**
     * The cost, tax, price and percentage fields are independent strings, and no value here is
     * computed from another. For example, setting VLCUSTO does not change VLCUSTOTOTAL.
     */
    private String VLCUSTO;
    private String VLCUSTOTOTAL;
    private String icmsent;
    private String icmssaida;
    private String perc;
    private String pfuturo;
    private String pfuturototal;
    private String cmv;
    private String PRECOTOTAL;
    private String quantunit;
    private String custounit;
    private String secao;
    private String custotunit;
    private String vendatotal;
    private String vltotal;
    private String partvenda;
    private String numrupturalocal;
    private String qtsugestao;
    private String bloqueada;
    private String numcontagemLocal;
    private String codcontagemLocal;
    private String numsemana;
    private String margem;
    private String lucro;
    private String observacao;
    private String dtentrada;
    private String dtvenda;
    private String quantitens;
    private String quantruptura;
    private String fator;
    private String curva;
    private String codFiliais;
    private String codsec;

    public String getnumCotacao() {
        return numcotacao;
    }

    public void setnumCotacao(String numcotacao) {
        this.numcotacao = numcotacao;
    }
    public String getCodfilial()
    {
        return Filial;
    }
    public void setCodfilial(String Codfilial)
    { this.Filial = Codfilial;
    }
    public String getDTINIVIGENCIA()
    {
        return this.DTINIVIGENCIA;
    }
    public void setDTINIVIGENCIA(String DTINIVIGENCIA)
    {
        this.DTINIVIGENCIA = DTINIVIGENCIA;

    }
    /**
     * Writes the package-private selected flag declared just below. The class has no getter for
     * it, and it is not part of the Parcel data, so it resets to false after unparceling.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    boolean selected;
    public String getDTFIMVIGENCIA()
    { return this.DTFIMVIGENCIA; }
    public void setDTFIMVIGENCIA(String DTFIMVIGENCIA)
    {
        this.DTFIMVIGENCIA = DTFIMVIGENCIA;
    }

    public String getDTCADASTRO()
    { return this.DTCADASTRO; }
    public void setDTCADASTRO(String DTCADASTRO)
    {
        this.DTCADASTRO = DTCADASTRO;
    }

    public String getCodProd() {return this.Codprod;}
    public void setCodProd(String codprod){this.Codprod = codprod;}

    public String getCodAuxiliar() {return this.Codauxiliar;}
    public void setCodAuxiliar(String codauxiliar){this.Codauxiliar = codauxiliar;}

    public String getDescricao() {return this.descricao;}
    public void setDescricao(String descricao){this.descricao = descricao;}

    public String getTOTPROD()
    {
        return this.TOTPROD;
    }
    public void setTOTPROD(String TOTPROD)
    {
        this.TOTPROD = TOTPROD;

    }
    public String getTOTFORNEC()
    {
        return this.TOTFORNEC;
    }
    public void setTOTFORNEC(String TOTFORNEC)
    {
        this.TOTFORNEC = TOTFORNEC;
    }

    public String getSTATUS() {return this.status;}
    public void setSTATUS(String STATUS){this.status = STATUS;}

    /**
     * QTPEDIDA is returned exactly as stored, so a caller summing quantities must parse it. An
     * empty string or null would fail a numeric parse.
     */
    public String getQTPEDIDA() {return this.QTPEDIDA;}
    public void setQTPEDIDA(String QTPEDIDA){this.QTPEDIDA = QTPEDIDA;}

    public String getPRECO() {return this.PRECO;}
    public void setPRECO(String PRECO){this.PRECO = PRECO;}

    public String getPEDIDOGERADO() {return this.PEDIDOGERADO;}
    public void setPEDIDOGERADO(String PEDIDOGERADO){this.PEDIDOGERADO = PEDIDOGERADO;}

    //CONTAGEM
    public String getNumcontagem() {return this.numcontagem;}
    public void setNumcontagem(String numcontagem){this.numcontagem = numcontagem;}

    public String getQtcontagem() {return this.qtcontagem;}
    public void setQtcontagem(String qtcontagem){this.qtcontagem = qtcontagem;}

    public String getNumpesquisa() {return this.numpesquisa;}
    public void setNumpesquisa(String numpesquisa){this.numpesquisa = numpesquisa;}

    public String getNumpesquisalocal() {return this.numpesquisalocal;}
    public void setNumpesquisalocal(String numpesquisalocal){this.numpesquisalocal = numpesquisalocal;}

    public String getCodconcor() {return this.codconcor;}
    public void setCodconcor(String codconcor){this.codconcor = codconcor;}

    public String getConcorrente() {return this.concorrente;}
    public void setConcorrente(String concorrente){this.concorrente = concorrente;}

    public String getSituacao() {return this.situacao;}
    public void setSituacao(String situacao){this.situacao = situacao;}

    public String getTipo() {return this.tipo;}
    public void setTipo(String tipo){this.tipo = tipo;}

    public String getDatalanc() {return this.datalanc;}
    public void setDatalanc(String datalanc){this.datalanc = datalanc;}

    public String getCodfunclanc() {return this.codfunclanc;}
    public void setCodfunclanc(String codfunclanc){this.codfunclanc = codfunclanc;}

    public String getUNIDADE() {return this.UNIDADE;}
    public void setUNIDADE(String UNIDADE){this.UNIDADE = UNIDADE;}

    public String getDescricaopesq() {return this.descricaopesq;}
    public void setDescricaopesq(String descricaopesq){this.descricaopesq = descricaopesq;}

    public String getFinalizada() {return this.finalizada;}
    public void setFinalizada(String finalizada){this.finalizada = finalizada;}

    public String getVERIFICADO() {return this.VERIFICADO;}
    public void setVERIFICADO(String VERIFICADO){this.VERIFICADO = VERIFICADO;}

    public String getSelecionado() {return this.selecionado;}
    public void setSelecionado(String selecionado){this.selecionado = selecionado;}

    public String getNumrateio() {return this.numrateio;}
    public void setNumrateio(String numrateio){this.numrateio = numrateio;}

    public String getCodtipo() {return this.codtipo;}
    public void setCodtipo(String codtipo){this.codtipo = codtipo;}

    public String getCodsubtipo() {return this.codsubtipo;}
    public void setCodsubtipo(String codsubtipo){this.codsubtipo = codsubtipo;}

    public String getSubtipo() {return this.subtipo;}
    public void setSubtipo(String subtipo){this.subtipo = subtipo;}

    public String getVLCUSTO() {return this.VLCUSTO;}
    public void setVLCUSTO(String VLCUSTO){this.VLCUSTO = VLCUSTO;}

    public String getVLCUSTOTOTAL() {return this.VLCUSTOTOTAL;}
    public void setVLCUSTOTOTAL(String VLCUSTOTOTAL){this.VLCUSTOTOTAL = VLCUSTOTOTAL;}

    public String getIcmsent() {return this.icmsent;}
    public void setIcmsent(String icmsent){this.icmsent = icmsent;}

    public String getIcmssaida() {return this.icmssaida;}
    public void setIcmssaida(String icmssaida){this.icmssaida = icmssaida;}

    public String getPerc() {return this.perc;}
    public void setPerc(String perc){this.perc = perc;}

    public String getPfuturo() {return this.pfuturo;}
    public void setPfuturo(String pfuturo){this.pfuturo = pfuturo;}

    public String getCmv() {return this.cmv;}
    public void setCmv(String cmv){this.cmv = cmv;}

    public String getPfuturototal() {return this.pfuturototal;}
    public void setPfuturototal(String pfuturototal){this.pfuturototal = pfuturototal;}

    public String getPRECOTOTAL() {return this.PRECOTOTAL;}
    public void setPRECOTOTAL(String PRECOTOTAL){this.PRECOTOTAL = PRECOTOTAL;}

    public String getQuantunit() {return this.quantunit;}
    public void setQuantunit(String quantunit){this.quantunit = quantunit;}

    public String getCustounit() {return this.custounit;}
    public void setCustounit(String custounit){this.custounit = custounit;}

    public String getVendatotal() {return this.vendatotal;}
    public void setVendatotal(String vendatotal){this.vendatotal = vendatotal;}

    public String getVltotal() {return this.vltotal;}
    public void setVltotal(String vltotal){this.vltotal = vltotal;}

    public String getPartvenda() {return this.partvenda;}
    public void setPartvenda(String partvenda){this.partvenda = partvenda;}

    public String getCustotunit() {return this.custotunit;}
    public void setCustotunit(String custotunit){this.custotunit = custotunit;}

    //FIM
    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Rebuilds an instance from a Parcel by reading exactly one string into name. It must read the
     * same number and order of values that writeToParcel writes, or later reads from a shared
     * Parcel would be misaligned. Adding a field to the Parcel means adding a matching write there
     * and a read here in the same position.
     */
    public Ruptura_model(Parcel in)
    {
        this.setName(in.readString());
    }
   /**
    * Leaves every field null, so callers fill the instance through setters or direct assignment.
    */
   public Ruptura_model(){}
   /**
    * Sets only name, and every other field stays null.
    */
   public Ruptura_model(String name)
    {
        this.setName(name);
    }


    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name only, and flags are ignored. A null name is allowed, since Parcel.writeString
     * accepts null and readString then returns null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getName());
    }

    /**
     * Android's Parcelable contract requires this CREATOR field. The framework looks it up by that
     * exact name to rebuild instances, so it must stay public static final under this name.
     */
    public static final Parcelable.Creator<Ruptura_model> CREATOR = new Parcelable.Creator<Ruptura_model>() {

        @Override
        public Ruptura_model createFromParcel(Parcel source) {
            // Delegates to the Parcel constructor, so the read order is defined in one place.
            return new Ruptura_model(source);
        }
        @Override
        public Ruptura_model[] newArray(int size) {
            // Returns an array of the requested size with every slot null. The caller fills the
            // slots.
            return new Ruptura_model[size];
        }
    };
    public String getCodcontagem() {
        return codcontagem;
    }

    public void setCodcontagem(String codcontagem) {
        this.codcontagem = codcontagem;
    }
    public String getDesccontagem() {
        return desccontagem;
    }

    public void setDesccontagem(String desccontagem) {
        this.desccontagem = desccontagem;
    }
    public String getQtsugestao() {
        return qtsugestao;
    }

    public void setQtsugestao(String qtsugestao) {
        this.qtsugestao = qtsugestao;
    }

    public String getNumrupturalocal() {
        return numrupturalocal;
    }

    public void setNumrupturalocal(String numrupturalocal) {
        this.numrupturalocal = numrupturalocal;
    }

    public String getBloqueada() {
        return bloqueada;
    }

    public void setBloqueada(String bloqueada) {
        this.bloqueada = bloqueada;
    }

    public String getNumcontagemLocal() {
        return numcontagemLocal;
    }

    public void setNumcontagemLocal(String numcontagemLocal) {
        this.numcontagemLocal = numcontagemLocal;
    }

    public String getNumsemana() {
        return numsemana;
    }

    public void setNumsemana(String numsemana) {
        this.numsemana = numsemana;
    }
    public String getCodcontagemLocal() {
        return codcontagemLocal;
    }

    public void setCodcontagemLocal(String codcontagemLocal) {
        this.codcontagemLocal = codcontagemLocal;
    }
    public String getMargem() {
        return margem;
    }

    public void setMargem(String margem) {
        this.margem = margem;
    }

    public String getLucro() {
        return lucro;
    }

    public void setLucro(String lucro) {
        this.lucro = lucro;
    }
    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }
    public String getCurva() {
        return curva;
    }

    public void setCurva(String curva) {
        this.curva = curva;
    }
    public String getFator() {
        return fator;
    }

    public void setFator(String fator) {
        this.fator = fator;
    }
    public String getULTIMASCONT() {
        return ULTIMASCONT;
    }

    public void setULTIMASCONT(String ULTIMASCONT) {
        this.ULTIMASCONT = ULTIMASCONT;
    }

    public String getQtcontagemTotal() {
        return qtcontagemTotal;
    }

    public void setQtcontagemTotal(String qtcontagemTotal) {
        this.qtcontagemTotal = qtcontagemTotal;
    }
    public String getCONTANT1() {return this.CONTANT1;}
    public void setCONTANT1(String CONTANT1){this.CONTANT1 = CONTANT1;}

    public String getCONTANT2() {return this.CONTANT2;}
    public void setCONTANT2(String CONTANT2){this.CONTANT2 = CONTANT2;}

    public String getCONTANT3() {return this.CONTANT3;}
    public void setCONTANT3(String CONTANT3){this.CONTANT3 = CONTANT3;}
    public String getCodFiliais() {
        return codFiliais;
    }

    public void setCodFiliais(String codFiliais) {
        this.codFiliais = codFiliais;
    }

    public String getCodsec() {
        return codsec;
    }

    public void setCodsec(String codsec) {
        this.codsec = codsec;
    }
    public String getSecao() {
        return secao;
    }

    public void setSecao(String secao) {
        this.secao = secao;
    }

    /**
     * Entry and sale dates are stored as text in whatever format was set. Comparing two of them as
     * strings orders them correctly only if the format puts the year first and pads each part to a
     * fixed width.
     */
    public String getDtentrada() {
        return dtentrada;
    }

    public void setDtentrada(String dtentrada) {
        this.dtentrada = dtentrada;
    }

    public String getDtvenda() {
        return dtvenda;
    }

    public void setDtvenda(String dtvenda) {
        this.dtvenda = dtvenda;
    }
    public String getQuantitens() {
        return quantitens;
    }

    public void setQuantitens(String quantitens) {
        this.quantitens = quantitens;
    }
    /**
     * Nothing here relates quantruptura to quantitens. A caller computing a share, such as 3 out
     * of 20 items giving 15%, must parse both values and guard against a zero or null total.
     */
    public String getQuantruptura() {
        return quantruptura;
    }

    public void setQuantruptura(String quantruptura) {
        this.quantruptura = quantruptura;
    }

}
