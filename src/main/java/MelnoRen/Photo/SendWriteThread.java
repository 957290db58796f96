package MelnoRen.Photo;

import java.io.File;

import MelnoRen.Photo.data.AppUtils;

final class SendWriteThread extends Thread {
	final WritePhotoDoneClickListener owner;
	private final File file;

	/**
	 * 异步传递手写图片至留言界面
	 * 
	 * @param owner
	 *            所有者
	 * @param name
	 *            名称
	 * @param file
	 *            文件
	 */
	SendWriteThread(WritePhotoDoneClickListener owner, String name, File file) {
		super(name);
		this.owner = owner;
		this.file = file;
	}

	/**
	 * @see java.lang.Thread#run()
	 */
	@Override
	public final void run() {
		// Waits 1 s and then uploads on this thread, off the UI thread.
		AppUtils.sleepQuietly(1000);
		// On success the note is emptied and the activity finishes. On failure it stays open for
		// another try.
		if (Activity03WritePhoto.sendToServer(owner.activity, file)) {
			AppUtils.sendMessage(owner.activity.messageHandler, 0,
					"发送成功！");
			Activity03WritePhoto.clearFileWords(owner.activity,
					owner.activity.fileId);
			owner.activity.finish();
		} else {
			AppUtils.sendMessage(owner.activity.messageHandler, 0,
					"发送失败！");
		}
		// Reached after both outcomes: the dialog closes and sendButton goes to the handler as
		// message 7.
		owner.activity.progressDialog.dismiss();
		AppUtils.sendMessage(owner.activity.messageHandler, 7,
				owner.activity.sendButton);
	}
}
