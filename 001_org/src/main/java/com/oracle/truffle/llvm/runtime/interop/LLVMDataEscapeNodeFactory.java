/*
 * Specializing Truffle nodes that pass an LLVM value of one static kind (i1, i8, i16, i32, i64,
 * float, double, 80- and 128-bit float, pointer, void) to the matching escaping method of their
 * base node, choosing the method from the runtime class of the value. Each node class keeps a
 * compilation-final int bit set: bit 0 marks a node prepared ahead of time, and higher bits mark
 * which specializations have been seen. The fast path runs only a method whose bit is set;
 * otherwise it invalidates compiled code and re-specializes in executeAndSpecialize. prepareForAOT
 * presets the bits, and the first interpreter call afterwards clears them so the node relearns
 * from real values. Each class also offers one shared Uncached instance that rechecks the value
 * type on every call behind a Truffle boundary, while the i64, double and pointer nodes add child
 * nodes or library caches.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.llvm.runtime.floating.LLVM128BitFloat;
import com.oracle.truffle.llvm.runtime.floating.LLVM80BitFloat;
import com.oracle.truffle.llvm.runtime.interop.access.LLVMInteropType;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupport;
import com.oracle.truffle.llvm.runtime.nodes.memory.LLVMNativePointerSupportFactory;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMNativePointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Container with one node class per value kind. Its only state is the shared library factory
 * below. Callers get nodes through each nested class's create(), which returns a fresh
 * specializing node, or getUncached(), which returns a single shared instance that keeps no state.
 */
@GeneratedBy(LLVMDataEscapeNode.class)
public final class LLVMDataEscapeNodeFactory {

    /**
     * Resolved once and used by the pointer node. create(value) yields a library specialized for
     * that receiver, and the cached lists keep those instances. getUncached() and
     * getUncached(value) give generic dispatch, used by the megamorphic variants and by the
     * Uncached pointer node.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LL_VM_AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Accepts Boolean values only. After the first Boolean call, bit 0b10 is on and the compiled
     * fast path is a single instanceof test followed by the call. Any other value, on either the
     * cached or the uncached path, ends in UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMDataEscapeNode.LLVMI1DataEscapeNode.class)
    public static final class LLVMI1DataEscapeNodeGen extends LLVMDataEscapeNode.LLVMI1DataEscapeNode implements GenerateAOT.Provider {

        /**
         * The same instance is handed to every caller of getUncached(). It implements
         * UnadoptableNode, so it is never inserted into a tree and never holds profiling state.
         */
        private static final LLVMI1DataEscapeNodeGen.Uncached UNCACHED = new LLVMI1DataEscapeNodeGen.Uncached();

        /**
         * Bit 0 is the AOT-prepared marker and bit 1 the boolean specialization. The field is
         * compilation-final, so compiled code treats it as a constant. Every write from a compiled
         * context must therefore come after transferToInterpreterAndInvalidate, or compiled code
         * would keep using stale bits.
         */
        @CompilerDirectives.CompilationFinal private int state;

        private LLVMI1DataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            // A prepared node running in the interpreter always detours once through
            // executeAndSpecialize, which drops the preset bits and keeps only what the actual
            // value needs. Compiled code skips this test because inInterpreter folds to false
            // there, so the preset bits stay usable after AOT compilation.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b10) != 0 /* is-active escapingPrimitive(boolean, LLVMInteropType$Structured) */ && value instanceof Boolean) {
                boolean value0_ = (Boolean) value;
                return escapingPrimitive(value0_, type);
            } else {
                // Reached when nothing is active yet or the value is not a Boolean. Invalidating
                // first discards any compiled code that assumed the old state, so the bit set by
                // executeAndSpecialize takes effect in the next compilation.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * Clears the AOT state first, then sets the bit for the matching type before calling the
         * method, so the next call with the same type stays on the fast path. A value that is not
         * a Boolean, null included, throws UnsupportedSpecializationException carrying this node
         * and both arguments.
         */
        private boolean executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = this.state;
            }
            if (value instanceof Boolean) {
                final boolean value0_ = (Boolean) value;
                state = state | 0b10 /* set-active escapingPrimitive(boolean, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingPrimitive(value0_, type);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[]{value, type});

        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // Preparation must happen under the AST lock unless the node cannot be adopted. This
            // is an assertion, so it is checked only when Java assertions are enabled.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second preparation is a no-op, so the state is never reset partway through.
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            // This specialization needs no cached values, so preparing it only means setting its
            // bit and then the AOT marker, in that order.
            int state = this.state;
            /* set escapingPrimitive(boolean, LLVMInteropType$Structured) */
            state = state | 0b10;
            this.state = state;
            /* mark as AOT-prepared */
            state = state | 0b1;
            this.state = state;
        }

        /**
         * Clears every learned bit, not just the AOT marker, so specialization starts from an
         * empty state. A node that was never prepared is left untouched, because its bits were
         * learned from real values.
         */
        private void resetAOT_() {
            int s = this.state;
            if ((s & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object value, Object type) {
            return new UnsupportedSpecializationException(thisNode_, null, value, type);
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMI1DataEscapeNode create() {
            return new LLVMI1DataEscapeNodeGen();
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMI1DataEscapeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMDataEscapeNode.LLVMI1DataEscapeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMDataEscapeNode.LLVMI1DataEscapeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithType(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof Boolean) {
                    boolean value0_cast_ = (Boolean) value0_;
                    return escapingPrimitive(value0_cast_, type);
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }
        }
    }
    @GeneratedBy(LLVMDataEscapeNode.LLVMI8DataEscapeNode.class)
    public static final class LLVMI8DataEscapeNodeGen extends LLVMDataEscapeNode.LLVMI8DataEscapeNode implements GenerateAOT.Provider {

        private static final LLVMI8DataEscapeNodeGen.Uncached UNCACHED = new LLVMI8DataEscapeNodeGen.Uncached();

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMI8DataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            // As in the other nodes, an AOT-prepared node in the interpreter relearns its state on
            // this first call instead of trusting the preset bit.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b10) != 0 /* is-active escapingPrimitive(byte, LLVMInteropType$Structured) */ && value instanceof Byte) {
                byte value0_ = (Byte) value;
                return escapingPrimitive(value0_, type);
            } else {
                // A non-Byte value, or a node with no bit set yet, deoptimizes here before the
                // state can change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * The byte it returns is boxed by executeWithType, because that method's return type is
         * Object.
         */
        private byte executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = this.state;
            }
            if (value instanceof Byte) {
                final byte value0_ = (Byte) value;
                state = state | 0b10 /* set-active escapingPrimitive(byte, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingPrimitive(value0_, type);
            }
            // A Short, Integer or null value lands here, because only the exact boxed Byte class
            // matches above.
            throw new UnsupportedSpecializationException(this, null, new Object[]{value, type});

        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            int state = this.state;
            /* set escapingPrimitive(byte, LLVMInteropType$Structured) */
            state = state | 0b10;
            this.state = state;
            /* mark as AOT-prepared */
            state = state | 0b1;
            this.state = state;
        }

        /**
         * Resets only a node that still carries the AOT marker; learned state is kept otherwise.
         */
        private void resetAOT_() {
            int s = this.state;
            if ((s & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object value, Object type) {
            return new UnsupportedSpecializationException(thisNode_, null, value, type);
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMI8DataEscapeNode create() {
            return new LLVMI8DataEscapeNodeGen();
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMI8DataEscapeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMDataEscapeNode.LLVMI8DataEscapeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMDataEscapeNode.LLVMI8DataEscapeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithType(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof Byte) {
                    byte value0_cast_ = (Byte) value0_;
                    return escapingPrimitive(value0_cast_, type);
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }
        }
    }

    @GeneratedBy(LLVMDataEscapeNode.LLVMI16DataEscapeNode.class)
    public static final class LLVMI16DataEscapeNodeGen extends LLVMDataEscapeNode.LLVMI16DataEscapeNode implements GenerateAOT.Provider {

        private static final LLVMI16DataEscapeNodeGen.Uncached UNCACHED = new LLVMI16DataEscapeNodeGen.Uncached();

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMI16DataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            // A prepared node in the interpreter detours once through executeAndSpecialize to drop
            // the preset AOT bits.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b10) != 0 /* is-active escapingPrimitive(short, LLVMInteropType$Structured) */ && value instanceof Short) {
                short value0_ = (Short) value;
                return escapingPrimitive(value0_, type);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * Mirrors executeWithType branch for branch but avoids boxing the result. Keep the two
         * guards in step when editing, since they share the same state field.
         */
        @Override
        public short executeWithTypeI16(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b10) != 0 /* is-active escapingPrimitive(short, LLVMInteropType$Structured) */ && value instanceof Short) {
                short value0_ = (Short) value;
                return escapingPrimitive(value0_, type);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * Returns a primitive short, which executeWithTypeI16 returns directly and executeWithType
         * boxes.
         */
        private short executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = this.state;
            }
            if (value instanceof Short) {
                final short value0_ = (Short) value;
                state = state | 0b10 /* set-active escapingPrimitive(short, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingPrimitive(value0_, type);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[]{value, type});

        }

        /**
         * Sets the single short bit and then the AOT marker, so the prepared node has the Short
         * path active from the start.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            int state = this.state;
            /* set escapingPrimitive(short, LLVMInteropType$Structured) */
            state = state | 0b10;
            this.state = state;
            /* mark as AOT-prepared */
            state = state | 0b1;
            this.state = state;
        }

        private void resetAOT_() {
            int s = this.state;
            if ((s & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object value, Object type) {
            return new UnsupportedSpecializationException(thisNode_, null, value, type);
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMI16DataEscapeNode create() {
            return new LLVMI16DataEscapeNodeGen();
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMI16DataEscapeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMDataEscapeNode.LLVMI16DataEscapeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMDataEscapeNode.LLVMI16DataEscapeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithType(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof Short) {
                    short value0_cast_ = (Short) value0_;
                    return escapingPrimitive(value0_cast_, type);
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public short executeWithTypeI16(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof Short) {
                    short value0_cast_ = (Short) value0_;
                    return escapingPrimitive(value0_cast_, type);
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }
        }
    }
    @GeneratedBy(LLVMDataEscapeNode.LLVMI32DataEscapeNode.class)
    public static final class LLVMI32DataEscapeNodeGen extends LLVMDataEscapeNode.LLVMI32DataEscapeNode implements GenerateAOT.Provider {

        private static final LLVMI32DataEscapeNodeGen.Uncached UNCACHED = new LLVMI32DataEscapeNodeGen.Uncached();

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMI32DataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b110) != 0 /* is-active escapingPrimitive(int, LLVMInteropType$Structured) || escapingPrimitive(float, LLVMInteropType$Structured) */) {
                if ((state & 0b10) != 0 /* is-active escapingPrimitive(int, LLVMInteropType$Structured) */ && value instanceof Integer) {
                    int value0_ = (Integer) value;
                    return escapingPrimitive(value0_, type);
                } else if ((state & 0b100) != 0 /* is-active escapingPrimitive(float, LLVMInteropType$Structured) */ && value instanceof Float) {
                    float value1_ = (Float) value;
                    return escapingPrimitive(value1_, type);
                }
                // Reached when a bit is set but the value has the other type or neither type. For
                // example, state 0b10 with a Float value deoptimizes, and executeAndSpecialize
                // adds 0b100.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * Primitive int entry point with the same guards and bits as executeWithType, so neither
         * entry point can activate a path the other lacks.
         */
        @Override
        public int executeWithTypeI32(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b110) != 0 /* is-active escapingPrimitive(int, LLVMInteropType$Structured) || escapingPrimitive(float, LLVMInteropType$Structured) */) {
                if ((state & 0b10) != 0 /* is-active escapingPrimitive(int, LLVMInteropType$Structured) */ && value instanceof Integer) {
                    int value0_ = (Integer) value;
                    return escapingPrimitive(value0_, type);
                } else if ((state & 0b100) != 0 /* is-active escapingPrimitive(float, LLVMInteropType$Structured) */ && value instanceof Float) {
                    float value1_ = (Float) value;
                    return escapingPrimitive(value1_, type);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * Tests Integer before Float. The two classes cannot both match one value, so the order
         * decides only which check runs first, never which method is chosen.
         */
        private int executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = this.state;
            }
            if (value instanceof Integer) {
                final int value0_ = (Integer) value;
                state = state | 0b10 /* set-active escapingPrimitive(int, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingPrimitive(value0_, type);
            }
            if (value instanceof Float) {
                final float value1_ = (Float) value;
                state = state | 0b100 /* set-active escapingPrimitive(float, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingPrimitive(value1_, type);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[]{value, type});

        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            // Both the int and the float paths become active, so an AOT-compiled node handles
            // either type without deoptimizing.
            int state = this.state;
            /* set escapingPrimitive(float, LLVMInteropType$Structured) */
            state = state | 0b100;
            /* set escapingPrimitive(int, LLVMInteropType$Structured) */
            state = state | 0b10;
            this.state = state;
            /* mark as AOT-prepared */
            state = state | 0b1;
            this.state = state;
        }

        private void resetAOT_() {
            int s = this.state;
            if ((s & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object value, Object type) {
            return new UnsupportedSpecializationException(thisNode_, null, value, type);
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMI32DataEscapeNode create() {
            return new LLVMI32DataEscapeNodeGen();
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMI32DataEscapeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMDataEscapeNode.LLVMI32DataEscapeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMDataEscapeNode.LLVMI32DataEscapeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithType(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof Integer) {
                    int value0_cast_ = (Integer) value0_;
                    return escapingPrimitive(value0_cast_, type);
                }
                if (value0_ instanceof Float) {
                    float value1_cast_ = (Float) value0_;
                    return escapingPrimitive(value1_cast_, type);
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public int executeWithTypeI32(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof Integer) {
                    int value0_cast_ = (Integer) value0_;
                    return escapingPrimitive(value0_cast_, type);
                }
                if (value0_ instanceof Float) {
                    float value1_cast_ = (Float) value0_;
                    return escapingPrimitive(value1_cast_, type);
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }
        }
    }
    @GeneratedBy(LLVMDataEscapeNode.LLVMI64DataEscapeNode.class)
    public static final class LLVMI64DataEscapeNodeGen extends LLVMDataEscapeNode.LLVMI64DataEscapeNode implements GenerateAOT.Provider {

        /**
         * Shared stateless instance; its managed-pointer case uses the pointer node's uncached
         * instance instead of a child.
         */
        private static final LLVMI64DataEscapeNodeGen.Uncached UNCACHED = new LLVMI64DataEscapeNodeGen.Uncached();

        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Holds the child pointer node. It is written in executeAndSpecialize or prepareForAOT and
         * read only while bit 0b10000 is on. resetAOT_ sets it back to null, so a new child is
         * inserted when the managed-pointer case is learned again.
         */
        @Node.Child private LLVMDataEscapeNode.LLVMPointerDataEscapeNode escapingPointer_pointerDataEscapeNode_;

        private LLVMI64DataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b11110) != 0 /* is-active escapingPrimitive(long, LLVMInteropType$Structured) || escapingPrimitive(double, LLVMInteropType$Structured) || escapingNativePointer(LLVMNativePointer, LLVMInteropType$Structured) || escapingPointer(LLVMManagedPointer, LLVMInteropType$Structured, LLVMPointerDataEscapeNode) */) {
                if ((state & 0b10) != 0 /* is-active escapingPrimitive(long, LLVMInteropType$Structured) */ && value instanceof Long) {
                    long value0_ = (Long) value;
                    return escapingPrimitive(value0_, type);
                } else if ((state & 0b100) != 0 /* is-active escapingPrimitive(double, LLVMInteropType$Structured) */ && value instanceof Double) {
                    double value1_ = (Double) value;
                    return escapingPrimitive(value1_, type);
                } else if ((state & 0b1000) != 0 /* is-active escapingNativePointer(LLVMNativePointer, LLVMInteropType$Structured) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(value);
                    return escapingNativePointer(nativePointer0_, type);
                } else if ((state & 0b10000) != 0 /* is-active escapingPointer(LLVMManagedPointer, LLVMInteropType$Structured, LLVMPointerDataEscapeNode) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedPointer1_ = LLVMTypes.asManagedPointer(value);
                    LLVMDataEscapeNode.LLVMPointerDataEscapeNode pointerDataEscapeNode_ = this.escapingPointer_pointerDataEscapeNode_;
                    // The null test keeps the fast path from using a child that has not been
                    // published yet. If it fails, control falls through to the slow path, which
                    // inserts the child.
                    if (pointerDataEscapeNode_ != null) {
                        return escapingPointer(managedPointer1_, type, pointerDataEscapeNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * escapingPointer returns an Object, so once the managed-pointer bit is on this method
         * hands every call to executeWithType and casts the result to long. The three
         * primitive-friendly cases are handled here directly only while that bit is off.
         */
        @Override
        public long executeWithTypeI64(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            /* is-active escapingPointer(LLVMManagedPointer, LLVMInteropType$Structured, LLVMPointerDataEscapeNode) */
            if ((state & 0b10000) != 0) {
                return (long) executeWithType(value, type);
            }

            // Same AOT detour as in executeWithType. The slow path returns Object here as well,
            // hence the cast.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return (long) executeAndSpecialize(value, type);
            } else if ((state & 0b1110) != 0 /* is-active escapingPrimitive(long, LLVMInteropType$Structured) || escapingPrimitive(double, LLVMInteropType$Structured) || escapingNativePointer(LLVMNativePointer, LLVMInteropType$Structured) */) {
                if ((state & 0b10) != 0 /* is-active escapingPrimitive(long, LLVMInteropType$Structured) */ && value instanceof Long) {
                    long value0_ = (Long) value;
                    return escapingPrimitive(value0_, type);
                } else if ((state & 0b100) != 0 /* is-active escapingPrimitive(double, LLVMInteropType$Structured) */ && value instanceof Double) {
                    double value1_ = (Double) value;
                    return escapingPrimitive(value1_, type);
                } else if ((state & 0b1000) != 0 /* is-active escapingNativePointer(LLVMNativePointer, LLVMInteropType$Structured) */ && LLVMTypes.isNativePointer(value)) {
                    LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(value);
                    return escapingNativePointer(nativePointer0_, type);
                }
            }
            // Reached both when the outer mask is empty and when no inner branch matched, so there
            // is no separate else branch.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return (long) executeAndSpecialize(value, type);
        }

        /**
         * Tests Long, Double, native pointer, then managed pointer, and throws for anything else.
         * It returns Object rather than long because the managed-pointer result is not a
         * primitive.
         */
        private Object executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = this.state;
            }
            if (value instanceof Long) {
                final long value0_ = (Long) value;
                state = state | 0b10 /* set-active escapingPrimitive(long, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingPrimitive(value0_, type);
            }
            if (value instanceof Double) {
                final double value1_ = (Double) value;
                state = state | 0b100 /* set-active escapingPrimitive(double, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingPrimitive(value1_, type);
            }
            if (LLVMTypes.isNativePointer(value)) {
                final LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(value);
                state = state | 0b1000 /* set-active escapingNativePointer(LLVMNativePointer, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingNativePointer(nativePointer0_, type);
            }
            if (LLVMTypes.isManagedPointer(value)) {
                final LLVMManagedPointer managedPointer1_ = LLVMTypes.asManagedPointer(value);
                // insert adopts the new child into this node's tree before it is used, and the
                // null check enforces that the factory never yields null.
                LLVMDataEscapeNode.LLVMPointerDataEscapeNode pointerDataEscapeNode_ = this.insert((LLVMPointerDataEscapeNodeGen.create()));
                Objects.requireNonNull(pointerDataEscapeNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence orders the child's initialization before the field write, so a thread
                // that reads the field never sees a half-built node. The state bit is written only
                // after the field for the same reason.
                VarHandle.storeStoreFence();
                this.escapingPointer_pointerDataEscapeNode_ = pointerDataEscapeNode_;
                state = state | 0b10000 /* set-active escapingPointer(LLVMManagedPointer, LLVMInteropType$Structured, LLVMPointerDataEscapeNode) */;
                this.state = state;
                return escapingPointer(managedPointer1_, type, pointerDataEscapeNode_);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[]{value, type});

        }

        /**
         * Unlike the other nodes, this preparation also builds the pointer child and prepares it
         * recursively, so the whole subtree is ready before the AOT marker is set. The marker is
         * written last.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            /* set escapingPrimitive(long, LLVMInteropType$Structured) */
            this.state = this.state | 0b10;
            /* set escapingPrimitive(double, LLVMInteropType$Structured) */
            this.state = this.state | 0b100;
            /* set escapingNativePointer(LLVMNativePointer, LLVMInteropType$Structured) */
            this.state = this.state | 0b1000;
            LLVMDataEscapeNode.LLVMPointerDataEscapeNode pointerDataEscapeNode_ = this.insert(LLVMPointerDataEscapeNodeGen.create());
            Objects.requireNonNull(pointerDataEscapeNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            this.escapingPointer_pointerDataEscapeNode_ = pointerDataEscapeNode_;
            // This assertion, checked only when assertions are on, applies a recursion limit of 1
            // to the child before its prepareForAOT is called.
            assert NodeUtil.assertRecursion(this.escapingPointer_pointerDataEscapeNode_, 1);
            ((GenerateAOT.Provider) this.escapingPointer_pointerDataEscapeNode_).prepareForAOT(language, root);
            /* set escapingPointer(LLVMManagedPointer, LLVMInteropType$Structured, LLVMPointerDataEscapeNode) */
            this.state = this.state | 0b10000;
            int state = this.state;
            /* mark as AOT-prepared */
            state = state | 0b1;
            this.state = state;
        }

        /**
         * Besides clearing the bits, this drops the child made during preparation. The next
         * managed pointer therefore goes through executeAndSpecialize and inserts a new one.
         */
        private void resetAOT_() {
            int s = this.state;
            if ((s & 0b1) == 0) {
                return;
            }
            this.state = 0;
            this.escapingPointer_pointerDataEscapeNode_ = null;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object value, Object type) {
            return new UnsupportedSpecializationException(thisNode_, null, value, type);
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMI64DataEscapeNode create() {
            return new LLVMI64DataEscapeNodeGen();
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMI64DataEscapeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMDataEscapeNode.LLVMI64DataEscapeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMDataEscapeNode.LLVMI64DataEscapeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithType(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof Long) {
                    long value0_cast_ = (Long) value0_;
                    return escapingPrimitive(value0_cast_, type);
                }
                if (value0_ instanceof Double) {
                    double value1_cast_ = (Double) value0_;
                    return escapingPrimitive(value1_cast_, type);
                }
                if (LLVMTypes.isNativePointer(value0_)) {
                    LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(value0_);
                    return escapingNativePointer(nativePointer0_, type);
                }
                if (LLVMTypes.isManagedPointer(value0_)) {
                    LLVMManagedPointer managedPointer1_ = (LLVMTypes.asManagedPointer(value0_));
                    return escapingPointer(managedPointer1_, type, LLVMPointerDataEscapeNodeGen.getUncached());
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public long executeWithTypeI64(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof Long) {
                    long value0_cast_ = (Long) value0_;
                    return escapingPrimitive(value0_cast_, type);
                }
                if (value0_ instanceof Double) {
                    double value1_cast_ = (Double) value0_;
                    return escapingPrimitive(value1_cast_, type);
                }
                if (LLVMTypes.isNativePointer(value0_)) {
                    LLVMNativePointer nativePointer0_ = LLVMTypes.asNativePointer(value0_);
                    return escapingNativePointer(nativePointer0_, type);
                }
                if (LLVMTypes.isManagedPointer(value0_)) {
                    LLVMManagedPointer managedPointer1_ = (LLVMTypes.asManagedPointer(value0_));
                    return (long) escapingPointer(managedPointer1_, type, LLVMPointerDataEscapeNodeGen.getUncached());
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }
        }
    }
    @GeneratedBy(LLVMDataEscapeNode.LLVMFloatDataEscapeNode.class)
    public static final class LLVMFloatDataEscapeNodeGen extends LLVMDataEscapeNode.LLVMFloatDataEscapeNode implements GenerateAOT.Provider {

        private static final LLVMFloatDataEscapeNodeGen.Uncached UNCACHED = new LLVMFloatDataEscapeNodeGen.Uncached();

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMFloatDataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b110) != 0 /* is-active escapingPrimitive(float, LLVMInteropType$Structured) || escapingPrimitive(int, LLVMInteropType$Structured) */) {
                if ((state & 0b10) != 0 /* is-active escapingPrimitive(float, LLVMInteropType$Structured) */ && value instanceof Float) {
                    float value0_ = (Float) value;
                    return escapingPrimitive(value0_, type);
                } else if ((state & 0b100) != 0 /* is-active escapingPrimitive(int, LLVMInteropType$Structured) */ && value instanceof Integer) {
                    int value1_ = (Integer) value;
                    return escapingPrimitive(value1_, type);
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * The result of either specialization is returned as a float, and executeWithType boxes
         * it.
         */
        private float executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = this.state;
            }
            if (value instanceof Float) {
                final float value0_ = (Float) value;
                state = state | 0b10 /* set-active escapingPrimitive(float, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingPrimitive(value0_, type);
            }
            if (value instanceof Integer) {
                final int value1_ = (Integer) value;
                state = state | 0b100 /* set-active escapingPrimitive(int, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingPrimitive(value1_, type);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[]{value, type});

        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            // Sets both the int and float bits before the AOT marker, so prepared compiled code
            // accepts both boxed types.
            int state = this.state;
            /* set escapingPrimitive(int, LLVMInteropType$Structured) */
            state = state | 0b100;
            /* set escapingPrimitive(float, LLVMInteropType$Structured) */
            state = state | 0b10;
            this.state = state;
            /* mark as AOT-prepared */
            state = state | 0b1;
            this.state = state;
        }

        private void resetAOT_() {
            int s = this.state;
            if ((s & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object value, Object type) {
            return new UnsupportedSpecializationException(thisNode_, null, value, type);
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMFloatDataEscapeNode create() {
            return new LLVMFloatDataEscapeNodeGen();
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMFloatDataEscapeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMDataEscapeNode.LLVMFloatDataEscapeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMDataEscapeNode.LLVMFloatDataEscapeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithType(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof Float) {
                    float value0_cast_ = (Float) value0_;
                    return escapingPrimitive(value0_cast_, type);
                }
                if (value0_ instanceof Integer) {
                    int value1_cast_ = (Integer) value0_;
                    return escapingPrimitive(value1_cast_, type);
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }
        }
    }
    @GeneratedBy(LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.class)
    public static final class LLVMDoubleDataEscapeNodeGen extends LLVMDataEscapeNode.LLVMDoubleDataEscapeNode implements GenerateAOT.Provider {

        private static final LLVMDoubleDataEscapeNodeGen.Uncached UNCACHED = new LLVMDoubleDataEscapeNodeGen.Uncached();

        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Conversion child used by the pointer path. It is read only while bit 0b1000 is on and is
         * null until the slow path first reaches that path.
         */
        @Node.Child private LLVMNativePointerSupport.ToNativePointerNode escapingPointer_toNativePointer_;

        private LLVMDoubleDataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b1110) != 0 /* is-active escapingPrimitive(double, LLVMInteropType$Structured) || escapingLong(long, LLVMInteropType$Structured) || escapingPointer(Object, LLVMInteropType$Structured, ToNativePointerNode) */) {
                if ((state & 0b10) != 0 /* is-active escapingPrimitive(double, LLVMInteropType$Structured) */ && value instanceof Double) {
                    double value0_ = (Double) value;
                    return escapingPrimitive(value0_, type);
                } else if ((state & 0b100) != 0 /* is-active escapingLong(long, LLVMInteropType$Structured) */ && value instanceof Long) {
                    long value1_ = (Long) value;
                    return escapingLong(value1_, type);
                } else if ((state & 0b1000) != 0 /* is-active escapingPointer(Object, LLVMInteropType$Structured, ToNativePointerNode) */) {
                    LLVMNativePointerSupport.ToNativePointerNode toNativePointerNode_ = this.escapingPointer_toNativePointer_;
                    if (toNativePointerNode_ != null) {
                        return escapingPointer(value, type, toNativePointerNode_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * Worked case on a fresh node: a Long 5 sets 0b100 and calls escapingLong. A later String
         * sets 0b1000 and clears 0b100, leaving 0b1000. From then on, a Long fails the Long guard,
         * which needs 0b1000 off, and also goes to escapingPointer.
         */
        private double executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = this.state;
            }
            if (value instanceof Double) {
                final double value0_ = (Double) value;
                state = state | 0b10 /* set-active escapingPrimitive(double, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingPrimitive(value0_, type);
            }
            // The Long path may be chosen only while the pointer path is off, which keeps the two
            // from being active together.
            if ((state & 0b1000) == 0 /* is-not-active escapingPointer(Object, LLVMInteropType$Structured, ToNativePointerNode) */ && value instanceof Long) {
                final long value1_ = (Long) value;
                state = state | 0b100 /* set-active escapingLong(long, LLVMInteropType$Structured) */;
                this.state = state;
                return escapingLong(value1_, type);
            }
            {
                // Every run of this block creates and inserts a fresh conversion child, replacing
                // any earlier one in the field.
                LLVMNativePointerSupport.ToNativePointerNode toNativePointerNode_ = this.insert((LLVMNativePointerSupportFactory.ToNativePointerNodeGen.create()));
                Objects.requireNonNull(toNativePointerNode_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.escapingPointer_toNativePointer_ = toNativePointerNode_;
                // The mask 0xfffffffb clears only bit 2, the Long path, so the Double bit survives
                // the switch to the pointer path.
                state = state & 0xfffffffb /* remove-active escapingLong(long, LLVMInteropType$Structured) */;
                state = state | 0b1000 /* set-active escapingPointer(Object, LLVMInteropType$Structured, ToNativePointerNode) */;
                this.state = state;
                return escapingPointer(value, type, toNativePointerNode_);
            }

        }

        /**
         * Presets only the Double and Long paths. The pointer path needs a child node and is still
         * learned at run time, which also clears the Long bit then.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            int state = this.state;
            /* set escapingLong(long, LLVMInteropType$Structured) */
            state = state | 0b100;
            /* set escapingPrimitive(double, LLVMInteropType$Structured) */
            state = state | 0b10;
            this.state = state;
            /* mark as AOT-prepared */
            state = state | 0b1;
            this.state = state;
        }

        /**
         * Only the bits are cleared here; the conversion child field is not touched.
         */
        private void resetAOT_() {
            int s = this.state;
            if ((s & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMDoubleDataEscapeNode create() {
            return new LLVMDoubleDataEscapeNodeGen();
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMDoubleDataEscapeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMDataEscapeNode.LLVMDoubleDataEscapeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMDataEscapeNode.LLVMDoubleDataEscapeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithType(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof Double) {
                    double value0_cast_ = (Double) value0_;
                    return escapingPrimitive(value0_cast_, type);
                }
                return escapingPointer(value0_, type, LLVMNativePointerSupportFactory.ToNativePointerNodeGen.getUncached());
            }
        }
    }
    @GeneratedBy(LLVMDataEscapeNode.LLVM80BitFloatDataEscapeNode.class)
    public static final class LLVM80BitFloatDataEscapeNodeGen extends LLVMDataEscapeNode.LLVM80BitFloatDataEscapeNode implements GenerateAOT.Provider {

        private static final LLVM80BitFloatDataEscapeNodeGen.Uncached UNCACHED = new LLVM80BitFloatDataEscapeNodeGen.Uncached();

        @CompilerDirectives.CompilationFinal private int state;

        private LLVM80BitFloatDataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b10) != 0 /* is-active escaping80BitFloat(LLVM80BitFloat, LLVMInteropType$Structured) */ && value instanceof LLVM80BitFloat) {
                LLVM80BitFloat value0_ = (LLVM80BitFloat) value;
                return escaping80BitFloat(value0_, type);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * Return type LLVMPointer: escaping80BitFloat yields a pointer, which executeWithType
         * returns as an Object.
         */
        private LLVMPointer executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = this.state;
            }
            if (value instanceof LLVM80BitFloat) {
                final LLVM80BitFloat value0_ = (LLVM80BitFloat) value;
                state = state | 0b10 /* set-active escaping80BitFloat(LLVM80BitFloat, LLVMInteropType$Structured) */;
                this.state = state;
                return escaping80BitFloat(value0_, type);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[]{value, type});

        }

        /**
         * Presets the single specialization and marks the node prepared; no child or cache is
         * needed.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            int state = this.state;
            /* set escaping80BitFloat(LLVM80BitFloat, LLVMInteropType$Structured) */
            state = state | 0b10;
            this.state = state;
            /* mark as AOT-prepared */
            state = state | 0b1;
            this.state = state;
        }

        private void resetAOT_() {
            int s = this.state;
            if ((s & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object value, Object type) {
            return new UnsupportedSpecializationException(thisNode_, null, value, type);
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVM80BitFloatDataEscapeNode create() {
            return new LLVM80BitFloatDataEscapeNodeGen();
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVM80BitFloatDataEscapeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMDataEscapeNode.LLVM80BitFloatDataEscapeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMDataEscapeNode.LLVM80BitFloatDataEscapeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithType(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof LLVM80BitFloat) {
                    LLVM80BitFloat value0_cast_ = (LLVM80BitFloat) value0_;
                    return escaping80BitFloat(value0_cast_, type);
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }
        }
    }
    @GeneratedBy(LLVMDataEscapeNode.LLVM128BitFloatDataEscapeNode.class)
    public static final class LLVM128BitFloatDataEscapeNodeGen extends LLVMDataEscapeNode.LLVM128BitFloatDataEscapeNode implements GenerateAOT.Provider {

        private static final LLVM128BitFloatDataEscapeNodeGen.Uncached UNCACHED = new LLVM128BitFloatDataEscapeNodeGen.Uncached();

        @CompilerDirectives.CompilationFinal private int state;

        private LLVM128BitFloatDataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b10) != 0 /* is-active escaping128BitFloat(LLVM128BitFloat, LLVMInteropType$Structured) */ && value instanceof LLVM128BitFloat) {
                LLVM128BitFloat value0_ = (LLVM128BitFloat) value;
                return escaping128BitFloat(value0_, type);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * Records bit 0b10 on the first LLVM128BitFloat and throws for every other class.
         */
        private LLVMPointer executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = this.state;
            }
            if (value instanceof LLVM128BitFloat) {
                final LLVM128BitFloat value0_ = (LLVM128BitFloat) value;
                state = state | 0b10 /* set-active escaping128BitFloat(LLVM128BitFloat, LLVMInteropType$Structured) */;
                this.state = state;
                return escaping128BitFloat(value0_, type);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[]{value, type});

        }

        /**
         * Presets the single bit, so a prepared node accepts LLVM128BitFloat immediately.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            int state = this.state;
            /* set escaping128BitFloat(LLVM128BitFloat, LLVMInteropType$Structured) */
            state = state | 0b10;
            this.state = state;
            /* mark as AOT-prepared */
            state = state | 0b1;
            this.state = state;
        }

        private void resetAOT_() {
            int s = this.state;
            if ((s & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object value, Object type) {
            return new UnsupportedSpecializationException(thisNode_, null, value, type);
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVM128BitFloatDataEscapeNode create() {
            return new LLVM128BitFloatDataEscapeNodeGen();
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVM128BitFloatDataEscapeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMDataEscapeNode.LLVM128BitFloatDataEscapeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMDataEscapeNode.LLVM128BitFloatDataEscapeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithType(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof LLVM128BitFloat) {
                    LLVM128BitFloat value0_cast_ = (LLVM128BitFloat) value0_;
                    return escaping128BitFloat(value0_cast_, type);
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }
        }
    }
    @GeneratedBy(LLVMDataEscapeNode.LLVMPointerDataEscapeNode.class)
    public static final class LLVMPointerDataEscapeNodeGen extends LLVMDataEscapeNode.LLVMPointerDataEscapeNode implements GenerateAOT.Provider {

        /**
         * Field accessors for the two list heads. They provide getVolatile and compareAndSet, so
         * threads specializing at the same time can prepend entries without a lock.
         */
        static final InlineSupport.ReferenceField<LLVMPointerDataEscapeNodeGen.EscapingForeignNonPointer0Data> ESCAPING_FOREIGN_NON_POINTER0_CACHE_UPDATER = InlineSupport.ReferenceField.create(
                        MethodHandles.lookup(), "escapingForeignNonPointer0_cache", LLVMPointerDataEscapeNodeGen.EscapingForeignNonPointer0Data.class);
        static final InlineSupport.ReferenceField<LLVMPointerDataEscapeNodeGen.EscapingManaged0Data> ESCAPING_MANAGED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "escapingManaged0_cache", LLVMPointerDataEscapeNodeGen.EscapingManaged0Data.class);

        /**
         * Shared stateless instance that dispatches with uncached libraries and profiles.
         */
        private static final LLVMPointerDataEscapeNodeGen.Uncached UNCACHED = new LLVMPointerDataEscapeNodeGen.Uncached();

        /**
         * Bits 1 to 8 are the eight specialization forms; the mask 0b111111110 selects all of them
         * without the AOT marker.
         */
        @CompilerDirectives.CompilationFinal private int state;
        /**
         * Head of the cached foreign list. The newest entry comes first, and each entry holds one
         * library instance.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private LLVMPointerDataEscapeNodeGen.EscapingForeignNonPointer0Data escapingForeignNonPointer0_cache;
        /**
         * Head of the cached managed-pointer list. Each entry pairs a library instance with its
         * own ConditionProfile.
         */
        @Node.Child @InlineSupport.UnsafeAccessedField private LLVMPointerDataEscapeNodeGen.EscapingManaged0Data escapingManaged0_cache;
        /**
         * Profile used only by the uncached managed form. The fast path treats a non-null value as
         * the sign that this form is ready.
         */
        @CompilerDirectives.CompilationFinal private ConditionProfile escapingManaged1_typedProfile_;

        private LLVMPointerDataEscapeNodeGen() {
        }

        /**
         * ExplodeLoop lets partial evaluation unroll the two list walks below, which is bounded
         * because each list holds at most five entries.
         */
        @ExplodeLoop
        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b111111110) != 0 /* is-active escapingString(String, LLVMInteropType$Structured) || escapingType(LLVMInteropType, LLVMInteropType$Structured) || escapingForeignNonPointer(Object, LLVMInteropType$Structured, LLVMAsForeignLibrary) || escapingManaged(LLVMPointer, LLVMInteropType$Structured, LLVMAsForeignLibrary, ConditionProfile) || escapingPrimitive(long, LLVMInteropType$Structured) || escapingPrimitive(double, LLVMInteropType$Structured) */) {
                if ((state & 0b10) != 0 /* is-active escapingString(String, LLVMInteropType$Structured) */ && value instanceof String) {
                    String value0_ = (String) value;
                    return escapingString(value0_, type);
                } else if ((state & 0b100) != 0 /* is-active escapingType(LLVMInteropType, LLVMInteropType$Structured) */ && value instanceof LLVMInteropType) {
                    LLVMInteropType value1_ = (LLVMInteropType) value;
                    return escapingType(value1_, type);
                } else if ((state & 0b11000) != 0 /* is-active escapingForeignNonPointer(Object, LLVMInteropType$Structured, LLVMAsForeignLibrary) || escapingForeignNonPointer(Object, LLVMInteropType$Structured, LLVMAsForeignLibrary) */) {
                    if ((state & 0b1000) != 0 /* is-active escapingForeignNonPointer(Object, LLVMInteropType$Structured, LLVMAsForeignLibrary) */) {
                        LLVMPointerDataEscapeNodeGen.EscapingForeignNonPointer0Data s1_ = this.escapingForeignNonPointer0_cache;
                        // Walks the entries newest first. An entry is used only if its library
                        // accepts the value and the value is non-primitive and reported foreign;
                        // otherwise the next entry is tried.
                        while (s1_ != null) {
                            if (s1_.foreigns_.accepts(value)) {
                                if (!(isPrimitiveValue(value)) && s1_.foreigns_.isForeign(value)) {
                                    return escapingForeignNonPointer(value, type, s1_.foreigns_);
                                }
                            }
                            s1_ = s1_.next_;
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-active escapingForeignNonPointer(Object, LLVMInteropType$Structured, LLVMAsForeignLibrary) */) {
                        // The uncached library has no node of its own, so this node is installed
                        // as the encapsulating node for the call, and the previous one is restored
                        // in finally even if the call throws.
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            if (!(isPrimitiveValue(value))) {
                                LLVMAsForeignLibrary foreignLibrary_ = LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                if (foreignLibrary_.isForeign(value)) {
                                    // The call goes through a boundary method so the generic
                                    // library dispatch is not compiled inline.
                                    return escapingForeignNonPointer1Boundary(state, value, type);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Managed forms apply only to values that LLVMTypes recognizes as pointers. The
                // cast is done once and shared by both forms.
                if ((state & 0b1100000) != 0 /* is-active escapingManaged(LLVMPointer, LLVMInteropType$Structured, LLVMAsForeignLibrary, ConditionProfile) || escapingManaged(LLVMPointer, LLVMInteropType$Structured, LLVMAsForeignLibrary, ConditionProfile) */
                                && LLVMTypes.isPointer(value)) {
                    LLVMPointer pointer0_ = LLVMTypes.asPointer(value);
                    if ((state & 0b100000) != 0 /* is-active escapingManaged(LLVMPointer, LLVMInteropType$Structured, LLVMAsForeignLibrary, ConditionProfile) */) {
                        LLVMPointerDataEscapeNodeGen.EscapingManaged0Data s3_ = this.escapingManaged0_cache;
                        while (s3_ != null) {
                            // The guard is the reverse of the foreign list's guard: the pointer
                            // must be accepted by the entry's library and not reported foreign.
                            if (s3_.foreigns_.accepts(pointer0_) && !(s3_.foreigns_.isForeign(pointer0_))) {
                                return escapingManaged(pointer0_, type, s3_.foreigns_, s3_.typedProfile_);
                            }
                            s3_ = s3_.next_;
                        }
                    }
                    if ((state & 0b1000000) != 0 /* is-active escapingManaged(LLVMPointer, LLVMInteropType$Structured, LLVMAsForeignLibrary, ConditionProfile) */) {
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            ConditionProfile typedProfile = this.escapingManaged1_typedProfile_;
                            // A null profile means the uncached managed form has not been
                            // published yet, so the value falls through to the slow path.
                            if (typedProfile != null) {
                                LLVMAsForeignLibrary foreignLibrary1_ = LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                                if (!(foreignLibrary1_.isForeign(pointer0_))) {
                                    return escapingManaged1Boundary(state, pointer0_, type, typedProfile);
                                }
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // Long and Double come last, so a boxed number reaches them only if every earlier
                // guard rejected it.
                if ((state & 0b10000000) != 0 /* is-active escapingPrimitive(long, LLVMInteropType$Structured) */ && value instanceof Long) {
                    long value12_ = (Long) value;
                    return escapingPrimitive(value12_, type);
                } else if ((state & 0b100000000) != 0 /* is-active escapingPrimitive(double, LLVMInteropType$Structured) */ && value instanceof Double) {
                    double value13_ = (Double) value;
                    return escapingPrimitive(value13_, type);
                }
            }
            // Any value with no matching active form, or a node with no bits set, ends in
            // deoptimization and re-specialization.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, type);
        }

        @CompilerDirectives.TruffleBoundary
        private Object escapingForeignNonPointer1Boundary(int state, Object value, LLVMInteropType.Structured type) {
            LLVMAsForeignLibrary foreignLibrary_ = LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            return escapingForeignNonPointer(value, type, foreignLibrary_);
        }

        @CompilerDirectives.TruffleBoundary
        private Object escapingManaged1Boundary(int state, LLVMPointer pointer0_, LLVMInteropType.Structured type, ConditionProfile typedProfile) {
            LLVMAsForeignLibrary foreignLibrary1_ = LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
            return escapingManaged(pointer0_, type, foreignLibrary1_, typedProfile);
        }

        /**
         * Tries the cases in the same order as the fast path and records the first one that
         * matches. oldState and oldCacheCount capture the active bits and list sizes before the
         * attempt, so the finally block can tell whether this call widened the node.
         */
        private Object executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = this.state;
            }
            int oldState = state & 0b111111110;
            int oldCacheCount = this.countCaches();
            try {
                if (value instanceof String) {
                    final String value0_ = (String) value;
                    state = state | 0b10 /* set-active escapingString(String, LLVMInteropType$Structured) */;
                    this.state = state;
                    return escapingString(value0_, type);
                }
                if (value instanceof LLVMInteropType) {
                    final LLVMInteropType value1_ = (LLVMInteropType) value;
                    state = state | 0b100 /* set-active escapingType(LLVMInteropType, LLVMInteropType$Structured) */;
                    this.state = state;
                    return escapingType(value1_, type);
                }
                // The cached list is searched or extended only while the uncached foreign form is
                // off. Once that form is on, foreign values go straight to it below.
                if ((state & 0b10000) == 0 /* is-not-active escapingForeignNonPointer(Object, LLVMInteropType$Structured, LLVMAsForeignLibrary) */) {
                    // retried when another thread changed the cache list concurrently
                    while (true) {
                        int count3_ = 0;
                        // A volatile read of the head, so the list walked here is exactly the one
                        // the later compareAndSet compares against.
                        LLVMPointerDataEscapeNodeGen.EscapingForeignNonPointer0Data s1_ = ESCAPING_FOREIGN_NON_POINTER0_CACHE_UPDATER.getVolatile(this);
                        LLVMPointerDataEscapeNodeGen.EscapingForeignNonPointer0Data s1_original = s1_;
                        // count3_ ends as the number of entries walked, and it equals the list
                        // length only if no entry matched.
                        while (s1_ != null) {
                            if (s1_.foreigns_.accepts(value)) {
                                if (!(isPrimitiveValue(value)) && s1_.foreigns_.isForeign(value)) {
                                    break;
                                }
                            }
                            s1_ = s1_.next_;
                            count3_++;
                        }
                        // No entry matched a non-primitive value. A library specialized for this
                        // value is created, and if the value is foreign and fewer than five
                        // entries exist, a new entry is prepended.
                        if (s1_ == null && !(isPrimitiveValue(value))) {
                            LLVMAsForeignLibrary foreignLibrary_ = this.insert(LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.create(value));
                            // Worked limit: with four entries count3_ is 4, so a fifth entry is
                            // added. With five entries count3_ is 5, the new library is dropped,
                            // s1_ stays null, and the uncached block below takes over.
                            if (foreignLibrary_.isForeign(value) && (count3_ < (5))) {
                                s1_ = this.insert(new LLVMPointerDataEscapeNodeGen.EscapingForeignNonPointer0Data(s1_original));
                                Objects.requireNonNull(s1_.insert(foreignLibrary_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                s1_.foreigns_ = (foreignLibrary_);
                                // If another thread replaced the head since the volatile read,
                                // this entry is discarded and the search reruns against the new
                                // list, so concurrent additions are not lost.
                                if (!(ESCAPING_FOREIGN_NON_POINTER0_CACHE_UPDATER.compareAndSet(this, s1_original, s1_))) {
                                    continue;
                                }
                                state = state | 0b1000 /* add-active escapingForeignNonPointer(Object, LLVMInteropType$Structured, LLVMAsForeignLibrary) */;
                                this.state = state;
                            }
                        }
                        // s1_ is non-null either for a matching existing entry or for the entry
                        // just added, and both are served by the cached library.
                        if (s1_ != null) {
                            return escapingForeignNonPointer(value, type, s1_.foreigns_);
                        }
                        break;
                    }
                }
                {
                    // Reached when a value is foreign but no cached entry could be used. The list
                    // is dropped, the cached bit is cleared and the uncached bit is set, so from
                    // then on every foreign value shares one generic path.
                    LLVMAsForeignLibrary foreignLibrary_ = null;
                    EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                    Node prev_ = encapsulating_.set(this);
                    try {
                        if (!(isPrimitiveValue(value))) {
                            foreignLibrary_ = LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                            if (foreignLibrary_.isForeign(value)) {
                                this.escapingForeignNonPointer0_cache = null;
                                state = state & 0xfffffff7 /* remove-active escapingForeignNonPointer(Object, LLVMInteropType$Structured, LLVMAsForeignLibrary) */;
                                state = state | 0b10000 /* set-active escapingForeignNonPointer(Object, LLVMInteropType$Structured, LLVMAsForeignLibrary) */;
                                this.state = state;
                                return escapingForeignNonPointer(value, type, foreignLibrary_);
                            }
                        }
                    } finally {
                        encapsulating_.set(prev_);
                    }
                }
                // Pointers are considered only after the foreign cases, so a value that matches a
                // foreign case is handled there even if it is also a pointer.
                if (LLVMTypes.isPointer(value)) {
                    final LLVMPointer pointer0_ = LLVMTypes.asPointer(value);
                    // Same list protocol as the foreign cases: at most five entries counted by
                    // count6_, a compareAndSet retry, and a new ConditionProfile for each entry.
                    if ((state & 0b1000000) == 0 /* is-not-active escapingManaged(LLVMPointer, LLVMInteropType$Structured, LLVMAsForeignLibrary, ConditionProfile) */) {
                        // retried when another thread changed the cache list concurrently
                        while (true) {
                            int count6_ = 0;
                            LLVMPointerDataEscapeNodeGen.EscapingManaged0Data s3_ = ESCAPING_MANAGED0_CACHE_UPDATER.getVolatile(this);
                            LLVMPointerDataEscapeNodeGen.EscapingManaged0Data s3_original = s3_;
                            while (s3_ != null) {
                                if (s3_.foreigns_.accepts(pointer0_)) {
                                    if (!(s3_.foreigns_.isForeign(pointer0_))) {
                                        break;
                                    }
                                }
                                s3_ = s3_.next_;
                                count6_++;
                            }
                            if (s3_ == null) {
                                LLVMAsForeignLibrary foreignLibrary1_ = this.insert(LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.create(pointer0_));
                                // A new entry is made only for a pointer that the fresh library
                                // does not report as foreign; otherwise s3_ stays null and the
                                // uncached block decides.
                                if (!(foreignLibrary1_.isForeign(pointer0_)) && (count6_ < (5))) {
                                    s3_ = this.insert(new LLVMPointerDataEscapeNodeGen.EscapingManaged0Data(s3_original));
                                    Objects.requireNonNull(s3_.insert(foreignLibrary1_), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s3_.foreigns_ = (foreignLibrary1_);
                                    ConditionProfile typedProfile = (ConditionProfile.create());
                                    Objects.requireNonNull(typedProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                    s3_.typedProfile_ = (typedProfile);
                                    // A lost race with another thread discards this entry and
                                    // rescans from the new head.
                                    if (!(ESCAPING_MANAGED0_CACHE_UPDATER.compareAndSet(this, s3_original, s3_))) {
                                        continue;
                                    }
                                    state = state | 0b100000 /* add-active escapingManaged(LLVMPointer, LLVMInteropType$Structured, LLVMAsForeignLibrary, ConditionProfile) */;
                                    this.state = state;
                                }
                            }
                            if (s3_ != null) {
                                return escapingManaged(pointer0_, type, s3_.foreigns_, s3_.typedProfile_);
                            }
                            break;
                        }
                    }
                    {
                        // Replaces the managed list with one generic library and a single profile.
                        // The profile is fenced and stored before the bit is set, so the fast
                        // path's null check never sees it half-initialized.
                        LLVMAsForeignLibrary foreignLibrary1_ = null;
                        EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                        Node prev_ = encapsulating_.set(this);
                        try {
                            foreignLibrary1_ = LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached();
                            if (!(foreignLibrary1_.isForeign(pointer0_))) {
                                ConditionProfile typedProfile = (ConditionProfile.create());
                                Objects.requireNonNull(typedProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                VarHandle.storeStoreFence();
                                escapingManaged1_typedProfile_ = (typedProfile);
                                // Dropping the cached list and clearing bit 0b100000 keeps only
                                // one managed form active from here on.
                                this.escapingManaged0_cache = null;
                                state = state & 0xffffffdf /* remove-active escapingManaged(LLVMPointer, LLVMInteropType$Structured, LLVMAsForeignLibrary, ConditionProfile) */;
                                state = state | 0b1000000 /* set-active escapingManaged(LLVMPointer, LLVMInteropType$Structured, LLVMAsForeignLibrary, ConditionProfile) */;
                                this.state = state;
                                return escapingManaged(pointer0_, type, foreignLibrary1_, typedProfile);
                            }
                        } finally {
                            encapsulating_.set(prev_);
                        }
                    }
                }
                // A Long or Double reaches these cases only after the String, type, foreign and
                // pointer guards have all rejected it.
                if (value instanceof Long) {
                    final long value12_ = (Long) value;
                    state = state | 0b10000000 /* set-active escapingPrimitive(long, LLVMInteropType$Structured) */;
                    this.state = state;
                    return escapingPrimitive(value12_, type);
                }
                if (value instanceof Double) {
                    final double value13_ = (Double) value;
                    state = state | 0b100000000 /* set-active escapingPrimitive(double, LLVMInteropType$Structured) */;
                    this.state = state;
                    return escapingPrimitive(value13_, type);
                }
                // A value matching no case ends here; the finally block still runs the
                // polymorphism check.
                throw new UnsupportedSpecializationException(this, null, new Object[]{value, type});

            } finally {
                // Skipped on a node's first specialization (oldState 0), so only the widening of
                // an already specialized node is reported.
                if (oldState != 0) {
                    this.checkForPolymorphicSpecialize(oldState, oldCacheCount);
                }
            }
        }

        /**
         * Reports a polymorphic specialization when the set of active bits changed or a cache list
         * grew. Example: a node with only String active (0b10) that now sees a Long ends with
         * 0b10000010. The XOR is non-zero, so it reports.
         */
        private void checkForPolymorphicSpecialize(int oldState, int oldCacheCount) {
            int state = this.state;

            int newState = state & 0b111111110;
            if ((oldState ^ newState) != 0 || oldCacheCount < this.countCaches()) {
                this.reportPolymorphicSpecialize();
            }
        }

        /**
         * Sum of both list lengths, each at most five. It is used only to detect growth across one
         * specialization.
         */
        private int countCaches() {
            LLVMPointerDataEscapeNodeGen.EscapingForeignNonPointer0Data s1_ = this.escapingForeignNonPointer0_cache;
            int count1_ = 0;
            while (s1_ != null) {
                count1_++;
                s1_ = s1_.next_;
            }
            LLVMPointerDataEscapeNodeGen.EscapingManaged0Data s3_ = this.escapingManaged0_cache;
            int count2_ = 0;
            while (s3_ != null) {
                count2_++;
                s3_ = s3_.next_;
            }
            return count1_ + count2_;
        }

        /**
         * Presets only the four cases without library caches: String, type, Long and Double. The
         * foreign and managed forms are still learned at run time.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            /* set escapingString(String, LLVMInteropType$Structured) */
            int state = this.state;
            state = state | 0b10;
            this.state = state;
            /* set escapingType(LLVMInteropType, LLVMInteropType$Structured) */
            state = state | 0b100;
            this.state = state;
            /* set escapingPrimitive(long, LLVMInteropType$Structured) */
            state = state | 0b10000000;
            this.state = state;
            /* set escapingPrimitive(double, LLVMInteropType$Structured) */
            state = state | 0b100000000;
            this.state = state;
            /* mark as AOT-prepared */
            state = state | 0b1;
            this.state = state;
        }

        /**
         * Resets only the bits. The cache list fields are left as they are, since preparation does
         * not fill them.
         */
        private void resetAOT_() {
            int s = this.state;
            if ((s & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object value, Object type) {
            return new UnsupportedSpecializationException(thisNode_, null, value, type);
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMPointerDataEscapeNode create() {
            return new LLVMPointerDataEscapeNodeGen();
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMPointerDataEscapeNode getUncached() {
            return UNCACHED;
        }

        /**
         * One link of the foreign cache list. next_ points to the older entry, and foreigns_ holds
         * a library instance adopted as a child, set before the entry is published by
         * compareAndSet.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMPointerDataEscapeNode.class)
        @DenyReplace
        private static final class EscapingForeignNonPointer0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMPointerDataEscapeNodeGen.EscapingForeignNonPointer0Data next_;
            @Node.Child LLVMAsForeignLibrary foreigns_;

            EscapingForeignNonPointer0Data(LLVMPointerDataEscapeNodeGen.EscapingForeignNonPointer0Data next_) {
                this.next_ = next_;
            }
        }

        /**
         * One link of the managed-pointer list. It adds a per-entry ConditionProfile, which is set
         * together with the library before the entry is published.
         */
        @GeneratedBy(LLVMDataEscapeNode.LLVMPointerDataEscapeNode.class)
        @DenyReplace
        private static final class EscapingManaged0Data extends Node implements DSLSupport.SpecializationDataNode {

            @Node.Child LLVMPointerDataEscapeNodeGen.EscapingManaged0Data next_;
            @Node.Child LLVMAsForeignLibrary foreigns_;
            @CompilerDirectives.CompilationFinal ConditionProfile typedProfile_;

            EscapingManaged0Data(LLVMPointerDataEscapeNodeGen.EscapingManaged0Data next_) {
                this.next_ = next_;
            }
        }

        @GeneratedBy(LLVMDataEscapeNode.LLVMPointerDataEscapeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMDataEscapeNode.LLVMPointerDataEscapeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithType(Object value0_, LLVMInteropType.Structured type) {
                if (value0_ instanceof String) {
                    String value0_cast_ = (String) value0_;
                    return escapingString(value0_cast_, type);
                }
                if (value0_ instanceof LLVMInteropType) {
                    LLVMInteropType value1_cast_ = (LLVMInteropType) value0_;
                    return escapingType(value1_cast_, type);
                }
                // The library is looked up for the same receiver twice, once for the guard and
                // once for the call.
                if (!(isPrimitiveValue(value0_)) && LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value0_).isForeign(value0_)) {
                    Object value2_cast_ = (value0_);
                    return escapingForeignNonPointer(value2_cast_, type, LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(value0_));
                }
                if (LLVMTypes.isPointer(value0_)) {
                    LLVMPointer pointer0_ = LLVMTypes.asPointer(value0_);
                    // Only pointers not reported foreign use escapingManaged. Other pointers fall
                    // through to the Long and Double tests and then to the exception.
                    if (!(LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(pointer0_).isForeign(pointer0_))) {
                        return escapingManaged(pointer0_, type, LLVMDataEscapeNodeFactory.LL_VM_AS_FOREIGN_LIBRARY_.getUncached(pointer0_), ConditionProfile.getUncached());
                    }
                }
                if (value0_ instanceof Long) {
                    long value12_cast_ = (Long) value0_;
                    return escapingPrimitive(value12_cast_, type);
                }
                if (value0_ instanceof Double) {
                    double value13_cast_ = (Double) value0_;
                    return escapingPrimitive(value13_cast_, type);
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }
        }
    }
    @GeneratedBy(LLVMDataEscapeNode.LLVMVoidDataEscapeNode.class)
    public static final class LLVMVoidDataEscapeNodeGen extends LLVMDataEscapeNode.LLVMVoidDataEscapeNode implements GenerateAOT.Provider {

        private static final LLVMVoidDataEscapeNodeGen.Uncached UNCACHED = new LLVMVoidDataEscapeNodeGen.Uncached();

        @CompilerDirectives.CompilationFinal private int state;

        private LLVMVoidDataEscapeNodeGen() {
        }

        @Override
        public Object executeWithType(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, type);
            } else if ((state & 0b10) != 0 /* is-active doVoid(LLVMPointer, LLVMInteropType$Structured) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer pointer0_ = LLVMTypes.asPointer(value);
                return doVoid(pointer0_, type);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(value, type);
            }
        }

        /**
         * Learns the pointer case on the first pointer value; there is no other case to add.
         */
        private Object executeAndSpecialize(Object value, LLVMInteropType.Structured type) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state = this.state;
            }
            if (LLVMTypes.isPointer(value)) {
                final LLVMPointer pointer0_ = LLVMTypes.asPointer(value);
                state = state | 0b10 /* set-active doVoid(LLVMPointer, LLVMInteropType$Structured) */;
                this.state = state;
                return doVoid(pointer0_, type);
            }
            throw new UnsupportedSpecializationException(this, null, new Object[]{value, type});

        }

        /**
         * Presets the single pointer bit, then the AOT marker.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }
            int state = this.state;
            /* set doVoid(LLVMPointer, LLVMInteropType$Structured) */
            state = state | 0b10;
            this.state = state;
            /* mark as AOT-prepared */
            state = state | 0b1;
            this.state = state;
        }

        private void resetAOT_() {
            int s = this.state;
            if ((s & 0b1) == 0) {
                return;
            }
            this.state = 0;
        }

        @CompilerDirectives.TruffleBoundary
        private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node thisNode_, Object value, Object type) {
            return new UnsupportedSpecializationException(thisNode_, null, value, type);
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMVoidDataEscapeNode create() {
            return new LLVMVoidDataEscapeNodeGen();
        }

        @NeverDefault
        public static LLVMDataEscapeNode.LLVMVoidDataEscapeNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMDataEscapeNode.LLVMVoidDataEscapeNode.class)
        @DenyReplace
        private static final class Uncached extends LLVMDataEscapeNode.LLVMVoidDataEscapeNode implements UnadoptableNode {

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object executeWithType(Object value0_, LLVMInteropType.Structured type) {
                if (LLVMTypes.isPointer(value0_)) {
                    LLVMPointer pointer0_ = LLVMTypes.asPointer(value0_);
                    return doVoid(pointer0_, type);
                }
                throw newUnsupportedSpecializationException2(this, value0_, type);
            }
        }
    }
}
