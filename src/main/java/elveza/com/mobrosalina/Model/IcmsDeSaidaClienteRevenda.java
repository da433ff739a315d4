/*
 * Holds origem, cst, aliquota and reducao as nullable boxed values that Gson binds by the JSON
 * keys named in @SerializedName; nothing is validated or computed, and getters and setters pass
 * values straight through.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IcmsDeSaidaClienteRevenda {

    /**
     * This is Integer rather than int, so a missing origem key deserializes to null rather than 0.
     */
    @SerializedName("origem")
    @Expose
    private Integer origem;
    @SerializedName("cst")
    @Expose
    private Integer cst;
    @SerializedName("aliquota")
    @Expose
    private Float aliquota;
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
}
