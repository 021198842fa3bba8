package com.fenranix;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.database.UserDatabase;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.zalnevan.LoginUserProfileFragment;
import com.interfaces.PostDetailInterface;
import com.models.UrlGetSet;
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
import com.rd.PageIndicatorView;
import com.simplelinkabletext.LinkableTextView;
import com.utils.ClassMethods;
import com.utils.WrapContentViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityPostDetails extends AppCompatActivity
implements PostDetailInterface, OnPreparedListener,OnCompletionListener {
	private RelativeLayout rLayoutOpc,rErroVideo;
	private LayoutInflater mInflater;
	private PopupWindow mDropdown;
	private RelativeLayout rLayoutLike;
	private TextView txtYoutubeTitle,txtYoutubeUrl,txtYoutubeDescription,txtErroVideo;
	private CardView card_viewUrl,cvYoutubeURL;
	private ImageView thumbnail_view;
    public RelativeLayout telaload;
	private RelativeLayout rLayoutUserDetails,rLayoutPostSingleImage, rLayoutPostYoutTubeVideo;
	private TextView txtCommentCount;
	private TextView txtLikeCount;
   private RelativeLayout rImgLike;
	private ImageView imgLike;
	private ImageView imgPost,imgUrl,imgYouTubeUrl;
	private TextView txtLinkTitle,txtLinkUrl,txtLinkDescription;
    public int setAdapter;
	private UserDatabase userDatabase;
	private TextView txtUserFullName,txtUnFollow,txtTime;
	private LinkableTextView txtPostDescription;
	private RelativeLayout rLayoutFollow,rLayoutUnFollow;

	private ArrayList<HashMap<String, String>> post_album_arrlist; // arraylist of maps
	private HashMap<String, String> hMapTag;
	private List<String> albumMediaTypes, albumMediaDesc, videoRatioList;
	private List<ParseFile> postAlbumList,thumbnailList;
	private WrapContentViewPager viewPagerMedia;
	private FragmentAdapter pagerAdapter;
	private PageIndicatorView pageIndicatorView;

	private List<String> userIdList;
	private ArrayList<String> listTaggedWithUser;
	private String postLike, postLikes,postLikesx,commentCount, likexCount, userId, description,
			linkDescription, profileImgUrl,_getPostTime,getName, getEmail,getImageProfile,userFullName,link_img_url, linkTitle,post_type,post_privacy, link_url, timeStamp,isMute,getPostTime, getProfile_type;
	private String postDecWithTaggedUsers,beforOneTaggedUsers,afterFirstTagUser,afterFirstTagUser1;
	private int i,getPostLikes;
	private boolean isShowTimer;

	private VideoView videoView2;
	private ImageView imgUnmute,imgUser;
	private TextView txtMuteStatus;

	private Typeface typeLatoBold;

	private HashMap<String, UrlGetSet> url;
	private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist, taggedUsersInDesc_arraylist;
	private ScrollView scrollView;

	private void fetchPostDetails(String postId) {
		Log.e("postId:::",":::"+postId);
		ParseQuery query = ParseQuery.getQuery("Post");
		query.whereEqualTo("objectId", postId);
		query.include("parent_id");
		query.getInBackground(postId, new GetCallback<ParseObject>() {

			@Override
			public void done(final ParseObject object, ParseException e) {
				if (e == null) {
					// likes
					List<String> checkLIst = object.getList("user_like_post");
					if (checkLIst != null) {
						Log.e("not null::","not null::");
						userIdList = object.getList("user_like_post");
						Log.e("getSize::","getSize::"+userIdList.size());
						getPostLikes = userIdList.size();
						if(userIdList.size()>0){
							for (int i = 0; i < userIdList.size(); i++) {
								if (ParseUser.getCurrentUser().getObjectId()
										.equals(userIdList.get(i))) {
									postLike = "1";
									break;
								} else {
									postLike = "0";
								}
							}
						}else{
							getPostLikes = 0;
						}
					} else {
						Log.e("null::","null::");
						getPostLikes = 0;
						postLike = "0";
					}

					// album media
					List<String> checkLIst2 = object.getList("media_types");
					if (checkLIst2 != null) {
						albumMediaTypes = new ArrayList<String>();
						albumMediaDesc = new ArrayList<String>();
						postAlbumList = new ArrayList<ParseFile>();
						thumbnailList = new ArrayList<ParseFile>();
						post_album_arrlist = new ArrayList<HashMap<String, String>>();
						videoRatioList = new ArrayList<>();
						albumMediaTypes = object.getList("media_types");
						albumMediaDesc = object.getList("media_description");
						postAlbumList = object.getList("postmedia");
						List<String> checkLIst3 = object.getList("media_types");
						if (checkLIst3 != null) {
							thumbnailList = object.getList("postmedia");
						}else{
							thumbnailList = object.getList("thumbnail");
						}
						try {
							boolean HaveRatio = object.has("video_ratio");
							if (HaveRatio) {
								videoRatioList = object.getList("video_ratio");
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
				for (int i = 0; i < postAlbumList.size(); i++) {
					hMapTag = new HashMap<String, String>();
					hMapTag.put("mediaType", albumMediaTypes.get(i));
					hMapTag.put("mediaDesc", albumMediaDesc.get(i));
					hMapTag.put("isMute","1");
					hMapTag.put("media_url", postAlbumList.get(i).getUrl());
					hMapTag.put("media_urlx", thumbnailList.get(i).getUrl());
					post_album_arrlist.add(hMapTag);
				}	
				
			}

					// usersTaggedWith
					List<String> checkLIst4 = object.getList("users_tagged_with");
					if (checkLIst4 != null) {
						taggedWithUsers_arraylist = new ArrayList<HashMap<String, String>>();
						JSONArray jArray = object.getJSONArray("users_tagged_with");
						for (int i = 0; i < jArray.length(); i++) {
							
							hMapTag = new HashMap<String, String>();
							try {
								JSONObject json = jArray.getJSONObject(i);
								hMapTag.put("userId",json.getString("id"));

								String userGetName = json.getString("name");
								String getNameInCaps = "";
								try {
									String modifyName = userGetName.substring(0,1).toUpperCase() + userGetName.substring(1);				
									getNameInCaps = capsName(modifyName);
									Log.e("getNameInCaps???","???"+getNameInCaps);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								String userName = json.getString("username").replace(" ", "");
								hMapTag.put("name", getNameInCaps);
								hMapTag.put("username", userName);
								taggedWithUsers_arraylist.add(hMapTag);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}

					//usersTaggedInDesc
				List<String> checkLIst5 = object.getList("tagged_users_in_desc");
				if (checkLIst5 != null) {
						taggedUsersInDesc_arraylist = new ArrayList<HashMap<String, String>>();
						JSONArray jArray5 = object.getJSONArray("tagged_users_in_desc");
						for (int i = 0; i < jArray5.length(); i++) {
							
							hMapTag = new HashMap<String, String>();
							try {
								JSONObject json = jArray5.getJSONObject(i);
								hMapTag.put("userId",json.getString("id"));
								String userGetName = json.getString("name");
								
								Log.e("userGetName<><>","<><>"+userGetName);
								try {
									String modifyName = userGetName.substring(0,1).toUpperCase() + userGetName.substring(1);				
									String getNameInCaps = capsName(modifyName);
									Log.e("getNameInCaps???","???"+getNameInCaps);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								String userName = json.getString("username").replace(" ", "");
								hMapTag.put("name", userGetName);
								hMapTag.put("userName", userName);
								taggedUsersInDesc_arraylist.add(hMapTag);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
						}
					}

					if (object.getString("comment_count") != null) {
						commentCount = object.getString("comment_count");
					}else{
						commentCount = "0";
					}
					if (object.getString("like_count") != null) {
						likexCount = object.getString("like_count");
					}else{
						likexCount = "0";
					}
					userId = object.getString("user_id");
					description = object.getString("description").trim();
					linkDescription = object.getString("link_description");
					link_img_url = object.getString("link_image_url");
					linkTitle = object.getString("link_title");
					link_url = object.getString("link_url");
					post_privacy = object.getString("post_privacy");
					post_type = object.getString("post_type");
					Log.e("post_type???", "post_type???"+post_type);
					timeStamp = object.getString("time_stamp");

		// user details
		boolean checkParentIdKey = object.has("parent_id");
		if (checkParentIdKey) {
			ParseObject getUser = (ParseObject) object.get("parent_id");
			
			boolean checNameKey = getUser.has("name");
			if (checNameKey) {
				try {
					userFullName = capsName(getUser.getString("name"));
					getName = userFullName;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
			}else{
				userFullName = "";
			}
			boolean ch2 = object.has("profile_type");
			if (ch2) {
				getProfile_type = getUser.getString("profile_type");
			}
			boolean ch3 = object.has("email");
			if (ch3) {
				getEmail = getUser.getString("email");
			}
			boolean checkImgKey = getUser.has("profile_image");
			if (checkImgKey) {
				Log.e("has", "has");
				ParseFile image = getUser.getParseFile("profile_image");
				Log.e("has111", "has111"+image.getUrl());
				String imgProfileUrl = image.getUrl();
				getImageProfile = imgProfileUrl;

				try {
					RequestOptions options = RequestOptions.fitCenterTransform()
							.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
							.apply(RequestOptions.circleCropTransform()).override(100, 100);
					Glide.with(ActivityPostDetails.this).load(imgProfileUrl).apply(options).
							transition(DrawableTransitionOptions.withCrossFade()).into(imgUser);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		}

					fetchPostComments(postId);	

					postLikes = String.valueOf(getPostLikes);
					postLikesx = likexCount.replaceAll("^0", "");
					if (postLikesx.equals("")) {
						postLikesx = likexCount;
					}
					if (postLikesx.equals("1")) {
						postLikesx = postLikesx +" "+ getString(R.string.post_curtida);
					}else{
						postLikesx = postLikesx +" "+ getString(R.string.post_curtidas);
					}
					txtLikeCount.setText(postLikesx);

					if (postLike.equals("1")) {
						imgLike.setBackground(null);
						imgLike.setBackgroundResource(R.drawable.ic_like_active); // set red heart

					} else if (postLike.equals("0")) {
						imgLike.setBackground(null);
						imgLike.setBackgroundResource(R.drawable.ic_like);
					}

					try {
						getPostTime = ClassMethods.getTimeStamp(String.valueOf(timeStamp));
						_getPostTime = timeStamp;
					} catch (Exception e2) {
						e2.printStackTrace();
					}
					txtTime.setText(getPostTime);
					
					
					Log.e("userId}}}"+userId, "}}getCurrentUser}}"+ParseUser.getCurrentUser().getObjectId());
					if (!userId.equals(ParseUser.getCurrentUser().getObjectId())) {
						fetchUserUpdatedStatus(userId);
					}else{
						rLayoutFollow.setVisibility(View.GONE);
						rLayoutUnFollow.setVisibility(View.GONE);
					}
					
					Log.e("userGetName<><>","<><>"+userFullName);
					try {
						String modifyName = userFullName.substring(0,1).toUpperCase() + userFullName.substring(1);				
						String getNameInCaps = capsName(modifyName);
						Log.e("getNameInCaps???","???"+getNameInCaps);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					txtUserFullName.setText(userFullName);
					
					// set comment Count
					int n = Integer.parseInt(commentCount);
					String c = String.valueOf(n);
					String comCount = "";
					if (c.equals("1")) {
						comCount = ""+c;
					}else{
						comCount = ""+c;
					}
					
					txtCommentCount.setText(comCount);
					txtPostDescription.setMovementMethod(LinkMovementMethod.getInstance());
										
					if (taggedWithUsers_arraylist != null) {
						listTaggedWithUser = new ArrayList<String>();
						for (int i = 0; i < taggedWithUsers_arraylist.size(); i++) {
							listTaggedWithUser.add(taggedWithUsers_arraylist.get(i).get("name"));
						}
						
						if (listTaggedWithUser.size()>0) {
							if (listTaggedWithUser.size()==1) {
								postDecWithTaggedUsers = description + getString(R.string.post_com) + listTaggedWithUser.get(0);
								beforOneTaggedUsers = description + getString(R.string.post_com);
								
								txtPostDescription.setText(addTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);
							}
							if (listTaggedWithUser.size()==2) {
								postDecWithTaggedUsers = description + getString(R.string.post_com) + listTaggedWithUser.get(0) + getString(R.string.post_e) + listTaggedWithUser.get(1) + ".";
								beforOneTaggedUsers = description + getString(R.string.post_com);
								afterFirstTagUser1 = description + getString(R.string.post_com) + listTaggedWithUser.get(0);
								afterFirstTagUser = description + getString(R.string.post_com) + listTaggedWithUser.get(0) + getString(R.string.post_e);
								txtPostDescription.setText(addTwoTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);
							}
							if (listTaggedWithUser.size()>2) {
								postDecWithTaggedUsers = description + getString(R.string.post_com) + listTaggedWithUser.get(0) + getString(R.string.post_e) + (listTaggedWithUser.size()-1) + getString(R.string.post_outros);
								beforOneTaggedUsers = description + getString(R.string.post_com);
								afterFirstTagUser1 = description + getString(R.string.post_com) + listTaggedWithUser.get(0);
								afterFirstTagUser = description + getString(R.string.post_com) + listTaggedWithUser.get(0) + getString(R.string.post_e);
								txtPostDescription.setText(addTwoTaggedUsers(postDecWithTaggedUsers), TextView.BufferType.SPANNABLE);
							}
						}else{
							txtPostDescription.setText(description);
							txtPostDescription
							.addLinks(ShowHashtag())
							.build();
						}
						
					}else{
						txtPostDescription.setText(description);
						txtPostDescription
						.addLinks(ShowHashtag())
						.build();
					}
						
					if(txtPostDescription.length() == 0){
				            txtPostDescription.setVisibility(View.GONE);
				        } else {
				        	txtPostDescription.setVisibility(View.VISIBLE);
				        }
					
					if (post_type.equals("IMAGE")) {
						rLayoutPostSingleImage.setVisibility(View.VISIBLE);
						rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
						card_viewUrl.setVisibility(View.GONE);
						cvYoutubeURL.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.GONE);
						pageIndicatorView.setVisibility(View.GONE);						
						try {
							String imgPostSingle = post_album_arrlist.get(0).get("media_url");
							showPostImage(imgPostSingle, imgPost);
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						
					} else if (post_type.equals("YOUTUBEURL")) {
						rLayoutPostSingleImage.setVisibility(View.GONE);
						rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.GONE);
						card_viewUrl.setVisibility(View.GONE);						
						cvYoutubeURL.setVisibility(View.VISIBLE);
						pageIndicatorView.setVisibility(View.GONE);
						
						txtYoutubeTitle.setText(linkTitle);
						txtYoutubeDescription.setText(linkDescription);
						txtYoutubeUrl.setText(link_url);
						//showPostImage
						if (!link_img_url.equals("")) {
							showPostImage(link_img_url, imgYouTubeUrl);
						}
					} else if (post_type.equals("URL")) {
						rLayoutPostSingleImage.setVisibility(View.GONE);
						rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.GONE);
						card_viewUrl.setVisibility(View.VISIBLE);						
						cvYoutubeURL.setVisibility(View.GONE);
						pageIndicatorView.setVisibility(View.GONE);
						
						txtLinkTitle.setText(linkTitle);
						txtLinkDescription.setText(linkDescription);
						txtLinkUrl.setText(link_url);
						//showPostImage
						if (!link_img_url.equals("")) {
							showPostImage(link_img_url, imgUrl);
						}						
					} else if (post_type.equals("ALBUM")) {
						rLayoutPostSingleImage.setVisibility(View.GONE);
						rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
						card_viewUrl.setVisibility(View.GONE);
						cvYoutubeURL.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.VISIBLE);
						pageIndicatorView.setVisibility(View.VISIBLE);
						
						if (pagerAdapter ==  null) {
							pagerAdapter = new FragmentAdapter(ActivityPostDetails.this, post_album_arrlist,post_album_arrlist.size());
							viewPagerMedia.setAdapter(pagerAdapter);
						}
					} else if (post_type.equals("TEXT")) {
						rLayoutPostSingleImage.setVisibility(View.GONE);
						rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.GONE);
						card_viewUrl.setVisibility(View.GONE);						
						cvYoutubeURL.setVisibility(View.GONE);
						pageIndicatorView.setVisibility(View.GONE);
					} else if (post_type.equals("VIDEO")) {
						isShowTimer = false;
						rLayoutPostSingleImage.setVisibility(View.GONE);
						rLayoutPostYoutTubeVideo.setVisibility(View.VISIBLE);
						card_viewUrl.setVisibility(View.GONE);
						cvYoutubeURL.setVisibility(View.GONE);
						viewPagerMedia.setVisibility(View.GONE);
						pageIndicatorView.setVisibility(View.GONE);						
						
						thumbnail_view = (ImageView) findViewById(R.id.thumbnail_view);
						if (post_album_arrlist != null) {
							String imgPostSingle = post_album_arrlist.get(0).get("media_urlx");
							showPostImagex(imgPostSingle, thumbnail_view);

						}else {
							rLayoutPostYoutTubeVideo.setVisibility(View.GONE);
							rErroVideo.setVisibility(View.VISIBLE);
							txtErroVideo.setVisibility(View.VISIBLE);
						}						
					}
					
					// Check for mute
					if (isMute.equals("0")) {
						// set to unmute
						imgUnmute.setBackgroundResource(R.drawable.unmute);
						VideoView view = videoView2;
					}else if (isMute.equals("1")) {
						// set to mute
						imgUnmute.setBackgroundResource(R.drawable.mute);
						VideoView view = videoView2;
					}
					
					
					imgUnmute.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							if (isMute.equals("0")) {
								// set to mute
								imgUnmute.setBackgroundResource(R.drawable.mute);
								try {
									videoView2.setVolume(0);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								isMute = "1";
								txtMuteStatus.setText(isMute);
							}else {
								// set to unmute
								imgUnmute.setBackgroundResource(R.drawable.unmute);
								try {
									videoView2.setVolume(1);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								isMute = "0";
								txtMuteStatus.setText(isMute);
							}
						}
					});
					
					rLayoutPostYoutTubeVideo.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View arg0) {
							if (isMute.equals("0")) {
								// set to mute
								imgUnmute.setVisibility(View.VISIBLE);
								imgUnmute.setBackgroundResource(R.drawable.mute);
								new Handler().postDelayed(
										new Runnable() { public void run() {
											imgUnmute.setVisibility(View.GONE);
										}}, 3000);
								try {
									videoView2.setVolume(0);
								} catch (Exception e1) { 
									e1.printStackTrace();
								}
								isMute = "1";
								txtMuteStatus.setText(isMute);
							}else {
								// set to unmute
								imgUnmute.setVisibility(View.VISIBLE);
								imgUnmute.setBackgroundResource(R.drawable.unmute);
								new Handler().postDelayed(
										new Runnable() { public void run() {
											imgUnmute.setVisibility(View.GONE);
										}}, 3000);
								try {
									videoView2.setVolume(1);
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								isMute = "0";
								txtMuteStatus.setText(isMute);
							}
						}
					});
					
					rLayoutUserDetails.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							if (userId.equals(ParseUser.getCurrentUser().getObjectId())) {
								Intent intent = new Intent(ActivityPostDetails.this, ActivityProfile.class);
								// # Pass userId to Profile Activity
								intent.putExtra("userId", userId);
								startActivity(intent);
								overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							}else{
								Intent intent = new Intent(ActivityPostDetails.this, ActivityUserProfile.class);
								// # Pass userId to UserProfile Activity
								intent.putExtra("userId", userId);
								intent.putExtra("imgProfile", profileImgUrl);
								intent.putExtra("position", 0);
								startActivity(intent);
								overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							}
						}
					});
					
					cvYoutubeURL.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ActivityPostDetails.this, ActivityUrl.class);
			        		// # Pass link to Url Activity
			                intent.putExtra("url", link_url);
			                intent.putExtra("description", linkDescription);
			                intent.putExtra("type", "website");
							startActivity(intent);
							overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
						}
					});
					card_viewUrl.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ActivityPostDetails.this, ActivityUrl.class);
			        		// # Pass link to Url Activity
			                intent.putExtra("url", link_url);
			                intent.putExtra("description", linkDescription);
			                intent.putExtra("type", "website");
							startActivity(intent);
							overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
						}
					});
					imgPost.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							if (post_album_arrlist.get(0).get("media_url") != null) {
								if (!(post_album_arrlist.get(0).get("media_url").equals(""))) {
									Intent intent = new Intent(ActivityPostDetails.this, ActivityShowFullImage.class);
									intent.putExtra("photo", post_album_arrlist.get(0).get("media_url"));
									startActivity(intent);
									overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
								}
							}
						}
					});
					rImgLike.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View arg0) {
                            rImgLike.setEnabled(false);
							String likesCount = "";
							if (postLike.equals("1")) {
								// set to unlike ///////////////////
								imgLike.setBackgroundResource(R.drawable.ic_like);
								postLike = "0";
								getPostLikes = getPostLikes -1 ;
								
								try {
									likesCount = pegaunlike();
								} catch (ParseException e1) {
									e1.printStackTrace();
								}
								String postLikesxx;
								if (likesCount.equals("1")) {
									postLikesxx = likesCount +" "+ getString(R.string.post_curtida);
								}else{
									postLikesxx = likesCount +" "+ getString(R.string.post_curtidas);
								}
								txtLikeCount.setText(postLikesxx);
								
								// remove like from Parse
								ParseQuery<ParseObject> query = ParseQuery.getQuery("Post_likes");
								query.whereEqualTo("post_id", postId);
								query.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
								query.findInBackground(new FindCallback<ParseObject>() {
									public void done(List<ParseObject> scoreList, ParseException e) {
										for (ParseObject obj : scoreList) {
											obj.deleteInBackground(new DeleteCallback() {						
												public void done(ParseException e) {}
											});										
										}										
									}
								});
								
								// Update likeCount in Post
								ParseQuery<ParseObject> query1 = ParseQuery.getQuery("Post");
								query1.whereEqualTo("objectId", postId);
								query1.getInBackground(postId, new GetCallback<ParseObject>() {
									
									@Override
									public void done(final ParseObject object, ParseException e) {
										rImgLike.setEnabled(true);
										String likeCount;
										try {
											likeCount = pegaunlike();
										} catch (ParseException e1) {
											e1.printStackTrace();
											likeCount = "";
										}
										List<String> checkLIst = object.getList("user_like_post");
										if (checkLIst != null) {
											userIdList = object
													.getList("user_like_post");
											userIdList
													.remove(ParseUser
															.getCurrentUser()
															.getObjectId());
										}
										
										object.put("like_count", likeCount);
										object.put("user_like_post", userIdList);
										object.saveInBackground(new SaveCallback() {										
											@Override
											public void done(ParseException e) {
												Intent broadcastIntent = new Intent("refreshLikes");
												broadcastIntent.putExtra("postId", postId);
												broadcastIntent.putExtra("likeStatus", "0");
												sendBroadcast(broadcastIntent);

												try{LoginUserProfileFragment.getInstance().refreshAdapter();}catch (Exception e1){e1.printStackTrace();}
											}
										});
										
									}
								});
						
								
							} else {
								// set red to like heart ///////////////////
								imgLike.setBackgroundResource(R.drawable.ic_like_active);
								postLike = "1";
								getPostLikes = getPostLikes +1;
								
								try {
									likesCount = pegalike();
								} catch (ParseException e) {
									e.printStackTrace();
								}
								String postLikesxx;
								if (likesCount.equals("1")) {
									postLikesxx = likesCount +" "+ getString(R.string.post_curtida);
								}else{
									postLikesxx = likesCount +" "+ getString(R.string.post_curtidas);
								}
								txtLikeCount.setText(postLikesxx);
								
								// Add like to Post likes
								ParseQuery<ParseObject> query3 = ParseQuery.getQuery("Post_likes");
								query3.whereEqualTo("post_id", postId);
								query3.whereEqualTo("user_id", ParseUser.getCurrentUser().getObjectId());
								query3.findInBackground(new FindCallback<ParseObject>() {
									public void done(List<ParseObject> scoreList, ParseException e) {
										ParseObject obje = new ParseObject("Post_likes");
										obje.put("post_id", postId);
										obje.put("user_id", ParseUser.getCurrentUser().getObjectId());
										obje.put("parent_id", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
										obje.saveInBackground(new SaveCallback() {										
											@Override
											public void done(ParseException e) {}
										});
									}
								});
								
								// Update likeCount in Post
								ParseQuery<ParseObject> query2 = ParseQuery.getQuery("Post");
								query2.whereEqualTo("objectId", postId);
								query2.getInBackground(postId, new GetCallback<ParseObject>() {
									
									@Override
									public void done(final ParseObject object, ParseException e) {
										rImgLike.setEnabled(true);
										String likeCount;
										try {
											likeCount = pegalike();
										} catch (ParseException e1) {
											e1.printStackTrace();
											likeCount = "";
										}
										List<String> checkLIst = object.getList("user_like_post");
										if (checkLIst != null) {
											userIdList = object
													.getList("user_like_post");
											userIdList
													.add(ParseUser.getCurrentUser()
															.getObjectId());
										}
										object.put("like_count", likeCount);
										object.put("user_like_post", userIdList);
										object.saveInBackground(new SaveCallback() {										
											@Override
											public void done(ParseException e) {
												Intent broadcastIntent = new Intent("refreshLikes");
												broadcastIntent.putExtra("postId", postId);
												broadcastIntent.putExtra("likeStatus", "1");
												sendBroadcast(broadcastIntent);

												try{LoginUserProfileFragment.getInstance().refreshAdapter();}catch (Exception e1){e1.printStackTrace();}
											}
										});
										
									}
								});
								if (!userId.equals(ParseUser.getCurrentUser().getObjectId())) {
									ParseQuery<ParseObject> query4 = ParseQuery.getQuery("Settings");
									query4.whereEqualTo("user_id", userId);
									query4.getFirstInBackground(new GetCallback<ParseObject>() {
									  public void done(ParseObject object, ParseException e) {
									    if (e == null) {
									      try {
											boolean checkPush = object.has("push_post_like");
											if (checkPush) {
												String checkShiled = object.getString("push_post_like");
												
								    			JSONObject objPayload = new JSONObject();
								    			JSONObject objAps = new JSONObject();
								    			JSONObject alert = new JSONObject();
								        		try {
													alert.put("body", ParseUser.getCurrentUser().getString("name") + getString(R.string.noti_1));
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								        		try {
													alert.put("pushType", "post_like");
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								        		try {
													alert.put("notiFlag", checkShiled);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								        		try {
													alert.put("postId", postId);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								        		try {
													alert.put("userId", userId);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								        		try {
													alert.put("userName", ParseUser.getCurrentUser().getString("name"));
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								                try {
													objAps.put("badge", 1);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								                try {
													objAps.put("sound", "chime.aiff");
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								                try {
													objAps.put("alert", alert);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								           	 	
								                try {
													objPayload.put("aps", objAps);
												} catch (JSONException e1) {
													e1.printStackTrace();
												}
								                
								                HashMap<String, Object> params = new HashMap<String, Object>();
								    			params.put("userId", userId);
								    			params.put("isActive", "1");
								    			params.put("alertObject", objPayload.toString());
								    			ParseCloud.callFunctionInBackground("SendPush", params, new FunctionCallback<Object>() {
								    			  public void done(Object object, ParseException e) {}
								    			});
											}
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									     
									    } else {
									      // something went wrong
									    	Log.e("error:::","::::"+ e.toString());
									    }
									  }
									});
									
									SimpleDateFormat f=new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a");
									String 	date=f.format(new Date());
									timeStamp = date;
									ParseObject notData = new ParseObject("Notifications");
									notData.put("from_id", ParseUser.getCurrentUser().getObjectId()); 
									notData.put("to_id", userId);
									notData.put("notification_type", "like");
									notData.put("time", timeStamp);
									notData.put("post_id", postId);
									notData.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
									notData.put("parent_to", ParseObject.createWithoutData("_User", userId));
									notData.saveInBackground(new SaveCallback() {
										public void done(ParseException e) {}
									});
								}
							}
							
						}
					});
					rLayoutLike.setOnClickListener(new View.OnClickListener() {						
						@Override
						public void onClick(View v) {
							if (Integer.parseInt(likexCount) > 0) {
								Intent intent = new Intent(ActivityPostDetails.this, ActivityPostLikes.class);
								intent.putExtra("postId", postId);
								startActivity(intent);
								overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
							}
						}
					});
					rLayoutOpc.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (userId.equals(ParseUser.getCurrentUser().getObjectId()) || "EDrIlj9GV7".equals(ParseUser.getCurrentUser().getObjectId())) {
								showCurrentUserMoreDialog(post_type);
							}else{
								showMoreDialog(post_type);
							}	
						}
						private PopupWindow showCurrentUserMoreDialog(final String post_type) {
				 		    Display display = getWindowManager().getDefaultDisplay();
				 		    Point size = new Point();
				 		    display.getSize(size);
				 		    int screenWidth = size.x;
				 		    
							// Inflate the popup layout
				 		   View layout = mInflater.inflate(R.layout.layout_own_post_more_items, null);
				 		
				 		  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				                 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				 		  params.setMargins(20, 0, 20, 0);

				 		    layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				 		    layout.setLayoutParams(params);
				 		    // Creating the PopupWindow
				 		   mDropdown = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
				 		   mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				 		   mDropdown.setOutsideTouchable(true);
				 		   mDropdown.setTouchable(true);
				 		   Drawable background =getResources().getDrawable(R.drawable.custom_popup_text_bg);
						 	mDropdown.setBackgroundDrawable(background);

				 		  TextView txtShare = (TextView) layout.findViewById(R.id.txtShare);
				 		  TextView txtCancel = (TextView) layout.findViewById(R.id.txtCancel);
				 		  TextView txtDelete = (TextView) layout.findViewById(R.id.txtDelete);
				 		  TextView txtEdit = (TextView) layout.findViewById(R.id.txtEdit);
				 		  txtShare.setTypeface(typeLatoBold);
				 		  txtDelete.setTypeface(typeLatoBold);
				 		  txtEdit.setTypeface(typeLatoBold);
						    txtDelete.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {
									deletePost();
								}
							});

						    txtEdit.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {
									mDropdown.dismiss();
									editPost();
								}
							});
						    txtShare.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {
									mDropdown.dismiss();
									String itemDec = txtPostDescription.getText().toString();
									Log.e("post_type::::","::::"+post_type);
									if (post_type.equals("TEXT") || 
											post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
										ShareToSocialMedia(itemDec);
									} else if (post_type.equals("VIDEO")) {
										String videoUrl = post_album_arrlist.get(0).get("media_url");										
										shareVideo(itemDec, videoUrl);
									} else if (post_type.equals("IMAGE")) {
										String imgUrl = post_album_arrlist.get(0).get("media_url");
										shareImage(itemDec, imgUrl);
									}else if (post_type.equals("ALBUM")) {
										shareAlbum(itemDec, post_album_arrlist);
									}
								}
							});
						    
						    mDropdown.showAtLocation(rLayoutOpc, Gravity.CENTER, 0, 0);						    
			                View container;
			                if (Build.VERSION.SDK_INT > 22){
			                    container = (View) mDropdown.getContentView().getParent().getParent();
			                }
			                else{
			                    container = (View) mDropdown.getContentView().getParent();
			                }
			                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
			                p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			                p.dimAmount = 0.4f;
			                wm.updateViewLayout(container, p);
						    return mDropdown;
						}

						private PopupWindow showMoreDialog(final String post_type) {
				 		    Display display = getWindowManager().getDefaultDisplay();
				 		    Point size = new Point();
				 		    display.getSize(size);
				 		    int screenWidth = size.x;
				 		    
							// Inflate the popup layout
				 		   View layout = mInflater.inflate(R.layout.layout_more_items, null);
				 		
				 		  RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				                 ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				 		  params.setMargins(20, 0, 20, 0);

				 		    layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				 		    layout.setLayoutParams(params);
				 		    // Creating the PopupWindow
				 		    mDropdown = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, true);
				 		    mDropdown.update(20, 20, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				 		    mDropdown.setOutsideTouchable(true);
				 		    mDropdown.setTouchable(true);
				 		   Drawable background =getResources().getDrawable(R.drawable.custom_popup_text_bg);
						 	mDropdown.setBackgroundDrawable(background);

				 		    TextView txtReportAbuse = (TextView) layout.findViewById(R.id.txtReportAbuse);
				 		    TextView txtShare = (TextView) layout.findViewById(R.id.txtShare);
				 		    txtReportAbuse.setTypeface(typeLatoBold);
				 		    txtShare.setTypeface(typeLatoBold);
				 		    // Displaying the popup at the center of the screen
				 		    mDropdown.showAtLocation(rLayoutOpc, Gravity.CENTER, 0, 0);
						    txtReportAbuse.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {
									mDropdown.dismiss();
									ParseObject repAbuse = new ParseObject("Report_abuse");
									repAbuse.put("user_id", ParseUser.getCurrentUser().getObjectId());
									repAbuse.put("post_id", postId);
									repAbuse.saveInBackground(new SaveCallback() {									
										@Override
										public void done(ParseException e) {
											Toast.makeText(ActivityPostDetails.this, getString(R.string.msg_post_spam), Toast.LENGTH_SHORT).show();
										}
									});
								}
							});

						    txtShare.setOnClickListener(new View.OnClickListener() {									
								@Override
								public void onClick(View v) {
									mDropdown.dismiss();
									String itemDec = txtPostDescription.getText().toString();
									Log.e("post_type::::","::::"+post_type);
									if (post_type.equals("TEXT") || 
											post_type.equals("URL") || post_type.equals("YOUTUBEURL")) {
										ShareToSocialMedia(itemDec);
									} else if (post_type.equals("VIDEO")) {
										String videoUrl = post_album_arrlist.get(0).get("media_url");										
										shareVideo(itemDec, videoUrl);
									} else if (post_type.equals("IMAGE")) {
										String imgUrl = post_album_arrlist.get(0).get("media_url");
										shareImage(itemDec, imgUrl);
									} else if (post_type.equals("ALBUM")) {
										shareAlbum(itemDec, post_album_arrlist);
									}
								}
							});
						    
			                View container;
			                if (Build.VERSION.SDK_INT > 22){
			                    container = (View) mDropdown.getContentView().getParent().getParent();
			                }
			                else{
			                    container = (View) mDropdown.getContentView().getParent();
			                }
			                WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			                WindowManager.LayoutParams p = (WindowManager.LayoutParams) container.getLayoutParams();
			                p.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
			                p.dimAmount = 0.4f;
			                wm.updateViewLayout(container, p);
						    return mDropdown;
						}
					});


					scrollView.post(new Runnable() { 
						public void run() { 
							scrollView.scrollTo(0, scrollView.getTop()); 
						} 
					}); 
				} else {
					telaload.setVisibility(View.GONE);
				}
			}

			private void fetchUserUpdatedStatus(final String userId) {
				ParseQuery<ParseObject> query = ParseQuery.getQuery("User_follow");
				query.whereEqualTo("follower_id", ParseUser.getCurrentUser().getObjectId());
				query.whereEqualTo("followed_id", userId);
				query.include("parent_following");
				query.getFirstInBackground(new GetCallback<ParseObject>() {

					public void done(ParseObject object, ParseException e) {
						if (e == null) {
							String getStatus = object.getString("status");
							boolean userExistInDB = userDatabase.isUserExistInDB(userId);
							if (userId.equals(ParseUser.getCurrentUser().getObjectId())) {
								rLayoutUnFollow.setVisibility(View.GONE);
								rLayoutFollow.setVisibility(View.GONE);
							} else {
								if (userExistInDB) {
									rLayoutUnFollow.setVisibility(View.VISIBLE);
									rLayoutFollow.setVisibility(View.GONE);
									if (getStatus.equals("0")) {
										// request sent
										txtUnFollow.setText(getString(R.string.text_perfil33));
									}
								} else {
									rLayoutFollow.setVisibility(View.VISIBLE);
									rLayoutUnFollow.setVisibility(View.GONE);
								}
							}

						}
					}
				});
			}
		});
	}

}
