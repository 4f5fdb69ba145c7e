import com.mascotcapsule.micro3d.v3.Util3D;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game view: menus, gauges, scrolling help line and the info dialog.
 */
public final class GameScene extends GameView {

    public static BitmapFont titleText = new BitmapFont();

    public static BitmapFont bodyText = new BitmapFont();
    public static BitmapFont textRenderer = new BitmapFont();

    public static Font[] fonts = new Font[4];

    public static int[] fontHeights = new int[4];

    // Key bit masks
    public static final int[] keyMasks = {8208, 16448, 4100, 33024, 2, 8, 128, 512, 66592, 1, 65568, 16777216, 33554432,
            67108864, 134217728, 268435456, 536870912, 1073741824};

    public static final byte[] soundTypes = {0, 0, 0, 2, 2, 2, 2};

    public static int pageIndex;

    public static int screenWidth;

    public static int screenHeight;

    public static int keysHeld = 0;

    public static int courtIndex = 0;

    public static int keysPressed = 0;

    public static int frameCount = 0;

    public static byte[] saveBuffer = new byte[256];

    public static Image[] images = new Image[22];

    public static int scrollPx = 0;
    public static int scrollBaselinePx = 0;

    public static int bossFlag = 0;
    public static int clearFlag = 0;

    public static int confirmFlag;

    public static int returnState = 0;

    public static int camX;

    public static int ballIndex;

    public static short[][] nameTextIds = {{240, 250}, {241, 251}, {242, 252}, {243, 253}, {244, 254}, {245, 255}, {246, 256},
            {247, 257}, {248, 258}, {249, 259}};

    public static int rowCount;

    public static int[] bufA;

    public static int[] bufB;

    public static int extraRounds;
    public static int currentSet;

    public static int[] cursorY;

    public static int nextScreen;

    public static int nextState;

    public static int[][][] layerTable;

    public static short[][][] menuItems;

    public static final void drawTitleBar(Graphics graphics, String text, int x, int y) {
        int outerW = screenWidth;
        int barH = images[7].getHeight();
        int startX = 0;
        int startY = 0;
        int barY = y - 3;

        int tiles = (outerW + 11) / 12 * 12;

        graphics.setClip(startX, barY, 12, barH);
        graphics.drawImage(images[7], startX, barY, Graphics.LEFT|Graphics.TOP);
        for (int i = 12; i < tiles - 12; i += 12) {
            graphics.setClip(startX + i, barY, 12, barH);
            graphics.drawImage(images[7], startX + i - 12, barY, Graphics.LEFT|Graphics.TOP);
        }
        graphics.setClip(startX + (tiles - 12), barY, 20, barH);
        graphics.drawImage(images[7], startX + (tiles - 12) - (images[7].getWidth() - 15), barY, Graphics.LEFT|Graphics.TOP);

        graphics.setClip(0, 0, screenWidth, screenHeight);

        drawCenteredString(graphics, text, x, barY + (barH - fontHeights[1]) / 2, Graphics.HCENTER, 16777215, 5592405, -1);
    }

    // Fills the per-row skew and colour tables used by drawWaveCached
    public static final void initWaveTables(Graphics graphics, int h) {
        h += 4;
        int pts = 2048 / h;
        for (int i = 1; i < h; i++) {
            int sin = (i == h >> 1) ? Util3D.sin((i + 1) * pts) : Util3D.sin(i * pts);
            bufB[i] = 16745472 + (123 * i / h << 8);
            bufA[i] = (sin << 2) >> 12;
        }
    }

    public static final void drawWaveCached(Graphics graphics, int x, int y, int w, int h, boolean highlight) {
        h += 4;
        int y0 = y - 3;
        x -= 8;
        w += 16;

        int curY = y0 + 1;
        for (int i = 1; i < h; i++) {
            int color = highlight ? bufB[i] : 24576;
            graphics.setColor(color);

            int skewX = bufA[i];
            int left = x - skewX;
            int right = left + w + (skewX << 1);
            graphics.drawLine(left + 2, curY, right - 2, curY);

            graphics.setColor(16777215);
            graphics.drawLine(left + 1, curY, left + 1, curY);
            graphics.drawLine(right - 1, curY, right - 1, curY);

            graphics.setColor(0);
            graphics.drawLine(left, curY, left, curY);
            graphics.drawLine(right, curY, right, curY);

            curY++;
        }

        graphics.setColor(16777215);
        graphics.drawLine(x + 1, y0 + 1, x + w - 1, y0 + 1);
        graphics.drawLine(x + 1, y0 + h - 1, x + w - 1, y0 + h - 1);

        graphics.setColor(0);
        graphics.drawLine(x + 1, y0, x + w - 1, y0);
        graphics.drawLine(x + 1, y0 + h, x + w - 1, y0 + h);
    }

    public static final void drawWaveLive(Graphics graphics, int x, int y, int w, int h, boolean highlight) {
        h += 4;
        int y0 = y - 3;
        x -= 8;
        w += 16;

        int curY = y0 + 1;
        int pts = 2048 / h;
        for (int i = 1; i < h; i++) {
            int sin = (i == h >> 1) ? Util3D.sin((i + 1) * pts) : Util3D.sin(i * pts);

            int skewX = (sin << 2) >> 12;
            if (highlight) {
                graphics.setColor(0xFF0000 | (0x8400 + (123 * i / h << 8)));
            } else {
                graphics.setColor(24576);
            }

            int left = x - skewX;
            int right = left + w + (skewX << 1);
            graphics.drawLine(left + 1, curY, right - 2, curY);

            graphics.setColor(16777215);
            graphics.drawLine(left + 1, curY, left + 1, curY);
            graphics.drawLine(right - 1, curY, right - 1, curY);

            graphics.setColor(0);
            graphics.drawLine(left, curY, left, curY);
            graphics.drawLine(right, curY, right, curY);

            curY++;
        }

        graphics.setColor(16777215);
        graphics.drawLine(x + 1, y0 + 1, x + w - 1, y0 + 1);
        graphics.drawLine(x + 1, y0 + h - 1, x + w - 1, y0 + h - 1);

        graphics.setColor(0);
        graphics.drawLine(x + 1, y0, x + w - 1, y0);
        graphics.drawLine(x + 1, y0 + h, x + w - 1, y0 + h);
    }

    public static final void drawMenu(Graphics graphics, int x, int y, int y2) {
        int h = fontHeights[1];
        graphics.setClip(0, 0, screenWidth, screenHeight);

        // Header lines stored after the first two entries of the first row
        if (menuItems[y].length >= 1 && menuItems[y][0].length >= 3) {
            for (int i = 2; i < menuItems[y][0].length; i++) {
                String findString = menuItems[y][0][i] != -1 ? texts[menuItems[y][0][i]] : "";
                int width = fonts[1].stringWidth(findString);
                int x2 = (screenWidth - width) / 2;
                int y3;
                if (menuItems[y][0].length == 3) {
                    y3 = (y2 - h * 1) / 2;
                } else {
                    y3 = y2 - 3 * h / 2 * (menuItems[y][0].length - i);
                }
                int color;
                int shadow;
                int outline;
                if (i == 2) {
                    color = 16777215;
                    shadow = 5592405;
                    outline = -1;
                } else {
                    color = 16777215;
                    shadow = 16750080;
                    outline = 0;
                }
                if (i == 2 && width != 0) {
                    drawTitleBar(graphics, findString, computeScrollOffset(x, y3), y3);
                } else {
                    drawShadowedString(graphics, findString, x2 + computeScrollOffset(x, y3), y3, 1, color, shadow, outline);
                }
            }
        }

        int maxW = 0;
        int h2 = fontHeights[1];
        for (int i7 = 0; i7 < menuItems[y].length; i7++) {
            int u = fonts[1].stringWidth(texts[menuItems[y][i7][0]]);
            if (maxW < u) {
                maxW = u;
            }
        }
        maxW += 18;
        int maxW2 = Math.min(maxW, screenWidth - 32);

        initWaveTables(graphics, h2);

        for (int i7 = 0; i7 < menuItems[y].length; i7++) {
            String str = texts[menuItems[y][i7][0]];

            int baseCtrY = y2 + i7 * scrollBaselinePx;
            int x5 = (screenWidth - fonts[1].stringWidth(str)) / 2 + computeScrollOffset(x, baseCtrY);
            int color;
            int shadow;
            if (i7 == cursorY[y]) {
                color = 16777215;
                shadow = 0;
                int pad = 0;
                drawWaveCached(graphics, (screenWidth - maxW2) / 2, baseCtrY, maxW2, h2, true);
            } else {
                color = 8421504;
                shadow = 2105376;
                drawWaveCached(graphics, (screenWidth - maxW2) / 2, baseCtrY, maxW2, h2, false);
            }
            drawShadowedString(graphics, str, x5, baseCtrY, 1, color, shadow, -1);
        }
        drawMenuItemLabel(graphics, x, y, scrollPx);
    }

    public static final void drawBar(Graphics graphics, int x, int y, int w, int h, int val, int max) {
        int color;
        if (val < 0) {
            val = 0 - val;
            int pad = 0;
            color = 255;
        } else {
            int pad = 0;
            color = 16711680;
        }
        graphics.setColor(0);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(color);
        if (val > max) {
            val = max;
        }
        graphics.fillRect(x, y, val * w / max, h);
        graphics.setColor(16777215);
        graphics.drawLine(x, y, x + w, y);
        graphics.drawLine(x, y, x, y + h);
        graphics.drawLine(x, y + h, x + w, y + h);
        graphics.drawLine(x + w, y, x + w, y + h);
    }

    // Bar with a second segment: a negative val2 is drawn in yellow and eats into the first segment
    public static final void drawDualBar(Graphics graphics, int x, int y, int w, int h, int val, int val2, int max) {
        int color;
        if (val < 0) {
            val = 0 - val;
            int pad = 0;
            color = 255;
        } else {
            int pad = 0;
            color = 16711680;
        }

        if (val >= max) {
            val = max;
        }
        int color2;
        int fillW;
        if (val2 < 0) {
            val2 = 0 - val2;
            color2 = 16776960;
            if ((fillW = val * w / max - val2) < 0) {
                fillW = 0;
            }
        } else {
            color2 = 65280;
            fillW = val * w / max;
        }
        if (val + val2 >= max) {
            val2 = max - val;
        }
        graphics.setColor(0);
        graphics.fillRect(x, y, w, h);
        graphics.setColor(color);
        graphics.fillRect(x, y, fillW, h);
        graphics.setColor(color2);
        graphics.fillRect(x + fillW, y, val2 * w / max, h);
        graphics.setColor(16777215);
        graphics.drawLine(x, y, x + w, y);
        graphics.drawLine(x, y, x, y + h);
        graphics.drawLine(x, y + h, x + w, y + h);
        graphics.drawLine(x + w, y, x + w, y + h);
    }

    // Moves the cursor of menu y; returns true when an entry was chosen
    public static final boolean handleNavigation(int y) {
        int i3 = cursorY[y];
        if ((keysPressed & keyMasks[2]) != 0 && (keysHeld & keyMasks[2]) == 0) {
            cursorY[y]--;
        }
        if ((keysPressed & keyMasks[3]) != 0 && (keysHeld & keyMasks[3]) == 0) {
            cursorY[y]++;
        }
        if (cursorY[y] > menuItems[y].length - 1) {
            cursorY[y] = 0;
        }
        if (cursorY[y] < 0) {
            cursorY[y] = menuItems[y].length - 1;
        }
        if (i3 != cursorY[y]) {
            rowCount = 0;
        }
        if (((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0
                || (keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0)
                && (y != 1 || cursorY[y] != 2 || saveBuffer[97] == 0)) {
            return true;
        }
        if ((keysPressed & keyMasks[15]) != 0 && (keysHeld & keyMasks[15]) == 0 && y == 0) {
            cursorY[y] = menuItems[y].length - 1;
            return true;
        }
        if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0 && (y == 1 || y == 4 || y == 5)) {
            cursorY[y] = menuItems[y].length - 1;
            if (y == 5) {
                returnState = camX;
                frameCount = ballIndex - 1;
                resumeState();
            }
            return true;
        }
        return false;
    }

    public final int activateMenu(int y) {
        if (handleNavigation(y)) {
            int u = layerTable[y][1][cursorY[y]];

            // Action flags: 0x200 back, 0x100 forward, 0x400 state change, 0x1000 start
            if ((u & 512) == 512) {
                nextScreen = u & 255;
                nextState = -1;
            }
            if ((u & 256) == 256) {
                nextScreen = u & 255;
                nextState = 1;
            }
            if ((u & 1024) == 1024) {
                setState(u & 255);
                if ((u & 255) == 13) {
                    confirmFlag = 0;
                }
                if (returnState == 12) {
                    returnState = camX;
                    frameCount = ballIndex - 1;
                    resumeState();
                }
                if ((u & 255) == 9) {
                    GameView.logBuffer.setLength(0);
                    GameView.logBuffer.append("\n<ac>").append(texts[355]).append('\n').append('v').append(0).append('.').append(3)
                            .append('.').append(1).append('\n').append(texts[357]).append("\n\n").append(texts[353]);
                    BitmapFont font = new BitmapFont(fonts[1]);
                    layoutText(GameView.logBuffer.toString(), font, screenWidth - screenWidth / 40 * 2, screenHeight - screenHeight / 40 * 2);
                }
            }
            if ((u & 4096) == 4096) {
                bossFlag = 1;
                clearFlag = 1;
            }
            return cursorY[y];
        }
        if (((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0
                || (keysPressed & keyMasks[15]) != 0 && (keysHeld & keyMasks[15]) == 0) && layerTable[y][0][0] >= 0) {
            nextScreen = layerTable[y][0][0];
            nextState = 1;
        }
        return -1;
    }

    public static final void drawScrollingText(Graphics graphics, int x, String str, int y) {
        int textHeight = textRenderer.getHeight() + 2;
        graphics.setColor(0);
        graphics.fillRect(0, y, screenWidth, textHeight);
        graphics.setColor(16777215);
        graphics.drawLine(0, y, screenWidth, y);
        int stringWidth = textRenderer.getStringWidth(str);
        textRenderer.drawText(graphics, str, -(rowCount * 8 % (screenWidth + stringWidth)) + screenWidth + computeScrollOffset(x, y), y + 1);
        graphics.drawLine(0 + computeScrollOffset(x, y), y + textHeight, screenWidth, y + textHeight);
        rowCount++;
    }

    public static final void drawMenuItemLabel(Graphics graphics, int x, int y, int y2) {
        if (menuItems[y].length != 0) {
            String str = (y == 1 && 2 == cursorY[y] && saveBuffer[97] != 0) ? texts[106] : texts[menuItems[y][cursorY[y]][1]];

            drawScrollingText(graphics, x, str, y2);
        }
    }

    public static final void drawDialog(Graphics graphics, int x, int y, boolean isthere) {
        int kind;
        int diff = shopTable[currentSet][0] - extraRounds;
        if (diff == 0) {
            kind = 0;
        } else if (diff == 1) {
            kind = 1;
        } else if (diff == 2) {
            kind = 2;
        } else {
            kind = 3;
        }
        int marginX = (screenWidth - 36) % 6 / 2 + 6;
        int marginY = (screenHeight - 36) % 6 / 2 + 6;
        int height = screenHeight - marginY * 2;
        int width = screenWidth - marginX * 2;
        int fontHeight2 = fontHeights[0];
        int itemsBoxH = Math.max(fontHeight2 * 2, 42);

        int gap = (height - (fontHeights[1] * 4 + itemsBoxH)) / 8;
        int itemsBoxTopY = fontHeights[1] * 3 + gap * 4;

        int labelWidthA = fonts[0].stringWidth(texts[114]);
        int labelWidthB = fonts[0].stringWidth(texts[115]);
        int barNameWidth = Math.max(labelWidthB, labelWidthA) + fonts[0].stringWidth(" ");
        int barTextWidth = fonts[0].stringWidth(new StringBuffer().append(texts[367]).append("000000000").toString());

        int pbW = 0;
        int pbGap = 0;
        int sx = 0;
        int sy;

        // Frame corners
        graphics.setClip(marginX, marginY, 12, 12);
        graphics.drawImage(images[16], marginX - 0, marginY, Graphics.LEFT|Graphics.TOP);
        int rightX = screenWidth - marginX - 12;
        graphics.setClip(rightX, marginY, 12, 12);
        graphics.drawImage(images[16], rightX - 12, marginY, Graphics.LEFT|Graphics.TOP);
        int bottomY = screenHeight - marginY - 12;
        graphics.setClip(marginX, bottomY, 12, 12);
        graphics.drawImage(images[16], marginX - 0, bottomY - 12, Graphics.LEFT|Graphics.TOP);
        graphics.setClip(rightX, bottomY, 12, 12);
        graphics.drawImage(images[16], rightX - 12, bottomY - 12, Graphics.LEFT|Graphics.TOP);

        // Top and bottom edges
        for (int sx2 = marginX + 12; sx2 < screenWidth - marginX - 12; sx2 += 6) {
            graphics.setClip(sx2, marginY, 6, 3);
            graphics.drawImage(images[16], sx2 - 24, marginY - 0, Graphics.LEFT|Graphics.TOP);
            int edgeY = screenHeight - marginY - 3;
            graphics.setClip(sx2, edgeY, 6, 3);
            graphics.drawImage(images[16], sx2 - 24, edgeY - 0, Graphics.LEFT|Graphics.TOP);
        }
        // Left and right edges
        for (int sy2 = marginY + 12; sy2 < screenHeight - marginY - 12; sy2 += 6) {
            graphics.setClip(marginX, sy2, 3, 6);
            graphics.drawImage(images[16], marginX - 24, sy2 - 3, Graphics.LEFT|Graphics.TOP);
            int edgeX = screenWidth - marginX - 3;
            graphics.setClip(edgeX, sy2, 3, 6);
            graphics.drawImage(images[16], edgeX - 24, sy2 - 3, Graphics.LEFT|Graphics.TOP);
        }

        switch (kind) {
            case 0:
                pbW = 36;
                pbGap = (width - (36 + barNameWidth + barTextWidth)) / 5;
                sx = marginX + pbGap * 2;
                sy = itemsBoxTopY;
                graphics.setClip(sx, sy, 36, 42);
                graphics.drawImage(images[16], sx - 105, sy - 0, Graphics.LEFT|Graphics.TOP);

                sy = itemsBoxTopY + itemsBoxH + gap * 2;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawCenteredString(graphics, texts[107], 0, sy, Graphics.HCENTER, 10823173, 2508489, 0);
                break;
            case 1:
                pbW = 33;
                pbGap = (width - (33 + barNameWidth + barTextWidth)) / 5;
                sx = marginX + pbGap * 2;
                sy = itemsBoxTopY;
                graphics.setClip(sx, sy, 33, 42);
                graphics.drawImage(images[16], sx - 72, sy - 0, Graphics.LEFT|Graphics.TOP);

                sy = itemsBoxTopY + itemsBoxH + gap * 2;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawCenteredString(graphics, texts[108], 0, sy, Graphics.HCENTER, 6983101, 2508489, 0);
                break;
            case 2:
                pbW = 42;
                pbGap = (width - (42 + barNameWidth + barTextWidth)) / 5;
                sx = marginX + pbGap * 2;
                sy = itemsBoxTopY;
                graphics.setClip(sx, sy, 42, 42);
                graphics.drawImage(images[16], sx - 30, sy - 0, Graphics.LEFT|Graphics.TOP);

                sy = itemsBoxTopY + itemsBoxH + gap * 2;
                graphics.setClip(0, 0, screenWidth, screenHeight);
                drawCenteredString(graphics, texts[109], 0, sy, Graphics.HCENTER, 9122109, 2508489, 0);
                break;
            default:
                break;
        }

        int barsX = sx + (pbW + pbGap);
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int nameY = marginY + gap;
        drawCenteredString(graphics, texts[8].toUpperCase(), computeScrollOffset(x, 0), nameY, Graphics.HCENTER, 16777215, 0, -1);
        int roleY = nameY + fontHeights[1];
        drawCenteredString(graphics, texts[nameTextIds[currentSet][0]], computeScrollOffset(x, 0), roleY, Graphics.HCENTER, 16777215, 0, -1);
        int imgY = roleY + (fontHeights[1] + gap);

        switch (kind) {
            case 0:
                drawCenteredString(graphics, texts[110], computeScrollOffset(x, 0), imgY, Graphics.HCENTER, 16777215, 0, -1);
                sy = itemsBoxTopY + itemsBoxH / 2 - fontHeight2;
                drawShadowedString(graphics, texts[114], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + shopTable[currentSet][2], barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                sy = sy + fontHeight2;
                drawShadowedString(graphics, texts[115], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + readInt(saveBuffer, 100), barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                break;
            case 1:
                drawCenteredString(graphics, texts[111], computeScrollOffset(x, 0), imgY, Graphics.HCENTER, 16777215, 0, -1);
                sy = itemsBoxTopY + itemsBoxH / 2 - fontHeight2;
                drawShadowedString(graphics, texts[114], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + shopTable[currentSet][3], barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                sy = sy + fontHeight2;
                drawShadowedString(graphics, texts[115], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + readInt(saveBuffer, 100), barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                break;
            case 2:
                drawCenteredString(graphics, texts[112], computeScrollOffset(x, 0), imgY, Graphics.HCENTER, 16777215, 0, -1);
                sy = itemsBoxTopY + itemsBoxH / 2 - fontHeight2;
                drawShadowedString(graphics, texts[114], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + shopTable[currentSet][4], barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                sy = sy + fontHeight2;
                drawShadowedString(graphics, texts[115], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + readInt(saveBuffer, 100), barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                break;
            default:
                break;
        }
    }
}
