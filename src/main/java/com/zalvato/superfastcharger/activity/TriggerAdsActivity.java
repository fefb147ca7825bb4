/*
 * Plays a gift animation while a native ad for "n_trigger" loads, then slides in the container
 * that holds the ad. showAd can be reached from the load callback when the gift has already
 * stopped, or from the gift's end listener when the ad loaded first. Either way, the ad waits for
 * the animation to finish. If the native ad fails, a "p_trigger" ad is loaded and shown instead
 * and the screen closes. If that also fails, a toast appears and the screen closes.
 */
package com.zalvato.superfastcharger.activity;

import android.animation.Animator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.airbnb.lottie.LottieAnimationView;
import com.zalvato.superfastcharger.R;
import com.zalvato.superfastcharger.core.AdCallback;
import com.zalvato.superfastcharger.core.AdManager;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class TriggerAdsActivity extends AppCompatActivity {
    @BindView(R.id.layout_container)
    RelativeLayout layoutContainer;

    @BindView(R.id.ad_container)
    RelativeLayout adContainer;

    @BindView(R.id.lightBoxAnimation)
    LottieAnimationView lightBoxAnimation;

    @BindView(R.id.giftAnimationView)
    LottieAnimationView giftAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_ads_trigger);
        ButterKnife.bind(this);

        giftAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The ad may have finished loading while the gift animation was running.
                if (AdManager.isAdLoaded(TriggerAdsActivity.this, "n_trigger")) {
                    showAd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        loadTriggerAd();
    }

    private void loadTriggerAd() {
        AdManager.loadAd(this, "n_trigger", new AdCallback() {
            @Override
            public void onAdLoaded() {
                // While the gift is still running, nothing happens here; the end listener set in
                // onCreate shows the ad once the animation stops.
                if (!giftAnimationView.isAnimating()) {
                    showAd();
                }
            }

            @Override
            public void onAdFailed() {
                showFallbackAd();
            }
        });
    }

    private void showAd() {
        showLayoutAnimation();
        AdManager.loadNativeAd(this, "n_trigger", adContainer, R.layout.layout_ad_trigger);
    }

    private void showFallbackAd() {
        AdManager.loadAd(this, "p_trigger", new AdCallback() {
            @Override
            public void onAdLoaded() {
                AdManager.showAd(TriggerAdsActivity.this, "p_trigger");
                finish();
            }

            @Override
            public void onAdFailed() {
                Toast.makeText(TriggerAdsActivity.this, "Oops… Try again later…", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Makes the container visible and slides it in over 300 ms. The two Lottie views are hidden
     * only when the slide stops, but their animations are cancelled right away.
     */
    private void showLayoutAnimation() {
        layoutContainer.setVisibility(View.VISIBLE);

        ViewAnimator.animate(layoutContainer)
                .slideTopIn()
                .duration(300L)
                .onStop(new AnimationListener.Stop() {
                    @Override
                    public void onStop() {
                        lightBoxAnimation.setVisibility(View.GONE);
                        giftAnimationView.setVisibility(View.GONE);
                    }
                })
                .start();

        lightBoxAnimation.cancelAnimation();
        giftAnimationView.cancelAnimation();
    }

    /**
     * Reverses showLayoutAnimation: over 200 ms the container moves up by 200 and fades to
     * transparent while staying VISIBLE. Both Lottie views become visible and replay, which lets
     * the end listener path run again.
     */
    private void hideLayoutAnimation() {
        ViewAnimator.animate(layoutContainer)
                .translationY(0, -200)
                .alpha(1, 0)
                .duration(200L)
                .start();

        lightBoxAnimation.setVisibility(View.VISIBLE);
        giftAnimationView.setVisibility(View.VISIBLE);

        lightBoxAnimation.playAnimation();
        giftAnimationView.playAnimation();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @OnClick
    public void onClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_refresh:
                hideLayoutAnimation();
                // Runs after hideLayoutAnimation, so the gift is already playing when the load
                // starts, and a fast load waits for the animation to end.
                loadTriggerAd();
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
