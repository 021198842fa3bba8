/*
 * Lets the signed-in user choose whether their profile is public ("1") or private ("0"). On create
 * it applies the saved light or dark theme, binds the views, then loads the user's Settings row in
 * the background to check one radio button. A tap on either button writes the choice to that
 * Settings row and to the current user's profile_type field, and stores it in the session. If the
 * Settings write fails, the buttons and the session go back to the previous value. A progress view
 * covers each server call.
 */
package com.fenranix;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.models.PushSettingsGetSet;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.utils.SessionManager;

public class ActivityProfileVisibility extends AppCompatActivity {
	
	private SessionManager sessionManager;
	
	// Others
	private PushSettingsGetSet pushSettingsGetSet;
	
	// Typeface
	private Typeface typeLatoRegular;
	
	// UI Declaration
	private CoordinatorLayout coordinatorLayout;
	private RelativeLayout pBar;
	private TextView txtAppTitle, txtProfileText, txtPrivateProfileText;
	private RadioButton radioPublicProfile, radioPrivateProfile;
	private RelativeLayout rLayoutBack, rLayoutOpc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Getting Theme Preferences
		SharedPreferences prefs = getSharedPreferences("temaCheck", MODE_PRIVATE);
		// Falls back to the light theme when the flag has never been saved.
		boolean isThemeDark = prefs.getBoolean("temaCondition", false);
		
		// Setting Theme
		setTheme(isThemeDark ? R.style.DarkTheme : R.style.AppTheme);
		
		// Runs after setTheme so the inflated views pick up the chosen theme's styles.
		setContentView(R.layout.layout_profile_visibility);
		
		// Set StatusBar Color for Lollipop
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		
		// Must run first, because the typeface setup and the visibility check both use the view
		// fields it assigns.
		uiInitialize();
		
		initializeTypeFace();
		
		setTypeFace();
		
		checkUserProfileVisibility();
	}
	
	/**
	 * Calling setChecked here does not fire the buttons' click listeners, so loading the stored
	 * value never triggers a save.
	 */
	private void checkUserProfileVisibility() {
		pBar.setVisibility(View.VISIBLE);
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
		query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject parseObject, ParseException e) {
				
				pBar.setVisibility(View.GONE);
				if (e == null) {
					
					// Any value other than "1", including a missing field, checks the private
					// button. On a query error neither button is checked.
					String profileVisibility = parseObject.getString("profile_visibility");
					if ("1".equals(profileVisibility)) {
						radioPublicProfile.setChecked(true);
					}
					else {
						radioPrivateProfile.setChecked(true);
					}
					
				}
			}
		});
	}
	
	private void uiInitialize() {
		
		// Initialize SessionManager
		sessionManager = new SessionManager(this);
		
		// UI Instances
		coordinatorLayout = findViewById(R.id.coordinatorLayout);
		pBar = findViewById(R.id.pBar);
		txtAppTitle = findViewById(R.id.txtAppTitle);
		txtProfileText = findViewById(R.id.txtProfileText);
		radioPublicProfile = findViewById(R.id.radioPublicProfile);
		radioPrivateProfile = findViewById(R.id.radioPrivateProfile);
		rLayoutBack = findViewById(R.id.rLayoutBack);
		rLayoutOpc = findViewById(R.id.rLayoutOpc);
		rLayoutOpc.setVisibility(View.GONE);
		
		txtAppTitle.setText(getResources().getString(R.string.appconfig_49));
		
		radioPrivateProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				// updateSettings reads the session's previous type before the next line overwrites
				// it. Swapping the two lines would make a rollback restore the new value.
				updateSettings("0");
				sessionManager.storeProfileType("0");
			}
		});
		
		radioPublicProfile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateSettings("1");
				sessionManager.storeProfileType("1");
			}
		});
		
		rLayoutBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				finish();
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
			}
		});
		
	}
	
	/**
	 * Writes the visibility ("1" public, "0" private) to the user's Settings row and to the user's
	 * profile_type field. The caller stores it in the session after this call, so the value read
	 * here is the previous one and is restored if the save fails.
	 */
	private void updateSettings(final String value) {
		final String previous = sessionManager.getProfileType();
		pBar.setVisibility(View.VISIBLE);
		// Disabling both buttons blocks a second tap from starting an overlapping save. Every path
		// through the Settings callbacks re-enables them.
		radioPublicProfile.setEnabled(false);
		radioPrivateProfile.setEnabled(false);
		
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Settings");
		query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
		query.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject parseObject, ParseException e) {
				// No settings row could be loaded: restore the UI instead of crashing
				if (e != null || parseObject == null) {
					pBar.setVisibility(View.GONE);
					radioPublicProfile.setEnabled(true);
					radioPrivateProfile.setEnabled(true);
					restorePreviousVisibility(previous);
					return;
				}
				// Example: the session holds "1" and the user taps private, so value is "0". If
				// this save fails, restorePreviousVisibility("1") re-checks public and stores "1"
				// in the session again.
				parseObject.put("profile_visibility", value);
				parseObject.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						pBar.setVisibility(View.GONE);
						radioPublicProfile.setEnabled(true);
						radioPrivateProfile.setEnabled(true);
						if (e != null) {
							restorePreviousVisibility(previous);
						}
					}
				});
			}
		});
		
		// This write starts alongside the Settings query rather than after it. Its empty callback
		// means its outcome has no effect on the buttons or the session.
		ParseUser currentUser = ParseUser.getCurrentUser();
		currentUser.put("profile_type", value);
		currentUser.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
			
			}
		});
	}
	
	/**
	 * Sets both buttons explicitly so exactly one ends up checked. A null previous value checks
	 * private and is stored back as null.
	 */
	private void restorePreviousVisibility(String previous) {
		// Only "1" means public, as in checkUserProfileVisibility.
		radioPublicProfile.setChecked("1".equals(previous));
		radioPrivateProfile.setChecked(!"1".equals(previous));
		sessionManager.storeProfileType(previous);
	}
	
	private void initializeTypeFace() {
		// Loaded once from the app assets. setTypeFace applies it to the title, the label and both
		// buttons.
		typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
	}
	
	private void setTypeFace() {
		txtAppTitle.setTypeface(typeLatoRegular);
		txtProfileText.setTypeface(typeLatoRegular);
		radioPublicProfile.setTypeface(typeLatoRegular);
		radioPrivateProfile.setTypeface(typeLatoRegular);
	}
	
	@Override
	public void onBackPressed() {
		// Uses the same exit transition as the header's back button.
		super.onBackPressed();
		
		finish();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}
}
