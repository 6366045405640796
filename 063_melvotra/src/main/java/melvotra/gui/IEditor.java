package melvotra.gui;

/**
 * A panel that edits an object: {@link #init} loads the object's values, {@link #commit} writes
 * the edited values back to it.
 */
public interface IEditor<T> {
	void init(T obj);

	/**
	 * Returns the object that holds the committed values.
	 */
	T commit(T obj);

	guiPanel getEditorPanel();
}
