/*
 * Shows a numbered strip of quiz questions, one cell per QuestaoBean, and sends each tap back to
 * ProvaActivity.onNavigationIndexClick with the tapped index. The Mode given at construction
 * decides each cell's background and text colour. INCOMPLETA suits a test in progress and
 * highlights the current question. RESULTADO suits a graded test and marks each answer right,
 * wrong or missing. The current position is fixed when the adapter is built.
 */
package br.gov.sp.detran.simulado.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.ProvaActivity;
import br.gov.sp.detran.simulado.model.QuestaoBean;

import java.util.List;

public class QuestoesNavAdapter extends RecyclerView.Adapter<QuestoesNavAdapter.QuestaoViewHolder> {
    private final List<QuestaoBean> data;
    private final Mode modo;
    private final ProvaActivity ctx;
    private final Integer posQuestaoAtual;

    public QuestoesNavAdapter(List<QuestaoBean> data, Mode modo, ProvaActivity ctx, Integer posQuestaoAtual) {
        this.data = data;
        this.modo = modo;
        this.ctx = ctx;
        this.posQuestaoAtual = posQuestaoAtual;
    }

    @Override
    public QuestaoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new QuestaoViewHolder((LayoutInflater.from(parent.getContext()).inflate(R.layout.view_questao_nav, null, false)));
    }

    @Override
    public void onBindViewHolder(QuestaoViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public enum Mode {
        INCOMPLETA {
            @Override
            int getBackgroundResource(int position, QuestoesNavAdapter adapter) {
                QuestaoBean questao = adapter.data.get(position);
                // The current question takes precedence over its answer state, so it is
                // highlighted even when already answered.
                if (adapter.posQuestaoAtual.equals(position)) {
                    return R.drawable.bg_round_continuar_atual;
                }
                // A question counts as not answered when it has no chosen alternative or its
                // correct-alternative value equals 0; otherwise it shows as answered.
                if (questao.getAlternativaRespondida() == null || questao.getAlternativaCorreta().equals(0)) {
                    return R.drawable.bg_round_continuar_nao_respondido;
                }

                return R.drawable.bg_round_continuar_respondido;
            }

            @Override
            int getTextColor(boolean atual) {
                String colorHex = "#47525e";
                if (atual) {
                    colorHex = "#b3c3d3";
                }
                return Color.parseColor(colorHex);
            }
        },
        RESULTADO {
            @Override
            int getBackgroundResource(int position, QuestoesNavAdapter adapter) {
                QuestaoBean questao = adapter.data.get(position);
                // Checked before the comparison, so an unanswered question is never shown as
                // wrong.
                if (questao.getAlternativaRespondida() == null) {
                    return R.drawable.bg_round_correcao_nao_respondida;
                }
                if (questao.getAlternativaRespondida().equals(questao.getAlternativaCorreta())) {
                    return R.drawable.bg_round_correcao_correta;
                }
                return R.drawable.bg_round_correcao_incorreta;
            }

            // Graded cells use a single colour; the current-question flag is ignored.
            @Override
            int getTextColor(boolean atual) {
                String colorHex = "#47525e";
                return Color.parseColor(colorHex);
            }
        };

        abstract int getBackgroundResource(int position, QuestoesNavAdapter adapter);

        abstract int getTextColor(boolean atual);
    }

    class QuestaoViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvNumero;


        private QuestaoViewHolder(View itemView) {
            super(itemView);
            tvNumero = itemView.findViewById(R.id.tv_numero);
        }

        private void bind(final int pos) {
            tvNumero.setBackgroundResource(modo.getBackgroundResource(pos, QuestoesNavAdapter.this));
            // Numbers are shown 1-based: index 0 shows "1" and index 9 shows "10".
            tvNumero.setText(String.valueOf(pos + 1));

            // The Integer field is unboxed for this comparison, so it must not be null.
            tvNumero.setTextColor(modo.getTextColor(pos == posQuestaoAtual));

            // The listener is reset on every bind so that a recycled cell reports its current
            // position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ctx.onNavigationIndexClick(pos);
                }
            });
        }
    }
}
