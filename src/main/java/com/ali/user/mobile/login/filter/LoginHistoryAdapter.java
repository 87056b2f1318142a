/*
 * Adapts history accounts for a filterable list. getView binds each shown account's masked name,
 * and the Filter replaces the shown list with the accounts whose typed name starts with the
 * prefix. accounts holds the full list and shown the current view of it; afterDeleteHistory resets
 * both to the same new list. A chosen suggestion turns back into text through
 * convertResultToString as the masked name.
 */
package com.ali.user.mobile.login.filter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.security.ui.R;
import com.ali.user.mobile.utils.AccountUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts that logged in before, offered under the account field: those whose name starts
 * with what is typed (all of them for nothing typed). Each row's name carries its account as tag
 * and takes the screen's click and long click.
 */
public class LoginHistoryAdapter<T extends HistoryAccount> extends BaseAdapter implements Filterable {
    private final Context context;
    private final View.OnClickListener clickListener;
    private final View.OnLongClickListener longClickListener;
    /**
     * The full list, never null once the constructor has run; filtering reads it but does not
     * change it.
     */
    private List<T> accounts;
    /**
     * The list that getCount, getItem and getView read. It is the same object as accounts until a
     * filter result replaces it.
     */
    private List<T> shown;

    public LoginHistoryAdapter(Context context, View.OnClickListener clickListener,
            View.OnLongClickListener longClickListener, List<T> accounts) {
        this.context = context;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        // The constructor goes through afterDeleteHistory, so a null list becomes an empty one
        // here too.
        afterDeleteHistory(accounts);
    }

    /**
     * Observers are not notified here.
     */
    public void afterDeleteHistory(List<T> accounts) {
        this.accounts = accounts == null ? new ArrayList<T>() : accounts;
        // Any earlier filter result is dropped. The caller's list is used as it is, without a
        // copy.
        this.shown = this.accounts;
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public T getItem(int position) {
        return shown.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow the current filter and are not stable
        // across filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The text, tag and both listeners are set again on
        // every bind, so the row never keeps a previous account.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.alimember_security_recent_filter_item, parent, false);
        TextView name = (TextView) row.findViewById(R.id.name);
        T account = getItem(position);
        name.setText(AccountUtil.hideAccount(account.userInputName));
        // The tag lets the one shared click and long-click listener tell which account was
        // touched.
        name.setTag(account);
        name.setOnClickListener(clickListener);
        name.setOnLongClickListener(longClickListener);
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                // Filter runs performFiltering on its own worker thread and publishResults on the
                // UI thread.
                List<T> found = new ArrayList<T>();
                for (T account : accounts) {
                    // A null prefix keeps every account. The prefix test is case-sensitive, and
                    // accounts with no typed name are dropped for any non-null prefix. For
                    // example, "ab" keeps "abc" but not "xab" or "Abc".
                    if (prefix == null || account.userInputName != null
                            && account.userInputName.startsWith(prefix.toString())) {
                        found.add(account);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence prefix, FilterResults results) {
                // shown changes only here, on the UI thread, before the list is redrawn.
                shown = (List<T>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object result) {
                // The field receives the masked name, the same text the row displays.
                return AccountUtil.hideAccount(((HistoryAccount) result).userInputName);
            }
        };
    }
}
