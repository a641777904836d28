/*
 * Declares a final chronology that adds nothing to BaseChronology's inherited behavior.
 */
package chrono;

import support.BaseChronology;

public final class IsoChronology extends BaseChronology {
}
