/**
 * Expands one tree item on its own thread, passing the app as observer and getSelectedAction() as
 * client type.
 */
class ExpandItemThread extends Thread {
  RemoteInstallApp app;
  TreeItem item;

  public ExpandItemThread(ThreadGroup tg, RemoteInstallApp a, TreeItem i) {
    super(tg, "ExpandItem");
    app = a;
    item = i;
  }
  
  public void run() {
    app.tree.expandItem(item, app, app.getSelectedAction());
  }
}
