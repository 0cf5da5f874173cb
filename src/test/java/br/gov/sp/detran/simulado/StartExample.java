package br.gov.sp.detran.simulado;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import br.gov.sp.detran.simulado.activity.SplashActivity;

/**
 * The start example of the README (not part of the test run): starts the app from its launcher
 * twice, as a new user would, follows every screen it opens, prints each screen's visible texts
 * and saves a screenshot under target/. Run it with the stub server up and -Dsimulado.servidor
 * pointing at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    private int telas;

    @Test
    public void iniciar() throws Exception {
        System.out.println("simulado.servidor = " + System.getProperty("simulado.servidor"));
        for (int inicio = 1; inicio <= 2; inicio++) {
            System.out.println("\n===== start " + inicio + " =====");
            Activity atual = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent proxima;
            while ((proxima = aguardarProxima(atual)) != null) {
                atual = Robolectric.buildActivity(
                        Class.forName(proxima.getComponent().getClassName()).asSubclass(Activity.class), proxima).setup().get();
                mostrar(atual);
            }
            if (inicio == 1) {
                // the first start shows the tutorial: end it with its button, as a user does
                Navegacao.clicarNoTexto(atual.getWindow().getDecorView(), atual.getString(R.string.tutorial_btn_text));
            }
        }
    }

    /** Lets the looper and background tasks run until the activity starts another one, or 5 s pass. */
    private static Intent aguardarProxima(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Navegacao.ocioso();
            Intent proxima = shadowOf(activity).getNextStartedActivity();
            Dialog dialogo = ShadowDialog.getLatestDialog();
            if (proxima != null || (i > 0 && (dialogo == null || !dialogo.isShowing()))) {
                return proxima;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void mostrar(Activity activity) throws Exception {
        View tela = activity.getWindow().getDecorView();
        System.out.println("--- " + activity.getClass().getSimpleName() + " ---");
        imprimirTextos(tela);
        Bitmap bitmap = Bitmap.createBitmap(tela.getWidth(), tela.getHeight(), Bitmap.Config.ARGB_8888);
        tela.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + (++telas) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(screenshot: " + png + ")");
    }

    private static void imprimirTextos(View view) {
        if (view instanceof WebView && view.isShown() && shadowOf((WebView) view).getLastLoadData() != null) {
            // Robolectric draws no web page: print the HTML it was given
            System.out.println("  [html] " + shadowOf((WebView) view).getLastLoadData().data);
        }
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                imprimirTextos(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
