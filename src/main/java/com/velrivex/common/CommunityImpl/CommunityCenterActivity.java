/*
 * Picks a page from its start intent, opens it with request code 4096, and uses the returned
 * result to decide whether to reopen a page, finish with RESULT_OK, or just finish. The page is
 * chosen by a publish request, a community URI or a tab index; a URI that needs login goes through
 * openCommunityOrLogin. publishShown records that a child returned 4097. It survives recreation
 * through the saved-instance Bundle and later controls whether RESULT_OK is passed back.
 */
package com.velrivex.common.CommunityImpl;

import account.AppInitializer;
import account.PermissionManager;
import account.SnsLink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util2.ActivityStack;
import app.util2.CommonUtils;
import app.util2.LinkRouter;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.common.mainpage.CommunityMainActivity;
import com.velrivex.common.mainpage.MainFragment;
import com.velrivex.framework.EventId;

import event.EventMessage;

import org.greenrobot.eventbus.EventBus;

import stat.AnalyticsTracker;

import java.util.HashMap;

public class CommunityCenterActivity extends BaseActivity {
    /**
     * Holds the same value as the literal 4097 checked in onActivityResult.
     */
    public static final int RESULT_CODE_OPEN_MAIN_PAGE=4097;
    private boolean publishShown=false;

    @Override
    public Object getContentView() {
        return null;
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pages are started only on first creation; after recreation only the flag is restored, so
        // a recreated activity does not launch a second page.
        if(savedInstanceState==null){
            Intent intent=getIntent();

            if(intent!=null){
                if (intent.hasExtra("OPEN_PUBLISH_PAGE")){
                    String[]paths=intent.getStringArrayExtra("PUT_PATH");
                    int type=intent.getIntExtra("PUT_PUBLISH_TYPE",0);
                    String extra=intent.getStringExtra("PUT_PUBLISH_EXTRA");

                    HashMap<String,Object> data=new HashMap<>();
                    data.put("IS_SHARE_TO_COMMUNITY",true);
                    // Type 2 treats the first path as a video and adds a saved first frame as
                    // image_path; any other type passes all paths as image_list.
                    if(type==2){
                        data.put("isVideo",true);
                        data.put("video_path",paths[0]);
                        data.put("image_path",CommonUtils.saveVideoFirstFrame(paths[0]));
                    }else{
                        data.put("isVideo",false);
                        data.put("image_list",paths);
                    }
                    data.put("extra",extra);
                    data.put("IS_CLIP",true);
                    AnalyticsTracker.startPage(this, "1280185", data,4096);
                }else if(intent.hasExtra("OPEN_COMMUNITY_URI")){
                    String uri=intent.getStringExtra("OPEN_COMMUNITY_URI");
                    if(!TextUtils.isEmpty(uri)){
                        SnsLink urlLink=new SnsLink(uri);
                        // A pid that PermissionManager rejects sends the user to login, unless
                        // hasEnterCommunityLogin is "0"; with no pid, or a permitted one, the URI
                        // opens directly. An empty URI starts nothing.
                        if(urlLink.queryParams.containsKey("pid") && !PermissionManager.canUse(this,urlLink.queryParams.get("pid"))){
                            if(urlLink.queryParams.containsKey("hasEnterCommunityLogin") && "0".equals(urlLink.queryParams.get("hasEnterCommunityLogin"))){
                                LinkRouter.getInstance().openUrlInternal(this,uri,4096,false);
                            }else{
                                openCommunityOrLogin(this,4096);
                            }
                        }else{
                            LinkRouter.getInstance().openUrlInternal(this,uri,4096,false);
                        }
                    }
                }else{
                    int openTab=intent.getIntExtra("open_tab_key",0);
                    HashMap<String,Object> data=new HashMap<>();
                    data.put("open_tab_key",String.valueOf(openTab));
                    AnalyticsTracker.startPageWithFlag(this,"1000000",data,4096,1);
                }
            }else{
                AnalyticsTracker.startPageWithFlag(this,"1000000",null,4096,1);
            }
        }else{
            this.publishShown=savedInstanceState.getBoolean("isPublishShow",false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPublishShow",this.publishShown);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void openCommunityOrLogin(Context context,int requestCode){
        // When CommunityMainActivity is already in the stack, the login dialog is shown in place,
        // instead of starting a page with the show_login_dialog flag.
        if(ActivityStack.hasActivity(CommunityMainActivity.class)){
            PermissionManager.showLoginDialog(context,"","","");
        }else{
            HashMap<String,Object> data=new HashMap<>();
            data.put("show_login_dialog",true);
            AnalyticsTracker.startPage(context,"1000000",data,requestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every page this activity starts uses 4096, so results with other request codes are
        // ignored.
        if(requestCode==4096){
            if(resultCode==4097){
                publishShown=true;
                // With appType 4 the result is passed straight back; otherwise the page is
                // reopened with the tab from the result data (default 0), and that page reports
                // back here under 4096 again.
                if(AppInitializer.appType==4){
                    setResult(RESULT_OK);
                    finish();
                }else{
                    int openTab=0;
                    if(data!=null)openTab=data.getIntExtra("open_tab_key",0);
                    MainFragment.isFirstBubbleShow = false;
                    HashMap<String,Object> map=new HashMap<>();
                    map.put("open_tab_key",String.valueOf(openTab));
                    AnalyticsTracker.startPage(this,"1000000",map,4096);
                    if(AppInitializer.appType==2 || AppInitializer.appType==3){
                        EventBus.getDefault().post(new EventMessage(EventId.NOTIFY_APP_AFTER_PUBLISH));
                        ActivityStack.finishUntilCommunityCenter();
                    }
                }
            }else{
                // Any other result ends this activity; RESULT_OK is forwarded only when an earlier
                // child returned 4097, otherwise the caller gets the default result.
                if(publishShown){
                    if(resultCode==RESULT_OK){
                        setResult(RESULT_OK);
                    }
                }
                finish();
            }
        }
    }
}
