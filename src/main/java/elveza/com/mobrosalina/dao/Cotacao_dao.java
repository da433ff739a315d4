/*
 * Reads and writes quotation headers (PCCOTACAO) and their product lines (PCPRODCOTACAO) in the
 * local SQLite database, and maps each result row into a Cotacao_model. Each public method builds
 * its own DatabaseHelper from the stored context, opens a writable database, does its work and
 * ends with a close call, so no connection is kept between calls. Filial lists arrive as one
 * string: valoresLista splits it, marcadores turns it into '?' placeholders and juntar joins the
 * argument arrays in the same order those placeholders appear in the SQL. The fields banco, db and
 * cursor are shared by all methods and are overwritten on every call.
 */
package elveza.com.mobrosalina.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Cotacao_model;

/**
 * Extends DatabaseHelper, yet each method still creates a separate DatabaseHelper in banco rather
 * than using this instance.
 */
public class Cotacao_dao extends DatabaseHelper  {

    Context context;
    private SQLiteDatabase db;
    private DatabaseHelper banco;
    /**
     * Shared by the query methods: each rawQuery overwrites it, and the method closes it before
     * returning.
     */
    Cursor cursor;
    long resultado;



    /**
     * Stores the context so that every method can build its own DatabaseHelper from it.
     */
    public Cotacao_dao(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Splits on commas and semicolons, trims each piece and drops blank ones. For example, " 1,
     * 2;;3 " gives {"1","2","3"}, and an empty or blank string gives an empty array. A null
     * argument throws NullPointerException at split.
     */
    private static String[] valoresLista(String lista) {
        List<String> valores = new ArrayList<String>();
        for (String valor : lista.split("[;,]")) {
            if (!valor.trim().isEmpty()) {
                valores.add(valor.trim());
            }
        }
        return valores.toArray(new String[0]);
    }

    /**
     * Builds one '?' per value, joined by commas. For example, 3 gives "?,?,?" and 0 gives an
     * empty string, so each IN list has exactly as many placeholders as values bound to it.
     */
    private static String marcadores(int quantidade) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < quantidade; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("?");
        }
        return sb.toString();
    }

    /**
     * Concatenates the arrays in the order given. rawQuery binds arguments by position, so callers
     * must pass the arrays in the order their placeholders appear in the SQL.
     */
    private static String[] juntar(String[]... partes) {
        List<String> todos = new ArrayList<String>();
        for (String[] parte : partes) {
            for (String valor : parte) {
                todos.add(valor);
            }
        }
        return todos.toArray(new String[0]);
    }

    /**
     * Returns the quotations of the given filiais whose end date has not passed, highest number
     * first. Each row carries TOTPROD, the count of distinct products those same filiais have on
     * that quotation, or 0 when there are none.
     */
    public List<Cotacao_model> buscaCotacaoLocal(String filiais) {
        banco = new DatabaseHelper(this.context);
        db = banco.getWritableDatabase();
        List<Cotacao_model> cotacoes = new ArrayList<Cotacao_model>();


        // Any SQLiteException raised by the query or the row loop is caught and discarded, not
        // passed on to the caller.
        try {

            String[] listaFiliais = valoresLista(filiais);
            // The filial placeholders appear twice, first in the TOTPROD subquery and then in the
            // outer WHERE, which is why the array is passed twice below. CURRENT_DATE is SQLite
            // text in YYYY-MM-DD form, so the end date is compared as text.
            String query = "SELECT PCCOTACAO.CODFILIAL, PCCOTACAO.NUMCOTACAO NUMCOTACAO\n" +
                    "                         , DTINIVIGENCIA\n" +
                    "                         , DTFIMVIGENCIA\n" +
                    "                         , DTCADASTRO       \n" +
                    "                         , ifnull((SELECT COUNT( DISTINCT PCPRODCOTACAO.CODPROD) \n" +
                    "                                 FROM PCPRODCOTACAO\n" +
                    "                                WHERE PCPRODCOTACAO.NUMCOTACAO = PCCOTACAO.NUMCOTACAO\n" +
                    "                     AND PCPRODCOTACAO.CODFILIAL in (" + marcadores(listaFiliais.length) + " ) ),0) TOTPROD\n" +
                    "                             \n" +
                    "                      FROM PCCOTACAO\n" +
                    "                     WHERE PCCOTACAO.DTFIMVIGENCIA >= CURRENT_DATE   and  PCCOTACAO.CODFILIAL in (" + marcadores(listaFiliais.length) + ") \n" +
                    "                         order by numcotacao DESC;;";


            cursor = db.rawQuery(query, juntar(listaFiliais, listaFiliais));

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop
            // body never runs and an empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Cotacao_model cotacoes1 = new Cotacao_model();
                // Column indexes follow the SELECT order: filial, number, start date, end date,
                // registration date, TOTPROD.
                cotacoes1.setCodfilial(cursor.getString(0));
                cotacoes1.setnumCotacao((cursor.getString(1)));
                cotacoes1.setDTINIVIGENCIA(cursor.getString(2));
                cotacoes1.setDTFIMVIGENCIA(cursor.getString(3));
                cotacoes1.setDTCADASTRO(cursor.getString(4));
                cotacoes1.setTOTPROD(cursor.getString(5));
                cotacoes.add(cotacoes1);
                cursor.moveToNext();

            }
        } catch (SQLiteException e) {

        }
        cursor.close();
        banco.close();

        return cotacoes;

    }

    /**
     * Builds one row per product of a single quotation, with its ordered quantity spread into one
     * column per filial code 1 to 8, sorted by description. The joins keep only lines that have a
     * PCEMBALAGEM entry with the same CODPROD and CODAUXILIAR and a PCCOTACAO header with the same
     * number.
     */
    public List<Cotacao_model> buscaProdutosCotacaoLocal(String filiais, String numCotacao) {

        banco = new DatabaseHelper(this.context);
        db = banco.getWritableDatabase();
        List<Cotacao_model> listaItens = new ArrayList<Cotacao_model>();



        try {


            String[] listaFiliais = valoresLista(filiais);
            // The query has three levels. The innermost select filters and joins the rows. The
            // middle one puts each filial's summed QTPEDIDA into its own qt_fN column, with '' in
            // the others. The outer one sums each column per product and shows '' when the total
            // is 0. Example: a product ordered only by filial 2 ends up with a value in qt_f2 and
            // '' in the other seven columns.
            String sql = "select NUMCOTACAO    \n" +
                    "       , CODPROD\n" +
                    "       , CODAUXILIAR                                        \n" +
                    "       , DESCRICAO, UNIDADE,  case when sum(qt_f1)=0 then '' else sum(qt_f1) end qt_f1,\n" +
                    " case when sum(qt_f2)=0 then '' else sum(qt_f2) end qt_f2,\n" +
                    " case when sum(qt_f3)=0 then '' else sum(qt_f3) end qt_f3,\n" +
                    " case when sum(qt_f7)=0 then '' else sum(qt_f7) end qt_f7,\n" +
                    " case when sum(qt_f8)=0 then '' else sum(qt_f8) end qt_f8,\n" +
                    " case when sum(qt_f4)=0 then '' else sum(qt_f4) end qt_f4,\n" +
                    " case when sum(qt_f5)=0 then '' else sum(qt_f5) end qt_f5,\n" +
                    " case when sum(qt_f6)=0 then '' else sum(qt_f6) end qt_f6\n" +
                    "        from (SELECT  NUMCOTACAO      NUMCOTACAO    \n" +
                    "       , CODPROD   CODPROD\n" +
                    "       , CODAUXILIAR                                        \n" +
                    "       , DESCRICAO  \n" +
                    "       , unidade\n" +
                    "       , CASE WHEN   CODFILIAL= '1'  THEN    sum(QTPEDIDA) ELSE '' END  qt_f1   \n" +
                    "       , CASE WHEN   CODFILIAL= '2'  THEN    sum(QTPEDIDA) ELSE '' END  qt_f2 \n" +
                    "       , CASE WHEN   CODFILIAL= '3'  THEN    sum(QTPEDIDA) ELSE '' END  qt_f3   \n" +
                    "       , CASE WHEN   CODFILIAL= '4'  THEN    sum(QTPEDIDA) ELSE '' END  qt_f4    \n" +
                    "       , CASE WHEN   CODFILIAL= '5'  THEN    sum(QTPEDIDA) ELSE '' END  qt_f5    \n" +
                    "       , CASE WHEN   CODFILIAL= '6'  THEN    sum(QTPEDIDA) ELSE '' END  qt_f6    \n" +
                    "       , CASE WHEN   CODFILIAL= '7'  THEN    sum(QTPEDIDA) ELSE '' END  qt_f7    \n" +
                    "       , CASE WHEN   CODFILIAL= '8'  THEN    sum(QTPEDIDA) ELSE '' END  qt_f8 \n" +
                    "       from (SELECT *    \n" +
                    "       FROM PCPRODCOTACAO                                                 \n" +
                    "       , PCEMBALAGEM                                                      \n" +
                    "       , PCCOTACAO                                                     \n" +
                    "        WHERE PCPRODCOTACAO.CODPROD = PCEMBALAGEM.CODPROD  AND PCPRODCOTACAO.CODAUXILIAR = PCEMBALAGEM.CODAUXILIAR  \n" +
                    "        AND PCPRODCOTACAO.CODFILIAL IN (" + marcadores(listaFiliais.length) + ")                  \n" +
                    "        AND PCPRODCOTACAO.NUMCOTACAO = PCCOTACAO.NUMCOTACAO               \n" +
                    "        AND PCPRODCOTACAO.NUMCOTACAO = ?\n" +
                    "        group by PCPRODCOTACAO.CODFILIAL,PCPRODCOTACAO.NUMCOTACAO,PCPRODCOTACAO.CODPROD  \n" +
                    "        , PCEMBALAGEM.CODAUXILIAR                                        \n" +
                    "        , DESCRICAO,QTPEDIDA  )                                                                                                                                group by NUMCOTACAO,CODPROD  \n" +
                    "        ,  CODFILIAL, \n" +
                    " NUMCOTACAO,\n" +
                    " CODPROD,  CODAUXILIAR, DESCRICAO, \n" +
                    " UNIDADE,\n" +
                    " QTPEDIDA)\n" +
                    "       group by NUMCOTACAO    \n" +
                    "       , CODPROD\n" +
                    "       , CODAUXILIAR                                        \n" +
                    "       , DESCRICAO\n" +
                    "       , UNIDADE\n" +
                    "        ORDER BY DESCRICAO;";

            // Binds the filial values first, then the trimmed quotation number for the single
            // NUMCOTACAO = ? placeholder. A null numCotacao throws NullPointerException here, and
            // that exception is not an SQLiteException.
            cursor = db.rawQuery(sql, juntar(listaFiliais, new String[]{numCotacao.trim()}));

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {

                Map<String, String> dados = new HashMap();

                Cotacao_model itens = new Cotacao_model();

                itens.setnumCotacao(cursor.getString(0));
                itens.setCodProd((cursor.getString(1)));
                itens.setCodAuxiliar((cursor.getString(2)));
                itens.setDescricao((cursor.getString(3)));
                itens.setUNIDADE((cursor.getString(4)));
                // Indexes 0 to 4 are number, product, auxiliary code, description and unit, in the
                // order of the outer SELECT.
                itens.setQt_f1(cursor.getString(5));
                itens.setQt_f2(cursor.getString(6));
                itens.setQt_f3(cursor.getString(7));
                // The outer SELECT lists qt_f7 and qt_f8 before qt_f4 to qt_f6. So indexes 8 and 9
                // hold filiais 7 and 8, and indexes 10 to 12 hold filiais 4 to 6.
                itens.setQt_f4(cursor.getString(10));
                itens.setQt_f5(cursor.getString(11));
                itens.setQt_f6(cursor.getString(12));
                itens.setQt_f7(cursor.getString(8));
                itens.setQt_f8(cursor.getString(9));
                listaItens.add(itens);
                cursor.moveToNext();
            }
        } catch (SQLiteException e) {

        }
        cursor.close();
        banco.close();
        return listaItens;
    }

    /**
     * Returns the plain item rows of one quotation for the given filiais, one per PCPRODCOTACAO
     * row, with ordered and suggested quantities and without joins or grouping.
     */
    public List<Cotacao_model> buscaProdutosCotacaoEnviar(String filiais, String numCotacao) {

        banco = new DatabaseHelper(this.context);
        db = banco.getWritableDatabase();
        List<Cotacao_model> listaItens = new ArrayList<Cotacao_model>();

        try {


            String[] listaFiliais = valoresLista(filiais);
            String query = "SELECT PCPRODCOTACAO.CODFILIAL, PCPRODCOTACAO.NUMCOTACAO, PCPRODCOTACAO.CODPROD, \n" +
                    "QTPEDIDA, QTSUGESTAO      \n" +
                    " FROM PCPRODCOTACAO\n" +
                    " WHERE  PCPRODCOTACAO.CODFILIAL IN (" + marcadores(listaFiliais.length) + ")\n" +
                    " AND PCPRODCOTACAO.NUMCOTACAO = ?;";

            // The filial values fill the IN list, and the trimmed quotation number fills the last
            // placeholder.
            cursor = db.rawQuery(query, juntar(listaFiliais, new String[]{numCotacao.trim()}));

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {


                Cotacao_model itens = new Cotacao_model();

                itens.setCodfilial(cursor.getString(0));
                itens.setnumCotacao((cursor.getString(1)));
                itens.setCodProd(cursor.getString(2));
                itens.setQTPEDIDA(cursor.getString(3));
                itens.setQtsugestao(cursor.getString(4));
                listaItens.add(itens);
                cursor.moveToNext();
            }
        } catch (SQLiteException e) {
        }

        cursor.close();
        banco.close();
        return listaItens;
    }

    /**
     * Reports which of the given quotation numbers exist locally for the given filiais. numCotacao
     * may hold several numbers separated by commas or semicolons. Each row carries the filial, the
     * number (stored through setNumcotacaoLocal, not setnumCotacao) and TOTPROD counted over the
     * same filiais.
     */
    public List<Cotacao_model> Verificacotacaolocal(String filiais, String numCotacao) {

        banco = new DatabaseHelper(this.context);
        db = banco.getWritableDatabase();
        List<Cotacao_model> listaItens = new ArrayList<Cotacao_model>();


        String[] listaFiliais = valoresLista(filiais);
        String[] listaCotacoes = valoresLista(numCotacao);
        String query="select codfilial, numcotacao,  "+
                "ifnull((SELECT COUNT( DISTINCT PCPRODCOTACAO.CODPROD) \n"+
                " FROM PCPRODCOTACAO\n"+
                " WHERE PCPRODCOTACAO.NUMCOTACAO = PCCOTACAO.NUMCOTACAO\n"+
                " AND PCPRODCOTACAO.CODFILIAL in ("+ marcadores(listaFiliais.length) +" ) ),0) TOTPROD\n"+
                " from pccotacao where pccotacao.codfilial IN ("+marcadores(listaFiliais.length)+") and pccotacao.numcotacao in (" + marcadores(listaCotacoes.length) + ");";

         // Arguments follow placeholder order: filiais for the subquery, filiais again for the
         // outer filter, then the quotation numbers. This method has no try/catch, so an
         // SQLiteException reaches the caller.
         cursor = db.rawQuery(query, juntar(listaFiliais, listaFiliais, listaCotacoes));
         cursor.moveToFirst();

         while (!cursor.isAfterLast()) {
             Cotacao_model itens = new Cotacao_model();
             itens.setCodfilial(cursor.getString(0));
             itens.setNumcotacaoLocal(cursor.getString(1));
             itens.setTOTPROD(cursor.getString(2));
             listaItens.add(itens);
             cursor.moveToNext();
         }

        cursor.close();
        banco.close();
        return listaItens;
    }




    /**
     * Writes only QTPEDIDA, on the line matching product, filial and quotation.
     */
    public boolean atualizarItem(Cotacao_model itens) {
        banco = new DatabaseHelper(this.context);
        db = banco.getWritableDatabase();

        long isOK = 1;
        boolean atualizar = false;

        ContentValues values = new ContentValues();
        values.put("QTPEDIDA", itens.getQTPEDIDA());


        // String.valueOf turns a null getter result into the text "null", which is then bound as
        // the argument.
        isOK = db.update("PCPRODCOTACAO", values,
                "CODPROD=? and CODFILIAL=?  AND NUMCOTACAO=?",
                new String[]{String.valueOf(itens.getCodProd()).trim(), String.valueOf(itens.getCodfilial()).trim(), String.valueOf(itens.getnumCotacao()).trim()});

        db.close();

        // update returns the number of rows changed, so the result is false only for -1. A call
        // that matches no row still returns true.
        atualizar = (isOK == -1) ? false : true;

        return atualizar;

    }


    /**
     * Deletes the header first, and deletes its items only when that first delete did not return
     * -1. Both deletes use the same trimmed filial and number.
     */
    public boolean excluirCotacaoLocal(String cod_filial, String numcotacao) {
        banco = new DatabaseHelper(this.context);
        db = banco.getWritableDatabase();

        boolean Excluirpccotacao = false;
        boolean EXcluirpcprodcotacao = false;


        //Exclui a cotação e, depois, os seus itens
        String[] argumentos = new String[]{String.valueOf(cod_filial).trim(), String.valueOf(numcotacao).trim()};
        if (db.delete("PCCOTACAO", " CODFILIAL=? AND NUMCOTACAO=?", argumentos) != -1)
        {
            Excluirpccotacao = true;
            if (db.delete("PCPRODCOTACAO", " CODFILIAL=? AND  NUMCOTACAO=?", argumentos) != -1)
                EXcluirpcprodcotacao = true;
        }


        banco.close();

        // delete returns a row count, so true is returned even when neither table had a matching
        // row.
        boolean excluiu = (Excluirpccotacao && EXcluirpcprodcotacao) ? true : false;

        return excluiu;
    }



    /**
     * Deletes a single item. The database is closed before returning.
     */
    public boolean excluiritem(String cod_filial, String codprod, String numcotacao) {
        banco = new DatabaseHelper(this.context);
        db = banco.getWritableDatabase();
        boolean excluiu = true;
        // The argument order (number, product, filial) matches the order of the WHERE clause. As
        // in the other deletes, zero deleted rows still counts as success.
        excluiu = (db.delete("PCPRODCOTACAO", " NUMCOTACAO=? AND CODPROD=? AND CODFILIAL=?",
                new String[]{String.valueOf(numcotacao).trim(), String.valueOf(codprod).trim(), String.valueOf(cod_filial).trim()}) != -1) ? true : false;

        banco.close();
        return excluiu;
    }


    /**
     * Inserts one PCCOTACAO header for each filial in filiais that resultadosLocal does not
     * already contain. The number and dates come from cotacao_model, with every '/' replaced by
     * '-'. Example: filiais "1,2,3" with resultadosLocal holding filial " 2" inserts headers for
     * filiais 1 and 3 only.
     */
    public boolean insereCabecalho(List<Cotacao_model> resultadosLocal, String filiais, Cotacao_model cotacao_model) {
            banco = new DatabaseHelper(this.context);
            db = banco.getWritableDatabase();
            long result = -1;
            boolean ok = false;
            List<Cotacao_model> listaInserir = new ArrayList<>();
            List<Cotacao_model> listaJadinserida = new ArrayList<>();
            List<Cotacao_model> listapcFiliais = new ArrayList<>();
            //transforma a lista de filiais em array
            String[] arrayFiliais = filiais.split(Pattern.quote(","));

            // The split above uses commas only and keeps spaces, unlike valoresLista. Each piece
            // becomes a model carrying the shared number, TOTPROD and dash-separated dates.
            for (String filial : arrayFiliais) {

                Cotacao_model cotacaoFiliais = new Cotacao_model();
                cotacaoFiliais.setCodfilial(filial);
                cotacaoFiliais.setnumCotacao(cotacao_model.getnumCotacao());
                cotacaoFiliais.setTOTPROD(cotacao_model.getTOTPROD());
                cotacaoFiliais.setDTCADASTRO(cotacao_model.getDTCADASTRO().replaceAll("/", "-"));
                cotacaoFiliais.setDTINIVIGENCIA(cotacao_model.getDTINIVIGENCIA().replaceAll("/", "-"));
                cotacaoFiliais.setDTFIMVIGENCIA(cotacao_model.getDTFIMVIGENCIA().replaceAll("/", "-"));
                listapcFiliais.add(cotacaoFiliais);
            }

            // resultadosLocal is matched by getCodfilial, which the rows returned by
            // Verificacotacaolocal carry.
            if (resultadosLocal.size() > 0) {

                /* A cotação já existe */
                /*Separa as filiais que já possuem a cotação localmente*/
                for (Cotacao_model cotacaoFiliais : listapcFiliais) {
                    for (Cotacao_model cotacaolocal : resultadosLocal) {
                        // Codes are compared as integers after spaces are removed, so " 02" and
                        // "2" match. A non-numeric code throws NumberFormatException.
                        int codfilial = Integer.valueOf(cotacaoFiliais.getCodfilial().replaceAll(" ", ""));
                        int codfilialLocal = Integer.valueOf(cotacaolocal.getCodfilial().replaceAll(" ", ""));

                        if (codfilialLocal == codfilial) {
                            // Rewrites the matched model's code in its plain numeric form,
                            // although that model is then removed from listapcFiliais.
                            cotacaoFiliais.setCodfilial(String.valueOf(codfilialLocal));
                            listaJadinserida.add(cotacaoFiliais);
                        }
                    }
                }

                //remove as filiais já inseridas para ficar só com as que faltam
                listapcFiliais.removeAll(listaJadinserida);

                //constroindo a nova lista
                for (int x = 0; x < listapcFiliais.size(); x++) {
                    // removeAll just above compares with equals. The entries in listaJadinserida
                    // are the same objects taken from listapcFiliais, so what remains are the
                    // filiais that have no local header yet.
                    Cotacao_model produtoInserir = new Cotacao_model();
                    produtoInserir.setCodfilial(listapcFiliais.get(x).getCodfilial());
                    produtoInserir.setnumCotacao(cotacao_model.getnumCotacao());
                    produtoInserir.setDTCADASTRO(cotacao_model.getDTCADASTRO().replaceAll("/", "-"));
                    produtoInserir.setDTINIVIGENCIA(cotacao_model.getDTINIVIGENCIA().replaceAll("/", "-"));
                    produtoInserir.setDTFIMVIGENCIA(cotacao_model.getDTFIMVIGENCIA().replaceAll("/", "-"));

                    listaInserir.add(produtoInserir);//Cabeçalho a inserir em PCCOTACAO
                }

            } else {

                //Cotação não existe ainda

                for (Cotacao_model cotacaoFiliais : listapcFiliais) {

                    // Same header construction as in the other branch, applied to every filial
                    // because none is stored locally.
                    Cotacao_model produtoInserir = new Cotacao_model();
                    produtoInserir.setCodfilial(cotacaoFiliais.getCodfilial());
                    produtoInserir.setnumCotacao(cotacao_model.getnumCotacao());
                    produtoInserir.setDTCADASTRO(cotacao_model.getDTCADASTRO().replaceAll("/", "-"));
                    produtoInserir.setDTINIVIGENCIA(cotacao_model.getDTINIVIGENCIA().replaceAll("/", "-"));
                    produtoInserir.setDTFIMVIGENCIA(cotacao_model.getDTFIMVIGENCIA().replaceAll("/", "-"));

                    listaInserir.add(produtoInserir);//Cabeçalho a inserir em PCCOTACAO

                }
            }

            // One ContentValues is reused for all headers. Every put overwrites the previous
            // header's keys, so each insert sends the full set for its own filial.
            ContentValues valores = new ContentValues();

            for (Cotacao_model produtoInseridosfilial : listaInserir) {
                valores.put("CODFILIAL", produtoInseridosfilial.getCodfilial());
                valores.put("NUMCOTACAO", produtoInseridosfilial.getnumCotacao());
                valores.put("DTCADASTRO", produtoInseridosfilial.getDTCADASTRO().replaceAll("/", "-"));
                valores.put("DTINIVIGENCIA", produtoInseridosfilial.getDTINIVIGENCIA().replaceAll("/", "-"));
                valores.put("DTFIMVIGENCIA", produtoInseridosfilial.getDTFIMVIGENCIA().replaceAll("/", "-"));

                // result keeps only the return value of the last insert. Earlier failures are not
                // remembered.
                result = db.insert("PCCOTACAO", null, valores);
            }

            banco.closeDB();

            // True only when the last insert succeeded. When every filial already had the header,
            // listaInserir is empty, result stays -1 and false is returned.
            ok = (result > -1) ? true : false;

        return ok;
    }

    /**
     * Inserts one PCPRODCOTACAO line with number, filial, product, auxiliary code and ordered
     * quantity. QTSUGESTAO is not set here.
     */
    public boolean insereItens(Cotacao_model cotacao_model) {
        banco = new DatabaseHelper(this.context);
        db = banco.getWritableDatabase();
        long result = -1;
        boolean ok = false;

        ContentValues valores = new ContentValues();
        valores.put("NUMCOTACAO", cotacao_model.getnumCotacao());
        valores.put("CODFILIAL", cotacao_model.getCodfilial());
        valores.put("CODPROD", cotacao_model.getCodProd());
        valores.put("CODAUXILIAR",cotacao_model.getCodAuxiliar());
        valores.put("QTPEDIDA",cotacao_model.getQTPEDIDA());


        result = db.insert("PCPRODCOTACAO", null, valores);

        banco.closeDB();

        // db.insert returns -1 on failure and the new row id otherwise, so any id counts as
        // success.
        ok = (result != -1) ? true : false;

        return ok;
    }
}
