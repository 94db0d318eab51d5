/*
 * View contract for the likes list: the inherited load states plus showing one page of items.
 */
package app.community.like;

import com.velrivex.common.base.LoadView;
import com.velrivex.common.bean.news.LikeAndCmtBean;

import java.util.List;

public interface LikeView extends LoadView {
	public void showLikeLayout(List<LikeAndCmtBean> datas);
}
