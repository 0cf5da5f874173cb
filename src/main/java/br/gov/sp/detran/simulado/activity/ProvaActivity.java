/*
 * Runs one exam or exercise session from a ProvaBean taken from the intent or the saved state. It
 * shows one question at a time through ProvaFragment in the container, and the user moves with the
 * previous and next buttons or with a question grid in a side drawer. The mode read from
 * ARG_TIPO_EXIBICAO decides whether answers are cleared, where to resume, whether a countdown
 * runs, and which legend and grid mode the drawer uses. questaoCorrente is the shared cursor: each
 * navigation handler changes it and then replaces the fragment, and setAlternativaRespondida
 * writes the answer into the question at that index. Finishing computes the summaries, saves
 * through a DAO and opens a result screen with the same data.
 */
package br.gov.sp.detran.simulado.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.adapter.QuestoesNavAdapter;
import br.gov.sp.detran.simulado.dao.ExercicioDao;
import br.gov.sp.detran.simulado.dao.ProvaDAO;
import br.gov.sp.detran.simulado.fragment.ProvaFragment;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.model.QuestaoBean;
import br.gov.sp.detran.simulado.util.Constantes;
import br.gov.sp.detran.simulado.util.Helper;
import br.gov.sp.detran.simulado.viewmodel.ProvaTipo;

import java.util.Date;

public class ProvaActivity extends AppCompatActivity {

    /**
     * Countdown used only in timed modes; onPause cancels it and onResume builds a new one from
     * millisUntilFinished.
     */
    private CountDownTimer cdTimer;
    /**
     * Last remaining time shown on the clock, as "mm:ss". It is stored as tempoRealizado when
     * finishing, so it stays null if no tick has run yet.
     */
    private String strTempo;

    private Integer tipoExibicao;
    private ProvaBean prova;
    /**
     * Remaining time in milliseconds. Each tick updates it and it is written to the saved state,
     * so a recreation resumes from the last tick rather than from the full duration.
     */
    private long millisUntilFinished;

    public TextView textViewNomeAssunto;

    private DrawerLayout drawer;
    private ViewGroup navigation;
    private RecyclerView rvQuestoesNav;

    /**
     * Index into prova.getQuestoesProva() of the question on screen; it starts at 0 unless
     * continue mode or the saved state sets it.
     */
    private int questaoCorrente;
    private TextView textViewTempo;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_prova);
        textViewTempo = findViewById(R.id.textViewTemp);
        textViewNomeAssunto = findViewById(R.id.textViewNomeAssunto);
        drawer = findViewById(R.id.drawer_layout);
        navigation = findViewById(R.id.view_prova_nav_menu);

        Bundle bundle = getIntent().getExtras();
        // getInt yields 0 when the extra is absent, and that value then matches none of the mode
        // constants tested below.
        tipoExibicao = bundle.getInt("ARG_TIPO_EXIBICAO");

        // After a recreation the exam, with its answers, comes back from the saved state into the
        // intent, where the question fragment reads it too.
        if (savedInstanceState != null) {
            getIntent().putExtra("PROVA", (ProvaBean) savedInstanceState.getParcelable("PROVA"));
        }
        prova = getIntent().getParcelableExtra("PROVA");
        final String nomeAssunto = bundle.getString("ARG_NOME_ASSUNTO");
        textViewNomeAssunto.setText(nomeAssunto);
        setupActionBarTitle(prova, getSupportActionBar());

        View item = navigation.findViewById(R.id.view_continuar_respondendo);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(navigation, true);
            }
        });

        // Answers are reset or scanned only for a test that already has an id, and not again after a
        // recreation.
        if (prova.getId() != null && savedInstanceState == null) {
            // Redo and exercise modes clear every answer, so the same exam starts blank.
            if (tipoExibicao.equals(Constantes.TIPO_EXIBICAO_REFAZER) ||
                    tipoExibicao.equals(Constantes.TIPO_EXIBICAO_EXERCICIO)) {

                for (QuestaoBean questao : prova.getQuestoesProva()) {
                    questao.setAlternativaRespondida(null);
                }
            }

            if (tipoExibicao.equals(Constantes.TIPO_EXIBICAO_CONTINUAR)) {

                // Continue mode moves the cursor to the first question whose answer is null or 0;
                // if every question is answered, the cursor stays at 0.
                for (int i = 0; i < prova.getQuestoesProva().size(); i++) {

                    QuestaoBean questao = prova.getQuestoesProva().get(i);

                    Integer alternativaRespondida = questao.getAlternativaRespondida();
                    if (alternativaRespondida == null || alternativaRespondida == 0) {
                        questaoCorrente = i;
                        break;
                    }
                }
            }
        }

        // The fragment is added only on first creation, because after a recreation the fragment
        // manager restores it and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, ProvaFragment.newInstance(tipoExibicao))
                    .commit();
        }

        //Seta o tempo restante da prova ou do assunto
        long timeSeg = ProvaTipo.getByCod(prova.getCodTipoProva()).minutos * 60L;

        // In continue mode the stored "mm:ss" replaces the full duration. For example, "12:30"
        // gives 12 * 60 + 30 = 750 seconds.
        if (tipoExibicao.equals(Constantes.TIPO_EXIBICAO_CONTINUAR) &&
                prova != null && prova.getTempoRealizado() != null) {

            String[] tempoPartes = prova.getTempoRealizado().split(":");
            timeSeg = Long.parseLong(tempoPartes[0]) * 60;
            timeSeg += Long.parseLong(tempoPartes[1]);
        }
        // Only redo and continue modes are timed: they hide the subject name and set the start
        // time in milliseconds. Other modes hide the clock, and startTimer returns early for them.
        if (tipoExibicao == Constantes.TIPO_EXIBICAO_REFAZER || tipoExibicao == Constantes.TIPO_EXIBICAO_CONTINUAR) {
            textViewNomeAssunto.setVisibility(View.GONE);
            millisUntilFinished = timeSeg * 1000;
        } else {
            textViewTempo.setText("");
            textViewTempo.setVisibility(View.GONE);
        }
        // After a recreation, the saved cursor and remaining time override the values computed
        // above.
        if (savedInstanceState != null) {
            questaoCorrente = savedInstanceState.getInt("QUESTAO_CORRENTE");
            millisUntilFinished = savedInstanceState.getLong("TEMPO_RESTANTE");
        }

        rvQuestoesNav = navigation.findViewById(R.id.rv_questoes);
        // The drawer grid shows five question numbers per row.
        rvQuestoesNav.setLayoutManager(new GridLayoutManager(this, 5));
        rvQuestoesNav.setHasFixedSize(true);

        setupLegendaNavegacao();

        // Review modes open the drawer at once; the call is posted 50 ms later, so it runs after
        // onCreate has returned rather than during it.
        if (tipoExibicao == Constantes.TIPO_EXIBICAO_SOLUCAO ||
                tipoExibicao == Constantes.TIPO_EXIBICAO_QUESTOES_ASSUNTOS) {

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    toggleNavigation();
                }
            }, 50);
        }
    }

    /**
     * exibirAtual is true in answering modes, where the legend shows current, answered and
     * unanswered. In the solution and subject-question modes it shows incorrect, correct and
     * unanswered. toggleNavigation uses the same test to pick the adapter mode, so the legend
     * matches the grid.
     */
    private void setupLegendaNavegacao() {
        boolean exibirAtual = !tipoExibicao.equals(Constantes.TIPO_EXIBICAO_SOLUCAO) &&
                !tipoExibicao.equals(Constantes.TIPO_EXIBICAO_QUESTOES_ASSUNTOS);

        navigation.findViewById(R.id.item_um).setBackgroundResource(exibirAtual ? R.drawable.bg_round_continuar_atual : R.drawable.bg_round_correcao_incorreta);
        navigation.findViewById(R.id.item_dois).setBackgroundResource(exibirAtual ? R.drawable.bg_round_continuar_respondido : R.drawable.bg_round_correcao_correta);
        navigation.findViewById(R.id.item_tres).setBackgroundResource(exibirAtual ? R.drawable.bg_round_continuar_nao_respondido : R.drawable.bg_round_correcao_nao_respondida);

        ((TextView) navigation.findViewById(R.id.item_texto_um)).setText(exibirAtual ? R.string.continuar_atual : R.string.correcao_incorreta);
        ((TextView) navigation.findViewById(R.id.item_texto_dois)).setText(exibirAtual ? R.string.continuar_respondida : R.string.correcao_correta);
        ((TextView) navigation.findViewById(R.id.item_texto_tres)).setText(exibirAtual ? R.string.continuar_nao_respondida : R.string.correcao_nao_respondida);
    }

    /**
     * Sets a default title first. A subject name, when present, becomes the subtitle and the title
     * is left as is. Otherwise the exam type code picks the title, and an unknown code gives an
     * empty title.
     */
    private void setupActionBarTitle(ProvaBean prova, ActionBar actionBar) {

        actionBar.setTitle(R.string.title_section1);

        if (prova.getNomeAssunto() != null) {
            actionBar.setSubtitle(prova.getNomeAssunto());
        } else if (prova.getCodTipoProva() != null) {
            String title = "";
            if (prova.getCodTipoProva() == Constantes.TIPO_PROVA_PRIMEIRA_HAB) {
                title = "1ª Habilitação";
            } else if (prova.getCodTipoProva() == Constantes.TIPO_PROVA_RENOVACAO) {
                title = "Renovação";
            } else if (prova.getCodTipoProva() == Constantes.TIPO_PROVA_ACC) {
                title = "Acc Autorização para conduzir ciclomotor";
            }
            actionBar.setTitle(title);
        }
    }

    /**
     * Does nothing outside the timed modes. Any running timer is cancelled first, so repeated
     * onResume calls never leave two timers ticking. Each one-second tick formats minutes and
     * seconds: 65000 ms gives 65000 / 60000 = 1 and 65000 % 60000 / 1000 = 5, so the clock shows
     * "01:05".
     */
    private void startTimer(long millisRestantes)
    {
        if (!tipoExibicao.equals(Constantes.TIPO_EXIBICAO_REFAZER)
                && !tipoExibicao.equals(Constantes.TIPO_EXIBICAO_CONTINUAR)) {
            return;
        }
        this.millisUntilFinished = millisRestantes;

        if (cdTimer != null) {
            cdTimer.cancel();
        }

        cdTimer = new CountDownTimer(millisUntilFinished, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ProvaActivity.this.millisUntilFinished = millisUntilFinished;
                strTempo = String.format("%02d:%02d", (millisUntilFinished / 60000L),
                        (millisUntilFinished % 60000L / 1000L));
                textViewTempo.setText(strTempo);
            }

            @Override
            public void onFinish() {
                // When time runs out, a non-cancellable dialog reuses the finish listener. Its OK
                // is the positive button, so the exam is saved and the result screen opens.
                textViewTempo.setText("00:00");
                new AlertDialog.Builder(ProvaActivity.this)
                        .setMessage("Tempo esgotado!")
                        .setCancelable(false)
                        .setPositiveButton("OK", finalizarDialogClickListener)
                        .show();
            }
        }.start();
    }

    /**
     * Stores the chosen alternative on the question under the cursor; questaoCorrente must be a
     * valid index into the question list.
     */
    public void setAlternativaRespondida(Integer alternativa) {
        this.prova.getQuestoesProva().get(questaoCorrente).setAlternativaRespondida(alternativa);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.prova, menu);
        return true;
    }

    /**
     * Cancelling here keeps the last tick value in millisUntilFinished, and onResume restarts the
     * countdown from that value.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (cdTimer != null) {
            cdTimer.cancel();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The exam, including its answers, goes into the saved state so onCreate can put it back
        // into the intent after a recreation.
        outState.putParcelable("PROVA", prova);
        outState.putInt("QUESTAO_CORRENTE", questaoCorrente);
        outState.putLong("TEMPO_RESTANTE", millisUntilFinished);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTimer(this.millisUntilFinished);
    }

    /**
     * Steps the cursor back one question and replaces the fragment with a new one in the same
     * mode.
     */
    public void onClickAnterior(View view) {
        questaoCorrente--;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ProvaFragment.newInstance(tipoExibicao))
                .commit();
    }

    /**
     * In answering modes, recomputes the totals to count unanswered questions for the message,
     * then asks for confirmation. Review modes go through onBackPressed, which closes an open
     * drawer or finishes the screen.
     */
    public void onClickFinalizar(View view) {
        if (tipoExibicao.equals(Constantes.TIPO_EXIBICAO_REFAZER) ||
                tipoExibicao.equals(Constantes.TIPO_EXIBICAO_CONTINUAR) ||
                tipoExibicao.equals(Constantes.TIPO_EXIBICAO_EXERCICIO)) {

            Helper.calcularResumoProva(prova);
            Integer nrQuestoesNaoRespondidas = prova.getTotalNaoRespondidas();

            String message = (nrQuestoesNaoRespondidas == 0) ?
                    "Deseja realmente finalizar?" : "Falta responder " + nrQuestoesNaoRespondidas + " questões. Deseja realmente finalizar?";
            new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Sim", finalizarDialogClickListener)
                    .setNegativeButton("Não", finalizarDialogClickListener)
                    .show();

        } else {
            onBackPressed();
        }
    }

    /**
     * Receives the index tapped in the grid. The drawer is open at that moment, so
     * toggleNavigation closes it before the chosen question is shown.
     */
    public void onNavigationIndexClick(int questaoCorrente) {
        this.questaoCorrente = questaoCorrente;
        toggleNavigation();

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ProvaFragment.newInstance(tipoExibicao))
                .commit();
    }

    public void onClickProximo(View view) {
        // Isso funciona porque a ultima questão não tem botão proximo,
        // quando iguala o numero de questoes ele cai no quadro de resultado.
        questaoCorrente++;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, ProvaFragment.newInstance(tipoExibicao))
                .commit();
    }

    /**
     * Shared by the confirmation dialog and the timeout dialog. The date, time and summaries are
     * set on prova before the button is checked, so they are updated whichever button was pressed;
     * only the positive button saves the exam and leaves.
     */
    final DialogInterface.OnClickListener finalizarDialogClickListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int id) {

            prova.setDataRealizada(new Date());
            prova.setTempoRealizado(strTempo);

            Helper.calcularResumoProva(prova);
            Helper.calcularResumoProvaPorAssunto(ProvaActivity.this, prova);
            switch (id) {

                case DialogInterface.BUTTON_POSITIVE:
                    // Called directly to cancel the timer before leaving the screen.
                    onPause();

                    Class classeDestino = null;
                    // Exercise mode writes the answers back through ExercicioDao and opens
                    // ResumoAssuntoActivity. Every other mode marks the exam as not favourite,
                    // inserts it with ProvaDAO and opens ResumoActivity.
                    if (tipoExibicao.equals(Constantes.TIPO_EXIBICAO_EXERCICIO)) {
                        ExercicioDao exercicioDao = new ExercicioDao(ProvaActivity.this);
                        exercicioDao.updateAlternativasRespondidas(prova.getQuestoesProva());
                        classeDestino = ResumoAssuntoActivity.class;
                    } else {
                        prova.setFavorito(false);
                        ProvaDAO provaDAO = new ProvaDAO(ProvaActivity.this);
                        provaDAO.inserir(prova);
                        classeDestino = ResumoActivity.class;
                    }

                    Intent intent = new Intent(ProvaActivity.this, classeDestino);
                    intent.putExtra("PROVA", prova);
                    // The QUESTOES and subject-name extras are passed on from the incoming intent
                    // unchanged.
                    intent.putExtra("QUESTOES", getIntent().getSerializableExtra("QUESTOES"));
                    intent.putExtra("ARG_NOME_ASSUNTO", getIntent().getStringExtra("ARG_NOME_ASSUNTO"));
                    startActivity(intent);
                    // Finishing removes the exam screen, so Back on the result screen does not
                    // return to it.
                    finish();
                    break;
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_navegacao:
                toggleNavigation();
                return true;
            // The Up arrow closes an open drawer first; otherwise it asks before leaving the exam.
            case android.R.id.home:
                if (drawer.isDrawerOpen(navigation)) {
                    drawer.closeDrawer(navigation, true);
                } else {
                    showDialogBack();
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A new adapter is built each time the drawer opens, so the grid reflects the current answers
     * and the current cursor.
     */
    private void toggleNavigation() {
        if (drawer.isDrawerOpen(navigation)) {
            drawer.closeDrawer(navigation, true);
        } else {
            drawer.openDrawer(navigation, true);

            QuestoesNavAdapter.Mode mode = !tipoExibicao.equals(Constantes.TIPO_EXIBICAO_SOLUCAO)
                    && !tipoExibicao.equals(Constantes.TIPO_EXIBICAO_QUESTOES_ASSUNTOS) ? QuestoesNavAdapter.Mode.INCOMPLETA : QuestoesNavAdapter.Mode.RESULTADO;

            QuestoesNavAdapter adapter = new QuestoesNavAdapter(prova.getQuestoesProva(), mode, this, questaoCorrente);
            rvQuestoesNav.setAdapter(adapter);
        }
    }

    /**
     * Caso o usuario aperte o botao de voltar
     */
    private void showDialogBack() {
        // "sim" finishes without saving anything, and "não" only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setMessage("Você deseja realmente sair da prova?")
                .setPositiveButton("sim", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setNegativeButton("não", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setTitle("Atenção")
                .show();
    }

    /**
     * Back closes an open drawer first. Solution and subject-question modes then finish directly,
     * and the other modes ask for confirmation.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(navigation)) {
            drawer.closeDrawer(navigation, true);
        } else {
            if (tipoExibicao == Constantes.TIPO_EXIBICAO_SOLUCAO ||
                    tipoExibicao == Constantes.TIPO_EXIBICAO_QUESTOES_ASSUNTOS) {
                finish();
            } else {
                showDialogBack();
            }
        }
    }

    public int getQuestaoCorrente() {
        return questaoCorrente;
    }

    public void setQuestaoCorrente(int questaoCorrente) {
        this.questaoCorrente = questaoCorrente;
    }
}
