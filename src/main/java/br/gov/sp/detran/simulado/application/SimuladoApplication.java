package br.gov.sp.detran.simulado.application;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class SimuladoApplication extends Application {

	private FirebaseAnalytics mFirebaseAnalytics;
	private static TrackerI tracker;
	
	@Override
	public void onCreate() {
		super.onCreate();

		// Obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
	}
	
	public static TrackerI getTracker() {
		return tracker;
	}
	
	/**
	 * Logs an analytics event named by nomeEvento, carrying category, action and label as
	 * string parameters. It fetches the instance from the given context, so it does not depend on
	 * this Application's field.
	 */
	public static void logEvent(Context context, String category, String action, String label, String nomeEvento) {
		Bundle bundle = new Bundle();
		bundle.putString("category", category);
		bundle.putString("action", action);
		bundle.putString("label", label);

		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
		firebaseAnalytics.logEvent(nomeEvento, bundle);
	}
	
}
