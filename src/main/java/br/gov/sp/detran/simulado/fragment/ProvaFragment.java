/*
 * Shows one question of the exam that the host activity received in its "PROVA" extra, at the
 * index held by ProvaActivity, and sets the navigation arrows and the "n de N" title. The four
 * alternatives are reordered by the question's code list and bound to radio buttons whose tags
 * hold the alternative codes. The display type from the fragment arguments picks one of two modes.
 * In solution mode the buttons are locked, rows are coloured and correction texts name the letters
 * of the given and correct answers. Otherwise row taps toggle the buttons, and RadioButtonGroup
 * keeps a single choice and reports it to ProvaActivity.
 */
package br.gov.sp.detran.simulado.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.activity.ProvaActivity;
import br.gov.sp.detran.simulado.model.AlternativaBean;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.model.QuestaoBean;
import br.gov.sp.detran.simulado.util.Constantes;
import br.gov.sp.detran.simulado.util.Helper;

import java.util.ArrayList;
import java.util.List;

public class ProvaFragment extends Fragment {

	public ProvaFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_prova, container,
				false);

		// A NullPointerException thrown while binding, for example when the intent has no "PROVA"
		// extra, shows a dialog that cannot be dismissed except by its OK, which opens
		// HomeActivity.
		try {
			//RECUPERA A PROVA DA INTENT
			bindScreen(rootView);
		} catch (NullPointerException ex) {
			Log.e("ProvaFragment", ex.getMessage(), ex);
			AlertDialog.Builder builder = new AlertDialog.Builder(rootView.getContext());
			builder.setMessage("ERRO AO EXIBIR QUESTOES!").setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent intent = new Intent(getActivity(), HomeActivity.class);
									startActivity(intent);
								}
							}).show();
		}

		return rootView;
	}

	private void bindScreen(View view) {
		Integer tipoExibicao;

		// getParcelableExtra returns null when the extra is absent, and the next line then throws
		// into the handler in onCreateView.
		ProvaBean prova = getActivity().getIntent().getParcelableExtra("PROVA");
		List<QuestaoBean> questoesProva = prova.getQuestoesProva();
		List<AlternativaBean> alternativas;
		List<AlternativaBean> novaListAlternativas;

		// At least one question is required; an empty or null list shows the error dialog in the
		// else branch.
		if(questoesProva != null && prova.getQuestoesProva().size() > 0){

			// The arrows and the title live in the activity's layout, not in this fragment's view.
			ImageView imgBtnAnterior = (ImageView) getActivity().findViewById(R.id.buttonAnterior);
			ImageView imgBtnProximo = (ImageView) getActivity().findViewById(R.id.buttonProximo);

			Integer totalQuestoes = prova.getQuestoesProva().size();

			ProvaActivity provaActivity = (ProvaActivity) getActivity();

			// The current index is owned by ProvaActivity; out-of-range values are clamped here
			// and written back.
			Integer questaoAtual = provaActivity.getQuestaoCorrente();

			// Clamping example: with 30 questions, an index of 35 becomes 29, the next arrow is
			// hidden and the title reads "30 de 30"; a negative index becomes 0 with an inactive
			// back arrow.
			if(questaoAtual < 1){
				questaoAtual = 0;
				provaActivity.setQuestaoCorrente(questaoAtual);
				imgBtnAnterior.setImageResource(R.drawable.arrow_left_inactive);
				imgBtnProximo.setImageResource(R.drawable.arrow_right);
				imgBtnProximo.setVisibility(View.VISIBLE);
			} else if(questaoAtual >= totalQuestoes - 1){
				questaoAtual = totalQuestoes - 1;
				provaActivity.setQuestaoCorrente(questaoAtual);
				imgBtnProximo.setImageResource(R.drawable.arrow_right_inactive);
				imgBtnProximo.setVisibility(View.INVISIBLE);
				imgBtnAnterior.setImageResource(R.drawable.arrow_left);
			} else{
				imgBtnProximo.setImageResource(R.drawable.arrow_right);
				imgBtnAnterior.setImageResource(R.drawable.arrow_left);
				imgBtnProximo.setVisibility(View.VISIBLE);
			}

			// With a single question, whichever branch ran above, both arrows end up inactive and
			// the next arrow stays visible.
			if(totalQuestoes == 1){
				imgBtnProximo.setImageResource(R.drawable.arrow_right_inactive);
				imgBtnAnterior.setImageResource(R.drawable.arrow_left_inactive);
				imgBtnProximo.setVisibility(View.VISIBLE);
			}


			TextView tvTitulo 		 = (TextView) getActivity().findViewById(R.id.textViewQuestao);
			TextView tvPergunta 	 = view.findViewById(R.id.textViewPergunta);

			RadioButton rbAlternativa1 = view.findViewById(R.id.radioButtonAlternativa1);
			RadioButton rbAlternativa2 = view.findViewById(R.id.radioButtonAlternativa2);
			RadioButton rbAlternativa3 = view.findViewById(R.id.radioButtonAlternativa3);
			RadioButton rbAlternativa4 = view.findViewById(R.id.radioButtonAlternativa4);

			TextView tvAltA = view.findViewById(R.id.tv_alternativa_a);
			TextView tvAltB = view.findViewById(R.id.tv_alternativa_b);
			TextView tvAltC = view.findViewById(R.id.tv_alternativa_c);
			TextView tvAltD = view.findViewById(R.id.tv_alternativa_d);

			View trA = view.findViewById(R.id.tr_alternativa_a);
			View trB = view.findViewById(R.id.tr_alternativa_b);
			View trC = view.findViewById(R.id.tr_alternativa_c);
			View trD = view.findViewById(R.id.tr_alternativa_d);

			//EXIBE QUESTOES
			QuestaoBean questaoBean = prova.getQuestoesProva().get(questaoAtual);

			//ALTERNATIVAS - Obtem asalternativas fora da ordem inicial
			alternativas = questaoBean.getAlternativaBeans();

			//Obtem ordem das alternativas Ex.: 2, 3, 4, 1 (Ordem cadastrada)
			String ordemAlternativas = questaoBean.getOrdemAlternativas();

			//Transforma a String de ordem em um array com os códigos das alternativas
			if(ordemAlternativas != null && ordemAlternativas.contains(",")){
				// Reorders the alternatives by the codes in ordemAlternativas: "2,3,4,1" puts code
				// 2 first and code 1 last. Spaces next to a code are ignored, so "2, 3, 4, 1" gives
				// the same order. A string without a comma keeps the stored order.
				String[] ordem = ordemAlternativas.split(",");
				novaListAlternativas = new ArrayList<>();
				// A code with no matching alternative is skipped, and a code listed twice adds its
				// alternative twice.
				for(String cod : ordem){
					for(AlternativaBean alt : alternativas){
						if(cod.trim().equals(alt.getCodAlternativa().toString())) {
							novaListAlternativas.add(alt);
						}
					}
				}
			} else {
				// Without a comma the stored list is used as it is.
				novaListAlternativas = alternativas;
			}

			// A null or 0 answered code counts as unanswered in the correction text below.
			Integer alternativaRespondida = questaoBean.getAlternativaRespondida();
			Integer alternativaCorreta = questaoBean.getAlternativaCorreta();

//            se alternativa correta for igual a alternativa respondida o elemento radiobutton vai aparecer em verde .. se nao em vermelho
			tvTitulo.setText((questaoAtual + 1) + " de " + totalQuestoes);
			tvPergunta.setText(Helper.addImageOnText(view.getContext(), questaoBean.getPergunta()));

			// The reordered list needs at least four entries. Each button's tag holds its
			// alternative code; RadioButtonGroup reports that tag as the answer, and solution mode
			// uses it as an array index.
			rbAlternativa1.setTag(novaListAlternativas.get(0).getCodAlternativa());
			rbAlternativa2.setTag(novaListAlternativas.get(1).getCodAlternativa());
			rbAlternativa3.setTag(novaListAlternativas.get(2).getCodAlternativa());
			rbAlternativa4.setTag(novaListAlternativas.get(3).getCodAlternativa());

			tvAltA.setText(Helper.addImageOnText(view.getContext(), novaListAlternativas.get(0).getAlternativa()));
			tvAltB.setText(Helper.addImageOnText(view.getContext(), novaListAlternativas.get(1).getAlternativa()));
			tvAltC.setText(Helper.addImageOnText(view.getContext(), novaListAlternativas.get(2).getAlternativa()));
			tvAltD.setText(Helper.addImageOnText(view.getContext(), novaListAlternativas.get(3).getAlternativa()));

			// The group registers its listener before the saved answer is restored, so restoring
			// it also passes the code to the activity through onCheckedChanged.
			RadioButtonGroup rbGroup = new RadioButtonGroup((ProvaActivity)getActivity(), rbAlternativa1, rbAlternativa2, rbAlternativa3, rbAlternativa4, trA, trB, trC, trD);

			//SETA A  ALTERNATIVA SELECIONADA PARA AQUELA QUE FOI SETADA NA QuestaoBean, SE HOUVER
			if(alternativaRespondida != null)
				rbGroup.setAlternativeSelecionada(alternativaRespondida);

			// VERIFICA QUAL E O TIPO DE EXIBICAO
			tipoExibicao = getArguments().getInt("ARG_TIPO_EXIBICAO");

			// Both solution and subject-review modes show the question read-only with its
			// correction.
			if (tipoExibicao.equals(Constantes.TIPO_EXIBICAO_SOLUCAO) || tipoExibicao.equals(Constantes.TIPO_EXIBICAO_QUESTOES_ASSUNTOS)) {

				//CASO O ASSUNTO ESTEJA NULO, FAZ CALCULA O RESUMO POR ASSUNTO
				if (questaoBean.getNomeAssunto() == null) {
					Helper.calcularResumoProvaPorAssunto(getActivity(), prova);
				} else {
					provaActivity.textViewNomeAssunto.setVisibility(View.VISIBLE);
					provaActivity.textViewNomeAssunto.setText(Helper.replaceLowerToUpperAssunto(questaoBean.getNomeAssunto()));
				}

				// Locks the buttons; rows get no click listener in this branch, so the choice
				// cannot change.
				rbAlternativa1.setClickable(false);
				rbAlternativa2.setClickable(false);
				rbAlternativa3.setClickable(false);
				rbAlternativa4.setClickable(false);

				if(rbAlternativa1.getTag() == alternativaRespondida){
					trA.setBackgroundResource(rbAlternativa1.getTag() == alternativaCorreta ? R.drawable.bg_round_green : R.drawable.bg_round_red);
				}

				if(rbAlternativa2.getTag() == alternativaRespondida){
					trB.setBackgroundResource(rbAlternativa2.getTag() == alternativaCorreta ? R.drawable.bg_round_green : R.drawable.bg_round_red);
				}

				if(rbAlternativa3.getTag() == alternativaRespondida){
					trC.setBackgroundResource(rbAlternativa3.getTag() == alternativaCorreta ? R.drawable.bg_round_green : R.drawable.bg_round_red);
				}

				if(rbAlternativa4.getTag() == alternativaRespondida){
					trD.setBackgroundResource(rbAlternativa4.getTag() == alternativaCorreta ? R.drawable.bg_round_green : R.drawable.bg_round_red);
				}

				// When the answer was wrong, the correct row is also painted green, so the red
				// pick and the green key show together.
				if(alternativaCorreta != alternativaRespondida) {
					if (rbAlternativa1.getTag() == alternativaCorreta)
						trA.setBackgroundResource(R.drawable.bg_round_green);

					if (rbAlternativa2.getTag() == alternativaCorreta)
						trB.setBackgroundResource(R.drawable.bg_round_green);

					if (rbAlternativa3.getTag() == alternativaCorreta)
						trC.setBackgroundResource(R.drawable.bg_round_green);

					if (rbAlternativa4.getTag() == alternativaCorreta)
						trD.setBackgroundResource(R.drawable.bg_round_green);
				}

				// Maps an alternative code to the letter of the position it is shown in. Slot 0 is
				// for unanswered, and codes 1 to 4 fill the rest; any other code would fall
				// outside the array. Example: order "2,3,4,1" gives tags 2,3,4,1, so
				// vetAlfabeto[2]="A" and vetAlfabeto[1]="D", and an answered code 1 is shown as D.
				String[] vetAlfabeto = new String[5];
				vetAlfabeto[0] = "";
				vetAlfabeto[(Integer)rbAlternativa1.getTag()] = "A";
				vetAlfabeto[(Integer)rbAlternativa2.getTag()] = "B";
				vetAlfabeto[(Integer)rbAlternativa3.getTag()] = "C";
				vetAlfabeto[(Integer)rbAlternativa4.getTag()] = "D";

				TextView tvCorrecao1   = view.findViewById(R.id.tv_correcao_1);
				TextView tvCorrecao2   = view.findViewById(R.id.tv_correcao_2);

				tvCorrecao1.setVisibility(View.VISIBLE);
				tvCorrecao2.setVisibility(View.VISIBLE);

				// A right answer is written in green and a wrong one in red; both report the
				// correct letter in the second text.
				if (alternativaRespondida != null && !alternativaRespondida.equals(0)) {
					if (alternativaRespondida.equals(alternativaCorreta)) {
						tvCorrecao1.setText(getString(R.string.info_respondida, vetAlfabeto[alternativaRespondida]));
						tvCorrecao1.setTextColor(Color.parseColor("#00c200"));
						tvCorrecao2.setText(getString(R.string.info_corrigida, vetAlfabeto[alternativaCorreta]));
					} else {
						tvCorrecao1.setText(getString(R.string.info_respondida, vetAlfabeto[alternativaRespondida]));
						tvCorrecao1.setTextColor(Color.parseColor("#ff1f35"));
						tvCorrecao2.setText(getString(R.string.info_corrigida, vetAlfabeto[alternativaCorreta]));
					}
				} else {
					// An unanswered question gets the incomplete message in blue plus the correct
					// letter.
					tvCorrecao1.setText(getString(R.string.info_incompleta));
					tvCorrecao1.setTextColor(Color.parseColor("#2181ff"));
					tvCorrecao2.setText(getString(R.string.info_corrigida, vetAlfabeto[alternativaCorreta]));
				}
			} else{
				// In answering mode a tap anywhere on a row works like a tap on its radio button.
				trA.setOnClickListener(new CheckOnClickListener(rbAlternativa1));
				trB.setOnClickListener(new CheckOnClickListener(rbAlternativa2));
				trC.setOnClickListener(new CheckOnClickListener(rbAlternativa3));
				trD.setOnClickListener(new CheckOnClickListener(rbAlternativa4));
			}
		} else{
			// Same error dialog as in onCreateView, used when the exam has no questions.
			new AlertDialog.Builder(view.getContext()).setMessage("ERRO AO EXIBIR QUESTOES!").setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent intent = new Intent(getActivity(), HomeActivity.class);
									startActivity(intent);
								}
							}).show();
		}

	}

	public static ProvaFragment newInstance(Integer tipoExibicao){

		ProvaFragment fragment = new ProvaFragment();
		Bundle args = new Bundle();
		// The Integer is unboxed here, so a null display type throws.
		args.putInt("ARG_TIPO_EXIBICAO", tipoExibicao);
		fragment.setArguments(args);

		return fragment;
	}

	/**
	 * Forwards a row tap to its radio button. RadioButton.toggle only checks an unchecked button,
	 * so tapping the chosen row again keeps it selected.
	 */
	public static class CheckOnClickListener implements View.OnClickListener {
		private final RadioButton target;

		CheckOnClickListener(RadioButton target) {
			this.target = target;
		}

		@Override
		public void onClick(View view) {
			if (!view.isEnabled()) return;

			target.toggle();
		}
	}

	/**
	 * Keeps exactly one of the four buttons checked by hand, reports the chosen code to
	 * ProvaActivity and greys the row of the checked button.
	 */
	public static class RadioButtonGroup implements CompoundButton.OnCheckedChangeListener {

		private final ProvaActivity host;
		private final RadioButton alternativeButton1;
		private final RadioButton alternativeButton2;
		private final RadioButton alternativeButton3;
		private final RadioButton alternativeButton4;
		private final View alternativeRow1;
		private final View alternativeRow2;
		private final View alternativeRow3;
		private final View alternativeRow4;

		RadioButtonGroup(
				ProvaActivity host,
				RadioButton alternativeButton1,
				RadioButton alternativeButton2,
				RadioButton alternativeButton3,
				RadioButton alternativeButton4,
				View alternativeRow1,
				View alternativeRow2,
				View alternativeRow3,
				View alternativeRow4
		) {
			this.host = host;
			this.alternativeButton1 = alternativeButton1;
			this.alternativeButton2 = alternativeButton2;
			this.alternativeButton3 = alternativeButton3;
			this.alternativeButton4 = alternativeButton4;
			this.alternativeRow1 = alternativeRow1;
			this.alternativeRow2 = alternativeRow2;
			this.alternativeRow3 = alternativeRow3;
			this.alternativeRow4 = alternativeRow4;

			alternativeButton1.setOnCheckedChangeListener(this);
			alternativeButton2.setOnCheckedChangeListener(this);
			alternativeButton3.setOnCheckedChangeListener(this);
			alternativeButton4.setOnCheckedChangeListener(this);
		}

		@Override
		public void onCheckedChanged(CompoundButton checkedButton, boolean isChecked) {
			// Uncheck events are ignored, including those raised by the setChecked(false) calls
			// below; this keeps the handler from recursing.
			if (!isChecked) {
				return;
			}

			/* ignore changes while the alternatives are disabled */
			if (!this.alternativeButton1.isEnabled()) {
				return;
			}

			// The answer is stored in the activity before the other buttons are unchecked.
			this.host.setAlternativaRespondida((Integer) checkedButton.getTag());

			// Unchecking the other buttons fires this listener again with isChecked false, which
			// returns at once. Re-checking the pressed button changes nothing, so it fires no
			// callback.
			this.alternativeButton1.setChecked(checkedButton == this.alternativeButton1);
			this.alternativeRow1.setBackgroundColor(
					this.alternativeButton1.isChecked() ? Color.LTGRAY : Color.TRANSPARENT
			);

			this.alternativeButton2.setChecked(checkedButton == this.alternativeButton2);
			this.alternativeRow2.setBackgroundColor(
					this.alternativeButton2.isChecked() ? Color.LTGRAY : Color.TRANSPARENT
			);

			this.alternativeButton3.setChecked(checkedButton == this.alternativeButton3);
			this.alternativeRow3.setBackgroundColor(
					this.alternativeButton3.isChecked() ? Color.LTGRAY : Color.TRANSPARENT
			);

			this.alternativeButton4.setChecked(checkedButton == this.alternativeButton4);
			this.alternativeRow4.setBackgroundColor(
					this.alternativeButton4.isChecked() ? Color.LTGRAY : Color.TRANSPARENT
			);
		}

		/**
		 * Sets each button's checked state from alternativaId and greys the checked row; a button
		 * that becomes checked also triggers onCheckedChanged.
		 */
		private void setAlternativeSelecionada(Integer alternativaId) {
			this.alternativeButton1.setChecked(alternativaId == (Integer) this.alternativeButton1.getTag());
			this.alternativeRow1.setBackgroundColor(
					this.alternativeButton1.isChecked() ? Color.LTGRAY : Color.TRANSPARENT
			);

			this.alternativeButton2.setChecked(alternativaId == (Integer) this.alternativeButton2.getTag());
			this.alternativeRow2.setBackgroundColor(
					this.alternativeButton2.isChecked() ? Color.LTGRAY : Color.TRANSPARENT
			);

			this.alternativeButton3.setChecked(alternativaId == (Integer) this.alternativeButton3.getTag());
			this.alternativeRow3.setBackgroundColor(
					this.alternativeButton3.isChecked() ? Color.LTGRAY : Color.TRANSPARENT
			);

			this.alternativeButton4.setChecked(alternativaId == (Integer) this.alternativeButton4.getTag());
			this.alternativeRow4.setBackgroundColor(
					this.alternativeButton4.isChecked() ? Color.LTGRAY : Color.TRANSPARENT
			);
		}
	}
}
