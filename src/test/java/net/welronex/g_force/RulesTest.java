/*
 * Calls Gauge and Ball directly, without an activity. The static gauge ends they read from
 * BallSurFaceView are therefore set by hand before each test.
 */
package net.welronex.g_force;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that the meter rests on: Gauge's branches and clamp, Ball's clamp. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Before
	public void fullScale() {
		GForce.gScale = 1;
		// The gauges run from 30 to 330; a bar's top edge is shifted right by 15.
		BallSurFaceView.gaustpointx = 30;
		BallSurFaceView.gauendpointx = 330;
	}

	@Test
	public void gaugeFillsDecelOnPositiveZResetsOnZeroAndClampsAtFullScale() {
		Gauge gauge = new Gauge();
		gauge.calcGauge(0, -4.9f, 360, 584);
		// After the negative reading, the z of 4.9 is half of 1 g, so the D bar reaches 30 + 300 /
		// 2 + 15 and the A bar is back at its start.
		gauge.calcGauge(0, 4.9f, 360, 584);
		assertEquals(30 + 150 + 15, gauge.getGaugeVertsD()[2], 0.5);
		assertEquals(30 + 15, gauge.getGaugeVertsA()[2], 0);
		assertEquals(0.4f, gauge.getGaugeMaxG(), 0);

		gauge.calcGauge(0, 0, 360, 584);
		assertEquals(30 + 15, gauge.getGaugeVertsD()[2], 0);
		assertEquals(30 + 15, gauge.getGaugeVertsG()[2], 0);

		// 30 m/s² is about 3 g, past full scale at gScale 1, so the G bar stops at its end, 330 +
		// 15.
		gauge.calcGauge(30, 0, 360, 584);
		assertEquals(330 + 15, gauge.getGaugeVertsG()[2], 0);
		assertEquals(3.0f, gauge.getGaugeMaxG(), 0);
	}

	@Test
	public void ballStaysInsideTheSquare() {
		Ball ball = new Ball();
		// 100 and -100 are far past 1 g, so both clamps apply: the centre is (12, 348) and the
		// rectangle is (0, 336, 24, 360).
		ball.calcBall(100, -100, 360, 584, 12);
		assertEquals(new Rect(0, 336, 24, 360), ball.getBallDst());
	}
}
