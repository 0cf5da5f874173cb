/*
 * Shows six image buttons that lead to contact channels: an email to the contact address, the web
 * contact page, the in-app DisqueDetranActivity screen and the Twitter, Facebook and YouTube
 * pages. onCreateView finds the views, onViewCreated then registers this fragment as their click
 * listener, and onClick picks the action by view id. Email and web targets go through a chooser so
 * the user picks the app, while Facebook opens in its own app when that app is detected. The
 * section number given to newInstance is reported to HomeActivity when the fragment attaches.
 */
package br.gov.sp.detran.simulado.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.DisqueDetranActivity;
import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.util.Helper;

import java.util.List;

/**
 * Um simples {@link Fragment} subclass. Use the
 * {@link FaleConoscoFragment#newInstance} factory method to create an instance
 * of this fragment.
 *
 */
public class FaleConoscoFragment extends Fragment implements
	View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     * 
     * @param sectionNumber
     * 		the section number.
     * @return A new instance of fragment FaleConoscoFragment.
     */
    public static FaleConoscoFragment newInstance(int sectionNumber) {

	FaleConoscoFragment fragment = new FaleConoscoFragment();
	Bundle args = new Bundle();
	args.putInt(ARG_SECTION_NUMBER, sectionNumber);
	fragment.setArguments(args);

	return fragment;
    }

    public FaleConoscoFragment() {
    }

    /**
     * Assigned in onCreateView and given listeners by addOnClickListener, which runs from
     * onViewCreated after they are set.
     */
    private ImageView ivFaleConosco;
    private ImageView ivPortalDetran;
    private ImageView ivDisqueDetran;
    private ImageView ivTwitter;
    private ImageView ivFacebook;
    private ImageView ivYouTube;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	// Inflate the layout for this fragment
	View rootView = inflater.inflate(R.layout.fale_conosco, container,
		false);

	ivFaleConosco = rootView.findViewById(R.id.ivFaleConosco);
	ivPortalDetran = rootView.findViewById(R.id.ivPortalDetran);
	ivDisqueDetran = rootView.findViewById(R.id.ivDisqueDetran);
	ivTwitter = rootView.findViewById(R.id.ivTwitter);
	ivFacebook = rootView.findViewById(R.id.ivFacebook);
	ivYouTube = rootView.findViewById(R.id.ivYouTube);

	return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
	super.onViewCreated(view, savedInstanceState);

	// Runs after onCreateView has returned, so all six image fields are already assigned.
	addOnClickListener();
    }

    private void addOnClickListener() {

	ivFaleConosco.setOnClickListener(this);
	ivPortalDetran.setOnClickListener(this);
	ivDisqueDetran.setOnClickListener(this);
	ivTwitter.setOnClickListener(this);
	ivFacebook.setOnClickListener(this);
	ivYouTube.setOnClickListener(this);

    }

    /**
     * Reports the section number from the arguments to the host, which must be a HomeActivity or
     * the cast fails.
     */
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

    @Override
    public void onClick(View v) {

	// A view with any other id matches no case and the click does nothing.
	switch (v.getId()) {
	case R.id.ivDisqueDetran:
	    redirectDisqueDetran();
	    break;
	case R.id.ivFacebook:
	    redirectFacebook(v);
	    break;
	case R.id.ivFaleConosco:
	    redirectFaleConosco();
	    break;
	case R.id.ivPortalDetran:
	    redirectPortalDetran();
	    break;
	case R.id.ivTwitter:
	    redirectTwitter();
	    break;
	case R.id.ivYouTube:
	    redirectYouTube();
	    break;
	}
    }

    /**
     * Builds a mailto URI with subject and body as query parameters; Uri.encode escapes spaces, &
     * and other reserved characters so the app name and the Helper body text stay inside their
     * parameters. ACTION_SENDTO with a mailto URI is matched by email apps, and the chooser lets
     * the user pick one.
     */
    private void redirectFaleConosco() {
	// Construct an intent with the correct ACTION and DATA
	String uriEmail = "mailto:contato@orgao.example" + "?subject="
		+ Uri.encode(getString(R.string.app_name) + " - Mobile")
		+ "&body="
		+ Uri.encode(new Helper().getEmailBody(getActivity()));
	Intent intent = new Intent(Intent.ACTION_SENDTO);
	intent.setData(Uri.parse(uriEmail));

	startActivity(Intent.createChooser(intent, getString(R.string.app_name) + " - ENVIO DE EMAIL"));
    }

    private void redirectPortalDetran() {
	
	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.setData(Uri
		.parse("https://www.orgao.example/atendimento/faleconosco"));
	startActivity(Intent.createChooser(intent, "Abrir usando"));
    }

    private void redirectDisqueDetran() {

	// Opens a screen inside this app by class, so no chooser is needed.
	startActivity(new Intent(getActivity(), DisqueDetranActivity.class));
    }

    private void redirectTwitter() {

	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.setData(Uri.parse("http://www.twitter.com/OrgaoExemplo"));
	startActivity(Intent.createChooser(intent, "Abrir usando"));
    }

    private void redirectFacebook(View v) {
	boolean facebookAppFound = false;

	Intent preShare = new Intent(Intent.ACTION_SEND);
	preShare.setType("text/plain");

	PackageManager manager = getActivity().getPackageManager();

	List<ResolveInfo> info = manager.queryIntentActivities(preShare, 0);

	if (!info.isEmpty()) {
	    for (ResolveInfo i : info) {
		if (i.activityInfo.packageName.toLowerCase().equals(
			"com.facebook.katana")) {
		    facebookAppFound = true;
		    break;
		}
	    }
	}
	if (facebookAppFound) {
	    String facebookUrl = "fb://page/100000000000001";
	    startActivity(new Intent(Intent.ACTION_VIEW, Uri
		    .parse(facebookUrl)));
	} else {
	    String facebookUrl = "http://www.facebook.com/OrgaoExemplo";
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse(facebookUrl));
	    startActivity(Intent.createChooser(intent,
		    "Abrir página do Facebook Exemplo"));
	}
    }

    private void redirectYouTube() {

	Intent intent = new Intent(Intent.ACTION_VIEW);
	intent.setData(Uri.parse("http://www.youtube.com/OrgaoExemplo"));
	startActivity(Intent.createChooser(intent, "Abrir usando"));
    }
}
