import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameView {
	public static BitmapFont sfSprites = new BitmapFont();
	public static BitmapFont titleText = new BitmapFont();
	public static BitmapFont bodyText = new BitmapFont();
	public static BitmapFont menuText = new BitmapFont();
	public static BitmapFont textRenderer = new BitmapFont();
	public static Font[] fonts2 = new Font[4];
	public static int[] fontHeights = new int[4];

	public static Random random = new Random();

	public static short[][] characterIds = { { 287, 327 }, { 288, 328 }, { 289, 329 }, { 290, 330 }, { 291, 331 },
			{ 292, 332 }, { 293, 333 }, { 294, 334 }, { 295, 335 }, { 296, 336 }, { 297, 337 }, { 298, 338 },
			{ 299, 339 }, { 300, 340 }, { 301, 341 }, { 302, 342 }, { 303, 343 }, { 304, 344 }, { 305, 345 },
			{ 306, 346 } };
	public static byte[][] characterStats = { { 1, 1, 1, 1, 1, 0, 0, 0, 0, 8, 2, 6, 5 },
			{ 7, 2, 5, 3, 2, 0, 1, 1, 1, 13, 4, 2, 7 }, { 10, 6, 7, 9, 3, 1, 2, 4, 0, 22, 7, 2, 0 },
			{ 15, 10, 13, 10, 9, 2, 3, 0, 0, 21, 7, 4, 1 }, { 27, 3, 10, 15, 5, 3, 4, 5, 2, 35, 8, 9, 4 },
			{ 20, 10, 15, 18, 11, 3, 5, 5, 2, 48, 8, 7, 1 }, { 13, 23, 17, 22, 23, 4, 6, 4, 0, 42, 9, 9, 9 },
			{ 23, 18, 23, 20, 13, 4, 7, 4, 0, 14, 6, 8, 5 }, { 30, 13, 30, 12, 11, 4, 8, 2, 2, 32, 4, 3, 3 },
			{ 25, 19, 24, 20, 18, 5, 9, 4, 0, 34, 6, 0, 6 }, { 2, 5, 2, 3, 5, 0, 10, 6, 2, 27, 1, 6, 0 },
			{ 4, 7, 3, 5, 9, 1, 11, 7, 0, 23, 2, 0, 4 }, { 5, 13, 5, 8, 13, 2, 12, 11, 0, 10, 7, 1, 9 },
			{ 10, 15, 9, 9, 15, 2, 13, 6, 2, 45, 8, 3, 0 }, { 3, 27, 9, 15, 10, 3, 14, 9, 1, 32, 0, 9, 3 },
			{ 13, 18, 12, 11, 15, 3, 15, 10, 0, 46, 3, 8, 5 }, { 11, 18, 13, 13, 20, 3, 16, 8, 0, 24, 6, 0, 0 },
			{ 15, 20, 14, 19, 21, 4, 17, 11, 2, 30, 2, 1, 4 }, { 12, 30, 13, 15, 30, 5, 18, 6, 0, 25, 3, 2, 2 },
			{ 19, 25, 18, 19, 24, 5, 19, 10, 0, 49, 6, 5, 6 } };
	/** Bit flag paired with the id it stands for. */
	public static final int[][] flagTable = { { 1, -1 }, { 2, -2 }, { 4, -3 }, { 8, -4 }, { 16, -5 }, { 32, -6 },
			{ 64, -7 }, { 128, -8 }, { 256, -9 }, { 512, -10 }, { 1024, 265 }, { 2048, 266 }, { 4096, 267 },
			{ 8192, 268 }, { 16384, 269 }, { 32768, 270 }, { 65536, 271 }, { 131072, 272 }, { 262144, 272 } };
	public static final short[] menuIds = { 280, 281, 279, 282, 275, 276, 277, 278, 284, 285, 283 };
	public static final int[] keyMasks = { 8208, 16448, 4100, 33024, 2, 8, 128, 512, 66592, 1, 65568, 16777216,
			33554432, 67108864, 134217728, 268435456, 536870912, 1073741824 };
	public static final String[] soundFiles = { "bgm1.mid", "bgm2.mid", "bgm3.mid", "PowerSmash_bounce2.mp3",
			"PowerSmash_hit.mp3", "PowerSmash_hit2.mp3", "PowerSmash_audience.mp3" };
	public static final byte[] soundTypes = { 0, 0, 0, 2, 2, 2, 2 };

	public static int pressedKeys;
	public static int repeatKeys;
	private static boolean initialized = false;
	public static int ticks;
	public static int lastTicks;
	public static int keysHeld = 0;
	public static int order = 0;
	public static int keysPressed = 0;
	public static int keysReleased = 0;

	public static int aimX = 1;
	public static int aimY = 1;
	public static int aimZ = 1;

	public static int cameraMode = 0;

	public static int checkSettings = -1;

	public static boolean muted = false;

	public static int frameCount = 0;
	public static byte[] saveBuffer = new byte[256];
	public static Transform3D[] sprites = new Transform3D[10];
	public static Vector3D[] ballPositions = new Vector3D[10];
	public static int[] hitBuf = new int[1];
	public static int[] beginReplay = new int[3];
	public static int finishPoint = 0;
	private static boolean[] keyDown = new boolean[200];
	private static int[] keyCodes = new int[600];
	private static int[] keyPrev = new int[600];

	private static int keyCount;

	private static int activeParticles = 0;
	private static int particleCount = 0;

	public static int[][] cameraPresets = { { 40, 40, 0, 180, 0, 195, 15, 0 }, { 20, 20, 0, 180, 0, 195, 15, 0 },
			{ 20, 20, 0, 160, 0, 175, 15, 0 }, { 100, 100, 0, 160, 0, 175, 15, 0 }, };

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
	public static int stateCounter = 0;
	public static String currentTitle = new String();
	public static String currentDescription = new String();

	public static AffineTrans camera = new AffineTrans();
	public static int easeDivisor = 1;
	public static Vector3D[] boneVectors = new Vector3D[6];
	public static int cameraDistance = 400;
	public static int cameraDistanceTarget = 0;
	private static short[] stageIds = { 18, 147, 148, 350, 6, 271, 364 };
	public static int contentHeight = 0;
	public static int lineHeight = 0;

	public static int bossFlag = 0;
	public static int clearFlag = 0;
	public static int confirmFlag;

	public static int winPointStateTriggered = 0;
	public static int returnState = 0;
	public static int backgroundMode;
	public static int camX;

	public static Player2[] players = new Player2[4];

	public static Scene3D ballMesh = new Scene3D();
	public static Scene3D courtMesh = new Scene3D();
	public static Scene3D netFigure = new Scene3D();
	public static Scene3D playerSlotA = new Scene3D();
	public static Scene3D ballShadow = new Scene3D();

	public static int curCategory = 0;
	public static int curModelId = 0;
	public static byte[] keyState = new byte[5];
	public static byte[] bonusFlags = new byte[8];

	public static String selectedName;
	public static int blinkFrame = 0;
	public static int stateTimer = 0;
	public static boolean animating = true;
	public static boolean counterOverObstacle = false;

	public static int[] categoryCounts = {50, 10, 10, 10, 5, 50};
	public static int[] ownedOffsets = {104, 114, 119, 124, 129, 134};
	
	public static byte[][][] formationTable = {{{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {1, 1, 1, 1, 1}, {1, 1, 1, 1, 1}, {1, 1, 1, 1, 1}, {1, 1, 1, 1, 1}, {1, 1, 1, 1, 1}, {0, 1, 2, 1, 0}, {0, 1, 2, 1, 0}, {0, 1, 2, 1, 0}, {0, 1, 2, 1, 0}, {0, 1, 2, 1, 0}, {0, 1, 2, 0, 2}, {0, 1, 2, 0, 2}, {0, 1, 2, 0, 2}, {0, 1, 2, 0, 2}, {0, 1, 2, 0, 2}, {1, -1, 1, 1, 2}, {1, -1, 1, 1, 2}, {1, -1, 1, 1, 2}, {1, -1, 1, 1, 2}, {1, -1, 1, 1, 2}, {2, 0, 2, 0, 1}, {2, 0, 2, 0, 1}, {2, 0, 2, 0, 1}, {2, 0, 2, 0, 1}, {2, 0, 2, 0, 1}, {0, 2, 1, 1, 2}, {0, 2, 1, 1, 2}, {0, 2, 1, 1, 2}, {0, 2, 1, 1, 2}, {0, 2, 1, 1, 2}, {-1, 2, 0, 2, 2}, {-1, 2, 0, 2, 2}, {-1, 2, 0, 2, 2}, {-1, 2, 0, 2, 2}, {-1, 2, 0, 2, 2}, {2, -1, 3, 1, 0}, {2, -1, 3, 1, 0}, {2, -1, 3, 1, 0}, {2, -1, 3, 1, 0}, {2, -1, 3, 1, 0}, {1, -1, 3, 1, 3}, {1, -1, 3, 1, 3}, {1, -1, 3, 1, 3}, {1, -1, 3, 1, 3}, {1, -1, 3, 1, 3}}, 
								   {{0, 0, 0, 0, 0}, {0, 0, 0, 0, 1}, {0, 0, 0, 1, 0}, {0, 0, 1, 0, 0}, {-1, -1, 0, 0, 2}, {-1, -1, 0, 2, 0}, {-1, -1, 2, 0, 0}, {0, 0, 0, 0, 2}, {0, 0, 0, 2, 0}, {0, 0, 2, 0, 0}},
								   
								   {{0, 0, 0, 0, 0}, {-2, 3, 1, 0, 0}, {3, -3, -2, 1, 0}, {0, 0, 2, 3, 0}, {2, 2, 2, 2, 2}, {0, 3, 0, 1, 2}, {3, 0, 1, 2, 0}, {-1, -1, 2, 5, 1}, {-2, 4, 3, 0, 1}, {5, -2, -1, 2, 0}},
								   {{0, 0, 0, 0, 0}, {0, 1, 2, 0, 0}, {0, 2, 1, 0, 0}, {1, 1, 1, 0, 0}, {-1, 3, 0, 0, 0}, {1, 2, 1, 0, 0}, {-2, 3, 2, 0, 2}, {-1, 2, 4, 0, 2}, {0, 4, 1, 0, 1}, {-1, 5, -1, -2, 2}}, };

	public static short[][][] spriteFrames = {{{149, 199}, {150, 199}, {151, 199}, {152, 199}, {153, 199}, {154, 199}, {155, 199}, {156, 199}, {157, 199}, {158, 199}, {159, 199}, {160, 199}, {161, 199}, {162, 199}, {163, 199}, {164, 199}, {165, 199}, {166, 199}, {167, 199}, {168, 199}, {169, 199}, {170, 199}, {171, 199}, {172, 199}, {173, 199}, {174, 199}, {175, 199}, {176, 199}, {177, 199}, {178, 199}, {179, 199}, {180, 199}, {181, 199}, {182, 199}, {183, 199}, {184, 199}, {185, 199}, {186, 199}, {187, 199}, {188, 199}, {189, 199}, {190, 199}, {191, 199}, {192, 199}, {193, 199}, {194, 199}, {195, 199}, {196, 199}, {197, 199}, {198, 199}},
											  {{200, 199}, {201, 199}, {202, 199}, {203, 199}, {204, 199}, {205, 199}, {206, 199}, {207, 199}, {208, 199}, {209, 199}}, 
											  {{210, 199}, {211, 199}, {212, 199}, {213, 199}, {214, 199}, {215, 199}, {216, 199}, {217, 199}, {218, 199}, {219, 199}}, 
											  {{220, 199}, {221, 199}, {222, 199}, {223, 199}, {224, 199}, {225, 199}, {226, 199}, {227, 199}, {228, 199}, {229, 199}}, 
											  {{230, 235}, {231, 236}, {232, 237}, {233, 238}, {234, 239}}};

	public static int[][][] spawnTable = {
	    {
	        {2500,0},{2500,0},{2500,0},{2500,0},{2500,0},
	        {5000,0},{5000,0},{5000,0},{5000,0},{5000,0},
	        {9000,2},{9000,2},{9000,2},{9000,2},{9000,2},
	        {10000,2},{10000,2},{10000,2},{10000,2},{10000,2},
	        {30000,3},{30000,3},{30000,3},{30000,3},{30000,3}, {30000,3},{30000,3},{30000,3},{30000,3},{30000,3},
	        {70000,5},{70000,5},{70000,5},{70000,5},{70000,5}, {75000,5},{75000,5},{75000,5},{75000,5},{75000,5},
	        {95000,6},{95000,6},{95000,6},{95000,6},{95000,6}, {100000,6},{100000,6},{100000,6},{100000,6},{100000,6},
	    },
	    {
	        {0,0},{3000,1},{3000,1},{3000,1},
	        {9000,2},{9000,2},{9000,2},
	        {18000,4},{18000,4},{18000,4},  
	    },
	    {
	        {0,0},{30000,1},{33000,1},{35000,1},
	        {80000,4},{83000,4},{85000,4},
	        {200000,7},{230000,7},{250000,7},
	    },
	    {
	        {0,0},{8000,2},{8500,2},{19000,4},{20000,4},{22000,4},{70000,5},{75000,5},{110000,6},{120000,6},
	    },
	    {
	        {0,0},{30000,0},{50000,0},{90000,0},{120000,0},
	    }
	};

	public static byte[][] bonusTable = {
	    {0,0},
	    {5,0},{15,0},
	    {8,0},{18,0}
	};

	public static byte[][] pathTable = {
	    {0,1,2,3,4,5,6,7,8,9, 10,11,12,13,14,15,16,17,18,19, 20,21,22,23,24,25,26,27,28,29, 30,31,32,33,34,35,36,37,38,39, 45,46,47,48,49, 40,41,42,43,44},
	    {9,5,2,6,3,7,4,8,0,1}
	};

	public static int[][] scoreTable = {
	    {5,5,15,15,30,30,60,60,100,100,150,150,250,250,350,350,500,500,700,700,700,700},
	    {30,30,100,100,300,300,900,900,1000,1000,1500,1500,2000,2000,2500,2500,3000,3000,3500,3500,3500,3500},
	    {3,3,10,10,20,20,40,40,100,100,200,200,500,500,800,800,1200,1200,1500,1500,1500,1500},
	    {3,3,10,10,20,20,40,40,100,100,200,200,500,500,800,800,1200,1200,1500,1500,1500,1500},
	    {5,5,15,15,30,30,60,60,100,100,150,150,250,250,350,350,500,500,800,800,800,800}
	};

	public static int[][] shopTable = {
	    {3,0,2000,1000,500},{3,1,2500,1300,700},
	    {4,2,4000,2000,1500},{4,3,5000,2600,1800},
	    {4,0,10000,9000,7500},{4,1,13000,9500,8000},
	    {5,2,27000,20000,17000},{5,3,45000,37000,23000},
	    {5,0,50000,40000,30000},{7,1,100000,80000,60000}
	};

	public static short[] iconIds = {375, 376, 377, 378, 379};
	public static short[][] buttonIds = {{240,250},{241,251},{242,252},{243,253},{244,254},{245,255},{246,256},{247,257},{248,258},{249,259}};

	public static int cursorA;
	public static int cursorB;
	public static int animOffset;
	public static int dmgD;
	public static int[] gamesWon;
	public static int[] gamesWonPrev;
	public static int[] levelC;
	public static byte[][] levelData;
	public static int pointWinner;
	public static int spawnY;
	public static int[][] cameraPathTable;
	public static int gaugeA;
	public static int gaugeB;
	public static int gaugeC;
	public static int gaugeD;
	public static int lastIndexA;
	public static int lastIndexB;
	public static int cameraMode2;
	public static int cameraTarget;
	public static int idleTimer;
	public static java.lang.String[] levelNames;
	public static byte[] nameBuffer;
	public static int bounceNum;
	public static int bounceDen;
	public static int dampNum;
	public static int ballRadius;
	public static int[][] savedSettings;
	public static boolean playerChanged;
	public static boolean bgmOn;
	public static int[][] ballTrail;
	public static int mapW;
	public static short[] messageIds;
	public static java.lang.String[] actionNames;
	public static Vector3D ballVelocity;
	public static Vector3D ballPosition;
	public static Vector3D target;
	public static int hitStop;
	public static int serveSide;
	public static int blinkT;
	public static int ballSide;
	public static int gravity;
	public static int ballX;
	public static int ammo;
	public static int ballZ;
	public static int ballState;
	public static boolean hitFlag;
	public static short[] pathX;
	public static int comboA;
	public static int comboB;
	public static int comboC;
	public static Vector3D ballPosBackup;
	public static Vector3D ballPosTarget;
	public static Figure ballFigure;
	public static boolean bossAlive;
	public static int chainCount;

	public static Scene3D ball;
	public static short[] frameMap;
	public static byte[] keyStateA;
	public static byte[] keyStateB;
	public static long seed;
	public static short[] colorTable;

	public static int rowCount;

	public static int animTicks;

	public static int[] bufA;
	public static int[] bufB;

	public static int[] baseValues;

	public static byte[] byteBufA;
	public static byte[] byteBufB;
	public static byte[] byteBufC;
	public static byte[] byteBufD;
	public static byte[] byteBufE;

	public static int[] countBuf;
	public static int[] counts;
	public static short[][] animFrames;
	public static int charsPerRow;
	public static boolean loaded;
	public static int maxNameLength;
	public static int cursorPos;
	public static int pathStep;
	public static int page;
	public static int choiceIndex;
	public static int extraRounds;
	public static int currentSet;
	public static int[] indexBuf;
	public static AffineTrans rotateX;
	public static AffineTrans rotateY;
	public static AffineTrans modelMatrix;
	public static int angleX;
	public static int angleY;
	public static int cursorColumn;
	public static int cursorGroup;
	public static int cursorH;
	public static short[] cursorIdx;
	public static int chainA;
	public static int chainB;
	public static int chainC;
	public static boolean flagC;
	public static int[] cursorX;
	public static int[] cursorY;
	public static int[] hitsC;
	public static int countD;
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
	public static int[][] layerOffsets;
	public static byte[] bitData;
	public static short[] bitCounts;
}
