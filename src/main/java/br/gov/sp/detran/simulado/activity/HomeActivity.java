/*
 * Runs the app's main screen: a navigation drawer swaps section fragments into R.id.container, and
 * a back press returns to the home section before it closes the activity. On creation it starts
 * the tutorial while the stored preference asks for it. Otherwise, when the launching intent asks
 * for it, it fetches the informative notice in the background. That fetch reports back through
 * onTaskComplete, which stores and shows a new notice, shows the stored one, or deletes it. A
 * launch extra can also open a share dialog after a two-second wait.
 */
package br.gov.sp.detran.simulado.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.application.SimuladoApplication;
import br.gov.sp.detran.simulado.dao.InformativoDAO;
import br.gov.sp.detran.simulado.dto.BuscarInformativo;
import br.gov.sp.detran.simulado.fragment.ApostilaFragment;
import br.gov.sp.detran.simulado.fragment.ExerciciosFragment;
import br.gov.sp.detran.simulado.fragment.FaleConoscoFragment;
import br.gov.sp.detran.simulado.fragment.FavoritosFragment;
import br.gov.sp.detran.simulado.fragment.HistoricoFragment;
import br.gov.sp.detran.simulado.fragment.HomeFragment;
import br.gov.sp.detran.simulado.fragment.NavigationDrawerFragment;
import br.gov.sp.detran.simulado.fragment.SobreSPServicosFragment;
import br.gov.sp.detran.simulado.model.Informativo;
import br.gov.sp.detran.simulado.tutorial.TutorialActivity;
import br.gov.sp.detran.simulado.util.Constantes;
import br.gov.sp.detran.simulado.viewmodel.ProvaTipo;
import br.gov.sp.detran.simulado.webservice.BuscarInformativoTask;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

public class HomeActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        BuscarInformativoTask.AsyncTaskListenerBuscarInformativo {

    /**
     * Name of the private preferences file read by deveExibirTutorial; SHOW_INTRO_PREFS_KEY
     * defaults to true there, so the tutorial keeps opening until a false value is stored under
     * that key.
     */
    public static final String SPSERVICOS_SHARED_PREFS = "SPSERVICOS_SHARED_PREFS";
    public static final String SHOW_INTRO_PREFS_KEY = "SHOW_INTRO_PREFS_KEY";
    /**
     * Boolean extra written by newIntent; onCreate fetches the informative only when it is true
     * and the tutorial is not due.
     */
    public static final String SHOW_INFORMATIVO_KEY = "show_informativo_key";

    private NavigationDrawerFragment mNavigationDrawerFragment;
    private CharSequence mTitle;
    /**
     * Drawer position of the section now in the container, where 0 is home. onBackPressed treats
     * any value above 0 as "go home first" instead of finishing.
     */
    private int positionFragment = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Tutorial and informative never both start in one creation: when the tutorial is due, the
        // informative fetch is skipped even if the extra asks for it.
        if (deveExibirTutorial()) {
            final Intent i = TutorialActivity.newIntent(this, true);
            startActivity(i);
        } else {
            if (getIntent().getBooleanExtra(SHOW_INFORMATIVO_KEY, false)) {
                buscarInformativo();
            }
        }

        // A missing TIPO_CONEXAO makes getInt return 0, so only launches carrying the invite value
        // show the non-cancelable wait dialog and, 2000 ms later, the share dialog.
        Bundle args = getIntent().getExtras();
        if (args != null && args.getInt("TIPO_CONEXAO") == Constantes.CONEXAO_CONVIDARAMIGOS.intValue()) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Aguarde...");
            dialog.setCancelable(false);
            dialog.show();

            // The Handler is created on the main thread, so the posted Runnable runs there too,
            // where the dialog may be cancelled and the share dialog shown.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.cancel();
                    publishInvite();
                }
            }, 2000);

        }


        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp);

        // The drawer fragment is declared in activity_home, so it can only be found after
        // setContentView above has inflated that layout.
        mNavigationDrawerFragment = (NavigationDrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
        mTitle = getTitle();
        mNavigationDrawerFragment.setUp(
                R.id.navigation_drawer, findViewById(R.id.drawer_layout));
    }

    /**
     * Sends the hash of the first stored informative, or null when the table is empty, together
     * with the app constants. Because this activity is the listener, the result comes back in
     * onTaskComplete.
     */
    private void buscarInformativo() {
        InformativoDAO informativoDAO = new InformativoDAO(this);
        List<Informativo> informativos = informativoDAO.getAll();

        BuscarInformativo buscarInformativo = new BuscarInformativo();

        if (!informativos.isEmpty()) {
            buscarInformativo.setHash(informativos.get(0).getHash());
        } else {
            buscarInformativo.setHash(null);
        }

        buscarInformativo.setApp(Constantes.APP);
        buscarInformativo.setAppFinal(Constantes.APP_FINAL);

        BuscarInformativoTask buscarInformativoTask = new BuscarInformativoTask(this, this);
        buscarInformativoTask.execute(buscarInformativo);
    }

    private boolean deveExibirTutorial() {
        // Missing key reads as true, so a fresh install shows the tutorial.
        SharedPreferences sp = getSharedPreferences(SPSERVICOS_SHARED_PREFS, Context.MODE_PRIVATE);

        return sp != null ? sp.getBoolean(SHOW_INTRO_PREFS_KEY, true) : true;
    }

    /**
     * Positions 0 to 8 come from the drawer. Fragments receive position + 1, the number
     * onSectionAttached maps to a title: position 3 gives 4, which is title_section4. Positions 5
     * and 7 open other activities and leave the shown section in place, so positionFragment keeps
     * that section for a later back press.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (position != 5 && position != 7) {
            this.positionFragment = position;
        }

        // Every fragment case replaces the container without addToBackStack, so the back key is
        // handled by onBackPressed rather than by fragment history. Each case also logs a "Menu"
        // select event.
        switch (position) {
            case 0: {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, HomeFragment.newInstance(position + 1))
                        .commit();
                SimuladoApplication.logEvent(this, "Menu", "select", "Home", "simulador_home_event");
                break;
            }
            case 1: {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, HistoricoFragment.newInstance(position + 1))
                        .commit();
                SimuladoApplication.logEvent(this, "Menu", "select", "Historico", "simulador_historico_event");
                break;
            }
            case 2: {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, FavoritosFragment.newInstance(position + 1))
                        .commit();
                SimuladoApplication.logEvent(this, "Menu", "select", "Favoritos", "simulador_favoritos_event");
                break;
            }
            case 3: {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, ApostilaFragment.newInstance(position + 1))
                        .commit();
                SimuladoApplication.logEvent(this, "Menu", "select", "Apostila", "simulador_apostila_event");
                break;
            }
            case 4: {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, ExerciciosFragment.newInstance(position + 1))
                        .commit();
                SimuladoApplication.logEvent(this, "Menu", "select", "Exercícios", "simulador_exercicios_event");
                break;
            }
            case 5:
                startActivity(new Intent(this, TutorialActivity.class));
                SimuladoApplication.logEvent(this, "Menu", "select", "Tutorial", "simulador_tutorial_event");
                break;
            case 6: {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, FaleConoscoFragment.newInstance(position + 1))
                        .commit();
                SimuladoApplication.logEvent(this, "Menu", "select", "Fale Conosco", "simulador_faleconosco_event");
                break;
            }
            case 7:
                try {
                    // The market scheme opens the store app; when no activity can handle it,
                    // ActivityNotFoundException switches to the http store page, which a browser
                    // can open.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationInfo().packageName)));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationInfo().packageName)));
                }
                SimuladoApplication.logEvent(this, "Menu", "select", "Avaliar App", "simulador_avaliar_event");
                break;
            case 8: {
                fragmentManager.beginTransaction()
                        .replace(R.id.container, SobreSPServicosFragment.newInstance(position + 1))
                        .commit();
                SimuladoApplication.logEvent(this, "Menu", "select", "SP Serviços", "simulador_spservicos_event");

                break;
            }
        }
    }

    /**
     * Converts the 1-based section number into the action bar title; numbers outside 1 to 9 leave
     * mTitle as it was.
     */
    public void onSectionAttached(int number) {
        switch (number) {
            case 1:
                mTitle = getString(R.string.title_section1);
                break;
            case 2:
                mTitle = getString(R.string.title_section2);
                break;
            case 3:
                mTitle = getString(R.string.title_section3);
                break;
            case 4:
                mTitle = getString(R.string.title_section4);
                break;
            case 5:
                mTitle = getString(R.string.title_section5);
                break;
            case 6:
                mTitle = getString(R.string.title_section6);
                break;
            case 7:
                mTitle = getString(R.string.title_section7);
                break;
            case 8:
                mTitle = getString(R.string.title_section8);
                break;
            case 9:
                mTitle = getString(R.string.title_section9);
                break;
        }
    }

    /**
     * Pushes mTitle into the action bar. onCreateOptionsMenu calls it, so a title set by
     * onSectionAttached appears when the options menu is created.
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(mTitle);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With the drawer closed, the title is restored and true is returned without adding any
        // items; with it open, creation is left to the default implementation.
        if (!mNavigationDrawerFragment.isDrawerOpen()) {

            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Public void methods taking a View match the signature android:onClick in layout XML needs.
     * Each of these three opens the test-details screen for one ProvaTipo.
     */
    public void onClickAcc(View v) {
        Intent i = InformacoesProvaActivity.newIntent(this, ProvaTipo.ACC);
        startActivity(i);
    }

    public void onClickPrimeiraHabilitacao(View v) {
        Intent i = InformacoesProvaActivity.newIntent(this, ProvaTipo.PRIMEIRA_HABILITACAO);
        startActivity(i);
    }

    public void onClickRenovacao(View v) {
        Intent i = InformacoesProvaActivity.newIntent(this, ProvaTipo.RENOVACAO);
        startActivity(i);
    }

    /**
     * Passing true makes onCreate fetch the informative, unless the tutorial is due on that
     * launch.
     */
    public static Intent newIntent(Activity activity, boolean showInformativo) {
        Intent it = new Intent(activity, HomeActivity.class);
        it.putExtra(SHOW_INFORMATIVO_KEY, showInformativo);
        return it;
    }

    @Override
    public void onBackPressed() {
        // Example: with Favoritos shown (positionFragment 2), back swaps in HomeFragment with
        // number 1 and resets the field to 0, so the next back finishes.
        if (positionFragment > 0) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            positionFragment = 0;
            fragmentManager.beginTransaction()
                    .replace(R.id.container, HomeFragment.newInstance(positionFragment + 1))
                    .commit();
            SimuladoApplication.logEvent(this, "Menu", "select", "Home", "simulador_home_event");
        } else {
            finish();
        }
    }

    /**
     * Método para compartilhar
     */
    public void publishInvite() {
        // og:type depends on whether the package com.facebook.katana is installed. The object is
        // attached to an og.shares action under "object", and setPreviewPropertyName("object")
        // makes the dialog preview that same object.
        ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
            .putString("og:type", isFacebookAppInstalled() ? "website" : "object")
            .putString("og:title", "Simulado de Provas - Detran SP")
            .putString("og:image", "https://images.example/simulado-icon.png")
            .putString("og:url", "https://invite.example/simulado")
            .putString("fb:app_id", getString(R.string.app_id)).build();
            ShareOpenGraphAction action = new ShareOpenGraphAction.Builder().setActionType("og.shares")
            .putObject("object", object).putString("og:website", "https://invite.example/simulado").build();
            ShareOpenGraphContent content = new ShareOpenGraphContent.Builder().setPreviewPropertyName("object").setAction(action).build();
            ShareDialog.show(HomeActivity.this, content);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, which leaves
     * isInstalled false; flag 0 asks for no extra metadata.
     */
    public boolean isFacebookAppInstalled() {
        boolean isInstalled = false;
        try {
            getApplicationContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return isInstalled;
    }

    /**
     * A null result, or any code other than 200 or a 404 with a message, shows the stored copy. A
     * 200 carrying an image or text replaces the stored copy and shows it. A 200 carrying neither
     * shows the stored copy. A 404 with a non-empty message only deletes the stored copy and shows
     * nothing.
     */
    @Override
    public void onTaskComplete(Informativo informativo) {
        if (informativo == null) {
            carregarExibirInformativoLocal();
            return;
        }
        if (informativo.getCodigo() == 200) {
            if (informativo.getImagem() == null && informativo.getTexto() == null) {
                carregarExibirInformativoLocal();
            } else {
                atualizarExibirInformativo(informativo);
            }
        } else if (informativo.getCodigo() == 404 && informativo.getMensagem() != null && !informativo.getMensagem().isEmpty()) {
            removerInformativoLocal();
        } else {
            carregarExibirInformativoLocal();
        }
    }

    /**
     * Deleting before saving keeps a single stored record. Saving must come before startActivity
     * because InformativoActivity reads record 0 from the DAO in its onCreate.
     */
    private void atualizarExibirInformativo(Informativo informativo) {
        removerInformativoLocal();
        InformativoDAO informativoDAO = new InformativoDAO(this);
        informativoDAO.salvar(informativo);

        Intent it = new Intent(this, InformativoActivity.class);
        startActivity(it);
    }

    private void removerInformativoLocal() {
        InformativoDAO informativoDAO = new InformativoDAO(this);
        informativoDAO.deleteAll();
    }

    /**
     * Opens the notice screen only when a record exists and its naoExibirNovamente is 0; the
     * checkbox in InformativoActivity writes 1 there to stop it.
     */
    private void carregarExibirInformativoLocal() {
        InformativoDAO informativoDAO = new InformativoDAO(this);
        List<Informativo> informativos = informativoDAO.getAll();

        if (!informativos.isEmpty() && informativos.get(0).getNaoExibirNovamente().intValue() == 0) {
            Intent it = new Intent(this, InformativoActivity.class);
            startActivity(it);
        }

    }

}
