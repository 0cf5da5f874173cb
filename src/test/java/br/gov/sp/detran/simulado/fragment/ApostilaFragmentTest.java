/*
 * Tests the study-material list in the home drawer. Tapping a title copies the matching PDF asset
 * into the cache folder and starts a viewer through a content URI, or shows a toast when no app
 * can view PDFs. A second test calls Helper.getFileFromAssets directly with in-memory streams to
 * check that the copy is complete and that it overwrites an earlier copy. The setup sets the
 * server property, starts the home screen without its tutorial and opens drawer section 3, whose
 * ListView both tests use.
 */
package br.gov.sp.detran.simulado.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.ListView;

import br.gov.sp.detran.simulado.Navegacao;
import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.util.Helper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApostilaFragmentTest {

    private HomeActivity home;
    private ListView lista;

    @Before
    public void abrirApostila() {
        // Set before the home screen is created, since that is the first point at which the app
        // can read it.
        System.setProperty("simulado.servidor", "http://127.0.0.1:9");
        home = Navegacao.iniciarSemTutorial();
        Navegacao.selecionarNaGaveta(home, 3);
        lista = home.findViewById(R.id.listViewApostila);
    }

    /**
     * Reads the whole stream and closes it. It supplies the asset bytes that the cached copy must
     * equal.
     */
    private static byte[] ler(InputStream in) throws Exception {
        try (InputStream i = in) {
            return i.readAllBytes();
        }
    }

    // FileProvider keeps its roots in a static cache while every test has its own data folder,
    // so only this test opens documents.
    @Test
    public void toqueAbreOPdfNoLeitorOuAvisaQueNaoHaLeitor() throws Exception {
        // With activity checking on, starting an intent that no registered activity resolves
        // throws ActivityNotFoundException. The fragment must turn that into the no-reader toast.
        shadowOf(home.getApplication()).checkActivities(true);
        shadowOf(lista).performItemClick(0);
        assertEquals(home.getString(R.string.apostila_sem_leitor_pdf), ShadowToast.getTextOfLatestToast());

        ComponentName leitor = new ComponentName("com.example.leitor", "com.example.leitor.LeitorPdf");
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        // Registers an activity with a VIEW filter for application/pdf, so the following taps
        // resolve to it.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(leitor);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(leitor, pdf);
        String[] titulos = {"Código de Trânsito Brasileiro", "Direção defensiva", "Noções primeiros socorros"};
        String[] arquivos = {"ctb.pdf", "DIRECAO_DEFENSIVA16112010+e+detran.pdf", "NOCOES_1_SOCORROS.pdf"};
        assertEquals(3, lista.getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titulos[i], lista.getItemAtPosition(i).toString());
            shadowOf(lista).performItemClick(i);
            // Each tap must start ACTION_VIEW on a content URI of the app's FileProvider under the
            // cache root, with the file name URL-encoded (the second name holds '+' signs). It
            // must also leave a byte-for-byte copy of the asset in getCacheDir()/cache.
            Intent aberto = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, aberto.getAction());
            assertEquals("application/pdf", aberto.getType());
            assertEquals("content://br.gov.sp.detran.simulado.fileprovider/cache/" + Uri.encode(arquivos[i]), aberto.getDataString());
            File copia = new File(new File(home.getCacheDir(), "cache"), arquivos[i]);
            assertArrayEquals(ler(home.getAssets().open(arquivos[i])), Files.readAllBytes(copia.toPath()));
        }
    }

    @Test
    public void copiaTrazTodosOsBytesESubstituiACopiaAnterior() throws Exception {
        // 2500 bytes whose values cycle through 0..255 by the byte cast, so any dropped, repeated
        // or reordered chunk changes the content.
        byte[] longo = new byte[2500];
        for (int i = 0; i < longo.length; i++) longo[i] = (byte) i;
        File copia = Helper.getFileFromAssets(home, "a.pdf", new ByteArrayInputStream(longo));
        assertArrayEquals(longo, Files.readAllBytes(copia.toPath()));

        byte[] curto = {1, 2, 3};
        // Copying a 3-byte stream under the same name must return the same file and leave only
        // those 3 bytes, so the earlier 2500-byte copy is truncated rather than partly
        // overwritten.
        assertEquals(copia, Helper.getFileFromAssets(home, "a.pdf", new ByteArrayInputStream(curto)));
        assertArrayEquals(curto, Files.readAllBytes(copia.toPath()));
    }
}
