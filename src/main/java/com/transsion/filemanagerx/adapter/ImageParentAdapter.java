/*
 * Binds date groups of pictures into rows, each holding a four-column grid of thumbnails decoded
 * from the group's JSON string. Tapping a thumbnail hands the file and its detected type to the
 * hosting context, which must implement FileOpenCallback. When a type was found, it also reports a
 * picture click with the file's details.
 */
package com.transsion.filemanagerx.adapter;

import android.content.Context;
import android.support.v4.R;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;

import unnamed.Analytics;
import unnamed.AnalyticsEvent;
import unnamed.FileHelper;
import unnamed.FileOpenCallback;
import unnamed.ImageItem;
import unnamed.ImageParent;
import unnamed.JsonConverter;
import unnamed.TypeHolder;

public class ImageParentAdapter extends BaseQuickAdapter {
    private Context context;
    /**
     * One decoder is reused across binds; listType tells it to build a list of ImageItem.
     */
    private JsonConverter gson;
    private Type listType;
    /**
     * Replaced on every bind, so it holds only the last bound row's grid adapter.
     */
    private ImageAdapter childAdapter;

    @Override
    public void convert(BaseViewHolder helper, Object o) {
        bindItem(helper, (ImageParent) o);
    }

    public ImageParentAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.context = context;
        gson = new JsonConverter();
        listType = new TypeHolder<List<ImageItem>>() {
        }.getType();

    }

    protected void bindItem(BaseViewHolder helper, ImageParent item) {
        // The count label puts a space between the number and a localized word, e.g. a count of 12
        // shows as 12, a space, then the word.
        helper.setText(R.id.time, item.getDate())
                .setText(2131296756, item.getCount() + " " + context.getString(2131623937));


        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(2131492980, null);
        ((RecyclerView) helper.getView(2131296824)).setLayoutManager(new GridLayoutManager(context, 4));
        // A new grid adapter per bind carries this row's adapter position so its cells can be tied
        // back to the row.
        childAdapter = new ImageAdapter(2131492980, helper.getAdapterPosition());
        ((RecyclerView) helper.getView(2131296824)).setAdapter(childAdapter);

        String jsonString = item.getImagesJson();
        // A null JSON string leaves the new grid empty and with no tap listener.
        if (jsonString != null) {
            final List<ImageItem> images = (List<ImageItem>) gson.fromJson(jsonString, listType);

            childAdapter.setNewData(images);

            childAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The tapped grid position indexes the decoded list, the same data handed to
                    // the grid.
                    ImageItem imageItem = images.get(position);
                    File file = new File(imageItem.getPath());

                    FileHelper fileHelper = new FileHelper(file);
                    String type = fileHelper.getFileType(file);
                    ((FileOpenCallback) context).openFile(file, type);
                    // The file is opened even when no type was found; only the analytics report
                    // needs a non-empty type.
                    if (!TextUtils.isEmpty(type)) {
                        AnalyticsEvent event = new AnalyticsEvent(type, fileHelper.getFileName(), fileHelper.getFileSize() + "", AnalyticsEvent.TYPE_PICTURE, fileHelper.getFileInfo());
                        // Marks the click as coming from the all-files view.
                        event.setSource("allfiles");
                        Analytics.report(Analytics.Action.PIC_CLICK, event, true);
                    }
                }
            });
        }
    }
}
