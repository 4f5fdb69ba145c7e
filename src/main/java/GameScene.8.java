import com.mascotcapsule.micro3d.v3.AffineTrans;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameView {
    public static BitmapFont titleText = new BitmapFont();

    public static BitmapFont bodyText = new BitmapFont();

    public static Font[] fonts2 = new Font[4];

    public static int[] fontHeights = new int[4];

    public static Random random = new Random();

    public static final short[] animationIds = {280, 281, 279, 282, 275, 276, 277, 278, 284, 285, 283};

    public static final int[] keyMasks = {8208, 16448, 4100, 33024, 2, 8, 128, 512, 66592, 1, 65568, 16777216, 33554432, 67108864, 134217728, 268435456, 536870912, 1073741824};

    public static int screenWidth2;

    public static int screenHeight;

    public static int keysHeld = 0;

    public static int keysPressed = 0;

    public static byte[] saveBuffer = new byte[256];

    public static Image[] images = new Image[22];

    public static int contentHeight = 0;

    public static int lineHeight = 0;

    public static int clearFlag = 0;

    public static int confirmFlag;

    public static Player2[] players = new Player2[4];

    public static boolean animating = true;

    public static int[] baseValues;

    public static int[] countBuf;

    public static int[] counts;

    public static short[][] animFrames;

    public static int charsPerRow;

    public static boolean loaded;

    public static int maxNameLength;

    public static int cursorPos;

    public static int pathStep;

    public static int extraRounds;

    public static int currentSet;

    public static AffineTrans rotateX;
    public static AffineTrans rotateY;
    public static AffineTrans modelMatrix;

    public static int angleX;

    public static int angleY;

    public static boolean flagC;

    public static int[] cursorY;

    public static int countD;

    public static int nextScreen;

    public static int nextState;

    public static int[][][] layerTable;

    public final void updateShopInput(int frame, int step, boolean flag, boolean firstFrame) {
        this.showTeamMessage(3, -1);
        int unusedIndex = 0;
        int rank;
        int remaining;
        if ((remaining = shopTable[currentSet][0] - extraRounds) == 0) {
            rank = 0;
        } else if (remaining == 1) {
            rank = 1;
        } else if (remaining == 2) {
            rank = 2;
        } else {
            rank = 3;
        }
        if (firstFrame) {
            countD = 0;
            if (remaining > 2) {
                nextScreen = layerTable[20][0][0];
                nextState = 1;
                saveEvents();
                setSlot(0, true);
                return;
            }
            setSlot(1, false);
        }
        if ((keysPressed & keyMasks[14]) != 0 && (keysHeld & keyMasks[14]) == 0 || (keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0) {
            if (countD == 0) {
                if (rank == 0) {
                    if (currentSet <= 2) {
                        if ((saveBuffer[197] >> (currentSet << 1) & 3) != 3) {
                            saveBuffer[99]++;
                            saveBuffer[197] |= 3 << (currentSet << 1);
                        }
                    } else if (saveBuffer[99] == currentSet) {
                        saveBuffer[99]++;
                        saveBuffer[197] |= 192;
                    }
                }
                if (rank <= 2) {
                    if (currentSet <= 2) {
                        saveBuffer[197] |= 3 - rank << (currentSet << 1);
                    } else {
                        saveBuffer[197] |= 3 - rank << 6;
                    }
                    int current;
                    int total;
                    writeInt(total = (current = readInt(saveBuffer, 100)) + shopTable[currentSet][2 + rank], saveBuffer, 100);
                }
                saveEvents();
                countD = 1;
                return;
            }
            nextScreen = layerTable[20][0][0];
            nextState = 1;
            saveEvents();
            setSlot(0, true);
        }
    }

    public final void drawResultScreen(Graphics g, int frame, int step, boolean flag) {
        int unusedIndex = 0;
        int gap;
        int top = (gap = (screenHeight - (images[7].getHeight() + lineHeight * 6)) / 7) * 2;
        g.setClip(0, 0, screenWidth2, screenHeight);
        this.drawTitleBar(g, GameView.texts[117], computeScrollOffset(frame, 0), gap);
        int panelY = top + (images[7].getHeight() + gap);
        this.drawPanel2(g, 2, 0, 0, panelY);
        int boxY = panelY + (lineHeight * 5 + gap * 2);
        this.drawMarker(g, 48, boxY, screenWidth2 - 96, fontHeights[1], true);
        this.drawCenteredString(g, GameView.texts[18], computeScrollOffset(frame, 0), boxY, 1, 16777215, 0, -1);
    }

    public final void updateScoreInput(int frame, int step, boolean flag, boolean firstFrame) {
        this.showTeamMessage(-1, 0);
        int unusedIndex = 0;
        if (firstFrame) {
            setSlot(1, false);
        }
        if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0 || (keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0) {
            for (int i = 0; i < 5; i++) {
                int stored;
                int value = (stored = readShort(saveBuffer, 39 + i * 2)) + baseValues[i];
                byte level;
                if ((level = saveBuffer[20 + i]) < 20) {
                    for (; level < 20 && value >= scoreTable[i][level]; value -= scoreTable[i][level], level++) {
                    }
                    writeShort(value, saveBuffer, 39 + i * 2);
                    saveBuffer[20 + i] = level;
                }
            }
            saveEvents();
            nextScreen = layerTable[19][0][0];
            nextState = 1;
            setSlot(0, false);
            return;
        }
    }

    public final void drawModelPanel(Graphics g, int frame, int step, boolean flag) {
        g.setClip(0, 0, screenWidth2, screenHeight);
        this.drawTitleBar(g, GameView.texts[130], computeScrollOffset(frame, 0), 7);
        try {
            rotateX.rotationX(angleX);
            rotateY.rotationY(angleY);
            angleY += 100;
            modelMatrix.multiply(rotateX, rotateY);
            modelMatrix.m03 = 400 + computeScrollOffset(frame, 0) * 5;
            modelMatrix.m13 = 250;
            modelMatrix.m23 = 3500;
            Render3D.layout.setCenter(screenWidth2 / 2, screenHeight / 2);
            Render3D.camera.reset();
            ((AffineTrans) Render3D.camera).multiply(modelMatrix);
            Render3D.layout.setAffineTrans(Render3D.camera);
            if (animating) {
                players[0].updatePose();
                players[0].applyPose(players[0].pose);
            }

            graphics3D.bind(g);
            players[0].render(graphics3D);

            graphics3D.flush();
        } catch (Throwable th) {
        }
        graphics3D.release(g);
        this.initWaveTables(g, 2 * fontHeights[0]);
        int panelWidth = 104 * screenWidth2 / 240;
        int panelX = 20 * screenWidth2 / 240;
        int rowY = 34;
        int panelBottom = contentHeight;
        this.drawScrollingText(g, frame, GameView.texts[132], panelBottom);
        int visibleRows;
        if ((visibleRows = (panelBottom - rowY) / (fontHeights[0] + 2)) >= 11) {
            visibleRows = 12;
        }
        visibleRows /= 2;
        int firstRow;
        int lastRow = (firstRow = cursorY[21] >= visibleRows ? cursorY[21] - visibleRows + 1 : 0) + visibleRows;
        if (firstRow != 0) {
            // arrow pointing up: more rows above
            g.setColor(16711680);
            int arrowX = panelX + panelWidth / 2 - 1;
            rowY++;
            g.fillRect(arrowX, 34, 2, 1);
            int arrowX2 = panelX + panelWidth / 2 - 2;
            rowY++;
            g.fillRect(arrowX2, 35, 4, 1);
            int arrowX3 = panelX + panelWidth / 2 - 3;
            rowY++;
            g.fillRect(arrowX3, 36, 6, 1);
            int arrowX4 = panelX + panelWidth / 2 - 4;
            rowY++;
            g.fillRect(arrowX4, 37, 8, 1);
            rowY += 4;
        }
        int stringWidth = fonts2[0].stringWidth("A");
        int gapFive = (panelWidth - stringWidth * 5) / 8;
        int gapTwo = (panelWidth - stringWidth * 2) / 5;
        int gapThree = (panelWidth - stringWidth * 3) / 6;
        int cellY = rowY;
        for (int row = firstRow; row < lastRow; row++) {
            int rowHeight = row != 5 ? 2 * fontHeights[0] : fontHeights[0];
            this.drawMarker(g, panelX, cellY, panelWidth, rowHeight, row == cursorY[21]);
            int fg;
            int bg;
            if (row == cursorY[21]) {
                fg = 65280;
                bg = 0;
                int unusedColor = 0;
            } else {
                fg = 8421504;
                bg = 2105376;
            }
            String label = row == 5 ? GameView.texts[131] : GameView.texts[animFrames[row][0]];
            this.drawShadowedString(g, label, panelX + (panelWidth - fonts2[0].stringWidth(label)) / 2, cellY, 0, fg, bg, -1);
            for (int col = 0; row != 5 && col < counts[row]; col++) {
                int optionFg;
                int optionBg;
                if (row == cursorY[21]) {
                    if (col == countBuf[row]) {
                        optionFg = 16711680;
                        optionBg = 0;
                    } else {
                        optionFg = 16777215;
                        optionBg = 0;
                    }
                } else if (col == countBuf[row]) {
                    optionFg = 16776960;
                    optionBg = 0;
                } else {
                    optionFg = 8421504;
                    optionBg = 2105376;
                }
                if (row == 4) {
                    this.drawShadowedString(g, GameView.texts[animFrames[row][col + 1]], panelX + gapFive * (col + 2) + stringWidth * col, cellY + fontHeights[0], 0, optionFg, optionBg, -1);
                } else if (row != 0 && row != 2) {
                    this.drawShadowedString(g, GameView.texts[animFrames[row][col + 1]], panelX + gapThree * (col + 2) + stringWidth * col, cellY + fontHeights[0], 0, optionFg, optionBg, -1);
                } else {
                    this.drawShadowedString(g, GameView.texts[animFrames[row][col + 1]].substring(0, 1), panelX + gapTwo * (col + 2) + stringWidth * col, cellY + fontHeights[0], 0, optionFg, optionBg, -1);
                }
            }
            cellY += (row == 5 ? 2 * rowHeight : rowHeight) + 4;
        }
        if (lastRow != 6) {
            // arrow pointing down: more rows below
            g.setColor(16711680);
            g.fillRect(panelX + panelWidth / 2 - 4, cellY++, 8, 1);
            g.fillRect(panelX + panelWidth / 2 - 3, cellY++, 6, 1);
            g.fillRect(panelX + panelWidth / 2 - 2, cellY++, 4, 1);
            g.fillRect(panelX + panelWidth / 2 - 1, cellY, 2, 1);
        }
    }

    public final void updateOptionsInput(int frame, int step, boolean flag, boolean firstFrame) {
        this.showTeamMessage(5, 0);
        if (firstFrame) {
            for (int i = 0; i < 6; i++) {
                countBuf[i] = 0;
            }
            cursorY[21] = 0;
            flagC = true;
        }
        if (flagC) {
            beginSelection(0);
            startRound(0,
                    countBuf[0] * 6 + countBuf[2] * 3 + countBuf[1],
                    countBuf[3],
                    countBuf[4],
                    0,
                    0,
                    0);
            while (processLoadQueue(0, 5) != 0) {
            }
            applyChoices(0);
            players[0].setAnimation(1, 0);
            players[0].updatePose();
            players[0].applyPose(players[0].pose);
            flagC = false;
        }
        if ((keysPressed & keyMasks[2]) != 0 && (keysHeld & keyMasks[2]) == 0) {
            if (cursorY[21] > 0) {
                cursorY[21]--;
            } else {
                cursorY[21] = 5;
            }
        }
        if ((keysPressed & keyMasks[3]) != 0 && (keysHeld & keyMasks[3]) == 0) {
            if (cursorY[21] < 5) {
                cursorY[21]++;
            } else {
                cursorY[21] = 0;
            }
        }
        if ((keysPressed & keyMasks[0]) != 0 && (keysHeld & keyMasks[0]) == 0 && cursorY[21] != 5 && countBuf[cursorY[21]] > 0) {
            countBuf[cursorY[21]]--;
            flagC = true;
        }
        if ((keysPressed & keyMasks[1]) != 0 && (keysHeld & keyMasks[1]) == 0 && cursorY[21] != 5 && countBuf[cursorY[21]] < counts[cursorY[21]] - 1) {
            countBuf[cursorY[21]]++;
            flagC = true;
        }
        if ((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0 || (keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0) {
            if (cursorY[21] == 5) {
                nextScreen = layerTable[21][0][0];
                saveBuffer[90] = (byte) countBuf[3];
                saveBuffer[91] = (byte) (countBuf[0] * 6 + countBuf[2] * 3 + countBuf[1]);
                saveBuffer[92] = (byte) countBuf[3];
                saveBuffer[93] = (byte) countBuf[4];
                saveBuffer[104] = (byte) (1 << countBuf[4]);
                saveEvents();
            } else if (countBuf[cursorY[21]] < counts[cursorY[21]] - 1) {
                cursorY[21]++;
            }
        }
        if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) {
            nextScreen = 0;
            nextState = 1;
        }
    }

    public final void drawTextCursor(Graphics g, int x, int y, int size, int fillA, int fillB, int colorMain) {
        int fontH = fontHeights[size];

        int[] xs = {x - 1, x, x + 1};
        int[] ys = {y, y + fontH};
        if (colorMain > 0) {
            g.setColor(colorMain);
            g.drawLine(xs[0] + 3, ys[0] + 3, xs[2] + 3, ys[0] + 3);
            g.drawLine(xs[1] + 3, ys[0] + 3, xs[1] + 3, ys[1] + 3);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[2] + 3, ys[1] + 3);
        }
        if (fillA > 0) {
            g.setColor(fillA);
            g.drawLine(xs[0] + 1, ys[0] + 1, xs[2] + 1, ys[0] + 1);
            g.drawLine(xs[1] + 1, ys[0] + 1, xs[1] + 1, ys[1] + 1);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[2] + 1, ys[1] + 1);
        }
        if (fillB > 0) {
            g.setColor(fillB);
            g.drawLine(xs[0], ys[0], xs[2], ys[0]);
            g.drawLine(xs[1], ys[0], xs[1], ys[1]);
            g.drawLine(xs[0], ys[1], xs[2], ys[1]);
        }
    }

    public final void drawWedge(Graphics g, int x, int y, int size, int fillA, int fillB, int colorMain) {
        int fontH = fontHeights[size];

        int[] xs = {x, x + 4, x + 8};
        int[] ys = {(y + (fontH + 1) / 2) - fontH * 4 / 18, y + (fontH + 1) / 2, (y + (fontH + 1) / 2) + fontH * 4 / 18};
        if (colorMain > 0) {
            g.setColor(colorMain);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[1] + 3, ys[0] + 3);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[1] + 3, ys[2] + 3);
            g.drawLine(xs[1] + 3, ys[0] + 3, xs[1] + 3, ys[2] + 3);
            g.drawLine(xs[1] + 3, ys[1] + 3, xs[2] + 3, ys[1] + 3);
        }
        if (fillA > 0) {
            g.setColor(fillA);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[1] + 1, ys[0] + 1);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[1] + 1, ys[2] + 1);
            g.drawLine(xs[1] + 1, ys[0] + 1, xs[1] + 1, ys[2] + 1);
            g.drawLine(xs[1] + 1, ys[1] + 1, xs[2] + 1, ys[1] + 1);
        }
        if (fillB > 0) {
            g.setColor(fillB);
            g.drawLine(xs[0], ys[1], xs[1], ys[0]);
            g.drawLine(xs[0], ys[1], xs[1], ys[2]);
            g.drawLine(xs[1], ys[0], xs[1], ys[2]);
            g.drawLine(xs[1], ys[1], xs[2], ys[1]);
        }
    }

    public final void drawChevron(Graphics g, int x, int y, int size, int fillA, int fillB, int colorMain) {
        int fontH = fontHeights[size];

        int[] xs = {x, x + 4, x + 8};
        int[] ys = {(y + (fontH + 1) / 2) - fontH * 4 / 18, y + (fontH + 1) / 2, (y + (fontH + 1) / 2) + fontH * 4 / 18, (y + (fontH + 1) / 2) - fontH * 6 / 18};
        if (colorMain > 0) {
            g.setColor(colorMain);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[1] + 3, ys[0] + 3);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[1] + 3, ys[2] + 3);
            g.drawLine(xs[1] + 3, ys[0] + 3, xs[1] + 3, ys[2] + 3);
            g.drawLine(xs[1] + 3, ys[1] + 3, xs[2] + 3, ys[1] + 3);
            g.drawLine(xs[2] + 3, ys[3] + 3, xs[2] + 3, ys[1] + 3);
        }
        if (fillA > 0) {
            g.setColor(fillA);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[1] + 1, ys[0] + 1);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[1] + 1, ys[2] + 1);
            g.drawLine(xs[1] + 1, ys[0] + 1, xs[1] + 1, ys[2] + 1);
            g.drawLine(xs[1] + 1, ys[1] + 1, xs[2] + 1, ys[1] + 1);
            g.drawLine(xs[2] + 1, ys[3] + 1, xs[2] + 1, ys[1] + 1);
        }
        if (fillB > 0) {
            g.setColor(fillB);
            g.drawLine(xs[0], ys[1], xs[1], ys[0]);
            g.drawLine(xs[0], ys[1], xs[1], ys[2]);
            g.drawLine(xs[1], ys[0], xs[1], ys[2]);
            g.drawLine(xs[1], ys[1], xs[2], ys[1]);
            g.drawLine(xs[1], ys[1], xs[2], ys[1]);
            g.drawLine(xs[2], ys[3], xs[2], ys[1]);
        }
    }

    public final void drawCross(Graphics g, int x, int y, int size, int fillA, int fillB, int colorMain) {
        int fontH = fontHeights[size];

        int[] xs = {x, x + 4, x + 8};
        int[] ys = {(y + (fontH + 1) / 2) - fontH * 4 / 18, y + (fontH + 1) / 2, (y + (fontH + 1) / 2) + fontH * 4 / 18};
        if (colorMain > 0) {
            g.setColor(colorMain);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[1] + 3, ys[0] + 3);
            g.drawLine(xs[1] + 3, ys[0] + 3, xs[2] + 3, ys[1] + 3);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[2] + 3, ys[1] + 3);
            g.drawLine(xs[1] + 3, ys[1] + 3, xs[1] + 3, ys[2] + 3);
        }
        if (fillA > 0) {
            g.setColor(fillA);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[1] + 1, ys[0] + 1);
            g.drawLine(xs[1] + 1, ys[0] + 1, xs[2] + 1, ys[1] + 1);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[2] + 1, ys[1] + 1);
            g.drawLine(xs[1] + 1, ys[1] + 1, xs[1] + 1, ys[2] + 1);
        }
        if (fillB > 0) {
            g.setColor(fillB);
            g.drawLine(xs[0], ys[1], xs[1], ys[0]);
            g.drawLine(xs[1], ys[0], xs[2], ys[1]);
            g.drawLine(xs[0], ys[1], xs[2], ys[1]);
            g.drawLine(xs[1], ys[1], xs[1], ys[2]);
        }
    }

    public final void drawRoundedBox(Graphics g, int x, int y, int width, int height, int fillA, int fillB, int colorMain) {
        if (colorMain > 0) {
            g.setColor(colorMain);
            g.fillRoundRect(x - 2, y - 2, width + 4, height + 4, 4, 4);
        }
        if (fillA > 0) {
            g.setColor(fillA);
            g.fillRoundRect(x - 1, y - 1, width + 2, height + 2, 4, 4);
        }
        if (fillB > 0) {
            g.setColor(fillB);
            g.fillRoundRect(x, y + 2, width - 1, height - 1, 4, 4);
        }
    }

    public final void drawNameEntry(Graphics g, int frame, int step, boolean flag) {
        drawBackground(g);
        int unusedIndex = 0;
        this.drawTitleBar(g, GameView.texts[359], 0, 15);
        this.drawScrollingText(g, frame, GameView.texts[360], contentHeight);
        int lineH = fontHeights[1];
        int wWidth = fonts2[1].stringWidth("W");
        int nameWidth = fonts2[1].stringWidth(players[0].name);
        this.drawShadowedString(g, players[0].name, (screenWidth2 - nameWidth) / 2, 34, 1, 0, 16777215, -1);
        // blinking text cursor while the name can still grow
        if (pathStep % 5 < 2 && players[0].name.length() < maxNameLength) {
            this.drawTextCursor(g, (screenWidth2 - nameWidth) / 2 + nameWidth + 2, 34, 1, 0, 16777215, -1);
        }
        int gridTop = 34 + lineH;
        int unusedOffset = 0;
        int gridW = screenWidth2 - 7;
        int gridH = contentHeight - gridTop;

        layoutGrid(gridW, gridH);
        int cellW = gridW / charsPerRow * charsPerRow;
        int cellX = ((screenWidth2 - cellW) / 2) + ((cellW / charsPerRow - wWidth) / 2);
        int cellY = gridTop + (gridH / ((GameView.texts[358].length() + 3 + charsPerRow) / charsPerRow) - (lineH + 2)) / 2;

        this.drawRoundedBox(g,
                cursorPos % charsPerRow * (cellW / charsPerRow) + cellX,
                cursorPos / charsPerRow * (gridH / ((GameView.texts[358].length() + 3 + charsPerRow) / charsPerRow)) + cellY,
                wWidth,
                lineH,
                15662848,
                13425920,
                -1);

        // letters of the alphabet, then the three control keys
        for (int i = 0; i < GameView.texts[358].length() + 3; i++) {
            int bgColor = i == cursorPos ? 4473890 : 0;
            int fgColor = 16777215;
            int cornerRadius = 0;
            int cx = i % charsPerRow * (cellW / charsPerRow) + cellX;
            int cy = i / charsPerRow * (gridH / ((GameView.texts[358].length() + 3 + charsPerRow) / charsPerRow)) + cellY;
            if (i < GameView.texts[358].length() + 0) {
                this.drawShadowedString(g,
                        loaded && GameView.texts[358].charAt(i) != '\u00df' ? GameView.texts[358].substring(i, i + 1).toUpperCase() : GameView.texts[358].substring(i, i + 1).toLowerCase(),
                        cx,
                        cy,
                        1,
                        bgColor,
                        fgColor,
                        -1);
            } else {
                if (i == GameView.texts[358].length() + 0) {
                    this.drawWedge(g, cx, cy, 1, bgColor, fgColor, -1);
                } else if (i == GameView.texts[358].length() + 1) {
                    this.drawCross(g, cx, cy, 1, bgColor, fgColor, -1);
                } else if (i == GameView.texts[358].length() + 2 && players[0].name.length() > 0) {
                    this.drawChevron(g, cx, cy, 1, bgColor, fgColor, -1);
                }
            }
        }
    }

    public final void layoutGrid(int maxW, int gridH) {
        charsPerRow = maxW / (fonts2[1].stringWidth("W") + 4 + 2);
        charsPerRow = Math.max(charsPerRow, 6);
        charsPerRow = Math.min(charsPerRow, 8);
    }
}
