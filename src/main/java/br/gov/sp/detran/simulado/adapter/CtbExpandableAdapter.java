/*
 * Feeds an ExpandableListView with code sections as groups and their articles or annexes as
 * children, and filters the groups by text. Two list references start as the same list.
 * listCtbBeanFilter stays the full source. listCtbBean is what every count, getter and view reads,
 * and each filter result replaces it. After a filter run, publishResults swaps in the new list and
 * notifies the view, so group and child positions then refer to the filtered list.
 */
package br.gov.sp.detran.simulado.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.model.ArtigoBean;
import br.gov.sp.detran.simulado.model.CtbBean;
import br.gov.sp.detran.simulado.util.Constantes;

import java.util.ArrayList;
import java.util.List;

public class CtbExpandableAdapter extends BaseExpandableListAdapter implements Filterable {
    /**
     * Displayed groups; not final because publishResults replaces it with each filter result.
     */
    private List<CtbBean> listCtbBean;
    /**
     * Full, unfiltered list that every filter run searches and that an empty query restores.
     */
    private final List<CtbBean> listCtbBeanFilter;

    private ValueFilter valueFilter;
    private final Context ctx;

    public CtbExpandableAdapter(List<CtbBean> listCtbBean, Context ctx) {
        this.listCtbBean = listCtbBean;
        this.listCtbBeanFilter = listCtbBean;
        this.ctx = ctx;
    }


    @Override
    public int getGroupCount() {
        return listCtbBean.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listCtbBean.get(groupPosition).getArtigos().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return listCtbBean.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return listCtbBean.get(groupPosition).getArtigos().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no view to reuse; a reused view has its text fully
        // rewritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.activity_ctb_group, null);
        }

        // getGroup reads from listCtbBean, so this position refers to the current filtered list,
        // not the full source.
        CtbBean ctbBean = (CtbBean) getGroup(groupPosition);
        TextView textView = convertView.findViewById(R.id.tvListHeader);

        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(ctbBean.getNome() + " - " + ctbBean.getDescricao());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
            convertView = inflater.inflate(R.layout.activity_ctb_item, null);
        }

        // Child positions are also resolved against the filtered list, inside the group at that
        // filtered position.
        ArtigoBean artigo = (ArtigoBean) getChild(groupPosition, childPosition);

        TextView textView = convertView.findViewById(R.id.tvListItem);

        // Tipo 0 é artigo; os demais são anexos, numerados a partir de DELTA_ANEXO
        if (artigo.getTipo() == 0) {
            textView.setText("Artigo: " + artigo.getNumero());
        } else {
            textView.setText("Anexo: " + (artigo.getNumero() - Constantes.DELTA_ANEXO));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Filter getFilter() {
        // Created on first call and kept, so every later call returns the same filter instance.
        if(valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return  valueFilter;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query skips matching and returns the whole source list.
            if(constraint != null && constraint.length() > 0) {
                List<CtbBean> filterCtbBeans = new ArrayList<>();
                for(int i=0;i<listCtbBeanFilter.size(); i++) {
                    // Case-insensitive substring match on the description, so "SINAL" matches a
                    // description containing "sinalização".
                    if(listCtbBeanFilter.get(i).getDescricao().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterCtbBeans.add(listCtbBeanFilter.get(i));

                    }

                    // A group also matches, once, when an article number's text equals the constraint
                    // exactly. So "61" matches article 61 but not 610.
                    for (ArtigoBean artigoBean : listCtbBeanFilter.get(i).getArtigos()) {
                        if(artigoBean.getNumero().toString().contentEquals(constraint) && !filterCtbBeans.contains(listCtbBeanFilter.get(i))) {
                            filterCtbBeans.add(listCtbBeanFilter.get(i));
                        }
                    }

                }
                // Matching groups keep their source order, and each appears at most once whether
                // it matched by description, by article number or by both.
                results.count = filterCtbBeans.size();
                results.values = filterCtbBeans;
            } else {
                results.count = listCtbBeanFilter.size();
                results.values = listCtbBeanFilter;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter calls this on the UI thread with what performFiltering returned; replacing
            // the list and notifying redraws the groups from it.
            listCtbBean = (ArrayList<CtbBean>) results.values;
            notifyDataSetChanged();
        }
    }
}
