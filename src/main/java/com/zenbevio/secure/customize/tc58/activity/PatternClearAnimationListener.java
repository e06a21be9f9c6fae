/*
 * Runs when an animation on the pattern-lock page ends. Mode 0 restores the pattern-setting prompt
 * and any other mode the reset-setting prompt; the pattern view then returns to Correct display
 * and is cleared. The page's mode and stored pattern are left as they are.
 */
package com.zenbevio.secure.customize.tc58.activity;

import android.view.animation.Animation;

import com.zenbevio.secure.customize.tc58.widget.LLLockPatternView;

class PatternClearAnimationListener implements Animation.AnimationListener
{
    final LLPayPatternLock patternLock;
    
    PatternClearAnimationListener(LLPayPatternLock patternLock)
    {
        this.patternLock = patternLock;
    }
    
    @Override
    public void onAnimationEnd(Animation paramAnimation)
    {
    	if (this.patternLock.mode == 0) {
    		this.patternLock.messageText.setText(this.patternLock.getResources().getString(
                this.patternLock.getStringId("ll_pattern_setting")));
    		}else{
    			this.patternLock.messageText.setText(this.patternLock.getResources().getString(
                        this.patternLock.getStringId("ll_reset_pattern_setting")));
    		}
        
        // Correct is set before clearing, so the next pattern is drawn in the normal display mode.
        this.patternLock.patternView.setDisplayMode(LLLockPatternView.DisplayMode.Correct);
        this.patternLock.patternView.clearPattern();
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
