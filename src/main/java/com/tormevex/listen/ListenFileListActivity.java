/*
 * Shows the articles of one listen menu, passed in by intent, in a list that interleaves native
 * ads, and lets the user open an article, toggle the menu as a favourite or go to its downloads.
 * On the first resume it fills the base adapter from the local cache, then from the network, and
 * requests ads. The list shows the ad-wrapping adapter, while data always goes into the base
 * adapter underneath it. A one-second timer keeps download progress in the rows current until the
 * activity is destroyed.
 */
package com.tormevex.listen;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.diandu.TTRender2;
import com.tormevex.ebase.basic.ESlotConfig;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.ListenMenu;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.graph.StatGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ListenFileListActivity extends ETActivity implements
		EListView.IXListViewListener {

	private ListView mListView;
	private ListenMenu menu;

	private ListenFileListAdapter mAdapter;

	/**
	 * Taken from the "id" extra, 0 when missing, and used as the key for the article cache, the
	 * network request, the favourite state and the download screen.
	 */
	private Long menuId;
	private String menuName;
	private TextView desc;
	private View listViewBtn;
	/**
	 * Runs refreshDownload every second; the handler is created with the activity on the main
	 * thread, so the timer's posts move the refresh there.
	 */
	Timer timer;
	Handler handler = new Handler();
	/**
	 * Built once in onCreate from AdMgr's category list, so ad slots are fixed for the activity's
	 * lifetime.
	 */
	private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;
	private TataAdAdapter mAdAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listen_filelist);

		listViewBtn = findViewById(R.id.noListViewBtn);
		desc = (TextView) findViewById(R.id.desc);

		mListView = (ListView) findViewById(R.id.xListView);
		mAdapter = new ListenFileListAdapter(this, new ArrayList<ListenActicle>());

		menuName = getIntent().getStringExtra("name");
		menuId = getIntent().getLongExtra("id", 0L);
		menu = (ListenMenu) getIntent().getSerializableExtra("menu");


		ttNativeAdPositioning = getClientPosition();

		// The list view gets this wrapper, not mAdapter, so list row indexes include ad rows and
		// must be mapped back before reading mAdapter.
		mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);

		TTRender2 adRenderer = new TTRender2(
				new ViewBinder.Builder(R.layout.listen_file_simple_row_ad)
				.titleId(R.id.title)
				.textId(R.id.subtitle)
				.build()
		);


		mAdAdapter.registerAdRenderer(adRenderer);

		mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
			// An impression is reported to both MonitorDataMan and StatGraph, while a click below
			// goes only to StatGraph; both use the creative id as a string.
			@Override
			public void onNativeImpression(View view, NativeResponse nativeResponse) {
				//广告展示后的回调，展示埋点在此处打
				String id = ""+nativeResponse.getCreativeId();

				MonitorDataMan.getDataMan().transfer(id, UserConfig.product+"-listenfile-impress");

				StatGraph.doPageStat(ListenFileListActivity.this, UserConfig.product+"-listenfile-impress",id,  new HashMap<String, String>());



			}

			@Override
			public void onNativeClick(View view, NativeResponse nativeResponse) {
				//广告点击回调
				String id = ""+nativeResponse.getCreativeId();

				StatGraph.doPageStat(ListenFileListActivity.this, UserConfig.product+"-listenfile-click",id, new HashMap<String, String>());
			}
		});

		mListView.setAdapter(mAdAdapter);

		TextView titleText = (TextView) this.findViewById(R.id.titleText);
		if (menuName != null) {
			titleText.setText(menuName);
		}

		timer = new Timer();
		// The delay of 0 and the 1000 ms period start the refresh at once and repeat it until
		// onDestroy cancels the timer.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						refreshDownload();
					}
				});

			}
		}, 0, 1000);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The header count is treated as 0 or 1: with a header, list position 3 becomes 2
				// before the ad mapping.
				int index = 1;
				if (mListView.getHeaderViewsCount() < 1) {
					index = 0;
				}

				// Converts the wrapper's row index into an index into mAdapter, so a click on an
				// article row reaches the right article; a null result opens nothing.
				final ListenActicle news = mAdapter.getItem(mAdAdapter.getOriginalPosition(position
						- index));
				if (news != null) {
					ListenerBrowserActivity.open(news,
							ListenFileListActivity.this);
				}
			}
		});

		final TextView favorBtn = (TextView) findViewById(R.id.favorBtn);
		favorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu from the intent may be absent, so it is loaded by menuId on the first
				// click and kept for later clicks.
				if (menu == null) {
					menu = ListenDataMan.getListenDataMan().loadListenMenu(
							menuId);
				}

				if (menu == null) {
					ToastUtils.show("获取专辑信息失败，无法收藏");
					return;
				} else {
					String keyStr = String.valueOf(menuId);
					// Adding also saves the menu object under the same key. Removing only drops
					// the favourite flag and shows no toast.
					if (!ListenMenuDataMan.getDataMan().isFavor(keyStr)) {
						ListenMenuDataMan.getDataMan().addFavor(keyStr);
						favorBtn.setText("取消收藏");
						ToastUtils.show("已添加到收藏");
						ListenMenuDataMan.getDataMan().saveMenu(keyStr, menu);
					} else {
						ListenMenuDataMan.getDataMan().removeFavor(keyStr);
						favorBtn.setText("添加收藏");
					}
				}
			}
		});

		// The button label starts from the stored favourite state, so it matches what a click will
		// do.
		String favorStr = String.valueOf(menuId);
		if (ListenMenuDataMan.getDataMan().isFavor(favorStr)) {
			favorBtn.setText("取消收藏");
		} else {
			favorBtn.setText("添加收藏");
		}

		// With the feature off, the button is hidden but its listener and label stay set.
		if (!UserConfig.TATA_MENU_FAVOR_SUPPORT) {
			favorBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * Each integer from AdMgr's category list becomes a fixed ad row index. An empty list yields a
	 * positioning with no ad slots.
	 */
	private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
		List<Integer> ads = AdMgr.getAdMgr().getCategory();
		TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
		if (ads.size() > 0) {
			for (Integer ad : ads) {
				builder.addFixedPosition(ad.intValue());
			}
		}

		return builder.build();
	}

	private void requestAds() {

		List<Integer> ads = AdMgr.getAdMgr().getCategory();
		// Ads load only when fixed positions exist, matching getClientPosition.
		if (ads.size() > 0) {
			mAdAdapter.loadAds(ESlotConfig.CATEGORY_SLOT_KEY);
		}
	}

	public void toDownload(View view) {
		ListenForwardHelper.toListenDownloadListActivity(this, menuId, menuName);
	}

	public void refreshDownload() {
		mAdapter.refreshProgress();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Only the first resume loads data and ads; coming back from another screen keeps the list
		// as it is, and a pull refresh calls onLoad again.
		if (isFirstFlag) {
			isFirstFlag = false;
			onLoad();

			requestAds();
		}

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void loginBack(View view) {
		finish();
	}

	@Override
	public void onRefresh() {
		onLoad();
	}

	private boolean isFirstFlag = true;

	/**
	 * Any cached list is shown first, and then the network request runs. Both results go through
	 * refreshPullData, and the network list replaces the cached one.
	 */
	private void onLoad() {
		desc.setText("正在加载...");

		List<ListenActicle> las = ListenDataMan.getListenDataMan()
				.loadCacheByMenu(String.valueOf(menuId));
		// An empty or missing cache is skipped, so the empty-list button stays as it was until the
		// network answers.
		if (las != null && las.size() > 0) {
			refreshPullData(las);

			desc.setText("正在加载...");
			listViewBtn.setVisibility(View.GONE);
		}

		ListenDataMan.getListenDataMan().listActicleByMenu(menuId, new HttpModuleHandleListener() {
			@Override
			public void onFail(Object input, String msg) {
				// On failure, any cached rows already shown stay in the list; only the status text
				// changes.
				desc.setText("当前列表没有内容");
			}

			@Override
			public void onComplete(Object input, Object output) {
				refreshPullData((List<ListenActicle>) output);

				desc.setText("正在加载...");
				listViewBtn.setVisibility(View.GONE);
			}
		});
	}

	public void clearData() {
		mAdapter.clear();
		mAdapter.notifyDataSetChanged();
	}

	public void refreshPullData(List<ListenActicle> news) {
		// A null list is ignored. The items replace whatever the adapter held.
		if (news != null) {

			if (news.size() > 0) {
				// The button is shown only when the list is non-empty; onLoad hides it again right
				// after this call returns.
				listViewBtn.setVisibility(View.VISIBLE);
			}

			mAdapter.addAll(news);
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Without this cancel the timer thread would keep posting refreshes to a destroyed
		// activity's adapter.
		if (timer != null) {
			timer.cancel();
		}

	}
}
