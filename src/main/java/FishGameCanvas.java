/*
 * Runs a size-based fish-eating game on a full-screen canvas. The thread started by the
 * constructor loops in run(): it calls updateGame to advance the state machine held in the static
 * `state` field, repaints, then waits for paint() to set paintDone before the next tick. Key and
 * pointer events only set held flags. The update methods read those flags and clear them when they
 * act, so all input is consumed on the game thread. Play uses a fixed pool of 70 sprites in which
 * type 0 marks a free slot: spawn methods claim slots through allocSprite, updateSprites moves
 * them and resolves collisions, and drawSprites renders them. Progress is written to a record
 * store, and a score-upload form is put on the display held by MainGame when formState asks for
 * it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

/**
 * Obtained through getInstance, which builds the canvas on first use. Each construction loads
 * every image and starts its own game thread.
 */
public class FishGameCanvas extends Canvas implements Runnable, CommandListener {

	/**
	 * 游戏的地址
	 */
	public String homeUrl = "http://games.example";
	public static String shortCode = "10000000";
	// 计费代码
	public static String productCode = "PRODUCT_CODE";
	/**
	 * Filled from the saved record by loadRecord. The Load Game menu entry copies it into points
	 * after resetLevel has zeroed them.
	 */
	public static int score = 0;// 游戏得分
	public int selectedOption = 0;
	public int lastIndex = -1;
	public static boolean soundEnabled = false;
	/**
	 * Only read from the record and written back. Nothing else in this class assigns it.
	 */
	public boolean firstRun = false;
	Image background = null;

	public final int bannerWidth = 120;// banner的宽度
	public final int bannerHeight = 60;// banner的高度

	public String subscribeText = "点击“确定”，短信点播看游戏秘技，获送终身激活游戏业务。信息费1元/条（共2条，合计2元），不含通信费。客服：010-12345678，左软键 确定 右软键键退出 \n\n"
			+ "&大鱼吃小鱼，小鱼吃虾米。弱肉强食是恒古不变的自然法则。在深不见底的海洋里危机四伏。只有不断的强大自己才能生存下去，你能用智慧与行动摆脱一次又一次的危机吗？"
			+ "推荐指数5颗星，广受好评的星级游戏。";
	/**
	 * Has the same value as GAME_LOAD. Both paint and updateGame test GAME_LOAD first, so state 99
	 * runs the loading screen.
	 */
	public int exitState = 99;
	private static FishGameCanvas instance = null;

	private Thread thread = null;
	private Random random = null;

	/**
	 * The static forms and fields are shared by every instance. run() appends the text fields and
	 * commands to uploadForm only when formState is 0, then moves formState to 2 so they are
	 * appended once.
	 */
	static Form uploadForm = new Form("欢迎上传您的积分");
	static Form resultForm = new Form("查看返回结果");
	static TextField phoneField = new TextField("输入手机号码：", "", 20,
			TextField.NUMERIC);
	static TextField passwordField = new TextField("密码：", "", 20,
			TextField.PASSWORD);
	static Command cancelCommand = new Command("取消", Command.CANCEL, 2);
	static Command okCommand = new Command("确定", Command.OK, 1);
	// 上传结果提示
	final static String[] uploadMessages = { "积分上传成功！", "积分上传失败！" };
	static Alert warningAlert = new Alert("提示", "手机号码不能为空！", null,
			AlertType.WARNING);
	/**
	 * -1 means the upload form has not been built, 0 asks run() to build and show it, 1 asks run()
	 * to show it again, and 2 means it is built. Menu entry 7 moves -1 to 0, and cancel or the
	 * result OK sets 2.
	 */
	public int formState = -1;

	/**
	 * 为0时游戏循环运行，为1时正在显示表单
	 */
	public static byte displayPending = 0;
	/**
	 * run() polls isDone only while the title menu (state 4) is showing, then puts the result on
	 * resultForm.
	 */
	public static ScoreSubmitter scoreUploader = new ScoreSubmitter();

	// paint() 完成时置为1，run() 等待它
	public static int paintDone = 0;
	// Raw detection of buttons.
	private boolean leftSoftHeld, rightSoftHeld, upHeld, downHeld, leftHeld,
			rightHeld, fireHeld, key1Held;
	public static int frameRate;

	/* hardcoded options */
	boolean portrait = false;
	/**
	 * Fixed at 240x320, or 320x240 when portrait is set. Layout uses these fields instead of
	 * getWidth and getHeight, and many positions, such as the 310 baseline of the soft-key labels,
	 * assume the 240x320 size.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/* constants */
	private static final int GAME_MAIN_LEVEL = 1;
	/**
	 * State codes used by paint and updateGame: 0 playing, 1 level intro, 2 level cleared, 3
	 * eaten-fish tally, 4 title menu, 5 about, 6 help, 7 game complete, 88 resume after hide, 99
	 * loading, 112 exit confirm, 113 exit screen, 114 pause menu, 115 confirm return to menu, 122
	 * open-link confirm.
	 */
	private static final int GAME_FINISH_LEVEL = 3;
	private static final int GAME_LOAD = 99;

	/* state */
	private int level = 1;// 当前的游戏关卡，从1开始
	public static int state;// 游戏的状态，包括菜单，游戏等
	/**
	 * Incremented once per updateGame call and used for animation. For example, frameTick % 9 / 3
	 * steps through 0, 1 and 2, changing every three ticks.
	 */
	private int frameTick;// 帧计数

	/* image */
	private Image psSheet, pmSheet, plSheet, enemySmallSheet, enemyMediumSheet,
			enemyLargeSheet, scoreSheet, upImage, backImage, yummyImage,
			growImage, sharkSheet, sinlanImage;
	/**
	 * playerFrames holds 11 frames per size group at group * 11: 0-2 swim with facing 0, 3-5 swim
	 * with facing 1, 6 the turn, and 7-10 eating. fishFrames holds 15 frames per kind at (type -
	 * 2) * 15 + group * 5: 0-1 facing 0, 2-3 facing 1, and 4 the turn.
	 */
	private Image[] psFrames,// player small image frames
			pmFrames,// player medium image frames
			plFrames,// player large image frames
			playerFrames,// player image frames for small medium large
			fishFrames, // enemy fish image frames
			digitFrames;// digit number image frames
	private Image[] powerFrames;
	/**
	 * Static and loaded only while null, so one image serves every instance.
	 */
	public static Image bubbleImage;
	private Image[] bonusFrames, sharkFrames;
	/**
	 * numberSheet is a strip of digits 10 px wide. It is shown one digit at a time through a 10 px
	 * clip and shifted left 10 px per digit value.
	 */
	private Image levelBackground, numberSheet, timesImage, headerImage,
			levelNumberImage, sayImage, lowImage, jellyfishImage, menuBar, dizzyImage,
			arrowImage, perfectImage, sorryImage, deadImage, stopImage;
	private Image loadBackground, loadBar, bigBallImage, smallBallImage,
			okImage, breakImage;
	/**
	 * Loading-screen marker positions, one per level from 1 to 9. drawLoading draws the first
	 * `level` of them.
	 */
	private int[] ballXs = { 72, 47, 88, 129, 168, 163, 119, 92, 103 };
	private int[] ballYs = { 59, 98, 117, 94, 118, 165, 173, 209, 237 };
	// 当前加载游戏画面的进度
	private int loadProgress = 0;
	// 玩家死的位置
	private int deadX, deadY;

	/* graphics */
	private Sprite[] sprites;

	// player should point to a slot in sprites[]
	private Sprite player;
	// 加分的点数
	private int points;
	/* points bonus multiplier */
	private int multiplier;

	/* fonts */
	private Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD,
			Font.SIZE_SMALL), smallFont = Font.getFont(Font.FACE_SYSTEM,
			Font.STYLE_BOLD, Font.SIZE_LARGE);

	// 游戏中玩家成长光条的值
	private int growth;
	// use for level state
	private int winDelay;

	// use for playerSprite
	private int yummyTimer, blinkTimer, mapOffsetX, mapOffsetY;
	/**
	 * Per-level scroll limits, indexed by level - 1. The upward limit is also the cut-off above
	 * which rising sprites are recycled; the leftward limit is also the right-hand spawn margin;
	 * the rightward limit is negative.
	 */
	private int[] scrollLimitsUp = { 16, 16, 16, 24, 24, 24, 32, 32, 32 };
	private int[] scrollLimitsLeft = { 24, 24, 24, 32, 32, 32, 40, 40, 40 };
	private int[] scrollLimitsRight = { -24, -24, -24, -32, -32, -32, -40, -40, -40 };

	// 本关吃掉的小、中、大鱼的个数
	private int smallEaten, mediumEaten, largeEaten;

	// 过关画面中逐步递减显示的计数
	private int smallPending, mediumPending, largePending;

	/* power-up timers */
	private int freezeTimer, speedTimer, doublePointsTimer;

	/* enemy fish data */
	private int[] smallFishTypes = { 2, 3, 4, 5, 6, 7, 8, 9, 10 };// 1~9关小鱼的种类
	private int[] mediumFishTypes = { 3, 4, 5, 6, 7, 8, 9, 10, 11 };
	private int[] largeFishTypes = { 4, 5, 6, 7, 8, 9, 10, 11, 12 };

	private int[] smallFishCounts = { 6, 6, 6, 8, 8, 9, 10, 10, 8 };// 1~9关每种鱼的数量
	private int[] mediumFishCounts = { 2, 3, 3, 3, 3, 4, 5, 5, 6 };
	private int[] largeFishCounts = { 1, 1, 2, 2, 2, 3, 3, 4, 4 };

	/**
	 * Non-zero lets `maybeSpawnShark` run on that level, which spawns the 90x32 type-27 shark.
	 */
	private int[] sharkLevels = { 0, 0, 1, 0, 0, 1, 1, 1, 2 };// 1~9关是否出现鲨鱼
	/**
	 * Set to 250 ticks when a shark appears. updateSprites counts it down and only tries another
	 * shark once it reaches 0.
	 */
	private int sharkCooldown;// 鲨鱼出现的冷却时间

	// level end data
	private int[] levelGoals = { 500, 600, 700, 900, 1100, 1300, 1600, 1900,
			2200 };// 1~9关过关所需的成长值
	/**
	 * Non-zero lets `maybeSpawnJellyfish` run on that level, which spawns the type-9995 jellyfish.
	 */
	private int[] jellyfishLevels = { 0, 0, 0, 0, 1, 1, 0, 1, 0 };// 1~9关是否出现水母

	/**
	 * Set to 100 after level 9 is cleared. State 7 counts it down before returning to the title
	 * menu.
	 */
	private int levelEndTimer; // when zero, go to menu

	// 主菜单的图片
	private Image titleBanner;
	// 重生的等待时间
	private int respawnTimer, gameOverTimer;
	// 角色的生命个数
	private int lives;

	// title screen
	private int logoX;
	private int logoY;

	// 游戏块背景颜色
	private int fillColor;

	private int menuStartY;// 菜单选项的起始Y坐标

	// 是否从游戏中回到主菜单
	public static boolean menuFromGame;

	// 当前音乐的开关
	public static boolean musicPlaying;

	/**
	 * Toggled by the right soft key during play, and cleared when a pause-menu entry is chosen.
	 * While true, spawning and movement stop.
	 */
	public static boolean paused;

	/**
	 * The only exit from run()'s loop. It is cleared only when the exitState screen's confirm key
	 * is handled.
	 */
	private boolean running;

	// 游戏音乐
	private InputStream midiStream;
	/**
	 * Static and replaced on each startMusic call. Every close is wrapped in try/catch because the
	 * player may never have been created.
	 */
	public static Player midiPlayer;
	// 字体垂直的距离
	public static int lineSpacing;

	int centerX;
	/**
	 * Base y of the menu. Rows are 18 px apart from menuY + menuOffsetY, and the arrows use the
	 * same 18 px step.
	 */
	int menuY;
	// 横屏时的水平偏移
	int xOffset;
	int ps = 0;
	// 默认的字体
	Font defaultFont = Font.getDefaultFont();
	// 默认字体的高度
	int fontHeight = defaultFont.getHeight();
	private long t = 0, temp = 0;
	private byte b = 0;
	// 暂停菜单中选中的序号
	int overlayIndex;
	// 暂停菜单箭头闪烁的帧数
	int overlayTick;
	// 主菜单的Y坐标位置
	int menuOffsetY = -40, menuShift = 0;
	/**
	 * Only 0 or 1. updateHelp wraps it in both directions.
	 */
	int helpPage;
	// 帮助画面是否从暂停菜单进入
	boolean returnToPause;
	// 缓存的状态
	int previousState;
	// 隐藏前的状态
	int stateBeforeHide;
	// 隐藏前的音乐开关
	boolean musicBeforeHide;
	/**
	 * `hidden` prevents a second hideNotify from overwriting the saved state with 88. `exitOnHide`
	 * makes openLink and exitGame mark the canvas hidden, and makes a repeated hide exit from the
	 * link screens.
	 */
	boolean hidden, exitOnHide = false;
	/**
	 * Chooses a 6-row menu layout and 6-item wrap instead of 8. It also makes the exit confirm
	 * quit at once.
	 */
	boolean compactMenu = false;
	Image caiImage, continueImage, pauseImage;
	// 当前游戏画面有底框
	public boolean hasBottomBar = false;

	String[] helpLines = { "[操作方法]", "2或上：向上移动。", "4或左：向左移动。", "6或右：向右移动。",
			"8或下：向下移动。", "菜单左软键:确定", "右软键：返回", "游戏中左软键：返回主菜单", "右软键：暂停",

			"[使用规则]", "避开比自己大的鱼", "吃掉比自己小的鱼", "使自己成长。成长", "度满了进入下一关。" };

	public Image bottomBar, moreGamesImage;

	/**
	 * drawAbout reads exactly these 8 entries, one per row from 3 to 10.
	 */
	String[] aboutLines = { "关于：", "版本号1.0 ", "示例游戏开发", "软件有限公司",
			"客服电话:010-", "12345679", "邮箱:support@", "mail.example", };

	/**
	 * Get the only one instance of this game canvas
	 * 
	 * @return the only one instance needed just one
	 */
	public static synchronized FishGameCanvas getInstance() {
		// Synchronized so that two threads asking at once cannot both build a canvas and start two
		// game loops.
		if (instance == null) {
			instance = new FishGameCanvas();
		}
		return instance;
	}

	/**
	 * The order matters: the pool must exist before placePlayer and spawnWave run, and the thread
	 * is started last so that run() sees every field initialised. Menu images are loaded before
	 * the pool is built; game images are loaded after the first wave is spawned.
	 */
	public FishGameCanvas() {

		setFullScreenMode(true);

		running = true;
		if (portrait) {
			xOffset = 30;
			screenWidth = 320;
			screenHeight = 240;
		} else {
			xOffset = 0;
			screenWidth = 240;
			screenHeight = 320;
		}
		// `player` has not been allocated yet at this point, so `loadRecord` skips the group.
		loadRecord();

		// 进入主菜单的标题画面
		state = 4;

		menuFromGame = false;
		menuSelection = 0;

		fillColor = 0x00FFFFFF;
		logoX = 0;
		logoY = 0;
		// Uses the real canvas height, unlike the fixed screenHeight used elsewhere.
		menuStartY = getHeight() / 2 + 20;
		state = 4;
		frameRate = 60;

		lineSpacing = 22;
		try {

			// bottomBar is loaded only here. Every draw that reads its height is guarded by
			// hasBottomBar, so with the flag false the image can stay null.
			if (hasBottomBar) {
				bottomBar = Image.createImage("/bk.png");
			}
			pauseImage = Image.createImage("/zanting.png");
			continueImage = Image.createImage("/jixu.png");
			caiImage = Image.createImage("/cai.png");

			titleBanner = Image.createImage("/title.png");

		} catch (IOException ex) {
			ex.printStackTrace();
		}

		centerX = screenWidth / 2;
		menuY = screenHeight - 110;
		/* init game stuff */

		level = 1;

		multiplier = 2;

		random = new Random();

		/* initialize sprites */
		sprites = new Sprite[70];
		psFrames = new Image[11];
		pmFrames = new Image[11];

		plFrames = new Image[11];

		// 3 size groups times 11 frames.
		playerFrames = new Image[33];
		// 11 enemy kinds, times 3 sizes, times 5 frames.
		fishFrames = new Image[15 * 11];
		digitFrames = new Image[13];
		powerFrames = new Image[4];
		bonusFrames = new Image[5];
		sharkFrames = new Image[4];
		// 70个精灵 sprite
		for (int i = 0; i < sprites.length; ++i) {
			// Every slot is created up front. During play, slots are reused by changing `type`
			// instead of creating objects.
			sprites[i] = new Sprite();
		}
		lives = 2;
		blinkTimer = 50;
		yummyTimer = 50;

		// spawn player
		placePlayer();

		// 根据当前关卡生成鱼群
		spawnWave();

		// A single try covers every load below. If one resource fails, the images after it stay
		// null.
		try {
			// 加载游戏中的图片

			loadBackground = Image.createImage("/loadbg.png");
			loadBar = Image.createImage("/load.png");
			bigBallImage = Image.createImage("/BallBig.png");
			smallBallImage = Image.createImage("/ballSmall.png");
			okImage = Image.createImage("/ok.png");
			breakImage = Image.createImage("/break.png");
			lowImage = Image.createImage("/low.png");
			psSheet = Image.createImage("/ps.png");
			// Cuts 17x14 small-player frames into playerFrames slots 0-10.
			for (int i = 0; i < psFrames.length; ++i) {
				playerFrames[i] = Image.createImage(psSheet, i * 17, 0, 17,
						14, 0);
			}
			pmSheet = Image.createImage("/pm.png");
			for (int i = 0; i < pmFrames.length; ++i) {

				// Medium frames are 20x17 and go to slots 11-21. Large frames, below, are 37x28
				// and go to slots 22-32.
				pmFrames[i] = Image.createImage(pmSheet, i * 20, 0, 20, 17, 0);
				playerFrames[11 + i] = pmFrames[i];
			}

			plSheet = Image.createImage("/pl.png");
			for (int i = 0; i < plFrames.length; ++i) {
				plFrames[i] = Image.createImage(plSheet, i * 37, 0, 37, 28, 0);
				playerFrames[22 + i] = plFrames[i];
			}
			// Enemy kind k comes from files e{k}s, e{k}m and e{k}l, and serves sprite type k + 2.
			// The frame sizes 12x10, 17x14 and 24x20 match the hit boxes that spawnFish gives each
			// group.
			for (int kind = 0; kind < 11; ++kind) {
				enemySmallSheet = Image.createImage("/e" + kind + "s.png");
				for (int j = 0; j < 5; ++j) {
					fishFrames[j + 15 * kind] = Image.createImage(
							enemySmallSheet, j * 12, 0, 12, 10, 0);
				}
				enemyMediumSheet = Image.createImage("/e" + kind + "m.png");
				for (int j = 0; j < 5; ++j) {
					fishFrames[j + 5 + 15 * kind] = Image.createImage(
							enemyMediumSheet, j * 17, 0, 17, 14, 0);
				}
				enemyLargeSheet = Image.createImage("/e" + kind + "l.png");
				for (int j = 0; j < 5; ++j) {
					fishFrames[j + 10 + 15 * kind] = Image.createImage(
							enemyLargeSheet, j * 24, 0, 24, 20, 0);
				}
			}

			scoreSheet = Image.createImage("/score.png");
			// Thirteen 6x7 frames. drawDigits adds 3 to a digit value, so digits 0-9 use frames
			// 3-12.
			for (int j = 0; j < 13; ++j) {
				digitFrames[j] = Image.createImage(scoreSheet, j * 6, 0, 6, 7,
						0);
			}
			// Frames 0 and 1 draw clam items of type 20 and 21. Frames 2 and 3 draw the clam in
			// its modes.
			powerFrames[0] = Image.createImage("/p0.png");
			powerFrames[1] = Image.createImage("/p1.png");
			powerFrames[2] = Image.createImage("/p2.png");
			powerFrames[3] = Image.createImage("/p3.png");

			upImage = Image.createImage("/up.png");

			// 加载气泡图片
			if (bubbleImage == null)
				bubbleImage = Image.createImage("/qipao.png");

			backImage = Image.createImage("/back.png");

			yummyImage = Image.createImage("/yummy.png");

			// bonusFrames[i] draws bonus sprite type 22 + i.
			for (int i = 0; i < bonusFrames.length; ++i) {
				bonusFrames[i] = Image.createImage("/bounus" + i + ".png");
			}

			growImage = Image.createImage("/chengzhang.png");

			sharkSheet = Image.createImage("/shayu.png");
			// Four 90x32 frames, chosen by facing * 2 plus a two-step animation.
			for (int i = 0; i < sharkFrames.length; ++i) {
				sharkFrames[i] = Image.createImage(sharkSheet, i * 90, 0, 90,
						32, 0);
			}
			numberSheet = Image.createImage("/shuzi.png");
			timesImage = Image.createImage("/chenghao.png");
			headerImage = Image.createImage("/dg.png");
			levelNumberImage = Image.createImage("/ji.png");

			jellyfishImage = Image.createImage("/shuimu.png");
			menuBar = Image.createImage("/caidan.png");
			sinlanImage = Image.createImage("/sinlan.png");
			dizzyImage = Image.createImage("/xuanyun.png");
			arrowImage = Image.createImage("/jiantou.png");
			perfectImage = Image.createImage("/perfect.png");
			sorryImage = Image.createImage("/sorry.png");
			deadImage = Image.createImage("/dead.png");
			stopImage = Image.createImage("/stop.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		thread = new Thread(this);

		thread.start();
	}

	public static int menuSelection;

	/**
	 * Used by New Game and Load Game. Sprites are cleared before placePlayer, so the player takes
	 * the first slot. levelBackground is nulled so that drawBackground loads the image for the
	 * current level.
	 */
	private void resetLevel() {
		// reset level state
		clearSprites();
		multiplier = 2;
		lives = 2;
		blinkTimer = 50;
		yummyTimer = 50;
		points = 0;
		// spawn player sprite and fish
		placePlayer();
		spawnWave();

		smallEaten = 0;
		mediumEaten = 0;
		largeEaten = 0;
		smallPending = 0;
		mediumPending = 0;
		largePending = 0;

		freezeTimer = 0;
		speedTimer = 0;
		doublePointsTimer = 0;
		sharkCooldown = 0;
		levelEndTimer = 0;
		respawnTimer = 0;
		gameOverTimer = 0;

		growth = 0;
		mapOffsetX = 0;
		mapOffsetY = 0;
		levelBackground = null;
	}

	/**
	 * Only marks slots free. `player` still refers to its old slot until placePlayer assigns a new
	 * one.
	 */
	private void clearSprites() {
		for (int i = 0; i < sprites.length; ++i) {
			sprites[i].type = 0;
		}
	}

	/**
	 * Record layout: boolean, points, level and player group, written as record 1. It is updated
	 * when any record exists and added otherwise. It is called after level++ and startLevel, so
	 * the saved level is the one about to start. Any failure prints a message and is otherwise
	 * ignored.
	 */
	public void saveRecord() {
		try {
			RecordStore m_RecordStore = RecordStore.openRecordStore("dycxj",
					true);

			ByteArrayOutputStream byteoutputStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(
					byteoutputStream);
			outputStream.writeBoolean(firstRun);
			outputStream.writeInt(points);
			outputStream.writeInt(level);
			outputStream.writeInt(player.group);
			byte[] record = byteoutputStream.toByteArray();
			if (m_RecordStore.getNumRecords() > 0) {
				m_RecordStore.setRecord(1, record, 0, record.length);
			} else {
				m_RecordStore.addRecord(record, 0, record.length);
			}
			byteoutputStream.close();
			m_RecordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't save Role RMS");
		}
	}

	/**
	 * Reads fields in the order saveRecord writes them, but stores the points into `score`. When
	 * `player` is still null, the group int is left unread. An empty or new store leaves every
	 * field unchanged.
	 */
	public void loadRecord() {
		try {
			RecordStore m_RecordStore = RecordStore.openRecordStore("dycxj",
					true);
			if (m_RecordStore.getNumRecords() > 0) {
				ByteArrayInputStream byteinputStream = new ByteArrayInputStream(
						m_RecordStore.getRecord(1));
				DataInputStream inputStream = new DataInputStream(
						byteinputStream);
				firstRun = inputStream.readBoolean();
				score = inputStream.readInt();
				level = inputStream.readInt();
				if (player != null)
					player.group = inputStream.readInt();
				inputStream.close();
				byteinputStream.close();
			}
			m_RecordStore.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Can't load Role RMS");
		}
	}

	/**
	 * Returns null when the image cannot be created, so callers that draw it must cope with null.
	 */
	public Image loadImage(String url) {
		Image image = null;

		try {

			image = Image.createImage(url);
		} catch (Exception e) {
			System.out.println("加图片出错！");
		}
		return image;

	}

	/**
	 * Screens are chosen by `state`. States 0 and 2 draw the play field, HUD and overlays; every
	 * other value draws a full-screen menu or message. paintDone is set last, to release run().
	 */
	protected void paint(Graphics g) {
		System.out.println(state);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		if (state == GAME_MAIN_LEVEL) {
			// 关卡开始前的画面
			drawLevelIntro(g);
		} else if (state == 122) {
			drawOpenLinkConfirm(g);
		} else if (state == 88) {
			drawResumeScreen(g);
		} else if (state == GAME_FINISH_LEVEL) {
			drawScoreScreen(g);
		} else if (state == 112) {
			// Display exit confirmation.
			drawExitConfirm(g);
		} else if (state == 113) {
			drawMoreGames(g);
		} else if (state == 114) {

			// The pause menu's arrows blink: overlayTick counts 1 to 4, and 5 wraps to 0. The
			// arrows are drawn only on the tick it equals 2, which is one frame in five.
			overlayTick++;
			g.setFont(bigFont);
			g.setColor(0x00000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);
			// All three labels are the same width, so one width centres each of them.
			g.drawString("继续游戏", (screenWidth - bigFont.stringWidth("游戏帮助")) >> 1,
					screenHeight / 3, Graphics.TOP | Graphics.LEFT);
			g.drawString("游戏帮助", (screenWidth - bigFont.stringWidth("游戏帮助")) >> 1,
					(screenHeight / 3 + 40), Graphics.TOP | Graphics.LEFT);
			// 回到主菜单
			g.drawString("回主菜单", (screenWidth - bigFont.stringWidth("游戏帮助")) >> 1,
					(screenHeight / 3 + 80), Graphics.TOP | Graphics.LEFT);
			if (overlayTick > 4) {
				overlayTick = 0;
			}
			// 选择时，出现左箭头，右箭头的闪烁效果
			if (overlayTick == 2) {
				g.drawString("<--",
						((screenWidth - bigFont.stringWidth("游戏帮助")) >> 1) - 25,
						(screenHeight / 3 + overlayIndex * 40),
						Graphics.TOP | Graphics.LEFT);
				g.drawString("-->", ((screenWidth - bigFont.stringWidth("游戏帮助"))
						>> 1)
						+ bigFont.stringWidth("游戏帮助") + 5, (screenHeight / 3
						+ overlayIndex * 40), Graphics.TOP | Graphics.LEFT);
			}
			if (hasBottomBar) {
				g.drawString("确定", 0, screenHeight - bigFont.getHeight()
						- bottomBar.getHeight() - 3, Graphics.TOP
						| Graphics.LEFT);
			} else {
				g.drawString("确定", 0, screenHeight - bigFont.getHeight() - 3,
						Graphics.TOP | Graphics.LEFT);
			}
		} else if (state == 115) {
			g.setFont(bigFont);

			g.setColor(0x00000000);
			g.fillRect(0, 0, screenWidth, screenHeight);
			g.setColor(0xffffff);
			g.drawString("确定返回主菜单", screenWidth >> 1, screenHeight >> 1,
					Graphics.HCENTER | Graphics.TOP);

			g.drawString("是", 0, 310 - bigFont.getHeight() - 2, Graphics.TOP
					| Graphics.LEFT);
			g.drawString("否", screenWidth - bigFont.stringWidth("否") - 1, 310
					- bigFont.getHeight() - 2, Graphics.TOP | Graphics.LEFT);

		} else if (state == GAME_LOAD) {// 加载画面
			drawLoading(g);
		} else if (state != 0 && state != 2) {
			if (state == 4) {// 标题画面
				g.setColor(255, 255, 255);
				g.fillRect(0, 0, screenWidth, screenHeight);
				drawTitle(g);
				drawMenuItems(g);

			} else if (state == 6) {// 游戏帮助
				drawHelp(g);
			} else if (state == 5) {// 关于游戏
				drawAbout(g);
			} else if (state == 7) {
				drawWin(g);
			} else if (state == exitState) {
				drawMain(g);
			}
		} else {// 游戏中的画面
			// World coordinates are shifted up 64 px, so the play area from y = 64 to screenHeight
			// appears on screen from 0 to 256. drawHud then moves the origin to screen y 256,
			// which puts the 64 px HUD at the bottom.
			g.translate(0, -64);
			drawBackground(g);
			drawSprites(g);
			drawHud(g);
			drawLives(g);

			// After drawHud added screenHeight, the net shift is -64 again. The overlays, such as
			// the death mark at deadX and deadY, are therefore placed in world coordinates.
			g.translate(0, -screenHeight);
			if (state == 2)
				drawPerfect(g);
			if (paused) {
				drawStop(g);
			}
			if (respawnTimer > 0) {
				drawDead(g);
			}
			if (gameOverTimer > 0) {
				drawSorry(g);
			}

		}
		// Skipped on the play and loading screens, which fill the whole height.
		if (state != GAME_LOAD && state != 0 && state != 2 && hasBottomBar) {
			g.drawImage(bottomBar, 0, screenHeight - bottomBar.getHeight(), 0);
		}
		paintDone = 1;
	}

	/**
	 * The banner is centred by its own width. logoY stays 0.
	 */
	private void drawTitle(Graphics g) {

		g.drawImage(titleBanner, (screenWidth - titleBanner.getWidth()) / 2,
				logoY, Graphics.TOP | Graphics.LEFT);

	}

	/** Draw the main menu items */
	private void drawMenuItems(Graphics g) {

		if (!menuFromGame) {

			if (compactMenu) {
				g.setClip(0, menuY + menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + menuOffsetY,
						Graphics.HCENTER | Graphics.TOP);
				g.setClip(0, menuY + 18 + menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY - 75 + menuOffsetY
						+ 18 - 16, Graphics.HCENTER | Graphics.TOP);
				g.setClip(0, menuY + 36 + menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + 36 + menuOffsetY
						- 26, Graphics.HCENTER | Graphics.TOP);
				g.setClip(0, menuY + 54 + menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + 54 + menuOffsetY
						- 39, Graphics.HCENTER | Graphics.TOP);
				if (!musicPlaying) {
					g.setClip(0, menuY + 72 + menuOffsetY, screenWidth, 13);
					g.drawImage(menuBar, screenWidth / 2, menuY + 72
							+ menuOffsetY - 42 + menuShift + 3,
							Graphics.HCENTER | Graphics.TOP);
				} else {
					g.setClip(0, menuY + 72 + menuOffsetY, screenWidth, 13);
					g.drawImage(menuBar, screenWidth / 2, menuY + 25
							+ menuOffsetY + menuShift - 5,
							Graphics.HCENTER | Graphics.TOP);
				}

				g.setClip(0, menuY + 90 + menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + 35 - 13 + menuOffsetY
						+ menuShift + 3, Graphics.HCENTER | Graphics.TOP);
				g.setClip(0, 0, screenWidth, screenHeight);
			} else {
				// menuOffsetY is -60 with a bottom bar, -20 in portrait, and otherwise keeps its
				// starting -40.
				if (hasBottomBar)
					menuOffsetY = -60;
				if (portrait) {
					menuOffsetY = -20;
				}
				g.setClip(0, menuY + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + this.menuOffsetY,
						Graphics.HCENTER | Graphics.TOP);
				g.setClip(0, menuY + 18 + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY - 60 - 13
						+ this.menuOffsetY, Graphics.HCENTER | Graphics.TOP);
				g.setClip(0, menuY + 36 + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + 10
						+ this.menuOffsetY + 13, Graphics.HCENTER
						| Graphics.TOP);
				g.setClip(0, menuY + 54 + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + 15
						+ this.menuOffsetY + 13, Graphics.HCENTER
						| Graphics.TOP);
				g.setClip(0, menuY + 72 + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + 20
						+ this.menuOffsetY + 13, Graphics.HCENTER
						| Graphics.TOP);
				if (!musicPlaying) {
					g.setClip(0, menuY + 90 + this.menuOffsetY, screenWidth, 13);
					g.drawImage(menuBar, screenWidth / 2, menuY + 25
							+ this.menuOffsetY + 13, Graphics.HCENTER
							| Graphics.TOP);
				} else {
					g.setClip(0, menuY + 90 + this.menuOffsetY, screenWidth, 13);
					g.drawImage(menuBar, screenWidth / 2, menuY + 25 - 13
							+ this.menuOffsetY + 13, Graphics.HCENTER
							| Graphics.TOP);
				}

				g.setClip(0, menuY + 108 + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + 30 - 13
						+ this.menuOffsetY + 13, Graphics.HCENTER
						| Graphics.TOP);
				g.setClip(0, 0, screenWidth, screenHeight);

			}

		} else {
			// Menus reached from a game use the same label strips as the title menu.
			if (compactMenu) {

				if (compactMenu) {
					g.setClip(0, menuY + menuOffsetY, screenWidth, 13);
					g.drawImage(menuBar, screenWidth / 2, menuY + menuOffsetY,
							Graphics.HCENTER | Graphics.TOP);
					g.setClip(0, menuY + 18 + menuOffsetY, screenWidth, 13);
					g.drawImage(menuBar, screenWidth / 2, menuY - 75
							+ menuOffsetY + 18 - 16, Graphics.HCENTER
							| Graphics.TOP);
					g.setClip(0, menuY + 36 + menuOffsetY, screenWidth, 13);
					g.drawImage(menuBar, screenWidth / 2, menuY + 36
							+ menuOffsetY - 26, Graphics.HCENTER | Graphics.TOP);
					g.setClip(0, menuY + 54 + menuOffsetY, screenWidth, 13);
					g.drawImage(menuBar, screenWidth / 2, menuY + 54
							+ menuOffsetY - 39, Graphics.HCENTER | Graphics.TOP);
					if (!musicPlaying) {
						g.setClip(0, menuY + 72 + menuOffsetY, screenWidth, 13);
						g.drawImage(menuBar, screenWidth / 2, menuY + 72
								+ menuOffsetY - 42 + menuShift + 3,
								Graphics.HCENTER | Graphics.TOP);
					} else {
						g.setClip(0, menuY + 72 + menuOffsetY, screenWidth, 13);
						g.drawImage(menuBar, screenWidth / 2, menuY + 25
								+ menuOffsetY + menuShift - 5,
								Graphics.HCENTER | Graphics.TOP);
					}

					g.setClip(0, menuY + 90 + menuOffsetY, screenWidth, 13);
					g.drawImage(menuBar, screenWidth / 2, menuY + 35 - 13
							+ menuOffsetY + menuShift + 3,
							Graphics.HCENTER | Graphics.TOP);
					g.setClip(0, 0, screenWidth, screenHeight);
				}
			} else {
				g.setClip(0, menuY + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + this.menuOffsetY,
						Graphics.HCENTER | Graphics.TOP);
				g.setClip(0, menuY + 18 + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY - 60 - 13
						+ this.menuOffsetY, Graphics.HCENTER | Graphics.TOP);
				g.setClip(0, menuY + 36 + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + 10
						+ this.menuOffsetY + 13, Graphics.HCENTER
						| Graphics.TOP);
				g.setClip(0, menuY + 54 + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + 15
						+ this.menuOffsetY + 13, Graphics.HCENTER
						| Graphics.TOP);
				g.setClip(0, menuY + 72 + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + 20
						+ this.menuOffsetY + 13, Graphics.HCENTER
						| Graphics.TOP);
				if (!musicPlaying) {
					g.setClip(0, menuY + 90 + this.menuOffsetY, screenWidth, 13);
					g.drawImage(menuBar, screenWidth / 2, menuY + 25
							+ this.menuOffsetY + 13, Graphics.HCENTER
							| Graphics.TOP);
				} else {
					g.setClip(0, menuY + 90 + this.menuOffsetY, screenWidth, 13);
					g.drawImage(menuBar, screenWidth / 2, menuY + 25 - 13
							+ this.menuOffsetY + 13, Graphics.HCENTER
							| Graphics.TOP);
				}

				g.setClip(0, menuY + 108 + this.menuOffsetY, screenWidth, 13);
				g.drawImage(menuBar, screenWidth / 2, menuY + 30 - 13
						+ this.menuOffsetY + 13, Graphics.HCENTER
						| Graphics.TOP);
				g.setClip(0, 0, screenWidth, screenHeight);

			}
		}

		// 移动菜单的箭头
		g.drawImage(arrowImage,
				screenWidth / 2
						+ 2 * (frameTick % 8 / 4) + menuBar.getWidth() / 2 + 10,
				menuY + menuSelection * 18 + 2 + menuOffsetY, Graphics.HCENTER
						| Graphics.TOP);
		// The arrows sit at row y = menuY + menuSelection * 18 + 2 + menuOffsetY. 2 * (frameTick %
		// 8 / 4) alternates between 0 and 2 every four ticks, so both arrows move outward and
		// back. The left arrow is drawn with transform 2, the platform's horizontal mirror.
		g.drawRegion(arrowImage, 0, 0, arrowImage.getWidth(), arrowImage
				.getHeight(), 2, screenWidth / 2 - 10 - menuBar.getWidth() / 2
				- 2 * (frameTick % 8 / 4), menuY + menuSelection * 18 + 2
				+ menuOffsetY, Graphics.HCENTER | Graphics.TOP);

	}

	/** Draw the help screen */
	private void drawHelp(Graphics g) {

		// Rows are lineSpacing (22) px apart, starting one row down. The page marks are drawn
		// above the 310 baseline, or above the bottom bar when there is one.
		int row, line;
		g.setColor(0x001175AB);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0x00FFFFFF);
		g.setFont(bigFont);
		if (helpPage == 0) {
			// Page 0 shows `helpLines` 0-8, and page 1 shows entries from 9 on.
			for (row = 1, line = 0; row <= 9; ++row, ++line) {
				drawCentered(g, helpLines[line], lineSpacing * row);

			}
		} else if (helpPage == 1) {
			for (row = 1, line = 9; line < helpLines.length; ++row, ++line) {
				drawCentered(g, helpLines[line], lineSpacing * row);
			}
		}
		if (hasBottomBar) {
			if (helpPage == 0) {
				g.drawString("-->", screenWidth / 2 + 20, screenHeight
						- bottomBar.getHeight() - 25, Graphics.TOP
						| Graphics.LEFT);
			} else if (helpPage == 1) {
				g.drawString("<--", screenWidth / 2 - 20, screenHeight
						- bottomBar.getHeight() - 25, Graphics.TOP
						| Graphics.LEFT);
			}
			g.drawImage(breakImage, screenWidth - breakImage.getWidth() - 5,
					screenHeight - bottomBar.getHeight()
							- breakImage.getHeight() - 5, 0);
		} else {
			if (helpPage == 0) {
				g.drawString("-->", screenWidth / 2 + 20, 310 - bigFont.getHeight()-4, Graphics.TOP | Graphics.LEFT);
			} else if (helpPage==1) {
				g.drawString("<--", screenWidth / 2 - 20, 310 - bigFont.getHeight()-4, Graphics.TOP | Graphics.LEFT);
			}
			g.drawImage(breakImage, screenWidth - breakImage.getWidth() - 5,
					screenHeight - breakImage.getHeight()
							- 5, 0);
		}

	}

	/**
	 * draw the about content
	 * 
	 * @param g
	 */
	private void drawAbout(Graphics g) {
		// Loaded lazily because leaving the level intro or the tally sets backImage to null.
		try {
			if (backImage == null) {
				backImage = Image.createImage("/back.png");
			}
		} catch (Exception e) {
		}

		g.setColor(0x001175AB);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(backImage, 0, 0, 0);

		g.setColor(0x00FFFFFF);

		// Rows 3 to 10 map to the 8 aboutLines, at y = 22 * row - 30. The first line is at 36 and
		// the last at 190.
		for (int row = 3, line = 0; row <= 10; ++row, ++line) {
			drawCentered(g, aboutLines[line], lineSpacing * row- 30);
		}
		if (hasBottomBar)
			g.drawImage(breakImage, screenWidth - breakImage.getWidth() - 5,
					screenHeight - bottomBar.getHeight()
							- breakImage.getHeight() - 5, 0);
		else {
			g.drawImage(breakImage, screenWidth - breakImage.getWidth() - 5,
					screenHeight - breakImage.getHeight() - 5, 0);
		}

	}

	/**
	 * draw the level start screen
	 * 
	 * @param g
	 */
	private void drawLevelIntro(Graphics g) {
		try {
			if (backImage == null) {
				backImage = Image.createImage("/back.png");
			}
		} catch (Exception e) {
		}

		g.setColor(0x001175AB);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(backImage, 0, 0, 0);

		g.setColor(0x00FFFFFF);

		g.drawImage(headerImage, screenWidth / 2, 15, Graphics.HCENTER
				| Graphics.TOP);
		// 绘制游戏的关卡
		g.setClip(screenWidth / 2 - levelNumberImage.getWidth() / 18, 15,
				levelNumberImage.getWidth() / 9, levelNumberImage.getHeight());
		// levelNumberImage holds 9 equal columns, one per level. The clip is one column wide and
		// centred, and the image moves left (level - 1) columns. With a 90 px image at level 3,
		// the clip starts at 115 and is 10 wide, and the image is drawn at 95, so columns 20-29
		// show.
		g.drawImage(levelNumberImage, screenWidth / 2 - levelNumberImage.getWidth() / 18
				- (level - 1) * levelNumberImage.getWidth() / 9, 15, 0);
		g.setClip(0, 0, screenWidth, screenHeight);

		try {
			if (sayImage == null) {
				// Loaded per level while null. Leaving the intro sets it to null, so the next
				// level loads its own image.
				sayImage = Image.createImage("/say" + level + ".png");
			}
		} catch (Exception e) {
		}

		g.drawImage(sayImage, screenWidth / 2 - sayImage.getWidth() / 2,
				screenHeight / 2 - sayImage.getHeight() / 2, 0);
		if (hasBottomBar) {
			g.drawImage(okImage, 5, screenHeight - bottomBar.getHeight()
					- okImage.getHeight() - 5, 0);
		} else {
			g.drawImage(okImage, 5, screenHeight - okImage.getHeight() - 5, 0);

		}

	}

	private void drawWin(Graphics g) {
		g.setColor(0x001175AB);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(backImage, 0, 0, 0);

		g.setColor(0x00FFFFFF);
		g.drawString("恭喜你完成游戏", screenWidth / 2, screenHeight / 2 - 8, Graphics.HCENTER|Graphics.TOP);

	}

	/**
	 * draw the loading screen
	 * 
	 * @param g
	 */
	private void drawLoading(Graphics g) {

		try {
			if (loadBackground == null) {

				loadBackground = Image.createImage("/loadbg.png");
			}
			if (bigBallImage == null) {
				bigBallImage = Image.createImage("/BallBig.png");
			}
			if (smallBallImage == null) {
				smallBallImage = Image.createImage("/ballSmall.png");
			}
		} catch (Exception e) {
			System.out.println(e);
		}

		g.setColor(0x00FFFFFF);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(loadBackground, 0, 0, 0);
		if (portrait) {
			// The clip width is loadProgress, so the bar is revealed 1 px per tick as updateGame
			// advances it.
			g.setClip(87, 201, loadProgress, loadBar.getHeight());
			g.drawImage(loadBar, 87, 201, 0);
		} else {
			g.setClip(68, 271, loadProgress, loadBar.getHeight());
			g.drawImage(loadBar, 68, 271, 0);
		}
		g.setClip(0, 0, screenWidth, screenHeight);

		// The markers add up, one per level reached. Every third level from level 1 uses the big
		// ball.
		for (int i = 0; i <= level - 1; ++i) {
			if (i % 3 == 0) {
				g.drawImage(bigBallImage, ballXs[i], ballYs[i], 0);
			} else {
				g.drawImage(smallBallImage, ballXs[i], ballYs[i], 0);
			}
		}
	}

	/**
	 * draw the level finish screen
	 * 
	 * @param g
	 */
	private void drawScoreScreen(Graphics g) {
		try {
			if (backImage == null) {
				backImage = Image.createImage("/back.png");
			}
		} catch (Exception e) {
		}

		g.setColor(0x001175AB);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(backImage, 0, 0, 0);
		g.setColor(0x00FFFFFF);
		g.drawImage(headerImage, screenWidth / 2, 15, Graphics.HCENTER
				| Graphics.TOP);
		g.setClip(screenWidth / 2 - levelNumberImage.getWidth() / 18, 15,
				levelNumberImage.getWidth() / 9, levelNumberImage.getHeight());
		g.drawImage(levelNumberImage, screenWidth / 2 - levelNumberImage.getWidth() / 18
				- (level - 1) * levelNumberImage.getWidth() / 9, 15, 0);
		g.setClip(0, 0, screenWidth, screenHeight);

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
				Font.SIZE_SMALL));
		// The first frame of each kind's small, medium and large sheet shows which fish the count
		// on that row refers to.
		g.drawImage(fishFrames[(this.smallFishTypes[level - 1] - 2) * 15], 90
				+ xOffset, 120, 0);
		g.drawImage(fishFrames[(this.mediumFishTypes[level - 1] - 2) * 15 + 5], 90
				+ xOffset, 140, 0);
		g.drawImage(fishFrames[(this.largeFishTypes[level - 1] - 2) * 15 + 10],
				90
						+ xOffset, 160, 0);

		g.drawImage(timesImage, 115 + xOffset, 120, 0);
		g.drawImage(timesImage, 115 + xOffset, 140, 0);
		g.drawImage(timesImage, 115 + xOffset, 160, 0);

		g.setClip(135 + xOffset, 120, 10, 17);
		// Shows eaten minus pending, so each number counts up as updateGame lowers the pending
		// value. The tens digit is drawn at 135 and the units at 145. For 23, numberSheet is drawn
		// at 115 and at 115 again, which reveals the 2 and the 3 columns. Only values from 0 to 99
		// map to sheet columns.
		g.drawImage(numberSheet, 135 - 10 * ((smallEaten - smallPending) / 10)
				+ xOffset, 120, 0);
		g.setClip(145 + xOffset, 120, 10, 17);
		g.drawImage(numberSheet, 145 - 10 * ((smallEaten - smallPending) % 10)
				+ xOffset, 120, 0);

		g.setClip(135 + xOffset, 140, 10, 17);
		g.drawImage(numberSheet, 135 - 10 * ((mediumEaten - mediumPending) / 10)
				+ xOffset, 140, 0);
		g.setClip(145 + xOffset, 140, 10, 17);
		g.drawImage(numberSheet, 145 - 10 * ((mediumEaten - mediumPending) % 10)
				+ xOffset, 140, 0);

		g.setClip(135 + xOffset, 160, 10, 17);
		g.drawImage(numberSheet, 135 - 10 * ((largeEaten - largePending) / 10)
				+ xOffset, 160, 0);
		g.setClip(145 + xOffset, 160, 10, 17);
		g.drawImage(numberSheet, 145 - 10 * ((largeEaten - largePending) % 10)
				+ xOffset, 160, 0);

		g.setClip(0, 0, screenWidth, screenHeight);
		if (hasBottomBar) {
			g.drawImage(okImage, 5, screenHeight - bottomBar.getHeight()
					- okImage.getHeight() - 5, 0);
		} else {
			g.drawImage(okImage, 5, screenHeight - okImage.getHeight() - 5, 0);

		}

	}

	/**
	 * draw background images
	 * 
	 * @param g
	 */
	private void drawBackground(Graphics g) {

		try {
			// Levels 1-3 use bg0, 4-6 bg1 and 7-9 bg2. The loaded image stays cached until
			// levelBackground is set to null on reset or when a level is cleared.
			if ((level - 1) / 3 == 0 && levelBackground == null) {
				levelBackground = Image.createImage("/bg0.png");
			}

			else if ((level - 1) / 3 == 1 && levelBackground == null) {
				levelBackground = Image.createImage("/bg1.png");
			} else if ((level - 1) / 3 == 2 && levelBackground == null) {
				levelBackground = Image.createImage("/bg2.png");
			}
		} catch (IOException e) {
			System.out.println(e);
		}

		g.drawImage(levelBackground, -20, 0, 0);
	}

	/**
	 * draw sprites
	 * 
	 * @param g
	 */
	private void drawSprites(Graphics g) {
		// 按y坐标从上到下绘制
		for (int y = 0; y < screenHeight; ++y) {
			for (int i = 0; i < sprites.length; ++i) {
				if (sprites[i].type != 0 && sprites[i].y == y) {
					if (sprites[i].type == 1) {
						// The player is hidden while respawning and during game over. drawDead and
						// drawSorry show instead.
						if (respawnTimer <= 0 && gameOverTimer <= 0) {
							// For 50 ticks after a level start or a growth step, shows the yummy
							// bubble with an icon of the fish kind matching the player's size
							// group.
							if (yummyTimer > 0) {

								g.drawImage(yummyImage, player.x
										+ player.width, player.y
										- yummyImage.getHeight(), 0);
								if (player.group == 0)
									g.drawImage(fishFrames[(smallFishTypes[level - 1] - 2) * 15], player.x
											+ player.width + 10, player.y
											- yummyImage.getHeight() + 10, 0);
								else if (player.group == 1)
									g.drawImage(fishFrames[(mediumFishTypes[level - 1] - 2) * 15], player.x
											+ player.width + 10, player.y
											- yummyImage.getHeight() + 10, 0);
								else if (player.group == 2)
									g.drawImage(fishFrames[(largeFishTypes[level - 1] - 2) * 15], player.x
											+ player.width + 10, player.y
											- yummyImage.getHeight() + 10, 0);
							}
							// blinkTimer % 6 / 3 is 0 for three ticks and 1 for three, so the
							// player flickers while blinkTimer is positive. With blinkTimer 50 (50
							// % 6 = 2) the player is hidden; at 47 (47 % 6 = 5) it is drawn.
							if (blinkTimer <= 0 || blinkTimer % 6 / 3 != 0) {
								if (player.mode == 0) {// 正常游动
									if (player.facing == 0) {
										g.drawImage(
												playerFrames[(player.group
														* 11)
														+ frameTick % 9 / 3],
												player.x, player.y, 0);
									} else {
										g.drawImage(
												playerFrames[(player.group
														* 11) + 3
														+ frameTick % 9 / 3],
												player.x, player.y, 0);
									}
								} else if (player.mode == 1) {
									// 转身
									if (player.timer <= 6 && player.timer >= 3) {
										g.drawImage(
												playerFrames[(player.group * 11) + 6],
												player.x, player.y, 0);
									} else if (player.facing == 0) {
										g.drawImage(
												playerFrames[(player.group * 11)
														+ frameTick % 9 / 3],
												player.x, player.y, 0);
									} else {
										g.drawImage(
												playerFrames[(player.group * 11)
														+ 3 + frameTick % 9 / 3],
												player.x, player.y, 0);
									}
								} else if (player.mode == 13) {// 吃到食物时的动画
									// Eating picks frames 7-8 when facing 0 and 9-10 when facing
									// 1, alternating every three ticks of player.timer.
									g
											.drawImage(
													playerFrames[(player.group * 11)
															+ 7
															+ player.facing
															* 2
															+ player.timer % 6
															/ 3],
													player.x, player.y, 0);
								} else if (player.mode == 15) {// 被水母电晕
									// While stunned, the player holds its first swim frame for its
									// facing. A 12x6 clip over dizzyImage alternates between two
									// star frames.
									g.drawImage(playerFrames[(player.group * 11)
											+ player.facing * 3], player.x,
											player.y, 0);
									g.setClip(sprites[i].x + sprites[i].width
											/ 2 - 6, sprites[i].y - 6, 12, 6);
									g.drawImage(dizzyImage, sprites[i].x
											+ sprites[i].width / 2 - 6 - 12
											* (frameTick % 6 / 3),
											sprites[i].y - 6, 0);
									g.setClip(0, 0, screenWidth, screenHeight);
								}
							}
						}
					} else if (sprites[i].type > 1) {
						// Modes 0, 2, 3 and 4 all use the two-frame swim for the fish's facing.
						// Other modes, for fish types 2-12, are drawn only in mode 1.
						if (sprites[i].type >= 2 && sprites[i].type <= 12) {// 敌鱼
							if (sprites[i].mode == 3 || sprites[i].mode == 4
									|| sprites[i].mode == 2
									|| sprites[i].mode == 0) {
								if (sprites[i].facing == 0) {
									g.drawImage(
											fishFrames[(sprites[i].type - 2)
													* 15
													+ sprites[i].group * 5
													+ frameTick % 6 / 3],
											sprites[i].x, sprites[i].y, 0);
								}
								else {
									g.drawImage(
											fishFrames[(sprites[i].type - 2)
													* 15
													+ sprites[i].group * 5 + 2
													+ frameTick % 6 / 3],
											sprites[i].x, sprites[i].y, 0);
								}
							} else if (sprites[i].mode == 1) {// 转身
								if (sprites[i].timer <= 6
										&& sprites[i].timer >= 3) {
									g
											.drawImage(
													fishFrames[(sprites[i].type - 2)
															* 15
															+ sprites[i].group
															* 5 + 4],
													sprites[i].x, sprites[i].y,
													0);
								} else if (sprites[i].facing == 0) {
									g.drawImage(fishFrames[(sprites[i].type - 2) * 15
											+ sprites[i].group * 5+ frameTick % 6 / 3],
											sprites[i].x, sprites[i].y, 0);

								} else {
									g.drawImage(fishFrames[(sprites[i].type - 2) * 15
											+ sprites[i].group * 5 + 2+ frameTick % 6 / 3],
											sprites[i].x, sprites[i].y, 0);
								}
							}
						} else if (sprites[i].type == 9999) {
							// Score popups draw lowImage only when their value is under 100.
							if (sprites[i].value / 100 == 0) {
								g.drawImage(lowImage, sprites[i].x, sprites[i].y, 0);

							}
						} else if (sprites[i].type == 9998) {
							// Mode 6 shows powerFrames[3] and mode 8 powerFrames[2]. Mode 7 starts
							// with frame 3 and switches to frame 2 once the timer falls to 5.
							if (sprites[i].mode == 6) {
								g.drawImage(powerFrames[3], sprites[i].x, sprites[i].y, 0);
							}
							else if (sprites[i].mode == 8) {
								g.drawImage(powerFrames[2], sprites[i].x, sprites[i].y, 0);
							}
							 else if (sprites[i].mode == 7) {
								if (sprites[i].timer > 5)
									{
									g.drawImage(powerFrames[3], sprites[i].x, sprites[i].y, 0);
									}
								else
									{
									g.drawImage(powerFrames[2], sprites[i].x, sprites[i].y, 0);
									}
							}
						} else if ((sprites[i].type == 9996)
								|| (sprites[i].type == 9997)) {
							// The 10x10 clip keeps only that corner of bubbleImage. Both bubble
							// types draw the same image.
							g.setClip(sprites[i].x, sprites[i].y, 10, 10);
							g.drawImage(bubbleImage, sprites[i].x, sprites[i].y, 0);
							g.setClip(0, 0, screenWidth, screenHeight);
						} else if (sprites[i].type == 22) {
							g.drawImage(bonusFrames[0], sprites[i].x, sprites[i].y, 0);
						} else if (sprites[i].type == 24) {
							g.drawImage(bonusFrames[2], sprites[i].x, sprites[i].y, 0);
						} else if (sprites[i].type == 23) {
							g.drawImage(bonusFrames[1], sprites[i].x, sprites[i].y, 0);

						} else if (sprites[i].type == 25) {
							g.drawImage(bonusFrames[3], sprites[i].x, sprites[i].y, 0);

						} else if (sprites[i].type == 26) {
							g.drawImage(bonusFrames[4], sprites[i].x, sprites[i].y, 0);

						} else if (sprites[i].type == 9995) {// 水母

							// `jellyfishImage` is a strip of five 28 px frames. The sprite timer
							// picks the frame, shifting the strip left 28 px per step.
							g.setClip(sprites[i].x, sprites[i].y, 28, 35);
							if (sprites[i].timer > 18) {
								g.drawImage(jellyfishImage, sprites[i].x, sprites[i].y, 0);
							} else if (sprites[i].timer > 16) {
								g.drawImage(jellyfishImage, sprites[i].x - 28, sprites[i].y, 0);
							} else if (sprites[i].timer > 14) {
								g.drawImage(jellyfishImage, sprites[i].x - 56, sprites[i].y, 0);
							} else if (sprites[i].timer > 7) {
								g.drawImage(jellyfishImage, sprites[i].x - 84, sprites[i].y, 0);
							} else {
								g.drawImage(jellyfishImage, sprites[i].x - 112, sprites[i].y, 0);
							}
							g.setClip(0, 0, screenWidth, screenHeight);
						} else if ((sprites[i].type == 21)
								|| (sprites[i].type == 20)) {
							// Type 21 is the growth item and type 20 the points item. Both come
							// from spawnClamItem.
							if (sprites[i].type == 21) {
								g.drawImage(powerFrames[1], sprites[i].x, sprites[i].y, 0);
							 }
							else {
									g.drawImage(powerFrames[0], sprites[i].x, sprites[i].y, 0);
								}
						} else if (sprites[i].type == 27) {
							// Frame index is facing * 2 plus frameTick % 6 / 3.
							g.drawImage(sharkFrames[sprites[i].facing * 2
									+ frameTick % 6 / 3], sprites[i].x,
									sprites[i].y, 0);
						}
					}
				}// end sprites[i].type != 0
			}// end for int i = 0 ...
		}
	}

	/**
	 * draw hud image
	 * 
	 * @param g
	 */
	private void drawHud(Graphics g) {
		// Moves the origin to the bottom strip. paint() undoes the move afterwards.
		g.translate(0, screenHeight);
		drawHudBar(g);
		drawDigits(g);
		drawProgressBar(g);
		drawFishIcons(g);
		drawPowerUps(g);
	}

	private void drawHudBar(Graphics g) {
		g.setColor(0x00C2A6FC);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.fillRect(0, 0, screenWidth, 64);
		g.drawImage(upImage, 0, 0, 0);
		g.drawImage(caiImage, 0, upImage.getHeight() - caiImage.getHeight(), 0);
		// The top-right corner shows the pause icon while playing and the continue icon while
		// paused, matching the right soft key.
		if (!paused)
			g.drawImage(pauseImage, screenWidth - pauseImage.getWidth(), upImage
					.getHeight()
					- pauseImage.getHeight(), 0);
		else
			g.drawImage(continueImage, screenWidth - continueImage.getWidth(),
					upImage.getHeight() - continueImage.getHeight(), 0);
	}

	private void drawDigits(Graphics g) {
		// Shows millions down to tens, then a fixed 0 from digitFrames[3]. Every award in the
		// shown code is a multiple of 10 (20, 40, 60, 120, 180 and their doubles). For example,
		// 1230 points reads 0001230.
		g.drawImage(digitFrames[points / 1000000 % 10 + 3], 18, 10, 0);
		g.drawImage(digitFrames[points / 100000 % 10 + 3], 24, 10, 0);
		g.drawImage(digitFrames[points / 10000 % 10 + 3], 30, 10, 0);
		g.drawImage(digitFrames[points / 1000 % 10 + 3], 36, 10, 0);
		g.drawImage(digitFrames[points / 100 % 10 + 3], 42, 10, 0);
		g.drawImage(digitFrames[points / 10 % 10 + 3], 48, 10, 0);
		g.drawImage(digitFrames[3], 54, 10, 0);
	}

	private void drawProgressBar(Graphics g) {
		g.setColor(0);
		g.drawImage(growImage, 2, 25, 0);
		g.fillRect(34, 28, screenWidth - 44, 8);

		g.setColor(0x00E5E519);
		// The fill is growth * (screenWidth - 46) / goal, capped at full width. At level 1, growth
		// 250 fills 250 * 194 / 500 = 97 px. The two triangles mark the 1/3 and 2/3 growth
		// thresholds at which addPoints grows the player.
		if (growth * (screenWidth - 46) / levelGoals[level - 1] < screenWidth - 46) {
			g.fillRect(35, 29, growth * (screenWidth - 46) / levelGoals[level - 1], 6);
		} else {
			g.fillRect(35, 29, screenWidth - 46, 6);
		}
		// SET THE COLOR TO MUDDY RED
		g.setColor(0xB81D1C);
		g.fillTriangle(35 + (screenWidth - 44) / 3, 34, 31
				+ (screenWidth - 44) / 3, 40, 39 + (screenWidth - 44) / 3, 40);
		g.fillTriangle(35 + (screenWidth - 44) * 2 / 3, 34, 31
				+ (screenWidth - 44) * 2 / 3, 40, 39 + (screenWidth - 44) * 2
				/ 3, 40);
	}

	/** print out current eating fishes */
	private void drawFishIcons(Graphics g) {

		// Shows the fish kinds the player can eat at its size: small always, medium from group 1,
		// large at group 2.
		g.drawImage(fishFrames[ (smallFishTypes[level - 1] - 2) * 15], 70, 10, 0);

		if (player.group >= 1) {
			g.drawImage(fishFrames[ (mediumFishTypes[level - 1] - 2) * 15], 84, 10,
					0);
		}
		if (player.group == 2) {
			g.drawImage(fishFrames[(largeFishTypes[level - 1] - 2) * 15], 98, 10, 0);
		}
	}

	private void drawLives(Graphics g) {
		if (portrait) {
			g.drawImage(playerFrames[0], 250, 10, 0);
			g.drawImage(timesImage, 270, 10, 0);
			g.setClip(292, 10, 10, 17);
			// The lives digit comes from numberSheet through a 10 px clip, shifted 10 px per life.
			g.drawImage(numberSheet, 292 - lives * 10, 10, 0);
			g.setClip(0, 0, screenWidth, screenHeight);
		} else {
			g.drawImage(playerFrames[0], 128, 10, 0);
			g.drawImage(timesImage, 148, 10, 0);
			g.setClip(170, 10, 10, 17);
			g.drawImage(numberSheet, 170 - lives * 10, 10, 0);
			g.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	/** print out current power statuses */
	private void drawPowerUps(Graphics g) {
		// All three icons share one spot. When several timers run, freeze is drawn over speed and
		// speed over double points.
		if (doublePointsTimer > 0) {
			g.drawImage(bonusFrames[1], screenWidth - 25, 50, 0);

		}
		if (speedTimer > 0) {
			g.drawImage(bonusFrames[3], screenWidth - 25, 50, 0);
		}
		if (freezeTimer > 0) {
			g.drawImage(bonusFrames[4], screenWidth - 25, 50, 0);

		}
	}

	private void drawPerfect(Graphics g) {
		g.setColor(0x00ffffff);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(perfectImage, screenWidth / 2 - perfectImage.getWidth() / 2,
				screenHeight / 2 - 8, 0);
	}

	private void drawStop(Graphics g) {
		g.setColor(0x00ffffff);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(stopImage, screenWidth / 2 - stopImage.getWidth() / 2,
				screenHeight / 2 - 8, 0);
	}

	private void drawDead(Graphics g) {
		g.setColor(0x00ffffff);
		g.setClip(0, 0, screenWidth, screenHeight);
		// deadX and deadY are world coordinates saved by killPlayer. The translation in paint()
		// maps them to the screen.
		g.drawImage(deadImage, deadX,
				deadY, 0);
	}

	private void drawSorry(Graphics g) {
		g.setColor(0x00ffffff);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(sorryImage, screenWidth / 2 - sorryImage.getWidth() / 2,
				screenHeight / 2 - 8, 0);
	}

	/**
	 * Pressing a key only sets a held flag. keyReleased clears it, and so does the update code
	 * that acts on it, so one press gives one action even when the key stays down. -6/-21 and
	 * -7/-22 are both treated as the left and right soft keys.
	 */
	public void keyPressed(int key) {

		if (key == -6 || key == -21) {
			leftSoftHeld = true;
		} else if (key == -7 || key == -22) {
			rightSoftHeld = true;
		} else {
			switch (key) {
			case -5:
			case Canvas.KEY_NUM5: {
				fireHeld = true;
				break;
			}
			case -4:
			case Canvas.KEY_NUM6: {
				rightHeld = true;
				break;
			}
			case -3:
			case Canvas.KEY_NUM4: {
				leftHeld = true;
				break;
			}
			case -2:
			case Canvas.KEY_NUM8: {
				downHeld = true;
				break;
			}
			case -1:
			case Canvas.KEY_NUM2: {
				upHeld = true;
				break;
			}
			case Canvas.KEY_NUM1: {
				key1Held = true;
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Clears the flag for the released key. Pointer releases come through here too.
	 */
	public void keyReleased(int key) {
		switch (key) {
		case -22:
		case -7: {
			rightSoftHeld = false;
			break;
		}
		case -21:
		case -6: {
			leftSoftHeld = false;
			break;
		}
		case -5:
		case Canvas.KEY_NUM5: {
			fireHeld = false;
			break;
		}
		case -4:
		case Canvas.KEY_NUM6: {
			rightHeld = false;
			break;
		}
		case -3:
		case Canvas.KEY_NUM4: {
			leftHeld = false;
			break;
		}
		case -2:
		case Canvas.KEY_NUM8: {
			downHeld = false;
			break;
		}
		case -1:
		case Canvas.KEY_NUM2: {
			upHeld = false;
			break;
		}
		case Canvas.KEY_NUM1: {
			key1Held = false;
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Each pass updates one tick only when no form is shown. When an update takes under 25 ms, the
	 * thread sleeps a full 25 ms, not the remainder: a 10 ms update gives a tick of about 35 ms.
	 * serviceRepaints blocks until paint() has run.
	 */
	public void run() {
		while (running) {

			if (displayPending == 0) {// 只有在没有显示表单时才更新游戏

				long t1 = System.currentTimeMillis();
				updateGame();
				if ((System.currentTimeMillis() - t1) < 25) {
					try {
						Thread.sleep(25);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				repaint();
				serviceRepaints();
			}
			// While displayPending is 1, no repaint is requested, so the loop waits here until the
			// system paints the canvas again. The flag is reset so that each pass needs a fresh
			// paint.
			while (paintDone == 0) {
				Thread.yield();
			}
			paintDone = 0;
			// Builds the upload form only once, at formState 0. formState 1 just shows it again.
			// In both cases displayPending stops game updates until commandAction clears it.
			if (formState == 0) {

				uploadForm.append(phoneField);
				uploadForm.append(passwordField);
				uploadForm.addCommand(okCommand);
				uploadForm.addCommand(cancelCommand);
				warningAlert.addCommand(okCommand);
				uploadForm.setCommandListener(this);
				warningAlert.setCommandListener(this);
				MainGame.display.setCurrent(uploadForm);
				displayPending = 1;
				formState = 2;
			} else if (formState == 1) {
				MainGame.display.setCurrent(uploadForm);
				displayPending = 1;
				formState = 2;
			}
			// Checked only on the title menu. Each time isDone reports true, the message is
			// appended and resultForm shown. Its OK command deletes the message and calls reset.
			if (state == 4 && scoreUploader.isDone()) {
				int result = scoreUploader.parseResultCode();
				if (result > 0) {
					resultForm.append(uploadMessages[0]);
				} else {
					resultForm.append(uploadMessages[1]);
				}
				resultForm.addCommand(okCommand);
				resultForm.setCommandListener(this);

				MainGame.display.setCurrent(resultForm);

				displayPending = 1;
			}
		}

		// Reached only after `running` is cleared.
		MainGame.instance.notifyDestroyed();
	}

	private void updateGame() {// 游戏中状态变换的驱动
		++frameTick;
		if (state == 0) {// 游戏进行中
				// The left soft key opens the pause menu. previousState records 0 so that
				// "continue" returns to play.
				if (leftSoftHeld) {
					leftSoftHeld = false;
					// remember what screen to return to
					previousState = state;
					// switch to pause screen
					state = 114;
				} else if (rightSoftHeld && respawnTimer == 0
						&& gameOverTimer == 0) {
					// toggle pause
					rightSoftHeld = false;
					// Only toggles when neither respawning nor game over, because the test above
					// requires both timers to be 0.
					paused = !paused; // 游戏的暂停
				} else if (!paused) {
					// Items spawn first, then the player moves, then sprites update, so collisions
					// use the player's new position in the same tick.
					spawnRandomItems();
					updatePlayer(); // 根据按键移动角色
					updateSprites();

				}// end if
		}// end if state == 0
		else if (state == 2) {// 过关

			// After a level is cleared, the player can still swim for 100 ticks, but sprites no
			// longer update. The eaten-fish tally follows.
			if (winDelay > 0) {
				--winDelay;
				updatePlayer();
			} else {
				state = GAME_FINISH_LEVEL;
				// Pending starts equal to eaten, so the tally shows 0 and counts up.
				smallPending = smallEaten;
				mediumPending = mediumEaten;
				largePending = largeEaten;
				levelBackground = null;
			}

		} else if (state == GAME_MAIN_LEVEL) {
			// level start screen
			if (leftSoftHeld || fireHeld) {
				leftSoftHeld = false;
				rightSoftHeld = false;
				fireHeld = false;
				// Restart the yummy bubble and the invulnerable blinking for the new round.
				yummyTimer = 50;
				blinkTimer = 50;
				state = 0;
				sayImage = null;
				backImage = null;

			}
		} else if (state == GAME_FINISH_LEVEL) {
			// show level clear
			if (frameTick % 3 == 0) {
				// One count every three ticks: small first, then medium, then large. For example,
				// 6 small and 2 medium take 24 ticks.
				if (smallPending > 0) {
					--smallPending;
				} else if (mediumPending > 0) {
					--mediumPending;
				} else if (largePending > 0) {
					--largePending;
				}
			}
			if (leftSoftHeld || fireHeld) {
				leftSoftHeld = false;
				fireHeld = false;
				// Levels 1 to 8 continue. Confirming after level 9 goes to the game-complete
				// screen.
				if (level < 9) {
					yummyTimer = 50;
					blinkTimer = 50;
					level++;
					// The next level's sprites are built here, and the record is saved before the
					// loading screen, so a later Load Game resumes at this level.
					startLevel(level);

					saveRecord();
					state = GAME_LOAD;

					backImage = null;

				} else {
					state = 7;
					levelEndTimer = 100;
				}
			}
		} else if (state == 4) {
			updateMenu();
		} else if (state == 88) {
			resumeFromHide();
		} else if (state == 122) {
			openLink();
		} else if (state == 112) {
			exitOrBack();
		} else if (state == 113) {
			exitGame();
		} else if (state == 5) {
			updateAbout();
		} else if (state == 114) {
			updateGameMenu();
		} else if (state == 115) {
			// The left soft key confirms the return to the menu. menuFromGame then selects the
			// menu layout used after a game.
			if (leftSoftHeld) {
				leftSoftHeld = false;// 确定返回主菜单
				state = 4;
				menuSelection = 0;
				menuFromGame = true;
			} else if (rightSoftHeld) {
				rightSoftHeld = false;// 不返回主菜单
				state = 114;
			}
		} else if (state == 6) {
			updateHelp();
		} else if (state == 7) {
			// 游戏完成的画面
			if (levelEndTimer > 0)
				--levelEndTimer;
			else if (levelEndTimer == 0) {
				state = 4;// 回到首页
				menuFromGame = false;
				menuSelection = 0;
			}
		} else if (state == GAME_LOAD) {
			// Adds 1 px of bar per tick. A 100 px bar takes 100 ticks before the level intro
			// shows. The loading images are then dropped and loaded again when next needed.
			if (loadProgress < loadBar.getWidth()) {
				++loadProgress;
			} else {
				state = GAME_MAIN_LEVEL;
				loadBackground = null;
				bigBallImage = null;
				smallBallImage = null;
				loadProgress = 0;
			}
		} else if (state == exitState) {
			// Closes the music and clears `running`, which ends run()'s loop.
			if (leftSoftHeld || fireHeld) {
				leftSoftHeld = false;
				fireHeld = false;
				if (musicPlaying) {
					try {
						midiPlayer.close();
					} catch (Exception e) {

					}
				}
				running = false;
			}
			if (rightSoftHeld) {
				rightSoftHeld = false;
				state = 4;
			}
		}
	}

	private void updateMenu() {
		if (leftSoftHeld || fireHeld) {
			leftSoftHeld = false;
			fireHeld = false;
			// 游戏的主菜单选择
			switch (menuSelection) {
			// New Game starts at level 1 with a small fish. resetLevel places the player and first
			// wave, and the state is set to loading first so the next tick shows the loading
			// screen.
			case 0: // New Game
				level = 1;
				// 重新得到一条小鱼
				player.group = 0;
				state = GAME_LOAD;
				resetLevel();
				paused = false;
				break;
			case 1: // Load Game

				// loadRecord restores level and score. resetLevel zeroes points, so score is
				// copied in after it.
				loadRecord();
				state = GAME_LOAD;
				resetLevel();
				points = score;
				paused = false;
				break;
			case 2: // Online games
				// The image is loaded before state 122, because drawOpenLinkConfirm draws it
				// without checking for null.
				if (moreGamesImage == null) {
					moreGamesImage = loadImage("/last1.png");
				}
				state = 122;
				break;
			case 3: // Controls
				returnToPause = false;
				state = 6;
				break;
			case 4: // About
				state = 5;
				break;
			// Turning music on creates a new player. Turning it off closes the current one.
			case 5: // Toggle music
				System.out.println(musicPlaying);

				musicPlaying = !musicPlaying;
				if (musicPlaying) {
					startMusic();
				} else {
					try {
						midiPlayer.close();
					} catch (Exception e) {
					}
				}
				break;
			case 6: // quit
				state = 112;

				break;
			// The first choice asks run() to build the upload form. Later choices show the already
			// built form directly.
			case 7:
				if (formState == -1) {
					formState = 0;

				} else if (formState == 2) {

					MainGame.display.setCurrent(uploadForm);
				}
				break;
			default:
				break;
			}
			System.out.println(menuSelection);
		} // end of check left soft key
		else if (upHeld) {
			upHeld = false;
			// 移动到上一个选项
			// The selection wraps at both ends of the 8 items, the last the score upload, from
			// the menu at start and from the game alike. Compact menus use 6 items.
			menuSelection--;
			if (compactMenu) {
				menuSelection = (menuSelection + 6) % 6;
			} else {
				menuSelection = (menuSelection + 8) % 8;
			}
		} else if (downHeld) {
			downHeld = false;
			// 移动到下一个选择
			menuSelection++;
			if (compactMenu) {
				menuSelection = (menuSelection + 6) % 6;
			} else {
				menuSelection = (menuSelection + 8) % 8;
			}
		}
	}

	private void updateHelp() {

		if (rightSoftHeld) {
			rightSoftHeld = false;
			if (returnToPause) {
				state = 114;
			} else {
				state = 4;
			}
		} else if (leftHeld) {
			leftHeld = false;
			// Pages wrap: left from page 0 goes to 1, and right from page 1 goes to 0.
			helpPage = --helpPage < 0 ? 1 : helpPage;
		} else if (rightHeld) {
			rightHeld = false;
			helpPage = ++helpPage > 1 ? 0 : helpPage;
		}
	}

	private void updateGameMenu() {
		if (upHeld) {
			upHeld = false;
			// Three entries, wrapping: 0 continue, 1 help, 2 back to the menu.
			overlayIndex = --overlayIndex < 0 ? 2 : overlayIndex;
		} else if (downHeld) {
			downHeld = false;
			overlayIndex = ++overlayIndex > 2 ? 0 : overlayIndex;
		} else if (!rightSoftHeld && (leftSoftHeld || fireHeld)) {
			leftSoftHeld = false;
			fireHeld = false;
			paused = false;
			switch (overlayIndex) {
			// 继续游戏
			case 0:
				state = previousState;
				break;
			// 游戏帮助
			case 1:
				returnToPause = true;
				state = 6;
				break;
			// 主菜单
			case 2:
				state = 115;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only the right soft key leaves. The left soft and fire flags are cleared too, so a press
	 * made here does not act on the menu.
	 */
	private void updateAbout() {
		if (rightSoftHeld) {
			// 返回主菜单
			rightSoftHeld = false;
			leftSoftHeld=false;
			fireHeld=false;
			state = 4;
		}
	}

	// 随机产生气泡和奖励物品
	private void spawnRandomItems() {
		// nextInt() >>> 1 is never negative, so the remainder is in range. Each tick has a 1 in 50
		// chance of a bubble and a 1 in 200 chance of a bonus item.
		if ((random.nextInt() >>> 1) % 50 == 0) {
			spawnBubble();
		}

		if ((random.nextInt() >>> 1) % 200 == 0) {
			spawnBonus();
		}

	}

	/**
	 * update the main player
	 */
	private void updatePlayer() {
		// 游戏结束的画面
		if (gameOverTimer > 0) {
			// During game over, only this countdown runs. On its last tick the title menu opens
			// with the in-game layout turned off.
			if (gameOverTimer == 1) {
				// 回主菜单里面去
				state = 4;
				menuSelection = 0;
				menuFromGame = false;
			}
			--gameOverTimer;
			return;
		}

		/* count down timers */

		if (yummyTimer > 0) {
			--yummyTimer;
		}
		if (blinkTimer > 0) {
			--blinkTimer;
		}
		if (respawnTimer > 0) {
			--respawnTimer;
		}
		if (doublePointsTimer > 0) {
			--doublePointsTimer;
		}
		if (speedTimer > 0) {
			--speedTimer;
		}
		// player.timer drives the turn, eat and stun animations. Each of those returns to mode 0
		// when the timer reaches 0.
		if (player.timer > 0) {
			--player.timer;

			if (player.mode == 1 && player.timer == 5) {
				if (player.facing == 0)
				{
					player.facing = 1;// 改变方向
				} else {
					player.facing = 0;
				}
			}
			if (player.timer == 0) {

				if (player.mode == 1 || player.mode == 13 || player.mode == 15) {
					player.mode = 0; // 动作结束
				}
			}
		}

		int speed;
		// Movement is allowed only in play and only in modes 0, 13 and 1, so stun (mode 15) and
		// respawn hold the player still.
		if (state == 0 && (player.mode == 0 || player.mode == 13 || player.mode == 1)
				&& respawnTimer == 0) {
			// The step is 2 * speed px per tick: 4 normally, 6 while the speed item is active.
			if (speedTimer > 0) {
				speed = 3;
			} else {
				speed = 2;
			}
			if (upHeld) {

				// The player moves freely until within speed + 32 px of the top of the play area
				// at y 64. Then the map scrolls, shifting every non-player sprite, until
				// scrollLimitsUp is reached. After that, the player may move up to the edge. At
				// level 1 with speed 2, a player at y 100 moves to 96, then four presses scroll
				// mapOffsetY to 16.
				if (player.y > 64 + speed + 32) {
					player.y -= 2 * speed;
				} else if (mapOffsetY < scrollLimitsUp[level - 1]) {
					mapOffsetY += 2 * speed;
					for (int j = 0; j < sprites.length; j++) {
						if (sprites[j].type > 1) {
							sprites[j].y += 2 * speed;
						}
					}
				} else if (player.y > 64 + speed) {
					player.y -= 2 * speed;
				}
			}
			if (downHeld) {
				// Downward scrolling can only take back scroll already made upward, so mapOffsetY
				// stays in the range 0 to scrollLimitsUp.
				if (player.y < screenHeight - player.height - speed - 32) {
					player.y += 2 * speed;

				} else if (mapOffsetY > 0) {
					mapOffsetY -= 2 * speed;
					for (int j = 0; j < sprites.length; j++) {
						if (sprites[j].type > 1) {
							sprites[j].y -= 2 * speed;
						}
					}
				} else if (player.y < screenHeight - player.height - speed) {
					player.y += 2 * speed;
				}
			}
			if (leftHeld) {
				// Left scrolling raises mapOffsetX up to scrollLimitsLeft. Right scrolling lowers
				// it to the negative scrollLimitsRight. Both use the same 32 px margin as vertical
				// movement.
				if (player.x > speed + 32) {
					player.x -= 2 * speed;
				} else if (mapOffsetX < scrollLimitsLeft[level - 1]) {
					mapOffsetX += 2 * speed;
					for (int j = 0; j < sprites.length; j++) {
						if (sprites[j].type > 1) {
							sprites[j].x += 2 * speed;
						}
					}
				} else if (player.x > speed) {
					player.x -= 2 * speed;
				}
				// Facing 0 swims toward larger x, so pressing left while facing 0 starts a 9-tick
				// turn. An ongoing turn is not restarted.
				if (player.facing == 0 && player.mode != 1) {
					player.timer = 9;
					player.mode = 1;// 转身
				}
			}
			if (rightHeld) {
				if (player.x < screenWidth - player.width - speed - 32) {
					player.x += 2 * speed;
				} else if (mapOffsetX > scrollLimitsRight[level - 1]) {
					mapOffsetX -= 2 * speed;
					for (int j = 0; j < sprites.length; j++) {
						if (sprites[j].type > 1) {
							sprites[j].x -= 2 * speed;
						}
					}
				} else if (player.x < screenWidth - player.width - speed) {
					player.x += 2 * speed;
				}
				if (player.facing == 1 && player.mode != 1) {
					player.timer = 9;
					player.mode = 1;
				}
			}
		}

	}

	/**
	 * update the sprites
	 */
	private void updateSprites() {
		int rand;

		// While freezeTimer is positive, fish neither wander nor react to the player, and contact
		// cannot kill the player.
		if (freezeTimer > 0) {
			--freezeTimer;
		}
		if (sharkCooldown > 0) {
			--sharkCooldown;
		} else if (sharkCooldown == 0 && sharkLevels[level - 1] > 0) {
			maybeSpawnShark();
		}
		if (jellyfishLevels[level - 1] > 0) {
			maybeSpawnJellyfish();
		}
		for (int i = 0; i < sprites.length; ++i) {
			if (sprites[i].type > 1) {
				Sprite s = sprites[i];
				// Behaviour that needs a running timer: chase, flee, turn, rise and the clam's
				// deadly window. Mode 2 spends its timer without moving.
				if (s.timer > 0)
				{
					--s.timer;
					if (s.mode != 2) {// 模式2时原地不动
						if (s.mode == 3) {
							// sprite chase player
							rand = (random.nextInt() >>> 1) % 10;
							if (rand > 2)
							{
								if (s.x < player.x) {
									s.x++;
									if (s.facing == 1) {
										s.timer = 9;
										s.mode = 1;
									}
								} else if (s.x > player.x) {
									s.x--;
									if (s.facing == 0) {
										s.timer = 9;
										s.mode = 1;
									}
								}
							}
							if (rand < 8)
							{
								if (s.y < player.y) {
									s.y++;
								} else if (s.y > player.y) {
									s.y--;
								}
							}
						} else if (s.mode == 4) {
							// sprite flees player
							rand = (random.nextInt() >>> 1) % 10;
							if (rand > 2) {
								if (s.x > player.x) {
									s.x++;
									if (s.facing == 1) {
										s.timer = 9;
										s.mode = 1;
									}
								} else if (s.x < player.x) {
									s.x--;
									if (s.facing == 0) {
										s.timer = 9;
										s.mode = 1;
									}
								}
							}
							if (rand < 8) {
								if (s.y > player.y) {
									s.y++;
								} else if (s.y < player.y) {
									s.y--;
								}
							}
						} else if (s.mode == 1) {
							// 转身
							if (s.timer == 5) {
								if (s.facing == 0) {
									s.facing = 1;
								} else {
									s.facing = 0;
								}
							}
						} else if (s.mode == 5) {// 加分提示上浮
							// Score popups rise 2 px per tick for their 15 ticks. They are freed
							// early if they rise past the top scroll limit.
							s.y -= 2;
							if (s.y < -scrollLimitsUp[level - 1]) {
								s.type = 0; // 回收
							}
						} else if (s.mode == 7) {
							// In mode 7 the clam kills the player when the player's centre is
							// inside its box, unless the game is already over.
							if (gameOverTimer == 0
									&& this.player.x + (this.player.width / 2) < s.x
									+ s.width
									&& this.player.x + (this.player.width / 2) > s.x
									&& this.player.y + (this.player.height / 2) < s.y
											+ s.height
									&& this.player.y + (this.player.height / 2) > s.y) {
								killPlayer();
							}
						} else if (s.mode == 14) {
							// Jellyfish rise 1 px per tick. At timer 0 the timer restarts at 20,
							// so the rise continues until the sprite passes the top limit.
							s.y -= 1;
							if (s.y < -scrollLimitsUp[level - 1]) {
								s.type = 0; // 回收
							}
						}
					}
				}

				// 时间为0时
				if (s.timer == 0) {
					if (s.mode == 5) {
						s.type = 0;
					} else if (s.mode == 6) {
						for (int j = 0; j < sprites.length; ++j) {
							if (sprites[j].type == 21
									|| sprites[j].type == 20) {
								sprites[j].type = 0;
							}
						}
						s.mode = 7;
						s.timer = 9;
					} else if (s.mode == 7) {
						s.mode = 8;
						s.timer = 25;
					} else if (s.mode == 8) {
						spawnClamItem(s);
						s.mode = 6;
						s.timer = 50;
					} else if (s.mode == 10) {
						// Bubbles have no timer, so they run this every tick. They rise 2 px 60%
						// of the time and 1 px 20% of the time, and drift -2 to +2 px every third
						// tick.
						rand = (random.nextInt() >>> 1) % 10;
						if (rand > 3) {
							s.y -= 2;
						} else if (rand > 1) {
							s.y--;
						}
						if (frameTick % 3 == 0) {
							rand = (random.nextInt() >>> 1) % 5 - 2;
							s.x += rand;
						}
						if (s.y < -scrollLimitsUp[level - 1]) {
							s.type = 0; // 回收
						}
					}
					else if (s.mode == 11) {
						// Bonus items rise 2 px per tick until past the top scroll limit.
						s.y -= 2;
						if (s.y < -scrollLimitsUp[level - 1])
						{
							s.type = 0;
						}
					} else if (s.mode == 12) {
						// The shark moves 3 px per tick, right when `facing` is 0 and left when
						// it is 1. It is recycled once past the level's scroll limits.
						s.x += 3 - 6 * s.facing;
						if (s.x < scrollLimitsRight[level - 1] - s.width
								|| s.x > screenWidth + scrollLimitsLeft[level - 1]) {
							s.type = 0;
						}
					} else if (s.mode == 14) {
						s.timer = 20;
					}
					// 鱼靠近玩家时随机决定追逐或逃离
					if (blinkTimer == 0 && freezeTimer == 0
							&& s.type < 20
							&& player.x + player.width > s.x - s.margin
							&& player.x < s.x + s.width + s.margin
							&& player.y + player.height > s.y - s.margin
							&& player.y < s.y + s.height + s.margin) {
						rand = (random.nextInt() >>> 1) % 10;
						if (rand < 1) {
							s.mode = 2;
							s.timer = 27;
						} else if (rand < 8) {
							if (s.group > player.group) {
								s.mode = 3;
							} else {
								s.mode = 4;
							}
							s.timer = 27;
						} else {
							if (s.group > player.group) {
								s.mode = 4;
							} else {
								s.mode = 3;
							}
							s.timer = 27;
						}
					} else if (s.type < 20 && freezeTimer == 0)
					{
						// Otherwise the fish wanders 1 px per tick and turns once it has passed
						// the edge it swims toward. Every third tick it drifts -1 to +1 px
						// vertically, clamped to the range 64 to screenHeight - height.
						if (s.x < -s.width && s.facing == 1 || s.x > screenWidth
								&& s.facing == 0) {
							s.mode = 1;
							s.timer = 9;
						}
						if (s.facing == 0) {
							s.x++;
						} else if (s.facing == 1) {
							s.x--;
						}
						if (frameTick % 3 == 0) {
							rand = (random.nextInt() >>> 1) % 3 - 1;
							s.y += rand;
							if (s.y < 64) {
								s.y = 64;
							}
							if (s.y > screenHeight - s.height) {
								s.y = screenHeight - s.height;
							}
						}
					}
				}
				// 与玩家的碰撞
				if (respawnTimer == 0 && s.type > 0
						&& (s.type <= 27 || s.type == 9995)
						&& player.x < s.x + s.width && player.x + player.width > s.x
						&& player.y < s.y + s.height
						&& player.y + player.height > s.y) {

					// The player eats anything of its size group or smaller. Clam, shark and
					// jellyfish have group 3 and are never eaten.
					if (player.group >= s.group && gameOverTimer == 0) {
						// Clam and bonus items have group 0, so eating them also counts toward
						// smallEaten.
						eatSprite(s);
						player.mode = 13;
						player.timer = 6;
						if (s.group == 0) {
							smallEaten++;
						}
						if (s.group == 1) {
							mediumEaten++;
						}
						if (s.group == 2) {
							largeEaten++;
						}
					} else if (freezeTimer == 0 && blinkTimer == 0
							&& gameOverTimer == 0) {
						// Contact kills only when no freeze is active and the player is not
						// blinking. The jellyfish stuns the player for 20 ticks instead.
						if (s.type != 9995) {
							killPlayer();

						} else {
							// 被水母电晕
							player.mode = 15;
							player.timer = 20;
						}
					}
				}

			}
		}

	}

	/**
	 * allocate sprites
	 * 
	 * @return a free sprite, or null if none is free
	 */
	private Sprite allocSprite() {
		// Returns the first free slot, or null when all 70 are in use. It resets position, size,
		// timer, facing, mode and value but leaves group and margin. The slot stays free until the
		// caller sets a non-zero type.
		for (int i = 0; i < sprites.length; ++i) {
			if (sprites[i].type == 0) {
				Sprite s = sprites[i];
				s.x = 0;
				s.y = 0;
				s.timer = 0;
				s.width = 0;
				s.height = 0;
				s.facing = 0;
				s.mode = 0;
				s.value = 0;
				return s;
			}
		}
		return null;
	}

	private void placePlayer() {
		// Takes the first free slot, which is slot 0 after clearSprites. If every slot is taken,
		// `player` becomes null.
		player = allocSprite();
		if (player != null) {
			player.type = 1;// player type 1
			player.group = 0;
			player.width = 15;
			player.height = 12;
			player.x = screenWidth / 2 - (player.width / 2);// 定义玩家的x坐标
			player.y = screenHeight / 2 - (player.height / 2);
			player.facing = 0;
			player.mode = 0;// 0:正常游动
		}
	}

	/**
	 * Fish counts per level are fixed: each eaten fish is immediately replaced by `spawnFish`.
	 */
	private void spawnWave() {

		// Level 1 uses 6 small, 2 medium and 1 large fish plus the clam, so with the player it
		// fills 11 of the 70 slots.
		for (int i = 0; i < smallFishCounts[level - 1]; ++i) {
			spawnFish(smallFishTypes[level - 1], 0);
		}

		for (int i = 0; i < mediumFishCounts[level - 1]; ++i) {
			spawnFish(mediumFishTypes[level - 1], 1);
		}

		for (int i = 0; i < largeFishCounts[level - 1]; ++i) {
			spawnFish(largeFishTypes[level - 1], 2);
		}
		spawnClam();
	}

	/**
	 * spawn an enemy fish of the given type and size group
	 */
	private void spawnFish(int type, int group) {
		Sprite s = allocSprite();
		if (s != null) {
			s.type = type;
			s.group = group;
			if (group == 0) {
				s.width = 12;
				s.height = 10;
			} else if (group == 1) {
				s.width = 17;
				s.height = 14;
			} else if (group == 2) {
				s.width = 24;
				s.height = 20;
			}
			// side 0 starts just left of the screen facing 0, and side 1 just right facing 1. The
			// offset is drawn from 0 to scrollLimitsLeft + width - 1. For a small fish at level 1,
			// x lies in -47 to -12 or 240 to 275.
			int side = (random.nextInt() >>> 1) % 2;
			int offset = (random.nextInt() >>> 1) % (scrollLimitsLeft[level - 1] + s.width);
			if (side == 0) {
				offset = -offset;
			}
			s.x = -s.width + (screenWidth + s.width) * side + offset;
			// y lies from 64 to screenHeight - height - 1, which is 64 to 309 for a small fish.
			s.y = (random.nextInt() >>> 1) % (screenHeight - s.height - 64) + 64;
			s.facing = side;
			s.mode = 0;
			s.margin = 32;
		}
	}

	private void spawnClam() {
		Sprite s = allocSprite();
		if (s != null) {
			s.type = 9998;
			s.group = 3;
			s.width = 23;
			s.height = 23;
			// Centred on the bottom edge: x 109, y 297 on a 240x320 screen.
			s.x = screenWidth / 2 - (s.width / 2);
			s.y = screenHeight - s.height;
			s.mode = 6;
			s.timer = 50;

		}
	}

	private void spawnShark() {
		Sprite s = allocSprite();
		if (s != null) {
			s.type = 27;
			s.group = 3;
			s.width = 90;
			s.height = 32;
			int rand = (random.nextInt() >>> 1) % 2;
			// rand 0 starts at scrollLimitsRight - width and faces 0; rand 1 starts at screenWidth
			// + scrollLimitsLeft and faces 1. At level 3 those are -114 and 264. These are exactly
			// the recycle bounds in updateSprites, which use strict comparisons, so a new shark is
			// not removed at once.
			s.x = -s.width + scrollLimitsRight[level - 1] + (rand * (screenWidth
					+ s.width - scrollLimitsRight[level - 1] + scrollLimitsLeft[level - 1]));
			s.facing = rand;
			// y is spread across the scrollable height, from -scrollLimitsUp up to the bottom.
			s.y = (random.nextInt() >>> 1)
					% ((screenHeight + scrollLimitsUp[level - 1]) - s.height)
					- scrollLimitsUp[level - 1];
			s.mode = 12;
		}
	}

	/**
	 * spawn a jellyfish
	 */
	private void spawnJellyfish() {
		Sprite s = allocSprite();
		if (s != null) {

			s.type = 9995;
			s.group = 3;
			s.width = 28;
			s.height = 35;// 角色的宽度与高度
			// x is spread over the scrollable width: at level 5 the range is (random % 276) - 32,
			// which is -32 to 243. y starts just below the visible area for the current scroll.
			s.x = (random.nextInt() >>> 1)
					% (screenWidth - scrollLimitsRight[level - 1]
							+ scrollLimitsLeft[level - 1] - s.width)
					+ scrollLimitsRight[level - 1];
			s.y = (screenHeight + mapOffsetY);
			s.mode = 14;
			s.timer = 14;
		}
	}

	/**
	 * spawn an item next to the given sprite
	 * 
	 * @param base
	 */
	private void spawnClamItem(Sprite base) {
		Sprite s = allocSprite();
		if (s != null) {

			// 20% of openings give nothing: type 0 leaves the claimed slot free. 10% give the
			// growth item (21) and 70% the points item (20). Mode 9 has no update branch, so the
			// item stays put until eaten or removed.
			int rand = (random.nextInt() >>> 1) % 10;// 0~9
			if (rand < 2) {
				s.type = 0; // none
			} else if (rand < 3) {
				s.type = 21;
			} else {
				s.type = 20;
			}

			s.group = 0;
			s.width = 8;
			s.height = 9;
			s.x = base.x + 7;
			s.y = base.y + 7;
			s.mode = 9;
			s.timer = 0;
		}
	}

	/**
	 * spawn a rising bubble
	 */
	private void spawnBubble() {
		Sprite s = allocSprite();
		if (s != null) {
			// Picks type 9996 or 9997 at random. Group 9999 and the collision test's type range
			// keep bubbles harmless.
			s.type = 9996 + (random.nextInt() >>> 1) % 2;
			s.group = 9999;
			s.width = 4;
			s.height = 4;
			s.x = (random.nextInt() >>> 1)
					% (screenWidth
							- scrollLimitsRight[level - 1]
							+ scrollLimitsLeft[level - 1]
							- s.width)
					+ scrollLimitsRight[level - 1];
			s.y = screenHeight + mapOffsetY;
			s.mode = 10;

		}
	}

	private void spawnBonus() {
		Sprite s = allocSprite();
		if (s != null) {
			int rand = (random.nextInt() >>> 1) % 100;

			// Bonus items are introduced by level. 22 = 60 points, 23 = double points, 24 = extra
			// life, 25 = speed, 26 = freeze. From level 6: 10% double, 2% life, 8% speed, 15% freeze
			// and 65% points.
			if (level == 1) {
				s.type = 22;
			} else if (level == 2) {
				if (rand < 10) {
					s.type = 23;
				} else
					s.type = 22;
			} else if (level == 3 || level == 4) {
				if (rand < 10) {
					s.type = 23;
				} else if (rand < 12) {
					s.type = 24;
				} else
					s.type = 22;
			} else if (level == 5) {
				if (rand < 10) {
					s.type = 23;
				} else if (rand < 12) {
					s.type = 24;
				} else if (rand < 20) {
					s.type = 25;
				} else
					s.type = 22;
			} else {
				if (rand < 10) {
					s.type = 23;
				} else if (rand < 12) {
					s.type = 24;
				} else if (rand < 20) {
					s.type = 25;
				} else if (rand < 35) {
					s.type = 26;
				} else
					s.type = 22;
			}

			s.group = 0;
			s.width = 15;
			s.height = 15;
			// Spawns at a random x across the scrollable width, just below the visible area, and
			// rises in mode 11.
			s.x = (random.nextInt() >>> 1)
					% (screenWidth
							- scrollLimitsRight[level - 1]
							+ scrollLimitsLeft[level - 1]
							- s.width)
					+ scrollLimitsRight[level - 1];
			s.y = screenHeight + mapOffsetY;
			s.mode = 11;

		}
	}

	/**
	 * With `multiplier` at 2, the normal award is award * 2 / 2 = award. The double-points item
	 * doubles it. For example, a medium fish (40) gives 40, or 80 with the item. Growth rises by
	 * the same amount.
	 */
	private void addPoints(int award, int x, int y)// 加分并增加成长值
	{

		if (doublePointsTimer > 0) {
			points += award * multiplier;
			growth += award * multiplier;
		} else {
			points += award * multiplier / 2;
			growth += award * multiplier / 2;
		}
		// Growth past 1/3 of the goal makes a medium fish, past 2/3 a large one, and reaching the
		// goal ends the level. At level 1 (goal 500), medium is above 166 and large above 333.
		// Only one step happens per check, because each test needs the group the step before
		// gives.
		if (growth > levelGoals[level - 1] / 3 && player.group == 0) {
			yummyTimer = 50;
			player.group = 1;
			sizePlayer();
		}
		if (growth > levelGoals[level - 1] * 2 / 3 && player.group == 1) {
			yummyTimer = 50;
			player.group = 2;
			sizePlayer();
		}
		if (growth >= levelGoals[level - 1]) {
			state = 2;
			winDelay = 100;
		}
		// A score popup carrying the awarded value appears where the sprite was eaten.
		Sprite s = allocSprite();
		if (s != null) {
			s.type = 9999;
			s.group = 9999;
			s.timer = 15;
			s.mode = 5;
			s.x = x;
			s.y = y;
			if (doublePointsTimer > 0) {
				s.value = award * multiplier;
			} else {
				s.value = award * multiplier / 2;
			}
		}
	}

	/**
	 * Points, lives and power-up timers carry over into the new level. The parameter has the same
	 * value as the `level` field that spawnWave reads.
	 */
	private void startLevel(int level) {
		growth = 0;
		smallEaten = 0;
		mediumEaten = 0;
		largeEaten = 0;
		clearSprites();
		placePlayer();
		blinkTimer = 50;
		mapOffsetX = 0;
		mapOffsetY = 0;
		spawnWave();
	}

	// 当角色吃到食物时，以下是自身的成长状态，以及食物的显示
	private void eatSprite(Sprite s) {
		// A replacement fish spawns before the eaten one is freed, so it takes a different slot.
		// Fish award 20, 40 or 60 by group.
		if (s.type < 20) {
			spawnFish(s.type, s.group);
			addPoints(20 * (s.group + 1), s.x, s.y);
		}

		else if (s.type < 22)// 吃到奖励物品
		{
			if (s.type == 20) {
				// The points item gives 60, 120 or 180 at random.
				addPoints((random.nextInt() >>> 1) % 3 * 60 + 60, s.x, s.y);
			} else {
				// The growth item grows the player one size and sets growth to that size's
				// threshold. When the player is already large, the level is cleared.
				if (player.group < 2) {
					player.group++;
					if (player.group == 1) {
						growth = levelGoals[level - 1] / 3;
					} else {
						growth = levelGoals[level - 1] * 2 / 3;
					}
					sizePlayer();
				} else {
					growth = levelGoals[level - 1];
					state = 2;
					winDelay = 100;

				}
			}
		} else if (s.type == 22) {
			addPoints(60, s.x, s.y);
		} else if (s.type == 23) {
			// Double points, speed and freeze each last 100 ticks. An extra life has no limit.
			doublePointsTimer = 100;
		} else if (s.type == 24) {
			lives++;
		} else if (s.type == 25) {
			speedTimer = 100;
		} else if (s.type == 26) {
			freezeTimer = 100;
		}
		s.type = 0;
	}

	/**
	 * called when the player dies
	 */
	private void killPlayer() {
		// With no lives left, this starts the 100-tick game over. Otherwise it respawns the player
		// at the centre, keeping the size, with growth set to that size's threshold. It records
		// where the player died, which the death mark shows while it respawns.
		deadX = player.x;
		deadY = player.y;
		if (lives == 0) {
			gameOverTimer = 100;

		} else {
			--lives;
			int group = player.group;
			// The old slot is freed before placePlayer, so the respawned player takes the first
			// free slot. blinkTimer of 100 keeps contact harmless until it expires.
			player.type = 0;

			placePlayer();
			respawnTimer = 50;
			blinkTimer = 100;
			player.group = group;
			if (player.group == 0) {
				growth = 0;
			} else if (player.group == 1) {
				growth = levelGoals[level - 1] / 3;
			} else if (player.group == 2) {
				growth = levelGoals[level - 1] * 2 / 3;
			}
			sizePlayer();
		}
	}

	/** Gives the player its group's size: 20x17 medium, 37x28 large (`placePlayer` sets small). */
	private void sizePlayer() {
		if (player.group == 1) {
			player.width = 20;
			player.height = 17;
		} else if (player.group == 2) {
			player.width = 37;
			player.height = 28;
		}
	}

	/**
	 * maybe spawn a shark
	 */
	private void maybeSpawnShark() {
		// Each tick with no cooldown has a 1 in 150 chance. After a shark appears, the next try
		// waits 250 ticks.
		if ((random.nextInt() >>> 1) % 150 == 0) {
			sharkCooldown = 250;
			spawnShark();
		}
	}

	private void maybeSpawnJellyfish() {
		// A 1 in 100 chance each tick on levels that allow jellyfish, with no cooldown.
		if ((random.nextInt() >>> 1) % 100 == 0) {
			spawnJellyfish();
		}
	}

	public void hideNotify() {
		// The first hide saves the state and music setting, stops the music and shows the resume
		// screen. With exitOnHide set, a later hide while on the link or exit screen ends the app.
		if (exitOnHide) {
			if (!hidden) {
				stateBeforeHide = state;
				musicBeforeHide = musicPlaying;

				if (musicPlaying) {
					try {
						midiPlayer.close();
						musicPlaying = false;
					} catch (Exception e) {
					}
				}
				hidden = true;
				state = 88;
			} else {
				if (state == 122 || state == 113) {
					MainGame.exit();
				}
			}
		} else {
			if (!hidden) {
				stateBeforeHide = state;
				musicBeforeHide = musicPlaying;

				if (musicPlaying) {
					try {
						midiPlayer.close();
						musicPlaying = false;
					} catch (Exception e) {
					}
				}
				hidden = true;
				state = 88;
			}
		}
	}

	/** Called by the framework when the canvas becomes visible. */
	public void showNotify() {
		leftSoftHeld = false;
		rightSoftHeld = false;
		upHeld = false;
		downHeld = false;
		leftHeld = false;
		rightHeld = false;
		fireHeld = false;
		key1Held = false;
		// Also cancels a running respawn or game-over countdown. Music set off by hideNotify is
		// restarted by resumeFromHide, not here.
		respawnTimer = 0;
		gameOverTimer = 0;
		if (musicPlaying) {
			startMusic();
		}
	}

	public void startMusic() {
		try {
			// If creation fails, midiPlayer keeps its previous value. The calls below then act on
			// that player or fail silently. A loop count of -1 repeats indefinitely.
			midiStream = getClass().getResourceAsStream("/1.MID");
			midiPlayer = Manager.createPlayer(midiStream, "audio/midi");
		} catch (MediaException ex) {
			System.out.println(ex.toString());
		} catch (IOException ex) {
			System.out.println("2");
		}
		try {

			midiPlayer.setLoopCount(-1);
			midiPlayer.start();

		} catch (Exception e) {

		}
	}

	public void drawMain(Graphics g) {
		g.setColor(0x00000000);// 设置画笔为黑色
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.setColor(0x00FFFFFF);
		// The text is roughly centred by offsetting from the middle by three or two glyph widths.
		g.drawString(" 上139手机游戏", screenWidth / 2 - defaultFont.stringWidth("商") * 3,
				screenHeight / 3, 0);
		g.drawString("社区更多精彩游", screenWidth / 2 - defaultFont.stringWidth("商") * 3,
				screenHeight / 3 + defaultFont.getHeight() + 3, 0);
		g.drawString("戏等您来玩", screenWidth / 2 - defaultFont.stringWidth("商") * 2,
				screenHeight / 3 + (defaultFont.getHeight() + 3) * 2, 0);

		g.drawString("退出", 0, screenHeight - fontHeight, 0);
		g.drawString("返回", screenWidth - defaultFont.stringWidth("退出"),
				screenHeight - fontHeight, 0);
	}

	// 监听用户提交 确定 或 取消
	public void commandAction(Command c, Displayable s) {
		// Cancel returns to the canvas without sending. OK with an empty phone number shows the
		// warning alert. Otherwise a query is built from fixed parameters, the encoded phone and
		// password and the current points, passed to submitScore, and play resumes. Both fields
		// are cleared after any OK.
		if (s == uploadForm) {
			if (c == cancelCommand) {
				displayPending = 0;
				MainGame.display.setCurrent(getInstance());
				System.out.println("exit");
				formState = 2;
			} else if (c == okCommand) {
				String phoneNO = phoneField.getString();
				String passWord = passwordField.getString();

				if (phoneNO == null || phoneNO.length() == 0) {
					MainGame.display.setCurrent(warningAlert);
				} else {

					String query = "&api_key=YOUR_API_KEY&secret=YOUR_API_SECRET" + "&mobile="
							+ encodeParam(phoneNO) + "&" + "password=" + encodeParam(passWord) + "&" + "type=1" + "&" + "gid=1" + "&" + "score=" + points;

					scoreUploader.submitScore(query);
					displayPending = 0;
					MainGame.display.setCurrent(getInstance());
				}
				phoneField.setString("");
				passwordField.setString("");

			}
		} else if (s == warningAlert) {
			if (c == okCommand) {
				MainGame.display.setCurrent(uploadForm);
			}
		} else if (s == resultForm) {
			if (c == okCommand) {
				resultForm.delete(0);
				scoreUploader.reset();
				displayPending = 0;
				MainGame.display.setCurrent(getInstance());
				formState = 2;
			}
		}
	}

	// 对参数值做URL编码，防止用户输入中的'&'、'='等破坏参数
	private static String encodeParam(String value) {
		if (value == null) {
			return "";
		}
		byte[] bytes;
		try {
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = value.getBytes();
		}
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int c = bytes[i] & 0xff;
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == '-' || c == '_'
					|| c == '.' || c == '*') {
				out.append((char) c);
			} else {
				out.append('%');
				out.append(Integer.toHexString(0x100 | c).substring(1).toUpperCase());
			}
		}
		return out.toString();
	}

	public void resumeFromHide() {
		// Only the left soft key resumes, restoring the saved state and music setting.
		if (leftSoftHeld) {
			leftSoftHeld = false;
			musicPlaying = musicBeforeHide;
			state = stateBeforeHide;
			hidden = false;

			if (musicPlaying) {
				startMusic();
			}
		}
	}

	public void drawBlackBackground(Graphics g) {
		g.setColor(0);

		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * "否" is over the left soft key, which returns to the menu in exitOrBack. "是" is over the
	 * right soft key, which leaves.
	 */
	public void drawExitConfirm(Graphics g) {
		g.setFont(bigFont);
		drawBlackBackground(g);
		g.setColor(0xffffff);

		g.drawString("确定退出", screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER
				| Graphics.TOP);
		g.drawString("否", 0, 310 - bigFont.getHeight() - 2, Graphics.TOP
				| Graphics.LEFT);
		g.drawString("是", screenWidth - bigFont.stringWidth("是"), 310
				- bigFont.getHeight() - 2, Graphics.TOP | Graphics.LEFT);
	}

	public void drawMoreGames(Graphics g) {

		g.setColor(0x00000000);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (moreGamesImage == null) {
			moreGamesImage = loadImage("/last1.png");
		}
		g.drawImage(moreGamesImage, 0, 0, 0);
		g.setColor(0xffffff);
		g.drawString("更多精彩游戏", (screenWidth - bigFont.stringWidth("更多精彩游戏") >> 1),
				screenHeight / 4 + 20, Graphics.TOP | Graphics.LEFT);
		g.drawString("尽在游戏频道", (screenWidth - bigFont.stringWidth("尽在游戏频道") >> 1),
				screenHeight / 4 + 60, Graphics.TOP | Graphics.LEFT);
		g.drawString("wap.games.example", (screenWidth - bigFont.stringWidth("wap.games.example") >> 1),
				screenHeight / 4 + 100, Graphics.TOP | Graphics.LEFT);

		g.drawString("确定", 0, 310 - bigFont.getHeight() - 2, Graphics.TOP
				| Graphics.LEFT);
		g.drawString("退出", screenWidth - bigFont.stringWidth("退出"), 310
				- bigFont.getHeight() - 2, Graphics.TOP | Graphics.LEFT);

	}

	public void drawResumeScreen(Graphics g) {
		g.setColor(0x00000000);
		g.setFont(bigFont);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g.setColor(0xffffff);

		g.drawString("按左软键继续", (screenWidth - bigFont.stringWidth("按左软键继续") >> 1),
				screenHeight >> 1, Graphics.TOP | Graphics.LEFT);
		g.drawString("确认", 2, 310 - bigFont.getHeight() - 4, Graphics.TOP
				| Graphics.LEFT);

	}

	public void drawOpenLinkConfirm(Graphics g) {
		g.setFont(bigFont);
		// moreGamesImage is loaded by the menu before this state is entered.
		g.drawImage(moreGamesImage, 0, 0, 0);
		g.setColor(0xffffff);
		g.drawString("你确认要访问", (screenWidth - bigFont.charWidth('的') * 6 >> 1),
				(screenHeight - bigFont.getHeight() * 2 >> 1), Graphics.TOP
						| Graphics.LEFT);
		g.drawString("游戏频道？", (screenWidth - bigFont.charWidth('的') * 5 >> 1),
				(screenHeight - bigFont.getHeight() * 2 >> 1) + 30,
				Graphics.TOP | Graphics.LEFT);
		g.drawString("确认", 2, 310 - bigFont.getHeight() - 4, Graphics.TOP
				| Graphics.LEFT);
		g.drawString("返回", screenWidth - bigFont.charWidth('我') * 2 - 3, 310
				- bigFont.getHeight() - 4, Graphics.TOP | Graphics.LEFT);

	}

	public void openLink() {
		// On success the platform request is made and the app exits. If it throws
		// ConnectionNotFoundException, the app stays on this screen. The right soft key returns to
		// the title menu.
		if (leftSoftHeld) {

			try {
				midiPlayer.close();
			} catch (Exception e) {
			}
			try {
				MainGame.instance.platformRequest(homeUrl);

				if (exitOnHide) {
					hidden = true;
				}
				MainGame.exit();
			} catch (ConnectionNotFoundException ex) {
				ex.printStackTrace();
			}
		} else if (rightSoftHeld) {
			hidden = false;
			state = 4;
		}
	}

	public void exitOrBack() {
		if (leftSoftHeld) {
			state = 4;
			leftSoftHeld = false;
		} else if (rightSoftHeld) {
			// With the compact menu, confirming quits at once; otherwise the exit screen (state
			// 113) is shown.
			if (compactMenu) {
				try {
					midiPlayer.close();
				} catch (Exception e) {
				}

				MainGame.exit();
			} else {
				state = 113;
				rightSoftHeld = false;
			}
		}
	}

	public void exitGame() {
		// The music is closed on every tick spent in this state, before any key is checked. Both
		// soft keys end the app; the left one first asks the platform to open homeUrl.
		try {
			midiPlayer.close();
		} catch (Exception e) {
		}

		if (leftSoftHeld) {
			try {
				MainGame.instance.platformRequest(homeUrl);
				if (exitOnHide) {
					hidden = true;
				}
			} catch (ConnectionNotFoundException ex) {
				ex.printStackTrace();
			}
			MainGame.exit();

		} else if (rightSoftHeld) {
			MainGame.exit();
		}
	}

	public void drawCentered(Graphics g, String text, int y) {
		g.setFont(bigFont);
		// Shift binds looser than minus, so x = (screenWidth - textWidth) / 2. A 80 px string on
		// the 240 px screen starts at 80.
		g.drawString(text, (screenWidth - bigFont.stringWidth(text) >> 1),
				y, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * 响应触摸屏事件
	 */
	public void pointerPressed(int x, int y) {
		System.out.println(x + "," + y);
		// Touch areas along the bottom 40 px of the 240x320 layout are turned into the key codes
		// that keyPressed already handles. The bounds are strict, so the up, fire and down areas
		// do not overlap.
		if (x > 100 && x < 137 && y > 280 && y < 292)// 上边
		{
			keyPressed(-1);
		}
		if (x > 100 && x < 137 && y > 306 && y < 320)// 下边
		{
			keyPressed(-2);
		}
		if (x > 80 && x < 100 && y > 290 && y < 310)// 左边
		{
			keyPressed(-3);
		}
		if (x > 137 && x < 155 && y > 290 && y < 310)// 右边
		{
			keyPressed(-4);
		}
		if (x > 0 && x < 45 && y > 280 && y < 320)// 菜单左软键
		{
			keyPressed(-6);
		}
		if (x > 196 && x < 240 && y > 280 && y < 320)// 菜单右软键
		{
			keyPressed(-7);
		}
		if (x > 47 && x < 70 && y > 280 && y < 320)
		{
			keyPressed(KEY_NUM0);
		}
		if (x > 104 && x < 131 && y > 292 && y < 306)// 确定键
		{
			keyPressed(-5);
		}
	}

	public void pointerReleased(int x, int y) {// 释放软键和方向键
		// A release anywhere clears the soft-key, fire and direction flags whatever was touched.
		keyReleased(-21);
		keyReleased(-22);
		keyReleased(-6);
		keyReleased(-7);
		keyReleased(-5);
		keyReleased(-1);
		keyReleased(-2);
		keyReleased(-3);
		keyReleased(-4);
	}
}
