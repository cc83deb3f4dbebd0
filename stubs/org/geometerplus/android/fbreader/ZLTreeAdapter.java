// Stand-in for the e-book engine: a list adapter showing a tree (all levels open), with a selected item.
package org.geometerplus.android.fbreader;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.geometerplus.fbreader.bookmodel.TOCTree;
import org.geometerplus.zlibrary.core.tree.ZLTree;

public abstract class ZLTreeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final ListView myParent;
    private final ArrayList<TOCTree> myItems;

    protected ZLTreeAdapter(ListView parent, TOCTree root) {
        myParent = parent;
        myItems = root == null ? new ArrayList<TOCTree>() : root.allTrees();
        parent.setAdapter(this);
        parent.setOnItemClickListener(this);
    }

    public final void selectItem(TOCTree tree) {
        final int index = myItems.indexOf(tree);
        if (index >= 0) {
            myParent.setSelection(index);
        }
    }

    public final int getCount() {
        return myItems.size();
    }

    public final Object getItem(int position) {
        return myItems.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        runTreeItem(myItems.get(position));
    }

    protected abstract boolean runTreeItem(ZLTree<?> tree);
}
