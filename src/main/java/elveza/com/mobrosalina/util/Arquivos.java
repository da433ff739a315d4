/*
 * Builds spreadsheet reports with JExcelApi, packs checklist photos into a zip, converts images
 * between Bitmap, JPEG bytes and Base64, and reads an edited spreadsheet back with Apache POI.
 * CriarXLS and CriarXLS8012 run the same steps in order: prepare the file, write the header rows 0
 * and 1, write the titles on row 3 and set column widths, write the data from row 4, then write
 * and close the workbook. The fields times, timesBoldUnderline and formatColuna10 are shared
 * state: the header and title methods reassign them, and the add helpers read and mutate them.
 * abrirExcelPOI reads back column 14, which CriarXLS leaves empty for the user to fill.
 */
package elveza.com.mobrosalina.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import jxl.CellView;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.Pattern;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.Model.PVPS_model;
import elveza.com.mobrosalina.Model.Venda_model;
import elveza.com.mobrosalina.R;

public class Arquivos {

    /**
     * Rebuilt at the start of each CriarXLS call. The same formatColuna10 object is used by the
     * column 10 title cell in addTitulo and by the column 10 data cells in addLabelColuna10.
     */
    WritableFont fontColuna10;
    WritableCellFormat formatColuna10;
    /**
     * Reassigned by criaCabecalho and criaLabel. addLabel and addLabelColuna10 pass it to the
     * Label constructor, but setCellFormat then replaces it.
     */
    private WritableCellFormat times;
    /**
     * Holds whichever format criaCabecalho (bold Arial 10) or criaLabel (plain Arial 10) built
     * last. Because criaLabel runs after the header, titles and data cells get the plain version.
     */
    private WritableCellFormat timesBoldUnderline;
    /**
     * Chunk size, in bytes, for copying each image into the zip in compactarChecklist.
     */
    static final int TAMANHO_BUFFER = 4096; // 4kb
    /**
     * Used only in defineConteudo to turn cost and price into text.
     */
    Mascaras mascaras = new Mascaras();




    /**
     * Writes prods to Documents/MOBROSALINA/PVPS/<nomeArquivo>.xls. Returns true once the workbook
     * is written and closed, and false on IOException or WriteException. prods.get(0) supplies the
     * header, so an empty list throws IndexOutOfBoundsException, which this catch does not cover.
     */
    public boolean CriarXLS(List<PVPS_model> prods, String nomeArquivo) {

        boolean xlsPronto;
        fontColuna10 = new WritableFont(WritableFont.createFont("Calibri"), 11);
        formatColuna10 = new WritableCellFormat(fontColuna10);
        File caminho = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/PVPS/");
        File arquivo = new File(caminho, nomeArquivo + ".xls");

        try {
            verificarArquivo(arquivo);
            WorkbookSettings configuracoes = new WorkbookSettings();
            // The pt-BR locale is handed to the workbook settings before the workbook is created,
            // so it applies to the whole file.
            configuracoes.setLocale(new Locale("pt", "BR"));
            WritableWorkbook wWorkbook = Workbook.createWorkbook(arquivo, configuracoes);
            wWorkbook.createSheet("PVPS", 0);
            WritableSheet wSheet = wWorkbook.getSheet(0);

            // The header must be written before criaLabel. criaLabel then replaces the shared
            // formats with the plain ones that the titles and the data rows use.
            criaCabecalho(wSheet, prods.get(0));
            criaLabel(wSheet, 1);
            defineConteudo(wSheet, prods);

            wWorkbook.write();
            wWorkbook.close();
            xlsPronto = true;

        } catch (IOException | WriteException e) {
            e.printStackTrace();
            xlsPronto = false;
        }
        return xlsPronto;
    }

    /**
     * Same steps as CriarXLS for sales rows, into the same directory and a sheet also named
     * "PVPS". Option 2 makes criaLabel write the eight sales titles, and an empty vendas list
     * throws at vendas.get(0).
     */
    public boolean CriarXLS8012(List<Venda_model> vendas, String nomeArquivo) {

        boolean xlsPronto;
        fontColuna10 = new WritableFont(WritableFont.createFont("Calibri"), 11);
        formatColuna10 = new WritableCellFormat(fontColuna10);
        File caminho = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/PVPS/");
        File arquivo = new File(caminho, nomeArquivo + ".xls");

        try {
            verificarArquivo(arquivo);
            WorkbookSettings configuracoes = new WorkbookSettings();
            configuracoes.setLocale(new Locale("pt", "BR"));
            WritableWorkbook wWorkbook = Workbook.createWorkbook(arquivo, configuracoes);
            wWorkbook.createSheet("PVPS", 0);
            WritableSheet wSheet = wWorkbook.getSheet(0);

            // Writes the header from the first sale only, so that element's codfilial labels the
            // whole report.
            criaCabecalho8012(wSheet, vendas.get(0));
            criaLabel(wSheet, 2);
            defineConteudo8012(wSheet, vendas);

            wWorkbook.write();
            wWorkbook.close();
            xlsPronto = true;

        } catch (IOException | WriteException e) {
            e.printStackTrace();
            xlsPronto = false;
        }
        return xlsPronto;
    }

    /**
     * Removes an existing file, or creates an empty one if there is none. In both cases
     * Workbook.createWorkbook then writes the report at that path, so a report with the same name
     * is replaced.
     */
    public void verificarArquivo(File file) throws IOException {
        if (file.exists())
            file.delete();
        else
            file.createNewFile();
    }


    /**
     * Writes one row per product, starting at row 4 because row 3 holds the titles, then puts the
     * product count in column 0 of the next row. For example, three products fill rows 4, 5 and 6,
     * and "3" goes in row 7.
     */
    private void defineConteudo(WritableSheet wS, List<PVPS_model> prods) throws WriteException, RowsExceededException {

        for (int x = 0; x < prods.size(); x++) {

            // Only offer and future values fall back to an empty string when null; the other
            // getters are written as they are.
            String oferta = ((prods.get(x).getPoferta()) != null) ? prods.get(x).getPoferta() : "";
            String qtfuturo = ((prods.get(x).getPfuturo()) != null) ? prods.get(x).getPfuturo() : "";

            int linha = x + 4;
            //dados da grade
            addLabel(wS, 0, linha, prods.get(x).getCodprod());
            addLabel(wS, 1, linha, prods.get(x).getCodauxiliar());
            addLabel(wS, 2, linha, prods.get(x).getDescricao());
            addLabel(wS, 3, linha, prods.get(x).getDTVALIDADE());
            addLabel(wS, 4, linha, prods.get(x).getObservacao());
            addLabel(wS, 5, linha, prods.get(x).getQtest());//ESTOQUE
            addLabel(wS, 6, linha, prods.get(x).getQtentrada());//QTENT
            addLabel(wS, 7, linha, prods.get(x).getQtsaida()); //QTSAIDA
            // Spaces are stripped from the previous count, so this getter must not return null.
            addLabel(wS, 8, linha, prods.get(x).getQtcontagemAnt().replaceAll(" ", ""));//Q.Anterior
            addLabel(wS, 9, linha, prods.get(x).getQtcontagem()); //Q.ATUAL
            // Cost and price are parsed with Double.valueOf. A null or non-numeric string throws
            // NullPointerException or NumberFormatException, and neither is caught by CriarXLS.
            addLabelColuna10(wS, 10, linha,
                    mascaras.arredondamentoDoubleMoedaString(Double.valueOf(prods.get(x).getCustounit()))); //CUSTO
            addLabel(wS, 11, linha,
                    mascaras.arredondamentoDoubleMoedaString(Double.valueOf(prods.get(x).getPRECO()))); //PRECOVENDA
            addLabel(wS, 12, linha, oferta);
            addLabel(wS, 13, linha, qtfuturo);
            // Column 14 stays empty here. abrirExcelPOI later reads the numbers the user typed
            // into it.
            addLabel(wS, 14, linha, "");//PRECO FINAL
        }
        addLabel(wS, 0, prods.size() + 4, String.valueOf(prods.size()));
    }

    /**
     * Same row layout as defineConteudo: eight text columns from row 4, then the count row.
     */
    private void defineConteudo8012(WritableSheet wS, List<Venda_model> vendas) throws WriteException, RowsExceededException {

        for (int x = 0; x < vendas.size(); x++) {
            int linha = x + 4;
            //dados da grade
            addLabel(wS, 0, linha, vendas.get(x).getDesctipo());
            addLabel(wS, 1, linha, vendas.get(x).getMesatual());
            addLabel(wS, 2, linha, vendas.get(x).getMesant());
            addLabel(wS, 3, linha, vendas.get(x).getMes());
            addLabel(wS, 4, linha, vendas.get(x).getMes2());
            addLabel(wS, 5, linha, vendas.get(x).getAnoant());
            addLabel(wS, 6, linha, vendas.get(x).getDif());
            addLabel(wS, 7, linha, vendas.get(x).getPerc());

        }
        addLabel(wS, 0, vendas.size() + 4, String.valueOf(vendas.size()));
    }

    /**
     * Rebuilds both shared formats, with plain rather than bold Arial, writes the row 3 titles and
     * sets column widths. op 1 selects the 15 product columns, and any other value selects the 8
     * sales columns.
     */
    private void criaLabel(WritableSheet sheet, int op) throws WriteException {
        /**************************** Letra *******************************/
        //cria lista de fontes
        WritableFont times10pt = new WritableFont(WritableFont.TIMES, 10);
        //formatar a fonte
        times = new WritableCellFormat(times10pt);
        times.setWrap(true); // ativar a quebra de linha automatica
        /*********************************************************************/
        WritableFont times10ptBoldUnderline = new WritableFont(WritableFont.ARIAL,
                10, WritableFont.NO_BOLD, false);
        //formata a fonte
        timesBoldUnderline = new WritableCellFormat(times10ptBoldUnderline);
        //ativar a quebra de linha automatica
        timesBoldUnderline.setWrap(true);

        CellView cv;
        cv = new CellView();

        cv = sheet.getColumnView(0);
        cv.setSize(100);
        cv.setFormat(times);
        cv.setFormat(timesBoldUnderline);
        // This width 100 for column 0 is later overwritten by the width set in the chosen branch
        // below.
        sheet.setColumnView(0, 100);

        if (op == 1) {
            WritableCellFormat nLinha = new WritableCellFormat(NumberFormats.FLOAT);
            /***************************** TITULOS *********************************/
            addTitulo(sheet, 0, 3, "CODPROD");
            addTitulo(sheet, 1, 3, "CODAUXILIAR");
            addTitulo(sheet, 2, 3, "DESCRICAO");
            addTitulo(sheet, 3, 3, "DT VALIDADE");
            addTitulo(sheet, 4, 3, "OBS");
            addTitulo(sheet, 5, 3, "ESTOQUE");
            addTitulo(sheet, 6, 3, "QTENT");
            addTitulo(sheet, 7, 3, "QTSAID");
            addTitulo(sheet, 8, 3, "QUANT ANT");
            addTitulo(sheet, 9, 3, "QUANT ATUAL");
            addTitulo(sheet, 10, 3, "CUSTO");
            addTitulo(sheet, 11, 3, "VENDA");
            addTitulo(sheet, 12, 3, "OFERTA");
            addTitulo(sheet, 13, 3, "SUGESTÃO");
            addTitulo(sheet, 14, 3, "P.FINAL");
            /**********************************************************************/
            sheet.setColumnView(0, 11);
            sheet.setColumnView(1, 15);
            sheet.setColumnView(2, 50);
            sheet.setColumnView(3, 15);
            sheet.setColumnView(4, 12);
            sheet.setColumnView(5, 12);
            sheet.setColumnView(10, 10);
            sheet.setColumnView(11, 10);
            sheet.setColumnView(12, 10);
            sheet.setColumnView(13, 12);
            sheet.setColumnView(14, 12);
        } else {
            WritableCellFormat nLinha = new WritableCellFormat(NumberFormats.FLOAT);
            /***************************** TITULOS *********************************/
            addTitulo(sheet, 0, 3, "Classificação");
            addTitulo(sheet, 1, 3, "Mês Atual");
            addTitulo(sheet, 2, 3, "Mês Anterior");
            addTitulo(sheet, 3, 3, "Mês 1");
            addTitulo(sheet, 4, 3, "Mês 2");
            addTitulo(sheet, 5, 3, "Ano Anterior");
            addTitulo(sheet, 6, 3, "Dif");
            addTitulo(sheet, 7, 3, "Pec%");

            /**********************************************************************/
            sheet.setColumnView(0, 50);
            sheet.setColumnView(1, 15);
            sheet.setColumnView(2, 15);
            sheet.setColumnView(3, 15);
            sheet.setColumnView(4, 15);
            sheet.setColumnView(5, 15);
            sheet.setColumnView(6, 15);
            sheet.setColumnView(7, 15);
        }
    }

    /**
     * Writes the report title on row 0 and the branch, number and registration date on row 1. Both
     * rows are merged across columns 0 to 14, matching the 15 data columns, using bold Arial 10.
     */
    private void criaCabecalho(WritableSheet sc, PVPS_model p) throws WriteException {
        /**************************** CABECALHO *******************************/
        //cria lista de fontes
        WritableFont times10pt = new WritableFont(WritableFont.TIMES, 10);
        //formatar a fonte
        times = new WritableCellFormat(times10pt);
        times.setWrap(true); // ativar a quebra de linha automatica
        /*********************************************************************/
        WritableFont times10ptBoldUnderline = new WritableFont(WritableFont.ARIAL,
                10, WritableFont.BOLD, false);

        //formata a fonte
        timesBoldUnderline = new WritableCellFormat(times10ptBoldUnderline);
        //ativar a quebra de linha automatica
        timesBoldUnderline.setWrap(true);

        CellView cv;
        cv = new CellView();

        cv = sc.getColumnView(0);
        cv.setSize(100);
        cv.setFormat(times);
        cv.setFormat(timesBoldUnderline);

        addcabecalho(sc, 0, 0, "Relatorio PVPS Final");
        // Goes through addTitulo at column 0, so it takes the bordered bold format rather than the
        // yellow one.
        addTitulo(sc, 0, 1, "Codigo Filial: "+p.getCodfilial()+" - Numero PVPS: "+p.getNumpvps()+
                " - Data Cadastro: "+p.getDTCADASTRO());
        sc.mergeCells(0, 0, 14, 0);//col,line,col,line
        sc.mergeCells(0, 1, 14, 1);
        // Column 0 width is reset again by criaLabel, which runs next.
        sc.setColumnView(0, 100);

    }
    /**
     * Same layout as criaCabecalho, but row 1 holds only the branch code. Both rows are still
     * merged to column 14, although the sales sheet uses only eight columns.
     */
    private void criaCabecalho8012(WritableSheet sc, Venda_model v) throws WriteException {
        /**************************** CABECALHO *******************************/
        //cria lista de fontes
        WritableFont times10pt = new WritableFont(WritableFont.TIMES, 10);
        //formatar a fonte
        times = new WritableCellFormat(times10pt);
        times.setWrap(true); // ativar a quebra de linha automatica
        /*********************************************************************/
        WritableFont times10ptBoldUnderline = new WritableFont(WritableFont.ARIAL,
                10, WritableFont.BOLD, false);

        //formata a fonte
        timesBoldUnderline = new WritableCellFormat(times10ptBoldUnderline);
        //ativar a quebra de linha automatica
        timesBoldUnderline.setWrap(true);

        CellView cv;
        cv = new CellView();

        cv = sc.getColumnView(0);
        cv.setSize(100);
        cv.setFormat(times);
        cv.setFormat(timesBoldUnderline);

        addcabecalho(sc, 0, 0, "Relatorio Comparativo vendas - Mensal");
        addTitulo(sc, 0, 1, v.getCodfilial());
        sc.mergeCells(0, 0, 14, 0);//col,line,col,line
        sc.mergeCells(0, 1, 14, 1);
        sc.setColumnView(0, 100);

    }

    /**
     * Column 10 gets the shared formatColuna10 with a YELLOW2 background. Every other column gets
     * timesBoldUnderline with borders added. The sales sheet has no column 10, so it always takes
     * the second branch.
     */
    private void addTitulo(WritableSheet planilha, int coluna, int linha, String conteudo)
            throws RowsExceededException, WriteException {
        Label label = new Label(coluna, linha, conteudo, timesBoldUnderline);
        if (coluna == 10){
            formatColuna10.setBackground(Colour.YELLOW2, Pattern.SOLID);
            label.setCellFormat(getCellFormat(formatColuna10));
        }else{
            label.setCellFormat(getCellFormat(timesBoldUnderline));
        }
        planilha.addCell(label);
    }

    /**
     * Uses timesBoldUnderline as it currently stands and adds no borders of its own.
     */
    private void addcabecalho(WritableSheet planilha, int coluna, int linha, String conteudo)
            throws RowsExceededException, WriteException {
        planilha.addCell(new Label(coluna, linha, conteudo, timesBoldUnderline));
    }

    /**
     * The times format passed to the constructor is replaced, so data cells use the bordered
     * timesBoldUnderline set up by criaLabel.
     */
    private void addLabel(WritableSheet planilha, int coluna, int linha, String conteudo)
            throws WriteException, RowsExceededException {
        Label label = new Label(coluna, linha, conteudo, times);
        label.setCellFormat(getCellFormat(timesBoldUnderline));
        planilha.addCell(label);
    }

    /**
     * Gives column 10 data cells formatColuna10, which getCellFormatColuna10 sets to a YELLOW
     * background. This is the same object the column 10 title used.
     */
    private void addLabelColuna10(WritableSheet planilha, int coluna, int linha, String conteudo)
            throws WriteException, RowsExceededException {
        Label label = new Label(coluna, linha, conteudo, times);
        label.setCellFormat(getCellFormatColuna10(formatColuna10));
        planilha.addCell(label);
    }

    /**
     * Changes the given format in place, adding vertical centring and thin borders on all four
     * sides, and returns that same object. Every cell sharing it therefore shares these settings.
     * A WriteException is swallowed, so the format may come back only partly set.
     */
    private static WritableCellFormat getCellFormat(WritableCellFormat cellFormat) {

        try {
            cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            cellFormat.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
            cellFormat.setBorder(Border.LEFT, BorderLineStyle.THIN);
            cellFormat.setBorder(Border.RIGHT, BorderLineStyle.THIN);
            cellFormat.setBorder(Border.TOP, BorderLineStyle.THIN);
        } catch (WriteException e) {
        }
        return cellFormat;
    }

    /**
     * Same as getCellFormat, plus a solid YELLOW background, set before the borders.
     */
    private static WritableCellFormat getCellFormatColuna10(WritableCellFormat cellFormat) {

        try {
            cellFormat.setBackground(Colour.YELLOW, Pattern.SOLID);
            cellFormat.setVerticalAlignment(VerticalAlignment.CENTRE);
            cellFormat.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
            cellFormat.setBorder(Border.LEFT, BorderLineStyle.THIN);
            cellFormat.setBorder(Border.RIGHT, BorderLineStyle.THIN);
            cellFormat.setBorder(Border.TOP, BorderLineStyle.THIN);

        } catch (WriteException e) {
        }
        return cellFormat;
    }


    /**
     * Decodes the Base64 text img, writes the bytes to f and returns them. The CHECKLIST directory
     * is created only when it is missing, and FileOutputStream creates f if it does not exist.
     * Invalid Base64 throws IllegalArgumentException, which the IOException catch does not cover,
     * and an IOException during the write is ignored.
     */
    public byte[] tratarPDF(File f, String img) {

        FileOutputStream fos;
        BufferedOutputStream bos;

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/CHECKLIST/");
        byte[] data = null;

        try {
            if (!dir.exists()) {
                dir.mkdirs();
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);
            data = Base64.decode(img, Base64.DEFAULT);
            bos.write(data);
            bos.close();
        } catch (IOException ignored) {
        }
        return data;
    }

    /**
     * Returns true once data has been written over file, and false after logging any exception,
     * for example when file does not exist yet and the FileInputStream cannot open it.
     */
    public boolean criarPDF(File file, byte[] data) {

        boolean check = false;

        try {
            InputStream is = new FileInputStream(file);
            byte[] lido = new byte[data.length];
            // The file as it stands is read into lido, so the caller's data is what is written
            // back. The stream is not closed here.
            for (int len = 0; (len < data.length); ) {
                int read = is.read(lido, len, (data.length - len));
                if (read < 0) {
                    break;
                }
                len += read;
            }
            // Opening the FileOutputStream truncates the file before the caller's bytes are
            // written.
            FileOutputStream fs = new FileOutputStream(file);
            fs.write(data);
            check = true;
        } catch (Exception e) {
            Log.e("MainActivity", "" + e.getMessage());
        }
        return check;
    }

    /**
     * The zip is named from the first item. For example, checklist 12, group 3 and branch 1 give
     * checklist_12_grupo_3_f_1.zip in Documents/MOBROSALINA/CHECKLIST. Every non-null image path
     * of every item becomes an entry named by its file name. Returns the zip's absolute path, or
     * null on IOException, and an empty list throws at lista.get(0).
     */
    public String compactarChecklist(List<Checklist_model> lista) {

        BufferedInputStream origin;
        byte[] zipBuffer = new byte[TAMANHO_BUFFER];

        try {
            File caminho = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS+"/MOBROSALINA/CHECKLIST/checklist_"+lista.get(0).getNumchecklist() +"_grupo_"+ lista.get(0).getCodgrupo()
                    +"_f_"+lista.get(0).getCodfilial()+".zip");

            // An old zip is deleted, and the FileOutputStream below creates the file again.
            if (caminho.exists()) {
                caminho.delete();
            } else {
                caminho.createNewFile();
            }

            File file = null;
            FileInputStream fis = null;
            FileOutputStream fos = new FileOutputStream(caminho);

            ZipOutputStream zipFos = new ZipOutputStream(new BufferedOutputStream(fos));

            // Each image is checked on its own, so an item can add zero to three entries. Two
            // images with the same file name make putNextEntry throw a ZipException, an
            // IOException, and the method then returns null.
            for (Checklist_model ck : lista) {

                if (ck.getImagem1() != null) {
                    file = new File(ck.getImagem1());
                    fis = new FileInputStream(file);
                    origin = new BufferedInputStream(fis, TAMANHO_BUFFER);

                    // adiciona um item ao arquivo zip
                    zipFos.putNextEntry(new ZipEntry(file.getName()));
                    int count;

                    // efetua a gravacao dos bytes do arquivo
                    while ((count = origin.read(zipBuffer, 0, TAMANHO_BUFFER)) != -1) {
                        zipFos.write(zipBuffer, 0, count);
                    }
                }
                if (ck.getImagem2() != null) {
                    file = new File(ck.getImagem2());
                    fis = new FileInputStream(file);
                    origin = new BufferedInputStream(fis, TAMANHO_BUFFER);

                    // adiciona um item ao arquivo zip
                    zipFos.putNextEntry(new ZipEntry(file.getName()));
                    int count;

                    // efetua a gravacao dos bytes do arquivo
                    while ((count = origin.read(zipBuffer, 0, TAMANHO_BUFFER)) != -1) {
                        zipFos.write(zipBuffer, 0, count);
                    }
                }
                if (ck.getImagem3() != null) {
                    file = new File(ck.getImagem3());
                    fis = new FileInputStream(file);
                    origin = new BufferedInputStream(fis, TAMANHO_BUFFER);

                    // adiciona um item ao arquivo zip
                    zipFos.putNextEntry(new ZipEntry(file.getName()));
                    int count;

                    // efetua a gravacao dos bytes do arquivo
                    while ((count = origin.read(zipBuffer, 0, TAMANHO_BUFFER)) != -1) {
                        zipFos.write(zipBuffer, 0, count);
                    }
                }
                if (fis != null) {
                    fis.close();
                }
            }
            // Closing finishes the last entry and writes the zip's central directory, without
            // which the archive cannot be read.
            zipFos.close();

            return caminho.getAbsolutePath();

        } catch (IOException e) {
            // The exception is rethrown and caught at once, so the net effect is a stack trace and
            // a null return.
            try {
                throw new IOException(e.getMessage());
            } catch (IOException e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Shrinks each side to a third with integer division, rotates 90 degrees clockwise, and
     * returns JPEG bytes at quality 100. For example, 3000x4000 becomes 1000x1333, then 1333x1000
     * after rotation. A side shorter than 3 pixels becomes 0, which createScaledBitmap rejects
     * with IllegalArgumentException.
     */
    public byte[] gerarByteImagem(Bitmap bitmap) {

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // rotaciona a imagem na vertical 0 -> 90 graus
        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        // diminui o tamanho da imagem para um tamanho específico.
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 3, bitmap.getHeight() / 3, true);

        // The rotation happens after scaling, so the matrix only has to turn the smaller bitmap.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        // comprime a imagem de acordo com as definições de compressão formato e nível de compressão (png, jpge, webp)
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

        // retorna o array de bytes da foto
        byte[] imageInByte = stream.toByteArray();

        return imageInByte;
    }

    /**
     * Decodes the image file, shrinks each side to a quarter, rotates 90 degrees clockwise,
     * compresses to JPEG at quality 100 and returns single-line Base64. For example, 4000x3000
     * becomes 1000x750, then 750x1000. Returns null when the file cannot be decoded as an image.
     */
    public String gerarStringImagem(File file) {

        Bitmap bitmap = BitmapFactory.decodeFile(file.toString());

        // rotaciona a imagem na vertical
        Matrix matrix = new Matrix();
        matrix.postRotate(90);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        String result = null;

        if (bitmap != null) {

            // diminui o tamanho da imagem para um tamanho específico.
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 4, bitmap.getHeight() / 4, true);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            // comprime a imagem de acordo com as definições de compressão formato e nível de compressão (png, jpge, webp)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

            byte[] data = stream.toByteArray();

            // converte o array de bytes para String por meio de Base64 e remove quebras de linha
            result = Base64.encodeToString(data, Base64.DEFAULT);
        }

        // The Base64.DEFAULT flag breaks the output into lines, and this regex removes those
        // breaks along with any tabs.
        if (result != null)
            result = result.replaceAll("(\\r|\\n|\\t)", "");

        return result;
    }

    /**
     * Decodes Base64 text, such as the string from gerarStringImagem, into a bitmap rotated by
     * angle degrees. Returns null when the bytes are not a decodable image. Invalid Base64 throws
     * IllegalArgumentException from Base64.decode.
     */
    public Bitmap tratarImagem(String image, int angle) {

        byte[] data = Base64.decode(image, Base64.DEFAULT);

        // recebe os dados da imagem em forma de array de bytes e decodifica.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

        // rotaciona a imagem na vertical
        Matrix matrix = new Matrix();

        if (bitmap != null){
            matrix.postRotate(angle);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }else{
            return null;
        }
    }

    /**
     * Opens the document at uri through the activity's content resolver, and WorkbookFactory
     * detects the spreadsheet format. Returns the rows read, or an empty list after showing a
     * snackbar when an IOException occurs. A numeric cell in column 0 makes getStringCellValue
     * throw IllegalStateException, which is not caught.
     */
    public List<PVPS_model> abrirExcelPOI(Uri uri, Activity activity){

        List<PVPS_model> model = new ArrayList<>();
        InputStream InputStream;
        org.apache.poi.ss.usermodel.Workbook wb;

        try {

            InputStream = activity.getContentResolver().openInputStream(uri);
            wb = WorkbookFactory.create(InputStream);

            // Reads only the first sheet, one PVPS_model per row that has a number in column 14.
            // Only column 0 (read as text) and column 14 (read as a number) fill a field.
            for (Row row : wb.getSheetAt(0)) {
                PVPS_model m = new PVPS_model();
                for (Cell cell : row) {

                    switch (cell.getColumnIndex()) {
                        case 0:
                            m.setCodprod(String.valueOf(cell.getStringCellValue()));
                            break;
                        case 14:
                            // Column 14 is the "P.FINAL" column written by CriarXLS, which leaves
                            // it empty for the user to fill. The double comes back as text such as
                            // "12.5".
                            if (cell.getCellType() == CellType.NUMERIC) {
                                m.setPfuturo(String.valueOf(cell.getNumericCellValue()));
                            }
                            break;
                    }
                }
                // Rows without a number in column 14 are dropped. On a sheet from CriarXLS, header
                // rows 0 and 1 have no column 14, title row 3 holds the text "P.FINAL", and the
                // trailing count row leaves it empty, so only product rows the user priced are
                // returned.
                if (m.getPfuturo() != null) {
                    model.add(m);
                }
            }
            // The stream is closed only on the success path; the catch does not close it.
            InputStream.close();

        } catch (IOException e) {
            e.printStackTrace();

            // The message is anchored to the view with id coordpvps, so this method needs an
            // activity whose layout contains that view.
            snack(activity.findViewById(R.id.coordpvps), "Arquivo Excel não encontrado!",
                    Snackbar.LENGTH_LONG);
        }
        return model;
    }

    /**
     * Styles the snackbar with white text, a red action and a black background, and sets 8-pixel
     * margins before showing it.
     */
    private void snack(View v, String msg, int tipo) {

        Snackbar s = Snackbar.make(v , msg ,tipo)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        // This cast holds only when Snackbar.make attached the snackbar to a CoordinatorLayout;
        // another parent throws ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) s.getView().getLayoutParams();
        // setMargins takes pixels, so the gap looks smaller on denser screens.
        params.setMargins(8, 8, 8, 8);
        s.getView().setLayoutParams(params);
        s.show();
    }
}
