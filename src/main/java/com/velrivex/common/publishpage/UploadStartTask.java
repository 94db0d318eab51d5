/*
 * Runs on the view's UI handler after ImagePrepareTask finishes: it dismisses the progress dialog,
 * then submits the prepared post and its upload list.
 */
package com.velrivex.common.publishpage;

class UploadStartTask implements Runnable {
    final ImagePrepareTask prepareTask;

    UploadStartTask(ImagePrepareTask imagePrepareTask) {
        prepareTask = imagePrepareTask;
    }

    @Override
    public void run() {
        prepareTask.clickListener.publishShowView.getProgressDialog().dismiss();
        prepareTask.clickListener.publishShowView.submitPublish(prepareTask.info, prepareTask.data);
    }
}
