/*
 * Builds an entrance animation that slides a view up into place while fading it in. Each call
 * returns a new AnimationSet, so separate views never share one animation's state.
 */
package com.telmera.smartfolio.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

  public static AnimationSet replaceViewAnimation(){
    AnimationSet animationSet = new AnimationSet(false);
    // The Y offset runs from 1000 pixels below the final position to 0, so the view rises into
    // place. Both parts last 300 ms and fill after, so the view keeps its end state.
    TranslateAnimation translateAnimation = new TranslateAnimation(
        Animation.ABSOLUTE, 0,
        Animation.ABSOLUTE, 0,
        Animation.ABSOLUTE, 1000,
        Animation.ABSOLUTE, 0);
    translateAnimation.setDuration(300);
    translateAnimation.setFillAfter(true);
    animationSet.addAnimation(translateAnimation);
    Animation alphaAnimation = new AlphaAnimation(0.f, 1.0f);
    alphaAnimation.setFillAfter(true);
    alphaAnimation.setDuration(300);
    animationSet.addAnimation(alphaAnimation);
    return animationSet;
  }

}
