/*
 * Offer record usable both with Java serialization and with Gson, with most values, including
 * prices and dates, held as text. Some instance fields are public and some private, but each has
 * accessors, and isSelected is the only primitive instance field. No method computes anything;
 * geCODPROD simply delegates to getCODPROD.
 */
package elveza.com.mobrosalina.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ofertas_model implements Serializable{

    /**
     * Fixed version id for Java serialization. Changing it makes previously serialized instances
     * fail to load with InvalidClassException, while keeping it lets compatible field changes
     * still deserialize.
     */
    private static final long serialVersionUID = 1L;

    public String CODFILIAL;
    public String CODOFERTA;
    private String CODPROD;
    public String DTINICIAL;
    public String DTFINAL;
    public String DESCRICAO;
    public String CODITEM;
    public String NUMPED;
    public String CODAUXILIAR;
    public String VLOFERTA;
    @SerializedName("status")
    public String status;
    public String Custo;
    private String usuariodb;
    private String VLOFERTAATAC;
    private String pVenda;

    private String modelo_celular;




    /**
     * Not transient, so both Java serialization and Gson include this flag, Gson under the key
     * isSelected; a new instance starts as false.
     */
    private boolean isSelected = false;


    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public boolean isSelected()
    {
        return isSelected;
    }
    public String getCODFILIAL() {
        return CODFILIAL;
    }
    public void setCODFILIAL(String CODFILIAL) {
        this.CODFILIAL = CODFILIAL;
    }

    public String getCODOFERTA() {
        return CODOFERTA;
    }
    public void setCODOFERTA(String CODOFERTA) {
        this.CODOFERTA = CODOFERTA;
    }

    /**
     * Returns the same value as getCODPROD by calling it.
     */
    public String geCODPROD() {
        return this.getCODPROD();
    }
    public void setCODPROD(String CODPROD) {
        this.CODPROD = CODPROD;
    }

    public String getDTINICIAL() {
        return DTINICIAL;
    }
    public void setDTINICIAL(String DTINICIAL) {
        this.DTINICIAL = DTINICIAL;
    }

    public String getDTFINAL() {
        return DTFINAL;
    }
    public void setDTFINAL(String DTFINAL) {
        this.DTFINAL = DTFINAL;
    }

    public String getDESCRICAO() {
        return DESCRICAO;
    }
    public void setDESCRICAO(String DESCRICAO) {
        this.DESCRICAO = DESCRICAO;
    }

    public String getCODITEM() {
        return CODITEM;
    }
    public void setCODITEM(String CODITEM) {
        this.CODITEM = CODITEM;
    }
    public String getNUMPED() {
        return NUMPED;
    }
    public void setNUMPED(String NUMPED) {
        this.NUMPED = NUMPED;
    }

    public String getCODAUXILIAR() {
        return CODAUXILIAR;
    }
    public void setCODAUXILIAR(String CODAUXILIAR) {
        this.CODAUXILIAR = CODAUXILIAR;
    }
    public String getVLOFERTA() {
        return VLOFERTA;
    }
    public void setVLOFERTA(String VLOFERTA) {
        this.VLOFERTA = VLOFERTA;
    }
    public String getSTATUS() {
        return status;
    }
    public void setSTATUS(String status) {
        this.status = status;
    }
    public String getCUSTO() {
        return Custo;
    }
    /**
     * Sets Custo, the field that getCUSTO returns.
     */
    public void settCUSTO(String Custo) {
        this.Custo = Custo;
    }

    /**
     * usuariodb is private, but Gson reads private fields by reflection, so it is still serialized
     * under the key usuariodb.
     */
    public String getusuariodb() {
        return usuariodb;
    }
    public void setusuariodb(String usuariodb) {
        this.usuariodb = usuariodb;
    }
    public String getCODPROD() {
        return CODPROD;
    }

    public String getVLOFERTAATAC() {
        return VLOFERTAATAC;
    }

    public void setVLOFERTAATAC(String VLOFERTAATAC) {
        this.VLOFERTAATAC = VLOFERTAATAC;
    }



    public String getpVenda() {
        return pVenda;
    }

    public void setpVenda(String pVenda) {
        this.pVenda = pVenda;
    }

    public String getModelo_celular() {
        return modelo_celular;
    }

    public void setModelo_celular(String modelo_celular) {
        this.modelo_celular = modelo_celular;
    }

}
