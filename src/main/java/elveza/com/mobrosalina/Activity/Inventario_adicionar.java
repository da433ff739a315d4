/*
 * Builds an inventory count file of barcode and quantity lines and shows its contents in a list.
 * The inventory name comes from the launching intent, and each line of the file has the form code
 * | quantity in the Documents/MOBROSALINA/INVENTARIO folder on shared storage. adicionar pads the
 * code, then either adds the quantity into an existing line through verificaTXT or appends a new
 * line. exibirlv rereads the file and rebuilds the list after each change. Tapping a row deletes
 * the file line at that row's position, which relies on rows and file lines keeping the same
 * order.
 */
package elveza.com.mobrosalina.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.zbar.FullScannerActivity;

public class Inventario_adicionar extends AppCompatActivity {

    private TextView txInventario;
    private EditText txCodAuxiliar, txquant;


    /**
     * Replaced by exibirlv on every reload with a SimpleAdapter over inventarioList.
     */
    ListAdapter adapter;

    /**
     * Each entry is one file line as split by exibirlv; this list and the two column lists are
     * cleared and refilled together on every reload.
     */
    List<String[]> lista = new ArrayList<>();
    List<String> firstColumn = new ArrayList<>();
    List<String> secondColumn = new ArrayList<>();

    /**
     * Keys for each list row; they have to equal the from-names that exibirlv passes to the
     * SimpleAdapter as literals.
     */
    private static final String codigo = "codigo";
    private static final String qt = "qt";

    private String Iventario;

    private Toolbar mToolbar;

    TextView txStatus;
    String NomeArq, codf;
    ArrayList<String> lines;
    File myFile;

    private List<JSONObject> pcembalagem;
    /**
     * Backs the ListView with one map per file line, in file order, so a row position equals the
     * file line index that removeLine deletes.
     */
    private List<HashMap<String, Object>> inventarioList = new ArrayList<HashMap<String, Object>>();

    private ListView lv;

    private File diretorio;
    private String diretorioApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventario_adicionar);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("Inventário");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //inicializar objetos
        lv = (ListView) findViewById(R.id.r_itensinventario);
        txInventario = (TextView) findViewById(R.id.t_inventario);
        txCodAuxiliar = (EditText) findViewById(R.id.t_codauxiliar);
        txquant = (EditText) findViewById(R.id.t_quantidade);

        Button btAdd = (Button) findViewById(R.id.b_adicionar);

        //Recebe valor da classe inventario
        Bundle extras = getIntent().getExtras();
        // The launching intent must carry extras: mensagem, the inventory name without extension,
        // and codfilial, which is only passed on to the validation screen; with no extras at all
        // this line throws.
        NomeArq = extras.getString("mensagem");
        codf = extras.getString("codfilial");
        // adicionar and verificaTXT read the name back from this view to build the file and
        // temp-file names.
        txInventario.setText(NomeArq);

        String arqName = NomeArq + ".txt";

        // Called so that the inventory folder exists before any file in it is read or written.
        getDirFromSDCard();

        diretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/");

        // Only the delete path uses myFile; adicionar builds its own File from the displayed name.
        myFile = new File(diretorio, arqName);

        exibirlv(NomeArq);

        /*Removendo linha*/
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                TextView txtCod = (TextView) view.findViewById(R.id.txtcod);

                AlertDialog.Builder dialog = new AlertDialog.Builder(Inventario_adicionar.this);
                dialog.setTitle("Excluir");
                dialog.setMessage("Deseja excluir o produto do inventário ?");
                dialog.setPositiveButton("SIM", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        try {
                            // position is the list row index, which equals the file line index
                            // because exibirlv makes one row per file line in order; removeLine
                            // also reloads the list.
                            removeLine(myFile, position);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                /**Caso o usuario não queira excluir o produto*/
                //botao "nao"
                dialog.setNegativeButton("NÃO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = dialog.create();
                alert.show();
            }
        });

        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adicionar();
            }
        });

        txquant.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Enter on a hardware keyboard and the Done action both add the item; returning
                // false lets the default editor handling run as well.
                if ((event != null && (KeyEvent.KEYCODE_ENTER == event.getKeyCode())) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    adicionar();
                }

                return false;
            }
        });

    }

    /**
     * Reads the code and quantity fields, writes them into the inventory file and reloads the
     * list. A quantity without a dot gets .0 appended, so 5 becomes 5.0, the same form as summed
     * totals; an empty field becomes .0, which Double.valueOf reads as 0.0.
     */
    public void adicionar() {
        String codbarras = txCodAuxiliar.getText().toString();
        String quant;

        if (txquant.getText().toString().contains(".")) {
            quant = txquant.getText().toString();
        } else {
            quant = txquant.getText().toString() + ".0";
        }

        // matches("") is true only for an empty code, and then nothing is written.
        if (codbarras.matches("")) {
            //alerta de erro
            ExiberErroCod();
            return;
        }

        /*cria os 0 a esquerda no codigo de barra*/
        String newString;
        // Left-pads the code with zeros to 13 characters, e.g. "7891" becomes "0000000007891". A
        // code of 13 or more characters is kept as it is.
        if (codbarras.length() < 13) {
            newString = "0000000000000";
            newString = newString.substring(codbarras.length());
            codbarras = newString + codbarras;
        }

        try {

            //Pega o diretorio
            File diretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/");

            //cria o arquivo no diretorio
            File myFile = new File(diretorio, txInventario.getText().toString() + ".txt");

            // The fields are cleared before the write, so the typed values are gone even when the
            // write then fails.
            txCodAuxiliar.setText(null);
            txquant.setText(null);

            //Limpa a Lista
            lv.setAdapter(null);
            // exibirlv at the end refills the list from the updated file.
            inventarioList.clear();

            //Se o arquivo existe, atualiza a quantidade do código ou adiciona a linha no final
            if (myFile.exists()) {

                try {
                    // Parsing happens before any write, so a quantity that cannot be parsed
                    // reaches the catch below with the file untouched.
                    Double qt1 = Double.valueOf(quant);

                    // On true, verificaTXT has already rewritten the file and shown the new total;
                    // false means no line contains the code, so a new line is appended instead.
                    if (verificaTXT(codbarras, qt1, myFile) == true) {
                        Toast.makeText(this, "Produto adicionado !", Toast.LENGTH_SHORT).show();
                    } else if (verificaTXT(codbarras, qt1, myFile) == false) {
                        // true opens the stream in append mode so the earlier lines are kept.
                        FileOutputStream fOut = new FileOutputStream(myFile, true);

                        OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

                        myOutWriter.append(codbarras + " | ");
                        // Lines take the form code | quantity, for example 0000000007891 | 5.0,
                        // which verificaTXT and exibirlv parse back.
                        myOutWriter.append(quant + System.getProperty("line.separator"));

                        myOutWriter.close();
                        fOut.close();

                        Toast.makeText(this, "Produto adicionado !", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    // Any failure in the existing-file branch, including a NumberFormatException
                    // from the parse above or from verificaTXT, is shown in a dialog instead of
                    // propagating.
                    mensagemExibir("Erro de entrada e Saida", "" + e);
                }

            } else {
                // First item of this inventory: the file is created and written from its start.
                myFile.createNewFile();
                FileOutputStream fOut = new FileOutputStream(myFile);
                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

                myOutWriter.append(codbarras + " | ");
                myOutWriter.append(quant + System.getProperty("line.separator"));

                myOutWriter.close();
                fOut.close();
                Toast.makeText(getApplicationContext(), "Arquivo criado e produto adicionado!", Toast.LENGTH_LONG).show();
            }

            // Focus returns to the code field so the next item can be scanned or typed.
            txCodAuxiliar.requestFocus();
            exibirlv(NomeArq);
        } catch (FileNotFoundException fileNotFound) {
            mensagemExibir("Arquivo não encontrado", "" + fileNotFound);
        } catch (IOException ioException) {
            mensagemExibir("Erro de entrada e Saida", "" + ioException);
        }
    }


    //Scan codigo de barras nativo no Zbar
    public void scan_codBarras(View v) {

        Intent intent = new Intent(this, FullScannerActivity.class);
        // Request code 0 identifies this scan when onActivityResult runs.
        startActivityForResult(intent, 0);

        String codbarras = txCodAuxiliar.getText().toString();
    }

    //Recebe o codigo de barras escaniado e aloca em txCodAuxiliar
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {

            // The scanned code is read only when the scanner returns RESULT_CANCELED together with
            // data; other result codes go to the superclass.
            if (resultCode == RESULT_CANCELED) {

                if (data != null) {
                    // The scanner puts the code under the barcode extra; this only fills the
                    // field, and the user still has to add the item.
                    String barcode = data.getExtras().getString("barcode");

                    txCodAuxiliar.setText(barcode);

                    String codbarras = txCodAuxiliar.getText().toString();
                } else {
                    Toast.makeText(this, "Código não capturado, tente novamente", Toast.LENGTH_SHORT).show();
                }

            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /*Avisa que o código já existe na lista e mostra a quantidade atualizada*/
    public void ExibeDialog(String b, String quant) {

        /*Cria um objeto AlertDialog*/
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Shown by verificaTXT after it merges a quantity into an existing line; quant is the new
        // total.
        dialog.setTitle("Atenção");
        dialog.setMessage("O código " + b + " já existe na lista, quantidade atualizada:  " + quant);

        //botao para fechar o aviso
        dialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();

    }



    /*Metodo para exibir mensagem de excessão*/
    public void mensagemExibir(String titulo, String mensagem) {
        /*Cria um objeto AlertDialog*/
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        // Used for file errors, with the exception text as the message; the OK button only closes
        // the dialog.
        dialog.setTitle(titulo);
        dialog.setMessage(mensagem);
        dialog.setNeutralButton("OK", null);
        dialog.show();
    }

    private void ExiberErroCod() {
        Toast.makeText(Inventario_adicionar.this, "É necessário informar o codigo de barras", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the inventory folder under the public Documents directory, creating it with mkdirs
     * when it is missing, or returns null when external storage is not mounted.
     */
    private File getDirFromSDCard() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {

            File f = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsoluteFile();
            File path = new File(f, "MOBROSALINA" + File.separator + "INVENTARIO");
            if (!path.exists()) {
                path.mkdirs();
            }
            return path;
        }
        return null;

    }

    public boolean verificaTXT(String txt, Double QTD, File Myfile) throws IOException {

        //Pega o diretorio
        File diretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/");

        File tempFile = null;
        BufferedReader reader = new BufferedReader(new FileReader(Myfile));
        boolean aux = false;

        String line = null;

        while ((line = reader.readLine()) != null) {

            // contains is a substring test on the whole line, so any line whose text includes the
            // code counts as a match.
            if (line.contains(txt)) {//verifica se o código da lista contém a substring do código de barras

                // The quantity is everything after the first " | ", and it must be text that
                // Double.valueOf accepts, or a NumberFormatException goes to the caller.
                String valorAtual = line.substring(line.indexOf(" | ") + 3, line.length());
                Double qt1 = Double.valueOf(valorAtual);
                Double qt2 = QTD;

                Double qt = qt1 + qt2;

                // The sum is written with Double's toString, so 2.0 plus 3.0 is stored as 5.0.
                String aux2 = txt + " | " + qt;

                //cria o arquivo temporario no diretorio
                tempFile = new File(diretorio, txInventario.getText().toString() + "_tmp.txt");

                //escreve o conteudo que já existia junto com a linha alterada no novo arquivo temporario
                BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));

                //lê o arquivo original, e grava seus dados no arquivo temporario, trocando a linha encontrada
                BufferedReader reader2 = new BufferedReader(new FileReader(Myfile));

                String linha;
                while ((linha = reader2.readLine()) != null) {
                    // Every line that contains the matched line's text gets the new text, and all
                    // lines are written back with \n endings.
                    if (linha.contains(line)) {
                        linha = linha.replace(line, aux2);
                    }

                    bw.write(linha + "\n");
                }
                bw.close();
                reader2.close();

                //delete o arquivo original
                File FDelete = new File(String.valueOf(Myfile));
                // Deleting the original first frees its name for the temp file to be renamed onto.
                FDelete.delete();

                //renomei o arquivo temporário
                String path = String.valueOf(tempFile);
                File file1 = new File(path);
                file1.renameTo(new File(String.valueOf(Myfile)));

                ExibeDialog(txt, String.valueOf(qt));

                aux = true;
            }
        }
        reader.close();
        return aux;
    }

    /**
     * Returns the index of the first map that holds the string as any of its values, or -1 when
     * none does or the list is empty.
     */
    public static int BuscaString(List<HashMap<String, Object>> list, String string) {

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).containsValue(string))
                return i;
        }

        return -1;
    }

    /**
     * Rebuilds the list from the inventory file named by mensagem: reads every line, splits it,
     * and maps each line to a row with a code and a quantity. All collections are cleared first,
     * so a reload never duplicates rows.
     */
    public void exibirlv(String mensagem) {
        BufferedReader reader = null;
        //Limpa a Lista
        inventarioList.clear();
        lv.setAdapter(null);

        lista.clear();
        firstColumn.clear();
        secondColumn.clear();

        //ler o arquivo, manter os dados em um Array separando por pipe(|)
        try {

            File diretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/");
            String PATH = diretorio.getAbsolutePath() + "/" + mensagem + ".txt";
            File Mydir = new File(PATH);

            // A missing file makes this throw FileNotFoundException, which is an IOException, so
            // the toast is shown and the list stays empty.
            InputStream inputStream = getContentResolver().openInputStream(Uri.fromFile(Mydir));

            if (inputStream != null) {

                reader = new BufferedReader(new InputStreamReader(inputStream));
                String receiveString = "";

                while ((receiveString = reader.readLine()) != null) {

                    String stringLine = receiveString;
                    // split takes a regex, and " | " there is an alternation of two single spaces,
                    // so the line splits at each space: 0000000007891 | 5.0 gives [0000000007891,
                    // |, 5.0], which is why the quantity is read from index 2.
                    String[] array = stringLine.split(" | "); // Se tiver campos vazios ele não carrega corretamente
                    lista.add(array);
                }
                reader.close();
            }
        } catch (IOException e) {
            Toast.makeText(Inventario_adicionar.this, "erro ", Toast.LENGTH_LONG).show();
        }

        //separar os códigos em firstColumn e as quantidades em secondColumn
        for (String[] array : lista) {
            // split returns at least one element, so an empty line still gives a row, with an
            // empty code.
            firstColumn.add(array[0]);
            // An empty or short line keeps its row, with no quantity, so the rows still match the
            // file lines that removeLine deletes by position.
            secondColumn.add(array.length > 2 ? array[2] : "");
        }

        //var de cada array e cria um HashMap.
        for (int i = 0; i < firstColumn.size(); i++) {

            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put(codigo, firstColumn.get(i));
            item.put(qt, secondColumn.get(i));
            inventarioList.add(item);
        }
        //seta a lista com os itens para a ListView
        adapter = new SimpleAdapter(
                this, inventarioList, R.layout.list_inventario_itens, new String[]{"codigo", "qt"}, new int[]{R.id.txtcod, R.id.t_quant});

        lv.setAdapter(adapter);
    }

    // Remover linha a partir de seu indice
    public void removeLine(File caminho, int lineToRemove) throws IOException {
        // Reads all lines, drops the one at lineToRemove and writes the rest back over the same
        // file with \n endings. An index outside 0 to size-1 removes nothing, but the file is
        // still rewritten and the list reloaded.
        List<String> linhas = new LinkedList<>();

        Scanner scan = new Scanner(new FileInputStream(caminho), "UTF-8");
        while (scan.hasNextLine()) {
            linhas.add(scan.nextLine());
        }
        scan.close();

        if (lineToRemove >= 0 && lineToRemove <= linhas.size() - 1) {
            linhas.remove(lineToRemove);
        }

        BufferedWriter buffWriter = new BufferedWriter(new FileWriter(caminho, false));
        for (String value : linhas) {
            buffWriter.write(value + "\n");
        }

        buffWriter.flush();
        buffWriter.close();
        Toast.makeText(Inventario_adicionar.this, "Produto excluído. ", Toast.LENGTH_LONG).show();

        //Função para exibir a lista no listview
        exibirlv(NomeArq);
    }

    //altera a linha do arquivo
    public void alteraLinha(String textoAntigo, String textoNovo, File Myfile) throws IOException {

        //Pega o diretorio
        File diretorio = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/");

        //cria o arquivo no diretorio
        File tempFile = new File(diretorio, txInventario.getText().toString() + "_tmp.txt");

        // Copies Myfile line by line into the temp file, replacing each occurrence of textoAntigo
        // with textoNovo, then deletes the original and renames the temp file to its name, the
        // same steps verificaTXT uses.
        BufferedWriter bw1 = new BufferedWriter(new FileWriter(tempFile));

        BufferedReader reader = new BufferedReader(new FileReader(Myfile));

        String line = null;
        while ((line = reader.readLine()) != null) {

            if (line.contains(textoAntigo)) {
                line = line.replace(textoAntigo, textoNovo);
            }

            bw1.write(line + "\n");
        }
        bw1.close();
        reader.close();

        File FDelete1 = new File(String.valueOf(Myfile));
        FDelete1.delete();

        String path1 = String.valueOf(tempFile);
        File file11 = new File(path1);
        file11.renameTo(new File(String.valueOf(Myfile)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.inventario, menu);
        return true;
    }

    // evento de click
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        /*Aciona a função "onBackPressed" , equivalente a acionar
        o botão de voltar do dispositivo*/
        if (id == android.R.id.home) {
            // The toolbar up arrow goes through onBackPressed, so the caller gets the same result
            // as with the back key.
            onBackPressed();
            return true;
        }

        //opção enviar
        if (id == R.id.ac_enviar) {
            String n = txInventario.getText().toString();

            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "androidx.multidex.provider",
                    new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS + "/MOBROSALINA/INVENTARIO/" + n + ".txt")))));
            sharingIntent.setType("*/*");
            startActivity(sharingIntent);

            return true;
        }

        //opção validar
        if (id == R.id.ac_validar) {

            //Chama a tela de validação
            Intent it = new Intent(this, Inventario_validar.class);
            Bundle param = new Bundle();

            // The validation screen gets codfilial as it was received and the file name with its
            // .txt extension, unlike the bare name this screen was given.
            param.putString("codfilial", codf);
            param.putString("nomearq", NomeArq + ".txt");
            it.putExtras(param);
            startActivity(it);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent i = new Intent();

        // The caller receives result code 1 with an empty mensagem extra, both from the back key
        // and from the toolbar up arrow.
        String s = "";
        //Passa uma mensagem de retuno (Objeto, valor ou texto).
        i.putExtra("mensagem", s);
        //Usado para retornar o valor.
        setResult(1, i);

        super.onBackPressed();
    }


}
