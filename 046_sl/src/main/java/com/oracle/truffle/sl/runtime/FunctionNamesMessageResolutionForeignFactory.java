/*
 * Supplies the concrete nodes behind the three abstract FunctionNames sub nodes. Each node has two
 * states: it starts uninitialized and becomes active on its first call whose operand types match.
 * While specializationState is nonzero, executeWithTarget type-checks the operands and calls
 * accessWithTarget directly. Otherwise, or when the operands do not match, control leaves compiled
 * code and goes to executeAndSpecialize. That method records the active bit and either runs the
 * specialization or throws UnsupportedSpecializationException with the raw operands. The root
 * nodes obtain these nodes through the static create methods.
 */
package com.oracle.truffle.sl.runtime;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(FunctionNamesMessageResolutionForeign.class)
final class FunctionNamesMessageResolutionForeignFactory {

    @GeneratedBy(FunctionNamesMessageResolutionForeign.FunctionNamesReadSubNode.class)
    static final class FunctionNamesReadSubNodeGen extends FunctionNamesMessageResolutionForeign.FunctionNamesReadSubNode {

        /**
         * Bit 0b1 marks the single specialization as active, and 0 means uninitialized.
         * CompilationFinal lets compiled code treat the value as a constant, so any write to it
         * must come after an invalidation.
         */
        @CompilerDirectives.CompilationFinal private int specializationState;

        private FunctionNamesReadSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier) {
            int state = specializationState;
            // The type checks stay even when the node is active. The state only records that the
            // specialization has been used, not that this call's receiver and identifier fit it.
            if (state != 0 /* is-active */ ) {
                if (receiver instanceof FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) {
                    FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject namesObject = (FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) receiver;
                    if (identifier instanceof Integer) {
                        int index = (int) identifier;
                        return accessWithTarget(namesObject, index);
                    }
                }
            }
            // Reached on the first call or on a type mismatch. Compiled code is invalidated before
            // executeAndSpecialize writes specializationState, so no compiled code keeps relying
            // on the old constant.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, identifier);
        }

        private Object executeAndSpecialize(Object receiver, Object identifier) {
            int state = specializationState;
            if (receiver instanceof FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) {
                FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject namesObject = (FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) receiver;
                // Only a boxed Integer identifier qualifies. A Long 2L fails here even though it
                // holds the same number as Integer 2.
                if (identifier instanceof Integer) {
                    int index = (int) identifier;
                    // The bit is set before the call, so an exception from accessWithTarget still
                    // leaves the node active. Setting it again on later mismatched calls changes
                    // nothing.
                    this.specializationState = state = state | 0b1 /* add-active */ ;
                    return accessWithTarget(namesObject, index);
                }
            }
            // There is one null Node per operand because the operands arrived as values, not from
            // child nodes. The values array is what the root node passes on into
            // UnsupportedTypeException.
            throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{receiver, identifier});
        }

        /**
         * Reports MONOMORPHIC once active, since there is only one specialization and the node has
         * no polymorphic state.
         */
        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0 /* is-uninitialized */ ) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FunctionNamesMessageResolutionForeign.FunctionNamesReadSubNode create() {
            return new FunctionNamesReadSubNodeGen();
        }
    }

    /**
     * Same state machine as the READ node, with the receiver as the only operand and no identifier
     * check.
     */
    @GeneratedBy(FunctionNamesMessageResolutionForeign.FunctionNamesGetSizeSubNode.class)
    static final class FunctionNamesGetSizeSubNodeGen extends FunctionNamesMessageResolutionForeign.FunctionNamesGetSizeSubNode {

        @CompilerDirectives.CompilationFinal private int specializationState;

        private FunctionNamesGetSizeSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frame, Object receiver) {
            int state = specializationState;
            if (state != 0 /* is-active */ ) {
                if (receiver instanceof FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) {
                    FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject namesObject = (FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) receiver;
                    return accessWithTarget(namesObject);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver);
        }

        private Object executeAndSpecialize(Object receiver) {
            int state = specializationState;
            if (receiver instanceof FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) {
                FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject namesObject = (FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) receiver;
                // Any FunctionNamesObject receiver activates the node; no other condition applies.
                this.specializationState = state = state | 0b1 /* add-active */ ;
                return accessWithTarget(namesObject);
            }
            // A single null Node and a single value, matching the one operand.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{receiver});
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0 /* is-uninitialized */ ) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FunctionNamesMessageResolutionForeign.FunctionNamesGetSizeSubNode create() {
            return new FunctionNamesGetSizeSubNodeGen();
        }
    }

    /**
     * Same shape as the GET_SIZE node; only the inherited accessWithTarget differs, answering
     * HAS_SIZE.
     */
    @GeneratedBy(FunctionNamesMessageResolutionForeign.FunctionNamesHasSizeSubNode.class)
    static final class FunctionNamesHasSizeSubNodeGen extends FunctionNamesMessageResolutionForeign.FunctionNamesHasSizeSubNode {

        @CompilerDirectives.CompilationFinal private int specializationState;

        private FunctionNamesHasSizeSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frame, Object receiver) {
            int state = specializationState;
            if (state != 0 /* is-active */ ) {
                if (receiver instanceof FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) {
                    FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject namesObject = (FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) receiver;
                    return accessWithTarget(namesObject);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver);
        }

        private Object executeAndSpecialize(Object receiver) {
            int state = specializationState;
            if (receiver instanceof FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) {
                FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject namesObject = (FunctionsObject.FunctionsObjectMessageResolution.FunctionNamesObject) receiver;
                this.specializationState = state = state | 0b1 /* add-active */ ;
                return accessWithTarget(namesObject);
            }
            // The receiver array reaches the HAS_SIZE root node, which rethrows it as
            // UnsupportedTypeException.
            throw new UnsupportedSpecializationException(this, new Node[]{null}, new Object[]{receiver});
        }

        @Override
        public NodeCost getCost() {
            int state = specializationState;
            if (state == 0 /* is-uninitialized */ ) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static FunctionNamesMessageResolutionForeign.FunctionNamesHasSizeSubNode create() {
            return new FunctionNamesHasSizeSubNodeGen();
        }
    }
}
