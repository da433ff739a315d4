/*
 * Declares the REST endpoints as a Retrofit interface: each method maps to one relative path, and
 * Retrofit builds the implementation that turns a call into an HTTP request. GET methods carry
 * their arguments as URL path segments, while PUT methods send a single String body. Each method
 * returns a Call that does nothing until the caller runs execute or enqueue, and the response is
 * converted into the named model type. Several names are overloaded, and each overload targets its
 * own path.
 */
package elveza.com.mobrosalina.Control;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;

import elveza.com.mobrosalina.Model.Cotacao_model;
import elveza.com.mobrosalina.Model.Equipamento_model;
import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Requisicao_model;
import elveza.com.mobrosalina.Model.Usuario_model;
import elveza.com.mobrosalina.Model.Venda_model;

public interface ApiService {
    /**
     * Both values become path segments; Retrofit percent-encodes them, so a value containing "/"
     * is sent as %2F and stays one segment instead of adding a level, and a null value makes
     * Retrofit throw.
     */
    @GET("buscarDashboard/get/{codfilial}/{codfunc}")
    Call<Venda_model> obterDadosVenda(@Path("codfilial") String pcodfilial,@Path("codfunc") String pcodfunc);

    /**
     * The String body is written by whichever converter the Retrofit instance is built with, so
     * callers pass a payload they have already serialized.
     */
    @PUT("RelatorioMovimento/get/")
    Call<Venda_model> obterDadosRelatorioMovimento(@Body String data);

    @GET("buscaControleRupturaFinalizadaItens/get/{codfilial}/{numruptura}")
    Call<Cotacao_model> obterControleRupturaItens(@Path("codfilial") String pcodfilial, @Path("numruptura") String pnumruptura);

    /**
     * Same arguments and return type as obterControleRupturaItens; only the path prefix differs.
     */
    @GET("buscaControleRupturaFinalizadaItensRel/get/{codfilial}/{numruptura}")
    Call<Cotacao_model> obterControleRupturaItensRel(@Path("codfilial") String pcodfilial, @Path("numruptura") String pnumruptura);

    /**
     * Segments go in the order codfilial, dtini, dtfim, matching the placeholders by name, not by
     * argument position.
     */
    @GET("buscaProdutosAlterados/get/{codfilial}/{dtini}/{dtfim}")
    Call<Produto_model> obterDadosProdutosAlterados(@Path("codfilial") String pcodfilial,@Path("dtini") String pdtini,@Path("dtfim") String pdtfim);

    @GET("buscarMapa1Novo/get/{codfilial}/{dtini}/{dtfim}")
    Call<Produto_model> obterbuscarMapa1Novo(@Path("codfilial") String pcodfilial,@Path("dtini") String pdtini,@Path("dtfim") String pdtfim);

    @GET("buscarMetaMes/get/{data}/{codfunc}")
    Call<Produto_model> obterbuscarMetaMes(@Path("data") String pdata,@Path("codfunc") String pcodfunc);

    @GET("buscarMapa2/get/{codfilial}/{dtini}/{dtfim}")
    Call<Produto_model> obterbuscarMapa2(@Path("codfilial") String pcodfilial,@Path("dtini") String pdtini,@Path("dtfim") String pdtfim);

    /**
     * All three values are required because each fills a path placeholder.
     */
    @GET("ProdutoCodigoPVPSNovo/get/{codfilial}/{codauxiliar}/{numpvps}")
    Call<Produto_model> obterbuscaProdutoPVPS(@Path("codfilial") String pcodfilial,@Path("codauxiliar") String pcodauxiliar,@Path("numpvps") String pnumpvps);

    @PUT("PVPSItemNovo/alterar")
    Call<PVPS_model> alterarPVPSItem(@Body String data);

    @PUT("novoPVPSItemNovo/incluir/")
    Call<PVPS_model> salvarPVPSItem(@Body String data);

    /**
     * The ordering choice travels as a path segment, so the server receives it as part of the URL,
     * not as a query parameter.
     */
    @GET("buscaPVPSItensNovo/get/{codfilial}/{numpvps}/{ordenacao}")
    Call<PVPS_model> obterbuscaPVPSItens(@Path("codfilial") String pcodfilial,@Path("numpvps") String pnumpvps,@Path("ordenacao") String pordenacao);

    @GET("buscaPVPSItensFinalizar/get/{codfilial}/{numpvps}/{ordenacao}")
    Call<PVPS_model> obterbuscaPVPSItensFinalizar(@Path("codfilial") String pcodfilial,@Path("numpvps") String pnumpvps,@Path("ordenacao") String pordenacao);

    @GET("mapaPDF/get/{codfilial}/{dtini}/{dtfim}")
    Call<Produto_model> obtermapaPDF(@Path("codfilial") String pcodfilial,@Path("dtini") String pdtini,@Path("dtfim") String pdtfim);

    @GET("buscarEquipamento/get/{codfilial}")
    Call<Equipamento_model> obterEquipamento(@Path("codfilial") String pcodfilial);

    @GET("buscarEquipamentoCod/get/{codequipamento}")
    Call<Equipamento_model> obterEquipamentoCod(@Path("codequipamento") String pcodequipamento);

    /**
     * Overloads obterEquipamento by argument count: the one-argument form calls buscarEquipamento,
     * this two-argument form calls buscarEquipamento2.
     */
    @GET("buscarEquipamento2/get/{codfilial}/{tipo}")
    Call<Equipamento_model> obterEquipamento(@Path("codfilial") String pcodfilial, @Path("tipo") String ptipo);

    @PUT("Equipamento/novo/")
    Call<Equipamento_model> salvarEquipamento(@Body String data);

    @PUT("Equipamento/atualizar/")
    Call<Equipamento_model> atualizarEquipamento(@Body String data);

    @GET("acessoUsuario/get/{SENHABD}/{usuariobd}/{CODFILIAL}")
    Call<Usuario_model> obterAcesso(@Path("SENHABD") String pSENHABD,@Path("usuariobd") String pusuariobd,@Path("CODFILIAL") String pCODFILIAL);





    /**
     * Takes no arguments, so the request URL is the fixed path alone.
     */
    @GET("buscarPrestador/get/")
    Call<Equipamento_model> obterPrestador();

    /**
     * Fixed path with no arguments; it targets the requisition variant of the provider lookup
     * rather than buscarPrestador.
     */
    @GET("buscarPrestadorRequisicao/get/")
    Call<Equipamento_model> obterPrestadorRequisicao();

    @PUT("Prestador/novo/")
    Call<Equipamento_model> salvarPrestador(@Body String data);

    @PUT("Prestador/atualizar/")
    Call<Equipamento_model> atualizarPrestador(@Body String data);

    @PUT("Prestador/ativar/")
    Call<Equipamento_model> ativarPrestador(@Body String data);

    @PUT("Prestador/desativar/")
    Call<Equipamento_model> desativarPrestador(@Body String data);



    @GET("buscarSetor/get/")
    Call<Equipamento_model> obterSetor();

    @PUT("Setor/novo/")
    Call<Equipamento_model> salvarSetor(@Body String data);

    @PUT("Setor/atualizar/")
    Call<Equipamento_model> atualizarSetor(@Body String data);

    @PUT("Setor/ativar/")
    Call<Equipamento_model> ativarSetor(@Body String data);

    @PUT("Setor/desativar/")
    Call<Equipamento_model> desativarSetor(@Body String data);






    @GET("buscarRequisicaoMotivo/get/")
    Call<Equipamento_model> obterMotivo();

    /**
     * Overload of obterMotivo: same base path plus one codativo segment; the no-argument form ends
     * at get/.
     */
    @GET("buscarRequisicaoMotivo/get/{codativo}")
    Call<Equipamento_model> obterMotivo(@Path("codativo") String pcodativo);

    @PUT("Motivo/novo/")
    Call<Equipamento_model> salvarMotivo(@Body String data);

    @PUT("Motivo/atualizar/")
    Call<Equipamento_model> atualizarMotivo(@Body String data);

    @PUT("Motivo/ativar/")
    Call<Equipamento_model> ativarMotivo(@Body String data);

    @PUT("Motivo/desativar/")
    Call<Equipamento_model> desativarMotivo(@Body String data);



    /**
     * Unlike obterPrestador and obterSetor, this lookup is scoped by codfilial.
     */
    @GET("buscarVeiculo/get/{codfilial}")
    Call<Equipamento_model> obterVeiculo(@Path("codfilial") String pcodfilial);

    @PUT("Veiculo/novo/")
    Call<Equipamento_model> salvarVeiculo(@Body String data);

    @PUT("Veiculo/atualizar/")
    Call<Equipamento_model> atualizarVeiculo(@Body String data);

    /**
     * Both obterRequisicaoDespesas overloads call buscarRequisicao/get; this one appends three
     * segments (codfilial, codfunc, tipo), the next appends only codrequisicao.
     */
    @GET("buscarRequisicao/get/{codfilial}/{codfunc}/{tipo}")
    Call<Requisicao_model> obterRequisicaoDespesas(@Path("codfilial") String pcodfilial, @Path("codfunc") String pcodfunc, @Path("tipo") String ptipo);

    @GET("buscarRequisicao/get/{codrequisicao}")
    Call<Requisicao_model> obterRequisicaoDespesas(@Path("codrequisicao") String pcodrequisicao);

    @PUT("Requisicao/novo/")
    Call<Requisicao_model> salvarRequisicao(@Body String data);

    @PUT("Requisicao/atualizar/")
    Call<Requisicao_model> atualizarRequisicao(@Body String data);

    @PUT("Requisicao/aprovacao/")
    Call<Requisicao_model> aprovacaoRequisicao(@Body String data);

    /**
     * Same body-only shape as aprovacaoRequisicao but sent to the RequisicaoNota path.
     */
    @PUT("RequisicaoNota/aprovacao/")
    Call<Requisicao_model> aprovacaoRequisicaoNota(@Body String data);

    /**
     * Takes only the code, in the path, with no body, unlike the PUT-based ativar and desativar
     * calls above.
     */
    @GET("desativarRequisicao/get/{codrequisicao}")
    Call<Requisicao_model> desativarRequisicao(@Path("codrequisicao") String pcodrequisicao);

}
