package br.gov.sp.detran.simulado.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.gov.sp.detran.simulado.R;

/**
 * Informações do atendimento telefônico, com um botão que abre o discador com o número.
 */
public class DisqueDetranActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_disque_detran);
	}

	public void onClickLigar(View v) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + getString(R.string.disque_detran_numero)));
		startActivity(intent);
	}
}
