/*
 * Manages inventory lists stored on the device, each as a .txt file under
 * Documents/MOBROSALINA/INVENTARIO on external storage. listCotacao rebuilds the list view from
 * the file names in that folder, with the .txt suffix removed. The create button makes a new empty
 * file and opens Inventario_adicionar. If the file already exists, it offers instead to delete it
 * or to edit it in Inventario_itens. Tapping a row offers edit, delete or cancel for that file.
 * Each screen opened here gets the list name under "mensagem" and the branch code from
 * Inventario_inicio.codf under "codfilial".
 */
package elveza.com.mobrosalina.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import elveza.com.mobrosalina.Activity.Inventario_adicionar;
import elveza.com.mobrosalina.Activity.Inventario_inicio;
import elveza.com.mobrosalina.Activity.Inventario_itens;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

/**
 * Handles taps on rows of its own list view. Each refresh replaces the adapter instead of changing
 * the old one in place.
 */
public class Inventario_Local extends Fragment implements AdapterView.OnItemClickListener {
    private ListView lv;
    private List<String> minhaLista;
    private static final String itens = "itens";
    TextView t_cotacao;
    /**
     * File picked by the most recent row tap. The delete button of that row's dialog removes this
     * file.
     */
    File arq;
    private EditText txtCotacao;
    ListAdapter adapter;

    /**
     * Rows behind the SimpleAdapter, one map per file with its display name under the key "itens".
     * listCotacao clears and refills it on every call.
     */
    private List<HashMap<String, String>> inventarioList = new ArrayList<>();
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {

        View rootView = inflater.inflate(
                R.layout.tab_inventario_local, container, false);

        lv = rootView.findViewById(R.id.list_cotacao);
        lv.setOnItemClickListener(this);
        minhaLista = new ArrayList<String>();
        txtCotacao = (EditText) rootView.findViewById(R.id.txtcotacao);
        Button bt = rootView.findViewById(R.id.b_criar);
        bt.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nome = txtCotacao.getText().toString();

                // matches("") is true only for the empty string, so a name made only of spaces
                // passes and becomes a file name.
                if (nome.matches("")) {
                    ExiberErro();
                }else{
                    CreateTXT(nome);
                    // The list is rebuilt right after CreateTXT returns, so a newly created file
                    // already shows. The dialog branch refreshes again on its own when the user
                    // picks delete.
                    minhaLista.clear();
                    listCotacao();
                }

            }
        });



        listCotacao();
        return rootView;
    }
    private void CreateTXT(final String nome) {

        // On the button path nome comes from toString() and so is never null.
        if (nome == null){
            ExiberErro();
        }
        else{
            // This is the folder that getDirFromSDCard creates and listCotacao reads. The list
            // named "x" is stored as x.txt inside it.
            final File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/");
            final File myFile = new File(folder, nome + ".txt");
            if (myFile.exists()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Excluir ou alterar");
                builder.setMessage("A lista de inventário já existe, deseja excluir ou alterar ?");
                builder.setNegativeButton("EXCLUIR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The list is rebuilt before Inventario_adicionar opens, so the deleted
                        // name drops out. The file is not recreated here; the next screen only
                        // receives the bare name.
                        myFile.delete();
                        adapter.isEmpty();
                        listCotacao();


                        Intent it = new Intent (getContext() , Inventario_adicionar.class) ;
                        Bundle amb = new Bundle();
                        amb.putString("mensagem", nome);
                        amb.putString("codfilial", Inventario_inicio.codf);
                        it.putExtras(amb);
                        startActivity(it);
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("ALTERAR", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent (getContext() , Inventario_itens.class) ;
                        Bundle amb = new Bundle();
                        // Inventario_itens gets the file name with ".txt", while
                        // Inventario_adicionar gets the bare name.
                        amb.putString("mensagem", nome + ".txt");
                        amb.putString("codfilial", Inventario_inicio.codf);
                        it.putExtras(amb);
                        startActivity(it);
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

            } else {
                Intent it = new Intent (getContext() , Inventario_adicionar.class) ;
                Bundle amb = new Bundle();
                try {
                    // createNewFile returns false rather than throwing if the file appeared
                    // meanwhile; on an IOException the user is told and no screen is opened.
                    myFile.createNewFile();
                    // Opening a FileOutputStream truncates the file to zero length, and closing it
                    // at once leaves an empty list file.
                    FileOutputStream fOut = new FileOutputStream(myFile);
                    fOut.close();
                }
                catch(IOException e){
                    e.printStackTrace();
                    Toast.makeText(getContext(), "Não foi possível criar o inventário", Toast.LENGTH_LONG).show();
                    return;
                }

                // Reached only when creating the file threw no IOException, so the success message
                // and the new screen follow a real file.
                Toast.makeText(getContext(), "Inventário criado !", Toast.LENGTH_LONG).show();
                amb.putString("mensagem", nome);
                amb.putString("codfilial", Inventario_inicio.codf);
                it.putExtras(amb);
                startActivity(it);
            }

        }
    }

    private void ExiberErro() {
        Toast.makeText(getContext(), "É necessário informar o nome da lista de inventário", Toast.LENGTH_SHORT).show();

    }

    /**
     * Opens the barcode scanner and waits for its result under request code 0.
     */
    public void scan_codBarras(View view) {


        Intent it = new Intent(getContext(), FullScannerActivity.class);
        startActivityForResult(it, 0);
    }

    /**
     * Makes sure the folder exists, then turns each entry into a row. listFiles returns null when
     * the folder cannot be read, and that gives an empty list instead of an exception. For
     * example, a.txt and b.txt become rows "a" and "b". replace removes every ".txt", so
     * "x.txt.txt" also shows as "x". Row order follows listFiles, which promises none.
     */
    public void listCotacao() {
        getDirFromSDCard();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/");
        File[] listFile = dir.listFiles();
        inventarioList.clear();
        if (listFile != null) {
            for (int i = 0; i < listFile.length; i++) {
                String listItens = listFile[i].getName().replace(".txt", "");
                HashMap<String, String> itens = new HashMap<>();
                itens.put("itens", listItens);
                inventarioList.add(itens);
            }
        }

        // Shows the "itens" value of each map in R.id.txtitens of the row layout.
        adapter = new SimpleAdapter(getContext(), inventarioList,
                R.layout.list_inventario, new String[]{"itens"}, new int[]{R.id.txtitens});

        lv.setAdapter(adapter);
    }

    /**
     * Creates Documents/MOBROSALINA/INVENTARIO, both levels through mkdirs, when external storage
     * is mounted. It returns null otherwise. listCotacao calls it only to create the folder and
     * ignores the result.
     */
    private File getDirFromSDCard() {
        File f = null;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsoluteFile();
            f = new File(sdCardDir, "MOBROSALINA" + File.separator + "INVENTARIO");
            if (!f.exists()) {
                f.mkdirs();
            }
            return f;
        }

        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The name is read from the tapped row's text view, not looked up in inventarioList by
        // position.
        t_cotacao = view.findViewById(R.id.txtitens);
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/");

        File myFile = new File(folder, t_cotacao.getText().toString() + ".txt");

        // Kept in a field so the delete handler below can reach the file after this method has
        // returned.
        arq = myFile;

        final String resposta = t_cotacao.getText().toString();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Editar/Excluir");
        builder.setMessage("Deseja editar ou excluir o inventário " + resposta + " ?");
        builder.setPositiveButton("EDITAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent it = new Intent (view.getContext() , Inventario_itens.class) ;
                Bundle amb = new Bundle();
                amb.putString("mensagem", resposta + ".txt");
                amb.putString("codfilial", Inventario_inicio.codf);
                it.putExtras(amb);
                startActivity(it);
            }
        });
        builder.setNegativeButton("EXCLUIR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                arq.delete();
                adapter.isEmpty();
                minhaLista.clear();
                // The list is detached and then rebuilt from the folder, so the deleted file's row
                // goes away.
                lv.setAdapter(null);
                listCotacao();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("CANCELAR", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

    }
}
