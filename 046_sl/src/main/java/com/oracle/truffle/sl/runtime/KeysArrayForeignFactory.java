/*
 * Specialized node classes that let a foreign caller read a KeysArray element by integer index,
 * get its size, or ask whether it has a size. Each node keeps one state_ bit. While the bit is
 * clear the node is uninitialized, and the first call with matching argument types sets it and
 * runs the parent's accessWithTarget. Later calls take a fast path that still rechecks the types.
 * A mismatch leaves compiled code and retries the specializing path, which throws
 * UnsupportedSpecializationException if the types still do not fit. getCost reports the bit to the
 * runtime.
 */
package com.oracle.truffle.sl.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(KeysArrayForeign.class)
final class KeysArrayForeignFactory {

    @GeneratedBy(KeysArrayForeign.ReadSubNode.class)
    static final class ReadSubNodeGen extends KeysArrayForeign.ReadSubNode {

        /**
         * When bit 0 is set, the read(KeysArray, Integer) case has been seen. CompilationFinal
         * lets compiled code fold this value as a constant, so it may change only after
         * invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private ReadSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object keysValue, Object indexValue) {
            int state = state_;
            // The state check stops the fast path from running before specialization. The
            // instanceof checks catch later calls that pass other types.
            if (state != 0 /* is-active read(KeysArray, Integer) */ && keysValue instanceof SLObjectMessageResolution.KeysArray) {
                SLObjectMessageResolution.KeysArray keys = (SLObjectMessageResolution.KeysArray) keysValue;
                if (indexValue instanceof Integer) {
                    // Only a boxed Integer index matches here. A Long or any other index type
                    // falls to the slow path and then fails.
                    int index = (int) indexValue;
                    return accessWithTarget(keys, index);
                }
            }
            // Compiled code must be left and invalidated before state_ is written. Otherwise
            // compiled code would keep using the old constant value.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(keysValue, indexValue);
        }

        private Object executeAndSpecialize(Object keysValue, Object indexValue) {
            int state = state_;
            if (keysValue instanceof SLObjectMessageResolution.KeysArray) {
                SLObjectMessageResolution.KeysArray keys = (SLObjectMessageResolution.KeysArray) keysValue;
                if (indexValue instanceof Integer) {
                    int index = (int) indexValue;
                    // The bit is only ever set and never cleared, so once this case is active the
                    // node stays monomorphic.
                    state_ = state = state | 0b1 /* add-active read(KeysArray, Integer) */;
                    return accessWithTarget(keys, index);
                }
            }
            // The null entries fill the slots for child nodes, and the values array records the
            // rejected arguments for the caller's error report.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {keysValue, indexValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            // Zero means no call has specialized the node yet. Since only one bit exists, any
            // nonzero value means the single case is active.
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static KeysArrayForeign.ReadSubNode create() {
            return new ReadSubNodeGen();
        }
    }

    @GeneratedBy(KeysArrayForeign.GetSizeSubNode.class)
    static final class GetSizeSubNodeGen extends KeysArrayForeign.GetSizeSubNode {

        @CompilerDirectives.CompilationFinal private int state_;

        private GetSizeSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object keysValue) {
            int state = state_;
            // Same pattern as the read node, with one argument: a set bit plus a KeysArray
            // receiver goes straight to accessWithTarget.
            if (state != 0 /* is-active getSize(KeysArray) */ && keysValue instanceof SLObjectMessageResolution.KeysArray) {
                SLObjectMessageResolution.KeysArray keys = (SLObjectMessageResolution.KeysArray) keysValue;
                return accessWithTarget(keys);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(keysValue);
        }

        private Object executeAndSpecialize(Object keysValue) {
            int state = state_;
            if (keysValue instanceof SLObjectMessageResolution.KeysArray) {
                SLObjectMessageResolution.KeysArray keys = (SLObjectMessageResolution.KeysArray) keysValue;
                // From this call on, calls with a KeysArray receiver skip the slow path.
                state_ = state = state | 0b1 /* add-active getSize(KeysArray) */;
                return accessWithTarget(keys);
            }
            // A receiver that is not a KeysArray, including null, ends here because instanceof
            // fails for it.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {keysValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static KeysArrayForeign.GetSizeSubNode create() {
            return new GetSizeSubNodeGen();
        }
    }

    @GeneratedBy(KeysArrayForeign.HasSizeSubNode.class)
    static final class HasSizeSubNodeGen extends KeysArrayForeign.HasSizeSubNode {

        @CompilerDirectives.CompilationFinal private int state_;

        private HasSizeSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frameValue, Object keysValue) {
            int state = state_;
            // The fast path for the has-size query rechecks that the receiver is a KeysArray even
            // after specialization.
            if (state != 0 /* is-active hasSize(KeysArray) */ && keysValue instanceof SLObjectMessageResolution.KeysArray) {
                SLObjectMessageResolution.KeysArray keys = (SLObjectMessageResolution.KeysArray) keysValue;
                return accessWithTarget(keys);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(keysValue);
        }

        private Object executeAndSpecialize(Object keysValue) {
            int state = state_;
            if (keysValue instanceof SLObjectMessageResolution.KeysArray) {
                SLObjectMessageResolution.KeysArray keys = (SLObjectMessageResolution.KeysArray) keysValue;
                // Marks the single hasSize(KeysArray) case active so later calls use the fast
                // path.
                state_ = state = state | 0b1 /* add-active hasSize(KeysArray) */;
                return accessWithTarget(keys);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, new Object[] {keysValue});
        }

        @Override
        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        /**
         * This factory method is the only way to obtain the node, because the constructor is
         * private.
         */
        public static KeysArrayForeign.HasSizeSubNode create() {
            return new HasSizeSubNodeGen();
        }
    }
}
