/*
 * Loads a bundled JSON asset in the background and hands its "placas" entries, mapped to
 * InformacaoPlaca objects, to the caller. The Context given to the constructor must also implement
 * InformacoesPlacaInterfaceTask, because the constructor casts it to obtain the callback.
 * onPreExecute shows a non-cancelable progress dialog on the UI thread. doInBackground reads and
 * parses the asset off that thread. onPostExecute dismisses the dialog and then delivers the list.
 */
package br.gov.sp.detran.simulado.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import br.gov.sp.detran.simulado.model.InformacaoPlaca;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class InformacoesPlacasTask extends AsyncTask<Void, Void, List<InformacaoPlaca>> {

    private final InformacoesPlacaInterfaceTask informacoesPlacaInterfaceTask;
    private final Context context;
    private ProgressDialog progressDialog;
    private List<InformacaoPlaca> listInformacaoPlaca;

    public InformacoesPlacasTask(Context context) {
        // Throws ClassCastException at construction if the context does not implement the callback
        // interface.
        this.informacoesPlacaInterfaceTask = (InformacoesPlacaInterfaceTask) context;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Aguarde, carregando informa\u00E7\u00F5es das placas...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    @Override
    protected List<InformacaoPlaca> doInBackground(Void... params) {

        try {

            // Only fields marked @Expose in InformacaoPlaca are filled; any others keep their
            // defaults.
            Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

            String result = "";
            BufferedReader input = null;
            StringBuilder stringBuilder = new StringBuilder();
            String line;

            try {

                input = new BufferedReader(new InputStreamReader(
                        context.getAssets().open("json/informacoes_placas.txt")));
                // Lines are joined without separators, which is harmless for JSON because newlines
                // only act as whitespace between tokens there.
                while ((line = input.readLine()) != null) {
                    stringBuilder.append(line);
                }

            } catch (IOException e) {
                // A read failure is only printed; parsing then runs on whatever text was gathered
                // before it.
                e.printStackTrace();
            } finally {
                try {
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            result = stringBuilder.toString();

            JSONTokener jsonTokener = new JSONTokener(result);

            // The cast assumes the top-level value is an object; any other JSON type throws
            // ClassCastException, which the outer catch turns into a null result.
            JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();

            // Without a non-null "placas" key the list field is never assigned, so the task
            // returns null.
            if (jsonObject.has("placas") && !jsonObject.isNull("placas")) {

                JSONArray placasJsonArray = jsonObject.getJSONArray("placas");

                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // InformacaoPlaca objects rather than generic maps.
                Type listType = new TypeToken<List<InformacaoPlaca>>() {
                }.getType();

                listInformacaoPlaca = gson.fromJson(placasJsonArray.toString(), listType);

            }

        } catch (Exception ex) {
            Log.d("Exception", ex.getMessage());
            return null;
        }

        return listInformacaoPlaca;
    }

    @Override
    protected void onPostExecute(List<InformacaoPlaca> result) {
        try {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The callback runs even when result is null, so the receiver must handle that case.
            informacoesPlacaInterfaceTask.onTaskComplete(result);

        } catch (Throwable e) {
            Log.e("InformacoesPlacasTask", e.getMessage(), e);
        } finally {
            progressDialog = null;
        }
    }
}
