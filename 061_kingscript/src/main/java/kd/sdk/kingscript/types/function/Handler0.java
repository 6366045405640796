package kd.sdk.kingscript.types.function;

/**
 * An action without arguments or result.
 */
@FunctionalInterface
public interface Handler0 {
    /**
     * Any exception thrown here must be unchecked, since accept declares none.
     */
    void accept();
}
