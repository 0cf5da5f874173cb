/*
 * Fetches an Informativo from a remote service on a background thread while a blocking progress
 * dialog is shown, then hands the result to a listener. The constructor shows the dialog at once,
 * so the task must be built on the UI thread, and execute must pass a BuscarInformativo as its
 * first parameter. doInBackground always returns an Informativo whose codigo records the outcome:
 * 200 success, 404 not found, 99 any other failure.
 */
package br.gov.sp.detran.simulado.webservice;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import br.gov.sp.detran.simulado.dto.BuscarInformativo;
import br.gov.sp.detran.simulado.model.Informativo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketException;

public class BuscarInformativoTask extends AsyncTask<Object, Object, Informativo> {

	public interface AsyncTaskListenerBuscarInformativo {
		void onTaskComplete(Informativo result);
	}
	
	private final Activity activity;
	private final AsyncTaskListenerBuscarInformativo callback;
	private final ConsultasDetranHelper helper; 
	
	private ProgressDialog progress;
	
	private static final String SOCKET_EXCEPTION = "Problemas de conexão com o servidor, tente novamente.";
	
	public BuscarInformativoTask(final Activity activity, final AsyncTaskListenerBuscarInformativo callback) {
		
		this.activity = activity;
		this.callback = callback;
		this.helper = new ConsultasDetranHelper();
		this.progress = new ProgressDialog(activity);
		this.progress.setMessage("Aguarde, buscando informativo!");
		this.progress.setIndeterminate(true);
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		this.progress.setCancelable(false);
		this.progress.show();
	}

	@Override
	protected Informativo doInBackground(Object... params) {

		Informativo informativo;
		
		try {
			 
			// With no connectivity no request is made and the result is code 99.
			if (this.helper.verificarConexao( this.activity)) {
				
				BuscarInformativo buscarInformativo = (BuscarInformativo) params[0];
				
				// Only @Expose fields are sent, and the same instance parses the reply, so only
				// @Expose fields of Informativo are filled.
				Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
				
				String json = gson.toJson(buscarInformativo);
				
				// Sends the JSON body with PUT; Retorno carries the HTTP status and response body.
				Retorno retorno = this.helper.request("https://mobile.sp.gov.br/pptlj-m.api/api/informativo/verificar", "PUT", "detran", 
						 "PASSWORD_PLACEHOLDER", json);
				
				 if (retorno.getStatusCode() == 200) {
    					
					Type tipoInformativo = new TypeToken<Informativo>(){}.getType();					
							
					informativo = gson.fromJson(retorno.getResponse(), tipoInformativo);
					
					// An empty body parses to null, so this call throws and the generic catch
					// below turns it into code 99.
					informativo.setCodigo(200);

				 } else if (retorno.getStatusCode() == 404) { 
							  
					informativo = new Informativo();					
					informativo.setCodigo(404);
					// On 404 the raw response body becomes the message shown to the caller.
					informativo.setMensagem(retorno.getResponse());
					
				 } else {
							
					// Any other status, such as 500, gets the generic connection message.
					informativo = new Informativo();					 
					informativo.setCodigo(99);
					informativo.setMensagem(SOCKET_EXCEPTION);
					
				}
				
			} else {
				
				informativo = new Informativo();
				informativo.setCodigo(99);
				informativo.setMensagem("Erro de conexão, verifique sua conexão de dados");
			}

		} catch (SocketException se) {
			
			informativo = new Informativo();			
			informativo.setCodigo(99);			
			informativo.setMensagem(SOCKET_EXCEPTION);
		
		} catch (IOException ioe) {
			
			informativo = new Informativo();			
			informativo.setCodigo(99);			
			informativo.setMensagem(SOCKET_EXCEPTION);
		
		} catch (Exception e) {
			
			informativo = new Informativo();			
			informativo.setCodigo(99);			
			informativo.setMensagem(SOCKET_EXCEPTION);
			
		}
		return informativo;
	}

	@Override
	protected void onPostExecute(Informativo informativo) {

		try {

			if (this.progress != null && this.progress.isShowing()) {
				
				this.progress.dismiss();
			}
			
			// Runs on the UI thread after the dialog is gone.
			this.callback.onTaskComplete(informativo);
			
		} catch (Throwable e) {
			
			// Exceptions from the listener are logged here and not rethrown.
			Log.e("BuscarInformativoTask", e.getMessage(), e);
		} finally {
		
			this.progress = null;
		}
	}
}
