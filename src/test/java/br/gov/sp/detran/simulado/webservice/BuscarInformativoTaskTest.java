package br.gov.sp.detran.simulado.webservice;

import static br.gov.sp.detran.simulado.Navegacao.aguardar;
import static br.gov.sp.detran.simulado.Navegacao.iniciarServidor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import br.gov.sp.detran.simulado.dto.BuscarInformativo;
import br.gov.sp.detran.simulado.model.Informativo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuscarInformativoTaskTest {

    private static final String URL = "https://mobile.sp.gov.br/pptlj-m.api/api/informativo/verificar";
    private static final String AVISO = "<p>Exame \"prático\"\tremarcado</p>\n";

    @Rule
    public TemporaryFolder pasta = new TemporaryFolder();
    private Process servidor;
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void pararServidor() {
        if (servidor != null) servidor.destroy();
    }

    private Informativo buscar(String hash) throws InterruptedException {
        AtomicReference<Informativo> resultado = new AtomicReference<>();
        BuscarInformativo pedido = new BuscarInformativo();
        pedido.setHash(hash);
        new BuscarInformativoTask(activity, resultado::set).execute(pedido);
        aguardar(() -> resultado.get() != null);
        return resultado.get();
    }

    @Test
    public void servicoMandaOConteudoSoOHashOu404() throws Exception {
        File html = new File(pasta.getRoot(), "informativo.html");
        Files.write(html.toPath(), AVISO.getBytes(StandardCharsets.UTF_8));
        servidor = iniciarServidor(pasta.getRoot().getPath());

        Informativo novo = buscar(null);
        assertEquals(200, novo.getCodigo());
        assertEquals(AVISO, novo.getTexto());
        assertNull(novo.getImagem());
        assertEquals(AVISO, buscar("outro").getTexto());

        Informativo igual = buscar(novo.getHash());
        assertEquals(200, igual.getCodigo());
        assertEquals(novo.getHash(), igual.getHash());
        assertNull(igual.getTexto());
        assertNull(igual.getImagem());

        html.delete();
        Informativo nenhum = buscar(novo.getHash());
        assertEquals(404, nenhum.getCodigo());
        assertEquals("Nenhum informativo disponível", nenhum.getMensagem());
    }

    @Test
    public void credenciaisErradasServidorForaESemRedeNaoTrazemInformativo() throws Exception {
        servidor = iniciarServidor(pasta.getRoot().getPath());
        Retorno recusado = new ConsultasDetranHelper().request(URL, "PUT", "detran", "errada", "{}");
        assertEquals(401, recusado.getStatusCode());
        assertEquals("Credenciais inválidas", recusado.getResponse());

        System.setProperty("simulado.servidor", "http://127.0.0.1:9");
        assertThrows(IOException.class, () -> new ConsultasDetranHelper().request(URL, "PUT", "detran", "x", "{}"));
        Informativo semServidor = buscar(null);
        assertEquals(99, semServidor.getCodigo());
        assertEquals("Problemas de conexão com o servidor, tente novamente.", semServidor.getMensagem());

        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("Erro de conexão, verifique sua conexão de dados", buscar(null).getMensagem());
    }
}
