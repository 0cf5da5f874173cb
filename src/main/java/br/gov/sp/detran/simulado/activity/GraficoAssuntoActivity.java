/*
 * Hosts GraficoAssuntoFragment and supplies its chart data: three values and a display flag. The
 * values come from the intent's float array or, when that extra is absent, from the ProvaBean's
 * getTotalAcertos, getTotalErros and getTotalNaoRespondidas. The title comes from the TITULO
 * extra, and the Up button closes the screen.
 */
package br.gov.sp.detran.simulado.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.fragment.GraficoAssuntoFragment;
import br.gov.sp.detran.simulado.model.ProvaBean;

/**
 * Activity com o fragmento do grafico de resultado por assunto
 */
public class GraficoAssuntoActivity extends AppCompatActivity {

    /**
     * Static, so the array is shared by all instances and outlives any one of them; each onCreate
     * that has an intent replaces it.
     */
    private static float[] valoresGrafico = new float[3];
    private Boolean isExibicaoAvancada;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grafico_assunto);

        setTitle(getIntent().getStringExtra("TITULO"));

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();

        if (intent != null) {
            Bundle extras = intent.getExtras();
            valoresGrafico = extras.getFloatArray("valoresGrafico");
            // getBoolean yields false when the extra is missing.
            isExibicaoAvancada = extras.getBoolean("PARAM_EXIBICAO_AVANCADA");

            //se os valores nao vierem no intent entao captura do intent o objeto prova
            if (valoresGrafico == null) {
                ProvaBean prova = intent.getParcelableExtra("PROVA");
                // The index order is fixed: 0 = acertos, 1 = erros, 2 = não respondidas. Totals of
                // 20, 7 and 3 give {20, 7, 3}.
                valoresGrafico = new float[3];

                valoresGrafico[0] = prova.getTotalAcertos();
                valoresGrafico[1] = prova.getTotalErros();
                valoresGrafico[2] = prova.getTotalNaoRespondidas();
            }
        }

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new GraficoAssuntoFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the options menu empty.
        return true;
    }

    /**
     * Public accessors for the values gathered in onCreate; they hold meaningful data only after
     * onCreate has run.
     */
    public float[] valoresGrafico() {
        return valoresGrafico;
    }

    public Boolean getExibicaoAvancada() {
        return isExibicaoAvancada;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
