/*
 * Gson binding for a record with tipoUnidadeMedidaKey, descricao and an int fator under JSON keys
 * of the same names. @Expose keeps the fields when Gson skips unannotated ones. Only setters
 * exist.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TipoUnidadeMedida {
    @SerializedName("tipoUnidadeMedidaKey")
    @Expose
    private String tipoUnidadeMedidaKey;
    @SerializedName("descricao")
    @Expose
    private String descricao;
    /**
     * Stays 0 when the JSON omits fator.
     */
    @SerializedName("fator")
    @Expose
    private int fator;

    public void setTipoUnidadeMedidaKey(String tipoUnidadeMedidaKey) {
        this.tipoUnidadeMedidaKey = tipoUnidadeMedidaKey;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public void setFator(int fator) {
        this.fator = fator;
    }
}
