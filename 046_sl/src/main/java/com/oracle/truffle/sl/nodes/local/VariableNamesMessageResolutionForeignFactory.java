/*
 * Holds the specialized nodes for three interop operations on VariableNamesObject: reading an
 * element by int index, getting the size, and asking whether it has a size. Each node keeps a
 * one-bit state_. With the bit set and a matching receiver, a call goes straight to the inherited
 * accessWithTarget. Otherwise control transfers to the interpreter, and executeAndSpecialize
 * checks the types again, sets the bit and makes the same call, or throws
 * UnsupportedSpecializationException. Each node has exactly one specialization, so getCost can
 * only report UNINITIALIZED or MONOMORPHIC.
 */
package com.oracle.truffle.sl.nodes.local;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.sl.nodes.local.SLLexicalScope.VariableNamesObject;
import com.oracle.truffle.sl.nodes.local.VariableNamesMessageResolutionForeign.VarNamesGetSizeSubNode;
import com.oracle.truffle.sl.nodes.local.VariableNamesMessageResolutionForeign.VarNamesHasSizeSubNode;
import com.oracle.truffle.sl.nodes.local.VariableNamesMessageResolutionForeign.VarNamesReadSubNode;

@GeneratedBy(VariableNamesMessageResolutionForeign.class)
final class VariableNamesMessageResolutionForeignFactory {

    @GeneratedBy(VarNamesReadSubNode.class)
    static final class VarNamesReadSubNodeGen extends VarNamesReadSubNode {

        /**
         * Zero until the first call whose arguments match; afterwards 0b1, and the shown code
         * never clears it.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private VarNamesReadSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frame, Object receiver, Object identifier) {
            int state = state_;
            // With a single specialization, any nonzero state means it is active, so no mask is
            // needed.
            if (state != 0 /* is-active accessWithTarget(VariableNamesObject, int) */ && receiver instanceof VariableNamesObject) {
                VariableNamesObject varNames = (VariableNamesObject) receiver;
                // The index must be a boxed Integer; a Long or String identifier fails here even
                // for a matching receiver, and executeAndSpecialize then throws for the same
                // reason.
                if (identifier instanceof Integer) {
                    int index = (int) identifier;
                    return accessWithTarget(varNames, index);
                }
            }
            // Compiled code treated state_ as constant, so it is invalidated before the slow path
            // may change the field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver, identifier);
        }

        private Object executeAndSpecialize(Object receiver, Object identifier) {
            int state = state_;
            if (receiver instanceof VariableNamesObject) {
                VariableNamesObject varNames = (VariableNamesObject) receiver;
                if (identifier instanceof Integer) {
                    int index = (int) identifier;
                    // The bit is set before accessWithTarget runs, so it stays set even if that
                    // call throws.
                    state_ = state = state | 0b1 /* add-active accessWithTarget(VariableNamesObject, int) */;
                    return accessWithTarget(varNames, index);
                }
            }
            // Both children are null, one per argument, and the exception carries the receiver and
            // identifier as the offending values.
            throw new UnsupportedSpecializationException(this, new Node[] {null, null}, receiver, identifier);
        }

        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static VarNamesReadSubNode create() {
            return new VarNamesReadSubNodeGen();
        }

    }

    @GeneratedBy(VarNamesGetSizeSubNode.class)
    static final class VarNamesGetSizeSubNodeGen extends VarNamesGetSizeSubNode {

        @CompilerDirectives.CompilationFinal private int state_;

        private VarNamesGetSizeSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frame, Object receiver) {
            int state = state_;
            // Reads only the receiver; the inherited accessWithTarget computes the size from the
            // VariableNamesObject.
            if (state != 0 /* is-active accessWithTarget(VariableNamesObject) */ && receiver instanceof VariableNamesObject) {
                VariableNamesObject varNames = (VariableNamesObject) receiver;
                return accessWithTarget(varNames);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver);
        }

        /**
         * Repeats the type check after invalidation because the fast path may have failed for
         * either the state or the type.
         */
        private Object executeAndSpecialize(Object receiver) {
            int state = state_;
            if (receiver instanceof VariableNamesObject) {
                VariableNamesObject varNames = (VariableNamesObject) receiver;
                state_ = state = state | 0b1 /* add-active accessWithTarget(VariableNamesObject) */;
                return accessWithTarget(varNames);
            }
            // Any receiver other than a VariableNamesObject, including null, ends here with its
            // value attached.
            throw new UnsupportedSpecializationException(this, new Node[] {null}, receiver);
        }

        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static VarNamesGetSizeSubNode create() {
            return new VarNamesGetSizeSubNodeGen();
        }

    }

    @GeneratedBy(VarNamesHasSizeSubNode.class)
    static final class VarNamesHasSizeSubNodeGen extends VarNamesHasSizeSubNode {

        /**
         * Same single-bit scheme as the size node; only the inherited accessWithTarget answering
         * the has-size query differs.
         */
        @CompilerDirectives.CompilationFinal private int state_;

        private VarNamesHasSizeSubNodeGen() {
        }

        @Override
        public Object executeWithTarget(VirtualFrame frame, Object receiver) {
            int state = state_;
            if (state != 0 /* is-active accessWithTarget(VariableNamesObject) */ && receiver instanceof VariableNamesObject) {
                VariableNamesObject varNames = (VariableNamesObject) receiver;
                return accessWithTarget(varNames);
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(receiver);
        }

        private Object executeAndSpecialize(Object receiver) {
            int state = state_;
            if (receiver instanceof VariableNamesObject) {
                VariableNamesObject varNames = (VariableNamesObject) receiver;
                // The bit is recorded once; later has-size calls on a VariableNamesObject skip the
                // slow path entirely.
                state_ = state = state | 0b1 /* add-active accessWithTarget(VariableNamesObject) */;
                return accessWithTarget(varNames);
            }
            throw new UnsupportedSpecializationException(this, new Node[] {null}, receiver);
        }

        public NodeCost getCost() {
            int state = state_;
            if (state == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static VarNamesHasSizeSubNode create() {
            return new VarNamesHasSizeSubNodeGen();
        }

    }

}
