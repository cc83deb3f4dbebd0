package com.obvetro.client.widget.dragrecyclerviewhelper;

public class ItemDragHelperCallback2 extends ItemDragHelperCallback {
}
