/*
 * Tests the start flow and Home's navigation. The first start opens the tutorial, whose button
 * clears a flag kept in shared preferences; the drawer opens nine sections, with Back returning to
 * Home; Home's three buttons open each exam's information screen. Starts go through Navegacao,
 * which builds Splash and then Home from the intent Splash starts; the drawer is opened with its
 * toggle while frames are drawn. mostrarTutorial reads the preference key that HomeActivity
 * exposes.
 */
package br.gov.sp.detran.simulado.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.fragment.ApostilaFragment;
import br.gov.sp.detran.simulado.fragment.ExerciciosFragment;
import br.gov.sp.detran.simulado.fragment.FaleConoscoFragment;
import br.gov.sp.detran.simulado.fragment.FavoritosFragment;
import br.gov.sp.detran.simulado.fragment.HistoricoFragment;
import br.gov.sp.detran.simulado.fragment.HomeFragment;
import br.gov.sp.detran.simulado.fragment.SobreSPServicosFragment;
import br.gov.sp.detran.simulado.tutorial.TutorialActivity;
import br.gov.sp.detran.simulado.viewmodel.ProvaTipo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static br.gov.sp.detran.simulado.Navegacao.clicarNoTexto;
import static br.gov.sp.detran.simulado.Navegacao.iniciarPeloLauncher;
import static br.gov.sp.detran.simulado.Navegacao.iniciarSemTutorial;
import static br.gov.sp.detran.simulado.Navegacao.ocioso;
import static br.gov.sp.detran.simulado.Navegacao.selecionarNaGaveta;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void servidorFechado() {
        // the informativo lookup of a normal start goes to this machine, where nothing answers
        System.setProperty("simulado.servidor", "http://127.0.0.1:9");
    }

    private static boolean mostrarTutorial(Context context) {
        SharedPreferences sp = context.getSharedPreferences(HomeActivity.SPSERVICOS_SHARED_PREFS, Context.MODE_PRIVATE);
        // Defaults to true, so a key that was never written reads as "show the tutorial", as on a
        // fresh install.
        return sp.getBoolean(HomeActivity.SHOW_INTRO_PREFS_KEY, true);
    }

    @Test
    public void primeiraExecucaoMostraOTutorialQueAoTerminarLevaDiretoAHome() {
        HomeActivity home = iniciarPeloLauncher();
        // With no flag saved, Home starts TutorialActivity on its own.
        Intent tutorial = shadowOf(home).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), tutorial.getComponent().getClassName());

        // the drawer's Tutorial changes no flag
        selecionarNaGaveta(home, 5);
        // The first start's tutorial intent is not built yet; only this second one is ended, and
        // the flag is still set afterwards.
        Intent daGaveta = shadowOf(home).getNextStartedActivity();
        assertEquals(TutorialActivity.class.getName(), daGaveta.getComponent().getClassName());
        TutorialActivity revisto = Robolectric.buildActivity(TutorialActivity.class, daGaveta).setup().get();
        clicarNoTexto(revisto.getWindow().getDecorView(), revisto.getString(R.string.tutorial_btn_text));
        assertTrue(revisto.isFinishing());
        assertTrue(mostrarTutorial(home));

        // Ending the tutorial opened by the first start clears the flag, so of the two endings
        // only this one writes it.
        TutorialActivity primeiro = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        clicarNoTexto(primeiro.getWindow().getDecorView(), primeiro.getString(R.string.tutorial_btn_text));
        assertTrue(primeiro.isFinishing());
        assertFalse(mostrarTutorial(home));

        // A new launcher start may start some other activity, but never the tutorial, and it shows
        // HomeFragment.
        HomeActivity proxima = iniciarPeloLauncher();
        Intent aberta = shadowOf(proxima).getNextStartedActivity();
        assertTrue(aberta == null || !TutorialActivity.class.getName().equals(aberta.getComponent().getClassName()));
        assertTrue(proxima.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
    }

    @Test
    public void gavetaAbreAsNoveSecoesEVoltarRetornaAHome() {
        HomeActivity home = iniciarSemTutorial();
        ListView gaveta = home.findViewById(R.id.navigation_drawer);
        // Nine rows; rows 5 and 7 start activities rather than sections, hence the null entries
        // below.
        assertEquals(9, gaveta.getCount());
        int[] titulos = {R.string.title_section1, R.string.title_section2, R.string.title_section3,
                R.string.title_section4, R.string.title_section5, R.string.title_section6,
                R.string.title_section7, R.string.title_section8, R.string.title_section9};
        Class<?>[] secoes = {HomeFragment.class, HistoricoFragment.class, FavoritosFragment.class,
                ApostilaFragment.class, ExerciciosFragment.class, null, FaleConoscoFragment.class, null,
                SobreSPServicosFragment.class};
        for (int posicao = 0; posicao < 9; posicao++) {
            assertEquals(home.getString(titulos[posicao]), gaveta.getItemAtPosition(posicao).toString());
            selecionarNaGaveta(home, posicao);
            // For the null rows there is no section fragment or title to check, and Back is not
            // pressed.
            if (secoes[posicao] == null) continue;
            Fragment secao = home.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(secoes[posicao], secao.getClass());
            assertEquals(home.getString(titulos[posicao]), home.getSupportActionBar().getTitle().toString());

            // Back from any section puts HomeFragment back and restores its title, instead of
            // leaving the activity.
            home.onBackPressed();
            ocioso();
            assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
            assertEquals(home.getString(R.string.title_section1), home.getSupportActionBar().getTitle().toString());
        }

        // Row 7 opens the store page for the app's own package id.
        selecionarNaGaveta(home, 7);
        Intent avaliar = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=br.gov.sp.detran.simulado", avaliar.getDataString());

        // With Home showing, two Back presses in a row finish the activity.
        home.onBackPressed();
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void botoesDaHomeAbremAsInformacoesDeCadaProva() {
        HomeActivity home = iniciarSemTutorial();
        View tela = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        ProvaTipo[] tipos = {ProvaTipo.PRIMEIRA_HABILITACAO, ProvaTipo.RENOVACAO, ProvaTipo.ACC};
        // For each of the three exam types, the button text comes from its comecarTextoResId, and
        // the info screen shows that type's title and question count.
        for (ProvaTipo tipo : tipos) {
            // The same Home view is searched on each pass; each info screen is only built and
            // checked, so Home is never left.
            clicarNoTexto(tela, home.getString(tipo.comecarTextoResId));
            Intent informacoes = shadowOf(home).getNextStartedActivity();
            InformacoesProvaActivity aberta = Robolectric.buildActivity(InformacoesProvaActivity.class, informacoes).setup().get();
            assertEquals(tipo.titulo, ((TextView) aberta.findViewById(R.id.tv_titulo)).getText().toString());
            assertEquals(String.valueOf(tipo.questoes), ((TextView) aberta.findViewById(R.id.tv_questoes)).getText().toString());
        }
    }
}
