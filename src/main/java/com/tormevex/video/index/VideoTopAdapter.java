/*
 * A list adapter for video subscriptions with two row kinds: category labels, marked by id -1, and
 * subscription rows. Each row caches its widget lookups in a ViewHolder stored as the view tag,
 * and ListView recycles rows only within the same kind. A label row opens a "more" screen for its
 * title. A subscription row shows its title, image and counts, opens its subscription page on
 * click, and has a follow button that calls VideoDataMan to add or remove the subscription. On
 * success the item's own flag is updated and the list redrawn. The adapter reads its own list
 * directly, and addActicles refills that list in place.
 */
package com.tormevex.video.index;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.util.ImageManager;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;
import com.tormevex.user.UserForwardHelper;
import com.tormevex.video.R;
import com.tormevex.video.VideoConfig;
import com.tormevex.video.VideoDataMan;
import com.tormevex.video.VideoForwardHelper;

import java.util.List;

public class VideoTopAdapter<T> extends ArrayAdapter<VideoSubscription> {
	/**
	 * Static, so it applies to every adapter instance at once; false hides the follow button on
	 * all subscription rows.
	 */
	public static boolean isShowFavor = true;

	/**
	 * The ArrayAdapter superclass is given no data, so getCount and getItem are overridden to read
	 * this list instead.
	 */
	private List<VideoSubscription> items;
	

	/**
	 * Widgets missing from a row's layout stay null, which is why getView null-checks most fields
	 * before use.
	 */
	class ViewHolder{
		TextView title;// 标题
		ImageView mainimage;//主图
		TextView subtitle;//副标题
        TextView subNum;
        TextView subItemCount;
        TextView subBtn;
        View subItemIcon;
		View item;
	}
	/**
	 * The caller's list is stored as given; addActicles later clears and refills that same list
	 * object.
	 */
	public VideoTopAdapter(Context context, List<VideoSubscription> items) {
		super(context, 0);
		this.items = items;
	}
	/**
	 * attachToRoot is false because ListView attaches the returned row itself.
	 */
	public View createView(int position, ViewGroup parent) {
		VideoSubscription subscription = this.items.get(position);
		LayoutInflater layoutInflater = LayoutInflater.from(getContext());
		View convertView;
		if (isCategoryLabel(subscription)) {
			convertView = layoutInflater.inflate(R.layout.video_top_category_row, parent, false);
		} else {
			convertView = layoutInflater.inflate(R.layout.video_top_row, parent, false);
		} 
		return convertView;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public VideoSubscription getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		VideoSubscription subscription = this.items.get(position);
		// Type 0 is a label and 1 a subscription; with two view types the recycled convertView
		// always has the layout its holder was built for.
		return (isCategoryLabel(subscription)) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private boolean isCategoryLabel(VideoSubscription lm) {
		return lm.getId() == -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Inflation and widget lookups happen only for new rows; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = createView(position,parent);

			ViewHolder holder = new ViewHolder();

			if (convertView != null) {

				holder.title = (TextView)convertView.findViewById(R.id.title);
                holder.mainimage = (ImageView)convertView.findViewById(R.id.mainimage);
                holder.subtitle = (TextView)convertView.findViewById(R.id.subtitle);
                holder.subNum = (TextView)convertView.findViewById(R.id.subNum);
                holder.subItemCount = (TextView)convertView.findViewById(R.id.subItemCount);
				holder.item = convertView.findViewById(R.id.item);
                holder.subItemIcon = convertView.findViewById(R.id.subItemIcon);
                holder.subBtn = (TextView) convertView.findViewById(R.id.subBtn);
				convertView.setTag(holder);
			} 
		}
		// Binding runs on every call, so recycled rows get fresh text and fresh click listeners
		// for the current item.
		final VideoSubscription subscription = getItem(position);

		if (convertView != null) {
			ViewHolder holder = (ViewHolder) convertView.getTag();

			if (isCategoryLabel(subscription)) {
                if (holder.title != null && subscription.getTitle() != null ) {
                    holder.title.setText(subscription.getTitle());
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoForwardHelper.toMoreVideoSubscriptionActivity((Activity)getContext(),subscription.getTitle());
                    }
                });

			} 
			else {

                if (holder.title != null) {
                    holder.title.setText(subscription.getTitle());

                }
                if (holder.mainimage != null) {
                    ImageManager.bindCircleImage(holder.mainimage,subscription.getImgUrl(),4);
                }
                if (holder.subtitle != null ) {
                    holder.subtitle.setText(subscription.getSubtitle());
                }

                if(holder.subItemCount != null){
                    holder.subItemCount.setText(subscription.getFavorCount()+"人关注");
                }

                if (holder.subNum != null ) {
                    holder.subNum.setText(subscription.getItemCount()+"条内容");
                }
                if(holder.subBtn != null ){
                    // An own value of 1 means followed and shows grey text on the unsubscribe
                    // background; any other value shows the white follow style.
                    if(subscription.getOwn()  == 1){
                        holder.subBtn.setText("已关注");
                        holder.subBtn.setBackgroundResource(R.drawable.video_btn_unsubscription);
                        holder.subBtn.setTextColor(0xff808080);
                    }
                    else{
                        holder.subBtn.setText("关注");
                        holder.subBtn.setBackgroundResource(R.drawable.video_btn_subscription);
                        holder.subBtn.setTextColor(0xffffffff);
                    }
                    holder.subBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A logged-out tap opens the login screen; otherwise own 0 adds the
                            // subscription and any other value deletes it; only success flips own
                            // and redraws, and failure leaves the row as it was.
                            User user = UserDataMan.getUserDataMan().getUser();
                            if(user == null ){
                                UserForwardHelper.toThirdLoginActivity((Activity)getContext());
                            }
                            else {
                                if(subscription.getOwn()  == 0){
                                    VideoDataMan.getDataMan().addVideoSubscription(subscription.getId(),new HttpModuleHandleListener() {
                                        @Override
                                        public void onFail(Object input, String msg) {

                                        }

                                        @Override
                                        public void onComplete(Object input, Object datas) {
                                            subscription.setOwn(1);
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                                else {
                                    VideoDataMan.getDataMan().deleteVideoSubscription(subscription.getId(), new HttpModuleHandleListener() {
                                        @Override
                                        public void onFail(Object input, String msg) {

                                        }

                                        @Override
                                        public void onComplete(Object input, Object datas) {
                                            subscription.setOwn(0);
                                            notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        }
                    });
                    // Either rule can hide the button; the config flag also hides the follower
                    // count and its icon, which are used without null checks and so must exist in
                    // the subscription layout.
                    if(!isShowFavor){
                        holder.subBtn.setVisibility(View.GONE);
                    }
                    if(!VideoConfig.supportVideoMenuFavor){
                        holder.subBtn.setVisibility(View.GONE);
                        holder.subItemCount.setVisibility(View.GONE);
                        holder.subItemIcon.setVisibility(View.GONE);
                    }
                }
                // A subscription row click opens that subscription's video list by its code and
                // title.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        VideoForwardHelper.toVideoBySubcriptionActivity((Activity)getContext(),subscription.getCode(),subscription.getTitle());
                    }
                });

			}

		}
		return convertView;
	}
    /**
     * Replaces the contents in place; a null argument leaves the list empty.
     */
    public void addActicles(List<VideoSubscription> newses) {
        items.clear();
        if (newses != null) {
            items.addAll(newses);
        }
        this.notifyDataSetChanged();
    }
}
