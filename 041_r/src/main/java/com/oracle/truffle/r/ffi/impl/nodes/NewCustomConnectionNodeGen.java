/*
 * Implements NewCustomConnectionNode with one specialization, handleStrings, which is used when
 * description, className and mode are Java strings and pointer is an RExternalPtr. A single state
 * bit records whether that specialization has been activated. executeObject checks the bit and the
 * argument types on its fast path. Anything else drops to the interpreter, where
 * executeAndSpecialize either sets the bit or throws UnsupportedSpecializationException. The
 * Uncached variant makes the same type checks on every call without keeping state, for callers
 * that cannot adopt a node.
 */
package com.oracle.truffle.r.ffi.impl.nodes;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.data.RExternalPtr;

@GeneratedBy(NewCustomConnectionNode.class)
public final class NewCustomConnectionNodeGen extends NewCustomConnectionNode {

    /**
     * Shared instance returned by getUncached; it keeps no per-call state, so one object serves
     * all callers.
     */
    private static final Uncached UNCACHED = new Uncached();

    /**
     * Bit 0b1 set means handleStrings is active, and 0 means no call has reached
     * executeAndSpecialize yet. CompilationFinal lets compiled code fold the value as a constant,
     * so the code invalidates before any write, as executeObject does.
     */
    @CompilerDirectives.CompilationFinal private int state_;

    private NewCustomConnectionNodeGen() {
    }

    @Override
    public Object executeObject(Object description, Object className, Object mode, Object pointer) {
        int state = state_;
        // The fast path is taken only after an earlier call activated the specialization. Before
        // that, even well-typed arguments fall through so that the bit gets set.
        if (state != 0 /* is-active handleStrings(String, String, String, RExternalPtr) */ &&
                        description instanceof java.lang.String) {
            java.lang.String descriptionStr = (java.lang.String) description;
            if (className instanceof java.lang.String) {
                java.lang.String classNameStr = (java.lang.String) className;
                if (mode instanceof java.lang.String) {
                    java.lang.String modeStr = (java.lang.String) mode;
                    if (pointer instanceof RExternalPtr) {
                        RExternalPtr pointerPtr = (RExternalPtr) pointer;
                        return handleStrings(descriptionStr, classNameStr, modeStr, pointerPtr);
                    }
                }
            }
        }
        // Discards compiled code that assumed the current state, because executeAndSpecialize may
        // change state_ or throw.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(description, className, mode, pointer);
    }

    private Object executeAndSpecialize(Object description, Object className, Object mode, Object pointer) {
        int state = state_;
        if (description instanceof java.lang.String) {
            java.lang.String descriptionStr = (java.lang.String) description;
            if (className instanceof java.lang.String) {
                java.lang.String classNameStr = (java.lang.String) className;
                if (mode instanceof java.lang.String) {
                    java.lang.String modeStr = (java.lang.String) mode;
                    if (pointer instanceof RExternalPtr) {
                        RExternalPtr pointerPtr = (RExternalPtr) pointer;
                        // Sets bit 0b1 so later calls with these argument types stay on the fast
                        // path; OR-ing it in again on a repeat visit changes nothing.
                        state_ = state = state | 0b1 /* add-active handleStrings(String, String, String, RExternalPtr) */;
                        return handleStrings(descriptionStr, classNameStr, modeStr, pointerPtr);
                    }
                }
            }
        }
        // Reached when any argument has the wrong type, for example a mode that is not a String or
        // a pointer that is null. The null node array means no child nodes produced the arguments.
        throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, new Object[]{description, className, mode, pointer});
    }

    @Override
    public NodeCost getCost() {
        int state = state_;
        if (state == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            // state & (state - 1) clears the lowest set bit, so it is zero only when exactly one
            // bit is set. Since 0b1 is the only bit this node sets, any active state reports
            // MONOMORPHIC.
            if ((state & (state - 1)) == 0 /* is-single-active */) {
                return NodeCost.MONOMORPHIC;
            } else {
                return NodeCost.POLYMORPHIC;
            }
        }
    }

    public static NewCustomConnectionNode create() {
        return new NewCustomConnectionNodeGen();
    }

    public static NewCustomConnectionNode getUncached() {
        return UNCACHED;
    }

    /**
     * Has no specialization state and no parent; it repeats the type checks on each call and
     * cannot be adopted into a tree.
     */
    @GeneratedBy(NewCustomConnectionNode.class)
    private static final class Uncached extends NewCustomConnectionNode {

        /**
         * As a TruffleBoundary, compiled callers call this method out of line instead of inlining
         * it.
         */
        @Override
        @CompilerDirectives.TruffleBoundary
        public Object executeObject(Object description, Object className, Object mode, Object pointer) {
            if (description instanceof java.lang.String) {
                java.lang.String descriptionStr = (java.lang.String) description;
                if (className instanceof java.lang.String) {
                    java.lang.String classNameStr = (java.lang.String) className;
                    if (mode instanceof java.lang.String) {
                        java.lang.String modeStr = (java.lang.String) mode;
                        if (pointer instanceof RExternalPtr) {
                            RExternalPtr pointerPtr = (RExternalPtr) pointer;
                            return handleStrings(descriptionStr, classNameStr, modeStr, pointerPtr);
                        }
                    }
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{null, null, null, null}, new Object[]{description, className, mode, pointer});
        }

        @Override
        public NodeCost getCost() {
            // Handles every input without caching, so it always reports MEGAMORPHIC.
            return NodeCost.MEGAMORPHIC;
        }

        /**
         * Returning false keeps the shared UNCACHED instance from being inserted as a child, which
         * would tie it to one parent.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }
    }
}
