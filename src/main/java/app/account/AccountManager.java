/*
 * Runs account and folder requests against a remote API helper on background threads and reports
 * each outcome through the EventBus singleton instead of returning it. Each public request method
 * starts a new Thread and calls one blocking API method. A reply counts as successful only when it
 * is non-null with code 200 and resultCode 0. Listeners registered for the matching event id then
 * receive the payload on that worker thread, not on the caller's thread. The class keeps no
 * per-request state, so overlapping calls each produce their own event, and results arrive in
 * whatever order the requests finish.
 */
package app.account;

import app.cloud.response.FolderData;
import app.cloud.response.FolderListParser;
import app.cloud.response.FolderParser;
import app.cloud.response.VolumeParser;
import app.evtaren.model.TemplateInfo;
import app.evtaren.ui.EvtaRenApi;

public class AccountManager
{
    private static volatile AccountManager sInstance;
    private AccountManager(){}
    /**
     * Double-checked locking: the volatile field lets the unsynchronized first read see a fully
     * built instance, and the second read inside the lock stops two threads that both saw null
     * from each creating one.
     */
    public static AccountManager getInstance()
    {
        AccountManager localRef = sInstance;
        if (localRef == null)
        {
            synchronized (AccountManager.class)
            {
                localRef = sInstance;
                if (localRef == null)
                {
                    sInstance = localRef = new AccountManager();
                }
            }
        }
        return localRef;
    }

    /**
     * After this, the next getInstance call builds a new instance; the class holds no fields
     * besides the singleton, so nothing else is reset.
     */
    public void clearInstance()
    {
        sInstance = null;
    }

    /**
     * Sends the template's name, background path and music path to createFolder. On success
     * EVENT_BASE carries the returned folder plus key; on any failure EVENT_NET_ERROR carries key
     * alone, so a listener can match the reply to its own request by comparing key. info is read
     * on the worker thread, so it must still be non-null when the thread runs.
     */
    public void login(final String guid, final String token,final TemplateInfo info,FolderData dateResult,final int key)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String name = info.getName();
                String cover = info.getBgPath();
                String music = info.getMusicPath();
                FolderParser folder = EvtaRenApi.createFolder(guid, token, name, cover, music, dateResult);
                if (folder != null && folder.code == 200 && folder.resultCode == 0)
                {
                    EventBus.getInstance().dispatch(EventBus.EVENT_BASE,folder.folder,key);
                }
                else
                {
                    EventBus.getInstance().dispatch(EventBus.EVENT_NET_ERROR,key);
                }
            }
        };
        thread.start();
    }
    /**
     * Like login but calls updateFolder and also sends the preview path. Success dispatches
     * EVENT_LOGIN_RESULT with the folder; failure dispatches EVENT_LOGIN_FAILED with no arguments,
     * so its listeners receive an empty args array.
     */
    public void register(final String guid, final String token,final TemplateInfo info,FolderData dateResult)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                String name = info.getName();
                String cover = info.getBgPath();
                String bgmusic = info.getMusicPath();
                String preview = info.getPreviewPath();
                FolderParser folder = EvtaRenApi.updateFolder(guid, token, name, cover,bgmusic,preview, dateResult);
                if (folder != null && folder.code == 200 && folder.resultCode == 0)
                {
                    EventBus.getInstance().dispatch(EventBus.EVENT_LOGIN_RESULT,folder.folder);
                }
                else
                {
                    EventBus.getInstance().dispatch(EventBus.EVENT_LOGIN_FAILED);
                }
            }
        };
        thread.start();
    }

    /**
     * Shortcut for page 1 with 20 items per page.
     */
    public void fetchFirstPage(String guid, String token,FolderData dateResult)
    {
        fetchRecords(guid, token,1,20,dateResult);
    }

    /**
     * Loads one page through getFolderListPage. Only success produces an event, EVENT_PAGE_RESULT
     * with the folder list; a null reply or any other code dispatches nothing, so a listener
     * waiting on this event gets no signal when the request fails.
     */
    public void fetchRecords(String guid, String token, int page,int size, FolderData dateResult)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                FolderListParser folder = EvtaRenApi.getFolderListPage(guid, token,page,size, dateResult);
                if (folder != null && folder.code == 200 && folder.resultCode == 0)
                {
                    EventBus.getInstance().dispatch(EventBus.EVENT_PAGE_RESULT,folder.folders);
                }
            }
        };
        thread.start();
    }

    public void requestVerifyCode(String guid, String token,String phone,FolderData dateResult)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                VolumeParser folder = EvtaRenApi.getVolume(guid, token,phone, dateResult);
                if(folder!=null&&folder.code==200&&folder.resultCode==0)
                {
                    EventBus.getInstance().dispatch(EventBus.EVENT_CODE_RESULT,folder.volume);
                }
                else
                {
                    EventBus.getInstance().dispatch(EventBus.EVENT_CODE_FAILED);
                }
            }
        };
        thread.start();
    }

    /**
     * Shortcut for page 1 with 20 items per page.
     */
    public void requestFirstUserPage(String guid, String token,FolderData dataResult,boolean isMulti)
    {
        requestUserPage(guid, token, 1, 20, dataResult, isMulti);
    }

    /**
     * isMulti selects which event family receives the outcome: the MULTI events when true, the
     * USER events when false. There are three outcomes. Full success carries the folder list. Code
     * 205 sends the failure event with the string multiUserLogin as its only argument. Anything
     * else, including a null reply, sends the failure event with no arguments, so listeners can
     * tell the 205 case apart by args.length.
     */
    public void requestUserPage(final String guid, final String token,final int pageNo, final int pageSize, FolderData dateResult,final boolean isMulti)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                FolderListParser folder = EvtaRenApi.getFolderList(guid, token,pageNo,pageSize, dateResult);
                if (folder != null && folder.code == 200 && folder.resultCode == 0)
                {
                    if(isMulti)
                    {
                        EventBus.getInstance().dispatch(EventBus.EVENT_MULTI_LOGIN,folder.folders);
                    }else
                    {
                        EventBus.getInstance().dispatch(EventBus.EVENT_USER_LOGIN,folder.folders);
                    }

                }
                else if(folder!=null&&folder.code==205)//多账号登录
                {
                    if(isMulti)
                    {
                        EventBus.getInstance().dispatch(EventBus.EVENT_MULTI_LOGIN_FAILED,"multiUserLogin");
                    }else
                    {
                        EventBus.getInstance().dispatch(EventBus.EVENT_USER_LOGIN_FAILED,"multiUserLogin");
                    }

                }
                else
                {
                    if(isMulti)
                    {
                        EventBus.getInstance().dispatch(EventBus.EVENT_MULTI_LOGIN_FAILED);
                    }else
                    {
                        EventBus.getInstance().dispatch(EventBus.EVENT_USER_LOGIN_FAILED);
                    }
                }
            }
        };
        thread.start();
    }
}
