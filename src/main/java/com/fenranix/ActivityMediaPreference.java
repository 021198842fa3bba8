/*
 * Settings screen with two switches that turn video autoplay and sound autoplay on or off, and
 * each change is written straight to SessionManager. onCreate applies the saved theme and creates
 * the SessionManager. It then binds the views, reads the stored flags, applies the Lato font and
 * deletes the app's external cache directory. The back control only finishes, while the system
 * back button also reopens ActivitySettings.
 */
package com.fenranix;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.utils.SessionManager;

import org.apache.commons.io.FileUtils;

public class ActivityMediaPreference extends AppCompatActivity implements View.OnClickListener
{
	private TextView txtAppTitle;
	private TextView txt_heading;
	private TextView txt_videos;
	private TextView txt_autoplay_videos;
	private TextView txt_autoplay_sound;

	private Typeface typeLatoRegular;
	private SwitchCompat toggleAutoPlayVideo;
	private SwitchCompat toggleAutoPlaySound;

	private RelativeLayout rLayoutBack;
	private RelativeLayout rLayoutOpc;
	private SessionManager sessionManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Applied before setContentView so the inflated layout uses the chosen theme. A missing
		// flag means the light theme.
		SharedPreferences temaDefault = getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
		boolean oscuro = temaDefault.getBoolean("temaCondition", false);
		if (oscuro){
			setTheme(R.style.DarkTheme);
		}
		else{
			setTheme(R.style.AppTheme);
		}
		setContentView(R.layout.layout_media_preference);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		// Created before uiInitialize, which reads the stored autoplay flags through it to set the
		// switches.
		sessionManager = new SessionManager(this);

		uiInitialize();
		initializeTypeFace();
		setTypeFace();
		// FileUtils.deleteQuietly removes the directory with its contents and swallows any
		// failure. That includes a null directory, which is what getExternalCacheDir returns when
		// external storage is unavailable.
		FileUtils.deleteQuietly(getExternalCacheDir());

	}

	private void uiInitialize()
	{
		txtAppTitle = 		(TextView) findViewById(R.id.txtAppTitle);
		txt_heading = 		(TextView) findViewById(R.id.txt_heading);
		txt_videos = 		(TextView) findViewById(R.id.txt_videos);
		txt_autoplay_videos = 		(TextView) findViewById(R.id.txt_autoplay_videos);
		txt_autoplay_sound = 		(TextView) findViewById(R.id.txt_autoplay_sound);

		toggleAutoPlayVideo = 		(SwitchCompat) findViewById(R.id.toggleAutoPlayVideo);
		toggleAutoPlaySound = 		(SwitchCompat) findViewById(R.id.toggleAutoPlaySound);

		rLayoutBack = 		(RelativeLayout) findViewById(R.id.rLayoutBack);
		rLayoutOpc = 		(RelativeLayout) findViewById(R.id.rLayoutOpc);


		txtAppTitle.setText(getResources().getString(R.string.appconfig_16));
		rLayoutOpc.setVisibility(View.GONE);
		rLayoutBack.setOnClickListener(this);

		// The switches are set from storage before their listeners are attached, so this first
		// setChecked does not write the same value back.
		if(sessionManager.getAutoPlayVideoStatus())
			toggleAutoPlayVideo.setChecked(true);
		else
			toggleAutoPlayVideo.setChecked(false);

		if(sessionManager.getAutoPlaySoundStatus())
			toggleAutoPlaySound.setChecked(true);
		else
			toggleAutoPlaySound.setChecked(false);

		// Each toggle is stored at once and there is no separate save step, so leaving the screen
		// by any route keeps the last state.
		toggleAutoPlayVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sessionManager.storeAutoPlayVideoStatus(isChecked);
			}
		});

		toggleAutoPlaySound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sessionManager.storeAutoPlaySoundStatus(isChecked);
			}
		});

	}

	/**
	 * Loaded from the app's assets. This must run before setTypeFace, which applies the font to
	 * the views found in uiInitialize.
	 */
	private void initializeTypeFace()
	{
		typeLatoRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Lato-Regular.ttf");
	}

	private void setTypeFace()
	{
		txtAppTitle.setTypeface(typeLatoRegular);
		txt_heading.setTypeface(typeLatoRegular);
		txt_videos.setTypeface(typeLatoRegular);
		txt_autoplay_videos.setTypeface(typeLatoRegular);
		txt_autoplay_sound.setTypeface(typeLatoRegular);
	}

	/**
	 * Only the back control is registered with this listener, so any other id passes through the
	 * switch with no effect.
	 */
	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.rLayoutBack:
				finish();
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
				break;
		}
	}

	/**
	 * Besides the default back handling, this starts ActivitySettings, so the user lands on the
	 * settings screen even if it was not beneath this one in the stack.
	 */
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		startActivity(new Intent(ActivityMediaPreference.this, ActivitySettings.class));
		finish();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
}
