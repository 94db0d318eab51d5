/*
 * Produces an animated float that callers poll with getValue, in one of two modes. In interpolated
 * mode, configure or start stores the range and timing, setInterpolation picks an easing curve
 * from bit flags and starts the clock, and getValue eases between the two values by elapsed time.
 * In fling mode, startFling sets a velocity toward endValue with an opposing acceleration, and
 * getValue applies constant-acceleration motion until the distance is covered or endTime passes.
 * sample precomputes a fixed-rate array of eased values without using the clock. Both modes end
 * through finish, which raises the finished flag.
 */
package anim;

/***
 * Tween类，支持“简单”差值计算，Fling的速率计算
 *
 * @see Interpolator
 */
public class Tween {
	protected float startValue;
	protected float endValue;

	protected long delay;
	protected long duration;
	protected long startTime;

	/**
	 * Bit flags: 1, 2 and 4 choose ease in, ease out or ease in-out, and single bits from 0x10 to
	 * 0x8000 choose the curve.
	 */
	protected int interpolatorType;
	protected boolean useInterpolator = true;
	protected Interpolator interpolator;

	/**
	 * Starts true, so isFinished reports true until setInterpolation or startFling runs.
	 */
	protected boolean finished = true;
	
	protected float velocity;
	protected float acceleration;
	/**
	 * Read only in fling mode; getValue finishes once the clock reaches it.
	 */
	protected long endTime;

	// 按当前的interpolatorType创建插值器
	protected Interpolator createInterpolator(int type) {
		Interpolator i = null;
		// Tests the interpolatorType field, not the argument, so both callers assign the field
		// first; checks run from 0x10 upward, the first set bit wins, and with no curve bit the
		// result is null.
		if ((interpolatorType & 0x10) != 0)
			i = new SineInterpolator();
		else if ((interpolatorType & 0x20) != 0)
			i = new CubicInterpolator();
		else if ((interpolatorType & 0x40) != 0)
			i = new QuadInterpolator();
		else if ((interpolatorType & 0x80) != 0)
			i = new CircInterpolator();
		else if ((interpolatorType & 0x100) != 0)
			i = new BounceInterpolator();
		else if ((interpolatorType & 0x200) != 0)
			i = new ElasticInterpolator();
		else if ((interpolatorType & 0x400) != 0)
			i = new OvershootInterpolator();
		else if ((interpolatorType & 0x800) != 0)
			i = new AnticipateInterpolator();
		else if ((interpolatorType & 0x1000) != 0)
			i = new DecelerateInterpolator();
		else if ((interpolatorType & 0x2000) != 0)
			i = new AccelerateInterpolator();
		else if ((interpolatorType & 0x4000) != 0)
			i = new LinearInterpolator();
		else if ((interpolatorType & 0x8000) != 0)
			i = new SpringInterpolator();
		return i;
	}

	public void start(float startValue, float endValue, long duration) {
		// Sets no start time and leaves finished alone; setInterpolation does both, so call it
		// when the animation should begin.
		configure(startValue,endValue,0,duration);
	}

	/**
	 * @param startValue 开始值
	 * @param endValue 结束值
	 * @param delay  启动delay毫秒后，开始 按照插值动画进行
	 * @param duration 动画持续时长
	 */
	public void configure(float startValue, float endValue,long delay,long duration) {
		this.startValue = startValue;
		this.endValue = endValue;
		this.delay = delay;
		this.duration = duration;
	}
	
	public float finish(){
		finished = true;
		return endValue;
	}

	public float getValue() {
		if(useInterpolator){
			if (interpolator != null) {
				// Elapsed time after the delay; it is negative while the delay is still running.
				long currTime = System.currentTimeMillis() - (startTime + delay);
				// Stays startValue if none of the ease bits 1, 2 or 4 is set.
				float result = startValue;
				// Past the end, the value comes from finish, so the last value is exactly endValue
				// whatever the curve.
				if(currTime >= duration){
					result = finish();
				}else if(currTime <= 0){
					result = startValue;
				}else{
					// 标志位 1: easeIn, 2: easeOut, 4: easeInOut
					if ((interpolatorType & 1) != 0) {
						result = interpolator.easeIn(currTime, startValue,
								endValue - startValue, duration);
					} else if ((interpolatorType & 2) != 0) {
						result = interpolator.easeOut(currTime, startValue,
								endValue - startValue, duration);
					} else if ((interpolatorType & 4) != 0) {
						result = interpolator.easeInOut(currTime, startValue,
								endValue - startValue, duration);
					}
				}
				return result;
			}
			// No curve bit was set, so this mode holds startValue and never sets finished.
			return startValue;
		}else{
			long curTime = System.currentTimeMillis();
			float result = 0;
			// Example: start 0, end 100, velocity 200, acceleration 400 gives endTime 500 ms after
			// the delay, when the displacement is only 50, so the run ends there and the value
			// jumps to 100.
			if(curTime >= endTime){
				result = finish();
			}else{
				if(curTime > startTime + delay){
					float t = (float)(curTime - (startTime+delay))/1000;//喵的没用long的
					// Same example at t = 0.25 s: 200 * 0.25 - 0.5 * 400 * 0.0625 = 50 - 12.5 =
					// 37.5, returned as 37.5 after adding startValue 0.
					result = (velocity*t) + (acceleration*0.5f*t*t);
					// Comparing magnitudes makes the check work in both directions; covering the
					// full distance snaps to endValue.
					if(Math.abs(result) >= Math.abs(endValue - startValue)){
						result = finish();
					}else
						result += startValue;
				}else{
					result = startValue;
				}
			}
			return result;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	public void startFling(float startValue, float endValue,long delay,float velocity,float acceleration) {
		this.startValue = startValue;
		this.endValue = endValue;
		this.delay = delay;

		this.velocity = velocity;
		this.acceleration = acceleration;

		float temp = endValue - startValue;
		
		// Signs are forced so velocity points from start toward end and acceleration opposes it,
		// slowing the motion; equal start and end values make both zero.
		if(temp > 0){
			this.velocity = Math.abs(velocity);
			this.acceleration = -Math.abs(acceleration);
		}else if(temp < 0){
			this.velocity = -Math.abs(velocity);
			this.acceleration = Math.abs(acceleration);
		}else{
			this.velocity = 0;
			this.acceleration = 0;
		}
		
		this.startTime = System.currentTimeMillis();
		// 延时取自delay字段
		this.endTime = startTime + this.delay;
		// Stop time is when the velocity reaches zero, |v/a| seconds after the delay; with zero
		// acceleration endTime equals the end of the delay, so getValue finishes as soon as the
		// delay is over.
		if(acceleration!=0)
			this.endTime += (long) Math.abs(((velocity/acceleration))*1000);
		
		
		this.finished = false;
		// Keeps getValue on the fling branch until setInterpolation switches it back.
		this.useInterpolator = false;
	}

	public void setInterpolation(int type) {
		interpolatorType = type;
		interpolator = createInterpolator(type);
		// The interpolated clock starts here, not in configure or start.
		startTime = System.currentTimeMillis();
		finished = false;
		useInterpolator = true;
	}

	// - 生成经过插值的X值
	public float[] sample(int type, int sampleRate) {
		interpolatorType = type;
		interpolator = createInterpolator(type);

		if (interpolator != null) {
			// Example: duration 500 ms at 60 samples per second gives 30 samples, 16.67 ms apart,
			// with totalTime 500 ms.
			int sampleCount = Math.round(duration / 1000f * sampleRate);
			if (sampleCount < 1)
				sampleCount = 1;
			float[] result = new float[sampleCount];
			float sampleTime = 1000f / sampleRate; // - 每次采样的时间间隔
			float changeInValue = endValue - startValue; // - 总变换值
			float totalTime = sampleCount * sampleTime;
			// Slot i-1 holds time i * sampleTime, so the first entry is one step in rather than
			// startValue, and the last slot is set to endValue after the loop.
			for (int i = 1; i < sampleCount; i++) {
				if ((interpolatorType & 1) != 0) {
					result[i - 1] = interpolator.easeIn(i * sampleTime,
							startValue, changeInValue, totalTime);
				} else if ((interpolatorType & 2) != 0) {
					result[i - 1] = interpolator.easeOut(i * sampleTime,
							startValue, changeInValue, totalTime);
				} else if ((interpolatorType & 4) != 0) {
					result[i - 1] = interpolator.easeInOut(i * sampleTime,
							startValue, changeInValue, totalTime);
				} else {
					// With a curve bit but no ease bit, every slot holds endValue.
					result[i - 1] = endValue;
				}
			}
			result[sampleCount - 1] = endValue;
			return result;
		}
		// No curve bit was set in type.
		return null;
	}
}
