package com.ixraren.xuetuan.effect;

import com.ixraren.xuetuan.R;

import android.app.Activity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.d.a.d;

import java.util.Random;

/**
 * 动画效果的工厂(随机显示一个粒子动画效果)
 */
public class ConfettiLauncher {

	/**
	 * Picks one of twelve effects at random each call. Most cases emit from the view_center view,
	 * so the activity layout must contain it.
	 */
	public static void play(final Activity activity, d dust,
			d confeti3) {
		// from center
		final View view = activity.findViewById(R.id.view_center);
		// Seeded from the clock, so two calls within the same millisecond pick the same case.
		Random random = new Random(System.currentTimeMillis());
		// The modulus must equal the number of cases below. A case added without raising it is
		// never chosen.
		int which = Math.abs(random.nextInt()) % 12;

		switch (which) {
		case 0:
			new d(activity, 100,
					R.drawable.animated_confetti, 5000L)
					.a(0.1f, 0.25f).c(90f, 180f)
					.a(0, 360).b(view, 100);
			break;

		// Plays two effects at once, from the top-right and top-left emitters. Both views must
		// exist in the activity layout.
		case 1:
			// Dual, from corners
			new d(activity, 80,
					R.drawable.confeti2, 10000L).a(0f, 0.1f, 180, 180)
					.b(144f).a(0.000017f, 90)
					.a(activity.findViewById(R.id.emiter_top_right),
							8);

			new d(activity, 80,
					R.drawable.confeti3, 10000L).a(0f, 0.1f, 0, 0).b(
					144f).a(0.000017f, 90)
					.a(activity.findViewById(R.id.emiter_top_left),
							8);
			break;

		case 2:
			// Emits from emiter_bottom rather than the center view.
			new d(activity, 4, R.drawable.dust, 3000L)
					.a(-0.025f, 0.025f, -0.06f, -0.08f).a(0.00001f, 30)
					.a(0, 360).a(new com.d.a.b.b_2(255, 0, 1000L, 3000L))
					.a(new com.d.a.b.d(0.5f, 2f, 0L, 1000L))
					.b(activity.findViewById(R.id.emiter_bottom), 4);
			break;

		case 3:
			// The only case that passes background_hook as an extra argument.
			new d(activity, 50,
					R.drawable.star_pink, 1000L,
					R.id.background_hook).a(0.1f, 0.25f).a(view, 100);

			break;

		case 4: {
			d stars = new d(activity, 100,
					R.drawable.star_pink, 1000L);
			stars.b(0.7f, 1.3f);
			stars.a(0.07f, 0.16f, 0, 180);
			stars.c(90f, 180f);
			stars.a(0.00013f, 90);
			stars.a(200L, new AccelerateInterpolator());
			stars.a(view, 100);
			break;
		}

		case 5:
			new d(activity, 50,
					R.drawable.star_pink, 1000L).a(0.1f, 0.25f)
					.a(view, 100);

			break;

		case 6: {
			d stars = new d(activity, 100,
					R.drawable.star_pink, 1000L);
			stars.b(0.7f, 1.3f);
			stars.a(0.07f, 0.16f, 0, 180);
			stars.c(90f, 180f);
			stars.a(0.00013f, 90);
			stars.a(200L, new AccelerateInterpolator());
			stars.a(view, 100, 2000);
			break;
		}

		case 7:
			new d(activity, 100,
					R.drawable.star_pink, 3000L)
					.a(0.00013f, 90).a(0.0f, 0.0f, 0.05f, 0.1f)
					.a(200L, new AccelerateInterpolator()).b(view, 80, 30);
			break;

		case 8: {
			// Pink and white stars are created with the same settings and started from the same
			// center view.
			d pinkStars = new d(activity, 100,
					R.drawable.star_pink, 800L);
			pinkStars.b(0.7f, 1.3f);
			pinkStars.a(0.1f, 0.25f);
			pinkStars.c(90f, 180f);
			pinkStars.a(200L, new AccelerateInterpolator());
			pinkStars.b(view, 70);
			d whiteStars = new d(activity, 100,
					R.drawable.star_white, 800L);
			whiteStars.b(0.7f, 1.3f);
			whiteStars.a(0.1f, 0.25f);
			whiteStars.c(90f, 180f);
			whiteStars.a(200L, new AccelerateInterpolator());
			whiteStars.b(view, 70);

			break;
		}

		case 9: {
			d stars = new d(activity, 100,
					R.drawable.star_pink, 800L);
			stars.b(0.7f, 1.3f);
			stars.a(0.1f, 0.25f);
			stars.a(0.0001f, 90);
			stars.c(90f, 180f);
			stars.a(200L, new AccelerateInterpolator());
			stars.b(view, 100);
			break;
		}

		case 10:
			new d(activity, 100,
					R.drawable.star_pink, 800L)
					.a(0.1f, 0.25f).b(view, 100);
			break;

		case 11:
			new d(activity, 10,
					R.drawable.star, 3000L).a(-0.1f, 0.1f, -0.1f, 0.02f)
					.a(0.000003f, 90).a(0, 360).b(120f).a(2000L)
					.a(new com.d.a.b.d(0f, 1.5f, 0L, 1500L)).b(view, 10);
			break;
		}
	}

}
