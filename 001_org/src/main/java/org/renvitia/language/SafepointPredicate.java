/*
 * Decides, for a context, thread and safepoint action, whether the action applies;
 * ALL_THREADS_AND_FIBERS accepts every combination.
 */
package org.renvitia.language;

import org.renvitia.RubyContext;
import org.renvitia.core.thread.RubyThread;

public interface SafepointPredicate {

    SafepointPredicate ALL_THREADS_AND_FIBERS = (context, thread, action) -> true;

    boolean test(RubyContext context, RubyThread thread, SafepointAction action);
}
