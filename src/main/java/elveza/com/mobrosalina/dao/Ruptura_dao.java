/*
 * Reads and writes the local SQLite tables controlerupturac, which holds one header row per
 * ruptura, and controlerupturai, which holds its item rows, through a DatabaseHelper built in the
 * constructor. Every method fetches the writable database itself and stores the handle in the
 * shared db field. Query methods also keep their cursor in the shared cursor field, so calls on
 * one instance reuse that state. Queries map each cursor row onto a Ruptura_model by column
 * position and swallow any exception, returning whatever rows were added before it. Only the two
 * insert methods close the database after writing.
 */
package elveza.com.mobrosalina.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Ruptura_model;

public class Ruptura_dao {
    /**
     * Holds the handle from the latest call; each public method replaces it before use.
     */
    private SQLiteDatabase db;
    Cursor cursor;
    /**
     * Result of the latest insert or update, read right after being set.
     */
    long resultado;
    Context context;
    private DatabaseHelper banco;


    public Ruptura_dao(Context context) {
        super();
        banco= new DatabaseHelper(context);
    }
    /**
     * Returns the header rows of one branch ordered by dtini. Column positions map as: numruptura
     * to Numcontagem, qtitens to TOTPROD, dtini and dtfin to the vigencia dates.
     */
    public List<Ruptura_model> buscaRupturaLocal(String CODFILIAL) {
        db= banco.getWritableDatabase();

        List<Ruptura_model> lista = new ArrayList<Ruptura_model>();

        try {
            String selectQuery="SELECT controlerupturac.codfilial, controlerupturac.numruptura ,controlerupturac.qtitens              \n" +
               "        , dtini  \n" +
               "      , dtfin\n" +
               "  , DATACADASTRO,bloqueada,finalizada\n" +
               " FROM controlerupturac \n where controleRUPTURAC.codfilial=?" + " \n order by dtini;";
            cursor= db.rawQuery(selectQuery,new String[]{CODFILIAL});
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // never runs and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){

                Ruptura_model contagem = new Ruptura_model();
                contagem.setCodfilial(cursor.getString(0));
                contagem.setNumcontagem(cursor.getString(1));
                contagem.setTOTPROD(cursor.getString(2));
                contagem.setDTINIVIGENCIA(cursor.getString(3));
                contagem.setDTFIMVIGENCIA(cursor.getString(4));
                contagem.setDTCADASTRO(cursor.getString(5));
                contagem.setBloqueada(cursor.getString(6));
                contagem.setFinalizada(cursor.getString(7));
                lista.add(contagem);
                cursor.moveToNext();

            }
            cursor.close();

        } catch (Exception e) {

        }

        return lista;
    }

    /**
     * Returns the item rows matching branch, product and ruptura number together; the outer select
     * * only passes the inner rows through.
     */
    public List<Ruptura_model> buscaProduto(String CODFILIAL, String CODPROD, String NUMRUPTURA) {
        db= banco.getWritableDatabase();

        List<Ruptura_model> listainven = new ArrayList<Ruptura_model>();

        try {
            String selectQuery="select * from (SELECT  CODFILIAL,\n" +
                    "                NUMRUPTURA,\n" +
                    "                codprod,\n" +
                    "                codauxiliar,\n" +
                    "                codfunclanc,\n" +
                    "                 verificado FROM controlerupturai\n" +
                    "          where CODFILIAL=? and CODPROD=? and NUMRUPTURA=? );";
            cursor= db.rawQuery(selectQuery,new String[]{CODFILIAL, CODPROD, NUMRUPTURA});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                new HashMap<String,String>();
                Ruptura_model Ruptura_model = new Ruptura_model();
                Ruptura_model.setCodfilial(cursor.getString(0));
                Ruptura_model.setNumcontagem(cursor.getString(1));
                Ruptura_model.setCodProd(cursor.getString(2));
                Ruptura_model.setCodAuxiliar(cursor.getString(3));
                Ruptura_model.setCodfunclanc(cursor.getString(4));
                Ruptura_model.setVERIFICADO(cursor.getString(5));


                listainven.add(Ruptura_model);
                cursor.moveToNext();

            }
            cursor.close();

        } catch (Exception e) {

        }

        return listainven;
    }
    /**
     * Returns every item of one ruptura. Rows whose verificado is not null satisfy both halves of
     * the UNION ALL, so they appear twice, while unverified rows appear once. With three items of
     * which one is verified, the list holds four models.
     */
    public List<Ruptura_model> buscaProdutos(String CODFILIAL,  String NUMRUPTURA) {
        db= banco.getWritableDatabase();

        List<Ruptura_model> listainven = new ArrayList<Ruptura_model>();

        try {
            String selectQuery="select * from (SELECT  CODFILIAL,\n" +
                               "                NUMRUPTURA,\n" +
                               "                codprod,\n" +
                               "                codauxiliar,\n" +
                               "                codfunclanc,\n" +
                               "                 verificado FROM controlerupturai\n" +
                               "          where CODFILIAL=? and NUMRUPTURA=?" +
                               "           and  verificado is not null\n" +
                               "           union all\n" +
                               "           SELECT CODFILIAL,\n" +
                               "                NUMRUPTURA,\n" +
                               "                codprod,\n" +
                               "                codauxiliar,\n" +
                               "                codfunclanc,\n" +
                               "                 verificado FROM controlerupturai\n" +
                               "           where CODFILIAL=? and NUMRUPTURA=?" +
                                              "         );";
            // Arguments follow the four placeholders in order: branch and number for the first
            // half, then the same pair again for the second.
            cursor= db.rawQuery(selectQuery,new String[]{CODFILIAL, NUMRUPTURA, CODFILIAL, NUMRUPTURA});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){
                new HashMap<String,String>();
                Ruptura_model Ruptura_model = new Ruptura_model();
                Ruptura_model.setCodfilial(cursor.getString(0));
                Ruptura_model.setNumcontagem(cursor.getString(1));
                Ruptura_model.setCodProd(cursor.getString(2));
                Ruptura_model.setCodAuxiliar(cursor.getString(3));
                Ruptura_model.setCodfunclanc(cursor.getString(4));
                Ruptura_model.setVERIFICADO(cursor.getString(5));


                listainven.add(Ruptura_model);
                cursor.moveToNext();

            }
            cursor.close();

        } catch (Exception e) {

        }

        return listainven;
    }
    /**
     * Inserts one header row. BLOQUEADA is always written as "1" whatever the model holds. QTITENS
     * comes from getQtcontagem, whereas buscaRupturaLocal reads that column back into TOTPROD.
     */
    public boolean insereCabecalho(Ruptura_model ruptura) {
        db= banco.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("CODFILIAL", ruptura.getCodfilial());
        values.put("NUMRUPTURA", ruptura.getNumcontagem());
        values.put("DATACADASTRO", ruptura.getDTCADASTRO());
        values.put("DTINI", ruptura.getDTINIVIGENCIA());
        values.put("DTFIN", ruptura.getDTFIMVIGENCIA());
        values.put("QTITENS", ruptura.getQtcontagem());
        values.put("BLOQUEADA", "1");
        values.put("FINALIZADA", ruptura.getFinalizada());


        // insert returns the new row id or -1 on failure, so the comparison below yields true only
        // when a row was written.
        resultado = db.insert("controleRUPTURAC", null, values);

        db.close();
        return (resultado>-1);
    }
    /**
     * Both arguments may hold comma-separated lists, and the query returns every header whose
     * number and branch are both in them. For NUMRUPTURA "10, 11" and CODFILIAL "1" the SQL gets
     * "in (?,?)" and "in (?)" with arguments {"10","11","1"}. A null argument makes the split
     * throw, which the catch turns into an empty list.
     */
    public List<Ruptura_model> VerificaRupturaLocal(String CODFILIAL, String NUMRUPTURA) {
        db= banco.getWritableDatabase();

        List<Ruptura_model> lista = new ArrayList<Ruptura_model>();

        try {
            String[] numrupturas = splitLista(NUMRUPTURA);
            String[] codfiliais = splitLista(CODFILIAL);
            String selectQuery="select controlerupturac.codfilial, controlerupturac.numruptura from controlerupturac" +
                               " where controlerupturac.numruptura in ("+placeholders(numrupturas.length)+") and controlerupturac.codfilial in ("+placeholders(codfiliais.length)+")";
            // The numbers go first because their IN clause comes first in the SQL; swapping the
            // copies would bind branches to the number placeholders.
            String[] args = new String[numrupturas.length + codfiliais.length];
            System.arraycopy(numrupturas, 0, args, 0, numrupturas.length);
            System.arraycopy(codfiliais, 0, args, numrupturas.length, codfiliais.length);
            cursor= db.rawQuery(selectQuery,args);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()){

                Ruptura_model NUMRUPTURALOCAL = new Ruptura_model();
                NUMRUPTURALOCAL.setCodfilial(cursor.getString(0));
                // The number is stored through setNumrupturalocal, not setNumcontagem as in the
                // other queries.
                NUMRUPTURALOCAL.setNumrupturalocal(cursor.getString(1));

                lista.add(NUMRUPTURALOCAL);
                cursor.moveToNext();

            }
            cursor.close();

        } catch (Exception e) {

        }

        return lista;
    }

    /**
     * Marks one item of one ruptura as verified, recording the launch date and employee. update
     * returns the count of changed rows, so when no row matches the key, the result is zero and
     * the method still returns true.
     */
    public boolean atualizarProduto(String VERIFICADO, String DTLANC,String CODFUNCLANC ,String CODPROD, String CODFILIAL,String numRuptura) {
        db= banco.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("VERIFICADO", VERIFICADO);
        values.put("DTLANC", DTLANC);
        values.put("CODFUNCLANC", CODFUNCLANC);

        resultado = db.update("CONTROLERUPTURAI", values, "CODPROD=? and CODFILIAL=? and numruptura=?", new String[]{CODPROD, CODFILIAL, numRuptura});

        return (resultado!=-1);
    }
    /**
     * Inserts one item row, including section and description fields that the item queries here do
     * not read back.
     */
    public boolean insereItens(Ruptura_model Ruptura_model) {
        db= banco.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("NUMRUPTURA", Ruptura_model.getNumcontagem());
        values.put("CODFILIAL", Ruptura_model.getCodfilial());
        values.put("CODSEC", Ruptura_model.getCodsec());
        values.put("SECAO", Ruptura_model.getSecao());
        values.put("CODPROD", Ruptura_model.getCodProd());
        values.put("CODAUXILIAR", Ruptura_model.getCodAuxiliar());
        values.put("DESCRICAO", Ruptura_model.getDescricao());
        values.put("UNIDADE", Ruptura_model.getUNIDADE());
        values.put("CODFUNCLANC", Ruptura_model.getCodfunclanc());
        values.put("VERIFICADO", Ruptura_model.getVERIFICADO());

        resultado = db.insert("controleRUPTURAI", null, values);

        db.close();
        return (resultado>-1);
    }

    /**
     * Deletes the header and its items by number alone, so rows of every branch sharing that
     * number are removed. The item delete runs only after the header delete, because of the
     * short-circuit &&.
     */
    public boolean excluirRupturaLocal(String NUMRUPTURA) {
        db= banco.getWritableDatabase();
        int r = db.delete("controlerupturac", " numruptura=?", new String[]{NUMRUPTURA});
        return (r != -1&& db.delete("controlerupturai", " numruptura=?", new String[]{NUMRUPTURA})!=-1);
    }

    /**
     * Splits on commas and trims each piece, so "10, 11" becomes {"10","11"}; the result always
     * holds at least one element.
     */
    private static String[] splitLista(String valores) {
        String[] partes = valores.split(",");
        for (int i = 0; i < partes.length; i++) {
            partes[i] = partes[i].trim();
        }
        return partes;
    }

    /**
     * Builds a comma-joined list of question marks, one per value to bind: 3 yields "?,?,?".
     */
    private static String placeholders(int quantidade) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < quantidade; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }
}
