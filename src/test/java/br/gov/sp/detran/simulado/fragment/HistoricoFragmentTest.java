/*
 * Tests the history and favourites lists of the home drawer. Each test first runs one exam through
 * the exam and summary screens, stores a second, older exam directly through ProvaDAO, and opens a
 * drawer section, so the list holds two rows. Tapping a row opens a dialog whose buttons choose
 * the display mode passed to the exam screen. A long press opens a menu to favourite, remove or
 * delete one row, and the options menu clears the whole list after confirmation. Results are
 * checked both on screen and in the database.
 */
package br.gov.sp.detran.simulado.fragment;

import static android.content.DialogInterface.*;
import static br.gov.sp.detran.simulado.Navegacao.*;
import static br.gov.sp.detran.simulado.NavegacaoProva.*;
import static br.gov.sp.detran.simulado.util.Constantes.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.*;
import br.gov.sp.detran.simulado.dao.ProvaDAO;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.viewmodel.ProvaTipo;
import java.time.Duration;
import java.util.Date;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class HistoricoFragmentTest {

    @Rule
    public final Servidor servidor = new Servidor();

    private HomeActivity home;

    /** An exam taken (favourite for section 2), one stored long ago, then the drawer's section: its list. */
    private ListView fazerProvaEAbrir(ProvaTipo tipo, String respostas, int secao) throws Exception {
        home = servidor.iniciar();
        ProvaActivity prova = comecarProva(home, tipo);
        responder(prova, respostas);
        // Five minutes pass on the main looper while the exam is open, so its clock has run down
        // before it is finished; the ACC test expects 55:00 left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        ResumoActivity resumo = finalizar(prova);
        if (secao == 2) clicarNoTexto(resumo.getWindow().getDecorView(), resumo.getString(R.string.resumo_favorito));
        ProvaBean antiga = provaDoBanco(3, 1, 2);
        // Dated at time zero, the stored exam is older than the one just finished. It is a
        // favourite only when section 2 is opened.
        antiga.setDataRealizada(new Date(0));
        antiga.setFavorito(secao == 2);
        new ProvaDAO(home).inserir(antiga);
        selecionarNaGaveta(home, secao);
        // Section 1 gives the history list, and any other section number gives the favourites
        // list.
        return home.findViewById(secao == 1 ? R.id.listViewHistorico : R.id.listViewFavoritos);
    }

    /**
     * Visibility of the dialog's neutral button as recorded by the last tocar call, read before
     * the dialog is answered.
     */
    private int continuar;

    /** Taps the row, then the dialog's button: the mode of the exam screen it opens. */
    private Integer tocar(ListView lista, int linha, int botao) {
        shadowOf(lista).performItemClick(linha);
        continuar = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_NEUTRAL).getVisibility();
        botao(botao);
        // Returns -1 when the started intent has no ARG_TIPO_EXIBICAO extra.
        return shadowOf(home).getNextStartedActivity().getIntExtra("ARG_TIPO_EXIBICAO", -1);
    }

    private void segurar(ListView lista, int linha, String acao) {
        // Calls the long-click listener directly with the row's view, idles the looper so the menu
        // appears, then clicks the entry with the given label.
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(linha), linha, linha);
        ocioso();
        clicarNoTexto(home.getWindow().getDecorView(), acao);
    }

    @Test
    public void historicoDoMaisNovoAbreApagaEFavorita() throws Exception {
        ListView lista = fazerProvaEAbrir(ProvaTipo.RENOVACAO, "ce", 1);
        assertEquals(2, lista.getCount());
        // The new RENOVACAO exam answered "ce" must be row 0, with 01 errors.
        assertEquals("01", texto(lista.getChildAt(0), R.id.textViewErros));
        // Row 0 offers the neutral continue button and row 1 hides it. Negative opens solution
        // mode and positive opens redo mode.
        assertEquals(TIPO_EXIBICAO_SOLUCAO, tocar(lista, 0, BUTTON_NEGATIVE));
        assertEquals(View.VISIBLE, continuar);
        assertEquals(TIPO_EXIBICAO_REFAZER, tocar(lista, 1, BUTTON_POSITIVE));
        assertEquals(View.GONE, continuar);

        segurar(lista, 0, home.getString(R.string.menu_favoritar));
        assertEquals(MSG_FAVORITO, ShadowToast.getTextOfLatestToast());
        // Favouriting from the list stores the whole 30-question exam, which is read back through
        // listarFavoritos(true).
        assertEquals(30, new ProvaDAO(home).listarFavoritos(true).get(0).getQuestoesProva().size());
        // Deleting one row takes the dialog's confirmation, after which both the list and the
        // table hold one exam.
        segurar(lista, 1, home.getString(R.string.menu_excluir));
        botao(BUTTON_POSITIVE);
        assertEquals(1, lista.getCount());
        assertEquals(1, new ProvaDAO(home).listar().size());

        // Deleting all also waits for confirmation before emptying both.
        shadowOf(home).clickMenuItem(R.id.item_delete);
        botao(BUTTON_POSITIVE);
        assertEquals(0, lista.getCount());
        assertTrue(new ProvaDAO(home).listar().isEmpty());
    }

    @Test
    public void continuarRetomaNaPrimeiraEmBrancoComOTempoQueRestava() throws Exception {
        ListView lista = fazerProvaEAbrir(ProvaTipo.ACC, "ce", 1);
        // The time stored on the first listed exam is the time left, expected to be 55:00 after
        // the five idled minutes.
        String tempoRestante = new ProvaDAO(home).listar().get(0).getTempoRealizado();
        assertTempo("55:00", tempoRestante);
        shadowOf(lista).performItemClick(0);
        botao(BUTTON_NEUTRAL);
        ProvaActivity continuada = abrir(ProvaActivity.class, home);
        View tela = continuada.getWindow().getDecorView();
        // Two questions were answered, so the exam resumes at the third of 15, with the stored
        // time left on the clock.
        assertEquals("3 de 15", texto(tela, R.id.textViewQuestao));
        assertTempo(tempoRestante, texto(tela, R.id.textViewTemp));
        responder(continuada, "c");
        finalizar(continuada);
        // The continued exam is saved as a third record, read here at index 2. Its totals combine
        // the earlier "ce" with the new "c": 2 correct and 1 wrong.
        ProvaBean continuacao = new ProvaDAO(home).listar().get(2);
        assertEquals("2 1", continuacao.getTotalAcertos() + " " + continuacao.getTotalErros());
    }

    @Test
    public void favoritosAbreRemoveUmaETodas() throws Exception {
        ListView lista = fazerProvaEAbrir(ProvaTipo.PRIMEIRA_HABILITACAO, "c", 2);
        // The new exam was favourited from its summary and the old one was stored as a favourite,
        // so there are two rows.
        assertEquals(2, lista.getCount());
        assertEquals(TIPO_EXIBICAO_REFAZER, tocar(lista, 0, BUTTON_POSITIVE));
        assertEquals(TIPO_EXIBICAO_SOLUCAO, tocar(lista, 0, BUTTON_NEGATIVE));
        // Removing one favourite shows its toast and leaves a single favourite.
        segurar(lista, 1, home.getString(R.string.menu_remover));
        assertEquals(MSG_FAVORITO_REMOVIDO, ShadowToast.getTextOfLatestToast());
        assertEquals(1, lista.getCount());
        assertEquals(1, new ProvaDAO(home).listarFavoritos(false).size());

        // Clearing the favourites empties that list, while both exams stay in the history table.
        shadowOf(home).clickMenuItem(R.id.item_delete);
        botao(BUTTON_POSITIVE);
        assertEquals(0, lista.getCount());
        assertTrue(new ProvaDAO(home).listarFavoritos(false).isEmpty());
        assertEquals(2, new ProvaDAO(home).listar().size());
    }
}
