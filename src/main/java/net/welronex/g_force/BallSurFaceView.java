/*
 * Draws a translucent overlay with a ball and three slanted gauge bands on a SurfaceView.
 * surfaceCreated derives every band coordinate from the view size, loads the bitmaps and builds
 * the paints and paths, and only then raises isDrawable. drawBall is called with two readings: it
 * hands the position math to Ball and Gauge, then paints one frame. surfaceDestroyed lowers the
 * flag before recycling the bitmaps, so frames are drawn only between creation and destruction.
 * The band coordinates are static, so the values from the latest surfaceCreated are shared at
 * class level.
 */
package net.welronex.g_force;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The view owns the drawing surface and registers itself as its callback, so it gets the create
 * and destroy events that bracket drawing.
 */
public class BallSurFaceView  extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder mHolder;
	private Ball ball;
	private Gauge gauge;
	private int dspWidth = 0;
	private int dspHeight = 0;
	private Canvas mCanvas = null;
	private int ballSize = 0;

	private Paint txtscalePaint = null;
	private Paint txtforcePaint = null;

	/**
	 * Twenty interchangeable images for the top band are chosen by percentage of scale in 5%
	 * steps, while the A and D images are always drawn in the second and third bands.
	 */
	private Bitmap mGaugeImage1 , mGaugeImage2 , mGaugeImage3 , mGaugeImage4 , mGaugeImage5;
	private Bitmap mGaugeImage6 , mGaugeImage7 , mGaugeImage8 , mGaugeImage9 , mGaugeImage10;
	private Bitmap mGaugeImage11 , mGaugeImage12 , mGaugeImage13 , mGaugeImage14 , mGaugeImage15;
	private Bitmap mGaugeImage16 , mGaugeImage17 , mGaugeImage18 , mGaugeImage19 , mGaugeImage20;
	private Bitmap mGaugeImageA , mGaugeImageD;
	private Bitmap mBall;

	private Paint gaugepaintbg , gaugepaintgra1 , gaugepaintgra2 , gaugepaintgra3;
	private Path gaugepathbg1 , gaugepathbg2 , gaugepathbg3;
	/**
	 * Each array holds four x,y pairs in the order top-left, top-right, bottom-left, bottom-right,
	 * which is the row-major order a 1x1 bitmap mesh expects.
	 */
	private float[] vertsbg1 , vertsbg2 , vertsbg3;

	private int txtx = 0;
	private int txty1 = 0;
	private int txty2 = 0;
	private int txty3 = 0;
	/**
	 * Left and right x limits shared by all bands, plus the top and bottom y of each of the three
	 * stacked bands.
	 */
	static int gaustpointx = 0;
	static int gauendpointx = 0;

	static int gaustpointy1 = 0;
	static int gauendpointy1 = 0;
	static int gaustpointy2 = 0;
	static int gauendpointy2 = 0;
	static int gaustpointy3 = 0;
	static int gauendpointy3 = 0;


/**
 * Raised at the end of surfaceCreated and lowered first in surfaceDestroyed, so drawBall never
 * touches unbuilt paints or recycled bitmaps.
 */
private boolean isDrawable;


    // コンストラクタ
    public BallSurFaceView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        mHolder = getHolder();
	mHolder
				.setFormat(PixelFormat.TRANSLUCENT);

	// Holderを登録
	mHolder.addCallback(this);
        mHolder.setFixedSize(getWidth(), getHeight());
	        ball = new Ball();
	        gauge = new Gauge();
        // フォーカスを当てる
        setFocusable(true);
	// With the translucent pixel format set above, this puts the surface above the window, so
	// cleared pixels show the views underneath.
	setZOrderOnTop(true);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {

	// Layout is computed here rather than in the constructor, because the view has its real size
	// once the surface exists.
	dspWidth = getWidth();
	dspHeight = getHeight();

// gaugesize
	gaustpointx = dspWidth / 12;
	gauendpointx = dspWidth - (dspWidth / 12);

	// The gauges sit below a square of side dspWidth, with a top margin of a tenth of the leftover
	// height and a bottom margin twice that. For 720x1280: x runs 60..660, the top is 720+56=776
	// and the bottom is 1280-112=1168.
	gaustpointy1 = dspWidth + ((dspHeight - dspWidth) / 10);
	gauendpointy3 = dspHeight - ((gaustpointy1 - dspWidth) * 2);

	// The span is split into three bands with integer thirds. For 776..1168, the span is 392 and a
	// third is 130, so the bands are 776..908, 908..1038 and 1038..1168, and the first band takes
	// the rounding remainder.
	gauendpointy1 = gauendpointy3 - (((gauendpointy3 - gaustpointy1) / 3) * 2);	//g
	gaustpointy2 = gauendpointy1;
	gauendpointy2 = gauendpointy3 - ((gauendpointy3 - gaustpointy1) / 3);	//a
	gaustpointy3 = gauendpointy2;

	Resources r = this.getResources();
	mGaugeImage1 = BitmapFactory.decodeResource(r, R.drawable.ggauge1);
	mGaugeImage2 = BitmapFactory.decodeResource(r, R.drawable.ggauge2);
	mGaugeImage3 = BitmapFactory.decodeResource(r, R.drawable.ggauge3);
	mGaugeImage4 = BitmapFactory.decodeResource(r, R.drawable.ggauge4);
	mGaugeImage5 = BitmapFactory.decodeResource(r, R.drawable.ggauge5);
	mGaugeImage6 = BitmapFactory.decodeResource(r, R.drawable.ggauge6);
	mGaugeImage7 = BitmapFactory.decodeResource(r, R.drawable.ggauge7);
	mGaugeImage8 = BitmapFactory.decodeResource(r, R.drawable.ggauge8);
	mGaugeImage9 = BitmapFactory.decodeResource(r, R.drawable.ggauge9);
	mGaugeImage10 = BitmapFactory.decodeResource(r, R.drawable.ggauge10);
	mGaugeImage11 = BitmapFactory.decodeResource(r, R.drawable.ggauge11);
	mGaugeImage12 = BitmapFactory.decodeResource(r, R.drawable.ggauge12);
	mGaugeImage13 = BitmapFactory.decodeResource(r, R.drawable.ggauge13);
	mGaugeImage14 = BitmapFactory.decodeResource(r, R.drawable.ggauge14);
	mGaugeImage15 = BitmapFactory.decodeResource(r, R.drawable.ggauge15);
	mGaugeImage16 = BitmapFactory.decodeResource(r, R.drawable.ggauge16);
	mGaugeImage17 = BitmapFactory.decodeResource(r, R.drawable.ggauge17);
	mGaugeImage18 = BitmapFactory.decodeResource(r, R.drawable.ggauge18);
	mGaugeImage19 = BitmapFactory.decodeResource(r, R.drawable.ggauge19);
	mGaugeImage20 = BitmapFactory.decodeResource(r, R.drawable.ggauge20);
	mGaugeImageA = BitmapFactory.decodeResource(r, R.drawable.agauge);
	mGaugeImageD = BitmapFactory.decodeResource(r, R.drawable.dgauge);

	// The top edge is shifted right and the bottom edge left by half of gaustpointx, which slants
	// each band. With gaustpointx=60 the top runs 90..690 and the bottom 30..630.
	vertsbg1 = new float[] {gaustpointx + (gaustpointx / 2), gaustpointy1, gauendpointx + (gaustpointx / 2), gaustpointy1, gaustpointx - (gaustpointx / 2), gaustpointy2, gauendpointx - (gaustpointx / 2), gaustpointy2 };
	vertsbg2 = new float[] {gaustpointx + (gaustpointx / 2), gaustpointy2, gauendpointx + (gaustpointx / 2), gaustpointy2, gaustpointx - (gaustpointx / 2), gaustpointy3, gauendpointx - (gaustpointx / 2), gaustpointy3 };
	vertsbg3 = new float[] {gaustpointx + (gaustpointx / 2), gaustpointy3, gauendpointx + (gaustpointx / 2), gaustpointy3, gaustpointx - (gaustpointx / 2), gauendpointy3, gauendpointx - (gaustpointx / 2), gauendpointy3 };

// ball-size offset
	int balloffsetsize = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt("g_force_preferballtsize", 1);

	mBall = BitmapFactory.decodeResource(r, R.drawable.ball);
	// The ball preference shrinks the divisor, so a larger value gives a larger ball. At width 720
	// and the default 1: 720/15=48, halved to 24.
	ballSize = (dspWidth / (16-balloffsetsize)) / 2;

	txtscalePaint = new Paint();
	txtscalePaint.setColor(Color.WHITE);
	// Both text sizes scale with the width, so the labels keep their proportion on any screen.
	txtscalePaint.setTextSize(dspWidth / 12);
	txtscalePaint.setTypeface(Typeface.DEFAULT_BOLD);
	txtscalePaint.setAntiAlias(true);

	txtforcePaint = new Paint();
	txtforcePaint.setColor(Color.WHITE);
	txtforcePaint.setTextSize(dspWidth / 8.7f);
	txtforcePaint.setTextAlign(Align.LEFT);
	txtforcePaint.setTypeface(Typeface.DEFAULT_BOLD);
	txtforcePaint.setAntiAlias(true);

	// Labels start at the top-left corner x of the slanted bands.
	txtx = gaustpointx + (gaustpointx / 2);

	// Each baseline sits one fifth of the second band's height above its band's bottom. In the
	// 720x1280 example that is (1038-908)/5=26, so txty1=882.
	txty1 = gauendpointy1 -((gauendpointy2 - gauendpointy1) / 5 );
	txty2 = gauendpointy2 -((gauendpointy2 - gauendpointy1) / 5 );
	txty3 = gauendpointy3 -((gauendpointy2 - gauendpointy1) / 5 );

// gauge draw
	gaugepaintbg = new Paint();
	gaugepaintgra1 = new Paint();
	gaugepaintgra2 = new Paint();
	gaugepaintgra3 = new Paint();

	gaugepathbg1 = new Path();
	gaugepathbg2 = new Path();
	gaugepathbg3 = new Path();

	gaugepaintbg.setAntiAlias(true);
	gaugepaintbg.setColor(Color.BLACK);
	gaugepaintbg.setStyle(Style.FILL_AND_STROKE);

	gaugepaintgra1.setAntiAlias(true);
	// The gradient runs vertically from the band's top y to its bottom y, fading from transparent
	// to black. With alpha 175 it darkens the lower part of the band.
	Shader sg = new LinearGradient(vertsbg1[4], vertsbg1[1], vertsbg1[4], vertsbg1[7], Color.TRANSPARENT, Color.BLACK, TileMode.CLAMP);
	gaugepaintgra1.setShader(sg);
	gaugepaintgra1.setAlpha(175);

	gaugepaintgra2.setAntiAlias(true);
	Shader sa = new LinearGradient(vertsbg2[4], vertsbg2[1], vertsbg2[4], vertsbg2[7], Color.TRANSPARENT, Color.BLACK, TileMode.CLAMP);
	gaugepaintgra2.setShader(sa);
	gaugepaintgra2.setAlpha(175);

	gaugepaintgra3.setAntiAlias(true);
	Shader sd = new LinearGradient(vertsbg3[4], vertsbg3[1], vertsbg3[4], vertsbg3[7], Color.TRANSPARENT, Color.BLACK, TileMode.CLAMP);
	gaugepaintgra3.setShader(sd);
	gaugepaintgra3.setAlpha(175);

	// The outline goes top-left, bottom-left, bottom-right, top-right and back. That traces the
	// same parallelogram used for the gradient instead of the mesh's row order.
	gaugepathbg1.moveTo(vertsbg1[0], vertsbg1[1]);
	gaugepathbg1.lineTo(vertsbg1[4], vertsbg1[5]);
	gaugepathbg1.lineTo(vertsbg1[6], vertsbg1[7]);
	gaugepathbg1.lineTo(vertsbg1[2], vertsbg1[3]);
	gaugepathbg1.lineTo(vertsbg1[0], vertsbg1[1]);

	gaugepathbg2.moveTo(vertsbg2[0], vertsbg2[1]);
	gaugepathbg2.lineTo(vertsbg2[4], vertsbg2[5]);
	gaugepathbg2.lineTo(vertsbg2[6], vertsbg2[7]);
	gaugepathbg2.lineTo(vertsbg2[2], vertsbg2[3]);
	gaugepathbg2.lineTo(vertsbg2[0], vertsbg2[1]);

	gaugepathbg3.moveTo(vertsbg3[0], vertsbg3[1]);
	gaugepathbg3.lineTo(vertsbg3[4], vertsbg3[5]);
	gaugepathbg3.lineTo(vertsbg3[6], vertsbg3[7]);
	gaugepathbg3.lineTo(vertsbg3[2], vertsbg3[3]);
	gaugepathbg3.lineTo(vertsbg3[0], vertsbg3[1]);

// Set last, after every field drawBall reads is built.
isDrawable = true;

    }


    public void surfaceDestroyed(SurfaceHolder holder) {
	// The flag drops before any bitmap is recycled, so a concurrent drawBall that checks it
	// afterwards skips drawing instead of using a freed bitmap.
	isDrawable = false;

	mGaugeImage1.recycle();
	mGaugeImage2.recycle();
	mGaugeImage3.recycle();
	mGaugeImage4.recycle();
	mGaugeImage5.recycle();
	mGaugeImage6.recycle();
	mGaugeImage7.recycle();
	mGaugeImage8.recycle();
	mGaugeImage9.recycle();
	mGaugeImage10.recycle();
	mGaugeImage11.recycle();
	mGaugeImage12.recycle();
	mGaugeImage13.recycle();
	mGaugeImage14.recycle();
	mGaugeImage15.recycle();
	mGaugeImage16.recycle();
	mGaugeImage17.recycle();
	mGaugeImage18.recycle();
	mGaugeImage19.recycle();
	mGaugeImage20.recycle();
	mGaugeImageA.recycle();
	mGaugeImageD.recycle();
	mBall.recycle();
    }

/* ball and gauge */
    public void drawBall(float x, float z) {

	// The scale is read once per frame so the percentage choice and the "X" label agree.
	int gscale = GForce.gScale;

	if( isDrawable ){
		// Ball and Gauge are recomputed before locking the canvas, so the lock is held only for
		// drawing.
		ball.calcBall(x, z, dspWidth, dspHeight, ballSize);
		gauge.calcGauge(x, z, dspWidth, dspHeight );

		try {
			// lockCanvas can return null when the surface is unavailable. The next call would then
			// throw into the catch below, and the frame is skipped.
			mCanvas = this.getHolder().lockCanvas();
	
			// The surface is translucent and keeps its last contents, so CLEAR wipes the previous
			// ball and gauges to transparent before redrawing.
			mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

			mCanvas.drawBitmap( mBall , ball.getBallSrc() , ball.getBallDst() , null );

			// A black base is painted under each band, so a mesh narrower than the band shows
			// black rather than what lies beneath.
			mCanvas.drawPath( gaugepathbg1, gaugepaintbg);
			
// The value is turned into a percentage of the scale to pick one of 20 images. For example, 0.6 at
// scale 2 gives 30, which falls in 25..30 and selects mGaugeImage6. Values of 5 or below,
// including zero or negative, take the first image, and anything over 95, including over 100,
// takes the last.
float judgeg = (gauge.getGaugeMaxG()/gscale*100.0f);
if( judgeg <= 5.00f)					{mCanvas.drawBitmapMesh(mGaugeImage1, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 5.00f && judgeg <= 10.00f)	{mCanvas.drawBitmapMesh(mGaugeImage2, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 10.00f && judgeg <= 15.00f)	{mCanvas.drawBitmapMesh(mGaugeImage3, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 15.00f && judgeg <= 20.00f)	{mCanvas.drawBitmapMesh(mGaugeImage4, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 20.00f && judgeg <= 25.00f)	{mCanvas.drawBitmapMesh(mGaugeImage5, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 25.00f && judgeg <= 30.00f)	{mCanvas.drawBitmapMesh(mGaugeImage6, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 30.00f && judgeg <= 35.00f)	{mCanvas.drawBitmapMesh(mGaugeImage7, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 35.00f && judgeg <= 40.00f)	{mCanvas.drawBitmapMesh(mGaugeImage8, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 40.00f && judgeg <= 45.00f)	{mCanvas.drawBitmapMesh(mGaugeImage9, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 45.00f && judgeg <= 50.00f)	{mCanvas.drawBitmapMesh(mGaugeImage10, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 50.00f && judgeg <= 55.00f)	{mCanvas.drawBitmapMesh(mGaugeImage11, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 55.00f && judgeg <= 60.00f)	{mCanvas.drawBitmapMesh(mGaugeImage12, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 60.00f && judgeg <= 65.00f)	{mCanvas.drawBitmapMesh(mGaugeImage13, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 65.00f && judgeg <= 70.00f)	{mCanvas.drawBitmapMesh(mGaugeImage14, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 70.00f && judgeg <= 75.00f)	{mCanvas.drawBitmapMesh(mGaugeImage15, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 75.00f && judgeg <= 80.00f)	{mCanvas.drawBitmapMesh(mGaugeImage16, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 80.00f && judgeg <= 85.00f)	{mCanvas.drawBitmapMesh(mGaugeImage17, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 85.00f && judgeg <= 90.00f)	{mCanvas.drawBitmapMesh(mGaugeImage18, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 90.00f && judgeg <= 95.00f)	{mCanvas.drawBitmapMesh(mGaugeImage19, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
else if( judgeg > 95.00f)				{mCanvas.drawBitmapMesh(mGaugeImage20, 1, 1, gauge.getGaugeVertsG(), 0, null, 0, null);}
			
			mCanvas.drawPath( gaugepathbg2, gaugepaintbg);
			// The second and third bands use fixed images. Only their mesh vertices from Gauge
			// change, which stretches each image over the computed quad.
			mCanvas.drawBitmapMesh(mGaugeImageA, 1, 1, gauge.getGaugeVertsA(), 0, null, 0, null);
			mCanvas.drawPath( gaugepathbg3, gaugepaintbg);
			mCanvas.drawBitmapMesh(mGaugeImageD, 1, 1, gauge.getGaugeVertsD(), 0, null, 0, null);

			// The gradient overlays are drawn after all three gauge images, so the shading lies on
			// top of them.
			mCanvas.drawPath( gaugepathbg1, gaugepaintgra1);
			mCanvas.drawPath( gaugepathbg2, gaugepaintgra2);
			mCanvas.drawPath( gaugepathbg3, gaugepaintgra3);

			// The scale label sits in the top-right corner, one sixth of the width in from the
			// right edge and one twelfth of the width down.
			mCanvas.drawText("X " + gscale, (dspWidth - (dspWidth / 6)), dspWidth / 12, txtscalePaint );

			mCanvas.drawText("G-Force    " + gauge.getGaugeMaxG(), txtx, txty1, txtforcePaint );
			mCanvas.drawText("Accel G", txtx, txty2, txtforcePaint );
			mCanvas.drawText("Decel G", txtx, txty3, txtforcePaint );

			// Posting shows the finished frame; the canvas is unusable after this until the next
			// lock.
			getHolder().unlockCanvasAndPost(mCanvas);
	        } catch (Exception e) {
			// Any failure while drawing is logged and that frame is dropped. The next drawBall
			// call tries again.
			e.printStackTrace();
	        }
	} // if isDrawable
    }
}
