/*
 * Builds comparators that order FileInfoModel lists by size, time, type or name, ascending or
 * descending, according to a SortModel. buildComparator picks one key comparator from the model's
 * sort type and direction. For size, time and type it chains an ascending name tie-breaker, and it
 * wraps the result so directories lead. Each nested class compares a single field, and each
 * descending class swaps its two arguments. Both name comparators share one collator.
 */
package app.popmenu

import com.android.datastore.model.FileInfoModel
import com.transsion.filemanagerx.actions.popmenu.SortModel
import java.text.Collator
import java.util.Comparator
import java.util.Locale

object FileSorter {
    /**
     * Shared by both name comparators, so names sort by the Chinese locale's collation rules
     * rather than by raw character codes.
     */
    private val collator = Collator.getInstance(Locale.CHINA)

    class DirFirstComparator : Comparator<FileInfoModel> {
        override fun compare(o1: FileInfoModel, o2: FileInfoModel): Int {
            // Negating isDir maps a directory to false, which compareValues ranks below true, so
            // comparing a directory with a file returns -1 and the directory comes first.
            return compareValues(!o1.isDir, !o2.isDir)
        }
    }

    class SizeComparator : Comparator<FileInfoModel> {
        override fun compare(o1: FileInfoModel, o2: FileInfoModel): Int {
            return compareValues(o1.size, o2.size)
        }
    }

    class TranTimeComparator : Comparator<FileInfoModel> {
        override fun compare(o1: FileInfoModel, o2: FileInfoModel): Int {
            return compareValues(o1.tran_time, o2.tran_time)
        }
    }

    class DateModifiedComparator : Comparator<FileInfoModel> {
        override fun compare(o1: FileInfoModel, o2: FileInfoModel): Int {
            return compareValues(o1.dateModified, o2.dateModified)
        }
    }

    class MimeTypeComparator : Comparator<FileInfoModel> {
        override fun compare(o1: FileInfoModel, o2: FileInfoModel): Int {
            return compareValues(o1.mimeType, o2.mimeType)
        }
    }

    class DisplayNameComparator : Comparator<FileInfoModel> {
        override fun compare(o1: FileInfoModel, o2: FileInfoModel): Int {
            // The collation keys of the lowercased names are compared, so names follow collation
            // order. For example, "b.txt" and "B.TXT" compare equal.
            return compareValues(
                collator.getCollationKey(o1.displayName.lowercase(Locale.ROOT)),
                collator.getCollationKey(o2.displayName.lowercase(Locale.ROOT))
            )
        }
    }

    // Directories always come first; size, time and type sorts fall back to ascending name order.
    fun buildComparator(sortBy: SortModel?, isIgnoreDir: Boolean = false): Comparator<FileInfoModel> {
        val sortType = sortBy?.sortType
        val comparator: Comparator<FileInfoModel>
        val sortHelper = SortConstants.helper
        // Each branch uses the ascending comparator only when sort exactly equals its ascending
        // constant, and any other sort value gets the descending one.
        when (sortType) {
            // The then tie-breaker is consulted only when sizes compare equal. It is built
            // recursively from a copy asking for ascending name order, so two 4 KB files then
            // order as "a.txt" before "b.txt".
            sortHelper.sizeLabel -> comparator =
                (if (sortBy?.sort == sortHelper.sortSizeAsc) SizeComparator() else SizeDescComparator()).then(
                    buildComparator(sortBy?.copy(sort = sortHelper.sortNameAsc, sortType = sortHelper.nameLabel))
                )
            // isIgnoreDir only chooses the time field: true compares tran_time and false compares
            // dateModified. Directories are still placed first either way, and the flag is not
            // passed to the tie-breaker.
            sortHelper.timeLabel -> comparator =
                (if (isIgnoreDir) {
                    if (sortBy?.sort == sortHelper.sortTimeAsc) TranTimeComparator() else  TranTimeDescComparator()
                } else {
                    if (sortBy?.sort == sortHelper.sortTimeAsc) DateModifiedComparator() else  DateModifiedDescComparator()
                }).then(
                    buildComparator(sortBy?.copy(sort = sortHelper.sortNameAsc, sortType = sortHelper.nameLabel))
                )
            // Type order compares raw mimeType strings with compareValues, so unlike name order it
            // is case-sensitive.
            sortHelper.typeLabel -> comparator =
                (if (sortBy?.sort == sortHelper.sortTypeAsc) MimeTypeComparator() else  MimeTypeDescComparator()).then(
                    buildComparator(sortBy?.copy(sort = sortHelper.sortNameAsc, sortType = sortHelper.nameLabel))
                )
            else -> comparator = if (sortBy?.sort == sortHelper.sortNameAsc) DisplayNameComparator() else DisplayNameDescComparator()
        }
        // DirFirstComparator decides first, and the chosen comparator only breaks its ties, so a
        // directory precedes a file whatever key or direction was picked.
        return DirFirstComparator().then(comparator)
    }

    class SizeDescComparator : Comparator<FileInfoModel> {
        override fun compare(o1: FileInfoModel, o2: FileInfoModel): Int {
            // Swapping o1 and o2 reverses SizeComparator, and because compareValues ranks null
            // lowest, a null size would move from first to last.
            return compareValues(o2.size, o1.size)
        }
    }

    class TranTimeDescComparator : Comparator<FileInfoModel> {
        override fun compare(o1: FileInfoModel, o2: FileInfoModel): Int {
            return compareValues(o2.tran_time, o1.tran_time)
        }
    }

    class DateModifiedDescComparator : Comparator<FileInfoModel> {
        override fun compare(o1: FileInfoModel, o2: FileInfoModel): Int {
            return compareValues(o2.dateModified, o1.dateModified)
        }
    }

    class MimeTypeDescComparator : Comparator<FileInfoModel> {
        override fun compare(o1: FileInfoModel, o2: FileInfoModel): Int {
            return compareValues(o2.mimeType, o1.mimeType)
        }
    }

    /**
     * Swapped arguments give reverse collation order while still treating case-only differences,
     * such as "b.txt" and "B.TXT", as equal.
     */
    class DisplayNameDescComparator : Comparator<FileInfoModel> {
        override fun compare(o1: FileInfoModel, o2: FileInfoModel): Int {
            return compareValues(
                collator.getCollationKey(o2.displayName.lowercase(Locale.ROOT)),
                collator.getCollationKey(o1.displayName.lowercase(Locale.ROOT))
            )
        }
    }

}
