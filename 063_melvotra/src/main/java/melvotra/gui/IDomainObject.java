package melvotra.gui;

/**
 * An object of the document model, belonging to a mediator of the given type.
 */
public interface IDomainObject<MedT extends Mediator> {
}
