/*
 * Runs the keyword search for listening articles. The user types a keyword or taps a hot word or
 * history entry, and loadData fetches page 0 of the results. The list's load-more callback then
 * calls loadQueryMore, which reuses the stored query and page counter for the following pages.
 * Results go into a QueryListenAdapter wrapped by a TataAdAdapter, which mixes native ads in at
 * fixed positions taken from AdMgr's search list and reports their impressions and clicks. A text
 * watcher switches between the hot-word and history panels when the box is empty and the result
 * list after a search completes.
 */
package com.tormevex.listen;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import com.tormevex.base.AdMgr;
import com.tormevex.base.ETActivity;
import com.tormevex.base.ETMan;
import com.tormevex.base.UserConfig;
import com.tormevex.base.http.HttpModuleHandleListener;
import com.tormevex.base.http.MonitorDataMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ToastUtils;
import com.tormevex.base.view.EListView;
import com.tormevex.ebase.basic.ESlotConfig;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.sdk.nativeads.NativeResponse;
import com.tormevex.sdk.nativeads.TataAdAdapter;
import com.tormevex.sdk.nativeads.TataNative;
import com.tormevex.sdk.nativeads.TataNativeAdPositioning;
import com.tormevex.sdk.nativeads.ViewBinder;
import com.tormevex.stat.graph.StatGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @插件说明 搜索听力
 */
public class QueryListenActivity extends ETActivity implements SwipeRefreshLayout.OnRefreshListener, EListView.IXListViewListener {

    /**
     * Text of the last submitted search. loadQueryMore pages with this value, so edits to the box
     * change nothing until loadData runs again.
     */
    String query;
    private List<String> historys = new ArrayList<String>();
    private View closeBtn, clearBtn;
    private EditText queryEditText;
    private QueryListenAdapter mAdapter;
    private GridView historyGridView;
    private HistoryWordAdapter<String> historyAdapter;
    private EListView mListView;
    /**
     * Index of the next page to request. loadData resets it to 0 and each non-empty response adds
     * one, so after a first search with results, load-more asks for page 1.
     */
    private int page = 0;
    /**
     * Keeps loadQueryMore from starting a second request while one is pending; every callback of
     * both search requests clears it.
     */
    private boolean isLoading = false;

    private List<KeywordItem> hotwords = new ArrayList<KeywordItem>();
    private BookHotwordAdapter<KeywordItem> hotwordAdapter;
    private GridView hotwordsGridView;
    private View hotwordPanel;
    /**
     * Makes hot words load only on the first onResume, not on every return to the screen.
     */
    private boolean isFirst = true;
    private ProgressDialog progressDialog = null;
    /**
     * Created while the activity is constructed, so runnables posted to it run on the main thread.
     */
    private Handler handler = new Handler();

    private TataNativeAdPositioning.TataClientPositioning ttNativeAdPositioning;
    private TataAdAdapter mAdAdapter;
    private View historyLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listen_query_listen);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);

        mListView = (EListView) findViewById(R.id.xListView);
        queryEditText = (EditText) findViewById(R.id.queryText);

        mAdapter = new QueryListenAdapter(this, new ArrayList<ListenActicle>());
        ttNativeAdPositioning = getClientPosition();
        // The list is bound to the ad-wrapping adapter, so list positions include ad rows and must
        // be mapped back before indexing the content adapter.
        mAdAdapter = new TataAdAdapter(this, mAdapter, ttNativeAdPositioning);
        QueryAdRender adRenderer = new QueryAdRender(
                new ViewBinder.Builder(R.layout.listen_query_listen_row_ad)
                        .mainImageId(R.id.mainimage).titleId(R.id.title)
                        .textId(R.id.subtitle)
                        .build());
        mAdAdapter.registerAdRenderer(adRenderer);
        // Both callbacks report the ad's creative id under an event name prefixed with the product
        // name, once to the monitor and once to the page statistics.
        mAdAdapter.setNativeEventListener(new TataNative.TataNativeEventListener() {
            @Override
            public void onNativeImpression(View view, NativeResponse nativeResponse) {
                // String concatenation turns the creative id into the text key used by both
                // reports.
                String id = nativeResponse.getCreativeId() + "";
                MonitorDataMan.getDataMan().transfer(id, UserConfig.product + "-query-impress");
                StatGraph.doPageStat(QueryListenActivity.this, UserConfig.product + "-query-impress", id, new HashMap<String, String>());
            }

            @Override
            public void onNativeClick(View view, NativeResponse nativeResponse) {
                String id = nativeResponse.getCreativeId() + "";
                MonitorDataMan.getDataMan().transfer(id, UserConfig.product + "-query-click");

                StatGraph.doPageStat(QueryListenActivity.this, UserConfig.product + "-query-click", id, new HashMap<String, String>());

            }
        });

        mListView.setAdapter(mAdAdapter);

        // Paging stays off until a search runs; loadData turns it on and an empty result turns it
        // off again.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);

        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the list's leading row, then strips ad slots so the index
                // matches the content adapter's own items.
                ListenActicle news = mAdapter.getItem(mAdAdapter.getOriginalPosition(position - 1));
                if (news != null) {
                    ListenerBrowserActivity.open(news, QueryListenActivity.this);
                }
            }
        });

        hotwordsGridView = (GridView) findViewById(R.id.topicList);
        hotwordsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's adapter is backed by this same list, so the grid position indexes it
                // directly.
                KeywordItem hotword = hotwords.get(position);
                if (hotword != null) {
                    // Setting the text fires the text watcher before the search starts, so the
                    // result list is briefly hidden until the response arrives.
                    queryEditText.setText(hotword.getCategory());
                    queryEditText.setSelection(hotword.getCategory().length());
                    hotwordPanel.setVisibility(View.GONE);
                    hotwordsGridView.setVisibility(View.GONE);
                    loadData();
                }
            }
        });
        hotwordAdapter = new BookHotwordAdapter<>(this, hotwords);
        hotwordsGridView.setAdapter(hotwordAdapter);
        hotwordsGridView.setVerticalScrollBarEnabled(false);

        View queryBtn = findViewById(R.id.queryBtn);
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        queryEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // One search a key press: the key reports both its down and its up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    loadData();
                }
                return false;
            }
        });

        // Kept in a field because loadData hides the keyboard again on each search.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);

        historyGridView = (GridView) findViewById(R.id.historyList);
        historyAdapter = new HistoryWordAdapter<String>(this, historys);
        historyGridView.setAdapter(historyAdapter);
        historyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String keyword = historyAdapter.getItem(position);
                if (keyword != null) {
                    queryEditText.setText(keyword);
                    queryEditText.setSelection(keyword.length());

                    hotwordsGridView.setVisibility(View.GONE);
                    hotwordPanel.setVisibility(View.GONE);
                    loadData();
                }
            }
        });

        // Assigned after the click listeners that use it; those listeners read it only when
        // tapped, after onCreate has finished.
        hotwordPanel = findViewById(R.id.hotwordpanel);


        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the results; they come back only when a new search completes.
                mListView.setVisibility(View.GONE);

                if (s.length() != 0) {
                    hotwordPanel.setVisibility(View.GONE);
                    closeBtn.setVisibility(View.VISIBLE);
                    hotwordsGridView.setVisibility(View.GONE);
                } else {
                    closeBtn.setVisibility(View.GONE);
                    // Reloads history when the box is emptied, so keywords added by recent
                    // searches appear.
                    loadHistorywords();
                    hotwordPanel.setVisibility(View.VISIBLE);
                    hotwordsGridView.setVisibility(View.VISIBLE);
                }
            }
        };

        queryEditText.addTextChangedListener(watcher);

        clearBtn = findViewById(R.id.clearBtn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears stored keywords, then reloads so the now-empty history hides its label
                // and clear button.
                HistoryDataMan.getHistoryDataMan().clearHistoryBookQueryKeyword();
                loadHistorywords();
            }
        });

        closeBtn = findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty text fires the watcher, which hides this button and shows the panels
                // again.
                queryEditText.setText("");
            }
        });

        historyLabel = findViewById(R.id.historyLabel);
    }

    /**
     * Turns each index in AdMgr's search list into a fixed ad position; with an empty list the
     * positioning has no ad slots.
     */
    private TataNativeAdPositioning.TataClientPositioning getClientPosition() {
        List<Integer> poses = AdMgr.getAdMgr().getSearch();
        TataNativeAdPositioning.Builder builder = TataNativeAdPositioning.newBuilder();
        if (poses.size() > 0) {
            for (Integer pos : poses) {
                builder.addFixedPosition(pos);
            }
        }

        return builder.build();
    }

    private void loadAds() {
        List<Integer> poses = AdMgr.getAdMgr().getSearch();
        if (poses.size() > 0) {
            // Ads are requested only when at least one position is configured.
            mAdAdapter.loadAds(ESlotConfig.SEARCH_SLOT_KEY);
        }
    }

    /**
     * On success, caches the hot words as JSON in the "book_hotwords" preference and replaces the
     * displayed list. On failure, the list stays as it was.
     */
    private void loadBookHotwords() {
        ListenDataMan.getListenDataMan().listHotwords(new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {
            }

            @Override
            public void onComplete(Object input, Object datas) {
                List<KeywordItem> newses = (List<KeywordItem>) datas;
                String json = ETMan.getMananger().getGson().toJson(datas);
                SuperDataMan.savePref("book_hotwords", json);

                hotwords.clear();
                hotwords.addAll(newses);
                hotwordAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    public void onLoadMore() {
        loadQueryMore();
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is reloaded on every resume, since searches elsewhere may have changed it.
        loadHistorywords();
        if (isFirst) {
            isFirst = false;
            loadBookHotwords();
        }
    }

    /**
     * Copies stored keywords into the adapter's backing list. When none remain, the clear button
     * and label are hidden.
     */
    public void loadHistorywords() {
        historys.clear();
        historys.addAll(HistoryDataMan.getHistoryDataMan().getHistoryBookQueryKeywords());
        if (historys.size() < 1) {
            clearBtn.setVisibility(View.GONE);
            historyLabel.setVisibility(View.GONE);
        } else {
            clearBtn.setVisibility(View.VISIBLE);
            historyLabel.setVisibility(View.VISIBLE);
        }
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Appends the next page for the stored query. A blank query only resets the list footer
     * through stopLoadMore. An empty page shows a toast and turns paging off, so the user can't
     * pull again for the same query.
     */
    public void loadQueryMore() {
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(query.trim())) {
            mListView.stopLoadMore();
            return;
        }
        if (!isLoading) {
            isLoading = true;
            // The page is incremented only on a non-empty response, so a failed request retries
            // the same page next time.
            ListenDataMan.getListenDataMan().listActicleByKeyword(query, page, new HttpModuleHandleListener() {
                @Override
                public void onFail(Object input, String msg) {
                    ToastUtils.show("搜索无结果");
                    mListView.stopLoadMore();
                    isLoading = false;
                }

                @Override
                public void onComplete(Object input, Object datas) {
                    List<ListenActicle> newses = (List<ListenActicle>) datas;
                    if (newses != null && newses.size() != 0) {
                        mAdapter.updateTailNews(newses);
                        page++;
                    } else {
                        ToastUtils.show("搜索无结果");
                        mListView.setPullLoadEnable(false);
                    }
                    isLoading = false;
                    mListView.stopLoadMore();
                }
            });
        }
    }

    @Override
    public void onRefresh() {
    }

    private InputMethodManager imm;

    /**
     * Starts a fresh search from the box text. It shows the loading dialog, hides the keyboard,
     * resets the page to 0 and clears old results. It records the keyword in history and requests
     * page 0, and ads are loaded right away without waiting for the response.
     */
    public void loadData() {
        query = queryEditText.getText().toString();

        // A box holding only spaces, such as "  ", is rejected with a toast just like an empty
        // one.
        if (TextUtils.isEmpty(query) || query.trim().length() < 1) {
            ToastUtils.show("请输入搜索关键值");
            return;
        }

        showLoadingViewOnMainThread("正在加载，请稍等");

        mListView.setPullLoadEnable(true);
        imm.hideSoftInputFromWindow(queryEditText.getWindowToken(), 0);
        page = 0;
        hotwordPanel.setVisibility(View.GONE);
        mAdapter.clearAll();
        // Saved before the request, so the keyword stays in history even when the search fails.
        HistoryDataMan.getHistoryDataMan().addHistoryBookQueryKeyword(query);
        ListenDataMan.getListenDataMan().listActicleByKeyword(query, page, new HttpModuleHandleListener() {
            @Override
            public void onFail(Object input, String msg) {
                ToastUtils.show("搜索无结果");
                mListView.stopLoadMore();
                isLoading = false;
                dismissLoadingView();
            }

            @Override
            public void onComplete(Object input, Object datas) {
                List<ListenActicle> newses = (List<ListenActicle>) datas;
                // Clears again when the response arrives, so page 0 always replaces whatever was
                // shown.
                mAdapter.clear();

                if (newses != null && newses.size() != 0) {
                    mAdapter.updateTailNews(newses);
                    page++;
                } else {
                    ToastUtils.show("搜索无结果");
                    mListView.setPullLoadEnable(false);
                }
                hotwordPanel.setVisibility(View.GONE);
                hotwordsGridView.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
                isLoading = false;
                mListView.stopLoadMore();
                // Scrolls back to the top so a new search doesn't open at the old scroll offset.
                mListView.setSelection(0);
                dismissLoadingView();
            }
        });
        loadAds();
    }

    /**
     * Shows the dialog only if it is hidden; when already showing, the message is left unchanged.
     */
    private void showLoadingViewOnMainThread(String text) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setMessage(text);
            progressDialog.show();
        }
    }

    private void dismissLoadingView() {
        // Posting to the main-thread handler lets the callbacks dismiss the dialog from whatever
        // thread they run on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void clearData() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

}
