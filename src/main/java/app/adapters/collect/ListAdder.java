/*
 * Appends the first argument of each call to a fixed list and ignores the second.
 */
package app.adapters.collect;

import java.util.List;
import java.util.function.BiConsumer;

public final class ListAdder implements BiConsumer {
	public final List list;

	@Override
	public final void accept(Object arg, Object key) {
		list.add(arg);
	}

	public ListAdder(List list) {
		this.list = list;
	}
}
