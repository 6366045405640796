/*
 * Holds specializing nodes that turn the value produced by a child ClosureArgumentNode into a
 * closure argument. Each node evaluates its child, then takes a fast path through a specialization
 * already recorded in its stateBits mask. On a miss it drops to the interpreter, invalidating
 * compiled code, and executeAndSpecialize records the matching specialization and runs it. The
 * buffer node accepts only NativeArgumentBuffer.Pointer values. The object and string nodes keep
 * separate bits for null and non-null inputs, so a node that has seen both kinds becomes
 * polymorphic.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;

@GeneratedBy(ClosureArgumentNode.class)
@SuppressWarnings("javadoc")
final class ClosureArgumentNodeFactory {

    /**
     * Has one specialization, for a NativeArgumentBuffer.Pointer; any other child value is
     * rejected with an exception.
     */
    @GeneratedBy(ClosureArgumentNode.BufferClosureArgumentNode.class)
    static final class BufferClosureArgumentNodeGen extends ClosureArgumentNode.BufferClosureArgumentNode {

        /**
         * Bit 0b1 set means doBuffer is active. CompilationFinal lets compiled code treat the mask
         * as a constant, so the mask may change only after that code has been invalidated.
         */
        @CompilerDirectives.CompilationFinal private int stateBits;

        /**
         * The child is executed once per call, and its value is handed to the specialization logic
         * rather than evaluated again.
         */
        @Child private ClosureArgumentNode argument;

        private BufferClosureArgumentNodeGen(LibFFIType.CachedTypeInfo type, ClosureArgumentNode argument) {
            super(type);
            this.argument = argument;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            // Reading the field once into a local keeps every check in this call consistent with
            // one snapshot of the mask.
            int stateBits = this.stateBits;
            Object argumentValue_ = this.argument.execute(frameValue);
            if ((stateBits & 0b1) != 0 /* is-active doBuffer(Pointer) */ && argumentValue_ instanceof NativeArgumentBuffer.Pointer) {
                NativeArgumentBuffer.Pointer argumentValue_1 = (NativeArgumentBuffer.Pointer) argumentValue_;
                return doBuffer(argumentValue_1);
            }
            // The mask is about to change, and compiled code has folded its old value, so that
            // code must be discarded before executeAndSpecialize writes the field.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentValue_);
        }

        /**
         * Reached on the first call and on any non-Pointer value. It receives the child's value
         * that execute already computed.
         */
        private Object executeAndSpecialize(Object argumentValue) {
            int stateBits = this.stateBits;
            if (argumentValue instanceof NativeArgumentBuffer.Pointer) {
                NativeArgumentBuffer.Pointer argumentValue_ = (NativeArgumentBuffer.Pointer) argumentValue;
                this.stateBits = stateBits = stateBits | 0b1 /* add-active doBuffer(Pointer) */;
                return doBuffer(argumentValue_);
            }
            // The exception names the argument child and the rejected value. The mask is left
            // unchanged, so a later Pointer still specializes normally.
            throw new UnsupportedSpecializationException(this, new Node[] {this.argument}, argumentValue);
        }

        @Override
        public NodeCost getCost() {
            // Zero means nothing has run yet; with only one possible specialization, any set bit
            // means monomorphic.
            int stateBits = this.stateBits;
            if (stateBits == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else {
                return NodeCost.MONOMORPHIC;
            }
        }

        public static BufferClosureArgumentNode create(LibFFIType.CachedTypeInfo type, ClosureArgumentNode argument) {
            return new BufferClosureArgumentNodeGen(type, argument);
        }

    }

    /**
     * Chooses doNull for a null child value and doObject for every other value, with bit 0b1 for
     * doNull and 0b10 for doObject.
     */
    @GeneratedBy(ClosureArgumentNode.ObjectClosureArgumentNode.class)
    static final class ObjectClosureArgumentNodeGen extends ClosureArgumentNode.ObjectClosureArgumentNode {

        @CompilerDirectives.CompilationFinal private int stateBits;

        @Child private ClosureArgumentNode argument;

        private ObjectClosureArgumentNodeGen(ClosureArgumentNode argument) {
            this.argument = argument;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            Object argumentValue_ = this.argument.execute(frameValue);
            // A zero mask skips both checks and goes straight to specialization.
            if (stateBits != 0 /* only-active doNull(Object) || doObject(Object) */) {
                if ((stateBits & 0b1) != 0 /* is-active doNull(Object) */ && argumentValue_ == null) {
                    return doNull(argumentValue_);
                }
                // doObject takes non-null values, and takes null only once doNull is active, in
                // which case the earlier check catches it first. Example: with mask 0b10 and a
                // null value, the doNull check fails, fallbackGuard_ returns false, and
                // executeAndSpecialize raises the mask to 0b11.
                if ((stateBits & 0b10) != 0 /* is-active doObject(Object) */ && fallbackGuard_(stateBits, argumentValue_)) {
                    return doObject(argumentValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentValue_);
        }

        /**
         * Never throws: null activates doNull and anything else activates doObject. Bits are only
         * added here, never cleared.
         */
        private Object executeAndSpecialize(Object argumentValue) {
            int stateBits = this.stateBits;
            if (argumentValue == null) {
                this.stateBits = stateBits = stateBits | 0b1 /* add-active doNull(Object) */;
                return doNull(argumentValue);
            } else {
                this.stateBits = stateBits = stateBits | 0b10 /* add-active doObject(Object) */;
                return doObject(argumentValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((stateBits & (stateBits - 0b1)) == 0 /* is-single-active doNull(Object) || doObject(Object) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Returns false only for a null value while doNull is inactive, so that null is sent to
         * specialization instead of to doObject.
         */
        private static boolean fallbackGuard_(int stateBits, Object argumentValue) {
            if (((stateBits & 0b1) == 0 /* is-not-active doNull(Object) */) && argumentValue == null) {
                return false;
            }
            return true;
        }

        public static ObjectClosureArgumentNode create(ClosureArgumentNode argument) {
            return new ObjectClosureArgumentNodeGen(argument);
        }

    }

    /**
     * Same null and non-null split as the object node, with doString in place of doObject under
     * bit 0b10.
     */
    @GeneratedBy(ClosureArgumentNode.StringClosureArgumentNode.class)
    static final class StringClosureArgumentNodeGen extends ClosureArgumentNode.StringClosureArgumentNode {

        @CompilerDirectives.CompilationFinal private int stateBits;

        @Child private ClosureArgumentNode argument;

        private StringClosureArgumentNodeGen(ClosureArgumentNode argument) {
            this.argument = argument;
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int stateBits = this.stateBits;
            Object argumentValue_ = this.argument.execute(frameValue);
            // As in the object node, a zero mask falls through to specialization.
            if (stateBits != 0 /* only-active doString(Object) || doNull(Object) */) {
                if ((stateBits & 0b1) != 0 /* is-active doNull(Object) */ && argumentValue_ == null) {
                    return doNull(argumentValue_);
                }
                if ((stateBits & 0b10) != 0 /* is-active doString(Object) */ && fallbackGuard_(stateBits, argumentValue_)) {
                    return doString(argumentValue_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(argumentValue_);
        }

        private Object executeAndSpecialize(Object argumentValue) {
            int stateBits = this.stateBits;
            // null always activates bit 0b1 and any other value activates bit 0b10, so this node
            // never rejects an input.
            if (argumentValue == null) {
                this.stateBits = stateBits = stateBits | 0b1 /* add-active doNull(Object) */;
                return doNull(argumentValue);
            } else {
                this.stateBits = stateBits = stateBits | 0b10 /* add-active doString(Object) */;
                return doString(argumentValue);
            }
        }

        @Override
        public NodeCost getCost() {
            int stateBits = this.stateBits;
            if (stateBits == 0b0) {
                return NodeCost.UNINITIALIZED;
            } else if ((stateBits & (stateBits - 0b1)) == 0 /* is-single-active doString(Object) || doNull(Object) */) {
                return NodeCost.MONOMORPHIC;
            }
            return NodeCost.POLYMORPHIC;
        }

        /**
         * Identical guard to the object node: a null value is kept from doString until doNull has
         * been activated.
         */
        private static boolean fallbackGuard_(int stateBits, Object argumentValue) {
            if (((stateBits & 0b1) == 0 /* is-not-active doNull(Object) */) && argumentValue == null) {
                return false;
            }
            return true;
        }

        /**
         * Each call builds a new node with an empty mask, which starts out UNINITIALIZED.
         */
        public static ClosureArgumentNode.StringClosureArgumentNode create(ClosureArgumentNode argument) {
            return new StringClosureArgumentNodeGen(argument);
        }

    }
}
