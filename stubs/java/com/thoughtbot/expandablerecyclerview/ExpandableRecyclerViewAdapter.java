/* Stand-in for thoughtbot expandablerecyclerview's ExpandableRecyclerViewAdapter (not served for AndroidX by any
 * registry): shows a list of groups as one flat list, each group row followed by its items while it is expanded.
 * Positions (flatPos) are those of that flat list; groups start collapsed; a click on a group row toggles it. */
package com.thoughtbot.expandablerecyclerview;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.ChildViewHolder;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements GroupViewHolder.OnGroupClickListener {

    private static final String GRUPOS_ABERTOS = "expandable_recyclerview_adapter_expand_state_map";
    private static final int TIPO_FILHO = 1;
    private static final int TIPO_GRUPO = 2;

    private final List<? extends ExpandableGroup> groups;
    private final Set<Integer> abertos = new HashSet<>();

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    private int tamanho(int grupo) {
        return 1 + (abertos.contains(grupo) ? groups.get(grupo).getItemCount() : 0);
    }

    /** {group index, child index (-1 for the group row itself)} of a flat position. */
    private int[] posicao(int flatPos) {
        int inicio = 0;
        for (int g = 0; g < groups.size(); g++) {
            int n = tamanho(g);
            if (flatPos < inicio + n) {
                return new int[]{g, flatPos - inicio - 1};
            }
            inicio += n;
        }
        throw new IndexOutOfBoundsException("posição " + flatPos + " fora da lista de " + inicio);
    }

    private int posicaoDoGrupo(int grupo) {
        int inicio = 0;
        for (int g = 0; g < grupo; g++) {
            inicio += tamanho(g);
        }
        return inicio;
    }

    @Override
    public int getItemCount() {
        int total = 0;
        for (int g = 0; g < groups.size(); g++) {
            total += tamanho(g);
        }
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        return posicao(position)[1] < 0 ? TIPO_GRUPO : TIPO_FILHO;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TIPO_GRUPO) {
            GVH holder = onCreateGroupViewHolder(parent, viewType);
            holder.setOnGroupClickListener(this);
            return holder;
        }
        return onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] p = posicao(position);
        ExpandableGroup group = groups.get(p[0]);
        if (p[1] < 0) {
            GVH gvh = (GVH) holder;
            onBindGroupViewHolder(gvh, position, group);
            if (abertos.contains(p[0])) {
                gvh.expand();
            } else {
                gvh.collapse();
            }
        } else {
            onBindChildViewHolder((CVH) holder, position, group, p[1]);
        }
    }

    public boolean isGroupExpanded(int flatPos) {
        return abertos.contains(posicao(flatPos)[0]);
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        return abertos.contains(groups.indexOf(group));
    }

    /** Opens or closes the group at flatPos; returns whether it is now expanded. */
    public boolean toggleGroup(int flatPos) {
        return alternar(posicao(flatPos)[0]);
    }

    public boolean toggleGroup(ExpandableGroup group) {
        int g = groups.indexOf(group);
        return g >= 0 && alternar(g);
    }

    private boolean alternar(int grupo) {
        ExpandableGroup group = groups.get(grupo);
        int inicio = posicaoDoGrupo(grupo);
        boolean abrir = abertos.add(grupo);
        if (!abrir) {
            abertos.remove(grupo);
        }
        notifyItemChanged(inicio);
        if (group.getItemCount() > 0) {
            if (abrir) {
                notifyItemRangeInserted(inicio + 1, group.getItemCount());
            } else {
                notifyItemRangeRemoved(inicio + 1, group.getItemCount());
            }
        }
        return abrir;
    }

    /**
     * Only toggles the group; the thoughtbot adapter also first passes each click to an
     * OnGroupClickListener set on the adapter, and this stub has no way to set one.
     */
    @Override
    public boolean onGroupClick(int flatPos) {
        return toggleGroup(flatPos);
    }

    /**
     * Expanded groups are saved as an integer list of group indices under this key, whereas the
     * thoughtbot library saves a boolean array with one entry per group, so a Bundle written by
     * one cannot be read back by the other.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putIntegerArrayList(GRUPOS_ABERTOS, new ArrayList<>(abertos));
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(GRUPOS_ABERTOS)) {
            return;
        }
        abertos.clear();
        abertos.addAll(savedInstanceState.getIntegerArrayList(GRUPOS_ABERTOS));
        notifyDataSetChanged();
    }
}
