/*
 * Registers a cached and an uncached implementation of NFIBackendSignatureBuilderLibrary for
 * LibFFISignature.SignatureBuilder receivers. The cached variant keeps per-node state bits that
 * record which paths of setReturnType, addArgument and build are active. When a bit is set and the
 * inputs match, it takes a fast path; otherwise it falls back to the interpreter and a
 * lock-protected specialize method, which sets bits, fills small linked-list caches or switches to
 * a generic path. addArgument caches the transition from an ArgsState plus argument type info to
 * the next state, and build caches a prepared CachedSignatureInfo for each state and return type
 * info. The uncached variant calls the SetReturnType, AddArgument and Build helpers directly,
 * behind a Truffle boundary.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;

import java.util.concurrent.locks.Lock;

/**
 * Holds only static members: the dispatch-library factory, the export registration and the nested
 * export class. The private constructor keeps it from being instantiated.
 */
@GeneratedBy(LibFFISignature.SignatureBuilder.class)
final class SignatureBuilderGen {

    private SignatureBuilderGen() {
    }

    /**
     * Used only inside assertions, to check that an exported SignatureBuilder receiver does not
     * also declare dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs once, when the class is initialized, so that library lookups for SignatureBuilder
        // find the exports below.
        LibraryExport.register(LibFFISignature.SignatureBuilder.class, new LibraryExport[] {new NFIBackendSignatureBuilderLibraryExports()});
    }

    /**
     * Decides, for each receiver, whether library calls go through a specializing node (Cached) or
     * a shared node that is not adopted (Uncached).
     */
    @GeneratedBy(LibFFISignature.SignatureBuilder.class)
    private static final class NFIBackendSignatureBuilderLibraryExports extends LibraryExport<NFIBackendSignatureBuilderLibrary> {

        private NFIBackendSignatureBuilderLibraryExports() {
            // Binds this export to the library and receiver class; the false flag is passed on to
            // the LibraryExport constructor unchanged.
            super(NFIBackendSignatureBuilderLibrary.class, LibFFISignature.SignatureBuilder.class, false);
        }

        /**
         * Returns a fresh Uncached instance on each call; the receiver is only checked by
         * assertion.
         */
        @Override
        protected NFIBackendSignatureBuilderLibrary createUncached(Object receiver) {
            assert receiver instanceof LibFFISignature.SignatureBuilder;
            NFIBackendSignatureBuilderLibrary uncached = new Uncached();
            return uncached;
        }

        /**
         * Each cached library node starts with no state bits and empty caches, so it specializes
         * on its first calls.
         */
        @Override
        protected NFIBackendSignatureBuilderLibrary createCached(Object receiver) {
            assert receiver instanceof LibFFISignature.SignatureBuilder;
            return new Cached();
        }

        /**
         * Node-level implementation whose fields are CompilationFinal: compiled code treats them
         * as constants and recompiles after transferToInterpreterAndInvalidate when the specialize
         * methods change them.
         */
        @GeneratedBy(LibFFISignature.SignatureBuilder.class)
        private static final class Cached extends NFIBackendSignatureBuilderLibrary {

            /**
             * Bit 0x1 is setReturnType doSet, 0x2 and 0x4 are addArgument doCached and doGeneric,
             * 0x8 and 0x10 are build doCached and doGeneric; a zero bit means that path has not
             * been activated yet.
             */
            @CompilerDirectives.CompilationFinal private volatile int stateBits;
            /**
             * Bit 0x1 bars addArgument doCached and bit 0x2 bars build doCached once the generic
             * path has replaced them; set bits are never cleared.
             */
            @CompilerDirectives.CompilationFinal private volatile int excludeBits;

            /**
             * Filled lazily in buildAndSpecialize. The build fast path reads it without a null
             * check, so it relies on specialization having run first.
             */
            @CompilerDirectives.CompilationFinal private TruffleLanguage.ContextReference<LibFFIContext> contextReference;

            /**
             * Head of an at-most-three-entry list, newest first, of addArgument transitions; it is
             * dropped when doGeneric takes over.
             */
            @CompilerDirectives.CompilationFinal private AddArgumentCachedData addArgument_cached_cache;

            /**
             * Head of an at-most-three-entry list of prepared signatures keyed by argument state
             * and return type info.
             */
            @CompilerDirectives.CompilationFinal private BuildCachedData build_cached_cache;

            protected Cached() {
            }

            /**
             * Assumes receivers never use dynamic dispatch, so a plain instanceof check decides
             * acceptance.
             */
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LibFFISignature.SignatureBuilder) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LibFFISignature.SignatureBuilder;
            }

            /**
             * Takes the fast path only when doSet is active and type is a LibFFIType; anything
             * else goes through specialization, which either activates doSet or throws.
             */
            @Override
            public void setReturnType(Object receiver, Object type) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                int stateBits = this.stateBits;
                if ((stateBits & 0x1) != 0 /* is-state_0 doSet */ && type instanceof LibFFIType) {
                    LibFFIType type_ = (LibFFIType) type;
                    LibFFISignature.SignatureBuilder.SetReturnType.doSet(builder_, type_);
                    return;
                }
                // Invalidates compiled code that assumed doSet was inactive, so the next
                // compilation sees the updated state bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                setReturnTypeAndSpecialize(builder_, type);
            }

            /**
             * Reads the state under the node lock and releases the lock before calling doSet, so
             * the helper never runs while the lock is held; the hasLock flag lets finally unlock
             * only on the throwing path.
             */
            private void setReturnTypeAndSpecialize(LibFFISignature.SignatureBuilder builder, Object type) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                try {
                    // A non-LibFFIType argument raises UnsupportedSpecializationException with the
                    // receiver and the type as values, and leaves the state unchanged.
                    if (!(type instanceof LibFFIType)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, builder, type);
                    }
                    LibFFIType type_ = (LibFFIType) type;
                    this.stateBits = stateBits |= 0b1 /* add-state_0 doSet */;
                    lock.unlock();
                    hasLock = false;
                    LibFFISignature.SignatureBuilder.SetReturnType.doSet(builder, type_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Reports UNINITIALIZED until setReturnType has specialized; the addArgument and build
             * bits are not taken into account here.
             */
            @Override
            public NodeCost getCost() {
                int stateBits = this.stateBits;
                if ((stateBits & 0b1) == 0 /* is-not-state_0 doSet */) {
                    return NodeCost.UNINITIALIZED;
                }
                return NodeCost.MONOMORPHIC;
            }

            /**
             * ExplodeLoop lets the compiler unroll the walk over the cache list, which is bounded
             * at three entries.
             */
            @ExplodeLoop
            @Override
            public void addArgument(Object receiver, Object type) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                int stateBits = this.stateBits;
                // Mask 0x6 checks whether either addArgument path is active before the cast; a
                // non-LibFFIType type always goes to specialization.
                if ((stateBits & 0x6) != 0 /* is-state_0 doCached || doGeneric */ && type instanceof LibFFIType) {
                    LibFFIType type_ = (LibFFIType) type;
                    if ((stateBits & 0x2) != 0 /* is-state_0 doCached */) {
                        AddArgumentCachedData s1_ = this.addArgument_cached_cache;
                        if ((s1_ != null)) {
                            while (s1_ != null) {
                                // Matches by reference identity on both the builder's current
                                // ArgsState and the type's CachedTypeInfo, so equal but distinct
                                // objects miss the cache.
                                if ((builder_.state == s1_.oldState && type_.typeInfo == s1_.cachedTypeInfo)) {
                                    LibFFISignature.SignatureBuilder.AddArgument.doCached(builder_, type_, s1_.oldState, s1_.cachedTypeInfo, s1_.newState);
                                    return;
                                }
                                s1_ = s1_.next;
                            }
                        }
                    }
                    // doGeneric is reached only after doCached was excluded, because
                    // specialization clears bit 0x2 when it sets 0x4.
                    if ((stateBits & 0x4) != 0 /* is-state_0 doGeneric */) {
                        LibFFISignature.SignatureBuilder.AddArgument.doGeneric(builder_, type_);
                        return;
                    }
                }
                // Reached on a cache miss or when nothing is active yet; specialization may add an
                // entry or switch to the generic path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                addArgumentAndSpecialize(builder_, type);
            }

            /**
             * Either reuses or adds a cache entry, or switches this node permanently to doGeneric,
             * then runs the chosen path after releasing the lock.
             */
            private void addArgumentAndSpecialize(LibFFISignature.SignatureBuilder builder, Object type) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                int exclude = this.excludeBits;
                try {
                    if (!(type instanceof LibFFIType)) {
                        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, builder, type);
                    }
                    LibFFIType type_ = (LibFFIType) type;
                    // Once doCached is excluded, the method goes straight to the generic switch
                    // below.
                    if ((exclude & 0b1) == 0 /* is-not-excluded doCached */) {
                        int count1_ = 0;
                        AddArgumentCachedData s1_ = this.addArgument_cached_cache;
                        // The list is searched again under the lock, since another thread may have
                        // added a matching entry after the fast path missed; count1_ ends up as
                        // the number of non-matching entries passed.
                        if ((stateBits & 0x2) != 0 /* is-state_0 doCached */) {
                            {
                                while (s1_ != null && !(builder.state == s1_.oldState && type_.typeInfo == s1_.cachedTypeInfo)) {
                                    s1_ = s1_.next;
                                    count1_++;
                                }
                            }
                        }
                        // Entries are added only while count1_ is below 3. Example: with three
                        // non-matching entries count1_ is 3, no entry is made, s1_ stays null and
                        // the node becomes generic.
                        if (s1_ == null) {
                            if (count1_ < (3)) {
                                s1_ = new AddArgumentCachedData(addArgument_cached_cache);
                                s1_.oldState = builder.state;
                                s1_.cachedTypeInfo = type_.typeInfo;
                                // The successor state is computed once, when the entry is created,
                                // so later doCached hits reuse it instead of calling addArg again.
                                s1_.newState = (s1_.oldState).addArg(s1_.cachedTypeInfo);
                                // The new entry is pushed on the front, with the old head as its
                                // next, and publishing it together with bit 0x2 makes it visible
                                // to the fast path.
                                addArgument_cached_cache = s1_;
                                this.stateBits = stateBits |= 0b10 /* add-state_0 doCached */;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            LibFFISignature.SignatureBuilder.AddArgument.doCached(builder, type_, s1_.oldState, s1_.cachedTypeInfo, s1_.newState);
                            return;
                        }
                    }
                    // Sets the exclusion and drops the cache so that doCached is never chosen
                    // again for this node.
                    this.excludeBits = exclude |= 0b1 /* add-excluded doCached */;
                    this.addArgument_cached_cache = null;
                    // Masking with 0xfffffffd clears only bit 0x2. Example: state 0b011 becomes
                    // 0b001, then OR 0b100 gives 0b101, so doSet stays active and addArgument goes
                    // generic.
                    this.stateBits = stateBits = (stateBits & 0xfffffffd /* remove-state_0 doCached */) | 0b100 /* add-state_0 doGeneric */;
                    lock.unlock();
                    hasLock = false;
                    LibFFISignature.SignatureBuilder.AddArgument.doGeneric(builder, type_);
                    return;
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Bounded by the same three-entry limit, so the unrolled loop over build_cached_cache
             * stays small.
             */
            @ExplodeLoop
            @Override
            public Object build(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                int stateBits = this.stateBits;
                // Mask 0x18 covers both build paths; otherwise the node has not specialized build
                // yet.
                if ((stateBits & 0x18) != 0 /* is-state_0 doCached || doGeneric */) {
                    if ((stateBits & 0x8) != 0 /* is-state_0 doCached */) {
                        BuildCachedData s1_ = this.build_cached_cache;
                        if ((s1_ != null)) {
                            {
                                while (s1_ != null) {
                                    // Hits need the same ArgsState object and the same return
                                    // CachedTypeInfo object that the entry was prepared for.
                                    if ((builder_.state == s1_.cachedState && builder_.retTypeInfo == s1_.cachedRetType)) {
                                        TruffleLanguage.ContextReference<LibFFIContext> contextReference_ = this.contextReference;
                                        LibFFIContext context = (LibFFIContext) contextReference_.get();
                                        return LibFFISignature.SignatureBuilder.Build.doCached(builder_, s1_.cachedState, s1_.cachedRetType, context, s1_.cachedSigInfo);
                                    }
                                    s1_ = s1_.next;
                                }
                            }
                        }
                    }
                    // The generic build prepares the signature from the builder and the current
                    // context on each call, with no cache.
                    if ((stateBits & 0x10) != 0 /* is-state_0 doGeneric */) {
                        TruffleLanguage.ContextReference<LibFFIContext> contextReference1 = this.contextReference;
                        LibFFIContext context1 = (LibFFIContext) contextReference1.get();
                        return LibFFISignature.SignatureBuilder.Build.doGeneric(builder_, context1);
                    }
                }
                // Invalidates compiled code before specializing, because the fast path found no
                // active or matching path.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return buildAndSpecialize(builder_);
            }

            /**
             * Mirrors addArgumentAndSpecialize, but also resolves the context reference the first
             * time it is needed and prepares the signature info for each new cache entry.
             */
            private Object buildAndSpecialize(LibFFISignature.SignatureBuilder builder) {
                Lock lock = getLock();
                boolean hasLock = true;
                lock.lock();
                int stateBits = this.stateBits;
                int exclude = this.excludeBits;
                try {
                    if ((exclude & 0b10) == 0 /* is-not-excluded doCached */) {
                        int count1_ = 0;
                        BuildCachedData s1_ = this.build_cached_cache;
                        LibFFIContext context = null;
                        if ((stateBits & 0x8) != 0 /* is-state_0 doCached */) {
                            {
                                // Re-searches under the lock, counting misses toward the
                                // three-entry limit.
                                while (s1_ != null && !(builder.state == s1_.cachedState && builder.retTypeInfo == s1_.cachedRetType)) {
                                    s1_ = s1_.next;
                                    count1_++;
                                }
                                if (s1_ != null) {
                                    TruffleLanguage.ContextReference<LibFFIContext> contextReference_ = this.contextReference;
                                    // The context reference is looked up once per node and then
                                    // stored in the field that the fast path reads.
                                    if (contextReference_ == null) {
                                        this.contextReference = contextReference_ = super.lookupContextReference(LibFFILanguage.class);
                                    }
                                    context = (LibFFIContext) contextReference_.get();
                                }
                            }
                        }
                        if (s1_ == null) {
                            LibFFIType.CachedTypeInfo cachedRetType = builder.retType.typeInfo;
                            // An entry is made only when the builder's recorded retTypeInfo is the
                            // same object as its return type's current typeInfo, and fewer than
                            // three entries exist; otherwise the node goes generic.
                            if (builder.retTypeInfo == cachedRetType && count1_ < (3)) {
                                s1_ = new BuildCachedData(build_cached_cache);
                                s1_.cachedState = builder.state;
                                s1_.cachedRetType = cachedRetType;
                                TruffleLanguage.ContextReference<LibFFIContext> contextReference_ = this.contextReference;
                                if (contextReference_ == null) {
                                    this.contextReference = contextReference_ = super.lookupContextReference(LibFFILanguage.class);
                                }
                                context = (LibFFIContext) contextReference_.get();
                                // Signature preparation uses the context's language together with
                                // the cached return type info and argument state, and its result
                                // is kept so that later hits skip this step.
                                s1_.cachedSigInfo = LibFFISignature.prepareSignatureInfo(context.language, s1_.cachedRetType, s1_.cachedState);
                                build_cached_cache = s1_;
                                // Setting bit 0x8 lets the fast path in build serve this entry
                                // from now on.
                                this.stateBits = stateBits |= 0b1000 /* add-state_0 doCached */;
                            }
                        }
                        if (s1_ != null) {
                            lock.unlock();
                            hasLock = false;
                            return LibFFISignature.SignatureBuilder.Build.doCached(builder, s1_.cachedState, s1_.cachedRetType, context, s1_.cachedSigInfo);
                        }
                    }
                    // Generic fallback: it still makes sure the context reference is set, because
                    // build's doGeneric fast path reads it directly.
                    LibFFIContext context = null;
                    TruffleLanguage.ContextReference<LibFFIContext> contextReference_ = this.contextReference;
                    if (contextReference_ == null) {
                        this.contextReference = contextReference_ = super.lookupContextReference(LibFFILanguage.class);
                    }
                    context = (LibFFIContext) contextReference_.get();
                    // Bit 0x2 in excludeBits bars build doCached from now on; the cache list is
                    // released.
                    this.excludeBits = exclude |= 0b10 /* add-excluded doCached */;
                    this.build_cached_cache = null;
                    // Mask 0xfffffff7 clears only bit 0x8, then 0b10000 activates build doGeneric,
                    // leaving the other bits as they were.
                    this.stateBits = stateBits = (stateBits & 0xfffffff7 /* remove-state_0 doCached */) | 0b10000 /* add-state_0 doGeneric */;
                    lock.unlock();
                    hasLock = false;
                    return LibFFISignature.SignatureBuilder.Build.doGeneric(builder, context);
                } finally {
                    if (hasLock) {
                        lock.unlock();
                    }
                }
            }

            /**
             * Has no specialization state: it forwards straight to the builder after the usage
             * assertions.
             */
            @Override
            public void makeVarargs(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid libray usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                ((LibFFISignature.SignatureBuilder) builder_).makeVarargs();
            }

            /**
             * One cached addArgument transition, meaning the state before, the argument type info,
             * and the state after adding it, linked to the next older entry.
             */
            @GeneratedBy(LibFFISignature.SignatureBuilder.class)
            private static final class AddArgumentCachedData {

                /**
                 * Set in the constructor to the previous list head, so new entries are placed in
                 * front.
                 */
                @CompilerDirectives.CompilationFinal AddArgumentCachedData next;
                @CompilerDirectives.CompilationFinal LibFFISignature.ArgsState oldState;
                @CompilerDirectives.CompilationFinal LibFFIType.CachedTypeInfo cachedTypeInfo;
                @CompilerDirectives.CompilationFinal LibFFISignature.ArgsState newState;

                AddArgumentCachedData(AddArgumentCachedData next) {
                    this.next = next;
                }
            }

            /**
             * One prepared signature, keyed by argument state and return type info, linked to the
             * next older entry.
             */
            @GeneratedBy(LibFFISignature.SignatureBuilder.class)
            private static final class BuildCachedData {

                @CompilerDirectives.CompilationFinal BuildCachedData next;
                @CompilerDirectives.CompilationFinal LibFFISignature.ArgsState cachedState;
                @CompilerDirectives.CompilationFinal LibFFIType.CachedTypeInfo cachedRetType;
                /**
                 * Prepared once, when the entry is created in buildAndSpecialize, and passed to
                 * Build.doCached on every hit.
                 */
                @CompilerDirectives.CompilationFinal LibFFISignature.CachedSignatureInfo cachedSigInfo;

                BuildCachedData(BuildCachedData next) {
                    this.next = next;
                }
            }

        }
        /**
         * Shared implementation without specialization state, used where a node cannot be adopted;
         * every operation runs behind a Truffle boundary.
         */
        @GeneratedBy(LibFFISignature.SignatureBuilder.class)
        private static final class Uncached extends NFIBackendSignatureBuilderLibrary {

            /**
             * Looked up once, when the instance is created, and read on every build call.
             */
            private final TruffleLanguage.ContextReference<LibFFIContext> contextReference = lookupContextReference(LibFFILanguage.class);

            protected Uncached() {
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LibFFISignature.SignatureBuilder) || DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LibFFISignature.SignatureBuilder;
            }

            /**
             * Returns false, so this instance is not adopted into a node tree, and the RootNode
             * assertion of the cached variant does not apply.
             */
            @Override
            public boolean isAdoptable() {
                return false;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * Same type check as the cached path but without state: a non-LibFFIType type always
             * throws.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void setReturnType(Object receiver, Object type) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                if (type instanceof LibFFIType) {
                    LibFFIType type_ = (LibFFIType) type;
                    LibFFISignature.SignatureBuilder.SetReturnType.doSet(builder_, type_);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, builder_, type);
            }

            /**
             * Always uses doGeneric; the per-state transition cache exists only in the cached
             * variant.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public void addArgument(Object receiver, Object type) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                if (type instanceof LibFFIType) {
                    LibFFIType type_ = (LibFFIType) type;
                    LibFFISignature.SignatureBuilder.AddArgument.doGeneric(builder_, type_);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[] {null, null}, builder_, type);
            }

            /**
             * Always prepares the signature generically using the current context, with no
             * per-state cache.
             */
            @CompilerDirectives.TruffleBoundary
            @Override
            public Object build(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                LibFFIContext context = (LibFFIContext) contextReference.get();
                return LibFFISignature.SignatureBuilder.Build.doGeneric(builder_, context);
            }

            @CompilerDirectives.TruffleBoundary
            @Override
            public void makeVarargs(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                ((LibFFISignature.SignatureBuilder) receiver).makeVarargs();
            }
        }
    }
}
