package anim;

/**
 * Easing curves of Tween (Penner's equations): t is the elapsed time, b the start value, c the
 * change and d the duration, all in the same time unit. The curves Tween names live in this file.
 */
public abstract class Interpolator {
	public abstract float easeIn(float t, float b, float c, float d);

	public abstract float easeOut(float t, float b, float c, float d);

	public float easeInOut(float t, float b, float c, float d) {
		// First half eases in to the midpoint, second half eases out from it.
		if (t < d / 2) return easeIn(t * 2, b, c / 2, d);
		return easeOut(t * 2 - d, b + c / 2, c / 2, d);
	}
}

class LinearInterpolator extends Interpolator {
	public float easeIn(float t, float b, float c, float d) { return c * t / d + b; }

	public float easeOut(float t, float b, float c, float d) { return c * t / d + b; }
}

class QuadInterpolator extends Interpolator {
	public float easeIn(float t, float b, float c, float d) { t /= d; return c * t * t + b; }

	public float easeOut(float t, float b, float c, float d) { t /= d; return -c * t * (t - 2) + b; }
}

class CubicInterpolator extends Interpolator {
	public float easeIn(float t, float b, float c, float d) { t /= d; return c * t * t * t + b; }

	public float easeOut(float t, float b, float c, float d) { t = t / d - 1; return c * (t * t * t + 1) + b; }
}

class SineInterpolator extends Interpolator {
	public float easeIn(float t, float b, float c, float d) { return -c * (float) Math.cos(t / d * Math.PI / 2) + c + b; }

	public float easeOut(float t, float b, float c, float d) { return c * (float) Math.sin(t / d * Math.PI / 2) + b; }
}

class CircInterpolator extends Interpolator {
	public float easeIn(float t, float b, float c, float d) { t /= d; return -c * ((float) Math.sqrt(1 - t * t) - 1) + b; }

	public float easeOut(float t, float b, float c, float d) { t = t / d - 1; return c * (float) Math.sqrt(1 - t * t) + b; }
}

class AccelerateInterpolator extends QuadInterpolator {
	public float easeOut(float t, float b, float c, float d) { return easeIn(t, b, c, d); }
}

class DecelerateInterpolator extends QuadInterpolator {
	public float easeIn(float t, float b, float c, float d) { return easeOut(t, b, c, d); }
}

class BounceInterpolator extends Interpolator {
	public float easeIn(float t, float b, float c, float d) { return c - easeOut(d - t, 0, c, d) + b; }

	public float easeOut(float t, float b, float c, float d) {
		t /= d;
		if (t < 1 / 2.75f) return c * (7.5625f * t * t) + b;
		if (t < 2 / 2.75f) { t -= 1.5f / 2.75f; return c * (7.5625f * t * t + .75f) + b; }
		if (t < 2.5f / 2.75f) { t -= 2.25f / 2.75f; return c * (7.5625f * t * t + .9375f) + b; }
		t -= 2.625f / 2.75f;
		return c * (7.5625f * t * t + .984375f) + b;
	}
}

class ElasticInterpolator extends Interpolator {
	public float easeIn(float t, float b, float c, float d) {
		if (t <= 0) return b;
		t /= d;
		if (t >= 1) return b + c;
		float p = d * .3f;
		t -= 1;
		return -(c * (float) Math.pow(2, 10 * t) * (float) Math.sin((t * d - p / 4) * (2 * Math.PI) / p)) + b;
	}

	public float easeOut(float t, float b, float c, float d) {
		if (t <= 0) return b;
		t /= d;
		if (t >= 1) return b + c;
		float p = d * .3f;
		return c * (float) Math.pow(2, -10 * t) * (float) Math.sin((t * d - p / 4) * (2 * Math.PI) / p) + c + b;
	}
}

class OvershootInterpolator extends Interpolator {
	private static final float S = 1.70158f;

	public float easeIn(float t, float b, float c, float d) { t /= d; return c * t * t * ((S + 1) * t - S) + b; }

	public float easeOut(float t, float b, float c, float d) { t = t / d - 1; return c * (t * t * ((S + 1) * t + S) + 1) + b; }
}

class AnticipateInterpolator extends OvershootInterpolator {
	public float easeOut(float t, float b, float c, float d) { return easeIn(t, b, c, d); }
}

class SpringInterpolator extends Interpolator {
	// A damped spring: the value swings past the end and settles on it.
	public float easeOut(float t, float b, float c, float d) {
		float x = t / d;
		return c * (1 - (float) (Math.exp(-6 * x) * Math.cos(3 * Math.PI * x))) + b;
	}

	public float easeIn(float t, float b, float c, float d) { return c - easeOut(d - t, 0, c, d) + b; }
}
