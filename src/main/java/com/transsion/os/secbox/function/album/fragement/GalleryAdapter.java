/*
 * Pages a list of media items for a ViewPager, with one PhotoView per page filled from the item's
 * path. The list is held by reference, so changes the caller makes show up after
 * notifyDataSetChanged. Because every page reports POSITION_NONE, the pager drops and rebuilds all
 * live pages on each such change.
 */
package com.transsion.os.secbox.function.album.fragement;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.os.secbox.photoview.PhotoView;

import java.util.List;

import unnamed.ImageLoader;
import unnamed.MediaItem2;

public class GalleryAdapter extends PagerAdapter {

    private List<MediaItem2> items;

    GalleryAdapter(List<MediaItem2> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by the view itself, because instantiateItem returns the PhotoView it
        // added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPhotoView(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public View createPhotoView(ViewGroup container, int position) {
        PhotoView photoView = new PhotoView(container.getContext());
        ImageLoader.loadPhoto(photoView, items.get(position).getPath());
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }
}
