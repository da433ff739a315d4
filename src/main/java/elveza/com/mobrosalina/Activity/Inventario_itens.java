/*
 * Lists the items of one inventory text file stored under Documents/MOBROSALINA/INVENTARIO, with
 * the file name taken from the "mensagem" extra. exibirlv reads every line, splits it at spaces
 * and shows the first and third tokens as code and quantity in a ListView through a SimpleAdapter.
 * A long press asks for confirmation, removes the matching line from the file with removeLine and
 * then reloads through exibirlv, so list positions always match file line indexes. The floating
 * button opens Inventario_adicionar. The menu shares the file through a FileProvider, or opens
 * Inventario_validar when the list is not empty.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import elveza.com.mobrosalina.R;

public class Inventario_itens extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private Toolbar mToolbar;
    ArrayList<String> lines;
    String NomeArq, Codf;
    /**
     * One token array per file line; exibirlv clears it, together with the two column lists and
     * inventarioList, and rebuilds them all on every call.
     */
    List<String[]> lista = new ArrayList<>();
    List<String> firstColumn = new ArrayList<String>();
    List<String> secondColumn = new ArrayList<>();
    private List<HashMap<String, String>> inventarioList = new ArrayList<>();
    /**
     * These keys are used both when filling each row map and as the SimpleAdapter's from-array, so
     * both places must use the same strings.
     */
    private static final String codigo = "codigo";
    private static final String qt = "qt";

    TextView c, txCotacao;
    ListView lv;
    ListAdapter adapter;


    File myFile;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_inventario_itens);
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle("Itens do inventário");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = findViewById(R.id.fab);
        lv = findViewById(R.id.list_cotacao);
        lv.setOnItemClickListener(this);
        Bundle Items = getIntent().getExtras();
        NomeArq = Items.getString("mensagem");
        Codf = Items.getString("codfilial");
        String nome_arquivo = NomeArq;

        File diretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/");
        // myFile points at the same path that exibirlv reads, and removeLine rewrites this file.
        myFile = new File(diretorio, nome_arquivo);

        exibirlv(nome_arquivo);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // replaceAll takes a regex in which "." matches any character, so it drops any
                // character followed by "txt": "inv01.txt" becomes "inv01".
                String result = NomeArq.replaceAll(".txt","");

                Intent intent = new Intent(view.getContext(), Inventario_adicionar.class);
                Bundle bundle = new Bundle();
                bundle.putString("mensagem", result);
                bundle.putString("codfilial", Codf);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        lv.setLongClickable(true);
        lv.setOnItemLongClickListener(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        exibirlv(NomeArq);
    }

    public void exibirlv(String arquivo) {
        inventarioList.clear();
        // Detaches the old adapter, whose backing list was just cleared, before the data is
        // rebuilt and a new adapter is set.
        lv.setAdapter(null);
        lista.clear();
        firstColumn.clear();
        secondColumn.clear();

        try {

            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/").getAbsolutePath() + "/" + arquivo;

            // A missing file throws FileNotFoundException, which is an IOException, so the catch
            // below shows a Toast and the list is built from whatever lines were read.
            InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(new File(path)));

            if (inputStream != null) {
                // criar BufferedReader para ler o arquivo de entrada
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // split takes a regex, and " | " is two alternative single spaces, so each line
                // breaks at every space: "123 | 5" gives ["123", "|", "5"], making elt[0] "123"
                // and elt[2] "5".
                while ((line = reader.readLine()) != null) {
                    // dividir cada linha em partes usando o delimitador
                    String parts[] = line.split(" | ");
                    // adicionar a matriz de strings à lista
                    lista.add(parts);
                }
                reader.close();
            }
        } catch (IOException e) {
            // capturar qualquer erro que possa ocorrer
            Toast.makeText(this, "erro ", Toast.LENGTH_LONG).show();
        }

        // para cada lista de string
        for (String[] elt: lista) {
            // adicionar primeira parte da linha à primeira lista de colunas
            // e a terceira parte à segunda lista de colunas
            firstColumn.add(elt[0]);
            // An empty or short line keeps its row, with no quantity, so the rows still match the
            // file lines that removeLine deletes by position.
            secondColumn.add(elt.length > 2 ? elt[2] : "");
        }

        int i = 0;
        // The two column lists are filled together, so they are the same size and index i pairs
        // each code with its quantity.
        for (i = 0; i < firstColumn.size(); i++) {

            HashMap<String, String > map = new HashMap<>();

            map.put(codigo, firstColumn.get(i));
            map.put(qt, secondColumn.get(i));

            inventarioList.add(map);
        }
        // Binds codigo to txtcod and qt to t_quant in each list_inventario_itens row.
        adapter = new SimpleAdapter(this,inventarioList,R.layout.list_inventario_itens,new String[]{codigo,qt,},new int[]{R.id.txtcod,R.id.t_quant});
        lv.setAdapter(adapter);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

    }

    // função para remover linha do txt
    public void removeLine(File arq, int lineToRemove) throws IOException {

        // Reads the whole file into memory as UTF-8 lines. It removes index lineToRemove only when
        // it is between 0 and size-1, and an index outside that range leaves the content
        // unchanged.
        List<String> lines = new LinkedList<>();
        Scanner scanner = new Scanner(new FileInputStream(arq),"UTF-8");
        while (scanner.hasNextLine()) {
            lines.add(scanner.nextLine());
        }

        scanner.close();

        if (lineToRemove >= 0 && lineToRemove <= lines.size() - 1) {
            lines.remove(lineToRemove);
        }

        // append=false truncates the file, and every kept line, including the last, is written
        // back with a trailing "\n".
        BufferedWriter writer = new BufferedWriter(new FileWriter(arq, false));

        Iterator<String> iterator = lines.iterator();

        while (iterator.hasNext()) {
            String line = iterator.next();
            writer.write(line + "\n");
        }
        writer.flush();
        writer.close();
        // The Toast appears whenever the rewrite finishes, whether or not a line was actually
        // removed.
        Toast.makeText(this, "Produto excluído. ", Toast.LENGTH_LONG).show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.inventario, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.ac_enviar) {

            Intent intent_enviar = new Intent();
            intent_enviar.setAction(Intent.ACTION_SEND);
            // getUriForFile needs a provider with the authority "androidx.multidex.provider"
            // declared in the manifest and throws IllegalArgumentException without one.
            intent_enviar.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Inventario_itens.this, "androidx.multidex.provider", new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/" + NomeArq)))));
            intent_enviar.setType("*/*");
            startActivity(intent_enviar);
            return true;
        }

        if (id == R.id.ac_validar) {
            // inventarioList is empty when the file has no lines or could not be read, and then
            // only the notice is shown.
            if (inventarioList.isEmpty()) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.coordinventario),"Inventário não possui produtos para validar !",Snackbar.LENGTH_LONG);
                CoordinatorLayout.LayoutParams param = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
                param.setMargins(8,8,8,8);
                snackbar.getView().setLayoutParams(param);
                snackbar.show();

            } else {
                // Passes the branch code and the file name on to the validation screen.
                Intent intent_validar = new Intent(Inventario_itens.this, Inventario_validar.class);
                Bundle bundle = new Bundle();
                bundle.putString("codfilial", Codf);
                bundle.putString("nomearq", NomeArq);
                intent_validar.putExtras(bundle);
                startActivity(intent_validar);

            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("mensagem","");
        // Result code 1 with an empty "mensagem" extra, set before super.onBackPressed finishes
        // the activity.
        setResult(1,returnIntent);
        super.onBackPressed();

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

        // Rows are added one per file line in order, so position is the line index to delete: the
        // third row has position 2 and removes the third line.
        AlertDialog.Builder builder = new AlertDialog.Builder(Inventario_itens.this);
        builder.setTitle("Excluir");
        builder.setMessage("Deseja excluir o produto da inventário ?");
        builder.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                try {
                    removeLine(myFile,position);
                    // Reloads from the rewritten file so the rows and their positions match the
                    // file again.
                    exibirlv(NomeArq);

                } catch (IOException e) {
                    // After an IOException the list is not reloaded and keeps its previous rows.
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();

        // Returning false reports the long press to the ListView as not handled.
        return false;
    }
}
