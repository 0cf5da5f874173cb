/*
 * Robolectric tests of Helper, using the question bank and CSV files that Helper reads: one builds
 * an exam through provaDoBanco and checks its overall and per-subject totals, the other turns a
 * bank question holding an img tag into text with one image span.
 */
package br.gov.sp.detran.simulado.util;

import static br.gov.sp.detran.simulado.NavegacaoProva.provaDoBanco;
import static org.junit.Assert.*;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import br.gov.sp.detran.simulado.model.*;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void totaisDaProvaEPorAssuntoContamNuloEZeroComoEmBranco() {
        // questions 1..8 of the bank are of subject 1, 9 and 10 of subject 2; all have 1 as the right answer
        ProvaBean prova = provaDoBanco(3, 1, 2, null, 0, 1, 1, 1, 1, 1, 3);
        Helper.calcularResumoProva(prova);
        assertEquals("6 2 2", prova.getTotalAcertos() + " " + prova.getTotalErros() + " " + prova.getTotalNaoRespondidas());

        Helper.calcularResumoProvaPorAssunto(context, prova);
        List<String[]> nomes = Helper.readCsv(context, "csv/tb_assunto.csv");
        // Subject 1 (questions 1..8) has 5 right, from question 1 and questions 5 to 8; subject 2
        // has only question 9 right.
        String[] totais = {"1 8 5", "2 2 1"};
        assertEquals(2, prova.getAssuntos().size());
        for (int i = 0; i < 2; i++) {
            AssuntoBean assunto = prova.getAssuntos().get(i);
            assertEquals(totais[i], assunto.getCodAssunto() + " " + assunto.getTotalQuestoesPorAssunto() + " " + assunto.getTotalAcertosPorAssunto());
            // Compared with the i-th CSV row's second column, so that file must list subjects 1
            // and 2 first.
            assertEquals(nomes.get(i)[1], assunto.getNomeAssunto());
            assertEquals(nomes.get(i)[1], assunto.getQuestaoBeans().get(0).getNomeAssunto());
        }
    }

    @Test
    public void perguntaDoBancoComImagemMostraAImagemDosAssets() {
        String pergunta = null;
        for (String[] linha : Helper.readCsv(context, "csv/tb_questao.csv")) {
            // Keeps the last matching row.
            if (linha[3].contains("<img")) pergunta = linha[3];
        }
        SpannableStringBuilder texto = Helper.addImageOnText(context, pergunta);
        ImageSpan[] imagens = texto.getSpans(0, texto.length(), ImageSpan.class);
        assertEquals(1, imagens.length);
        assertTrue(imagens[0].getDrawable().getIntrinsicWidth() > 0);
    }
}
