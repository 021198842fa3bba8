/*
 * Shows another user's profile. It loads that user from Parse by the "userId" extra and checks the
 * block lists in both directions. It then reads the current user's User_follow row to that user,
 * and only after that fills the header, work and education history, the two counts and a list of
 * posts fetched ten at a time. Follow, unfollow, cancel-request, block and unblock write
 * User_follow rows, the _User blockedUsers list and BlockedUsers rows, mirror follow changes in
 * the local UserDatabase, and send pushes through the SendPush cloud function. The fields status,
 * profileType, isUserPresent and skipItems are set by asynchronous callbacks and read by later
 * ones, so what is visible depends on which callback finishes last. Two broadcast receivers keep
 * likes and accepted follow requests current while the screen lives, and a static instance exposes
 * the screen to other classes.
 */
package com.fenranix;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.meldeto.UserProfileAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.database.UserDatabase;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.zalnevan.LoginUserProfileFragment;
import com.zalnevan.UserFragment;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.models.EducationGetSet;
import com.models.User;
import com.models.UserPostsGetSet;
import com.models.WorkHistoryGetSet;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.velrebex.ParseFirebaseMessagingService;
import com.utils.Config;
import com.utils.ConnectionDetector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen is its own click handler for the header views. Its swipe-refresh callback re-reads
 * only the follow row, not the posts or the counts.
 */
public class ActivityUserProfile extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * followFlag becomes "2" when a User_follow row from the current user to this profile exists
	 * and "1" when none does. userId is cleared to "" when the viewed user has blocked the current
	 * user, so every later query by it matches nothing.
	 */
	private String userId = "", followFlag = "1", name = "", userEmail = "";
	private UserDatabase userDatabase;
	private CoordinatorLayout coordinatorLayout;
	private NestedScrollView nestedScrollView;
	private ListView listviewPosts;
	private RelativeLayout rLayoutBack, telanobloq, rLayoutOpc, rLayoutFollow, rLayoutUnFollow, rLayoutEditProfile, telaNoposts, telaPrivado, telanotfound, telaBloq, telaload, rLayoutUserPosts, rLayoutLocation;
	private LinearLayout lLayoutWorkHistory, lLayoutEducationHistory;
	private LinearLayout rLayoutFollowers, rLayoutFollowings;
	private UserProfileAdapter newOtherUserAdapter;
	public List<UserPostsGetSet> listUserPosts, listPosts;
	private ArrayList<HashMap<String, String>> postMedia_arrlist, taggedWithUsers_arraylist;
	private List<String> listWorkId = new ArrayList<>(), listFollowUsers, listFollowerUsers;
	private UserPostsGetSet userPostGetSet;
	private List<WorkHistoryGetSet> listWorkHistory;
	private WorkHistoryGetSet workHistoryGetSet;
	private List<EducationGetSet> listEducation;
	private EducationGetSet educationGetSet;
	private User userGetSet;
	/**
	 * followerSize mirrors the number shown in txtFollowersCount. After the first fetch, follow
	 * and unfollow adjust it locally by one instead of querying again.
	 */
	private int followingSize = 0, followerSize = 0, position = 0;
	private ImageView imgCoverPhoto, imgUserPhoto;
	private String userImage = "", coverImage = "", imgProfile = "";
	private TextView txtMessage, profileUsername, TxtNoPost, txtBlock, txtBirthday, txtRelationShip, txtPhone, txtEmail, txtUserName, txtAppTitle, txtUserFullName, txtFollow, txtUnFollow, txtFollowers, txtFollowings, txtWork, txtUserBio, txtLocation, txtWebsite, txtFollowersCount, txtFollowingsCount;
	private RelativeLayout.LayoutParams params;
	private Typeface typeLatoRegular, typeLatoBold, typeLatoSemiBold;
	private LayoutInflater mInflater;
	public static PopupWindow mDropdown;
	private ProgressBar pBarFollow, pBarUnFollow, pBarPosts, pBarBottom;
	/**
	 * When updateComment is 1, the next first-page load appends the posts, scrolls to the row in
	 * _pos and resets the flag to 0.
	 */
	public int updateComment = 0;
	/**
	 * When updateCommentFlag is 1 at the moment onResume finds the adapter detached, the
	 * reattachment is skipped once and the flag is reset.
	 */
	public int updateCommentFlag = 0;
	/**
	 * Row index handed to fetchUpdatedPosts, kept as text and parsed back with Integer.valueOf
	 * before scrolling.
	 */
	private String _pos = "";
	/**
	 * Set to 1 when the current user's own blockedUsers list contains userId.
	 * checkCurrentUserBlocked and the options popup query both recompute it, and it decides
	 * whether posts are loaded and shown.
	 */
	private int isUserPresent = 0;
	private TextView txtUserEducation;
	private String timeStamp = "";
	private ParseObject currentUserObject;
	private ConnectionDetector connectionDet;
	private List<String> listBlockedUsers = new ArrayList<>();
	private AppBarLayout appBarLayout;
	private CardView card_viewOtherDetails;

	private int onRefresh = 0;
	public int loopnumber = 0;
	public int loadType = 1;
	/**
	 * pageScroll and loopnumber are reset on each fresh load. skipItems is the Parse skip offset
	 * and moves in steps of 10 (0, 10, 20 …), matching the page limit in fetchLoginUserPosts.
	 */
	public int pageScroll = 10;
	public int loadMoreFlag = 0;
	public int skipItems = 0;
	public int j = 0;
	private List<String> userIdList = new ArrayList<>();
	private List<ParseFile> postAlbumList = new ArrayList<>();
	/**
	 * Backing list of the posts adapter. setAdapter appends each fetched page to it, the likes
	 * receiver edits its entries in place, and fetchUpdatedPosts replaces it with a new empty
	 * list.
	 */
	private List<UserPostsGetSet> listUserPostsFinal = new ArrayList<>();
	private HashMap<String, String> hMapTag = null;
	private List<String> albumMediaTypes = new ArrayList<>(), albumMediaDesc = new ArrayList<>();
	private int userImgFlag = 0;
	private String userName = "";
	private int isUserFollowing = 0;
	private IntentFilter intentFilter;
	private BroadcastReceiver broadcast_reciever;
	/**
	 * Copied from the viewed user's profile_type. "1" sends a follow tap to followPublicUser and
	 * lets posts show without an accepted follow; "0", the default, sends it to followUser.
	 */
	private String profileType = "0";
	/**
	 * Profile photo URL, first from the non-empty "imgProfile" extra, then replaced by the URL of
	 * the profile_image file. It is passed to the photo viewer and to the chat screen.
	 */
	private String imgUrl="";
	/**
	 * Status of the current user's User_follow row to this profile. The lookups copy it from the
	 * row, unFollowUser sets it to "0" before the server answers, and keepFollowing puts "1" back.
	 */
	private String status="0";

	private List<String> videoRatioList = new ArrayList<>();

	/**
	 * pauseFlag 0 makes onPause detach the list. setAdapter is then 1 until onResume reattaches
	 * it.
	 */
	public int pauseFlag = 0;
	public int setAdapter = 0;
	public int scrollPos = 0;
	public static ActivityUserProfile instance;

	public int height;
    public int width = 0;
	/**
	 * Stores the display size in pixels in height and width.
	 */
	private void getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);


		height = dm.heightPixels;
		width=dm.widthPixels;
		Log.e("height"+height, "::width::"+width);
	}
	/**
	 * Returns the most recently created screen, or null once that screen's onDestroy has run.
	 */
	public static ActivityUserProfile getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Verifica o status do darkTheme */
		SharedPreferences temaCheck = getSharedPreferences("temaCheck", MODE_PRIVATE);
		// The theme is chosen before setContentView because views inflated earlier would keep the
		// previous theme's attributes.
		boolean condition = temaCheck.getBoolean("temaCondition", false);
		if (condition) {
			setTheme(R.style.DarkTheme);
		} else {
			setTheme(R.style.AppTheme);
		}

		setContentView(R.layout.layout_profile);

		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}


		connectionDet = new ConnectionDetector(this);
		userDatabase = new UserDatabase(ActivityUserProfile.this);
		videoRatioList = new ArrayList<>();

		// Published before any asynchronous work starts, so static callers reach this screen while
		// its loads are still running.
		instance = this;


		getScreenWidth();

		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

		// Builds a full-width box whose height is the width minus 100 px on low, medium and high
		// densities and minus 150 px otherwise. For example, a 1080 px wide xxhigh screen gives
		// 1080 by 930.
		switch (getResources().getDisplayMetrics().densityDpi) {

			case DisplayMetrics.DENSITY_LOW:
				params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels - 100);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels - 100);
				break;
			case DisplayMetrics.DENSITY_HIGH:
				params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels - 100);
				break;
			case DisplayMetrics.DENSITY_TV:
				params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels - 150);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels - 150);
				break;
			case DisplayMetrics.DENSITY_420:
				params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels - 150);
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels - 150);
				break;
			default:
				params = new RelativeLayout.LayoutParams(displayMetrics.widthPixels, displayMetrics.widthPixels - 150);
				break;
		}
		// Views must be looked up before getIntentValues starts callbacks that touch them, and
		// before setTypeFace styles them.
		uiInitialize();



		try {
			// filter is assigned by its field initializer, which runs when the object is built and
			// so before onCreate. RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this
			// app.
			ContextCompat.registerReceiver(this, searchTextReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
		getIntentValues();
		initializeTypeFace();
		setTypeFace();

		/********SET NULL PREVIOUS FRAGMENT ADAPTER*********/
		Handler handler1 = new Handler();
		// After 100 ms, each of three other screens is asked to drop its list adapter. Each call
		// has its own try, so a screen with no live instance throws only inside its own block and
		// the others still run.
		handler1.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					LoginUserProfileFragment.getInstance().setNullAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ActivityPostDetails.getInstance().setNullAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					ActivityProfile.getInstance().setNullAdapter();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 100);

		intentFilter = new IntentFilter();
		intentFilter.addAction("refreshLikes");
		// For every cached post whose id matches the broadcast's postId, the receiver stores the
		// new like flag and moves the count by one. A count of "12" becomes "13" when likeStatus
		// is "1" and "11" for any other value. A count that is not a number keeps its text, but
		// the flag is still stored.
		broadcast_reciever = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("refreshLikes")) {
					String postId = intent.getStringExtra("postId");
					String isLiked = intent.getStringExtra("likeStatus");
					for (int i = 0; i < listUserPostsFinal.size(); i++) {
						String list_postId = listUserPostsFinal.get(i).getPostId();
						String list_postLikes = listUserPostsFinal.get(i).getPostLikes();
						if (list_postId.equals(postId)) {
							listUserPostsFinal.get(i).setIsLikePost(isLiked);

							try {
								int likes = Integer.parseInt(list_postLikes);
								if (isLiked.equals("1")) {
									likes++;
								} else {
									likes--;
								}
								listUserPostsFinal.get(i).setPostLikes(likes + "");
							} catch (Exception e) {
							}
						}
					}
					// The list goes back to the adapter even when no post matched, so the rows are
					// redrawn on every refreshLikes broadcast.
					if (newOtherUserAdapter != null) {
						newOtherUserAdapter.updateList(listUserPostsFinal);
					}
				}
			}
		};
		// Unregistered in onDestroy, together with searchTextReceiver.
		ContextCompat.registerReceiver(this, broadcast_reciever, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	/**
	 * Needs initializeTypeFace to have run first; onCreate calls the two in that order.
	 */
	private void setTypeFace() {
		txtUserFullName.setTypeface(typeLatoSemiBold);
		txtFollowersCount.setTypeface(typeLatoBold);
		txtFollowingsCount.setTypeface(typeLatoBold);
		txtFollow.setTypeface(typeLatoRegular);
		txtMessage.setTypeface(typeLatoRegular);
		txtUnFollow.setTypeface(typeLatoRegular);
		txtUserBio.setTypeface(typeLatoRegular);
		txtWebsite.setTypeface(typeLatoRegular);
		txtLocation.setTypeface(typeLatoRegular);
		txtFollowers.setTypeface(typeLatoRegular);
		txtFollowings.setTypeface(typeLatoRegular);
		txtWork.setTypeface(typeLatoRegular);
		txtEmail.setTypeface(typeLatoRegular);
		profileUsername.setTypeface(typeLatoRegular);
		txtPhone.setTypeface(typeLatoRegular);
		txtRelationShip.setTypeface(typeLatoRegular);
		txtBirthday.setTypeface(typeLatoRegular);
		txtUserEducation.setTypeface(typeLatoRegular);
		TxtNoPost.setTypeface(typeLatoRegular);
	}

	private void initializeTypeFace() {
		typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
		typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
		typeLatoSemiBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Semibold.ttf");
	}

	/**
	 * Reads the target id, then loads that user's _User row. If its blockedUsers list holds the
	 * current user's id, userId is cleared before the profile is fetched. getUserDetails then
	 * queries objectId "" and finds no row, which leads to the not-found screen. If the load
	 * fails, only telanobloq is shown and nothing else is fetched.
	 */
	private void getIntentValues() {
		if (getIntent().getStringExtra("userId") != null) {
			userId = getIntent().getStringExtra("userId");
		}
		listBlockedUsers = new ArrayList<>();
		ParseQuery<ParseObject> userQuery = ParseQuery.getQuery("_User");
		userQuery.getInBackground(userId, new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				if (e == null) {
					if (object.has("blockedUsers")) {
						listBlockedUsers = object.getList("blockedUsers");
						if (listBlockedUsers.contains(ParseUser.getCurrentUser().getObjectId())) {
							userId = "";
							fetchProfile();
						} else {
							fetchProfile();
						}
					} else {
						fetchProfile();
					}
				} else {
					telanobloq.setVisibility(View.VISIBLE);
				}
			}

			// Copies the optional username, position and imgProfile extras, then looks up the
			// follow row that every later loader depends on.
			private void fetchProfile() {
				try {
					if (getIntent().getStringExtra("username") != null) {
						userName = getIntent().getStringExtra("username");
						txtUserName.setText(userName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					position = getIntent().getIntExtra("position", 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// userImgFlag becomes 1 whenever the extra is present, even when empty. imgUrl and
				// imgProfile change only when it is non-empty.
				if (getIntent().getStringExtra("imgProfile") != null) {
					if (!getIntent().getStringExtra("imgProfile").equals("")) {
						imgUrl = getIntent().getStringExtra("imgProfile");
						userImgFlag = 1;
						imgProfile = getIntent().getStringExtra("imgProfile");
					} else {
						userImgFlag = 1;
					}
				}

			/*****************Fetch user follow satus from parse server********************/
				ParseQuery<ParseObject> followingParseQuery = ParseQuery.getQuery("User_follow");
				// Only the first matching row is read, so if duplicates exist the status comes
				// from whichever row Parse returns first.
				followingParseQuery.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
				followingParseQuery.whereEqualTo("followed_id", userId);

				followingParseQuery.findInBackground(new FindCallback<ParseObject>() {
					public void done(List<ParseObject> objects, ParseException e) {
						if (e == null) {
							if (objects.size() > 0) {
								ParseObject parseObject = objects.get(0);

								if (parseObject.has("status")) {
									status = parseObject.getString("status");
								}

								// Status "0" gives the text_perfil33 label and hides the message
								// button. Any other status gives the text_perfil26 label.
								// cancelRequest later recognises the pending state by comparing
								// against the text_perfil33 label.
								followFlag = "2";
								rLayoutFollow.setVisibility(View.GONE);
								rLayoutUnFollow.setVisibility(View.VISIBLE);

								if (status.equals("0")) {
									txtUnFollow.setText(getString(R.string.text_perfil33));
									rLayoutUnFollow.setVisibility(View.VISIBLE);
									txtMessage.setVisibility(View.GONE);
								} else {
									rLayoutFollow.setVisibility(View.GONE);
									rLayoutUnFollow.setVisibility(View.VISIBLE);
									txtUnFollow.setText(getString(R.string.text_perfil26));
								}
							} else {
								followFlag = "1";
								rLayoutFollow.setVisibility(View.VISIBLE);
								rLayoutUnFollow.setVisibility(View.GONE);
							}

							// The detail loaders start only after status is known, because
							// getUserDetails reads it to decide whether posts are shown. The block
							// check runs at the same time, so getUserDetails sees whatever
							// isUserPresent holds when its own query returns.
							getUserDetails(userId);
							fetchUserExp(userId);
							fetchUserEducation(userId);

							checkCurrentUserBlocked();
							telanobloq.setVisibility(View.GONE);

						} else {
							telanobloq.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		});
	}

	/**
	 * Reads the current user's own row and sets isUserPresent to 1 if its blockedUsers list
	 * contains the viewed id. It then calls hideFields(false) in that case and hideFields(true)
	 * otherwise. A missing list or a query error also leads to hideFields(true). It relies on the
	 * current user's row being returned, since it takes objects.get(0).
	 */
	private void checkCurrentUserBlocked() {
		ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("_User");
		parseQuery.whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId());
		parseQuery.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					isUserPresent = 0;
					currentUserObject = objects.get(0);
					List<String> blockedIdList = currentUserObject.getList("blockedUsers");
					if (blockedIdList != null) {
						listBlockedUsers = currentUserObject.getList("blockedUsers");
						for (int i = 0; i < listBlockedUsers.size(); i++) {
							if (listBlockedUsers.get(i).equals(userId)) {
								isUserPresent = 1;
								break;
							}
						}
						if (isUserPresent == 1) {
							hideFields(false);
						} else {
							hideFields(true);
						}
					} else {
						hideFields(true);
					}
				} else {
					hideFields(true);
				}
			}
		});
	}

	/**
	 * Turns each User_education row of the user into an EducationGetSet, in the order Parse
	 * returns them. When there is no row or the query fails, nothing is called, so the education
	 * views stay as the layout left them.
	 */
	private void fetchUserEducation(String selectedUserId) {
		ParseQuery<ParseObject> pQuery = ParseQuery.getQuery("User_education");
		pQuery.whereEqualTo("user_id", selectedUserId);
		pQuery.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null && objects.size() > 0) {
					listEducation = new ArrayList<>();
					for (int i = 0; i < objects.size(); i++) {
						educationGetSet = new EducationGetSet();
						ParseObject object = objects.get(i);
						educationGetSet.setSchoolName(object.getString("school_name"));
						educationGetSet.setBatchFrom(object.getString("batch_from"));
						educationGetSet.setBatchTo(object.getString("batch_to"));
						educationGetSet.setDegree(object.getString("degree"));
						educationGetSet.setDescription(object.getString("description"));
						educationGetSet.setSchoolId(object.getObjectId());
						educationGetSet.setFieldOfStudy(object.getString("field_of_study"));
						listEducation.add(educationGetSet);
					}
					setEducationHistory(listEducation);
				}
			}
		});
	}

	/**
	 * Turns each User_work_history row into a WorkHistoryGetSet and hands the list to
	 * setUserWorkHistory, only when at least one row came back without error.
	 */
	private void fetchUserExp(String selectedUserId) {
		/*****************Fetch user exp from parse server***********/
		ParseQuery<ParseObject> pQuery = ParseQuery.getQuery("User_work_history");
		pQuery.whereEqualTo("user_id", selectedUserId);
		pQuery.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null && objects.size() > 0) {
					listWorkHistory = new ArrayList<>();
					for (int i = 0; i < objects.size(); i++) {
						workHistoryGetSet = new WorkHistoryGetSet();
						ParseObject object = objects.get(i);
						workHistoryGetSet.setCompanyId(object.getObjectId());
						workHistoryGetSet.setCompany(object.getString("company_name"));
						workHistoryGetSet.setFromYear(object.getString("from_year"));
						workHistoryGetSet.setToYear(object.getString("to_year"));
						workHistoryGetSet.setLocation(object.getString("location"));
						workHistoryGetSet.setDesignation(object.getString("designation"));
						workHistoryGetSet.setDescription(object.getString("description"));
						listWorkHistory.add(workHistoryGetSet);
					}
					setUserWorkHistory(listWorkHistory);
				}
			}
		});
	}

	/**
	 * Loads the viewed user's _User row and fills the header from it. Missing or empty fields hide
	 * their views, and empty email is the one case that leaves visibility untouched. This callback
	 * also decides privacy, starts the first post page and starts both count queries. When no row
	 * is found, the not-found screen is shown and the follow and list buttons are disabled.
	 */
	private void getUserDetails(final String userId) {
		ParseQuery<ParseObject> parseQuery1 = ParseQuery.getQuery("_User");
		parseQuery1.whereEqualTo("objectId", userId);

		parseQuery1.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					if (objects.size() > 0) {
						final ParseObject parseObject = objects.get(0);

						if (parseObject.has("profile_type")) {
							profileType = parseObject.getString("profile_type");
						}

						String profileUpdated = "";
						if (parseObject.has("profile_updated")) {
							profileUpdated = parseObject.getString("profile_updated");
						}

						// profile_updated "0" hides the email line and the details card, and "1"
						// shows them. A missing field leaves profileUpdated as "", which matches
						// neither branch and keeps the layout's visibility.
						if (profileUpdated.equals("0")) {
							txtEmail.setVisibility(View.GONE);
							card_viewOtherDetails.setVisibility(View.GONE);
						} else if (profileUpdated.equals("1")) {
							txtEmail.setVisibility(View.VISIBLE);
							card_viewOtherDetails.setVisibility(View.VISIBLE);
						}

						final ParseFile ImageFile;
						Log.e("status::" + status, "::profileType::" + profileType);
						// Unless the follow status or the profile type is "1", the list is
						// detached, messaging and the options button are hidden, and the private
						// screen is shown. Otherwise the message button is enabled, but only while
						// isUserPresent is still 0.
						if (!status.equals("1") && !profileType.equals("1")) {
							Log.e("disable::::", "disable::::");

							try {
								listviewPosts.setAdapter(null);
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							txtMessage.setEnabled(false);
							txtMessage.setVisibility(View.GONE);
							rLayoutOpc.setVisibility(View.GONE);
							telaPrivado.setVisibility(View.VISIBLE);
						} else if (isUserPresent == 0) {
							txtMessage.setEnabled(true);
							txtMessage.setBackgroundResource(R.drawable.btn_cinza);
							txtMessage.setVisibility(View.VISIBLE);
						}

						Log.e("isUserPresent:::", "isUserPresent:::" + isUserPresent);
						// The first page is requested whenever the user is not blocked, including
						// on private profiles. For those, fetchLoginUserPosts detaches the list
						// again because neither status nor profileType is "1".
						if (isUserPresent == 0) {
							try {
								loopnumber = 0;
								pageScroll = 10;
								loadType = 1;
								skipItems = 0;
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							loadType = 1;
							fetchLoginUserPosts(loadType);
						}

						// The cover URL is read and loaded only inside the save callback, after
						// the user's row has been saved without error. If the save fails,
						// coverImage stays "" and taps on the cover are ignored.
						if (parseObject.has("cover_image")) {
							ImageFile = parseObject.getParseFile("cover_image");
							parseObject.saveInBackground(new SaveCallback() {
								@Override
								public void done(ParseException e) {
									if (e == null) {
										coverImage = ImageFile.getUrl();
										try {
											RequestOptions requestOptions =
											RequestOptions.fitCenterTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
											Glide.with(ActivityUserProfile.this).load(coverImage).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(imgCoverPhoto);
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									}
								}
							});
						}

						// imgUrl is set at once, so the photo viewer and the chat receive it even
						// though the image itself loads only after the save succeeds.
						if (parseObject.has("profile_image")) {
							final ParseFile ImageFile1 = parseObject.getParseFile("profile_image");
							imgUrl = ImageFile1.getUrl();
							parseObject.saveInBackground(new SaveCallback() {
								@Override
								public void done(ParseException e) {
									if (e == null) {
										try {
											RequestOptions requestOptions1 =
											RequestOptions.fitCenterTransform().
											diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
											apply(RequestOptions.circleCropTransform()).override(250, 250);
											Glide.with(ActivityUserProfile.this).load(imgUrl).apply(requestOptions1).transition(DrawableTransitionOptions.withCrossFade()).into(imgUserPhoto);
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									}
								}
							});
						}

						// The name is taken only while name is still empty, so a later call keeps
						// the first non-empty name. A missing name field hides the view, and an
						// empty one leaves it as it was.
						if (name.length() == 0) {
							if (parseObject.has("name")) {
								if (!parseObject.getString("name").equals("")) {
									txtUserFullName.setVisibility(View.VISIBLE);
									txtUserFullName.setText(parseObject.getString("name").trim());
									txtAppTitle.setText(parseObject.getString("name").trim());
									name = parseObject.getString("name");
								}
							} else {
								txtUserFullName.setVisibility(View.GONE);
							}
						}
						profileUsername.setText("@" + parseObject.getString("user_name"));
						// This second load targets the same ImageView as the save callback above.
						// Glide replaces an earlier request on a target, so the load started last
						// is the one that stays.
						if (parseObject.has("profile_image")) {
							try {
								String url = parseObject.getString("profile_image");
								RequestOptions requestOptions =
								RequestOptions.fitCenterTransform().
								diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).
								apply(RequestOptions.circleCropTransform()).override(250, 250);
								Glide.with(ActivityUserProfile.this).load(url).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(imgUserPhoto);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						if (parseObject.has("bio")) {
							if (!parseObject.getString("bio").equals("")) {
								txtUserBio.setVisibility(View.VISIBLE);
								txtUserBio.setText(parseObject.getString("bio"));
							} else {
								txtUserBio.setVisibility(View.GONE);
							}
						} else {
							txtUserBio.setVisibility(View.GONE);
						}

						if (parseObject.has("location")) {
							if (!parseObject.getString("location").equals("")) {
								rLayoutLocation.setVisibility(View.VISIBLE);
								txtLocation.setText(parseObject.getString("location"));
							} else {
								rLayoutLocation.setVisibility(View.GONE);
							}
						} else {
							rLayoutLocation.setVisibility(View.GONE);
						}

						if (parseObject.has("bio")) {
							if (!parseObject.getString("bio").equals("")) {
								txtUserBio.setVisibility(View.VISIBLE);
								txtUserBio.setText(parseObject.getString("bio"));
							} else {
								txtUserBio.setVisibility(View.GONE);
							}
						} else {
							txtUserBio.setVisibility(View.GONE);
						}

						if (parseObject.has("website")) {
							if (!parseObject.getString("website").equals("")) {
								txtWebsite.setVisibility(View.VISIBLE);
								txtWebsite.setText(parseObject.getString("website"));
							} else {
								txtWebsite.setVisibility(View.GONE);
							}
						} else {
							txtWebsite.setVisibility(View.GONE);
						}

						// The listener is set even when the website is hidden and reads the field
						// when tapped. URLUtil.guessUrl adds a scheme when the text has none.
						// ActivityNotFoundException is caught for devices without an app that
						// opens the link.
						txtWebsite.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(URLUtil.guessUrl(parseObject.getString("website"))));
								try {
									startActivity(browserIntent);
								} catch (ActivityNotFoundException e) {
									e.printStackTrace();
								}
							}
						});

						// A non-empty email is stored in userEmail for the local database and
						// shown. An empty value leaves the view's visibility unchanged, and a
						// missing field hides it.
						if (parseObject.has("email")) {
							if (!parseObject.getString("email").equals("")) {
								userEmail = parseObject.getString("email");
								txtEmail.setVisibility(View.VISIBLE);
								txtEmail.setText(parseObject.getString("email"));
							}
						} else {
							txtEmail.setVisibility(View.GONE);
						}

						if (parseObject.has("dob")) {
							if (!parseObject.getString("dob").equals("")) {
								txtBirthday.setVisibility(View.VISIBLE);
								txtBirthday.setText(parseObject.getString("dob"));
							} else {
								txtBirthday.setVisibility(View.GONE);
							}
						} else {
							txtBirthday.setVisibility(View.GONE);
						}

						if (parseObject.has("mobile_number")) {
							if (!parseObject.getString("mobile_number").equals("")) {
								txtPhone.setVisibility(View.VISIBLE);
								txtPhone.setText(parseObject.getString("mobile_number"));
							} else {
								txtPhone.setVisibility(View.GONE);
							}
						} else {
							txtPhone.setVisibility(View.GONE);
						}

						if (parseObject.has("relationship_status")) {
							if (!parseObject.getString("relationship_status").equals("")) {
								txtRelationShip.setVisibility(View.VISIBLE);
								txtRelationShip.setText(parseObject.getString("relationship_status"));
							} else {
								txtRelationShip.setVisibility(View.GONE);
							}
						} else {
							txtRelationShip.setVisibility(View.GONE);
						}

						// The method names run opposite to their queries. fetchFollowersCount
						// fills the count of users this profile follows, and fetchFollowingsCount
						// fills the count of its followers.
						fetchFollowersCount(userId);
						fetchFollowingsCount(userId);
					} else {
						telanotfound.setVisibility(View.VISIBLE);
						rLayoutOpc.setVisibility(View.GONE);
						rLayoutFollowers.setEnabled(false);
						rLayoutFollowings.setEnabled(false);
						rLayoutFollow.setEnabled(false);
						rLayoutUnFollow.setEnabled(false);
					}
				}
			}
		});
	}

	/**
	 * Counts rows with followed_id equal to the given id and status "1", which are accepted
	 * follows of that user. The result goes to followerSize and txtFollowersCount. setLimit caps
	 * the count at 1000, so 1500 followers would display as 1000.
	 */
	private void fetchFollowingsCount(String followedUserId) {
		ParseQuery<ParseObject> parseQuery2 = ParseQuery.getQuery("User_follow");
		parseQuery2.whereEqualTo("followed_id", followedUserId);
		parseQuery2.setLimit(1000);
		parseQuery2.whereEqualTo("status", "1");
		parseQuery2.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					followerSize = objects.size();
					txtFollowersCount.setText(objects.size() + "");

					// Zero and one share the text_perfil12 label and larger counts use
					// text_perfil13. For example, 1 gives text_perfil12 and 2 gives text_perfil13.
					if (followerSize == 1 || followerSize == 0) {
						txtFollowers.setText(getString(R.string.text_perfil12));
					} else {
						txtFollowers.setText(getString(R.string.text_perfil13));
					}
				}
			}
		});
	}

	/**
	 * Counts accepted rows with follower_id equal to the given id, which are the users this
	 * profile follows, also capped at 1000, and writes them to txtFollowingsCount.
	 */
	private void fetchFollowersCount(final String followeruserId) {
		ParseQuery<ParseObject> userFollowQuery = ParseQuery.getQuery("User_follow");
		userFollowQuery.whereEqualTo("follower_id", followeruserId);
		userFollowQuery.whereEqualTo("status", "1");
		userFollowQuery.setLimit(1000);
		userFollowQuery.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					followingSize = objects.size();
					txtFollowingsCount.setText(objects.size() + "");
				}
			}
		});
	}

	/**
	 * Finds the views, adds the non-selectable profile header as list row 0, binds the adapter
	 * once to listUserPostsFinal, wires the click handlers and builds the options popup.
	 */
	private void uiInitialize() {
		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
		listviewPosts = (ListView) findViewById(R.id.listPosts);
		// The header must be added before setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set. Every post row sits one position below its list
		// index.
		ViewGroup vgHeader = (ViewGroup) getLayoutInflater().inflate(R.layout.header_outro_perfil, listviewPosts, false);
		listviewPosts.addHeaderView(vgHeader, null, false);
		newOtherUserAdapter = new UserProfileAdapter(ActivityUserProfile.this, listUserPostsFinal);
		listviewPosts.setAdapter(newOtherUserAdapter);
		nestedScrollView = (NestedScrollView) findViewById(R.id.nestedScrollView);
		pBarPosts = (ProgressBar) findViewById(R.id.pBarPosts);
		pBarBottom = (ProgressBar) findViewById(R.id.pBarBottom);
		telaload = (RelativeLayout) findViewById(R.id.telaload);
		telaBloq = (RelativeLayout) findViewById(R.id.telaBloq);
		telaPrivado = (RelativeLayout) findViewById(R.id.telaPrivado);
		telanotfound = (RelativeLayout) findViewById(R.id.telanotfound);
		telanobloq = (RelativeLayout) findViewById(R.id.telanobloq);
		card_viewOtherDetails = (CardView) findViewById(R.id.card_viewOtherDetails);
		rLayoutLocation = (RelativeLayout) findViewById(R.id.rLayoutLocation);
		rLayoutBack = (RelativeLayout) findViewById(R.id.rLayoutBack);
		rLayoutFollow = (RelativeLayout) findViewById(R.id.rLayoutFollow);
		rLayoutUnFollow = (RelativeLayout) findViewById(R.id.rLayoutUnFollow);
		rLayoutFollowers = (LinearLayout) findViewById(R.id.rLayoutFollowers);
		rLayoutFollowings = (LinearLayout) findViewById(R.id.rLayoutFollowings);
		rLayoutEditProfile = (RelativeLayout) findViewById(R.id.rLayoutEditProfile);

		lLayoutWorkHistory = (LinearLayout) findViewById(R.id.lLayoutWorkHistory);
		lLayoutEducationHistory = (LinearLayout) findViewById(R.id.lLayoutEducationHistory);

		pBarFollow = (ProgressBar) findViewById(R.id.pBarFollow);
		pBarUnFollow = (ProgressBar) findViewById(R.id.pBarUnFollow);

		txtUserEducation = (TextView) findViewById(R.id.txtUserEducation);
		txtWork = (TextView) findViewById(R.id.txtWork);
		txtUserFullName = (TextView) findViewById(R.id.txtUserFullName);
		txtUserBio = (TextView) findViewById(R.id.txtUserBio);
		txtLocation = (TextView) findViewById(R.id.txtLocation);
		txtWebsite = (TextView) findViewById(R.id.txtWebsite);
		txtFollowersCount = (TextView) findViewById(R.id.txtFollowersCount);
		txtFollowingsCount = (TextView) findViewById(R.id.txtFollowingsCount);
		txtFollowers = (TextView) findViewById(R.id.txtFollowers);
		txtFollowings = (TextView) findViewById(R.id.txtFollowings);
		txtFollow = (TextView) findViewById(R.id.txtFollow);
		txtUnFollow = (TextView) findViewById(R.id.txtUnFollow);
		txtMessage = (TextView) findViewById(R.id.txtMessage);
		txtAppTitle = (TextView) findViewById(R.id.txtAppTitle);
		imgCoverPhoto = (ImageView) findViewById(R.id.imgCoverPhoto);
		imgUserPhoto = (ImageView) findViewById(R.id.imgUserPhoto);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		profileUsername = (TextView) findViewById(R.id.profileUsername);
		txtPhone = (TextView) findViewById(R.id.txtPhone);
		txtRelationShip = (TextView) findViewById(R.id.txtRelationShip);
		txtBirthday = (TextView) findViewById(R.id.txtBirthday);
		txtUserName = (TextView) findViewById(R.id.txtUserName);
		rLayoutOpc = (RelativeLayout) findViewById(R.id.rLayoutOpc);
		rLayoutOpc.setVisibility(View.VISIBLE);
		telaNoposts = (RelativeLayout) findViewById(R.id.telaNoposts);
		TxtNoPost = (TextView) findViewById(R.id.TxtNoPost);

		rLayoutBack.setOnClickListener(this);
		rLayoutFollow.setOnClickListener(this);
		rLayoutUnFollow.setOnClickListener(this);
		imgUserPhoto.setOnClickListener(this);
		imgCoverPhoto.setOnClickListener(this);
		rLayoutFollowers.setOnClickListener(this);
		rLayoutFollowings.setOnClickListener(this);
		txtMessage.setOnClickListener(this);
		listWorkHistory = new ArrayList<>();
		listEducation = new ArrayList<>();
		listWorkId = new ArrayList<>();
		listFollowUsers = new ArrayList<>();
		listFollowerUsers = new ArrayList<>();
		// Each tap on the options button builds a new popup, stored in the static mDropdown, which
		// its own buttons dismiss.
		rLayoutOpc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreDialog();
			}

			private PopupWindow showMoreDialog() {
				View layout = mInflater.inflate(R.layout.layout_more_users, null);
				mDropdown = new PopupWindow(
				layout,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				true);
				mDropdown.setOutsideTouchable(true);
				mDropdown.setTouchable(true);
				Drawable bg = getResources().getDrawable(R.drawable.custom_popup_text_bg);

				mDropdown.setBackgroundDrawable(bg);
				mDropdown.showAtLocation(rLayoutOpc, Gravity.CENTER, 0, 0);
				final TextView txtBloq = (TextView) layout.findViewById(R.id.txtBloq);
				final TextView txtUnBlock = (TextView) layout.findViewById(R.id.txtUnBlock);
				final TextView txtMessa = (TextView) layout.findViewById(R.id.txtMessa);
				txtBloq.setTypeface(typeLatoBold);
				txtUnBlock.setTypeface(typeLatoBold);
				txtMessa.setTypeface(typeLatoBold);
				// Block and message start visible. If the current user's row lists this id as
				// blocked, they are swapped for unblock once the query returns.
				txtBloq.setVisibility(View.VISIBLE);
				txtMessa.setVisibility(View.VISIBLE);

				ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("_User");
				parseQuery.whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId());
				parseQuery.findInBackground(new FindCallback<ParseObject>() {
					@Override
					public void done(List<ParseObject> objects, ParseException e) {
						if (e == null) {
							isUserPresent = 0;
							currentUserObject = objects.get(0);
							List<String> blockedIdList = currentUserObject.getList("blockedUsers");
							if (blockedIdList != null) {
								listBlockedUsers = currentUserObject.getList("blockedUsers");
								for (int i = 0; i < listBlockedUsers.size(); i++) {
									if (listBlockedUsers.get(i).equals(userId)) {
										isUserPresent = 1;
										break;
									}
								}
								if (isUserPresent == 1) {
									txtMessa.setVisibility(View.GONE);
									txtBloq.setVisibility(View.GONE);
									txtUnBlock.setVisibility(View.VISIBLE);
								} else {
									txtBloq.setVisibility(View.VISIBLE);
									txtMessa.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				});

				// Re-reads the current user's row and adds userId to blockedUsers unless it is
				// already there, in which case only the text_perfil30 toast appears. After a
				// successful save it adds a BlockedUsers row, deletes the follow rows in both
				// directions and deletes both chat threads.
				txtBloq.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDropdown.dismiss();
						listBlockedUsers = new ArrayList<>();
						ParseQuery<ParseObject> userQuery = ParseQuery.getQuery("_User");
						userQuery.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseObject>() {
							@Override
							public void done(final ParseObject object, ParseException e) {
								if (e == null) {
									if (object.has("blockedUsers")) {
										listBlockedUsers = object.getList("blockedUsers");

										if (!listBlockedUsers.contains(userId)) {
											listBlockedUsers.add(userId);
											object.put("blockedUsers", listBlockedUsers);
											object.saveInBackground(new SaveCallback() {
												@Override
												public void done(ParseException e) {
													if (e != null) {
														Toast.makeText(ActivityUserProfile.this, getString(R.string.text_perfil28), Toast.LENGTH_SHORT).show();
													} else {
														Toast.makeText(ActivityUserProfile.this, getString(R.string.text_perfil29), Toast.LENGTH_SHORT).show();
														addUserInBlockedClassInDB(userId, ParseUser.getCurrentUser().getObjectId());

														txtBloq.setVisibility(View.GONE);
														txtUnBlock.setVisibility(View.VISIBLE);

														unfollowBlockedUser();
														unfollowCurrentUser();
														deleteChatMessages();
													}
												}
											});
										} else {
											Toast.makeText(ActivityUserProfile.this, getString(R.string.text_perfil30), Toast.LENGTH_SHORT).show();
										}
									} else {
										// With no blockedUsers field, listBlockedUsers is still
										// the empty list created above, so the saved list is just
										// [userId].
										listBlockedUsers.add(userId);
										object.put("blockedUsers", listBlockedUsers);
										object.saveInBackground(new SaveCallback() {
											@Override
											public void done(ParseException e) {
												if (e != null) {
													Toast.makeText(ActivityUserProfile.this, getString(R.string.text_perfil28), Toast.LENGTH_SHORT).show();
												} else {
													Toast.makeText(ActivityUserProfile.this, getString(R.string.text_perfil29), Toast.LENGTH_SHORT).show();
													addUserInBlockedClassInDB(userId, ParseUser.getCurrentUser().getObjectId());

													txtBloq.setVisibility(View.GONE);
													txtUnBlock.setVisibility(View.VISIBLE);

													unfollowBlockedUser();
													unfollowCurrentUser();
													deleteChatMessages();
												}
											}
										});
									}
								}
							}
						});
					}
				});

				// Removes userId from the current user's list, then saves. A failed save keeps the
				// unblock option showing. A successful save re-enables the header, deletes the
				// matching BlockedUsers row and asks UserFragment to refresh its list.
				txtUnBlock.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDropdown.dismiss();
						listBlockedUsers = new ArrayList<>();
						ParseQuery<ParseObject> userQuery = ParseQuery.getQuery("_User");
						userQuery.getInBackground(ParseUser.getCurrentUser().getObjectId(), new GetCallback<ParseObject>() {
							@Override
							public void done(final ParseObject object, ParseException e) {
								if (e == null) {
									if (e == null) {
										if (object.has("blockedUsers")) {
											listBlockedUsers = object.getList("blockedUsers");
											if (listBlockedUsers.contains(userId)) {
												listBlockedUsers.remove(userId);
											}

											// When removal leaves the list empty, one empty-string
											// entry is saved in place of an empty list.
											if (listBlockedUsers.size() == 0) {
												listBlockedUsers.add("");
												object.put("blockedUsers", listBlockedUsers);
											} else {
												object.put("blockedUsers", listBlockedUsers);
											}
											object.saveInBackground(new SaveCallback() {
												@Override
												public void done(ParseException e) {
													if (e != null) {
														Toast.makeText(ActivityUserProfile.this, getString(R.string.text_perfil31), Toast.LENGTH_SHORT).show();
														txtBloq.setVisibility(View.GONE);
														txtUnBlock.setVisibility(View.VISIBLE);
													} else {
														Toast.makeText(ActivityUserProfile.this, getString(R.string.text_perfil32), Toast.LENGTH_SHORT).show();
														txtBloq.setVisibility(View.VISIBLE);
														txtUnBlock.setVisibility(View.GONE);

														hideFields(true);
														removeUserInBlockedClassInDB(userId, ParseUser.getCurrentUser().getObjectId());
														try {
															if (UserFragment.getInstance() != null) {
																UserFragment.getInstance().fetchUpdatedList();
															}
														} catch (Exception e1) {
															e1.printStackTrace();
														}
													}
												}
											});
										}
									}
								}
							}
						});
					}
				});

				// Opens the chat with this user's photo URL, the displayed full name and the id,
				// using request code 400, the same as the header message button.
				txtMessa.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDropdown.dismiss();

						Intent intent = new Intent(ActivityUserProfile.this, ActivityShowChat.class);
						intent.putExtra("userImg", imgUrl);
						intent.putExtra("username", txtUserFullName.getText().toString());
						intent.putExtra("userId", userId);
						startActivityForResult(intent, 400);
						overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
					}
				});

				View container;
				// Dims the screen behind the popup by editing the layout params of the popup
				// window's root. From API 23 the content is wrapped one level deeper, so the root
				// is its grandparent there and its parent on older versions.
				if (Build.VERSION.SDK_INT > 22) {
					container = (View) mDropdown.getContentView().getParent().getParent();
				} else {
					container = (View) mDropdown.getContentView().getParent();
				}
				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
				p.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
				p.dimAmount = 0.4f;
				wm.updateViewLayout(container, p);

				return mDropdown;
			}
		});
	}

	/**
	 * The first school goes into txtUserEducation after the text_perfil14 prefix, and each further
	 * one becomes a new row. Three schools give one header line and two rows. Rows are appended
	 * without clearing the container, so every call adds to what is already there.
	 */
	private void setEducationHistory(final List<EducationGetSet> objects) {
		if (objects.size() > 0) {
			txtUserEducation.setVisibility(View.VISIBLE);
			txtUserEducation.setText(getString(R.string.text_perfil14) + objects.get(0).schoolName);

			if (objects.size() > 1) {
				for (int i = 1; i < objects.size(); i++) {
					showEducationHistory(i, objects);
				}
			}
		} else {
			txtUserEducation.setVisibility(View.GONE);
			lLayoutEducationHistory.setVisibility(View.GONE);
		}
	}

	private void setUserWorkHistory(final List<WorkHistoryGetSet> objects) {
		if (objects.size() > 0) {
			txtWork.setVisibility(View.VISIBLE);

			// A to_year equal to the current calendar year prints designation and company with no
			// prefix. Any other non-empty year adds the text_perfil16 prefix, and an empty to_year
			// also prints with no prefix.
			if (objects.get(0).getToYear().equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))) {
				txtWork.setText(objects.get(0).getDesignation() + getString(R.string.text_perfil15) + objects.get(0).getCompany());
			} else if (!objects.get(0).getToYear().equals("")) {
				txtWork.setText(getString(R.string.text_perfil16) + objects.get(0).getDesignation() + getString(R.string.text_perfil15) + objects.get(0).getCompany());
			} else {
				txtWork.setText(objects.get(0).getDesignation() + getString(R.string.text_perfil15) + objects.get(0).getCompany());
			}

			// Entries after the first become extra rows through showWorkHistory, in list order.
			if (objects.size() > 1) {
				for (int i = 1; i < objects.size(); i++) {
					showWorkHistory(i, objects);
				}
			}
		} else {
			txtWork.setVisibility(View.GONE);
			lLayoutWorkHistory.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds one row with an icon and a "Studied at" line, using the 13 dp size on the listed
	 * densities. Densities not in the switch keep the TextView's default size.
	 */
	private void showEducationHistory(int pos, List<EducationGetSet> eduObjects) {
		lLayoutEducationHistory.setVisibility(View.VISIBLE);

		LinearLayout lLayout = new LinearLayout(ActivityUserProfile.this);
		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.profile_items_bottom_margin));


		TextView txtEducation = new TextView(ActivityUserProfile.this);
		txtEducation.setText("Studied at " + eduObjects.get(pos).schoolName);
		txtEducation.setCompoundDrawablesWithIntrinsicBounds(R.drawable.education, 0, 0, 0);
		txtEducation.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_items_drawable_padding));
		switch (getResources().getDisplayMetrics().densityDpi) {

			case DisplayMetrics.DENSITY_LOW:
				txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_HIGH:
				txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_420:
				txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				txtEducation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
		}
		txtEducation.setTextColor(getResources().getColor(R.color.intro_text_color));
		txtEducation.setTypeface(typeLatoRegular);
		txtEducation.setLayoutParams(layoutParams);

		lLayout.addView(txtEducation);
		lLayoutEducationHistory.addView(lLayout);
	}

	private void showWorkHistory(int pos, List<WorkHistoryGetSet> workObjects) {
		lLayoutWorkHistory.setVisibility(View.VISIBLE);

		LinearLayout lLayout = new LinearLayout(ActivityUserProfile.this);
		LinearLayout.LayoutParams layoutParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.profile_items_bottom_margin));

		TextView txtWork = new TextView(ActivityUserProfile.this);
		// Here only the current year drops the prefix. Unlike the header line, an empty to_year
		// gets the text_perfil16 prefix.
		if (workObjects.get(pos).getToYear().equals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))) {
			txtWork.setText(workObjects.get(pos).getDesignation() + getString(R.string.text_perfil15) + workObjects.get(pos).getCompany());
		} else {
			txtWork.setText(getString(R.string.text_perfil16) + workObjects.get(pos).getDesignation() + getString(R.string.text_perfil15) + workObjects.get(pos).getCompany());
		}
		txtWork.setCompoundDrawablesWithIntrinsicBounds(R.drawable.work, 0, 0, 0);
		txtWork.setCompoundDrawablePadding((int) getResources().getDimension(R.dimen.profile_items_drawable_padding));
		switch (getResources().getDisplayMetrics().densityDpi) {

			case DisplayMetrics.DENSITY_LOW:
				txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_HIGH:
				txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_420:
				txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
			case DisplayMetrics.DENSITY_XXXHIGH:
				txtWork.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
				break;
		}
		txtWork.setTextColor(getResources().getColor(R.color.intro_text_color));
		txtWork.setTypeface(typeLatoRegular);
		txtWork.setLayoutParams(layoutParams);

		lLayout.addView(txtWork);
		lLayoutWorkHistory.addView(lLayout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			/**
			 * IMAGE CLICK
			 */
			case R.id.imgCoverPhoto:
				// Photo taps do nothing until a URL is known. The cover URL arrives only after a
				// successful save in getUserDetails.
				if (!coverImage.equals("")) {
					Intent intent = new Intent(ActivityUserProfile.this, ActivityShowImage.class);
					intent.putExtra("photo", coverImage);
					startActivity(intent);
					overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
				}
				break;
			/**
			 * IMAGE CLICK
			 */
			case R.id.imgUserPhoto:
				if (!imgUrl.equals("")) {
					Intent intent = new Intent(ActivityUserProfile.this, ActivityShowImage.class);
					intent.putExtra("photo", imgUrl);
					startActivity(intent);
					overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
				}
				break;

			/**
			 * back
			 */
			case R.id.rLayoutBack:
				onBackPressed();
				break;

			/**
			 * follow user
			 */
			case R.id.rLayoutFollow:
				// While the request runs, the label is swapped for a spinner and both buttons are
				// disabled. The save callbacks in followUser and followPublicUser re-enable them
				// on success and on failure.
				if (connectionDet.isConnectingToInternet()) {
					txtFollow.setVisibility(View.INVISIBLE);
					pBarFollow.setVisibility(View.VISIBLE);
					rLayoutFollow.setEnabled(false);
					rLayoutUnFollow.setEnabled(false);
					Log.e("profileType:::", ":::" + profileType);
					// Profile type "0" creates a status "0" row through followUser, and "1"
					// creates a status "1" row through followPublicUser. The email, title and full
					// name are read from the header views as shown at tap time.
					if (profileType.equals("0")) {
						followUser(userId, txtEmail.getText().toString(), txtAppTitle.getText().toString(), txtUserFullName.getText().toString(), imgProfile);
					} else if (profileType.equals("1")) {
						followPublicUser(userId, txtEmail.getText().toString(), txtAppTitle.getText().toString(), txtUserFullName.getText().toString(), imgProfile);
					}
				} else {
					Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.erro_internet), Snackbar.LENGTH_LONG).setAction(getString(R.string.text_ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//Do nothing
						}
					});
					snackbar.setActionTextColor(Color.WHITE);
					View snackbarView = snackbar.getView();
					TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
					textView.setTextColor(Color.WHITE);
					snackbar.show();
				}
				break;

			/**
			 * User followers click
			 */
			case R.id.rLayoutFollowers:
				AlertDialog.Builder aDialog = new AlertDialog.Builder(this);
				aDialog.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
					}
				});
				aDialog.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						dialoginterface.dismiss();
					}
				});

				aDialog.create();

				// Opens the followers list only when the displayed count parses to more than zero.
				if (Integer.parseInt(txtFollowersCount.getText().toString()) > 0) {
					Intent intent1 = new Intent(ActivityUserProfile.this, ActivityFollowersFollowings.class);
					intent1.putExtra("userId", userId);
					intent1.putExtra("type", "followers");
					startActivity(intent1);
					overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
				}
				break;
			/**
			 * User followings click
			 */
			case R.id.rLayoutFollowings:
				if (Integer.parseInt(txtFollowingsCount.getText().toString()) > 0) {
					Intent intent1 = new Intent(ActivityUserProfile.this, ActivityFollowersFollowings.class);
					intent1.putExtra("userId", userId);
					intent1.putExtra("type", "following");
					startActivity(intent1);
					overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
				}
				break;

			/**
			 * unfollow user or cancel a pending follow request
			 */
			case R.id.rLayoutUnFollow:
				if (connectionDet.isConnectingToInternet()) {
					// The label text tells the two modes apart. text_perfil33, set for status "0",
					// offers to cancel the request, and any other label asks to unfollow through
					// unFollowUser.
					if (txtUnFollow.getText().toString().equals(getString(R.string.text_perfil33))) {
						AlertDialog.Builder builder = new AlertDialog.Builder(ActivityUserProfile.this);
						builder.setTitle(getString(R.string.text_perfil34));
						builder.setMessage(getString(R.string.text_perfil35));
						builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cancelRequest(ParseUser.getCurrentUser().getObjectId(), userId);
							}

							// Looks up the current user's row to this profile just before deleting
							// it, because the other user may have accepted or removed the request
							// since the screen loaded.
							private void cancelRequest(String followerUserId, final String otherUserId) {
								ParseQuery<ParseObject> userFollowQuery = ParseQuery.getQuery("User_follow");
								userFollowQuery.whereEqualTo("follower_id", followerUserId);
								userFollowQuery.whereEqualTo("followed_id", otherUserId);

								userFollowQuery.findInBackground(new FindCallback<ParseObject>() {
									@Override
									public void done(List<ParseObject> objects, ParseException e) {
										if (e == null) {
											if (objects.size() > 0) {
												ParseObject parseObject = objects.get(0);

												// If the request is already accepted, nothing is
												// deleted. The user is added to ActivityHome's
												// friend list, saved locally with status "1", and
												// the already-accepted dialog appears. Otherwise the
												// row is deleted, and the local entry is removed
												// once the delete succeeds.
												if (parseObject.getString("status").equals("1")) {
													if (ActivityHome.getInstance() != null) {
														ActivityHome.getInstance().listFriends.add(otherUserId);
													}
													Long aLong = userDatabase.insertUserData(otherUserId, userId, userName, userEmail, imgUrl, "1", "");
													alreadyAcceptRequest();
												} else {
													parseObject.deleteInBackground(new DeleteCallback() {
														@Override
														public void done(ParseException ex) {
															if (ex == null) {
																userDatabase.deleteUnfollowedUser(userId);
																rLayoutUnFollow.setVisibility(View.GONE);
																rLayoutFollow.setVisibility(View.VISIBLE);
																Toast.makeText(ActivityUserProfile.this, "Request deleted successfully.", Toast.LENGTH_SHORT).show();
															} else {
																alreadyDeleteRequest(userId);
															}
														}
													});
												}
											} else {
												// A missing row, a failed query or a failed delete
												// all lead to the same dialog, whose OK removes the
												// local entry and shows the follow button.
												alreadyDeleteRequest(userId);
											}
										} else {
											alreadyDeleteRequest(userId);
										}
									}

									private void alreadyAcceptRequest() {
										AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityUserProfile.this);
										builder1.setTitle(getString(R.string.text_perfil36));
										builder1.setMessage(getString(R.string.text_perfil37));
										builder1.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
										AlertDialog alert11 = builder1.create();
										alert11.show();
									}
								});
							}
						});
						builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

						AlertDialog alert11 = builder.create();
						alert11.show();
					} else {
						unFollowUser();
					}
				} else {
					Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.erro_internet), Snackbar.LENGTH_LONG).setAction(getString(R.string.text_ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//Do nothing
						}
					});
					snackbar.setActionTextColor(Color.WHITE);
					View snackbarView = snackbar.getView();
					TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
					textView.setTextColor(Color.WHITE);
					snackbar.show();
				}
				break;

			/**
			 * send message
			 */
			case R.id.txtMessage:
				Intent intent = new Intent(ActivityUserProfile.this, ActivityShowChat.class);
				intent.putExtra("userImg", imgUrl);
				intent.putExtra("username", txtUserFullName.getText().toString());
				intent.putExtra("userId", userId);
				startActivityForResult(intent, 400);
				overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
				break;

			default:
				break;
		}
	}

	/*
	 * This method is used to remove blocked User to other user
	 */
	private void removeUserInBlockedClassInDB(String userId, String currentUserId) {
		Log.e("userId::", "userId::" + userId);
		Log.e("currentUserId::", "currentUserId::" + currentUserId);

		// Deletes the first BlockedUsers row from the current user to the given user. If no row
		// matches, the lookup reports an error and nothing happens.
		final ParseQuery parseQuery = ParseQuery.getQuery("BlockedUsers");
		parseQuery.whereEqualTo("FromUser", currentUserId);
		parseQuery.whereEqualTo("BlockedUser", userId);
		parseQuery.getFirstInBackground(new GetCallback<ParseObject>() {
			@Override
			public void done(ParseObject object, ParseException e) {
				if (e == null) {
					object.deleteInBackground(new DeleteCallback() {
						@Override
						public void done(ParseException e) {
							if (e == null) {
								Log.e("remove successfully:::", "remove successfully:::");
							} else {
								Log.e("remove not:::", "remove not:::" + e.toString());
							}
						}
					});
				}
			}
		});
	}

	/*
	 * This method is used to add blocked User to other user
	 */
	private void addUserInBlockedClassInDB(String userId, String currentUserId) {
		// Adds a new row on each call without checking for an existing one. The pointer field
		// links the row to the blocked user's _User object.
		ParseObject blockedUserObj = new ParseObject("BlockedUsers");
		blockedUserObj.put("FromUser", currentUserId);
		blockedUserObj.put("BlockedUser", userId);
		blockedUserObj.put("Parent_Blocked_User", ParseObject.createWithoutData("_User", userId));
		blockedUserObj.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e == null) {
					Log.e("save successfully..", "save successfully..");
				} else {
					Log.e("save not successfully..", "save not successfully.." + e.toString());
				}
			}
		});
	}

	/*
	 * This method is used to delete firebase Message
	 */
	private void deleteChatMessages() {
		// Builds the two conversation paths, current-then-other and other-then-current, under
		// Config.firebase_msg_url. Each is read once and its node removed, so both sides' copies
		// of the thread are deleted. Cancellation is ignored.
		Firebase currentUserReference = new Firebase(Config.firebase_msg_url + ParseUser.getCurrentUser().getObjectId() + "/" + userId);
		Firebase otherUserReference = new Firebase(Config.firebase_msg_url + userId + "/" + ParseUser.getCurrentUser().getObjectId());

		Log.e("currentUserReference}}", "currentUserReference}}" + currentUserReference);
		Log.e("otherUserReference}}", "otherUserReference}}" + otherUserReference);

		currentUserReference.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				dataSnapshot.getRef().removeValue();
			}

			@Override
			public void onCancelled(FirebaseError firebaseError) {

			}
		});

		otherUserReference.addListenerForSingleValueEvent(new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot dataSnapshot) {
				dataSnapshot.getRef().removeValue();
			}

			@Override
			public void onCancelled(FirebaseError firebaseError) {

			}
		});
	}

	/**
	 * This method removes the other user's follow of the current user;
	 */
	private void unfollowCurrentUser() {
		// Deletes every row in which the viewed user follows the current user, the reverse
		// direction of unfollowBlockedUser. Delete results are ignored.
		ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("User_follow");
		parseQuery.whereEqualTo("follower_id", userId);
		parseQuery.whereEqualTo("followed_id", ParseUser.getCurrentUser().getObjectId());

		parseQuery.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e == null) {
					for (ParseObject parseObject1 : objects) {
						parseObject1.deleteInBackground(new DeleteCallback() {
							@Override
							public void done(ParseException e) {

							}
						});
					}
				}
			}
		});
	}

	/**
	 * false marks the profile as blocked: it disables the photo, follow, message and count views,
	 * hides message and follow, shows telaBloq and detaches the list. true re-enables them, and it
	 * restores visibility only when status or profileType is "1". Otherwise the views become
	 * clickable but stay as they were.
	 */
	private void hideFields(boolean yesNo) {
		imgCoverPhoto.setEnabled(yesNo);
		imgUserPhoto.setEnabled(yesNo);
		rLayoutFollow.setEnabled(yesNo);
		txtMessage.setEnabled(yesNo);
		rLayoutFollowers.setEnabled(yesNo);
		rLayoutFollowings.setEnabled(yesNo);

		/********User is blocked********/
		if (!yesNo) {
			txtMessage.setVisibility(View.GONE);
			rLayoutFollow.setVisibility(View.GONE);
			telaNoposts.setVisibility(View.GONE);
			telaBloq.setVisibility(View.VISIBLE);
			Log.e("5555", "5555");
			try {
				listviewPosts.setAdapter(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Log.e("666666", "666666");
			if (status.equals("1") || profileType.equals("1")) {
				txtMessage.setVisibility(View.VISIBLE);
				rLayoutFollow.setVisibility(View.VISIBLE);
				telaBloq.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * This method is used to unfollow user or unsubscribe profile;
	 */
	private void unfollowBlockedUser() {
		// Deletes every row in which the current user follows this profile. Each delete callback,
		// whether it failed or not, shows the follow button, drops the id from ActivityHome's
		// friends and UserFragment's list, blocks the header and removes the local entry. With no
		// rows, only the header block and the list removal happen.
		ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("User_follow");
		parseQuery.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
		parseQuery.whereEqualTo("followed_id", userId);

		parseQuery.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(final List<ParseObject> objects, ParseException e) {
				if (e == null) {
					Log.e("objects.size()>>>>", ">><><>" + objects.size());
					if (objects.size() > 0) {
						for (ParseObject parseObject1 : objects) {
							parseObject1.deleteInBackground(new DeleteCallback() {
								@Override
								public void done(ParseException e) {
									Log.e("done<><>", "<><>");
									rLayoutFollow.setVisibility(View.VISIBLE);
									rLayoutUnFollow.setVisibility(View.GONE);
									if (ActivityHome.getInstance() != null) {
										ActivityHome.getInstance().listFriends.remove(userId);
									}
									try {
										if (UserFragment.getInstance() != null && UserFragment.getInstance().listUserDetails != null) {
											removeFromUserList();
										}
									} catch (Exception e1) {
										e1.printStackTrace();
									}

									hideFields(false);
									userDatabase.deleteUnfollowedUser(userId);
								}
							});
						}
					} else {
						hideFields(false);

						try {
							if (UserFragment.getInstance() != null && UserFragment.getInstance().listUserDetails != null) {
								removeFromUserList();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
	}

	/**
	 * Drops this user from the search list by id: the "position" extra is no index of that list
	 * (most callers send "" or a row of another list).
	 */
	private void removeFromUserList() {
		// The loop walks backwards so that remove(i) never shifts an entry that has not been
		// checked yet, and every duplicate entry for the id is removed.
		List<User> users = UserFragment.getInstance().listUserDetails;
		for (int i = users.size() - 1; i >= 0; i--) {
			if (userId.equals(users.get(i).getUserId())) {
				users.remove(i);
			}
		}
	}

	/**
	 * The parameter userId shadows the field. The row uses this.userId and the friend list, local
	 * save and notifications use the parameter, and the only caller passes the field, so they
	 * match. A failed save restores the follow button and stops. Success shows text_perfil26 at
	 * once because the row is saved as status "1".
	 */
	private void followPublicUser(final String userId, final String email, final String username, final String name, final String imgProfile) {
		ParseObject userFollowObj = new ParseObject("User_follow");
		userFollowObj.put("follower_id", ParseUser.getCurrentUser().getObjectId());
		userFollowObj.put("followed_id", this.userId);
		userFollowObj.put("status", "1");
		userFollowObj.put("parent_follower", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
		userFollowObj.put("parent_following", ParseObject.createWithoutData("_User", this.userId));

		userFollowObj.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e != null) {
					txtFollow.setVisibility(View.VISIBLE);
					pBarFollow.setVisibility(View.INVISIBLE);
					rLayoutFollow.setEnabled(true);
					rLayoutUnFollow.setEnabled(true);
					return;
				}
				if (ActivityHome.getInstance() != null) {
					ActivityHome.getInstance().listFriends.add(userId);
				}
				// Increments the last fetched count instead of querying again, so 4 followers
				// becomes 5 and the label switches to text_perfil13.
				followerSize++;
				txtFollow.setVisibility(View.GONE);
				txtUnFollow.setVisibility(View.VISIBLE);
				// The follow label is made visible again while its parent layout is hidden, so it
				// is already showing if the follow button comes back.
				txtFollow.setVisibility(View.VISIBLE);
				pBarFollow.setVisibility(View.INVISIBLE);
				rLayoutFollow.setVisibility(View.GONE);
				rLayoutUnFollow.setVisibility(View.VISIBLE);
				rLayoutFollow.setEnabled(true);
				rLayoutUnFollow.setEnabled(true);
				txtUnFollow.setText(getString(R.string.text_perfil26));
				txtUnFollow.setTextColor(Color.parseColor("#444444"));
				isUserFollowing = 1;

				try {
					loopnumber = 0;
					pageScroll = 10;
					loadType = 1;
					skipItems = 0;
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				Long long1 = userDatabase.saveFollowedUser(userId, email, username, name, imgProfile, "1");
				txtFollowersCount.setText(followerSize + "");

				if (followerSize == 1 || followerSize == 0) {
					txtFollowers.setText(getString(R.string.text_perfil12));
				} else {
					txtFollowers.setText(getString(R.string.text_perfil13));
				}

				// Skipped when the profile is the current user's own. The push goes out only if
				// the target's Settings row has push_send_follow_request. A missing Settings row
				// makes object.has throw, the catch stops it, and no push or Notifications row is
				// sent.
				if (!userId.equals(ParseUser.getCurrentUser().getObjectId())) {
					ParseQuery<ParseObject> parseQuery2 = ParseQuery.getQuery("Settings");
					parseQuery2.whereEqualTo("user_id", userId);

					parseQuery2.getFirstInBackground(new GetCallback<ParseObject>() {
						@Override
						public void done(final ParseObject object, ParseException e) {
							try {
								if (object.has("push_send_follow_request")) {
									final String notiFlag = object.getString("push_send_follow_request");
									sendNotificationToPublicFollowUser(userId, notiFlag);
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						private void sendNotificationToPublicFollowUser(final String user_id, final String notiFlag) {
							// Stored in the timeStamp field and written as the Notifications row's
							// time value.
							timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());

							try {
								// The payload nests as {"aps": {"badge": 1, "sound": ..., "alert":
								// {body, pushType, notiFlag, userId, userName}}}. The local
								// variable named aps is the innermost object and is stored under
								// "alert".
								JSONObject jObject = new JSONObject();
								JSONObject alert = new JSONObject();
								JSONObject aps = new JSONObject();
								try {
									aps.put("body", ParseUser.getCurrentUser().getString("name") + getString(R.string.noti_6));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									aps.put("pushType", "follow_public_user");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								try {
									aps.put("notiFlag", notiFlag);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									// In this variant userId carries the follower's id, the
									// current user. followUser's variant puts the target's id
									// there instead.
									aps.put("userId", ParseUser.getCurrentUser().getObjectId());
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								try {
									aps.put("userName", ParseUser.getCurrentUser().getString("name"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								try {
									alert.put("badge", 1);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									alert.put("sound", "chime.aiff");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									alert.put("alert", aps);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									jObject.put("aps", alert);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								// SendPush receives the target id, isActive "1" and the payload as
								// a JSON string. Its result and errors are ignored.
								final Map<String, String> params = new HashMap<>();
								params.put("userId", user_id);
								params.put("isActive", "1");
								params.put("alertObject", jObject.toString());
								ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
									public void done(Object results, ParseException e) {
									}
								});

								// Only this variant also records a Notifications row of type
								// follow_user, with an empty post_id and pointers to both users.
								ParseObject notificationApi = new ParseObject("Notifications");
								notificationApi.put("from_id", ParseUser.getCurrentUser().getObjectId());
								notificationApi.put("to_id", user_id);
								notificationApi.put("notification_type", "follow_user");
								notificationApi.put("time", timeStamp);
								notificationApi.put("post_id", "");
								notificationApi.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
								notificationApi.put("parent_to", ParseObject.createWithoutData("_User", user_id));
								notificationApi.saveInBackground(new SaveCallback() {
									@Override
									public void done(ParseException e) {
									}
								});
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Shown when cancelRequest finds no request left to delete. Pressing OK removes the local
	 * entry and puts the follow button back, whatever the server holds.
	 */
	private void alreadyDeleteRequest(final String userId) {
		AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityUserProfile.this);
		builder1.setTitle(getString(R.string.text_perfil36));
		builder1.setMessage(getString(R.string.text_perfil37));
		builder1.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				userDatabase.deleteUnfollowedUser(userId);
				rLayoutUnFollow.setVisibility(View.GONE);
				rLayoutFollow.setVisibility(View.VISIBLE);
				dialog.dismiss();
			}
		});
		AlertDialog alert11 = builder1.create();
		alert11.show();
	}

	/**
	 * Asks for confirmation in a dialog that only its buttons can close. Without a connection,
	 * only the snackbar appears.
	 */
	private void unFollowUser() {
		if (connectionDet.isConnectingToInternet()) {
			final Dialog unfollowUserDialog = new Dialog(ActivityUserProfile.this);
			unfollowUserDialog.setContentView(R.layout.layout_unfollow_user);
			unfollowUserDialog.setCanceledOnTouchOutside(false);

			TextView txtUserName = (TextView) unfollowUserDialog.findViewById(R.id.txtUserName);
			TextView txtCancel = (TextView) unfollowUserDialog.findViewById(R.id.txtCancel);
			TextView txtUnfollowUser = (TextView) unfollowUserDialog.findViewById(R.id.txtUnfollowUser);

			txtUserName.setTypeface(typeLatoBold);
			txtCancel.setTypeface(typeLatoBold);
			txtUnfollowUser.setTypeface(typeLatoBold);

			txtUserName.setText(name);

			txtCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unfollowUserDialog.dismiss();
				}
			});

			txtUnfollowUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					unfollowUserDialog.dismiss();
					txtUnFollow.setVisibility(View.INVISIBLE);
					pBarUnFollow.setVisibility(View.VISIBLE);
					rLayoutFollow.setEnabled(false);
					rLayoutUnFollow.setEnabled(false);
					// The screen changes before the server answers. status becomes "0", and for
					// profile type "0" the message button and the list are taken away at once.
					// keepFollowing undoes this if the deletion does not happen.
					status = "0";
					if (profileType.equals("0")) {
						txtMessage.setBackgroundResource(R.drawable.follow_disable);
						txtMessage.setTextColor(getResources().getColor(R.color.whiteColor));
						txtMessage.setEnabled(false);
						txtMessage.setVisibility(View.GONE);

						Log.e("6666", "6666");
						try {
							listviewPosts.setAdapter(null);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					unFollowUserFromDB();
				}
			});

			unfollowUserDialog.show();
		} else {
			Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.erro_internet), Snackbar.LENGTH_LONG).setAction(getString(R.string.text_ok), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//Do nothing
				}
			});
			snackbar.setActionTextColor(Color.WHITE);
			View snackbarView = snackbar.getView();
			TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
			textView.setTextColor(Color.WHITE);
			snackbar.show();
		}
	}

	/** An unfollow that did not reach the server: the screen shows the follow again. */
	private void keepFollowing() {
		status = "1";
		txtUnFollow.setVisibility(View.VISIBLE);
		pBarUnFollow.setVisibility(View.INVISIBLE);
		rLayoutFollow.setEnabled(true);
		rLayoutUnFollow.setEnabled(true);
		if (profileType.equals("0")) {
			txtMessage.setEnabled(true);
			txtMessage.setBackgroundResource(R.drawable.btn_cinza);
			txtMessage.setTextColor(getResources().getColor(R.color.color_cinzaa));
			txtMessage.setVisibility(View.VISIBLE);
			setListAdapter();
		}
	}

	/**
	 * Finds the current user's rows to this profile and deletes each one. A failed query, an empty
	 * result or a failed delete calls keepFollowing. Each successful delete decrements
	 * followerSize, so one row turns 5 into 4, and removes the id from the friend list and the
	 * local database.
	 */
	private void unFollowUserFromDB() {
		ParseQuery<ParseObject> userParseQuery = ParseQuery.getQuery("User_follow");
		userParseQuery.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
		userParseQuery.whereEqualTo("followed_id", userId);
		userParseQuery.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (e != null || objects.isEmpty()) {
					keepFollowing();
					return;
				}
				if (e == null) {
					for (ParseObject parseObject : objects) {
						parseObject.deleteInBackground(new DeleteCallback() {
							@Override
							public void done(ParseException e) {
								if (e != null) {
									keepFollowing();
									return;
								}
								if (ActivityHome.getInstance() != null) {
									ActivityHome.getInstance().listFriends.remove(userId);
								}
								followerSize--;
								txtUnFollow.setVisibility(View.VISIBLE);
								pBarUnFollow.setVisibility(View.INVISIBLE);
								rLayoutUnFollow.setVisibility(View.GONE);
								rLayoutFollow.setVisibility(View.VISIBLE);
								rLayoutFollow.setEnabled(true);
								rLayoutUnFollow.setEnabled(true);
								userDatabase.deleteUnfollowedUser(userId);
								txtFollowersCount.setText(followerSize + "");

								if (followerSize == 1 || followerSize == 0) {
									txtFollowers.setText(getString(R.string.text_perfil12));
								} else {
									txtFollowers.setText(getString(R.string.text_perfil13));
								}
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Creates the row with status "0" and relabels the button text_perfil33, which marks a request
	 * waiting for the other user. The local copy is saved with status "0", and unlike
	 * followPublicUser no Notifications row is written.
	 */
	private void followUser(final String userId, final String email, final String username, final String name, final String imgProfile) {
		ParseObject userFollowObj = new ParseObject("User_follow");
		userFollowObj.put("follower_id", ParseUser.getCurrentUser().getObjectId());
		userFollowObj.put("followed_id", this.userId);
		userFollowObj.put("status", "0");
		userFollowObj.put("parent_follower", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
		userFollowObj.put("parent_following", ParseObject.createWithoutData("_User", this.userId));
		userFollowObj.saveInBackground(new SaveCallback() {
			@Override
			public void done(ParseException e) {
				if (e != null) {
					txtFollow.setVisibility(View.VISIBLE);
					pBarFollow.setVisibility(View.INVISIBLE);
					rLayoutFollow.setEnabled(true);
					rLayoutUnFollow.setEnabled(true);
					return;
				}
				followerSize++;
				txtFollow.setVisibility(View.GONE);
				txtUnFollow.setVisibility(View.VISIBLE);
				txtFollow.setVisibility(View.VISIBLE);
				pBarFollow.setVisibility(View.INVISIBLE);
				rLayoutFollow.setVisibility(View.GONE);
				rLayoutUnFollow.setVisibility(View.VISIBLE);
				rLayoutFollow.setEnabled(true);
				rLayoutUnFollow.setEnabled(true);
				txtUnFollow.setText(getString(R.string.text_perfil33));
				isUserFollowing = 1;
				try {
					loopnumber = 0;
					pageScroll = 10;
					loadType = 1;
					skipItems = 0;
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				Long long1 = userDatabase.saveFollowedUser(userId, email, username, name, imgProfile, "0");

				if (!userId.equals(ParseUser.getCurrentUser().getObjectId())) {
					ParseQuery<ParseObject> parseQuery2 = ParseQuery.getQuery("Settings");
					parseQuery2.whereEqualTo("user_id", userId);

					parseQuery2.getFirstInBackground(new GetCallback<ParseObject>() {
						@Override
						public void done(final ParseObject object, ParseException e) {
							try {
								if (object.has("push_send_follow_request")) {
									final String notiFlag = object.getString("push_send_follow_request");
									sendNotificationToFollowUser(userId, notiFlag);
								}
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}

						private void sendNotificationToFollowUser(final String user_id, final String notiFlag) {
							timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());
							try {
								JSONObject jObject = new JSONObject();
								JSONObject alert = new JSONObject();
								JSONObject aps = new JSONObject();
								try {
									aps.put("body", ParseUser.getCurrentUser().getString("name") + getString(R.string.noti_7));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									aps.put("pushType", "follow_user");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									aps.put("notiFlag", notiFlag);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								try {
									// Here userId in the payload is the target's id, the receiver
									// of the push.
									aps.put("userId", user_id);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								try {
									aps.put("userName", ParseUser.getCurrentUser().getString("name"));
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								try {
									alert.put("badge", 1);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									alert.put("sound", "chime.aiff");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									alert.put("alert", aps);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								try {
									jObject.put("aps", alert);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}

								final Map<String, String> params = new HashMap<>();
								params.put("userId", user_id);
								params.put("isActive", "1");
								params.put("alertObject", jObject.toString());
								ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
									public void done(Object results, ParseException e) {
									}
								});
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					});
				}
			}
		});
	}

	/**
	 * super.onBackPressed runs first, then UserFragment is told to refresh when its instance
	 * exists. If the home screen or the post details screen is alive, this screen finishes with
	 * the right-slide animation. Otherwise the home screen is started.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			UserFragment.getInstance().refreshApi = 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (ActivityHome.getInstance() != null) {
			finish();
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		} else if (ActivityPostDetails.getInstance() != null) {
			finish();
			overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
		} else {
			startActivity(new Intent(ActivityUserProfile.this, ActivityHome.class));
			overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
		}
	}

	/**
	 * Marks a refresh and re-reads the follow row. Posts, counts and header fields are not fetched
	 * again.
	 */
	@Override
	public void onRefresh() {
		onRefresh = 1;
		isUserFollowing = 0;
		fetchFollowerType();
	}

	/**
	 * Updates followFlag, status and the follow buttons from the first matching row, as the
	 * initial lookup does. It does not hide the message button and does not reload anything.
	 */
	private void fetchFollowerType() {
		ParseQuery<ParseObject> userFollowQuery = ParseQuery.getQuery("User_follow");
		userFollowQuery.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
		userFollowQuery.whereEqualTo("followed_id", userId);

		userFollowQuery.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				if (objects.size() > 0) {
					ParseObject parseObject = objects.get(0);

					if (parseObject.has("status")) {
						status = parseObject.getString("status");
					}
					followFlag = "2";
					rLayoutFollow.setVisibility(View.GONE);
					rLayoutUnFollow.setVisibility(View.VISIBLE);
					if (status.equals("0")) {
						txtUnFollow.setText(getString(R.string.text_perfil33));
						rLayoutUnFollow.setVisibility(View.VISIBLE);
					} else {
						rLayoutFollow.setVisibility(View.GONE);
						rLayoutUnFollow.setVisibility(View.VISIBLE);
						txtUnFollow.setText(getString(R.string.text_perfil26));
					}
				} else {
					followFlag = "1";
					rLayoutFollow.setVisibility(View.VISIBLE);
					rLayoutUnFollow.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Set while a page request is in flight and cleared in its callback, so only one request runs
	 * at a time.
	 */
	private boolean isHitAPI = false;

	/**
	 * Raw row count of the last page. A full page of 10 is the only case that lets loadNextItems
	 * ask for more.
	 */
	public int postsListLength = 0;

	/**
	 * Advances skipItems by 10 and requests the next page only after a full page. Pages of 10, 10
	 * and 4 move skipItems from 0 to 10 to 20, and after the page of 4 no further request is made.
	 */
	public void loadNextItems() {
		if (!isHitAPI) {
			isHitAPI = true;

			if (postsListLength == 10) {
				skipItems += 10;

				try {
					pBarBottom.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}

				fetchLoginUserPosts(loadType);
			}
		}
	}

	/**
	 * Clears the per-page lists and asks for the user's 10 newest posts after skipItems, with the
	 * author row included through parent_id. Each usable row becomes a UserPostsGetSet. The page
	 * is then appended, shown or hidden according to updateComment, status, profileType and
	 * isUserPresent.
	 */
	private void fetchLoginUserPosts(final int type) {
		Log.e("fetchLoginUserPosts???", "fetchLoginUserPosts???");

		userIdList = new ArrayList<>();
		postAlbumList = new ArrayList<>();
		taggedWithUsers_arraylist = new ArrayList<>();
		postMedia_arrlist = new ArrayList<>();
		hMapTag = new HashMap<>();
		listUserPosts = new ArrayList<>();
		listPosts = new ArrayList<>();

		/**********FETCH USER POSTS**************/
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Post");
		query.orderByDescending("createdAt");
		query.whereEqualTo("user_id", userId);
		query.include("parent_id");
		query.setLimit(10);
		query.setSkip(skipItems);

		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				// The guard is cleared before any branch, so a failed request also allows the next
				// scroll to try again.
				isHitAPI = false;
				try {
					pBarBottom.setVisibility(View.GONE);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				if (e == null) {
					Log.e("objects.size()????", "<><><><>" + objects.size());
					// Both counters hold the raw row count. Posts skipped below still count, so a
					// page of 10 rows with 2 skipped still allows the next page.
					loopnumber = objects.size();
					postsListLength = objects.size();
					if (objects.size() > 0) {
						loopnumber = objects.size();
						postsListLength = objects.size();
						for (int i = 0; i < objects.size(); i++) {
							userPostGetSet = new UserPostsGetSet();
							ParseObject parseObject = objects.get(i);
							// Rows without parent_id, or whose parent is null, are skipped, so
							// they never reach the list.
							if (parseObject.has("parent_id")) {
								ParseObject parseObject1 = (ParseObject) parseObject.get("parent_id");

								/********Post Likes count and check whether user liked post or not************/
								if (parseObject1 != null) {
									// Counts and flags likes from user_like_post. [a, b, me] gives
									// likes "3" and flag "1". like_count, when present, later
									// overwrites the count but not the flag.
									List<String> userLikeList = parseObject.getList("user_like_post");
									if (userLikeList != null) {
										userIdList = parseObject.getList("user_like_post");
										userPostGetSet.setUserIdList(userIdList);
										userPostGetSet.setPostLikes(userIdList.size() + "");
										if (userIdList.size() > 0) {
											for (int j = 0; j < userIdList.size(); j++) {
												if (ParseUser.getCurrentUser().getObjectId().equals(userIdList.get(j))) {
													userPostGetSet.setIsLikePost("1");
													break;
												} else {
													userPostGetSet.setIsLikePost("0");
												}
											}
										} else {
											userPostGetSet.setPostLikes("0");
											userPostGetSet.setIsLikePost("0");
										}
									} else {
										userPostGetSet.setPostLikes("0");
										userPostGetSet.setIsLikePost("0");
									}

									/*******************Post images for multiple images*********************/
									if (parseObject.getList("media_types") != null) {
										albumMediaTypes = new ArrayList<>();
										albumMediaDesc = new ArrayList<>();
										postAlbumList = new ArrayList<>();
										videoRatioList = new ArrayList<>();
										postMedia_arrlist = new ArrayList<>();
										List<ParseFile> videoThumbList;
										albumMediaTypes = parseObject.getList("media_types");
										albumMediaDesc = parseObject.getList("media_description");
										postAlbumList = parseObject.getList("postmedia");
										videoThumbList = parseObject.getList("thumbnail") == null ? parseObject.getList("postmedia") : parseObject.getList("thumbnail");

										try {
											if (parseObject.has("video_ratio")) {
												videoRatioList = parseObject.getList("video_ratio");
											}
										} catch (Exception e1) {
											e1.printStackTrace();
										}

										for (int j = 0; j < postAlbumList.size(); j++) {
											hMapTag = new HashMap<>();
											hMapTag.put("mediaType", albumMediaTypes.get(j));
											hMapTag.put("mediaDesc", albumMediaDesc.get(j));
											hMapTag.put("isMute", "1");
											hMapTag.put("media_url", postAlbumList.get(j).getUrl());
											hMapTag.put("thumbnail", videoThumbList.get(j).getUrl());
											postMedia_arrlist.add(hMapTag);
											userPostGetSet.setArray_post_img(postMedia_arrlist);
										}
										userPostGetSet.setPostAlbumList(postAlbumList);
										userPostGetSet.setVideoRatioList(videoRatioList);
										userPostGetSet.setSetMute("0");
									}

									/****************tagged with user list***************/
									if (parseObject.getList("users_tagged_with") != null) {
										taggedWithUsers_arraylist = new ArrayList<>();
										JSONArray jsonArray = parseObject.getJSONArray("users_tagged_with");
										for (int l = 0; l < jsonArray.length(); l++) {
											hMapTag = new HashMap<>();
											try {
												JSONObject jsonObject1 = jsonArray.getJSONObject(l);
												hMapTag.put("userId", jsonObject1.getString("id"));
												String tagName = jsonObject1.getString("name").replace(" ", "");
												hMapTag.put("userName", tagName);
												taggedWithUsers_arraylist.add(hMapTag);
												userPostGetSet.setArray_tagged_with_users(taggedWithUsers_arraylist);
											} catch (Exception e1) {
												e1.printStackTrace();
											}
										}
									}

									/******************Fetch post comments***********************/
									if (parseObject.getString("comment_count") != null) {
										userPostGetSet.setPostComments(parseObject.getString("comment_count"));
									} else {
										userPostGetSet.setPostComments("0");
									}

									/******************Fetch post likes count***********************/
									if (parseObject.getString("like_count") != null) {
										userPostGetSet.setPostLikes(parseObject.getString("like_count"));
									} else {
										userPostGetSet.setPostLikes("0");
									}

									userPostGetSet.setPostId(parseObject.getObjectId());
									userPostGetSet.setUser_id(parseObject.getString("user_id"));
									userPostGetSet.setDescription(parseObject.getString("description").trim());
									userPostGetSet.setLink_description(parseObject.getString("link_description"));
									userPostGetSet.setLink_image_url(parseObject.getString("link_image_url"));
									userPostGetSet.setLink_title(parseObject.getString("link_title"));
									userPostGetSet.setLink_url(parseObject.getString("link_url"));
									userPostGetSet.setPost_privacy(parseObject.getString("post_privacy"));
									userPostGetSet.setPost_type(parseObject.getString("post_type"));
									userPostGetSet.setTime_stamp(parseObject.getString("time_stamp"));
									// The author's name is normalised by capsName. Missing name,
									// username or photo fields become empty strings.
									if (parseObject.has("parent_id")) {
										if (parseObject1.has("name")) {
											String name = "";
											try {
												name = capsName(parseObject1.getString("name"));
											} catch (Exception e1) {
												e1.printStackTrace();
											}
											userPostGetSet.setUserFullName(name);
										} else {
											userPostGetSet.setUserFullName("");
										}
										if (parseObject1.has("username")) {
											userPostGetSet.setUserName(parseObject1.getString("username"));
										} else {
											userPostGetSet.setUserName("");
										}

										if (parseObject1.has("profile_image")) {
											String mediaUrl = null;
											ParseFile postImage = parseObject1.getParseFile("profile_image");
											mediaUrl = postImage.getUrl();
											userPostGetSet.setImgUserProfile(mediaUrl);
										} else {
											userPostGetSet.setImgUserProfile("");
										}
									} else {
										userPostGetSet.setImgUserProfile("");
									}

									listUserPosts.add(userPostGetSet);
								}
							}
						}
						telaload.setVisibility(View.GONE);
						pBarPosts.setVisibility(View.GONE);

						// Every assignment in this class sets loadType to 1, so the block below
						// always runs on success.
						listPosts.addAll(listUserPosts);
						if (loadType == 1) {
							loadMoreFlag = 0;
							if (updateComment == 1) {
								Log.e("updateComment<><>" + updateComment, "<>_pos<><>" + _pos);
								updateComment = 0;
								setAdapter();
								try {
									// One is added because the profile header holds list position
									// 0. Scrolling to post 3 therefore targets position 4.
									listviewPosts.smoothScrollToPosition(Integer.valueOf(_pos) + 1);
									listviewPosts.setSelection(Integer.valueOf(_pos) + 1);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							} else if ((status.equals("1")) || (profileType.equals("1"))) {
								if (isUserPresent == 1) {
									listviewPosts.setAdapter(null);
								} else {
									setAdapter();
								}
							} else {
								listviewPosts.setAdapter(null);
							}
						}
					} else {
						// An empty page adds nothing, but the adapter is still refreshed unless
						// the user is blocked.
						pBarPosts.setVisibility(View.GONE);
						telaload.setVisibility(View.GONE);
						try {
							if (isUserPresent == 1) {
								listviewPosts.setAdapter(null);
							} else {
								setAdapter();
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				} else {
					Log.e("error is<>", "<><>" + e.toString());
					pBarPosts.setVisibility(View.GONE);
					telaload.setVisibility(View.GONE);
					try {
						if (isUserPresent == 1) {
							listviewPosts.setAdapter(null);
						} else {
							setAdapter();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				// The no-posts screen appears only when the first page is empty. An empty later
				// page just ends the paging.
				if (listPosts.size() == 0 && skipItems == 0) {
					telaNoposts.setVisibility(View.VISIBLE);
				}
				// A failed next page steps skipItems back, so the next scroll asks for it again.
				if (e != null && skipItems > 0) {
					skipItems -= 10;
				}
			}
		});
	}

	/**
	 * Appends the page to the backing list and hands it to the adapter. The ListView is not
	 * reattached here, so a detached list stays empty until setListAdapter runs.
	 */
	private void setAdapter() {
		listUserPostsFinal.addAll(listPosts);
		newOtherUserAdapter.updateList(listUserPostsFinal);
	}

	/**
	 * Capitalises the first letter of each whitespace-separated word and collapses runs of spaces.
	 * "new  york city" becomes "New York City". An empty or blank name throws at charAt(0), and
	 * the caller catches it and uses "".
	 */
	private String capsName(String name) {
		String convertedName = "";
		String name1 = name.trim();
		String[] parts = name1.split("\\s+");
		if (parts.length > 0) {
			for (int i = 0; i < parts.length; i++) {
				convertedName += " " + Character.toUpperCase(parts[i].charAt(0)) + parts[i].substring(1, parts[i].length());
			}
		} else {
			convertedName = name1 + " " + Character.toUpperCase(name1.charAt(0)) + name1.substring(1, name1.length());
		}

		return convertedName.trim();
	}

	/**
	 * Unless pauseFlag is set, the list is detached on pause, with its scroll position saved first
	 * in setNullAdapter.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		/***************SET ADAPTER NULL****************/
		if (pauseFlag == 0) {
			setNullAdapter();
		}
	}

	/**
	 * Reattaches the list only if setNullAdapter detached it. A pending updateCommentFlag uses up
	 * that one reattachment instead.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			if (setAdapter == 1) {
				setAdapter = 0;
				if (updateCommentFlag == 1) {
					updateCommentFlag = 0;
				} else {
					setListAdapter();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restarts paging from 0, records the row to scroll back to, and replaces the backing list
	 * with a new empty one. The adapter sees the new list only when setAdapter passes it through
	 * updateList.
	 */
	public void fetchUpdatedPosts(final int position) {
		_pos = String.valueOf(position);
		try {
			loopnumber = 0;
			skipItems = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		loadType = 1;
		listUserPostsFinal = new ArrayList<>();
		fetchLoginUserPosts(loadType);
	}

	/**
	 * Holds the ListView's scroll state between setNullAdapter and setListAdapter. It lives only
	 * in memory with this screen.
	 */
	private Bundle bundle = new Bundle();
	private String savedKey = "SAVED_LAYOUT_MANAGER_OTHER";

	/**
	 * The scroll state is saved before the adapter is removed, and setAdapter = 1 tells onResume
	 * to reattach.
	 */
	public void setNullAdapter() {
		try {
			bundle.putParcelable(savedKey, listviewPosts.onSaveInstanceState());
			listviewPosts.setAdapter(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setAdapter = 1;
	}


	/**
	 * For any followed id in the broadcast, the local row's status is set to "1". Only when the id
	 * is this profile does the screen refresh its follower count and switch to the accepted state.
	 * The status field itself stays unchanged.
	 */
	BroadcastReceiver searchTextReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String followed_id = intent.getStringExtra("userId");
				ContentValues cVal = new ContentValues();
				cVal.put("status", "1");
				userDatabase.updateFollowStatus(cVal, followed_id);
				if (!userId.equals(followed_id)) {
					return;
				}
				fetchFollowingsCount(followed_id);
				txtMessage.setEnabled(true);
				txtMessage.setBackgroundResource(R.drawable.btn_cinza);
				txtMessage.setTextColor(getResources().getColor(R.color.color_cinzaa));
				txtMessage.setVisibility(View.VISIBLE);
				rLayoutFollow.setVisibility(View.GONE);
				rLayoutUnFollow.setVisibility(View.VISIBLE);
				txtUnFollow.setText(getString(R.string.text_perfil26));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Reattaches the adapter and restores the saved scroll position when one exists. It does
	 * nothing while the adapter is null.
	 */
	public void setListAdapter() {
		if (newOtherUserAdapter != null) {
			listviewPosts.setAdapter(newOtherUserAdapter);
			try {
				Parcelable listSavedState = bundle.getParcelable(savedKey);
				if (listSavedState != null) {
					listviewPosts.onRestoreInstanceState(listSavedState);
				} else {
					Log.e("Null}}", "Null}}");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Registered in onCreate for ParseFirebaseMessagingService.BROADCAST_ACTION; the initializer
	 * runs when the object is built, before onCreate.
	 */
	private IntentFilter filter = new IntentFilter(ParseFirebaseMessagingService.BROADCAST_ACTION);

	@Override
	protected void onDestroy() {
		// Each unregister has its own try, because unregistering a receiver that is not registered
		// throws IllegalArgumentException.
		try {
			unregisterReceiver(broadcast_reciever);
		} catch (Exception ignored) {
		}
		try {
			unregisterReceiver(searchTextReceiver);
		} catch (Exception ignored) {
		}
		// instance is cleared only if it still points here, so a newer profile screen stays
		// reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

}
