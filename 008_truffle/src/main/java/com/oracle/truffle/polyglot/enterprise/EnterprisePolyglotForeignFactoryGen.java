/*
 * Builds and connects polyglot isolate services, either in a native isolate reached through JNI or
 * in a separate process reached by binary messages. The static tables give each foreign service
 * class a numeric id and a matching dispatch handler. Both `create` variants follow the same
 * pattern. They start the isolate, ask it for a handle to its `GuestPolyglotIsolateServices`
 * singleton, treat a zero handle as failure, and wrap the handle in a `Peer`. If any step fails,
 * the isolate is shut down. `listen` is the process-side counterpart that connects to an existing
 * process isolate with the same handler table.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.HashMap;
import java.util.Map;

import org.graalvm.jniutils.JNI;
import org.graalvm.jniutils.JNIMethodScope;
import org.graalvm.nativebridge.BinaryInput;
import org.graalvm.nativebridge.BinaryOutput;
import org.graalvm.nativebridge.DispatchHandler;
import org.graalvm.nativebridge.ForeignException;
import org.graalvm.nativebridge.HSIsolate;
import org.graalvm.nativebridge.IsolateCreateException;
import org.graalvm.nativebridge.IsolateDeathException;
import org.graalvm.nativebridge.NativeIsolate;
import org.graalvm.nativebridge.NativeIsolateConfig;
import org.graalvm.nativebridge.NativeIsolateHandler;
import org.graalvm.nativebridge.NativeIsolateThread;
import org.graalvm.nativebridge.Peer;
import org.graalvm.nativebridge.ProcessIsolate;
import org.graalvm.nativebridge.ProcessIsolateConfig;
import org.graalvm.nativebridge.ProcessIsolateThread;
import org.graalvm.nativebridge.ReferenceHandles;
import org.graalvm.nativeimage.c.function.CEntryPoint;

/**
 * Support for creation of isolated polyglot services.
 */
final class EnterprisePolyglotForeignFactoryGen {

    /**
     * Maps each registered service class to its service id. The id equals the index of that
     * service's handler in DISPATCH_HANDLERS, because both are written with the same counter
     * value.
     */
    private static final Map<Class<?>, Integer> SERVICE_ORDERING = new HashMap<>();
    /**
     * Handler table passed to the process isolate; the static block below fills all 37 slots, one
     * per registered service, so the size must grow with any new registration.
     */
    private static final DispatchHandler[] DISPATCH_HANDLERS = new DispatchHandler[37];
    static {
        // The counter is recorded in the map first and then post-incremented while storing the
        // handler, so ProcessToProcessFactoryStartPoint gets id 0, ForeignContextDispatch id 1,
        // and so on up to ProcessReflectionLibrarySupport at 36.
        int c = 0;
        SERVICE_ORDERING.put(ProcessToProcessFactoryStartPoint.class, c);
        DISPATCH_HANDLERS[c++] = ProcessToProcessFactoryEndPoint::dispatch;
        SERVICE_ORDERING.put(ForeignContextDispatch.class, c);
        DISPATCH_HANDLERS[c++] = ForeignContextDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignDirectoryStream.class, c);
        DISPATCH_HANDLERS[c++] = ForeignDirectoryStreamGen::dispatch;
        SERVICE_ORDERING.put(ForeignDirectoryStreamFilter.class, c);
        DISPATCH_HANDLERS[c++] = ForeignDirectoryStreamFilterGen::dispatch;
        SERVICE_ORDERING.put(ForeignEngineDispatch.class, c);
        DISPATCH_HANDLERS[c++] = ForeignEngineDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignExecutionEventConsumer.class, c);
        DISPATCH_HANDLERS[c++] = ForeignExecutionEventConsumerGen::dispatch;
        SERVICE_ORDERING.put(ForeignExecutionEventDispatch.class, c);
        DISPATCH_HANDLERS[c++] = ForeignExecutionEventDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignExecutionListenerDispatch.class, c);
        DISPATCH_HANDLERS[c++] = ForeignExecutionListenerDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignFileSystem.class, c);
        DISPATCH_HANDLERS[c++] = ForeignFileSystemGen::dispatch;
        SERVICE_ORDERING.put(ForeignHostLanguageService.class, c);
        DISPATCH_HANDLERS[c++] = ForeignHostLanguageServiceGen::dispatch;
        SERVICE_ORDERING.put(ForeignInputStream.class, c);
        DISPATCH_HANDLERS[c++] = ForeignInputStreamGen::dispatch;
        SERVICE_ORDERING.put(ForeignInstrumentDispatch.class, c);
        DISPATCH_HANDLERS[c++] = ForeignInstrumentDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignIsolateSourceCache.class, c);
        DISPATCH_HANDLERS[c++] = ForeignIsolateSourceCacheGen::dispatch;
        SERVICE_ORDERING.put(ForeignLanguageDispatch.class, c);
        DISPATCH_HANDLERS[c++] = ForeignLanguageDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignLogHandler.class, c);
        DISPATCH_HANDLERS[c++] = ForeignLogHandlerGen::dispatch;
        SERVICE_ORDERING.put(ForeignMessageEndpoint.class, c);
        DISPATCH_HANDLERS[c++] = ForeignMessageEndpointGen::dispatch;
        SERVICE_ORDERING.put(ForeignMessageTransport.class, c);
        DISPATCH_HANDLERS[c++] = ForeignMessageTransportGen::dispatch;
        SERVICE_ORDERING.put(ForeignOptionConverter.class, c);
        DISPATCH_HANDLERS[c++] = ForeignOptionConverterGen::dispatch;
        SERVICE_ORDERING.put(ForeignOptionDescriptorIterator.class, c);
        DISPATCH_HANDLERS[c++] = ForeignOptionDescriptorIteratorGen::dispatch;
        SERVICE_ORDERING.put(ForeignOptionDescriptors.class, c);
        DISPATCH_HANDLERS[c++] = ForeignOptionDescriptorsGen::dispatch;
        SERVICE_ORDERING.put(ForeignOptionValidator.class, c);
        DISPATCH_HANDLERS[c++] = ForeignOptionValidatorGen::dispatch;
        SERVICE_ORDERING.put(ForeignOutputStream.class, c);
        DISPATCH_HANDLERS[c++] = ForeignOutputStreamGen::dispatch;
        SERVICE_ORDERING.put(ForeignPath.class, c);
        DISPATCH_HANDLERS[c++] = ForeignPathGen::dispatch;
        SERVICE_ORDERING.put(ForeignPathIterator.class, c);
        DISPATCH_HANDLERS[c++] = ForeignPathIteratorGen::dispatch;
        SERVICE_ORDERING.put(ForeignPolyglotHostService.class, c);
        DISPATCH_HANDLERS[c++] = ForeignPolyglotHostServiceGen::dispatch;
        SERVICE_ORDERING.put(ForeignPolyglotHostServices.class, c);
        DISPATCH_HANDLERS[c++] = ForeignPolyglotHostServicesGen::dispatch;
        SERVICE_ORDERING.put(ForeignPolyglotIsolateServices.class, c);
        DISPATCH_HANDLERS[c++] = ForeignPolyglotIsolateServicesGen::dispatch;
        SERVICE_ORDERING.put(ForeignProcess.class, c);
        DISPATCH_HANDLERS[c++] = ForeignProcessGen::dispatch;
        SERVICE_ORDERING.put(ForeignProcessHandler.class, c);
        DISPATCH_HANDLERS[c++] = ForeignProcessHandlerGen::dispatch;
        SERVICE_ORDERING.put(ForeignReader.class, c);
        DISPATCH_HANDLERS[c++] = ForeignReaderGen::dispatch;
        SERVICE_ORDERING.put(ForeignReflectionLibraryDispatch.class, c);
        DISPATCH_HANDLERS[c++] = ForeignReflectionLibraryDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignSeekableByteChannel.class, c);
        DISPATCH_HANDLERS[c++] = ForeignSeekableByteChannelGen::dispatch;
        SERVICE_ORDERING.put(ForeignSourceDispatch.class, c);
        DISPATCH_HANDLERS[c++] = ForeignSourceDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignSourcePredicate.class, c);
        DISPATCH_HANDLERS[c++] = ForeignSourcePredicateGen::dispatch;
        SERVICE_ORDERING.put(ForeignSourceSectionDispatch.class, c);
        DISPATCH_HANDLERS[c++] = ForeignSourceSectionDispatchGen::dispatch;
        SERVICE_ORDERING.put(ForeignStringPredicate.class, c);
        DISPATCH_HANDLERS[c++] = ForeignStringPredicateGen::dispatch;
        SERVICE_ORDERING.put(ProcessReflectionLibrarySupport.class, c);
        DISPATCH_HANDLERS[c++] = ProcessReflectionLibrarySupport::dispatch;
    }

    /**
     * Loads the isolate library into this JVM so the native methods of HSToNativeFactoryStartPoint
     * can bind to its JNI entry points, then creates and initializes a native isolate.
     */
    static ForeignPolyglotIsolateServices create(NativeIsolateConfig config) throws IsolateCreateException {
        System.load(config.getIsolateLibrary().toString());
        NativeIsolateHandler handler = new PolyglotNativeIsolateHandler();
        // The handler's result is passed to getIsolate as an isolate thread, and getIsolate turns
        // it into the isolate address that NativeIsolate needs.
        long actualIsolate = HSToNativeFactoryStartPoint.getIsolate(handler.createIsolate(config));
        // The callbacks handed to NativeIsolate are the JNI-bound natives for attaching and
        // detaching threads and for releasing object handles, plus the handler's own teardown.
        NativeIsolate nativeIsolate = NativeIsolate.create(actualIsolate, config, HSToNativeFactoryStartPoint::attachIsolate, HSToNativeFactoryStartPoint::detachIsolate, handler::tearDownIsolate,
                        HSToNativeFactoryStartPoint::releaseObjectHandle);
        boolean successfull = false;
        // Initialization has to run on a thread entered into the isolate, because the native entry
        // point takes that thread's id as its context.
        NativeIsolateThread thread = nativeIsolate.enter();
        try {
            long isolateServices = HSToNativeFactoryStartPoint.initializeIsolate(thread.getIsolateThreadId());
            // Zero is the failure value: the guest entry point returns 0L when anything inside it
            // throws.
            if (isolateServices == 0) {
                throw new IsolateCreateException("Failed to initialize an isolate 0x" + Long.toHexString(actualIsolate));
            }
            ForeignPolyglotIsolateServices res = ForeignPolyglotIsolateServicesGen.create(Peer.create(nativeIsolate, isolateServices));
            successfull = true;
            return res;
        } finally {
            thread.leave();
            if (!successfull) {
                nativeIsolate.shutdown();
            }
        }
    }

    /**
     * Spawns a new process isolate and asks it for its services handle through an initialize
     * message. Exceptions from the remote side are marshalled as Throwable, and incoming calls are
     * routed through DISPATCH_HANDLERS.
     */
    static ForeignPolyglotIsolateServices create(ProcessIsolateConfig config) throws IsolateCreateException {
        ProcessIsolate isolate = ProcessIsolate.spawnProcessIsolate(config, PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class),
                        DISPATCH_HANDLERS, ProcessToProcessFactoryStartPoint::releaseObjectHandle);
        boolean successful = false;
        try {
            long isolateServices = ProcessToProcessFactoryStartPoint.initializeIsolate(isolate);
            if (isolateServices == 0) {
                // A zero handle from the other process is treated the same way as in the native
                // path and turned into IsolateCreateException.
                throw new IsolateCreateException("Failed to initialize an isolate " + isolate.getIsolateId());
            }
            ForeignPolyglotIsolateServices res = ForeignPolyglotIsolateServicesGen.create(Peer.create(isolate, isolateServices));
            successful = true;
            return res;
        } finally {
            // Only a failed initialization shuts the spawned process down; on success the returned
            // Peer keeps the isolate.
            if (!successful) {
                isolate.shutdown();
            }
        }
    }

    /**
     * Connects to an existing process isolate instead of spawning one, registering the same
     * marshaller, handler table and release callback. This lets the other process send requests
     * that this side's end points answer.
     */
    static void listen(ProcessIsolateConfig config) throws IsolateCreateException {
        ProcessIsolate.connectProcessIsolate(config, PolyglotMarshallerConfig.getInstance().lookupMarshaller(Throwable.class), DISPATCH_HANDLERS, ProcessToProcessFactoryStartPoint::releaseObjectHandle);
    }

    /**
     * Host-side JNI declarations; each native method binds to the entry point in
     * HSToNativeFactoryEndPoint whose exported name is its JNI symbol.
     */
    private static final class HSToNativeFactoryStartPoint {

        static native long createIsolate();

        static native long getIsolate(long isolateThread);

        static native long initializeIsolate(long isolateThreadId);

        static native long attachIsolate(long isolate);

        static native int detachIsolate(long isolateThread);

        static native int tearDownIsolate(long isolateThread);

        /**
         * Returns 0 when the guest removed the handle and -1 when the removal threw.
         */
        static native int releaseObjectHandle(long isolateThread, long factoryObject);
    }

    /**
     * Guest-side entry points exported from the native image. Each one is built into the image
     * only when PolyglotIsolateGuestFeatureEnabled allows it.
     */
    @SuppressWarnings("unused")
    private static final class HSToNativeFactoryEndPoint {
        /**
         * In the exported names, _00024 is the JNI encoding of '$', so each name resolves to the
         * nested HSToNativeFactoryStartPoint method. The builtin entries get their bodies from the
         * image builder.
         */
        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_EnterprisePolyglotForeignFactoryGen_00024HSToNativeFactoryStartPoint_createIsolate", builtin = CEntryPoint.Builtin.CREATE_ISOLATE, include = PolyglotIsolateGuestFeatureEnabled.class)
        static native long createIsolate(JNI.JNIEnv jniEnv, JNI.JClass clazz);

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_EnterprisePolyglotForeignFactoryGen_00024HSToNativeFactoryStartPoint_getIsolate", builtin = CEntryPoint.Builtin.GET_ISOLATE, include = PolyglotIsolateGuestFeatureEnabled.class)
        static native long getIsolate(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateThread);

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_EnterprisePolyglotForeignFactoryGen_00024HSToNativeFactoryStartPoint_initializeIsolate", include = PolyglotIsolateGuestFeatureEnabled.class)
        static long initializeIsolate(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateThread) {
            // The JNI method scope wraps the call, and HSIsolate.create records the calling JVM's
            // environment before the services handle is made.
            try (JNIMethodScope scope = ForeignException.openJNIMethodScope("EnterprisePolyglotForeignFactoryGen$HSToNativeFactoryStartPoint::initializeIsolate", jniEnv)) {
                HSIsolate.create(jniEnv);
                return ReferenceHandles.create(GuestPolyglotIsolateServices.getInstance());
            } catch (Throwable t) {
                return 0L;
            }
        }

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_EnterprisePolyglotForeignFactoryGen_00024HSToNativeFactoryStartPoint_attachIsolate", builtin = CEntryPoint.Builtin.ATTACH_THREAD, include = PolyglotIsolateGuestFeatureEnabled.class)
        static native long attachIsolate(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateContext long isolate);

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_EnterprisePolyglotForeignFactoryGen_00024HSToNativeFactoryStartPoint_detachIsolate", builtin = CEntryPoint.Builtin.DETACH_THREAD, include = PolyglotIsolateGuestFeatureEnabled.class)
        static native int detachIsolate(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateThread);

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_EnterprisePolyglotForeignFactoryGen_00024HSToNativeFactoryStartPoint_tearDownIsolate", builtin = CEntryPoint.Builtin.TEAR_DOWN_ISOLATE, include = PolyglotIsolateGuestFeatureEnabled.class)
        static native int tearDownIsolate(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateThread);

        @CEntryPoint(name = "Java_com_oracle_truffle_polyglot_enterprise_EnterprisePolyglotForeignFactoryGen_00024HSToNativeFactoryStartPoint_releaseObjectHandle", include = PolyglotIsolateGuestFeatureEnabled.class)
        static int releaseObjectHandle(JNI.JNIEnv jniEnv, JNI.JClass clazz, @CEntryPoint.IsolateThreadContext long isolateThread, long handlerReference) {
            try {
                ReferenceHandles.remove(handlerReference);
                return 0;
            } catch (Throwable t) {
                return -1;
            }
        }
    }

    /**
     * Used for registered services, such as ProcessToProcessFactoryStartPoint's SERVICE_SCOPE. An
     * unknown class fails fast, because a -1 id would put a negative value into the upper bits of
     * every message id.
     */
    static int lookupServiceId(Class<?> service) {
        int serviceId = SERVICE_ORDERING.getOrDefault(service, -1);
        if (serviceId == -1) {
            throw new IllegalArgumentException("Unregistered foreign object " + service + ". Add the class into @GenerateProcessToProcessFactory.services in the EnterprisePolyglotForeignFactory registration.");
        }
        return serviceId;
    }

    /**
     * Sends the factory's own two requests to the other process. Each request is a message id
     * followed by its arguments in a BinaryOutput, and the reply is read back from a BinaryInput.
     */
    private static final class ProcessToProcessFactoryStartPoint {

        /**
         * The service id moves into the upper 16 bits, and the method number goes in the lower 16.
         * This class has id 0, so SERVICE_SCOPE is 0 and its messages are 0 and 1. A service with
         * id 5 calling method 3 would send (5 << 16) | 3 = 327683.
         */
        private static final int SERVICE_SCOPE = lookupServiceId(ProcessToProcessFactoryStartPoint.class) << 16;

        /**
         * Method number 0, with no arguments, answered by
         * ProcessToProcessFactoryEndPoint.initializeIsolate with the services handle as a long.
         */
        static long initializeIsolate(ProcessIsolate isolate) throws IsolateCreateException {
            BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.create();
            output.writeInt(SERVICE_SCOPE | 0);
            // The variable starts as null so that the finally block leaves only when enter
            // succeeded; if enter throws, there is no thread to leave.
            ProcessIsolateThread thread = null;
            try {
                thread = isolate.enter();
                BinaryInput input = thread.sendAndReceive(output);
                return input.readLong();
            } catch (IsolateDeathException e) {
                throw new IsolateCreateException(e);
            } finally {
                if (thread != null) {
                    thread.leave();
                }
            }
        }

        /**
         * Method number 1, sent on a thread the caller has already entered. It carries the handle,
         * and the reply is the end point's int status: 0 on success and 1 when the removal threw.
         */
        static int releaseObjectHandle(ProcessIsolateThread thread, long handlerReference) {
            BinaryOutput.ByteArrayBinaryOutput output = BinaryOutput.create();
            output.writeInt(SERVICE_SCOPE | 1);
            output.writeLong(handlerReference);
            BinaryInput input = thread.sendAndReceive(output);
            return input.readInt();
        }
    }

    private static final class ProcessToProcessFactoryEndPoint {

        /**
         * Receives the factory's messages in the other process. Masking with 0xffff drops the
         * service id and keeps the method number, so 1 and (0 << 16) | 1 both select
         * releaseObjectHandle.
         */
        static BinaryOutput dispatch(int messageId, ProcessIsolate isolate, BinaryInput input) throws Throwable {
            switch (messageId & 0xffff) {
                case 0:
                    return initializeIsolate(isolate, input);
                case 1:
                    return releaseObjectHandle(isolate, input);
                // The exception names the full message id, upper bits included, which helps spot a
                // message routed to the wrong service.
                default:
                    throw new IllegalArgumentException("Unknown message id " + messageId);
            }
        }

        private static BinaryOutput initializeIsolate(ProcessIsolate isolate, BinaryInput input) {
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            // Gives the caller a handle to this process's GuestPolyglotIsolateServices singleton.
            // Unlike the JNI entry point, a failure here propagates out of dispatch instead of
            // becoming 0.
            output.writeLong(ReferenceHandles.create(GuestPolyglotIsolateServices.getInstance()));
            return output;
        }

        private static BinaryOutput releaseObjectHandle(ProcessIsolate isolate, BinaryInput input) {
            // The handle argument is read before the input's buffer is claimed for the reply.
            long handlerReference = input.readLong();
            int status;
            try {
                ReferenceHandles.remove(handlerReference);
                // Failure is reported as 1 here, while the JNI entry point uses -1. Code that
                // checks these status values must allow for the transport in use.
                status = 0;
            } catch (Throwable t) {
                status = 1;
            }
            BinaryOutput output = BinaryOutput.claimBuffer(input);
            output.writeInt(status);
            return output;
        }
    }
}
