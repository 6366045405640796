/*
 * Makes InteropBufferView objects answer the interop buffer messages (size, writability and typed
 * reads and writes) by passing each call to the view's own methods, and forwards every other
 * interop message to the object held in its arrayView field. The static initializer resolves the
 * two library factories and then registers one export for InteropBufferView. That export hands out
 * either a shared uncached library, which looks up libraries on each call, or a per-receiver
 * cached library, which keeps child libraries for the receiver's arrayBuffer and arrayView. Both
 * variants route buffer reads through an InteropLibrary for arrayBuffer, while writes and the size
 * and writability queries go straight to the view.
 */
package com.oracle.truffle.js.runtime.interop;

import com.oracle.truffle.api.CompilerDirectives.TruffleBoundary;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidBufferOffsetException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.Library;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.DenyReplace;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.utilities.FinalBitSet;

import java.nio.ByteOrder;

@GeneratedBy(InteropBufferView.class)
final class InteropBufferViewGen {
    /**
     * Resolved once in the static block and shared by both library variants, both for delegation
     * and for building ENABLED_MESSAGES.
     */
    private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY_FACTORY;
    /**
     * Only used inside assertions, to check that a receiver does not also resolve through dynamic
     * dispatch.
     */
    private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_FACTORY;

    private InteropBufferViewGen() {}

    static {
        // Both factories must be assigned before the register call below, because constructing
        // InteropLibraryExports runs its static block, which reads INTEROP_LIBRARY_FACTORY; with
        // the order swapped, createMessageBitSet would receive null.
        INTEROP_LIBRARY_FACTORY = LibraryFactory.resolve(InteropLibrary.class);
        DYNAMIC_DISPATCH_LIBRARY_FACTORY = LibraryFactory.resolve(DynamicDispatchLibrary.class);
        // Registering at class-initialization time ties this single export to the
        // InteropBufferView class, so library lookups for such receivers resolve to it.
        LibraryExport.register(InteropBufferView.class, new LibraryExport[]{new InteropLibraryExports()});
    }

    /**
     * Library export for InteropBufferView receivers; it picks between the shared Uncached
     * instance and a fresh Cached node per receiver, and in both cases wraps the choice through
     * createDelegate so unlisted messages fall through to arrayView.
     */
    @GeneratedBy(InteropBufferView.class)
    private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
        /**
         * Holds exactly the fifteen buffer messages listed below; the delegate variants report
         * this set as the messages they answer themselves, so a message outside it, such as
         * hasArrayElements, is answered by arrayView's library instead.
         */
        static final FinalBitSet ENABLED_MESSAGES;
        /**
         * One instance serves every receiver, since Uncached keeps no per-receiver state.
         */
        private static final InteropLibraryExports.Uncached UNCACHED;

        private InteropLibraryExports() {
            super(InteropLibrary.class, InteropBufferView.class, false, false, 0);
        }

        /**
         * Ignores the receiver apart from the assertion and returns a delegate built around the
         * shared UNCACHED instance.
         */
        protected InteropLibrary createUncached(Object receiver) {
            assert receiver instanceof InteropBufferView;

            InteropLibrary uncached = (InteropLibrary) this.createDelegate(InteropBufferViewGen.INTEROP_LIBRARY_FACTORY, UNCACHED);
            return uncached;
        }

        /**
         * Unlike createUncached, builds a new Cached node whose child libraries are specialized to
         * this receiver's arrayBuffer and arrayView.
         */
        protected InteropLibrary createCached(Object receiver) {
            assert receiver instanceof InteropBufferView;

            return (InteropLibrary) this.createDelegate(InteropBufferViewGen.INTEROP_LIBRARY_FACTORY, new InteropLibraryExports.Cached(receiver));
        }

        static {
            // The strings must match InteropLibrary message names known to the factory; adding a
            // buffer message to the view without listing it here leaves that message forwarded to
            // arrayView.
            ENABLED_MESSAGES = createMessageBitSet(InteropBufferViewGen.INTEROP_LIBRARY_FACTORY, new String[]{"hasBufferElements", "getBufferSize", "readBufferByte", "readBufferShort", "readBufferInt", "readBufferLong", "readBufferFloat", "readBufferDouble", "isBufferWritable", "writeBufferByte", "writeBufferShort", "writeBufferInt", "writeBufferLong", "writeBufferFloat", "writeBufferDouble"});
            UNCACHED = new InteropLibraryExports.Uncached();
        }

        /**
         * Stateless variant: every message resolves the needed libraries with getUncached at call
         * time, and each entry point is a TruffleBoundary so the lookups stay out of compiled
         * code.
         */
        @GeneratedBy(InteropBufferView.class)
        @DenyReplace
        private static final class Uncached extends InteropLibrary implements DelegateExport {
            protected Uncached() {
            }

            public FinalBitSet getDelegateExportMessages() {
                return InteropLibraryExports.ENABLED_MESSAGES;
            }

            /**
             * The forwarding target for messages outside ENABLED_MESSAGES is always the view's
             * arrayView field, not arrayBuffer.
             */
            public Object readDelegateExport(Object root) {
                return ((InteropBufferView) root).arrayView;
            }

            /**
             * Looks up an uncached library for whatever object is passed in, so no library object
             * is kept between calls.
             */
            public Library getDelegateExportLibrary(Object root) {
                return (Library) ((LibraryFactory) InteropBufferViewGen.INTEROP_LIBRARY_FACTORY).getUncached(root);
            }

            @TruffleBoundary
            public boolean accepts(Object receiver) {
                // The assertion fails only for an InteropBufferView that the dynamic dispatch
                // library maps to a non-null class, because this export expects such receivers to
                // be exported statically.
                assert !(receiver instanceof InteropBufferView) || ((DynamicDispatchLibrary) (Object) InteropBufferViewGen.DYNAMIC_DISPATCH_LIBRARY_FACTORY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

                // Checks only the receiver class; unlike Cached.accepts, it never inspects
                // arrayBuffer or arrayView, since their libraries are fetched fresh on every call.
                return receiver instanceof InteropBufferView;
            }

            /**
             * Returning false keeps this shared instance from being adopted into a node tree,
             * which it could not belong to because one object serves all callers.
             */
            public boolean isAdoptable() {
                return false;
            }

            /**
             * Reports megamorphic because one instance handles receivers of any shape.
             */
            public NodeCost getCost() {
                return NodeCost.MEGAMORPHIC;
            }

            /**
             * The accepts assertion runs in every message below, so with assertions enabled a
             * wrong receiver fails here instead of at the cast.
             */
            @TruffleBoundary
            public boolean hasBufferElements(Object arg0Value) {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((InteropBufferView) arg0Value).hasBufferElements();
            }

            @TruffleBoundary
            public long getBufferSize(Object arg0Value) throws UnsupportedMessageException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((InteropBufferView) arg0Value).getBufferSize();
            }

            /**
             * The read messages share one pattern: cast the receiver, fetch an uncached
             * InteropLibrary for its arrayBuffer, and pass that library as the view method's last
             * argument; the ByteOrder and offset are passed through unchanged.
             */
            @TruffleBoundary
            public byte readBufferByte(Object arg0Value, long arg1Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                InteropBufferView arg0Value_ = (InteropBufferView) arg0Value;
                // The library is keyed to arrayBuffer, not to the view or to arrayView, so the
                // view performs the actual byte access through the underlying buffer.
                InteropLibrary bufferInterop = (InteropLibrary) InteropBufferViewGen.INTEROP_LIBRARY_FACTORY.getUncached(arg0Value_.arrayBuffer);
                return arg0Value_.readBufferByte(arg1Value, bufferInterop);
            }

            @TruffleBoundary
            public short readBufferShort(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                InteropBufferView arg0Value_ = (InteropBufferView) arg0Value;
                InteropLibrary bufferInterop = (InteropLibrary) InteropBufferViewGen.INTEROP_LIBRARY_FACTORY.getUncached(arg0Value_.arrayBuffer);
                return arg0Value_.readBufferShort(arg1Value, arg2Value, bufferInterop);
            }

            @TruffleBoundary
            public int readBufferInt(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                InteropBufferView arg0Value_ = (InteropBufferView) arg0Value;
                InteropLibrary bufferInterop = (InteropLibrary) InteropBufferViewGen.INTEROP_LIBRARY_FACTORY.getUncached(arg0Value_.arrayBuffer);
                return arg0Value_.readBufferInt(arg1Value, arg2Value, bufferInterop);
            }

            @TruffleBoundary
            public long readBufferLong(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                InteropBufferView arg0Value_ = (InteropBufferView) arg0Value;
                InteropLibrary bufferInterop = (InteropLibrary) InteropBufferViewGen.INTEROP_LIBRARY_FACTORY.getUncached(arg0Value_.arrayBuffer);
                return arg0Value_.readBufferLong(arg1Value, arg2Value, bufferInterop);
            }

            @TruffleBoundary
            public float readBufferFloat(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                InteropBufferView arg0Value_ = (InteropBufferView) arg0Value;
                InteropLibrary bufferInterop = (InteropLibrary) InteropBufferViewGen.INTEROP_LIBRARY_FACTORY.getUncached(arg0Value_.arrayBuffer);
                return arg0Value_.readBufferFloat(arg1Value, arg2Value, bufferInterop);
            }

            @TruffleBoundary
            public double readBufferDouble(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                InteropBufferView arg0Value_ = (InteropBufferView) arg0Value;
                InteropLibrary bufferInterop = (InteropLibrary) InteropBufferViewGen.INTEROP_LIBRARY_FACTORY.getUncached(arg0Value_.arrayBuffer);
                return arg0Value_.readBufferDouble(arg1Value, arg2Value, bufferInterop);
            }

            /**
             * Answered by the view alone, with no library for arrayBuffer, just as for
             * hasBufferElements and getBufferSize.
             */
            @TruffleBoundary
            public boolean isBufferWritable(Object arg0Value) throws UnsupportedMessageException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                return ((InteropBufferView) arg0Value).isBufferWritable();
            }

            /**
             * The write messages, unlike the reads, pass no InteropLibrary, so the view carries
             * out the write with its own means.
             */
            @TruffleBoundary
            public void writeBufferByte(Object arg0Value, long arg1Value, byte arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ((InteropBufferView) arg0Value).writeBufferByte(arg1Value, arg2Value);
            }

            @TruffleBoundary
            public void writeBufferShort(Object arg0Value, ByteOrder arg1Value, long arg2Value, short arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ((InteropBufferView) arg0Value).writeBufferShort(arg1Value, arg2Value, arg3Value);
            }

            @TruffleBoundary
            public void writeBufferInt(Object arg0Value, ByteOrder arg1Value, long arg2Value, int arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ((InteropBufferView) arg0Value).writeBufferInt(arg1Value, arg2Value, arg3Value);
            }

            @TruffleBoundary
            public void writeBufferLong(Object arg0Value, ByteOrder arg1Value, long arg2Value, long arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ((InteropBufferView) arg0Value).writeBufferLong(arg1Value, arg2Value, arg3Value);
            }

            @TruffleBoundary
            public void writeBufferFloat(Object arg0Value, ByteOrder arg1Value, long arg2Value, float arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ((InteropBufferView) arg0Value).writeBufferFloat(arg1Value, arg2Value, arg3Value);
            }

            @TruffleBoundary
            public void writeBufferDouble(Object arg0Value, ByteOrder arg1Value, long arg2Value, double arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert this.accepts(arg0Value) : "Invalid library usage. Library does not accept given receiver.";
                ((InteropBufferView) arg0Value).writeBufferDouble(arg1Value, arg2Value, arg3Value);
            }
        }

        /**
         * Per-receiver variant holding child libraries specialized to one receiver's arrayBuffer
         * and arrayView; it stays valid only while accepts returns true for later receivers.
         */
        @GeneratedBy(InteropBufferView.class)
        private static final class Cached extends InteropLibrary implements DelegateExport {
            /**
             * Specialized in the constructor to the first receiver's arrayBuffer and passed to
             * every buffer read of this node.
             */
            @Child
            private InteropLibrary arrayBufferInteropLibrary;
            /**
             * Specialized to the first receiver's arrayView and returned as the library for
             * forwarded messages.
             */
            @Child
            private InteropLibrary arrayViewInteropLibrary;

            /**
             * Both children are created from the receiver passed in, so the receiver must already
             * be an InteropBufferView or the cast throws ClassCastException.
             */
            protected Cached(Object receiver) {
                InteropBufferView castReceiver = (InteropBufferView) receiver;

                this.arrayBufferInteropLibrary = (InteropLibrary) InteropBufferViewGen.INTEROP_LIBRARY_FACTORY.create(castReceiver.arrayBuffer);
                this.arrayViewInteropLibrary = (InteropLibrary) InteropBufferViewGen.INTEROP_LIBRARY_FACTORY.create(castReceiver.arrayView);
            }

            public FinalBitSet getDelegateExportMessages() {
                return InteropLibraryExports.ENABLED_MESSAGES;
            }

            /**
             * Same target as in Uncached; only the library for it differs.
             */
            public Object readDelegateExport(Object root) {
                return ((InteropBufferView) root).arrayView;
            }

            /**
             * Returns the cached child rather than looking one up, which is why accepts must also
             * check arrayView.
             */
            public Library getDelegateExportLibrary(Object root) {
                return this.arrayViewInteropLibrary;
            }

            /**
             * A receiver passes only if it is an InteropBufferView and both cached child libraries
             * accept its current arrayBuffer and arrayView; for example, a second view whose
             * arrayBuffer has a different representation from the first gets false, and the caller
             * must use another library instance.
             */
            public boolean accepts(Object receiver) {
                assert !(receiver instanceof InteropBufferView) || ((DynamicDispatchLibrary) (Object) InteropBufferViewGen.DYNAMIC_DISPATCH_LIBRARY_FACTORY.getUncached()).dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";

                // The class test comes first so the casts in the later branches cannot fail.
                if (!(receiver instanceof InteropBufferView)) {
                    return false;
                } else if (!this.arrayBufferInteropLibrary.accepts(((InteropBufferView) receiver).arrayBuffer)) {
                    return false;
                } else {
                    // Checked last; a view can share its arrayBuffer kind with the first receiver
                    // and still be rejected here.
                    boolean guardResult = this.arrayViewInteropLibrary.accepts(((InteropBufferView) receiver).arrayView);
                    return guardResult;
                }
            }

            /**
             * Only a class assertion guards these messages; the caller is expected to have called
             * accepts already, which also covered the child libraries.
             */
            public boolean hasBufferElements(Object arg0Value) {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                return ((InteropBufferView) arg0Value).hasBufferElements();
            }

            public long getBufferSize(Object arg0Value) throws UnsupportedMessageException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                return ((InteropBufferView) arg0Value).getBufferSize();
            }

            /**
             * Passes the cached arrayBuffer library to the view; this library is valid only
             * because accepts confirmed that it accepts this receiver's arrayBuffer.
             */
            public byte readBufferByte(Object arg0Value, long arg1Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                InteropLibrary arg2Cast = this.arrayBufferInteropLibrary;
                return ((InteropBufferView) arg0Value).readBufferByte(arg1Value, arg2Cast);
            }

            /**
             * Reports monomorphic because the node serves receivers that pass the child-library
             * checks in accepts.
             */
            public NodeCost getCost() {
                return NodeCost.MONOMORPHIC;
            }

            /**
             * The remaining reads follow the readBufferByte pattern, adding a ByteOrder argument
             * that is passed through unchanged.
             */
            public short readBufferShort(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                InteropLibrary arg3Cast = this.arrayBufferInteropLibrary;
                return ((InteropBufferView) arg0Value).readBufferShort(arg1Value, arg2Value, arg3Cast);
            }

            public int readBufferInt(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                InteropLibrary arg3Cast = this.arrayBufferInteropLibrary;
                return ((InteropBufferView) arg0Value).readBufferInt(arg1Value, arg2Value, arg3Cast);
            }

            public long readBufferLong(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                InteropLibrary arg3Cast = this.arrayBufferInteropLibrary;
                return ((InteropBufferView) arg0Value).readBufferLong(arg1Value, arg2Value, arg3Cast);
            }

            public float readBufferFloat(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                InteropLibrary arg3Cast = this.arrayBufferInteropLibrary;
                return ((InteropBufferView) arg0Value).readBufferFloat(arg1Value, arg2Value, arg3Cast);
            }

            public double readBufferDouble(Object arg0Value, ByteOrder arg1Value, long arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                InteropLibrary arg3Cast = this.arrayBufferInteropLibrary;
                return ((InteropBufferView) arg0Value).readBufferDouble(arg1Value, arg2Value, arg3Cast);
            }

            /**
             * Like hasBufferElements and getBufferSize, this needs no child library and goes
             * directly to the view.
             */
            public boolean isBufferWritable(Object arg0Value) throws UnsupportedMessageException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                return ((InteropBufferView) arg0Value).isBufferWritable();
            }

            /**
             * Writes use neither cached child library; the view handles them with its own means,
             * as in the uncached variant.
             */
            public void writeBufferByte(Object arg0Value, long arg1Value, byte arg2Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                ((InteropBufferView) arg0Value).writeBufferByte(arg1Value, arg2Value);
            }

            public void writeBufferShort(Object arg0Value, ByteOrder arg1Value, long arg2Value, short arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                ((InteropBufferView) arg0Value).writeBufferShort(arg1Value, arg2Value, arg3Value);
            }

            public void writeBufferInt(Object arg0Value, ByteOrder arg1Value, long arg2Value, int arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                ((InteropBufferView) arg0Value).writeBufferInt(arg1Value, arg2Value, arg3Value);
            }

            public void writeBufferLong(Object arg0Value, ByteOrder arg1Value, long arg2Value, long arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                ((InteropBufferView) arg0Value).writeBufferLong(arg1Value, arg2Value, arg3Value);
            }

            public void writeBufferFloat(Object arg0Value, ByteOrder arg1Value, long arg2Value, float arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                ((InteropBufferView) arg0Value).writeBufferFloat(arg1Value, arg2Value, arg3Value);
            }

            /**
             * Last of the six typed writes; together with the reads it covers every type listed in
             * ENABLED_MESSAGES.
             */
            public void writeBufferDouble(Object arg0Value, ByteOrder arg1Value, long arg2Value, double arg3Value) throws UnsupportedMessageException, InvalidBufferOffsetException {
                assert arg0Value instanceof InteropBufferView : "Invalid library usage. Library does not accept given receiver.";

                ((InteropBufferView) arg0Value).writeBufferDouble(arg1Value, arg2Value, arg3Value);
            }
        }
    }
}
