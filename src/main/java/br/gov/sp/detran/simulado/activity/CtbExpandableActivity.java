/*
 * Lists the articles from the bundled asset json/ctb.json in an expandable list and opens a detail
 * screen for a tapped article. onCreate reads the asset into a string with
 * Helper.convertStreamToString and has Gson turn it into CtbBean groups. It wraps them in a
 * CtbArtigoList kept in a field and gives its artigos to a CtbExpandableAdapter. onChildClick
 * finds the tapped article through the adapter's group and sends both it and the whole list to
 * CtbDetalheActivity.
 */
package br.gov.sp.detran.simulado.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

import br.gov.sp.detran.simulado.adapter.CtbExpandableAdapter;
import br.gov.sp.detran.simulado.dto.CtbArtigoList;
import br.gov.sp.detran.simulado.model.ArtigoBean;
import br.gov.sp.detran.simulado.model.CtbBean;
import br.gov.sp.detran.simulado.util.Helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CtbExpandableActivity extends AppCompatActivity implements ExpandableListView.OnChildClickListener {


    /**
     * Holds the parsed content so that onChildClick can forward all of it, not only the tapped
     * article.
     */
    private CtbArtigoList ctbBeans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The list is built in code and set as the whole content view, so no layout resource is
        // involved.
        ExpandableListView expGrupoLateral = new ExpandableListView(this);

        setContentView(expGrupoLateral);

        expGrupoLateral.setDividerHeight(2);

        AssetManager assetManager = getApplicationContext().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("json/ctb.json");
        } catch (IOException e) {
            e.printStackTrace();
        }
        //Converter
        StringBuffer json = Helper.convertStreamToString(inputStream);
        //Fazer o parse do json

        Type listType = new TypeToken<ArrayList<CtbBean>>() {
        }.getType();

        ctbBeans = new CtbArtigoList(new Gson().<ArrayList<CtbBean>>fromJson(json.toString(), listType));

        expGrupoLateral.setOnChildClickListener(this);
        expGrupoLateral.setAdapter(new CtbExpandableAdapter(ctbBeans.artigos, this));
        expGrupoLateral.setTextFilterEnabled(true);

    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        CtbExpandableAdapter adapter = (CtbExpandableAdapter) parent.getExpandableListAdapter();

        //recupera o grupo
        CtbBean grupo = (CtbBean) adapter.getGroup(groupPosition);

        // retorne o filho
        ArtigoBean artigo = grupo.getArtigos().get(childPosition);

        Intent i = new Intent(v.getContext(), CtbDetalheActivity.class);

        i.putExtra("CTB_ARTIGOS", ctbBeans);
        i.putExtra("CTB_ARTIGO", artigo);
        startActivity(i);
        // Returning true marks the click as handled.
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow enabled in onCreate simply closes this screen.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

}
