/*
 * Shows a list of SearchHistory entries as wrapping word chips in a RecyclerView laid out by a
 * MaxLineFlexboxLayoutManager, and reports a tapped word to a function the caller supplies. The
 * constructor reads the line limit from XML before it builds the layout manager and adapter, so
 * the limit is set when the manager is configured. The adapter reads mData directly. setData
 * refills that list and notifies the adapter, and each click handler reads mData again when the
 * tap happens before passing the word to onItemClickListener.
 */
package com.transsion.filemanagerx.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.filemanagerx.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.search2.SearchHistory;
import app.launch.FileUtils;

public final class SearchHistoryFlowLayout extends RecyclerView {
    /**
     * Line limit handed to the layout manager; it stays -1 when the XML attribute is absent.
     */
    private int maxLine = -1;
    /**
     * Read live by getItemCount, onBindViewHolder and every click handler.
     */
    private ArrayList<SearchHistory> mData = new ArrayList<>();
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    /**
     * Receives the tapped word; while it is null, taps do nothing.
     */
    private Function1<? super String, Unit> onItemClickListener;

    public SearchHistoryFlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes must run before initView, because initView copies maxLine into the layout
        // manager only once.
        readAttributes(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setHasFixedSize(true);
        // Keeps up to 10 off-screen item views ready for rebinding.
        setItemViewCacheSize(10);
        MaxLineFlexboxLayoutManager flexboxLayoutManager =
                new MaxLineFlexboxLayoutManager(context, 0, 0);
        flexboxLayoutManager.setFlexWrap(1);
        flexboxLayoutManager.setFlexDirection(0);
        flexboxLayoutManager.setAlignItems(0);
        flexboxLayoutManager.setJustifyContent(0);
        // Copies maxLine once; a later change to the field does not reach the manager.
        flexboxLayoutManager.setMaxLines(maxLine);
        setLayoutManager(flexboxLayoutManager);
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public SearchWordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because the RecyclerView attaches item views itself.
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.search_history_item_layout, parent, false);
                return new SearchWordViewHolder(itemView);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                SearchWordViewHolder viewHolder = (SearchWordViewHolder) holder;
                viewHolder.getWordView().setText(mData.get(position).getSearchWord());
                // A new listener is set on every bind and replaces the one left on a recycled
                // view.
                viewHolder.getRootLayout().setOnClickListener(view -> {
                    // A tap is dropped when FileUtils.instance.isThrottled(1000) reports true,
                    // before the list is read.
                    if(FileUtils.instance.isThrottled(1000)) {
                        return;
                    }
                    // The word is read from mData at tap time, using the position captured when
                    // the view was bound; a null word or a null listener ends the click silently.
                    String word = mData.get(position).getSearchWord();
                    if(word != null) {
                        if(onItemClickListener != null) {
                            onItemClickListener.invoke(word);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mData.size();
            }
        };
        setAdapter(adapter);
    }

    /**
     * Looks up the two child views once per inflated item, so binding does not search the view
     * tree again.
     */
    private final class SearchWordViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout rootLayout;
        private final TextView wordView;

        public SearchWordViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.search_root);
            wordView = itemView.findViewById(R.id.search_word);
        }

        public LinearLayout getRootLayout() {
            return rootLayout;
        }

        public TextView getWordView() {
            return wordView;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SearchHistoryFlowLayout);
        // first attribute of the styleable: maximum line count
        maxLine = typedArray.getInt(0, maxLine);
        // Recycles the TypedArray right after the single read, as the platform requires.
        typedArray.recycle();
    }

    /**
     * Copies data into the existing list instead of keeping the caller's list, then rebinds every
     * item; null data throws NullPointerException from addAll.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void setData(List<SearchHistory> data) {
        mData.clear();
        mData.addAll(data);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the live list, so edits made through it reach the adapter without any notify call.
     */
    public final ArrayList<SearchHistory> getMData() {
        return mData;
    }

    /**
     * Swaps the list the adapter reads, but the adapter is not notified here.
     */
    public final void setMData(ArrayList<SearchHistory> arrayList) {
        mData = arrayList;
    }

    public final void setOnItemClickListener(Function1<? super String, Unit> itemClickListener) {
        onItemClickListener = itemClickListener;
    }
}
