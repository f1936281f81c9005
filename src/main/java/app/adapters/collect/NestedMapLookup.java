/*
 * Fetches the nested map stored under the key fixed at construction.
 */
package app.adapters.collect;

import java.util.Map;
import java.util.function.Function;

public final class NestedMapLookup implements Function {
	public final Object key;

	@Override
	public final Object apply(Object map) {
		var k = key;
		var m = (Map) map;
		// A missing key gives null, and a value that is not a Map fails the cast.
		return (Map) m.get(k);
	}

	public NestedMapLookup(Object key) {
		this.key = key;
	}
}
