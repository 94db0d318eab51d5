package app.scheduler;

import android.os.Looper;

import org.greenrobot.eventbus.android.AndroidLogger;

/**
 * Tells whether Android's main looper is there and builds the configuration that uses it:
 * EventBus's Android log and the main-looper dispatcher.
 */
class ThreadConfigFactory {

	static boolean isSupported() {
		try {
			return AndroidLogger.isAndroidLogAvailable() && Looper.getMainLooper() != null;
		} catch (Throwable e) {
			// Off Android the framework classes are missing or not implemented.
			return false;
		}
	}

	static ThreadConfig createConfig() {
		return new ThreadConfig(new AndroidLogger("EventBus"), new MainLooperDispatcher()) {};
	}
}
