/*
 * Tests the traffic code browser: an expandable list of chapters whose children are articles or
 * annexes, a detail screen for each, and the list's own text filter. abrirCtb builds the activity
 * and takes the list as the first child of the content view. linhas reads the first TextView of
 * each row laid out, so what it returns depends on which groups are expanded. Taps go through
 * performItemClick with flat positions, which count group rows and the child rows of expanded
 * groups together.
 */
package br.gov.sp.detran.simulado.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import br.gov.sp.detran.simulado.Navegacao;
import br.gov.sp.detran.simulado.NavegacaoProva;
import br.gov.sp.detran.simulado.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CtbExpandableActivityTest {

    private CtbExpandableActivity ctb;
    private ExpandableListView lista;

    @Before
    public void abrirCtb() {
        ctb = Robolectric.buildActivity(CtbExpandableActivity.class).setup().get();
        // The list has no id of its own here; it is reached as the only child placed in
        // android.R.id.content.
        lista = (ExpandableListView) ((ViewGroup) ctb.findViewById(android.R.id.content)).getChildAt(0);
        Navegacao.ocioso();
    }

    private List<String> linhas() {
        List<String> textos = new ArrayList<>();
        // getChildCount counts only the rows laid out, not the adapter's full count.
        for (int i = 0; i < lista.getChildCount(); i++) {
            textos.add(((TextView) ((ViewGroup) lista.getChildAt(i)).getChildAt(0)).getText().toString());
        }
        return textos;
    }

    private void tocar(int posicao) {
        // A flat position on a group row expands or collapses it; on a child row it opens that
        // article.
        shadowOf(lista).performItemClick(posicao);
        Navegacao.ocioso();
    }

    /** Taps a row that holds an article and opens the detail screen with the intent as the system delivers it. */
    private String[] abrirArtigo(int posicao) {
        tocar(posicao);
        // abrir fails unless the started intent targets CtbDetalheActivity, and it passes the
        // intent through a Parcel, so the article's extras must survive parceling.
        CtbDetalheActivity detalhe = NavegacaoProva.abrir(CtbDetalheActivity.class, ctb);
        return new String[]{((TextView) detalhe.findViewById(R.id.tvCtbTitulo)).getText().toString(),
                ((TextView) detalhe.findViewById(R.id.tvCtbTexto)).getText().toString()};
    }

    @Test
    public void toqueNumArtigoMostraSeuTexto() {
        // At the start no group is expanded: only the four chapter rows.
        assertEquals(Arrays.asList("Capítulo I - Disposições preliminares",
                "Capítulo III - Das normas gerais de circulação e conduta",
                "Capítulo XV - Das infrações", "Anexos - Dos conceitos e definições"), linhas());
        tocar(1);
        assertEquals(Arrays.asList("Artigo: 26", "Artigo: 28", "Artigo: 29", "Artigo: 61", "Artigo: 65"), linhas().subList(2, 7));
        String[] artigo = abrirArtigo(5);
        assertEquals("Artigo 61", artigo[0]);
        assertEquals("A velocidade máxima permitida para a via será indicada por meio de sinalização, "
                + "obedecidas suas características técnicas e as condições de trânsito.", artigo[1]);
    }

    @Test
    public void anexoTemNumeracaoPropria() {
        // Expanding the annexes group at position 3 puts its first child right after it, at
        // position 4, labeled Anexo rather than Artigo.
        tocar(3);
        assertEquals("Anexo: 1", linhas().get(4));
        String[] anexo = abrirArtigo(4);
        assertEquals("Anexo 1", anexo[0]);
        assertTrue(anexo[1].contains("ACOSTAMENTO"));
    }

    /** Types into the list's own text filter, which hands the adapter's filter an editable text. */
    private List<String> filtrar(String texto) {
        // An empty text clears the filter instead of setting one, bringing every group back.
        if (texto.isEmpty()) lista.clearTextFilter(); else lista.setFilterText(texto);
        Navegacao.ocioso();
        return linhas();
    }

    @Test
    public void filtroPelaDescricaoOuPeloNumeroExatoDoArtigo() {
        // Descriptions match regardless of case, and numbers only as whole article numbers: 61
        // keeps chapter III, while 6 matches nothing.
        assertEquals(Arrays.asList("Capítulo III - Das normas gerais de circulação e conduta"), filtrar("NORMAS gerais"));
        assertEquals(Arrays.asList("Capítulo III - Das normas gerais de circulação e conduta"), filtrar("61"));
        assertEquals(new ArrayList<String>(), filtrar("6"));
        assertEquals(4, filtrar("").size());

        // Under filter 165 only chapter XV is left, at position 0; once it is expanded, Artigo 165
        // sits at flat position 1.
        assertEquals(Arrays.asList("Capítulo XV - Das infrações"), filtrar("165"));
        tocar(0);
        assertEquals("Artigo 165", abrirArtigo(1)[0]);
    }
}
