/*
 * Builds the game screen for an AndEngine board game and handles its on-screen controls.
 * onLoadResources must run first. It picks image files by screen size class and Chinese locale,
 * then loads the textures. onLoadScene turns them into sprites: the background, a board sprite
 * holding three child layers (target rings, original-position marker and pieces), and HUD sprites
 * for buttons, messages and a confirm-skip dialog. It also creates the GameUtil helper, starts a
 * new or saved game from the activity's intent extras and hands the helper back to the activity.
 * HUD buttons route touches to private handlers that ask GameUtil to switch, cancel or skip a
 * human turn, rotate the board in 60-degree steps, or open the dialog, whose isMenuDisplaying flag
 * blocks rotation; public show/hide methods let other code update the move count, thinking message
 * and second control panel.
 */
package com.ralrerix.android.chinese_checkers.entity;

import android.os.Bundle;
import android.view.MotionEvent;

import com.ralrerix.android.chinese_checkers.GameBoard;
import com.ralrerix.android.chinese_checkers.lib.CommonUtil;
import com.ralrerix.android.chinese_checkers.lib.GameDataHelper;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

import java.util.Locale;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.ZoomCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.Texture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Each texture field pairs with a region and, where drawn, a Sprite. Textures are filled in
 * onLoadResources and sprites in onLoadScene and the create helpers, so sprite fields are null
 * until onLoadScene has run.
 */
public class GameScene extends Scene {
	private Texture backgroundTexture;
	private TextureRegion backgroundTextureRegion;
	/**
	 * Stays null below the extra-large class; onLoadResources creates and loads the header only
	 * for RES_XLARGE_800 and above.
	 */
	private Texture backgroundHeaderTexture = null;
	private TextureRegion backgroundHeaderTextureRegion = null;
	private Texture boardTexture;
	private TextureRegion boardTextureRegion;
	private Texture[] chessTextures;
	private Texture oriPositionTexture;
	private Texture targetRingTexture;
	private Texture playerTexture;
	private Texture controlBGTexture;
	private Texture nextButtonTexture;
	private Texture crossButtonTexture;
	private Texture btnRotateCWTexture;
	private Texture btnRotateACWTexture;
	private Texture dailogBGTexture;
	private Texture dialogConfirmSkipTexture;
	private Texture dialogYesTexture;
	private Texture dialogNoTexture;	
	/**
	 * Six piece regions indexed 0 to 5 in the colour order set in onLoadResources; the whole array
	 * is passed to GameUtil.initialize.
	 */
	private TextureRegion[] chessTextureRegions;
	private TextureRegion oriPositionTextureRegion;
	public TextureRegion targetRingTextureRegion;
	public TiledTextureRegion playerTextureRegion;
	private TextureRegion controlBGTextureRegion;
	private TextureRegion crossButtonTextureRegion;
	private TextureRegion nextButtonTextureRegion;
	private TextureRegion btnRotateCWTextureRegion;
	private TextureRegion btnRotateACWTextureRegion;
	private TextureRegion dailogBGTextureRegion;
	private TextureRegion dialogConfirmSkipTextureRegion;
	private TextureRegion dialogYesTextureRegion;
	private TextureRegion dialogNoTextureRegion;			
	private Sprite boardSprite;
	/**
	 * One marker sprite, created hidden on the board's child layer 1; this class only hides it, on
	 * switching or cancelling a turn, and it is public so it can be moved and shown from
	 * elsewhere.
	 */
	public Sprite oriPositionSprite;
	private Sprite btnCrossTop;
	private Sprite btnNextTop;
	private Sprite btnRotateCWSprite;
	private Sprite btnRotateACWSprite;
	private Sprite btnRotateCWTopSprite;
	private Sprite btnRotateACWTopSprite;
	private Sprite dailogBGTextureSprite;
	private Sprite dialogConfirmSkipSprite;
	private Sprite dialogYesSprite;
	private Sprite dialogNoSprite;
	private IEntity layerTargetRing;
	private IEntity layerOriPosition;
	private IEntity layerChess;
	
	private Texture txtSpacesMovedTexture;
	private TextureRegion txtSpacesMovedTextureRegion;
	private Sprite txtSpacesMovedSprite;
	private Texture txtNumbersTexture;
	/**
	 * Two separate tiled regions over the same ten-digit image and texture, one per digit sprite,
	 * so the ones and tens sprites do not share a region object.
	 */
	private TiledTextureRegion txtNumbersD0TextureRegion;
	private TiledTextureRegion txtNumbersD1TextureRegion;
	private AnimatedSprite txtNumberD0Sprite;
	private AnimatedSprite txtNumberD1Sprite;
	private Texture msgBG1Texture;
	private TextureRegion msgBG1TextureRegion;
	private Sprite msgBG1TextureSprite;
	/**
	 * Left x of the shared message background; 330 by default, set to 630 in onLoadScene on
	 * extra-large screens before any message sprite is placed, and the origin for every digit
	 * offset in setMovesMessagePosition.
	 */
	private int msgBGPosX = 330;
	private Texture txtThinkingTexture;
	private TextureRegion txtThinkingTextureRegion;
	private Sprite txtThinkingTextureSprite;
	private Texture busyDotsTexture;
	private TextureRegion busyDotsTextureRegion;
	private Sprite busyDotsTextureSprite;
	/**
	 * Created on the first showThinkingMessage and left registered on the busy dots afterwards, so
	 * the spinner is registered only once.
	 */
	private LoopEntityModifier loopModifier = null;
	/**
	 * Which side the skip dialog last appeared on for WVGA screens (true for bottom, false for the
	 * upside-down top spot), so showConfirmSkipDialog moves the sprites only when the side
	 * changes.
	 */
	private boolean isDialogAtBottom = true;	
	private Texture playerIndicatorBGTexture;
	private TextureRegion playerIndicatorBGTextureRegion;
	
	/**
	 * Background of the second control panel; stays null below WVGA, and showTopControl and
	 * hideTopControl check for null and use its visibility as the panel's on/off state.
	 */
	private Texture controlBGTopTexture = null;
	private TextureRegion controlBGTopTextureRegion = null;
	private Sprite controlBGTop = null;
	
	/**
	 * Shows the current player's colour as one tile of the six-ball strip; only created when the
	 * intent carries extras, so it stays null otherwise.
	 */
	public AnimatedSprite playerIndicator;
	
	private HUD hud;
	
	private Engine gameEngine;
	private GameBoard gameActivity;
	private GameUtil gameUtil;
	/**
	 * Set at the start of onLoadResources; getGameBackgroundFileName reads it, so it must be
	 * assigned before that call.
	 */
	private Locale currentLoacle;
	private boolean isChinese = false;	
	private int cameraWidth;
	/**
	 * Board y offset from the screen top, set in onLoadScene; most HUD y values are offsets from
	 * it.
	 */
	private int topMargin = 0;
	/**
	 * Y base for the upside-down top panel: topMargin minus 135 on extra-large screens, otherwise
	 * minus 80, for example 142 - 80 = 62 for any type other than QVGA, HVGA and XLARGE_800.
	 */
	private float topControlMargin = 0;
	
	/**
	 * Indexes into the scene's own layers, so the pLayerCount given to the constructor must be at
	 * least two for getChild(LAYER_BOARD) to exist.
	 */
	private static final int LAYER_BACKGROUND = 0;
	private static final int LAYER_BOARD = 1;
	/**
	 * These three index the children of boardSprite, not scene layers, and follow the attach order
	 * in onLoadScene; LAYER_CHESS and LAYER_TARGET_RING are public for use outside this class.
	 */
	public static final int LAYER_CHESS = 2;
	public static final int LAYER_TARGET_RING = 0;
	private static final int LAYER_ORI_POSITION = 1;
	
	/**
	 * Layers of the four-layer HUD; later layers draw on top, so dialog buttons sit above the
	 * dialog text, which sits above the mask in the controls layer.
	 */
	private static final int HUD_LAYER_BG = 0;
	private static final int HUD_LAYER_CONTROLS = 1;
	private static final int HUD_LAYER_MESSAGE = 2;
	private static final int HUD_LAYER_DIALOG = 3;
	
	/**
	 * Current board angle in degrees; rotateBoard keeps it between 0 and 360 inclusive.
	 */
	private int boardRotationAngle = 0; 
	/**
	 * True while the skip dialog is shown; rotateBoard does nothing while it is set.
	 */
	public boolean isMenuDisplaying = false;
	
	/**
	 * Only stores the engine and activity and copies the camera width; no texture or sprite exists
	 * until onLoadResources and then onLoadScene run.
	 */
	public GameScene(int pLayerCount, Engine _engine, GameBoard _activity) {
		super(pLayerCount);
		this.gameEngine = _engine;
		this.gameActivity = _activity;
		cameraWidth = _activity.cameraWidth;
	}
	
	public void onLoadResources() {
		// Every asset name below is resolved under the gfx/ folder.
		TextureRegionFactory.setAssetBasePath("gfx/");
		
		/* Get current locale. */
		currentLoacle = Locale.getDefault();
		String fileSuffix = "";
		// Locale.equals needs an exact match, so only these two default Chinese locales set
		// isChinese; both use the same _cht suffix, and every other locale keeps the empty suffix
		// and the plain file names.
		if (currentLoacle.equals(Locale.TRADITIONAL_CHINESE)) {
			fileSuffix = "_cht";
			isChinese = true;
		} else if (currentLoacle.equals(Locale.SIMPLIFIED_CHINESE)) {
			fileSuffix = "_cht";
			isChinese = true;
		} else {
			isChinese = false;
		}
		
		// Background
		if (gameActivity.screenType < GameBoard.RES_XLARGE_800) {			
			backgroundTexture = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// getGameBackgroundFileName reads currentLoacle, which is assigned a few steps above.
			backgroundTextureRegion = TextureRegionFactory.createFromAsset(backgroundTexture, gameActivity, getGameBackgroundFileName(), 0, 0);
		} else {
			backgroundTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			backgroundTextureRegion = TextureRegionFactory.createFromAsset(backgroundTexture, gameActivity, "game_bg_800.jpg", 0, 0);
			
			backgroundHeaderTexture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			backgroundHeaderTextureRegion = TextureRegionFactory.createFromAsset(backgroundHeaderTexture, gameActivity, "game_bg_header" + fileSuffix + ".jpg", 0, 0);
		}
		
		// Board
		if (gameActivity.screenType < GameBoard.RES_XLARGE_800) {
			boardTexture = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			boardTextureRegion = TextureRegionFactory.createFromAsset(boardTexture, gameActivity, "board.png", 0, 0);
		} else {
			boardTexture = new Texture(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA); 
			boardTextureRegion = TextureRegionFactory.createFromAsset(boardTexture, gameActivity, "board_800.png", 0, 0);
		}

		// Chess textures
		chessTextures = new Texture[6];
		chessTextureRegions = new TextureRegion[6];
		
		if (gameActivity.screenType < GameBoard.RES_XLARGE_800) {
			chessTextures[0] = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[0] = TextureRegionFactory.createFromAsset(chessTextures[0], gameActivity, "ball_red.png", 0, 0);
			
			chessTextures[1] = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[1] = TextureRegionFactory.createFromAsset(chessTextures[1], gameActivity, "ball_purple.png", 0, 0);
			
			chessTextures[2] = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[2] = TextureRegionFactory.createFromAsset(chessTextures[2], gameActivity, "ball_blue.png", 0, 0);
			
			chessTextures[3] = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[3] = TextureRegionFactory.createFromAsset(chessTextures[3], gameActivity, "ball_green.png", 0, 0);
			
			chessTextures[4] = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[4] = TextureRegionFactory.createFromAsset(chessTextures[4], gameActivity, "ball_yellow.png", 0, 0);
			
			chessTextures[5] = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[5] = TextureRegionFactory.createFromAsset(chessTextures[5], gameActivity, "ball_orange.png", 0, 0);
		} else {
			chessTextures[0] = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[0] = TextureRegionFactory.createFromAsset(chessTextures[0], gameActivity, "ball_red_800.png", 0, 0);
			
			chessTextures[1] = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[1] = TextureRegionFactory.createFromAsset(chessTextures[1], gameActivity, "ball_purple_800.png", 0, 0);
			
			chessTextures[2] = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[2] = TextureRegionFactory.createFromAsset(chessTextures[2], gameActivity, "ball_blue_800.png", 0, 0);
			
			chessTextures[3] = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[3] = TextureRegionFactory.createFromAsset(chessTextures[3], gameActivity, "ball_green_800.png", 0, 0);
			
			chessTextures[4] = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[4] = TextureRegionFactory.createFromAsset(chessTextures[4], gameActivity, "ball_yellow_800.png", 0, 0);
			
			chessTextures[5] = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			chessTextureRegions[5] = TextureRegionFactory.createFromAsset(chessTextures[5], gameActivity, "ball_orange_800.png", 0, 0);
		}
		
		// Original position textures
		if (gameActivity.screenType < GameBoard.RES_XLARGE_800) {
			oriPositionTexture = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			oriPositionTextureRegion = TextureRegionFactory.createFromAsset(oriPositionTexture, gameActivity, "pos_ori.png", 0, 0);
		} else {
			oriPositionTexture = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			oriPositionTextureRegion = TextureRegionFactory.createFromAsset(oriPositionTexture, gameActivity, "pos_ori_800.png", 0, 0);
		}
		
		// Target Ring texture
		if (gameActivity.screenType < GameBoard.RES_XLARGE_800) {
			targetRingTexture = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			targetRingTextureRegion = TextureRegionFactory.createFromAsset(targetRingTexture, gameActivity, "target_ring.png", 0, 0);
		} else {
			targetRingTexture = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			targetRingTextureRegion = TextureRegionFactory.createFromAsset(targetRingTexture, gameActivity, "target_ring_800.png", 0, 0);
		}
		
		// Player texture
		if (gameActivity.screenType < GameBoard.RES_XLARGE_800) {
			playerTexture = new Texture(256, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// Six tiles in one row; createPlayerIndicator selects one by the current player's
			// colour.
			playerTextureRegion = TextureRegionFactory.createTiledFromAsset(playerTexture, gameActivity, "balls.png", 0, 0, 6, 1);
		} else {
			playerTexture = new Texture(512, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			playerTextureRegion = TextureRegionFactory.createTiledFromAsset(playerTexture, gameActivity, "balls_800.png", 0, 0, 6, 1);
		}
		
		// Player indicator BG
		playerIndicatorBGTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		playerIndicatorBGTextureRegion = TextureRegionFactory.createFromAsset(playerIndicatorBGTexture, gameActivity, "player_indicator_bg.png", 0, 0);
		
		// Control panel BG
		if (gameActivity.screenType < GameBoard.RES_XLARGE_800) {
			controlBGTexture = new Texture(512, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			controlBGTextureRegion = TextureRegionFactory.createFromAsset(controlBGTexture, gameActivity, "control_bg.png", 0, 0);
		} else {
			controlBGTexture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			controlBGTextureRegion = TextureRegionFactory.createFromAsset(controlBGTexture, gameActivity, "control_bg_800.png", 0, 0);
			
			// Only extra-large screens load this separate top panel image; createControlButtons
			// uses it for types above WVGA.
			controlBGTopTexture = new Texture(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			controlBGTopTextureRegion = TextureRegionFactory.createFromAsset(controlBGTopTexture, gameActivity,  "control_bg_top_800.png", 0, 0);
		}
		
		// Next & cross button
		nextButtonTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		nextButtonTextureRegion = TextureRegionFactory.createFromAsset(nextButtonTexture, gameActivity, "tick.png", 0, 0);
		
		crossButtonTexture = new Texture(128, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		crossButtonTextureRegion = TextureRegionFactory.createFromAsset(crossButtonTexture, gameActivity, "cross.png", 0, 0);
		
		// Message: text moves
		txtSpacesMovedTexture = new Texture(128, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		txtSpacesMovedTextureRegion = TextureRegionFactory.createFromAsset(txtSpacesMovedTexture, gameActivity, "text_moves" + fileSuffix + ".png", 0, 0);
		
		// Message: moves number
		txtNumbersTexture = new Texture(256, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		txtNumbersD0TextureRegion = TextureRegionFactory.createTiledFromAsset(txtNumbersTexture, gameActivity, "txt_numbers.png", 0, 0, 10, 1);
		txtNumbersD1TextureRegion = TextureRegionFactory.createTiledFromAsset(txtNumbersTexture, gameActivity, "txt_numbers.png", 0, 0, 10, 1);
		
		// Message: message background 1
		msgBG1Texture = new Texture(256, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		msgBG1TextureRegion = TextureRegionFactory.createFromAsset(msgBG1Texture, gameActivity, "msg_bg1.png", 0, 0);
		
		// Thinking text 
		txtThinkingTexture = new Texture(128, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		txtThinkingTextureRegion = TextureRegionFactory.createFromAsset(txtThinkingTexture, gameActivity, "text_thinking" + fileSuffix + ".png", 0, 0);
		
		// Busy dot image
		busyDotsTexture = new Texture(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		busyDotsTextureRegion = TextureRegionFactory.createFromAsset(busyDotsTexture, gameActivity, "busy_dots.png", 0, 0);

		// Board rotation buttons
		btnRotateCWTexture = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		btnRotateCWTextureRegion = TextureRegionFactory.createFromAsset(btnRotateCWTexture, gameActivity, "btn_rotate_clockwise.png", 0, 0);
		
		btnRotateACWTexture = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		btnRotateACWTextureRegion = TextureRegionFactory.createFromAsset(btnRotateACWTexture, gameActivity, "btn_rotate_anticlockwise.png", 0, 0);
		
		// Skip dialog
		dialogConfirmSkipTexture = new Texture(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dialogConfirmSkipTextureRegion = TextureRegionFactory.createFromAsset(dialogConfirmSkipTexture, gameActivity, "dialog_confirm_skip" + fileSuffix + ".png", 0, 0);

		dialogYesTexture = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dialogYesTextureRegion = TextureRegionFactory.createFromAsset(dialogYesTexture, gameActivity, "dialog_yes.png", 0, 0);
		
		dialogNoTexture = new Texture(64, 64, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dialogNoTextureRegion = TextureRegionFactory.createFromAsset(dialogNoTexture, gameActivity, "dialog_no.png", 0, 0);
		
		// Dialog mask, with a larger image for the extra-large class; createDialog scales it
		// further.
		if (gameActivity.screenType < GameBoard.RES_XLARGE_800) {
			dailogBGTexture = new Texture(256, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			dailogBGTextureRegion = TextureRegionFactory.createFromAsset(dailogBGTexture, gameActivity, "mask.png", 0, 0);
		} else {
			dailogBGTexture = new Texture(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			dailogBGTextureRegion = TextureRegionFactory.createFromAsset(dailogBGTexture, gameActivity, "mask_800.png", 0, 0);
		}
		
		// Hands the textures to the engine's texture manager. The header and top panel textures
		// are left out because they are null below the extra-large class; they are loaded
		// separately just below.
		gameEngine.getTextureManager().loadTextures(backgroundTexture, boardTexture, 
													chessTextures[0], chessTextures[1], chessTextures[2], 
													chessTextures[3], chessTextures[4], chessTextures[5],
													oriPositionTexture, targetRingTexture,
													controlBGTexture, nextButtonTexture, crossButtonTexture,
													playerTexture, playerIndicatorBGTexture, 
													txtSpacesMovedTexture, txtNumbersTexture, msgBG1Texture,
													txtThinkingTexture, busyDotsTexture, 
													btnRotateCWTexture, btnRotateACWTexture,
													dialogConfirmSkipTexture, dialogYesTexture, dialogNoTexture, dailogBGTexture);
		
		if (gameActivity.screenType >= GameBoard.RES_XLARGE_800) {
			gameEngine.getTextureManager().loadTextures(backgroundHeaderTexture, controlBGTopTexture);
		}
	}
	
	public void onLoadScene(ZoomCamera camera, GameDataHelper gameDataHelper) {
		// Touches on the scene itself go to the activity as listener; HUD buttons handle their own
		// touches through registered touch areas.
		setOnSceneTouchListener(this.gameActivity);		
		this.setTouchAreaBindingEnabled(true);
		
		// Four layers, one per HUD_LAYER constant.
		hud = new HUD(4);

		// Per-size top offsets, then a shared 48 is added: QVGA ends at 48, HVGA at 62, XLARGE_800
		// at 188 and every other type at 142.
		if (gameActivity.screenType == GameBoard.RES_QVGA) {
			this.topMargin = 0;
		} else if (gameActivity.screenType == GameBoard.RES_HVGA) {
			this.topMargin = 14;
		} else if (gameActivity.screenType == GameBoard.RES_XLARGE_800) { 
			this.topMargin = 140;
		} else {
			this.topMargin = 94;
		}
		
		this.topMargin += 48;  

		// Extra-large example: 188 - 135 = 53.
		if (gameActivity.screenType == GameBoard.RES_XLARGE_800) {
			this.topControlMargin = this.topMargin - 135;
		} else {
			this.topControlMargin = this.topMargin - 80;
		}
				
		if (gameActivity.screenType < GameBoard.RES_XLARGE_800) {
			Sprite backgroundSprite = new Sprite(0, 0, backgroundTextureRegion);
			getChild(LAYER_BACKGROUND).attachChild(backgroundSprite);
		} else {
			Sprite backgroundHeaderSprite = new Sprite(0, 0, backgroundHeaderTextureRegion);
			getChild(LAYER_BACKGROUND).attachChild(backgroundHeaderSprite);
			
			// On extra-large screens the header is drawn at the top and the main background starts
			// at y 183 under it.
			Sprite backgroundSprite = new Sprite(0, 183, backgroundTextureRegion);
			getChild(LAYER_BACKGROUND).attachChild(backgroundSprite);			
		}
		
		// Drawn 2 pixels above topMargin. As parent of the three child layers, moving or rotating
		// boardSprite carries the rings, marker and pieces with it.
		boardSprite = new Sprite(0, this.topMargin - 2, boardTextureRegion);
		getChild(LAYER_BOARD).attachChild(boardSprite);
		
		layerTargetRing = new Entity();
		layerOriPosition = new Entity();
		layerChess = new Entity();
		
		// Attach order fixes the board child indexes: 0 target rings, 1 original-position marker,
		// 2 pieces, with later children drawn above earlier ones.
		boardSprite.attachChild(layerTargetRing);
		boardSprite.attachChild(layerOriPosition);
		boardSprite.attachChild(layerChess);
		
		// Control BG
		Sprite controlBGSprite = new Sprite(0, this.topMargin + 552, controlBGTextureRegion);
		hud.getChild(HUD_LAYER_BG).attachChild(controlBGSprite);
		
		if (gameActivity.screenType == GameBoard.RES_QVGA) {
			controlBGSprite.setPosition(0, topMargin + 485);
		} else if (gameActivity.screenType >= GameBoard.RES_XLARGE_800) {
			controlBGSprite.setPosition(0, 1110);
		}
		
		// Needs hud and topMargin set above; the button handlers reach gameUtil only when pressed,
		// so gameUtil need not exist yet.
		createControlButtons();
		
		// Create game utilities
		gameUtil = new GameUtil(gameActivity, boardSprite, cameraWidth, topMargin);
		gameUtil.uiHandler = gameActivity.initUIHandler();	
		gameActivity.gameUtil = gameUtil;

		// Get game starting parameters and initialize the game if they are not null.
	    Bundle extras = gameActivity.getIntent().getExtras();
	    // With no extras the game is not initialized here and no player indicator is created.
	    if (extras != null) {
	    	// Bundle.getBoolean returns false for a missing key, so extras without CONTINUE_GAME
	    	// start a new game.
	    	boolean isContinueGame = extras.getBoolean("CONTINUE_GAME");	
	    	
	    	if (isContinueGame == false) {
		    	int[] playerTypes = extras.getIntArray("PLAYER_TYPES");
		        int aiDifficulty = extras.getInt("DIFFICULTY");
		        /*
		         * Initialize game now after we know the total number of players involved.
		         */
		        gameUtil.initialize(this, chessTextureRegions, playerTypes, null);
		        
		        // Static, so the AI difficulty is shared by every GameUtil user; set after
		        // initialize for a new game.
		        GameUtil.difficulty = aiDifficulty;
	    	} else {
		        // Callers may pass null; the helper is then fetched from the base context.
		        if (gameDataHelper == null) {
		        	gameDataHelper = GameDataHelper.getGameDataHelper(gameActivity.getBaseContext());
		        }
		        int saveID = extras.getInt("SAVE_ID");
		        GameData gameData = gameDataHelper.getGameSaveById(saveID); 
		        
		        // If no save matches SAVE_ID, initialize is skipped and the game stays
		        // uninitialized.
		        if (gameData != null) {
		        	gameUtil.initialize(this, chessTextureRegions, null, gameData);
		        }		
	    	}
	        
	        // Runs after initialize because it reads the current player's colour from gameUtil.
	        createPlayerIndicator();
	    }

		oriPositionSprite =  new Sprite(0, 0, oriPositionTextureRegion);
		oriPositionSprite.setVisible(false);		
		boardSprite.getChild(LAYER_ORI_POSITION).attachChild(oriPositionSprite);	

		// Update saved difficulty in shared pref
        CommonUtil.updateDifficultyPref(gameActivity.getBaseContext(), GameUtil.difficulty);
        
		camera.setHUD(hud);	
		this.setTouchAreaBindingEnabled(true);	
		
		// Needs topControlMargin and the HUD; its top buttons start hidden and unregistered.
		createRotationButtons();
		
		/*
		 * For large screens adjust the position of messages.
		 */
		if (gameActivity.screenType >= GameBoard.RES_XLARGE_800) {
			msgBGPosX = 630;
		}
		
		// Create text moves; number of moves; 
		msgBG1TextureSprite = new Sprite(msgBGPosX, this.topMargin + 11, msgBG1TextureRegion);
		hud.getChild(HUD_LAYER_CONTROLS).attachChild(msgBG1TextureSprite);
		msgBG1TextureSprite.setVisible(false);
		
		if (isChinese) {
			txtSpacesMovedSprite = new Sprite(msgBGPosX, this.topMargin + 23, txtSpacesMovedTextureRegion);
		} else {
			txtSpacesMovedSprite = new Sprite(msgBGPosX, this.topMargin + 25, txtSpacesMovedTextureRegion);
		}
		hud.getChild(HUD_LAYER_MESSAGE).attachChild(txtSpacesMovedSprite);
		txtSpacesMovedSprite.setVisible(false);
		
		txtNumberD0Sprite = new AnimatedSprite(msgBGPosX, this.topMargin + 24, txtNumbersD0TextureRegion);
		hud.getChild(HUD_LAYER_MESSAGE).attachChild(txtNumberD0Sprite);
		txtNumberD0Sprite.setVisible(false);
		
		txtNumberD1Sprite = new AnimatedSprite(msgBGPosX, this.topMargin + 24, txtNumbersD1TextureRegion);
		hud.getChild(HUD_LAYER_MESSAGE).attachChild(txtNumberD1Sprite);
		txtNumberD1Sprite.setVisible(false);
		
		// Create thinking sprites
		int screenAdj = 0;
		if (gameActivity.screenType >= GameBoard.RES_XLARGE_800) {
			screenAdj = 300;
		}
		
		if (isChinese) {
			txtThinkingTextureSprite = new Sprite(screenAdj + 380, this.topMargin + 26, txtThinkingTextureRegion);
		} else {
			txtThinkingTextureSprite = new Sprite(screenAdj + 371, this.topMargin + 26, txtThinkingTextureRegion);
		}
		hud.getChild(HUD_LAYER_MESSAGE).attachChild(txtThinkingTextureSprite);
		txtThinkingTextureSprite.setVisible(false);
		
		if (isChinese) {
			busyDotsTextureSprite = new Sprite(screenAdj + 350, this.topMargin + 19, busyDotsTextureRegion);
		} else {
			busyDotsTextureSprite = new Sprite(screenAdj + 341, this.topMargin + 19, busyDotsTextureRegion);
		}
		busyDotsTextureSprite.setVisible(false);
		hud.getChild(HUD_LAYER_MESSAGE).attachChild(busyDotsTextureSprite);		
		
		createDialog();
		
		// Show the top control panel when more than one human player shares the device.
		if (gameActivity.screenType >= GameBoard.RES_WVGA) {
			if (gameUtil.hasMoreThanOneHumanPlayer()) {
				gameActivity.show2Controls = true;
				this.showTopControl();
			}
		}	
	}
	
	/**
	 * Picks the small-screen background name: QVGA and HVGA map to the ldpi and mdpi files
	 * whatever the locale, and every other type gets game_bg.jpg or, for the two Chinese locales,
	 * game_bg_cht.jpg. It is only called below the extra-large class.
	 */
	private String getGameBackgroundFileName() {
		String txtExtension = "";
		if (currentLoacle.equals(Locale.TRADITIONAL_CHINESE) || currentLoacle.equals(Locale.SIMPLIFIED_CHINESE)) {
			txtExtension = "_cht";
		}
		
		String bgFileName; 
		if (gameActivity.screenType == GameBoard.RES_QVGA) {
			if (txtExtension.length() == 0) {
				bgFileName = "game_bg_ldpi.jpg";
			} else { 
				bgFileName = "game_bg_ldpi.jpg";
			}
		} else if (gameActivity.screenType == GameBoard.RES_HVGA) {
			if (txtExtension.length() == 0) {
				bgFileName = "game_bg_mdpi.jpg";
			} else {
				bgFileName = "game_bg_mdpi.jpg";
			}
		} else {
			if (txtExtension.length() == 0) {
				bgFileName = "game_bg.jpg";
			} else {
				bgFileName = "game_bg" + txtExtension + ".jpg";
			}
		}
		
		return bgFileName;
	}
	
	/*
	 * Called from onLoadScene after gameUtil has been initialized.
	 */
	private void createPlayerIndicator() {
		// Background at the top left in the HUD background layer, indicator ball above it in the
		// controls layer.
		Sprite playerIndicatorBGSprite = new Sprite(0, this.topMargin + 5, playerIndicatorBGTextureRegion);
		hud.getChild(HUD_LAYER_BG).attachChild(playerIndicatorBGSprite);

		playerIndicator = new AnimatedSprite(25, this.topMargin + 26, playerTextureRegion);
		
		// Small screens enlarge the small tile art by 1.6; extra-large screens draw the larger art
		// unscaled and move it to (22, topMargin + 16).
		if (gameActivity.screenType < GameBoard.RES_XLARGE_800) {
			playerIndicator.setScale(1.6f);
		} else {
			playerIndicator.setPosition(22, this.topMargin + 16);
		}
		playerIndicator.setCurrentTileIndex(gameUtil.getCurrentPlayerColour());		
		hud.getChild(HUD_LAYER_CONTROLS).attachChild(playerIndicator);	
	}
	
	/**
	 * Only x changes. One digit: number at msgBGPosX + 22 and text at + 42 (Chinese + 42 and +
	 * 62). Two digits: tens at + 13, ones at + 29, text at + 46; for 14 moves on x 330 that puts 1
	 * at 343, 4 at 359 and the text at 376.
	 */
	private void setMovesMessagePosition(int numberOfMoves) {
		if (numberOfMoves < 10) {
			if (isChinese) {
				txtSpacesMovedSprite.setPosition(msgBGPosX + 62, txtSpacesMovedSprite.getY());
				txtNumberD0Sprite.setPosition(msgBGPosX + 42, txtNumberD0Sprite.getY());
			} else {
				txtSpacesMovedSprite.setPosition(msgBGPosX + 42, txtSpacesMovedSprite.getY());
				txtNumberD0Sprite.setPosition(msgBGPosX + 22, txtNumberD0Sprite.getY());
			}
		} else {
			if (isChinese) {
				txtSpacesMovedSprite.setPosition(msgBGPosX + 66, txtSpacesMovedSprite.getY());
				txtNumberD0Sprite.setPosition(msgBGPosX + 49, txtNumberD0Sprite.getY());
				txtNumberD1Sprite.setPosition(msgBGPosX + 33, txtNumberD1Sprite.getY());
			} else {
				txtSpacesMovedSprite.setPosition(msgBGPosX + 46, txtSpacesMovedSprite.getY());
				txtNumberD0Sprite.setPosition(msgBGPosX + 29, txtNumberD0Sprite.getY());
				txtNumberD1Sprite.setPosition(msgBGPosX + 13, txtNumberD1Sprite.getY());
			}
		}
	}
	
	/**
	 * Bottom buttons are registered at once and stay active; top copies are rotated 180 degrees,
	 * hidden and left unregistered until showTopControl.
	 */
	private void createRotationButtons() {
		btnRotateCWSprite = new Sprite(12, this.topMargin + 561, btnRotateCWTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					rotateBoard(true);
				}
				return true;
			}
		};
		hud.getChild(HUD_LAYER_CONTROLS).attachChild(btnRotateCWSprite);
		hud.registerTouchArea(btnRotateCWSprite);
		
		btnRotateACWSprite = new Sprite(90, this.topMargin + 561, btnRotateACWTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					rotateBoard(false);
				}
				return true;
			}
		};
		hud.getChild(HUD_LAYER_CONTROLS).attachChild(btnRotateACWSprite);
		hud.registerTouchArea(btnRotateACWSprite);
		
		// QVGA lifts the bottom pair to topMargin + 493; extra-large screens override both at the
		// end with absolute positions.
		if (gameActivity.screenType == GameBoard.RES_QVGA) {
			btnRotateCWSprite.setPosition(12, this.topMargin + 493);
			btnRotateACWSprite.setPosition(90, this.topMargin + 493);
		} else if (gameActivity.screenType >= GameBoard.RES_WVGA) {
			btnRotateCWTopSprite = new Sprite(405, this.topControlMargin + 9, btnRotateCWTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
						rotateBoard(true);
					}
					return true;
				}
			};
			// Turned 180 degrees to face the opposite side of the device, as the rest of the top
			// panel is.
			btnRotateCWTopSprite.setRotation(180);		
			btnRotateCWTopSprite.setVisible(false);
			hud.getChild(HUD_LAYER_CONTROLS).attachChild(btnRotateCWTopSprite);
			
			btnRotateACWTopSprite = new Sprite(326, this.topControlMargin + 9, btnRotateACWTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
						rotateBoard(false);
					}
					return true;
				}
			};
			btnRotateACWTopSprite.setRotation(180);
			btnRotateACWTopSprite.setVisible(false);
			hud.getChild(HUD_LAYER_CONTROLS).attachChild(btnRotateACWTopSprite);
			
			if (gameActivity.screenType >= GameBoard.RES_XLARGE_800) {
				// Extra-large screens move the top pair to y topControlMargin + 56.
				btnRotateCWTopSprite.setPosition(705, this.topControlMargin + 56);
				btnRotateACWTopSprite.setPosition(618, this.topControlMargin + 56);
			}
		} 
		
		if (gameActivity.screenType >= GameBoard.RES_XLARGE_800) {
			btnRotateCWSprite.setPosition(30, 1121);
			btnRotateACWSprite.setPosition(115, 1121);		
		}
	}

	/**
	 * Bottom tick and cross call nextButtonClicked(true) and closeButtonClicked; the top copies
	 * pass false so a skip dialog opened from the top panel can appear there.
	 */
	private void createControlButtons() {
		Sprite btnNext = new Sprite(370, this.topMargin + 558, nextButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					nextButtonClicked(true);
				}
				return true;
			}
		};
		hud.registerTouchArea(btnNext);
		hud.getChild(HUD_LAYER_CONTROLS).attachChild(btnNext);
		
		Sprite btnCross = new Sprite(270, this.topMargin + 558, crossButtonTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					closeButtonClicked();
				}
				return true;
			}
		};
		
		// QVGA moves both up to topMargin + 491; extra-large screens use absolute positions at y
		// 1118.
		if (gameActivity.screenType == GameBoard.RES_QVGA) {
			btnNext.setPosition(370, this.topMargin + 491);
			btnCross.setPosition(270, this.topMargin + 491);
		} else if (gameActivity.screenType >= GameBoard.RES_XLARGE_800) {
			btnNext.setPosition(630, 1118);
			btnCross.setPosition(525, 1118);		
		}
		
		hud.registerTouchArea(btnCross);
		hud.getChild(HUD_LAYER_CONTROLS).attachChild(btnCross);		

		// Rotated version for swap control
		if (gameActivity.screenType >= GameBoard.RES_WVGA) {
			// Exactly WVGA reuses the bottom background turned upside down at topControlMargin;
			// larger types use the separate top image.
			if (gameActivity.screenType <= GameBoard.RES_WVGA) {
				controlBGTop = new Sprite(0, this.topControlMargin, controlBGTextureRegion);
				controlBGTop.setRotation(180);
			} else {
				controlBGTop = new Sprite(0, 0, controlBGTopTextureRegion);
			}
			hud.getChild(HUD_LAYER_BG).attachChild(controlBGTop);
			controlBGTop.setVisible(false);			

			btnNextTop = new Sprite(40, this.topControlMargin + 7, nextButtonTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
						nextButtonClicked(false);
					}
					return true;
				}
			};
			btnNextTop.setRotation(180);
			hud.getChild(HUD_LAYER_CONTROLS).attachChild(btnNextTop);
			btnNextTop.setVisible(false);
			
			btnCrossTop = new Sprite(140, this.topControlMargin + 7, crossButtonTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
						closeButtonClicked();
					}
					return true;
				}
			};
			btnCrossTop.setRotation(180);
			hud.getChild(HUD_LAYER_CONTROLS).attachChild(btnCrossTop);
			btnCrossTop.setVisible(false);
			
			// Extra-large screens move the top tick and cross to y topControlMargin + 54.
			if (gameActivity.screenType >= GameBoard.RES_XLARGE_800) {
				btnCrossTop.setPosition(210, 54 + this.topControlMargin);
				btnNextTop.setPosition(105, 54 + this.topControlMargin);
			}
		}
	}
	
	/**
	 * Ignored during an AI turn. The cast relies on every non-AI player being a Human.
	 * currentPlayer is captured before switchPlayer, so the hasMoved reset applies to the player
	 * who just finished, not the next one.
	 */
	private void nextButtonClicked(boolean fromBottom) {
		if (gameUtil.isCurrentPlayerAI() == false) {
			Human currentPlayer = (Human)gameUtil.getCurrentPlayer();
			if (currentPlayer.hasMoved) {
				// Applause
				gameUtil.playCheerSound();
				
				// Switch to next player
				switchPlayer();
				currentPlayer.hasMoved = false;
			} else {
				// No move yet: ask before skipping; fromBottom tells the dialog which panel asked.
				showConfirmSkipDialog(fromBottom);
			}
		} 		
	}
	
	private void closeButtonClicked() {
		// Undoes a human's unfinished move: hides the start marker, lets GameUtil cancel the
		// movement, clears the count and allows moving again; AI turns are ignored.
		if (gameUtil.isCurrentPlayerAI() == false) {
			oriPositionSprite.setVisible(false);
			
			/*
			 * Cancel the movement of a human player.
			 * Stop showing number of moves and reset hasMoved.
			 */
			gameUtil.cancelPlayerMovement();				
			hideNumberOfMoves();
			
			Human currentPlayer = (Human)gameUtil.getCurrentPlayer();
			currentPlayer.hasMoved = false;
		}			
	}	

	/**
	 * Mask, text and buttons start hidden; the buttons are not registered here, so they only react
	 * between showConfirmSkipDialog and hideConfirmSkipDialog.
	 */
	private void createDialog() {
		dailogBGTextureSprite = new Sprite(0, 0, dailogBGTextureRegion);
		// Scaled 3.8 times so the mask spans far more than its own image size; it sits in the
		// controls layer, under the dialog text and buttons.
		dailogBGTextureSprite.setScale(3.8f);
		hud.getChild(HUD_LAYER_CONTROLS).attachChild(dailogBGTextureSprite);
		dailogBGTextureSprite.setVisible(false);
		
		dialogConfirmSkipSprite = new Sprite(230, this.topMargin + 400, dialogConfirmSkipTextureRegion);
		hud.getChild(HUD_LAYER_MESSAGE).attachChild(dialogConfirmSkipSprite);
		dialogConfirmSkipSprite.setVisible(false);
		
		dialogYesSprite = new Sprite(370, this.topMargin + 470, dialogYesTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Yes closes the dialog and passes the turn; hasMoved needs no reset because the
				// dialog only opens when it is already false.
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					hideConfirmSkipDialog();
					switchPlayer();
				}
				return true;
			}
		};
		hud.getChild(HUD_LAYER_DIALOG).attachChild(dialogYesSprite);
		dialogYesSprite.setVisible(false);
		
		
		dialogNoSprite = new Sprite(285, this.topMargin + 470, dialogNoTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.getAction() == MotionEvent.ACTION_DOWN) {
					hideConfirmSkipDialog();  	

			    	// Reset "has moved" and let player move again.
			    	Human currentPlayer = (Human)gameUtil.getCurrentPlayer();
			    	currentPlayer.hasMoved = false;
				}
				return true;
			}
		};
		hud.getChild(HUD_LAYER_DIALOG).attachChild(dialogNoSprite);
		dialogNoSprite.setVisible(false);

		// QVGA moves the dialog up 67 pixels; extra-large screens use absolute positions.
		if (gameActivity.screenType == GameBoard.RES_QVGA) {
			dialogConfirmSkipSprite.setPosition(230, this.topMargin + 333);
			dialogYesSprite.setPosition(370, this.topMargin + 403);
			dialogNoSprite.setPosition(285, this.topMargin + 403);
		} else if (gameActivity.screenType >= GameBoard.RES_XLARGE_800) {
			dialogConfirmSkipSprite.setPosition(485, 970);
			dialogYesSprite.setPosition(625, 1040);
			dialogNoSprite.setPosition(540, 1040);
		}
	}
	
	/**
	 * Shared by the tick button and the dialog's Yes button.
	 */
	private void switchPlayer() {
		/* Hide original position marker. */
		oriPositionSprite.setVisible(false);
		
		// Save current zoom factor and location before switching players.
		gameUtil.saveZoomInfo();
		
		// Switch to next player
		gameUtil.forceSwitchPlayer(true);
		
		/* Hide number of moves. */
		hideNumberOfMoves();
	}
	
	/* ------ number of moves related methods ------*/
	
	public void showNumberOfMoves(int numberOfMoves) {
		// Runs first because positions depend on the digit count. Example: 23 gives ones tile 3
		// and tens tile 2; 7 gives tile 7 and hides the tens sprite. Each digit sprite has ten
		// tiles, 0 to 9.
		setMovesMessagePosition(numberOfMoves);		
		
		// Show number of moves
		final int numberOfMovesDigit0 = numberOfMoves % 10;
		txtNumberD0Sprite.setCurrentTileIndex(numberOfMovesDigit0);
		if (msgBG1TextureSprite.isVisible() == false) {
			msgBG1TextureSprite.setVisible(true);
		}
		if (txtNumberD0Sprite.isVisible() == false) {
			txtNumberD0Sprite.setVisible(true);
		}
		if (numberOfMoves > 9) {
			final int numberOfMovesDigit1 = numberOfMoves / 10;
			txtNumberD1Sprite.setCurrentTileIndex(numberOfMovesDigit1);
			if (txtNumberD1Sprite.isVisible() == false) {
				txtNumberD1Sprite.setVisible(true);
			}
		} else {
			if (txtNumberD1Sprite.isVisible()) {
				txtNumberD1Sprite.setVisible(false);
			}
		}
		if (txtSpacesMovedSprite.isVisible() == false) {
			txtSpacesMovedSprite.setVisible(true);
		}
	}
	
	/**
	 * Also hides the message background, which the thinking message uses as well.
	 */
	public void hideNumberOfMoves() {
		txtSpacesMovedSprite.setVisible(false);
		txtNumberD0Sprite.setVisible(false);
		txtNumberD1Sprite.setVisible(false);
		msgBG1TextureSprite.setVisible(false);
	}
	
	/**
	 * Shares msgBG1TextureSprite with the move count. The dots turn from 360 to 0 degrees every 3
	 * seconds and loop; the modifier stays registered, so hiding only makes the dots invisible.
	 */
	public void showThinkingMessage() {
		if (loopModifier == null) {
			loopModifier = new LoopEntityModifier(new RotationModifier(3, 360, 0));
			busyDotsTextureSprite.registerEntityModifier(loopModifier);
		}

		// Show thinking message
		txtThinkingTextureSprite.setVisible(true);
		busyDotsTextureSprite.setVisible(true);
		msgBG1TextureSprite.setVisible(true);
	}
	
	/**
	 * Hides the shared message background even if a move count is showing.
	 */
	public void hideThinkingMessage() {
		txtThinkingTextureSprite.setVisible(false);
		busyDotsTextureSprite.setVisible(false);
		msgBG1TextureSprite.setVisible(false);
	}
	
	/**
	 * The visibility guard keeps the Yes and No touch areas from being registered twice. Setting
	 * isMenuDisplaying blocks rotateBoard until the dialog closes.
	 */
	private void showConfirmSkipDialog(boolean fromBottom) {
		if (dialogConfirmSkipSprite.isVisible() == false) {
			dailogBGTextureSprite.setVisible(true);
			dialogConfirmSkipSprite.setVisible(true);
			dialogYesSprite.setVisible(true);
			dialogNoSprite.setVisible(true);
			
			isMenuDisplaying = true;
			
			// Only WVGA moves the dialog between panels; other sizes keep their fixed position
			// even when asked from the top.
			if (gameActivity.screenType == GameBoard.RES_WVGA) {
				if (!isDialogAtBottom && fromBottom) {
					// Move the dialog if the swapControl is changed to "bottom".
					dialogConfirmSkipSprite.setPosition(230, this.topMargin + 400);
					dialogYesSprite.setPosition(370, this.topMargin + 470);
					dialogNoSprite.setPosition(285, this.topMargin + 470);
					dialogYesSprite.setRotation(0);
					dialogNoSprite.setRotation(0);
					dialogConfirmSkipSprite.setRotation(0);
				} else if (isDialogAtBottom && !fromBottom) {
					// Move the dialog if the swapControl is changed to "top".
					dialogConfirmSkipSprite.setPosition(60, 50 + this.topControlMargin);
					dialogYesSprite.setPosition(125, this.topControlMargin + 105);
					dialogNoSprite.setPosition(210, this.topControlMargin + 105);
					dialogYesSprite.setRotation(180);
					dialogNoSprite.setRotation(180);
					dialogConfirmSkipSprite.setRotation(180);
				} 
				
				if (fromBottom == false) {
					isDialogAtBottom = false;
				} else {
					isDialogAtBottom = true;
				}
			}
			
			// Register touch area for dialog buttons.
			hud.registerTouchArea(dialogYesSprite);
			hud.registerTouchArea(dialogNoSprite);
		}
	}

	/**
	 * Guarded the same way, so unregistering happens once per shown dialog.
	 */
	private void hideConfirmSkipDialog() {
		if (dialogConfirmSkipSprite.isVisible()) {
			dailogBGTextureSprite.setVisible(false);
			dialogConfirmSkipSprite.setVisible(false);
			dialogYesSprite.setVisible(false);
			dialogNoSprite.setVisible(false);
			
			isMenuDisplaying = false;
			
			// Release the touch area for controls.
			hud.unregisterTouchArea(dialogYesSprite);
			hud.unregisterTouchArea(dialogNoSprite);	
		}
	}	
	
	/**
	 * No effect below WVGA, where controlBGTop is null. The visibility of controlBGTop stands for
	 * the whole panel, so repeated calls do not register the buttons again.
	 */
	public void showTopControl() {
		if (controlBGTop != null && controlBGTop.isVisible() == false) {
			controlBGTop.setVisible(true);
			btnNextTop.setVisible(true);
			btnCrossTop.setVisible(true);
			btnRotateCWTopSprite.setVisible(true);
			btnRotateACWTopSprite.setVisible(true);
			
			hud.registerTouchArea(btnNextTop);
			hud.registerTouchArea(btnCrossTop);
			hud.registerTouchArea(btnRotateCWTopSprite);
			hud.registerTouchArea(btnRotateACWTopSprite);
		}
	}
	
	public void hideTopControl() {
		// Unregistering the touch areas makes the hidden top buttons ignore touches.
		if (controlBGTop != null && controlBGTop.isVisible()) {
			controlBGTop.setVisible(false);
			btnNextTop.setVisible(false);
			btnCrossTop.setVisible(false);
			btnRotateCWTopSprite.setVisible(false);
			btnRotateACWTopSprite.setVisible(false);
			
			hud.unregisterTouchArea(btnNextTop);
			hud.unregisterTouchArea(btnCrossTop);
			hud.unregisterTouchArea(btnRotateCWTopSprite);
			hud.unregisterTouchArea(btnRotateACWTopSprite);
		}
	}
	
	/**
	 * Worked steps: clockwise from 300 gives 360 with no wrap; from 360 gives 420, which wraps to
	 * 60 with start 0. Anticlockwise from 0 gives -60, which becomes 300 with start 360. Each
	 * press registers a new 0.7-second modifier, even while an earlier one runs.
	 */
	private void rotateBoard(boolean isClockWise) {
		if (isMenuDisplaying == false) {
			int startAngle = boardRotationAngle;
			
			// Rotate the board
			if (isClockWise) {
				boardRotationAngle += 60;
				if (boardRotationAngle > 360) {
					startAngle = 0;
					boardRotationAngle -= 360; 
				}
			} else {
				boardRotationAngle -= 60;
				if (boardRotationAngle < 0) {
					startAngle = 360;
					boardRotationAngle = 300;
				}
			}
			// The modifier animates from startAngle to boardRotationAngle. startAngle is normally
			// the old angle, but at a wrap it becomes 0 or 360, the value equal to the old angle
			// modulo 360, so the board turns 60 degrees the short way instead of spinning back
			// round the whole circle.
			boardSprite.registerEntityModifier(new RotationModifier(0.7f, startAngle, boardRotationAngle));
		}
	}
	
	/**
	 * Null until onLoadScene has run.
	 */
	public GameUtil getGameUtil() {
		return gameUtil;
	}
	
}
