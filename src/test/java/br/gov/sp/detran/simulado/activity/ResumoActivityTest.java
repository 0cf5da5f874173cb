/*
 * Drives the exam summary screen end to end under Robolectric. An exam is started from the home
 * screen that the Servidor rule's iniciar() returns, answered from a string of letters and
 * finished, and the summary is checked for its counts, the favourite button and Up navigation.
 * From the summary the tests go on to the per-subject list and the pie chart, each of which opens
 * a review exam screen with the matching questions. The last test skips the exam flow and builds
 * the summary straight from a ProvaBean extra, checking the approved, failed and not-concluded
 * verdicts on both the summary and a history row. The home field is set only by fazerProva, and
 * the chart test reuses it afterwards.
 */
package br.gov.sp.detran.simulado.activity;

import static br.gov.sp.detran.simulado.Navegacao.*;
import static br.gov.sp.detran.simulado.NavegacaoProva.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import androidx.recyclerview.widget.RecyclerView;
import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.adapter.HistoricoAdapter;
import br.gov.sp.detran.simulado.dao.ProvaDAO;
import br.gov.sp.detran.simulado.model.*;
import br.gov.sp.detran.simulado.util.*;
import br.gov.sp.detran.simulado.viewmodel.ProvaTipo;
import java.util.*;
import lecho.lib.hellocharts.model.SelectedValue;
import lecho.lib.hellocharts.view.PieChartView;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ResumoActivityTest {

    @Rule
    public final Servidor servidor = new Servidor();

    private HomeActivity home;

    /**
     * Stores the home screen in the field before starting the exam, because later steps such as
     * the exercises chart reach back to it; the summary returned is the screen that finalizar
     * yields once the answers are entered.
     */
    private ResumoActivity fazerProva(ProvaTipo tipo, String respostas) throws Exception {
        ProvaActivity prova = comecarProva(home = servidor.iniciar(), tipo);
        responder(prova, respostas);
        return finalizar(prova);
    }

    /**
     * Picks the slice at index fatia, then invokes the chart's touch listener so that the
     * activity's slice handler runs for that selection.
     */
    private static void tocarFatia(PieChartView pizza, int fatia) {
        pizza.selectValue(new SelectedValue(fatia, 0, SelectedValue.SelectedValueType.NONE));
        pizza.callTouchListener();
    }

    @Test
    public void resultadoEFavorito() throws Exception {
        // An ACC exam answered with nine 'c', one 'e' and five '-' (15 in all) is expected to read
        // 9 as the minimum for approval, then 09 correct, 01 wrong and 05 unanswered, each
        // zero-padded to two digits. Nine correct is enough to pass.
        ResumoActivity resumo = fazerProva(ProvaTipo.ACC, "ccccccccce-----");
        View tela = resumo.getWindow().getDecorView();
        assertEquals(Constantes.TEXTO_APROVADO, texto(tela, R.id.textViewResultado));
        assertEquals("9 09 01 05", texto(tela, R.id.textViewMinAprov) + " " + texto(tela, R.id.textViewRespCorr)
                + " " + texto(tela, R.id.textViewRespErr) + " " + texto(tela, R.id.textViewNaoResp));
        // No looper time is advanced between start and finish, so the remaining time is expected
        // to still read 60:00.
        assertTempo("60:00", texto(tela, R.id.textViewTimeRestante));

        // Marking it favourite must show the toast and disable the button, and it must leave
        // exactly one favourite in the database.
        clicarNoTexto(tela, resumo.getString(R.string.resumo_favorito));
        assertEquals(Constantes.MSG_FAVORITO, ShadowToast.getTextOfLatestToast());
        assertFalse(resumo.findViewById(R.id.buttonFavorito).isEnabled());
        assertEquals(1, new ProvaDAO(resumo).listarFavoritos(false).size());

        // Up, like Back, clears the task and opens a new Home
        tocarNaSetaDaBarra(resumo);
        Intent inicio = shadowOf(resumo).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), inicio.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, inicio.getFlags());
        assertTrue(resumo.isFinishing());
    }

    @Test
    public void resumoPorAssuntoSomaEAbreAsQuestoesDeUmAssunto() throws Exception {
        // Six answers, five of them 'c', in a 30-question exam. Summed over every subject, the
        // rows must add back to all 30 questions and 5 correct answers, so no question is lost or
        // counted twice across subjects.
        ResumoActivity resumo = fazerProva(ProvaTipo.PRIMEIRA_HABILITACAO, "ccccce");
        clicarNoTexto(resumo.getWindow().getDecorView(), resumo.getString(R.string.resumo_por_assunto));
        AssuntoActivity assuntos = abrir(AssuntoActivity.class, resumo);
        int total = 0, acertos = 0;
        for (AssuntoBean assunto : questoes(assuntos).getAssuntos()) {
            total += assunto.getTotalQuestoesPorAssunto();
            acertos += assunto.getTotalAcertosPorAssunto();
        }
        assertEquals("30 5", total + " " + acertos);

        AssuntoBean primeiro = questoes(assuntos).getAssuntos().get(0);
        // The first adapter row must show the first subject's name as Helper.replaceLowerToUpper
        // renders it. Tapping it opens the review screen with exactly that subject's questions,
        // titled in the form replaceLowerToUpperAssunto gives.
        View linha = ((RecyclerView) assuntos.findViewById(R.id.listViewResumo)).getChildAt(0);
        assertEquals(Helper.replaceLowerToUpper(primeiro.getNomeAssunto()), texto(linha, R.id.idNomeAssunto));
        linha.performClick();
        ProvaActivity revisao = abrir(ProvaActivity.class, assuntos);
        assertEquals(primeiro.getQuestaoBeans(), questoes(revisao).getQuestoesProva());
        assertEquals(Helper.replaceLowerToUpperAssunto(primeiro.getNomeAssunto()),
                texto(revisao.getWindow().getDecorView(), R.id.textViewNomeAssunto));
    }

    @Test
    public void graficoSoComFatiasNaoVaziasAbreAsQuestoesDeUmaOuAvisaQuantas() throws Exception {
        // Two correct answers and thirteen blanks leave the wrong count at zero. The chart is then
        // expected to have only two slices, with the wrong-answer legend row hidden and the
        // unanswered one visible.
        ResumoActivity resumo = fazerProva(ProvaTipo.ACC, "cc");
        clicarNoTexto(resumo.getWindow().getDecorView(), resumo.getString(R.string.menu_grafico));
        GraficoAssuntoActivity grafico = abrir(GraficoAssuntoActivity.class, resumo);
        PieChartView pizza = grafico.findViewById(R.id.chart);
        assertEquals(2, pizza.getPieChartData().getValues().size());
        assertEquals(View.GONE, grafico.findViewById(R.id.lLinearIncorreta).getVisibility());
        assertEquals(View.VISIBLE, grafico.findViewById(R.id.lLinearNaoRespondida).getVisibility());
        // Slice 1 is the unanswered one here, since the empty wrong slice is not drawn. It opens
        // the 13 blank questions, and the last of them has no answer.
        tocarFatia(pizza, 1);
        ProvaActivity emBranco = abrir(ProvaActivity.class, grafico);
        assertEquals(13, questoes(emBranco).getQuestoesProva().size());
        assertNull(questoes(emBranco).getQuestoesProva().get(12).getAlternativaRespondida());

        // the exercises' chart has no exam behind it: a slice tells its count
        selecionarNaGaveta(home, 4);
        clicarNoTexto(home.getWindow().getDecorView(), home.getString(R.string.menu_grafico));
        // Slice 0 is expected to report every row of tb_questao.csv as unanswered, since no
        // exercise has been answered in this test.
        tocarFatia(abrir(GraficoAssuntoActivity.class, home).findViewById(R.id.chart), 0);
        assertEquals(Helper.readCsv(home, "csv/tb_questao.csv").size() + " questões Não Respondida(s).",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aprovadoCom21OuNaAcc9AcertosReprovadoSoComTudoRespondido() {
        // type, correct, wrong, blank, result: 0 approved, 1 failed, 2 not concluded
        int[][] provas = {{7, 21, 9, 0, 0}, {3, 21, 0, 9, 0}, {7, 20, 10, 0, 1}, {3, 20, 0, 10, 2},
                {6, 9, 6, 0, 0}, {6, 8, 7, 0, 1}, {6, 8, 0, 7, 2}};
        // Each row picks from both arrays with its last column, so index 0 of each describes an
        // approved exam. For example, {3, 20, 0, 10, 2} has 20 correct and 10 blank and is not
        // concluded rather than failed, while {7, 20, 10, 0, 1} has nothing blank and is failed.
        String[] resultados = {Constantes.TEXTO_APROVADO, Constantes.TEXTO_REPROVADO, Constantes.TEXTO_INCOMPLETO};
        String[] situacoes = {"Aprovado", "Reprovado", "Não concluída"};
        for (int[] p : provas) {
            // Only the counts and the favourite flag are overwritten on the exam that provaDoBanco
            // gives, so the verdict rests on those numbers and the type code.
            ProvaBean prova = provaDoBanco(p[0]);
            prova.setTotalAcertos(p[1]);
            prova.setTotalErros(p[2]);
            prova.setTotalNaoRespondidas(p[3]);
            prova.setFavorito(false);
            // The summary is built straight from the PROVA extra, with no exam screen before it,
            // and setup() takes it through to resumed so that the result text is filled in.
            ResumoActivity resumo = Robolectric.buildActivity(ResumoActivity.class, new Intent().putExtra("PROVA", prova)).setup().get();
            assertEquals(resultados[p[4]], texto(resumo.getWindow().getDecorView(), R.id.textViewResultado));
            // The history adapter must reach the same verdict on its own. Its row is inflated into
            // a throwaway FrameLayout parent.
            View linha = new HistoricoAdapter(resumo, Collections.singletonList(prova)).getView(0, null, new FrameLayout(resumo));
            assertEquals(situacoes[p[4]], texto(linha, R.id.textViewSituacao));
        }
    }
}
