/*
 * Lets a MessageTransport on the other side of an isolate boundary be called locally as a
 * ForeignMessageTransport. create picks a start point from the peer type. A process peer's start
 * point serializes open into a byte message and sends it to the other process, where dispatch
 * routes it to a process end point that calls the real transport. An HSPeer's start point passes
 * the URI as a byte array through a static JNI call into NativeToHSEndPoint. Both paths return the
 * opened endpoint as a handle, with zero meaning null, and remote exceptions come back as
 * ForeignException and are rethrown in their original form.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNICalls;
import org.graalvm.jniutils.JNIEntryPoint;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.jniutils.JNIUtil;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.HSIsolateThread;
import org.graalvm.nativebridge.HSPeer;
import org.graalvm.nativebridge.Isolate;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.JNIClassCache;
import org.graalvm.nativebridge.MarshallerConfig;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.CurrentIsolate;
import org.graalvm.nativeimage.StackValue;
import org.graalvm.nativeimage.UnmanagedMemory;
import org.graalvm.nativeimage.c.type.CCharPointer;
import org.graalvm.polyglot.io.MessageEndpoint;
import org.graalvm.polyglot.io.MessageTransport;

/**
 * Service factory for {@linkplain ForeignMessageTransport}.
 */
@SuppressWarnings("unused")
final class ForeignMessageTransportGen {

    static ForeignMessageTransport create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * The JNIEnv is used only by the constructor, to look up the HotSpot end point class and its
     * open method.
     */
    static ForeignMessageTransport create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    static ForeignMessageTransport create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else if (peer instanceof HSPeer) {
            HSPeer hsPeer = (HSPeer) peer;
            // Native-to-HotSpot start points are built only when INCLUDE_NATIVE_TO_HOTSPOT answers
            // true; otherwise an HSPeer is rejected.
            if (!INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", hsPeer));
            }
            // Enters the HotSpot isolate only to get a JNIEnv for the constructor; the finally
            // block leaves it again whether construction succeeds or throws.
            HSIsolateThread thread = hsPeer.getIsolate().enter();
            try {
                return create(hsPeer, thread.getJNIEnv());
            } finally {
                thread.leave();
            }
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * The low 16 bits of a message id carry the method id and the high 16 bits carry the service
     * scope. For example, with a service id of 3, open sends 0 | (3 << 16) = 0x30000, and 0x30000
     * & 0xffff = 0 selects OPEN_ID. Any other method id is rejected.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        switch (messageId & 0xffff) {
            case ForeignMessageTransportGen.OPEN_ID:                return ProcessToProcessEndPoint.open(isolate, input);
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignMessageTransport {

        /**
         * The service id is shifted into the upper 16 bits so it can be OR-ed with a method id
         * held in the low 16 bits.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignMessageTransport.class) << 16;

        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<URI> uRIMarshaller;

        static {
            // Marshallers are looked up once per class: Throwable for rebuilding remote failures
            // and URI for the open argument.
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
            uRIMarshaller = config.lookupMarshaller(URI.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            super();
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        /**
         * Always throws, because the peer is fixed at construction.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignMessageTransport` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * Sends one request and blocks for the reply while the isolate thread is entered. The
         * reply carries a single long handle to the endpoint that the remote transport returned.
         */
        @Override
        public MessageEndpoint open(java.net.URI uri, org.graalvm.polyglot.io.MessageEndpoint endpoint) throws java.io.IOException, org.graalvm.polyglot.io.MessageTransport.VetoException {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                // The capacity is 4 bytes of message id plus 8 of peer handle (12), then the URI's
                // inferred size, then 8 for the endpoint handle, matching the four writes below in
                // order.
                int bufferSize = 12 + uRIMarshaller.inferSize(uri) + 8;
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(bufferSize);
                output.writeInt(ForeignMessageTransportGen.OPEN_ID | SERVICE_SCOPE);
                output.writeLong(peer.getHandle());
                uRIMarshaller.write(output, uri);
                // The local endpoint travels as a reference handle so the remote side can call
                // back into it.
                output.writeLong(ReferenceHandles.create(endpoint));
                BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    // A remote failure arrives as ForeignException and is rebuilt with
                    // throwableMarshaller, so the caller sees the original exception.
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
                long handle = input.readLong();
                // A zero handle means the remote transport returned null; any other value is
                // wrapped as a ForeignMessageEndpoint bound to the same isolate.
                return handle != 0L ? ForeignMessageEndpointGen.create(Peer.create(isolate, handle)) : null;
            } finally {
                thread.leave();
            }
        }
    }

    /**
     * Receiving side of the process protocol, run in the process that owns the real
     * MessageTransport.
     */
    private static final class ProcessToProcessEndPoint {
        private static final BinaryMarshaller<URI> uRIMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            uRIMarshaller = config.lookupMarshaller(URI.class);
        }

        /**
         * Reads the fields that follow the message id in the order ProcessToProcessStartPoint.open
         * wrote them: transport handle, URI, endpoint handle. The reply reuses the request's
         * buffer through claimBuffer and holds only the handle created for the returned endpoint.
         */
        static BinaryOutput open(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            MessageTransport transport = ReferenceHandles.resolve(input.readLong(), MessageTransport.class);
            URI uri = uRIMarshaller.read(isolate, input);
            long handle = input.readLong();
            // A zero endpoint handle is passed to the transport as null.
            MessageEndpoint result = transport.open(uri, handle != 0L ? ForeignMessageEndpointGen.create(Peer.create(isolate, handle)) : null);
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(ReferenceHandles.create(result));
            return output;
        }
    }

    /**
     * Start point for a transport whose peer is a HotSpot object; open makes a JNI upcall instead
     * of sending a message.
     */
    private static final class NativeToHSStartPoint extends ForeignMessageTransport {
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<URI> uRIMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
            uRIMarshaller = config.lookupMarshaller(URI.class);
        }

        private final HSPeer peer;
        final JNIData jniMethods_;

        /**
         * Holds the HotSpot end point class and its static open method. The descriptor must match
         * NativeToHSEndPoint.open(MessageTransport, long, long, byte[]).
         */
        static final class JNIData {
            static JNIData cache_;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod openMethod;

            JNIData(JNI.JNIEnv env) {
                this.endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                this.openMethod = JNICalls.JNIMethod.findMethod(env, this.endPointClass, true, "open", "(Lorg/graalvm/polyglot/io/MessageTransport;JJ[B)Lorg/graalvm/polyglot/io/MessageEndpoint;");
            }
        }

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            super();
            this.peer = peer;
            // The first constructor fills the static cache, and later instances reuse it without
            // repeating the class and method lookups.
            JNIData jniMethods = JNIData.cache_;
            if (jniMethods == null) {
                jniMethods = JNIData.cache_ = new JNIData(env);
            }
            this.jniMethods_ = jniMethods;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignMessageTransport` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public MessageEndpoint open(java.net.URI uri, org.graalvm.polyglot.io.MessageEndpoint endpoint) throws java.io.IOException, org.graalvm.polyglot.io.MessageTransport.VetoException {
            // Takes the JNIEnv from the current JNIMethodScope instead of entering an isolate,
            // unlike the process start point.
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer serializedParams;
                // The URI goes into a 256-byte stack buffer when it fits and into malloc'd memory
                // otherwise. For example, an inferred size of 300 allocates 300 bytes, while a
                // size of 100 uses the stack buffer with its full 256-byte capacity.
                CCharPointer cachedSerializedParams = StackValue.get(256);
                int sizeParams = uRIMarshaller.inferSize(uri);
                int bufferSizeParams;
                if (sizeParams > 256) {
                    bufferSizeParams = sizeParams;
                    serializedParams = UnmanagedMemory.malloc(sizeParams);
                } else {
                    bufferSizeParams = 256;
                    serializedParams = cachedSerializedParams;
                }
                try {
                    JNI.JByteArray bytesParams;
                    try (BinaryOutput.CCharPointerBinaryOutput output = BinaryOutput.create(serializedParams, bufferSizeParams, false)) {
                        uRIMarshaller.write(output, uri);
                        // Only the bytes actually written are copied into the new Java byte array,
                        // not the whole buffer capacity.
                        int countParams = output.getPosition();
                        bytesParams = JNIUtil.NewByteArray(env, countParams);
                        JNIUtil.SetByteArrayRegion(env, bytesParams, 0, countParams, output.getAddress());
                    }
                    // The argument order must match the JNI descriptor: transport object, this
                    // isolate's raw address, endpoint handle, serialized URI.
                    JNI.JValue args = StackValue.get(4, JNI.JValue.class);
                    args.addressOf(0).setJObject(peer.getJObject());
                    args.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    args.addressOf(2).setLong(ReferenceHandles.create(endpoint));
                    args.addressOf(3).setJObject(bytesParams);
                    // Failures on the HotSpot side come back from the JNI call as
                    // ForeignException, which is caught below.
                    JNI.JObject jniResult = ForeignException.getJNICalls().callStaticJObject(env, jniMethods_.endPointClass, jniMethods_.openMethod, args);
                    return jniResult.isNonNull() ? ForeignMessageEndpointGen.create(Peer.create(env, jniResult), env) : null;
                } finally {
                    // Frees the buffer only when it was malloc'd; the stack buffer must not be
                    // freed.
                    if (serializedParams != cachedSerializedParams) {
                        UnmanagedMemory.free(serializedParams);
                    }
                }
            } catch (ForeignException fe) {
                throw fe.throwOriginalException((Isolate) peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    /**
     * HotSpot side of the JNI path, invoked through the method cached in JNIData.
     */
    private static class NativeToHSEndPoint {
        private static final BinaryMarshaller<Throwable> throwableMarshaller;
        private static final BinaryMarshaller<URI> uRIMarshaller;

        static {
            MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
            uRIMarshaller = config.lookupMarshaller(URI.class);
        }

        @JNIEntryPoint
        static MessageEndpoint open(MessageTransport transport, long isolate, long endpointHandle, byte[] serializedUri) {
            try {
                // The raw isolate address sent by the start point identifies the native isolate,
                // which is used both to decode the URI and to bind the endpoint handle.
                NativeIsolate nativeIsolate = NativeIsolate.get(isolate);
                BinaryInput input = BinaryInput.create(serializedUri);
                URI decodedParam = uRIMarshaller.read(nativeIsolate, input);
                MessageEndpoint result = transport.open(decodedParam, endpointHandle != 0L ? ForeignMessageEndpointGen.create(Peer.create(nativeIsolate, endpointHandle)) : null);
                return result;
            } catch (Throwable t) {
                // Every throwable, unchecked ones included, is wrapped into a ForeignException so
                // the native start point can rebuild it.
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }

    /**
     * Decides whether create(Peer) may build native-to-HotSpot start points.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * Method id of open in the low 16 bits of a message id.
     */
    private static final int OPEN_ID = 0;
}
