/*
 * Shows one web page in a WebView, with the address and the title text taken from the launching
 * Intent's "url" and "description" extras. onCreate applies the theme saved in preferences,
 * inflates the layout, reads the extras, binds the views and wires the buttons, and only then
 * loads url. getIntentValues and uiInitialize must both run before the WebView calls below them.
 * CustomWebViewClient keeps the WebView hidden while a page loads, then reveals it and removes the
 * loading overlay. An options popup opens the same url in another app or copies it to the
 * clipboard.
 */
package com.fenranix;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.zalnevan.LoginUserProfileFragment;

public class ActivityUrl extends AppCompatActivity
{
    private WebView mWebView;
    private RelativeLayout telaload,rLayoutBack,rLayoutOpc;
    /**
     * Both start as empty strings and are replaced only by non-null extras in getIntentValues, so
     * neither is ever null when loadUrl and setText read them.
     */
    private String description = "",url = "";
    private Typeface typeLatoRegular,typeLatoBold,typeLatoSemiBold;
    private TextView txtAppTitle;
    /**
     * Holds the most recent popup; its click listeners dismiss through this field, so they act on
     * whichever popup showUrlOptions created last.
     */
    private PopupWindow mDropdown = null;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the inflated views take its attributes; a
        // true "temaCondition" flag picks the dark theme, and an absent flag defaults to false.
        SharedPreferences themePreferences = getSharedPreferences("temaCheck", 0);
        boolean themeCheck = themePreferences.getBoolean("temaCondition", false);
        if (themeCheck) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
        setContentView(R.layout.layout_media_url);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS only exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        telaload  = findViewById(R.id.telaload);
        txtAppTitle = findViewById(R.id.txtAppTitle);
        rLayoutBack = findViewById(R.id.rLayoutBack);
        rLayoutOpc = findViewById(R.id.rLayoutOpc);

        mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        // Typefaces are read from assets once here and reused by every popup showUrlOptions
        // builds.
        typeLatoRegular = Typeface.createFromAsset(getAssets(), "fonts/Lato-Regular.ttf");
        typeLatoBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Bold.ttf");
        typeLatoSemiBold = Typeface.createFromAsset(getAssets(), "fonts/Lato-Semibold.ttf");

        // Has to run before loadUrl and setText further down, which read url and description.
        getIntentValues();

        // Assigns mWebView, so it must precede the WebView settings and loadUrl calls below.
        uiInitialize();

        rLayoutOpc.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showUrlOptions();
            }
        });

        // After one second, asks the LoginUserProfileFragment singleton to drop its adapter; any
        // exception thrown there is printed and ignored, so the delayed task cannot crash this
        // screen.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try{
                    LoginUserProfileFragment.getInstance().setNullAdapter();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 1000);

        // JavaScript is enabled before loadUrl so the first page already runs with it.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(url);

        txtAppTitle.setText(description);

        mWebView.setWebViewClient(new CustomWebViewClient());
    }

    /**
     * Builds a new popup on every tap, shows it centred, then dims the activity behind it, and
     * returns the popup also kept in mDropdown.
     */
    private PopupWindow showUrlOptions()
    {
        @SuppressWarnings("deprecation")
        Display d = getWindowManager().getDefaultDisplay();
        Point p = new Point();
        d.getSize(p);

        final View layout = mInflater.inflate(R.layout.layout_url_option, null);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 0, 20, 0);
        // Both specs 0 mean UNSPECIFIED with size 0, so the layout measures at its natural size
        // before going into a wrap_content popup.
        layout.measure(0, 0);

        layout.setLayoutParams(layoutParams);
        // The final true makes the popup focusable, so back presses and outside touches go to it
        // rather than to the activity.
        mDropdown = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mDropdown.update(20, 20, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDropdown.setOutsideTouchable(true);
        mDropdown.setTouchable(true);


        Drawable d1 = getResources().getDrawable(R.drawable.custom_popup_text_bg);
        mDropdown.setBackgroundDrawable(d1);

        final TextView txtBrowser = layout.findViewById(R.id.txtBrowser);
        final TextView txtCopy = layout.findViewById(R.id.txtCopy);

        txtBrowser.setTypeface(typeLatoBold);
        txtCopy.setTypeface(typeLatoBold);

        // Showing before the listeners are attached is harmless, since clicks are only delivered
        // after this method returns to the UI thread.
        mDropdown.showAtLocation(rLayoutOpc, Gravity.CENTER, 0, 0);

        txtBrowser.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens url in whichever app handles ACTION_VIEW; if none exists the exception is
                // printed, and the popup is dismissed either way.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                mDropdown.dismiss();
            }
        });

        txtCopy.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("url", url);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(ActivityUrl.this, "URL is copied", Toast.LENGTH_SHORT).show();
                mDropdown.dismiss();
            }
        });

        // This must follow showAtLocation, because the window holding the WindowManager params
        // only exists once the popup is shown; from API 23 the content view is wrapped one level
        // deeper, so the window root is its grandparent instead of its parent.
        View container;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            container = (View) mDropdown.getContentView().getParent().getParent();
        } else {
            container = (View) mDropdown.getContentView().getParent();
        }
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams p1 = (WindowManager.LayoutParams) container.getLayoutParams();
        // dim the window behind the popup
        p1.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // dimAmount runs from 0 (no dimming) to 1 (fully black); 0.4 darkens the screen partly.
        p1.dimAmount = 0.4f;
        // Applies the changed flags to the popup window, which is already attached.
        windowManager.updateViewLayout(container, p1);

        return mDropdown;
    }

    private void uiInitialize()
    {
        mWebView = findViewById(R.id.webView);

        rLayoutBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The transition override comes right after finish so it applies to this exit.
                finish();
                overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            }
        });
    }

    private void getIntentValues()
    {
        if(getIntent().getStringExtra("url") != null)
        {
            url = getIntent().getStringExtra("url");
        }

        if(getIntent().getStringExtra("description") != null)
        {
            description = getIntent().getStringExtra("description");
        }
    }

    /**
     * Each page load, including redirects and links followed inside the page, hides the WebView at
     * its start and shows it at its finish; telaload is hidden on the first finish and nothing
     * here shows it again.
     */
    private class CustomWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            view.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            telaload.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Uses the same exit transition as the back button in the title bar.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
