/*
 * Maps a JSON object with four keys onto boxed fields through Gson annotations; origem and cst are
 * whole numbers, and aliquota and reducao are floats.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IcmsDeEntrada {

    /**
     * Every field is boxed, so any key missing from the JSON leaves it null, and unboxing it then
     * throws NullPointerException.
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
