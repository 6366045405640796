// Stand-in for the GraalVM execution event: reported when a source starts to run.
package org.graalvm.polyglot.management;

public final class ExecutionEvent {
    private final String rootName;

    public ExecutionEvent(String rootName) {
        this.rootName = rootName;
    }

    @Override
    public String toString() {
        return "ExecutionEvent[" + rootName + "]";
    }
}
