/*
 * Shows image albums in a RecyclerView and opens an album when one is picked. Each ItemModel is
 * bound with one selection host, an anonymous SelectionHost built in the constructor, which
 * bindItem hands to every holder. That host passes almost every callback to SelectionHostDefaults,
 * but overrides selectItem to navigate from the owning CategoryAlbumFragment to
 * CategoryFileFragment with the album's bucket id and name. Bucket ids double as stable item ids,
 * and positions past the end of the item list fall back to id 0 and view type 0.
 */
package app.album;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import app.databinding.CategoryImageFootViewBinding;
import app.databinding.ImageItemBinding;
import app.fileinfo.ItemViewHolder;
import app.launch.FileItemDiffCallback;
import app.log.AppLogger;
import app.navigation.NavigationHelper;
import app.trash.ui.ImageItemHolder;
import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;
import app.ui.selection.SelectionHost.SelectionHostDefaults;
import app.volume.CategoryItem;
import app.volume.ItemModel;

import adapter.FileInfoAdapter;
import filemanager.category.CategoryFileFragment;
import kotlin.Unit;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

/**
 * Footer and image rows are both BaseBindingViewHolder subtypes, so they share one bind path in
 * bindItem and one unbind path in onViewRecycled.
 */
public final class ImageAlbumAdapter extends FileInfoAdapter<ItemModel, BaseBindingViewHolder<ItemModel, ?>> {
    /**
     * Owning screen. selectItem looks up its NavController from this fragment, so taps only
     * navigate while the fragment sits in a navigation host.
     */
    private final CategoryAlbumFragment fragment;
    /**
     * Created once per adapter and shared by every holder. It captures both the enclosing adapter,
     * for the fragment, and the constructor's categoryItem.
     */
    private final SelectionHost<ItemModel> selectionListener;

    /**
     * Both arguments must be non-null. categoryItem is not kept in a field; it lives on only
     * inside the selection host, which puts it into every navigation bundle.
     */
    public ImageAlbumAdapter(final CategoryAlbumFragment categoryAlbumFragment, final CategoryItem categoryItem) {
        super(null);
        Intrinsics.checkNotNullParameter(categoryAlbumFragment, "fragment");
        Intrinsics.checkNotNullParameter(categoryItem, "categoryModel");
        this.fragment = categoryAlbumFragment;
        // Every override except selectItem, onItemLongPress and getFragment forwards to a
        // SelectionHostDefaults helper, with this host as the first argument. onItemLongPress and
        // getFragment use the interface's own default bodies.
        this.selectionListener = new SelectionHost<ItemModel>() {
            @Override
            public boolean isChecked(ItemModel filterRule) {
                return SelectionHostDefaults.isSelectable(this, filterRule);
            }

            @Override
            public boolean isSelectable(ItemModel filterRule) {
                return SelectionHostDefaults.selectItem(this, filterRule);
            }

            @Override
            public boolean isItemSelected(ItemModel filterRule) {
                return SelectionHostDefaults.onItemSelected(this, filterRule);
            }

            @Override
            public boolean isExpanded(ItemModel filterRule) {
                return SelectionHostDefaults.deselectItem(this, filterRule);
            }

            @Override
            public boolean isEnabled(ItemModel filterRule) {
                return SelectionHostDefaults.isItemSelected(this, filterRule);
            }

            @Override
            public void removeItem(ItemModel filterRule) {
                SelectionHostDefaults.notifyDataChanged(this, filterRule);
            }

            @Override
            public void setSelected(ItemModel filterRule, boolean booleanValue) {
                SelectionHostDefaults.toggleItem(this, filterRule, booleanValue);
            }

            @Override
            public boolean onItemLongPress(ItemModel filterRule, View view, boolean booleanValue) {
                return SelectionHost.super.onItemLongPress(filterRule, view, booleanValue);
            }

            @Override
            public void onItemSelected(ItemModel filterRule, boolean booleanValue, boolean booleanValue2) {
                SelectionHostDefaults.updateItem(this, filterRule, booleanValue, booleanValue2);
            }

            // Opens the tapped album and always returns true, whether or not a navigation actually
            // happened.
            @Override
            public boolean selectItem(ItemModel model) {
                Intrinsics.checkNotNullParameter(model, "model");
                CategoryAlbumFragment fragment = ImageAlbumAdapter.this.getFragment();
                NavController controller = null;
                try {
                    // findNavController throws when the fragment has no navigation host. The
                    // exception is swallowed and controller stays null, so the tap is consumed
                    // without navigating.
                    controller = NavHostFragment.findNavController(fragment);
                } catch (Exception ignored) {
                }
                if (controller != null) {
                    // 打开相册详情页，传入分类、相册 id 与相册名
                    NavigationHelper.navigate(controller, Reflection.getOrCreateKotlinClass(CategoryFileFragment.class), navigationAction -> {
                        Intrinsics.checkNotNullParameter(navigationAction, "$this$push");
                        // A fresh Bundle is set first because the three put calls below read it
                        // back through getArguments.
                        navigationAction.setArguments(new Bundle());
                        // This is the category given to the adapter's constructor, so every album
                        // opened from this list carries the same category.
                        navigationAction.getArguments().putParcelable("album_type", categoryItem);
                        // For example, an album with bucket id 42 named Camera arrives as
                        // bucket_id=42 and album_name=Camera.
                        navigationAction.getArguments().putLong("bucket_id", model.getBucketId());
                        navigationAction.getArguments().putString("album_name", model.getName());
                        // The open pair of animations plays when the destination is pushed; the
                        // close pair plays when it is popped.
                        navigationAction.setEnterAnim(com.transsion.filemanagerx.R.anim.fragment_open_enter);
                        navigationAction.setExitAnim(com.transsion.filemanagerx.R.anim.fragment_open_exit);
                        navigationAction.setPopEnterAnim(com.transsion.filemanagerx.R.anim.fragment_close_enter);
                        navigationAction.setPopExitAnim(com.transsion.filemanagerx.R.anim.fragment_close_exit);
                        // The builder lambda is typed as a Kotlin function, so it must return
                        // Unit.
                        return Unit.INSTANCE;
                    });
                }
                return true;
            }

            // Runs the default handler, then reports false regardless of what that handler did.
            @Override
            public boolean deselectItem(ItemModel filterRule) {
                SelectionHostDefaults.onItemClick(this, filterRule);
                return false;
            }

            @Override
            public Context getContext() {
                return SelectionHostDefaults.getContext(this);
            }

            // Uses the interface's default body. selectItem does not call this; it takes the
            // fragment from the enclosing adapter instead.
            @Override
            public Fragment getFragment() {
                return SelectionHost.super.getFragment();
            }

            @Override
            public List<ItemModel> getItems() {
                return SelectionHostDefaults.getItems(this);
            }

            @Override
            public void resetSelection() {
                SelectionHostDefaults.getEmptyText(this);
            }

            @Override
            public String getMode() {
                return SelectionHostDefaults.getMode(this);
            }

            @Override
            public boolean isMultiSelect() {
                return SelectionHostDefaults.isLoading(this);
            }

            @Override
            public String getQuery() {
                return SelectionHostDefaults.getSortField(this);
            }

            @Override
            public int getSelectedCount() {
                return SelectionHostDefaults.getItemCount(this);
            }

            @Override
            public void notifyDataChanged() {
                SelectionHostDefaults.resetSelection(this);
            }

            @Override
            public String getEmptyText() {
                return SelectionHostDefaults.getSortOrder(this);
            }

            @Override
            public boolean isLoading() {
                return SelectionHostDefaults.isExpanded(this);
            }

            @Override
            public String getSearchText() {
                return SelectionHostDefaults.getQuery(this);
            }

            @Override
            public AppCompatActivity getActionBar() {
                return SelectionHostDefaults.getActionBar(this);
            }

            @Override
            public int getPosition() {
                return SelectionHostDefaults.getPosition(this);
            }

            @Override
            public int getItemCount() {
                return SelectionHostDefaults.getSelectedCount(this);
            }
        };
        // The diff callback and stable ids are set here in the constructor, before the adapter is
        // attached. RecyclerView rejects setHasStableIds once observers are registered.
        setDiffCallback(new FileItemDiffCallback());
        // Stable ids come from getItemId below, so bucket ids need to be distinct across the list.
        setHasStableIds(true);
    }

    /**
     * Every bind passes the same shared selection host, so taps in any holder reach the same
     * callbacks.
     */
    @Override
    protected void bindItem(BaseBindingViewHolder<ItemModel, ?> holder, ItemModel item) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        Intrinsics.checkNotNullParameter(item, "item");
        holder.bind(item, this.selectionListener);
    }

    public final CategoryAlbumFragment getFragment() {
        return this.fragment;
    }

    /**
     * Any view type other than the footer's gets an ImageItemHolder. Both layouts are inflated
     * with attachToRoot false because RecyclerView attaches the item view itself.
     */
    @Override
    public BaseBindingViewHolder<ItemModel, ?> onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        AppLogger.logDebug("ImageFileNormalAdapter - onCreateViewHolder", i);
        // 页脚视图类型
        if (i == 268436275) {
            // The footer uses its own binding and holder.
            CategoryImageFootViewBinding footViewBinding = CategoryImageFootViewBinding.inflate(LayoutInflater.from(this.getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(footViewBinding, "inflate(\n               \u2026lse\n                    )");
            return new ItemViewHolder(footViewBinding);
        }
        ImageItemBinding binding = ImageItemBinding.inflate(LayoutInflater.from(this.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               \u2026lse\n                    )");
        return new ImageItemHolder(binding);
    }

    @Override
    public void onViewRecycled(BaseBindingViewHolder<ItemModel, ?> holder) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onViewRecycled(holder);
        // unbind runs after super.onViewRecycled, pairing each bind from bindItem with an unbind
        // before the holder is reused for another item.
        holder.unbind();
    }

    /**
     * The stable id is the album's bucket id. A position at or past the item list's size, such as
     * position 3 in a three-item list, gets 0 instead of throwing.
     */
    @Override
    public long getItemId(int i) {
        if (this.getItems().size() > i) {
            return ((ItemModel) this.getItems().get(i)).getBucketId();
        }
        return 0L;
    }

    /**
     * Positions inside the item list defer to the superclass. Any position that getItems cannot
     * index reports view type 0.
     */
    @Override
    public int getItemViewType(int i) {
        if (this.getItems().size() > i) {
            return super.getItemViewType(i);
        }
        return 0;
    }
}
