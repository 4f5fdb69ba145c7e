/*
 * Runs a tennis game on a MIDP canvas built on GameView. onScreenUpdate reads the keys once per
 * frame, updateState advances the gameState machine, and paintScene draws that state into the back
 * buffer. The boot states queue resources with enqueueLoad and drain them through processLoadQueue
 * while drawLoading shows a bar; the same queue later swaps courts and player looks. In state 8
 * the menu screens run through updateTransition, dispatchMenuUpdate and drawMenuState, keyed by
 * screen numbers that initMenuTables maps to menu tables. A match steps through matchPhase in
 * updateMatch, where updateBall and applyPhysics move the ball, points are scored and frames are
 * recorded for replays, and drawScene renders it with the MascotCapsule classes. Nearly all state
 * is static and shared, and the 256-byte saveBuffer holds saved progress, read at construction and
 * stored with writeSaveData.
 */
import com.mascotcapsule.micro3d.v3.ActionTable;
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Figure;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameScene extends GameView {
	/**
	 * Text renderers that initFonts binds to system fonts. scoreFont draws the point score in
	 * phase 6, titleText the centred match messages and the replay caption, menuText and bodyText
	 * the training results, and textRenderer the help ticker, stats panels and confirm panels.
	 */
	public static BitmapFont scoreFont = new BitmapFont();
	public static BitmapFont titleText = new BitmapFont();
	public static BitmapFont bodyText = new BitmapFont();
	public static BitmapFont menuText = new BitmapFont();
	public static BitmapFont textRenderer = new BitmapFont();
	/**
	 * Only indices 0 to 2 are filled, by initFonts (small, menu, large). fontHeights caches their
	 * heights for layout arithmetic, so both stay empty until state 1 has run initFonts.
	 */
	public static Font[] systemFonts = new Font[4];
	public static int[] fontHeights = new int[4];

	/**
	 * One shared generator for particle spread, randomInt and through it every random choice here:
	 * opponent draws, random courts and replay camera views.
	 */
	public static Random random = new Random();

	/**
	 * One row per character, 20 rows indexed by opponentId: the text index of the name and of the
	 * description shown in the help ticker. proCharacters and the opponent grid index into it.
	 */
	public static short[][] characterIds = { { 287, 327 }, { 288, 328 }, { 289, 329 }, { 290, 330 }, { 291, 331 },
			{ 292, 332 }, { 293, 333 }, { 294, 334 }, { 295, 335 }, { 296, 336 }, { 297, 337 }, { 298, 338 },
			{ 299, 339 }, { 300, 340 }, { 301, 341 }, { 302, 342 }, { 303, 343 }, { 304, 344 }, { 305, 345 },
			{ 306, 346 } };
	/**
	 * Per character, 13 bytes. Bytes 0 to 4 are the five skill values (copied to opponentStats).
	 * Byte 5 is a rank index into the F to S letters of drawOpponentSelect. Bytes 6 to 12 are the
	 * look copied to opponentLook, where 7 is the model number and 8 the head variant that
	 * setAppearance takes.
	 */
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
	/**
	 * Text index of the action for each of the first 11 keyMasks entries, paired by position in
	 * appendKeyHelp.
	 */
	public static final short[] keyActionIds = { 280, 281, 279, 282, 275, 276, 277, 278, 284, 285, 283 };
	/**
	 * Key groups, each a mask over GameView's key bits. In the menu code 0 to 3 act as left,
	 * right, up and down, 10 confirms and 11 goes back. Entries 11 to 17 are the single bits
	 * 0x1000000 to 0x40000000 that handleCommand sets from soft key labels, so a soft key reads
	 * like a key press.
	 */
	public static final int[] keyMasks = { 8208, 16448, 4100, 33024, 2, 8, 128, 512, 66592, 1, 65568, 16777216,
			33554432, 67108864, 134217728, 268435456, 536870912, 1073741824 };
	/**
	 * Tracks passed with their types to GameView.setTracks in loadSystemData. A track number is
	 * the index here: playTrack(0, true) loops the first, and playSound(0, 3, 1) plays the fourth
	 * once on a bounce.
	 */
	public static final String[] soundFiles = { "bgm1.mid", "bgm2.mid", "bgm3.mid", "PowerSmash_bounce2.mp3",
			"PowerSmash_hit.mp3", "PowerSmash_hit2.mp3", "PowerSmash_audience.mp3" };
	public static final byte[] soundTypes = { 0, 0, 0, 2, 2, 2, 2 };

	public static int pressedKeys;
	/**
	 * Soft command bits collected between frames; onScreenUpdate merges them into curKeys once and
	 * then clears them.
	 */
	public static int commandKeys;
	private static boolean initialized = false;
	public static int ticks;
	public static int lastTicks;
	/**
	 * Copies of GameView's buffer size, taken in initScene; the layout code here uses these.
	 */
	public static int sceneWidth;
	public static int sceneHeight;
	/**
	 * Key state of the previous and current frame. A press is detected as (curKeys & m) != 0 &&
	 * (prevKeys & m) == 0, so holding a key acts once. curKeys also carries the soft command bits;
	 * curPlayerKeys holds only the physical keys and goes to the player controls.
	 */
	public static int prevKeys = 0;
	public static int prevPlayerKeys = 0;
	public static int curKeys = 0;
	public static int curPlayerKeys = 0;

	/**
	 * State machine driven by updateState and drawn by paintScene: 1 to 7 boot and loading, 8
	 * menus, 9 a text page, 11 and 12 set up training and exhibition, 13 and 14 load a match, 15
	 * the intro, 16 the match, 17 the match with a menu overlay, 18 interrupted.
	 */
	public static int gameState = 1;
	/**
	 * updatedState is the state updateState started the frame with, and drawCurrentScreen reads
	 * it. prevState is the state that setState left.
	 */
	public static int updatedState = 1;
	public static int prevState = 1;

	/**
	 * A single saved state for pushState and popState; a second push overwrites the first.
	 */
	public static int pushedState = 0;

	/**
	 * Track to restart when leaving state 18, or -1. playTrack keeps only looping tracks here.
	 */
	public static int loopingTrack = -1;

	/**
	 * Cleared by setState. Each state runs its one-time setup when it finds this false, then sets
	 * it true.
	 */
	public static boolean stateEntered = false;

	/**
	 * Frames since the current phase or screen began. Many phases wait on it (20 or 30 frames),
	 * and each resets it.
	 */
	public static int frameCount = 0;
	/**
	 * Saved progress, written whole by writeSaveData. Offsets used here: 5 a counter decremented
	 * at each boot, 6 to 13 the name, 15 sound, 16 vibration, 17 last opponent, 18 court physics
	 * row, 20 to 24 skill levels, 30 to 37 a time, 39 to 48 five experience shorts, 90 to 96 the
	 * look, 97 the partner row, 99 the tournament unlock count, 100 to 103 money, 104 on
	 * owned-item bits, 197 trophies, 198 name entered, 200 to 219 opponent slots, 220 the language
	 * or -1.
	 */
	public static byte[] saveBuffer = new byte[256];
	/**
	 * Only entry 0 of each is used, by drawIntro3D to orbit the camera around the near player.
	 */
	public static Transform3D[] orbitTransforms = new Transform3D[10];
	public static Vector3D[] orbitOffsets = new Vector3D[10];
	/**
	 * Colour and normal arrays passed to the trail's renderPrimitives call.
	 */
	public static int[] dummyColors = new int[1];
	public static int[] dummyNormals = new int[3];
	/**
	 * Percentage 0 to 100 drawn as the bar in drawLoading. processLoadQueue maps queue progress
	 * into a range of it given by the caller.
	 */
	public static int loadProgress = 0;
	/**
	 * Particle pool of 200. particleAlive has one flag per slot; positions and velocities are x,
	 * y, z triples (600 = 3 × 200), so slot j uses indices 3j to 3j + 2.
	 */
	private static boolean[] particleAlive = new boolean[200];
	private static int[] particlePositions = new int[600];
	private static int[] particleVelocities = new int[600];

	/**
	 * Burst style from spawnParticles. style % 4 picks the spriteParams row, and style >= 4 picks
	 * the other primitive attribute in renderParticles.
	 */
	private static int particleStyle;

	/**
	 * activeParticles counts live particles and gates drawing. particleCount is how many slots the
	 * last burst used and bounds the update and draw loops.
	 */
	private static int activeParticles = 0;
	private static int particleCount = 0;

	/**
	 * Sprite parameter rows for renderPrimitives: row 0 for the ball trail, rows 0 to 3 for the
	 * particle styles. updateParticles turns entry 2 of the active row by 768 every frame, modulo
	 * 4096.
	 */
	public static int[][] spriteParams = { { 40, 40, 0, 180, 0, 195, 15, 0 }, { 20, 20, 0, 180, 0, 195, 15, 0 },
			{ 20, 20, 0, 160, 0, 175, 15, 0 }, { 100, 100, 0, 160, 0, 175, 15, 0 }, };

	/**
	 * Resource slots filled by the load queue. figures: 0 court, 1 net, 2 stage, 3 and 12 line
	 * figures, 4 ball, 5 player shadow, 6 ball shadow, 7 + slot player models. textures: 1 the
	 * stage texture, 2 + slot the player textures.
	 */
	public static Figure[] figures = new Figure[13];
	public static Texture[] textures = new Texture[6];
	/**
	 * images: 4 and 21 are shown in boot states 2 and 3, 5 title, 7 title bar, 9 score board, 14
	 * wallpaper, 15 page arrow; 16 is cut up on the prize screen and 17 to 19 are drawn as trophy
	 * marks. iconImages holds the ten opponent icons of the page shown.
	 */
	public static Image[] images = new Image[22];
	public static Image[] iconImages = new Image[20];
	/**
	 * One action table per animation, a00 to a18, loaded by loadAllResources.
	 */
	public static ActionTable[] actionTables = new ActionTable[19];
	public static byte[][] bitmaps = new byte[38][];

	private static int queueSize = 0;
	private static int queueHead = 0;
	private static byte[] loadKinds = new byte[100];
	private static short[] loadIndices = new short[100];
	private static String[] loadPaths = new String[100];
	private static byte[] loadFormats = new byte[100];
	private static int[] loadArg1 = new int[100];
	private static int[] loadArg2 = new int[100];
	public static int loadError = 0;
	public static String errorPath = new String();
	public static String errorMessage = new String();

	public static AffineTrans camera = new AffineTrans();
	public static int easeDivisor = 1;
	public static Vector3D[] cameraVectors = new Vector3D[6];
	public static int cameraNear = 400;
	public static int cameraNearTarget = 0;
	private static short[] softKeyTextIds = { 18, 147, 148, 350, 6, 271, 364 };
	public static int contentHeight = 0;
	public static int lineHeight = 0;

	public static int quitDialogState = 0;
	public static int quitChoice = 0;
	public static int matchMode;

	public static int serveTossed = 0;
	public static int matchPhase = 0;
	public static int pausedPhase;
	public static int pausedFrame;

	public static Player2[] players = new Player2[4];

	public static Scene3D courtFigure = new Scene3D();
	public static Scene3D stageFigure = new Scene3D();
	public static Scene3D netFigure = new Scene3D();
	public static Scene3D lineMan1Figure = new Scene3D();
	public static Scene3D lineMan2Figure = new Scene3D();

	public static int curCategory = 0;
	public static int opponentId = 0;
	public static byte[] opponentStats = new byte[5];
	public static byte[] opponentLook = new byte[8];

	public static String selectedName;
	public static int blinkFrame = 0;
	public static int stateTimer = 0;
	public static boolean highDetail = true;
	public static boolean counterOverObstacle = false;

	public static int[] categoryCounts = {50, 10, 10, 10, 5, 50};
	public static int[] ownedOffsets = {104, 114, 119, 124, 129, 134};
	
	public static byte[][][] gearStats = {{{0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {0, 0, 0, 0, 0}, {1, 1, 1, 1, 1}, {1, 1, 1, 1, 1}, {1, 1, 1, 1, 1}, {1, 1, 1, 1, 1}, {1, 1, 1, 1, 1}, {0, 1, 2, 1, 0}, {0, 1, 2, 1, 0}, {0, 1, 2, 1, 0}, {0, 1, 2, 1, 0}, {0, 1, 2, 1, 0}, {0, 1, 2, 0, 2}, {0, 1, 2, 0, 2}, {0, 1, 2, 0, 2}, {0, 1, 2, 0, 2}, {0, 1, 2, 0, 2}, {1, -1, 1, 1, 2}, {1, -1, 1, 1, 2}, {1, -1, 1, 1, 2}, {1, -1, 1, 1, 2}, {1, -1, 1, 1, 2}, {2, 0, 2, 0, 1}, {2, 0, 2, 0, 1}, {2, 0, 2, 0, 1}, {2, 0, 2, 0, 1}, {2, 0, 2, 0, 1}, {0, 2, 1, 1, 2}, {0, 2, 1, 1, 2}, {0, 2, 1, 1, 2}, {0, 2, 1, 1, 2}, {0, 2, 1, 1, 2}, {-1, 2, 0, 2, 2}, {-1, 2, 0, 2, 2}, {-1, 2, 0, 2, 2}, {-1, 2, 0, 2, 2}, {-1, 2, 0, 2, 2}, {2, -1, 3, 1, 0}, {2, -1, 3, 1, 0}, {2, -1, 3, 1, 0}, {2, -1, 3, 1, 0}, {2, -1, 3, 1, 0}, {1, -1, 3, 1, 3}, {1, -1, 3, 1, 3}, {1, -1, 3, 1, 3}, {1, -1, 3, 1, 3}, {1, -1, 3, 1, 3}}, 
								   {{0, 0, 0, 0, 0}, {0, 0, 0, 0, 1}, {0, 0, 0, 1, 0}, {0, 0, 1, 0, 0}, {-1, -1, 0, 0, 2}, {-1, -1, 0, 2, 0}, {-1, -1, 2, 0, 0}, {0, 0, 0, 0, 2}, {0, 0, 0, 2, 0}, {0, 0, 2, 0, 0}},
								   
								   {{0, 0, 0, 0, 0}, {-2, 3, 1, 0, 0}, {3, -3, -2, 1, 0}, {0, 0, 2, 3, 0}, {2, 2, 2, 2, 2}, {0, 3, 0, 1, 2}, {3, 0, 1, 2, 0}, {-1, -1, 2, 5, 1}, {-2, 4, 3, 0, 1}, {5, -2, -1, 2, 0}},
								   {{0, 0, 0, 0, 0}, {0, 1, 2, 0, 0}, {0, 2, 1, 0, 0}, {1, 1, 1, 0, 0}, {-1, 3, 0, 0, 0}, {1, 2, 1, 0, 0}, {-2, 3, 2, 0, 2}, {-1, 2, 4, 0, 2}, {0, 4, 1, 0, 1}, {-1, 5, -1, -2, 2}}, };

	public static short[][][] itemIds = {{{149, 199}, {150, 199}, {151, 199}, {152, 199}, {153, 199}, {154, 199}, {155, 199}, {156, 199}, {157, 199}, {158, 199}, {159, 199}, {160, 199}, {161, 199}, {162, 199}, {163, 199}, {164, 199}, {165, 199}, {166, 199}, {167, 199}, {168, 199}, {169, 199}, {170, 199}, {171, 199}, {172, 199}, {173, 199}, {174, 199}, {175, 199}, {176, 199}, {177, 199}, {178, 199}, {179, 199}, {180, 199}, {181, 199}, {182, 199}, {183, 199}, {184, 199}, {185, 199}, {186, 199}, {187, 199}, {188, 199}, {189, 199}, {190, 199}, {191, 199}, {192, 199}, {193, 199}, {194, 199}, {195, 199}, {196, 199}, {197, 199}, {198, 199}},
											  {{200, 199}, {201, 199}, {202, 199}, {203, 199}, {204, 199}, {205, 199}, {206, 199}, {207, 199}, {208, 199}, {209, 199}}, 
											  {{210, 199}, {211, 199}, {212, 199}, {213, 199}, {214, 199}, {215, 199}, {216, 199}, {217, 199}, {218, 199}, {219, 199}}, 
											  {{220, 199}, {221, 199}, {222, 199}, {223, 199}, {224, 199}, {225, 199}, {226, 199}, {227, 199}, {228, 199}, {229, 199}}, 
											  {{230, 235}, {231, 236}, {232, 237}, {233, 238}, {234, 239}}};

	public static int[][][] itemPrices = {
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

	public static byte[][] proCharacters = {
	    {0,0},
	    {5,0},{15,0},
	    {8,0},{18,0}
	};

	public static byte[][] clothingStyles = {
	    {0,1,2,3,4,5,6,7,8,9, 10,11,12,13,14,15,16,17,18,19, 20,21,22,23,24,25,26,27,28,29, 30,31,32,33,34,35,36,37,38,39, 45,46,47,48,49, 40,41,42,43,44},
	    {9,5,2,6,3,7,4,8,0,1}
	};

	public static int[][] levelUpExp = {
	    {5,5,15,15,30,30,60,60,100,100,150,150,250,250,350,350,500,500,700,700,700,700},
	    {30,30,100,100,300,300,900,900,1000,1000,1500,1500,2000,2000,2500,2500,3000,3000,3500,3500,3500,3500},
	    {3,3,10,10,20,20,40,40,100,100,200,200,500,500,800,800,1200,1200,1500,1500,1500,1500},
	    {3,3,10,10,20,20,40,40,100,100,200,200,500,500,800,800,1200,1200,1500,1500,1500,1500},
	    {5,5,15,15,30,30,60,60,100,100,150,150,250,250,350,350,500,500,800,800,800,800}
	};

	public static int[][] tournamentTable = {
	    {3,0,2000,1000,500},{3,1,2500,1300,700},
	    {4,2,4000,2000,1500},{4,3,5000,2600,1800},
	    {4,0,10000,9000,7500},{4,1,13000,9500,8000},
	    {5,2,27000,20000,17000},{5,3,45000,37000,23000},
	    {5,0,50000,40000,30000},{7,1,100000,80000,60000}
	};

	public static short[] courtNameIds = {375, 376, 377, 378, 379};
	public static short[][] tournamentIds = {{240,250},{241,251},{242,252},{243,253},{244,254},{245,255},{246,256},{247,257},{248,258},{249,259}};

	public static int serverIndex;
	public static int serveCourt;
	public static int animOffset;
	public static int currentSet;
	public static int[] pointsWon;
	public static int[] pointsWonPrev;
	public static int[] setsWon;
	public static byte[][] boardMarks;
	public static int gameWinner;
	public static int pointScorer;
	public static int[][] replayBuffer;
	public static int recordCount;
	public static int replayIndex;
	public static int replayStart;
	public static int replayEnd;
	public static int pointMessage;
	public static int scoreMessage;
	public static int cameraView;
	public static int cameraTarget;
	public static int idleTimer;
	public static String[] pointLabels;
	public static byte[] nameBuffer;
	public static int bounceNum;
	public static int bounceDen;
	public static int dampNum;
	public static int dampDen;
	public static int[][] loadedLooks;
	public static boolean playerChanged;
	public static boolean opponentChanged;
	public static int[][] ballTrail;
	public static int mapW;
	public static short[] messageIds;
	public static String[] actionNames;
	public static Vector3D ballVelocity;
	public static Vector3D ballSpin;
	public static Vector3D target;
	public static int hitStop;
	public static int ballHolder;
	public static int blinkT;
	public static int ballSide;
	public static int gravity;
	public static int ballX;
	public static int bounceCount;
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
	public static Figure ballShadowFigure;
	public static boolean ballOut;
	public static int bounceDust;

	public static Scene3D ball;
	public static short[] helpTextIds;
	public static byte[] keyStateA;
	public static byte[] keyStateB;
	public static long logoStartTime;
	public static short[] colorTable;

	public static int tickerFrame;

	public static int animTicks;

	public static int[] waveSkew;
	public static int[] waveColors;

	public static int[] expGained;

	public static byte[] byteBufA;
	public static byte[] byteBufB;
	public static byte[] byteBufC;
	public static byte[] byteBufD;
	public static byte[] byteBufE;

	public static int[] creationChoices;
	public static int[] creationOptionCounts;
	public static short[][] creationTexts;
	public static int charsPerRow;
	public static boolean upperCase;
	public static int maxNameLength;
	public static int cursorPos;
	public static int cursorBlink;
	public static int page;
	public static int choiceIndex;
	public static int roundsWon;
	public static int currentTournament;
	public static int[] tournamentOpponents;
	public static AffineTrans rotateX;
	public static AffineTrans rotateY;
	public static AffineTrans modelMatrix;
	public static int angleX;
	public static int angleY;
	public static int equipRow;
	public static int cursorGroup;
	public static int equipPage;
	public static short[] statNameIds;
	public static int shopCategory;
	public static int shopPage;
	public static int buyChoice;
	public static boolean reloadPending;
	public static int[] cursorX;
	public static int[] cursorY;
	public static int[] cursorPage;
	public static int screenStep;
	public static byte[] screenMenus;
	public static int currentMenu;
	public static int nextScreen;
	public static int switchDirection;
	public static int nextDirection;
	public static boolean enteringScreen;
	public static int[] slideOffset;
	public static int[] slideStep;
	public static int[] slideDirection;
	public static int[] pairBufD;
	public static int[][][] menuActions;
	public static short[][][] menuItems;
	public static int[][] courtBounce;
	public static byte[] atanBits;
	public static short[] atanTable;
    public final boolean drawScreen(Graphics g, Graphics bufferGraphics) {  // draws the current screen
        if (GameView.fullRepaint) {
            g.setColor(0x000000);
            g.fillRect(0 - GameView.offsetX, 0 - GameView.offsetY, getWidth(), GameView.offsetY);  // cover "dead" areas and borders
            g.fillRect(0 - GameView.offsetX, GameView.bufferHeight, getWidth(), GameView.gameHeight - (GameView.offsetY + GameView.bufferHeight));
            g.fillRect(0 - GameView.offsetX, 0, GameView.offsetX, GameView.bufferHeight);
            g.fillRect(GameView.bufferWidth, 0, GameView.offsetX + 1, GameView.bufferHeight);
        }
        if (GameView.currentScreen == -2 && saveBuffer[220] < 0) {
            super.drawScreen(g, bufferGraphics);
        }
        if (GameView.currentScreen != -2 && !super.drawScreen(g, bufferGraphics)) {
            bufferGraphics.setClip(0, 0, sceneWidth, sceneHeight);
            switch (GameView.currentScreen) {
                case 100:  // error message
                    bufferGraphics.setColor(0xFFFFFF);
                    bufferGraphics.fillRect(0, 0, sceneWidth, sceneHeight);
                    bufferGraphics.setColor(0, 0, 0);
                    bufferGraphics.drawString(new StringBuffer().append("kError! (").append(loadError).append(")").toString(), 0, 0, 20);
                    bufferGraphics.drawString(errorPath, 0, 30, 20);
                    bufferGraphics.drawString(errorMessage, 0, 50, 20);
                    Runtime runtime = Runtime.getRuntime();
                    runtime.gc();
                    bufferGraphics.drawString(new StringBuffer().append("Total: ").append(runtime.totalMemory()).toString(), 0, 70, 20);
                    bufferGraphics.drawString(new StringBuffer().append("Free: ").append(runtime.freeMemory()).toString(), 0, 90, 20);
                    break;
                default:
                    break;
            }
            GameView.flushBuffer();
        }
        return true;
    }

    public final boolean handleCommand() {  // registers commands
        boolean handled = false;
        if (GameView.currentScreen == -2) {
            if (saveBuffer[220] < 0) {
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
                    String commandLabel;  // each known command label sets its flag bit
                    if ((commandLabel = GameView.pendingCommand.getLabel().toLowerCase()).equals(GameView.texts[18].toLowerCase())) {
                        commandKeys |= 0x1000000;
                    } else if (commandLabel.equals(GameView.texts[147].toLowerCase())) {
                        commandKeys |= 0x2000000;
                    } else if (commandLabel.equals(GameView.texts[148].toLowerCase())) {
                        commandKeys |= 0x4000000;
                    } else if (commandLabel.equals(GameView.texts[350].toLowerCase())) {
                        commandKeys |= 0x8000000;
                    } else if (commandLabel.equals(GameView.texts[6].toLowerCase())) {
                        commandKeys |= 0x10000000;
                    } else if (commandLabel.equals(GameView.texts[271].toLowerCase())) {
                        commandKeys |= 0x20000000;
                    } else if (commandLabel.equals(GameView.texts[364].toLowerCase())) {
                        commandKeys |= 0x40000000;
                    }
                    handled = true;
                    break;
            }
            if (handled) {
                GameView.pendingCommand = null;
                GameView.pendingDisplayable = null;
            }
        }
        return true;
    }

    public final void onInterrupt() {
        GameView.resetKeys();
        pressedKeys = 0;
        commandKeys = 0;
        prevKeys = 0;
        curKeys = 0;
        prevPlayerKeys = 0;
        curPlayerKeys = 0;
        if (GameView.currentScreen >= 0 && gameState != 18) {
            try {
                GameView.stopVibrate();
            } catch (Throwable ex) {
            }
            try {
                stopTrack();
            } catch (Throwable ex) {
            }
            pushState(18);
            return;
        }
    }

    public GameScene(virtuatennis midlet) {
        super(midlet);
        initScene();  // reads the save before screen -2 looks at the language byte
    }

    public final boolean onScreenUpdate() {  // runs the game once per frame
        if (GameView.currentScreen == -2 && saveBuffer[220] >= 0) {  // language saved: take it without the menu
            GameView.menuSelected = saveBuffer[220];
            GameView.menuConfirmed = true;
        }
        if (super.onScreenUpdate()) {
            return true;
        }
        switch (GameView.currentScreen) {
            case 0:  // handleCommand maps no commands on screen 0, so the game runs on screen 1
                GameView.setScreen(1);
                break;
            case 1:
                prevKeys = curKeys;  // previous frame
                curKeys = GameView.keyBitsHeld | commandKeys;  // keys held now and this frame's soft commands
                commandKeys = 0;
                prevPlayerKeys = curPlayerKeys;  // player keys of the previous frame
                curPlayerKeys = GameView.keyBitsHeld;  // player keys of this frame
                frameCount++;
                updateState();
                if (loadError != 0) {
                    GameView.setScreen(100);  // load error
                } else {
                    paintScene(GameView.backBufferGraphics);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public final boolean onScreenExit() {
        if (GameView.currentScreen == -2 && GameView.pendingScreen == 0 && saveBuffer[220] < 0) {  // language chosen
            saveBuffer[220] = (byte) GameView.menuSelected;
            writeSaveData();
        }
        return super.onScreenExit();
    }

    public static final byte[] loadResource(String path) {  // loads resources from .jar
        byte[] data = null;
        try {
            InputStream resourceAsStream;
            data = GameView.readAll(resourceAsStream = GameView.midlet.getClass().getResourceAsStream(path));
            resourceAsStream.close();
        } catch (Throwable ex) {
        }
        return data;
    }

    public static final void setState(int state) {
        prevState = gameState;
        gameState = state;
        stateEntered = false;
    }

    public static final void pushState(int state) {
        pushedState = gameState;
        gameState = state;
    }

    public static final void popState() {
        gameState = pushedState;
        pushedState = 0;
    }

    public final void initScene() {
        sceneWidth = GameView.bufferWidth;  // screen size
        sceneHeight = GameView.bufferHeight;

        for (int i = 0; i < cameraVectors.length; i++) {
            cameraVectors[i] = new Vector3D();
        }
        cameraVectors[5].x = 0;
        cameraVectors[5].y = 4096;
        cameraVectors[5].z = 0;
        for (int i = 0; i < orbitTransforms.length; i++) {
            orbitTransforms[i] = new Transform3D();
        }
        for (int i = 0; i < orbitOffsets.length; i++) {
            orbitOffsets[i] = new Vector3D();
        }
        resetSaveData();
        if (!readSaveData()) {
            writeSaveData();
        }
        showSoftKeys(-1, -1);
    }

    public static final void drawPanel(Graphics g, int x, int y, int width, int height) {  // generic panel
        if (highDetail) {
            g.setColor(0x000000);
            g.fillRect(x, y, width, height);
            int shadeScale = height * 3;
            for (int rowOffset = 0; rowOffset < height; rowOffset += 2) {
                g.setColor((height - rowOffset << 9) / shadeScale);
                g.fillRect(x, y + rowOffset, width, 2);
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

    public static final void drawYesNoDialog(Graphics g, int x, int y, int width, int height, String question, int selection) {  // for window popups
        int lineH = systemFonts[0].getHeight();
        int pad = lineH / 2;
        int dialogHeight = pad + lineH + pad + lineH + pad;
        int questionWidth = systemFonts[0].stringWidth(question);
        width = Math.max(questionWidth + 16, sceneWidth / 3);
        int yesWidth = systemFonts[0].stringWidth(GameView.texts[48]);
        int noWidth = systemFonts[0].stringWidth(GameView.texts[49]);
        width = Math.max(width, (yesWidth + noWidth) * 2);
        x = (sceneWidth - width) / 2;
        y = (sceneHeight - dialogHeight) / 2;
        drawPanel(g, x, y, width, dialogHeight);
        drawShadowedString(g, question, x + (width - questionWidth) / 2, y + pad, 0, 0xFFFFFF, 0, -1);
        if (selection == 0) {
            drawShadowedString(g, GameView.texts[48], x + width / 4 - yesWidth / 2, pad + (y + (lineH + pad)), 0, 0xFFFFFF, 0, -1);
            drawShadowedString(g, GameView.texts[49], x + width * 3 / 4 - noWidth / 2, pad + (y + (lineH + pad)), 0, 0x888888, 0, -1);
            return;
        } else {
            drawShadowedString(g, GameView.texts[48], x + width / 4 - yesWidth / 2, pad + (y + (lineH + pad)), 0, 0x888888, 0, -1);
            drawShadowedString(g, GameView.texts[49], x + width * 3 / 4 - noWidth / 2, pad + (y + (lineH + pad)), 0, 0xFFFFFF, 0, -1);
            return;
        }
    }

    public static final void resetSaveData() {  // default save data
        int i;
        for (i = 0; i < saveBuffer.length; i++) {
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
        saveBuffer[220] = -1;
    }

    public static final void writeSaveData() {
        GameView.saveRecord(saveBuffer, saveBuffer.length);
    }

    public static final boolean readSaveData() {
        byte[] buffer = saveBuffer;
        GameView.loadRecord(buffer, buffer.length);
        return true;
    }

    public static final void setLoadProgress(int percent) {
        loadProgress = percent;
    }

    public static final int drawLoading(Graphics g) {  // draw loading
        String loadingText = new StringBuffer().append(GameView.texts[146]).append("...").toString();
        int width = systemFonts[0].stringWidth(loadingText);
        int margin = Math.min(12, (sceneWidth - width) / 2);
        int pad = fontHeights[0] / 2;
        int barHeight = fontHeights[0] / 2;
        int height = pad + fontHeights[0] + pad + barHeight + pad;
        int x = margin - 2;
        int y = sceneHeight - height - 4;
        width = sceneWidth - x * 2;
        int barY = y + pad + fontHeights[0] + pad;

        drawPanel(g, x, y, width, height);  // background
        loadingText = new StringBuffer().append(GameView.texts[146]).append("...").toString();
        drawShadowedString(g, loadingText, Math.min(margin * 2, (x + width) - systemFonts[0].stringWidth(loadingText)), y + pad, 0, 0xFFFFFF, 0xFF8400, 1);  // draw string
        drawBar(g, margin * 2, barY, sceneWidth - margin * 4, barHeight, loadProgress, 100);  // progress bar
        return y;
    }

    // particle effect

    public static final void resetParticles() {
        activeParticles = particleCount = 0;
    }

    public static final void spawnParticles(int x, int y, int z, int dx, int dy, int dz, int style, int count) {
        new Vector3D(dx, dy, dz).unit();
        particleCount = count;
        for (int j = 0; j < particleAlive.length; j++) {
            if (j < count) {
                particlePositions[j * 3] = x;
                particlePositions[j * 3 + 1] = y;
                particlePositions[j * 3 + 2] = z;
                int spread = absolute(random.nextInt()) % 80;
                particleVelocities[j * 3] = dx * spread / 100 + absolute(random.nextInt()) % 20 - 10;
                particleVelocities[j * 3 + 1] = dy * spread / 100 + absolute(random.nextInt()) % 20 - 10;
                particleVelocities[j * 3 + 2] = dz * spread / 100 + absolute(random.nextInt()) % 20 - 10;
                particleAlive[j] = true;
            }
        }
        particleStyle = style;
        activeParticles = count;
    }

    public static final void updateParticles() {
        for (int i = 0; i < particleCount; i++) {
            if (particlePositions[i * 3 + 1] < 0 && particleAlive[i]) {
                particlePositions[i * 3 + 0] = 30000;
                particlePositions[i * 3 + 1] = -100;
                particlePositions[i * 3 + 2] = 0;
                activeParticles--;
                particleAlive[i] = false;
            } else {
                particlePositions[i * 3 + 0] += particleVelocities[i * 3 + 0];
                particlePositions[i * 3 + 1] += particleVelocities[i * 3 + 1];
                particlePositions[i * 3 + 2] += particleVelocities[i * 3 + 2];
                particleVelocities[i * 3 + 1] -= 5;
            }
        }
        spriteParams[particleStyle % 4][2] = (spriteParams[particleStyle % 4][2] + 768) % 4096;
    }

    public static final void renderBallTrail(Graphics3D graphics3D, int[][] trail, int length) {  // 3D primitive render subroutine
        if (length < 1)
            return;
        Scene3D.viewTransform.reset();
        Scene3D.viewTransform.multiply(camera);
        Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
        for (int g = 1; g < length; g++) {
            graphics3D.renderPrimitives(textures[1], 0, 0, Scene3D.layout, Scene3D.effects[2], 83894288, 1, trail[g], dummyNormals, spriteParams[0], dummyColors);
        }
    }

    public static final void renderParticles() {
        if (activeParticles <= 0)
            return;
        if (particleStyle >= 4) {
            Scene3D.viewTransform.reset();
            Scene3D.viewTransform.multiply(camera);
            Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
            GameView.graphics3D.renderPrimitives(
                    textures[1], 0, 0, Scene3D.layout, Scene3D.effects[2],
                    0x5000000 | 0 | 0x1000 | 0x10 | 8 | 0x20, particleCount,
                    particlePositions, particlePositions, spriteParams[particleStyle % 4], particlePositions);
        } else {
            Scene3D.viewTransform.reset();
            Scene3D.viewTransform.multiply(camera);
            Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
            GameView.graphics3D.renderPrimitives(
                    textures[1], 0, 0, Scene3D.layout, Scene3D.effects[2],
                    0x5000000 | 0 | 0x1000 | 0x10 | 8 | 0x40, particleCount,
                    particlePositions, particlePositions, spriteParams[particleStyle % 4], particlePositions);
        }
        GameView.graphics3D.flush();
    }

    // picks the model data file by the third character of type
    public static final byte[] loadPartPixels(String name, int variant, String type) throws Exception {
        byte[] data = null;
        switch (type.getBytes()[2]) {
            case 48:  // skin
                data = loadResource(new StringBuffer().append("/skin").append(variant / 3).append("0").append(variant % 3).append(".pts").toString());
                break;
            case 49:  // shirt
                data = loadResource(new StringBuffer().append("/wearu0").append(variant).append("00.pts").toString());
                break;
            case 50:  // short
                data = loadResource(new StringBuffer().append("/weard0").append(variant).append("00.pts").toString());
                break;
            case 51:  // racket
                data = loadResource(new StringBuffer().append("/racket0").append(variant).append("00.pts").toString());
                break;
            case 52:  // shoes
                data = loadResource(new StringBuffer().append("/shoes0").append(variant).append("00.pts").toString());
                break;
            case 53:
                data = loadResource(new StringBuffer().append("/skin").append(variant / 3).append("0").append(variant % 3).append("kd.pts").toString());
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
            int bytesRead = 8 * index;
            int off = dis.readInt();
            bytesRead += 4;
            int len = dis.readInt();
            bytesRead += 4;
            byte[] imageData = new byte[len];
            dis.skipBytes(off - bytesRead);
            for (int j = 0; j < len; j++)
                imageData[j] = dis.readByte();
            return Image.createImage(imageData, 0, imageData.length);
        } catch (Exception e) {
        }
        return image;
    }

    public static final void releaseResources() {
        int i;
        for (i = 0; i < figures.length; i++) {
            figures[i] = null;
        }
        for (i = 0; i < textures.length; i++) {
            textures[i] = null;
        }
        for (i = 0; i < actionTables.length; i++) {
            actionTables[i] = null;
        }
        for (i = 4; i < images.length; i++) {
            images[i] = null;
        }
        for (i = 0; i < iconImages.length; i++) {
            iconImages[i] = null;
        }
        System.gc();
    }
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
                        path = path + loadPaths[index];
                    } else {
                        path = path + loadPaths[index] + "." + string;
                    }
                    break;
            }
            short itemIndex = loadIndices[index];
            switch (loadKinds[index]) {
                case 1:
                    try {
                        figures[itemIndex] = new Figure(path);
                    } catch (Exception e) {
                        errorPath = path;
                        errorMessage = e.toString();
                        loadError = 1;
                    }
                    break;
                case 5:
                    try {
                        actionTables[itemIndex] = new ActionTable(path);
                    } catch (Exception e) {
                        errorPath = path;
                        errorMessage = e.toString();
                        loadError = 2;
                    }
                    break;
                case 9:
                case 10:
                    if (loadKinds[index] == 9 && loadArg1[index] >= 0) {
                        try {
                            bitmaps[itemIndex] = loadPartPixels(path, loadArg1[index], loadPaths[index]);
                        } catch (Exception e) {
                            errorPath = path;
                            errorMessage = e.toString();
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
                        int logoIndex = loadPaths[index].getBytes()[6] - 48;
                        data = loadResource("/stage0" + logoIndex + "g.pts");
                        copyBitmapRegion(pixels, 256, 256, data, 256, 128, 0, 0, 0);
                        data = loadResource("/stage0" + logoIndex + "st.pts");
                        copyBitmapRegion(pixels, 256, 256, data, 80, 106, 176, 128, 0);
                        data = loadResource("/stagea.pts");
                        copyBitmapRegion(pixels, 256, 256, data, 176, 128, 0, 128, 0);
                        data = loadResource("/stageb.pts");
                        copyBitmapRegion(pixels, 256, 256, data, 80, 22, 176, 234, 0);
                        data = readResource("/paldb2.dat", 15776, 1024);
                        copyPalette(pixels, data, 256, 0);
                        textures[itemIndex] = new Texture(pixels, true);
                    } catch (Exception e) {
                        errorPath = path;
                        errorMessage = e.toString();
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
                        InputStream in = instance.getClass().getResourceAsStream(path);
                        iconImages[itemIndex] = loadImageFromStream(in, loadArg1[index]);
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception e) {
                        errorPath = path;
                        errorMessage = e.toString();
                        loadError = 4;
                    }
                    break;
            }
            System.gc();

            loadKinds[index] = 0;
            loadIndices[index] = -1;
            loadPaths[index] = "";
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
            setLoadProgress(progress);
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
            setLoadProgress(0);
        }
        loadKinds[queueSize] = (byte) kind;
        loadIndices[queueSize] = (short) itemIndex;
        loadPaths[queueSize] = path;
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
                DataInputStream in = new DataInputStream(instance.getClass().getResourceAsStream(path));
                in.skipBytes(skip);
                in.readFully(data, 0, data.length);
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
            long angle = (long) frac * 42744489;
            int baseAngle = (int) (angle >> 16);
            if (dx > 0) {
                return baseAngle;
            }
            return (baseAngle + 2048) % 4096;
        }
    }

    public static final void setCameraTargets(int ex, int ey, int ez, int tx, int ty, int tz, int nearClip, int factor) {
        cameraVectors[2].x = ex;
        cameraVectors[2].y = ey;
        cameraVectors[2].z = ez;
        cameraVectors[3].x = tx;
        cameraVectors[3].y = ty;
        cameraVectors[3].z = tz;
        cameraNearTarget = nearClip;
        easeDivisor = factor;
    }

    public static final void updateCamera() {
        cameraVectors[0].x += (cameraVectors[2].x - cameraVectors[0].x) / easeDivisor;
        cameraVectors[0].y += (cameraVectors[2].y - cameraVectors[0].y) / easeDivisor;
        cameraVectors[0].z += (cameraVectors[2].z - cameraVectors[0].z) / easeDivisor;

        cameraVectors[1].x += (cameraVectors[3].x - cameraVectors[1].x) / easeDivisor;
        cameraVectors[1].y += (cameraVectors[3].y - cameraVectors[1].y) / easeDivisor;
        cameraVectors[1].z += (cameraVectors[3].z - cameraVectors[1].z) / easeDivisor;

        cameraVectors[4].x = cameraVectors[1].x - cameraVectors[0].x;
        cameraVectors[4].y = cameraVectors[1].y - cameraVectors[0].y;
        cameraVectors[4].z = cameraVectors[1].z - cameraVectors[0].z;

        cameraNear += (cameraNearTarget - cameraNear) / easeDivisor;

        camera.lookAt(cameraVectors[0], cameraVectors[4], cameraVectors[5]);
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
        if (highDetail) {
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
        drawShadowedString(gr, text, ((sceneWidth - systemFonts[font].stringWidth(text)) / 2) + x, y, font, mainColor, outlineColor, shadowColor);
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
        Font f = systemFonts[font];
        int len = text.length();
        int start = pos;
        int measured = 0;
        int wlen = 0;
        int measuredLen = 0;
        while (measuredLen < maxWidth && pos < len) {
            wlen = wordLength(text, pos);
            measured = f.substringWidth(text, pos, wlen);
            if (measuredLen + measured < maxWidth || pos == start) {  // a word wider than the line stands alone
                pos += wlen;
            }
            measuredLen += measured;
        }
        return (pos - start);
    }

    public final int wordLength(final String text, int start) {
        int wlen = 0;
        int len = text.length();

        if (start < len) {
            wlen++;
            if (text.charAt(start) == ' ') {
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
        Font f = systemFonts[font];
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
        gr.setFont(systemFonts[font]);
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
    public static final void copyPalette(byte[] dest, byte[] src, int count, int startIndex) {
        int pos = 0, i = 0;
        pos = 54 + (startIndex * 4);
        for (i = 0; i < count; i++) {
            dest[pos + 0] = src[(i * 4) + 0];
            dest[pos + 1] = src[(i * 4) + 1];
            dest[pos + 2] = src[(i * 4) + 2];
            pos += 4;
        }
    }

    public static final void playSound(int unused, int track, int once) {
        playTrack(track, once == 0);
    }

    public static final void stopTrack() {
        requestMusicStop();
    }

    public static final void stopAndForgetTrack() {
        loopingTrack = -1;
        stopTrack();
    }

    public static final void playTrack(int track, boolean loop) {
        loopingTrack = loop ? track : -1;
        requestMusic(track, loop);
    }

    public final void showSoftKeys(int leftLabel, int rightLabel) {
        String leftMsg = leftLabel == -1 ? "" : texts[softKeyTextIds[leftLabel]];
        String rightMsg = rightLabel == -1 ? "" : texts[softKeyTextIds[rightLabel]];
        setSoftKeyLabels(leftMsg, rightMsg);
    }

    public static final void vibrateIfEnabled(int showMessage) {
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
        writeInt(swapIntBytes(fileSize), bitmap, 2);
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
        pointsWonPrev[0] = 0;
        pointsWonPrev[1] = 0;
        pointsWon[0] = 0;
        pointsWon[1] = 0;
        setsWon[0] = 0;
        setsWon[1] = 0;
        currentSet = 0;
        ballSpin.x = 100;
        ballSpin.y = 100;
        ballSpin.z = 100;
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
        GameScene.courtFigure.figure = null;
        GameScene.stageFigure.figure = null;
        GameScene.lineMan1Figure.figure = null;
        GameScene.lineMan2Figure.figure = null;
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
        GameScene.courtFigure.figure = GameScene.figures[0];
        GameScene.stageFigure.figure = GameScene.figures[2];
        GameScene.lineMan1Figure.figure = GameScene.figures[3];
        GameScene.lineMan2Figure.figure = GameScene.figures[12];
        GameScene.netFigure.figure = GameScene.figures[1];
        GameScene.ball.figure = GameScene.figures[4];
        Player2.shadowFigure = GameScene.figures[5];
        GameScene.ballShadowFigure = GameScene.figures[6];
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
        setAppearance(0, saveBuffer[91], saveBuffer[92], saveBuffer[93], saveBuffer[94], saveBuffer[95], saveBuffer[96]);
        setAppearance(2, 0, 0, 0, 0, 0, 0);
        GameScene.opponentLook[0] = 0;
        GameScene.opponentLook[1] = 0;
        GameScene.opponentLook[2] = 0;
        GameScene.opponentLook[3] = 0;
        GameScene.opponentLook[4] = 0;
        GameScene.opponentLook[5] = 0;
        GameScene.opponentLook[6] = 0;
        GameScene.opponentLook[7] = 0;
        enqueueLoad(4, 9, "gpnt2", -1, -1, 1);
        System.gc();
    }
    public static int cooldown = 0;
    public static int serveStreak;
    public static int rallyCount;

    public static final String readName() {
        int length;
        for (length = 0; length < 8 && saveBuffer[6 + length] != 0; length++) {

        }
        for (int i = 0; i < length; i++) {
            nameBuffer[i] = saveBuffer[6 + i];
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
        for (int i = 0; i < players.length; i++) {
            if (i % 2 == 0) {
                players[i] = new Player2(i);
            }
        }
        loadSlotTextures(0);
        loadSlotTextures(2);
        Player2.shadowFigure = figures[5];
        ballShadowFigure = figures[6];
        for (int i = 0; i < players.length; i++) {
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
        courtFigure = new Scene3D();
        courtFigure.figure = figures[0];
        stageFigure = new Scene3D();
        stageFigure.figure = figures[2];
        lineMan1Figure = new Scene3D();
        lineMan1Figure.figure = figures[3];
        lineMan2Figure = new Scene3D();
        lineMan2Figure.figure = figures[12];
        netFigure = new Scene3D();
        netFigure.figure = figures[1];
        replayBuffer = new int[100][20];
        System.gc();
    }

    public static final void setAppearance(int slot, int model, int headVariant, int upperIndex, int lowerIndex,
            int gearIndex, int shoeIndex) {
        byte upperStyle = clothingStyles[0][upperIndex];
        byte lowerStyle = clothingStyles[1][lowerIndex];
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
        loadedLooks[slot][0] = model;
        loadedLooks[slot][1] = headVariant;
        loadedLooks[slot][2] = upperStyle;
        loadedLooks[slot][3] = lowerStyle;
        loadedLooks[slot][4] = gearIndex;
        loadedLooks[slot][5] = shoeIndex;
    }

    public static final void clearSlot(int slot) {
        textures[2 + slot] = null;
        figures[7 + slot] = null;
        players[slot].figure = null;
        System.gc();
    }

    public static final void loadSlotTextures(int slot) {
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[1 + slot], 32, 32, 64, 0, 1);
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[34 + slot], 32, 32, 64, 64, 1);
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[21 + slot], 32, 32, 0, 64, 1);
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[22 + slot], 36, 36, 0, 28, 0);
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[25 + slot], 28, 64, 36, 0, 0);
        copyBitmapRegion(bitmaps[0], 128, 128, bitmaps[29 + slot], 36, 28, 0, 0, 0);
        copyPalette(bitmaps[0], bitmaps[5 + slot], 64, 0);
        copyPalette(bitmaps[0], bitmaps[9 + slot], 64, 64);
        copyPalette(bitmaps[0], bitmaps[10 + slot], 32, 144);
        copyPalette(bitmaps[0], bitmaps[13 + slot], 20, 208);
        copyPalette(bitmaps[0], bitmaps[14 + slot], 16, 228);
        textures[2 + slot] = null;
        System.gc();
        textures[2 + slot] = new Texture(bitmaps[0], true);
        bitmaps[1 + slot] = null;
        bitmaps[34 + slot] = null;
        bitmaps[5 + slot] = null;
        bitmaps[9 + slot] = null;
        bitmaps[10 + slot] = null;
        bitmaps[13 + slot] = null;
        bitmaps[14 + slot] = null;
        figures[7 + slot].setTexture(textures[2 + slot]);
        players[slot].figure = figures[7 + slot];
        System.gc();
    }

    public static final void loadSavedSlots() {
        cameraView = 0;
        resetParticles();
        ballHolder = 0;
        bounceNum = courtBounce[saveBuffer[18]][0];
        bounceDen = courtBounce[saveBuffer[18]][1];
        dampNum = courtBounce[saveBuffer[18]][2];
        dampDen = courtBounce[saveBuffer[18]][3];
        playerChanged = false;
        if (loadedLooks[0][0] != saveBuffer[91] || loadedLooks[0][1] != saveBuffer[92]
                || loadedLooks[0][2] != clothingStyles[0][saveBuffer[93]] || loadedLooks[0][3] != clothingStyles[1][saveBuffer[94]]
                || loadedLooks[0][4] != saveBuffer[95] || loadedLooks[0][5] != saveBuffer[96]) {
            playerChanged = true;
        }
        opponentChanged = false;
        if (loadedLooks[2][0] != opponentLook[1] || loadedLooks[2][1] != opponentLook[2]
                || loadedLooks[2][2] != clothingStyles[0][opponentLook[3]]
                || loadedLooks[2][3] != clothingStyles[1][opponentLook[4]] || loadedLooks[2][4] != opponentLook[5]
                || loadedLooks[2][5] != opponentLook[6]) {
            opponentChanged = true;
        }
        if (playerChanged) {
            clearSlot(0);
            if (saveBuffer[97] != 0) {
                byte setting = proCharacters[saveBuffer[97]][0];
                setAppearance(0, characterStats[setting][7], characterStats[setting][8], saveBuffer[93], saveBuffer[94],
                        saveBuffer[95], saveBuffer[96]);
            } else {
                setAppearance(0, saveBuffer[91], saveBuffer[92], saveBuffer[93], saveBuffer[94], saveBuffer[95], saveBuffer[96]);
            }
        }
        if (opponentChanged) {
            clearSlot(2);
            setAppearance(2, opponentLook[1], opponentLook[2], opponentLook[3], opponentLook[4], opponentLook[5], opponentLook[6]);
        }
        System.gc();
    }

    public static final void refreshSlots() {
        System.gc();
        if (playerChanged) {
            loadSlotTextures(0);
        }
        if (opponentChanged) {
            loadSlotTextures(2);
        }
        opponentChanged = false;
        playerChanged = false;
        System.gc();
        players[0].loadStats(true, saveBuffer, 20, saveBuffer, 90);
        players[2].loadStats(false, opponentStats, 0, opponentLook, 0);
        players[2].name = selectedName;
        startRally();
        players[0].setAction(0, 0);
        players[2].setAction(0, 0);
    }

    public static final void resetMatch() {
        serveStreak = 0;
        if (matchMode == 2) {
            serverIndex = 2;
        } else {
            serverIndex = 0;
        }
        serveCourt = 1;
        for (int i = 0; i < 2; i++) {
            setsWon[i] = 0;
            for (int set = 0; set < 3; set++) {
                boardMarks[set][i] = -1;
            }
        }
        currentSet = 0;
        resetScores();
        startRally();
    }

    public static final void resetScores() {
        recordCount = 0;
        for (int i = 0; i < 2; i++) {
            pointsWon[i] = 0;
            pointsWonPrev[i] = 0;
        }
        pointMessage = -1;
        scoreMessage = -1;
    }

    public static final void startRally() {
        int server = serverIndex;
        int side = serveCourt;
        resetParticles();
        recordCount = 0;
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
        matchPhase = 2;
        serveTossed = 0;
        ballHolder = server;
        rallyCount = 0;
        frameCount = 0;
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
        if (matchMode == 2 && matchPhase == 4) {
            trainSkills();
        }
        if (gameState == 16 && matchPhase != 12) {
            if (9 == matchPhase) {
                if (cooldown <= 0) {
                    showSoftKeys(-1, 3);
                    return;
                }
                showSoftKeys(-1, -1);
                return;
            }
            if (matchPhase != 7 && matchPhase != 2 && matchMode != 3) {
                showSoftKeys(2, 6);
                return;
            }
            showSoftKeys(-1, 6);
        }
    }

    // Training: each shot of the player earns a point of Serve (the return of the computer's serve), Volley (volleys,
    // smashes) or Power (other ground strokes) and one of Stamina; each frame of running in a rally earns one of Speed.
    public static final void trainSkills() {
        int action = players[0].actionId;
        if (players[0].actionFrame == 1 && action >= 6 && action <= 10) {
            gainExp(rallyCount == 2 ? 2 : action >= 8 ? 3 : 0);
            gainExp(4);
        }
        if (action >= 2 && action <= 5) {
            gainExp(1);
        }
    }

    // One point of experience in training: the gain kept for the results (expGained) and the skill bars shown
    // over the match (level reached, its percentage, the level-up message and blink).
    public static final void gainExp(int skill) {
        int level = saveBuffer[20 + skill];
        int exp = readShort(saveBuffer, 39 + skill * 2) + ++expGained[skill];
        for (; level < 20 && exp >= levelUpExp[skill][level]; exp -= levelUpExp[skill][level], level++) {
        }
        if (level > displaySkillLevels[skill]) {
            displaySkillLevels[skill] = (byte) level;
            skillLevelUp[skill] = 1;
            skillMessageTimer[skill] = 64;
            skillBlink[skill] = 30;
        }
        skillPercents[skill] = (byte) (level < 20 ? exp * 100 / levelUpExp[skill][level] : 100);
    }

    public static final void updateMatch() {
        if (matchPhase == 12) {
            return;
        }
        if (matchMode != 3) {
            // Keys are acted on only on the frame they go down.
            if ((curKeys & keyMasks[13]) != 0 && (prevKeys & keyMasks[13]) == 0) {
                cameraView = (cameraView + 1) % 3;
            }
            if ((curKeys & keyMasks[17]) != 0 && (prevKeys & keyMasks[17]) == 0) {
                pausedPhase = matchPhase;
                pausedFrame = frameCount;
                matchPhase = 12;
                setState(8);
                nextDirection = 1;
                nextScreen = 5;
            }
        }
        if (matchPhase != 7) {
            updateBall();
            predictTrajectory(3);
        }
        switch (matchPhase) {
            case 1:
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            case 2:
                if (serverIndex == 0) {
                    if (matchMode == 3) {
                        players[0].autoServe();
                        break;
                    }
                    players[0].controlServe(curPlayerKeys, prevPlayerKeys);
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
                    gameWinner = 0;
                    scoreMessage = -1;
                    for (int i = 0; i < 2; i++) {
                        pointsWonPrev[i] = pointsWon[i];
                    }
                    if (outcome == 1) {
                        if (ballSide < 0) {
                            pointScorer = 0;
                        } else {
                            pointScorer = 1;
                        }
                    } else if (ballSide < 0) {
                        pointScorer = 1;
                    } else {
                        pointScorer = 0;
                    }
                    pointsWon[pointScorer]++;
                    if (pointScorer == 1) {
                        serveStreak = 0;
                    }
                    if (pointsWon[0] == pointsWon[1] && pointsWon[0] >= 3) {
                        pointsWon[0] = 3;
                        pointsWon[1] = 3;
                    }
                    if (pointsWon[0] != pointsWon[1]) {
                        if (pointsWon[0] >= 5 || (pointsWon[0] == 4 && pointsWon[1] <= 2)) {
                            gameWinner = -1;
                        }
                        if (pointsWon[1] >= 5 || (pointsWon[1] == 4 && pointsWon[0] <= 2)) {
                            gameWinner = 1;
                        }
                        if (gameWinner == -1) {
                            setsWon[0]++;
                        } else if (gameWinner == 1) {
                            setsWon[1]++;
                        }
                    }
                    pointMessage = -1;
                    if (outcome != 1) {
                        pointMessage = 7;
                    }
                    if (matchMode != 3 && matchMode != 2) {
                        playSound(0, 6, 1);
                    }
                    if (gameWinner == 0) {
                        players[0].setAction(1, 0);
                        players[2].setAction(1, 0);
                    } else if (gameWinner == -1) {
                        players[0].setAction(18, 0);
                        players[2].setAction(1, 0);
                    } else {
                        players[2].setAction(18, 0);
                        players[0].setAction(1, 0);
                    }
                    if (matchMode == 3 || matchMode == 2) {
                        serveCourt *= -1;
                        startRally();
                    } else {
                        matchPhase = 5;
                    }
                    frameCount = 0;
                }
                if (matchPhase == 4) {
                    if (matchMode == 3) {
                        players[0].autoPlay();
                    } else {
                        players[0].controlPlay(curPlayerKeys, prevPlayerKeys, -1);
                    }
                    players[2].autoPlay();
                }
                break;
            }
            case 5:
                if (frameCount > 30 || pointMessage < 0
                        || (curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0) {
                    if (gameWinner != 0) {
                        if (gameWinner == -1) {
                            boardMarks[currentSet][0] = 1;
                        } else {
                            boardMarks[currentSet][1] = 1;
                        }
                        if ((setsWon[0] >= 2 || setsWon[1] >= 2) && currentSet == 1) {
                            boardMarks[2][0] = -2;
                            boardMarks[2][1] = -2;
                        }
                        startReplay();
                    } else {
                        matchPhase = 6;
                    }
                    frameCount = 0;
                }
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            case 6:
                if (frameCount > 20) {
                    if (pointScorer != 0 && randomInt(2) != 0) {
                        announceScore();
                    } else {
                        startReplay();
                    }
                }
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            case 7:
                if (replayIndex % replayBuffer.length != replayEnd
                        && ((curKeys & keyMasks[10]) == 0 || (prevKeys & keyMasks[10]) != 0)) {
                    break;
                }
                if (gameWinner != 0) {
                    playTrack(2, false);
                    cooldown = 60;
                    matchPhase = 9;
                    if (gameWinner == -1) {
                        players[0].setAction(18, 0);
                        players[2].setAction(1, 0);
                    } else {
                        players[2].setAction(18, 0);
                        players[0].setAction(1, 0);
                    }
                } else {
                    announceScore();
                }
                frameCount = 0;
                break;
            case 8:
                if (scoreMessage < 0 || frameCount > 20
                        || (curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0) {
                    serveCourt *= -1;
                    startRally();
                    frameCount = 0;
                }
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            case 9:
                if (cooldown > 0) {
                    cooldown--;
                }
                if (cooldown <= 0 && ((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0
                        || (curKeys & keyMasks[14]) != 0 && (prevKeys & keyMasks[14]) == 0)) {
                    if (serverIndex == 0) {
                        serverIndex = 2;
                    } else {
                        serverIndex = 0;
                    }
                    currentSet++;
                    frameCount = 0;
                    if (setsWon[0] < 2 && setsWon[1] < 2) {
                        serveCourt = 1;
                        resetScores();
                        startRally();
                    } else {
                        matchPhase = 10;
                    }
                }
                players[0].updateIdle();
                players[2].updateIdle();
                break;
            case 10:
                if (frameCount > 20 || (curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0) {
                    if (setsWon[0] < setsWon[1]) {
                        if (curCategory == 1) {
                            nextScreen = 19;
                        } else {
                            nextScreen = 1;
                        }
                        setState(8);
                        currentMenu = 14;
                        matchMode = 3;
                        matchPhase = 13;
                        nextDirection = -1;
                        frameCount = 0;
                        return;
                    }
                    switch (matchMode) {
                        case 0:
                            setState(8);
                            currentMenu = 14;
                            nextScreen = 1;
                            nextDirection = -1;
                            matchPhase = 13;
                            matchMode = 3;
                            return;
                        case 4:
                            roundsWon++;
                            if (roundsWon >= tournamentTable[currentTournament][0]) {
                                setState(8);
                                currentMenu = 14;
                                nextScreen = 19;
                                nextDirection = -1;
                                matchPhase = 13;
                                matchMode = 3;
                                return;
                            }
                            setState(13);
                            pickOpponent();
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
        if (matchPhase == 2 || matchPhase == 4) {
            recordReplayFrame();
        }
        players[2].animate(players[2].motion);
        players[0].animate(players[0].motion);
        if (matchMode != 3 && matchPhase != 13) {
            if (matchPhase == 12) {
                updateCameraForState(pausedPhase);
            } else {
                updateCameraForState(matchPhase);
            }
        } else {
            updateReplayCamera();
        }
        updateCamera();
    }

    // Starts replay playback over the frames held in the ring buffer.
    public static final void startReplay() {
        if (recordCount < replayBuffer.length) {
            replayStart = 0;
            replayEnd = recordCount;
        } else {
            replayStart = (recordCount + 1) % replayBuffer.length;
            replayEnd = ((replayStart - 1) + replayBuffer.length) % replayBuffer.length;
        }
        replayIndex = replayStart;
        matchPhase = 7;
        frameCount = 0;
        playReplayFrame();
        playReplayFrame();
    }

    public static final void announceScore() {
        scoreMessage = -1;
        if (pointsWon[0] == 3 && pointsWon[1] == 3) {
            scoreMessage = 0;
        }
        int leader = pointsWon[0] > pointsWon[1] ? 0 : 1;
        int trailer = leader == 0 ? 1 : 0;
        if (pointsWon[leader] >= 4 || (pointsWon[leader] >= 3 && pointsWon[trailer] <= 2)) {
            if (setsWon[leader] >= 1) {
                scoreMessage = 3;
            } else {
                scoreMessage = 4;
            }
        }
        matchPhase = 8;
        frameCount = 0;
    }

    public static final void playReplayFrame() {
        int length = replayIndex % replayBuffer.length;
        players[0].setPosition(replayBuffer[length][0], 0, replayBuffer[length][1], replayBuffer[length][2]);
        players[0].actionId = replayBuffer[length][3];
        players[0].actionFrame = replayBuffer[length][4] * 1;
        players[2].setPosition(replayBuffer[length][5], 0, replayBuffer[length][6], replayBuffer[length][7]);
        players[2].actionId = replayBuffer[length][8];
        players[2].actionFrame = replayBuffer[length][9] * 1;
        ball.setPosition(replayBuffer[length][10], replayBuffer[length][11], replayBuffer[length][12], 0);
        if (replayBuffer[length][13] == 1) {
            spawnParticles(ball.position.x, 0, ball.position.z, 0, 40, 0, 7, 20);
        }
        replayIndex++;
    }

    // Stores one frame of both players and the ball into the replay ring buffer.
    public static final void recordReplayFrame() {
        recordCount++;
        int row = recordCount % replayBuffer.length;
        replayBuffer[row][0] = players[0].position.x;
        replayBuffer[row][1] = players[0].position.z;
        replayBuffer[row][2] = players[0].rotation.y;
        replayBuffer[row][3] = players[0].actionId;
        replayBuffer[row][4] = players[0].actionFrame;
        replayBuffer[row][5] = players[2].position.x;
        replayBuffer[row][6] = players[2].position.z;
        replayBuffer[row][7] = players[2].rotation.y;
        replayBuffer[row][8] = players[2].actionId;
        replayBuffer[row][9] = players[2].actionFrame;
        if (ballHolder != -1) {
            replayBuffer[row][10] = 0;
            replayBuffer[row][11] = -1000;
            replayBuffer[row][12] = 0;
        } else {
            replayBuffer[row][10] = ball.position.x;
            replayBuffer[row][11] = ball.position.y;
            replayBuffer[row][12] = ball.position.z;
        }
        replayBuffer[row][13] = bounceDust;
    }
    public static int displayState;
    public static int lastState = 0;
    public static int stateParam;
    public static int replayCamera;
    public static int trailTimer;
    public static int flightPhase;
    public static int flightSpin;
    public static Vector3D ballStart;
    public static Vector3D ballEnd;
    public static int replayType;

    private static void drawScene(Graphics graphics) {
        graphics.setColor(10930910);
        if (matchPhase != 2 && matchPhase != 7 && matchPhase != 1 && matchPhase != 11) {
            Scene3D.layout.setPerspective(cameraNear, 30000, 284);
        } else {
            Scene3D.layout.setPerspective(400, 30000, 284);
        }
        if (matchMode != 3) {
            switch (matchPhase) {
                case 1:
                    drawIntro3D(graphics);
                    break;
                case 7:
                    playReplayFrame();
                    drawReplay3D(graphics);
                    break;
                case 11:
                    drawMatch3D(graphics);
                    break;
                default:
                    drawMatch3D(graphics);
                    if (matchPhase == 2) {
                        counterOverObstacle = true;
                    }
                    if (serverIndex < 2 && serveTossed != 0 && matchPhase == 2) {
                        // swing power gauge beside the near player
                        int gaugeX;
                        if (players[0].position.x > 0) {
                            gaugeX = (16 + (players[0].position.x - 600) * 130 / 400 >> 1) + (16 + (players[0].position.x - 600) * 130 / 400 >> 2);
                        } else {
                            gaugeX = (146 - (-600 - players[0].position.x) * 130 / 400 >> 1)
                                    + (146 - (-600 - players[0].position.x) * 130 / 400 >> 2);
                        }
                        int marginLeft = 0;
                        int marginTop = 0;
                        int marginExtra = 0;
                        int power = players[0].swingPower / 262144;
                        int peak = players[0].swingPowerMax / 262144 / 2;
                        if (power > peak) {
                            power = peak - (power - peak);
                        }
                        if (power < peak * 9 / 10) {
                            graphics.setColor(0);
                            graphics.fillRect(gaugeX, 120, 6, 30);
                            int barY = 148;
                            int barHeight;
                            if (power <= 4) {
                                barHeight = power * 10 / peak;
                            } else if (power <= 7) {
                                barHeight = 40 / peak + (power - 4) * 30 / peak;
                            } else {
                                barHeight = 40 / peak + 90 / peak + (power - 7) * 60 / peak;
                            }
                            for (int step = 0; step < barHeight; step += 2) {
                                graphics.setColor(0xff0000 | 255 - step * 6 << 8);
                                graphics.fillRect(gaugeX, barY, 6, 2);
                                barY -= 2;
                            }
                        } else {
                            // gauge flashes near full power
                            if ((power & 1) == 0) {
                                graphics.setColor(16711680);
                            } else {
                                graphics.setColor(16776960);
                            }
                            graphics.fillRect(gaugeX, 120, 6, 30);
                        }
                        graphics.setColor(16777215);
                        graphics.drawLine(gaugeX, 120, gaugeX + 6, 120);
                        graphics.drawLine(gaugeX, 120, gaugeX, 150);
                        graphics.drawLine(gaugeX, 150, gaugeX + 6, 150);
                        graphics.drawLine(gaugeX + 6, 120, gaugeX + 6, 150);
                    }
                    break;
            }
        }
        switch (matchPhase) {
            case 1:
                {
                    Font font;
                    int height;
                    int padding = (height = (font = systemFonts[1]).getHeight()) / 4;
                    int bandHeight = height * 2 + padding * 3;
                    graphics.setColor(255);
                    int bandY;
                    int top = bandY = bandHeight / 3;
                    graphics.fillRect(0, top, sceneWidth, bandHeight);
                    graphics.setColor(11184810);
                    for (int line = 0; line < bandHeight; line += 2) {
                        graphics.fillRect(0, top + line, sceneWidth, 1);
                    }
                    graphics.setColor(0);
                    graphics.fillRect(0, top, sceneWidth, 1);
                    graphics.fillRect(0, top + bandHeight, sceneWidth, 1);
                    int nameY = bandY + padding + height + padding;
                    if (matchMode != 2) {
                        int margin = (sceneWidth - (font.stringWidth(players[2].name) + font.stringWidth(players[0].name))) / 10;
                        String rightName = players[2].name;
                        int stringWidth = font.stringWidth(rightName);
                        drawOutlinedString(graphics, rightName, sceneWidth - margin - stringWidth, nameY, 1, 0, 16777215, -1);
                        drawOutlinedString(graphics, players[0].name, margin, nameY, 1, 0, 16777215, -1);
                    }
                    int titleY = bandY + padding;
                    switch (matchMode) {
                        case 0:
                            {
                                String title = GameView.texts[50];
                                Font titleFont = systemFonts[0];
                                drawShadowedString(graphics, title, (sceneWidth - titleFont.stringWidth(title)) / 2, titleY, 1, 16711680, 16777215, 0);
                                break;
                            }
                        case 2:
                            {
                                String title = GameView.texts[12];
                                Font titleFont = systemFonts[1];
                                drawShadowedString(graphics, title, (sceneWidth - titleFont.stringWidth(title)) / 2, titleY, 1, 255, 16777215, 0);
                                break;
                            }
                        case 4:
                            {
                                String title;
                                if (roundsWon + 1 == tournamentTable[currentTournament][0]) {
                                    title = GameView.texts[89];
                                } else if (roundsWon + 2 == tournamentTable[currentTournament][0]) {
                                    title = GameView.texts[90];
                                } else {
                                    title = new StringBuffer().append(GameView.texts[0]).append(" ").append(1 + roundsWon).toString();
                                }
                                Font titleFont = systemFonts[1];
                                drawShadowedString(graphics, title, (sceneWidth - titleFont.stringWidth(title)) / 2, titleY, 1, 16711680, 16777215, 0);
                                break;
                            }
                        default:
                            break;
                    }
                    return;
                }
            case 5:
                if (pointMessage >= 0) {
                    drawMessage(graphics, pointMessage);
                    return;
                }
                break;
            case 6:
                {
                    pointLabels[4] = GameView.texts[88];
                    String separator = " - ";
                    int separatorWidth = scoreFont.getStringWidth(separator);
                    int centerX = sceneWidth / 2 - separatorWidth / 2;
                    int rowY = sceneHeight / 4;
                    scoreFont.drawText(graphics, separator, centerX, rowY);
                    for (int side = 0; side < 2; side++) {
                        int labelWidth = scoreFont.getStringWidth(pointLabels[pointsWon[side]]);
                        int labelX = side == 0 ? centerX - labelWidth : centerX + separatorWidth;
                        if (pointsWonPrev[side] != pointsWon[side]) {
                            // scroll the old score out and the new one in
                            graphics.setClip(0, rowY, sceneWidth, scoreFont.getHeight());
                            int scroll = frameCount * 9;
                            int remaining;
                            if ((remaining = Math.max(scoreFont.getHeight() - scroll, 0)) > 0) {
                                scoreFont.drawText(graphics, pointLabels[pointsWonPrev[side]], labelX, rowY - scroll);
                            }
                            scoreFont.drawText(graphics, pointLabels[pointsWon[side]], labelX, rowY + remaining);
                        } else {
                            scoreFont.drawText(graphics, pointLabels[pointsWon[side]], labelX, rowY);
                        }
                        graphics.setClip(0, 0, sceneWidth, sceneHeight);
                        int nameX = side == 0 ? centerX - systemFonts[2].stringWidth(players[side * 2].name) : centerX + separatorWidth;
                        drawOutlinedString(graphics, players[side * 2].name, nameX, rowY + scoreFont.getHeight() + 2, 2, 0, 16777215, 10312999);
                    }
                    graphics.setClip(0, 0, sceneWidth, sceneHeight);
                    return;
                }
            case 7:
                // blinking caption during the replay
                if (frameCount % 2 == 0) {
                    graphics.setClip(0, 0, sceneWidth, sceneHeight);
                    titleText.drawText(graphics, GameView.texts[messageIds[2]], 0, sceneHeight / 24);
                }
                graphics.setClip(0, 0, sceneWidth, sceneHeight);
                return;
            case 8:
                if (scoreMessage >= 0) {
                    drawMessage(graphics, scoreMessage);
                    return;
                }
                break;
            case 9:
                drawSetScores(graphics);
                return;
            case 10:
                if (setsWon[0] > setsWon[1]) {
                    drawMessage(graphics, 5);
                    return;
                }
                drawMessage(graphics, 6);
                break;
            default:
                break;
        }
    }

    public static final void updateCameraForState(int mode) {
        switch (mode) {
            case 2:
                if (serverIndex < 2) {
                    setCameraTargets(serveCourt * 1084, 800, 5480, 0, 0, -4000, 400, 1);
                    return;
                }
                setCameraTargets(serveCourt * 1084, 800, 5480, 0, 0, -4000, 400, 1);
                return;
            case 7:
                if (frameCount % 30 == 0) {
                    replayCamera = randomInt(3);
                }
                if (replayBuffer[replayIndex % replayBuffer.length][11] == -1000) {
                    replayCamera = 3;
                } else if (replayCamera == 3) {
                    replayCamera = randomInt(3);
                }
                switch (replayCamera) {
                    case 1:
                        setCameraTargets(-3000, 2000, 0, ball.position.x, ball.position.y, ball.position.z, 400, 1);
                        return;
                    case 2:
                        setCameraTargets(3000, 1000, 0, ball.position.x, ball.position.y, ball.position.z, 400, 1);
                        return;
                    case 3:
                        setCameraTargets(0, 800, 0, players[0].position.x, 300, players[0].position.z, 400, 1);
                        return;
                    default:
                        setCameraTargets(0, 500, ballSide * 5000, ball.position.x, ball.position.y, ball.position.z, 400, 1);
                        return;
                }
            default:
                switch (cameraView) {
                    case 0:
                        setCameraTargets(players[0].position.x, 2000, players[0].position.z + 3900, players[0].position.x, 0, -3000, 3300, 4);
                        return;
                    case 1:
                        setCameraTargets(players[0].position.x, 750, players[0].position.z + 2500, players[0].position.x, 0, -3000, 1700, 2);
                        return;
                    case 2:
                        setCameraTargets(0, 4000, 11000, 0, 0, -2000, 6300, 2);
                        break;
                    default:
                        break;
                }
                return;
        }
    }

    public static final void updateReplayCamera() {
        if (replayType != 12 && replayType != 13) {
            if (frameCount % 60 == 0) {
                cameraView = randomInt(8);
            }
            switch (cameraView) {
                case 0:
                    setCameraTargets(players[0].position.x, 300, players[0].position.z + 1000, 0, 0, -4000, 400, 10);
                    return;
                case 1:
                    setCameraTargets(players[2].position.x, 300, players[2].position.z - 1000, 0, 0, 4000, 400, 10);
                    return;
                case 2:
                    setCameraTargets(-3100, 100, -5300, players[0].position.x, 300, players[0].position.z, 400, 10);
                    return;
                case 3:
                    setCameraTargets(3100, 3000, -5300, players[0].position.x, 300, players[0].position.z, 400, 10);
                    return;
                case 4:
                    setCameraTargets(-3100, 3000, 5300, players[2].position.x, 300, players[2].position.z, 400, 10);
                    return;
                case 5:
                    setCameraTargets(3100, 100, 5300, players[2].position.x, 300, players[2].position.z, 400, 10);
                    return;
                case 6:
                    setCameraTargets(0, 500, 0, players[2].position.x, 600, players[2].position.z, 400, 10);
                    return;
                case 7:
                    setCameraTargets(0, 500, 0, players[0].position.x, 600, players[0].position.z, 400, 10);
                    return;
                case 8:
                    setCameraTargets(0, 500, 0, ball.position.x, ball.position.y, ball.position.z, 400, 10);
                    break;
                default:
                    break;
            }
            return;
        }
        int focusPlayer;
        if (gameWinner < 0) {
            focusPlayer = 0;
        } else {
            focusPlayer = 2;
        }
        if (frameCount % 40 == 0) {
            cameraView = randomInt(3);
        }
        // jump straight to the new view on the first frame
        int smoothing = 10;
        if (frameCount == 0) {
            smoothing = 1;
        }
        switch (cameraView) {
            case 1:
                setCameraTargets(-3100, 100, -5300 * gameWinner, players[focusPlayer].position.x, 300, players[focusPlayer].position.z, 1700, smoothing);
                return;
            case 2:
                setCameraTargets(3100, 3000, -5300 * gameWinner, players[focusPlayer].position.x, 300, players[focusPlayer].position.z, 6300, smoothing);
                return;
            default:
                setCameraTargets(0, 500, 0, players[focusPlayer].position.x, 300, players[focusPlayer].position.z, 3300, smoothing);
                return;
        }
    }

    public static final void drawSetScores(Graphics graphics) {
        int boardX = (sceneWidth - images[9].getWidth()) / 2;
        int boardY = (sceneHeight - 58) / 5 * 2;
        graphics.setClip(boardX, boardY, images[9].getWidth(), 58);
        graphics.drawImage(images[9], boardX, boardY, 20);
        boardY += 12;
        int textHeight = fontHeights[1];
        for (int side = 0; side < 2; side++) {
            int nameOffsetX = (82 - systemFonts[1].stringWidth(players[side * 2].name)) / 2;
            int nameOffsetY = (24 - textHeight) / 2;
            graphics.setClip(0, 0, sceneWidth, sceneHeight);
            drawOutlinedString(graphics, players[side * 2].name, boardX + nameOffsetX, boardY + ((30 * side >> 1) + (30 * side >> 2)) + nameOffsetY, 1, 16777215, 255, 0);
            for (int set = 0; set < 3; set++) {
                int cellX = 82 + set * 24 + 3;
                int cellY = (side * 32 + 2 >> 1) + (side * 32 + 2 >> 2);
                graphics.setClip(boardX + cellX, boardY + cellY, 18, 18);
                // the set marks are cut from the strip below the board image
                switch (boardMarks[set][side]) {
                    case -2:
                        graphics.drawImage(images[9], boardX + cellX - 18, boardY + cellY - 58, 20);
                        break;
                    case -1:
                        break;
                    default:
                        graphics.drawImage(images[9], boardX + cellX - 0, boardY + cellY - 58, 20);
                        break;
                }
            }
        }
    }

    public static final void drawReplay3D(Graphics graphics) {
        try {
            GameView.graphics3D.bind(graphics);
            Scene3D.resetCamera();
            Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
            courtFigure.draw(GameView.graphics3D);
            if (replayType != 13) {
                renderParticles();
            }
            stageFigure.draw(GameView.graphics3D);
            if (highDetail) {
                lineMan1Figure.draw(GameView.graphics3D);
            }
            if (highDetail) {
                lineMan2Figure.draw(GameView.graphics3D);
            }
            if (ballHolder < 0 || ball.position.y >= 0) {
                drawBallShadow(GameView.graphics3D);
            }
            if (highDetail) {
                players[2].drawShadow(GameView.graphics3D);
                players[0].drawShadow(GameView.graphics3D);
            }
            players[2].renderFigure(GameView.graphics3D, 0);
            netFigure.renderFigure(GameView.graphics3D, 2);
            if (ballHolder < 0 || ball.position.y >= 100) {
                ball.renderFigure(GameView.graphics3D, 0);
            }
            players[0].renderFigure(GameView.graphics3D, 0);
            GameView.graphics3D.flush();
        } catch (Throwable ignored) {}
        GameView.graphics3D.release(graphics);
    }

    public static final void drawMatch3D(Graphics graphics) {
        try {
            GameView.graphics3D.bind(graphics);
            Scene3D.resetCamera();
            Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
            courtFigure.draw(GameView.graphics3D);
            stageFigure.draw(GameView.graphics3D);
            if (highDetail) {
                lineMan1Figure.draw(GameView.graphics3D);
            }
            if (ballHolder < 0) {
                drawBallShadow(GameView.graphics3D);
            }
            if (highDetail) {
                players[2].drawShadow(GameView.graphics3D);
                players[0].drawShadow(GameView.graphics3D);
            }
            Scene3D.resetCamera();
            renderParticles();
            GameView.graphics3D.flush();
            // shift the ball trail history and record the current ball position
            for (int slot = 7; slot >= 1; slot--) {
                ballTrail[slot][0] = ballTrail[slot - 1][0];
                ballTrail[slot][1] = ballTrail[slot - 1][1];
                ballTrail[slot][2] = ballTrail[slot - 1][2];
            }
            ballTrail[0][0] = ball.worldTransform.m03;
            ballTrail[0][1] = ball.worldTransform.m13;
            ballTrail[0][2] = ball.worldTransform.m23;
            int trailLength;
            if (trailTimer > 0) {
                if ((trailLength = trailTimer / 10) > 8) {
                    trailLength = 8;
                }
                trailTimer--;
            } else {
                trailLength = 0;
            }
            // draw back to front depending on where the ball is along the court
            if (ballHolder < 0) {
                if (players[2].position.z > ball.position.z) {
                    ball.drawTransformed(GameView.graphics3D, 0);
                    renderBallTrail(GameView.graphics3D, ballTrail, trailLength);
                    players[2].drawTransformed(GameView.graphics3D, 1);
                    Scene3D.resetCamera();
                    Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
                    netFigure.drawFigure(GameView.graphics3D, 2);
                    players[0].drawTransformed(GameView.graphics3D, 0);
                } else if (players[0].position.z < ball.position.z) {
                    players[2].drawTransformed(GameView.graphics3D, 1);
                    Scene3D.resetCamera();
                    Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
                    netFigure.drawFigure(GameView.graphics3D, 2);
                    players[0].drawTransformed(GameView.graphics3D, 0);
                    ball.drawTransformed(GameView.graphics3D, 0);
                    renderBallTrail(GameView.graphics3D, ballTrail, trailLength);
                } else {
                    players[2].drawTransformed(GameView.graphics3D, 1);
                    if (ball.position.z < 0) {
                        ball.drawTransformed(GameView.graphics3D, 0);
                        renderBallTrail(GameView.graphics3D, ballTrail, trailLength);
                        Scene3D.resetCamera();
                        Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
                        netFigure.drawFigure(GameView.graphics3D, 2);
                    } else {
                        Scene3D.resetCamera();
                        Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
                        netFigure.drawFigure(GameView.graphics3D, 2);
                        ball.drawTransformed(GameView.graphics3D, 0);
                        renderBallTrail(GameView.graphics3D, ballTrail, trailLength);
                    }
                    players[0].drawTransformed(GameView.graphics3D, 0);
                }
            } else {
                players[2].drawTransformed(GameView.graphics3D, 1);
                Scene3D.resetCamera();
                Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
                netFigure.drawFigure(GameView.graphics3D, 2);
                players[0].drawTransformed(GameView.graphics3D, 0);
            }
            GameView.graphics3D.flush();
        } catch (Throwable ignored) {}
        GameView.graphics3D.release(graphics);
    }

    public static final void drawIntro3D(Graphics graphics) {
        new Vector3D();
        Object unusedObject = null;
        graphics.setClip(0, 0, sceneWidth, sceneHeight);
        graphics.setClip(0, 0, sceneWidth, sceneHeight);
        try {
            GameView.graphics3D.bind(graphics);
            for (int index = 0; index < 4; index += 2) {
                if (index == 0) {
                    players[index].setPosition(800, 0, 3650, 0);
                } else {
                    players[index].setPosition(-600, 0, -3150, 2048);
                }
            }
            Scene3D.layout.setCenter(sceneWidth / 4, sceneHeight / 2);
            // orbit the camera around the near player
            orbitTransforms[0].reset();
            orbitTransforms[0].setTranslation(players[0].position.x, players[0].position.y, players[0].position.z);
            orbitTransforms[0].rotateY(frameCount * 30 + 1224 & 0xfff);
            orbitOffsets[0].x = 0;
            orbitOffsets[0].y = 100 + frameCount * 15;
            orbitOffsets[0].z = 800 - frameCount * 5;
            Vector3D eye;
            setCameraTargets((eye = orbitTransforms[0].transPoint(orbitOffsets[0])).x, eye.y, eye.z, players[0].position.x + 600, players[0].position.y + 1000,
                    players[0].position.z + 4000, 400, 1);
            updateCamera();
            Scene3D.resetCamera();
            Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
            courtFigure.draw(GameView.graphics3D);
            stageFigure.draw(GameView.graphics3D);
            if (highDetail) {
                lineMan1Figure.draw(GameView.graphics3D);
            }
            players[0].drawTransformed(GameView.graphics3D, 0);
            GameView.graphics3D.flush();
        } catch (Throwable ignored) {}
        GameView.graphics3D.release(graphics);
        Scene3D.layout.setCenter(sceneWidth / 2, sceneHeight / 2);
        graphics.setClip(0, 0, sceneWidth, sceneHeight);
    }

    public static final void drawMessage(Graphics graphics, int index) {
        int textX = (sceneWidth - titleText.getStringWidth(GameView.texts[messageIds[index]])) / 2;
        int textY = (sceneHeight - titleText.getHeight()) / 2;
        titleText.drawText(graphics, GameView.texts[messageIds[index]], textX, textY);
    }

    public static final void launchBall(int targetX, int targetY, int targetZ, int duration, boolean out) {
        target.x = targetX;
        target.y = targetY;
        target.z = targetZ;
        ballTimer = frameDuration(duration);
        ballStart.x = ball.position.x;
        ballStart.y = ball.position.y;
        ballStart.z = ball.position.z;
        ballEnd.x = target.x;
        ballEnd.y = target.y;
        ballEnd.z = target.z;
        ballFrames = 0;
        bounceCount = 0;
        flightPhase = 0;
        flightSpin = 0;
        vibrateIfEnabled(10);
        ballOut = out;
    }

    // Turns a duration in milliseconds into frames; GameView runs 10 frames per second (100 ms a frame).
    public static final int frameDuration(int duration) {
        return Math.max(1, duration / 100);
    }

    public static int baseWidth;
    public static int baseHeight;
    public static int contentTop = 0;

    // Game mode
    public static Scene3D courtModel = new Scene3D();
    public static int blinkCounter = 0;

    // Ball physics
    public static int ballTimer;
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

    // Skill levels and results screen
    public static byte[] skillLevels;
    public static byte[] previousSkillLevels;
    public static int titleFrame;
    public static byte[] displaySkillLevels;
    public static byte[] skillPercents;
    public static byte[] skillLevelUp;
    public static byte[] skillMessageTimer;
    public static byte[] skillBlink;

    public static final void updateBall() {
        bounceDust = 0;
        if (ballHolder != -1) {
            ballOnGround = false;
            return;
        }
        if (applyPhysics(ball.position, ballVelocity)) {
            ballImpact = ballImpact * bounceNum / bounceDen;
            bounceCount++;
            if (!ballOnGround && ballImpact > 10) {
                spawnParticles(ball.position.x, 0, ball.position.z, 0, 40, 0, 7, 20);
                bounceDust = 1;
                if (matchMode != 3 && matchPhase != 13 && bounceCount <= 1) {
                    playSound(0, 3, 1);
                }
            }
            ballOnGround = true;
        } else {
            ballOnGround = false;
        }
        // Keep the ball inside the court walls
        if (ball.position.z < -5300 && ballVelocity.z < 0) {
            ball.position.z = -5300;
            ballVelocity.z = -(ballVelocity.z * 50) / 100;
            ballVelocity.z = clamp(ballVelocity.z, -30, 30);
            bounceCount++;
        }
        if (ball.position.z > 5300 && ballVelocity.z > 0) {
            ball.position.z = 5300;
            ballVelocity.z = -(ballVelocity.z * 50) / 100;
            ballVelocity.z = clamp(ballVelocity.z, -30, 30);
            bounceCount++;
        }
        if (ball.position.x < -3100 && ballVelocity.x < 0) {
            ball.position.x = -3100;
            ballVelocity.x = -(ballVelocity.x * 50) / 100;
            ballVelocity.x = clamp(ballVelocity.x, -30, 30);
            bounceCount++;
        }
        if (ball.position.x > 3100 && ballVelocity.x > 0) {
            ball.position.x = 3100;
            ballVelocity.x = -(ballVelocity.x * 50) / 100;
            ballVelocity.x = clamp(ballVelocity.x, -30, 30);
            bounceCount++;
        }
        ball.worldTransform.reset();
        ball.worldTransform.setTranslation(ball.position.x, ball.position.y, ball.position.z);
        ball.worldTransform.rotateYXZ(ball.rotation.y, ball.rotation.x, ball.rotation.z);
        ball.rotation.x += ballSpin.x;
        ball.rotation.y += ballSpin.y;
        ball.rotation.z += ballSpin.z;
        ball.rotation.x = ball.rotation.x & 0xfff;
        ball.rotation.y = ball.rotation.y & 0xfff;
        ball.rotation.z = ball.rotation.z & 0xfff;
        ballTimer--;
        ballFrames++;
        if (bounceCount != 0) {
            counterOverObstacle = false;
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
            velocity.y = velocity.y * dampNum / dampDen;
            if (velocity.y > 70) {
                velocity.y = 70;
            }
            velocity.x = velocity.x * bounceNum / bounceDen;
            velocity.z = velocity.z * bounceNum / bounceDen;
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

    public static final void drawBallShadow(Graphics3D graphics3d) {
        int savedHeight = ball.worldTransform.m13;
        ball.worldTransform.m13 = 0;
        Scene3D.viewTransform.multiply(camera, ball.worldTransform);
        Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
        graphics3d.drawFigure(ballShadowFigure, 0, 0, Scene3D.layout, Scene3D.effects[2]);
        ball.worldTransform.m13 = savedHeight;
    }

    public static final void applySaveData() {
        for (int i = 0; i < skillLevels.length; i++) {
            skillLevels[i] = saveBuffer[20 + i];
        }
        GameView.requestMusicMute(saveBuffer[15] == 0);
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
        updatedState = gameState;
        switch (gameState) {
            case 1:
                showSoftKeys(-1, -1);
                if (!stateEntered) {
                    stateEntered = true;
                    initScene();
                    initFonts();
                    setLoadProgress(0);
                    enqueueLoad(4, 4, "segalogo", -1, -1, 1);
                    enqueueLoad(4, 21, "ifonelogo", -1, -1, 1);
                    enqueueLoad(4, 14, "wallpaper", -1, -1, 1);
                }
                // Finish all queued loads before showing the logos
                while (processLoadQueue(0, 0) != 0) {}
                setState(2);
                stateEntered = false;
                saveBuffer[5]--;
                writeSaveData();
                return;
            case 2:
                if (!stateEntered) {
                    stateEntered = true;
                    logoStartTime = System.currentTimeMillis();
                }
                if (logoStartTime + 3000L >= System.currentTimeMillis()
                        && ((curKeys & keyMasks[14]) == 0 || (prevKeys & keyMasks[14]) != 0)
                        && ((curKeys & keyMasks[10]) == 0 || (prevKeys & keyMasks[10]) != 0)) {
                    showSoftKeys(3, -1);
                    return;
                }
                showSoftKeys(-1, -1);
                images[4] = null;
                System.gc();
                setState(3);
                return;
            case 3:
                if (!stateEntered) {
                    stateEntered = true;
                    logoStartTime = System.currentTimeMillis();
                }
                if (logoStartTime + 3000L >= System.currentTimeMillis()
                        && ((curKeys & keyMasks[14]) == 0 || (prevKeys & keyMasks[14]) != 0)
                        && ((curKeys & keyMasks[10]) == 0 || (prevKeys & keyMasks[10]) != 0)) {
                    showSoftKeys(3, -1);
                    return;
                }
                showSoftKeys(-1, -1);
                images[21] = null;
                System.gc();
                setState(4);
                return;
            case 4:
                showSoftKeys(-1, -1);
                if (!stateEntered) {
                    stateEntered = true;
                    loadSystemData();
                    applySaveData();  // the saved sound setting, from the start
                }
                if (processLoadQueue(20, 50) == 0) {
                    setLoadProgress(50);
                    setState(5);
                    return;
                }
                break;
            case 5:
                showSoftKeys(-1, -1);
                if (!stateEntered) {
                    stateEntered = true;
                    loadTitleData();
                    loadTitleImages();
                }
                if (processLoadQueue(50, 80) == 0) {
                    setLoadProgress(80);
                    setState(6);
                    return;
                }
                break;
            case 6:
                showSoftKeys(-1, -1);
                if (!stateEntered) {
                    stateEntered = true;
                    loadCourtData();
                }
                if (processLoadQueue(80, 95) == 0) {
                    setLoadProgress(95);
                    setState(7);
                    return;
                }
                break;
            case 7:
                showSoftKeys(-1, -1);
                if (!stateEntered) {
                    stateEntered = true;
                    matchMode = 3;
                    matchPhase = 0;
                    initGameData();
                    initMenuData();
                }
                setLoadProgress(100);
                setState(8);
                return;
            case 8:
                if (prevState != 8 && !stateEntered) {
                    stateEntered = true;
                    playTrack(0, true);
                }
                updateTransition();
                return;
            case 9:
                showSoftKeys(-1, 0);
                if (isHeld(keyMasks[2])) {
                    scrollUp();
                }
                if (isHeld(keyMasks[3])) {
                    scrollDown();
                }
                if ((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0
                        || (curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) {
                    setState(8);
                    clearLayout();
                    return;
                }
                break;
            case 11:
                showSoftKeys(-1, -1);
                // Convert stored experience into skill levels
                for (int skill = 0; skill < 5; skill++) {
                    int points = readShort(saveBuffer, 39 + skill * 2);
                    byte level;
                    if ((level = saveBuffer[20 + skill]) < 20) {
                        while (true) {
                            if (level >= 20) {
                                points = 0;
                                break;
                            }
                            if (points < levelUpExp[skill][level]) {
                                break;
                            }
                            points -= levelUpExp[skill][level];
                            level++;
                        }
                        writeShort(points, saveBuffer, 39 + skill * 2);
                        saveBuffer[20 + skill] = level;
                    } else {
                        writeShort(0, saveBuffer, 39 + skill * 2);
                    }
                }
                for (int skill = 0; skill < 5; skill++) {
                    expGained[skill] = 0;
                    displaySkillLevels[skill] = saveBuffer[20 + skill];
                    skillPercents[skill] = (byte) (readShort(saveBuffer, 39 + skill * 2) * 100
                            / levelUpExp[skill][displaySkillLevels[skill]]);
                    skillLevelUp[skill] = 0;
                    skillMessageTimer[skill] = 0;
                    skillBlink[skill] = 0;
                }
                matchMode = 2;
                curCategory = 0;
                setState(13);
                return;
            case 12:
                showSoftKeys(-1, -1);
                matchMode = 0;
                setState(13);
                return;
            case 13:
                showSoftKeys(-1, -1);
                loadCourtData();
                setLoadProgress(0);
                if (prevState != 8 && !stateEntered) {  // the state before 13, so setState(14) comes after
                    stateEntered = true;
                    playTrack(0, true);
                }
                setState(14);
                break;
            case 14:
                showSoftKeys(-1, -1);
                if (processLoadQueue(1, 100) == 0) {
                    initGameData();
                    for (int skill = 0; skill < 5; skill++) {
                        previousSkillLevels[skill] = saveBuffer[20 + skill];
                    }
                    matchPhase = 1;
                    frameCount = 0;
                    setState(15);
                    return;
                }
                break;
            case 15:
                showSoftKeys(3, -1);
                updateTick();
                if (frameCount <= 30
                        && ((curKeys & keyMasks[10]) == 0 || (prevKeys & keyMasks[10]) != 0)
                        && ((curKeys & keyMasks[14]) == 0 || (prevKeys & keyMasks[14]) != 0)) {
                    break;
                }
                for (int i = 0; i < 10; i++) {
                    iconImages[i] = null;
                }
                stopAndForgetTrack();
                matchPhase = 0;
                initMenuData();
                setState(16);
                return;
            case 16:
                updateTick();
                return;
            case 17:
                showSoftKeys(-1, -1);
                updateTick();
                updateTransition();
                return;
            case 18:
                showSoftKeys(5, -1);
                if ((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0
                        || (curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0) {
                    popState();
                    if (loopingTrack >= 0) {
                        playTrack(loopingTrack, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    public final void paintScene(Graphics graphics) {
        switch (gameState) {
            case 1:
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, sceneWidth, sceneHeight);
                return;
            case 2: {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, sceneWidth, sceneHeight);
                int x = (sceneWidth - images[4].getWidth()) / 2;
                int y = (sceneHeight - images[4].getHeight()) / 2;
                graphics.drawImage(images[4], x, y, 20);
                return;
            }
            case 3: {
                graphics.setColor(0);
                graphics.fillRect(0, 0, sceneWidth, sceneHeight);
                int x = (sceneWidth - images[21].getWidth()) / 2;
                int y = (sceneHeight - images[21].getHeight()) / 2;
                graphics.drawImage(images[21], x, y, 20);
                return;
            }
            case 4: {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, sceneWidth, sceneHeight);
                drawLoading(graphics);
                return;
            }
            case 5:
            case 6:
            case 7: {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, sceneWidth, sceneHeight);
                drawLoading(graphics);
                return;
            }
            case 8: {
                int screen;
                if (switchDirection != 0) {
                    screen = nextScreen;
                } else {
                    screen = currentMenu;
                }
                if (screen == 0) {
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, sceneWidth, sceneHeight);
                } else {
                    drawBackground(graphics);
                }
                drawCurrentScreen(graphics);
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
                graphics.fillRect(0, 0, sceneWidth, sceneHeight);
                drawLoading(graphics);
                return;
            }
            case 15:
                drawScene(graphics);
                return;
            case 16: {
                drawScene(graphics);
                if (matchMode == 2) {
                    // Skill results: title box, five skill bars and a level-up message
                    blinkCounter++;
                    if (blinkCounter > 20) {
                        blinkCounter = 0;
                    }
                    int messageWidth = 0;
                    for (int i = 0; i < statNameIds.length; i++) {
                        messageWidth = Math.max(messageWidth,
                                menuText.getStringWidth(texts[statNameIds[i]].toUpperCase() + "!"));
                    }
                    String title = texts[104].toUpperCase();
                    int titleWidth = bodyText.getStringWidth(title.toUpperCase());
                    int nameWidth = 0;
                    for (int i = 0; i < statNameIds.length; i++) {
                        nameWidth = Math.max(nameWidth, bodyText.getStringWidth(texts[statNameIds[i]].toUpperCase()) + 2);
                    }
                    int barWidth = Math.min(nameWidth, sceneWidth / 6);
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
                        bodyText.drawText(graphics, texts[statNameIds[row]].toUpperCase(), 8,
                                2 + headerHeight + 0 + row * (rowHeight + 0));
                    }
                    graphics.setClip(0, 0, sceneWidth, sceneHeight);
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
                        graphics.setClip(0, 0, sceneWidth, sceneHeight);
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
                                String message = texts[statNameIds[messageRow]].toUpperCase() + "!";
                                int messageW = menuText.getStringWidth(message);
                                menuText.drawText(graphics, message, (boxWidth - messageW) / 2 + 3, 4);
                                graphics.setClip(0, 0, sceneWidth, sceneHeight);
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
                    graphics.setClip(0, 0, sceneWidth, sceneHeight);
                    return;
                }
                break;
            }
            case 17:
                drawScene(graphics);
                drawCurrentScreen(graphics);
                return;
            case 18: {
                drawBackground(graphics);
                int titleHeight = fontHeights[2];
                int rowHeight = (sceneHeight - titleHeight * 2) / 7;
                int titleY = rowHeight * 2;
                int stringWidth = systemFonts[2].stringWidth(texts[365]);
                int titleX = (sceneWidth - stringWidth) / 2 + computeScrollOffset(0, titleY);
                int frameWidth = stringWidth + 24;
                initWaveTables(graphics, titleHeight);
                drawWaveCached(graphics, (sceneWidth - frameWidth) / 2, titleY, frameWidth, titleHeight, true);
                drawShadowedString(graphics, texts[365], titleX, titleY, 2, 16777215, 0, -1);
                drawScrollingText(graphics, 0, texts[366], contentHeight);
                break;
            }
            default:
                break;
        }
    }

    public final void drawTitleScreen(Graphics graphics, int slide, boolean active) {
        graphics.setClip(0, 0, sceneWidth, sceneHeight);
        int menuHeight = menuItems[0].length * lineHeight;
        int gap = Math.max(0, (contentHeight - systemFonts[0].getHeight() - menuHeight - images[5].getHeight()) / 5);
        int top = gap;
        graphics.drawImage(images[5], (sceneWidth - images[5].getWidth()) / 2, top, 20);
        int menuTop = top + (images[5].getHeight() + 3 + gap + gap);
        graphics.setColor(16777215);
        drawMenu(graphics, slide, 0, menuTop);
        int footerY = contentHeight - systemFonts[0].getHeight();
        if (systemFonts[0].stringWidth(texts[357]) < sceneWidth) {
            drawCenteredString(graphics, texts[357], computeScrollOffset(slide, footerY), footerY, 0, 0, 16777215, -1);
        }
        titleFrame++;
    }

    public final void updateTitleScreen(int slide, boolean active, boolean firstFrame) {
        if (firstFrame) {
            cursorY[0] = 0;
        }
        if (quitDialogState > 0) {
            showSoftKeys(5, 0);
            if ((curKeys & keyMasks[0]) != 0) {
                quitChoice = 0;
            }
            if ((curKeys & keyMasks[1]) != 0) {
                quitChoice = 1;
            }
            if (quitDialogState != 2) {
                quitDialogState = 2;
                return;
            }
            if (isJustPressed(keyMasks[10]) || (curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0) {
                if (0 == quitChoice) {
                    writeSaveData();
                    stopAndForgetTrack();
                    GameView.setScreen(-9);
                } else {
                    quitDialogState = 0;
                    quitChoice = 0;
                }
            }
            if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) {
                quitDialogState = 0;
                quitChoice = 0;
                return;
            }
        } else {
            showSoftKeys(5, 4);
            if (active && activateMenu(0) != -1 && nextScreen == 1 && saveBuffer[198] == 0) {
                nextScreen = 20;
            }
        }
    }

    // System fonts: 0 small (lists, dialogs), 1 menus and titles, 2 large. The text renderers use the same
    // system fonts (no bitmap font resource exists). Needed from the first loading screen (state 4) on.
    public static final void initFonts() {
        systemFonts[0] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        systemFonts[1] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        systemFonts[2] = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        for (int i = 0; i < 3; i++) {
            fontHeights[i] = systemFonts[i].getHeight();
        }
        scoreFont.setFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        titleText.setFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
        menuText.setFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        bodyText.setFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        textRenderer.setFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // the help ticker (drawScrollingText, textRenderer height + 2) sits at the bottom of the screen
        contentHeight = sceneHeight - (textRenderer.getHeight() + 2);
        lineHeight = fontHeights[1] * 3 / 2;
    }

    // Boot state 4: sound tracks and the match data that is only ever read or written in place.
    public static final void loadSystemData() {
        GameView.setTracks(soundFiles, soundTypes);
        setsWon = new int[2];
        pointsWon = new int[2];
        pointsWonPrev = new int[2];
        boardMarks = new byte[3][2];
        pointLabels = new String[] {"0", "15", "30", "40", texts[88]};
        messageIds = new short[] {71, 72, 73, 74, 75, 76, 77, 78};
        nameBuffer = new byte[8];
        loadedLooks = new int[4][6];
        actionNames = new String[19];
        for (int i = 0; i < actionNames.length; i++) {
            actionNames[i] = "a" + i / 10 + i % 10;
        }
        // per court: bounce friction num/den, restitution num/den (negative: the ball comes back up)
        courtBounce = new int[][] {{8, 10, -6, 10}, {7, 10, -7, 10}, {9, 10, -5, 10}, {8, 10, -6, 10}};
        gravity = 8;  // with the bounce capped at 70 (applyPhysics) the ball comes up about a metre
        ballVelocity = new Vector3D();
        ballSpin = new Vector3D();
        target = new Vector3D();
        ballStart = new Vector3D();
        ballEnd = new Vector3D();
        ballTrail = new int[8][3];
        trajectoryPoints = new short[400];
        trajectoryPosition = new Vector3D();
        trajectoryVelocity = new Vector3D();
        skillLevels = new byte[5];
        previousSkillLevels = new byte[5];
        displaySkillLevels = new byte[5];
        skillPercents = new byte[5];
        skillLevelUp = new byte[5];
        skillMessageTimer = new byte[5];
        skillBlink = new byte[5];
        expGained = new int[5];
    }

    // Boot (state 6): court, actions and both players' looks. Match start (state 13): only the looks that changed.
    public static final void loadCourtData() {
        if (players[0] == null) {
            loadAllResources();
        } else {
            loadSavedSlots();
        }
    }

    // Boot (state 7): creates the players and scenes from what loadCourtData loaded. Match (state 14): new looks, stats, first rally.
    public static final void initGameData() {
        if (players[0] == null) {
            setupCharacters();
        } else {
            refreshSlots();
        }
    }

    // Menu navigation back at rest, and a new match (sets, games) with its first rally under way.
    public static final void initMenuData() {
        currentMenu = 0;
        nextScreen = 0;
        switchDirection = 0;
        nextDirection = 0;
        enteringScreen = false;
        resetMatch();
    }

    public static final void drawTitleBar(Graphics graphics, String text, int x, int y) {
        int outerW = sceneWidth;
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

        graphics.setClip(0, 0, sceneWidth, sceneHeight);

        drawCenteredString(graphics, text, x, barY + (barH - fontHeights[1]) / 2, Graphics.HCENTER, 16777215, 5592405, -1);
    }

    // Fills the per-row skew and colour tables used by drawWaveCached
    public static final void initWaveTables(Graphics graphics, int h) {
        h += 4;
        int pts = 2048 / h;
        for (int i = 1; i < h; i++) {
            int sin = (i == h >> 1) ? Util3D.sin((i + 1) * pts) : Util3D.sin(i * pts);
            waveColors[i] = 16745472 + (123 * i / h << 8);
            waveSkew[i] = (sin << 2) >> 12;
        }
    }

    public static final void drawWaveCached(Graphics graphics, int x, int y, int w, int h, boolean highlight) {
        h += 4;
        int top = y - 3;
        x -= 8;
        w += 16;

        int curY = top + 1;
        for (int i = 1; i < h; i++) {
            int color = highlight ? waveColors[i] : 24576;
            graphics.setColor(color);

            int skewX = waveSkew[i];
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
        graphics.drawLine(x + 1, top + 1, x + w - 1, top + 1);
        graphics.drawLine(x + 1, top + h - 1, x + w - 1, top + h - 1);

        graphics.setColor(0);
        graphics.drawLine(x + 1, top, x + w - 1, top);
        graphics.drawLine(x + 1, top + h, x + w - 1, top + h);
    }

    public static final void drawWaveLive(Graphics graphics, int x, int y, int w, int h, boolean highlight) {
        h += 4;
        int top = y - 3;
        x -= 8;
        w += 16;

        int curY = top + 1;
        int angleStep = 2048 / h;
        for (int i = 1; i < h; i++) {
            int sin = (i == h >> 1) ? Util3D.sin((i + 1) * angleStep) : Util3D.sin(i * angleStep);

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
        graphics.drawLine(x + 1, top + 1, x + w - 1, top + 1);
        graphics.drawLine(x + 1, top + h - 1, x + w - 1, top + h - 1);

        graphics.setColor(0);
        graphics.drawLine(x + 1, top, x + w - 1, top);
        graphics.drawLine(x + 1, top + h, x + w - 1, top + h);
    }

    public static final void drawMenu(Graphics graphics, int slide, int menu, int top) {
        int h = fontHeights[1];
        graphics.setClip(0, 0, sceneWidth, sceneHeight);

        // Header lines stored after the first two entries of the first row
        if (menuItems[menu].length >= 1 && menuItems[menu][0].length >= 3) {
            for (int i = 2; i < menuItems[menu][0].length; i++) {
                String headerText = menuItems[menu][0][i] != -1 ? texts[menuItems[menu][0][i]] : "";
                int width = systemFonts[1].stringWidth(headerText);
                int headerX = (sceneWidth - width) / 2;
                int headerY;
                if (menuItems[menu][0].length == 3) {
                    headerY = (top - h * 1) / 2;
                } else {
                    headerY = top - 3 * h / 2 * (menuItems[menu][0].length - i);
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
                    drawTitleBar(graphics, headerText, computeScrollOffset(slide, headerY), headerY);
                } else {
                    drawShadowedString(graphics, headerText, headerX + computeScrollOffset(slide, headerY), headerY, 1, color, shadow, outline);
                }
            }
        }

        int maxW = 0;
        int itemHeight = fontHeights[1];
        for (int item = 0; item < menuItems[menu].length; item++) {
            int itemWidth = systemFonts[1].stringWidth(texts[menuItems[menu][item][0]]);
            if (maxW < itemWidth) {
                maxW = itemWidth;
            }
        }
        maxW += 18;
        int boxWidth = Math.min(maxW, sceneWidth - 32);

        initWaveTables(graphics, itemHeight);

        for (int item = 0; item < menuItems[menu].length; item++) {
            String label = texts[menuItems[menu][item][0]];

            int baseCtrY = top + item * lineHeight;
            int textX = (sceneWidth - systemFonts[1].stringWidth(label)) / 2 + computeScrollOffset(slide, baseCtrY);
            int color;
            int shadow;
            if (item == cursorY[menu]) {
                color = 16777215;
                shadow = 0;
                int pad = 0;
                drawWaveCached(graphics, (sceneWidth - boxWidth) / 2, baseCtrY, boxWidth, itemHeight, true);
            } else {
                color = 8421504;
                shadow = 2105376;
                drawWaveCached(graphics, (sceneWidth - boxWidth) / 2, baseCtrY, boxWidth, itemHeight, false);
            }
            drawShadowedString(graphics, label, textX, baseCtrY, 1, color, shadow, -1);
        }
        drawMenuItemLabel(graphics, slide, menu, contentHeight);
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
    public static final boolean handleNavigation(int menu) {
        int oldCursor = cursorY[menu];
        if ((curKeys & keyMasks[2]) != 0 && (prevKeys & keyMasks[2]) == 0) {
            cursorY[menu]--;
        }
        if ((curKeys & keyMasks[3]) != 0 && (prevKeys & keyMasks[3]) == 0) {
            cursorY[menu]++;
        }
        if (cursorY[menu] > menuItems[menu].length - 1) {
            cursorY[menu] = 0;
        }
        if (cursorY[menu] < 0) {
            cursorY[menu] = menuItems[menu].length - 1;
        }
        if (oldCursor != cursorY[menu]) {
            tickerFrame = 0;
        }
        if (((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0
                || (curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0)
                && (menu != 1 || cursorY[menu] != 2 || saveBuffer[97] == 0)) {
            return true;
        }
        if ((curKeys & keyMasks[15]) != 0 && (prevKeys & keyMasks[15]) == 0 && menu == 0) {
            cursorY[menu] = menuItems[menu].length - 1;
            return true;
        }
        if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0 && (menu == 1 || menu == 4 || menu == 5)) {
            cursorY[menu] = menuItems[menu].length - 1;
            if (menu == 5) {
                matchPhase = pausedPhase;
                frameCount = pausedFrame - 1;
                resumeState();
            }
            return true;
        }
        return false;
    }

    // Leaves the pause menu (screen 5): back to the running match (state 16) unless a menu action chose another state;
    // the next pause slides in again from the in-match screen 14
    public static final void resumeState() {
        if (gameState == 8) {
            setState(16);
        }
        currentMenu = 14;
    }

    public final int activateMenu(int menu) {
        if (handleNavigation(menu)) {
            int u = menuActions[menu][1][cursorY[menu]];

            // Action flags: 0x200 back, 0x100 forward, 0x400 state change, 0x1000 start
            if ((u & 512) == 512) {
                nextScreen = u & 255;
                nextDirection = -1;
            }
            if ((u & 256) == 256) {
                nextScreen = u & 255;
                nextDirection = 1;
            }
            if ((u & 1024) == 1024) {
                setState(u & 255);
                if ((u & 255) == 13) {
                    matchMode = 0;
                }
                if (matchPhase == 12) {
                    matchPhase = pausedPhase;
                    frameCount = pausedFrame - 1;
                    resumeState();
                }
                if ((u & 255) == 9) {
                    GameView.textBuffer.setLength(0);
                    GameView.textBuffer.append("\n<ac>").append(texts[355]).append('\n').append('v').append(0).append('.').append(3)
                            .append('.').append(1).append('\n').append(texts[357]).append("\n\n").append(texts[353]);
                    BitmapFont font = new BitmapFont(systemFonts[1]);
                    layoutText(GameView.textBuffer.toString(), font, sceneWidth - sceneWidth / 40 * 2, sceneHeight - sceneHeight / 40 * 2);
                }
            }
            if ((u & 4096) == 4096) {
                quitDialogState = 1;
                quitChoice = 1;
            }
            return cursorY[menu];
        }
        if (((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0
                || (curKeys & keyMasks[15]) != 0 && (prevKeys & keyMasks[15]) == 0) && menuActions[menu][0][0] >= 0) {
            nextScreen = menuActions[menu][0][0];
            nextDirection = 1;
        }
        return -1;
    }

    public static final void drawScrollingText(Graphics graphics, int slide, String str, int y) {
        int textHeight = textRenderer.getHeight() + 2;
        graphics.setColor(0);
        graphics.fillRect(0, y, sceneWidth, textHeight);
        graphics.setColor(16777215);
        graphics.drawLine(0, y, sceneWidth, y);
        int stringWidth = textRenderer.getStringWidth(str);
        textRenderer.drawText(graphics, str, -(tickerFrame * 8 % (sceneWidth + stringWidth)) + sceneWidth + computeScrollOffset(slide, y), y + 1);
        graphics.drawLine(0 + computeScrollOffset(slide, y), y + textHeight, sceneWidth, y + textHeight);
        tickerFrame++;
    }

    public static final void drawMenuItemLabel(Graphics graphics, int slide, int menu, int textY) {
        if (menuItems[menu].length != 0) {
            String helpText = (menu == 1 && 2 == cursorY[menu] && saveBuffer[97] != 0) ? texts[106] : texts[menuItems[menu][cursorY[menu]][1]];

            drawScrollingText(graphics, slide, helpText, textY);
        }
    }

    public static final void drawPrizeScreen(Graphics graphics, int slide, int menuScreen, boolean active) {
        int kind;
        int diff = tournamentTable[currentTournament][0] - roundsWon;
        if (diff == 0) {
            kind = 0;
        } else if (diff == 1) {
            kind = 1;
        } else if (diff == 2) {
            kind = 2;
        } else {
            kind = 3;
        }
        int marginX = (sceneWidth - 36) % 6 / 2 + 6;
        int marginY = (sceneHeight - 36) % 6 / 2 + 6;
        int height = sceneHeight - marginY * 2;
        int width = sceneWidth - marginX * 2;
        int textHeight = fontHeights[0];
        int itemsBoxH = Math.max(textHeight * 2, 42);

        int gap = (height - (fontHeights[1] * 4 + itemsBoxH)) / 8;
        int itemsBoxTopY = fontHeights[1] * 3 + gap * 4;

        int labelWidthA = systemFonts[0].stringWidth(texts[114]);
        int labelWidthB = systemFonts[0].stringWidth(texts[115]);
        int barNameWidth = Math.max(labelWidthB, labelWidthA) + systemFonts[0].stringWidth(" ");
        int barTextWidth = systemFonts[0].stringWidth(new StringBuffer().append(texts[367]).append("000000000").toString());

        int prizeWidth = 0;
        int columnGap = 0;
        int sx = 0;
        int sy;

        // Frame corners
        graphics.setClip(marginX, marginY, 12, 12);
        graphics.drawImage(images[16], marginX - 0, marginY, Graphics.LEFT|Graphics.TOP);
        int rightX = sceneWidth - marginX - 12;
        graphics.setClip(rightX, marginY, 12, 12);
        graphics.drawImage(images[16], rightX - 12, marginY, Graphics.LEFT|Graphics.TOP);
        int bottomY = sceneHeight - marginY - 12;
        graphics.setClip(marginX, bottomY, 12, 12);
        graphics.drawImage(images[16], marginX - 0, bottomY - 12, Graphics.LEFT|Graphics.TOP);
        graphics.setClip(rightX, bottomY, 12, 12);
        graphics.drawImage(images[16], rightX - 12, bottomY - 12, Graphics.LEFT|Graphics.TOP);

        // Top and bottom edges
        for (int tileX = marginX + 12; tileX < sceneWidth - marginX - 12; tileX += 6) {
            graphics.setClip(tileX, marginY, 6, 3);
            graphics.drawImage(images[16], tileX - 24, marginY - 0, Graphics.LEFT|Graphics.TOP);
            int edgeY = sceneHeight - marginY - 3;
            graphics.setClip(tileX, edgeY, 6, 3);
            graphics.drawImage(images[16], tileX - 24, edgeY - 0, Graphics.LEFT|Graphics.TOP);
        }
        // Left and right edges
        for (int tileY = marginY + 12; tileY < sceneHeight - marginY - 12; tileY += 6) {
            graphics.setClip(marginX, tileY, 3, 6);
            graphics.drawImage(images[16], marginX - 24, tileY - 3, Graphics.LEFT|Graphics.TOP);
            int edgeX = sceneWidth - marginX - 3;
            graphics.setClip(edgeX, tileY, 3, 6);
            graphics.drawImage(images[16], edgeX - 24, tileY - 3, Graphics.LEFT|Graphics.TOP);
        }

        switch (kind) {
            case 0:
                prizeWidth = 36;
                columnGap = (width - (36 + barNameWidth + barTextWidth)) / 5;
                sx = marginX + columnGap * 2;
                sy = itemsBoxTopY;
                graphics.setClip(sx, sy, 36, 42);
                graphics.drawImage(images[16], sx - 105, sy - 0, Graphics.LEFT|Graphics.TOP);

                sy = itemsBoxTopY + itemsBoxH + gap * 2;
                graphics.setClip(0, 0, sceneWidth, sceneHeight);
                drawCenteredString(graphics, texts[107], 0, sy, Graphics.HCENTER, 10823173, 2508489, 0);
                break;
            case 1:
                prizeWidth = 33;
                columnGap = (width - (33 + barNameWidth + barTextWidth)) / 5;
                sx = marginX + columnGap * 2;
                sy = itemsBoxTopY;
                graphics.setClip(sx, sy, 33, 42);
                graphics.drawImage(images[16], sx - 72, sy - 0, Graphics.LEFT|Graphics.TOP);

                sy = itemsBoxTopY + itemsBoxH + gap * 2;
                graphics.setClip(0, 0, sceneWidth, sceneHeight);
                drawCenteredString(graphics, texts[108], 0, sy, Graphics.HCENTER, 6983101, 2508489, 0);
                break;
            case 2:
                prizeWidth = 42;
                columnGap = (width - (42 + barNameWidth + barTextWidth)) / 5;
                sx = marginX + columnGap * 2;
                sy = itemsBoxTopY;
                graphics.setClip(sx, sy, 42, 42);
                graphics.drawImage(images[16], sx - 30, sy - 0, Graphics.LEFT|Graphics.TOP);

                sy = itemsBoxTopY + itemsBoxH + gap * 2;
                graphics.setClip(0, 0, sceneWidth, sceneHeight);
                drawCenteredString(graphics, texts[109], 0, sy, Graphics.HCENTER, 9122109, 2508489, 0);
                break;
            default:
                break;
        }

        int barsX = sx + (prizeWidth + columnGap);
        graphics.setClip(0, 0, sceneWidth, sceneHeight);
        int nameY = marginY + gap;
        drawCenteredString(graphics, texts[8].toUpperCase(), computeScrollOffset(slide, 0), nameY, Graphics.HCENTER, 16777215, 0, -1);
        int roleY = nameY + fontHeights[1];
        drawCenteredString(graphics, texts[tournamentIds[currentTournament][0]], computeScrollOffset(slide, 0), roleY, Graphics.HCENTER, 16777215, 0, -1);
        int imgY = roleY + (fontHeights[1] + gap);

        switch (kind) {
            case 0:
                drawCenteredString(graphics, texts[110], computeScrollOffset(slide, 0), imgY, Graphics.HCENTER, 16777215, 0, -1);
                sy = itemsBoxTopY + itemsBoxH / 2 - textHeight;
                drawShadowedString(graphics, texts[114], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + tournamentTable[currentTournament][2], barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                sy = sy + textHeight;
                drawShadowedString(graphics, texts[115], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + readInt(saveBuffer, 100), barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                break;
            case 1:
                drawCenteredString(graphics, texts[111], computeScrollOffset(slide, 0), imgY, Graphics.HCENTER, 16777215, 0, -1);
                sy = itemsBoxTopY + itemsBoxH / 2 - textHeight;
                drawShadowedString(graphics, texts[114], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + tournamentTable[currentTournament][3], barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                sy = sy + textHeight;
                drawShadowedString(graphics, texts[115], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + readInt(saveBuffer, 100), barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                break;
            case 2:
                drawCenteredString(graphics, texts[112], computeScrollOffset(slide, 0), imgY, Graphics.HCENTER, 16777215, 0, -1);
                sy = itemsBoxTopY + itemsBoxH / 2 - textHeight;
                drawShadowedString(graphics, texts[114], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + tournamentTable[currentTournament][4], barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                sy = sy + textHeight;
                drawShadowedString(graphics, texts[115], barsX, sy, 0, 16777215, 0, -1);
                drawShadowedString(graphics, texts[367] + readInt(saveBuffer, 100), barsX + barNameWidth, sy, 0, 16777215, 0, -1);
                break;
            default:
                break;
        }
    }
    public final void updatePrizeScreen(int slide, int menuScreen, boolean active, boolean firstFrame) {
        this.showSoftKeys(3, -1);
        int rank;
        int remaining;
        if ((remaining = tournamentTable[currentTournament][0] - roundsWon) == 0) {
            rank = 0;
        } else if (remaining == 1) {
            rank = 1;
        } else if (remaining == 2) {
            rank = 2;
        } else {
            rank = 3;
        }
        if (firstFrame) {
            screenStep = 0;
            if (remaining > 2) {
                nextScreen = menuActions[20][0][0];
                nextDirection = 1;
                writeSaveData();
                playTrack(0, true);
                return;
            }
            playTrack(1, false);
        }
        if ((curKeys & keyMasks[14]) != 0 && (prevKeys & keyMasks[14]) == 0 || (curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0) {
            if (screenStep == 0) {
                if (rank == 0) {
                    if (currentTournament <= 2) {
                        if ((saveBuffer[197] >> (currentTournament << 1) & 3) != 3) {
                            saveBuffer[99]++;
                            saveBuffer[197] |= 3 << (currentTournament << 1);
                        }
                    } else if (saveBuffer[99] == currentTournament) {
                        saveBuffer[99]++;
                        saveBuffer[197] &= 63;
                    }
                }
                if (rank <= 2) {
                    if (currentTournament <= 2) {
                        if ((saveBuffer[197] >> (currentTournament << 1) & 3) < 3 - rank)
                            saveBuffer[197] = (byte) (saveBuffer[197] & ~(3 << (currentTournament << 1)) | 3 - rank << (currentTournament << 1));
                    } else if (saveBuffer[99] == currentTournament && (saveBuffer[197] >> 6 & 3) < 3 - rank) {
                        saveBuffer[197] = (byte) (saveBuffer[197] & 63 | 3 - rank << 6);
                    }
                    writeInt(readInt(saveBuffer, 100) + tournamentTable[currentTournament][2 + rank], saveBuffer, 100);
                }
                writeSaveData();
                screenStep = 1;
                return;
            }
            nextScreen = menuActions[20][0][0];
            nextDirection = 1;
            writeSaveData();
            playTrack(0, true);
        }
    }

    public final void drawExperienceScreen(Graphics g, int slide, int menuScreen, boolean active) {
        int gap;
        int top = (gap = (sceneHeight - (images[7].getHeight() + lineHeight * 6)) / 7) * 2;
        g.setClip(0, 0, sceneWidth, sceneHeight);
        this.drawTitleBar(g, GameView.texts[117], computeScrollOffset(slide, 0), gap);
        int panelY = top + (images[7].getHeight() + gap);
        this.drawStatsPanel(g, 2, 0, 0, panelY);
        int boxY = panelY + (lineHeight * 5 + gap * 2);
        this.drawWaveCached(g, 48, boxY, sceneWidth - 96, fontHeights[1], true);
        this.drawCenteredString(g, GameView.texts[18], computeScrollOffset(slide, 0), boxY, 1, 16777215, 0, -1);
    }

    public final void updateExperienceScreen(int slide, int menuScreen, boolean active, boolean firstFrame) {
        this.showSoftKeys(-1, 0);
        if (firstFrame) {
            playTrack(1, false);
        }
        if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0 || (curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0) {
            for (int i = 0; i < 5; i++) {
                int value = readShort(saveBuffer, 39 + i * 2) + expGained[i];
                byte level;
                if ((level = saveBuffer[20 + i]) < 20) {
                    for (; level < 20 && value >= levelUpExp[i][level]; value -= levelUpExp[i][level], level++) {
                    }
                    writeShort(value, saveBuffer, 39 + i * 2);
                    saveBuffer[20 + i] = level;
                }
            }
            writeSaveData();
            nextScreen = menuActions[19][0][0];
            nextDirection = 1;
            playTrack(0, true);
            return;
        }
    }

    public final void drawPlayerCreation(Graphics g, int slide, int menuScreen, boolean active) {
        g.setClip(0, 0, sceneWidth, sceneHeight);
        this.drawTitleBar(g, GameView.texts[130], computeScrollOffset(slide, 0), 7);
        try {
            rotateX.rotationX(angleX);
            rotateY.rotationY(angleY);
            angleY += 100;
            modelMatrix.multiply(rotateX, rotateY);
            modelMatrix.m03 = 400 + computeScrollOffset(slide, 0) * 5;
            modelMatrix.m13 = 250;
            modelMatrix.m23 = 3500;
            Scene3D.layout.setCenter(sceneWidth / 2, sceneHeight / 2);
            Scene3D.viewTransform.reset();
            Scene3D.viewTransform.multiply(modelMatrix);
            Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
            if (highDetail) {
                players[0].update();
                players[0].animate(players[0].motion);
            }

            graphics3D.bind(g);
            players[0].render(graphics3D);

            graphics3D.flush();
        } catch (Throwable th) {
        }
        graphics3D.release(g);
        this.initWaveTables(g, 2 * fontHeights[0]);
        int panelWidth = 104 * sceneWidth / 240;
        int panelX = 20 * sceneWidth / 240;
        int rowY = 34;
        int panelBottom = contentHeight;
        this.drawScrollingText(g, slide, GameView.texts[132], panelBottom);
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
        int stringWidth = systemFonts[0].stringWidth("A");
        int gapFive = (panelWidth - stringWidth * 5) / 8;
        int gapTwo = (panelWidth - stringWidth * 2) / 5;
        int gapThree = (panelWidth - stringWidth * 3) / 6;
        int cellY = rowY;
        for (int row = firstRow; row < lastRow; row++) {
            int rowHeight = row != 5 ? 2 * fontHeights[0] : fontHeights[0];
            this.drawWaveCached(g, panelX, cellY, panelWidth, rowHeight, row == cursorY[21]);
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
            String label = row == 5 ? GameView.texts[131] : GameView.texts[creationTexts[row][0]];
            this.drawShadowedString(g, label, panelX + (panelWidth - systemFonts[0].stringWidth(label)) / 2, cellY, 0, fg, bg, -1);
            for (int col = 0; row != 5 && col < creationOptionCounts[row]; col++) {
                int optionFg;
                int optionBg;
                if (row == cursorY[21]) {
                    if (col == creationChoices[row]) {
                        optionFg = 16711680;
                        optionBg = 0;
                    } else {
                        optionFg = 16777215;
                        optionBg = 0;
                    }
                } else if (col == creationChoices[row]) {
                    optionFg = 16776960;
                    optionBg = 0;
                } else {
                    optionFg = 8421504;
                    optionBg = 2105376;
                }
                if (row == 4) {
                    this.drawShadowedString(g, GameView.texts[creationTexts[row][col + 1]], panelX + gapFive * (col + 2) + stringWidth * col, cellY + fontHeights[0], 0, optionFg, optionBg, -1);
                } else if (row != 0 && row != 2) {
                    this.drawShadowedString(g, GameView.texts[creationTexts[row][col + 1]], panelX + gapThree * (col + 2) + stringWidth * col, cellY + fontHeights[0], 0, optionFg, optionBg, -1);
                } else {
                    this.drawShadowedString(g, GameView.texts[creationTexts[row][col + 1]].substring(0, 1), panelX + gapTwo * (col + 2) + stringWidth * col, cellY + fontHeights[0], 0, optionFg, optionBg, -1);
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

    public final void updatePlayerCreation(int slide, int menuScreen, boolean active, boolean firstFrame) {
        this.showSoftKeys(5, 0);
        if (firstFrame) {
            for (int i = 0; i < creationChoices.length; i++) {
                creationChoices[i] = 0;
            }
            cursorY[21] = 0;
            reloadPending = true;
        }
        if (reloadPending) {
            clearSlot(0);
            setAppearance(0,
                    creationChoices[0] * 6 + creationChoices[2] * 3 + creationChoices[1],
                    creationChoices[3],
                    creationChoices[4],
                    0,
                    0,
                    0);
            while (processLoadQueue(0, 5) != 0) {
            }
            loadSlotTextures(0);
            players[0].setAction(1, 0);
            players[0].update();
            players[0].animate(players[0].motion);
            reloadPending = false;
        }
        if ((curKeys & keyMasks[2]) != 0 && (prevKeys & keyMasks[2]) == 0) {
            if (cursorY[21] > 0) {
                cursorY[21]--;
            } else {
                cursorY[21] = 5;
            }
        }
        if ((curKeys & keyMasks[3]) != 0 && (prevKeys & keyMasks[3]) == 0) {
            if (cursorY[21] < 5) {
                cursorY[21]++;
            } else {
                cursorY[21] = 0;
            }
        }
        if ((curKeys & keyMasks[0]) != 0 && (prevKeys & keyMasks[0]) == 0 && cursorY[21] != 5 && creationChoices[cursorY[21]] > 0) {
            creationChoices[cursorY[21]]--;
            reloadPending = true;
        }
        if ((curKeys & keyMasks[1]) != 0 && (prevKeys & keyMasks[1]) == 0 && cursorY[21] != 5 && creationChoices[cursorY[21]] < creationOptionCounts[cursorY[21]] - 1) {
            creationChoices[cursorY[21]]++;
            reloadPending = true;
        }
        if ((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0 || (curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0) {
            if (cursorY[21] == 5) {
                nextScreen = menuActions[21][0][0];
                saveBuffer[90] = (byte) creationChoices[3];
                saveBuffer[91] = (byte) (creationChoices[0] * 6 + creationChoices[2] * 3 + creationChoices[1]);
                saveBuffer[92] = (byte) creationChoices[3];
                saveBuffer[93] = (byte) creationChoices[4];
                saveBuffer[104] = (byte) (1 << creationChoices[4]);
                writeSaveData();
            } else if (creationChoices[cursorY[21]] < creationOptionCounts[cursorY[21]] - 1) {
                cursorY[21]++;
            }
        }
        if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) {
            nextScreen = 0;
            nextDirection = 1;
        }
    }

    public final void drawTextCursor(Graphics g, int x, int y, int size, int edgeColor, int faceColor, int shadowColor) {
        int fontH = fontHeights[size];

        int[] xs = {x - 1, x, x + 1};
        int[] ys = {y, y + fontH};
        if (shadowColor > 0) {
            g.setColor(shadowColor);
            g.drawLine(xs[0] + 3, ys[0] + 3, xs[2] + 3, ys[0] + 3);
            g.drawLine(xs[1] + 3, ys[0] + 3, xs[1] + 3, ys[1] + 3);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[2] + 3, ys[1] + 3);
        }
        if (edgeColor > 0) {
            g.setColor(edgeColor);
            g.drawLine(xs[0] + 1, ys[0] + 1, xs[2] + 1, ys[0] + 1);
            g.drawLine(xs[1] + 1, ys[0] + 1, xs[1] + 1, ys[1] + 1);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[2] + 1, ys[1] + 1);
        }
        if (faceColor > 0) {
            g.setColor(faceColor);
            g.drawLine(xs[0], ys[0], xs[2], ys[0]);
            g.drawLine(xs[1], ys[0], xs[1], ys[1]);
            g.drawLine(xs[0], ys[1], xs[2], ys[1]);
        }
    }

    public final void drawDeleteKey(Graphics g, int x, int y, int size, int edgeColor, int faceColor, int shadowColor) {
        int fontH = fontHeights[size];

        int[] xs = {x, x + 4, x + 8};
        int[] ys = {(y + (fontH + 1) / 2) - fontH * 4 / 18, y + (fontH + 1) / 2, (y + (fontH + 1) / 2) + fontH * 4 / 18};
        if (shadowColor > 0) {
            g.setColor(shadowColor);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[1] + 3, ys[0] + 3);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[1] + 3, ys[2] + 3);
            g.drawLine(xs[1] + 3, ys[0] + 3, xs[1] + 3, ys[2] + 3);
            g.drawLine(xs[1] + 3, ys[1] + 3, xs[2] + 3, ys[1] + 3);
        }
        if (edgeColor > 0) {
            g.setColor(edgeColor);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[1] + 1, ys[0] + 1);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[1] + 1, ys[2] + 1);
            g.drawLine(xs[1] + 1, ys[0] + 1, xs[1] + 1, ys[2] + 1);
            g.drawLine(xs[1] + 1, ys[1] + 1, xs[2] + 1, ys[1] + 1);
        }
        if (faceColor > 0) {
            g.setColor(faceColor);
            g.drawLine(xs[0], ys[1], xs[1], ys[0]);
            g.drawLine(xs[0], ys[1], xs[1], ys[2]);
            g.drawLine(xs[1], ys[0], xs[1], ys[2]);
            g.drawLine(xs[1], ys[1], xs[2], ys[1]);
        }
    }

    public final void drawEnterKey(Graphics g, int x, int y, int size, int edgeColor, int faceColor, int shadowColor) {
        int fontH = fontHeights[size];

        int[] xs = {x, x + 4, x + 8};
        int[] ys = {(y + (fontH + 1) / 2) - fontH * 4 / 18, y + (fontH + 1) / 2, (y + (fontH + 1) / 2) + fontH * 4 / 18, (y + (fontH + 1) / 2) - fontH * 6 / 18};
        if (shadowColor > 0) {
            g.setColor(shadowColor);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[1] + 3, ys[0] + 3);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[1] + 3, ys[2] + 3);
            g.drawLine(xs[1] + 3, ys[0] + 3, xs[1] + 3, ys[2] + 3);
            g.drawLine(xs[1] + 3, ys[1] + 3, xs[2] + 3, ys[1] + 3);
            g.drawLine(xs[2] + 3, ys[3] + 3, xs[2] + 3, ys[1] + 3);
        }
        if (edgeColor > 0) {
            g.setColor(edgeColor);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[1] + 1, ys[0] + 1);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[1] + 1, ys[2] + 1);
            g.drawLine(xs[1] + 1, ys[0] + 1, xs[1] + 1, ys[2] + 1);
            g.drawLine(xs[1] + 1, ys[1] + 1, xs[2] + 1, ys[1] + 1);
            g.drawLine(xs[2] + 1, ys[3] + 1, xs[2] + 1, ys[1] + 1);
        }
        if (faceColor > 0) {
            g.setColor(faceColor);
            g.drawLine(xs[0], ys[1], xs[1], ys[0]);
            g.drawLine(xs[0], ys[1], xs[1], ys[2]);
            g.drawLine(xs[1], ys[0], xs[1], ys[2]);
            g.drawLine(xs[1], ys[1], xs[2], ys[1]);
            g.drawLine(xs[1], ys[1], xs[2], ys[1]);
            g.drawLine(xs[2], ys[3], xs[2], ys[1]);
        }
    }

    public final void drawCaseKey(Graphics g, int x, int y, int size, int edgeColor, int faceColor, int shadowColor) {
        int fontH = fontHeights[size];

        int[] xs = {x, x + 4, x + 8};
        int[] ys = {(y + (fontH + 1) / 2) - fontH * 4 / 18, y + (fontH + 1) / 2, (y + (fontH + 1) / 2) + fontH * 4 / 18};
        if (shadowColor > 0) {
            g.setColor(shadowColor);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[1] + 3, ys[0] + 3);
            g.drawLine(xs[1] + 3, ys[0] + 3, xs[2] + 3, ys[1] + 3);
            g.drawLine(xs[0] + 3, ys[1] + 3, xs[2] + 3, ys[1] + 3);
            g.drawLine(xs[1] + 3, ys[1] + 3, xs[1] + 3, ys[2] + 3);
        }
        if (edgeColor > 0) {
            g.setColor(edgeColor);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[1] + 1, ys[0] + 1);
            g.drawLine(xs[1] + 1, ys[0] + 1, xs[2] + 1, ys[1] + 1);
            g.drawLine(xs[0] + 1, ys[1] + 1, xs[2] + 1, ys[1] + 1);
            g.drawLine(xs[1] + 1, ys[1] + 1, xs[1] + 1, ys[2] + 1);
        }
        if (faceColor > 0) {
            g.setColor(faceColor);
            g.drawLine(xs[0], ys[1], xs[1], ys[0]);
            g.drawLine(xs[1], ys[0], xs[2], ys[1]);
            g.drawLine(xs[0], ys[1], xs[2], ys[1]);
            g.drawLine(xs[1], ys[1], xs[1], ys[2]);
        }
    }

    public final void drawRoundedBox(Graphics g, int x, int y, int width, int height, int borderColor, int fillColor, int outerColor) {
        if (outerColor > 0) {
            g.setColor(outerColor);
            g.fillRoundRect(x - 2, y - 2, width + 4, height + 4, 4, 4);
        }
        if (borderColor > 0) {
            g.setColor(borderColor);
            g.fillRoundRect(x - 1, y - 1, width + 2, height + 2, 4, 4);
        }
        if (fillColor > 0) {
            g.setColor(fillColor);
            g.fillRoundRect(x, y + 2, width - 1, height - 1, 4, 4);
        }
    }

    public final void drawNameEntry(Graphics g, int slide, int menuScreen, boolean active) {
        drawBackground(g);
        this.drawTitleBar(g, GameView.texts[359], 0, 15);
        this.drawScrollingText(g, slide, GameView.texts[360], contentHeight);
        int lineH = fontHeights[1];
        int wWidth = systemFonts[1].stringWidth("W");
        int nameWidth = systemFonts[1].stringWidth(players[0].name);
        this.drawShadowedString(g, players[0].name, (sceneWidth - nameWidth) / 2, 34, 1, 0, 16777215, -1);
        // blinking text cursor while the name can still grow
        if (cursorBlink % 5 < 2 && players[0].name.length() < maxNameLength) {
            this.drawTextCursor(g, (sceneWidth - nameWidth) / 2 + nameWidth + 2, 34, 1, 0, 16777215, -1);
        }
        int gridTop = 34 + lineH;
        int unusedOffset = 0;
        int gridW = sceneWidth - 7;
        int gridH = contentHeight - gridTop;

        layoutGrid(gridW, gridH);
        int cellW = gridW / charsPerRow * charsPerRow;
        int cellX = ((sceneWidth - cellW) / 2) + ((cellW / charsPerRow - wWidth) / 2);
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
                        upperCase && GameView.texts[358].charAt(i) != '\u00df' ? GameView.texts[358].substring(i, i + 1).toUpperCase() : GameView.texts[358].substring(i, i + 1).toLowerCase(),
                        cx,
                        cy,
                        1,
                        bgColor,
                        fgColor,
                        -1);
            } else {
                if (i == GameView.texts[358].length() + 0) {
                    this.drawDeleteKey(g, cx, cy, 1, bgColor, fgColor, -1);
                } else if (i == GameView.texts[358].length() + 1) {
                    this.drawCaseKey(g, cx, cy, 1, bgColor, fgColor, -1);
                } else if (i == GameView.texts[358].length() + 2 && players[0].name.length() > 0) {
                    this.drawEnterKey(g, cx, cy, 1, bgColor, fgColor, -1);
                }
            }
        }
    }

    public final void layoutGrid(int maxW, int gridH) {
        charsPerRow = maxW / (systemFonts[1].stringWidth("W") + 4 + 2);
        charsPerRow = Math.max(charsPerRow, 6);
        charsPerRow = Math.min(charsPerRow, 8);
    }

	public final void updateNameEntry(int slide, int menuScreen, boolean active, boolean firstFrame) {
		if (firstFrame)
			players[0].name = readName();

		int confirm, rest;

		confirm = 0;

		systemFonts[1].stringWidth("W");

		layoutGrid(sceneWidth - 7, 0);
		cursorBlink++;

		if (players[0].name.length() > 0)
			showSoftKeys(1, 0);
		else
			showSoftKeys(-1, 0);

		if ((curKeys & keyMasks[2]) != 0 && (prevKeys & keyMasks[2]) == 0) {
			rest = cursorPos % charsPerRow;
			cursorPos -= charsPerRow;
			if (cursorPos < 0) {
				cursorPos = rest + ((texts[358].length() + 3 - 1) / charsPerRow * charsPerRow);
				if (cursorPos >= texts[358].length() + 3)
					cursorPos -= charsPerRow;
			}
		}
		if ((curKeys & keyMasks[3]) != 0 && (prevKeys & keyMasks[3]) == 0) {
			rest = cursorPos % charsPerRow;
			cursorPos += charsPerRow;
			if (cursorPos >= texts[358].length() + 3)
				cursorPos = rest;
		}
		if ((curKeys & keyMasks[0]) != 0 && (prevKeys & keyMasks[0]) == 0) {
			rest = cursorPos / charsPerRow;
			cursorPos--;
			if (rest != cursorPos / charsPerRow || cursorPos < 0) {
				cursorPos = rest * charsPerRow + charsPerRow - 1;
				if (cursorPos >= texts[358].length() + 3)
					cursorPos = texts[358].length() + 3 - 1;
			}
		}
		if ((curKeys & keyMasks[1]) != 0 && (prevKeys & keyMasks[1]) == 0) {
			rest = cursorPos / charsPerRow;
			cursorPos++;
			if (rest != cursorPos / charsPerRow || cursorPos >= texts[358].length() + 3)
				cursorPos = rest * charsPerRow;
		}

		// the three slots after the character set are delete, case toggle and confirm
		if ((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0) {
			if (cursorPos == texts[358].length() + 0) {
				if (players[0].name.length() > 0) {
					players[0].name = players[0].name.substring(0, players[0].name.length() - 1);
				}
			} else if (cursorPos == texts[358].length() + 1) {
				upperCase = !upperCase;
			} else if (cursorPos == texts[358].length() + 2) {
				if (players[0].name.length() > 0)
					confirm = 1;
			} else {
				if (players[0].name.length() < maxNameLength)
					players[0].name = players[0].name.concat(upperCase
							? texts[358].substring(cursorPos, cursorPos + 1).toUpperCase()
							: texts[358].substring(cursorPos, cursorPos + 1).toLowerCase());
			}
		}
		if ((curKeys & keyMasks[12]) != 0 && (prevKeys & keyMasks[12]) == 0)
			confirm = 1;
		if (confirm != 0) {

			nextScreen = menuActions[22][0][0];
			// store up to 8 name characters, padded with zeros
			for (int k = 0; k < 8; k++)
				if (players[0].name.length() > k)
					saveBuffer[6 + k] = (byte) players[0].name.charAt(k);
				else
					saveBuffer[6 + k] = 0;

			saveBuffer[198] = 1;

			writeSaveData();
		}
		if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) {
			nextScreen = 20;
			nextDirection = 1;
		}
	}

	public static final int pickOpponent() {

		int idOffset, pairCount;
		int iRound, randIdx, temp;

		if (roundsWon == 0) {
			pairCount = tournamentTable[currentTournament][0];
			if (currentTournament == 9)
				idOffset = 1;
			else
				idOffset = 0;
			for (iRound = 0; iRound < pairCount / 2 + 1; iRound++) {
				tournamentOpponents[iRound] = currentTournament / 2 + iRound + idOffset;
				tournamentOpponents[iRound + (pairCount / 2 + 1)] = 10 + (currentTournament / 2 + iRound) + idOffset;
			}
			for (iRound = 0; iRound < 100; iRound++) {
				randIdx = randomInt(pairCount);
				temp = tournamentOpponents[iRound % pairCount];
				tournamentOpponents[iRound % pairCount] = tournamentOpponents[randIdx];
				tournamentOpponents[randIdx] = temp;
			}
		}

		opponentId = tournamentOpponents[roundsWon];
		selectedName = texts[characterIds[opponentId][0]];

		saveBuffer[17] = (byte) opponentId;

		opponentStats[0] = characterStats[opponentId][0];
		opponentStats[0] += randomInt(currentTournament / 2 + 1);
		if (opponentStats[0] > 20)
			opponentStats[0] = 20;
		opponentStats[1] = characterStats[opponentId][1];
		opponentStats[1] += randomInt(currentTournament / 2 + 1);
		if (opponentStats[1] > 20)
			opponentStats[1] = 20;
		opponentStats[2] = characterStats[opponentId][2];
		opponentStats[2] += randomInt(currentTournament / 2 + 1);
		if (opponentStats[2] > 20)
			opponentStats[2] = 20;
		opponentStats[3] = characterStats[opponentId][3];
		opponentStats[3] += randomInt(currentTournament / 2 + 1);
		if (opponentStats[3] > 20)
			opponentStats[3] = 20;
		opponentStats[4] = characterStats[opponentId][4];
		opponentStats[4] += randomInt(currentTournament / 2 + 1);
		if (opponentStats[4] > 20)
			opponentStats[4] = 20;

		opponentLook[0] = characterStats[opponentId][6];
		opponentLook[1] = characterStats[opponentId][7];
		opponentLook[2] = characterStats[opponentId][8];
		opponentLook[3] = characterStats[opponentId][9];
		opponentLook[4] = characterStats[opponentId][10];
		opponentLook[5] = characterStats[opponentId][11];
		opponentLook[6] = characterStats[opponentId][12];

		return 0;
	}

	public final void drawTournamentSelect(Graphics g, int slide, int menuScreen, boolean active) {
		int gap, textWidth, boxWidth, boxX, textX, y, rowY, color, shadow, arrowY;

		gap = Math.max(0, (contentHeight - (images[7].getHeight() + 6 * lineHeight)) / 5);
		textWidth = 0;
		boxWidth = sceneWidth / 2;
		for (int i = 0; i < 5; i++) {
			textWidth = Math.max(textWidth, 8 + systemFonts[1].stringWidth(texts[tournamentIds[i + (page * 5)][0]]));
			boxWidth = Math.max(boxWidth, textWidth);
		}
		boxWidth = Math.min(boxWidth, sceneWidth - 12);
		boxX = (sceneWidth - boxWidth) / 2;
		textX = boxX + (boxWidth - textWidth) / 2;
		y = gap + gap;
		g.setClip(0, 0, sceneWidth, sceneHeight);

		drawTitleBar(g, texts[menuItems[16][0][2]] + "(" + (page + 1) + "/2)", computeScrollOffset(slide, 0), y);

		y += images[7].getHeight() + gap;

		setFont(g, 1);
		for (int i = 0; i < 6; i++) {
			rowY = y + i * lineHeight;
			if (i == cursorY[16]) {
				color = 0xffffff;
				shadow = 0;
				drawWaveCached(g, boxX + 4, rowY, boxWidth - 8, fontHeights[1], true);
			} else {
				color = 8421504; // 0x808080
				shadow = 2105376; // 0x202020
				drawWaveCached(g, boxX + 4, rowY, boxWidth - 8, fontHeights[1], false);
			}
			if (i == 5)
				drawCenteredString(g, texts[0x12], computeScrollOffset(slide, 50), rowY, 1, color, shadow, -1);
			else if ((saveBuffer[0x63] < i + (page * 5)) && i + (page * 5) >= 3) {
				drawCenteredString(g, "---", computeScrollOffset(slide, 50), rowY, 1, color, shadow, -1);
			} else {

				drawShadowedString(g, texts[tournamentIds[i + (page * 5)][0]], textX
						+ images[17].getWidth() + 2, rowY, 1, color, shadow, -1);
				if (i + (page * 5) < 3)
					switch ((saveBuffer[197] >> (i << 1)) & 3) {
						case 1:
							g.drawImage(images[19], textX, rowY, 20);
							break;
						case 2:
							g.drawImage(images[18], textX, rowY, 20);
							break;
						case 3:
							g.drawImage(images[17], textX, rowY, 20);
							break;
					}
				else if (saveBuffer[99] == (i + (page * 5)))
					switch ((saveBuffer[197] >> 6) & 3) {
						case 1:
							g.drawImage(images[19], textX, rowY, 20);
							break;
						case 2:
							g.drawImage(images[18], textX, rowY, 20);
							break;
						case 3:
							g.drawImage(images[17], textX, rowY, 20);
							break;
					}
				else if (saveBuffer[99] > (i + (page * 5)))
					g.drawImage(images[17], textX, rowY, 20);
			}
		}

		if (cursorY[16] == 5)
			drawScrollingText(g, slide, texts[0x34], contentHeight);
		else if ((saveBuffer[99] < cursorY[16] + (page * 5)) && cursorY[16] + (page * 5) >= 3)
			drawScrollingText(g, slide, texts[0x11e], contentHeight);
		else
			drawScrollingText(g, slide, texts[tournamentIds[cursorY[16] + (page * 5)][1]], contentHeight);

		drawStatsPanel(g, 1, 0, 130 + computeScrollOffset(slide, 0), 55);
		arrowY = y + 3 * lineHeight - 6;
		if (page == 0) {
			g.setClip(sceneWidth - 6, arrowY, 6, 12);
			g.drawImage(images[15], sceneWidth - 12, arrowY, 20);
		} else {
			g.setClip(0, arrowY, 6, 12);
			g.drawImage(images[15], 0, arrowY, 20);
		}

		g.setClip(0, 0, sceneWidth, sceneHeight);

		if (active && screenStep == 1) {
			int lineH, panelH, panelY, item, valueWidth, gapWidth, labelWidth, panelW, panelX, labelX, top,
					yesWidth, spacing;
			String firstStat, secondStat, thirdStat, title, count, kind;

			lineH = textRenderer.getHeight();
			panelH = lineH * 7 + lineH / 2 + systemFonts[0].getHeight();
			panelY = (sceneHeight - panelH) / 2;
			item = cursorY[16] + (page * 5);
			firstStat = texts[134] + " " + texts[367] + tournamentTable[item][2];
			secondStat = texts[135] + " " + texts[367] + tournamentTable[item][3];
			thirdStat = texts[136] + " " + texts[367] + tournamentTable[item][4];
			valueWidth = Math.max(Math.max(Math.max(0, textRenderer.getStringWidth(firstStat)),
					textRenderer.getStringWidth(secondStat)), textRenderer.getStringWidth(thirdStat));
			gapWidth = textRenderer.getStringWidth("  ");
			labelWidth = textRenderer.getStringWidth(texts[114]);
			panelW = Math.max(sceneWidth - 24, (sceneWidth - (labelWidth + gapWidth + valueWidth)) / 2);
			panelX = (sceneWidth - panelW) / 2;
			labelX = (sceneWidth - (labelWidth + gapWidth + valueWidth)) / 2;
			drawPanel(g, panelX, panelY, panelW, panelH);
			top = panelY + lineH / 4;
			title = texts[tournamentIds[item][0]].toUpperCase();
			textRenderer.drawText(g, title, (sceneWidth - textRenderer.getStringWidth(title)) / 2, top);
			count = "" + tournamentTable[item][0] + " " + texts[347];
			textRenderer.drawText(g, count, (sceneWidth - textRenderer.getStringWidth(count)) / 2, top + lineH);
			textRenderer.drawText(g, texts[114], labelX, top + lineH * 2);
			textRenderer.drawText(g, firstStat, sceneWidth - labelX - valueWidth, top + lineH * 2);
			textRenderer.drawText(g, secondStat, sceneWidth - labelX - valueWidth, top + lineH * 3);
			textRenderer.drawText(g, thirdStat, sceneWidth - labelX - valueWidth, top + lineH * 4);
			kind = texts[courtNameIds[tournamentTable[item][1]]];
			textRenderer.drawText(g, kind, (sceneWidth - textRenderer.getStringWidth(kind)) / 2, top + lineH * 5);
			textRenderer.drawText(g, texts[133], (sceneWidth - textRenderer.getStringWidth(texts[133])) / 2,
					top + lineH * 6);
			yesWidth = systemFonts[0].stringWidth(texts[0x30]);
			spacing = (panelW - (yesWidth + systemFonts[0].stringWidth(texts[0x31]))) / 7;
			for (int k = 0; k < 2; k++) {
				if (k == choiceIndex) {
					color = 0xff00;
					shadow = 16777215;
				} else {
					color = 0xffffff;
					shadow = -1;
				}
				if (k == 0)
					drawShadowedString(g, texts[0x30], panelX + spacing * 3, top + lineH * 7, 0, color, shadow, -1);
				else
					drawShadowedString(g, texts[0x31], panelX + spacing * 4 + yesWidth, top + lineH * 7, 0, color,
							shadow, -1);
			}
		}
	}

	public final void updateTournamentSelect(int slide, int menuScreen, boolean active, boolean firstFrame) {

		showSoftKeys(5, 0);
		if (firstFrame)
			screenStep = 0;
		if (active) {
			if (screenStep == 1) {
				if ((curKeys & keyMasks[0]) != 0 && (prevKeys & keyMasks[0]) == 0
						&& choiceIndex != 0)
					choiceIndex = 0;
				if ((curKeys & keyMasks[1]) != 0 && (prevKeys & keyMasks[1]) == 0
						&& choiceIndex != 1)
					choiceIndex = 1;
				if (((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0)
						|| ((curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0)) {
					screenStep = 0;
					if (choiceIndex == 0) {
						currentTournament = cursorY[16] + (page * 5);
						roundsWon = 0;
						setState(13);
						matchMode = 4;

						curCategory = 1;

						releaseModels();
						loadCourtResources(tournamentTable[currentTournament][1]);
						while (processLoadQueue(loadProgress, loadProgress) != 0);
						assignModels();
						System.gc();

						pickOpponent();
					}
				}
				if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) {
					screenStep = 0;
					return;
				}
			} else {
				if ((curKeys & keyMasks[2]) != 0 && (prevKeys & keyMasks[2]) == 0) {
					if (cursorY[16] > 0)
						cursorY[16]--;
					else
						cursorY[16] = 5;
				}
				if ((curKeys & keyMasks[3]) != 0 && (prevKeys & keyMasks[3]) == 0) {
					if (cursorY[16] < 5)
						cursorY[16]++;
					else
						cursorY[16] = 0;
				}

				if ((curKeys & keyMasks[0]) != 0 && (prevKeys & keyMasks[0]) == 0) {
					if (page > 0)
						page--;
				}
				if ((curKeys & keyMasks[1]) != 0 && (prevKeys & keyMasks[1]) == 0) {
					if (page < 1)
						page++;
				}
				if (((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0)
						|| ((curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0)) {
					if (cursorY[16] == 5) {
						nextScreen = menuActions[16][0][0];
						nextDirection = 1;
					} else if ((saveBuffer[99] >= page * 5 + cursorY[16]) || (page * 5 + cursorY[16]) < 3) {
						screenStep = 1;
						choiceIndex = 0;
					}
				}
				if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) {
					nextScreen = menuActions[16][0][0];
					nextDirection = 1;
				}
			}
		}
	}

	public static final void loadPlayerLook(int playAs) {
		byte model, headVariant, upperIndex, lowerIndex, gearIndex, shoeIndex;
		int characterId;

		if (playAs == 0) {
			model = saveBuffer[91];
			headVariant = saveBuffer[92];
		} else {
			characterId = proCharacters[playAs][0];
			model = characterStats[characterId][7];
			headVariant = characterStats[characterId][8];
		}
		upperIndex = saveBuffer[93];
		lowerIndex = saveBuffer[94];
		gearIndex = saveBuffer[95];
		shoeIndex = saveBuffer[96];
		clearSlot(0);
		setAppearance(0, model, headVariant, upperIndex, lowerIndex, gearIndex, shoeIndex);
		while (processLoadQueue(0, 5) != 0);
		loadSlotTextures(0);
		players[0].setAction(1, 0);
		players[0].update();
	}

	public static final void previewEquipment(int mode) {
		byte saved;

		if (mode == 1) {
			loadPlayerLook(saveBuffer[97]);
			return;
		}
		if ((equipRow != 5)
				&& (saveBuffer[ownedOffsets[cursorGroup] + (((equipPage * 5) + equipRow) >> 3)]
				& (1 << (((equipPage * 5) + equipRow) & 7))) != 0) {
			if (cursorGroup == 5)
				return;
			else if (cursorGroup == 4) {
				if (mode == 0)
					loadPlayerLook(equipRow);
				else
					loadPlayerLook(saveBuffer[97]);
			} else {
				// preview the highlighted item, then restore the saved choice
				saved = saveBuffer[93 + cursorGroup];
				saveBuffer[93 + cursorGroup] = (byte) ((equipPage * 5) + equipRow);
				loadPlayerLook(saveBuffer[97]);
				saveBuffer[93 + cursorGroup] = saved;
			}
		}
	}

	public static final void previewShopItem(int mode) {
		byte saved;

		if (mode == 1) {
			loadPlayerLook(saveBuffer[97]);
			return;
		}
		if (buyChoice != 5) {
			if (shopCategory == 4)
				return;
			else if (saveBuffer[99] >= itemPrices[shopCategory][(shopPage * 5) + cursorY[17]][1]) {
				if ((saveBuffer[ownedOffsets[shopCategory] + ((((shopPage * 5) + cursorY[17]) >> 3))]
						& (1 << ((((shopPage * 5) + cursorY[17]) & 7)))) == 0) {
					saved = saveBuffer[93 + shopCategory];
					saveBuffer[93 + shopCategory] = (byte) ((shopPage * 5) + cursorY[17]);
					loadPlayerLook(saveBuffer[97]);
					saveBuffer[93 + shopCategory] = saved;
				}
			}
		}
	}

	public final void drawRotatingModel(Graphics g, int slide, int menuScreen, boolean active) {
		g.setClip(0, 0, sceneWidth, sceneHeight);
		try {
			rotateX.rotationX(angleX);
			rotateY.rotationY(angleY);
			angleY += 100;
			modelMatrix.multiply(rotateX, rotateY);

			modelMatrix.m03 = 400 + computeScrollOffset(slide, 0) * 5;
			modelMatrix.m13 = 350;
			modelMatrix.m23 = 3500;

			if (screenStep != 0) {
				angleY = 2048;
				if (cursorGroup == 2) {
					modelMatrix.m03 = 100 + computeScrollOffset(slide, 0) * 5;
					modelMatrix.m13 = 350;
					modelMatrix.m23 = 1500;
				}
				if (cursorGroup == 3) {
					modelMatrix.m03 = 100 + computeScrollOffset(slide, 0) * 5;
					modelMatrix.m13 = 50;
					modelMatrix.m23 = 1500;
				}
			}
			Scene3D.viewTransform.reset();
			Scene3D.viewTransform.multiply(modelMatrix);
			Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
			Scene3D.layout.setCenter(sceneWidth / 2, sceneHeight * 2 / 3);

			if (highDetail) {
				players[0].update();
				players[0].animate(players[0].motion);
			}

			GameView.graphics3D.bind(g);
			players[0].render(GameView.graphics3D);
			GameView.graphics3D.flush();
		} catch (Throwable _t) {}
		GameView.graphics3D.release(g);
	}

	public final void drawEquipmentHelp(Graphics g, int slide, int menuScreen, boolean active) {
		byte entry;

		g.setClip(0, 0, sceneWidth, sceneHeight);
		if (screenStep == 0) {
			drawScrollingText(g, slide, texts[menuItems[18][cursorY[18]][1]], contentHeight);
		} else if (cursorGroup < 4 && equipRow != 5) {
			if (((saveBuffer[ownedOffsets[cursorGroup] + (((equipPage * 5) + equipRow) >> 3)]
					& (1 << (((equipPage * 5) + equipRow) & 7))) != 0))
				drawScrollingText(g, slide, texts[itemIds[cursorGroup][equipRow + (equipPage * 5)][1]],
						contentHeight);
			else
				drawScrollingText(g, slide, texts[0x11e], contentHeight);
		} else if (cursorGroup == 4 && equipRow != 5) {
			if (equipRow == 0)
				drawScrollingText(g, slide, texts[0x89], contentHeight);
			else if (((saveBuffer[ownedOffsets[cursorGroup] + (((equipPage * 5) + equipRow) >> 3)]
					& (1 << (((equipPage * 5) + equipRow) & 7))) != 0)) {
				entry = proCharacters[equipRow + (equipPage * 5)][0];
				drawScrollingText(g, slide, texts[characterIds[entry][1]], contentHeight);
			} else
				drawScrollingText(g, slide, texts[0x11e], contentHeight);
		} else {
			drawScrollingText(g, slide, "", contentHeight);
		}
	}

	public final void drawShopCategories(Graphics g, int slide, int menuScreen, boolean active) {
		g.setClip(0, 0, sceneWidth, sceneHeight);
		drawTitleBar(g, GameView.texts[menuItems[17][0][2]], computeScrollOffset(slide, 5), 12);
		setFont(g, 0);
		int rowStep = fontHeights[0] + 4;
		int listTop = 45;
		int visibleRows = (contentHeight - listTop) / rowStep;
		if (visibleRows >= 6) visibleRows = 6;
		int firstRow = 0;
		if (cursorY[17] >= visibleRows) firstRow = (cursorY[17] - visibleRows) + 1;
		int lastRow = firstRow + visibleRows;
		if (firstRow != 0) {
			// up arrow: more entries above
			g.setColor(0xff0000);
			g.fillRect(sceneWidth / 2 - 1, listTop++, 2, 1);
			g.fillRect(sceneWidth / 2 - 2, listTop++, 4, 1);
			g.fillRect(sceneWidth / 2 - 3, listTop++, 6, 1);
			g.fillRect(sceneWidth / 2 - 4, listTop++, 8, 1);
			listTop += 4;
		}
		int rowY = listTop;
		initWaveTables(g, rowStep);
		for (int row = firstRow; row < lastRow; row++) {
			drawWaveCached(g, 45, rowY, sceneWidth - 90, fontHeights[0], row == cursorY[17]);
			int textColor;
			int outlineColor;
			if (row == cursorY[17]) {
				textColor = 0xffffff;
				outlineColor = 0;
				int unusedColor = 0;
			} else {
				textColor = 0x808080;
				outlineColor = 0x202020;
			}
			drawCenteredString(g, GameView.texts[menuItems[17][row][0]], computeScrollOffset(slide, 50), rowY, 0, textColor, outlineColor, -1);
			rowY += rowStep;
		}
		if (lastRow != 6) {
			// down arrow: more entries below
			g.setColor(0xff0000);
			g.fillRect(sceneWidth / 2 - 4, rowY++, 8, 1);
			g.fillRect(sceneWidth / 2 - 3, rowY++, 6, 1);
			g.fillRect(sceneWidth / 2 - 2, rowY++, 4, 1);
			g.fillRect(sceneWidth / 2 - 1, rowY, 2, 1);
		}
		drawScrollingText(g, slide, GameView.texts[menuItems[17][cursorY[17]][1]], contentHeight);
	}

	public final void drawShopDetail(Graphics g, int slide, int menuScreen, boolean active) {
		switch (screenStep) {
		case 1:
			drawShopBrowse(g, slide, menuScreen, active);
			break;

		case 2:
			drawShopBuyConfirm(g, slide, menuScreen, active);
			break;

		case 3:
			drawShopNoMoney(g, slide, menuScreen, active);
			break;
		}
	}

	public final void drawModelView(Graphics g, int slide, int menuScreen, boolean active) {
		g.setClip(0, 0, sceneWidth, sceneHeight);
		try {
			rotateX.rotationX(angleX);
			rotateY.rotationY(angleY);
			angleY += 100;
			modelMatrix.multiply(rotateX, rotateY);
			modelMatrix.m03 = 400 + computeScrollOffset(slide, 0) * 5;
			modelMatrix.m13 = 250;
			modelMatrix.m23 = 3500;
			angleY = 2048;
			if (shopCategory == 2) {
				modelMatrix.m03 = 100 + computeScrollOffset(slide, 0) * 5;
				modelMatrix.m13 = 350;
				modelMatrix.m23 = 1500;
			}
			if (shopCategory == 3) {
				modelMatrix.m03 = 100 + computeScrollOffset(slide, 0) * 5;
				modelMatrix.m13 = 50;
				modelMatrix.m23 = 1500;
			}
			Scene3D.viewTransform.reset();
			Scene3D.viewTransform.multiply(modelMatrix);
			Scene3D.layout.setAffineTrans(Scene3D.viewTransform);
			if (highDetail) {
				players[0].update();
				players[0].animate(players[0].motion);
			}
			GameView.graphics3D.bind(g);
			players[0].render(GameView.graphics3D);
			GameView.graphics3D.flush();
		} catch (Throwable throwable) {
		}
		GameView.graphics3D.release(g);
	}

	public final void drawSelectedInfo(Graphics g, int slide, int menuScreen, boolean active) {
		if (cursorY[17] == 5) {
			drawScrollingText(g, slide, GameView.texts[144], contentHeight);
			return;
		}
		if (shopCategory == 4) {
			if (cursorY[17] == 0) {
				drawScrollingText(g, slide, "", contentHeight);
				return;
			}
			drawScrollingText(g, slide, GameView.texts[characterIds[proCharacters[cursorY[17] + shopPage * 5][0]][1]], contentHeight);
			return;
		}
		if (saveBuffer[99] >= itemPrices[shopCategory][shopPage * 5 + cursorY[17]][1]) {
			drawScrollingText(g, slide, GameView.texts[itemIds[shopCategory][0][1]], contentHeight);
			return;
		} else {
			drawScrollingText(g, slide, GameView.texts[286], contentHeight);
			return;
		}
	}

	public final void drawShopItemList(Graphics g, int slide, int menuScreen, boolean active) {
		g.setClip(0, 0, sceneWidth, sceneHeight);
		drawTitleBar(g, (new StringBuffer()).append(GameView.texts[menuItems[17][shopCategory][0]]).append("(").append((shopPage + 1) * 5).append("/").append(categoryCounts[shopCategory]).append(")").toString(), computeScrollOffset(slide, 5), 9);
		setFont(g, 0);
		int rowStep = fontHeights[0] + 4;
		int listTop = 33;
		int visibleRows = ((contentHeight - listTop) - 50) / rowStep;
		if (visibleRows >= 6) visibleRows = 6;
		int firstRow = 0;
		if (cursorY[17] >= visibleRows) firstRow = (cursorY[17] - visibleRows) + 1;
		int lastRow = firstRow + visibleRows;
		int statsKind = 0;
		if (firstRow != 0) {
			g.setColor(0xff0000);
			g.fillRect(59, listTop++, 2, 1);
			g.fillRect(58, listTop++, 4, 1);
			g.fillRect(57, listTop++, 6, 1);
			g.fillRect(56, listTop++, 8, 1);
			listTop += 4;
		}
		int rowY = listTop;
		initWaveTables(g, rowStep);
		int rowWidth = sceneWidth / 2;
		int rowHeight = fontHeights[0];
		int fontIndex = 0;
		int rowX = sceneWidth / 12;
		for (int row = firstRow; row < lastRow; row++) {
			drawWaveCached(g, rowX, rowY, rowWidth, rowHeight, row == cursorY[17]);
			int textColor;
			int outlineColor;
			if (row == cursorY[17]) {
				textColor = 0xffffff;
				outlineColor = 0;
				int unusedColor = 0;
			} else {
				textColor = 0x808080;
				outlineColor = 0x202020;
			}
			fontIndex = 0;
			if (row == 5) {
				String backLabel = GameView.texts[18];
				drawShadowedString(g, backLabel, rowX + (rowWidth - systemFonts[0].stringWidth(backLabel)) / 2, rowY, fontIndex, textColor, outlineColor, -1);
			} else if (saveBuffer[99] >= itemPrices[shopCategory][shopPage * 5 + row][1]) {
				// one bit per entry marks it as already bought
				if ((saveBuffer[ownedOffsets[shopCategory] + ((shopPage * 5 + row) >> 3)] & 1 << (shopPage * 5 + row & 7)) != 0) {
					if (shopCategory == 4) {
						String signedLabel = GameView.texts[140];
						drawShadowedString(g, signedLabel, rowX + (rowWidth - systemFonts[0].stringWidth(signedLabel)) / 2, rowY, fontIndex, textColor, outlineColor, -1);
					} else {
						String ownedLabel = GameView.texts[141];
						drawShadowedString(g, ownedLabel, rowX + (rowWidth - systemFonts[0].stringWidth(ownedLabel)) / 2, rowY, fontIndex, textColor, outlineColor, -1);
					}
				} else {
					String priceLabel = (new StringBuffer()).append(GameView.texts[itemIds[shopCategory][shopPage * 5 + row][0]]).append(" ").append(GameView.texts[367]).append(itemPrices[shopCategory][shopPage * 5 + row][0]).toString();
					textRenderer.drawText(g, priceLabel, rowX + (rowWidth - textRenderer.getStringWidth(priceLabel)) / 2, rowY + (rowHeight - textRenderer.getHeight()) / 2);
				}
			} else {
				String lockedLabel = "---";
				drawShadowedString(g, lockedLabel, rowX + (rowWidth - systemFonts[0].stringWidth(lockedLabel)) / 2, rowY, fontIndex, textColor, outlineColor, -1);
			}
			rowY += rowStep;
		}

		if (lastRow != 6) {
			g.setColor(0xff0000);
			g.fillRect(56, rowY++, 8, 1);
			g.fillRect(57, rowY++, 6, 1);
			g.fillRect(58, rowY++, 4, 1);
			g.fillRect(59, rowY++, 2, 1);
		}
		int arrowY = listTop + (((rowY - listTop) - (rowStep - rowHeight)) - 12) / 2;
		if (shopPage < categoryCounts[shopCategory] / 5 - 1) {
			g.setClip(118, arrowY, 6, 12);
			g.drawImage(images[15], 112, arrowY, 20);
			g.setClip(0, 0, sceneWidth, sceneHeight);
		}
		if (shopPage > 0) {
			g.setClip(0, arrowY, 6, 12);
			g.drawImage(images[15], 0, arrowY, 20);
			g.setClip(0, 0, sceneWidth, sceneHeight);
		}
		if (cursorY[17] != 5 && saveBuffer[99] >= itemPrices[shopCategory][shopPage * 5 + cursorY[17]][1]) drawStatsPanel(g, statsKind, 2, 8, contentHeight - 45);
	}

	public final void drawShopBrowse(Graphics g, int slide, int menuScreen, boolean active) {
		drawModelView(g, slide, menuScreen, active);
		drawShopItemList(g, slide, menuScreen, active);
		drawSelectedInfo(g, slide, menuScreen, active);
	}

	public final void drawShopBuyConfirm(Graphics g, int slide, int menuScreen, boolean active) {
		drawModelView(g, slide, menuScreen, active);
		drawShopItemList(g, slide, menuScreen, active);
		drawYesNoDialog(g, (sceneWidth - 96) / 2, 96, 100, 64, GameView.texts[142], buyChoice);
		drawSelectedInfo(g, slide, menuScreen, active);
	}

	public final void drawShopNoMoney(Graphics g, int slide, int menuScreen, boolean active) {
		drawModelView(g, slide, menuScreen, active);
		drawShopItemList(g, slide, menuScreen, active);
		int padding = fontHeights[0] / 4;
		int panelX = 24 - padding;
		int panelWidth = sceneWidth - 48;
		int lines = countLines(0, GameView.texts[143], panelWidth);
		int panelHeight = (lines * fontHeights[0] + padding * 2);
		int panelY = (sceneHeight - panelHeight) / 2;
		drawPanel(g, panelX, panelY, panelWidth, panelHeight);
		drawWrappedText(g, GameView.texts[143], panelX + padding, panelY + padding, panelWidth, 0, 0xffffff, 0, 0);
		drawSelectedInfo(g, slide, menuScreen, active);
	}

	public final void updateShopScreen(int slide, int menuScreen, boolean active, boolean firstFrame) {
		if (firstFrame) {
			screenStep = 0;
			previewShopItem(1);
			players[0].setAction(1, 0);
			players[0].update();
			players[0].animate(players[0].motion);
		}
		if (screenStep == 0)
			updateShopCategories(slide, menuScreen, active, firstFrame);
		else
			updateShopDetail(slide, menuScreen, active, firstFrame);
	}

	public final void updateShopCategories(int slide, int menuScreen, boolean active, boolean firstFrame) {
		showSoftKeys(5, 0);
		byte screen = screenMenus[menuScreen];
		if (active && screenStep == 0) {
			shopCategory = activateMenu(screen);
			if (shopCategory != -1 && shopCategory != 5) {
				screenStep = 1;
				shopPage = 0;
				cursorY[17] = 0;
				previewShopItem(0);
			}
		}
	}

	public final void updateShopDetail(int slide, int menuScreen, boolean active, boolean firstFrame) {
		switch (screenStep) {
		case 1:
			updateShopBrowse(slide, menuScreen, active, firstFrame);
			break;

		case 2:
			updateShopBuyConfirm(slide, menuScreen, active, firstFrame);
			break;

		case 3:
			updateShopNoMoney(slide, menuScreen, active, firstFrame);
			break;
		}
	}

	public final void updateShopBrowse(int slide, int menuScreen, boolean active, boolean firstFrame) {
		showSoftKeys(5, 0);
		if (active) {
			if ((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0 || (curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0)
				if (cursorY[17] == 5) {
					screenStep = 0;
					cursorY[17] = shopCategory;
					previewShopItem(1);
				} else if ((saveBuffer[ownedOffsets[shopCategory] + ((shopPage * 5 + cursorY[17]) >> 3)] & 1 << (shopPage * 5 + cursorY[17] & 7)) == 0) {
					if (readInt(saveBuffer, 100) >= itemPrices[shopCategory][shopPage * 5 + cursorY[17]][0]) {
						buyChoice = 0;
						screenStep = 2;
					} else {
						screenStep = 3;
					}
				}
			if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) {
				screenStep = 0;
				cursorY[17] = shopCategory;
				previewShopItem(1);
			}
			if ((curKeys & keyMasks[2]) != 0 && (prevKeys & keyMasks[2]) == 0)
				if (cursorY[17] > 0) {
					cursorY[17]--;
					previewShopItem(0);
				} else {
					cursorY[17] = 5;
				}
			if ((curKeys & keyMasks[3]) != 0 && (prevKeys & keyMasks[3]) == 0)
				if (cursorY[17] < 5) {
					cursorY[17]++;
					if (cursorY[17] != 5) previewShopItem(0);
				} else {
					cursorY[17] = 0;
					previewShopItem(0);
				}
			if ((curKeys & keyMasks[0]) != 0 && (prevKeys & keyMasks[0]) == 0 && shopPage > 0) {
				shopPage--;
				if (cursorY[17] != 5) previewShopItem(0);
			}
			if ((curKeys & keyMasks[1]) != 0 && (prevKeys & keyMasks[1]) == 0 && shopPage < categoryCounts[shopCategory] / 5 - 1) {
				shopPage++;
				if (cursorY[17] != 5) previewShopItem(0);
			}
		}
	}

	public final void updateShopBuyConfirm(int slide, int menuScreen, boolean active, boolean firstFrame) {
		showSoftKeys(5, 0);
		if (active) {
			if ((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0 || (curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0) {
				screenStep = 1;
				if (buyChoice == 0) {
					// mark as bought and pay the price
					saveBuffer[ownedOffsets[shopCategory] + ((shopPage * 5 + cursorY[17]) >> 3)] |= 1 << (shopPage * 5 + cursorY[17] & 7);
					writeInt(readInt(saveBuffer, 100) - itemPrices[shopCategory][shopPage * 5 + cursorY[17]][0], saveBuffer, 100);
					writeSaveData();
				}
			}
			if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) screenStep = 1;
			if ((curKeys & keyMasks[0]) != 0 && (prevKeys & keyMasks[0]) == 0 && buyChoice != 0) buyChoice = 0;
			if ((curKeys & keyMasks[1]) != 0 && (prevKeys & keyMasks[1]) == 0 && buyChoice != 1) buyChoice = 1;
		}
	}

	public final void updateShopNoMoney(int slide, int menuScreen, boolean active, boolean firstFrame) {
		showSoftKeys(5, 0);
		if (active)
			if ((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0 || (curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0 || (curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) screenStep = 1;
	}

	public final void drawOpponentSelect(Graphics g, int slide, boolean active) {
		int cellHeight = iconImages[0].getHeight() + 4;
		int cellWidth = iconImages[0].getWidth() + 4;
		int gridX = (sceneWidth - cellWidth * 5) / 2;
		int margin = sceneWidth / 60;
		int lineH = textRenderer.getHeight() + textRenderer.getHeight() / 4;
		int panelHeight = lineH * 3 + margin * 2 + lineH;
		int gap = (contentHeight - (images[7].getHeight() + cellHeight * 2 + panelHeight)) / 7;
		int y = 3 + gap * 2;
		int characterId = cursorY[6] * 5 + cursorX[6] + cursorPage[6] * 10;
		g.setClip(0, 0, sceneWidth, sceneHeight);
		g.setColor(0xffffff);
		drawTitleBar(g, GameView.texts[50], computeScrollOffset(slide, 50), y);
		y += images[7].getHeight() + gap;
		g.setColor(0xff0000);
		g.fillRect(gridX + cursorX[6] * cellWidth + computeScrollOffset(slide, 0), y + cursorY[6] * cellHeight, cellWidth, cellHeight);
		int arrowY = (y + cellHeight) - 6;
		g.setClip(0, arrowY, 6, 12);
		g.drawImage(images[15], 0, arrowY, 20);
		g.setClip(sceneWidth - 6, arrowY, 6, 12);
		g.drawImage(images[15], sceneWidth - 12, arrowY, 20);
		g.setClip(0, 0, sceneWidth, sceneHeight);
		for (int row = 0; row < 2; row++) {
			for (int col = 0; col < 5; col++) {
				int cellX = col * cellWidth + gridX + computeScrollOffset(slide, 0);
				int cellY = row * cellHeight + y;
				if (cursorPage[6] * 10 + col + row * 5 < 20) g.drawImage(iconImages[row * 5 + col], cellX + 2, cellY + 2, 20);
			}

		}

		y += cellHeight * 2 + gap;
		if (active) {
			int panelX = sceneWidth / 30;
			int panelY = y;
			int panelWidth = sceneWidth - panelX * 2;
			drawStatsPanel(g, 3, characterId, panelX, panelY);
			String[] ranks = { "F", "E", "D", "C", "B", "A", "S" };
			String info = (new StringBuffer()).append(GameView.texts[characterIds[characterId][0]]).append("  :  ").append(GameView.texts[113]).append(" ").append(ranks[characterStats[characterId][5]]).toString();
			int infoWidth = textRenderer.getStringWidth(info);
			textRenderer.drawText(g, info, (panelWidth - infoWidth) / 2 + computeScrollOffset(slide, 50), panelY + 2);
		}
		drawScrollingText(g, slide, GameView.texts[characterIds[characterId][1]], contentHeight);
		if (screenStep == 1) {
			String question = GameView.texts[145];
			int j5 = 0;
			int k4 = 0;
			drawYesNoDialog(g, (sceneWidth - 100) / 2, (sceneHeight - 60) / 2, 100, 60, question, cursorX[14]);
		}
	}

	public final void updateOpponentSelect(int slide, boolean active, boolean firstFrame) {
		showSoftKeys(5, 0);
		if (firstFrame) {
			screenStep = 0;
			cursorX[14] = 0;
			reloadPending = true;
		}
		if (reloadPending) {
			for (int j = 0; j < 10; j++) {
				iconImages[j] = null;
				enqueueLoad(11, j, "icon.dat", j + cursorPage[6] * 10, -1, 1);
			}

			while (processLoadQueue(loadProgress, loadProgress) != 0)
				;
			reloadPending = false;
		}
		if (screenStep == 1) {
			updateOpponentConfirm();
			return;
		}
		if (active) updateOpponentGrid();
	}

	public static final void updateOpponentConfirm() {
		if ((curKeys & keyMasks[0]) != 0 && (prevKeys & keyMasks[0]) == 0) {
			cursorX[14]--;
			if (cursorX[14] < 0) cursorX[14] = 0;
		}
		if ((curKeys & keyMasks[1]) != 0 && (prevKeys & keyMasks[1]) == 0) {
			cursorX[14]++;
			if (cursorX[14] > 1) cursorX[14] = 1;
		}
		if ((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0 || (curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0)
			if (cursorX[14] == 0) {
				setState(12);
				releaseModels();
				loadCourtResources(randomInt(4));
				while (processLoadQueue(loadProgress, loadProgress) != 0)
					;
				assignModels();
				curCategory = 0;
				opponentId = cursorY[6] * 5 + cursorX[6] + cursorPage[6] * 10;
				opponentId %= 20;
				saveBuffer[17] = (byte) opponentId;
				selectedName = GameView.texts[characterIds[opponentId][0]];
				opponentStats[0] = characterStats[opponentId][0];
				opponentStats[1] = characterStats[opponentId][1];
				opponentStats[2] = characterStats[opponentId][2];
				opponentStats[3] = characterStats[opponentId][3];
				opponentStats[4] = characterStats[opponentId][4];
				opponentLook[0] = characterStats[opponentId][6];
				opponentLook[1] = characterStats[opponentId][7];
				opponentLook[2] = characterStats[opponentId][8];
				opponentLook[3] = characterStats[opponentId][9];
				opponentLook[4] = characterStats[opponentId][10];
				opponentLook[5] = characterStats[opponentId][11];
				opponentLook[6] = characterStats[opponentId][12];
			} else {
				screenStep--;
			}
		if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) screenStep--;
	}

	public static final void updateOpponentGrid() {
		int i = 0;
		int j = 0;
		if ((curKeys & keyMasks[0]) != 0 && (prevKeys & keyMasks[0]) == 0) cursorX[6]--;
		if ((curKeys & keyMasks[1]) != 0 && (prevKeys & keyMasks[1]) == 0) cursorX[6]++;
		if ((curKeys & keyMasks[2]) != 0 && (prevKeys & keyMasks[2]) == 0) cursorY[6] = 0;
		if ((curKeys & keyMasks[3]) != 0 && (prevKeys & keyMasks[3]) == 0) cursorY[6] = 1;
		if (cursorX[6] > 4) {
			cursorPage[6]++;
			cursorX[6] = 0;
			reloadPending = true;
		}
		if (cursorX[6] < 0) {
			cursorPage[6]--;
			cursorX[6] = 4;
			reloadPending = true;
		}
		if (cursorPage[6] < 0) cursorPage[6] = 1;
		if (cursorPage[6] >= 2) cursorPage[6] = 0;
		if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) {
			nextScreen = menuActions[6][0][0];
			nextDirection = 1;
			return;
		}
		if ((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0 || (curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0) {
			cursorX[14] = 1;
			screenStep++;
		}
	}

    public static final void drawListMenu(Graphics graphics, int slide, int menuScreen, boolean active) {
        int unusedX = 0;
        int unusedY = 0;
        byte screen = screenMenus[menuScreen];
        graphics.setClip(0, 0, sceneWidth, sceneHeight);
        int itemsHeight = menuItems[screen].length * lineHeight;
        int top = Math.min((menuActions[screen][0][1] >> 1) + (menuActions[screen][0][1] >> 2), (contentHeight - itemsHeight) / 2);
        drawMenu(graphics, slide, screen, top);
    }

    public final void updateListMenu(int slide, int menuScreen, boolean active, boolean firstFrame) {
        showSoftKeys(5, 0);
        int unusedX = 0;
        int unusedY = 0;
        byte screen = screenMenus[menuScreen];
        if (firstFrame) {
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
                    switch (curCategory) {
                        case 0:
                            menuActions[12][0][0] = 6;
                            menuActions[12][1][0] = 518;
                    }
                    break;

                case 24:
                    cursorY[screen] = 1;
                    break;

                case 26:
                    cursorY[screen] = menuSelected;
            }
        }

        if (active) {
            int choice = activateMenu(screen);
            if (choice == -1) {
                return;
            }

            switch (screen) {
                case 1:
                    if (choice == 2 && saveBuffer[97] == 0) {
                        releaseModels();
                        loadCourtResources(randomInt(4));

                        while (processLoadQueue(loadProgress, loadProgress) != 0) {
                        }

                        assignModels();
                        curCategory = 0;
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
                                    opponentId = slot;
                                }
                                count++;
                            }
                        }

                        opponentId %= 20;
                        selectedName = texts[characterIds[opponentId][0]];
                        opponentStats[0] = saveBuffer[20];
                        opponentStats[1] = saveBuffer[21];
                        opponentStats[2] = saveBuffer[22];
                        opponentStats[3] = saveBuffer[23];
                        opponentStats[4] = saveBuffer[24];
                        opponentLook[0] = saveBuffer[90];
                        opponentLook[1] = saveBuffer[91];
                        opponentLook[2] = saveBuffer[92];
                        opponentLook[3] = saveBuffer[93];
                        opponentLook[4] = saveBuffer[94];
                        opponentLook[5] = saveBuffer[95];
                        opponentLook[6] = saveBuffer[96];
                    }
                    break;

                case 5:
                    if (cursorY[screen] == 2) {
                        if (pausedPhase == 2) {
                            matchPhase = 2;
                            serveTossed = 0;
                        } else {
                            matchPhase = 4;
                        }

                        currentMenu = 14;
                        switch (curCategory) {
                            case 0:
                                if (matchMode == 0) {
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

                        matchMode = 3;
                        nextDirection = -1;
                        frameCount = 0;
                    }
                    break;

                case 7:
                case 9:
                    byte newValue;
                    if ((newValue = (byte) (1 - cursorY[screen])) != saveBuffer[15]) {
                        saveBuffer[15] = newValue;
                        writeSaveData();
                        requestMusicMute(newValue == 0);
                    }
                    break;

                case 8:
                case 10:
                    if ((newValue = (byte) (1 - cursorY[screen])) != saveBuffer[16]) {
                        saveBuffer[16] = newValue;
                        writeSaveData();
                        vibrateIfEnabled(3);
                    }
                    break;

                case 12:
                    if (choice == 0) {
                        playTrack(0, true);
                        if (matchPhase != 4) {
                            matchPhase = 4;
                        }
                    }
                    break;

                case 13:
                    if (choice == 0) {
                        setState(13);
                        matchMode = 0;
                    }
                    break;

                case 24:
                    if (choice == 0) {
                        long savedTime = readLong(saveBuffer, 30);
                        resetSaveData();
                        if (savedTime < currentTime()) {
                            writeLong(savedTime, saveBuffer, 30);
                        }

                        writeSaveData();
                    }
                    break;

                case 26:
                    if (cursorY[screen] < 5) {
                        menuSelected = cursorY[screen];
                        saveBuffer[220] = (byte) menuSelected;
                        writeSaveData();
                        loadTexts(GameView.languageOrder[menuSelected]);
                    }
            }
        }
    }

    public final void drawHelpScreen(Graphics g, int slide, boolean active) {
        g.setClip(0, 0, sceneWidth, sceneHeight);
        drawPanel(g, 4, 8, sceneWidth - 8, sceneHeight - 16);
        g.setColor(16777215);
        setFont(g, 0);
        int unused = 0;
        int page = cursorX[3];
        BitmapFont font = new BitmapFont(0, 0, 8);
        int height = font.getHeight();
        int textTop = height * 3;
        int titleY = 8 + height / 2;
        font.drawCenteredText(g, sceneWidth, titleY, texts[2].toUpperCase(), 20);
        String label = new StringBuffer().append(texts[348]).append(" ").append(page + 1).toString();
        font.drawCenteredText(g, sceneWidth, titleY + height, label, 20);
        int labelWidth = font.getStringWidth(label);
        if (page > 0) {
            drawArrow(g, sceneWidth / 2 - labelWidth / 2 - 2, titleY + height + height / 4, 1, height * 3 / 4, 16711680);
        }

        if (page < 4) {
            drawArrow(g, sceneWidth / 2 + labelWidth / 2 + 2, titleY + height + height / 4, 3, height * 3 / 4, 16711680);
        }

        drawText(g, 12, 8 + textTop);
    }

    public final void layoutHelpPage(int page) {
        BitmapFont font = new BitmapFont(0, 0, 8);
        font.color = 15269887;
        font.getHeight();
        int unused = 0;
        int footerHeight = font.getHeight() * 3;
        int textHeight = sceneHeight - footerHeight - 16;
        int textWidth = sceneWidth - 24;
        textBuffer.setLength(0);
        if (page == 0) {
            textBuffer.append('\n').append("<al>").append(texts[24]).append('\n').append('\n');
            appendKeyHelp(0, textBuffer, font, textWidth);
        } else {
            textBuffer.append(texts[helpTextIds[page - 1]]);
        }

        layoutText(textBuffer.toString(), font, sceneWidth - 24, textHeight);
    }

    // Key help: one line per action from the first one on, the keys (flagTable names of the
    // bits in keyMasks[i], joined by '/') on the left and the action (keyActionIds[i]) on the right;
    // the action goes to a line of its own when both do not fit in the width.
    public static final void appendKeyHelp(int first, StringBuffer sb, BitmapFont font, int width) {
        for (int i = first; i < keyActionIds.length; i++) {
            StringBuffer keys = new StringBuffer();
            for (int k = 0; k < flagTable.length; k++) {
                if ((keyMasks[i] & flagTable[k][0]) != 0) {
                    if (keys.length() > 0) {
                        keys.append('/');
                    }
                    if (flagTable[k][1] < 0) {
                        keys.append(-flagTable[k][1] - 1);
                    } else {
                        keys.append(texts[flagTable[k][1]]);
                    }
                }
            }

            String action = texts[keyActionIds[i]];
            sb.append("<al>").append(keys);
            if (font.getStringWidth(keys.toString()) + font.getStringWidth(" " + action) > width) {
                sb.append('\n');
            }
            sb.append("<ar>").append(action).append('\n');
        }
    }

    public final void updateHelpScreen(int slide, boolean active, boolean firstFrame) {
        showSoftKeys(-1, 0);
        if (firstFrame) {
            cursorX[3] = 0;
            layoutHelpPage(cursorX[3]);
        }

        if (active) {
            if (GameView.isHeld(keyMasks[2])) {
                scrollUp();
            } else if (GameView.isHeld(keyMasks[3])) {
                scrollDown();
            } else {
                if ((curKeys & keyMasks[0]) != 0 && (prevKeys & keyMasks[0]) == 0) {
                    --cursorX[3];
                    if (cursorX[3] < 0) {
                        cursorX[3] = 0;
                        nextScreen = 0;
                        nextDirection = 1;
                        clearLayout();
                    } else {
                        layoutHelpPage(cursorX[3]);
                    }
                }

                if ((curKeys & keyMasks[1]) != 0 && (prevKeys & keyMasks[1]) == 0) {
                    ++cursorX[3];
                    if (cursorX[3] >= helpTextIds.length) {
                        cursorX[3] = helpTextIds.length - 1;
                        nextScreen = 0;
                        nextDirection = -1;
                        clearLayout();
                    } else {
                        layoutHelpPage(cursorX[3]);
                    }
                }
            }

            if ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0) {
                nextScreen = menuActions[3][0][0];
                nextDirection = 1;
            }
        }

    }

    public final void updateTransition() {
        if (switchDirection == 0 && currentMenu != nextScreen) {
            switchDirection = nextDirection;
            frameCount = 0;
            enteringScreen = true;
        }

        if (!enteringScreen) {
            currentMenu = nextScreen;
            switchDirection = 0;
            slideOffset[0] = 0;
            slideOffset[1] = 0;
        }

        boolean entering = enteringScreen;
        if (switchDirection != 0) {
            dispatchMenuUpdate(nextScreen, true, 1, entering);
        } else {
            dispatchMenuUpdate(currentMenu, true, 0, entering);
        }

        enteringScreen = false;
    }

    public final void dispatchMenuUpdate(int menuScreen, boolean active, int slide, boolean firstFrame) {
        switch (menuScreen) {
            case 0:
                updateTitleScreen(slide, active, firstFrame);
                break;

            case 3:
                updateHelpScreen(slide, active, firstFrame);
                break;

            case 6:
                updateOpponentSelect(slide, active, firstFrame);
                break;

            case 15:
                updateTournamentSelect(slide, menuScreen, active, firstFrame);
                break;

            case 16:
                updateShopScreen(slide, menuScreen, active, firstFrame);
                break;

            case 17:
                updateEquipmentScreen(slide, menuScreen, active, firstFrame);
                break;

            case 18:
                updateExperienceScreen(slide, menuScreen, active, firstFrame);
                break;

            case 19:
                updatePrizeScreen(slide, menuScreen, active, firstFrame);
                break;

            case 20:
                updatePlayerCreation(slide, menuScreen, active, firstFrame);
                break;

            case 21:
                updateNameEntry(slide, menuScreen, active, firstFrame);
                break;

            default:
                updateListMenu(slide, menuScreen, active, firstFrame);
        }

    }

    public final void drawCurrentScreen(Graphics graphics) {
        if (updatedState != 8 && updatedState != 17 ? nextDirection != 0 : switchDirection != 0) {
            drawMenuState(graphics, nextScreen, true, 1);
        } else {
            drawMenuState(graphics, currentMenu, true, 0);
        }

        if (quitDialogState > 0) {
            drawYesNoDialog(graphics, 0, 0, 0, 0, texts[349], quitChoice);
        }

    }

    public final void drawMenuState(Graphics graphics, int menuScreen, boolean active, int slide) {
        switch (menuScreen) {
            case 0:
                drawTitleScreen(graphics, slide, active);
                break;

            case 3:
                drawHelpScreen(graphics, slide, active);
                break;

            case 6:
                drawOpponentSelect(graphics, slide, active);
                break;

            case 15:
                drawTournamentSelect(graphics, slide, menuScreen, active);
                break;

            case 16:
                drawShopScreen(graphics, slide, menuScreen, active);
                break;

            case 17:
                drawEquipmentScreen(graphics, slide, menuScreen, active);
                break;

            case 18:
                drawExperienceScreen(graphics, slide, menuScreen, active);
                break;

            case 19:
                drawPrizeScreen(graphics, slide, menuScreen, active);
                break;

            case 20:
                drawPlayerCreation(graphics, slide, menuScreen, active);
                break;

            case 21:
                drawNameEntry(graphics, slide, menuScreen, active);
                break;

            default:
                drawListMenu(graphics, slide, menuScreen, active);
        }

    }

    public final void drawBackground(Graphics graphics) {
        if (highDetail) {
            ++animOffset;
            if (animOffset >= images[14].getWidth()) {
                animOffset = 0;
            }

            int columns = (sceneWidth + images[14].getWidth() * 2) / images[14].getWidth();
            int rows = (sceneHeight + images[14].getHeight() * 2) / images[14].getHeight();

            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < columns; col++) {
                    graphics.drawImage(images[14], col * images[14].getWidth() - animOffset, row * images[14].getWidth() + (animOffset - images[14].getHeight()), 20);
                }
            }

        } else {
            int x = (sceneWidth - images[14].getWidth() * 2) / 2;
            int y = (sceneHeight - images[14].getHeight() * 2) / 2;
            graphics.drawImage(images[14], x, y, 20);
            graphics.drawImage(images[14], x + images[14].getWidth(), y, 20);
            graphics.drawImage(images[14], x, y + images[14].getHeight(), 20);
            graphics.drawImage(images[14], x + images[14].getWidth(), y + images[14].getHeight(), 20);
        }
    }

    public final void drawPauseScreen(Graphics graphics) {
        drawBackground(graphics);
        drawText(graphics, sceneWidth / 40, sceneHeight / 40);
    }

    public static final int computeScrollOffset(int slide, int y) {
        int offset = slideOffset[slide];
        int steps = absolute(pairBufD[slide] - y) / 2;
        offset -= slideStep[slide] * steps;
        if (slideDirection[slide] * slideStep[slide] < 0) {
            if (offset < 0) {
                offset = 0;
            }
        } else if (offset > 0) {
            offset = 0;
        }

        return offset;
    }

    // Angle of (a, b) measured from the b axis, 1024 per quarter turn; the lookup
    // table is built on first use from the packed bits in atanBits.
    public static final int computeAngle(int a, int b) {
        int absB = Math.abs(b);
        int absA = Math.abs(a);
        if (atanTable == null) {
            atanTable = new short[(atanBits.length << 3) + 1];
            short sum = 0;
            atanTable[0] = 0;

            for (int bit = 0; bit < atanTable.length - 1; bit++) {
                sum = (short) (sum + (atanBits[bit >> 3] >> (bit & 7) & 1));
                atanTable[bit + 1] = sum;
            }

            atanBits = null;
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
            ratioAngle = atanTable[absA * (atanTable.length - 1) / absB];
        } else {
            ratioAngle = atanTable[absB * (atanTable.length - 1) / absA];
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

    // Title data (boot state 5): per-menu cursors, slide offsets, help pages, stat names, wave
    // tables, the atan bits for computeAngle, player creation rows and the 3D preview transforms.
    public static final void loadTitleData() {
        cursorY = new int[27];
        cursorX = new int[27];
        cursorPage = new int[27];
        slideOffset = new int[2];
        slideStep = new int[2];
        slideDirection = new int[2];
        pairBufD = new int[2];
        helpTextIds = new short[] {318, 319, 320, 321, 322};
        statNameIds = new short[] {66, 67, 68, 69, 70};
        int waveRows = 4 + 2 * Math.max(fontHeights[0], Math.max(fontHeights[1], fontHeights[2]));
        waveSkew = new int[waveRows];
        waveColors = new int[waveRows];
        // bit k is set where round(atan((k + 1) / 1024) * 2048 / pi) steps up: 512 steps up to 45 degrees
        atanBits = new byte[] {
            -83, 109, 109, 107, 91, -37, -38, -42, -42, -74, -74, -75, -75, -83, -83, -83,
            -83, -83, -83, -83, -83, -75, -75, -75, -74, -42, -38, 90, 107, -83, -75, -75,
            90, 107, -83, -75, 90, 107, -75, 86, 107, -75, 90, -83, 86, -85, 86, -85,
            86, -83, 90, -43, -86, 86, -43, -86, 90, 85, -75, -86, -86, 90, 85, 85,
            85, 85, 85, 85, 85, 85, 85, 85, -87, -86, -86, 84, 85, -87, 42, 85,
            -91, 42, 85, -86, 84, -87, 82, -87, 84, 41, -107, 74, -91, 84, 74, 41,
            -107, 82, 74, 41, 37, -91, -108, -108, -110, 82, 82, 82, -110, -110, -110, -108,
            36, 37, 73, 73, -110, -92, 36, 73, -110, 36, 73, -110, 36, 73, 34, 73};
        // player creation rows: {label, options...}; model = row0 * 6 + row2 * 3 + row1
        creationChoices = new int[6];
        creationOptionCounts = new int[] {2, 3, 2, 3, 5};
        creationTexts = new short[][] {{95, 96, 97}, {98, 99, 100, 101}, {102, 103, 105}, {116, 118, 119, 120}, {121, 122, 123, 124, 125, 126}};
        maxNameLength = 8;
        rotateX = new AffineTrans();
        rotateY = new AffineTrans();
        modelMatrix = new AffineTrans();
        tournamentOpponents = new int[8];
        initMenuTables();
    }

    // Menu tables, built with the title data (updateListMenu patches menu 12 for exhibitions).
    // screenMenus: screen -> menu. menuItems[menu][row] = {label, help line, header ids of row 0...}.
    // menuActions[menu][0] = {Back target screen (-1 = none), top-y hint}; menuActions[menu][1][row] =
    // 0x100|s forward to s, 0x200|s back to s, 0x400|st setState(st), 0x1000 quit box, 0 handled by code.
    public static final void initMenuTables() {
        screenMenus = new byte[26];
        for (int screen = 0; screen < screenMenus.length; screen++) {
            screenMenus[screen] = (byte) (screen < 15 ? screen : screen + 1);
        }

        short[][] none = {};
        menuItems = new short[][][] {
            {{1, 25}, {3, 26}, {2, 27}, {4, 28}, {5, 29}},                      // 0 title
            {{50, 31, 10}, {8, 30}, {13, 32}, {12, 33}, {14, 34}, {15, 35}, {18, 52}}, // 1 game mode
            none,
            none,                                                               // 3 help pages
            {{16, 36, 3}, {17, 37}, {19, 38}, {20, 39}, {18, 52}},              // 4 options
            {{16, 36, 11}, {17, 37}, {23, 43}, {7, 42}},                        // 5 pause
            none,                                                               // 6 exhibition opponent
            {{21, 40, 16}, {22, 41}},                                           // 7 sound
            {{21, 40, 17}, {22, 41}},                                           // 8 vibration
            {{21, 40, 16}, {22, 41}},                                           // 9 sound (pause)
            {{21, 40, 17}, {22, 41}},                                           // 10 vibration (pause)
            none,
            {{51, 44, 56}},                                                     // 12 after the match
            {{53, 45, 57}, {18, 52}},                                           // 13 start the match
            none,                                                               // 14 in the match
            none,
            {{8, 323, 54}},                                                     // 16 tournaments (screen 15)
            {{260, 307, 14}, {261, 308}, {262, 309}, {263, 310}, {264, 311}, {18, 144}}, // 17 shop (16)
            {{260, 312, 15}, {261, 313}, {262, 314}, {263, 315}, {273, 316}, {59, 317}, {18, 52}}, // 18 equipment (17)
            none,                                                               // 19 experience (18)
            none,                                                               // 20 prize (19)
            none,                                                               // 21 new player (20)
            none,                                                               // 22 name entry (21)
            none,
            {{48, 47, 20, 58}, {49, 46}},                                       // 24 reset data (23)
            none,
            {{60, 65, 19}, {61, 65}, {62, 65}, {63, 65}, {64, 65}, {18, 52}}    // 26 language (25)
        };

        int h = sceneHeight;
        int[] code = {};
        menuActions = new int[][][] {
            {{-1, h}, {0x100 | 1, 0x100 | 4, 0x100 | 3, 0x400 | 9, 0x1000}},
            {{0, h}, {0x100 | 6, 0x100 | 15, 0x400 | 12, 0x400 | 11, 0x100 | 16, 0x100 | 17, 0x200 | 0}},
            {{-1, h}, code},
            {{0, h}, code},
            {{0, h}, {0x100 | 7, 0x100 | 8, 0x100 | 25, 0x100 | 23, 0x200 | 0}},
            {{-1, h}, {0x100 | 9, 0x100 | 10, 0, 0x400 | 16}},
            {{1, h}, code},
            {{4, h}, {0x200 | 4, 0x200 | 4}},
            {{4, h}, {0x200 | 4, 0x200 | 4}},
            {{5, h}, {0x200 | 5, 0x200 | 5}},
            {{5, h}, {0x200 | 5, 0x200 | 5}},
            {{-1, h}, code},
            {{15, h}, {0x200 | 15}},
            {{6, h}, {0x400 | 13, 0x200 | 6}},
            {{-1, h}, code},
            {{-1, h}, code},
            {{1, h}, {0}},
            {{1, h}, {0, 0, 0, 0, 0, 0x200 | 1}},
            {{1, h}, {0, 0, 0, 0, 0, 0, 0}},
            {{1, h}, code},
            {{15, h}, code},
            {{21, h}, code},
            {{1, h}, code},
            {{-1, h}, code},
            {{4, h}, {0x200 | 4, 0x200 | 4}},
            {{-1, h}, code},
            {{4, h}, {0x200 | 4, 0x200 | 4, 0x200 | 4, 0x200 | 4, 0x200 | 4, 0x200 | 4}}
        };
    }

    /**
     * Draws the category list
     */
    public final void drawCategoryList(Graphics g ,int slide ,int menuScreen ,boolean active)
    {
        g.setClip(0, 0, sceneWidth, sceneHeight);
        if(active)
        	drawStatsPanel(g, 0, 0, 8 + computeScrollOffset(slide, 0), 30);
        
        int i = 85;

        drawTitleBar(g, texts[menuItems[18][0][2]], computeScrollOffset(slide,5), 5);
        setFont(g, 0);
        
        int maxDisplay = 0;
        int lineHeight = fontHeights[0] + 3;
        maxDisplay = (contentHeight - 85) / lineHeight;
        if(maxDisplay >= menuItems[18].length)
        	maxDisplay = menuItems[18].length;
            
        int scrollOffset = 0, endIndex = 0;
        if(cursorY[18] >= maxDisplay)
        	scrollOffset = (cursorY[18] - maxDisplay) + 1;
        endIndex = scrollOffset + maxDisplay;
        
        // up arrow when there are items above
        if(scrollOffset != 0)
        {
        	g.setColor(0xff0000);
        	g.fillRect(50, i++, 2, 1);
        	g.fillRect(49, i++, 4, 1);
        	g.fillRect(48, i++, 6, 1);
        	g.fillRect(47, i++, 8, 1);
        	i += 4;
        }
        
        int itemY = i;
        initWaveTables(g, lineHeight - 3);
        for(int j = scrollOffset;j < endIndex;itemY += lineHeight,j++)
        {
            drawWaveCached(g, 15, itemY, 72, lineHeight - 3, j == cursorY[18]);
            
            int textColor = 0xffffff;
            int shadowColor = 0;
            if(j != cursorY[18])
            {
            	textColor = 0x808080;
            	shadowColor = 0x202020;
            }
			drawShadowedString(g, GameView.texts[menuItems[18][j][0]], 
				    15 + (72 - systemFonts[0].stringWidth( GameView.texts[menuItems[18][j][0]])) / 2, 
				    itemY, 0,  textColor, shadowColor, 0xffffffff);
        }

        // down arrow when there are items below
        if(endIndex != menuItems[18].length)
        {
        	g.setColor(0xff0000);
        	g.fillRect(47, itemY++, 8, 1);
        	g.fillRect(48, itemY++, 6, 1); 
        	g.fillRect(49, itemY++, 4, 1);
        	g.fillRect(50, itemY, 2, 1);
        }
    }
    
    /**
     * Draws the item list of the chosen category
     */
    public final void drawCategoryDetail(Graphics g, int slide, int menuScreen, boolean active)
    {
        g.setClip(0, 0, sceneWidth, sceneHeight);
        if(active)
        	drawStatsPanel(g, 0, 3, 8 + computeScrollOffset(slide, 0), 30);
        
        if(cursorGroup == 5)
        {
        	drawTitleBar(g, texts[menuItems[18][cursorGroup][0]], computeScrollOffset(slide,5), 5);
        	drawStatsPanel(g, 4, 0, 4, 94);
        	return;
        }
    	drawTitleBar(g, (texts[menuItems[18][cursorGroup][0]]+"(")+((equipPage+1)*5+"/")+(categoryCounts[cursorGroup]+")"), computeScrollOffset(slide,5), 5);
		int i = 85;
        
        setFont(g, 0);
        
        int maxDisplay = 0;
        int lineHeight = fontHeights[0] + 3;
        maxDisplay = (contentHeight - 85) / lineHeight;
        if(maxDisplay >= 6)
        	maxDisplay = 6;
            
        int scrollOffset = 0, endIndex = 0;
        if(equipRow >= maxDisplay)
        	scrollOffset = (equipRow - maxDisplay) + 1;
        endIndex = scrollOffset + maxDisplay;
        
        if(scrollOffset != 0)
        {
        	g.setColor(0xff0000);
        	g.fillRect(50, i++, 2, 1);
        	g.fillRect(49, i++, 4, 1);
        	g.fillRect(48, i++, 6, 1);
        	g.fillRect(47, i++, 8, 1);
        	i += 4;
        }
        
        int itemY = i;
        initWaveTables(g, lineHeight - 3);
        for(int a = scrollOffset;a < endIndex;itemY += lineHeight,a++)
        {
            drawWaveCached(g, 15, itemY, 72, lineHeight - 3, a == equipRow);
            
            int textColor;
            if(a == equipRow)
            	textColor = 0xffffff;
            else
            if(a != 5 && saveBuffer[93 + cursorGroup] == equipPage * 5 + a)
                textColor = 0xffff00;
            else
                textColor = 0x808080;
            
            // items not owned are shown as "---"
            String st = null;
            if(a == 5)
            	st = texts[18];
            else
            if(equipPage * 5 + a < categoryCounts[cursorGroup])
                if((saveBuffer[ownedOffsets[cursorGroup] + ((equipPage * 5 + a) >> 3)] & 1 << ((equipPage * 5 + a) & 7)) != 0)
                    st = texts[itemIds[cursorGroup][equipPage * 5 + a][0]];
                else
                    st = "---";
            drawShadowedString(g, st, 15 + (72 - systemFonts[0].stringWidth(st)) / 2, itemY, 0, textColor, 0, 0xffffffff);
        }
 
        if(endIndex != 6)
        {
        	g.setColor(0xff0000);
        	g.fillRect(47, itemY++, 8, 1);
        	g.fillRect(48, itemY++, 6, 1);
        	g.fillRect(49, itemY++, 4, 1);
        	g.fillRect(50, itemY++, 2, 1);
        }

        // page arrows
        itemY = i + ((itemY - i - (lineHeight - fontHeights[0]) - 12) / 2);
        if(equipPage != 0)
        {
            g.setClip(0, itemY, 6, 12);
            g.drawImage(images[15], 0, itemY, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, sceneWidth, sceneHeight);
        }
        
        if((equipPage + 1) * 5 < categoryCounts[cursorGroup])
        {
            g.setClip(91 + 6, itemY, 6, 12);
            g.drawImage(images[15], 91, itemY, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, sceneWidth, sceneHeight);
        }
    }

	/**
     * Draws the menu
     */
    public final void drawEquipmentScreen(Graphics g ,int slide ,int menuScreen ,boolean active)
    {
        drawRotatingModel(g, slide, menuScreen, active);
        if(screenStep==0)drawCategoryList(g, slide, menuScreen, active);
        else drawCategoryDetail( g, slide, menuScreen, active); 
        drawEquipmentHelp(g, slide, menuScreen, active);
    }
    
    /**
     * Input on the category list
     */
    public final void handleCategoryInput(int slide, int menuScreen, boolean active ,boolean firstFrame)
    {
        showSoftKeys(5, 0);
        byte layer = screenMenus[menuScreen];
        if(!active)
        	return;
        if((curKeys & keyMasks[2]) != 0 && (prevKeys & keyMasks[2]) == 0)
        {
            if(cursorY[18] > 0)
                cursorY[18]--;
            else
            	cursorY[18] = menuItems[18].length - 1;
        }
        
        if((curKeys & keyMasks[3]) != 0 && (prevKeys & keyMasks[3]) == 0)
        {
            if(cursorY[18] < menuItems[18].length - 1)
                cursorY[18]++;
            else
            	cursorY[18] = 0;
        }
        if(((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0)
        || ((curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0))
        {
            if(cursorY[18] == menuItems[18].length - 1)
            {
            	nextScreen = menuActions[18][0][0];
            	nextDirection = 1;
            }
            else
            if(cursorY[18] == 5)
            {
            	cursorGroup = cursorY[18];
            	screenStep = 1;
            }
            else
            {
            	cursorGroup = cursorY[18];
            	screenStep = 1;
            	equipPage = saveBuffer[93 + cursorGroup] / 5;
            	equipRow = saveBuffer[93 + cursorGroup] % 5;
            }
        }
        
        if((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0)
        {
            if(menuActions[layer][0][0] >= 0)
            {
                nextScreen = menuActions[18][0][0];
                nextDirection = 1;
            }
        }
    }
    
    /**
     * Input on the category detail
     */
    public final void handleDetailInput(int slide, int menuScreen, boolean active, boolean firstFrame)
    {
        if(screenStep == 1 && cursorGroup == 5)
        	showSoftKeys(-1, 0);
        else
        	showSoftKeys(5, 0);
        
        if(!active)
        	return;
        if(cursorGroup == 5)
        {
            if(((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0)
            || ((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0))
            {
            	screenStep = 0;
                return;
            }
            return;
        }
        
        if((curKeys & keyMasks[0]) != 0 && (prevKeys & keyMasks[0]) == 0)
            if(equipPage > 0)
            {
            	equipPage--;
                previewEquipment(0);
            }

        if((curKeys & keyMasks[1]) != 0 && (prevKeys & keyMasks[1]) == 0)
            if(equipPage < categoryCounts[cursorGroup] / 5 - 1)
            {
            	equipPage++;
                previewEquipment(0);
            }
        
        if((curKeys & keyMasks[2]) != 0 && (prevKeys & keyMasks[2]) == 0)
        {
            if(equipRow > 0)
            {
            	equipRow--;
                previewEquipment(0);
            }
            else
            {
            	equipRow = 5;
                previewEquipment(0);
            }
        }
        
        if((curKeys & keyMasks[3]) != 0 && (prevKeys & keyMasks[3]) == 0)
        {
            if(equipRow < 5)
            {
            	equipRow++;
                previewEquipment(0);
            }
            else
            {
            	equipRow = 0;
                previewEquipment(0);
            }
        }
        
        if(((curKeys & keyMasks[10]) != 0 && (prevKeys & keyMasks[10]) == 0)
        || ((curKeys & keyMasks[16]) != 0 && (prevKeys & keyMasks[16]) == 0))
        {
            if(equipRow == 5)
            {
                previewEquipment(1);
             	screenStep--;
            }
            else
            if(saveBuffer[93 + cursorGroup] != equipPage * 5 + equipRow)
                if((saveBuffer[ownedOffsets[cursorGroup] + ((equipPage * 5 + equipRow) >> 3)] & 1 << ((equipPage * 5 + equipRow) & 7)) != 0)
                {
                	saveBuffer[93 + cursorGroup] = (byte)(equipPage * 5 + equipRow);
                	writeSaveData();
                    if(cursorGroup != 5 && cursorGroup != 4)
                        previewEquipment(0);
                }
        }

        if((curKeys & keyMasks[11]) != 0 && (prevKeys & keyMasks[11]) == 0)
        {
            previewEquipment(1);
        	screenStep--;
        }
    }

    /**
     * Input on the menu
     */
    public final void updateEquipmentScreen(int slide, int menuScreen, boolean active, boolean firstFrame)
    {
    	if(firstFrame)
    	{
    		screenStep=0;
    		players[0].setAction(1, 0);
    		players[0].update();
    		players[0].animate(players[0].motion);
    	}
         if(active)
        {
            if(screenStep == 0)
                handleCategoryInput(slide,menuScreen,active,firstFrame);
        
     		else handleDetailInput(slide,menuScreen,active,firstFrame);
        }
    }
    
    /**
     * Draws the stats panel
     *  @param kind panel kind
     *  @param mode display mode
     */
    public final void drawStatsPanel(Graphics g, int kind, int mode, int x, int y)
    {
        byte[] bonusTotals = new byte[5];
        setFont(g, 0);
        switch(kind)
        {
        case 0: // '\0'
        {
            boolean compare = mode == 3;
            int rowHeight = textRenderer.getHeight() + textRenderer.getHeight()/4;

            int panelWidth = sceneWidth - x * 2;
            int panelHeight = rowHeight * 3;
            
            if(mode == 0 || mode == 3){
                drawPanel(g, x, y, panelWidth, panelHeight + rowHeight);
                String s = getPlayerName();
                textRenderer.drawText(g, s, (sceneWidth - textRenderer.getStringWidth(s)) / 2, y);
                y += rowHeight;
                
                for(int a = 0;a < 5;a++)
                    bonusTotals[a] = 0;
                
                // bonus total of the four equipment categories
                for(int a = 0;a < 5;a++)
                {
                    bonusTotals[a] += gearStats[0][saveBuffer[93]][a];
                    bonusTotals[a] += gearStats[1][saveBuffer[94]][a];
                    bonusTotals[a] += gearStats[2][saveBuffer[95]][a];
                    bonusTotals[a] += gearStats[3][saveBuffer[96]][a];
                }
            }else
                drawPanel(g, x, y, panelWidth, panelHeight);
            
            if(mode != 1 && mode != 3){
                if(mode == 2 && cursorY[17] == 5)
                    return;
            }
            else
            {
                if(cursorGroup == 5)
                {
                    if(mode != 3)
                        return;
                    compare = false;
                }
                
                if(equipRow == 5)
                {
                    if(mode != 3)
                        return;
                    compare = false;
                }
                
                // no comparison when the chosen item is not owned
                if((saveBuffer[ownedOffsets[cursorGroup] + ((equipPage * 5 + equipRow) >> 3)] & 1 << ((equipPage * 5 + equipRow) & 7)) == 0)
                {
                    if(mode != 3)
                        return;
                    compare = false;
                }
            }
            
            int leftWidth = 0;
            for(int j = 0;j < 3;j++)
                leftWidth = Math.max(leftWidth, textRenderer.getStringWidth(texts[statNameIds[j]]));
            
            int rightWidth = 0;
            for(int j = 3;j < 5;j++)
                rightWidth = Math.max(rightWidth, textRenderer.getStringWidth(texts[statNameIds[j]]));
            
            int barWidth = (panelWidth - (3 + leftWidth + 1 + 3 + rightWidth + 1 + 3)) / 2;
            int barHeight = textRenderer.getHeight() / 3;
            int leftX = x + 3;
            int rightX = x + 3 + leftWidth + 1 + barWidth + 3;

            for(int statIdx = 0;statIdx < 6;statIdx++)
            {
                byte bonus = 0;
                int labelX = statIdx < 3 ? leftX : rightX;
                int rowY = y + statIdx % 3 * rowHeight;
                if(statIdx == 5)
                {
                    if(mode == 0 || mode == 2 || mode == 3)
                    {
                        String moneyText = new StringBuffer().append(texts[367]).append(readInt(saveBuffer, 100)).toString();
                        int k = x + panelWidth - textRenderer.getStringWidth(moneyText) - 3;
                        textRenderer.drawText(g, moneyText, k, rowY);
                    }
                }
                else
                {
                    byte value;
                    int maxValue;
                    if(mode != 0 && (mode != 3 || compare))
                    {
                        if(mode == 1)
                        {
                            if(cursorGroup == 4)
                            {
                                if(equipRow == 0)
                                {
                                    value = saveBuffer[20 + statIdx];
                                    maxValue = 35;
                                }
                                else
                                {
                                    value = characterStats[proCharacters[equipRow][0]][statIdx];
                                    maxValue = 35;
                                }
                            }
                            else
                            {
                                value = gearStats[cursorGroup][equipPage * 5 + equipRow][statIdx];
                                maxValue = 5;
                            }
                        }
                        else
                        {
                            // draw the current value and the chosen item's value together to compare
                            if(mode == 3 && compare)
                            {
                                textRenderer.drawText(g, texts[statNameIds[statIdx]], labelX, rowY);
                                int barX = statIdx < 3 ? leftX + 1 + leftWidth : rightX + 1 + rightWidth;
                                byte current;
                                if(saveBuffer[97] == 0)
                                    current = saveBuffer[20 + statIdx];
                                else
                                    current = characterStats[proCharacters[saveBuffer[97]][0]][statIdx];
                                byte currentBonus = bonusTotals[statIdx];
                                drawDualBar(g, barX, rowY + (rowHeight - barHeight) / 2 - 2, barWidth, barHeight, current, currentBonus, 35);
                                byte preview;
                                int previewMax;
                                if(cursorGroup == 4)
                                {
                                    if(equipRow == 0)
                                    {
                                        preview = saveBuffer[20 + statIdx];
                                        previewMax = 35;
                                    }
                                    else
                                    {
                                        preview = characterStats[proCharacters[equipRow][0]][statIdx];
                                        previewMax = 35;
                                    }
                                }
                                else
                                {
                                    preview = gearStats[cursorGroup][equipPage * 5 + equipRow][statIdx];
                                    previewMax = 5;
                                }
                                drawDualBar(g, barX, rowY + (rowHeight - barHeight) / 2 + 1, barWidth, barHeight, preview, currentBonus, previewMax);
                                continue;
                            }
                            if(shopCategory == 4)
                            {
                                if(cursorY[17] == 0)
                                {
                                    value = saveBuffer[20 + statIdx];
                                    maxValue = 35;
                                }
                                else
                                {
                                    value = characterStats[proCharacters[cursorY[17]][0]][statIdx];
                                    maxValue = 35;
                                }
                            }
                            else
                            {
                                value = gearStats[shopCategory][shopPage * 5 + cursorY[17]][statIdx];
                                maxValue = 5;
                            }
                        }
                    }
                    else
                    {
                        if(saveBuffer[97] == 0)
                            value = saveBuffer[20 + statIdx];
                        else
                            value = characterStats[proCharacters[saveBuffer[97]][0]][statIdx];
                        bonus = bonusTotals[statIdx];
                        maxValue = 35;
                    }
                    textRenderer.drawText(g, texts[statNameIds[statIdx]], labelX, rowY);
                    drawDualBar(g, statIdx < 3 ? leftX + 1 + leftWidth : rightX + 1 + rightWidth, rowY + (rowHeight - barHeight) / 2, barWidth, barHeight, value, bonus, maxValue);
                }
            }
            break;
        }

        case 1: // '\x01'
            return;

        case 2:
        {
            int marker = systemFonts[1].getHeight() / 2;
            int textWidth = 0;
            for(int k = 0;k < 5;k++)
            {
                String s = new StringBuffer().append(texts[statNameIds[k]]).append(" +000%").toString();
                textWidth = Math.max(textWidth, systemFonts[1].stringWidth(s) + marker);
            }
            int boxWidth = Math.min(sceneWidth - 32, textWidth + 16);
            initWaveTables(g, fontHeights[1]);
            for(int k = 0;k < 5;k++)
            {
                int exp = readShort(saveBuffer, 39 + k * 2);
                int gained = expGained[k];
                byte level = saveBuffer[20 + k];
                int percent = 0;
                byte levelsUp = 0;
                // levels gained and percentage after the accumulated experience
                for(;level < 20;level++)
                {
                    if(gained + exp < levelUpExp[k][level])
                    {
                        percent += gained * 100 / levelUpExp[k][level];
                        break;
                    }
                    gained = gained + exp - levelUpExp[k][level];
                    if(levelsUp == 0)
                        percent += (levelUpExp[k][level] - exp) * 100 / levelUpExp[k][level];
                    else
                        percent += 100;
                    exp = 0;
                    levelsUp++;
                }
                drawWaveCached(g, (sceneWidth - boxWidth) / 2, y + k * lineHeight, boxWidth, fontHeights[1], false);
                drawShadowedString(g,
                        new StringBuffer().append(texts[statNameIds[k]]).append(" +").append(percent).append("%").toString(),
                        (sceneWidth - textWidth) / 2, y + k * lineHeight, 1, 0xffffff, 0, 0xffffffff);
                if(levelsUp != 0)
                    drawArrow(g, (sceneWidth - textWidth) / 2 + textWidth - marker / 2, y + k * lineHeight, 2, marker / 2, 0xff0000);
            }
            return;
        }

        case 3: // '\003'
            {
                int rowHeight = textRenderer.getHeight() + textRenderer.getHeight() / 5;
                int panelWidth = sceneWidth - x * 2;
                drawPanel(g, x, y, panelWidth, rowHeight * 3 + rowHeight);
                
                int top = y + rowHeight;
                
                int leftLabelWidth = 0;
                for(int idx = 0; idx < 3; idx++)
                    leftLabelWidth = Math.max(leftLabelWidth, textRenderer.getStringWidth(texts[statNameIds[idx]]));
                
                int rightLabelWidth = 0;
                for(int statIdx = 3; statIdx < 5; statIdx++)
                    rightLabelWidth = Math.max(rightLabelWidth, textRenderer.getStringWidth(texts[statNameIds[statIdx]]));
                
                int barWidth = (panelWidth - (3 + leftLabelWidth + 1 + 3 + rightLabelWidth + 1 + 3)) / 2;
                int barHeight = textRenderer.getHeight() / 3;
                int leftX = x + 3;
                int rightX = x + 3 + leftLabelWidth + 1 + barWidth + 3;
                
                for(int itemIdx = 0; itemIdx < 5; itemIdx++)
                {
                    int labelX = itemIdx < 3 ? leftX : rightX;
                    int rowY = top + itemIdx % 3 * rowHeight;
                    byte statValue = characterStats[mode][itemIdx];
                    textRenderer.drawText(g, texts[statNameIds[itemIdx]], labelX, rowY);
                    drawBar(g, itemIdx < 3 ? leftX + 1 + leftLabelWidth : rightX + 1 + rightLabelWidth, rowY + (rowHeight - barHeight) / 2, barWidth, barHeight, statValue, 35);
                }
                return;
            }

        case 4:
            {
            	int margin = sceneWidth / 60;
                int panelWidth = sceneWidth - x * 2;
                int panelHeight = margin * 2 + textRenderer.getHeight() * 5;
                int textHeight = textRenderer.getHeight();
                int labelWidth = 0;
                for(int statIdx = 0;statIdx < 5;statIdx++)
                    labelWidth = Math.max(labelWidth, textRenderer.getStringWidth(texts[statNameIds[statIdx]]));

                drawPanel(g, x, y, panelWidth, panelHeight);
                
                for(int statIdx = 0;statIdx < 5;statIdx++)
                    bonusTotals[statIdx] = 0;
                
                for(int statIdx = 0;statIdx < 5;statIdx++)
                {
                    bonusTotals[statIdx] += gearStats[0][saveBuffer[93]][statIdx];
                    bonusTotals[statIdx] += gearStats[1][saveBuffer[94]][statIdx];
                    bonusTotals[statIdx] += gearStats[2][saveBuffer[95]][statIdx];
                    bonusTotals[statIdx] += gearStats[3][saveBuffer[96]][statIdx];
                }
            
                // each row: stat name, level (level + bonus)/EXP, percentage
                for(int statIdx = 0;statIdx < 5;statIdx++)
                {
                    int rowX = x + margin;
                    int rowY = y + margin + statIdx * textHeight;
                    byte statLevel = saveBuffer[20 + statIdx];
                    int expPercent;
                    if(statLevel >= 20)
                    	expPercent = 0;
                    else
                        expPercent = readShort(saveBuffer, 39 + statIdx * 2) * 100 / levelUpExp[statIdx][statLevel];
                    
                    String levelPad = " ";
                    String expPad = " ";
                    bonusTotals[statIdx] += statLevel;
                    String totalPad = "";
                    
                    textRenderer.drawText(g, texts[statNameIds[statIdx]], rowX, rowY);
                    textRenderer.drawText(g,
                            new StringBuffer().append("").append(levelPad).append(statLevel).append("(").append(totalPad)
                            .append(bonusTotals[statIdx]).append(")/EXP").append(expPad).append(expPercent).append("%").toString(),
                            rowX + labelWidth + 1, rowY);
                }
                return;
            }

        default:
            break;
		}
	}

    /**
     * Stats panel title: the name of the player whose stats are shown (your own player or the chosen partner)
     */
    public static final String getPlayerName()
    {
        if(saveBuffer[97] == 0)
            return readName();
        return texts[characterIds[proCharacters[saveBuffer[97]][0]][0]];
    }

    /**
     * Draws the list or the detail for the current state
     */
    public final void drawShopScreen(Graphics g, int slide, int menuScreen, boolean active)
    {
        if(screenStep == 0)
        {
        	drawShopCategories(g, slide, menuScreen, active);
        	return;
        }
        drawShopDetail(g, slide, menuScreen, active);
    }
}
