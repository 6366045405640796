/*
 * Turns a value into a Java String by choosing among specialized paths and recording in bit-flag
 * state words which paths have been seen. The outer node handles Java strings, managed pointers
 * whose target is a string, managed pointers to foreign objects, and any other value. The foreign
 * path is handed a nested ForeignReadStringNode, which keeps up to three interop library instances
 * keyed on the object, and whose default path is handed a PointerReadStringNode that caches
 * strings read from up to three read-only addresses. Each execute method tests its active flags on
 * a lock-free fast path and, when none match, falls into executeAndSpecialize, which takes the
 * node lock, adds flags, releases the lock and then runs the chosen path. prepareForAOT presets
 * flags, and the first interpreted call afterwards clears them through resetAOT and specializes
 * from scratch.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.memory.MemoryFence;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.llvm.runtime.library.internal.LLVMAsForeignLibrary;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMReadStringNode.class)
@SuppressWarnings("unused")
public final class LLVMReadStringNodeGen extends LLVMReadStringNode implements GenerateAOT.Provider {

    /**
     * Resolved once per class and used for both the cached and the uncached library instances
     * below.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_ = LibraryFactory.resolve(InteropLibrary.class);

    private static final LibraryFactory<LLVMAsForeignLibrary> AS_FOREIGN_LIBRARY_ = LibraryFactory.resolve(LLVMAsForeignLibrary.class);

    /**
     * Bits: 0b1 AOT preinitialized, 0b10 readString(String), 0b100 readString(LLVMManagedPointer),
     * 0b1000 readForeign, 0b10000 foreigns library created, 0b100000 readOther. It is volatile
     * because the fast path reads it without the lock while executeAndSpecialize writes it under
     * the lock.
     */
    @CompilationFinal private volatile int state;

    /**
     * Usable only once bit 0b10000 is set; before that it may be null.
     */
    @Child private LLVMAsForeignLibrary foreigns;
    @Child private ForeignReadStringNode foreignRead;

    private LLVMReadStringNodeGen() {
    }

    /**
     * Returns false whenever a more specific path should take the value, so readOther keeps its
     * place as the last path. A String gives false only while readString(String) is inactive; once
     * that path is active, the fast path has already handled strings before this guard is reached.
     */
    private boolean fallbackGuard_(int state, Object value) {
        if ((state & 0b10) == 0 /* is-not readString(String) */ && value instanceof String) {
            return false;
        } else if (LLVMTypes.isManagedPointer(value)) {
            LLVMManagedPointer cachedValue = LLVMTypes.asManagedPointer(value);
            if (LLVMReadStringNode.isString(cachedValue)) {
                return false;
            } else {
                LLVMManagedPointer value1 = LLVMTypes.asManagedPointer(value);
                // Before the foreign library exists, any non-string managed pointer counts as
                // possibly foreign, so the guard refuses it and the call goes on to specialize
                // rather than to readOther.
                if ((state & 0b10000) == 0 /* foreigns library not created yet */ || foreigns.isForeign(value1)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String executeWithTarget(Object value) {
        int state = this.state;
        // After prepareForAOT, interpreted calls go straight to executeAndSpecialize, which clears
        // the preset flags on the first call.
        if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT_preinitialized */) {
            return executeAndSpecialize(value);
        }
        if ((state & 0b10) != 0 /* is-active readString(String) */ && value instanceof String) {
            String cachedValue = (String) value;
            return readString(cachedValue);
        }
        // Both managed-pointer paths share one type check; the string test comes first, so a
        // pointer to a string never reaches readForeign.
        if ((state & 0b1100) != 0 /* is-active  readString(LLVMManagedPointer) || readForeign */ && LLVMTypes.isManagedPointer(value)) {
            LLVMManagedPointer cachedValue = LLVMTypes.asManagedPointer(value);
            if ((state & 0b100) != 0 /* is-active readString(LLVMManagedPointer) */ && LLVMReadStringNode.isString(cachedValue)) {
                return readString(cachedValue);
            } else if ((state & 0b1000) != 0 /* is-active readForeign */ && foreigns.isForeign(cachedValue)) {
                return readForeign(cachedValue, this.foreigns, foreignRead);
            }
        }
        if ((state & 0b100000) != 0 /* is-active readOther */ && fallbackGuard_(state, value)) {
            return readOther(value);
        }
        // No active path accepted the value, so code compiled for the current flags is invalidated
        // before specializing.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(value);
    }

    /**
     * Tries the paths in the fixed order String, string pointer, foreign pointer, anything else,
     * and ORs in the flag of the first that fits. Flags only accumulate: a String followed by an
     * Integer leaves 0b100010. The lock is released before the path runs, and hasLock stops the
     * finally block from unlocking a second time.
     */
    private String executeAndSpecialize(Object value) {
        Lock lock = getLock();
        boolean hasLock = true;
        lock.lock();
        try {
            // caches must be reset when preinitialization ends
            if ((state & 0b1) != 0 /* is-active AOT_preinitialized */) {
                resetAOT();
            }
            int oldState = state;
            int newState = oldState;
            if (value instanceof String) {
                String cachedValue = (String) value;
                newState |= 0b10 /* add-active readString(String) */;
                this.state = newState;
                lock.unlock();
                hasLock = false;
                return readString(cachedValue);
            } else if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer cachedValue = LLVMTypes.asManagedPointer(value);
                if (LLVMReadStringNode.isString(cachedValue)) {
                    newState |= 0b100 /* add-active readString(LLVMManagedPointer) */;
                    this.state = newState;
                    lock.unlock();
                    hasLock = false;
                    return readString(cachedValue);
                } else {
                    if ((state & 0b10000) == 0 /* foreigns library not created yet */) {
                        // The library is created and flagged even when the pointer turns out not
                        // to be foreign, so that later guards can call isForeign on it.
                        foreigns = super.insert((AS_FOREIGN_LIBRARY_.createDispatched(3)));
                        newState |= 0b10000 /* foreigns library created */;
                    }
                    if (foreigns.isForeign(cachedValue)) {
                        foreigns = super.insert((AS_FOREIGN_LIBRARY_.createDispatched(3)));
                        foreignRead = super.insert((ForeignReadStringNode.create()));
                        newState |= 0b1000 /* add-active readForeign */;
                        this.state = newState;
                        lock.unlock();
                        hasLock = false;
                        return readForeign(cachedValue, foreigns, foreignRead);
                    }
                }
            }
            // Reached for non-pointers and for managed pointers that are neither strings nor
            // foreign. newState may still carry the library bit set above.
            newState |= 0b100000 /* add-active readOther */;
            this.state = newState;
            lock.unlock();
            hasLock = false;
            return readOther(value);
        } finally {
            if (hasLock) {
                lock.unlock();
            }
        }
    }

    @Override
    public NodeCost getCost() {
        int state = this.state;
        // The mask 0b101110 selects only the four path flags and ignores the AOT and library bits.
        if ((state & 0b101110) == 0) {
            return NodeCost.UNINITIALIZED;
        } else {
            int activeSpecializations = state & 0b101110;
            // x & (x - 1) clears the lowest set bit, so zero means exactly one path is active. For
            // example, 0b100010 & 0b100001 = 0b100000, which is non-zero, so the node is
            // polymorphic.
            if ((activeSpecializations & (activeSpecializations - 1)) == 0) {
                return NodeCost.MONOMORPHIC;
            }
        }
        return NodeCost.POLYMORPHIC;
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
        int state = this.state;
        if ((state & 0b1) != 0 /* is-active AOT_preinitialized */) {
            return;  // already initialized
        }
        // 0b100111 presets the AOT bit plus readString(String), readString(pointer) and readOther.
        // It leaves readForeign and the library bit clear, so foreigns stays unset and the guard
        // sends non-string pointers to specialization.
        this.state = state = state | 0b100111;
    }

    private void resetAOT() {
        int state = this.state;
        if ((state & 0b1) == 0) {
            return;  // already reset
        }
        // Clears every bit, including the library bit, so the next foreign pointer creates a fresh
        // library.
        this.state = 0;
    }

    public static LLVMReadStringNode create() {
        return new LLVMReadStringNodeGen();
    }

    @GeneratedBy(LLVMReadStringNode.ForeignReadStringNode.class)
    static final class ForeignReadStringNodeGen extends ForeignReadStringNode implements GenerateAOT.Provider {

        /**
         * Upper bound on the number of DefaultData entries kept in defaultCache.
         */
        private static final int MAX_DEFAULT_CACHE_SIZE = 3;

        /**
         * Bits: 0b1 AOT preinitialized, 0b10 cached doDefault, 0b100 uncached doDefault.
         */
        @CompilationFinal private volatile int state;

        /**
         * Bit 0b1 bars the cached path once the cache has overflowed; only resetAOT clears it.
         */
        @CompilationFinal private volatile int exclude;

        /**
         * Head of a linked list of entries, newest first, at most MAX_DEFAULT_CACHE_SIZE long.
         */
        @Child private DefaultData defaultCache;
        @Child private PointerReadStringNode defaultRead;

        private ForeignReadStringNodeGen() {
        }

        @ExplodeLoop
        @Override
        protected String execute(LLVMManagedPointer managed, Object key) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT_preinitialized */) {
                return executeAndSpecialize(managed, key);
            }
            if ((state & 0b00000110) != 0 /* is-active  cached doDefault || uncached doDefault */) {
                if ((state & 0b00000010) != 0 /* is-active cached doDefault */) {
                    DefaultData s2_ = defaultCache;
                    // The list is short and fixed in compiled code, so the loop is unrolled into
                    // one library check per entry.
                    while (s2_ != null) {
                        if ((s2_.interop.accepts(key))) {
                            return doDefault(managed, key, s2_.interop, s2_.read);
                        }
                        s2_ = s2_.next;
                    }
                }
                if ((state & 0b00000100) != 0 /* is-active uncached doDefault */) {
                    // The uncached path takes over only after the cached path has been switched
                    // off.
                    return defaultBoundary(state, managed, key);
                }
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(managed, key);
        }

        @CompilerDirectives.TruffleBoundary
        private String defaultBoundary(int state, LLVMManagedPointer managed,
                        Object key) {
            // Registers this node as the current encapsulating node while the uncached library
            // runs, and the finally block restores the previous one.
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node prev_ = encapsulating_.set(this);
            try {
                InteropLibrary defaultInterop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(key);
                return doDefault(managed, key, defaultInterop, defaultRead);
            } finally {
                encapsulating_.set(prev_);
            }
        }

        private String executeAndSpecialize(LLVMManagedPointer managed, Object key) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // caches must be reset when preinitialization ends
                if ((state & 0b1) != 0 /* is-active AOT_preinitialized */) {
                    resetAOT();
                }
                int oldState = state;
                int oldExclude = exclude;
                // The cache is searched or extended only while it has not been excluded.
                if (oldExclude == 0) {
                    DefaultData s3_ = null;

                    int count2_ = 0;
                    s3_ = defaultCache;
                    // count2_ counts the entries passed without a match. With two non-matching
                    // entries it ends at 2, which is below 3, so a third entry is added.
                    if ((oldState & 0b10) != 0 /* is-active cached doDefault */) {
                        while (s3_ != null) {
                            if (s3_.interop.accepts(key)) {
                                break;
                            }
                            s3_ = s3_.next;
                            count2_++;
                        }
                    }

                    if (s3_ == null) {
                        // Checkstyle: stop
                        // @formatter:off
                        if (count2_ < (MAX_DEFAULT_CACHE_SIZE)) {
                            // The new entry links to the old head, then takes its place.
                            s3_ = super.insert(new DefaultData(defaultCache));
                            s3_.interop = s3_.insertAccessor((INTEROP_LIBRARY_.create(key)));
                            s3_.read = s3_.insertAccessor((PointerReadStringNode.create()));
                            // Makes the entry's children visible before defaultCache publishes it
                            // to the unlocked fast path.
                            MemoryFence.storeStore();
                            defaultCache = s3_;
                            state = oldState = oldState | 0b10 /* add-active cached doDefault */;
                        }
                        // @formatter:on
                        // Checkstyle: resume
                    }

                    if (s3_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doDefault(managed, key, s3_.interop, s3_.read);
                    }
                }

                // The cache is full or excluded, so the node switches for good to the uncached
                // path. It sets the exclude bit, drops the cache, clears 0b10 with the mask
                // 0xfffffffd and sets 0b100.
                InteropLibrary defaultInterop = null;
                EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
                Node prev_ = encapsulating_.set(this);
                try {
                    defaultInterop = (InteropLibrary) INTEROP_LIBRARY_.getUncached(key);
                    defaultRead = super.insert((PointerReadStringNode.create()));
                    exclude = oldExclude |= 0b1 /* exclude cached doDefault */;
                    defaultCache = null;
                    oldState = oldState & 0xfffffffd /* remove-active cached doDefault */;
                    state = oldState = oldState | 0b100 /* add-active uncached doDefault */;
                    lock.unlock();
                    hasLock = false;
                    return doDefault(managed, key, defaultInterop, defaultRead);
                } finally {
                    encapsulating_.set(prev_);
                }
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b00000110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                int activeSpecializations = state & 0b00000110;
                if ((activeSpecializations & (activeSpecializations - 1)) == 0) {
                    DefaultData s5_ = defaultCache;
                    // Counts as monomorphic only with no cache list or a single entry.
                    if (s5_ == null || (s5_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT_preinitialized */) {
                return;  // already initialized
            }
            // Only the AOT bit is set here, and no path flag is preset.
            this.state = state = state | 0b1;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;  // already reset
            }
            // Both words are cleared, so a reset node may cache again.
            this.state = 0;
            this.exclude = 0;
        }

        public static ForeignReadStringNode create() {
            return new ForeignReadStringNodeGen();
        }

        @GeneratedBy(LLVMReadStringNode.ForeignReadStringNode.class)
        private static final class DefaultData extends Node {

            @Child DefaultData next;
            @Child InteropLibrary interop;
            @Child PointerReadStringNode read;

            DefaultData(DefaultData next) {
                this.next = next;
            }

            @Override
            public NodeCost getCost() {
                return NodeCost.NONE;
            }

            @SuppressWarnings("unchecked")
            <T extends Node> T insertAccessor(T node) {
                return (T) super.insert(node);
            }

        }
    }

    @GeneratedBy(LLVMReadStringNode.PointerReadStringNode.class)
    static final class PointerReadStringNodeGen extends PointerReadStringNode implements GenerateAOT.Provider {

        /**
         * Upper bound on the number of cached addresses.
         */
        private static final int LIMIT = 3;

        /**
         * Bits: 0b1 AOT preinitialized, 0b10 doCachedPointer, 0b100 doReadString.
         */
        @CompilationFinal private volatile int state;

        @CompilationFinal private volatile int exclude;

        /**
         * Holds plain data rather than child nodes. Each entry stores a string read once from a
         * read-only address.
         */
        @CompilationFinal private CachedPointerData pointerCache;

        private PointerReadStringNodeGen() {
        }

        @ExplodeLoop
        @Override
        protected String execute(Object cachedPointer) {
            int state = this.state;
            if (CompilerDirectives.inInterpreter() && (state & 0b1) != 0 /* is-active AOT_preinitialized */) {
                return executeAndSpecialize(cachedPointer);
            }
            // Both paths need an LLVMPointer; any other value goes to executeAndSpecialize.
            if ((state & 0b00000110) != 0 /* is-active  doCachedPointer || doReadString */ && LLVMTypes.isPointer(cachedPointer)) {
                LLVMPointer value = LLVMTypes.asPointer(cachedPointer);
                if ((state & 0b00000010) != 0 /* is-active doCachedPointer */) {
                    CachedPointerData s1_ = pointerCache;
                    while (s1_ != null) {
                        // The address is compared with isSame. On a hit, the stored string is
                        // returned without reading memory again.
                        if ((s1_.cachedAddress.isSame(value))) {
                            assert isReadOnlyMemory(s1_.cachedAddress);
                            return doCachedPointer(value, s1_.cachedAddress, s1_.result);
                        }
                        s1_ = s1_.next;
                    }
                }
                if ((state & 0b00000100) != 0 /* is-active doReadString */) {
                    return doReadString(value);
                }
            }

            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(cachedPointer);
        }

        private String executeAndSpecialize(Object cachedPointer) {
            Lock lock = getLock();
            boolean hasLock = true;
            lock.lock();
            try {
                // caches must be reset when preinitialization ends
                if ((state & 0b1) != 0 /* is-active AOT_preinitialized */) {
                    resetAOT();
                }
                int oldState = state;
                int oldExclude = exclude;
                if (!LLVMTypes.isPointer(cachedPointer)) {
                    // A non-pointer matches no path. The exception carries this node and the
                    // value.
                    throw new UnsupportedSpecializationException(this, new Node[]{null}, cachedPointer);
                }
                LLVMPointer value = LLVMTypes.asPointer(cachedPointer);
                // As in the foreign node, a set exclude bit skips the cache entirely.
                if (oldExclude == 0) {
                    CachedPointerData s2_ = null;

                    int count1_ = 0;
                    s2_ = pointerCache;
                    if ((oldState & 0b10) != 0 /* is-active doCachedPointer */) {
                        while (s2_ != null) {
                            if (s2_.cachedAddress.isSame(value)) {
                                assert isReadOnlyMemory(s2_.cachedAddress);
                                break;
                            }
                            s2_ = s2_.next;
                            count1_++;
                        }
                    }

                    if (s2_ == null) {
                        {
                            LLVMPointer address = value;
                            // Only read-only memory is cached, because the string is read once now
                            // and reused. For example, three distinct read-only addresses fill the
                            // cache, and a fourth falls through to doReadString.
                            if (address.isSame(value) && isReadOnlyMemory(address)) {
                                if (count1_ < (LIMIT)) {
                                    s2_ = new CachedPointerData(pointerCache);
                                    s2_.cachedAddress = address;
                                    s2_.result = doReadString(address);
                                    // Makes cachedAddress and result visible before pointerCache
                                    // publishes the entry to the unlocked fast path.
                                    MemoryFence.storeStore();
                                    pointerCache = s2_;
                                    state = oldState = oldState | 0b10 /* add-active doCachedPointer */;
                                }
                            }
                        }

                    }

                    if (s2_ != null) {
                        lock.unlock();
                        hasLock = false;
                        return doCachedPointer(value, s2_.cachedAddress, s2_.result);
                    }
                }

                // Reached when the cache is full or the address is not read-only. A single
                // writable address therefore also drops the whole cache and excludes it until
                // reset, after which every call reads memory.
                exclude = oldExclude |= 0b1 /* exclude doCachedPointer */;
                pointerCache = null;
                oldState = oldState & 0xfffffffd /* remove-active doCachedPointer */;
                state = oldState = oldState | 0b100 /* add-active doReadString */;
                lock.unlock();
                hasLock = false;
                return doReadString(value);
            } finally {
                if (hasLock) {
                    lock.unlock();
                }
            }
        }

        @Override
        public NodeCost getCost() {
            int state = this.state;
            if ((state & 0b00000110) == 0) {
                return NodeCost.UNINITIALIZED;
            } else {
                int activeSpecializations = state & 0b00000110;
                if ((activeSpecializations & (activeSpecializations - 1)) == 0) {
                    CachedPointerData s3_ = pointerCache;
                    if (s3_ == null || (s3_.next == null)) {
                        return NodeCost.MONOMORPHIC;
                    }
                }
            }
            return NodeCost.POLYMORPHIC;
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";
            int state = this.state;
            if ((state & 0b1) != 0 /* is-active AOT_preinitialized */) {
                return;  // already initialized
            }
            // The preinitialized node starts with the cache excluded and doReadString active
            // (0b101), so it reads memory on each call until resetAOT clears both words.
            this.exclude = this.exclude | 0b1;
            this.pointerCache = null;
            state = state & 0xfffffffd /* remove-active doCachedPointer */;
            this.state = state = state | 0b101;
        }

        private void resetAOT() {
            int state = this.state;
            if ((state & 0b1) == 0) {
                return;  // already reset
            }
            this.state = 0;
            this.exclude = 0;
        }

        public static PointerReadStringNode create() {
            return new PointerReadStringNodeGen();
        }

        @GeneratedBy(LLVMReadStringNode.PointerReadStringNode.class)
        private static final class CachedPointerData {

            /**
             * These fields are set once before the entry is published and are not changed
             * afterwards, so compiled code treats them as constants.
             */
            @CompilationFinal CachedPointerData next;
            @CompilationFinal LLVMPointer cachedAddress;
            @CompilationFinal String result;

            CachedPointerData(CachedPointerData next) {
                this.next = next;
            }
        }
    }
}
