/*
 * Robolectric tests for the exam screen and its info and result screens, driven against a Servidor
 * rule or a local address. comecar starts an exam of a given type from the server. reabrir also
 * answers it, finishes it and reopens it through a result-screen button, for the solution and redo
 * modes. Other tests build ProvaActivity directly from a stored ProvaBean to cover resuming and
 * alternative order. The grid checks compare the background colour of each number with the colour
 * of the expected drawable resource.
 */
package br.gov.sp.detran.simulado.activity;

import static android.content.DialogInterface.*;
import static br.gov.sp.detran.simulado.Navegacao.*;
import static br.gov.sp.detran.simulado.NavegacaoProva.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.*;
import android.widget.RadioButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;
import androidx.viewpager.widget.ViewPager;
import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.dao.ProvaDAO;
import br.gov.sp.detran.simulado.model.*;
import br.gov.sp.detran.simulado.util.Constantes;
import br.gov.sp.detran.simulado.viewmodel.ProvaTipo;
import java.time.Duration;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ProvaActivityTest {

    @Rule
    public final Servidor servidor = new Servidor();

    private ProvaActivity comecar(ProvaTipo tipo) throws Exception {
        return comecarProva(servidor.iniciar(), tipo);
    }

    /** An exam answered as given and finished, then opened again with the result screen's button. */
    private ProvaActivity reabrir(ProvaTipo tipo, String respostas, int botao) throws Exception {
        ProvaActivity prova = comecar(tipo);
        responder(prova, respostas);
        ResumoActivity resumo = finalizar(prova);
        clicarNoTexto(resumo.getWindow().getDecorView(), resumo.getString(botao));
        return abrir(ProvaActivity.class, resumo);
    }

    /** The colour of a background shape, shown or named. */
    private static int cor(View view) {
        return ((GradientDrawable) view.getBackground()).getColor().getDefaultColor();
    }

    private static int cor(View view, int fundo) {
        return ((GradientDrawable) view.getContext().getDrawable(fundo)).getColor().getDefaultColor();
    }

    /**
     * Only the first fundos.length grid children are checked, in order, against the expected
     * backgrounds.
     */
    private static void assertGrade(RecyclerView grade, int... fundos) {
        for (int i = 0; i < fundos.length; i++) {
            View numero = grade.getChildAt(i).findViewById(R.id.tv_numero);
            assertEquals(cor(grade, fundos[i]), cor(numero));
        }
    }

    /**
     * Opens the question grid through its menu text and returns the RecyclerView, so callers can
     * click a question number.
     */
    private static RecyclerView abrirGrade(ProvaActivity prova) {
        clicarNoTexto(prova.getWindow().getDecorView(), prova.getString(R.string.menu_questoes));
        return prova.findViewById(R.id.rv_questoes);
    }

    @Test
    public void informacoesDaProvaComPaginasSetasEIndicador() {
        System.setProperty("simulado.servidor", "http://127.0.0.1:9");
        HomeActivity home = iniciarSemTutorial();
        View botoes = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        clicarNoTexto(botoes, home.getString(R.string.renovacao_btn_text));
        // For the renewal exam the info screen reports 40 minutes, 30 questions and 21 needed
        // correct answers, spread over four pages.
        InformacoesProvaActivity info = abrir(InformacoesProvaActivity.class, home);
        View tela = info.getWindow().getDecorView();
        assertEquals("40 30 21", texto(tela, R.id.tv_minutos) + " " + texto(tela, R.id.tv_questoes) + " "
                + texto(tela, R.id.tv_qtd_acertos));
        ViewPager paginas = info.findViewById(R.id.vp_infos);
        View direita = info.findViewById(R.id.iv_arrow_right);
        assertEquals(4, paginas.getAdapter().getCount());
        assertTrue(info.findViewById(R.id.indicator).isShown());

        // at either end an arrow does nothing; the right one hides on the last page
        String setas = "<>>>><", vistas = "";
        for (char seta : setas.toCharArray()) {
            info.findViewById(seta == '<' ? R.id.iv_arrow_left : R.id.iv_arrow_right).performClick();
            ocioso();
            vistas += paginas.getCurrentItem() + (direita.isShown() ? "" : "*");
        }
        assertEquals("0123*3*2", vistas);

        // a single page: no arrows, no indicator
        clicarNoTexto(botoes, home.getString(R.string.primeira_habilitacao_btn_text));
        InformacoesProvaActivity unica = abrir(InformacoesProvaActivity.class, home);
        assertEquals(ProvaTipo.PRIMEIRA_HABILITACAO.titulo, texto(unica.getWindow().getDecorView(), R.id.tv_titulo));
        assertFalse(unica.findViewById(R.id.iv_arrow_left).isShown() || unica.findViewById(R.id.iv_arrow_right).isShown()
                || unica.findViewById(R.id.indicator).isShown());
    }

    @Test
    public void provaDoServidorRespondidaNavegadaPelaGradeEFinalizada() throws Exception {
        ProvaActivity prova = comecar(ProvaTipo.RENOVACAO);
        View tela = prova.getWindow().getDecorView();
        // The exam starts on the first question with the full 40 minutes.
        assertEquals("1 de 30", texto(tela, R.id.textViewQuestao));
        assertTempo("40:00", texto(tela, R.id.textViewTemp));

        // After two answers the screen stands on question 3, so going back shows question 2 with
        // its answer.
        responder(prova, "ce");
        prova.findViewById(R.id.buttonAnterior).performClick();
        ocioso();
        assertEquals("2 de 30", texto(tela, R.id.textViewQuestao));
        Integer dada = questoes(prova).getQuestoesProva().get(1).getAlternativaRespondida();
        for (int linha : LINHAS) {
            RadioButton botao = (RadioButton) ((ViewGroup) prova.findViewById(linha)).getChildAt(0);
            // Only the radio button whose tag equals the stored answer is checked.
            assertEquals(botao.getTag().equals(dada), botao.isChecked());
        }

        RecyclerView grade = abrirGrade(prova);
        assertEquals(30, grade.getAdapter().getItemCount());
        // Question 2 is answered but current, and the current background wins over the answered
        // one.
        assertGrade(grade, R.drawable.bg_round_continuar_respondido, R.drawable.bg_round_continuar_atual,
                R.drawable.bg_round_continuar_nao_respondido);
        grade.getChildAt(4).performClick();
        ocioso();
        assertEquals("5 de 30", texto(tela, R.id.textViewQuestao));

        clicarNoTexto(tela, prova.getString(R.string.prova_finalizar));
        // The count of 28 unanswered questions comes from two answers out of 30.
        assertEquals("Falta responder 28 questões. Deseja realmente finalizar?", mensagem());
        // The negative button cancels finishing, and the exam stays open.
        botao(BUTTON_NEGATIVE);
        assertFalse(prova.isFinishing());
        finalizar(prova);
        ProvaBean guardada = new ProvaDAO(prova).listar().get(0);
        // The stored exam keeps its type code and its counts: one right and one wrong out of the
        // two answers, with 28 blank.
        assertEquals("7 1 1 28", guardada.getCodTipoProva() + " " + guardada.getTotalAcertos() + " "
                + guardada.getTotalErros() + " " + guardada.getTotalNaoRespondidas());
    }

    @Test
    public void tempoEsgotadoEncerraEGuardaAProva() throws Exception {
        ProvaActivity prova = comecar(ProvaTipo.ACC);
        responder(prova, "c");
        // Advancing the main looper past the exam's time fires the timeout dialog without a real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(60));
        assertEquals("Tempo esgotado!", mensagem());
        botao(BUTTON_POSITIVE);
        abrir(ResumoActivity.class, prova);
        // The one answer given before time ran out is saved as a right answer.
        assertEquals(1, (int) new ProvaDAO(prova).listar().get(0).getTotalAcertos());
    }

    @Test
    public void telaRecriadaGuardaRespostasQuestaoETempo() throws Exception {
        ProvaActivity prova = comecar(ProvaTipo.ACC);
        responder(prova, "c");
        // Five minutes pass before recreation, so the new instance must show 55:00 left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        prova.recreate();
        ocioso();
        // The recreated activity is a new instance, so it is found among the resumed ones.
        ProvaActivity recriada = (ProvaActivity) ActivityLifecycleMonitorRegistry.getInstance()
                .getActivitiesInStage(Stage.RESUMED).stream().filter(a -> a instanceof ProvaActivity).findFirst().get();
        assertNotSame(prova, recriada);
        View tela = recriada.getWindow().getDecorView();
        assertEquals("2 de 15", texto(tela, R.id.textViewQuestao));
        assertTempo("55:00", texto(tela, R.id.textViewTemp));
        recriada.findViewById(R.id.buttonAnterior).performClick();
        ocioso();
        assertEquals(1, marcadas(recriada).length());
    }

    @Test
    public void solucaoMarcaCertaErradaEEmBrancoNaQuestaoENaGrade() throws Exception {
        // "ec-" answers the first question wrongly, the second correctly and leaves the third
        // blank.
        ProvaActivity solucao = reabrir(ProvaTipo.PRIMEIRA_HABILITACAO, "ec-", R.string.resumo_solucao);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View tela = solucao.getWindow().getDecorView();
        // it opens with the grid in the drawer
        RecyclerView grade = solucao.findViewById(R.id.rv_questoes);
        assertGrade(grade, R.drawable.bg_round_correcao_incorreta, R.drawable.bg_round_correcao_correta,
                R.drawable.bg_round_correcao_nao_respondida);

        for (int i = 0; i < 3; i++) {
            grade.getChildAt(i).performClick();
            ocioso();
            QuestaoBean questao = questoes(solucao).getQuestoesProva().get(i);
            String certa = null, dada = null;
            for (int l = 0; l < 4; l++) {
                ViewGroup linha = solucao.findViewById(LINHAS[l]);
                Object codigo = linha.getChildAt(0).getTag();
                // In solution mode the alternatives cannot be clicked.
                assertFalse(linha.getChildAt(0).isClickable());
                if (codigo.equals(questao.getAlternativaRespondida())) dada = "ABCD".substring(l, l + 1);
                if (codigo.equals(questao.getAlternativaCorreta())) {
                    certa = "ABCD".substring(l, l + 1);
                    assertEquals(cor(tela, R.drawable.bg_round_green), cor(linha));
                } else if (dada != null && dada.equals("ABCD".substring(l, l + 1))) {
                    assertEquals(cor(tela, R.drawable.bg_round_red), cor(linha));
                }
            }
            // A blank question shows the incomplete text, otherwise the letter given; the second
            // line always names the correct letter.
            assertEquals(i == 2 ? solucao.getString(R.string.info_incompleta) : solucao.getString(R.string.info_respondida, dada),
                    texto(tela, R.id.tv_correcao_1));
            assertEquals(solucao.getString(R.string.info_corrigida, certa), texto(tela, R.id.tv_correcao_2));
            // Opens the grid again so that the next question can be picked from it.
            abrirGrade(solucao);
        }
    }

    @Test
    public void continuarRetomaNaPrimeiraEmBrancoComOTempoQueRestava() {
        // null and 0 both mean unanswered; with all answered it starts at the first
        Integer[][] respostas = {{2, 3, null, 1}, {2, 0, null, 1}, {2, 3, 4, 1}};
        String[] retomadas = {"3 de 4", "2 de 4", "1 de 4"};
        for (int i = 0; i < 3; i++) {
            // provaDoBanco builds a four-question exam with these answers, and it is stored with
            // an id and 12:30 of time used.
            ProvaBean guardada = provaDoBanco(3, respostas[i]);
            guardada.setId(1);
            guardada.setTempoRealizado("12:30");
            View tela = Robolectric.buildActivity(ProvaActivity.class, new Intent().putExtra("PROVA", guardada)
                    .putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_CONTINUAR)).setup().get().getWindow().getDecorView();
            // Continue mode opens at the first null or 0 answer, or at question 1 when all are
            // answered, and keeps the stored time.
            assertEquals(retomadas[i], texto(tela, R.id.textViewQuestao));
            assertTempo("12:30", texto(tela, R.id.textViewTemp));
        }
    }

    @Test
    public void ordemDasAlternativasComEspacosDepoisDasVirgulas() {
        ProvaBean recebida = provaDoBanco(3, (Integer) null);
        // Spaces after the commas still give the order 2, 3, 4, 1, read through the rows' tags.
        recebida.getQuestoesProva().get(0).setOrdemAlternativas("2, 3, 4, 1");
        ProvaActivity prova = Robolectric.buildActivity(ProvaActivity.class, new Intent().putExtra("PROVA", recebida)
                .putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_REFAZER)).setup().get();
        String codigos = "";
        for (int linha : LINHAS) codigos += ((ViewGroup) prova.findViewById(linha)).getChildAt(0).getTag();
        assertEquals("2341", codigos);
    }

    /** The letters checked on the question shown. */
    private static String marcadas(ProvaActivity prova) {
        String letras = "";
        for (int l = 0; l < 4; l++) {
            if (((RadioButton) ((ViewGroup) prova.findViewById(LINHAS[l])).getChildAt(0)).isChecked()) letras += "ABCD".charAt(l);
        }
        return letras;
    }

    @Test
    public void refazerComecaEmBrancoMostraARespostaAoVoltarEContaAsEmBranco() throws Exception {
        // Redo mode reopens an ACC exam answered in full, starting blank with the full 60 minutes.
        ProvaActivity refazer = reabrir(ProvaTipo.ACC, "ccccccccccccccc", R.string.resumo_refazer);
        View tela = refazer.getWindow().getDecorView();
        assertEquals("1 de 15", texto(tela, R.id.textViewQuestao));
        assertTempo("60:00", texto(tela, R.id.textViewTemp));
        assertEquals("", marcadas(refazer));

        // Only the new answer is kept; the other 14 questions, answered in the first round, are
        // blank again.
        responder(refazer, "c");
        refazer.findViewById(R.id.buttonAnterior).performClick();
        ocioso();
        assertEquals(1, marcadas(refazer).length());
        for (int i = 1; i < 15; i++) {
            refazer.findViewById(R.id.buttonProximo).performClick();
            ocioso();
            assertEquals("", marcadas(refazer));
        }
        clicarNoTexto(tela, refazer.getString(R.string.prova_finalizar));
        assertEquals("Falta responder 14 questões. Deseja realmente finalizar?", mensagem());
        botao(BUTTON_POSITIVE);
        View resultado = abrir(ResumoActivity.class, refazer).getWindow().getDecorView();
        assertEquals(Constantes.TEXTO_INCOMPLETO, texto(resultado, R.id.textViewResultado));
        // Only one answer in the redo counts, so the result is incomplete with 01 right, 00 wrong
        // and 14 blank.
        assertEquals("01 00 14", texto(resultado, R.id.textViewRespCorr) + " " + texto(resultado, R.id.textViewRespErr)
                + " " + texto(resultado, R.id.textViewNaoResp));
    }
}
