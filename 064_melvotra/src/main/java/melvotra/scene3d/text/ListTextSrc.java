/*
 * Holds a list of strings and one attribute set, supplied through the constructors or the setters
 * and returned as stored.
 */
package melvotra.scene3d.text;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ListTextSrc implements IDisplayableTextSrc{
	private List<RenderString> d_strings = Collections.emptyList();
	private TextAttrs d_attrs = new TextAttrs();

	public ListTextSrc(){}
	public ListTextSrc(Collection<RenderString> strings){
		this(strings,new TextAttrs());
	}
	public ListTextSrc(Collection<RenderString> strings,TextAttrs attrs){
		setStrings(strings);
		setAttrs(attrs);
	}
	@Override
	public List<RenderString> getStrings(){
		return d_strings;
	}
	/**
	 * A non-empty collection is copied into a new list, so later changes to the caller's
	 * collection don't show here. An empty one is replaced by the shared empty list.
	 */
	public void setStrings(Collection<RenderString> strings){
		if(strings.isEmpty())d_strings=Collections.emptyList();
		else d_strings = new ArrayList<>(strings);
	}
	@Override
	public TextAttrs getAttrs(){
		return d_attrs;
	}
	public void setAttrs(TextAttrs attrs){
		d_attrs = attrs;
	}

}
