/**
 * Runs the app's asyncDelItem on a thread named DelClient in the given group.
 */
class DelItemThread extends Thread
{
    SelectTargetApp app;

    public DelItemThread( ThreadGroup group, SelectTargetApp app ) {
	super( group, "DelClient");
	this.app = app;
    }

    public void run() {
	this.app.asyncDelItem();
    }
}
