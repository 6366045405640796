/*
 * Lets NFI code drive a LibFFISignature.SignatureBuilder through NFIBackendSignatureBuilderLibrary
 * by registering an export with two implementations. The uncached one checks argument types on
 * every call and always takes the generic paths. The cached one records in the bit set state_0_
 * which paths have been seen, and keeps short linked caches for addArgument and build, keyed by
 * identity on the builder's current args state. A caller sets a return type, adds arguments, may
 * mark the signature varargs, then builds. Cache lists are published by compare-and-set, so
 * threads that specialize at the same time retry their scan instead of overwriting each other's
 * entries.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.nfi.backend.libffi.LibFFISignature.SignatureBuilder.AddArgument;
import com.oracle.truffle.nfi.backend.libffi.LibFFISignature.SignatureBuilder.Build;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;

import java.lang.invoke.MethodHandles;

@GeneratedBy(LibFFISignature.SignatureBuilder.class)
final class SignatureBuilderGen {

    /**
     * Used only inside the accepts assertions, to check that a SignatureBuilder receiver has no
     * dynamic dispatch target.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    static {
        // Runs when the class loads, so library lookups for SignatureBuilder receivers resolve to
        // these exports.
        LibraryExport.register(LibFFISignature.SignatureBuilder.class, new NFIBackendSignatureBuilderLibraryExports());
    }

    private SignatureBuilderGen() {
    }

    @GeneratedBy(LibFFISignature.SignatureBuilder.class)
    private static final class NFIBackendSignatureBuilderLibraryExports extends LibraryExport<NFIBackendSignatureBuilderLibrary> {

        private NFIBackendSignatureBuilderLibraryExports() {
            super(NFIBackendSignatureBuilderLibrary.class, LibFFISignature.SignatureBuilder.class, false, false, 0);
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createUncached(Object receiver) {
            assert receiver instanceof LibFFISignature.SignatureBuilder;
            return new Uncached();
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createCached(Object receiver) {
            assert receiver instanceof LibFFISignature.SignatureBuilder;
            // Each cached instance starts with state_0_ at zero and empty caches, so every
            // adopting node specializes on its own inputs.
            return new Cached();
        }

        @GeneratedBy(LibFFISignature.SignatureBuilder.class)
        @DenyReplace
        private static final class Uncached extends NFIBackendSignatureBuilderLibrary {

            protected Uncached() {
            }

            @TruffleBoundary
            @Override
            public boolean accepts(Object receiver) {
                // The assertion fails when a SignatureBuilder receiver also reports a dynamic
                // dispatch target, because this export expects static dispatch only.
                assert !(receiver instanceof LibFFISignature.SignatureBuilder) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library " + "export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LibFFISignature.SignatureBuilder;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false keeps this shared instance from being adopted into a node tree.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because it serves every receiver without specializing.
                return NodeCost.MEGAMORPHIC;
            }

            @TruffleBoundary
            @Override
            public void setReturnType(Object receiver, Object type) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                // Only a LibFFIType is accepted as a return type; anything else raises
                // UnsupportedSpecializationException, carrying null nodes plus the builder and the
                // rejected value.
                if (type instanceof LibFFIType) {
                    LibFFIType libffiType_ = (LibFFIType) type;
                    LibFFISignature.SignatureBuilder.SetReturnType.doSet(builder_, libffiType_);
                    return;
                }
                /* Unexpected state. */
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{builder_, type});
            }

            @TruffleBoundary
            @Override
            public void addArgument(Object receiver, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                if (value instanceof LibFFIType) {
                    LibFFIType libffiType_ = (LibFFIType) value;
                    // Always takes the generic add path, passing this library instance on to the
                    // helper.
                    LibFFISignature.SignatureBuilder.AddArgument.doGeneric(builder_, libffiType_, this);
                    return;
                }
                /* Unexpected state. */
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{builder_, value});
            }

            @TruffleBoundary
            @Override
            public Object build(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                // Always takes the generic build path; the per-state signature cache exists only
                // in the cached variant.
                return LibFFISignature.SignatureBuilder.Build.doGeneric(builder_, this);
            }

            @TruffleBoundary
            @Override
            public void makeVarargs(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                // Neither variant specializes varargs marking; both delegate straight to the
                // builder.
                builder_.makeVarargs();
            }

        }

        @GeneratedBy(LibFFISignature.SignatureBuilder.class)
        private static final class Cached extends NFIBackendSignatureBuilderLibrary {

            /**
             * Give volatile reads and compare-and-set on the two cache-head fields, looked up by
             * name, so the strings must match the field names declared below.
             */
            static final InlineSupport.ReferenceField<AddArgumentCachedData> ADD_ARGUMENT_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "addArgument_cached_cache", AddArgumentCachedData.class);
            static final InlineSupport.ReferenceField<BuildCachedData> BUILD_CACHED_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "build_cached_cache", BuildCachedData.class);

            /**
             * Bit 0b1 is setReturnType, 0b10 the addArgument cache, 0b100 generic addArgument,
             * 0b1000 the build cache and 0b10000 generic build; a bit is set only after its path
             * has been taken once.
             */
            @CompilationFinal private int state_0_;
            @CompilationFinal @UnsafeAccessedField private AddArgumentCachedData addArgument_cached_cache;
            @CompilationFinal @UnsafeAccessedField private BuildCachedData build_cached_cache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof LibFFISignature.SignatureBuilder) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library " + "export. Exported receiver with dynamic dispatch found but not expected.";
                return receiver instanceof LibFFISignature.SignatureBuilder;
            }

            @Override
            public void setReturnType(Object receiver, Object type) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library has to sit inside a node tree with a root before it runs.
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                int state_0 = state_0_;
                // The fast path runs only once the specialization bit is set and the type is a
                // LibFFIType; the first call, or a call with any other type, falls through to
                // specialization.
                if ((state_0 & 0b1) != 0 /* is-active setReturnType(SignatureBuilder, LibFFIType) */  && type instanceof LibFFIType) {
                    LibFFIType libffiType_ = (LibFFIType) type;
                    LibFFISignature.SignatureBuilder.SetReturnType.doSet(builder_, libffiType_);
                    return;
                }
                // Invalidates compiled code that assumed the old state before the state is
                // changed, so compiled code never runs with stale bits.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                setReturnTypeAndSpecialize(builder_, type);
                return;
            }

            private void setReturnTypeAndSpecialize(LibFFISignature.SignatureBuilder builder, Object type) {
                int state_0 = state_0_;
                if (type instanceof LibFFIType) {
                    LibFFIType libffiType_ = (LibFFIType) type;
                    // The bit is written before doSet runs, so later calls take the fast path even
                    // if doSet throws.
                    this.state_0_ = state_0 = state_0 | 0b1 /* add-active setReturnType(SignatureBuilder, LibFFIType) */;
                    LibFFISignature.SignatureBuilder.SetReturnType.doSet(builder, libffiType_);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{builder, type});
            }

            @Override
            public NodeCost getCost() {
                int state_0 = state_0_;
                // Only the setReturnType bit decides the cost, so this reports UNINITIALIZED until
                // the first return type is set, whatever addArgument or build have done.
                if ((state_0 & 0b1) == 0b0 /* is-not-active setReturnType(SignatureBuilder, LibFFIType) */) {
                    return NodeCost.UNINITIALIZED;
                } else {
                    return NodeCost.MONOMORPHIC;
                }
            }

            @ExplodeLoop
            @Override
            public void addArgument(Object receiver, Object value) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                int state_0 = state_0_;
                // Entered when either addArgument path is active; the cached list is tried first,
                // then the generic path.
                if ((state_0 & 0b110) != 0 /* is-active addArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary, Cached.AddArgumentCachedData) || addArgument(SignatureBuilder, LibFFIType) */  && value instanceof LibFFIType) {
                    LibFFIType libffiType_ = (LibFFIType) value;
                    if ((state_0 & 0b10) != 0 /* is-active addArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary, Cached.AddArgumentCachedData) */) {
                        AddArgumentCachedData s2_ = addArgument_cached_cache;
                        while (s2_ != null) {
                            // Entries match on the identity of the builder's current ArgsState;
                            // promotion runs only for entries whose state matches, and the
                            // promoted type's info must then agree with the entry.
                            if ((builder_.state == s2_.oldState_)) {
                                NFIBackendSignatureBuilderLibrary thisLibrary_ = this;
                                LibFFIType promotedType = builder_.maybePromote(thisLibrary_, libffiType_);
                                if (AddArgument.isSame(promotedType.typeInfo, s2_.cachedTypeInfo_)) {
                                    // doCached receives the precomputed newState_, so the state
                                    // transition for this argument is not computed again.
                                    AddArgument.doCached(builder_, libffiType_, thisLibrary_, promotedType, s2_.oldState_, s2_.cachedTypeInfo_, s2_.newState_);
                                    return;
                                }
                            }
                            s2_ = s2_.next_;
                        }
                    }
                    // Reached when no cache entry matched, or when the list was cleared on
                    // switching to generic.
                    if ((state_0 & 0b100) != 0 /* is-active addArgument(SignatureBuilder, LibFFIType) */) {
                        NFIBackendSignatureBuilderLibrary thisLibrary_ = this;
                        AddArgument.doGeneric(builder_, libffiType_, thisLibrary_);
                        return;
                    }
                }
                // Any miss leaves compiled code and specializes in the interpreter.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                addArgumentAndSpecialize(builder_, value);
                return;
            }

            private void addArgumentAndSpecialize(LibFFISignature.SignatureBuilder builder, Object value) {
                int state_0 = state_0_;
                if (value instanceof LibFFIType) {
                    LibFFIType libffiType_ = (LibFFIType) value;
                    LibFFIType promotedType = null;
                    NFIBackendSignatureBuilderLibrary lib = null;
                    // Once the generic path is active, the cache is never consulted or extended
                    // again.
                    if ((state_0 & 0b100) == 0 /* is-not-active addArgument(SignatureBuilder, LibFFIType) */) {
                        // retried whenever another thread replaced the cache list concurrently
                        while (true) {
                            int count_ = 0;
                            // Volatile read of the current head; s2_original is what compareAndSet
                            // must still find for the insert to succeed.
                            AddArgumentCachedData s2_ = ADD_ARGUMENT_CACHED_CACHE_UPDATER.getVolatile(this);
                            AddArgumentCachedData s2_original = s2_;
                            while (s2_ != null) {
                                if ((builder.state == s2_.oldState_)) {
                                    lib = this;
                                    promotedType = builder.maybePromote(lib, libffiType_);
                                    if (AddArgument.isSame(promotedType.typeInfo, s2_.cachedTypeInfo_)) {
                                        break;
                                    }
                                }
                                // Counts every entry walked, so after a full scan with no match
                                // count_ equals the list length.
                                count_++;
                                s2_ = s2_.next_;
                            }
                            if (s2_ == null) {
                                lib = this;
                                promotedType = builder.maybePromote(lib, libffiType_);
                                LibFFIType.CachedTypeInfo cachedTypeInfo = promotedType.typeInfo;
                                // count_ < 3 caps the list at three entries: with 0, 1 or 2
                                // entries a new one is added, but a fourth distinct state or type
                                // finds count_ == 3 and falls through to the generic path below.
                                if (AddArgument.isSame(promotedType.typeInfo, cachedTypeInfo) && count_ < 3) {
                                    // The new entry is prepended and points at the old head, so
                                    // the newest key is checked first.
                                    s2_ = new AddArgumentCachedData(s2_original);
                                    s2_.oldState_ = builder.state;
                                    s2_.cachedTypeInfo_ = cachedTypeInfo;
                                    // The follow-up state is computed once here from the old state
                                    // and the type info, then reused on every hit.
                                    s2_.newState_ = s2_.oldState_.addArg(cachedTypeInfo);
                                    // Fails when another thread has replaced the head since the
                                    // volatile read, and then the whole scan repeats against the
                                    // new list.
                                    if (!ADD_ARGUMENT_CACHED_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                        continue;
                                    }
                                    this.state_0_ = state_0 = state_0 | 0b10 /* add-active addArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary, Cached.AddArgumentCachedData) */;
                                }
                            }
                            // Here s2_ is either the matching entry found in the scan or the one
                            // just installed.
                            if (s2_ != null) {
                                AddArgument.doCached(builder, libffiType_, lib, promotedType, s2_.oldState_, s2_.cachedTypeInfo_, s2_.newState_);
                                return;
                            }
                            // Reached only when the limit stopped a new entry from being added;
                            // falls through to the generic switch.
                            break;
                        }
                    }
                    NFIBackendSignatureBuilderLibrary thisLibrary_ = this;
                    // Drops the cache and swaps bit 0b10 for 0b100 in one write, so the fast path
                    // stops walking a list and always takes the generic add from now on.
                    this.addArgument_cached_cache = null;
                    this.state_0_ = state_0 = state_0 & ~0b10 | 0b100 /* add-active addArgument(SignatureBuilder, LibFFIType) */;
                    AddArgument.doGeneric(builder, libffiType_, thisLibrary_);
                    return;
                }
                throw new UnsupportedSpecializationException(this, new Node[]{null, null}, new Object[]{builder, value});
            }

            @ExplodeLoop
            @Override
            public Object build(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                int state_0 = state_0_;
                // Entered when either build path is active; cached entries are tried before the
                // generic build.
                if ((state_0 & 0b11000) != 0 /* is-active build(SignatureBuilder, ArgsState, CachedTypeInfo, NFIBackendSignatureBuilderLibrary, CachedSignatureInfo) || build(SignatureBuilder) */) {
                    NFIBackendSignatureBuilderLibrary thisLibrary_ = this;
                    if ((state_0 & 0b1000) != 0 /* is-active build(SignatureBuilder, ArgsState, CachedTypeInfo, NFIBackendSignatureBuilderLibrary, CachedSignatureInfo) */) {
                        BuildCachedData s2_ = build_cached_cache;
                        while (s2_ != null) {
                            // An entry applies only when both the args state and the return type
                            // info are the very same objects recorded at specialization.
                            if ((builder_.state == s2_.cachedState_)
                                            && (builder_.retTypeInfo == s2_.cachedRetType_)) {
                                return Build.doCached(builder_, s2_.cachedState_, s2_.cachedRetType_, thisLibrary_, s2_.cachedSigInfo_);
                            }
                            s2_ = s2_.next_;
                        }
                    }
                    if ((state_0 & 0b10000) != 0 /* is-active build(SignatureBuilder) */) {
                        // Reached when no cached entry matched, or when the cache was dropped on
                        // switching to generic.
                        return Build.doGeneric(builder_, thisLibrary_);
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return buildAndSpecialize(builder_);
            }

            private Object buildAndSpecialize(LibFFISignature.SignatureBuilder builder) {
                int state_0 = state_0_;
                NFIBackendSignatureBuilderLibrary lib = null;
                // While the generic build is inactive, the scan tries to find or add a cache
                // entry; otherwise it goes straight to the generic build.
                if ((state_0 & 0b10000) == 0 /* is-not-active build(SignatureBuilder) */) {
                    // retried whenever another thread replaced the cache list concurrently
                    while (true) {
                        int count_ = 0;
                        BuildCachedData s2_ = BUILD_CACHED_CACHE_UPDATER.getVolatile(this);
                        BuildCachedData s2_original = s2_;
                        while (s2_ != null) {
                            if ((builder.state == s2_.cachedState_)
                                            && (builder.retTypeInfo == s2_.cachedRetType_)) {
                                lib = this;
                                break;
                            }
                            count_++;
                            s2_ = s2_.next_;
                        }
                        if (s2_ == null) {
                            // A new entry is created only when the builder's recorded return type
                            // info is identical to its return type's current type info, and fewer
                            // than three entries exist.
                            LibFFIType.CachedTypeInfo cachedRetType = builder.retType.typeInfo;
                            if ((builder.retTypeInfo == cachedRetType) && count_ < 3) {
                                s2_ = new BuildCachedData(s2_original);
                                s2_.cachedState_ = builder.state;
                                s2_.cachedRetType_ = cachedRetType;
                                lib = this;
                                // The signature info is prepared once when the entry is created,
                                // before it is published, and doCached reuses it on every later
                                // hit for the same state and return type.
                                s2_.cachedSigInfo_ = LibFFISignature.prepareSignatureInfo(cachedRetType, s2_.cachedState_);
                                // A lost race discards the prepared entry and repeats the scan
                                // against the list another thread installed.
                                if (!BUILD_CACHED_CACHE_UPDATER.compareAndSet(this, s2_original, s2_)) {
                                    continue;
                                }
                                this.state_0_ = state_0 = state_0 | 0b1000 /* add-active build(SignatureBuilder, ArgsState, CachedTypeInfo, NFIBackendSignatureBuilderLibrary, CachedSignatureInfo) */;
                            }
                        }
                        if (s2_ != null) {
                            return Build.doCached(builder, s2_.cachedState_, s2_.cachedRetType_, lib, s2_.cachedSigInfo_);
                        }
                        // Reached when a new entry was refused by the limit or the return type
                        // check; falls through to the generic build.
                        break;
                    }
                }
                NFIBackendSignatureBuilderLibrary thisLibrary_ = this;
                this.build_cached_cache = null;
                // Clears the cache bit and sets the generic bit together with dropping the list,
                // so later builds never consult the cache.
                this.state_0_ = state_0 = state_0 & ~0b1000 | 0b10000 /* add-active build(SignatureBuilder) */;
                return Build.doGeneric(builder, thisLibrary_);
            }

            @Override
            public void makeVarargs(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                assert getRootNode() != null : "Invalid library usage. Cached library must be adopted by a RootNode before it is executed.";
                LibFFISignature.SignatureBuilder builder_ = (LibFFISignature.SignatureBuilder) receiver;
                builder_.makeVarargs();
            }

            /**
             * One addArgument cache node; next_ is final and the other fields are filled in before
             * the node is published by compareAndSet, and are not written after that.
             */
            @GeneratedBy(LibFFISignature.SignatureBuilder.class)
            @DenyReplace
            private static final class AddArgumentCachedData {
                @CompilationFinal final AddArgumentCachedData next_;
                @CompilationFinal LibFFISignature.ArgsState oldState_;
                @CompilationFinal LibFFIType.CachedTypeInfo cachedTypeInfo_;
                @CompilationFinal LibFFISignature.ArgsState newState_;

                AddArgumentCachedData(AddArgumentCachedData next_) {
                    this.next_ = next_;
                }
            }

            /**
             * One build cache node keyed by args state and return type info; its fields are
             * written only before publication, and cachedSigInfo_ holds the signature info
             * prepared for that key.
             */
            @GeneratedBy(LibFFISignature.SignatureBuilder.class)
            @DenyReplace
            private static final class BuildCachedData {
                @CompilationFinal final BuildCachedData next_;
                @CompilationFinal LibFFISignature.ArgsState cachedState_;
                @CompilationFinal LibFFIType.CachedTypeInfo cachedRetType_;
                @CompilationFinal LibFFISignature.CachedSignatureInfo cachedSigInfo_;

                BuildCachedData(BuildCachedData next_) {
                    this.next_ = next_;
                }
            }
        }
    }
}
