package com.oracle.truffle.tools.chromeinspector;

import com.oracle.truffle.api.debug.Breakpoint;
import com.oracle.truffle.api.debug.DebuggerSession;

import java.util.List;

/**
 * Listens on breakpoints changes.
 */
public interface BreakpointsListener {

    /**
     * Would breakpoints suspend in this debugger session?
     */
    boolean canSuspend(DebuggerSession session);

    /**
     * Called when breakpoint suspends the execution.
     */
    void onBreakpointSuspend(DebuggerSession session);

    /**
     * Called when breakpoint stops suspending.
     */
    void onBreakpointResume(DebuggerSession session);

    /**
     * Called when breakpoint is created.
     */
    void onBreakpointCreate(int id, String breakpointLocation);

    /**
     * Called when breakpoint is disposed.
     */
    void onBreakpointDispose(String breakpointLocation, int line, List<Breakpoint> sessionBreakpoints);

    /**
     * Called when all breakpoints for a location are disposed.
     */
    void onBreakpointDispose(String breakpointLocation);

}
