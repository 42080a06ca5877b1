/**
 * Expands one tree item off the caller's thread, passing the app as observer with its filter read
 * at run time, then updates the tree.
 */
class ExpandItemThread extends Thread
{
    SelectTargetApp app;
    SelectTree   treeView;
    TreeItem   item;
    
    public ExpandItemThread(ThreadGroup group,SelectTargetApp app,SelectTree treeView, TreeItem item ) {
	super( group, "ExpandItem");
	this.app= app;
	this.treeView = treeView;
	this.item = item;
    }

    public void run() {
	treeView.expandItem( item, app, app.filter );
	treeView.update();
    }
}
