package br.gov.sp.detran.simulado.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.adapter.TextPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

/**
 * Páginas de texto sobre o uso do aplicativo. Na primeira execução, o botão de fim grava que o
 * tutorial já foi visto, e a próxima abertura vai direto para a Home.
 */
public class TutorialActivity extends AppCompatActivity {

	private static final String FIRST_RUN_KEY = "first_run_key";

	private static final int[] TUTORIAL_TEXT_IDS = { R.string.tutorial_texto_1,
			R.string.tutorial_texto_2, R.string.tutorial_texto_3 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tutorial);
		setTitle(R.string.title_section6);

		ViewPager paginas = findViewById(R.id.vp_tutorial);
		CirclePageIndicator indicator = findViewById(R.id.indicator);

		indicator.setFillColor(ContextCompat.getColor(this, R.color.cpi_fill_color));
		indicator.setPageColor(ContextCompat.getColor(this, R.color.black));
		indicator.setStrokeColor(ContextCompat.getColor(this, R.color.black));

		paginas.setAdapter(new TextPagerAdapter(TUTORIAL_TEXT_IDS, getSupportFragmentManager()));
		indicator.setViewPager(paginas);
	}

	public void onClickFinalizar(View v) {
		if (getIntent().getBooleanExtra(FIRST_RUN_KEY, false)) {
			getSharedPreferences(HomeActivity.SPSERVICOS_SHARED_PREFS, Context.MODE_PRIVATE)
					.edit().putBoolean(HomeActivity.SHOW_INTRO_PREFS_KEY, false).apply();
		}
		finish();
	}

	/**
	 * @param firstRun true para o tutorial da primeira execução, que ao terminar grava o flag.
	 */
	public static Intent newIntent(Activity activity, boolean firstRun) {
		Intent it = new Intent(activity, TutorialActivity.class);
		it.putExtra(FIRST_RUN_KEY, firstRun);
		return it;
	}
}
