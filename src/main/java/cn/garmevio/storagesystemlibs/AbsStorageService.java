/*
 * Runs storage jobs sent by startService intents. onStartCommand reads a "type" extra and either
 * starts a download task, starts a cloud upload task, or cancels a listed task whose struct id
 * matches the "acid" extra. Each task sets up a listener in its constructor and adds itself to its
 * list only when its input is usable; otherwise it broadcasts a rejection at once. Listener
 * callbacks report progress and results as broadcasts limited to this package, and take the task
 * off its list. onCreate must run before any task starts, because it sets the broadcast action,
 * the directories and the shared resource loader.
 */
package cn.garmevio.storagesystemlibs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import app.util3.FileUtils2;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.ResourceLoader;

import java.io.File;
import java.util.ArrayList;

public abstract class AbsStorageService extends Service
{
	/**
	 * Holds only accepted tasks; an entry leaves on a finish or failure callback, or on cancel.
	 */
	protected ArrayList<CloudTask> cloudTasks = new ArrayList<CloudTask>(); // 保存云任务队列
    protected ArrayList<ResourceTask> resourceTasks = new ArrayList<ResourceTask>(); // 保存资源任务队列

    /**
     * Static, so the values come from whichever service instance last ran onCreate.
     */
    protected static String tempDir; //临时目录
    protected static String storageDir;//保存目录

    /**
     * Created once per process and kept across service restarts, because onCreate checks it for
     * null first.
     */
    protected static StorageResourceLoader resourceLoader;//资源下载加载

    public static String msgAction;

	protected String buildStorageDir()
	{
		return StorageDirs.cacheDir + File.separator + ".POCO" + File.separator + getApplicationContext().getPackageName();
	}

	protected String buildTempDir()
	{
		// Subclasses can override either builder to put files elsewhere; the temp folder sits
		// inside the storage folder.
		return StorageDirs.cacheDir + File.separator + ".POCO" + File.separator + getApplicationContext().getPackageName() + File.separator + "temp";
	}

	/**
	 * Overridable factory, so a subclass can give CloudTask a different AliyunStorage subclass.
	 */
	protected AliyunStorage createCloudStorage(Context u_Context, StorageItem u_Item, AliyunStorage.UploadListener u_Listener, StorageApi u_Config)
	{
		return new AliyunStorage(u_Context, u_Item, u_Listener, u_Config);
	}

	protected void broadcastMsg(int u_What, ServiceStruct u_Struct)
	{
		Intent intent = new Intent(msgAction);
		// setPackage limits delivery to receivers inside this app.
		intent.setPackage(getApplicationContext().getPackageName());
		intent.putExtra("type", u_What);
		intent.putExtra("str", u_Struct);
		sendBroadcast(intent);
	}

	protected void broadcastMsg2(int u_What, ServiceStruct u_Struct)
	{
		// Uses a fixed action instead of msgAction, so only receivers registered for that action
		// get these results.
		Intent intent = new Intent("cn.garmevio.storagesystem2016.MSG2");
		intent.setPackage(getApplicationContext().getPackageName());
		intent.putExtra("type", u_What);
		intent.putExtra("str", u_Struct);
		sendBroadcast(intent);
	}

	protected void broadcastEvent(int u_Type, ServiceStruct u_Struct)
	{
		Intent intent = new Intent(msgAction);
		intent.setPackage(getApplicationContext().getPackageName());
		intent.putExtra("type", u_Type);
		intent.putExtra("str", u_Struct);
		sendBroadcast(intent);
	}

	protected void broadcastProgress(int u_Type, ServiceStruct u_Struct, int u_Progress)
	{
		Intent intent = new Intent(msgAction);
		intent.setPackage(getApplicationContext().getPackageName());
		intent.putExtra("type", u_Type);
		intent.putExtra("str", u_Struct);
		// AbsStorageReceiver reads "progress" only for types 512 and 131072, which it routes to
		// onFinished.
		intent.putExtra("progress", u_Progress);
		sendBroadcast(intent);
	}

	@Override
	public void onCreate()
	{
		// Must be set before any task runs, since every broadcast except broadcastMsg2 is sent to
		// it.
		msgAction = getApplicationContext().getPackageName() + ".MYMSG2";

        storageDir = this.buildStorageDir();
        tempDir = this.buildTempDir();

        FileUtils2.makeDirs(storageDir);
        FileUtils2.makeDirs(tempDir);

        if(resourceLoader == null)
		{
			resourceLoader = new StorageResourceLoader(getApplicationContext());
		}

        super.onCreate();
	}

    //云存储任务
    public class CloudTask
	{
		public final ServiceStruct struct;
		public AliyunStorage storage;
		public final StorageApi config;

		public CloudTask(Context context, ServiceStruct u_Struct, StorageApi u_Config)
		{
			struct = u_Struct;
			config = u_Config;
			// An upload needs both path and key; otherwise the task is not listed, and the 4096
			// broadcast reaches receivers as onCancelled.
			if(struct.path != null && struct.key != null)
			{
				storage = createCloudStorage(context, struct, new AliyunStorage.UploadListener()
				{
					@Override
					public void onFinished(StorageItem u_Item)
					{
						broadcastEvent(2048, struct);
						removeSelf();
					}

					@Override
					public void onProgress(int u_State, int u_Max, StorageItem u_Item)
					{
						// Percent of u_State over u_Max; for example, 30 of 120 gives 25. If u_Max
						// is 0, the float division gives NaN, cast to 0, or infinity, cast to
						// Integer.MAX_VALUE.
						broadcastProgress(512, struct, (int)((u_State / (float)u_Max) * 100f));
					}

					@Override
					public void onUploaded(StorageItem u_Item)
					{
						broadcastMsg2(1024, struct);
						removeSelf();
					}

					@Override
					public void onFailed(StorageItem u_Item)
					{
						// A failure is reported the same way as a finish: it broadcasts 2048 and
						// removes the task.
						onFinished(u_Item);
					}

					public void removeSelf()
					{
						cloudTasks.remove(CloudTask.this);
					}
				}, config);
				cloudTasks.add(this);
			}
			else
			{
				broadcastMsg(4096, struct);
			}
		}

		public void cancel()
		{
			// storage is null only for tasks that were never added to cloudTasks, so tasks found
			// by onStartCommand always have one.
			storage.cancel();
		}
	}

	//资源下载任务
	public class ResourceTask
	{
		public final ServiceStruct struct;
		public int resId;
		public final StorageApi config;

		public ResourceTask(ServiceStruct u_struct, StorageApi u_Config)
		{
			struct = u_struct;
			config = u_Config;

			if(struct.url != null)
			{
				BaseRes res = new StorageRes();
				res.m_type = 4;
				// The download URL goes in url_thumb, and onComplete reads the result back from
				// m_thumb.
				res.url_thumb = struct.url;
				res.m_id = struct.id;

				// The id returned here is the one cancel() later passes back to the loader.
				resId = resourceLoader.loadAsync(res, false, new ResourceLoader.Callback2()
				{
					@Override
					public void onFailed(int u_Id, BaseResource u_Callback2)
					{
						broadcastEvent(524288, struct);
						resourceTasks.remove(ResourceTask.this);
					}

					@Override
					public void onComplete(int u_Id, BaseResource u_Callback2)
					{
						// The downloaded file's location replaces struct.path before the
						// broadcast, so listeners find it in the struct.
						struct.path = ((BaseRes)u_Callback2).m_thumb.toString();
						broadcastMsg2(262144, struct);
						resourceTasks.remove(ResourceTask.this);
					}

					@Override
					public void onProgress(int u_Id, BaseResource u_Callback2, int u_Progress)
					{
						broadcastProgress(131072, struct, u_Progress);
					}
				});
				resourceTasks.add(this);
			}
			else
			{
				// Without a URL nothing is listed, and 1048576 reaches receivers as onCancelled.
				broadcastMsg(1048576, struct);
			}
		}

		public void cancel()
		{
			resourceLoader.cancel(resId);
		}
	}

    protected abstract StorageApi createConfig();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if(intent != null)
		{
			// A missing type defaults to 0, matching no case, so the command is ignored.
			int type = intent.getIntExtra("type", 0);
			switch(type)
			{
				case 65536:
				{
					ServiceStruct struct = intent.getParcelableExtra("str");
					// The constructor lists the task itself, so no reference is kept here.
					new ResourceTask(struct, createConfig());
				}
				break;
				case 256:
				{
					ServiceStruct struct = intent.getParcelableExtra("str");
					new CloudTask(getApplicationContext(),struct,createConfig());
					break;
				}
				case 4194304:
				{
					// Cancels only the first task whose struct id equals acid; a missing extra is
					// read as 0, and with no match nothing happens.
					int acid = intent.getIntExtra("acid", 0);
					for(int i = 0, len = resourceTasks.size(); i < len; i++)
					{
						ResourceTask task = resourceTasks.get(i);
						if(task.struct.id == acid)
						{
							task.cancel();
							// Breaking right after removing by index keeps the loop from reading
							// past the shortened list.
							resourceTasks.remove(i);
							break;
						}
					}
					break;
				}
				case 2097152:
				{
					int acid = intent.getIntExtra("acid", 0);
					for(int i = 0, len = cloudTasks.size(); i < len; i++)
					{
						CloudTask task = cloudTasks.get(i);
						if(task.struct.id == acid)
						{
							// Same first-match cancel for upload tasks; no broadcast is sent from
							// here.
							task.cancel();
							cloudTasks.remove(i);
							break;
						}
					}
					break;
				}
			}
		}
		// Uses the base Service's return value as the restart mode.
		return super.onStartCommand(intent, flags, startId);
	}
}
