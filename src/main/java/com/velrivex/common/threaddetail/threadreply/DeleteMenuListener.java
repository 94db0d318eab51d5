/*
 * Click handler for the delete item of a reply's long-press menu. It closes the menu, then opens a
 * confirmation dialog whose confirm action, DeleteConfirmListener, reads this listener's page and
 * replyId to delete that reply.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.view.View;

import com.velrivex.ctrls.ActionMenu;

import app.util2.DialogUtils;

class DeleteMenuListener implements View.OnClickListener {
    final ReplyListPage page;
    final ActionMenu menu;
    final String replyId;

    DeleteMenuListener(ReplyListPage page, ActionMenu menu, String replyId) {
        this.page = page;
        this.menu = menu;
        this.replyId = replyId;
    }

    @Override
    public void onClick(View view) {
        // The menu is dismissed before the dialog opens, so cancelling the dialog leaves neither
        // on screen.
        menu.dismiss();
        DialogUtils.showManageMemberDialog(page.getContext(), "", "确定要删除该帖子吗？",
                new DeleteConfirmListener(this));
    }
}
