/*
 * Gson data holder for five nullable values, origem, cst, aliquota, csosn and reducao, each bound
 * to its @SerializedName key and marked @Expose so it stays in when unannotated fields are
 * excluded; the accessors hold no logic.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IcmsDeSaidaClienteRevendaSimplesNacional {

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
     * A null csosn means the key was absent or null in the JSON, so callers must check it before
     * unboxing to int.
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
