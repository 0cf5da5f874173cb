/*
 * Static helpers for the exam simulator: Gson conversion of question lists, alert dialogs, HTML
 * text with images drawn from the app's assets, copying streams to files, and exam scoring.
 * Scoring runs in two passes on the same ProvaBean: calcularResumoProva counts hits, errors and
 * unanswered questions, while calcularResumoProvaPorAssunto reads the subject and question tables
 * from semicolon-separated CSV assets, matches each exam question to its subject and stores
 * per-subject tallies. I/O errors in the asset and file methods are caught and printed, so callers
 * get null, empty or partial results instead of exceptions.
 */
package br.gov.sp.detran.simulado.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.model.AssuntoBean;
import br.gov.sp.detran.simulado.model.ProvaBean;
import br.gov.sp.detran.simulado.model.QuestaoBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class Helper {
    public static List<QuestaoBean> fromJson(String jsonString) {
        // The anonymous TypeToken subclass captures the generic type ArrayList<QuestaoBean>, so
        // Gson builds QuestaoBean elements instead of generic maps.
        Type tipoListaQuestoes = new TypeToken<ArrayList<QuestaoBean>>() {
        }.getType();
        return new Gson().fromJson(jsonString, tipoListaQuestoes);
    }

    public static String toJson(List<QuestaoBean> questoes) {
        return new Gson().toJson(questoes);
    }

    /**
     * Builds a dialog with a message and one neutral button whose click runs listener; it is only
     * created here, so the caller must call show().
     */
    public static AlertDialog gerarMensagem(Context context, String mensagem, String titulo, String txtBotao, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(mensagem);
        builder.setNeutralButton(txtBotao, listener);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(titulo);

        return alertDialog;
    }

    /**
     * Parses texto as HTML, resolving the src of each img tag through imageGetter into a bitmap
     * loaded from the assets.
     */
    public static SpannableStringBuilder addImageOnText(final Context context, String texto) {
        Html.ImageGetter imageGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                String nomeImagem;
                // The asset name is whatever follows "?imagem=/" with the trailing "'/>" stripped;
                // for example, "x?imagem=/img/placa.png'/>" yields "img/placa.png", a path
                // relative to the assets root.
                nomeImagem = source.split("\\?imagem=/")[1].replaceAll("\\'/>", "");
                Bitmap bitmap = getBitmapFromAsset(context, nomeImagem);
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                return imageSpan.getDrawable();
            }

        };
        Spanned html = Html.fromHtml(texto, imageGetter, null);
        // The result is wrapped in a mutable builder so callers can add further spans.
        return new SpannableStringBuilder(html);
    }

    /**
     * Returns null when the asset cannot be opened; BitmapFactory also returns null for data it
     * cannot decode.
     */
    private static Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A null or 0 answer counts as unanswered; any other answer is compared with the correct
     * alternative, a match counting as a hit and anything else as an error. For example, answers
     * 0, 2 and 3 against a correct 2 give 1 unanswered, 1 hit and 1 error.
     */
    public static void calcularResumoProva(ProvaBean provaBean) {
        List<QuestaoBean> questoesProva = provaBean.getQuestoesProva();
        int acertos = 0;
        int erros = 0;
        int naoRespondidas = 0;
        for (QuestaoBean questao : questoesProva) {
            if (questao.getAlternativaRespondida() == null || questao.getAlternativaRespondida() == 0) {
                naoRespondidas++;
            } else if (questao.getAlternativaRespondida() == questao.getAlternativaCorreta()) {
                acertos++;
            } else {
                erros++;
            }
        }
        // The totals replace earlier values instead of adding to them, so scoring the same answers
        // again gives the same result.
        provaBean.setTotalAcertos(acertos);
        provaBean.setTotalErros(erros);
        provaBean.setTotalNaoRespondidas(naoRespondidas);
    }

    /**
     * Copies the stream into a file named nomeArquivo in the external storage folder, replacing
     * any existing file, closes the input stream and returns the file's absolute path.
     */
    public static String getAbsolutePathAssets(String nomeArquivo, InputStream isAsset) {
        File fileResult = null;
        try {
            fileResult = new File(getDefaultDir(), nomeArquivo);
            OutputStream oStream = new FileOutputStream(fileResult);
            copyFile(isAsset, oStream);
            isAsset.close();
            oStream.flush();
            oStream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return fileResult.getAbsolutePath();
    }

    /**
     * Same copy as above, but returns the File itself; after a caught I/O error the File is still
     * returned and its content may be incomplete.
     */
    public static File getFileFromAssets(String nomeArquivo, InputStream isAsset) {
        File fileResult = null;
        try {
            fileResult = new File(getDefaultDir(), nomeArquivo);
            OutputStream oStream = new FileOutputStream(fileResult);
            copyFile(isAsset, oStream);
            isAsset.close();
            oStream.flush();
            oStream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return fileResult;
    }


    /**
     * Variant that writes to a private cache folder through a buffered stream, so no external
     * storage is involved.
     */
    public static File getFileFromAssets(Context context, String nomeArquivo, InputStream isAsset) {
        File fileResult = null;
        try {
            fileResult = getDefaultDir(context, nomeArquivo);
            OutputStream oStream = new BufferedOutputStream(new FileOutputStream(fileResult));
            copyFile(isAsset, oStream);
            isAsset.close();
            // The flush pushes the bytes still held in the buffer to the file before close.
            oStream.flush();
            oStream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return fileResult;
    }


    private static File getDefaultDir() {
        // The folder constant is joined to the storage path by plain string concatenation, so it
        // has to supply its own leading separator.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + Constantes.DEFAULT_FOLDER);
        // mkdirs also creates missing parent folders; its boolean result is not checked.
        if (!file.exists())
            file.mkdirs();
        return file;
    }

    private static File getDefaultDir(Context context, String fileName) {
        // Creates a subfolder named "cache" inside the app cache directory, so files land in
        // .../cache/cache/fileName.
        File defaultDir = new File(context.getCacheDir(), "cache");
        if (!defaultDir.exists())
            defaultDir.mkdirs();

        return new File(defaultDir, fileName);
    }


    /**
     * Copies in 1024-byte chunks until read returns -1; writing only length bytes keeps stale
     * buffer bytes of a short last chunk out of the output. Neither stream is closed here; the
     * callers close them.
     */
    private static void copyFile(InputStream iStream, OutputStream oStream) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        while ((length = iStream.read(buffer)) != -1) {
            oStream.write(buffer, 0, length);
        }
    }

    /**
     * Método que retorna o corpo da mensagem do e-mail
     * de acordo com a app
     * @param context Contexto da activity ou fragment
     * @return String com o corpo da mensagem formatada
     */
    public String getEmailBody(Context context) {
        // Unlike the other helpers this is an instance method, so a Helper object is needed to
        // call it.
        StringBuilder body = new StringBuilder();
        final PackageManager packageManager = context.getPackageManager();
        // With no PackageManager the body stays empty and "" is returned.
        if (packageManager != null) {
            try {
                // The lookup runs before any append, so a NameNotFoundException also leaves the
                // body empty.
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
                body.append("Mensagem enviada pela aplicação ");
                body.append(context.getResources().getString(R.string.app_name));
                body.append(" Serviços.");
                body.append("\n");
                body.append("\n");
                body.append("-------------------------------------------------------");
                body.append("\n");
                body.append("Versão do S.O. Android ");
                body.append(Build.VERSION.RELEASE);
                body.append("\n");
                body.append("Modelo do device: ");
                body.append(Build.MANUFACTURER);
                body.append(" ");
                body.append(Build.MODEL);
                body.append("\n");
                body.append("Versão da app: ");
                body.append(packageInfo.versionName);
                body.append("\n");
                body.append("-------------------------------------------------------");

            } catch (PackageManager.NameNotFoundException e) {
                Log.e("Helper", e.getMessage(), e);
            }
        }
        return body.toString();
    }

    public static StringBuffer convertStreamToString(InputStream is) {
        StringBuffer sb = new StringBuffer();
        @SuppressWarnings("resource")
        Scanner s = new Scanner(is).useDelimiter("\\A");
        sb.append(s.hasNext() ? s.next() : "");
        return sb;
    }

    /**
     * Reads a ';'-separated CSV from the assets using the platform default charset; on an I/O
     * error it returns the rows read so far, possibly none.
     */
    public static List<String[]> readCsv(Context context, String nmFile) {
        AssetManager manager = context.getAssets();
        List<String[]> returnCsv = new ArrayList<>();
        InputStream inStream = null;
        try {
            inStream = manager.open(nmFile);
            InputStreamReader inputStreamReader = new InputStreamReader(inStream);
            CSVReader reader = new CSVReader(inputStreamReader, ';');
            String[] nextLine;
            // The first row is read and thrown away, treated as a header.
            reader.readNext();
            while ((nextLine = reader.readNext()) != null) {
                returnCsv.add(nextLine);
            }
            reader.close();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return returnCsv;
    }

    /**
     * Columns are 0 code, 1 name and 2 description; a non-numeric code makes parseInt throw
     * NumberFormatException.
     */
    private static List<AssuntoBean> carregarAssuntos(Context context) {
        List<String[]> resultCsv = readCsv(context, "csv/tb_assunto.csv");
        List<AssuntoBean> assuntos = new ArrayList<>();
        for (String[] linha : resultCsv) {
            AssuntoBean assuntoBean = new AssuntoBean();
            assuntoBean.setCodAssunto(Integer.parseInt(linha[0]));
            assuntoBean.setNomeAssunto(linha[1]);
            assuntoBean.setDescricaoAssunto(linha[2]);
            assuntos.add(assuntoBean);
        }
        return assuntos;
    }


    /**
     * Column 1 is not read; 0 is the question code, 2 the subject code, 3 the question text and 4
     * the correct alternative.
     */
    private static List<QuestaoBean> carregarQuestoes(Context context) {
        List<String[]> resultCsv = readCsv(context, "csv/tb_questao.csv");
        List<QuestaoBean> questoes = new ArrayList<>();
        for (String[] linha : resultCsv) {
            QuestaoBean questaoBean = new QuestaoBean();
            questaoBean.setCodQuestao(Integer.parseInt(linha[0]));
            questaoBean.setCodAssunto(Integer.parseInt(linha[2]));
            questaoBean.setPergunta(linha[3]);
            questaoBean.setAlternativaCorreta(Integer.parseInt(linha[4]));
            questoes.add(questaoBean);
        }
        return questoes;
    }

    /**
     * Both CSV tables are reloaded on every call, so each call starts from fresh AssuntoBean
     * objects and earlier per-subject tallies are not carried over.
     */
    public static void calcularResumoProvaPorAssunto(Context context, ProvaBean provaBean) {
        List<AssuntoBean> assuntos = carregarAssuntos(context);
        List<QuestaoBean> questoes = carregarQuestoes(context);
        for (QuestaoBean questao : provaBean.getQuestoesProva()) {
            // This has to run first, because the exam question only gets its codAssunto from the
            // matching CSV question.
            fillCodAssunto(questao,questoes);
            for (AssuntoBean assuntoBean : assuntos) {
                if (assuntoBean.getCodAssunto().equals(questao.getCodAssunto())) {
                    if (assuntoBean.getQuestaoBeans() == null) {
                        assuntoBean.setQuestaoBeans(new ArrayList<QuestaoBean>());
                    }
                    questao.setNomeAssunto(assuntoBean.getNomeAssunto());
                    assuntoBean.getQuestaoBeans().add(questao);
                    // A hit is counted only for an answered question (not null, not 0) that
                    // matches the correct alternative.
                    if (questao.getAlternativaRespondida() != null && questao.getAlternativaRespondida() != 0
                            && questao.getAlternativaRespondida() == questao.getAlternativaCorreta()) {
                        assuntoBean.setTotalAcertosPorAssunto(assuntoBean.getTotalAcertosPorAssunto() + 1);
                    }
                    assuntoBean.setTotalQuestoesPorAssunto(assuntoBean.getTotalQuestoesPorAssunto() + 1);
                    // Stopping at the first matching subject counts each question under at most
                    // one subject.
                    break;
                }
            }
        }
        // Walking backwards keeps index removal from shifting entries not yet visited; subjects
        // that received no question are dropped, so subjects A, B, C with questions only in B
        // leave just B.
        for (int i = assuntos.size() - 1; i >= 0; i--) {
            if (assuntos.get(i).getQuestaoBeans() == null) assuntos.remove(i);
        }
        provaBean.setAssuntos(assuntos);
    }

    /**
     * Preenche o codQuestao e o codAssunto da questao a partir das questoes carregadas do CSV
     * @param questaoBean Questao para ser preenchido seu assunto.
     * @param questoesCsv Questoes carregadas do CSV
     */
    private static void fillCodAssunto(QuestaoBean questaoBean, List<QuestaoBean> questoesCsv) {
        // The question is matched through the codQuestao of its first alternative; with no match
        // its codQuestao and codAssunto are left unchanged.
        for(QuestaoBean questaoCsv : questoesCsv){
            if(questaoBean.getAlternativaBeans().get(0).getCodQuestao().equals(questaoCsv.getCodQuestao())){
                questaoBean.setCodQuestao(questaoCsv.getCodQuestao());
                questaoBean.setCodAssunto(questaoCsv.getCodAssunto());
                break;
            }
        }
    }

    /**
     * Upper-cases the first character and lower-cases every other one, so "hELLO World" becomes
     * "Hello world"; an empty string is returned unchanged.
     */
    public static String replaceLowerToUpper(String str) {
        StringBuilder sb = new StringBuilder(str);
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (i == 0) {
                sb.setCharAt(i, Character.toUpperCase(c));
                continue;
            }
            if (Character.isUpperCase(c)) {
                sb.setCharAt(i, Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }

    /**
     * Turns each ":" into " >" and lower-cases everything, so "Placas:Sinais" becomes "placas
     * >sinais".
     */
    public static String replaceLowerToUpperAssunto(String str) {
        str = str.replaceAll(":", " >");
        StringBuilder sb = new StringBuilder(str);
        for (int i = 0; i < sb.length(); i++) {
            char c = sb.charAt(i);
            if (Character.isUpperCase(c)) {
                sb.setCharAt(i, Character.toLowerCase(c));
            }
        }
        return sb.toString();
    }
}
