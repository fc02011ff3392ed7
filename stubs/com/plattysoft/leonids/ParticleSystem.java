// Stand-in for the Leonids particle renderer (com.plattysoft.leonids), not served here: takes the
// settings NotificationTabView gives and draws no particles.
package com.plattysoft.leonids;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

public class ParticleSystem {

    /**
     * It keeps none of its arguments, so the setters below have nothing to configure.
     */
    public ParticleSystem(ViewGroup parentView, int maxParticles, Drawable drawable, long timeToLive) {
    }

    public void setScaleRange(float minScale, float maxScale) {
    }

    public void setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
    }

    public void setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
    }

    public void setAcceleration(float acceleration, int angle) {
    }

    public void setFadeOut(long milliseconds, Interpolator interpolator) {
    }

    public void emit(View emitter, int particlesPerSecond, int emittingTime) {
    }
}
