/*
 * Tests whether a tree entry node is a root, meaning it has no parent, with a shared instance for
 * reuse.
 */
package app.adapters;

import cn.hutool.core.map.LinkedForestMap;

import java.util.function.Predicate;

public final class RootNodePredicate implements Predicate {
    public static final RootNodePredicate instance = new RootNodePredicate();

    @Override
    public final boolean test(Object t) {
        var node = (LinkedForestMap.TreeEntryNode) t;
        // A node with a parent returns false, and a parentless node returns true.
        return !node.hasParent();
    }
}
