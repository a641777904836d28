/*
 * Defines the numeric sort codes, their field labels and a map from each code to a SortModel for
 * the sort menu. Each code packs the field into the tens digit and the direction into the ones
 * digit. All values are set once in the static initializer; SortHelper then forwards to the static
 * getters and builds the default time and name models. Display strings come from AppContext, so
 * the application context must be reachable when this class first loads.
 */
package app.popmenu;

import com.transsion.filemanagerx.R;
import com.transsion.filemanagerx.actions.popmenu.SortModel;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import appcontext.AppContext;

public final class SortConstants {
    /**
     * Codes: 0/1 name, 10/11 size, 20/21 type, 30/31 time; a ones digit of 0 means ascending and 1
     * descending.
     */
    private static final int sortNameAsc;
    private static final int sortNameDesc;
    private static final int sortSizeAsc;
    private static final int sortSizeDesc;
    private static final int sortTypeAsc;
    private static final int sortTypeDesc;
    private static final int sortTimeAsc;
    private static final int sortTimeDesc;
    private static final String nameLabel = "Name";
    private static final String sizeLabel = "Size";
    private static final String typeLabel = "Type";
    private static final String timeLabel = "Time";
    /**
     * Keyed by sort code; each model carries the localized field name, the code and the field
     * label.
     */
    private static final Map<Integer, SortModel> sortModels;

    public static final SortHelper helper;

    static {
        // Created before the codes are assigned; it reads them only through getters, so this order
        // is harmless.
        helper = new SortHelper(null);
        sortNameAsc = 0;
        sortNameDesc = 1;
        sortSizeAsc = 10;
        sortSizeDesc = 11;
        sortTypeAsc = 20;
        sortTypeDesc = 21;
        sortTimeAsc = 30;
        sortTimeDesc = 31;

        // Built after every code is assigned, because the getters read these static fields and
        // would give 0 before assignment. The strings are fetched once here and do not follow
        // later locale changes.
        sortModels = MapsKt.mapOf(
                TuplesKt.to(getSortNameAsc(), new SortModel(AppContext.get().getString(R.string.sort_name), getSortNameAsc(), getNameLabel())),
                TuplesKt.to(getSortNameDesc(), new SortModel(AppContext.get().getString(R.string.sort_name), getSortNameDesc(), getNameLabel())),
                TuplesKt.to(getSortSizeAsc(), new SortModel(AppContext.get().getString(R.string.sort_size), getSortSizeAsc(), getSizeLabel())),
                TuplesKt.to(getSortSizeDesc(), new SortModel(AppContext.get().getString(R.string.sort_size), getSortSizeDesc(), getSizeLabel())),
                TuplesKt.to(getSortTypeAsc(), new SortModel(AppContext.get().getString(R.string.sort_category), getSortTypeAsc(), getTypeLabel())),
                TuplesKt.to(getSortTypeDesc(), new SortModel(AppContext.get().getString(R.string.sort_category), getSortTypeDesc(), getTypeLabel())),
                TuplesKt.to(getSortTimeAsc(), new SortModel(AppContext.get().getString(R.string.sort_time), getSortTimeAsc(), getTimeLabel())),
                TuplesKt.to(getSortTimeDesc(), new SortModel(AppContext.get().getString(R.string.sort_time), getSortTimeDesc(), getTimeLabel()))
        );
    }

    public static final int getSortTypeAsc() {
        return sortTypeAsc;
    }

    public static final int getSortTypeDesc() {
        return sortTypeDesc;
    }

    public static final Map<Integer, SortModel> getSortModels() {
        return sortModels;
    }

    public static final String getNameLabel() {
        return nameLabel;
    }

    public static final int getSortNameAsc() {
        return sortNameAsc;
    }

    public static final int getSortNameDesc() {
        return sortNameDesc;
    }

    public static final String getSizeLabel() {
        return sizeLabel;
    }

    public static final int getSortSizeAsc() {
        return sortSizeAsc;
    }

    public static final int getSortSizeDesc() {
        return sortSizeDesc;
    }

    public static final String getTimeLabel() {
        return timeLabel;
    }

    public static final int getSortTimeAsc() {
        return sortTimeAsc;
    }

    public static final int getSortTimeDesc() {
        return sortTimeDesc;
    }

    public static final String getTypeLabel() {
        return typeLabel;
    }

    /**
     * Instance access to the same constants, plus factories for the default models.
     */
    public static final class SortHelper {
        private SortHelper() {
        }

        /**
         * The marker argument is ignored; it only lets outside code reach the private constructor.
         */
        public SortHelper(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Direction comes from the ones digit: 31 % 10 = 1 gives "DESC", and 20 % 10 = 0 gives
         * "ASC".
         */
        public final String getOrderName(int sort) {
            return sort % 10 == 0 ? "ASC" : "DESC";
        }

        /**
         * A name-ascending model with code 0 and the "Name" label, fetching the localized string
         * on each call.
         */
        public final SortModel createNameSortModel() {
            String string = AppContext.get().getString(R.string.sort_name);
            Intrinsics.checkNotNullExpressionValue(string, "ctx().getString(R.string.sort_name)");
            return new SortModel(string, getSortNameAsc(), getNameLabel());
        }

        public final int getSortTypeAsc() {
            return SortConstants.getSortTypeAsc();
        }

        public final int getSortTypeDesc() {
            return SortConstants.getSortTypeDesc();
        }

        public final Map<Integer, SortModel> getSortModels() {
            return SortConstants.getSortModels();
        }

        public final String getNameLabel() {
            return SortConstants.getNameLabel();
        }

        public final int getSortNameAsc() {
            return SortConstants.getSortNameAsc();
        }

        public final int getSortNameDesc() {
            return SortConstants.getSortNameDesc();
        }

        public final String getSizeLabel() {
            return SortConstants.getSizeLabel();
        }

        public final int getSortSizeAsc() {
            return SortConstants.getSortSizeAsc();
        }

        public final int getSortSizeDesc() {
            return SortConstants.getSortSizeDesc();
        }

        public final String getTimeLabel() {
            return SortConstants.getTimeLabel();
        }

        public final int getSortTimeAsc() {
            return SortConstants.getSortTimeAsc();
        }

        public final int getSortTimeDesc() {
            return SortConstants.getSortTimeDesc();
        }

        public final String getTypeLabel() {
            return SortConstants.getTypeLabel();
        }

        /**
         * Uses code 31, time descending, so the default model lists the newest items first.
         */
        public final SortModel createTimeSortModel() {
            String string = AppContext.get().getString(R.string.sort_time);
            Intrinsics.checkNotNullExpressionValue(string, "ctx().getString(R.string.sort_time)");
            return new SortModel(string, getSortTimeDesc(), getTimeLabel());
        }

        /** The sort a list starts with: newest first. */
        public final int getDefaultSort() {
            return getSortTimeDesc();
        }

        /**
         * The label matching the default sort code from getDefaultSort.
         */
        public final String getDefaultSortType() {
            return getTimeLabel();
        }

        /**
         * Each call builds a new model, so callers never share one instance.
         */
        public final SortModel getDefaultSortModel() {
            return createTimeSortModel();
        }

        /** The other starting sort, for lists that don't start newest first: by name. */
        public final SortModel getBackupSortModel() {
            return createNameSortModel();
        }
    }
}
