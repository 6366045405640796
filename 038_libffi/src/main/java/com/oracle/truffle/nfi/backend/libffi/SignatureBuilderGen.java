/*
 * Attaches an implementation of NFIBackendSignatureBuilderLibrary to
 * LibFFISignature.SignatureBuilder receivers in two forms: a Cached node that specializes itself
 * on first use, and an Uncached form that always takes the generic route. The Cached form records
 * which paths are active in stateBits. Its addArgument and build messages keep linked inline
 * caches of at most three entries each, keyed on the receiver's state. When a cache overflows or a
 * guard fails, the node switches to the generic path for that message for good. setReturnType
 * checks only the argument type, and makeVarargs delegates straight to the receiver in both forms.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;

import java.lang.invoke.VarHandle;
import java.util.concurrent.locks.Lock;

// @formatter:off
@GeneratedBy(LibFFISignature.SignatureBuilder.class)
@SuppressWarnings("unused")
final class SignatureBuilderGen {

    /**
     * The holder is never instantiated; its only job is the static registration below.
     */
    private SignatureBuilderGen(
                    ) {
    }

    /**
     * Used only inside the accepts assertions, to check that an accepted receiver does not also
     * ask for dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when this class is initialized, so that library lookups for SignatureBuilder
        // receivers find these exports.
        LibraryExport.register(LibFFISignature.SignatureBuilder.class, new NFIBackendSignatureBuilderLibraryExports());
    }

    @GeneratedBy(LibFFISignature.SignatureBuilder.class)
    private static final class NFIBackendSignatureBuilderLibraryExports extends LibraryExport<NFIBackendSignatureBuilderLibrary> {

        private NFIBackendSignatureBuilderLibraryExports() {
            // Binds the exports to NFIBackendSignatureBuilderLibrary with SignatureBuilder as the
            // exact receiver class.
            super(NFIBackendSignatureBuilderLibrary.class, LibFFISignature.SignatureBuilder.class, false, false, 0);
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createUncached(Object receiver) {
            // The type check runs only with assertions enabled. Each call returns a new Uncached
            // instance, which holds no per-receiver data.
            assert receiver instanceof LibFFISignature.SignatureBuilder;
            NFIBackendSignatureBuilderLibrary lib = new Uncached();
            return lib;
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createCached(Object receiver) {
            assert receiver instanceof LibFFISignature.SignatureBuilder;
            // A new Cached node starts with stateBits and excludeBits at zero, so the first call
            // of each specializing message goes through its AndSpecialize method.
            return new Cached();
        }

        @GeneratedBy(LibFFISignature.SignatureBuilder.class)
        private static final class Cached extends NFIBackendSignatureBuilderLibrary {

            /**
             * Bit 0 marks setReturnType active, bit 1 the cached addArgument path, bit 2 the
             * generic addArgument path, bit 3 the cached build path and bit 4 the generic build
             * path. For example, after one setReturnType and one cached addArgument the value is
             * 0b011.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Bit 0 bars the cached addArgument path and bit 1 bars the cached build path. These
             * bits are only ever OR-ed in, so once a message goes generic here it stays generic.
             */
            @CompilerDirectives.CompilationFinal private volatile int excludeBits;

            /**
             * Head of the addArgument cache chain; new entries are prepended, so the newest entry
             * is checked first.
             */
            @Node.Child private AddArgumentCachedData addArgumentCache;
            @Node.Child private BuildCachedData buildCache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver_) {
                // Accepts exactly SignatureBuilder instances; the assertion adds no condition to
                // the returned answer.
                assert !(receiver_ instanceof LibFFISignature.SignatureBuilder) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LibFFISignature.SignatureBuilder;
            }

            @Override
            public void setReturnType(Object receiver_, Object arg0Value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder receiver__ = (LibFFISignature.SignatureBuilder) receiver_;
                // stateBits is read once, so one fast-path decision works from a single snapshot
                // even if another thread specializes meanwhile.
                int state = stateBits;
                if ((state & 0b1) != 0 /* is-state_1 setReturnType(SignatureBuilder, LibFFIType) */ && arg0Value instanceof LibFFIType) {
                    LibFFIType arg0Value_ = (LibFFIType) arg0Value;
                    LibFFISignature.SignatureBuilder.SetReturnType.doSet(receiver__, arg0Value_);
                    return;
                }
                // Reaching this point means the active specializations do not cover this call, so
                // compiled code built on the current state is dropped before the state is changed.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                setReturnTypeAndSpecialize(receiver__, arg0Value);
            }

            @SuppressWarnings("unused")
            private void setReturnTypeAndSpecialize(LibFFISignature.SignatureBuilder receiver_, Object arg0Value) {
                // The lock serializes specialization. stateBits is re-read under it because
                // another thread may have updated it since the fast-path read.
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    {
                        if (arg0Value instanceof LibFFIType) {
                            LibFFIType arg0Value_ = (LibFFIType) arg0Value;
                            // The bit is published before unlocking, and doSet runs without the
                            // lock so that the callee never executes while the lock is held.
                            this.stateBits = state = state | 0b1 /* add-state_1 setReturnType(SignatureBuilder, LibFFIType) */;
                            lock.unlock();
                            hasLock = false;
                            LibFFISignature.SignatureBuilder.SetReturnType.doSet(receiver_, arg0Value_);
                            return;
                        }
                    }
                    // A non-LibFFIType argument leaves the state unchanged, so every such call
                    // comes back through this slow path and throws again.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, receiver_, arg0Value);
                } finally {
                    // hasLock prevents a second unlock on the paths that already released the lock
                    // before calling into the receiver logic.
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public NodeCost getCost() {
                int state = stateBits;
                // Only setReturnType is consulted here, so the cost reports MONOMORPHIC once bit 0
                // is set, whatever the addArgument and build bits are.
                if ((state & 0b1) == 0 /* is-not-state_1 setReturnType(SignatureBuilder, LibFFIType) */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            @ExplodeLoop
            @Override
            public void addArgument(Object receiver_, Object arg0Value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder receiver__ = (LibFFISignature.SignatureBuilder) receiver_;
                int state = stateBits;
                // Mask 0b110 lets the call in if either addArgument path is active; an argument
                // that is not a LibFFIType falls through to specialization, which throws.
                if ((state & 0b110) != 0 /* is-state_1 addArgument(SignatureBuilder, LibFFIType) || is-state_1 addArgument(SignatureBuilder, LibFFIType) */ && arg0Value instanceof LibFFIType) {
                    LibFFIType arg0Value_ = (LibFFIType) arg0Value;
                    if ((state & 0b10) != 0 /* is-state_1 addArgument(SignatureBuilder, LibFFIType) */) {
                        AddArgumentCachedData s0_ = addArgumentCache;
                        if (s0_ != null) {
                            do {
                                // An entry matches only when the receiver's state is the very
                                // object cached as oldState_, and the promoted type's info passes
                                // isSame against the cached info. maybePromote is called once per
                                // entry whose state matches.
                                if (receiver__.state == s0_.oldState_) {
                                    NFIBackendSignatureBuilderLibrary interop = this;
                                    LibFFIType t = receiver__.maybePromote(interop, arg0Value_);
                                    if (LibFFISignature.SignatureBuilder.AddArgument.isSame(t.typeInfo, s0_.cachedTypeInfo_)) {
                                        LibFFISignature.SignatureBuilder.AddArgument.doCached(receiver__, arg0Value_, interop, t, s0_.oldState_, s0_.cachedTypeInfo_, s0_.newState_);
                                        return;
                                    }
                                }
                                s0_ = s0_.next_;
                            } while (s0_ != null);
                        }
                    }
                    // The generic path is tried only after no cached entry matched. If bit 2 is
                    // clear too, the call goes to specialization, which may add a fourth-position
                    // check or switch to generic.
                    if ((state & 0b100) != 0 /* is-state_1 addArgument(SignatureBuilder, LibFFIType) */) {
                        NFIBackendSignatureBuilderLibrary interop = this;
                        LibFFISignature.SignatureBuilder.AddArgument.doGeneric(receiver__, arg0Value_, interop);
                        return;
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                addArgumentAndSpecialize(receiver__, arg0Value);
            }

            @SuppressWarnings("unused")
            private void addArgumentAndSpecialize(LibFFISignature.SignatureBuilder receiver_, Object arg0Value) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    int exclude = excludeBits;
                    {
                        if (arg0Value instanceof LibFFIType) {
                            LibFFIType arg0Value_ = (LibFFIType) arg0Value;
                            NFIBackendSignatureBuilderLibrary interop = null;
                            LibFFIType t = null;
                            // The cached path is attempted only while exclude bit 0 is clear;
                            // after the generic switch, control skips straight to the generic
                            // transition below.
                            if ((exclude & 0b1) == 0 /* is-not-excluded addArgument(SignatureBuilder, LibFFIType) */) {
                                // Counts the entries walked without a match, so it equals the
                                // chain length when nothing matched.
                                int count4_ = 0;
                                {
                                    AddArgumentCachedData s0_ = addArgumentCache;
                                    if ((state & 0b10) != 0 /* is-state_1 addArgument(SignatureBuilder, LibFFIType) */) {
                                        while (s0_ != null) {
                                            if (receiver_.state == s0_.oldState_) {
                                                interop = this;
                                                t = receiver_.maybePromote(interop, arg0Value_);
                                                if (LibFFISignature.SignatureBuilder.AddArgument.isSame(t.typeInfo, s0_.cachedTypeInfo_)) {
                                                    break;
                                                }
                                            }
                                            s0_ = s0_.next_;
                                            count4_++;
                                        }
                                    }
                                    // No entry matched, so a new one is keyed on the receiver's
                                    // current state and the info of the promoted type. The isSame
                                    // guard here compares cti_ with t.typeInfo, the value cti_ was
                                    // read from.
                                    if (s0_ == null) {
                                        interop = this;
                                        t = receiver_.maybePromote(interop, arg0Value_);
                                        LibFFIType.CachedTypeInfo cti_ = t.typeInfo;
                                        if (LibFFISignature.SignatureBuilder.AddArgument.isSame(t.typeInfo, cti_)) {
                                            // The limit is three entries. With three entries in
                                            // the chain and a fourth distinct state/type pair,
                                            // count4_ is 3, nothing is inserted, s0_ stays null,
                                            // and control reaches the generic switch.
                                            if (count4_ < (3)) {
                                                s0_ = super.insert(new AddArgumentCachedData(addArgumentCache));
                                                s0_.oldState_ = receiver_.state;
                                                s0_.cachedTypeInfo_ = cti_;
                                                // The successor state is computed once, when the
                                                // entry is created, by addArg on the old state.
                                                // Cached calls then receive it rather than
                                                // recomputing it.
                                                s0_.newState_ = s0_.oldState_.addArg(cti_);
                                                // The fence makes the entry's fields visible before
                                                // the entry becomes reachable from addArgumentCache,
                                                // because fast-path readers walk the chain without
                                                // the lock.
                                                VarHandle.storeStoreFence();
                                                addArgumentCache = s0_;
                                                this.stateBits = state = state | 0b10 /* add-state_1 addArgument(SignatureBuilder, LibFFIType) */;
                                            }
                                        }
                                    }
                                    // s0_ is non-null either from a match found under the lock or
                                    // from a fresh insert. interop and t were set on both routes
                                    // before doCached receives them.
                                    if (s0_ != null) {
                                        lock.unlock();
                                        hasLock = false;
                                        LibFFISignature.SignatureBuilder.AddArgument.doCached(receiver_, arg0Value_, interop, t, s0_.oldState_, s0_.cachedTypeInfo_, s0_.newState_);
                                        return;
                                    }
                                }
                            }
                            // Switching to generic sets exclude bit 0, drops the whole chain,
                            // clears bit 1 (mask 0xfffffffd) and sets bit 2. From then on the fast
                            // path checks only bit 2.
                            interop = null;
                            interop = this;
                            this.excludeBits = exclude = exclude | 0b1 /* exclude addArgument(SignatureBuilder, LibFFIType) */;
                            this.addArgumentCache = null;
                            state = state & 0xfffffffd /* remove-state_1 addArgument(SignatureBuilder, LibFFIType) */;
                            this.stateBits = state = state | 0b100 /* add-state_1 addArgument(SignatureBuilder, LibFFIType) */;
                            lock.unlock();
                            hasLock = false;
                            LibFFISignature.SignatureBuilder.AddArgument.doGeneric(receiver_, arg0Value_, interop);
                            return;
                        }
                    }
                    // Reached only when the argument is not a LibFFIType.
                    throw new UnsupportedSpecializationException(this, new Node[] {null, null}, receiver_, arg0Value);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @SuppressWarnings("unchecked")
            @ExplodeLoop
            @Override
            public Object build(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder receiver__ = (LibFFISignature.SignatureBuilder) receiver_;
                int state = stateBits;
                // Mask 0b11000 lets the call in if either build path is active. The cached chain
                // is searched before the generic path.
                if ((state & 0b11000) != 0 /* is-state_1 build(SignatureBuilder) || is-state_1 build(SignatureBuilder) */) {
                    if ((state & 0b1000) != 0 /* is-state_1 build(SignatureBuilder) */) {
                        BuildCachedData s0_ = buildCache;
                        if (s0_ != null) {
                            do {
                                // Both keys are compared by reference: the receiver's state object
                                // and its retTypeInfo must be the exact objects stored in the
                                // entry.
                                if (receiver__.state == s0_.cachedState_ && receiver__.retTypeInfo == s0_.cachedRetType_) {
                                    NFIBackendSignatureBuilderLibrary interop = this;
                                    return LibFFISignature.SignatureBuilder.Build.doCached(receiver__, s0_.cachedState_, s0_.cachedRetType_, interop, s0_.cachedSigInfo_);
                                }
                                s0_ = s0_.next_;
                            } while (s0_ != null);
                        }
                    }
                    if ((state & 0b10000) != 0 /* is-state_1 build(SignatureBuilder) */) {
                        NFIBackendSignatureBuilderLibrary interop = this;
                        return LibFFISignature.SignatureBuilder.Build.doGeneric(receiver__, interop);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return buildAndSpecialize(receiver__);
            }

            @SuppressWarnings("unused")
            private Object buildAndSpecialize(LibFFISignature.SignatureBuilder receiver_) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                try {
                    int state = stateBits;
                    int exclude = excludeBits;
                    {
                        NFIBackendSignatureBuilderLibrary interop = null;
                        if ((exclude & 0b10) == 0 /* is-not-excluded build(SignatureBuilder) */) {
                            // Counts the build entries walked without a match, which is then
                            // checked against the limit of three.
                            int count7_ = 0;
                            {
                                BuildCachedData s0_ = buildCache;
                                if ((state & 0b1000) != 0 /* is-state_1 build(SignatureBuilder) */) {
                                    while (s0_ != null) {
                                        if (receiver_.state == s0_.cachedState_ && receiver_.retTypeInfo == s0_.cachedRetType_) {
                                            interop = this;
                                            break;
                                        }
                                        s0_ = s0_.next_;
                                        count7_++;
                                    }
                                }
                                if (s0_ == null) {
                                    // The return-type key is read from retType.typeInfo and must
                                    // be the same reference as receiver.retTypeInfo. If it is not,
                                    // no entry is made, and the switch to generic below follows
                                    // even when the chain has room.
                                    LibFFIType.CachedTypeInfo cachedRetType__ = receiver_.retType.typeInfo;
                                    if (receiver_.retTypeInfo == cachedRetType__) {
                                        if (count7_ < (3)) {
                                            s0_ = super.insert(new BuildCachedData(buildCache));
                                            s0_.cachedState_ = receiver_.state;
                                            s0_.cachedRetType_ = cachedRetType__;
                                            interop = this;
                                            // prepareSignatureInfo runs once per entry, under the
                                            // lock, and its result is handed to every later cached
                                            // build with the same state and return type.
                                            s0_.cachedSigInfo_ = LibFFISignature.prepareSignatureInfo(cachedRetType__, s0_.cachedState_);
                                            // As in addArgument, the entry's fields must be
                                            // visible before buildCache publishes the entry to
                                            // lock-free readers.
                                            VarHandle.storeStoreFence();
                                            buildCache = s0_;
                                            this.stateBits = state = state | 0b1000 /* add-state_1 build(SignatureBuilder) */;
                                        }
                                    }
                                }
                                if (s0_ != null) {
                                    lock.unlock();
                                    hasLock = false;
                                    return LibFFISignature.SignatureBuilder.Build.doCached(receiver_, s0_.cachedState_, s0_.cachedRetType_, interop, s0_.cachedSigInfo_);
                                }
                            }
                        }
                        // Same switch as for addArgument, using exclude bit 1, clearing bit 3
                        // (mask 0xfffffff7) and setting bit 4. After this, build always uses
                        // doGeneric on this node.
                        interop = null;
                        interop = this;
                        this.excludeBits = exclude = exclude | 0b10 /* exclude build(SignatureBuilder) */;
                        this.buildCache = null;
                        state = state & 0xfffffff7 /* remove-state_1 build(SignatureBuilder) */;
                        this.stateBits = state = state | 0b10000 /* add-state_1 build(SignatureBuilder) */;
                        lock.unlock();
                        hasLock = false;
                        return LibFFISignature.SignatureBuilder.Build.doGeneric(receiver_, interop);
                    }
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            @Override
            public void makeVarargs(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder receiver__ = (LibFFISignature.SignatureBuilder) receiver_;
                // makeVarargs has no specializations and touches no state bits, so it never
                // invalidates compiled code.
                receiver__.makeVarargs();
                return;
            }

            @GeneratedBy(LibFFISignature.SignatureBuilder.class)
            private static final class AddArgumentCachedData extends Node {

                @Node.Child AddArgumentCachedData next_;
                /**
                 * These three fields are written only under the lock, before the fence and the
                 * publish of the entry, and are treated as constants afterwards.
                 */
                @CompilerDirectives.CompilationFinal LibFFISignature.ArgsState oldState_;
                @CompilerDirectives.CompilationFinal LibFFIType.CachedTypeInfo cachedTypeInfo_;
                @CompilerDirectives.CompilationFinal LibFFISignature.ArgsState newState_;

                AddArgumentCachedData(AddArgumentCachedData next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    // Cache entries report no cost of their own, so the owning library's getCost
                    // alone describes the node.
                    return NodeCost.NONE;
                }
            }

            @GeneratedBy(LibFFISignature.SignatureBuilder.class)
            private static final class BuildCachedData extends Node {

                @Node.Child BuildCachedData next_;
                @CompilerDirectives.CompilationFinal LibFFISignature.ArgsState cachedState_;
                @CompilerDirectives.CompilationFinal LibFFIType.CachedTypeInfo cachedRetType_;
                @CompilerDirectives.CompilationFinal LibFFISignature.CachedSignatureInfo cachedSigInfo_;

                BuildCachedData(BuildCachedData next_) {
                    this.next_ = next_;
                }

                @Override
                public NodeCost getCost() {
                    return NodeCost.NONE;
                }
            }

        }

        @GeneratedBy(LibFFISignature.SignatureBuilder.class)
        @DenyReplace
        private static final class Uncached extends NFIBackendSignatureBuilderLibrary {

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver_) {
                // Same receiver check as the cached form, run behind a boundary so it stays out of
                // compiled code.
                assert !(receiver_ instanceof LibFFISignature.SignatureBuilder) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver_ instanceof LibFFISignature.SignatureBuilder;
            }

            @Override
            public boolean isAdoptable() {
                // Not adoptable, so one instance can be used without a parent node or root node.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Always reports MEGAMORPHIC, since it never specializes.
                return NodeCost.MEGAMORPHIC;
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void setReturnType(Object receiver_, Object arg0Value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder receiver__ = (LibFFISignature.SignatureBuilder) receiver_;
                // Same type check as the cached slow path, but nothing is recorded, so the check
                // runs on every call.
                if (arg0Value instanceof LibFFIType) {
                    LibFFIType arg0Value_ = (LibFFIType) arg0Value;
                    LibFFISignature.SignatureBuilder.SetReturnType.doSet(receiver__, arg0Value_);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, receiver__, arg0Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void addArgument(Object receiver_, Object arg0Value) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder receiver__ = (LibFFISignature.SignatureBuilder) receiver_;
                // Always takes the generic path with this library as interop; the addArgument
                // inline cache exists only in the Cached form.
                if (arg0Value instanceof LibFFIType) {
                    LibFFIType arg0Value_ = (LibFFIType) arg0Value;
                    NFIBackendSignatureBuilderLibrary interop = this;
                    LibFFISignature.SignatureBuilder.AddArgument.doGeneric(receiver__, arg0Value_, interop);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, receiver__, arg0Value);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public Object build(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder receiver__ = (LibFFISignature.SignatureBuilder) receiver_;
                NFIBackendSignatureBuilderLibrary interop = this;
                // Always builds through doGeneric; no signature info is cached between calls.
                return LibFFISignature.SignatureBuilder.Build.doGeneric(receiver__, interop);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void makeVarargs(Object receiver_) {
                assert accepts(receiver_) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder receiver__ = (LibFFISignature.SignatureBuilder) receiver_;
                // Same direct delegation as the cached form.
                receiver__.makeVarargs();
                return;
            }

        }

    }
}
