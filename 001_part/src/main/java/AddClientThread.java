/**
 * Runs the app's client-adding call on its own thread: asyncAddClient for a null name, else
 * asyncAddFindClient.
 */
class AddClientThread extends Thread {
	RemoteInstallApp app;
	String clientName;

	public AddClientThread(ThreadGroup tg, RemoteInstallApp a, String name) {
		super(tg, "AddClient");
		app = a;
		clientName = name;
	}

	public void run() {
		if (clientName == null) {
			app.asyncAddClient();
		} else {
			app.asyncAddFindClient(clientName);
		}
	}
}
