/*
 * Shows one string resource, passed in as an int resource id, in a black 16sp TextView that is
 * built in code and centred horizontally. newInstance stores the id in the argument bundle and
 * onCreateView reads it back.
 */
package br.gov.sp.detran.simulado.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class TextFragment extends Fragment {

    private static final String TEXT_RES_ID_KEY = "text_res_id_key";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final TextView textView = new TextView(inflater.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(Color.BLACK);
        // getArguments() is only non-null when the fragment came from newInstance. The int is used
        // as a resource id here, not shown as a number.
        textView.setText(getArguments().getInt(TEXT_RES_ID_KEY));
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        return textView;
    }

    public static TextFragment newInstance(final int resId) {
        final Bundle args = new Bundle();
        args.putInt(TEXT_RES_ID_KEY, resId);
        final TextFragment fragment = new TextFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
