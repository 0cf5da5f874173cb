package br.gov.sp.detran.simulado.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.HomeActivity;

/**
 * Tela inicial com os botões dos três simulados. Os cliques vão para os métodos onClickX da
 * HomeActivity (android:onClick no layout).
 */
public class HomeFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    public static HomeFragment newInstance(int sectionNumber) {

	HomeFragment fragment = new HomeFragment();
	Bundle args = new Bundle();
	args.putInt(ARG_SECTION_NUMBER, sectionNumber);
	fragment.setArguments(args);

	return fragment;
    }

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// Coming back to Home (Back from a section) rebuilds the host's options menu, which shows
	// the Home title again.
	setHasOptionsMenu(true);
	return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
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
}
