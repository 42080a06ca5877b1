/*
 * Checks that the log table's scrollbars move its rows and columns, and that they hide when
 * everything fits. Each test opens a log page through the AppletTesting rule and keeps the TMLog's
 * table. drag sets a bar and sends the adjustment event a dragged thumb would send. picture
 * captures the table's view from the screen, and same compares two such captures.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.image.BufferedImage;
import org.junit.Rule;
import org.junit.Test;

/** The log table on its scrollbars (OBBase). */
public class TableScrollTest {
    @Rule
    public AppletTesting page = new AppletTesting();
    Table table;

    void open(String address) throws Exception {
        table = ((TMLog) page.open(address)).m_table;
    }

    /**
     * Waits for queued events and then 200 ms more, so the capture shows what the last scroll
     * painted; the rectangle has the view's size, which leaves out a shown vertical bar.
     */
    BufferedImage picture() throws Exception {
        AppletTesting.settle();
        Thread.sleep(200);
        return new Robot().createScreenCapture(new Rectangle(table.getLocationOnScreen(), table.getTableDimension()));
    }

    /** Moves the bar as its peer does when its thumb is dragged there. */
    static void drag(Scrollbar bar, int value) {
        bar.setValue(value);
        bar.dispatchEvent(new AdjustmentEvent(bar, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, value));
    }

    static boolean same(BufferedImage a, BufferedImage b) {
        // Returns false at the first differing pixel; b is read over a's size, so both images
        // should come from picture on the same table.
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                if (a.getRGB(x, y) != b.getRGB(x, y))
                    return false;
        return true;
    }

    @Test
    public void movingTheBarScrollsTheRows() throws Exception {
        open("/console/log/viruslog.html?PARAM_DISPLAY=30");
        Scrollbar bar = table.getVScrollbar();
        assertTrue(bar.isShowing());
        assertTrue(bar.isEnabled());
        // The bar's maximum must be two past the last top row the table allows, and the shown
        // vertical bar takes its width from the view.
        assertEquals(table.getMaxTopRow() + 2, bar.getMaximum());
        assertEquals(table.size().width - bar.bounds().width, table.getTableDimension().width);
        BufferedImage before = picture();

        drag(bar, 12);
        assertEquals(12, table.m_nTopRow);
        assertFalse(same(before, picture()));

        // at the bar's end the last row shows whole
        drag(bar, bar.getMaximum() - bar.getVisibleAmount());
        // Sums the heights from the top row to the last row; they must leave at least one row's
        // height of the view free, with row 0 standing for that row.
        int shown = 0;
        for (int r = table.m_nTopRow; r < table.getRows(); r++)
            shown += table.getRowHeight(r);
        assertTrue(shown <= table.getTableDimension().height - table.getRowHeight(0));
    }

    @Test
    public void scrollingFullyRightShowsTheLastColumnsThatFit() throws Exception {
        open("/console/log/viruslog.html");
        // the Action column dragged wider than the view
        java.awt.EventQueue.invokeAndWait(() -> table.onChangedColWidthPerDragging(8, 300));
        // The widening runs on the event thread, and settling afterwards lets the horizontal bar
        // appear before the test reads it.
        AppletTesting.settle();
        Scrollbar bar = table.getHScrollbar();
        assertTrue(bar.isShowing());
        drag(bar, bar.getMaximum() - bar.getVisibleAmount());

        // the columns from the first one shown fit the view, and one more would not
        int shown = 0;
        for (int c = table.m_nLeftCol; c < table.getColumns(); c++)
            shown += table.getColWidth(c);
        int width = table.getTableDimension().width;
        assertTrue(shown <= width);
        // Relies on m_nLeftCol being at least 1 after the drag; adding the column before it must
        // overflow the view, which shows the scroll went as far right as it can.
        assertTrue(shown + table.getColWidth(table.m_nLeftCol - 1) > width);
    }

    @Test
    public void theBarsHideWhenEverythingFits() throws Exception {
        open("/console/log/viruslog.html");
        assertFalse(table.getVScrollbar().isShowing());
        assertFalse(table.getHScrollbar().isShowing());
        assertEquals(table.size(), table.getTableDimension());
    }
}
