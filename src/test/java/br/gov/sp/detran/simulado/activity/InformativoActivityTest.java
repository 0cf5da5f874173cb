/*
 * Robolectric tests for the start-up notice screen, with a local process serving a temporary
 * folder that stands in for the notice source. Each test writes an HTML or PNG file into the
 * folder, starts the home screen, and uses informativoAberto to catch the InformativoActivity that
 * start-up launches, or its absence. The tests then check what the notice DAO has stored. Together
 * they cover first display, reuse of the stored notice, the "don't show again" mark, image
 * notices, a stopped server and removal when the server has nothing.
 */
package br.gov.sp.detran.simulado.activity;

import static br.gov.sp.detran.simulado.Navegacao.aguardar;
import static br.gov.sp.detran.simulado.Navegacao.clicarNoTexto;
import static br.gov.sp.detran.simulado.Navegacao.iniciarPeloLauncher;
import static br.gov.sp.detran.simulado.Navegacao.iniciarSemTutorial;
import static br.gov.sp.detran.simulado.Navegacao.iniciarServidor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.dao.InformativoDAO;
import br.gov.sp.detran.simulado.model.Informativo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InformativoActivityTest {

    private static final String AVISO = "<p>Prova prática: leve o documento original.</p>";

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    /**
     * Server process for the current test; pararServidor destroys it after each test so the next
     * test can start its own.
     */
    private Process servidor;

    @After
    public void pararServidor() {
        if (servidor != null) servidor.destroy();
    }

    /**
     * Writes the content as UTF-8 into the served folder and returns the file, so a test can later
     * delete or overwrite it.
     */
    private File guardarNoServidor(String nome, String html) throws Exception {
        File arquivo = new File(pasta.getRoot(), nome);
        Files.write(arquivo.toPath(), html.getBytes(StandardCharsets.UTF_8));
        return arquivo;
    }

    /** Waits for the start's informativo lookup and opens the screen it asked for, if any. */
    private static InformativoActivity informativoAberto(HomeActivity home) throws InterruptedException {
        // Start-up shows a dialog while it looks the notice up, so the intent is only read after
        // that dialog has closed.
        aguardar(() -> !ShadowDialog.getLatestDialog().isShowing());
        Intent aberta = shadowOf(home).getNextStartedActivity();
        // A null intent means start-up opened nothing, which the tests assert where no notice
        // should appear.
        if (aberta == null) return null;
        assertEquals(InformativoActivity.class.getName(), aberta.getComponent().getClassName());
        // Builds and runs the activity from the very intent home started, so its extras decide
        // what is shown.
        return Robolectric.buildActivity(InformativoActivity.class, aberta).setup().get();
    }

    private static List<Informativo> guardados() {
        return new InformativoDAO(RuntimeEnvironment.getApplication()).getAll();
    }

    /**
     * For an HTML notice, the image view must be hidden and the WebView's last loadData call holds
     * the markup.
     */
    private static String htmlMostrado(InformativoActivity tela) {
        assertEquals(View.GONE, tela.findViewById(R.id.ivInformativo).getVisibility());
        return shadowOf((WebView) tela.findViewById(R.id.wvInformativo)).getLastLoadData().data;
    }

    @Test
    public void inicioMostraOInformativoNovoDepoisOGuardadoAteNaoExibirNovamente() throws Exception {
        guardarNoServidor("informativo.html", AVISO);
        servidor = iniciarServidor(pasta.getRoot().getPath());

        InformativoActivity novo = informativoAberto(iniciarSemTutorial());
        assertEquals(AVISO, htmlMostrado(novo));
        novo.findViewById(R.id.ivFechar).performClick();
        assertTrue(novo.isFinishing());

        // Keeping the local id shows that the second launch reuses the stored row instead of
        // inserting a new one.
        Integer id = guardados().get(0).getIdLocal();
        InformativoActivity guardado = informativoAberto(iniciarPeloLauncher());
        assertEquals(AVISO, htmlMostrado(guardado));
        assertEquals(id, guardados().get(0).getIdLocal());

        // Ticking the "don't show again" option on the stored notice stops the next launch from
        // opening any screen.
        clicarNoTexto(guardado.getWindow().getDecorView(), guardado.getString(R.string.informativo_nao_exibir_novamente));
        assertNull(informativoAberto(iniciarPeloLauncher()));
    }

    @Test
    public void imagemNovaSubstituiOGuardadoServidorParadoMostraOGuardadoESemInformativoApaga() throws Exception {
        File html = guardarNoServidor("informativo.html", AVISO);
        servidor = iniciarServidor(pasta.getRoot().getPath());
        assertEquals(AVISO, htmlMostrado(informativoAberto(iniciarSemTutorial())));

        // With the HTML gone and a PNG in its place, the server now offers an image notice.
        html.delete();
        // A 3×2 image lets the width check prove that the decoded bitmap came from this file.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(pasta.getRoot(), "informativo.png"));
        InformativoActivity imagem = informativoAberto(iniciarPeloLauncher());
        ImageView iv = imagem.findViewById(R.id.ivInformativo);
        assertEquals(View.VISIBLE, iv.getVisibility());
        assertEquals(View.GONE, imagem.findViewById(R.id.wvInformativo).getVisibility());
        assertEquals(3, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
        // The image replaces the earlier HTML row rather than adding a second one.
        assertEquals(1, guardados().size());

        servidor.destroy();
        // Waiting for the process to exit makes sure the next launch finds no server.
        servidor.waitFor();
        // With the server down, the stored image is still shown.
        assertEquals(View.VISIBLE, informativoAberto(iniciarPeloLauncher()).findViewById(R.id.ivInformativo).getVisibility());

        new File(pasta.getRoot(), "informativo.png").delete();
        servidor = iniciarServidor(pasta.getRoot().getPath());
        // Once the server answers again with no notice file, nothing opens and the stored notice
        // is deleted.
        assertNull(informativoAberto(iniciarPeloLauncher()));
        assertTrue(guardados().isEmpty());
    }

    @Test
    public void marcaNaoExibirNovamenteDesfeitaMostraDeNovoEConteudoNovoVenceAMarca() throws Exception {
        File html = guardarNoServidor("informativo.html", AVISO);
        servidor = iniciarServidor(pasta.getRoot().getPath());
        InformativoActivity tela = informativoAberto(iniciarSemTutorial());
        String marca = tela.getString(R.string.informativo_nao_exibir_novamente);
        clicarNoTexto(tela.getWindow().getDecorView(), marca);
        // A second click on the same option undoes the first, so the next launch below still opens
        // the screen.
        clicarNoTexto(tela.getWindow().getDecorView(), marca);

        tela = informativoAberto(iniciarPeloLauncher());
        clicarNoTexto(tela.getWindow().getDecorView(), marca);
        // This time the option is left ticked, and the stored flag becomes 1.
        assertEquals(Integer.valueOf(1), guardados().get(0).getNaoExibirNovamente());

        // New content under the same file name overrides the stored mark and is shown, and it
        // still occupies a single row.
        guardarNoServidor(html.getName(), "<p>Novo aviso</p>");
        assertEquals("<p>Novo aviso</p>", htmlMostrado(informativoAberto(iniciarPeloLauncher())));
        assertEquals(1, guardados().size());
    }
}
