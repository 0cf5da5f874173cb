/*
 * Tests the contact section of the home drawer (section 6). Each button must start the expected
 * intent: external links and e-mail wrapped in a chooser, and the phone button opening
 * DisqueDetranActivity. The second test goes on from that activity to the dial intent and then
 * opens drawer section 8 to find one text. Buttons are clicked through clicar, which returns the
 * next started intent, and escolhido checks the chooser and unwraps the intent inside it.
 */
package br.gov.sp.detran.simulado.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.DisqueDetranActivity;
import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.Navegacao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaleConoscoFragmentTest {

    private HomeActivity home;

    @Before
    public void abrirFaleConosco() {
        // The server property is set before the home screen is created.
        System.setProperty("simulado.servidor", "http://127.0.0.1:9");
        home = Navegacao.iniciarSemTutorial();
        Navegacao.selecionarNaGaveta(home, 6);
    }

    /**
     * Clicks the view with that id on the home screen and takes the intent it started. The result
     * is null if the click started nothing.
     */
    private Intent clicar(int id) {
        home.findViewById(id).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Fails unless the intent is a chooser, then returns the intent that the chooser wraps in
     * EXTRA_INTENT.
     */
    private static Intent escolhido(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void cadaBotaoAbreSeuCanal() {
        // The e-mail goes out as SENDTO to a mailto: address, and its decoded data must carry the
        // app-version label.
        Intent email = escolhido(clicar(R.id.ivFaleConosco));
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getDataString().startsWith("mailto:"));
        assertTrue(Uri.decode(email.getDataString()).contains("Versão da app: "));

        // The portal and social buttons each hand a fixed address to a chooser.
        assertEquals("https://www.orgao.example/atendimento/faleconosco", escolhido(clicar(R.id.ivPortalDetran)).getDataString());
        assertEquals("http://www.twitter.com/OrgaoExemplo", escolhido(clicar(R.id.ivTwitter)).getDataString());
        assertEquals("http://www.youtube.com/OrgaoExemplo", escolhido(clicar(R.id.ivYouTube)).getDataString());

        // without Facebook's app its page opens on the web
        assertEquals("http://www.facebook.com/OrgaoExemplo", escolhido(clicar(R.id.ivFacebook)).getDataString());

        Intent disque = clicar(R.id.ivDisqueDetran);
        assertEquals(DisqueDetranActivity.class.getName(), disque.getComponent().getClassName());
    }

    @Test
    public void disqueDetranLigaESpServicosMostraSeuTexto() {
        // The activity is built from the very intent that the home button started.
        DisqueDetranActivity disque = Robolectric.buildActivity(DisqueDetranActivity.class, clicar(R.id.ivDisqueDetran)).setup().get();
        Navegacao.clicarNoTexto(disque.getWindow().getDecorView(), disque.getString(R.string.disque_detran_ligar));
        Intent discador = shadowOf(disque).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, discador.getAction());
        // The intent must dial rather than call, using the number from the string resource.
        assertEquals("tel:" + disque.getString(R.string.disque_detran_numero), discador.getDataString());

        // Section 8 must show that text in exactly one view.
        Navegacao.selecionarNaGaveta(home, 8);
        View sobre = home.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        java.util.ArrayList<View> textos = new java.util.ArrayList<>();
        sobre.findViewsWithText(textos, home.getString(R.string.sobre_spservicos_texto_1), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, textos.size());
    }
}
