/*
 * Looks up the key fixed at construction in a given map.
 */
package app.adapters.collect;

import java.util.Map;
import java.util.function.Function;

public final class MapGetter implements Function {
	public final Object key;

	@Override
	public final Object apply(Object map) {
		var key = this.key;
		var m = (Map) map;
		// An absent key or a key mapped to null both give null.
		return m.get(key);
	}

	public MapGetter(Object key) {
		this.key = key;
	}
}
