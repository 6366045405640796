/*
 * Lets code in one isolate use a DirectoryStream of paths that lives in another isolate, through
 * the ForeignDirectoryStream type and over either of two transports. The create methods choose a
 * start point from the peer type. A ProcessPeer gets a start point that packs each call into a
 * binary message, sends it to the other process and waits for the reply. An HSPeer gets one that
 * calls static methods of NativeToHSEndPoint through JNI. On the receiving process, dispatch
 * routes the message id to ProcessToProcessEndPoint, which resolves the stream from its handle and
 * runs the real call; returned iterators are wrapped through ForeignPathIteratorGen.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNI;
import graal.graalvm.jniutils.JNICalls;
import graal.graalvm.jniutils.JNIEntryPoint;
import graal.graalvm.jniutils.JNIMethodScope;
import graal.graalvm.jniutils.JNIUtil;
import graal.graalvm.nativebridge.BinaryInput;
import graal.graalvm.nativebridge.BinaryMarshaller;
import graal.graalvm.nativebridge.BinaryOutput;
import graal.graalvm.nativebridge.ForeignException;
import graal.graalvm.nativebridge.HSIsolateThread;
import graal.graalvm.nativebridge.HSPeer;
import graal.graalvm.nativebridge.IsolateDeathException;
import graal.graalvm.nativebridge.JNIClassCache;
import graal.graalvm.nativebridge.Peer;
import graal.graalvm.nativebridge.ProcessIsolate;
import graal.graalvm.nativebridge.ProcessIsolateThread;
import graal.graalvm.nativebridge.ProcessPeer;
import graal.graalvm.nativebridge.ReferenceHandles;
import graal.graalvm.nativeimage.StackValue;
import graal.graalvm.word.WordFactory;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.function.BooleanSupplier;

final class ForeignDirectoryStreamGen {

    /**
     * Checked only by create(Peer) for HSPeer peers; calling create(HSPeer, JNIEnv) directly does
     * not consult it.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT;
    /**
     * Method ids occupy the low 16 bits of a message id; these values must match both what the
     * start points write and the cases in dispatch.
     */
    private static final int CLOSE_ID = 0;
    private static final int ITERATOR_ID = 1;

    static {
        INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();
    }

    static ForeignDirectoryStream create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    static ForeignDirectoryStream create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Chooses the transport by the runtime type of the peer; a ProcessPeer never needs the
     * native-to-HotSpot gate.
     */
    static ForeignDirectoryStream create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else if (peer instanceof HSPeer) {
            HSPeer hSPeer = (HSPeer) peer;
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // The isolate is entered only to obtain a JNIEnv for the constructor's method
                // lookups, and it is left in finally even when construction throws.
                HSIsolateThread isolateThread = hSPeer.getIsolate().enter();
                try {
                    return create(hSPeer, isolateThread.getJNIEnv());
                } finally {
                    isolateThread.leave();
                }
            } else {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", hSPeer));
            }
        } else {
            // Any peer that is neither a ProcessPeer nor an HSPeer is rejected here rather than
            // being wrapped.
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * Runs on the receiving process, for example a message id of 0x50001 masks to 1, so it reaches
     * ITERATOR_ID whatever service id sits in the high bits; an unknown low value throws.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        BinaryOutput output;
        // The low 16 bits select the method, the high bits carry the service id.
        switch (messageId & 0xFFFF) {
            case CLOSE_ID:
                output = ProcessToProcessEndPoint.close(processIsolate, binaryInput);
                break;
            case ITERATOR_ID:
                output = ProcessToProcessEndPoint.iterator(processIsolate, binaryInput);
                break;
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
        return output;
    }

    private static final class ProcessToProcessStartPoint extends ForeignDirectoryStream {

        private static final int SERVICE_SCOPE;
        private static final BinaryMarshaller<Throwable> THROWABLE_MARSHALLER;

        static {
            // Shifting the service id left by 16 bits leaves the low half free for the method id,
            // so a service id of 5 gives 0x50000, and OR-ing in ITERATOR_ID gives 0x50001.
            SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignDirectoryStream.class) << Short.SIZE;
            THROWABLE_MARSHALLER = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            // The peer is fixed at construction, so every call on this object targets the same
            // remote stream.
            throw new UnsupportedOperationException("The definition class `ForeignDirectoryStream` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void close() throws IOException {
            ProcessIsolate processIsolate = peer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // 12 bytes, the int message id plus the long handle of the remote stream;
                    // nothing else is written.
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | CLOSE_ID);
                    marshalledParametersOutput.writeLong(peer.getHandle());
                    try {
                        // The reply carries no payload for close, so only the exceptional outcome
                        // of the round trip matters.
                        processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        // throwOriginalException rebuilds the remote throwable with the
                        // marshaller; the outer throw only tells the compiler the path ends here.
                        throw foreignException.throwOriginalException(processIsolate, THROWABLE_MARSHALLER);
                    }
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // The handler is expected to throw on its own, the AssertionError only marks the
                // path as unreachable; the isolate thread has already been left by the inner
                // finally.
                IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }

        @Override
        public Iterator<Path> iterator() {
            ProcessIsolate processIsolate = peer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | ITERATOR_ID);
                    marshalledParametersOutput.writeLong(peer.getHandle());
                    BinaryInput marshalledResult;
                    try {
                        marshalledResult = processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        throw foreignException.throwOriginalException(processIsolate, THROWABLE_MARSHALLER);
                    }
                    Iterator<Path> startPointResult;
                    // The reply holds just the handle of the remote iterator, and a handle of 0 is
                    // read as a null iterator instead of being wrapped.
                    long startPointResultForeignObjectHandle = marshalledResult.readLong();
                    if (startPointResultForeignObjectHandle != 0L) {
                        startPointResult = ForeignPathIteratorGen.create(Peer.create(processIsolate, startPointResultForeignObjectHandle));
                    } else {
                        startPointResult = null;
                    }
                    return startPointResult;
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }
    }

    private static final class ProcessToProcessEndPoint {

        static BinaryOutput close(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            DirectoryStream<Path> receiverObject;
            // The first long of every message body after the id is the handle of the receiving
            // stream, resolved and cast to DirectoryStream.
            receiverObject = (DirectoryStream<Path>) ReferenceHandles.resolve(binaryInput.readLong(), DirectoryStream.class);
            receiverObject.close();
            // Returning null sends an empty reply, which matches the start point ignoring the
            // result of close.
            return null;
        }

        static BinaryOutput iterator(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            DirectoryStream<Path> receiverObject;
            receiverObject = (DirectoryStream<Path>) ReferenceHandles.resolve(binaryInput.readLong(), DirectoryStream.class);
            Iterator<Path> endPointResult = receiverObject.iterator();
            // The reply is written into the buffer claimed from the request, so the iterator
            // handle goes back without a fresh allocation.
            BinaryOutput binaryOutput = BinaryOutput.claimBuffer(binaryInput);
            binaryOutput.writeLong(ReferenceHandles.create(endPointResult));
            return binaryOutput;
        }
    }

    private static final class NativeToHSStartPoint extends ForeignDirectoryStream {

        private static final BinaryMarshaller<Throwable> THROWABLE_MARSHALLER;

        static {
            THROWABLE_MARSHALLER = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;
        /**
         * Shared through JNIData.cache_, so all instances point at the same resolved class and
         * method ids.
         */
        final JNIData jniMethods_;

        /**
         * Holds the endpoint class and the two static method ids, resolved once per JNIEnv given
         * to the first constructor.
         */
        static final class JNIData {
            static JNIData cache_;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod closeMethod;
            final JNICalls.JNIMethod iteratorMethod;

            JNIData(JNI.JNIEnv jniEnv) {
                endPointClass = JNIClassCache.lookupClass(jniEnv, NativeToHSEndPoint.class);
                // The JNI signature strings must stay in step with the parameter and return types
                // of the matching NativeToHSEndPoint methods, or the lookup fails.
                closeMethod = JNICalls.JNIMethod.findMethod(jniEnv, endPointClass, true, "close", "(Ljava/nio/file/DirectoryStream;)V");
                iteratorMethod = JNICalls.JNIMethod.findMethod(jniEnv, endPointClass, true, "iterator", "(Ljava/nio/file/DirectoryStream;)Ljava/util/Iterator;");
            }
        }

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            // The first instance builds the lookups from its env and stores them; later instances
            // reuse the stored ones and do not use their env for lookups.
            JNIData localJNI = JNIData.cache_;
            if (localJNI == null) {
                localJNI = JNIData.cache_ = new JNIData(env);
            }
            this.jniMethods_ = localJNI;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        @Override
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignDirectoryStream` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void close() throws IOException {
            try {
                // Calls use the JNIEnv of the current JNIMethodScope, not the env that was passed
                // when the object was built.
                JNI.JNIEnv jniEnv = JNIMethodScope.env();
                // A single stack-allocated argument slot carries the stream's HotSpot object
                // reference as the only argument.
                JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                ForeignException.getJNICalls().callStaticVoid(jniEnv, jniMethods_.endPointClass, jniMethods_.closeMethod, jniArgs);
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(peer.getIsolate(), THROWABLE_MARSHALLER);
            }
        }

        @Override
        public Iterator<Path> iterator() {
            try {
                JNI.JNIEnv jniEnv = JNIMethodScope.env();
                JNI.JObject endPointResult = WordFactory.nullPointer();
                try {
                    JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    endPointResult = ForeignException.getJNICalls().callStaticJObject(jniEnv, jniMethods_.endPointClass, jniMethods_.iteratorMethod, jniArgs);
                    // A null JNI result maps to a null iterator; otherwise the local reference is
                    // wrapped into a peer before it is released.
                    return endPointResult.isNonNull() ? ForeignPathIteratorGen.create(Peer.create(jniEnv, endPointResult), jniEnv) : null;
                } finally {
                    // The local reference from the call is deleted after wrapping, on both the
                    // normal and the exceptional path.
                    JNIUtil.DeleteLocalRef(jniEnv, endPointResult);
                }
            } catch (ForeignException foreignException) {
                throw foreignException.throwOriginalException(peer.getIsolate(), THROWABLE_MARSHALLER);
            }
        }
    }

    /**
     * Runs on the HotSpot side, invoked only through the JNI method ids in JNIData; each method
     * turns any throwable into a ForeignException so the native caller can rethrow the original.
     */
    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<Throwable> THROWABLE_MARSHALLER;

        static {
            THROWABLE_MARSHALLER = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        @JNIEntryPoint
        static void close(DirectoryStream<Path> receiverObject) {
            try {
                receiverObject.close();
            } catch (Throwable e) {
                throw ForeignException.forThrowable(e, THROWABLE_MARSHALLER);
            }
        }

        @JNIEntryPoint
        static Iterator<Path> iterator(DirectoryStream<Path> receiverObject) {
            try {
                Iterator<Path> endPointResult = receiverObject.iterator();
                return endPointResult;
            } catch (Throwable e) {
                throw ForeignException.forThrowable(e, THROWABLE_MARSHALLER);
            }
        }
    }
}
