/*
 * Checks the two ways the app opens the Facebook share dialog: HomeActivity started with the
 * invite connection type, and the result screen's share button. The @Before step prepares the host
 * before any activity is built. Each test then takes the intent the activity started last and
 * reads the og:title out of the protocol arguments it carries, through titulo. The invite test
 * moves the main looper's clock forward by the two-second wait. The result test builds a graded
 * exam by hand instead of taking one through the screens.
 */
package br.gov.sp.detran.simulado.activity;

import static br.gov.sp.detran.simulado.Navegacao.iniciarSemTutorial;
import static br.gov.sp.detran.simulado.Navegacao.ocioso;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.model.QuestaoBean;
import br.gov.sp.detran.simulado.util.Constantes;
import br.gov.sp.detran.simulado.util.Helper;
import br.gov.sp.detran.simulado.viewmodel.ProvaTipo;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConviteECompartilhamentoTest {

    @Before
    public void hospedeiro() {
        // what a device does for the app: the SDK's declared init provider runs, INTERNET is granted at install
        System.setProperty("simulado.servidor", "http://127.0.0.1:9");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Creates the SDK's init provider under the app's authority before any activity exists;
        // titulo later expects the share to be handled by FacebookActivity.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "br.gov.sp.detran.simulado.FacebookInitProvider");
    }

    /** The og:title of the share dialog the intent opens. */
    private static String titulo(Intent dialogo) throws JSONException {
        // Fails first if the share was not routed through the SDK's own activity, before any extra
        // is read.
        assertEquals(FacebookActivity.class.getName(), dialogo.getComponent().getClassName());
        Bundle params = dialogo.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS").getBundle("params");
        // The share arguments are a bundle nested inside METHOD_ARGS; action_properties holds a
        // JSON string whose object.title is the title checked.
        return new JSONObject(params.getString("action_properties")).getJSONObject("object").getString("title");
    }

    @Test
    public void conviteMostraAguardeEDepoisDe2sAbreOCompartilhamento() throws JSONException {
        // Runs a first start and ends the tutorial, so the Home built below has no tutorial to
        // start and the only activity it starts is the share.
        iniciarSemTutorial();
        Intent convite = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("TIPO_CONEXAO", Constantes.CONEXAO_CONVIDARAMIGOS.intValue());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, convite).setup().get();
        // Right after setup only the wait dialog is up, and nothing has been started yet.
        ProgressDialog aguarde = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Aguarde...", shadowOf(aguarde).getMessage());
        assertNull(shadowOf(home).getNextStartedActivity());

        // Runs exactly two seconds of delayed main-thread work, long enough for the dialog to
        // close and the share to start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(aguarde.isShowing());
        assertEquals("Simulado de Provas - Detran SP", titulo(shadowOf(home).getNextStartedActivity()));
    }

    @Test
    public void botaoDoResultadoCompartilhaOsAcertos() throws JSONException {
        List<QuestaoBean> questoes = new ArrayList<>();
        // Three questions with right answer 2, answered 1, 2 and 4: only the second is right,
        // which gives the 1 of 3 checked below.
        for (int resposta : new int[] {1, 2, 4}) {
            QuestaoBean questao = new QuestaoBean();
            questao.setAlternativaCorreta(2);
            questao.setAlternativaRespondida(resposta);
            questoes.add(questao);
        }
        ProvaBean prova = new ProvaBean();
        prova.setCodTipoProva(ProvaTipo.RENOVACAO.cod);
        prova.setQuestoesProva(questoes);
        prova.setFavorito(false);
        prova.setTempoRealizado("05:00");
        // Derives the summary fields from the answers before the bean goes into the PROVA extra,
        // so the screen is built from a graded exam.
        Helper.calcularResumoProva(prova);
        Intent resultado = new Intent(RuntimeEnvironment.getApplication(), ResumoActivity.class).putExtra("PROVA", prova);
        ResumoActivity resumo = Robolectric.buildActivity(ResumoActivity.class, resultado).setup().get();

        resumo.findViewById(R.id.buttonRankingFace).performClick();
        ocioso();
        // The text joins the hits (1), the total (3) and the title of RENOVACAO, the type set on
        // the bean.
        assertEquals("Acertei 1 de 3 em " + ProvaTipo.RENOVACAO.titulo, titulo(shadowOf(resumo).getNextStartedActivity()));
    }
}
