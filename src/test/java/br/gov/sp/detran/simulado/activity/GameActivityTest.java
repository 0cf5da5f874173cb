/*
 * Tests the memory game of traffic signs on a 20-card grid: every card shows its sign for four
 * seconds and then turns face down, and two taps turn cards until they form a pair or turn back.
 * The helpers read state straight from the grid. aVista compares the bitmap drawn in a card's
 * ImageView with that GameItem's sign bitmap, and par finds the other card with the same name.
 * Time moves only through the main looper's clock in esperar, so each delay in the game is crossed
 * explicitly.
 */
package br.gov.sp.detran.simulado.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import br.gov.sp.detran.simulado.Navegacao;
import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.model.GameItem;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

// a screen tall enough to show all 20 cards
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class GameActivityTest {

    private GameActivity jogo;
    private GridView grade;

    @Before
    public void abrirJogo() throws InterruptedException {
        jogo = Robolectric.buildActivity(GameActivity.class).setup().get();
        grade = jogo.findViewById(R.id.gridView1);
        // The grid is filled by background work, so aguardar runs the looper until the adapter is
        // set and all 20 cells are laid out.
        Navegacao.aguardar(() -> grade.getAdapter() != null && grade.getChildCount() == 20);
    }

    private static void esperar(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private GameItem carta(int i) {
        return (GameItem) grade.getItemAtPosition(i);
    }

    /** Whether card i shows its sign on the screen. */
    private boolean aVista(int i) {
        ImageView imagem = grade.getChildAt(i).findViewById(R.id.item_imagem);
        // Compares identity, not equality: a card counts as shown only when its view holds the
        // very bitmap object of its GameItem.
        return ((BitmapDrawable) imagem.getDrawable()).getBitmap() == carta(i).getBitmapPlaca();
    }

    private int contarAVista() {
        int n = 0;
        for (int i = 0; i < 20; i++) if (aVista(i)) n++;
        return n;
    }

    private int par(int i) {
        // Returns the first other card with the same name; a card with no twin fails the test with
        // AssertionError.
        for (int j = 0; j < 20; j++) if (j != i && carta(j).getNome().equals(carta(i).getNome())) return j;
        throw new AssertionError();
    }

    private void tocar(int i) {
        shadowOf(grade).performItemClick(i);
        Navegacao.ocioso();
    }

    private static String texto(Dialog dialogo) {
        return ((TextView) dialogo.findViewById(R.id.txtPlaca)).getText().toString();
    }

    private static void ok(AlertDialog dialogo) {
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Navegacao.ocioso();
    }

    @Test
    public void paresAteOFimENovoJogo() {
        // All 20 are shown at the start, and none once 4000 ms have passed.
        assertEquals(20, contarAVista());
        esperar(4000);
        assertEquals(0, contarAVista());

        int pares = 0;
        for (int i = 0; i < 20; i++) {
            // Skips cards already paired, including each partner when the loop reaches it, so the
            // loop makes 10 pairs.
            if (aVista(i)) continue;
            tocar(i);
            tocar(par(i));
            pares++;
            // Each pair adds two shown cards: after the third pair, 6.
            assertEquals(pares * 2, contarAVista());
            AlertDialog placa = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(placa.isShowing());
            // the dialog tells this sign: its text opens with the sign's code
            assertTrue(texto(placa).startsWith(carta(i).getNome().replace(".gif", " ")));
            ok(placa);
            esperar(800);
            // For the first nine pairs no new dialog appears in the 800 ms after OK; after the
            // tenth, the end dialog follows.
            if (pares < 10) assertSame(placa, ShadowDialog.getLatestDialog());
        }
        AlertDialog fim = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(fim.isShowing());
        assertEquals("Parabéns", shadowOf(fim).getTitle().toString());
        assertEquals("Você completou o teste.\nContinue praticando.", texto(fim));
        ok(fim);
        esperar(800);
        assertSame(fim, ShadowDialog.getLatestDialog());

        // The menu's new game shows all 20 again, and a fresh pair raises a new dialog instead of
        // the old end dialog.
        shadowOf(jogo).clickMenuItem(R.id.newGame);
        Navegacao.ocioso();
        assertEquals(20, contarAVista());
        esperar(4000);
        tocar(0);
        tocar(par(0));
        assertNotSame(fim, ShadowDialog.getLatestDialog());
        assertEquals(2, contarAVista());
    }

    @Test
    public void soDuasCartasIguaisFormamPar() {
        // A tap while every card is still shown leaves none up once the four seconds are over.
        tocar(0);
        esperar(4000);
        assertEquals(0, contarAVista());
        Dialog antes = ShadowDialog.getLatestDialog();

        // Picks a card that is not 0's pair: 1, or 2 when 1 is the pair.
        int outra = par(0) == 1 ? 2 : 1;
        tocar(0);
        tocar(outra);
        assertTrue(aVista(0) && aVista(outra));
        // while they wait, not even the first card's pair is taken
        tocar(par(0));
        // The third tap of a turn is ignored, so the pair's card stays face down.
        assertFalse(aVista(par(0)));
        esperar(1000);
        // Within 1000 ms the two mismatched cards turn back.
        assertEquals(0, contarAVista());

        tocar(0);
        tocar(0);
        esperar(1000);
        assertEquals(0, contarAVista());
        // Tapping the same card twice makes no pair: it turns back and no dialog is raised.
        assertSame(antes, ShadowDialog.getLatestDialog());

        // a pair once made stays made when it is tapped during a turn
        tocar(0);
        tocar(par(0));
        // Closes the sign dialog raised by this pair before the next turn.
        ok(ShadowAlertDialog.getLatestAlertDialog());
        tocar(outra);
        tocar(0);
        esperar(1000);
        // Three are shown: 0 and its pair stay up, and outra stays up because the tap on the
        // paired card did not end the turn.
        assertEquals(3, contarAVista());
        tocar(par(outra));
        // That open turn is completed by outra's own pair, which raises its dialog.
        assertEquals(4, contarAVista());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
