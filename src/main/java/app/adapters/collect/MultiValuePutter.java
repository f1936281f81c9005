/*
 * Adds every element of a collection to a multi-value map under a single key, with one putValue
 * call per element.
 */
package app.adapters.collect;

import cn.hutool.core.map.multi.AbsCollValueMap;

import java.util.Collection;
import java.util.function.BiConsumer;

public final class MultiValuePutter implements BiConsumer {
	public final AbsCollValueMap map;

	@Override
	public final void accept(Object key, Object collection) {
		var m = map;
		var values = (Collection) collection;
		// A null collection or an empty one adds nothing.
		if (values != null) {
			values.forEach(value -> m.putValue(key, value));
		}
	}

	public MultiValuePutter(AbsCollValueMap map) {
		this.map = map;
	}
}
