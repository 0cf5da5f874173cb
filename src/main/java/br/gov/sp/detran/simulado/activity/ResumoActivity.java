/*
 * Shows the result of a finished exam received as PROVA: a pass, fail or incomplete image and
 * text, the minimum score, the counts of right, wrong and unanswered answers, and the stored time.
 * From here the user can reopen the exam in solution or redo mode, mark it as favourite, open a
 * chart or the subject screen, or share the score through an Open Graph share dialog. Back and Up
 * both clear the task and return to HomeActivity.
 */
package br.gov.sp.detran.simulado.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.dao.ProvaDAO;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.util.Constantes;
import br.gov.sp.detran.simulado.viewmodel.ProvaTipo;

import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;

public class ResumoActivity extends AppCompatActivity implements View.OnClickListener {

    private ProvaBean prova;
    /**
     * Defaults to redo and is overwritten by the extra whenever extras exist; getInt yields 0 if
     * the key is missing.
     */
    private Integer tipoExibicao = Constantes.TIPO_EXIBICAO_REFAZER;
    private View btnFavorito;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.buttonRankingFace).setOnClickListener(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.tipoExibicao = extras.getInt("ARG_TIPO_EXIBICAO");
        }

        prova = extras.getParcelable("PROVA");
        btnFavorito = findViewById(R.id.buttonFavorito);
        // The favourite button stays enabled only while the exam is not yet a favourite.
        btnFavorito.setEnabled(!prova.getFavorito());

        // Exercises can be neither favourited nor redone from this screen.
        if (tipoExibicao == Constantes.TIPO_EXIBICAO_EXERCICIO) {
            btnFavorito.setEnabled(false);
            findViewById(R.id.buttonRefazer).setEnabled(false);
        }

        ImageView imageViewResultado = findViewById(R.id.imageViewResultado);
        TextView textViewResultado = findViewById(R.id.textViewResultado);
        TextView textViewMinAprov = findViewById(R.id.textViewMinAprov);
        TextView textViewRespCorr = findViewById(R.id.textViewRespCorr);
        TextView textViewRespErr = findViewById(R.id.textViewRespErr);
        TextView textViewNaoResp = findViewById(R.id.textViewNaoResp);
        TextView textViewTimeRestante = findViewById(R.id.textViewTimeRestante);

        // ACC exams use their own pass threshold; every other type uses the general one.
        Integer minimoAprovacao = Constantes.MIN_APROVACAO;
        //Se for ACC usa o mínimo para aprovação próprio da ACC
        if (prova.getCodTipoProva() == Constantes.TIPO_PROVA_ACC)
            minimoAprovacao = Constantes.MIN_APROVACAO_ACC;


        // Pass is checked first, so reaching the minimum wins even with blank questions. Below the
        // minimum, zero blanks means failed, and any blank means incomplete; for example, a score
        // below the minimum with two unanswered questions shows the incomplete result.
        if (prova.getTotalAcertos() >= minimoAprovacao) {
            imageViewResultado.setImageResource(R.drawable.ic_aprovado);
            textViewResultado.setText(Constantes.TEXTO_APROVADO);
        } else if (prova.getTotalNaoRespondidas() == 0) {
            imageViewResultado.setImageResource(R.drawable.ic_reprovado);
            textViewResultado.setText(Constantes.TEXTO_REPROVADO);
        } else {
            imageViewResultado.setImageResource(R.drawable.ic_nao_completada);
            textViewResultado.setText(Constantes.TEXTO_INCOMPLETO);
        }

        if (prova.getCodTipoProva() == Constantes.TIPO_PROVA_ACC) {
            textViewMinAprov.setText(Constantes.MIN_APROVACAO_ACC.toString());
        } else {
            textViewMinAprov.setText(Constantes.MIN_APROVACAO.toString());
        }
        // %02d pads to two digits, so 7 shows as "07".
        textViewRespCorr.setText(String.format("%02d", prova.getTotalAcertos()));
        textViewRespErr.setText(String.format("%02d", prova.getTotalErros()));
        textViewNaoResp.setText(String.format("%02d", prova.getTotalNaoRespondidas()));
        // String.valueOf shows "null" when no time was stored.
        textViewTimeRestante.setText(String.valueOf(prova.getTempoRealizado()));
    }

    /**
     * CLEAR_TASK together with NEW_TASK empties the back stack, so HomeActivity becomes the only
     * screen and the result cannot be reached again with Back.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);

        //Clean all activities
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.resumo_prova, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action bar's Up arrow arrives here as a menu item, not through onClick.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        if (id == R.id.viewGrafico) {

            // Chart values are ordered as correct, wrong, then unanswered.
            float[] valores = new float[]{prova.getTotalAcertos(), prova.getTotalErros(), prova.getTotalNaoRespondidas()};

            Intent i = new Intent(this, GraficoAssuntoActivity.class);
            i.putExtra("TITULO", "Gráfico da prova");
            Bundle bundle = new Bundle();
            bundle.putFloatArray("valoresGrafico", valores);
            bundle.putParcelable("PROVA", prova);
            bundle.putBoolean("PARAM_EXIBICAO_AVANCADA", true);
            i.putExtras(bundle);
            ResumoActivity.this.startActivity(i);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Only the ranking button is registered with this listener in onCreate; the Up arrow is
        // handled in onOptionsItemSelected.
        switch (view.getId()) {
            case R.id.buttonRankingFace:
                shareResultado();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    private void shareResultado() {

        // The og:type value depends on whether the package checked by isFacebookAppInstalled is
        // present.
        String type = isFacebookAppInstalled() ? "website" : "object";
        ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                .putString("og:type", type)
                .putString("og:title", getShareText())
                .putString("og:url", "https://fb.me/APP_LINK_ID")
                .putString("og:image", "https://lh3.ggpht.com/9JoU7O7bIHIEpo6iiZ5DNNOMSNYUhxRa0ZPtI2uUfs1ji3Hj8VRqLYtz9FSw_Vcax2Zc=s180-rw")
                .putString("fb:app_id", getString(R.string.app_id))
                .build();

        ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                .setActionType("og.shares")
                .putObject("object", object)
                .putString("og:website", "https://fb.me/APP_LINK_ID")
                .build();

        ShareOpenGraphContent.Builder builder = new ShareOpenGraphContent.Builder();
        ShareOpenGraphContent content = builder.setPreviewPropertyName("object")
                .setAction(action).build();

        ShareDialog.show(this, content);
    }

    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, and that
     * exception is turned into false.
     */
    public boolean isFacebookAppInstalled() {
        try {
            getApplicationContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * For example, 25 correct answers out of a list of 30 gives "Acertei 25 de 30 em " followed by
     * the exam type title.
     */
    private String getShareText() {
        return "Acertei " + prova.getTotalAcertos() + " de " +
                prova.getQuestoesProva().size() + " em " + title(prova.getCodTipoProva());
    }

    /**
     * Maps the exam type code to its ProvaTipo title; an unknown code gives an empty string.
     */
    private String title(int cod) {
        switch (cod) {
            case Constantes.TIPO_PROVA_PRIMEIRA_HAB:
                return ProvaTipo.PRIMEIRA_HABILITACAO.titulo;
            case Constantes.TIPO_PROVA_RENOVACAO:
                return ProvaTipo.RENOVACAO.titulo;
            case Constantes.TIPO_PROVA_ACC:
                return ProvaTipo.ACC.titulo;
        }
        return "";
    }

    /**
     * Reopens ProvaActivity in solution mode with the same exam; that mode opens the question grid
     * in result mode at once.
     */
    public void onClickSolucao(View view) {
        final Intent i = new Intent(view.getContext(), ProvaActivity.class);
        i.putExtra("PROVA", prova);
        i.putExtra("QUESTOES", (Parcelable) getIntent().getParcelableExtra("QUESTOES"));
        i.putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_SOLUCAO);
        startActivity(i);
    }

    /**
     * Reopens ProvaActivity in redo mode, which clears the answers when the exam has an id and
     * starts the countdown.
     */
    public void onClickRefazer(View view) {
        final Intent i = new Intent(view.getContext(), ProvaActivity.class);
        i.putExtra("PROVA", prova);
        i.putExtra("QUESTOES", (Parcelable) getIntent().getParcelableExtra("QUESTOES"));
        i.putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_REFAZER);
        startActivity(i);
    }

    /**
     * Marks the exam as favourite, persists it and disables the button, so it cannot be pressed
     * again on this screen.
     */
    public void onClickFavorito(View view) {
        prova.setFavorito(true);
        ProvaDAO provaDAO = new ProvaDAO(getApplicationContext());
        provaDAO.persistir(prova);

        this.btnFavorito.setEnabled(false);

        Toast.makeText(ResumoActivity.this, Constantes.MSG_FAVORITO, Toast.LENGTH_LONG).show();
    }

    public void onClickAssunto(View view) {
        final Intent i = new Intent(view.getContext(), AssuntoActivity.class);
        i.putExtra("PROVA", prova);
        i.putExtra("QUESTOES", (Parcelable) getIntent().getParcelableExtra("QUESTOES"));
        startActivity(i);
    }
}
