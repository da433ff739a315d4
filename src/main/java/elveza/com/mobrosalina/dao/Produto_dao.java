/*
 * Keeps a local SQLite store of products, departments, price audits and price-setting records.
 * Each public method other than the constructor builds a new DatabaseHelper and puts it and its
 * writable database in the shared banco and db fields. It then runs one insert, update, delete or
 * query, maps rows to or from Produto_model objects, and in many cases calls closeDB on that
 * helper. Per-branch columns are chosen by appending the parsed branch number to a column prefix.
 * Comma-separated code lists are split by valoresLista and matched by marcadores placeholders, so
 * their values are bound as arguments. Because banco, db, cursor and resultado are fields, a
 * method that calls another (inserirAuditoria, atualizarProdutos) goes on with the handles and
 * result the callee left behind.
 */
package elveza.com.mobrosalina.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Produto_model;

/**
 * Extends DatabaseHelper and passes the context to it, yet every data method works through a
 * separate DatabaseHelper built for that call rather than through this instance.
 */
public class Produto_dao extends DatabaseHelper {
    /**
     * Writable database of the most recent call; every data method reassigns it at its start,
     * nested calls included.
     */
    private SQLiteDatabase db;
    /**
     * Helper that owns db; replaced on each call, so a closeDB made after a nested call closes the
     * callee's helper.
     */
    private DatabaseHelper banco;
    /**
     * Row id of the last insert (-1 on failure) or row count of the last update, kept as a field
     * rather than a local.
     */
    long resultado;
    /**
     * Cursor of the last query; it keeps its value between calls, so the null checks in finally
     * blocks may find a cursor from an earlier call.
     */
    Cursor cursor;
    /**
     * Context used to build each call's DatabaseHelper.
     */
    Context context;


    /**
     * Only stores the context; no database is opened here.
     */
    public Produto_dao(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Writes one PCEMBALAGEM row. The row holds the product's identity fields plus seven
     * per-branch column groups (last entry date, last entry quantity, cost, last entry value, sale
     * price, stock, factor), each for slots f1 to f8. Returns true only when insert yields a row
     * id other than -1. A thrown SQLiteException is swallowed and leaves the result false.
     */
    public boolean insereProdutos(Produto_model produto_model) {

        boolean retorno = false;

        banco = new DatabaseHelper(context);
        // These handles go into the fields, so a caller such as atualizarProdutos finds them
        // replaced after this returns.
        db = banco.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        try{

            // Every column is put even when its getter returns null, so nulls are stored as NULL;
            // atualizarProdutos skips them instead.
            contentValues.put("CODEPTO", produto_model.getCodDep());
            contentValues.put("CODPROD", produto_model.getCodProd());
            contentValues.put("CODAUXILIAR", produto_model.getCodAuxiliar());
            contentValues.put("DESCRICAO", produto_model.getDescricaoecf());
            contentValues.put("UNIDADE", produto_model.getUnidade());
            contentValues.put("classe", produto_model.getClasse());
            contentValues.put("classevenda", produto_model.getclasseVenda());
            contentValues.put("Dtultent_f1", produto_model.getDtultent_f1());
            contentValues.put("Dtultent_f2", produto_model.getDtultent_f2());
            contentValues.put("Dtultent_f3", produto_model.getDtultent_f3());
            contentValues.put("Dtultent_f7", produto_model.getDtultent_f7());
            contentValues.put("Dtultent_f4", produto_model.getDtultent_f4());
            contentValues.put("Dtultent_f5", produto_model.getDtultent_f5());
            contentValues.put("Dtultent_f6", produto_model.getDtultent_f6());
            contentValues.put("Dtultent_f8", produto_model.getDtultent_f8());
            contentValues.put("qtultent_f1", produto_model.getQtultent_f1());
            contentValues.put("qtultent_f2", produto_model.getQtultent_f2());
            contentValues.put("qtultent_f3", produto_model.getQtultent_f3());
            contentValues.put("qtultent_f4", produto_model.getQtultent_f4());
            contentValues.put("qtultent_f5", produto_model.getQtultent_f5());
            contentValues.put("qtultent_f6", produto_model.getQtultent_f6());
            contentValues.put("qtultent_f7", produto_model.getQtultent_f7());
            contentValues.put("qtultent_f8", produto_model.getQtultent_f8());
            contentValues.put("Custo_f1", produto_model.getCusto_f1());
            contentValues.put("Custo_f2", produto_model.getCusto_f2());
            contentValues.put("Custo_f3", produto_model.getCusto_f3());
            contentValues.put("Custo_f4", produto_model.getCusto_f4());
            contentValues.put("Custo_f5", produto_model.getCusto_f5());
            contentValues.put("Custo_f6", produto_model.getCusto_f6());
            contentValues.put("Custo_f7", produto_model.getCusto_f7());
            contentValues.put("Custo_f8", produto_model.getCusto_f8());
            contentValues.put("valorultent_f1", produto_model.getValorultent_f1());
            contentValues.put("valorultent_f2", produto_model.getValorultent_f2());
            contentValues.put("valorultent_f3", produto_model.getValorultent_f3());
            contentValues.put("valorultent_f7", produto_model.getValorultent_f7());
            contentValues.put("valorultent_f4", produto_model.getValorultent_f4());
            contentValues.put("valorultent_f5", produto_model.getValorultent_f5());
            contentValues.put("valorultent_f6", produto_model.getValorultent_f6());
            contentValues.put("valorultent_f8", produto_model.getValorultent_f8());
            contentValues.put("Pvenda_f1", produto_model.getPvenda_f1());
            contentValues.put("Pvenda_f2", produto_model.getPvenda_f2());
            contentValues.put("Pvenda_f3", produto_model.getPvenda_f3());
            contentValues.put("Pvenda_f4", produto_model.getPvenda_f4());
            contentValues.put("Pvenda_f5", produto_model.getPvenda_f5());
            contentValues.put("Pvenda_f6", produto_model.getPvenda_f6());
            contentValues.put("Pvenda_f7", produto_model.getPvenda_f7());
            contentValues.put("Pvenda_f8", produto_model.getPvenda_f8());
            contentValues.put("qtestger_f1", produto_model.getQtestger_f1());
            contentValues.put("qtestger_f2", produto_model.getQtestger_f2());
            contentValues.put("qtestger_f3", produto_model.getQtestger_f3());
            contentValues.put("qtestger_f7", produto_model.getQtestger_f7());
            contentValues.put("qtestger_f4", produto_model.getQtestger_f4());
            contentValues.put("qtestger_f5", produto_model.getQtestger_f5());
            contentValues.put("qtestger_f6", produto_model.getQtestger_f6());
            contentValues.put("qtestger_f8", produto_model.getQtestger_f8());
            contentValues.put("fator_f1", produto_model.getFator_f1());
            contentValues.put("fator_f2", produto_model.getFator_f2());
            contentValues.put("fator_f3", produto_model.getFator_f3());
            contentValues.put("fator_f7", produto_model.getFator_f7());
            contentValues.put("fator_f4", produto_model.getFator_f4());
            contentValues.put("fator_f5", produto_model.getFator_f5());
            contentValues.put("fator_f6", produto_model.getFator_f6());
            contentValues.put("fator_f8", produto_model.getFator_f8());


            resultado = db.insert("PCEMBALAGEM", null,
                    contentValues);
            // insert reports failure by returning -1, so a failed insert also ends with retorno
            // false.
            retorno = (resultado != -1) ? true : false;
        }catch (SQLiteException e){

        }finally {
            // banco was assigned before the try, so the helper is closed on both the success and
            // the exception path.
            if (banco != null)
                banco.closeDB();
        }


        return retorno;
    }
    /**
     * Inserts a department code and description into PCDEPTO and reports success as a row id other
     * than -1.
     */
    public boolean inserirDepartamento(Produto_model produto_model){

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put("CODEPTO",produto_model.getCodDep());
        contentValues.put("DESCRICAO",produto_model.getDepartamento());



        resultado = db.insert("PCDEPTO", null,
                contentValues);
        banco.closeDB();
        return (resultado != -1) ? true : false;
    }

    /**
     * Creates a PCAUDITORIAPRECOC header for a branch and returns its number as text. The number
     * comes from proxAuditoria, which reassigns banco and db. The insert below therefore runs on
     * the database proxAuditoria opened, and the closeDB afterwards closes that helper. The insert
     * result goes into resultado unchecked, and the number is returned either way.
     */
    public String inserirAuditoria(Produto_model produto_model){

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        String proxauditoria ="";

        ContentValues contentValues = new ContentValues();
        // Closes the helper opened above before proxAuditoria opens its own.
        banco.closeDB();
        // Example: when proxAuditoria yields 8, proxauditoria becomes "8"; that text is stored as
        // NUMAUDITORIA and returned.
        proxauditoria = String.valueOf(proxAuditoria().getNumauditoria());
        contentValues.put("CODFILIAL",produto_model.getCodfilial());
        contentValues.put("DATACADASTRO",produto_model.getDtemissao());
        // FINALIZADA starts as the model's STATUS; atualizarFinalizarAuditoria later sets it to 2.
        contentValues.put("FINALIZADA",produto_model.getSTATUS());
        contentValues.put("NUMAUDITORIA",proxauditoria);


        resultado = db.insert("PCAUDITORIAPRECOC", null,
                contentValues);

        banco.closeDB();

        return proxauditoria;
    }

    /**
     * Adds one captured-price line to PCAUDITORIAPRECOI under an audit number, with the scan date,
     * user, product code, barcode, captured price and situation code.
     */
    public boolean inserirAuditoriaProd(Produto_model produto_model){

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put("NUMAUDITORIA",produto_model.getNumauditoria());
        contentValues.put("DTLANC",produto_model.getDtemissao());
        contentValues.put("CODFUNCLANC",produto_model.getusuariodb());
        contentValues.put("codprod",produto_model.getCodProd());
        contentValues.put("CODAUXILIAR",produto_model.getCodAuxiliar());
        contentValues.put("PRECOCAPTURADO",produto_model.getPvenda());
        contentValues.put("SITUACAO",produto_model.getSITUACAO());


        resultado = db.insert("PCAUDITORIAPRECOI", null,
                contentValues);
        banco.closeDB();
        return (resultado != -1) ? true : false;
    }

    /**
     * Updates the captured price, date and situation of the item that matches product, barcode and
     * audit number. update returns a row count, so the result is true even when no row matched;
     * only -1 would give false.
     */
    public boolean atualizarAuditoriaProd(Produto_model produto_model) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        contentValues.put("PRECOCAPTURADO", produto_model.getPvenda());
        contentValues.put("DTLANC", produto_model.getDtemissao());
        contentValues.put("SITUACAO", produto_model.getSITUACAO());

        resultado = db.update("PCAUDITORIAPRECOI", contentValues,
                "CODPROD=? and codauxiliar=? and numauditoria=?",
                new String[]{String.valueOf(produto_model.getCodProd()), String.valueOf(produto_model.getCodAuxiliar()), String.valueOf(produto_model.getNumauditoria())});
        banco.closeDB();
        return (resultado != -1) ? true : false;
    }

    /**
     * Sets FINALIZADA to 2 on one audit header; buscaAuditoria can filter on that value through
     * its finalizada list. Returns true whether or not a header matched.
     */
    public boolean atualizarFinalizarAuditoria(String numAuditoria) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("FINALIZADA", "2");
        resultado = db.update("PCAUDITORIAPRECOC", contentValues,
                " numauditoria=?", new String[]{numAuditoria});
        banco.closeDB();
        return (resultado != -1 ? true : false);
    }


    /**
     * Counts the item rows of one audit that carry the given barcode. An aggregate without GROUP
     * BY yields exactly one row even when nothing matches, so the loop runs once. TOTPROD holds
     * "0" when the barcode has not been scanned yet. Example: audit "8" with three lines for that
     * barcode gives "3".
     */
    public Produto_model verificaAuditoriaProd(String codAuxiliar, String numAuditoria) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        List<Produto_model> list = new ArrayList<>();
        Produto_model produto_model = new Produto_model();
        String sql1 = "select  numauditoria,  ifnull(COUNT(CODPROD),0) \n FROM PCAUDITORIAPRECOI\n WHERE numauditoria = ? and CODAUXILIAR= ?";
        cursor = db.rawQuery(sql1, new String[]{numAuditoria, codAuxiliar});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            produto_model = new Produto_model();
            produto_model.setNumauditoria(cursor.getInt(0));
            produto_model.setTOTPROD(cursor.getString(1));
            cursor.moveToNext();


        }
        cursor.close();
        banco.closeDB();
        return produto_model;
    }

    /**
     * Breaks one audit's items down by situation code, giving one model per distinct SITUACAO with
     * its count in TOTPROD. Example: five lines with situation 1 and two with situation 2 give two
     * models, (1, "5") and (2, "2"). An unknown audit number gives an empty list.
     */
    public List<Produto_model> resultadoAuditoria(String numAuditoria) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        Produto_model produto_model = new Produto_model();

        List<Produto_model> list = new ArrayList<>();
        String sql1 = "select  numauditoria,  ifnull(COUNT(*),0) , situacao \n FROM PCAUDITORIAPRECOI\n WHERE numauditoria = ? group by numauditoria, situacao";
        cursor = db.rawQuery(sql1, new String[]{numAuditoria});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            produto_model = new Produto_model();
            produto_model.setNumauditoria(cursor.getInt(0));
            produto_model.setTOTPROD(cursor.getString(1));
            produto_model.setSITUACAO(cursor.getInt(2));
            list.add(produto_model);
            cursor.moveToNext();
        }
        cursor.close();
        banco.closeDB();
        return list;
    }


    /**
     * Lists a branch's audit headers whose FINALIZADA appears in a comma-separated list, highest
     * number first. Each model carries the item count, date, FINALIZADA value and the highest item
     * SITUACAO (stored through setqt). The inner join on PCAUDITORIAPRECOI leaves out headers that
     * have no item rows yet.
     */
    public List<Produto_model> buscaAuditoria(String codFilial,String finalizada) {

        Produto_model produto_model = new Produto_model();

        List<Produto_model> list = new ArrayList<>();
        try {
            banco = new DatabaseHelper(context);
            db = banco.getWritableDatabase();
            // The placeholders for the finalizada list come before the CODFILIAL placeholder, so
            // the bind arguments must keep that order.
            String sql1 = "select  PCAUDITORIAPRECOC.numauditoria,  ifnull(COUNT(CODPROD),0) QTPROD ," +
                    " PCAUDITORIAPRECOC.DATACADASTRO," +
                    " FINALIZADA," +
                    " MAX(PCAUDITORIAPRECOI.SITUACAO) QTDIVERGENTE \n" +
                    " FROM PCAUDITORIAPRECOC,PCAUDITORIAPRECOI \n" +
                    " WHERE PCAUDITORIAPRECOC.numauditoria = PCAUDITORIAPRECOI.numauditoria AND FINALIZADA in (" + marcadores(finalizada) + ")" +
                    " AND PCAUDITORIAPRECOC.CODFILIAL = ? " +
                    "group by PCAUDITORIAPRECOC.numauditoria, FINALIZADA ORDER BY PCAUDITORIAPRECOC.numauditoria DESC";
            // Example: finalizada "'1','2'" and codFilial "3" bind as ["1", "2", "3"] against "in
            // (?,?) ... CODFILIAL = ?".
            List<String> args = new ArrayList<>(Arrays.asList(valoresLista(finalizada)));
            args.add(codFilial);
            cursor = db.rawQuery(sql1, args.toArray(new String[0]));
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                produto_model = new Produto_model();
                produto_model.setNumauditoria(cursor.getInt(0));
                produto_model.setTOTPROD(cursor.getString(1));
                produto_model.setDtemissao(cursor.getString(2));
                produto_model.setSITUACAO(cursor.getInt(3));
                produto_model.setqt(cursor.getString(4));
                list.add(produto_model);


                cursor.moveToNext();


            }
            // Closed here and again in finally; after an exception only the finally close runs.
            cursor.close();

        } catch (SQLiteException e) {

        } finally {
            if (cursor != null)
                cursor.close();
            if (banco != null)
                banco.closeDB();
        }
        return list;
    }


    /**
     * Returns the items of one audit in a branch whose SITUACAO is 2 or 4, ordered by description
     * descending. They are joined to PCEMBALAGEM for barcode and description. The captured price
     * goes into Ptabela and the branch's own Pvenda_fN column into Pvenda, so callers compare
     * those two fields. A non-numeric branch makes numeroFilial throw NumberFormatException, which
     * the SQLiteException catch does not handle.
     */
    public List<Produto_model> buscaAuditoriaProdDivergente(String filial, String numAuditoria) {
        Produto_model produto_model = new Produto_model();
        List<Produto_model> list = new ArrayList<>();
        try {
            banco = new DatabaseHelper(context);
            db = banco.getWritableDatabase();
            String sql1 = "select  PCAUDITORIAPRECOC.NUMAUDITORIA" +
                    ",PCAUDITORIAPRECOI.CODPROD" +
                    ",PCEMBALAGEM.CODAUXILIAR" +
                    ",PCEMBALAGEM.DESCRICAO" +
                    ",PRECOCAPTURADO" +
                    ", Pvenda_f" + numeroFilial(filial) +
                    ",SITUACAO FROM PCEMBALAGEM,PCAUDITORIAPRECOI,PCAUDITORIAPRECOC WHERE PCEMBALAGEM.CODPROD=PCAUDITORIAPRECOI.CODPROD AND PCEMBALAGEM.CODAUXILIAR=PCAUDITORIAPRECOI.CODAUXILIAR and " +
                    "PCAUDITORIAPRECOI.NUMAUDITORIA=PCAUDITORIAPRECOC.NUMAUDITORIA  and PCAUDITORIAPRECOC.NUMAUDITORIA=?" +
                    " AND SITUACAO in (2,4) AND PCAUDITORIAPRECOC.CODFILIAL = ?  ORDER BY PCEMBALAGEM.DESCRICAO DESC";
            // Arguments follow placeholder order: audit number, then branch.
            cursor = db.rawQuery(sql1, new String[]{numAuditoria, filial});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                produto_model = new Produto_model();
                produto_model.setNumauditoria(cursor.getInt(0));
                produto_model.setCodProd(cursor.getString(1));
                produto_model.setCodAuxiliar(cursor.getString(2));
                produto_model.setDescricaoecf(cursor.getString(3));
                produto_model.setPtabela(cursor.getString(4));
                produto_model.setPvenda(cursor.getString(5));
                produto_model.setSITUACAO(cursor.getInt(6));
                list.add(produto_model);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLiteException e) {
        } finally {
            if (banco != null)
                banco.closeDB();
        }
        return list;
    }

    /**
     * Collects only the barcodes of an audit's items with SITUACAO 2 or 4, one model per row with
     * just CodAuxiliar set. The helper is not closed here.
     */
    public List<Produto_model> buscaAuditoriaCodBarras(String numAuditoria) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        Produto_model produto_model = new Produto_model();

        List<Produto_model> list = new ArrayList<>();
        String sql1 = "select   " +
                " PCAUDITORIAPRECOI.CODAUXILIAR \n" +
                " FROM PCAUDITORIAPRECOI\n" +
                " WHERE PCAUDITORIAPRECOI.SITUACAO IN (2,4)  AND PCAUDITORIAPRECOI.numauditoria = ?";
        cursor = db.rawQuery(sql1, new String[]{numAuditoria});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            produto_model = new Produto_model();
            produto_model.setCodAuxiliar(cursor.getString(0));
            list.add(produto_model);
            cursor.moveToNext();
        }
        cursor.close();
        return list;
    }


    /**
     * Loads one audit header with its branch, item count, date and FINALIZADA (stored in
     * SITUACAO). Because of the inner join, an audit with no items matches no row. The method then
     * returns a new Produto_model with none of these fields set. The helper is not closed.
     */
    public Produto_model buscaAuditoriaNumero(String numAuditoria) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        Produto_model produto_model = new Produto_model();

        List<Produto_model> list = new ArrayList<>();
        String sql1 = "select  PCAUDITORIAPRECOC.codfilial,PCAUDITORIAPRECOC.numauditoria,  ifnull(COUNT(CODPROD),0) QTPROD ," +
                " PCAUDITORIAPRECOC.DATACADASTRO," +
                " FINALIZADA" +
                " \n FROM PCAUDITORIAPRECOC,PCAUDITORIAPRECOI\n" +
                " WHERE PCAUDITORIAPRECOC.numauditoria = PCAUDITORIAPRECOI.numauditoria AND" +
                " PCAUDITORIAPRECOC.numauditoria = ?" +
                " group by PCAUDITORIAPRECOC.numauditoria, FINALIZADA";
        cursor = db.rawQuery(sql1, new String[]{numAuditoria});
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            produto_model = new Produto_model();
            produto_model.setCodfilial(cursor.getString(0));
            produto_model.setNumauditoria(cursor.getInt(1));
            produto_model.setTOTPROD(cursor.getString(2));
            produto_model.setDtemissao(cursor.getString(3));
            produto_model.setSITUACAO(cursor.getInt(4));


            cursor.moveToNext();


        }
        cursor.close();
        return produto_model;
    }

    /**
     * Computes the next audit number. Every header row yields its NUMAUDITORIA plus 1 (2 when
     * NULL), and the loop keeps only the value from the last row the cursor visits. On an empty
     * table no row comes back, and the model keeps its default numauditoria. The constant first
     * column is never read. banco and db stay set for the caller, which inserirAuditoria depends
     * on.
     */
    public Produto_model proxAuditoria() {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        Produto_model produto_model = new Produto_model();

        List<Produto_model> list = new ArrayList<>();
        // Example: with header rows 5 then 7 in cursor order, the first pass sets 6 and the last
        // pass sets 8.
        String sql1 = "select  '1' LISTA ,ifnull(numauditoria,1)+1 FROM PCAUDITORIAPRECOC ";
        cursor = db.rawQuery(sql1, null);
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            produto_model = new Produto_model();
            produto_model.setNumauditoria(cursor.getInt(1));

            cursor.moveToNext();


        }
        cursor.close();
        return produto_model;
    }

    /**
     * Updates a product's PCEMBALAGEM row by CODPROD and CODAUXILIAR, or inserts the product when
     * no row matches. Identity, description, unit and class columns are always written. Each
     * per-branch value is written only when it is non-null, so a partial model leaves the other
     * stored values as they are.
     */
    public boolean atualizarProdutos(Produto_model produto_model) {

        boolean retorno = false;

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        try{

            contentValues.put("CODEPTO", produto_model.getCodDep());
            contentValues.put("CODPROD", produto_model.getCodProd());
            contentValues.put("CODAUXILIAR", produto_model.getCodAuxiliar());
            contentValues.put("DESCRICAO", produto_model.getDescricaoecf());
            contentValues.put("UNIDADE", produto_model.getUnidade());
            contentValues.put("classe", produto_model.getClasse());
            contentValues.put("classevenda", produto_model.getclasseVenda());
            // Example: a model whose only non-null branch value is Pvenda_f2 changes Pvenda_f2 and
            // leaves Pvenda_f1, Custo_f2 and the rest untouched.
            if(produto_model.getDtultent_f1() != null){
                contentValues.put("Dtultent_f1", produto_model.getDtultent_f1());
            }
            if(produto_model.getDtultent_f2() != null){
                contentValues.put("Dtultent_f2", produto_model.getDtultent_f2());
            }
            if(produto_model.getDtultent_f3() != null){
                contentValues.put("Dtultent_f3", produto_model.getDtultent_f3());
            }
            if(produto_model.getDtultent_f7() != null){
                contentValues.put("Dtultent_f7", produto_model.getDtultent_f7());
            }
            if(produto_model.getDtultent_f4() != null){
                contentValues.put("Dtultent_f4", produto_model.getDtultent_f4());
            }
            if(produto_model.getDtultent_f5() != null){
                contentValues.put("Dtultent_f5", produto_model.getDtultent_f5());
            }
            if(produto_model.getDtultent_f6() != null){
                contentValues.put("Dtultent_f6", produto_model.getDtultent_f6());
            }
            if(produto_model.getDtultent_f8() != null){
                contentValues.put("Dtultent_f8", produto_model.getDtultent_f8());
            }
            if(produto_model.getCusto_f1() != null){
                contentValues.put("Custo_f1", produto_model.getCusto_f1());
            }
            if(produto_model.getCusto_f2() != null){
                contentValues.put("Custo_f2", produto_model.getCusto_f2());
            }
            if(produto_model.getCusto_f3() != null){
                contentValues.put("Custo_f3", produto_model.getCusto_f3());
            }
            if(produto_model.getCusto_f7() != null){
                contentValues.put("Custo_f7", produto_model.getCusto_f7());
            }
            if(produto_model.getCusto_f4() != null){
                contentValues.put("Custo_f4", produto_model.getCusto_f4());
            }
            if(produto_model.getCusto_f5() != null){
                contentValues.put("Custo_f5", produto_model.getCusto_f5());
            }
            if(produto_model.getCusto_f6() != null){
                contentValues.put("Custo_f6", produto_model.getCusto_f6());
            }
            if(produto_model.getCusto_f8() != null){
                contentValues.put("Custo_f8", produto_model.getCusto_f8());
            }
            if(produto_model.getValorultent_f1() != null){
                contentValues.put("valorultent_f1", produto_model.getValorultent_f1());
            }
            if(produto_model.getValorultent_f2() != null){
                contentValues.put("valorultent_f2", produto_model.getValorultent_f2());
            }
            if(produto_model.getValorultent_f3() != null){
                contentValues.put("valorultent_f3", produto_model.getValorultent_f3());
            }
            if(produto_model.getValorultent_f7() != null){
                contentValues.put("valorultent_f7", produto_model.getValorultent_f7());
            }
            if(produto_model.getValorultent_f4() != null){
                contentValues.put("valorultent_f4", produto_model.getValorultent_f4());
            }
            if(produto_model.getValorultent_f5() != null){
                contentValues.put("valorultent_f5", produto_model.getValorultent_f5());
            }
            if(produto_model.getValorultent_f6() != null){
                contentValues.put("valorultent_f6", produto_model.getValorultent_f6());
            }
            if(produto_model.getValorultent_f8() != null){
                contentValues.put("valorultent_f8", produto_model.getValorultent_f8());
            }
            if(produto_model.getPvenda_f1() != null){
                contentValues.put("Pvenda_f1", produto_model.getPvenda_f1());
            }
            if(produto_model.getPvenda_f2() != null){
                contentValues.put("Pvenda_f2", produto_model.getPvenda_f2());
            }
            if(produto_model.getPvenda_f3() != null){
                contentValues.put("Pvenda_f3", produto_model.getPvenda_f3());
            }
            if(produto_model.getPvenda_f7() != null){
                contentValues.put("Pvenda_f7", produto_model.getPvenda_f7());
            }
            if(produto_model.getPvenda_f4() != null){
                contentValues.put("Pvenda_f4", produto_model.getPvenda_f4());
            }
            if(produto_model.getPvenda_f5() != null){
                contentValues.put("Pvenda_f5", produto_model.getPvenda_f5());
            }
            if(produto_model.getPvenda_f6() != null){
                contentValues.put("Pvenda_f6", produto_model.getPvenda_f6());
            }
            if(produto_model.getPvenda_f8() != null){
                contentValues.put("Pvenda_f8", produto_model.getPvenda_f8());
            }
            if(produto_model.getQtestger_f1() != null){
                contentValues.put("qtestger_f1", produto_model.getQtestger_f1());
            }
            if(produto_model.getQtestger_f2() != null){
                contentValues.put("qtestger_f2", produto_model.getQtestger_f2());
            }
            if(produto_model.getQtestger_f3() != null){
                contentValues.put("qtestger_f3", produto_model.getQtestger_f3());
            }
            if(produto_model.getQtestger_f7() != null){
                contentValues.put("qtestger_f7", produto_model.getQtestger_f7());
            }
            if(produto_model.getQtestger_f4() != null){
                contentValues.put("qtestger_f4", produto_model.getQtestger_f4());
            }
            if(produto_model.getQtestger_f5() != null){
                contentValues.put("qtestger_f5", produto_model.getQtestger_f5());
            }
            if(produto_model.getQtestger_f6() != null){
                contentValues.put("qtestger_f6", produto_model.getQtestger_f6());
            }
            if(produto_model.getQtestger_f8() != null){
                contentValues.put("qtestger_f8", produto_model.getQtestger_f8());
            }
            if(produto_model.getFator_f1() != null){
                contentValues.put("fator_f1", produto_model.getFator_f1());
            }
            if(produto_model.getFator_f2() != null){
                contentValues.put("fator_f2", produto_model.getFator_f2());
            }
            if(produto_model.getFator_f3() != null){
                contentValues.put("fator_f3", produto_model.getFator_f3());
            }
            if(produto_model.getFator_f7() != null){
                contentValues.put("fator_f7", produto_model.getFator_f7());
            }
            if(produto_model.getFator_f4() != null){
                contentValues.put("fator_f4", produto_model.getFator_f4());
            }
            if(produto_model.getFator_f5() != null){
                contentValues.put("fator_f5", produto_model.getFator_f5());
            }
            if(produto_model.getFator_f6() != null){
                contentValues.put("fator_f6", produto_model.getFator_f6());
            }
            if(produto_model.getFator_f8() != null){
                contentValues.put("fator_f8", produto_model.getFator_f8());
            }

            if(produto_model.getQtultent_f1() != null){
                contentValues.put("qtultent_f1", produto_model.getQtultent_f1());
            }
            if(produto_model.getQtultent_f2() != null){
                contentValues.put("qtultent_f2", produto_model.getQtultent_f2());
            }
            if(produto_model.getQtultent_f3() != null){
                contentValues.put("qtultent_f3", produto_model.getQtultent_f3());
            }
            if(produto_model.getQtultent_f7() != null){
                contentValues.put("qtultent_f7", produto_model.getQtultent_f7());
            }
            if(produto_model.getQtultent_f4() != null){
                contentValues.put("qtultent_f4", produto_model.getQtultent_f4());
            }
            if(produto_model.getQtultent_f5() != null){
                contentValues.put("qtultent_f5", produto_model.getQtultent_f5());
            }
            if(produto_model.getQtultent_f6() != null){
                contentValues.put("qtultent_f6", produto_model.getQtultent_f6());
            }
            if(produto_model.getQtultent_f8() != null){
                contentValues.put("qtultent_f8", produto_model.getQtultent_f8());
            }

            // The key values come from the same model, so changing a product's code or barcode
            // through this method makes the update miss and go to the insert path.
            resultado = db.update("PCEMBALAGEM", contentValues,
                    "CODPROD=? and codauxiliar=?",
                    new String[]{String.valueOf(produto_model.getCodProd()), String.valueOf(produto_model.getCodAuxiliar())});

            // Closed before the fallback insert, which opens and closes a helper of its own.
            banco.closeDB();

            // No row updated: insert the product instead (insereProdutos overwrites resultado)
            retorno = (resultado == 0) ? insereProdutos(produto_model) : resultado > 0;

            retorno = (resultado != -1) ? true : false;
        }catch (SQLiteException e){

        }
        return retorno;
    }

    /**
     * Looks up products by a comma-separated barcode list and reads cost, last entry value, sale
     * price and stock from the branch's _fN columns, rounded to two places. The left join against
     * pcprodcotacao for numCotacao keeps products that are not in that quotation, and ifnull gives
     * them numcotacao 0. A product listed more than once for the same quotation appears once per
     * match.
     */
    public List<Produto_model> buscaProdutoCodigo(String filial, String codAuxiliares, String numCotacao) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        List<Produto_model> list = new ArrayList<>();

        try {

            // One parsed branch number builds all five column names. Example: filial "2" gives
            // dtultent_f2, custo_f2, valorultent_f2, pvenda_f2 and qtestger_f2.
            String sql = "select  prod.codprod codprod,codauxiliar,descricao,unidade,classe, classevenda,  round(custo,2) custo  , round(valorultent,2) valorultent,\n" +
                    " round(pvenda,2) pvenda, qtestger,  ifnull(numcotacao,0) numcotacao from (\n" +
                    "                SELECT  pcembalagem.codprod codprod,\n" +
                    "                 pcembalagem.codauxiliar ,\n" +
                    "                 descricao,pcembalagem.unidade ,classe, classevenda,\n" +
                    "                 dtultent_f" + numeroFilial(filial) + " dtultent,custo_f" + numeroFilial(filial) + " custo, valorultent_f" + numeroFilial(filial) + " valorultent, pvenda_f" + numeroFilial(filial) + " pvenda, qtestger_f" + numeroFilial(filial) + " qtestger\n" +
                    "                FROM pcembalagem\n" +
                    "                WHERE\n" +
                    "                 PCEMBALAGEM.codauxiliar in (" + marcadores(codAuxiliares) + ")\n" +
                    "             ) prod\n" +
                    "                  left join\n" +
                    "                  \n" +
                    "                  (select codprod, numcotacao from pcprodcotacao where numcotacao= ? ) cot\n" +
                    "                  on prod.codprod =cot.codprod;";
            // Barcodes fill the in (...) placeholders first and numCotacao the last one, matching
            // their order in the SQL. Example: "'111','222'" and "45" bind ["111", "222", "45"].
            List<String> args = new ArrayList<>(Arrays.asList(valoresLista(codAuxiliares)));
            args.add(numCotacao);
            cursor = db.rawQuery(sql, args.toArray(new String[0]));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Produto_model produto_model = new Produto_model();

                produto_model.setCodProd(cursor.getString(0));
                produto_model.setCodAuxiliar(cursor.getString(1));
                produto_model.setDescricaoecf(cursor.getString(2));
                produto_model.setUnidade(cursor.getString(3));
                produto_model.setClasse(cursor.getString(4));
                produto_model.setclasseVenda(cursor.getString(5));
                produto_model.setCusto(cursor.getString(6));
                // The rounded last entry value is stored as cust_ant.
                produto_model.setcust_ant(cursor.getString(7));
                produto_model.setPvenda(cursor.getString(8));
                produto_model.setQtestger(cursor.getString(9));
                produto_model.setNumcotacao(cursor.getString(10));
                list.add(produto_model);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLiteException e) {

        } finally {
            // banco is set before the try, so closeDB runs after success and after a caught
            // SQLiteException.
            banco.closeDB();
        }
        return list;
    }

    /**
     * Single-result form without the quotation join. Each row overwrites the same model, so with
     * several barcodes the last row the cursor returns wins. With no match the model comes back
     * with no fields set, not even the branch. The helper is not closed.
     */
    public Produto_model buscaProdutoCodigo(String filial, String codAuxiliares) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        Produto_model produto_model = new Produto_model();

        try {
            String sql = "select  prod.codprod codprod,codauxiliar,descricao,unidade,classe, classevenda,  round(custo,2) custo  , round(valorultent,2) valorultent,\n" +
                    " round(pvenda,2) pvenda, qtestger from (\n" +
                    "                SELECT  pcembalagem.codprod codprod,\n" +
                    "                 pcembalagem.codauxiliar ,\n" +
                    "                 descricao,pcembalagem.unidade ,classe, classevenda,\n" +
                    "                 dtultent_f" + numeroFilial(filial) + " dtultent,custo_f" + numeroFilial(filial) + " custo, valorultent_f" + numeroFilial(filial) + " valorultent, pvenda_f" + numeroFilial(filial) + " pvenda, qtestger_f" + numeroFilial(filial) + " qtestger\n" +
                    "                FROM pcembalagem\n" +
                    "                WHERE\n" +
                    "                 PCEMBALAGEM.codauxiliar in (" + marcadores(codAuxiliares) + ")\n" +
                    "             ) prod\n" +
                    "               ;";
            // Only barcode values are bound, since this query has no other placeholder.
            cursor = db.rawQuery(sql, valoresLista(codAuxiliares));
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {


                produto_model.setCodProd(cursor.getString(0));
                produto_model.setCodAuxiliar(cursor.getString(1));
                produto_model.setDescricaoecf(cursor.getString(2));
                produto_model.setUnidade(cursor.getString(3));
                produto_model.setClasse(cursor.getString(4));
                produto_model.setclasseVenda(cursor.getString(5));
                produto_model.setCusto(cursor.getString(6));
                produto_model.setcust_ant(cursor.getString(7));
                produto_model.setPvenda(cursor.getString(8));
                produto_model.setQtestger(cursor.getString(9));
                produto_model.setCodfilial(filial);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (SQLiteException e) {

        }
        return produto_model;
    }


    /**
     * Searches products whose description contains the given text. The text is upper-cased and
     * wrapped in % for LIKE, so "arroz" becomes "%ARROZ%". Rows also carry the branch's last entry
     * date and quantity, and quotations are left-joined by both numCotacao and branch. A null
     * descricao throws NullPointerException, which the SQLiteException catch does not handle.
     */
    public List<Produto_model> buscaProdutoDescricao(String filial, String descricao, String numCotacao) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        List<Produto_model> list = new ArrayList<>();
        try {

            String sql = "select  prod.codprod,codauxiliar,descricao,unidade,classe, classevenda, round(custo,2) custo  , round(valorultent,2) valorultent,\n" +
                    "  round(pvenda,2) pvenda, qtestger,  ifnull(NUMCOTACAO,0) NUMCOTACAO,dtultent,qtultent from (\n" +
                    "                SELECT  pcembalagem.codprod codprod,\n" +
                    "                 pcembalagem.codauxiliar ,\n" +
                    "                 descricao,pcembalagem.unidade ,classe, classevenda,\n" +
                    "                 dtultent_f" + numeroFilial(filial) + " dtultent, qtultent_f" + numeroFilial(filial) + " qtultent,custo_f" + numeroFilial(filial) + " custo, valorultent_f" + numeroFilial(filial) + " valorultent, pvenda_f" + numeroFilial(filial) + " pvenda, qtestger_f" + numeroFilial(filial) + " qtestger\n" +
                    "                FROM pcembalagem\n" +
                    "                WHERE\n" +
                    "                 PCEMBALAGEM.descricao like ? \n" +
                    "             ) prod\n" +
                    "                  left join\n" +
                    "                  \n" +
                    "                  (select codprod, numcotacao from pcprodcotacao where numcotacao= ? and codfilial=?) cot\n" +
                    "                  on prod.codprod =cot.codprod\n" +
                    " order by descricao;";
            // Bind order follows the SQL: pattern, quotation number, then branch.
            cursor = db.rawQuery(sql, new String[]{"%" + descricao.toUpperCase() + "%", numCotacao, filial});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Produto_model produto_model = new Produto_model();

                produto_model.setCodProd(cursor.getString(0));
                produto_model.setCodAuxiliar(cursor.getString(1));
                produto_model.setDescricaoecf(cursor.getString(2));
                produto_model.setUnidade(cursor.getString(3));
                produto_model.setClasse(cursor.getString(4));
                produto_model.setclasseVenda(cursor.getString(5));
                produto_model.setCusto(cursor.getString(6));
                produto_model.setcust_ant(cursor.getString(7));
                produto_model.setPvenda(cursor.getString(8));
                produto_model.setQtestger(cursor.getString(9));
                produto_model.setNumcotacao(cursor.getString(10));
                produto_model.setDtultent(cursor.getString(11));
                produto_model.setQtultent(cursor.getString(12));
                list.add(produto_model);
                cursor.moveToNext();
            }
        } catch (SQLiteException e) {

        }
        // Closes the cursor after the try on both paths; the helper is left open.
        if (cursor != null)
            cursor.close();
        return list;
    }

    /**
     * Deletes every PCEMBALAGEM row for a product code, whatever its barcode. delete returns a row
     * count, so the result is true even when nothing matched.
     */
    public boolean excluiritem(String codProd) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        boolean retorno = db.delete("PCEMBALAGEM",
                "  CODPROD=?",
                new String[]{codProd}) != -1;
        banco.closeDB();
        return retorno;
    }

    /**
     * Empties PCEMBALAGEM, since a null where clause deletes all rows. The helper is left open.
     */
    public boolean excluirCadastro() {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        return db.delete("PCEMBALAGEM",
                null,
                null) != -1;
    }

    /**
     * Empties PCDEPTO in the same way, leaving the helper open.
     */
    public boolean excluirDepartamento() {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        return db.delete("PCDEPTO",
                null,
                null) != -1;
    }

    /**
     * Deletes an audit header and then its items. The && runs the item delete only when the header
     * delete's result is not -1. A row count of zero still passes, so both deletes run unless an
     * exception is thrown.
     */
    public boolean excluirAuditoria(String numAuditoria) {
        boolean retorno;
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        retorno = (db.delete("PCAUDITORIAPRECOC",
                " NUMAUDITORIA=?",
                new String[]{numAuditoria})
                != -1 && db.delete("PCAUDITORIAPRECOI",
                "  NUMAUDITORIA=?",
                new String[]{numAuditoria})
                != -1);
        // Closes through the helper's close() rather than closeDB.
        banco.close();
        return retorno;

    }

    /**
     * Lists a branch's PRODUTO_PRECIFICACAO rows flagged enviar='S', ordered by description,
     * skipping rows whose future price text is '0,00' or ',00'. The future price goes into
     * Ptabela, the flag into Selecionado, the current price into Pvenda and codprodprinc into
     * CodProdPrincipal. Any Exception is caught, and the list keeps the rows read so far.
     */
    public List<Produto_model> buscaPrecificacaoEnviar(String codFilial) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        List<Produto_model> list = new ArrayList<>();
        try {

            String sql = "select codprod, codauxiliar, pfuturo, enviar, descricao, custo, venda_atual,codprodprinc \n" +
                    "from produto_precificacao where enviar='S' and \n" +
                    " codfilial=? and pfuturo not in ('0,00',',00') order by descricao  \n" +
                    ";";
            cursor = db.rawQuery(sql, new String[]{codFilial});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Produto_model produto_model = new Produto_model();

                produto_model.setCodProd(cursor.getString(0));
                produto_model.setCodAuxiliar(cursor.getString(1));
                produto_model.setPtabela(cursor.getString(2));
                produto_model.setSelecionado(cursor.getString(3));
                produto_model.setDescricaoecf(cursor.getString(4));
                produto_model.setCusto(cursor.getString(5));
                produto_model.setPvenda(cursor.getString(6));
                produto_model.setCodProdPrincipal(cursor.getString(7));
                list.add(produto_model);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {

        } finally {
            banco.closeDB();
        }
        return list;
    }

    /**
     * Same query as buscaPrecificacaoEnviar, but it keeps zero future prices and does not read
     * codprodprinc; the helper stays open.
     */
    public List<Produto_model> buscaPrecificacaoLocal(String codFilial) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        List<Produto_model> list = new ArrayList<>();
        try {

            String sql = "select codprod, codauxiliar, pfuturo, enviar, descricao, custo, venda_atual\n" +
                    "from produto_precificacao where enviar='S' and\n" +
                    " codfilial=? order by descricao\n" +
                    ";";
            cursor = db.rawQuery(sql, new String[]{codFilial});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                Produto_model produto_model = new Produto_model();

                produto_model.setCodProd(cursor.getString(0));
                produto_model.setCodAuxiliar(cursor.getString(1));
                produto_model.setPtabela(cursor.getString(2));
                produto_model.setSelecionado(cursor.getString(3));
                produto_model.setDescricaoecf(cursor.getString(4));
                produto_model.setCusto(cursor.getString(5));
                produto_model.setPvenda(cursor.getString(6));

                list.add(produto_model);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {

        }
        return list;
    }

    /**
     * Inserts one PRODUTO_PRECIFICACAO row for a branch. pFuturo is passed apart from the model,
     * and the model's Selecionado is stored as ENVIAR. Success is a row id above -1.
     */
    public boolean insereProduto(String pFuturo, Produto_model produto_model) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put("CODFILIAL", produto_model.getCodfilial());
        contentValues.put("codprodprinc", produto_model.getCodProdPrincipal());
        contentValues.put("CODPROD", produto_model.getCodProd());
        contentValues.put("CODAUXILIAR", produto_model.getCodAuxiliar());
        contentValues.put("DESCRICAO", produto_model.getDescricaoecf());
        contentValues.put("CUSTO", produto_model.getCusto());
        contentValues.put("PFUTURO", pFuturo);
        contentValues.put("VENDA_ATUAL", produto_model.getPvenda());
        contentValues.put("ENVIAR", produto_model.getSelecionado());

        resultado = db.insert("PRODUTO_PRECIFICACAO", null,
                contentValues);
        // Closes the database directly instead of going through banco.closeDB.
        db.close();
        return (resultado > -1) ? true : false;
    }

    /**
     * Tells whether a barcode is already staged for a branch. CodAuxiliar is set on the returned
     * model only when a matching PRODUTO_PRECIFICACAO row exists, so callers test that field.
     */
    public Produto_model VerificaProdutoLocal(String codFilial, String codAuxiliar) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        Produto_model produto_model = new Produto_model();
        try {

            String sql = "select codauxiliar from produto_precificacao where\n"
                    + "  codauxiliar=? \n"
                    + "and codfilial=? \n";

            cursor = db.rawQuery(sql, new String[]{codAuxiliar, codFilial});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {

                produto_model.setCodAuxiliar(cursor.getString(0));
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {

        } finally {
            banco.closeDB();
        }
        return produto_model;
    }

    /**
     * Overwrites the future price, send flag, cost and current price of one staged row, keyed by
     * product, barcode and branch. A zero row count still yields true, so the result does not show
     * a missing row.
     */
    public boolean atualizarProduto(String pFuturo, String codProd, String codFilial, String codAuxiliar, String enviar, String custo, String vendaAtual) {

        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();

        ContentValues contentValues = new ContentValues();

        contentValues.put("pfuturo", pFuturo);
        contentValues.put("enviar", enviar);
        contentValues.put("custo", custo);
        contentValues.put("venda_atual", vendaAtual);

        resultado = db.update("PRODUTO_PRECIFICACAO", contentValues,
                "CODPROD=? and codauxiliar=? and CODFILIAL=?" ,
                new String[]{codProd, codAuxiliar, codFilial});
        banco.closeDB();

        return (resultado != -1) ? true : false;

    }
    /**
     * Removes all staged pricing rows for one branch; the helper is left open.
     */
    public boolean excluirPrecificacaoLocal(String codFilial) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        return db.delete("PRODUTO_PRECIFICACAO",
                " codfilial=?",
                new String[]{codFilial}) != -1;
    }

    /**
     * Turns a branch code into the number appended to _fN column names, e.g. " 4 " gives 4. Only a
     * parsed int reaches the SQL text this way; a non-numeric value throws NumberFormatException.
     */
    private static int numeroFilial(String filial) {
        return Integer.parseInt(filial.trim());
    }

    /**
     * Splits a comma-separated list into bind values. Each item is trimmed and, when wrapped in
     * single quotes, unwrapped with doubled quotes collapsed. Example: "'789', '12''3', 55" gives
     * ["789", "12'3", "55"]. String.split drops trailing empty items, so "1,2," gives two values.
     */
    private static String[] valoresLista(String lista) {
        String[] valores = lista.split(",");
        for (int i = 0; i < valores.length; i++) {
            String valor = valores[i].trim();
            // The length check stops a lone "'" from counting as both the opening and the closing
            // quote.
            if (valor.length() >= 2 && valor.startsWith("'") && valor.endsWith("'")) {
                valor = valor.substring(1, valor.length() - 1).replace("''", "'");
            }
            valores[i] = valor;
        }
        return valores;
    }

    /**
     * Builds as many ? placeholders as valoresLista yields for the same text, e.g. three values
     * give "?,?,?". Both counts come from one split of the same string, so placeholders and
     * arguments always match.
     */
    private static String marcadores(String lista) {
        int quantidade = valoresLista(lista).length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < quantidade; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }
}
