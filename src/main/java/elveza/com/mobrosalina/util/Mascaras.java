/*
 * Collects formatting and parsing helpers for an Android app. It has a TextWatcher factory that
 * rewrites an EditText against a '#'-based mask as the user types, and conversions of numeric text
 * between dot and comma decimal separators and Brazilian currency. It also parses and formats
 * dates in the yyyy-MM-dd, dd-MM-yyyy, dd/MM/yyyy and yyyy/MM/dd patterns, does simple date
 * arithmetic and strips accents. The methods share no mutable state, and a few call one another:
 * calcularMargem and calcularPercentual format through arredondamentoComPontoDuasCasasString,
 * verificaVencidos reparses through converterDataStringParaDateUtil, and retornaPrimeiroDiaMes
 * reads retornarDateFormato. Formatters built without a locale follow the device default locale
 * and time zone, while the pt-BR parsers read '.' as grouping and ',' as decimal.
 */
package elveza.com.mobrosalina.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Model.Produto_model;

/**
 * Every method creates its own formatters on each call, and the only field is never reassigned, so
 * one instance can serve any number of calls in any order.
 */
public class Mascaras {
    /**
     * Read only by arredondamentoMoedaString; the other pt-BR methods build their own Locale each
     * time.
     */
    Locale localeBR = new Locale("pt", "BR");

    /**
     * Static nested holder for the input-mask watcher and its unmask helper; it needs no Mascaras
     * instance.
     */
    public static class Mask {
        // método faz a validação do formato dos campos de acordo com os parâmetros. Os # recebem numeros e os outros campos recebem
        // ou dados textuais ou numerais de acordo com o que está sendo digitado
        public static TextWatcher insert(final String mask, final EditText ediTxt) {
            // Each call returns a new watcher with its own oldTxt and isUpdating, so every
            // EditText needs its own watcher from insert; one shared watcher would compare one
            // field's text against another's.
            return new TextWatcher() {
                // Last unmasked text seen after a programmatic update; if the new raw text is
                // longer than this the user is typing, otherwise deleting.
                String oldTxt = "";
                // True between the watcher's own setText call and the onTextChanged callback that
                // setText fires, so that callback is not reformatted again.
                boolean isUpdating;

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Método vazio obrigratório para classe
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The mask is always rebuilt from scratch over the raw characters, so
                    // separators already on screen are discarded first.
                    String str = Mask.unmask(s.toString());

                    // Verificação  a ser feita para edição dos campos
                    if (isUpdating) {
                        // Reached on the callback caused by setText below; it only records the raw
                        // text, which the next real edit is compared with.
                        oldTxt = str;  // guarda o texto atual sem máscara
                        isUpdating = false;
                        return;
                    }

                    // String que recebe o tipo de máscara para verificação
                    char[] mascaraCaracteres = mask.toCharArray();

                    // Corrige a máscara
                    String mascaraCorrigida = "";
                    // Index of the next raw character to place into the mask.
                    int aux = 0;
                    // Example with mask "###.###.###-##" while typing: raw "123" fills three '#',
                    // the literal '.' is appended because the text grew, then charAt(3) fails and
                    // the loop stops, giving "123."; raw "1234" gives "123.4".
                    for (char can : mascaraCaracteres) {
                        // While deleting, every mask position, literal or '#', takes the next raw
                        // character, so the output is the raw text cut to the mask length with no
                        // separators; a backspace on "123." yields "123" instead of re-adding the
                        // dot.
                        if (can == '#' || str.length() <= oldTxt.length()) {
                            try {
                                // charAt throws StringIndexOutOfBoundsException once the raw text
                                // is used up; the catch ends the loop, so nothing past the last
                                // typed character is added except literals already passed.
                                mascaraCorrigida += str.charAt(aux);
                                aux++;
                            } catch (Exception e) {
                                break;
                            }
                        } else {
                            mascaraCorrigida += can;
                        }
                    }
                    // Must be set before setText, because setText calls onTextChanged
                    // synchronously on this same watcher.
                    isUpdating = true;
                    ediTxt.setText(mascaraCorrigida);
                    // The text is replaced wholesale, so the cursor goes to the end even after an
                    // edit in the middle.
                    ediTxt.setSelection(mascaraCorrigida.length());
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Método vazio obrigratório para classe
                }
            };
        }

        // remove os caracteres de acordo com o tipo de campo da aplicação
        private static String unmask(String s) {
            // Only '.', '-', '/', '(' and ')' are stripped; spaces, commas and letters remain and
            // are placed into '#' slots.
            return s.replaceAll("[.]", "").replaceAll("[-]", "").replaceAll("[/]", "").replaceAll("[(]", "").replaceAll("[)]", "");
        }
    }

    // método que arredonda o valor em formato moeda para dados String
    public String arredondamentoMoedaString(String valor) {
        // Input must use '.' as decimal separator because Double.parseDouble reads it; "1234.5"
        // formats as pt-BR currency with '.' grouping and ',' decimals (1.234,50 after the
        // symbol), while "1234,5", null or text fails and prints zero.
        NumberFormat nf = NumberFormat.getCurrencyInstance(localeBR);
        double preco = 0;
        try {
            preco = Double.parseDouble(valor);
        } catch (Exception ignored) {
        }
        String valorArredondado = nf.format(preco);
        return valorArredondado;
    }

    // retornar mes e ano
    public String retornarMesAno() {
        Date data = new Date();
        // Uses the device default time zone, giving a two-digit month, a hyphen and a four-digit
        // year.
        SimpleDateFormat formato = new SimpleDateFormat("MM-yyyy");
        String valor_data = formato.format(data);
        return valor_data;
    }

    /**
     * Raises every item's vlvenda by valomultiplicador percent in place, stores the sum of the new
     * values in the first item's ValorTotalDoItem, and returns the same list object.
     */
    public List<Produto_model> recalcularDia(List<Produto_model> model, double valomultiplicador) {
        try {
            // valor_recalculado lives outside the loop and is assigned only when the multiplier is
            // positive, so with zero or a negative multiplier every item keeps its value.
            double valor = 0, valorTotal = 0, valor_recalculado = 0;
            for (int aux = 0; aux < model.size(); aux++) {
                try {
                    // A vlvenda that is not a dot-decimal number counts as 0 and is rewritten as
                    // "0.0".
                    valor = Double.parseDouble(model.get(aux).getVlvenda());

                } catch (Exception e) {
                    valor = 0;
                }
                if (valomultiplicador > 0) {
                    // Example: vlvenda "10.00" with multiplier 15 gives 10 * 0.15 = 1.5, so the
                    // item becomes "11.5" and 11.5 is added to the total.
                    valor_recalculado = valor * (valomultiplicador / 100);
                }
                valor = valor + valor_recalculado;
                try {
                    model.get(aux).setVlvenda(String.valueOf(valor));

                } catch (Exception e) {
                    model.get(aux).setVlvenda("0");
                }

                try {
                    valor = Double.parseDouble(String.valueOf(valor));
                    valorTotal = valorTotal + valor;
                } catch (Exception e) {
                    valorTotal = 0.0;
                }
            }
            // The total goes only on index 0; with an empty list this get(0) throws, and the
            // get(0) in the catch throws again, so IndexOutOfBoundsException reaches the caller.
            model.get(0).setValorTotalDoItem(String.valueOf(valorTotal));
        } catch (Exception e) {
            // Any other failure zeroes the first item's total, but items already rewritten keep
            // their increased vlvenda.
            model.get(0).setValorTotalDoItem("0");
        }

        return model;

    }

    /**
     * numero is a month offset from the current month; the result is the first day of that month
     * as yyyy-MM-dd.
     */
    public String retornaPrimeiroDiaMes(int numero) {
        String valor = "";
        // coloca a data corrente no calendario.
        GregorianCalendar calendario = new GregorianCalendar(TimeZone.getTimeZone(retornarDateFormato()));
        int mes = calendario.get(Calendar.MONTH);
        mes += numero;
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a month outside 0..11 rolls the year: current month 0
        // with numero -1 sets -1, which becomes December of the previous year.
        calendar.set(Calendar.MONTH, mes);
        // The Gregorian minimum for DATE is 1, so the day becomes the first of the month.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DATE));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        valor = format.format(calendar.getTime());
        return valor;

    }

    // converte uma Data String para uma Date String
    public String converterDataStringParaDateString(String dataString) throws Exception {

        // Converts yyyy-MM-dd text to dd-MM-yyyy text; null or empty input returns null, and
        // unparseable input throws ParseException to the caller.
        String data = null;

        if (dataString != null && !dataString.equals("")) {
            @SuppressWarnings("deprecation")
            Date dataaux = new SimpleDateFormat("yyyy-MM-dd").parse(dataString);
            @SuppressWarnings("unused")
            SimpleDateFormat formatoParser = new SimpleDateFormat("dd/MM/yyyy");
            java.sql.Date dataaux2 = new java.sql.Date(dataaux.getTime());
            // Wrapping in java.sql.Date keeps the same milliseconds, so the formatted day equals
            // the parsed day.
            data = new SimpleDateFormat("dd-MM-yyyy").format(dataaux2);
        }
        return data;
    }

    // Verificar dia da semana
    public static String diaSemana(String rv_txt_data) {

        // Stays 0 when parsing fails; 0 matches no Calendar constant, so the method then returns
        // "---".
        int dia_semana = 0;
        String colunadia = "---";

        GregorianCalendar data = new GregorianCalendar();
        try {
            // Expects dd-MM-yyyy; the default lenient parser rolls out-of-range days or months
            // into the next month or year instead of failing.
            data.setTime(new SimpleDateFormat("dd-MM-yyyy").parse(rv_txt_data));
            // agora pegamos o calendario para saber o dia da semana
            dia_semana = data.get(Calendar.DAY_OF_WEEK);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }


        // DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), each mapped to its Portuguese weekday
        // name.
        switch (dia_semana) {
            case Calendar.SUNDAY:
                colunadia = "Domingo";
                break;
            case Calendar.MONDAY:
                colunadia = "Segunda";
                break;
            case Calendar.TUESDAY:
                colunadia = "Terça";
                break;
            case Calendar.WEDNESDAY:
                colunadia = "Quarta";
                break;
            case Calendar.THURSDAY:
                colunadia = "Quinta";
                break;
            case Calendar.FRIDAY:
                colunadia = "Sexta";
                break;
            case Calendar.SATURDAY:
                colunadia = "Sábado";
                break;
            default:
                break;
        }
        return colunadia;
    }

    // retornar mes completo
    public String retornaMesCompleto(int numero) {
        String mes_extenso;
        int mes;
        //pega a data corrente
        Calendar calendario = Calendar.getInstance();
        // Calendar months are 0-based, so 0 is January; the year is never used.
        mes = calendario.get(Calendar.MONTH);
        mes += numero;
        // Brings any offset into 0..11, including negatives: month 0 with numero -1 gives ((-1 %
        // 12) + 12) % 12 = 11, DEZEMBRO; month 10 with numero 14 gives 24, then 0, JANEIRO.
        mes = ((mes % 12) + 12) % 12;
        switch (mes) {
            case 0:
                mes_extenso = "JANEIRO";
                break;
            case 1:
                mes_extenso = "FEVEREIRO";
                break;
            case 2:
                mes_extenso = "MARÇO";
                break;
            case 3:
                mes_extenso = "ABRIL";
                break;
            case 4:
                mes_extenso = "MAIO";
                break;
            case 5:
                mes_extenso = "JUNHO";
                break;
            case 6:
                mes_extenso = "JULHO";
                break;
            case 7:
                mes_extenso = "AGOSTO";
                break;
            case 8:
                mes_extenso = "SETEMBRO";
                break;
            case 9:
                mes_extenso = "OUTUBRO";
                break;
            case 10:
            case -3:
                mes_extenso = "NOVEMBRO";
                break;
            case 11:
            case -1:
            case -2:
                mes_extenso = "DEZEMBRO";
                break;
            default:
                mes_extenso = "";
                break;
        }
        return mes_extenso;
    }

    /**
     * Returns true only if every character is a digit, so an empty string is true and "12.5" or
     * "-3" is false.
     */
    public boolean verificarNumeros(String valor) {
        boolean retorno = false;
        for (int i = 0; i < valor.length(); i++) {
            // Character.isDigit also accepts Unicode digits of other scripts, not just 0-9.
            boolean digit = Character.isDigit(valor.charAt(i));
            if (digit == false) {
                return retorno;
            }
        }
        retorno = true;
        return retorno;
    }

    // removerCaracterEspeciais
    public String removerCaractereEspeciais(String valor) {
        // NFD splits an accented letter into its base letter and combining marks, which the
        // pattern then deletes, so "ação" becomes "acao"; letters with no decomposition stay
        // unchanged.
        String substituto = Normalizer.normalize(valor, Normalizer.Form.NFD);
        Pattern pattern = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
        return pattern.matcher(substituto).replaceAll("");
    }

    // removerZerosaEsquerda
    public String removerZeros(String valor) {
        // "007" becomes "7"; a string of zeros only becomes empty and is answered with "0".
        String semZeros = valor.replaceFirst("^0+", "");
        // uma string só de zeros fica vazia
        if (semZeros.isEmpty()) {
            return "0";
        }
        // Parsing through int means non-digits or values beyond Integer.MAX_VALUE throw
        // NumberFormatException, and a leading sign is kept ("-05" gives "-5").
        return String.valueOf(Integer.parseInt(semZeros));
    }

    // converte virgulas para pontos em mascara numerica
    public String converterVirgulaParaPonto(String mascara) {
        // Replaces every comma, so grouped text mixes separators: "1.234,56" becomes "1.234.56".
        String p = new String();
        for (int i = 0, length = mascara.length(); i < length; i++) {
            if (mascara.charAt(i) == ',') {
                p = p + ".";
            } else {
                p = p + mascara.charAt(i);
            }
        }
        return p;
    }

    // converte pontos para virgulas em mascara numerica
    public String converterPontoPraVirgula(String mascara) {
        String p = new String();
        for (int i = 0, length = mascara.length(); i < length; i++) {
            if (mascara.charAt(i) == '.') {
                p = p + ",";
            } else {
                p = p + mascara.charAt(i);
            }
        }
        return p;
    }

    // converte virgulas para pontos e retorna em numero float
    public float converterVirgulaParaPontoReturnFloat(String mascara) {
        String p = new String();
        for (int i = 0, length = mascara.length(); i < length; i++) {
            if (mascara.charAt(i) == ',') {
                p = p + ".";
            } else {
                p = p + mascara.charAt(i);
            }
        }
        // The text must be a plain decimal after the swap: "12,5" gives 12.5f, but "1.234,5"
        // becomes "1.234.5" and throws NumberFormatException.
        return Float.parseFloat(p);
    }

    // remove os pontos
    public String removerPontos(String mascara) {
        // Drops every dot, e.g. "1.234.567" becomes "1234567".
        String p = new String();
        for (int i = 0, length = mascara.length(); i < length; i++) {
            if (mascara.charAt(i) == '.') {
                p = p + "";
            } else {
                p = p + mascara.charAt(i);
            }
        }
        return p;
    }

    // método que adiciona ".0" quando o valor não tem ponto
    public String addPonto(String valor) {
        // Only dots are counted, so "12" becomes "12.0", "12.5" is unchanged and "12,5" becomes
        // "12,5.0".
        int qtpontos = 0;
        for (int i = 0; i < valor.length(); i++) {
            if (valor.charAt(i) == '.') {
                qtpontos++;
            }
        }
        if (qtpontos == 0) {
            valor += ".0";
        }
        return valor;
    }

    // arredonda para duas casas decimais apos a virgula
    public double arredondar2Casas(double x) {
        // Math.round rounds halves toward positive infinity: 3.14159 gives 314.159, then 314, then
        // 3.14; -0.125 gives -12.5, then -12, then -0.12.
        return Math.round(x * 100.0) / 100.0;
    }

    // converte en int
    public int converteInteiro(int valor) {
        // The "#" pattern has no grouping and no decimals, so the formatted text is the plain
        // integer and parsing gives the same value back.
        DecimalFormat formatador = new DecimalFormat("#");
        return Integer.parseInt(formatador.format(valor));

    }


    // converte em int string
    public int converteInteiroString(String valor) {

        DecimalFormat formatador = new DecimalFormat("#.0");
        int valorInteger = 0;
        try {
            // Any text that is not a whole int, such as "12.5", "", null or an out-of-range
            // number, yields 0.
            valorInteger = Integer.parseInt(valor);

        } catch (Exception e) {
        }

        return (valorInteger);


    }


    // calcular margem de venda
    public String calcularMargem(String valor1, String valor2) {
        // Returned as a boxed Double so the Double overload of
        // arredondamentoComPontoDuasCasasString is chosen below.
        Double margem = 0.0;
        try {
            double x1 = Double.parseDouble(valor1);
            double x2 = Double.parseDouble(valor2);
            // Equals (1 - valor2/valor1) * 100: valor1 "200" and valor2 "150" give (0.75 - 1) *
            // -100 = 25; unparseable input leaves 0, and valor1 "0" raises no exception but gives
            // Infinity or NaN.
            margem = ((x2 / x1) - 1) * (-100);
        } catch (Exception e) {
        }

        // Grouping and decimal separators come from the default locale, so 25 prints as "25,00"
        // under pt-BR.
        return arredondamentoComPontoDuasCasasString(margem);
    }

    // calcular  percentual de aumento
    public String calcularPercentual(String valor1, String valor2) {
        Double percentual = 0.0;
        try {
            double x1 = Double.parseDouble(valor1);
            double x2 = Double.parseDouble(valor2);
            // Example: valor1 "100" and valor2 "125" give (1.25 - 1) * 100 = 25.
            percentual = ((x2 / x1) - 1) * 100;
        } catch (Exception e) {
        }

        return arredondamentoComPontoDuasCasasString(percentual);
    }

    // método que troca o último dígito do preço conforme os valores de arredondamento
    public String arredondaPreco(String valor, String arredondamentoMaior, String arredondamentoMenor) {
        // Text without ',' or '.' is returned unchanged; otherwise the last character is replaced
        // according to its digit.
        String saida = valor, exibir = valor;
        int idvalor;
        if (valor.contains(",") | valor.contains(".")) {

            // Last character of the price, e.g. "3" in "12.43".
            exibir = valor.substring(valor.length() - 1, valor.length());

            // Price without its last character, e.g. "12.4".
            saida = valor.substring(0, valor.length() - 1);

            switch (exibir) {
                case "0":
                    idvalor = 0;
                    break;
                case "1":
                    idvalor = 1;
                    break;
                case "2":
                    idvalor = 2;
                    break;
                case "3":
                    idvalor = 3;
                    break;
                case "4":
                    idvalor = 4;
                    break;
                case "5":
                    idvalor = 5;
                    break;
                case "6":
                    idvalor = 6;
                    break;
                case "7":
                    idvalor = 7;
                    break;
                case "8":
                    idvalor = 8;
                    break;
                case "9":
                    idvalor = 9;
                    break;
                default:
                    idvalor = -1;
            }

            // 0 keeps the digit, 1-5 take arredondamentoMaior and 6-9 take arredondamentoMenor:
            // with "5" and "9", "12.43" becomes "12.45" and "12.47" becomes "12.49"; a non-digit
            // last character (-1) matches nothing and is dropped.
            switch (idvalor) {
                case 0:
                    saida = saida + "0";
                    break;
                case 1:
                    saida = saida + arredondamentoMaior;
                    break;
                case 2:
                    saida = saida + arredondamentoMaior;
                    break;
                case 3:
                    saida = saida + arredondamentoMaior;
                    break;
                case 4:
                    saida = saida + arredondamentoMaior;
                    break;
                case 5:
                    saida = saida + arredondamentoMaior;
                    break;
                case 6:
                    saida = saida + arredondamentoMenor;
                    break;
                case 7:
                    saida = saida + arredondamentoMenor;
                    break;
                case 8:
                    saida = saida + arredondamentoMenor;
                    break;
                case 9:
                    saida = saida + arredondamentoMenor;
                    break;

            }
        }
        return saida;
    }


    // converte arredondando as casas 2 casas
    public double converteArredondar2Casas(double valor) {
        // DecimalFormat rounds HALF_EVEN on the exact binary value and "#" omits a zero integer
        // part: 0.125 formats as ".12", which parses back as 0.12; the comma swap makes it work
        // under pt-BR too.
        DecimalFormat formatador = new DecimalFormat("#.00");
        return Double.parseDouble(converterVirgulaParaPonto(formatador.format(valor)));
    }

    // converte com o padrão ###,##
    public double converteArredondar2Casas3casas(double valor) {
        // "###.##" keeps at most two decimals and drops trailing zeros: 2.5 gives "2.5", 3.0 gives
        // "3".
        DecimalFormat formatador = new DecimalFormat("###.##");
        return Double.parseDouble(converterVirgulaParaPonto(formatador.format(valor)));
    }

    // formata o tipo de mascara adcionando pontos e retornando em numero float
    public float arredondamentoComPontoDuasCasas(float mascara) {
        String p;
        // The float widens to double when formatted; the result is then parsed back as float, so
        // values with two decimals may not be exact.
        DecimalFormat formatador = new DecimalFormat("#.00");
        p = converterVirgulaParaPonto(formatador.format(mascara));
        return Float.parseFloat(p);
    }

    // converte um objeto mascara em double acrescentando pontos
    public double arredondamentoComPontoDuasCasasDouble(float mascara) {
        String p;
        DecimalFormat formatador = new DecimalFormat("#.00");
        p = converterVirgulaParaPonto(formatador.format(mascara));
        return Double.parseDouble(p);
    }

    public double arredondamentoComPontoDuasCasasDouble(double mascara) {
        String p;
        DecimalFormat formatador = new DecimalFormat("#.00");
        p = converterVirgulaParaPonto(formatador.format(mascara));
        return Double.parseDouble(p);

    }

    // converte um objeto mascara string acrescentando pontos
    public String arredondamentoComPontoDuasCasasString(float mascara) {
        // Output always uses '.' as decimal and has no zero integer part: 1.5f gives "1.50", 0.5f
        // gives ".50".
        String p;
        DecimalFormat formatador = new DecimalFormat("#.00");
        p = converterVirgulaParaPonto(formatador.format(mascara));
        return p;
    }

    /**
     * The result uses a dot as the decimal separator, e.g. 1234.5 gives "1234.50".
     */
    public String arredondamentoComVirgulaDuasCasasString(double mascara) {
        String p;
        DecimalFormat formatador = new DecimalFormat("#.00");
        p = converterVirgulaParaPonto(formatador.format(mascara));
        return p;
    }

    // converte um objeto mascara tres casas acrescentando ponto
    public float arredondamentoComPontoTresCasas(float mascara) {
        String p;
        // Same as the two-decimal float version with three places, e.g. 2.5f is formatted "2.500"
        // and parsed back as 2.5f.
        DecimalFormat formatador = new DecimalFormat("#.000");
        p = converterVirgulaParaPonto(formatador.format(mascara));
        return Float.parseFloat(p);
    }
    //Métodos utilizados para gerar valores com mascaras. String->String

    // formata uma string com duas casas decimais
    public String arredondamentoStringComPontoDuasCasasString(String mascara) {
        String p;
        // Grouped, default-locale output: "1234.5" gives "1.234,50" under pt-BR; input below 1 has
        // no integer zero, and unparseable or null input gives "0".
        DecimalFormat formatador = new DecimalFormat("#,###.00");
        try {
            p = formatador.format(Double.parseDouble(mascara));
        } catch (Exception ee) {
            p = "0";
        }
        return p;
    }

    public String arredondamentoComPontoDuasCasasString(Double mascara) {
        String p;
        DecimalFormat formatador = new DecimalFormat("#,###.00");
        try {
            // A Double argument resolves to Format.format(Object); null is not a Number and throws
            // IllegalArgumentException, which the catch turns into "0".
            p = formatador.format(mascara);
            // Adds the missing integer zero only when the decimal separator is a comma, e.g. 0.5
            // gives ",50" and then "0,50".
            if (p.substring(0, 1).equals(",")) {
                p = "0" + p;
            }
        } catch (Exception ee) {
            p = "0";
        }
        return p;
    }

    public String arredondamentoComPontoSemVirgulaDuasCasasString(Double mascara) {
        String p;
        // No grouping in this pattern, so 1234.5 gives "1234" plus the locale decimal separator
        // and "50"; null gives "0".
        DecimalFormat formatador = new DecimalFormat("###.00");
        try {
            p = formatador.format(mascara);
        } catch (Exception ee) {
            p = "0";
        }
        return p;
    }

    public int semcasaDecimal(double valor) {
        int retorno;
        long auxiliar;
        try {
            // Rounds halves up: 2.5 gives 3, -2.5 gives -2, NaN gives 0; the cast keeps only the
            // low 32 bits of a long beyond int range.
            auxiliar = Math.round(valor);
            retorno = (int) auxiliar;
        } catch (Exception e) {
            retorno = 0;
        }
        return retorno;
    }

    public String arredondamentoDoubleMoedaString(Double mascara) {
        String p;
        // pt-BR currency with '.' grouping and ',' decimals; a null argument throws
        // IllegalArgumentException to the caller.
        NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        p = numberFormat.format(mascara);
        return p;
    }

    public String arredondamentoStringComVirgulaDuasCasasString(String mascara) {
        String p;
        NumberFormat f = NumberFormat.getCurrencyInstance(new Locale("pt", "BR"));
        //com vírgula
        DecimalFormat formatador = new DecimalFormat("###,00");
        try {
            // The result is full pt-BR currency text, symbol included; unparseable or null input
            // gives plain "0".
            p = f.format(Double.parseDouble(mascara));
        } catch (Exception ee) {
            p = "0";
        }
        return p;
    }

    public String arredondamentoDoubleComPontoDuasCasasString(Double mascara) {
        String p;
        DecimalFormat formatador = new DecimalFormat("#.00");
        p = converterVirgulaParaPonto(formatador.format(mascara));
        return p;
    }

    public Double arredondamentoStringComPontoDuasCasasDouble(String mascara) {
        Double arredondamento;
        //sem virgula
        DecimalFormat formatador = new DecimalFormat("#,###.00");
        // pt-BR parsing reads '.' as grouping and ',' as decimal, so "1.234,56" gives 1234.56,
        // "12.5" gives 125 and "1,239" gives 1.239; no rounding to two places happens.
        NumberFormat nf = NumberFormat.getInstance(new Locale("pt", "BR"));
        arredondamento = 0.0;
        try {
            // NumberFormat.parse stops at the first character it cannot use, so "12,5abc" gives
            // 12.5; only text that does not start with a number is logged and leaves 0.0.
            arredondamento = nf.parse(mascara).doubleValue();
        } catch (ParseException ex) {
            Logger.getLogger(Mascaras.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The value passes through converterVirgulaParaPontoDouble, which gives the same number
        // back.
        arredondamento = converterVirgulaParaPontoDouble(arredondamento);
        return arredondamento;
    }

    public Double arredondamentoStringComVirgulaDuasCasasDouble(String mascara) {

        Double arredondamento;

        // com virgula
        NumberFormat nf = NumberFormat.getInstance(new Locale("pt", "BR"));
        arredondamento = 0.0;
        try {
            arredondamento = nf.parse(mascara).doubleValue();
        } catch (ParseException ex) {
            Logger.getLogger(Mascaras.class.getName()).log(Level.SEVERE, null, ex);
        }
        arredondamento = converterVirgulaParaPontoDouble(arredondamento);

        return arredondamento;
    }

    public Double converterVirgulaParaPontoDouble(Double mascara) {
        String p = new String();

        // String.valueOf of a Double always uses '.', so no comma is ever found and the value
        // round-trips unchanged.
        for (int i = 0, length = String.valueOf(mascara).length(); i < length; i++) {
            if (String.valueOf(mascara).charAt(i) == ',') {
                p = p + ".";
            } else {
                p = p + String.valueOf(mascara).charAt(i);
            }
        }
        return Double.valueOf(p);
    }

    // arredondar string com pontos e duas casas
    public String arredondamentoStringComPontoDuasCasas(String mascara) {
        String arredondamento;

        NumberFormat f = NumberFormat.getInstance(new Locale("pt", "BR"));
        //com virgula
        DecimalFormat formatador = new DecimalFormat("#,###.00");
        try {
            // Chain under a pt-BR default locale: "12.5" becomes "12,5", the default-locale
            // DecimalFormat parses 12.5, String.valueOf gives "12.5", dots become commas ("12,5"),
            // the pt-BR parser reads 12.5, and the result is "12.5"; a different default locale
            // reads the commas differently.
            arredondamento = String.valueOf(f.parse(converterPontoPraVirgula(String.valueOf(formatador.parse(mascara.replace(".", ","))))).doubleValue());
        } catch (ParseException ee) {
            // Only ParseException is caught; a null argument throws NullPointerException from
            // replace.
            arredondamento = "0";
        }

        return arredondamento;
    }

    public String arredondamentoString(String mascara) {
        String arredondamento;
        try {
            // String.format uses the default locale and HALF_UP: "2.5" gives "3", "1234.7" gives
            // "1235" with no grouping; unparseable input gives "0".
            arredondamento = String.format("%.0f", Double.parseDouble(mascara));
        } catch (Exception ee) {
            arredondamento = "0";
        }
        return arredondamento;
    }

    // converte em um objeto Double arredondando valores com pontos e utiliza duas casas apóes a vírgula
    public Double arredondamentoDComPontoDuasCasas(String mascara) {
        Double p;
        NumberFormat f = NumberFormat.getInstance(new Locale("pt", "BR"));
        //sem virgula
        DecimalFormat formatador = new DecimalFormat("#,###.00");
        try {
            // pt-BR reading: "1.234,56" gives 1234.56 but "12.50" gives 1250.0; text not starting
            // with a number gives 0.0.
            p = f.parse(mascara).doubleValue();
        } catch (ParseException e) {
            p = 0.0;
        }
        return p;
    }

    // método utilizado para substituir letras acentuadas por letras sem acento
    public String TiraAcentos(String s) {
        // Only the accented letters listed here are replaced; any other letter stays as it is.
        s = s.replaceAll("[ÂÀÁÄÃ]", "A");
        s = s.replaceAll("[âãàáä]", "a");
        s = s.replaceAll("[ÊÈÉË]", "E");
        s = s.replaceAll("[êèéë]", "e");
        s = s.replaceAll("[ÎÍÌÏ]", "I");
        s = s.replaceAll("[îíìï]", "i");
        s = s.replaceAll("[ÔÕÒÓÖ]", "O");
        s = s.replaceAll("[ôõòóö]", "o");
        s = s.replaceAll("[ÛÙÚÜ]", "U");
        s = s.replaceAll("[ûúùü]", "u");
        s = s.replaceAll("Ç", "C");
        s = s.replaceAll("ç", "c");
        s = s.replaceAll("[ýÿ]", "y");
        s = s.replaceAll("Ý", "Y");
        s = s.replaceAll("ñ", "n");
        s = s.replaceAll("Ñ", "N");
        // The class holds apostrophe, '<', '>', '|' and '/'; the double backslash only escapes
        // '|', so backslashes stay.
        s = s.replaceAll("['<>\\|/]", "");
        return s;
    }

    // converter  AAAA-MM-DD - dd/mm/aaaa
    public String addBarras(String mascara) {
        // Null gives an empty string; any shorter input than ten characters throws
        // StringIndexOutOfBoundsException.
        String m = new String();
        if (mascara != null) {
            // Reads fixed positions of yyyy-MM-dd: 8-9 day, 5-6 month, 0-3 year, so anything after
            // position 9, such as a time, is ignored.
            m = m + mascara.charAt(8);
            m = m + mascara.charAt(9);
            m = m + "/";
            m = m + mascara.charAt(5);
            m = m + mascara.charAt(6);
            m = m + "/";
            m = m + mascara.charAt(0);
            m = m + mascara.charAt(1);
            m = m + mascara.charAt(2);
            m = m + mascara.charAt(3);
        }
        return m;
    }

    // método que subistuiu traços por barras
    public String trocarTracos(String mascara) {
        // Null gives an empty string; every '-' becomes '/', including a minus sign.
        String p = new String();
        if (mascara != null) {
            for (int i = 0, length = mascara.length(); i < length; i++) {
                if (mascara.charAt(i) == '-') {
                    p += "/";
                } else {
                    p += mascara.charAt(i);
                }
            }
        }
        return p;
    }

    // método que substitui barras invertidas por barras
    public String inverteBarra(String mascara) {
        // Null gives an empty string; each backslash becomes '/'.
        String p = new String();
        if (mascara != null) {
            for (int i = 0, length = mascara.length(); i < length; i++) {
                if (mascara.charAt(i) == '\\') {
                    p += "/";
                } else {
                    p += mascara.charAt(i);
                }
            }
        }
        return p;
    }

    // método que adciona dias passados por parâmetro com o valor esperado
    public Date addDias(int numero, Date data) {
        // Negative numero moves back; Calendar.add carries across month and year ends and keeps
        // the time of day.
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        cal.add(Calendar.DAY_OF_MONTH, numero);
        return cal.getTime();
    }

    public boolean verificaDatas(Date data1, Date data2) {
        // Returns true when data1 is equal to or after data2 and false only when it is before;
        // null arguments throw NullPointerException.
        if (data1.compareTo(data2) == 0) {
            return true;
        } else if (data1.before(data2)) {
            return false;
        } else return data1.after(data2);
    }

    // metodo que compara as datas passadas para fazer um agrupamento para a comparação de datas vencidas
    public boolean verificaVencidos(Date data1, Date data2) {
        // Formatting data2 as dd/MM/yyyy and reparsing it drops its time, giving midnight of its
        // day in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // data1 keeps its time, so any data1 from that midnight on counts as true and only an
        // earlier day gives false.
        if (data1.compareTo(converterDataStringParaDateUtil(sdf.format(data2))) == 0) {
            return true;
        } else if (data1.before(converterDataStringParaDateUtil(sdf.format(data2)))) {
            return false;
        } else return data1.after(converterDataStringParaDateUtil(sdf.format(data2)));
    }

    // método que adiciona a quantidade de meses à data
    public Date adddMes(Date data, int meses) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        // Calendar.add clamps the day to the target month's length, so day 31 plus one month into
        // a 30-day month lands on day 30.
        cal.add(Calendar.MONTH, meses);
        return cal.getTime();
    }

    // Método que faz a diferença em dias entre 2 datas.
    public int diasEntreDatas(Date DataInicial, Date DataFinal) {
        int difdias = 0;
        GregorianCalendar gcInicial = new GregorianCalendar(),
                gcFinal = new GregorianCalendar();
        gcInicial.setTime(DataInicial);
        gcFinal.setTime(DataFinal);
        long dif = gcInicial.getTimeInMillis();
        dif = gcFinal.getTimeInMillis() - dif;
        // 1000 * 60 * 60 * 24 = 86,400,000 ms; the long division truncates toward zero, so 23
        // hours counts as 0 days.
        long dias = dif / (1000 * 60 * 60 * 24);
        // The +1 makes the count inclusive: the same instant gives 1, exactly one day apart gives
        // 2, and a final date one day earlier gives 0.
        difdias = (int) dias + 1;
        return difdias;
    }

    // retorna a hora
    public String retornarHora() {
        Date data = new Date();
        // "HH" is the 24-hour clock, so 15:00 and 03:00 print differently.
        SimpleDateFormat formato = new SimpleDateFormat("HH:mm:ss");
        // Formatted in the device default time zone.
        String hora = formato.format(data);
        return hora;
    }

    // retorna data e hora
    public String retornarDataHora() {
        Date data = new Date();
        // "HH" is the 24-hour clock, so 15:00 and 03:00 print differently.
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        String data_hora = formato.format(data);
        return data_hora;
    }

    public String retornarData() {
        Date data = new Date();
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        String valor_data = formato.format(data);
        return valor_data;
    }

    /**
     * Today as yyyy-MM-dd in the default time zone; retornaPrimeiroDiaMes passes this text as a
     * time zone ID.
     */
    public String retornarDateFormato() {
        Date data = new Date();
        SimpleDateFormat formato = new SimpleDateFormat("yyyy-MM-dd");
        String valor_data = formato.format(data);
        return valor_data;
    }

    // retorna data no formato date
    public Date retornarDate() {
        // Returns the current instant with its time of day, not truncated to the date.
        Date data = new Date();
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
        return data;
    }

    /**
     * Today plus dias days, negative for past days, as dd/MM/yyyy.
     */
    public String retornarDataFormatada(int dias) {
        String formato = null;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dias);
        Date date = calendar.getTime();
        formato = new SimpleDateFormat("dd/MM/yyyy").format(date);
        return formato;
    }

    // Métodos para converter datas do tipo string e date. COnverte uma Data String para Date no formato NA
    public java.sql.Date converterDataStringParaDate(String dataString) throws Exception {

        // Parses yyyy-MM-dd into local midnight of that day; null or empty gives null and bad text
        // throws ParseException; DateFormat.parse ignores trailing text, so a time after the date
        // is dropped.
        java.sql.Date data = null;

        if (dataString != null && !dataString.equals("")) {
            @SuppressWarnings("deprecation")
            Date dataaux = new SimpleDateFormat("yyyy-MM-dd").parse(dataString);
            @SuppressWarnings("unused")
            SimpleDateFormat formatoParser = new SimpleDateFormat("dd/MM/yyyy");
            data = new java.sql.Date(dataaux.getTime());
        }
        return data;
    }

    // converter data de string para data da base em formato na
    public java.sql.Date converterDataStringParaDate2(String dataString) throws Exception {

        java.sql.Date data = null;

        // Same as converterDataStringParaDate but reads dd-MM-yyyy.
        if (dataString != null && !dataString.equals("")) {
            @SuppressWarnings("deprecation")
            Date dataaux = new SimpleDateFormat("dd-MM-yyyy").parse(dataString);
            @SuppressWarnings("unused")
            SimpleDateFormat formatoParser = new SimpleDateFormat("dd-MM-yyyy");
            data = new java.sql.Date(dataaux.getTime());
        }
        return data;
    }

    // método para converter uma String em uma data utilizada no codigo
    // este integra a lista de conversao de string para data
    public Date converterDataStringParaDateUtil(String dataString) {

        Date data = null;

        if (dataString != null && !dataString.equals("")) {
            @SuppressWarnings("deprecation")
            SimpleDateFormat formatoParser;
            try {
                formatoParser = new SimpleDateFormat("dd/MM/yyyy");
                // Reads dd/MM/yyyy; null, empty or unparseable input returns null, the last after
                // printing the stack trace.
                data = formatoParser.parse(dataString);
                @SuppressWarnings("unused")
                SimpleDateFormat formatoParser2 = new SimpleDateFormat("dd-MM-yyyy");
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // CONVERSÃO DE STRING PARA DATA UTIL

        return data;
    }

    // método converter data de string subtraindo dias para date util
    public Date converterDataSubtrairDiaStringParaDateUtil(String dataString, int dia) {

        Date data = null;

        if (dataString != null && !dataString.equals("")) {
            Date dataLida = new Date();
            // Set before parsing, so unparseable text returns the current instant rather than
            // null; only null or empty input returns null.
            data = new Date();
            @SuppressWarnings("deprecation")
            SimpleDateFormat formatoParser;
            try {


                formatoParser = new SimpleDateFormat("dd/MM/yyyy");
                dataLida = formatoParser.parse(dataString);
                Calendar c = Calendar.getInstance();
                c.setTime(dataLida);
                // Subtracts dia days from the parsed day; a negative dia adds days.
                c.add(Calendar.DATE, -dia);
                data = c.getTime();


                @SuppressWarnings("unused")
                SimpleDateFormat formatoParser2 = new SimpleDateFormat("dd-MM-yyyy");
            } catch (ParseException e) {
                e.printStackTrace();
            }

        }

        // CONVERSÃO DE STRING PARA DATA UTIL

        return data;
    }

    // converter uma string para data.
    public String converterDataString(String dataString) {

        String data = null;

        if (dataString != null && !dataString.equals("")) {
            @SuppressWarnings("deprecation")
            Date dataaux = null;
            try {
                // dd-MM-yyyy in, dd/MM/yyyy out; null, empty or unparseable input returns null.
                dataaux = new SimpleDateFormat("dd-MM-yyyy").parse(dataString);
                data = new SimpleDateFormat("dd/MM/yyyy").format(dataaux);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    // converter data traco
    public String converterData3String(String dataString) {

        String data = null;

        if (dataString != null && !dataString.equals("")) {
            @SuppressWarnings("deprecation")
            Date dataaux = null;
            try {
                // yyyy-MM-dd in, dd/MM/yyyy out; failures return null.
                dataaux = new SimpleDateFormat("yyyy-MM-dd").parse(dataString);
                data = new SimpleDateFormat("dd/MM/yyyy").format(dataaux);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    // converter data iso barra para data convencional
    public String converterData2String(String dataString) {

        String data = null;

        if (dataString != null && !dataString.equals("")) {
            @SuppressWarnings("deprecation")
            Date dataaux = null;
            try {
                // dd/MM/yyyy in, dd-MM-yyyy out; failures return null.
                dataaux = new SimpleDateFormat("dd/MM/yyyy").parse(dataString);
                data = new SimpleDateFormat("dd-MM-yyyy").format(dataaux);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    // converter uma data para uma string no formato dd/MM/yyyy
    public String converterStringData(Date dataString) throws Exception {

        String data = null;

        // A Date never equals a String, so only null is filtered, giving null.
        if (dataString != null && !dataString.equals("")) {
            data = new SimpleDateFormat("dd/MM/yyyy").format(dataString);
        }
        return data;
    }

    public String converteTimeEmDataHora(long timeMilli) {
        Date date = new Date(timeMilli);
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS");
        // The zone is fixed to America/Sao_Paulo whatever the device zone, with millisecond
        // precision.
        formatter.setTimeZone(TimeZone.getTimeZone("America/Sao_Paulo"));
        return formatter.format(date);
    }

    public java.sql.Date converterDataStringParaDateUS(String dataString) throws Exception {

        java.sql.Date data = null;

        if (dataString != null && !dataString.equals("")) {
            @SuppressWarnings("unused")
            DateFormat formatoParser = new SimpleDateFormat("yyyy/MM/dd");
            Date dataaux = null;
            // Reads yyyy/MM/dd into local midnight; null or empty gives null, bad text throws.
            dataaux = new SimpleDateFormat("yyyy/MM/dd").parse(dataString);
            data = new java.sql.Date(dataaux.getTime());
        }
        return data;
    }

    // método para compatacibilizar as datas barras
    public java.sql.Date converterDataParaDateUS(Date dataString) throws Exception {

        java.sql.Date data = null;
        SimpleDateFormat formataData = new SimpleDateFormat("yyyy/MM/dd");

        if (dataString != null && !dataString.equals("")) {
            // Formatting and reparsing with the same pattern drops the time, leaving local
            // midnight of the same day.
            String dataConvert = formataData.format(dataString).toString();
            DateFormat formatoParser = new SimpleDateFormat("yyyy/MM/dd");
            Date dataaux = null;
            dataaux = formatoParser.parse(dataConvert);
            data = new java.sql.Date(dataaux.getTime());
        }
        return data;
    }

    // método para compatabiblizar data traço
    public java.sql.Date converterDataParaDateUStraco(Date dataString) throws Exception {

        java.sql.Date data = null;
        SimpleDateFormat formataData = new SimpleDateFormat("yyyy-MM-dd");

        if (dataString != null && !dataString.equals("")) {
            // Same truncation as converterDataParaDateUS through yyyy-MM-dd; the day is the same
            // either way.
            String dataConvert = formataData.format(dataString).toString();
            DateFormat formatoParser = new SimpleDateFormat("yyyy-MM-dd");
            Date dataaux = null;
            dataaux = formatoParser.parse(dataConvert);
            data = new java.sql.Date(dataaux.getTime());
        }
        return data;
    }

    // método para converter a data traço para compatabilizar em datas
    public java.sql.Date converterDatatracoParaDateUS(Date dataString) throws Exception {

        java.sql.Date data = null;
        SimpleDateFormat formataData = new SimpleDateFormat("yyyy/MM/dd");

        if (dataString != null && !dataString.equals("")) {
            // Identical steps to converterDataParaDateUS.
            String dataConvert = formataData.format(dataString).toString();
            DateFormat formatoParser = new SimpleDateFormat("yyyy/MM/dd");
            Date dataaux = null;
            dataaux = formatoParser.parse(dataConvert);
            data = new java.sql.Date(dataaux.getTime());
        }
        return data;
    }

    public Date converterDateUSParaData(Date dataString) throws Exception {
        Date data = null;
        SimpleDateFormat formataData = new SimpleDateFormat("dd/MM/yyyy");

        if (dataString != null && !dataString.equals("")) {
            // The dd/MM/yyyy round trip returns a java.util.Date at local midnight of the same
            // day; null gives null.
            String dataConvert = formataData.format(dataString).toString();
            SimpleDateFormat formatoParser = new SimpleDateFormat("dd/MM/yyyy");
            data = formatoParser.parse(dataConvert);
        }

        return data;
    }

    // método que formata uma data no padrão dd/MM/yyyy
    public String formatarData(Date data) {
        SimpleDateFormat sdf = null;
        String dateStr = null;
        sdf = new SimpleDateFormat("dd/MM/yyyy");
        dateStr = sdf.format(data);
        return dateStr;
    }
    // converte double para string com duas casas

    public String formatDuasCasas(double Valor) {
        // Uses the default locale and HALF_UP: 3.14159 prints "3.14" or "3,14" depending on the
        // device.
        return String.format("%.2f", Valor);
    }

    // Método faz validação de campo vazio
    public static boolean isValidText(String text1) {
        // Null, empty and whitespace-only text are invalid; trim removes characters up to U+0020
        // only.
        return !(text1 == null || text1.trim().length() <= 0);
    }

}
