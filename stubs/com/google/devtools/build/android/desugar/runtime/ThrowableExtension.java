/*
 * Stand-in for the desugar runtime's ThrowableExtension: on the JVM a Throwable prints its own
 * stack trace.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }
}
