/*
 * Plays one randomly chosen particle effect, out of twelve cases, on an activity, using the
 * Leonids ParticleSystem. Each call builds fresh particle systems and starts them at once, either
 * as a one-shot burst or as an emitter running for a set time. The systems start from views looked
 * up by id in the activity's layout, so that layout must contain view_center and the emitter views
 * the chosen case uses.
 */
package com.ixraren.xuetuan.effect;

import com.ixraren.xuetuan.R;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.plattysoft.leonids.ParticleSystem;

import java.util.Random;

/**
 * 动画效果的工厂(随机显示一个粒子动画效果)
 */
public class ConfettiLauncher {

	public static void play(final Activity activity, ParticleSystem dust,
			ParticleSystem confeti3) {
		// from center
		final View view = activity.findViewById(R.id.view_center);
		Random random = new Random(System.currentTimeMillis());
		// Math.abs leaves Integer.MIN_VALUE negative, so that one draw gives -8, matches no case
		// and plays nothing; every other draw lands in 0 to 11.
		int which = Math.abs(random.nextInt()) % 12;

		switch (which) {
		case 0:
			new ParticleSystem(activity, 100,
					R.drawable.animated_confetti, 5000L)
					.setSpeedRange(0.1f, 0.25f).setRotationSpeedRange(90f, 180f)
					.setInitialRotationRange(0, 360).oneShot(view, 100);
			break;

		case 1:
			// Dual, from corners
			new ParticleSystem(activity, 80,
					R.drawable.confeti2, 10000L).setSpeedModuleAndAngleRange(0f, 0.1f, 180, 180)
					.setRotationSpeed(144f).setAcceleration(0.000017f, 90)
					.emit(activity.findViewById(R.id.emiter_top_right),
							8, 2000);

			// Mirrors the first emitter, with angle 0 instead of 180 and the left corner instead
			// of the right; each emits 8 particles per second for 2000 ms with the same
			// acceleration.
			new ParticleSystem(activity, 80,
					R.drawable.confeti3, 10000L).setSpeedModuleAndAngleRange(0f, 0.1f, 0, 0).setRotationSpeed(
					144f).setAcceleration(0.000017f, 90)
					.emit(activity.findViewById(R.id.emiter_top_left),
							8, 2000);
			break;

		case 2:
			// Four dust particles in a single burst from the bottom emitter, fading from alpha 255
			// to 0 between 1000 and 3000 ms while scaling from 0.5 to 2 in the first second.
			new ParticleSystem(activity, 4, R.drawable.dust, 3000L)
					.setSpeedByComponentsRange(-0.025f, 0.025f, -0.06f, -0.08f).setAcceleration(0.00001f, 30)
					.setInitialRotationRange(0, 360).addModifier(new com.plattysoft.leonids.modifiers.AlphaModifier(255, 0, 1000L, 3000L))
					.addModifier(new com.plattysoft.leonids.modifiers.ScaleModifier(0.5f, 2f, 0L, 1000L))
					.oneShot(activity.findViewById(R.id.emiter_bottom), 4);
			break;

		case 3:
			// Passes background_hook as the parent view id, so these particles are drawn there
			// instead of the library's default parent.
			new ParticleSystem(activity, 50,
					R.drawable.star_pink, 1000L,
					R.id.background_hook).setSpeedRange(0.1f, 0.25f).emit(view, 100, 2000);

			break;

		case 4: {
			ParticleSystem stars = new ParticleSystem(activity, 100,
					R.drawable.star_pink, 1000L);
			stars.setScaleRange(0.7f, 1.3f);
			stars.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 180);
			stars.setRotationSpeedRange(90f, 180f);
			stars.setAcceleration(0.00013f, 90);
			stars.setFadeOut(200L, new AccelerateInterpolator());
			stars.emit(view, 100, 2000);
			break;
		}

		case 5:
			new ParticleSystem(activity, 50,
					R.drawable.star_pink, 1000L).setSpeedRange(0.1f, 0.25f)
					.emit(view, 100, 2000);

			break;

		case 6: {
			// Same settings as case 4, so this star effect comes up on two of the twelve draws.
			ParticleSystem stars = new ParticleSystem(activity, 100,
					R.drawable.star_pink, 1000L);
			stars.setScaleRange(0.7f, 1.3f);
			stars.setSpeedModuleAndAngleRange(0.07f, 0.16f, 0, 180);
			stars.setRotationSpeedRange(90f, 180f);
			stars.setAcceleration(0.00013f, 90);
			stars.setFadeOut(200L, new AccelerateInterpolator());
			stars.emit(view, 100, 2000);
			break;
		}

		case 7:
			new ParticleSystem(activity, 100,
					R.drawable.star_pink, 3000L)
					.setAcceleration(0.00013f, 90).setSpeedByComponentsRange(0.0f, 0.0f, 0.05f, 0.1f)
					.setFadeOut(200L, new AccelerateInterpolator()).emitWithGravity(view, 80, 30, 2000);
			break;

		case 8: {
			ParticleSystem pinkStars = new ParticleSystem(activity, 100,
					R.drawable.star_pink, 800L);
			pinkStars.setScaleRange(0.7f, 1.3f);
			pinkStars.setSpeedRange(0.1f, 0.25f);
			pinkStars.setRotationSpeedRange(90f, 180f);
			pinkStars.setFadeOut(200L, new AccelerateInterpolator());
			pinkStars.oneShot(view, 70);
			// A second, white system bursts from the same view, so 70 pink and 70 white stars
			// appear together.
			ParticleSystem whiteStars = new ParticleSystem(activity, 100,
					R.drawable.star_white, 800L);
			whiteStars.setScaleRange(0.7f, 1.3f);
			whiteStars.setSpeedRange(0.1f, 0.25f);
			whiteStars.setRotationSpeedRange(90f, 180f);
			whiteStars.setFadeOut(200L, new AccelerateInterpolator());
			whiteStars.oneShot(view, 70);

			break;
		}

		case 9: {
			ParticleSystem stars = new ParticleSystem(activity, 100,
					R.drawable.star_pink, 800L);
			stars.setScaleRange(0.7f, 1.3f);
			stars.setSpeedRange(0.1f, 0.25f);
			stars.setAcceleration(0.0001f, 90);
			stars.setRotationSpeedRange(90f, 180f);
			stars.setFadeOut(200L, new AccelerateInterpolator());
			stars.oneShot(view, 100);
			break;
		}

		case 10:
			new ParticleSystem(activity, 100,
					R.drawable.star_pink, 800L)
					.setSpeedRange(0.1f, 0.25f).oneShot(view, 100);
			break;

		case 11:
			// Ten stars grow from scale 0 to 1.5 in the first 1500 ms of their 3000 ms life while
			// rotating and drifting.
			new ParticleSystem(activity, 10,
					R.drawable.star, 3000L).setSpeedByComponentsRange(-0.1f, 0.1f, -0.1f, 0.02f)
					.setAcceleration(0.000003f, 90).setInitialRotationRange(0, 360).setRotationSpeed(120f).setFadeOut(2000L)
					.addModifier(new com.plattysoft.leonids.modifiers.ScaleModifier(0f, 1.5f, 0L, 1500L)).oneShot(view, 10);
			break;
		}
	}

}
