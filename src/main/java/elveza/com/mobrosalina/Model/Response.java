/*
 * Groups one list per kind of record returned by a request: offers, access, products, sales,
 * quotes, counts, inventory, checklists, price audits, bonuses and more. Each list starts empty,
 * so its getter returns an empty list rather than null until the list is filled or replaced. The
 * getters hand out the live list objects. Only produtoBlue has a setter, so the other lists change
 * only through those returned references.
 */
package elveza.com.mobrosalina.Model;

import java.util.ArrayList;
import java.util.List;

public class Response {

    private List<ProdutoModel> produtoBlue = new ArrayList<>();
    /**
     * Declared as ArrayList rather than List, so getList_ofertas and getList_acesso expose the
     * concrete type.
     */
    private ArrayList<Ofertas_model> ofertas = new ArrayList<>();
    private ArrayList<Usuario_model> acesso = new ArrayList<>();
    private List<Produto_model> produto = new ArrayList<>();
    private List<Venda_model> venda = new ArrayList<>();
    private List<Cotacao_model> cotacao = new ArrayList<>();
    private List<Contagem_model> contagem = new ArrayList<>();
    private List<PVPS_model> pvps = new ArrayList<>();
    private List<Inventario_model> inventario = new ArrayList<>();
    private List<Checklist_model> checklist = new ArrayList<>();
    private List<AuditoriaPreco_model> auditoria = new ArrayList<>();
    private List<Bonus_model> bonus = new ArrayList<>();


    public ArrayList<Ofertas_model> getList_ofertas() {
        return ofertas;
    }

    public ArrayList<Usuario_model> getList_acesso() {
        return acesso;
    }

    public List<Produto_model> getList_produto() {
        return produto;
    }

    /**
     * Delegates to getProdutoBlue, so both getters always return the same list object.
     */
    public List<ProdutoModel> getList_produtoBlue() {
        return getProdutoBlue();
    }

    public List<Venda_model> getList_venda() {
        return venda;
    }

    public List<Cotacao_model> getList_cotacao() {
        return cotacao;
    }

    public List<PVPS_model> getList_pvps() {
        return pvps;
    }

    public List<Contagem_model> getList_contagem() {
        return contagem;
    }

    public List<Inventario_model> getList_inventario() {
        return inventario;
    }

    public List<Checklist_model> getList_checklist() {
        return checklist;
    }

    public List<AuditoriaPreco_model> getList_auditoria() {
        return auditoria;
    }

    public List<Bonus_model> getList_bonus() {
        return bonus;
    }

    public List<ProdutoModel> getProdutoBlue() {
        return produtoBlue;
    }

    /**
     * Replaces the list wholesale. Passing null makes both produtoBlue getters return null.
     */
    public void setProdutoBlue(List<ProdutoModel> produtoBlue) {
        this.produtoBlue = produtoBlue;
    }
}
