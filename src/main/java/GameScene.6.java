import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameView {

    // Bitmap fonts
    public static BitmapFont largeText = new BitmapFont();
    public static BitmapFont bodyText = new BitmapFont();
    public static BitmapFont menuText = new BitmapFont();
    public static Font[] fonts = new Font[4];
    public static int[] fontHeights = new int[4];
    public static Random random = new Random();
    public static final short[] labelIds = {280, 281, 279, 282, 275, 276, 277, 278, 284, 285, 283};

    // Key bitmasks
    public static final int[] keyMasks = {8208, 16448, 4100, 33024, 2, 8, 128, 512, 66592, 1, 65568, 16777216, 33554432,
            67108864, 134217728, 268435456, 536870912, 1073741824};
    public static final String[] soundFiles = {"bgm1.mid", "bgm2.mid", "bgm3.mid", "PowerSmash_bounce2.mp3",
            "PowerSmash_hit.mp3", "PowerSmash_hit2.mp3", "PowerSmash_audience.mp3"};
    public static int baseWidth;
    public static int baseHeight;
    public static int screenWidth;
    public static int screenHeight;

    // Key state: keysPressed is the current frame, keysHeld the previous one
    public static int keysHeld = 0;
    public static int keysReleased = 0;
    public static int keysPressed = 0;

    // Game state machine
    public static int state = 1;
    public static int tickState = 1;
    public static int prevState = 1;
    public static int subState = 0;
    public static int returnMenu = -1;
    public static boolean stateInitialized = false;
    public static int stateFrames = 0;

    // Persistent save buffer
    public static byte[] saveData = new byte[256];
    public static Vector3D[] workVectors = new Vector3D[10];
    public static Image[] images = new Image[22];
    public static Image[] matchImages = new Image[20];
    public static ActionTable[] actionTables = new ActionTable[19];
    public static byte[][] resourceData = new byte[38][];
    public static AffineTrans viewTransform = new AffineTrans();
    public static int viewDistance = 400;
    public static int contentTop = 0;
    public static int contentHeight = 0;
    public static int menuItemHeight = 0;

    // Confirmation dialog
    public static int confirmState = 0;
    public static int confirmChoice = 0;

    // Game mode
    public static int gameMode;
    public static int matchType = 0;
    public static int matchTimer;
    public static Player[] players = new Player[4];
    public static Ball3D courtModel = new Ball3D();
    public static int blinkCounter = 0;
    public static boolean rallyStart = false;

    // Ball physics
    public static int bounceFrictionNum;
    public static int bounceFrictionDen;
    public static int bounceRestitutionNum;
    public static int bounceRestitutionDen;
    public static Vector3D ballVelocity;
    public static Vector3D ballSpin;
    public static int ballTimer;
    public static int ballHolder;
    public static int gravity;
    public static int bounceCount;
    public static int ballImpact;
    public static int ballFrames;
    public static boolean ballOnGround;

    // Predicted ball trajectory (ring buffer of 100 points)
    public static short[] trajectoryPoints;
    public static int trajectoryHead;
    public static int trajectoryTail;
    public static int trajectoryBounces;
    public static Vector3D trajectoryPosition;
    public static Vector3D trajectoryVelocity;
    public static Figure ballFigure;
    public static int bounceEffect;
    public static Ball3D ball;

    // Skill levels and results screen
    public static byte[] skillLevels;
    public static byte[] previousSkillLevels;
    public static long stateStartTime;
    public static short[] skillNameIds;
    public static int titleFrame;
    public static int[] skillGains;
    public static byte[] displaySkillLevels;
    public static byte[] skillPercents;
    public static byte[] skillLevelUp;
    public static byte[] skillMessageTimer;
    public static byte[] skillBlink;

    // Menu
    public static int[] cursorY;
    public static int currentScreen;
    public static int nextScreen;
    public static int screenPending;
    public static short[][][] menuLayouts;

    public static final void updateBall() {
        bounceEffect = 0;
        if (ballHolder != -1) {
            ballOnGround = false;
            return;
        }
        if (applyPhysics(ball.xyz, ballVelocity)) {
            ballImpact = ballImpact * bounceFrictionNum / bounceFrictionDen;
            bounceCount++;
            if (!ballOnGround && ballImpact > 10) {
                spawnParticles(ball.xyz.x, 0, ball.xyz.z, 0, 40, 0, 7, 20);
                bounceEffect = 1;
                if (gameMode != 3 && matchType != 13 && bounceCount <= 1) {
                    playSound(0, 3, 1);
                }
            }
            ballOnGround = true;
        } else {
            ballOnGround = false;
        }
        // Keep the ball inside the court walls
        if (ball.xyz.z < -5300 && ballVelocity.z < 0) {
            ball.xyz.z = -5300;
            ballVelocity.z = -(ballVelocity.z * 50) / 100;
            ballVelocity.z = clamp(ballVelocity.z, -30, 30);
            bounceCount++;
        }
        if (ball.xyz.z > 5300 && ballVelocity.z > 0) {
            ball.xyz.z = 5300;
            ballVelocity.z = -(ballVelocity.z * 50) / 100;
            ballVelocity.z = clamp(ballVelocity.z, -30, 30);
            bounceCount++;
        }
        if (ball.xyz.x < -3100 && ballVelocity.x < 0) {
            ball.xyz.x = -3100;
            ballVelocity.x = -(ballVelocity.x * 50) / 100;
            ballVelocity.x = clamp(ballVelocity.x, -30, 30);
            bounceCount++;
        }
        if (ball.xyz.x > 3100 && ballVelocity.x > 0) {
            ball.xyz.x = 3100;
            ballVelocity.x = -(ballVelocity.x * 50) / 100;
            ballVelocity.x = clamp(ballVelocity.x, -30, 30);
            bounceCount++;
        }
        ball.worldTransform.reset();
        ball.worldTransform.setTranslation(ball.xyz.x, ball.xyz.y, ball.xyz.z);
        ball.worldTransform.setRotation(ball.rotation.y, ball.rotation.x, ball.rotation.z);
        ball.rotation.x += ballSpin.x;
        ball.rotation.y += ballSpin.y;
        ball.rotation.z += ballSpin.z;
        ball.rotation.x = ball.rotation.x & 0xfff;
        ball.rotation.y = ball.rotation.y & 0xfff;
        ball.rotation.z = ball.rotation.z & 0xfff;
        ballTimer--;
        ballFrames++;
        if (bounceCount != 0) {
            rallyStart = false;
        }
    }

    // Moves a point by its velocity under gravity; returns true when it bounces off the ground.
    public static final boolean applyPhysics(Vector3D position, Vector3D velocity) {
        position.x += velocity.x;
        position.y += velocity.y;
        position.z += velocity.z;
        velocity.y -= gravity;
        if (position.y < 10 && velocity.y < 0) {
            position.y = 10;
            velocity.y = velocity.y * bounceRestitutionNum / bounceRestitutionDen;
            if (velocity.y > 70) {
                velocity.y = 70;
            }
            velocity.x = velocity.x * bounceFrictionNum / bounceFrictionDen;
            velocity.z = velocity.z * bounceFrictionNum / bounceFrictionDen;
            return true;
        }
        return false;
    }

    // Advances the predicted trajectory by the given number of steps.
    public static final void predictTrajectory(int steps) {
        for (int step = 0; step < steps; step++) {
            if (applyPhysics(trajectoryPosition, trajectoryVelocity)) {
                trajectoryBounces++;
            }
            int index = (trajectoryHead % 100) * 4;
            trajectoryPoints[index + 0] = (short) trajectoryPosition.x;
            trajectoryPoints[index + 1] = (short) trajectoryPosition.y;
            trajectoryPoints[index + 2] = (short) trajectoryPosition.z;
            trajectoryPoints[index + 3] = 0;
            if (trajectoryPosition.y < 800 && trajectoryBounces < 2) {
                trajectoryPoints[index + 3] = 1;
            }
            trajectoryHead++;
            if (trajectoryHead % 100 == trajectoryTail) {
                trajectoryTail++;
                trajectoryTail %= 100;
                return;
            }
        }
    }

    public static final void drawFigure(Graphics3D graphics3d) {
        int savedHeight = ball.worldTransform.m13;
        ball.worldTransform.m13 = 0;
        Ball3D.projectionMatrix.multiply(viewTransform, ball.worldTransform);
        Ball3D.layout.setAffineTrans(Ball3D.projectionMatrix);
        graphics3d.drawFigure(ballFigure, 0, 0, Ball3D.layout, Ball3D.effects[2]);
        ball.worldTransform.m13 = savedHeight;
    }

    public static final void applySaveData() {
        for (int i = 0; i < skillLevels.length; i++) {
            skillLevels[i] = saveData[20 + i];
        }
        GameView.requestMusicMute(saveData[15] == 0);
    }

    public static final void loadTitleImages() {
        System.gc();
        enqueueLoad(4, 5, "title00", -1, -1, 1);
        enqueueLoad(4, 7, "bar", -1, -1, 1);
        enqueueLoad(4, 15, "button", -1, -1, 1);
        enqueueLoad(4, 16, "hyousyou", -1, -1, 1);
        enqueueLoad(4, 17, "trophy", -1, -1, 1);
        enqueueLoad(4, 18, "trophy_s", -1, -1, 1);
        enqueueLoad(4, 19, "trophy_b", -1, -1, 1);
        enqueueLoad(4, 20, "training", -1, -1, 1);
        System.gc();
    }

    public final void updateState() {
        tickState = state;
        switch (state) {
            case 1:
                showTeamMessage(-1, -1);
                if (!stateInitialized) {
                    stateInitialized = true;
                    initSystem();
                    setLoadingProgress(0);
                    enqueueLoad(4, 4, "segalogo", -1, -1, 1);
                    enqueueLoad(4, 21, "ifonelogo", -1, -1, 1);
                    enqueueLoad(4, 14, "wallpaper", -1, -1, 1);
                }
                // Finish all queued loads before showing the logos
                while (loadStep(0, 0) != 0) {}
                setState(2);
                stateInitialized = false;
                saveData[5]--;
                saveEvents();
                return;
            case 2:
                if (!stateInitialized) {
                    stateInitialized = true;
                    stateStartTime = System.currentTimeMillis();
                }
                if (stateStartTime + 3000L >= System.currentTimeMillis()
                        && ((keysPressed & keyMasks[14]) == 0 || (keysHeld & keyMasks[14]) != 0)
                        && ((keysPressed & keyMasks[10]) == 0 || (keysHeld & keyMasks[10]) != 0)) {
                    showTeamMessage(3, -1);
                    return;
                }
                showTeamMessage(-1, -1);
                images[4] = null;
                System.gc();
                setState(3);
                return;
            case 3:
                if (!stateInitialized) {
                    stateInitialized = true;
                    stateStartTime = System.currentTimeMillis();
                }
                if (stateStartTime + 3000L >= System.currentTimeMillis()
                        && ((keysPressed & keyMasks[14]) == 0 || (keysHeld & keyMasks[14]) != 0)
                        && ((keysPressed & keyMasks[10]) == 0 || (keysHeld & keyMasks[10]) != 0)) {
                    showTeamMessage(3, -1);
                    return;
                }
                showTeamMessage(-1, -1);
                images[21] = null;
                System.gc();
                setState(4);
                return;
            case 4:
                showTeamMessage(-1, -1);
                if (!stateInitialized) {
                    stateInitialized = true;
                    loadSystemData();
                }
                if (loadStep(20, 50) == 0) {
                    setLoadingProgress(50);
                    setState(5);
                    return;
                }
                break;
            case 5:
                showTeamMessage(-1, -1);
                if (!stateInitialized) {
                    stateInitialized = true;
                    loadTitleData();
                    loadTitleImages();
                }
                if (loadStep(50, 80) == 0) {
                    setLoadingProgress(80);
                    setState(6);
                    return;
                }
                break;
            case 6:
                showTeamMessage(-1, -1);
                if (!stateInitialized) {
                    stateInitialized = true;
                    loadCourtData();
                }
                if (loadStep(80, 95) == 0) {
                    setLoadingProgress(95);
                    setState(7);
                    return;
                }
                break;
            case 7:
                showTeamMessage(-1, -1);
                if (!stateInitialized) {
                    stateInitialized = true;
                    gameMode = 3;
                    matchType = 0;
                    initGameData();
                    initMenuData();
                }
                setLoadingProgress(100);
                setState(8);
                return;
            case 8:
                if (prevState != 8 && !stateInitialized) {
                    stateInitialized = true;
                    openMenu(0, true);
                }
                updateTitleMenu();
                return;
            case 9:
                showTeamMessage(-1, 0);
                if (isHeld(keyMasks[2])) {
                    scrollUp();
                }
                if (isHeld(keyMasks[3])) {
                    scrollDown();
                }
                if ((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0
                        || (keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) {
                    setState(8);
                    clearLayout();
                    return;
                }
                break;
            case 11:
                showTeamMessage(-1, -1);
                // Convert stored experience into skill levels
                for (int skill = 0; skill < 5; skill++) {
                    int points = readShort(saveData, 39 + skill * 2);
                    byte level;
                    if ((level = saveData[20 + skill]) < 20) {
                        while (true) {
                            if (level >= 20) {
                                points = 0;
                                break;
                            }
                            if (points < levelUpPoints[skill][level]) {
                                break;
                            }
                            points -= levelUpPoints[skill][level];
                            level++;
                        }
                        writeShort(points, saveData, 39 + skill * 2);
                        saveData[20 + skill] = level;
                    } else {
                        writeShort(0, saveData, 39 + skill * 2);
                    }
                }
                for (int skill = 0; skill < 5; skill++) {
                    skillGains[skill] = 0;
                    displaySkillLevels[skill] = saveData[20 + skill];
                    skillPercents[skill] = (byte) (readShort(saveData, 39 + skill * 2) * 100
                            / levelUpPoints[skill][displaySkillLevels[skill]]);
                    skillLevelUp[skill] = 0;
                    skillMessageTimer[skill] = 0;
                    skillBlink[skill] = 0;
                }
                gameMode = 2;
                setState(13);
                return;
            case 12:
                showTeamMessage(-1, -1);
                gameMode = 0;
                setState(13);
                return;
            case 13:
                showTeamMessage(-1, -1);
                loadCourtData();
                setLoadingProgress(0);
                setState(14);
                if (prevState != 8 && !stateInitialized) {
                    stateInitialized = true;
                    openMenu(0, true);
                    return;
                }
                break;
            case 14:
                showTeamMessage(-1, -1);
                if (loadStep(1, 100) == 0) {
                    initGameData();
                    for (int skill = 0; skill < 5; skill++) {
                        previousSkillLevels[skill] = saveData[20 + skill];
                    }
                    matchType = 1;
                    stateFrames = 0;
                    setState(15);
                    return;
                }
                break;
            case 15:
                showTeamMessage(3, -1);
                updateMatch();
                if (stateFrames <= 30
                        && ((keysPressed & keyMasks[10]) == 0 || (keysHeld & keyMasks[10]) != 0)
                        && ((keysPressed & keyMasks[14]) == 0 || (keysHeld & keyMasks[14]) != 0)) {
                    break;
                }
                for (int i = 0; i < 10; i++) {
                    matchImages[i] = null;
                }
                resetAndClear();
                matchType = 0;
                initMenuData();
                setState(16);
                return;
            case 16:
                updateMatch();
                return;
            case 17:
                showTeamMessage(-1, -1);
                updateMatch();
                updateTitleMenu();
                return;
            case 18:
                showTeamMessage(5, -1);
                if ((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0
                        || (keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0) {
                    closeNotice();
                    if (returnMenu >= 0) {
                        openMenu(returnMenu, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void paintScene(Graphics graphics) {
        switch (state) {
            case 1:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                return;
            case 2: {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                int x = (screenWidth - images[4].getWidth()) / 2;
                int y = (screenHeight - images[4].getHeight()) / 2;
                graphics.drawImage(images[4], x, y, 20);
                return;
            }
            case 3: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                int x = (screenWidth - images[21].getWidth()) / 2;
                int y = (screenHeight - images[21].getHeight()) / 2;
                graphics.drawImage(images[21], x, y, 20);
                return;
            }
            case 4: {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                drawLoading(graphics);
                return;
            }
            case 5:
            case 6:
            case 7: {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                drawLoading(graphics);
                return;
            }
            case 8: {
                int screen;
                if (screenPending != 0) {
                    screen = nextScreen;
                } else {
                    screen = currentScreen;
                }
                if (screen == 0) {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, screenWidth, screenHeight);
                } else {
                    drawBackground(graphics);
                }
                drawMenu(graphics);
                return;
            }
            case 9:
                drawPauseScreen(graphics);
                return;
            case 11:
            case 12:
                return;
            case 13:
            case 14: {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, screenWidth, screenHeight);
                drawLoading(graphics);
                return;
            }
            case 15:
                drawHud(graphics);
                return;
            case 16: {
                drawHud(graphics);
                if (gameMode == 2) {
                    // Skill results: title box, five skill bars and a level-up message
                    blinkCounter++;
                    if (blinkCounter > 20) {
                        blinkCounter = 0;
                    }
                    int messageWidth = 0;
                    for (int i = 0; i < skillNameIds.length; i++) {
                        messageWidth = Math.max(messageWidth,
                                menuText.getStringWidth(texts[skillNameIds[i]].toUpperCase() + "!"));
                    }
                    String title = texts[104].toUpperCase();
                    int titleWidth = bodyText.getStringWidth(title.toUpperCase());
                    int nameWidth = 0;
                    for (int i = 0; i < skillNameIds.length; i++) {
                        nameWidth = Math.max(nameWidth, bodyText.getStringWidth(texts[skillNameIds[i]].toUpperCase()) + 2);
                    }
                    int barWidth = Math.min(nameWidth, screenWidth / 6);
                    int rowWidth = 2 + nameWidth + 2 + barWidth + 2;
                    int boxWidth = Math.max(Math.max(rowWidth, titleWidth), messageWidth);
                    int headerHeight = menuText.getHeight() + 1 + 1;
                    int rowBackWidth = nameWidth + 2 + barWidth;
                    int rowHeight = bodyText.getHeight() + 1 + 1;
                    graphics.setColor(0);
                    graphics.drawRect(3, 2, boxWidth, headerHeight);
                    graphics.setColor(3809824);
                    graphics.fillRect(4, 3, boxWidth - 1, headerHeight - 1);
                    graphics.setColor(0);
                    graphics.drawLine(3, 2 + headerHeight + 1, 3 + boxWidth, 2 + headerHeight + 1);
                    for (int row = 0; row < 5; row++) {
                        graphics.fillRect(5, 2 + headerHeight + 0 + row * (rowHeight + 0) + rowHeight / 3, rowBackWidth,
                                rowHeight / 3);
                    }
                    int gaugeHeight = Math.min(rowHeight / 3 - 2, 3);
                    graphics.setColor(8026746);
                    for (int row = 0; row < 5; row++) {
                        graphics.drawLine(5 + nameWidth + 2, 2 + headerHeight + 0 + row * (rowHeight + 0) + rowHeight / 3 + 1,
                                5 + nameWidth + 2,
                                2 + headerHeight + 0 + row * (rowHeight + 0) + rowHeight / 3 + 1 + gaugeHeight);
                        graphics.drawLine(5 + nameWidth + 2 + barWidth - 2,
                                2 + headerHeight + 0 + row * (rowHeight + 0) + rowHeight / 3,
                                5 + nameWidth + 2 + barWidth - 2,
                                2 + headerHeight + 0 + row * (rowHeight + 0) + rowHeight / 3 + 1 + gaugeHeight);
                        graphics.drawLine(5 + nameWidth + 2,
                                2 + headerHeight + 0 + row * (rowHeight + 0) + rowHeight / 3 + 1 + gaugeHeight,
                                5 + nameWidth + 2 + barWidth - 2,
                                2 + headerHeight + 0 + row * (rowHeight + 0) + rowHeight / 3 + 1 + gaugeHeight);
                    }
                    graphics.setColor(16777215);
                    for (int row = 0; row < 5; row++) {
                        bodyText.drawText(graphics, texts[skillNameIds[row]].toUpperCase(), 8,
                                2 + headerHeight + 0 + row * (rowHeight + 0));
                    }
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    graphics.setColor(16776883);
                    for (int row = 0; row < 5; row++) {
                        if (skillLevelUp[row] != 0 && skillBlink[row] != 0) {
                            if ((skillBlink[row] & 2) == 0) {
                                graphics.fillRect(5 + nameWidth + 2 + 1,
                                        2 + headerHeight + 0 + row * (rowHeight + 0) + rowHeight / 3 + 1,
                                        skillPercents[row] * (barWidth - 3) / 100, gaugeHeight - 1);
                            }
                            skillBlink[row]--;
                            if (skillBlink[row] <= 0) {
                                skillBlink[row] = 0;
                            }
                        } else {
                            graphics.fillRect(5 + nameWidth + 2 + 1,
                                    2 + headerHeight + 0 + row * (rowHeight + 0) + rowHeight / 3 + 1,
                                    skillPercents[row] * (barWidth - 3) / 100, gaugeHeight - 1);
                        }
                        graphics.setClip(0, 0, screenWidth, screenHeight);
                    }
                    // Show the level-up message of the skill with the lowest remaining timer
                    int lowestTimer = 999;
                    int messageRow = -1;
                    for (int row = 0; row < 5; row++) {
                        if (skillLevelUp[row] != 0 && skillMessageTimer[row] < lowestTimer) {
                            lowestTimer = skillMessageTimer[row];
                            messageRow = row;
                        }
                    }
                    graphics.setColor(16777215);
                    if (messageRow != -1) {
                        if (skillLevelUp[messageRow] != 0) {
                            if ((skillMessageTimer[messageRow] & 8) != 0) {
                                String message = texts[skillNameIds[messageRow]].toUpperCase() + "!";
                                int messageW = menuText.getStringWidth(message);
                                menuText.drawText(graphics, message, (boxWidth - messageW) / 2 + 3, 4);
                                graphics.setClip(0, 0, screenWidth, screenHeight);
                            }
                            skillMessageTimer[messageRow] -= 2;
                            if (skillMessageTimer[messageRow] <= 0) {
                                skillLevelUp[messageRow] = 0;
                                skillMessageTimer[messageRow] = 0;
                                skillBlink[messageRow] = 0;
                                return;
                            }
                        }
                        break;
                    }
                    bodyText.drawText(graphics, title, (boxWidth - titleWidth) / 2 + 3, 2);
                    graphics.setClip(0, 0, screenWidth, screenHeight);
                    return;
                }
                break;
            }
            case 17:
                drawHud(graphics);
                drawMenu(graphics);
                return;
            case 18: {
                drawBackground(graphics);
                int titleHeight = fontHeights[2];
                int rowHeight = (screenHeight - titleHeight * 2) / 7;
                int titleY = rowHeight * 2;
                int stringWidth = fonts[2].stringWidth(texts[365]);
                int titleX = (screenWidth - stringWidth) / 2 + computeScrollOffset(0, titleY);
                int frameWidth = stringWidth + 24;
                initWaveTables(graphics, titleHeight);
                drawWaveCached(graphics, (screenWidth - frameWidth) / 2, titleY, frameWidth, titleHeight, true);
                drawShadowedString(graphics, texts[365], titleX, titleY, 2, 16777215, 0, -1);
                drawScrollingText(graphics, 0, texts[366], contentHeight);
                break;
            }
            default:
                break;
        }
    }

    public final void paintBanner(Graphics graphics, int selection, boolean unused) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        int menuHeight = menuLayouts[0].length * menuItemHeight;
        int gap = Math.max(0, (contentHeight - fonts[0].getHeight() - menuHeight - images[5].getHeight()) / 5);
        int top = gap;
        graphics.drawImage(images[5], (screenWidth - images[5].getWidth()) / 2, top, 20);
        int menuTop = top + (images[5].getHeight() + 3 + gap + gap);
        graphics.setColor(16777215);
        drawMenuItems(graphics, selection, 0, menuTop);
        int footerY = contentHeight - fonts[0].getHeight();
        if (fonts[0].stringWidth(texts[357]) < screenWidth) {
            drawCenteredString(graphics, texts[357], computeScrollOffset(selection, footerY), footerY, 0, 0, 16777215, -1);
        }
        titleFrame++;
    }

    public final void updateMenu(int menuIndex, boolean checkSelection, boolean resetCursor) {
        if (resetCursor) {
            cursorY[0] = 0;
        }
        if (confirmState > 0) {
            showTeamMessage(5, 0);
            if ((keysPressed & keyMasks[0]) != 0) {
                confirmChoice = 0;
            }
            if ((keysPressed & keyMasks[1]) != 0) {
                confirmChoice = 1;
            }
            if (confirmState != 2) {
                confirmState = 2;
                return;
            }
            if (isJustPressed(keyMasks[10]) || (keysPressed & keyMasks[16]) != 0 && (keysHeld & keyMasks[16]) == 0) {
                if (0 == confirmChoice) {
                    saveEvents();
                    resetAndClear();
                    GameView.setScreen(-9);
                } else {
                    confirmState = 0;
                    confirmChoice = 0;
                }
            }
            if ((keysPressed & keyMasks[11]) != 0 && (keysHeld & keyMasks[11]) == 0) {
                confirmState = 0;
                confirmChoice = 0;
                return;
            }
        } else {
            showTeamMessage(5, 4);
            if (checkSelection && activateMenu(0) != -1 && nextScreen == 1 && saveData[198] == 0) {
                nextScreen = 20;
            }
        }
    }
}
