/*
 * Shows the score summary of a finished subject quiz and lets the user open its solution or a
 * chart. onCreate reads a ProvaBean from the "PROVA" extra and fills four text views with the
 * subject name and the three counts. onClickSolucao and the chart menu item read that same parcel
 * again from the launching intent. They forward it unchanged, to ProvaActivity in solution mode or
 * to GraficoAssuntoActivity. The action bar's up arrow and the back key both just finish the
 * activity.
 */
package br.gov.sp.detran.simulado.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.util.Constantes;

public class ResumoAssuntoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resumo_assunto);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView textViewAssunto = findViewById(R.id.textViewAssunto);
        TextView textViewRespCorr = findViewById(R.id.textViewRespCorr);
        TextView textViewRespErr = findViewById(R.id.textViewRespErr);
        TextView textViewNaoResp = findViewById(R.id.textViewNaoResp);

        Intent intent = getIntent();
        ProvaBean prova = intent.getParcelableExtra("PROVA");
        textViewAssunto.setText(prova.getNomeAssunto());
        // Counts are zero-padded to two digits, so 7 shows as "07" and 12 stays "12".
        textViewRespCorr.setText(String.format("%02d", prova.getTotalAcertos()));
        textViewRespErr.setText(String.format("%02d", prova.getTotalErros()));
        textViewNaoResp.setText(String.format("%02d", prova.getTotalNaoRespondidas()));

        Bundle args = getIntent().getExtras();
        // The subtitle comes from a separate "ARG_NOME_ASSUNTO" extra; if that key is absent,
        // getString yields null and the subtitle is cleared.
        if (args != null) {
            String nomeAssunto = args.getString("ARG_NOME_ASSUNTO");
            getSupportActionBar().setSubtitle(nomeAssunto);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.resumo_prova, menu);

        return true;
    }

    /**
     * Passes the received parcel on as-is, so the solution screen sees the same questions and
     * answers that are summarised here.
     */
    public void onClickSolucao(View v) {
        Context context = v.getContext();
        Intent intent = new Intent(context, ProvaActivity.class);
        Parcelable prova = getIntent().getParcelableExtra("PROVA");

        intent.putExtra("PROVA", prova);
        intent.putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_SOLUCAO);

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.viewGrafico:
                Intent intent = new Intent(this, GraficoAssuntoActivity.class);
                intent.putExtra("TITULO", "Gráfico dos exercícios");
                // The cast makes Java pick the Parcelable overload of putExtra for the generic
                // return value of getParcelableExtra.
                intent.putExtra("PROVA", (Parcelable) getIntent().getParcelableExtra("PROVA"));
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
