/*
 * Tests fetching an exam from the server and the error path of that fetch. The first test builds
 * the expected text of every bank question from the CSV assets. It then checks that each question
 * of a started ACC exam matches one of them, that none repeats, and that each alternative order is
 * a permutation of 1 to 4 that the screen follows. The second test checks two failures: an
 * unreachable server address, and a ProvaTask for type code 5 run with the server up. Both must
 * end in the same error dialog, with no screen started and the info activity left open.
 */
package br.gov.sp.detran.simulado.task;

import static br.gov.sp.detran.simulado.Navegacao.*;
import static br.gov.sp.detran.simulado.NavegacaoProva.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.*;
import br.gov.sp.detran.simulado.model.*;
import br.gov.sp.detran.simulado.util.Helper;
import br.gov.sp.detran.simulado.viewmodel.ProvaTipo;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ProvaTaskTest {

    @Rule
    public final Servidor servidor = new Servidor();

    @Test
    public void provaDoServidorTemQuestoesDistintasDoBancoEmOrdemEmbaralhada() throws Exception {
        HomeActivity home = servidor.iniciar();
        // each bank question as "pergunta;correta;codQuestao/codAlternativa texto;..."
        Map<String, String> banco = new HashMap<>();
        // In a question row, column 0 is the code, column 3 the question text and column 4 the
        // correct alternative. Each alternative row is then appended, in file order, under its
        // question code from column 1.
        for (String[] l : Helper.readCsv(home, "csv/tb_questao.csv")) banco.put(l[0], l[3] + ";" + l[4]);
        for (String[] l : Helper.readCsv(home, "csv/tb_alternativa.csv")) banco.merge(l[1], ";" + l[1] + "/" + l[0] + " " + l[2], String::concat);

        ProvaTipo tipo = ProvaTipo.ACC;
        ProvaActivity prova = comecarProva(home, tipo);
        List<QuestaoBean> questoes = questoes(prova).getQuestoesProva();
        // The exam has as many questions as the type defines.
        assertEquals(tipo.questoes, questoes.size());
        Set<String> vistas = new HashSet<>();
        for (QuestaoBean questao : questoes) {
            StringBuilder lida = new StringBuilder(questao.getPergunta() + ";" + questao.getAlternativaCorreta());
            for (AlternativaBean a : questao.getAlternativaBeans()) {
                lida.append(";" + a.getCodQuestao() + "/" + a.getCodAlternativa() + " " + a.getAlternativa());
            }
            String codigo = questao.getAlternativaBeans().get(0).getCodQuestao().toString();
            // The code is taken from the first alternative, and a repeated code makes add return
            // false.
            assertTrue(vistas.add(codigo));
            // The text, the correct alternative and the alternatives in file order must equal the
            // bank entry, so the shuffle appears only in getOrdemAlternativas.
            assertEquals(banco.get(codigo), lida.toString());
            // The order is a comma list such as "3,1,4,2". Its sorted digits must read 1234, so
            // each code appears exactly once.
            char[] ordem = questao.getOrdemAlternativas().replace(",", "").toCharArray();
            Arrays.sort(ordem);
            assertEquals("1234", new String(ordem));
        }
        // A shows the first of the order given
        QuestaoBean primeira = questoes.get(0);
        // The first digit of the order is an alternative code from 1 to 4. With "3,1,4,2", letter
        // A must show the alternative at index 2.
        int codigoA = primeira.getOrdemAlternativas().charAt(0) - '0';
        assertEquals(primeira.getAlternativaBeans().get(codigoA - 1).getAlternativa(),
                texto(prova.getWindow().getDecorView(), R.id.tv_alternativa_a));
    }

    @Test
    public void servidorForaOuTipoDesconhecidoMostramOErro() throws Exception {
        // Before the rule's server is started, the property points at a local address, and the
        // fetch started by bt_comecar must end in the error.
        System.setProperty("simulado.servidor", "http://127.0.0.1:9");
        InformacoesProvaActivity info = Robolectric.buildActivity(InformacoesProvaActivity.class,
                InformacoesProvaActivity.newIntent(iniciarSemTutorial(), ProvaTipo.ACC)).setup().get();
        info.findViewById(R.id.bt_comecar).performClick();
        assertErro(info);

        // With the server started, a task for type code 5 must fail in the same way.
        servidor.iniciar();
        new ProvaTask(info, 5).execute();
        assertErro(info);
    }

    private static void assertErro(Activity info) throws InterruptedException {
        // Polls until the latest dialog is showing and is no longer the progress dialog, meaning
        // the error has replaced the loading dialog.
        aguardar(() -> {
            Dialog dialogo = ShadowDialog.getLatestDialog();
            return !(dialogo instanceof ProgressDialog) && dialogo.isShowing();
        });
        assertEquals("Erro ao recuperar dados. Tente novamente mais tarde!", mensagem());
        ShadowDialog.getLatestDialog().dismiss();
        // After dismissing the error, no screen must have been started and the info activity must
        // still be open.
        assertNull(shadowOf(info).getNextStartedActivity());
        assertFalse(info.isFinishing());
    }
}
