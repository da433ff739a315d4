/*
 * Gson data holder for five nullable values, origem, cst, aliquota, csosn and reducao, mapped to
 * the JSON keys in @SerializedName. @Expose keeps each one when Gson skips unannotated fields, and
 * the accessors only get and set.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IcmsDeSaidaClienteTransferenciaSimplesNacional {
    @SerializedName("origem")
    @Expose
    private Integer origem;
    @SerializedName("cst")
    @Expose
    private Integer cst;
    @SerializedName("aliquota")
    @Expose
    private Float aliquota;
    /**
     * Integer, not int, so a csosn key missing from the JSON leaves null; unboxing it without a
     * check throws NullPointerException.
     */
    @SerializedName("csosn")
    @Expose
    private Integer csosn;
    @SerializedName("reducao")
    @Expose
    private Float reducao;

    public Integer getOrigem() {
        return origem;
    }

    public void setOrigem(Integer origem) {
        this.origem = origem;
    }

    public Integer getCst() {
        return cst;
    }

    public void setCst(Integer cst) {
        this.cst = cst;
    }

    public Float getAliquota() {
        return aliquota;
    }

    public void setAliquota(Float aliquota) {
        this.aliquota = aliquota;
    }

    public Float getReducao() {
        return reducao;
    }

    public void setReducao(Float reducao) {
        this.reducao = reducao;
    }

    public Integer getCsosn() {
        return csosn;
    }

    public void setCsosn(Integer csosn) {
        this.csosn = csosn;
    }
}
