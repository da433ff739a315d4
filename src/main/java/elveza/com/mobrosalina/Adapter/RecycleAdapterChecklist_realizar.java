/*
 * Shows checklist items to be answered and reports taps on a row and on its three photo buttons to
 * a CustomItemClickListener. Binding writes each Checklist_model's number, question, answer and comment,
 * reveals the answer widgets its flags ask for, and loads up to three saved photos from public
 * Documents storage into the photo buttons. A letter index built once in the constructor from each
 * item's description backs SectionIndexer for fast scrolling. The adapter remembers in a field the
 * holder being bound, which carregarImagemSalva draws into, and then the row whose photo button was
 * tapped, which carregarImagemButtom draws into.
 */
package elveza.com.mobrosalina.Adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import elveza.com.mobrosalina.Model.Checklist_model;
import elveza.com.mobrosalina.R;

public class RecycleAdapterChecklist_realizar extends RecyclerView.Adapter<RecycleAdapterChecklist_realizar.ViewHolder> implements SectionIndexer {
    public List<Checklist_model> list ;
    public List<Checklist_model> perguntaList;
    private SparseBooleanArray expandState = new SparseBooleanArray();
    /**
     * Maps each upper-case first letter of a description to the first list position that starts
     * with it.
     */
    private HashMap<String, Integer> mapIndex = new HashMap<>();
    /**
     * The keys of mapIndex in sorted order; stays null when the list is empty, since runIndex's
     * loop never runs.
     */
    private String[] sections;
    CustomItemClickListener mListener;
    /**
     * Set in onBindViewHolder and by a tap on a photo button, and read by the image-loading methods.
     */
    ViewHolder holder;
    /**
     * These hold the three photo paths of the item most recently passed to carregarImagemSalva.
     */
    File caminhoImagem1;
    File caminhoImagem2;
    File caminhoImagem3;

    /**
     * Keeps the caller's list itself, not a copy; runIndex must run after perguntaList is assigned
     * because it reads it.
     */
    public RecycleAdapterChecklist_realizar(List<Checklist_model> perguntas,  CustomItemClickListener listener) {
        this.perguntaList = perguntas;
        for (int i = 0; i < perguntas.size(); i++) {
            expandState.append(i, false);
        }
        runIndex();
        this.mListener = listener;
    }

    /**
     * Example: descriptions "banana", "abacaxi", "bolo" give mapIndex {B=0, A=1} and sections
     * ["A", "B"].
     */
    private void runIndex() {
        List<String> listaDescricao = new ArrayList<>();
        Checklist_model domain = new Checklist_model();
        HashMap<String, String> map;
        for (int j = 0; j < perguntaList.size(); j++) {
            Checklist_model pergunta = perguntaList.get(j);
            map = new HashMap<String, String>();
            map.put("DESCRICAO", pergunta.getDescricao());
            // String.valueOf on a one-entry HashMap yields "{DESCRICAO=<description>}", which the
            // substring below relies on.
            listaDescricao.add(String.valueOf(map));
        }
        int i;
        for (i = 0; i < perguntaList.size(); i++) {
            // "{DESCRICAO=" has 11 characters, so index 11 is the first letter of the description
            String value = listaDescricao.get(i).substring(11, 12).toUpperCase();
            // Only the first position for each letter is kept, so later items with the same letter
            // do not move the section start.
            if (!mapIndex.containsKey(value)) {
                mapIndex.put(value, i);
            }
            // sections is rebuilt on every pass, so only the result after the last item matters.
            Set<String> sectionLetters = mapIndex.keySet();
            ArrayList<String> sectionList = new ArrayList<String>(
                    sectionLetters);
            Collections.sort(sectionList);
            sections = new String[sectionList.size()];
            sectionList.toArray(sections);
        }
    }

    @NonNull
    @Override
    public RecycleAdapterChecklist_realizar.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_checklist_itens, parent, false);

        return new RecycleAdapterChecklist_realizar.ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(@NonNull RecycleAdapterChecklist_realizar.ViewHolder holder, int i) {
            // Must be stored before carregarImagemSalva runs, since that method draws into this
            // field.
            this.holder = holder;

            holder.txtpergunta.setText(perguntaList.get(i).getNumpergunta()+ " - " +perguntaList.get(i).getPergunta());
            holder.edit_resposta.setText(perguntaList.get(i).getResposta());
            holder.edit_comentario.setText(perguntaList.get(i).getResposta_comentario());

        carregarImagemSalva(perguntaList.get(i).getNumchecklist(),
                perguntaList.get(i).getNumpergunta(),
                perguntaList.get(i).getCodfilial(),
                perguntaList.get(i).getCodfunclanc());

            holder.group_chip_avaliativa_escolha.setVisibility(View.GONE);
            holder.group_chip_avaliativa.setVisibility(View.GONE);
            holder.i_resposta.setVisibility(View.GONE);
            holder.layout_imagem.setVisibility(View.GONE);
            holder.i_comentario.setVisibility(View.GONE);
            holder.txtobrigatorio.setVisibility(View.GONE);
            // Scale "1" shows the choice chips, "2" the rating chips and "3" the free-text answer
            // field; other values show none of them.
            if(perguntaList.get(i).getEscalaavaliativa().equals("1")){
                holder.group_chip_avaliativa_escolha.setVisibility(View.VISIBLE);
            }else if(perguntaList.get(i).getEscalaavaliativa().equals("2")){
                 holder.group_chip_avaliativa.setVisibility(View.VISIBLE);
            }else if(perguntaList.get(i).getEscalaavaliativa().equals("3")){
                holder.i_resposta.setVisibility(View.VISIBLE);
            }

            if(perguntaList.get(i).getImagem().equals("S")){
                holder.layout_imagem.setVisibility(View.VISIBLE);
            }

            // The comment field appears only when comentario is exactly "S".
            if(perguntaList.get(i).getComentario().equals("S")){
                holder.i_comentario.setVisibility(View.VISIBLE);
            }

            if(perguntaList.get(i).getObrigatorio().equals("S")){
                holder.txtobrigatorio.setVisibility(View.VISIBLE);
            }




    }

    @Override
    public int getItemCount() {
        return  perguntaList.size();
    }

    /**
     * Same count as getItemCount, kept as a separate public method.
     */
    public int getCount() {
        return perguntaList.size();
    }

    @Override
    public Object[] getSections() {
        return sections;
    }

    /**
     * With sections ["A", "B"] from the example above, index 0 returns mapIndex.get("A"), which is
     * 1; an index outside sections throws.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return mapIndex.get(sections[sectionIndex]);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position reports section 0, whatever its letter.
        return 0;
    }

    public void filter(String charText) {
        if(!charText.isEmpty()) {
            List<Checklist_model> filtrados = new ArrayList<>();
            for (Checklist_model modelItem: perguntaList) {

                if(modelItem.getDescricao().toLowerCase().contains(charText.toLowerCase())){
                    filtrados.add(modelItem);
                }
            }
            perguntaList = filtrados;
        }
            // Runs for empty text too, so an empty query still redraws every row.
            notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtpergunta, txtobrigatorio;
        public EditText edit_resposta;
        public TextInputLayout i_resposta;
        public EditText edit_comentario;
        public TextInputLayout i_comentario;
        ConstraintLayout layout_imagem;
        ImageButton bt_imagem1,bt_imagem2,bt_imagem3;
        ChipGroup group_chip_avaliativa,group_chip_avaliativa_escolha;
        Chip chip_escolha_sim,chip_escolha_nao,escolha1ava_esc,escolha2ava_esc,escolha3ava_esc,escolha4ava_esc;

        public ViewHolder(View view) {

            super(view);
            txtpergunta = view.findViewById(R.id.txtpergunta);
            txtobrigatorio = view.findViewById(R.id.txtobrigatorio);
            edit_resposta = view.findViewById(R.id.edit_resposta);
            i_resposta = view.findViewById(R.id.i_resposta);
            edit_comentario = view.findViewById(R.id.edit_comentario);
            i_comentario = view.findViewById(R.id.i_comentario);
            bt_imagem1 = view.findViewById(R.id.bt_imagem1);
            bt_imagem2 = view.findViewById(R.id.bt_imagem2);
            bt_imagem3 = view.findViewById(R.id.bt_imagem3);
            layout_imagem = view.findViewById(R.id.layout_imagem);
            group_chip_avaliativa = view.findViewById(R.id.group_chip_avaliativa);
            group_chip_avaliativa_escolha = view.findViewById(R.id.group_chip_avaliativa_escolha);
            chip_escolha_sim = view.findViewById(R.id.chip_escolha_sim);
            chip_escolha_nao = view.findViewById(R.id.chip_escolha_nao);
            escolha1ava_esc = view.findViewById(R.id.escolha1ava_esc);
            escolha2ava_esc = view.findViewById(R.id.escolha2ava_esc);
            escolha3ava_esc = view.findViewById(R.id.escolha3ava_esc);
            escolha4ava_esc = view.findViewById(R.id.escolha4ava_esc);



            // Buttons report codes 1, 2 and 3, and a tap on the row itself reports 4, all with the
            // holder's absolute adapter position.
            bt_imagem1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder = ViewHolder.this;
                    mListener.onItemClick(v, getAbsoluteAdapterPosition(), 1);
                }
            });

            bt_imagem2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder = ViewHolder.this;
                    mListener.onItemClick(v, getAbsoluteAdapterPosition(), 2); }
            });


            bt_imagem3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder = ViewHolder.this;
                    mListener.onItemClick(v, getAbsoluteAdapterPosition(), 3); }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(v, getAbsoluteAdapterPosition(), 4); }
            });


        }
    }

    /**
     * Builds three paths from the item keys; for numchecklist 5, question 3, filial 1 and funclanc
     * 42, the first is Documents/MOBROSALINA/CHECKLIST/foto_5_3_1_42_1.jpg in public external
     * storage.
     */
    public void carregarImagemSalva(String numchecklist, String numpergunta,String codfilial, String codfunclanc) {

        String caminhoS = String.format("%1$s/MOBROSALINA/CHECKLIST/", Environment.DIRECTORY_DOCUMENTS);
        File dir = Environment.getExternalStoragePublicDirectory(caminhoS);
        caminhoImagem1 = new File(dir.getPath() + File.separator + "foto_" + numchecklist + "_" +  numpergunta + "_" + codfilial + "_" + codfunclanc + "_1.jpg");
        caminhoImagem2 = new File(dir.getPath() + File.separator + "foto_" + numchecklist + "_" +  numpergunta + "_" + codfilial + "_" + codfunclanc + "_2.jpg");
        caminhoImagem3 = new File(dir.getPath() + File.separator + "foto_" + numchecklist + "_" +  numpergunta + "_" + codfilial + "_" + codfunclanc + "_3.jpg");

        Bitmap bitmap = BitmapFactory.decodeFile(caminhoImagem1.toString());
        Matrix matrix = new Matrix();
        // One 90-degree rotation matrix is reused for all three photos.
        matrix.postRotate(90);

        if (bitmap != null) {
            // The photo is squeezed to 300x300 before rotating, so its aspect ratio is not kept
            // and the rotated result stays 300x300.
            bitmap = Bitmap.createScaledBitmap(bitmap, 300,300, true);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            holder.bt_imagem1.setImageBitmap(bitmap);
        }else{
            // decodeFile returns null when the file is missing or cannot be decoded, which shows
            // the camera icon instead.
            holder.bt_imagem1.setImageResource(R.mipmap.ic_camera);
        }

        bitmap = BitmapFactory.decodeFile(caminhoImagem2.toString());

            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 300,300, true);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                holder.bt_imagem2.setImageBitmap(bitmap);
            }else{
                holder.bt_imagem2.setImageResource(R.mipmap.ic_camera);
            }


            bitmap = BitmapFactory.decodeFile(caminhoImagem3.toString());

            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 300,300, true);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                holder.bt_imagem3.setImageBitmap(bitmap);
            }else{
                holder.bt_imagem3.setImageResource(R.mipmap.ic_camera);
            }
    }

    /**
     * numberBotao uses the same codes 1 to 3 as the photo button clicks; any other value changes
     * nothing.
     */
    public void carregarImagemButtom(Bitmap bitmap,int numberBotao) {
            switch (numberBotao) {
                case 1:
                    holder.bt_imagem1.setImageBitmap(bitmap);
                    break;
                case 2:
                    holder.bt_imagem2.setImageBitmap(bitmap);
                    break;
                case 3:
                    holder.bt_imagem3.setImageBitmap(bitmap);
                    break;

            }
    }

    /**
     * Copies into a new list, so later changes to filterlist do not reach the adapter; runIndex is
     * not rerun, so the section index still reflects the constructor's list.
     */
    public void setfilter(List<Checklist_model> filterlist){
        perguntaList = new ArrayList<>();
        perguntaList.addAll(filterlist);
        notifyDataSetChanged();
    }


    /**
     * Works the same way as setfilter: the adapter gets its own copy, and the section index is
     * left as it was.
     */
    public void resetList(List<Checklist_model> list) {
        perguntaList = new ArrayList<>();
        perguntaList.addAll(list);
        notifyDataSetChanged();
    }


}
