import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameView {
    public static BitmapFont selectionMenu = new BitmapFont();
    public static BitmapFont nameEntry = new BitmapFont();
    public static Font[] fonts = new Font[4];
    public static int[] fontHeights = new int[4];
    public static Random random = new Random();
    public static final short[] keyCodesShort = {280, 281, 279, 282, 275, 276, 277, 278, 284, 285, 283};
    public static final int[] keyMasks = {8208, 16448, 4100, 33024, 2, 8, 128, 512, 66592, 1, 65568, 16777216, 33554432,
            67108864, 134217728, 268435456, 536870912, 1073741824};
    public static int pageIndex;
    public static int itemFlags;
    public static int screenWidth, screenHeight;

    public final boolean drawScreen(Graphics g, Graphics graphics3D) {  // draws the current screen
        if (GameView.fullRepaint) {
            g.setColor(0x000000);
            g.fillRect(0 - GameView.offsetX, 0 - GameView.offsetY, getWidth(), GameView.offsetY);  // cover "dead" areas and borders
            g.fillRect(0 - GameView.offsetX, GameView.bufferHeight, getWidth(), GameView.gameHeight - (GameView.offsetY + GameView.bufferHeight));
            g.fillRect(0 - GameView.offsetX, 0, GameView.offsetX, GameView.bufferHeight);
            g.fillRect(GameView.bufferWidth, 0, GameView.offsetX + 1, GameView.bufferHeight);
        }
        if (GameView.currentScreen == -2 && saveBuffer[201] < 0) {
            super.drawScreen(g, graphics3D);
        }
        if (GameView.currentScreen != -2 && !super.drawScreen(g, graphics3D)) {
            graphics3D.setClip(0, 0, screenWidth, screenHeight);
            switch (GameView.currentScreen) {
                case 100:  // error message
                    graphics3D.setColor(0xFFFFFF);
                    graphics3D.fillRect(0, 0, screenWidth, screenHeight);
                    graphics3D.setColor(0, 0, 0);
                    graphics3D.drawString(new StringBuffer().append("kError! (").append(errorCode).append(")").toString(), 0, 0, 20);
                    graphics3D.drawString(currentTitle, 0, 30, 20);
                    graphics3D.drawString(currentDescription, 0, 50, 20);
                    Runtime runtime = Runtime.getRuntime();
                    runtime.gc();
                    graphics3D.drawString(new StringBuffer().append("Total: ").append(runtime.totalMemory()).toString(), 0, 70, 20);
                    graphics3D.drawString(new StringBuffer().append("Free: ").append(runtime.freeMemory()).toString(), 0, 90, 20);
                    break;
                default:
                    break;
            }
            GameView.flushBuffer();
        }
        return true;
    }

    public final boolean handleCommand() {  // registers commands
        boolean flag = false;
        if (GameView.currentScreen == -2) {
            if (saveBuffer[201] < 0) {
                super.handleCommand();
            } else {
                GameView.pendingCommand = null;
                GameView.pendingDisplayable = null;
            }
        }
        if (GameView.currentScreen != -2 && !super.handleCommand()) {
            switch (GameView.currentScreen) {
                case 0:
                    break;
                default:
                    String s;  // each known command label sets its flag bit
                    if ((s = GameView.pendingCommand.getLabel().toLowerCase()).equals(GameView.texts[18].toLowerCase())) {
                        itemFlags |= 0x1000000;
                    } else if (s.equals(GameView.texts[147].toLowerCase())) {
                        itemFlags |= 0x2000000;
                    } else if (s.equals(GameView.texts[148].toLowerCase())) {
                        itemFlags |= 0x4000000;
                    } else if (s.equals(GameView.texts[350].toLowerCase())) {
                        itemFlags |= 0x8000000;
                    } else if (s.equals(GameView.texts[6].toLowerCase())) {
                        itemFlags |= 0x10000000;
                    } else if (s.equals(GameView.texts[271].toLowerCase())) {
                        itemFlags |= 0x20000000;
                    } else if (s.equals(GameView.texts[364].toLowerCase())) {
                        itemFlags |= 0x40000000;
                    }
                    flag = true;
                    break;
            }
            if (flag) {
                GameView.pendingCommand = null;
                GameView.pendingDisplayable = null;
            }
        }
        return true;
    }

    public final void onInputEvent() {
        GameView.resetKeys();
        pageIndex = 0;
        itemFlags = 0;
        keysPrevious = 0;
        keysCurrent = 0;
        courtIndex2 = 0;
        keysReleased = 0;
        if (GameView.currentScreen >= 0 && currentState != 18) {
            try {
                GameView.stopVibrate();
            } catch (Throwable ex) {
            }
            try {
                clearSlots();
            } catch (Throwable ex) {
            }
            pushState(18);
            return;
        }
    }

    public static final byte[] loadResource(String s) {  // loads resources from .jar
        byte[] data = null;
        try {
            InputStream resourceAsStream;
            data = GameView.readAll(resourceAsStream = GameView.midlet.getClass().getResourceAsStream(s));
            resourceAsStream.close();
        } catch (Throwable ex) {
        }
        return data;
    }

    public static int previousState = 1;
    public static int currentState = 1;
    public static int savedState = 0;
    public static int keysCurrent = 0, keysPrevious = 0, keysReleased = 0;
    public static int courtIndex2 = 0;

    public static final void setState(int state) {
        previousState = currentState;
        currentState = state;
        muted = false;
    }

    public static final void pushState(int state) {
        savedState = currentState;
        currentState = state;
    }

    public static final void popState() {
        currentState = savedState;
        savedState = 0;
    }

    public final void initScene() {
        screenWidth = GameView.bufferWidth;  // screen size
        screenHeight = GameView.bufferHeight;

        for (int i = 0; i < 6; i++) {
            boneVectors[i] = new Vector3D();
        }
        boneVectors[5].x = 0;
        boneVectors[5].y = 4096;
        boneVectors[5].z = 0;
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = new Transform3D();
        }
        for (int i = 0; i < ballPositions.length; i++) {
            ballPositions[i] = new Vector3D();
        }
        initEventTable();
        if (!loadEvents()) {
            saveEvents();
        }
        showTeamMessage(-1, -1);
    }

    public static boolean muted = false;
    public static byte[] saveBuffer = new byte[256];  // save data
    public static final String[] soundFileNames = {"bgm1.mid", "bgm2.mid", "bgm3.mid", "PowerSmash_bounce2.mp3", "PowerSmash_hit.mp3", "PowerSmash_hit2.mp3", "PowerSmash_audience.mp3"};
    public static final byte[] soundTypes = {0, 0, 0, 2, 2, 2, 2};
    public static boolean animating = true;

    public static final void drawPanel(Graphics g, int x, int y, int width, int height) {  // generic panel
        if (animating) {
            g.setColor(0x000000);
            g.fillRect(x, y, width, height);
            int k1 = height * 3;
            for (int k2 = 0; k2 < height; k2 += 2) {
                g.setColor((height - k2 << 9) / k1);
                g.fillRect(x, y + k2, width, 2);
            }
            g.setColor(0xFFFFFF);
            g.drawRect(x, y, width, height);
            g.setColor(0x000000);
            g.drawRect(x - 1, y - 1, width + 2, height + 2);
        } else {
            g.setColor(0x000080);
            g.fillRect(x, y, width, height);
            g.setColor(0xFFFFFF);
            g.drawRect(x, y, width, height);
            g.setColor(0x000000);
            g.drawRect(x - 1, y - 1, width + 2, height + 2);
        }
    }

    public static final void drawDialog(Graphics g, int x, int y, int width, int height, String question, int flag) {  // for window popups
        int ah = fonts[0].getHeight();
        int ah1 = ah / 2;
        int height1 = ah1 + ah + ah1 + ah + ah1;
        int width1 = fonts[0].stringWidth(question);
        width = Math.max(width1 + 16, screenWidth / 3);
        int width2 = fonts[0].stringWidth(GameView.texts[48]);
        int width3 = fonts[0].stringWidth(GameView.texts[49]);
        width = Math.max(width, (width2 + width3) * 2);
        x = (screenWidth - width) / 2;
        y = (screenHeight - height1) / 2;
        drawPanel(g, x, y, width, height1);
        drawShadowedString(g, question, x + (width - width1) / 2, y + ah1, 0, 0xFFFFFF, 0, -1);
        if (flag == 0) {
            drawShadowedString(g, GameView.texts[48], x + width / 4 - width2 / 2, ah1 + (y + (ah + ah1)), 0, 0xFFFFFF, 0, -1);
            drawShadowedString(g, GameView.texts[49], x + width * 3 / 4 - width3 / 2, ah1 + (y + (ah + ah1)), 0, 0x888888, 0, -1);
            return;
        } else {
            drawShadowedString(g, GameView.texts[48], x + width / 4 - width2 / 2, ah1 + (y + (ah + ah1)), 0, 0x888888, 0, -1);
            drawShadowedString(g, GameView.texts[49], x + width * 3 / 4 - width3 / 2, ah1 + (y + (ah + ah1)), 0, 0xFFFFFF, 0, -1);
            return;
        }
    }

    public static final void initEventTable() {  // default save data
        int i;
        for (i = 0; i < 256; i++) {
            saveBuffer[i] = 0;
        }
        saveBuffer[0] = 1;
        saveBuffer[5] = 0;
        saveBuffer[14] = 0;
        saveBuffer[15] = 0;
        saveBuffer[16] = 0;
        writeLong(0, saveBuffer, 1);
        saveBuffer[19] = 1;
        saveBuffer[17] = 0;
        for (i = 0; i < 5; i++) {
            saveBuffer[20 + i] = 0;
        }
        for (i = 6; i <= 13; i++) {
            saveBuffer[i] = 0;
        }
        saveBuffer[150] = 0;
        saveBuffer[151] = 3;
        saveBuffer[152] = 1;
        saveBuffer[153] = 2;
        saveBuffer[154] = 6;
        saveBuffer[155] = 7;
        saveBuffer[90] = 0;
        saveBuffer[91] = 0;
        saveBuffer[92] = 0;
        saveBuffer[93] = 0;
        saveBuffer[94] = 0;
        saveBuffer[95] = 0;
        saveBuffer[96] = 0;
        saveBuffer[18] = 0;
        saveBuffer[38] = 2;
        for (i = 39; i <= 48; i++) {
            saveBuffer[i] = 0;
        }
        for (i = 51; i <= 55; i++) {
            saveBuffer[i] = 0;
        }
        saveBuffer[114] |= 1;
        saveBuffer[119] |= 1;
        saveBuffer[124] |= 1;
        saveBuffer[129] |= 1;
        saveBuffer[134] |= 1;
        for (i = 200; i < 220; i++) {
            saveBuffer[i] = 0;
        }
        saveBuffer[200] = 1;
        writeLong(currentTime(), saveBuffer, 30);
        saveBuffer[201] = -1;
    }

    public static final void saveEvents() {
        GameView.saveRecord(saveBuffer, saveBuffer.length);
    }

    public static final boolean loadEvents() {
        byte[] buffer = saveBuffer;
        GameView.loadRecord(buffer, buffer.length);
        return true;
    }

    public static int finishPoint = 0;

    public static final void setMessageIndex(int finish) {
        finishPoint = finish;
    }

    public static final int drawLoading(Graphics g) {  // draw loading
        String s = new StringBuffer().append(GameView.texts[146]).append("...").toString();
        int width = fonts[0].stringWidth(s);
        int margin = Math.min(12, (screenWidth - width) / 2);
        int h = fontHeights[0] / 2;
        int h1 = fontHeights[0] / 2;
        int height = h + fontHeights[0] + h + h1 + h;
        int x = margin - 2;
        int y = screenHeight - height - 4;
        width = screenWidth - x * 2;
        int y1 = y + h + fontHeights[0] + h;

        drawPanel(g, x, y, width, height);  // background
        s = new StringBuffer().append(GameView.texts[146]).append("...").toString();
        drawShadowedString(g, s, Math.min(margin * 2, (x + width) - fonts[0].stringWidth(s)), y + h, 0, 0xFFFFFF, 0xFF8400, 1);  // draw string
        drawBar(g, margin * 2, y1, screenWidth - margin * 4, h1, finishPoint, 100);  // progress bar
        return y;
    }

    // particle effect
    private static boolean[] keyDown = new boolean[200];
    private static int[] keyCodes = new int[3 * 200];
    private static int[] keyPrev = new int[3 * 200];
    private static int keyCount;
    private static int activeParticles = 0;
    private static int particleCount = 0;
    public static int[][] cameraPresets = {{40, 40, 0, 180, 0, 195, 15, 0}, {20, 20, 0, 180, 0, 195, 15, 0},
            {20, 20, 0, 160, 0, 175, 15, 0}, {100, 100, 0, 160, 0, 175, 15, 0}};

    public static final void resetParticles() {
        activeParticles = particleCount = 0;
    }

    public static final void spawnParticles(int x, int y, int z, int dx, int dy, int dz, int i, int count) {
        Vector3D direction;
        (direction = new Vector3D(dx, dy, dz)).unit();
        particleCount = count;
        for (int j = 0; j < 200; j++) {
            if (j < count) {
                keyCodes[j * 3] = x;
                keyCodes[j * 3 + 1] = y;
                keyCodes[j * 3 + 2] = z;
                int spread = absolute(random.nextInt()) % 80;
                keyPrev[j * 3] = dx * spread / 100 + absolute(random.nextInt()) % 20 - 10;
                keyPrev[j * 3 + 1] = dy * spread / 100 + absolute(random.nextInt()) % 20 - 10;
                keyPrev[j * 3 + 2] = dz * spread / 100 + absolute(random.nextInt()) % 20 - 10;
                keyDown[j] = true;
            }
        }
        keyCount = i;
        activeParticles = count;
    }

    public static final void updateParticles() {
        for (int i = 0; i < particleCount; i++) {
            if (keyCodes[i * 3 + 1] < 0 && keyDown[i]) {
                keyCodes[i * 3 + 0] = 30000;
                keyCodes[i * 3 + 1] = -100;
                keyCodes[i * 3 + 2] = 0;
                activeParticles--;
                keyDown[i] = false;
            } else {
                keyCodes[i * 3 + 0] += keyPrev[i * 3 + 0];
                keyCodes[i * 3 + 1] += keyPrev[i * 3 + 1];
                keyCodes[i * 3 + 2] += keyPrev[i * 3 + 2];
                keyPrev[i * 3 + 1] -= 5;
            }
        }
        cameraPresets[keyCount % 4][2] = (cameraPresets[keyCount % 4][2] + 768) % 4096;
    }

    public static final void renderFigures(Graphics3D graphics3D, int[][] activeBones, int k1) {  // 3D primitive render subroutine
        if (k1 < 1)
            return;
        Scene3D.camera.reset();
        ((AffineTrans) Scene3D.camera).multiply(camera);
        Scene3D.layout.setAffineTrans(Scene3D.camera);
        for (int g = 1; g < k1; g++) {
            graphics3D.renderPrimitives(textures[1], 0, 0, Scene3D.layout, Scene3D.effects[2], 83894288, 1, activeBones[g], beginReplay, cameraPresets[0], hitBuf);
        }
    }

    public static final void renderParticles() {
        if (activeParticles <= 0)
            return;
        if (keyCount >= 4) {
            Scene3D.camera.reset();
            ((AffineTrans) Scene3D.camera).multiply(camera);
            Scene3D.layout.setAffineTrans(Scene3D.camera);
            GameView.graphics3D.renderPrimitives(
                    textures[1], 0, 0, Scene3D.layout, Scene3D.effects[2],
                    0x5000000 | 0 | 0x1000 | 0x10 | 8 | 0x20, particleCount,
                    keyCodes, keyCodes, cameraPresets[keyCount % 4], keyCodes);
        } else {
            Scene3D.camera.reset();
            ((AffineTrans) Scene3D.camera).multiply(camera);
            Scene3D.layout.setAffineTrans(Scene3D.camera);
            GameView.graphics3D.renderPrimitives(
                    textures[1], 0, 0, Scene3D.layout, Scene3D.effects[2],
                    0x5000000 | 0 | 0x1000 | 0x10 | 8 | 0x40, particleCount,
                    keyCodes, keyCodes, cameraPresets[keyCount % 4], keyCodes);
        }
        GameView.graphics3D.flush();
    }

    // picks the model data file by the third character of type
    public static final byte[] loadSkinData(String name, int charIndex, String type) throws Exception {
        byte[] data = null;
        byte[] buffer;
        switch ((buffer = type.getBytes())[2]) {
            case 48:  // skin
                data = loadResource(new StringBuffer().append("/skin").append(charIndex / 3).append("0").append(charIndex % 3).append(".pts").toString());
                break;
            case 49:  // shirt
                data = loadResource(new StringBuffer().append("/wearu0").append(charIndex).append("00.pts").toString());
                break;
            case 50:  // short
                data = loadResource(new StringBuffer().append("/weard0").append(charIndex).append("00.pts").toString());
                break;
            case 51:  // racket
                data = loadResource(new StringBuffer().append("/racket0").append(charIndex).append("00.pts").toString());
                break;
            case 52:  // shoes
                data = loadResource(new StringBuffer().append("/shoes0").append(charIndex).append("00.pts").toString());
                break;
            case 53:
                data = loadResource(new StringBuffer().append("/skin").append(charIndex / 3).append("0").append(charIndex % 3).append("kd.pts").toString());
                break;
            default:
                break;
        }
        return data;
    }

    // reads the index-th entry (offset, length) of the stream's table and decodes that image
    public static final Image loadImageFromStream(InputStream is, int index) throws Exception {
        Image image = null;
        try {
            DataInputStream dis;
            (dis = new DataInputStream(is)).skipBytes(8 * index);
            int tsum = 8 * index;
            int off = dis.readInt();
            tsum += 4;
            int len = dis.readInt();
            tsum += 4;
            byte[] bs1 = new byte[len];
            dis.skipBytes(off - tsum);
            for (int j = 0; j < len; j++)
                bs1[j] = dis.readByte();
            return Image.createImage(bs1, 0, bs1.length);
        } catch (Exception e) {
        }
        return image;
    }

    public static Figure[] figures = new Figure[13];
    public static Texture[] textures = new Texture[6];
    public static ActionTable[] actionTables = new ActionTable[19];
    public static Image[] images = new Image[22];
    public static Image[] animImages = new Image[20];

    public static final void releaseResources() {
        int i;
        for (i = 0; i < 13; i++) {
            figures[i] = null;
        }
        for (i = 0; i < 6; i++) {
            textures[i] = null;
        }
        for (i = 0; i < 19; i++) {
            actionTables[i] = null;
        }
        for (i = 4; i < 22; i++) {
            images[i] = null;
        }
        for (i = 0; i < 20; i++) {
            animImages[i] = null;
        }
        System.gc();
    }

    public static int errorCode = 0;
    public static String currentTitle = new String();
    public static String currentDescription = new String();

    // camera parameters
    public static AffineTrans camera = new AffineTrans();
    public static int easeDivisor = 1;
    public static Vector3D[] boneVectors = new Vector3D[6];
    public static int backgroundMode = 0;

    public static Vector3D[] ballPositions = new Vector3D[10];
    public static Transform3D[] sprites = new Transform3D[10];

    public static int[] hitBuf = new int[1];
    public static int[] beginReplay = new int[3];
}
