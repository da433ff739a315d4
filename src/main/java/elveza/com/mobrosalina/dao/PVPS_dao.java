/*
 * Keeps PVPS data in local SQLite: headers in pccontrolepvpsc and product items in
 * pccontrolepvpsi, both keyed by CODFILIAL and NUMPVPS. Headers and items are written one row per
 * insert call, read back as PVPS_model lists, repriced through POFERTA, and deleted together,
 * header first. One read joins items with PCEMBALAGEM and PCDEPTO for names, departments and a
 * per-branch factor column; another reads count rows of PCCONTAGEMSEMI into Contagem_model. Each
 * method builds a fresh DatabaseHelper, opens a writable database through shared fields and closes
 * it before returning, and every read runs its query inside a try that catches SQLiteException.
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

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Contagem_model;
import elveza.com.mobrosalina.Model.PVPS_model;

public class PVPS_dao extends DatabaseHelper {

    /**
     * The constructor leaves banco unset; each method creates one before use.
     */
    private DatabaseHelper banco;
    private SQLiteDatabase db;
    Cursor cursor;
    long resultado;
    Context context;

    public PVPS_dao(Context context){
        super(context);
        this.context=context;
    }

    /**
     * Lists the PVPS headers of one branch, highest number first, then by description and start
     * date. dtini and dtfin fill the vigência start and end setters.
     */
    public List<PVPS_model> buscaPVPSLocal(String codfilial) {
        banco =  new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        List<PVPS_model> list = new ArrayList<PVPS_model>();
        try {
            cursor = db.rawQuery("SELECT CODFILIAL, DESCRICAO, numpvps   \n" +
                    "        ,dtini  \n" +
                    "      ,dtfin\n" +
                    "  ,DTCADASTRO FROM pccontrolepvpsc\n" +
                    " where codfilial=? \n" +
                    " order by numpvps desc , DESCRICAO,dtini;", new String[]{codfilial});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                PVPS_model pvps = new PVPS_model();
                pvps.setCodfilial(cursor.getString(0));
                pvps.setDescricao(cursor.getString(1));
                // NUMPVPS is read as an int, matching the int-typed setter.
                pvps.setNumpvps(cursor.getInt(2));
                pvps.setDTINIVIGENCIA(cursor.getString(3));//dtini
                pvps.setDTFIMVIGENCIA(cursor.getString(4));//dtfin
                pvps.setDTCADASTRO(cursor.getString(5));
                list.add(pvps);
                cursor.moveToNext();
            }
        }catch(SQLiteException e){
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * Returns the stored items of one PVPS with no join, so no description or department is
     * filled. QUANTTOTAL goes into Qtcontagem here, not into QtcontagemTotal as in the other item
     * reads.
     */
    public List<PVPS_model> buscaPVPSProdutosEnviarLocal(String codfilial, String numPvps) {
        // Busca somente produtos enviados da PVPS
        banco =  new DatabaseHelper(context);
        db   =  banco.getWritableDatabase();
        List<PVPS_model> pvpslista   =  new ArrayList<PVPS_model>();
        try {

            cursor = db.rawQuery("select CODFILIAL,NUMPVPS,codprod,codfunclanc,quanttotal,dtvalidade, dtinclusao,fator from pccontrolepvpsi\n" +
                    " where CODFILIAL=? and NUMPVPS=?;", new String[]{codfilial, numPvps});
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                HashMap<String, String> map =   new HashMap<>();
                PVPS_model pvpsm = new PVPS_model();
                pvpsm.setCodfilial            (cursor.getString(0));//CODFILIAL
                pvpsm.setNumpvps              (cursor.getInt(1)); //NUMPVPS
                pvpsm.setCodprod             (cursor.getString(2));//CODPROD
                pvpsm.setCodfunclanc          (cursor.getString(3));//CODFUNCLANC
                pvpsm.setQtcontagem          (cursor.getString(4));//QUANTTOTAL
                pvpsm.setDTVALIDADE           (cursor.getString(5));//dtvalidade
                pvpsm.setDTINCLUSAO           (cursor.getString(6));//dtinclusao
                pvpsm.setFator                (cursor.getString(7));//fator

                pvpslista.add(pvpsm);
                cursor.moveToNext();
            }
        }catch (SQLiteException e){
        }
        cursor.close();
        db.close();

        return pvpslista;

    }

    /**
     * Reads count rows of one branch, count number and codigo, ordered by department then
     * description. IFNULL turns a missing QTSUGESTAO into 0, so getString yields "0" rather than
     * null. CONTULT1–3 fill the CONTANT1–3 setters.
     */
    public List<Contagem_model> buscaContagemProdutosLocal(String codfilial, String numcontagem, String codigo) {
        //Buscar contagem localmente
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        List<Contagem_model> listaconta = new ArrayList<Contagem_model> ();
        try {
            String sql = "SELECT CODFILIAL,NUMCONTAGEM,CODEPTO, DEPARTAMENTO, codprod, codauxiliar, descricao,CLASSEVENDA," +
                    " UNIDADE, codfunclanc,QUANT,QUANTTOTAL, codigo,IFNULL(QTSUGESTAO,0) QTSUGESTAO,fator," +
                    "contult1, contult2, contult3  FROM PCCONTAGEMSEMI WHERE CODFILIAL=?" +
                    " and NUMCONTAGEM=? and codigo=? order by departamento,descricao;";
            cursor = db.rawQuery(sql, new String[]{codfilial, numcontagem, codigo});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String, String> map = new HashMap<>();
                Contagem_model contagem = new Contagem_model();
                contagem.setCodfilial                 (cursor.getString(0));//CODFILIAL
                contagem.setNumcontagem            (cursor.getString(1)); //NUMCONT
                contagem.setCodepto                  (cursor.getString(2));//CODEPTO
                contagem.setDepartamento        (cursor.getString(3));//DEPARTAMENTO
                contagem.setCodProd                   (cursor.getString(4));//CODPROD
                contagem.setCodAuxiliar          (cursor.getString(5));//CODAUXILIAR
                contagem.setDescricao                (cursor.getString(6));//DESCRICAO
                contagem.setCurva          (cursor.getString(7));//CLASSEVENDA
                contagem.setUNIDADE    (cursor.getString(8));//unidade
                contagem.setCodfunclanc  (cursor.getString(9));//codfunclanc
                contagem.setQtcontagem          (cursor.getString(10));//QUANT
                contagem.setQtcontagemTotal (cursor.getString(11));//QUANTTOTAL
                contagem.setCodcontagem          (cursor.getString(12));//CODIGO
                contagem.setQtsugestao               (cursor.getString(13));//QTSUGESTAO
                contagem.setFator                      (cursor.getString(14));//FATOR
                contagem.setCONTANT1                (cursor.getString(15));//CONTULT1
                contagem.setCONTANT2                (cursor.getString(16));//CONTULT2
                contagem.setCONTANT3                (cursor.getString(17));//CONTULT3

                listaconta.add(contagem);
                cursor.moveToNext();
            }
        }catch(SQLiteException e){
        }
        cursor.close();
        db.close();

        return listaconta;
    }

    /**
     * Item read without joins or sorting that also returns the auxiliary code and the offer price
     * POFERTA, stored through setPfuturo. The cursor is closed inside the try here.
     */
    public List<PVPS_model> buscaPVPSProdutos(String codfilial, String numPVPS) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        List<PVPS_model> listaconta = new ArrayList<PVPS_model> ();
        try {
            String sql = "SELECT PCCONTROLEPVPSI.CODFILIAL,NUMPVPS,PCCONTROLEPVPSI.codprod, PCCONTROLEPVPSI.codauxiliar, PCCONTROLEPVPSI.codfunclanc,QUANT,QUANTTOTAL,DTVALIDADE, PCCONTROLEPVPSI.POFERTA   FROM PCCONTROLEPVPSI WHERE CODFILIAL=? and NUMPVPS=?;";
            cursor = db.rawQuery(sql, new String[]{codfilial, numPVPS});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String, String> map = new HashMap<>();
                PVPS_model pvps = new PVPS_model();
                pvps.setCodfilial                 (cursor.getString(0));//CODFILIAL
                pvps.setNumpvps                (cursor.getInt(1)); //NUMPVPS
                pvps.setCodprod                   (cursor.getString(2));//CODPROD
                pvps.setCodauxiliar          (cursor.getString(3));//CODAUXILIAR
                pvps.setCodfunclanc  (cursor.getString(4));//codfunclanc
                pvps.setQtcontagem          (cursor.getString(5));//QUANT
                pvps.setQtcontagemTotal (cursor.getString(6));//QUANTTOTAL
                pvps.setDTVALIDADE               (cursor.getString(7));//dtvalidade
                pvps.setPfuturo               (cursor.getString(8));//POFERTA
                listaconta.add(pvps);
                cursor.moveToNext();
            }

            cursor.close();

        }catch(SQLiteException e){

        }
        db.close();
        return listaconta;
    }

    /**
     * Joins items to PCEMBALAGEM on both product and auxiliary code and to PCDEPTO on department,
     * so an item without a matching row in either is left out. Sorted by department name, then
     * product description.
     */
    public List<PVPS_model> buscaPVPSProdutosLocal(String codfilial, String numPVPS) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        List<PVPS_model> listaconta = new ArrayList<PVPS_model> ();
        try {
            // The factor column name is built from the branch: codfilial "2" selects fator_f2.
            // Columns 4 and 7 both hold PCEMBALAGEM.DESCRICAO; only column 7 is read.
            String sql = "SELECT PCCONTROLEPVPSI.CODFILIAL,NUMPVPS,PCEMBALAGEM.CODEPTO, PCDEPTO.DESCRICAO DEPARTAMENTO, PCEMBALAGEM.DESCRICAO,PCCONTROLEPVPSI.codprod, PCCONTROLEPVPSI.codauxiliar, PCEMBALAGEM.descricao,CLASSEVENDA, UNIDADE, PCCONTROLEPVPSI.codfunclanc," +
                    "QUANT,QUANTTOTAL,DTVALIDADE, fator_f"+codfilial+",PCCONTROLEPVPSI.POFERTA   FROM PCCONTROLEPVPSI, PCEMBALAGEM, PCDEPTO WHERE PCEMBALAGEM.CODEPTO = PCDEPTO.CODEPTO  AND PCCONTROLEPVPSI.CODPROD = PCEMBALAGEM.CODPROD  AND PCCONTROLEPVPSI.codauxiliar = PCEMBALAGEM.codauxiliar AND CODFILIAL=? and NUMPVPS=? order by PCDEPTO.DESCRICAO ,PCEMBALAGEM.DESCRICAO;";
            cursor = db.rawQuery(sql, new String[]{codfilial, numPVPS});
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                HashMap<String, String> map = new HashMap<>();
                PVPS_model pvps = new PVPS_model();
                pvps.setCodfilial                 (cursor.getString(0));//CODFILIAL
                pvps.setNumpvps                (cursor.getInt(1)); //NUMPVPS
                pvps.setCodepto                  (cursor.getString(2));//CODEPTO
                pvps.setDepartamento        (cursor.getString(3));//DEPARTAMENTO
                pvps.setCodprod                   (cursor.getString(5));//CODPROD
                pvps.setCodauxiliar          (cursor.getString(6));//CODAUXILIAR
                pvps.setDescricao                (cursor.getString(7));//DESCRICAO
                pvps.setCurva          (cursor.getString(8));//CLASSEVENDA
                pvps.setUNIDADE    (cursor.getString(9));//unidade
                pvps.setCodfunclanc  (cursor.getString(10));//codfunclanc
                pvps.setQtcontagem          (cursor.getString(11));//QUANT
                pvps.setQtcontagemTotal (cursor.getString(12));//QUANTTOTAL
                pvps.setDTVALIDADE               (cursor.getString(13));//dtvalidade
                pvps.setFator               (cursor.getString(14));//fator
                pvps.setPfuturo               (cursor.getString(15));//POFERTA
                listaconta.add(pvps);
                cursor.moveToNext();
            }

            cursor.close();

        }catch(SQLiteException e){

        }
        db.close();
        return listaconta;
    }

    /**
     * Finds which PVPS numbers from a comma-separated list already have a header for the branch,
     * storing each through setNumpvps_local. Example: "5, 7,9" gives args [codfilial, "5", "7",
     * "9"] and the clause "in (?,?,?)". An empty list string still yields one placeholder bound to
     * an empty string.
     */
    public List<PVPS_model> verificaContagemLocal(String codfilial, String numpvpslista){
        List<PVPS_model> pvpslista = new ArrayList<PVPS_model>();

        try {
            banco = new DatabaseHelper(context);
            db = banco.getWritableDatabase();
            String[] numeros = numpvpslista.split(",");
            String[] args = new String[numeros.length + 1];
            StringBuilder marcadores = new StringBuilder();
            args[0] = codfilial;
            for (int i = 0; i < numeros.length; i++) {
                args[i + 1] = numeros[i].trim();
                // The first placeholder has no comma, each later one a leading comma.
                marcadores.append(i == 0 ? "?" : ",?");
            }
            // marcadores holds only question marks and commas, so the list values reach SQL only
            // as bound arguments.
            cursor = db.rawQuery("select codfilial, numpvps from pccontrolepvpsc where codfilial=? and numpvps in ("+marcadores+");", args);
            cursor.moveToFirst();


            while (!cursor.isAfterLast()) {
                PVPS_model pvpsm = new PVPS_model();
                pvpsm.setCodfilial             (cursor.getString(0));
                pvpsm.setNumpvps_local   (cursor.getInt(1));
                pvpslista.add(pvpsm);
                cursor.moveToNext();
            }
        }catch(SQLiteException e){
            e.toString();
        }
        cursor.close();
        db.close();

        return pvpslista;
    }

    /**
     * Sets only POFERTA, from getPfuturo, on the item matching product, branch and PVPS number.
     * result starts at -1, so an SQLiteException before update returns leaves the method returning
     * false.
     */
    public boolean atualizarItem(PVPS_model pvps) {
        //Atualiza o preço de oferta do produto
        long result = -1;
        try {
            banco = new DatabaseHelper(context);
            db = banco.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("POFERTA", pvps.getPfuturo());

            // String.valueOf turns the getters' values, including the int PVPS number, into the
            // strings whereArgs needs.
            result = db.update("PCCONTROLEPVPSI", cv, "CODPROD=? and CODFILIAL=? and NUMPVPS=?",
                    new String[]{String.valueOf(pvps.getCodprod()), String.valueOf(pvps.getCodfilial()), String.valueOf(pvps.getNumpvps())});
        }catch (SQLiteException e){
            e.toString();
        }
        db.close();
        return (result != -1);
    }


    /**
     * Deletes the header, then the items of the same PVPS and branch; the items delete runs only
     * when the header delete did not return -1. The return reflects the last delete that ran.
     * codfilial arrives as an int and is bound as its string form.
     */
    public boolean excluirPVPSLocal(int codfilial, String numpvps) {
        // Apaga a PVPS salva localmente e seus produtos
        banco = new DatabaseHelper(context);
        db         = banco.getWritableDatabase();
        //excluir cabeçalho
        resultado = db.delete("pccontrolepvpsc" ,  " numpvps=? AND CODFILIAL=?", new String[]{numpvps, String.valueOf(codfilial)});
        if(resultado != -1){
            //Excluir produtos
            resultado = db.delete("pccontrolepvpsi" ,  " numpvps=? AND CODFILIAL=?", new String[]{numpvps, String.valueOf(codfilial)});
        }
        db.close();
        return (resultado != -1);
    }

    //insere cabeçalho da PVPS
    public boolean insereCabecalho(PVPS_model pvps) {
        // Writes one header row with description, dates and the BLOQUEADA and FINALIZADA values
        // from the model; insert returns -1 on failure, so > -1 means a row id came back.
        banco     =  new DatabaseHelper(context);
        db         = banco.getWritableDatabase();
        ContentValues cabecalho   = new ContentValues();
        cabecalho.put  ("CODFILIAL"       ,pvps.getCodfilial());
        cabecalho.put  ("NUMPVPS", pvps.getNumpvps());
        cabecalho.put  ("DESCRICAO", pvps.getDescricao());
        cabecalho.put  ("DTCADASTRO", pvps.getDTCADASTRO());
        cabecalho.put  ("DTINI", pvps.getDTINIVIGENCIA());
        cabecalho.put  ("DTFIN", pvps.getDTFIMVIGENCIA());
        cabecalho.put  ("BLOQUEADA", pvps.getBloqueada());
        cabecalho.put  ("FINALIZADA", pvps.getFinalizada());


        resultado   =    db.insert ("pccontrolepvpsc", null, cabecalho);
        db.close();
        return(resultado   >-1);
    }

    //insere produtos da PVPS
    public boolean insereItens(PVPS_model pvps){
        // Writes one item row with QUANT, QUANTTOTAL, QUANTANT, factor, offer price, dates and
        // URGENTE from the model; the header is written separately by insereCabecalho. Success is
        // judged the same way as there, by an insert result above -1.
        banco       =  new DatabaseHelper(context);
        db           = banco.getWritableDatabase();
        ContentValues itens   = new ContentValues();
        itens.put  ("NUMPVPS"        ,pvps.getNumpvps());
        itens.put  ("CODFILIAL"       ,pvps.getCodfilial());
        itens.put  ("CODPROD", pvps.getCodprod());
        itens.put  ("CODAUXILIAR", pvps.getCodauxiliar());
        itens.put  ("CODFUNCLANC", pvps.getCodfunclanc());
        itens.put  ("QUANT", pvps.getQtcontagem());
        itens.put  ("QUANTTOTAL", pvps.getQtcontagemTotal());
        itens.put  ("QUANTANT",pvps.getQtcontagemAnt());
        itens.put  ("FATOR", pvps.getFator());
        itens.put  ("POFERTA", pvps.getPfuturo());
        itens.put  ("DTINCLUSAO", pvps.getDTINCLUSAO());
        itens.put  ("DTVALIDADE", pvps.getDTVALIDADE());
        itens.put  ("URGENTE", pvps.getUrgente());

        resultado  =  db.insert ("PCCONTROLEPVPSI", null, itens);
        db.close();
        return(resultado  > -1);
    }

}
