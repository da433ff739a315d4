/*
 * Holds one large flat record of named values, most of them Strings, with a getter and setter per
 * field and no logic of its own. Every accessor reads or writes exactly one field, with no
 * parsing, formatting, validation or defaulting, so callers do any numeric or date handling and
 * must expect null. Many values come in groups that share a stem and differ by a suffix (_f1 to
 * _f8, _1 to _5). Some getters differ in case or spelling from the field they touch, and some
 * fields differ from each other only in case, so trace accessors by reading their bodies. The
 * class is Serializable, and a single field carries Gson annotations, so field names and types
 * also shape the serialized form.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable but declares no serialVersionUID, so the JVM derives one from the class
 * shape; adding, removing or retyping a field changes it and makes earlier serialized instances
 * unreadable. Serializing an instance succeeds only if every object in its List and array fields
 * is itself serializable. With no constructor, fields start at Java defaults: null for objects and
 * arrays, 0 for ints, false for booleans.
 */
public class Produto_model  implements Serializable {
    /**
     * First of eight parallel fields Qtultent_f1 to Qtultent_f8, one value per suffix; their
     * accessors sit much further down, and nothing links them to the unsuffixed Qtultent or to the
     * other _fN groups, so keeping a suffix consistent across groups is up to callers.
     */
    private String Qtultent_f1;
    private String Qtultent_f2;
    private String Qtultent_f3;
    private String Qtultent_f4;
    private String Qtultent_f5;
    private String Qtultent_f6;
    private String Qtultent_f7;
    private String Qtultent_f8;

    /**
     * Read and written through getCusto and setCusto; independent of Custo_f1 to Custo_f8,
     * vlCusto_f1 to vlCusto_f8, CustoAnt, cust_ant and CustoInvent, none of which is derived from
     * or copied into this one.
     */
    private String Custo;
    private String Margem;
    /**
     * Unsuffixed value behind getQtultent and setQtultent; writing it leaves Qtultent_f1 to
     * Qtultent_f8 untouched.
     */
    private String Qtultent;
    private String Dtultent;
    private String Qtcompra;
    private String Estoque;
    /**
     * Has getFornec but no setter anywhere in the class, so it stays null unless a value is
     * written into it reflectively, for instance when an instance is restored from a serialized
     * form.
     */
    private String Fornec;
    /**
     * Public, yet also wrapped by getcodfornec and setcodfornec; direct field writes and setter
     * calls share the same storage, so either path may have produced the value read.
     */
    public String codfornec;
    /**
     * Public as well as wrapped by getnumnota and setnumnota, so its value can change without any
     * setter being called.
     */
    public String numnota;
    /**
     * MESATUAL and MES1 to MES3 are public fields with matching getters and setters; each holds
     * its own string and none is computed from the others.
     */
    public String MESATUAL;
    public String MES1;
    public String MES2;
    public String MES3;
    /**
     * Poferta, Pvenda, Ptabela and Pvenda_f1 to Pvenda_f8 are all separate fields; setting one
     * never updates another.
     */
    private String Poferta;
    /**
     * DescBotao and Botao are related only by name; their setters write each field independently,
     * so a caller that changes one must set the other itself if the two are meant to agree.
     */
    private String DescBotao;
    private String Botao;


    /**
     * Accessed through getTipoValor and setTipoValor near the end of the class; codTipoValor is a
     * different field with its own accessors.
     */
    private String TipoValor;
    /**
     * DTCADASTRO, DTALTERACAO and DTATUALIZACAO have upper-case accessors; the camel-case fields
     * dataCadastro, ultimaAlteracao and ultimaAtualizacao are separate storage, and the last of
     * those has no accessor at all.
     */
    private String DTCADASTRO;
    private String DTALTERACAO;
    private String DTATUALIZACAO;
    private String CODUSUARIOINC;
    private String CODUSUARIOALT;
    /**
     * PRODUTOPRINCIPAL and CodProdPrincipal are unrelated fields with their own getters and
     * setters; nothing here keeps them in step.
     */
    private String PRODUTOPRINCIPAL;
    /**
     * QTFRAGMENTADA and PRCNECESSARIA get their accessors far below, beside getQTNECESSARIA, whose
     * field is declared after the fator_fN accessors.
     */
    private String QTFRAGMENTADA;
    private String PRCNECESSARIA;


    /**
     * CustoAnt (getCustoAnt) and cust_ant (getcust_ant) are distinct fields; a value set through
     * one accessor is not visible through the other.
     */
    private String CustoAnt;
    /**
     * Reached through getCustoinvent and setCustoinvent, whose lower-case i differs from the field
     * name; Gson, which keys on field names by default, would use CustoInvent rather than the
     * accessor spelling.
     */
    private String CustoInvent;

    /**
     * qtestger_f1 to qtestger_f8 are separate from the unsuffixed qtestger and from qtest; their
     * accessors are spelled getQtestger_fN with a capital Q.
     */
    private String qtestger_f1;
    private String qtestger_f2;
    private String qtestger_f3;
    private String qtestger_f4;
    private String qtestger_f5;
    private String qtestger_f6;

    private String qtestger_f7;
    private String qtestger_f8;

    /**
     * Returns the public field named setqtindustria, the same field setqtindustria(String) writes;
     * there is no field called qtindustria.
     */
    public String getqtindustria() {
        return setqtindustria;
    }

    /**
     * A method and a field can share the name setqtindustria because Java keeps method and field
     * names in separate namespaces; inside the body, this.setqtindustria always means the field.
     */
    public void setqtindustria(String setqtindustria) {
        this.setqtindustria = setqtindustria;
    }

    /**
     * Public, so callers can read or assign it directly and bypass the accessor pair above.
     */
    public String setqtindustria;



    /**
     * Written by setcust_ant and read by getcust_ant; unrelated to CustoAnt.
     */
    private String cust_ant;


    /**
     * tipo_ent, tipo, TIPO, TIPOM and tipomovimentokey are five separate fields, each with its own
     * accessor pair; similar names never share storage.
     */
    private String tipo_ent;

    /**
     * fator_f1 to fator_f8 are independent of fator (getFator), FatorConversao and fatorEstoque;
     * no method converts between them.
     */
    private String fator_f1;
    private String fator_f2;
    private String fator_f3;
    private String fator_f4;
    private String fator_f5;
    private String fator_f6;
    private String fator_f7;
    private String fator_f8;

    /**
     * vlCusto_fN is stored apart from Custo_fN and VLVENDA_FN of the same suffix; nothing here
     * relates one to another.
     */
    private String vlCusto_f1;
    private String vlCusto_f2;
    private String vlCusto_f3;

    private String vlCusto_f4;
    private String vlCusto_f5;
    private String vlCusto_f6;
    private String vlCusto_f7;
    private String vlCusto_f8;

    /**
     * Pvenda_f1 to Pvenda_f8 use getPvenda_fN and setPvenda_fN; psugestao_fN and dif_fN for the
     * same suffix are separate fields that are never computed from these.
     */
    private String Pvenda_f1;
    private String Pvenda_f2;
    private String Pvenda_f3;
    private String Pvenda_f4;
    private String Pvenda_f5;
    private String Pvenda_f6;
    private String Pvenda_f7;
    private String Pvenda_f8;



    /**
     * Two fields in one declaration, read by getDtinicial and getDtfinal; they are distinct from
     * the public DataIni and the private DataFim.
     */
    private String dtinicial,dtfinal;
    /**
     * Public and also reachable through getDataIni and setDataIni; the setter's parameter is
     * spelled dataini but writes this field.
     */
    public String DataIni;

    /**
     * Holds only the string passed to setQTMEDIAMES; nothing here averages MES1 to MES3 or any
     * other field into it.
     */
    private String QTMEDIAMES;

    public String getDataIni() {
        return DataIni;
    }

    public void setDataIni(String dataini) {
        this.DataIni = dataini;
    }


    /**
     * Returns the public dtvalidade declared just below; Java lets a method use a field declared
     * later in the class body.
     */
    public String getdtvalidade() {
        return dtvalidade;
    }

    public void setdtvalidade(String dtvalidade) {
        this.dtvalidade = dtvalidade;
    }

    public String dtvalidade;

    /**
     * estminimo is public and also exposed by this lower-case getter and setter, so both routes
     * must be checked when tracing writes.
     */
    public String getestminimo() {
        return estminimo;
    }

    public void setestminimo(String estminimo) {
        this.estminimo = estminimo;
    }

    public String estminimo;

    /**
     * getCodfilial reads CodFilial, while getCodFilial further down reads a different field
     * codFilial; the names differ in the case of a single letter, so calling the wrong one quietly
     * returns the other value or null. CodFiliais is a third, separate field.
     */
    public String getCodfilial() {
        return CodFilial;
    }

    public void setCodfilial(String CodFilial) {
        this.CodFilial = CodFilial;
    }

    /**
     * Backing field of getCodfilial and setCodfilial, not of getCodFilial.
     */
    private String CodFilial;
    /**
     * Read through getCodDep and written through setCodepto; the pair does not share a name stem,
     * so search for Codepto when tracing it.
     */
    private String Codepto;



    public String getCodDep() {
        return Codepto;
    }

    public void setCodepto(String Codepto) {
        this.Codepto = Codepto;
    }

    /**
     * Departamento is public, so it may change without setDepartamento being called.
     */
    public String getDepartamento() {
        return Departamento;
    }

    public void setDepartamento(String Departamento) {
        this.Departamento = Departamento;
    }

    public String Departamento;
    /**
     * CodProd is one of several code fields, alongside CodProdAcab, CodProdMP, CodProdPrincipal,
     * CodAuxiliar and produtoKey; each is stored independently and none is filled from another.
     */
    private String CodProd;
    /**
     * Dtemissao and Descricaoecf are public and also have getters and setters, so direct
     * assignment is possible.
     */
    public String Dtemissao;
    public String Descricaoecf;
    private String Pvenda;
    /**
     * Two fields in one declaration, accessed by getusuariodb/setusuariodb and getDtmov/setDtmov.
     */
    private String usuariodb, dtmov;

    private String nomecodoper;
    /**
     * Four fields in one declaration with accessors getpmedio, gettotal, getqt and getAvaria;
     * total is independent of VlTotal, valorTotal, TOTPROD and valorTotalDoItem.
     */
    private String pmedio,total,qt,Avaria;


    public String getnumnota() {
        return numnota;
    }

    public void setnumnota(String numnota) {
        this.numnota = numnota;
    }

    /**
     * Only accessor for Fornec; returns null unless the field was filled reflectively.
     */
    public String getFornec() {
        return Fornec;
    }

    public String getcodfornec() {
        return codfornec;
    }

    public void setcodfornec(String codfornec) {
        this.codfornec = codfornec;
    }

    private String Ptabela;
   /**
    * Public ativo, also behind getativo and setativo; any string is accepted, null included.
    */
   public String ativo;

    /**
     * getembalagem and setembalagem use the capitalised Embalagem field; the lower-case embalagem
     * declared beside it has no accessor, and embalagemKey is a third, unrelated field.
     */
    public String getembalagem() {
        return Embalagem;
    }

    public void setembalagem(String Embalagem) {
        this.Embalagem = Embalagem;
    }

    private String Embalagem;
    /**
     * Differs from Embalagem only in case; no method in the class reads or writes it, and Gson
     * with default naming treats its key as distinct from Embalagem's.
     */
    private String embalagem;

    /**
     * getVlTotal returns VlTotal, which is separate from valorTotal behind getValorTotal.
     */
    public String getVlTotal() {
        return VlTotal;
    }

    public void setVlTotal(String VlTotal) {
        this.VlTotal = VlTotal;
    }

    private String VlTotal;


    /**
     * numdiasmov is public and also wrapped by getnumdiasmov and setnumdiasmov.
     */
    public String getnumdiasmov() {
        return numdiasmov;
    }

    public void setnumdiasmov(String numdiasmov) {
        this.numdiasmov = numdiasmov;
    }

    public String numdiasmov;

    /**
     * The accessor name spells DTULTALTPVENDA while the public field it reads and writes is
     * dtultaltpv; search for that name when following direct field use.
     */
    public String getDTULTALTPVENDA() {
        return dtultaltpv;
    }

    public void setDTULTALTPVENDA(String dtultaltpv) {
        this.dtultaltpv = dtultaltpv;
    }

    public String dtultaltpv;
    /**
     * Package-private boolean, so classes in the same package can set it without setSelected; it
     * defaults to false and is unrelated to the String field selecionado.
     */
    boolean selected;

    /**
     * Uses the is prefix, the JavaBeans form for a primitive boolean getter.
     */
    public boolean isSelected() {
        return selected;

    }

    public void setSelected(boolean selected) {

        this.selected = selected;
    }
   /**
    * ShowName has a setter but no getter; code outside the package cannot read it back, while
    * classes in the same package can read the field directly.
    */
   boolean ShowName;
    public void setShowName(boolean ShowName) {

        this.ShowName = ShowName;
    }

    /**
     * fator and Unidade have accessors much further down, getFator and getUnidade.
     */
    private String fator;
    private String Unidade;

    public String getBotao() {
        return Botao;
    }

    public void setBotao(String Botao) {
        this.Botao = Botao;
    }

    public String getDescBotao() {
        return DescBotao;
    }

    public void setDescBotao(String DescBotao) {
        this.DescBotao = DescBotao;
    }

    /**
     * FatorConversao is stored as given; nothing in this class applies it to any quantity or
     * value.
     */
    public String getFatorConversao() {
        return FatorConversao;
    }

    public void setFatorConversao(String FatorConversao) {
        this.FatorConversao = FatorConversao;
    }

    private String FatorConversao;


    /**
     * numauditoria, prodnovo and SITUACAO, like localizado further down, are int fields, so they
     * read as 0 rather than null until set; callers cannot tell an explicit 0 from an unset value.
     */
    private int numauditoria;
    private int prodnovo;

    private int SITUACAO;

    public String getativo() {
        return ativo;
    }

    public void setativo(String ativo) {
        this.ativo = ativo;
    }

    public String getPoferta() {
        return Poferta;
    }

    public void setPoferta(String Poferta) {
        this.Poferta = Poferta;
    }

    public String getCodProd() {
        return CodProd;
    }

    public void setCodProd(String CodProd) {
        this.CodProd = CodProd;
    }

    public String getDtemissao() {
        return Dtemissao;
    }

    public void setDtemissao(String Dtemissao) {
        this.Dtemissao = Dtemissao;
    }



    /**
     * Reads CodAuxiliar, which is declared after the accessors that use it.
     */
    public String getCodAuxiliar() {
        return CodAuxiliar;
    }

    public void setCodAuxiliar(String CodAuxiliar) {
        this.CodAuxiliar = CodAuxiliar;
    }

    public String getDescricaoecf() {
        return Descricaoecf;
    }

    public void setDescricaoecf(String Descricaoecf) {
        this.Descricaoecf = Descricaoecf;
    }

    private String CodAuxiliar;

    public String getPvenda() {
        return Pvenda;
    }

    public void setPvenda(String Pvenda) {
        this.Pvenda = Pvenda;
    }

    public String getPtabela() {
        return Ptabela;
    }

    public void setPtabela(String Ptabela) {
        this.Ptabela = Ptabela;
    }

    public String getusuariodb() {
        return usuariodb;
    }

    public void setusuariodb(String usuariodb) {
        this.usuariodb = usuariodb;
    }

    public String getCusto() {
        return Custo;
    }

    public void setCusto(String Custo) {
        this.Custo = Custo;
    }

    public String getMargem() {
        return Margem;
    }

    public void setMargem(String Margem) {
        this.Margem = Margem;
    }

    public String getEstoque() {
        return Estoque;
    }

    public void setEstoque(String Estoque) {
        this.Estoque = Estoque;
    }

    public String getDtmov() {
        return dtmov;
    }

    public void setDtmov(String dtmov) {
        this.dtmov = dtmov;
    }

    public String getAvaria() {
        return Avaria;
    }

    public void setAvaria(String Avaria) {
        this.Avaria = Avaria;
    }

    public String getDtultent() {
        return Dtultent;
    }

    public void setDtultent(String Dtultent) {
        this.Dtultent = Dtultent;
    }

    public String getQtcompra() {
        return Qtcompra;
    }

    public void setQtcompra(String Qtcompra) {
        this.Qtcompra = Qtcompra;
    }

    public String getQtultent() {
        return Qtultent;
    }

    public void setQtultent(String Qtultent) {
        this.Qtultent = Qtultent;
    }





    public String getcust_ant() {
        return cust_ant;
    }

    public void setcust_ant(String cust_ant) {
        this.cust_ant = cust_ant;
    }


    public String gettipo_ent() {
        return tipo_ent;
    }

    public void settipo_ent(String tipo_ent) {
        this.tipo_ent = tipo_ent;
    }



    private String codst;
    public String getCodst() {
        return codst;
    }

    public void setCodst(String codst) {
        this.codst = codst;
    }



    /**
     * codoper and nomecodoper are set independently; changing codoper does not update nomecodoper.
     */
    private String codoper;
    public String getcodoper() {
        return codoper;
    }

    public void setcodoper(String codoper) {
        this.codoper = codoper;
    }


    public String getnomecodoper() {
        return nomecodoper;
    }

    public void setnomecodoper(String nomecodoper) {
        this.nomecodoper = nomecodoper;
    }


    /**
     * getqt returns qt from the shared declaration with pmedio, total and Avaria.
     */
    public String getqt() {
        return qt;
    }

    public void setqt(String qt) {
        this.qt = qt;
    }

    public String getpmedio() {
        return pmedio;
    }

    public void setpmedio(String pmedio) {
        this.pmedio = pmedio;
    }

    public String gettotal() {
        return total;
    }

    public void settotal(String total) {
        this.total = total;
    }


    /**
     * PROIBIDAVENDA is public and kept as a String, so what its values mean is left entirely to
     * callers.
     */
    public  String PROIBIDAVENDA;


    public String getPROIBIDAVENDA() {
        return PROIBIDAVENDA;
    }

    public void setPROIBIDAVENDA(String PROIBIDAVENDA) {
        this.PROIBIDAVENDA = PROIBIDAVENDA;
    }

    public String getMESATUAL() {
        return MESATUAL;
    }

    public void setMESATUAL(String MESATUAL) {
        this.MESATUAL = MESATUAL;
    }

    public String getMES1() {
        return MES1;
    }

    public void setMES1(String MES1) {
        this.MES1 = MES1;
    }

    public String getMES2() {
        return MES2;
    }

    public void setMES2(String MES2) {
        this.MES2 = MES2;
    }

    public String getMES3() {
        return MES3;
    }

    public void setMES3(String MES3) {
        this.MES3 = MES3;
    }


    /**
     * DescricaoAcab, CodProdAcab, PCRECEITAINGREDIENTE, ETAPA, DescricaoAuxiliar and CodProdMP are
     * plain strings with independent setters; no method checks that related codes and descriptions
     * agree.
     */
    private String DescricaoAcab;
    private String CodProdAcab;

    private String PCRECEITAINGREDIENTE;
    /**
     * CODFORNECPROD and FORNECEDORPROD are separate from codfornec and Fornec.
     */
    private String CODFORNECPROD;
    private String FORNECEDORPROD;

    private String ETAPA;
    private String DescricaoAuxiliar;
    private String CodProdMP;
    private String DTULTSAIDA;

    public String getDTULTSAIDA() {
        return DTULTSAIDA;
    }

    public void setDTULTSAIDA(String DTULTSAIDA) {
        this.DTULTSAIDA = DTULTSAIDA;
    }

    public String getQTMEDIAMES() {
        return QTMEDIAMES;
    }

    public void setQTMEDIAMES(String QTMEDIAMES) {
        this.QTMEDIAMES = QTMEDIAMES;
    }


    private String codfiscal;

    public String getCodfiscal() {
        return codfiscal;
    }

    public void setCodfiscal(String codfiscal) {
        this.codfiscal = codfiscal;
    }
    /**
     * SITTRIBUT, PERCICMRED, PERICM and ALIQICMSFECP are stored as text with plain accessors;
     * nothing here combines them, so any arithmetic belongs to callers, which must parse the
     * strings and handle null.
     */
    private String SITTRIBUT;
    private String PERCICMRED;
    private String PERICM;
    private String ALIQICMSFECP;
    public String getSITTRIBUT() {
        return SITTRIBUT;
    }
    public void setSITTRIBUT(String SITTRIBUT) {
        this.SITTRIBUT = SITTRIBUT;
    }

    public String getPERCICMRED() {
        return PERCICMRED;
    }
    public void setPERCICMRED(String PERCICMRED) {
        this.PERCICMRED = PERCICMRED;
    }

    public String getPERICM() {
        return PERICM;
    }
    public void setPERICM(String PERICM) {
        this.PERICM = PERICM;
    }

    public String getALIQICMSFECP() {
        return ALIQICMSFECP;
    }
    public void setALIQICMSFECP(String ALIQICMSFECP) {
        this.ALIQICMSFECP = ALIQICMSFECP;
    }
    /**
     * percCMV holds only the string passed to setPercCMV; it is not derived from Custo or any
     * price.
     */
    private String percCMV;

    public String getPercCMV() {
        return percCMV;
    }
    public void setPercCMV(String percCMV) {
        this.percCMV = percCMV;
    }

    public String getCODFORNECPROD() {
        return CODFORNECPROD;
    }
    public void setCODFORNECPROD(String CODFORNECPROD) {
        this.CODFORNECPROD = CODFORNECPROD;
    }

    public String getFORNECEDORPROD() {
        return FORNECEDORPROD;
    }
    public void setFORNECEDORPROD(String FORNECEDORPROD) {
        this.FORNECEDORPROD = FORNECEDORPROD;
    }

    public String getUnidade() {
        return Unidade;
    }

    public void setUnidade(String Unidade) {
        this.Unidade = Unidade;
    }

    /**
     * CodProdPrincipal is separate from PRODUTOPRINCIPAL, with its own accessors further down.
     */
    private String CodProdPrincipal;

    /**
     * qtest and qtestger have their own accessors; qtestger is not a total of qtestger_f1 to
     * qtestger_f8, since no code here computes it.
     */
    private String qtest;
    private String qtestger;

    public String getQtest() {
        return qtest;
    }

    public void setQtest(String qtest) {
        this.qtest = qtest;
    }

    public String getQtestger() {
        return qtestger;
    }

    public void setQtestger(String qtestger) {
        this.qtestger = qtestger;
    }

    public String getCustoinvent() {
        return CustoInvent;
    }

    public void setCustoinvent(String CustoInvent) {
        this.CustoInvent = CustoInvent;
    }

    /**
     * getNumcotacao reads numcotacao, which is declared further down.
     */
    public String getNumcotacao() {
        return numcotacao;
    }

    public void setNumcotacao(String numcotacao) {
        this.numcotacao = numcotacao;
    }

    /**
     * icmsent and icmssaida are declared below getIcmssaida, after the accessors that use them.
     */
    public String getIcmsent() {
        return icmsent;
    }

    public void setIcmsent(String icmsent) {
        this.icmsent = icmsent;
    }
    public String getIcmssaida() {
        return icmssaida;
    }

    public void setIcmssaida(String icmssaida) {
        this.icmssaida = icmssaida;
    }
    private String icmsent;
    private String icmssaida;

    public String getCodtipo() {
        return codtipo;
    }

    public void setCodtipo(String codtipo) {
        this.codtipo = codtipo;
    }

    private String codtipo;

    /**
     * int field behind getLocalizado and setLocalizado, so an unset value reads as 0.
     */
    private int localizado;

    public int getLocalizado() {
        return localizado;
    }

    public void setLocalizado(int localizado) {
        this.localizado = localizado;
    }

 private String numcotacao;
  

    public String getDTATUALIZACAO() {
        return DTATUALIZACAO;
    }

    public void setDTATUALIZACAO(String DTATUALIZACAO) {
        this.DTATUALIZACAO = DTATUALIZACAO;
    }

    /**
     * Declared in the order _f1, _f2, _f3, _f7, _f8, _f4, _f5, _f6, as are most _fN groups here;
     * accessors go by name, so the order has no effect on which value each returns.
     */
    private String Dtultent_f1;
    private String Dtultent_f2;
    private String Dtultent_f3;
    private String Dtultent_f7;
    private String Dtultent_f8;
    private String Dtultent_f4;
    private String Dtultent_f5;
    private String Dtultent_f6;

    /**
     * Custo_fN fields are separate from vlCusto_fN and from the unsuffixed Custo.
     */
    private String Custo_f1;
    private String Custo_f2;
    private String Custo_f3;
    private String Custo_f7;
    private String Custo_f8;
    private String Custo_f4;
    private String Custo_f5;
    private String Custo_f6;



    public String getDtultent_f1() {
        return Dtultent_f1;
    }

    public void setDtultent_f1(String Dtultent_f1) {
        this.Dtultent_f1 = Dtultent_f1;
    }

    public String getDtultent_f2() {
        return Dtultent_f2;
    }

    public void setDtultent_f2(String Dtultent_f2) {
        this.Dtultent_f2 = Dtultent_f2;
    }
    public String getDtultent_f3() {
        return Dtultent_f3;
    }

    public void setDtultent_f3(String Dtultent_f3) {
        this.Dtultent_f3 = Dtultent_f3;
    }
    public String getDtultent_f7() {
        return Dtultent_f7;
    }

    public void setDtultent_f7(String Dtultent_f7) {
        this.Dtultent_f7 = Dtultent_f7;
    }

    public String getDtultent_f8() {
        return Dtultent_f8;
    }

    public void setDtultent_f8(String Dtultent_f8) {
        this.Dtultent_f8 = Dtultent_f8;
    }

    public String getDtultent_f4() {
        return Dtultent_f4;
    }

    public void setDtultent_f4(String Dtultent_f4) {
        this.Dtultent_f4= Dtultent_f4;
    }
    public String getDtultent_f5() {
        return Dtultent_f5;
    }

    public void setDtultent_f5(String Dtultent_f5) {
        this.Dtultent_f5= Dtultent_f5;
    }

    public String getDtultent_f6() {
        return Dtultent_f6;
    }

    public void setDtultent_f6(String Dtultent_f6) {
        this.Dtultent_f6= Dtultent_f6;
    }


    public String getCusto_f1() {
        return Custo_f1;
    }
    public void setCusto_f1(String Custo_f1) {
        this.Custo_f1= Custo_f1;
    }

    public String getCusto_f2() {
        return Custo_f2;
    }

    public void setCusto_f2(String Custo_f2) {
        this.Custo_f2= Custo_f2;
    }
    public String getCusto_f3() {
        return Custo_f3;
    }

    public void setCusto_f3(String Custo_f3) {
        this.Custo_f3= Custo_f3;
    }

    public String getCusto_f7() {
        return Custo_f7;
    }

    public void setCusto_f7(String Custo_f7) {
        this.Custo_f7= Custo_f7;
    }

    public String getCusto_f8() {
        return Custo_f8;
    }
    public void setCusto_f8(String Custo_f8) {
        this.Custo_f8= Custo_f8;
    }

    public String getCusto_f4() {
        return Custo_f4;
    }
    public void setCusto_f4(String Custo_f4) {
        this.Custo_f4= Custo_f4;
    }
    public String getCusto_f5() {
        return Custo_f5;
    }
    public void setCusto_f5(String Custo_f5) {
        this.Custo_f5= Custo_f5;
    }
    public String getCusto_f6() {
        return Custo_f6;
    }
    public void setCusto_f6(String Custo_f6) {
        this.Custo_f6= Custo_f6;
    }



    /**
     * valorultent_f1 to valorultent_f8 share only their suffix with Qtultent_fN and Dtultent_fN;
     * each group is set separately.
     */
    private String valorultent_f1;
    private String valorultent_f2;
    private String valorultent_f3;
    private String valorultent_f7;
    private String valorultent_f8;
    private String valorultent_f4;
    private String valorultent_f5;
    private String valorultent_f6;




    public String getValorultent_f1() {
        return valorultent_f1;
    }

    public void setValorultent_f1(String valorultent_f1) {
        this.valorultent_f1 = valorultent_f1;
    }

    public String getValorultent_f2() {
        return valorultent_f2;
    }

    public void setValorultent_f2(String valorultent_f2) {
        this.valorultent_f2 = valorultent_f2;
    }

    public String getValorultent_f3() {
        return valorultent_f3;
    }

    public void setValorultent_f3(String valorultent_f3) {
        this.valorultent_f3 = valorultent_f3;
    }
    public String getValorultent_f7() {
        return valorultent_f7;
    }

    public void setValorultent_f7(String valorultent_f7) {
        this.valorultent_f7 = valorultent_f7;
    }
    public String getValorultent_f8() {
        return valorultent_f8;
    }

    public void setValorultent_f8(String valorultent_f8) {
        this.valorultent_f8 = valorultent_f8;
    }

    public String getValorultent_f4() {
        return valorultent_f4;
    }

    public void setValorultent_f4(String valorultent_f4) {
        this.valorultent_f4= valorultent_f4;
    }

    public String getValorultent_f5() {
        return valorultent_f5;
    }

    public void setValorultent_f5(String valorultent_f5) {
        this.valorultent_f5= valorultent_f5;
    }

    public String getValorultent_f6() {
        return valorultent_f6;
    }

    public void setValorultent_f6(String valorultent_f6) {
        this.valorultent_f6= valorultent_f6;
    }


//Preco de venda
    public String getPvenda_f1() {
        return Pvenda_f1;
    }

    public void setPvenda_f1(String Pvenda_f1) {
        this.Pvenda_f1= Pvenda_f1;
    }

    public String getPvenda_f2() {
        return Pvenda_f2;
    }

    public void setPvenda_f2(String Pvenda_f2) {
        this.Pvenda_f2= Pvenda_f2;
    }

    public String getPvenda_f3() {
        return Pvenda_f3;
    }

    public void setPvenda_f3(String Pvenda_f3) {
        this.Pvenda_f3= Pvenda_f3;
    }

    public String getPvenda_f7() {
        return Pvenda_f7;
    }

    public void setPvenda_f7(String Pvenda_f7) {
        this.Pvenda_f7= Pvenda_f7;
    }

    public String getPvenda_f8() {
        return Pvenda_f8;
    }

    public void setPvenda_f8(String Pvenda_f8) {
        this.Pvenda_f8= Pvenda_f8;
    }

    public String getPvenda_f4() {
        return Pvenda_f4;
    }

    public void setPvenda_f4(String Pvenda_f4) {
        this.Pvenda_f4= Pvenda_f4;
    }

    public String getPvenda_f5() {
        return Pvenda_f5;
    }

    public void setPvenda_f5(String Pvenda_f5) {
        this.Pvenda_f5= Pvenda_f5;
    }

    public String getPvenda_f6() {
        return Pvenda_f6;
    }

    public void setPvenda_f6(String Pvenda_f6) {
        this.Pvenda_f6= Pvenda_f6;
    }



    /**
     * classe and classeVenda are read by getClasse and getclasseVenda, the second with a
     * lower-case c after get; classe_volume and classe_cat are further separate fields.
     */
    private String  classe;
    private String  classeVenda;
    public String getClasse() {
        return classe;
    }

    public void setClasse(String classe) {
        this.classe = classe;
    }
    public String getclasseVenda() {
        return classeVenda;
    }

    public void setclasseVenda(String  classeVenda) {
        this.classeVenda = classeVenda;
    }
    public String getQtestger_f1() {
        return qtestger_f1;
    }

    public void setQtestger_f1(String qtestger_f1) {
        this.qtestger_f1 = qtestger_f1;
    }

    public String getQtestger_f2() {
        return qtestger_f2;
    }

    public void setQtestger_f2(String qtestger_f2) {
        this.qtestger_f2 = qtestger_f2;
    }
    public String getQtestger_f3() {
        return qtestger_f3;
    }

    public void setQtestger_f3(String qtestger_f3) {
        this.qtestger_f3 = qtestger_f3;
    }

    public String getQtestger_f7() {
        return qtestger_f7;
    }

    public void setQtestger_f7(String qtestger_f7) {
        this.qtestger_f7 = qtestger_f7;
    }

    public String getQtestger_f8() {
        return qtestger_f8;
    }

    public void setQtestger_f8(String qtestger_f8) {
        this.qtestger_f8 = qtestger_f8;
    }


    public String getQtestger_f4() {
        return qtestger_f4;
    }

    public void setQtestger_f4(String qtestger_f4) {
        this.qtestger_f4 = qtestger_f4;
    }
    public String getQtestger_f5() {
        return qtestger_f5;
    }

    public void setQtestger_f5(String qtestger_f5) {
        this.qtestger_f5 = qtestger_f5;
    }
    public String getQtestger_f6() {
        return qtestger_f6;
    }

    public void setQtestger_f6(String qtestger_f6) {
        this.qtestger_f6 = qtestger_f6;
    }




    /**
     * getPRODNOVO returns the int prodnovo; the upper-case accessor name differs from the
     * lower-case field.
     */
    public int getPRODNOVO() {
        return prodnovo;
    }

    public void setPRODNOVO(int prodnovo) {
        this.prodnovo = prodnovo;
    }

    /**
     * getSTATUS reads STATUS, while getStatus near the end reads a separate field status; the two
     * names differ only in case.
     */
    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    private String STATUS;



    /**
     * QTNECESSARIA is read by getQTNECESSARIA, whose accessors sit after the Qtultent_fN group.
     */
    private String QTNECESSARIA;


    public String getFator_f1() {
        return fator_f1;
    }

    public void setFator_f1(String fator_f1) {
        this.fator_f1 = fator_f1;
    }

    public String getFator_f2() {
        return fator_f2;
    }

    public void setFator_f2(String fator_f2) {
        this.fator_f2 = fator_f2;
    }

    public String getFator_f3() {
        return fator_f3;
    }

    public void setFator_f3(String fator_f3) {
        this.fator_f3 = fator_f3;
    }

    public String getFator_f7() {
        return fator_f7;
    }

    public void setFator_f7(String fator_f7) {
        this.fator_f7 = fator_f7;
    }

    public String getFator_f8() {
        return fator_f8;
    }

    public void setFator_f8(String fator_f8) {
        this.fator_f8 = fator_f8;
    }
    public String getFator_f4() {
        return fator_f4;
    }

    public void setFator_f4(String fator_f4) {
        this.fator_f4 = fator_f4;
    }
    public String getFator_f5() {
        return fator_f5;
    }

    public void setFator_f5(String fator_f5) {
        this.fator_f5 = fator_f5;
    }
    public String getFator_f6() {
        return fator_f6;
    }

    public void setFator_f6(String fator_f6) {
        this.fator_f6 = fator_f6;
    }

    public int getNumauditoria() {
        return numauditoria;
    }

    public void setNumauditoria(int numauditoria) {
        this.numauditoria = numauditoria;
    }

    public int getSITUACAO() {
        return SITUACAO;
    }

    public void setSITUACAO(int SITUACAO) {
        this.SITUACAO = SITUACAO;
    }

    /**
     * TOTPROD is stored as given; it is not summed from produtos or any other list in this class.
     */
    public String getTOTPROD() {
        return TOTPROD;
    }

    public void setTOTPROD(String TOTPROD) {
        this.TOTPROD = TOTPROD;
    }

    private String TOTPROD;

    public String getNumpvps() {
        return numpvps;
    }

    public void setNumpvps(String numpvps) {
        this.numpvps = numpvps;
    }

    private String numpvps;


    public String getDescricaoAuxiliar() {
        return DescricaoAuxiliar;
    }

    public void setDescricaoAuxiliar(String DescricaoAuxiliar) {
        this.DescricaoAuxiliar = DescricaoAuxiliar;
    }


    public String getCodProdAcab() {
        return CodProdAcab;
    }

    public void setCodProdAcab(String CodProdAcab) {
        this.CodProdAcab = CodProdAcab;
    }

    public String getCodProdMP() {
        return CodProdMP;
    }

    public void setCodProdMP(String CodProdMP) {
        this.CodProdMP = CodProdMP;
    }


    public String getDescricaoAcab() {
        return DescricaoAcab;
    }

    public void setDescricaoAcab(String DescricaoAcab) {
        this.DescricaoAcab = DescricaoAcab;
    }



    public String getQtultent_f1() {
        return Qtultent_f1;
    }

    public void setQtultent_f1(String Qtultent_f1) {
        this.Qtultent_f1 = Qtultent_f1;
    }

    public String getQtultent_f2() {
        return Qtultent_f2;
    }

    public void setQtultent_f2(String Qtultent_f2) {
        this.Qtultent_f2 = Qtultent_f2;
    }

    public String getQtultent_f3() {
        return Qtultent_f3;
    }

    public void setQtultent_f3(String Qtultent_f3) {
        this.Qtultent_f3 = Qtultent_f3;
    }
    public String getQtultent_f7() {
        return Qtultent_f7;
    }

    public void setQtultent_f7(String Qtultent_f7) {
        this.Qtultent_f7 = Qtultent_f7;
    }
    public String getQtultent_f8() {
        return Qtultent_f8;
    }

    public void setQtultent_f8(String Qtultent_f8) {
        this.Qtultent_f8 = Qtultent_f8;
    }


    public String getQtultent_f4() {
        return Qtultent_f4;
    }

    public void setQtultent_f4(String Qtultent_f4) {
        this.Qtultent_f4= Qtultent_f4;
    }
    public String getQtultent_f5() {
        return Qtultent_f5;
    }

    public void setQtultent_f5(String Qtultent_f5) {
        this.Qtultent_f5= Qtultent_f5;
    }
    public String getQtultent_f6() {
        return Qtultent_f6;
    }

    public void setQtultent_f6(String Qtultent_f6) {
        this.Qtultent_f6= Qtultent_f6;
    }




    public String getQTNECESSARIA() {
        return QTNECESSARIA;
    }

    public void setQTNECESSARIA(String QTNECESSARIA) {
        this.QTNECESSARIA = QTNECESSARIA;
    }

    public String getQTFRAGMENTADA() {
        return QTFRAGMENTADA;
    }

    public void setQTFRAGMENTADA(String QTFRAGMENTADA) {
        this.QTFRAGMENTADA = QTFRAGMENTADA;
    }



    public String getPRCNECESSARIA() {
        return PRCNECESSARIA;
    }

    public void setPRCNECESSARIA(String PRCNECESSARIA) {
        this.PRCNECESSARIA = PRCNECESSARIA;
    }


    public String getETAPA() {
        return ETAPA;
    }

    public void setETAPA(String ETAPA) {
        this.ETAPA = ETAPA;
    }


    public String getPCRECEITAINGREDIENTE() {
        return PCRECEITAINGREDIENTE;
    }

    public void setPCRECEITAINGREDIENTE(String PCRECEITAINGREDIENTE) {
        this.PCRECEITAINGREDIENTE = PCRECEITAINGREDIENTE;
    }




    public String getDTCADASTRO() {
        return DTCADASTRO;
    }

    public void setDTCADASTRO(String DTCADASTRO) {
        this.DTCADASTRO = DTCADASTRO;
    }


    public String getDTALTERACAO() {
        return DTALTERACAO;
    }

    public void setDTALTERACAO(String DTALTERACAO) {
        this.DTALTERACAO = DTALTERACAO;
    }



    public String getCODUSUARIOINC() {
        return CODUSUARIOINC;
    }

    public void setCODUSUARIOINC(String CODUSUARIOINC) {
        this.CODUSUARIOINC = CODUSUARIOINC;
    }

    public String getCODUSUARIOALT() {
        return CODUSUARIOALT;
    }

    public void setCODUSUARIOALT(String CODUSUARIOALT) {
        this.CODUSUARIOALT = CODUSUARIOALT;
    }


    public String getPRODUTOPRINCIPAL() {
        return PRODUTOPRINCIPAL;
    }

    public void setPRODUTOPRINCIPAL(String PRODUTOPRINCIPAL) {
        this.PRODUTOPRINCIPAL = PRODUTOPRINCIPAL;
    }


    /**
     * VLUNITARIO is independent of every other value field; no method derives it.
     */
    public String getVLUNITARIO() {
        return VLUNITARIO;
    }

    public void setVLUNITARIO(String VLUNITARIO) {
        this.VLUNITARIO = VLUNITARIO;
    }


    private String VLUNITARIO;


    /**
     * produzidounidade, produzidokg and produzidopeso take setter parameters spelled with a
     * capital P, but each setter writes its own lower-case field.
     */
    public String getProduzidounidade() {
        return produzidounidade;
    }

    public void setProduzidounidade(String Produzidounidade) {
        this.produzidounidade = Produzidounidade;
    }
    private String produzidounidade;

    public String getProduzidokg() {
        return produzidokg;
    }

    public void setProduzidokg(String Produzidokg) {
        this.produzidokg = Produzidokg;
    }
    private String produzidokg;

    public String getProduzidopeso() {
        return produzidopeso;
    }

    public void setProduzidopeso(String Produzidopeso) {
        this.produzidopeso = Produzidopeso;
    }
    private String produzidopeso;


    public String getMododefazer() {
        return mododefazer;
    }

    public void setMododefazer(String mododefazer) {
        this.mododefazer = mododefazer;
    }
    private String mododefazer;

    /**
     * The setter parameter is CodSetorProducao; it writes codsetorproducao.
     */
    public String getCodsetorproducao() {
        return codsetorproducao;
    }

    public void setCodsetorproducao(String CodSetorProducao) {
        this.codsetorproducao = CodSetorProducao;
    }
    private String codsetorproducao;

  /**
   * selecionado is a String, unrelated to the boolean selected behind isSelected and setSelected.
   */
  private String selecionado;

    public String getSelecionado() {
        return selecionado;
    }
    public void setSelecionado(String selecionado) {
        this.selecionado = selecionado;
    }


    public String getCustoAnt() {
        return CustoAnt;
    }

    public void setCustoAnt(String CustoAnt) {
        this.CustoAnt = CustoAnt;
    }

    public String getCodProdPrincipal() {
        return CodProdPrincipal;
    }

    public void setCodProdPrincipal(String CodProdPrincipal) {
        this.CodProdPrincipal = CodProdPrincipal;
    }

    /**
     * setQuantFamilia's parameter QuantFamilia writes the lower-case quantFamilia declared below.
     */
    public String getQuantFamilia() {
        return quantFamilia;
    }

    public void setQuantFamilia(String QuantFamilia) {
        this.quantFamilia = QuantFamilia;
    }

    private String quantFamilia;
    private String codtransacao;

    public String getCodtransacao() {
        return codtransacao;
    }

    public void setCodtransacao(String codtransacao) {
        this.codtransacao = codtransacao;
    }

    /**
     * classe_volume, secao, categoria, classe_cat, linha, curva_volume, perc_volume and perc each
     * have their own accessors; secao and categoria are separate from codsecao and codcategoria,
     * and curva_volume from curvaAbc.
     */
    private String classe_volume;
    private String secao;
    private String categoria;
    private String classe_cat;
    private String linha;
    private String curva_volume;
    private String perc_volume;
    private String perc;

    public String getClasse_volume() {
        return classe_volume;
    }

    public void setClasse_volume(String classe_volume) {
        this.classe_volume = classe_volume;
    }

    public String getSecao() {
        return secao;
    }

    public void setSecao(String secao) {
        this.secao = secao;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getClasse_cat() {
        return classe_cat;
    }

    public void setClasse_cat(String classe_cat) {
        this.classe_cat = classe_cat;
    }

    public String getLinha() {
        return linha;
    }

    public void setLinha(String linha) {
        this.linha = linha;
    }

    public String getCurva_volume() {
        return curva_volume;
    }

    public void setCurva_volume(String curva_volume) {
        this.curva_volume = curva_volume;
    }

    public String getPerc_volume() {
        return perc_volume;
    }

    public void setPerc_volume(String perc_volume) {
        this.perc_volume = perc_volume;
    }

    public String getPerc() {
        return perc;
    }

    public void setPerc(String perc) {
        this.perc = perc;
    }

    /**
     * psugestao_fN accessors come before their fields, which are declared beside getDtfinal.
     */
    public String getPsugestao_f1() {
        return psugestao_f1;
    }

    public void setPsugestao_f1(String psugestao_f1) {
        this.psugestao_f1 = psugestao_f1;
    }

    public String getPsugestao_f2() {
        return psugestao_f2;
    }

    public void setPsugestao_f2(String psugestao_f2) {
        this.psugestao_f2 = psugestao_f2;
    }

    public String getPsugestao_f3() {
        return psugestao_f3;
    }

    public void setPsugestao_f3(String psugestao_f3) {
        this.psugestao_f3 = psugestao_f3;
    }

    public String getPsugestao_f7() {
        return psugestao_f7;
    }

    public void setPsugestao_f7(String psugestao_f7) {
        this.psugestao_f7 = psugestao_f7;
    }

    public String getPsugestao_f8() {
        return psugestao_f8;
    }

    public void setPsugestao_f8(String psugestao_f8) {
        this.psugestao_f8 = psugestao_f8;
    }

    public String getPsugestao_f4() {
        return psugestao_f4;
    }

    public void setPsugestao_f4(String psugestao_f4) {
        this.psugestao_f4 = psugestao_f4;
    }

    public String getPsugestao_f5() {
        return psugestao_f5;
    }

    public void setPsugestao_f5(String psugestao_f5) {
        this.psugestao_f5 = psugestao_f5;
    }

    public String getPsugestao_f6() {
        return psugestao_f6;
    }

    public void setPsugestao_f6(String psugestao_f6) {
        this.psugestao_f6 = psugestao_f6;
    }

    /**
     * dif_fN is stored, not derived from psugestao_fN, Pvenda_fN or any other group.
     */
    public String getDif_f1() {
        return dif_f1;
    }

    public void setDif_f1(String dif_f1) {
        this.dif_f1 = dif_f1;
    }

    public String getDif_f2() {
        return dif_f2;
    }

    public void setDif_f2(String dif_f2) {
        this.dif_f2 = dif_f2;
    }

    public String getDif_f3() {
        return dif_f3;
    }

    public void setDif_f3(String dif_f3) {
        this.dif_f3 = dif_f3;
    }

    public String getDif_f7() {
        return dif_f7;
    }

    public void setDif_f7(String dif_f7) {
        this.dif_f7 = dif_f7;
    }

    public String getDif_f8() {
        return dif_f8;
    }

    public void setDif_f8(String dif_f8) {
        this.dif_f8 = dif_f8;
    }

    public String getDif_f4() {
        return dif_f4;
    }

    public void setDif_f4(String dif_f4) {
        this.dif_f4 = dif_f4;
    }

    public String getDif_f5() {
        return dif_f5;
    }

    public void setDif_f5(String dif_f5) {
        this.dif_f5 = dif_f5;
    }

    public String getDif_f6() {
        return dif_f6;
    }

    public void setDif_f6(String dif_f6) {
        this.dif_f6 = dif_f6;
    }




    /**
     * precoconcorrente_1 to _5 and menorvalor are declared together below; menorvalor holds only
     * what setMenorvalor stores, since nothing here compares the five values.
     */
    public String getPrecoconcorrente_1() {
        return precoconcorrente_1;
    }

    public void setPrecoconcorrente_1(String Precoconcorrente_1) {
        this.precoconcorrente_1 = Precoconcorrente_1;
    }

    public String getPrecoconcorrente_2() {
        return precoconcorrente_2;
    }

    public void setPrecoconcorrente_2(String Precoconcorrente_2) {
        this.precoconcorrente_2 = Precoconcorrente_2;
    }

    public String getPrecoconcorrente_3() {
        return precoconcorrente_3;
    }

    public void setPrecoconcorrente_3(String Precoconcorrente_3) {
        this.precoconcorrente_3 = Precoconcorrente_3;
    }

    public String getPrecoconcorrente_4() {
        return precoconcorrente_4;
    }

    public void setPrecoconcorrente_4(String Precoconcorrente_4) {
        this.precoconcorrente_4 = Precoconcorrente_4;
    }

    public String getPrecoconcorrente_5() {
        return precoconcorrente_5;
    }

    public void setPrecoconcorrente_5(String Precoconcorrente_5) {
        this.precoconcorrente_5 = Precoconcorrente_5;
    }

    public String getMenorvalor() {
        return menorvalor;
    }

    public void setMenorvalor(String menorvalor) {
        this.menorvalor = menorvalor;
    }
    /**
     * nomeconcorrente_N and observacaoconcorrente_N setters take capitalised parameter names and
     * write the lower-case fields; indexes 1 to 5 line up across the three groups only by name.
     */
    public String getNomeconcorrente_1() {
        return nomeconcorrente_1;
    }

    public void setNomeconcorrente_1(String Nomeconcorrente_1) {
        this.nomeconcorrente_1 = Nomeconcorrente_1;
    }

    public String getNomeconcorrente_2() {
        return nomeconcorrente_2;
    }

    public void setNomeconcorrente_2(String Nomeconcorrente_2) {
        this.nomeconcorrente_2 = Nomeconcorrente_2;
    }

    public String getNomeconcorrente_3() {
        return nomeconcorrente_3;
    }

    public void setNomeconcorrente_3(String Nomeconcorrente_3) {
        this.nomeconcorrente_3 = Nomeconcorrente_3;
    }

    public String getNomeconcorrente_4() {
        return nomeconcorrente_4;
    }

    public void setNomeconcorrente_4(String Nomeconcorrente_4) {
        this.nomeconcorrente_4 = Nomeconcorrente_4;
    }

    public String getNomeconcorrente_5() {
        return nomeconcorrente_5;
    }

    public void setNomeconcorrente_5(String Nomeconcorrente_5) {
        this.nomeconcorrente_5 = Nomeconcorrente_5;
    }
    public String getObservacaoconcorrente_1() {
        return observacaoconcorrente_1;
    }

    public void setObservacaoconcorrente_1(String Observacaoconcorrente_1) {
        this.observacaoconcorrente_1 = Observacaoconcorrente_1;
    }

    public String getObservacaoconcorrente_2() {
        return observacaoconcorrente_2;
    }

    public void setObservacaoconcorrente_2(String Observacaoconcorrente_2) {
        this.observacaoconcorrente_2 = Observacaoconcorrente_2;
    }

    public String getObservacaoconcorrente_3() {
        return observacaoconcorrente_3;
    }

    public void setObservacaoconcorrente_3(String Observacaoconcorrente_3) {
        this.observacaoconcorrente_3 = Observacaoconcorrente_3;
    }

    public String getObservacaoconcorrente_4() {
        return observacaoconcorrente_4;
    }

    public void setObservacaoconcorrente_4(String Observacaoconcorrente_4) {
        this.observacaoconcorrente_4 = Observacaoconcorrente_4;
    }

    public String getObservacaoconcorrente_5() {
        return observacaoconcorrente_5;
    }

    public void setObservacaoconcorrente_5(String Observacaoconcorrente_5) {
        this.observacaoconcorrente_5 = Observacaoconcorrente_5;
    }
    /**
     * Six fields in one declaration; same-index members of this line and the next two are kept
     * together only by the callers that set them.
     */
    private String precoconcorrente_1,precoconcorrente_2,precoconcorrente_3,precoconcorrente_4,precoconcorrente_5,menorvalor;
    private String nomeconcorrente_1,nomeconcorrente_2,nomeconcorrente_3,nomeconcorrente_4,nomeconcorrente_5;
    private String observacaoconcorrente_1,observacaoconcorrente_2,observacaoconcorrente_3,observacaoconcorrente_4,observacaoconcorrente_5;


    /**
     * VOLUME_F1, F2, F3, F7 and F8 use a capital F while VOLUME_f4, f5 and f6 use a lower-case f,
     * and the accessors copy that spelling, so there is no getVOLUME_F4; the unsuffixed volume
     * field is separate.
     */
    private String VOLUME_F1,VOLUME_F2,VOLUME_F3,VOLUME_F7,VOLUME_F8,VOLUME_f4,VOLUME_f5,VOLUME_f6;

    public String getVOLUME_F1() {
        return VOLUME_F1;
    }

    public void setVOLUME_F1(String VOLUME_F1) {
        this.VOLUME_F1 = VOLUME_F1;
    }

    public String getVOLUME_F2() {
        return VOLUME_F2;
    }

    public void setVOLUME_F2(String VOLUME_F2) {
        this.VOLUME_F2 = VOLUME_F2;
    }

    public String getVOLUME_F3() {
        return VOLUME_F3;
    }

    public void setVOLUME_F3(String VOLUME_F3) {
        this.VOLUME_F3 = VOLUME_F3;
    }

    public String getVOLUME_F7() {
        return VOLUME_F7;
    }

    public void setVOLUME_F7(String VOLUME_F7) {
        this.VOLUME_F7 = VOLUME_F7;
    }

    public String getVOLUME_F8() {
        return VOLUME_F8;
    }
    public void setVOLUME_F8(String VOLUME_F8) {
        this.VOLUME_F8 = VOLUME_F8;
    }

    public String getVOLUME_f4() {
        return VOLUME_f4;
    }
    public void setVOLUME_f4(String VOLUME_f4) {
        this.VOLUME_f4 = VOLUME_f4;
    }

    public String getVOLUME_f5() {
        return VOLUME_f5;
    }
    public void setVOLUME_f5(String VOLUME_f5) {
        this.VOLUME_f5 = VOLUME_f5;
    }

    public String getVOLUME_f6() {
        return VOLUME_f6;
    }
    public void setVOLUME_f6(String VOLUME_f6) {
        this.VOLUME_f6 = VOLUME_f6;
    }

    /**
     * Same mixed F/f spelling as the VOLUME group, so the accessor is getVLVENDA_f4, not
     * getVLVENDA_F4; VLVENDA, vlvenda, VLVENDA_MES and VLVENDA_ACUM are further separate fields.
     */
    private String VLVENDA_F1,VLVENDA_F2,VLVENDA_F3,VLVENDA_F7,VLVENDA_F8,VLVENDA_f4,VLVENDA_f5,VLVENDA_f6;

    public String getVLVENDA_F1() {
        return VLVENDA_F1;
    }

    public void setVLVENDA_F1(String VLVENDA_F1) {
        this.VLVENDA_F1 = VLVENDA_F1;
    }

    public String getVLVENDA_F2() {
        return VLVENDA_F2;
    }

    public void setVLVENDA_F2(String VLVENDA_F2) {
        this.VLVENDA_F2 = VLVENDA_F2;
    }

    public String getVLVENDA_F3() {
        return VLVENDA_F3;
    }

    public void setVLVENDA_F3(String VLVENDA_F3) {
        this.VLVENDA_F3 = VLVENDA_F3;
    }

    public String getVLVENDA_F7() {
        return VLVENDA_F7;
    }

    public void setVLVENDA_F7(String VLVENDA_F7) {
        this.VLVENDA_F7 = VLVENDA_F7;
    }

    public String getVLVENDA_F8() {
        return VLVENDA_F8;
    }

    public void setVLVENDA_F8(String VLVENDA_F8) {
        this.VLVENDA_F8 = VLVENDA_F8;
    }

    public String getVLVENDA_f4() {
        return VLVENDA_f4;
    }

    public void setVLVENDA_f4(String VLVENDA_f4) {
        this.VLVENDA_f4 = VLVENDA_f4;
    }

    public String getVLVENDA_f5() {
        return VLVENDA_f5;
    }

    public void setVLVENDA_f5(String VLVENDA_f5) {
        this.VLVENDA_f5 = VLVENDA_f5;
    }

    public String getVLVENDA_f6() {
        return VLVENDA_f6;
    }

    public void setVLVENDA_f6(String VLVENDA_f6) {
        this.VLVENDA_f6 = VLVENDA_f6;
    }

    public String getVlCusto_f1() {
        return vlCusto_f1;
    }

    public void setVlCusto_f1(String vlCusto_f1) {
        this.vlCusto_f1 = vlCusto_f1;
    }

    public String getVlCusto_f2() {
        return vlCusto_f2;
    }

    public void setVlCusto_f2(String vlCusto_f2) {
        this.vlCusto_f2 = vlCusto_f2;
    }

    public String getVlCusto_f3() {
        return vlCusto_f3;
    }

    public void setVlCusto_f3(String vlCusto_f3) {
        this.vlCusto_f3 = vlCusto_f3;
    }

    public String getVlCusto_f7() {
        return vlCusto_f7;
    }

    public void setVlCusto_f7(String vlCusto_f7) {
        this.vlCusto_f7 = vlCusto_f7;
    }

    public String getVlCusto_f8() {
        return vlCusto_f8;
    }

    public void setVlCusto_f8(String vlCusto_f8) {
        this.vlCusto_f8 = vlCusto_f8;
    }

    public String getVlCusto_f4() {
        return vlCusto_f4;
    }

    public void setVlCusto_f4(String vlCusto_f4) {
        this.vlCusto_f4 = vlCusto_f4;
    }

    public String getVlCusto_f5() {
        return vlCusto_f5;
    }

    public void setVlCusto_f5(String vlCusto_f5) {
        this.vlCusto_f5 = vlCusto_f5;
    }

    public String getVlCusto_f6() {
        return vlCusto_f6;
    }

    public void setVlCusto_f6(String vlCusto_f6) {
        this.vlCusto_f6 = vlCusto_f6;
    }

    /**
     * MargemZero has no link to Margem; it holds what setMargemZero stores.
     */
    private String MargemZero;

    public String getMargemZero() {
        return MargemZero;
    }

    public void setMargemZero(String MargemZero) {
        this.MargemZero = MargemZero;
    }

    public String getDtinicial() {
        return dtinicial;
    }

    public void setDtinicial(String dtinicial) {
        this.dtinicial = dtinicial;
    }
    public String getDtfinal() {
        return dtfinal;
    }

    public void setDtfinal(String dtfinal) {
        this.dtfinal = dtfinal;
    }

    private String psugestao_f1;
    private String psugestao_f2;
    private String psugestao_f3;
    private String psugestao_f7;
    private String psugestao_f8;
    private String psugestao_f4;
    private String psugestao_f5;
    private String psugestao_f6;

    private String dif_f1;
    private String dif_f2;
    private String dif_f3;
    private String dif_f7;
    private String dif_f8;
    private String dif_f4;
    private String dif_f5;
    private String dif_f6;

/**
 * codsecao and codcategoria have accessors below; setting them does not update secao or categoria.
 */
private String codsecao;
private String codcategoria;

    public String getCodsecao() {
        return codsecao;
    }

    public void setCodsecao(String codsecao) {
        this.codsecao = codsecao;
    }

    public String getCodcategoria() {
        return codcategoria;
    }

    public void setCodcategoria(String codcategoria) {
        this.codcategoria = codcategoria;
    }

    /**
     * CodFiliais is a single String, not a collection, and is separate from CodFilial and
     * codFilial.
     */
    public String getCodFiliais() {
        return CodFiliais;
    }

    public void setCodFiliais(String CodFiliais) {
        this.CodFiliais = CodFiliais;
    }

    private String CodFiliais;
    /**
     * The setter parameter aceitaPrecoReplicado is camel-cased but writes aceitaprecoreplicado,
     * declared further down.
     */
    public String getAceitaprecoreplicado() {
        return aceitaprecoreplicado;
    }
    public void setAceitaprecoreplicado(String aceitaPrecoReplicado) {
        this.aceitaprecoreplicado = aceitaPrecoReplicado;
    }
    // Projetado
    public String getVlvenda_projetado() {
        return vlvenda_projetado;
    }

    public void setVlvenda_projetado(String vlvenda_projetado) {
        this.vlvenda_projetado = vlvenda_projetado;
    }

    /**
     * vlvenda_dif is set directly; no code here subtracts vlvenda from vlvenda_projetado to
     * produce it.
     */
    public String getVlvenda_dif() {
        return vlvenda_dif;
    }

    public void setVlvenda_dif(String vlvenda_dif) {
        this.vlvenda_dif = vlvenda_dif;
    }

    /**
     * margem_projetado and margem_dif likewise hold only what their setters receive.
     */
    public String getMargem_projetado() {
        return margem_projetado;
    }
    public void setMargem_projetado(String margem_projetado) {
        this.margem_projetado = margem_projetado;
    }

    public String getMargem_dif() {
        return margem_dif;
    }

    public void setMargem_dif(String margem_dif) {
        this.margem_dif = margem_dif;
    }

    /**
     * getVlvenda returns vlvenda, whereas getVLVENDA returns VLVENDA; the names differ only in
     * case and lead to separate fields.
     */
    public String getVlvenda() {
        return vlvenda;
    }

    public void setVlvenda(String vlvenda) {
        this.vlvenda = vlvenda;
    }

    /**
     * valorTotalDoItem and valorDoDocumento are independent; no total is checked against the
     * other.
     */
    public String getValorTotalDoItem() {
        return valorTotalDoItem;
    }

    public void setValorTotalDoItem(String valorTotalDoItem) {
        this.valorTotalDoItem = valorTotalDoItem;
    }

    public String getValorDoDocumento() {
        return valorDoDocumento;
    }

    public void setValorDoDocumento(String valorDoDocumento) {
        this.valorDoDocumento = valorDoDocumento;
    }

    public String getIncomingFile() {
        return IncomingFile;
    }

    public void setIncomingFile(String IncomingFile) {
        this.IncomingFile = IncomingFile;
    }

    /**
     * getCodFilial reads the lower-case codFilial, not the CodFilial read by getCodfilial.
     */
    public String getCodFilial() {
        return codFilial;
    }

    public void setCodFilial(String codFilial) {
        this.codFilial = codFilial;
    }






    /**
     * Backing field of getCodFilial and setCodFilial.
     */
    private String codFilial;
    private String IncomingFile;
    private String valorDoDocumento;
    private String valorTotalDoItem;
    // projetado
    private  String vlvenda_projetado,vlvenda,vlvenda_dif,margem_projetado,margem_dif;
    private String aceitaprecoreplicado;

    public String getTIPO() {
        return TIPO;
    }

    public void setTIPO(String TIPO) {
        this.TIPO = TIPO;
    }

    /**
     * getDESCRICAO reads DESCRICAO, separate from descricao behind getDescricao.
     */
    public String getDESCRICAO() {
        return DESCRICAO;
    }

    public void setDESCRICAO(String DESCRICAO) {
        this.DESCRICAO = DESCRICAO;
    }

    public String getVLVENDA() {
        return VLVENDA;
    }

    public void setVLVENDA(String VLVENDA) {
        this.VLVENDA = VLVENDA;
    }

    /**
     * valorTotal is separate from VlTotal and total.
     */
    public String getValorTotal() {
        return valorTotal;
    }

    public void setValorTotal(String valorTotal) {
        this.valorTotal = valorTotal;
    }

    /**
     * Four fields in one declaration, each with its own accessors above.
     */
    private String TIPO,DESCRICAO,VLVENDA,valorTotal;


    /**
     * VLVENDA_MES, vlvenda_projetado_mes and vlvenda_dif_mes are stored separately; none is
     * computed from another.
     */
    public String getVLVENDA_MES() {
        return VLVENDA_MES;
    }

    public void setVLVENDA_MES(String VLVENDA_MES) {
        this.VLVENDA_MES = VLVENDA_MES;
    }


    public String getVlvenda_projetado_mes() {
        return vlvenda_projetado_mes;
    }

    public void setVlvenda_projetado_mes(String vlvenda_projetado_mes) {
        this.vlvenda_projetado_mes = vlvenda_projetado_mes;
    }

    public String getVlvenda_dif_mes() {
        return vlvenda_dif_mes;
    }

    public void setVlvenda_dif_mes(String vlvenda_dif_mes) {
        this.vlvenda_dif_mes = vlvenda_dif_mes;
    }

    private String VLVENDA_MES, vlvenda_projetado_mes,vlvenda_dif_mes;


    /**
     * VLVENDA_ACUM is not accumulated from any field here; it holds what setVLVENDA_ACUM stores.
     */
    public String getVLVENDA_ACUM() {
        return VLVENDA_ACUM;
    }

    public void setVLVENDA_ACUM(String VLVENDA_ACUM) {
        this.VLVENDA_ACUM = VLVENDA_ACUM;
    }

    private String VLVENDA_ACUM;

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes this
     * object's contents; returns null if nothing was set.
     */
    public String[] getGtins() {
        return gtins;
    }

    /**
     * Stores the caller's array reference, so later changes the caller makes to that array show
     * through getGtins.
     */
    public void setGtins(String[] gtins) {
        this.gtins = gtins;
    }

    /**
     * gtins and gtinPrincipal are separate; nothing checks that the principal value appears in the
     * array.
     */
    private String[] gtins;



    /**
     * pedidoMinimo, pedidoMaximo and pontoPedido are independent strings; no ordering between them
     * is enforced.
     */
    public String getPedidoMinimo() {
        return pedidoMinimo;
    }

    public void setPedidoMinimo(String pedidoMinimo) {
        this.pedidoMinimo = pedidoMinimo;
    }

    private String pedidoMinimo;

    /**
     * Same reference handling as getGtins: the array is shared with the caller, not copied.
     */
    public String[] getProdutosEquivalentesCustoEPrecoVenda() {
        return produtosEquivalentesCustoEPrecoVenda;
    }

    public void setProdutosEquivalentesCustoEPrecoVenda(String[] produtosEquivalentesCustoEPrecoVenda) {
        this.produtosEquivalentesCustoEPrecoVenda = produtosEquivalentesCustoEPrecoVenda;
    }

    private String[] produtosEquivalentesCustoEPrecoVenda;

    public String getPontoPedido() {
        return pontoPedido;
    }

    public void setPontoPedido(String pontoPedido) {
        this.pontoPedido = pontoPedido;
    }

    private String pontoPedido;
    public String getDescricaoGondola() {
        return descricaoGondola;
    }

    public void setDescricaoGondola(String descricaoGondola) {
        this.descricaoGondola = descricaoGondola;
    }

    private String descricaoGondola;
    /**
     * lastro and camada are independent strings with no checks between them.
     */
    public String getLastro() {
        return lastro;
    }

    public void setLastro(String lastro) {
        this.lastro = lastro;
    }

    private String lastro;
    public String getFlagDocumentoAux() {
        return flagDocumentoAux;
    }

    public void setFlagDocumentoAux(String flagDocumentoAux) {
        this.flagDocumentoAux = flagDocumentoAux;
    }

    private String flagDocumentoAux;
    public String getProdutoUnitarioKey() {
        return produtoUnitarioKey;
    }

    public void setProdutoUnitarioKey(String produtoUnitarioKey) {
        this.produtoUnitarioKey = produtoUnitarioKey;
    }

    private String produtoUnitarioKey;
    /**
     * pesoAproximado, pesoVariavel, variacaoPeso, pesoBruto and pesoLiquido are five separate
     * strings with no checks between them.
     */
    public String getPesoAproximado() {
        return pesoAproximado;
    }

    public void setPesoAproximado(String pesoAproximado) {
        this.pesoAproximado = pesoAproximado;
    }

    private String pesoAproximado;
    public String getQuebraMargem() {
        return quebraMargem;
    }

    public void setQuebraMargem(String quebraMargem) {
        this.quebraMargem = quebraMargem;
    }

    private String quebraMargem;
    /**
     * Returns the stored list, so changes a caller makes to it are visible through this object;
     * its elements are Produto_model, so records nest, and a list reaching back to an ancestor
     * would make a naive recursive walk loop, which nothing here prevents.
     */
    public List<Produto_model> getLinhasDeCompra() {
        return linhasDeCompra;
    }

    public void setLinhasDeCompra(List<Produto_model> linhasDeCompra) {
        this.linhasDeCompra = linhasDeCompra;
    }

    /**
     * One of five List<Produto_model> fields, with sortimento, tipoProduto, tipoUnidadeMedida and
     * produtos; each is null until its setter runs.
     */
    private List<Produto_model> linhasDeCompra;
    /**
     * subGrupoProdutoKey and subGrupoProduto are separate fields; neither is filled from the
     * other.
     */
    public String getSubGrupoProdutoKey() {
        return subGrupoProdutoKey;
    }

    public void setSubGrupoProdutoKey(String subGrupoProdutoKey) {
        this.subGrupoProdutoKey = subGrupoProdutoKey;
    }

    private String subGrupoProdutoKey;

    /**
     * composicaoItens is shared with the caller by reference, like gtins; tipoComposicao and
     * tipoComposicaoKey are separate strings.
     */
    public String[] getComposicaoItens() {
        return composicaoItens;
    }

    public void setComposicaoItens(String[] composicaoItens) {
        this.composicaoItens = composicaoItens;
    }

    private String[] composicaoItens;


    public String getPesoVariavel() {
        return pesoVariavel;
    }

    public void setPesoVariavel(String pesoVariavel) {
        this.pesoVariavel = pesoVariavel;
    }

    private String pesoVariavel;


    public String getTipoComposicaoKey() {
        return tipoComposicaoKey;
    }

    public void setTipoComposicaoKey(String tipoComposicaoKey) {
        this.tipoComposicaoKey = tipoComposicaoKey;
    }

    private String tipoComposicaoKey;

    public String getCamada() {
        return camada;
    }

    public void setCamada(String camada) {
        this.camada = camada;
    }

    private String camada;

    public String getFatorEstoque() {
        return fatorEstoque;
    }

    public void setFatorEstoque(String fatorEstoque) {
        this.fatorEstoque = fatorEstoque;
    }

    private String fatorEstoque;

    /**
     * dataCadastro is separate from DTCADASTRO, and ultimaAlteracao below is separate from
     * DTALTERACAO.
     */
    public String getDataCadastro() {
        return dataCadastro;
    }

    public void setDataCadastro(String dataCadastro) {
        this.dataCadastro = dataCadastro;
    }

    private String dataCadastro;



    public String getUltimaAlteracao() {
        return ultimaAlteracao;
    }

    public void setUltimaAlteracao(String ultimaAlteracao) {
        this.ultimaAlteracao = ultimaAlteracao;
    }

    private String ultimaAlteracao;


    /**
     * valorMargem is one of several independent margin-named fields, with Margem, margem,
     * MargemZero, quebraMargem and margem_projetado.
     */
    public String getValorMargem() {
        return valorMargem;
    }

    public void setValorMargem(String valorMargem) {
        this.valorMargem = valorMargem;
    }

    private String valorMargem;
    /**
     * largura, altura and comprimento are separate strings; volume is not computed from them.
     */
    public String getLargura() {
        return largura;
    }

    public void setLargura(String largura) {
        this.largura = largura;
    }

    private String largura;

    /**
     * Holds Fornecedor_model entries, a different type from the Produto_model lists, and is
     * returned by reference like them.
     */
    public List<Fornecedor_model> getFornecedores() {
        return fornecedores;
    }

    public void setFornecedores(List<Fornecedor_model> fornecedores) {
        this.fornecedores = fornecedores;
    }

    private List<Fornecedor_model> fornecedores;

    public String getDiasDeValidadeAposPesagem() {
        return diasDeValidadeAposPesagem;
    }

    public void setDiasDeValidadeAposPesagem(String diasDeValidadeAposPesagem) {
        this.diasDeValidadeAposPesagem = diasDeValidadeAposPesagem;
    }

    private String diasDeValidadeAposPesagem;
    /**
     * descricaoCupom, descricaoBalanca, descricaoGondola and descricao are all separate fields.
     */
    public String getDescricaoCupom() {
        return descricaoCupom;
    }

    public void setDescricaoCupom(String descricaoCupom) {
        this.descricaoCupom = descricaoCupom;
    }

    private String descricaoCupom;
    /**
     * obrigatoriedadeDataValidade, obrigatoriedadeLote and obrigatoriedadeAuditoria are Strings,
     * not booleans, so null, empty and any flag values are left to callers to interpret.
     */
    public String getObrigatoriedadeDataValidade() {
        return obrigatoriedadeDataValidade;
    }

    public void setObrigatoriedadeDataValidade(String obrigatoriedadeDataValidade) {
        this.obrigatoriedadeDataValidade = obrigatoriedadeDataValidade;
    }

    private String obrigatoriedadeDataValidade;
    public String getSubGrupoProduto() {
        return subGrupoProduto;
    }

    public void setSubGrupoProduto(String subGrupoProduto) {
        this.subGrupoProduto = subGrupoProduto;
    }

    private String subGrupoProduto;

    /**
     * getDescricao reads the lower-case descricao, not DESCRICAO.
     */
    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    private String descricao;
    /**
     * getVolume reads volume, which is separate from the VOLUME_FN group.
     */
    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    private String volume;


    public String getAltura() {
        return altura;
    }

    public void setAltura(String altura) {
        this.altura = altura;
    }

    private String altura;
    public String getQuantidadeMaximaCompraPdv() {
        return quantidadeMaximaCompraPdv;
    }

    public void setQuantidadeMaximaCompraPdv(String quantidadeMaximaCompraPdv) {
        this.quantidadeMaximaCompraPdv = quantidadeMaximaCompraPdv;
    }

    private String quantidadeMaximaCompraPdv;
    public List<Produto_model> getSortimento() {
        return sortimento;
    }

    public void setSortimento(List<Produto_model> sortimento) {
        this.sortimento = sortimento;
    }

    private List<Produto_model> sortimento;
    public String getPesoBruto() {
        return pesoBruto;
    }

    public void setPesoBruto(String pesoBruto) {
        this.pesoBruto = pesoBruto;
    }

    private String pesoBruto;
    public String getArtigoPromocional() {
        return artigoPromocional;
    }

    public void setArtigoPromocional(String artigoPromocional) {
        this.artigoPromocional = artigoPromocional;
    }

    private String artigoPromocional;

    public List<Produto_model> getTipoProduto() {
        return tipoProduto;
    }

    public void setTipoProduto(List<Produto_model> tipoProduto) {
        this.tipoProduto = tipoProduto;
    }

    private List<Produto_model> tipoProduto;

    /**
     * exportaBalanca and exportaPdv are independent strings with no defaults.
     */
    public String getExportaBalanca() {
        return exportaBalanca;
    }

    public void setExportaBalanca(String exportaBalanca) {
        this.exportaBalanca = exportaBalanca;
    }

    private String exportaBalanca;
    public String getPesoLiquido() {
        return pesoLiquido;
    }

    public void setPesoLiquido(String pesoLiquido) {
        this.pesoLiquido = pesoLiquido;
    }

    private String pesoLiquido;

    /**
     * getStatus reads the lower-case status, separate from STATUS behind getSTATUS.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    private String status;

    /**
     * custoAdicionalLogistica and margemAdicionalLogistica are stored apart and never applied to
     * Custo or Margem here.
     */
    public String getCustoAdicionalLogistica() {
        return custoAdicionalLogistica;
    }

    public void setCustoAdicionalLogistica(String custoAdicionalLogistica) {
        this.custoAdicionalLogistica = custoAdicionalLogistica;
    }

    private String custoAdicionalLogistica;

    public String getTipoComposicao() {
        return tipoComposicao;
    }

    public void setTipoComposicao(String tipoComposicao) {
        this.tipoComposicao = tipoComposicao;
    }

    private String tipoComposicao;

    public String getBebidaAlcoolica() {
        return bebidaAlcoolica;
    }

    public void setBebidaAlcoolica(String bebidaAlcoolica) {
        this.bebidaAlcoolica = bebidaAlcoolica;
    }

    private String bebidaAlcoolica;
    public String getObrigatoriedadeLote() {
        return obrigatoriedadeLote;
    }

    public void setObrigatoriedadeLote(String obrigatoriedadeLote) {
        this.obrigatoriedadeLote = obrigatoriedadeLote;
    }

    private String obrigatoriedadeLote;

    public String getProdutoPatrocinado() {
        return produtoPatrocinado;
    }

    public void setProdutoPatrocinado(String produtoPatrocinado) {
        this.produtoPatrocinado = produtoPatrocinado;
    }

    private String produtoPatrocinado;

    /**
     * grades is an array shared by reference with callers, like gtins.
     */
    public String[] getGrades() {
        return grades;
    }

    public void setGrades(String[] grades) {
        this.grades = grades;
    }

    private String[] grades;
    public String getMargemAdicionalLogistica() {
        return margemAdicionalLogistica;
    }

    public void setMargemAdicionalLogistica(String margemAdicionalLogistica) {
        this.margemAdicionalLogistica = margemAdicionalLogistica;
    }

    private String margemAdicionalLogistica;

    /**
     * produtoKey is independent of CodProd and the other code fields.
     */
    public String getProdutoKey() {
        return produtoKey;
    }

    public void setProdutoKey(String produtoKey) {
        this.produtoKey = produtoKey;
    }

    private String produtoKey;


    public String getDescontoMaximo() {
        return descontoMaximo;
    }

    public void setDescontoMaximo(String descontoMaximo) {
        this.descontoMaximo = descontoMaximo;
    }

    private String descontoMaximo;

    public String getVariacaoPeso() {
        return variacaoPeso;
    }

    public void setVariacaoPeso(String variacaoPeso) {
        this.variacaoPeso = variacaoPeso;
    }

    private String variacaoPeso;
    public String getCaixa() {
        return caixa;
    }

    public void setCaixa(String caixa) {
        this.caixa = caixa;
    }

    private String caixa;
    /**
     * percentualPadraoShelf and shelfLife are separate strings; neither is derived from the other.
     */
    public String getPercentualPadraoShelf() {
        return percentualPadraoShelf;
    }

    public void setPercentualPadraoShelf(String percentualPadraoShelf) {
        this.percentualPadraoShelf = percentualPadraoShelf;
    }

    private String percentualPadraoShelf;
    public String getObrigatoriedadeAuditoria() {
        return obrigatoriedadeAuditoria;
    }

    public void setObrigatoriedadeAuditoria(String obrigatoriedadeAuditoria) {
        this.obrigatoriedadeAuditoria = obrigatoriedadeAuditoria;
    }

    private String obrigatoriedadeAuditoria;
    /**
     * ncm and cest are stored as given, without format checks.
     */
    public String getNcm() {
        return ncm;
    }

    public void setNcm(String ncm) {
        this.ncm = ncm;
    }

    private String ncm;

    public String getComprimento() {
        return comprimento;
    }

    public void setComprimento(String comprimento) {
        this.comprimento = comprimento;
    }

    private String comprimento;

    public String getShelfLife() {
        return shelfLife;
    }

    public void setShelfLife(String shelfLife) {
        this.shelfLife = shelfLife;
    }

    private String shelfLife;

    public String getExportaPdv() {
        return exportaPdv;
    }

    public void setExportaPdv(String exportaPdv) {
        this.exportaPdv = exportaPdv;
    }

    private String exportaPdv;
    public String getCest() {
        return cest;
    }

    public void setCest(String cest) {
        this.cest = cest;
    }

    private String cest;

    /**
     * embalagemKey is separate from both Embalagem and embalagem.
     */
    public String getEmbalagemKey() {
        return embalagemKey;
    }

    public void setEmbalagemKey(String embalagemKey) {
        this.embalagemKey = embalagemKey;
    }

    private String embalagemKey;

    public String getMultiplicaPdv() {
        return multiplicaPdv;
    }

    public void setMultiplicaPdv(String multiplicaPdv) {
        this.multiplicaPdv = multiplicaPdv;
    }

    private String multiplicaPdv;
    /**
     * Returns the list annotated below, by reference like the other list getters.
     */
    public List<Produto_model> getTipoUnidadeMedida() {
        return tipoUnidadeMedida;
    }

    public void setTipoUnidadeMedida(List<Produto_model> tipoUnidadeMedida) {
        this.tipoUnidadeMedida = tipoUnidadeMedida;
    }

    @Expose
    @SerializedName("tipoUnidadeMedida")
    private List<Produto_model> tipoUnidadeMedida;
    public String getImportacaoDireta() {
        return importacaoDireta;
    }

    public void setImportacaoDireta(String importacaoDireta) {
        this.importacaoDireta = importacaoDireta;
    }

    private String importacaoDireta;
    public String getDescricaoBalanca() {
        return descricaoBalanca;
    }

    public void setDescricaoBalanca(String descricaoBalanca) {
        this.descricaoBalanca = descricaoBalanca;
    }

    private String descricaoBalanca;
    /**
     * curvaAbc is separate from curva_volume.
     */
    public String getCurvaAbc() {
        return curvaAbc;
    }

    public void setCurvaAbc(String curvaAbc) {
        this.curvaAbc = curvaAbc;
    }

    private String curvaAbc;
    public String getPedidoMaximo() {
        return pedidoMaximo;
    }

    public void setPedidoMaximo(String pedidoMaximo) {
        this.pedidoMaximo = pedidoMaximo;
    }

    private String pedidoMaximo;

    public String getBloqueiaPromocaoSelo() {
        return bloqueiaPromocaoSelo;
    }

    public void setBloqueiaPromocaoSelo(String bloqueiaPromocaoSelo) {
        this.bloqueiaPromocaoSelo = bloqueiaPromocaoSelo;
    }

    private String bloqueiaPromocaoSelo;

    /**
     * gtinPrincipal is a single String kept apart from the gtins array.
     */
    public String getGtinPrincipal() {
        return gtinPrincipal;
    }

    public void setGtinPrincipal(String gtinPrincipal) {
        this.gtinPrincipal = gtinPrincipal;
    }

    private String gtinPrincipal;
    public String getPrincipalDestinoProduto() {
        return principalDestinoProduto;
    }

    public void setPrincipalDestinoProduto(String principalDestinoProduto) {
        this.principalDestinoProduto = principalDestinoProduto;
    }

    private String  principalDestinoProduto;


    /**
     * getFator reads fator, not FatorConversao or fatorEstoque.
     */
    public String getFator() {
        return fator;
    }

    public void setFator(String fator) {
        this.fator = fator;
    }



    /**
     * tipoUnidadeMedidaKey is a String, unrelated to the tipoUnidadeMedida list.
     */
    public String getTipoUnidadeMedidaKey() {
        return tipoUnidadeMedidaKey;
    }

    public void setTipoUnidadeMedidaKey(String tipoUnidadeMedidaKey) {
        this.tipoUnidadeMedidaKey = tipoUnidadeMedidaKey;
    }

    private String tipoUnidadeMedidaKey;

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    private String tipo;


    /**
     * codTipoValor is separate from TipoValor.
     */
    public String getCodTipoValor() {
        return codTipoValor;
    }

    public void setCodTipoValor(String codTipoValor) {
        this.codTipoValor = codTipoValor;
    }

    private String codTipoValor;


    public String getCodfunc() {
        return codfunc;
    }

    public void setCodfunc(String codfunc) {
        this.codfunc = codfunc;
    }

    private String codfunc;

    /**
     * The setter parameter tipoValor writes the capitalised TipoValor field declared near the top.
     */
    public String getTipoValor() {
        return TipoValor;
    }

    public void setTipoValor(String tipoValor) {
        this.TipoValor = tipoValor;
    }


    public String getTIPOM() {
        return TIPOM;
    }

    public void setTIPOM(String TIPOM) {
        this.TIPOM = TIPOM;
    }

    private String TIPOM;

    /**
     * DataFim is separate from dtfinal and from the public DataIni.
     */
    public String getDataFim() {
        return DataFim;
    }

    public void setDataFim(String DataFim) {
        this.DataFim = DataFim;
    }

    private String DataFim;

    /**
     * produtos holds nested records by reference; TOTPROD is not derived from its size or
     * contents.
     */
    public List<Produto_model> getProdutos() {
        return produtos;
    }

    public void setProdutos(List<Produto_model> produtos) {
        this.produtos = produtos;
    }

    private List<Produto_model> produtos;


    public String getTipomovimentokey() {
        return tipomovimentokey;
    }

    public void setTipomovimentokey(String tipomovimentokey) {
        this.tipomovimentokey = tipomovimentokey;
    }

    private String tipomovimentokey;

    // Campos sem getters e setters
    private String currentPage;
    /**
     * lojaKey has no accessor, so it is only reachable by reflection or by code inside this class.
     */
    private String lojaKey;
    /**
     * Differs from Margem only in case; getMargem and setMargem use Margem, and no method here
     * touches this one.
     */
    private String margem;
    private String materiaPrima;
    private String mercadoriaParaRevenda;
    private String mercadoriaParaUsoConsumo;
    /**
     * pageSize and currentPage are Strings without accessors; nothing in this class uses them.
     */
    private String pageSize;
    private String produtoAcabado;
    private String quantidadeExposicao;
    private String quantidadePontoExtra;
    private String subProduto;
    /**
     * ultimaAtualizacao is separate from DTATUALIZACAO, which has getDTATUALIZACAO and
     * setDTATUALIZACAO.
     */
    private String ultimaAtualizacao;

}
