/*
 * Keeps an offscreen image the size of the canvas: drawing calls paint into it, and paint copies
 * it to the screen. Key and pointer events are passed to the midlet's a method with a byte event
 * code. Color arguments are clamped and, unless defaultRange is set, scaled or converted from HSB
 * before being packed as ARGB for the buffer's Graphics. showNotify reallocates the buffer when
 * the display size has changed.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import processing.core.PMIDlet;

public final class DrawCanvas extends Canvas {
	private PMIDlet midlet;
	private boolean hidden;
	private Image buffer;
	private Graphics bufferGraphics;
	private int bufferWidth;
	private int bufferHeight;
	/** 0 selects RGB, anything else HSB. */
	private int colorMode;
	/** When set, color values are taken as they are, without range scaling or HSB conversion. */
	private boolean defaultRange;
	/**
	 * Per-channel upper bounds used both for clamping and as divisors when scaling, so they must
	 * be nonzero once defaultRange is cleared.
	 */
	private int colorMaxX;
	private int colorMaxY;
	private int colorMaxZ;
	private int colorMaxAlpha;
	private boolean strokeEnabled;
	private int strokeColor;

	public DrawCanvas(PMIDlet midlet) {
		this.midlet = midlet;
		bufferWidth = getWidth();
		bufferHeight = getHeight();
		buffer = Image.createImage(bufferWidth, bufferHeight);
		bufferGraphics = buffer.getGraphics();
		colorMode = 0;
		defaultRange = true;
		colorMaxAlpha = 255;
		colorMaxZ = 255;
		colorMaxY = 255;
		colorMaxX = 255;
		strokeEnabled = true;
		strokeColor = 0x000000; 
		// 200 has no alpha bits and is at most colorMaxX (255), so it is treated as gray, and the
		// buffer starts filled with (200,200,200).
		fillColor(200);
	}

	public final void paint(Graphics g) {
		g.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
	}

	public final void keyPressed(int keyCode) {
		midlet.a((byte)1, keyCode, null);
	}

	public final void keyReleased(int keyCode) {
		midlet.a((byte)2, keyCode, null);
	}

	public final void pointerPressed(int x, int y) {
		// x goes in the high 16 bits and y in the low 16 bits, so (3,5) is sent as 0x00030005.
		midlet.a((byte)5, (x << 16) | (y & 0xFFFF), null);
	}

	public final void pointerDragged(int x, int y) {
		midlet.a((byte)6, (x << 16) | (y & 0xFFFF), null);
	}

	public final void pointerReleased(int x, int y) {
		midlet.a((byte)7, (x << 16) | (y & 0xFFFF), null);
	}

	public final void drawPoint(int x, int y) {
		if (strokeEnabled) {
			bufferGraphics.setColor(strokeColor);
			bufferGraphics.drawLine(x, y, x, y);
		}
	}

	public final void resetOrigin() {
		// Graphics.translate adds to the current offset, so translating by the negated offset
		// brings the origin back to (0,0).
		bufferGraphics.translate(-bufferGraphics.getTranslateX(), -bufferGraphics.getTranslateY());
	}

	private void fillColor(int color) {
		// a value without alpha that fits the first range is taken as a gray level
		if ((color & 0xFF000000) == 0 && color <= colorMaxX) {
			fillRgb(color, color, color);
			return;
		}
		// Any other value is used directly as a packed color.
		bufferGraphics.setColor(color);
		bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
	}

	public final void fillRgb(int x, int y, int z) {
		bufferGraphics.setColor(toArgb(x, y, z));
		bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
	}

	private int toArgb(int x, int y, int z) {
		return packColor(x, y, z, this.colorMaxAlpha);
	}

	/**
	 * Clamps each component to [0, its max] before scaling, so the results of the channel shifts
	 * below stay within one byte each.
	 */
	private int packColor(int x, int y, int z, int alpha) { 
		int saturation;
		int brightness;
		int sector;
		int sectorFrac;
		int p;
		int q;
		int t;
		
        if (x < 0) {
            x = 0;
        }
        if (x > this.colorMaxX) {
            x = this.colorMaxX;
        }
        if (y < 0) {
            y = 0;
        }
        if (y > this.colorMaxY) {
            y = this.colorMaxY;
        }
        if (z < 0) {
            z = 0;
        }
        if (z > this.colorMaxZ) {
            z = this.colorMaxZ;
        }
        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > this.colorMaxAlpha) {
            alpha = this.colorMaxAlpha;
        }
        if (!this.defaultRange) {
        	if (colorMode == 0) {
				x = x * 255 / this.colorMaxX;
				y = y * 255 / this.colorMaxY;
				z = z * 255 / this.colorMaxZ;
        	}
        	else {
	            // Zero saturation gives a gray whose level is the scaled brightness.
	            if (y == 0) {
	            	x = (z * 255 /  this.colorMaxZ);
				    y = (z * 255 /  this.colorMaxZ);
				    z = (z * 255 /  this.colorMaxZ);
	            }
	            else {
					// HSB to RGB in 8.8 fixed point
					saturation = (y << 8) / this.colorMaxY; 
					brightness = (z << 8) / this.colorMaxZ; 
					// With colorMaxX 360 and x 90, sector is 540/360 = 1 and sectorFrac is
					// 23040*6/360 - 256 = 128, halfway through sector 1; the % 6 folds x equal to
					// the max back to sector 0.
					sector = x * 6 / this.colorMaxX % 6; 
					sectorFrac = ((x << 8) * 6) / this.colorMaxX - (sector << 8); 
					p = PMIDlet.b(brightness, 256 - saturation);
					q = PMIDlet.b(brightness, 256 - PMIDlet.b(saturation, sectorFrac));
					t = PMIDlet.b(brightness, 256 - PMIDlet.b(saturation, 256 - sectorFrac));

					switch (sector) {
					case 0:
						// Converts the 8.8 fraction back to 0..255, for example brightness 256
						// gives 255.
						x = brightness * 255 >> 8;
						y = t * 255 >> 8;
						z = p * 255 >> 8;
						break;
						
					case 1:
						x = q * 255 >> 8;
						y = brightness * 255 >> 8;
						z = p * 255 >> 8;
						break;
						
					case 2:
						x = p * 255 >> 8;
						y = brightness * 255 >> 8;
						z = t * 255 >> 8;
						break;
					
					case 3:
						x = p * 255 >> 8;
						y = q * 255 >> 8;
						z = brightness * 255 >> 8;
						break;
					
					case 4:
						x = t * 255 >> 8;
						y = p * 255 >> 8;
						z = brightness * 255 >> 8;
						break;
						
					case 5:
						x = brightness * 255 >> 8;
						y = p * 255 >> 8;
						z = q * 255 >> 8;
						break;

					default:
						break;
					}
	            }
        	}
        }
		// Opaque alpha is kept as is, and any other value is rescaled from colorMaxAlpha to
		// 0..255.
		if (alpha != 255) {
			alpha = (alpha * 255 /  this.colorMaxAlpha);
		}
		return (alpha << 24) | (x << 16) | (y << 8) | z;
	}

	public final void setColor(int x, int y, int z) {
		// Setting a color also turns the stroke back on, so drawPoint uses it.
		strokeEnabled = true;
		strokeColor = toArgb(x, y, z);
	}

	public final void showNotify() {
		int width = getWidth();
		int height = getHeight();
		// The buffer is only reallocated when the size really changed, because reallocating
		// discards everything drawn so far.
		if (bufferWidth != width || bufferHeight != height) {
			resize(width, height);
		}
		hidden = false;
	}

	public final void hideNotify() {
		hidden = true;
	}

	private void resize(int width, int height) {
		// The new size is also written to the midlet, and dla.a_2 reads these two fields to center
		// its grid.
		midlet.l = width;
		bufferWidth = width;
		midlet.m = height;
		bufferHeight = height;
		buffer = Image.createImage(width, height);
		bufferGraphics = buffer.getGraphics();
	}
}
