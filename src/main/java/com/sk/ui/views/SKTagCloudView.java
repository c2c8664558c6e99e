/*
 * Lays out a list of text tags, either wrapped over several lines or squeezed into one line that
 * ends in an optional end text and a right-hand image. setTags, setTagsByLength and
 * setTagsByPosition build the tag views and differ only in how they pick each tag's text color.
 * Each tag is marked TYPE_TEXT_NORMAL and reports its index to the OnTagClickListener. onMeasure
 * measures the children, adds the single-line extras and then places every child directly through
 * getSingleTotalHeight or getMultiTotalHeight. Style values come from TagCloudView attributes,
 * with the DEFAULT_ constants as fallbacks.
 */
package com.sk.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sk.cfw.selsaria.R;

import java.util.HashMap;
import java.util.List;

public class SKTagCloudView extends ViewGroup {
	
	private static final String TAG = SKTagCloudView.class.getSimpleName();

	/**
	 * 一行展示，当长度超过一行的时候，多余的展示圆点
	 */
	private static final String DEFAULT_END_TEXT_STRING = " … ";

	/**
	 * 默认视图边框
	 */
	private static final int DEFAULT_VIEW_BORDER = 30;
	/**
	 * 默认标签水平偏移量
	 */
	private static final int DEFAULT_TEXT_BORDER_HORIZONTAL = 20;
	/**
	 * 默认标签垂直偏移量
	 */
	private static final int DEFAULT_TEXT_BORDER_VERTICAL = 20;

	/**
	 * 标签的文字大小
	 */
	private static final int DEFAULT_TEXT_SIZE = 14;

	/**
	 * 标签的文字颜色
	 */
	private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

	/**
	 * A color resource id, not a color; the constructor resolves it as the fallback for
	 * mSeclectTagColor.
	 */
	private static final int SELCECT_TEXT_COLOR = R.color.color_picker_preview_selector;

	/**
	 * 默认的布局
	 */
	private static final int DEFAULT_TAG_RESID = R.layout.item_tag;

	/**
	 * 标签的背景
	 */
	private static final int DEFAULT_TEXT_BACKGROUND = R.drawable.tag_background;

	/**
	 * 是否能点击
	 */
	private static final boolean DEFAULT_CAN_TAG_CLICK = true;

	/**
	 * 一行展示，默认右面添加一张图片
	 */
	private static final int DEFAULT_RIGHT_IMAGE = R.drawable.arrow_detail;
	/**
	 * 默认多行展示
	 */
	private static final boolean DEFAULT_SINGLE_LINE = false;

	/**
	 * 一行显示，默认显示右面的图片
	 */
	private static final boolean DEFAULT_SHOW_RIGHT_IMAGE = true;
	/**
	 * 一行显示是，默认显示结束符
	 */
	private static final boolean DEFAULT_SHOW_END_TEXT = true;

	/**
	 * 默认来实例化布局文件
	 */
	private LayoutInflater mInflater;
	/**
	 * 标签的数据集
	 */
	@SuppressWarnings("unused")
	private List<String> tags;

	private float mTagSize;
	private int mTagColor;
	/**
	 * Text color that setTagsByLength and setTagsByPosition give to selected tags.
	 */
	private int mSeclectTagColor;
	private int mBackground;
	private int mViewBorder;
	private int mTagBorderHor;
	private int mTagBorderVer;
	private boolean mCanTagClick;
	private int mRightImageResId;
	private boolean mSingleLine;
	private boolean mShowRightImage;
	private boolean mShowEndText;
	/**
	 * When null or empty, the end text shows DEFAULT_END_TEXT_STRING instead.
	 */
	private String endTextString;

	/**
	 * Item layout for both the tags and the end text; its root must be a TextView, since both are
	 * cast to one.
	 */
	private int mTagResId;

	public SKTagCloudView(Context context) {
		this(context, null);
	}

	public SKTagCloudView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SKTagCloudView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mInflater = LayoutInflater.from(context);

		TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView, defStyle,
				defStyle);

		// In pixels: the density of the attribute's unit is applied here once.
		mTagSize = a.getDimension(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_view_item_textSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE, getResources().getDisplayMetrics()));

		mTagColor = a.getColor(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_view_item_textColor,
				DEFAULT_TEXT_COLOR);

		mSeclectTagColor = a.getColor(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_view_item_seclect_textColor,
				getResources().getColor(SELCECT_TEXT_COLOR));

		mBackground = a.getResourceId(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_view_item_background,
				DEFAULT_TEXT_BACKGROUND);
		// The border defaults are used as raw pixels with no density scaling, while attribute
		// values are converted to pixels.
		mViewBorder = a.getDimensionPixelSize(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_view_border,
				DEFAULT_VIEW_BORDER);

		mTagBorderHor = a.getDimensionPixelSize(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_view_item_border_horizontal,
				DEFAULT_TEXT_BORDER_HORIZONTAL);

		mTagBorderVer = a.getDimensionPixelSize(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_view_item_border_varitical,
				DEFAULT_TEXT_BORDER_VERTICAL);

		mCanTagClick = a.getBoolean(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_can_tag_clicked,
				DEFAULT_CAN_TAG_CLICK);

		mRightImageResId = a.getResourceId(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_right_src_image,
				DEFAULT_RIGHT_IMAGE);

		mSingleLine = a.getBoolean(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_single_line,
				DEFAULT_SINGLE_LINE);

		mShowRightImage = a.getBoolean(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_show_right_image,
				DEFAULT_SHOW_RIGHT_IMAGE);

		mShowEndText = a.getBoolean(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_show_end_text,
				DEFAULT_SHOW_END_TEXT);

		endTextString = a.getString(com.selsaria.skinfoplatformui.R.styleable.TagCloudView_end_text);

		// 自定义布局
		mTagResId = a.getResourceId(
				com.selsaria.skinfoplatformui.R.styleable.TagCloudView_view_item_id_layout,
				DEFAULT_TAG_RESID);

		// Recycled only after every attribute has been read; the TypedArray must not be used after
		// this.
		a.recycle();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a single-line cloud with tag clicks turned off intercepts, and then it takes every
		// touch, so its tags never get taps; every other setup uses the default interception.
		return mCanTagClick || !mSingleLine ? super
				.onInterceptTouchEvent(ev) : true;
	}

	/**
	 * Size from the latest measure spec; the layout helpers read these fields.
	 */
	private int sizeWidth;
	private int sizeHeight;
	private int imageWidth;
	private int imageHeight;
	private ImageView imageView = null;

	private int endTextWidth = 0;
	private int endTextHeight = 0;
	private TextView endText = null;
	private TextView tagView = null;

	/**
	 * Left empty because the helpers called from onMeasure already place each child with
	 * child.layout.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
		sizeHeight = MeasureSpec.getSize(heightMeasureSpec);

		// Must come before the helpers, which read every child's measured width and height.
		measureChildren(widthMeasureSpec, heightMeasureSpec);

		initSingleLineView(widthMeasureSpec, heightMeasureSpec);

		int width = 0;
		// Both helpers replace height as soon as there is a first child; a multi-line cloud with
		// no tags ends at mTagBorderVer + mViewBorder, which is 20 + 30 = 50 with the defaults.
		int height = mTagBorderVer;
		height = mSingleLine ? getSingleTotalHeight(width, height)
				: getMultiTotalHeight(width, height);

		// Width always takes the spec size; height takes the spec size only under EXACTLY, and
		// otherwise the computed height, which is not capped by AT_MOST.
		setMeasuredDimension(sizeWidth, heightMode == MeasureSpec.EXACTLY ? sizeHeight
				: height);
	}

	private void initSingleLineView(int widthMeasureSpec, int heightMeasureSpec) {
		if (!mSingleLine) {
			return;
		}
		// The image and end text of the measure before are taken out, and the new ones added in
		// layout, so that measures neither pile them up nor ask for yet another layout.
		removeViewInLayout(imageView);
		removeViewInLayout(endText);
		if (mShowRightImage) {
			imageView = new ImageView(this.getContext());
			imageView.setImageResource(mRightImageResId);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			measureChild(imageView, widthMeasureSpec, heightMeasureSpec);
			imageWidth = imageView.getMeasuredWidth();
			imageHeight = imageView.getMeasuredHeight();
			addViewInLayout(imageView, -1, layoutParams);
		}
		
		// The end text uses the same item layout and style as a tag but is not marked
		// TYPE_TEXT_NORMAL, so the width loops skip it.
		if (mShowEndText) {
			endText = (TextView) mInflater.inflate(mTagResId, null);
			if (mTagResId == DEFAULT_TAG_RESID) {
				endText.setBackgroundResource(mBackground);
				endText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);
				endText.setTextColor(mTagColor);
			}
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			endText.setLayoutParams(layoutParams);
			endText.setText(endTextString != null && !endTextString.equals("") ? endTextString : DEFAULT_END_TEXT_STRING);
			measureChild(endText, widthMeasureSpec, heightMeasureSpec);
			endTextHeight = endText.getMeasuredHeight();
			endTextWidth = endText.getMeasuredWidth();
			addViewInLayout(endText, -1, layoutParams);

			endText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener != null) {
						// -1 marks a click on the end text
						onTagClickListener
								.onTagClick(-1);
					}
				}
			});

		}
	}

	private int getSingleTotalHeight(int width, int height) {
		width = width + mViewBorder;
		// For example, five tags 100 wide with the default borders give 5 × 130 + 40 = 690.
		int textTotalWidth = getTextTotalWidth();
		// When all tags fit beside the image, the end text is dropped: it is no child any more, is
		// not placed and takes no width.
		if (textTotalWidth < sizeWidth - imageWidth) {
			removeViewInLayout(endText);
			endText = null;
			endTextWidth = 0;
		}

		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			// The first child sets the row's bottom edge, its height plus mViewBorder, and every
			// later child shares it.
			if (i == 0) {
				width += childWidth;
				height = childHeight + mViewBorder;
			} else {
				width = width + childWidth + mTagBorderHor;
			}
			if (child.getTag() != null && ((Integer) child.getTag()) == TYPE_TEXT_NORMAL) {
				// The first tag that would leave no room for the end text and image ends the row;
				// it and every tag after it are not placed. With the defaults, sizeWidth 600, an
				// image 40 wide, an end text 50 wide and tags 100 wide: tags 0 to 2 reach widths
				// 130, 250 and 370 and pass (370 + 170 = 540 < 600); tag 3 reaches 490, fails with
				// 660, and width drops to 490 − 30 − 100 = 360.
				if (width + mTagBorderHor + mViewBorder + mViewBorder
						+ endTextWidth + imageWidth >= sizeWidth) {
					width = width - mViewBorder - childWidth;
					break;
				}

				// Each tag is shifted right by mTagBorderVer; tag 0 in the example spans 50 to
				// 150.
				child.layout(width - childWidth + mTagBorderVer, height
						- childHeight, width + mTagBorderVer, height);
			}
		}
		if (endText != null) {
			// The end text follows after mTagBorderVer + mViewBorder; in the example it spans 360
			// + 50 = 410 to 460.
			endText.layout(width + mTagBorderVer + mViewBorder, height
					- endTextHeight, width + mTagBorderVer + mViewBorder
					+ endTextWidth, height);
		}
		// Adds the bottom border; the image is centred vertically in the full height and
		// right-aligned inside mViewBorder, which gives 530 to 570 in the example.
		height = height + mViewBorder;
		if (imageView != null) {
			imageView.layout(sizeWidth - imageWidth - mViewBorder,
					(height - imageHeight) / 2, sizeWidth - mViewBorder,
					(height - imageHeight) / 2 + imageHeight);
		}
		return height;
	}

	private int getMultiTotalHeight(int width, int height) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int childWidth = child.getMeasuredWidth();
			int childHeight = child.getMeasuredHeight();
			width = width + childWidth + mViewBorder;
			if (i == 0) {
				height = childHeight + mViewBorder;
			}
			// A child that would pass sizeWidth starts a new row at mViewBorder, one child height
			// plus mTagBorderVer lower. With the defaults, sizeWidth 400 and tags 100 wide and h
			// tall: tags 0 and 1 end at 130 and 260; tag 2 reaches 390, fails with 440 > 400, and
			// moves to a second row at 50 to 150 with bottom 2h + 50; the result is 2h + 80.
			if (width + mTagBorderHor + mViewBorder > sizeWidth) {
				width = mViewBorder;
				height = height + childHeight + mTagBorderVer;
				child.layout(width + mTagBorderHor, height - childHeight, width
						+ mTagBorderHor + childWidth, height);
				width = width + childWidth;
			} else {
				child.layout(width - childWidth + mTagBorderHor, height
						- childHeight, width + mTagBorderHor, height);
			}
		}
		height = height + mViewBorder;
		return height;
	}

	/**
	 * The width all tags would need in one row: each tag's measured width plus mViewBorder, plus
	 * two mTagBorderHor. With no children it is 0; with only the image and end text it is 2 ×
	 * mTagBorderHor.
	 */
	private int getTextTotalWidth() {
		if (getChildCount() == 0) {
			return 0;
		}
		int width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getTag() != null && ((Integer) child.getTag()) == TYPE_TEXT_NORMAL) {
				width = width + child.getMeasuredWidth() + mViewBorder;
			}

		}
		width = width + mTagBorderHor * 2;
		return width;

	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return super.generateLayoutParams(attrs);
	}

	@SuppressLint("InflateParams")
	public void setTagsByPosition(final HashMap<Integer,Boolean> stateMap, final List<String> tags) {
		this.tags = tags;

		// This also removes the end text and image; in single-line mode the next measure adds new
		// ones.
		removeAllViews();
		if (tags == null || tags.size() <= 0) {
			postInvalidate();
			return;
		}
		for (int i = 0; i < tags.size(); i++) {
			TextView tagView = (TextView) mInflater.inflate(mTagResId, null);
			if (mTagResId == DEFAULT_TAG_RESID) {
				tagView.setBackgroundResource(mBackground);
				tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);
				tagView.setTextColor(
						stateMap.get(i)
						?
						mSeclectTagColor
						:
						mTagColor
				);
			}
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tagView.setLayoutParams(layoutParams);
			
			tagView.setText(tags.get(i));
			// This mark is how the measure helpers tell tags apart from the end text and image.
			tagView.setTag(TYPE_TEXT_NORMAL);
			
			// Each listener keeps its own index, so a click reports that tag's position in the
			// list.
			final int finalI = i;
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener == null) {
						return;
					}
					onTagClickListener.onTagClick(finalI);
				}
			});
			this.addView(tagView);
		}

		postInvalidate();
	}
	
	/**
	 * 设置数据集
	 * 
	 * @param position 前面显示为选中的标签个数
	 */
	@SuppressLint("InflateParams")
	public void setTagsByLength(int position, final List<String> tags) {
		// Tags before position get the selected color: 2 colors tags 0 and 1, 0 or less colors
		// none, and a value past the end colors all of them.
		this.tags = tags;

		removeAllViews();
		if (tags == null || tags.size() <= 0) {
			postInvalidate();
			return;
		}
		for (int i = 0; i < tags.size(); i++) {
			TextView tagView = (TextView) mInflater.inflate(mTagResId, null);
			if (mTagResId == DEFAULT_TAG_RESID) {
				tagView.setBackgroundResource(mBackground);
				tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);
				tagView.setTextColor(
						i < position
								?
								mSeclectTagColor
								:
								mTagColor
				);
			}
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tagView.setLayoutParams(layoutParams);

			tagView.setText(tags.get(i));
			tagView.setTag(TYPE_TEXT_NORMAL);

			final int finalI = i;
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener == null) {
						return;
					}
					onTagClickListener.onTagClick(finalI);
				}
			});
			this.addView(tagView);
		}

		postInvalidate();
	}

	/**
	 * normal standard textview.
	 */
	private static final int TYPE_TEXT_NORMAL = 1;
	
	/**
	 * 设置数据集
	 */
	@SuppressLint("InflateParams")
	public void setTags(final List<String> tags) {
		// Every tag gets mTagColor; in every other way it builds the children like the other two
		// setters.
		this.tags = tags;

		removeAllViews();
		if (tags == null || tags.size() <= 0) {
			postInvalidate();
			return;
		}
		for (int i = 0; i < tags.size(); i++) {
			TextView tagView = (TextView) mInflater.inflate(mTagResId, null);
			if (mTagResId == DEFAULT_TAG_RESID) {
				tagView.setBackgroundResource(mBackground);
				tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTagSize);
				tagView.setTextColor(mTagColor);
			}
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tagView.setLayoutParams(layoutParams);
			
			tagView.setText(tags.get(i));
			tagView.setTag(TYPE_TEXT_NORMAL);
			
			final int finalI = i;
			tagView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTagClickListener == null) {
						return;
					}
					onTagClickListener.onTagClick(finalI);
				}
			});
			this.addView(tagView);
		}

		postInvalidate();
	}

	public void singleLine(boolean singleLine) {
		// Rebuilds from the last list given to any setter, so the new mode shows at the next
		// measure; a null list just clears the view.
		mSingleLine = singleLine;
		setTags(tags);
	}

	public void setOnTagClickListener(
			OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
	}

	private OnTagClickListener onTagClickListener;

	public interface OnTagClickListener {

		/**
		 * Receives the tag's index in the list, or -1 for the end text.
		 */
		public void onTagClick(int position);
	}

}
