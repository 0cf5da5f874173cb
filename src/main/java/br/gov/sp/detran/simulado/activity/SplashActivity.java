package br.gov.sp.detran.simulado.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Launcher. Opens HomeActivity asking for the informativo lookup and finishes.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startActivity(HomeActivity.newIntent(this, true));
        finish();
    }
}
