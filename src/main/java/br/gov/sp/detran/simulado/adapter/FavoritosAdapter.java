/*
 * Fills each row of a list of saved tests. For a row position it takes the matching ProvaBean from
 * the list given at construction, writes its counts, date and a pass, fail or unfinished status
 * into the row's views, and reuses recycled rows through a ViewHolder kept in the view's tag. Both
 * remove methods change that same list and then ask the list view to redraw.
 */
package br.gov.sp.detran.simulado.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.util.Constantes;

import java.text.SimpleDateFormat;
import java.util.List;

public class FavoritosAdapter extends BaseAdapter {

    /**
     * Backing list, kept by reference, so removals here also change the caller's list.
     */
    private final List<ProvaBean> mProvas;
    /**
     * Used only to get a LayoutInflater for new rows.
     */
    Context mContext;

    public FavoritosAdapter(Context context, List<ProvaBean> listProvas) {
        mProvas = listProvas;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mProvas.size();
    }

    @Override
    public Object getItem(int position) {
        return mProvas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so after a removal the same id points to a different test.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;

        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored as the tag; otherwise the tag already holds the holder built when that row was
        // inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_favoritos_item, viewGroup, false);
            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every view below is set on each call, in both branches of each check, because a reused
        // row still shows the previous test's values.
        ProvaBean prova = (ProvaBean) getItem(position);

        // Counts are padded to two digits, so 7 shows as "07"; a null count shows "--".
        holder.totalAcertos.setText(prova.getTotalAcertos() == null ? "--" : String.format("%02d", prova.getTotalAcertos()));
        holder.totalErros.setText(prova.getTotalErros() == null ? "--" : String.format("%02d", prova.getTotalErros()));
        holder.totalNaoResp.setText(prova.getTotalNaoRespondidas() == null ? "--" : String.format("%02d", prova.getTotalNaoRespondidas()));

        if (prova.getDataRealizada() != null) {
            // Shows day, month, year and 24-hour time; a missing date shows a dashed placeholder
            // instead.
            holder.dataRealizada.setText(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(prova.getDataRealizada()));
        } else {
            holder.dataRealizada.setText("--/--/----");
        }

        holder.textoSituacao.setTypeface(null, Typeface.BOLD);

        // A test passes at or above the minimum. Below it, a test with no unanswered questions has
        // failed, and one with any left is unfinished.
        // Type 6 (ACC) tests use their own minimum.
        int minimoAprovacao = (prova.getCodTipoProva() == Constantes.TIPO_PROVA_ACC) ? Constantes.MIN_APROVACAO_ACC : Constantes.MIN_APROVACAO;
        // A null hit count never passes and falls through to the checks below.
        if (prova.getTotalAcertos() != null && prova.getTotalAcertos() >= minimoAprovacao) {
            holder.imageViewSituacao.setImageResource(R.drawable.aprovado_verde);
            holder.textoSituacao.setText("Aprovado");
            holder.textoSituacao.setTextColor(Color.parseColor("#00924A"));
        } else {
            // Comparing from the Integer side means a null unanswered count does not throw; null
            // is treated as unfinished, so a test with null hits and null unanswered shows "Não
            // concluída".
            if (Integer.valueOf(0).equals(prova.getTotalNaoRespondidas())) {
                holder.imageViewSituacao.setImageResource(R.drawable.reprovado_vermelho);
                holder.textoSituacao.setText("Reprovado");
                holder.textoSituacao.setTextColor(Color.parseColor("#DF2126"));
            } else {
                holder.imageViewSituacao.setImageResource(R.drawable.incompleta_azul);
                holder.textoSituacao.setText("N\u00e3o conclu\u00edda");
                holder.textoSituacao.setTextColor(Color.parseColor("#0063B0"));
            }
        }

        return convertView;
    }

    /**
     * Drops each test whose id equals p's id, then redraws the list.
     */
    public void remove(ProvaBean p) {
        for (int i = 0; i < mProvas.size(); i++) {
            if (p.getId().equals(mProvas.get(i).getId())) {
                mProvas.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the whole list, the caller's included, and redraws.
     */
    public void remove() {
        mProvas.clear();
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row, not on every bind.
     */
    class ViewHolder {

        TextView totalAcertos;
        TextView totalErros;
        TextView totalNaoResp;
        TextView dataRealizada;
        ImageView imageViewSituacao;
        TextView textoSituacao;

        ViewHolder(View view) {
            totalAcertos = view.findViewById(R.id.textViewAcertos);
            totalErros = view.findViewById(R.id.textViewErros);
            totalNaoResp = view.findViewById(R.id.textViewNaoResp);
            dataRealizada = view.findViewById(R.id.textViewDataRealizacao);
            imageViewSituacao = view.findViewById(R.id.imageViewSituacao);
            textoSituacao = view.findViewById(R.id.textViewSituacao);
        }
    }

}
