/*
 * Pairs a logger with a main-thread check for an event bus. One shared instance is built during
 * class initialisation by ThreadConfigFactory, only when the platform is supported; otherwise
 * getInstance returns null and isAvailable returns false.
 */
package app.scheduler;

import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.MainThreadSupport;

/**
 * 线程配置.
 * 平台不支持时实例保持 null.
 */
public abstract class ThreadConfig {
	private static final ThreadConfig INSTANCE =
			ThreadConfigFactory.isSupported() ? ThreadConfigFactory.createConfig() : null;

	public final Logger logger;
	public final MainThreadSupport mainThreadSupport;

	public ThreadConfig(Logger logger, MainThreadSupport mainThreadSupport) {
		this.logger = logger;
		this.mainThreadSupport = mainThreadSupport;
	}

	/** 当前平台是否可用 */
	public static boolean isAvailable() {
		return INSTANCE != null;
	}

	/** 获取配置，null = 不可用平台 */
	public static ThreadConfig getInstance() {
		return INSTANCE;
	}
}
