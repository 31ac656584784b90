/*
 * Starts the dla sketch in a headless MicroEmulator before each test and destroys it after each
 * one, then checks how its grid of colour codes grows from seeds as walkers stick. Some tests let
 * the frame loop run and poll sketch state (grid, walkers, l, m) until a condition holds. Others
 * stop the loop and drive Walker and Spawn directly on a fresh grid. Screen checks paint the
 * canvas into an off-screen Image and read its pixels.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Runs the suite on MicroEmulator, headless, as the phone starts it. */
public class DlaTest {
    /**
     * Each pair is a diagonal cell, where x equals y, and the colour code planted there; nine
     * seeds, so a fresh grid holds nine filled cells.
     */
    private static final int[][] SEEDS = {
        {23, 1}, {48, 2}, {73, 3}, {25, 2}, {50, 3}, {75, 1}, {28, 3}, {52, 1}, {77, 2}};
    /**
     * Maps colour codes 1 to 3 to red, green and blue; index 0 holds 0.
     */
    private static final int[] RGB = {0, 0xFF0000, 0x00FF00, 0x0000FF};
    /**
     * Expected wherever no cell is drawn.
     */
    private static final int GREY = 0x323232;

    private dla sketch;
    private DrawCanvas canvas;
    private MIDletAccess phone;

    @Before
    public void start() throws Exception {
        // The system class loader lets the MIDlet share this test's classes, which the cast to dla
        // on the next line needs.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.dla"});
        sketch = (dla) MIDletBridge.getCurrentMIDlet();
        phone = MIDletBridge.getMIDletAccess(sketch);
        // startApp runs asynchronously, so this polls up to 500 times at 10 ms until the canvas is
        // current.
        for (int i = 0; i < 500 && canvas == null; i++) {
            Thread.sleep(10);
            canvas = (DrawCanvas) Display.getDisplay(sketch).getCurrent();
        }
        assertNotNull(canvas);
    }

    @After
    public void stop() throws Exception {
        // Sets loop to null, so the frame loop ends at its next check; tests that call stop
        // earlier reach this twice.
        phone.destroyApp(true);
        Thread.sleep(100); // the frame under way ends
    }

    @Test
    public void startsAndGrows() throws Exception {
        // More than nine filled cells means at least one walker has stuck.
        waitFor("the aggregate grows", () -> cells() > 9);
        // Halts the loop so the state read below cannot change and b runs alone.
        stop();
        assertEquals(300, sketch.walkers.length);
        int[][] before = new int[300][];
        for (int i = 0; i < 300; i++) {
            // Codes cycle by index: walker 4 gets 1 + 4 % 3 = 2.
            assertEquals(1 + i % 3, sketch.walkers[i].colorCode);
            before[i] = new int[] {sketch.walkers[i].position.posX, sketch.walkers[i].position.posY};
        }
        // After one direct draw, each walker has moved one step, unless it stuck and respawned on
        // the border.
        sketch.b();
        for (int i = 0; i < 300; i++) {
            Spawn p = sketch.walkers[i].position;
            int step = Math.abs(p.posX - before[i][0]) + Math.abs(p.posY - before[i][1]);
            assertTrue("walker " + i + " moves", step == 1 || onBorder(p));
        }
        char[][] grid = sketch.grid;
        // Only inner cells are checked, so x ± 1 and y ± 1 stay inside the 100-cell grid.
        for (int x = 1; x < 99; x++) {
            for (int y = 1; y < 99; y++) {
                char c = grid[x][y];
                if (c != 0 && !isSeed(x, y)) {
                    assertTrue("cell " + x + "," + y + " beside its colour",
                            grid[x + 1][y] == c || grid[x - 1][y] == c || grid[x][y + 1] == c || grid[x][y - 1] == c);
                }
            }
        }
        Image screen = screen();
        assertEquals(GREY, pixel(screen, 0, 0));
        for (int[] seed : SEEDS) {
            // Seed (23, 23) is drawn at pixel (offsetX + 23, offsetY + 23).
            assertEquals(RGB[seed[1]], pixel(screen, sketch.offsetX + seed[0], sketch.offsetY + seed[0]));
        }
        // The offsets centre the 100-cell grid: a width of 240 gives offsetX 70.
        assertEquals(sketch.l / 2 - 50, sketch.offsetX);
        assertEquals(sketch.m / 2 - 50, sketch.offsetY);
    }

    @Test
    public void anyKeyStartsOver() throws Exception {
        waitFor("the aggregate grows", () -> cells() > 9);
        char[][] grown = sketch.grid;
        Walker first = sketch.walkers[0];
        // The key reaches the canvas; the loop thread then calls c, which must build a new grid
        // array, so the reference check below detects the restart.
        phone.getDisplayAccess().keyPressed(Canvas.KEY_NUM5);
        waitFor("a new grid", () -> sketch.grid != grown);
        stop();
        assertEquals(9, cells());
        for (int[] seed : SEEDS) {
            assertEquals(seed[1], sketch.grid[seed[0]][seed[0]]);
        }
        assertNotSame(first, sketch.walkers[0]);
        for (Walker w : sketch.walkers) {
            Spawn p = w.position;
            // Distance to the nearest border line; 3 allows a few steps taken after respawn before
            // the loop stopped.
            int fromBorder = Math.min(Math.min(p.posX - 1, 98 - p.posX), Math.min(p.posY - 1, 98 - p.posY));
            assertTrue("walker starts from the border", fromBorder <= 3);
        }
    }

    @Test
    public void shownAgainAtAnotherSize() throws Exception {
        int height = sketch.m;
        Display display = Display.getDisplay(sketch);
        // Full-screen mode changes the canvas height, which the sketch must pick up once the
        // canvas is shown again.
        canvas.setFullScreenMode(true);
        display.setCurrent(new Form("other"));
        waitFor("the form shows", () -> display.getCurrent() != canvas);
        display.setCurrent(canvas);
        waitFor("a new height", () -> sketch.m != height);
        assertEquals(canvas.getWidth(), sketch.l);
        assertEquals(canvas.getHeight(), sketch.m);
        // Lets a frame draw at the new size, so the bottom-right pixel shows the background.
        Thread.sleep(100);
        stop();
        assertEquals(GREY, pixel(screen(), sketch.l - 1, sketch.m - 1));
    }

    @Test
    public void walkerSticksBesideItsOwnColourOnly() {
        int[][] sides = {{1, 0}, {0, 1}, {-1, 0}, {0, -1}};
        // A code 1 walker beside code 2 must not stick; beside code 1 it fills its cell and
        // respawns on the border, for each of the four sides.
        Walker w = new Walker(sketch, (char) 1);
        for (int[] side : sides) {
            sketch.grid = new char[100][100];
            place(w, 50, 50);
            sketch.grid[50 + side[0]][50 + side[1]] = 2;
            w.aggregate();
            assertEquals(0, sketch.grid[50][50]);
            assertEquals(50, w.position.posX);
            assertEquals(50, w.position.posY);
            sketch.grid[50 + side[0]][50 + side[1]] = 1;
            w.aggregate();
            assertEquals(1, sketch.grid[50][50]);
            assertTrue(onBorder(w.position));
        }
    }

    @Test
    public void walkerStepsOnceAndStaysInTheInnerArea() {
        Walker w = new Walker(sketch, (char) 2);
        boolean[] seen = new boolean[4];
        // Each try checks one step from the centre; 400 random tries make all four directions near
        // certain, and moves from corners (1, 1) and (98, 98) must stay within 1 to 98.
        for (int i = 0; i < 400; i++) {
            place(w, 50, 50);
            w.move();
            int dx = w.position.posX - 50;
            int dy = w.position.posY - 50;
            assertEquals(1, Math.abs(dx) + Math.abs(dy));
            seen[dx == 1 ? 0 : dy == 1 ? 1 : dx == -1 ? 2 : 3] = true;
            for (int corner : new int[] {1, 98}) {
                place(w, corner, corner);
                w.move();
                assertTrue(inside(w.position.posX) && inside(w.position.posY));
            }
        }
        assertArrayEquals(new boolean[] {true, true, true, true}, seen);
    }

    @Test
    public void spawnLandsOnTheBorder() {
        Spawn s = new Spawn(sketch);
        boolean[] edges = new boolean[4];
        for (int i = 0; i < 400; i++) {
            s.placeOnEdge();
            assertTrue(inside(s.posX) && inside(s.posY) && onBorder(s));
            edges[s.posX == 1 ? 0 : s.posX == 98 ? 1 : s.posY == 1 ? 2 : 3] = true;
        }
        assertArrayEquals(new boolean[] {true, true, true, true}, edges);
    }

    @Test
    public void coloursOutsideTheirRangeAreClamped() throws Exception {
        // The loop must be stopped, or a frame would paint over these pixels.
        stop();
        canvas.fillRgb(300, -20, 128);
        canvas.setColor(-1, 999, 0);
        canvas.drawPoint(0, 0);
        Image screen = screen();
        // The point takes the clamped stroke: -1 to 0, 999 to 255, 0 stays, giving 0x00FF00; pixel
        // (1, 1) keeps the background 300 to 255, -20 to 0, 128, giving 0xFF0080.
        assertEquals(0x00FF00, pixel(screen, 0, 0));
        assertEquals(0xFF0080, pixel(screen, 1, 1));
    }

    private interface Condition {
        boolean holds();
    }

    private static void waitFor(String what, Condition c) throws InterruptedException {
        // Polls every millisecond up to 60000 times; the assert then fails with the message if the
        // condition still does not hold.
        for (int i = 0; i < 60000 && !c.holds(); i++) {
            Thread.sleep(1);
        }
        assertTrue(what, c.holds());
    }

    private int cells() {
        int n = 0;
        for (char[] column : sketch.grid) {
            for (char c : column) {
                if (c != 0) {
                    n++;
                }
            }
        }
        return n;
    }

    private static boolean isSeed(int x, int y) {
        for (int[] seed : SEEDS) {
            // Seeds lie on the diagonal, so both coordinates compare with seed[0].
            if (seed[0] == x && seed[0] == y) {
                return true;
            }
        }
        return false;
    }

    private static boolean inside(int v) {
        // The inner area of the 100-cell grid, where walkers and spawns must stay.
        return v >= 1 && v <= 98;
    }

    private static boolean onBorder(Spawn p) {
        return p.posX == 1 || p.posX == 98 || p.posY == 1 || p.posY == 98;
    }

    private static void place(Walker w, int x, int y) {
        w.position.posX = x;
        w.position.posY = y;
    }

    private Image screen() {
        Image image = Image.createImage(sketch.l, sketch.m);
        // Paints straight into an image of the screen's size instead of reading the display.
        canvas.paint(image.getGraphics());
        return image;
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Drops the alpha byte so results compare with plain RGB constants.
        return rgb[0] & 0xFFFFFF;
    }
}
