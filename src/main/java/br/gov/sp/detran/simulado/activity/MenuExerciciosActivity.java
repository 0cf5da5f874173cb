/*
 * Android screen that shows a subject's question statistics and lets the user reopen a filtered
 * set of its questions. onCreate reads the subject id, name and ProvaBean from the launching
 * intent, then gives each question a fresh list of cloned alternatives and records their order.
 * onResume calls montarMenu, which asks ExercicioDao for stored answers and fills the counters.
 * Each clickable row builds a question list from stored answers, possibly through a choice dialog,
 * and hands it to LoadAndCreateIntentTask. That task shows a wait dialog, prepares the list off
 * the UI thread and then starts ProvaActivity.
 */
package br.gov.sp.detran.simulado.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.dao.ExercicioDao;
import br.gov.sp.detran.simulado.model.AlternativaBean;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.model.QuestaoBean;
import br.gov.sp.detran.simulado.util.Constantes;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MenuExerciciosActivity extends AppCompatActivity implements View.OnClickListener{

	/**
	 * Subject id read from the extras; used for DAO lookups and forwarded unchanged to
	 * ProvaActivity.
	 */
	private int idAssunto;
	/**
	 * Full question set for the subject; every filter below iterates over its questions, never
	 * over DAO rows.
	 */
	private ProvaBean prova;
	private TextView txtAssunto;
	private TextView txtQuantidadeQuestoes;
	private TextView txtAproveitamento;

	/**
	 * Labels of the four clickable rows, whose texts montarMenu rewrites on every resume.
	 */
	private TextView txtTituloMenuTodasQuestoes;
	private TextView txtQuestoesNaoResolvidas;
	private TextView txtQuestoesCorretas;
	private TextView txtQuestoesIncorretas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_menu_list_exercicios);

		findViewById(R.id.llRefazerTodas).setOnClickListener(this);
		findViewById(R.id.llNaoRespondidas).setOnClickListener(this);
		findViewById(R.id.llCorreta).setOnClickListener(this);
		findViewById(R.id.llIncorreta).setOnClickListener(this);

		txtAssunto = findViewById(R.id.txtAssunto);
		txtQuantidadeQuestoes = findViewById(R.id.txtQuantidadeQuestoes);
		txtAproveitamento = findViewById(R.id.txtAproveitamento);

		txtTituloMenuTodasQuestoes = findViewById(R.id.txtTituloMenuTodasQuestoes);
		txtQuestoesNaoResolvidas = findViewById(R.id.txtQuestoesNaoResolvidas);
		txtQuestoesCorretas = findViewById(R.id.txtQuestoesCorretas);
		txtQuestoesIncorretas = findViewById(R.id.txtQuestoesIncorretas);

		// These keys are the same ones LoadAndCreateIntentTask puts when launching ProvaActivity.
		Bundle arg = getIntent().getExtras();
		if (arg != null) {
			idAssunto = arg.getInt("ARG_ID_ASSUNTO");
			txtAssunto.setText(arg.getString("ARG_NOME_ASSUNTO"));
			prova = arg.getParcelable("PROVA");
		}

		// Clona as alternativas de cada questão e registra a ordem em que aparecem
		for (int i = 0; i < prova.getQuestoesProva().size(); i++) {
			QuestaoBean questao = prova.getQuestoesProva().get(i);
			// The order string is reset first because the loop below appends to whatever value it
			// finds.
			questao.setOrdemAlternativas(null);
			List<AlternativaBean> listAlternativas = new ArrayList<>();
			for (int j = 0; j < questao.getAlternativaBeans().size(); j++) {
				listAlternativas.add(questao.getAlternativaBeans().get(j).clone());
				// A null order string starts from empty, so codes 3, 1, 2 give "3,1,2," with a
				// trailing comma.
				String ord = questao.getOrdemAlternativas() != null ? questao.getOrdemAlternativas() : "";
				questao.setOrdemAlternativas(ord + questao.getAlternativaBeans().get(j).getCodAlternativa() + ",");
			}
			// The question's alternative list is replaced by the list built from each
			// alternative's clone().
			questao.setAlternativaBeans(listAlternativas);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem opcao) {

		switch (opcao.getItemId()){
			// The toolbar home arrow simply closes this screen.
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(opcao);
		}
	}

	/**
	 * Recomputing here rather than in onCreate refreshes the counts when the user returns from
	 * ProvaActivity.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		montarMenu();
	}

	/**
	 * Counts answered, correct and wrong questions from the DAO rows and writes them to the
	 * labels, or shows zero stats with "Responder" wording when nothing has been answered.
	 */
	private void montarMenu() {
		ExercicioDao exercicioDao = new ExercicioDao(this);

		List<QuestaoBean> questaoBeans = new ArrayList<>(exercicioDao.getAproveitamento(idAssunto));

		if (questaoBeans.size() > 0) {
			float taxaAcerto;
			float totalQuestoesResolvidas = 0;
			float questoesAcertadas = 0;
			float questoesErradas = 0;

			for(int i = 0; i < questaoBeans.size(); i++) {
				// A stored answer of 0 marks an unanswered question, which counts toward neither
				// correct nor wrong.
				if (questaoBeans.get(i).getAlternativaRespondida() != 0) {
					totalQuestoesResolvidas += 1;
					if (Objects.equals(questaoBeans.get(i).getAlternativaCorreta(), questaoBeans.get(i).getAlternativaRespondida())) {
						questoesAcertadas += 1;
					} else {
						questoesErradas += 1;
					}
				}
			}

			// For example, 3 correct out of 4 answered gives 75.00. With no correct answers the
			// rate is 0, so the division never runs with zero answered.
			taxaAcerto = questoesAcertadas != 0?(questoesAcertadas * 100) / totalQuestoesResolvidas : 0;

			// DAO rows with no answered question fall back to the same zero display as an empty
			// result, with counts taken from prova.
			if (totalQuestoesResolvidas > 0.0) {
				txtAproveitamento.setText("Taxa de acerto: " + String.format("%.2f", taxaAcerto) + "%");
				txtQuantidadeQuestoes.setText(String.valueOf(questaoBeans.size()));
				txtTituloMenuTodasQuestoes.setText("Refazer todas as quest\u00f5es");
				// Unanswered is rows minus answered: 10 rows with 4 answered shows "6".
				txtQuestoesNaoResolvidas.setText(String.format("%.0f", (questaoBeans.size() - totalQuestoesResolvidas)));
				txtQuestoesCorretas.setText(String.format("%.0f", questoesAcertadas));
				txtQuestoesIncorretas.setText(String.format("%.0f", questoesErradas));
			} else {
				txtAproveitamento.setText("Taxa de acerto: " + String.format("%.2f", 0.0) + "%");
				txtQuantidadeQuestoes.setText(String.valueOf(prova.getQuestoesProva().size()));
				txtTituloMenuTodasQuestoes.setText("Responder todas as quest\u00f5es");
				txtQuestoesNaoResolvidas.setText(String.valueOf(prova.getQuestoesProva().size()));
				txtQuestoesCorretas.setText(String.format("%.0f", 0.0));
				txtQuestoesIncorretas.setText(String.format("%.0f", 0.0));
			}
		} else {
			txtAproveitamento.setText("Taxa de acerto: " + String.format("%.2f", 0.0) + "%");
			txtQuantidadeQuestoes.setText(String.valueOf(prova.getQuestoesProva().size()));
			txtTituloMenuTodasQuestoes.setText("Responder todas as quest\u00f5es");
			txtQuestoesNaoResolvidas.setText(String.valueOf(prova.getQuestoesProva().size()));
			txtQuestoesCorretas.setText(String.format("%.0f", 0.0));
			txtQuestoesIncorretas.setText(String.format("%.0f", 0.0));
		}
	}


	@Override
	public void onClick(View view) {
		// The "all" row always launches. The other rows launch or offer a choice only when their
		// filter finds questions, and otherwise show an error dialog titled with the row's name.
		switch (view.getId()){
			case R.id.llRefazerTodas:
				criarIntent(Constantes.TIPO_EXIBICAO_EXERCICIO, prova.getQuestoesProva());
				break;

			case R.id.llNaoRespondidas:
				List<QuestaoBean> naoRespondidas = montarNaoRespondidas();
				if (naoRespondidas != null && naoRespondidas.size() > 0) {
					criarIntent(Constantes.TIPO_EXIBICAO_EXERCICIO, naoRespondidas);
				} else {
					createDialogErro("Quest\u00f5es n\u00e3o respondidas");
				}
				break;

			case R.id.llCorreta:
				List<QuestaoBean> acertei = montarQuestoesCorretas();
				if (acertei != null && acertei.size() > 0) {
					createDialog(acertei);
				} else {
					createDialogErro("Quest\u00f5es que acertei");
				}
				break;

			case R.id.llIncorreta:
				List<QuestaoBean> errei = montarQuestoesIncorretas();
				if (errei != null && errei.size() > 0) {
					createDialog(errei);
				} else {
					createDialogErro("Quest\u00f5es que errei");
				}
				break;

			default: break;
		}
	}

	/**
	 * Collects questions whose stored answer from the DAO is 0, meaning never answered. A new DAO
	 * is created for each question.
	 */
	private List<QuestaoBean> montarNaoRespondidas() {
		List<QuestaoBean> listExercicio = new ArrayList<>();

		for (int i = 0; i < prova.getQuestoesProva().size(); i++){
			QuestaoBean questaoBean = prova.getQuestoesProva().get(i);

			ExercicioDao exercicioDao = new ExercicioDao(this);

			int respondida = exercicioDao.getAlternativaRespondida(questaoBean.getCodAssunto(), questaoBean.getCodQuestao());

			if (respondida == 0){
				listExercicio.add(questaoBean);
			}
		}

		return listExercicio;
	}

	private List<QuestaoBean> montarQuestoesCorretas() {
		List<QuestaoBean> listExercicio = new ArrayList<>();

		for (int i = 0; i < prova.getQuestoesProva().size(); i++){
			QuestaoBean questaoBean = prova.getQuestoesProva().get(i);

			ExercicioDao exercicioDao = new ExercicioDao(this);

			int respondida = exercicioDao.getAlternativaRespondida(questaoBean.getCodAssunto(), questaoBean.getCodQuestao());

			// Keeps a question only when the stored answer equals its correct alternative.
			if (respondida == questaoBean.getAlternativaCorreta()){
				listExercicio.add(questaoBean);
			}
		}

		return listExercicio;
	}

	private List<QuestaoBean> montarQuestoesIncorretas() {
		List<QuestaoBean> listExercicio = new ArrayList<>();

		for (int i = 0; i < prova.getQuestoesProva().size(); i++){
			QuestaoBean questaoBean = prova.getQuestoesProva().get(i);

			ExercicioDao exercicioDao = new ExercicioDao(this);

			int respondida = exercicioDao.getAlternativaRespondida(questaoBean.getCodAssunto(), questaoBean.getCodQuestao());

			// Unanswered questions (0) are excluded first, so they are not counted as wrong.
			if (respondida != 0){
				if (respondida != questaoBean.getAlternativaCorreta()){
					listExercicio.add(questaoBean);
				}
			}
		}

		return listExercicio;
	}

	/**
	 * Offers a choice for a filtered list. "Responder novamente" reopens it in exercise mode, "Ver
	 * corrigidas" opens it in solution mode. Since the dialog is not cancelable, the user must
	 * pick a button.
	 */
	private void createDialog(final List<QuestaoBean> questaoBeans){
		new AlertDialog.Builder(this)
				.setTitle("Aviso")
				.setMessage("Selecione uma op\u00e7\u00e3o:")
				.setCancelable(false)
				.setPositiveButton("Responder novamente", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						criarIntent(Constantes.TIPO_EXIBICAO_EXERCICIO, questaoBeans);
					}
				})
				.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNeutralButton("Ver corrigidas", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						criarIntent(Constantes.TIPO_EXIBICAO_SOLUCAO, questaoBeans);
					}
				})
				.show();
	}

	/**
	 * Shown when a filter finds no questions; the title names the filter that came up empty.
	 */
	private void createDialogErro(String titulo){
		new AlertDialog.Builder(this)
				.setMessage("Nenhuma quest\u00e3o dispon\u00edvel")
				.setCancelable(false)
				.setTitle(titulo)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	/**
	 * Creating the task shows the wait dialog at once on the calling thread; execute then runs the
	 * preparation in the background.
	 */
	private void criarIntent(int tipo, List<QuestaoBean> listQuestoesBean){
		new LoadAndCreateIntentTask(tipo, listQuestoesBean).execute();
	}

	/**
	 * Builds the ProvaActivity intent in the background while a non-cancelable wait dialog blocks
	 * the menu. onPostExecute closes that dialog and starts the activity.
	 */
	private class LoadAndCreateIntentTask extends AsyncTask<Void, Void, Intent> {

		private final int tipoExibicao;
		private final List<QuestaoBean> questaoBeans;
		private final AlertDialog aguarde;

		public LoadAndCreateIntentTask(int tipoExibicao, List<QuestaoBean> questaoBeans) {
			this.tipoExibicao = tipoExibicao;
			this.questaoBeans = questaoBeans;

			// An indeterminate spinner serves as the wait dialog's body, since there is no
			// progress to report.
			final ProgressBar pbCarregando = new ProgressBar(MenuExerciciosActivity.this);
			pbCarregando.setIndeterminate(true);

			aguarde = new AlertDialog.Builder(MenuExerciciosActivity.this)
					.setTitle("Aguarde")
					.setMessage("Carregando quest\u00f5es")
					.setCancelable(false)
					.setView(pbCarregando)
					.show();
		}

		@Override
		protected Intent doInBackground(Void... params) {
			// prova is cloned, then given the filtered list, so the launched screen sees only the
			// selected questions under the subject's name.
			ProvaBean provaUnica = prova.clone();
			provaUnica.setQuestoesProva(questaoBeans);
			provaUnica.setNomeAssunto(txtAssunto.getText().toString());

			// In solution mode the selected questions go to getAlternativasRespondidas before the
			// intent is built.
			if (tipoExibicao == Constantes.TIPO_EXIBICAO_SOLUCAO){
				ExercicioDao exercicioDao = new ExercicioDao(getApplicationContext());
				exercicioDao.getAlternativasRespondidas(questaoBeans);
			}

			// In exercise mode each question's in-memory answer is set to null and the question is
			// then passed to inserirExercicios.
			if (tipoExibicao == Constantes.TIPO_EXIBICAO_EXERCICIO) {
				for (QuestaoBean questaoBean : provaUnica.getQuestoesProva()) {
					questaoBean.setAlternativaRespondida(null);
					ExercicioDao exercicioDao = new ExercicioDao(getApplicationContext());
					exercicioDao.inserirExercicios(questaoBean);
				}
			}

			// The extra keys here mirror those read in onCreate, and ARG_TIPO_EXIBICAO carries the
			// chosen mode.
			Intent it = new Intent(MenuExerciciosActivity.this, ProvaActivity.class);
			it.putExtra("ARG_ID_ASSUNTO", idAssunto);
			it.putExtra("ARG_TIPO_EXIBICAO", tipoExibicao);
			it.putExtra("PROVA", provaUnica);
			it.putExtra("ARG_NOME_ASSUNTO", txtAssunto.getText().toString());

			return it;
		}

		@Override
		protected void onPostExecute(Intent intent) {
			super.onPostExecute(intent);
			aguarde.dismiss();
			startActivity(intent);
		}
	}

	/**
	 * Returning true without inflating anything leaves the options menu empty; only the home arrow
	 * is handled.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
