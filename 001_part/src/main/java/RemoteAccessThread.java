/**
   Runs the remote command asynchronously in the given thread group
   */

class RemoteAccessThread extends Thread {
    RemoteInstallApp app;

    public RemoteAccessThread(ThreadGroup tg, RemoteInstallApp app) {
	super(tg, "RemoteAccess");
	this.app = app;
    }

    /**
     * The thread ends once asyncExecuteRemoteCommand returns.
     */
    public void run() {
	app.asyncExecuteRemoteCommand();
    }
}
