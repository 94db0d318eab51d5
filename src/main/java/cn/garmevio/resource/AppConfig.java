package cn.garmevio.resource;

import android.content.Context;

import java.io.File;

/**
 * The folders of the resource layer, under the app's files folder (resource/...). Made by the
 * first getInstance(Context), which ResourceCache2.init2 calls; getInstance() returns it after.
 */
public class AppConfig
{
	private static AppConfig instance;

	public final String rootDir;
	public final String baseDir, fileDir, imageDir, thumbDir, fontDir, bgDir, stickerDir, frameDir, maskDir,
			filterDir, materialDir, tempDir, previewDir, videoDir, audioDir, configDir, textureDir, brushDir,
			shapeDir, borderDir, logoDir, sourceDir, cropDir, unzipDir, zipDir, backupDir, dataDir, sdkDir,
			extraCacheDir;
	// the signed-in user's avatar copies (AccountHelper)
	public final String primaryDir, secondaryDir;
	// folders of earlier versions that ResourceInitializer clears
	public final String preBgmPath, videoStickerPath, filterPath, makeupPath;

	private AppConfig(Context context)
	{
		rootDir = context.getFilesDir().getAbsolutePath() + File.separator + "resource";
		baseDir = rootDir;
		fileDir = dir("file");
		imageDir = dir("image");
		thumbDir = dir("thumb");
		fontDir = dir("font");
		bgDir = dir("bg");
		stickerDir = dir("sticker");
		frameDir = dir("frame");
		maskDir = dir("mask");
		filterDir = dir("filter");
		materialDir = dir("material");
		tempDir = dir("temp");
		previewDir = dir("preview");
		videoDir = dir("video");
		audioDir = dir("audio");
		configDir = dir("config");
		textureDir = dir("texture");
		brushDir = dir("brush");
		shapeDir = dir("shape");
		borderDir = dir("border");
		logoDir = dir("logo");
		sourceDir = dir("source");
		cropDir = dir("crop");
		unzipDir = dir("unzip");
		zipDir = dir("zip");
		backupDir = dir("backup");
		dataDir = dir("data");
		sdkDir = dir("sdk");
		extraCacheDir = dir("extra");
		preBgmPath = dir("prebgm");
		videoStickerPath = dir("videosticker");
		filterPath = dir("filter_v1");
		makeupPath = dir("makeup_v1");
		primaryDir = dir("user");
		secondaryDir = backupDir + File.separator + "user";
	}

	private String dir(String name)
	{
		return rootDir + File.separator + name;
	}

	public static synchronized AppConfig getInstance(Context context)
	{
		if(instance == null) instance = new AppConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		return instance;
	}

	public static AppConfig getConfig(Context context)
	{
		return getInstance(context);
	}

	public static AppConfig getInstance()
	{
		return instance;
	}
}
