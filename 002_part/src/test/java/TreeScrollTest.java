/*
 * Builds a bare TreeView in a frame of 300 by 240 and checks how the OBBase scrollbars follow its
 * content. show fills the root with numbered items and paints once on the event thread, so each
 * item has its bounds before the asserts. Forty items overflow the frame, while three fit inside
 * it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import org.junit.After;
import org.junit.Test;

/** A tree view on its scrollbars (OBBase). */
public class TreeScrollTest {
    Frame frame;
    TreeView tree;

    void show(int items) throws Exception {
        XTreeItem root = new XTreeItem("root", 1, 1);
        tree = new TreeView(root, 2);
        tree.setImageList(new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB), 1);
        for (int i = 0; i < items; i++)
            root.addItem(new XTreeItem("item " + i, 1, 1));
        frame = new Frame();
        frame.add(tree);
        frame.setBounds(0, 0, 300, 240);
        frame.setVisible(true);
        AppletTesting.settle();
        TreeTesting.place(tree);
    }

    @After
    public void close() {
        frame.dispose();
    }

    @Test
    public void movingTheBarScrollsTheItems() throws Exception {
        show(40);
        Scrollbar bar = tree.getVScrollbar();
        assertTrue(bar.isShowing());
        assertTrue(bar.isEnabled());
        // setRange gives the bar the values 0 to getMaxTopRow with a visible amount of 1, so the
        // bar's maximum is one more.
        assertEquals(tree.getMaxTopRow() + 1, bar.getMaximum());
        TreeItem first = tree.getRootItem().getChild(0);
        assertTrue(first.isVisible());

        // what the scrollbar's peer sends when its thumb is dragged to 10
        bar.setValue(10);
        // handleEvent scrolls to the bar's own value, not to the event's, so the value is set
        // before the event is dispatched.
        bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, 10));
        assertEquals(10, tree.getFirstVisibleLine());
        assertFalse(first.isVisible());
        assertTrue(tree.getRootItem().getChild(9).isVisible());
    }

    @Test
    public void updateGivesNewItemsTheirPlace() throws Exception {
        show(1);
        XTreeItem added = new XTreeItem("added", 1, 1);
        tree.getRootItem().addItem(added);
        TreeTesting.place(tree);
        // The added item gets its bounds only from the paint that place runs.
        assertTrue(added.bounds().y > tree.getRootItem().getChild(0).bounds().y);
    }

    @Test
    public void theBarsHideWhenEverythingFits() throws Exception {
        show(3);
        assertFalse(tree.getVScrollbar().isShowing());
        // When everything fits, the tree's extent equals its size.
        assertEquals(tree.size(), tree.getTreeDimension());
    }
}
