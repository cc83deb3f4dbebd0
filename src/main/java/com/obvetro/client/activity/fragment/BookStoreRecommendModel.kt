/*
 * Holds one bookstore recommendation section: its title, class ID and books.
 */
package com.obvetro.client.activity.fragment

import com.obvetro.client.model.BookListModel

class BookStoreRecommendModel(
    val title: String,
    val classID: Int,
    val bookList: ArrayList<BookListModel>
)
