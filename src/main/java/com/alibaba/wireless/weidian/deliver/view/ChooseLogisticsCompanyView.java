/*
 * Shows the alphabetically indexed list of logistics companies. The list has a header of frequent
 * ones, a sticky section title pushed up by the next section, and a letter strip for jumping.
 * onFinishChildInflate builds the header and shows a loading overlay. getLogisticsInfo then either
 * reads the local database straight away or requests the data and inserts it on a background
 * thread before posting back to the main thread. initListDada builds the models and an
 * AlphabetIndexer from a cursor, then installs the adapter, scroll and touch listeners. The host
 * must be a FragmentActivity that is also a ChooseLogisticsCompanyActivity.
 */
package com.alibaba.wireless.weidian.deliver.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.weidian.R;
import com.alibaba.wireless.weidian.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.weidian.deliver.db.LogisticsDao;
import com.alibaba.wireless.weidian.deliver.db.LogisticsModel;
import com.alibaba.wireless.weidian.deliver.mtop.DeliverBO;
import com.alibaba.wireless.weidian.deliver.mtop.V5RequestListener3;
import com.alibaba.wireless.weidian.deliver.store.LogisticsStoreService;
import com.alibaba.wireless.widget.SafeHandler;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.AlibabaViewStub;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibaba.wireless.widget.view.commonview.CommonRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChooseLogisticsCompanyView extends AlibabaViewStub {

    private LogisticsCompanyAdapter logisticsCompanyAdapter;
    /**
     * Adapter index i is ListView position i+1, because one header view sits at position 0.
     */
    private List<LogisticsModel> logisticsCompanies = new ArrayList<LogisticsModel>();

    private ListView logisticsCompanyListView;
    private CommonRelativeLayout mContentContainer;
    private View mHeaderView;
    private RelativeLayout sectionTitleLayout;
    private RelativeLayout sectionToastLayout;
    private TextView sectionToastText;
    private TextView setionTitle;
    private Button alphabetButton;

    /**
     * Section index equals character index here; the indexer, the title text and the touch strip
     * all rely on this 26-letter mapping.
     */
    private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Created in initListDada; the scroll and touch listeners that use it are installed only
     * afterwards.
     */
    private AlphabetIndexer indexer;

    private SafeHandler mSafeHandler;

    /**
     * Data index, without the header, last handled in onScroll. It starts at -1 so the first
     * scroll always sets the title.
     */
    private int lastFirstVisibleItem = -1;

    public ChooseLogisticsCompanyView(Activity context) {
        super(context);
    }

    public ChooseLogisticsCompanyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int onCreateView() {
        return R.layout.deliver_choose_logistics_main_view;
    }

    @Override
    protected void onFinishChildInflate() {
        super.onFinishChildInflate();

        // Bound to the main looper so the background insert thread can post UI work back.
        mSafeHandler = new SafeHandler(Looper.getMainLooper());

        mContentContainer = (CommonRelativeLayout) findViewByID(R.id.layout_choose_logistics_main_view_container);

        // The header is added to the list here, before setupLogisticsCompanyListView calls
        // setAdapter; Android before API 19 rejects headers added after an adapter.
        mHeaderView = inflate(mContext, R.layout.deliver_choose_logistics_listheaderview, null);
        ChooseLogisticsCompanyHeaderView headerBaseView = new ChooseLogisticsCompanyHeaderView((FragmentActivity) mContext, mHeaderView);

        sectionTitleLayout = (RelativeLayout) findViewByID(R.id.logistics_search_logistics_list_title_layout);
        sectionToastLayout = (RelativeLayout) findViewByID(R.id.logistics_search_logistics_section_toast_layout);
        setionTitle = (TextView) findViewByID(R.id.logistics_search_logistics_list_title);
        sectionToastText = (TextView) findViewByID(R.id.logistics_search_logistics_section_toast_text);
        alphabetButton = (Button) findViewByID(R.id.logistics_search_logistics_alphabet_button);

        logisticsCompanyListView = (ListView) findViewByID(R.id.logistics_search_logistics_list);
        logisticsCompanyListView.addHeaderView(mHeaderView);

        // The loading overlay stays until one of the paths in getLogisticsInfo dismisses it or
        // replaces it with an error view.
        mContentContainer
                .show("com.alibaba.wireless.widget.view.AlibabaLoadingView")
                .handler("正在获取物流数据...");

        // Frequent rows are read from the database now, before any fresh data arrives.
        headerBaseView.initHeaderView();

        getLogisticsInfo();
    }

    /**
     * Both retry buttons call back into this method, so a retry repeats the same staleness check.
     */
    private void getLogisticsInfo() {
        if (!LogisticsStoreService.isNeedToUpdateLogisticsData()) {
            mContentContainer.dismiss();
            initListDada();
        } else {

            // The response maps a key to a list of companies, and each list is inserted under its
            // key.
            DeliverBO.instance().queryLogistics("123", new V5RequestListener3<HashMap<String, List<LogisticsModel>>>() {
                @Override
                public void onUINoData() {
                    mContentContainer.show(CommonViewContexts.NO_DATA).handler(new AlibabaNoView.OnNoViewCallBack() {
                        @Override
                        public void tryAgainHandler() {
                            getLogisticsInfo();
                        }
                    });
                }

                @Override
                public void onUINoNet() {
                    mContentContainer.show(CommonViewContexts.NO_NET).handler(new AlibabaNoView.OnNoViewCallBack() {

                        @Override
                        public void tryAgainHandler() {
                            getLogisticsInfo();
                        }

                    });
                }

                @Override
                public void onUIProgress(Object context, String message, int code, int fromType) {

                }

                @Override
                public void onUIDataArrive(Object context, final HashMap<String, List<LogisticsModel>> res) {
                    if (res != null) {
                        // The fetch time is recorded before the insert runs, so the 24-hour window
                        // starts when the response arrives.
                        LogisticsStoreService.saveLogisticsDataTime(System.currentTimeMillis());
                        // Database inserts run on the pool; the list must be read only after they
                        // finish, which is why initListDada is posted from inside this runnable.
                        AliThreadPool.runNow(new Runnable() {
                            @Override
                            public void run() {
                                Iterator iter = res.entrySet().iterator();
                                while (iter.hasNext()) {
                                    Map.Entry<String, List<LogisticsModel>> entry = (Map.Entry<String, List<LogisticsModel>>) iter.next();
                                    LogisticsDao.instance().batchInsertLogistics(entry.getValue(), entry.getKey());
                                }

                                mSafeHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mContentContainer.dismiss();
                                        initListDada();
                                    }
                                });

                            }
                        });

                    } else {
                        // A null response is handled like no data and shows the retry view.
                        onUINoData();
                    }
                }

                @Override
                public void onProgress(String message, int code, int fromType) {

                }

            });
        }

    }

    /**
     * Builds a new adapter on every call. The cursor is positioned at its first row for
     * transferModelList and handed to the activity to manage. With a null cursor or zero
     * companies, no adapter or listeners are installed.
     */
    public void initListDada() {
        super.invalidate();
        logisticsCompanyAdapter = new LogisticsCompanyAdapter(mContext);
        Cursor cursor = LogisticsDao.instance().getAllLogisticsDataCursor();
        if (cursor != null) {
            cursor.moveToFirst();
            logisticsCompanies = LogisticsDao.instance().transferModelList(cursor);
            ((FragmentActivity) mContext).startManagingCursor(cursor);
            // AlphabetIndexer matches the first letter of cursor column 4 against the alphabet by
            // binary search, so rows must be sorted by that column.
            indexer = new AlphabetIndexer(cursor, 4, alphabet);
            logisticsCompanyAdapter.setList(logisticsCompanies);
            logisticsCompanyAdapter.setIndexer(indexer);

            if (logisticsCompanies.size() > 0) {
                setupLogisticsCompanyListView();
                setAlpabetListener();
            }
        }

    }

    private void setupLogisticsCompanyListView() {
        logisticsCompanyListView.setAdapter(logisticsCompanyAdapter);
        logisticsCompanyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Position 0 is the header: the title is hidden while the header is the first
                // visible row and shown from position 1.
                if (firstVisibleItem == 1) {
                    sectionTitleLayout.setVisibility(View.VISIBLE);
                } else if (firstVisibleItem == 0) {
                    sectionTitleLayout.setVisibility(View.INVISIBLE);
                }

                if (firstVisibleItem != 0) {
                    // ==========弹性=========
                    int newItemIndex = firstVisibleItem - 1;
                    int section = indexer.getSectionForPosition(newItemIndex);
                    int nextSecPosition = indexer.getPositionForSection(section + 1);
                    // Only when a different row becomes first does the title reset its offset and
                    // take the current section's letter.
                    if (newItemIndex != lastFirstVisibleItem) {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sectionTitleLayout
                                .getLayoutParams();
                        params.topMargin = 0;
                        sectionTitleLayout.setLayoutParams(params);
                        setionTitle.setText(String.valueOf(alphabet.charAt(section)));
                    }
                    // The next row starts a new section, so the first visible child is the last
                    // row of this one. With a title 60 px high and a child bottom of 20, topMargin
                    // becomes -40 and the title slides up so it ends where the next section
                    // starts. Once the bottom reaches 60 or more, the margin returns to 0.
                    if (nextSecPosition == newItemIndex + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = sectionTitleLayout.getHeight();

                            int bottom = childView.getBottom();
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) sectionTitleLayout
                                    .getLayoutParams();

                            if (bottom < titleHeight) {
                                float pushedDistance = bottom - titleHeight;
                                // 配置我们的位移
                                lp.topMargin = (int) pushedDistance;
                                sectionTitleLayout.setLayoutParams(lp);
                            } else {
                                if (lp.topMargin != 0) {
                                    lp.topMargin = 0;
                                    sectionTitleLayout.setLayoutParams(lp);
                                }
                            }
                        }
                    }

                    lastFirstVisibleItem = newItemIndex;
                }

            }
        });

        logisticsCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Positions 1 through size are data rows and position 0 is the header. With one
                // header, position 1 maps to index 0.
                if (position > 0 && position <= logisticsCompanies.size()) {
                    int i = position - logisticsCompanyListView.getHeaderViewsCount();
                    ((ChooseLogisticsCompanyActivity) mContext).updateAndNotifyLogisticCompanyChoosed(logisticsCompanies.get(i));
                }

            }
        });
    }

    /**
     * Installed only when companies exist, since it relies on the indexer.
     */
    private void setAlpabetListener() {
        alphabetButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                sectionTitleLayout.setVisibility(View.VISIBLE);

                float y = event.getY();

                float alphabetHeight = alphabetButton.getHeight();
                float alphabetItemHeight = 1 / 26f;
                // The strip is split into 26 equal bands. For example, with a height of 520 and y
                // of 130, 130/520 is 0.25, times 26 gives 6.5, which truncates to 6, the letter G.
                // Dragging above or below the strip clamps to A or Z.
                int sectionPosition = (int) (y / alphabetHeight / alphabetItemHeight);
                if (sectionPosition < 0) {
                    sectionPosition = 0;
                } else if (sectionPosition > 25) {
                    sectionPosition = 25;
                }

                String sectionLetter = String
                        .valueOf(alphabet.charAt(sectionPosition));
                // The indexer gives a data index; the +1 below skips the header.
                int position = indexer.getPositionForSection(sectionPosition);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        alphabetButton.setBackgroundResource(R.drawable.search_alpha_press);
                        sectionToastLayout.setVisibility(View.VISIBLE);
                        // 128 of 255 makes the bubble background about half transparent.
                        sectionToastLayout.getBackground().setAlpha(128);
                        sectionToastText.setText(sectionLetter);
                        logisticsCompanyListView.setSelection(position + 1);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        sectionToastText.setText(sectionLetter);
                        logisticsCompanyListView.setSelection(position + 1);
                        break;
                    // Up, cancel and any other action restore the strip and hide the bubble; the
                    // section title stays visible.
                    default:
                        alphabetButton.setBackgroundResource(R.drawable.search_alpha_nor);
                        sectionToastLayout.setVisibility(View.GONE);
                        break;
                }
                // Consuming every event keeps the move and up events of the same gesture coming to
                // this button.
                return true;
            }
        });
    }

}
