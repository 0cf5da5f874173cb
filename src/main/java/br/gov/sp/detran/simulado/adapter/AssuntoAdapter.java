/*
 * Lists quiz subjects in a RecyclerView, one row per AssuntoBean showing its name, question count
 * and correct-answer count. Tapping a row wraps that subject's questions in a new ProvaBean and
 * opens ProvaActivity with the subject-questions display type. Rows alternate between two
 * background colours by position.
 */
package br.gov.sp.detran.simulado.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.ProvaActivity;
import br.gov.sp.detran.simulado.model.AssuntoBean;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.model.QuestaoBean;
import br.gov.sp.detran.simulado.util.Constantes;
import br.gov.sp.detran.simulado.util.Helper;

import java.io.Serializable;
import java.util.List;

public class AssuntoAdapter extends RecyclerView.Adapter<AssuntoAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; getItemCount and every bind read it directly.
     */
    private final List<AssuntoBean> mAssuntos;
    private final int white;
    private final int gray;

    public AssuntoAdapter(List<AssuntoBean> listAssuntos) {
        mAssuntos = listAssuntos;
        white = Color.parseColor("#FFFFFF");
        gray = Color.parseColor("#F0F0F0");
    }

    @Override
    public AssuntoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout's own root layout params, which is why the
        // ViewHolder constructor sets them itself.
        return new ViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_assunto_detalhe, null, false)));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AssuntoBean assunto = mAssuntos.get(position);

        holder.nomeAssunto.setText(Helper.replaceLowerToUpper(assunto.getNomeAssunto()));
        holder.numQuestoes.setText(Integer.toString(assunto.getTotalQuestoesPorAssunto()));
        holder.numAcertos.setText(Integer.toString(assunto.getTotalAcertosPorAssunto()));

        // The listener is set on every bind and captures this position's subject, so a recycled
        // row opens the subject it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the row's context is an Activity, since startActivity is called on it
                // directly.
                Activity ctx = (Activity) v.getContext();
                Intent intent = new Intent(ctx, ProvaActivity.class);

                List<QuestaoBean> questoes = assunto.getQuestaoBeans();

                ProvaBean prova = new ProvaBean();
                prova.setQuestoesProva(questoes);

                intent.putExtra("PROVA", prova);
                // The question list is also sent on its own as a Serializable extra beside the
                // bean; the cast selects that putExtra overload.
                intent.putExtra("QUESTOES", (Serializable) questoes);
                intent.putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_QUESTOES_ASSUNTOS);

                ctx.startActivity(intent);
            }
        });

        // Even positions get white and odd ones light gray, so rows 0, 1, 2 are white, gray,
        // white. The colour is set on every bind because a recycled view keeps its old colour.
        int corFundo = (position % 2 == 0) ? white : gray;
        holder.itemView.setBackgroundColor(corFundo);
    }

    @Override
    public int getItemCount() {
        return mAssuntos.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView numQuestoes;
        final TextView numAcertos;
        final TextView nomeAssunto;


        ViewHolder(View itemView) {
            super(itemView);
            // Full width and height from content, replacing the params lost by the null-parent
            // inflate.
            itemView.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            numQuestoes = itemView.findViewById(R.id.idNumQuestoesPorAssunto);
            numAcertos = itemView.findViewById(R.id.idNumAcertosPorAssunto);
            nomeAssunto = itemView.findViewById(R.id.idNomeAssunto);
        }
    }
}
