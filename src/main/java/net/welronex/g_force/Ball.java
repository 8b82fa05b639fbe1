/*
 * Turns two accelerometer axes into the ball's destination rectangle. calcBall works it out and
 * stores it in ballDst, and getBallDst returns that same Rect, so a draw sees a new reading only
 * after calcBall has run for it.
 */
package net.welronex.g_force;

import android.graphics.Rect;

/**
 * Places the ball on the top width-by-width square of BallSurFaceView, away from the
 * acceleration, as a ball in a bowl moves.
 */
public class Ball {

	private Rect ballDst = new Rect();

	public void calcBall(float x, float z, int width, int height, int ballSize) {

		int scale = GForce.gScale;
		// As in Gauge, an input of 9.8 gives 1.0.
		float accx = (float) (x / 10.0f * 1.0204);
		float accz = (float) (z / 10.0f * 1.0204);

		// At zero the ball rests at the centre; gScale g takes it to the square's edge, and it
		// stays inside the square beyond that.
		float range = width / 2 - ballSize;
		float cx = width / 2 - (accx * range) / scale;
		float cy = width / 2 - (accz * range) / scale;
		// The centre is kept at least ballSize from each side. With width 360 and ballSize 12, an
		// x of 100 gives cx far below 12, so cx becomes 12 and left becomes 0.
		cx = Math.max(ballSize, Math.min(width - ballSize, cx));
		cy = Math.max(ballSize, Math.min(width - ballSize, cy));

		ballDst.set((int) cx - ballSize, (int) cy - ballSize, (int) cx + ballSize, (int) cy + ballSize);
	}

	/**
	 * Returns null, which Canvas.drawBitmap takes as the whole ball image.
	 */
	public Rect getBallSrc() {
		return null;
	}

	/**
	 * The square of side 2 * ballSize around the ball's centre.
	 */
	public Rect getBallDst() {
		return ballDst;
	}
}
