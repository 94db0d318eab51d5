package cn.garmevio.telderia.manager;

import android.content.Context;

import feature.FeatureItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feature-switch service: holds the app's feature switches (the Tencent and
 * Beizi ad SDKs, the share banner's Tencent ad). The code names no service that sends them, so
 * the list stays empty and every switch is off.
 */
public class AppFeatureManager
{
	private static final AppFeatureManager instance = new AppFeatureManager();

	private final ArrayList<FeatureItem> features = new ArrayList<>();
	private boolean needUpdate = true;

	public static AppFeatureManager getInstance()
	{
		return instance;
	}

	public void init(Context context)
	{
		loadFeatures(context, false);
	}

	public synchronized void setNeedUpdate(boolean needUpdate)
	{
		this.needUpdate = needUpdate;
	}

	public synchronized void loadFeatures(Context context, boolean sync)
	{
		needUpdate = false;
	}

	public synchronized List<FeatureItem> getFeatures()
	{
		return new ArrayList<>(features);
	}

	public synchronized void reset()
	{
		features.clear();
		needUpdate = true;
	}
}
