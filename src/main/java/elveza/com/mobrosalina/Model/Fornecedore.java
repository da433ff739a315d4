/*
 * Maps a JSON object onto typed fields with Gson. Each SerializedName gives the JSON key to read
 * and write, and Expose marks the field for Gson instances built with
 * excludeFieldsWithoutExposeAnnotation; without that option Expose has no effect. Every field is a
 * boxed type, so a key missing from the JSON leaves that field null instead of 0 or false.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Fornecedore {

    @SerializedName("fornecedorKey")
    @Expose
    private Integer fornecedorKey;
    @SerializedName("nomeRazao")
    @Expose
    private String nomeRazao;
    /**
     * A Long keeps only the numeric value, so any leading zeros in the source digits are lost and
     * must be restored by padding when the number is shown.
     */
    @SerializedName("cpfCnpj")
    @Expose
    private Long cpfCnpj;
    @SerializedName("divisaoKey")
    @Expose
    private Integer divisaoKey;
    @SerializedName("tipoEmbalagemFaturamentoKey")
    @Expose
    private Integer tipoEmbalagemFaturamentoKey;
    /**
     * Float, so fractional multiples such as 0.5 are kept, subject to single-precision rounding.
     */
    @SerializedName("multiploCompraUnitaria")
    @Expose
    private Float multiploCompraUnitaria;
    /**
     * Boxed Boolean; a missing key leaves it null, and unboxing the result of getPadrao into a
     * boolean then throws NullPointerException.
     */
    @SerializedName("padrao")
    @Expose
    private Boolean padrao;
    @SerializedName("codigoReferencia")
    @Expose
    private String codigoReferencia;

    public Integer getFornecedorKey() {
        return fornecedorKey;
    }

    public void setFornecedorKey(Integer fornecedorKey) {
        this.fornecedorKey = fornecedorKey;
    }

    public String getNomeRazao() {
        return nomeRazao;
    }

    public void setNomeRazao(String nomeRazao) {
        this.nomeRazao = nomeRazao;
    }

    public Long getCpfCnpj() {
        return cpfCnpj;
    }

    public void setCpfCnpj(Long cpfCnpj) {
        this.cpfCnpj = cpfCnpj;
    }

    public Integer getDivisaoKey() {
        return divisaoKey;
    }

    public void setDivisaoKey(Integer divisaoKey) {
        this.divisaoKey = divisaoKey;
    }

    public Integer getTipoEmbalagemFaturamentoKey() {
        return tipoEmbalagemFaturamentoKey;
    }

    public void setTipoEmbalagemFaturamentoKey(Integer tipoEmbalagemFaturamentoKey) {
        this.tipoEmbalagemFaturamentoKey = tipoEmbalagemFaturamentoKey;
    }

    public Float getMultiploCompraUnitaria() {
        return multiploCompraUnitaria;
    }

    public void setMultiploCompraUnitaria(Float multiploCompraUnitaria) {
        this.multiploCompraUnitaria = multiploCompraUnitaria;
    }

    public Boolean getPadrao() {
        return padrao;
    }

    public void setPadrao(Boolean padrao) {
        this.padrao = padrao;
    }

    public String getCodigoReferencia() {
        return codigoReferencia;
    }

    public void setCodigoReferencia(String codigoReferencia) {
        this.codigoReferencia = codigoReferencia;
    }

}
