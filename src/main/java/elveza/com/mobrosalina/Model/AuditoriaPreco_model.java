/*
 * Holds one price-audit record: branch, audit number, dates, label counts, employee and barcode,
 * plus status and label type. It uses plain getters and setters. Implementing Serializable lets a
 * record pass through Java serialization, for example as a Serializable extra in a Bundle or
 * Intent.
 */
package elveza.com.mobrosalina.Model;

import java.io.Serializable;

public class AuditoriaPreco_model implements Serializable {

    private String CODFILIAL;
    /**
     * The only numeric field. It defaults to 0 until it is set, while every String field defaults
     * to null.
     */
    private int NUMAUDITORIA;
    /**
     * Both dates are kept as strings, so any format check or parsing is left to the caller.
     */
    private String DTCADASTRO;
    private String DTTRANSMISSAO;
    /**
     * Counts are stored as strings, so the caller must parse them before doing any arithmetic.
     * Parsing a null or empty value with Integer.parseInt would throw.
     */
    private String QTETIQUETAS;
    private String QTDIVERGENTE;
    private String QTSEMCADASTRO;
    private String QTCAPTURACODBARRAS;
    private String CODFUNC;
    private String CODBARRAS;
    /**
     * Unlike the upper-case fields, status and tipoEtiqueta use camelCase, and their accessors
     * follow that spelling.
     */
    private String status;
    private String tipoEtiqueta;

    public String getCODFILIAL() {
        return CODFILIAL;
    }

    public void setCODFILIAL(String CODFILIAL) {
        this.CODFILIAL = CODFILIAL;
    }

    public int getNUMAUDITORIA() {
        return NUMAUDITORIA;
    }

    public void setNUMAUDITORIA(int NUMAUDITORIA) {
        this.NUMAUDITORIA = NUMAUDITORIA;
    }

    public String getDTCADASTRO() {
        return DTCADASTRO;
    }

    public void setDTCADASTRO(String DTCADASTRO) {
        this.DTCADASTRO = DTCADASTRO;
    }

    public String getDTTRANSMISSAO() {
        return DTTRANSMISSAO;
    }

    public void setDTTRANSMISSAO(String DTTRANSMISSAO) {
        this.DTTRANSMISSAO = DTTRANSMISSAO;
    }

    public String getQTETIQUETAS() {
        return QTETIQUETAS;
    }

    public void setQTETIQUETAS(String QTETIQUETAS) {
        this.QTETIQUETAS = QTETIQUETAS;
    }

    public String getQTDIVERGENTE() {
        return QTDIVERGENTE;
    }

    public void setQTDIVERGENTE(String QTDIVERGENTE) {
        this.QTDIVERGENTE = QTDIVERGENTE;
    }

    public String getQTSEMCADASTRO() {
        return QTSEMCADASTRO;
    }

    public void setQTSEMCADASTRO(String QTSEMCADASTRO) {
        this.QTSEMCADASTRO = QTSEMCADASTRO;
    }

    public String getQTCAPTURACODBARRAS() {
        return QTCAPTURACODBARRAS;
    }

    public void setQTCAPTURACODBARRAS(String QTCAPTURACODBARRAS) {
        this.QTCAPTURACODBARRAS = QTCAPTURACODBARRAS;
    }

    public String getCODFUNC() {
        return CODFUNC;
    }

    public void setCODFUNC(String CODFUNC) {
        this.CODFUNC = CODFUNC;
    }

    public String getCODBARRAS() {
        return CODBARRAS;
    }

    public void setCODBARRAS(String CODBARRAS) {
        this.CODBARRAS = CODBARRAS;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTipoEtiqueta() {
        return tipoEtiqueta;
    }

    public void setTipoEtiqueta(String tipoEtiqueta) {
        this.tipoEtiqueta = tipoEtiqueta;
    }
}
