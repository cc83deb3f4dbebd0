/*
 * Callback that passes the GoodCommentModel the user chose to reply to.
 */
package com.obvetro.client.widget.api;

import com.obvetro.client.model.GoodCommentModel;

public interface ArticleOperateListener {


    //回复评论
    void reply(GoodCommentModel goodCommentModel);


}
