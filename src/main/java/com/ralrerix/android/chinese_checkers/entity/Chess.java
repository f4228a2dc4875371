package com.ralrerix.android.chinese_checkers.entity;

import android.util.FloatMath;

import com.ralrerix.android.chinese_checkers.entity.common.Position;
import com.ralrerix.android.chinese_checkers.lib.AudioUtil;
import com.ralrerix.android.chinese_checkers.lib.GameUtil;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * The entity of a chess in the game.
 */
public class Chess extends Sprite
{
	//---------------------------------------------
	// VARIABLES
	//---------------------------------------------
	public Player player;
	public int colour = 0;
	public int index = -1;

	//---------------------------------------------
	// MEMBER VARIABLES
	//---------------------------------------------
	/**
	 * To tell if the chess is moving.
	 */
	public boolean isMoving = false;

	/**
	 * The parameter of Bezier curve.
	 */
	private float t = 0;

	/**
	 * The current position(x, y) of the chess.
	 */
	private float curX = 0, curY = 0;

	/**
	 * The coordinate of three control points of Bezier curve.
	 */
	public float x1, y1, x2, y2, bezierX, bezierY;
	/**
	 * The path to move through.
	 */
	private Position[] path;
	/**
	 * The index of the path point currently moving to.
	 */
	private int pathIndex;
	private float curDiameter = 0;

	/**
	 * The factor applied to the moving speed of chess.
	 */
	private float movingSpeedFactor = 1.8f;

	/**
	 * The time to stay after the chess arrives at intermediate points of the path. 
	 */
	private final float maxTimeToStop = 0.2f;
	/**
	 * The time the chess has stayed so far.
	 */
	private float stoppedTime = 0.0f;
	/**
	 * To determine if the sound of movement has been played.
	 */
	private boolean hasMoveSoundPlayed = false;

	/**
	 * A reference to the GameUtil which provides lot of utilities.
	 */
	private GameUtil gameUtil;


	//---------------------------------------------
	// CONSTRUCTORS
	//---------------------------------------------
	public Chess(GameUtil gameUtil, TextureRegion[] chessTextureRegions, int colour, int index) 
	{
		// The texture is picked by colour, so colour must be a valid index into
		// chessTextureRegions.
		super(0, 0, chessTextureRegions[colour]);
		this.gameUtil = gameUtil;
		this.colour = colour;
		this.index = index;
	}


	//---------------------------------------------
	// CALLBACKS
	//---------------------------------------------
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) 
	{
		// If the chess is now moving.
		if (this.isMoving) {
			// Will the chess stay after it arrives at intermediate points?
			if (this.stoppedTime < this.maxTimeToStop) {
				// Wait for some time.
				this.stoppedTime += pSecondsElapsed;
			} else {
				// Put the sound of movement only at the start of each movement.
				if (!this.hasMoveSoundPlayed) {
					this.gameUtil.playSound(AudioUtil.JUMP);
					this.hasMoveSoundPlayed = true;
				}

				// Calculate coordinates of chess in Bezier curve.
				this.curX = (1 - this.t) * (1 - this.t) * this.x1 + 2 * this.t * (1 - this.t) * this.bezierX + this.t * this.t * this.x2;
				this.curY = (1 - this.t) * (1 - this.t) * this.y1 + 2 * this.t * (1 - this.t) * this.bezierY + this.t * this.t * this.y2;
				// At factor 1.8 one segment takes about 1 / 1.8 = 0.56 s of updates; at 1.2 about
				// 0.83 s.
				this.t += this.movingSpeedFactor * pSecondsElapsed;

				// Move to the specified position.
				this.setPosition(this.curX, this.curY);

				// Check if the chess has arrived at an intermediate point.
				if (this.t >= 1) {
					this.pathIndex++;
					this.t = 0;
					// Resetting stoppedTime makes the chess pause maxTimeToStop seconds at each
					// intermediate point before the next segment.
					this.stoppedTime = 0;
					// Have arrived at destination?
					if (this.pathIndex >= this.path.length - 1) {
						this.isMoving = false;
						this.setPosition(this.path[this.path.length - 1]);
						this.path = null;

						// Called only after path is cleared and isMoving is false, so the callback
						// sees a finished chess.
						this.gameUtil.movementEnded();
					} else {
						this.setPosition(this.path[this.pathIndex]);
						// Loads the control points for the segment from pathIndex to pathIndex + 1
						// and picks its speed.
						this.setMovingPoints(this.pathIndex);
						this.hasMoveSoundPlayed = false;
					}
				}
			}
		}

		super.onManagedUpdate(pSecondsElapsed);
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
	{
		if (pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if (this.player.isHuman && this.gameUtil.canSelectChess()) {
				this.player.selectChess(this);
			}
		}

		// Always consumes the touch, even when the chess cannot be selected.
		return true;
	}

	/**
	 * Starts animating along path; a null path or one with fewer than two points leaves the chess
	 * still.
	 */
	public void moveNow(Position[] path)
	{
		this.pathIndex = 0;

		if (path == null || path.length <= 1) {
			return;
		}

		this.path = path;
		this.t = 0;
		setMovingPoints(0);

		// A human's chess starts at once, with the wait already used up; a computer's chess waits
		// maxTimeToStop first.
		if(player.isHuman){
			stoppedTime = maxTimeToStop;
		}
		else
		{
			stoppedTime = 0.0f;
		}

		isMoving = true;
		hasMoveSoundPlayed = false;
	}

	//---------------------------------------------
	// METHODS
	//---------------------------------------------
	private void setMovingPoints(int startIndex) 
	{
		this.x1 = this.path[startIndex].getPositionX();
		this.y1 = this.path[startIndex].getPositionY();
		this.x2 = this.path[startIndex + 1].getPositionX();
		this.y2 = this.path[startIndex + 1].getPositionY();

		// A vertical segment divides by zero here; atan of an infinite value still gives plus or
		// minus pi / 2, so theta stays finite.
		float theta = (float)Math.atan((this.y2 - this.y1) / (this.x2 - this.x1));
		int d = this.path[startIndex].getDistance(this.path[startIndex + 1]);

		// Longer hops arc higher: distance 1 or 2 gives 25, 3 to 6 gives 50, 7 or more gives 70.
		if (d < 3) {
			this.curDiameter = 25;
		} else if (d < 7) {
			this.curDiameter = 50;
		} else {
			this.curDiameter = 70;
		}

		// A horizontal segment arcs straight upward by curDiameter from its midpoint.
		if (this.y2 == this.y1) {
			this.bezierX = (this.x1 + this.x2) / 2;
			this.bezierY = this.y1 - this.curDiameter;
		} else {
			// The sign of dx * dy decides which side of the midpoint the control point goes, so
			// the arc bends the same way for either slope.
			if ((this.x2 - this.x1) * (this.y2 - this.y1) > 0) {
				this.bezierX = (this.x1 + this.x2) / 2 + FloatMath.cos(theta) * this.curDiameter;
				this.bezierY = (this.y1 + this.y2) / 2 - FloatMath.sin(theta) * this.curDiameter;
			} else {
				this.bezierX = (this.x1 + this.x2) / 2 - FloatMath.cos(theta) * this.curDiameter;
				this.bezierY = (this.y1 + this.y2) / 2 + FloatMath.sin(theta) * this.curDiameter;
			}
		}

		// Hops over more than 5 slow to 1.2 so long arcs do not look rushed.
		if (d > 5) {
			this.movingSpeedFactor = 1.2f;
		} else {
			this.movingSpeedFactor = 1.8f;
		}
	}

	public void setPosition(Position pos) 
	{
		setPosition(pos.getPositionX(), pos.getPositionY());
	}
}
