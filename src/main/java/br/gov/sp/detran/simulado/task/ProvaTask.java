/*
 * Fetches a prova from a SOAP web service in the background and hands it to the calling Activity.
 * The constructor requires an Activity that also implements ProvaDelegate, so one object shows the
 * progress dialog, shows the error message and receives the result. doInBackground fills
 * SOAP_REQUEST_PROVA with tipoProva, posts it through WebClient, and pull-parses the reply with
 * parseXML into QuestaoBean objects, each holding its AlternativaBean list. onPostExecute then
 * either calls lidaComRetornoProva or shows an error dialog.
 */
package br.gov.sp.detran.simulado.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import br.gov.sp.detran.simulado.model.AlternativaBean;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.model.QuestaoBean;
import br.gov.sp.detran.simulado.util.Constantes;
import br.gov.sp.detran.simulado.util.Helper;
import br.gov.sp.detran.simulado.webservice.WebClient;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProvaTask extends AsyncTask<Void, Void, ProvaBean> {

	private final ProvaDelegate callback;
	private final Integer tipoProva;
	private final ProgressDialog progress;
	private final Activity ctx;
	
	/**
	 * The bound makes the caller both an Activity (for the dialog and the error message) and a
	 * ProvaDelegate.
	 */
	public <T extends Activity&ProvaDelegate> ProvaTask(T ctx, Integer tipoProva) {
		this.progress = new ProgressDialog(ctx);
		this.callback = ctx;
		this.ctx = ctx;
		this.tipoProva = tipoProva;
	}

	/**
	 * Walks the pull events once. A return start tag opens a new QuestaoBean and alternative list,
	 * and an alternativas start tag opens a new AlternativaBean. The matching end tags add the
	 * alternative to the current list and the question to the result. For example, a return
	 * holding two alternativas blocks yields one QuestaoBean with two AlternativaBean entries. A
	 * parse or number error stops the walk, and the method returns the questions completed so far.
	 */
	private List<QuestaoBean> parseXML(XmlPullParser parser) {
		
		List<QuestaoBean> questoes = new ArrayList<QuestaoBean>();
		
		QuestaoBean questao = null;
		List<AlternativaBean> alternativas = null;
		AlternativaBean alternativa = null;
		
		try {
			
			int event = parser.getEventType();
			
			while (event != XmlPullParser.END_DOCUMENT) {
				
				String tag = null;
				
				switch (event) {
					case XmlPullParser.START_TAG:
						
						tag = parser.getName();
						
						if (tag.equals("return")) {
							
							questao = new QuestaoBean();
							alternativas = new ArrayList<>();
								
						} 
						
						if(null != questao){
							
							if (tag.equals("ordemAlternativas")) {
								// nextText consumes the element through its end tag, so the
								// END_TAG case never sees these simple fields.
								questao.setOrdemAlternativas(parser.nextText());
							} else 
							if (tag.equals("pergunta")) {
								questao.setPergunta(parser.nextText());
							} else
							if (tag.equals("alternativaCorreta")) {
								questao.setAlternativaCorreta(Integer.parseInt(parser.nextText()));
							} 
							
						}
					
						if (tag.equals("alternativas")) {
							
							alternativa = new AlternativaBean();
							
						}
						
						if(null != alternativas){
							
							if (tag.equals("alternativa")) {
								alternativa.setAlternativa(parser.nextText());
							} else 
							if (tag.equals("codAlternativa")) {
								alternativa.setCodAlternativa(Integer.parseInt(parser.nextText()));
							} else
							if (tag.equals("codQuestao")) {
								alternativa.setCodQuestao(Integer.parseInt(parser.nextText()));
							} 
							
						}
						
						break;
					case XmlPullParser.END_TAG:
						
						tag = parser.getName();
						
						// A question is stored only at its closing return tag, so a last question
						// without one is dropped.
						if (tag.equalsIgnoreCase("return") && questao != null) {
							
							questao.setAlternativaBeans(alternativas);
							questoes.add(questao);
							
						}
						
						if (tag.equalsIgnoreCase("alternativas")) {
							
							alternativas.add(alternativa);
							
						}
						
						break;
				}
				
				event = parser.next();
				
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch(NumberFormatException nfe){
			nfe.printStackTrace();
		}
		
		return questoes;
	
	}
	
	@Override
	protected ProvaBean doInBackground(Void... params) {
		
		WebClient client = new WebClient(Constantes.URL_SIMULADO);
		
		// For tipoProva 3, arg0 becomes 3; a null tipoProva is formatted as the text null.
		String soap = String.format(Constantes.SOAP_REQUEST_PROVA, tipoProva);
		
		String response = client.post(soap);
		
		ProvaBean prova = new ProvaBean();
		
		try {
			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xmlPullParser = factory.newPullParser();
			
            xmlPullParser.setInput(new StringReader(response));
            
            List<QuestaoBean> questoes = parseXML(xmlPullParser);
            
            prova.setQuestoesProva(questoes);
            
		} catch (Throwable e){
			Log.e("ProvaTask", "doInBackground", e);
		}
		
		return prova;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progress.setMessage("Carregando prova...");
		progress.setIndeterminate(true);
		progress.setCancelable(false);
		progress.show();
		
	}

	@Override
	protected void onPostExecute(ProvaBean prova) {

		Log.i("SIMULADO", "RETORNO OBTIDO!"+prova);
		
		try {
		
			if(progress.isShowing()) progress.dismiss();
			
			// The error dialog appears only when getQuestoesProva returns null; a partial or empty
			// list is still delivered.
			if(prova.getQuestoesProva() != null) {
				
				callback.lidaComRetornoProva(prova);
				
			} else {
				
				Helper.gerarMensagem(ctx, "Erro ao recuperar dados. Tente novamente mais tarde!", "ERRO", "OK", null).show();
				
			}
			
		} catch (Throwable e) {
			Log.e("ProvaTask", "onPostExecute", e);
		}
		
	}
	
}
