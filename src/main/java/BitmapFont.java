/*
 * Renders text either through a native MIDP Font or through a bitmap glyph atlas, and uses the
 * native Font whenever one is set. For bitmap text, loadMetrics builds the character map and glyph
 * table and loadImage loads the atlas; both must run before text is measured or drawn. Measuring
 * and drawing read the same table, so positions worked out from getSubstringWidth match what
 * drawSubstring advances. Colors and the shadow offset apply only to the native path; bitmap
 * glyphs keep the atlas pixels as they are.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BitmapFont {
    public int lineHeight;
    public int charCount;
    /**
     * When non-null, every measuring and drawing method uses this Font and ignores the bitmap
     * fields.
     */
    private Font font;

    /**
     * Indexed by the low byte of a character and holding the glyph index, or -1 when there is no
     * glyph, so characters above 255 share the same 256 slots.
     */
    public byte[] charMap;

    /**
     * Seven unsigned bytes per glyph, at offsets 0 to 6: xoffset, yoffset, originx, originy, w, h,
     * xadvance.
     */
    public byte[] charData;

    private int shadowOffsetX;
    private int shadowOffsetY;

    public Image image;

    /**
     * Extra pixels added after every bitmap glyph, the last one included.
     */
    public int spacing;

    public int color;
    public int shadowColor;

    public BitmapFont() {
        color = 0xffffff;
        shadowColor = 0x808080;

        spacing = 0;
    }

    public BitmapFont(Font font) {
        color = 0xffffff;
        shadowColor = 0x808080;

        spacing = 0;

        this.font = font;
    }

    public BitmapFont(int typeface, int style, int size) {
        color = 0xffffff;
        shadowColor = 0x808080;

        spacing = 0;

        font = Font.getFont(typeface, style, size);

    }

    public final void setFont(int typeface, int style, int size) {
        font = Font.getFont(typeface, style, size);
    }

    public final void loadMetricsFromResource(String resource) {
        loadMetrics(getClass().getResourceAsStream("/" + resource));
    }

    public final void loadMetrics(InputStream inputStream) {
        // Any exception is swallowed, so a missing or short stream leaves the fields set only as
        // far as reading got.
        try {
            DataInputStream dataStream = new DataInputStream(inputStream);
            // The header is four single bytes: line height, two ignored bytes, then glyph count,
            // so both kept values range from 0 to 255.
            lineHeight = dataStream.read();
            dataStream.read();
            dataStream.read(); /* unused */
            charCount = dataStream.read();

            // Every code starts out absent, so characters the file does not list are skipped when
            // measuring and drawing.
            charMap = new byte[256];

            for (int i = 0; i < 256; i++) {
                charMap[i] = -1;
            }

            // The i-th listed code maps to glyph i, matching the row order of charData; a repeated
            // code keeps its last index.
            for (int i = 0; i < charCount; i++) {
                int code = dataStream.read();
                charMap[code] = (byte) i;
            }

            // 7 bytes per glyph: xoffset, yoffset, originx, originy, w, h, xadvance
            charData = new byte[charCount * 7];
            GameView.readFully(dataStream, charData, charCount * 7);
            dataStream.close();
            System.gc();
        } catch (Exception ignored) {}
    }

    public final void loadImage(String resource) {
        // Dropping the old atlas and collecting before createImage frees its memory before the new
        // image is allocated; if loading fails, image stays null.
        image = null;
        System.gc();
        try {
            image = Image.createImage("/" + resource);
        } catch (Exception ignored) {
        }
    }

    /**
     * The native font height comes first; lineHeight is used only once metrics are loaded, and 0
     * otherwise.
     */
    public final int getHeight() {
        if (font != null) {
            return font.getHeight();
        }
        if (charData != null) {
            return lineHeight;
        }
        return 0;
    }
    public final void setShadowOffset(int x, int y) {
        shadowOffsetX = x;
        shadowOffsetY = y;
    }

    public final int getSubstringWidth(String str, int offset, int length) {
        int width = 0;
        if (font == null) {
            int c;
            int index;
            for (int i = offset; i < offset + length; i++) {
                c = (str.charAt(i)) & 0xff;
                if ((index = charMap[c] & 0xff) != 0xff) {
                    // Example: glyphs with xadvance 6 and 8 and spacing 1 give 6+1+8+1 = 16;
                    // unmapped characters add nothing.
                    width += charData[index * 7 + 6] & 0xff;
                    width += spacing;
                }
            }

            return width;
        }
        // The native path ignores spacing.
        return width + font.substringWidth(str, offset, length);
    }

    public final int getStringWidth(String string) {
        return getSubstringWidth(string, 0, string.length());
    }

    public final int drawCenteredText(Graphics graphics, int screenWidth, int y, String string, int anchor) {
        // Example: a screen 176 wide and text 40 wide give x = (176-40)>>1 = 68; the anchor is
        // still applied to this x afterwards.
        int x = (screenWidth - getStringWidth(string)) >> 1;
        drawTextAnchored(graphics, string, x, y, anchor);
        return x;
    }

    public final void drawText(Graphics graphics, String string, int x, int y) {
        drawTextAnchored(graphics, string, x, y, 0);
    }

    public final void drawTextAnchored(Graphics graphics, String string, int x, int y, int anchor) {
        drawSubstring(graphics, string, 0, string.length(), x, y, anchor);
    }

    public final void drawSubstring(Graphics graphics, String string, int offset, int length, int x, int y, int anchor) {
        if (font == null) {
            // On the bitmap path the anchor flags are applied by hand; HCENTER halves with integer
            // division, so a 31-pixel string moves left by 15.
            if ((anchor & Graphics.RIGHT) != 0) {
                x -= getSubstringWidth(string, offset, length);
            } else if ((anchor & Graphics.HCENTER) != 0) {
                x -= getSubstringWidth(string, offset, length) / 2;
            }
            if ((anchor & Graphics.BOTTOM) != 0) {
                y -= lineHeight;
            }
            if ((anchor & Graphics.VCENTER) != 0) {
                y -= lineHeight / 2;
            }

            // The caller's clip is saved because each glyph narrows it with clipRect, which can
            // only shrink the area.
            int clipx = graphics.getClipX();
            int clipy = graphics.getClipY();
            int clipw = graphics.getClipWidth();
            int cliph = graphics.getClipHeight();

            int c, index;
            int originx, originy, w, h, xoffset, yoffset, xadvance;
            for (int i = offset; i < offset + length; i++) {
                char ch = string.charAt(i);

                c = ch & 0xff;
                if ((index = charMap[c] & 0xff) == 0xff) {
                    continue;
                }

                index *= 7;
                originx = charData[index + 2] & 0xff;
                originy = charData[index + 3] & 0xff;
                w = charData[index + 4] & 0xff;
                h = charData[index + 5] & 0xff;
                xoffset = charData[index + 0] & 0xff;
                yoffset = charData[index + 1] & 0xff;
                xadvance = charData[index + 6] & 0xff;

                // Spaces draw nothing but still advance x.
                if (ch != ' ') {
                    // Clipping to the glyph box and drawing the whole atlas shifted so that atlas
                    // point (xoffset, yoffset) lands at (x+originx, y+originy) shows only this
                    // glyph's cell.
                    graphics.clipRect(x + originx, y + originy, w, h);
                    graphics.drawImage(image, x - xoffset + originx, y - yoffset + originy, Graphics.TOP | Graphics.LEFT);
                    // Restoring the clip before the next glyph keeps one glyph's box from cutting
                    // into the next.
                    graphics.setClip(clipx, clipy, clipw, cliph);
                }

                x += xadvance;
                x += spacing;
            }

            graphics.setClip(clipx, clipy, clipw, cliph);
            return;
        }

        graphics.setFont(font);
        if ((anchor & Graphics.VCENTER) != 0) {
            y -= font.getHeight() / 2;
            // MIDP text drawing does not accept VCENTER, so y is raised by half the font height
            // and the anchor becomes TOP.
            anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
        }
        if (shadowOffsetX != 0 || shadowOffsetY != 0) {
            // The shadow is drawn first so the main text, in color, covers it.
            graphics.setColor(shadowColor);
            graphics.drawSubstring(string, offset, length, x + shadowOffsetX, y + shadowOffsetY, anchor);
        }
        graphics.setColor(color);
        graphics.drawSubstring(string, offset, length, x, y, anchor);
    }
}
