/*
 * Holds one averaged tax-rate record that Gson builds from JSON, with each field bound to the key
 * in its @SerializedName. Callers read or replace the values through plain getters and setters
 * that do no validation or conversion. All fields are boxed or String, so any key missing from the
 * JSON comes back as null.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TributacoesMedia {
    @SerializedName("uf")
    @Expose
    private String uf;
    /**
     * The three rates are boxed Float: a missing key gives null, and a stored value keeps only
     * about seven significant digits.
     */
    @SerializedName("aliquotaNacionalFederal")
    @Expose
    private Float aliquotaNacionalFederal;
    @SerializedName("aliquotaImportadosFederal")
    @Expose
    private Float aliquotaImportadosFederal;
    @SerializedName("aliquotaEstadual")
    @Expose
    private Float aliquotaEstadual;
    /**
     * The start and end of validity are kept as raw JSON strings. Nothing here parses them as
     * dates or checks that the start precedes the end, so comparing them is left to callers.
     */
    @SerializedName("vigenciaInicio")
    @Expose
    private String vigenciaInicio;
    @SerializedName("vigenciaFim")
    @Expose
    private String vigenciaFim;
    /**
     * Stored exactly as received; no format or length check is applied to these strings.
     */
    @SerializedName("chave")
    @Expose
    private String chave;
    @SerializedName("versao")
    @Expose
    private String versao;
    @SerializedName("fonteTributacaoMedia")
    @Expose
    private String fonteTributacaoMedia;

    public String getUf() {
        return uf;
    }

    public void setUf(String uf) {
        this.uf = uf;
    }

    public Float getAliquotaNacionalFederal() {
        return aliquotaNacionalFederal;
    }

    public void setAliquotaNacionalFederal(Float aliquotaNacionalFederal) {
        this.aliquotaNacionalFederal = aliquotaNacionalFederal;
    }

    public Float getAliquotaImportadosFederal() {
        return aliquotaImportadosFederal;
    }

    public void setAliquotaImportadosFederal(Float aliquotaImportadosFederal) {
        this.aliquotaImportadosFederal = aliquotaImportadosFederal;
    }

    public Float getAliquotaEstadual() {
        return aliquotaEstadual;
    }

    public void setAliquotaEstadual(Float aliquotaEstadual) {
        this.aliquotaEstadual = aliquotaEstadual;
    }

    public String getVigenciaInicio() {
        return vigenciaInicio;
    }

    public void setVigenciaInicio(String vigenciaInicio) {
        this.vigenciaInicio = vigenciaInicio;
    }

    public String getVigenciaFim() {
        return vigenciaFim;
    }

    public void setVigenciaFim(String vigenciaFim) {
        this.vigenciaFim = vigenciaFim;
    }

    public String getChave() {
        return chave;
    }

    public void setChave(String chave) {
        this.chave = chave;
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public String getFonteTributacaoMedia() {
        return fonteTributacaoMedia;
    }

    public void setFonteTributacaoMedia(String fonteTributacaoMedia) {
        this.fonteTributacaoMedia = fonteTributacaoMedia;
    }

}
