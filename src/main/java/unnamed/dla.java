package unnamed;

import processing.core.PMIDlet;

/**
 * J2ME sketch — Diffusion Limited Aggregation.
 * Random walkers spawn on the border of a 100x100 grid,
 * wander randomly and stick when they bump into a cell of their own color.
 */
public class dla extends PMIDlet {

    public Walker[] walkers;      // array of random walkers

    public int gridWidth;          // grid width in cells
    public int gridHeight;         // grid height in cells
    public int walkerCount;        // number of walkers

    public char[][] grid;         // aggregate grid (0 = empty, 1 = red, 2 = green, 3 = blue)
    public char[] colors;         // walker colors, picked by index % 3

    public int offsetX;            // screen centering offset
    public int offsetY;

    /** Create grid, 9 seeds and the walkers, center the grid. */
    public final void a_2() {
        // create grid
        grid = new char[gridWidth][gridHeight];

        // place seeds - 9, 3 of each color
        grid[23][23] = 1;
        grid[48][48] = 2;
        grid[73][73] = 3;

        grid[25][25] = 2;
        grid[50][50] = 3;
        grid[75][75] = 1;

        grid[28][28] = 3;
        grid[52][52] = 1;
        grid[77][77] = 2;

        // create walkers
        walkers = new Walker[walkerCount];
        for (int i = 0; i < walkerCount; i++) {
            walkers[i] = new Walker(this, colors[i % 3]);
        }

        // center the grid on screen
        offsetX = (l >> 1) - 50;
        offsetY = (m >> 1) - 50;
    }

    /** Render: dark background, walkers, aggregate cells. */
    public final void b() {
        // dark background
        a(50, 50, 50);

        // first move walkers
        for (int i = 0; i < walkerCount; i++) {
            walkers[i].move();
            walkers[i].aggregate();
            walkers[i].draw();
        }

        // draw the aggregate
        for (int x = 0; x < gridWidth; x++) {
            for (int y = 0; y < gridHeight; y++) {
                switch (grid[x][y]) {
                    case 1: // red
                        b(255, 0, 0);
                        a(offsetX + x, offsetY + y);
                        break;
                    case 2: // green
                        b(0, 255, 0);
                        a(offsetX + x, offsetY + y);
                        break;
                    case 3: // blue
                        b(0, 0, 255);
                        a(offsetX + x, offsetY + y);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /** Reset grid, seeds and walkers. */
    public final void c() {
        // create grid
        grid = new char[gridWidth][gridHeight];

        // place seeds - 9, 3 of each color
        grid[23][23] = 1;
        grid[48][48] = 2;
        grid[73][73] = 3;

        grid[25][25] = 2;
        grid[50][50] = 3;
        grid[75][75] = 1;

        grid[28][28] = 3;
        grid[52][52] = 1;
        grid[77][77] = 2;

        // create walkers
        for (int i = 0; i < walkerCount; i++) {
            walkers[i] = new Walker(this, colors[i % 3]);
        }
    }

    /** Default values. */
    private final void initDefaults() {
        // default settings
        gridWidth = 100;
        gridHeight = 100;
        walkerCount = 300;

        // three basic colors for now, just simpler
        colors = new char[] { 1, 2, 3 };
    }

    /** Constructor. */
    public dla() {
        initDefaults();
    }
}
