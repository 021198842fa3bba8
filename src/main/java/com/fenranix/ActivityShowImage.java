/*
 * Opens an image URL full screen: the window goes full screen, the back bar finishes with a slide
 * animation, and Glide loads the photo extra into the view. The loading spinner is hidden on both
 * success and failure.
 */
package com.fenranix;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Shows one image full screen. Started with the String extra photo (the image URL), from chat
 * images and another user's profile and cover photos. A spinner shows until the image is loaded.
 */
public class ActivityShowImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout is laid out without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.layout_show_image);
        final ProgressBar pBarImg = findViewById(R.id.pBarImg);
        ImageView imgFull = findViewById(R.id.imgFull);
        findViewById(R.id.rLayoutBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Glide.with(this).load(getIntent().getStringExtra("photo"))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        pBarImg.setVisibility(View.GONE);
                        // Returning false lets Glide still handle the result itself, showing the
                        // error or placeholder it has, if any.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        pBarImg.setVisibility(View.GONE);
                        // false here too, so Glide sets the loaded drawable into imgFull. The
                        // listener only hides the spinner.
                        return false;
                    }
                })
                .into(imgFull);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after finishing, so the slide-out replaces the default exit animation.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }
}
