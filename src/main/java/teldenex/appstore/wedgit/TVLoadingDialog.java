/*
 * A full-screen loading dialog: onCreate inflates the loading layout, sizes and horizontally
 * centres the logo, version image and image switcher with MeasureUtil figures, then starts the
 * frame animation held as the switcher's background. endLoading stops that frame animation, plays
 * the loading animation on the logo and dismisses the dialog when it ends. anim is set only by the
 * runnable posted from onCreate, so endLoading needs the dialog to have been shown and that
 * runnable to have run first.
 */
package teldenex.appstore.wedgit;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norvovex.R;

import teldenex.appstore.util.MeasureUtil;

public class TVLoadingDialog extends AlertDialog {
    private ImageSwitcher imageSwitcher;

    private ImageView logoImageView;
    private ImageView versionImageView;

    /**
     * Created with the dialog, so it posts to the looper of the thread that built it, normally the
     * main thread.
     */
    private Handler handler = new Handler();
    private Context mContext;
    private AnimationDrawable anim;

    public TVLoadingDialog(Context context) {
        super(context, R.style.progress_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tv_loading);

        // Stretches the window to fill the screen, so the top margins below place the images down
        // the whole screen.
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
                WindowManager.LayoutParams.FILL_PARENT);

        imageSwitcher = (ImageSwitcher) findViewById(R.id.image);
        logoImageView = (ImageView) findViewById(R.id.logo);
        versionImageView = (ImageView) findViewById(R.id.version);

        RelativeLayout.LayoutParams logoImageViewPa = (RelativeLayout.LayoutParams) logoImageView.getLayoutParams();
        logoImageViewPa.width = (int) MeasureUtil.getWidthSize(380);
        logoImageViewPa.height = (int) MeasureUtil.getHeightSize(380);
        logoImageViewPa.topMargin = (int) MeasureUtil.getHeightSize(170);
        logoImageViewPa.addRule(RelativeLayout.CENTER_HORIZONTAL);
        logoImageView.setLayoutParams(logoImageViewPa);

        RelativeLayout.LayoutParams versionImageViewPa = (RelativeLayout.LayoutParams) versionImageView.getLayoutParams();
        versionImageViewPa.width = (int) MeasureUtil.getWidthSize(480);
        versionImageViewPa.height = (int) MeasureUtil.getHeightSize(620);
        versionImageViewPa.topMargin = (int) MeasureUtil.getHeightSize(550);
        versionImageViewPa.addRule(RelativeLayout.CENTER_HORIZONTAL);
        versionImageView.setLayoutParams(versionImageViewPa);

        RelativeLayout.LayoutParams imageSwitcherPa = (RelativeLayout.LayoutParams) imageSwitcher.getLayoutParams();
        imageSwitcherPa.width = (int) MeasureUtil.getWidthSize(182);
        imageSwitcherPa.height = (int) MeasureUtil.getHeightSize(127);
        imageSwitcherPa.topMargin = (int) MeasureUtil.getHeightSize(730);
        imageSwitcherPa.addRule(RelativeLayout.CENTER_HORIZONTAL);
        imageSwitcher.setLayoutParams(imageSwitcherPa);

        // Posting, even with zero delay, defers the start until after onCreate returns and the
        // current message is done.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The switcher's background must be an AnimationDrawable, or this cast throws.
                anim = (AnimationDrawable) imageSwitcher.getBackground();
                anim.start();
            }

        }, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public void endLoading() {
        // Posted so the stop and the logo animation run on the handler's thread, after whatever is
        // running now.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Dismissing only at the end keeps the dialog visible while the logo
                        // animation plays.
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                anim.stop();
                logoImageView.startAnimation(animation);
            }
        }, 0);
    }
}
