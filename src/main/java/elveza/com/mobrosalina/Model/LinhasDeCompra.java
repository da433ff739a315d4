/*
 * Gson data holder linking four nullable keys, fornecedorKey, divisaoKey, lojaKey and
 * compradorKey, each bound to the same-named JSON key. Each is marked @Expose so it survives when
 * Gson is set to skip unannotated fields, and the accessors hold no logic.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinhasDeCompra {

    /**
     * The boxed Integer keeps an absent key as null, so callers that unbox to int must check it
     * first.
     */
    @SerializedName("fornecedorKey")
    @Expose
    private Integer fornecedorKey;
    @SerializedName("divisaoKey")
    @Expose
    private Integer divisaoKey;
    @SerializedName("lojaKey")
    @Expose
    private Integer lojaKey;
    @SerializedName("compradorKey")
    @Expose
    private Integer compradorKey;

    public Integer getFornecedorKey() {
        return fornecedorKey;
    }

    public void setFornecedorKey(Integer fornecedorKey) {
        this.fornecedorKey = fornecedorKey;
    }

    public Integer getDivisaoKey() {
        return divisaoKey;
    }

    public void setDivisaoKey(Integer divisaoKey) {
        this.divisaoKey = divisaoKey;
    }

    public Integer getLojaKey() {
        return lojaKey;
    }

    public void setLojaKey(Integer lojaKey) {
        this.lojaKey = lojaKey;
    }

    public Integer getCompradorKey() {
        return compradorKey;
    }

    public void setCompradorKey(Integer compradorKey) {
        this.compradorKey = compradorKey;
    }

}
