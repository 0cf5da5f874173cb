package br.gov.sp.detran.simulado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.activity.SplashActivity;
import br.gov.sp.detran.simulado.tutorial.TutorialActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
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

    /** Opens the drawer with the action bar's toggle, taps the row and lets the drawer close. */
    public static void selecionarNaGaveta(HomeActivity home, int posicao) {
        tocarNaSetaDaBarra(home);
        DrawerLayout layout = home.findViewById(R.id.drawer_layout);
        ListView gaveta = home.findViewById(R.id.navigation_drawer);
        animar(home, () -> layout.isDrawerOpen(gaveta));
        shadowOf(gaveta).performItemClick(posicao);
        animar(home, () -> !layout.isDrawerOpen(gaveta));
    }

    /** Taps the button at the start of the action bar: the drawer's toggle, or Up. */
    public static void tocarNaSetaDaBarra(Activity tela) {
        ViewGroup barra = tela.findViewById(androidx.appcompat.R.id.action_bar);
        for (int i = 0; i < barra.getChildCount(); i++) {
            if (barra.getChildAt(i) instanceof ImageButton) barra.getChildAt(i).performClick();
        }
    }

    /** Draws the window frame by frame, as the screen does, until the drawer's slide is over. */
    private static void animar(HomeActivity home, BooleanSupplier condicao) {
        View tela = home.getWindow().getDecorView();
        Canvas quadro = new Canvas(Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100 && !condicao.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            tela.draw(quadro);
        }
        ocioso();
        assertTrue("the drawer did not slide", condicao.getAsBoolean());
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
