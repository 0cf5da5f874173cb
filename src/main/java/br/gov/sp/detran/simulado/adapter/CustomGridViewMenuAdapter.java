/*
 * Draws a grid of game items as images, showing each item's placa bitmap once it is selected and
 * its default bitmap until then. Views are recycled through a RecordHolder kept in each view's
 * tag. Unselected items flagged to animate at start play a push-up animation each time their cell
 * is drawn.
 */
package br.gov.sp.detran.simulado.adapter;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import br.gov.sp.detran.simulado.R;
import br.gov.sp.detran.simulado.model.GameItem;

import java.util.ArrayList;

public class CustomGridViewMenuAdapter extends ArrayAdapter<GameItem> {
    
	private final Context context;
    private final int layoutResourceId;
	private final ArrayList<GameItem> data;

    public CustomGridViewMenuAdapter(Context context, int layoutResourceId, ArrayList<GameItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordHolder holder;
        
        if (convertView == null) {
        	
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            convertView = inflater.inflate(layoutResourceId, parent, false);
            holder = new RecordHolder();
            
            holder.itemImagem = convertView.findViewById(R.id.item_imagem);
            convertView.setTag(holder);

        }
        else
        {
        	holder = (RecordHolder) convertView.getTag();
        }
        
        GameItem item = data.get(position);
        
        if(item.isSelecionada())
        	holder.itemImagem.setImageBitmap(item.getBitmapPlaca());
        else
        	holder.itemImagem.setImageBitmap(item.getBitmapDefault());
        
        if(!item.isSelecionada() && item.isAnimarInicio())
        {
        	// A fresh animator is loaded on every call and aimed at this cell's image, so
        	// redrawing the cell restarts the animation.
        	AnimatorSet animador = (AnimatorSet) AnimatorInflater.loadAnimator(context, R.animator.push_up_in);

            animador.setTarget(holder.itemImagem);
            animador.start();
        }
        
        return convertView;
        
    }

    static class RecordHolder {
        ImageView itemImagem;
    }
}
