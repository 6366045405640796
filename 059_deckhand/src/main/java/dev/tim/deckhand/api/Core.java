package dev.tim.deckhand.api;

/**
 * The boundary between the kernel and a replaceable core jar. Anything a core
 * needs from the game is offered through {@link KernelContext}. Anything the
 * kernel needs from a core is offered through {@link #event}.
 */
public interface Core {
    /** Called when the kernel loads this core. */
    void start(KernelContext kernel) throws Exception;

    /** Called before the core is replaced or the game shuts down. */
    void stop();

    /**
     * Deliver a kernel signal to the core: an {@link Events Events.*} name
     * and its arguments.
     */
    Object event(String name, Object[] args);
}
