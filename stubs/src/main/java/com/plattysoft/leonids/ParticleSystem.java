// Stand-in for the Leonids particle library's ParticleSystem: accepts every setting and emits nothing.
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.View;
import android.view.animation.Interpolator;

import com.plattysoft.leonids.modifiers.ParticleModifier;

public class ParticleSystem {
    public ParticleSystem(Activity a, int maxParticles, int drawableRedId, long timeToLive) {}
    public ParticleSystem(Activity a, int maxParticles, int drawableRedId, long timeToLive, int parentViewId) {}

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) { return this; }
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) { return this; }
    public ParticleSystem setSpeedByComponentsRange(float speedMinX, float speedMaxX, float speedMinY, float speedMaxY) { return this; }
    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) { return this; }
    public ParticleSystem setScaleRange(float minScale, float maxScale) { return this; }
    public ParticleSystem setRotationSpeed(float rotationSpeed) { return this; }
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) { return this; }
    public ParticleSystem setAcceleration(float acceleration, int angle) { return this; }
    public ParticleSystem setFadeOut(long milisecondsBeforeEnd, Interpolator interpolator) { return this; }
    public ParticleSystem setFadeOut(long duration) { return this; }
    public ParticleSystem addModifier(ParticleModifier modifier) { return this; }

    /**
     * Does nothing in this stub, so no particle ever appears; in Leonids, emit, emitWithGravity
     * and oneShot create particles and animate them over the parent view.
     */
    public void emit(View emiter, int particlesPerSecond, int emittingTime) {}
    public void emitWithGravity(View emiter, int gravity, int particlesPerSecond, int emittingTime) {}
    public void oneShot(View emiter, int numParticles) {}
    public void cancel() {}
}
