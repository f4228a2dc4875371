package com.ralrerix.android.chinese_checkers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrerix.android.chinese_checkers.entity.Chess;
import com.ralrerix.android.chinese_checkers.entity.GameScene;
import com.ralrerix.android.chinese_checkers.entity.RealChessBoard;
import com.ralrerix.android.chinese_checkers.entity.TargetSprite;
import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.CommonUtil;
import com.ralrerix.android.chinese_checkers.lib.GameDataHelper;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Plays GameBoard as a player does: starts it, lets time pass and touches its render view. */
final class GameDriver {

	private GameDriver() {
	}

	/** Sets the app's statics back to their defaults and drops the saved-games helper, closing its DB. */
	static void resetStatics() {
		// Statics outlive a single test, so each test starts from these values.
		CommonUtil.isMute = false;
		CommonUtil.autoZoomOut = true;
		CommonUtil.displayedInterstitalAds = false;
		CommonUtil.displayedChartboost = false;
		GameUtil.difficulty = 1;
		try {
			Field helper = GameDataHelper.class.getDeclaredField("instance");
			helper.setAccessible(true);
			if (helper.get(null) != null) {
				((GameDataHelper) helper.get(null)).closeDB();
			}
			// Cleared after closing, so no later test is handed a helper whose DB is closed.
			helper.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static SharedPreferences prefs() {
		// The file name must match the one the app writes, or the tests read an empty store.
		return RuntimeEnvironment.getApplication().getSharedPreferences("CHECKERS_PREF", Context.MODE_PRIVATE);
	}

	/** The intent that the player-type page sends (OptionPlayerNumActivityHelper.startGameActivity). */
	static Intent newGame(int[] playerTypes, int difficulty) {
		return new Intent(RuntimeEnvironment.getApplication(), GameBoard.class)
				.putExtra("CONTINUE_GAME", false).putExtra("PLAYER_TYPES", playerTypes)
				.putExtra("DIFFICULTY", difficulty);
	}

	/** The intent that the saved-games page sends (SavedGameDataActivityHelper). */
	static Intent continueGame(int saveId) {
		return new Intent(RuntimeEnvironment.getApplication(), GameBoard.class)
				.putExtra("CONTINUE_GAME", true).putExtra("SAVE_ID", saveId);
	}

	/** Starts GameBoard and lets it load its game scene. */
	static ActivityController<GameBoard> start(Intent intent) {
		ActivityController<GameBoard> controller = Robolectric.buildActivity(GameBoard.class, intent).setup();
		// Loading finishes off the main thread, so the test waits for the util, the scene and the
		// loaded flag together.
		until(() -> controller.get().gameUtil != null && scene(controller.get()) != null
				&& field(controller.get(), "isAllResourcesLoaded").equals(true), 10000);
		return controller;
	}

	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Lets the game run until the condition holds; background work runs on its own threads. */
	static void until(java.util.function.BooleanSupplier condition, long maxMillis) {
		// waited counts looper time only. The 2 ms real sleep lets background threads progress
		// between steps.
		for (long waited = 0; !condition.getAsBoolean(); waited += 20) {
			if (waited > maxMillis) {
				throw new AssertionError("the game did not get there in " + maxMillis + " ms");
			}
			idle(20);
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static Object field(Object owner, String name) {
		// getDeclaredField sees only one class's own fields, so each superclass is tried in turn.
		// A subclass field hides one of the same name above it.
		for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	static GameScene scene(GameBoard board) {
		return (GameScene) field(board, "gameScene");
	}

	static RealChessBoard chessBoard(GameBoard board) {
		return (RealChessBoard) field(board.gameUtil, "chessBoard");
	}

	static Chess chessAt(GameBoard board, int x, int y) {
		return chessBoard(board).getChess(new Position(x, y));
	}

	/** Puts a chess on a hole as Human.cancelMove does. */
	static void place(GameBoard board, Chess chess, Position to) {
		// getPosition is evaluated before chess.setPosition, so it still gives the hole the chess
		// leaves.
		chessBoard(board).resetChessPositions(chess, to, chessBoard(board).getPosition(chess));
		chess.setPosition(to);
	}

	@SuppressWarnings("unchecked")
	static List<TargetSprite> rings(GameBoard board) {
		return (List<TargetSprite>) field(board.gameUtil, "targetSprites");
	}

	static TargetSprite ringAt(GameBoard board, Position position) {
		for (TargetSprite ring : rings(board)) {
			if (field(ring, "position").equals(position)) {
				return ring;
			}
		}
		throw new AssertionError("no ring at " + position);
	}

	/** Touches the ring at a hole and lets the chess hop there. */
	static void hopTo(GameBoard board, Chess chess, Position to) {
		touchScene(board, ringAt(board, to));
		// The touch only starts the hop. The chess has settled once isMoving turns false.
		until(() -> !chess.isMoving, 3000);
	}

	/** The centre of a sprite in the coordinates of its root (the scene, or the HUD). */
	static float[] centreOf(Sprite sprite) {
		float[] point = { sprite.getWidth() / 2, sprite.getHeight() / 2 };
		// Walks up to the root. Each Sprite's rotation turns the point about that sprite's centre,
		// and then its position is added. A rotated entity that is not a Sprite is treated as
		// unrotated.
		for (IEntity entity = sprite; entity != null; entity = entity.getParent()) {
			if (entity.getRotation() != 0 && entity instanceof Sprite) {
				float cx = ((Sprite) entity).getWidth() / 2, cy = ((Sprite) entity).getHeight() / 2;
				double angle = Math.toRadians(entity.getRotation());
				float dx = point[0] - cx, dy = point[1] - cy;
				point[0] = cx + (float) (Math.cos(angle) * dx - Math.sin(angle) * dy);
				point[1] = cy + (float) (Math.sin(angle) * dx + Math.cos(angle) * dy);
			}
			point[0] += entity.getX();
			point[1] += entity.getY();
		}
		return point;
	}

	/** Touches a sprite of the game scene (a chess, a ring) where the camera shows it. */
	static void touchScene(GameBoard board, Sprite sprite) {
		float[] at = centreOf(sprite);
		float zoom = board.zoomFactor;
		// Offset from the camera centre, scaled by zoom, taken as a part of the camera size, plus
		// 0.5 for the view centre. 60 px right of centre at zoom 2 on a 480-wide camera gives
		// 0.75.
		tap(board, (at[0] - board.getCameraCenterX()) * zoom / board.cameraWidth + 0.5f,
				(at[1] - board.getCameraCenterY()) * zoom / board.cameraHeight + 0.5f);
	}

	/** Touches a HUD sprite of the game scene, named by its GameScene field (btnNextTop, dialogYesSprite, ...). */
	static void touchHud(GameBoard board, String spriteField) {
		tapHud(board, (Sprite) field(scene(board), spriteField));
	}

	/** Touches the tick (btnNext, a local of GameScene.createControlButtons): the HUD control layer's first sprite. */
	static void tick(GameBoard board) {
		// Child 1 of the HUD is the control layer, and its children keep the order GameScene
		// attaches them in. Reordering them breaks tick and cross.
		tapHud(board, (Sprite) ((IEntity) field(scene(board), "hud")).getChild(1).getChild(0));
	}

	/** Touches the cross (btnCross): the HUD control layer's second sprite. */
	static void cross(GameBoard board) {
		tapHud(board, (Sprite) ((IEntity) field(scene(board), "hud")).getChild(1).getChild(1));
	}

	static void tapHud(GameBoard board, Sprite sprite) {
		float[] at = centreOf(sprite);
		// HUD points are divided straight by the camera size, with no pan or zoom applied.
		tap(board, at[0] / board.cameraWidth, at[1] / board.cameraHeight);
	}

	/** A touch down and up at a point of the render view, given as parts of its width and height. */
	static void tap(GameBoard board, float relativeX, float relativeY) {
		touch(board, MotionEvent.ACTION_DOWN, relativeX, relativeY);
		touch(board, MotionEvent.ACTION_UP, relativeX, relativeY);
	}

	static void touch(GameBoard board, int action, float relativeX, float relativeY) {
		View view = board.findViewById(R.id.game_rendersurfaceview);
		long now = SystemClock.uptimeMillis();
		// The relative parts are multiplied by the view's pixel size. The event is recycled after
		// dispatch because obtain takes it from a shared pool.
		MotionEvent event = MotionEvent.obtain(now, now, action, relativeX * view.getWidth(),
				relativeY * view.getHeight(), 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
