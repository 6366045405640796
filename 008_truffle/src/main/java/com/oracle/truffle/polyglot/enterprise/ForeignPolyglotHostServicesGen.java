/*
 * Forwards ForeignPolyglotHostServices calls from one side of an isolate boundary to the
 * PolyglotHostServices object on the other side, over one of two transports. The create factories
 * choose the transport by peer type: a process channel, or JNI calls from a native isolate into
 * HotSpot. For the process channel, each start-point method writes an int id (service scope
 * combined with method id), the peer handle and the arguments. On the receiving side, dispatch
 * routes the message by its low 16 bits to ProcessToProcessEndPoint, which resolves the handles,
 * calls the real object and writes any result back. The JNI start point packs marshalled receivers
 * into Java byte arrays and calls static NativeToHSEndPoint methods through ids that are looked up
 * once and cached in JNIData. End points wrap failures with ForeignException.forThrowable, and
 * start points rethrow the original exception; process start points also route isolate death to a
 * handler.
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
import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.nativebridge.HSIsolateThread;
import org.graalvm.nativebridge.HSPeer;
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
import org.graalvm.polyglot.io.FileSystem;
import org.graalvm.polyglot.io.ProcessHandler;
import org.graalvm.word.WordFactory;

/**
 * Holds the factories, the method-id table with its dispatcher, and the nested caller and callee
 * classes for both transports.
 */
final class ForeignPolyglotHostServicesGen {

    /**
     * Gates the HotSpot branch of create(Peer). When the supplier answers false, an HSPeer is
     * rejected with an exception instead of being wrapped in a NativeToHSStartPoint.
     */
    private static final BooleanSupplier INCLUDE_NATIVE_TO_HOTSPOT = new PolyglotIsolateGuestFeatureEnabled();

    /**
     * No isolate is entered here; each method of the returned object enters and leaves the peer's
     * isolate on its own.
     */
    static ForeignPolyglotHostServices create(ProcessPeer peer) {
        return new ProcessToProcessStartPoint(peer);
    }

    /**
     * The env is used only when the first NativeToHSStartPoint is built, to look up the JNI class
     * and method ids that every later instance shares.
     */
    static ForeignPolyglotHostServices create(HSPeer peer, JNI.JNIEnv env) {
        return new NativeToHSStartPoint(peer, env);
    }

    /**
     * Chooses the start point by the runtime type of the peer. A null peer matches neither
     * instanceof test and ends in the unsupported-type exception, as does any Peer subtype other
     * than these two.
     */
    static ForeignPolyglotHostServices create(Peer peer) {
        if (peer instanceof ProcessPeer) {
            return create((ProcessPeer) peer);
        }
        if (peer instanceof HSPeer) {
            if (INCLUDE_NATIVE_TO_HOTSPOT.getAsBoolean()) {
                final HSPeer hsPeer = (HSPeer) peer;
                // Entering the isolate yields an attached thread whose JNI env the constructor can
                // use for its lookups. The finally leaves the isolate even if the lookup throws,
                // so enter and leave stay paired.
                final HSIsolateThread thread = hsPeer.getIsolate().enter();
                try {
                    return create((HSPeer) peer, thread.getJNIEnv());
                } finally {
                    thread.leave();
                }
            } else {
                throw new IllegalArgumentException(String.format("Invalid peer: `%s`, native to hotspot start points are disabled by the factory include attribute.", peer));
            }
        }
        // Reached for null and for every peer that is neither a ProcessPeer nor an HSPeer.
        throw new IllegalArgumentException(String.format("Unsupported peer type `%s`.", peer));
    }

    /**
     * Method ids for the low 16 bits of a message id. Each process start-point method writes one
     * of these ids and dispatch switches on them, so both sides depend on the same numbering.
     * Adding a method needs a new id here and a new case in dispatch.
     */
    private static final int ATTACH_POLYGLOT_THREAD_ID = 0;
    private static final int DETACH_POLYGLOT_THREAD_ID = 1;
    private static final int IS_DEFAULT_PROCESS_HANDLER_ID = 2;
    private static final int IS_IN_CURRENT_ENGINE_HOST_CALLBACK_ID = 3;
    private static final int IS_INTERNAL_FILE_SYSTEM_ID = 4;
    private static final int NOTIFY_POLYGLOT_THREAD_START_ID = 5;
    private static final int RETRIEVE_HOST_STACK_OVERFLOW_LIMIT_ID = 6;

    /**
     * Entry point for requests arriving from the other process. The scope bits are masked away, so
     * only the method part is used: with a service id of 3, attach arrives as 0x30000, the mask
     * gives 0 and attachPolyglotThread runs. The start point writes the int id before the peer
     * handle, yet every end point reads the peer handle first, so input must be positioned just
     * past the id. A null result means the method has no reply value.
     */
    static BinaryOutput dispatch(int messageId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
        final BinaryOutput output;
        // The low 16 bits select the method, the high bits hold the service scope.
        switch (messageId & 0xffff) {
            case ATTACH_POLYGLOT_THREAD_ID:
                output = ProcessToProcessEndPoint.attachPolyglotThread(isolate, input);
                break;
            case DETACH_POLYGLOT_THREAD_ID:
                output = ProcessToProcessEndPoint.detachPolyglotThread(isolate, input);
                break;
            case IS_DEFAULT_PROCESS_HANDLER_ID:
                output = ProcessToProcessEndPoint.isDefaultProcessHandler(isolate, input);
                break;
            case IS_IN_CURRENT_ENGINE_HOST_CALLBACK_ID:
                output = ProcessToProcessEndPoint.isInCurrentEngineHostCallback(isolate, input);
                break;
            case IS_INTERNAL_FILE_SYSTEM_ID:
                output = ProcessToProcessEndPoint.isInternalFileSystem(isolate, input);
                break;
            case NOTIFY_POLYGLOT_THREAD_START_ID:
                output = ProcessToProcessEndPoint.notifyPolyglotThreadStart(isolate, input);
                break;
            case RETRIEVE_HOST_STACK_OVERFLOW_LIMIT_ID:
                output = ProcessToProcessEndPoint.retrieveHostStackOverflowLimit(isolate, input);
                break;
            // Any low-bit value outside 0 to 6, for example 7, is rejected; the message shows the
            // full id including its scope bits.
            default:
                throw new IllegalArgumentException("Unknown message id " + messageId);
        }
        return output;
    }

    /**
     * Caller side over a process channel. Every method enters the peer's isolate, writes a request
     * into a byte array sized up front, sends it and blocks for the reply, then leaves the isolate
     * in a finally.
     */
    private static final class ProcessToProcessStartPoint extends ForeignPolyglotHostServices {

        /**
         * The service id shifted into the upper 16 bits. OR-ing it with a method id below 0x10000
         * keeps the two parts apart, which is what the mask in dispatch relies on.
         */
        private static final int SERVICE_SCOPE = EnterprisePolyglotForeignFactoryGen.lookupServiceId(ForeignPolyglotHostServices.class) << 16;

        /**
         * Each method marshals its receiver with either the context or the engine receiver
         * marshaller, and ProcessToProcessEndPoint must read it with the same marshaller for that
         * method.
         */
        private static final BinaryMarshaller<Object> objectWithContextReceiverMarshaller;
        private static final BinaryMarshaller<Object> objectWithEngineReceiverMarshaller;
        /**
         * Decodes an exception thrown on the far side so that throwOriginalException can rethrow
         * it in this process.
         */
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            final MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithContextReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ContextReceiver.class);
            objectWithEngineReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.EngineReceiver.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * Its handle is written as the second field of every request, and ProcessToProcessEndPoint
         * resolves that handle to the target object.
         */
        private final ProcessPeer peer;

        ProcessToProcessStartPoint(ProcessPeer peer) {
            this.peer = peer;
        }

        @Override
        public ProcessPeer getPeer() {
            return peer;
        }

        /**
         * Always throws, so the peer given to the constructor stays fixed for the object's whole
         * life.
         */
        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignPolyglotHostServices` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        @Override
        public void attachPolyglotThread(Object receiver, long callerIsolateId, boolean init, long stackSize) {
            final ProcessIsolate isolate = peer.getIsolate();
            final ProcessIsolateThread thread = isolate.enter();
            try {
                // The size is the sum of the fields written below: 4 + 8 + receiver size + 8 + 1 +
                // 8, so 29 bytes plus whatever the marshaller infers for the receiver. For
                // example, a 16-byte receiver gives 45 bytes.
                final BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(
                        Integer.BYTES +                 // id
                                Long.BYTES +                    // peer instance id
                                objectWithContextReceiverMarshaller.inferSize(receiver) +   // receiver
                                Long.BYTES +                    // callerIsolateId
                                Byte.BYTES +                    // init
                                Long.BYTES);              // stackSize
                // Fields are written in the order ProcessToProcessEndPoint.attachPolyglotThread
                // reads them. Reordering one side without the other shifts every later field.
                output.writeInt(SERVICE_SCOPE | ATTACH_POLYGLOT_THREAD_ID);             // serviceEndpoint
                output.writeLong(peer.getHandle());             // peer instance id
                objectWithContextReceiverMarshaller.write(output, receiver);            // receiver
                output.writeLong(callerIsolateId);              // callerIsolateId
                output.writeBoolean(init);                      // init
                output.writeLong(stackSize);              // stackSize
                // A void method gets no reply value, so the returned input is not read.
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    // handleIsolateDeath is expected to throw; the AssertionError stops execution
                    // if it returns instead.
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException ex) {
                    // Throws the decoded remote exception here. Because the expression is thrown,
                    // the compiler knows this branch ends.
                    throw ex.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                // Runs on success and on every exception, so each enter above is matched by
                // exactly one leave.
                thread.leave();
            }
        }

        @Override
        public void detachPolyglotThread(Object receiver, boolean init) {
            final ProcessIsolate isolate = peer.getIsolate();
            final ProcessIsolateThread thread = isolate.enter();
            try {
                // 4 + 8 + receiver size + 1: the attach layout without callerIsolateId and
                // stackSize, so 13 bytes plus the receiver.
                final BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(
                        Integer.BYTES +                 // id
                                Long.BYTES +                    // peer instance id
                                objectWithContextReceiverMarshaller.inferSize(receiver) +   // receiver
                                Byte.BYTES);              // init
                output.writeInt(SERVICE_SCOPE | DETACH_POLYGLOT_THREAD_ID);             // serviceEndpoint
                output.writeLong(peer.getHandle());             // peer instance id
                objectWithContextReceiverMarshaller.write(output, receiver);            // receiver
                output.writeBoolean(init);                      // init
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException ex) {
                    throw ex.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        @Override
        public boolean isDefaultProcessHandler(ProcessHandler handler) {
            final ProcessIsolate isolate = peer.getIsolate();
            final ProcessIsolateThread thread = isolate.enter();
            try {
                // A fixed 20 bytes, because the handler itself is not marshalled; only the long
                // handle of its peer is sent.
                final BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(
                        Integer.BYTES +                 // id
                                Long.BYTES +                    // peer instance id
                                Long.BYTES);                    // handler handle
                output.writeInt(SERVICE_SCOPE | IS_DEFAULT_PROCESS_HANDLER_ID);             // serviceEndpoint
                output.writeLong(peer.getHandle());             // peer instance id
                // The handler must be a ForeignObject. A null handler throws NullPointerException
                // and any other type throws ClassCastException, both before anything is sent. The
                // end point turns this handle back into a ProcessHandler with ReferenceHandles.
                output.writeLong(((ForeignObject) handler).getPeer().getHandle());          // handler handle
                // Declared outside the try so the result can be read after it. Both catch branches
                // end in a throw, so input is definitely assigned at the read.
                final BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException ex) {
                    throw ex.throwOriginalException(isolate, throwableMarshaller);
                }
                // The end point writes exactly one boolean into its reply.
                return input.readBoolean();
            } finally {
                thread.leave();
            }
        }

        /**
         * Unlike the thread methods, the receiver goes through the engine receiver marshaller; the
         * request is 12 bytes plus its inferred size.
         */
        @Override
        public boolean isInCurrentEngineHostCallback(Object receiver) {
            final ProcessIsolate isolate = peer.getIsolate();
            final ProcessIsolateThread thread = isolate.enter();
            try {
                final BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(
                        Integer.BYTES +                 // id
                                Long.BYTES +                    // peer instance id
                                objectWithEngineReceiverMarshaller.inferSize(receiver));    // receiver
                output.writeInt(SERVICE_SCOPE | IS_IN_CURRENT_ENGINE_HOST_CALLBACK_ID);             // serviceEndpoint
                output.writeLong(peer.getHandle());             // peer instance id
                objectWithEngineReceiverMarshaller.write(output, receiver);             // receiver
                final BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException ex) {
                    throw ex.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readBoolean();
            } finally {
                thread.leave();
            }
        }

        /**
         * Mirrors isDefaultProcessHandler: 20 bytes, with the file system sent only as its peer
         * handle, so it must be a non-null ForeignObject.
         */
        @Override
        public boolean isInternalFileSystem(FileSystem fileSystem) {
            final ProcessIsolate isolate = peer.getIsolate();
            final ProcessIsolateThread thread = isolate.enter();
            try {
                final BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(
                        Integer.BYTES +                 // id
                                Long.BYTES +                    // peer instance id
                                Long.BYTES);                    // fileSystem handle
                output.writeInt(SERVICE_SCOPE | IS_INTERNAL_FILE_SYSTEM_ID);             // serviceEndpoint
                output.writeLong(peer.getHandle());             // peer instance id
                output.writeLong(((ForeignObject) fileSystem).getPeer().getHandle());       // fileSystem handle
                final BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException ex) {
                    throw ex.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readBoolean();
            } finally {
                thread.leave();
            }
        }

        /**
         * The request is 4 + 8 + receiver size + 8, so 20 bytes plus the receiver; nothing is read
         * back.
         */
        @Override
        public void notifyPolyglotThreadStart(Object receiver, long callerIsolateId) {
            final ProcessIsolate isolate = peer.getIsolate();
            final ProcessIsolateThread thread = isolate.enter();
            try {
                final BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(
                        Integer.BYTES +                 // id
                                Long.BYTES +                    // peer instance id
                                objectWithContextReceiverMarshaller.inferSize(receiver) +   // receiver
                                Long.BYTES);              // callerIsolateId
                output.writeInt(SERVICE_SCOPE | NOTIFY_POLYGLOT_THREAD_START_ID);             // serviceEndpoint
                output.writeLong(peer.getHandle());             // peer instance id
                objectWithContextReceiverMarshaller.write(output, receiver);            // receiver
                output.writeLong(callerIsolateId);              // callerIsolateId
                try {
                    thread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException ex) {
                    throw ex.throwOriginalException(isolate, throwableMarshaller);
                }
            } finally {
                thread.leave();
            }
        }

        /**
         * Only the id and the peer handle are sent, 12 bytes in all. The reply holds the single
         * long written by the end point.
         */
        @Override
        public long retrieveHostStackOverflowLimit() {
            final ProcessIsolate isolate = peer.getIsolate();
            final ProcessIsolateThread thread = isolate.enter();
            try {
                final BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.ByteArrayBinaryOutput.create(
                        Integer.BYTES +                 // id
                                Long.BYTES);                    // peer instance id
                output.writeInt(SERVICE_SCOPE | RETRIEVE_HOST_STACK_OVERFLOW_LIMIT_ID);             // serviceEndpoint
                output.writeLong(peer.getHandle());             // peer instance id
                final BinaryInput input;
                try {
                    input = thread.sendAndReceive(output);
                } catch (IsolateDeathException ide) {
                    IsolateDeathHandlerSupport.AsCancelledException.handleIsolateDeath(this, ide);
                    throw new AssertionError("Should not reach here.");
                } catch (ForeignException ex) {
                    throw ex.throwOriginalException(isolate, throwableMarshaller);
                }
                return input.readLong();
            } finally {
                thread.leave();
            }
        }
    }

    /**
     * Callee side of the process channel. Each method resolves the leading peer handle to the
     * local PolyglotHostServices and reads the remaining fields in the order the start point wrote
     * them. It then calls the real implementation and returns either null or an output holding the
     * single result.
     */
    private static final class ProcessToProcessEndPoint {

        /**
         * Must match the start point's choice for each method: the context receiver marshaller for
         * the thread methods, the engine receiver marshaller for isInCurrentEngineHostCallback.
         */
        private static final BinaryMarshaller<Object> objectWithContextReceiverMarshaller;
        private static final BinaryMarshaller<Object> objectWithEngineReceiverMarshaller;

        static {
            final MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithContextReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ContextReceiver.class);
            objectWithEngineReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.EngineReceiver.class);
        }

        /**
         * Java evaluates arguments left to right, so the reads below happen in write order:
         * receiver, callerIsolateId, init, stackSize.
         */
        static BinaryOutput attachPolyglotThread(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            // The first long is the handle the start point took from peer.getHandle(); resolve
            // returns the object registered under it.
            final PolyglotHostServices receiver = (PolyglotHostServices) ReferenceHandles.resolve(input.readLong(), PolyglotHostServices.class);
            receiver.attachPolyglotThread(objectWithContextReceiverMarshaller.read(isolate, input),                   // receiver
                    input.readLong(),                                                                                 // callerIsolateId
                    input.readBoolean(),                                                                            // init
                    input.readLong());                                                                        // stackSize
            // No reply value; dispatch passes the null back for a void method.
            return null;
        }

        static BinaryOutput detachPolyglotThread(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            final PolyglotHostServices receiver = (PolyglotHostServices) ReferenceHandles.resolve(input.readLong(), PolyglotHostServices.class);
            receiver.detachPolyglotThread(objectWithContextReceiverMarshaller.read(isolate, input),                   // receiver
                    input.readBoolean());                                                                             // init
            return null;
        }

        static BinaryOutput isDefaultProcessHandler(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            final PolyglotHostServices receiver = (PolyglotHostServices) ReferenceHandles.resolve(input.readLong(), PolyglotHostServices.class);
            // The second long is the handler's peer handle, turned back into the local
            // ProcessHandler.
            final ProcessHandler handler = (ProcessHandler) ReferenceHandles.resolve(input.readLong(), ProcessHandler.class);
            final boolean res = receiver.isDefaultProcessHandler(handler);
            // The result goes into an output obtained from the request input with claimBuffer, and
            // the start point reads it back with readBoolean.
            final BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(res);
            return output;
        }

        /**
         * Reads the receiver with the engine receiver marshaller, matching what the start point
         * wrote.
         */
        static BinaryOutput isInCurrentEngineHostCallback(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            final PolyglotHostServices receiver = (PolyglotHostServices) ReferenceHandles.resolve(input.readLong(), PolyglotHostServices.class);
            final boolean res = receiver.isInCurrentEngineHostCallback(objectWithEngineReceiverMarshaller.read(isolate, input));      // receiver
            final BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(res);
            return output;
        }

        /**
         * Same shape as isDefaultProcessHandler, except that the second handle resolves to a
         * FileSystem.
         */
        static BinaryOutput isInternalFileSystem(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            final PolyglotHostServices receiver = (PolyglotHostServices) ReferenceHandles.resolve(input.readLong(), PolyglotHostServices.class);
            final FileSystem fileSystem = (FileSystem) ReferenceHandles.resolve(input.readLong(), FileSystem.class);
            final boolean res = receiver.isInternalFileSystem(fileSystem);
            final BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeBoolean(res);
            return output;
        }

        /**
         * Reads the receiver and then callerIsolateId, and returns null because no value goes
         * back.
         */
        static BinaryOutput notifyPolyglotThreadStart(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            final PolyglotHostServices receiver = (PolyglotHostServices) ReferenceHandles.resolve(input.readLong(), PolyglotHostServices.class);
            receiver.notifyPolyglotThreadStart(objectWithContextReceiverMarshaller.read(isolate, input),              // receiver
                    input.readLong());                                                                                // callerIsolateId
            return null;
        }

        /**
         * Reads nothing beyond the peer handle; the long result written here is what the start
         * point reads with readLong.
         */
        static BinaryOutput retrieveHostStackOverflowLimit(ProcessIsolate isolate, BinaryInput input) throws Throwable {
            final PolyglotHostServices receiver = (PolyglotHostServices) ReferenceHandles.resolve(input.readLong(), PolyglotHostServices.class);
            final long res = receiver.retrieveHostStackOverflowLimit();
            final BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeLong(res);
            return output;
        }
    }

    /**
     * Caller side inside a native isolate, calling into HotSpot through JNI. Receivers are
     * marshalled into a Java byte array, longs and booleans go straight into JValue slots, and
     * handler or file system objects are passed as the JNI object of their HotSpot peer. Each
     * method takes its env from JNIMethodScope, so it must run inside such a scope.
     */
    private static final class NativeToHSStartPoint extends ForeignPolyglotHostServices {

        private static final BinaryMarshaller<Object> objectWithContextReceiverMarshaller;
        private static final BinaryMarshaller<Object> objectWithEngineReceiverMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            final MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithContextReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ContextReceiver.class);
            objectWithEngineReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.EngineReceiver.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        private final HSPeer peer;
        /**
         * Points at the shared static cache, so the class and method lookups happen only once.
         */
        final JNIData jniMethods_;

        /**
         * The first instance fills JNIData.cache_ using env; later instances reuse the cached ids
         * and ignore their env.
         */
        NativeToHSStartPoint(HSPeer peer, JNI.JNIEnv env) {
            this.peer = peer;
            JNIData jniData = JNIData.cache_;
            if (jniData == null) {
                jniData = JNIData.cache_ = new JNIData(env);
            }
            this.jniMethods_ = jniData;
        }

        @Override
        public HSPeer getPeer() {
            return peer;
        }

        public void setPeer(Peer peer) {
            throw new UnsupportedOperationException("The definition class `ForeignPolyglotHostServices` does not support mutable peer. To enable it, annotate it with `@MutablePeer`.");
        }

        /**
         * The receiver bytes are built in a buffer and copied into a new Java byte array. That
         * array is passed last, after the peer object, this isolate's id, callerIsolateId, init
         * and stackSize.
         */
        @Override
        public void attachPolyglotThread(Object receiver, long callerIsolateId, boolean init, long stackSize) {
            try {
                final JNI.JNIEnv env = JNIMethodScope.env();
                // 256 bytes on the native stack hold small receivers without a heap allocation.
                final int stackBufferSize = 0x100;
                final CCharPointer stackBuffer = StackValue.get(stackBufferSize);
                int bufferSize;
                CCharPointer buffer;
                int bufferPos;
                JNI.JByteArray binaryData;
                final int inferredSize = objectWithContextReceiverMarshaller.inferSize(receiver);  // receiver
                // A larger inferred size switches to malloc'd memory of exactly that size. For
                // example, 300 bytes inferred means a 300-byte malloc, while 40 bytes inferred
                // uses the 256-byte stack buffer.
                if (inferredSize > stackBufferSize) {
                    bufferSize = inferredSize;
                    buffer = (CCharPointer) UnmanagedMemory.malloc(bufferSize);
                } else {
                    bufferSize = stackBufferSize;
                    buffer = stackBuffer;
                }
                try {
                    // The position after the write is the count of bytes actually written. The
                    // Java array gets only those bytes, even when the stack buffer is bigger.
                    try (BinaryOutput.CCharPointerBinaryOutput output = BinaryOutput.create(buffer, bufferSize, false)) {
                        objectWithContextReceiverMarshaller.write(output, receiver);                        // receiver
                        bufferPos = output.getPosition();
                        binaryData = JNIUtil.NewByteArray(env, bufferPos);
                        JNIUtil.SetByteArrayRegion(env, binaryData, 0, bufferPos, output.getAddress());
                    }
                    // Six slots in the order of the descriptor cached for attachPolyglotThread:
                    // peer object, isolate id, callerIsolateId, init, stackSize, byte array.
                    final JNI.JValue jniArgs = StackValue.get(6, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    // The end point hands this raw isolate value to NativeIsolate.get, and the
                    // receiver marshaller reads the receiver against the isolate it gets back.
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());           // isolateId
                    jniArgs.addressOf(2).setLong(callerIsolateId);      // callerIsolateId
                    jniArgs.addressOf(3).setBoolean(init);              // init
                    jniArgs.addressOf(4).setLong(stackSize);      // stackSize
                    jniArgs.addressOf(5).setJObject(binaryData);
                    // Failures inside the HotSpot method reach this code as the ForeignException
                    // caught below.
                    ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.attachPolyglotThreadMethod, jniArgs);
                } finally {
                    // Frees only memory that came from malloc; the stack buffer goes away when the
                    // method returns. The finally also runs when the JNI call throws, so the
                    // malloc'd block is released either way.
                    if (buffer != stackBuffer) {
                        UnmanagedMemory.free(buffer);
                    }
                }
            } catch (ForeignException e) {
                // Decodes the exception thrown in HotSpot with throwableMarshaller and throws it
                // in this isolate.
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Same buffer scheme as attachPolyglotThread. The four slots are peer object, isolate id,
         * init and the receiver bytes.
         */
        @Override
        public void detachPolyglotThread(Object receiver, boolean init) {
            try {
                final JNI.JNIEnv env = JNIMethodScope.env();
                final int stackBufferSize = 0x100;
                final CCharPointer stackBuffer = StackValue.get(stackBufferSize);
                int bufferSize;
                CCharPointer buffer;
                int bufferPos;
                JNI.JByteArray binaryData;
                final int inferredSize = objectWithContextReceiverMarshaller.inferSize(receiver);  // receiver
                if (inferredSize > stackBufferSize) {
                    bufferSize = inferredSize;
                    buffer = (CCharPointer) UnmanagedMemory.malloc(bufferSize);
                } else {
                    bufferSize = stackBufferSize;
                    buffer = stackBuffer;
                }
                try {
                    try (BinaryOutput.CCharPointerBinaryOutput output = BinaryOutput.create(buffer, bufferSize, false)) {
                        objectWithContextReceiverMarshaller.write(output, receiver);                        // receiver
                        bufferPos = output.getPosition();
                        binaryData = JNIUtil.NewByteArray(env, bufferPos);
                        JNIUtil.SetByteArrayRegion(env, binaryData, 0, bufferPos, output.getAddress());
                    }
                    final JNI.JValue jniArgs = StackValue.get(4, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());           // isolateId
                    jniArgs.addressOf(2).setBoolean(init);              // init
                    jniArgs.addressOf(3).setJObject(binaryData);
                    ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.detachPolyglotThreadMethod, jniArgs);
                } finally {
                    if (buffer != stackBuffer) {
                        UnmanagedMemory.free(buffer);
                    }
                }
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Nothing is marshalled; both arguments are passed as JNI object references.
         */
        @Override
        public boolean isDefaultProcessHandler(ProcessHandler handler) {
            try {
                final JNI.JNIEnv env = JNIMethodScope.env();
                final JNI.JValue jniArgs = StackValue.get(2, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                // A null handler becomes a null JNI reference. Otherwise the handler must be a
                // ForeignObject with an HSPeer, whose HotSpot object is passed directly.
                jniArgs.addressOf(1).setJObject(handler != null ? ((HSPeer) ((ForeignObject) handler).getPeer()).getJObject() : WordFactory.nullPointer());
                return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.isDefaultProcessHandlerMethod, jniArgs);
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Uses the engine receiver marshaller. The three slots are peer object, isolate id and
         * receiver bytes, and the boolean comes straight back from the static call.
         */
        @Override
        public boolean isInCurrentEngineHostCallback(Object receiver) {
            try {
                final JNI.JNIEnv env = JNIMethodScope.env();
                final int stackBufferSize = 0x100;
                final CCharPointer stackBuffer = StackValue.get(stackBufferSize);
                int bufferSize;
                CCharPointer buffer;
                int bufferPos;
                JNI.JByteArray binaryData;
                final int inferredSize = objectWithEngineReceiverMarshaller.inferSize(receiver);  // receiver
                if (inferredSize > stackBufferSize) {
                    bufferSize = inferredSize;
                    buffer = (CCharPointer) UnmanagedMemory.malloc(bufferSize);
                } else {
                    bufferSize = stackBufferSize;
                    buffer = stackBuffer;
                }
                try {
                    try (BinaryOutput.CCharPointerBinaryOutput output = BinaryOutput.create(buffer, bufferSize, false)) {
                        objectWithEngineReceiverMarshaller.write(output, receiver);                        // receiver
                        bufferPos = output.getPosition();
                        binaryData = JNIUtil.NewByteArray(env, bufferPos);
                        JNIUtil.SetByteArrayRegion(env, binaryData, 0, bufferPos, output.getAddress());
                    }
                    final JNI.JValue jniArgs = StackValue.get(3, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());           // isolateId
                    jniArgs.addressOf(2).setJObject(binaryData);
                    return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.isInCurrentEngineHostCallbackMethod, jniArgs);
                } finally {
                    if (buffer != stackBuffer) {
                        UnmanagedMemory.free(buffer);
                    }
                }
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Same as isDefaultProcessHandler, with a FileSystem in the second slot and the same null
         * handling.
         */
        @Override
        public boolean isInternalFileSystem(FileSystem fileSystem) {
            try {
                final JNI.JNIEnv env = JNIMethodScope.env();
                final JNI.JValue jniArgs = StackValue.get(2, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                jniArgs.addressOf(1).setJObject(fileSystem != null ? ((HSPeer) ((ForeignObject) fileSystem).getPeer()).getJObject() : WordFactory.nullPointer());
                return ForeignException.getJNICalls().callStaticBoolean(env, jniMethods_.endPointClass, jniMethods_.isInternalFileSystemMethod, jniArgs);
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Same buffer scheme as attachPolyglotThread. The slots are peer object, isolate id,
         * callerIsolateId and receiver bytes.
         */
        @Override
        public void notifyPolyglotThreadStart(Object receiver, long callerIsolateId) {
            try {
                final JNI.JNIEnv env = JNIMethodScope.env();
                final int stackBufferSize = 0x100;
                final CCharPointer stackBuffer = StackValue.get(stackBufferSize);
                int bufferSize;
                CCharPointer buffer;
                int bufferPos;
                JNI.JByteArray binaryData;
                final int inferredSize = objectWithContextReceiverMarshaller.inferSize(receiver);  // receiver
                if (inferredSize > stackBufferSize) {
                    bufferSize = inferredSize;
                    buffer = (CCharPointer) UnmanagedMemory.malloc(bufferSize);
                } else {
                    bufferSize = stackBufferSize;
                    buffer = stackBuffer;
                }
                try {
                    try (BinaryOutput.CCharPointerBinaryOutput output = BinaryOutput.create(buffer, bufferSize, false)) {
                        objectWithContextReceiverMarshaller.write(output, receiver);                        // receiver
                        bufferPos = output.getPosition();
                        binaryData = JNIUtil.NewByteArray(env, bufferPos);
                        JNIUtil.SetByteArrayRegion(env, binaryData, 0, bufferPos, output.getAddress());
                    }
                    final JNI.JValue jniArgs = StackValue.get(4, JNI.JValue.class);
                    jniArgs.addressOf(0).setJObject(peer.getJObject());
                    jniArgs.addressOf(1).setLong(CurrentIsolate.getIsolate().rawValue());           // isolateId
                    jniArgs.addressOf(2).setLong(callerIsolateId);      // callerIsolateId
                    jniArgs.addressOf(3).setJObject(binaryData);
                    ForeignException.getJNICalls().callStaticVoid(env, jniMethods_.endPointClass, jniMethods_.notifyPolyglotThreadStartMethod, jniArgs);
                } finally {
                    if (buffer != stackBuffer) {
                        UnmanagedMemory.free(buffer);
                    }
                }
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Passes only the peer object and returns the long result of the static call.
         */
        @Override
        public long retrieveHostStackOverflowLimit() {
            try {
                final JNI.JNIEnv env = JNIMethodScope.env();
                final JNI.JValue jniArgs = StackValue.get(1, JNI.JValue.class);
                jniArgs.addressOf(0).setJObject(peer.getJObject());
                return ForeignException.getJNICalls().callStaticLong(env, jniMethods_.endPointClass, jniMethods_.retrieveHostStackOverflowLimitMethod, jniArgs);
            } catch (ForeignException e) {
                throw e.throwOriginalException(peer.getIsolate(), throwableMarshaller);
            }
        }

        /**
         * Class and method ids for NativeToHSEndPoint, resolved once with a single JNI env and
         * shared by every NativeToHSStartPoint.
         */
        static final class JNIData {

            /**
             * Null until the first NativeToHSStartPoint is constructed.
             */
            static JNIData cache_;

            final JNI.JClass endPointClass;
            final JNICalls.JNIMethod attachPolyglotThreadMethod;
            final JNICalls.JNIMethod detachPolyglotThreadMethod;
            final JNICalls.JNIMethod isDefaultProcessHandlerMethod;
            final JNICalls.JNIMethod isInCurrentEngineHostCallbackMethod;
            final JNICalls.JNIMethod isInternalFileSystemMethod;
            final JNICalls.JNIMethod notifyPolyglotThreadStartMethod;
            final JNICalls.JNIMethod retrieveHostStackOverflowLimitMethod;

            /**
             * Each descriptor must match both the parameters of the NativeToHSEndPoint method of
             * the same name and the JValue slots the start point fills. J is a long, Z a boolean
             * and [B the receiver bytes, so a signature changed on one side but not the others
             * breaks the lookup or the call.
             */
            JNIData(JNI.JNIEnv env) {
                this.endPointClass = JNIClassCache.lookupClass(env, NativeToHSEndPoint.class);
                this.attachPolyglotThreadMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "attachPolyglotThread",
                        "(Lcom/oracle/truffle/polyglot/enterprise/PolyglotHostServices;JJZJ[B)V");
                this.detachPolyglotThreadMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "detachPolyglotThread",
                        "(Lcom/oracle/truffle/polyglot/enterprise/PolyglotHostServices;JZ[B)V");
                this.isDefaultProcessHandlerMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "isDefaultProcessHandler",
                        "(Lcom/oracle/truffle/polyglot/enterprise/PolyglotHostServices;Lorg/graalvm/polyglot/io/ProcessHandler;)Z");
                this.isInCurrentEngineHostCallbackMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "isInCurrentEngineHostCallback",
                        "(Lcom/oracle/truffle/polyglot/enterprise/PolyglotHostServices;J[B)Z");
                this.isInternalFileSystemMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "isInternalFileSystem",
                        "(Lcom/oracle/truffle/polyglot/enterprise/PolyglotHostServices;Lorg/graalvm/polyglot/io/FileSystem;)Z");
                this.notifyPolyglotThreadStartMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "notifyPolyglotThreadStart",
                        "(Lcom/oracle/truffle/polyglot/enterprise/PolyglotHostServices;JJ[B)V");
                this.retrieveHostStackOverflowLimitMethod = JNICalls.JNIMethod.findMethod(env, endPointClass, true, "retrieveHostStackOverflowLimit",
                        "(Lcom/oracle/truffle/polyglot/enterprise/PolyglotHostServices;)J");
            }
        }
    }

    /**
     * HotSpot side of the JNI calls. Each entry point gets the PolyglotHostServices object
     * directly as its first argument, rebuilds any receiver from the byte array and runs the real
     * method. Any Throwable is wrapped with ForeignException.forThrowable so the native start
     * point can rethrow it.
     */
    private static class NativeToHSEndPoint {

        /**
         * These are the same receiver marshallers NativeToHSStartPoint uses, so the bytes it
         * writes read back here.
         */
        private static final BinaryMarshaller<Object> objectWithContextReceiverMarshaller;
        private static final BinaryMarshaller<Object> objectWithEngineReceiverMarshaller;
        private static final BinaryMarshaller<Throwable> throwableMarshaller;

        static {
            final MarshallerConfig config = PolyglotMarshallerConfig.getInstance();
            objectWithContextReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.ContextReceiver.class);
            objectWithEngineReceiverMarshaller = config.lookupMarshaller(Object.class, PolyglotMarshallerConfig.EngineReceiver.class);
            throwableMarshaller = config.lookupMarshaller(Throwable.class);
        }

        /**
         * Called from native code through the method id cached in JNIData, not from Java. Its
         * parameter order matches the six JValue slots filled by the native attachPolyglotThread.
         */
        @JNIEntryPoint
        static void attachPolyglotThread(PolyglotHostServices receiver, long isolateId, long callerIsolateId, boolean init, long stackSize, byte[] binaryData) {
            try {
                // Maps the raw isolate value sent by the caller to its NativeIsolate, which the
                // marshaller needs in order to read the receiver.
                final NativeIsolate isolate = NativeIsolate.get(isolateId);
                final BinaryInput input = BinaryInput.create(binaryData);
                receiver.attachPolyglotThread(objectWithContextReceiverMarshaller.read(isolate, input),      // receiver
                        callerIsolateId,                                                                          // callerIsolateId
                        init,                                                                                     // init
                        stackSize);                                                                         // stackSize
                return;
            } catch (Throwable t) {
                // Wraps every failure, errors included, so it can travel back across JNI to the
                // native caller.
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        @JNIEntryPoint
        static void detachPolyglotThread(PolyglotHostServices receiver, long isolateId, boolean init, byte[] binaryData) {
            try {
                final NativeIsolate isolate = NativeIsolate.get(isolateId);
                final BinaryInput input = BinaryInput.create(binaryData);
                receiver.detachPolyglotThread(objectWithContextReceiverMarshaller.read(isolate, input),         // receiver
                        init);                                                                              // init
                return;
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * The handler arrives as the HotSpot object itself and is passed on unchanged, null
         * included.
         */
        @JNIEntryPoint
        static boolean isDefaultProcessHandler(PolyglotHostServices receiver, ProcessHandler handler) {
            try {
                return receiver.isDefaultProcessHandler(handler);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Reads the receiver with the engine receiver marshaller and returns the boolean as the
         * JNI result.
         */
        @JNIEntryPoint
        static boolean isInCurrentEngineHostCallback(PolyglotHostServices receiver, long isolateId, byte[] binaryData) {
            try {
                final NativeIsolate isolate = NativeIsolate.get(isolateId);
                final BinaryInput input = BinaryInput.create(binaryData);
                return receiver.isInCurrentEngineHostCallback(objectWithEngineReceiverMarshaller.read(isolate, input));      // receiver
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Like isDefaultProcessHandler, with the FileSystem passed on exactly as received.
         */
        @JNIEntryPoint
        static boolean isInternalFileSystem(PolyglotHostServices receiver, FileSystem fileSystem) {
            try {
                return receiver.isInternalFileSystem(fileSystem);
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Parameter order matches the four slots filled by the native notifyPolyglotThreadStart.
         */
        @JNIEntryPoint
        static void notifyPolyglotThreadStart(PolyglotHostServices receiver, long isolateId, long callerIsolateId, byte[] binaryData) {
            try {
                final NativeIsolate isolate = NativeIsolate.get(isolateId);
                final BinaryInput input = BinaryInput.create(binaryData);
                receiver.notifyPolyglotThreadStart(objectWithContextReceiverMarshaller.read(isolate, input),     // receiver
                        callerIsolateId);                                                                         // callerIsolateId
                return;
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }

        /**
         * Needs only the receiver object; the long goes back as the JNI return value.
         */
        @JNIEntryPoint
        static long retrieveHostStackOverflowLimit(PolyglotHostServices receiver) {
            try {
                return receiver.retrieveHostStackOverflowLimit();
            } catch (Throwable t) {
                throw ForeignException.forThrowable(t, throwableMarshaller);
            }
        }
    }
}
