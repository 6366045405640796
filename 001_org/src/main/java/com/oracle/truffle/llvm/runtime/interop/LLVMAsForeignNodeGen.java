/*
 * Converts a value to a foreign object through LLVMAsForeignLibrary, in three node variants that
 * differ only in how they treat values the library does not report as foreign. The top-level node
 * throws UnsupportedSpecializationException for such values, StrictAsForeignNodeGen sends them to
 * doFail, and OptionalAsForeignNodeGen sends them to doNonForeign. Each variant keeps a
 * compilation-final int state bitset and one dispatched library child. The fast execute paths test
 * the bits and the cached library; on any miss they deoptimize into executeAndSpecialize, which
 * creates a library, records a bit and runs the chosen specialization. prepareForAOT pre-activates
 * the specializations for ahead-of-time compilation, and resetAOT drops that state on the first
 * interpreted execution afterwards.
 */
package com.oracle.truffle.llvm.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;

import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMAsForeignNode.class)
public final class LLVMAsForeignNodeGen extends LLVMAsForeignNode implements GenerateAOT.Provider {

    /**
     * One resolved factory is shared by all three variants and by the uncached node; it is used to
     * create both dispatched and uncached library instances.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LIBRARY_FACTORY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Evaluated only by the frame-based execute; the pointer-based execute receives its value
     * directly.
     */
    @Child private LLVMExpressionNode child;
    /**
     * Bit 0b1 means AOT-prepared state is in place, and bit 0b10 means doForeign is active with
     * foreigns set; 0 means nothing is specialized yet. CompilationFinal makes compiled code treat
     * the bits as constants, so every change must be preceded by an invalidation.
     */
    @CompilerDirectives.CompilationFinal private int state;

    /**
     * Null until the first foreign value is specialized or prepareForAOT runs, and set back to
     * null by resetAOT.
     */
    @Child private LLVMAsForeignLibrary foreigns;

    private LLVMAsForeignNodeGen(LLVMExpressionNode child) {
        this.child = child;
    }

    @Override
    public Object execute(LLVMManagedPointer childValue) {
        int state = this.state;
        // After AOT preparation, the first interpreted call goes through executeAndSpecialize so
        // the pre-activated state is discarded and rebuilt from a real value; compiled code keeps
        // the prepared state.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
            return executeAndSpecialize(childValue);
        }
        if ((state & 0b10) != 0 /* is-exact-active doForeign(Object, LLVMAsForeignLibrary) */) {
            LLVMAsForeignLibrary foreigns_ = this.foreigns;
            // Both the cached library and the guard must hold; a value that was foreign on an
            // earlier call but is not now falls through to respecialization, which then throws.
            if (foreigns_ != null && (foreigns_.isForeign(childValue))) {
                return doForeign(childValue, foreigns_);
            }
        }

        // The state is about to change, so compiled code that assumed the current bits is
        // invalidated before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue);
    }

    @Override
    public Object execute(VirtualFrame frameValue) {
        int state = this.state;
        Object childValue_ = this.child.executeGeneric(frameValue);
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
            return executeAndSpecialize(childValue_);
        }
        if ((state & 0b10) != 0 /* is-exact-active doForeign(Object, LLVMAsForeignLibrary) */) {
            LLVMAsForeignLibrary foreigns_ = this.foreigns;
            if (foreigns_ != null && (foreigns_.isForeign(childValue_))) {
                return doForeign(childValue_, foreigns_);
            }
        }

        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(childValue_);
    }

    /**
     * Shared slow path for both execute methods: it clears AOT state if present, then tests the
     * value with a fresh library and either activates doForeign or throws.
     */
    private Object executeAndSpecialize(Object childValue) {
        int state = this.state;
        if ((state & 0b1) != 0 /* is-active prepareAOT */) {
            resetAOT();
            state = this.state;
        }
        // Each call creates a new dispatched library with a dispatch limit of 3; if the value is
        // foreign, it replaces any library stored earlier.
        LLVMAsForeignLibrary foreigns__ = insert(LIBRARY_FACTORY.createDispatched(3));
        if ((foreigns__.isForeign(childValue))) {
            Objects.requireNonNull(insert(foreigns__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            // The fence orders the library's initialization before the field write, so a thread
            // that sees the new field or state bit sees a fully built library.
            VarHandle.storeStoreFence();
            this.foreigns = foreigns__;
            // The state bit is written after the library field, so fast paths that test 0b10 also
            // find foreigns set.
            state = state | 0b10 /* add-exact-state doForeign(Object, LLVMAsForeignLibrary) */;
            this.state = state;
            return doForeign(childValue, foreigns__);
        } else {
            // The child is named as the node whose result was not accepted, and the offending
            // value is attached.
            throw new UnsupportedSpecializationException(this, new Node[] {this.child}, childValue);
        }
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((state & 0b1) != 0 /* is-active prepareAOT */) {
            return;
        }

        LLVMAsForeignLibrary foreigns_ = insert(LIBRARY_FACTORY.createDispatched(3));
        Objects.requireNonNull(foreigns_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
        VarHandle.storeStoreFence();
        foreigns = foreigns_;
        // Recurses into the library so that its own dispatch state is also prepared for AOT
        // compilation.
        if (foreigns instanceof GenerateAOT.Provider) {
            assert NodeUtil.assertRecursion(foreigns, 1);
            ((GenerateAOT.Provider) foreigns).prepareForAOT(language, root);
        }
        // Activating doForeign makes compiled code include that path; 0b1 then marks the whole
        // state as AOT-provided, so the first interpreted call resets it. Example: 0 becomes 0b10
        // and then 0b11.
        this.state = this.state | 0b10 /* add-exact-state doForeign(Object, LLVMAsForeignLibrary) */;
        this.state = this.state | 0b1 /* add-active prepareAOT */;
    }

    /**
     * Only acts when 0b1 is set; it wipes every bit and the cached library, so the following
     * specialization starts from state 0. Example: 0b11 becomes 0, and foreigns becomes null.
     */
    private void resetAOT() {
        int state = this.state;
        if ((state & 0b1) == 0 /* is-not-active prepareAOT */) {
            return;
        }
        this.state = 0;
        this.foreigns = null;
    }

    @NeverDefault()
    public static LLVMAsForeignNode create(LLVMExpressionNode child) {
        return new LLVMAsForeignNodeGen(child);
    }

    @GeneratedBy(LLVMAsForeignNode.StrictAsForeignNode.class)
    static final class StrictAsForeignNodeGen extends StrictAsForeignNode implements GenerateAOT.Provider {

        private static final Uncached UNCACHED = new Uncached();

        @Child private LLVMExpressionNode child;
        /**
         * Bits: 0b1 marks AOT-prepared state, 0b10 doForeign active, 0b100 means the library used
         * by fallbackGuard is stored, and 0b1000 doFail active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        /**
         * Serves both doForeign and fallbackGuard, which must agree on what counts as foreign.
         */
        @Child private LLVMAsForeignLibrary foreignForeigns;

        private StrictAsForeignNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        /**
         * Returns true only when doFail may take the value. If doForeign is active, the caller has
         * already seen isForeign fail, so the result is true. Otherwise the value must be tested
         * against a stored library and found non-foreign. Example: with state 0b1100, a foreign
         * value gives false, so execution respecializes and adds doForeign instead of failing.
         */
        private boolean fallbackGuard(int state, Object childValue) {
            LLVMAsForeignLibrary foreigns_ = this.foreignForeigns;
            if (!((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */) && (!((state & 0b100) != 0 /* fallback guard cache initialized */) || (foreigns_ == null || foreigns_.isForeign(childValue)))) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(LLVMManagedPointer childValue) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(childValue);
            }
            // One mask test covers both specializations; if neither is active, the loop is skipped
            // and specialization starts at once.
            if ((state & 0b1010) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) || is-active doFail(Object) */) {
                // The loop runs once; break exits to the respecialization path when no active
                // specialization accepts the value.
                while (true) {
                    if ((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */) {
                        LLVMAsForeignLibrary foreigns_ = this.foreignForeigns;
                        if (foreigns_ != null && (foreigns_.isForeign(childValue))) {
                            return doForeign(childValue, foreigns_);
                        }
                    }
                    // doFail is tried after doForeign and only behind fallbackGuard, so a foreign
                    // value never reaches doFail merely because doFail was activated first.
                    if ((state & 0b1000) != 0 /* is-active doFail(Object) */) {
                        if (fallbackGuard(state, childValue)) {
                            return doFail(childValue);
                        }
                    }
                    break;
                }
            }

            // Reached when no active specialization matched, which means new state will be
            // recorded.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object childValue_ = this.child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(childValue_);
            }
            if ((state & 0b1010) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) || is-active doFail(Object) */) {
                while (true) {
                    if ((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */) {
                        LLVMAsForeignLibrary foreigns_ = this.foreignForeigns;
                        if (foreigns_ != null && (foreigns_.isForeign(childValue_))) {
                            return doForeign(childValue_, foreigns_);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active doFail(Object) */) {
                        if (fallbackGuard(state, childValue_)) {
                            return doFail(childValue_);
                        }
                    }
                    break;
                }
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        /**
         * Slow path that stores the fallback guard library on first use, then activates doForeign
         * for foreign values or doFail for all others; both can end up active together.
         */
        private Object executeAndSpecialize(Object childValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active prepareAOT */) {
                resetAOT();
                state = this.state;
            }
            // A new dispatched library with a dispatch limit of 3 is created on every call, even
            // when one is already cached.
            LLVMAsForeignLibrary foreigns__ = insert(LIBRARY_FACTORY.createDispatched(3));
            // Only the first specialization stores the library for fallbackGuard; later calls keep
            // the stored one unless the value is foreign, in which case the field is overwritten
            // below.
            if ((state & 0b100) == 0 /* fallback guard cache not initialized */) {
                Objects.requireNonNull(insert(foreigns__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignForeigns = foreigns__;
                state = state | 0b100 /* fallback guard cache initialized */;
            }
            if ((foreigns__.isForeign(childValue))) {
                Objects.requireNonNull(insert(foreigns__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignForeigns = foreigns__;
                // The 0b100 bit, if added above, is published in the same write as the doForeign
                // bit.
                state = state | 0b10 /* add-exact-state doForeign(Object, LLVMAsForeignLibrary) */;
                this.state = state;
                return doForeign(childValue, foreigns__);
            }
            // Example: a foreign value followed by a non-foreign one gives state 0b110 and then
            // 0b1110, with both specializations active.
            state = state | 0b1000 /* add-active doFail(Object) */;
            this.state = state;
            return doFail(childValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-active prepareAOT */) {
                return;
            }

            LLVMAsForeignLibrary foreigns_ = insert(LIBRARY_FACTORY.createDispatched(3));
            Objects.requireNonNull(foreigns_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            foreignForeigns = foreigns_;
            if (foreignForeigns instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(foreignForeigns, 1);
                ((GenerateAOT.Provider) foreignForeigns).prepareForAOT(language, root);
            }
            this.state = this.state | 0b10 /* add-exact-state doForeign(Object, LLVMAsForeignLibrary) */;
            this.state = this.state | 0b1000 /* add-active doFail(Object) */;
            this.state = this.state | 0b1 /* add-active prepareAOT */;
            this.state = this.state | 0b100 /* fallback guard cache initialized */;
        }

        /**
         * Clears every bit, including 0b100, so the next executeAndSpecialize stores a new guard
         * library.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active prepareAOT */) {
                return;
            }
            this.state = 0;
            this.foreignForeigns = null;
        }

        @NeverDefault()
        public static StrictAsForeignNode create(LLVMExpressionNode child) {
            return new StrictAsForeignNodeGen(child);
        }

        @NeverDefault()
        public static StrictAsForeignNode getUncached() {
            return UNCACHED;
        }

        @GeneratedBy(LLVMAsForeignNode.StrictAsForeignNode.class)
        @DenyReplace
        private static final class Uncached extends StrictAsForeignNode implements UnadoptableNode {

            /**
             * TruffleBoundary keeps the uncached library calls out of compiled code. Each call
             * checks isForeign and then passes a second uncached lookup to doForeign.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object execute(LLVMManagedPointer childValue) {
                if ((LIBRARY_FACTORY.getUncached().isForeign(childValue))) {
                    return doForeign(childValue, LIBRARY_FACTORY.getUncached());
                }

                return doFail(childValue);
            }

            @Override
            public Object execute(VirtualFrame frameValue) {
                // There is no child to evaluate, so only the pointer-taking execute can serve this
                // node.
                throw CompilerDirectives.shouldNotReachHere("This execute method cannot be used for uncached node versions as it requires child nodes to be present. Use an execute method that takes all arguments as parameters.");
            }
        }

    }

    @GeneratedBy(LLVMAsForeignNode.OptionalAsForeignNode.class)
    static final class OptionalAsForeignNodeGen extends OptionalAsForeignNode implements GenerateAOT.Provider {

        @Child private LLVMExpressionNode child;
        /**
         * Bits: 0b1 marks AOT-prepared state, 0b10 doForeign active, 0b100 means the guard library
         * is stored, and 0b1000 doNonForeign active.
         */
        @CompilerDirectives.CompilationFinal private int state;

        @Child private LLVMAsForeignLibrary foreignForeigns;

        private OptionalAsForeignNodeGen(LLVMExpressionNode child) {
            this.child = child;
        }

        /**
         * Same rule as the strict variant: true when doForeign is active, or when the stored
         * library reports the value as not foreign.
         */
        private boolean fallbackGuard(int state, Object childValue) {
            LLVMAsForeignLibrary foreigns_ = this.foreignForeigns;
            if (!((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */) && (!((state & 0b100) != 0 /* fallback guard cache initialized */) || (foreigns_ == null || foreigns_.isForeign(childValue)))) {
                return false;
            }
            return true;
        }

        @Override
        public Object execute(LLVMManagedPointer childValue) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(childValue);
            }
            if ((state & 0b1010) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) || is-active doNonForeign(Object) */) {
                while (true) {
                    if ((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */) {
                        LLVMAsForeignLibrary foreigns_ = this.foreignForeigns;
                        if (foreigns_ != null && (foreigns_.isForeign(childValue))) {
                            return doForeign(childValue, foreigns_);
                        }
                    }
                    // doNonForeign is tried only after doForeign declines and fallbackGuard
                    // agrees, so foreign values always go to doForeign.
                    if ((state & 0b1000) != 0 /* is-active doNonForeign(Object) */) {
                        if (fallbackGuard(state, childValue)) {
                            return doNonForeign(childValue);
                        }
                    }
                    break;
                }
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue);
        }

        @Override
        public Object execute(VirtualFrame frameValue) {
            int state = this.state;
            Object childValue_ = this.child.executeGeneric(frameValue);
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active prepareAOT */) {
                return executeAndSpecialize(childValue_);
            }
            if ((state & 0b1010) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) || is-active doNonForeign(Object) */) {
                while (true) {
                    if ((state & 0b10) != 0 /* is-active doForeign(Object, LLVMAsForeignLibrary) */) {
                        LLVMAsForeignLibrary foreigns_ = this.foreignForeigns;
                        if (foreigns_ != null && (foreigns_.isForeign(childValue_))) {
                            return doForeign(childValue_, foreigns_);
                        }
                    }
                    if ((state & 0b1000) != 0 /* is-active doNonForeign(Object) */) {
                        if (fallbackGuard(state, childValue_)) {
                            return doNonForeign(childValue_);
                        }
                    }
                    break;
                }
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(childValue_);
        }

        /**
         * Slow path for both execute methods: it stores the guard library on first use, then
         * activates doForeign or doNonForeign according to isForeign.
         */
        private Object executeAndSpecialize(Object childValue) {
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active prepareAOT */) {
                resetAOT();
                state = this.state;
            }
            LLVMAsForeignLibrary foreigns__ = insert(LIBRARY_FACTORY.createDispatched(3));
            if ((state & 0b100) == 0 /* fallback guard cache not initialized */) {
                Objects.requireNonNull(insert(foreigns__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignForeigns = foreigns__;
                state = state | 0b100 /* fallback guard cache initialized */;
            }
            if ((foreigns__.isForeign(childValue))) {
                Objects.requireNonNull(insert(foreigns__), "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                VarHandle.storeStoreFence();
                this.foreignForeigns = foreigns__;
                state = state | 0b10 /* add-exact-state doForeign(Object, LLVMAsForeignLibrary) */;
                this.state = state;
                return doForeign(childValue, foreigns__);
            }
            // For a non-foreign value this variant returns through doNonForeign instead of
            // failing; the bit stays set for later calls.
            state = state | 0b1000 /* add-active doNonForeign(Object) */;
            this.state = state;
            return doNonForeign(childValue);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !this.isAdoptable() || ((ReentrantLock) this.getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((state & 0b1) != 0 /* is-active prepareAOT */) {
                return;
            }

            LLVMAsForeignLibrary foreigns_ = insert(LIBRARY_FACTORY.createDispatched(3));
            Objects.requireNonNull(foreigns_, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            VarHandle.storeStoreFence();
            foreignForeigns = foreigns_;
            if (foreignForeigns instanceof GenerateAOT.Provider) {
                assert NodeUtil.assertRecursion(foreignForeigns, 1);
                ((GenerateAOT.Provider) foreignForeigns).prepareForAOT(language, root);
            }
            this.state = this.state | 0b10 /* add-exact-state doForeign(Object, LLVMAsForeignLibrary) */;
            this.state = this.state | 0b1000 /* add-active doNonForeign(Object) */;
            this.state = this.state | 0b1 /* add-active prepareAOT */;
            this.state = this.state | 0b100 /* fallback guard cache initialized */;
        }

        /**
         * Only acts when 0b1 is set, and leaves the node in its unspecialized state with no
         * library stored.
         */
        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0 /* is-not-active prepareAOT */) {
                return;
            }
            this.state = 0;
            this.foreignForeigns = null;
        }

        @NeverDefault()
        public static OptionalAsForeignNode create(LLVMExpressionNode child) {
            return new OptionalAsForeignNodeGen(child);
        }

    }
}
