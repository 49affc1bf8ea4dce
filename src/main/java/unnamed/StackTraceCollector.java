/*
 * Crash collector that renders the throwable's full printStackTrace output, causes included, into
 * a string and stores it in the crash store's memory store.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Writes the throwable's stack trace as STACK_TRACE.
 */
public final class StackTraceCollector extends BaseCollector {

    static String stackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        // Flushing before toString makes sure all printed text has reached the StringWriter.
        printWriter.flush();
        return writer.toString();
    }

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        heraStore.getMemoryStore().putValue("STACK_TRACE", stackTrace(throwable));
    }
}
