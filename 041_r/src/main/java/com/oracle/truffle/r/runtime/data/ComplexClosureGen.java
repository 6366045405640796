/*
 * Connects ComplexClosure values to VectorDataLibrary. Messages about length, type, iteration,
 * bulk copies and per-element reads in several element kinds are answered by the ComplexClosure's
 * own methods. A static initializer registers an export object, and the library framework asks it
 * for either one shared uncached implementation or a cached node made for a particular receiver.
 * Both implementations check that the receiver is a ComplexClosure. They then forward each message
 * to the same-named receiver method, adding a VectorDataLibrary for the receiver's data field as
 * the last argument whenever that method takes one. The cached form fixes that inner library as a
 * child node when it is created, while the uncached form looks it up again on each call behind a
 * boundary.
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
 * Holder with no instances; it exists for the registration in its static initializer and for the
 * nested export, which together make ComplexClosure answerable through VectorDataLibrary.
 */
@GeneratedBy(VectorDataClosure.ComplexClosure.class)
final class ComplexClosureGen {
    static {
        // Binds the export to the ComplexClosure receiver class. Constructing
        // VectorDataLibraryExports here also initializes that class's static fields, including the
        // shared UNCACHED instance and both library factories, before any lookup through the
        // export can run.
        LibraryExport.register(VectorDataClosure.ComplexClosure.class, new VectorDataLibraryExports());
    }

    /**
     * Private constructor so the holder cannot be instantiated; everything it offers is static.
     */
    private ComplexClosureGen() {}

    /**
     * Export object the library framework consults for ComplexClosure receivers. It decides
     * whether a caller gets the single shared uncached implementation or a new cached node
     * specialized to one receiver.
     */
    @GeneratedBy(VectorDataClosure.ComplexClosure.class)
    private static final class VectorDataLibraryExports extends LibraryExport<VectorDataLibrary> {
        private VectorDataLibraryExports() {
            // Ties this export to VectorDataLibrary and to the ComplexClosure class; the false
            // argument marks it as not being a default export of the library.
            super(VectorDataLibrary.class, VectorDataClosure.ComplexClosure.class, false);
        }
        @Override
        protected VectorDataLibrary createUncached(Object receiver) {
            // The assertion catches a receiver of the wrong class being passed in; apart from that
            // check the receiver is ignored, because the uncached form keeps no per-receiver
            // state.
            assert receiver instanceof VectorDataClosure.ComplexClosure;
            // One stateless instance serves every ComplexClosure receiver, since each uncached
            // method finds the inner library from the receiver passed to that call.
            return UNCACHED;
        }
        @Override
        protected VectorDataLibrary createCached(Object receiver) {
            assert receiver instanceof VectorDataClosure.ComplexClosure;
            // Each call builds a new node whose child library is chosen from this receiver's data,
            // so the node stays usable only for receivers that pass its accepts check.
            return new Cached(receiver);
        }
        @GeneratedBy(VectorDataClosure.ComplexClosure.class)
        private static final class Cached extends VectorDataLibrary {
            /**
             * Library for the wrapped data field. It is chosen once in the constructor from the
             * first receiver and adopted as a child node, and every data-dependent message below
             * reuses it instead of looking one up.
             */
            @Node.Child private VectorDataLibrary receiverDataLib;
            Cached(Object originalReceiver) {
                // The receiver seen at creation decides which inner library is made; insert adopts
                // the new library node as a child of this one so it becomes part of the node tree.
                VectorDataClosure.ComplexClosure receiver = ((VectorDataClosure.ComplexClosure) originalReceiver);
                this.receiverDataLib = super.insert(VECTOR_DATA_LIBRARY.create(receiver.data));
            }
            @Override
            public boolean accepts(Object receiver) {
                // Consistency check that a ComplexClosure has no dynamic dispatch target. If
                // DynamicDispatchLibrary returned one, messages would be meant for another export
                // and this one would be the wrong choice.
                assert !(receiver instanceof VectorDataClosure.ComplexClosure) || (DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Any receiver that is not a ComplexClosure is rejected at once, before its data
                // field is touched.
                if (!(receiver instanceof VectorDataClosure.ComplexClosure)) {
                    return false;
                }
                // A ComplexClosure is accepted only if the cached child library also accepts its
                // data. If this node was built for a closure over one kind of data and is then
                // given a closure whose data the child refuses, this returns false and the caller
                // has to use another library instance.
                if (!receiverDataLib.accepts(((VectorDataClosure.ComplexClosure) receiver).data)) {
                    return false;
                }
                return true;
            }
            @Override
            public RType getType(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                // The receiver's getType takes no library argument, so the child library plays no
                // part in this answer.
                return ((VectorDataClosure.ComplexClosure) receiver).getType();
            }
            @Override
            public int getLength(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                // Shared pattern for the data-dependent messages: cast the receiver once, load the
                // child library into a local, then call the receiver method with the library as
                // its last argument.
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // The receiver measures its length through the cached child library, so no library
                // lookup happens on this path.
                return argReceiver.getLength(lib__receiverDataLib);
            }
            @Override
            public NodeCost getCost() {
                // Reports a single specialized receiver shape, in contrast to the MEGAMORPHIC cost
                // that the uncached form reports.
                return NodeCost.MONOMORPHIC;
            }
            @Override
            public Object materialize(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Materialization is left entirely to the receiver's materialize, which gets the
                // child library; which object comes back is decided there.
                return argReceiver.materialize(lib__receiverDataLib);
            }
            @Override
            public Object copy(Object receiver, boolean deep) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                // copy takes only the deep flag, so it bypasses the child library, like getType
                // and getNACheck.
                return ((VectorDataClosure.ComplexClosure) receiver).copy(deep);
            }
            @Override
            public SeqIterator iterator(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // The receiver creates the sequential iterator through the child library.
                // nextImpl, nextWithWrap and the getNext messages later receive such an iterator
                // back and hand it to the receiver unchanged.
                return argReceiver.iterator(lib__receiverDataLib);
            }
            @Override
            public boolean nextImpl(Object receiver, SeqIterator iter, boolean wrap) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // The argument order changes in the forward: the receiver method takes the
                // iterator and the wrap flag first and the library last. Every forwarding call in
                // both implementations uses this order.
                return argReceiver.nextImpl(iter, wrap, lib__receiverDataLib);
            }
            @Override
            public void nextWithWrap(Object receiver, SeqIterator iter) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Void message; whatever happens to the given iterator happens inside the
                // receiver's nextWithWrap, and nothing is returned.
                argReceiver.nextWithWrap(iter, lib__receiverDataLib);
            }
            @Override
            public RandomAccessIterator randomAccessIterator(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // The receiver creates the random-access iterator through the child library; the
                // getInt, getDouble and similar indexed messages later take this iterator plus an
                // index and forward both.
                return argReceiver.randomAccessIterator(lib__receiverDataLib);
            }
            @Override
            public NACheck getNACheck(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                // The NA check object comes straight from the receiver, with no library argument
                // and no cast beyond ComplexClosure.
                return ((VectorDataClosure.ComplexClosure) receiver).getNACheck();
            }
            @Override
            public int[] getIntDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Start of the per-kind accessor groups. Each element kind (int, double, logical,
                // raw, complex, string and generic element) has four messages: a whole-array copy,
                // a read by index, a read through a sequential iterator, and a read through a
                // random-access iterator with an index.
                return argReceiver.getIntDataCopy(lib__receiverDataLib);
            }
            @Override
            public int getIntAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // The index is passed through with no check here; any range handling for a value
                // such as -1 or one equal to the length is up to the receiver's getIntAt.
                return argReceiver.getIntAt(index, lib__receiverDataLib);
            }
            @Override
            public int getNextInt(Object receiver, SeqIterator iter) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // The sequential iterator is forwarded as given; reading an element does not
                // advance it in this method.
                return argReceiver.getNextInt(iter, lib__receiverDataLib);
            }
            @Override
            public int getInt(Object receiver, RandomAccessIterator iter, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // In the receiver call the iterator comes first, then the index, then the child
                // library, matching every other random-access forward.
                return argReceiver.getInt(iter, index, lib__receiverDataLib);
            }
            @Override
            public double[] getDoubleDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // The double group mirrors the int group; the returned array is whatever the
                // receiver's getDoubleDataCopy builds from the wrapped data.
                return argReceiver.getDoubleDataCopy(lib__receiverDataLib);
            }
            @Override
            public double getDoubleAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Same cast, load and forward steps as getIntAt; only the receiver method and the
                // double return type differ.
                return argReceiver.getDoubleAt(index, lib__receiverDataLib);
            }
            @Override
            public double getNextDouble(Object receiver, SeqIterator iter) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                return argReceiver.getNextDouble(iter, lib__receiverDataLib);
            }
            @Override
            public double getDouble(Object receiver, RandomAccessIterator iter, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Random-access double read; the iterator and index go to the receiver untouched.
                return argReceiver.getDouble(iter, index, lib__receiverDataLib);
            }
            @Override
            public byte[] getLogicalDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Logical values travel as Java bytes, the same type used by the raw group below,
                // so the two groups differ only in which receiver method is called.
                return argReceiver.getLogicalDataCopy(lib__receiverDataLib);
            }
            @Override
            public byte getLogicalAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Indexed logical read forwarded with the child library, returning a byte.
                return argReceiver.getLogicalAt(index, lib__receiverDataLib);
            }
            @Override
            public byte getNextLogical(Object receiver, SeqIterator iter) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                return argReceiver.getNextLogical(iter, lib__receiverDataLib);
            }
            @Override
            public byte getLogical(Object receiver, RandomAccessIterator iter, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Random-access logical read, following the iterator, index, library argument
                // order.
                return argReceiver.getLogical(iter, index, lib__receiverDataLib);
            }
            @Override
            public byte[] getRawDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // The raw group forwards just like the logical group; only the receiver methods
                // called differ, and both return byte arrays or single bytes.
                return argReceiver.getRawDataCopy(lib__receiverDataLib);
            }
            @Override
            public byte getRawAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Indexed raw read; the index is passed through without a check.
                return argReceiver.getRawAt(index, lib__receiverDataLib);
            }
            @Override
            public byte getNextRaw(Object receiver, SeqIterator iter) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                return argReceiver.getNextRaw(iter, lib__receiverDataLib);
            }
            @Override
            public byte getRaw(Object receiver, RandomAccessIterator iter, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                return argReceiver.getRaw(iter, index, lib__receiverDataLib);
            }
            @Override
            public double[] getComplexDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Complex data comes back as a double array in the bulk copy, while the three
                // single-element complex reads below return RComplex objects.
                return argReceiver.getComplexDataCopy(lib__receiverDataLib);
            }
            @Override
            public RComplex getComplexAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Indexed complex read, returning an RComplex built by the receiver from its data
                // through the child library.
                return argReceiver.getComplexAt(index, lib__receiverDataLib);
            }
            @Override
            public RComplex getNextComplex(Object receiver, SeqIterator iter) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                return argReceiver.getNextComplex(iter, lib__receiverDataLib);
            }
            @Override
            public RComplex getComplex(Object receiver, RandomAccessIterator iter, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Random-access complex read, last of the complex group.
                return argReceiver.getComplex(iter, index, lib__receiverDataLib);
            }
            @Override
            public String[] getStringDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // String group: the bulk copy returns a String array, and each single read returns
                // one String from the receiver.
                return argReceiver.getStringDataCopy(lib__receiverDataLib);
            }
            @Override
            public String getStringAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Indexed string read forwarded with the child library.
                return argReceiver.getStringAt(index, lib__receiverDataLib);
            }
            @Override
            public String getNextString(Object receiver, SeqIterator iter) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                return argReceiver.getNextString(iter, lib__receiverDataLib);
            }
            @Override
            public String getString(Object receiver, RandomAccessIterator iter, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                return argReceiver.getString(iter, index, lib__receiverDataLib);
            }
            @Override
            public Object[] getListDataCopy(Object receiver) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Generic list group: the copy and the element reads return Object, so callers get
                // values whose runtime type they must inspect themselves.
                return argReceiver.getListDataCopy(lib__receiverDataLib);
            }
            @Override
            public Object getElementAt(Object receiver, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Indexed element read; like the other indexed reads it passes the index straight
                // through.
                return argReceiver.getElementAt(index, lib__receiverDataLib);
            }
            @Override
            public Object getNextElement(Object receiver, SeqIterator iter) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                return argReceiver.getNextElement(iter, lib__receiverDataLib);
            }
            @Override
            public Object getElement(Object receiver, RandomAccessIterator iter, int index) {
                assert receiver instanceof VectorDataClosure.ComplexClosure : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure.ComplexClosure argReceiver = (VectorDataClosure.ComplexClosure) receiver;
                VectorDataLibrary lib__receiverDataLib = this.receiverDataLib;
                // Last cached forward; like the rest, it reads the child library field once and
                // hands it to the receiver.
                return argReceiver.getElement(iter, index, lib__receiverDataLib);
            }
        }
        /**
         * Implementation with no fields, shared by all callers through UNCACHED. Each message
         * finds the library for the receiver's data at call time instead of holding one.
         */
        @GeneratedBy(VectorDataClosure.ComplexClosure.class)
        private static final class Uncached extends VectorDataLibrary {
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean accepts(Object receiver) {
                // Same dynamic-dispatch consistency check as in the cached form, done before the
                // class test.
                assert !(receiver instanceof VectorDataClosure.ComplexClosure) || (DYNAMIC_DISPATCH_LIBRARY.getUncached().dispatch(receiver) == null) : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
                // Unlike the cached form, acceptance depends only on the receiver class, because a
                // data library is found per call for whatever data the receiver holds.
                return receiver instanceof VectorDataClosure.ComplexClosure;
            }
            @Override
            public boolean isAdoptable() {
                // Returning false keeps this shared singleton from being adopted into any node
                // tree; since one instance serves every caller it must never gain a parent.
                return false;
            }
            @Override
            public NodeCost getCost() {
                // MEGAMORPHIC signals that this implementation handles any accepted receiver
                // rather than one specialized shape.
                return NodeCost.MEGAMORPHIC;
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public RType getType(Object receiver) {
                // This assertion calls accepts, so with assertions enabled each uncached message
                // repeats the class test and the dynamic-dispatch check.
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // The methods called are reachable through the base type VectorDataClosure, so the
                // cast here targets the base type rather than ComplexClosure.
                return ((VectorDataClosure) receiver).getType();
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public int getLength(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // getUncached is asked for a library matching this receiver's data on each call;
                // the TruffleBoundary keeps that lookup and the call out of compiled callers.
                return argReceiver.getLength(VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object materialize(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Materialization looks up a fresh uncached data library, then leaves the result
                // to the receiver.
                return argReceiver.materialize(VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object copy(Object receiver, boolean deep) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // Like its cached counterpart, copy needs no data library, so no lookup is made.
                return ((VectorDataClosure) receiver).copy(deep);
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public SeqIterator iterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Sequential iterator creation through an uncached data library; later uncached
                // next and get messages look that library up again for the same receiver.
                return argReceiver.iterator(VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public boolean nextImpl(Object receiver, SeqIterator iter, boolean wrap) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Wrap flag and iterator go first, then the library found for this call.
                return argReceiver.nextImpl(iter, wrap, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public void nextWithWrap(Object receiver, SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Void message forwarded with a library found for this call; nothing is returned.
                argReceiver.nextWithWrap(iter, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public RandomAccessIterator randomAccessIterator(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Random-access iterator creation, with the data library found at call time.
                return argReceiver.randomAccessIterator(VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public NACheck getNACheck(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                // NA check retrieval needs no data library, so the lookup step is skipped.
                return ((VectorDataClosure) receiver).getNACheck();
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public int[] getIntDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Uncached int copy; from here on each accessor group repeats the cached groups'
                // shape, with the stored child library replaced by a per-call getUncached lookup.
                return argReceiver.getIntDataCopy(VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public int getIntAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Indexed int read; the index is passed to the receiver unchecked.
                return argReceiver.getIntAt(index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public int getNextInt(Object receiver, SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Sequential int read with a library found for this call.
                return argReceiver.getNextInt(iter, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public int getInt(Object receiver, RandomAccessIterator iter, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Random-access int read, in iterator, index, library order.
                return argReceiver.getInt(iter, index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public double[] getDoubleDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Uncached double copy; the array returned is the receiver's own result.
                return argReceiver.getDoubleDataCopy(VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public double getDoubleAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Indexed double read forwarded with a library found for this call.
                return argReceiver.getDoubleAt(index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public double getNextDouble(Object receiver, SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                return argReceiver.getNextDouble(iter, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public double getDouble(Object receiver, RandomAccessIterator iter, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Random-access double read, last of the uncached double group.
                return argReceiver.getDouble(iter, index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte[] getLogicalDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Uncached logical copy, returned as a byte array like the raw copy below.
                return argReceiver.getLogicalDataCopy(VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getLogicalAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Indexed logical read; the byte returned comes straight from the receiver.
                return argReceiver.getLogicalAt(index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getNextLogical(Object receiver, SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                return argReceiver.getNextLogical(iter, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getLogical(Object receiver, RandomAccessIterator iter, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Random-access logical read with a library found for this call.
                return argReceiver.getLogical(iter, index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte[] getRawDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Uncached raw copy; it shares the byte array type with the logical group.
                return argReceiver.getRawDataCopy(VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getRawAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Indexed raw read forwarded with a library found for this call.
                return argReceiver.getRawAt(index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getNextRaw(Object receiver, SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                return argReceiver.getNextRaw(iter, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public byte getRaw(Object receiver, RandomAccessIterator iter, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Random-access raw read, last of the raw group.
                return argReceiver.getRaw(iter, index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public double[] getComplexDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Uncached complex copy, returned as a double array rather than RComplex objects.
                return argReceiver.getComplexDataCopy(VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public RComplex getComplexAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Indexed complex read returning an RComplex from the receiver.
                return argReceiver.getComplexAt(index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public RComplex getNextComplex(Object receiver, SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                return argReceiver.getNextComplex(iter, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public RComplex getComplex(Object receiver, RandomAccessIterator iter, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Random-access complex read with a library found for this call.
                return argReceiver.getComplex(iter, index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public String[] getStringDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Uncached string copy, one String array from the receiver.
                return argReceiver.getStringDataCopy(VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public String getStringAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Indexed string read forwarded with the index unchanged.
                return argReceiver.getStringAt(index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public String getNextString(Object receiver, SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                return argReceiver.getNextString(iter, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public String getString(Object receiver, RandomAccessIterator iter, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Random-access string read, last of the string group.
                return argReceiver.getString(iter, index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object[] getListDataCopy(Object receiver) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Uncached list copy; elements come back as plain Object values.
                return argReceiver.getListDataCopy(VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getElementAt(Object receiver, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Indexed generic element read with a library found for this call.
                return argReceiver.getElementAt(index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getNextElement(Object receiver, SeqIterator iter) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                return argReceiver.getNextElement(iter, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
            @Override
            @CompilerDirectives.TruffleBoundary
            public Object getElement(Object receiver, RandomAccessIterator iter, int index) {
                assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
                VectorDataClosure argReceiver = (VectorDataClosure) receiver;
                // Final forward; like every uncached data message it pays for a library lookup
                // each time it runs.
                return argReceiver.getElement(iter, index, VECTOR_DATA_LIBRARY.getUncached(argReceiver.data));
            }
        }

        /**
         * Shared uncached instance returned by createUncached for every ComplexClosure receiver.
         */
        private static final Uncached UNCACHED = new Uncached();
        /**
         * Factory for VectorDataLibrary; the cached form uses it to create its child library and
         * the uncached form uses it to look up a library for each receiver's data.
         */
        private static final LibraryFactory<VectorDataLibrary> VECTOR_DATA_LIBRARY = LibraryFactory.resolve(VectorDataLibrary.class);
        /**
         * Factory used only by the accepts assertions, to confirm that a ComplexClosure reports no
         * dynamic dispatch target.
         */
        private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
    }
}
