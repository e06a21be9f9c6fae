/*
 * At the end of an animation on the pattern-lock page, restores the prompt for the current mode
 * and returns the pattern view to Correct display with nothing drawn. It then sets mode back to 0
 * and empties the stored pattern, so entry starts over from the first step.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.animation.Animation;

import com.zenbevio.secure.customize.tc58.widget.LLLockPatternView;

class PatternStateResetAnimationListener implements Animation.AnimationListener
{
    final LLPayPatternLock patternLock;
    
    PatternStateResetAnimationListener(LLPayPatternLock patternLock)
    {
        this.patternLock = patternLock;
    }
    
    @Override
    public void onAnimationEnd(Animation paramAnimation)
    {
    	// The prompt is chosen before mode is reset, so a non-zero mode still shows the
    	// reset-setting text this one time.
    	if (this.patternLock.mode == 0) {
    		this.patternLock.messageText.setText(this.patternLock.getResources().getString(
                    this.patternLock.getStringId("ll_pattern_setting")));
    		}else{
    			this.patternLock.messageText.setText(this.patternLock.getResources().getString(
                        this.patternLock.getStringId("ll_reset_pattern_setting")));
    		}
        
        this.patternLock.patternView.setDisplayMode(LLLockPatternView.DisplayMode.Correct);
        this.patternLock.patternView.clearPattern();
        // start over with an empty pattern
        this.patternLock.mode = 0;
        // Emptied together with the mode reset, so later code sees mode 0 with no pattern carried
        // over from the failed attempt.
        this.patternLock.pattern = "";
    }
    
    @Override
    public void onAnimationRepeat(Animation paramAnimation)
    {
    }
    
    @Override
    public void onAnimationStart(Animation paramAnimation)
    {
    }
}
