/*
 * Renders a vertical list of browser entries, one inflated row per BrowserItem, and routes row
 * taps to navigation. Each click passes a click throttle, then a permission gate for paths listed
 * in the SD card or OTG permission maps, then navigateToItem. When a permission is still needed, a
 * dialog is shown and its callback later calls proceedWithItemClick to reach the private
 * navigateToItem. Navigation either launches an activity for type 4 items or pushes the item's
 * destination with ItemPushConfig.
 */
package com.transsion.filemanagerx.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.y_2;

import base.AppContextProvider;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.app.AppApplication;

import java.util.List;

import analytics.AnalyticsEvent;
import analytics.AnalyticsReporter;

import kotlin.jvm.internal.Intrinsics;

import navigation.NavControllerExt;

import org.jetbrains.annotations.NotNull;

import utils.ActivityLauncher;
import utils.CategoryLabels;
import utils.ClickThrottle;
import utils.PermissionDialogHelper;

import model.BrowserItem;

import permission.PermissionRegistry;

public final class BrowserItemLayout extends LinearLayout {

    public BrowserItemLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BrowserItemLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Static bridge used by the permission dialog callbacks in this package, since navigateToItem
     * is private.
     */
    public static final void proceedWithItemClick(BrowserItemLayout layout, BrowserItem browserItem, View view) {
        layout.navigateToItem(browserItem, view);
    }

    public final void setItems(@NotNull List<BrowserItem> newBrowserItems) {
        Intrinsics.checkNotNullParameter(newBrowserItems, "newBrowserItems");
        // Clearing first makes each call replace the rows rather than append them; an empty list
        // leaves the layout empty.
        this.removeAllViews();
        for (BrowserItem browserItem : newBrowserItems) {
            this.addView(createItemView(browserItem));
        }
    }

    private View createItemView(BrowserItem browserItem) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated against this layout with attachToRoot false, so the row gets layout params from
        // this parent while setItems does the actual addView.
        View rootV = inflater.inflate(R.layout.location_item_layout, this, false);

        ImageView iconIV = rootV.findViewById(R.id.icon_iv);
        TextView titleTV = rootV.findViewById(R.id.title);
        ImageView iv_red_point = rootV.findViewById(R.id.iv_red_point);
        iconIV.setImageDrawable(browserItem.getIcon());

        // Type 4 items take their title from CategoryLabels rather than from the item itself.
        String title = browserItem.getType() == 4 ? CategoryLabels.INSTANCE.getTitle(AppContextProvider.getContext()) : browserItem.getTitle();
        titleTV.setText(title);

        // Only type 10 rows touch the red point; other rows keep whatever visibility the inflated
        // layout gives it.
        if (browserItem.getType() == 10) {
            if (AppApplication.Companion.getInstance().shouldShowRedPoint()) {
                iv_red_point.setVisibility(View.VISIBLE);
            } else {
                iv_red_point.setVisibility(View.GONE);
            }
        }


        rootV.setOnClickListener(it -> onItemClicked(browserItem, this, it));

        return rootV;
    }

    private static final void onItemClicked(BrowserItem browserItem, BrowserItemLayout layout, View it) {

        Intrinsics.checkNotNullParameter(browserItem, "$browserItem");
        Intrinsics.checkNotNullParameter(layout, "this$0");
        // Clicks that ClickThrottle flags for the 1000 interval are dropped before any permission
        // check, navigation or analytics.
        if (ClickThrottle.INSTANCE.isFastClick(1000)) {
            return;
        }

        // Permission handling
        if (PermissionRegistry.INSTANCE.getSdCardPermissions().containsKey(browserItem.getPath())) {
            Context context = layout.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            // Reached only for paths in the SD card map, which is checked before the OTG map, so a
            // path in both maps never reaches the OTG branch; needsSdCardPermission then decides
            // whether a dialog is needed.
            if (PermissionRegistry.INSTANCE.needsSdCardPermission(context, browserItem.getPath())) {
                // Navigation is deferred here: SdCardPermissionCallback runs it only after the
                // user confirms.
                PermissionDialogHelper.INSTANCE.showPermissionDialog(layout.getContext(), R.string.sd_card_permission_message,
                        new SdCardPermissionCallback(browserItem, layout, it));
            } else {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                layout.navigateToItem(browserItem, it);
            }
        } else if (PermissionRegistry.INSTANCE.getOtgPermissions().containsKey(browserItem.getPath())) {
            Context context = layout.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            if (PermissionRegistry.INSTANCE.needsOtgPermission(context, browserItem.getPath())) {
                PermissionDialogHelper.INSTANCE.showPermissionDialog(layout.getContext(), R.string.otg_permission_message,
                        new OtgPermissionCallback(browserItem, layout, it));
            } else {
                Intrinsics.checkNotNullExpressionValue(it, "it");
                layout.navigateToItem(browserItem, it);
            }
        } else {
            Intrinsics.checkNotNullExpressionValue(it, "it");
            layout.navigateToItem(browserItem, it);
        }

        // Reported after every branch, including when a dialog was shown and navigation is still
        // pending.
        AnalyticsEvent analyticsEvent = browserItem.getAnalyticsEvent();
        if (analyticsEvent != null) {
            AnalyticsReporter.INSTANCE.report(analyticsEvent);
        }

    }

    private void navigateToItem(BrowserItem browserItem, View view) {
        // Type 4 items open through ActivityLauncher instead of the navigation graph, so their
        // destination is not used.
        if (browserItem.getType() == 4) {
            ActivityLauncher launcher = ActivityLauncher.INSTANCE;
            Context context = this.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            launcher.launch(context);
        } else {
            NavController navController;

            // A failure in the y_2.a lookup is treated as no controller, so the tap silently does
            // nothing.
            try {
                navController = y_2.a(view);
            } catch (Exception unused) {
                navController = null;
            }
            if (navController != null) {
                // ItemPushConfig fills in the item's arguments and the fragment open and close
                // animations for this push.
                NavControllerExt.push(navController, browserItem.getDestination(), new ItemPushConfig(browserItem));
            }
        }
    }
}
