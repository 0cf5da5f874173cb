/*
 * Robolectric tests for the per-subject exercise menu, which shows the success rate and the total,
 * unanswered, correct and wrong counts, and opens ProvaActivity with filtered question lists. The
 * setup opens the first subject from the drawer's exercises section and keeps both its question
 * list and the menu's controller. A pause/resume makes the menu read the saved answers again.
 * Answers come either from a full round through ProvaActivity, result screen and chart, or are
 * written straight through ExercicioDao by salvar.
 */
package br.gov.sp.detran.simulado.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static br.gov.sp.detran.simulado.Navegacao.aguardar;
import static br.gov.sp.detran.simulado.Navegacao.clicarNoTexto;
import static br.gov.sp.detran.simulado.Navegacao.iniciarSemTutorial;
import static br.gov.sp.detran.simulado.Navegacao.ocioso;
import static br.gov.sp.detran.simulado.Navegacao.selecionarNaGaveta;
import static br.gov.sp.detran.simulado.NavegacaoProva.abrir;
import static br.gov.sp.detran.simulado.NavegacaoProva.botao;
import static br.gov.sp.detran.simulado.NavegacaoProva.responder;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.dao.ExercicioDao;
import br.gov.sp.detran.simulado.fragment.ExerciciosFragmentTest;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.model.QuestaoBean;
import br.gov.sp.detran.simulado.util.Constantes;
import br.gov.sp.detran.simulado.util.Helper;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuExerciciosActivityTest {

    private HomeActivity home;
    private ActivityController<MenuExerciciosActivity> controle;
    private MenuExerciciosActivity menu;
    private List<QuestaoBean> questoes;

    @Before
    public void abrirOPrimeiroAssunto() throws Exception {
        // Points the server setting at a local address, so these tests run without a live server.
        System.setProperty("simulado.servidor", "http://127.0.0.1:9");
        home = iniciarSemTutorial();
        selecionarNaGaveta(home, 4);
        Intent intent = ExerciciosFragmentTest.abrirAssunto(home, 0);
        // The subject's questions in menu order; the tests compare later lists and counts against
        // them.
        questoes = ((ProvaBean) intent.getParcelableExtra("PROVA")).getQuestoesProva();
        controle = Robolectric.buildActivity(MenuExerciciosActivity.class, intent).setup();
        menu = controle.get();
    }

    private String texto(int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    /**
     * Joins the four counters with "/" so one assertion shows every count when it fails.
     */
    private void assertMenu(String taxa, int total, int naoRespondidas, int certas, int erradas) {
        assertEquals("Taxa de acerto: " + taxa + "%", texto(R.id.txtAproveitamento));
        assertEquals(total + "/" + naoRespondidas + "/" + certas + "/" + erradas,
                texto(R.id.txtQuantidadeQuestoes) + "/" + texto(R.id.txtQuestoesNaoResolvidas) + "/"
                        + texto(R.id.txtQuestoesCorretas) + "/" + texto(R.id.txtQuestoesIncorretas));
    }

    /** Clicks an item of the menu; with a dialog button, clicks it too; returns the ProvaActivity intent started. */
    private Intent escolher(int item, int botao) throws Exception {
        menu.findViewById(item).performClick();
        ocioso();
        // Zero means the item opens the exam without a dialog; otherwise the given dialog button
        // chooses the mode.
        if (botao != 0) ShadowAlertDialog.getLatestAlertDialog().getButton(botao).performClick();
        aguardar(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent prova = shadowOf(menu).getNextStartedActivity();
        assertEquals(ProvaActivity.class.getName(), prova.getComponent().getClassName());
        return prova;
    }

    private void salvar(QuestaoBean questao, int respondida) {
        // A clone is saved, so the answer is not written onto the shared questoes entries used by
        // later assertions.
        QuestaoBean q = questao.clone();
        q.setAlternativaRespondida(respondida);
        new ExercicioDao(menu).inserirExercicios(q);
    }

    @Test
    public void exercicioRespondidoESalvoMostraOResumoEOMenuOsConta() throws Exception {
        int n = questoes.size();
        String nome = texto(R.id.txtAssunto);
        // The rate is formatted with the same "%.2f" pattern in the default locale, so the decimal
        // separator matches the screen.
        assertMenu(String.format("%.2f", 0.0), n, n, 0, 0);
        assertEquals("Responder todas as questões", texto(R.id.txtTituloMenuTodasQuestoes));
        // With no wrong answers yet, the wrong-answers item only shows a dialog and starts
        // nothing.
        menu.findViewById(R.id.llIncorreta).performClick();
        ocioso();
        assertEquals("Nenhuma questão disponível", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        Intent exercicio = escolher(R.id.llRefazerTodas, 0);
        assertEquals(Constantes.TIPO_EXIBICAO_EXERCICIO.intValue(), exercicio.getIntExtra("ARG_TIPO_EXIBICAO", -1));
        ProvaActivity prova = Robolectric.buildActivity(ProvaActivity.class, exercicio).setup().get();
        List<QuestaoBean> mostradas = ((ProvaBean) exercicio.getParcelableExtra("PROVA")).getQuestoesProva();
        // Judging by the counts asserted below, "ce" answers the first question right and the
        // second wrong.
        responder(prova, "ce");
        clicarNoTexto(prova.getWindow().getDecorView(), prova.getString(R.string.prova_finalizar));
        botao(DialogInterface.BUTTON_POSITIVE);

        ResumoAssuntoActivity resumoAssunto = abrir(ResumoAssuntoActivity.class, prova);
        assertEquals(nome, ((TextView) resumoAssunto.findViewById(R.id.textViewAssunto)).getText().toString());
        assertEquals(nome, resumoAssunto.getSupportActionBar().getSubtitle().toString());
        // The result screen pads each count to two digits: with n = 10 this reads "01/01/08".
        assertEquals("01/01/" + String.format("%02d", n - 2),
                ((TextView) resumoAssunto.findViewById(R.id.textViewRespCorr)).getText() + "/"
                        + ((TextView) resumoAssunto.findViewById(R.id.textViewRespErr)).getText() + "/"
                        + ((TextView) resumoAssunto.findViewById(R.id.textViewNaoResp)).getText());
        clicarNoTexto(resumoAssunto.getWindow().getDecorView(), resumoAssunto.getString(R.string.resumo_solucao));
        Intent solucao = shadowOf(resumoAssunto).getNextStartedActivity();
        assertEquals(Constantes.TIPO_EXIBICAO_SOLUCAO.intValue(), solucao.getIntExtra("ARG_TIPO_EXIBICAO", -1));
        Robolectric.buildActivity(ProvaActivity.class, solucao).setup();
        shadowOf(resumoAssunto).clickMenuItem(R.id.viewGrafico);
        GraficoAssuntoActivity grafico = abrir(GraficoAssuntoActivity.class, resumoAssunto);
        // The subject chart holds right, wrong and unanswered, here 1, 1 and n − 2.
        assertArrayEquals(new float[]{1, 1, n - 2}, grafico.valoresGrafico(), 0);

        // Pause and resume make the menu read the saved answers again: the rate becomes 1 right
        // out of 2 answered, 50.00.
        controle.pause().resume();
        assertMenu(String.format("%.2f", 50.0), n, n - 2, 1, 1);
        assertEquals("Refazer todas as questões", texto(R.id.txtTituloMenuTodasQuestoes));
        // The neutral button of the wrong-answers dialog opens those questions in solution mode,
        // carrying the saved answer.
        Intent corrigidas = escolher(R.id.llIncorreta, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Constantes.TIPO_EXIBICAO_SOLUCAO.intValue(), corrigidas.getIntExtra("ARG_TIPO_EXIBICAO", -1));
        QuestaoBean errada = ((ProvaBean) corrigidas.getParcelableExtra("PROVA")).getQuestoesProva().get(0);
        assertEquals(mostradas.get(1).getCodQuestao(), errada.getCodQuestao());
        assertEquals(mostradas.get(1).getAlternativaRespondida(), errada.getAlternativaRespondida());

        // the Exercícios menu's chart counts the exercises of every subject
        shadowOf(home).clickMenuItem(R.id.viewGrafico);
        grafico = abrir(GraficoAssuntoActivity.class, home);
        int banco = Helper.readCsv(home, "csv/tb_questao.csv").size();
        // The bank size comes from the question CSV, so the home chart's unanswered count is every
        // other question in every subject.
        assertArrayEquals(new float[]{1, 1, banco - 2}, grafico.valoresGrafico(), 0);
    }

    @Test
    public void taxaContagensEListasVemDasRespostasSalvasDoAssunto() throws Exception {
        int n = questoes.size();
        // three right, one wrong, the rest saved unanswered (0), as after a first round
        for (int i = 0; i < n; i++) {
            int correta = questoes.get(i).getAlternativaCorreta();
            // The wrong answer is correta % 4 + 1, which is always a different alternative in
            // 1..4: 4 gives 1, 2 gives 3.
            salvar(questoes.get(i), i < 3 ? correta : i == 3 ? correta % 4 + 1 : 0);
        }
        controle.pause().resume();
        // The rate counts only answered questions: 3 / (3 + 1) = 75.00, and n − 4 remain
        // unanswered.
        assertMenu(String.format("%.2f", 75.0), n, n - 4, 3, 1);

        Intent naoRespondidas = escolher(R.id.llNaoRespondidas, 0);
        List<QuestaoBean> abertas = ((ProvaBean) naoRespondidas.getParcelableExtra("PROVA")).getQuestoesProva();
        // The unanswered list keeps subject order and excludes the four saved answers; this needs
        // more than four questions.
        assertEquals(questoes.subList(4, n), abertas);
        assertEquals(Constantes.TIPO_EXIBICAO_EXERCICIO.intValue(), naoRespondidas.getIntExtra("ARG_TIPO_EXIBICAO", -1));

        // answering the right ones again starts them blank
        Intent novamente = escolher(R.id.llCorreta, DialogInterface.BUTTON_POSITIVE);
        assertEquals(questoes.subList(0, 3), ((ProvaBean) novamente.getParcelableExtra("PROVA")).getQuestoesProva());
        controle.pause().resume();
        // The three right answers are now blank again, so n − 4 + 3 = n − 1 are unanswered and the
        // one wrong answer remains.
        assertMenu(String.format("%.2f", 0.0), n, n - 1, 0, 1);
    }
}
