/*
 * Holds dispatch nodes that each evaluate one or two child expression nodes, check the results'
 * types and pass them to a method inherited from the matching parent class. Most nodes need LLVM
 * pointers; h needs a pointer and an i32, and b needs two pointers. Each node keeps a bit set in
 * ab: 0b1 marks ahead-of-time preparation and 0b10 marks its single specialization as active.
 * Execution takes the fast path only when 0b10 is set, the types fit and any cached data is
 * present; otherwise it invalidates compiled code and enters a slow method that drops AOT state,
 * builds cached data, sets 0b10 and calls the same target. prepareForAOT turns that path on in
 * advance, and each node is built only through its static factory because the constructors are
 * private.
 */
package com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.llvm.syscalls.nodes.cc;
import com.oracle.truffle.llvm.runtime.ContextExtension;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.memory.load.LLVMI32LoadNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI32StoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Container with no state or methods of its own; every node below is a public static nested class
 * reached through its factory.
 */
@GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.class)
public final class d {

    /**
     * Single-operand node: the operand must be a pointer, and it is handed to the inherited
     * c(LLVMPointer), whose int result is returned.
     */
    @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.f.class)
    public static final class f extends com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.f implements GenerateAOT.Provider {

        /**
         * Operand child, evaluated generically before any state check, so its side effects happen
         * even when the node then throws.
         */
        @Node.Child private LLVMExpressionNode lM;
        /**
         * State bits, 0 at construction: 0b1 means prepared for AOT, 0b10 means the pointer path
         * is active. The field is compilation-final, so compiled code treats it as a constant and
         * every write to it comes after a deoptimizing transfer.
         */
        @CompilerDirectives.CompilationFinal private int ab;

        private f(LLVMExpressionNode lM) {
            this.lM = lM;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // The state is read once before the child runs, so all checks in this call use one
            // snapshot.
            int state = this.ab;
            Object operandValue_ = this.lM.executeGeneric(frameValue);
            // In the interpreter a node still marked as AOT-prepared goes to H, which clears the
            // AOT state and rebuilds it from the real operand. Compiled code skips this and runs
            // on the pre-activated 0b10 path. Example: after prepareForAOT ab is 0b11 (3); H
            // resets it to 0 and then sets 0b10 (2).
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(operandValue_);
            }
            // Fast path: the path is active and the value is a pointer, so it converts the value
            // and calls the target with no state change.
            if ((state & 0b10) != 0 /* is-active c(LLVMPointer) */ && LLVMTypes.isPointer(operandValue_)) {
                LLVMPointer operandValue = LLVMTypes.asPointer(operandValue_);
                return c(operandValue);
            } else {
                // Reached when the path is not active yet or the operand is not a pointer.
                // Compiled code must be invalidated before H writes ab, because that code assumed
                // ab does not change.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.H(operandValue_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            // Same dispatch as executeGeneric, but the int is returned unboxed to callers that
            // expect an i32.
            int state = this.ab;
            Object operandValue_ = this.lM.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(operandValue_);
            }
            if ((state & 0b10) != 0 /* is-active c(LLVMPointer) */ && LLVMTypes.isPointer(operandValue_)) {
                LLVMPointer operandValue = LLVMTypes.asPointer(operandValue_);
                return c(operandValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.H(operandValue_);
            }
        }

        /**
         * Slow path that specializes the node. It resets AOT state first, then activates the
         * pointer path and calls the target. Any value that is not a pointer ends in an exception,
         * so this method either sets 0b10 or throws.
         */
        private int H(Object operandValue_) {
            int state = this.ab;
            if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
                // Clears both bits, so the re-read state below is 0 and only 0b10 is added back.
                s();
                state = this.ab;
            }
            if (LLVMTypes.isPointer(operandValue_)) {
                LLVMPointer operandValue = LLVMTypes.asPointer(operandValue_);
                {
                    // The bit is set before the call, so later executions take the fast path even
                    // if this call throws.
                    this.ab = state | 0b10 /* add-active c(LLVMPointer) */;
                    return c((operandValue));
                }
            }
            // Reports the child node and its value for an operand that is not a pointer; no state
            // is changed on this route.
            throw new UnsupportedSpecializationException(this, new Node[]{this.lM}, operandValue_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // An adoptable node must be prepared under its AST lock, because the state is written
            // without further synchronization.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Preparing twice is a no-op, so a node already marked 0b1 keeps its state.
            if ((ab & 0b1) != 0) {
                return;
            }
            // Marks the pointer path active with no cached data, since this specialization caches
            // nothing.
            ab |= 0b10 /* add-active c(LLVMPointer) */;
            ab |= 0b1 /* add-prepared-for-AOT */;
        }

        /**
         * Undoes AOT preparation by zeroing ab, which also clears 0b10. Nodes that were never
         * prepared are left as they are, so specialization learned at run time survives.
         */
        private void s() {
            if ((this.ab & 0b1) == 0 /* is-not-prepared-for-AOT */) {
                return;
            }
            this.ab = 0;
        }

        /**
         * Factory that wraps the operand node; its return type is the parent class, so callers see
         * only the abstract type.
         */
        public static com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.f G(LLVMExpressionNode operand) {
            return new f(operand);
        }

    }

    /**
     * Same structure as f: one pointer operand passed to the inherited c(LLVMPointer), with an
     * identical two-bit state machine.
     */
    @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.g.class)
    public static final class g extends com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.g implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode lM;
        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 marks the active pointer path; it starts at 0
         * and only changes after compiled code is invalidated.
         */
        @CompilerDirectives.CompilationFinal private int ab;

        private g(LLVMExpressionNode lM) {
            this.lM = lM;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.ab;
            Object operandValue_ = this.lM.executeGeneric(frameValue);
            // A prepared node that runs in the interpreter is sent to the slow path once, so its
            // state comes from real input rather than from AOT setup.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(operandValue_);
            }
            if ((state & 0b10) != 0 /* is-active c(LLVMPointer) */ && LLVMTypes.isPointer(operandValue_)) {
                LLVMPointer operandValue = LLVMTypes.asPointer(operandValue_);
                return c(operandValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.H(operandValue_);
            }
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.ab;
            Object operandValue_ = this.lM.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(operandValue_);
            }
            if ((state & 0b10) != 0 /* is-active c(LLVMPointer) */ && LLVMTypes.isPointer(operandValue_)) {
                LLVMPointer operandValue = LLVMTypes.asPointer(operandValue_);
                return c(operandValue);
            } else {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return this.H(operandValue_);
            }
        }

        /**
         * Slow path: it clears AOT state through s(), and a pointer operand then sets 0b10 and is
         * dispatched; any other value throws UnsupportedSpecializationException.
         */
        private int H(Object operandValue_) {
            int state = this.ab;
            if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
                s();
                state = this.ab;
            }
            if (LLVMTypes.isPointer(operandValue_)) {
                LLVMPointer operandValue = LLVMTypes.asPointer(operandValue_);
                {
                    this.ab = state | 0b10 /* add-active c(LLVMPointer) */;
                    return c((operandValue));
                }
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.lM}, operandValue_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second call returns here, so the bits are set only once.
            if ((ab & 0b1) != 0) {
                return;
            }
            ab |= 0b10 /* add-active c(LLVMPointer) */;
            ab |= 0b1 /* add-prepared-for-AOT */;
        }

        /**
         * Resets ab to 0 only when the node was prepared for AOT; nodes specialized at run time
         * are untouched.
         */
        private void s() {
            if ((this.ab & 0b1) == 0 /* is-not-prepared-for-AOT */) {
                return;
            }
            this.ab = 0;
        }

        /**
         * The static factory shares the name H with the private slow path; Java tells them apart
         * by parameter type.
         */
        public static com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.g H(LLVMExpressionNode operand) {
            return new g(operand);
        }

    }

    /**
     * Two-operand node: a pointer and an i32 go to the inherited a(LLVMPointer, int,
     * LLVMI32StoreNode), together with a cached store node.
     */
    @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.h.class)
    public static final class h extends com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.h implements GenerateAOT.Provider {

        /**
         * Pointer child, evaluated generically and always before the value child.
         */
        @Node.Child private LLVMExpressionNode lM;
        /**
         * Value child, read through executeI32 so an int arrives unboxed in the common case.
         */
        @Node.Child private LLVMExpressionNode mc;
        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 marks the active store path; the fast path
         * also needs md to be non-null.
         */
        @CompilerDirectives.CompilationFinal private int ab;
        /**
         * Holder for the cached store node; null until the slow path or prepareForAOT fills it,
         * and set back to null by s().
         */
        @Node.Child private a md;

        private h(LLVMExpressionNode lM, LLVMExpressionNode mc) {
            this.lM = lM;
            this.mc = mc;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.ab;
            Object pointerNodeValue_ = this.lM.executeGeneric(frameValue);
            int valueNodeValue_;
            // If the value child cannot produce an int, the exception carries the boxed result. c
            // accepts it only if it is an Integer and otherwise throws
            // UnsupportedSpecializationException.
            try {
                valueNodeValue_ = this.mc.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                // Compiled code assumed an int here, so it is invalidated before the slow path
                // changes state.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return c(pointerNodeValue_, ex.getResult());
            }
            // A prepared node running in the interpreter re-specializes from the actual values
            // instead of keeping the AOT setup.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.c(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, int, LLVMI32StoreNode) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                // md is read once into a local, so the null check and the use of s.me see the same
                // holder.
                a s = this.md;
                if (s != null) {
                    return a(pointerNodeValue, valueNodeValue_, s.me);
                }
            }
            // Covers an inactive path, an operand that is not a pointer, and an active bit with md
            // still null.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.c(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            // Mirror of executeGeneric that returns the int unboxed.
            int state = this.ab;
            Object pointerNodeValue_ = this.lM.executeGeneric(frameValue);
            int valueNodeValue_;
            try {
                valueNodeValue_ = this.mc.executeI32(frameValue);
            } catch (UnexpectedResultException ex) {
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return c(pointerNodeValue_, ex.getResult());
            }
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.c(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, int, LLVMI32StoreNode) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                a s = this.md;
                if (s != null) {
                    return a(pointerNodeValue, valueNodeValue_, s.me);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.c(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path. After clearing AOT state it needs a pointer and an Integer, builds a fresh
         * holder with its own store node, publishes it and sets 0b10. Each call replaces any
         * earlier holder.
         */
        private int c(Object pointerNodeValue_, Object valueNodeValue_) {
            int state = this.ab;
            if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
                s();
                state = this.ab;
            }
            if (LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                // The value arrives boxed here, either from the normal path or from
                // UnexpectedResultException, so it is type-checked again.
                if (valueNodeValue_ instanceof Integer) {
                    int valueNodeValue = (int) valueNodeValue_;
                    // insert adopts the holder as a child of this node, and the store node is then
                    // adopted under the holder, which makes it a grandchild.
                    a s = insert(new a());
                    s.me = s.insert((LLVMI32StoreNode.create()));
                    {
                        // Keeps the write of s.me ahead of the write that publishes s, so a thread
                        // that sees md non-null also sees its store node.
                        VarHandle.storeStoreFence();
                        this.md = s;
                        // The state bit is written after md, so by then the fast path's null check
                        // on md can pass.
                        this.ab = state | 0b10 /* add-active a(LLVMPointer, int, LLVMI32StoreNode) */;
                        return a((pointerNodeValue), (valueNodeValue), s.me);
                    }
                }
            }
            // Both children and both values are reported, since either one can be the cause.
            throw new UnsupportedSpecializationException(this, new Node[]{this.lM, this.mc}, pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((ab & 0b1) != 0) {
                return;
            }
            /* Activate specialization a(LLVMPointer, int, LLVMI32StoreNode) and prepare its store node. */
            a s = insert(new a());
            // The store node is adopted under the holder before it is prepared, so it has a parent
            // when its own prepareForAOT runs.
            s.me = s.insert((LLVMI32StoreNode.create()));
            // Publishes the holder only after its field is set, as in the slow path.
            VarHandle.storeStoreFence();
            this.md = s;
            // Guards against unbounded recursion while nested nodes are prepared.
            assert NodeUtil.assertRecursion(s.me, 1);
            ((GenerateAOT.Provider) s.me).prepareForAOT(language, root);
            // Bits are set only after the store node is ready, so an exception above leaves this
            // node unprepared.
            ab |= 0b10 /* add-active a(LLVMPointer, int, LLVMI32StoreNode) */;
            ab |= 0b1 /* add-prepared-for-AOT */;
        }

        /**
         * Clears the bits and drops the holder when the node was AOT-prepared; the next slow path
         * then builds a new store node.
         */
        private void s() {
            if ((this.ab & 0b1) == 0 /* is-not-prepared-for-AOT */) {
                return;
            }
            this.ab = 0;
            this.md = null;
        }

        /**
         * Factory that takes the pointer node first and the value node second, matching the order
         * in which they are evaluated.
         */
        public static com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.h l(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new h(pointerNode, valueNode);
        }

        /** Cached data for specialization a(LLVMPointer, int, LLVMI32StoreNode). */
        @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.h.class)
        @DenyReplace
        private static final class a extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Store node passed on every call to the target, so one instance is reused for as long
             * as the holder lives.
             */
            @Node.Child LLVMI32StoreNode me;

            a() {
            }

        }

    }

    /**
     * Single-pointer node that passes the pointer together with a cached ContextExtension.Key to
     * the inherited a(LLVMPointer, ContextExtension.Key).
     */
    @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.a.class)
    public static final class a extends com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.a implements GenerateAOT.Provider {

        /**
         * Pointer child, evaluated generically on every execution.
         */
        @Node.Child private LLVMExpressionNode lP;
        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 marks the active path; the fast path also
         * requires lW to be non-null.
         */
        @CompilerDirectives.CompilationFinal private int ab;

        /** Cached data for specialization a(LLVMPointer, ContextExtension.Key). */
        @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.a.class)
        @DenyReplace
        private static final class a_2 implements DSLSupport.SpecializationDataNode {
            /**
             * Key obtained from cc.bj() once per holder and then treated as constant by compiled
             * code.
             */
            @CompilerDirectives.CompilationFinal ContextExtension.Key<cc> lK;

            a_2() {
            }
        }

        /**
         * The holder is not a Node, so it sits in a compilation-final field rather than as a
         * child; null until specialized, and cleared by s().
         */
        @CompilerDirectives.CompilationFinal private a_2 lW;

        private a(LLVMExpressionNode lP) {
            this.lP = lP;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.ab;
            Object pointerNodeValue_ = this.lP.executeGeneric(frameValue);
            // A prepared node running in the interpreter is routed to H, which rebuilds the holder
            // and the key from the actual run.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(pointerNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, ContextExtension.Key) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                // One read of lW, so the null check and the key lookup use the same holder.
                a_2 s = this.lW;
                if (s != null) {
                    return a(pointerNodeValue, s.lK);
                }
            }
            // Taken for an inactive path, a value that is not a pointer, or a missing holder;
            // compiled code is invalidated before state changes.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.H(pointerNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            // Same as executeGeneric, returning the int unboxed.
            int state = this.ab;
            Object pointerNodeValue_ = this.lP.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(pointerNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, ContextExtension.Key) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                a_2 s = this.lW;
                if (s != null) {
                    return a(pointerNodeValue, s.lK);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.H(pointerNodeValue_);
        }

        /**
         * Slow path: it clears AOT state, and for a pointer it builds a new holder with a key from
         * cc.bj(), publishes it, sets 0b10 and calls the target. Anything else throws.
         */
        private int H(Object pointerNodeValue_) {
            int state = this.ab;
            if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
                s();
                state = this.ab;
            }
            if (LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                a_2 s = new a_2();
                {
                    // The key is stored before the fence, so a published holder never exposes an
                    // unset lK.
                    s.lK = cc.bj();
                    VarHandle.storeStoreFence();
                    this.lW = s;
                }
                // The holder is set before the bit, and the fast path still checks lW for null.
                this.ab = state | 0b10 /* add-active a(LLVMPointer, ContextExtension.Key) */;
                return a((pointerNodeValue), s.lK);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.lP}, pointerNodeValue_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared: return without allocating another holder.
            if ((ab & 0b1) != 0) {
                return;
            }
            // Unlike h and b, there is no child node to prepare; only the key is cached.
            a_2 s = new a_2();
            {
                s.lK = cc.bj();
                VarHandle.storeStoreFence();
                this.lW = s;
            }
            ab |= 0b10 /* add-active a(LLVMPointer, ContextExtension.Key) */;
            ab |= 0b1 /* add-prepared-for-AOT */;
        }

        /**
         * Zeroes the bits and drops the holder only for an AOT-prepared node.
         */
        private void s() {
            if ((this.ab & 0b1) == 0 /* is-not-prepared-for-AOT */) {
                return;
            }
            this.ab = 0;
            this.lW = null;
        }

        /**
         * Factory wrapping the pointer node.
         */
        public static com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.a C(LLVMExpressionNode pointerNode) {
            return new a(pointerNode);
        }

    }

    /**
     * Two-pointer node: both pointers go to the inherited a(LLVMPointer, LLVMPointer,
     * ContextExtension.Key, LLVMI32LoadNode), together with a cached key and a cached load node.
     */
    @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.b.class)
    public static final class b extends com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.b implements GenerateAOT.Provider {

        /**
         * First pointer child, evaluated before lM.
         */
        @Node.Child private LLVMExpressionNode lP;
        /**
         * Second pointer child, also evaluated generically, so no UnexpectedResultException can
         * arise here.
         */
        @Node.Child private LLVMExpressionNode lM;
        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 marks the active path; the fast path also
         * needs lX to be non-null.
         */
        @CompilerDirectives.CompilationFinal private int ab;

        /** Cached data for specialization a(LLVMPointer, LLVMPointer, ContextExtension.Key, LLVMI32LoadNode). */
        @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.b.class)
        @DenyReplace
        private static final class a extends Node implements DSLSupport.SpecializationDataNode {

            /**
             * Key from cc.bj(), fixed once per holder.
             */
            @CompilerDirectives.CompilationFinal ContextExtension.Key<cc> lK;
            /**
             * Load node adopted under the holder and reused on every fast-path call.
             */
            @Node.Child LLVMI32LoadNode lY;

            a() {
            }

        }

        /**
         * Holder node with the key and load node; it is a child, so its load node stays in the
         * node tree.
         */
        @Node.Child private a lX;

        private b(LLVMExpressionNode lP, LLVMExpressionNode lM) {
            this.lP = lP;
            this.lM = lM;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.ab;
            Object pointerNodeValue_ = this.lP.executeGeneric(frameValue);
            // Both values are computed before the state check, so their side effects happen in
            // this order on every path.
            Object valueNodeValue_ = this.lM.executeGeneric(frameValue);
            // A prepared node running in the interpreter re-specializes once from the actual
            // values.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.c(pointerNodeValue_, valueNodeValue_);
            }
            // Both operands must be pointers; failing either test falls through to the
            // invalidating slow path.
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, LLVMPointer, ContextExtension.Key, LLVMI32LoadNode) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                if (LLVMTypes.isPointer(valueNodeValue_)) {
                    LLVMPointer valueNodeValue = LLVMTypes.asPointer(valueNodeValue_);
                    a s = this.lX;
                    if (s != null) {
                        return a(pointerNodeValue, valueNodeValue, s.lK, s.lY);
                    }
                }
            }
            // Reached for an inactive path, a value that is not a pointer, or a null holder.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.c(pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            // Same dispatch as executeGeneric, with the int returned unboxed.
            int state = this.ab;
            Object pointerNodeValue_ = this.lP.executeGeneric(frameValue);
            Object valueNodeValue_ = this.lM.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.c(pointerNodeValue_, valueNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, LLVMPointer, ContextExtension.Key, LLVMI32LoadNode) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                if (LLVMTypes.isPointer(valueNodeValue_)) {
                    LLVMPointer valueNodeValue = LLVMTypes.asPointer(valueNodeValue_);
                    a s = this.lX;
                    if (s != null) {
                        return a(pointerNodeValue, valueNodeValue, s.lK, s.lY);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.c(pointerNodeValue_, valueNodeValue_);
        }

        /**
         * Slow path. After clearing AOT state it needs two pointers, builds a fresh holder with a
         * new key and load node, publishes it and sets 0b10. Each call replaces the earlier
         * holder.
         */
        private int c(Object pointerNodeValue_, Object valueNodeValue_) {
            int state = this.ab;
            if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
                s();
                state = this.ab;
            }
            if (LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                if (LLVMTypes.isPointer(valueNodeValue_)) {
                    LLVMPointer valueNodeValue = LLVMTypes.asPointer(valueNodeValue_);
                    // Adopting the holder first gives the load node a parent chain up to this
                    // node.
                    a s = insert(new a());
                    s.lK = cc.bj();
                    s.lY = s.insert((LLVMI32LoadNode.create()));
                    {
                        // Orders the holder's field writes before md-style publication through lX.
                        VarHandle.storeStoreFence();
                        this.lX = s;
                        this.ab = state | 0b10 /* add-active a(LLVMPointer, LLVMPointer, ContextExtension.Key, LLVMI32LoadNode) */;
                        return a((pointerNodeValue), (valueNodeValue), s.lK, s.lY);
                    }
                }
            }
            // Reports both children and their values, since either one can be the value that is
            // not a pointer.
            throw new UnsupportedSpecializationException(this, new Node[]{this.lP, this.lM}, pointerNodeValue_, valueNodeValue_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // A second preparation is skipped, so the load node is prepared at most once per
            // holder.
            if ((ab & 0b1) != 0) {
                return;
            }
            /* Activate specialization a(LLVMPointer, LLVMPointer, ContextExtension.Key, LLVMI32LoadNode) and prepare its load node. */
            a s = insert(new a());
            s.lK = cc.bj();
            // Adopted under the holder before it is prepared, matching the slow path's layout.
            s.lY = s.insert((LLVMI32LoadNode.create()));
            VarHandle.storeStoreFence();
            this.lX = s;
            // Checks recursion depth before preparing the nested load node.
            assert NodeUtil.assertRecursion(s.lY, 1);
            ((GenerateAOT.Provider) s.lY).prepareForAOT(language, root);
            // Bits are set last, so a failure above leaves the node unprepared.
            ab |= 0b10 /* add-active a(LLVMPointer, LLVMPointer, ContextExtension.Key, LLVMI32LoadNode) */;
            ab |= 0b1 /* add-prepared-for-AOT */;
        }

        /**
         * Drops the bits and the holder after AOT preparation, so run-time specialization starts
         * from a clean state.
         */
        private void s() {
            if ((this.ab & 0b1) == 0 /* is-not-prepared-for-AOT */) {
                return;
            }
            this.ab = 0;
            this.lX = null;
        }

        /**
         * Factory taking the first and second pointer nodes in evaluation order.
         */
        public static com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.b k(LLVMExpressionNode pointerNode, LLVMExpressionNode valueNode) {
            return new b(pointerNode, valueNode);
        }

    }

    /**
     * Single-pointer node with the same key-caching state machine as a, forwarding to this
     * parent's a(LLVMPointer, ContextExtension.Key).
     */
    @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.c_2.class)
    public static final class c extends com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.c_2 implements GenerateAOT.Provider {

        /**
         * Pointer child, evaluated on every call.
         */
        @Node.Child private LLVMExpressionNode lP;
        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 marks the active path; the fast path also
         * requires lZ to be non-null.
         */
        @CompilerDirectives.CompilationFinal private int ab;

        /** Cached data for specialization a(LLVMPointer, ContextExtension.Key). */
        @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.c_2.class)
        @DenyReplace
        private static final class a implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal ContextExtension.Key<cc> lK;

            a() {
            }

        }

        /**
         * Compilation-final holder of the cached key; null until H or prepareForAOT runs.
         */
        @CompilerDirectives.CompilationFinal private a lZ;

        private c(LLVMExpressionNode lP) {
            this.lP = lP;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.ab;
            Object pointerNodeValue_ = this.lP.executeGeneric(frameValue);
            // In the interpreter, AOT-prepared state is replaced once by state derived from the
            // actual operand.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(pointerNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, ContextExtension.Key) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                // A single read of lZ keeps the null check and the key use consistent.
                a s = this.lZ;
                if (s != null) {
                    return a(pointerNodeValue, s.lK);
                }
            }
            // Invalidates compiled code before the slow path writes lZ and ab.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.H(pointerNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.ab;
            Object pointerNodeValue_ = this.lP.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(pointerNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, ContextExtension.Key) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                a s = this.lZ;
                if (s != null) {
                    return a(pointerNodeValue, s.lK);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.H(pointerNodeValue_);
        }

        /**
         * Slow path: it resets AOT state, then for a pointer allocates a holder, caches cc.bj(),
         * publishes it behind the fence, sets 0b10 and dispatches.
         */
        private int H(Object pointerNodeValue_) {
            int state = this.ab;
            if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
                s();
                state = this.ab;
            }
            if (LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                // A new holder on every slow-path call, so the key is fetched again each time.
                a s = new a();
                {
                    s.lK = cc.bj();
                    VarHandle.storeStoreFence();
                    this.lZ = s;
                }
                this.ab = state | 0b10 /* add-active a(LLVMPointer, ContextExtension.Key) */;
                return a((pointerNodeValue), s.lK);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.lP}, pointerNodeValue_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Returns if already prepared, keeping the existing holder.
            if ((ab & 0b1) != 0) {
                return;
            }
            a s = new a();
            {
                s.lK = cc.bj();
                VarHandle.storeStoreFence();
                this.lZ = s;
            }
            ab |= 0b10 /* add-active a(LLVMPointer, ContextExtension.Key) */;
            ab |= 0b1 /* add-prepared-for-AOT */;
        }

        /**
         * Only an AOT-prepared node is reset; clearing lZ forces the next call back through H.
         */
        private void s() {
            if ((this.ab & 0b1) == 0 /* is-not-prepared-for-AOT */) {
                return;
            }
            this.ab = 0;
            this.lZ = null;
        }

        /**
         * Factory wrapping the pointer node.
         */
        public static com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.c_2 D(LLVMExpressionNode pointerNode) {
            return new c(pointerNode);
        }

    }

    /**
     * Single-pointer node built like a and c, forwarding to this parent's a(LLVMPointer,
     * ContextExtension.Key) with a cached key.
     */
    @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.d.class)
    public static final class d_2 extends com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.d implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode lP;
        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 marks the active path; the holder ma must
         * also be non-null for the fast path.
         */
        @CompilerDirectives.CompilationFinal private int ab;

        /** Cached data for specialization a(LLVMPointer, ContextExtension.Key). */
        @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.d.class)
        @DenyReplace
        private static final class a implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal ContextExtension.Key<cc> lK;

            a() {
            }

        }

        /**
         * Compilation-final holder of the key; null until specialized.
         */
        @CompilerDirectives.CompilationFinal private a ma;

        private d_2(LLVMExpressionNode lP) {
            this.lP = lP;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.ab;
            Object pointerNodeValue_ = this.lP.executeGeneric(frameValue);
            // A prepared node in the interpreter re-specializes from the actual operand.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(pointerNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, ContextExtension.Key) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                // ma is read once so that the checked value is the value used.
                a s = this.ma;
                if (s != null) {
                    return a(pointerNodeValue, s.lK);
                }
            }
            // Any mismatch invalidates compiled code before the slow path changes state.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.H(pointerNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.ab;
            Object pointerNodeValue_ = this.lP.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(pointerNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, ContextExtension.Key) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                a s = this.ma;
                if (s != null) {
                    return a(pointerNodeValue, s.lK);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.H(pointerNodeValue_);
        }

        /**
         * Slow path: it clears AOT state, then for a pointer builds and publishes a holder with a
         * key from cc.bj(), marks the path active and calls the target.
         */
        private int H(Object pointerNodeValue_) {
            int state = this.ab;
            if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
                s();
                state = this.ab;
            }
            if (LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                a s = new a();
                {
                    s.lK = cc.bj();
                    // Orders the key write ahead of the publication of the holder.
                    VarHandle.storeStoreFence();
                    this.ma = s;
                }
                this.ab = state | 0b10 /* add-active a(LLVMPointer, ContextExtension.Key) */;
                return a((pointerNodeValue), s.lK);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.lP}, pointerNodeValue_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared: nothing more is allocated.
            if ((ab & 0b1) != 0) {
                return;
            }
            a s = new a();
            {
                s.lK = cc.bj();
                VarHandle.storeStoreFence();
                this.ma = s;
            }
            ab |= 0b10 /* add-active a(LLVMPointer, ContextExtension.Key) */;
            ab |= 0b1 /* add-prepared-for-AOT */;
        }

        /**
         * Resets bits and holder only after AOT preparation.
         */
        private void s() {
            if ((this.ab & 0b1) == 0 /* is-not-prepared-for-AOT */) {
                return;
            }
            this.ab = 0;
            this.ma = null;
        }

        /**
         * Factory wrapping the pointer node.
         */
        public static com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.d E(LLVMExpressionNode pointerNode) {
            return new d_2(pointerNode);
        }

    }

    /**
     * Single-pointer node built like a, c and d_2, forwarding to this parent's a(LLVMPointer,
     * ContextExtension.Key) with a cached key.
     */
    @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.e.class)
    public static final class e extends com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.e implements GenerateAOT.Provider {

        @Node.Child private LLVMExpressionNode lP;
        /**
         * Bit 0b1 marks AOT preparation and bit 0b10 marks the active path; the holder mb must
         * also be non-null for the fast path.
         */
        @CompilerDirectives.CompilationFinal private int ab;

        /** Cached data for specialization a(LLVMPointer, ContextExtension.Key). */
        @GeneratedBy(com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.e.class)
        @DenyReplace
        private static final class a implements DSLSupport.SpecializationDataNode {

            @CompilerDirectives.CompilationFinal ContextExtension.Key<cc> lK;

            a() {
            }

        }

        /**
         * Compilation-final holder of the key; null until H or prepareForAOT fills it.
         */
        @CompilerDirectives.CompilationFinal private a mb;

        private e(LLVMExpressionNode lP) {
            this.lP = lP;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state = this.ab;
            Object pointerNodeValue_ = this.lP.executeGeneric(frameValue);
            // A prepared node in the interpreter goes through H once so its state reflects a real
            // operand.
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(pointerNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, ContextExtension.Key) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                // A single read of mb guards against it changing between check and use.
                a s = this.mb;
                if (s != null) {
                    return a(pointerNodeValue, s.lK);
                }
            }
            // Covers an inactive path, a value that is not a pointer, or a missing holder.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.H(pointerNodeValue_);
        }

        @Override
        public int executeI32(VirtualFrame frameValue) {
            int state = this.ab;
            Object pointerNodeValue_ = this.lP.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0) /* is-prepared-for-AOT */ {
                return this.H(pointerNodeValue_);
            }
            if ((state & 0b10) != 0 /* is-active a(LLVMPointer, ContextExtension.Key) */ && LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                a s = this.mb;
                if (s != null) {
                    return a(pointerNodeValue, s.lK);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return this.H(pointerNodeValue_);
        }

        /**
         * Slow path: it resets AOT state, then for a pointer allocates a holder, caches cc.bj(),
         * publishes it, sets 0b10 and returns the target's result; anything else throws.
         */
        private int H(Object pointerNodeValue_) {
            int state = this.ab;
            if ((state & 0b1) != 0 /* is-prepared-for-AOT */) {
                s();
                state = this.ab;
            }
            if (LLVMTypes.isPointer(pointerNodeValue_)) {
                LLVMPointer pointerNodeValue = LLVMTypes.asPointer(pointerNodeValue_);
                a s = new a();
                {
                    s.lK = cc.bj();
                    // The fence keeps lK visible before the holder is published through mb.
                    VarHandle.storeStoreFence();
                    this.mb = s;
                }
                this.ab = state | 0b10 /* add-active a(LLVMPointer, ContextExtension.Key) */;
                return a((pointerNodeValue), s.lK);
            }
            throw new UnsupportedSpecializationException(this, new Node[]{this.lP}, pointerNodeValue_);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Already prepared: return without rebuilding the holder.
            if ((ab & 0b1) != 0) {
                return;
            }
            a s = new a();
            {
                s.lK = cc.bj();
                VarHandle.storeStoreFence();
                this.mb = s;
            }
            ab |= 0b10 /* add-active a(LLVMPointer, ContextExtension.Key) */;
            ab |= 0b1 /* add-prepared-for-AOT */;
        }

        /**
         * Clears bits and holder only when the AOT bit is set.
         */
        private void s() {
            if ((this.ab & 0b1) == 0 /* is-not-prepared-for-AOT */) {
                return;
            }
            this.ab = 0;
            this.mb = null;
        }

        /**
         * Factory wrapping the pointer node.
         */
        public static com.oracle.truffle.llvm.managed.nodes.intrinsics.multithreading.c.e F(LLVMExpressionNode pointerNode) {
            return new e(pointerNode);
        }

    }
}
