/*
 * Paints the pie graph applet onto a white 200 by 200 image and counts pixels by exact colour to
 * check the slice proportions and the black border ring.
 */
import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import org.junit.Rule;
import org.junit.Test;

public class TMGraphArcTest {
    @Rule
    public AppletTesting page = new AppletTesting();

    /** The applet of the page painted on white. */
    BufferedImage paint(String address) throws Exception {
        page.open(address);
        BufferedImage pie = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics g = pie.getGraphics();
        g.setColor(Color.white);
        g.fillRect(0, 0, 200, 200);
        // paint is called directly on the image's Graphics, with nothing on screen.
        page.host.applet.paint(g);
        return pie;
    }

    @Test
    public void thePieHasThePageColoursInProportion() throws Exception {
        BufferedImage pie = paint("/console/graph.html");
        int red = 0, green = 0, blue = 0, border = 0;
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                switch (pie.getRGB(x, y) & 0xffffff) {
                case 0xff0000: red++; break;
                case 0x00ff00: green++; break;
                case 0x0000ff: blue++; break;
                case 0x000000: border++; break;
                }
        int slices = red + green + blue;
        // DATA 50, 25, 25: half red, a quarter each of green and blue, within a degree or so
        assertEquals(0.50, red / (double) slices, 0.01);
        assertEquals(0.25, green / (double) slices, 0.01);
        assertEquals(0.25, blue / (double) slices, 0.01);
        // The ring between radii 96 and 98 covers π × (98² − 96²) = π × 388, about 1219 pixels,
        // with 150 either way allowed.
        assertEquals(Math.PI * 98 * 98 - Math.PI * 96 * 96, border, 150);
    }

    @Test
    public void noDataGivesTheBorderDiscAlone() throws Exception {
        BufferedImage pie = paint("/console/graph.html?NUM_OF_DATA=0");
        // With no data the centre pixel is black, as only the border disc is drawn.
        assertEquals(0x000000, pie.getRGB(100, 100) & 0xffffff);
    }
}
