/*
 * Shows a horizontal strip of topic items in a RecyclerView, backed by the topics list that the
 * adapter reads directly. The setData overloads and setStringData turn their input into TopicInfo
 * items and replace the list contents, then refresh. When there is nothing to show, they hide the
 * whole view instead. setDefaultTopic appends one titled item, and the adapter hides the delete
 * icon on any item whose title equals that name. Each bound item gets margins chosen by its
 * position: first, last or middle.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.garmevio.communitylib.R;

import com.velrivex.common.bean.TopicInfo;

import java.util.ArrayList;
import java.util.List;

import app.util2.CommonUtils;

public class TopicContainerRecyclerView extends RelativeLayout
{
	Context context;
	/**
	 * Used only to add the RecyclerView at full width and wrapped height.
	 */
	RelativeLayout.LayoutParams itemParams;
	int wrapSize = LayoutParams.WRAP_CONTENT;
	int matchSize = LayoutParams.MATCH_PARENT;
	RecyclerView recyclerView;
	LinearLayoutManager layoutManager;
	TopicAdapter adapter;
	/**
	 * Shared by the outer methods and the adapter. It is cleared and refilled, never reassigned,
	 * so the adapter always reads this same instance.
	 */
	List<TopicInfo> topics = new ArrayList<>();
	/**
	 * Raw values given to CommonUtils.scaleByScreenWidth when margins are applied, not pixel
	 * counts.
	 */
	int itemLeftMargin = 20;
	int itemRightMargin = 28;
	String defaultTopic;

	public TopicContainerRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initRecyclerView();
	}

	private void initRecyclerView() {
		recyclerView = new RecyclerView(context);
		recyclerView.setHorizontalScrollBarEnabled(false);
		itemParams = new RelativeLayout.LayoutParams(matchSize, wrapSize);
		this.addView(recyclerView, itemParams);

		layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new TopicAdapter();
		recyclerView.setAdapter(adapter);
	}

	/**
	 * A null array is passed on as a null list, which makes setData hide the view; an empty array
	 * gives an empty list with the same result.
	 */
	public void setData(TopicInfo[] topicinfos) {
		List<TopicInfo> infos = null;
		if(topicinfos!=null){
			infos=new ArrayList<>();
			for (TopicInfo t:topicinfos){
				infos.add(t);
			}
		}
		setData(infos);
	}

	/**
	 * Appends instead of replacing, so two calls add two items. A later non-empty setData clears
	 * the item from the list, but defaultTopic still decides which item hides its delete icon.
	 */
	public void setDefaultTopic(String topicName){
		this.defaultTopic=topicName;
		TopicInfo t=new TopicInfo();
		t.title=topicName;
		topics.add(t);
		this.setVisibility(View.VISIBLE);
		adapter.notifyDataSetChanged();
	}

	public void setOnItemDeleteListener(OnItemDeleteListener itemDeleteListener){

	}

	/**
	 * Each string becomes a TopicInfo with only its title set; a null or empty list hides the view
	 * and leaves the existing topics untouched.
	 */
	public void setStringData(List<String> bes){
		if(bes!=null && bes.size()>0){
			this.setVisibility(View.VISIBLE);
			List<TopicInfo> infos = new ArrayList<>();
			for (int i=0;i<bes.size();i++){
				TopicInfo t=new TopicInfo();
				t.title=bes.get(i);
				infos.add(t);
			}
			setData(infos);
		}else{
			this.setVisibility(View.GONE);
		}
	}

	/**
	 * In the empty case the previous topics stay in the list and only the view is hidden.
	 */
	public void setData(List<TopicInfo> bes){
		if(bes!=null && bes.size()>0){
			topics.clear();
			topics.addAll(bes);
			this.setVisibility(View.VISIBLE);
			adapter.notifyDataSetChanged();
		}else{
			this.setVisibility(View.GONE);
		}
	}

	class TopicAdapter extends  RecyclerView.Adapter<TopicAdapter.TopicViewHolder>{

		@Override
		public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated without a parent, so the layout_ attributes on the item's root are not
			// applied; applyItemMargins sets layout params at bind time instead.
			View view= LayoutInflater.from(context).inflate(R.layout.topic_item,null);
			TopicViewHolder holder=new TopicViewHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(TopicViewHolder holder, final int position) {
			holder.titleText.setText(topics.get(position).title);
			holder.deleteBtn.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
				}
			});
			// The match is by title, so every item carrying the default name loses its delete icon
			// and gets 13 scaled units of right padding in its place.
			if(!TextUtils.isEmpty(defaultTopic) && defaultTopic.equals(topics.get(position).title)){
				holder.deleteBtn.setVisibility(View.GONE);
				holder.itemView.setPadding(0,0, CommonUtils.scaleByScreenWidth(13),0);
			}else{
				// Both branches set visibility and padding because a recycled holder keeps the
				// state of the item it showed before.
				holder.deleteBtn.setVisibility(View.VISIBLE);
				holder.itemView.setPadding(0,0,0,0);
			}
			applyItemMargins(position,holder.itemView);
		}

		/**
		 * The first item gets itemRightMargin (28) on its left, the last gets 20 on the left and
		 * 28 on the right, and middle items get 20 on the left. With a single topic, position 0
		 * wins, so that item has no right margin.
		 */
		private void applyItemMargins(int position,View itemView){
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					wrapSize, wrapSize);
			if(position==0){
				itemParams.setMargins(CommonUtils.scaleByScreenWidth(itemRightMargin), 0, 0, 0);
			}else if(position==topics.size()-1){
				itemParams.setMargins(CommonUtils.scaleByScreenWidth(itemLeftMargin), 0, CommonUtils.scaleByScreenWidth(itemRightMargin), 0);
			}else{
				itemParams.setMargins(CommonUtils.scaleByScreenWidth(itemLeftMargin), 0, 0, 0);
			}
			itemView.setLayoutParams(itemParams);
		}

		@Override
		public int getItemCount() {
			return topics.size();
		}

		class TopicViewHolder extends RecyclerView.ViewHolder{
			TextView titleText;
			ImageView deleteBtn;

			public TopicViewHolder(View itemView) {
				super(itemView);
				titleText=itemView.findViewById(R.id.topic_title);
				deleteBtn=itemView.findViewById(R.id.delete_btn);
			}
		}
	}

	public interface OnItemDeleteListener{
	}
}
