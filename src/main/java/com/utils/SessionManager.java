package com.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.fenranix.ActivityLogin;
import com.fenranix.R;

/**
 * Stores and reads the logged-in user's data in shared preferences
 */
public class SessionManager {

    SharedPreferences pref, prefToken;
    SharedPreferences.Editor editor, editorToken;
    Context _context;
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "LoginPreference";
    // All Shared Preferences Keys
    private static final String IS_LOGIN = "IsLoggedIn";
    private static final String IS_EMAIL_LOGIN = "IsEmailLoggedIn";
    private static final String KEY_LOGINEMAIL = "loginemail";
    private static final String KEY_EMAIL_LOGINEMAIL = "emailloginemail";
    private static final String KEY_TOKEN = "token";
    private static final String AUTOPLAY_VIDEO = "autoplayVideo";
    private static final String AUTOPLAY_SOUND = "autoplaySound";
    private static final String KEY_FULL_NAME = "fullName";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_DOB = "dob";
    private static final String KEY_PHONE = "phone";
    private static final String KEY_PROFILE_TYPE = "profileType";
    private static final String KEY_LOGIN_TYPE = "loginType";
    private static final String KEY_COVER_PHOTO = "coverPhoto";
    private static final String KEY_USER_PHOTO = "userPhoto";
    private static final String KEY_BIO = "bio";
    private static final String KEY_STATUS = "status";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_WEBSITE = "website";
    private static final String KEY_WORK_EXP = "workExp";
    private static final String KEY_EDUCATION = "education";
    private static final String KEY_DEVICE_TOKEN = "deviceToken";

    // Constructor
    public SessionManager(Context context) {
        try {
            this._context = context;
            pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            prefToken = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
            editor = pref.edit();
            editorToken = prefToken.edit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // store login email after logging in using email
    public void createEmailLoginSession(String email) {
        editor.putBoolean(IS_EMAIL_LOGIN, true);
        editor.putString(KEY_EMAIL_LOGINEMAIL, email);
        editor.commit();
    }

    // mark the user as logged in and store the login email
    public void createLoginSession(String email) {
        editor.putBoolean(IS_LOGIN, true);
        editor.putString(KEY_LOGINEMAIL, email);
        editor.commit(); // commit changes
    }

    // get email id
    public String getUserEmail() {
        return pref.getString(KEY_LOGINEMAIL, null);
    }

    public boolean isLoggedIn() {
        Log.e("IS_LOGIN<><>", "<><>" + "IsLoggedIn");
        return pref.getBoolean(IS_LOGIN, false);
    }

    /* Store full name */
    public void storeUserFullName(String value) {
        editor.putString(KEY_FULL_NAME, value);
        editor.commit();
    }

    /* Store auto play video option */
    public void storeAutoPlayVideoStatus(boolean value) {
        editor.putBoolean(AUTOPLAY_VIDEO, value);
        editor.commit(); // commit changes
    }

    /* Get auto play video option */
    public boolean getAutoPlayVideoStatus() {
        return pref.getBoolean(AUTOPLAY_VIDEO, false);
    }

    /* Store auto play sound option */
    public void storeAutoPlaySoundStatus(boolean value) {
        editor.putBoolean(AUTOPLAY_SOUND, value);
        editor.commit(); // commit changes
    }

    /* Get auto play sound option */
    public boolean getAutoPlaySoundStatus() {
        return pref.getBoolean(AUTOPLAY_SOUND, false);
    }

    /* Get full name */
    public String getUserUserFullName() {
        return pref.getString(KEY_FULL_NAME, null);
    }

    /* Store phone no */
    public void storePhone(String value) {
        editor.putString(KEY_PHONE, value);
        editor.commit();
    }

    /* Get phone no */
    public String getPhone() {
        return pref.getString(KEY_PHONE, null);
    }

    /* Store token */
    public void storeToken(String value) {
        editor.putString(KEY_TOKEN, value);
        editor.commit();
    }

    /* Get token */
    public String getToken() {
        return pref.getString(KEY_TOKEN, null);
    }

    /* Store password */
    public void storePassword(String value) {
        editor.putString(KEY_PASSWORD, value);
        editor.commit();
    }

    /* Get password  */
    public String getPassword() {
        return pref.getString(KEY_PASSWORD, null);
    }

    /* Store profile type*/
    public void storeProfileType(String value) {
        editor.putString(KEY_PROFILE_TYPE, value);
        editor.commit();
    }

    /* Get profile type  */
    public String getProfileType() {
        return pref.getString(KEY_PROFILE_TYPE, null);
    }

    /* Store Bio*/
    public void storeBio(String value) {
        editor.putString(KEY_BIO, value);
        editor.commit();
    }

    /* Get Bio */
    public String getBio() {
        return pref.getString(KEY_BIO, null);
    }

    /* Store dob */
    public void storeDOB(String value) {
        editor.putString(KEY_DOB, value);
        editor.commit();
    }

    /* Get dob */
    public String getDOB() {
        return pref.getString(KEY_DOB, null);
    }

    /* Store Status*/
    public void storeStatus(String value) {
        editor.putString(KEY_STATUS, value);
        editor.commit();
    }

    /* Get Status */
    public String getStatus() {
        return pref.getString(KEY_STATUS, null);
    }

    /* Store location */
    public void storeLocation(String value) {
        editor.putString(KEY_LOCATION, value);
        editor.commit();
    }

    /* Get location */
    public String getLocation() {
        return pref.getString(KEY_LOCATION, null);
    }

    /* Store website */
    public void storeWebsite(String value) {
        editor.putString(KEY_WEBSITE, value);
        editor.commit();
    }

    /* Get website */
    public String getWebsite() {
        return pref.getString(KEY_WEBSITE, null);
    }

    /* Store login type */
    public void storeLoginType(String value) {
        editor.putString(KEY_LOGIN_TYPE, value);
        editor.commit();
    }

    /* Get login type  */
    public String getLoginType() {
        return pref.getString(KEY_LOGIN_TYPE, null);
    }

    /* Store cover photo */
    public void storeCoverPhoto(String value) {
        editor.putString(KEY_COVER_PHOTO, value);
        editor.commit();
    }

    /* Get cover photo */
    public String getCoverPhoto() {
        return pref.getString(KEY_COVER_PHOTO, null);
    }

    /* Store user photo */
    public void storeUserPhoto(String value) {
        editor.putString(KEY_USER_PHOTO, value);
        editor.commit();
    }

    /* Get user photo */
    public String getUserPhoto() {
        return pref.getString(KEY_USER_PHOTO, null);
    }

    /* Store device token */
    public void storeDeviceToken(String value) {
        editorToken.putString(KEY_DEVICE_TOKEN, value);
        editorToken.commit();
    }

    /* Get device token */
    public String getDeviceToken() {
        return prefToken.getString(KEY_DEVICE_TOKEN, null);
    }

    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear().commit();

        // After logout redirect user to ActivityLogin
        Intent i = new Intent(_context, ActivityLogin.class);
        // Closing all the Activities
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        _context.startActivity(i);
        ((Activity) _context).overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
