import com.mascotcapsule.micro3d.v3.AffineTrans;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameView {
    public static final short[] animationIds = { 280, 281, 279, 282, 275, 276, 277, 278, 284, 285, 283 };

    public static BitmapFont titleText = new BitmapFont();

    public static BitmapFont bodyText = new BitmapFont();

    public static Font[] fonts2 = new Font[4];
    public static int[] fontHeights = new int[4];
    public static Random random = new Random();

    public static final int[] keyMasks = {0x2010, 0x4040, 0x1004, 0x8100, 2, 8, 0x80, 0x200, 0x10420, 0x00000001, 0x00010020, 0x01000000, 0x02000000, 0x04000000, 0x08000000, 0x10000000, 0x20000000, 0x40000000};
    public static final byte[] slotDefaults = {0, 0, 0, 2, 2, 2, 2};
    public static int displayMode;
    public static int screenWidth2;
    public static int screenHeight;
    public static int keysHeld = 0;
    public static int keysPressed = 0;
    public static int keysReleased = 0;
    public static int aimX = 1;
    public static int aimY = 1;
    public static int frameCount = 0;
    public static byte[] saveBuffer = new byte[256];
    public static int finishPoint = 0;
    public static Image[] images = new Image[22];
    public static AffineTrans camera = new AffineTrans();
    public static int contentHeight = 0;
    public static int lineHeight = 0;
    public static int bossFlag = 0;
    public static int clearFlag = 0;
    public static int confirmFlag;
    public static int returnState = 0;
    public static int returnStep = 0;
    public static int backgroundMode;

    public static int courtIndex = 0;
    public static int prevTarget = 0;
    public static byte[] keyState = new byte[5];
    public static byte[] bonusFlags = new byte[8];
    public static String selectedName;
    public static boolean animating = true;
    public static int animOffset;

    public static short[] frameMap;
    public static int[] cursorX;
    public static int[] cursorY;
    public static byte[] byteTable;
    public static int currentMenu;
    public static int nextScreen;
    public static int replayFlag;
    public static int nextState;
    public static boolean flagD;
    public static int[] pairBufA;
    public static int[] pairBufB;
    public static int[] pairBufC;
    public static int[] pairBufD;
    public static int[][][] layerTable;
    public static short[][][] menuItems;
    public static byte[] bitData;
    public static short[] bitCounts;

    public static final void drawItem(Graphics graphics, int state, int item, boolean choices) {
        int unusedX = 0;
        int unusedY = 0;
        byte screen = byteTable[item];
        graphics.setClip(0, 0, screenWidth2, screenHeight);
        int itemsHeight = menuItems[screen].length * lineHeight;
        int top = Math.min((layerTable[screen][0][1] >> 1) + (layerTable[screen][0][1] >> 2), (contentHeight - itemsHeight) / 2);
        drawMenuItems(graphics, state, screen, top);
    }

    public final void activateItem(int input, int item, boolean press, boolean released) {
        showTeamMessage(5, 0);
        int unusedX = 0;
        int unusedY = 0;
        byte screen = byteTable[item];
        if (released) {
            switch (screen) {
                case 1:
                    if (currentMenu == 0) {
                        cursorY[screen] = 0;
                    }
                    break;

                case 4:
                    if (currentMenu == 0) {
                        cursorY[screen] = 0;
                    }
                    break;

                case 5:
                    if (currentMenu == 15) {
                        cursorY[screen] = 0;
                    }
                    break;

                case 7:
                case 9:
                    cursorY[screen] = 1 - saveBuffer[15];
                    break;

                case 8:
                case 10:
                    cursorY[screen] = 1 - saveBuffer[16];
                    break;

                case 12:
                    switch (courtIndex) {
                        case 0:
                            layerTable[12][0][0] = 6;
                            layerTable[12][1][0] = 518;
                    }
                    break;

                case 24:
                    cursorY[screen] = 1;
                    break;

                case 26:
                    cursorY[screen] = menuSelected;
            }
        }

        if (press) {
            int choice = showTeamMessage_state(screen);
            if (choice == -1) {
                return;
            }

            switch (screen) {
                case 1:
                    if (choice == 2 && saveBuffer[97] == 0) {
                        releaseModels();
                        loadCourtResources(randomInt(4));

                        while (processLoadQueue(finishPoint, finishPoint) != 0) {
                        }

                        assignModels();
                        courtIndex = 0;
                        int count = 0;

                        int slot;
                        for (slot = 0; slot < 20; slot++) {
                            if (saveBuffer[200 + slot] == 1) {
                                count++;
                            }
                        }

                        int pick = randomInt(count);
                        count = 0;

                        for (slot = 0; slot < 20; slot++) {
                            if (saveBuffer[200 + slot] == 1) {
                                if (count == pick) {
                                    prevTarget = slot;
                                }
                                count++;
                            }
                        }

                        prevTarget %= 20;
                        selectedName = texts[spriteIndexTable[prevTarget][0]];
                        keyState[0] = saveBuffer[20];
                        keyState[1] = saveBuffer[21];
                        keyState[2] = saveBuffer[22];
                        keyState[3] = saveBuffer[23];
                        keyState[4] = saveBuffer[24];
                        bonusFlags[0] = saveBuffer[90];
                        bonusFlags[1] = saveBuffer[91];
                        bonusFlags[2] = saveBuffer[92];
                        bonusFlags[3] = saveBuffer[93];
                        bonusFlags[4] = saveBuffer[94];
                        bonusFlags[5] = saveBuffer[95];
                        bonusFlags[6] = saveBuffer[96];
                    }
                    break;

                case 5:
                    if (cursorY[screen] == 2) {
                        if (backgroundMode == 2) {
                            returnState = 2;
                            returnStep = 0;
                        } else {
                            returnState = 4;
                        }

                        currentMenu = 14;
                        switch (courtIndex) {
                            case 0:
                                if (confirmFlag == 0) {
                                    nextScreen = 6;
                                } else {
                                    nextScreen = 18;
                                }
                                break;

                            case 1:
                                nextScreen = 15;
                                break;

                            default:
                                nextScreen = 6;
                        }

                        confirmFlag = 3;
                        nextState = -1;
                        frameCount = 0;
                    }
                    break;

                case 7:
                case 9:
                    byte newValue;
                    if ((newValue = (byte) (1 - cursorY[screen])) != saveBuffer[15]) {
                        saveBuffer[15] = newValue;
                        saveEvents();
                        requestMusicMute(newValue == 0);
                    }
                    break;

                case 8:
                case 10:
                    if ((newValue = (byte) (1 - cursorY[screen])) != saveBuffer[16]) {
                        saveBuffer[16] = newValue;
                        saveEvents();
                        refreshDisplay(3);
                    }
                    break;

                case 12:
                    if (choice == 0) {
                        setSlot(0, true);
                        if (returnState != 4) {
                            returnState = 4;
                        }
                    }
                    break;

                case 13:
                    if (choice == 0) {
                        setState(13);
                        confirmFlag = 0;
                    }
                    break;

                case 24:
                    if (choice == 0) {
                        long savedTime = readLong(saveBuffer, 30);
                        initEventTable();
                        if (savedTime < currentTime()) {
                            writeLong(savedTime, saveBuffer, 30);
                        }

                        saveEvents();
                    }
                    break;

                case 26:
                    if (cursorY[screen] < 5) {
                        menuSelected = cursorY[screen];
                        saveBuffer[201] = (byte) menuSelected;
                        saveEvents();
                        ((GameView)this).loadTexts(keyBitShifts[menuSelected]);
                    }
            }
        }
    }

    public final void drawPageSelector(Graphics g, int dir, boolean isActGfx) {
        g.setClip(0, 0, screenWidth2, screenHeight);
        drawPanel(g, 4, 8, screenWidth2 - 8, screenHeight - 16);
        g.setColor(16777215);
        setFont(g, 0);
        int unused = 0;
        int page = cursorX[3];
        BitmapFont font = new BitmapFont(0, 0, 8);
        int height = font.getHeight();
        int textTop = height * 3;
        int titleY = 8 + height / 2;
        font.drawCenteredText(g, screenWidth2, titleY, texts[2].toUpperCase(), 20);
        String label = new StringBuffer().append(texts[348]).append(" ").append(page + 1).toString();
        font.drawCenteredText(g, screenWidth2, titleY + height, label, 20);
        int labelWidth = font.getStringWidth(label);
        if (page > 0) {
            drawArrow(g, screenWidth2 / 2 - labelWidth / 2 - 2, titleY + height + height / 4, 1, height * 3 / 4, 16711680);
        }

        if (page < 4) {
            drawArrow(g, screenWidth2 / 2 + labelWidth / 2 + 2, titleY + height + height / 4, 3, height * 3 / 4, 16711680);
        }

        drawText(g, 12, 8 + textTop);
    }

    public final void drawPageText(int page) {
        BitmapFont font = new BitmapFont(0, 0, 8);
        font.color = 15269887;
        font.getHeight();
        int unused = 0;
        int footerHeight = font.getHeight() * 3;
        int textHeight = screenHeight - footerHeight - 16;
        int textWidth = screenWidth2 - 24;
        logBuffer.setLength(0);
        if (page == 0) {
            logBuffer.append('\n').append("<al>").append(texts[24]).append('\n').append('\n');
            appendKeyHelp(0, logBuffer, font, textWidth);
        } else {
            logBuffer.append(texts[frameMap[page - 1]]);
        }

        ((GameView)this).layoutText(logBuffer.toString(), font, screenWidth2 - 24, textHeight);
    }

    public final void updatePageSelect(int page, boolean state, boolean form) {
        showTeamMessage(-1, 0);
        if (form) {
            cursorX[3] = 0;
            drawPageText(cursorX[3]);
        }

        if (state) {
            if (GameView.isHeld(keyMasks[2])) {
                ((GameView)this).scrollUp();
            } else if (GameView.isHeld(keyMasks[3])) {
                ((GameView)this).scrollDown();
            } else {
                if ((keysPressed & keyMasks[0]) != 0 && (keysHeld & keyMasks[0]) == 0) {
                    --cursorX[3];
                    if (cursorX[3] < 0) {
                        cursorX[3] = 0;
                        nextScreen = 0;
                        nextState = 1;
                        ((GameView)this).clearLayout();
                    } else {
                        drawPageText(cursorX[3]);
                    }
                }

                if ((keysPressed & keyMasks[1]) != 0 && (keysHeld & keyMasks[1]) == 0) {
                    ++cursorX[3];
                    if (cursorX[3] >= frameMap.length) {
                        cursorX[3] = frameMap.length - 1;
                        nextScreen = 0;
                        nextState = -1;
                        ((GameView)this).clearLayout();
                    } else {
                        drawPageText(cursorX[3]);
                    }
                }
            }

            if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) {
                nextScreen = layerTable[3][0][0];
                nextState = 1;
            }
        }

    }

    public final void updateTransition() {
        if (replayFlag == 0 && currentMenu != nextScreen) {
            replayFlag = nextState;
            frameCount = 0;
            flagD = true;
        }

        if (!flagD) {
            currentMenu = nextScreen;
            replayFlag = 0;
            pairBufA[0] = 0;
            pairBufA[1] = 0;
        }

        boolean entering = flagD;
        if (replayFlag != 0) {
            dispatchMenuUpdate(nextScreen, true, 1, entering);
        } else {
            dispatchMenuUpdate(currentMenu, true, 0, entering);
        }

        flagD = false;
    }

    public final void dispatchMenuUpdate(int state, boolean press, int item, boolean released) {
        switch (state) {
            case 0:
                updateMenu(item, press, released);
                break;

            case 3:
                updatePageSelect(item, press, released);
                break;

            case 6:
                updateUpgradeScreen(item, press, released);
                break;

            case 15:
                handleTeamSelectInput(item, state, press, released);
                break;

            case 16:
                updateListInput(item, state, press, released);
                break;

            case 17:
                handleInput(item, state, press, released);
                break;

            case 18:
                updateSelectItem(item, state, press, released);
                break;

            case 19:
                updateGroupInput(item, state, press, released);
                break;

            case 20:
                updateCourtInput(item, state, press, released);
                break;

            case 21:
                updateNameEntry(item, state, press, released);
                break;

            default:
                activateItem(item, state, press, released);
        }

    }

    public final void drawCurrentScreen(Graphics graphics) {
        if (aimY != 8 && aimY != 17 ? nextState != 0 : replayFlag != 0) {
            drawMenuState(graphics, nextScreen, true, 1);
        } else {
            drawMenuState(graphics, currentMenu, true, 0);
        }

        if (bossFlag > 0) {
            drawMessageBox(graphics, 0, 0, 0, 0, texts[349], clearFlag);
        }

    }

    public final void drawMenuState(Graphics graphics, int state, boolean active, int item) {
        switch (state) {
            case 0:
                drawMenu(graphics, item, active);
                break;

            case 3:
                drawPageSelector(graphics, item, active);
                break;

            case 6:
                drawUpgradeScreen(graphics, item, active);
                break;

            case 15:
                drawTeamSelect(graphics, item, state, active);
                break;

            case 16:
                paintState(graphics, item, state, active);
                break;

            case 17:
                paintMenu(graphics, item, state, active);
                break;

            case 18:
                drawCourtSelect(graphics, item, state, active);
                break;

            case 19:
                drawDialog(graphics, item, state, active);
                break;

            case 20:
                drawStageSelect(graphics, item, state, active);
                break;

            case 21:
                drawBallView(graphics, item, state, active);
                break;

            default:
                drawItem(graphics, item, state, active);
        }

    }

    public final void drawBackground(Graphics graphics) {
        if (animating) {
            ++animOffset;
            if (animOffset >= images[14].getWidth()) {
                animOffset = 0;
            }

            int columns = (screenWidth2 + images[14].getWidth() * 2) / images[14].getWidth();
            int rows = (screenHeight + images[14].getHeight() * 2) / images[14].getHeight();

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    graphics.drawImage(images[14], col * images[14].getWidth() - animOffset, row * images[14].getWidth() + (animOffset - images[14].getHeight()), 20);
                }
            }

        } else {
            int x = (screenWidth2 - images[14].getWidth() * 2) / 2;
            int y = (screenHeight - images[14].getHeight() * 2) / 2;
            graphics.drawImage(images[14], x, y, 20);
            graphics.drawImage(images[14], x + images[14].getWidth(), y, 20);
            graphics.drawImage(images[14], x, y + images[14].getHeight(), 20);
            graphics.drawImage(images[14], x + images[14].getWidth(), y + images[14].getHeight(), 20);
        }
    }

    public final void drawScreen(Graphics graphics) {
        drawBackground(graphics);
        ((GameView)this).drawText(graphics, screenWidth2 / 40, screenHeight / 40);
    }

    public static final int computeScrollOffset(int index, int limit) {
        int offset = pairBufA[index];
        int steps = absolute(pairBufD[index] - limit) / 2;
        offset -= pairBufB[index] * steps;
        if (pairBufC[index] * pairBufB[index] < 0) {
            if (offset < 0) {
                offset = 0;
            }
        } else if (offset > 0) {
            offset = 0;
        }

        return offset;
    }

    // Angle of (a, b) measured from the b axis, 1024 per quarter turn; the lookup
    // table is built on first use from the packed bits in bitData.
    public static final int computeAngle(int a, int b) {
        int absB = Math.abs(b);
        int absA = Math.abs(a);
        if (bitCounts == null) {
            bitCounts = new short[(bitData.length << 3) + 1];
            short sum = 0;
            bitCounts[0] = 0;

            for (int bit = 0; bit < bitCounts.length - 1; bit++) {
                sum = (short) (sum + (bitData[bit >> 3] >> (bit & 7) & 1));
                bitCounts[bit + 1] = sum;
            }

            bitData = null;
        }

        if (absB > absA) {
            if (b == 0) {
                return 0;
            }
        } else if (a == 0) {
            return 0;
        }

        short ratioAngle;
        if (absB > absA) {
            ratioAngle = bitCounts[absA * (bitCounts.length - 1) / absB];
        } else {
            ratioAngle = bitCounts[absB * (bitCounts.length - 1) / absA];
        }

        if (b >= 0) {
            if (a >= 0) {
                return absB > absA ? 0 + ratioAngle : 1024 - ratioAngle;
            } else {
                return absB > absA ? 0 - ratioAngle : -1024 + ratioAngle;
            }
        } else if (a >= 0) {
            return absB > absA ? 2048 - ratioAngle : 1024 + ratioAngle;
        } else {
            return absB > absA ? -2048 + ratioAngle : -1024 - ratioAngle;
        }
    }

}
