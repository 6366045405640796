package kd.sdk.kingscript.debug.client.inspect.domain.request;

/**
 * Base of the protocol requests the debug client builds (each names its METHOD and builds its
 * request message).
 */
public abstract class AbstractMethodInterceptor {
}
