package com.zalnevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.meldeto.EmptyAdapter;
import com.meldeto.NotificationsAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.listener.OnLoadMoreListener;
import com.models.NotificationsGetSet;
import com.models.RequestGetSet;
import com.fenranix.ActivityHome;
import com.fenranix.ActivitySeeAllRequests;
import com.fenranix.ActivityUserProfile;
import com.fenranix.R;
import com.parse.DeleteCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SendCallback;
import com.velrebex.ParseFirebaseMessagingService;
import com.utils.NonSwipeableViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsFragment extends Fragment {

    public static final String ARG_PAGE = "Acc_PAGE";
    public static NotificationsFragment instance;

    private RecyclerView recycler_viewNoti;
    private NotificationsAdapter notificationsAdapter;
    private ProgressBar pBar;
    private EmptyAdapter emptyAdapter;
    private NotificationsGetSet notiGetSet;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RequestGetSet requestGetSet;
    private FragmentAdapter pagerAdapter;

    private NonSwipeableViewPager viewPagerRequests;
    private TextView viewTop, txtFriendRequests, txtSeeAll;

    public List<RequestGetSet> listFollowRequests = new ArrayList<>();
    public List<NotificationsGetSet> listNotifications = new ArrayList<>();
    public List<NotificationsGetSet> listAllNotifications = new ArrayList<>();

    private Typeface typeLatoRegular, typeLatoBold;
    private int loadType = 1, pageScroll = 15, loadMoreFlag = 0, skipItems = 0;
    public int loopnumber = 0;
    private String timeStamp = "";
    private boolean isVisibleUser = false;

    public int isUpdate = 0;

    private IntentFilter filter = new IntentFilter(ParseFirebaseMessagingService.BROADCAST_ACTION_NOTI);


    /**
     * The page index is kept in the arguments under ARG_PAGE.
     */
    public static NotificationsFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static NotificationsFragment getInstance() {
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance returns the fragment whose onCreate ran last.
        instance = this;
        loopnumber = 0;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_notifications_frag, container, false);
        uiInitialize(rootView);
        initializeTypeFace();

        try {
            // The receiver is registered each time the view is created. A failure is logged, and
            // the fragment then works without live updates.
            getActivity().registerReceiver(notiReceiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    private void initializeTypeFace() {
        typeLatoRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Lato-Bold.ttf");
    }

    private void uiInitialize(View rootView) {
        viewPagerRequests = rootView.findViewById(R.id.viewPagerRequests);
        viewTop = rootView.findViewById(R.id.viewTop);
        txtFriendRequests = rootView.findViewById(R.id.txtFriendRequests);
        txtSeeAll = rootView.findViewById(R.id.txtSeeAll);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets paging to the first page and reloads the pending requests
                // along with it.
                pageScroll = 15;
                skipItems = 0;
                if (notificationsAdapter != null) {
                    notificationsAdapter.setLoadedTrue();
                }
                loadType = 1;
                getUserNotifications(loadType);
                fetchFriendsRequests();
            }
        });

        pBar = rootView.findViewById(R.id.pBar);
        recycler_viewNoti = rootView.findViewById(R.id.recycler_viewUsers);
        recycler_viewNoti.setLayoutManager(new LinearLayoutManager(getActivity()));

        txtSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ActivitySeeAllRequests.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            }
        });
    }

    private void getUserNotifications(final int val) {

        Log.e("getUserNotifications", "getUserNotifications");

        ParseQuery<ParseObject> mainquery = ParseQuery.getQuery("Notifications");
        // Only notifications addressed to the signed-in user are fetched; getCurrentUser must
        // return a user here.
        mainquery.whereEqualTo("to_id", ParseUser.getCurrentUser().getObjectId());
        mainquery.orderByDescending("createdAt");
        // include resolves the pointers in the same round trip, so the loop can read the sender's
        // name and image without another fetch.
        mainquery.include("parent_from");
        mainquery.include("parent_to");
        mainquery.orderByDescending("createdAt");
        mainquery.setLimit(15);
        mainquery.setSkip(skipItems);
        mainquery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                // Each reset is guarded on its own, so a failure on the spinner still lets the
                // refresh indicator stop and the result handling run.
                try {
                    pBar.setVisibility(View.GONE);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {
                    swipeRefreshLayout.setRefreshing(false);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                if (e == null) {
                    Log.e("objects.size():::", "objects.size():::" + objects.size());

                    // loopnumber holds the raw row count of the latest page, including rows
                    // skipped below for a missing sender.
                    loopnumber = objects.size();

                    // val 1 starts over and drops everything shown. val 2 keeps the accumulated
                    // list and clears only the per-page buffer, so listNotifications never holds
                    // more than the latest page.
                    if (val == 1) {
                        listNotifications = new ArrayList<NotificationsGetSet>();
                        listAllNotifications = new ArrayList<NotificationsGetSet>();
                    } else if (val == 2) {
                        listNotifications = new ArrayList<NotificationsGetSet>();
                    }

                    if (objects.size() > 0) {
                        for (int i = 0; i < objects.size(); i++) {
                            notiGetSet = new NotificationsGetSet();

                            ParseObject parseObject = objects.get(i);
                            ParseObject parseFrom = (ParseObject) parseObject.get("parent_from");
                            // Rows whose sender pointer did not resolve are skipped, so a page can
                            // add fewer than 15 items even when the query returned 15.
                            if (parseFrom != null && parseFrom.isDataAvailable()) {
                                Log.e("parseObject<><>", "<><>" + parseObject.getString("notification_type"));
                                notiGetSet.setNotificationType(parseObject.getString("notification_type"));
                                notiGetSet.setNotiId(parseObject.getObjectId());
                                notiGetSet.setFromId(parseObject.getString("from_id"));
                                notiGetSet.setToId(parseObject.getString("to_id"));
                                notiGetSet.setNotiTime(parseObject.getString("time"));
                                notiGetSet.setPostId(parseObject.getString("post_id"));
                                notiGetSet.setUserName(parseFrom.getString("name"));
                                if (parseFrom.has("profile_image")) {
                                    String url = parseFrom.getParseFile("profile_image").getUrl();
                                    notiGetSet.setUserImg(url);
                                } else {
                                    notiGetSet.setUserImg("");
                                }
                                listNotifications.add(notiGetSet);
                            }
                        }


                        // On a load-more reply the last item of listAllNotifications is the null
                        // placeholder that onLoadMore appended. It has to come out before the new
                        // page is appended, or a loading row would stay in the middle of the list.
                        if (loadType == 2) {
                            // Drop the loading placeholder added by onLoadMore
                            listAllNotifications.remove(listAllNotifications.size() - 1);
                            notificationsAdapter.notifyItemRemoved(listAllNotifications.size());
                        }

                        listAllNotifications.addAll(listNotifications);


                        // From here the field loadType, read when the reply arrives, chooses
                        // between rebuilding the adapter and appending. val was fixed at call time
                        // and only decided which lists were cleared.
                        if (loadType == 1) {

                            loadMoreFlag = 0;
                            Log.e("loadMoreFlag88882222::", "::" + loadMoreFlag);
                            if (listAllNotifications.size() > 0) {
                                recycler_viewNoti.setVisibility(View.VISIBLE);
                                // A first-page load always builds a new adapter and attaches the
                                // load-more listener to it, so the paging state starts fresh.
                                notificationsAdapter = new NotificationsAdapter(getActivity(), listAllNotifications, recycler_viewNoti);
                                recycler_viewNoti.setAdapter(notificationsAdapter);
                                setOnScrollListener();
                            } else {
                                emptyAdapter = new EmptyAdapter(getString(R.string.noti_found));
                                recycler_viewNoti.setAdapter(emptyAdapter);
                            }
                        } else if (loadType == 2) {
                            loadMoreFlag = 0;
                            notificationsAdapter.notifyItemRangeInserted(listAllNotifications.size() - listNotifications.size(), listNotifications.size());
                            notificationsAdapter.setLoaded();
                        }
                    } else {

                        // An empty reply while rows are already shown is taken as the end of a
                        // load-more, so the last item is removed as the placeholder. loadMoreFlag
                        // is left at 1, so onLoadMore makes no further requests until a first-page
                        // load returns rows and resets it.
                        if (listAllNotifications.size() > 0) {
                            listAllNotifications.remove(listAllNotifications.size() - 1);
                            notificationsAdapter.notifyItemRemoved(listAllNotifications.size());
                            notificationsAdapter.setLoaded();
                        } else {
                            emptyAdapter = new EmptyAdapter(getString(R.string.noti_found));
                            recycler_viewNoti.setAdapter(emptyAdapter);
                        }
                    }
                } else {
                    // On a query error the whole list is replaced by the empty message, including
                    // pages already shown.
                    Log.e("errorIs::", "::" + e.toString());
                    emptyAdapter = new EmptyAdapter(getString(R.string.noti_found));
                    recycler_viewNoti.setAdapter(emptyAdapter);
                }
            }
        });
    }

    private void setOnScrollListener() {

        Log.e("setOnScrollListener<>", "setOnScrollListener<>");

        notificationsAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.e("onLoadMore<>", "onLoadMore<>");

                // loadMoreFlag guards against overlapping requests. It stays 1 until a page with
                // rows comes back, so repeated scroll events cannot append a second placeholder or
                // ask for the same offset twice.
                if (loadMoreFlag == 0) {
                    loadMoreFlag = 1;
                    // Null item shows the loading footer
                    listAllNotifications.add(null);
                    notificationsAdapter.notifyItemInserted(listAllNotifications.size() - 1);
                    loadType = 2;
                    pageScroll = pageScroll + 15;
                    // Offsets advance by the page size of 15 used in setLimit. The first load
                    // skips 0 and the first load-more skips 15. The second load-more skips 30 and
                    // gets rows 31 to 45.
                    skipItems = skipItems + 15;
                    getUserNotifications(loadType);
                }
            }
        });
    }

    /**
     * A new-notification broadcast resets paging and reloads the first page and the pending
     * requests, the same as pull-to-refresh.
     */
    BroadcastReceiver notiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // The badge is read from the custom view of tab 3 and hidden only while this page
                // is visible. Any lookup failure is caught here, so the reload below still runs.
                if (isVisibleUser) {
                    try {
                        RelativeLayout relNotiCount = (RelativeLayout) ActivityHome.getInstance().tabLayout.getTabAt(3).getCustomView().findViewById(R.id.rLayoutBadge);
                        relNotiCount.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Log.e("notiReceiver", "notiReceiver");

                pageScroll = 15;
                skipItems = 0;
                if (notificationsAdapter != null) {
                    notificationsAdapter.setLoadedTrue();
                }
                loadType = 1;
                getUserNotifications(loadType);
                fetchFriendsRequests();
            } catch (Exception e) {
                Log.e("notiReceiverCatch", "notiReceiverCatch");
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleUser) {
        super.setUserVisibleHint(isVisibleUser);
        Log.e("isVisibleUser}}}", "isVisibleUser}}}" + isVisibleUser);
        this.isVisibleUser = isVisibleUser;
        if (isVisibleUser) {
            Log.e("isVisibleToUser", "isVisibleToUser");
            pageScroll = 15;
            if (notificationsAdapter != null) {
                notificationsAdapter.setLoadedTrue();
            }
            loadType = 1;
            skipItems = 0;
            if (listNotifications != null) {
                if (listNotifications.size() == 0) {
                    if (pBar != null) {
                        pBar.setVisibility(View.VISIBLE);
                    }
                    getUserNotifications(loadType);
                }
            } else {
                if (pBar != null) {
                    pBar.setVisibility(View.VISIBLE);
                }
                getUserNotifications(loadType);
            }
            fetchFriendsRequests();
        }

    }

    /**
     * Pending requests are User_follow rows for the current user with status "0"; accepting sets
     * status to "1". A query error leaves the section as it was.
     */
    private void fetchFriendsRequests() {
        ParseQuery<ParseObject> mainquery = ParseQuery.getQuery("User_follow");
        mainquery.whereEqualTo("followed_id", ParseUser.getCurrentUser().getObjectId());
        mainquery.whereEqualTo("status", "0");
        mainquery.include("parent_follower");
        mainquery.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> objects, ParseException e) {
                if (e == null) {
                    if (objects.size() > 0) {
                        viewPagerRequests.setVisibility(View.VISIBLE);
                        viewTop.setVisibility(View.VISIBLE);
                        txtFriendRequests.setVisibility(View.VISIBLE);

                        // See all appears only with two or more requests.
                        if (objects.size() > 1) {
                            txtSeeAll.setVisibility(View.VISIBLE);
                        }

                        listFollowRequests = new ArrayList<RequestGetSet>();
                        for (int i = 0; i < objects.size(); i++) {
                            requestGetSet = new RequestGetSet();
                            ParseObject parseObject = objects.get(i);
                            requestGetSet.setToId(parseObject.getString("followed_id"));
                            // Rows without a follower pointer are left out, so the pager can hold
                            // fewer items than the query returned.
                            if (parseObject.has("parent_follower")) {
                                ParseObject parseObject1 = (ParseObject) parseObject.get("parent_follower");
                                requestGetSet.setFromId(parseObject1.getObjectId());
                                requestGetSet.setUserName(parseObject1.getString("user_name"));
                                requestGetSet.setUserFullName(parseObject1.getString("name"));
                                try {
                                    if (parseObject1.has("profile_image")) {
                                        String url = parseObject1.getParseFile("profile_image").getUrl();
                                        requestGetSet.setUserImg(url);
                                    } else {
                                        requestGetSet.setUserImg("");
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                listFollowRequests.add(requestGetSet);
                            }
                        }

                        // The adapter keeps the same list object as listFollowRequests. Removing
                        // from listFollowRequests in the click handlers therefore also shrinks
                        // what getCount reports.
                        pagerAdapter = new FragmentAdapter(listFollowRequests);
                        viewPagerRequests.setAdapter(pagerAdapter);
                        if (listFollowRequests.size() < 2) {
                            txtSeeAll.setVisibility(View.GONE);
                        }

                        // With pending requests and no notifications, the notification list is
                        // hidden so the request pager stands alone. Accepting or declining shows
                        // it again.
                        if (listAllNotifications.size() <= 0) {
                            recycler_viewNoti.setVisibility(View.GONE);
                        }

                    } else {
                        viewPagerRequests.setVisibility(View.GONE);
                        viewTop.setVisibility(View.GONE);
                        txtFriendRequests.setVisibility(View.GONE);
                        txtSeeAll.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Pager of pending follow requests, one inflated layout_friends_request view per page. The
     * page view itself is the key object, which isViewFromObject compares by identity.
     */
    private class FragmentAdapter extends PagerAdapter {

        private List<RequestGetSet> listRequests;

        public FragmentAdapter(List<RequestGetSet> listRequests) {
            this.listRequests = listRequests;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return listRequests.size();
        }

        // Pages capture their position, so after a removal every page is rebuilt.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = mLayoutInflater.inflate(R.layout.layout_friends_request, container, false);
            final RequestGetSet request = listRequests.get(position);


            final RelativeLayout rlFollow = (RelativeLayout) itemView.findViewById(R.id.rLayoutFollow);
            RelativeLayout rlCross = (RelativeLayout) itemView.findViewById(R.id.rLayoutDelete);
            ImageView imgUser = (ImageView) itemView.findViewById(R.id.imgUser);
            final TextView txtFollow = (TextView) itemView.findViewById(R.id.txtFollow);
            final ProgressBar pBarFollow = (ProgressBar) itemView.findViewById(R.id.pBarFollow);
            RelativeLayout rLayoutName = (RelativeLayout) itemView.findViewById(R.id.rlUserName);
            RelativeLayout rLayoutComment = (RelativeLayout) itemView.findViewById(R.id.rLayoutComment);

            final TextView txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtName.setTypeface(typeLatoRegular);
            TextView txtUsername = (TextView) itemView.findViewById(R.id.txtUserName);
            // The full name must be non-null and at least one character long. Its first character
            // is upper-cased and the rest kept, so "mia" shows as "Mia".
            txtName.setText(listRequests.get(position).getUserFullName().substring(0, 1).toUpperCase() + listRequests.get(position).getUserFullName().substring(1));
            txtUsername.setText(listRequests.get(position).getUserName());

            txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
                    // The request is captured when the page is built, so every handler on this page
                    // acts on it even if other requests were removed since.
                    intent.putExtra("userId", request.getFromId());
                    intent.putExtra("imgProfile", "");
                    intent.putExtra("position", "");
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });

            txtUsername.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
                    intent.putExtra("userId", request.getFromId());
                    intent.putExtra("imgProfile", "");
                    intent.putExtra("position", "");
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });

            rLayoutComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ActivityUserProfile.class);
                    intent.putExtra("userId", request.getFromId());
                    intent.putExtra("imgProfile", "");
                    intent.putExtra("position", "");
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });

            Log.e("getUserImg:::", ":::" + listRequests.get(position).getUserImg());

            try {
                // Images are fit-centered, then circle-cropped, at 100 by 100 pixels. Any
                // exception from the Glide setup is logged and the page is still returned.
                RequestOptions requestOptions = RequestOptions.fitCenterTransform();
                requestOptions = requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                requestOptions = requestOptions.apply(RequestOptions.circleCropTransform());
                requestOptions = requestOptions.override(100, 100);
                Glide.with(getActivity()).load(listRequests.get(position).getUserImg()).apply(requestOptions).transition(DrawableTransitionOptions.withCrossFade()).into(imgUser);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            rlFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    txtFollow.setVisibility(View.INVISIBLE);
                    pBarFollow.setVisibility(View.VISIBLE);
                    acceptFollowRequest(request.getFromId(), request.getToId(), txtFollow, pBarFollow);
                    if (listAllNotifications.size() <= 0) {
                        recycler_viewNoti.setVisibility(View.VISIBLE);
                    }
                }

                // The follow row is found by follower and followed ids, and only the first match
                // is updated to status "1". If nothing matches, a dialog is shown, and the request
                // is dropped from the list once OK is pressed. A query or save error shows its
                // message and keeps the request.
                private void acceptFollowRequest(final String fromId, final String toId, final TextView followText, final ProgressBar bar) {
                    ParseQuery<ParseObject> mainquery = ParseQuery.getQuery("User_follow");
                    mainquery.whereEqualTo("follower_id", fromId);
                    mainquery.whereEqualTo("followed_id", toId);
                    mainquery.findInBackground(new FindCallback<ParseObject>() {
                        @Override
                        public void done(List<ParseObject> objects, ParseException e) {
                            if (e == null) {
                                if (objects.size() > 0) {
                                    ParseObject parseObject = objects.get(0);
                                    parseObject.put("status", "1");
                                    // The label is restored either way. The toast, the push to the
                                    // requester and the local removal happen only when the save
                                    // succeeds.
                                    parseObject.saveInBackground(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            followText.setVisibility(View.VISIBLE);
                                            bar.setVisibility(View.GONE);

                                            if (e != null) {
                                                Log.e("error><><", "><><" + e.toString());
                                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                return;
                                            }

                                            Toast.makeText(getActivity(), getActivity().getString(R.string.noti_msg1) + request.getUserName() + getActivity().getString(R.string.noti_msg2), Toast.LENGTH_SHORT).show();
                                            sendNotificationToUser(request.getFromId(), request.getUserFullName());
                                            // Removing from listFollowRequests also removes from
                                            // listRequests, since both name the same list; the
                                            // size check below therefore sees the new count.
                                            listFollowRequests.remove(request);
                                            checkListSize();
                                            if (listRequests.size() == 0) {
                                                viewPagerRequests.setVisibility(View.GONE);
                                                viewTop.setVisibility(View.GONE);
                                                txtFriendRequests.setVisibility(View.GONE);
                                                txtSeeAll.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                } else {
                                    followText.setVisibility(View.VISIBLE);
                                    bar.setVisibility(View.GONE);
                                    alreadyAcceptRequest();
                                }
                            } else {
                                followText.setVisibility(View.VISIBLE);
                                bar.setVisibility(View.GONE);
                                Log.e("error><><", "><><" + e.toString());
                                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        private void alreadyAcceptRequest() {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle(getActivity().getString(R.string.noti_msg3));
                            builder.setMessage(getActivity().getString(R.string.noti_msg4));
                            builder.setPositiveButton(getActivity().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    listFollowRequests.remove(request);
                                    checkListSize();
                                    if (listRequests.size() == 0) {
                                        viewPagerRequests.setVisibility(View.GONE);
                                        viewTop.setVisibility(View.GONE);
                                        txtFriendRequests.setVisibility(View.GONE);
                                        txtSeeAll.setVisibility(View.GONE);
                                    }
                                }
                            });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    });
                }
            });

            rlCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Declining asks for confirmation first. Only the first matching User_follow
                    // row is deleted. The local item is removed only after the delete succeeds or
                    // after OK on the dialog shown when no matching row exists. A query or delete
                    // error shows its message and keeps the item.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getActivity().getString(R.string.noti_msg5));
                    builder.setMessage(getActivity().getString(R.string.noti_msg6));
                    builder.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (listAllNotifications.size() <= 0) {
                                recycler_viewNoti.setVisibility(View.VISIBLE);
                            }
                            removeFromUserFollowTable(request.getFromId(), request.getToId());
                        }

                        private void removeFromUserFollowTable(String fromId, String toId) {
                            ParseQuery<ParseObject> mainquery = ParseQuery.getQuery("User_follow");
                            mainquery.whereEqualTo("follower_id", fromId);
                            mainquery.whereEqualTo("followed_id", toId);
                            mainquery.findInBackground(new FindCallback<ParseObject>() {
                                @Override
                                public void done(List<ParseObject> objects, ParseException e) {
                                    if (e == null) {
                                        if (objects.size() > 0) {
                                            Log.e("objects.size()::", "::" + objects.size());
                                            objects.get(0).deleteInBackground(new DeleteCallback() {
                                                @Override
                                                public void done(ParseException e) {
                                                    if (e == null) {
                                                        Log.e("done::", "::");
                                                        listFollowRequests.remove(request);
                                                        checkListSize();
                                                        Toast.makeText(getActivity(), getActivity().getString(R.string.noti_msg7), Toast.LENGTH_SHORT).show();
                                                        if (listRequests.size() == 0) {
                                                            viewPagerRequests.setVisibility(View.GONE);
                                                            viewTop.setVisibility(View.GONE);
                                                            txtFriendRequests.setVisibility(View.GONE);
                                                            txtSeeAll.setVisibility(View.GONE);
                                                        }
                                                    } else {
                                                        Log.e("error><><", "><><" + e.toString());
                                                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            });
                                        } else {
                                            alreadyDeleteRequest();
                                        }
                                    } else {
                                        Log.e("error><><", "><><" + e.toString());
                                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                private void alreadyDeleteRequest() {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getActivity().getString(R.string.noti_msg3));
                                    builder.setMessage(getActivity().getString(R.string.noti_msg4));
                                    builder.setPositiveButton(getActivity().getString(R.string.text_ok), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                            listFollowRequests.remove(request);
                                            checkListSize();
                                            if (listRequests.size() == 0) {
                                                viewPagerRequests.setVisibility(View.GONE);
                                                viewTop.setVisibility(View.GONE);
                                                txtFriendRequests.setVisibility(View.GONE);
                                                txtSeeAll.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    alert.show();
                                }
                            });
                        }
                    });
                    builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

            container.setTag(position);

            container.addView(itemView);

            return itemView;
        }

        /**
         * Refreshes the pager after a removal and hides See all once fewer than two requests
         * remain.
         */
        private void checkListSize() {

            Log.e("checkListSize::", "checkListSize::");

            pagerAdapter.notifyDataSetChanged();
            if (listRequests.size() < 2) {
                txtSeeAll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * No push is sent when fromId is the current user. Otherwise a push goes out only when the
     * recipient's Settings row exists and has push_accept_follow_request. That value is passed
     * through unchanged as notiFlag.
     */
    private void sendNotificationToUser(final String fromId, final String userFullName) {
        if (!fromId.equals(ParseUser.getCurrentUser().getObjectId())) {
            ParseQuery<ParseObject> mainquery = ParseQuery.getQuery("Settings");
            mainquery.whereEqualTo("user_id", fromId);
            mainquery.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    if (e == null) {
                        if (object.has("push_accept_follow_request")) {
                            String notiFlag = object.getString("push_accept_follow_request");
                            sendNotification(fromId, userFullName, notiFlag);
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds an aps payload with badge, sound and an alert carrying the sender's id and name. It
     * pushes this to the recipient's active installations and, independently of the push result,
     * stores a Notifications row.
     */
    private void sendNotification(String toId, String userFullName, String notiFlag) {
        // The pattern is day-month-year, an underscore, 24-hour time and an AM/PM marker in the
        // default locale. The string is stored as the row's time field.
        timeStamp = new SimpleDateFormat("dd-MM-yyyy_HH:mm:ss a").format(new Date());
        JSONObject main = new JSONObject();
        JSONObject aps = new JSONObject();
        JSONObject alert = new JSONObject();
        // Each put has its own try, so one failing key does not stop the rest of the payload being
        // built.
        try {
            alert.put("body", ParseUser.getCurrentUser().getString("name") + getActivity().getString(R.string.noti_msg8));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            alert.put("pushType", "follow_request_accept");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            alert.put("notiFlag", notiFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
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
            aps.put("badge", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            aps.put("sound", "chime.aiff");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            aps.put("alert", alert);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            main.put("aps", aps);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ParsePush push = new ParsePush();
        ParseQuery<ParseInstallation> query = ParseInstallation.getQuery();
        // Both filters compare strings, so installations match only if userId and isActive are
        // stored as strings.
        query.whereEqualTo("userId", toId);
        query.whereEqualTo("isActive", "1");
        push.setData(main);
        push.setQuery(query);
        push.sendInBackground(new SendCallback() {
            @Override
            public void done(ParseException e) {
                Log.e("done:::", "done");
                if (e == null) {
                    Log.e("send notifications:::", "send notifications");
                } else {
                    Log.e("error in noti send:::", "error in noti send");
                }
            }
        });
        // This row is what getUserNotifications reads on the recipient's side through to_id, with
        // parent_from resolved by include. It is saved even if the push fails.
        ParseObject insertNoti = new ParseObject("Notifications");
        insertNoti.put("from_id", ParseUser.getCurrentUser().getObjectId());
        insertNoti.put("to_id", toId);
        insertNoti.put("notification_type", "follow_request_accept");
        insertNoti.put("time", timeStamp);
        insertNoti.put("post_id", "");
        // createWithoutData builds the pointers from ids alone, without a fetch.
        insertNoti.put("parent_from", ParseObject.createWithoutData("_User", ParseUser.getCurrentUser().getObjectId()));
        insertNoti.put("parent_to", ParseObject.createWithoutData("_User", toId));
        insertNoti.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {

            }
        });
    }


    @Override
    public void onDestroyView() {
        try {
            getActivity().unregisterReceiver(notiReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("NotiFragOnResume:::", "NotiFragOnResume:::" + listFollowRequests.size());
        // isUpdate is public. When it is 1, resume re-syncs the request section with
        // listFollowRequests once and clears the flag.
        if (isUpdate == 1) {
            isUpdate = 0;
            try {
                // pagerAdapter stays null until a request fetch returns rows, so this call can
                // throw.
                pagerAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (listFollowRequests.size() == 0) {
                viewPagerRequests.setVisibility(View.GONE);
                viewTop.setVisibility(View.GONE);
                txtFriendRequests.setVisibility(View.GONE);
                txtSeeAll.setVisibility(View.GONE);
            } else if (listFollowRequests.size() > 0) {
                viewPagerRequests.setVisibility(View.VISIBLE);
                viewTop.setVisibility(View.VISIBLE);
                txtFriendRequests.setVisibility(View.VISIBLE);
                // See all is hidden first and shown again only for two or more requests, the same
                // rule as checkListSize.
                txtSeeAll.setVisibility(View.GONE);

                if (listFollowRequests.size() > 1) {
                    txtSeeAll.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
