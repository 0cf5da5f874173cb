/*
 * Displays a single traffic-code article or annex that arrives as a Parcelable extra under
 * "CTB_ARTIGO". It writes a formatted title and the article text into two TextViews, and the
 * action bar's up button closes the screen.
 */
package br.gov.sp.detran.simulado.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.model.ArtigoBean;
import br.gov.sp.detran.simulado.util.Constantes;

/**
 * Shows one CTB article opened from CtbExpandableActivity: its number (or annex number) and its
 * text.
 */
public class CtbDetalheActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ctb_detalhe);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra must be present. If it is missing, artigo is null and the getTipo call below
        // throws, as does a null tipo when it is unboxed for the comparison.
        ArtigoBean artigo = getIntent().getParcelableExtra("CTB_ARTIGO");

        TextView tvCtbTitulo = findViewById(R.id.tvCtbTitulo);
        TextView tvCtbTexto = findViewById(R.id.tvCtbTexto);

        // Tipo 0 é artigo; os demais são anexos, numerados a partir de DELTA_ANEXO
        if (artigo.getTipo() == 0) {
            tvCtbTitulo.setText(getString(R.string.ctb_titulo_artigo, artigo.getNumero()));
        } else {
            // Annex numbers are stored offset by DELTA_ANEXO, so subtracting it gives the annex's
            // own number: a numero of DELTA_ANEXO + 2 shows as annex 2.
            tvCtbTitulo.setText(getString(R.string.ctb_titulo_anexo, artigo.getNumero() - Constantes.DELTA_ANEXO));
        }
        tvCtbTexto.setText(artigo.getTexto());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow enabled in onCreate arrives as android.R.id.home, and finishing
                // returns to the screen that opened this one.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
