/*
 * Lists the PDF study guides from PdfContent.ITEMS. On a tap it turns the chosen asset into a file
 * through Helper, exposes that file as a FileProvider content URI and asks another app to view it.
 * The adapter and the click handler index the same ITEMS list, so list positions match items one
 * to one. The section number given to newInstance is kept in the arguments and reported to the
 * hosting HomeActivity when the fragment attaches.
 */
package br.gov.sp.detran.simulado.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.pdf.PdfContent;
import br.gov.sp.detran.simulado.util.Helper;

import java.io.File;
import java.io.IOException;

/**
 * Lista as apostilas em PDF. Um toque copia o PDF dos assets para o cache e o abre num leitor
 * de PDF.
 */
public class ApostilaFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Must match the authority of the FileProvider configured for the app, so getUriForFile can
     * resolve the file into a content URI.
     */
    private static final String FILE_PROVIDER_AUTHORITY = "br.gov.sp.detran.simulado.fileprovider";

    ListView listViewApostila;

    public static ApostilaFragment newInstance(int sectionNumber) {

	ApostilaFragment fragment = new ApostilaFragment();
	Bundle args = new Bundle();
	args.putInt(ARG_SECTION_NUMBER, sectionNumber);
	fragment.setArguments(args);

	return fragment;
    }

    /**
     * The empty public constructor lets the framework recreate the fragment, and state reaches it
     * only through the arguments Bundle set by newInstance.
     */
    public ApostilaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.fragment_apostila, container,
		false);

	listViewApostila = rootView.findViewById(R.id.listViewApostila);

	ArrayAdapter<PdfContent.PdfItem> adpApostila = new ArrayAdapter<PdfContent.PdfItem>(
		rootView.getContext(), android.R.layout.simple_list_item_1,
		PdfContent.ITEMS);

	listViewApostila.setAdapter(adpApostila);
	listViewApostila.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		abrirPdf(PdfContent.ITEMS.get(position));
	    }
	});

	return rootView;
    }

    private void abrirPdf(PdfContent.PdfItem item) {
	try {
	    // The asset stream is opened here and passed, together with the asset path, to Helper,
	    // which returns the file the viewer will read.
	    File file = Helper.getFileFromAssets(getActivity(), item.path,
		    getActivity().getAssets().open(item.path));
	    Uri uri = FileProvider.getUriForFile(getActivity(), FILE_PROVIDER_AUTHORITY, file);

	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setDataAndType(uri, "application/pdf");
	    // The content URI is not readable by other apps on its own, and this flag grants the
	    // receiving viewer temporary read access for this intent.
	    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    startActivity(intent);
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (ActivityNotFoundException e) {
	    // No installed app handles application/pdf, so the user gets a short message instead of an
	    // uncaught exception.
	    Toast.makeText(getActivity(), R.string.apostila_sem_leitor_pdf, Toast.LENGTH_SHORT).show();
	}
    }

    /**
     * The host must be HomeActivity, or the cast throws ClassCastException. The fragment must also
     * be built through newInstance, or getArguments is null.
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
}
