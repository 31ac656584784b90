package processing.core;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.DrawCanvas;

/**
 * Sketch runtime: the MIDlet the phone starts.
 * It shows a DrawCanvas, calls setup once and runs the frame loop.
 */
public class PMIDlet extends MIDlet implements Runnable {

    public int l;                  // screen width
    public int m;                  // screen height

    private DrawCanvas canvas;
    private volatile Thread loop;
    private boolean keyWaiting;    // key pressed, not handed on yet
    private final Random random = new Random();

    /** setup */
    public void a_2() {
    }

    /** draw */
    public void b() {
    }

    /** key pressed */
    public void c() {
    }

    /** background */
    public final void a(int r, int g, int b) {
        canvas.fillRgb(r, g, b);
    }

    /** stroke */
    public final void b(int r, int g, int b) {
        canvas.setColor(r, g, b);
    }

    /** point */
    public final void a(int x, int y) {
        canvas.drawPoint(x, y);
    }

    /** Random int from 0 to high, both included. */
    public final int a_3(int high) {
        return random.nextInt(high + 1);
    }

    /** Random int from low to high, both included. */
    public final int a_4(int low, int high) {
        return low + random.nextInt(high - low + 1);
    }

    /** Input event from the canvas: 1 key pressed, 2 key released, 5, 6, 7 pointer. */
    public final synchronized void a(byte kind, int value, Object data) {
        if (kind == 1) {
            keyWaiting = true;
        }
    }

    /** 8.8 fixed-point product. */
    public static int b(int x, int y) {
        return x * y >> 8;
    }

    protected void startApp() {
        if (canvas != null) {
            return;
        }
        canvas = new DrawCanvas(this);
        Display.getDisplay(this).setCurrent(canvas);
        l = canvas.getWidth();
        m = canvas.getHeight();
        a_2();
        loop = new Thread(this);
        loop.start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        loop = null;
    }

    /** Frame loop: waiting input, draw, show, pause. */
    public void run() {
        while (loop == Thread.currentThread()) {
            boolean key;
            synchronized (this) {
                key = keyWaiting;
                keyWaiting = false;
            }
            if (key) {
                c();
            }
            canvas.resetOrigin();
            b();
            canvas.repaint();
            canvas.serviceRepaints();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
