/*
 * Connects the receiver type LibFFISignature.SignatureBuilder to
 * NFIBackendSignatureBuilderLibrary, so that the messages setReturnType, addArgument, build and
 * makeVarargs sent to a builder reach its static handlers. Class initialization registers an
 * export object, which hands out either a Cached library that specializes per call site or an
 * Uncached one that always takes the general path. The Cached instance keeps a bit set in
 * stateBits and at most one cached entry each for addArgument and build. The first matching call
 * fills an entry; the first call that misses it drops the entry and switches that message to its
 * generic handler for good.
 */
package com.oracle.truffle.nfi.backend.libffi;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.HostCompilerDirectives;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.UnadoptableNode;
import com.oracle.truffle.nfi.backend.spi.NFIBackendSignatureBuilderLibrary;

import java.lang.invoke.MethodHandles;
import java.util.Objects;

/**
 * Holder class with no instances; it exists for the static registration and the nested export
 * types.
 */
@GeneratedBy(LibFFISignature.SignatureBuilder.class)
final class SignatureBuilderGen {

    /**
     * Resolved once and used only in assertions, to check that a builder receiver does not also
     * answer dynamic dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);

    private SignatureBuilderGen() {
    }

    static {
        // Runs when this class is initialized; until then the library lookup has no export for the
        // builder class.
        LibraryExport.register(LibFFISignature.SignatureBuilder.class, new NFIBackendSignatureBuilderLibraryExports());
    }

    /**
     * Factory that the library machinery asks for per-receiver implementations; both factory
     * methods look at the receiver only in an assertion, so every builder gets the same kind of
     * instance.
     */
    @GeneratedBy(LibFFISignature.SignatureBuilder.class)
    private static final class NFIBackendSignatureBuilderLibraryExports extends LibraryExport<NFIBackendSignatureBuilderLibrary> {

        private NFIBackendSignatureBuilderLibraryExports() {
            // Binds the library type to the exact receiver class; the remaining arguments are
            // passed as fixed values.
            super(NFIBackendSignatureBuilderLibrary.class, LibFFISignature.SignatureBuilder.class, false, false, 0);
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createUncached(Object receiver) {
            assert receiver instanceof LibFFISignature.SignatureBuilder;
            // Holds no state, so a fresh instance can serve any builder without being adopted into
            // a node tree.
            return new Uncached();
        }

        @Override
        protected NFIBackendSignatureBuilderLibrary createCached(Object receiver) {
            assert receiver instanceof LibFFISignature.SignatureBuilder;
            // Each call creates a separate Cached node with empty state, so specialization is per
            // call site and not shared between sites.
            return new Cached();
        }

        /**
         * Library node whose messages first try a specializing fast path. Its caches are
         * compilation-final, so every change to them comes after a transfer to the interpreter
         * that invalidates compiled code.
         */
        @GeneratedBy(LibFFISignature.SignatureBuilder.class)
        private static final class Cached extends NFIBackendSignatureBuilderLibrary {

            /**
             * Field handles bound by name to addArgumentCache and buildCache, so renaming either
             * field would break the lookup at class initialization. They provide the volatile
             * reads and compare-and-set used when a cache entry is installed.
             */
            static final InlineSupport.ReferenceField<AddArgumentCachedData> ADD_ARGUMENT_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "addArgumentCache", AddArgumentCachedData.class);
            static final InlineSupport.ReferenceField<BuildCachedData> BUILD_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "buildCache", BuildCachedData.class);
            /**
             * Bit 0b1 marks cached addArgument, 0b10 generic addArgument, 0b100 cached build and
             * 0b1000 generic build. Bits are only ever added, except that a cached bit is cleared
             * when its generic bit is set.
             */
            @CompilationFinal private int stateBits;
            /**
             * Holds at most one entry, used only while the cached addArgument bit is set; it is
             * set back to null when the message goes generic.
             */
            @SuppressWarnings("unused") @CompilationFinal @UnsafeAccessedField private AddArgumentCachedData addArgumentCache;
            @SuppressWarnings("unused") @CompilationFinal @UnsafeAccessedField private BuildCachedData buildCache;

            protected Cached() {
            }

            @Override
            public boolean accepts(Object arg0Value) {
                // Fails in assertion mode if a builder would route through dynamic dispatch, since
                // this export is registered for the concrete class only.
                assert !(arg0Value instanceof LibFFISignature.SignatureBuilder) || ((DynamicDispatchLibrary) SignatureBuilderGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any other object, including null, is rejected.
                return arg0Value instanceof LibFFISignature.SignatureBuilder;
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public void setReturnType(Object arg0Value, Object arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                // A cached library must sit inside an adopted node tree before it is used.
                assert NFIBackendSignatureBuilderLibraryExports.assertAdopted(this);
                LibFFISignature.SignatureBuilder arg0 = (LibFFISignature.SignatureBuilder) arg0Value;
                // setReturnType has a single case, so no state bits are kept for it.
                if (arg1Value instanceof LibFFIType) {
                    LibFFIType arg1 = (LibFFIType) arg1Value;
                    LibFFISignature.SignatureBuilder.SetReturnType.doSet(arg0, arg1);
                    return;
                } else {
                    // Invalidates compiled code before throwing, so the failing path does not stay
                    // in compiled form.
                    CompilerDirectives.transferToInterpreterAndInvalidate();
                    throw new UnsupportedSpecializationException(this, null, arg0, arg1Value);
                }
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public void addArgument(Object arg0Value, Object arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert NFIBackendSignatureBuilderLibraryExports.assertAdopted(this);
                LibFFISignature.SignatureBuilder arg0 = (LibFFISignature.SignatureBuilder) arg0Value;
                // Read once into a local, so the checks below see one consistent value during this
                // call.
                int state_0 = this.stateBits;
                // Takes the fast path only when some addArgument case is already active and the
                // argument is a LibFFIType. Any other argument falls through to the specializing
                // slow path, which throws.
                if ((state_0 & 0b11) != 0 /* is-active AddArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary, LibFFIType, State, CachedTypeInfo, State) || AddArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary) */ && arg1Value instanceof LibFFIType) {
                    LibFFIType arg1 = (LibFFIType) arg1Value;
                    if ((state_0 & 0b1) != 0 /* is-active AddArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary, LibFFIType, State, CachedTypeInfo, State) */) {
                        AddArgumentCachedData s1_ = this.addArgumentCache;
                        // The cached entry applies only to the very ArgsState object it was made
                        // for, compared by identity; a builder that has reached another state
                        // misses.
                        if (s1_ != null && arg0.state == s1_.oldState) {
                            NFIBackendSignatureBuilderLibrary arg2 = this;
                            // The type is promoted through this library before the type-info
                            // check, so the check and doCached see the promoted type. The original
                            // type is passed along as well.
                            LibFFIType arg3 = arg0.maybePromote(arg2, arg1);
                            // Second guard of the entry: the promoted type's info must match the
                            // cached info. When it does, the entry's precomputed newState is
                            // handed to doCached.
                            if (LibFFISignature.SignatureBuilder.AddArgument.isSame(arg3.typeInfo, s1_.cachedTypeInfo)) {
                                LibFFISignature.SignatureBuilder.AddArgument.doCached(arg0, arg1, arg2, arg3, s1_.oldState, s1_.cachedTypeInfo, s1_.newState);
                                return;
                            }
                        }
                    }
                    // Reached when the cached case is off or its guards missed; if the generic
                    // case is on, it serves every LibFFIType.
                    if ((state_0 & 0b10) != 0 /* is-active AddArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary) */) {
                        {
                            NFIBackendSignatureBuilderLibrary arg2_ = this;
                            LibFFISignature.SignatureBuilder.AddArgument.doGeneric(arg0, arg1, arg2_);
                            return;
                        }
                    }
                }
                // Both cases missed or none is active yet. Compiled code is invalidated because
                // the slow path may rewrite compilation-final fields.
                CompilerDirectives.transferToInterpreterAndInvalidate();
                addArgumentAndSpecialize(arg0, arg1Value);
            }

            @Override
            @HostCompilerDirectives.InliningRoot
            public Object build(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert NFIBackendSignatureBuilderLibraryExports.assertAdopted(this);
                LibFFISignature.SignatureBuilder arg0 = (LibFFISignature.SignatureBuilder) arg0Value;
                int state_0 = this.stateBits;
                // Same shape as addArgument: a cached case keyed on state and return type info,
                // with a generic fallback.
                if ((state_0 & 0b1100) != 0 /* is-active Build(SignatureBuilder, State, CachedTypeInfo, NFIBackendSignatureBuilderLibrary, CachedSignatureInfo) || Build(SignatureBuilder, NFIBackendSignatureBuilderLibrary) */) {
                    if ((state_0 & 0b100) != 0 /* is-active Build(SignatureBuilder, State, CachedTypeInfo, NFIBackendSignatureBuilderLibrary, CachedSignatureInfo) */) {
                        BuildCachedData s4_ = this.buildCache;
                        // Both guards are identity checks: the builder's ArgsState and its
                        // retTypeInfo must be the objects stored in the entry.
                        if (s4_ != null && arg0.state == s4_.cachedState && arg0.retTypeInfo == s4_.cachedRetType) {
                            NFIBackendSignatureBuilderLibrary arg1 = this;
                            // The entry's signature info was prepared once, when the entry was
                            // made, and is reused for every matching build.
                            return LibFFISignature.SignatureBuilder.Build.doCached(arg0, s4_.cachedState, s4_.cachedRetType, arg1, s4_.cachedSigInfo);
                        }
                    }
                    if ((state_0 & 0b1000) != 0 /* is-active Build(SignatureBuilder, NFIBackendSignatureBuilderLibrary) */) {
                        {
                            NFIBackendSignatureBuilderLibrary arg1_ = this;
                            return LibFFISignature.SignatureBuilder.Build.doGeneric(arg0, arg1_);
                        }
                    }
                }
                CompilerDirectives.transferToInterpreterAndInvalidate();
                return buildAndSpecialize(arg0);
            }

            /**
             * A single behavior with no guards, so this message keeps no state bits and calls the
             * builder directly.
             */
            @Override
            public void makeVarargs(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                assert NFIBackendSignatureBuilderLibraryExports.assertAdopted(this);
                ((LibFFISignature.SignatureBuilder) arg0Value).makeVarargs();
                return;
            }

            /**
             * Values captured for one cached addArgument case; all three are non-null once the
             * entry is published.
             */
            @GeneratedBy(LibFFISignature.SignatureBuilder.class)
            @DenyReplace
            private static final class AddArgumentCachedData implements DSLSupport.SpecializationDataNode {

                @CompilationFinal LibFFISignature.ArgsState oldState;
                @CompilationFinal LibFFIType.CachedTypeInfo cachedTypeInfo;
                /**
                 * Result of adding cachedTypeInfo to oldState, computed once at install time so
                 * that later matching calls skip that step.
                 */
                @CompilationFinal LibFFISignature.ArgsState newState;

                AddArgumentCachedData() {
                }
            }

            /**
             * Values captured for one cached build case, keyed on cachedState and cachedRetType.
             */
            @GeneratedBy(LibFFISignature.SignatureBuilder.class)
            @DenyReplace
            private static final class BuildCachedData implements DSLSupport.SpecializationDataNode {

                @CompilationFinal LibFFISignature.ArgsState cachedState;
                @CompilationFinal LibFFIType.CachedTypeInfo cachedRetType;
                /**
                 * Computed by prepareSignatureInfo from the two keys at install time.
                 */
                @CompilationFinal LibFFISignature.CachedSignatureInfo cachedSigInfo;

                BuildCachedData() {
                }
            }

            /**
             * Slow path for addArgument, run in the interpreter. It reuses the single entry if it
             * matches, installs one if none exists, and otherwise switches permanently to the
             * generic case. Example: with stateBits 0, the first call installs an entry and sets
             * bit 0b1. A later call with a different ArgsState finds the entry, misses, and leaves
             * stateBits at 0b10 with no entry.
             */
            private void addArgumentAndSpecialize(LibFFISignature.SignatureBuilder arg0, Object arg1Value) {
                int state_0 = this.stateBits;
                if (arg1Value instanceof LibFFIType) {
                    LibFFIType arg1 = (LibFFIType) arg1Value;
                    {
                        LibFFIType arg3 = null;
                        NFIBackendSignatureBuilderLibrary arg2 = null;
                        NFIBackendSignatureBuilderLibrary thisNode_ = this;
                        // Once generic is active, the cached case is never tried again.
                        if ((state_0 & 0b10) == 0 /* is-not AddArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary) */) {
                            // Loops again only when another thread replaced the entry between the
                            // volatile read and the compare-and-set.
                            while (true) {
                                int count1_ = 0;
                                AddArgumentCachedData s1_ = ADD_ARGUMENT_CACHE_UPDATER.getVolatile(this);
                                AddArgumentCachedData s1_original = s1_;
                                if (s1_ != null) {
                                    // An existing entry matches only for the same ArgsState object
                                    // and matching promoted type info. Either miss counts one
                                    // entry seen and drops it.
                                    if (arg0.state == s1_.oldState) {
                                        arg2 = thisNode_;
                                        arg3 = arg0.maybePromote(arg2, arg1);
                                        if (!(LibFFISignature.SignatureBuilder.AddArgument.isSame(arg3.typeInfo, s1_.cachedTypeInfo))) {
                                            count1_++;
                                            s1_ = null;
                                        }
                                    } else {
                                        count1_++;
                                        s1_ = null;
                                    }
                                }
                                if (s1_ == null) {
                                    // The limit is one entry: a new entry is made only when no
                                    // entry was present at all, so a miss against an existing
                                    // entry never replaces it.
                                    if (count1_ < (1)) {
                                        arg2 = thisNode_;
                                        arg3 = arg0.maybePromote(arg2, arg1);
                                        LibFFIType.CachedTypeInfo cachedTypeInfo__ = arg3.typeInfo;
                                        if (LibFFISignature.SignatureBuilder.AddArgument.isSame(arg3.typeInfo, cachedTypeInfo__)) {
                                            s1_ = new AddArgumentCachedData();
                                            // The builder's current ArgsState becomes the key; a
                                            // null state fails here with NullPointerException
                                            // instead of being cached.
                                            LibFFISignature.ArgsState oldState__ = arg0.state;
                                            Objects.requireNonNull(oldState__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s1_.oldState = oldState__;
                                            Objects.requireNonNull(cachedTypeInfo__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s1_.cachedTypeInfo = cachedTypeInfo__;
                                            // addArg is evaluated now, once, and its result
                                            // stored; a null result also fails the non-null check.
                                            LibFFISignature.ArgsState newState__ = oldState__.addArg(cachedTypeInfo__);
                                            Objects.requireNonNull(newState__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                            s1_.newState = newState__;
                                            // Publishes the entry only if the field still holds
                                            // the value read at the top of this pass; otherwise
                                            // the loop starts over with the newer value.
                                            if (!ADD_ARGUMENT_CACHE_UPDATER.compareAndSet(this, s1_original, s1_)) {
                                                // Retry 1
                                                continue;
                                            }
                                            // The bit is set after the entry is published, so a
                                            // fast path that sees the bit also finds the entry.
                                            state_0 = state_0 | 0b1 /* add-active AddArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary, LibFFIType, State, CachedTypeInfo, State) */;
                                            this.stateBits = state_0;
                                        }
                                    }
                                }
                                if (s1_ != null) {
                                    // Makes sure the cached bit is set when an existing matching
                                    // entry was reused, writing the field only if the value
                                    // changes.
                                    int inliningTarget = state_0 | 0b1 /* add-active AddArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary, LibFFIType, State, CachedTypeInfo, State) */;
                                    if (state_0 != inliningTarget) {
                                        this.stateBits = state_0 = inliningTarget;
                                    }
                                    LibFFISignature.SignatureBuilder.AddArgument.doCached(arg0, arg1, arg2, arg3, s1_.oldState, s1_.cachedTypeInfo, s1_.newState);
                                    return;
                                }
                                // No entry could be used or made, so control falls through to the
                                // generic case.
                                break;
                            }
                        }
                        arg2 = null;
                        arg2 = thisNode_;
                        // The entry is cleared and its bit removed, so the fast path no longer
                        // tries it.
                        this.addArgumentCache = null;
                        // Example: stateBits 0b0101 (cached addArgument and cached build) becomes
                        // (0b0101 & ...1110) | 0b10 = 0b0110.
                        state_0 = (state_0 & 0b11111111111111111111111111111110 /* remove-inactive AddArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary, LibFFIType, State, CachedTypeInfo, State) */) | 0b10 /* add-active AddArgument(SignatureBuilder, LibFFIType, NFIBackendSignatureBuilderLibrary) */;
                        this.stateBits = state_0;
                        LibFFISignature.SignatureBuilder.AddArgument.doGeneric(arg0, arg1, arg2);
                        return;
                    }
                }
                // Reached only when the argument is not a LibFFIType.
                throw new UnsupportedSpecializationException(this, null, arg0, arg1Value);
            }

            /**
             * Slow path for build, parallel to addArgumentAndSpecialize with the same one-entry
             * limit; the entry is keyed on ArgsState and return type info. It has no
             * unsupported-type branch, since build takes no typed argument.
             */
            private Object buildAndSpecialize(LibFFISignature.SignatureBuilder arg0) {
                int state_0 = this.stateBits;
                {
                    NFIBackendSignatureBuilderLibrary arg1 = null;
                    NFIBackendSignatureBuilderLibrary thisNode_ = this;
                    if ((state_0 & 0b1000) == 0 /* is-not Build(SignatureBuilder, NFIBackendSignatureBuilderLibrary) */) {
                        while (true) {
                            int count4_ = 0;
                            BuildCachedData s4_ = BUILD_CACHE_UPDATER.getVolatile(this);
                            BuildCachedData s4_original = s4_;
                            if (s4_ != null) {
                                // A matching existing entry is reused; a mismatch counts one entry
                                // seen and leads to the generic case.
                                if (arg0.state == s4_.cachedState && arg0.retTypeInfo == s4_.cachedRetType) {
                                    arg1 = thisNode_;
                                } else {
                                    count4_++;
                                    s4_ = null;
                                }
                            }
                            if (s4_ == null) {
                                if (count4_ < (1)) {
                                    // The key is read from the return type object and checked
                                    // below against the builder's retTypeInfo. The entry is
                                    // installed only if the two are the same object.
                                    LibFFIType.CachedTypeInfo cachedRetType__ = arg0.retType.typeInfo;
                                    if (arg0.retTypeInfo == cachedRetType__) {
                                        s4_ = new BuildCachedData();
                                        LibFFISignature.ArgsState cachedState__ = arg0.state;
                                        Objects.requireNonNull(cachedState__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s4_.cachedState = cachedState__;
                                        Objects.requireNonNull(cachedRetType__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s4_.cachedRetType = cachedRetType__;
                                        arg1 = thisNode_;
                                        // Signature preparation happens once per installed entry,
                                        // here in the interpreter.
                                        LibFFISignature.CachedSignatureInfo cachedSigInfo__ = LibFFISignature.prepareSignatureInfo(cachedRetType__, cachedState__);
                                        Objects.requireNonNull(cachedSigInfo__, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                                        s4_.cachedSigInfo = cachedSigInfo__;
                                        // Compare-and-set against the value read at the start of
                                        // this pass; a concurrent change restarts the loop.
                                        if (!BUILD_CACHE_UPDATER.compareAndSet(this, s4_original, s4_)) {
                                            // Retry 4
                                            continue;
                                        }
                                        state_0 = state_0 | 0b100 /* add-active Build(SignatureBuilder, State, CachedTypeInfo, NFIBackendSignatureBuilderLibrary, CachedSignatureInfo) */;
                                        this.stateBits = state_0;
                                    }
                                }
                            }
                            if (s4_ != null) {
                                int inliningTarget = state_0 | 0b100 /* add-active Build(SignatureBuilder, State, CachedTypeInfo, NFIBackendSignatureBuilderLibrary, CachedSignatureInfo) */;
                                if (state_0 != inliningTarget) {
                                    this.stateBits = state_0 = inliningTarget;
                                }
                                return LibFFISignature.SignatureBuilder.Build.doCached(arg0, s4_.cachedState, s4_.cachedRetType, arg1, s4_.cachedSigInfo);
                            }
                            break;
                        }
                    }
                    arg1 = null;
                    arg1 = thisNode_;
                    this.buildCache = null;
                    // Clears bit 0b100 and sets 0b1000. For example, stateBits 0b0101 becomes
                    // 0b1001, leaving the addArgument bit untouched.
                    state_0 = (state_0 & 0b11111111111111111111111111111011 /* remove-inactive Build(SignatureBuilder, State, CachedTypeInfo, NFIBackendSignatureBuilderLibrary, CachedSignatureInfo) */) | 0b1000 /* add-active Build(SignatureBuilder, NFIBackendSignatureBuilderLibrary) */;
                    this.stateBits = state_0;
                    return LibFFISignature.SignatureBuilder.Build.doGeneric(arg0, arg1);
                }
            }
        }

        /**
         * Library instance used outside a node tree. Every message is a compilation boundary and
         * keeps no state, so addArgument and build always take their generic handlers.
         */
        @GeneratedBy(LibFFISignature.SignatureBuilder.class)
        @DenyReplace
        private static final class Uncached extends NFIBackendSignatureBuilderLibrary implements UnadoptableNode {

            protected Uncached() {
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object arg0Value) {
                assert !(arg0Value instanceof LibFFISignature.SignatureBuilder) || ((DynamicDispatchLibrary) SignatureBuilderGen.DYNAMIC_DISPATCH_LIBRARY.getUncached()).dispatch(arg0Value) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                return arg0Value instanceof LibFFISignature.SignatureBuilder;
            }

            /**
             * Accepts only LibFFIType return types, like the cached variant, but throws without
             * invalidating, since no compiled state exists here.
             */
            @Override
            @CompilerDirectives.TruffleBoundary
            public void setReturnType(Object arg0Value, Object arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder arg0 = (LibFFISignature.SignatureBuilder) arg0Value;
                if (arg1Value instanceof LibFFIType) {
                    LibFFIType arg1 = (LibFFIType) arg1Value;
                    LibFFISignature.SignatureBuilder.SetReturnType.doSet(arg0, arg1);
                    return;
                } else {
                    throw Uncached.newUnsupportedSpecializationException2(this, arg0, arg1Value);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void addArgument(Object arg0Value, Object arg1Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder arg0 = (LibFFISignature.SignatureBuilder) arg0Value;
                if (arg1Value instanceof LibFFIType) {
                    LibFFIType arg1 = (LibFFIType) arg1Value;
                    {
                        NFIBackendSignatureBuilderLibrary arg2_ = this;
                        // There is no cached case here: each argument goes through doGeneric.
                        LibFFISignature.SignatureBuilder.AddArgument.doGeneric(arg0, arg1, arg2_);
                        return;
                    }
                } else {
                    throw Uncached.newUnsupportedSpecializationException2(this, arg0, arg1Value);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public Object build(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                LibFFISignature.SignatureBuilder arg0 = (LibFFISignature.SignatureBuilder) arg0Value;
                {
                    NFIBackendSignatureBuilderLibrary arg1_ = this;
                    // No cached signature info is passed; doGeneric receives only the builder and
                    // this library.
                    return LibFFISignature.SignatureBuilder.Build.doGeneric(arg0, arg1_);
                }
            }

            @Override
            @CompilerDirectives.TruffleBoundary
            public void makeVarargs(Object arg0Value) {
                assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ((LibFFISignature.SignatureBuilder) arg0Value).makeVarargs();
                return;
            }

            /**
             * Creates the exception that setReturnType and addArgument throw for a non-LibFFIType
             * argument, kept behind a compilation boundary.
             */
            @CompilerDirectives.TruffleBoundary
            private static UnsupportedSpecializationException newUnsupportedSpecializationException2(Node node, Object arg0, Object arg1) {
                return new UnsupportedSpecializationException(node, null, arg0, arg1);
            }
        }
    }

}
