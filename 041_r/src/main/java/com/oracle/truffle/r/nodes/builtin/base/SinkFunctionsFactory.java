/*
 * Builds the nodes behind the sink and sinkNumber builtins, each reachable only through its static
 * create() method. Each node keeps one state bit that records whether its single typed path has
 * been taken. execute() is the fast path: once the bit is set and every argument has the expected
 * boxed type, it unboxes the arguments and calls the inherited method. Any other case leaves
 * compiled code and goes to executeAndSpecialize. That method checks the same types again, sets
 * the bit, and calls the method, or throws UnsupportedSpecializationException when an argument has
 * another type.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RNull;

@GeneratedBy(SinkFunctions.class)
public final class SinkFunctionsFactory {

    /**
     * Node for sink with an Integer connection and three Boolean flags; the constructor is
     * private, so create() is the only way to build one.
     */
    @GeneratedBy(SinkFunctions.Sink.class)
    public static final class SinkNodeGen extends SinkFunctions.Sink {

        /**
         * Bit 0 is set once the sink(int, boolean, boolean, boolean) path has been chosen; 0 means
         * no call has got that far yet. Compiled code treats this field as a constant, so every
         * change to it is made after transferToInterpreterAndInvalidate.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        private SinkNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object connectionValue, Object appendObject, Object closeOnExitObject, Object typeObject) {
            int state = stateBits;
            // For example, with the bit set, a call with (1, TRUE, FALSE, TRUE) unboxes all four
            // arguments and calls sink directly, while a Double connection falls through to the
            // slow path.
            if (state != 0 /* is-active sink(int, boolean, boolean, boolean) */
                            && connectionValue instanceof Integer) {
                int connection = (int) ((Integer) connectionValue);
                if (appendObject instanceof Boolean) {
                    boolean append = (boolean) ((Boolean) appendObject);
                    if (closeOnExitObject instanceof Boolean) {
                        boolean closeOnExit = (boolean) ((Boolean) closeOnExitObject);
                        if (typeObject instanceof Boolean) {
                            boolean type = (boolean) ((Boolean) typeObject);
                            return sink(connection, append, closeOnExit, type);
                        }
                    }
                }
            }
            // Compiled code built for the old state must be dropped before stateBits can change,
            // so deoptimise first.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(connectionValue, appendObject, closeOnExitObject, typeObject);
        }

        /**
         * Slow path: the same type checks as execute(), but it records the chosen path before
         * calling sink.
         */
        private RNull executeAndSpecialize(Object connectionValue, Object appendObject, Object closeOnExitObject, Object typeObject) {
            int state = stateBits;
            if (connectionValue instanceof Integer) {
                int connection = (int) ((Integer) connectionValue);
                if (appendObject instanceof Boolean) {
                    boolean append = (boolean) ((Boolean) appendObject);
                    if (closeOnExitObject instanceof Boolean) {
                        boolean closeOnExit = (boolean) ((Boolean) closeOnExitObject);
                        if (typeObject instanceof Boolean) {
                            boolean type = (boolean) ((Boolean) typeObject);
                            // OR-ing the bit in is harmless if it is already set, so repeated
                            // slow-path calls keep the state unchanged.
                            this.stateBits = state = state | 0b1 /* add-active sink(int, boolean, boolean, boolean) */;
                            return sink(connection, append, closeOnExit, type);
                        }
                    }
                }
            }
            // The node array holds only nulls because no child nodes evaluate these arguments; a
            // String connection, for example, ends up here.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, new Object[]{connectionValue, appendObject, closeOnExitObject, typeObject});
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            // With a single possible path, any nonzero state counts as monomorphic.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SinkFunctions.Sink create() {
            return new SinkNodeGen();
        }

    }

    /**
     * Node for sinkNumber with one Boolean argument, built the same way as SinkNodeGen, with an
     * int result.
     */
    @GeneratedBy(SinkFunctions.SinkNumber.class)
    public static final class SinkNumberNodeGen extends SinkFunctions.SinkNumber {

        @CompilerDirectives.CompilationFinal private int stateBits;

        private SinkNumberNodeGen() {
        }

        @Override
        public Object execute(VirtualFrame frameValue, Object number) {
            // A Boolean argument unboxes and calls sinkNumber once bit 0 is set; an Integer or
            // anything else goes to the slow path.
            int state = stateBits;
            if (state != 0 /* is-active sinkNumber(boolean) */
                            && number instanceof Boolean) {
                boolean numberBoolean_ = (boolean) ((Boolean) number);
                return sinkNumber(numberBoolean_);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(number);
        }

        /**
         * Sets bit 0 before calling sinkNumber, so later Boolean calls stay on the fast path.
         */
        private int executeAndSpecialize(Object number) {
            int state = stateBits;
            if (number instanceof Boolean) {
                boolean numberBoolean_ = (boolean) ((Boolean) number);
                this.stateBits = state = state | 0b1 /* add-active sinkNumber(boolean) */;
                return sinkNumber(numberBoolean_);
            }
            // For example, a String argument is rejected here, so the state stays unchanged.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{number});
        }

        @Override
        public NodeCost getCost() {
            int state = stateBits;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static SinkFunctions.SinkNumber create() {
            return new SinkNumberNodeGen();
        }

    }
}
