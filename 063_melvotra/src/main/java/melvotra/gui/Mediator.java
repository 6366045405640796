package melvotra.gui;

/**
 * The document side of the application that domain objects belong to.
 */
public interface Mediator {
}
