/*
 * Holds two node classes that evaluate three child expressions and pass them to doIntrinsic when
 * the first one is a managed pointer, or to fallback when it is not. Each class keeps a bit set in
 * state_0_: bit 0 marks AOT-prepared, bit 1 marks doIntrinsic active, and bit 2 marks fallback
 * active. The first managed-pointer value builds an IntrinsicData cache of helper nodes, which
 * later fast-path calls reuse. Any input that no active bit covers drops to the interpreter and
 * goes through executeAndSpecialize, which adds a bit. AOT preparation turns on fallback in
 * advance. The array-element class also reads its index child as a primitive int when only
 * doIntrinsic is active.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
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
import com.oracle.truffle.llvm.runtime.types.Type;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotWrite.class)
public final class LLVMPolyglotWriteFactory {

    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotPutMember.class)
    public static final class LLVMPolyglotPutMemberNodeGen extends LLVMPolyglotWrite.LLVMPolyglotPutMember implements GenerateAOT.Provider {

        /**
         * Child expressions for the three arguments, evaluated left to right on every execution.
         */
        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;
        @CompilationFinal private int state_0_;
        /**
         * Cache for doIntrinsic; it is set before bit 1 and stays null until the first
         * managed-pointer call.
         */
        @Child private IntrinsicData intrinsicCache_;

        private LLVMPolyglotPutMemberNodeGen(Type[] argTypes, LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            super(argTypes);
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        /**
         * Returns false only when doIntrinsic is not active but child0 is a managed pointer. Such
         * input belongs to doIntrinsic, so fallback must not take it. Example: with state 0b100
         * and a managed pointer, the guard fails and the node re-specializes to add bit 1.
         */
        private boolean fallbackGuard(int state_0, Object child0Value, Object child1Value, Object child2Value) {
            if ((state_0 & 0b10) == 0 /* is-not-active doIntrinsic(LLVMManagedPointer, Object, Object, LLVMAsForeignNode, InteropLibrary, LLVMReadStringNode, BranchProfile) */  && (LLVMTypes.isManagedPointer(child0Value))) {
                return false;
            }
            return true;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            Object child2Value_ = this.child2_.executeGeneric(frameValue);
            // In the interpreter, an AOT-prepared node re-specializes from the actual values
            // instead of trusting the prepared bits.
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            // 0b110 checks both specialization bits at once, so a node with nothing active skips
            // straight to specialization.
            if ((state_0 & 0b110) != 0 /* is-active doIntrinsic(LLVMManagedPointer, Object, Object, LLVMAsForeignNode, InteropLibrary, LLVMReadStringNode, BranchProfile), fallback(Object, Object, Object) */) {
                if ((state_0 & 0b10) != 0 /* is-active doIntrinsic(LLVMManagedPointer, Object, Object, LLVMAsForeignNode, InteropLibrary, LLVMReadStringNode, BranchProfile) */) {
                    if (LLVMTypes.isManagedPointer(child0Value_)) {
                        LLVMManagedPointer managedChild0 = LLVMTypes.asManagedPointer(child0Value_);
                        IntrinsicData s1_ = this.intrinsicCache_;
                        if (s1_ != null) {
                            // doIntrinsic returns nothing here, so the node yields null as its
                            // value.
                            doIntrinsic(managedChild0, child1Value_, child2Value_, s1_.asForeign_, s1_.foreignWrite_, s1_.readString_, s1_.exception_);
                            return null;
                        }
                    }
                }
                // Fallback runs only if its bit is set and the guard confirms that doIntrinsic
                // should not handle the values.
                if ((state_0 & 0b100) != 0 /* is-active fallback(Object, Object, Object) */ && fallbackGuard(state_0, child0Value_, child1Value_, child2Value_)) {
                    return fallback(child0Value_, child1Value_, child2Value_);
                }
            }
            // Invalidating before specializing makes compiled code that relied on the old state_0_
            // recompile with the new bits.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        private Object executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is AOT-prepared */) {
                resetAOT();
                state_0 = state_0_;
            }
            // A managed pointer in child0 is the only test here; child1 and child2 are passed on
            // as untyped values.
            if (LLVMTypes.isManagedPointer(child0Value)) {
                LLVMManagedPointer managedChild0 = LLVMTypes.asManagedPointer(child0Value);
                IntrinsicData s1_ = this.insert(new IntrinsicData());
                s1_.asForeign_ = s1_.insert(LLVMAsForeignNode.create());
                InteropLibrary foreignWrite;
                foreignWrite = s1_.insert(INTEROP_LIBRARY_.createDispatched(3));
                s1_.foreignWrite_ = Objects.requireNonNull(foreignWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The string-reading helper comes from createReadString and is not null-checked,
                // unlike the library and the profile.
                s1_.readString_ = s1_.insert(createReadString());
                BranchProfile exception;
                exception = BranchProfile.create();
                s1_.exception_ = Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                intrinsicCache_ = s1_;
                state_0_ = state_0 = state_0 | 0b10 /* add-active doIntrinsic(LLVMManagedPointer, Object, Object, LLVMAsForeignNode, InteropLibrary, LLVMReadStringNode, BranchProfile) */;
                doIntrinsic(managedChild0, child1Value, child2Value, s1_.asForeign_, s1_.foreignWrite_, s1_.readString_, s1_.exception_);
                return null;
            }
            // Every value that is not a managed pointer activates fallback, so this method never
            // throws for this class.
            state_0_ = state_0 = state_0 | 0b100 /* add-active fallback(Object, Object, Object) */;
            return fallback(child0Value, child1Value, child2Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            // Fallback is switched on before the prepared bit, giving 0b101 from 0. Compiled AOT
            // code can then serve non-pointer values, and a managed pointer still fails
            // fallbackGuard and re-specializes.
            state_0_ = state_0_ | 0b100 /* add-active fallback(Object, Object, Object) */;
            this.state_0_ = state_0_ | 0b1 /* mark AOT-prepared */;
        }

        /**
         * Clears every bit, including any fallback bit added during preparation, so
         * executeAndSpecialize rebuilds state only from values it has actually seen.
         */
        private void resetAOT() {
            if ((this.state_0_ & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        @NeverDefault
        public static LLVMPolyglotWrite.LLVMPolyglotPutMember create(Type[] argTypes, LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMPolyglotPutMemberNodeGen(argTypes, child0, child1, child2);
        }

        /**
         * Groups the four cached values that doIntrinsic needs, so one publication covers all of
         * them.
         */
        @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotPutMember.class)
        @DenyReplace
        private static final class IntrinsicData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMAsForeignNode asForeign_;
            @Child InteropLibrary foreignWrite_;
            @Child LLVMReadStringNode readString_;
            @CompilationFinal BranchProfile exception_;

            IntrinsicData() {
            }
        }
    }

    @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotSetArrayElement.class)
    public static final class LLVMPolyglotSetArrayElementNodeGen extends LLVMPolyglotWrite.LLVMPolyglotSetArrayElement implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child0_;
        @Child private LLVMExpressionNode child1_;
        @Child private LLVMExpressionNode child2_;
        @CompilationFinal private int state_0_;
        /**
         * Cache for doIntrinsic in the array-element node; it is populated only when child0 is a
         * managed pointer and child1 is an Integer.
         */
        @Child private IntrinsicData intrinsicCache_;

        private LLVMPolyglotSetArrayElementNodeGen(Type[] argTypes, LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            super(argTypes);
            this.child0_ = child0;
            this.child1_ = child1;
            this.child2_ = child2;
        }

        private boolean fallbackGuard(int state_0, Object child0Value, Object child1Value, Object child2Value) {
            // As in the member case, but doIntrinsic also needs an Integer index. A managed
            // pointer paired with a non-Integer index therefore passes the guard and goes to
            // fallback.
            if ((state_0 & 0b10) == 0 /* is-not-active doIntrinsic(LLVMManagedPointer, int, Object, LLVMAsForeignNode, InteropLibrary, BranchProfile) */  && (LLVMTypes.isManagedPointer(child0Value)) && (child1Value instanceof Integer)) {
                return false;
            }
            return true;
        }

        @Override
        public Object executeGeneric(VirtualFrame frameValue) {
            int state_0 = state_0_;
            // The int path is taken only when doIntrinsic is active and fallback is not. Example:
            // state 0b10 goes to executeInt0, while 0b110, 0b100 or 0 goes to executeGeneric1.
            if ((state_0 & 0b100) == 0 /* is-not-active fallback(Object, Object, Object) */  && (state_0 & 0b110) != 0 /* is-active doIntrinsic(LLVMManagedPointer, int, Object, LLVMAsForeignNode, InteropLibrary, BranchProfile), fallback(Object, Object, Object) */) {
                return executeInt0(state_0, frameValue);
            }
            return executeGeneric1(state_0, frameValue);
        }

        private Object executeInt0(int state_0, VirtualFrame frameValue) {
            {
                Object child0Value_ = this.child0_.executeGeneric(frameValue);
                int child1Value_;
                try {
                    // Reads the index as a primitive int to avoid boxing. If the child produces
                    // something else, it throws UnexpectedResultException with the actual value
                    // attached.
                    child1Value_ = this.child1_.executeI32(frameValue);
                } catch (UnexpectedResultException ex) {
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    // child2 is still evaluated on the failure path, so all three children run in
                    // order before specialization receives the boxed index from ex.getResult().
                    Object child2Value = this.child2_.executeGeneric(frameValue);
                    return executeAndSpecialize(child0Value_, ex.getResult(), child2Value);
                }
                Object child2Value_ = this.child2_.executeGeneric(frameValue);
                if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is AOT-prepared */) {
                    return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
                }
                // This path is reached only with bit 1 set, as checked by the caller, so only
                // doIntrinsic needs testing here.
                assert (state_0 & 0b10) != 0;
                {
                    if (LLVMTypes.isManagedPointer(child0Value_)) {
                        LLVMManagedPointer managedChild0 = LLVMTypes.asManagedPointer(child0Value_);
                        IntrinsicData s1_ = this.intrinsicCache_;
                        if (s1_ != null) {
                            // The index is already a primitive int, so no instanceof check is
                            // needed before the call.
                            return doIntrinsic(managedChild0, child1Value_, child2Value_, s1_.asForeign_, s1_.foreignWrite_, s1_.exception_);
                        }
                    }
                }
                // A non-pointer child0 or a missing cache ends here and re-specializes, which may
                // add fallback and move later calls to executeGeneric1.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
        }

        /**
         * The general path boxes every child value and checks it against whichever specializations
         * are active. Nodes with nothing specialized, or with fallback active, always come here.
         */
        private Object executeGeneric1(int state_0, VirtualFrame frameValue) {
            Object child0Value_ = this.child0_.executeGeneric(frameValue);
            Object child1Value_ = this.child1_.executeGeneric(frameValue);
            Object child2Value_ = this.child2_.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state_0 & 0b1) != 0 /* is AOT-prepared */) {
                return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
            }
            if ((state_0 & 0b110) != 0 /* is-active doIntrinsic(LLVMManagedPointer, int, Object, LLVMAsForeignNode, InteropLibrary, BranchProfile), fallback(Object, Object, Object) */) {
                if ((state_0 & 0b10) != 0 /* is-active doIntrinsic(LLVMManagedPointer, int, Object, LLVMAsForeignNode, InteropLibrary, BranchProfile) */) {
                    if (LLVMTypes.isManagedPointer(child0Value_)) {
                        LLVMManagedPointer managedChild0 = LLVMTypes.asManagedPointer(child0Value_);
                        // Boxed indices are accepted only as Integer; a Long of the same numeric
                        // value does not match and goes to the fallback check.
                        if (child1Value_ instanceof Integer) {
                            int child1Int = (int) child1Value_;
                            IntrinsicData s1_ = this.intrinsicCache_;
                            if (s1_ != null) {
                                return doIntrinsic(managedChild0, child1Int, child2Value_, s1_.asForeign_, s1_.foreignWrite_, s1_.exception_);
                            }
                        }
                    }
                }
                if ((state_0 & 0b100) != 0 /* is-active fallback(Object, Object, Object) */ && fallbackGuard(state_0, child0Value_, child1Value_, child2Value_)) {
                    return fallback(child0Value_, child1Value_, child2Value_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(child0Value_, child1Value_, child2Value_);
        }

        /**
         * Specializes from boxed values. doIntrinsic is chosen only when both type checks pass,
         * and every other combination activates fallback.
         */
        private Object executeAndSpecialize(Object child0Value, Object child1Value, Object child2Value) {
            int state_0 = state_0_;
            if ((state_0 & 0b1) != 0 /* is AOT-prepared */) {
                resetAOT();
                state_0 = state_0_;
            }
            if (LLVMTypes.isManagedPointer(child0Value)) {
                LLVMManagedPointer managedChild0 = LLVMTypes.asManagedPointer(child0Value);
                // A managed pointer with a non-Integer index drops through to the fallback
                // activation below instead of throwing.
                if (child1Value instanceof Integer) {
                    int child1Int = (int) child1Value;
                    IntrinsicData s1_ = this.insert(new IntrinsicData());
                    s1_.asForeign_ = s1_.insert(LLVMAsForeignNode.create());
                    InteropLibrary foreignWrite;
                    foreignWrite = s1_.insert(INTEROP_LIBRARY_.createDispatched(3));
                    s1_.foreignWrite_ = Objects.requireNonNull(foreignWrite, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    BranchProfile exception;
                    exception = BranchProfile.create();
                    s1_.exception_ = Objects.requireNonNull(exception, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    VarHandle.storeStoreFence();
                    intrinsicCache_ = s1_;
                    state_0_ = state_0 = state_0 | 0b10 /* add-active doIntrinsic(LLVMManagedPointer, int, Object, LLVMAsForeignNode, InteropLibrary, BranchProfile) */;
                    return doIntrinsic(managedChild0, child1Int, child2Value, s1_.asForeign_, s1_.foreignWrite_, exception);
                }
            }
            // Reached for every value pair that doIntrinsic does not accept, so this node never
            // raises UnsupportedSpecializationException.
            state_0_ = state_0 = state_0 | 0b100 /* add-active fallback(Object, Object, Object) */;
            return fallback(child0Value, child1Value, child2Value);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state_0_ & 0b1) != 0) {
                return;
            }
            // As in the member node, prepared state becomes 0b101. Because bit 2 is set,
            // executeGeneric dispatches to executeGeneric1 rather than the int path.
            state_0_ = state_0_ | 0b100 /* add-active fallback(Object, Object, Object) */;
            this.state_0_ = state_0_ | 0b1 /* mark AOT-prepared */;
        }

        private void resetAOT() {
            if ((this.state_0_ & 0b1) == 0) {
                return;
            }
            this.state_0_ = 0;
        }

        @NeverDefault
        public static LLVMPolyglotWrite.LLVMPolyglotSetArrayElement create(Type[] argTypes, LLVMExpressionNode child0, LLVMExpressionNode child1, LLVMExpressionNode child2) {
            return new LLVMPolyglotSetArrayElementNodeGen(argTypes, child0, child1, child2);
        }

        /**
         * Groups the three cached values for the array-element doIntrinsic; unlike the member
         * node, it has no string-reading helper.
         */
        @GeneratedBy(LLVMPolyglotWrite.LLVMPolyglotSetArrayElement.class)
        @DenyReplace
        private static final class IntrinsicData extends Node implements DSLSupport.SpecializationDataNode {

            @Child LLVMAsForeignNode asForeign_;
            @Child InteropLibrary foreignWrite_;
            @CompilationFinal BranchProfile exception_;

            IntrinsicData() {
            }
        }
    }
}
