/*
 * Holds the state of a calendar selection: optional start and end dates, the month on show, and
 * two flags. All are exposed through getters and setters with no checks.
 */
package elveza.com.mobrosalina.util;

import java.util.Date;

public class SlyCalendarData {

    private Date dataSelecionadaInicio;
    /**
     * Null until set; nothing here forces it to follow dataSelecionadaInicio.
     */
    private Date dataSelecionadaFim;
    /**
     * Starts at the moment of construction, so without a setter call the current date is returned.
     */
    private Date mesExibido = new Date();
    private boolean single;
    private boolean firstMonday;

    public Date getDataSelecionadaInicio() {
        return dataSelecionadaInicio;
    }

    public void setDataSelecionadaInicio(Date dataSelecionadaInicio) {
        this.dataSelecionadaInicio = dataSelecionadaInicio;
    }

    public Date getDataSelecionadaFim() {
        return dataSelecionadaFim;
    }

    public void setDataSelecionadaFim(Date dataSelecionadaFim) {
        this.dataSelecionadaFim = dataSelecionadaFim;
    }

    public Date getMesExibido() {
        return mesExibido;
    }

    public void setMesExibido(Date mesExibido) {
        this.mesExibido = mesExibido;
    }

    public boolean isSingle() {
        return single;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public boolean isFirstMonday() {
        return firstMonday;
    }

    public void setFirstMonday(boolean firstMonday) {
        this.firstMonday = firstMonday;
    }
}
