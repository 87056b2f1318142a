/*
 * Builds a panel with a title box, a flow-mode GridLayout of tags capped at two rows, and a
 * refresh row. The title watcher rejects an inserted character from the pattern's ranges and keeps
 * the text at 20 characters with a live counter. requestTags loads tags for an active id, shows
 * the refresh row when there is no data or no network, and hands results to updateTags, which
 * rebuilds the tag views and clears the selection. Tapping tags toggles up to two selected ids,
 * which getSelectedTags reads back; getEditTitle returns the trimmed title.
 */
package com.alibaba.wireless.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.wireless.model.TagModel;
import com.alibaba.wireless.mtop.MultimediaBO;
import com.alibaba.wireless.mtop.tags.GetTagsByActiveIdResult;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.V5RequestListener2;
import com.duanqu.qupai.recorder.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagsView extends LinearLayout {
    private Context mContext;
    private GridLayout mAutoBreakLineLayout;
    private LinearLayout mLinearLayout;
    private Button refreshBtn;
    public EditText titleET;
    private TextView totalTitle;
    /**
     * Stays null until updateTags first runs, so getSelectedTags can return null before then.
     */
    private List<Long> tagIds;
    private long activeId;

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initUI();
    }
    
    private void initUI() {
        // Inflated with no parent, so the root's own layout attributes are dropped and addView
        // below gives it default params.
        View view = LayoutInflater.from(mContext).inflate(R.layout.multi_media_tags, null);
        titleET = (EditText) view.findViewById(R.id.edit_title);
        totalTitle = (TextView) view.findViewById(R.id.total_title);
        // The counter is shown on gaining focus and on losing it alike.
        titleET.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                totalTitle.setVisibility(View.VISIBLE);
            }
        });
        titleET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                titleET.setSelected(false);
                // Only the newly inserted span is checked, and matches() needs it to be exactly
                // one character (a surrogate pair) from the pattern's ranges.
                CharSequence input = s.subSequence(start, start + count);
                Matcher matcher = pattern.matcher(input.toString());
                if (matcher.matches()) {
                    // textBeforeEdit is put back, so the insert is undone. setText
                    // calls this watcher again.
                    titleET.setText(textBeforeEdit);
                    // start lies within the restored text, because that text had at least start
                    // characters before the insert.
                    titleET.setSelection(start);
                    Toast.makeText(mContext, "不支持表情输入", Toast.LENGTH_SHORT).show();
                }
                // Truncating re-enters this watcher with length 20, which takes the else branch
                // and shows 20/20; the length counts UTF-16 units.
                if (s.length() > 20) {
                    CharSequence inputl = s.subSequence(0, 20);
                    titleET.setText(inputl);
                    titleET.setSelection(inputl.length());
                    Toast.makeText(mContext, "标题文字个数不能超过20个", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    totalTitle.setVisibility(View.VISIBLE);
                    totalTitle.setText(s.length() + "/" + "20");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                // Saves the whole text before each change so the rejection branch above can
                // restore it.
                textBeforeEdit = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mAutoBreakLineLayout = (GridLayout) view.findViewById(R.id.multi_media_tags_layout);
        mAutoBreakLineLayout.setHorizontalSpace(DisplayUtil.dipToPixel(10));
        mAutoBreakLineLayout.setVerticalSpace(DisplayUtil.dipToPixel(10));
        mAutoBreakLineLayout.setMaxRow(2);
        mAutoBreakLineLayout.setStandard(false);
        mLinearLayout = (LinearLayout) view.findViewById(R.id.refresh_tag_layout);
        refreshBtn = (Button) view.findViewById(R.id.refresh_button);
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestTags(getActiveId());
            }
        });
        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(view);
    }
    
    public void updateTags(List<TagModel> list) {
        // The selection is emptied on every call, even when list is null and the old tag views
        // stay.
        tagIds = new ArrayList<Long>();
        if (list != null) {
            mAutoBreakLineLayout.removeAllViews();
            for (TagModel model : list) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.multi_media_publish_tag_item, null);
                TextView tv = (TextView) view.findViewById(R.id.tv_buname);
                final long id = model.getId().intValue();
                String name = model.getName();
                tv.setText(name);
                tv.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        titleET.setSelected(false);
                        if (!v.isSelected()) {
                            // At most two tags can be selected: a tap on a third unselected tag
                            // does nothing.
                            if (tagIds.size() >= 2) {
                                return;
                            }
                            tagIds.add(id);
                        } else {
                            // The long id is boxed, so this calls remove(Object) and removes by
                            // value, not by index.
                            tagIds.remove(id);
                        }
                        // The view's selected state flips after the list is updated, so it mirrors
                        // membership in tagIds.
                        v.setSelected(!v.isSelected());
                    }
                });
                // Adds the TextView itself; addView throws if it already has a parent, so it must
                // be the root of the inflated item layout.
                mAutoBreakLineLayout.addView(tv);
            }
        }
    }
    
    public List<Long> getSelectedTags() {
        return tagIds;
    }
    
    public void requestTags(long activeId){
        // 请求数据
        MultimediaBO.getTags(activeId, new V5RequestListener2<GetTagsByActiveIdResult>() {

            @Override
            public void onUINoData() {
                // 显示刷新控件
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUINoNet() {
                // 显示刷新控件
                mLinearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUIDataArrive(Object apicontext, GetTagsByActiveIdResult res) {
                final List<TagModel> tagModelList = res.getResult();
                if (tagModelList != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            updateTags(tagModelList);
                        }
                    });
                }
            }

            @Override
            public void onUIProgress(Object apicontext, String desc, int size,
                    int total) {

            }
            
        });
    }
    
    private Pattern pattern;
    private String textBeforeEdit;
    private final String reg = "[\\uD83C\\uDF00-\\uD83C\\uDFFF]|"
            + "[\\uD83D\\uDC00-\\uD83D\\uDE4F]|"
            + "[\\uD83D\\uDE80-\\uD83D\\uDEFF]";

    {
        // Instance initializers run after super(...) and before the constructor body, so pattern
        // is ready before initUI installs the watcher; reg, declared above, is already set.
        pattern = Pattern.compile(reg);
    }

    /**
     * Read by the refresh button; it is 0 until setActiveId is called.
     */
    public long getActiveId() {
        return activeId;
    }

    public void setActiveId(long activeId) {
        this.activeId = activeId;
    }
    
    public String getEditTitle() {
        return titleET.getText().toString().trim();
    }
    
}
