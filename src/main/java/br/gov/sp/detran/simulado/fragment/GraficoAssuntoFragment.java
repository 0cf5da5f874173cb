/*
 * Draws a pie chart of correct, incorrect and unanswered question counts supplied by the hosting
 * GraficoAssuntoActivity, and reacts to slice taps. generateData builds a slice only for each
 * nonzero count and records the slice's category in legendasExibidosGrafico, so a tapped slice
 * index maps back to its category. ocultarLegendasVazias hides the legend rows for zero counts.
 * Tapping a slice shows a toast with the count. When a test arrived in the activity's intent and
 * advanced view is on, the tap instead opens ProvaActivity in solution mode with only that
 * category's questions.
 */
package br.gov.sp.detran.simulado.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.GraficoAssuntoActivity;
import br.gov.sp.detran.simulado.activity.ProvaActivity;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.model.QuestaoBean;
import br.gov.sp.detran.simulado.util.Constantes;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.listener.PieChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

public class GraficoAssuntoFragment extends Fragment {

    /**
     * Holds the categories in slice order; because zero counts get no slice, the slice index alone
     * does not identify the category.
     */
    private final ArrayList<String> legendasExibidosGrafico = new ArrayList<>();
    private PieChartView chart;
    /**
     * Replaced by the activity's array in generateData; only indexes 0 (correct), 1 (incorrect)
     * and 2 (unanswered) are read.
     */
    private float[] valoresGrafico = new float[12];
    private ProvaBean prova;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_grafico_assunto, container, false);
        // May be null when the activity was started without a "PROVA" extra; the touch listener
        // then falls back to toasts only.
        prova = getActivity().getIntent().getParcelableExtra("PROVA");
        chart = v.findViewById(R.id.chart);
        chart.setOnValueTouchListener(new ValueTouchListener());
        generateData();
        ocultarLegendasVazias(v);
        return v;
    }

    private void generateData() {
        String[] legendas = {"Correta(s)", "Incorreta(s)", "Não Respondida(s)"};
        valoresGrafico = ((GraficoAssuntoActivity) getActivity()).valoresGrafico();
        int[] cores = {getResources().getColor(R.color.correta), getResources().getColor(R.color.incorreta),
                getResources().getColor(R.color.naorespondida)};

        // When all three counts are zero no slice is built, so the percentage division never runs
        // with a zero total.
        float somaTotal = 0;
        for (int i = 0; i < 3; i++) {
            somaTotal += valoresGrafico[i];
        }
        List<SliceValue> values = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            float valorCorrente = valoresGrafico[i];
            if (valorCorrente != 0) {
                SliceValue sliceValue = new SliceValue(valorCorrente, cores[i]);
                // Label is the count followed by the truncated percentage, for example counts 20,
                // 8 and 2 give a total of 30 and labels "20 (66%)", "8 (26%)" and "2 (6%)", so the
                // shown percentages can sum below 100.
                sliceValue.setLabel(String.format("%d (%d" + "%s)", (int) valorCorrente, (int) (100 * (valorCorrente) / somaTotal), "%"));
                values.add(sliceValue);
                legendasExibidosGrafico.add(legendas[i]);
            }
        }
        PieChartData data = new PieChartData(values);
        data.setHasLabels(true);
        data.setValueLabelTextSize(15);
        data.setHasLabelsOnlyForSelected(false);
        data.setHasLabelsOutside(false);
        data.setHasCenterCircle(false);
        data.setSlicesSpacing(5);
        chart.setPieChartData(data);
    }

    public void ocultarLegendasVazias(View v) {
        if (valoresGrafico[0] == 0) {
            v.findViewById(R.id.lLinearCorreta).setVisibility(View.GONE);
        }
        if (valoresGrafico[1] == 0) {
            v.findViewById(R.id.lLinearIncorreta).setVisibility(View.GONE);
        }
        if (valoresGrafico[2] == 0) {
            v.findViewById(R.id.lLinearNaoRespondida).setVisibility(View.GONE);
        }
    }

    /**
     * The three builders split the test's questions: correct when the answered alternative equals
     * the correct one, incorrect when answered and different, unanswered when no answer is
     * recorded.
     */
    private List<QuestaoBean> montarQuestoesCorretas() {
        List<QuestaoBean> lQuestoesCorretas = new ArrayList<>();
        for (int i = 0; i < prova.getQuestoesProva().size(); i++) {
            QuestaoBean questao = prova.getQuestoesProva().get(i);
            if (questao.getAlternativaRespondida() == (questao.getAlternativaCorreta())) {
                lQuestoesCorretas.add(questao);
            }
        }
        return lQuestoesCorretas;

    }

    private List<QuestaoBean> montarQuestoesIncorretas() {
        List<QuestaoBean> lQuestoesIncorretas = new ArrayList<>();
        for (int i = 0; i < prova.getQuestoesProva().size(); i++) {
            QuestaoBean questao = prova.getQuestoesProva().get(i);
            if (questao.getAlternativaRespondida() != null && questao.getAlternativaRespondida() != (questao.getAlternativaCorreta())) {
                lQuestoesIncorretas.add(questao);
            }
        }
        return lQuestoesIncorretas;

    }

    private List<QuestaoBean> montarNaoRespondidas() {
        List<QuestaoBean> lQuestoesNaoRespondidas = new ArrayList<>();
        for (int i = 0; i < prova.getQuestoesProva().size(); i++) {
            QuestaoBean questao = prova.getQuestoesProva().get(i);
            if (questao.getAlternativaRespondida() == null) {
                lQuestoesNaoRespondidas.add(questao);
            }
        }
        return lQuestoesNaoRespondidas;

    }

    private void criarIntent(List<QuestaoBean> questoes) {
        // A clone carries the filtered questions, so the shown prova keeps its full question list
        // for later taps.
        ProvaBean provaClone = prova.clone();
        provaClone.setQuestoesProva(questoes);
        Intent it = new Intent(getActivity(), ProvaActivity.class);
        // Takes the subject from the first question of the full test; callers only get here with a
        // non-empty filtered list, so that list is not empty.
        it.putExtra("ARG_ID_ASSUNTO", prova.getQuestoesProva().get(0).getCodAssunto());
        it.putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_SOLUCAO);
        it.putExtra("PROVA", provaClone);
        it.putExtra("ARG_NOME_ASSUNTO", prova.getNomeAssunto());
        startActivity(it);
    }

    private class ValueTouchListener implements PieChartOnValueSelectListener {

        @Override
        public void onValueSelected(int arc, SliceValue value) {
            // Without a test there are no questions to open, so only the count and category are
            // shown.
            if (prova == null) {
                Toast.makeText(getActivity(), String.format("%.0f", value.getValue()) + " questões " + legendasExibidosGrafico.get(arc) + ".", Toast.LENGTH_SHORT).show();
            } else {
                // Clears the id on the shown test before any clone is made from it in criarIntent.
                prova.setId(null);
                List<QuestaoBean> questoes;
                Boolean isExpert = ((GraficoAssuntoActivity) getActivity()).getExibicaoAvancada();
                // A null advanced-view flag is treated as off.
                if (isExpert != null && isExpert) {
                    // Category comes from the legend list, not the slice index; for counts 0, 5
                    // and 3, slice 0 is "Incorreta(s)".
                    if (legendasExibidosGrafico.get(arc).equalsIgnoreCase("Correta(s)")) {
                        questoes = montarQuestoesCorretas();
                        if (questoes != null && questoes.size() > 0) {
                            criarIntent(questoes);
                        }
                    } else {
                        if (legendasExibidosGrafico.get(arc).equalsIgnoreCase("Incorreta(s)")) {
                            questoes = montarQuestoesIncorretas();
                            if (questoes != null && questoes.size() > 0) {
                                criarIntent(questoes);
                            }
                        } else {
                            if (legendasExibidosGrafico.get(arc).equalsIgnoreCase("Não Respondida(s)")) {
                                questoes = montarNaoRespondidas();
                                if (questoes != null && questoes.size() > 0) {
                                    criarIntent(questoes);
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(), String.format("%.0f", value.getValue()) + " questões " + legendasExibidosGrafico.get(arc) + ".", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onValueDeselected() {

        }

    }

}
