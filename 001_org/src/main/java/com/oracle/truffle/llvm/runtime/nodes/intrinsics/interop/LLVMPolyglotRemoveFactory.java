/*
 * Builds the nodes behind two polyglot remove operations: removing a named member, and removing an
 * array element, from an object reached through a managed pointer. Each node evaluates its two
 * child expressions and then routes on bits in state_0_. Bit 0b1 marks ahead-of-time preparation,
 * 0b10 enables doRemove and 0b100 enables the error or fallback path. The first execution, and any
 * input the active paths reject, goes through executeAndSpecialize. That method sets a bit and,
 * for doRemove, builds one RemoveData holding cached helper nodes and profiles, which later
 * executions reuse.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotRemove.class)
public final class LLVMPolyglotRemoveFactory {

    /**
     * Shared by every node in this file; each doRemove cache calls createDispatched(3) on it to
     * get its own dispatched library whose receiver cache is limited to 3 entries.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Node for member removal: the first operand must be a managed pointer to use doRemove; any
     * other first operand goes to error.
     */
    @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveMember.class)
    public static final class LLVMPolyglotRemoveMemberNodeGen extends LLVMPolyglotRemove.LLVMPolyglotRemoveMember implements GenerateAOT.Provider {

        /**
         * First operand; only a managed pointer value can take the doRemove path.
         */
        @Child private LLVMExpressionNode child0_;
        /**
         * Second operand, evaluated generically and handed to doRemove together with the cached
         * readStr node.
         */
        @Child private LLVMExpressionNode child1_;
        /**
         * Bit set of active paths, read once per execution; CompilationFinal lets compiled code
         * fold it, so every change is preceded by an invalidation.
         */
        @CompilerDirectives.CompilationFinal private int state_0_;

        /**
         * Null until the first managed-pointer operand is seen; the fast paths read it without
         * locking, so it is published only after its fields are filled.
         */
        @Child private RemoveData removeCache;

        private LLVMPolyglotRemoveMemberNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        /**
         * Returns false only when doRemove is not yet active and the operand is a managed pointer,
         * so such a value respecializes into doRemove instead of being sent to error; e.g. state
         * 0b100 with a pointer gives false.
         */
        private boolean fallbackGuard_(int state, Object child0Value, Object child1Value) {
            if (((state & 0b10)) == 0 /* is-not-active doRemove */ && (LLVMTypes.isManagedPointer(child0Value))) {
                return false;
            }
            return true;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            // Takes one snapshot so all checks in this call agree even if another thread changes
            // the bits.
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            // While AOT-prepared, interpreted calls always respecialize, which first clears the
            // AOT state; compiled code keeps using the prepared bits.
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active isAOT() */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            // With state 0 (never executed) both paths are skipped and the call falls through to
            // specialization.
            if ((state_0 & 0b110) != 0) /* is-active doRemove, error(Object, Object) */ {
                if ((state_0 & 0b10) != 0 /* is-active doRemove */ && (LLVMTypes.isManagedPointer(child0Value_))) {
                    LLVMManagedPointer operandValue_ = LLVMTypes.asManagedPointer(child0Value_);
                    RemoveData next_ = this.removeCache;
                    // A set doRemove bit with no cache yet visible falls through rather than
                    // dereferencing null.
                    if (next_ != null) {
                        return doRemove(operandValue_, child1Value_, next_.asForeign, next_.readStr, next_.interop, next_.notFound, next_.exception);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active error(Object, Object) */ && fallbackGuard_(state_0, child0Value_, child1Value_)) {
                    return error(child0Value_, child1Value_);
                }
            }
            // Compiled code is invalidated before any state change, so no stale compiled variant
            // runs with the old bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Same routing as executeGeneric, but returns the boolean directly, whereas executeGeneric
         * boxes it.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active isAOT() */) {
                return executeAndSpecialize(child0Value_, child1Value_);
            }
            if ((state_0 & 0b110) != 0) /* is-active doRemove, error(Object, Object) */ {
                if ((state_0 & 0b10) != 0 /* is-active doRemove */ && (LLVMTypes.isManagedPointer(child0Value_))) {
                    LLVMManagedPointer operandValue_ = LLVMTypes.asManagedPointer(child0Value_);
                    RemoveData next_ = this.removeCache;
                    if (next_ != null) {
                        return doRemove(operandValue_, child1Value_, next_.asForeign, next_.readStr, next_.interop, next_.notFound, next_.exception);
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active error(Object, Object) */ && fallbackGuard_(state_0, child0Value_, child1Value_)) {
                    return error(child0Value_, child1Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_);
        }

        /**
         * Chooses the path for these values, records it in state_0_ and runs it; it is reached
         * only from the interpreter after an invalidation.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active isAOT() */) {
                // resetAOT clears all bits, so the local copy must be re-read or the prepared bits
                // would be written back.
                resetAOT();
                state_0 = state_0_;
            }
            if ((LLVMTypes.isManagedPointer(child0Value))) {
                LLVMManagedPointer operandValue_ = LLVMTypes.asManagedPointer(child0Value);
                {
                    // insert adopts the container as this node's child; the helper nodes are then
                    // inserted under the container so they belong to this AST.
                    RemoveData next_ = insert(new RemoveData());
                    next_.asForeign = next_.insert(LLVMAsForeignNode.create());
                    LLVMReadStringNode readStr__ = (next_.insert((LLVMReadStringNodeGen.create())));
                    // Each cached value is checked to be non-null, because the fast paths take a
                    // null field as a missing cache.
                    Objects.requireNonNull(readStr__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    next_.readStr = readStr__;
                    InteropLibrary interop__ = (next_.insert((LLVMPolyglotRemoveFactory.INTEROP_LIBRARY.createDispatched(3))));
                    Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    next_.interop = interop__;
                    BranchProfile notFound__ = (BranchProfile.create());
                    Objects.requireNonNull(notFound__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    next_.notFound = notFound__;
                    BranchProfile exception__ = (BranchProfile.create());
                    Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    next_.exception = exception__;
                    // Orders the stores to the cache fields before the store of removeCache, so a
                    // thread that sees the reference also sees filled fields.
                    VarHandle.storeStoreFence();
                    this.removeCache = next_;
                    // The bit is set only after the cache is published; a reader that sees the bit
                    // can still hit the null check above.
                    state_0 = state_0 | 0b10 /* add-active doRemove */;
                    state_0_ = state_0;
                    return doRemove(operandValue_, child1Value, next_.asForeign, readStr__, interop__, notFound__, exception__);
                }
            }
            // Any non-pointer operand enables error, and the cache is never built for it.
            state_0 = state_0 | 0b100 /* add-active error(Object, Object) */;
            state_0_ = state_0;
            return error(child0Value, child1Value);
        }

        /**
         * Prepares for ahead-of-time compilation by enabling the error path together with the AOT
         * bit (state 0b101). A managed-pointer operand then fails fallbackGuard_ because doRemove
         * is inactive. It leaves compiled code, and the interpreter respecializes from zero.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            // State changes here rely on the AST lock when the node can be adopted.
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            // Running it twice would be harmless, but this return keeps the bits from the first
            // preparation.
            if ((state_0_ & 0b1) != 0 /* is-active isAOT() */) {
                return;
            }
            state_0_ |= 0b100 /* add-active error(Object, Object) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0b1 /* add-active isAOT() */;
            state_0_ = state_0;
        }

        /**
         * Zeroes every bit, including the error bit added by prepareForAOT, so real inputs decide
         * which paths become active; removeCache is left as it is.
         */
        private void resetAOT() {
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) == 0 /* is-not-active isAOT() */) {
                return;
            }
            state_0_ = 0;
            return;
        }

        /**
         * Factory used by callers to build the node from its two operand expressions.
         */
        @NeverDefault
        public static LLVMPolyglotRemove.LLVMPolyglotRemoveMember create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMPolyglotRemoveMemberNodeGen(child0, child1);
        }

        /**
         * Per-node holder for the doRemove helpers; DenyReplace keeps it from being replaced in
         * the tree, and the profiles are CompilationFinal so compiled code treats their state as
         * constant.
         */
        @DenyReplace
        @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveMember.class)
        private static final class RemoveData extends Node implements DSLSupport.SpecializationDataNode {
            @Child LLVMAsForeignNode asForeign;
            @Child LLVMReadStringNode readStr;
            @Child InteropLibrary interop;
            @CompilerDirectives.CompilationFinal BranchProfile notFound;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            RemoveData() {
            }
        }

    }
    /**
     * Node for element removal: doRemove requires a managed pointer and an Integer index. A
     * pointer with any other index goes to fallback, and the cache has no string reader.
     */
    @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement.class)
    public static final class LLVMPolyglotRemoveArrayElementNodeGen extends LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        @CompilerDirectives.CompilationFinal private int state_0_;

        @Child private RemoveData removeCache;

        private LLVMPolyglotRemoveArrayElementNodeGen(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            this.child0_ = child0;
            this.child1_ = child1;
        }

        private boolean fallbackGuard_(int state, Object child0Value, Object child1Value) {
            // Returns false only when doRemove is inactive and both operands match it, e.g. a
            // pointer and Integer 2 with state 0b100, so that case respecializes instead of
            // reaching fallback.
            if (((state & 0b10)) == 0 /* is-not-active doRemove */ && (LLVMTypes.isManagedPointer(child0Value) && (child1Value instanceof Integer))) {
                return false;
            }
            return true;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // Uses the int path only when doRemove is the sole active path. For example, state
            // 0b10 picks it, while 0, 0b110 and the prepared 0b101 take the generic path.
            if ((state_0 & 0b100) == 0 /* only-active doRemove */ && (state_0 & 0b110) != 0 /* is-active doRemove, fallback(Object, Object) */) {
                return executeGeneric_int0_(state_0, frameValue);
            } else {
                return executeGeneric_generic1_(state_0, frameValue);
            }
        }

        /**
         * Reads the index with executeI32 to avoid boxing; it is valid only while fallback is
         * inactive, because fallback needs the boxed value.
         */
        private Object executeGeneric_int0_(int state_0, VirtualFrame frameValue) {
            {
                Object child0Value_ = this.child0_.executeGeneric(frameValue);
                int child1Value_;
                try {
                    child1Value_ = this.child1_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active isAOT() */) {
                    return executeAndSpecialize(child0Value_, (child1Value_));
                }
                // Holds because the caller selects this path only when bit 0b10 is set.
                assert (state_0 & 0b10) != 0 /* is-active doRemove */;
                if ((LLVMTypes.isManagedPointer(child0Value_))) {
                    LLVMManagedPointer operandValue_ = LLVMTypes.asManagedPointer(child0Value_);
{
                        RemoveData next_ = this.removeCache;
                        if (next_ != null) {
                            return doRemove(operandValue_, child1Value_, next_.asForeign, next_.interop, next_.notFound, next_.exception);
                        }
                    }
                }
                // A non-pointer operand reaches here; specialization then enables fallback and
                // later calls use the generic path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Evaluates both operands boxed and tries doRemove, then fallback, in that order.
         */
        private Object executeGeneric_generic1_(int state_0, VirtualFrame frameValue) {
            {
                Object child0Value_ = this.child0_.executeGeneric(frameValue);
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active isAOT() */) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
                if ((state_0 & 0b110) != 0) /* is-active doRemove, fallback(Object, Object) */ {
                    if ((state_0 & 0b10) != 0 /* is-active doRemove */ && (LLVMTypes.isManagedPointer(child0Value_))) {
                        LLVMManagedPointer operandValue_ = LLVMTypes.asManagedPointer(child0Value_);
                        // A pointer with a non-Integer index skips doRemove and is left to the
                        // fallback check below.
                        if ((child1Value_ instanceof Integer)) {
                            int index = (Integer) child1Value_;
                            {
                                RemoveData next_ = this.removeCache;
                                if (next_ != null) {
                                    return doRemove(operandValue_, index, next_.asForeign, next_.interop, next_.notFound, next_.exception);
                                }
                            }
                        }
                    }
                    // fallbackGuard_ keeps a doRemove-shaped pair from reaching fallback before
                    // doRemove is enabled.
                    if ((state_0 & 0b100) != 0 /* is-active fallback(Object, Object) */ && fallbackGuard_(state_0, child0Value_, child1Value_)) {
                        return fallback(child0Value_, child1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Boolean counterpart of executeGeneric with the same path selection.
         */
        @Override
        public boolean executeI1(VirtualFrame frameValue) {
            int state_0 = state_0_;
            if ((state_0 & 0b100) == 0 /* only-active doRemove */ && (state_0 & 0b110) != 0 /* is-active doRemove, fallback(Object, Object) */) {
                return executeI1_int2_(state_0, frameValue);
            } else {
                return executeI1_generic3_(state_0, frameValue);
            }
        }

        /**
         * Same as executeGeneric_int0_, returning the boolean without boxing.
         */
        private boolean executeI1_int2_(int state_0, VirtualFrame frameValue) {
            {
                Object child0Value_ = this.child0_.executeGeneric(frameValue);
                int child1Value_;
                try {
                    child1Value_ = this.child1_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    return executeAndSpecialize(child0Value_, ex.getResult());
                }
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active isAOT() */) {
                    return executeAndSpecialize(child0Value_, (child1Value_));
                }
                assert (state_0 & 0b10) != 0 /* is-active doRemove */;
                if ((LLVMTypes.isManagedPointer(child0Value_))) {
                    LLVMManagedPointer operandValue_ = LLVMTypes.asManagedPointer(child0Value_);
{
                        RemoveData next_ = this.removeCache;
                        if (next_ != null) {
                            return doRemove(operandValue_, child1Value_, next_.asForeign, next_.interop, next_.notFound, next_.exception);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Same as executeGeneric_generic1_, returning the boolean without boxing.
         */
        private boolean executeI1_generic3_(int state_0, VirtualFrame frameValue) {
            {
                Object child0Value_ = this.child0_.executeGeneric(frameValue);
                Object child1Value_ = this.child1_.executeGeneric(frameValue);
                if (CompilerDirectives.inInterpreter() && ((state_0 & 0b1)) != 0 /* is-active isAOT() */) {
                    return executeAndSpecialize(child0Value_, child1Value_);
                }
                if ((state_0 & 0b110) != 0) /* is-active doRemove, fallback(Object, Object) */ {
                    if ((state_0 & 0b10) != 0 /* is-active doRemove */ && (LLVMTypes.isManagedPointer(child0Value_))) {
                        LLVMManagedPointer operandValue_ = LLVMTypes.asManagedPointer(child0Value_);
                        if ((child1Value_ instanceof Integer)) {
                            int index = (Integer) child1Value_;
                            {
                                RemoveData next_ = this.removeCache;
                                if (next_ != null) {
                                    return doRemove(operandValue_, index, next_.asForeign, next_.interop, next_.notFound, next_.exception);
                                }
                            }
                        }
                    }
                    if ((state_0 & 0b100) != 0 /* is-active fallback(Object, Object) */ && fallbackGuard_(state_0, child0Value_, child1Value_)) {
                        return fallback(child0Value_, child1Value_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_);
            }
        }

        /**
         * Same scheme as the member node, but the cache is built only when the operand is a
         * managed pointer and the index is an Integer.
         */
        private boolean executeAndSpecialize(Object child0Value, Object child1Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is-active isAOT() */) {
                resetAOT();
                state_0 = state_0_;
            }
            if ((LLVMTypes.isManagedPointer(child0Value))) {
                LLVMManagedPointer operandValue_ = LLVMTypes.asManagedPointer(child0Value);
                if ((child1Value instanceof Integer)) {
                    // Unboxing here lets doRemove take a primitive int, matching what the int path
                    // passes.
                    int index = (Integer) child1Value;
                    {
                        RemoveData next_ = insert(new RemoveData());
                        next_.asForeign = next_.insert(LLVMAsForeignNode.create());
                        InteropLibrary interop__ = (next_.insert((LLVMPolyglotRemoveFactory.INTEROP_LIBRARY.createDispatched(3))));
                        Objects.requireNonNull(interop__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        next_.interop = interop__;
                        BranchProfile notFound__ = (BranchProfile.create());
                        Objects.requireNonNull(notFound__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        next_.notFound = notFound__;
                        BranchProfile exception__ = (BranchProfile.create());
                        Objects.requireNonNull(exception__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        next_.exception = exception__;
                        // Publishes the filled cache before the reference, as in the member node.
                        VarHandle.storeStoreFence();
                        this.removeCache = next_;
                        state_0 = state_0 | 0b10 /* add-active doRemove */;
                        state_0_ = state_0;
                        return doRemove(operandValue_, index, next_.asForeign, interop__, notFound__, exception__);
                    }
                }
            }
            // Reached for any non-pointer operand, or for a pointer with a non-Integer index; the
            // cache stays unbuilt.
            state_0 = state_0 | 0b100 /* add-active fallback(Object, Object) */;
            state_0_ = state_0;
            return fallback(child0Value, child1Value);
        }

        /**
         * Enables fallback plus the AOT bit, giving 0b101, which steers both execute methods to
         * their generic path.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0 /* is-active isAOT() */) {
                return;
            }
            state_0_ |= 0b100 /* add-active fallback(Object, Object) */;
            int state_0 = state_0_;
            state_0 = state_0 | 0b1 /* add-active isAOT() */;
            state_0_ = state_0;
        }

        /**
         * Clears every bit so interpreted execution starts specialization from nothing; the cache
         * reference is kept.
         */
        private void resetAOT() {
            int state_0 = this.state_0_;
            if (((state_0 & 0b1)) == 0 /* is-not-active isAOT() */) {
                return;
            }
            state_0_ = 0;
            return;
        }

        /**
         * Factory used by callers to build the node from its two operand expressions.
         */
        @NeverDefault
        public static LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement create(LLVMExpressionNode child0, LLVMExpressionNode child1) {
            return new LLVMPolyglotRemoveArrayElementNodeGen(child0, child1);
        }

        /**
         * Cache for the element path; it holds the same helpers as the member node except the
         * string reader, since the index arrives as an int.
         */
        @DenyReplace
        @GeneratedBy(LLVMPolyglotRemove.LLVMPolyglotRemoveArrayElement.class)
        private static final class RemoveData extends Node implements DSLSupport.SpecializationDataNode {
            @Child LLVMAsForeignNode asForeign;
            @Child InteropLibrary interop;
            @CompilerDirectives.CompilationFinal BranchProfile notFound;
            @CompilerDirectives.CompilationFinal BranchProfile exception;
            RemoveData() {
            }
        }

    }
}
