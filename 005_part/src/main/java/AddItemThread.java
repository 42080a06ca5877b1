/**
 * Runs the app's asyncAddItem on a thread named AddClient in the given group.
 */
class AddItemThread extends Thread
{
    SelectTargetApp app;

    public AddItemThread( ThreadGroup group, SelectTargetApp app ) {
	super( group,"AddClient");
	this.app = app;
    }
    
    public void run() {
	this.app.asyncAddItem();
    }
}
