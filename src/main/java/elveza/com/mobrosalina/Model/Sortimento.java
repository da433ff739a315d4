/*
 * Maps one JSON object onto four typed fields through Gson. Each @SerializedName gives the exact
 * JSON key, and @Expose marks the field for a Gson built to include only exposed fields. The
 * fields are boxed Integer and String, so a key missing from the JSON leaves its value null, and
 * unboxing getLojaKey() into an int would then throw.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sortimento {
    @SerializedName("lojaKey")
    @Expose
    private Integer lojaKey;
    @SerializedName("quantidadeExposicao")
    @Expose
    private Integer quantidadeExposicao;
    @SerializedName("quantidadePontoExtra")
    @Expose
    private Integer quantidadePontoExtra;
    /**
     * Kept as the raw JSON string, with no date parsing done here.
     */
    @SerializedName("ultimaAtualizacao")
    @Expose
    private String ultimaAtualizacao;

    public Integer getLojaKey() {
        return lojaKey;
    }

    public void setLojaKey(Integer lojaKey) {
        this.lojaKey = lojaKey;
    }

    public Integer getQuantidadeExposicao() {
        return quantidadeExposicao;
    }

    public void setQuantidadeExposicao(Integer quantidadeExposicao) {
        this.quantidadeExposicao = quantidadeExposicao;
    }

    public Integer getQuantidadePontoExtra() {
        return quantidadePontoExtra;
    }

    public void setQuantidadePontoExtra(Integer quantidadePontoExtra) {
        this.quantidadePontoExtra = quantidadePontoExtra;
    }

    public String getUltimaAtualizacao() {
        return ultimaAtualizacao;
    }

    public void setUltimaAtualizacao(String ultimaAtualizacao) {
        this.ultimaAtualizacao = ultimaAtualizacao;
    }

}
