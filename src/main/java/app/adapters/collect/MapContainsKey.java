/*
 * Reports whether a given map contains the key fixed at construction, as a boxed Boolean.
 */
package app.adapters.collect;

import java.util.Map;
import java.util.function.Function;

public final class MapContainsKey implements Function {
	public final Object key;

	@Override
	public final Object apply(Object map) {
		var key = this.key;
		var m = (Map) map;
		// A null map argument throws NullPointerException.
		return m.containsKey(key);
	}

	public MapContainsKey(Object key) {
		this.key = key;
	}
}
