/*
 * Carries four host-service notifications (clear explicit context stack, context cancelling or
 * exiting, context closed, engine closed) across an isolate boundary, either to a peer in another
 * process or from a native isolate into HotSpot through JNI. The create factories choose a start
 * point by peer kind; each start point serializes its arguments, sends them, and turns a remote
 * ForeignException back into the original throwable. On the process path, the sender writes a
 * header int, the peer handle, the context and the scalars; the receiver's dispatch masks the
 * header and routes to an end point that resolves the handle and calls the real service. On the
 * JNI path, only the context is marshalled into a byte array, scalars travel as JNI arguments, and
 * a static HotSpot entry point unmarshals and invokes the service. Both sides must agree on
 * message ids, argument order and which receiver marshaller each method uses.
 */
package com.oracle.truffle.polyglot.enterprise;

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
import org.graalvm.polyglot.impl.AbstractPolyglotImpl;

final class ForeignPolyglotHostServiceGen {
    /**
     * Singleton boolean supplier indicating inclusion of native-to-hotspot start points via an attribute.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * These ids fill the low 16 bits of every process message header: the start point ORs them
     * with SERVICE_SCOPE and dispatch recovers them with id & 0xFFFF. They must stay unique, below
     * 65536, and identical on both sides.
     */
    private static final int NOTIFY_CLEAR_EXPLICIT_CONTEXT_STACK_IMPL_ID = 0;
    private static final int NOTIFY_CONTEXT_CANCELLING_OR_EXITING_IMPL_ID = 1;
    private static final int NOTIFY_CONTEXT_CLOSED_IMPL_ID = 2;
    private static final int NOTIFY_ENGINE_CLOSED_IMPL_ID = 3;

    /**
     * No isolate is entered here; the returned start point enters the process isolate anew on
     * every notification call.
     */
    static ForeignPolyglotHostService create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * The env is used only by the constructor to resolve the HotSpot end-point class and method
     * ids on first use; later calls take the env from the current JNI method scope.
     */
    static ForeignPolyglotHostService create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Selects the transport from the runtime type of the peer. A null peer fails both instanceof
     * tests and ends in the unsupported-type IllegalArgumentException, with "null" in its message.
     */
    static ForeignPolyglotHostService create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        } else if (peer instanceof HSPeer) {
            HSPeer hsPeer = (HSPeer) peer;
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                // The isolate is entered only to obtain a JNIEnv for the one-time method lookup,
                // and leave runs in finally even when the lookup throws.
                HSIsolateThread thread = hsPeer.getIsolate().enter();
                try {
                    return create((HSPeer) peer, thread.getJNIEnv());
                } finally {
                    thread.leave();
                }
            } else {
            throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", hsPeer));
            }
        } else {
            throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
        }
    }

    /**
     * Receiving side of the process transport: the header int written by the start point arrives
     * as id. Masking drops the service scope, e.g. if the service id were 5, the header 5 << 16 |
     * 2 = 327682 masks to 2 and reaches notifyContextClosedImpl. The high bits are not checked
     * here. All four handlers return null, so no reply payload is produced; an unknown low id
     * throws IllegalArgumentException showing the full id.
     */
    static BinaryOutput dispatch(int id, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        BinaryOutput output;
        switch (id & 0XFFFF) {
            case NOTIFY_CLEAR_EXPLICIT_CONTEXT_STACK_IMPL_ID:
                output = ProcessToProcessEndPoint.notifyClearExplicitContextStackImpl(isolate, input);
                break;
            case NOTIFY_CONTEXT_CANCELLING_OR_EXITING_IMPL_ID:
                output = ProcessToProcessEndPoint.notifyContextCancellingOrExitingImpl(isolate, input);
                break;
            case NOTIFY_CONTEXT_CLOSED_IMPL_ID:
                output = ProcessToProcessEndPoint.notifyContextClosedImpl(isolate, input);
                break;
            case NOTIFY_ENGINE_CLOSED_IMPL_ID:
                output = ProcessToProcessEndPoint.notifyEngineClosedImpl(isolate, input);
                break;
            default:
                throw new IllegalArgumentException("Unknown message id " + id);
        }
        return output;
    }

    /**
     * Process-side sender. Each notification enters the peer's isolate, writes header, handle and
     * arguments into a byte array, blocks in sendAndReceive, and leaves the isolate in finally so
     * the thread is released even when sending or the remote service fails.
     */
    private static final class ProcessToProcessStartPoint extends ForeignPolyglotHostService {

        /**
         * Service id moved into the upper 16 bits, so OR-ing a method id into the low bits yields
         * a header that names both service and method.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignPolyglotHostService.class) << 16;
        /**
         * Context-receiver marshaller for the three context notifications; must be the same kind
         * the end point uses to read, or the bytes would be misread.
         */
        private static final BinaryMarshaller<Object> objectWithContextReceiverMarshaller;
        /**
         * Engine-receiver marshaller, used only by notifyEngineClosedImpl on both sides.
         */
        private static final BinaryMarshaller<Object> objectWithEngineReceiverMarshaller;
        /**
         * Rebuilds the throwable carried by a ForeignException raised on the remote side.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            // All marshallers come from one shared configuration and are looked up once, at class
            // initialization.
            MarshallerConfig cfg = PolyglotMarshallerConfig.getInstance();
            objectWithContextReceiverMarshaller = (BinaryMarshaller<Object>) cfg.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ContextReceiver.class);
            objectWithEngineReceiverMarshaller = (BinaryMarshaller<Object>) cfg.lookupMarshaller(Object.class, PolyglotMarshallerConfig.EngineReceiver.class);
            throwableMarshaller = cfg.lookupMarshaller(Throwable.class);
        }

        /**
         * Fixed at construction; setPeer refuses to replace it.
         */
        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        @SuppressWarnings("unchecked")
        public ProcessPeer getPeer() {
            return peer;
        }

        /**
         * Every call throws UnsupportedOperationException, so the peer of a start point can never
         * change.
         */
        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignPolyglotHostService` does not support mutable peer. To enable it, annotate it with " +
                    "`@MutablePeer`.");
        }

        @Override
        void notifyClearExplicitContextStackImpl(
            final Object context) {
            final ProcessIsolate isolate = peer.getIsolate();
            final ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                // Capacity is 4 bytes for the header int, 8 for the handle long, plus the
                // marshaller's size for the context; the write order below must match the read
                // order of the process end point: handle, then context.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(4+8+objectWithContextReceiverMarshaller.inferSize(context));
                output.writeInt(SERVICE_SCOPE | NOTIFY_CLEAR_EXPLICIT_CONTEXT_STACK_IMPL_ID);
                output.writeLong(peer.getHandle());
                objectWithContextReceiverMarshaller.write(output, context);
                try {
                    // The reply is not read because the notification returns nothing; only a
                    // remote failure matters, arriving as ForeignException.
                    thread.sendAndReceive(output);
                } catch (ForeignException e) {
                    // The remote throwable is reconstructed on this side through
                    // throwableMarshaller and thrown to the caller in its original form.
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        void notifyContextCancellingOrExitingImpl(
            final Object context,
            final boolean cancelIfExecuting,
            final int exitCode,
            final boolean resourceLimit,
            final String resourceLimitEvent) {
            final ProcessIsolate isolate = peer.getIsolate();
            final ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                // Capacity estimate follows the write order: header 4, handle 8, context, boolean
                // 1, exit code 4, boolean 1, then 1 + 4 + the string length in chars for the
                // event, which counts 0 when it is null. E.g. a 10-byte context and event "cpu"
                // give 4+8+10+1+4+1+1+4+3 = 36.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(4+8+objectWithContextReceiverMarshaller.inferSize(context)+1+4+1+1+4+(resourceLimitEvent!=null ? resourceLimitEvent.length() : 0));
                output.writeInt(SERVICE_SCOPE | NOTIFY_CONTEXT_CANCELLING_OR_EXITING_IMPL_ID);
                output.writeLong(peer.getHandle());
                objectWithContextReceiverMarshaller.write(output, context);
                // Scalars are written in exactly the order the end point reads them:
                // cancelIfExecuting, exitCode, resourceLimit, resourceLimitEvent.
                output.writeBoolean(cancelIfExecuting);
                output.writeInt(exitCode);
                output.writeBoolean(resourceLimit);
                output.writeString(resourceLimitEvent);
                try {
                    thread.sendAndReceive(output);
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        void notifyContextClosedImpl(
            final Object context,
            final boolean cancelIfExecuting,
            final boolean resourceLimit,
            final String resourceLimitEvent) {
            final ProcessIsolate isolate = peer.getIsolate();
            final ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                // Same layout as the cancelling message minus the 4-byte exit code:
                // 4+8+context+1+1+1+4+event length.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(4+8+objectWithContextReceiverMarshaller.inferSize(context)+1+1+1+4+(resourceLimitEvent!=null ? resourceLimitEvent.length() : 0));
                output.writeInt(SERVICE_SCOPE | NOTIFY_CONTEXT_CLOSED_IMPL_ID);
                output.writeLong(peer.getHandle());
                objectWithContextReceiverMarshaller.write(output, context);
                output.writeBoolean(cancelIfExecuting);
                output.writeBoolean(resourceLimit);
                output.writeString(resourceLimitEvent);
                try {
                    thread.sendAndReceive(output);
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        void notifyEngineClosedImpl(
            final Object context,
            final boolean cancelIfExecuting) {
            final ProcessIsolate isolate = peer.getIsolate();
            final ProcessIsolateThread thread = (ProcessIsolateThread) isolate.enter();
            try {
                // Engine variant: header, handle, context via the engine-receiver marshaller, and
                // one boolean byte, i.e. 13 bytes plus the context.
                BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(4+8+objectWithEngineReceiverMarshaller.inferSize(context)+1);
                output.writeInt(SERVICE_SCOPE | NOTIFY_ENGINE_CLOSED_IMPL_ID);
                output.writeLong(peer.getHandle());
                objectWithEngineReceiverMarshaller.write(output, context);
                output.writeBoolean(cancelIfExecuting);
                try {
                    thread.sendAndReceive(output);
                } catch (ForeignException e) {
                    throw e.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }
    }

    /**
     * Process-side receiver called by dispatch. Each handler reads the peer handle first, resolves
     * it to the host service through ReferenceHandles, reads the remaining values in the sender's
     * order and calls the service; exceptions are not caught here but propagate out of the
     * declared throws Throwable.
     */
    private static final class ProcessToProcessEndPoint {
        private static final BinaryMarshaller<Object> objectWithContextReceiverMarshaller;
        private static final BinaryMarshaller<Object> objectWithEngineReceiverMarshaller;


        static {
            MarshallerConfig cfg = PolyglotMarshallerConfig.getInstance();
            objectWithContextReceiverMarshaller = (BinaryMarshaller<Object>) cfg.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ContextReceiver.class);
            objectWithEngineReceiverMarshaller = (BinaryMarshaller<Object>) cfg.lookupMarshaller(Object.class, PolyglotMarshallerConfig.EngineReceiver.class);
        }

        static BinaryOutput notifyClearExplicitContextStackImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            // The long is the value the start point wrote from peer.getHandle(); the isolate is
            // passed to the marshaller so the context can be read in terms of the sending isolate.
            final AbstractPolyglotImpl.AbstractPolyglotHostService peer = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractPolyglotHostService.class);
            final Object context = objectWithContextReceiverMarshaller.read(isolate, input);
            peer.notifyClearExplicitContextStack(context);
            return null;
        }

        static BinaryOutput notifyContextCancellingOrExitingImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            final AbstractPolyglotImpl.AbstractPolyglotHostService peer = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractPolyglotHostService.class);
            final Object context = objectWithContextReceiverMarshaller.read(isolate, input);
            // Reading order must mirror the writes in ProcessToProcessStartPoint, since the stream
            // carries no field tags.
            final boolean cancelIfExecuting = input.readBoolean();
            final int exitCode = input.readInt();
            final boolean resourceLimit = input.readBoolean();
            final String resourceLimitEvent = input.readString();
            peer.notifyContextCancellingOrExiting(context, cancelIfExecuting, exitCode, resourceLimit, resourceLimitEvent);
            return null;
        }

        static BinaryOutput notifyContextClosedImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            final AbstractPolyglotImpl.AbstractPolyglotHostService peer = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractPolyglotHostService.class);
            final Object context = objectWithContextReceiverMarshaller.read(isolate, input);
            final boolean cancelIfExecuting = input.readBoolean();
            final boolean resourceLimit = input.readBoolean();
            final String resourceLimitEvent = input.readString();
            peer.notifyContextClosed(context, cancelIfExecuting, resourceLimit, resourceLimitEvent);
            return null;
        }

        static BinaryOutput notifyEngineClosedImpl(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            final AbstractPolyglotImpl.AbstractPolyglotHostService peer = ReferenceHandles.resolve(input.readLong(), AbstractPolyglotImpl.AbstractPolyglotHostService.class);
            // Engine receiver marshaller here must match the one used by the sender's
            // notifyEngineClosedImpl.
            final Object context = objectWithEngineReceiverMarshaller.read(isolate, input);
            final boolean cancelIfExecuting = input.readBoolean();
            peer.notifyEngineClosed(context, cancelIfExecuting);
            return null;
        }
    }

    /**
     * Native-side sender into HotSpot. Only the context object goes through a marshaller into a
     * byte array; booleans, the exit code and the event string are passed directly as JNI
     * arguments, together with the HotSpot service object and the raw address of the current
     * isolate.
     */
    private static final class NativeToHSStartPoint extends ForeignPolyglotHostService {

        private static final BinaryMarshaller<Object> objectWithContextReceiverMarshaller;
        private static final BinaryMarshaller<Object> objectWithEngineReceiverMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig cfg = PolyglotMarshallerConfig.getInstance();
            objectWithContextReceiverMarshaller = (BinaryMarshaller<Object>) cfg.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ContextReceiver.class);
            objectWithEngineReceiverMarshaller = (BinaryMarshaller<Object>) cfg.lookupMarshaller(Object.class, PolyglotMarshallerConfig.EngineReceiver.class);
            throwableMarshaller = cfg.lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;
        /**
         * Per-instance reference to the class-wide cached JNI lookups, taken in the constructor.
         */
        final JNIData jniMethods_;
        /**
         * Holds the end-point class and its four static method ids, looked up by name and JNI
         * signature. Each signature must match the parameter list of the NativeToHSEndPoint
         * method, e.g. "(L…;JZIZLjava/lang/String;[B)V" is service, long handle, boolean, int,
         * boolean, String, byte[], returning void.
         */
        static final class JNIData {
            /**
             * Filled by the first constructor that finds it empty and reused by every later
             * instance.
             */
            static JNIData cache_;
            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod notifyClearExplicitContextStackImplMethod;
            final JNICalls.JNIMethod notifyContextCancellingOrExitingImplMethod;
            final JNICalls.JNIMethod notifyContextClosedImplMethod;
            final JNICalls.JNIMethod notifyEngineClosedImplMethod;

            JNIData(JNI.JNIEnv env) {
                endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                notifyClearExplicitContextStackImplMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true,
                    "notifyClearExplicitContextStackImpl",
                    "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractPolyglotHostService;J[B)V");
                notifyContextCancellingOrExitingImplMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true,
                    "notifyContextCancellingOrExitingImpl",
                    "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractPolyglotHostService;JZIZLjava/lang/String;[B)V");
                notifyContextClosedImplMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true,
                    "notifyContextClosedImpl",
                    "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractPolyglotHostService;JZZLjava/lang/String;[B)V");
                notifyEngineClosedImplMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true,
                    "notifyEngineClosedImpl",
                    "(Lorg/graalvm/polyglot/impl/AbstractPolyglotImpl$AbstractPolyglotHostService;JZ[B)V");
            }
        }

        /**
         * Needs a JNIEnv valid on the current thread, as create(Peer) provides by entering the
         * HotSpot isolate before constructing.
         */
        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            JNIData jniData = JNIData.cache_;
            if (jniData == null) {
                jniData = JNIData.cache_ = new JNIData(env);
            }
            jniMethods_ = jniData;
        }

        @Override
        @SuppressWarnings("unchecked")
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer newPeer) {
            throw new UnsupportedOperationException("The definition class `ForeignPolyglotHostService` does not support mutable peer. To enable it, annotate it with " +
                    "`@MutablePeer`.");
        }

        @Override
        void notifyClearExplicitContextStackImpl(
            final Object context) {
            try {
                // The env comes from the active JNI method scope, so these calls require the
                // thread to be inside such a scope.
                JNI.JNIEnv env = JNIMethodScope.env();
                // A 256-byte stack buffer serves small contexts; larger ones get a malloc of
                // exactly the inferred size. E.g. size 100 keeps byteBufferSize 256 on the stack,
                // while size 1000 allocates 1000 bytes that the finally block frees.
                CCharPointer stackBuffer = StackValue.get(256);
                int stackBufferSize = 256;
                int size = objectWithContextReceiverMarshaller.inferSize(context);
                CCharPointer buffer;
                JNI.JByteArray jbyteArray;
                int byteBufferSize;
                byteBufferSize = size > stackBufferSize ? size : stackBufferSize;
                buffer = byteBufferSize > stackBufferSize ? UnmanagedMemory.malloc(byteBufferSize) : stackBuffer;
                try {
                    try (BinaryOutput.CCharPointerBinaryOutput output = BinaryOutput.create(buffer, byteBufferSize, false)) {
                        final BinaryMarshaller<Object> marshaller = objectWithContextReceiverMarshaller;
                        marshaller.write(output, context);
                        // Only the bytes actually written, up to the output position, are copied
                        // into a new HotSpot byte array, so the spare part of the 256-byte buffer
                        // never crosses over.
                        int outputPosition = output.getPosition();
                        jbyteArray = JNIUtil.NewByteArray(env, outputPosition);
                        JNIUtil.SetByteArrayRegion(env, jbyteArray, 0, outputPosition, output.getAddress());
                    }
                    // Three JNI argument slots in signature order: the HotSpot service object, the
                    // isolate address as the long handle, and the marshalled context bytes.
                    JNI.JValue jniCallArgs = StackValue.get(3, JNI.JValue.class);
                    jniCallArgs.addressOf(0).setJObject(peer.getJObject());
                    // The end point passes this raw isolate value to NativeIsolate.get to find the
                    // isolate that produced the bytes it must unmarshal.
                    jniCallArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniCallArgs.addressOf(2).setJObject(jbyteArray);
                    // Calling through ForeignException's JNICalls lets an exception thrown by the
                    // HotSpot end point surface here as a ForeignException, which the outer catch
                    // handles.
                    ForeignException.getJNICalls().callStaticVoid(env,jniMethods_.endPointClass, jniMethods_.notifyClearExplicitContextStackImplMethod, jniCallArgs);
                } finally {
                    // Only a malloc'd buffer is freed; the stack buffer is released when the
                    // method returns.
                    if (buffer != stackBuffer) {
                        UnmanagedMemory.free(buffer);
                    }
                }
            } catch (ForeignException e) {
                // Rethrows the HotSpot-side failure as the original throwable, rebuilt with
                // throwableMarshaller in the peer's isolate.
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        void notifyContextCancellingOrExitingImpl(
            final Object context,
            final boolean cancelIfExecuting,
            final int exitCode,
            final boolean resourceLimit,
            final String resourceLimitEvent) {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer stackBuffer = StackValue.get(256);
                int stackBufferSize = 256;
                // Only the context is sized and marshalled; the other five arguments never enter
                // the byte buffer.
                int size = objectWithContextReceiverMarshaller.inferSize(context);
                CCharPointer buffer;
                JNI.JByteArray jbyteArray;
                int byteBufferSize;
                byteBufferSize = size > stackBufferSize ? size : stackBufferSize;
                buffer = byteBufferSize > stackBufferSize ? UnmanagedMemory.malloc(byteBufferSize) : stackBuffer;
                try {
                    try (BinaryOutput.CCharPointerBinaryOutput output = BinaryOutput.create(buffer, byteBufferSize, false)) {
                        final BinaryMarshaller<Object> marshaller = objectWithContextReceiverMarshaller;
                        marshaller.write(output, context);
                        int outputPosition = output.getPosition();
                        jbyteArray = JNIUtil.NewByteArray(env, outputPosition);
                        JNIUtil.SetByteArrayRegion(env, jbyteArray, 0, outputPosition, output.getAddress());
                    }
                    // Seven slots in the order of the signature "JZIZLjava/lang/String;[B" after
                    // the service object; the byte array comes last.
                    JNI.JValue jniCallArgs = StackValue.get(7, JNI.JValue.class);
                    jniCallArgs.addressOf(0).setJObject(peer.getJObject());
                    jniCallArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniCallArgs.addressOf(2).setBoolean(cancelIfExecuting);
                    jniCallArgs.addressOf(3).setInt(exitCode);
                    jniCallArgs.addressOf(4).setBoolean(resourceLimit);
                    // The event string is converted into a HotSpot string through JNIUtil before
                    // it is placed in its slot.
                    jniCallArgs.addressOf(5).setJObject(JNIUtil.createHSString(env, resourceLimitEvent));
                    jniCallArgs.addressOf(6).setJObject(jbyteArray);
                    ForeignException.getJNICalls().callStaticVoid(env,jniMethods_.endPointClass, jniMethods_.notifyContextCancellingOrExitingImplMethod, jniCallArgs);
                } finally {
                    if (buffer != stackBuffer) {
                        UnmanagedMemory.free(buffer);
                    }
                }
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        void notifyContextClosedImpl(
            final Object context,
            final boolean cancelIfExecuting,
            final boolean resourceLimit,
            final String resourceLimitEvent) {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer stackBuffer = StackValue.get(256);
                int stackBufferSize = 256;
                int size = objectWithContextReceiverMarshaller.inferSize(context);
                CCharPointer buffer;
                JNI.JByteArray jbyteArray;
                int byteBufferSize;
                byteBufferSize = size > stackBufferSize ? size : stackBufferSize;
                buffer = byteBufferSize > stackBufferSize ? UnmanagedMemory.malloc(byteBufferSize) : stackBuffer;
                try {
                    try (BinaryOutput.CCharPointerBinaryOutput output = BinaryOutput.create(buffer, byteBufferSize, false)) {
                        final BinaryMarshaller<Object> marshaller = objectWithContextReceiverMarshaller;
                        marshaller.write(output, context);
                        int outputPosition = output.getPosition();
                        jbyteArray = JNIUtil.NewByteArray(env, outputPosition);
                        JNIUtil.SetByteArrayRegion(env, jbyteArray, 0, outputPosition, output.getAddress());
                    }
                    // Six slots: service, isolate handle, two booleans, the converted event string
                    // and the context bytes, matching the JZZLjava/lang/String;[B signature.
                    JNI.JValue jniCallArgs = StackValue.get(6, JNI.JValue.class);
                    jniCallArgs.addressOf(0).setJObject(peer.getJObject());
                    jniCallArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniCallArgs.addressOf(2).setBoolean(cancelIfExecuting);
                    jniCallArgs.addressOf(3).setBoolean(resourceLimit);
                    jniCallArgs.addressOf(4).setJObject(JNIUtil.createHSString(env, resourceLimitEvent));
                    jniCallArgs.addressOf(5).setJObject(jbyteArray);
                    ForeignException.getJNICalls().callStaticVoid(env,jniMethods_.endPointClass, jniMethods_.notifyContextClosedImplMethod, jniCallArgs);
                } finally {
                    if (buffer != stackBuffer) {
                        UnmanagedMemory.free(buffer);
                    }
                }
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        @Override
        void notifyEngineClosedImpl(
            final Object context,
            final boolean cancelIfExecuting) {
            try {
                JNI.JNIEnv env = JNIMethodScope.env();
                CCharPointer stackBuffer = StackValue.get(256);
                int stackBufferSize = 256;
                // Engine notification sizes and writes the context with the engine-receiver
                // marshaller, matching the end point's read.
                int size = objectWithEngineReceiverMarshaller.inferSize(context);
                CCharPointer buffer;
                JNI.JByteArray jbyteArray;
                int byteBufferSize;
                byteBufferSize = size > stackBufferSize ? size : stackBufferSize;
                buffer = byteBufferSize > stackBufferSize ? UnmanagedMemory.malloc(byteBufferSize) : stackBuffer;
                try {
                    try (BinaryOutput.CCharPointerBinaryOutput output = BinaryOutput.create(buffer, byteBufferSize, false)) {
                        final BinaryMarshaller<Object> marshaller = objectWithEngineReceiverMarshaller;
                        marshaller.write(output, context);
                        int outputPosition = output.getPosition();
                        jbyteArray = JNIUtil.NewByteArray(env, outputPosition);
                        JNIUtil.SetByteArrayRegion(env, jbyteArray, 0, outputPosition, output.getAddress());
                    }
                    // Four slots: service, isolate handle, cancelIfExecuting and the context
                    // bytes, matching the JZ[B signature.
                    JNI.JValue jniCallArgs = StackValue.get(4, JNI.JValue.class);
                    jniCallArgs.addressOf(0).setJObject(peer.getJObject());
                    jniCallArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());
                    jniCallArgs.addressOf(2).setBoolean(cancelIfExecuting);
                    jniCallArgs.addressOf(3).setJObject(jbyteArray);
                    ForeignException.getJNICalls().callStaticVoid(env,jniMethods_.endPointClass, jniMethods_.notifyEngineClosedImplMethod, jniCallArgs);
                } finally {
                    if (buffer != stackBuffer) {
                        UnmanagedMemory.free(buffer);
                    }
                }
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }
    }

    /**
     * HotSpot-side receivers reached only through the method ids resolved in JNIData, so a change
     * to a name or parameter list needs the matching signature string changed too. Each maps the
     * handle back to a NativeIsolate, unmarshals the context from the byte array and calls the
     * service; any throwable is wrapped by ForeignException.forThrowable so it crosses back to the
     * native start point, which rethrows the original.
     */
    private static class NativeToHSEndPoint {
        private static final BinaryMarshaller<Object> objectWithContextReceiverMarshaller;
        private static final BinaryMarshaller<Object> objectWithEngineReceiverMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            MarshallerConfig cfg = PolyglotMarshallerConfig.getInstance();
            objectWithContextReceiverMarshaller = (BinaryMarshaller<Object>) cfg.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ContextReceiver.class);
            objectWithEngineReceiverMarshaller = (BinaryMarshaller<Object>) cfg.lookupMarshaller(Object.class, PolyglotMarshallerConfig.EngineReceiver.class);
            throwableMarshaller = cfg.lookupMarshaller(Throwable.class);
        }

        @JNIEntryPoint
        static void notifyClearExplicitContextStackImpl(org.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractPolyglotHostService service, long handle, byte[] marshalledParameters) {
            try {
                // The handle is the raw isolate address set by the start point; the resolved
                // isolate lets the marshaller read the context as that isolate wrote it.
                NativeIsolate currentIsolate = NativeIsolate.get(handle);
                BinaryInput bytesInput = BinaryInput.create(marshalledParameters);
                Object context = objectWithContextReceiverMarshaller.read(currentIsolate, bytesInput);
                service.notifyClearExplicitContextStack(context);
            } catch (Throwable t) {
                // Catching Throwable means errors as well as exceptions are marshalled back
                // instead of escaping across the JNI boundary unconverted.
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void notifyContextCancellingOrExitingImpl(org.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractPolyglotHostService service, long handle, boolean cancelIfExecuting, int exitCode, boolean resourceLimit, String resourceLimitEvent, byte[] marshalledParameters) {
            try {
                // The scalar arguments arrive as plain JNI parameters; only the context is decoded
                // from marshalledParameters.
                NativeIsolate currentIsolate = NativeIsolate.get(handle);
                BinaryInput bytesInput = BinaryInput.create(marshalledParameters);
                Object context = objectWithContextReceiverMarshaller.read(currentIsolate, bytesInput);
                service.notifyContextCancellingOrExiting(context, cancelIfExecuting, exitCode, resourceLimit, resourceLimitEvent);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void notifyContextClosedImpl(org.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractPolyglotHostService service, long handle, boolean cancelIfExecuting, boolean resourceLimit, String resourceLimitEvent, byte[] marshalledParameters) {
            try {
                NativeIsolate currentIsolate = NativeIsolate.get(handle);
                BinaryInput bytesInput = BinaryInput.create(marshalledParameters);
                // Context is read with the context-receiver marshaller, the same kind the start
                // point used to write it.
                Object context = objectWithContextReceiverMarshaller.read(currentIsolate, bytesInput);
                service.notifyContextClosed(context, cancelIfExecuting, resourceLimit, resourceLimitEvent);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void notifyEngineClosedImpl(org.graalvm.polyglot.impl.AbstractPolyglotImpl.AbstractPolyglotHostService service, long handle, boolean cancelIfExecuting, byte[] marshalledParameters) {
            try {
                NativeIsolate currentIsolate = NativeIsolate.get(handle);
                BinaryInput bytesInput = BinaryInput.create(marshalledParameters);
                // Engine-receiver marshaller, matching the start point's notifyEngineClosedImpl,
                // since the engine object is encoded differently from a context.
                Object context = objectWithEngineReceiverMarshaller.read(currentIsolate, bytesInput);
                service.notifyEngineClosed(context, cancelIfExecuting);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }
}
