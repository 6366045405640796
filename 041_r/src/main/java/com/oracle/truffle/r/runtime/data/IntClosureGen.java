/*
 * Connects closure objects of class VectorDataClosure.IntClosure to the Truffle VectorDataLibrary,
 * so that library messages sent to such a closure reach the closure method of the same name. A
 * static initializer registers an export object, which builds two kinds of library instance on
 * request. The uncached kind looks up a fresh uncached VectorDataLibrary for the closure's data
 * object on every call. The cached kind holds one child library node, created for the data of the
 * receiver it was built for. Both hand that data library to the closure as the last argument
 * wherever the closure method takes one, and keep no state beyond the receiver class and, for the
 * cached kind, that child node.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

/**
 * A holder that is never instantiated; it exists only for the two shared factories and for the
 * registration done in its static initializer.
 */
@GeneratedBy(VectorDataClosure.IntClosure.class)
final class IntClosureGen {

    /**
     * Private and empty so that no instance can be made; everything useful here is static or
     * nested.
     */
    private IntClosureGen() {
    }

    /**
     * Consulted only inside the accepts assertions, to check that a receiver of the exported class
     * asks for no dynamic dispatch target; with assertions disabled this factory is resolved but
     * never called.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * The source of libraries for each closure's data object: the uncached path asks it for an
     * uncached instance on every message, and the cached path asks it once, in the constructor, to
     * create a child node.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    static {
        // Registration ties IntClosure to the export object below, so the library framework can
        // build Cached and Uncached instances for such receivers; it happens once, when this class
        // is initialized.
        LibraryExport.register(VectorDataClosure.IntClosure.class, new VectorDataLibraryExports());
    }

    /**
     * The export object the framework calls to build library instances for an IntClosure receiver;
     * it holds no state of its own.
     */
    @GeneratedBy(VectorDataClosure.IntClosure.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        private VectorDataLibraryExports() {
            // The arguments name the library, the receiver class it serves, and false for
            // LibraryExport's default-export flag, so this export is declared for IntClosure
            // itself and not as a fallback for other receivers.
            super(VectorDataLibrary.class, VectorDataClosure.IntClosure.class, false);
        }

        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            // The assertion runs only with assertions enabled; without them, a receiver that is
            // not an IntClosure fails instead at the cast in the Uncached constructor.
            assert receiver instanceof VectorDataClosure.IntClosure;
            VectorDataLibrary uncached = new Uncached(receiver);
            return uncached;
        }

        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            // The same assertion as in createUncached; with assertions off, a wrong receiver fails
            // at the cast in the Cached constructor before any child library is created.
            assert receiver instanceof VectorDataClosure.IntClosure;
            // The cached instance is bound to this receiver's data through its child node, so it
            // fits only later receivers whose data that node also accepts.
            return new Cached(receiver);
        }

        /**
         * Stateless except for the receiver class. Each message runs behind a TruffleBoundary and
         * fetches the data library on the spot, so this instance serves any closure of the class
         * at the cost of one lookup per call.
         */
        @GeneratedBy(VectorDataClosure.IntClosure.class)
        private static final class Uncached extends VectorDataLibrary {

            /**
             * The exact runtime class of the receiver seen at construction; accepts compares with
             * ==, so a subclass or another closure kind does not match.
             */
            private final Class<? extends VectorDataClosure.IntClosure> receiverClass_;

            Uncached(Object receiver) {
                // The cast to IntClosure throws ClassCastException for any other object, which
                // stops an uncached library from being built for a wrong receiver.
                this.receiverClass_ = (Class<? extends VectorDataClosure.IntClosure>) ((VectorDataClosure.IntClosure) receiver).getClass();
            }

            @Override
            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // When the class matches, the receiver must report no dynamic dispatch target
                // (dispatch returns null); the right-hand side is evaluated only in that case, and
                // only when assertions are enabled.
                assert receiver.getClass() != this.receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Only the class is compared; unlike Cached.accepts, the data object is not
                // examined, because each message fetches a library that fits whatever data the
                // closure holds.
                return receiver.getClass() == this.receiverClass_;
            }

            @Override
            public boolean isAdoptable() {
                // Returning false tells the framework that this node must not be adopted into a
                // node tree, so the same instance can be shared by any caller.
                return false;
            }

            @Override
            public NodeCost getCost() {
                // Reported as megamorphic because a single instance handles every closure of the
                // class, whatever the shape of its data.
                return NodeCost.MEGAMORPHIC;
            }

            @Override
            @TruffleBoundary
            public RType getType(Object receiver) {
                // Each message begins by asserting accepts, so misuse shows up when assertions are
                // enabled; with them off, the cast that follows is the only check. The type comes
                // from the closure alone and needs no data library.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                return ((VectorDataClosure) receiver).getType();
            }

            @Override
            @TruffleBoundary
            public int getLength(Object obj) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The closure receives a library for its data field, not for itself, and uses it
                // to reach the wrapped object; getUncached is keyed by closure.data, so two
                // closures over different data get different libraries.
                return closure.getLength(VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public Object materialize(Object obj) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The same lookup pattern as getLength; whatever object the closure builds from
                // its data is returned as it is.
                return closure.materialize(VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public Object copy(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // No data library is passed here, and the deep flag goes through unchanged; what a
                // deep copy includes is decided by the closure.
                return ((VectorDataClosure) receiver).copy(deep);
            }

            @Override
            @TruffleBoundary
            public SeqIterator iterator(Object obj) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The iterator the closure builds is based on the library fetched for its data at
                // this call, not on any library kept by this instance.
                return closure.iterator(VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public boolean nextImpl(Object obj, SeqIterator iter, boolean wrap) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The iterator and the wrap flag come before the library, matching the closure
                // method's parameter order; the boolean result is passed back unchanged.
                return closure.nextImpl(iter, wrap, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public void nextWithWrap(Object obj, SeqIterator iter) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The same as nextImpl without the flag or a result; the closure updates the
                // iterator in place.
                closure.nextWithWrap(iter, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public RandomAccessIterator randomAccessIterator(Object obj) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The random-access counterpart of iterator; the returned iterator is what the
                // getInt, getDouble and similar methods below take as randomIter.
                return closure.randomAccessIterator(VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public NACheck getNACheck(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Like getType and copy, this needs no data library and reads directly from the
                // closure.
                return ((VectorDataClosure) receiver).getNACheck();
            }

            @Override
            @TruffleBoundary
            public int[] getIntDataCopy(Object obj) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The int accessors come in four forms: a whole-array copy, a read by index, a
                // sequential read through a SeqIterator, and a read through a
                // RandomAccessIterator. This is the copy form.
                return closure.getIntDataCopy(VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public int getIntAt(Object obj, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The index goes through untouched; any range check is left to the closure method.
                return closure.getIntAt(index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public int getNextInt(Object obj, SeqIterator iter) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The sequential read; iter is passed first and the data library last, as in
                // nextImpl.
                return closure.getNextInt(iter, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public int getInt(Object obj, RandomAccessIterator randomIter, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The random-access read takes both the iterator and an index, in that order,
                // before the library.
                return closure.getInt(randomIter, index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public double[] getDoubleDataCopy(Object obj) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The double accessors repeat the same four forms as the int ones, each resolving
                // the data library at the call.
                return closure.getDoubleDataCopy(VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public double getDoubleAt(Object obj, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The indexed double read; as with getIntAt, the index is not checked here.
                return closure.getDoubleAt(index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public double getNextDouble(Object obj, SeqIterator iter) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The sequential double read through the caller's SeqIterator.
                return closure.getNextDouble(iter, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public double getDouble(Object obj, RandomAccessIterator randomIter, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The random-access double read; randomIter and index are passed in the order the
                // closure method declares.
                return closure.getDouble(randomIter, index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public byte[] getLogicalDataCopy(Object obj) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The logical accessors return bytes, both one at a time and as the byte[] copy
                // this method produces.
                return closure.getLogicalDataCopy(VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public byte getLogicalAt(Object obj, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The indexed logical read, delegated with the index unchanged.
                return closure.getLogicalAt(index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public byte getNextLogical(Object obj, SeqIterator iter) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The sequential logical read through the caller's SeqIterator.
                return closure.getNextLogical(iter, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public byte getLogical(Object obj, RandomAccessIterator randomIter, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The random-access logical read, delegated with iterator and index.
                return closure.getLogical(randomIter, index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public byte[] getRawDataCopy(Object obj) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The raw accessors also use byte and byte[], so they share return types with the
                // logical group while calling different closure methods.
                return closure.getRawDataCopy(VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public byte getRawAt(Object obj, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The indexed raw read, delegated with the index unchanged.
                return closure.getRawAt(index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public byte getNextRaw(Object obj, SeqIterator iter) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The sequential raw read through the caller's SeqIterator.
                return closure.getNextRaw(iter, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public byte getRaw(Object obj, RandomAccessIterator randomIter, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The random-access raw read, delegated with iterator and index.
                return closure.getRaw(randomIter, index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public double[] getComplexDataCopy(Object obj) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The complex copy is typed double[] while the single-element reads below return
                // RComplex; the layout of that array is decided by the closure.
                return closure.getComplexDataCopy(VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public RComplex getComplexAt(Object obj, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The indexed complex read returns the RComplex the closure gives back.
                return closure.getComplexAt(index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public RComplex getNextComplex(Object obj, SeqIterator iter) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The sequential complex read through the caller's SeqIterator.
                return closure.getNextComplex(iter, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public RComplex getComplex(Object obj, RandomAccessIterator randomIter, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The random-access complex read, delegated with iterator and index.
                return closure.getComplex(randomIter, index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public String[] getStringDataCopy(Object obj) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The string accessors follow the same four forms, returning String[] for the copy
                // and String for single reads.
                return closure.getStringDataCopy(VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public String getStringAt(Object obj, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The indexed string read, delegated with the index unchanged.
                return closure.getStringAt(index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public String getNextString(Object obj, SeqIterator iter) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The sequential string read through the caller's SeqIterator.
                return closure.getNextString(iter, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public String getString(Object obj, RandomAccessIterator randomIter, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The random-access string read, delegated with iterator and index.
                return closure.getString(randomIter, index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public Object[] getListDataCopy(Object obj) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The list group pairs getListDataCopy with the element readers; elements come
                // back as plain Object.
                return closure.getListDataCopy(VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public Object getElementAt(Object obj, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The indexed element read, delegated with the index unchanged.
                return closure.getElementAt(index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public Object getNextElement(Object obj, SeqIterator iter) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The sequential element read through the caller's SeqIterator.
                return closure.getNextElement(iter, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

            @Override
            @TruffleBoundary
            public Object getElement(Object obj, RandomAccessIterator randomIter, int index) {
                assert accepts(obj) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure closure = (VectorDataClosure) obj;
                // The last message of the uncached kind; like every data-reading method above, it
                // passes a library fetched for closure.data at this call.
                return closure.getElement(randomIter, index, VECTOR_DATA_LIBRARY_.getUncached(closure.data));
            }

        }

        /**
         * Specialized to one receiver class and one data library node. Its methods are not marked
         * TruffleBoundary, so when compiled they can be inlined along with the child library, and
         * accepts turns false once a receiver's data no longer fits that child.
         */
        @GeneratedBy(VectorDataClosure.IntClosure.class)
        private static final class Cached extends VectorDataLibrary {

            /**
             * Created once, in the constructor, for the first receiver's data, and shared by every
             * later receiver this instance accepts; it is not final because Truffle child fields
             * are assigned through insert.
             */
            @Node.Child
            private VectorDataLibrary receiverDataVectorDataLibrary_;
            /**
             * Holds the same exact-class rule as the field in Uncached, so == comparisons exclude
             * subclasses.
             */
            private final Class<? extends VectorDataClosure.IntClosure> receiverClass_;

            Cached(Object originalReceiver) {
                // The cast comes first, so a receiver that is not an IntClosure throws
                // ClassCastException before any child library is created.
                VectorDataClosure.IntClosure receiver = (VectorDataClosure.IntClosure) originalReceiver;
                // create gives a cached library specialized to receiver.data, and insert adopts it
                // as a child of this node, so it belongs to the same tree and is compiled with it.
                this.receiverDataVectorDataLibrary_ = super.insert(VECTOR_DATA_LIBRARY_.create(receiver.data));
                this.receiverClass_ = (Class<? extends VectorDataClosure.IntClosure>) receiver.getClass();
            }

            @Override
            public boolean accepts(Object receiver) {
                // The same dynamic-dispatch assertion as in Uncached.accepts, checked only when
                // the class matches and assertions are enabled.
                assert receiver.getClass() != this.receiverClass_ || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // The class test comes first so that the cast on the next line cannot fail.
                if (receiver.getClass() != this.receiverClass_) {
                    return false;
                }
                VectorDataClosure.IntClosure cachedReceiver = (VectorDataClosure.IntClosure) receiver;
                // Example: if this instance was built for a closure whose data is of kind A, a
                // second closure of the same class over kind-A data is accepted as long as the
                // child library accepts that data, while one over data the child rejects gets
                // false. The instance itself is not changed by a refusal.
                if (!this.receiverDataVectorDataLibrary_.accepts(cachedReceiver.data)) {
                    return false;
                }
                return true;
            }

            @Override
            public NodeCost getCost() {
                // Monomorphic, because one instance serves only one receiver class together with
                // data its single child library accepts.
                return NodeCost.MONOMORPHIC;
            }

            @Override
            public RType getType(Object receiver) {
                // Each message asserts only the class, not the child library's fit with the data;
                // that fit is assumed to come from an earlier accepts call.
                assert receiver.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                // castExact tells the compiler the receiver's exact class, so calls on
                // cachedReceiver can be bound directly to that class's methods without a type
                // check.
                VectorDataClosure.IntClosure cachedReceiver = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(receiver, this.receiverClass_);
                return cachedReceiver.getType();
            }

            @Override
            public int getLength(Object obj) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                // The local only names the child field for this message; every data-reading method
                // below passes that same cached node rather than fetching one.
                VectorDataLibrary getLengthNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                return cachedObj.getLength(getLengthNode__dataLib__);
            }

            @Override
            public Object materialize(Object obj) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary materializeNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The same child node is handed to materialize, so the closure reads its data
                // through a library already specialized to that data.
                return cachedObj.materialize(materializeNode__dataLib__);
            }

            @Override
            public Object copy(Object receiver, boolean deep) {
                assert receiver.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedReceiver = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(receiver, this.receiverClass_);
                // As in Uncached, copy takes only the deep flag; the child library plays no part.
                return cachedReceiver.copy(deep);
            }

            @Override
            public SeqIterator iterator(Object obj) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary iteratorNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The iterator is built through the cached child library instead of an uncached
                // lookup, which is the main difference from the Uncached version.
                return cachedObj.iterator(iteratorNode__dataLib__);
            }

            @Override
            public boolean nextImpl(Object obj, SeqIterator iter, boolean wrap) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary nextImplNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The same argument order as in Uncached: iterator, then wrap flag, then library;
                // only the source of the library differs.
                return cachedObj.nextImpl(iter, wrap, nextImplNode__dataLib__);
            }

            @Override
            public void nextWithWrap(Object obj, SeqIterator iter) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary nextWithWrapNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // Void, like its uncached twin; any effect lands on the caller's iterator, made by
                // the closure.
                cachedObj.nextWithWrap(iter, nextWithWrapNode__dataLib__);
            }

            @Override
            public RandomAccessIterator randomAccessIterator(Object obj) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary randomAccessIteratorNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // Produces the RandomAccessIterator that the random-access getters below expect as
                // randomIter.
                return cachedObj.randomAccessIterator(randomAccessIteratorNode__dataLib__);
            }

            @Override
            public NACheck getNACheck(Object receiver) {
                assert receiver.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedReceiver = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(receiver, this.receiverClass_);
                // Needs no child library, like getType and copy; the closure answers directly.
                return cachedReceiver.getNACheck();
            }

            @Override
            public int[] getIntDataCopy(Object obj) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getIntDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The int copy form, through the cached child library.
                return cachedObj.getIntDataCopy(getIntDataCopyNode__dataLib__);
            }

            @Override
            public int getIntAt(Object obj, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getIntAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The indexed int read; the index is not checked here, only passed on.
                return cachedObj.getIntAt(index, getIntAtNode__dataLib__);
            }

            @Override
            public int getNextInt(Object obj, SeqIterator iter) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getNextIntNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The sequential int read through the caller's SeqIterator and the child library.
                return cachedObj.getNextInt(iter, getNextIntNode__dataLib__);
            }

            @Override
            public int getInt(Object obj, RandomAccessIterator randomIter, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getIntNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The random-access int read, taking iterator and index before the child library.
                return cachedObj.getInt(randomIter, index, getIntNode__dataLib__);
            }

            @Override
            public double[] getDoubleDataCopy(Object obj) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getDoubleDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The double group mirrors the int group, each method passing the same child node.
                return cachedObj.getDoubleDataCopy(getDoubleDataCopyNode__dataLib__);
            }

            @Override
            public double getDoubleAt(Object obj, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getDoubleAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The indexed double read, delegated unchanged.
                return cachedObj.getDoubleAt(index, getDoubleAtNode__dataLib__);
            }

            @Override
            public double getNextDouble(Object obj, SeqIterator iter) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getNextDoubleNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The sequential double read through the caller's SeqIterator.
                return cachedObj.getNextDouble(iter, getNextDoubleNode__dataLib__);
            }

            @Override
            public double getDouble(Object obj, RandomAccessIterator randomIter, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getDoubleNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The random-access double read, delegated with iterator and index.
                return cachedObj.getDouble(randomIter, index, getDoubleNode__dataLib__);
            }

            @Override
            public byte[] getLogicalDataCopy(Object obj) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getLogicalDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The logical copy returns byte[], like the raw copy, while calling a different
                // closure method.
                return cachedObj.getLogicalDataCopy(getLogicalDataCopyNode__dataLib__);
            }

            @Override
            public byte getLogicalAt(Object obj, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getLogicalAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The indexed logical read, delegated unchanged.
                return cachedObj.getLogicalAt(index, getLogicalAtNode__dataLib__);
            }

            @Override
            public byte getNextLogical(Object obj, SeqIterator iter) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getNextLogicalNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The sequential logical read through the caller's SeqIterator.
                return cachedObj.getNextLogical(iter, getNextLogicalNode__dataLib__);
            }

            @Override
            public byte getLogical(Object obj, RandomAccessIterator randomIter, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getLogicalNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The random-access logical read, delegated with iterator and index.
                return cachedObj.getLogical(randomIter, index, getLogicalNode__dataLib__);
            }

            @Override
            public byte[] getRawDataCopy(Object obj) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getRawDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The raw copy through the child library.
                return cachedObj.getRawDataCopy(getRawDataCopyNode__dataLib__);
            }

            @Override
            public byte getRawAt(Object obj, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getRawAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The indexed raw read, delegated unchanged.
                return cachedObj.getRawAt(index, getRawAtNode__dataLib__);
            }

            @Override
            public byte getNextRaw(Object obj, SeqIterator iter) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getNextRawNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The sequential raw read through the caller's SeqIterator.
                return cachedObj.getNextRaw(iter, getNextRawNode__dataLib__);
            }

            @Override
            public byte getRaw(Object obj, RandomAccessIterator randomIter, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getRawNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The random-access raw read, delegated with iterator and index.
                return cachedObj.getRaw(randomIter, index, getRawNode__dataLib__);
            }

            @Override
            public double[] getComplexDataCopy(Object obj) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getComplexDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The complex copy is typed double[], while the single reads that follow return
                // RComplex.
                return cachedObj.getComplexDataCopy(getComplexDataCopyNode__dataLib__);
            }

            @Override
            public RComplex getComplexAt(Object obj, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getComplexAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The indexed complex read returns the closure's RComplex as given.
                return cachedObj.getComplexAt(index, getComplexAtNode__dataLib__);
            }

            @Override
            public RComplex getNextComplex(Object obj, SeqIterator iter) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getNextComplexNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The sequential complex read through the caller's SeqIterator.
                return cachedObj.getNextComplex(iter, getNextComplexNode__dataLib__);
            }

            @Override
            public RComplex getComplex(Object obj, RandomAccessIterator randomIter, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getComplexNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The random-access complex read, delegated with iterator and index.
                return cachedObj.getComplex(randomIter, index, getComplexNode__dataLib__);
            }

            @Override
            public String[] getStringDataCopy(Object obj) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getStringDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The string copy through the child library.
                return cachedObj.getStringDataCopy(getStringDataCopyNode__dataLib__);
            }

            @Override
            public String getStringAt(Object obj, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getStringAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The indexed string read, delegated unchanged.
                return cachedObj.getStringAt(index, getStringAtNode__dataLib__);
            }

            @Override
            public String getNextString(Object obj, SeqIterator iter) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getNextStringNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The sequential string read through the caller's SeqIterator.
                return cachedObj.getNextString(iter, getNextStringNode__dataLib__);
            }

            @Override
            public String getString(Object obj, RandomAccessIterator randomIter, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getStringNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The random-access string read, delegated with iterator and index.
                return cachedObj.getString(randomIter, index, getStringNode__dataLib__);
            }

            @Override
            public Object[] getListDataCopy(Object obj) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getListDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The list copy returns Object[]; its elements are whatever the closure produces.
                return cachedObj.getListDataCopy(getListDataCopyNode__dataLib__);
            }

            @Override
            public Object getElementAt(Object obj, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getElementAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The indexed element read, delegated unchanged.
                return cachedObj.getElementAt(index, getElementAtNode__dataLib__);
            }

            @Override
            public Object getNextElement(Object obj, SeqIterator iter) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getNextElementNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The sequential element read through the caller's SeqIterator.
                return cachedObj.getNextElement(iter, getNextElementNode__dataLib__);
            }

            @Override
            public Object getElement(Object obj, RandomAccessIterator randomIter, int index) {
                assert obj.getClass() == this.receiverClass_ : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.IntClosure cachedObj = (VectorDataClosure.IntClosure) CompilerDirectives.castExact(obj, this.receiverClass_);
                VectorDataLibrary getElementNode__dataLib__ = this.receiverDataVectorDataLibrary_;
                // The last message of the cached kind; like every data-reading method here, it
                // depends on the child library still fitting this receiver's data, as checked by
                // accepts.
                return cachedObj.getElement(randomIter, index, getElementNode__dataLib__);
            }

        }
    }
}
