/*
 * Shows the saved tests the user marked as favourite, newest first, and lets the user reopen one
 * or take favourite marks off one or all of them. onCreateView loads the list from ProvaDAO and
 * wires three paths. A tap opens a dialog whose DialogInterfaceOnClickListener launches
 * ProvaActivity. A long press checks the row and starts an action mode whose callback removes that
 * single favourite. The options menu offers help or a confirmation that runs
 * dialogClickListenerRemoverAll. Each removal is saved by setting favorito to false and persisting
 * the bean again, while the HistoricoAdapter is updated so the row disappears.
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

/**
 * Must be hosted by HomeActivity and created through newInstance, because onAttach casts the host
 * and reads the section number from the arguments.
 */
public class FavoritosFragment extends Fragment {

    /**
     * Key under which newInstance stores the section number that onAttach later reports to
     * HomeActivity.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    ListView listViewFavoritos;
    /**
     * Rows shown in the list; it is loaded in onCreateView and reassigned by the remove-all
     * handler.
     */
    private List<ProvaBean> provas;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static FavoritosFragment newInstance(int sectionNumber) {
        FavoritosFragment fragment = new FavoritosFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_favoritos, container, false);
        provas = new ProvaDAO(view.getContext()).listarFavoritos(false);

        listViewFavoritos = view.findViewById(R.id.listViewFavoritos);
        TextView emptyView = view.findViewById(android.R.id.empty);
        // The android.R.id.empty TextView is shown in place of the list whenever the adapter has
        // no rows.
        listViewFavoritos.setEmptyView(emptyView);
        HistoricoAdapter adapter = new HistoricoAdapter(getActivity(), provas);
        Collections.sort(provas, new Comparator<ProvaBean>() {
            @Override
            public int compare(ProvaBean provaBean1, ProvaBean provaBean2) {
                // The arguments are reversed (second compared to first), so the most recent
                // completion date sorts first.
                return provaBean2.getDataRealizada().compareTo(provaBean1.getDataRealizada());
            }
        });
        listViewFavoritos.setAdapter(adapter);

        listViewFavoritos.setOnItemClickListener(mOnClickListenerProva);

        listViewFavoritos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Single-choice mode lets onActionItemClicked find the pressed row later through
                // getCheckedItemPosition.
                listViewFavoritos.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listViewFavoritos.setItemChecked(position, true);
                adapterView.startActionMode(mActionModeCallback);
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        return view;
    }

    private final AdapterView.OnItemClickListener mOnClickListenerProva = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, android.view.View view, int position, long l) {
            ProvaBean prova = (ProvaBean) adapterView.getAdapter().getItem(position);
            // One listener serves both dialog buttons and tells them apart by the which argument.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterfaceOnClickListener(prova);

            final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage("Deseja Refazer ou solução?").setPositiveButton("Refazer", dialogClickListener).setNegativeButton("Solução", dialogClickListener).show();

        }
    };

    class DialogInterfaceOnClickListener implements DialogInterface.OnClickListener {

        private final ProvaBean prova;

        DialogInterfaceOnClickListener(ProvaBean prova) {
            this.prova = prova;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent it = new Intent(getActivity().getApplicationContext(), ProvaActivity.class);
            // The test is reloaded from the DAO by its id rather than sent as the list row's own
            // object.
            it.putExtra("PROVA", new ProvaDAO(getActivity().getApplicationContext()).findById(prova.getId()));
            // Positive ("Refazer") opens the test to be retaken, negative ("Solução") opens it in
            // solution view; no other button is set on the dialog.
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    it.putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_REFAZER);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    it.putExtra("ARG_TIPO_EXIBICAO", Constantes.TIPO_EXIBICAO_SOLUCAO);
                    break;
            }
            startActivity(it);
        }
    }

    final DialogInterface.OnClickListener dialogClickListenerRemoverAll = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    ProvaDAO dao = new ProvaDAO(listViewFavoritos.getContext());
                    // Fetches the favourites again, unsorted, and un-marks each one, persisting
                    // each change separately before the adapter rows are cleared.
                    provas = dao.listarFavoritos(true);
                    for (ProvaBean provaBean : provas) {
                        provaBean.setFavorito(false);
                        new ProvaDAO(listViewFavoritos.getContext()).persistir(provaBean);
                    }
                    ((HistoricoAdapter) listViewFavoritos.getAdapter()).remove();
                    Toast.makeText(getActivity().getApplicationContext(), "Favoritos removidos", Toast.LENGTH_SHORT).show();
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    //No button clicked
                    break;
            }
        }
    };

    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.favorito_context, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false signals that the context menu needs no update after creation.
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.item_delete:
                    // Relies on the row checked by the long-press handler; that handler is the
                    // only place the action mode is started from.
                    int position = listViewFavoritos.getCheckedItemPosition();
                    ProvaBean prova = (ProvaBean) listViewFavoritos.getAdapter().getItem(position);
                    ProvaDAO dao = new ProvaDAO(listViewFavoritos.getContext());
                    ((HistoricoAdapter) listViewFavoritos.getAdapter()).remove(prova);
                    ProvaBean provaBean = dao.findById(prova.getId());
                    provaBean.setFavorito(false);
                    new ProvaDAO(listViewFavoritos.getContext()).persistir(provaBean);
                    Toast.makeText(getActivity(), Constantes.MSG_FAVORITO_REMOVIDO, Toast.LENGTH_LONG).show();

                    // Ending the mode triggers onDestroyActionMode, which drops the checked state.
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Checking INVALID_POSITION in single-choice mode clears the previous check, so the
            // long-pressed row no longer stays highlighted.
            listViewFavoritos.setItemChecked(ListView.INVALID_POSITION, true);
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ((HomeActivity) activity).onSectionAttached(
                getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((HomeActivity) context).onSectionAttached(getArguments().getInt(ARG_SECTION_NUMBER));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.favorito, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_ajuda:
                // The help dialog's OK listener is empty because dismissing the dialog is all it
                // needs to do.
                new AlertDialog.Builder(getActivity()).setMessage("Clique e segure para excluir uma prova").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setCancelable(false).show();
                return true;
            case R.id.item_delete:
                // The same listener handles "Sim" and "Não"; only the positive button removes
                // anything.
                new AlertDialog.Builder(getActivity()).setMessage("Deseja remover todas as provas favoritas?").setPositiveButton("Sim", dialogClickListenerRemoverAll).setNegativeButton("Não", dialogClickListenerRemoverAll).show();

                return true;
        }

        // Unhandled items return false so other handlers may process them.
        return false;
    }

}
