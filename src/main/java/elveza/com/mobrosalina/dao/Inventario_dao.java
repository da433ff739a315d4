/*
 * Stores and reads inventory count rows in the local SQLite table PCINVENTROTFILHO. Each insert
 * tags its row with CODFUNCMONTAGEM, taken from the static codfunc of Inventario_inicio, and every
 * read, update and delete filters on that column. Rows enter in one of two ways: as a full copy of
 * an Inventario_model, or as a single count whose number picks the QT, CODFUNCCONT and DATACONT
 * columns. Reads return a per-inventory summary, the items of one inventory, or the rows for one
 * auxiliary code. Each method gets a writable database from a DatabaseHelper and closes it before
 * returning, passing handle, cursor and result through shared fields.
 */
package elveza.com.mobrosalina.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Activity.Inventario_inicio;
import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Inventario_model;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.util.Mascaras;

/**
 * Extends DatabaseHelper but does its queries through the separate helper held in banco.
 */
public class Inventario_dao extends DatabaseHelper {

    /**
     * Set by the constructor; every method except the first insereItens replaces it with a fresh
     * DatabaseHelper before opening the database.
     */
    private DatabaseHelper banco;
    /**
     * db, cursor and resultado hold the handle, cursor and last insert/update/delete result of
     * whichever method ran last; each method assigns them before reading them.
     */
    private SQLiteDatabase db;
    Cursor cursor;
    long resultado;
    /**
     * Supplies the date strings written by the count-number insert.
     */
    Mascaras mascaras = new Mascaras();
    Context context;


    public Inventario_dao(Context context){
        super(context);
        this.context=context;
        banco     =  new DatabaseHelper(context);
    }

    /**
     * Copies every column of the model into one new row, including all three counts, DATACONT1 and
     * CODLOCAL from getLoteKey, plus the given description. Returns true unless
     * SQLiteDatabase.insert reports -1, its failure value.
     */
    public boolean insereItens(Inventario_model inventario_model, String DESCIVENTARIO){
        db         = banco.getWritableDatabase();
        ContentValues itens   = new ContentValues();
        itens.put  ("NUMINVENT"     , inventario_model.getNUMINVENT());
        itens.put  ("DESCIVENTARIO" , DESCIVENTARIO);
        itens.put  ("CODFILIAL"       ,inventario_model.getCodfilial());
        itens.put  ("CODPROD", inventario_model.getCodprod());
        itens.put  ("CODAUXILIAR", inventario_model.getCodauxiliar());
        itens.put  ("DESCRICAO", inventario_model.getDescricao());
        itens.put  ("UNIDADE", inventario_model.getEMBALAGEM());
        itens.put  ("QT1", inventario_model.getQT1());
        itens.put  ("QT2", inventario_model.getQT2());
        itens.put  ("QT3",inventario_model.getQT3());
        itens.put  ("DATA", inventario_model.getDATA());
        itens.put("DATACONT1", inventario_model.getDATACONT());
        itens.put  ("NUMSEQ", inventario_model.getNUMSEQ());
        itens.put  ("CODLOCAL", inventario_model.getLoteKey());
        itens.put("ALTEROUCONTAGEM", inventario_model.getAlteroucontagem());
        // CODFUNCMONTAGEM comes from the static field, not the model, so the row is found later
        // only by the codfunc set at call time.
        itens.put("CODFUNCMONTAGEM", Inventario_inicio.codfunc);
        resultado  =  db.insert ("PCINVENTROTFILHO", null, itens);
        db.close();
        return(resultado  != -1);

    }

    /**
     * Builds one summary per inventory and location for branch Inventario_inicio.codf and user
     * Inventario_inicio.codfunc. The inner query sums QT1–QT3 and counts CODPROD per inventory,
     * user and location; the outer regroups without the user. Since the inner filter fixes one
     * user, each outer group holds one inner row, so QTUSUARIOS is 1. Example: rows for inventory
     * 10, location A with QT1 2, 3 and 5 give one entry with QT1 10 and QTPROD 3.
     */
    public List<Inventario_model> VerificaInventarioLocal() {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        List<Inventario_model> listaconta = new ArrayList<Inventario_model> ();
        //verifica se existe algum inventário gravado localmente
        cursor = db.rawQuery("SELECT CODFILIAL, NUMINVENT, CODLOCAL, QT1, QT2, QT3, COUNT(codfuncmontageM) QTUSUARIOS,  QTPROD " +
                " FROM (SELECT PCINVENTROTFILHO.NUMINVENT\n" +
                ",PCINVENTROTFILHO.codfuncmontageM, PCINVENTROTFILHO.CODLOCAL\n" +
                "                   , PCINVENTROTFILHO.CODFILIAL ,sum(PCINVENTROTFILHO.qt1) qt1\n" +
                "                 ,sum(PCINVENTROTFILHO.qt2) qt2\n" +
                "                 ,sum(PCINVENTROTFILHO.qt3) qt3, COUNT(CODPROD) QTPROD\n"+
                "              FROM PCINVENTROTFILHO \n" +
                "                 WHERE  PCINVENTROTFILHO.CODFILIAL = ? and PCINVENTROTFILHO.codfuncmontageM= ? \n" +
                "                GROUP BY PCINVENTROTFILHO.NUMINVENT\n" +
                ",PCINVENTROTFILHO.codfuncmontageM, PCINVENTROTFILHO.CODLOCAL\n" +
                "                   , PCINVENTROTFILHO.CODFILIAL) INV\n"+
                "                 GROUP BY CODFILIAL, NUMINVENT,CODLOCAL",
                new String[]{String.valueOf(Inventario_inicio.codf), String.valueOf(Inventario_inicio.codfunc)});

        // On an empty result moveToFirst leaves the cursor after last, so the loop is skipped and
        // an empty list returns.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Inventario_model inventario = new Inventario_model();
            inventario.setCodfilial(cursor.getString(0));
            // Inventory number and CODLOCAL go to NUMINVENLOCAL and LoteKeySelecionado here, not
            // to setNUMINVENT and setLoteKey as in buscaProdutosLocal.
            inventario.setNUMINVENLOCAL(cursor.getString(1)); //NUMINVENTARIO
            inventario.setLoteKeySelecionado(cursor.getString(2));//CODLOCAL
            inventario.setQT1(cursor.getString(3));
            inventario.setQT2(cursor.getString(4));
            inventario.setQT3(cursor.getString(5));
            inventario.setQtfunc(cursor.getString(6));//QTUSUARIOS
            inventario.setQTPROD(cursor.getString(7));
            listaconta.add(inventario);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return listaconta;
    }


    /**
     * Returns every row of one inventory for the given user, sorted by DESCRICAO, with all the
     * columns the first insereItens writes except DESCIVENTARIO and CODFUNCMONTAGEM.
     */
    public List<Inventario_model> buscaProdutosLocal(String NUMINVENT, String codfunc) {
        List<Inventario_model> listaconta = new ArrayList<Inventario_model>();

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        String sql = "SELECT PCINVENTROTFILHO.CODFILIAL     , PCINVENTROTFILHO.NUMINVENT \n" +
                "     , CODPROD \n" +
                "     , CODAUXILIAR \n" +
                "     , DESCRICAO \n" +
                "     , UNIDADE \n" +
                "     , PCINVENTROTFILHO.QT1   \n" +
                "     , PCINVENTROTFILHO.QT2   \n" +
                "     , PCINVENTROTFILHO.QT3   \n" +
                "     , DATACONT1  \n" +
                "     , PCINVENTROTFILHO.DATA\n" +
                "     , PCINVENTROTFILHO.NUMSEQ     \n" +
                "     , PCINVENTROTFILHO.alteroucontagem, codlocal\n" +
                "  FROM PCINVENTROTFILHO \n" +
                " WHERE PCINVENTROTFILHO.NUMINVENT = ?\n" +
                "   AND PCINVENTROTFILHO.codfuncmontagem = ?\n" +
                " ORDER BY descricao;";
        // Arguments bind in placeholder order: inventory number, then user code.
        cursor = db.rawQuery(sql, new String[]{NUMINVENT, codfunc});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<>();
            Inventario_model inventario = new Inventario_model();
            inventario.setCodfilial(cursor.getString(0));
            inventario.setNUMINVENT(cursor.getString(1));
            inventario.setCodprod(cursor.getString(2));
            inventario.setCodauxiliar(cursor.getString(3));
            inventario.setDescricao(cursor.getString(4));
            inventario.setEMBALAGEM(cursor.getString(5));
            inventario.setQT1(cursor.getString(6));
            inventario.setQT2(cursor.getString(7));
            inventario.setQT3(cursor.getString(8));
            // Index 9 is DATACONT1 and index 10 is DATA, the reverse of the select's column naming
            // order in the insert.
            inventario.setDATACONT(cursor.getString(9));
            inventario.setDATA(cursor.getString(10));
            inventario.setNUMSEQ(cursor.getString(11));
            inventario.setAlteroucontagem(cursor.getString(12));
            inventario.setLoteKey(cursor.getString(13));
            listaconta.add(inventario);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return listaconta;
    }

    /**
     * Records one count as a new row; contagem chooses the columns, so contagem 2 writes QT2,
     * CODFUNCCONT2 and DATACONT2. The value is always read from getQT1, whatever the count number.
     * NUMSEQ is sequencia + 1, so passing 4 stores 5.
     */
    public boolean insereItens(Inventario_model inventario , int contagem, int sequencia){
        banco     =  new DatabaseHelper(context);
        db         = banco.getWritableDatabase();
        ContentValues itens   = new ContentValues();
        itens.put  ("NUMINVENT"   , inventario.getNUMINVENT());
        itens.put  ("CODFILIAL"       ,inventario.getCodfilial());
        itens.put  ("CODPROD", inventario.getCodprod());
        itens.put  ("CODAUXILIAR", inventario.getCodauxiliar());
        itens.put  ("DESCRICAO", inventario.getDescricao());
        itens.put  ("UNIDADE", inventario.getEMBALAGEM());
        itens.put  ("QT" +contagem, inventario.getQT1());
        itens.put  ("CODFUNCCONT" +contagem , Inventario_inicio.codfunc);
        itens.put  ("DATACONT" +contagem     , mascaras.retornarData());
        itens.put  ("DATA", mascaras.retornarData());
        itens.put  ("NUMSEQ", sequencia+1);
        // New rows start with ALTEROUCONTAGEM set to "N".
        itens.put  ("ALTEROUCONTAGEM", "N");
        itens.put  ("CODFUNCMONTAGEM", Inventario_inicio.codfunc);

        resultado  =  db.insert ("PCINVENTROTFILHO", null, itens);
        db.close();
        return(resultado  != -1);

    }

    /**
     * Same query as buscaProdutosLocal narrowed to one CODAUXILIAR; only branch, product code,
     * auxiliary code, description and unit are copied into each Produto_model, so the list mainly
     * shows which rows exist for that code.
     */
    public List<Produto_model> buscaProdutoInventarioLocal(String codauxiliar, String NUMINVENT, String codfunc) {
        List<Produto_model> listaconta = new ArrayList<Produto_model>();

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        String sql = "SELECT PCINVENTROTFILHO.CODFILIAL     , PCINVENTROTFILHO.NUMINVENT \n" +
                "     , CODPROD \n" +
                "     , CODAUXILIAR \n" +
                "     , DESCRICAO \n" +
                "     , UNIDADE \n" +
                "     , PCINVENTROTFILHO.QT1   \n" +
                "     , PCINVENTROTFILHO.QT2   \n" +
                "     , PCINVENTROTFILHO.QT3   \n" +
                "     , DATACONT1  \n" +
                "     , PCINVENTROTFILHO.DATA\n" +
                "     , PCINVENTROTFILHO.NUMSEQ     \n" +
                "     , PCINVENTROTFILHO.alteroucontagem, codlocal\n" +
                "  FROM PCINVENTROTFILHO \n" +
                " WHERE PCINVENTROTFILHO.NUMINVENT = ?\n" +
                "   AND PCINVENTROTFILHO.codfuncmontagem = ?\n" +
                "   AND PCINVENTROTFILHO.CODAUXILIAR = ?\n" +
                " ORDER BY descricao;";
        // Argument order follows the placeholders: inventory, user, then auxiliary code.
        cursor = db.rawQuery(sql, new String[]{NUMINVENT, codfunc, codauxiliar});
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            HashMap<String, String> map = new HashMap<>();
            Produto_model inventario = new Produto_model();
            inventario.setCodfilial(cursor.getString(0));
            inventario.setCodProd(cursor.getString(2));
            inventario.setCodAuxiliar(cursor.getString(3));
            inventario.setDescricaoecf(cursor.getString(4));
            inventario.setembalagem(cursor.getString(5));
            listaconta.add(inventario);
            cursor.moveToNext();
        }

        cursor.close();
        db.close();

        return listaconta;
    }

    /**
     * Writes one count column of a product's row: contagem 1, 2 or 3 picks QT1, QT2 or QT3 and the
     * matching getter. Rows match on product, branch, inventory and the static codfunc. A null
     * product code returns false before the database is opened.
     */
    public boolean atualizarProduto(String codfilial, String numinvent, int contagem,   Inventario_model inventario_model) {
        //Atualiza quantidade do produto

        if(inventario_model.getCodprod() == null){
            return false;
        }

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Any other contagem leaves cv with no column to set.
        switch (contagem){
            case 1:
            {   cv.put("QT"+contagem    , inventario_model.getQT1());   break;}
            case 2:
            {   cv.put("QT"+contagem    , inventario_model.getQT2());   break;}
            case 3:
            {   cv.put("QT"+contagem    , inventario_model.getQT3());   break;}

        }
        resultado = db.update("PCINVENTROTFILHO"      , cv , "CODPROD=? and CODFILIAL=? and codfuncmontagem=? and numinvent=?"  ,
                new String[]{String.valueOf(inventario_model.getCodprod()), codfilial, String.valueOf(Inventario_inicio.codfunc), numinvent});
        db.close();
        return (resultado != -1);
    }

    /**
     * Removes the rows of one inventory that belong to the static codfunc; other users' rows for
     * that inventory stay. SQLite table names are case-insensitive, so the lowercase name hits the
     * same table.
     */
    public boolean excluirInventarioLocal(String NUMINVENT) {
        // Apaga todos inventários salvos localmente com o código da inventário
        banco = new DatabaseHelper(context);
        db         = banco.getWritableDatabase();
        //excluir contagens
        resultado = db.delete("pcinventrotfilho" ,  " codfuncmontagem=? and numinvent=?",
                new String[]{String.valueOf(Inventario_inicio.codfunc), NUMINVENT});
        db.close();
        return (resultado != -1);
    }

}
