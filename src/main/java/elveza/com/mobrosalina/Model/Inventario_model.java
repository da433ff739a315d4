/*
 * Inventory record whose fields, apart from data, start unset and are filled only through setters,
 * with most values, including quantities, dates and costs, kept as text. An instance can hold
 * child records in data, which gives a simple tree. As a Parcelable it can pass through Android
 * Parcels, but writeToParcel and the Parcel constructor carry only name, so every other field
 * arrives on the receiving side as null, 0 or an empty list. The constructors chain through the
 * no-argument one, so data is initialized on every path.
 */
package elveza.com.mobrosalina.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Any new field that must survive a Parcel round trip has to be written in writeToParcel and read
 * back in the Parcel constructor, in the same order.
 */
public class Inventario_model implements Parcelable {

    private String NUMINVENT;

    private String NUMINVENLOCAL;

    private String DATA;

    private String NUMSEQ;

    private String Codprod;

    private String Codauxiliar;

    private String EMBALAGEM;

    private String QTUNIT;

    /**
     * QT1, QT2 and QT3 are kept as text and nothing here parses or checks them, so callers must
     * convert them and handle null or non-numeric values.
     */
    private String QT1;

    private String QT2;

    private String QT3;

    private String COLETADO;

    private String ZERADA;

    private String PRODNULO;

    private String PRODZERADA;

    private String PRODCOLETADA;

    private String somaqt1;

    private String somaqt2;

    /**
     * Dates are plain strings with no format enforced here, so any comparison between DATACONT
     * values depends on the format that callers write.
     */
    private String DATACONT;

    private String DATACONT2;

    private String DATACONT3;

    private String QTPROD;

    private String PRODCONT;

    private String tipo;

    private String QTEST;

    private String status;

    private String selecionado;

    private String SEMCONTAGEM;

    /**
     * custo and CUSTO are two separate fields because Java names are case-sensitive; getCusto and
     * getCUSTO read different values, and setting one leaves the other unchanged.
     */
    private String custo;

    private String CUSTO;

    private String qtfunc;

    private String nomefunc;

    private String codfunc;

    private String finalizada;

    private String codfilial;

    private String QTESTGER;

    private String alteroucontagem;

    private String name;

    private String descricao;

    private String dataAbertura;

    /**
     * This is a primitive int, so it reads 0 until set, while every String field here reads null
     * until set.
     */
    private int inventarioKey;

    private String tipoDeInventario;

    private String loteKey;

    private String loteKeySelecionado;

    /**
     * Holds child records. It is initialized here so getData returns an empty list, not null,
     * until setData replaces it. The same list object is returned and stored, so changes made
     * through a caller's reference show up in this instance.
     */
    private List<Inventario_model> data = new ArrayList<>();

    /**
     * Runs the field initializer for data; the other constructors call this() first, so they get
     * it too.
     */
    public Inventario_model() {
        super();
    }

    /**
     * CREATOR uses this constructor. It reads exactly one string, the one writeToParcel writes, so
     * reads and writes must match in count and order or later values would shift. A null name
     * written on the other side reads back as null.
     */
    public Inventario_model(Parcel in) {
        this();
        setName(in.readString());
    }

    /**
     * Builds a record that holds only a name, the one field that crosses a Parcel.
     */
    public Inventario_model(String name) {
        this();
        setName(name);
    }

    /**
     * Android looks up a public static CREATOR field by reflection when unparcelling; getCREATOR
     * also exposes it.
     */
    public static final Creator<Inventario_model> CREATOR = new Creator<Inventario_model>() {
        @Override
        public Inventario_model createFromParcel(Parcel in) {
            // Delegates to the Parcel constructor, which restores name alone.
            return new Inventario_model(in);
        }

        @Override
        public Inventario_model[] newArray(int size) {
            // Returns an array of nulls of the requested size for Parcel to fill when it reads
            // arrays.
            return new Inventario_model[size];
        }
    };

    public static Creator<Inventario_model> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors; it holds
        // only a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes name and nothing else; for example, a record with NUMINVENT and QT1 set arrives
        // with both null after unparcelling.
        dest.writeString(getName());
    }

    public String getCodfilial() {
        return codfilial;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<Inventario_model> getData() {
        return data;
    }

    public void setData(List<Inventario_model> data) {
        // Stores the given reference as is, so passing null here makes later getData calls return
        // null.
        this.data = data;
    }

    public void setCodfilial(String codfilial) {
        this.codfilial = codfilial;
    }

    public String getSelecionado() {
        return selecionado;
    }

    public void setSelecionado(String selecionado) {
        this.selecionado = selecionado;
    }

    public String getCodfunc() {
        return codfunc;
    }

    public void setCodfunc(String codfunc) {
        this.codfunc = codfunc;
    }

    public String getFinalizada() {
        return finalizada;
    }

    public void setFinalizada(String finalizada) {
        this.finalizada = finalizada;
    }

    public String getCodprod() {
        return Codprod;
    }

    public void setCodprod(String codprod) {
        // The parameter codprod differs from the field Codprod only by case, so the assignment
        // needs no this qualifier.
        Codprod = codprod;
    }

    public String getQtfunc() {
        return qtfunc;
    }

    public void setQtfunc(String qtfunc) {
        this.qtfunc = qtfunc;
    }

    public String getCodauxiliar() {
        return Codauxiliar;
    }

    public void setCodauxiliar(String codauxiliar) {
        Codauxiliar = codauxiliar;
    }

    public String getEMBALAGEM() {
        return EMBALAGEM;
    }

    public void setEMBALAGEM(String EMBALAGEM) {
        this.EMBALAGEM = EMBALAGEM;
    }

    public String getNomefunc() {
        return nomefunc;
    }

    public void setNomefunc(String nomefunc) {
        this.nomefunc = nomefunc;
    }

    public String getQTUNIT() {
        return QTUNIT;
    }

    public void setQTUNIT(String QTUNIT) {
        this.QTUNIT = QTUNIT;
    }

    public String getNUMINVENT() {
        return NUMINVENT;
    }

    public void setNUMINVENT(String NUMINVENT) {
        this.NUMINVENT = NUMINVENT;
    }

    public String getNUMINVENLOCAL() {
        return NUMINVENLOCAL;
    }

    public void setNUMINVENLOCAL(String NUMINVENLOCAL) {
        this.NUMINVENLOCAL = NUMINVENLOCAL;
    }

    public String getQT1() {
        return QT1;
    }

    public void setQT1(String QT1) {
        this.QT1 = QT1;
    }

    public String getQT2() {
        return QT2;
    }

    public void setQT2(String QT2) {
        this.QT2 = QT2;
    }

    public String getQT3() {
        return QT3;
    }

    public void setQT3(String QT3) {
        this.QT3 = QT3;
    }

    public String getSEMCONTAGEM() {
        return SEMCONTAGEM;
    }

    public void setSEMCONTAGEM(String SEMCONTAGEM) {
        this.SEMCONTAGEM = SEMCONTAGEM;
    }

    public String getCOLETADO() {
        return COLETADO;
    }

    public void setCOLETADO(String COLETADO) {
        this.COLETADO = COLETADO;
    }

    public String getZERADA() {
        return ZERADA;
    }

    public void setZERADA(String ZERADA) {
        this.ZERADA = ZERADA;
    }

    public String getPRODNULO() {
        return PRODNULO;
    }

    public void setPRODNULO(String PRODNULO) {
        this.PRODNULO = PRODNULO;
    }

    public String getPRODZERADA() {
        return PRODZERADA;
    }

    public void setPRODZERADA(String PRODZERADA) {
        this.PRODZERADA = PRODZERADA;
    }

    public String getPRODCOLETADA() {
        return PRODCOLETADA;
    }

    public void setPRODCOLETADA(String PRODCOLETADA) {
        this.PRODCOLETADA = PRODCOLETADA;
    }

    public String getSomaqt2() {
        return somaqt2;
    }

    public void setSomaqt2(String somaqt2) {
        this.somaqt2 = somaqt2;
    }

    public String getSomaqt1() {
        return somaqt1;
    }

    public void setSomaqt1(String somaqt1) {
        this.somaqt1 = somaqt1;
    }

    public String getDATACONT() {
        return DATACONT;
    }

    public void setDATACONT(String DATACONT) {
        this.DATACONT = DATACONT;
    }

    public String getDATACONT2() {
        return DATACONT2;
    }

    public void setDATACONT2(String DATACONT2) {
        this.DATACONT2 = DATACONT2;
    }

    public String getDATACONT3() {
        return DATACONT3;
    }

    public void setDATACONT3(String DATACONT3) {
        this.DATACONT3 = DATACONT3;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public String getDATA() {
        return DATA;
    }

    public void setDATA(String DATA) {
        this.DATA = DATA;
    }

    public String getNUMSEQ() {
        return NUMSEQ;
    }

    public void setNUMSEQ(String NUMSEQ) {
        this.NUMSEQ = NUMSEQ;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQTPROD() {
        return QTPROD;
    }

    public void setQTPROD(String QTPROD) {
        this.QTPROD = QTPROD;
    }

    public String getPRODCONT() {
        return PRODCONT;
    }

    public void setPRODCONT(String PRODCONT) {
        this.PRODCONT = PRODCONT;
    }

    public String getQTEST() {
        return QTEST;
    }

    public void setQTEST(String QTEST) {
        this.QTEST = QTEST;
    }

    public String getQTESTGER() {
        return QTESTGER;
    }

    public void setQTESTGER(String QTESTGER) {
        this.QTESTGER = QTESTGER;
    }

    public String getCusto() {
        return custo;
    }

    public void setCusto(String custo) {
        this.custo = custo;
    }

    public String getCUSTO() {
        return CUSTO;
    }

    public void setCUSTO(String CUSTO) {
        this.CUSTO = CUSTO;
    }

    public String getAlteroucontagem() {
        return alteroucontagem;
    }

    public void setAlteroucontagem(String alteroucontagem) {
        this.alteroucontagem = alteroucontagem;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getInventarioKey() {
        return inventarioKey;
    }

    public void setInventarioKey(int inventarioKey) {
        // The parameter is a primitive, so passing a null Integer throws NullPointerException on
        // unboxing at the call site.
        this.inventarioKey = inventarioKey;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getDataAbertura() {
        return dataAbertura;
    }

    public void setDataAbertura(String dataAbertura) {
        this.dataAbertura = dataAbertura;
    }

    public String getTipoDeInventario() {
        return tipoDeInventario;
    }

    public void setTipoDeInventario(String tipoDeInventario) {
        this.tipoDeInventario = tipoDeInventario;
    }

    public String getLoteKey() {
        return loteKey;
    }

    public void setLoteKey(String loteKey) {
        this.loteKey = loteKey;
    }

    public String getLoteKeySelecionado() {
        return loteKeySelecionado;
    }

    public void setLoteKeySelecionado(String loteKeySelecionado) {
        this.loteKeySelecionado = loteKeySelecionado;
    }
}
