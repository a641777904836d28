/*
 * Binds the collapsible categories card of the browser list: a title bar with an expand checkbox
 * and seven category rows, each filled from one entry of CategoryItem.Companion.getAllTypes().
 * Each row stores its CategoryItem as the view tag and routes clicks to onClick. onClick reads the
 * tag back, checks throttling and busy state, posts a BrowserCategory to the MainViewModel
 * navigation LiveData and pushes the destination screen through the fragment's NavController. The
 * checkbox state drives updateContainerVisibility, which collapses or expands the row container
 * with animation.
 */
package app.ui.category;

import android.view.View;
import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.NavController;
import androidx.navigation.fragment.FragmentKt;
import androidx.viewbinding.ViewBinding;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.app.AppApplication;
import com.transsion.filemanagerx.ui.main.MainViewModel;
import com.transsion.filemanagerx.ui.menu.FoldBrowserFragment;
import com.transsion.filemanagerx.views.BgChangeableLinearLayout;
import com.transsion.filemanagerx.views.RoundLinearLayout;

import app.databinding.ZdpBrowserFileCategoryBinding;

import app.device.DeviceHelper;

import app.launch.AnimationUtils2;
import app.launch.FileUtils;

import app.fileinfo.FileCategoryBean;
import app.fileinfo.FileFolderItem;
import app.fileinfo.FileGroupItem;
import app.fileinfo.FileItemBean;
import app.fileinfo.FileSortItem;
import app.fileinfo.FileTagItem;
import app.fileinfo.FileTypeItem;

import app.filelist.BaseFoldActivity;

import operation.OperationGuard;

import java.util.List;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

import misc.FileOtherItem;

import app.navigation.NavigationHelper;

import app.ui.selection.BaseBindingViewHolder;
import app.ui.selection.SelectionHost;

import app.volume.BrowseCategory;
import app.volume.BrowserCategory;
import app.volume.CategoryItem;

/**
 * The holder is its own checkbox listener and row click listener. bind must run first, because
 * bindCategories is what registers it.
 */
public final class CategoryListViewHolder extends BaseBindingViewHolder<BrowseCategory, ZdpBrowserFileCategoryBinding> implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * bindCategories reads indexes 0 through 6 by position. The list therefore needs at least
     * seven entries or get throws IndexOutOfBoundsException, and its order decides which entry
     * fills which row.
     */
    private final List<CategoryItem> categories = CategoryItem.Companion.getAllTypes();
    private final FoldBrowserFragment fragment;
    /**
     * May be null. onClick checks it before posting, while bindCategories passes it to
     * bindCategory as is.
     */
    private final MainViewModel mainViewModel;

    /**
     * Runs for taps on the title bar content. It flips the expand checkbox, then applies the new
     * checked state to the container, so tapping the title acts like tapping the box.
     */
    private static final void onToggleClick(CategoryListViewHolder owner, View view) {
        ViewBinding holder = owner.binding;
        ((ZdpBrowserFileCategoryBinding) holder).categoryTitleBar.menuExpandBox.setChecked(!((ZdpBrowserFileCategoryBinding) owner.binding).categoryTitleBar.menuExpandBox.isChecked());
        owner.updateContainerVisibility(((ZdpBrowserFileCategoryBinding) owner.binding).categoryTitleBar.menuExpandBox.isChecked());
    }

    public CategoryListViewHolder(ZdpBrowserFileCategoryBinding viewBinding, FoldBrowserFragment fragment, MainViewModel mainViewModel) {
        super(viewBinding);
        this.fragment = fragment;
        this.mainViewModel = mainViewModel;
    }

    /**
     * Wires the title bar, then repeats one pattern per row. Each row gets icon and title from its
     * entry, the entry as the root's tag for onClick to read, a click listener, and a bindCategory
     * call with the fragment's view lifecycle owner, the entry's type and the view model.
     */
    protected void bindCategories(BrowseCategory data) {
        final CategoryListViewHolder self = this;
        ((ZdpBrowserFileCategoryBinding) self.binding).categoryTitleBar.menuItemTitle.setText(R.string.categories);
        ((ZdpBrowserFileCategoryBinding) self.binding).categoryTitleBar.menuExpandBox.setOnCheckedChangeListener(self);
        ((ZdpBrowserFileCategoryBinding) self.binding).categoryTitleBar.content.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CategoryListViewHolder.onToggleClick(CategoryListViewHolder.this, view);
            }
        });
        // Entry 0 fills the imageCategory row; entries 1 to 6 fill doc, audio, video, zips, apks
        // and others in that order.
        CategoryItem item = this.categories.get(0);
        ((ZdpBrowserFileCategoryBinding) self.binding).imageCategory.menuItemIcon.setImageResource(item.getIcon());
        ((ZdpBrowserFileCategoryBinding) self.binding).imageCategory.menuItemTitle.setText(item.getTitle());
        ((ZdpBrowserFileCategoryBinding) self.binding).imageCategory.getRoot().setTag(item);
        ((ZdpBrowserFileCategoryBinding) self.binding).imageCategory.getRoot().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CategoryListViewHolder.this.onClick(view);
            }
        });
        BgChangeableLinearLayout bgChangeableLinearLayout = ((ZdpBrowserFileCategoryBinding) self.binding).imageCategory.layout;
        // getViewLifecycleOwner throws IllegalStateException when the fragment has no view, so
        // this binding only works while that view exists.
        LifecycleOwner viewLifecycleOwner = this.fragment.getViewLifecycleOwner();
        bgChangeableLinearLayout.bindCategory(viewLifecycleOwner, item.getType(), mainViewModel);
        CategoryItem item2 = this.categories.get(1);
        ((ZdpBrowserFileCategoryBinding) self.binding).docCategory.menuItemIcon.setImageResource(item2.getIcon());
        ((ZdpBrowserFileCategoryBinding) self.binding).docCategory.menuItemTitle.setText(item2.getTitle());
        ((ZdpBrowserFileCategoryBinding) self.binding).docCategory.getRoot().setTag(item2);
        ((ZdpBrowserFileCategoryBinding) self.binding).docCategory.getRoot().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CategoryListViewHolder.this.onClick(view);
            }
        });
        BgChangeableLinearLayout bgChangeableLinearLayout2 = ((ZdpBrowserFileCategoryBinding) self.binding).docCategory.layout;
        LifecycleOwner viewLifecycleOwner2 = this.fragment.getViewLifecycleOwner();
        bgChangeableLinearLayout2.bindCategory(viewLifecycleOwner2, item2.getType(), mainViewModel);
        CategoryItem item3 = this.categories.get(2);
        ((ZdpBrowserFileCategoryBinding) self.binding).audioCategory.menuItemIcon.setImageResource(item3.getIcon());
        ((ZdpBrowserFileCategoryBinding) self.binding).audioCategory.menuItemTitle.setText(item3.getTitle());
        ((ZdpBrowserFileCategoryBinding) self.binding).audioCategory.getRoot().setTag(item3);
        ((ZdpBrowserFileCategoryBinding) self.binding).audioCategory.getRoot().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CategoryListViewHolder.this.onClick(view);
            }
        });
        BgChangeableLinearLayout bgChangeableLinearLayout3 = ((ZdpBrowserFileCategoryBinding) self.binding).audioCategory.layout;
        LifecycleOwner viewLifecycleOwner3 = this.fragment.getViewLifecycleOwner();
        bgChangeableLinearLayout3.bindCategory(viewLifecycleOwner3, item3.getType(), mainViewModel);
        CategoryItem item4 = this.categories.get(3);
        ((ZdpBrowserFileCategoryBinding) self.binding).videoCategory.menuItemIcon.setImageResource(item4.getIcon());
        ((ZdpBrowserFileCategoryBinding) self.binding).videoCategory.menuItemTitle.setText(item4.getTitle());
        ((ZdpBrowserFileCategoryBinding) self.binding).videoCategory.getRoot().setTag(item4);
        ((ZdpBrowserFileCategoryBinding) self.binding).videoCategory.getRoot().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CategoryListViewHolder.this.onClick(view);
            }
        });
        BgChangeableLinearLayout bgChangeableLinearLayout4 = ((ZdpBrowserFileCategoryBinding) self.binding).videoCategory.layout;
        LifecycleOwner viewLifecycleOwner4 = this.fragment.getViewLifecycleOwner();
        bgChangeableLinearLayout4.bindCategory(viewLifecycleOwner4, item4.getType(), mainViewModel);
        CategoryItem item5 = this.categories.get(4);
        ((ZdpBrowserFileCategoryBinding) self.binding).zipsCategory.menuItemIcon.setImageResource(item5.getIcon());
        ((ZdpBrowserFileCategoryBinding) self.binding).zipsCategory.menuItemTitle.setText(item5.getTitle());
        ((ZdpBrowserFileCategoryBinding) self.binding).zipsCategory.getRoot().setTag(item5);
        ((ZdpBrowserFileCategoryBinding) self.binding).zipsCategory.getRoot().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CategoryListViewHolder.this.onClick(view);
            }
        });
        BgChangeableLinearLayout bgChangeableLinearLayout5 = ((ZdpBrowserFileCategoryBinding) self.binding).zipsCategory.layout;
        LifecycleOwner viewLifecycleOwner5 = this.fragment.getViewLifecycleOwner();
        bgChangeableLinearLayout5.bindCategory(viewLifecycleOwner5, item5.getType(), mainViewModel);
        CategoryItem item6 = this.categories.get(5);
        ((ZdpBrowserFileCategoryBinding) self.binding).apksCategory.menuItemIcon.setImageResource(item6.getIcon());
        ((ZdpBrowserFileCategoryBinding) self.binding).apksCategory.menuItemTitle.setText(item6.getTitle());
        ((ZdpBrowserFileCategoryBinding) self.binding).apksCategory.getRoot().setTag(item6);
        ((ZdpBrowserFileCategoryBinding) self.binding).apksCategory.getRoot().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CategoryListViewHolder.this.onClick(view);
            }
        });
        BgChangeableLinearLayout bgChangeableLinearLayout6 = ((ZdpBrowserFileCategoryBinding) self.binding).apksCategory.layout;
        LifecycleOwner viewLifecycleOwner6 = this.fragment.getViewLifecycleOwner();
        bgChangeableLinearLayout6.bindCategory(viewLifecycleOwner6, item6.getType(), mainViewModel);
        CategoryItem item7 = this.categories.get(6);
        ((ZdpBrowserFileCategoryBinding) self.binding).othersCategory.menuItemIcon.setImageResource(item7.getIcon());
        ((ZdpBrowserFileCategoryBinding) self.binding).othersCategory.menuItemTitle.setText(item7.getTitle());
        ((ZdpBrowserFileCategoryBinding) self.binding).othersCategory.getRoot().setTag(item7);
        ((ZdpBrowserFileCategoryBinding) self.binding).othersCategory.getRoot().setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                CategoryListViewHolder.this.onClick(view);
            }
        });
        BgChangeableLinearLayout bgChangeableLinearLayout7 = ((ZdpBrowserFileCategoryBinding) self.binding).othersCategory.layout;
        LifecycleOwner viewLifecycleOwner7 = this.fragment.getViewLifecycleOwner();
        bgChangeableLinearLayout7.bindCategory(viewLifecycleOwner7, item7.getType(), mainViewModel);
    }

    /**
     * The base bind runs first, then the rows are rebound. Each call replaces the tags and click
     * listeners set by the previous one.
     */
    @Override
    public void bind(BrowseCategory data, SelectionHost<BrowseCategory> selectionHost) {
        super.bind(data, selectionHost);
        bindCategories(data);
    }

    /**
     * A checked box means collapsed: true collapses categoryContain and false expands it. For
     * example, checking a previously unchecked box hides the rows with the collapse animation.
     */
    public final void updateContainerVisibility(boolean isChecked) {
        if (isChecked) {
            AnimationUtils2 animationUtils2 = AnimationUtils2.INSTANCE;
            RoundLinearLayout roundLinearLayout = ((ZdpBrowserFileCategoryBinding) this.binding).categoryContain;
            animationUtils2.collapseView(roundLinearLayout);
            return;
        }
        AnimationUtils2 animationUtils22 = AnimationUtils2.INSTANCE;
        RoundLinearLayout roundLinearLayout2 = ((ZdpBrowserFileCategoryBinding) this.binding).categoryContain;
        animationUtils22.expandView(roundLinearLayout2);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // CompoundButton calls this both for user taps on the box and for setChecked calls that
        // change its state, including the one in onToggleClick.
        updateContainerVisibility(isChecked);
    }

    /**
     * Handles taps on any category row. A null view, or a view whose tag is not a CategoryItem,
     * leads to no action.
     */
    @Override
    public void onClick(View view) {
        Object obj;
        // The item is held in a Ref so NavigateBlock can read it later, when the push configures
        // its transaction.
        Ref.ObjectRef<CategoryItem> itemRef = new Ref.ObjectRef<>();
        if (view != null) {
            obj = view.getTag();
        } else {
            obj = null;
        }
        // Any tag that is not a CategoryItem becomes null here, so the guard below skips the tap.
        boolean z = obj instanceof CategoryItem;
        Object obj2 = obj;
        if (!z) {
            obj2 = null;
        }
        itemRef.element = (CategoryItem) obj2;
        CategoryItem item = (CategoryItem) obj2;
        // Three guards run in order: a tagged item, isTagThrottled returning false for the item's
        // type with 1000 as its second argument, and OperationGuard not busy. Short-circuiting
        // keeps the throttle call from running for a null item.
        if (item != null && !FileUtils.instance.isTagThrottled(item.getType(), 1000) && !OperationGuard.INSTANCE.isBusy()) {
            // Navigation only happens while getLaunching() is false. While it is true, taps
            // do nothing.
            if (!AppApplication.Companion.getLaunching()) {
                String g = item.getType();
                // Destination screen for the tapped category
                Class<?> destination;
                // Matching is exact and case-sensitive. For example, "Zip" selects FileFolderItem,
                // while any unlisted value such as "zip" falls through to FileOtherItem.
                switch (g) {
                    case "Apk":
                        destination = FileSortItem.class;
                        break;
                    case "Zip":
                        destination = FileFolderItem.class;
                        break;
                    case "Audio":
                        destination = FileTypeItem.class;
                        break;
                    case "Image":
                        destination = FileItemBean.class;
                        break;
                    case "Other":
                        destination = FileTagItem.class;
                        break;
                    case "Video":
                        destination = FileCategoryBean.class;
                        break;
                    case "Document":
                        destination = FileGroupItem.class;
                        break;
                    default:
                        destination = FileOtherItem.class;
                        break;
                }
                // NavigationHelper.push takes a KClass, so the chosen Java class is wrapped here.
                KClass kClass = Reflection.getOrCreateKotlinClass(destination);
                // The tablet-mode flag is read from the host activity at tap time. requireActivity
                // throws IllegalStateException if the fragment is not attached.
                final BrowserCategory mBrowserCategory = new BrowserCategory(item.getType(), DeviceHelper.INSTANCE.isTabletMode(this.fragment.requireActivity()));
                MainViewModel mainViewModel2 = this.mainViewModel;
                if (mainViewModel2 != null) {
                    MutableLiveData<BrowserCategory> navigation = mainViewModel2.getNavigation();
                    if (navigation != null) {
                        // postValue hands the value to the main thread, so observers receive this
                        // BrowserCategory after onClick returns, not during it.
                        navigation.postValue(mBrowserCategory);
                    }
                }
                // If the fragment has no NavController, findNavController throws and the exception
                // is swallowed, leaving controller null. The push is then skipped, but the
                // LiveData post above and the slide-lock sync below still run.
                NavController controller = null;
                try {
                    controller = FragmentKt.findNavController(this.fragment);
                } catch (Exception e) {
                }
                if (controller != null) {
                    // NavigateBlock fills in the transaction's arguments, animations and launch
                    // mode for the tapped item.
                    NavigationHelper.push(controller, kClass, new NavigateBlock(itemRef));
                }
                // getActivity may be null once the fragment is detached. Both a null host and a
                // host that is not a BaseFoldActivity skip syncSlideLock.
                FragmentActivity activity = this.fragment.getActivity();
                if (!(activity instanceof BaseFoldActivity)) {
                    activity = null;
                }
                BaseFoldActivity baseFoldActivity = (BaseFoldActivity) activity;
                if (baseFoldActivity != null) {
                    baseFoldActivity.syncSlideLock();
                }
            }
        }
    }
}
