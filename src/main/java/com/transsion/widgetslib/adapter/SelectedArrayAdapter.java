/*
 * Extends ArrayAdapter so that one chosen item shows a check image and its text view is marked as
 * selected. The selection is held both as a position and as an item, and rows are matched by
 * reference against the item. In drop-down-spinner mode the closed view hides the check and the
 * drop-down rows show the state. In the other mode, getView shows the state. Calling setSelected
 * does not refresh views, so the mark changes only when rows are next bound.
 */
package com.transsion.widgetslib.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.ArrayRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.widgetslib.R;

import java.util.Arrays;
import java.util.List;

public class SelectedArrayAdapter<T> extends ArrayAdapter<T> {

    /**
     * A negative selected position means no selection, and the check view is then set to GONE on
     * every row.
     */
    private static final int DEF_SELECTED_PST = -1;

    private final int mTextViewResId;
    private final int mImageViewResId;

    private int mSelectedPst = DEF_SELECTED_PST;
    private T mSelectedItem;

    /**
     * Chooses whether getView or getDropDownView draws the selection state.
     */
    private boolean mIsDropDownSpinner;

    public SelectedArrayAdapter(@NonNull Context context, int resource,
                                int textViewResourceId, int imageViewResourceId, @NonNull List<T> items) {
        super(context, resource, textViewResourceId, items);
        mTextViewResId = textViewResourceId;
        mImageViewResId = imageViewResourceId;
    }

    /**
     * Uses the library's row layout, with android.R.id.text1 as the text view and
     * R.id.os_list_popup_selected as the check view.
     */
    public SelectedArrayAdapter(@NonNull Context context, @NonNull List<T> items) {
        this(context, R.layout.os_popup_item_layout_selected, android.R.id.text1,
                R.id.os_list_popup_selected, items);
    }

    public SelectedArrayAdapter(@NonNull Context context, @NonNull T[] items) {
        this(context, Arrays.asList(items));
    }

    @NonNull
    public static SelectedArrayAdapter<CharSequence> createFromResource(@NonNull Context context,
                                                                        @ArrayRes int textArrayResId) {
        final Resources resources = context.getResources();
        CharSequence[] stringArray = resources.getTextArray(textArrayResId);
        return new SelectedArrayAdapter<>(context, stringArray);
    }

    /**
     * Uses == rather than equals, so an equal but distinct object is not marked.
     */
    private void setSelectedStatus(int position, @NonNull View convertView) {
        final T selectedItem = mSelectedItem;
        final T item = getItem(position);
        final boolean isSelected;
        if (selectedItem == item) {
            isSelected = true;
        } else {
            isSelected = false;
        }

        convertView.findViewById(mTextViewResId).setSelected(isSelected);
        View checked = convertView.findViewById(mImageViewResId);
        // With a valid selection, other rows get INVISIBLE, which keeps their space so the text
        // stays aligned. For example, mSelectedPst 2 makes row 2 VISIBLE and the rest INVISIBLE,
        // while -1 makes all rows GONE.
        checked.setVisibility(mSelectedPst < 0 ? View.GONE
                : (isSelected ? View.VISIBLE : View.INVISIBLE));
        if (checked.getVisibility() == View.GONE) {
            // Without the check mark, mirror the end padding on the start side
            convertView.setPadding(convertView.getPaddingEnd(), convertView.getPaddingTop(),
                    convertView.getPaddingEnd(), convertView.getPaddingBottom());
        }
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final View view = super.getDropDownView(position, convertView, parent);
        // Only spinner mode marks drop-down rows. Otherwise they keep the superclass view
        // unchanged.
        if (view != null && mIsDropDownSpinner) {
            setSelectedStatus(position, view);
        }
        return view;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final View view = super.getView(position, convertView, parent);
        if (view != null) {
            if (mIsDropDownSpinner) {
                // The closed spinner shows just the current text, so the check view is removed.
                view.findViewById(mImageViewResId).setVisibility(View.GONE);
            } else {
                setSelectedStatus(position, view);
            }
        }
        return view;
    }

    public void setDropDownSpinner(boolean isDropDownSpinner) {
        mIsDropDownSpinner = isDropDownSpinner;
    }

    public void setSelected(int position) {
        // An out-of-range position, such as 5 with a count of 3, clears the position to -1.
        // mSelectedItem keeps its old value.
        if (position < 0 || position >= getCount()) {
            mSelectedPst = DEF_SELECTED_PST;
        } else {
            mSelectedPst = position;
            mSelectedItem = getItem(mSelectedPst);
        }
    }


    public void setSelected(T item) {
        // getPosition returns -1 for an item that is not in the adapter, which hides every check
        // view.
        mSelectedPst = getPosition(item);
        mSelectedItem = item;
    }

}
