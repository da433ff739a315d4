/*
 * Holds one record as a bag of String fields plus a boolean flag, filled and read through getters
 * and setters that only store or return the field, with no parsing, checking or conversion, so
 * numbers, dates and flags stay as text exactly as given. Fields start null until a setter or
 * direct assignment fills them. The record can be passed between Android components as a
 * Parcelable, but a copy rebuilt through CREATOR comes back with every field except name null and
 * selected false. Several accessor pairs work on a field whose name differs from the accessor, so
 * check the field behind an accessor before relying on it.
 */
package elveza.com.mobrosalina.Model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Two constructors take input, one with a plain name and one with a Parcel, and both end in
 * setName, so name is the one field guaranteed to be set by construction.
 */
public class Contagem_model implements Parcelable{

    /**
     * These package-private lowercase fields are distinct from the capitalised Codauxiliar,
     * Codprod and Descricao declared further down; getCodAuxiliar, getCodProd and getDescricao
     * with their setters work on the capitalised ones, so writing codprod here is not seen by
     * getCodProd.
     */
    String codauxiliar;
    String codprod;
    String descricao;
    /**
     * Public, so it can be assigned directly or through setnumCotacao; both routes touch this same
     * field.
     */
    public String numcotacao;
    /**
     * Public twin of codprod with a capital C; this is the field getCodProd returns and setCodProd
     * replaces.
     */
    public String Codprod;
    /**
     * The only field that both constructors with input fill and that writeToParcel sends.
     */
    public String name;
    private String codcontagem;
    private String desccontagem;
    private String qtsugestao;
    private String codcontagemLocal;
    private String qtcontagem;

    /**
     * qtcontagemTotal, ULTIMASCONT and CONTANT1 to CONTANT3 each have their own one-line accessors
     * near the end; nothing in this class derives one from another, so changing a single count
     * leaves the total as it was.
     */
    private String qtcontagemTotal;
    private String ULTIMASCONT;
    private String CONTANT1;
    private String CONTANT2;
    private String CONTANT3;

    private String numsemana;
    private String numcontagem;
    private String numcontagemLocal;
    private String codepto;
    private String departamento;
    private String numpesquisa;
    private String numpesquisalocal;
    private String codconcor;
    private String concorrente;
    /**
     * Public and also reached through getPRECO and setPRECO; PRECOTOTAL is a separate private
     * field and is never updated when PRECO changes.
     */
    public String PRECO;
    private String PRECOTOTAL;
    private String dtvenda;
    private String situacao;
    private String tipo;
    private String datalanc;
    private String codfunclanc;
    private String UNIDADE;
    private String descricaopesq;
    private String finalizada;
    private String quantruptura;
    private String numrupturalocal;
    private String fator;

    private String VERIFICADO;
    private String bloqueada;
    private String selecionado;
    private String numrateio;
    private String codtipo;
    private String codsubtipo;
    private String subtipo;
    private String VERIFICADODEP;
    /**
     * VLCUSTO and VLCUSTOTOTAL are independent Strings; the class computes neither from the other.
     */
    private String VLCUSTO;
    private String VLCUSTOTOTAL;
    private String observacao;
    private String pfuturototal;
    private String dtentrada;
    private String icmsent;
    private String icmssaida;
    private String perc;
    private String quantitens;
    private String pfuturo;
    private String custounit;
    private String vendatotal;
    private String vltotal;
    private String partvenda;
    private String quantunit;
    private String custotunit;
    private String cmv;
    private String curva;
    private String margem;
    private String lucro;

    /**
     * Public field behind getCodfilial and setCodfilial; codFiliais on the next line is a
     * different field with its own getCodFiliais and setCodFiliais.
     */
    public String Filial;
    private String codFiliais;

    /**
     * Public fields read and written by the accessors under the pedidos comment, with status
     * reached through getSTATUS and setSTATUS.
     */
    public String QTPEDIDA;
    public String PEDIDOGERADO;
    public String status;
    /**
     * Vigency and registration dates are held as raw text; no format is checked or parsed here.
     */
    public String DTFIMVIGENCIA;
    public String DTCADASTRO;
    public String DTINIVIGENCIA;
    private String Codauxiliar;
    private String Descricao;
    private String TOTPROD;
    private String TOTFORNEC;


    /**
     * Package-private flag that starts false, is set through setSelected and is not written to the
     * Parcel, so it resets to false in a rebuilt copy.
     */
    boolean selected;

    /**
     * Every String field stays null and selected stays false; callers are expected to fill the
     * record through the setters.
     */
    public Contagem_model()
    {

    }

    /**
     * Only name is set; all other fields stay null.
     */
    public Contagem_model(String name) {
        setName(name);
    }

    // only the name travels through the Parcel
    public Contagem_model(Parcel in) {
        setName(in.readString());
    }

    /**
     * Exactly one String is written here, and the Parcel constructor reads exactly one back, so
     * the two must stay in step: a field added to one side has to be added to the other in the
     * same position or later reads shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
    }

    /**
     * Zero says the parcel carries no file descriptors or other special objects.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Accessor pair spelled getnumCotacao and setnumCotacao, working on numcotacao.
     */
    public String getnumCotacao() {
        return numcotacao;
    }

    public void setnumCotacao(String numcotacao) {
        this.numcotacao = numcotacao;
    }

    /**
     * Returns Filial, not codFiliais.
     */
    public String getCodfilial() {
        return Filial;
    }

    public void setCodfilial(String Filial) {
        this.Filial = Filial;
    }

    public String getDTINIVIGENCIA() {
        return DTINIVIGENCIA;
    }

    public void setDTINIVIGENCIA(String DTIniVigencia) {
        this.DTINIVIGENCIA = DTIniVigencia;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDTFIMVIGENCIA() {
        return DTFIMVIGENCIA;
    }

    public void setDTFIMVIGENCIA(String DTFIMVigencia) {
        this.DTFIMVIGENCIA = DTFIMVigencia;
    }

    public String getDTCADASTRO() {
        return DTCADASTRO;
    }

    public void setDTCADASTRO(String DTCADASTRO) {
        this.DTCADASTRO = DTCADASTRO;
    }

    // prod/aux/Desc
    public String getCodProd() {
        return Codprod;
    }

    public void setCodProd(String prod) {
        this.Codprod = prod;
    }

    /**
     * Returns the private Codauxiliar, not the package-private codauxiliar.
     */
    public String getCodAuxiliar() {
        return Codauxiliar;
    }

    public void setCodAuxiliar(String Aux) {
        this.Codauxiliar = Aux;
    }

    /**
     * Returns the private Descricao, not the package-private descricao.
     */
    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String desc) {
        this.Descricao = desc;
    }

    // totprod/totforn
    public String getTOTPROD() {
        return TOTPROD;
    }

    public void setTOTPROD(String tprod) {
        this.TOTPROD = tprod;
    }

    public String getTOTFORNEC() {
        return TOTFORNEC;
    }

    public void setTOTFORNEC(String totforn) {
        this.TOTFORNEC = totforn;
    }


    // pedidos
    public String getSTATUS() {
        return status;
    }

    public void setSTATUS(String sts) {
        this.status = sts;
    }
    public String getQTPEDIDA() {
        return QTPEDIDA;
    }

    public void setQTPEDIDA(String qtpedida) {
        this.QTPEDIDA = qtpedida;
    }

    public String getPRECO() {
        return PRECO;
    }

    public void setPRECO(String preco) {
        this.PRECO = preco;
    }

    public String getPEDIDOGERADO() {
        return PEDIDOGERADO;
    }

    public void setPEDIDOGERADO(String pedido) {
        this.PEDIDOGERADO = pedido;
    }

    /**
     * Android requires this static CREATOR to rebuild instances; createFromParcel hands off to the
     * Parcel constructor, so rebuilt copies carry only name.
     */
    public static final Creator<Contagem_model> CREATOR = new Creator<Contagem_model>() {
        @Override
        public Contagem_model createFromParcel(Parcel in) {
            return new Contagem_model(in);
        }

        @Override
        public Contagem_model[] newArray(int size) {
            // Returns a new array of size slots, each null until assigned.
            return new Contagem_model[size];
        }
    };

    /**
     * numcontagem is separate from numcontagemLocal, which has its own accessors near the end.
     */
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

    public String getNumpesquisa() {
        return numpesquisa;
    }

    public void setNumpesquisa(String numpesquisa) {
        this.numpesquisa = numpesquisa;
    }

    /**
     * numpesquisa and numpesquisalocal are two separate fields with no link kept between them.
     */
    public String getNumpesquisalocal() {
        return numpesquisalocal;
    }

    public void setNumpesquisalocal(String numpesquisalocal) {
        this.numpesquisalocal = numpesquisalocal;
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

    public void setUNIDADE(String unidade) {
        this.UNIDADE = unidade;
    }

    public String getDescricaopesq() {
        return descricaopesq;
    }

    public void setDescricaopesq(String descricaopesq) {
        this.descricaopesq = descricaopesq;
    }

    public String getFinalizada() {
        return finalizada;
    }

    public void setFinalizada(String finalizada) {
        this.finalizada = finalizada;
    }

    /**
     * VERIFICADO and VERIFICADODEP are flags stored as text; no allowed values are enforced.
     */
    public String getVERIFICADO() {
        return VERIFICADO;
    }

    public void setVERIFICADO(String VERIFICADO) {
        this.VERIFICADO = VERIFICADO;
    }

    public String getVERIFICADODEP() {
        return VERIFICADODEP;
    }

    public void setVERIFICADODEP(String VERIFICADODEP) {
        this.VERIFICADODEP = VERIFICADODEP;
    }

    public String getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(String selecionado) {
        this.selecionado = selecionado;
    }

    public String getNumrateio() {
        return numrateio;
    }

    public void setNumrateio(String numrateio) {
        this.numrateio = numrateio;
    }

    public String getCodtipo() {
        return codtipo;
    }

    public void setCodtipo(String codtipo) {
        this.codtipo = codtipo;
    }

    public String getCodsubtipo() {
        return codsubtipo;
    }

    public void setCodsubtipo(String codsubtipo) {
        this.codsubtipo = codsubtipo;
    }

    public String getSubtipo() {
        return subtipo;
    }

    public void setSubtipo(String subtipo) {
        this.subtipo = subtipo;
    }

    public String getVLCUSTO() {
        return VLCUSTO;
    }

    public void setVLCUSTO(String VLCUSTO) {
        this.VLCUSTO = VLCUSTO;
    }

    public String getVLCUSTOTOTAL() {
        return VLCUSTOTOTAL;
    }

    public void setVLCUSTOTOTAL(String VLCUSTOTOTAL) {
        this.VLCUSTOTOTAL = VLCUSTOTOTAL;
    }


    /**
     * ICMS entry and exit values are stored as Strings; no numeric check happens on set.
     */
    public String getIcmsent() {
        return icmsent; }

    public void setIcmsent(String icmsent) {this.icmsent = icmsent; }

    public String getIcmssaida() {
        return icmssaida; }

    public void setIcmssaida(String icmssaida) {this.icmssaida = icmssaida; }

    /**
     * The getter and setter for perc are not adjacent; setPerc sits further down, after
     * setQuantruptura.
     */
    public String getPerc() {
        return perc; }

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

    public String getQuantruptura() {
        return quantruptura;
    }

    public void setQuantruptura(String quantruptura) {
        this.quantruptura = quantruptura;
    }

    /**
     * Pairs with getPerc declared earlier; both work on the same perc field.
     */
    public void setPerc(String perc) {
        this.perc = perc;
    }

    public String getPfuturo() {
        return pfuturo;
    }

    public void setPfuturo(String pfuturo) {
        this.pfuturo = pfuturo;
    }

    /**
     * Returned and replaced as text, like every other field here.
     */
    public String getCmv() {
        return cmv;
    }
    public void setCmv(String cmv) { this.cmv = cmv; }

    public String getPfuturototal() {
        return pfuturototal;
    }

    public void setPfuturototal(String pfuturototal) {
        this.pfuturototal = pfuturototal;
    }

    /**
     * Pairs with PRECO, but nothing ties the two together.
     */
    public String getPRECOTOTAL() {
        return PRECOTOTAL;
    }

    public void setPRECOTOTAL(String precototal) {
        this.PRECOTOTAL = precototal;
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

    public String getCustotunit() {
        return custotunit;
    }

    public void setCustotunit(String custotunit) {
        this.custotunit = custotunit;
    }

    /**
     * Read by writeToParcel and written by both constructors that take input, so changing it
     * affects what a parcelled copy carries.
     */
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    /**
     * The one-line accessors from here on follow the same rule: a direct read or write of the
     * field with the same name, with no validation or conversion.
     */
    public String getCodcontagem() {return codcontagem;}
    public void setCodcontagem(String codcontagem) {this.codcontagem = codcontagem;}

    public String getDesccontagem() {return desccontagem;}
    public void setDesccontagem(String desccontagem) {this.desccontagem = desccontagem;}

    public String getQtsugestao() {return qtsugestao;}
    public void setQtsugestao(String qtsugestao) {this.qtsugestao = qtsugestao;}

    public String getNumrupturalocal() {return numrupturalocal;}
    public void setNumrupturalocal(String numrupturalocal) {this.numrupturalocal = numrupturalocal;}

    public String getBloqueada() {return bloqueada;}
    public void setBloqueada(String bloqueada) {this.bloqueada = bloqueada;}

    /**
     * Local counterpart of numcontagem; the two are kept apart.
     */
    public String getNumcontagemLocal() {return numcontagemLocal;}
    public void setNumcontagemLocal(String numcontagemLocal) {this.numcontagemLocal = numcontagemLocal;}

    public String getNumsemana() {return numsemana;}
    public void setNumsemana(String numsemana) {this.numsemana = numsemana;}

    public String getCodcontagemLocal() {return codcontagemLocal;}
    public void setCodcontagemLocal(String codcontagemLocal) {this.codcontagemLocal = codcontagemLocal;}

    public String getMargem() {return margem;}
    public void setMargem(String margem) {this.margem = margem;}

    public String getLucro() {return lucro;}
    public void setLucro(String lucro) {this.lucro = lucro;}

    public String getObservacao() {return observacao;}
    public void setObservacao(String observacao) {this.observacao = observacao;}

    public String getCurva() {return curva;}
    public void setCurva(String curva) {this.curva = curva;}

    public String getFator() {return fator;}
    public void setFator(String fator) {this.fator = fator;}


    /**
     * ULTIMASCONT and the CONTANT fields are held as text; any arithmetic on them is left to the
     * caller.
     */
    public String getULTIMASCONT() {return ULTIMASCONT;}
    public void setULTIMASCONT(String ULTIMASCONT) {this.ULTIMASCONT = ULTIMASCONT;}

    public String getQtcontagemTotal() {return qtcontagemTotal;}
    public void setQtcontagemTotal(String qtcontagemTotal) {this.qtcontagemTotal = qtcontagemTotal;}

    public String getCONTANT1() {return CONTANT1;}
    public void setCONTANT1(String CONTANT1) {this.CONTANT1 = CONTANT1;}

    public String getCONTANT2() {return CONTANT2;}
    public void setCONTANT2(String CONTANT2) {this.CONTANT2 = CONTANT2;}

    public String getCONTANT3() {return CONTANT3;}
    public void setCONTANT3(String CONTANT3) {this.CONTANT3 = CONTANT3;}


    /**
     * codFiliais differs from Filial, which getCodfilial returns.
     */
    public String getCodFiliais() {
        return codFiliais;
    }

    public void setCodFiliais(String codFiliais) { this.codFiliais = codFiliais; }


}
