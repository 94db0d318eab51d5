/*
 * A modal page that shows one ad business entry and checks that its resources are present before
 * telling the CommunitySite they are ready. onPageData takes the AbsAdRes from the "business"
 * param, sets the title and calls downloadResources. If the cached lookups fall short, a worker
 * thread waits on ResourceInitializer and the check is retried on the calling thread.
 * downloadResources either starts a batch download, whose ResDownloadCallback reports completion,
 * or posts onResReady directly when nothing needs fetching. onPause detaches the callback from the
 * site so that a download finishing late cannot report to it.
 */
package app.adpage;

import android.content.Context;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.site7.CommunitySite;
import app.util3.NetworkUtil;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.DecorateRes;
import cn.garmevio.resource.DecorateResCache;
import cn.garmevio.resource.FilterResourceManager;
import cn.garmevio.resource.FrameRes;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceInitializer;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.utils.WaitAnimDialog;

import com.elnenor.admasterlibs.data.AbsAdRes;
import com.elnenor.admasterlibs.data.AbsChannelAdRes;
import com.elnenor.zaldeZo.R;

import java.util.ArrayList;
import java.util.HashMap;

public class AdBusinessPage extends ModalPage
{

    protected CommunitySite site;
    protected WaitAnimDialog.WaitAnimView loadingView;
    protected ImageView backButton;
    protected TextView titleView;

    /**
     * Set from onPageData. It stays null when the "business" param is absent, and the rest of
     * onPageData is then skipped.
     */
    protected AbsAdRes adRes;
    /**
     * Held so onPause can detach it. It is null when no batch download was started, and again
     * after onPause.
     */
    protected ResDownloadCallback downloadCallback;

    protected View.OnClickListener backClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Only the back button is handled; initViews attaches this listener only to that
            // button.
            if (v == backButton)
                site.onBack(getContext());
        }
    };

    public AdBusinessPage(Context context, BaseSite site)
    {
        super(context, site);
        // The cast throws ClassCastException if the site is not a CommunitySite.
        this.site = (CommunitySite) site;
        // Must run in the constructor because onPageData writes to titleView.
        initViews();
    }

    @Override
    public void onPageData(HashMap<String, Object> params)
    {
        // A missing key gives null, which ends the method; a value that is not an AbsAdRes throws
        // ClassCastException.
        AbsAdRes res = (AbsAdRes) params.get("business");
        adRes = res;
        if (adRes == null)
            return;
        if (adRes.m_name != null)
            titleView.setText(adRes.m_name);
        // The first check uses the caches as they stand. If it fails, the caches are awaited
        // off the main thread and the check runs once more.
        if(!downloadResources(adRes))
        {
            // Created on the thread that calls onPageData, so the retry and any toast are posted
            // back to that thread rather than run on the worker thread.
            final Handler handler = new Handler();
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // wait until the resource caches are loaded
                    ResourceInitializer.awaitLoaded();
                    handler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A second false means the ids still do not all resolve after loading,
                            // so the user sees an error and no further retry is made.
                            if (!downloadResources(adRes))
                                Toast.makeText(getContext(), R.string.business_download_res_error, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }).start();

        }
    }

    @Override
    public void onBackPressed()
    {
        site.onBack(getContext());
    }

    // Returns false when the page resources are not all available locally yet
    protected boolean downloadResources(AbsAdRes res)
    {
        // Starts true and becomes false as soon as one id list does not fully resolve from its
        // cache. A false result is what makes onPageData retry.
        boolean needDownload = true;
        ArrayList<Object> resList = new ArrayList<>();
        // The ad itself joins the download list only when its type is 4; other types add only
        // their page resources.
        if (res.m_type == 4)
        {
            resList.add(res);
        }
        if (res instanceof AbsChannelAdRes)
        {
            AbsChannelAdRes channelRes = (AbsChannelAdRes) res;
            final AbsChannelAdRes.FramePageData framePageData = channelRes.GetFramePageData();
            // Missing page data or an empty id array adds nothing and leaves needDownload
            // unchanged.
            int[] framePageRes = framePageData != null ? framePageData.ids : null;
            if (framePageRes != null && framePageRes.length > 0)
            {
                ArrayList<FrameRes> pageRes = FilterResourceManager.getInstance().getResByIds(framePageRes, false);
                // Every id must resolve. For ids {11, 12, 13}, a lookup that returns two entries
                // makes the result false, and nothing is downloaded.
                if (pageRes.size() != framePageRes.length)
                    needDownload = false;
                else
                {
                    for (int i = 0, l = pageRes.size(); i < l; i++)
                    {
                        // Only resolved entries of type 4 are queued; entries of other types are
                        // not downloaded.
                        if (pageRes.get(i).m_type == 4)
                            resList.add(pageRes.get(i));
                    }
                }
            }
            final AbsChannelAdRes.DecoratePageData decoratePageData = channelRes.GetDecoratePageData();
            int[] decoratePageRes = decoratePageData != null ? decoratePageData.ids : null;
            // Skipped once the frame ids have failed, because the result is already false.
            if (needDownload && decoratePageRes != null && decoratePageRes.length > 0)
            {
                ArrayList<DecorateRes> pageRes = DecorateResCache.getInstance().getResByIds(decoratePageRes, false);
                if (pageRes.size() != decoratePageRes.length)
                    needDownload = false;
                else
                {
                    for (int i = 0, l = pageRes.size(); i < l; i++)
                    {
                        if (pageRes.get(i).m_type == 4)
                            resList.add(pageRes.get(i));
                    }
                }
            }
        }
        if (needDownload)
        {
            if (resList.size() > 0)
            {
                // With no network the method still returns true, so onPageData schedules no retry;
                // only the toast is shown.
                if (!NetworkUtil.isNetworkAvailable(getContext()))
                {
                    Toast.makeText(getContext(), R.string.poor_network, Toast.LENGTH_LONG).show();
                    return needDownload;
                }
                BaseResource[] arr = new BaseResource[resList.size()];
                resList.toArray(arr);
                // Stored in downloadCallback so onPause can clear its site before the batch ends.
                downloadCallback = new ResDownloadCallback(site);
                ResourceCache2.getInstance().downloadBatch(arr, false, downloadCallback);
            } else
            {
                // When there is nothing to fetch, onResReady is posted rather than called
                // directly. It therefore runs after the current call, including onPageData, has
                // returned.
                postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (site != null)
                            site.onResReady(getContext());
                    }
                }, 0);
            }
        }
        return needDownload;
    }

    protected void initViews()
    {
        setBackgroundColor(0xffedede9);

        // The bar grows by the status bar height when the status bar is translucent, and the
        // padding keeps the bar's children below it. For example, scale(90) of 135 plus a 72-pixel
        // status bar gives 207.
        int topHeight = ScreenUtils.scale(90);
        FrameLayout topLayout = new FrameLayout(getContext());
        topLayout.setBackgroundColor(0xf4ffffff);
        if (ScreenUtils.translucentStatusBar)
        {
            topLayout.setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
            topHeight += ScreenUtils.statusBarHeight;
        }
        final FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topHeight);
        addView(topLayout, topLayoutParams);
        {
            backButton = new ImageView(getContext());
            backButton.setImageResource(R.drawable.framework_back_btn);
            BitmapTintUtils.tintImageView(getContext(), backButton);
            backButton.setOnClickListener(backClickListener);
            final FrameLayout.LayoutParams backButtonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            backButtonParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            backButtonParams.leftMargin = ScreenUtils.scale(5);
            topLayout.addView(backButton, backButtonParams);

            titleView = new TextView(getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            titleView.setTextColor(0xff6e6e6e);
            final FrameLayout.LayoutParams titleParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            titleParams.gravity = Gravity.CENTER;
            topLayout.addView(titleView, titleParams);

        }
        final FrameLayout contentLayout = new FrameLayout(getContext());
        final FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The content area starts directly under the top bar, using the same computed height.
        contentLayoutParams.topMargin = topHeight;
        addView(contentLayout, contentLayoutParams);
        {
            // Centered in the area below the bar.
            loadingView = new WaitAnimDialog.WaitAnimView(getContext());
            final FrameLayout.LayoutParams loadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            loadingParams.gravity = Gravity.CENTER;
            contentLayout.addView(loadingView, loadingParams);
        }
    }

    @Override
    public void onPause()
    {
        // Detaching the site before super.onPause means a batch that finishes after the pause no
        // longer calls onResReady.
        if (downloadCallback != null)
        {
            downloadCallback.clearSite();
            downloadCallback = null;
        }
        super.onPause();
    }

    /**
     * Static, so it keeps no reference to the page. It holds only the site, which clearSite sets
     * to null.
     */
    protected static class ResDownloadCallback implements ResourceLoader.BatchCallback
    {
        public CommunitySite site;

        public ResDownloadCallback(CommunitySite site)
        {
            this.site = site;
        }

        /**
         * Individual failures and progress are ignored; only the all-complete and all-failed
         * outcomes act.
         */
        @Override
        public void onFailed(int batchId, BaseResource resource)
        {

        }

        @Override
        public void onAllComplete(int batchId, BaseResource[] resArr)
        {
            if (site != null)
            {
                // The context comes from the framework's current activity rather than the page,
                // because the page may no longer be shown when the batch ends. If there is no
                // current activity, no call is made.
                if (DefaultFramework.create().getCurrentActivity() != null)
                {
                    site.onResReady(DefaultFramework.create().getCurrentActivity());
                }
            }
        }

        @Override
        public void onComplete(int batchId, BaseResource res)
        {

        }

        @Override
        public void onAllFailed(int batchId, BaseResource[] resArr)
        {
            // Unlike onAllComplete, this does not check site, so the failure toast still appears
            // after clearSite.
            if (DefaultFramework.create().getCurrentActivity() != null)
            {
                Toast.makeText(DefaultFramework.create().getCurrentActivity(), DefaultFramework.create().getCurrentActivity().getString(R.string.res_download_fail), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onBatchProgress(int batchId, BaseResource[] success, int failCount)
        {

        }

        @Override
        public void onProgress(int batchId, BaseResource resource, int progress)
        {

        }

        public void clearSite()
        {
            site = null;
        }
    }
}
