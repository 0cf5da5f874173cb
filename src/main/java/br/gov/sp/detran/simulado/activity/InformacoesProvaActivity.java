/*
 * Shows the details of one test type passed in as a ProvaTipo extra: its title, minutes, question
 * count and required correct answers, plus a pager of info texts with arrows and a circle
 * indicator. The start button runs ProvaTask with the type's code. The task answers through
 * ProvaDelegate in lidaComRetornoProva, which opens ProvaActivity and closes this screen.
 */
package br.gov.sp.detran.simulado.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.adapter.TextPagerAdapter;
import br.gov.sp.detran.simulado.application.SimuladoApplication;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.task.ProvaDelegate;
import br.gov.sp.detran.simulado.task.ProvaTask;
import br.gov.sp.detran.simulado.util.Constantes;
import br.gov.sp.detran.simulado.viewmodel.ProvaTipo;

import com.viewpagerindicator.CirclePageIndicator;

public class InformacoesProvaActivity extends AppCompatActivity implements ProvaDelegate {

	/**
	 * Extra key written by newIntent and read in onCreate; onCreate uses provaTipo without a null
	 * check, so callers must launch through newIntent.
	 */
	private static final String PROVA_TIPO_KEY = "prova_tipo_key";

	private ProvaTipo provaTipo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_informacoes_prova);
		setTitle(R.string.title_section1);
		
		Intent i = getIntent();
		
		provaTipo = (ProvaTipo) i.getSerializableExtra(PROVA_TIPO_KEY);
		
		Button comecar = findViewById(R.id.bt_comecar);
		TextView minutos = findViewById(R.id.tv_minutos);
		TextView questoes = findViewById(R.id.tv_questoes);
		TextView acertos = findViewById(R.id.tv_qtd_acertos);
		TextView titulo = findViewById(R.id.tv_titulo);
		final ViewPager infos = findViewById(R.id.vp_infos);
		CirclePageIndicator indicator = findViewById(R.id.indicator);
		final ImageView left = findViewById(R.id.iv_arrow_left);
		final ImageView right = findViewById(R.id.iv_arrow_right);
		
		indicator.setFillColor(ContextCompat.getColor(this, R.color.cpi_fill_color));
		indicator.setPageColor(ContextCompat.getColor(this, R.color.black));
		indicator.setStrokeColor(ContextCompat.getColor(this, R.color.black));

		titulo.setText(provaTipo.titulo);
		comecar.setText(provaTipo.comecarTextoResId);
		// String.valueOf is needed because TextView.setText(int) would treat these numbers as
		// string resource ids.
		minutos.setText(String.valueOf(provaTipo.minutos));
		questoes.setText(String.valueOf(provaTipo.questoes));
		acertos.setText(String.valueOf(provaTipo.acertos));
		
		final int[] infosTextIds = provaTipo.infoTextsResIds;
		
		PagerAdapter adapter = new TextPagerAdapter(infosTextIds, getSupportFragmentManager());
		
		infos.setAdapter(adapter);
		indicator.setViewPager(infos);
		
		// The pager opens on page 0, so the left arrow starts in its inactive image.
		left.setImageResource(R.drawable.arrow_left_inactive);
		
		// With a single page, onPageSelected never fires, so the hidden arrows and the removed
		// indicator stay that way.
		if(infosTextIds.length == 1){
			left.setVisibility(View.INVISIBLE);
			right.setVisibility(View.INVISIBLE);
			indicator.setVisibility(View.GONE);
		}
		
		// Registered on the indicator, which setViewPager above has bound to the pager, so it is
		// told of each page change.
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {				
			}

			@Override
			public void onPageSelected(int position) {
				// Example with 3 pages: page 0 shows left inactive and right active, page 1 both
				// active, page 2 left active and right hidden. The left arrow is never hidden,
				// only dimmed.
				if(position == 0){
					left.setImageResource(R.drawable.arrow_left_inactive);
					right.setImageResource(R.drawable.arrow_right);
					right.setVisibility(View.VISIBLE);
				} else if(position == infosTextIds.length-1){
					left.setImageResource(R.drawable.arrow_left);
					right.setImageResource(R.drawable.arrow_right_inactive);
					right.setVisibility(View.INVISIBLE);
				} else {
					left.setImageResource(R.drawable.arrow_left);
					right.setImageResource(R.drawable.arrow_right);
					right.setVisibility(View.VISIBLE);
				}
			}
			
		});
		
		// Arrows move one page with smooth scrolling, and the bounds checks keep the index within
		// 0 to length-1. The page-change listener then updates the arrow images.
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int curr = infos.getCurrentItem();
				if(curr == 0){
					return;
				}
				infos.setCurrentItem(curr-1, true);
			}
		});
		
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int curr = infos.getCurrentItem();
				if(curr == infosTextIds.length-1){
					return;
				}
				infos.setCurrentItem(curr+1, true);
				
			}
		});
		
		comecar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The task gets this activity as its delegate plus the type code; the event is
				// logged right away, without waiting for the task's result.
				ProvaTask task = new ProvaTask(InformacoesProvaActivity.this, provaTipo.cod);
				task.execute();

				SimuladoApplication.logEvent(InformacoesProvaActivity.this, "Prova", "select", provaTipo.label, "simulador_prova_event");
			}
		});

	}
	
	/**
	 * Stored as a Serializable extra under PROVA_TIPO_KEY and cast back to ProvaTipo in onCreate.
	 */
	public static Intent newIntent(Activity activity, ProvaTipo provaTipo){
		Intent it = new Intent(activity, InformacoesProvaActivity.class);
		it.putExtra(PROVA_TIPO_KEY, provaTipo);
		
		return it;
	}
	
	@Override
	public void lidaComRetornoProva(ProvaBean prova) {
		// Stamps the type code onto the returned bean, then starts ProvaActivity in
		// TIPO_EXIBICAO_REFAZER mode. Finishing here means back from the test does not return to
		// this screen.
		prova.setCodTipoProva(provaTipo.cod);
		
		Intent intent = new Intent(this, ProvaActivity.class);
		intent.putExtra("PROVA", prova);
		intent.putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_REFAZER);
		startActivity(intent);
		
		finish();
	}

}
