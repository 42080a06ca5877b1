/**
 * Calls selectDialog on the given TreeApp from its own thread once started.
 */
class selectThread extends Thread {

	TreeApp  TMTree;

	public selectThread(TreeApp tts) {
		super("Trend Micro Ask Thread");
		TMTree  = tts;
	}

	public void run() {
		TMTree.selectDialog();
    }
}
