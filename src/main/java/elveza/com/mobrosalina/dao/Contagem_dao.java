/*
 * Reads and writes stock-count data in the local SQLite database: count headers in pccontagemsemc
 * and their product lines in PCCONTAGEMSEMI, mapped to and from Contagem_model. Each public method
 * builds its own DatabaseHelper from the stored context, opens a writable database, runs one query
 * or change, and closes it before returning, so calls need no set order. Headers and items share
 * CODFILIAL, NUMCONTAGEM and CODIGO, which is how the item queries and deletes pick the lines of
 * one count. The helper, database and cursor fields are overwritten by every call, so overlapping
 * calls on one instance share them.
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

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Contagem_model;

public class Contagem_dao  extends DatabaseHelper {

    /**
     * Reassigned at the start of each method and closed at its end; they hold no state between
     * calls.
     */
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    Cursor cursor;
    long resultado;
    Context context;

    /**
     * The context is kept so each method can open its own DatabaseHelper instead of using the
     * inherited one.
     */
    public Contagem_dao(Context c) {
        super(c);
        context = c;
    }

    /**
     * Returns every header of one branch, newest count number first, with the values read by
     * column position into the model fields. A SQLiteException is swallowed, so the caller gets
     * whatever rows were read before it, often an empty list.
     */
    public List<Contagem_model> buscaContagemLocal(String codfilial) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        List<Contagem_model> listaContagem = new ArrayList<Contagem_model>();
        try {
            cursor = db.rawQuery("SELECT CODFILIAL, CODIGO, DESCRICAO, pccontagemsemc.numcontagem   \n" +
                                "        ,dtini  \n" +
                                "      ,dtfin\n" +
                                "  ,DTCADASTRO FROM pccontagemsemc\n" +
                                " where pccontagemsemc.codfilial=? \n"+
                                " order by pccontagemsemc.numcontagem desc , DESCRICAO,dtini;",new String[]{codfilial});

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Contagem_model c = new Contagem_model();
                c.setCodfilial(cursor.getString(0));
                c.setCodcontagem(cursor.getString(1));
                c.setDesccontagem(cursor.getString(2));
                c.setNumcontagem(cursor.getString(3));
                c.setDTINIVIGENCIA(cursor.getString(4));
                c.setDTFIMVIGENCIA(cursor.getString(5));
                c.setDTCADASTRO(cursor.getString(6));
                listaContagem.add(c);
                cursor.moveToNext();
            }
        }catch (SQLiteException s){

        }
        // The cursor is null here only if rawQuery failed on the first call to this instance.
        if (cursor != null) cursor.close();
        db.close();
        return listaContagem;
    }

    /**
     * Reads the item lines of one count for sending. The text of campo is placed as the fourth
     * selected column, and whatever it names is stored through setCodfunclanc. Unlike
     * buscaContagemLocal, a SQLiteException closes the cursor and database and is rethrown.
     */
    public List<Contagem_model> buscaContagemProdutosEnviarLocal(String codfilial,String numcontagem,String codigo, String campo) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        List<Contagem_model> listaContagemProdutos = new ArrayList<Contagem_model>();
        try {
            cursor = db.rawQuery("select CODFILIAL,NUMCONTAGEM,codprod,"+ campo +",quanttotal,quant,qtsugestao, codigo,fator from PCCONTAGEMSEMI\n" +
                    " where CODFILIAL=? and NUMCONTAGEM=? and codigo=?;",new String[]{codfilial, numcontagem, codigo});


            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Map<String, String> dados = new HashMap<String, String>();
                Contagem_model c = new Contagem_model();
                c.setCodfilial(cursor.getString(0));
                c.setNumcontagem(cursor.getString(1));
                c.setCodProd(cursor.getString(2));
                c.setCodfunclanc(cursor.getString(3));
                c.setQtcontagem(cursor.getString(4));
                c.setQuantunit(cursor.getString(5));
                c.setQtsugestao(cursor.getString(6));
                c.setCodcontagem(cursor.getString(7));
                c.setFator(cursor.getString(8));

                listaContagemProdutos.add(c);
                cursor.moveToNext();
            }
        }catch (SQLiteException s){
            if (cursor != null) cursor.close();
            db.close();
            throw s;
        }
        cursor.close();
        db.close();
        return listaContagemProdutos;

    }


    /**
     * Loads the described items of one count sorted by the ORDER BY text in ordem, mapping the
     * eighteen columns by position. Rows with a null descricao are skipped, and a null QTSUGESTAO
     * comes back as 0 through IFNULL.
     */
    public List<Contagem_model> buscaContagemProdutosLocal(String codfilial,String numcontagem,String codigo, String ordem) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        List<Contagem_model> listaContagemProdutos = new ArrayList<Contagem_model>();
        try {
            String sql ="SELECT CODFILIAL,NUMCONTAGEM,CODEPTO, DEPARTAMENTO, codprod, codauxiliar, descricao,CLASSEVENDA, UNIDADE, codfunclanc,QUANT,QUANTTOTAL, codigo,IFNULL(QTSUGESTAO,0) QTSUGESTAO,fator,contult1, contult2, contult3  FROM PCCONTAGEMSEMI WHERE CODFILIAL=? and NUMCONTAGEM=? and descricao is not null and codigo=? order by " + ordem + ";";
            cursor = db.rawQuery(sql,new String[]{codfilial, numcontagem, codigo});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Map<String, String> dados = new HashMap<String, String>();
                Contagem_model c = new Contagem_model();
                c.setCodfilial(cursor.getString(0));
                c.setNumcontagem(cursor.getString(1));
                c.setCodepto(cursor.getString(2));
                // The department name is copied only when ordem is exactly "departamento,
                // descricao"; for any other ordering it keeps the model's own value unless the
                // "descricao" case below sets it.
                if (ordem.equals("departamento, descricao")){
                    c.setDepartamento(cursor.getString(3));
                }
                c.setCodProd(cursor.getString(4));
                c.setCodAuxiliar(cursor.getString(5));
                c.setDescricao(cursor.getString(6));
                c.setCurva(cursor.getString(7));
                c.setUNIDADE(cursor.getString(8));
                c.setCodfunclanc(cursor.getString(9));
                c.setQtcontagem(cursor.getString(10));
                c.setQtcontagemTotal(cursor.getString(11));
                c.setCodcontagem(cursor.getString(12));
                c.setQtsugestao(cursor.getString(13));
                c.setFator(cursor.getString(14));
                c.setCONTANT1(cursor.getString(15));
                c.setCONTANT2(cursor.getString(16));
                c.setCONTANT3(cursor.getString(17));


                if (ordem.equals("descricao")){
                    c.setDepartamento("TODOS");
                }

                listaContagemProdutos.add(c);
                cursor.moveToNext();
            }
        }catch (SQLiteException s){
            if (cursor != null) cursor.close();
            db.close();
            throw s;
        }
        cursor.close();
        db.close();
        return  listaContagemProdutos;

    }

    /**
     * Counts the described items of one count whose QUANTTOTAL is still null, that is, products
     * not yet counted. The aggregate returns exactly one row, and the count, for example "3", is
     * stored as text in the codProd field of the returned model. Errors are swallowed, leaving
     * codProd unset.
     */
    public Contagem_model buscaContagemSemQuantidade(String codfilial,String numcontagem,String codigo){

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        Contagem_model c = new Contagem_model();

        try {
            String sql ="SELECT count(codprod) quant FROM PCCONTAGEMSEMI WHERE CODFILIAL=? and NUMCONTAGEM=? and descricao is not null and QUANTTOTAL is null and codigo=?;";
            cursor = db.rawQuery(sql,new String[]{codfilial, numcontagem, codigo});

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                Map<String, String> dados = new HashMap<String, String>();

                c.setCodProd(cursor.getString(0));
                cursor.moveToNext();
            }
        }catch (SQLiteException s){

        }
        if (cursor != null) cursor.close();
        db.close();
        return  c;
    }

    /**
     * numcontagem is a comma-separated list; for codfilial "1" and "12, 15" the loop builds the
     * placeholders "?,?" and the arguments {"1","12","15"}, trimming the spaces. Unlike the other
     * readers, this query sits outside any try, so a SQLiteException reaches the caller without
     * closing the database.
     */
    public List<Contagem_model> verificaContagemLocal(String codfilial,String numcontagem){

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        List<Contagem_model> listaContagem = new ArrayList<Contagem_model>();

        String[] numeros = numcontagem.split(",");
        String[] args = new String[numeros.length + 1];
        StringBuilder marcadores = new StringBuilder();
        args[0] = codfilial;
        for (int i = 0; i < numeros.length; i++) {
            if (i > 0) marcadores.append(",");
            marcadores.append("?");
            args[i + 1] = numeros[i].trim();
        }

        cursor = db.rawQuery("select pccontagemsemc.codfilial, pccontagemsemc.numcontagem, pccontagemsemc.codigo from pccontagemsemc " +
                "where pccontagemsemc.codfilial=? and pccontagemsemc.numcontagem in ("+ marcadores +");",args);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            Contagem_model c = new Contagem_model();
            c.setCodfilial(cursor.getString(0));
            c.setNumcontagemLocal(cursor.getString(1));
            c.setCodcontagemLocal(cursor.getString(2));
            listaContagem.add(c);
            cursor.moveToNext();
        }
        cursor.close();
        db.close();
        return listaContagem;

    }


    /**
     * Saves the quantities typed for one item, matched by product, branch, count number and count
     * code. QUANT only has its decimal comma turned into a point ("1,5" becomes "1.5"); QUANTTOTAL
     * first loses its thousands dots, so "1.234,5" becomes "1234,5" and then "1234.5".
     */
    public boolean atualizarItem(Contagem_model c){

        long resultado = -1;
        try {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        ContentValues values;

        values = new ContentValues();

        values.put("QTSUGESTAO", c.getQtsugestao());
        values.put("DTLANC", c.getDTCADASTRO());
        values.put("CODFUNCLANC", c.getCodfunclanc());
        // getQtcontagem and getQtcontagemTotal must not be null: the replace calls would throw a
        // NullPointerException, which the SQLiteException handler does not catch.
        String quant = c.getQtcontagem();
        quant = quant.replace(",",".");
        values.put("QUANT", quant);
        String qttotal = c.getQtcontagemTotal().replace(".","");
        qttotal = qttotal.replace(",",".");
        values.put("QUANTTOTAL", qttotal);
        values.put("FATOR", c.getFator());

            // update returns the number of rows changed, so resultado leaves -1 whenever the call
            // completes; the method then returns true even when no row matched, and false only
            // after a SQLiteException.
            resultado = db.update("PCCONTAGEMSEMI", values, "CODPROD = ? and CODFILIAL = ? and NUMCONTAGEM = ? and codigo = ?",
                    new String[]{String.valueOf(c.getCodProd()), String.valueOf(c.getCodfilial()), String.valueOf(c.getNumcontagem()), String.valueOf(c.getCodcontagem())});


        }catch (SQLiteException s){
            String erro = s.toString();
        }
        db.close();

        return (resultado != -1);
    }

    /**
     * Deletes one count's header and then its items by count number and code, without filtering by
     * branch. delete returns a row count, so the item delete runs even when no header matched; the
     * two deletes are not in one transaction.
     */
    public boolean excluirContagemLocal(String codcontagem,String numcontagem){

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        long resultado = db.delete("pccontagemsemc", " numcontagem=? AND CODIGO=?",new String[]{numcontagem, codcontagem});
        if (resultado != -1) {
            resultado = db.delete("pccontagemsemi", " numcontagem=? AND CODIGO=?",new String[]{numcontagem, codcontagem});

        }
        db.close();
        return (resultado != -1);

    }


    /**
     * Stores a new count header; SQLiteDatabase.insert returns -1 on failure, for example a
     * constraint violation, which is turned into false.
     */
    public boolean insereCabecalho(Contagem_model c) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        ContentValues values;
        long resultado;

        values = new ContentValues();
        values.put("CODFILIAL", c.getCodfilial());
        values.put("CODIGO", c.getCodcontagem());
        values.put("NUMCONTAGEM", c.getNumcontagem());
        values.put("DESCRICAO", c.getDesccontagem() );
        values.put("numsemana", c.getNumsemana());
        values.put("DTCADASTRO", c.getDTCADASTRO());
        values.put("DTINI", c.getDTINIVIGENCIA());
        values.put("DTFIN", c.getDTFIMVIGENCIA());
        values.put("FINALIZADA", c.getFinalizada());

        resultado = db.insert("pccontagemsemc", null, values);
        db.close();

        if (resultado ==-1)
            return false;
        else
            return true;

    }

    /**
     * Stores one item line of a count with the model values as they are; unlike atualizarItem, no
     * decimal-comma or thousands-dot conversion is applied to QUANT or QUANTTOTAL.
     */
    public boolean insereItens(Contagem_model c) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        ContentValues values;
        long resultado;

        values = new ContentValues();
        values.put("NUMCONTAGEM", c.getNumcontagem());
        values.put("CODIGO", c.getCodcontagem());
        values.put("CODFILIAL", c.getCodfilial());
        values.put("CODEPTO", c.getCodepto());
        values.put("DEPARTAMENTO", c.getDepartamento() );
        values.put("CODPROD", c.getCodProd());
        values.put("CODAUXILIAR", c.getCodAuxiliar());
        values.put("DESCRICAO", c.getDescricao());
        values.put("CLASSEVENDA", c.getCurva());
        values.put("UNIDADE", c.getUNIDADE());
        values.put("CODFUNCLANC", c.getCodfunclanc());
        values.put("QUANT", c.getQtcontagem());
        values.put("QUANTTOTAL", c.getQtcontagemTotal());
        values.put("FATOR",c.getFator());
        values.put("QTSUGESTAO",c.getQtsugestao());
        values.put("CONTULT1", c.getCONTANT1());
        values.put("CONTULT2", c.getCONTANT2());
        values.put("CONTULT3", c.getCONTANT3());

        resultado = db.insert("pccontagemsemi", null, values);
        db.close();

        if (resultado ==-1)
            return false;
        else
            return true;

    }

}
