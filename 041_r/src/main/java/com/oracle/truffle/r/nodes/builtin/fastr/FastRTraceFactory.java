/*
 * Holds two nodes, one per builtin, that forward their arguments unchecked to trace (seven values)
 * and untrace (three values), together with the frame. Neither keeps specialization state, so both
 * always report MONOMORPHIC cost and never throw UnsupportedSpecializationException themselves.
 */
package com.oracle.truffle.r.nodes.builtin.fastr;

import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(FastRTrace.class)
public final class FastRTraceFactory {

    @GeneratedBy(FastRTrace.Trace.class)
    public static final class TraceNodeGen extends FastRTrace.Trace {

        private TraceNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frame, Object arg0Value, Object arg1Value, Object arg2Value, Object arg3Value, Object arg4Value, Object arg5Value, Object arg6Value) {
            // No type checks are made here; trace receives the raw Object arguments.
            return trace(frame, arg0Value, arg1Value, arg2Value, arg3Value, arg4Value, arg5Value, arg6Value);
        }

        @Override
        public NodeCost getCost() {
            // There is no state to inspect, so the cost is fixed.
            return NodeCost.MONOMORPHIC;
        }

        public static FastRTrace.Trace create() {
            return new TraceNodeGen();
        }
    }

    @GeneratedBy(FastRTrace.Untrace.class)
    public static final class UntraceNodeGen extends FastRTrace.Untrace {

        private UntraceNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frame, Object arg0Value, Object arg1Value, Object arg2Value) {
            // As with trace, the three values pass through untouched, so untrace must handle every
            // argument type.
            return untrace(frame, arg0Value, arg1Value, arg2Value);
        }

        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        public static FastRTrace.Untrace create() {
            return new UntraceNodeGen();
        }
    }
}
