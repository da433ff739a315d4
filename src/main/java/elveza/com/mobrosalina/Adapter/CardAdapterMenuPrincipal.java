/*
 * Drives the main-menu grid: each Produto_model entry becomes a card showing its label and the
 * icon at the same position in imagens. On construction the adapter hands the login preferences to
 * a Permissoes object, and every bind and click later asks that object whether the session is in
 * local access mode and which routine flags are set. In local mode, binding tints cards by label
 * text. Clicking compares the card's label against fixed strings, checks the matching permission
 * flag, and either starts the target activity with codfilial (and sometimes codfunc) in a Bundle
 * or shows a Snackbar message. The label text is the only routing key, so the strings coming from
 * Produto_model must match these literals exactly.
 */
package elveza.com.mobrosalina.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.List;

import elveza.com.mobrosalina.Activity.AuditoriaPreco;
import elveza.com.mobrosalina.Activity.CheckList_inicio;
import elveza.com.mobrosalina.Activity.ContagemSemanal;
import elveza.com.mobrosalina.Activity.ControleDespesa_inicio;
import elveza.com.mobrosalina.Activity.ControleRuptura;
import elveza.com.mobrosalina.Activity.Cotacao;
import elveza.com.mobrosalina.Activity.Inventario_inicio;
import elveza.com.mobrosalina.Activity.Ofertas;
import elveza.com.mobrosalina.Activity.PVPS_itens;
import elveza.com.mobrosalina.Activity.PesquisaConcorrente;
import elveza.com.mobrosalina.Activity.Precificacao_Inicio;
import elveza.com.mobrosalina.Activity.RateioCarne;
import elveza.com.mobrosalina.Activity.ReceituarioPadaria;
import elveza.com.mobrosalina.Activity.Relatorio;
import elveza.com.mobrosalina.Activity.Relatorio_mapa;
import elveza.com.mobrosalina.Activity.Sobre;
import elveza.com.mobrosalina.Model.Produto_model;
import elveza.com.mobrosalina.Model.Response;
import elveza.com.mobrosalina.R;
import elveza.com.mobrosalina.util.Permissoes;

/**
 * RecyclerView adapter whose data is menuList; item count, binding and clear all work on the same
 * list reference the caller passed in, so changes the caller makes to it reach the screen only
 * after a notify call.
 */
public class CardAdapterMenuPrincipal extends RecyclerView.Adapter<CardAdapterMenuPrincipal.MyViewHolder> {

    /**
     * Opened once in the constructor and handed to Permissoes; binds and clicks go through
     * Permissoes rather than reading it directly.
     */
    SharedPreferences prefs;
    /**
     * Name of the private SharedPreferences file opened by the constructor; it must match the name
     * used wherever the login data is written, otherwise Permissoes receives a preference set with
     * none of those entries.
     */
    public static final String NOME_PREFERENCE = "INFORMACOES_LOGIN_AUTOMATICO_ELVEZA";
    Response response;
    ProgressDialog dialog;
    String rotina;
    int rotinacod = 0;

    /**
     * Background view whose color onBindViewHolder sets; being one adapter-wide field, it refers
     * to the right card only right after the assignment in the current bind.
     */
    ConstraintLayout layoutStatus;
    /**
     * Used only to open the preferences file; navigation uses the clicked view's context instead.
     */
    Activity pActivity;
    /**
     * Root view searched by mensagem for R.id.coordinicio; inside onClick the listener's own
     * parameter named view shadows this field, so only mensagem reaches it there.
     */
    View view;

    /**
     * Replaced by a fresh instance in the constructor before its permissoes(prefs) call, so every
     * bind and click reads the instance that received the preferences.
     */
    Permissoes permissoes = new Permissoes();

    private Context mContext;
    /**
     * The caller's own list object, not a copy; clear() empties it in place.
     */
    private List<Produto_model> menuList;
    /**
     * Icons are looked up by adapter position, not by label: the Nth card gets the Nth icon
     * whatever its text is, so menuList must follow this order and hold at most 13 entries, or
     * imagens[position] throws ArrayIndexOutOfBoundsException.
     */
    int[] imagens = {
            R.mipmap.ic_auditoria,
            R.mipmap.ic_mapa,
            R.mipmap.ic_inventario,
            R.mipmap.ic_ruptura,
            R.mipmap.ic_contagem,
            R.mipmap.ic_concorrente2,
            R.mipmap.ic_pvps,
            R.mipmap.ic_checklist,
            R.mipmap.ic_relatorio,
            R.mipmap.ic_orcamento,
            R.mipmap.ic_precificacao,
            R.mipmap.ic_rateio,
            R.mipmap.ic_configuracao,
    };

    /**
     * Holds the label and icon views of one card_botoes item; the label's text doubles as the
     * routing key read by the click listener.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        /**
         * Its text is read back in both bind and click to decide color and destination.
         */
        TextView txtrotina;

        ImageView icone;

        /**
         * Looks up the views once per inflated card so later binds of this holder reuse them.
         */
        public MyViewHolder(View view) {
            super(view);
            txtrotina = (TextView) view.findViewById(R.id.txtrotina);
            icone = view.findViewById(R.id.im_rotina);
            // layoutStatus is an adapter field, not a holder field. Each new holder overwrites it,
            // and each bind points it at the layout of the holder being bound.
            layoutStatus = (ConstraintLayout) view.findViewById(R.id.relativeLayout13);
        }
    }

    /**
     * Stores the caller's references and loads permissions at once; pActivity must be non-null
     * because its preferences are opened right here.
     */
    public CardAdapterMenuPrincipal(Activity pActivity, Context mContext, List<Produto_model> menuList, View view) {
        this.mContext = mContext;
        this.menuList = menuList;
        this.pActivity = pActivity;
        this.view = view;

        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = pActivity.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        permissoes = new Permissoes();
        // Must run before the first bind, since onBindViewHolder calls retornaAcessoLocal on this
        // object.
        permissoes.permissoes(prefs);
    }

    /**
     * Inflates with attachToRoot false so RecyclerView adds the card itself, while passing parent
     * still lets the card_botoes layout params apply.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_botoes, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Binding does three things in order: sets label and icon, tints the card in local mode, and
     * attaches the click router that decides where a tap leads.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The label comes from the model at this position, while the icon comes from imagens at
        // the same index, so the two are paired only by order.
        final Produto_model produto_model = menuList.get(position);
        holder.txtrotina.setText(produto_model.getBotao());
        pActivity.getSharedPreferences(NOME_PREFERENCE, Context.MODE_PRIVATE);
        // With 14 or more menu entries, position 13 is past the end of imagens and this line
        // throws.
        holder.icone.setImageResource(imagens[position]);
        final String s;
        // Reading the text back from the TextView gives the label as a String for the equals tests
        // below.
        s = holder.txtrotina.getText().toString();
        layoutStatus = (ConstraintLayout) holder.itemView.findViewById(R.id.relativeLayout13);
        // Tints are applied only when local access returns "S"; in any other mode, or for a label
        // not listed below, the background is left as it already is.
        if (permissoes.retornaAcessoLocal().equals("S")) {
            // Labels are matched exactly, accents and case included; a label differing by one
            // character, such as "Auditoria de preço", keeps its current background.
            if (s.equals("Auditoria de Preço")) {
                // Resources.getColor(int) resolves the color without a theme.
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            }
            if (s.equals("Mapa de Resultados")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            }
            if (s.equals("Inventário")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            }
            if (s.equals("Cotação")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            }
            if (s.equals("Pesquisa de concorrente")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            }
            if (s.equals("Controle de ruptura")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            }
            if (s.equals("Contagem semanal")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            }
            // From PVPS through Controle de despesas the cards get result_minor_text instead of
            // colorAccent.
            if (s.equals("PVPS")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.result_minor_text));
            }
            if (s.equals("Checklist")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.result_minor_text));
            }
            if (s.equals("Precificação")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.result_minor_text));
            }
            if (s.equals("Relatórios")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.result_minor_text));
            }
            if (s.equals("Rateio da carne")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.result_minor_text));
            }
            if (s.equals("Ofertas")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.result_minor_text));
            }
            if (s.equals("Controle de despesas")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.result_minor_text));
            }
            // Sobre goes back to colorAccent.
            if (s.equals("Sobre")) {
                layoutStatus.setBackgroundColor(holder.itemView.getResources().getColor(R.color.colorAccent));
            }
        }
        // A new listener is attached on every bind, replacing this holder's previous one; it
        // captures holder rather than position, so it reads whatever label the holder shows at
        // click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String s;
                // The label is read again at click time rather than reused from bind.
                s = holder.txtrotina.getText().toString();
                // No acesso local apenas parte das rotinas pode ser aberta
                if (permissoes.retornaAcessoLocal().equals("S")) {
                    // Each permission flag follows one pattern: null and "N" both show the denial
                    // message, "S" opens the routine, and any other value, such as "s" or an empty
                    // string, does nothing at all.
                    if (s.equals("Auditoria de Preço")) {
                        // The flag is read once into a local so the null test guards the equals
                        // calls that follow.
                        String R2012 = permissoes.retornoPermissoes().getR2012();
                        if (R2012 == null) {
                            mensagem("Você não possui acesso a rotina (2012).");
                        } else if (R2012.equals("N")) {
                            mensagem("Você não possui acesso a rotina (2012).");
                        } else if (R2012.equals("S")) {
                            // Uses the clicked item's context; view here is the listener
                            // parameter, not the adapter field.
                            Intent intent = new Intent(view.getContext(), AuditoriaPreco.class);
                            Bundle bundle = new Bundle();
                            // The target activity must read the value under the key "codfilial";
                            // renaming the key on one side breaks the hand-off.
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("Cotação")) {
                        String R245 = permissoes.retornoPermissoes().getR245();
                        if (R245 == null) {
                            mensagem("Você não possui acesso a rotina (245).");
                        } else if (R245.equals("N")) {
                            mensagem("Você não possui acesso a rotina (245).");
                        } else if (R245.equals("S")) {
                            Intent intent = new Intent(view.getContext(), Cotacao.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("Mapa de Resultados")) {
                        String R2038 = permissoes.retornoPermissoes().getR2038();
                        if (R2038 == null) {
                            mensagem("Você não possui acesso a rotina (2038).");
                        } else if (R2038.equals("N")) {
                            mensagem("Você não possui acesso a rotina (2038).");
                        } else if (R2038.equals("S")) {
                            Intent intent = new Intent(view.getContext(), Relatorio_mapa.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("Pesquisa de concorrente")) {
                        String R2045 = permissoes.retornoPermissoes().getR2045();
                        if (R2045 == null) {
                            mensagem("Você não possui acesso a rotina (2045).");
                        } else if (R2045.equals("N")) {
                            mensagem("Você não possui acesso a rotina (2045).");
                        } else if (R2045.equals("S")) {
                            Intent intent = new Intent(view.getContext(), PesquisaConcorrente.class);
                            Bundle bundle = new Bundle();
                            // This branch takes codfilial from retornaCodfilial() rather than from
                            // retornoPermissoes(), and also passes the matricula under "codfunc".
                            bundle.putString("codfilial", permissoes.retornaCodfilial());
                            bundle.putString("codfunc", permissoes.retornoPermissoes().getMatricula());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("Controle de ruptura")) {
                        String R6080 = permissoes.retornoPermissoes().getR6080();
                        if (R6080 == null) {
                            mensagem("Você não possui acesso a rotina (6080).");
                        } else if (R6080.equals("N")) {
                            mensagem("Você não possui acesso a rotina (6080).");
                        } else if (R6080.equals("S")) {
                            Intent intent = new Intent(view.getContext(), ControleRuptura.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("Contagem semanal")) {
                        String R6081 = permissoes.retornoPermissoes().getR6081();
                        if (R6081 == null) {
                            mensagem("Você não possui acesso a rotina (6081).");
                        } else if (R6081.equals("N")) {
                            mensagem("Você não possui acesso a rotina (6081).");
                        } else if (R6081.equals("S")) {
                            Intent intent = new Intent(view.getContext(), ContagemSemanal.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("PVPS")) {
                        mensagem("Não é possivel continuar no acesso local");
                    } else if (s.equals("Ofertas")) {
                        mensagem("Não é possivel continuar no acesso local");
                    } else if (s.equals("Relatórios")) {
                        mensagem("Não é possivel continuar no acesso local");
                    } else if (s.equals("Inventário")) {
                        String R1147 = permissoes.retornoPermissoes().getR1147();
                        if (R1147 == null) {
                            mensagem("Você não possui acesso a rotina (1147).");
                        } else if (R1147.equals("N")) {
                            mensagem("Você não possui acesso a rotina (1147).");
                        } else if (permissoes.retornoPermissoes().getR1147().equals("S")) {
                            Intent intent = new Intent(view.getContext(), Inventario_inicio.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            bundle.putString("codfunc", permissoes.retornoPermissoes().getMatricula());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("Checklist")) {
                        String R6098 = permissoes.retornoPermissoes().getR6098();
                        if (R6098 == null) {
                            mensagem("Você não possui acesso a rotina (6098).");
                        } else if (R6098.equals("N")) {
                            mensagem("Você não possui acesso a rotina (6098).");
                        } else if (permissoes.retornoPermissoes().getR6098().equals("S")) {
                            Intent intent = new Intent(view.getContext(), CheckList_inicio.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            bundle.putString("codfunc", permissoes.retornoPermissoes().getMatricula());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("Controle de despesas")) {
                        String R3420 = permissoes.retornoPermissoes().getR3420();
                        if (R3420 == null) {
                            mensagem("Você não possui acesso a rotina (3420).");
                        } else if (R3420.equals("N")) {
                            mensagem("Você não possui acesso a rotina (3420).");
                        } else if (permissoes.retornoPermissoes().getR3420().equals("S")) {
                            Intent intent = new Intent(view.getContext(), ControleDespesa_inicio.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            bundle.putString("codfunc", permissoes.retornoPermissoes().getMatricula());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("Relatórios")) {
                        Intent intent = new Intent(view.getContext(), Relatorio.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                        bundle.putString("codfunc", permissoes.retornoPermissoes().getMatricula());
                        intent.putExtras(bundle);
                        view.getContext().startActivity(intent);
                    } else if (s.equals("Sobre")) {
                        Intent intent = new Intent(view.getContext(), Sobre.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        view.getContext().startActivity(intent);
                    } else {
                        // Any other label, for example "Precificação" or "Rateio da carne", lands
                        // here in local mode.
                        mensagem("Não é possível acessar está rotina no acesso local.");
                    }
                } else {
                    // Outside local mode, the first three labels form one if/else chain and the
                    // rest are independent ifs; since a label can equal only one literal, at most
                    // one routine opens per click, and a label matching none of them does nothing,
                    // with no message.
                    if (s.equals("Auditoria de Preço")) {
                        String R2012 = permissoes.retornoPermissoes().getR2012();
                        if (R2012 == null) {
                            mensagem("Você não possui acesso a rotina (2012).");
                        } else if (R2012.equals("N")) {
                            mensagem("Você não possui acesso a rotina (2012).");
                        } else if (R2012.equals("S")) {
                            Intent intent = new Intent(view.getContext(), AuditoriaPreco.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("Precificação")) {
                        String R2017 = permissoes.retornoPermissoes().getR2017();
                        if (R2017 == null) {
                            mensagem("Você não possui acesso a rotina (2017).");
                        } else if (R2017.equals("N")) {
                            mensagem("Você não possui acesso a rotina (2017).");
                        } else if (R2017.equals("S")) {
                            Intent intent = new Intent(view.getContext(), Precificacao_Inicio.class);
                            Bundle bundle = new Bundle();
                            // Like the local Pesquisa de concorrente branch, this one reads
                            // codfilial from retornaCodfilial().
                            bundle.putString("codfilial", permissoes.retornaCodfilial());
                            bundle.putString("codfunc", permissoes.retornoPermissoes().getMatricula());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("Cotação")) {
                        // Calls retornoPermissoes() once per test instead of keeping the flag in a
                        // local; the null test must stay first so equals is never called on null.
                        if (permissoes.retornoPermissoes().getR245() == null) {
                            mensagem("Você não possui acesso a rotina (245).");
                        } else if (permissoes.retornoPermissoes().getR245().equals("N")) {
                            mensagem("Você não possui acesso a rotina (245).");
                        } else if (permissoes.retornoPermissoes().getR245().equals("S")) {
                            Intent intent = new Intent(view.getContext(), Cotacao.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    }

                    // A separate if rather than an else-if, because the chain above ends at
                    // Cotação.
                    if (s.equals("Inventário")) {
                        if (permissoes.retornoPermissoes().getR1147() == null) {
                            mensagem("Você não possui acesso a rotina (1147).");
                        } else if (permissoes.retornoPermissoes().getR1147().equals("N")) {
                            mensagem("Você não possui acesso a rotina (1147).");
                        } else if (permissoes.retornoPermissoes().getR1147().equals("S")) {
                            Intent intent = new Intent(view.getContext(), Inventario_inicio.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            bundle.putString("codfunc", permissoes.retornoPermissoes().getMatricula());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    }

                    // Same flag, R6081, as the local-mode Contagem semanal branch, and also passes
                    // only codfilial.
                    if (s.equals("Contagem semanal")) {
                        if (permissoes.retornoPermissoes().getR6081() == null) {
                            mensagem("Você não possui acesso a rotina (6081).");
                        } else if (permissoes.retornoPermissoes().getR6081().equals("N")) {
                            mensagem("Você não possui acesso a rotina (6081).");
                        } else if (permissoes.retornoPermissoes().getR6081().equals("S")) {
                            Intent intent = new Intent(view.getContext(), ContagemSemanal.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    }

                    // Ofertas can open only outside local mode, and only when getR2011 returns
                    // "S".
                    if (s.equals("Ofertas")) {
                        if (permissoes.retornoPermissoes().getR2011() == null) {
                            mensagem("Você não possui acesso a rotina (2011).");
                        } else if (permissoes.retornoPermissoes().getR2011().equals("N")) {
                            mensagem("Você não possui acesso a rotina (2011).");
                        } else if (permissoes.retornoPermissoes().getR2011().equals("S")) {
                            Intent intent = new Intent(view.getContext(), Ofertas.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    }

                    // This if/else pair covers Controle de ruptura and Mapa de Resultados; Mapa
                    // reads its flag once into a local.
                    if (s.equals("Controle de ruptura")) {
                        if (permissoes.retornoPermissoes().getR6080() == null) {
                            mensagem("Você não possui acesso a rotina (6080).");
                        } else if (permissoes.retornoPermissoes().getR6080().equals("N")) {
                            mensagem("Você não possui acesso a rotina (6080).");
                        } else if (permissoes.retornoPermissoes().getR6080().equals("S")) {
                            Intent intent = new Intent(view.getContext(), ControleRuptura.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    } else if (s.equals("Mapa de Resultados")) {
                        String R2038 = permissoes.retornoPermissoes().getR2038();
                        if (R2038 == null) {
                            mensagem("Você não possui acesso a rotina (2038).");
                        } else if (R2038.equals("N")) {
                            mensagem("Você não possui acesso a rotina (2038).");
                        } else if (R2038.equals("S")) {
                            Intent intent = new Intent(view.getContext(), Relatorio_mapa.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    }

                    // Outside local mode this routine is gated by getR2054 and shows 2054 in its
                    // denial message.
                    if (s.equals("Pesquisa de concorrente")) {
                        if (permissoes.retornoPermissoes().getR2054() == null) {
                            mensagem("Você não possui acesso a rotina (2054).");
                        } else if (permissoes.retornoPermissoes().getR2054().equals("N")) {
                            mensagem("Você não possui acesso a rotina (2054).");
                        } else if (permissoes.retornoPermissoes().getR2054().equals("S")) {
                            Intent intent = new Intent(view.getContext(), PesquisaConcorrente.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            bundle.putString("codfunc", permissoes.retornoPermissoes().getMatricula());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    }

                    // Rateio da carne is gated by getR1122_50 rather than getR1122, with its own
                    // denial text.
                    if (s.equals("Rateio da carne")) {
                        if (permissoes.retornoPermissoes().getR1122_50() == null) {
                            mensagem("Você não possui acesso a permissão 50 na rotina 1122.");
                        } else if (permissoes.retornoPermissoes().getR1122_50().equals("N")) {
                            mensagem("Você não possui acesso a permissão 50 na rotina 1122.");
                        } else if (permissoes.retornoPermissoes().getR1122_50().equals("S")) {
                            Intent intent = new Intent(view.getContext(), RateioCarne.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    }

                    // Outside local mode PVPS opens when getR6108 returns "S"; in local mode the
                    // same label is refused regardless of flags.
                    if (s.equals("PVPS")) {
                        if (permissoes.retornoPermissoes().getR6108() == null) {
                            mensagem("Você não possui acesso a rotina (6108).");
                        } else if (permissoes.retornoPermissoes().getR6108().equals("N")) {
                            mensagem("Você não possui acesso a rotina (6108).");
                        } else if (permissoes.retornoPermissoes().getR6108().equals("S")) {
                            Intent intent = new Intent(view.getContext(), PVPS_itens.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    }

                    // In this mode only codfilial is passed to the checklist, without codfunc.
                    if (s.equals("Checklist")) {
                        if (permissoes.retornoPermissoes().getR6098() == null) {
                            mensagem("Você não possui acesso a rotina (6098).");
                        } else if (permissoes.retornoPermissoes().getR6098().equals("N")) {
                            mensagem("Você não possui acesso a rotina (6098).");
                        } else if (permissoes.retornoPermissoes().getR6098().equals("S")) {
                            Intent intent = new Intent(view.getContext(), CheckList_inicio.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    }

                    // Likewise only codfilial, with no codfunc, is passed in this mode.
                    if (s.equals("Controle de despesas")) {
                        if (permissoes.retornoPermissoes().getR3420() == null) {
                            mensagem("Você não possui acesso a rotina (3420).");
                        } else if (permissoes.retornoPermissoes().getR3420().equals("N")) {
                            mensagem("Você não possui acesso a rotina (3420).");
                        } else if (permissoes.retornoPermissoes().getR3420().equals("S")) {
                            Intent intent = new Intent(view.getContext(), ControleDespesa_inicio.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                            intent.putExtras(bundle);
                            view.getContext().startActivity(intent);
                        }
                    }

                    // Relatórios opens for every user outside local mode without a flag check, and
                    // passes both codfilial and codfunc.
                    if (s.equals("Relatórios")) {
                        Intent intent = new Intent(view.getContext(), Relatorio.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("codfilial", permissoes.retornoPermissoes().getCodFilial());
                        bundle.putString("codfunc", permissoes.retornoPermissoes().getMatricula());
                        intent.putExtras(bundle);
                        view.getContext().startActivity(intent);
                    }

                    // Receituário is gated first by matricula: only one fixed value reaches the
                    // getR1122 check, and everyone else gets the in-development message.
                    // getMatricula() must be non-null, because equals is called on it directly.
                    if (s.equals("Receituário")) {
                        if (permissoes.retornoPermissoes().getMatricula().equals("494")) {

                            if (permissoes.retornoPermissoes().getR1122() == null) {
                                mensagem("Você não possui acesso a rotina (1122).");
                            } else if (permissoes.retornoPermissoes().getR1122().equals("N")) {
                                mensagem("Você não possui acesso a rotina (1122).");
                            } else if (permissoes.retornoPermissoes().getR1122().equals("S")) {
                                Intent intent = new Intent(view.getContext(), ReceituarioPadaria.class);
                                Bundle bundle = new Bundle();
                                intent.putExtras(bundle);
                                view.getContext().startActivity(intent);
                            }
                        } else {
                            mensagem("Rotina em desenvolvimento.");
                        }
                    }

                    // Sobre opens unconditionally, as in local mode.
                    if (s.equals("Sobre")) {
                        Intent intent = new Intent(view.getContext(), Sobre.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        view.getContext().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Shows texto in a long, black Snackbar with white text; the view field must contain
     * R.id.coordinicio, otherwise Snackbar.make receives null and throws IllegalArgumentException.
     */
    public void mensagem(String texto) {
        Snackbar snackbar = Snackbar.make(view.findViewById(R.id.coordinicio), texto, Snackbar.LENGTH_LONG)
                .setTextColor(Color.WHITE)
                .setActionTextColor(Color.RED)
                .setBackgroundTint(Color.BLACK);

        // The cast holds only when Snackbar has placed its view inside a CoordinatorLayout, which
        // is why the anchor is the coordinicio view; under any other parent this line throws
        // ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackbar.getView().getLayoutParams();
        // setMargins takes raw pixels, so this 8-pixel gap looks smaller on denser screens.
        params.setMargins(8, 8, 8, 8);
        // Setting the params again applies the new margins before show().
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Empties the caller's list in place and reports the whole removed range to RecyclerView.
     */
    public void clear() {
        // The size is captured first because it is 0 after clear(); with 13 cards this reports
        // removal of positions 0 to 12, and with an empty list it reports a zero-length range.
        int size = menuList.size();
        menuList.clear();
        notifyItemRangeRemoved(0, size);
    }

    @Override
    public int getItemCount() {
        return menuList.size();
    }
}
