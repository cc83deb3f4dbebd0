package com.obvetro.client.widget.dragrecyclerviewhelper;

public class ItemDragHelperCallback3 extends ItemDragHelperCallback {
}
