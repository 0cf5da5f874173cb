/*
 * Checks the exercise answer table through ExercicioDao: one row per question, the counts of
 * correct and wrong answers, re-saving a question, and the batch update of answers. Every step
 * makes a new DAO on the same application context, so each result comes from what the earlier
 * steps stored and not from state held in a DAO object.
 */
package br.gov.sp.detran.simulado.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import br.gov.sp.detran.simulado.model.QuestaoBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExercicioDaoTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds a question with only the subject, code, correct alternative and answered alternative
     * set; respondida may be null.
     */
    private static QuestaoBean questao(int assunto, int cod, int correta, Integer respondida) {
        QuestaoBean q = new QuestaoBean();
        q.setCodAssunto(assunto);
        q.setCodQuestao(cod);
        q.setAlternativaCorreta(correta);
        q.setAlternativaRespondida(respondida);
        return q;
    }

    @Test
    public void cadaQuestaoTemUmaLinhaEAsContagensDeixamDeForaAsNaoRespondidas() {
        new ExercicioDao(app).inserirExercicios(questao(1, 10, 2, 2));
        new ExercicioDao(app).inserirExercicios(questao(1, 11, 3, 1));
        new ExercicioDao(app).inserirExercicios(questao(1, 12, 4, null));
        new ExercicioDao(app).inserirExercicios(questao(1, 13, 1, 0));
        new ExercicioDao(app).inserirExercicios(questao(2, 20, 1, 1));
        // The counts are {correct, wrong}. Question 10 (2 of 2) and question 20 (1 of 1) are
        // correct, question 11 (1 against 3) is wrong, and questions 12 (null) and 13 (0) count as
        // neither.
        assertArrayEquals(new int[]{2, 1}, new ExercicioDao(app).countQuestoesCorretasIncorretas());

        // saved again, a question replaces its row
        new ExercicioDao(app).inserirExercicios(questao(1, 11, 3, 3));
        // Subject 1 still has four rows (questions 10 to 13), so re-saving question 11 replaced
        // its row. With 3 of 3 it turns correct, the wrong count drops to 0, and the unanswered
        // question 12 reads back as 0.
        assertEquals(4, new ExercicioDao(app).getAproveitamento(1).size());
        assertEquals(3, new ExercicioDao(app).getAlternativaRespondida(1, 11));
        assertArrayEquals(new int[]{3, 0}, new ExercicioDao(app).countQuestoesCorretasIncorretas());
        assertEquals(0, new ExercicioDao(app).getAlternativaRespondida(1, 12));

        // the answers of a finished exercise update the rows there are and add none
        new ExercicioDao(app).updateAlternativasRespondidas(Arrays.asList(questao(1, 12, 4, 1), questao(1, 14, 1, 1)));
        // Question 12 now holds answer 1 against correct 4, so it counts as wrong. Question 14 had
        // no row and still reads 0.
        assertEquals(1, new ExercicioDao(app).getAlternativaRespondida(1, 12));
        assertEquals(0, new ExercicioDao(app).getAlternativaRespondida(1, 14));
        assertArrayEquals(new int[]{3, 1}, new ExercicioDao(app).countQuestoesCorretasIncorretas());
    }
}
