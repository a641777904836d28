/*
 * Reads an HTTP-style header block from a BufferedSource: one line at a time, added to a
 * Headers.Builder until an empty line ends the block. All reads share one limit, held in
 * remainingBytes. Each line is read with the current remaining value and then subtracts its
 * length, so repeated readHeaders calls on one reader draw down the same budget.
 */
package app.http;

import ec.Headers;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import rc.BufferedSource;

public final class HeadersReader {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);

    private final BufferedSource source;

    /**
     * 262144 is 256 × 1024. It is never reset, so the budget covers every line this reader
     * returns.
     */
    private long remainingBytes = (long) 262144;

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public HeadersReader(BufferedSource source) {
        Intrinsics.checkNotNullParameter(source, "source");
        this.source = source;
    }

    public final Headers readHeaders() throws IOException {
        Headers.Builder builder = new Headers.Builder();
        while (true) {
            String readLine = readLine();
            // An empty line ends the block, and the builder's result is returned.
            if (readLine.length() == 0) {
                return builder.e();
            }
            builder.c(readLine);
        }
    }

    public final String readLine() throws IOException {
        String line = this.source.T(this.remainingBytes);
        // The length subtracted is the string's character count, taken after the line is returned.
        this.remainingBytes -= (long) line.length();
        return line;
    }
}
