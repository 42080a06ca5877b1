/**
 * Runs every selected slot in order, then notifies the server only if updateFlag holds a bit
 * outside the two Win16 bits.
 */
class UpdateThread extends Thread {
	UpdateApp app;

	public UpdateThread (UpdateApp app) {
		this.app = app;
	}

	public void run() {
		this.app.resetUpdateFlag();
		for (int i = 1;i <= 8;i++) {
			if (this.app.updateTarget[i-1] != null) {
				this.app.doUpdate (i);
			}
		}
		if ( (this.app.updateFlag & 0x9f) != 0) {
			this.app.doNotify();
		}
	}
}
