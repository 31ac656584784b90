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
		fillColor(0x000000C8);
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
		bufferGraphics.translate(-bufferGraphics.getTranslateX(), -bufferGraphics.getTranslateY());
	}

	private void fillColor(int color) {
		// a value without alpha that fits the first range is taken as a gray level
		if ((color & 0xFF000000) == 0 && color <= colorMaxX) {
			fillRgb(color, color, color);
			return;
		}
		bufferGraphics.setColor(color);
		bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
	}

	public final void fillRgb(int i, int j, int k) {
		int argb;
		
		argb = toArgb(i, j, k);
		bufferGraphics.setColor(argb);
		bufferGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
	}

	private int toArgb(int i, int j, int k) {
		return packColor(i, j, k, this.colorMaxAlpha);
	}

	private int packColor(int a1, int a2, int a3, int a4) { 
		int saturation;
		int brightness;
		int sector;
		int sectorFrac;
		int p;
		int q;
		int t;
		
        if (a1 < 0) {
            a1 = 0;
        }
        if (a1 > this.colorMaxX) {
            a1 = this.colorMaxX;
        }
        if (a2 < 0) {
            a2 = 0;
        }
        if (a2 > this.colorMaxY) {
            a2 = this.colorMaxY;
        }
        if (a3 < 0) {
            a3 = 0;
        }
        if (a3 > this.colorMaxZ) {
            a3 = this.colorMaxZ;
        }
        if (a4 < 0) {
            a4 = 0;
        }
        if (a4 > this.colorMaxAlpha) {
            a4 = this.colorMaxAlpha;
        }
        if (!this.defaultRange) {
        	if (colorMode == 0) {
				a1 = a1 * 255 / this.colorMaxX;
				a2 = a2 * 255 / this.colorMaxY;
				a3 = a3 * 255 / this.colorMaxZ;
        	}
        	else {
	            if (a2 == 0) {
	            	a1 = (a3 * 255 /  this.colorMaxZ);
				    a2 = (a3 * 255 /  this.colorMaxZ);
				    a3 = (a3 * 255 /  this.colorMaxZ);
	            }
	            else {
					// HSB to RGB in 8.8 fixed point
					saturation = (a2 << 8) / this.colorMaxY; 
					brightness = (a3 << 8) / this.colorMaxZ; 
					sector = a1 * 6 / this.colorMaxX % 6; 
					sectorFrac = ((a1 << 8) * 6) / this.colorMaxX - (sector << 8); 
					p = PMIDlet.b(brightness, 256 - saturation);
					q = PMIDlet.b(brightness, 256 - PMIDlet.b(saturation, sectorFrac));
					t = PMIDlet.b(brightness, 256 - PMIDlet.b(saturation, 256 - sectorFrac));

					switch (sector) {
					case 0:
						a1 = brightness * 255 >> 8;
						a2 = t * 255 >> 8;
						a3 = p * 255 >> 8;
						break;
						
					case 1:
						a1 = q * 255 >> 8;
						a2 = brightness * 255 >> 8;
						a3 = p * 255 >> 8;
						break;
						
					case 2:
						a1 = p * 255 >> 8;
						a2 = brightness * 255 >> 8;
						a3 = t * 255 >> 8;
						break;
					
					case 3:
						a1 = p * 255 >> 8;
						a2 = q * 255 >> 8;
						a3 = brightness * 255 >> 8;
						break;
					
					case 4:
						a1 = t * 255 >> 8;
						a2 = p * 255 >> 8;
						a3 = brightness * 255 >> 8;
						break;
						
					case 5:
						a1 = brightness * 255 >> 8;
						a2 = p * 255 >> 8;
						a3 = q * 255 >> 8;
						break;

					default:
						break;
					}
	            }
        	}
        }
		if (a4 != 255) {
			a4 = (a4 * 255 /  this.colorMaxAlpha);
		}
		return (a4 << 24) | (a1 << 16) | (a2 << 8) | a3;
	}

	public final void setColor(int i, int j, int k) {
		strokeEnabled = true;
		strokeColor = toArgb(i, j, k);
	}

	public final void showNotify() {
		int width = getWidth();
		int height = getHeight();
		if (bufferWidth != width || bufferHeight != height) {
			resize(width, height);
		}
		if (hidden) {
			hidden = false;
		}
	}

	public final void hideNotify() {
		hidden = true;
	}

	private void resize(int width, int height) {
		midlet.l = width;
		bufferWidth = width;
		midlet.m = height;
		bufferHeight = height;
		buffer = Image.createImage(width, height);
		bufferGraphics = buffer.getGraphics();
	}
}
