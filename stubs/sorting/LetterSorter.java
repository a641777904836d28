package sorting;

import android.content.Context;
import android.os.Build;

import java.text.Collator;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stands in for the index-letter sorter of the maker's widget library (LetterSelectorLayout):
 * orders the letters of an A-Z index by the context's locale; entries that do not start with a
 * letter (such as "#") go last.
 */
public class LetterSorter {
    private final Collator mCollator;

    public LetterSorter(Context context) {
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? context.getResources().getConfiguration().getLocales().get(0)
                : context.getResources().getConfiguration().locale;
        mCollator = Collator.getInstance(locale != null ? locale : Locale.getDefault());
    }

    public void sort(List<String> letters) {
        if (letters == null) {
            return;
        }
        Collections.sort(letters, (a, b) -> {
            boolean aLetter = a != null && !a.isEmpty() && Character.isLetter(a.codePointAt(0));
            boolean bLetter = b != null && !b.isEmpty() && Character.isLetter(b.codePointAt(0));
            if (aLetter != bLetter) {
                return aLetter ? -1 : 1;
            }
            return mCollator.compare(a == null ? "" : a, b == null ? "" : b);
        });
    }
}
