// Stand-in for the e-book engine: a tree node with its subtrees.
package org.geometerplus.zlibrary.core.tree;

import java.util.ArrayList;
import java.util.List;

public abstract class ZLTree<T extends ZLTree<T>> {
    public final int Level;
    public final T Parent;
    private final ArrayList<T> mySubtrees = new ArrayList<T>();

    @SuppressWarnings("unchecked")
    protected ZLTree(T parent) {
        Parent = parent;
        Level = parent == null ? 0 : parent.Level + 1;
        if (parent != null) {
            ((ZLTree<T>) parent).mySubtrees.add((T) this);
        }
    }

    public final boolean hasChildren() {
        return !mySubtrees.isEmpty();
    }

    public final List<T> subtrees() {
        return mySubtrees;
    }
}
