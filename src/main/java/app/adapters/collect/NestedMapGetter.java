/*
 * Looks up the key fixed at construction in a map and returns the value as a Map.
 */
package app.adapters.collect;

import java.util.Map;
import java.util.function.Function;

public final class NestedMapGetter implements Function {
	public final Object key;

	@Override
	public final Object apply(Object map) {
		var k = key;
		var m = (Map) map;
		// An absent key gives null, and a non-Map value throws ClassCastException.
		return (Map) m.get(k);
	}

	public NestedMapGetter(Object key) {
		this.key = key;
	}
}
