/*
 * Lets one isolate hand execution events to a Consumer that lives in another isolate. create picks
 * a start point from the peer type: a ProcessPeer yields one that sends a binary message and waits
 * for the reply, an HSPeer yields one that calls NativeToHSEndPoint.accept through JNI. The event
 * is never copied; the sender registers it with ReferenceHandles and passes the long handle. The
 * receiver, reached through dispatch or the JNI entry point, turns a nonzero handle back into a
 * ForeignExecutionEventDispatch bound to the sending isolate and passes it to the real consumer,
 * and a zero handle into null.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.jniutils.JNI;
import graal.graalvm.jniutils.JNICalls;
import graal.graalvm.jniutils.JNIEntryPoint;
import graal.graalvm.jniutils.JNIMethodScope;
import graal.graalvm.nativebridge.BinaryInput;
import graal.graalvm.nativebridge.BinaryMarshaller;
import graal.graalvm.nativebridge.BinaryOutput;
import graal.graalvm.nativebridge.ForeignException;
import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.HSIsolateThread;
import graal.graalvm.nativebridge.HSPeer;
import graal.graalvm.nativebridge.IsolateDeathException;
import graal.graalvm.nativebridge.JNIClassCache;
import graal.graalvm.nativebridge.NativeIsolate;
import graal.graalvm.nativebridge.Peer;
import graal.graalvm.nativebridge.ProcessIsolate;
import graal.graalvm.nativebridge.ProcessIsolateThread;
import graal.graalvm.nativebridge.ProcessPeer;
import graal.graalvm.nativebridge.ReferenceHandles;
import graal.graalvm.nativeimage.CurrentIsolate;
import graal.graalvm.nativeimage.StackValue;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

final class ForeignExecutionEventConsumerGen {

    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT;
    /**
     * The only method id, so dispatch accepts a low half of 0 and rejects every other value.
     */
    private static final int ACCEPT_ID = 0;

    static {
        INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();
    }

    static ForeignExecutionEventConsumer create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    static ForeignExecutionEventConsumer create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    static ForeignExecutionEventConsumer create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else if (peer instanceof HSPeer) {
            HSPeer hSPeer = (HSPeer) peer;
            // Native-to-HotSpot start points exist only when this gate is on; otherwise an HSPeer
            // is refused with an IllegalArgumentException.
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // Entering the isolate is needed just to get a JNIEnv for the constructor; the
                // thread leaves in finally whether or not construction succeeds.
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
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * Called on the receiving process with the whole message id, for example 0x70000 masks to 0
     * and reaches accept, while 0x70001 is rejected.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
        // The low 16 bits select the method, the high bits carry the service id.
        switch (messageId & 0xFFFF) {
            case ACCEPT_ID:
                return ProcessToProcessEndPoint.accept(processIsolate, binaryInput);
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignExecutionEventConsumer {

        private static final int SERVICE_SCOPE;
        private static final BinaryMarshaller<Throwable> THROWABLE_MARSHALLER;

        static {
            // The service id is shifted into the high 16 bits so it can be OR-ed with ACCEPT_ID to
            // form the message id.
            SERVICE_SCOPE = PolyglotIsolateForeignFactoryGen.lookupServiceId(ForeignExecutionEventConsumer.class) << Short.SIZE;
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
            throw new UnsupportedOperationException("The definition class `ForeignExecutionEventConsumer` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void accept(Object event) {
            ProcessIsolate processIsolate = peer.getIsolate();
            try {
                ProcessIsolateThread processIsolateThread = processIsolate.enter();
                try {
                    // 20 bytes, the int message id followed by two longs, the consumer handle and
                    // the event handle.
                    int marshalledParametersSizeEstimate = Integer.BYTES + Long.BYTES + Long.BYTES;
                    BinaryOutput.ByteArrayBinaryOutput marshalledParametersOutput = BinaryOutput.ByteArrayBinaryOutput.create(marshalledParametersSizeEstimate);
                    marshalledParametersOutput.writeInt(SERVICE_SCOPE | ACCEPT_ID);
                    marshalledParametersOutput.writeLong(peer.getHandle());
                    // The event is registered locally and only its handle travels, so the receiver
                    // calls back into this isolate to reach it.
                    marshalledParametersOutput.writeLong(ReferenceHandles.create(event));
                    try {
                        processIsolateThread.sendAndReceive(marshalledParametersOutput);
                    } catch (ForeignException foreignException) {
                        // Rethrows the throwable rebuilt from the remote failure; the throw
                        // keyword only ends the path for the compiler.
                        throw foreignException.throwOriginalException(processIsolate, THROWABLE_MARSHALLER);
                    }
                } finally {
                    processIsolateThread.leave();
                }
            } catch (IsolateDeathException isolateDeathException) {
                // Isolate death is passed to the handler, which is expected to throw; the
                // AssertionError marks the line after it as unreachable.
                IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, isolateDeathException);
                throw new AssertionError("Should not reach here.");
            }
        }
    }

    private static final class ProcessToProcessEndPoint {

        static BinaryOutput accept(ProcessIsolate processIsolate, BinaryInput binaryInput) throws Throwable {
            Consumer<Object> receiverObject;
            // Reads the fields in the order the start point wrote them: first the consumer handle,
            // then the event handle.
            receiverObject = (Consumer<Object>) ReferenceHandles.resolve(binaryInput.readLong(), Consumer.class);
            Object event;
            long eventForeignObjectHandle = binaryInput.readLong();
            if (eventForeignObjectHandle != 0L) {
                // The event is wrapped as an unbound foreign object whose peer lives in the
                // sending process isolate.
                event = ForeignExecutionEventDispatch.create(ForeignObject.createUnbound(Peer.create(processIsolate, eventForeignObjectHandle)));
            } else {
                event = null;
            }
            receiverObject.accept(event);
            // A null result means an empty reply, since accept returns nothing.
            return null;
        }
    }

    private static final class NativeToHSStartPoint extends ForeignExecutionEventConsumer {

        private static final BinaryMarshaller<Throwable> THROWABLE_MARSHALLER;

        static {
            THROWABLE_MARSHALLER = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;
        final JNIData jniMethods_;

        static final class JNIData {
            static JNIData cache_;

            final JNI.JClass endPointClass;
            /**
             * Resolved against the static accept of NativeToHSEndPoint, whose signature (Consumer,
             * long, long) returning void must match the descriptor string.
             */
            final JNICalls.JNIMethod acceptMethod;

            JNIData(JNI.JNIEnv jniEnv) {
                endPointClass = JNIClassCache.lookupClass(jniEnv, NativeToHSEndPoint.class);
                acceptMethod = JNICalls.JNIMethod.findMethod(jniEnv, endPointClass, true, "accept", "(Ljava/util/function/Consumer;JJ)V");
            }
        }

        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            // The first constructor resolves the class and method id and stores them in the static
            // cache; later instances reuse them.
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
            throw new UnsupportedOperationException("The definition class `ForeignExecutionEventConsumer` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void accept(Object event) {
            try {
                JNI.JNIEnv jniEnv = JNIMethodScope.env();
                // Three stack slots hold the consumer reference, the raw address of the current
                // isolate and the event handle, in the order the endpoint declares its parameters.
                JNI.JValue jniArgs = StackValue.get(3, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                // The receiver needs this address to build a peer that points back into the
                // isolate holding the registered event.
                jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                jniArgs.addressOf(2).setLong(ReferenceHandles.create(event));
                ForeignException.getJNICalls().callStaticVoid(jniEnv, jniMethods_.endPointClass, jniMethods_.acceptMethod, jniArgs);
            } catch (ForeignException foreignException) {
                // Rebuilds the HotSpot-side throwable for the caller with the marshaller looked up
                // for Throwable.
                throw foreignException.throwOriginalException(peer.getIsolate(), THROWABLE_MARSHALLER);
            }
        }
    }

    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<Throwable> THROWABLE_MARSHALLER;

        static {
            THROWABLE_MARSHALLER = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        @JNIEntryPoint
        static void accept(Consumer<Object> receiverObject, long referenceIsolateAddress, long event) {
            try {
                Object event0;
                // Looked up before the null check, so the isolate is resolved even when the event
                // handle is 0.
                NativeIsolate nativeIsolate = NativeIsolate.get(referenceIsolateAddress);
                if (event != 0L) {
                    event0 = ForeignExecutionEventDispatch.create(ForeignObject.createUnbound(Peer.create(nativeIsolate, event)));
                } else {
                    event0 = null;
                }
                receiverObject.accept(event0);
            } catch (Throwable e) {
                // Any throwable from the consumer, or from wrapping the event, is marshalled into
                // a ForeignException for the native caller to rethrow.
                throw ForeignException.forThrowable(e, THROWABLE_MARSHALLER);
            }
        }
    }
}
