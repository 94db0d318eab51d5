/*
 * Sends delete and list requests for system messages on the io scheduler and hands the results to
 * the view on the main thread. Each method builds a JSONObject, encodes it through ApiRequests,
 * and subscribes with a ResponseObserver keyed by the view's hashCode.
 */
package message.system;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import android.content.Context;

import com.velrivex.common.base.ResponseObserver;
import com.velrivex.common.bean.BaseModel;
import com.velrivex.common.bean.systemMsg.SystemMsgInfo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.api2.ApiRequests;

public class SystemMsgPresenter extends SystemMsgPresenterBase
{

	public SystemMsgPresenter(Context mContext)
	{
		super(mContext);
	}

	/**
	 * Sends exactly one key: "notice_ids" when isNoticeId is true, otherwise "type".
	 */
	public void deleteMsgs(boolean isNoticeId, String typeValue, String noticeId)
	{
		JSONObject object = new JSONObject();
		try
		{
			if (!isNoticeId)
			{
				object.put("type", typeValue);
			}
			else
			{
				object.put("notice_ids", noticeId);
			}

			// Delete parameters are encoded as multipart, unlike loadMsgs, which uses
			// encodeRequest.
			getDataManager().deleteSystemMsg(ApiRequests.buildMultipartParams(getContext3(), object)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<Object>(getView2().hashCode())
			{
				@Override
				protected void handleSuccess(BaseModel<Object> response) throws Exception
				{
					getView2().deleteMsg(true);
				}

				@Override
				protected void handleResult(Object response
						, int msgCode, String msg)
				{
					// This path also reports true, and adds the server's msg as the optional extra
					// argument.
					getView2().deleteMsg(true,msg);
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void loadMsgs(int page, int size, boolean firstOrLast, String firstIdOrLastId)
	{
		JSONObject object = new JSONObject();
		try
		{
			object.put("page", page);
			object.put("page_size", size);
			// A true flag sends the id as "first_id", false sends it as "last_id".
			if (firstOrLast)
			{
				object.put("first_id", firstIdOrLastId);
			}else {
				object.put("last_id", firstIdOrLastId);
			}

			getDataManager().getSystemMsgList(ApiRequests.encodeRequest(getContext3(), object)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<List<SystemMsgInfo>>(getView2().hashCode())
			{
				@Override
				protected void handleSuccess(BaseModel<List<SystemMsgInfo>> response
				) throws Exception
				{
					// On success the view gets the result list from inside the response data; on
					// the other path it gets the response object directly.
					getView2().setSystemSmsList(response.getData().getResult());
				}

				@Override
				protected void handleResult(List<SystemMsgInfo> response
						, int msgCode, String msg)
				{
					getView2().setSystemSmsList(response);
				}
			});

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
