package com.test.enter;

import android.view.animation.Animation;

/**
 * Chains three logo fades, with logoIndex 0, 1 and 2 selecting the view. Each end hides the
 * current logo, advances the index and starts the next fade.
 */
final class LogoAnimationListener implements Animation.AnimationListener {
    LogoAnimationListener(LogoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // Once the index reaches 3 no case matches, so any later callback does nothing.
        switch(this.activity.logoIndex) {
            case 0:
                this.activity.logoIndex++;
                // 4 is View.INVISIBLE, so the logo keeps its layout space while hidden.
                this.activity.mmLogoView.setVisibility(4);
                this.activity.mmLogoView.setAnimation((Animation) null);
                this.activity.sqexLogoView.startAnimation(this.activity.fadeAnimationSetB);
                break;
            case 1:
                this.activity.logoIndex++;
                this.activity.sqexLogoView.setVisibility(4);
                this.activity.sqexLogoView.setAnimation((Animation) null);
                this.activity.ppgLogoView.startAnimation(this.activity.fadeAnimationSetC);
                break;
            case 2:
                this.activity.logoIndex++;
                this.activity.ppgLogoView.setVisibility(4);
                this.activity.ppgLogoView.setAnimation((Animation) null);
                // After the third logo the index becomes 3 and the mode select page opens.
                this.activity.GoModeSelectPage();
                break;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 0 is View.VISIBLE; each logo is made visible as its fade starts.
        switch(this.activity.logoIndex) {
            case 0:
                this.activity.mmLogoView.setVisibility(0);
                break;
            case 1:
                this.activity.sqexLogoView.setVisibility(0);
                break;
            case 2:
                this.activity.ppgLogoView.setVisibility(0);
                break;
        }
    }

    final LogoActivity activity;
}
