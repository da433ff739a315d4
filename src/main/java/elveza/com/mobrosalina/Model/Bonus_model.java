/*
 * Holds one product line of a bonus: branch, product codes, description, packaging, expiry,
 * quantity, damage and invoice quantity, plus a closing date. Every value is kept as a String. It
 * is Serializable, so it can be passed with Java serialization, such as a Serializable extra.
 */
package elveza.com.mobrosalina.Model;

import java.io.Serializable;

public class Bonus_model implements Serializable {
    /**
     * The accessor names differ from these field names. For example, getNumbonus reads Bonus and
     * getCodfilial reads Filial, so a search by field name will miss them.
     */
    private String Bonus;
    private String Filial;
    private String Codprod;
    private String Codauxiliar;
    private String Descricao;
    private String Embalagem;
    private String Validade;
    /**
     * Quantities are strings. They must be parsed before any arithmetic, and a null or blank value
     * would make Integer.parseInt throw.
     */
    private String Quant;
    private String Avaria;
    private String qtnf;
    private String dtfechamento;

    /**
     * Returns the Bonus field. The setter below takes a parameter named numped but stores it into
     * the same field.
     */
    public String getNumbonus() {
        return Bonus;
    }

    public void setNumbonus(String numped) {
        this.Bonus = numped;
    }

    public String getCodfilial() {
        return Filial;
    }

    public void setCodfilial(String codfilial) {
        this.Filial = codfilial;
    }

    public String getCodProd() {
        return Codprod;
    }

    public void setCodProd(String codProd) {
        this.Codprod = codProd;
    }

    public String getCodAuxiliar() {
        return Codauxiliar;
    }

    public void setCodAuxiliar(String codauxiliar) {
        this.Codauxiliar = codauxiliar;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        this.Descricao = descricao;
    }

    public String getEmbalagem() {
        return Embalagem;
    }

    /**
     * This setter assigns without this., which works because the parameter name is lower-case and
     * the field is capitalised. Renaming either one to the same spelling would turn it into a
     * self-assignment.
     */
    public void setEmbalagem(String embalagem) {
        Embalagem = embalagem;
    }

    public String getValidade() {
        return Validade;
    }

    public void setValidade(String validade) {
        Validade = validade;
    }

    public String getQuant() {
        return Quant;
    }

    public void setQuant(String Quant) {
        this.Quant = Quant;
    }

    public String getAvaria() {
        return Avaria;
    }

    public void setAvaria(String avaria) {
        Avaria = avaria;
    }

    public String getQtnf() {
        return qtnf;
    }

    public void setQtnf(String qtnf) {
        this.qtnf = qtnf;
    }

    /**
     * The closing date is an unparsed string and is null until it is set.
     */
    public String getDtfechamento() {
        return dtfechamento;
    }

    public void setDtfechamento(String dtfechamento) {
        this.dtfechamento = dtfechamento;
    }
}
