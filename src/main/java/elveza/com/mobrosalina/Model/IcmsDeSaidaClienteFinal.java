/*
 * Plain Gson data holder for four nullable values, origem, cst, aliquota and reducao, read and
 * written under the JSON keys in @SerializedName; the accessors only get and set fields.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IcmsDeSaidaClienteFinal {
    @SerializedName("origem")
    @Expose
    private Integer origem;
    @SerializedName("cst")
    @Expose
    private Integer cst;
    /**
     * The boxed Float stays null when the key is absent, and unboxing that null into a float would
     * throw NullPointerException.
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
