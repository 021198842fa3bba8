package com.fenranix;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.meldeto.FriendsAdapters;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.database.UserDatabase;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.interfaces.PostDetailInterface;
import com.models.TagUserGetSet;
import com.models.UrlGetSet;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.simplelinkabletext.LinkableTextView;
import com.utils.ClassMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a single post: its author, time, description with tagged users, and follow/unfollow
 * controls. Implements the post-detail and video-player listeners.
 */
public class ActivityPostDetails extends AppCompatActivity implements PostDetailInterface,OnPreparedListener, OnCompletionListener{

	public RelativeLayout telaload;
	private RelativeLayout rLayoutFollow,rLayoutUnFollow;
	private TextView txtCommentCount,txtFollow,txtUnFollow,txtLikeCount,txtErroVideo, txtLinkUrl,txtUserFullName,txtLinkTitle,txtLinkDescription,txtTime,txtAppTitle,txtYoutubeTitle,
	txtYoutubeDescription, txtYoutubeUrl;
	private int position,i;
	private LinkableTextView txtPostDescription;
	private ImageView imgUser;
	private String getPostTime,fromClass,postId,timeStamp,AutorpostId;
	private UserDatabase userDatabase;
	private String postDecWithTaggedUsers, beforOneTaggedUsers,afterFirstTagUser,afterFirstTagUser1;
	private ArrayList<String> taggedWithUsers,listTaggedWithUser;
	private String description;
	private MultiAutoCompleteTextView edText;
	private List<TagUserGetSet> listFriends;
	private FriendsAdapters friendsAdapter;
	private HashMap<String, UrlGetSet> url;
	private Typeface typeLatoBold, typeLatoRegular;
	private ProgressBar pBarFollow;
	private ProgressBar pBarUnFollow;



	private void searchTaggedUser(String query){

		listFriends = new ArrayList<>();
		// Drops the first character of the query and searches on the rest. The query must have at
		// least one character, or substring throws.
		String searchValue = query.substring(1, query.length());
		Log.e("searchValue11:::", "::::" + searchValue);

		try {
			listFriends = userDatabase.fetchFriends(searchValue);
			Log.e("listFriends??", "listFriends??" + listFriends.size());
			// The dropdown adapter is only replaced when something matches. With no match, the
			// earlier suggestions stay on the field.
			if (listFriends.size() > 0){

				friendsAdapter = new FriendsAdapters(ActivityPostDetails.this, R.layout.layout_tag_friends_in_desc_item, listFriends);
				edText.setAdapter(friendsAdapter);
				edText.showDropDown();
			}

		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void hideKeyboard() {
		// The two steps are in separate try blocks, so a failure hiding the current view's
		// keyboard still lets the window's soft-input mode be set.
		try {
			// Check if a view has focus:
			View view = this.getCurrentFocus();
			if (view != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		try {
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	private void unFollowUser(final String userId){

		ParseQuery<ParseObject> query = ParseQuery.getQuery("User_follow");
		query.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
		query.whereEqualTo("followed_id", userId);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objectList, ParseException e) {
				if (e == null) {

					// Every matching User_follow row is deleted, so duplicate follow rows all go.
					// If the query fails or finds nothing, no callback runs and the buttons are
					// not reset.
					for (ParseObject object : objectList) {
						object.deleteInBackground(new DeleteCallback() {

							@Override
							public void done(ParseException e) {

								// This runs once per deleted row, whether or not the delete
								// succeeded. The local table and the shared friends list are
								// updated either way.
								ActivityHome.getInstance().listFriends.remove(userId);
								txtUnFollow.setVisibility(View.VISIBLE);
								pBarUnFollow.setVisibility(View.INVISIBLE);
								rLayoutUnFollow.setVisibility(View.GONE);
								rLayoutFollow.setVisibility(View.VISIBLE);

								rLayoutFollow.setEnabled(true);
								rLayoutUnFollow.setEnabled(true);

								userDatabase.deleteUnfollowedUser(userId);

								if (e == null){
									Log.e("unfollow Successfully::", "unfollow Successfully::");
								}else {
									Log.e("errorInDelete::", "::" + e.toString());
								}
							}
						});
					}
				}
			}
		});
	}

	private void followPublicUser(final String id,final String email, final String username, final String name, final String imgProfile) {

		// Status "1" marks a follow of a public account. followUser writes "0" for a pending
		// request.
		ParseObject ojectFollow = new ParseObject("User_follow");
		ojectFollow.put("follower_id",  ParseUser.getCurrentUser().getObjectId());
		ojectFollow.put("followed_id", id);
		ojectFollow.put("status", "1");
		ojectFollow.put("parent_follower",ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
		ojectFollow.put("parent_following", ParseObject.createWithoutData("_User", id));
		ojectFollow.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {

				// The UI reset and the local save happen even when the save failed; e is only
				// logged.
				txtFollow.setVisibility(View.VISIBLE);
				pBarFollow.setVisibility(View.INVISIBLE);
				rLayoutFollow.setVisibility(View.GONE);
				rLayoutUnFollow.setVisibility(View.VISIBLE);

				rLayoutFollow.setEnabled(true);
				rLayoutUnFollow.setEnabled(true);

				txtUnFollow.setText("FOLLOWING");

				Long follow_id = userDatabase.saveFollowedUser(id, email, username, name, imgProfile, "1");

				// Only a public follow is added to the home screen's friends list. A pending
				// request is not.
				ActivityHome.getInstance().listFriends.add(id);

				if (e == null){
					Log.e("followSuccessfully:::", "followSuccessfully:::");
				}if (e!=null){
					Log.e("errorInFollowww:::", "::::"+e.toString());
				}

				// The followed user is never notified about the current user themself. They are
				// only notified when their Settings row has push_send_follow_request, and that
				// flag is passed through unchanged.
				if (!id.equals(ParseUser.getCurrentUser().getObjectId())) {
					ParseQuery<ParseObject> queryFollow = ParseQuery.getQuery("Settings");
					queryFollow.whereEqualTo("user_id", id);
					queryFollow.getFirstInBackground(new GetCallback<ParseObject>() {
						@Override
						public void done(ParseObject object, ParseException e) {

							if (e == null) {

								if (object.has("push_send_follow_request")) {
									String getFollowFlag = object.getString("push_send_follow_request");
									sendNotificationToPublicFollowUser(id, getFollowFlag);
								}
							}
						}
					});
				}
			}
		});
	}

	private void sendNotificationToPublicFollowUser(String id, String getFollowFlag) {

		// The pattern is day-month-year, an underscore, 24-hour time, then an AM/PM marker.
		timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());

		JSONObject messageToSend = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject alert = new JSONObject();

		// Each put has its own try block, so one failing key does not stop the rest. The payload
		// ends up as {"aps":{"badge":1,"sound":"chime.aiff","alert":{body, pushType, notiFlag,
		// userId, userName}}}.
		try {
			alert.put("body",ParseUser.getCurrentUser().getString("name")+getString(R.string.noti_6));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("pushType","follow_public_user");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("notiFlag",getFollowFlag);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// Here userId is the sender, the current user. In sendNotificationToFollowUser it is
			// the recipient.
			alert.put("userId", ParseUser.getCurrentUser().getObjectId());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("userName", ParseUser.getCurrentUser().getString("name"));

		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			data.put("badge",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			data.put("sound","chime.aiff");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			data.put("alert",alert);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			messageToSend.put("aps",data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> followersMap = new HashMap<>();
		followersMap.put("userId", id);
		followersMap.put("isActive", "1");
		followersMap.put("alertObject", messageToSend.toString());


		// Call the Parse Cloud function
		ParseCloud.callFunctionInBackground("SendPush", followersMap, new FunctionCallback<Object>() {
			@Override
			public void done(Object object, ParseException e) {
			}
		});

		ParseObject notiObject = new ParseObject("Notifications");
		notiObject.put("from_id", ParseUser.getCurrentUser().getObjectId());
		notiObject.put("to_id", id);
		notiObject.put("notification_type", "follow_user");
		notiObject.put("time", timeStamp);
		// A follow is not tied to a post, so post_id is stored empty.
		notiObject.put("post_id", "");
		notiObject.put("parent_from",ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
		notiObject.put("parent_to", ParseObject.createWithoutData("_User", id));
		notiObject.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {

			}
		});
	}

	private void followUser(final String id,final String email, final String username, final String name, final String imgProfile) {

		ParseObject ojectFollow = new ParseObject("User_follow");
		ojectFollow.put("follower_id",  ParseUser.getCurrentUser().getObjectId());
		ojectFollow.put("followed_id", id);
		ojectFollow.put("status", "0");
		ojectFollow.put("parent_follower",ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
		ojectFollow.put("parent_following", ParseObject.createWithoutData("_User", id));
		ojectFollow.saveInBackground(new SaveCallback() {

			@Override
			public void done(ParseException e) {

				txtFollow.setVisibility(View.VISIBLE);
				pBarFollow.setVisibility(View.INVISIBLE);
				rLayoutFollow.setVisibility(View.GONE);
				rLayoutUnFollow.setVisibility(View.VISIBLE);

				rLayoutFollow.setEnabled(true);
				rLayoutUnFollow.setEnabled(true);

				// The unfollow button reads "CANCEL" because a status "0" follow is only a
				// request.
				txtUnFollow.setText("CANCEL");

				Long follow_id = userDatabase.saveFollowedUser(id, email, username, name, imgProfile, "0");

				if (e == null){
					Log.e("followSuccessfully:::", "followSuccessfully:::");
				}if (e!=null){
					Log.e("errorInFollowww:::", "::::"+e.toString());
				}

				if (!id.equals(ParseUser.getCurrentUser().getObjectId())) {
					ParseQuery<ParseObject> queryFollow = ParseQuery.getQuery("Settings");
					queryFollow.whereEqualTo("user_id", id);
					queryFollow.getFirstInBackground(new GetCallback<ParseObject>() {
						@Override
						public void done(ParseObject object, ParseException e) {

							if (e == null) {

								if (object.has("push_send_follow_request")) {
									String getFollowFlag = object.getString("push_send_follow_request");
									Log.e("getFollowFlag<>","<>"+ getFollowFlag);
									Log.e("id<>","<>"+ id);
									sendNotificationToFollowUser(id, getFollowFlag);

								}
							}
						}
					});
				}
			}
		});
	}
	
	/**
	 * Builds the same payload shape as sendNotificationToPublicFollowUser, with pushType
	 * "follow_user". Unlike that method, it does not write a Notifications row.
	 */
	private void sendNotificationToFollowUser(String id, String getFollowFlag) {

		timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());

		JSONObject messageToSend = new JSONObject();
		JSONObject data = new JSONObject();
		JSONObject alert = new JSONObject();

		try {
			alert.put("body",ParseUser.getCurrentUser().getString("name")+getString(R.string.noti_7));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("pushType","follow_user");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("notiFlag",getFollowFlag);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("userId", id);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			alert.put("userName", ParseUser.getCurrentUser().getString("name"));

		} catch (JSONException e) {
			e.printStackTrace();
		}


		try {
			data.put("badge",1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			data.put("sound","chime.aiff");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			data.put("alert",alert);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			messageToSend.put("aps",data);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map<String, String> followersMap = new HashMap<>();
		followersMap.put("userId", id);
		followersMap.put("isActive", "1");
		followersMap.put("alertObject", messageToSend.toString());


		// Call the Parse Cloud function
		ParseCloud.callFunctionInBackground("SendPush", followersMap, new FunctionCallback<Object>() {
			@Override
			public void done(Object object, ParseException e) {
			}
		});
	}

	private void initializeTypeface() {
		typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
		typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");

	}

	private void setTypeFace() {

		txtUserFullName.setTypeface(typeLatoBold);
		txtLinkTitle.setTypeface(typeLatoBold);
		txtYoutubeTitle.setTypeface(typeLatoBold);
		txtLikeCount.setTypeface(typeLatoRegular);
		txtCommentCount.setTypeface(typeLatoRegular);
		txtPostDescription.setTypeface(typeLatoRegular);
		txtTime.setTypeface(typeLatoRegular);
		txtLinkDescription.setTypeface(typeLatoRegular);
		txtYoutubeDescription.setTypeface(typeLatoRegular);
		txtLinkUrl.setTypeface(typeLatoRegular);
		txtAppTitle.setTypeface(typeLatoRegular);
		txtErroVideo.setTypeface(typeLatoRegular);
		txtYoutubeUrl.setTypeface(typeLatoRegular);
	}

	private void getIntentValues(){

			// "pos" defaults to 0. A value of -1 leaves position unchanged.
			if (getIntent().getIntExtra("pos", 0) != -1){

				position = getIntent().getIntExtra("pos", 0);
				Log.e("gettingPos<><>","<><>"+position);
			}

			if (getIntent().getStringExtra("AutorpostId") != null){

				AutorpostId = getIntent().getStringExtra("AutorpostId");
			}

			if (getIntent().getStringExtra("fromClass") != null){
				fromClass =	getIntent().getStringExtra("fromClass");
			}

			// A postId in the intent shows the loading layout and fetches the post, whatever else
			// the intent carries.
			if (getIntent().getStringExtra("postId") != null){

				postId = getIntent().getStringExtra("postId");

				telaload.setVisibility(View.VISIBLE);
				fetchPostDetails(postId);
			}

			// Any exception in this block also skips the avatar load further down.
			try
			{
				// The tagged-user and description text is only built when the caller passes
				// fromClass.
				if (getIntent().getStringExtra("fromClass") != null) {

					taggedWithUsers = getIntent().getExtras().getStringArrayList("taggedWithUsers");
					description = getIntent().getExtras().getString("description");

					txtPostDescription.setMovementMethod(LinkMovementMethod.getInstance());

					if (listTaggedWithUser.size() > 0)
					{

						if (listTaggedWithUser.size() == 1) {

							postDecWithTaggedUsers = description + getString(R.string.post_com) + taggedWithUsers.get(0);
							beforOneTaggedUsers = description + getString(R.string.post_com);

							txtPostDescription.setText(addTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);

						}
						if (listTaggedWithUser.size() ==2)
						{
							postDecWithTaggedUsers = description + getString(R.string.post_com) + taggedWithUsers.get(0) + getString(R.string.post_e) + listTaggedWithUser.get(1);
							beforOneTaggedUsers = description + getString(R.string.post_com);
							afterFirstTagUser1 = description + getString(R.string.post_com) + taggedWithUsers.get(0);
							afterFirstTagUser = description + getString(R.string.post_com) + taggedWithUsers.get(0) + getString(R.string.post_e);

							txtPostDescription.setText(addTwoTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);
						}

						if (listTaggedWithUser.size() > 2)
						{
							// With more than two tagged users, only the first name is shown,
							// followed by a count of the others. For example, four tagged users
							// show the first name, post_e, "3", then post_outros.
							postDecWithTaggedUsers = description + getString(R.string.post_com) + taggedWithUsers.get(0) + getString(R.string.post_e) + (listTaggedWithUser.size() - 1) + getString(R.string.post_outros);
							// The prefixes ending before and after the first tagged name are kept
							// in fields next to the full text.
							beforOneTaggedUsers = description + getString(R.string.post_com);
							afterFirstTagUser1 = description + getString(R.string.post_com) + taggedWithUsers.get(0);
							afterFirstTagUser = description + getString(R.string.post_com) + taggedWithUsers.get(0) + getString(R.string.post_e);

							txtPostDescription.setText(addTwoTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);
						}
					} else {
						txtPostDescription.setText(description);
						txtPostDescription.addLinks(ShowHashtag()).build();
					}

					Log.e("time}}}", "time}}}" + getIntent().getStringExtra("time"));
					try {
						// String.valueOf turns a missing extra into "null" rather than null. If
						// the conversion throws, getPostTime keeps its earlier value.
						getPostTime = ClassMethods.getTimeStamp(String.valueOf(getIntent().getStringExtra("time")));
					} catch (Exception e) {
						e.printStackTrace();
					}

					Log.e("getPostTime}}}", "getPostTime}}}" + getPostTime);
					txtTime.setText(getPostTime);
					txtUserFullName.setText(getIntent().getStringExtra("name"));
				}

			String userImg = "";

					if (getIntent() .getStringExtra("userImg") != null){
						userImg = getIntent().getStringExtra("userImg");
					}

			Log.e("userImg11???","userImg11???"+userImg);
			try {
				// The avatar is requested at 100x100, cropped to a circle, and cached by Glide's
				// automatic disk strategy.
				RequestOptions requestOptions = RequestOptions
						.fitCenterTransform()
						.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
						.apply(RequestOptions.circleCropTransform())
						.override(100, 100);

				Glide.with(ActivityPostDetails.this).load(userImg)
						.apply(requestOptions)
						.transition(DrawableTransitionOptions.withCrossFade())
						.into(imgUser);

			} catch (Exception e) {
				Log.e("userImg22???","userImg22???"+userImg);
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private String capsName(String strVal)
	{
		String returnValue = "";
		strVal = strVal.trim();
		String[] strArray =  strVal.split("\\s");

		if (strArray.length > 0)
		{
			for(int i =0; i < strArray.length; i++ )
			{
				// Capitalises the first letter of each word and puts a space before every word.
				// For example, "foo bar" becomes " Foo Bar", with a leading space. An empty word
				// has no charAt(0) and throws. So the input must be non-empty and have exactly one
				// whitespace character between words.
				returnValue = returnValue +" " + Character.toUpperCase(strArray[i].charAt(0)) +strArray[i].substring(1, strArray[i].length());
			}
		}else{
			returnValue = strVal + " " +Character.toUpperCase(strVal.charAt(0)) + strVal.substring(1, strVal.length());
		}
		return returnValue;
	}


}
