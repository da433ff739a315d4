/*
 * Carries one record of many values, almost all kept as Strings, plus an optional nested list of
 * records of the same type. It implements Android's Parcelable so an instance can travel in a
 * Parcel: writeToParcel writes nine values in a fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Only those nine survive a round trip; every
 * other field, the nested list included, comes back as null or 0. No getter or setter converts or
 * checks a value.
 */
package elveza.com.mobrosalina.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PVPS_model implements Parcelable {


    /**
     * Android rebuilds instances through this public static field: createFromParcel hands the
     * Parcel to the reading constructor, and newArray returns an array of the requested size whose
     * slots are all null.
     */
    public static final Parcelable.Creator<PVPS_model> CREATOR = new Parcelable.Creator<PVPS_model>() {
        @Override
        public PVPS_model createFromParcel(Parcel in) {
            return new PVPS_model(in);
        }

        @Override
        public PVPS_model[] newArray(int size) {
            return new PVPS_model[size];
        }
    };
    /**
     * Set only through the one-argument constructor or setName; it is not parceled, so a copy made
     * from a Parcel has a null name.
     */
    private String name;
    private String codfilial;
    /**
     * Parceled as an int right after codfilial, while numpvps_local below is not parceled and
     * reads back as 0 after a round trip.
     */
    private int numpvps;
    private int numpvps_local;
    /**
     * From here on every field except urgente is a plain String, whatever its value looks like; no
     * setter parses, trims or validates it, so a value comes back exactly as it was stored, null
     * included.
     */
    private String descricao;
    private String DTINIVIGENCIA;
    private String DTFIMVIGENCIA;
    private String DTCADASTRO;
    private String DTINCLUSAO;
    private String DTVALIDADE;
    private String Codprod;
    private String Codauxiliar;
    private String UNIDADE;
    private String custounit;
    private String margem;
    private String PRECO;
    private String pfuturo;
    private String poferta;
    private String pvenda;
    private String codfunclanc;
    private String finalizada;
    /**
     * The only int among these fields besides numpvps and numpvps_local; it is not parceled, so a
     * copy built from a Parcel holds 0 here.
     */
    private int urgente;
    private String bloqueada;
    private String departamento;
    private String codepto;
    private String fator;
    private String curva;
    private String qtcontagem;
    private String qtcontagemAnt;
    private String qtcontagemTotal;
    private String qtdias;
    private String VLCUSTO;
    private String status;
    private String qtest;
    private String numitem;
    private String situacao;
    private String alerta;
    private String observacao;
    private String qtentrada;
    private String qtsaida;

    /**
     * Nested records of this same type; it is never written to the Parcel, so it is null after a
     * round trip, and null on a new instance until setPvps is called.
     */
    private List<PVPS_model> pvps;


    /**
     * Reads the fields in the same order and with the same types that writeToParcel writes them.
     * Every other field keeps its default, null or 0.
     */
    public PVPS_model(Parcel in) {
        // The first read must be a String because writeToParcel writes codfilial first; Parcel
        // values carry no names, so reads match writes only by position.
        setCodfilial(in.readString());
        // Reading an int here pairs with writeInt of numpvps; if this read were dropped or moved,
        // setDescricao would be fed the slot holding numpvps and each later setter would get the
        // wrong slot.
        setNumpvps(in.readInt());
        setDescricao(in.readString());
        setDTINIVIGENCIA(in.readString());
        setDTFIMVIGENCIA(in.readString());
        setDTCADASTRO(in.readString());
        setCodprod(in.readString());
        setFinalizada(in.readString());
        setBloqueada(in.readString());
    }

    /**
     * Leaves every field null or 0; values are filled in through the setters.
     */
    public PVPS_model() {
    }

    /**
     * Sets only name; all other fields stay null or 0.
     */
    public PVPS_model(String name) {
        this.setName(name);
    }

    /**
     * Writes nine values in a fixed order that the Parcel constructor mirrors; a new field must be
     * added at the same position in both methods, or every value after it is read into the wrong
     * field. The flags argument is not consulted.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getCodfilial());
        dest.writeInt(this.getNumpvps());
        dest.writeString(this.getDescricao());
        dest.writeString(this.getDTINIVIGENCIA());
        dest.writeString(this.getDTFIMVIGENCIA());
        dest.writeString(this.getDTCADASTRO());
        dest.writeString(this.getCodprod());
        dest.writeString(this.getFinalizada());
        dest.writeString(this.getBloqueada());

    }

    /**
     * Returns 0 because none of the written values is a file descriptor, the only case the
     * Parcelable contract marks through this bitmask.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCodfilial() {
        return codfilial;
    }

    public void setCodfilial(String codfilial) {
        this.codfilial = codfilial;
    }

    public int getNumpvps() {
        return numpvps;
    }

    public void setNumpvps(int numpvps) {
        this.numpvps = numpvps;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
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

    public String getCodprod() {
        return Codprod;
    }

    /**
     * Assigns to the capitalised field Codprod directly; the parameter's lower-case name does not
     * shadow it, so no this. is needed.
     */
    public void setCodprod(String codprod) {
        Codprod = codprod;
    }

    public String getFinalizada() {
        return finalizada;
    }

    public void setFinalizada(String finalizada) {
        this.finalizada = finalizada;
    }

    public String getBloqueada() {
        return bloqueada;
    }

    public void setBloqueada(String bloqueada) {
        this.bloqueada = bloqueada;
    }

    public int getNumpvps_local() {
        return numpvps_local;
    }

    public void setNumpvps_local(int numpvps_local) {
        this.numpvps_local = numpvps_local;
    }

    public String getCodauxiliar() {
        return Codauxiliar;
    }

    public void setCodauxiliar(String codauxiliar) {
        Codauxiliar = codauxiliar;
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

    public String getUNIDADE() {
        return UNIDADE;
    }

    public void setUNIDADE(String UNIDADE) {
        this.UNIDADE = UNIDADE;
    }

    public String getFator() {
        return fator;
    }

    public void setFator(String fator) {
        this.fator = fator;
    }

    public String getCurva() {
        return curva;
    }

    public void setCurva(String curva) {
        this.curva = curva;
    }

    public String getQtcontagem() {
        return qtcontagem;
    }

    public void setQtcontagem(String qtcontagem) {
        this.qtcontagem = qtcontagem;
    }

    public String getQtcontagemTotal() {
        return qtcontagemTotal;
    }

    public void setQtcontagemTotal(String qtcontagemTotal) {
        this.qtcontagemTotal = qtcontagemTotal;
    }

    public String getCodfunclanc() {
        return codfunclanc;
    }

    public void setCodfunclanc(String codfunclanc) {
        this.codfunclanc = codfunclanc;
    }

    public String getDTVALIDADE() {
        return DTVALIDADE;
    }

    public void setDTVALIDADE(String DTVALIDADE) {
        this.DTVALIDADE = DTVALIDADE;
    }

    public String getDTINCLUSAO() {
        return DTINCLUSAO;
    }

    public void setDTINCLUSAO(String DTINCLUSAO) {
        this.DTINCLUSAO = DTINCLUSAO;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQtcontagemAnt() {
        return qtcontagemAnt;
    }

    public void setQtcontagemAnt(String qtcontagemAnt) {
        this.qtcontagemAnt = qtcontagemAnt;
    }

    public int getUrgente() {
        return urgente;
    }

    public void setUrgente(int urgente) {
        this.urgente = urgente;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQtest() {
        return qtest;
    }

    /**
     * Setter for qtest; its name starts with a lower-case q, unlike the getter getQtest.
     */
    public void setqtest(String qtest) {
        this.qtest = qtest;
    }

    public String getPvenda() {
        return pvenda;
    }

    public void setPvenda(String pvenda) {
        this.pvenda = pvenda;
    }

    public String getNumitem() {
        return numitem;
    }

    public void setNumitem(String numitem) {
        this.numitem = numitem;
    }

    public String getAlerta() {
        return alerta;
    }

    public void setAlerta(String alerta) {
        this.alerta = alerta;
    }

    public String getSituacao() {
        return situacao;
    }

    public void setSituacao(String situacao) {
        this.situacao = situacao;
    }

    public String getQtdias() {
        return qtdias;
    }

    public void setQtdias(String qtdias) {
        this.qtdias = qtdias;
    }

    public String getVLCUSTO() {
        return VLCUSTO;
    }

    public void setVLCUSTO(String VLCUSTO) {
        this.VLCUSTO = VLCUSTO;
    }

    public String getPfuturo() {
        return pfuturo;
    }

    public void setPfuturo(String pfuturo) {
        this.pfuturo = pfuturo;
    }

    public String getCustounit() {
        return custounit;
    }

    public void setCustounit(String custounit) {
        this.custounit = custounit;
    }

    public String getMargem() {
        return margem;
    }

    public void setMargem(String margem) {
        this.margem = margem;
    }

    public String getPRECO() {
        return PRECO;
    }

    public void setPRECO(String PRECO) {
        this.PRECO = PRECO;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setObservacao(String observacao) {
        this.observacao = observacao;
    }

    public String getQtentrada() {
        return qtentrada;
    }

    public void setQtentrada(String qtentrada) {
        this.qtentrada = qtentrada;
    }

    public String getQtsaida() {
        return qtsaida;
    }

    public void setQtsaida(String qtsaida) {
        this.qtsaida = qtsaida;
    }

    public String getPoferta() {
        return poferta;
    }

    public void setPoferta(String poferta) {
        this.poferta = poferta;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by this
     * record; null if setPvps was never called.
     */
    public List<PVPS_model> getPvps() {
        return pvps;
    }

    /**
     * Keeps the caller's list reference as is, so later changes to that list show up here too.
     */
    public void setPvps(List<PVPS_model> pvps) {
        this.pvps = pvps;
    }

}
