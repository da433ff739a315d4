/*
 * Holds federal tax data that Gson builds from JSON, as one list bound to the key
 * tiposDeReceitasNaoTributadas. Its elements are typed Object, so they arrive as generic maps,
 * strings or numbers.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TributacaoFederal {
    @SerializedName("tiposDeReceitasNaoTributadas")
    @Expose
    private List<Object> tiposDeReceitasNaoTributadas = null;

    public List<Object> getTiposDeReceitasNaoTributadas() {
        return tiposDeReceitasNaoTributadas;
    }

    public void setTiposDeReceitasNaoTributadas(List<Object> tiposDeReceitasNaoTributadas) {
        this.tiposDeReceitasNaoTributadas = tiposDeReceitasNaoTributadas;
    }

}
