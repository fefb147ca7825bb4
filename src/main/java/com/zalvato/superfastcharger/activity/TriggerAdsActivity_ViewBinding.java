/*
 * Connects TriggerAdsActivity to its layout. The constructor looks up four required views into the
 * activity's fields and routes taps on the refresh and close views to onClicked. unbind undoes all
 * of this and may be called only once per binding.
 */
package com.zalvato.superfastcharger.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.zalvato.superfastcharger.R;

public class TriggerAdsActivity_ViewBinding implements Unbinder {
    private TriggerAdsActivity target;

    private View refreshView;
    private View closeView;

    @UiThread
    public TriggerAdsActivity_ViewBinding(final TriggerAdsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another type, and
        // names the field in the message. The target fields must stay non-private for these
        // assignments to work.
        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layout_container, "field 'layoutContainer'", RelativeLayout.class);
        target.adContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainer'", RelativeLayout.class);
        target.lightBoxAnimation = Utils.findRequiredViewAsType(source, R.id.lightBoxAnimation, "field 'lightBoxAnimation'", LottieAnimationView.class);
        target.giftAnimationView = Utils.findRequiredViewAsType(source, R.id.giftAnimationView, "field 'giftAnimationView'", LottieAnimationView.class);
        view = Utils.findRequiredView(source, R.id.iv_refresh, "method 'onClicked'");
        refreshView = view;
        // DebouncingOnClickListener ignores a second click that arrives before the first has been
        // handled, so a double tap on refresh does not start two loads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_close, "method 'onClicked'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClicked(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        TriggerAdsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so a second unbind hits the check above and throws.
        this.target = null;

        target.layoutContainer = null;
        target.adContainer = null;
        target.lightBoxAnimation = null;
        target.giftAnimationView = null;

        // Removing the listeners means the views no longer hold references back to the activity.
        refreshView.setOnClickListener(null);
        refreshView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
