/*
 * Tree view that browses the root, domains and clients, each node carrying a DomainItem. The
 * constructor fills 1-based image slots and starts the root unexpanded. expandItem hands a node's
 * expansion to its DomainItem, which calls back createItem to add each child, and setItemStatus
 * swaps a client node's image after a command.
 */
import java.awt.Color;
import java.awt.Image;

public class DomainTree extends TreeView {

  public static final int DEF_DOMAIN_IMAGE = 1;
  public static final int DEF_CLIENT_IMAGE = 2;
  public static final int DEF_INSTALLED_IMAGE = 3;
  public static final int DEF_BADCLIENT_IMAGE = 4;

  /**
   * Image slots are 1-based, as in ChoiceTree. The root starts unexpanded.
   */
  public DomainTree(Image[] images, String label, String domainLabel, int ncol) {
      super(new XTreeItem(domainLabel, DEF_DOMAIN_IMAGE, DEF_DOMAIN_IMAGE), 1);
      for (int i = DEF_DOMAIN_IMAGE; i <= images.length; i++) {
          setImageList(images[i - 1], i);
      }
      DomainItem domain = new DomainItem(null, domainLabel);
      setItemData(getRootItem(), domain);
      getRootItem().setStatus(TreeItem.UNEXPAND);
      setLineColor(Color.blue);
      setColWidth(0, ncol);
      setTitleTextAtCol(0, label);
      setColWidth(1, 10);
      setTitleTextAtCol(1, "");
      setBackground((new Color(245, 245, 245)));
  }

  /**
   * Domains get the domain image; clients get the client image, or the bad-client image when
   * flagged as not an NT workstation. Each new node starts unexpanded.
   */
  public void createItem(TreeItem root, DomainItem data) {
    int image = DEF_DOMAIN_IMAGE;
    if (data.isClient()) {
      if (data.isNTworkstation()) { 
        image = DEF_CLIENT_IMAGE;
      } else {
        image = DEF_BADCLIENT_IMAGE;      
      }
    }
    TreeItem createdItem = new XTreeItem(data.getName(), image, image);
    createdItem.setStatus(TreeItem.UNEXPAND);
    root.addItem(createdItem);
    setItemData(createdItem, data);
  }
  
  public void expandItem(TreeItem item, NotifyObserver observer, int clientType) {
    ((DomainItem)getItemData(item)).expand(item, this, observer, clientType);
  }
  
  // for execute command
  public synchronized void setItemStatus(DomainItem request, int status) {
    TreeItem root = getRootItem();
    TreeItem domain = null;
    XTreeItem item = null;
    DomainItem   domainData = null;
    DomainItem itemData = null;
    for (int i = 0; (domain = root.getChild(i)) != null; i++){
        if ((DomainItem)getItemData(domain) == request.getDomain()) {
            for (int j = 0; (item = (XTreeItem)domain.getChild(j)) != null; j++){
                if ((DomainItem)getItemData(item) == request) {
                    item.setImage(status);
                    item.setExpandedImage(status);
                    repaint();
                    return;
                }
            }
            // Only the first matching domain is searched; a missing client returns without
            // repainting.
            return;
        }
    }
  }
}
