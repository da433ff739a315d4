/*
 * Reads and writes checklist data in two local SQLite tables: pcchecklist holds one header row per
 * checklist, branch and group, and pcchecklisti holds the questions with their answer, photo and
 * comment fields. Each method builds its own DatabaseHelper, opens a writable database and runs
 * one query, update, insert or delete. The filter values are concatenated straight into the SQL
 * text. Results are mapped into Checklist_model objects or a boolean, and the database is closed
 * before a normal return. Headers enter through insereCabecalho and questions through insereItens.
 * The atualizar methods then fill the answer columns, verificarPendencia reports missing required
 * data, buscaChecklistLocalEnviar reads the answers back, and the excluir methods remove rows from
 * both tables.
 */
package elveza.com.mobrosalina.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

import elveza.com.mobrosalina.Control.DatabaseHelper;
import elveza.com.mobrosalina.Model.Checklist_model;

/**
 * Although this class extends DatabaseHelper, every method opens a fresh DatabaseHelper built from
 * the stored context rather than using this instance's own connection.
 */
public class Checklist_dao extends DatabaseHelper {

    /**
     * These fields are overwritten by most methods on each call, so two calls running at once on
     * one instance would share the same db, banco and cursor.
     */
    private SQLiteDatabase db;
    private DatabaseHelper banco;
    Cursor cursor;
    Context context;
    long resultado;

    /**
     * Keeps the context because each data method needs it to build a new DatabaseHelper.
     */
    public Checklist_dao(Context context) {
        super(context);
        this.context = context;
    }



    /**
     * Lists the distinct checklist numbers stored locally for one branch, in ascending checklist
     * number order. It uses local variables that shadow the db, banco and cursor fields.
     */
    public List<Checklist_model> buscaChecklistLocal(String codfilial){
        DatabaseHelper banco = new DatabaseHelper(context);
        SQLiteDatabase db = banco.getWritableDatabase();
        List<Checklist_model> checklists = new ArrayList<>();

        try {
        // codfilial is inserted unquoted, so it must be numeric text; for "3" the clause reads
        // codfilial=3. Grouping by codfilial and numchecklist yields one row per checklist even
        // when several group rows exist.
        String sql = "SELECT numchecklist, codfilial\n" +
                " FROM pcchecklist\n" +
                " where pcchecklist.codfilial=" + codfilial +" \n" +
                " group  by codfilial, pcchecklist.numchecklist order by pcchecklist.numchecklist;";

            Cursor cursor = db.rawQuery(sql, null);

            // On an empty result, moveToFirst leaves the cursor after the last row, so the loop is
            // skipped and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast())
                {
                    Checklist_model checklist = new Checklist_model();

                    checklist.setNumchecklistLocal(cursor.getString(0));
                    checklist.setCodfilial(cursor.getString(1));
                    checklists.add(checklist);
                    cursor.moveToNext();
            }
            cursor.close();
        }catch (SQLiteException ex){
            // The database is closed before the SQLiteException is rethrown, so a malformed filter
            // such as an empty codfilial reaches the caller rather than yielding an empty list.
            db.close();
            throw ex;
        }

        db.close();
        return checklists;
    }



    /**
     * Returns the question text and hint for one checklist, branch and group. It fills only
     * numchecklist, numpergunta, pergunta, codgrupo and dica in each model.
     */
    public List<Checklist_model> buscaChecklistPerguntas(String codfilial, String numchecklist, String codgrupo){
        banco =new DatabaseHelper(context);
        db=banco.getWritableDatabase();
        List<Checklist_model> checklists = new ArrayList<>();

        try {


        // All three filters are numeric literals in the SQL. Grouping by numchecklist, numpergunta
        // and pergunta collapses repeated rows for the same question.
        String sql="SELECT numchecklist,\n" +
                "numpergunta, pergunta, codgrupo, dica \n" +
                " FROM pcchecklisti \n" +
                " where pcchecklisti.codfilial="+codfilial+" \n" +
                " and numchecklist=" + numchecklist +
                " and codgrupo= " + codgrupo +
                " GROUP by numchecklist, numpergunta, pergunta;";

            cursor = db.rawQuery(sql, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Checklist_model checklist = new Checklist_model();

                checklist.setNumchecklist(cursor.getString(0));
                checklist.setNumpergunta(cursor.getString(1));
                checklist.setPergunta(cursor.getString(2));
                checklist.setCodgrupo(cursor.getString(3));
                checklist.setDica(cursor.getString(4));





                checklists.add(checklist);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (SQLiteException ex){

        }

        // A SQLiteException is caught and ignored above, so the caller gets an empty or partly
        // filled list instead of an error.
        db.close();
        return checklists;
    }



    /**
     * Reads the stored answers for the checklist, branch and group taken from the given model,
     * ordered by question number. Each row is mapped into a new model for the caller to pass on.
     */
    public List<Checklist_model> buscaChecklistLocalEnviar(Checklist_model enviar){
        banco =new DatabaseHelper(context);
        db=banco.getWritableDatabase();
        List<Checklist_model> checklists = new ArrayList<>();

        try {

        // The three keys come from getCodfilial, getNumchecklist and getCodgrupo of the argument
        // and are concatenated unquoted, so they must hold numeric text.
        String sql="SELECT numchecklist,\n" +
                "numpergunta,codgrupo, codfilial,\n" +
                "resposta,\n" +
                "resposta_foto,\n" +
                "resposta_comentario" +
                " FROM pcchecklisti\n" +
                " where pcchecklisti.codfilial="+enviar.getCodfilial() +" \n" +
                " and numchecklist=" + enviar.getNumchecklist() +
                " \n and codgrupo=" + enviar.getCodgrupo() +
                " \n order by pcchecklisti.numchecklist,numpergunta;";















            cursor = db.rawQuery(sql, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Checklist_model checklist = new Checklist_model();

                checklist.setNumchecklist(cursor.getString(0));
                checklist.setNumpergunta(cursor.getString(1));
                checklist.setCodgrupo(cursor.getString(2));
                checklist.setCodfilial(cursor.getString(3));

               // Column 5 is resposta_foto, and it is stored through setResposta_imagem; the
               // model's image field carries the photo answer here.
               checklist.setResposta(cursor.getString(4));
               checklist.setResposta_imagem(cursor.getString(5));
               checklist.setResposta_comentario(cursor.getString(6));




                checklists.add(checklist);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (SQLiteException ex){

        }

        db.close();
        return checklists;
    }








    /**
     * Loads every field of each question in one checklist group for display and answering:
     * definition columns, the required flag and the current answers. It is ordered by question
     * number.
     */
    public List<Checklist_model> buscaChecklistItemLocal(String codfilial, String numchecklist , String codgrupo){
        banco =new DatabaseHelper(context);
        db=banco.getWritableDatabase();
        List<Checklist_model> checklist = new ArrayList<>();

        try {

        // pergunta is selected twice, at positions 2 and 6, so the column indexes read below must
        // match this exact select order. Adding or removing a column shifts every later index.
        String sql="SELECT numchecklist,\n" +
                "numpergunta,pergunta,codgrupo,grupo, codfilial,\n" +
                " pergunta,\n" +
                "escalaavaliativa,\n" +
                "foto,\n" +
                "comentario, obrigatorio, resposta, resposta_comentario, resposta_foto, dica" +
                " FROM pcchecklisti\n" +
                " where pcchecklisti.codfilial="+codfilial +" \n" +
                "and numchecklist=" + numchecklist + " \n " +
                "and PCCHECKLISTI.codgrupo=" + codgrupo +
                " group by numchecklist,\n" +
                "                             numpergunta,\n" +
                "                              pergunta,codgrupo,\n" +
                "                              grupo,\n" +
                "                               codfilial,\n" +
                "                               pergunta,\n" +
                "                              escalaavaliativa,\n" +
                "                              foto,\n" +
                "                              comentario, \n" +
                "                              obrigatorio\n" +
                "                              order by pcchecklisti.numchecklist,numpergunta;";















            cursor = db.rawQuery(sql, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Checklist_model model = new Checklist_model();


                model.setNumchecklist(cursor.getString(0));
                model.setNumpergunta(cursor.getString(1));
                model.setPergunta(cursor.getString(2));
                model.setCodgrupo(cursor.getString(3));
                model.setGrupo(cursor.getString(4));
                model.setCodfilial(cursor.getString(5));
                // Index 6 is the second pergunta column, so this overwrites the value set from
                // index 2 with the same column's text.
                model.setPergunta(cursor.getString(6));
                model.setEscalaavaliativa(cursor.getString(7));
                model.setImagem(cursor.getString(8));
                model.setComentario(cursor.getString(9));
                model.setObrigatorio(cursor.getString(10));
                model.setResposta(cursor.getString(11));
                model.setResposta_comentario(cursor.getString(12));
                model.setResposta_imagem(cursor.getString(13));
                model.setDica(cursor.getString(14));




                checklist.add(model);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (SQLiteException ex){
            // Closes the cursor and database before rethrowing, so the caller sees the
            // SQLiteException.
            if (cursor != null) cursor.close();
            db.close();
            throw ex;
        }

        db.close();
        return checklist;
    }


    // Perguntas com foto obrigatória, resposta obrigatória ou comentário ainda não preenchidos
    public List<Checklist_model> verificarPendencia(Checklist_model verificarVazio){
        // Each pending kind becomes an inner SELECT that marks one flag column with 'N' and leaves
        // the others as a space. The branches are joined with UNION ALL and regrouped by question
        // so the marks merge.
        banco =new DatabaseHelper(context);
        db=banco.getWritableDatabase();
        List<Checklist_model> checklists = new ArrayList<>();

        try {



        // First branch: required questions with FOTO='S' and RESPOSTA_FOTO null or empty. Second
        // branch: required questions with RESPOSTA null or empty. Third branch: questions with
        // COMENTARIO='S' and RESPOSTA_COMENTARIO null or empty; this one does not require
        // OBRIGATORIO. In text comparison 'N' sorts above a space, so the outer MAX keeps 'N'
        // wherever any branch flagged it. For example, question 5 appearing in the first and
        // second branches becomes (5, -text, N, N, space).
        String sql="SELECT NUMPERGUNTA,\"-\"|| PERGUNTA PERG, MAX(RESPOSTA), MAX(FOTO), MAX(COMENTARIO) \n" +
                "FROM (SELECT NUMPERGUNTA,PERGUNTA,  ' ' RESPOSTA , 'N' FOTO,  ' ' COMENTARIO" +
                " FROM pcchecklisti\n" +
                " where (pcchecklisti.codfilial="+verificarVazio.getCodfilial() +"\n" +
                "and numchecklist=" + verificarVazio.getNumchecklist()+ " \n" +
                "AND OBRIGATORIO='S'\n"+
                "AND FOTO ='S'\n"+
                "AND RESPOSTA_FOTO IS NULL\n"+
                " and PCCHECKLISTI.codgrupo=" + verificarVazio.getCodgrupo() +")" +
                " or" +
                "   (pcchecklisti.codfilial=" + verificarVazio.getCodfilial() +"\n" +
                "and numchecklist=" +  verificarVazio.getNumchecklist()+ " \n" +
                "AND OBRIGATORIO='S'\n"+
                "AND FOTO ='S'\n"+
                "AND RESPOSTA_FOTO =\"\"\n"+
                " and PCCHECKLISTI.codgrupo=" + verificarVazio.getCodgrupo()+")" +
                "  GROUP BY NUMPERGUNTA\n" +
                " UNION ALL\n" +
                " SELECT NUMPERGUNTA,PERGUNTA, 'N' RESPOSTA , ' ' FOTO,  ' ' COMENTARIO" +
                " FROM pcchecklisti\n" +
                "  where (pcchecklisti.codfilial=" + verificarVazio.getCodfilial() +" \n" +
                " and numchecklist=" + verificarVazio.getNumchecklist()+ "\n" +
                " AND OBRIGATORIO='S'\n"+
                " AND RESPOSTA IS NULL\n " +
                " and PCCHECKLISTI.codgrupo=" + verificarVazio.getCodgrupo() +")" +
                " or" +
                "   (pcchecklisti.codfilial=" + verificarVazio.getCodfilial() +" \n" +
                " and numchecklist=" + verificarVazio.getNumchecklist() + "\n" +
                " AND OBRIGATORIO='S'\n"+
                " AND RESPOSTA =\"\"\n "+
                " and PCCHECKLISTI.codgrupo=" + verificarVazio.getCodgrupo()+ ")" +
                "  GROUP BY NUMPERGUNTA\n" +
                "  \n" +
                "  UNION ALL\n" +
                "   SELECT NUMPERGUNTA,PERGUNTA, ' ' RESPOSTA , ' ' FOTO,  'N' COMENTARIO" +
                " FROM pcchecklisti\n" +
                "    where  (pcchecklisti.codfilial=" + verificarVazio.getCodfilial() +" \n" +
                "   and numchecklist=" + verificarVazio.getNumchecklist() + "\n" +
                "   AND COMENTARIO ='S'\n" +
                "   AND RESPOSTA_COMENTARIO=\"\"\n" +
                "       and PCCHECKLISTI.codgrupo=" + verificarVazio.getCodgrupo() + "\n"+
                "    )\n" +
                "    OR (pcchecklisti.codfilial=" + verificarVazio.getCodfilial() +" \n" +
                "           and numchecklist=" + verificarVazio.getNumchecklist()+ "\n" +
                "           AND COMENTARIO ='S'\n" +
                "           AND RESPOSTA_COMENTARIO IS NULL\n" +
                "               and PCCHECKLISTI.codgrupo=" + verificarVazio.getCodgrupo() +")" +
                " GROUP BY NUMPERGUNTA) GROUP BY NUMPERGUNTA;";

            cursor = db.rawQuery(sql, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Checklist_model checklist = new Checklist_model();

                // The pending flags are stored in the answer fields: column 2 goes to resposta,
                // column 3 to resposta_imagem and column 4 to resposta_comentario. Each field
                // holds 'N' for a missing item and a space otherwise. An empty list means nothing
                // is pending.
                checklist.setNumpergunta(cursor.getString(0));
                checklist.setPergunta(cursor.getString(1));
                checklist.setResposta(cursor.getString(2));
                checklist.setResposta_imagem(cursor.getString(3));
                checklist.setResposta_comentario(cursor.getString(4));

                checklists.add(checklist);
                cursor.moveToNext();
            }
            cursor.close();
        }catch (SQLiteException ex){
            db.close();
            throw ex;
        }

        db.close();
        return checklists;
    }




    /**
     * Returns the header rows of one branch whose checklist number is in the given set. Each row
     * carries the checklist number, group code, group name and branch.
     */
    public List<Checklist_model> verificaChecklistLocal(String codfilial, String numchecklist){
        banco =new DatabaseHelper(context);
        db=banco.getWritableDatabase();
        List<Checklist_model> checklists = new ArrayList<>();


        // numchecklist is placed inside IN (...), so it can be one number or a comma-separated
        // list such as "10,11". No try block surrounds this query, so a SQLiteException propagates
        // to the caller.
        String sql="SELECT PCCHECKLIST.NUMCHECKLIST,PCCHECKLIST.CODGRUPO,PCCHECKLIST.GRUPO,PCCHECKLIST.CODFILIAL  \n" +
                "FROM PCCHECKLIST where PCCHECKLIST.codfilial=" + codfilial +" and PCCHECKLIST.NUMCHECKLIST in (" + numchecklist + ");";



            cursor = db.rawQuery(sql, null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast())
            {
                Checklist_model checklist = new Checklist_model();



                // These rows use the Local setters for checklist number and group, unlike the
                // question queries, which use setNumchecklist and setCodgrupo.
                checklist.setNumchecklistLocal(cursor.getString(0));
                checklist.setCodgrupoLocal(cursor.getString(1));
                checklist.setGrupo(cursor.getString(2));
                checklist.setCodfilial(cursor.getString(3));


                checklists.add(checklist);
                cursor.moveToNext();
            }
            cursor.close();


        db.close();
        return checklists;
    }



    /**
     * Stores the photo answer of one question, identified by checklist, branch, group and question
     * number. It returns true only when at least one row was changed.
     */
    public boolean atualizarRespostaImagem(Checklist_model checkFoto) {
        String numchecklist,codfilial, codgrupo, numpergunta;
        long resultado;
        try {
            banco =new DatabaseHelper(context);
            db=banco.getWritableDatabase();

            ContentValues valores = new ContentValues();

            valores.put("RESPOSTA_FOTO", checkFoto.getResposta_imagem());
            numchecklist = checkFoto.getNumchecklist();
            codfilial = checkFoto.getCodfilial();
            codgrupo = checkFoto.getCodgrupo();
            numpergunta = checkFoto.getNumpergunta();


           // update returns the number of rows matched; the four keys are numeric literals in the
           // WHERE clause.
           resultado = db.update("PCCHECKLISTI", valores, "NUMCHECKLIST=" + numchecklist + " and CODFILIAL=" + codfilial + " and CODGRUPO=" + codgrupo + " and NUMPERGUNTA=" + numpergunta, null);
            // Mapping zero rows to -1 makes an update that matched no question return false, the
            // same as an exception.
            if (resultado == 0) resultado = -1;




        } catch (SQLiteException ex) {
            ex.toString();
            resultado = -1;
        }

        db.close();
        return resultado != -1;
    }



    /**
     * Stores the RESPOSTA of one question using the same four-key match as the photo update. It
     * returns false when no row matched or a SQLiteException occurred.
     */
    public boolean atualizarResposta(Checklist_model checkFoto) {
        String numchecklist,codfilial, codgrupo, numpergunta;
        long resultado;
        try {
            banco =new DatabaseHelper(context);
            db=banco.getWritableDatabase();

            ContentValues valores = new ContentValues();

            valores.put("RESPOSTA", checkFoto.getResposta());
            numchecklist = checkFoto.getNumchecklist();
            codfilial = checkFoto.getCodfilial();
            codgrupo = checkFoto.getCodgrupo();
            numpergunta = checkFoto.getNumpergunta();


            resultado = db.update("PCCHECKLISTI", valores, "NUMCHECKLIST=" + numchecklist + " and CODFILIAL=" + codfilial + " and CODGRUPO=" + codgrupo + " and NUMPERGUNTA=" + numpergunta, null);
            if (resultado == 0) resultado = -1;




        } catch (SQLiteException ex) {
            ex.toString();
            resultado = -1;
        }

        db.close();
        return resultado != -1;
    }








    /**
     * Also writes only RESPOSTA for the question matched by the four keys.
     */
    public boolean atualizarChecklist(Checklist_model checkatual) {
        String numchecklist,codfilial, codgrupo, numpergunta;
        long resultado;
        try {
            banco =new DatabaseHelper(context);
            db=banco.getWritableDatabase();

            ContentValues valores = new ContentValues();

            valores.put("RESPOSTA", checkatual.getResposta());
            numchecklist = checkatual.getNumchecklist();
            codfilial = checkatual.getCodfilial();
            codgrupo = checkatual.getCodgrupo();
            numpergunta = checkatual.getNumpergunta();


            // There is no zero-row check here, so a return of true means only that no
            // SQLiteException was raised, even when no row matched.
            resultado = db.update("PCCHECKLISTI", valores, "NUMCHECKLIST=" + numchecklist + " and CODFILIAL=" + codfilial + " and CODGRUPO=" + codgrupo + " and NUMPERGUNTA=" + numpergunta, null);




        } catch (SQLiteException ex) {
            ex.toString();
            resultado = -1;
        }

        db.close();
        return resultado != -1;
    }










    /**
     * Stores the comment answer for one question. Zero matched rows or a SQLiteException produce
     * false.
     */
    public boolean atualizarRespostaComentario(Checklist_model checkMensagem) {
        String numchecklist,codfilial, codgrupo, numpergunta;
        long resultado;
        try {
            banco =new DatabaseHelper(context);
            db=banco.getWritableDatabase();

            ContentValues valores = new ContentValues();

            valores.put("RESPOSTA_COMENTARIO", checkMensagem.getResposta_comentario());
            numchecklist = checkMensagem.getNumchecklist();
            codfilial = checkMensagem.getCodfilial();
            codgrupo = checkMensagem.getCodgrupo();
            numpergunta = checkMensagem.getNumpergunta();


            resultado = db.update("PCCHECKLISTI", valores, "NUMCHECKLIST=" + numchecklist + " and CODFILIAL=" + codfilial + " and CODGRUPO=" + codgrupo + " and NUMPERGUNTA=" + numpergunta, null);
            if (resultado == 0) resultado = -1;




        } catch (SQLiteException ex) {
            ex.toString();
            resultado = -1;
        }

        db.close();
        return resultado != -1;
    }


    /**
     * Removes one group's header from pcchecklist and its questions from pcchecklisti for a
     * checklist and branch. Here setor is the group code value.
     */
    public boolean excluirChecklistLocalSetor(String codfilial, String numChecklist, String setor) {
        banco =new DatabaseHelper(context);
        db=banco.getWritableDatabase();

        boolean ok = false;
        try {

            // Because of &&, the question rows are deleted only after the header delete returns. A
            // SQLiteException in either call leaves ok false, but any rows already removed stay
            // removed since no transaction wraps the pair.
            if (db.delete("pcchecklist","numchecklist=" + numChecklist + " AND codfilial=" + codfilial + " and codgrupo=" + setor,null) != -1
                    && db.delete("pcchecklisti"," numchecklist=" + numChecklist + " and codgrupo=" + setor + " AND codfilial=" + codfilial,null) != -1) {
                ok = true;
            }
        }catch (SQLiteException ex){
            ex.toString();
        }

        db.close();
        return ok;
    }



    /**
     * Removes every group of one checklist and branch from both tables, matching on numchecklist
     * and codfilial only.
     */
    public boolean excluirChecklistLocal(String codfilial, String numChecklist){
        banco =new DatabaseHelper(context);
        db=banco.getWritableDatabase();

                boolean ok = false;
        try {

            // Same two-step pattern as excluirChecklistLocalSetor: headers first, then questions.
            // ok is set only when both calls return.
            if (db.delete("pcchecklist", "numchecklist=" + numChecklist + " AND codfilial=" + codfilial, null) != -1
                    && db.delete("pcchecklisti", " numchecklist=" + numChecklist + " AND codfilial=" + codfilial, null) != -1) {
                    ok = true;
            }
        }catch (SQLiteException ex){
            ex.toString();
        }

        db.close();
        return ok;
    }






    /**
     * Inserts one pcchecklist row per header in the list, each as its own insert with no
     * surrounding transaction. Rows written before a failed insert remain.
     */
    public boolean insereCabecalho(List<Checklist_model> checklist) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        long resultado = -1;
        boolean falhou = false;

        for (Checklist_model cabecalho : checklist) {

                ContentValues values = new ContentValues();
                values.put("NUMCHECKLIST", cabecalho.getNumchecklist());
                values.put("DTCADASTRO", cabecalho.getDtcadastro());
                values.put("DTFIM", cabecalho.getDtfim());
                values.put("CODFILIAL", cabecalho.getCodfilial());
                values.put("CODGRUPO", cabecalho.getCodgrupo());
                values.put("GRUPO", cabecalho.getGrupo());
                values.put("DESCRICAO", cabecalho.getDescricao());
                values.put("AGENDAMENTO", cabecalho.getAgendamento());
                values.put("FINALIZADO", cabecalho.getFinalizado());


                resultado = db.insert("pcchecklist", null, values);
                // falhou records a failure from any earlier row; resultado alone would only
                // reflect the last insert.
                if (resultado == -1) falhou = true;

        }
        db.close();
        // An empty list never runs the loop, so resultado stays -1 and the method returns false.
        // For three headers where the second fails, falhou is true and the result is false even
        // though the third succeeded.
        return resultado != -1 && !falhou;
    }



    /**
     * Inserts one question row into PCCHECKLISTI with its definition columns and any answers
     * already present in the model.
     */
    public boolean insereItens(Checklist_model itens) {
        banco = new DatabaseHelper(context);
        db = banco.getWritableDatabase();
        long resultado;


            ContentValues values = new ContentValues();
            values.put("NUMCHECKLIST", itens.getNumchecklist());
            values.put("NUMPERGUNTA", itens.getNumpergunta());
            values.put("DICA", itens.getDica());
            values.put("CODFILIAL", itens.getCodfilial());
            values.put("PERGUNTA", itens.getPergunta());
            values.put("RESPOSTA", itens.getResposta());
            values.put("CODGRUPO", itens.getCodgrupo());
            values.put("GRUPO", itens.getGrupo());
            values.put("ESCALAAVALIATIVA", itens.getEscalaavaliativa());
            values.put("FOTO", itens.getImagem());
            values.put("COMENTARIO", itens.getComentario());
            values.put("RESPOSTA_FOTO", itens.getResposta_imagem());
            values.put("RESPOSTA_COMENTARIO", itens.getResposta_comentario());
            values.put("OBRIGATORIO", itens.getObrigatorio());

            // The model's image value fills the FOTO flag column, while resposta_imagem fills
            // RESPOSTA_FOTO.
            resultado = db.insert("PCCHECKLISTI", null, values);


        db.close();
        // SQLiteDatabase.insert returns the new row id, or -1 on error, so any id of zero or more
        // counts as success.
        return resultado > -1;
    }






}
