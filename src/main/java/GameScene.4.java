import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameView {
    public static BitmapFont titleText = new BitmapFont();
    public static BitmapFont bodyText = new BitmapFont();
    public static Font[] fonts = new Font[4];
    public static final short[] animationIds = {280, 281, 279, 282, 275, 276, 277, 278, 284, 285, 283};
    public static final int[] keyMasks = {8208, 16448, 4100, 33024, 2, 8, 128, 512, 66592, 1, 65568, 16777216, 33554432,
            67108864, 134217728, 268435456, 536870912, 1073741824};
    public static final String[] soundFiles = {"bgm1.mid", "bgm2.mid", "bgm3.mid", "PowerSmash_bounce2.mp3",
            "PowerSmash_hit.mp3", "PowerSmash_hit2.mp3", "PowerSmash_audience.mp3"};
    public static final byte[] soundTypes = {0, 0, 0, 2, 2, 2, 2};
    public static int currentSound;
    public static int keysHeld = 0;
    public static int inputFlags = 0;
    public static int keysPressed = 0;
    public static int keysReleased = 0;
    public static int aimX = 1;
    public static int viewMode = 1;
    public static int menuCursor = 0;
    public static int pendingScreen = -1;
    public static boolean isGamePaused = false;
    public static int stateTimer = 0;
    public static byte[] saveData = new byte[256];
    public static Transform3D[] trailPositions = new Transform3D[10];
    public static Vector3D[] trailPointsViews = new Vector3D[10];
    public static int[] sharedCounter = new int[1];
    public static int[] timers = new int[3];
    public static int courtIndex = 0;
    public static int[][] table = {{40, 40, 0, 180, 0, 195, 15, 0}, {20, 20, 0, 180, 0, 195, 15, 0},
            {20, 20, 0, 160, 0, 175, 15, 0}, {100, 100, 0, 160, 0, 175, 15, 0}};
    public static Figure[] figures = new Figure[13];
    public static Texture[] textures = new Texture[6];
    public static Image[] images = new Image[22];
    public static byte[][] bitmaps = new byte[38][];
    public static int roundCounter = 0;
    public static int gameMode;
    public static int matchState = 0;
    public static int serveCount = 0;
    public static int savedState;
    public static int savedTimer;
    public static Player2[] players = new Player2[4];
    public static Scene3D courtScene = new Scene3D();
    public static Scene3D netFigure = new Scene3D();
    public static Scene3D backdropScene = new Scene3D();
    public static Scene3D shadow = new Scene3D();
    public static Scene3D netScene = new Scene3D();
    public static int careerMode = 0;
    public static byte[] activeRight = new byte[5];
    public static byte[] activeLeft = new byte[8];
    public static String selectedName;
    public static int cooldown = 0;
    public static byte[][] tileTable = {{0, 0}, {5, 0}, {15, 0}, {8, 0}, {18, 0}};
    public static int cursorA;
    public static int cursorB;
    public static int dmgD;
    public static int[] setWins;
    public static int[] prevScores;
    public static int[] levelC;
    public static byte[][] levelData;
    public static int winner;
    public static int bounceY;
    public static int[][] cameraPathTable;
    public static int cameraPathWriteIndex;
    public static int cameraPathPlayIndex;
    public static int cameraPathStartIndex;
    public static int cameraPathEndIndex;
    public static int lastIndexA;
    public static int lastIndexB;
    public static int cameraMode;
    public static int serveStreak;
    public static byte[] nameBuffer;
    public static int courtParamX;
    public static int courtParamY;
    public static int courtParamZ;
    public static int courtParamW;
    public static int[][] savedSettings;
    public static boolean playerLookChanged;
    public static boolean opponentLookChanged;
    public static int ballSide;
    public static int serveSide;
    public static int bounceCount;
    public static int rallyCount;
    public static Figure targetFigure;
    public static boolean ballOut;
    public static int chainCount;
    public static Scene3D ball;
    public static int tournamentRound;
    public static int tournamentIndex;
    public static int currentMenu;
    public static int nextScreen;
    public static int transitionDirection;
    public static int[][] courtParams;

    public static final String readName() {
        int length;
        for (length = 0; length < 8 && saveData[6 + length] != 0; length++) {

        }
        for (int i = 0; i < length; i++) {
            nameBuffer[i] = saveData[6 + i];
        }
        String trim = new String(nameBuffer, 0, length);
        trim = trim.trim();
        return trim.length() == 0 ? texts[361] : trim;
    }

    public static final void setupCharacters() {
        System.gc();
        figures[0].setTexture(textures[1]);
        figures[2].setTexture(textures[1]);
        figures[3].setTexture(textures[1]);
        figures[12].setTexture(textures[1]);
        figures[1].setTexture(textures[1]);
        figures[4].setTexture(textures[1]);
        figures[5].setTexture(textures[1]);
        figures[6].setTexture(textures[1]);
        for (int i = 0; i < 4; i++) {
            if (i % 2 == 0) {
                players[i] = new Player2(i);
            }
        }
        loadSlotTextures(0);
        loadSlotTextures(2);
        Player2.sharedFigure = figures[5];
        targetFigure = figures[6];
        for (int i = 0; i < 4; i++) {
            if (i % 2 == 0) {
                players[i].homePosition.x = ((i % 2) * 1000) - 500;
                players[i].homePosition.y = 0;
                players[i].homePosition.z = ((i % 2) * 1000) - 500;
                players[i].setPosition(players[i].homePosition.x, players[i].homePosition.y, players[i].homePosition.z, 0);
                players[i].setAction(1, 0);
                if (i == 0) {
                    players[i].name = readName();
                } else {
                    players[i].name = texts[361];
                }
            }
        }
        System.gc();
        ball = new Scene3D();
        ball.figure = figures[4];
        courtScene = new Scene3D();
        courtScene.figure = figures[0];
        netFigure = new Scene3D();
        netFigure.figure = figures[2];
        shadow = new Scene3D();
        shadow.figure = figures[3];
        netScene = new Scene3D();
        netScene.figure = figures[12];
        backdropScene = new Scene3D();
        backdropScene.figure = figures[1];
        cameraPathTable = new int[100][20];
        System.gc();
    }

    public static final void setAppearance(int slot, int model, int headVariant, int upperIndex, int lowerIndex,
            int gearIndex, int shoeIndex) {
        byte upperStyle = styleTable[0][upperIndex];
        byte lowerStyle = styleTable[1][lowerIndex];
        if (model < 6) {
            enqueueLoad(1, 7 + slot, new StringBuffer().append("man0").append(model / 3 == 0 ? 0 : 5).toString(), -1, -1, 1);
        } else {
            enqueueLoad(1, 7 + slot, new StringBuffer().append("man1").append((model - 6) / 3 == 0 ? 0 : 5).toString(), -1, -1, 1);
        }
        if (model < 6) {
            enqueueLoad(9, 1 + slot, "i00.pat", 0 + headVariant, -1, 1);
            enqueueLoad(9, 34 + slot, "i05.pat", 0 + headVariant, -1, 1);
        } else {
            enqueueLoad(9, 1 + slot, "i00.pat", 3 + headVariant, -1, 1);
            enqueueLoad(9, 34 + slot, "i05.pat", 3 + headVariant, -1, 1);
        }
        enqueueLoad(9, 21 + slot, "i01.pat", upperStyle / 5, -1, 1);
        enqueueLoad(9, 22 + slot, "i02.pat", lowerStyle / 5, -1, 1);
        if (gearIndex < 4) {
            enqueueLoad(9, 25 + slot, "i03.pat", 0, -1, 1);
        } else {
            enqueueLoad(9, 25 + slot, "i03.pat", 1 + (gearIndex - 4) / 3, -1, 1);
        }
        if (shoeIndex < 4) {
            enqueueLoad(9, 29 + slot, "i04.pat", 0, -1, 1);
        } else {
            enqueueLoad(9, 29 + slot, "i04.pat", 1 + (shoeIndex - 4) / 3, -1, 1);
        }
        if (model < 6) {
            enqueueLoad(10, 5 + slot, "paldb2.dat", 0, 256, 2);
        } else {
            enqueueLoad(10, 5 + slot, "paldb2.dat", 0, 256, 2);
        }
        enqueueLoad(10, 9 + slot, "paldb2.dat", (256 * upperStyle) + 256, 256, 2);
        enqueueLoad(10, 10 + slot, "paldb2.dat", (128 * lowerStyle) + 13056, 128, 2);
        enqueueLoad(10, 13 + slot, "paldb2.dat", (80 * gearIndex) + 14336, 80, 2);
        enqueueLoad(10, 14 + slot, "paldb2.dat", (64 * shoeIndex) + 15136, 64, 2);
        savedSettings[slot][0] = model;
        savedSettings[slot][1] = headVariant;
        savedSettings[slot][2] = upperStyle;
        savedSettings[slot][3] = lowerStyle;
        savedSettings[slot][4] = gearIndex;
        savedSettings[slot][5] = shoeIndex;
    }

    public static final void clearSlot(int i) {
        textures[2 + i] = null;
        figures[7 + i] = null;
        players[i].figure = null;
        System.gc();
    }

    public static final void loadSlotTextures(int i) {
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[1 + i], 32, 32, 64, 0, 1);
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[34 + i], 32, 32, 64, 64, 1);
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[21 + i], 32, 32, 0, 64, 1);
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[22 + i], 36, 36, 0, 28, 0);
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[25 + i], 28, 64, 36, 0, 0);
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[29 + i], 36, 28, 0, 0, 0);
        copyBitmapRows(bitmaps[0], bitmaps[5 + i], 64, 0);
        copyBitmapRows(bitmaps[0], bitmaps[9 + i], 64, 64);
        copyBitmapRows(bitmaps[0], bitmaps[10 + i], 32, 144);
        copyBitmapRows(bitmaps[0], bitmaps[13 + i], 20, 208);
        copyBitmapRows(bitmaps[0], bitmaps[14 + i], 16, 228);
        textures[2 + i] = null;
        System.gc();
        textures[2 + i] = new Texture(bitmaps[0], true);
        bitmaps[1 + i] = null;
        bitmaps[34 + i] = null;
        bitmaps[5 + i] = null;
        bitmaps[9 + i] = null;
        bitmaps[10 + i] = null;
        bitmaps[13 + i] = null;
        bitmaps[14 + i] = null;
        figures[7 + i].setTexture(textures[2 + i]);
        players[i].figure = figures[7 + i];
        System.gc();
    }

    public static final void loadSavedSlots() {
        cameraMode = 0;
        resetParticles();
        serveSide = 0;
        courtParamX = courtParams[saveData[18]][0];
        courtParamY = courtParams[saveData[18]][1];
        courtParamZ = courtParams[saveData[18]][2];
        courtParamW = courtParams[saveData[18]][3];
        playerLookChanged = false;
        if (savedSettings[0][0] != saveData[91] || savedSettings[0][1] != saveData[92]
                || savedSettings[0][2] != styleTable[0][saveData[93]] || savedSettings[0][3] != styleTable[1][saveData[94]]
                || savedSettings[0][4] != saveData[95] || savedSettings[0][5] != saveData[96]) {
            playerLookChanged = true;
        }
        opponentLookChanged = false;
        if (savedSettings[2][0] != activeLeft[1] || savedSettings[2][1] != activeLeft[2]
                || savedSettings[2][2] != styleTable[0][activeLeft[3]]
                || savedSettings[2][3] != styleTable[1][activeLeft[4]] || savedSettings[2][4] != activeLeft[5]
                || savedSettings[2][5] != activeLeft[6]) {
            opponentLookChanged = true;
        }
        if (playerLookChanged) {
            clearSlot(0);
            if (saveData[97] != 0) {
                byte setting = tileTable[saveData[97]][0];
                setAppearance(0, characterTable[setting][7], characterTable[setting][8], saveData[93], saveData[94],
                        saveData[95], saveData[96]);
            } else {
                setAppearance(0, saveData[91], saveData[92], saveData[93], saveData[94], saveData[95], saveData[96]);
            }
        }
        if (opponentLookChanged) {
            clearSlot(2);
            setAppearance(2, activeLeft[1], activeLeft[2], activeLeft[3], activeLeft[4], activeLeft[5], activeLeft[6]);
        }
        System.gc();
    }

    public static final void refreshSlots() {
        System.gc();
        if (playerLookChanged) {
            loadSlotTextures(0);
        }
        if (opponentLookChanged) {
            loadSlotTextures(2);
        }
        opponentLookChanged = false;
        playerLookChanged = false;
        System.gc();
        players[0].loadStats(true, saveData, 20, saveData, 90);
        players[2].loadStats(false, activeRight, 0, activeLeft, 0);
        players[2].name = selectedName;
        startRally();
        players[0].setAction(0, 0);
        players[2].setAction(0, 0);
    }

    public static final void resetMatch() {
        serveStreak = 0;
        if (gameMode == 2) {
            cursorA = 2;
        } else {
            cursorA = 0;
        }
        cursorB = 1;
        for (int i = 0; i < 2; i++) {
            levelC[i] = 0;
            for (int set = 0; set < 3; set++) {
                levelData[set][i] = -1;
            }
        }
        dmgD = 0;
        resetScores();
        startRally();
    }

    public static final void resetScores() {
        cameraPathWriteIndex = 0;
        for (int i = 0; i < 2; i++) {
            setWins[i] = 0;
            prevScores[i] = 0;
        }
        lastIndexA = -1;
        lastIndexB = -1;
    }

    public static final void startRally() {
        int server = cursorA;
        int side = cursorB;
        resetParticles();
        cameraPathWriteIndex = 0;
        int receiver = server == 0 ? 2 : 0;
        players[0].resetState();
        players[2].resetState();
        if (server == 0) {
            players[server].setPosition(side * 800, 0, 3650, 0);
            players[receiver].setPosition(-600 * side, 0, -3150, 2048);
        } else {
            players[server].setPosition(-side * 800, 0, -3650, 2048);
            players[receiver].setPosition(600 * side, 0, 3150, 0);
        }
        players[server].setAction(15, 0);
        players[receiver].setAction(1, 0);
        matchState = 2;
        serveCount = 0;
        serveSide = server;
        rallyCount = 0;
        stateTimer = 0;
        players[0].swingStarted = false;
        players[2].swingStarted = false;
        players[0].swingDone = false;
        players[2].swingDone = false;
        players[0].power = 0;
        players[2].power = 0;
        System.gc();
    }

    public final void updateTick() {
        updateMatch();
        if (aimX == 16 && matchState != 12) {
            if (9 == matchState) {
                if (cooldown <= 0) {
                    showTeamMessage(-1, 3);
                    return;
                }
                showTeamMessage(-1, -1);
                return;
            }
            if (matchState != 7 && matchState != 2 && gameMode != 3) {
                showTeamMessage(2, 6);
                return;
            }
            showTeamMessage(-1, 6);
        }
    }

    public static final void updateMatch() {
        if (matchState == 12) {
            return;
        }
        if (gameMode != 3) {
            // Keys are acted on only on the frame they go down.
            if ((keysPressed & keyMasks[13]) != 0 && (keysHeld & keyMasks[13]) == 0) {
                cameraMode = (cameraMode + 1) % 3;
            }
            if ((keysPressed & keyMasks[17]) != 0 && (keysHeld & keyMasks[17]) == 0) {
                savedState = matchState;
                savedTimer = stateTimer;
                matchState = 12;
                setState(8);
                transitionDirection = 1;
                nextScreen = 5;
            }
        }
        if (matchState != 7) {
            updateBall();
            fillBallTrail(3);
        }
        switch (matchState) {
            case 1:
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            case 2:
                if (cursorA == 0) {
                    if (gameMode == 3) {
                        players[0].autoServe();
                        break;
                    }
                    players[0].controlServe(keysReleased, inputFlags);
                    break;
                }
                players[2].autoServe();
                break;
            case 4: {
                int outcome = 0;
                if (bounceCount >= 2) {
                    outcome = 1;
                }
                if (bounceCount >= 1 && ballOut) {
                    outcome = 2;
                }
                if (outcome != 0) {
                    winner = 0;
                    lastIndexB = -1;
                    for (int i = 0; i < 2; i++) {
                        prevScores[i] = setWins[i];
                    }
                    if (outcome == 1) {
                        if (ballSide < 0) {
                            bounceY = 0;
                        } else {
                            bounceY = 1;
                        }
                    } else if (ballSide < 0) {
                        bounceY = 1;
                    } else {
                        bounceY = 0;
                    }
                    setWins[bounceY]++;
                    if (bounceY == 1) {
                        serveStreak = 0;
                    }
                    if (setWins[0] == setWins[1] && setWins[0] >= 3) {
                        setWins[0] = 3;
                        setWins[1] = 3;
                    }
                    if (setWins[0] != setWins[1]) {
                        if (setWins[0] >= 5 || (setWins[0] == 4 && setWins[1] <= 2)) {
                            winner = -1;
                        }
                        if (setWins[1] >= 5 || (setWins[1] == 4 && setWins[0] <= 2)) {
                            winner = 1;
                        }
                        if (winner == -1) {
                            levelC[0]++;
                        } else if (winner == 1) {
                            levelC[1]++;
                        }
                    }
                    lastIndexA = -1;
                    if (outcome != 1) {
                        lastIndexA = 7;
                    }
                    if (gameMode != 3 && gameMode != 2) {
                        setEffect(0, 6, 1);
                    }
                    if (winner == 0) {
                        players[0].setAction(1, 0);
                        players[2].setAction(1, 0);
                    } else if (winner == -1) {
                        players[0].setAction(18, 0);
                        players[2].setAction(1, 0);
                    } else {
                        players[2].setAction(18, 0);
                        players[0].setAction(1, 0);
                    }
                    if (gameMode == 3 || gameMode == 2) {
                        cursorB *= -1;
                        startRally();
                    } else {
                        matchState = 5;
                    }
                    stateTimer = 0;
                }
                if (matchState == 4) {
                    if (gameMode == 3) {
                        players[0].autoPlay();
                    } else {
                        players[0].controlPlay(keysReleased, inputFlags, -1);
                    }
                    players[2].autoPlay();
                }
                break;
            }
            case 5:
                if (stateTimer > 30 || lastIndexA < 0
                        || (keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0) {
                    if (winner != 0) {
                        if (winner == -1) {
                            levelData[dmgD][0] = 1;
                        } else {
                            levelData[dmgD][1] = 1;
                        }
                        if ((levelC[0] >= 2 || levelC[1] >= 2) && dmgD == 1) {
                            levelData[2][0] = -2;
                            levelData[2][1] = -2;
                        }
                        nextPoint();
                    } else {
                        matchState = 6;
                    }
                    stateTimer = 0;
                }
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            case 6:
                if (stateTimer > 20) {
                    if (bounceY != 0 && randomInt(2) != 0) {
                        decideSet();
                    } else {
                        nextPoint();
                    }
                }
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            case 7:
                if (cameraPathPlayIndex % cameraPathTable.length != cameraPathEndIndex
                        && ((keysPressed & keyMasks[10]) == 0 || (keysHeld & keyMasks[10]) != 0)) {
                    break;
                }
                if (winner != 0) {
                    setSlot(2, false);
                    cooldown = 60;
                    matchState = 9;
                    if (winner == -1) {
                        players[0].setAction(18, 0);
                        players[2].setAction(1, 0);
                    } else {
                        players[2].setAction(18, 0);
                        players[0].setAction(1, 0);
                    }
                } else {
                    decideSet();
                }
                stateTimer = 0;
                break;
            case 8:
                if (lastIndexB < 0 || stateTimer > 20
                        || (keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0) {
                    cursorB *= -1;
                    startRally();
                    stateTimer = 0;
                }
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            case 9:
                if (cooldown > 0) {
                    cooldown--;
                }
                if (cooldown <= 0 && ((keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0
                        || (keysPressed & keyMasks[14]) != 0 && (keysHeld & keyMasks[14]) == 0)) {
                    if (cursorA == 0) {
                        cursorA = 2;
                    } else {
                        cursorA = 0;
                    }
                    dmgD++;
                    stateTimer = 0;
                    if (levelC[0] < 2 && levelC[1] < 2) {
                        cursorB = 1;
                        resetScores();
                        startRally();
                    } else {
                        matchState = 10;
                    }
                }
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            case 10:
                if (stateTimer > 20 || (keysPressed & keyMasks[10]) != 0 && (keysHeld & keyMasks[10]) == 0) {
                    if (levelC[0] < levelC[1]) {
                        if (careerMode == 1) {
                            nextScreen = 19;
                        } else {
                            nextScreen = 1;
                        }
                        setState(8);
                        currentMenu = 14;
                        gameMode = 3;
                        matchState = 13;
                        transitionDirection = -1;
                        stateTimer = 0;
                        return;
                    }
                    switch (gameMode) {
                        case 0:
                            setState(8);
                            currentMenu = 14;
                            nextScreen = 1;
                            transitionDirection = -1;
                            matchState = 13;
                            gameMode = 3;
                            return;
                        case 4:
                            tournamentRound++;
                            if (tournamentRound >= tournamentTable[tournamentIndex][0]) {
                                setState(8);
                                currentMenu = 14;
                                nextScreen = 19;
                                transitionDirection = -1;
                                matchState = 13;
                                gameMode = 3;
                                return;
                            }
                            setState(13);
                            startNextMatch();
                            return;
                        default:
                            break;
                    }
                }
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            case 13:
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            default:
                break;
        }
        players[2].update();
        players[0].update();
        if (currentMenu != 13) {
            updateParticles();
        }
        if (matchState == 2 || matchState == 4) {
            recordCameraPath();
        }
        players[2].animate(players[2].motion);
        players[0].animate(players[0].motion);
        if (gameMode != 3 && matchState != 13) {
            if (matchState == 12) {
                updateCameraForState(savedState);
            } else {
                updateCameraForState(matchState);
            }
        } else {
            updateCameraShot();
        }
        updateCamera();
    }

    // Starts replay playback over the frames held in the ring buffer.
    public static final void nextPoint() {
        if (cameraPathWriteIndex < cameraPathTable.length) {
            cameraPathStartIndex = 0;
            cameraPathEndIndex = cameraPathWriteIndex;
        } else {
            cameraPathStartIndex = (cameraPathWriteIndex + 1) % cameraPathTable.length;
            cameraPathEndIndex = ((cameraPathStartIndex - 1) + cameraPathTable.length) % cameraPathTable.length;
        }
        cameraPathPlayIndex = cameraPathStartIndex;
        matchState = 7;
        stateTimer = 0;
        applyCameraPath();
        applyCameraPath();
    }

    public static final void decideSet() {
        lastIndexB = -1;
        if (setWins[0] == 3 && setWins[1] == 3) {
            lastIndexB = 0;
        }
        int leader = setWins[0] > setWins[1] ? 0 : 1;
        int trailer = leader == 0 ? 1 : 0;
        if (setWins[leader] >= 4 || (setWins[leader] >= 3 && setWins[trailer] <= 2)) {
            if (levelC[leader] >= 1) {
                lastIndexB = 3;
            } else {
                lastIndexB = 4;
            }
        }
        matchState = 8;
        stateTimer = 0;
    }

    public static final void applyCameraPath() {
        int length = cameraPathPlayIndex % cameraPathTable.length;
        players[0].setPosition(cameraPathTable[length][0], 0, cameraPathTable[length][1], cameraPathTable[length][2]);
        players[0].actionId = cameraPathTable[length][3];
        players[0].actionFrame = cameraPathTable[length][4] * 1;
        players[2].setPosition(cameraPathTable[length][5], 0, cameraPathTable[length][6], cameraPathTable[length][7]);
        players[2].actionId = cameraPathTable[length][8];
        players[2].actionFrame = cameraPathTable[length][9] * 1;
        ball.setPosition(cameraPathTable[length][10], cameraPathTable[length][11], cameraPathTable[length][12], 0);
        if (cameraPathTable[length][13] == 1) {
            spawnParticles(ball.location.x, 0, ball.location.z, 0, 40, 0, 7, 20);
        }
        cameraPathPlayIndex++;
    }

    // Stores one frame of both players and the ball into the replay ring buffer.
    public static final void recordCameraPath() {
        cameraPathWriteIndex++;
        int row = cameraPathWriteIndex % cameraPathTable.length;
        cameraPathTable[row][0] = players[0].location.x;
        cameraPathTable[row][1] = players[0].location.z;
        cameraPathTable[row][2] = players[0].rotation.y;
        cameraPathTable[row][3] = players[0].actionId;
        cameraPathTable[row][4] = players[0].actionFrame;
        cameraPathTable[row][5] = players[2].location.x;
        cameraPathTable[row][6] = players[2].location.z;
        cameraPathTable[row][7] = players[2].rotation.y;
        cameraPathTable[row][8] = players[2].actionId;
        cameraPathTable[row][9] = players[2].actionFrame;
        if (serveSide != -1) {
            cameraPathTable[row][10] = 0;
            cameraPathTable[row][11] = -1000;
            cameraPathTable[row][12] = 0;
        } else {
            cameraPathTable[row][10] = ball.location.x;
            cameraPathTable[row][11] = ball.location.y;
            cameraPathTable[row][12] = ball.location.z;
        }
        cameraPathTable[row][13] = chainCount;
    }
}
