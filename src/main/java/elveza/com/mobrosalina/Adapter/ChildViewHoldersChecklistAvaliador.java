/*
 * Binds one child row of an expandable checklist: the constructor resolves question, comment and
 * answer views, an answer icon and several ConstraintLayout containers. The adapter fills the row
 * through the setters and swaps the icon per answer.
 */
package elveza.com.mobrosalina.Adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;

import elveza.com.mobrosalina.R;

public class ChildViewHoldersChecklistAvaliador extends ChildViewHolder {
    public TextView textView_child;
    public TextView txtpergunta;
    public TextView txtcomentario;
    public TextView txtresposta;
    public ImageView iconeResposta;
    /**
     * These containers are package-private, so adapter code in this package can reach them
     * directly, for example to show or hide parts of the row.
     */
    ConstraintLayout relativeLayout17,layoutComentario,layoutImagem,relativeLayout18;

    public ChildViewHoldersChecklistAvaliador(View itemView) {
        super(itemView);
        // layoutComentario and relativeLayout17 are both looked up from R.id.relativeLayout17, so
        // both refer to the same container.
        layoutComentario =  itemView.findViewById(R.id.relativeLayout17);
        layoutImagem =  itemView.findViewById(R.id.relativeLayout16);
        txtpergunta = itemView.findViewById(R.id.txtpergunta);
        txtcomentario = itemView.findViewById(R.id.txtcomentario);
        txtresposta = itemView.findViewById(R.id.txtresposta);
        iconeResposta = itemView.findViewById(R.id.imageView23);
        relativeLayout17 = itemView.findViewById(R.id.relativeLayout17);
        relativeLayout18 = itemView.findViewById(R.id.relativeLayout18);
    }
    public void setComentario(String value) {
        txtcomentario.setText(value);
    }

    public void setPergunta(String value) {
        txtpergunta.setText(value);
    }

    /**
     * Replaces the icon in place; passing null clears the image, as ImageView.setImageDrawable
     * does.
     */
    public void iconeResposta(Drawable icone){iconeResposta.setImageDrawable(icone);}

}
