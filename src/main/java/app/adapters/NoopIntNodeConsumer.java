/*
 * Accepts an Integer key and a tree entry node, casts both, and does nothing further with them.
 */
package app.adapters;

import cn.hutool.core.map.LinkedForestMap;

import java.util.function.BiConsumer;

public final class NoopIntNodeConsumer implements BiConsumer {
    public static final NoopIntNodeConsumer instance = new NoopIntNodeConsumer();

    @Override
    public final void accept(Object u, Object t) {
        // The node comes second and the id first, and either cast throws ClassCastException on a
        // mismatched type.
        var node = (LinkedForestMap.TreeEntryNode) t;
        var id = (Integer) u;
    }
}
