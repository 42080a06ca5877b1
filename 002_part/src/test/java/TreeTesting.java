/*
 * Shared by the tests of the applets built on these trees (001, 004, 005): items by label, and
 * clicks on an item's label as the tree gets them, or real ones from the screen with their keys.
 */
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

public class TreeTesting {

    public static TreeItem child(TreeItem parent, String label) {
        for (int i = 0; parent.getChild(i) != null; i++)
            if (parent.getChild(i).getLabel().equals(label))
                return parent.getChild(i);
        return null;
    }

    /** The labels of an item's children, comma separated. */
    public static String labels(TreeItem parent) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; parent.getChild(i) != null; i++)
            labels.add(parent.getChild(i).getLabel());
        return String.join(",", labels);
    }

    /** Paints the tree on the event thread, where no other paint can interleave, and so places its items. */
    static void place(TreeBase tree) throws Exception {
        EventQueue.invokeAndWait(tree::update);
    }

    /** Posts a mouse event on an item's label, placed where the last paint put it. */
    public static void mouse(TreeBase tree, int id, TreeItem item, int clicks) throws Exception {
        place(tree);
        AppletTesting.mouse(tree, id, item.getIndent() + 10, item.bounds().y - item.bounds().height / 2, clicks);
    }

    public static void click(TreeBase tree, TreeItem item) throws Exception {
        mouse(tree, Event.MOUSE_DOWN, item, 1);
        mouse(tree, Event.MOUSE_UP, item, 1);
    }

    public static void doubleClick(TreeBase tree, TreeItem item) throws Exception {
        mouse(tree, Event.MOUSE_DOWN, item, 2);
    }

    /** A real click on an item's label, then a real key press: the tree gets keys only with the focus. */
    public static void clickThenKey(TreeBase tree, TreeItem item, int keyCode) throws Exception {
        place(tree);
        Point at = tree.getLocationOnScreen();
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        robot.mouseMove(at.x + item.getIndent() + 10, at.y + item.bounds().y - item.bounds().height / 2);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        AppletTesting.waitFor("the click", () -> tree.getSelectedItem() == item);
        robot.keyPress(keyCode);
        robot.keyRelease(keyCode);
    }
}
