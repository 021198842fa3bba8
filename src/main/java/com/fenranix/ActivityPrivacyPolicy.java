/*
 * Shows the terms page named by the url_termos string resource in a WebView, under the saved light
 * or dark theme. A loading overlay covers the screen until the first page finishes.
 * CustomWebViewClient hides the WebView while a page loads, then reveals it and removes the
 * overlay when the page finishes.
 */
package com.fenranix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class ActivityPrivacyPolicy extends AppCompatActivity
{
	private TextView txtAppTitle;
	private RelativeLayout rLayoutBack;
	private RelativeLayout rLayoutOpc;

	private RelativeLayout telaload;
	private WebView webViewPrivacyPolicy;
	private ProgressDialog progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SharedPreferences temaDefault = getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
		boolean oscuro = temaDefault.getBoolean("temaCondition", false);
		if (oscuro){
			setTheme(R.style.DarkTheme);
		}
		else{
			setTheme(R.style.AppTheme);
		}
		setContentView(R.layout.layout_privacy_policy);
		// setStatusBarColor and the system-bar flag only exist from API 21, hence the version
		// check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar_color));
		}
		uiInitialize();
	}

	private void uiInitialize()
	{
		txtAppTitle = 			(TextView) findViewById(R.id.txtAppTitle);
		rLayoutBack = 			(RelativeLayout) findViewById(R.id.rLayoutBack);
		rLayoutOpc = 			(RelativeLayout) findViewById(R.id.rLayoutOpc);
		rLayoutOpc.setVisibility(View.GONE);

		txtAppTitle.setText(getResources().getString(R.string.login_33));

		telaload = (RelativeLayout) findViewById(R.id.telaload);
		webViewPrivacyPolicy = (WebView) findViewById(R.id.webViewPrivacyPolicy);
		webViewPrivacyPolicy.getSettings().setJavaScriptEnabled(true);

		webViewPrivacyPolicy.loadUrl(getString(R.string.url_termos));
		// With a WebViewClient set, links the user follows load inside this WebView instead of
		// being handed to an external browser.
		webViewPrivacyPolicy.setWebViewClient(new CustomWebViewClient());

		rLayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				finish();
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
			}
		});
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		// finish runs after the default back handling, then the right-slide transition plays.
		finish();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

	private class CustomWebViewClient extends WebViewClient
	{
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon)
		{
			// Hidden at each page start so a partly drawn page is not shown. onPageFinished makes
			// it visible again.
			view.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url)
		{
			// Removes the overlay on the first finish. Later page loads find it already gone and
			// rely only on hiding the WebView.
			telaload.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);

			super.onPageFinished(view, url);
		}
	}

}
