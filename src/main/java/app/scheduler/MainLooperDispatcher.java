package app.scheduler;

import android.os.Looper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.HandlerPoster;
import org.greenrobot.eventbus.MainThreadSupport;

public class MainLooperDispatcher implements MainThreadSupport {
	@Override
	public boolean isMainThread() {
		// True only on the thread running the main Looper. A thread without a Looper gets null
		// from myLooper() and returns false.
		return Looper.getMainLooper() == Looper.myLooper();
	}

	@Override
	public HandlerPoster createPoster(EventBus eventBus) {
		// HandlerPoster's constructor is protected (and Poster not public) in EventBus 3.2: reached
		// through an anonymous subclass, HandlerPoster standing for the Poster it is.
		return new HandlerPoster(eventBus, Looper.getMainLooper(), 10) {};
	}
}
