/*
 * Stores origem, cst, aliquota and reducao as nullable values that Gson binds by their
 * @SerializedName keys; the getters and setters read and write the fields directly, with no
 * checks.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IcmsDeSaidaClienteTransferencia {
    @SerializedName("origem")
    @Expose
    private Integer origem;
    @SerializedName("cst")
    @Expose
    private Integer cst;
    /**
     * aliquota and reducao are Float, so JSON decimals are kept at single precision; for example,
     * 0.1 is stored as the nearest float, not exactly.
     */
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
