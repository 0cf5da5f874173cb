/*
 * Round-trips one exam through ProvaDAO: it is inserted, read back by the id the bean carries
 * after inserir, and compared on type, time, favourite flag, date and each question's answer. It
 * also checks that the plain listing leaves the questions unloaded and that a non-favourite exam
 * is absent from the favourites.
 */
package br.gov.sp.detran.simulado.dao;

import static br.gov.sp.detran.simulado.NavegacaoProva.provaDoBanco;
import static org.junit.Assert.*;

import android.content.Context;
import br.gov.sp.detran.simulado.model.ProvaBean;
import java.util.Date;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ProvaDAOTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void provaGuardadaVoltaComRespostasEmBrancoTempoEData() {
        // Type code 6 with three answers, one of them null, so a blank answer must come back as
        // null rather than as a number.
        ProvaBean guardada = provaDoBanco(6, 2, null, 1);
        guardada.setDataRealizada(new Date(1700000000000L));
        guardada.setTempoRealizado("12:34");
        guardada.setFavorito(false);
        new ProvaDAO(context).inserir(guardada);

        // findById is given the id that the bean holds after inserir.
        ProvaBean lida = new ProvaDAO(context).findById(guardada.getId());
        assertEquals("6 12:34 false 1700000000000", lida.getCodTipoProva() + " " + lida.getTempoRealizado() + " "
                + lida.getFavorito() + " " + lida.getDataRealizada().getTime());
        for (int i = 0; i < 3; i++) {
            assertEquals(guardada.getQuestoesProva().get(i).getAlternativaRespondida(),
                    lida.getQuestoesProva().get(i).getAlternativaRespondida());
            // Each question must also come back with its four alternatives.
            assertEquals(4, lida.getQuestoesProva().get(i).getAlternativaBeans().size());
        }
        // listar() returns headers only: the questions list of its entry is null.
        assertNull(new ProvaDAO(context).listar().get(0).getQuestoesProva());
        assertTrue(new ProvaDAO(context).listarFavoritos(true).isEmpty());
    }
}
