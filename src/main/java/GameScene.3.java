import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameView {
    public static BitmapFont titleText;
    public static BitmapFont bodyText;
    public static Font[] fonts2;
    public static int[] fontHeights;
    public static Random random;
    public static int cursorIndex;
    public static int screenWidth2;
    public static int screenHeight;
    public static int keysHeld;
    public static int courtIndex2;
    public static int keysPressed, keysReleased;
    public static int aimX;
    public static int aimY;
    public static int aimZ;
    public static int checkSettings;
    public static byte[] saveBuffer;
    public static Figure[] figures = new Figure[13];
    public static Texture[] textures = new Texture[6];
    public static Image[] images = new Image[22];
    public static Image[] animImages = new Image[20];
    public static ActionTable[] actionTables = new ActionTable[19];
    public static byte[][] bitmaps = new byte[38][];
    private static int queueSize = 0;
    private static int queueHead = 0;
    private static byte[] loadKinds = new byte[100];
    private static short[] loadIndices = new short[100];
    private static String[] labels = new String[100];
    private static byte[] loadFormats = new byte[100];
    private static int[] loadArg1 = new int[100];
    private static int[] loadArg2 = new int[100];
    public static int loadError = 0;
    public static String currentTitle = new String();
    public static String currentDescription = new String();
    public static AffineTrans camera;
    public static int easeDivisor;
    public static Vector3D[] boneVectors;
    public static int cameraDistance;
    public static int cameraDistanceTarget;
    private static short[] stageIds;
    public static Scene3D ballMesh, courtMesh, playerSlotA, ballShadow, netFigure;
    public static byte[] bonusFlags;
    public static boolean animating;
    public static int dmgD;
    public static int[] gamesWon;
    public static int[] gamesWonPrev;
    public static int[] levelC;
    public static String[] actionNames;
    public static Vector3D ballPosition;
    public static Figure ballFigure;
    public static Scene3D ball;

    // Loads the next queued resource and returns how many entries are still pending.
    public static final int processLoadQueue(int from, int to) {
        if (queueSize == 0) {
            return 0;
        }
        if (queueSize == queueHead) {
            return 0;
        }
        int index = queueHead;
        queueHead++;
        byte[] data = null;
        String string = "";
        String path = "";
        System.gc();

        if (0 != loadError) {
            return 0;
        }

        if (loadKinds[index] != 0) {
            switch (loadFormats[index]) {
                case 1:
                case 2:
                    switch (loadKinds[index]) {
                        case 1:
                            string = "mbac";
                            break;
                        case 4:
                            string = "png";
                            break;
                        case 9:
                        case 10:
                            string = "";
                            break;
                        case 8:
                        case 6:
                            string = "mld";
                            break;
                        case 2:
                        case 3:
                            string = "bmp";
                            break;
                        case 5:
                            string = "mtra";
                            break;
                        case 7:
                            string = "mld";
                            break;
                    }
                    if (string.equals("mtra") || string.equals("mbac") || string.equals("bmp")) {
                        path = "/";
                    } else {
                        path = "/";
                    }
                    if (string.equals("")) {
                        path = path + labels[index];
                    } else {
                        path = path + labels[index] + "." + string;
                    }
                    break;
            }
            short itemIndex = loadIndices[index];
            switch (loadKinds[index]) {
                case 1:
                    try {
                        figures[itemIndex] = new Figure(path);
                    } catch (Exception e) {
                        currentTitle = path;
                        currentDescription = e.toString();
                        loadError = 1;
                    }
                    break;
                case 5:
                    try {
                        actionTables[itemIndex] = new ActionTable(path);
                    } catch (Exception e) {
                        currentTitle = path;
                        currentDescription = e.toString();
                        loadError = 2;
                    }
                    break;
                case 9:
                case 10:
                    if (loadKinds[index] == 9 && loadArg1[index] >= 0) {
                        try {
                            bitmaps[itemIndex] = loadSkinData(path, loadArg1[index], labels[index]);
                        } catch (Exception e) {
                            currentTitle = path;
                            currentDescription = e.toString();
                            loadError = 5;
                        }
                    } else {
                        if (loadKinds[index] == 9 && itemIndex == 0) {
                            bitmaps[itemIndex] = createBitmap(128, 128, 8);
                        } else {
                            bitmaps[itemIndex] = readResource(path, loadArg1[index], loadArg2[index]);
                        }
                    }
                    break;
                case 2:
                    // Builds the stage texture from several pixel blocks and a palette.
                    try {
                        byte[] pixels = createBitmap(256, 256, 8);
                        int logoIndex = labels[index].getBytes()[6] - 48;
                        data = loadResource("/stage0" + logoIndex + "g.pts");
                        copyBitmapRegion(pixels, 256, 256, data, 256, 128, 0, 0, 0);
                        data = loadResource("/stage0" + logoIndex + "st.pts");
                        copyBitmapRegion(pixels, 256, 256, data, 80, 106, 176, 128, 0);
                        data = loadResource("/stagea.pts");
                        copyBitmapRegion(pixels, 256, 256, data, 176, 128, 0, 128, 0);
                        data = loadResource("/stageb.pts");
                        copyBitmapRegion(pixels, 256, 256, data, 80, 22, 176, 234, 0);
                        data = readResource("/paldb2.dat", 15776, 1024);
                        copyBitmapRows(pixels, data, 256, 0);
                        textures[itemIndex] = new Texture(pixels, true);
                    } catch (Exception e) {
                        currentTitle = path;
                        currentDescription = e.toString();
                        loadError = 3;
                    }
                    break;
                case 4:
                    images[itemIndex] = loadImage(path);
                    break;
                case 6:
                case 8:
                    break;
                case 11:
                    try {
                        java.io.InputStream in = instance.getClass().getResourceAsStream(path);
                        animImages[itemIndex] = loadImageFromStream(in, loadArg1[index]);
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e) {
                        currentTitle = path;
                        currentDescription = e.toString();
                        loadError = 4;
                    }
                    break;
            }
            System.gc();

            loadKinds[index] = 0;
            loadIndices[index] = -1;
            labels[index] = "";
            loadArg1[index] = -1;
            loadArg2[index] = -1;
            loadFormats[index] = 0;

            int progress;
            if (queueSize == 0) {
                progress = to;
            } else {
                progress = (queueHead * (to - from) / queueSize) + from;
            }
            if (progress > to) {
                progress = to;
            }
            setMessageIndex(progress);
        }

        if (queueHead == queueSize) {
            queueHead = 0;
            queueSize = 0;
        }

        return queueSize - queueHead;
    }

    public static final boolean enqueueLoad(int kind, int itemIndex, String path, int arg1, int arg2, int format) {
        if (queueHead != 0) {
            return false;
        }
        if (0 == queueSize) {
            setMessageIndex(0);
        }
        loadKinds[queueSize] = (byte) kind;
        loadIndices[queueSize] = (short) itemIndex;
        labels[queueSize] = path;
        loadArg1[queueSize] = arg1;
        loadArg2[queueSize] = arg2;
        loadFormats[queueSize] = (byte) format;
        queueSize++;
        return true;
    }

    public static final Image loadImage(String path) {
        Image image = null;
        try {
            image = Image.createImage(path);
        } catch (Exception e) {
        }
        return image;
    }

    public static final byte[] readResource(String path, int skip, int length) {
        byte[] data = null;
        try {
            if (length > 0) {
                data = new byte[length];
                java.io.InputStream in = instance.getClass().getResourceAsStream(path);
                in.skip(skip);
                in.read(data, 0, data.length);
                in.close();
            } else {
                data = loadResource(path);
            }
        } catch (Exception e) {
        }
        return data;
    }

    public static final void writeLong(long value, byte[] arr, int idx) {
        arr[idx + 0] = (byte) ((value >> 56) & 0xFF);
        arr[idx + 1] = (byte) ((value >> 48) & 0xFF);
        arr[idx + 2] = (byte) ((value >> 40) & 0xFF);
        arr[idx + 3] = (byte) ((value >> 32) & 0xFF);
        arr[idx + 4] = (byte) ((value >> 24) & 0xFF);
        arr[idx + 5] = (byte) ((value >> 16) & 0xFF);
        arr[idx + 6] = (byte) ((value >> 8) & 0xFF);
        arr[idx + 7] = (byte) ((value >> 0) & 0xFF);
    }

    public static final long readLong(byte[] arr, int idx) {
        return ((long) (arr[idx + 0] & 0xFF) << 56) |
                ((long) (arr[idx + 1] & 0xFF) << 48) |
                ((long) (arr[idx + 2] & 0xFF) << 40) |
                ((long) (arr[idx + 3] & 0xFF) << 32) |
                ((long) (arr[idx + 4] & 0xFF) << 24) |
                ((long) (arr[idx + 5] & 0xFF) << 16) |
                ((long) (arr[idx + 6] & 0xFF) << 8) |
                ((long) (arr[idx + 7] & 0xFF) << 0);
    }

    public static final void writeInt(int value, byte[] arr, int idx) {
        arr[idx + 0] = (byte) ((value >> 24) & 0xFF);
        arr[idx + 1] = (byte) ((value >> 16) & 0xFF);
        arr[idx + 2] = (byte) ((value >> 8) & 0xFF);
        arr[idx + 3] = (byte) ((value >> 0) & 0xFF);
    }

    public static final int readInt(byte[] arr, int idx) {
        return ((arr[idx + 0] & 0xFF) << 24) |
                ((arr[idx + 1] & 0xFF) << 16) |
                ((arr[idx + 2] & 0xFF) << 8) |
                (arr[idx + 3] & 0xFF);
    }

    public static final void writeShort(int value, byte[] arr, int idx) {
        arr[idx + 0] = (byte) ((value >> 8) & 0xFF);
        arr[idx + 1] = (byte) ((value >> 0) & 0xFF);
    }

    public static final int readShort(byte[] arr, int idx) {
        return ((arr[idx + 0] & 0xFF) << 8) |
                (arr[idx + 1] & 0xFF);
    }

    public static final long currentTime() {
        return System.currentTimeMillis();
    }

    public static final int randomInt(int max) {
        if (max == 0) {
            return 0;
        }
        return (absolute(random.nextInt()) % max);
    }

    public static final int clamp(int value, int min, int max) {
        if (value < min) {
            return min;
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    public static final int absolute(int value) {
        if (value < 0) {
            return -value;
        }
        return value;
    }

    public static final int sign(int v) {
        if (v < 0) {
            return -1;
        }
        return 1;
    }

    public static final int wrappedDelta(int from, int to) {
        if (((to - from) & 0xFFF) > 2048) {
            return (((to - from) & 0xFFF) - 4096);
        }
        return ((to - from) & 0xFFF);
    }

    public static final int wrappedAngle(int dy, int dx) {
        if (dx == 0) {
            if (dy > 0) {
                return 1024;
            } else {
                return 3072;
            }
        } else {
            int den = (dy << 16) / dx;
            int frac = computeAngle(den, 1);
            int angle = frac * 42744489;
            int baseAngle = (angle >> 16);
            if (dx > 0) {
                return baseAngle;
            }
            return (baseAngle + 2048) % 4096;
        }
    }

    public static final void setCameraTargets(int ex, int ey, int ez, int tx, int ty, int tz, int dist, int factor) {
        boneVectors[2].x = ex;
        boneVectors[2].y = ey;
        boneVectors[2].z = ez;
        boneVectors[3].x = tx;
        boneVectors[3].y = ty;
        boneVectors[3].z = tz;
        cameraDistanceTarget = dist;
        easeDivisor = factor;
    }

    public static final void updateCamera() {
        boneVectors[0].x += (boneVectors[2].x - boneVectors[0].x) / easeDivisor;
        boneVectors[0].y += (boneVectors[2].y - boneVectors[0].y) / easeDivisor;
        boneVectors[0].z += (boneVectors[2].z - boneVectors[0].z) / easeDivisor;

        boneVectors[1].x += (boneVectors[3].x - boneVectors[1].x) / easeDivisor;
        boneVectors[1].y += (boneVectors[3].y - boneVectors[1].y) / easeDivisor;
        boneVectors[1].z += (boneVectors[3].z - boneVectors[1].z) / easeDivisor;

        boneVectors[4].x = boneVectors[1].x - boneVectors[0].x;
        boneVectors[4].y = boneVectors[1].y - boneVectors[0].y;
        boneVectors[4].z = boneVectors[1].z - boneVectors[0].z;

        cameraDistance += (cameraDistanceTarget - cameraDistance) / easeDivisor;

        camera.lookAt(boneVectors[0], boneVectors[4], boneVectors[5]);
    }

    public static final void drawOutlinedString(Graphics gr, final String text, int x, int y, int font, int mainColor, int outlineColor, int shadowColor) {
        setFont(gr, font);
        if (outlineColor >= 0) {
            gr.setColor(outlineColor);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    if ((dx == 0 || dy == 0) && (dx != 0 || dy != 0)) {
                        gr.drawString(text, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
                    }
                }
            }
        }
        gr.setColor(mainColor);
        gr.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static final void drawShadowedString(Graphics gr, final String text, int x, int y, int font, int mainColor, int outlineColor, int shadowColor) {
        setFont(gr, font);
        if (animating) {
            if (shadowColor >= 0) {
                gr.setColor(shadowColor);
                gr.drawString(text, x + 1 + 2, y + 1 + 2, Graphics.TOP | Graphics.LEFT);
            }
            if (outlineColor >= 0) {
                gr.setColor(outlineColor);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        if ((dx == 0 || dy == 0) && (dx != 0 || dy != 0)) {
                            gr.drawString(text, x + dx, y + dy, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            }
        }
        gr.setColor(mainColor);
        gr.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static final void drawCenteredString(Graphics gr, final String text, int x, int y, int font, int mainColor, int outlineColor, int shadowColor) {
        drawShadowedString(gr, text, ((screenWidth2 - fonts2[font].stringWidth(text)) / 2) + x, y, font, mainColor, outlineColor, shadowColor);
    }

    public final int countLines(int font, final String text, int maxWidth) {
        int lines = 0, len = 0, pos = 0;
        len = text.length();
        while (pos < len) {
            lines++;
            if (text.charAt(pos) == ' ') {
                pos += wordLength(text, pos);
            }
            pos += measureLine(font, text, maxWidth, pos);
        }
        return lines;
    }

    public final int measureLine(int font, final String text, int maxWidth, int pos) {
        Font f = fonts2[font];
        int len = text.length();
        int start = pos;
        int measured = 0;
        int wlen = 0;
        int measuredLen = 0;
        while (measuredLen < maxWidth && pos < len) {
            wlen = wordLength(text, pos);
            measured = f.substringWidth(text, pos, wlen);
            if (measuredLen + measured < maxWidth) {
                pos += wlen;
            }
            measuredLen += measured;
        }
        return (pos - start);
    }

    public final int wordLength(final String text, int start) {
        int wlen = 0;
        char c;
        int len = text.length();

        if (start < len) {
            wlen++;
            if ((c = text.charAt(start)) == ' ') {
                for (int i = start + 1; i < len; i++) {
                    if (text.charAt(i) == ' ') {
                        wlen++;
                    } else {
                        break;
                    }
                }
            } else {
                for (int i = start + 1; i < len; i++) {
                    if (text.charAt(i) == ' ') {
                        break;
                    } else {
                        wlen++;
                    }
                }
            }
        }
        return wlen;
    }

    public final void drawWrappedText(Graphics gr, String text, int x, int y, int size, int font, int mainColor, int outlineColor, int shadowColor) {
        int line = 0;
        int pos = 0;
        int linelen = 0;
        Font f = fonts2[font];
        int len = text.length();
        while (pos < len) {
            line++;
            if (text.charAt(pos) == ' ') {
                pos += wordLength(text, pos);
            }
            linelen = measureLine(font, text, size, pos);
            String substring = text.substring(pos, pos + linelen);
            drawShadowedString(gr, substring, x + ((size - f.stringWidth(substring)) / 2), y + ((line - 1) * fontHeights[font]), font, mainColor, outlineColor, shadowColor);
            pos += linelen;
        }
    }

    public static final void setFont(Graphics gr, int font) {
        gr.setFont(fonts2[font]);
    }

    // Copies a block of 8-bit pixels into a BMP buffer, optionally doubled in size.
    public static final void copyBitmapRegion(byte[] dest, int destWidth, int destHeight, byte[] src, int srcWidth, int srcHeight, int destX, int destY, int scaleMode) {
        int destPos = 1078 + (destWidth * destY) + destX;
        int srcPos = 0;
        int srcEndX = srcWidth;
        int srcEndY = srcHeight;
        int scaleShift = 0;
        if (1 == scaleMode) {
            srcEndX <<= 1;
            srcEndY <<= 1;
            scaleShift = 1;
        }
        for (int y = 0; y < srcEndY; y++) {
            srcPos = srcWidth * (y >> scaleShift);
            for (int x = 0; x < srcEndX; x++) {
                dest[destPos + x] = src[srcPos + (x >> scaleShift)];
            }
            destPos += destWidth;
        }
    }

    // Copies palette entries into a BMP buffer, leaving each fourth byte untouched.
    public static final void copyBitmapRows(byte[] dest, byte[] src, int count, int startIndex) {
        int pos = 0, i = 0;
        pos = 54 + (startIndex * 4);
        for (i = 0; i < count; i++) {
            dest[pos + 0] = src[(i * 4) + 0];
            dest[pos + 1] = src[(i * 4) + 1];
            dest[pos + 2] = src[(i * 4) + 2];
            pos += 4;
        }
    }

    public static final void setEffect(int soundId, int channel, int onOff) {
        setSlot(channel, onOff == 0);
    }

    public static final void clearSlots() {
        requestMenuClose();
    }

    public static final void resetAndClear() {
        checkSettings = -1;
        clearSlots();
    }

    public static final void setSlot(int slot, boolean loop) {
        checkSettings = loop ? slot : -1;
        requestMusic(slot, loop);
    }

    public final void showTeamMessage(int leftTeam, int rightTeam) {
        String leftMsg = leftTeam == -1 ? "" : texts[stageIds[leftTeam]];
        String rightMsg = rightTeam == -1 ? "" : texts[stageIds[rightTeam]];
        setSoftKeyLabels(leftMsg, rightMsg);
    }

    public static final void refreshDisplay(int showMessage) {
        if (saveBuffer[16] == 1) {
            GameView.vibrate();
        }
    }

    public static final short swapShortBytes(int v) {
        return (short) (((v & 0xFF) << 8) + ((v >>> 8) & 0xFF));
    }

    public static final int swapIntBytes(int v) {
        return (((v & 0xFF) << 24) + ((v >> 8 & 0xFF) << 16) + ((v >> 16 & 0xFF) << 8) + ((v >>> 24) & 0xFF));
    }

    // Allocates a BMP buffer with header and room for a 256-entry palette.
    public static final byte[] createBitmap(int width, int height, int bpp) {
        int headerSize = 14 + 40;
        int paletteSize = 256 * 4;
        int rowSize = ((width + 3) & -4);
        int dataSize = rowSize * height;
        int fileSize = headerSize + paletteSize + dataSize;
        byte[] bitmap = new byte[fileSize];
        writeShort(swapShortBytes(0x4D42), bitmap, 0);
        writeInt(swapIntBytes(headerSize + dataSize), bitmap, 2);
        writeShort(swapShortBytes(0), bitmap, 6);
        writeShort(swapShortBytes(0), bitmap, 8);
        writeInt(swapIntBytes(headerSize + paletteSize), bitmap, 10);
        writeInt(swapIntBytes(40), bitmap, 14);
        writeInt(swapIntBytes(width), bitmap, 18);
        writeInt(swapIntBytes(height), bitmap, 22);
        writeShort(swapShortBytes(1), bitmap, 26);
        writeShort(swapShortBytes(bpp), bitmap, 28);
        writeInt(swapIntBytes(0), bitmap, 30);
        writeInt(swapIntBytes(0), bitmap, 34);
        writeInt(swapIntBytes(2835), bitmap, 38);
        writeInt(swapIntBytes(2835), bitmap, 42);
        writeInt(swapIntBytes(256), bitmap, 46);
        writeInt(swapIntBytes(256), bitmap, 50);
        return bitmap;
    }

    public static final void resetScene() {
        applySaveData();
        gamesWonPrev[0] = 0;
        gamesWonPrev[1] = 0;
        gamesWon[0] = 0;
        gamesWon[1] = 0;
        levelC[0] = 0;
        levelC[1] = 0;
        dmgD = 0;
        ballPosition.x = 100;
        ballPosition.y = 100;
        ballPosition.z = 100;
        releaseResources();
    }

    public static final void releaseModels() {
        System.gc();
        GameScene.figures[0] = null;
        GameScene.figures[6] = null;
        GameScene.figures[3] = null;
        GameScene.figures[12] = null;
        GameScene.figures[5] = null;
        GameScene.figures[4] = null;
        GameScene.figures[1] = null;
        GameScene.figures[2] = null;
        GameScene.textures[1] = null;
        GameScene.ballMesh.figure = null;
        GameScene.courtMesh.figure = null;
        GameScene.playerSlotA.figure = null;
        GameScene.ballShadow.figure = null;
        GameScene.netFigure.figure = null;
        GameScene.ball.figure = null;
        System.gc();
    }

    public static final void assignModels() {
        System.gc();
        GameScene.figures[0].setTexture(GameScene.textures[1]);
        GameScene.figures[2].setTexture(GameScene.textures[1]);
        GameScene.figures[3].setTexture(GameScene.textures[1]);
        GameScene.figures[12].setTexture(GameScene.textures[1]);
        GameScene.figures[1].setTexture(GameScene.textures[1]);
        GameScene.figures[4].setTexture(GameScene.textures[1]);
        GameScene.figures[5].setTexture(GameScene.textures[1]);
        GameScene.figures[6].setTexture(GameScene.textures[1]);
        GameScene.ballMesh.figure = GameScene.figures[0];
        GameScene.courtMesh.figure = GameScene.figures[2];
        GameScene.playerSlotA.figure = GameScene.figures[3];
        GameScene.ballShadow.figure = GameScene.figures[12];
        GameScene.netFigure.figure = GameScene.figures[1];
        GameScene.ball.figure = GameScene.figures[4];
        Player2.shadowFigure = GameScene.figures[5];
        GameScene.ballFigure = GameScene.figures[6];
        System.gc();
    }

    public static final void loadCourtResources(int courtIndex) {
        enqueueLoad(1, 0, "court0" + (1 + courtIndex) + "m", -1, -1, 2);
        enqueueLoad(1, 2, "stage0" + (1 + courtIndex) + "m", -1, -1, 1);
        enqueueLoad(2, 1, "stage0" + (1 + courtIndex), -1, -1, 1);
        enqueueLoad(1, 3, "l_man1", -1, -1, 1);
        enqueueLoad(1, 12, "l_man2", -1, -1, 1);
        enqueueLoad(1, 1, "net", -1, -1, 1);
        enqueueLoad(1, 4, "ball", -1, -1, 1);
        enqueueLoad(1, 5, "shadow", -1, -1, 1);
        enqueueLoad(1, 6, "shadow_ball", -1, -1, 1);
    }

    public static final void loadAllResources() {
        loadCourtResources(0);
        for (int index = 0; index < 19; index++) {
            enqueueLoad(5, index, actionNames[index], -1, -1, 1);
        }
        enqueueLoad(9, 0, "manbase.bmp", -1, -1, 1);
        setPlayerParams(0, saveBuffer[91], saveBuffer[92], saveBuffer[93], saveBuffer[94], saveBuffer[95], saveBuffer[96]);
        setPlayerParams(2, 0, 0, 0, 0, 0, 0);
        GameScene.bonusFlags[0] = 0;
        GameScene.bonusFlags[1] = 0;
        GameScene.bonusFlags[2] = 0;
        GameScene.bonusFlags[3] = 0;
        GameScene.bonusFlags[4] = 0;
        GameScene.bonusFlags[5] = 0;
        GameScene.bonusFlags[6] = 0;
        GameScene.bonusFlags[7] = 0;
        enqueueLoad(4, 9, "gpnt2", -1, -1, 1);
        System.gc();
    }

    static {
        GameScene.titleText = new BitmapFont();
        GameScene.bodyText = new BitmapFont();
        GameScene.fonts2 = new Font[4];
        GameScene.fontHeights = new int[GameScene.fonts2.length];
        GameScene.random = new Random();
        GameScene.keysHeld = 0;
        GameScene.courtIndex2 = 0;
        GameScene.keysPressed = 0;
        GameScene.keysReleased = 0;
        GameScene.aimX = 1;
        GameScene.aimY = 1;
        GameScene.aimZ = 1;
        GameScene.checkSettings = -1;
        GameScene.camera = new AffineTrans();
        GameScene.easeDivisor = 1;
        GameScene.boneVectors = new Vector3D[6];
        GameScene.cameraDistance = 400;
        GameScene.cameraDistanceTarget = 0;
        GameScene.stageIds = new short[]{18, 147, 148, 350, 6, 271, 364};
        GameScene.ballMesh = new Scene3D();
        GameScene.courtMesh = new Scene3D();
        GameScene.netFigure = new Scene3D();
        GameScene.playerSlotA = new Scene3D();
        GameScene.ballShadow = new Scene3D();
        GameScene.bonusFlags = new byte[8];
        GameScene.animating = true;
        GameScene.saveBuffer = new byte[256];
    }
}
