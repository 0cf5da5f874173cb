package br.gov.sp.detran.simulado;

import static br.gov.sp.detran.simulado.Navegacao.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Parcel;
import android.view.*;
import android.widget.TextView;
import br.gov.sp.detran.simulado.activity.*;
import br.gov.sp.detran.simulado.model.*;
import br.gov.sp.detran.simulado.viewmodel.ProvaTipo;
import java.io.IOException;
import java.util.ArrayList;
import org.junit.rules.ExternalResource;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** Test helper: an exam taken as a user does, from Home to the result. */
public class NavegacaoProva {

    /** The stub server (no informativo) for a test, as a @Rule. */
    public static class Servidor extends ExternalResource {
        private Process processo;

        /** Starts it, then the app of a user who has seen the tutorial: Home. */
        public HomeActivity iniciar() throws IOException {
            processo = iniciarServidor("stubs/sem-informativo");
            return iniciarSemTutorial();
        }

        @Override
        protected void after() {
            if (processo != null) processo.destroy();
        }
    }

    /** Rows A to D, each with its radio button tagged with the alternative's code. */
    public static final int[] LINHAS = {R.id.tr_alternativa_a, R.id.tr_alternativa_b, R.id.tr_alternativa_c, R.id.tr_alternativa_d};

    /** Home's button → the exam's info screen → its start button: the exam fetched, in ProvaActivity. */
    public static ProvaActivity comecarProva(HomeActivity home, ProvaTipo tipo) throws InterruptedException {
        clicarNoTexto(home.getSupportFragmentManager().findFragmentById(R.id.container).getView(),
                home.getString(tipo.comecarTextoResId));
        InformacoesProvaActivity info = abrir(InformacoesProvaActivity.class, home);
        info.findViewById(R.id.bt_comecar).performClick();
        aguardar(() -> shadowOf(info).peekNextStartedActivity() != null);
        return abrir(ProvaActivity.class, info);
    }

    /** From the current question on, a letter each (c right, e wrong, - none), then the next arrow while shown. */
    public static void responder(ProvaActivity prova, String respostas) {
        for (char resposta : respostas.toCharArray()) {
            QuestaoBean questao = questoes(prova).getQuestoesProva().get(prova.getQuestaoCorrente());
            for (int linha : LINHAS) {
                Object codigo = ((ViewGroup) prova.findViewById(linha)).getChildAt(0).getTag();
                if (resposta != '-' && questao.getAlternativaCorreta().equals(codigo) == (resposta == 'c')) {
                    prova.findViewById(linha).performClick();
                    break;
                }
            }
            if (prova.findViewById(R.id.buttonProximo).isShown()) {
                prova.findViewById(R.id.buttonProximo).performClick();
                ocioso();
            }
        }
    }

    /** Finalizar, "Sim": the result screen. */
    public static ResumoActivity finalizar(ProvaActivity prova) {
        clicarNoTexto(prova.getWindow().getDecorView(), prova.getString(R.string.prova_finalizar));
        botao(DialogInterface.BUTTON_POSITIVE);
        return abrir(ResumoActivity.class, prova);
    }

    /** An exam of that type with the bank's questions 1..n (right answer: 1), answered as given. */
    public static ProvaBean provaDoBanco(int tipo, Integer... respondidas) {
        ProvaBean prova = new ProvaBean();
        prova.setCodTipoProva(tipo);
        prova.setQuestoesProva(new ArrayList<>());
        for (int i = 1; i <= respondidas.length; i++) {
            QuestaoBean questao = new QuestaoBean();
            questao.setPergunta("Pergunta");
            questao.setAlternativaCorreta(1);
            questao.setAlternativaRespondida(respondidas[i - 1]);
            for (int codigo = 1; codigo <= 4; codigo++) {
                AlternativaBean alternativa = new AlternativaBean();
                alternativa.setCodAlternativa(codigo);
                alternativa.setCodQuestao(i);
                alternativa.setAlternativa("Alternativa");
                questao.addAlternativaBean(alternativa);
            }
            prova.getQuestoesProva().add(questao);
        }
        return prova;
    }

    public static ProvaBean questoes(Activity tela) {
        return tela.getIntent().getParcelableExtra("PROVA");
    }

    public static String texto(View tela, int id) {
        return ((TextView) tela.findViewById(id)).getText().toString();
    }

    /** Two "MM:SS" clocks at most a second apart (a countdown ticks first a moment after its start). */
    public static void assertTempo(String esperado, String relogio) {
        assertEquals(segundos(esperado), segundos(relogio), 1);
    }

    private static int segundos(String relogio) {
        return Integer.parseInt(relogio.substring(0, 2)) * 60 + Integer.parseInt(relogio.substring(3));
    }

    public static String mensagem() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    public static void botao(int qual) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(qual).performClick();
        ocioso();
    }

    /** The activity that the given one started last, created from its intent passed through a Parcel, as the system delivers it. */
    public static <T extends Activity> T abrir(Class<T> classe, Activity origem) {
        Intent intent = shadowOf(origem).getNextStartedActivity();
        assertEquals(classe.getName(), intent.getComponent().getClassName());
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(classe, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }
}
