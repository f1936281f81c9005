/*
 * Adapts a consumer of tree entry nodes to a BiConsumer taking an Integer id and a node, and
 * forwards only the node.
 */
package app.adapters;

import cn.hutool.core.map.LinkedForestMap;

import java.util.function.BiConsumer;
import java.util.function.Consumer;

public final class TreeEntryConsumer implements BiConsumer {
    public final Consumer consumer;

    @Override
    public final void accept(Object key, Object arg) {
        var consumer = this.consumer;
        var e = (LinkedForestMap.TreeEntryNode) arg;
        // The id is cast but discarded, yet a non-Integer key still throws ClassCastException.
        var id = (Integer) key;
        consumer.accept(e);
    }

    public TreeEntryConsumer(Consumer consumer) {
        this.consumer = consumer;
    }
}
