/*
 * Lists the subjects that have questions and, on a tap, builds a shuffled practice test for the
 * chosen subject and opens it in MenuExerciciosActivity. onCreateView first calls carregarProvas,
 * which reads subjects, questions and alternatives from three CSV assets into the assuntos map
 * that both the list and the background task read. LoadAssuntoAndCreateDialogTask copies the
 * subject's questions, puts each question's alternatives in an order saved through ExercicioDao,
 * creating and saving one when absent, and orders the questions the same way, so repeated visits
 * keep the same sequence. The options menu opens a chart built from the question total recorded by
 * carregarProvas and answer counts from ExercicioDao.
 */
package br.gov.sp.detran.simulado.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.GraficoAssuntoActivity;
import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.activity.MenuExerciciosActivity;
import br.gov.sp.detran.simulado.dao.ExercicioDao;
import br.gov.sp.detran.simulado.model.AlternativaBean;
import br.gov.sp.detran.simulado.model.AssuntoBean;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.model.QuestaoBean;
import br.gov.sp.detran.simulado.util.Helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Um simples {@link Fragment} subclass. Use the
 * {@link ExerciciosFragment#newInstance} factory method to create an instance
 * of this fragment.
 *
 */
public class ExerciciosFragment extends Fragment {

	/**
	 * Key under which newInstance stores the section number that onAttach later reports to
	 * HomeActivity.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";


	/**
	 * Sorted subject names shown in the list; a tapped position indexes into this list, and the
	 * task maps the name back to its AssuntoBean.
	 */
	private ArrayList<String> listAssunto;

	/**
	 * Subjects by code, filled by carregarProvas; each subject holds its questions and each
	 * question its alternatives.
	 */
	private Map<Integer, AssuntoBean> assuntos;

	/**
	 * Number of distinct question codes read from the question CSV, used as the total when the
	 * chart works out unanswered questions.
	 */
	private Integer qtdeQuestoes = 0;

	ListView listViewExercicios;

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param sectionNumber
	 *            the section number.
	 * @return A new instance of fragment ExerciciosFragment.
	 */
	public static ExerciciosFragment newInstance(int sectionNumber) {

		ExerciciosFragment fragment = new ExerciciosFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);

		return fragment;
	}

	public ExerciciosFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
		// invoked.
		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.fragment_exercicios,
				container, false);

		// Runs on the main thread and must finish before the loop below, which reads assuntos.
		carregarProvas();

		listAssunto = new ArrayList<String>();
		for (AssuntoBean assunto : assuntos.values()) {

			// Adiciona somente os assuntos que tem questões a responder
			if (assunto.getQuestaoBeans() != null) {
				listAssunto.add(assunto.getNomeAssunto());
			}
		}

		// Strings compare by character code, so a name starting with an accented capital sorts
		// after names starting with plain letters.
		Collections.sort(listAssunto);

		listViewExercicios = rootView
				.findViewById(R.id.listViewExercicios);

		ArrayAdapter<String> adpItemProva = new ArrayAdapter<String>(
				rootView.getContext(),
				android.R.layout.simple_list_item_1, listAssunto);

		listViewExercicios.setAdapter(adpItemProva);

		listViewExercicios.setOnItemClickListener(mOnClickListenerProva);

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		// The host must be a HomeActivity or the cast fails; the section number comes from the
		// arguments set in newInstance.
		super.onAttach(activity);
		((HomeActivity) activity).onSectionAttached(getArguments().getInt(
				ARG_SECTION_NUMBER));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		((HomeActivity) context).onSectionAttached(getArguments().getInt(
				ARG_SECTION_NUMBER));
	}

	/**
	 * Reorders questoes in place to the comma-separated code order saved for the subject, so the
	 * sequence stays the same between visits. Saved codes with no matching question are skipped;
	 * questions missing from the saved order are shuffled, appended and the extended order saved.
	 * Example: saved "3,1" with questions 1, 2, 3 and 4 gives 3, 1 and then 2 and 4 in random
	 * order, such as 3,1,4,2, which replaces "3,1" in storage.
	 */
	private void order(Integer codAssunto, List<QuestaoBean> questoes) {

		String ordem = new ExercicioDao(getActivity()).getOrdemSalvaAssunto(codAssunto);
		String[] ordemSalva = ordem != null ? ordem.split(",") : null;

		// Se existe a ordem de questão salva
		if (ordemSalva != null) {
			List<QuestaoBean> questoesOrdem = new ArrayList<QuestaoBean>();
			for (String codOrdem : ordemSalva) {

				// Procura a questão na lista pelo código
				for (QuestaoBean questao : questoes) {

					// Se encontrou a mesma, adiciona na lista de ordem
					if (questao.getCodQuestao().equals(
							Integer.parseInt(codOrdem))) {
						questoesOrdem.add(questao);
					}
				}
			}
			// What remains are the questions absent from the saved order, which decide whether the
			// order must be extended and saved again.
			questoes.removeAll(questoesOrdem);

			// Questões que não estavam na ordem salva
			// são embaralhadas e adicionadas ao final
			if (questoes.size() > 0) {
				// Ordena as questões de forma aleatória
				Collections.shuffle(questoes, new Random(System.nanoTime()));
				// Recoloca na lista de questões no final
				// E salva estas questões na ordem de execução também
				questoesOrdem.addAll(questoes);
				new ExercicioDao(getActivity()).saveOrdemQuestoesAssunto(codAssunto,
						toOrderString(questoesOrdem));
			}

			// Limpa e adiciona a ordem que foi salva
			questoes.clear();
			// questoes is the caller's list, so it is refilled rather than replaced for the new
			// order to reach the caller.
			questoes.addAll(questoesOrdem);
		}
		// Se não existe, embaralha as questões e salva na ordem
		else {
			// Ordena as questões de forma aleatória
			Collections.shuffle(questoes, new Random(System.nanoTime()));
			// With no saved order, this shuffle becomes the saved one, so later visits reuse it.
			new ExercicioDao(getActivity()).saveOrdemQuestoesAssunto(codAssunto, toOrderString(questoes));
		}
	}

	/**
	 * Joins the question codes with commas, e.g. codes 7, 2 and 9 give "7,2,9": the loop appends a
	 * comma after every code and the replace below drops the last one.
	 */
	private String toOrderString(List<QuestaoBean> questoes) {

		StringBuilder builder = new StringBuilder();
		for (QuestaoBean questao : questoes) {
			builder.append(questao.getCodQuestao());
			builder.append(",");
		}
		builder.replace(builder.length() - 1, builder.length(), "");

		return builder.toString();
	}

	/**
	 * Shuffles in place from the last index down, swapping each element with the one at a random
	 * index from 0 to i; the seed comes from System.nanoTime.
	 */
	private void shuffleArray(byte[] array) {

		Random rng = new Random(System.nanoTime());
		for (int i = array.length - 1; i > 0; i--) {
			int index = rng.nextInt(i + 1);
			byte a = array[index];
			array[index] = array[i];
			array[i] = a;
		}
	}

	/**
	 * Rearranges alternativas in place so that position k holds the alternative found at index
	 * ordem[k]; for example ordem {2,0,3,1} turns A,B,C,D into C,A,D,B. Exactly four entries of
	 * ordem are read, so it must hold four indexes that are valid for the list.
	 */
	private void order(List<AlternativaBean> alternativas, byte[] ordem) {

		List<AlternativaBean> alternativasOrdenadas = new ArrayList<AlternativaBean>(
				alternativas.size());

		alternativasOrdenadas.add(alternativas.get(ordem[0]));
		alternativasOrdenadas.add(alternativas.get(ordem[1]));
		alternativasOrdenadas.add(alternativas.get(ordem[2]));
		alternativasOrdenadas.add(alternativas.get(ordem[3]));
		// Cleared and refilled so the question's own list carries the new order.
		alternativas.clear();
		alternativas.addAll(alternativasOrdenadas);
	}

	/**
	 * Builds assuntos from the three CSV assets: subjects first, then questions attached to their
	 * subject by code, then alternatives attached to their question by code. Columns are read by
	 * index, and Integer.parseInt throws NumberFormatException on a non-numeric code.
	 */
	private void carregarProvas() {

		List<String[]> lstAssunto = Helper.readCsv(getActivity()
				.getApplicationContext(), "csv/tb_assunto.csv");

		List<String[]> lstQuestao = Helper.readCsv(getActivity()
				.getApplicationContext(), "csv/tb_questao.csv");

		List<String[]> lstAlternativa = Helper.readCsv(getActivity()
				.getApplicationContext(), "csv/tb_alternativa.csv");

		assuntos = new HashMap<Integer, AssuntoBean>();
		AssuntoBean assuntoNovo;
		for (String[] assuntoCsv : lstAssunto) {
			assuntoNovo = new AssuntoBean();
			assuntoNovo.setCodAssunto(Integer.parseInt(assuntoCsv[0]));
			// Keeps the first character and lowercases the rest, e.g. "NORMAS GERAIS" becomes
			// "Normas gerais"; an empty column makes substring throw.
			assuntoNovo.setNomeAssunto(assuntoCsv[1].substring(0, 1).concat(
					assuntoCsv[1].substring(1).toLowerCase()));
			assuntoNovo.setDescricaoAssunto(assuntoCsv[2].substring(0, 1)
					.concat(assuntoCsv[2].substring(1).toLowerCase()));

			assuntos.put(assuntoNovo.getCodAssunto(), assuntoNovo);
		}

		// Questions by code, kept so alternatives can be attached below; a repeated code replaces
		// the earlier entry here.
		Map<Integer, QuestaoBean> mapQuestao = new HashMap<Integer, QuestaoBean>();
		QuestaoBean questaoNova;
		for (String[] questaoCsv : lstQuestao) {

			questaoNova = new QuestaoBean();
			questaoNova.setCodQuestao(Integer.parseInt(questaoCsv[0]));
			// Column 1 is not read; column 2 links the question to its subject.
			questaoNova.setCodAssunto(Integer.parseInt(questaoCsv[2]));
			questaoNova.setPergunta(questaoCsv[3]);
			questaoNova.setAlternativaCorreta(Integer.parseInt(questaoCsv[4]));

			mapQuestao.put(questaoNova.getCodQuestao(), questaoNova);

			// A question whose subject code is missing from the subject file stays in mapQuestao,
			// so it counts in qtdeQuestoes, yet appears under no subject.
			if (assuntos.containsKey(questaoNova.getCodAssunto())) {
				assuntos.get(questaoNova.getCodAssunto()).addQuestaoBean(
						questaoNova);
			}
		}
		qtdeQuestoes = mapQuestao.size();

		AlternativaBean itemAlternativa;
		for (String[] alternativaCsv : lstAlternativa) {
			itemAlternativa = new AlternativaBean();
			itemAlternativa.setCodAlternativa(Integer
					.parseInt(alternativaCsv[0]));
			itemAlternativa.setCodQuestao(Integer.parseInt(alternativaCsv[1]));
			itemAlternativa.setAlternativa(alternativaCsv[2]);

			// Alternatives pointing to an unknown question code are dropped.
			if (mapQuestao.containsKey(itemAlternativa.getCodQuestao()))
				mapQuestao.get(itemAlternativa.getCodQuestao()).addAlternativaBean(itemAlternativa);
		}
	}

	/**
	 * Prepares the chosen subject's test off the main thread while a non-cancelable wait dialog is
	 * shown. The constructor runs on the thread that creates the task, the main thread when
	 * started from the list click, and onPostExecute closes the dialog and then opens the test or
	 * reports that there are no questions.
	 */
	class LoadAssuntoAndCreateDialogTask extends
			AsyncTask<Void, Void, Intent> {

		private final int position;
		private final AlertDialog aguarde;

		public LoadAssuntoAndCreateDialogTask(int position) {
			this.position = position;

			ProgressBar progress = new ProgressBar(getActivity());
			progress.setIndeterminate(true);

			aguarde = new AlertDialog.Builder(getActivity())
					.setTitle("Aguarde").setMessage("Carregando questões")
					.setCancelable(false).setView(progress).show();
		}

		@Override
		protected Intent doInBackground(Void... params) {
			// The position is turned back into a subject by name; if two subjects share a name,
			// the first one met in the map's iteration order is used.
			String nomeAssunto = listAssunto.get(position);

			AssuntoBean assuntoClicado = null;
			for (AssuntoBean assunto : assuntos.values()) {
				if (assunto.getNomeAssunto().equals(nomeAssunto)) {
					assuntoClicado = assunto;
					break;
				}
			}

			// Cria a prova com as questões do assunto
			ProvaBean prova = new ProvaBean();
			prova.setQuestoesProva(assuntoClicado.getQuestaoBeans());
			// A copy, so that a second tap does not apply the saved orders again on top of the first.
			prova = prova.clone();

			// Carrega as ordens de alternativas possíveis salvas
			Map<Integer, byte[]> mapQuestaoAlternativa = new ExercicioDao(
					getActivity()).getOrdensAlternativas();

			// Para cada questão da prova
			byte[] ordem;
			// Saved alternative orders, keyed by question code, are loaded once above and applied
			// to each question reached through the copy.
			for (QuestaoBean questao : prova.getQuestoesProva()) {

				ordem = mapQuestaoAlternativa.get(questao.getCodQuestao());

				// Se não existe uma ordem já salva
				if (ordem == null) {

					// Cria uma nova ordem, embaralha e salva a mesma
					ordem = new byte[] { 0, 1, 2, 3 };
					// A new order is saved at once, so this question shows its alternatives in the
					// same order on later visits.
					shuffleArray(ordem);
					new ExercicioDao(getActivity()).saveAlternativaOrdem(
							questao.getCodQuestao(), ordem);
				}

				order(questao.getAlternativaBeans(), ordem);
			}

			// Questions are ordered after their alternatives, using the subject code to look up
			// and save the question order.
			order(assuntoClicado.getCodAssunto(), prova.getQuestoesProva());

			if (prova.getQuestoesProva() == null)
				return null;

			Intent intent = new Intent(getActivity(),
					MenuExerciciosActivity.class);
			intent.putExtra("PROVA", prova);
			// The subject code is taken from the first question, so the list must not be empty
			// here.
			intent.putExtra("ARG_ID_ASSUNTO", prova.getQuestoesProva().get(0)
					.getCodAssunto());
			intent.putExtra("ARG_NOME_ASSUNTO", nomeAssunto);

			return intent;
		}

		@Override
		protected void onPostExecute(Intent result) {
			super.onPostExecute(result);

			// Dismissed before either branch, so the wait dialog never stays over the test or the
			// message.
			aguarde.dismiss();

			if (result == null) {
				new AlertDialog.Builder(getActivity())
						.setMessage("Não existem questões para este assunto!")
						.setCancelable(false).setPositiveButton("OK", null)
						.show();
			} else {
				startActivity(result);
			}
		}
	}

	/**
	 * Each tap creates a new task, and each task's constructor shows its own wait dialog.
	 */
	private final AdapterView.OnItemClickListener mOnClickListenerProva = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Pode ser demorado a ordenação
			new LoadAssuntoAndCreateDialogTask(position).execute();
		}
	};



	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		// inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.resumo_prova, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.viewGrafico) {

			// Elements 0 and 1 of the returned array are taken as answered counts; unanswered is
			// the total minus both, e.g. 120 questions with 50 and 20 gives 50.
			int[] respondidas = new ExercicioDao(getActivity())
					.countQuestoesCorretasIncorretas();

			int quantQuestoesNaoRespondidas = qtdeQuestoes
					- (respondidas[0] + respondidas[1]);

			// The chart receives three values in this order: respondidas[0], respondidas[1] and
			// the unanswered count.
			float[] valores = { respondidas[0], respondidas[1], quantQuestoesNaoRespondidas };

			Intent intent = new Intent(getActivity(),
					GraficoAssuntoActivity.class);
			intent.putExtra("TITULO", "Gráfico dos exercícios");

			Bundle arg = new Bundle();
			arg.putFloatArray("valoresGrafico", valores);

			intent.putExtras(arg);

			startActivity(intent);

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
