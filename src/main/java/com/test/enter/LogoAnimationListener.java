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
                this.activity.firstLogoView.setVisibility(4);
                this.activity.firstLogoView.setAnimation((Animation) null);
                this.activity.secondLogoView.startAnimation(this.activity.fadeAnimationSetB);
                break;
            case 1:
                this.activity.logoIndex++;
                this.activity.secondLogoView.setVisibility(4);
                this.activity.secondLogoView.setAnimation((Animation) null);
                this.activity.thirdLogoView.startAnimation(this.activity.fadeAnimationSetC);
                break;
            case 2:
                this.activity.logoIndex++;
                this.activity.thirdLogoView.setVisibility(4);
                this.activity.thirdLogoView.setAnimation((Animation) null);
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
                this.activity.firstLogoView.setVisibility(0);
                break;
            case 1:
                this.activity.secondLogoView.setVisibility(0);
                break;
            case 2:
                this.activity.thirdLogoView.setVisibility(0);
                break;
        }
    }

    final LogoActivity activity;
}
