/*
 * Gson maps the JSON keys cst, pisAliquota and cofinsAliquota onto one Integer and two Float
 * fields, read and written through plain accessors.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PisCofinsSaidaNaoCumulativo {

    @SerializedName("cst")
    @Expose
    private Integer cst;
    @SerializedName("pisAliquota")
    @Expose
    private Float pisAliquota;
    @SerializedName("cofinsAliquota")
    @Expose
    private Float cofinsAliquota;

    public Integer getCst() {
        return cst;
    }

    public void setCst(Integer cst) {
        this.cst = cst;
    }

    public Float getPisAliquota() {
        return pisAliquota;
    }

    public void setPisAliquota(Float pisAliquota) {
        this.pisAliquota = pisAliquota;
    }

    public Float getCofinsAliquota() {
        return cofinsAliquota;
    }

    public void setCofinsAliquota(Float cofinsAliquota) {
        this.cofinsAliquota = cofinsAliquota;
    }

}
