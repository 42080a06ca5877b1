/*
 * Tree view of domains and their clients, into which selected clients are merged one at a time.
 * The constructor fills the image slots and attaches a root DomainItem labelled rootLabel.
 * addClient then places each client under the domain child whose name equals the client's domain
 * name, creating that domain node when none matches, and leaves the tree unchanged for a client
 * already listed there.
 */
import java.awt.Color;
import java.awt.Image;

public class ChoiceTree extends TreeView {
	public static final int DEF_DOMAIN_IMAGE = 1;
	public static final int DEF_CLIENT_IMAGE = 2;

	public ChoiceTree(
		Image[] images,
		String label,
		String rootLabel,
		int ncol) {
		super(new XTreeItem(rootLabel, DEF_DOMAIN_IMAGE, DEF_DOMAIN_IMAGE), 1);
		// Slot i takes images[i - 1], so three images fill slots 1 to 3; nodes use slots 1 and 2,
		// so at least two images are expected.
		for (int i = DEF_DOMAIN_IMAGE; i <= images.length; i++) {
			setImageList(images[i - 1], i);
		}
		DomainItem domain = new DomainItem(null, rootLabel);
		setItemData(getRootItem(), domain);
		setLineColor(Color.blue);
		setColWidth(0, ncol);
		setTitleTextAtCol(0, label);
		setColWidth(1, 10);
		setTitleTextAtCol(1, "");
		setBackground((new Color(245, 245, 245)));
	}

	public synchronized void addClient(DomainItem client) {
		TreeItem root = getRootItem();
		TreeItem domain = null;
		TreeItem item = null;
		TreeItem newDomain = null;
		TreeItem newItem = null;
		DomainItem domainData = null;
		DomainItem itemData = null;
		int i;
		// Domains are matched by name string, not by DomainItem identity; the scan stops at the
		// first null child.
		for (i = 0; (domain = root.getChild(i)) != null; i++) {
			domainData = (DomainItem) getItemData(domain);
			if (domainData.getName().equals(client.getDomainName())) {
				for (int j = 0; (item = domain.getChild(j)) != null; j++) {
					itemData = (DomainItem) getItemData(item);
					if (itemData.getName().equals(client.getName())) {
						// A client already under its domain is left as is and is not marked
						// selected again.
						return;
					}
				}
                                newItem = new XTreeItem(client.getName(), DEF_CLIENT_IMAGE, DEF_CLIENT_IMAGE);
				newItem.setStatus(TreeItem.UNEXPAND);
				domain.addItem(newItem);
				setItemData(newItem, client);
				repaint();
				// The client is marked selected only after its node is in the tree.
				client.selected(true);
				return;
			}
		}

		{
			newDomain = new XTreeItem(client.getDomainName(), DEF_DOMAIN_IMAGE, DEF_DOMAIN_IMAGE);
			root.addItem(newDomain);
			// The new domain node carries the client's own domain object, so its name is what
			// later clients are matched against.
			setItemData(newDomain, client.getDomain());
                        newItem = new XTreeItem(client.getName(), DEF_CLIENT_IMAGE, DEF_CLIENT_IMAGE);
			newItem.setStatus(TreeItem.UNEXPAND);
			newDomain.addItem(newItem);
			setItemData(newItem, client);
			repaint();
			client.selected(true);
		}
	}

}
