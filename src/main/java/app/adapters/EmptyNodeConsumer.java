/*
 * Takes a tree entry node and leaves it untouched, with one shared instance for callers that need
 * a consumer doing nothing.
 */
package app.adapters;

import cn.hutool.core.map.LinkedForestMap;

import java.util.function.Consumer;

public final class EmptyNodeConsumer implements Consumer {
    public static final EmptyNodeConsumer instance = new EmptyNodeConsumer();

    @Override
    public final void accept(Object t) {
        // The cast throws ClassCastException for any argument that is not a tree entry node.
        var node = (LinkedForestMap.TreeEntryNode) t;
    }
}
