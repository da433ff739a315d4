/*
 * Holds eight fields, all strings, behind plain getters and setters, and builds a readable dump of
 * them in toString. It has the same property names as Fornecedore but no typed values, so keys,
 * flags and numbers come back as whatever text was stored.
 */
package elveza.com.mobrosalina.Model;

public class Fornecedor_model {
    /**
     * Kept as text even where it holds a number; callers must parse it themselves.
     */
    private String multiploCompraUnitaria;
    private String divisaoKey;
    private String codigoReferencia;
    private String padrao;
    private String fornecedorKey;
    private String cpfCnpj;
    private String nomeRazao;
    private String tipoEmbalagemFaturamentoKey;

    public String getMultiploCompraUnitaria ()
    {
        return multiploCompraUnitaria;
    }

    public void setMultiploCompraUnitaria (String multiploCompraUnitaria)
    {
        this.multiploCompraUnitaria = multiploCompraUnitaria;
    }

    public String getDivisaoKey ()
    {
        return divisaoKey;
    }

    public void setDivisaoKey (String divisaoKey)
    {
        this.divisaoKey = divisaoKey;
    }

    public String getCodigoReferencia ()
    {
        return codigoReferencia;
    }

    public void setCodigoReferencia (String codigoReferencia)
    {
        this.codigoReferencia = codigoReferencia;
    }

    public String getPadrao ()
    {
        return padrao;
    }

    public void setPadrao (String padrao)
    {
        this.padrao = padrao;
    }

    public String getFornecedorKey ()
    {
        return fornecedorKey;
    }

    public void setFornecedorKey (String fornecedorKey)
    {
        this.fornecedorKey = fornecedorKey;
    }

    public String getCpfCnpj ()
    {
        return cpfCnpj;
    }

    public void setCpfCnpj (String cpfCnpj)
    {
        this.cpfCnpj = cpfCnpj;
    }

    public String getNomeRazao ()
    {
        return nomeRazao;
    }

    public void setNomeRazao (String nomeRazao)
    {
        this.nomeRazao = nomeRazao;
    }

    public String getTipoEmbalagemFaturamentoKey ()
    {
        return tipoEmbalagemFaturamentoKey;
    }

    public void setTipoEmbalagemFaturamentoKey (String tipoEmbalagemFaturamentoKey)
    {
        this.tipoEmbalagemFaturamentoKey = tipoEmbalagemFaturamentoKey;
    }

    /**
     * Joins every field into one string in a fixed order. A field that was never set prints as the
     * word null, as in fornecedorKey = null, instead of throwing, so the method is safe to call on
     * a partly filled object.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [multiploCompraUnitaria = "+multiploCompraUnitaria+", divisaoKey = "+divisaoKey+", codigoReferencia = "+codigoReferencia+", padrao = "+padrao+", fornecedorKey = "+fornecedorKey+", cpfCnpj = "+cpfCnpj+", nomeRazao = "+nomeRazao+", tipoEmbalagemFaturamentoKey = "+tipoEmbalagemFaturamentoKey+"]";
    }

}
