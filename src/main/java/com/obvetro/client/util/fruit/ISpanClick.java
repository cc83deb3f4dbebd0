package com.obvetro.client.util.fruit;

/** A tap on the name at this index of a like list. */
public interface ISpanClick {
    void onClick(int position);
}
