/*
 * Connects the DoubleClosure vector-data wrapper to VectorDataLibrary, so that library calls made
 * on a closure receiver reach the closure's own methods. A static initializer registers one export
 * object, which hands out either a new cached library per receiver or one shared uncached
 * instance. The cached variant builds a child VectorDataLibrary for the closure's inner data when
 * it is constructed, passes that child to every delegated call, and accepts only closures whose
 * data that child also accepts. The uncached variant looks up an uncached library for the inner
 * data on every call and runs each operation behind a compilation boundary.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.ops.na.NACheck;

/**
 * Holds only static state and nested types; the private constructor keeps it from being
 * instantiated. The two library factories below are shared by both export variants.
 */
@GeneratedBy(VectorDataClosure.DoubleClosure.class)
final class DoubleClosureGen {

    /**
     * Resolved once when the class is initialized. It is read only inside assertions, to check
     * that a DoubleClosure receiver returns null from dynamic dispatch, meaning it does not
     * redirect library calls to another export.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    /**
     * Factory for the library that works on a closure's inner data. The cached export calls create
     * on that data once and keeps the result. The uncached export calls getUncached on it each
     * time it needs one.
     */
    private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY_ = LibraryFactory.resolve(VectorDataLibrary.class);

    static {
        // Registration happens in the static initializer, so the mapping from DoubleClosure to its
        // VectorDataLibrary export exists once this class has been initialized. The array holds
        // exactly one export, the VectorDataLibraryExports instance.
        LibraryExport.register(VectorDataClosure.DoubleClosure.class, new LibraryExport[]{new VectorDataLibraryExports()});
    }

    private DoubleClosureGen() {
    }

    /**
     * Node-based library bound to the first receiver it is built for. The child data library is
     * fixed at construction, so the instance serves later receivers only if their inner data fits
     * that child. getCost reports MONOMORPHIC because of that binding.
     */
    @GeneratedBy(VectorDataClosure.DoubleClosure.class)
    private static final class CachedVectorDataLibraryExports extends VectorDataLibrary {

        /**
         * Child library for the closure's inner data. The annotation marks it as part of this
         * node's tree. The accepts method uses it to decide whether a later receiver's data
         * matches the data seen at construction.
         */
        @Node.Child private VectorDataLibrary receiverDataVectorDataLibrary_;

        /**
         * The receiver is cast without a check here. createCached in the export asserts its type
         * first, and a receiver of another type would fail at this cast.
         */
        private CachedVectorDataLibraryExports(Object receiver) {
            VectorDataClosure.DoubleClosure receiverCasted = ((VectorDataClosure.DoubleClosure) receiver);
            // create builds a library specialized for this particular data object. insert adopts
            // it as a child of this node, so it belongs to the same tree as the library that uses
            // it.
            this.receiverDataVectorDataLibrary_ = super.insert(VECTOR_DATA_LIBRARY_.create(receiverCasted.data));
        }

        /**
         * A receiver passes only if both checks hold. Example: a DoubleClosure whose data is of a
         * different kind than the data this instance was built for fails the child check and
         * returns false, so the caller must obtain another library instance for it.
         */
        @Override
        public boolean accepts(Object receiver_) {
            // This check runs only when assertions are enabled. It fails if a DoubleClosure
            // receiver answers a dynamic dispatch request, since this export is tied statically to
            // the DoubleClosure class.
            assert !(receiver_ instanceof VectorDataClosure.DoubleClosure) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
            if (!(receiver_ instanceof VectorDataClosure.DoubleClosure)) {
                return false;
            }
            VectorDataClosure.DoubleClosure receiver = (VectorDataClosure.DoubleClosure) receiver_;
            // The closure type alone is not enough: the child library was created for one specific
            // data object, and its own accepts decides whether the new receiver's data is
            // compatible.
            if(!this.receiverDataVectorDataLibrary_.accepts(receiver.data)){
                return false;
            }
            return true;
        }

        /**
         * Every delegating method below follows one pattern. It asserts the receiver type (active
         * only with assertions enabled), casts, and forwards to the closure's method of the same
         * name, passing the child library so the closure can read its inner data through it. The
         * length is therefore whatever the closure's getLength derives from that data.
         */
        @Override
        public int getLength(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getLengthNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getLength(getLengthNode__dataLib__);
        }

        /**
         * The iterator returned here is later passed back into the random-access getters of this
         * same library, which forward it unchanged to the closure together with an index.
         */
        @Override
        public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary randomAccessIteratorNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.randomAccessIterator(randomAccessIteratorNode__dataLib__);
        }

        /**
         * The sequential iterator created here is the one later handed to nextImpl, nextWithWrap
         * and the getNext* methods. Its state lives in the iterator object, not in this library.
         */
        @Override
        public VectorDataLibrary.SeqIterator iterator(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary iteratorNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.iterator(iteratorNode__dataLib__);
        }

        /**
         * MONOMORPHIC signals that this instance handles a single receiver shape, matching the
         * data check in accepts.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.MONOMORPHIC;
        }

        /**
         * Unlike most operations here, the NA check is taken from the closure without passing the
         * data library.
         */
        @Override
        public NACheck getNACheck(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            return arg0Value_.getNACheck();
        }

        /**
         * Materialization is decided by the closure. It receives the child library so it can read
         * all elements of its inner data.
         */
        @Override
        public Object materialize(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary materializeNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.materialize(materializeNode__dataLib__);
        }

        /**
         * The boolean flag is passed through unchanged and no data library is supplied. What the
         * flag means is determined by the closure's copy method.
         */
        @Override
        public Object copy(Object arg0Value, boolean arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            return arg0Value_.copy(arg1Value);
        }

        /**
         * The library signature puts the receiver first, then the iterator and flag. The closure
         * method takes the iterator and flag first and the data library last, so the arguments are
         * reordered on forwarding.
         */
        @Override
        public boolean nextImpl(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value, boolean arg2Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary nextImplNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.nextImpl(arg1Value, arg2Value, nextImplNode__dataLib__);
        }

        /**
         * Returns nothing. Any effect lands on the passed sequential iterator, as decided by the
         * closure's nextWithWrap with the child library.
         */
        @Override
        public void nextWithWrap(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary nextWithWrapNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            arg0Value_.nextWithWrap(arg1Value, nextWithWrapNode__dataLib__);
        }

        /**
         * The reported RType comes from the closure itself, not from the inner data's library, so
         * this call never touches the child.
         */
        @Override
        public RType getType(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            return arg0Value_.getType();
        }

        /**
         * The int, double, logical, raw, complex, string and list data-copy methods share one
         * shape. The closure produces the whole array using the child library, so any conversion
         * from the inner data's element type is done in the closure.
         */
        @Override
        public int[] getIntDataCopy(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getIntDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getIntDataCopy(getIntDataCopyNode__dataLib__);
        }

        /**
         * The index is forwarded unchanged and no bounds check happens in this class, so the valid
         * range and out-of-range behaviour are those of the closure's getIntAt.
         */
        @Override
        public int getIntAt(Object arg0Value, int arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getIntAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getIntAt(arg1Value, getIntAtNode__dataLib__);
        }

        /**
         * Reads the next value through a sequential iterator from iterator on this library. The
         * iterator is passed through exactly as the caller supplied it.
         */
        @Override
        public int getNextInt(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getNextIntNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getNextInt(arg1Value, getNextIntNode__dataLib__);
        }

        /**
         * Random-access getters take the iterator produced by randomAccessIterator plus an index,
         * and forward both in the same order ahead of the child library.
         */
        @Override
        public int getInt(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getIntNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getInt(arg1Value, arg2Value, getIntNode__dataLib__);
        }

        /**
         * Same forwarding as the int copy. The double array returned is whatever the closure
         * builds from its data via the child library.
         */
        @Override
        public double[] getDoubleDataCopy(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getDoubleDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getDoubleDataCopy(getDoubleDataCopyNode__dataLib__);
        }

        /**
         * Index-based double access, forwarded with the index unchanged and the child library
         * appended.
         */
        @Override
        public double getDoubleAt(Object arg0Value, int arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getDoubleAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getDoubleAt(arg1Value, getDoubleAtNode__dataLib__);
        }

        @Override
        public double getNextDouble(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getNextDoubleNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getNextDouble(arg1Value, getNextDoubleNode__dataLib__);
        }

        @Override
        public double getDouble(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getDoubleNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getDouble(arg1Value, arg2Value, getDoubleNode__dataLib__);
        }

        /**
         * Logical values are carried as bytes in this library's signatures, both for the full copy
         * here and for the single-element getters that follow.
         */
        @Override
        public byte[] getLogicalDataCopy(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getLogicalDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getLogicalDataCopy(getLogicalDataCopyNode__dataLib__);
        }

        @Override
        public byte getLogicalAt(Object arg0Value, int arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getLogicalAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getLogicalAt(arg1Value, getLogicalAtNode__dataLib__);
        }

        @Override
        public byte getNextLogical(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getNextLogicalNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getNextLogical(arg1Value, getNextLogicalNode__dataLib__);
        }

        @Override
        public byte getLogical(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getLogicalNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getLogical(arg1Value, arg2Value, getLogicalNode__dataLib__);
        }

        /**
         * Raw data also uses byte arrays and single bytes. The values produced are decided by the
         * closure's raw accessors.
         */
        @Override
        public byte[] getRawDataCopy(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getRawDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getRawDataCopy(getRawDataCopyNode__dataLib__);
        }

        @Override
        public byte getRawAt(Object arg0Value, int arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getRawAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getRawAt(arg1Value, getRawAtNode__dataLib__);
        }

        @Override
        public byte getNextRaw(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getNextRawNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getNextRaw(arg1Value, getNextRawNode__dataLib__);
        }

        @Override
        public byte getRaw(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getRawNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getRaw(arg1Value, arg2Value, getRawNode__dataLib__);
        }

        /**
         * Complex data is returned as a double array rather than RComplex objects. How values are
         * laid out in that array is set by the closure's getComplexDataCopy.
         */
        @Override
        public double[] getComplexDataCopy(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getComplexDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getComplexDataCopy(getComplexDataCopyNode__dataLib__);
        }

        /**
         * Element-wise complex access returns an RComplex object, unlike the bulk copy above,
         * which returns doubles.
         */
        @Override
        public com.oracle.truffle.r.runtime.data.RComplex getComplexAt(Object arg0Value, int arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getComplexAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getComplexAt(arg1Value, getComplexAtNode__dataLib__);
        }

        @Override
        public com.oracle.truffle.r.runtime.data.RComplex getNextComplex(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getNextComplexNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getNextComplex(arg1Value, getNextComplexNode__dataLib__);
        }

        @Override
        public com.oracle.truffle.r.runtime.data.RComplex getComplex(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getComplexNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getComplex(arg1Value, arg2Value, getComplexNode__dataLib__);
        }

        /**
         * String copies come back as a String array built by the closure from its inner data
         * through the child library.
         */
        @Override
        public String[] getStringDataCopy(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getStringDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getStringDataCopy(getStringDataCopyNode__dataLib__);
        }

        @Override
        public String getStringAt(Object arg0Value, int arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getStringAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getStringAt(arg1Value, getStringAtNode__dataLib__);
        }

        @Override
        public String getNextString(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getNextStringNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getNextString(arg1Value, getNextStringNode__dataLib__);
        }

        @Override
        public String getString(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getStringNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getString(arg1Value, arg2Value, getStringNode__dataLib__);
        }

        /**
         * List copies return an Object array, again produced entirely by the closure.
         */
        @Override
        public Object[] getListDataCopy(Object arg0Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getListDataCopyNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getListDataCopy(getListDataCopyNode__dataLib__);
        }

        /**
         * Generic element access returns Object. Callers can read one value without choosing a
         * typed getter; the value's form is set by the closure's getElementAt.
         */
        @Override
        public Object getElementAt(Object arg0Value, int arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getElementAtNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getElementAt(arg1Value, getElementAtNode__dataLib__);
        }

        @Override
        public Object getNextElement(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getNextElementNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getNextElement(arg1Value, getNextElementNode__dataLib__);
        }

        /**
         * Last of the random-access getters. As with the others, the iterator and index pass
         * through in order and the child library is appended.
         */
        @Override
        public Object getElement(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert arg0Value instanceof VectorDataClosure.DoubleClosure : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure.DoubleClosure arg0Value_ = ((VectorDataClosure.DoubleClosure) arg0Value);
            VectorDataLibrary getElementNode__dataLib__ = this.receiverDataVectorDataLibrary_;
            return arg0Value_.getElement(arg1Value, arg2Value, getElementNode__dataLib__);
        }

    }

    /**
     * Receiver-independent library with no fields. A single instance, held in UNCACHED, serves
     * every DoubleClosure, and each call resolves a library for the receiver's inner data at that
     * moment instead of keeping one.
     */
    @GeneratedBy(VectorDataClosure.DoubleClosure.class)
    private static final class UncachedVectorDataLibraryExports extends VectorDataLibrary {

        /**
         * Every operation of this class is marked as a compilation boundary, so partial evaluation
         * stops here and does not inline the delegated work into the caller.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public boolean accepts(Object receiver_) {
            assert !(receiver_ instanceof VectorDataClosure.DoubleClosure) || DYNAMIC_DISPATCH_LIBRARY_.getUncached().dispatch(receiver_) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
            // Only the receiver's class is checked. Unlike the cached accepts, the inner data is
            // not examined, because each call fetches an uncached library for whatever data the
            // closure holds.
            return receiver_ instanceof VectorDataClosure.DoubleClosure;
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public int getLength(Object arg0Value) {
            // Asserting through accepts checks the DoubleClosure type, and also repeats the
            // dispatch assertion when assertions are enabled.
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            // Cast to the VectorDataClosure type, whose methods receive the forwarded calls. A
            // receiver that is not of that type fails here with a ClassCastException.
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // getUncached on the data is evaluated anew on each call, so nothing is stored between
            // calls. For example, two successive getLength calls on the same closure each perform
            // their own lookup.
            return arg0Value_.getLength(VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public VectorDataLibrary.RandomAccessIterator randomAccessIterator(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // The returned random-access iterator is tied to the closure, not to this library
            // instance. Later getter calls on it make their own fresh lookup of the data library.
            return arg0Value_.randomAccessIterator(VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public VectorDataLibrary.SeqIterator iterator(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.iterator(VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        /**
         * Returning false prevents this instance from being inserted as a child node. That matters
         * because the same object is handed to every caller that asks for an uncached library.
         */
        @Override
        public boolean isAdoptable() {
            return false;
        }

        @Override
        public NodeCost getCost() {
            // MEGAMORPHIC because this one instance handles any DoubleClosure, whatever data it
            // wraps.
            return NodeCost.MEGAMORPHIC;
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public NACheck getNACheck(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // No data-library lookup is made for the NA check, since the closure method takes
            // none.
            return arg0Value_.getNACheck();
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object materialize(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.materialize(VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object copy(Object arg0Value, boolean arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // copy also skips the lookup and passes the flag through unchanged, as in the cached
            // variant.
            return arg0Value_.copy(arg1Value);
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public boolean nextImpl(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value, boolean arg2Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // Each call performs its own uncached lookup for the data. When iteration is driven
            // step by step through this method, every step pays for that lookup.
            return arg0Value_.nextImpl(arg1Value, arg2Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public void nextWithWrap(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // Reordering matches the cached variant: the iterator comes first and the freshly
            // looked-up data library comes last.
            arg0Value_.nextWithWrap(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public RType getType(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // The type is read from the closure without any library lookup.
            return arg0Value_.getType();
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public int[] getIntDataCopy(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // The typed data-copy, At, Next and random-access getters below all share this form:
            // the argument order is kept, and an uncached data library is appended from the
            // receiver's current data field.
            return arg0Value_.getIntDataCopy(VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public int getIntAt(Object arg0Value, int arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // The index passes through unchanged. Range handling is left to the closure's
            // getIntAt.
            return arg0Value_.getIntAt(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public int getNextInt(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getNextInt(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public int getInt(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getInt(arg1Value, arg2Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public double[] getDoubleDataCopy(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // Bulk double copy, built by the closure using a data library obtained at this call.
            return arg0Value_.getDoubleDataCopy(VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public double getDoubleAt(Object arg0Value, int arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getDoubleAt(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public double getNextDouble(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getNextDouble(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public double getDouble(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getDouble(arg1Value, arg2Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public byte[] getLogicalDataCopy(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // Logical values travel as bytes here too. The conversion is done by the closure with
            // the uncached data library.
            return arg0Value_.getLogicalDataCopy(VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public byte getLogicalAt(Object arg0Value, int arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getLogicalAt(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public byte getNextLogical(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getNextLogical(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public byte getLogical(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getLogical(arg1Value, arg2Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public byte[] getRawDataCopy(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // Raw copies are byte arrays produced by the closure.
            return arg0Value_.getRawDataCopy(VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public byte getRawAt(Object arg0Value, int arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getRawAt(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public byte getNextRaw(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getNextRaw(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public byte getRaw(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getRaw(arg1Value, arg2Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public double[] getComplexDataCopy(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // As in the cached variant, complex bulk data comes back as a double array, not
            // RComplex objects.
            return arg0Value_.getComplexDataCopy(VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public com.oracle.truffle.r.runtime.data.RComplex getComplexAt(Object arg0Value, int arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // Single complex elements return RComplex, built by the closure from the data read
            // through the looked-up library.
            return arg0Value_.getComplexAt(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public com.oracle.truffle.r.runtime.data.RComplex getNextComplex(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getNextComplex(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public com.oracle.truffle.r.runtime.data.RComplex getComplex(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getComplex(arg1Value, arg2Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public String[] getStringDataCopy(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // String copy, using a data library obtained for this call only.
            return arg0Value_.getStringDataCopy(VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public String getStringAt(Object arg0Value, int arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getStringAt(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public String getNextString(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getNextString(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public String getString(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getString(arg1Value, arg2Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object[] getListDataCopy(Object arg0Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // List copy returned as an Object array from the closure.
            return arg0Value_.getListDataCopy(VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object getElementAt(Object arg0Value, int arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            // Generic element lookup by index, with the same per-call data-library lookup as the
            // typed getters.
            return arg0Value_.getElementAt(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        @CompilerDirectives.TruffleBoundary
        @Override
        public Object getNextElement(Object arg0Value, VectorDataLibrary.SeqIterator arg1Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getNextElement(arg1Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

        /**
         * Final random-access getter. The iterator and index pass through unchanged, followed by
         * the uncached data library.
         */
        @CompilerDirectives.TruffleBoundary
        @Override
        public Object getElement(Object arg0Value, VectorDataLibrary.RandomAccessIterator arg1Value, int arg2Value) {
            assert accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
            VectorDataClosure arg0Value_ = ((VectorDataClosure) arg0Value);
            return arg0Value_.getElement(arg1Value, arg2Value, VECTOR_DATA_LIBRARY_.getUncached(arg0Value_.data));
        }

    }

    /**
     * Entry point that the registration above hands to the library system. For a DoubleClosure
     * receiver it chooses between the shared uncached implementation and a new cached one.
     */
    @GeneratedBy(VectorDataClosure.DoubleClosure.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {

        /**
         * Created once, when this nested class is initialized, and returned for every uncached
         * request, which is why isAdoptable is false on it.
         */
        private static final UncachedVectorDataLibraryExports UNCACHED = new UncachedVectorDataLibraryExports();

        private VectorDataLibraryExports() {
            // Ties VectorDataLibrary to the DoubleClosure receiver class. The boolean argument is
            // passed as false.
            super(VectorDataLibrary.class, VectorDataClosure.DoubleClosure.class, false);
        }

        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            // The receiver is checked only under assertions and is otherwise ignored, because the
            // same stateless instance serves every closure.
            assert receiver instanceof VectorDataClosure.DoubleClosure;
            return UNCACHED;
        }

        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            assert receiver instanceof VectorDataClosure.DoubleClosure;
            // Each cached request gets a new instance bound to this receiver's inner data. Two
            // closures over different data kinds therefore end up with separate cached libraries,
            // each accepting only matching receivers.
            return new CachedVectorDataLibraryExports(receiver);
        }

    }
}
