/*
 * Confirm action of the delete-reply dialog: a click asks the page's presenter to delete the reply
 * id held by the DeleteMenuListener that created it.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
    final DeleteMenuListener menuListener;

    DeleteConfirmListener(DeleteMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View dialogView) {
        menuListener.page.presenter.deleteThread(menuListener.replyId);
    }
}
