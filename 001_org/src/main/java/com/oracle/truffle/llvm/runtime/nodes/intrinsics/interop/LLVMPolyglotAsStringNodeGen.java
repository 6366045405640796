/*
 * Evaluates four child expressions (a polyglot value, a destination buffer, a buffer length and a
 * charset) and passes them to doAsString, which returns a long. A bit field in each class records
 * which specializations are active, so later executions can skip type checks. The nested classes
 * apply the same scheme to three other steps: encoding a String or a managed pointer into a
 * ByteBuffer, encoding boxed interop values through InteropLibrary (up to three cached libraries,
 * then one uncached library), and copying buffer bytes to a pointer through store nodes cached per
 * ByteBuffer class. In every class, bit 0 of the state marks AOT preparation: prepareForAOT sets
 * it, and the next interpreted execution clears the state through resetAOT_ and specializes again
 * from the real values. When a fast path misses, it deoptimizes with
 * transferToInterpreterAndInvalidate and enters executeAndSpecialize, which either activates a
 * specialization or throws UnsupportedSpecializationException.
 */
package com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.DSLSupport.SpecializationDataNode;
import com.oracle.truffle.api.dsl.GenerateAOT;
import com.oracle.truffle.api.dsl.GenerateAOT.Provider;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.InlineSupport;
import com.oracle.truffle.api.dsl.InlineSupport.UnsafeAccessedField;
import com.oracle.truffle.api.dsl.NeverDefault;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeUtil;
import com.oracle.truffle.api.nodes.RootNode;
import com.oracle.truffle.api.nodes.UnexpectedResultException;
import com.oracle.truffle.api.profiles.BranchProfile;
import com.oracle.truffle.llvm.runtime.interop.LLVMAsForeignNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMExpressionNode;
import com.oracle.truffle.llvm.runtime.nodes.api.LLVMTypes;
import com.oracle.truffle.llvm.runtime.nodes.intrinsics.interop.LLVMReadCharsetNode.LLVMCharset;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode;
import com.oracle.truffle.llvm.runtime.nodes.memory.store.LLVMI8StoreNode.LLVMI8OffsetStoreNode;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.pointer.LLVMPointer;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.nio.ByteBuffer;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

@GeneratedBy(LLVMPolyglotAsString.class)
public final class LLVMPolyglotAsStringNodeGen extends LLVMPolyglotAsString implements GenerateAOT.Provider {

    /**
     * Resolved once and shared by all instances; BoxedEncodeStringNodeGen uses it both to create
     * cached libraries bound to a value and to fetch uncached ones.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

    /**
     * Operand children, evaluated on every execution in the order object, buffer, buflen, charset
     * before any specialization check.
     */
    @Node.Child private LLVMExpressionNode object;
    @Node.Child private LLVMExpressionNode buffer;
    @Node.Child private LLVMExpressionNode buflen;
    @Node.Child private LLVMReadCharsetNode charset;

    /**
     * Bit 0b1 marks AOT preparation and bit 0b10 marks doAsString as active. Because the field is
     * compilation-final, compiled code treats it as a constant, so every change to it happens
     * after transferToInterpreterAndInvalidate or during specialization in the interpreter.
     */
    @CompilationFinal private int state;

    private LLVMPolyglotAsStringNodeGen(LLVMExpressionNode object, LLVMExpressionNode buffer, LLVMExpressionNode buflen, LLVMReadCharsetNode charset) {
        this.object = object;
        this.buffer = buffer;
        this.buflen = buflen;
        this.charset = charset;
    }

    @Override
    public Object executeGeneric(VirtualFrame frameValue) {
        // Read once so that every check below tests the same snapshot of the bits.
        int state_ = state;
        Object objectValue_ = this.object.executeGeneric(frameValue);
        Object bufferValue_ = this.buffer.executeGeneric(frameValue);
        long buflenValue_;
        // buflen is read as a primitive long; if the child produces something else, the catch
        // below recovers the actual value from the exception.
        try {
            buflenValue_ = this.buflen.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            // The charset child is still evaluated here so that all four operands are evaluated
            // exactly once before specializing. executeAndSpecialize then throws unless the
            // recovered value is a Long.
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object charsetValue_ = this.charset.execute(frameValue);
            return executeAndSpecialize(objectValue_, bufferValue_, ex.getResult(), charsetValue_);
        }
        Object charsetValue_ = this.charset.execute(frameValue);
        // After AOT preparation, the first interpreted run goes through executeAndSpecialize,
        // which drops the prepared bits and re-activates doAsString from the actual operands.
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(objectValue_, bufferValue_, buflenValue_, charsetValue_);
        }
        // The fast path also needs the charset to be an LLVMCharset; any other charset value falls
        // through to deoptimization.
        if ((state_ & 0b10) != 0 /* is-active doAsString(Object, Object, long, LLVMCharset) */ && charsetValue_ instanceof LLVMCharset) {
            LLVMCharset charsetValue__ = (LLVMCharset) charsetValue_;
            return doAsString(objectValue_, bufferValue_, buflenValue_, charsetValue__);
        }
        // Example: if the charset child yields a value that is not an LLVMCharset, control reaches
        // this point, compiled code is invalidated, and executeAndSpecialize throws
        // UnsupportedSpecializationException.
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue_, bufferValue_, buflenValue_, charsetValue_);
    }

    @Override
    public long executeI64(VirtualFrame frameValue) {
        int state_ = state;
        Object objectValue_ = this.object.executeGeneric(frameValue);
        Object bufferValue_ = this.buffer.executeGeneric(frameValue);
        long buflenValue_;
        try {
            buflenValue_ = this.buflen.executeI64(frameValue);
        } catch (UnexpectedResultException ex) {
            CompilerDirectives.transferToInterpreterAndInvalidate();
            Object charsetValue_ = this.charset.execute(frameValue);
            return executeAndSpecialize(objectValue_, bufferValue_, ex.getResult(), charsetValue_);
        }
        Object charsetValue_ = this.charset.execute(frameValue);
        if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
            return executeAndSpecialize(objectValue_, bufferValue_, buflenValue_, charsetValue_);
        }
        if ((state_ & 0b10) != 0 /* is-active doAsString(Object, Object, long, LLVMCharset) */ && charsetValue_ instanceof LLVMCharset) {
            LLVMCharset charsetValue__ = (LLVMCharset) charsetValue_;
            return doAsString(objectValue_, bufferValue_, buflenValue_, charsetValue__);
        }
        CompilerDirectives.transferToInterpreterAndInvalidate();
        return executeAndSpecialize(objectValue_, bufferValue_, buflenValue_, charsetValue_);
    }

    /**
     * buflen arrives as an Object because the exception path in the execute methods passes the raw
     * result of the child. The single specialization is activated only when buflen is a Long and
     * charset is an LLVMCharset.
     */
    private long executeAndSpecialize(Object objectValue, Object bufferValue, Object buflenValue, Object charsetValue) {
        int state_ = state;
        // resetAOT_ sets the state to zero, so the local copy is re-read before the bit is set
        // again.
        if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
            resetAOT_();
            state_ = state;
        }
        if (buflenValue instanceof Long) {
            long buflenValue_ = (long) buflenValue;
            if (charsetValue instanceof LLVMCharset) {
                LLVMCharset charsetValue_ = (LLVMCharset) charsetValue;
                state |= 0b10 /* add-active doAsString(Object, Object, long, LLVMCharset) */;
                return doAsString(objectValue, bufferValue, buflenValue_, charsetValue_);
            }
        }
        // The four children and their values are passed so the exception can report which operands
        // had unsupported types.
        throw new UnsupportedSpecializationException(this, new Node[] {object, buffer, buflen, charset}, objectValue, bufferValue, buflenValue, charsetValue);
    }

    @Override
    public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
        // Precondition: once the node can be adopted, the AST lock must be held by the calling
        // thread.
        assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

        // Makes preparation idempotent, so a second call changes nothing.
        if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
            return;
        }

        // Activates the only specialization in advance, so AOT-compiled code already contains the
        // doAsString fast path.
        state |= 0b10 /* add-active doAsString(Object, Object, long, LLVMCharset) */;

        state |= 0b1 /* add-active AOT-prepared */;
    }

    /**
     * Acts only while the AOT bit is set. Clearing all bits also drops 0b10, so the next
     * specialization is decided from real operands.
     */
    private void resetAOT_() {
        int state_ = state;
        if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
            return;
        }
        state = 0;
    }

    @NeverDefault
    public static LLVMPolyglotAsString create(LLVMExpressionNode object, LLVMExpressionNode buffer, LLVMExpressionNode buflen, LLVMReadCharsetNode charset) {
        return new LLVMPolyglotAsStringNodeGen(object, buffer, buflen, charset);
    }

    /**
     * Encodes a value to a ByteBuffer. Bit 0b10 selects doString for String values and bit 0b100
     * selects doForeign for managed pointers; both bits can be active at once.
     */
    @GeneratedBy(LLVMPolyglotAsString.EncodeStringNode.class)
    static final class EncodeStringNodeGen extends EncodeStringNode implements GenerateAOT.Provider {

        @CompilationFinal private int state;

        /**
         * Holds the two children used by doForeign. It stays null until the first managed-pointer
         * value or prepareForAOT, and resetAOT_ sets it back to null.
         */
        @Node.Child private ForeignData foreignCache;

        private EncodeStringNodeGen() {
        }

        @Override
        protected ByteBuffer execute(Object value, LLVMCharset charset) {
            int state_ = state;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, charset);
            }
            // One combined test lets the node skip both type checks when neither specialization is
            // active.
            if ((state_ & 0b110) != 0 /* is-active doString(String, LLVMCharset) || isManagedPointer_ && doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */) {
                if ((state_ & 0b10) != 0 /* is-active doString(String, LLVMCharset) */ && value instanceof String) {
                    String stringValue_ = (String) value;
                    return doString(stringValue_, charset);
                }
                // The foreign path runs only if the cache has been published; with a null cache it
                // deoptimizes instead of calling doForeign without its children.
                if ((state_ & 0b100) != 0 /* is-active isManagedPointer_ && doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */ && LLVMTypes.isManagedPointer(value)) {
                    LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(value);
                    ForeignData cache = this.foreignCache;
                    if (cache != null) {
                        return doForeign(managedValue, charset, cache.asForeign, cache.encode);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, charset);
        }

        private ByteBuffer executeAndSpecialize(Object value, LLVMCharset charset) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state_ = state;
            }
            // The String case is checked first, so a String value never takes the foreign path.
            if (value instanceof String) {
                String stringValue = (String) value;
                state |= 0b10 /* add-active doString(String, LLVMCharset) */;
                return doString(stringValue, charset);
            }
            if (LLVMTypes.isManagedPointer(value)) {
                LLVMManagedPointer managedValue = LLVMTypes.asManagedPointer(value);
                // The data node is inserted as a child so that the nodes inserted under it are
                // adopted into this tree.
                ForeignData cache = this.insert(new ForeignData());
                cache.asForeign = cache.insert(LLVMAsForeignNode.create());
                BoxedEncodeStringNode encodeNode = cache.insert(BoxedEncodeStringNodeGen.create());
                Objects.requireNonNull(encodeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                cache.encode = encodeNode;
                // The fence makes the cache fields visible before the cache is published, so a
                // reader that sees a non-null foreignCache also sees asForeign and encode set.
                VarHandle.storeStoreFence();
                this.foreignCache = cache;
                // The state bit is set only after the cache is published, matching the null check
                // on the fast path.
                state |= 0b100 /* add-active isManagedPointer_ && doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */;
                return doForeign(managedValue, charset, cache.asForeign, encodeNode);
            }
            // null is passed for the children because value and charset are call arguments, not
            // child nodes of this node.
            throw new UnsupportedSpecializationException(this, null, value, charset);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }

            // Unlike the outer class, preparation here also builds the foreign cache in advance
            // and prepares its two children recursively, so both specializations are ready for
            // AOT-compiled code.
            state |= 0b10 /* add-active doString(String, LLVMCharset) */;

            ForeignData cache = this.insert(new ForeignData());
            cache.asForeign = cache.insert(LLVMAsForeignNode.create());
            BoxedEncodeStringNode encodeNode = cache.insert(BoxedEncodeStringNodeGen.create());
            Objects.requireNonNull(encodeNode, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                            "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
            cache.encode = encodeNode;

            VarHandle.storeStoreFence();
            this.foreignCache = cache;

            // assertRecursion checks that preparation does not recurse into an unbounded chain of
            // nested nodes of the same kind.
            assert NodeUtil.assertRecursion(cache.asForeign, 1);
            ((Provider) cache.asForeign).prepareForAOT(language, root);

            assert NodeUtil.assertRecursion(cache.encode, 1);
            ((Provider) cache.encode).prepareForAOT(language, root);

            state |= 0b100 /* add-active isManagedPointer_ && doForeign(LLVMManagedPointer, LLVMCharset, LLVMAsForeignNode, BoxedEncodeStringNode) */;

            state |= 0b1 /* add-active AOT-prepared */;
        }

        /**
         * Besides clearing the state, drops the cache built by prepareForAOT, so a fresh one is
         * created when a managed pointer first arrives.
         */
        private void resetAOT_() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            state = 0;
            this.foreignCache = null;
        }

        @NeverDefault
        public static EncodeStringNode create() {
            return new EncodeStringNodeGen();
        }

        /**
         * Specialization data that cannot be replaced. It owns the LLVMAsForeignNode and
         * BoxedEncodeStringNode children passed to doForeign.
         */
        @GeneratedBy(LLVMPolyglotAsString.EncodeStringNode.class)
        @DenyReplace
        private static final class ForeignData extends Node implements SpecializationDataNode {

            @Node.Child LLVMAsForeignNode asForeign;
            @Node.Child BoxedEncodeStringNode encode;

            ForeignData() {
            }

        }

    }

    /**
     * Encodes boxed interop values. Bit 0b10 marks the cached variant (a chain of at most three
     * InteropLibrary instances, each chosen by accepts), and bit 0b100 marks the uncached variant.
     * Activating the uncached variant clears 0b10 and discards the chain, so from then on every
     * value takes the uncached path.
     */
    @GeneratedBy(LLVMPolyglotAsString.BoxedEncodeStringNode.class)
    static final class BoxedEncodeStringNodeGen extends BoxedEncodeStringNode implements GenerateAOT.Provider {

        /**
         * Gives volatile reads and compare-and-set on boxed0Cache, so threads that specialize at
         * the same time do not overwrite each other's entries.
         */
        static final InlineSupport.ReferenceField<Boxed0Data> BOXED0_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "boxed0Cache", Boxed0Data.class);

        @CompilationFinal private int state;

        @Node.Child @UnsafeAccessedField private Boxed0Data boxed0Cache;
        /**
         * Profile for the uncached variant. A non-null value means that variant is ready for the
         * fast path.
         */
        @CompilationFinal private BranchProfile boxed1Exception;

        private BoxedEncodeStringNodeGen() {
        }

        @Override
        @ExplodeLoop
        ByteBuffer execute(Object value, LLVMCharset charset) {
            int state_ = state;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(value, charset);
            }
            if ((state_ & 0b110) != 0 /* is-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) || doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */) {
                if ((state_ & 0b10) != 0 /* is-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */) {
                    // A linear search over at most three entries, unrolled in compiled code. The
                    // first library that accepts the value handles it.
                    for (Boxed0Data cache = this.boxed0Cache; cache != null; cache = cache.next) {
                        if ((cache.interop.accepts(value))) {
                            return doBoxed(value, charset, cache.interop, cache.exceptionProfile);
                        }
                    }
                }
                if ((state_ & 0b100) != 0 /* is-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */) {
                    BranchProfile exceptionProfile_ = this.boxed1Exception;
                    if (exceptionProfile_ != null) {
                        // The uncached library lookup runs behind a boundary that stops
                        // compilation.
                        return boxed1Boundary(state_, value, charset, exceptionProfile_);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(value, charset);
        }

        @TruffleBoundary
        private ByteBuffer boxed1Boundary(int state, Object value, LLVMCharset charset, BranchProfile exceptionProfile) {
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                InteropLibrary interop = INTEROP_LIBRARY.getUncached(value);
                return doBoxed(value, charset, interop, exceptionProfile);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        private ByteBuffer executeAndSpecialize(Object value, LLVMCharset charset) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state_ = state;
            }
            // The cached chain is consulted or extended only while the uncached variant is
            // inactive.
            if ((state_ & 0b100) == 0 /* is-not-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */) {
                while (true) {
                    int count0_ = 0;
                    // The head is read with a volatile read and kept as root, so the
                    // compare-and-set below can detect whether another thread changed the chain
                    // meanwhile.
                    Boxed0Data cache = BOXED0_CACHE_UPDATER.getVolatile(this);
                    Boxed0Data root = cache;
                    while (cache != null) {
                        if ((cache.interop.accepts(value))) {
                            break;
                        }
                        cache = cache.next;
                        count0_++;
                    }
                    // A new entry is added only when no entry accepts the value and fewer than
                    // three exist. Example: three entries, none accepting, give count0_ = 3, so
                    // nothing is added, cache stays null, and control breaks out to the uncached
                    // path.
                    if (cache == null && count0_ < 3) {
                        cache = this.insert(new Boxed0Data(root));
                        InteropLibrary interop = cache.insert(INTEROP_LIBRARY.create(value));
                        Objects.requireNonNull(interop, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        cache.interop = interop;
                        BranchProfile exceptionProfile = BranchProfile.create();
                        Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                        "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                        cache.exceptionProfile = exceptionProfile;
                        // If another thread changed the head after root was read, the new entry is
                        // discarded and the loop re-reads the chain from the start.
                        if (!BOXED0_CACHE_UPDATER.compareAndSet(this, root, cache)) {
                            continue;
                        }
                        // The new entry is linked in front of the old head, so the most recent
                        // library is tested first.
                        state |= 0b10 /* add-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */;
                    }
                    if (cache != null) {
                        return doBoxed(value, charset, cache.interop, cache.exceptionProfile);
                    }
                    break;
                }
            }
            // Reached once the cached chain has reached its limit or the uncached variant is
            // already active; it replaces the cached variant entirely.
            InteropLibrary interop = null;
            EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
            Node encapsulatingNode_ = encapsulating_.set(this);
            try {
                interop = INTEROP_LIBRARY.getUncached(value);
                BranchProfile exceptionProfile = BranchProfile.create();
                Objects.requireNonNull(exceptionProfile, "A specialization cache returned a default value. The cache initializer must never return a default value for this cache. " +
                                "Use @Cached(neverDefault=false) to allow default values for this cached value or make sure the cache initializer never returns the default value.");
                // The fence publishes the new profile before the fields and state bits that make
                // the fast path use it.
                VarHandle.storeStoreFence();
                this.boxed1Exception = exceptionProfile;
                this.boxed0Cache = null;
                // Clearing 0b10 together with the chain means the fast path never consults stale
                // cached libraries after this switch.
                state = state_ = state & 0xfffffffd /* remove-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */;
                state |= 0b100 /* add-active doBoxed(Object, LLVMCharset, InteropLibrary, BranchProfile) */;
                return doBoxed(value, charset, interop, exceptionProfile);
            } finally {
                encapsulating_.set(encapsulatingNode_);
            }
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }

            // Only the AOT bit is set; no specialization is pre-activated here, so the boxed paths
            // are installed during execution.
            state |= 0b1 /* add-active AOT-prepared */;
        }

        /**
         * Only clears the state bits; the chain field is left as it is.
         */
        private void resetAOT_() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            state = 0;
        }

        @NeverDefault
        public static BoxedEncodeStringNode create() {
            return new BoxedEncodeStringNodeGen();
        }

        /**
         * One entry of a singly linked list. The constructor receives the old head as next, so
         * entries are prepended.
         */
        @GeneratedBy(LLVMPolyglotAsString.BoxedEncodeStringNode.class)
        @DenyReplace
        private static final class Boxed0Data extends Node implements SpecializationDataNode {

            @Node.Child Boxed0Data next;
            @Node.Child InteropLibrary interop;
            /**
             * Created once per entry and never replaced, so it is compilation-final.
             */
            @CompilationFinal BranchProfile exceptionProfile;

            Boxed0Data(Boxed0Data next) {
                this.next = next;
            }

        }

    }

    /**
     * Copies bytes from a ByteBuffer to an LLVM pointer. It keeps a chain of at most three entries
     * keyed by the exact buffer class, each with its own byte store node; bit 0b10 marks doWrite
     * as active.
     */
    @GeneratedBy(LLVMPolyglotAsString.WriteStringNode.class)
    static final class WriteStringNodeGen extends WriteStringNode implements GenerateAOT.Provider {

        static final InlineSupport.ReferenceField<WriteData> WRITE_CACHE_UPDATER = InlineSupport.ReferenceField.create(MethodHandles.lookup(), "writeCache", WriteData.class);

        @CompilationFinal private int state;

        /**
         * Head of the per-class chain, read and replaced through WRITE_CACHE_UPDATER during
         * specialization.
         */
        @Node.Child @UnsafeAccessedField private WriteData writeCache;

        private WriteStringNodeGen() {
        }

        @Override
        @ExplodeLoop
        protected long execute(ByteBuffer buffer, Object value, long offset, int length) {
            int state_ = state;
            if (CompilerDirectives.inInterpreter() && (state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                return executeAndSpecialize(buffer, value, offset, length);
            }
            // The fast path applies only to pointer values; anything else deoptimizes and then
            // throws in executeAndSpecialize.
            if ((state_ & 0b10) != 0 /* is-active doWrite(ByteBuffer, LLVMPointer, long, int, Class<? extends ByteBuffer>, LLVMI8OffsetStoreNode) */ && LLVMTypes.isPointer(value)) {
                LLVMPointer pointer_ = LLVMTypes.asPointer(value);
                for (WriteData cache = this.writeCache; cache != null; cache = cache.next) {
                    // The exact-class check lets the compiler treat the buffer as that concrete
                    // class inside doWrite.
                    if ((CompilerDirectives.isExact(buffer, cache.srcBufferClass))) {
                        return doWrite(buffer, pointer_, offset, length, cache.srcBufferClass, cache.write);
                    }
                }
            }
            CompilerDirectives.transferToInterpreterAndInvalidate();
            return executeAndSpecialize(buffer, value, offset, length);
        }

        private long executeAndSpecialize(ByteBuffer buffer, Object value, long offset, int length) {
            int state_ = state;
            if ((state_ & 0b1) != 0 /* is-active AOT-prepared */) {
                resetAOT_();
                state_ = state;
            }
            if (LLVMTypes.isPointer(value)) {
                LLVMPointer pointer = LLVMTypes.asPointer(value);
                while (true) {
                    int count0_ = 0;
                    WriteData cache = WRITE_CACHE_UPDATER.getVolatile(this);
                    WriteData root = cache;
                    while (cache != null) {
                        // A matching entry is used directly, without changing the chain.
                        if (CompilerDirectives.isExact(buffer, cache.srcBufferClass)) {
                            return doWrite(buffer, pointer, offset, length, cache.srcBufferClass, cache.write);
                        }
                        cache = cache.next;
                        count0_++;
                    }
                    if (cache == null) {
                        Class<? extends ByteBuffer> srcBufferClass = buffer.getClass();
                        // The exact check always holds for the buffer's own class, so the limit
                        // decides. Example: with entries for two buffer classes, a third class is
                        // added; a fourth distinct class finds count0_ = 3, gets no entry, and
                        // leads to the exception below.
                        if (CompilerDirectives.isExact(buffer, srcBufferClass) && count0_ < 3) {
                            cache = this.insert(new WriteData(root));
                            cache.srcBufferClass = srcBufferClass;
                            cache.write = cache.insert(LLVMI8StoreNode.LLVMI8OffsetStoreNode.create());
                            // If another thread replaced the head, the prepared entry is discarded
                            // and the loop searches again from the new head.
                            if (!WRITE_CACHE_UPDATER.compareAndSet(this, root, cache)) {
                                continue;
                            }
                            state |= 0b10 /* add-active doWrite(ByteBuffer, LLVMPointer, long, int, Class<? extends ByteBuffer>, LLVMI8OffsetStoreNode) */;
                        }
                    }
                    if (cache != null) {
                        return doWrite(buffer, pointer, offset, length, cache.srcBufferClass, cache.write);
                    }
                    break;
                }
            }
            // Thrown for non-pointer values and for a new buffer class once three classes are
            // cached.
            throw new UnsupportedSpecializationException(this, null, buffer, value, offset, length);
        }

        @Override
        public void prepareForAOT(TruffleLanguage<?> language, RootNode root) {
            assert !isAdoptable() || ((ReentrantLock) getLock()).isHeldByCurrentThread() : "During prepare AST lock must be held.";

            if ((state & 0b1) != 0 /* is-active AOT-prepared */) {
                return;
            }

            // As in the boxed encoder, only the AOT bit is set and no store node is built in
            // advance.
            state |= 0b1 /* add-active AOT-prepared */;
        }

        private void resetAOT_() {
            int state_ = state;
            if ((state_ & 0b1) == 0 /* is-not-active AOT-prepared */) {
                return;
            }
            state = 0;
        }

        @NeverDefault
        public static WriteStringNode create() {
            return new WriteStringNodeGen();
        }

        /**
         * One cache entry: the exact ByteBuffer class it matches and the store node used to write
         * that buffer's bytes; new entries are prepended via next.
         */
        @GeneratedBy(LLVMPolyglotAsString.WriteStringNode.class)
        @DenyReplace
        private static final class WriteData extends Node implements SpecializationDataNode {

            @Node.Child WriteData next;
            @CompilationFinal Class<? extends ByteBuffer> srcBufferClass;
            @Node.Child LLVMI8OffsetStoreNode write;

            WriteData(WriteData next) {
                this.next = next;
            }

        }

    }

}
