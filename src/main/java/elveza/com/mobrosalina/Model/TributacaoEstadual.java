/*
 * Holds one state-level tax record that Gson builds from JSON, binding each private field to the
 * JSON key named in its @SerializedName. Nested objects such as the entry group and the six exit
 * groups are filled as their own model types. Gson populates the fields by reflection, and callers
 * then read or replace them through the paired getters and setters, which do no checking or
 * conversion. Every field is a boxed type or an object reference, so a key missing from the JSON
 * leaves that field null rather than zero or false, and callers must null-check before unboxing.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TributacaoEstadual {
    @SerializedName("uf")
    @Expose
    private String uf;
    /**
     * Nested objects are deserialized into the named model types, and an absent or JSON null key
     * leaves the reference null, so each matching getter below may return null.
     */
    @SerializedName("icmsDeEntrada")
    @Expose
    private IcmsDeEntrada icmsDeEntrada;
    @SerializedName("icmsDeSaidaClienteFinal")
    @Expose
    private IcmsDeSaidaClienteFinal icmsDeSaidaClienteFinal;
    @SerializedName("icmsDeSaidaClienteRevenda")
    @Expose
    private IcmsDeSaidaClienteRevenda icmsDeSaidaClienteRevenda;
    @SerializedName("icmsDeSaidaClienteTransferencia")
    @Expose
    private IcmsDeSaidaClienteTransferencia icmsDeSaidaClienteTransferencia;
    /**
     * These three SimplesNacional fields sit beside the three exit fields above under separate
     * JSON keys, so Gson fills each of the six on its own and any subset of them may be null.
     */
    @SerializedName("icmsDeSaidaClienteFinalSimplesNacional")
    @Expose
    private IcmsDeSaidaClienteFinalSimplesNacional icmsDeSaidaClienteFinalSimplesNacional;
    @SerializedName("icmsDeSaidaClienteRevendaSimplesNacional")
    @Expose
    private IcmsDeSaidaClienteRevendaSimplesNacional icmsDeSaidaClienteRevendaSimplesNacional;
    @SerializedName("icmsDeSaidaClienteTransferenciaSimplesNacional")
    @Expose
    private IcmsDeSaidaClienteTransferenciaSimplesNacional icmsDeSaidaClienteTransferenciaSimplesNacional;
    /**
     * A Float keeps about seven significant digits, so a JSON value like 1.23456789 is stored as
     * roughly 1.2345679, and unboxing a missing value into a float throws NullPointerException.
     */
    @SerializedName("ivaSt")
    @Expose
    private Float ivaSt;
    /**
     * Declared Integer, so a JSON value with a fractional part such as 2.5 makes Gson fail the
     * whole parse with a JsonSyntaxException instead of rounding it.
     */
    @SerializedName("fcpSt")
    @Expose
    private Integer fcpSt;
    @SerializedName("ivaStAjustado")
    @Expose
    private Float ivaStAjustado;
    @SerializedName("ivaStAjustado4")
    @Expose
    private Float ivaStAjustado4;
    @SerializedName("aliquotaInterna")
    @Expose
    private Float aliquotaInterna;
    @SerializedName("baseIcmr")
    @Expose
    private Float baseIcmr;
    @SerializedName("pautaFiscal")
    @Expose
    private Float pautaFiscal;
    /**
     * Same Integer parsing rule as fcpSt: a fractional JSON value aborts deserialization of the
     * whole record.
     */
    @SerializedName("cargaMediaFcp")
    @Expose
    private Integer cargaMediaFcp;
    /**
     * A boxed Boolean has three states (true, false, or null when the key is absent), so using the
     * getter directly in an if throws NullPointerException on null, while Boolean.TRUE.equals
     * treats null as false.
     */
    @SerializedName("itemComReducaoNaBaseSt")
    @Expose
    private Boolean itemComReducaoNaBaseSt;
    @SerializedName("itemBeneficiado")
    @Expose
    private Boolean itemBeneficiado;
    @SerializedName("icmsDeEntradaEntreLojas")
    @Expose
    private IcmsDeEntradaEntreLojas icmsDeEntradaEntreLojas;

    /**
     * Typed as List<Object>, so by default Gson fills it with generic values: JSON objects become
     * maps, numbers become Double and text becomes String. The explicit null initializer matches
     * the default, and the list stays null when the key is absent.
     */
    @SerializedName("difalFCP")
    @Expose
    private List<Object> difalFCP = null;

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public IcmsDeEntrada getIcmsDeEntrada() {
        return icmsDeEntrada;
    }

    public void setIcmsDeEntrada(IcmsDeEntrada icmsDeEntrada) {
        this.icmsDeEntrada = icmsDeEntrada;
    }

    public IcmsDeSaidaClienteFinal getIcmsDeSaidaClienteFinal() {
        return icmsDeSaidaClienteFinal;
    }

    public void setIcmsDeSaidaClienteFinal(IcmsDeSaidaClienteFinal icmsDeSaidaClienteFinal) {
        this.icmsDeSaidaClienteFinal = icmsDeSaidaClienteFinal;
    }

    public IcmsDeSaidaClienteRevenda getIcmsDeSaidaClienteRevenda() {
        return icmsDeSaidaClienteRevenda;
    }

    public void setIcmsDeSaidaClienteRevenda(IcmsDeSaidaClienteRevenda icmsDeSaidaClienteRevenda) {
        this.icmsDeSaidaClienteRevenda = icmsDeSaidaClienteRevenda;
    }

    public IcmsDeSaidaClienteTransferencia getIcmsDeSaidaClienteTransferencia() {
        return icmsDeSaidaClienteTransferencia;
    }

    public void setIcmsDeSaidaClienteTransferencia(IcmsDeSaidaClienteTransferencia icmsDeSaidaClienteTransferencia) {
        this.icmsDeSaidaClienteTransferencia = icmsDeSaidaClienteTransferencia;
    }

    public IcmsDeSaidaClienteFinalSimplesNacional getIcmsDeSaidaClienteFinalSimplesNacional() {
        return icmsDeSaidaClienteFinalSimplesNacional;
    }

    public void setIcmsDeSaidaClienteFinalSimplesNacional(IcmsDeSaidaClienteFinalSimplesNacional icmsDeSaidaClienteFinalSimplesNacional) {
        this.icmsDeSaidaClienteFinalSimplesNacional = icmsDeSaidaClienteFinalSimplesNacional;
    }

    public IcmsDeSaidaClienteRevendaSimplesNacional getIcmsDeSaidaClienteRevendaSimplesNacional() {
        return icmsDeSaidaClienteRevendaSimplesNacional;
    }

    public void setIcmsDeSaidaClienteRevendaSimplesNacional(IcmsDeSaidaClienteRevendaSimplesNacional icmsDeSaidaClienteRevendaSimplesNacional) {
        this.icmsDeSaidaClienteRevendaSimplesNacional = icmsDeSaidaClienteRevendaSimplesNacional;
    }

    public IcmsDeSaidaClienteTransferenciaSimplesNacional getIcmsDeSaidaClienteTransferenciaSimplesNacional() {
        return icmsDeSaidaClienteTransferenciaSimplesNacional;
    }

    public void setIcmsDeSaidaClienteTransferenciaSimplesNacional(IcmsDeSaidaClienteTransferenciaSimplesNacional icmsDeSaidaClienteTransferenciaSimplesNacional) {
        this.icmsDeSaidaClienteTransferenciaSimplesNacional = icmsDeSaidaClienteTransferenciaSimplesNacional;
    }

    public Float getIvaSt() {
        return ivaSt;
    }

    public void setIvaSt(Float ivaSt) {
        this.ivaSt = ivaSt;
    }

    public Integer getFcpSt() {
        return fcpSt;
    }

    public void setFcpSt(Integer fcpSt) {
        this.fcpSt = fcpSt;
    }

    public Float getIvaStAjustado() {
        return ivaStAjustado;
    }

    public void setIvaStAjustado(Float ivaStAjustado) {
        this.ivaStAjustado = ivaStAjustado;
    }

    public Float getIvaStAjustado4() {
        return ivaStAjustado4;
    }

    public void setIvaStAjustado4(Float ivaStAjustado4) {
        this.ivaStAjustado4 = ivaStAjustado4;
    }

    public Float getAliquotaInterna() {
        return aliquotaInterna;
    }

    public void setAliquotaInterna(Float aliquotaInterna) {
        this.aliquotaInterna = aliquotaInterna;
    }

    public Float getBaseIcmr() {
        return baseIcmr;
    }

    public void setBaseIcmr(Float baseIcmr) {
        this.baseIcmr = baseIcmr;
    }

    public Float getPautaFiscal() {
        return pautaFiscal;
    }

    public void setPautaFiscal(Float pautaFiscal) {
        this.pautaFiscal = pautaFiscal;
    }

    public Integer getCargaMediaFcp() {
        return cargaMediaFcp;
    }

    public void setCargaMediaFcp(Integer cargaMediaFcp) {
        this.cargaMediaFcp = cargaMediaFcp;
    }

    public Boolean getItemComReducaoNaBaseSt() {
        return itemComReducaoNaBaseSt;
    }

    public void setItemComReducaoNaBaseSt(Boolean itemComReducaoNaBaseSt) {
        this.itemComReducaoNaBaseSt = itemComReducaoNaBaseSt;
    }

    public Boolean getItemBeneficiado() {
        return itemBeneficiado;
    }

    public void setItemBeneficiado(Boolean itemBeneficiado) {
        this.itemBeneficiado = itemBeneficiado;
    }

    public IcmsDeEntradaEntreLojas getIcmsDeEntradaEntreLojas() {
        return icmsDeEntradaEntreLojas;
    }

    public void setIcmsDeEntradaEntreLojas(IcmsDeEntradaEntreLojas icmsDeEntradaEntreLojas) {
        this.icmsDeEntradaEntreLojas = icmsDeEntradaEntreLojas;
    }

    /**
     * Returns the stored list itself, not a copy, so any change a caller makes to it shows up in
     * this object.
     */
    public List<Object> getDifalFCP() {
        return difalFCP;
    }

    /**
     * Stores the caller's list reference as it is, null included, so later changes to that list
     * are shared with this object.
     */
    public void setDifalFCP(List<Object> difalFCP) {
        this.difalFCP = difalFCP;
    }

}
