/*
 * Maps a JSON object with the keys barraKey and fatorEstoque onto a string and a boxed Float
 * through Gson annotations.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GtinsCaixa {
    @SerializedName("barraKey")
    @Expose
    private String barraKey;
    /**
     * Boxed, so it is null when the key is absent.
     */
    @SerializedName("fatorEstoque")
    @Expose
    private Float fatorEstoque;

    public String getBarraKey() {
        return barraKey;
    }

    public void setBarraKey(String barraKey) {
        this.barraKey = barraKey;
    }

    public Float getFatorEstoque() {
        return fatorEstoque;
    }

    public void setFatorEstoque(Float fatorEstoque) {
        this.fatorEstoque = fatorEstoque;
    }
}
