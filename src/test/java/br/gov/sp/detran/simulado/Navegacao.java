package br.gov.sp.detran.simulado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.activity.SplashActivity;
import br.gov.sp.detran.simulado.tutorial.TutorialActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Test helper: walks the app the way a user does, from the launcher.
 */
public class Navegacao {

    public static void ocioso() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static HomeActivity iniciarPeloLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        ocioso();
        return activity;
    }

    /** First start, tutorial ended with its button, then the start a user makes next. */
    public static HomeActivity iniciarSemTutorial() {
        HomeActivity home = iniciarPeloLauncher();
        Intent tutorial = shadowOf(home).getNextStartedActivity();
        TutorialActivity primeiro = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        clicarNoTexto(primeiro.getWindow().getDecorView(), primeiro.getString(R.string.tutorial_btn_text));
        return iniciarPeloLauncher();
    }

    public static void clicarNoTexto(View raiz, String texto) {
        ArrayList<View> achadas = new ArrayList<>();
        raiz.findViewsWithText(achadas, texto, View.FIND_VIEWS_WITH_TEXT);
        achadas.get(0).performClick();
        ocioso();
    }

    public static void selecionarNaGaveta(HomeActivity home, int posicao) {
        ListView gaveta = home.findViewById(R.id.navigation_drawer);
        shadowOf(gaveta).performItemClick(posicao);
        ocioso();
    }

    /**
     * Starts stubs/ServidorStub.java (with the given extra arguments) on a free port of this
     * machine and points the app at it. Stop it with destroy().
     */
    public static Process iniciarServidor(String... argumentos) throws IOException {
        List<String> comando = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "stubs/ServidorStub.java", "0"));
        comando.addAll(Arrays.asList(argumentos));
        Process servidor = new ProcessBuilder(comando).redirectErrorStream(true).start();
        String linha = new BufferedReader(new InputStreamReader(servidor.getInputStream())).readLine();
        assertTrue(linha, linha != null && linha.startsWith("ServidorStub "));
        System.setProperty("simulado.servidor", "http://127.0.0.1:" + linha.substring("ServidorStub ".length()));
        return servidor;
    }

    /** Runs the main looper while background tasks (AsyncTask, network) work, until the condition holds (10 s at most). */
    public static void aguardar(BooleanSupplier condicao) throws InterruptedException {
        for (int i = 0; i < 500 && !condicao.getAsBoolean(); i++) {
            ocioso();
            Thread.sleep(20);
        }
        ocioso();
        assertTrue("timed out", condicao.getAsBoolean());
    }
}
