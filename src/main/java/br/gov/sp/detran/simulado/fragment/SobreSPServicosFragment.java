/*
 * Static screen that inflates the SP Serviços text layout. On attach, it passes its section
 * number, stored in the arguments by newInstance, to HomeActivity.onSectionAttached.
 */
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
 * Texto sobre o portal SP Serviços.
 */
public class SobreSPServicosFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Use this factory rather than the constructor. onAttach reads ARG_SECTION_NUMBER from the
     * arguments, and a fragment created without arguments fails there because getArguments returns
     * null.
     */
    public static SobreSPServicosFragment newInstance(int sectionNumber) {

	SobreSPServicosFragment fragment = new SobreSPServicosFragment();
	Bundle args = new Bundle();
	args.putInt(ARG_SECTION_NUMBER, sectionNumber);
	fragment.setArguments(args);

	return fragment;
    }

    public SobreSPServicosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	return inflater.inflate(R.layout.fragment_sobre_spservicos, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
	super.onAttach(activity);
	((HomeActivity) activity).onSectionAttached(getArguments().getInt(
		ARG_SECTION_NUMBER));
    }

    /**
     * Both attach overrides cast the host to HomeActivity, so this fragment can only be placed in
     * that activity.
     */
    @Override
    public void onAttach(Context context) {
	super.onAttach(context);
	((HomeActivity) context).onSectionAttached(getArguments().getInt(
		ARG_SECTION_NUMBER));
    }
}
