/*
 * Turns offset-adjusted x and z readings into three stacked bar outlines: an overall bar from the
 * larger magnitude, and two bars chosen by the sign of z. Bar length is scaled by GForce.gScale
 * and placed using static geometry from BallSurFaceView. calcGauge must run before the getters,
 * which return the fields it last wrote.
 */
package net.welronex.g_force;

public class Gauge {

	/**
	 * Magnitudes in units of 9.8: overall, negative-z and positive-z.
	 */
	private float maxg = 0.0f, amaxg = 0.0f, dmaxg = 0.0f;
	/**
	 * Pixel x positions where each bar ends.
	 */
	private float gaumaxg = 0.0f, gaumaxa = 0.0f, gaumaxd = 0.0f;

	/**
	 * Each array holds four x,y points: top-left, top-right, bottom-left, bottom-right.
	 */
	private float vertsg[] = new float[8];
	private float vertsa[] = new float[8];
	private float vertsd[] = new float[8];

	public void calcGauge(float x, float z, int width, int height) {

		int scale = GForce.gScale;
		// Dividing by 10 and multiplying by 1.0204 equals dividing by 9.8, so a reading of 9.8
		// gives 1.0.
		float accx = (float) (x / 10.0f * 1.0204);
		float accz = (float) (z / 10.0f * 1.0204);

		// A positive z fills the d bar and a negative z fills the a bar; the other bar and the
		// zero case are reset to 0.
		if (accz > 0.0f) {
			 dmaxg = accz;
			 amaxg = 0.0f;

		} else if (accz < 0.0f) {
			 amaxg = Math.abs(accz);
			 dmaxg = 0.0f;
		}else{
			amaxg = 0.0f;
			dmaxg = 0.0f;
		}

		// Takes the larger magnitude; on a tie z is used.
		if (Math.abs(accx) <= Math.abs(accz)) {
			maxg = Math.abs(accz);
		} else {
			maxg = Math.abs(accx);
		}

		 // Linear map where 1/scale of a magnitude fills the bar; e.g. scale 2 and maxg 1.0 reach
		 // halfway from start to end.
		 gaumaxg = ((BallSurFaceView.gauendpointx - BallSurFaceView.gaustpointx) * maxg)/scale + BallSurFaceView.gaustpointx;
		 gaumaxa = ((BallSurFaceView.gauendpointx - BallSurFaceView.gaustpointx) * amaxg)/scale + BallSurFaceView.gaustpointx;
		 gaumaxd = ((BallSurFaceView.gauendpointx - BallSurFaceView.gaustpointx) * dmaxg)/scale + BallSurFaceView.gaustpointx;
		 
		 // Clamps so readings beyond the scale stop at the gauge end.
		 if(gaumaxg >=BallSurFaceView.gauendpointx) gaumaxg = BallSurFaceView.gauendpointx;
		 if(gaumaxa >=BallSurFaceView.gauendpointx) gaumaxa = BallSurFaceView.gauendpointx;
		 if(gaumaxd >=BallSurFaceView.gauendpointx) gaumaxd = BallSurFaceView.gauendpointx;
		 
		 
		  // Truncates for display after the pixel length is computed, so 1.37 shows 1.3 while the
		  // bar uses 1.37.
		  maxg = (float)Math.floor(maxg*10.0)/10.0f;

		// Top corners shift right and bottom corners left by half the start x, slanting each bar;
		// the bars stack from gaustpointy1 down to gauendpointy3.
		vertsg[0] = BallSurFaceView.gaustpointx+BallSurFaceView.gaustpointx/2;
		vertsg[1] = BallSurFaceView.gaustpointy1;
		vertsg[2] = gaumaxg+BallSurFaceView.gaustpointx/2;
		vertsg[3] = BallSurFaceView.gaustpointy1;
		vertsg[4] = BallSurFaceView.gaustpointx-BallSurFaceView.gaustpointx/2;
		vertsg[5] = BallSurFaceView.gaustpointy2;
		vertsg[6] = gaumaxg-BallSurFaceView.gaustpointx/2;
		vertsg[7] = BallSurFaceView.gaustpointy2;

		vertsa[0] = BallSurFaceView.gaustpointx+BallSurFaceView.gaustpointx/2;
		vertsa[1] = BallSurFaceView.gaustpointy2;
		vertsa[2] = gaumaxa+BallSurFaceView.gaustpointx/2;
		vertsa[3] = BallSurFaceView.gaustpointy2;
		vertsa[4] = BallSurFaceView.gaustpointx-BallSurFaceView.gaustpointx/2;
		vertsa[5] = BallSurFaceView.gaustpointy3;
		vertsa[6] = gaumaxa-BallSurFaceView.gaustpointx/2;
		vertsa[7] = BallSurFaceView.gaustpointy3;

		
		vertsd[0] = BallSurFaceView.gaustpointx+BallSurFaceView.gaustpointx/2;
		vertsd[1] = BallSurFaceView.gaustpointy3;
		vertsd[2] = gaumaxd+BallSurFaceView.gaustpointx/2;
		vertsd[3] = BallSurFaceView.gaustpointy3;
		vertsd[4] = BallSurFaceView.gaustpointx-BallSurFaceView.gaustpointx/2;
		vertsd[5] = BallSurFaceView.gauendpointy3;
		vertsd[6] = gaumaxd-BallSurFaceView.gaustpointx/2;
		vertsd[7] = BallSurFaceView.gauendpointy3;

	}

	public float getGaugeMaxG() {
		return maxg;
	}

	/**
	 * Returns the live array, which the next calcGauge call overwrites.
	 */
	public float[] getGaugeVertsG() {
		return vertsg;
	}

	public float[] getGaugeVertsA() {
		return vertsa;
	}

	public float[] getGaugeVertsD() {
		return vertsd;
	}
}
