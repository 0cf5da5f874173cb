/*
 * Fills a list of past test attempts, one row per ProvaBean with its correct, wrong and unanswered
 * counts, the date taken and a pass status. Each row's status first compares the correct count
 * with a minimum that depends on the test type. If that does not pass, it checks whether any
 * question was left unanswered. The adapter holds the caller's list itself, so both remove methods
 * change that list and refresh the view.
 */
package br.gov.sp.detran.simulado.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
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

public class HistoricoAdapter extends BaseAdapter {
    private final List<ProvaBean> mProvas;
    private final Context mContext;

    public HistoricoAdapter(final Context context, List<ProvaBean> regProvas) {
        mProvas = regProvas;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if(convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_historico_item, parent, false);
            viewHolder = new ViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ProvaBean historicoItem = (ProvaBean) getItem(position);
        // Missing counts show as "--"; present ones are zero-padded, so 5 shows as "05".
        viewHolder.totalAcertos.setText(historicoItem.getTotalAcertos() == null ? "--" : String.format("%02d", historicoItem.getTotalAcertos()));
        viewHolder.totalErros.setText(historicoItem.getTotalErros() == null ? "--" : String.format("%02d", historicoItem.getTotalErros()));
        viewHolder.totalNaoResp.setText(historicoItem.getTotalNaoRespondidas() !=null ? String.format("%02d", historicoItem.getTotalNaoRespondidas()) : "--");

        // Formats as day/month/year, a dash, then 24-hour time; a missing date shows a dashed
        // placeholder of the same shape.
        String dataRealizada =  historicoItem.getDataRealizada() != null ? new SimpleDateFormat("dd/MM/yyyy - HH:mm").format(historicoItem.getDataRealizada()) : "--/--/----";
        // Html.fromHtml renders the label in bold while the date after it stays plain.
        viewHolder.dataRealizada.setText(Html.fromHtml("<b>Data de realização:</b> " + dataRealizada));

        viewHolder.textoSituacao.setTypeface(null, Typeface.BOLD);

        // Provas do tipo 6 usam o mínimo de aprovação próprio (ACC)
        int minimoAprovacao = (historicoItem.getCodTipoProva() == Constantes.TIPO_PROVA_ACC) ? Constantes.MIN_APROVACAO_ACC : Constantes.MIN_APROVACAO;

        // Passes only when a correct count exists and reaches the minimum: with a minimum of m, m
        // correct passes and m - 1 does not.
        if(historicoItem.getTotalAcertos() != null && historicoItem.getTotalAcertos() >= minimoAprovacao) {
            viewHolder.imageViewSituacao.setImageResource(R.drawable.ic_aprovado);
            viewHolder.textoSituacao.setText("Aprovado");
            viewHolder.textoSituacao.setTextColor(Color.parseColor("#00924A"));
        } else {
            // Failing with zero unanswered means a finished but failed test. Any other unanswered
            // value marks it not finished, including null, because equals on null is false.
            if(Integer.valueOf(0).equals(historicoItem.getTotalNaoRespondidas())) {
                viewHolder.imageViewSituacao.setImageResource(R.drawable.ic_reprovado);
                viewHolder.textoSituacao.setText("Reprovado");
                viewHolder.textoSituacao.setTextColor(Color.parseColor("#DF2126"));
            } else {
                viewHolder.imageViewSituacao.setImageResource(R.drawable.ic_nao_completada);
                viewHolder.textoSituacao.setText("Não concluída");
                viewHolder.textoSituacao.setTextColor(Color.parseColor("#0063B0"));
            }
        }

        return convertView;
    }

    /**
     * Removes the first element equal to provaBean, per List.remove(Object), then redraws.
     */
    public void remove(ProvaBean provaBean) {
        mProvas.remove(provaBean);
        this.notifyDataSetChanged();
    }

    /**
     * Clears every entry, then redraws an empty list.
     */
    public void remove() {
        mProvas.clear();
        this.notifyDataSetChanged();
    }

    class ViewHolder {
        final TextView totalAcertos;
        final TextView totalErros;
        final TextView totalNaoResp;
        final TextView dataRealizada;
        final ImageView imageViewSituacao;
        final TextView textoSituacao;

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
