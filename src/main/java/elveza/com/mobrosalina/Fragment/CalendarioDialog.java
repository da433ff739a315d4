/*
 * Shows a month grid in which the user picks a single date or a date range, then saves or cancels.
 * Chained setters write the options into a SlyCalendarData holder before the dialog is shown.
 * onCreateView wires the buttons and draws the month with montarMes. Day taps go through
 * escolherDia and the month arrows through mudarMes, and both redraw the whole grid. Saving passes
 * the start and end as Calendar objects (null when unset) plus the current clock time.
 */
package elveza.com.mobrosalina.Fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.SlyCalendarData;

public class CalendarioDialog extends DialogFragment {

    public interface Callback {
        void onCancelled();

        void onDataSelected(Calendar firstDate, Calendar secondDate, int hours, int minutes);
    }

    /**
     * Starts on Sunday, so Calendar.SUNDAY (1) maps to index 0.
     */
    private static final String[] INICIAIS_SEMANA = {"D", "S", "T", "Q", "Q", "S", "S"};

    private final SlyCalendarData dados = new SlyCalendarData();
    private final SimpleDateFormat formatoData = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    private final SimpleDateFormat formatoMes = new SimpleDateFormat("MMMM yyyy", new Locale("pt", "BR"));
    private Callback callback;
    /**
     * True after the first tap of a range, meaning the next tap sets the end. It starts false, so
     * the first tap always sets a new start.
     */
    private boolean escolhendoFim;
    private LinearLayout grade;
    private TextView txtPeriodo;
    private TextView txtMes;

    public CalendarioDialog setSingle(boolean single) {
        dados.setSingle(single);
        return this;
    }

    public CalendarioDialog setFirstMonday(boolean firstMonday) {
        dados.setFirstMonday(firstMonday);
        return this;
    }

    public CalendarioDialog setStartDate(Date startDate) {
        // startDate must not be null, because Calendar.setTime rejects null. Truncating to
        // midnight lets the date match the grid's midnight days in selecionado.
        dados.setDataSelecionadaInicio(inicioDoDia(startDate).getTime());
        dados.setMesExibido(startDate);
        return this;
    }

    public CalendarioDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_calendario, container, false);
        grade = view.findViewById(R.id.calendarGrid);
        txtPeriodo = view.findViewById(R.id.txtSelectedPeriod);
        txtMes = view.findViewById(R.id.txtSelectedMonth);

        view.findViewById(R.id.btnMonthPrev).setOnClickListener(v -> mudarMes(-1));
        view.findViewById(R.id.btnMonthNext).setOnClickListener(v -> mudarMes(1));
        view.findViewById(R.id.txtCancel).setOnClickListener(v -> {
            if (callback != null) {
                callback.onCancelled();
            }
            dismiss();
        });
        view.findViewById(R.id.txtSave).setOnClickListener(v -> {
            if (callback != null) {
                // Hour and minute are read from the clock when Save is tapped; the dialog has no
                // time picker.
                Calendar agora = Calendar.getInstance();
                callback.onDataSelected(paraCalendar(dados.getDataSelecionadaInicio()), paraCalendar(dados.getDataSelecionadaFim()),
                        agora.get(Calendar.HOUR_OF_DAY), agora.get(Calendar.MINUTE));
            }
            dismiss();
        });

        montarMes();
        return view;
    }

    private void mudarMes(int meses) {
        Calendar mes = inicioDoDia(dados.getMesExibido());
        // Normalising to the first day keeps the stored displayed month at day 1 at midnight. For
        // example, moving forward from 1 January gives 1 February.
        mes.set(Calendar.DAY_OF_MONTH, 1);
        mes.add(Calendar.MONTH, meses);
        dados.setMesExibido(mes.getTime());
        montarMes();
    }

    private void montarMes() {
        // Each redraw rebuilds every row, so no cell state survives between taps.
        grade.removeAllViews();
        Calendar mes = inicioDoDia(dados.getMesExibido());
        mes.set(Calendar.DAY_OF_MONTH, 1);
        txtMes.setText(formatoMes.format(mes.getTime()));

        int primeiroDiaSemana = dados.isFirstMonday() ? Calendar.MONDAY : Calendar.SUNDAY;
        LinearLayout linha = novaLinha();
        for (int i = 0; i < 7; i++) {
            // With Monday first (Calendar.MONDAY is 2) the indices run 1 to 6 and then 0, which
            // gives the header S T Q Q S S D.
            linha.addView(novaCelula(INICIAIS_SEMANA[(primeiroDiaSemana - 1 + i) % 7]));
        }

        // Counts the blank cells before day 1. Example: a month starting on Wednesday (DAY_OF_WEEK
        // 4) gives (4-1+7)%7 = 3 with Sunday first and (4-2+7)%7 = 2 with Monday first. The +7
        // keeps the value non-negative, e.g. a Sunday start with Monday first gives 6.
        int deslocamento = (mes.get(Calendar.DAY_OF_WEEK) - primeiroDiaSemana + 7) % 7;
        int totalDias = mes.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int celula = 0; celula < deslocamento + totalDias; celula++) {
            // Cell 0 always opens a new row, so the header row never receives days.
            if (celula % 7 == 0) {
                linha = novaLinha();
            }
            TextView txtDia = novaCelula("");
            if (celula >= deslocamento) {
                // A separate midnight clone per cell gives each click lambda its own day.
                Calendar dia = (Calendar) mes.clone();
                dia.set(Calendar.DAY_OF_MONTH, celula - deslocamento + 1);
                txtDia.setText(String.valueOf(dia.get(Calendar.DAY_OF_MONTH)));
                if (selecionado(dia.getTime())) {
                    txtDia.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.colorPrimary));
                    txtDia.setTextColor(Color.WHITE);
                }
                txtDia.setOnClickListener(v -> escolherDia(dia.getTime()));
            }
            linha.addView(txtDia);
        }
        // Pads the last week so its cells keep the same width as those in full rows.
        while (linha.getChildCount() < 7) {
            linha.addView(novaCelula(""));
        }

        Date inicio = dados.getDataSelecionadaInicio();
        Date fim = dados.getDataSelecionadaFim();
        if (inicio == null) {
            txtPeriodo.setText("Selecione uma data");
        } else if (fim == null) {
            txtPeriodo.setText(formatoData.format(inicio));
        } else {
            txtPeriodo.setText(formatoData.format(inicio) + " - " + formatoData.format(fim));
        }
    }

    private void escolherDia(Date data) {
        Date inicio = dados.getDataSelecionadaInicio();
        // A new selection starts in single mode, on the first tap of a range, or when no start
        // exists. escolhendoFim becomes true only in range mode.
        if (dados.isSingle() || !escolhendoFim || inicio == null) {
            dados.setDataSelecionadaInicio(data);
            dados.setDataSelecionadaFim(null);
            escolhendoFim = !dados.isSingle();
        } else {
            // A tap before the start swaps the roles: with a start of 10, tapping 5 gives the
            // range 5 to 10. Tapping the start day itself changes nothing, which leaves a one-day
            // selection.
            if (data.before(inicio)) {
                dados.setDataSelecionadaInicio(data);
                dados.setDataSelecionadaFim(inicio);
            } else if (data.after(inicio)) {
                dados.setDataSelecionadaFim(data);
            }
            // The range is closed either way, so the next tap begins a new selection.
            escolhendoFim = false;
        }
        montarMes();
    }

    private boolean selecionado(Date data) {
        Date inicio = dados.getDataSelecionadaInicio();
        Date fim = dados.getDataSelecionadaFim();
        if (inicio == null) {
            return false;
        }
        if (fim == null) {
            return data.equals(inicio);
        }
        // Both ends are inclusive.
        return !data.before(inicio) && !data.after(fim);
    }

    private LinearLayout novaLinha() {
        LinearLayout linha = new LinearLayout(requireContext());
        linha.setOrientation(LinearLayout.HORIZONTAL);
        // The row is attached to the grid as soon as it is created, so callers only add cells to
        // it.
        grade.addView(linha, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return linha;
    }

    private TextView novaCelula(String texto) {
        TextView celula = new TextView(requireContext());
        celula.setText(texto);
        celula.setGravity(Gravity.CENTER);
        // Converts 10 dp to pixels; for example, a density of 2.0 gives 20 px above and below.
        int espaco = (int) (10 * getResources().getDisplayMetrics().density);
        celula.setPadding(0, espaco, 0, espaco);
        // Zero width with weight 1 splits each row into seven equal columns.
        celula.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return celula;
    }

    /**
     * Equality checks in selecionado depend on every date passing through this midnight truncation
     * in the default time zone.
     */
    private static Calendar inicioDoDia(Date data) {
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(data);
        calendario.set(Calendar.HOUR_OF_DAY, 0);
        calendario.set(Calendar.MINUTE, 0);
        calendario.set(Calendar.SECOND, 0);
        calendario.set(Calendar.MILLISECOND, 0);
        return calendario;
    }

    private static Calendar paraCalendar(Date data) {
        // A selection end that was never set reaches the callback as null.
        if (data == null) {
            return null;
        }
        Calendar calendario = Calendar.getInstance();
        calendario.setTime(data);
        return calendario;
    }
}
