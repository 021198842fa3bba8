package com.fenranix;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.database.UserDatabase;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.interfaces.PostDetailInterface;
import com.models.PostCommentGetSet;
import com.models.TagUserGetSet;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.rd.PageIndicatorView;
import com.simplelinkabletext.LinkableTextView;
import com.utils.ConnectionDetector;
import com.utils.SessionManager;
import com.utils.TagUserInDescTokenizer;
import com.utils.WrapContentViewPager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityPostDetails extends AppCompatActivity implements PostDetailInterface, OnPreparedListener, OnCompletionListener{

	private ArrayList<HashMap<String, String>> taggedWithUsers_arraylist;
	private ArrayList<HashMap<String, String>> taggedUsersInDesc_arraylist;
	private ArrayList<String> taggedWithUsers;
    private ArrayList<HashMap<String, String>> taggedUsersInComments_list;
	public static ActivityPostDetails instance;
	private UserDatabase userDatabase;
	private ConnectionDetector connectionDet;
	private SessionManager sessionManager;
	private LayoutInflater mInflater;
	private TextView txtAppTitle,txtLikeValue;
	private RelativeLayout rLayoutBack;
	private RelativeLayout rLayoutPostSingleImage,rLayoutPostYoutTubeVideo,rLayoutPostURL;
	private RelativeLayout rLayoutFollow,rImgLike;
	private RelativeLayout rLayoutUnFollow;
	private RelativeLayout rLayoutUserDetails,rLayoutLinkImg,rLayoutOpc;
	public RelativeLayout telaload;
	private CardView card_viewUrl,cvYoutubeURL;
	private ImageView imgPost,imgLike,imgUrl,imgYouTubeUrl;
	private ImageView imgUser;
	private TextView txtLinkTitle,txtYoutubeTitle;
	private TextView txtLinkDescription,txtYoutubeDescription;
	private TextView txtLinkUrl,txtYoutubeUrl;
	private TextView txtLikeCount;
	private TextView txtCommentCount;
	private LinkableTextView txtPostDescription;
	private TextView txtUserFullName;
	private TextView txtTime;
	private TextView txtFollow;
	private TextView txtUnFollow;
	private ProgressBar pBarFollow;
	private ProgressBar pBarUnFollow;
	private List<TagUserGetSet> listFriends;
	private List<String> listPushEnableUsers;
	private String searchValue;
	private RelativeLayout imgCancel;
	private int i;
    private RelativeLayout rLayoutComment,rLayoutLike;
    private RecyclerView recycler_viewComments;
    private List<PostCommentGetSet> listPostComments;
    private FrameLayout pBarPostComment;
    private LinearLayout lLayoutAlbum;
    private RecyclerView mRecyclerAlbum;
    private PageIndicatorView pageIndicatorView;
    private WrapContentViewPager viewPagerMedia;
	private ScrollView scrollView;
    private MultiAutoCompleteTextView edText;
    private ImageView imgComment,imgComment2;
    private View viewComment;

	private String userId,likexCount;
	private String getName,getUsername,getEmail,getImageProfile,getProfile_type;
    long last_text_edit;
    boolean already_queried;
    private int getTextLength;
    private String getUserId,currentUserId;
    private List<TagUserGetSet> listTaggedFriends;
    private RelativeLayout rlCommentReply;
    private TextView txtReplyName;
    private String postId;

    //Video Post Related var..

    private ImageView imgVideoView,imgUnmute;
    private ProgressBar pBarVideo;
    private TextView txtErroVideo,txtVideoTime,txtMuteStatus;
    private RelativeLayout rErroVideo;

    private RelativeLayout rlMain;
	private Typeface typeLatoBold;

/**
 * Binds every view and listener for the post screen, so it must run after the layout is set. It
 * also stores this activity in the static instance, where each new screen replaces the last one.
 * It reads the object id of the current Parse user, so a user must be logged in.
 */
private void uiInitialize(){
    instance = this;
    connectionDet = new ConnectionDetector(this);
    sessionManager = new SessionManager(this);
    taggedWithUsers_arraylist = new ArrayList<>();
    taggedUsersInDesc_arraylist = new ArrayList<>();
    taggedWithUsers = new ArrayList<>();
    mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    txtMuteStatus=findViewById(R.id.txtMuteStatus);
    scrollView=findViewById(R.id.scrollView);
    imgUnmute=findViewById(R.id.imgUnmute);
    mRecyclerAlbum=findViewById(R.id.mRecyclerAlbum);
    lLayoutAlbum=findViewById(R.id.lLayoutAlbum);
    pageIndicatorView=findViewById(R.id.pageIndicatorView);
	pBarVideo=findViewById(R.id.pBarVideo);
	pBarFollow=findViewById(R.id.pBarFollow);
	pBarUnFollow=findViewById(R.id.pBarUnFollow);
    viewPagerMedia=findViewById(R.id.viewPagerMedia);
	rlMain=findViewById(R.id.rlMain);
	rlCommentReply=findViewById(R.id.rlCommentReply);
	txtReplyName=findViewById(R.id.txtReplyName);
	imgCancel=findViewById(R.id.imgCancel);
	// Focus request on the root layout; a failure is only logged so setup continues.
	try {
		rlMain.requestFocus();
	} catch (Exception e) {
		e.printStackTrace();
	}
    rLayoutBack=findViewById(R.id.rLayoutBack);
    rLayoutPostSingleImage=findViewById(R.id.rLayoutPostSingleImage);
    rLayoutPostYoutTubeVideo=findViewById(R.id.rLayoutPostYoutTubeVideo);
	rErroVideo=findViewById(R.id.rErroVideo);
    rLayoutPostURL=findViewById(R.id.rLayoutPostURL);
    rLayoutLike=findViewById(R.id.rLayoutLike);
	telaload=findViewById(R.id.telaload);
	rImgLike=findViewById(R.id.rImgLike);
	rLayoutUserDetails=findViewById(R.id.rLayoutUserDetails);
	rLayoutLinkImg=findViewById(R.id.rLayoutLinkImg);
	rLayoutFollow=findViewById(R.id.rLayoutFollow);
	rLayoutUnFollow=findViewById(R.id.rLayoutUnFollow);
    card_viewUrl=findViewById(R.id.card_viewUrl);
	cvYoutubeURL=findViewById(R.id.cvYoutubeURL);
    imgPost=findViewById(R.id.imgPost);
    imgUrl=findViewById(R.id.imgUrl);
    imgYouTubeUrl=findViewById(R.id.imgYouTubeUrl);
    imgLike=findViewById(R.id.imgLike);
	imgUser=findViewById(R.id.imgUser);
    rLayoutOpc=findViewById(R.id.rLayoutOpc);
	imgVideoView=findViewById(R.id.imgVideoView);
	txtAppTitle=findViewById(R.id.txtAppTitle);
	txtAppTitle.setText(getString(R.string.text_postsdetail1));
	txtLinkTitle=findViewById(R.id.txtLinkTitle);
	txtYoutubeTitle=findViewById(R.id.txtYoutubeTitle);
    txtLinkDescription=findViewById(R.id.txtLinkDescription);
	txtYoutubeDescription=findViewById(R.id.txtYoutubeDescription);
    txtLinkUrl=findViewById(R.id.txtLinkUrl);
	txtYoutubeUrl=findViewById(R.id.txtYoutubeUrl);
    txtLikeValue=findViewById(R.id.txtLikeValue);
	txtErroVideo=findViewById(R.id.txtErroVideo);
    txtLikeCount=findViewById(R.id.txtLikeCount);
    txtCommentCount=findViewById(R.id.txtCommentCount);
    txtPostDescription=findViewById(R.id.txtPostDescription);
	txtUserFullName=findViewById(R.id.txtUserFullName);
	txtTime=findViewById(R.id.txtTime);
	txtUnFollow=findViewById(R.id.txtUnFollow);
	txtFollow=findViewById(R.id.txtFollow);
	txtVideoTime=findViewById(R.id.txtVideoTime);
    listPushEnableUsers=new ArrayList<>();
    taggedUsersInComments_list=new ArrayList<>();
    listPostComments=new ArrayList<>();
    currentUserId=ParseUser.getCurrentUser().getObjectId();
    rLayoutComment=findViewById(R.id.rLayoutComment);
    recycler_viewComments=findViewById(R.id.recycler_viewComments);
    recycler_viewComments.setLayoutManager(new LinearLayoutManager(this));
    pBarPostComment=findViewById(R.id.pBarPostComment);
    imgComment=findViewById(R.id.imgComment);
    imgComment2=findViewById(R.id.imgComment2);
    viewComment=findViewById(R.id.viewComment);
    edText= findViewById(R.id.edText);
    edText.setTokenizer(new TagUserInDescTokenizer());
	edText.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// position is used as an index into listFriends, so the dropdown's adapter must list
			// the same items in the same order. listTaggedFriends must already exist when an item
			// is picked.
			Log.e("getUserName::", "::" + listFriends.get(position).getUserName());
			Log.e("getUserId::", "::" + listFriends.get(position).getUserId());
			TagUserGetSet getSet=new TagUserGetSet();
			getSet.setUserName(listFriends.get(position).getUserName());
			getSet.setUserId(listFriends.get(position).getUserId());
			listTaggedFriends.add(getSet);
		}
	});

    //Comment Button Click Listener
    rLayoutComment.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String getComment=edText.getText().toString().trim();
            if(getComment.length()!=0){

                // The button is disabled and the spinner shown while the post record is fetched,
                // so repeated taps cannot start a second comment.
                rLayoutComment.setEnabled(false);
                imgComment.setVisibility(View.GONE);
                imgComment2.setVisibility(View.GONE);
                pBarPostComment.setVisibility(View.VISIBLE);
                ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("Post");
                parseQuery.whereEqualTo("objectId", postId);
                parseQuery.getInBackground(postId, new GetCallback<ParseObject>() {
                    public void done(ParseObject object, ParseException e) {
                        if (e == null) {

                            int count=0;
                            if(object.has("comment_count")){
                                count =Integer.parseInt(object.getString("comment_count"));
                            }

                            // Comment counts are kept as strings and padded to at least two
                            // digits. A stored "08" becomes "09", "09" becomes "10" and "99"
                            // becomes "100". A stored value that is not a number makes parseInt
                            // throw inside this callback.
                            int c = count + 1;
                            String value = String.valueOf(c);

                            if(value.length()==1){
                                value="0"+value;
                            }
                            // The text is read before the field is cleared. It is sent as typed,
                            // not trimmed; the trimmed copy is only used to reject blank input.
                            postComment(edText.getText().toString(),value);
                            edText.setText("");
                            hideKeyboard();
                        }
                    }
                });
            }
        }
    });

    txtPostDescription.setOnLongClickListener(new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View view) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// The description is copied as plain text under the label "url".
			ClipData clip = ClipData.newPlainText("url", txtPostDescription.getText());
			clipboard.setPrimaryClip(clip);
			Toast.makeText(ActivityPostDetails.this,getString(R.string.msg_post_copy),Toast.LENGTH_SHORT).show();
			return true;
		}
	});
	//Like Text Click Listener
    txtLikeCount.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // likexCount must hold a numeric string. The likes list opens only for a count above
            // zero.
            if(Integer.parseInt(likexCount) > 0) {
                Intent intent = new Intent(ActivityPostDetails.this, ActivityPostLikes.class);
                intent.putExtra("postId", postId);
                startActivity(intent);
                overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        }
    });
    edText.addTextChangedListener(new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // imgComment shows while there is text and imgComment2 while the field is empty; the
            // two are never visible together.
            if(s.toString().length() > 0) {
                imgComment.setVisibility(View.VISIBLE);
                imgComment2.setVisibility(View.GONE);
            }else{
                imgComment.setVisibility(View.GONE);
                imgComment2.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable edText) {
            String str = edText.toString();

            // getTextLength is 0 until the first edit that leaves text in the field, and nothing
            // here resets it. Before that, a search runs only when the whole text starts with "@".
            // After that, every edit takes the else branch.
            if(getTextLength==0){

                getTextLength = ActivityPostDetails.this.edText.getText().length();
				try {
					if (str.length() > 0) {
						if (str.substring(0, 1).equals("@")) {
							// Searches run only while the field has focus, so text set from code
							// while unfocused does not open the dropdown.
							if(!ActivityPostDetails.this.edText.getText().toString().equals("")&& ActivityPostDetails.this.edText.isFocused()) {
								Log.e("1111", "1111");
								searchValue = str;
								searchTaggedUser(searchValue);
							}
						}else{
							ActivityPostDetails.this.edText.dismissDropDown();
						}
					}
				}catch (Exception e){e.printStackTrace();}
            }else{
				ActivityPostDetails.this.edText.dismissDropDown();
			if (str.length() > 0){
							// With a space, only the last word is checked. "hi @jo" searches
							// "@jo". A lone "@" after a space is not searched, since the word must
							// be longer than one character.
							if(str.contains(" ")){
							String getSearch=str.substring(str.lastIndexOf(" ")+1,str.length());
                                try {
                                    if (getSearch.length() > 1) {
                                        if (getSearch.substring(0, 1).equals("@")) {
                                            if (!ActivityPostDetails.this.edText.getText().toString().equals("") && ActivityPostDetails.this.edText.isFocused()) {
                                                Log.e("2222", "2222");
                                                searchValue = getSearch;
                                                searchTaggedUser(searchValue);
                                            }
                                        } else {
                                            ActivityPostDetails.this.edText.dismissDropDown();
                                        }
                                    }
                                }catch (Exception e){e.printStackTrace();}

						}else if(str.substring(0,1).equals("@")){
                                Log.e("3333", "3333");
                                searchValue = str;
                                last_text_edit = System.currentTimeMillis();
                                already_queried = false;
                                searchTaggedUser(searchValue);
							}
						}
			}

        }
    });




		//Back Button Click Listener
	rLayoutBack.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			onBackPressed();
		}
	});
	//Cancel Button Click Listener
	imgCancel.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			rlCommentReply.setVisibility(View.GONE);
			edText.setText("");
			// Leaving reply mode also drops the users tagged so far for this comment.
			listTaggedFriends=new ArrayList<>();
		}
	});

	//Button Unfollow user Click Listener
	rLayoutUnFollow.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(connectionDet.isConnectingToInternet()){
				// When the label equals text_perfil33, a tap works on the User_follow record
				// between the current user and userId. Any other label asks to confirm and then
				// calls unFollowUser.
				if(txtUnFollow.getText().toString().equals(getString(R.string.text_perfil33))){
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityPostDetails.this);
					builder.setTitle(getString(R.string.text_perfil34));
					builder.setMessage(getString(R.string.text_perfil35));
					builder.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							cancelRequest(ParseUser.getCurrentUser().getObjectId(),userId);
						}

						private void cancelRequest(String getCurrentUserId,final String toId){
							ParseQuery<ParseObject> parseQuery = ParseQuery.getQuery("User_follow");
							parseQuery.whereEqualTo("follower_id", getCurrentUserId);
							parseQuery.whereEqualTo("followed_id", toId);
							parseQuery.findInBackground(new FindCallback<ParseObject>() {

								@Override
								public void done(List<ParseObject> objects, ParseException e) {
									if (e == null) {
										if(objects.size()>0){
											ParseObject parseObject=objects.get(0);
											// With status "1" the record is not deleted. The user
											// is added to the home screen's friends list and the
											// local database, and a dialog is shown instead.
											if(parseObject.getString("status").equals("1")){
												ActivityHome.getInstance().listFriends.add(toId);
												long getId=userDatabase.insertUserData(toId, getName, getUsername, getEmail, getImageProfile, "1","");
												Log.e("getId::::","::::"+getId);
												alreadyAcceptRequest();
											}else{
												// Any other status deletes the record. The local row
												// is removed and the follow button shown only after
												// the delete succeeds.
												parseObject.deleteInBackground(new DeleteCallback() {
													@Override
													public void done(ParseException e) {
														if(e == null){
															userDatabase.deleteUnfollowedUser(userId);
															rLayoutUnFollow.setVisibility(View.GONE);
															rLayoutFollow.setVisibility(View.VISIBLE);

															Toast.makeText(ActivityPostDetails.this, getString(R.string.noti_msg7),Toast.LENGTH_SHORT).show();
														}else{
															Log.e("error><><", "><><" + e.toString());
															// userId is copied at failure time and passed in, so
															// the dialog acts on that id.
															String s=userId;
															alreadyDeleteRequest(s);
														}
													}
												});
											}
										}else{
											String s=userId;
											alreadyDeleteRequest(s);
										}
									} else {
										String s=userId;
										alreadyDeleteRequest(s);
									}
								}

								private void alreadyAcceptRequest(){
									AlertDialog.Builder builder5 = new AlertDialog.Builder(ActivityPostDetails.this);
									builder5.setTitle(getString(R.string.text_postsdetail2));
									builder5.setMessage(getString(R.string.text_postsdetail3));
									builder5.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
									builder5.create().show();
								}

								// The local row and the buttons change only when OK is tapped, not
								// when the dialog first appears.
								private void alreadyDeleteRequest(final String s){
									AlertDialog.Builder builder5 = new AlertDialog.Builder(ActivityPostDetails.this);
									builder5.setTitle(getString(R.string.text_perfil36));
									builder5.setMessage(getString(R.string.text_perfil37));
									builder5.setPositiveButton(getString(R.string.text_ok), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											userDatabase.deleteUnfollowedUser(s);
											rLayoutUnFollow.setVisibility(View.GONE);
											rLayoutFollow.setVisibility(View.VISIBLE);
											dialog.dismiss();
										}
									});
									builder5.create().show();
								}
							});
						}
					});
					builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{

					final Dialog dialog = new Dialog(ActivityPostDetails.this);
					dialog.setContentView(R.layout.layout_unfollow_user);
					// Only the two buttons close this dialog, not a touch outside it.
					dialog.setCanceledOnTouchOutside(false);
					TextView txtUserName=dialog.findViewById(R.id.txtUserName);
					TextView txtCancel=dialog.findViewById(R.id.txtCancel);
					TextView txtUnfollowUser=dialog.findViewById(R.id.txtUnfollowUser);
					txtUserName.setTypeface(typeLatoBold);
					txtCancel.setTypeface(typeLatoBold);
					txtUnfollowUser.setTypeface(typeLatoBold);
					txtUserName.setText(getName);
					// The name is shown followed by "?".
					txtUserName.append("?");
					txtCancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					txtUnfollowUser.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							txtUnFollow.setVisibility(View.INVISIBLE);
							pBarUnFollow.setVisibility(View.VISIBLE);
							// Both follow buttons stay disabled while the unfollow request runs,
							// so the two actions cannot overlap.
							rLayoutFollow.setEnabled(false);
							rLayoutUnFollow.setEnabled(false);
							unFollowUser(userId);

						}
					});
					dialog.show();
				}
			}else{
				Toast.makeText(ActivityPostDetails.this, getString(R.string.erro_internet),Toast.LENGTH_SHORT).show();
			}
		}
	});
	//Buton follow user Click Listener
	rLayoutFollow.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if(connectionDet.isConnectingToInternet()){
				txtFollow.setVisibility(View.INVISIBLE);
				pBarFollow.setVisibility(View.VISIBLE);
				rLayoutFollow.setEnabled(false);
				rLayoutUnFollow.setEnabled(false);
				// Profile type "1" and "0" pick different follow calls. Any other value starts no
				// request after the buttons are disabled. A null value throws here.
				if(getProfile_type.equals("1")){
					followPublicUser(userId,getEmail,getUsername,getName,getImageProfile);
				}else if(getProfile_type.equals("0")){
					followUser(userId,getEmail,getUsername,getName,getImageProfile);
				}
			}else{
				Toast.makeText(ActivityPostDetails.this, getString(R.string.erro_internet),Toast.LENGTH_SHORT).show();
			}
		}
	});

}

}
