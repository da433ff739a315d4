/*
 * Receives a set of product-type flags from JSON through Gson, mapping each key named in
 * @SerializedName onto a Boolean field. @Expose lets a Gson built with
 * excludeFieldsWithoutExposeAnnotation include these fields. Each flag is independent: nothing
 * forces exactly one to be true, so an object may have several true, all false, or some null where
 * a key was absent.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TipoProduto {
    /**
     * The boxed Boolean keeps an absent key apart from false, because a missing key gives null.
     * Test with Boolean.TRUE.equals(getMateriaPrima()) rather than unboxing, which throws on null.
     */
    @SerializedName("materiaPrima")
    @Expose
    private Boolean materiaPrima;
    @SerializedName("embalagem")
    @Expose
    private Boolean embalagem;
    @SerializedName("mercadoriaParaUsoConsumo")
    @Expose
    private Boolean mercadoriaParaUsoConsumo;
    @SerializedName("mercadoriaParaRevenda")
    @Expose
    private Boolean mercadoriaParaRevenda;
    @SerializedName("produtoAcabado")
    @Expose
    private Boolean produtoAcabado;
    @SerializedName("subProduto")
    @Expose
    private Boolean subProduto;

    public Boolean getMercadoriaParaRevenda() {
        return mercadoriaParaRevenda;
    }

    public void setMercadoriaParaRevenda(Boolean mercadoriaParaRevenda) {
        this.mercadoriaParaRevenda = mercadoriaParaRevenda;
    }

    public Boolean getProdutoAcabado() {
        return produtoAcabado;
    }

    public void setProdutoAcabado(Boolean produtoAcabado) {
        this.produtoAcabado = produtoAcabado;
    }

    public Boolean getSubProduto() {
        return subProduto;
    }

    public void setSubProduto(Boolean subProduto) {
        this.subProduto = subProduto;
    }

    public Boolean getMateriaPrima() {
        return materiaPrima;
    }

    public void setMateriaPrima(Boolean materiaPrima) {
        this.materiaPrima = materiaPrima;
    }

    public Boolean getEmbalagem() {
        return embalagem;
    }

    public void setEmbalagem(Boolean embalagem) {
        this.embalagem = embalagem;
    }

    public Boolean getMercadoriaParaUsoConsumo() {
        return mercadoriaParaUsoConsumo;
    }

    public void setMercadoriaParaUsoConsumo(Boolean mercedoriaParaUsoConsumo) {
        this.mercadoriaParaUsoConsumo = mercedoriaParaUsoConsumo;
    }

}
