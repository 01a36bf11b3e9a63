package com.dalrinex.sparrow.whistle.manager.constant;

import com.dalrinex.sparrow.commons.logger.SparrowLogger;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Cached fonts, colours and images of the manager (after the GUI builder's SWTResourceManager).
 * Used from Const's static init, before any Display is made, so it takes the default Display.
 */
public class SWTResourceManager implements SparrowLogger {
	private static final Map<String, Font> FONTS = new HashMap<String, Font>();
	private static final Map<Font, Font> BOLD_FONTS = new HashMap<Font, Font>();
	private static final Map<RGB, Color> COLORS = new HashMap<RGB, Color>();
	private static final Map<String, Image> IMAGES = new HashMap<String, Image>();

	public static synchronized Font getFont(String name, int height, int style) {
		String key = name + '|' + height + '|' + style;
		Font font = FONTS.get(key);
		if (font == null) {
			font = new Font(Display.getDefault(), name, height, style);
			FONTS.put(key, font);
		}
		return font;
	}

	public static synchronized Font getBoldFont(Font baseFont) {
		Font font = BOLD_FONTS.get(baseFont);
		if (font == null) {
			FontData data = baseFont.getFontData()[0];
			font = new Font(Display.getDefault(), data.getName(), data.getHeight(), SWT.BOLD);
			BOLD_FONTS.put(baseFont, font);
		}
		return font;
	}

	public static Color getColor(int systemColorID) {
		return Display.getDefault().getSystemColor(systemColorID);
	}

	public static synchronized Color getColor(int r, int g, int b) {
		RGB rgb = new RGB(r, g, b);
		Color color = COLORS.get(rgb);
		if (color == null) {
			color = new Color(Display.getDefault(), rgb);
			COLORS.put(rgb, color);
		}
		return color;
	}

	/**
	 * Image of the file; a blank 16x16 image if the file can't be read.
	 */
	public static synchronized Image getImage(String path) {
		Image image = IMAGES.get(path);
		if (image == null) {
			try {
				image = new Image(Display.getDefault(), path);
			} catch (Exception e) {
				logger.warn("image not loaded : " + path + " (" + e + ")");
				image = new Image(Display.getDefault(), 16, 16);
			}
			IMAGES.put(path, image);
		}
		return image;
	}
}
