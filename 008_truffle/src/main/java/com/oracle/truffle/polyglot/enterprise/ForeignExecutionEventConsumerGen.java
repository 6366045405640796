/*
 * Sends execution events to a `Consumer` that lives in another isolate or process, and receives
 * them on the far side. The `create` factories choose a start point by peer kind.
 * `ProcessToProcessStartPoint` encodes each call as a binary message, which `dispatch` routes to
 * `ProcessToProcessEndPoint` in the receiving process. `NativeToHSStartPoint` instead calls the
 * static JNI method `NativeToHSEndPoint.accept` in HotSpot. Both end points turn the event handle
 * back into an execution event object and pass it to the consumer, sending exceptions back in
 * serialized form.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.graalvm.jniutils.JNI.JClass;
import org.graalvm.jniutils.JNI.JNIEnv;
import org.graalvm.jniutils.JNI.JValue;
import org.graalvm.jniutils.JNICalls.JNIMethod;
import org.graalvm.jniutils.JNIEntryPoint;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryMarshaller;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.HSIsolateThread;
import org.graalvm.nativebridge.HSPeer;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.JNIClassCache;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ProcessPeer;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.CurrentIsolate;
import org.graalvm.nativeimage.StackValue;

final class ForeignExecutionEventConsumerGen {

    /**
     * Decides whether the native-to-HotSpot path can be built; it is evaluated only when an
     * `HSPeer` reaches `create(Peer)`.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();
    /**
     * Method id within this service; it is OR-ed with `SERVICE_SCOPE` on the sending side and
     * recovered by masking on the receiving side.
     */
    private static final int ACCEPT_ID = 0;

    static ForeignExecutionEventConsumer create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    static ForeignExecutionEventConsumer create(HSPeer peer, JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Chooses the start point from the peer's runtime class; a peer of any other class is
     * rejected.
     */
    static ForeignExecutionEventConsumer create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        }
        if (peer instanceof HSPeer) {
            HSPeer hsPeer = (HSPeer) peer;
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // The isolate is entered only to obtain a `JNIEnv` for resolving the JNI class and
                // method; it is left again before the consumer is used.
                HSIsolateThread isolateThread = hsPeer.getIsolate().enter();
                try {
                    return create(hsPeer, isolateThread.getJNIEnv());
                } finally {
                    isolateThread.leave();
                }
            } else {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", peer));
            }
        }
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * The upper 16 bits of `methodId` carry the service scope, so only the lower 16 bits select
     * the method; for example, `SERVICE_SCOPE | 0` reaches `ACCEPT_ID` whatever the service id is.
     */
    static BinaryOutput dispatch(int methodId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        switch (methodId & 0xffff) {
            case ACCEPT_ID:
                return ProcessToProcessEndPoint.accept(isolate, input);
            default:
                throw new IllegalArgumentException("Unknown message id " + methodId);
        }
    }

    private static final class ProcessToProcessStartPoint extends ForeignExecutionEventConsumer {

        /**
         * Service id shifted into the upper half of the int message id, leaving the lower 16 bits
         * for per-method ids.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignExecutionEventConsumer.class) << 16;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignExecutionEventConsumer` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void accept(Object executionEvent) {
            ProcessIsolate isolate = peer.getIsolate();
            ProcessIsolateThread isolateThread = isolate.enter();
            try {
                // Initial capacity 20 fits the payload exactly: a 4-byte message id followed by
                // two 8-byte handles.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(20);
                output.writeInt(SERVICE_SCOPE | ACCEPT_ID);
                // The receiving side reads this first long as the handle of the target `Consumer`,
                // and the next one as the event handle.
                output.writeLong(peer.getHandle());
                output.writeLong(ReferenceHandles.create(executionEvent));
                try {
                    isolateThread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    // The handler converts isolate death into an exception and throws it; the
                    // `AssertionError` fires only if it returns instead.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException fe) {
                    // Rebuilds the exception raised in the other process with the `Throwable`
                    // marshaller and rethrows it here.
                    throw fe.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                isolateThread.leave();
            }
        }

    }

    private static final class ProcessToProcessEndPoint {

        static BinaryOutput accept(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            // The fields are read in the order the start point wrote them, after the message id
            // has been consumed by the dispatcher.
            Consumer consumerReceiver = ReferenceHandles.resolve(input.readLong(), Consumer.class);
            long peerHandle = input.readLong();
            // A zero event handle is passed to the consumer as null; any other handle is wrapped
            // in an unbound foreign object and exposed as an execution event.
            consumerReceiver.accept(peerHandle != 0 ? ForeignExecutionEventDispatch.create(ForeignObject.createUnbound(Peer.create(isolate, peerHandle))) : null);
            return null;
        }

    }

    private static final class NativeToHSStartPoint extends ForeignExecutionEventConsumer {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;
        /**
         * Per-instance reference to the shared JNI lookup data, captured once in the constructor.
         */
        final JNIData jniMethods_;

        static final class JNIData {

            /**
             * Filled by the first constructed start point and reused by all later ones, so the
             * class and method are looked up only once.
             */
            static JNIData cache_;
            final JClass endPointClass;
            final JNIMethod acceptMethod;

            JNIData(JNIEnv env) {
                this.endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                // The descriptor must match `NativeToHSEndPoint.accept(Consumer, long, long)`; if
                // the parameters change without this string changing, the method lookup will fail.
                this.acceptMethod = JNIMethod.findMethod(env, endPointClass, true, "accept",
                                "(Ljava/util/function/Consumer;JJ)V");
            }

        }

        NativeToHSStartPoint(HSPeer peer, JNIEnv jniEnv) {
            this.peer = peer;
            JNIData jniMethods = JNIData.cache_;
            if (jniMethods == null) {
                jniMethods = JNIData.cache_ = new JNIData(jniEnv);
            }
            jniMethods_ = jniMethods;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignExecutionEventConsumer` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void accept(Object executionEvent) {
            try {
                // Takes the `JNIEnv` of the active JNI method scope, so this call is valid only
                // inside such a scope.
                JNIEnv env = JNIMethodScope.env();
                // The three JNI arguments are the HotSpot consumer object, the raw id of the
                // current isolate and a handle to the event, in the order the end point declares
                // them.
                JValue args = StackValue.get(3, JValue.class);
                args.addressOf(0).setJObject(peer.getJObject());
                args.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                args.addressOf(2).setLong(ReferenceHandles.create(executionEvent));
                ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.acceptMethod, args);
            } catch (ForeignException fe) {
                // The HotSpot side wraps its failures as `ForeignException`; here they are decoded
                // back into the original throwable.
                throw fe.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

    }

    private static class NativeToHSEndPoint {

        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            throwableMarshaller = PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class);
        }

        @JNIEntryPoint
        static void accept(Consumer<Object> consumerReceiver, long isolateId, long peerHandle) {
            try {
                // The isolate id lets the HotSpot side build a peer bound to the isolate that sent
                // the event.
                NativeIsolate isolate = NativeIsolate.get(isolateId);
                consumerReceiver.accept(peerHandle != 0 ? ForeignExecutionEventDispatch.create(ForeignObject.createUnbound(Peer.create(isolate, peerHandle))) : null);
            } catch (Throwable t) {
                // Every throwable is serialized into a `ForeignException` so that it crosses back
                // over JNI to the native caller.
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }

}
