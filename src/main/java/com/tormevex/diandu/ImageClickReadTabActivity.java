/*
 * Shows a click-read book as swipeable page tabs, with a shared panel under them for the current
 * line's translation, recording and score. open() passes the book and starting page as extras.
 * onCreate reads them, builds an AudioLoader for that page, shows the saved loop-mode icon, wires
 * the pager and tabs, and then jumps to the starting page. The public play and select methods,
 * reachable through the static instance field while the screen exists, drive audio through
 * audioLoader and fill the DianDuPeiyinView. Each tab change points the loader at the new page and
 * hides the previous line's translation and score.
 */
package com.tormevex.diandu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormevex.base.http.ThreadHelper;
import com.tormevex.base.http.ThreadHelper.BackThreadListener;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.PagerSlidingTabStrip;
import com.tormevex.readfollow.FollowReadUtils;
import com.tormevex.comment.R;
import com.tormevex.diandu.DianDuPeiyinView.PeiyiListener;
import com.tormevex.diandu.peiyin.Peiyin;
import com.tormevex.diandu.peiyin.PeiyinHSQLDataMan;
import com.tormevex.diandu.view.AudioLoader;
import com.tormevex.etool.speech.RecognitionDataMan;
import com.tencent.mm.sdk.platformtools.Log;

import java.util.List;

public class ImageClickReadTabActivity extends  FragmentActivity {
	private ViewPager contentPager;

	private PagerSlidingTabStrip tabs;
	/**
	 * A null context does nothing. Book and page travel as serializable extras. The new-task flag
	 * is added only when context is not an Activity, as it would cancel the result at once. An
	 * Activity starts this screen for a result, with the open animation.
	 */
	public static void open(DianDu book, DianDuPage page, Context context) {
		if (context != null) {
			Intent intent = new Intent(context, ImageClickReadTabActivity.class);
			intent.putExtra("book", book);
			intent.putExtra("page", page);
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, 0);
				((Activity) context).overridePendingTransition(R.anim.base_open_in_anim,
						R.anim.base_open_out_anim);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}
	private TextView cnText;
	private TextView progressText;
	private TextView scoresText;
	private DianDuPeiyinView peiyin;

	private View closeBtn;
	private mPagerAdapter adapter;
	/**
	 * playClickWithAnimate casts this to ImageClickReadFragment, so whatever assigns it must store
	 * that type or null.
	 */
	public Fragment currentTab;
	/**
	 * Holds the page whose audio is playing and the stored loop mode; its page is moved by
	 * selectTab and selectCurrentPage.
	 */
	private AudioLoader audioLoader;
	private ImageView playModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		               
		setContentView(com.tormevex.xiaoxue.R.layout.diandu_image_click_read_tab);
		
		page = (DianDuPage) getIntent().getSerializableExtra("page");
		book = (DianDu) getIntent().getSerializableExtra("book");
		
		peiyin = (DianDuPeiyinView) this.findViewById(com.tormevex.xiaoxue.R.id.peiyin);
		
		cnText = (TextView) this.findViewById(com.tormevex.video.R.id.cnText);
		progressText = (TextView) this.findViewById(com.tormevex.video.R.id.progressText);
		scoresText = (TextView) this.findViewById(com.tormevex.video.R.id.scoresText);
		  playModel= (ImageView)this.findViewById(com.tormevex.xiaoxue.R.id.playModel);
		
		// 播放模式: 0 无循环, 1 单句循环, 2 本页循环
		playModel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts at 0, so a stored value other than 0, 1 or 2 leaves the icon as it was
				// and saves 0. The cycle runs 0 → 1 → 2 → 0.
				int model = 0;
				if(audioLoader.getPlayModelValue() ==  2){
					playModel.setImageResource(com.tormevex.xiaoxue.R.drawable.diandu_no_circle);
					ToastUtils.show("无循环");
					model = 0;
				}else if(audioLoader.getPlayModelValue() == 0){
					playModel.setImageResource(com.tormevex.xiaoxue.R.drawable.diandu_single_circle);
					ToastUtils.show("单句循环");
					model = 1;
				}else if(audioLoader.getPlayModelValue() ==  1){
					playModel.setImageResource(com.tormevex.xiaoxue.R.drawable.diandu_list_circle);
					ToastUtils.show("本页循环");
					model = 2;
				}
				final int fModel = model;
				// The icon and toast change at once; only the write of the new mode runs off the
				// UI thread.
				ThreadHelper.run(new BackThreadListener() {
					@Override
					public void background() {
						audioLoader.savePlayModelValue(fModel);
					}
				});
			 
			}
		});
		
		// Must exist before refrehCurrent and initView, because both read it and selectCurrentPage
		// sets its page. The click handler above only runs after onCreate has returned, so it
		// always sees it assigned.
		audioLoader = new AudioLoader(book,page);
		refrehCurrent();
		initView();
		initTabsValue();
		instance = this;
	}
    
	/**
	 * Uses the same value-to-icon mapping as the click handler, so the icon shown on open matches
	 * the saved mode; other values leave the layout's default image.
	 */
	private void refrehCurrent(){
    	if(audioLoader.getPlayModelValue() ==  0){
    		playModel.setImageResource(com.tormevex.xiaoxue.R.drawable.diandu_no_circle);
    		
    	}else if(audioLoader.getPlayModelValue() == 1){
    		playModel.setImageResource(com.tormevex.xiaoxue.R.drawable.diandu_single_circle);
    		
    	}else if(audioLoader.getPlayModelValue() ==  2){
    		playModel.setImageResource(com.tormevex.xiaoxue.R.drawable.diandu_list_circle);
    		
    	}
    }
	

	private void setPeiyin(final DianDuLine line) {
		List<String> urls = line.toMp3Url();
		// Speak time is zeroed before the new URL is set and is given the line's own value only
		// after every other field is filled.
		peiyin.setSpeakTime(0);
		// Only the first audio URL is used; when the line has none, the view keeps the URL it
		// already had.
		if(urls.size()>0)
		peiyin.setSpeakUrl(urls.get(0));
		peiyin.setSpeakText(line.toEnTextStr());
	   
		peiyin.setContentType(line.getId() + "#diandu");
		peiyin.setCompareTextView(cnText);
		peiyin.setTargetId(String.valueOf(line.getPageId())); 
		peiyin.setScoresText(scoresText);
		peiyin.setSpeakTime(line.getSpeakTime());
		peiyin.compareText();
		
		peiyin.setPeiyinListener(new PeiyiListener() {
			
			@Override
			public void peiyiOver() {
				String id = ""+line.getId();
				// When recording ends, the saved record is looked up by the plain line id, e.g.
				// "12", not by the content-type key, and scoring is skipped if there is no record.
				Peiyin peiyin = PeiyinHSQLDataMan.getDbDataManager().detailPeiyin(id);
				if(peiyin!=null){
					updateScores(peiyin.getTranslateText(), line.toEnTextStr(), cnText, scoresText); 	
				}
			}
		});
		
		peiyin.setVisibility(View.VISIBLE);
	}
	
	 
	/**
	 * translateText is the record's recognised text, and it is compared against speakText, the
	 * line's English text.
	 */
	private void updateScores(String translateText,String speakText,TextView compareText,TextView scoresText){
		FollowReadUtils.populateTranslateReads(compareText, translateText, speakText);
		int scores = FollowReadUtils.markReadScores(translateText, speakText);
		// A score of 100 shows "100  perfect!!!"; any other score, e.g. 85, shows "85分".
		String scoresStr = scores==100?"100  perfect!!!":scores+"分";
		scoresText.setText(scoresStr);
		scoresText.setVisibility(View.VISIBLE);
	}

	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initView() {	
		closeBtn=this.findViewById(com.tormevex.xiaoxue.R.id.closeBtn);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentPager = (ViewPager) this.findViewById(com.tormevex.video.R.id.pager);
		adapter = new mPagerAdapter(getSupportFragmentManager());

		contentPager.setAdapter(adapter);
		// Keeps one page on each side of the current one alive.
		contentPager.setOffscreenPageLimit(1);

		tabs = (PagerSlidingTabStrip) this.findViewById(com.tormevex.xiaoxue.R.id.tabs);

		tabs.setTextColorResource(com.tormevex.base.R.color.black);
		tabs.setDividerColorResource(com.tormevex.base.R.color.common_list_divider);
		tabs.setIndicatorColorResource(com.tormevex.base.R.color.red);
		tabs.setSelectedTextColorResource(com.tormevex.base.R.color.red);

		tabs.setViewPager(contentPager);

		tabs = (PagerSlidingTabStrip) this.findViewById(com.tormevex.xiaoxue.R.id.tabs);
		tabs.setTextColorResource(com.tormevex.base.R.color.black);
		tabs.setDividerColorResource(com.tormevex.base.R.color.common_list_divider);
		tabs.setIndicatorColorResource(com.tormevex.base.R.color.red);
		tabs.setSelectedTextColorResource(com.tormevex.base.R.color.red);
		tabs.setViewPager(contentPager);
		// The listener is given to the strip, which was bound to the pager above; only page
		// selection is handled.
		tabs.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int page) {
				selectTab(page);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		// Runs after the adapter and strip are bound, so setCurrentItem can move the pager to the
		// starting page.
		selectCurrentPage();
		RecognitionDataMan.getDataMan();
	}

	/**
	 * A null line hides the recording panel; otherwise it is refilled for that line.
	 */
	public void setCurentPlayLine(DianDuLine line){
		if(line==null){
			peiyin.setVisibility(View.GONE);
		}else{
			setPeiyin(line);
		}
	}
	
	private void selectTab(int page) {
		// Progress is the one-based index over the page count, e.g. index 0 of 12 pages shows
		// "1/12". The bounds check keeps get() from throwing when the index is at or past the end.
		progressText.setText((page+1) + "/" + book.getPages().size());
		if (page < book.getPages().size()) {
			audioLoader.setPage(book.getPages().get(page));
		}
		cnText.setVisibility(View.GONE);
		scoresText.setVisibility(View.GONE);
	}

	/**
	 * Finds the starting page in the book by id and swaps the page field for the book's own
	 * instance. If no id matches, nothing is selected, the pager stays on its first item and page
	 * keeps the extra.
	 */
	private void selectCurrentPage() {
		List<DianDuPage> pages = book.getPages();
		for (int i = 0; i < pages.size(); i++) {
			DianDuPage ddp = pages.get(i);
			if (ddp.getId() == page.getId()) {
				selectTab(i);
				page = ddp;
                audioLoader.setPage(ddp);
				contentPager.setCurrentItem(i);
				break;
			}
		}
	}

	private DianDu book;
	private DianDuPage page;

	public static ImageClickReadTabActivity instance;
 
	/**
	 * Indexes at or past the line count are ignored. page is the field set by selectCurrentPage;
	 * swiping tabs changes audioLoader's page but not this field.
	 */
	public void selectPeiyinIndex(int indexOfPeiyinLine) {
		if(indexOfPeiyinLine < page.getLines().size()){
			setPeiyin(page.getLines().get(indexOfPeiyinLine));
		}
	} 
	
	/**
	 * Asks the current fragment to mark the line first, then plays it; with no current fragment it
	 * only plays.
	 */
	public void playClickWithAnimate(DianDuLine line) {
		if(currentTab!= null){
			ImageClickReadFragment fragment = (ImageClickReadFragment)currentTab;
			fragment.setCurrentPlayLine(line);
		}
		playClick(line);
	}
	
	/**
	 * Plays the line's paragraph audio, refills the recording panel, and shows the Chinese text
	 * only when the line has at least one Chinese part; otherwise the text is cleared and hidden.
	 */
	public void playClick(DianDuLine line) {
		audioLoader.playByParagraph(line);
		setPeiyin(line);
		List<String> cns = line.toCnTexts();
		if (cns.size() > 0) {
			cnText.setText(line.toCnTextStr());
			cnText.setVisibility(View.VISIBLE);
		} else {
			cnText.setText("");
			cnText.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a new fragment for each position on demand; count and titles are read live from the
	 * book's page list, so that list must not change while the pager shows it.
	 */
	private class mPagerAdapter extends FragmentStatePagerAdapter {

		public mPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new ImageClickReadFragment(book.getPages().get(position));
		}

		@Override
		public int getCount() {
			return book.getPages().size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return book.getPages().get(position).getName();
		}
	}

	/**
	 * Leaves fullscreen, stops audio and clears the static instance so it no longer points at this
	 * destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		this.getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onDestroy();
		stopVoice(); 
		instance = null;
	}

	public void stopVoice(){
		if(audioLoader!=null){
			audioLoader.stop();
		}
	}
	
 

	/**
	 * Runs after initView, so these values replace the strip colours set there: white indicator
	 * and background, divider colour 0, a 1 dp underline, a 5 dp indicator, main_color for the
	 * selected tab and grey for the rest.
	 */
	@SuppressLint("ResourceAsColor")
	private void initTabsValue() {

		tabs.setIndicatorColor(Color.WHITE);
		tabs.setDividerColor(0);
		tabs.setBackgroundColor(Color.WHITE);

		tabs.setUnderlineHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, this.getResources()
						.getDisplayMetrics()));
		// 设置Tab Indicator的高度(px)
		tabs.setIndicatorHeight((int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources()
						.getDisplayMetrics()));
		tabs.setSelectedTextColor(this.getResources().getColor(com.tormevex.base.R.color.main_color));
		tabs.setTextColor(0xFFa0a0a0);
		Log.w("ttttttttttt",currentTab +"====init======="+contentPager+"=");

	}
	
}
