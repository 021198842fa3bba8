/*
 * Registers a new account by email from a sign-up form. The form is checked in a fixed order, and
 * if it passes, registerUser runs after a three-second wait on a background thread. registerUser
 * creates a Parse user. Its success callback links the Parse installation, creates a Firebase Auth
 * account, writes a record to the Firebase "users" node, saves a default Settings row and
 * subscribes the email to a MailChimp list. Only the Settings save decides what happens next:
 * success opens ActivityHome and closes this screen and the login screen, while failure re-enables
 * the form. The accountCreated flag is the shared state that makes a later tap retry just that
 * Settings save.
 */
package com.fenranix;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.firebase.client.Firebase;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.models.UserGetSet;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;
import com.utils.Config;
import com.utils.ConnectionDetector;
import com.utils.SessionManager;
import com.utils.UserDetails;

import java.text.SimpleDateFormat;
import java.util.Date;

import rsg.mailchimp.api.MailChimpApiException;
import rsg.mailchimp.api.lists.ListMethods;
import rsg.mailchimp.api.lists.MergeFieldListUtil;

/**
 * The activity is its own click listener. onClick dispatches on the clicked view's id, so each
 * layout wired in uiInitialize needs a matching case there.
 */
public class ActivitySignUp extends AppCompatActivity implements View.OnClickListener{

	
	private ProgressDialog mAuthProgressDialog;
	private EditText etEmail,etPswd,etConfirmPswd,etName,etUserName;
	private RelativeLayout rLayoutMain,rLayoutBack,rLayoutSignUp,rLayoutOpc,rLayoutTermsConditions;
	private RelativeLayout coordinatorLayout ;
	private TextView txtSignUp,txtAppTitle,txtTermsConditions;
	private ProgressBar pBarlogin;
	private ConnectionDetector connectionDet;
	private SessionManager sessionManager;
	/**
	 * registerUser fills both with the pattern day-month-year, an underscore, then 24-hour time,
	 * and sends them as user fields.
	 */
	private String accountCreatedAt="",lastLogin="";
	/**
	 * Set only in the Parse sign-up success callback and never cleared, so once true, every later
	 * registerUser call skips account creation.
	 */
	private boolean accountCreated = false;
	private String EMAIL_REGEX="^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
	/**
	 * Points at the users child of Config.firebase_url; storeDataInFirebase writes one child per
	 * Parse object id below it.
	 */
	private com.firebase.client.Firebase reference;
	private Typeface typeLatoRegular,typeLatoBold;
	/**
	 * Holds the last FCM token fetched. It stays empty until a fetch runs and becomes null if
	 * getToken returns none.
	 */
	private String refreshedToken="";
	private UserGetSet userGetSet;
	private FirebaseAuth auth;
	private static final String TAG = "ActivitySignUp";
	private CheckBox checkTermsConditions;

	/**
	 * Holds the FNAME and LNAME merge fields that setupMailChimp builds and its background
	 * subscribe call sends.
	 */
	private MergeFieldListUtil merge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be applied before setContentView or the inflated views keep the default
		// theme. The flag is read from the temaCheck preferences under temaCondition and defaults
		// to the light theme.
		SharedPreferences sharedPreferences2 = ActivitySignUp.this.getSharedPreferences("temaCheck", Context.MODE_PRIVATE);
		boolean isDarkOn = sharedPreferences2.getBoolean("temaCondition", false);
		if(isDarkOn) {
			setTheme(R.style.DarkTheme);
		} else {
			setTheme(R.style.AppTheme);
		}
		setContentView(R.layout.layout_signup);
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}

		connectionDet = new ConnectionDetector(ActivitySignUp.this);
		sessionManager = new SessionManager(ActivitySignUp.this);

		// The legacy Firebase client needs its Android context set before the users reference
		// below is built.
		Firebase.setAndroidContext(ActivitySignUp.this);
		auth = FirebaseAuth.getInstance();
		reference = new Firebase(Config.firebase_url + "users");

		mAuthProgressDialog = new ProgressDialog(this);
		mAuthProgressDialog.setTitle(getResources().getString(R.string.login_10));
		mAuthProgressDialog.setMessage(getResources().getString(R.string.login_11));
		mAuthProgressDialog.setCancelable(false);


		// uiInitialize must run first, because setTypeFace dereferences the views it looks up.
		uiInitialize();
		initializeTypeFace();
		setTypeFace();

		// Fetches an FCM token only when the session has none. If getToken throws, refreshedToken
		// keeps its earlier value, and that value is stored anyway.
		if (sessionManager.getDeviceToken() == null) {
			try {
				refreshedToken = FirebaseInstanceId.getInstance().getToken();

			} catch (Exception e) {
				e.printStackTrace();
			}
			sessionManager.storeDeviceToken(refreshedToken);
		}
	}
	/**
	 * Both fonts load from the app's assets, but setTypeFace applies only the regular one.
	 */
	private void initializeTypeFace() {
		typeLatoRegular=Typeface.createFromAsset(getAssets(),"fonts/Lato-Regular.ttf");
		typeLatoBold=Typeface.createFromAsset(getAssets(),"fonts/Lato-Black.ttf");
	}
	private void setTypeFace() {
		etEmail.setTypeface(typeLatoRegular);
		etPswd.setTypeface(typeLatoRegular);
		etConfirmPswd.setTypeface(typeLatoRegular);
		etName.setTypeface(typeLatoRegular);
		etUserName.setTypeface(typeLatoRegular);
		txtAppTitle.setTypeface(typeLatoRegular);
		txtSignUp.setTypeface(typeLatoRegular);


	}
	/**
	 * Binds every view field, makes this activity the listener of four layouts and hides the
	 * rLayoutOpc section on this screen.
	 */
	private void uiInitialize() {
		checkTermsConditions=(CheckBox)findViewById(R.id.checkTermsConditions);

		rLayoutMain=(RelativeLayout)findViewById(R.id.rLayoutMain);
		rLayoutBack=(RelativeLayout)findViewById(R.id.rLayoutBack);
		coordinatorLayout=(RelativeLayout)findViewById(R.id.coordinatorLayout);
		rLayoutSignUp=(RelativeLayout)findViewById(R.id.rLayoutSignUp);
		rLayoutOpc=(RelativeLayout)findViewById(R.id.rLayoutOpc);
		etName=(EditText)findViewById(R.id.etName);
		etUserName=(EditText)findViewById(R.id.etUserName);

		etEmail=(EditText)findViewById(R.id.etEmail);
		etPswd=(EditText)findViewById(R.id.etPswd);
		etConfirmPswd=(EditText)findViewById(R.id.etConfirmPswd);
		pBarlogin=(ProgressBar)findViewById(R.id.pBarlogin);
		txtSignUp=(TextView)findViewById(R.id.txtSignUp);
		txtAppTitle=(TextView)findViewById(R.id.txtAppTitle);
		txtTermsConditions=(TextView)findViewById(R.id.txtTermsConditions);
		rLayoutTermsConditions=(RelativeLayout)findViewById(R.id.rLayoutTermsConditions);

		rLayoutTermsConditions.setOnClickListener(this);
		rLayoutSignUp.setOnClickListener(this);
		rLayoutMain.setOnClickListener(this);
		rLayoutBack.setOnClickListener(this);
		rLayoutOpc.setVisibility(View.GONE);
		txtAppTitle.setText(getResources().getString(R.string.login_22));


	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rLayoutSignUp:

			// Swaps the button label for a spinner up front; each rejection branch below swaps it
			// back before showing its red Snackbar.
			txtSignUp.setVisibility(View.GONE);
			pBarlogin.setVisibility(View.VISIBLE);

			// Same token fetch as in onCreate, repeated in case the token was still missing then.
			if (sessionManager.getDeviceToken() == null) {
				try {
					refreshedToken = FirebaseInstanceId.getInstance().getToken();
				} catch (Exception e) {
					e.printStackTrace();
				}
				sessionManager.storeDeviceToken(refreshedToken);
			}
			// Checks run in this order and stop at the first failure: all five fields non-empty,
			// email matching EMAIL_REGEX, password of at least six characters, both passwords
			// equal, network available, terms box checked.
			if(etName.getText().toString().length()!=0&&etUserName.getText().toString().length()!=0&&etEmail.getText().toString().length()!=0&&etPswd.getText().toString().length()!=0&&etConfirmPswd.getText().toString().length()!=0){

				if(etEmail.getText().toString().matches(EMAIL_REGEX)){
					// Length counts the raw text, so spaces count: five letters plus a space
					// passes.
					if(etPswd.getText().length()>=6){
						if(etPswd.getText().toString().equals(etConfirmPswd.getText().toString())){
							if(connectionDet.isConnectingToInternet()){

								if(checkTermsConditions.isChecked()){
									// Locks the text fields while the request runs. Either the
									// Parse failure path or the Settings save callback unlocks
									// them.
									enableDisableFields(false);


									// Waits three seconds off the main thread, then calls
									// registerUser. The call sits in finally, so it still runs if
									// the sleep is interrupted.
									Thread dThread = new Thread() {
										public void run() {
											try {
												sleep(3000);
											} catch (InterruptedException e) {
												e.printStackTrace();
											}  finally {
												registerUser(etName.getText().toString(), etUserName.getText().toString(), etEmail.getText().toString(), etPswd.getText().toString());
											}
										}
									};
									dThread.start();

								} else {
									Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_23),Snackbar.LENGTH_LONG);
									txtSignUp.setVisibility(View.VISIBLE);
									pBarlogin.setVisibility(View.GONE);
									snack.setActionTextColor(Color.WHITE);
									View snackView = snack.getView();
									snackView.setBackgroundColor(getResources().getColor(R.color.red));
									TextView text1 = (TextView) snackView.findViewById(R.id.snackbar_text);
									text1.setTextColor(Color.WHITE);
									snack.show();
								}

							}else{
								// The OK action has an empty handler and only serves to dismiss
								// the bar.
								Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.erro_internet),Snackbar.LENGTH_LONG).setAction(getResources().getString(R.string.text_ok), new View.OnClickListener() {

									@Override
									public void onClick(View v) {

									}
								});
								snack.setActionTextColor(Color.WHITE);
								txtSignUp.setVisibility(View.VISIBLE);
								pBarlogin.setVisibility(View.GONE);
								View snackView = snack.getView();
								snackView.setBackgroundColor(getResources().getColor(R.color.red));
								TextView text = (TextView) snackView.findViewById(R.id.snackbar_text);
								text.setTextColor(Color.WHITE);

								snack.show();
							}
						}else{
							Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.appconfig_35),Snackbar.LENGTH_LONG);
							txtSignUp.setVisibility(View.VISIBLE);
							pBarlogin.setVisibility(View.GONE);
							View snackView = snack.getView();
							snackView.setBackgroundColor(getResources().getColor(R.color.red));
							TextView text = (TextView) snackView.findViewById(R.id.snackbar_text);
							text.setTextColor(Color.WHITE);
							snack.show();
						}
					}else{
						Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.appconfig_36),Snackbar.LENGTH_LONG);
						txtSignUp.setVisibility(View.VISIBLE);
						pBarlogin.setVisibility(View.GONE);
						View snackView = snack.getView();
						snackView.setBackgroundColor(getResources().getColor(R.color.red));
						TextView text = (TextView) snackView.findViewById(R.id.snackbar_text);
						text.setTextColor(Color.WHITE);
						snack.show();
					}
				}else{
					Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_2),Snackbar.LENGTH_LONG);
					txtSignUp.setVisibility(View.VISIBLE);
					pBarlogin.setVisibility(View.GONE);
					View snackView = snack.getView();
					snackView.setBackgroundColor(getResources().getColor(R.color.red));
					TextView text = (TextView) snackView.findViewById(R.id.snackbar_text);
					text.setTextColor(Color.WHITE);
					snack.show();
				}
			}else{
				Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_1),Snackbar.LENGTH_LONG);
				txtSignUp.setVisibility(View.VISIBLE);
				pBarlogin.setVisibility(View.GONE);
				View snackView = snack.getView();
				snackView.setBackgroundColor(getResources().getColor(R.color.red));
				TextView text = (TextView) snackView.findViewById(R.id.snackbar_text);
				text.setTextColor(Color.WHITE);
				snack.show();
			}

			break;
			// Tapping the background hides the soft keyboard.
			case R.id.rLayoutMain:
				hideKeyboard();
				break;

		case R.id.rLayoutBack:
			finish();
			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
			break;



			// Opens ActivityPrivacyPolicy with the forward slide animation.
			case R.id.rLayoutTermsConditions:
				navigateToTermsConditionScreen();
				break;

		default:
			break;
		}
	}

	private void navigateToTermsConditionScreen() {
		Intent objIntent = new Intent(ActivitySignUp.this,ActivityPrivacyPolicy.class);
		startActivity(objIntent);
		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
	}

	/**
	 * Capitalizes the first letter of each word split on single whitespace and puts a space before
	 * every word, so the result starts with a space. For example, "  ann lee " trims to "ann lee",
	 * splits into ann and lee, and returns " Ann Lee". Two spaces in a row produce an empty word
	 * whose charAt(0) throws.
	 */
	private String capsName(String name) {
		String[] spliter = name.trim().split("\\s");
		if(spliter.length>0) {
			String changeValue = "";
			for (int i = 0; i < spliter.length; i++) {
				changeValue += " " + Character.toUpperCase(spliter[i].charAt(0)) + spliter[i].substring(1, spliter[i].length());
			}
			name = changeValue;
		}
		else{
			char first = Character.toUpperCase(name.trim().charAt(0));
			String after = name.trim().substring(1,name.trim().length());
			name = name.trim()+" "+first+after;
		}
		return name;
	}

	/**
	 * Runs on the delay thread from onClick. It builds a ParseUser from the form data plus fixed
	 * default flags, stores the password and profile type in the session, attaches a device token
	 * when one is known, then signs up in the background.
	 */
	private void registerUser(final String name, final String userName, final String email, final String password) {
		// The account already exists and is signed in; only the Settings save failed, so a retry
		// repeats just that save.
		if (accountCreated) {
			updateUserSettings();
			return;
		}
		// fall back to the name as typed if capitalizing fails
		String capitalizedName = name;
		try {
			capitalizedName = capsName(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
		final String myName= capitalizedName;
		// The two stamps are formatted separately, so they differ if the clock crosses a second
		// between the calls.
		accountCreatedAt=new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss").format(new Date());
		lastLogin=new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss").format(new Date());
		
			ParseUser user = new ParseUser();
			user.setEmail(email);
			user.setPassword(password);
			user.setUsername(userName);
			user.put("account_status", "1");
			user.put("account_created_at", accountCreatedAt);
			user.put("last_login", lastLogin);
			user.put("login_type", "email");
			// trim removes the leading space that capsName adds.
			user.put("name",myName.trim());
			user.put("user_name",userName.trim());
			// setUsername above stores under this same username key, so this put replaces it with
			// the trimmed value.
			user.put("username", userName.trim());
			user.put("setPassword", "0");
		user.put("profile_updated", "0");
		user.put("profile_type", "1");
		user.put("fb_token", "");

		// Stored before sign-up is attempted, so the session keeps this password even if Parse
		// rejects the account.
		sessionManager.storePassword(password);
		sessionManager.storeProfileType("1");

		// On this path, the token goes on the user only when the fetch returned one. Otherwise the
		// token already in the session is used.
		if (sessionManager.getDeviceToken() == null) {
			try {
				refreshedToken = FirebaseInstanceId.getInstance().getToken();
				Log.e("refreshedToken<><>","<><>"+refreshedToken);

			} catch (Exception e) {
				e.printStackTrace();
			}
			sessionManager.storeDeviceToken(refreshedToken);

			// getToken() is null until FCM has issued one
			if (refreshedToken != null)
				user.put("device_token", refreshedToken);

		} else if (sessionManager.getDeviceToken() != null) {

			user.put("device_token", sessionManager.getDeviceToken());
		}



			user.signUpInBackground(new SignUpCallback() {
				public void done(ParseException e) {
					if (e == null) {
						accountCreated = true;
						sessionManager.createEmailLoginSession("true");
						sessionManager.createLoginSession(email);
						sessionManager.storeLoginType("email");
						// Links this device's installation to the new user's object id and marks
						// it active. Its save result is only logged and does not hold up the steps
						// below.
						final ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
						currentInstallation.put("userId", ParseUser.getCurrentUser().getObjectId());
						currentInstallation.put("isActive", "1");

						currentInstallation.saveInBackground(new SaveCallback() {
							@Override
							public void done(ParseException e) {
								if (e == null) {
									Log.e("no Excp:::", "no Excp:::");
								} else {
									Log.e("hasExp:::", "hasExp:::" + e.toString());
								}
							}
						});

						// The Firebase, Settings and MailChimp steps start without waiting on each
						// other. Only the Settings save callback moves the user on.
						registerUserInFirebase(email, password, myName, userName, ParseUser.getCurrentUser().getObjectId());

						updateUserSettings();

						setupMailChimp(email, myName.trim());
					} else {
						Log.e("ParseException<><>", "<><>" + e.toString());
						// The exception text is compared with the login_24 string. Either branch
						// ends with the button label restored, the fields unlocked and the
						// login_24 message shown.
						if (e.toString().equals(getResources().getString(R.string.login_24))) {

							txtSignUp.setVisibility(View.GONE);
							pBarlogin.setVisibility(View.VISIBLE);
							enableDisableFields(true);
							Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_24), Snackbar.LENGTH_LONG);
							snack.show();
							txtSignUp.setVisibility(View.VISIBLE);
							pBarlogin.setVisibility(View.GONE);

						} else {
							txtSignUp.setVisibility(View.VISIBLE);
							pBarlogin.setVisibility(View.GONE);
							enableDisableFields(true);
							Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.login_24), Snackbar.LENGTH_LONG);
							snack.show();
						}

					}
				}
			});


	}

	/**
	 * Splits the trimmed name on runs of whitespace. Exactly two words fill FNAME and LNAME, so
	 * "Ann Lee" gives Ann and Lee. One word, or three and more, fill only FNAME with the first
	 * word, so "Ann Marie Lee" sends just Ann.
	 */
	private void setupMailChimp(String email, String myName) {

		String[] nameArray = myName.split("\\s+");
		Log.e("nameArray.length()<><>","<><>"+nameArray.length);
		for (String value : nameArray)
		{
			Log.e("value.toString()<><>","<><>"+value.toString());
		}

		merge = new MergeFieldListUtil();
		if (nameArray.length == 2) {
			merge.put("FNAME", nameArray[0]);
			merge.put("LNAME", nameArray[1]);
		}else{
			merge.put("FNAME", nameArray[0]);
		}

		// The result is only logged: a failed subscribe never reaches the user and does not stop
		// the sign-up flow.
		Runnable mailChimpThread = new Runnable() {
			@Override
			public void run() {
				// subscribe the user to the mailing list
				ListMethods listMethods = new ListMethods(getResources().getString(R.string.mailchimp_api));
				String msg = "mailchimp successful!";
				try {
					listMethods.listSubscribe(getResources().getString(R.string.mc_list_id), email, merge);
				} catch (MailChimpApiException e) {
					// if subscribe fails, report exception
					Log.e("MailChimp", "Exception subscribing person: " + e.getMessage());
					msg = "Signup failed: " + e.getMessage();
				} finally {
					Log.e("getting mailchimp<><>", "<><><><>" + msg);
				}
			}
		};
		// the MailChimp API call runs off the main thread
		new Thread(mailChimpThread).start();


	}

	/**
	 * Creates a Firebase Auth account with the same email and password, then writes the profile
	 * record. currentUserId is the Parse object id, not the Firebase Auth uid.
	 */
	private void registerUserInFirebase(final String email, final String password, final String myName, final String userName, final String currentUserId) {
		auth.createUserWithEmailAndPassword(email, password)
				.addOnCompleteListener(new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(Task<AuthResult> task) {
						// The user record is keyed by the Parse id and does not need the auth
						// account, so it is written even when creating the account failed.
						if (!task.isSuccessful()) {
							Log.e("task not successfull::", "task not successfull::" + task.getException());
						}

						storeDataInFirebase( email, myName, userName, currentUserId);
					}
				});

	}

	private void storeDataInFirebase(String email, String name, String userName, String currentUserId) {

		// setValue stores the record at users/<Parse object id>, replacing any value already
		// there.
		userGetSet = new UserGetSet(name, email, userName,"");
		reference.child(currentUserId).setValue(userGetSet);
		// Takes the id from the current Parse user rather than from the currentUserId argument,
		// and copies it into the static UserDetails.currentUserId.
		UserDetails.currentUserId = ParseUser.getCurrentUser().getObjectId();
	}

	/**
	 * Saves a new Settings row for the current Parse user with every notification and visibility
	 * flag set to "1". Each call builds a fresh object, so every successful save adds a row.
	 */
	private void updateUserSettings() {
		ParseObject objectJson = new ParseObject("Settings");
		objectJson.put("user_id", ParseUser.getCurrentUser().getObjectId());
		objectJson.put("push_post_tag", "1");
		objectJson.put("push_message_send", "1");
		objectJson.put("push_post_share", "1");
		objectJson.put("push_post_comment", "1");
		objectJson.put("profile_visibility", "1");
		objectJson.put("push_post_like", "1");
		objectJson.put("push_accept_follow_request", "1");
		objectJson.put("push_send_follow_request", "1");
		objectJson.put("push_comment_tag", "1");


		objectJson.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				// Unlocks the fields for either outcome. On success, the spinner stays up while
				// this screen closes.
				txtSignUp.setVisibility(View.GONE);
				pBarlogin.setVisibility(View.VISIBLE);
				enableDisableFields(true);
				if(e == null){
					Intent intent = new Intent(ActivitySignUp.this, ActivityHome.class);
					startActivity(intent);
					finish();

					try {
						// Also closes the login screen behind this one so back does not return to
						// it. Any exception from that call is only printed.
						ActivityLogin.getInstance().finish();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
				}else{
					txtSignUp.setVisibility(View.VISIBLE);
					pBarlogin.setVisibility(View.GONE);
					Log.e("error:::","::::"+e.toString());
					Snackbar snack = Snackbar.make(coordinatorLayout, getResources().getString(R.string.titulo_edit5),Snackbar.LENGTH_LONG);
					snack.show();
				}
			}
		});
	}

	/**
	 * Locks or unlocks the five text fields together; the terms checkbox and the tappable layouts
	 * are left as they are.
	 */
	private void enableDisableFields(boolean status) {
		etConfirmPswd.setEnabled(status);
		etPswd.setEnabled(status);
		etUserName.setEnabled(status);
		etName.setEnabled(status);
		etEmail.setEnabled(status);
	}

	@Override
	public void onBackPressed() {
	    // Uses the right-slide animations, the mirror of the ones used when leaving through
	    // rLayoutBack.
	    super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
	}

	/**
	 * Each step has its own try, so a failure while hiding the keyboard for the focused view still
	 * lets the window's input mode be set to always hidden.
	 */
	private void hideKeyboard() {
		try {
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);


			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
