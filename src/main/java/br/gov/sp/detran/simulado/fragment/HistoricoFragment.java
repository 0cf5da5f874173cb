/*
 * Lists the saved exams from ProvaDAO, newest first, and lets the user reopen, delete or mark each
 * one as a favourite. Tapping a row opens a dialog whose button decides how ProvaActivity shows
 * the exam, and the exam is loaded again by id and passed in the intent. A long press checks that
 * row in single-choice mode and starts an action mode. The action-mode handlers find their target
 * only through listViewHistorico's checked position, so the check must be set before they run and
 * is cleared when the mode ends. The options menu removes every exam after a confirmation, or
 * shows a help message.
 */
package br.gov.sp.detran.simulado.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.activity.ProvaActivity;
import br.gov.sp.detran.simulado.adapter.HistoricoAdapter;
import br.gov.sp.detran.simulado.dao.ProvaDAO;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.util.Constantes;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HistoricoFragment extends Fragment {
	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Shared by every listener below; its checked item position is the only record of which exam
	 * the action mode acts on.
	 */
	ListView listViewHistorico;
	/**
	 * Filled from the DAO in onCreateView and sorted in place there.
	 */
	private List<ProvaBean> provas;

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static HistoricoFragment newInstance(int sectionNumber) {
		// The section number travels in the arguments bundle and is read back in onAttach to
		// notify HomeActivity.
		HistoricoFragment fragment = new HistoricoFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public HistoricoFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
		setHasOptionsMenu(true);

		View rootView = inflater.inflate(R.layout.fragment_historico,
				container, false);

		// Reloads every exam from the database each time the view is created.
		setProvas(new ProvaDAO(rootView.getContext()).listar());

		listViewHistorico = rootView.findViewById(R.id.listViewHistorico);

		// ListView shows this view instead of the list whenever the adapter holds no items.
		TextView emptyView = rootView.findViewById(android.R.id.empty);
		listViewHistorico.setEmptyView(emptyView);

		HistoricoAdapter adapter = new HistoricoAdapter(getActivity(), getProvas());

		// Arguments are swapped (o2 before o1), so the order is descending: an exam done later
		// sorts ahead of one done earlier.
		Collections.sort(getProvas(), new Comparator<ProvaBean>() {
			@Override
			public int compare(ProvaBean o1, ProvaBean o2) {
				return o2.getDataRealizada().compareTo(o1.getDataRealizada());
			}
		});

		listViewHistorico.setAdapter(adapter);
		listViewHistorico.setOnItemClickListener(mOnClickListenerProva);
		// Switching to single choice and checking the pressed row is what lets the action-mode
		// handlers find this exam later. Returning true consumes the long press, so the tap
		// listener does not also fire.
		listViewHistorico.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				listViewHistorico.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				listViewHistorico.setItemChecked(position, true);

				parent.startActionMode(mActionModeCallback);
				return true;
			}
		});
		return rootView;
	}


	@Override
	public void onAttach(Activity activity) {
		// Both onAttach overloads need a HomeActivity host and arguments set by newInstance;
		// otherwise the cast or getArguments().getInt fails.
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

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.historico, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

    public List<ProvaBean> getProvas() {
        return provas;
    }

    public void setProvas(List<ProvaBean> provas) {
        this.provas = provas;
    }

    /**
	 * - Excluir todos - ajuda
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other item returns false, so other handlers can still
		// process it.
		switch (item.getItemId()) {
			case R.id.item_delete:
				// Both buttons share one listener, which acts only on the positive button.
				new AlertDialog.Builder(getActivity())
						.setMessage("Deseja remover todas as provas?")
						.setPositiveButton("Sim", dialogClickListenerRemoverAll)
						.setNegativeButton("Não", dialogClickListenerRemoverAll)
						.show();
				return true;
			case R.id.item_ajuda:
				// The OK handler does nothing, and the dialog cannot be cancelled, so OK is the
				// only way to close it.
				new AlertDialog.Builder(getActivity())
						.setMessage("Clique e segure para excluir uma prova ou salvá-la como favorita")
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setCancelable(false).show();
				return true;
		}
		return false;
	}

	/**
	 * Turns the button pressed in the tap dialog into a display type and opens ProvaActivity for
	 * the exam given at construction.
	 */
	class DialogInterfaceOnClickListener implements DialogInterface.OnClickListener{

		private final ProvaBean prova;

		public DialogInterfaceOnClickListener(ProvaBean prova) {
			this.prova = prova;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(getActivity().getApplicationContext(), ProvaActivity.class);
			ProvaDAO provaDAO = new ProvaDAO(getActivity().getApplicationContext());
			// The intent carries the bean the DAO returns for this id, not the list row's bean.
			intent.putExtra("PROVA", provaDAO.findById(prova.getId()));

			// Positive means redo, negative means solution, and neutral means continue. The
			// neutral button exists only when the exam has unanswered questions. Any other value
			// starts the activity without ARG_TIPO_EXIBICAO.
			switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					intent.putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_REFAZER);
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					intent.putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_SOLUCAO);
					break;
				case DialogInterface.BUTTON_NEUTRAL:
					intent.putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_CONTINUAR);
					break;
			}

			startActivity(intent);
		}
	}

	private final AdapterView.OnItemClickListener mOnClickListenerProva = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			ProvaBean prova = (ProvaBean) adapterView.getAdapter().getItem(position);
			DialogInterface.OnClickListener dialogClickListener = new DialogInterfaceOnClickListener(prova);
			AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());

			// "Continuar prova" is offered only when at least one question is still unanswered.
			if(prova.getTotalNaoRespondidas() != 0) {
				builder.setMessage("Escolha uma opção.")
						.setPositiveButton("Refazer", dialogClickListener)
						.setNegativeButton("Solução", dialogClickListener)
						.setNeutralButton("Continuar prova", dialogClickListener)
						.show();
			} else {
				builder.setMessage("Escolha uma opção.")
						.setPositiveButton("Refazer", dialogClickListener)
						.setNegativeButton("Solução", dialogClickListener)
						.show();
			}

		}
	};

	/**
	 * On confirmation the database rows are deleted first and the adapter is emptied afterwards,
	 * so the list matches storage.
	 */
	final DialogInterface.OnClickListener dialogClickListenerRemoverAll = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which){
				case DialogInterface.BUTTON_POSITIVE:
					//APAGA TODAS AS PROVAS
					ProvaDAO prvDAO = new ProvaDAO(getActivity());
					prvDAO.deletarTodos();
					((HistoricoAdapter) listViewHistorico.getAdapter()).remove();
					Toast.makeText(getActivity().getApplicationContext(), "Apagado", Toast.LENGTH_SHORT).show();
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					//NAO FAZ NADA!
					break;
			}
		}
	};

	private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			mode.getMenuInflater().inflate(R.menu.historico_context, menu);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returning false tells the framework the menu was not changed.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			boolean result = false;
			switch (item.getItemId()) {
				case R.id.item_delete:
					// The listener keeps the mode so it can close it after either answer.
					DialogClickListenerRemover listener = new DialogClickListenerRemover(mode);
					new AlertDialog.Builder(getActivity())
							.setMessage("Deseja remover esta prova?")
							.setPositiveButton("Sim", listener)
							.setNegativeButton("Não", listener)
							.show();
					result = true;
					break;

				case R.id.item_favorito:

					// Relies on the check set by the long-press handler; the selected row's bean
					// is used only for its id.
					int listViewPosition = listViewHistorico.getCheckedItemPosition();
					ProvaBean prova = (ProvaBean) listViewHistorico.getAdapter().getItem(listViewPosition);
					// The exam is fetched again by id, marked as favourite and persisted through a
					// second DAO instance.
					ProvaBean provaFavorita = new ProvaDAO(listViewHistorico.getContext()).findById(prova.getId());

					//ATRIBUI O FLAG FAVORITO E PERSISTE A ALTERACAO NO BANCO
					provaFavorita.setFavorito(true);
					new ProvaDAO(listViewHistorico.getContext()).persistir(provaFavorita);
					Toast.makeText(getActivity(), Constantes.MSG_FAVORITO, Toast.LENGTH_LONG).show();

					// Closing the mode also runs onDestroyActionMode, which clears the check.
					mode.finish();
					listViewHistorico.setItemChecked(ListView.INVALID_POSITION, true); // Reseta o estado do ListView

					result =  true;
					break;
			}
			return result;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// Runs however the mode ends, including back or cancel, so no row stays checked.
			listViewHistorico.setItemChecked(ListView.INVALID_POSITION, true); // Reseta o estado do ListView
		}

		// Removes the checked exam on "Sim" and closes the action mode on either answer.
		class DialogClickListenerRemover implements DialogInterface.OnClickListener {

			private final ActionMode mode;

			public DialogClickListenerRemover(ActionMode mode) {
				this.mode = mode;
			}

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Read before mode.finish, because finishing clears the checked position.
				int listViewPosition = listViewHistorico.getCheckedItemPosition();
				ProvaBean prova = (ProvaBean) listViewHistorico.getAdapter().getItem(listViewPosition);

				switch (which){
					case DialogInterface.BUTTON_POSITIVE:
                        new ProvaDAO(getActivity()).deletar(prova);
						((HistoricoAdapter) listViewHistorico.getAdapter()).remove(prova);
						Toast.makeText(getActivity().getApplicationContext(), "Removido", Toast.LENGTH_SHORT).show();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						//NAO FAZ NADA!
						break;
				}

				// Finishing on both answers keeps the selection from outliving the dialog.
				mode.finish();
			}
		}
	};
}
