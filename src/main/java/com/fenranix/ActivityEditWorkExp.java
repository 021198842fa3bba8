/*
 * Edits one existing work-experience entry and saves it to Parse. The entry is picked by its list
 * position and read from whichever profile screen's shared list is available. On create, the
 * activity fills the form from that entry and sets the "currently working" state when the stored
 * To year equals the current year. Years are chosen in a number-picker dialog that checks From
 * against To, and company and location text come back through activity results. Saving locks the
 * form, makes sure a Companies row exists for the name, updates the User_work_history row, then
 * replaces the shared list entry and finishes with RESULT_OK.
 */
package com.fenranix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.SaveCallback;
import com.utils.Config;

import java.util.Calendar;
import java.util.List;

/**
 * Handles its own clicks: every registered view routes to onClick below, where the view id picks
 * the action.
 */
public class ActivityEditWorkExp extends AppCompatActivity implements OnClickListener {

	private EditText etDesignation, etDescription;
	private RelativeLayout rLayoutCity, rLayoutFrom, rLayoutTo, rLayoutCurrentlyWork, rLayoutBack, rLayoutCompanyText, rLayoutCityText,
			rLayoutFromText, rLayoutToText, rLayoutCompany, rLayoutMain;
	/**
	 * txtCurrentlyWorkget is a hidden flag holding "1" or "0". Save and the toggles read this
	 * text, not the checkbox image, to decide whether the entry is current.
	 */
	private TextView etCompany, txtCurrentlyWork, txtCityName, txtFrom, txtTo, txtPost, txtCurrentlyWorkget;
	private TextView txtAppTitle;
	private ImageView imgCurrentlyWork;

	private CoordinatorLayout coordinatorLayout;

	/**
	 * Set to Config.fromDate or Config.toDate just before showYearDialog, so the dialog's OK
	 * button knows which field to write.
	 */
	private int selectDateType = 0;

	/**
	 * Captured once when the activity is built. It serves as the picker's maximum and as the year
	 * stored and compared for "Present".
	 */
	private int year = Calendar.getInstance().get(Calendar.YEAR);
	private String mCompany = "", mDesignation = "", mDescription = "", mLocation = "", mFromYear = "", mToYear = "",
			companyId = "";
	private WorkHistoryGetSet workGetSet;
	/**
	 * Holds the To year loaded from the entry. Unticking "currently working" puts this value back
	 * into txtTo, so a year picked later in the dialog is not what comes back.
	 */
	private String getDate = "";
	/**
	 * Index into the shared listWorkHistory, used both to read the entry and to overwrite it after
	 * a successful save. The list must keep the same order for that whole time.
	 */
	private int positionToChange = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_edit_work_exp);

		// setStatusBarColor exists only from Lollipop on, so older devices keep the default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = ActivityEditWorkExp.this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(ContextCompat.getColor(getApplicationContext(), R.color.status_bar_color));
		}
		// uiInitialize must run first, because getIntentValues writes into the views it looks up.
		uiInitialize();
		getIntentValues();
	}

	private void uiInitialize() {
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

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
		rLayoutMain = (RelativeLayout) findViewById(R.id.rLayoutMain);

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


		txtAppTitle.setText("Edit Work Experience");
		// Save: while "currently working" is ticked, the To year is the current year.
		txtPost.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Locking the form first stops a second tap from starting another save chain.
				// Every failure path and the final save callback unlock it again.
				enableDisableFields(false);
				// With the flag at "1", txtTo shows "Present". That text is swapped for the
				// numeric current year, so the word itself is never sent.
				updateWorkHistory(etCompany.getText().toString(), etDesignation.getText().toString(),
						etDescription.getText().toString(), txtCityName.getText().toString(), txtFrom.getText().toString(),
						txtCurrentlyWorkget.getText().toString().equals("1") ? String.valueOf(year) : txtTo.getText().toString());
			}
		});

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
	private void getIntentValues(){
		// Without this extra nothing is loaded: workGetSet stays null and companyId stays empty.
		if(getIntent().hasExtra("selectedPosition")){
			positionToChange = getIntent().getIntExtra("selectedPosition", 0);
			Log.e("positionToChange22::::","positionToChange::::"+positionToChange);
			// The fragment's list is preferred. The profile activity's list is used only when no
			// fragment instance exists and its list is non-null.
			if(LoginUserProfileFragment.getInstance()!=null){
				workGetSet= LoginUserProfileFragment.getInstance().listWorkHistory.get(positionToChange);
			}else  if (ActivityProfile.getInstance().listWorkHistory!=null){
				workGetSet= ActivityProfile.getInstance().listWorkHistory.get(positionToChange);
			}
			companyId=workGetSet.getCompanyId();
			etCompany.setText(workGetSet.getCompany());
			etDesignation.setText(workGetSet.getDesignation());
			txtCityName.setText(workGetSet.getLocation());
			etDescription.setText(workGetSet.getDescription());
			txtFrom.setText(workGetSet.getFromYear());
			Log.e("getYear:::","getYear:::"+workGetSet.getToYear());
			Log.e("year:::","year:::"+year);
			// "Current" is inferred from the year alone. A stored to_year equal to the current
			// year loads as "Present" with the To row disabled. Any other value is shown as
			// stored, with the box unticked.
			if(workGetSet.getToYear().equals(String.valueOf(year))){
				txtTo.setText("Present");
				txtCurrentlyWorkget.setText("1");
				rLayoutTo.setEnabled(false);
				imgCurrentlyWork.setBackgroundResource(R.drawable.check);
			}else{
				txtTo.setText(workGetSet.getToYear());
				txtCurrentlyWorkget.setText("0");
				rLayoutTo.setEnabled(true);
				imgCurrentlyWork.setBackgroundResource(R.drawable.uncheck);
			}
			getDate=workGetSet.getToYear();
		}
	}
	@Override
	public void onClick(View v) {
		// imgCurrentlyWork, txtCurrentlyWork and rLayoutCurrentlyWork share the same toggle logic,
		// so a change to one branch needs the same change in the other two.
		switch (v.getId()) {
				// For current work
			case R.id.imgCurrentlyWork:
				// "0" to "1" shows "Present" and disables the To row. "1" to "0" restores getDate
				// and re-enables the row. Any other flag text is left unchanged.
				if (txtCurrentlyWorkget.getText().toString().equals("0")) {
					txtCurrentlyWorkget.setText("1");
					imgCurrentlyWork.setBackgroundResource(R.drawable.check);
					txtTo.setText("Present");
					mToYear = year + "";
					rLayoutTo.setEnabled(false);
				} else if (txtCurrentlyWorkget.getText().toString().equals("1")) {
					txtCurrentlyWorkget.setText("0");
					imgCurrentlyWork.setBackgroundResource(R.drawable.uncheck);
					txtTo.setText(getDate);
					rLayoutTo.setEnabled(true);
				}

				break;

			case R.id.txtCurrentlyWork:
				if (txtCurrentlyWorkget.getText().toString().equals("0")) {
					txtCurrentlyWorkget.setText("1");
					imgCurrentlyWork.setBackgroundResource(R.drawable.check);
					txtTo.setText("Present");
					mToYear = year + "";
					rLayoutTo.setEnabled(false);
				} else if (txtCurrentlyWorkget.getText().toString().equals("1")) {
					txtCurrentlyWorkget.setText("0");
					imgCurrentlyWork.setBackgroundResource(R.drawable.uncheck);
					txtTo.setText(getDate);
					rLayoutTo.setEnabled(true);
				}
				break;

			case R.id.rLayoutCurrentlyWork:
				if (txtCurrentlyWorkget.getText().toString().equals("0")) {
					txtCurrentlyWorkget.setText("1");
					imgCurrentlyWork.setBackgroundResource(R.drawable.check);
					txtTo.setText("Present");
					mToYear = year + "";
					rLayoutTo.setEnabled(false);
				} else if (txtCurrentlyWorkget.getText().toString().equals("1")) {
					txtCurrentlyWorkget.setText("0");
					imgCurrentlyWork.setBackgroundResource(R.drawable.uncheck);
					txtTo.setText(getDate);
					rLayoutTo.setEnabled(true);
				}
				break;
			// Both the To text and its row open the picker in To mode. The From pair below does
			// the same in From mode.
			case R.id.txtTo:
				selectDateType = Config.toDate;
				showYearDialog();
				break;
			case R.id.rLayoutMain:
				hideKeyboard();
				break;
			case R.id.rLayoutToText:
				selectDateType = Config.toDate;
				showYearDialog();

				break;
			case R.id.txtFrom:
				selectDateType = Config.fromDate;
				showYearDialog();
				break;
			case R.id.rLayoutFromText:
				selectDateType = Config.fromDate;
				showYearDialog();
				break;
			// Leaves without saving and sets no result code.
			case R.id.rLayoutBack:
				finish();
				overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
				break;
			// Request code 20 must match the company branch in onActivityResult.
			case R.id.etCompany:
				Intent workIntent = new Intent(ActivityEditWorkExp.this, ActivitySelectCompany.class);
				startActivityForResult(workIntent,20);
				overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
				break;
			case R.id.rLayoutCompanyText:
				Intent workIntent2 = new Intent(ActivityEditWorkExp.this, ActivitySelectCompany.class);
				startActivityForResult(workIntent2,20);
				overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
				break;
		}
	}

	/**
	 * The two steps sit in separate try blocks, so a failure hiding the keyboard still lets the
	 * window's soft-input mode be set to always hidden.
	 */
	private void hideKeyboard() {
		try {
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Designation and description are not listed, so they stay editable while a save runs.
	 * rLayoutTo is also left alone, so its state from the "currently working" toggle survives the
	 * unlock.
	 */
	private void enableDisableFields(boolean status) {
		etCompany.setEnabled(status);
		rLayoutCompanyText.setEnabled(status);
		rLayoutBack.setEnabled(status);
		imgCurrentlyWork.setEnabled(status);
		txtCurrentlyWork.setEnabled(status);
		rLayoutCurrentlyWork.setEnabled(status);
		txtCityName.setEnabled(status);
		rLayoutCityText.setEnabled(status);
		txtFrom.setEnabled(status);
		rLayoutFromText.setEnabled(status);
		txtTo.setEnabled(status);
		rLayoutToText.setEnabled(status);
		txtPost.setEnabled(status);
	}


	/**
	 * The parameters shadow the fields of the same names, so this save chain reads and writes only
	 * the values passed from the Save click.
	 */
	private void updateWorkHistory(final String mCompany, final String mDesignation, final String mDescription, final String mLocation,
			final String mFromYear, final String mToYear) {

		// Finds the company by exact company_name. On success the chain goes through updateWorkExp
		// exactly once, either directly or after the company row is created.
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Companies");
		query.whereEqualTo("company_name", mCompany);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					// updateWorkExp runs once when the company exists; with no match, the company is
					// created first.
					if (objects.size() > 0) {
						updateWorkExp(mCompany, mDesignation, mDescription, mLocation, mFromYear, mToYear);
					} else {
						addNewCompany(mCompany, mDesignation, mDescription, mLocation, mFromYear, mToYear);
					}

				} else {
					// A failed lookup only unlocks the form and shows no message.
					enableDisableFields(true);
				}
			}
		});

	}

	/**
	 * Creates a Companies row holding only the name, then continues to the same update. If the
	 * save fails, it logs the error and unlocks the form.
	 */
	private void addNewCompany(final String mCompany, final String mDesignation, final String mDescription, final String mLocation,
			final String mFromYear, final String mToYear) {
		ParseObject newCompany = new ParseObject("Companies");
		newCompany.put("company_name", mCompany);
		newCompany.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					updateWorkExp(mCompany, mDesignation, mDescription, mLocation, mFromYear, mToYear);
				} else {
					Log.e("error:::","::::"+e.toString());
					enableDisableFields(true);
				}
			}
		});
	}

	/**
	 * companyId, read from the loaded entry, is used here as the objectId of the User_work_history
	 * row to fetch and overwrite.
	 */
	private void updateWorkExp(final String mCompany, final String mDesignation, final String mDescription, final String mLocation,
			final String mFromYear, final String mToYear) {

		ParseQuery<ParseObject> query = ParseQuery.getQuery("User_work_history");
		Log.e("companyId::",":::"+companyId);
		query.whereEqualTo("objectId", companyId);
		query.getInBackground(companyId, new GetCallback<ParseObject>() {
			@Override
			public void done(final ParseObject object, ParseException e) {
				// A fresh holder is built from the saved values plus companyId. It replaces the
				// shared list entry only after the row saves, so any other fields of the old entry
				// are not carried over.
				workGetSet=new WorkHistoryGetSet();
				if (e == null) {
					object.put("company_name", mCompany);
					object.put("location", mLocation);
					object.put("designation", mDesignation);
					object.put("description", mDescription);
					object.put("from_year", mFromYear);
					object.put("to_year", mToYear);

					workGetSet.setCompany(mCompany);
					workGetSet.setLocation(mLocation);
					workGetSet.setDesignation(mDesignation);
					workGetSet.setDescription(mDescription);
					workGetSet.setFromYear(mFromYear);
					workGetSet.setToYear(mToYear);
					workGetSet.setCompanyId(companyId);
					object.saveInBackground(new SaveCallback() {
						@Override
						public void done(ParseException e) {
							// The form is unlocked before the result is checked, so a failed save
							// leaves it editable for another try.
							enableDisableFields(true);
							if (e == null) {
								Log.e("updatedSuccessfully::::","updatedSuccessfully::::");

								// Uses the same fallback order as getIntentValues, so the list
								// written to is the one the entry was read from.
								if(LoginUserProfileFragment.getInstance()!=null){
									LoginUserProfileFragment.getInstance().listWorkHistory.set(positionToChange,workGetSet);
								}else  if (ActivityProfile.getInstance().listWorkHistory!=null){
									ActivityProfile.getInstance().listWorkHistory.set(positionToChange,workGetSet);
								}

								Intent intent = new Intent();
								// The result intent carries no extras; the caller sees the change
								// through the shared list it owns.
								setResult(RESULT_OK,intent);
								finish();

							}else{
								Log.e("erorr22::","erorr22::"+e.toString());
								Snackbar snackbar = Snackbar.make(coordinatorLayout, "Could not save work experience. Please try again.", Snackbar.LENGTH_LONG);
								View view = snackbar.getView();
								TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
								tv.setTextColor(Color.WHITE);
								snackbar.show();
							}
						}
					});



				} else {
					// Failing to fetch the row only logs and unlocks the form, with no message to
					// the user.
					Log.e("erorr11::","erorr11::"+e.toString());
					enableDisableFields(true);
				}
			}
		});

	}

	private void showYearDialog() {
		final Dialog dialog = new Dialog(ActivityEditWorkExp.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);

		dialog.setContentView(R.layout.layout_yeardialog);
		Button button1 = (Button) dialog.findViewById(R.id.button1);
		Button button2 = (Button) dialog.findViewById(R.id.button2);

		final NumberPicker nopicker = (NumberPicker) dialog.findViewById(R.id.numberPicker1);
		// Allows the current year and the 50 years before it, starting at the current year.
		// Wrapping is off, so scrolling stops at both ends.
		nopicker.setMaxValue(year);
		nopicker.setMinValue(year - 50);
		nopicker.setWrapSelectorWheel(false);
		nopicker.setValue(year);
		// Blocking descendant focus keeps the picker's inner text field from taking focus and
		// opening the keyboard.
		nopicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// In From mode the pick is checked against To, with "Present" counted as the
				// current year; an empty To accepts any pick. A pick one year after To shows the
				// snackbar and leaves From unchanged, while an equal year is accepted.
				if (selectDateType == Config.fromDate) {
					if (!txtTo.getText().toString().equals("")) {
						int toDate = txtTo.getText().toString().equals("Present") ? year : Integer.parseInt(txtTo.getText().toString());
						if (nopicker.getValue() > toDate) {
							Snackbar snackbar = Snackbar.make(coordinatorLayout, "From date should be less than To date.", Snackbar.LENGTH_LONG);
							View view = snackbar.getView();
							TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
							tv.setTextColor(Color.WHITE);
							snackbar.show();
						} else {
							txtFrom.setText(nopicker.getValue() + "");
							txtTo.setEnabled(true);
						}
					} else {
						txtFrom.setText(nopicker.getValue() + "");
						txtTo.setEnabled(true);
					}
				} else if (selectDateType == Config.toDate) {
					// In To mode a pick is applied only when From is set; with an empty From the
					// choice is silently dropped. An accepted To year also unticks "currently
					// working".
					if (!txtFrom.getText().toString().equals("")) {
						if (nopicker.getValue() < Integer.parseInt(txtFrom.getText().toString())) {
							Snackbar snackbar = Snackbar.make(coordinatorLayout, "To date should be greater than from date.", Snackbar.LENGTH_LONG);
							View view = snackbar.getView();
							TextView tv = (TextView) view.findViewById(R.id.snackbar_text);
							tv.setTextColor(Color.WHITE);
							snackbar.show();
						} else {
							txtTo.setText(nopicker.getValue() + "");
							txtCurrentlyWorkget.setText("0");
							imgCurrentlyWork.setBackgroundResource(R.drawable.uncheck);
							rLayoutTo.setEnabled(true);
						}
					}
				}

				// The dialog closes whatever the check decided, so after a rejected pick the user
				// has to reopen it.
				dialog.dismiss();
			}
		});

		// The second button closes the dialog without changing any field.
		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result data is read only on RESULT_OK. Config.selectLocation fills the city and request
		// 20 fills the company; any other request is ignored.
		if (requestCode == Config.selectLocation) {
			if (resultCode == RESULT_OK) {
				String location = data.getStringExtra("location");
				txtCityName.setText(location);
			}
		}else if(requestCode==20&&resultCode==RESULT_OK){
			String companyString=data.getStringExtra("company");
			etCompany.setText(companyString);
		}
	}
}
