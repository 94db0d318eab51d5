package app.scheduler;

import android.os.Looper;

import id.EventBus;
import id.LooperPoster;
import id.MainThreadChecker;
import id.Poster;

public class MainLooperDispatcher implements MainThreadChecker {
	@Override
	public boolean isMainThread() {
		// True only on the thread running the main Looper. A thread without a Looper gets null
		// from myLooper() and returns false.
		return Looper.getMainLooper() == Looper.myLooper();
	}

	@Override
	public Poster createPoster(EventBus eventBus) {
		return new LooperPoster(eventBus, Looper.getMainLooper(), 10);
	}
}
