package com.ralrerix.android.chinese_checkers;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrerix.android.chinese_checkers.entity.Chess;
import com.ralrerix.android.chinese_checkers.entity.GameScene;
import com.ralrerix.android.chinese_checkers.entity.RealChessBoard;
import com.ralrerix.android.chinese_checkers.entity.common.Position;

import java.lang.reflect.Field;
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
		until(() -> controller.get().gameUtil != null && scene(controller.get()) != null
				&& field(controller.get(), "isAllResourcesLoaded").equals(true), 10000);
		return controller;
	}

	static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** Lets the game run until the condition holds; background work runs on its own threads. */
	static void until(java.util.function.BooleanSupplier condition, long maxMillis) {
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

	static Chess chessAt(GameBoard board, int x, int y) {
		return ((RealChessBoard) field(board.gameUtil, "chessBoard")).getChess(new Position(x, y));
	}

	/** The centre of a sprite in the coordinates of its root (the scene, or the HUD). */
	static float[] centreOf(Sprite sprite) {
		float[] point = { sprite.getWidth() / 2, sprite.getHeight() / 2 };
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
		tap(board, (at[0] - board.getCameraCenterX()) * zoom / board.cameraWidth + 0.5f,
				(at[1] - board.getCameraCenterY()) * zoom / board.cameraHeight + 0.5f);
	}

	/** Touches a HUD sprite of the game scene, named by its GameScene field (btnNext, ...). */
	static void touchHud(GameBoard board, String spriteField) {
		float[] at = centreOf((Sprite) field(scene(board), spriteField));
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
		MotionEvent event = MotionEvent.obtain(now, now, action, relativeX * view.getWidth(),
				relativeY * view.getHeight(), 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
