/*
 * An ImageView that shows a bitmap fitted and centered in a given box, lets the user pan it with
 * one finger and pinch-zoom it with two, and dismisses an attached popup on a short tap.
 * setImageBitmap builds the starting fit-center matrix and installs a touch listener that edits
 * the shared matrix field. Each gesture takes a snapshot of the image matrix when a finger goes
 * down, and every move rebuilds the transform from that snapshot. The resulting matrix is applied
 * to the view after every touch event.
 */
package com.sk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.sk.basectrl.ISKBaseProperty;

public class SKZoomImageView extends android.widget.ImageView implements ISKBaseProperty {
	/**
	 * Refers to this view itself; the listener uses it to read the current image matrix and the
	 * parent's size.
	 */
	private ImageView imageView = null;
	private Bitmap imageBitMap = null;
	/**
	 * Fit-center matrix built for each bitmap; the listener constructor stores it in matrix, so
	 * after setImageBitmap both fields refer to the same object.
	 */
	private Matrix main_matrix = null;
	private PointF startPoint = new PointF();
	private Matrix matrix = new Matrix();
	/**
	 * Snapshot of the image matrix taken at first-finger or second-finger down; each move restarts
	 * from it, so offsets and scales do not compound across events.
	 */
	private Matrix currentMaritx = new Matrix();
	private int window_width;
	private int window_height;
	/**
	 * Bitmap size in pixels; multiplying it by the matrix scale entries gives the on-screen image
	 * size.
	 */
	private float image_real_width;
	private float image_real_height;

	public SKZoomImageView(Context context) {
		super(context);
		imageView = this;
		setScaleType(ScaleType.MATRIX);
	}
	
	public void setImageBitmap(Bitmap bitMap, int defaultWidth, int defaultHeight){

		// A null bitmap leaves the previous image, matrix and listener in place.
		if (null == bitMap) {
			return;
		}

		main_matrix = new Matrix();

		window_width = defaultWidth;
		window_height = defaultHeight;
		imageBitMap = bitMap;

		//获取原图片的宽高
		image_real_width = imageBitMap.getWidth();
		image_real_height = imageBitMap.getHeight();
		//默认的scaleType为FIT_CENTER，此时必须要设置为MATRIX，否则main_matrix设置无效
		super.setImageBitmap(bitMap);
		//之后对main_matrix进行自定义设置，进而调用imageview.setImageMatrix(mainMatrix);
		RectF src = new RectF(0, 0, image_real_width, image_real_height);
		RectF dst = new RectF(0, 0, window_width, window_height);
		// Keeps the aspect ratio and centers the image: a 2000x1000 bitmap in a 1000x1000 box gets
		// scale 0.5 and is drawn 1000x500 with a top offset of 250.
		main_matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		imageView.setImageMatrix(main_matrix);
		// Each call installs a new listener, which replaces the gesture state of the previous one.
		setOnTouchListener(new TounchListener(main_matrix));
	}
	
	public void SetParentWnd(ImagePopupWindow pop) {
		_popupParent = pop;
	}

	private class TounchListener implements View.OnTouchListener {

		private static final int DRAG = 1;	// 拖动事件
		private static final int ZOOM = 2;	// 缩放事件
		private int mode = 0;
		private float startDis = 0;
		private PointF midPoint;

		/**
		 * touch类的构造函数
		 * 初始化matrix
		 *
		 * @param main_matrix
		 */
		public TounchListener(Matrix main_matrix) {
			if (null != main_matrix) {
				// Assigns the outer matrix field, so the view and the listener edit one shared
				// matrix.
				matrix = main_matrix;
			} else {
				matrix = new Matrix();
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Clamping uses the parent's size, not this view's, so the view must sit inside a View
			// parent.
			final float parent_width = ((View) imageView.getParent()).getWidth();
			final float parent_height = ((View) imageView.getParent()).getHeight();
			final float width = imageView.getWidth();
			final float height = imageView.getHeight();

			switch (event.getAction() & MotionEvent.ACTION_MASK) {

				case MotionEvent.ACTION_DOWN:
					_downY = event.getY();
					_downX = event.getX();

					mode = DRAG;
					currentMaritx.set(imageView.getImageMatrix());
					startPoint.set(event.getX(), event.getY());
					// In the matrix values, indexes 0 and 4 hold the x and y scale and 2 and 5 the
					// x and y translation, which together give the image's on-screen rectangle.
					float values[] = new float[9];
					matrix.getValues(values);
					float g_width = image_real_width * values[0];
					float g_height = image_real_height * values[4];
					float left = values[2];
					float top = values[5];
					_imageCenterX = g_width / 2 + left;
					_imageCenterY = g_height / 2 + top;
					// When both are zero, a later pinch pivots on the midpoint of the two fingers.
					_xx = _yy = 0;
					// 按下点在图片之外时，以图片中心为缩放中心
					if (_downX < left || _downX > left + g_width
							|| _downY < top || _downY > top + g_height) {
						_xx = _imageCenterX;
						_yy = _imageCenterY;
					}
					break;

				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG) {
						// Restarting from the snapshot makes dx and dy, measured from startPoint,
						// the whole drag rather than an increment.
						matrix.set(currentMaritx);
						float values1[] = new float[9];
						matrix.getValues(values1);
						float g1_width = image_real_width * values1[0];
						float g1_height = image_real_height * values1[4];
						float left1 = values1[2];
						float top1 = values1[5];

						float dx = event.getX() - startPoint.x;
						float dy = event.getY() - startPoint.y;

						// With parent 1000, image 1500, left -200 and dx +300, left+dx is 100, so
						// dx becomes 200 and the left edge stops at 0; a leftward drag stops with
						// the right edge at the parent's right edge.
						if (g1_width > parent_width) {
							if (dx > 0 && left1 + dx > 0) {
								dx = -left1;
							}
							if (dx < 0 && left1 + dx < parent_width - g1_width) {

								float pWidth = parent_width - g1_width;
								dx = (pWidth > 0 ? 0 : pWidth) - left1;
							}
						}

						if (g1_height > parent_height) {// 允许上下滚动
							if (dy > 0 && top1 + dy > 0) {
								dy = -top1;
							}
							if (dy < 0 && top1 + dy < parent_height - g1_height) {
								float pHeight = parent_height - g1_height;
								dy = (pHeight > 0 ? 0 : pHeight) - top1;
							}
						}

						// A smaller image stays fully inside the parent: with parent 1000, image
						// 600, left 300 and dx 200, the right edge would reach 1100, so dx becomes
						// 100.
						if (g1_width <= parent_width) {	// 水平方向定位
							if (dx > 0 && left1 + dx + g1_width > parent_width) {
								dx = parent_width - left1 - g1_width;
							}
							if (dx < 0 && left1 + dx < 0) {
								dx = -left1;
							}
						}

						if (g1_height <= parent_height) {// 垂直方向定位
							if (dy > 0 && top1 + dy + g1_height > parent_height) {
								dy = parent_height - top1 - g1_height;
							}
							if (dy < 0 && top1 + dy < 0) {
								dy = -top1;
							}
						}
						matrix.postTranslate(dx, dy);
					} else if (mode == ZOOM) {

						float values2[] = new float[9];
						matrix.getValues(values2);
						float g2_width = image_real_width * values2[0];
						float g2_height = image_real_height * values2[4];

						float endDis = distance(event);// 结束距离
						if (endDis > 10f) {	// 两个手指并拢在一起的时候像素大于10
							float scale = endDis / startDis;// 后面移动的距离和原来位置的距离的比例，得到缩放的倍数因子
							// Enlarging is always allowed, but shrinking is allowed only while the
							// image overflows the parent in either direction or its x scale is
							// above 1; for example, startDis 200 and endDis 300 give scale 1.5.
							if (g2_width > parent_width || g2_height > parent_height || scale >= 1 || values2[0] > 1) {
								// values2 was read before this reset, so the test above uses the
								// current size while the scale is applied to the snapshot.
								matrix.set(currentMaritx);
								float left2 = values2[2];
								float top2 = values2[5];
								float xPos = midPoint.x;
								float yPos = midPoint.y;
								if (_xx != 0 || _yy != 0) {
									xPos = _xx;
									yPos = _yy;
								}
								matrix.postScale(scale, scale, xPos, yPos);
							}
						}
					}
					break;

				case MotionEvent.ACTION_UP:
					// The tap test below compares against the first finger's down position, and
					// both axis offsets must be under 10 pixels.
					mode = 0;

					// 没有明显移动时视为点击，关闭弹窗
					if (!(event.getX() - _downX >= 10) && !(_downX - event.getX() >= 10) &&
							!(event.getY() - _downY >= 10) && !(_downY - event.getY() >= 10)) {
						if (null != _popupParent) {
							_popupParent.Dismiss();
						}
					}
					break;

				case MotionEvent.ACTION_POINTER_DOWN:
					// Retaking the snapshot here makes the zoom start from the image's current
					// state, not from the first finger's DOWN. Fingers within 10 px of each other
					// give no base distance to scale by, so they start no zoom.
					startDis = distance(event);
					if (startDis > 10f) {
						mode = ZOOM;
						midPoint = mid(event);
						currentMaritx.set(imageView.getImageMatrix());
					}
					break;

				case MotionEvent.ACTION_POINTER_UP:
					// Lifting one of two fingers ends the zoom; the remaining finger does not drag
					// again until a new first-finger down.
					mode = 0;
					break;
			}
			// Applied after every event, including events that changed nothing.
			imageView.setImageMatrix(matrix);// 使ImageView应用Matrix变换
			return true;// 已处理
		}
	}

	/**
	 * First finger's down position, used both for the tap test and for the inside-image check.
	 */
	float _downX = 0;
	float _downY = 0;
	float _imageCenterX = 0;
	float _imageCenterY = 0;
	/**
	 * Zoom pivot override; when both are zero, the pivot is the finger midpoint.
	 */
	float _xx = 0;
	float _yy = 0;
	/**
	 * Dismissed on a tap; when it is null, taps do nothing.
	 */
	ImagePopupWindow _popupParent = null;
	/** 两个触点距离 */
	private static float distance(MotionEvent even) {
		// Reads pointers 0 and 1, so the event must hold at least two; for example, (0,0) and
		// (30,40) give 50.
		float x = even.getX(1) - even.getX(0);
		float y = even.getY(1) - even.getY(0);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** 两个触点的中点 */
	private static PointF mid(MotionEvent even) {
		float midx = even.getX(1) + even.getX(0);
		float midy = even.getY(1) + even.getY(0);
		return new PointF(midx / 2, midy / 2);
	}

	@Override
	public void RecycleRes() {
		// Drops the references to the bitmap, the matrices and the start point.
		imageBitMap = null;
		main_matrix = null;
		startPoint = null;
		matrix = null;
		currentMaritx = null;
	}
}
