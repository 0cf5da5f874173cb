/*
 * Shows a test's results grouped by subject. onCreate reads the ProvaBean passed under "PROVA" and
 * runs Helper.calcularResumoProvaPorAssunto on it. It then sorts the prova's subject list by name
 * and gives that list to an AssuntoAdapter in a vertical RecyclerView. The Up button closes the
 * screen.
 */
package br.gov.sp.detran.simulado.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.adapter.AssuntoAdapter;
import br.gov.sp.detran.simulado.model.AssuntoBean;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.util.Helper;

import java.util.Collections;
import java.util.Comparator;

/**
 * Activity que mostra o resumo das questoes por assunto
 */
public class AssuntoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assunto);

        //Pegar do intent
        final ProvaBean prova = getIntent().getParcelableExtra("PROVA");

        // Runs before the sort and the adapter, which both work on prova.getAssuntos().
        Helper.calcularResumoProvaPorAssunto(AssuntoActivity.this, prova);

        Collections.sort(prova.getAssuntos(), new Comparator<AssuntoBean>() {
            @Override
            public int compare(AssuntoBean lhs, AssuntoBean rhs) {
                // String.compareTo orders by character code, so the sort is case-sensitive:
                // "Zebra" comes before "azul", and accented capitals such as "É" come after every
                // unaccented letter.
                return lhs.getNomeAssunto().compareTo(rhs.getNomeAssunto());
            }
        });

        RecyclerView recyclerView = findViewById(R.id.listViewResumo);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new AssuntoAdapter(prova.getAssuntos()));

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
