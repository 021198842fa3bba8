/*
 * Collects one work-history entry (company, designation, description, city and a From–To year
 * range) and saves it through a chain of Parse background calls. Save looks up the company name in
 * Companies and creates that row if none matches. It then saves the User_work_history row keyed by
 * the current user's objectId and reloads all of that user's rows. Each callback starts the next
 * step only on success, and the Companies lookup, company creation and entry save re-enable the
 * inputs when they fail. Years come from a shared number-picker dialog, and a "currently working"
 * toggle, kept as "0"/"1" text in a view, replaces the To year with "Present".
 */
package com.fenranix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.zalnevan.LoginUserProfileFragment;
import com.google.android.material.snackbar.Snackbar;
import com.models.WorkHistoryGetSet;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.utils.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen for adding one work-history entry. It saves the entry to Parse under the current user,
 * reloads that user's full history into the profile screen's list, and finishes with RESULT_OK.
 */
public class ActivityAddWorkExp extends AppCompatActivity implements
		View.OnClickListener {

	private RelativeLayout rLayoutMain, rLayoutCityText, rLayoutFrom,
			rLayoutTo, rLayoutCurrentlyWork, rLayoutBack, rLayoutCity,
			rLayoutCompany, rLayoutCompanyText, rLayoutFromText, rLayoutToText;

	private ImageView imgCurrentlyWork;

	/**
	 * etCompany is a TextView filled only from the company picker's result; txtCurrentlyWorkget
	 * holds the "0"/"1" currently-working flag that both the toggle and Save read.
	 */
	private TextView etCompany, txtCityName, txtFrom, txtTo, txtCurrentlyWorkget,
			txtCurrentlyWork, txtPost, txtAppTitle;

	private EditText etDesignation, etDescription;

	/**
	 * selectDateType tells the shared year dialog which field its OK button fills, compared with
	 * Config.fromDate and Config.toDate. year is read once when the activity is built and serves
	 * as the picker's maximum and as the To year sent while "currently working" is ticked.
	 */
	private int selectDateType = 0, year = Calendar.getInstance().get(
			Calendar.YEAR);

	private CoordinatorLayout coordinatorLayout;

	/**
	 * mToYear gets the current year as text when the toggle is ticked, so Save sends digits rather
	 * than the "Present" label. getDate keeps the last accepted To year so unticking can restore
	 * it; it is empty until one is picked.
	 */
	private String mCompany = "", mDesignation = "", mDescription = "",
			mLocation = "", mFromYear = "", mToYear = "", getDate = "";

	/**
	 * Reassigned for each row in the reload loop; the list keeps every instance.
	 */
	private WorkHistoryGetSet workGetSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_work_exp);
		// setStatusBarColor exists only from API 21, and the color is drawn only when the window
		// draws system bar backgrounds.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar_color));
		}
		// Must follow setContentView, because findViewById searches the inflated layout.
		uiInitialize();
	}

	// layout cast function
	private void uiInitialize() {

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
		rLayoutMain = (RelativeLayout) findViewById(R.id.rLayoutMain);
		rLayoutCityText = (RelativeLayout) findViewById(R.id.rLayoutCityText);
		rLayoutFrom = (RelativeLayout) findViewById(R.id.rLayoutFrom);
		rLayoutTo = (RelativeLayout) findViewById(R.id.rLayoutTo);
		rLayoutCurrentlyWork = (RelativeLayout) findViewById(R.id.rLayoutCurrentlyWork);
		rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);
		rLayoutCity = (RelativeLayout) findViewById(R.id.rLayoutCity);
		rLayoutCompany = (RelativeLayout) findViewById(R.id.rLayoutCompany);
		rLayoutCompanyText = (RelativeLayout) findViewById(R.id.rLayoutCompanyText);
		rLayoutFromText = (RelativeLayout) findViewById(R.id.rLayoutFromText);
		rLayoutToText = (RelativeLayout) findViewById(R.id.rLayoutToText);

		etCompany = (TextView) findViewById(R.id.etCompany);
		etDesignation = (EditText) findViewById(R.id.etDesignation);
		etDescription = (EditText) findViewById(R.id.etDescription);

		imgCurrentlyWork = (ImageView) findViewById(R.id.imgCurrentlyWork);

		txtCityName = (TextView) findViewById(R.id.txtCityName);
		txtFrom = (TextView) findViewById(R.id.txtFrom);
		txtTo = (TextView) findViewById(R.id.txtTo);
		txtCurrentlyWorkget = (TextView) findViewById(R.id.txtCurrentlyWorkget);
		txtCurrentlyWork = (TextView) findViewById(R.id.txtCurrentlyWork);
		txtPost = (TextView) findViewById(R.id.txtPost);
		txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);

		txtAppTitle.setText("Add Work Experience");
		// Save: a company and a From year are needed, since the edit profile screen sorts by that
		// year. While "currently working" is ticked, the To year is the current year.
		txtPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no company or no From year, the tap does nothing and shows no message.
				if (etCompany.getText().length() > 0 && txtFrom.getText().length() > 0) {
					// Inputs and Save are disabled before the async chain starts, so a second tap
					// cannot start a second save while requests run.
					enableDisableFields(false);
					AddWorkExp(etCompany.getText().toString(), etDesignation.getText().toString(),
							etDescription.getText().toString(), txtCityName.getText().toString(), txtFrom.getText().toString(),
							txtCurrentlyWorkget.getText().toString().equals("1") ? mToYear : txtTo.getText().toString());
				}
			}
		});

		// All these views share this class's onClick; ids with no case there fall to default and
		// do nothing.
		rLayoutCityText.setOnClickListener(this);
		rLayoutFrom.setOnClickListener(this);
		rLayoutTo.setOnClickListener(this);
		txtCurrentlyWork.setOnClickListener(this);
		rLayoutCurrentlyWork.setOnClickListener(this);
		rLayoutBack.setOnClickListener(this);
		rLayoutCity.setOnClickListener(this);
		rLayoutCompany.setOnClickListener(this);
		rLayoutCompanyText.setOnClickListener(this);
		rLayoutFromText.setOnClickListener(this);
		rLayoutToText.setOnClickListener(this);
		etCompany.setOnClickListener(this);
		txtCityName.setOnClickListener(this);
		txtFrom.setOnClickListener(this);
		txtTo.setOnClickListener(this);
		rLayoutMain.setOnClickListener(this);

	}

	// XXX click listener
	@Override
	public void onClick(View v) {
		Intent i;
		// Each From or To view sets selectDateType before opening the dialog, because the dialog's
		// OK handler reads it to decide which field to fill.
		switch (v.getId()) {
		case R.id.txtFrom:
			selectDateType = Config.fromDate;
			showYearDialog();
			break;
		case R.id.txtTo:
			selectDateType = Config.toDate;
			showYearDialog();
			break;
		case R.id.txtCurrentlyWork:
			// Ticking ("0" to "1") shows "Present", stores the current year in mToYear and
			// disables To so the picker cannot override it. Unticking restores getDate and
			// re-enables To. Any other flag text leaves everything unchanged.
			if (txtCurrentlyWorkget.getText().toString().equals("0")) {
				txtCurrentlyWorkget.setText("1");
				imgCurrentlyWork.setBackgroundResource(R.drawable.check);
				txtTo.setText("Present");
				mToYear = year + "";
				rLayoutTo.setEnabled(false);
				txtTo.setEnabled(false);
			} else if (txtCurrentlyWorkget.getText().toString().equals("1")) {
				txtCurrentlyWorkget.setText("0");
				imgCurrentlyWork.setBackgroundResource(R.drawable.uncheck);
				txtTo.setText(getDate);
				rLayoutTo.setEnabled(true);
				txtTo.setEnabled(true);
			}

			break;
		case R.id.rLayoutFromText:
			selectDateType = Config.fromDate;
			showYearDialog();
			break;
		case R.id.rLayoutToText:
			selectDateType = Config.toDate;
			showYearDialog();
			break;
		case R.id.rLayoutCurrentlyWork:
			if (txtCurrentlyWorkget.getText().toString().equals("0")) {
				txtCurrentlyWorkget.setText("1");
				imgCurrentlyWork.setBackgroundResource(R.drawable.check);
				txtTo.setText("Present");
				mToYear = year + "";
				rLayoutTo.setEnabled(false);
				txtTo.setEnabled(false);
			} else if (txtCurrentlyWorkget.getText().toString().equals("1")) {
				txtCurrentlyWorkget.setText("0");
				imgCurrentlyWork.setBackgroundResource(R.drawable.uncheck);
				txtTo.setText(getDate);
				rLayoutTo.setEnabled(true);
				txtTo.setEnabled(true);
			}
			break;
		case R.id.rLayoutBack:
			// finish comes first, then overridePendingTransition applies the slide animation to
			// that exit; no result is set, so the caller gets RESULT_CANCELED.
			finish();
			overridePendingTransition(R.anim.trans_right_in,
					R.anim.trans_right_out);
			break;
		case R.id.rLayoutCompanyText:
			i = new Intent(this, ActivitySelectCompany.class);
			// Request code 20 matches the branch in onActivityResult that copies the "company"
			// extra into etCompany.
			startActivityForResult(i, 20);
			overridePendingTransition(R.anim.trans_left_in,
					R.anim.trans_left_out);
			break;
		case R.id.imgCurrentlyWork:
			if (txtCurrentlyWorkget.getText().toString().equals("0")) {
				txtCurrentlyWorkget.setText("1");
				imgCurrentlyWork.setBackgroundResource(R.drawable.check);
				txtTo.setText("Present");
				mToYear = year + "";
				rLayoutTo.setEnabled(false);
				txtTo.setEnabled(false);
			} else if (txtCurrentlyWorkget.getText().toString().equals("1")) {
				txtCurrentlyWorkget.setText("0");
				imgCurrentlyWork.setBackgroundResource(R.drawable.uncheck);
				txtTo.setText(getDate);
				rLayoutTo.setEnabled(true);
				txtTo.setEnabled(true);
			}
			break;
		case R.id.etCompany:
			i = new Intent(this, ActivitySelectCompany.class);
			startActivityForResult(i, 20);
			overridePendingTransition(R.anim.trans_left_in,
					R.anim.trans_left_out);
			break;
		case R.id.rLayoutMain:
			// Tapping the background closes the soft keyboard.
			hideKeyboard();
			break;

		default:
			break;
		}
	}

	private void hideKeyboard() {
		// Check if no view has focus:
		try {
			View view = this.getCurrentFocus();
			// A window token is needed to hide the keyboard, so nothing is hidden when no view has
			// focus.
			if (view != null) {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(ActivityAddWorkExp.this.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Kept in its own try so a failure above does not skip it; the soft input mode keeps the
		// keyboard hidden when the window regains focus.
		try {
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * First step of the save chain; the lookup matches company_name exactly.
	 */
	private void AddWorkExp(final String mCompany, final String mDesignation,
			final String mDescription, final String mLocation,
			final String mFromYear, final String mToYear) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Companies");
		query.whereEqualTo("company_name", mCompany);
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> userResults, ParseException e) {
				if (e == null) {
					// One or more matches go straight to saving the entry, and none creates the
					// company first, so an unknown name is stored before the entry refers to it.
					if (userResults.size() > 0) {
						addWorkExp(mCompany, mDesignation, mDescription,
								mLocation, mFromYear, mToYear);
					} else {
						addNewCompany(mCompany, mDesignation, mDescription, mLocation,
								mFromYear, mToYear);
					}
				} else {
					// On a query failure the chain stops, and the inputs are re-enabled so the
					// user can tap Save again.
					Log.e("error:::", "::::" + e.toString());
					enableDisableFields(true);
				}
			}
		});
	}

	private void addNewCompany(final String mCompany, final String mDesignation,
							   final String mDescription, final String mLocation,
							   final String mFromYear, final String mToYear) {
		// The new Companies row carries only the name; the entry is saved only after this
		// succeeds, so a failure here leaves no work-history row.
		final ParseObject object = new ParseObject("Companies");
		object.put("company_name", mCompany);
		object.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException arg0) {
				if (arg0 == null) {

					addWorkExp(mCompany, mDesignation, mDescription, mLocation,
							mFromYear, mToYear);
				} else {
					Log.e("error:::", "::::" + arg0.toString());
					enableDisableFields(true);
				}
			}
		});
	}

	private void addWorkExp(String mCompany, String mDesignation, String mDescription,
							String mLocation, String mFromYear, String mToYear) {

		// Every value, the years included, is stored as a string.
		ParseObject object = new ParseObject("User_work_history");
		object.put("company_name", mCompany);
		object.put("location", mLocation);
		object.put("designation", mDesignation);
		object.put("description", mDescription);
		object.put("from_year", mFromYear);
		object.put("to_year", mToYear);
		// Needs a logged-in user; with no current user getObjectId is called on null.
		object.put("user_id", ParseUser.getCurrentUser().getObjectId());
		object.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException arg0) {
				if (arg0 == null) {
					fetchUpdatedWorkExpFromServer();
				} else {
					// Entry-save failure re-enables the inputs without a log or a message.
					enableDisableFields(true);
				}
			}
		});
	}

	private void fetchUpdatedWorkExpFromServer() {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("User_work_history");
		// Loads all of the user's rows, not just the new one, so the rebuilt list matches the
		// server.
		query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> list, ParseException e) {
				// An empty result takes the failure branch, the same as an error.
				if (e == null && list.size() > 0) {
					enableDisableFields(true);
					// A new list, filled from the server rows, replaces the home tab's list, or
					// ActivityProfile's when there is no tab.
					List<WorkHistoryGetSet> listWorkHistory = new ArrayList<WorkHistoryGetSet>();
					// The list object is handed to the holder before it is filled; the loop below
					// fills that same object, so the holder ends up with every row.
					LoginUserProfileFragment fragment = LoginUserProfileFragment.getInstance();
					if (fragment != null) {
						fragment.fetchUpdatedWorkFlag = 1;
						fragment.listWorkHistory = listWorkHistory;
					} else {
						ActivityProfile.getInstance().fetchUpdatedWorkFlag = 1;
						ActivityProfile.getInstance().listWorkHistory = listWorkHistory;
					}

					for (int i = 0; i < list.size(); i++) {
						workGetSet = new WorkHistoryGetSet();
						ParseObject parseObject = list.get(i);
						// CompanyId gets the User_work_history row's objectId, not the id of a
						// Companies row.
						workGetSet.setCompanyId(parseObject.getObjectId());
						workGetSet.setCompany(parseObject
								.getString("company_name"));
						workGetSet.setFromYear(parseObject
								.getString("from_year"));
						workGetSet.setToYear(parseObject.getString("to_year"));
						workGetSet.setLocation(parseObject
								.getString("location"));
						workGetSet.setDesignation(parseObject
								.getString("designation"));
						workGetSet.setDescription(parseObject
								.getString("description"));
						listWorkHistory.add(workGetSet);
					}

					// The intent is empty; the caller learns only of success, and the data travels
					// through the shared list.
					Intent returnIntent = new Intent();
					ActivityAddWorkExp.this.setResult(
							Activity.RESULT_OK, returnIntent);
					ActivityAddWorkExp.this.finish();
				} else {
					Log.e("error:::", "::::" + (e != null ? e.toString() : "empty"));
					// The entry is saved; only the reload failed, so Save stays disabled.
					rLayoutBack.setEnabled(true);
					Snackbar.make(coordinatorLayout, "Unable to load work history.",
							Snackbar.LENGTH_LONG).show();
				}
			}
		});
	}

	// XXX select date dialog
	private void showYearDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so only OK or Cancel closes it.
		dialog.setCancelable(false);
		dialog.setContentView(R.layout.layout_yeardialog);
		Button okBtn = (Button) dialog.findViewById(R.id.button1);
		Button cancelBtn = (Button) dialog.findViewById(R.id.button2);

		final NumberPicker nopicker = (NumberPicker) dialog
				.findViewById(R.id.numberPicker1);
		// The range runs from 50 years before the current year up to it, wrapping is off so the
		// wheel stops at both ends, and it opens on the current year.
		nopicker.setMaxValue(year);
		nopicker.setMinValue(year - 50);
		nopicker.setWrapSelectorWheel(false);
		nopicker.setValue(year);
		// Blocking descendant focus stops keyboard editing inside the picker, so values come only
		// from the wheel.
		nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectDateType == Config.fromDate) {
					// An empty To accepts any From year. "Present" is compared as the current
					// year, and any other text is parsed as a year.
					if (!txtTo.getText().toString().equals("")) {
						int endYear = txtTo
								.getText()
								.equals("Present") ? ActivityAddWorkExp.this.year
								: Integer.parseInt(txtTo
										.getText().toString());
						// A From year equal to To is accepted; only one above To is rejected, and
						// From stays unchanged.
						if (nopicker.getValue() > endYear) {
							Snackbar snackbar = Snackbar
									.make(coordinatorLayout,
											"From date should be less than To date.",
											Snackbar.LENGTH_LONG);
							View sbView = snackbar.getView();
							TextView textView = (TextView) sbView
									.findViewById(R.id.snackbar_text);
							// The Snackbar's own text view is found by its id so its text can be
							// shown in white.
							textView.setTextColor(Color.WHITE);
							snackbar.show();
						} else {
							txtFrom.setText(String.valueOf(nopicker.getValue()));
							txtTo.setEnabled(true);
						}
					}else{
						txtFrom.setText(String.valueOf(nopicker.getValue()));
						txtTo.setEnabled(true);
					}
				} else if (selectDateType == Config.toDate) {
					// With no From year set, OK on the To dialog only dismisses it; a To year
					// needs a From year first.
					if (!txtFrom.getText().toString().equals("")) {
						if (nopicker.getValue() < Integer.parseInt(txtFrom
								.getText().toString())) {
							Snackbar snackbar = Snackbar
									.make(coordinatorLayout,
											"To date should be greater than from date.",
											Snackbar.LENGTH_LONG);
							View sbView = snackbar.getView();
							TextView textView = (TextView) sbView
									.findViewById(R.id.snackbar_text);
							textView.setTextColor(Color.WHITE);
							snackbar.show();
						} else {
							// Saving the pick in getDate lets unticking "currently working"
							// restore it, and picking a To year also clears that flag.
							getDate = String.valueOf(nopicker.getValue());
							txtTo.setText(String.valueOf(nopicker.getValue()));
							txtCurrentlyWorkget.setText("0");
							imgCurrentlyWork.setBackgroundResource(R.drawable.uncheck);
							rLayoutTo.setEnabled(true);
						}
					}
				}
				// Runs on every branch, rejected picks included, so the user must reopen the
				// dialog to try again.
				dialog.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Sets every input and the back control to the same enabled state: false when a save starts,
	 * true after a server failure or a successful reload.
	 */
	private void enableDisableFields(boolean status) {

		etCompany.setEnabled(status);
		etDesignation.setEnabled(status);
		etDescription.setEnabled(status);
		txtCityName.setEnabled(status);
		txtFrom.setEnabled(status);
		txtTo.setEnabled(status);
		rLayoutCompanyText.setEnabled(status);
		rLayoutBack.setEnabled(status);
		imgCurrentlyWork.setEnabled(status);
		txtCurrentlyWork.setEnabled(status);
		rLayoutCurrentlyWork.setEnabled(status);
		txtCityName.setEnabled(status);
		rLayoutCityText.setEnabled(status);
		rLayoutFromText.setEnabled(status);
		rLayoutToText.setEnabled(status);
		// Save is part of the set, so it stays blocked until the chain re-enables it.
		txtPost.setEnabled(status);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The extra is read only on RESULT_OK, so a cancelled picker leaves the city text as it
		// was.
		if (requestCode == Config.selectLocation) {
			if (resultCode == Activity.RESULT_OK) {
				String location = data.getStringExtra("location");
				txtCityName.setText(location);
			}
		} else if (requestCode == 20) {
			if (resultCode == Activity.RESULT_OK) {
				// Whatever the picker returns, even null, replaces the company text.
				String company = data.getStringExtra("company");
				etCompany.setText(company);
			}
		}
	}
}
