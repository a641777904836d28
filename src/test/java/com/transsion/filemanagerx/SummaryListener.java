/*
 * Counts JUnit's run events into surefire's four totals and prints them once, when the run ends.
 */
package com.transsion.filemanagerx;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunListener;

/**
 * Prints surefire's closing line ("Tests run: N, Failures: N, Errors: N, Skipped: N") from the forked JVM,
 * so that it shows under mvn -q too (registered in the pom as surefire's JUnit listener).
 */
public class SummaryListener extends RunListener {
    private int run, failures, errors, skipped;

    /**
     * testFinished fires for failed tests too, so run includes failures and errors. Ignored tests
     * get no testFinished and are counted in the next line instead.
     */
    @Override public void testFinished(Description d) { run++; }
    @Override public void testIgnored(Description d) { run++; skipped++; }
    @Override public void testAssumptionFailure(Failure f) { skipped++; }
    /**
     * An AssertionError counts as a failure and any other throwable as an error, as surefire
     * splits them.
     */
    @Override public void testFailure(Failure f) {
        if (f.getException() instanceof AssertionError) failures++; else errors++;
    }
    @Override public void testRunFinished(Result result) {
        System.out.println("Tests run: " + run + ", Failures: " + failures + ", Errors: " + errors + ", Skipped: " + skipped);
    }
}
