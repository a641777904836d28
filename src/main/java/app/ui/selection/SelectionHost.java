/*
 * Forms the callback surface between selection-aware list holders and their host screen. Every
 * instance member has a default body, so an implementer overrides only what it needs. Queries
 * answer with neutral values: zero, null, empty lists and strings, false, or -1 for the selected
 * count. The mode defaults to the normal string from SearchMode, and sorting defaults to Name and
 * ASC. SelectionHostDefaults repeats these answers as static methods, and
 * onItemSelectedWithDefaults fills in a skipped shouldNotify before dispatching.
 */
package app.ui.selection;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import kotlin.collections.CollectionsKt;

import java.util.List;

public interface SelectionHost<T>{

   /**
    * The shared SearchMode singleton that getMode and the defaults class read their mode strings
    * from.
    */
   SearchMode modes = SearchMode.INSTANCE;

   default int getItemCount() {
      return 0;
   }

   default void resetSelection() {
   }

   default AppCompatActivity getActionBar() {
      return null;
   }

   default int getPosition() {
      return 0;
   }

   default Context getContext() {
      return null;
   }

   default String getMode() {
      return modes.getNormal();
   }

   default Fragment getFragment() {
      return null;
   }

   /**
    * Kotlin's emptyList is read-only, so adding to the returned list throws
    * UnsupportedOperationException.
    */
   default List<T> getItems() {
      return CollectionsKt.emptyList();
   }

   default String getQuery() {
      return "";
   }

   default String getSortField() {
      // The sort defaults are the literal strings Name and ASC, so a host without its own sort
      // reports name ascending.
      return "Name";
   }

   default String getSortOrder() {
      return "ASC";
   }

   default boolean isSelectable(T item) {
      return false;
   }

   default boolean selectItem(T item) {
      return false;
   }

   default boolean isItemEnabled(T item) {
      return false;
   }

   default boolean deselectItem(T item) {
      return false;
   }

   default boolean isItemSelected(T item) {
      return false;
   }

   default boolean isExpanded() {
      return false;
   }

   default int getSelectedCount() {
      // Unlike getItemCount, this default is -1, not 0, so a caller testing for zero selected
      // items will not match it.
      return -1;
   }

   default void notifyDataChanged(T item) {
   }

   default void getEmptyTextUnused() {
   }

   default void toggleItem(T item, boolean selected) {
   }

   default boolean onItemLongPress(T item, View view, boolean selected) {
      return false;
   }

   default void onItemSelected(T item, boolean selected, boolean shouldNotify) {
   }

   // Applies the default value of shouldNotify when bit 4 of the mask is set.
   static void onItemSelectedWithDefaults(SelectionHost host, Object item, boolean selected, boolean shouldNotify, int mask, Object superCall) {
      // Only a null superCall reaches dispatch, and anything else throws
      // UnsupportedOperationException.
      if (superCall != null) {
         throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onItemSelected");
      }
      // For example, mask 4 or 5 forces shouldNotify to false whatever was passed, while mask 0 or
      // 2 keeps the caller's value; the other bits are ignored.
      if ((mask & 4) != 0) {
         shouldNotify = false;
      }
      // Dispatches through the instance method, so an implementer's override of onItemSelected
      // receives the resolved flags.
      host.onItemSelected(item, selected, shouldNotify);
   }

   default void removeItem(T item) {
   }

   default boolean isLoading() {
      return false;
   }

   default void onItemClick(T item) {
   }

   final class SearchMode {
      /**
       * The single instance behind the private constructor, which the interface field modes points
       * at.
       */
      static final SearchMode INSTANCE = new SearchMode();
      private static final String normal = "normal";
      private static final String search = "search";
      private static final String brinolia = "brinolia";

      private SearchMode() {
      }

      public final String getNormal() {
         return normal;
      }

      public final String getSearch() {
         return search;
      }

      public final String getBrinolia() {
         return brinolia;
      }
   }

   /**
    * The default bodies as static methods taking the host, under the names the interface gives
    * them; implementers that override a member call these to keep the default answer.
    */
   final class SelectionHostDefaults {
      private SelectionHostDefaults() {
      }

      public static <T> int getItemCount(SelectionHost<T> host) {
         return 0;
      }

      public static <T> void resetSelection(SelectionHost<T> host) {
      }

      public static <T> AppCompatActivity getActionBar(SelectionHost<T> host) {
         return null;
      }

      public static <T> int getPosition(SelectionHost<T> host) {
         return 0;
      }

      public static <T> Context getContext(SelectionHost<T> host) {
         return null;
      }

      public static <T> String getMode(SelectionHost<T> host) {
         return modes.getNormal();
      }

      public static <T> List<T> getItems(SelectionHost<T> host) {
         return CollectionsKt.emptyList();
      }

      public static <T> String getQuery(SelectionHost<T> host) {
         return "";
      }

      public static <T> String getSortField(SelectionHost<T> host) {
         return "Name";
      }

      public static <T> String getSortOrder(SelectionHost<T> host) {
         return "ASC";
      }

      public static <T> boolean isSelectable(SelectionHost<T> host, T item) {
         return false;
      }

      public static <T> boolean selectItem(SelectionHost<T> host, T item) {
         return false;
      }

      public static <T> boolean deselectItem(SelectionHost<T> host, T item) {
         return false;
      }

      public static <T> boolean isItemSelected(SelectionHost<T> host, T item) {
         return false;
      }

      /**
       * Unlike the interface's three-argument void onItemSelected, this one takes only the item
       * and returns false.
       */
      public static <T> boolean onItemSelected(SelectionHost<T> host, T item) {
         return false;
      }

      public static <T> boolean isExpanded(SelectionHost<T> host) {
         return false;
      }

      public static <T> int getSelectedCount(SelectionHost<T> host) {
         return -1;
      }

      public static <T> void notifyDataChanged(SelectionHost<T> host, T item) {
      }

      /**
       * Returns nothing, which matches getEmptyTextUnused rather than the String-returning
       * getEmptyText declared in the interface.
       */
      public static <T> void getEmptyText(SelectionHost<T> host) {
      }

      public static <T> void toggleItem(SelectionHost<T> host, T item, boolean selected) {
      }

      /**
       * Has the parameter list of the interface's onItemSelected and, like that default, does
       * nothing.
       */
      public static <T> void updateItem(SelectionHost<T> host, T item, boolean selected, boolean shouldNotify) {
      }

      public static <T> boolean isLoading(SelectionHost<T> host) {
         return false;
      }

      public static <T> void onItemClick(SelectionHost<T> host, T item) {
      }
   }

   // Members under the names the implementers (the storage, category and file-list callbacks)
   // override; each keeps the plain default answer.
   default boolean isChecked(T item) {
      return false;
   }

   /**
    * Overloads the no-argument isExpanded, and both default to false; which one runs depends on
    * whether an item is passed.
    */
   default boolean isExpanded(T item) {
      return false;
   }

   default boolean isEnabled(T item) {
      return false;
   }

   default void setSelected(T item, boolean selected) {
   }

   default boolean isMultiSelect() {
      return false;
   }

   /**
    * Overloads notifyDataChanged(T item), so overriding one leaves the other as a no-op.
    */
   default void notifyDataChanged() {
   }

   /**
    * Returns an empty string, not null, as does getSearchText below.
    */
   default String getEmptyText() {
      return "";
   }

   default String getSearchText() {
      return "";
   }
}
