/*
 * Lists click-read textbook categories with the same row layout and holder caching as the plain
 * textbook list. Each row shows the category name, up to three DianDu book covers and a more
 * button that saves the category's show type and opens its click-read category screen. A book tap
 * opens the book's page screen only when it has a type label. addDatas clears and refills the
 * constructor's list in place.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormevex.base.util.ImageManager;
import com.tormevex.xiaoxue.R;

import java.util.List;

/**
 * 点读 list adapter
 */
public class XiaoXueJiaoCaiClickReadAdapter<T> extends ArrayAdapter<JiaoCaiDianDuCategory> {
private List<JiaoCaiDianDuCategory> items;

 public XiaoXueJiaoCaiClickReadAdapter(Context context, List<JiaoCaiDianDuCategory> items) {
  // ArrayAdapter gets resource 0 and no list; rows come from createView and data from the items
  // field.
  super(context, 0);
  this.items = items;
 }

 @Override
 public int getCount() {
  return items.size();
 }

 @Override
 public JiaoCaiDianDuCategory getItem(int position) {
  return items.get(position);
 }

 public View createView(int position, ViewGroup parent) {
  View convertView = LayoutInflater.from(getContext()).inflate(R.layout.xiaoxue_jiaocai_mall_row, parent, false);
  return convertView;
 }
  @SuppressLint("NewApi")
	public void setOverScrollMode(HorizontalScrollView hs){
         	hs.setOverScrollMode(View.OVER_SCROLL_NEVER); 
		   }
 @Override
 public View getView(int position, View convertView, ViewGroup parent) {
  // New rows get a ViewHolder stored as the tag; recycled rows reuse it.
  if (convertView == null) {
   convertView = createView(position, parent);
   ViewHolder holder = new ViewHolder();
   if (convertView != null) {
    holder.title = (TextView) convertView.findViewById(com.tormevex.cropper.R.id.title);
    holder.bookContainer = (LinearLayout) convertView.findViewById(R.id.bookContainer);
    holder.moreBtn = convertView.findViewById(com.tormevex.user.R.id.item);
    HorizontalScrollView hs = (HorizontalScrollView)convertView.findViewById(R.id.horizon_listview);
    hs.setHorizontalScrollBarEnabled(false);
    setOverScrollMode(hs);
    convertView.setTag(holder);
   }
  }
  final JiaoCaiDianDuCategory category = getItem(position);
  if (convertView != null) {
   ViewHolder holder = (ViewHolder) convertView.getTag();
   holder.title.setText(category.showType());
   // Covers are rebuilt on each bind, so a recycled row never shows the previous category's books.
   initalBook(holder.bookContainer, category);
   holder.moreBtn.setOnClickListener(new OnClickListener() {
    @Override
    public void onClick(View v) {
    	XiaoxueDataMan.getDataMan().saveJiaocaiCategory(category.getShowType());
    	// getContext() must be an Activity here, or the cast throws when the button is tapped.
    	XiaoxueForwardHelper.toXiaoxueDianDuCategoryActivity((Activity) getContext(), category.getType(),category.showType());
    }
   });
   
  }
  return convertView;
 }
 
 class ViewHolder {
  TextView title;
  TextView label1;
  TextView label2;
  ImageView mainimage;
  View moreBtn;
  LinearLayout bookContainer;
 }

 // 最多显示三本书
 private void initalBook(LinearLayout bookContainer, final JiaoCaiDianDuCategory category) {
  if (category != null) {
   // Removes the covers of whatever category this row showed last.
   bookContainer.removeAllViews();
   List<DianDu> books = category.getDatas();
   LayoutInflater layoutInflater = LayoutInflater.from(getContext());
   int i = 0;
   for (final DianDu book : books) {
    final View itemView = layoutInflater.inflate(R.layout.diandu_book_mall_item_row, bookContainer, false);
    TextView title = (TextView)itemView.findViewById(com.tormevex.cropper.R.id.title);
    title.setText(book.getTitle());
    
    // Inflating against the LinearLayout container gives LinearLayout params; the 3-pixel side
    // margins are not scaled by density.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
    layoutParams.setMargins(3, 0, 3, 0);
    itemView.setLayoutParams(layoutParams);
    bookContainer.addView(itemView);
    ImageView mainImage = (ImageView) itemView.findViewById(R.id.mainimage);
    ImageManager.bindImage(mainImage, book.getImgUrl());
    
    if (itemView != null) {
     itemView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
    	  // The whole DianDu object is handed on, not just its code; books without a type label
    	  // ignore taps.
    	  if(!TextUtils.isEmpty(book.getTypeLabel()))
          {
     		XiaoxueForwardHelper.toXiaoxuePageActicleActivity((Activity) getContext(),book);
     		}
     		}
     });
    }
    // Breaks once the third book is added (i already 2), capping the strip at three covers.
    if (i < 2) {
     i++;
    } else {
     break;
    }
   }
  }
 }

 /**
  * A null list still clears the rows and notifies, leaving the adapter empty.
  */
 public void addDatas(List<JiaoCaiDianDuCategory> newses) {
  items.clear();
  if (newses == null) {
   notifyDataSetChanged();
   return;
  }
  items.addAll(newses);
  notifyDataSetChanged();
 }
}
