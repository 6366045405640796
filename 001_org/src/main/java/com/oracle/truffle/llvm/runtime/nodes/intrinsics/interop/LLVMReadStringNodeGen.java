/*
 * Converts a value into a Java String by choosing at run time among four paths: a value that is
 * already a String, a managed pointer that holds a string, a managed pointer to a foreign object
 * read through an LLVMAsForeignLibrary, and any other value read by a PointerReadStringNode. The
 * outer node records in the bit mask `state` which paths it has taken. On a miss it drops to
 * executeAndSpecialize, which sets a bit, fills the matching cache child and returns the result.
 * Nested below, ForeignReadStringNodeGen keeps up to three interop libraries before switching to
 * one uncached library, and PointerReadStringNodeGen caches up to three strings read from
 * read-only memory before switching to reading on every call. All three nodes honour an
 * AOT-prepared bit, which makes their first interpreted execution clear that state and specialize
 * afresh.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMReadStringNode.class)
public final class LLVMReadStringNodeGen extends LLVMReadStringNode implements GenerateAOT.Provider {

    /**
     * Resolved once per class. ForeignReadStringNodeGen uses it both to create cached interop
     * libraries and to fetch the uncached one.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);
    /**
     * Used in executeAndSpecialize to create a dispatched foreign-check library with a dispatch
     * limit of 3.
     */
    private static final LibraryFactory<LLVMAsForeignLibrary> LL_VM_AS_FOREIGN_LIBRARY = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Bits: 0b1 AOT-prepared, 0b10 readString(String), 0b100 readString(LLVMManagedPointer),
     * 0b1000 readForeign, 0b10000 readOther. Marked compilation-final, so compiled code folds it
     * as a constant and must be invalidated before it changes.
     */
    @CompilationFinal private int state;

    /**
     * Holds the foreign library and the foreign read node. It is published in stages, and its own
     * readForeignState says which parts are ready.
     */
    @Child private ReadForeignData readForeignCache;
    @Child private FallbackData fallbackCache;

    private LLVMReadStringNodeGen() {
    }

    /**
     * Returns true only when no other path could take the value. A String is refused while
     * readString(String) is inactive. A managed pointer is refused when it holds a string, or when
     * the foreign library is missing, not yet marked ready, or reports the pointer as foreign.
     */
    private boolean fallbackGuard(int state, Object value) {
        if (((state & 0b10) == 0 /* is-not-active readString(String) */) && (value instanceof String)) {
            return false;
        }
        if (LLVMTypes.isManagedPointer(value)) {
            LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(value);
            if ((LLVMReadStringNode.isString(managedValue))) {
                return false;
            }
            ReadForeignData s2_ = this.readForeignCache;
            LLVMManagedPointer s2_managedValue__ = (LLVMTypes.asManagedPointer(value));
            // Until the foreign library has been published with bit 0b1, every non-string managed
            // pointer is treated as possibly foreign. Such a pointer goes to respecialization
            // instead of to readOther.
            if (s2_ == null || (s2_.readForeignState & 0b1) == 0 || (s2_.foreigns.isForeign(s2_managedValue__))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String executeWithTarget(Object value) {
        // Reading the field once gives every check below the same snapshot, even if another thread
        // specializes meanwhile.
        int state_ = this.state;
        // Only in the interpreter. Compiled code never sees the AOT bit alone, because it is
        // cleared before any interpreted path runs.
        if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT-prepared*/)) {
            /* AOT-prepared: respecialize for this AST. */
            return executeAndSpecialize(value);
        }
        // 0b11110 covers all four path bits. A node that has never specialized skips straight to
        // executeAndSpecialize.
        if ((state_ & 0b11110) != 0 /* is-active readString(String) || readString(LLVMManagedPointer) || readForeign(LLVMManagedPointer, LLVMAsForeignLibrary, Node) || readOther(Object, PointerReadStringNode) */) {
            if (((state_ & 0b10) != 0 /* is-active readString(String) */) && (value instanceof String)) {
                String value_ = (String) value;
                return readString(value_);
            }
            if (((state_ & 0b1100) != 0 /* is-active readString(LLVMManagedPointer) || readForeign(LLVMManagedPointer, LLVMAsForeignLibrary, Node) */) && (LLVMTypes.isManagedPointer(value))) {
                LLVMManagedPointer value_ = (LLVMTypes.asManagedPointer(value));
                // The string-holding check runs before the foreign check. A managed pointer that
                // is both a string and foreign therefore takes readString.
                if (((state_ & 0b100) != 0 /* is-active readString(LLVMManagedPointer) */) && (LLVMReadStringNode.isString(value_))) {
                    return readString(value_);
                }
                if (((state_ & 0b1000) != 0 /* is-active readForeign(LLVMManagedPointer, LLVMAsForeignLibrary, Node) */)) {
                    ReadForeignData s1_ = this.readForeignCache;
                    // The outer bit 0b1000 and the cache's bit 0b10 are both checked. The cache
                    // object may be published with only its library set.
                    if (s1_ != null && (s1_.readForeignState & 0b10) != 0 /* is-active readForeign(LLVMManagedPointer, LLVMAsForeignLibrary, Node) */ && (s1_.foreigns.isForeign(value_))) {
                        return readForeign(value_, s1_.foreigns, s1_.read);
                    }
                }
            }
            if (((state_ & 0b10000) != 0 /* is-active readOther(Object, PointerReadStringNode) */)) {
                FallbackData s3_ = this.fallbackCache;
                // The guard is re-evaluated per call. This keeps a value that a newer path could
                // take from being sent to readOther.
                if (s3_ != null && fallbackGuard(state_, value)) {
                    return readOther(value, s3_.readOther);
                }
            }
        }
        // Every miss invalidates compiled code first, because the state about to change is
        // compilation-final.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Tries the paths in the same order as executeWithTarget, adds the bit for the first one that
     * matches and returns its result. Apart from resetAOT, bits are only ever added here, never
     * removed.
     */
    private String executeAndSpecialize(Object value) {
        int state_ = this.state;
        // Clearing the AOT state first means the prepared bits do not survive into real
        // specialization.
        if ((state_ & 0b1) != 0 /* is-active AOT-prepared*/) {
            /* Leave the AOT-prepared state before specializing. */
            resetAOT();
            state_ = this.state;
        }
        if (value instanceof String) {
            String value_ = (String) value;
            this.state = state_ = state_ | 0b10 /* add-active readString(String) */;
            return readString(value_);
        }
        // Example: a managed pointer for which isString is false goes on to the foreign check. If
        // the library reports it as not foreign, it falls through to the readOther block below.
        if (LLVMTypes.isManagedPointer(value)) {
            LLVMManagedPointer value_ = LLVMTypes.asManagedPointer(value);
            if ((LLVMReadStringNode.isString(value_))) {
                this.state = state_ = state_ | 0b100 /* add-active readString(LLVMManagedPointer) */;
                return readString(value_);
            }
            {
                // A fresh data node is built on every call here, so its readForeignState starts at
                // 0.
                ReadForeignData readForeignCache = super.insert(new ReadForeignData());
                // Dispatched with limit 3, so the library handles up to three receiver kinds
                // itself before going generic.
                LLVMAsForeignLibrary foreigns__ = (LLVMAsForeignLibrary) readForeignCache.insert((LL_VM_AS_FOREIGN_LIBRARY.createDispatched(3)));
                // The library is published with bit 0b1 before isForeign is asked. fallbackGuard
                // can then use it even when this value turns out not to be foreign.
                if ((readForeignCache.readForeignState & 0b1) == 0 /* is-not-active readForeign(LLVMManagedPointer, LLVMAsForeignLibrary, Node) */) {
                    foreigns__ = Objects.requireNonNull((LLVMAsForeignLibrary) readForeignCache.insert((foreigns__)),
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    readForeignCache.foreigns = foreigns__;
                    readForeignCache.readForeignState = readForeignCache.readForeignState | 0b1 /* add-active readForeign(LLVMManagedPointer, LLVMAsForeignLibrary, Node) */;
                    // The fence makes the fields written above visible to other threads before the
                    // reference to the data node is published.
                    VarHandle.storeStoreFence();
                    this.readForeignCache = readForeignCache;
                    // Later writes go to a copy, leaving the data node that was just published
                    // unchanged.
                    readForeignCache = super.insert(new ReadForeignData(readForeignCache));
                }

                // Only a pointer the library calls foreign gets the read node, bit 0b10 on the
                // cache and bit 0b1000 on this node.
                if ((foreigns__.isForeign(value_))) {
                    ReadForeignData s2_ = readForeignCache;
                    foreigns__ = Objects.requireNonNull((LLVMAsForeignLibrary) readForeignCache.insert((foreigns__)),
                                    "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                    readForeignCache.foreigns = foreigns__;
                    readForeignCache.read = (ForeignReadStringNode) s2_.insert((LLVMReadStringNode.ForeignReadStringNode.create()));
                    readForeignCache.readForeignState = readForeignCache.readForeignState | 0b10 /* add-active readForeign(LLVMManagedPointer, LLVMAsForeignLibrary, Node) */;
                    VarHandle.storeStoreFence();
                    this.readForeignCache = readForeignCache;
                    this.state = state_ = state_ | 0b1000 /* add-active readForeign(LLVMManagedPointer, LLVMAsForeignLibrary, Node) */;
                    return readForeign(value_, foreigns__, readForeignCache.read);
                }
            }
        }
        {
            // Reached by any value that is neither a String nor a managed pointer, and by a
            // managed pointer that is neither a string nor foreign.
            FallbackData fallbackCache = super.insert(new FallbackData());
            fallbackCache.readOther = (LLVMReadStringNode.PointerReadStringNode) fallbackCache.insert((LLVMReadStringNode.PointerReadStringNode.create()));
            // As above, the fence makes the child visible before the reference to it is published.
            VarHandle.storeStoreFence();
            this.fallbackCache = fallbackCache;
            this.state = state_ = state_ | 0b10000 /* add-active readOther(Object, PointerReadStringNode) */;
            return readOther(value, fallbackCache.readOther);
        }
    }

    /**
     * Activates the two string paths and readOther ahead of time, and prepares the readOther node
     * recursively. The foreign path is left unprepared. When the node is adoptable, the caller
     * must hold the AST lock. A second call returns at once.
     */
    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        if ((this.state & 0b1) != 0 /* is-active AOT-prepared*/) {
            return;
        }
        this.state |= 0b10 /* add-active readString(String) */;
        this.state |= 0b100 /* add-active readString(LLVMManagedPointer) */;
        {
            FallbackData fallbackCache_ = super.insert(new FallbackData());
            fallbackCache_.readOther = fallbackCache_.insert((LLVMReadStringNode.PointerReadStringNode.create()));
            VarHandle.storeStoreFence();
            this.fallbackCache = fallbackCache_;
            // The child is then cast to GenerateAOT.Provider and prepared as well. Its own AOT
            // state is therefore set before this node marks itself prepared.
            assert NodeUtil.assertRecursion(fallbackCache_.readOther, 1);
            ((GenerateAOT.Provider) fallbackCache_.readOther).prepareForAOT(language, root);
            this.state |= 0b10000 /* add-active readOther(Object, PointerReadStringNode) */;
        }
        // The AOT bit is set last, after every prepared path and child is in place.
        int state = this.state;
        state |= 0b1; /* add-active AOT-prepared*/
        this.state = state;
    }

    /**
     * Drops all bits and the fallback child, so the next specialization starts as if the node were
     * new. readForeignCache is left as is, since prepareForAOT never fills it.
     */
    private void resetAOT() {
        int state_ = this.state;
        if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared*/) {
            return;
        }
        this.state = 0;
        this.fallbackCache = null;
    }

    /**
     * Factory for the outer node. The result is marked never-default, so callers caching it need
     * no null check.
     */
    @NeverDefault
    public static LLVMReadStringNode create() {
        return new LLVMReadStringNodeGen();
    }

    /**
     * Children for the readForeign path. It is a separate node so it can be inserted under this
     * node and published as one reference.
     */
    @DenyReplace
    @GeneratedBy(LLVMReadStringNode.class)
    private static final class ReadForeignData extends Node implements SpecializationDataNode {

        /**
         * Bit 0b1 is set once the library is stored, and bit 0b10 once the read node is stored as
         * well.
         */
        @CompilationFinal private int readForeignState;
        @Child LLVMAsForeignLibrary foreigns;
        @Child ForeignReadStringNode read;

        ReadForeignData() {
        }

        /**
         * Copies the state and the same child references. executeAndSpecialize then inserts the
         * copy under this node.
         */
        ReadForeignData(ReadForeignData copy) {
            this.readForeignState = copy.readForeignState;
            this.foreigns = copy.foreigns;
            this.read = copy.read;
        }

    }

    /**
     * Holds the PointerReadStringNode used by readOther. It is published only after the child has
     * been inserted.
     */
    @DenyReplace
    @GeneratedBy(LLVMReadStringNode.class)
    private static final class FallbackData extends Node implements SpecializationDataNode {

        @Child PointerReadStringNode readOther;

        FallbackData() {
        }

    }

    /**
     * Reads a string from a foreign object through an InteropLibrary. It keeps a list of at most
     * three libraries, each for receivers it accepts. When a further receiver is not accepted, it
     * replaces the list with a single uncached library used behind a boundary.
     */
    @GeneratedBy(LLVMReadStringNode.ForeignReadStringNode.class)
    static final class ForeignReadStringNodeGen extends LLVMReadStringNode.ForeignReadStringNode implements GenerateAOT.Provider {

        /**
         * Allows atomic compare-and-set on the head of the default0Cache list when two threads
         * specialize at once.
         */
        static final InlineSupport.ReferenceField<Default0Data> DEFAULT_0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "default0Cache", Default0Data.class);

        /**
         * Bits: 0b1 AOT-prepared, 0b10 cached library list, 0b100 uncached library. The last two
         * never hold together after the switch.
         */
        @CompilationFinal private int state;

        @Child @UnsafeAccessedField private Default0Data default0Cache;
        @Child private Default1Data default1Cache;

        private ForeignReadStringNodeGen() {
        }

        /**
         * The list walk is unrolled during compilation. This works because the list holds at most
         * three entries and its links are child fields.
         */
        @ExplodeLoop
        @Override
        protected String execute(LLVMManagedPointer t, Object foreign) {
            int state_ = this.state;
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT-prepared*/)) {
                /* AOT-prepared: respecialize for this AST. */
                return executeAndSpecialize(t, foreign);
            }
            if ((state_ & 0b110) != 0 /* is-active doDefault(LLVMManagedPointer, Object, InteropLibrary, PointerReadStringNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doDefault(LLVMManagedPointer, Object, InteropLibrary, PointerReadStringNode) */) {
                    Default0Data s0_ = this.default0Cache;
                    while (s0_ != null) {
                        // The first entry whose library accepts the receiver wins, and entries are
                        // prepended. A receiver accepted by two entries uses the newer one.
                        if ((s0_.interop.accepts(foreign))) {
                            return doDefault(t, foreign, s0_.interop, s0_.read);
                        }
                        s0_ = s0_.next;
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doDefault(LLVMManagedPointer, Object, InteropLibrary, PointerReadStringNode) */) {
                    Default1Data s1_ = this.default1Cache;
                    if (s1_ != null) {
                        // The uncached path is taken without any accepts check, since the uncached
                        // library is fetched per receiver.
                        return default1Boundary(state_, s1_, t, foreign);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(t, foreign);
        }

        /**
         * The boundary keeps the uncached lookup and its call out of compiled code. Setting the
         * encapsulating node lets the uncached library be associated with this node, and the
         * finally block restores the previous one even on an exception.
         */
        @TruffleBoundary
        private String default1Boundary(int state, Default1Data s1_, LLVMManagedPointer t, Object foreign) {
            Node prev = EncapsulatingNodeReference.getCurrent().set(this);
            try {
                InteropLibrary interop__ = INTEROP_LIBRARY.getUncached(foreign);
                return doDefault(t, foreign, interop__, s1_.read);
            } finally {
                EncapsulatingNodeReference.getCurrent().set(prev);
            }
        }

        private String executeAndSpecialize(LLVMManagedPointer t, Object foreign) {
            int state_ = this.state;
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared*/) {
                /* Leave the AOT-prepared state before specializing. */
                resetAOT();
                state_ = this.state;
            }
            // Once the uncached path is active, the list is never extended again.
            if ((state_ & 0b100) == 0 /* is-not-active doDefault(LLVMManagedPointer, Object, InteropLibrary, PointerReadStringNode) */) {
                // Retried only when the compare-and-set on the list head fails. Every other
                // outcome returns or breaks.
                while (true) {
                    int count0_ = 0;
                    Default0Data currentHead1_ = DEFAULT_0_CACHE_UPDATER.getVolatile(this);
                    Default0Data local_currentHead1__ = currentHead1_;
                    Default0Data s0_ = currentHead1_;
                    while (true) {
                        if (s0_ != null) {
                            if ((s0_.interop.accepts(foreign))) {
                                break;
                            }
                            s0_ = s0_.next;
                            count0_++;
                        } else {
                            break;
                        }
                    }
                    // count0_ is the number of entries passed. Example: with three entries and
                    // none accepting, count0_ is 3, no entry is added, and control reaches the
                    // uncached block.
                    if (s0_ == null && count0_ < 3) {
                        // The new entry links to the head seen at the start of this attempt, which
                        // makes it the new head.
                        s0_ = super.insert(new Default0Data(local_currentHead1__));
                        InteropLibrary interop = s0_.insert((INTEROP_LIBRARY.create(foreign)));
                        interop = Objects.requireNonNull(interop,
                                        "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        s0_.interop = interop;
                        s0_.read = s0_.insert((LLVMReadStringNode.PointerReadStringNode.create()));
                        // If another thread changed the head since it was read, this entry is
                        // dropped and the search reruns on the new list.
                        if (!DEFAULT_0_CACHE_UPDATER.compareAndSet(this, local_currentHead1__, s0_)) {
                            /* The cache head changed concurrently: search again. */
                            continue;
                        }
                        this.state = state_ = state_ | 0b10 /* add-active doDefault(LLVMManagedPointer, Object, InteropLibrary, PointerReadStringNode) */;
                    }
                    if (s0_ != null) {
                        return doDefault(t, foreign, s0_.interop, s0_.read);
                    }
                    // Reached only when the limit of three is full and no entry accepts.
                    break;
                }
            }
            {
                InteropLibrary interop = null;
                Node prev = EncapsulatingNodeReference.getCurrent().set(this);
                try {
                    Default1Data s1_ = super.insert(new Default1Data());
                    interop = INTEROP_LIBRARY.getUncached(foreign);
                    s1_.read = s1_.insert((LLVMReadStringNode.PointerReadStringNode.create()));
                    VarHandle.storeStoreFence();
                    this.default1Cache = s1_;
                    // The list is dropped and bit 0b10 cleared before 0b100 is set. Example: state
                    // 0b10 becomes 0b10 & ~0b10 = 0, then 0 | 0b100 = 0b100.
                    this.default0Cache = null;
                    state_ = state_ & 0xfffffffd /* remove-active doDefault(LLVMManagedPointer, Object, InteropLibrary, PointerReadStringNode) */;
                    this.state = state_ = state_ | 0b100 /* add-active doDefault(LLVMManagedPointer, Object, InteropLibrary, PointerReadStringNode) */;
                    return doDefault(t, foreign, interop, s1_.read);
                } finally {
                    EncapsulatingNodeReference.getCurrent().set(prev);
                }
            }
        }

        /**
         * Only the AOT bit is set. No library is created here, so the first interpreted call still
         * specializes.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared*/) {
                return;
            }
            int state = this.state;
            state |= 0b1; /* add-active AOT-prepared*/
            this.state = state;
        }

        /**
         * Clears every bit, so the next call rebuilds its caches from scratch.
         */
        private void resetAOT() {
            int state_ = this.state;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared*/) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory that returns a new, unspecialized node.
         */
        @NeverDefault
        public static LLVMReadStringNode.ForeignReadStringNode create() {
            return new ForeignReadStringNodeGen();
        }

        /**
         * One entry of the library list. next points to the entry that was head before this one
         * was added.
         */
        @DenyReplace
        @GeneratedBy(LLVMReadStringNode.ForeignReadStringNode.class)
        private static final class Default0Data extends Node implements SpecializationDataNode {

            @Child Default0Data next;
            @Child InteropLibrary interop;
            @Child PointerReadStringNode read;

            Default0Data(Default0Data next) {
                this.next = next;
            }

        }

        /**
         * Holds only the read node. The uncached library is fetched on each call in
         * default1Boundary.
         */
        @DenyReplace
        @GeneratedBy(LLVMReadStringNode.ForeignReadStringNode.class)
        private static final class Default1Data extends Node implements SpecializationDataNode {

            @Child PointerReadStringNode read;

            Default1Data() {
            }

        }

    }

    /**
     * Reads the string at an LLVMPointer. For up to three distinct addresses in read-only memory,
     * the string is read once and cached. Any other pointer switches the node to reading on every
     * call. A value that is not a pointer makes it throw UnsupportedSpecializationException.
     */
    @GeneratedBy(LLVMReadStringNode.PointerReadStringNode.class)
    static final class PointerReadStringNodeGen extends LLVMReadStringNode.PointerReadStringNode implements GenerateAOT.Provider {

        /**
         * Gives compare-and-set access to cachedPointerCache. Specializing threads prepend entries
         * with it.
         */
        static final InlineSupport.ReferenceField<CachedPointerData> CACHED_POINTER_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(),
                        "cachedPointerCache", CachedPointerData.class);

        /**
         * Bits: 0b1 AOT-prepared, 0b10 cached pointer list, 0b100 read every time.
         */
        @CompilationFinal private int state;

        /**
         * Compilation-final rather than a child, because CachedPointerData is a plain object and
         * not a node.
         */
        @CompilationFinal @UnsafeAccessedField private CachedPointerData cachedPointerCache;

        private PointerReadStringNodeGen() {
        }

        /**
         * The unrolled loop compares the pointer against each cached address. On a match it
         * returns the string stored at specialization time, without reading memory again.
         */
        @ExplodeLoop
        @Override
        protected String execute(Object pointer) {
            int state_ = this.state;
            if (CompilerDirectives.inInterpreter() && ((state_ & 0b1) != 0 /* is-active AOT-prepared*/)) {
                /* AOT-prepared: respecialize for this AST. */
                return executeAndSpecialize(pointer);
            }
            if ((state_ & 0b110) != 0 /* is-active doCachedPointer(LLVMPointer, LLVMPointer, String) || doReadString(LLVMPointer) */ && (LLVMTypes.isPointer(pointer))) {
                LLVMPointer pointer_ = (LLVMTypes.asPointer(pointer));
                if ((state_ & 0b10) != 0 /* is-active doCachedPointer(LLVMPointer, LLVMPointer, String) */) {
                    CachedPointerData s0_ = this.cachedPointerCache;
                    while (s0_ != null) {
                        if ((s0_.cachedAddress.isSame(pointer_))) {
                            // Asserts that the read-only check still holds for the cached address.
                            // The cache depends on that guard staying stable.
                            assert DSLSupport.assertIdempotence(isReadOnlyMemory(s0_.cachedAddress));
                            return doCachedPointer(pointer_, s0_.cachedAddress, s0_.result);
                        }
                        s0_ = s0_.next;
                    }
                }
                // A pointer that matches no cached address is read directly once the generic path
                // is active.
                if ((state_ & 0b100) != 0 /* is-active doReadString(LLVMPointer) */) {
                    return doReadString(pointer_);
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(pointer);
        }

        /**
         * Either adds a cached entry for a read-only address or switches to doReadString. It never
         * mixes a new entry with the generic path.
         */
        private String executeAndSpecialize(Object pointer) {
            int state_ = this.state;
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared*/) {
                /* Leave the AOT-prepared state before specializing. */
                resetAOT();
                state_ = this.state;
            }
            if (LLVMTypes.isPointer(pointer)) {
                LLVMPointer pointer_ = LLVMTypes.asPointer(pointer);
                // After the switch to doReadString, no new address is ever cached.
                if ((state_ & 0b100) == 0 /* is-not-active doReadString(LLVMPointer) */) {
                    while (true) {
                        int count0_ = 0;
                        CachedPointerData currentHead2_ = CACHED_POINTER_CACHE_UPDATER.getVolatile(this);
                        CachedPointerData local_currentHead2__ = currentHead2_;
                        CachedPointerData s0_ = currentHead2_;
                        while (true) {
                            if (s0_ == null) {
                                break;
                            }
                            if ((s0_.cachedAddress.isSame(pointer_))) {
                                assert DSLSupport.assertIdempotence(isReadOnlyMemory(s0_.cachedAddress));
                                break;
                            }
                            s0_ = s0_.next;
                            count0_++;
                        }
                        // A new entry needs read-only memory and fewer than three existing
                        // entries. Example: a fourth read-only address reaches the generic block
                        // below.
                        if (s0_ == null) {
                            LLVMPointer cachedAddress_ = pointer_;
                            if (cachedAddress_.isSame(pointer_) && isReadOnlyMemory(cachedAddress_) && count0_ < 3) {
                                s0_ = new CachedPointerData(local_currentHead2__);
                                s0_.cachedAddress = cachedAddress_;
                                // The string is read before the compare-and-set. If that fails,
                                // the result is discarded and the search repeats on the new list.
                                s0_.result = doReadString(cachedAddress_);
                                if (!CACHED_POINTER_CACHE_UPDATER.compareAndSet(this, local_currentHead2__, s0_)) {
                                    /* The cache head changed concurrently: search again. */
                                    continue;
                                }
                                this.state = state_ = state_ | 0b10 /* add-active doCachedPointer(LLVMPointer, LLVMPointer, String) */;
                            }
                        }
                        if (s0_ != null) {
                            return doCachedPointer(pointer_, s0_.cachedAddress, s0_.result);
                        }
                        break;
                    }
                }
                {
                    // Drops the list and replaces bit 0b10 with 0b100. Example: state 0b10 becomes
                    // 0b100, so later calls skip the address comparisons.
                    this.cachedPointerCache = null;
                    state_ = state_ & 0xfffffffd /* remove-active doCachedPointer(LLVMPointer, LLVMPointer, String) */;
                    this.state = state_ = state_ | 0b100 /* add-active doReadString(LLVMPointer) */;
                    return doReadString(pointer_);
                }
            }
            // The null argument stands in for child nodes, which this node has none of.
            throw new UnsupportedSpecializationException(this, null, pointer);
        }

        /**
         * Chooses the generic doReadString path in advance, because AOT preparation has no pointer
         * to cache. It then sets the AOT bit.
         */
        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            if ((this.state & 0b1) != 0 /* is-active AOT-prepared*/) {
                return;
            }
            this.cachedPointerCache = null;
            this.state &= 0xfffffffd /* remove-active doCachedPointer(LLVMPointer, LLVMPointer, String) */;
            this.state |= 0b100 /* add-active doReadString(LLVMPointer) */;
            int state = this.state;
            state |= 0b1; /* add-active AOT-prepared*/
            this.state = state;
        }

        /**
         * Clearing the state also clears the generic bit set by prepareForAOT. Specialization may
         * therefore cache addresses again.
         */
        private void resetAOT() {
            int state_ = this.state;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared*/) {
                return;
            }
            this.state = 0;
        }

        /**
         * Factory that returns a new node with an empty address cache.
         */
        @NeverDefault
        public static LLVMReadStringNode.PointerReadStringNode create() {
            return new PointerReadStringNodeGen();
        }

        /**
         * One immutable link of the address cache. It is not a node and needs no insert.
         */
        @DenyReplace
        @GeneratedBy(LLVMReadStringNode.PointerReadStringNode.class)
        private static final class CachedPointerData implements SpecializationDataNode {

            /**
             * Final, so a list head read by one thread always leads to a complete chain.
             */
            @CompilerDirectives.CompilationFinal final CachedPointerData next;
            @CompilerDirectives.CompilationFinal LLVMPointer cachedAddress;
            @CompilerDirectives.CompilationFinal String result;

            CachedPointerData(CachedPointerData next) {
                this.next = next;
            }

        }

    }

}
