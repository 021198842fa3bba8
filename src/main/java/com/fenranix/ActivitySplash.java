/*
 * Shows a themed splash screen, reports the screen view to analytics, then immediately routes to
 * the home screen when a session is logged in, or to the login screen otherwise. The dark or light
 * theme comes from a stored preference and must be applied before the layout is inflated.
 */
package com.fenranix;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.utils.MyApplication;
import com.utils.SessionManager;

import io.fabric.sdk.android.Fabric;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ActivitySplash extends AppCompatActivity {
	private SessionManager sessionManager;
	private Tracker mTracker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		// A missing preference defaults to false, so the light theme is used on first launch.
		SharedPreferences getTheme=getSharedPreferences("temaCheck",MODE_PRIVATE);
		boolean bothemaCondition=getTheme.getBoolean("temaCondition",false);

		// setTheme has to run before setContentView, because the theme only applies to views
		// inflated after it.
		if(bothemaCondition)
			setTheme(R.style.DarkTheme);
		else
			setTheme(R.style.AppTheme);

		setContentView(R.layout.layout_splash);

		if (Build.VERSION.SDK_INT >= 21) {
			final Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.color_fenranix));
		}
		printHashKey();
		// Analytics failures are caught and printed, so they cannot stop the redirect below.
		try {
			MyApplication application = (MyApplication) getApplication();
			mTracker = application.getDefaultTracker();
			mTracker.setScreenName("ActivitySplash");
			mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		sessionManager=new SessionManager(this);
		// The worker thread sleeps zero milliseconds and then, in finally, starts the next screen
		// and finishes the splash so Back does not return to it.
		new Thread()
		{
			public void run()
			{
				try{
					sleep(0);
				}
				catch(InterruptedException e){
					e.printStackTrace();
				}
				finally{
					Intent i;
					if(sessionManager.isLoggedIn())
					{
						i=new Intent(ActivitySplash.this,ActivityHome.class);
						startActivity(i);
						overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
						finish();
					}
					else
					{
						i=new Intent(ActivitySplash.this,ActivityLogin.class);
						// The login screen receives step 0 under loginSkipStep.
						i.putExtra("loginSkipStep",0);
						startActivity(i);
						finish();
						overridePendingTransition(R.anim.trans_left_in,R.anim.trans_left_out);
					}
				}
			}
		}.start();
	}

	/**
	 * Logs the Base64 SHA digest of each signing certificate of the installed package. Flag 0 is
	 * Base64.DEFAULT, so each logged key ends with a line break. Any failure is logged, not
	 * thrown.
	 */
	private void printHashKey() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Log.e("Hash Key", "printHashKey() Hash Key: " + new String(Base64.encode(md.digest(), 0)));
			}
		} catch (NoSuchAlgorithmException e) {
			Log.e("::::", "printHashKey()", e);
		} catch (Exception e) {
			Log.e("::::", "printHashKey()", e);
		}
	}

}
