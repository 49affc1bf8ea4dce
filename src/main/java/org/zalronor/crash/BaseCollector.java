/*
 * The default intercept lets every exception through; subclasses may override it to return SKIP
 * and must implement collect.
 */
package org.zalronor.crash;

/**
 * One step of crash handling: intercept may stop the report of an uncaught exception, collect
 * adds this collector's part to the report store.
 */
public abstract class BaseCollector {

    public enum InterceptorResult {
        CONTINUE, SKIP
    }

    public InterceptorResult intercept(Thread thread, Throwable throwable) {
        return InterceptorResult.CONTINUE;
    }

    public abstract void collect(HeraStore heraStore, Throwable throwable);
}
