/*
 * Tests the exercises section of the home drawer, which lists subjects and, on a tap, starts
 * MenuExerciciosActivity with that subject's questions in a saved order. The setup loads the
 * question and alternative CSV files into two maps that serve as the expected bank. The tests then
 * compare the started intent's PROVA extra with that bank and with what ExercicioDao has stored,
 * namely the question order per subject and the alternative order per question. Orders created on
 * the first visit must be saved and reused on the next, and a pre-saved partial order must stay at
 * the front, lose unknown codes and be completed. The last part follows a saved alternative order
 * through to the letters shown on the question screen.
 */
package br.gov.sp.detran.simulado.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import static br.gov.sp.detran.simulado.Navegacao.aguardar;
import static br.gov.sp.detran.simulado.Navegacao.iniciarSemTutorial;
import static br.gov.sp.detran.simulado.Navegacao.selecionarNaGaveta;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.activity.MenuExerciciosActivity;
import br.gov.sp.detran.simulado.activity.ProvaActivity;
import br.gov.sp.detran.simulado.dao.ExercicioDao;
import br.gov.sp.detran.simulado.model.AlternativaBean;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.model.QuestaoBean;
import br.gov.sp.detran.simulado.util.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExerciciosFragmentTest {

    private HomeActivity home;
    /** The bank: subject code → its questions' codes; question code → its alternatives (code, text) in file order. */
    private final Map<String, List<String>> questoes = new HashMap<>();
    private final Map<String, List<String[]>> alternativas = new HashMap<>();

    @Before
    public void abrirExercicios() {
        System.setProperty("simulado.servidor", "http://127.0.0.1:9");
        home = iniciarSemTutorial();
        selecionarNaGaveta(home, 4);
        // Column 2 of a question row is its subject code and column 0 its own code. Column 1 of an
        // alternative row is its question code, and the whole row is kept, so [0] is the
        // alternative code and [2] its text.
        for (String[] q : Helper.readCsv(home, "csv/tb_questao.csv"))
            questoes.computeIfAbsent(q[2], k -> new ArrayList<>()).add(q[0]);
        for (String[] a : Helper.readCsv(home, "csv/tb_alternativa.csv"))
            alternativas.computeIfAbsent(a[1], k -> new ArrayList<>()).add(a);
    }

    /** Taps a subject of the Exercícios list and returns the intent that it starts. */
    public static Intent abrirAssunto(HomeActivity home, int posicao) throws InterruptedException {
        // The subject's intent is not started at once, so the method polls until one is queued
        // before taking it. getNextStartedActivity removes it from the queue, which lets a second
        // call see the next visit's intent.
        shadowOf((ListView) home.findViewById(R.id.listViewExercicios)).performItemClick(posicao);
        aguardar(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Question codes, each with its alternatives' codes, in the order the menu got them. */
    private static String ordens(Intent menu) {
        // For example, question 10 with alternatives 4, 2, 1, 3 gives "10:4213 ", so comparing two
        // such strings checks both orders at once.
        StringBuilder s = new StringBuilder();
        for (QuestaoBean q : ((ProvaBean) menu.getParcelableExtra("PROVA")).getQuestoesProva()) {
            s.append(q.getCodQuestao()).append(':');
            for (AlternativaBean a : q.getAlternativaBeans()) s.append(a.getCodAlternativa());
            s.append(' ');
        }
        return s.toString();
    }

    /**
     * Maps the first displayed subject name back to its code by a case-insensitive match on the
     * name column of tb_assunto.csv, since the list shows the name recased. Returns null when
     * nothing matches.
     */
    private String codDoPrimeiroAssunto() {
        String nome = ((ListView) home.findViewById(R.id.listViewExercicios)).getItemAtPosition(0).toString();
        for (String[] a : Helper.readCsv(home, "csv/tb_assunto.csv"))
            if (nome.equalsIgnoreCase(a[1])) return a[0];
        return null;
    }

    @Test
    public void assuntoAbreOMenuComAsOrdensSalvasQueASegundaVisitaMantem() throws Exception {
        List<String> esperados = new ArrayList<>();
        // Only subjects that have questions are expected. Each is recased to a capital first
        // letter with the rest lowercase, e.g. "ABC DEF" becomes "Abc def", and the list is then
        // sorted.
        for (String[] a : Helper.readCsv(home, "csv/tb_assunto.csv"))
            if (questoes.containsKey(a[0])) esperados.add(a[1].charAt(0) + a[1].substring(1).toLowerCase());
        Collections.sort(esperados);
        ListView lista = home.findViewById(R.id.listViewExercicios);
        List<String> mostrados = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++) mostrados.add(lista.getItemAtPosition(i).toString());
        assertEquals(esperados, mostrados);

        Intent menu = abrirAssunto(home, 0);
        assertEquals(MenuExerciciosActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(esperados.get(0), menu.getStringExtra("ARG_NOME_ASSUNTO"));
        // The subject code arrives as an int extra and is turned into a string to key the CSV
        // maps.
        String assunto = String.valueOf(menu.getIntExtra("ARG_ID_ASSUNTO", 0));
        List<QuestaoBean> recebidas = ((ProvaBean) menu.getParcelableExtra("PROVA")).getQuestoesProva();
        List<String> codigos = new ArrayList<>();
        Map<Integer, byte[]> ordensAlternativas = new ExercicioDao(home).getOrdensAlternativas();
        for (QuestaoBean q : recebidas) {
            codigos.add(String.valueOf(q.getCodQuestao()));
            // The saved alternative order holds indexes into the question's alternatives in file
            // order. If ordem is {2, 0, 3, 1}, position 0 must hold the third alternative of the
            // file.
            byte[] ordem = ordensAlternativas.get(q.getCodQuestao());
            for (int k = 0; k < 4; k++)
                assertEquals(alternativas.get(codigos.get(codigos.size() - 1)).get(ordem[k])[0],
                        String.valueOf(q.getAlternativaBeans().get(k).getCodAlternativa()));
        }
        // The order saved for the subject is exactly the received codes joined by commas. As a
        // set, those codes equal the subject's questions in the CSV, so none is missing or extra.
        assertEquals(String.join(",", codigos), new ExercicioDao(home).getOrdemSalvaAssunto(Integer.valueOf(assunto)));
        Collections.sort(codigos);
        List<String> doAssunto = new ArrayList<>(questoes.get(assunto));
        Collections.sort(doAssunto);
        assertEquals(doAssunto, codigos);

        // A second visit must reuse both saved orders instead of making new ones.
        assertEquals(ordens(menu), ordens(abrirAssunto(home, 0)));
    }

    @Test
    public void ordensJaSalvasVemPrimeiroEAsQuestoesNovasEntramNoFimESaoSalvas() throws Exception {
        // The first subject must have at least two questions, since doAssunto.get(1) is read.
        String assunto = codDoPrimeiroAssunto();
        List<String> doAssunto = questoes.get(assunto);
        String primeira = doAssunto.get(1);
        // a saved order that misses most questions and names one that is gone
        new ExercicioDao(home).saveOrdemQuestoesAssunto(Integer.valueOf(assunto), primeira + ",99999," + doAssunto.get(0));
        new ExercicioDao(home).saveAlternativaOrdem(Integer.valueOf(primeira), new byte[]{2, 0, 3, 1});

        Intent menu = abrirAssunto(home, 0);
        List<QuestaoBean> recebidas = ((ProvaBean) menu.getParcelableExtra("PROVA")).getQuestoesProva();
        // All of the subject's questions arrive, so 99999 is dropped and the unsaved ones are
        // appended. The two saved questions keep their saved places at the front.
        assertEquals(doAssunto.size(), recebidas.size());
        assertEquals(primeira, String.valueOf(recebidas.get(0).getCodQuestao()));
        assertEquals(doAssunto.get(0), String.valueOf(recebidas.get(1).getCodQuestao()));
        List<String> codigos = new ArrayList<>();
        for (QuestaoBean q : recebidas) codigos.add(String.valueOf(q.getCodQuestao()));
        // The completed order is written back, so the next visit gets the same full list.
        assertEquals(String.join(",", codigos), new ExercicioDao(home).getOrdemSalvaAssunto(Integer.valueOf(assunto)));
        assertEquals(ordens(menu), ordens(abrirAssunto(home, 0)));

        // the question shows its alternatives as the saved order {2, 0, 3, 1} puts them
        MenuExerciciosActivity exercicios = Robolectric.buildActivity(MenuExerciciosActivity.class, menu).setup().get();
        // Redo-all starts the question screen. Its intent is waited for and handed to a new
        // ProvaActivity, whose fragment in the container shows the four alternative texts.
        exercicios.findViewById(R.id.llRefazerTodas).performClick();
        aguardar(() -> shadowOf(exercicios).peekNextStartedActivity() != null);
        ProvaActivity questao = Robolectric.buildActivity(ProvaActivity.class, shadowOf(exercicios).getNextStartedActivity()).setup().get();
        View tela = questao.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        int[] textos = {R.id.tv_alternativa_a, R.id.tv_alternativa_b, R.id.tv_alternativa_c, R.id.tv_alternativa_d};
        int[] ordem = {2, 0, 3, 1};
        // Letter k must show the text of alternative ordem[k] in file order, passed through
        // Helper.addImageOnText before the comparison.
        for (int k = 0; k < 4; k++)
            assertEquals(Helper.addImageOnText(home, alternativas.get(primeira).get(ordem[k])[2]).toString(),
                    ((TextView) tela.findViewById(textos[k])).getText().toString());
    }
}
