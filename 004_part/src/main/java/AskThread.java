/**
 * Calls messageBox on the given TreeApp from its own thread once started.
 */
class AskThread extends Thread {

	TreeApp  TMTree;

	public AskThread(TreeApp tts) {
		super("Trend Micro Ask Thread");
		TMTree  = tts;
	}

	public void run() {
		TMTree.messageBox();
    }
}
