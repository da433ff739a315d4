/*
 * Holds one product record as a plain data object that Gson fills from JSON and writes back to
 * JSON, each annotated field bound to the key named in its @SerializedName. Scalar values are
 * boxed (Integer, Float, Boolean), so a key missing from the input leaves the field null rather
 * than zero or false. Nested objects and arrays map to their own model classes or, where the
 * element type is Object, to Gson's generic maps and lists. The data field lets the class double
 * as an envelope whose list holds further ProdutoModel instances, and the getters and setters only
 * read and store references, with no checks or copies.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * With no explicit constructor, Gson builds instances through the implicit no-argument constructor
 * and then sets the fields directly by reflection, so the setters below are not called while
 * parsing and any logic added to them would not run then.
 */
public class ProdutoModel {
    @Expose
    @SerializedName("produtoKey")
    private Integer produtoKey;
    @Expose
    @SerializedName("produtoUnitarioKey")
    private Integer produtoUnitarioKey;
    @Expose
    @SerializedName("descricao")
    private String descricao;
    /**
     * Parsed as a 32-bit float, so a decimal such as 0.1 is held as the nearest float value and
     * may show extra digits once widened to double.
     */
    @Expose
    @SerializedName("fatorEstoque")
    private Float fatorEstoque;
    @Expose
    @SerializedName("embalagemKey")
    private String embalagemKey;
    /**
     * An absent key leaves this null, while an empty JSON array gives an empty list, so callers
     * have to tell the two apart before iterating.
     */
    @Expose
    @SerializedName("gtins")
    private List<String> gtins;
    @Expose
    @SerializedName("obrigatoriedadeDataValidade")
    private Boolean obrigatoriedadeDataValidade;
    @Expose
    @SerializedName("obrigatoriedadeLote")
    private Boolean obrigatoriedadeLote;
    @Expose
    @SerializedName("obrigatoriedadeAuditoria")
    private Boolean obrigatoriedadeAuditoria;
    @Expose
    @SerializedName("caixa")
    private Boolean caixa;
    /**
     * Timestamps are kept as the raw text received, with no parsing or format check here; ordering
     * or comparing two of them requires the caller to parse them first.
     */
    @Expose
    @SerializedName("ultimaAlteracao")
    private String ultimaAlteracao;
    @Expose
    @SerializedName("dataCadastro")
    private String dataCadastro;
    @Expose
    @SerializedName("fornecedores")
    private List<Fornecedore> fornecedores;
    @Expose
    @SerializedName("subGrupoProdutoKey")
    private Integer subGrupoProdutoKey;
    @Expose
    @SerializedName("subGrupoProduto")
    private String subGrupoProduto;
    /**
     * Elements typed as Object are built by Gson's generic handling: JSON objects become maps,
     * arrays become lists, and numbers become Double.
     */
    @Expose
    @SerializedName("produtosEquivalentesCustoEPrecoVenda")
    private List<Object> produtosEquivalentesCustoEPrecoVenda;
    @Expose
    @SerializedName("ncm")
    private String ncm;
    @Expose
    @SerializedName("pesoBruto")
    private Float pesoBruto;
    @Expose
    @SerializedName("pesoLiquido")
    private Float pesoLiquido;
    /**
     * Integer fields reject a JSON number with a fractional part, such as 2.5, or one outside the
     * int range. Gson then throws JsonSyntaxException and the whole parse fails, not just this
     * field.
     */
    @Expose
    @SerializedName("altura")
    private Integer altura;
    @Expose
    @SerializedName("largura")
    private Integer largura;
    @Expose
    @SerializedName("comprimento")
    private Integer comprimento;
    @Expose
    @SerializedName("lastro")
    private Integer lastro;
    @Expose
    @SerializedName("camada")
    private Integer camada;
    @Expose
    @SerializedName("volume")
    private Float volume;
    @Expose
    @SerializedName("descricaoCupom")
    private String descricaoCupom;
    @Expose
    @SerializedName("pesoVariavel")
    private Boolean pesoVariavel;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("cest")
    private String cest;
    @Expose
    @SerializedName("tipoComposicao")
    private String tipoComposicao;
    @Expose
    @SerializedName("tipoComposicaoKey")
    private Integer tipoComposicaoKey;
    @Expose
    @SerializedName("descricaoBalanca")
    private String descricaoBalanca;
    @Expose
    @SerializedName("sortimento")
    private List<Sortimento> sortimento;
    @Expose
    @SerializedName("gtinPrincipal")
    private String gtinPrincipal;
    /**
     * No check ties pedidoMaximo, pontoPedido and pedidoMinimo together; each is stored exactly as
     * received, so a minimum of 50 with a maximum of 10 is kept as is.
     */
    @Expose
    @SerializedName("pedidoMaximo")
    private Integer pedidoMaximo;
    @Expose
    @SerializedName("pontoPedido")
    private Integer pontoPedido;
    @Expose
    @SerializedName("pedidoMinimo")
    private Integer pedidoMinimo;
    @Expose
    @SerializedName("valorMargem")
    private Float valorMargem;
    @Expose
    @SerializedName("custoAdicionalLogistica")
    private Float custoAdicionalLogistica;
    @Expose
    @SerializedName("margemAdicionalLogistica")
    private Float margemAdicionalLogistica;
    @Expose
    @SerializedName("quebraMargem")
    private Float quebraMargem;
    @Expose
    @SerializedName("descricaoGondola")
    private String descricaoGondola;
    @Expose
    @SerializedName("tributacaoEstadual")
    private List<TributacaoEstadual> tributacaoEstadual;
    /**
     * An absent key leaves this nested object null; a present one is built by the same reflective
     * rules as this class, and its own missing keys become null fields.
     */
    @Expose
    @SerializedName("pisCofinsEntradaCumulativo")
    private PisCofinsEntradaCumulativo pisCofinsEntradaCumulativo;
    @Expose
    @SerializedName("pisCofinsSaidaCumulativo")
    private PisCofinsSaidaCumulativo pisCofinsSaidaCumulativo;
    @Expose
    @SerializedName("pisCofinsEntradaNaoCumulativo")
    private PisCofinsEntradaNaoCumulativo pisCofinsEntradaNaoCumulativo;
    @Expose
    @SerializedName("pisCofinsSaidaNaoCumulativo")
    private PisCofinsSaidaNaoCumulativo pisCofinsSaidaNaoCumulativo;
    @Expose
    @SerializedName("tributacaoFederal")
    private TributacaoFederal tributacaoFederal;
    @Expose
    @SerializedName("shelfLife")
    private Integer shelfLife;
    @Expose
    @SerializedName("percentualPadraoShelf")
    private Float percentualPadraoShelf;
    @Expose
    @SerializedName("curvaAbc")
    private String curvaAbc;
    @Expose
    @SerializedName("principalDestinoProduto")
    private String principalDestinoProduto;
    @Expose
    @SerializedName("grades")
    private List<Object> grades;
    @Expose
    @SerializedName("linhasDeCompra")
    private List<LinhasDeCompra> linhasDeCompra;
    @Expose
    @SerializedName("composicaoItens")
    private List<Object> composicaoItens;
    @Expose
    @SerializedName("diasDeValidadeAposPesagem")
    private Integer diasDeValidadeAposPesagem;
    @Expose
    @SerializedName("bebidaAlcoolica")
    private Boolean bebidaAlcoolica;
    private JsonElement TipoUnidadeMedidaJson;
    List<ProdutoModel> tipoUnidadeMedida;
    @Expose
    @SerializedName("importacaoDireta")
    private Boolean importacaoDireta;
    @Expose
    @SerializedName("multiplicaPdv")
    private String multiplicaPdv;
    @Expose
    @SerializedName("variacaoPeso")
    private Integer variacaoPeso;
    @Expose
    @SerializedName("tipoProduto")
    private TipoProduto tipoProduto;
    @Expose
    @SerializedName("tributacoesMedias")
    private List<TributacoesMedia> tributacoesMedias;
    @Expose
    @SerializedName("pesoAproximado")
    private Float pesoAproximado;
    @Expose
    @SerializedName("contaContabil")
    private ContaContabil contaContabil;
    @Expose
    @SerializedName("exportaPdv")
    private Boolean exportaPdv;
    @Expose
    @SerializedName("exportaBalanca")
    private Boolean exportaBalanca;
    @Expose
    @SerializedName("bloqueiaPromocaoSelo")
    private Boolean bloqueiaPromocaoSelo;
    @Expose
    @SerializedName("produtoPatrocinado")
    private Boolean produtoPatrocinado;
    @Expose
    @SerializedName("artigoPromocional")
    private Boolean artigoPromocional;
    @Expose
    @SerializedName("flagDocumentoAux")
    private Boolean flagDocumentoAux;
    @Expose
    @SerializedName("quantidadeMaximaCompraPdv")
    private Integer quantidadeMaximaCompraPdv;
    @Expose
    @SerializedName("descontoMaximo")
    private Float descontoMaximo;
    /**
     * When writing JSON, Gson omits null fields unless serializeNulls is enabled, so an unset list
     * here produces no gtinsCaixas key at all rather than an empty array.
     */
    @Expose
    @SerializedName("gtinsCaixas")
    private List<GtinsCaixa> gtinsCaixas;
    @SerializedName("data")
    private List<ProdutoModel> data;


    public Integer getProdutoKey() {
        return produtoKey;
    }

    /**
     * Accepts null, which under Gson's default null handling removes produtoKey from serialized
     * output; no range or uniqueness check is made.
     */
    public void setProdutoKey(Integer produtoKey) {
        this.produtoKey = produtoKey;
    }

    public Integer getProdutoUnitarioKey() {
        return produtoUnitarioKey;
    }

    public void setProdutoUnitarioKey(Integer produtoUnitarioKey) {
        this.produtoUnitarioKey = produtoUnitarioKey;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public Float getFatorEstoque() {
        return fatorEstoque;
    }

    public void setFatorEstoque(Float fatorEstoque) {
        this.fatorEstoque = fatorEstoque;
    }

    public String getEmbalagemKey() {
        return embalagemKey;
    }

    public void setEmbalagemKey(String embalagemKey) {
        this.embalagemKey = embalagemKey;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to or clears it changes
     * this product directly; null comes back when the key was absent.
     */
    public List<String> getGtins() {
        return gtins;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to that list appear
     * here; passing null clears the field.
     */
    public void setGtins(List<String> gtins) {
        this.gtins = gtins;
    }

    /**
     * Returns a Boolean that is null when the key was absent. Assigning it to a boolean or testing
     * it directly in an if unboxes it and throws NullPointerException; Boolean.TRUE.equals(...)
     * treats null as false.
     */
    public Boolean getObrigatoriedadeDataValidade() {
        return obrigatoriedadeDataValidade;
    }

    public void setObrigatoriedadeDataValidade(Boolean obrigatoriedadeDataValidade) {
        this.obrigatoriedadeDataValidade = obrigatoriedadeDataValidade;
    }

    public Boolean getObrigatoriedadeLote() {
        return obrigatoriedadeLote;
    }

    public void setObrigatoriedadeLote(Boolean obrigatoriedadeLote) {
        this.obrigatoriedadeLote = obrigatoriedadeLote;
    }

    public Boolean getObrigatoriedadeAuditoria() {
        return obrigatoriedadeAuditoria;
    }

    public void setObrigatoriedadeAuditoria(Boolean obrigatoriedadeAuditoria) {
        this.obrigatoriedadeAuditoria = obrigatoriedadeAuditoria;
    }

    public Boolean getCaixa() {
        return caixa;
    }

    public void setCaixa(Boolean caixa) {
        this.caixa = caixa;
    }

    public String getUltimaAlteracao() {
        return ultimaAlteracao;
    }

    public void setUltimaAlteracao(String ultimaAlteracao) {
        this.ultimaAlteracao = ultimaAlteracao;
    }

    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    public List<Fornecedore> getFornecedores() {
        return fornecedores;
    }

    public void setFornecedores(List<Fornecedore> fornecedores) {
        this.fornecedores = fornecedores;
    }

    public Integer getSubGrupoProdutoKey() {
        return subGrupoProdutoKey;
    }

    public void setSubGrupoProdutoKey(Integer subGrupoProdutoKey) {
        this.subGrupoProdutoKey = subGrupoProdutoKey;
    }

    public String getSubGrupoProduto() {
        return subGrupoProduto;
    }

    public void setSubGrupoProduto(String subGrupoProduto) {
        this.subGrupoProduto = subGrupoProduto;
    }

    /**
     * Each element comes back as a generic map, list, String, Double or Boolean, so callers must
     * check and cast it; a nested number sent as 15 arrives as the Double 15.0.
     */
    public List<Object> getProdutosEquivalentesCustoEPrecoVenda() {
        return produtosEquivalentesCustoEPrecoVenda;
    }

    public void setProdutosEquivalentesCustoEPrecoVenda(List<Object> produtosEquivalentesCustoEPrecoVenda) {
        this.produtosEquivalentesCustoEPrecoVenda = produtosEquivalentesCustoEPrecoVenda;
    }

    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    public Float getPesoBruto() {
        return pesoBruto;
    }

    public void setPesoBruto(Float pesoBruto) {
        this.pesoBruto = pesoBruto;
    }

    public Float getPesoLiquido() {
        return pesoLiquido;
    }

    public void setPesoLiquido(Float pesoLiquido) {
        this.pesoLiquido = pesoLiquido;
    }

    /**
     * Returns null, not 0, when the key was missing; unboxing into an int, as in getAltura() *
     * getLargura(), then throws NullPointerException.
     */
    public Integer getAltura() {
        return altura;
    }

    public void setAltura(Integer altura) {
        this.altura = altura;
    }

    public Integer getLargura() {
        return largura;
    }

    public void setLargura(Integer largura) {
        this.largura = largura;
    }

    public Integer getComprimento() {
        return comprimento;
    }

    public void setComprimento(Integer comprimento) {
        this.comprimento = comprimento;
    }

    public Integer getLastro() {
        return lastro;
    }

    public void setLastro(Integer lastro) {
        this.lastro = lastro;
    }

    public Integer getCamada() {
        return camada;
    }

    public void setCamada(Integer camada) {
        this.camada = camada;
    }

    public Float getVolume() {
        return volume;
    }

    public void setVolume(Float volume) {
        this.volume = volume;
    }

    public String getDescricaoCupom() {
        return descricaoCupom;
    }

    public void setDescricaoCupom(String descricaoCupom) {
        this.descricaoCupom = descricaoCupom;
    }

    public Boolean getPesoVariavel() {
        return pesoVariavel;
    }

    public void setPesoVariavel(Boolean pesoVariavel) {
        this.pesoVariavel = pesoVariavel;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    public String getTipoComposicao() {
        return tipoComposicao;
    }

    public void setTipoComposicao(String tipoComposicao) {
        this.tipoComposicao = tipoComposicao;
    }

    public Integer getTipoComposicaoKey() {
        return tipoComposicaoKey;
    }

    public void setTipoComposicaoKey(Integer tipoComposicaoKey) {
        this.tipoComposicaoKey = tipoComposicaoKey;
    }

    public String getDescricaoBalanca() {
        return descricaoBalanca;
    }

    public void setDescricaoBalanca(String descricaoBalanca) {
        this.descricaoBalanca = descricaoBalanca;
    }

    public List<Sortimento> getSortimento() {
        return sortimento;
    }

    public void setSortimento(List<Sortimento> sortimento) {
        this.sortimento = sortimento;
    }

    public String getGtinPrincipal() {
        return gtinPrincipal;
    }

    public void setGtinPrincipal(String gtinPrincipal) {
        this.gtinPrincipal = gtinPrincipal;
    }

    public Integer getPedidoMaximo() {
        return pedidoMaximo;
    }

    public void setPedidoMaximo(Integer pedidoMaximo) {
        this.pedidoMaximo = pedidoMaximo;
    }

    public Integer getPontoPedido() {
        return pontoPedido;
    }

    public void setPontoPedido(Integer pontoPedido) {
        this.pontoPedido = pontoPedido;
    }

    public Integer getPedidoMinimo() {
        return pedidoMinimo;
    }

    public void setPedidoMinimo(Integer pedidoMinimo) {
        this.pedidoMinimo = pedidoMinimo;
    }

    /**
     * Arithmetic on the returned Float unboxes it, so a null margin throws. A sent value of 12.35
     * is held as the nearest float, which reads back as 12.35 but becomes 12.350000381469727 when
     * widened to double.
     */
    public Float getValorMargem() {
        return valorMargem;
    }

    public void setValorMargem(Float valorMargem) {
        this.valorMargem = valorMargem;
    }

    public Float getCustoAdicionalLogistica() {
        return custoAdicionalLogistica;
    }

    public void setCustoAdicionalLogistica(Float custoAdicionalLogistica) {
        this.custoAdicionalLogistica = custoAdicionalLogistica;
    }

    public Float getMargemAdicionalLogistica() {
        return margemAdicionalLogistica;
    }

    public void setMargemAdicionalLogistica(Float margemAdicionalLogistica) {
        this.margemAdicionalLogistica = margemAdicionalLogistica;
    }

    public Float getQuebraMargem() {
        return quebraMargem;
    }

    public void setQuebraMargem(Float quebraMargem) {
        this.quebraMargem = quebraMargem;
    }

    public String getDescricaoGondola() {
        return descricaoGondola;
    }

    public void setDescricaoGondola(String descricaoGondola) {
        this.descricaoGondola = descricaoGondola;
    }

    public List<TributacaoEstadual> getTributacaoEstadual() {
        return tributacaoEstadual;
    }

    public void setTributacaoEstadual(List<TributacaoEstadual> tributacaoEstadual) {
        this.tributacaoEstadual = tributacaoEstadual;
    }

    public PisCofinsEntradaCumulativo getPisCofinsEntradaCumulativo() {
        return pisCofinsEntradaCumulativo;
    }

    public void setPisCofinsEntradaCumulativo(PisCofinsEntradaCumulativo pisCofinsEntradaCumulativo) {
        this.pisCofinsEntradaCumulativo = pisCofinsEntradaCumulativo;
    }

    public PisCofinsSaidaCumulativo getPisCofinsSaidaCumulativo() {
        return pisCofinsSaidaCumulativo;
    }

    public void setPisCofinsSaidaCumulativo(PisCofinsSaidaCumulativo pisCofinsSaidaCumulativo) {
        this.pisCofinsSaidaCumulativo = pisCofinsSaidaCumulativo;
    }

    public PisCofinsEntradaNaoCumulativo getPisCofinsEntradaNaoCumulativo() {
        return pisCofinsEntradaNaoCumulativo;
    }

    public void setPisCofinsEntradaNaoCumulativo(PisCofinsEntradaNaoCumulativo pisCofinsEntradaNaoCumulativo) {
        this.pisCofinsEntradaNaoCumulativo = pisCofinsEntradaNaoCumulativo;
    }

    public PisCofinsSaidaNaoCumulativo getPisCofinsSaidaNaoCumulativo() {
        return pisCofinsSaidaNaoCumulativo;
    }

    public void setPisCofinsSaidaNaoCumulativo(PisCofinsSaidaNaoCumulativo pisCofinsSaidaNaoCumulativo) {
        this.pisCofinsSaidaNaoCumulativo = pisCofinsSaidaNaoCumulativo;
    }

    public TributacaoFederal getTributacaoFederal() {
        return tributacaoFederal;
    }

    public void setTributacaoFederal(TributacaoFederal tributacaoFederal) {
        this.tributacaoFederal = tributacaoFederal;
    }

    public Integer getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(Integer shelfLife) {
        this.shelfLife = shelfLife;
    }

    public Float getPercentualPadraoShelf() {
        return percentualPadraoShelf;
    }

    public void setPercentualPadraoShelf(Float percentualPadraoShelf) {
        this.percentualPadraoShelf = percentualPadraoShelf;
    }

    public String getCurvaAbc() {
        return curvaAbc;
    }

    public void setCurvaAbc(String curvaAbc) {
        this.curvaAbc = curvaAbc;
    }

    public String getPrincipalDestinoProduto() {
        return principalDestinoProduto;
    }

    public void setPrincipalDestinoProduto(String principalDestinoProduto) {
        this.principalDestinoProduto = principalDestinoProduto;
    }

    public List<Object> getGrades() {
        return grades;
    }

    public void setGrades(List<Object> grades) {
        this.grades = grades;
    }

    public List<LinhasDeCompra> getLinhasDeCompra() {
        return linhasDeCompra;
    }

    public void setLinhasDeCompra(List<LinhasDeCompra> linhasDeCompra) {
        this.linhasDeCompra = linhasDeCompra;
    }

    public List<Object> getComposicaoItens() {
        return composicaoItens;
    }

    public void setComposicaoItens(List<Object> composicaoItens) {
        this.composicaoItens = composicaoItens;
    }

    public Integer getDiasDeValidadeAposPesagem() {
        return diasDeValidadeAposPesagem;
    }

    public void setDiasDeValidadeAposPesagem(Integer diasDeValidadeAposPesagem) {
        this.diasDeValidadeAposPesagem = diasDeValidadeAposPesagem;
    }

    public Boolean getBebidaAlcoolica() {
        return bebidaAlcoolica;
    }

    public void setBebidaAlcoolica(Boolean bebidaAlcoolica) {
        this.bebidaAlcoolica = bebidaAlcoolica;
    }

    /**
     * Returns only the typed list. The raw tree in TipoUnidadeMedidaJson is a separate field, and
     * neither pair of accessors reads or fills the other.
     */
    public List<ProdutoModel> getTipoUnidadeMedida() {
        return tipoUnidadeMedida;
    }

    public void setTipoUnidadeMedida(List<ProdutoModel> tipoUnidadeMedida) {
        this.tipoUnidadeMedida = tipoUnidadeMedida;
    }

    public Boolean getImportacaoDireta() {
        return importacaoDireta;
    }

    public void setImportacaoDireta(Boolean importacaoDireta) {
        this.importacaoDireta = importacaoDireta;
    }

    public String getMultiplicaPdv() {
        return multiplicaPdv;
    }

    public void setMultiplicaPdv(String multiplicaPdv) {
        this.multiplicaPdv = multiplicaPdv;
    }

    public Integer getVariacaoPeso() {
        return variacaoPeso;
    }

    public void setVariacaoPeso(Integer variacaoPeso) {
        this.variacaoPeso = variacaoPeso;
    }

    public TipoProduto getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(TipoProduto tipoProduto) {
        this.tipoProduto = tipoProduto;
    }

    public List<TributacoesMedia> getTributacoesMedias() {
        return tributacoesMedias;
    }

    public void setTributacoesMedias(List<TributacoesMedia> tributacoesMedias) {
        this.tributacoesMedias = tributacoesMedias;
    }

    public Float getPesoAproximado() {
        return pesoAproximado;
    }

    public void setPesoAproximado(Float pesoAproximado) {
        this.pesoAproximado = pesoAproximado;
    }

    public ContaContabil getContaContabil() {
        return contaContabil;
    }

    public void setContaContabil(ContaContabil contaContabil) {
        this.contaContabil = contaContabil;
    }

    public Boolean getExportaPdv() {
        return exportaPdv;
    }

    public void setExportaPdv(Boolean exportaPdv) {
        this.exportaPdv = exportaPdv;
    }

    public Boolean getExportaBalanca() {
        return exportaBalanca;
    }

    public void setExportaBalanca(Boolean exportaBalanca) {
        this.exportaBalanca = exportaBalanca;
    }

    public Boolean getBloqueiaPromocaoSelo() {
        return bloqueiaPromocaoSelo;
    }

    public void setBloqueiaPromocaoSelo(Boolean bloqueiaPromocaoSelo) {
        this.bloqueiaPromocaoSelo = bloqueiaPromocaoSelo;
    }

    public Boolean getProdutoPatrocinado() {
        return produtoPatrocinado;
    }

    public void setProdutoPatrocinado(Boolean produtoPatrocinado) {
        this.produtoPatrocinado = produtoPatrocinado;
    }

    public Boolean getArtigoPromocional() {
        return artigoPromocional;
    }

    public void setArtigoPromocional(Boolean artigoPromocional) {
        this.artigoPromocional = artigoPromocional;
    }

    public Boolean getFlagDocumentoAux() {
        return flagDocumentoAux;
    }

    public void setFlagDocumentoAux(Boolean flagDocumentoAux) {
        this.flagDocumentoAux = flagDocumentoAux;
    }

    public Integer getQuantidadeMaximaCompraPdv() {
        return quantidadeMaximaCompraPdv;
    }

    public void setQuantidadeMaximaCompraPdv(Integer quantidadeMaximaCompraPdv) {
        this.quantidadeMaximaCompraPdv = quantidadeMaximaCompraPdv;
    }

    public Float getDescontoMaximo() {
        return descontoMaximo;
    }

    public void setDescontoMaximo(Float descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

    public List<GtinsCaixa> getGtinsCaixas() {
        return gtinsCaixas;
    }

    public void setGtinsCaixas(List<GtinsCaixa> gtinsCaixas) {
        this.gtinsCaixas = gtinsCaixas;
    }

    public List<ProdutoModel> getData() {
        return data;
    }

    /**
     * Stores the list by reference. If this same object were placed in its own list, Gson would
     * recurse without end while serializing and fail with a StackOverflowError.
     */
    public void setData(List<ProdutoModel> data) {
        this.data = data;
    }

    /**
     * Returns the unconverted JSON tree. Turning it into model objects requires a further Gson
     * fromJson call on the element, which this class never makes itself.
     */
    public JsonElement getTipoUnidadeMedidaJson() {
        return TipoUnidadeMedidaJson;
    }

    /**
     * Stores the element by reference, so later changes made to it through JsonObject or JsonArray
     * methods show up in this field.
     */
    public void setTipoUnidadeMedidaJson(JsonElement element) {
        this.TipoUnidadeMedidaJson = element;
    }
}
