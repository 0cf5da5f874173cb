/*
 * Shows the stored informative full screen: the first record from InformativoDAO is drawn either
 * as a Base64 image or as HTML text. The close icon finishes the screen. The checkbox saves the
 * "don't show again" flag on that record, which HomeActivity checks before opening this screen.
 * Its task callback uses the same branching as HomeActivity, but it redraws this screen or
 * finishes it.
 */
package br.gov.sp.detran.simulado.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.dao.InformativoDAO;
import br.gov.sp.detran.simulado.model.Informativo;
import br.gov.sp.detran.simulado.webservice.BuscarInformativoTask;

import java.util.List;

public class InformativoActivity extends AppCompatActivity implements BuscarInformativoTask.AsyncTaskListenerBuscarInformativo, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private WebView wvInformativo;
    private ImageView ivInformativo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature only works before setContentView, so it comes first; the action bar
        // is hidden on its own line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getSupportActionBar().hide();
        setContentView(R.layout.activity_informativo);
        wvInformativo = findViewById(R.id.wvInformativo);
        ivInformativo = findViewById(R.id.ivInformativo);
        ImageView ivFechar = findViewById(R.id.ivFechar);

        ivFechar.setOnClickListener(this);

        CheckBox cbNaoExibirNovamente = findViewById(R.id.cbNaoExibirNovamente);
        cbNaoExibirNovamente.setOnCheckedChangeListener(this);

        String imagem = null;
        String texto = null;

        // onCreate expects at least one stored record, because get(0) is read with no emptiness
        // check. HomeActivity starts this screen only after saving or finding one.
        InformativoDAO informativoDAO = new InformativoDAO(this);
        List<Informativo> informativoList = informativoDAO.getAll();

        // When the record has an image, carregarTela shows only the image and ignores the text.
        if(informativoList.get(0).getImagem() != null) {
            imagem = informativoList.get(0).getImagem().getImagem();
        }
        texto = informativoList.get(0).getTexto();

        carregarTela(imagem, texto);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.ivFechar:
                finish();
                break;
        }
    }

    /**
     * Branches as in HomeActivity: a 200 with content replaces the record and redraws, a 404 with
     * a message deletes it and closes, and anything else redraws from the stored record.
     */
    @Override
    public void onTaskComplete(Informativo informativo) {
        if(informativo != null) {
            if (informativo.getCodigo() == 200) {
                if (informativo.getImagem() == null && informativo.getTexto() == null) {
                    carregarExibirInformativoLocal();
                } else {
                    atualizarExibirInformativo(informativo);
                }
            } else if (informativo.getCodigo() == 404 && informativo.getMensagem() != null && !informativo.getMensagem().isEmpty()) {
                removerInformativoLocal();
            } else {
                carregarExibirInformativoLocal();
            }
        } else {
            carregarExibirInformativoLocal();
        }
    }

    /**
     * Clearing the table before saving leaves only the new record, which is then drawn right away.
     */
    private void atualizarExibirInformativo(Informativo informativo) {
        InformativoDAO informativoDAO = new InformativoDAO(this);
        informativoDAO.deleteAll();

        informativoDAO = new InformativoDAO(this);
        informativoDAO.salvar(informativo);

        String imagem = null;
        String texto = null;

        if(informativo.getImagem() != null) {
            imagem = informativo.getImagem().getImagem();
        }
        texto = informativo.getTexto();

        carregarTela(imagem, texto);
    }

    private void removerInformativoLocal() {
        InformativoDAO informativoDAO = new InformativoDAO(this);
        informativoDAO.deleteAll();

        finish();
    }

    /**
     * An empty table leaves nothing to show, so the screen closes.
     */
    private void carregarExibirInformativoLocal() {
        String imagem = null;
        String texto = null;

        InformativoDAO informativoDAO = new InformativoDAO(this);
        List<Informativo> informativoList = informativoDAO.getAll();

        if(!informativoList.isEmpty()) {
            if (informativoList.get(0).getImagem() != null) {
                imagem = informativoList.get(0).getImagem().getImagem();
            }
            texto = informativoList.get(0).getTexto();

            carregarTela(imagem, texto);
        } else {
            finish();
        }
    }

    /**
     * The image path Base64-decodes the string and builds a Bitmap; decodeByteArray returns null
     * for bytes that are not an image, leaving the ImageView empty. The text path loads the HTML
     * with the MIME type from resources and a transparent background.
     */
    private void carregarTela(String imagem, String texto) {
        if(imagem != null) {
            ivInformativo.setVisibility(View.VISIBLE);
            wvInformativo.setVisibility(View.GONE);

            byte[] data = Base64.decode(imagem, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            ivInformativo.setImageBitmap(bitmap);
        } else {
            ivInformativo.setVisibility(View.GONE);
            wvInformativo.setVisibility(View.VISIBLE);

            wvInformativo.loadData(texto, getString(R.string.type_text_html_charset_utf8), null);
            wvInformativo.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Checking saves 1 and unchecking saves 0 on the first stored record. HomeActivity shows the
     * notice again only while that value is 0.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch(buttonView.getId()) {
            case R.id.cbNaoExibirNovamente:
                InformativoDAO informativoDAO = new InformativoDAO(this);
                List<Informativo> informativoList = informativoDAO.getAll();
                if(!informativoList.isEmpty()) {
                    informativoList.get(0).setNaoExibirNovamente(isChecked ? 1 : 0);
                    informativoDAO = new InformativoDAO(this);
                    informativoDAO.salvar(informativoList.get(0));
                }
                break;
        }
    }
}
