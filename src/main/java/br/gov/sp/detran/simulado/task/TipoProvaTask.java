/*
 * Loads the list of test types in the background. Before the call it shows a blocking progress
 * dialog. The background step posts a fixed SOAP request and pull-parses the reply into
 * TipoProvaBean objects. On completion it closes the dialog and either hands the list to the
 * HomeActivity or, when the result is null, shows an error alert.
 */
package br.gov.sp.detran.simulado.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import br.gov.sp.detran.simulado.activity.HomeActivity;
import br.gov.sp.detran.simulado.model.TipoProvaBean;
import br.gov.sp.detran.simulado.util.Helper;
import br.gov.sp.detran.simulado.webservice.WebClient;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TipoProvaTask extends AsyncTask<Void, Void, List<TipoProvaBean>> {

	/**
	 * Created in the constructor so it exists before onPreExecute shows it.
	 */
	protected ProgressDialog progress;
	private HomeActivity homeActivity;

	public TipoProvaTask(HomeActivity activity) {
		progress = new ProgressDialog(activity);
		homeActivity = activity;
	}

	/**
	 * Walks parser events to the end of the document: each "return" element opens a new bean,
	 * known child tags fill it, and its closing tag adds it to the list. Any parse, IO or number
	 * error stops the walk and returns the beans added so far, so a bad tempoProva in the third
	 * item yields a list of two.
	 */
	protected List<TipoProvaBean> parseXML(XmlPullParser parser) {
		List<TipoProvaBean> listTipoProvaBean = new ArrayList<TipoProvaBean>();
		try {
			int eventType = parser.getEventType();
			TipoProvaBean currentTipoProvaBean = null;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				String name = null;
				switch (eventType) {
				case XmlPullParser.START_TAG:
					name = parser.getName();
					if (name.equals("return")) {
						currentTipoProvaBean = new TipoProvaBean();
					} else if (currentTipoProvaBean != null) {
						if (name.equals("descricao")) {
							// nextText reads the element's text and leaves the parser on its end
							// tag, so the following next call moves past this field.
							currentTipoProvaBean.setDescricao(parser.nextText());
						} else if (name.equals("codTipoProva")) {
							currentTipoProvaBean.setCodigo(parser.nextText());
						} else if (name.equals("tempoProva")) {
							currentTipoProvaBean
									.setTempoProva(Integer.parseInt(parser
											.nextText()));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					name = parser.getName();
					if (name.equalsIgnoreCase("return")
							&& currentTipoProvaBean != null) {
						listTipoProvaBean.add(currentTipoProvaBean);
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e1) {
			e1.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		} catch (NumberFormatException e3) {
			e3.printStackTrace();
		}
		return listTipoProvaBean;
	}

	@Override
	protected List<TipoProvaBean> doInBackground(Void... arg) {
		WebClient webClient = new WebClient(
				"http://www.detran.sp.gov.br/detran-prova/SimuladoProvaWS");
		String envelope = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:web=\"http://webservices.prv.detran.pr.gov/\">\n"
				+ "   <soapenv:Header/>\n"
				+ "   <soapenv:Body>\n"
				+ "      <web:listarTipoProva/>\n"
				+ "   </soapenv:Body>\n"
				+ "</soapenv:Envelope>";

		String resposta = webClient.post(envelope);
		// Stays null if the reply cannot be read, for example when a null response makes
		// StringReader throw; a reply that parses but has no items gives an empty, non-null list.
		List<TipoProvaBean> result = null;
		try {
			XmlPullParserFactory pullParserFactory;

			pullParserFactory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = pullParserFactory.newPullParser();
			parser.setInput(new StringReader(resposta));
			result = parseXML(parser);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progress.setMessage("Carregando tipos de provas...");
		progress.setIndeterminate(true);
		// Not cancelable, so the user cannot dismiss it while the request runs.
		progress.setCancelable(false);
		progress.show();
	}

	@Override
	protected void onPostExecute(List<TipoProvaBean> retorno) {
		Log.i("SIMULADO", "RETORNO OBTIDO!" + retorno);
		// Checks isShowing so a dialog that is already closed is not dismissed again.
		if (progress.isShowing()) {
			progress.dismiss();
		}

		// Only null counts as a failure; an empty list still goes to the activity.
		if (retorno != null) {
			homeActivity.lidaComRetornoTipoProva(retorno);
		} else {
			AlertDialog dialog = Helper
					.gerarMensagem(
							homeActivity,
							"Erro ao recuperar dados. Tente novamente mais tarde!",
							"ERRO", "OK", null);
			dialog.show();
		}
	}

}
