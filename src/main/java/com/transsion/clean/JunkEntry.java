/*
 * A name and a byte count: all the junk list needs from a row.
 */
package com.transsion.clean;

/** One row of a junk group: what it is called and how many bytes cleaning it frees. */
public interface JunkEntry {
    String getName();

    long getSize();
}
