/*
 * Chains three logo fades, using the activity's logoIndex (0, 1, 2) to pick which logo is shown
 * when a fade starts and hidden when it ends. Each end starts the next fade set until the third
 * ends and the mode-select page opens. Every fade set must report to this listener for the chain
 * to advance.
 */
package com.test.enter;

import android.view.View;
import android.view.animation.Animation;

final class LogoAnimationListener implements Animation.AnimationListener {
    LogoAnimationListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        switch(this.activity.logoIndex) {
            case 0:
                // The index is raised before the next fade starts, so onAnimationStart for that
                // fade shows the next logo rather than the one being hidden.
                this.activity.logoIndex++;
                // Invisible rather than gone, so the logo keeps its layout space while hidden.
                this.activity.mmLogoView.setVisibility(View.INVISIBLE);
                this.activity.mmLogoView.setAnimation(null);
                this.activity.sqexLogoView.startAnimation(this.activity.fadeAnimationSetB);
                break;
            case 1:
                this.activity.logoIndex++;
                this.activity.sqexLogoView.setVisibility(View.INVISIBLE);
                this.activity.sqexLogoView.setAnimation(null);
                this.activity.ppgLogoView.startAnimation(this.activity.fadeAnimationSetC);
                break;
            // After the third logo, logoIndex is 3 and no case matches, so any later start or end
            // callback does nothing.
            case 2:
                this.activity.logoIndex++;
                this.activity.ppgLogoView.setVisibility(View.INVISIBLE);
                this.activity.ppgLogoView.setAnimation(null);
                this.activity.GoModeSelectPage();
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // each logo is made visible as its fade starts.
        switch(this.activity.logoIndex) {
            case 0:
                this.activity.mmLogoView.setVisibility(View.VISIBLE);
                break;
            case 1:
                this.activity.sqexLogoView.setVisibility(View.VISIBLE);
                break;
            case 2:
                this.activity.ppgLogoView.setVisibility(View.VISIBLE);
                break;
        }
    }

    final LogoActivity activity;
}
