/*
 * Places a touchable marker on one board coordinate. The constructor starts from the coordinate's
 * pixel location minus a fixed offset, then nudges the marker for edge rows, columns and a few
 * specific cells. A touch passes the stored coordinate to the human player's moveChess.
 */
package com.ralrerix.android.chinese_checkers.entity;

import com.ralrerix.android.chinese_checkers.entity.common.Position;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class TargetSprite extends Sprite {
	private Position position;
	private Human human;
	
	public TargetSprite(TextureRegion _textureRegions, Position _bPosition, Human _human) {
		super(_bPosition.getPositionX() - 3.7f, _bPosition.getPositionY() - 3.5f, _textureRegions);
		
		// 缩放对齐纹理
		if (_bPosition.y > 12) {
			setPosition(getX(), getY() + 0.5f * (_bPosition.y - 12));
		}
		else if (_bPosition.y < 5) {
			setPosition(getX(), getY() - 0.6f * (5 - _bPosition.y));
		}
		else if (_bPosition.x > 12) {
			setPosition(getX() - 0.6f * (_bPosition.x - 12), getY());
		}
		// These fixed corrections for single cells are added on top of the row or column shift
		// above.
		if (_bPosition.x == 1 && _bPosition.y == 5) {
            setPosition(getX() + 1f, getY()- 0.2f);
        }
        else if (_bPosition.x == 5 && _bPosition.y == 13) {
            setPosition(getX() + 0.8f, getY() + 0.4f);
        }
        else if (_bPosition.x == 17 && _bPosition.y == 13) {
            setPosition(getX() - 1f, getY() + 0.7f);
        }
		else if (_bPosition.y == 5 && _bPosition.x > 10) {
			setPosition(getX() - 1, getY());
		}

		// 其他设置
		human = _human;
		position = _bPosition;
	}

	@Override
	public boolean onAreaTouched( final TouchEvent pSceneTouchEvent,
            final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
		// Only ACTION_DOWN triggers a move; true is returned for every action, so the touch is
		// always consumed.
		if(pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN) {
			if (!human.hasMoved) {
				human.hasMoved = true;
			}
			human.moveChess(position);
		}
		return true;
	}

}
